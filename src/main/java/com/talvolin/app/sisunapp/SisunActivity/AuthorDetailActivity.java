/*
 * Reads the author map passed as JSON in the intent, fills the name and biography, starts loading
 * the author image, and requests the author's collection list. The reply installs an
 * AuthorPoemsAdapter on m_lvPoems and closes the progress dialog. onCreate uses the view fields
 * that initLayout finds, so initLayout must have run by then. Tapping a row passes that row's map
 * on as "result".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.AuthorPoemsAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 작가 페이지: "AUTHORINFO" (작가 맵의 JSON) 의 이름, 사진, 약력과 작가의 시집 목록.
 * 시집을 누르면 SisunSubListActivity 로 간다.
 */
public class AuthorDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView m_ivAuthor;
    private TextView m_tvAuthor;
    private TextView m_tvAuthorInfo;
    private ListView m_lvPoems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            m_context = this;
            // The map's "id" is used for the image URL, the image file name and the list request.
            Map<String, Object> mapAuthor = JSONConvert.jsonToMap(getIntent().getStringExtra("AUTHORINFO"));
            String strID = JSONConvert.getValue(mapAuthor, "id");

            m_tvAuthor.setText(JSONConvert.getValue(mapAuthor, "author_name"));
            m_tvAuthorInfo.setText(JSONConvert.getValue(mapAuthor, "author_history"));

            // With the id already tagged, ImageViewLoadBitmap keeps the id as the view's key
            // instead of the file name.
            m_ivAuthor.setTag(R.id.contentid, strID);
            KWHttpUrlConnection2 conn = new KWHttpUrlConnection2(m_context, String.format(APIConstants.API_AUTHOR_IMAGE, strID), KWHttpUrlConnection2.HTTPMETHOD.GET);
            // The file and cache key is "AUTHOR_" + id + ".jpg", so id 12 gives AUTHOR_12.jpg in
            // Display_Image. The memory cache is tried first, then that file, then the network.
            SisunApplication.ImageViewLoadBitmap("Display_Image", "AUTHOR_" + strID + ".jpg", m_ivAuthor, conn);

            m_lvPoems.setOnItemClickListener(this);
            // Closed by hideProgressDialog in the listener, which runs whether or not the reply
            // parses.
            showProgressDialog("");
            Sisun_JSONApiParser.getAuthorContentList(m_context, ikwHttpUrlConnectionListener, strID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            m_title_layout.addView(LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null));
            View content = LayoutInflater.from(this).inflate(R.layout.content_author_detail, null);
            m_content_layout.addView(content);

            // Places the content area under the toolbar inside their RelativeLayout parent.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(param);

            m_ivAuthor = content.findViewById(R.id.m_ivAuthor);
            m_tvAuthor = content.findViewById(R.id.m_tvUserName);
            m_tvAuthorInfo = content.findViewById(R.id.m_tvAuthorInfo);
            m_lvPoems = content.findViewById(R.id.m_lvPoems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.list_author;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(m_context, SisunSubListActivity.class);
        // The row item must be a HashMap for this cast. HashMap is Serializable, so putExtra can
        // carry it to SisunSubListActivity.
        intent.putExtra("result", (HashMap<String, Object>) parent.getAdapter().getItem(position));
        startActivity(intent);
    }

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn) {
            try {
                // The API name is checked as well, so a reply from any other request only closes
                // the dialog.
                if (conn.getResponseCode() == 200 && conn.getAPI().equals(APIConstants.API_AUTHOR_CONTENTLIST)) {
                    Map<String, Object> res = conn.getResponseDateToMap();
                    Map<String, Object> result = (Map<String, Object>) res.get("RESULT");
                    // equals compares the parsed value with Integer 250, so it matches only when
                    // the parser produced an Integer, not a String or Long.
                    if (result.get("RESULT").equals(250)) {
                        m_lvPoems.setAdapter(new AuthorPoemsAdapter(m_context, (List<Map<String, Object>>) res.get("lstresult")));
                    } else {
                        // On any other result, the server's code and description are shown as a
                        // toast.
                        SisunApplication.showMessage(m_context, String.format("ErrCode : %s\nErrMsg : %s", result.get("RESULT").toString(), result.get("RESULTDESC").toString()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the dialog closes even when reading the reply throws.
            hideProgressDialog();
        }
    };
}
