/*
 * Builds and drives a tag search screen: it requests keyword categories from the server, lays each
 * category's keywords out as tappable chips, and turns the chips the user selects into a paged tag
 * search whose results fill a list. Selected chips live in m_selectdKeyword and are mirrored as
 * chips in a bottom bar, and any change there can re-run the search. Both API responses come back
 * through ikwHttpUrlConnectionListener: keyword lists build the chip panel, while search pages are
 * added to m_originalData and re-sorted into m_sortData, which the list adapter shows. Only one
 * search task is tracked at a time; each new search cancels the earlier one. Failed responses are
 * retried on a handler until a countdown runs out, and then a confirm dialog is shown.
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
import android.widget.ImageView;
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
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunSearchActivity;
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
import java.util.List;
import java.util.Map;

/**
 * Not a view itself: it binds views inside contentView and acts as the click, item-click and
 * scroll listener for them, so every callback below lands in this one object.
 */
public class TagSearchLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{

    static public String TAG = "TagSearchLayout";

    private LinearLayout m_root;
    private View   m_flSearchResult;

    /**
     * Keyed by a keyword's "keyword" text, valued by the tag chip that is selected; that chip's
     * plain tag holds its data map, whose "id" goes into the search string. Being a HashMap,
     * iteration order (and so id order in the query) is not selection order.
     */
    private Map<String, Object> m_selectdKeyword;


    private ListView                    m_lvSelectedSearch;

    private McFontTextView              m_tvTotalCount;
    public View 						m_contentView;
    private Context                     m_context;
    private SisunSearchActivity m_activity;
    private int                         m_nWidth = 0;
    private int                         m_nBaseMargin = 0;

    private LinearLayout     				m_bottomBar;
    private HorizontalScrollView            m_svSearchWord;

    private View                 			m_ivSearch;
    private View                 			m_ivListClose;
    private View                 			m_tvEmptyMsg;
    private View                 			m_ivSearchClose;
    private ImageView                       m_ivSearchOption;

    private View       m_bottomView;
    private RadioGroup m_rgSort;
    private InputMethodManager          m_imm;
    /**
     * Chooses the branch in DoSort: "0" title, "1" author, "2" both_match, "3" publish date, "4"
     * hit; the sort radio buttons set it from their tags.
     */
    private String                      m_strSearchSort             = "2"; //정렬타입.
    /**
     * When true, DoSort flips the sign of every comparison.
     */
    private boolean                     m_bInverseOrder             = false;
    /**
     * The list the adapter is built over; each sort rebuilds it as a copy of m_originalData, so
     * resorting never loses rows.
     */
    private ArrayList                   m_sortData                  = new ArrayList();
    /**
     * All result rows received for the current search, in arrival order across pages; cleared
     * whenever a new search starts.
     */
    private List<Map<String, Object>>   m_originalData              = new ArrayList<>();


    /**
     * The one request being tracked; read and written only through the synchronized
     * CancelPrevTask, AddTask and RemoveTask.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev					= null;

    /**
     * The ";"-joined keyword ids of the current search, kept so onScrollStateChanged can ask for
     * the next page with the same ids.
     */
    private StringBuffer				m_sbSelectSearch				= null;



    /**
     * The context must be a SisunSearchActivity because of the cast, and contentView must hold
     * every view id used in onCreate; the keyword list request starts during construction.
     */
    public TagSearchLayout(Context context, View contentView)
    {
        m_context   = context;
        m_contentView = contentView;
        m_activity = (SisunSearchActivity) context;
        onCreate();
    }


