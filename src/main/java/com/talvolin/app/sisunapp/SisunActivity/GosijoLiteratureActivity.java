/*
 * Shows an index of literature works grouped into sections by the first character of each work's
 * content_subject2. onCreate requests the list from the server, and the response listener passes
 * the returned items to Sort. Sort groups them into ordered sections, then builds the sectioned
 * list adapter and the side search index from those sections. Typing in the search view scrolls
 * the list to the matching section, and tapping an item opens GosijoLiteratureInfoActivity with
 * that item as JSON. m_taskPrev tracks one request at a time: GetTitleIndex cancels the old
 * request before starting another, and the listener clears it when the request finishes.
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
import com.talvolin.app.sisunapp.SectionedgridView.GosijoLiteratureListViewAdapter;
import com.talvolin.app.sisunapp.SectionedgridView.OnItemClickListener;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GosijoLiteratureActivity extends GosijoBaseActivity implements GosijoSearchView.GosijoSearchKeywordListener, OnItemClickListener, BounceListView.IHeaderTitleListener {

    private static final String                         TAG                 = GosijoLiteratureActivity.class.getSimpleName();

    /**
     * Progress view for the list request; GetTitleIndex shows it, and the listener, CancelPrevTask
     * and Sort each hide it.
     */
    private View                                        m_pbLodding         = null;
    private GosijoSearchView  m_GosijoSearchView  = null;
    private BounceListView m_listGosijo = null;
    private TextView m_strHeader1 = null;

    private int m_nType = 0;
    /**
     * Order mode string sent with every list request; it stays "0" in this class.
     */
    private String strOrderway = "0";

    private boolean m_bLodding = false;
    private GosijoLiteratureListViewAdapter m_adapter = null;
    /**
     * Maps each section's index character to the items in that section. LinkedHashMap keeps
     * insertion order, which follows the index string in Sort, so the adapter receives sections in
     * index order.
     */
    private LinkedHashMap<String, Object> m_cursorMap = new LinkedHashMap<String, Object>();

    /**
     * The request in flight, or null. It is only written under the activity's monitor (AddTask,
     * RemoveTask, CancelPrevTask), so an old task that finishes late cannot clear a newer one.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev = null;
    /**
     * Make responselistener for this activity
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {

        // Runs when a request completes. Only an HTTP 200 response for the literature API whose
        // nested RESULT.RESULT equals 250 is turned into sections; any other outcome just ends the
        // loading state.
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task,
                                   KWHttpUrlConnection2 kwHttpUrlConnection) {
            Log.d(TAG, "onCommFinished S");
            try {
                String api = kwHttpUrlConnection.getAPI();
                if (kwHttpUrlConnection.getResponseCode() == 200
                        && api.equals(APIConstants.API_GOSIJO_LITERATURE)) {
                    Map<String, Object> objJSONMap = kwHttpUrlConnection.getResponseDateToMap();

                    // RESULT is an object inside the top-level map that carries its own RESULT
                    // code; if it is missing or has the wrong type, the exception lands in the
                    // catch below.
                    Map<String, Object> msg = (Map<String, Object>) objJSONMap.get("RESULT");
                    if (msg.get("RESULT").equals(250)) {
                        List<LinkedHashMap<String, Object>> items = (List<LinkedHashMap<String, Object>>) objJSONMap.get("LISTRESULT");
                        Sort(items);
                        m_bLodding = false;
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                // Hiding the progress and dropping the task in finally makes rejected or failed
                // responses end the loading state as well.
                m_pbLodding.setVisibility(View.GONE);

                // Clears m_taskPrev only if it still refers to this task.
                RemoveTask(task);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // GetTitleIndex uses m_pbLodding and the search view, which initLayout looks up, so it
            // relies on those views having been set during super.onCreate; any exception here is
            // dropped.
            GetTitleIndex();
            // Empties the side index until Sort supplies the real section characters.
            m_GosijoSearchView.setSectionStrArray("");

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

            ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_gosijo_title_index, null);
            m_content_layout.addView(content);

            m_GosijoSearchView = content.findViewById(R.id.m_GosijoSearchView);
            m_GosijoSearchView.setGosijoSearchKeywordListener(this);
            m_pbLodding = content.findViewById(R.id.m_pbLodding);
            m_listGosijo = content.findViewById(R.id.m_listGosijo);
            m_strHeader1 = content.findViewById(R.id.m_strHeader1);

            // The list reports the title of the section at the top through getHeaderTitle.
            m_listGosijo.setIHeaderTitleListener(this);

            // content 레이아웃을 툴바 아래에 배치
            RelativeLayout.LayoutParams paramsMailPop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramsMailPop.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(paramsMailPop);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getHeaderTitle(Object m_listGosijoAdapter, String title, int position) {
        try {
            // When the top row is itself a section header, that row already shows the title, so
            // the pinned header is hidden to avoid showing it twice. Otherwise the pinned header
            // stays visible, and in both cases it gets the current title.
            if(((GosijoLiteratureListViewAdapter)m_listGosijoAdapter).isSectionHeader(position)){

                m_strHeader1.setVisibility(View.GONE);
            }else{
                m_strHeader1.setVisibility(View.VISIBLE);
            }
            m_strHeader1.setText(title);
        } catch (Exception e) {

        }
    }

    int nnnnn = 0;
    @Override
    public void GosijoSearchKeyword(String saerchKeyword, int searchPosition) {
        Log.d(TAG, saerchKeyword);
        Search(saerchKeyword);

    }
    public void Search(String strKeyword) {
        // Does nothing before the list has loaded, because GetTitleIndex nulls m_adapter until
        // Sort builds a new one. Blank keywords are ignored as well.
        if (m_adapter != null) {
            if(strKeyword.trim().length()>0) {
                // SearchKeyInSection returns a list position, or a negative value when nothing
                // matches, in which case the list stays where it is.
                int m_nPosition = m_adapter.SearchKeyInSection(strKeyword);
                if (m_nPosition >= 0) {
                    // Smooth-scrolls the row to the top with 0 offset over 10 ms, then setposition
                    // snaps to it with setSelection 100 ms later.
                    m_listGosijo.smoothScrollToPositionFromTop(m_nPosition, 0, 10);
                    setposition(m_nPosition);
                    Log.d(TAG, "포지션" + m_nPosition);
                }
            }
        }
    }
    public void setposition(int nPosition){
        // A Handler created with no arguments is bound to the calling thread's looper, so the
        // delayed setSelection runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_listGosijo.setSelection(nPosition);
            }
        }, 100);
    }

    @Override
    public void onGridItemClicked(Object gridview, View v) {
        // The clicked view must carry the item's map as its tag; this cast is outside the try.
        Map<String, Object> item = (Map<String, Object>) v.getTag();
        try{
            // The item travels as a JSON string in the "contentinfo" extra.
            // GosijoLiteratureInfoActivity parses it back into a map and reads its id, scc,
            // content_subject and content_subject2.
            String content = JSONConvert.maptoJson(item);
            Intent intent = new Intent(m_context, GosijoLiteratureInfoActivity.class);
            intent.putExtra("contentinfo", content);
            startActivity(intent);
        }catch (Exception ex){
            Log.d(TAG, "EX22: " + ex.getMessage());
        }
    }
    public void GetTitleIndex(){
        Log.d(TAG, "DoGetAuthList");
        // Cancels and forgets any request still in flight, so only the new request is tracked.
        CancelPrevTask();
        // While the adapter is null, Search ignores keywords until Sort creates a new one.
        m_adapter = null;
        // Shown after CancelPrevTask, because that method hides the progress in its finally.
        m_pbLodding.setVisibility(View.VISIBLE);
        KWHttpUrlConnection2AsyncTask taskReq = Sisun_JSONApiParser.GetGosijoLiterature(m_context, ikwHttpUrlConnectionListener
                , m_userInfo.getM_Userdbid(), strOrderway);
        // Recorded before the request starts so that the listener's RemoveTask can match it on
        // completion.
        AddTask(taskReq);
        taskReq.DoProcess2();
    }

    /**
     * Builds sections from the items, one per character of arr, in order. Each pass collects items
     * whose first content_subject2 character DHStringMatcher.match accepts for that index
     * character. Items collected in one pass are removed from the caller's list at the start of
     * the next pass, so each item goes only into the first section that matches it. Items with an
     * empty subject, or that match no index character, appear in no section. Example: if three
     * items match the first index character and one matches the third, sbSection holds those two
     * characters and m_cursorMap gets two entries, of sizes 3 and 1.
     */
    public void Sort(List<LinkedHashMap<String, Object>> items) {
        StringBuffer sbSection  = new StringBuffer();
        List<Map<String, Object>>	removeList = new ArrayList<>();

        // 섹션 인덱스: 한글 초성 뒤에 영문 대문자
        String arr = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314eABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for(int i=0; i<arr.length(); i++) {
            List<Map<String, Object>>	list = new ArrayList<Map<String,Object>>();
            // Removal happens at the top of each pass rather than inside the j loop, so the index
            // j stays valid while scanning.
            items.removeAll(removeList);
            removeList.clear();

            for(int j=0; j<items.size(); j++) {
                Map<String, Object>	item = items.get(j);

                String content_subject2 = (String) item.get("content_subject2");
                // An empty subject has no first character to match, so the item is never placed in
                // a section.
                if(content_subject2.length() == 0)
                    continue;

                if(DHStringMatcher.match(String.valueOf(content_subject2.charAt(0)), String.valueOf(arr.charAt(i)))) {
                    list.add(item);
                    removeList.add(item);
                }
            }

            // Index characters with no items get neither a section nor an entry in the side index.
            if(list.size() <= 0)
                continue;

            sbSection.append(String.valueOf(arr.charAt(i)));

            m_cursorMap.put(String.valueOf(arr.charAt(i)), list);
        }

        // The side index shows only the characters that have sections, in the same order as
        // m_cursorMap.
        m_GosijoSearchView.setSectionStrArray(sbSection.toString());
        // The adapter receives the list's current width and height, with the width passed a second
        // time as the last argument.
        m_adapter = new GosijoLiteratureListViewAdapter(m_context, m_cursorMap, (int)m_listGosijo.getWidth(), (int)m_listGosijo.getHeight(), (int)m_listGosijo.getWidth());
        m_adapter.setListener(this);
        m_listGosijo.setAdapter(m_adapter);
        m_pbLodding.setVisibility(View.GONE);

    }

    /**
     * To Cancel Httpurlconnection
     */
    protected void CancelPrevTask()
    {
        // Locks on the activity, which is the same monitor the synchronized AddTask and RemoveTask
        // use.
        synchronized (this)
        {
            try
            {
                if ( m_taskPrev != null )
                {
                    // cancel(true) also asks for the running request to be interrupted. Any
                    // exception it throws is ignored, and the reference is still dropped in
                    // finally.
                    m_taskPrev.cancel( true );
                }
            }
            catch ( Exception ex )
            {}
            finally
            {
                m_pbLodding.setVisibility(View.GONE);

                m_taskPrev = null;
            }
        }
    }

    /**
     * To Add Httpurlconnection
     * @param task
     */
    protected synchronized void AddTask( KWHttpUrlConnection2AsyncTask task )
    {
        m_taskPrev = task;
    }

    /**
     * To Remove Httpurlconnection
     * @param taskReq
     */
    protected synchronized void RemoveTask( KWHttpUrlConnection2AsyncTask taskReq )
    {
        // Identity check: a late callback for a task that has already been replaced must not clear
        // the newer task.
        if ( m_taskPrev == taskReq )
        {
            m_taskPrev = null;
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_gosijo3;
    }

}
