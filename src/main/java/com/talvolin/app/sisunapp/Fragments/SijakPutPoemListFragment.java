/*
 * Shows one of two paged server lists in a grid, chosen by the position argument: 0 loads the
 * user's put poems and 1 loads the friend list. onCreate reads the logged-in user's id, session
 * key and the position, and onCreateView builds the matching RecyclerView with a paging scroll
 * listener. onResume and SearchKeyword then request page 0 for the current keyword. Every request
 * reports to one shared callback, which picks the list by task id, stores the total count and
 * either replaces or appends the adapter's items. The list's view tag carries that choice: null
 * means replace, and an empty string means append.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.GridSpacingItemDecoration;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakFriendListAdapter;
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

public class SijakPutPoemListFragment extends Fragment {
    private final String TAG = SijakPutPoemListFragment.class.getSimpleName();

    /**
     * Captured in onCreate and used for every request, progress dialog and new poem adapter.
     */
    private Context m_context = null;

    private int m_nVItemCount = 100;        // 한번에 받을 게시물 수.
    private int m_nPutPoemPage = 0;         // 담은시 리스트
    private int m_nFriendPage = 0;          // 친구 리스트
    private boolean m_bPutPoemIng = false;  // 담은시 리스트
    private boolean m_bFriendIng = false;   // 프렌드 리스트
    /**
     * Total poem count, taken from the response or rebuilt from a short page; the scroll listener
     * stops asking for pages once the loaded count reaches it.
     */
    private int m_totalPutPoemCount = 0;
    /**
     * Total friend count, taken only from the response's count field; it bounds paging the same
     * way.
     */
    private int m_totalFriendCount = 0;

    private RecyclerView m_putPoemList = null;
    private RecyclerView m_friendList = null;
    private TextView m_tvNoSearch = null;

    /**
     * Argument key under which newInstance stores the position that onCreate reads back into
     * m_nPageNumber.
     */
    private static final String KEY_POSITION    = "position";
    /**
     * Sent with every request, handed to each adapter and used in the empty message; it stays
     * empty until SearchKeyword sets it.
     */
    private String m_strSearchKeyword           = "";
    /**
     * Set by the callback to the "id" of the last item of the latest full poem page.
     */
    private String m_strLastPutPoemDBID         = "-1";
    private UserInfo m_userInfo                 = null;
    /**
     * Stays empty unless a logged-in user with a non-empty db id exists, so requests then carry
     * empty credentials.
     */
    private String m_strUserId                  = "";
    private String m_strSessionKey              = "";

    private int m_nPageNumber = 0;  // 0번째 : 담은시 리스트, 1번째 : 친구 리스트

    /**
     * Stores the position in the arguments so it is available again when onCreate runs.
     */
    public static SijakPutPoemListFragment newInstance(int position) {
        SijakPutPoemListFragment f = new SijakPutPoemListFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Returns a string resource id from the menu array; the position must be below getCount().
     */
    public static int getTitle(int position){
        return CommonConstants.SIJAK_PUT_LIST_MENU[position];
    }

    public static int getCount(){
        return CommonConstants.SIJAK_PUT_LIST_MENU.length;
    }

    // 현재 페이지의 리스트 어댑터를 새로고침
    public void notifyDataSetChanged(int position){
        // Position 0 selects the poem list and any other value the friend list; the list must
        // already hold an adapter, which only the response callback sets.
        if(position == 0){
            m_putPoemList.getAdapter().notifyDataSetChanged();
        } else {
            m_friendList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_context = getContext();
        m_userInfo = SisunApplication.getApp().getUserInfo();// 로그인 사용자 정보
        // Id and session key are copied only when user info exists and its db id is non-empty.
        if(m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0){
            m_strUserId = m_userInfo.getM_Userid();
            m_strSessionKey = m_userInfo.getM_UserKey();
        }

        // Defaults to -1 when no argument was given, in which case onCreateView builds no list and
        // returns null.
        m_nPageNumber = getArguments().getInt(KEY_POSITION, -1);

        // Opened before the first request; the response callback closes it through
        // hideProgressDialog.
        SisunApplication.getApp().showProgressDialog(m_context, getString(R.string.sijak_get_content), 2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page 0, and the null tag makes the callback replace the rows
        // instead of appending, so returning to the screen does not duplicate items.
        if(m_nPageNumber == 0){

            m_nPutPoemPage = 0;
            m_putPoemList.setTag(null);

            Sisun_JSONApiParser.GetSijakScrapList(m_context, ikwHttpUrlConnectionListener, R.string.sijak_menu_put_poems,
                    m_putPoemList, m_strUserId, m_strSessionKey, m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nPutPoemPage));
        } else {

            m_nFriendPage = 0;
            m_friendList.setTag(null);

            Sisun_JSONApiParser.GetSijakFriend(m_context, ikwHttpUrlConnectionListener, R.string.sijak_menu_friend,
                    m_friendList, m_strUserId, m_strSessionKey, m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nFriendPage));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View widget = null;

        try{

            if(m_nPageNumber == 0){
                widget = inflater.inflate(R.layout.sijak_page_put_poem_friend_list, null);
                m_putPoemList = (RecyclerView)widget.findViewById(R.id.m_recyclerSijak);
                m_tvNoSearch = (TextView)widget.findViewById(R.id.m_tvNoSearch);

                // The layout manager comes from the inflated layout and must be a
                // GridLayoutManager; a failed cast is caught below and the method returns null.
                final GridLayoutManager layoutManager = (GridLayoutManager) m_putPoemList.getLayoutManager();
                m_putPoemList.setHasFixedSize(true);
                m_putPoemList.setLayoutManager(layoutManager);
                // Spacing uses the grid's span count so the decoration matches the column layout.
                m_putPoemList.addItemDecoration(new GridSpacingItemDecoration(
                        layoutManager.getSpanCount(), 12, getResources().getDimensionPixelSize(R.dimen.sijak_20dp), false));

                m_putPoemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // 목록 끝 근처까지 아래로 스크롤되면 다음 페이지를 요청한다.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        try {
                            super.onScrolled(recyclerView, dx, dy);

                            // The visible child count is measured on the recycler, while the
                            // totals come from the grid manager.
                            int nVisibleItemCount   = recyclerView.getChildCount();
                            int nTotalItemCount     = layoutManager.getItemCount();
                            int nFirstVisibleItem   = layoutManager.findFirstVisibleItemPosition();

                            if (m_bPutPoemIng == false) {
                                // Requests more only while fewer items are loaded than the server
                                // total, near the end and scrolling down; e.g. 100 loaded, 12
                                // visible, first visible 88 gives 100 - 12 = 88 <= 89, so page 1
                                // is requested.
                                if ( (nTotalItemCount < m_totalPutPoemCount) && ((nTotalItemCount - nVisibleItemCount) <= (nFirstVisibleItem + 1)) && dy > 0 ) {
                                    // Set before the request so further scroll events do not fire
                                    // duplicate requests while this one is in flight; the callback
                                    // clears it.
                                    m_bPutPoemIng = true;
                                    // Page index advances here; the callback steps it back if the
                                    // response does not update the list.
                                    m_nPutPoemPage += 1;

                                    // The dialog opened for this page request is closed by the
                                    // callback.
                                    SisunApplication.getApp().showProgressDialog(m_context, getString(R.string.sijak_get_content));

                                    Sisun_JSONApiParser.GetSijakScrapList(m_context, ikwHttpUrlConnectionListener, R.string.sijak_menu_put_poems,
                                            m_putPoemList, m_strUserId, m_strSessionKey, m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nPutPoemPage));
                                }
                            }

                        } catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                });

            } else if(m_nPageNumber == 1){
                widget = inflater.inflate(R.layout.sijak_page_put_poem_friend_list, null);
                m_friendList = (RecyclerView)widget.findViewById(R.id.m_recyclerSijak);
                m_tvNoSearch = (TextView)widget.findViewById(R.id.m_tvNoSearch);

                // Same setup as the poem list, but paging uses the friend counters and flag.
                final GridLayoutManager layoutManager = (GridLayoutManager) m_friendList.getLayoutManager();
                m_friendList.setHasFixedSize(true);
                m_friendList.setLayoutManager(layoutManager);
                m_friendList.addItemDecoration(new GridSpacingItemDecoration(
                        layoutManager.getSpanCount(), 12, getResources().getDimensionPixelSize(R.dimen.sijak_20dp), false));

                m_friendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // 목록 끝 근처까지 아래로 스크롤되면 다음 페이지를 요청한다.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        try {
                            super.onScrolled(recyclerView, dx, dy);

                            int nVisibleItemCount   = recyclerView.getChildCount();
                            int nTotalItemCount     = layoutManager.getItemCount();
                            int nFirstVisibleItem   = layoutManager.findFirstVisibleItemPosition();

                            if (m_bFriendIng == false) {
                                // Same trigger rule as the poem list, bounded by the friend total.
                                if ( (nTotalItemCount < m_totalFriendCount) && ((nTotalItemCount - nVisibleItemCount) <= (nFirstVisibleItem + 1)) && dy > 0 ) {
                                    m_bFriendIng = true;
                                    m_nFriendPage += 1;

                                    SisunApplication.getApp().showProgressDialog(m_context, getString(R.string.sijak_get_content));

                                    Sisun_JSONApiParser.GetSijakFriend(m_context, ikwHttpUrlConnectionListener, R.string.sijak_menu_friend,
                                            m_friendList, m_strUserId, m_strSessionKey, m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nFriendPage));
                                }
                            }

                        } catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }

        } catch(Exception e){
            // Any failure while building the view is printed and the method returns whatever view
            // was made, possibly null.
            e.printStackTrace();
        }

        return widget;
    }

    // 검색 키워드 검색
    public void SearchKeyword(String strKeyword){

        // Stored before the request so the callback passes the same keyword to the adapter and the
        // empty message.
        m_strSearchKeyword = strKeyword;

        if(m_nPageNumber == 0){

            m_nPutPoemPage = 0;
            // Null tag makes the callback replace the current rows with the search results.
            m_putPoemList.setTag(null);

            Sisun_JSONApiParser.GetSijakScrapList(m_context, ikwHttpUrlConnectionListener, R.string.sijak_menu_put_poems,
                    m_putPoemList, m_strUserId, m_strSessionKey, m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nPutPoemPage));
        } else {

            m_nFriendPage = 0;
            m_friendList.setTag(null);

            Sisun_JSONApiParser.GetSijakFriend(m_context, ikwHttpUrlConnectionListener, R.string.sijak_menu_friend,
                    m_friendList, m_strUserId, m_strSessionKey, m_strSearchKeyword, String.valueOf(m_nVItemCount), String.valueOf(m_nFriendPage));
        }


        // Opened after the request is issued; the callback's hideProgressDialog closes it.
        SisunApplication.getApp().showProgressDialog(m_context, "검색중...");
    }

    /**
     * Http 프로토콜 콜백 인터페이스<br>
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        /**
         * Http 접속 종료 콜백 함수<br>
         * @param ktTask         (KWHttpUrlConnection2AsyncTask)
         * @param httpConnection (KWHttpUrlConnection2)
         */
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask ktTask, KWHttpUrlConnection2 httpConnection) {
            Map<String, Object> mapResult = null;
            ArrayList<HashMap<String, Object>> arrMap = null;
            // A non-OK response skips parsing but still reaches the flag reset and dialog hide
            // below.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                try {
                    mapResult = (Map<String, Object>) httpConnection.getResponseDateToMap();
                    // Items come under "LSTDICRESULT"; when that key is absent nothing in either
                    // list changes.
                    arrMap = (ArrayList<HashMap<String, Object>>) mapResult.get("LSTDICRESULT");

                    if(arrMap != null){

                        // The tag holds the string resource id passed as the task id, which tells
                        // poem responses from friend responses.
                        int nTaskId = (int) httpConnection.getTag();

                        if(nTaskId == R.string.sijak_menu_put_poems){    // 담은시

                            try {
                                // Prefers a non-empty "TOTALCNT" and otherwise parses
                                // "totalcount"; a missing or non-numeric value throws, is
                                // swallowed by the inner catch, and the old total stays.
                                if (mapResult.containsKey("TOTALCNT") && (mapResult.get("TOTALCNT").toString().compareTo("") != 0)) {
                                    m_totalPutPoemCount = (Integer.parseInt(mapResult.get("TOTALCNT").toString()));
                                } else {
                                    m_totalPutPoemCount = (Integer.parseInt(mapResult.get("totalcount").toString()));
                                }

                                if(arrMap.size() < m_nVItemCount){
                                    // A short page is taken as the last page, so the total is
                                    // rebuilt from the page index. For example, page 2 with 40
                                    // items gives 2 * 100 + 40 = 240, which replaces any server
                                    // total.
                                    m_totalPutPoemCount = (m_nPutPoemPage * m_nVItemCount) + arrMap.size();
                                } else {
                                    // A full page holds exactly m_nVItemCount items, so index
                                    // m_nVItemCount - 1 is its last item.
                                    HashMap<String, Object> mapItem = arrMap.get(m_nVItemCount - 1);
                                    m_strLastPutPoemDBID = mapItem.get("id").toString();
                                }

                            } catch (Exception e) {}

                            // The task tag is cast back to the list view the request was made for.
                            RecyclerView rv = (RecyclerView) ktTask.getTag();
                            SijakSubContentSearchListAdapter adapter = (SijakSubContentSearchListAdapter) rv.getAdapter();

                            // With no adapter or an empty one, a fresh adapter is built from this
                            // page, so a first page that came back empty is rebuilt again next
                            // time.
                            if(adapter == null || adapter.getItemCount() <= 0){
                                // Marks the list so later scroll pages are appended.
                                rv.setTag("");
                                SijakSubContentSearchListAdapter sijakSubContentListAdapter = new SijakSubContentSearchListAdapter(m_context, arrMap, "3", null);
                                sijakSubContentListAdapter.setSearchKeyword(m_strSearchKeyword);
                                rv.setAdapter(sijakSubContentListAdapter);
                            } else {

                                // Clears the loading flag so scrolling can request another page.
                                m_bPutPoemIng = false;
                                adapter.setSearchKeyword(m_strSearchKeyword);
                                // Null tag, set by onResume or SearchKeyword, means a fresh load
                                // that replaces the rows; otherwise the page is appended.
                                if(rv.getTag() == null){
                                    adapter.SetItem(arrMap);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.AddItem(arrMap);
                                    adapter.notifyDataSetChanged();
                                }

                                rv.setTag("");
                            }

                            // Empty-message visibility follows only this response's item count; a
                            // non-blank keyword is prefixed to the message.
                            if(arrMap.size() <= 0){
                                String strTmepKeyword = "";
                                if(m_strSearchKeyword.trim().length() > 0){
                                    strTmepKeyword = m_strSearchKeyword + " 검색어의 ";
                                }

                                m_tvNoSearch.setVisibility(View.VISIBLE);
                                m_tvNoSearch.setText(strTmepKeyword + getString(R.string.sijak_put_nodata));
                            } else {
                                m_tvNoSearch.setVisibility(View.GONE);
                            }

                        } else if(nTaskId == R.string.sijak_menu_friend){ // 친구

                            // Unlike the poem branch there is no inner catch here, so a bad count
                            // field jumps to the outer catch and this list is not updated.
                            if (mapResult.containsKey("TOTALCNT") && (mapResult.get("TOTALCNT").toString().compareTo("") != 0)) {
                                m_totalFriendCount = (Integer.parseInt(mapResult.get("TOTALCNT").toString()));
                            } else {
                                m_totalFriendCount = (Integer.parseInt(mapResult.get("totalcount").toString()));
                            }

                            RecyclerView rv = (RecyclerView) ktTask.getTag();
                            SijakFriendListAdapter adapter = (SijakFriendListAdapter) rv.getAdapter();

                            // Same replace-or-create rule as the poem list, using the friend
                            // adapter.
                            if(adapter == null || adapter.getItemCount() <= 0){
                                rv.setTag("");
                                SijakFriendListAdapter sijakFriendListAdapter = new SijakFriendListAdapter(getContext(), arrMap);
                                sijakFriendListAdapter.setSearchKeyword(m_strSearchKeyword);
                                rv.setAdapter(sijakFriendListAdapter);
                            } else {

                                // Clearing the flag on the append path stops the trailing reset
                                // from stepping the page index back.
                                m_bFriendIng = false;
                                adapter.setSearchKeyword(m_strSearchKeyword);
                                // Null tag means replace after a reload or search; an empty tag
                                // means append.
                                if(rv.getTag() == null){
                                    adapter.SetItem(arrMap);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.AddItem(arrMap);
                                    adapter.notifyDataSetChanged();
                                }

                                rv.setTag("");
                            }

                            // Friend list uses its own no-data string with the same keyword
                            // prefix.
                            if(arrMap.size() <= 0){
                                String strTmepKeyword = "";
                                if(m_strSearchKeyword.trim().length() > 0){
                                    strTmepKeyword = m_strSearchKeyword + " 검색어의 ";
                                }

                                m_tvNoSearch.setVisibility(View.VISIBLE);
                                m_tvNoSearch.setText(strTmepKeyword + getString(R.string.sijak_friend_nodata));
                            } else {
                                m_tvNoSearch.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Parsing or cast failures are printed; the flag reset and dialog hide below
                    // still run.
                    e.printStackTrace();
                }
            }

            // A page request that did not update its list leaves its loading flag set. Clear it and
            // step the page index back so scrolling requests that page again.
            if (m_bPutPoemIng) {
                m_bPutPoemIng = false;
                m_nPutPoemPage -= 1;
            }
            if (m_bFriendIng) {
                m_bFriendIng = false;
                m_nFriendPage -= 1;
            }

            // Runs on every path, closing the dialog opened by onCreate, scrolling or a search.
            SisunApplication.getApp().hideProgressDialog();
        }
    };
}
