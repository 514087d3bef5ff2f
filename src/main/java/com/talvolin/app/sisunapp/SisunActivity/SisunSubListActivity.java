/*
 * Shows one content item's header (title, author, publisher with year, cover image) from the
 * "result" map passed in, and lists its sub-contents fetched from the server. onCreate fills the
 * header, starts the cover load and requests the sub-content list. ikwHttpUrlConnectionListener
 * handles both that reply and the author-info reply requested by tapping the author name, telling
 * them apart by the parser's URL constants. Tapping a row copies that row's ids into m_PoemsInfo
 * and opens the reader, and the progress dialog shown in onCreate is hidden after any reply.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SisunSubAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SisunSubListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static String TAG = "SisunSubListActivity";

    /**
     * Taken from "content_id"; used by both the sub-content request and the author request.
     */
    private String m_strContentID;



    /**
     * Received from the caller, then updated with the tapped row's ids and passed on to the
     * reader.
     */
    private HashMap<String, Object> m_PoemsInfo = null;
    private TextView m_tvPoemTitle;
    private ListView m_lvPoem;
    private ImageView m_ivBookImg;
    private TextView m_tvAuthor;
    private TextView m_tvSisun;
    private TextView m_tvPoemCount;
    private View m_ivBack;
    private TextView m_tvTitle;
    @Override
    protected int getToolbarTitleRes() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            m_context = this;

            m_tvPoemTitle = (TextView)findViewById(R.id.m_tvPoemTitle);
            m_lvPoem = (ListView)findViewById(R.id.m_lvPoem);
            m_ivBookImg = (ImageView)findViewById(R.id.m_ivBookImg);
            m_tvAuthor = (TextView)findViewById(R.id.m_tvUserName);
            m_tvSisun = (TextView)findViewById(R.id.m_tvSisun);
            m_tvPoemCount = (TextView)findViewById(R.id.m_tvPoemCount);

            Bundle extras = getIntent().getExtras();
            // Without a "result" extra the header and list request are skipped and only the
            // listeners are set.
            if(extras.containsKey("result")){

                m_PoemsInfo = (HashMap<String, Object>) extras.getSerializable("result");

                // A missing key makes get return null, so toString throws and the catch skips the
                // rest of onCreate, including the click listeners.
                m_strContentID = (String) m_PoemsInfo.get("content_id").toString();

                String author = (String) m_PoemsInfo.get("content_author").toString();
                String title =  m_PoemsInfo.get("content_subject").toString().trim();
                String sisun = m_PoemsInfo.get("content_publisher").toString();
                String date =  m_PoemsInfo.get("content_publish_date").toString();
                String url = m_PoemsInfo.get("url").toString();
                String name = m_PoemsInfo.get("name").toString();
                // For name "a.jpg" the image is stored as "USER_a.jpg" in "Display_Image"; the
                // same values are set as view tags on the image view.
                String imagePath = "USER_"+name;

                m_ivBookImg.setTag(R.id.contentid, m_strContentID);
                m_ivBookImg.setTag(R.id.directory, "Display_Image");
                m_ivBookImg.setTag(R.id.filename, imagePath);

                // A GET connection for the content's url, used to load the cover bitmap.
                KWHttpUrlConnection2 modleSource = new KWHttpUrlConnection2(m_context, url, KWHttpUrlConnection2.HTTPMETHOD.GET);
                SisunApplication.ImageViewLoadBitmap("Display_Image", imagePath, m_ivBookImg, modleSource);

                // Sends the user db id and content id; the reply is handled in
                // ikwHttpUrlConnectionListener.
                Sisun_JSONApiParser.getSisunSubContents(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(), m_strContentID);

                // The title is wrapped in 『 』 corner brackets.
                m_tvPoemTitle.setText("『"+title+"』");
                m_tvAuthor.setText(author + " " + this.getResources().getString(R.string.list_poems));
                m_tvSisun.setText(String.format("%s %s", sisun, F.GetDisplayYear(date)));

            }

            m_lvPoem.setOnItemClickListener(this);
            m_tvAuthor.setOnClickListener(this);

            // Shown after the request is sent; it is hidden when a reply reaches the listener.
            showProgressDialog("");

            SisunApplication.getApp().getUserInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initLayout() {

        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);      		/** 액티비티의 타이틀바 View */
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);			/** 액티비티의 콘텐츠 View */

            ViewGroup view_toobar = (ViewGroup) LayoutInflater.from(this).inflate( R.layout.toolbar_commom, null);
            m_title_layout.addView(view_toobar);

            ViewGroup view_content = (ViewGroup) LayoutInflater.from(this).inflate( R.layout.content_poems_info, null);
            m_content_layout.addView(view_content);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Nothing opens unless showLoginAndPay returns true.
            if(SisunApplication.getApp().showLoginAndPay(this)) {

                SisunSubAdapter adapter = (SisunSubAdapter) parent.getAdapter();

                ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) adapter.getItems();

                // Each row view carries its own map under the R.id.data tag.
                Map<String, Object> subContentInfo = (Map<String, Object>) view.getTag(R.id.data);
                // The same m_PoemsInfo object is overwritten on every tap, so these four keys
                // always hold the most recently tapped row.
                m_PoemsInfo.put("subcontent_id", subContentInfo.get("subcontent_id"));
                m_PoemsInfo.put("subcontent_title", subContentInfo.get("subcontent_title"));
                m_PoemsInfo.put("mediaid", subContentInfo.get("mediaid"));
                m_PoemsInfo.put("mediafilename", subContentInfo.get("mediafilename"));


                Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
                intent.putExtra("result", m_PoemsInfo);
                // The reader gets the tapped position, and setTodayPoem hands it the full list so
                // it can move between rows.
                intent.putExtra("results", 1);
                intent.putExtra("position", position);
                SisunApplication.getApp().setTodayPoem(data);

                view.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the author name starts a request; the reply opens AuthorDetailActivity from the
        // listener.
        if (v == m_tvAuthor) {
            Sisun_JSONApiParser.getAuthors(m_context, ikwHttpUrlConnectionListener, m_strContentID);
        }
        super.onClick(v);
    }

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        public void onCommFinished(KWHttpUrlConnection2AsyncTask arg0, KWHttpUrlConnection2 result) {

            int resp_code = result.getResponseCode();

            // Non-200 replies skip parsing and only hide the dialog.
            if (resp_code == 200) {

                // Replies are told apart by comparing getAPI with the parser's URL constants using
                // ==, so a match needs the same string instance.
                if (result.getAPI() == Sisun_JSONApiParser.SISUNSUBCONTENTLIST_URL) {
                    try {
                        Map<String, Object> res = result.getResponseDateToMap();
                        Map<String, Object> resMaresult = (Map<String, Object>) res.get("RESULT");
                        // A nested RESULT equal to the Integer 250 means success; any other value
                        // is shown with its RESULTDESC in a message.
                        if( resMaresult.get("RESULT").equals(250)){
                            List<Map<String, Object>> objList = (List<Map<String, Object>>) res.get("LISTRESULT");
                            SisunSubAdapter adapter = new SisunSubAdapter(SisunSubListActivity.this, R.layout.item_poem_title, objList);

                            // The count label shows the number of rows returned, e.g. "12" for
                            // twelve sub-contents.
                            m_tvPoemCount.setText(String.valueOf(objList.size()));


                            m_lvPoem.setAdapter(adapter);
                        }else{
                            String strMsg = String.format("ErrCode : %s\nErrMsg : %s", resMaresult.get("RESULT").toString(), resMaresult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if (result.getAPI() == Sisun_JSONApiParser.AUTHORGETINFOLIST_URL)
                {
                    try {
                        Map<String, Object> res = result.getResponseDateToMap();
                        Map<String, Object> resMaresult = (Map<String, Object>) res.get("RESULT");
                        if( resMaresult.get("RESULT").equals(250)){

                            // Only the first entry of "lstresult" is converted to JSON and passed
                            // to AuthorDetailActivity as the "AUTHORINFO" string.
                            List<Object> objList = (List<Object>) res.get("lstresult");
                            String resultDataToArray = JSONConvert.maptoJson(objList.get(0));
                            Intent intent = new Intent(m_context, AuthorDetailActivity.class);
                            intent.putExtra("AUTHORINFO", resultDataToArray);
                            startActivity(intent);

                        }else{
                            String strMsg = String.format("ErrCode : %s\nErrMsg : %s", resMaresult.get("RESULT").toString(), resMaresult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for every reply, successful or not, including author replies that were not
            // preceded by a dialog.
            hideProgressDialog();
        }
    };
}
