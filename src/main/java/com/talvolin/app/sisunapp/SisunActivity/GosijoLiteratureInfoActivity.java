/*
 * Shows one literature work and the list of poems collected in it. onCreate rebuilds the work's
 * map from the "contentinfo" JSON extra sent by the index screen, fills the three header texts and
 * requests the poem list by the work's id. The listener wraps the returned LISTRESULT in a
 * GosijoSubContentListAdapter. Tapping a poem copies its sub-content and media fields into the
 * work's map and opens SisunReaderActivity_1 with that map and the tapped position. The whole poem
 * list is stored on the application object.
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
import com.talvolin.app.sisunapp.Controls.Views.BounceListView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.GosijoSubContentListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 작품 선택시 작품 정보와 수록시 목록을 보여주기 위한 Activity
 *
 */
public class GosijoLiteratureInfoActivity extends GosijoBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = GosijoLiteratureInfoActivity.class.getSimpleName();

    private View m_pbLodding = null;
    private BounceListView m_listGosijo = null;

    private TextView m_tvContent_scc = null;
    private TextView m_tvContent_subject = null;
    private TextView m_tvContent_subject2 = null;

    private int m_nType = 0;
    private String strOrderway = "0";

    private boolean m_bLodding = false;
    private GosijoSubContentListAdapter m_adapter = null;

    /**
     * The work's fields, taken from the extra. onItemClick adds the tapped poem's subcontent and
     * media keys to this same map, so each tap overwrites the values from the previous tap.
     */
    private HashMap<String, Object> m_PoemsInfo = null;

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {

        // Uses the same success test as the index screen: HTTP 200 for the literature info API and
        // a nested RESULT.RESULT of 250. Only then is the list adapter replaced.
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task,
                                   KWHttpUrlConnection2 kwHttpUrlConnection) {
            Log.d(TAG, "onCommFinished S");
            try {
                String api = kwHttpUrlConnection.getAPI();
                if (kwHttpUrlConnection.getResponseCode() == 200
                        && api.equals(APIConstants.API_GOSIJO_LITERATURE_INFO)) {
                    Map<String, Object> objJSONMap = kwHttpUrlConnection.getResponseDateToMap();

                    Map<String, Object> msg = (Map<String, Object>) objJSONMap.get("RESULT");
                    if (msg.get("RESULT").equals(250)) {
                        List<Map<String, Object>> items = (List<Map<String, Object>>) objJSONMap.get("LISTRESULT");
                        m_bLodding = false;
                        m_adapter = new GosijoSubContentListAdapter(m_context, (List)items);
                        m_listGosijo.setAdapter(m_adapter);
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                // The progress view is hidden whatever the outcome, including when parsing throws.
                m_pbLodding.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing extra or key throws inside this try. The exception is dropped, so the
            // headers stay empty and no request is sent.
            String strContentinfo = getIntent().getExtras().get("contentinfo").toString();
            m_PoemsInfo = (HashMap<String, Object>) JSONConvert.jsonToMap(strContentinfo);

            String content_id = m_PoemsInfo.get("id").toString();
            String content_scc = m_PoemsInfo.get("scc").toString();
            String content_subject = m_PoemsInfo.get("content_subject").toString();
            String content_subject2 = m_PoemsInfo.get("content_subject2").toString();

            // scc is shown after a fixed label.
            m_tvContent_scc.setText(String.format("수록시 %s", content_scc));
            m_tvContent_subject.setText(content_subject);
            m_tvContent_subject2.setText(content_subject2);

            // Issued last, so the request is only sent once every field above was read without
            // error.
            GetSubContent(content_id);

        } catch (Exception e) {

        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup title = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(title);

            ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_gosijo_literature_info, null);
            m_content_layout.addView(content);

            m_tvContent_scc = (TextView) content.findViewById(R.id.m_tvContent_scc);
            m_tvContent_subject = (TextView) content.findViewById(R.id.m_tvContent_subject);
            m_tvContent_subject2 = (TextView) content.findViewById(R.id.m_tvContent_subject2);

            m_pbLodding = content.findViewById(R.id.m_pbLodding);
            m_listGosijo = (BounceListView) content.findViewById(R.id.m_listGosijo);

            // Row taps are delivered to onItemClick.
            m_listGosijo.setOnItemClickListener(this);

            // content 레이아웃을 툴바 아래에 배치
            RelativeLayout.LayoutParams paramsMailPop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramsMailPop.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(paramsMailPop);

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the index screen, this request is not tracked or cancelled; when it completes, it
     * simply replaces the adapter.
     */
    public void GetSubContent(String content_id) {
        Log.d(TAG, "DoGetAuthList");
        m_pbLodding.setVisibility(View.VISIBLE);
        m_adapter = null;
        Sisun_JSONApiParser.GetGosijoLiteratureInfo(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(), content_id);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The full list is taken from the adapter so that the reader receives all poems, not
            // just the tapped one.
            ArrayList<HashMap<String, Object>> m_items = (ArrayList<HashMap<String, Object>>) ((GosijoSubContentListAdapter) adapterView.getAdapter()).getItems();

            // Each row view must carry its item map under the R.id.data tag key.
            Map<String, Object> objJSONMap = (Map<String, Object>) view.getTag(R.id.data);
            m_PoemsInfo.put("subcontent_id", objJSONMap.get("subcontent_id"));
            m_PoemsInfo.put("subcontent_title", objJSONMap.get("subcontent_title"));

            m_PoemsInfo.put("mediaid", objJSONMap.get("mediaid"));
            m_PoemsInfo.put("mediafilename", objJSONMap.get("mediafilename"));

            Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
            // The work's map, with the tapped poem's fields added, goes into the extra. "results"
            // is fixed at 1, position is the tapped row's index, and poemstype is "2".
            intent.putExtra("result", m_PoemsInfo);
            intent.putExtra("results", 1);
            intent.putExtra("position", position);
            intent.putExtra("poemstype", "2");
            // The full list is handed over through the application object rather than the intent.
            SisunApplication.getApp().setTodayPoem(m_items);
            view.getContext().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_gosijo6;
    }
}
