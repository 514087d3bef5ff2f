/*
 * Builds one pager page that holds a list loaded from the server: position 0 gets a two-column
 * staggered list under a sort bar that collapses while scrolling down, and position 1 gets the
 * grid its layout declares. Each list asks Sisun_JSONApiParser for pages of m_nVItemCount rows
 * when first shown and again when the user scrolls down near the end. Every request passes this
 * fragment's one listener, which tells the replies apart by tag, updates totals and the last-row
 * id for the next request, and fills or extends the adapter. Page counters and in-flight flags are
 * shared by the scroll listeners, setSortWay and that listener, and a page request whose reply
 * fills nothing rolls its counter back. The position must arrive as an argument, as newInstance
 * sets it, before onCreate reads it.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.GridSpacingItemDecoration;
import com.talvolin.app.sisunapp.Controls.Layouts.AuthorLayout;
import com.talvolin.app.sisunapp.Controls.Layouts.SisunLayout;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakContentListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSeeSubContentListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SijakSeeListFragment extends Fragment
{
    private final String TAG = SijakSeeListFragment.class.getSimpleName();
    private Context m_context;
    /**
     * Argument key under which newInstance stores the pager position that onCreate reads back.
     */
    private static final String KEY_POSITION =  "position";
    /**
     * Pager position: 0 selects the sortable staggered list and 1 the grid; it is -1 if the
     * argument lacks the key.
     */
    private int m_nPageNumber;
    /**
     * Rows per page, sent with every request; a reply with fewer rows marks the end of its list,
     * and the row at index m_nVItemCount-1 of a full reply gives the next last-row id.
     */
    private int m_nVItemCount = 100;
    /**
     * Zero-based page index of the grid list, raised before each next-page request and lowered
     * again if that request fills nothing.
     */
    private int m_nContentPage = 0;
    /**
     * Zero-based page index of the staggered list, handled like the grid's; setSortWay resets it
     * to 0.
     */
    private int m_nSubContentPage = 0;
    /**
     * True while a next-page request for the staggered list is outstanding; it blocks further page
     * requests and makes setSortWay defer its reload.
     */
    private boolean m_bSubIng = false;
    /**
     * Same in-flight guard for the grid list.
     */
    private boolean m_bContentIng = false;
    /**
     * Set when a sort change arrives during a page request; the reply to that request is then
     * dropped and the reload sent afterwards.
     */
    private boolean m_bSortPending = false;
    /**
     * Row totals of each list as the server reports them, or the count actually loaded once a
     * short page arrives; scrolling asks for more only while the adapter holds fewer rows.
     */
    private int m_totalSubCount = 0;
    private int m_totalContentCount = 0;
    private RecyclerView m_contentList = null;
    private RecyclerView m_subContentList = null;
    private View m_likeBtn = null;
    private View m_newestBtn = null;
    private View m_rlSubSortBar = null;
    private View m_rlConSortBar = null;
    private UserInfo m_userInfo = null;
    private String m_strUserEmail = "";
    private String m_strSessionKey = "";
    /**
     * Bound to the Looper of the thread that constructs the fragment; it re-runs setSortWay after
     * the reply callback returns and resets m_flag after a delay.
     */
    private Handler m_handler = new Handler();
    /**
     * "0" sorts by likes and "1" by newest, as the two sort buttons set it.
     */
    private String m_sortway = "0";
    private SisunLayout m_sisunLayout = null;
    private AuthorLayout m_authorLayout = null;
    /**
     * Message of the progress dialog for page requests; it stays empty unless a user is signed in
     * or setSortWay has run.
     */
    private String m_strProgressMsg = "";
    /**
     * Set by the staggered list's scroll-state listener: false while dragging, true while
     * settling.
     */
    boolean m_bState = false;
    boolean m_bProgressing = false;
    /**
     * m_h1 is the sort bar's full height, taken on its first layout; m_h2 is its current height,
     * kept between 0 and m_h1 as scrolling collapses or expands it.
     */
    int m_h1, m_h2;
    /**
     * The sort bar's own layout params, edited in place and set back to resize the bar.
     */
    ViewGroup.LayoutParams params = null;
    /**
     * Makes the sort bar's height be captured only on its first layout pass.
     */
    boolean m_bLayoutChange = false;
    /**
     * Id of the last row of the latest full page of the staggered list, sent with its next page
     * request; it is "-1" until a full page arrives.
     */
    String m_strLastPoemDBID = "-1";
    /**
     * Same last-row id for the grid list.
     */
    String m_strLastPoemsDBID = "-1";
    /**
     * True when the latest scroll changed m_h2, so the sort bar needs resizing.
     */
    boolean m_bStateChange = false;
    /**
     * Current sort bar visibility for toggleMenuView, and whether it may toggle again (false for
     * up to 300 ms after a toggle).
     */
    boolean m_bShow = true;
    boolean m_flag = true;

    /**
     * Creates the fragment for a pager position, passing the position as an argument so that
     * onCreate reads it back after re-creation as well.
     */
    public static SijakSeeListFragment newInstance(int page)
    {
        SijakSeeListFragment fragmentSijakList = new SijakSeeListFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, page);
        fragmentSijakList.setArguments(args);

        return fragmentSijakList;
    }

    /**
     * Returns the int kept in CommonConstants.SIJAK_LIST_MENU for the position; valid positions
     * run from 0 to getCount()-1.
     */
    public static int getTitle(int page)
    {
        return CommonConstants.SIJAK_LIST_MENU[page];
    }

    /**
     * Number of pager pages, one per SIJAK_LIST_MENU entry; onCreateView builds a list only for
     * positions 0 and 1.
     */
    public static int getCount()
    {
        return (CommonConstants.SIJAK_LIST_MENU.length);
    }

    /**
     * Reloads the staggered list from page 0 in the given order; on other positions it only stores
     * the value. Clearing the RecyclerView tag makes the reply handler replace the rows and scroll
     * to the top instead of appending them. The reload passes "-1" as the last-row id, so it does
     * not continue from the previous page.
     */
    public void setSortWay(String sortway)
    {
        this.m_sortway = sortway;

        if(m_nPageNumber == 0)
        {
            this.m_nSubContentPage = 0;
            m_subContentList.setTag(null);
            if(m_sortway.compareTo("0") == 0)
                m_strProgressMsg = (String) getString(R.string.sijak_menu_sort_like) + " " + getString(R.string.sijak_get_content);
            else
                m_strProgressMsg = (String) getString(R.string.sijak_menu_sort_newest) + " " + getString(R.string.sijak_get_content);
            SisunApplication.getApp().showProgressDialog(m_context, m_strProgressMsg);
            // While a next-page request is pending, its reply is dropped and this request is sent
            // after it arrives.
            if(m_bSubIng)
            {
                m_bSortPending = true;
                return;
            }
            Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, R.layout.sijak_item_subcontent_view, m_subContentList, "0", "", m_strUserEmail, m_strSessionKey, "", m_sortway, String.valueOf(m_nVItemCount), String.valueOf(m_nSubContentPage), "-1");
        }
    }

    /**
     * Refreshes the adapter of this fragment's list: 0 means the staggered list and any other
     * value the grid; nothing happens while that list or its adapter is not yet set.
     */
    public void notifyDataSetChanged(int nPageNumber)
    {
        if(nPageNumber == 0)
        {
            if(m_subContentList != null)
            {
                if(m_subContentList.getAdapter() != null)
                    m_subContentList.getAdapter().notifyDataSetChanged();
            }
        }
        else
        {
            if(m_contentList != null)
            {
                if(m_contentList.getAdapter() != null)
                    m_contentList.getAdapter().notifyDataSetChanged();
            }
        }
    }


    /**
     * Reads the signed-in user's id and session key for the requests (both stay empty when no user
     * db id is stored) and the pager position, then opens the loading dialog that the first reply
     * closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = getContext();

        m_nContentPage = 0;
        this.m_nSubContentPage = 0;

        m_userInfo = SisunApplication.getApp().getUserInfo();
        if(m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0)
        {
            m_strUserEmail = m_userInfo.getM_Userid();
            m_strSessionKey = m_userInfo.getM_UserKey();
            m_strProgressMsg = (String) getString(R.string.sijak_get_content);
        }

        m_nPageNumber = getArguments().getInt(KEY_POSITION, -1);

        SisunApplication.getApp().showProgressDialog(m_context, getString(R.string.sijak_get_content), 2);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    /**
     * Builds the list for the stored position and sends its first page request; any other position
     * inflates nothing and returns null. Exceptions are printed, and whatever view was inflated so
     * far is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View pagerView = null;


        try
        {
            if (m_nPageNumber == 0)  // 시작 - 시쓰기 RecyclerView 초기화
            {
                pagerView = inflater.inflate(R.layout.sijak_page_see_content_list, null);

                // Two columns, so findFirstVisibleItemPositions below fills one entry per column.
                final StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                m_likeBtn = (View) pagerView.findViewById(R.id.m_likeBtn);
                // Likes is the starting order, matching m_sortway's default "0".
                m_likeBtn.setSelected(true);
                m_newestBtn = (View) pagerView.findViewById(R.id.m_newestBtn);
                m_rlSubSortBar = (View) pagerView.findViewById(R.id.m_rlSortBar);
                m_rlSubSortBar.setVisibility(View.VISIBLE);

                m_subContentList = (RecyclerView) pagerView.findViewById(R.id.m_recyclerSijak);
                m_subContentList.setHasFixedSize(true);
                m_subContentList.setLayoutManager(layoutManager2);
                m_subContentList.addItemDecoration(new GridSpacingItemDecoration(2, F.dpToPx(m_context, 5), false));

                m_bLayoutChange = false;

                params = m_rlSubSortBar.getLayoutParams();

                // The first layout pass fixes the bar's full height; until then m_h1 and m_h2 are
                // 0, and the scroll code leaves the bar untouched in both directions.
                m_rlSubSortBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (!m_bLayoutChange) {
                            m_bLayoutChange = true;
                            m_h1 = m_h2 = m_rlSubSortBar.getHeight();
                        }
                    }
                });

                m_subContentList.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                            m_bState = false;
                        else if (newState == RecyclerView.SCROLL_STATE_SETTLING)
                            m_bState = true;
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        try
                        {
                            super.onScrolled(recyclerView, dx, dy);

                            int[] arrFirstCompletelyVisibleItem = new int[2];

                            int childCount = recyclerView.getChildCount();
                            int itemCount = layoutManager2.getItemCount();
                            int[] arrFirstVisibleItem = layoutManager2.findFirstVisibleItemPositions(arrFirstCompletelyVisibleItem);

                            // Loads the next page when the rows left beyond the visible ones are
                            // no more than the first visible position plus one, fewer rows than
                            // the total are loaded, no page is in flight and the user scrolls
                            // down. For example, with 100 rows, 12 on screen and the first
                            // column's first visible row at 88, 100 - 12 = 88 <= 89 requests page
                            // 1.
                            if (m_bSubIng == false && itemCount < m_totalSubCount && itemCount - childCount <= (arrFirstVisibleItem[0] + 1))
                            {
                                if (dy > 0)
                                {
                                    m_bSubIng = true;
                                    m_nSubContentPage++;
                                    SisunApplication.getApp().showProgressDialog(m_context, m_strProgressMsg);
                                    Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, R.layout.sijak_item_subcontent_view, m_subContentList, "0", "", m_strUserEmail, m_strSessionKey, "", m_sortway, String.valueOf(m_nVItemCount), String.valueOf(m_nSubContentPage), m_strLastPoemDBID);
                                }
                            }

                            // Collapses the sort bar by the scroll distance when scrolling down
                            // and expands it when scrolling up, clamped to 0..m_h1. With m_h1 =
                            // 120, dy = 30 gives 90, then dy = 100 gives 0, then dy = -50 gives
                            // 50. A dy of 0 takes the expand branch without changing the height.
                            if (dy > 0)
                            {
                                if (m_h2 > 0)
                                {
                                    m_h2 = (m_h2 - dy);
                                    m_bStateChange = true;
                                    m_h2 = (m_h2 >= 0) ? m_h2 : 0;
                                }
                                else
                                {
                                    m_h2 = 0;
                                    m_bStateChange = false;
                                }
                            }
                            else
                            {
                                if (m_h2 < m_h1)
                                {
                                    m_h2 = (m_h2 - dy);
                                    m_bStateChange = true;
                                    m_h2 = (m_h2 > m_h1) ? m_h1 : m_h2;
                                }
                                else
                                {
                                    m_h2 = m_h1;
                                    m_bStateChange = false;
                                }
                            }

                            // Params are set only when the height moved, so a bar that is already
                            // fully collapsed or fully expanded is not laid out again on every
                            // scroll.
                            if (m_bStateChange == true)
                            {
                                params.height = m_h2;
                                m_rlSubSortBar.setLayoutParams(params);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                });

                m_likeBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        m_likeBtn.setSelected(true);
                        m_newestBtn.setSelected(false);
                        // setSortWay reloads even when this order is already selected.
                        setSortWay("0");
                    }
                });

                m_newestBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        m_likeBtn.setSelected(false);
                        m_newestBtn.setSelected(true);
                        setSortWay("1");
                    }
                });

                // First page in the default order; m_strLastPoemDBID is still "-1" for a new
                // fragment.
                Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, R.layout.sijak_item_subcontent_view, m_subContentList, "0", "", m_strUserEmail, m_strSessionKey, "", m_sortway, String.valueOf(m_nVItemCount), String.valueOf(m_nSubContentPage), m_strLastPoemDBID);
            }
            else if (m_nPageNumber == 1)   // 시 - 글 RecyclerView 초기화
            {
                pagerView = inflater.inflate(R.layout.sijak_page_see_content_list, null);

                m_contentList = (RecyclerView) pagerView.findViewById(R.id.m_recyclerSijak);
                m_contentList.setHasFixedSize(true);

                // The grid manager comes from the inflated RecyclerView, so the layout must
                // declare a GridLayoutManager; page 0 replaces it with its own staggered manager.
                // A failed cast lands in the outer catch, and the view is returned without a
                // scroll listener or request.
                final GridLayoutManager layoutManager = (GridLayoutManager) m_contentList.getLayoutManager();

                // Spacing follows the span count the layout declares.
                m_contentList.addItemDecoration(new GridSpacingItemDecoration(layoutManager.getSpanCount(), F.dpToPx(m_context, 12), false));

                m_contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        try {
                            super.onScrolled(recyclerView, dx, dy);

                            int childCont = recyclerView.getChildCount();
                            int itemCount = layoutManager.getItemCount();
                            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                            // Same next-page rule as the staggered list, using the single first
                            // visible position.
                            if (m_bContentIng == false && itemCount < m_totalContentCount && itemCount - childCont <= (firstVisibleItem + 1)) {
                                if (dy > 0) {
                                    m_bContentIng = true;
                                    m_nContentPage++;
                                    SisunApplication.getApp().showProgressDialog(m_context, m_strProgressMsg);
                                    Sisun_JSONApiParser.GetSijakContentList2(m_context, ikwHttpUrlConnectionListener, R.layout.sijak_item_content, m_contentList, "0", "-1", "1", String.valueOf(m_nVItemCount), String.valueOf(m_nContentPage), m_strLastPoemsDBID);
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Sisun_JSONApiParser.GetSijakContentList2(m_context, ikwHttpUrlConnectionListener, R.layout.sijak_item_content, m_contentList, "0", "-1", "1", String.valueOf(m_nVItemCount), String.valueOf(m_nContentPage), m_strLastPoemsDBID);
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pagerView;

    }

    /**
     * Handles the replies for both lists. A connection tag equal to
     * R.layout.sijak_item_subcontent_view marks the staggered list and R.layout.sijak_item_content
     * marks the grid; the RecyclerView to fill is read from the task tag.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 kwHttpUrlConnection2)
        {
            // The reply to a page request overtaken by a sort change is dropped. Clearing
            // m_bSubIng first lets the posted setSortWay send the reload, which uses the latest
            // m_sortway if the buttons were tapped more than once. Returning here also skips the
            // rollback below, so the page index stays at the 0 that setSortWay set.
            if(m_bSortPending && (int) kwHttpUrlConnection2.getTag() == R.layout.sijak_item_subcontent_view)
            {
                m_bSortPending = false;
                m_bSubIng = false;
                SisunApplication.getApp().hideProgressDialog();
                m_handler.post(new Runnable()
                {
                    public void run()
                    {
                        setSortWay(m_sortway);
                    }
                });
                return;
            }

            if(kwHttpUrlConnection2.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                try
                {
                    Map map;
                    ArrayList arrDataList;

                    map = kwHttpUrlConnection2.getResponseDateToMap();
                    // A missing LSTDICRESULT leaves arrDataList null, so the size check below
                    // throws into the catch.
                    arrDataList = (ArrayList) map.get("LSTDICRESULT");

                    // TOTALCNT is preferred, with totalcount used when it is missing or empty; a
                    // missing or non-numeric value throws into the catch, which leaves m_bSubIng
                    // set, so the page is rolled back.
                    if((int) kwHttpUrlConnection2.getTag() == R.layout.sijak_item_subcontent_view)
                    {
                        // 총 등록개수 가져오기
                        if (map.containsKey("TOTALCNT") && map.get("TOTALCNT").toString().compareTo("") != 0)
                            m_totalSubCount = Integer.parseInt(map.get("TOTALCNT").toString());            // Total 개수
                        else
                            m_totalSubCount = Integer.parseInt(map.get("totalcount").toString());        // Total 개수

                        // A short page means the end of the list was reached, so the total is
                        // rebuilt from the page index. For example, on page 2 with 40 rows it
                        // becomes 2 * 100 + 40 = 240, what the adapter holds, so the itemCount
                        // < total check in onScrolled stops asking for more.
                        if(arrDataList.size() < m_nVItemCount)
                            m_totalSubCount = (m_nSubContentPage * m_nVItemCount) + (int) arrDataList.size();
                        else
                            m_strLastPoemDBID = ((HashMap) arrDataList.get(m_nVItemCount-1)).get("id").toString();

                        // A null tag, set by setSortWay, means a reload: the rows replace the old
                        // ones and the list scrolls to the top. Otherwise the rows are appended as
                        // the next page, and the tag is then set to "" so later pages append.
                        RecyclerView recyclerView = (RecyclerView) kwHttpUrlConnection2AsyncTask.getTag();
                        SijakSeeSubContentListAdapter listAdapter = (SijakSeeSubContentListAdapter) recyclerView.getAdapter();
                        // An absent or empty adapter is replaced by a new one holding this reply;
                        // m_bSubIng is cleared only in the branch that fills an existing adapter.
                        if (listAdapter != null && listAdapter.getItemCount() > 0)
                        {
                            m_bSubIng = false;
                            if (recyclerView.getTag() == null)
                            {
                                listAdapter.SetItem(arrDataList);
                                listAdapter.notifyDataSetChanged();
                                recyclerView.smoothScrollToPosition(0);
                            }
                            else
                            {
                                listAdapter.AddItem(arrDataList);
                                listAdapter.notifyDataSetChanged();
                            }

                            recyclerView.setTag("");
                        }
                        else
                        {
                            recyclerView.setTag("");
                            recyclerView.setAdapter(new SijakSeeSubContentListAdapter(getContext(), arrDataList));
                        }
                    }
                    else if((int) kwHttpUrlConnection2.getTag() == R.layout.sijak_item_content)
                    {
                        // 총 등록개수 가져오기
                        if (map.containsKey("TOTALCNT") && map.get("TOTALCNT").toString().compareTo("") != 0)
                            m_totalContentCount = Integer.parseInt(map.get("TOTALCNT").toString());            // Total 개수
                        else
                            m_totalContentCount = Integer.parseInt(map.get("totalcount").toString());        // Total 개수

                        // Same short-page rule as the staggered list, applied to the grid's own
                        // page index and last-row id.
                        if(arrDataList.size() < m_nVItemCount)
                            m_totalContentCount = (m_nContentPage * m_nVItemCount) + (int) arrDataList.size();
                        else
                            m_strLastPoemsDBID = ((HashMap) arrDataList.get(m_nVItemCount-1)).get("id").toString();

                        RecyclerView recyclerView = (RecyclerView) kwHttpUrlConnection2AsyncTask.getTag();
                        SijakContentListAdapter listAdapter = (SijakContentListAdapter) recyclerView.getAdapter();
                        if (listAdapter != null && listAdapter.getItemCount() > 0)
                        {
                            m_bContentIng = false;
                            // The grid's tag is set to "" only when its adapter is created, and
                            // nothing in the grid path clears it, so later replies append.
                            if (recyclerView.getTag() == null)
                            {
                                listAdapter.SetItem(arrDataList);
                                listAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                listAdapter.AddItem(arrDataList);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            recyclerView.setTag("");
                            recyclerView.setAdapter(new SijakContentListAdapter(getContext(), arrDataList));
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // A page request that did not update its list leaves its flag set.
            if((int) kwHttpUrlConnection2.getTag() == R.layout.sijak_item_subcontent_view && m_bSubIng)
            {
                m_bSubIng = false;
                // Undoing the increment from onScrolled lets the next scroll ask for the same page
                // again.
                m_nSubContentPage--;
            }
            else if((int) kwHttpUrlConnection2.getTag() == R.layout.sijak_item_content && m_bContentIng)
            {
                m_bContentIng = false;
                m_nContentPage--;
            }

            // This runs for every reply not dropped above, including non-200 codes and parse failures, so the
            // progress dialog is always closed.
            SisunApplication.getApp().hideProgressDialog();
        }
    };

    /**
     * Slides the staggered list's sort bar out or in when bShow differs from its current state, at
     * most once per 300 ms. A change arriving while m_flag is false is ignored without updating
     * m_bShow, so a later call can still apply it. Each call posts its own reset of m_flag: hide
     * at 0 ms is applied, show at 100 ms is ignored, show at 350 ms is applied.
     */
    protected void toggleMenuView(boolean bShow)
    {

        if (m_bShow != bShow)
        {
            if (m_flag == true)
            {
                m_flag = false;
                m_bShow = bShow;
                if(m_bShow == false)
                {
                    Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_top);
                    m_rlSubSortBar.setAnimation(animation);
                    m_rlSubSortBar.setVisibility(View.GONE);
                }
                else
                {
                    Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_top);
                    m_rlSubSortBar.setAnimation(animation);
                    m_rlSubSortBar.setVisibility(View.VISIBLE);
                }
            }
        }

        m_handler.postDelayed(new Runnable()
        {
            public void run()
            {
                m_flag = true;
            }
        }, 300);

    }

    /**
     * Hands one changed row to the staggered list's adapter at the given position; it does nothing
     * when that list or its adapter is absent, as on the grid page.
     */
    public void updateData(int pos, HashMap<String, Object> map)
    {
        try
        {
            if(m_subContentList != null && m_subContentList.getAdapter() != null)
            {
                SijakSeeSubContentListAdapter listAdapter = (SijakSeeSubContentListAdapter) m_subContentList.getAdapter();
                listAdapter.updateData(pos, map);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
