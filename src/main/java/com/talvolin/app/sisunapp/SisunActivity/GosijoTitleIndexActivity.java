/*
 * Shows an index of poem titles grouped by initial character, loading one section at a time from
 * the server and caching what arrives. GetTitleIndex serves both the first load in onCreate and
 * each section chosen in the search view. It cancels any request still in flight, then either
 * builds an adapter straight from m_cursorMap or starts a request whose callback passes the rows
 * to Sort. Sort buckets the rows by initial, fills the cache, builds a sectioned adapter and
 * applies the last search keyword again. Clicking a row opens the reader with that row's data, and
 * the views found in initLayout must exist before GetTitleIndex runs.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.BounceListView;
import com.talvolin.app.sisunapp.Controls.Views.GosijoSearchView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SectionedgridView.GosijoTitleIndexListViewAdapter;
import com.talvolin.app.sisunapp.SectionedgridView.OnItemClickListener;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GosijoTitleIndexActivity extends GosijoBaseActivity implements GosijoSearchView.GosijoSearchKeywordListener, OnItemClickListener, BounceListView.IHeaderTitleListener {
    private static final String TAG = GosijoTitleIndexActivity.class.getSimpleName();
    // Section initials: Korean initial consonants followed by Latin letters
    private static final String MAGIC_ALPHA = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private BounceListView m_listGosijo = null;
    private View m_pbLodding = null;
    /**
     * Display mode: 0 also writes the section name into the header, and 2 skips the cache so the
     * section is always requested from the server.
     */
    private int m_nType = 0;
    /**
     * Last non-empty keyword sent with action 2; Sort applies it again once new data is shown.
     */
    private String m_strKeyword = "";
    private boolean m_bLodding = false;
    private TextView m_strHeader1 = null;
    private GosijoTitleIndexListViewAdapter m_adapter = null;
    /**
     * Maps a section initial to its rows; Sort fills it and GetTitleIndex reads it, and insertion
     * order keeps sections in the order Sort added them.
     */
    private LinkedHashMap<String, Object> m_cursorMap = new LinkedHashMap<>();
    private GosijoSearchView m_GosijoSearchView = null;
    private View m_tvEmptyMsg = null;
    /**
     * Request currently in flight, guarded by this activity's monitor so a newer request can
     * cancel it and a finished one can clear it.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Loads the section keyed by the first initial in MAGIC_ALPHA; any failure, including
            // views not yet looked up, is swallowed and leaves the screen empty.
            GetTitleIndex("ㄱ");
        } catch (Exception ee) {

        }
    }
    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_gosijo2;
    }

    protected void initLayout() {
        try {
            // Puts the shared toolbar and the title-index content into the base containers, wires
            // the search view back to this activity and keeps the list, header, progress and
            // empty-message views for later calls.
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            ViewGroup main_title_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(main_title_view);
            ViewGroup views = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_gosijo_title_index, null);
            m_content_layout.addView(views);
            m_GosijoSearchView = (GosijoSearchView) views.findViewById(R.id.m_GosijoSearchView);
            m_GosijoSearchView.setGosijoSearchKeywordListener(this);
            m_tvEmptyMsg = findViewById(R.id.m_tvEmptyMsg);
            m_pbLodding = views.findViewById(R.id.m_pbLodding);
            m_listGosijo = (BounceListView) views.findViewById(R.id.m_listGosijo);
            m_strHeader1 = (TextView) views.findViewById(R.id.m_strHeader1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void GosijoSearchKeyword(String strKeyword, int nLastAction) {
        Log.d(TAG, strKeyword);
        // Action codes other than 2 treat the keyword as a section name and load it; code 2 with
        // text searches the current list, and code 2 with empty text scrolls back to the top.
        if (nLastAction != 2) {
            GetTitleIndex(strKeyword);
        } else {
            if (nLastAction == 2 && strKeyword.length() > 0) {
                m_strKeyword = strKeyword;
                Search(m_strKeyword);
            } else {
                m_listGosijo.smoothScrollToPosition(0);
                setposition(0);
            }
        }
    }

    public void Search(String key) {
        if (m_adapter != null) {
            // Only the emptiness check uses the trimmed key; the key goes to the adapter as given,
            // and a negative position means no match, so the list does not move.
            if (key.trim().length() > 0) {
                int nPosition = m_adapter.SearchKeyInSection(key);
                if (nPosition >= 0) {
                    m_listGosijo.smoothScrollToPosition(nPosition);
                    setposition(nPosition);
                }
            }
        }
    }

    public void setposition(final int nPosition) {
        // The direct setSelection runs 200 ms later on the calling thread's looper, after the
        // smooth scroll has begun, so the list ends on the target row even if the scroll stops
        // short.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_listGosijo.setSelection(nPosition);
            }
        }, 200);
    }

    public void getHeaderTitle(Object item, String section, int position) {

    }

    public void onGridItemClicked(Object item, View view) {
        // The row data comes from the clicked view's tag, which must hold a HashMap, not from the
        // item argument; the reader also gets poem type "2".
        HashMap<String, Object> map = (HashMap) view.getTag();
        try {
            Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
            intent.putExtra("result", map);
            intent.putExtra("poemstype", "2");
            startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "EX22: " + e.getMessage());
        }
    }

    public void GetTitleIndex(String strTitle) {
        Log.d(TAG, "DoGetAuthList");
        // Stops the previous request before anything else, so only the newest section request is
        // tracked.
        CancelPrevTask();
        m_strHeader1.setVisibility(View.INVISIBLE);
        if (m_nType == 0) {
            m_strHeader1.setText(strTitle);
        }
        boolean isLodding = false;
        if (m_nType != 2) {
            // A cached, non-empty section is shown at once with a single-section adapter sized
            // from the list view; an empty or missing entry falls through to a server request.
            List<LinkedHashMap<String, Object>> list = (List<LinkedHashMap<String, Object>>) m_cursorMap.get(strTitle);
            if (list != null && list.size() > 0) {
                isLodding = true;
                m_adapter = new GosijoTitleIndexListViewAdapter(m_context, strTitle, list, m_listGosijo.getWidth(), m_listGosijo.getHeight(), m_listGosijo.getWidth());
                m_adapter.setListener(this);
                m_listGosijo.setAdapter(m_adapter);
                m_strHeader1.setVisibility(View.VISIBLE);
                if (m_adapter.getCount() > 0) {
                    m_tvEmptyMsg.setVisibility(View.GONE);
                } else {
                    m_tvEmptyMsg.setVisibility(View.VISIBLE);
                }
            }
        }
        if (isLodding == false) {
            // The adapter is cleared while loading so Search does nothing until Sort builds a new
            // one; AddTask records the request so the next call can cancel it.
            m_adapter = null;
            m_pbLodding.setVisibility(View.VISIBLE);
            KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.GetGosijoTitleIndex(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(), strTitle);
            AddTask(task);
            task.DoProcess2();
        }
    }

    public void Sort(List<LinkedHashMap<String, Object>> list) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        List<HashMap<String, Object>> tmpList = new ArrayList<HashMap<String, Object>>();
        String value = "";
        // One pass per character of MAGIC_ALPHA, 19 Korean initials plus 26 Latin letters, which
        // is where the bound 45 comes from.
        for (int i = 0; i < 45; i++) {
            List<HashMap<String, Object>> sorted_list = new ArrayList<HashMap<String, Object>>();
            // Rows matched in the previous pass are removed from the caller's list first, so each
            // row lands in the first initial it matches and the list shrinks in place; a row
            // matched in pass 3 is gone before pass 4 scans.
            list.removeAll(tmpList);
            tmpList.clear();
            for (int j = 0; j < list.size(); j++) {
                HashMap<String, Object> m = (HashMap<String, Object>) list.get(j);
                String tmpTitle = (String) m.get("subcontent_title");
                // Rows with an empty title are skipped and stay in the list through every pass.
                if (tmpTitle.length() == 0) {
                    continue;
                }
                if (DHStringMatcher.match(String.valueOf(tmpTitle.charAt(0)), String.valueOf(MAGIC_ALPHA.charAt(i)))) {
                    sorted_list.add(m);
                    tmpList.add(m);
                }
                if (tmpTitle.length() > value.length()) {
                    value = tmpTitle;
                }
            }
            // Only non-empty buckets become sections, stored both in the cache and in the map the
            // adapter shows.
            if (sorted_list.size() > 0) {
                m_cursorMap.put(String.valueOf(MAGIC_ALPHA.charAt(i)), sorted_list);
                map.put(String.valueOf(MAGIC_ALPHA.charAt(i)), sorted_list);
            }
        }
        if (map.size() > 0) {
            m_tvEmptyMsg.setVisibility(View.GONE);
        } else {
            m_tvEmptyMsg.setVisibility(View.VISIBLE);
        }
        // Builds the multi-section adapter from all buckets, hides the progress view and applies
        // the saved keyword again, so a search typed before the data arrived still scrolls the
        // list.
        m_adapter = new GosijoTitleIndexListViewAdapter(m_context, map, m_listGosijo.getWidth(), m_listGosijo.getHeight(), m_listGosijo.getWidth());
        m_adapter.setListener(this);
        m_listGosijo.setAdapter(m_adapter);
        m_pbLodding.setVisibility(View.GONE);
        Search(m_strKeyword);
        m_strHeader1.setVisibility(View.VISIBLE);
    }

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 kwHttpUrlConnection2) {
            Log.d(TAG, "onCommFinished S");
            try {
                // Only a 200 response for the title-index API is handled; any exception while
                // reading it shows the empty message along with the header.
                String strUrl = kwHttpUrlConnection2.getAPI();
                if (kwHttpUrlConnection2.getResponseCode() == 200) {
                    if (strUrl.equals(APIConstants.API_GOSIJO_TITLE_INDEX)) {
                        Map responseMap = kwHttpUrlConnection2.getResponseDateToMap();
                        Map Results = (Map) responseMap.get("RESULT");
                        // Only result code 250 fills the list. Any other code hides the progress
                        // view and shows the empty message.
                        if (Results.get("RESULT").equals(250)) {
                            List<LinkedHashMap<String, Object>> list = (List<LinkedHashMap<String, Object>>) responseMap.get("LISTRESULT");
                            Sort(list);
                            m_bLodding = false;
                        } else {
                            m_pbLodding.setVisibility(View.GONE);
                            m_tvEmptyMsg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "onCommFinished", e);
                m_pbLodding.setVisibility(View.GONE);
                m_tvEmptyMsg.setVisibility(View.VISIBLE);
                m_strHeader1.setVisibility(View.VISIBLE);
            }
            // Runs for every callback; RemoveTask clears the handle only while it still points to
            // this task, so a late callback leaves a newer request's handle in place.
            RemoveTask(task);
        }
    };

    protected void CancelPrevTask() {
        synchronized (this) {
            try {
                if (m_taskPrev != null)
                    m_taskPrev.cancel(true);
            } catch (Exception e) {

            } finally {
                // In finally, so the progress view is hidden and the handle cleared even when
                // cancel throws.
                m_pbLodding.setVisibility(View.GONE);
                m_taskPrev = null;
            }
        }
    }

    protected synchronized void AddTask(KWHttpUrlConnection2AsyncTask task) {
        // Only the latest task is kept; this method shares the activity's monitor with
        // CancelPrevTask and RemoveTask.
        m_taskPrev = task;
    }

    protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task) {
        if (m_taskPrev == task)
            m_taskPrev = null;
    }
}