    protected void onCreate()
    {
        try
        {

            // All later code assumes these lookups succeeded; a missing id surfaces as an
            // exception that the catch below only prints.
            m_root = (LinearLayout) m_contentView.findViewById(R.id.m_llSelectedViewTool);
            m_bottomBar = (LinearLayout) m_contentView.findViewById(R.id.m_bottomBar);
            m_bottomView    = m_contentView.findViewById(R.id.m_bottomView);
            m_tvEmptyMsg = m_contentView.findViewById(R.id.m_tvEmptyMsg);
            m_bottomView.setVisibility(View.GONE);



            m_svSearchWord     = (HorizontalScrollView) m_contentView.findViewById(R.id.m_svSearchWord);
            m_ivSearch         = m_contentView.findViewById(R.id.m_ivSearch);
            m_ivListClose      = m_contentView.findViewById(R.id.m_ivListClose);
            m_flSearchResult   = m_contentView.findViewById(R.id.m_flSearchResult);
            m_lvSelectedSearch = (ListView) m_contentView.findViewById(R.id.m_lvSelectedSearch);
            m_ivSearchOption   = (ImageView) m_contentView.findViewById(R.id.m_ivSearchOption);
            m_tvTotalCount     = (McFontTextView) m_contentView.findViewById(R.id.m_tvTotalCount);
            m_ivSearchClose = m_contentView.findViewById(R.id.m_ivSearchClose);


            m_flSearchResult.setVisibility(View.GONE);


            m_ivSearch.setOnClickListener(this);
            m_ivListClose.setOnClickListener(this);
            m_ivSearchClose.setOnClickListener(this);


            // Only issues the keyword list request; category rows are built when its response
            // reaches ikwHttpUrlConnectionListener.
            getTagContent(APIConstants.API_SEARCH_KEYWORD_LIST);

            m_selectdKeyword = new HashMap<>();
            m_originalData = new ArrayList<>();

            m_ivSearchOption.setOnClickListener(this);
            m_lvSelectedSearch.setOnItemClickListener(this);

            m_lvSelectedSearch.setOnScrollListener(this);

            m_imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Caps how many chip rows getKeywordType adds per call before it offers the expand
            // button.
            m_nlistCount = m_context.getResources().getInteger(R.integer.tag_view_line_count);

            // Lets initTagSetting give only the first category it builds a top margin.
            m_bFirst = true;

        }
        catch(Exception exction)
        {
            exction.printStackTrace();
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        try
        {
            // The reader opens only when showLoginAndPay returns true; the row's data map, stored
            // under R.id.data, is passed on as the "result" extra.
            if (SisunApplication.getApp().showLoginAndPay(m_activity)) {
                HashMap<String, Object> data = (HashMap<String, Object>) view.getTag(R.id.data);
                Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
                intent.putExtra("type", "");
                intent.putExtra("result", data);
                view.getContext().startActivity(intent);
            }
        }
        catch(Exception exception)
        {
        }
    }


    /**
     * Set in onScroll and read in onScrollStateChanged, so a page is fetched only once scrolling
     * stops at the bottom.
     */
    private boolean         m_lastitemVisibleFlag       = false;
    /**
     * Starts true, so no page is fetched until the first results arrive and the UI runnable in the
     * listener clears it.
     */
    private boolean         m_LockListView              = true;
    /**
     * Server total from the last search response; -1 until one arrives.
     */
    private int             m_nTotalItemCount = -1;
    /**
     * Zero-based page number sent with each search request; reset to 0 by every new search.
     */
    private int             n_PageIndex                 = 0;
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        try
        {
            // True only if the list has rows, the last row is visible, the list holds fewer or
            // more rows than the server total, and paging is unlocked. Example: total 25 with 10
            // rows shown, first visible 3 plus 7 visible gives 10 ≥ 10, so the flag is set.
            m_lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount)
                    && m_nTotalItemCount != totalItemCount
                    && !m_LockListView;



        }
        catch(Exception exction)
        {
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        try
        {
            // Locking before sending keeps later scroll events from requesting more pages until
            // the response unlocks the list.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && m_lastitemVisibleFlag)
            {
                Log.d(TAG, "DoGetList S: " + m_adapter.getCount());
                n_PageIndex++;


                m_LockListView = true;

                SearchSend(m_sbSelectSearch.toString());
            }

            // Every idle state refreshes the adapter, whether or not a page was requested.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                m_adapter.notifyDataSetChanged();
            }
        }
        catch(Exception exction)
        {
        }
    }




    /**
     * The inflated header also holds m_ivExView, m_llSearchItems and m_llFrame, which
     * getKeywordType fills for this category.
     */
    private ViewGroup initSearchType(String strName)
    {
        ViewGroup layout = (ViewGroup)LayoutInflater.from(m_context).inflate(R.layout.item_search_tag_type, null);
        McFontTextView textView = ((McFontTextView)layout.findViewById(R.id.m_tvSearchTypeName));
        textView.setText(strName);
        return layout;
    }



    /**
     * One horizontal row that getKeywordType fills with chips until the next chip would not fit.
     */
    private LinearLayout getLinearLayout()
    {
        LinearLayout linearLayout = new LinearLayout(m_context);
        ViewGroup.LayoutParams layoutParmas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParmas);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }


    /**
     * Measuring with UNSPECIFIED gives the chip's natural width before layout, which
     * getKeywordType needs to wrap rows. Margins are 1dp left and right and 3dp top and bottom; if
     * inflation fails, null is returned.
     */
    private McFontTextView getTextView(String strText)
    {
        McFontTextView textView = null;
        try
        {
            textView = (McFontTextView) LayoutInflater.from(m_context).inflate(R.layout.item_search_tag, null);
            textView.setText(strText);
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int nLeftRight = (int)SisunApplication.getApp().DP2PX(1);
            int nTopBottom = (int)SisunApplication.getApp().DP2PX(3);
            layoutparams.setMargins(nLeftRight, nTopBottom, nLeftRight, nTopBottom);
            textView.setLayoutParams(layoutparams);
        }
        catch(Exception exception)
        {
        }
        return textView;
    }


    private void initTagSetting(Map<String ,Object> data)
    {
        try
        {
            // Each category map carries its title under "type_name" and its keyword maps under
            // "result".
            String name  = JSONConvert.getValue(data, "type_name");

            List<Map<String, Object>> keywordDatas = (List<Map<String, Object>>) data.get("result");

            View typeLayout = initSearchType(name.trim());
            // Fills the first batch starting at index 0; the expand button requests later batches
            // for this same header.
            getKeywordType(typeLayout, 0, keywordDatas);


            // Only the first category built gets MATCH_PARENT params and the title top margin; the
            // rest keep their inflated params.
            if(m_bFirst)
            {
                m_bFirst = false;
                LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParmas.topMargin = m_context.getResources().getDimensionPixelSize(R.dimen.search_tag_title_margin_size);
                typeLayout.setLayoutParams(layoutParmas);
            }

            m_root.addView(typeLayout);


        }
        catch(Exception exction)
        {
            exction.printStackTrace();
        }
    }

    public void setSortGroup(RadioGroup radioGroup)
    {
        // Stores the group and enables all five sort buttons; their clicks are handled by the sort
        // branch of onClick.
        m_rgSort = radioGroup;


        m_rgSort.findViewById(R.id.m_rbHit).setEnabled(true);
        m_rgSort.findViewById(R.id.m_rbTitle).setEnabled(true);
        m_rgSort.findViewById(R.id.m_rbAuthor).setEnabled(true);
        m_rgSort.findViewById(R.id.m_rbDefault).setEnabled(true);
        m_rgSort.findViewById(R.id.m_rbPublishDate).setEnabled(true);
    }



    /**
     * Dispatches every click on this screen by view id or identity; the branches are independent,
     * and their try blocks restore button visibility when a step throws.
     */
    public void onClick(View view)
    {
        // The tags set by getKeywordType give the next start index, the category header and the
        // full keyword list, so this call appends the next batch of rows under the same header.
        if (view.getId() == R.id.m_ivExView) {
            int count = Integer.parseInt(view.getTag(R.id.keywordcount).toString());
            getKeywordType((LinearLayout)view.getTag(R.id.keywordtool), count, (List<Map<String, Object>>)view.getTag(R.id.keyworddata));
        }
        else if(view.getId() == R.id.m_ivSearch)
        {

            try {
                // Clears the count, the adapter and m_originalData first, so rows from an earlier
                // search never mix with the new one.
                m_tvTotalCount.setText("0");

                if(m_adapter != null) {
                    m_adapter.clear();
                    m_lvSelectedSearch.deferNotifyDataSetChanged();
                }
                m_originalData.clear();



                m_ivSearch          .setVisibility(View.GONE);
                m_ivListClose       .setVisibility(View.VISIBLE);
                m_ivSearchOption    .setVisibility(View.VISIBLE);

                m_sbSelectSearch = null;
                n_PageIndex = 0;
                m_tvEmptyMsg.setVisibility(View.GONE);

                // Joins the selected ids, e.g. ids 12 and 7 give "12;7"; the first id starts the
                // buffer and each later one is prefixed with ";".
                for(Map.Entry elem : m_selectdKeyword.entrySet()){
                    McFontTextView tv = (McFontTextView)elem.getValue();
                    Object obj = tv.getTag();

                    Map<String, Object>  data  =  (Map<String, Object>)obj;

                    if(m_sbSelectSearch == null) {
                        m_sbSelectSearch = new StringBuffer();
                        m_sbSelectSearch.append(data.get("id"));
                    }else{
                        m_sbSelectSearch.append(";");
                        m_sbSelectSearch.append(data.get("id"));
                    }
                }

                // With nothing selected, m_sbSelectSearch is still null here, so this line throws
                // and the catch block runs instead: buttons switch but no request is sent and the
                // result panel stays hidden.
                String strKeywordId = m_sbSelectSearch.toString();

                // Cancelling first means only the newest search's task sits in the tracking slot.
                CancelPrevTask();
                SearchSend(strKeywordId);


                Animation slideoutAnim = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                m_bottomView.startAnimation(slideoutAnim);


                m_flSearchResult.setVisibility(View.VISIBLE);


            }catch(Exception e)
            {
                m_ivSearch          .setVisibility(View.GONE);
                m_ivListClose       .setVisibility(View.VISIBLE);
                m_ivSearchOption    .setVisibility(View.VISIBLE);
            }


        }
        /**
         * 결과창 닫을 때
         */
        else if(view.getId() == R.id.m_ivSearchClose)
        {
            try {

                // Closing the selection bar also removes all bottom chips and deselects every tag
                // chip, so the whole selection is reset.
                Animation slideoutAnim = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_bottomView.startAnimation(slideoutAnim);
                m_bottomView.setVisibility(View.GONE);
                m_bottomBar.removeAllViews();


                // The buttons and result panel switch back after a 300 ms delay, posted on
                // m_hanlder.
                m_hanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ivSearch          .setVisibility(View.VISIBLE);
                        m_ivListClose       .setVisibility(View.GONE);
                        m_ivSearchOption    .setVisibility(View.GONE);
                        m_flSearchResult .setVisibility(View.GONE);
                    }
                }, 300);

                for(Map.Entry elem : m_selectdKeyword.entrySet()){
                    ((McFontTextView)elem.getValue()).setSelected(false);
                }

                m_selectdKeyword.clear();
            }catch(Exception e)
            {
                m_ivSearch          .setVisibility(View.VISIBLE);
                m_ivListClose       .setVisibility(View.GONE);
                m_ivSearchOption    .setVisibility(View.GONE);
            }

        }

        /**
         * 결과창 닫을 때
         */
        else if(view.getId() == R.id.m_ivListClose)
        {
            // Unlike the search close branch, this keeps the selection and bottom bar; only the
            // result list is hidden, after 300 ms, while the buttons switch at once.
            try{
                Animation slideoutAnim = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_bottomView.startAnimation(slideoutAnim);


                m_ivSearch          .setVisibility(View.VISIBLE);
                m_ivListClose       .setVisibility(View.GONE);
                m_ivSearchOption    .setVisibility(View.GONE);

                m_hanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_flSearchResult.setVisibility(View.GONE);
                    }
                }, 300);
            }catch(Exception e)
            {
                m_ivSearch          .setVisibility(View.VISIBLE);
                m_ivListClose       .setVisibility(View.GONE);
                m_ivSearchOption    .setVisibility(View.GONE);
            }


        }



        /**
         * RadioButton 선택
         */
        else if (    view.getId() == R.id.m_rbHit
                ||   view.getId() ==  R.id.m_rbTitle
                ||   view.getId() == R.id.m_rbAuthor
                ||   view.getId() == R.id.m_rbDefault
                ||   view.getId() == R.id.m_rbPublishDate )
        {
            try
            {
                SisunApplication.getApp().showProgressDialog(m_context, "정렬중...");
                // The clicked radio button's tag becomes the sort type, so each button's tag must
                // be one of "0" to "4".
                m_strSearchSort = view.getTag().toString();

                // Re-sorts a fresh copy of every row received, then binds a new adapter over it.
                m_sortData.clear();
                m_sortData.addAll(m_originalData);
                DoSort(m_sortData);

                m_adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
                m_lvSelectedSearch.setAdapter(m_adapter);
                SisunApplication.getApp().hideProgressDialog();


            }catch(Exception e)
            {
                SisunApplication.getApp().hideProgressDialog();
            }

        }

        else if(view == m_ivSearchOption)
        {
            // The sort options are shown by the activity; their choice returns here via the radio
            // button branch or DoSort(boolean).
            m_activity.showSortOption();
        }
    }


    public void searchResultClose()
    {
        // Same effect as tapping the list close button; isSearchResultVISIBLE reports the panel it
        // hides.
        onClick(m_ivListClose);
    }

    public boolean isSearchResultVISIBLE()
    {
        return m_flSearchResult.getVisibility() == View.VISIBLE;
    }


    public void  searchBottomBarClose()
    {
        // Same effect as tapping the search close button, so it also clears the whole selection.
        onClick(m_ivSearchClose);
    }


    public boolean isSearchBarVISIBLE()
    {
        // Reports the bottom selection bar, which keyWord shows once a chip is selected.
        return m_bottomView.getVisibility() == View.VISIBLE;
    }


    /**
     * 이전 Task 중지.
     */
    protected synchronized void CancelPrevTask()
    {
        // Asks the tracked task to cancel with interruption; the finally block empties the slot
        // even if cancel throws.
        try {
            if(m_taskPrev != null) {
                m_taskPrev.cancel(true);
            }
        }catch(Exception e)
        {
        }finally {
            m_taskPrev = null;
        }
    }


    /**
     * 현재 Task 등록
     *
     * @param task
     */
    protected synchronized void AddTask(KWHttpUrlConnection2AsyncTask task)
    {
        // Overwrites the slot without cancelling; callers that start a new search call
        // CancelPrevTask first.
        m_taskPrev = task;
    }


    /**
     * 현재 Task 제거
     *
     *
     * @param task
     */
    protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task)
    {

        // The identity check stops an older task that finishes late from clearing the slot held by
        // a newer one.
        if(m_taskPrev == task) {
            m_taskPrev = null;
        }

    }



    /******************************************************************************************************************/
    /***************************************** [[ ##### Sort 영역 ##### ]] ******************************************/
    /******************************************************************************************************************/
    Comparator keywordOrder = new Comparator<Map<String, Object>>()
    {
        // Orders keyword maps by their trimmed "keyword" text using
        // OrderingByKoreanNumbuerEnglishSpecial.
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs)
        {
            String strTitleLHS = (String) lhs.get("keyword");
            String strTitleRHS = (String) rhs.get("keyword");
            return OrderingByKoreanNumbuerEnglishSpecial.compare(strTitleLHS.trim(), strTitleRHS.trim());
        }
    };


    /**
     * Search Sort 하기.
     *
     * @param bInverseOrder
     *
     */
    public void DoSort(boolean bInverseOrder)
    {
        // Stores the direction first, because the comparator in DoSort(ArrayList) reads
        // m_bInverseOrder on every comparison.
        m_bInverseOrder = bInverseOrder;


        m_sortData.clear();
        m_sortData.addAll(m_originalData);

        DoSort(m_sortData);

        // A new adapter is bound so the list shows the re-sorted copy from the top.
        m_adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
        m_lvSelectedSearch.setAdapter(m_adapter);
    }



    /**
     * Sort 처리.
     *
     * @param data
     *
     */
    public void DoSort(ArrayList data)
    {
        // Sorts the given list in place with a comparator that reads m_strSearchSort and
        // m_bInverseOrder at each comparison; an exception thrown by a comparison is only printed.
        try
        {

            Collections.sort(data, new Comparator<Map<String, Object>>() {

                    // Field of the comparator instance; each of the five known sort types assigns
                    // it before the direction step below.
                    int nRet = -1;

                    @Override
                    public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                        // Type "0": plain title order on trimmed "sk_title".
                        if (m_strSearchSort.compareTo("0") == 0) {

                            String strTitleLHS = (String) lhs.get("sk_title");
                            String strTitleRHS = (String) rhs.get("sk_title");

                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitleLHS.trim(), strTitleRHS.trim());


                        } else if (m_strSearchSort.compareTo("1") == 0) {

                            // Type "1": author order, with ties broken by untrimmed "sk_title".
                            String strAuthorLHS = (String) lhs.get("content_author");
                            String strAuthorRHS = (String) rhs.get("content_author");

                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strAuthorLHS.trim(), strAuthorRHS.trim());

                            if (nRet == 0) {
                                String strTitleLHS = (String) lhs.get("sk_title");
                                String strTitleRHS = (String) rhs.get("sk_title");
                                nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitleLHS, strTitleRHS);
                            }


                        } else if (m_strSearchSort.compareTo("2") == 0) {

                            // Type "2": rows with more matches come first. Example: LHS "3", RHS
                            // "5" gives 5 - 3 = 2, so RHS sorts ahead; ties fall back to title.
                            String strMatchsLHS = (String) lhs.get("both_match");
                            String strMatchsRHS = (String) rhs.get("both_match");

                            int nMatchLHS       = 0;
                            int nMatchRHS       = 0;
                            // A blank value counts as 0 matches; any other value must parse as an
                            // integer or the sort aborts.
                            nMatchLHS       = strMatchsLHS.trim().length() <= 0 ? 0 : Integer.parseInt((String) strMatchsLHS);
                            nMatchRHS       = strMatchsRHS.trim().length() <= 0 ? 0 : Integer.parseInt((String) strMatchsRHS);
                            nRet = nMatchRHS - nMatchLHS;


                            if (nRet == 0) {
                                String strTitleLHS = (String) lhs.get("sk_title");
                                String strTitleRHS = (String) rhs.get("sk_title");
                                nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitleLHS, strTitleRHS);
                            }
                        }

                        else if (m_strSearchSort.compareTo("3") == 0) {
                            // 발행일순
                            String strPublishDateLHS = (String) lhs.get("content_publish_date");
                            String strPublishDateRHS = (String) rhs.get("content_publish_date");


                            // Type "3": dates are compared as trimmed strings, ascending.
                            nRet = strPublishDateLHS.trim().compareTo(strPublishDateRHS.trim());

                        }

                        else if (m_strSearchSort.compareTo("4") == 0) {

                            // Type "4": higher "hit" first, then title, like type "2".
                            String nGoodsLHS = (String) lhs.get("hit");
                            String nGoodsRHS = (String) rhs.get("hit");

                            // For a String, compareTo("") is its length, so both tests only
                            // separate blank from non-blank; blank counts as 0.
                            int nLHS =  nGoodsLHS.trim().compareTo("") <= 0 ? 0 : Integer.parseInt((String) nGoodsLHS);
                            int nRHS =    nGoodsRHS.trim().compareTo("") > 0 ? Integer.parseInt((String)  nGoodsRHS) : 0;
                            nRet = nRHS - nLHS;

                            if (nRet == 0) {
                                String strTitleLHS = (String) lhs.get("sk_title");
                                String strTitleRHS = (String) rhs.get("sk_title");
                                nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(strTitleLHS, strTitleRHS);
                            }
                        }


                        // Clamps the result to -1, 0 or 1 and flips its sign when inverse.
                        // Example: nRet 2 becomes 1, or -1 with m_bInverseOrder set.
                        if (m_bInverseOrder)
                        {
                            if (nRet > 0)
                                nRet = -1;
                            else if (nRet < 0)
                                nRet = 1;
                        } else {
                            if (nRet > 0)
                                nRet = 1;
                            else if (nRet < 0)
                                nRet = -1;
                        }

                        return nRet;
                    }
                }
            );

        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    /******************************************************************************************************************/
    /***************************************** [[ ##### Sort 영역 ##### ]] ******************************************/
    /******************************************************************************************************************/




    /******************************************************************************************************************/
    /***************************************** [[ ##### Keyword 영역 ##### ]] ******************************************/
    /******************************************************************************************************************/

    private SearchPoemAdapter m_adapter = null;
    int m_nlistCount = 0;
    /**
     * Adds chips for up to 20 keywords from nHeaderStartIndex, wrapping them into rows by measured
     * width, and stops early once m_nlistCount new rows have started. It then arms or hides the
     * expand button depending on whether keywords remain.
     */
    private void getKeywordType(View root, int nHeaderStartIndex, List<Map<String, Object>> datas)
    {
        try
        {

            int nCount = datas.size();
            // Example: 45 keywords from index 20 give an end of 40; 30 keywords from index 20 give
            // 30.
            int nHeaderEndIndex = nCount  > (nHeaderStartIndex + 20) ? (nHeaderStartIndex + 20) :  datas.size();


            View exView = root.findViewById(R.id.m_ivExView) ;
            exView.setOnClickListener(this);

            LinearLayout linearLayout = (LinearLayout)root.findViewById(R.id.m_llSearchItems);
            ViewGroup viewGroup = (LinearLayout) root.findViewById(R.id.m_llFrame);
            LinearLayout.LayoutParams layoutparmas = (LinearLayout.LayoutParams)viewGroup.getLayoutParams();
            LinearLayout childLinearLayout =  getLinearLayout();
            // The usable row width is the screen width minus the frame's left and right margins.
            m_nBaseMargin = layoutparmas.leftMargin + layoutparmas.rightMargin ;
            m_nWidth      = SisunApplication.getApp().getDisplayMetrics().widthPixels - m_nBaseMargin;
            int nTotalWidth = 0;
            int nLine = 0;
            int nPadding = (int)SisunApplication.getApp().DP2PX(1);
            for(int i = nHeaderStartIndex; i < nHeaderEndIndex; i++)
            {
                Map<String, Object> data =  (Map<String, Object>) datas.get(i);
                McFontTextView textView = getTextView("#" + JSONConvert.getValue(data, "keyword"));
                textView.setTag(data);
                // A chip's width plus 1dp, the share counted against the row width.
                int nCur = textView.getMeasuredWidth() + nPadding;
                textView.setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v) {
                                                    Map<String, Object> data = (Map<String, Object>) v.getTag();
                                                    // A tap toggles selection, passing the opposite of
                                                    // the chip's current selected state.
                                                    keyWord((McFontTextView) v, data, !v.isSelected());
                                                }
                                            }

                );

                // A chip that fits joins the current row; otherwise the row is flushed and a new
                // one starts with this chip.
                if(m_nWidth > nTotalWidth + nCur)
                {
                    nTotalWidth += (nCur);
                    childLinearLayout.addView(textView);
                }else
                {
                    linearLayout.addView(childLinearLayout);
                    childLinearLayout = getLinearLayout();
                    // A new row's running width starts from the base margin plus the chip, so
                    // later rows fill slightly less than the first.
                    nTotalWidth = m_nBaseMargin + nCur;
                    childLinearLayout.addView(textView);
                    nLine++;
                    // Once the row cap is reached, the just-started row is emptied and the end
                    // index becomes i, so keyword i opens the next expansion. Example: cap 3, the
                    // third wrap at i = 14 drops chip 14 and the expand button resumes at 14.
                    if(nLine >= m_nlistCount)
                    {
                        childLinearLayout.removeAllViews();
                        nHeaderEndIndex = i;
                        break;
                    }

                }
            }

            // Keeps the last partly filled row, which the loop itself never adds.
            if(childLinearLayout.getChildCount() > 0)
            {
                linearLayout.addView(childLinearLayout);
            }

            // Any keywords left over arm the expand button with the next start index, header and
            // list read back in onClick.
            if(nHeaderEndIndex != datas.size())
            {
                exView.setVisibility(View.VISIBLE);
                exView.setTag(R.id.keywordcount, nHeaderEndIndex);
                exView.setTag(R.id.keywordtool, root);
                exView.setTag(R.id.keyworddata, datas);
            }
            else
            {
                exView.setVisibility(View.GONE);
            }

        }catch(Exception exction)
        {
            exction.printStackTrace();
        }
    }


    /**
     * Toggles one keyword: selecting stores the chip and adds a mirror chip to the bottom bar;
     * deselecting removes both. The tag chip's R.id.bottomkey tag points to its mirror, and the
     * mirror's plain tag points back to the tag chip.
     */
    private void keyWord(McFontTextView view, final Map<String, Object> data, boolean bSelect)
    {
        try {
            view.setSelected(bSelect);
            // The map key is the keyword text, not the id; the bottom chip's handler must rebuild
            // this same text to remove the entry.
            String strKeywordId = data.get("keyword").toString();
            if (bSelect) {
                view.setTag(data);
                m_selectdKeyword.put(strKeywordId, view);

                McFontTextView newTextView = getTextView(strKeywordId);
                newTextView.setTextColor(ContextCompat.getColor(m_context, android.R.color.white));
                // The mirror chip is built from the bare keyword, then "#" is prefixed, matching
                // the tag chip's text.
                newTextView.setText("#" + newTextView.getText());
                newTextView.setTag(view);
                view.setTag(R.id.bottomkey, newTextView);
                newTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recovers the tag chip and strips "#" from its text to get the map key,
                        // e.g. "#spring" gives "spring".
                        McFontTextView keyword = (McFontTextView) v.getTag();
                        String str = keyword.getText().toString().replace("#", "");
                        m_selectdKeyword.remove(str);


                        keyword.setSelected(false);
                        ((ViewGroup) v.getParent()).removeView(v);

                        // Removes the comma from the chip that is now last, so the bar never ends
                        // in a comma.
                        int nChipCount = m_bottomBar.getChildCount();
                        if (nChipCount > 0) {
                            McFontTextView pop = (McFontTextView) m_bottomBar.getChildAt(nChipCount - 1);
                            pop.setText(pop.getText().toString().replace(",", ""));
                        }


                        // With the selection empty, both panels close; otherwise an open result
                        // list is refreshed for the reduced selection.
                        if (m_selectdKeyword.size() <= 0) {
                            m_flSearchResult.setVisibility(View.GONE);
                            m_bottomView.setVisibility(View.GONE);
                        }
                        else if(m_flSearchResult.getVisibility() == View.VISIBLE)
                        {
                            reTagSearch();
                        }
                    }
                });

                // The previous last chip gets a trailing comma, so two chips read "#a," followed
                // by "#b".
                int nCount = m_bottomBar.getChildCount();
                if (nCount > 0) {
                    McFontTextView pop = (McFontTextView) m_bottomBar.getChildAt(nCount - 1);
                    pop.setText(pop.getText() + ",");
                }

                LinearLayout.LayoutParams layoutParmas = (LinearLayout.LayoutParams) newTextView.getLayoutParams();
                // A 10dp right margin with no padding spaces the chips out in the bottom bar.
                layoutParmas.setMargins(0, 0, (int) SisunApplication.getApp().DP2PX(10), 0);
                newTextView.setPadding(0, 0, 0, 0);
                newTextView.setLayoutParams(layoutParmas);


                m_bottomBar.addView(newTextView);
                if (m_selectdKeyword.size() > 0) {
                    m_bottomView.setVisibility(View.VISIBLE);
                }

                // After 100 ms the bar scrolls fully right, bringing the newly added chip into
                // view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_svSearchWord.fullScroll(View.FOCUS_RIGHT);
                        m_svSearchWord.invalidate();
                    }
                }, 100);
            } else {
                // Deselecting finds the mirror chip through R.id.bottomkey, removes it, and fixes
                // the trailing comma the same way.
                m_selectdKeyword.remove(strKeywordId);
                View bottomView = (View) view.getTag(R.id.bottomkey);
                m_bottomBar.removeView(bottomView);

                int nCount = m_bottomBar.getChildCount();
                if (nCount > 0) {
                    McFontTextView pop = (McFontTextView) m_bottomBar.getChildAt(nCount - 1);
                    pop.setText(pop.getText().toString().replace(",", ""));
                }


                if (m_selectdKeyword.size() <= 0) {

                    m_bottomView.setVisibility(View.GONE);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean m_bFirst = true;
    /**
     * Retries left before the network error dialog; reset to 8 by every 200 response.
     */
    int m_nRetryCount = 8;
    /**
     * Restarts the search for the current selection without the button and animation changes of
     * the search button branch; used when a bottom chip is removed and by getTagContent.
     */
    void reTagSearch()
    {
        m_tvTotalCount.setText("0");
        if(m_adapter != null) {
            m_adapter.clear();
            m_lvSelectedSearch.deferNotifyDataSetChanged();
        }
        // Resetting the buffer and page index means the request below fetches page 0 for the
        // rebuilt id string.
        m_sbSelectSearch = null;
        n_PageIndex = 0;
        m_originalData.clear();
        m_tvEmptyMsg.setVisibility(View.GONE);

        for(Map.Entry elem : m_selectdKeyword.entrySet()){
            McFontTextView tv = (McFontTextView)elem.getValue();
            Object obj = tv.getTag();

            Map<String, Object>  data  =  (Map<String, Object>)obj;

            if(m_sbSelectSearch == null) {
                m_sbSelectSearch = new StringBuffer();
                m_sbSelectSearch.append(data.get("id"));
            }else{
                m_sbSelectSearch.append(";");
                m_sbSelectSearch.append(data.get("id"));
            }
        }

        String strKeywordId = m_sbSelectSearch.toString();

        CancelPrevTask();
        SearchSend(strKeywordId);
    }
    /******************************************************************************************************************/
    /***************************************** [[ ##### Keyword 영역 ##### ]] ******************************************/
    /******************************************************************************************************************/


    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 http)
        {
            try
            {
                // The response's API name decides which of the two branches below handles it.
                String reConnectionApi = http.getAPI();
                if(http.getResponseCode() == 200) {
                    m_nRetryCount = 8;
                    if (reConnectionApi.equals(APIConstants.API_SEARCH_KEYWORD_LIST)) {
                        // The keyword list response holds its categories under "LSTDICRESULT";
                        // each one builds a header with its chip rows.
                        Map<String, Object> keywordData = http.getResponseDateToMap();
                        List<Map<String, Object>> caterroyDatas = (List<Map<String, Object>>) keywordData.get("LSTDICRESULT");

                        for (Map<String, Object> data : caterroyDatas) {
                            initTagSetting(data);
                        }
                    } else if (reConnectionApi.equals(APIConstants.API_SEARCHBYTAGKEYWORD)) {
                        Map<String, Object>               mapResponseData = http.getResponseDateToMap();
                        Map<String, Object>               mapResult = (Map<String, Object>)mapResponseData.get("RESULT");

                        // Only an Integer equal to 250 passes this check, as equals is called with
                        // an int literal; anything else shows the error dialog below.
                        if (mapResult.get("RESULT").equals(250) ) {

                            // 성공시, 결과 처리.
                            List<Map<String, Object>> dataCategory = (ArrayList) mapResponseData.get("lstresult");



                            if(dataCategory.size() > 0) {

                                // Rows come from the "lstresult" of the first category entry only.
                                List<Map<String, Object>>    lstResult = (List<Map<String, Object>>) dataCategory.get(0).get("lstresult");


                                m_nTotalItemCount = Integer.parseInt(mapResponseData.get("totalcount").toString());


                                int nCurCount =  m_nCountByPage * (n_PageIndex+1) < m_nTotalItemCount ?  m_nCountByPage * (n_PageIndex+1) : m_nTotalItemCount;


                                m_tvTotalCount.setText(String.format("%d", m_nTotalItemCount));

                                if (lstResult != null) {
                                    if (lstResult.size() > 0) {

                                        // Each page is merged into the full set and the whole set
                                        // is re-sorted, so new rows take their sorted places
                                        // instead of being appended at the end.
                                        m_originalData.addAll(lstResult);


                                        m_sortData.clear();
                                        m_sortData.addAll(m_originalData);
                                        DoSort(m_sortData);


                                        // No child rows means a fresh search, so a new adapter is
                                        // built over m_sortData. For later pages the
                                        // existing adapter is kept and only notified.
                                        if (m_lvSelectedSearch.getChildCount() == 0) {
                                            m_adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
                                        }


                                        // The paging lock is cleared only after the adapter is
                                        // notified, so onScroll can trigger the next page once
                                        // this one is visible.
                                        m_activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (m_lvSelectedSearch.getChildCount() == 0)
                                                    m_lvSelectedSearch.setAdapter(m_adapter);

                                                m_adapter.notifyDataSetChanged();

                                                m_LockListView = false;
                                            }
                                        });
                                    }else {
                                        // An empty page shows the empty message; the count above
                                        // still shows the server total.
                                        m_tvEmptyMsg.setVisibility(View.VISIBLE);

                                    }
                                }
                            }

                        }else {
                            // Shows the server's result code and description.
                            String strError = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(), mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strError);

                        }
                    }
                }
                else //에러처리.
                {
                    // The count starts at 8 and drops by one per failure, so nine retries run 3
                    // seconds apart and the tenth consecutive failure opens the dialog. Its
                    // confirm button retries without resetting the count, so each further failure
                    // reopens it.
                    if(m_nRetryCount < 0) {
                        // 재시도 횟수를 모두 쓰면 확인 창 표시.
                        DialogConfirm dlg = new DialogConfirm();
                        dlg.setContent(m_context.getResources().getString(R.string.network_err));
                        dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                            @Override
                            public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                                getTagContent(reConnectionApi);
                            }
                        });
                        dlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                            @Override
                            public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                                dialog.dismiss();
                                // Cancelling leaves the screen through the activity's back
                                // handling.
                                m_activity.onBackPressed();
                            }
                        });
                        dlg.setCancelable(false);
                        dlg.show(m_activity.getSupportFragmentManager(), "");
                    }
                    else
                    {
                        m_nRetryCount--;
                        // Retries 3 seconds later, without holding up the main thread.
                        m_hanlder.postDelayed(() -> {
                            try { getTagContent(reConnectionApi); } catch (Exception e) { e.printStackTrace(); }
                        }, 3000);
                    }
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }finally {

                // Runs on every outcome: releases the task slot only if it still holds this task,
                // then hides the progress dialog.
                RemoveTask(task);
                SisunApplication.getApp().hideProgressDialog();
            }
        }

    };

    /**
     * Created while the object is constructed and used for every delayed step here, including the
     * retries.
     */
    private Handler m_hanlder = new Handler();
    /**
     * Shows progress, builds the request from the id string, current page and page size, registers
     * it as the tracked task, and starts it; the result arrives at ikwHttpUrlConnectionListener.
     */
    void SearchSend(String strKeyword)
    {
        try
        {
            SisunApplication.getApp().showProgressDialog(m_context, "검색중...");
        }catch(Exception e)
        {
            SisunApplication.getApp().hideProgressDialog();
        }

        KWHttpUrlConnection2AsyncTask task= Sisun_JSONApiParser.getSearchByTagKeyword(m_context, ikwHttpUrlConnectionListener, strKeyword, String.valueOf(n_PageIndex), String.valueOf(m_nCountByPage));
        AddTask(task);
        task.DoProcess2();
    }



    /**
     * Page size sent with every search request.
     */
    int m_nCountByPage = 10000;
    /**
     * Re-runs a request by API name: the keyword list is fetched again, while the search is
     * rebuilt from the current selection. Other names are ignored.
     */
    public void getTagContent(String strAPI)
    {
        if(strAPI.compareTo(APIConstants.API_SEARCH_KEYWORD_LIST) == 0)
        {
            Sisun_JSONApiParser.getSearchKeyword(m_context, ikwHttpUrlConnectionListener);
        }



        else if(strAPI.compareTo(APIConstants.API_SEARCHBYTAGKEYWORD) == 0)
        {
            reTagSearch();
        }
    }

}
