/*
 * Shows server search results as one of two pages, picked by the position stored in the fragment
 * arguments: page 0 searches by keyword and page 1 by hashtag, each in its own RecyclerView.
 * SearchKeyword starts a fresh search at page index 0. A scroll listener asks for the next block
 * of 100 items when the user scrolls down near the end while fewer items are loaded than the
 * server's total. Both kinds of request report to one shared listener, which tells them apart by
 * the connection tag and fills or extends the adapter. The RecyclerView's own tag decides whether
 * a response replaces the list (null, set by a new search) or is appended to it.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Layouts.AuthorLayout;
import com.talvolin.app.sisunapp.Controls.Layouts.SisunLayout;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSubContentSearchListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one page, and onCreateView builds only that page's views, so the list,
 * no-result view and counters of the other page stay at their defaults.
 */
public class SijakSeeSearchListFragment extends Fragment {
    private final String TAG = SijakSeeSearchListFragment.class.getSimpleName();

    private static final String KEY_POSITION = "position";

    private Context m_context = null;

    /**
     * m_nPageNumber is the page this instance shows: 0 for keyword, 1 for tag, or -1 when the
     * argument is missing. m_nVItemCount is the number of items asked for per request. The two
     * page counters are zero-based request indexes, advanced by scrolling and reset by
     * SearchKeyword.
     */
    private int m_nPageNumber = 0, m_nVItemCount = 100, m_nKeywordPage= 0, m_nTagPage = 0;

    private View m_tvNoSearchKeyword = null, m_tvNoSearchTag = null;

    /**
     * True while a scroll-triggered request for that page is in flight, so repeated scroll events
     * don't send duplicate requests. The listener clears both flags once any response arrives.
     */
    private boolean m_bKeywordSearchIng = false, m_bTagSearchIng = false;

    /**
     * Totals reported by the server for the current search. The scroll listeners compare them with
     * the loaded item count to decide whether another page exists.
     */
    private int m_totalSearchKeywordCount = 0, m_totalSearchTagCount = 0;

    private RecyclerView m_tagSearchList = null, m_keywordSearchList = null;
    private String m_sortway = "0";
    private TextView m_tvSearchCount = null;

    private SisunLayout m_sisunLayout = null;
    private AuthorLayout m_authorLayout = null;

    /**
     * The term used by both the initial search and every later page request, so paging always
     * continues the last search made.
     */
    private String m_strSearchKeyword = "";
    /**
     * Supplies the user id and key sent with every search request, read once in onCreate.
     */
    private UserInfo m_userinfo = null;

