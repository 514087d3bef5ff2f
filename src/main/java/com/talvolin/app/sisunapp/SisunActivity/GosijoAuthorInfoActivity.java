/*
 * Shows one author's page: the name, with the author_hanjaname value in parentheses when present,
 * a text from the author_history field, and a list of the author's poems that opens the reader
 * when a row is tapped. The base class's onCreate builds the views through initLayout and loads
 * m_userInfo before this class's onCreate body runs. That body parses author JSON from the intent
 * and calls GetAuthorInfoAndSubContent. It sends a detail request and a poem-list request to one
 * shared listener, which tells the responses apart by API name and counts them down so the
 * progress view hides once both have finished.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.ExpandableHeightListView;
import com.talvolin.app.sisunapp.Controls.Views.StickyScrollView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.GosijoSubContentListByAuthorAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *   고시조 저자 정보/고시 리스트
 */
public class GosijoAuthorInfoActivity extends GosijoBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = GosijoAuthorInfoActivity.class.getSimpleName();
    private int m_nType = 0;
    private String strOrderway = "0";

    private StickyScrollView m_sv;
    private TextView m_tvContent_scc;
    private TextView m_tvAuthor;
    private TextView m_tvAuthorInfo;
    private View m_pbLodding;
    private boolean m_bLodding = false;
    /**
     * Number of requests still awaiting a response; it is set to 2 before the two requests go out,
     * and the listener decrements it once per response.
     */
    private int m_nPendingRequests = 0;
    private ExpandableHeightListView m_listGosijo;
    private GosijoSubContentListByAuthorAdapter m_adapter;
    /**
     * The author JSON from the intent, parsed into a map, kept for the life of the screen.
     */
    private HashMap<String, Object> m_PoemsInfo = null;

    @Override
    protected int getToolbarTitleRes() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String fullname = "";
            String authorid = "";
            String authorname = "";
            String authorhanjaname = "";

            Bundle extra = getIntent().getExtras();
            // The two extras carry the same three values under different keys. If neither extra is
            // present, authorid stays empty and the requests still go out with an empty id. If
            // there are no extras at all, containsKey throws, the exception is caught, and nothing
            // is loaded.
            if ( extra.containsKey("authorinfo") ) {
                m_PoemsInfo =(HashMap<String, Object>)JSONConvert.jsonToMap(extra.get("authorinfo").toString());
                // toString() on a missing key throws, and the catch then skips the title and both
                // requests.
                authorid = "" + m_PoemsInfo.get("id").toString();
                authorname = "" + m_PoemsInfo.get("author_name").toString();
                authorhanjaname = "" + m_PoemsInfo.get("author_hanjaname").toString();
            }else if ( extra.containsKey("display_author") ) {
                m_PoemsInfo =(HashMap<String, Object>)JSONConvert.jsonToMap(extra.get("display_author").toString());
                authorid = "" + m_PoemsInfo.get("ref_author_id").toString();
                authorname = "" + m_PoemsInfo.get("display_author").toString();
                authorhanjaname = "" + m_PoemsInfo.get("display_author_hanja").toString();
            }

            // For example, a name "A" with hanja "B" gives "A(B)"; an empty hanja value gives just
            // "A".
            if ( authorhanjaname.length() > 0 )
                fullname = authorname + "(" + authorhanjaname + ")";
            else
                fullname = authorname;
            // m_tvAuthor is already bound here because super.onCreate ran initLayout.
            m_tvAuthor.setText(fullname);

            GetAuthorInfoAndSubContent(authorid);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup)findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup)findViewById(R.id.m_content_layout);

            ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(toolbar);

            View content_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_gosijo_author_info, null);
            m_content_layout.addView(content_layout);

            m_tvContent_scc = content_layout.findViewById(R.id.m_tvContent_scc);
            m_tvAuthor = content_layout.findViewById(R.id.m_tvAuthor);
            m_tvAuthorInfo = content_layout.findViewById(R.id.m_tvAuthorInfo);
            m_pbLodding = content_layout.findViewById(R.id.m_pbLodding);

            m_listGosijo = (ExpandableHeightListView)content_layout.findViewById(R.id.m_listGosijo);
            m_listGosijo.setOnItemClickListener(this);
            m_listGosijo.setExpanded(true);

            m_sv = (StickyScrollView)content_layout.findViewById(R.id.m_sv);

            // Places the content container below the toolbar container; the BELOW rule only takes
            // effect when m_content_layout's parent is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(params);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One listener serves both requests, and it branches on getAPI(), so the responses may arrive
     * in either order.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener(){
        /**
         HTTP 연결 성공후 수신된 내용 처리
         @param object KWHttpURLConnection2AsyncTask
         @param kwHttpUrlConnection KWHttpURLConnection2
         */
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask object, final KWHttpUrlConnection2 kwHttpUrlConnection) {
            Log.d(TAG, "onCommFinished S");

            try {
                String api = kwHttpUrlConnection.getAPI();
                int nresponseCode = kwHttpUrlConnection.getResponseCode();

                // A non-200 response skips parsing but still reaches the finally block, so the
                // counter still drops.
                if(nresponseCode==HttpURLConnection.HTTP_OK) {

                    if ( api.equals(APIConstants.API_GOSIJO_SUBCOUNTLISTBYAUTHOR) ) {
                        Map<String, Object> valueHashMap = kwHttpUrlConnection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) valueHashMap.get("RESULT");
                        // The success check reads the nested RESULT map; equals(250) matches only
                        // a boxed Integer of 250, so any other code leaves the views unchanged.
                        if (result.get("RESULT").equals(250)) {
                            List<HashMap<String, Object>> listResult = (List<HashMap<String, Object>>) valueHashMap.get("LISTRESULT");
                            m_bLodding = false;
                            m_adapter = new GosijoSubContentListByAuthorAdapter(m_context, listResult);
                            m_listGosijo.setAdapter(m_adapter);

                            // Returns the scroll view to the top once the new list replaces the
                            // old content.
                            m_sv.smoothScrollTo(0, 0);

                            // The label shows the row count, for example 12 rows gives "수록시 12".
                            m_tvContent_scc.setText(String.format("수록시 %d", listResult.size()));
                        }
                    }else if ( api.equals(APIConstants.API_GOSIJO_AUTHOR_DETAIL) ) {
                        Map<String, Object> valueHashMap = kwHttpUrlConnection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) valueHashMap.get("RESULT");
                        if (result.get("RESULT").equals(250)) {
                            List<HashMap<String, Object>> listResult = (List<HashMap<String, Object>>) valueHashMap.get("LISTRESULT");
                            m_bLodding = false;
                            // Only the first row is used; an empty list throws here, the exception
                            // is logged, and the author text stays blank.
                            HashMap<String, Object> data = listResult.get(0);

                            String author_history = JSONConvert.getValue(data, "author_history");
                            m_tvAuthorInfo.setText(author_history);
                        }
                    }
                }
            }catch(Exception ex)
            {
                Log.d(TAG, ex.getMessage());
            }finally {
                // Runs on success, failure and non-200 codes alike, so the last pending response to
                // finish hides the progress view.
                if (--m_nPendingRequests <= 0)
                    m_pbLodding.setVisibility(View.GONE);
            }
        }
    };

    public void GetAuthorInfoAndSubContent(String strAuthorID) {
        Log.d(TAG, "DoGetAuthList");
        m_pbLodding.setVisibility(View.VISIBLE);
        // Must be set before either request is sent, because each response decrements it; the
        // value 2 matches the two calls below.
        m_nPendingRequests = 2;

        // Only this field is cleared; the list view keeps showing its old adapter until the list
        // response sets a new one.
        m_adapter = null;
        Sisun_JSONApiParser.GetGosijoAuthorDetail(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(), strAuthorID);
        Sisun_JSONApiParser.GetGosijoSubContentListByAuthor(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(), strAuthorID);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tapped row's data comes from the view tag, while the whole adapter list is
            // handed to the application object so that position indexes the tapped poem within
            // that list.
            GosijoSubContentListByAuthorAdapter adapter = (GosijoSubContentListByAuthorAdapter)parent.getAdapter();
            ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>)adapter.getItems();

            LinkedHashMap<String, String> resultItem = (LinkedHashMap<String, String>)view.getTag(R.id.data);

            Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
            intent.putExtra("result", resultItem);
            intent.putExtra("results", 1);
            intent.putExtra("position", position);
            intent.putExtra("poemstype", "2");    // 고시조
            // The list is stored on the application object just before the reader activity is
            // started.
            SisunApplication.getApp().setTodayPoem(items);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
