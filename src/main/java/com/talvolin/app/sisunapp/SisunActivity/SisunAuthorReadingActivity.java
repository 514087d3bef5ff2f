/*
 * Lists author reading media as poems sorted by author, and opens the reader for a tapped item
 * once the login and payment check passes. onCreate wires the ListView, shows a progress dialog
 * and starts the request through Sisun_JSONApiParser. The response comes back to
 * ikwHttpUrlConnectionListener, which sorts the list with authorOrder and sets a
 * SisunReadingPoemAdapter on it. Scrolling and opening an item both hide the bottom menu.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.OrderingByKoreanNumbuerEnglishSpecial;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SisunReadingPoemAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SisunAuthorReadingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static String TAG = SisunAuthorReadingActivity.class.getSimpleName();
    private ListView m_ivPoemList;
    private List< Map<String, Object> > m_lstTodayMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener and onItemClick both use m_context, so it is set before the request starts.
        m_context = this;

        try{
            m_ivPoemList = (ListView) findViewById(R.id.m_lvPoem);
            ((ImageView) m_ivBottomMenuShow).setImageResource(R.drawable.img_bottommenu_type2);
            m_ivPoemList.setOnItemClickListener(this);
            m_ivPoemList.setOnScrollListener(this);
        }catch(Exception e){
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }

        try {
            // The dialog stays up until onCommFinished runs; if starting the request throws, it is
            // hidden here instead.
            showProgressDialog("");
            UserInfo userInfo = SisunApplication.getApp().getUserInfo();
            Sisun_JSONApiParser.GetAuthorReadingMediaList(m_context, ikwHttpUrlConnectionListener);
        } catch (Exception e) {
            hideProgressDialog();
            e.printStackTrace();
            Log.d(TAG, "JsonApiParser : " + e.toString());
        }
    }

    /**
     * 화면을 초기화 해줍니다.
     */
    @Override
    protected void initLayout() {
        try
        {
            // Toolbar 를 설정해줍니다 반드시 넣어줘어야 합니다.
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);

            // This screen also fills m_bottom_layout with the bottom_main layout, alongside the
            // toolbar and content.
            m_bottom_layout = (ViewGroup) findViewById(R.id.m_bottom_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            // 반드시 LayoutInflater를 사용해서 inflate해야 합니다.
            ViewGroup toolbar_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(toolbar_view);

            ViewGroup bottom_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_main, null);
            m_bottom_layout.addView(bottom_view);

            // inflater 통해서 View를 가져와야 하고 (ViewGroup) 타입으로 던져줍니다.
            ViewGroup item_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_today_list, null);
            // 자신의 Content 레이아웃에 부모 Frame 레이아웃을 넣어줍니다.
            m_content_layout.addView(item_view);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);

            // The content area sits below the toolbar, and the background image goes on the
            // toolbar container's parent.
            m_content_layout.setLayoutParams(param);
            ((View)m_title_layout.getParent()).setBackgroundResource(R.drawable.img_bg_today_poem);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Orders item maps by their "content_author" string, trimmed, using
     * OrderingByKoreanNumbuerEnglishSpecial.compare. Every map must hold a non-null String there.
     * A null makes trim throw, which during Collections.sort ends in the listener's catch, so no
     * adapter is set.
     */
    Comparator authorOrder = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> lmap, Map<String, Object> rmap)
        {
            String lstr = (String)lmap.get("content_author");
            String rstr = (String)rmap.get("content_author");

            lstr = lstr.trim();
            rstr = rstr.trim();

            return OrderingByKoreanNumbuerEnglishSpecial.compare(lstr, rstr);
        }

    };

    /**
     * Handles every finished request, but parses only an HTTP 200 response for API_AUTHOR_READING.
     * The progress dialog is hidden in all cases, since that call sits outside both checks and the
     * try.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {

        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask asyncTask, KWHttpUrlConnection2 conn) {
            if (conn.getResponseCode() == 200) {
                if (conn.getAPI() == APIConstants.API_AUTHOR_READING) {
                    try {
                        // 조회 결과 성공 실패
                        Map<String, Object> m = conn.getResponseDateToMap();
                        // The response map holds a nested "RESULT" map whose own "RESULT" entry is
                        // the status code and whose "RESULTDESC" entry is the message.
                        Map<String, Object> mr = (Map<String, Object>) m.get("RESULT");

                        Object Ret = mr.get("RESULT");
                        // Success is matched with equals(250), so the parsed code must be an
                        // Integer 250; any other value, such as a String "250", takes the error
                        // branch.
                        if (Ret.equals(250)) {// 성공

                            // The list is sorted in place before being handed to the adapter.
                            List<Map<String, Object>> lst = (List<Map<String, Object>>) m.get("LSTDICRESULT");

                            Collections.sort(lst, authorOrder);

                            SisunReadingPoemAdapter srp = new SisunReadingPoemAdapter(m_context, R.layout.item_poem, lst);
                            m_ivPoemList.setAdapter(srp);

                        } else {
                            // Both error entries are read with toString, so a missing one throws
                            // and no message is shown.
                            String msg = String.format("ErrCode : %s\nErrMsg : %s", mr.get("RESULT").toString(), mr.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            hideProgressDialog();
        }
    };

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_recommend_author_reading;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens unless showLoginAndPay returns true.
        boolean bRet = SisunApplication.getApp().showLoginAndPay(this);
        if(bRet) {
            // Each row view carries its item map under the R.id.data tag. The map is sent to the
            // reader as the "result" extra, with an empty "recommend" extra and request code 1975.
            HashMap<String, Object> mapMsg = (HashMap<String, Object>) view.getTag(R.id.data);
            Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
            intent.putExtra("result", mapMsg);
            intent.putExtra("recommend", "");
            ((Activity) m_context).startActivityForResult(intent, 1975);
            bottomMenuHide();
        }
    }

    /**
     * Any change of scroll state, including starting and stopping, hides the bottom menu.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        bottomMenuHide();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
