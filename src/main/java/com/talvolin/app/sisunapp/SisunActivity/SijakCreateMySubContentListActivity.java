/*
 * Searches the user's sub-contents page by page and copies the selected ones into the content
 * whose id arrives in the intent. onCreate loads the first page, Search restarts paging with the
 * typed word, and the scroll listener asks for the next page as the end of the list nears. Shared
 * paging state covers m_nPage, m_strLastPoemDBID, m_nTotalCount and the m_bIng guard, and the
 * RecyclerView tag tells the listener whether to replace or append. Selecting items shows the add
 * button, which starts a chain: SubContentCopy sends one create request, and each successful
 * response sends the next. When every selected item has been sent, the screen closes.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSubContentSearchListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SijakCreateMySubContentListActivity extends SijakBaseActivity implements TextView.OnEditorActionListener {

    /**
     * Used by the scroll listener to find how many items are loaded and which one is first on
     * screen.
     */
    private LinearLayoutManager m_layoutManager;

    static public String TAG = SijakCreateMySubContentListActivity.class.getSimpleName();

    /**
     * Target content for copies; it stays "-1" when the intent has no "contentid" extra.
     */
    private String m_strContentID = "-1";
    private ImageView m_ivSearch = null;
    private EditText m_evSearchText = null;
    private Button m_btnAdd = null;
    private RecyclerView m_rvSearchList = null;
    /**
     * Snapshot of the adapter's selection taken when the add button is pressed, then read by index
     * as the copies go out.
     */
    private ArrayList <HashMap<String, Object>> m_arrCopySubContents = new ArrayList<>();
    private int m_nCopyTotalCount = 0;
    /**
     * Number of copy requests sent so far; it is reset when the add button is pressed.
     */
    private int m_nCount = 0;
    /**
     * The total reported by the server, lowered to the real loaded count when a page comes back
     * shorter than the page size; paging stops once this many items are loaded.
     */
    private int m_nTotalCount = 0;
    private int m_nVItemCount = 100;
    private int m_nPage = 0;
    private String m_strExposition = "1";
    /**
     * Guard that stops the scroll listener from starting a second page request while one is in
     * flight.
     */
    private boolean m_bIng = false;
    private String m_strSerchWord = "";
    /**
     * Cursor sent with each page request: the id of the last item of the most recent full page, or
     * "-1" to start from the top.
     */
    private String m_strLastPoemDBID = "-1";

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                super.onScrolled(recyclerView, dx, dy);
                // The next page loads once the unseen tail is no bigger than the first visible
                // position plus one. For example, with 100 loaded, 8 children on screen and item
                // 91 first visible, 100 - 8 = 92 <= 92, so a request is sent.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = m_layoutManager.getItemCount();
                int pastVisibleItems = m_layoutManager.findFirstVisibleItemPosition();
                // Set back to false when a list response comes back or a request fails.
                if (!m_bIng) {
                    if (totalItemCount < m_nTotalCount) {
                        if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + 1)) {
                            // Only a downward scroll triggers loading, so layout passes with dy of
                            // 0 do not start requests.
                            if (dy > 0) {
                                // The guard is raised and the page advanced before the request,
                                // and the listener lowers the guard again when the response
                                // arrives.
                                m_bIng = true;
                                m_nPage++;
                                showProgressDialog(getString(R.string.sijak_get_content));
                                Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, -1, null, "1", "-1", m_strUserEmail, m_strSessionKey, m_strSerchWord, "1", String.valueOf(m_nVItemCount), String.valueOf(m_nPage), m_strLastPoemDBID);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the add button with a slide-in while at least one item is selected, and slides it away
     * when the selection becomes empty.
     */
    SijakSubContentSearchListAdapter.OnSelectChangeListener listener = new SijakSubContentSearchListAdapter.OnSelectChangeListener() {
        @Override
        public void OnSelectChange(ArrayList<HashMap<String, Object>> arrSelectSubContents) {
            if(arrSelectSubContents.size() > 0) {
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                m_btnAdd.setAnimation(animation);
                m_btnAdd.setVisibility(View.VISIBLE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_btnAdd.setAnimation(animation);
                m_btnAdd.setVisibility(View.GONE);
            }
        }
    };

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {

        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 KWHttpUrlConnection) {
            int responseCode;
            responseCode = KWHttpUrlConnection.getResponseCode();
            if (responseCode == 200) {
                String strAPI = KWHttpUrlConnection.getAPI();

                if (strAPI == APIConstants.API_SIJAK_SUBCONTENT_LIST3) {
                    try {
                        Map responseData = KWHttpUrlConnection.getResponseDateToMap();
                        Map<String, Object> mapResult = (Map<String, Object>) responseData.get("RESULT");
                        if (mapResult.get("RESULT").equals(250)) {
                            ArrayList<HashMap<String, Object>> alSubContents = (ArrayList<HashMap<String, Object>>) responseData.get("LSTDICRESULT");

                            // TOTALCNT is preferred; when it is absent or blank, the lowercase
                            // totalcount key is read instead.
                            if (responseData.containsKey("TOTALCNT") && (responseData.get("TOTALCNT").toString().compareTo("") != 0)) {
                                m_nTotalCount = Integer.parseInt(responseData.get("TOTALCNT").toString());
                            } else {
                                m_nTotalCount = Integer.parseInt(responseData.get("totalcount").toString());
                            }
                            // A short page means the end was reached, so the total becomes the
                            // loaded count: page 2 with 37 items gives 2 * 100 + 37 = 237. A full
                            // page instead moves the cursor to the id of its last item, index 99.
                            if (alSubContents.size() < m_nVItemCount) {
                                m_nTotalCount = ((m_nPage * m_nVItemCount) + alSubContents.size());
                            } else {
                                m_strLastPoemDBID = alSubContents.get(m_nVItemCount - 1).get("id").toString();
                            }

                            SijakSubContentSearchListAdapter adapter = (SijakSubContentSearchListAdapter) m_rvSearchList.getAdapter();
                            // A null tag, set by Search, means a fresh search, so the items are
                            // replaced; otherwise the page is appended. A missing or empty adapter
                            // is replaced by a new one built with the selection listener.
                            if (adapter != null && adapter.getItemCount() > 0) {
                                m_bIng = false;
                                if(m_rvSearchList.getTag() == null) {
                                    adapter.SetItem(alSubContents);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.AddItem(alSubContents);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                adapter = new SijakSubContentSearchListAdapter(m_context, alSubContents, "0", listener);
                                m_rvSearchList.setAdapter(adapter);
                            }
                            // Marks the list as loaded, so later page responses append until
                            // Search clears the tag again.
                            m_rvSearchList.setTag("");
                        } else {
                            String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(),
                                    mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing fails, so a broken page response neither locks paging
                    // nor leaves the dialog open.
                    m_bIng = false;
                    hideProgressDialog();
                } else if (strAPI == APIConstants.API_SIJAK_SUBCONTENT_WRITE) {
                    // Each create response starts the next copy until all selected items are sent;
                    // a refused copy shows the server's error, and it or a response other than 200
                    // closes the dialog and ends the chain on this screen.
                    try {
                        Map<String, Object> mapResult = (Map<String, Object>) KWHttpUrlConnection.getResponseDateToMap().get("RESULT");
                        if (mapResult.get("RESULT").equals(250)) {
                            // m_nCount is the number of requests already sent, so once it reaches
                            // the total, the last copy has succeeded and the screen closes. With 3
                            // items, the third response sees 3 <= 3.
                            if(m_nCopyTotalCount <= m_nCount) {
                                hideProgressDialog();
                                finish();
                            } else {
                                SubContentCopy();
                            }
                        } else {
                            hideProgressDialog();
                            String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(),
                                    mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            } else {
                // A non-200 response clears the paging guard and closes the dialog, and it also
                // ends any copy chain, since no next request is sent.
                m_bIng = false;
                hideProgressDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Reads the target content id before the first load; both happen once, when the screen
            // is created.
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("contentid")) {
                    m_strContentID = bundle.getString("contentid");
                }
            }

            showProgressDialog(getString(R.string.sijak_get_content));
            // The first page is requested with an empty string in the argument that the scroll and
            // search requests fill with "-1".
            Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, -1, null, "1", "", m_strUserEmail, m_strSessionKey, m_strSerchWord, "1", String.valueOf(m_nVItemCount), String.valueOf(m_nPage), m_strLastPoemDBID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.toolbar_commom, null);

            m_title_layout.addView(viewGroup);

            ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.sijak_page_create_mysubcontent_list, null);

            m_content_layout.addView(viewGroup2);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Only a BELOW rule is set, since this screen has no bottom bar and the list runs to
            // the bottom edge.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);

            m_content_layout.setLayoutParams(layoutParams);

            // The toolbar's menu and back views are found here and handed to the base activity's
            // setOnClick.
            m_ivMenu = findViewById(R.id.m_iv);
            m_ivBack = findViewById(R.id.m_ivBack);
            setOnClick(m_ivMenu);
            setOnClick(m_ivBack);

            m_ivSearch = (ImageView) findViewById(R.id.m_ivSearch);
            m_rvSearchList = (RecyclerView) findViewById(R.id.m_rvSearchList);
            m_evSearchText = (EditText) findViewById(R.id.m_evSearchText);
            m_btnAdd = (Button) findViewById(R.id.m_btnAdd);
            m_btnAdd.setOnClickListener(this);
            m_ivSearch.setOnClickListener(this);

            m_layoutManager = new LinearLayoutManager(m_context);
            m_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            m_rvSearchList.setLayoutManager(m_layoutManager);
            m_rvSearchList.addOnScrollListener(onScrollListener);

            // Lets the keyboard's search key start a search, the same as the search icon.
            m_evSearchText.setOnEditorActionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_ivSearch:
                Search();
                break;
            case R.id.m_btnAdd:
                // Takes a fresh snapshot of the selection, restarts the counter and starts the
                // chain; with no adapter yet, nothing happens.
                SijakSubContentSearchListAdapter adapter = (SijakSubContentSearchListAdapter)m_rvSearchList.getAdapter();
                if(adapter != null) {
                    m_arrCopySubContents = adapter.getSelectedItems();
                    m_nCopyTotalCount = m_arrCopySubContents.size();
                    m_nCount = 0;
                    showProgressDialog("시 복사중...");
                    SubContentCopy();
                }
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the search action is consumed; other actions return false so the default
            // handling still runs.
            case EditorInfo.IME_ACTION_SEARCH :
                Search();

                return true;
        }
        return false;
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_write;
    };

    private void Search() {
        // Resetting the cursor, the page and the tag makes the next response replace the list
        // instead of appending to it.
        m_strLastPoemDBID = "-1";
        m_nPage = 0;
        m_rvSearchList.setTag(null);
        m_strSerchWord = m_evSearchText.getText().toString();
        Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, -1, null, "1", "-1", m_strUserEmail, m_strSessionKey, m_strSerchWord, "1", String.valueOf(m_nVItemCount), String.valueOf(m_nPage), m_strLastPoemDBID);
    }

    private void SubContentCopy() {
        try {
            // With nothing selected, no request is sent.
            if (m_nCopyTotalCount > 0) {
                // m_nCount is both the index of the next item and, once incremented, its 1-based
                // position in the progress text, for example "(1/3)" for the first of three.
                HashMap<String, Object> item = m_arrCopySubContents.get(m_nCount);
                m_nCount++;
                setProgressDialog(String.format("선택 시 복사 중 (%d/%d)", m_nCount, m_nCopyTotalCount));

                // A selected item missing any of these keys throws, and the catch below closes the
                // dialog, so the chain stops there.
                String strTitle = item.get("subcontenttitle").toString();
                String strText = item.get("subcontenttext").toString();
                String strTag = item.get("taginfo").toString();

                // The response comes back to the listener's write branch, which either sends the
                // next copy or closes the screen.
                Sisun_JSONApiParser.CreateSijakSubContent(m_context, ikwHttpUrlConnectionListener, m_strContentID, m_strUserEmail, m_strSessionKey, strTitle, strText, strTag, m_strExposition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }
}
