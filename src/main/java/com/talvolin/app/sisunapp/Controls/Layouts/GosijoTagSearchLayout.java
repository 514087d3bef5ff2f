/*
 * Runs a tag-based search screen. It asks the server for keyword categories, lays out each
 * category's tags as wrapped rows of clickable chips, and mirrors every selected chip into a
 * horizontally scrolling bottom bar. Opening the search joins the selected tag ids with semicolons
 * and passes them to SearchSend. One shared response listener both builds the tag categories and
 * fills the result list. Result pages pile up in m_originalData in server order; each time, they
 * are copied into m_sortData, sorted by the current key and direction, and shown through an
 * adapter. Scrolling to the end of an unlocked list requests the next page, and CancelPrevTask,
 * AddTask and RemoveTask track only one request task at a time.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.OrderingByKoreanNumbuerEnglishSpecial;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.GosijoSearchActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunAdapter.GosijoSearchContentAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SearchPoemAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, item-click and scroll listener. onClick dispatches on the clicked
 * view's id, so a view wired with setOnClickListener(this) whose id is not one of the handled ids
 * gets no response.
 */
public class GosijoTagSearchLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
    public static String TAG = "GosijoTagSearchLayout";

    /**
     * Both widths are recomputed on every getKeywordType call, from the category frame's left and
     * right margins and the screen width in pixels.
     */
    private int m_nWidth = 0;
    private int m_nBaseMargin = 0;

    /**
     * Sort key read by the DoSort comparator: "0" title, "1" author then title, "2" both_match
     * count, "3" publish date string, "4" hit count. It is replaced by the tag of the clicked sort
     * radio button.
     */
    private String m_strSearchSort = "0";
    /**
     * When true, the comparator's normalized result is negated. Only DoSort(boolean) sets it.
     */
    private boolean m_bInverseOrder = false;
    /**
     * The sorted copy that the adapters display. It is always rebuilt from m_originalData before
     * sorting, so the server order in m_originalData is never disturbed.
     */
    private ArrayList m_sortData = new ArrayList();
    /**
     * Every page received for the current search, kept in server order. It is cleared whenever a
     * new search is built.
     */
    private List<Map<String, Object>> m_originalData = new ArrayList<>();

    /**
     * The most recently started search task. It is only read or written inside the synchronized
     * task methods.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev = null;

    /**
     * Semicolon-joined tag ids of the current search. Next-page requests reuse it, so it must be
     * non-null before paging can run.
     */
    private StringBuffer m_sbSelectSearch = null;

    private GosijoSearchContentAdapter m_adapter = null;

    /**
     * Set in onScroll and consumed in onScrollStateChanged, so a page is requested only once
     * scrolling has stopped at the end.
     */
    private boolean m_lastitemVisibleFlag = false;

    /**
     * Starts true so no paging happens before the first page arrives. It goes true again when a
     * page request is sent and false only after a non-empty page has been pushed to the list on
     * the UI thread.
     */
    private boolean m_LockListView = true;
    /**
     * Server total from the last search response, -1 before any. Paging stops once the list's item
     * count equals it.
     */
    private int m_nTotalItemCount = -1;
    /**
     * Zero-based page number sent with each search. A new search resets it to 0, and it is
     * incremented before each next-page request.
     */
    private int n_PageIndex = 0;

    /**
     * Maximum number of tag rows shown per category before the remaining tags go behind the more
     * button. It is read from resources in onCreate.
     */
    int m_nlistCount = 0;
    /**
     * Page size sent with every search request, as a string.
     */
    int m_nCountByPage = 10000;

    /**
     * Delays the hiding of views by 300 ms after a slide-out animation starts.
     */
    private Handler m_hanlder = new Handler();

    /**
     * Lets only the first category block receive the MATCH_PARENT parameters with a top margin.
     */
    private boolean m_bFirst = true;

    /**
     * The same object as m_context. The cast throws if the context is not a GosijoSearchActivity.
     */
    private GosijoSearchActivity m_activity;
    public View m_contentView;
    private Context m_context;

    private HorizontalScrollView m_svSearchWord; //하단 키프드
    private View m_ivSearch; //하단 키프드의 검색 아이콘
    private View m_ivListClose;
    private View m_flSearchResult;      //검색결과 레이아웃
    private View m_bottomView; //하단 키프드레이아웃
    private View m_tvEmptyMsg;

    private LinearLayout m_bottomBar;
    private LinearLayout m_root;
    private ListView m_lvSelectedSearch;
    private InputMethodManager m_imm;
    private RadioGroup m_rgSort;

    /**
     * Maps keyword text to the selected category chip view. That chip's tag holds its data map,
     * whose "id" goes into the search string. Two chips with the same keyword text share one
     * entry, and the later put replaces the earlier.
     */
    private Map<String, Object> m_selectdKeyword; //선택된 키워드
    private McFontTextView m_tvTotalCount;          //내용 갯수
    private View m_ivSearchClose; //하단 검색레이아웃의 닫기 아이콘

    /**
     * onCreate runs immediately, so contentView must already contain every id it looks up.
     */
    public GosijoTagSearchLayout(Context context, View contentView) {
        m_context = context;
        m_contentView = contentView;
        m_activity = (GosijoSearchActivity) context;

        onCreate();
    }

    /**
     * Looks up the views, hides the bottom bar and the result panel, registers listeners, and
     * starts the tag-list request whose response builds the categories. Any exception is only
     * printed.
     */
    protected void onCreate()
    {
        try {
            m_root = (LinearLayout) m_contentView.findViewById(R.id.m_llSelectedViewTool);
            m_bottomBar = (LinearLayout) m_contentView.findViewById(R.id.m_bottomBar);
            m_bottomView = m_contentView.findViewById(R.id.m_bottomView);
            m_tvEmptyMsg = m_contentView.findViewById(R.id.m_tvEmptyMsg);
            m_bottomView.setVisibility(View.GONE);

            m_svSearchWord = (HorizontalScrollView) m_contentView.findViewById(R.id.m_svSearchWord);
            m_ivSearch = (View) m_contentView.findViewById(R.id.m_ivSearch);
            m_ivListClose = (View) m_contentView.findViewById(R.id.m_ivListClose);
            m_flSearchResult = m_contentView.findViewById(R.id.m_flSearchResult);
            m_lvSelectedSearch = (ListView) m_contentView.findViewById(R.id.m_lvSelectedSearch);
            m_tvTotalCount = (McFontTextView) m_contentView.findViewById(R.id.m_tvTotalCount); //총검색결과
            m_ivSearchClose = (View) m_contentView.findViewById(R.id.m_ivSearchClose); //하단 키프드 레이아웃의 닫기

            // The result panel stays hidden until the search icon is tapped.
            m_flSearchResult.setVisibility(View.GONE);

            m_ivSearch.setOnClickListener(this);
            m_ivListClose.setOnClickListener(this);
            m_ivSearchClose.setOnClickListener(this);

            //#목록
            Sisun_JSONApiParser.GetGosijoTagList(m_context, ikwHttpUrlConnectionListener);

            //선택한 태그 목록
            m_selectdKeyword = new HashMap<>();
            //원본 데이터 목록
            m_originalData = new ArrayList<>();

            // Row taps open the reader, and scroll events drive paging.
            m_lvSelectedSearch.setOnItemClickListener(this);
            m_lvSelectedSearch.setOnScrollListener(this);
            // m_bFirst is reset so the first category built from the coming tag-list response gets
            // the top-margin parameters.
            m_nlistCount = m_context.getResources().getInteger(R.integer.tag_view_line_count);
            m_bFirst = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the reader for the tapped row, passing the data map that the adapter stored on the row
     * view under R.id.data, with poemstype "2" and an empty type. Any exception is swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            HashMap info = (HashMap) view.getTag(R.id.data);
            Intent i = new Intent(m_context, SisunReaderActivity_1.class);
            i.putExtra("type", "");
            i.putExtra("result", info);
            i.putExtra("poemstype", "2");
            view.getContext().startActivity(i);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Decides whether a next page is due: the list is non-empty, the last visible position reaches
     * the end, the loaded count differs from the server total, and no request is pending.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Example: 10 rows loaded, first visible 6 and 4 visible gives 6 + 4 >= 10; with a
            // server total of 25 and the list unlocked, the flag becomes true.
            m_lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount) && (m_nTotalItemCount != totalItemCount) && (m_LockListView == false);
        }
        catch (Exception e){
        }
    }

    /**
     * Fires paging only when scrolling settles to idle with the flag set. It also refreshes the
     * adapter on every idle state. Exceptions, such as a null adapter before the first search, are
     * swallowed.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        try
        {
            if (scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag == true)
            {
                Log.d(TAG, "DoGetList S: " + m_adapter.getCount());

                // The page index is bumped and the list locked before sending, so the request
                // carries the next page and later idle events cannot send it again.
                n_PageIndex++;
                m_LockListView = true;

                // Reuses the id string of the search that is already showing, so only the page
                // index differs from the previous request.
                SearchSend(m_sbSelectSearch.toString());
            }

            if(scrollState == SCROLL_STATE_IDLE)
            {
                m_adapter.notifyDataSetChanged();
            }

        }
        catch (Exception e)
        {
        }
    }

    //제목
    private ViewGroup initSearchType(String strTitle) {
        // Inflated without a parent, so the XML root's layout parameters are not applied. The view
        // receives parameters only from initTagSetting or from addView.
        ViewGroup resultView = (ViewGroup) LayoutInflater.from(m_context).inflate(R.layout.item_search_tag_type, null);

        McFontTextView view = (McFontTextView) resultView.findViewById(R.id.m_tvSearchTypeName);
        view.setText(strTitle);

        return resultView;
    }

    //(한줄)키워드 그룹
    private LinearLayout getLinearLayout() {
        // One horizontal row of chips. getKeywordType starts a fresh one each time the running
        // width overflows.
        LinearLayout layout = new LinearLayout(m_context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    //키워드 단위 버튼
    private McFontTextView getTextView(String strData) {
        McFontTextView resultView = null;
        try {
            // Returns null if inflation or casting fails, because the exception is swallowed.
            resultView = (McFontTextView) LayoutInflater.from(m_context).inflate(R.layout.item_search_tag, null);
            resultView.setText(strData);
            // measure(0, 0) uses an unspecified spec, so getMeasuredWidth afterwards gives the
            // chip's natural width, which the row wrapping in getKeywordType relies on.
            resultView.measure(0, 0);

            //간격
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are 1dp horizontally and 3dp vertically, converted to pixels.
            int nDP2 = (int) SisunApplication.getApp().DP2PX(1);
            int nDP5 = (int) SisunApplication.getApp().DP2PX(3);
            params.setMargins(nDP2, nDP5, nDP2, nDP5);
            resultView.setLayoutParams(params);
        }
        catch (Exception e)
        {
        }

        return resultView;
    }

    /**
     * Builds one category: its title block, the first batch of chips starting at index 0, and then
     * the block appended to m_root. info is expected to carry a "desc" string and a keyword list
     * under "r". On any exception the block is not added and the trace is printed.
     */
    private void initTagSetting(Map<String, Object> info)
    {
        try
        {
            String descname = JSONConvert.getValue(info, "desc"); //카테고리명
            List<Map<String, Object>> rowdata = (List) info.get("r"); //키워드

            //제목
            ViewGroup view = initSearchType(descname.trim());

            //해시태그 설정
            getKeywordType(view, 0, rowdata);

            // Only the first category block gets the top margin. Later blocks keep whatever
            // parameters addView supplies.
            if(m_bFirst)
            {
                m_bFirst = false;

                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParam.topMargin = m_context.getResources().getDimensionPixelSize(R.dimen.search_tag_title_margin_size);
                view.setLayoutParams(layoutParam);
            }

            m_root.addView(view);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the more button, opening the search, closing the bottom bar, closing the results,
     * and the five sort buttons, each chosen by view id.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.m_ivExView) { //확장
            // The three tags were set in getKeywordType: the index where the previous batch
            // stopped, the category view and the full keyword list. Passing the index as Skipcount
            // continues from that tag.
            int cnt = Integer.parseInt(v.getTag(R.id.keywordcount).toString());
            getKeywordType((LinearLayout) v.getTag(R.id.keywordtool), cnt, (List) v.getTag(R.id.keyworddata));
        }
        else if (v.getId() == R.id.m_ivSearch) { //하단 검색 열기

            //하단 검색 선택된 아이템
            try {
                // The list, the server-order data and the page index are cleared so the new search
                // starts at page 0 with an empty list.
                m_tvTotalCount.setText("0");

                //목록 컨텐츠 초기화
                if (m_adapter != null)
                {
                    m_adapter.clear();
                    m_lvSelectedSearch.deferNotifyDataSetChanged();
                }

                //검색 리스트 내용 초기화
                m_originalData.clear();
                n_PageIndex = 0;

                m_ivSearch.setVisibility(View.GONE);
                m_ivListClose.setVisibility(View.VISIBLE);

                //검색단어 만들기
                m_sbSelectSearch = null;

                m_tvEmptyMsg.setVisibility(View.GONE);

                // Joins the selected chips' ids with ";", for example ids 12 and 7 give "12;7".
                // Order follows HashMap iteration, not the order of selection.
                Iterator<String> keys = m_selectdKeyword.keySet().iterator();
                while (keys.hasNext())
                {
                    String key = keys.next();

                    McFontTextView tvKeyword = (McFontTextView) m_selectdKeyword.get(key);
                    Map<String, Object> button_info = (Map<String, Object>) tvKeyword.getTag();

                    if(m_sbSelectSearch == null)
                    {
                        m_sbSelectSearch = new StringBuffer();
                        m_sbSelectSearch.append(button_info.get("id"));
                    }
                    else
                    {
                        m_sbSelectSearch.append(";");
                        m_sbSelectSearch.append(button_info.get("id"));
                    }
                }

                // With nothing selected the buffer is still null, so this throws and the catch
                // only swaps the icons; no request is sent.
                String strWord = m_sbSelectSearch.toString();

                // Drops the tracked task so that only the task created by SearchSend is held in
                // m_taskPrev.
                CancelPrevTask();

                SearchSend(strWord); //태그로 검색하기

                //애니매이션 시작 하단키패드 열기
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                m_bottomView.startAnimation(animation);

                m_flSearchResult.setVisibility(View.VISIBLE); //감시창 뷰 오픈
            } catch (Exception e) {
                m_ivSearch.setVisibility(View.GONE);
                m_ivListClose.setVisibility(View.VISIBLE);
            }
        }
        else if (v.getId() == R.id.m_ivSearchClose) //하단 검색 닫기.
        {
            try {
                //애니매이션 시작 하단키패드 닫기
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_bottomView.startAnimation(animation);

                // The bottom bar is hidden and its chips removed at once, while the 300 ms
                // runnable restores the icons and hides the results after the slide-out has
                // started.
                m_bottomView.setVisibility(View.GONE);
                m_bottomBar.removeAllViews();

                m_hanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ivSearch.setVisibility(View.VISIBLE);
                        m_ivListClose.setVisibility(View.GONE);
                        m_flSearchResult.setVisibility(View.GONE);
                    }
                }, 300);

                Iterator<String> keys = m_selectdKeyword.keySet().iterator();
                while (keys.hasNext())
                {
                    String key = keys.next();

                    McFontTextView tvKeyword = (McFontTextView) m_selectdKeyword.get(key);
                    // Every category chip is deselected before the map is cleared, so the category
                    // list and the selection state stay in step.
                    tvKeyword.setSelected(false);
                }

                m_selectdKeyword.clear();
            }
            catch (Exception e)
            {
                m_ivSearch.setVisibility(View.VISIBLE);
                m_ivListClose.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.m_ivListClose) { //검색결과 닫기
            try {
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_bottomView.startAnimation(animation);

                // Only the result panel is hidden, after 300 ms. The bottom view's visibility is
                // not changed here, so the selected tags and the bar survive for the next search.
                m_ivSearch.setVisibility(View.VISIBLE);
                m_ivListClose.setVisibility(View.GONE);

                m_hanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_flSearchResult.setVisibility(View.GONE);
                    }
                }, 300);

            } catch (Exception e) {
                m_ivSearch.setVisibility(View.VISIBLE);
                m_ivListClose.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.m_rbHit ||
                v.getId() == R.id.m_rbTitle ||
                v.getId() == R.id.m_rbAuthor ||
                v.getId() == R.id.m_rbDefault ||
                v.getId() == R.id.m_rbPublishDate) //정렬
        {
            try {
                // Sorting runs synchronously between showing and hiding the progress dialog.
                SisunApplication.getApp().showProgressDialog(m_context, "정렬중...");

                // The clicked button's tag must be one of "0" to "4" to select a comparator
                // branch.
                m_strSearchSort = v.getTag().toString();

                //정렬
                m_sortData.clear();
                // The sort always starts from a fresh copy of the server-order data, so switching
                // keys never compounds earlier sorts.
                m_sortData.addAll(m_originalData);
                DoSort(m_sortData);

                // A new adapter over the sorted list replaces m_adapter, so later paging notifies
                // this adapter.
                m_adapter = new GosijoSearchContentAdapter(m_context, R.layout.gosijo_item_title_index, m_sortData);
                m_lvSelectedSearch.setAdapter(m_adapter);

                SisunApplication.getApp().hideProgressDialog();
            }
            catch (Exception e){
                SisunApplication.getApp().hideProgressDialog();
            }
        }
    }

    /**
     * Closes the result panel exactly as a tap on the list-close icon would.
     */
    public void searchResultClose()
    {
        onClick(m_ivListClose);
    }

    /**
     * True while the result panel is shown, including the 300 ms before a delayed close hides it.
     */
    public boolean isSearchResultVISIBLE()
    {
        return (m_flSearchResult.getVisibility() == View.VISIBLE);
    }

    /**
     * Closes the bottom bar and clears all selections, exactly as a tap on its close icon would.
     */
    public void searchBottomBarClose()
    {
        onClick(m_ivSearchClose);
    }

    public boolean isSearchBarVISIBLE()
    {
        return (m_bottomView.getVisibility() == View.VISIBLE);
    }

    //이전작업취소
    protected synchronized void CancelPrevTask()
    {
        try
        {
            if (m_taskPrev != null) {
                m_taskPrev.cancel(true);
            }
        }
        catch(Exception e)
        {

        }
        finally {
            m_taskPrev = null;
        }
    }

    //이전작업추가
    protected synchronized void AddTask(KWHttpUrlConnection2AsyncTask task)
    {
        // Called by SearchSend before the task starts, so the response can match it in RemoveTask.
        m_taskPrev = task;
    }

    //이전작업삭제
    protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task)
    {
        // Clears only when the finished task is the tracked one, so a late response from an older
        // or unrelated request does not forget a newer search.
        if (m_taskPrev == task)
        {
            m_taskPrev = null;
        }
    }

    //정렬하기
    public void DoSort(boolean bInverseOrder) {

        m_bInverseOrder = bInverseOrder;

        m_sortData.clear();
        m_sortData.addAll(m_originalData);

        DoSort(m_sortData);

        SearchPoemAdapter arradapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
        m_lvSelectedSearch.setAdapter(arradapter);
    }

    /**
     * Sorts the list in place on the calling thread. An exception, such as a non-numeric
     * both_match or hit value, is printed and the method returns normally.
     */
    public void DoSort(ArrayList targetArray)
    {
        try {
            Collections.sort(targetArray, new Comparator<Map<String, Object>>() {

                // nRet belongs to the comparator object, not to one call, so a sort key outside
                // "0" to "4" returns the value left by the previous comparison, starting at -1.
                int nRet = -1;

                @Override
                public int compare(Map<String, Object> p1, Map<String, Object> p2) {
                    //정렬 : 제목순, 필자명순, 작품수많은순, 공개일순, 인기도등

                    if (m_strSearchSort.compareTo("0") == 0) {
                        String strTitle1 = (String) p1.get("sk_title");
                        String strTitle2 = (String) p2.get("sk_title");

                        // Missing titles become empty strings before comparison.
                        strTitle1 = (strTitle1 != null) ? strTitle1.trim() : "";
                        strTitle2 = (strTitle2 != null) ? strTitle2.trim() : "";

                        nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitle1, strTitle2);
                    } else if (m_strSearchSort.compareTo("1") == 0) {
                        String strAuthor1 = (String) p1.get("content_author");
                        String strAuthor2 = (String) p2.get("content_author");

                        strAuthor1 = (strAuthor1 != null) ? strAuthor1.trim() : "";
                        strAuthor2 = (strAuthor2 != null) ? strAuthor2.trim() : "";

                        nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strAuthor1, strAuthor2);

                        // Entries by the same author are ordered by title.
                        if(nRet == 0)
                        {
                            String strTitle1 = (String) p1.get("sk_title");
                            String strTitle2 = (String) p2.get("sk_title");

                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitle1, strTitle2);
                        }
                    } else if (m_strSearchSort.compareTo("2") == 0) {
                        String strBoth1 = (String) p1.get("both_match");
                        String strBoth2 = (String) p2.get("both_match");

                        strBoth1 = (strBoth1 != null) ? strBoth1.trim() : "";
                        strBoth2 = (strBoth2 != null) ? strBoth2.trim() : "";

                        // Example: both_match "3" against a missing value gives 3 and 0, and nRet
                        // = 0 - 3 = -3, so with normal direction the entry with more matches comes
                        // first.
                        int nBothMatch1 = (strBoth1.trim().length() > 0) ? Integer.parseInt(strBoth1) : 0; //같은 키워드가 2개 이상
                        int nBothMatch2 = (strBoth2.trim().length() > 0) ? Integer.parseInt(strBoth2) : 0; //같은 키워드가 2개 이상

                        nRet = nBothMatch2 - nBothMatch1;

                        if(nRet == 0)
                        {
                            String strTitle1 = (String) p1.get("sk_title");
                            String strTitle2 = (String) p2.get("sk_title");

                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitle1, strTitle2);
                        }
                    } else if (m_strSearchSort.compareTo("3") == 0) {
                        String strDate1 = (String) p1.get("content_publish_date");
                        String strDate2 = (String) p2.get("content_publish_date");

                        strDate1 = (strDate1 != null) ? strDate1.trim() : "";
                        strDate2 = (strDate2 != null) ? strDate2.trim() : "";

                        // A plain string comparison, which orders chronologically only when every
                        // date string shares the same zero-padded, year-first layout.
                        nRet = strDate1.compareTo(strDate2);
                    } else if (m_strSearchSort.compareTo("4") == 0) {
                        String strHit1 = (String) p1.get("hit");
                        String strHit2 = (String) p2.get("hit");

                        strHit1 = (strHit1 != null) ? strHit1.trim() : "";
                        strHit2 = (strHit2 != null) ? strHit2.trim() : "";

                        // compareTo("") > 0 holds for any non-empty string. Example: hits "120"
                        // and "45" give 45 - 120 = -75, so the more-viewed entry sorts first in
                        // normal direction.
                        int nHit1 = (strHit1.trim().compareTo("") > 0) ? Integer.parseInt(strHit1) : 0;
                        int nHit2 = (strHit2.trim().compareTo("") > 0) ? Integer.parseInt(strHit2) : 0;

                        nRet = nHit2 - nHit1;

                        if(nRet == 0)
                        {
                            String strTitle1 = (String) p1.get("sk_title");
                            String strTitle2 = (String) p2.get("sk_title");

                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitle1, strTitle2);
                        }
                    }

                    // The result is normalized to -1, 0 or 1 and negated when inverted; ties stay
                    // 0 either way.
                    if (m_bInverseOrder == false) //오름차순
                    {
                        if (nRet > 0) //자리교환
                        {
                            nRet = 1;
                        } else if (nRet < 0) //그대로.
                        {
                            nRet = -1;
                        }
                    } else {
                        if (nRet > 0) //자리교환
                        {
                            nRet = -1;
                        } else if (nRet < 0) //그대로.
                        {
                            nRet = 1;
                        }
                    }

                    return nRet;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    //키워드 찍기
    private void getKeywordType(View viewItem, int Skipcount, List<Map<String, Object>> result)
    {
        // Adds up to 20 chips starting at Skipcount and wraps them into rows whose running width
        // stays below the screen width minus the frame margins. It stops once m_nlistCount rows
        // have been started, and shows the more button with the resume index when chips remain.
        // Each more click appends its rows under the same m_llSearchItems.
        try {

            int size = result.size();

            int nTagLine = 20; //한번에 표시할 태그 개수

            // Example: 45 keywords and Skipcount 20 give an end of 40; Skipcount 40 gives 45.
            size = (result.size() <= (Skipcount + nTagLine)) ? result.size() : (Skipcount + nTagLine);

            View view_more = viewItem.findViewById(R.id.m_ivExView);
            // The same more view is wired to this class on every call, so its clicks arrive in
            // onClick.
            view_more.setOnClickListener(this);

            LinearLayout viewCenter = (LinearLayout) viewItem.findViewById(R.id.m_llSearchItems);

            LinearLayout.LayoutParams lineLayoutParms = (LinearLayout.LayoutParams) ((LinearLayout) viewItem.findViewById(R.id.m_llFrame)).getLayoutParams();

            LinearLayout lineLayout = getLinearLayout();

            //전체의 좌우간격
            m_nBaseMargin = lineLayoutParms.leftMargin + lineLayoutParms.rightMargin;
            // The available width is the full screen width less the frame's side margins,
            // recomputed per call.
            m_nWidth = SisunApplication.getApp().getDisplayMetrics().widthPixels - m_nBaseMargin;

            int nTotalWidth = 0;
            int nLine = 0;
            for (int i = Skipcount; i < size; i++) {
                Map<String, Object> info = result.get(i);

                McFontTextView view = getTextView("#" + JSONConvert.getValue(info, "keyword"));
                int nDP = (int) SisunApplication.getApp().DP2PX(1);

                view.setTag(info);

                // Each chip counts its measured width plus 1dp toward the row total.
                int nCurWidth = view.getMeasuredWidth() + nDP;

                //클릭 이벤트 리스너
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //선택한 키워드 설정하기
                        Map<String, Object> info = (Map<String, Object>) v.getTag();
                        // Each tap toggles the chip: a selected chip is deselected and vice versa.
                        keyWord((McFontTextView) v, info, !v.isSelected());

                    }
                });

                nTotalWidth += nCurWidth;

                //현재 줄에 들어가면 추가, 넘치면 새 줄로
                if(m_nWidth > nTotalWidth)
                {
                    lineLayout.addView(view);
                }
                else {

                    viewCenter.addView(lineLayout);

                    // A new row starts its total at the base margin plus the chip, while the first
                    // row starts at 0. Example: 32 px of margins and a 100 px chip give 132.
                    nTotalWidth = m_nBaseMargin + nCurWidth; //기본 간격 + 새 줄 첫 키워드 폭

                    lineLayout = getLinearLayout(); //새로운 라인 추가. 1번째 초기값 포함.
                    lineLayout.addView(view);

                    nLine++;

                    //표시 줄 수를 넘으면 이후 키워드는 더보기로
                    if (nLine >= m_nlistCount) {
                        // Example with m_nlistCount 3: the third overflow attaches the third row
                        // and reaches nLine 3. The chip just placed on the unattached new row is
                        // discarded, and the more button resumes at its index i.
                        lineLayout.removeAllViews();
                        size = i;
                        break;
                    }
                }
            }

            // After the break the row is empty, so nothing further is attached.
            if (lineLayout.getChildCount() > 0) {
                viewCenter.addView(lineLayout);
            }

            // The end differs from the list size when either the 20-chip batch limit or the row
            // limit cut the loop short.
            if (size != result.size()) {
                view_more.setVisibility(View.VISIBLE);
                view_more.setTag(R.id.keywordcount, size);
                view_more.setTag(R.id.keywordtool, viewItem);
                view_more.setTag(R.id.keyworddata, result);
            } else {
                view_more.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    //선택한 단어 찍기.
    private void keyWord(McFontTextView view, Map<String, Object> info, boolean bSelect)
    {
        // Keeps the chip's selected state, m_selectdKeyword and the bottom-bar copies in step.
        // Bottom-bar chips are comma-separated: adding one gives the previous last chip a trailing
        // comma, and removing one strips commas from the new last chip. Example: "#a" and "#b",
        // then adding c gives "#a", "#b," and "#c".
        try {
            view.setSelected(bSelect);

            // The map key is the raw keyword text without the "#" prefix.
            String key = info.get("keyword").toString();

            if (bSelect) {

                view.setTag(info);
                m_selectdKeyword.put(key, view); // 배열객체 추가.

                McFontTextView textView = getTextView(key);
                textView.setTextColor(ContextCompat.getColor(m_context, android.R.color.white));
                textView.setText("#" + textView.getText());
                // The bottom chip's tag points at the category chip, and the category chip's
                // bottomkey tag points back. This two-way link lets either side remove the pair.
                textView.setTag(view); //선택한 객체
                view.setTag(R.id.bottomkey, textView);

                //삭제용.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Recovers the map key from the category chip's "#keyword" text by
                        // dropping "#".
                        McFontTextView view1 = (McFontTextView) v.getTag();
                        String key = view1.getText().toString().replace("#", "");
                        m_selectdKeyword.remove(key);
                        view1.setSelected(false);

                        ((ViewGroup) v.getParent()).removeView(v);
                        int nLast = m_bottomBar.getChildCount();
                        if (nLast > 0) {
                            McFontTextView viewLast = (McFontTextView) m_bottomBar.getChildAt(nLast - 1); //마지막 태그
                            viewLast.setText(viewLast.getText().toString().replace(",", ""));
                        }

                        // With no selections left, both the results and the bar are hidden.
                        // Otherwise an open result panel is re-searched with the remaining tags.
                        if (m_selectdKeyword.size() <= 0) {
                            m_flSearchResult.setVisibility(View.GONE);
                            m_bottomView.setVisibility(View.GONE);
                        } else {
                            //해시태그
                            if (m_flSearchResult.getVisibility() == View.VISIBLE) {
                                reTagSearch();
                            }
                        }
                    }
                });

                int nCount = m_bottomBar.getChildCount();
                if (nCount > 0) {
                    McFontTextView viewTag = (McFontTextView) m_bottomBar.getChildAt(nCount - 1);
                    viewTag.setText(viewTag.getText() + ",");
                }

                // The cast holds because getTextView set LinearLayout parameters. The 10dp right
                // margin replaces the 1dp and 3dp margins.
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParam.setMargins(0, 0, (int) SisunApplication.getApp().DP2PX(10), 0);
                textView.setPadding(0, 0, 0, 0);
                textView.setLayoutParams(layoutParam);

                m_bottomBar.addView(textView);

                //선택한 개수
                if (m_selectdKeyword.size() > 0) {
                    m_bottomView.setVisibility(View.VISIBLE);
                }

                //화살표가 있는데까지 스크롤.
                Handler handler = new Handler();
                // Deferred by 100 ms so the scroll to the right end runs after the new chip has
                // been added to the bar.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_svSearchWord.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        m_svSearchWord.invalidate();
                    }
                }, 100);
            } else {

                m_selectdKeyword.remove(key);
                // The bottom-bar copy is found through the back-link set when the chip was
                // selected.
                View tag = (View) view.getTag(R.id.bottomkey); //선택한 뷰

                m_bottomBar.removeView(tag); //제거
                int nCount = m_bottomBar.getChildCount();
                if (nCount > 0) {
                    McFontTextView viewTag = (McFontTextView) m_bottomBar.getChildAt(nCount - 1); //마지막 태그
                    viewTag.setText(viewTag.getText().toString().replace(",", ""));
                }

                //선택한 개수
                if (m_selectdKeyword.size() <= 0) {
                    // The bar is hidden once nothing is selected, but an open result panel is left
                    // as it is.
                    m_bottomView.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Orders keyword maps by trimmed "keyword" text with the same ordering used for titles. A null
     * keyword throws at trim.
     */
    Comparator keywordOrder = new Comparator<Map<String, Object>>() {
        @Override
        public int compare(Map<String, Object> info, Map<String, Object> next) {
            String key1 = (String) info.get("keyword");
            String key2 = (String) next.get("keyword");

            int nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(key1.trim(), key2.trim());
            return nRet;
        }
    };

    //태그 다시 검색하기.
    void reTagSearch()
    {
        //하단 검색 선택된 아이템
        m_tvTotalCount.setText("0");

        //목록 컨텐츠 초기화
        if (m_adapter != null)
        {
            // Resets the list exactly as the open-search branch of onClick does, but leaves the
            // icons and animations alone.
            m_adapter.clear();
            m_lvSelectedSearch.deferNotifyDataSetChanged();
        }

        m_sbSelectSearch = null;

        m_originalData.clear();
        n_PageIndex = 0;

        m_tvEmptyMsg.setVisibility(View.GONE);

        Iterator<String> keys = m_selectdKeyword.keySet().iterator();
        while (keys.hasNext())
        {
            String key = keys.next();

            McFontTextView tvKeyword = (McFontTextView) m_selectdKeyword.get(key);
            Map<String, Object> info = (Map<String, Object>) tvKeyword.getTag();

            if(m_sbSelectSearch == null)
            {
                m_sbSelectSearch = new StringBuffer();
                m_sbSelectSearch.append(info.get("id"));
            }
            else
            {
                m_sbSelectSearch.append(";");
                m_sbSelectSearch.append(info.get("id"));
            }
        }

        // If the map is empty the buffer is still null and this throws. reTagSearch has no catch
        // of its own.
        String strWord = m_sbSelectSearch.toString();

        CancelPrevTask();

        SearchSend(strWord); //태그로 검색하기
    }

    //검색 API 서버에 보내기.
    void SearchSend(String strWord)
    {
        try {
            // If showing the dialog fails, it is hidden and the request is still sent.
            SisunApplication.getApp().showProgressDialog(m_context, "검색중...");
        }
        catch (Exception e)
        {
            SisunApplication.getApp().hideProgressDialog();
        }

        // The request carries the joined ids, the current page index and the page size, and
        // reports to the same listener as the tag list.
        KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.GetGosijoSearchByTag(
                m_context,
                ikwHttpUrlConnectionListener,
                strWord,
                String.valueOf(n_PageIndex),
                String.valueOf(m_nCountByPage));

        // The task is recorded before it starts, so its response can match it in RemoveTask.
        AddTask(task);

        task.DoProcess2();
    }

    //서버 응답 처리
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        // Serves both the tag-list and the tag-search requests, told apart by API name. Non-200
        // codes open a retry dialog. The finally block always releases the task and hides the
        // progress dialog.
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 response)
        {
            try
            {
                String strApi = response.getAPI();
                int nCode = response.getResponseCode();

                if(nCode == 200)
                {
                    if (strApi.equals(APIConstants.API_GOSIJO_GETKEYWORDLIST)) //키워드 설정
                    {
                        Map<String, Object> mapResult = response.getResponseDateToMap();

                        // Each element of "lst" is one category map, with "desc" and the keyword
                        // list "r".
                        List<Map<String, Object>> arrX = (List<Map<String, Object>>) mapResult.get("lst");

                        for (Map<String, Object> info : arrX)
                        {
                            initTagSetting(info);
                        }
                    }
                    else if(strApi.equals(APIConstants.API_GOSIJO_SEARCHCONTENTBYTAG))
                    {
                        Map<String, Object> mapResult = response.getResponseDateToMap();
                        Map<String, Object> mapResultCode = (Map<String, Object>) mapResult.get("RESULT");

                        // equals(0) autoboxes to Integer, so this branch matches only when the
                        // parsed RESULT is an Integer zero.
                        if (mapResultCode.get("RESULT").equals(0)) //호출성공
                        {
                            List<Map<String, Object>> arrX = (List<Map<String, Object>>) mapResult.get("lst");

                            // This total lets onScroll stop requesting pages once the list holds
                            // every row.
                            m_nTotalItemCount = Integer.parseInt(mapResult.get("totalcount").toString());

                            int m_nSize = (m_nCountByPage * (n_PageIndex + 1) > m_nTotalItemCount)
                                    ? m_nTotalItemCount
                                    : m_nTotalItemCount;

                            // The count shown is the server total, not the number of rows loaded
                            // so far.
                            m_tvTotalCount.setText(String.format("%d", m_nTotalItemCount)); //설정총수

                            if (arrX != null) {

                                if(arrX.size() > 0)
                                {
                                    // Each page is appended to the server-order data, and the
                                    // displayed copy is rebuilt from it and sorted.
                                    m_originalData.addAll(arrX);
                                    m_sortData.clear();
                                    m_sortData.addAll(m_originalData);
                                    DoSort(m_sortData);

                                    // No rows on screen means this is the first page of a search:
                                    // build the adapter. Later pages reuse it and notify.
                                    if (m_lvSelectedSearch.getChildCount() == 0) {
                                        // Runs off the UI thread when the response arrives
                                        // elsewhere. Only construction happens here, and
                                        // setAdapter waits for the UI runnable.
                                        m_adapter = new GosijoSearchContentAdapter(m_context, R.layout.gosijo_item_title_index, m_sortData);
                                    }

                                    m_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (m_lvSelectedSearch.getChildCount() == 0) {
                                                m_lvSelectedSearch.setAdapter(m_adapter);
                                            }

                                            m_adapter.notifyDataSetChanged();
                                            // Paging unlocks only after a non-empty page is on
                                            // screen.
                                            m_LockListView = false;
                                        }
                                    });
                                }
                                else //Row Count 0
                                {
                                    // An empty page, including a later one, shows the empty
                                    // message and leaves m_LockListView true, so no further pages
                                    // are requested.
                                    m_tvEmptyMsg.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {

                            // Shows the server's result code and description.
                            String strError = String.format("ErrCode : %s\nErrMsg : %s", mapResultCode.get("RESULT").toString(), mapResultCode.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strError);
                        }
                    }
                }
                else
                {
                    // 인터넷 연결 상태를 확인 후 다시 시도해 주세요
                    // 메시지를 보여드린다.
                    // Confirm
                    DialogConfirm dialog = new DialogConfirm();
                    // Confirm repeats the same kind of request. Cancel closes the dialog and
                    // leaves the screen through the activity's back handling.
                    dialog.setContent(m_context.getResources().getString(R.string.network_err));
                    dialog.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                            // strApi is captured from the failed response, so a failed tag-list
                            // request is retried as a tag-list request and anything else as a tag
                            // search.
                            if(strApi.equals(APIConstants.API_GOSIJO_GETKEYWORDLIST)) {
                                Sisun_JSONApiParser.GetGosijoTagList(m_context, ikwHttpUrlConnectionListener);
                            }
                            else{
                                reTagSearch();
                            }
                        }
                    });
                    dialog.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                            dialog.dismiss();
                            m_activity.onBackPressed();
                        }
                    });
                    // The dialog cannot be dismissed without choosing retry or cancel.
                    dialog.setCancelable(false);
                    dialog.show(m_activity.getSupportFragmentManager(), "");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                // RemoveTask clears the tracked task only when it is this one, so a tag-list
                // response leaves a pending search task alone.
                RemoveTask(task);
                SisunApplication.getApp().hideProgressDialog();

            }
        }
    };
}