    /**
     * Factory that records the page position in the arguments. onCreate reads it back, so
     * instances must be made here or given the same argument.
     */
    public static SijakSeeSearchListFragment newInstance(int position) {
        SijakSeeSearchListFragment f = new SijakSeeSearchListFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Looks up the title resource for a page. The position must lie between 0 and getCount() - 1.
     */
    public static int getTitle(int position){
        return CommonConstants.SIJAK_SEARCH_LIST_MENU[position];
    }

    public static int getCount(){
        return CommonConstants.SIJAK_SEARCH_LIST_MENU.length;
    }

    /**
     * Refreshes the adapter of the list for the given position: 0 means the keyword list, any
     * other value the tag list. That list and its adapter must already exist.
     */
    public void notifyDataSetChanged(int position){
        if(position == 0){
            m_keywordSearchList.getAdapter().notifyDataSetChanged();
        }else{
            m_tagSearchList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_userinfo = SisunApplication.getApp().getUserInfo();
        m_context = getContext();
        // getArguments() must be non-null here. A bundle without the key yields -1, and then
        // onCreateView builds no page.
        m_nPageNumber = getArguments().getInt(KEY_POSITION, -1);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    /**
     * Inflates the shared list layout for page 0 or 1 and wires a paging scroll listener. For any
     * other page number it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View m_view = null;
        try {
            if(m_nPageNumber == 0) {//키워드 검색
                m_view = inflater.inflate(R.layout.sijak_page_see_content_list, null);
                m_keywordSearchList = (RecyclerView) m_view.findViewById(R.id.m_recyclerSijak);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(m_context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                m_keywordSearchList.setHasFixedSize(true);
                m_keywordSearchList.setLayoutManager(layoutManager);

                m_tvNoSearchKeyword = m_view.findViewById(R.id.m_tvNoSearch);
                m_tvSearchCount = (TextView) m_view.findViewById(R.id.m_tvSearchCount);

                // Example of the end test below: with 100 items loaded, 8 visible and the first
                // visible at position 91, 100 - 8 = 92 <= 92, so a downward scroll (dy > 0)
                // requests the next page.
                m_keywordSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        try {
                            super.onScrolled(recyclerView, dx, dy);
                            int nVisibleItemCount = recyclerView.getChildCount();
                            int nTotalItemCount = layoutManager.getItemCount();
                            int nFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                            // Pages only while no keyword request is pending and fewer items are
                            // loaded than the server's total. The flag is set below and reset in
                            // the listener when the response is handled, or by a new search.
                            if (!m_bKeywordSearchIng && nTotalItemCount < m_totalSearchKeywordCount) {
                                if (nTotalItemCount - nVisibleItemCount <= (nFirstVisibleItemPosition + 1)) {
                                    // end has been reached
                                    if (dy > 0) {
                                        m_bKeywordSearchIng = true;
                                        // The page index is advanced before the request. If the
                                        // response adds nothing, the listener's finally block
                                        // steps it back, so the same index is asked for again on
                                        // the next scroll.
                                        m_nKeywordPage++;
                                        //서버에 데드타리스트 가져옴
                                        Sisun_JSONApiParser.SijakSearckByKeyWord(m_context, ikwHttpUrlConnectionListener,
                                                R.id.searchkeyword, m_keywordSearchList, m_userinfo.getM_Userid(), m_userinfo.getM_UserKey(),
                                                m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nKeywordPage));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure while paging is only printed. The flag may stay set
                            // until a response or a new search clears it.
                            ex.printStackTrace();
                        }
                    }
                });
            }else if(m_nPageNumber == 1){//태그 검색
                m_view = inflater.inflate(R.layout.sijak_page_see_content_list, null);
                m_tagSearchList = (RecyclerView) m_view.findViewById(R.id.m_recyclerSijak);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(m_context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                m_tagSearchList.setHasFixedSize(true);
                m_tagSearchList.setLayoutManager(layoutManager);

                m_tvNoSearchTag = m_view.findViewById(R.id.m_tvNoSearch);
                m_tvSearchCount = (TextView) m_view.findViewById(R.id.m_tvSearchCount);

                m_tagSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        try {
                            super.onScrolled(recyclerView, dx, dy);
                            int nVisibleItemCount = recyclerView.getChildCount();
                            int nTotalItemCount = layoutManager.getItemCount();
                            int nFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                            // Same rule as the keyword page: page only when no tag request is
                            // pending and fewer items are loaded than the tag total.
                            if (!m_bTagSearchIng && nTotalItemCount < m_totalSearchTagCount) {
                                if (nTotalItemCount - nVisibleItemCount <= (nFirstVisibleItemPosition + 1)) {
                                    // end has been reached
                                    if (dy > 0) {
                                        m_bTagSearchIng = true;
                                        // Advanced before sending. The listener rolls it back if
                                        // the response is empty, fails or leaves the flag set.
                                        m_nTagPage++;
                                        //서버에 데드타리스트 가져옴
                                        Sisun_JSONApiParser.SijakSearckByTag(m_context, ikwHttpUrlConnectionListener,
                                                R.id.searchtag, m_tagSearchList, m_userinfo.getM_Userid(), m_userinfo.getM_UserKey(),
                                                m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nTagPage));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Null when inflation failed or the page number is neither 0 nor 1.
        return m_view;
    }

    /*
     * 해당키워드 관련 글 Page
     * tag = 0
     * 해당해쉬태그 관련 글 Page
     * tag = 1
     * */
    public void SearchKeyword(String strKeyword){
        // Starts a new search on this fragment's page: resets the page index to 0, clears the
        // pending flag and nulls the RecyclerView's tag. The listener then replaces the list
        // instead of appending.
        m_strSearchKeyword = strKeyword;
        if(m_nPageNumber == 0){
            m_nKeywordPage = 0;
            m_bKeywordSearchIng = false;
            // A null tag marks the next response as the first page of a new search.
            m_keywordSearchList.setTag(null);
            Sisun_JSONApiParser.SijakSearckByKeyWord(m_context, ikwHttpUrlConnectionListener,
                    R.id.searchkeyword, m_keywordSearchList, m_userinfo.getM_Userid(), m_userinfo.getM_UserKey(),
                    m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nKeywordPage));
            // The no-result view is hidden while the request runs. The listener shows it again if
            // the first page comes back empty.
            if(m_tvNoSearchKeyword != null)
                m_tvNoSearchKeyword.setVisibility(View.GONE);
        }else{
            m_nTagPage = 0;
            m_bTagSearchIng = false;
            m_tagSearchList.setTag(null);
            Sisun_JSONApiParser.SijakSearckByTag(m_context, ikwHttpUrlConnectionListener,
                    R.id.searchtag, m_tagSearchList,  m_userinfo.getM_Userid(), m_userinfo.getM_UserKey(),
                    m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nTagPage));
            if(m_tvNoSearchTag != null)
                m_tvNoSearchTag.setVisibility(View.GONE);
        }

        // The dialog is shown after the request is sent, and the listener hides it on every
        // outcome, both success and failure.
        SisunApplication.getApp().showProgressDialog(m_context, String.format(getString(R.string.sijak_search), strKeyword));
    }

    /**
     * Shared by both pages' requests. It updates the totals, count label and adapters on success
     * and resets the paging state in every case.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask sender, KWHttpUrlConnection2 kwHttpUrlConnection2) {
            if (kwHttpUrlConnection2.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try {
                    // The response body is read as a map. A failed cast or a missing entry ends up
                    // in the outer catch, which still runs the finally cleanup.
                    Map<String, Object> hashMap = (Map<String, Object>) kwHttpUrlConnection2.getResponseDateToMap();
                    ArrayList<HashMap<String, Object>> lstSijakResult = (ArrayList<HashMap<String, Object>>) hashMap.get("LSTDICRESULT");

                    if (lstSijakResult != null) {
                        // The request kind comes from comparing the connection's tag with the ids
                        // passed to the parser calls: searchkeyword or searchtag.
                        if((int)kwHttpUrlConnection2.getTag() == R.id.searchkeyword) {
                            if (lstSijakResult.size() > 0) {
                                try{
                                    // TOTALCNT is used when present and non-empty, otherwise
                                    // totalcount. If neither parses, the empty catch keeps the
                                    // previous total and leaves the count label as it was.
                                    if (hashMap.containsKey("TOTALCNT") && hashMap.get("TOTALCNT").toString().compareTo("") != 0) {
                                        m_totalSearchKeywordCount = Integer.parseInt(hashMap.get("TOTALCNT").toString());
                                    }else {
                                        m_totalSearchKeywordCount = Integer.parseInt(hashMap.get("totalcount").toString());
                                    }
                                    m_tvSearchCount.setText("시("+m_totalSearchKeywordCount+")");
                                    m_tvSearchCount.setVisibility(View.VISIBLE);
                                }catch (Exception e){

                                }

                                // The RecyclerView handed to the parser comes back as the sender's
                                // tag, so the response updates the list that asked for it.
                                RecyclerView recyclerSijak = (RecyclerView)sender.getTag();
                                SijakSubContentSearchListAdapter m_sisunSearchListAdapter = (SijakSubContentSearchListAdapter)recyclerSijak.getAdapter();
                                // An existing, non-empty adapter is reused. Clearing the flag here
                                // keeps the advanced page index, because the finally block rolls
                                // back only while the flag is set.
                                if(m_sisunSearchListAdapter != null && m_sisunSearchListAdapter.getItemCount() > 0) {
                                    m_bKeywordSearchIng = false;
                                    m_sisunSearchListAdapter.setSearchKeyword(m_strSearchKeyword);
                                    // A null tag means a new search, so the items replace the
                                    // list. Otherwise this is a later page and they are appended.
                                    if(recyclerSijak.getTag() == null) {
                                        m_sisunSearchListAdapter.SetItem(lstSijakResult);
                                        m_sisunSearchListAdapter.notifyDataSetChanged();
                                    }else{
                                        m_sisunSearchListAdapter.AddItem(lstSijakResult);
                                        m_sisunSearchListAdapter.notifyDataSetChanged();
                                    }
                                    // Any non-null tag makes later responses append until
                                    // SearchKeyword nulls it again.
                                    recyclerSijak.setTag("");
                                }else{
                                    // With no adapter, or an empty one, a new adapter is built
                                    // from this page. The flag is not cleared on this path, so the
                                    // finally block steps a scroll-advanced page index back.
                                    recyclerSijak.setTag("");

                                    m_sisunSearchListAdapter = new SijakSubContentSearchListAdapter(m_context, lstSijakResult, "1", null);
                                    m_sisunSearchListAdapter.setSearchKeyword(m_strSearchKeyword);
                                    recyclerSijak.setAdapter(m_sisunSearchListAdapter);
                                }
                            }else{
                                // An empty page shows the no-result view and hides the count. A
                                // response without LSTDICRESULT leaves the list as it was.
                                RecyclerView recyclerSijak = (RecyclerView)sender.getTag();
                                // Only a first-page response empties the adapter and resets the
                                // total to 0. An empty later page keeps the loaded items, and with
                                // the flag still set the page index is rolled back.
                                if(recyclerSijak.getTag() == null) {
                                    m_totalSearchKeywordCount = 0;
                                    SijakSubContentSearchListAdapter m_sisunSearchListAdapter = (SijakSubContentSearchListAdapter)recyclerSijak.getAdapter();
                                    if(m_sisunSearchListAdapter != null) {
                                        m_sisunSearchListAdapter.SetItem(lstSijakResult);
                                        m_sisunSearchListAdapter.notifyDataSetChanged();
                                    }
                                }
                                m_tvNoSearchKeyword.setVisibility(View.VISIBLE);
                                m_tvSearchCount.setVisibility(View.GONE);
                            }
                        }else if((int)kwHttpUrlConnection2.getTag() == R.id.searchtag){
                            if (lstSijakResult.size() > 0) {
                                try{
                                    if (hashMap.containsKey("TOTALCNT") && hashMap.get("TOTALCNT").toString().compareTo("") != 0) {
                                        m_totalSearchTagCount = Integer.parseInt(hashMap.get("TOTALCNT").toString());
                                    }else {
                                        m_totalSearchTagCount = Integer.parseInt(hashMap.get("totalcount").toString());
                                    }
                                    m_tvSearchCount.setText("시("+m_totalSearchTagCount+")");
                                    m_tvSearchCount.setVisibility(View.VISIBLE);
                                }catch (Exception e){

                                }

                                RecyclerView recyclerSijak = (RecyclerView)sender.getTag();
                                SijakSubContentSearchListAdapter m_sisunSearchListAdapter = (SijakSubContentSearchListAdapter)recyclerSijak.getAdapter();
                                if(m_sisunSearchListAdapter != null && m_sisunSearchListAdapter.getItemCount() > 0) {
                                    m_bTagSearchIng = false;
                                    // Tag results carry the term with a leading "#" when passed to
                                    // the adapter, unlike keyword results.
                                    m_sisunSearchListAdapter.setSearchKeyword("#" + m_strSearchKeyword);
                                    if(recyclerSijak.getTag() == null) {
                                        m_sisunSearchListAdapter.SetItem(lstSijakResult);
                                        m_sisunSearchListAdapter.notifyDataSetChanged();
                                    }else{
                                        m_sisunSearchListAdapter.AddItem(lstSijakResult);
                                        m_sisunSearchListAdapter.notifyDataSetChanged();
                                    }
                                    recyclerSijak.setTag("");
                                }else {
                                    recyclerSijak.setTag("");

                                    // Built like the keyword adapter but with "2" in place of "1".
                                    m_sisunSearchListAdapter = new SijakSubContentSearchListAdapter(getContext(), lstSijakResult, "2", null);
                                    m_sisunSearchListAdapter.setSearchKeyword("#" + m_strSearchKeyword);
                                    recyclerSijak.setAdapter(m_sisunSearchListAdapter);
                                }
                            }else{
                                RecyclerView recyclerSijak = (RecyclerView)sender.getTag();
                                // As for keywords, only a new tag search clears the total and the
                                // adapter. An empty later page just shows the no-result view.
                                if(recyclerSijak.getTag() == null) {
                                    m_totalSearchTagCount = 0;
                                    SijakSubContentSearchListAdapter m_sisunSearchListAdapter = (SijakSubContentSearchListAdapter)recyclerSijak.getAdapter();
                                    if(m_sisunSearchListAdapter != null) {
                                        m_sisunSearchListAdapter.SetItem(lstSijakResult);
                                        m_sisunSearchListAdapter.notifyDataSetChanged();
                                    }
                                }
                                m_tvNoSearchTag.setVisibility(View.VISIBLE);
                                m_tvSearchCount.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    SisunApplication.getApp().hideProgressDialog();
                    // Runs after every HTTP 200 response, including failed parsing. A flag still
                    // set means the advanced page index was not used, so it is stepped back.
                    // Example: scrolling moves m_nTagPage from 0 to 1, the page comes back empty,
                    // and it returns to 0. Both flags are then cleared whichever request finished.
                    if (m_bKeywordSearchIng) m_nKeywordPage--;
                    if (m_bTagSearchIng) m_nTagPage--;
                    m_bKeywordSearchIng = false;
                    m_bTagSearchIng = false;
                }
            }else{
                // A non-200 response leaves the lists untouched and does the same cleanup: hides
                // the dialog, rolls back any pending page index and clears both flags.
                SisunApplication.getApp().hideProgressDialog();
                if (m_bKeywordSearchIng) m_nKeywordPage--;
                if (m_bTagSearchIng) m_nTagPage--;
                m_bKeywordSearchIng = false;
                m_bTagSearchIng = false;
            }
        }
    };
}
