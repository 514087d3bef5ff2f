/*
 * Runs the search screen of a SisunSearchActivity: it binds the search box, the search-type tabs,
 * the sort buttons and two lists from a given content view, loads recommended keywords at start,
 * and sends one of three search requests chosen by the selected tab. Each request uses the shared
 * listener ikwHttpUrlConnectionListener3, which parses the reply into m_originalData, copies it to
 * m_sortData, sorts that copy and installs a fresh adapter. One request is tracked at a time, and
 * goSearch cancels the tracked one before starting another. setSortGroup must be called before any
 * tab is chosen, since searchCheck works on that radio group.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.OrderingByKoreanNumbuerEnglishSpecial;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.AuthorDetailActivity;
import com.talvolin.app.sisunapp.SisunActivity.BaseActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunSearchActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunSubListActivity;
import com.talvolin.app.sisunapp.SisunAdapter.KeywordSearchAuthorAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.KeywordSearchPoemsAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.RecListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SearchPoemAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, list item clicks, editor actions, focus, scrolling,
 * expandable child clicks and text changes. Every widget wired in onCreate therefore routes back
 * into methods of this one object, and they all share its fields.
 */
public class DetailSearchLayout
        implements View.OnClickListener
        , AdapterView.OnItemClickListener
        , TextView.OnEditorActionListener
        , View.OnFocusChangeListener
        , AbsListView.OnScrollListener
        , ExpandableListView.OnChildClickListener
        , TextWatcher
{
    private static String TAG = "DetailSearchLayout";

    private Context m_context;
    private EditText m_etSearch = null;
    private View m_recList = null;
    private ListView m_lvRecList = null;

    private ListView m_lvSearch = null;
    private InputMethodManager m_imm;
    private TextView m_tvTitle;
    private TextView m_tvAuthor;
    private TextView m_tvKeyword;
    private TextView m_tvContent;
    private TextView m_tvPoems;

    /**
     * Rows from the "content_search" part of the last content search reply; the field is replaced
     * by the list object taken from that reply.
     */
    private List<Map<String, Object>> m_resultContent = new ArrayList<Map<String, Object>>();
    /**
     * Rows from the "subcontent_search" part of the last content search reply; these are the rows
     * the content branch copies into m_originalData.
     */
    private List<Map<String, Object>> m_resultSubContent = new ArrayList<Map<String, Object>>();

    /**
     * Unsorted rows of the latest successful search, kept in server order because each sort first
     * copies them into m_sortData. The author and poem branches of the listener replace this
     * reference with the server's own list.
     */
    private List<Map<String, Object>> m_originalData = new ArrayList<Map<String, Object>>();
    /**
     * Working copy that is sorted and handed to the adapter; it is cleared and refilled before
     * every sort, so sorts never build on one another.
     */
    private ArrayList m_sortData  = new ArrayList();

    private final int TITLE_CONTENT = 0;
    private final int AUUTHOR = 1;
    private final int POEMS = 2;

    /**
     * Count of title/content tabs currently selected. It starts at 1 because onCreate selects the
     * title tab, and searchCheck refuses to deselect while it is 1, so at least one stays
     * selected.
     */
    private int m_nChaek = 1;
    private String m_strSearch = "";
    /**
     * Sum of the tags of the selected title/content tabs, sent as the search-way parameter. It
     * starts at 1, the title tab's tag; title "1" plus content "2" gives 3.
     */
    private int m_nSearchWay = 1;

    private RadioGroup m_rgSort;

    /**
     * Sort key read by the comparator: "0" title, "1" author then title, "2" title length then
     * title, "3" publish date, "4" hits. Sort radio buttons set it from their tags.
     */
    private String m_strSearchSort = "2";
    /**
     * When true, the comparator flips the sign of each result, so the same key yields the reverse
     * order.
     */
    private boolean m_bInverseOrder = false;

    /**
     * Chooses which request goSearch sends and which adapter is built: 0 content search with
     * SearchPoemAdapter, 1 author search with KeywordSearchAuthorAdapter, 2 collection search with
     * KeywordSearchPoemsAdapter.
     */
    private int m_nSearchType = 0; // 0 : 시, 1 : 시인, 2 : 시집

    private ImageView m_ivSearch;
    private ImageView m_ivSearchOption;
    private SearchPoemAdapter m_adapter;
    private TextView m_tvTotalCount;

    private View m_llCount;
    private View m_ivTextClose;
    /**
     * Root view that every findViewById in onCreate searches; supplied by the constructor.
     */
    public View m_contentView;
    private SisunSearchActivity m_activity;
    /**
     * The single tracked request. AddTask sets it, CancelPrevTask cancels and clears it, and
     * RemoveTask clears it only if the finished task is still the current one.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev = null;
    private TextView m_tvEmptyMsg = null;

    /**
     * Set by onScroll when the last row is visible and more may be loaded; onScrollStateChanged
     * reads it once scrolling goes idle.
     */
    private boolean m_lastitemVisibleFlag = false;
    /**
     * While true, onScroll never raises the load-more flag; onScrollStateChanged sets it to true
     * again before each page request.
     */
    private boolean m_LockListView = true;
    /**
     * Total reported by the last reply, -1 until one arrives. onScroll compares it with the list's
     * row count, so a list already holding that many rows does not ask for more.
     */
    private int m_nTotalItemCount = -1;
    /**
     * Page number, advanced by one for each load-more in onScrollStateChanged.
     */
    private int n_PageIndex = 0;
    /**
     * Page size passed to every search request; the content branch also uses it to check whether
     * the total fits within the pages read so far.
     */
    int m_nCountByPage = 10000;


    /**
     * The context must be a SisunSearchActivity, since it is cast here and later used for the
     * window, the fragment manager and the sort options; any other context throws
     * ClassCastException before onCreate runs.
     */
    public DetailSearchLayout(Context context, View view){
        this.m_context = context;
        this.m_contentView = view;
        this.m_activity = (SisunSearchActivity)context;
        onCreate();
    }



    /**
     * Finds and wires the views, then starts the recommended-keyword request. Everything sits in
     * one try with an empty catch, so a missing view silently stops setup at that point.
     */
    public void onCreate()  {


        try
        {

            m_activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //키보드 안올라오게


            m_lvSearch = (ListView) m_contentView.findViewById(R.id.m_lvSearch);

            m_etSearch = (EditText) m_contentView.findViewById(R.id.m_etSearchText);
            m_ivSearch = (ImageView) m_contentView.findViewById(R.id.m_ivSearch);
            m_ivSearchOption = (ImageView) m_contentView.findViewById(R.id.m_ivSearchOption);
            m_tvTitle = (TextView) m_contentView.findViewById(R.id.m_tvTitle);
            m_tvAuthor = (TextView) m_contentView.findViewById(R.id.m_tvAuthor);
            m_tvKeyword = (TextView) m_contentView.findViewById(R.id.m_tvKeyword);
            m_tvContent = (TextView) m_contentView.findViewById(R.id.m_tvContent);
            m_tvPoems = (TextView) m_contentView.findViewById(R.id.m_tvPoems);
            m_tvTotalCount = (TextView) m_contentView.findViewById(R.id.m_tvTotalCount);
            m_llCount = m_contentView.findViewById(R.id.m_llCount);
            m_ivTextClose = m_contentView.findViewById(R.id.m_ivTextClose);
            m_recList = m_contentView.findViewById(R.id.m_recList);

            // The recommendation panel stays hidden until the keyword reply arrives and shows it.
            m_recList.setVisibility(View.GONE);

            m_lvRecList = (ListView) m_contentView.findViewById(R.id.m_lvRecList);
            m_lvRecList.setOnItemClickListener(this);

            m_ivTextClose.setOnClickListener(this);
            m_tvTitle.setOnClickListener(this);
            m_tvAuthor.setOnClickListener(this);
            m_tvKeyword.setOnClickListener(this);
            m_tvContent.setOnClickListener(this);
            m_tvPoems.setOnClickListener(this);
            m_ivSearch.setOnClickListener(this);
            m_ivSearchOption.setOnClickListener(this);

            // This initial selection matches the starting values m_nChaek = 1 and m_nSearchWay =
            // 1.
            m_tvTitle.setSelected(true);

            // Tags are numeric strings that searchCheck adds to or subtracts from m_nSearchWay;
            // the poems tab's "0" leaves the sum unchanged.
            m_tvTitle.setTag("1");
            m_tvAuthor.setTag("4");
            m_tvKeyword.setTag("8");
            m_tvContent.setTag("2");
            m_tvPoems.setTag("0");

            // The results list shares onItemClick with the recommendation list, and onItemClick
            // tells them apart by adapter class name.
            m_lvSearch.setOnItemClickListener(this);
            m_lvSearch.setOnScrollListener(this);

            m_tvEmptyMsg = (TextView)m_contentView.findViewById(R.id.m_tvEmptyMsg);
            m_tvEmptyMsg.setVisibility(View.GONE);


            m_imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

            m_etSearch.setOnEditorActionListener(this);
            m_etSearch.setOnFocusChangeListener(this);
            m_etSearch.addTextChangedListener(this);


            //검색어 추천 가져오기
            KWHttpUrlConnection2AsyncTask task = null;

            // AddTask records this request, so a search started before its reply arrives cancels
            // it through CancelPrevTask.
            task = Sisun_JSONApiParser.GetRecKeyword(m_context, ikwHttpUrlConnectionListener3);
            AddTask(task);
            task.DoProcess2();
        }
        catch(Exception ex)
        {

        }

    }

    /**
     * Handles taps on both lists, reading the row's data map from the view's R.id.data tag. A
     * recommendation row fills the search box and picks tabs from its "searchsrc" bit flags before
     * searching. A result row opens a screen chosen by its R.id.item_type tag.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        try
        {


            Intent intent = null;


            HashMap m_mResultContent = (HashMap)view.getTag(R.id.data);

            // Only an adapter whose simple class name is RecListAdapter takes the recommendation
            // path; rows of any other adapter fall through to default.
            switch(adapterView.getAdapter().getClass().getSimpleName())
            {
                case "RecListAdapter":

                    try
                    {
                        // "searchsrc" must parse as an integer; a missing key or a non-number
                        // throws, and the inner catch then ignores the tap.
                        int nFlag = Integer.parseInt(m_mResultContent.get("searchsrc").toString());

                        m_etSearch.setText(m_mResultContent.get("sw").toString());
                        // Each test needs every bit of its mask set, and the masks are tried in
                        // this order. For example, 61 & 60 = 60 picks the poems tab even though 61
                        // also holds every bit of 21. By contrast, 40 & 60 = 40 fails the first
                        // test, and 40 & 40 = 40 then picks the author tab.
                        if((nFlag & 60) == 60)
                        {
                            searchCheck(1, m_tvPoems);
                            m_ivSearch.performClick();
                        }
                        else if((nFlag & 40) == 40)
                        {
                            searchCheck(1, m_tvAuthor);
                            m_ivSearch.performClick();
                        }
                        else
                        {
                            // Clears the title/content selection and counters so the
                            // searchCheck(0, …) calls below rebuild m_nSearchWay from zero. Flag
                            // 23 passes both 21 and 22, ending with both tabs selected, m_nChaek 2
                            // and m_nSearchWay 3.
                            m_tvTitle.setSelected(false);
                            m_tvContent.setSelected(false);
                            m_nChaek = 0;
                            m_nSearchWay = 0;

                            if((nFlag & 21) == 21)
                                searchCheck(0, m_tvTitle);
                            if((nFlag & 22) == 22)
                                searchCheck(0, m_tvContent);

                            // performClick reaches onClick, which reads the text just set into the
                            // box and calls goSearch.
                            m_ivSearch.performClick();
                        }
                    }
                    catch(Exception ex){}

                    break;

                default:

                    try
                    {
                        // Item type "0" opens the reader, "1" the author detail and "2" the sub
                        // list; any other value leaves intent null, so nothing starts.
                        if (view.getTag(R.id.item_type).equals("0"))
                        {
                            try {
                                // The reader opens only when showLoginAndPay returns true;
                                // otherwise intent stays null.
                                if (SisunApplication.getApp().showLoginAndPay(m_activity))
                                {
                                    intent = new Intent(m_context, SisunReaderActivity_1.class);
                                    intent.putExtra("type", "");
                                    intent.putExtra("result", m_mResultContent);

                                }
                            }
                            catch (Exception ex)
                            {
                                Log.d(TAG, "EX22: " + ex.getMessage());
                            }
                        }
                        else if (view.getTag(R.id.item_type).equals("1"))
                        {
                            try
                            {
                                // The author detail screen receives the row as a JSON string,
                                // while the other two screens receive the HashMap itself as an
                                // extra.
                                String strContent = JSONConvert.maptoJson(m_mResultContent);
                                intent = new Intent(m_context, AuthorDetailActivity.class);
                                intent.putExtra("AUTHORINFO", strContent);

                            }

                            catch (Exception ex)
                            {
                                Log.d(TAG, "EX22: " + ex.getMessage());
                            }
                        }
                        else if (view.getTag(R.id.item_type).equals("2"))
                        {
                            try
                            {



                                intent = new Intent(m_context, SisunSubListActivity.class);
                                intent.putExtra("result", m_mResultContent);
                            }

                            catch (Exception ex)
                            {
                                Log.d(TAG, "EX22: " + ex.getMessage());
                            }
                        }



                        if (intent != null)
                            view.getContext().startActivity(intent);

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;

            }


        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * While the search box has focus, the clear button replaces the sort option button and the
     * soft keyboard is requested; losing focus reverses both.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch(v.getId()){

            case R.id.m_etSearchText:

                if(hasFocus)
                {
                    m_ivTextClose.setVisibility(View.VISIBLE);
                    m_ivSearchOption.setVisibility(View.GONE);

                    m_imm.showSoftInput(m_etSearch, 0);
                }
                else
                {
                    m_ivTextClose.setVisibility(View.GONE);
                    m_ivSearchOption.setVisibility(View.VISIBLE);
                    m_imm.hideSoftInputFromWindow(m_etSearch.getWindowToken(), 0);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Raises the load-more flag only when the list has rows, its last row is on screen, the row
     * count differs from m_nTotalItemCount and the list is unlocked. With 20 rows, first visible
     * 15 and 5 visible, 20 >= 20 holds, so a total of 40 with the list unlocked gives true.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        try {
            m_lastitemVisibleFlag =  ( totalItemCount > 0  && ( ( firstVisibleItem + visibleItemCount ) >= totalItemCount  ) &&  !(  m_nTotalItemCount ==  totalItemCount ) &&  !m_LockListView )?true:false;
        }

        catch(Exception ex){}
    }

    /**
     * Once scrolling is idle and the flag is up, advances the page, locks the list and searches
     * again. A touch scroll hides the keyboard, and every idle state refreshes a BaseAdapter so
     * the visible rows redraw.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){
        try {

            if(scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag){
                Log.d(TAG, "DoGetList S: " +  m_adapter.getCount());

                n_PageIndex = n_PageIndex + 1;

                // Locks before the request so later scroll callbacks cannot raise the flag again
                // while it runs.
                m_LockListView = true;
	            goSearch();
            }

            if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
                m_imm.hideSoftInputFromWindow(m_etSearch.getWindowToken(), 0);

            if(scrollState == SCROLL_STATE_IDLE && view.getAdapter() instanceof BaseAdapter){
                ((BaseAdapter) view.getAdapter()).notifyDataSetChanged();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Requests focus on the count label, which pulls it away from the search box.
     */
    public void setFocus(){
        m_tvTotalCount.requestFocus();
    }

    /**
     * Sends the request for the current m_nSearchType and m_strSearch, cancelling any tracked
     * earlier request first. When the text is blank, it shows an empty result and the
     * recommendation list instead.
     */
    private void goSearch()
    {
        m_recList.setVisibility(View.GONE);
        m_tvTotalCount.requestFocus();
        // Posted to the UI thread so the dialog is shown there from whichever thread calls this;
        // onClick also shows it before calling here.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                SisunApplication.getApp().showProgressDialog(m_context, "검색중...");
            }
        });


        KWHttpUrlConnection2AsyncTask task = null;
        CancelPrevTask();

        m_lvSearch.setVisibility(View.VISIBLE);

        // "65535" and m_nCountByPage are passed unchanged to each of the three requests, and each
        // task is tagged with the current search way.
        if (m_nSearchType == 0 && m_strSearch.trim().length() > 0)
        {
            task = Sisun_JSONApiParser.getSisunSearchContents(
                       m_context, ikwHttpUrlConnectionListener3
                    , m_strSearch, "65535", String.valueOf(m_nSearchWay), m_nCountByPage);
            task.setTag(m_nSearchWay);
        }
        else if (m_nSearchType == 1 && m_strSearch.trim().length() > 0)
        {
            task = Sisun_JSONApiParser.getSisunSearchAuthor(
                      m_context, ikwHttpUrlConnectionListener3
                    , m_strSearch, "65535", String.valueOf(m_nSearchWay), m_nCountByPage);
            task.setTag(m_nSearchWay);
        }
        else if (m_nSearchType == 2 && m_strSearch.trim().length() > 0)
        {
            task = Sisun_JSONApiParser.getSisunSearchPoems(
                    m_context, ikwHttpUrlConnectionListener3
                    , m_strSearch, "65535", String.valueOf(m_nSearchWay), m_nCountByPage);
            task.setTag(m_nSearchWay);
        }
        else
        {
            // Blank-text path: installs an empty adapter over the cleared data, shows the empty
            // message and hides the count row. The recommendation panel comes back only if it
            // already holds rows.
            m_originalData.clear();
            SearchPoemAdapter adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_originalData);
            m_lvSearch.setAdapter(adapter);

            m_tvEmptyMsg.setVisibility(View.VISIBLE);
            m_llCount.setVisibility(View.GONE);

            if(m_lvRecList.getCount() > 0)
                m_recList.setVisibility(View.VISIBLE);
        }

        // task is null only on the blank-text path, which sends no request.
        if(task != null)
        {
            AddTask(task);
            task.DoProcess2();
        }
    }

    /**
     * For the search box, this always hides the keyboard first. DONE, GO, SEARCH or a hardware
     * Enter key then counts as a tap on the search icon and consumes the event. Other actions and
     * other views return false, so default handling goes on.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        switch(textView.getId())
        {
            case R.id.m_etSearchText:
                BaseActivity.hideKeyboard((Activity) m_context);
                switch(actionId){
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                        try {
                            m_ivSearch.performClick();
                        }catch(Exception e) {e.printStackTrace();}
                        return true;

                    default:
                        // keyEvent can be null for soft keyboard actions, so it is checked before
                        // its key code is read.
                        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            try {//확인(enter)키를 눌렀을 때
                                m_ivSearch.performClick();
                            }catch(Exception e) {e.printStackTrace();}
                            return true;
                        }
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Cancels the tracked task with interruption allowed, and the finally block clears the slot
     * even when cancel throws. These three task methods are synchronized on this object, so a
     * cancel and a removal cannot interleave.
     */
    protected synchronized void CancelPrevTask() {
        try
        {
            if(m_taskPrev != null)
                m_taskPrev.cancel(true);
        }
        catch (Exception e) {}

        finally
        {
            m_taskPrev = null;
        }
    }

    protected synchronized void AddTask(KWHttpUrlConnection2AsyncTask task)
    {
        m_taskPrev = task;
    }

    /**
     * Compares by identity, so a reply from a task that has already been replaced does not clear
     * the newer one.
     */
    protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task)
    {
        if(m_taskPrev == task)
            m_taskPrev = null;
    }

    /**
     * Applies the same "searchsrc" flag handling as the recommendation path of onItemClick to rows
     * of an expandable list. It always returns false, leaving the click unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        try
        {


            HashMap m_mResultSub = (HashMap)v.getTag(R.id.data);

            int nFlag = Integer.parseInt(m_mResultSub.get("searchsrc").toString());

            m_etSearch.setText(m_mResultSub.get("sw").toString());
            if((nFlag & 60) == 60)
            {
                searchCheck(1, m_tvPoems);
                m_ivSearch.performClick();
            }
            else if((nFlag & 40) == 40)
            {
                searchCheck(1, m_tvAuthor);
                m_ivSearch.performClick();
            }
            else
            {
                m_tvTitle.setSelected(false);
                m_tvContent.setSelected(false);
                m_nChaek = 0;
                m_nSearchWay = 0;

                if((nFlag & 21) == 21)
                    searchCheck(0, m_tvTitle);
                if((nFlag & 22) == 22)
                    searchCheck(0, m_tvContent);

                m_ivSearch.performClick();
            }
        }
        catch(Exception ex){}
        return false;
    }

    /**
     * Dispatches all clicks. Tab taps update the selection through searchCheck and then search
     * again, while sort buttons re-sort the current data without a request. Any exception hides
     * the progress dialog so it does not stay on screen.
     */
    @Override
    public void onClick(View v)
    {
        try
        {

            switch (v.getId()) {

                case R.id.m_ivSearch: {

                    String strData = m_etSearch.getText().toString();
                    // Blank or whitespace-only text is ignored, and m_strSearch keeps its previous
                    // value.
                    if (strData.trim().length() > 0)
                    {
                        m_strSearch = strData;

                        BaseActivity.hideKeyboard((Activity) m_context);

                        SisunApplication.getApp().showProgressDialog(m_context, "검색중...");
                        goSearch();
                    }

                }
                break;

                // Emptying the text fires afterTextChanged, which hides the results and shows the
                // recommendations.
                case R.id.m_ivTextClose:
                    m_etSearch.setText("");
                    break;


                case R.id.m_tvTitle:
                    searchCheck(0, v);
                    m_ivSearch.performClick();
                    break;

                // Author and poems tabs both go through nType 1; searchCheck tells them apart by
                // view identity.
                case R.id.m_tvAuthor:
                case R.id.m_tvPoems:
                    searchCheck(1, v);
                    m_ivSearch.performClick();
                    break;

                case R.id.m_tvContent:
                    searchCheck(0, v);
                    m_ivSearch.performClick();
                    break;

                // The radio button tags carry the sort key codes the comparator reads. Sorting
                // works on a fresh copy of m_originalData and then picks the adapter that matches
                // the current search type.
                case R.id.m_rbHit:
                case R.id.m_rbTitle:
                case R.id.m_rbAuthor:
                case R.id.m_rbDefault:
                case R.id.m_rbPublishDate:
                    SisunApplication.getApp().showProgressDialog(m_context, "정렬중...");

                    m_strSearchSort = v.getTag().toString();

                    m_sortData.clear();
                    m_sortData.addAll(m_originalData);

                    DoSort(m_sortData);

                    if (m_nSearchType == 0) {
                        SearchPoemAdapter adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
                        m_lvSearch.setAdapter(adapter);
                    } else if (m_nSearchType == 1) {
                        KeywordSearchAuthorAdapter adapter = new KeywordSearchAuthorAdapter(m_context, m_sortData);
                        m_lvSearch.setAdapter(adapter);

                    } else if (m_nSearchType == 2) {
                        KeywordSearchPoemsAdapter adapter = new KeywordSearchPoemsAdapter(m_context, m_sortData);
                        m_lvSearch.setAdapter(adapter);
                    }

                    setFocus();

                    SisunApplication.getApp().hideProgressDialog();

                    break;


                // Delegates to the activity and hides the keyboard, since the search box may still
                // hold focus.
                case R.id.m_ivSearchOption:
                    m_activity.showSortOption();

                    BaseActivity.hideKeyboard(m_activity);

                    break;


                default:
                    break;
            }
        } catch (Exception ex)
        {
            SisunApplication.getApp().hideProgressDialog();
        }
    }

    /**
     * Must be called before searchCheck runs, because every branch of searchCheck looks up buttons
     * inside this group.
     */
    public void setSortGroup(RadioGroup rgSort){
        m_rgSort = rgSort;
    }

    /**
     * nType 0 toggles the title or content tab within a multi-select pair. nType 1 makes author or
     * poems the single choice and resets the title/content state. Both branches then enable only
     * the sort buttons that apply to the new search type.
     */
    public void searchCheck(int nType, View view){

        if(nType == 0){
            m_nSearchType = 0;
            m_tvPoems.setSelected(false);
            m_tvAuthor.setSelected(false);

            // A selected tab is deselected only while another is also selected. From both selected
            // (m_nChaek 2, way 3), tapping title gives m_nChaek 1 and way 2. Tapping content after
            // that leaves it selected, because m_nChaek is 1.
            if(view.isSelected()){
                if(m_nChaek > 1){
                    view.setSelected(false);
                    m_nChaek--;
                    // A null tag counts as "0", so the sum is unchanged.
                    m_nSearchWay -= Integer.parseInt(view.getTag() != null ? view.getTag().toString() : "0");
                }
            }else{
                m_nChaek++;
                view.setSelected(true);

                m_nSearchWay += Integer.parseInt(view.getTag() != null ? view.getTag().toString() : "0");
            }
            m_rgSort.findViewById(R.id.m_rbHit).setEnabled(true);
            m_rgSort.findViewById(R.id.m_rbTitle).setEnabled(true);
            m_rgSort.findViewById(R.id.m_rbAuthor).setEnabled(true);
            m_rgSort.findViewById(R.id.m_rbDefault).setEnabled(true);
            m_rgSort.findViewById(R.id.m_rbPublishDate).setEnabled(true);
        }else if(nType == 1){
            // Author and poems searches do not use the title/content sum, so it is zeroed; a later
            // nType 0 tap rebuilds it starting from the tapped tab's tag.
            m_nChaek = 0;
            m_nSearchWay = 0;
            m_tvTitle.setSelected(false);
            m_tvContent.setSelected(false);

            if(view == m_tvPoems){
                m_nSearchType = 2;

                m_tvPoems.setSelected(true);
                m_tvAuthor.setSelected(false);

                m_rgSort.findViewById(R.id.m_rbHit).setEnabled(true);
                m_rgSort.findViewById(R.id.m_rbTitle).setEnabled(true);
                m_rgSort.findViewById(R.id.m_rbAuthor).setEnabled(true);
                // The default sort is not offered for collections; if it was checked, the title
                // button becomes checked and its tag becomes the sort key.
                m_rgSort.findViewById(R.id.m_rbDefault).setEnabled(false);
                m_rgSort.findViewById(R.id.m_rbPublishDate).setEnabled(true);

                if(((RadioButton)m_rgSort.findViewById(R.id.m_rbDefault)).isChecked()){
                    ((RadioButton)m_rgSort.findViewById(R.id.m_rbTitle)).setChecked(true);
                    m_strSearchSort = m_rgSort.findViewById(R.id.m_rbTitle).getTag().toString();
                }
            }else if(view == m_tvAuthor){
                m_nSearchType = 1;

                m_tvPoems.setSelected(false);
                m_tvAuthor.setSelected(true);

                // Only the author sort stays enabled here, so that button is forced checked and
                // its tag becomes the sort key.
                m_rgSort.findViewById(R.id.m_rbHit).setEnabled(false);
                m_rgSort.findViewById(R.id.m_rbTitle).setEnabled(false);
                m_rgSort.findViewById(R.id.m_rbAuthor).setEnabled(true);
                m_rgSort.findViewById(R.id.m_rbDefault).setEnabled(false);
                m_rgSort.findViewById(R.id.m_rbPublishDate).setEnabled(false);

                ((RadioButton)m_rgSort.findViewById(R.id.m_rbAuthor)).setChecked(true);

                m_strSearchSort = m_rgSort.findViewById(R.id.m_rbAuthor).getTag().toString();
            }
        }
    }

    /**
     * Re-sorts the current results in the given direction, keeping the last chosen key, and
     * rebuilds the adapter for the current search type; no request is sent.
     */
    public void DoSort(boolean bInverseOrder){
        m_bInverseOrder = bInverseOrder;
        m_sortData.clear();
        m_sortData.addAll(m_originalData);

        DoSort(m_sortData);
        if(m_nSearchType == 0) {
            SearchPoemAdapter adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
            m_lvSearch.setAdapter(adapter);
        }else if(m_nSearchType == 1) {
            KeywordSearchAuthorAdapter adapter = new KeywordSearchAuthorAdapter(m_context, m_sortData);
            m_lvSearch.setAdapter(adapter);

        }else if(m_nSearchType == 2) {
            KeywordSearchPoemsAdapter adapter = new KeywordSearchPoemsAdapter(m_context, m_sortData);
            m_lvSearch.setAdapter(adapter);
        }
    }

    /**
     * Sorts the list in place with a comparator built from m_strSearchSort and m_bInverseOrder.
     * Any exception thrown while comparing, such as trimming a missing value, is printed, and the
     * method returns normally.
     */
    public void DoSort(ArrayList data){
        try {
            Collections.sort(data, new Comparator<Map<String, Object>>() {
                // Holds the current comparison result. For a key outside "0" to "4", it keeps the
                // previous call's value, starting from -1.
                int nRet = -1;
                @Override
                public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {

                    if(m_strSearchSort.compareTo("0") == 0){
                        String str1 = (String)lhs.get("sk_title");
                        String str2 = (String)rhs.get("sk_title");

                        // If either row lacks "sk_title", both sides switch to "content_subject",
                        // so a pair is always compared on one field.
                        if(str1 == null || str2 == null){
                            str1 = (String)lhs.get("content_subject");
                            str2 = (String)rhs.get("content_subject");
                        }

                        nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(str1.trim(), str2.trim());
                    }else if(m_strSearchSort.compareTo("1") == 0){
                        String str1 = (String)lhs.get("content_author");
                        String str2 = (String)rhs.get("content_author");

                        if(str1 == null || str2 == null){
                            str1 = (String)lhs.get("author_name");
                            str2 = (String)rhs.get("author_name");
                        }
                        // Rows with equal authors fall back to comparing the title pair below.
                        nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(str1.trim(), str2.trim());

                        if(nRet == 0){
                            str1 = (String)lhs.get("sk_title");
                            str2 = (String)rhs.get("sk_title");

                            if(str1 == null || str2 == null){
                                str1 = (String)lhs.get("content_subject");
                                str2 = (String)rhs.get("content_subject");
                            }
                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(str1, str2);
                        }
                    }else if(m_strSearchSort.compareTo("2") == 0){


                        String str1 = (String)lhs.get("sk_title");
                        String str2 = (String)rhs.get("sk_title");

                        if(str1 == null || str2 == null) {
                            str1 = (String)lhs.get("subcontent_title");
                            str2 = (String)rhs.get("subcontent_title");
                        }

                        str1 = str1.trim();
                        str2 = str2.trim();

                        // Shorter trimmed titles come first, and only equal lengths are compared
                        // by text. "가나" against "가나다" gives 2 - 3 = -1, so the first sorts
                        // earlier.
                        nRet = str1.length() - str2.length();

                        if(nRet == 0)
                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(str1, str2);
                    }else if(m_strSearchSort.compareTo("3") == 0){
                        String str1 = (String)lhs.get("content_publish_date");
                        String str2 = (String)rhs.get("content_publish_date");
                        // Dates are compared as plain strings, so the order follows the character
                        // order of the stored format.
                        nRet = str1.trim().compareTo(str2.trim());
                    }else if(m_strSearchSort.compareTo("4") == 0){
                        String str1 = (String)lhs.get("hit");
                        String str2 = (String)rhs.get("hit");

                        // A blank hit value counts as 0 on either side.
                        str1 = str1.trim().compareTo("") == 0 ? "0" : str1;
                        str2 = str2.trim().compareTo("")  > 0 ? str2 : "0";

                        // Right minus left puts higher hit counts first in normal order. With lhs
                        // "5" and rhs "12" the result is 7, normalized to 1, so lhs sorts after
                        // rhs.
                        nRet = Integer.parseInt(str2) - Integer.parseInt(str1);

                        if(nRet == 0){

                            String zoneKey1 = (String)lhs.get("sk_title");
                            String zoneKey2 = (String)rhs.get("sk_title");

                            if(zoneKey1 == null || zoneKey2 == null){
                                zoneKey1 = (String)lhs.get("content_subject");
                                zoneKey2 = (String)rhs.get("content_subject");
                            }

                            nRet = OrderingByKoreanNumbuerEnglishSpecial.compare(zoneKey1, zoneKey2);
                        }
                    }

                    // Normalizes the result to -1, 0 or 1 and flips the sign when inverse order is
                    // on; 0 stays 0 either way.
                    if(m_bInverseOrder){
                        if(nRet > 0)
                            nRet = -1;
                        else if(nRet < 0)
                            nRet = 1;
                    }else{
                        if(nRet > 0)
                            nRet = 1;
                        else if(nRet < 0)
                            nRet = -1;
                    }

                    return nRet;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shared callback for every request this class sends. It branches on comm.getAPI() compared
     * with the APIConstants names. A value of 250 under "RESULT" in the "RESULT" map counts as
     * success; any other value shows the error code and description. A non-OK HTTP status shows a
     * retry dialog instead.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener3 =
    new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 comm)
        {

            if (comm.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                String strAPIName = comm.getAPI();

                if(strAPIName == APIConstants.API_SEARCH_CONTENT)
                {
                    try
                    {
                        Map<String, Object> responseResult = comm.getResponseDateToMap();
                        Map<String, Object> m_mResult = (Map<String, Object>) responseResult.get("RESULT");

                        if ((m_mResult.get("RESULT")).equals(250))
                        {
                            List<Map<String, Object>> lstDicResult = (List<Map<String, Object>>) responseResult.get("LSTDICRESULT");

                            // "totalcount" must be an Integer; otherwise the cast throws before
                            // anything is cleared, the catch prints it and this branch leaves the
                            // list as it was.
                            m_nTotalItemCount = (int)responseResult.get("totalcount");
                            int nReadCount = 0;

                            if(m_nTotalItemCount < m_nCountByPage * (n_PageIndex + 1))
                                nReadCount = m_nTotalItemCount;


                            // The label shows the server's total, not the number of rows received.
                            m_tvTotalCount.setText(String.format("시 (%d)", m_nTotalItemCount));

                            // All four lists are reset before filling, so rows from an earlier
                            // search never mix in.
                            m_sortData.clear();
                            m_originalData.clear();
                            m_resultContent.clear();
                            m_resultSubContent.clear();

                            if(m_nTotalItemCount > 0) {
                                m_tvEmptyMsg.setVisibility(View.GONE);

                                ArrayList lstResult = (ArrayList) responseResult.get("lstresult");

                                // Each entry of "lstresult" names its part in "resulttype", and
                                // the matching field takes that entry's own "lstresult" list.
                                for (int i = 0; i < lstResult.size(); i++)
                                {
                                    LinkedHashMap lmReslut = (LinkedHashMap) lstResult.get(i);
                                    if (lmReslut.get("resulttype").equals("content_search"))
                                    {
                                        m_resultContent = (List<Map<String, Object>>) lmReslut.get("lstresult");
                                    }
                                    else if (lmReslut.get("resulttype").equals("subcontent_search"))
                                        m_resultSubContent = (List<Map<String, Object>>) lmReslut.get("lstresult");
                                }


                                // m_originalData is built from the subcontent rows gathered above.
                                m_originalData.addAll(m_originalData.size(), m_resultSubContent);


                                m_sortData.clear();
                                m_sortData.addAll(m_originalData);

                                // 소트
                                DoSort(m_sortData);

                                // Kept in m_adapter so onScrollStateChanged can log its count.
                                m_adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_sortData);
                                m_lvSearch.setAdapter(m_adapter);


                                m_llCount.setVisibility(View.VISIBLE);
                            }else{
                                // A zero total installs an empty adapter, shows the empty message
                                // and hides the count row.
                                m_originalData.clear();
                                SearchPoemAdapter adapter = new SearchPoemAdapter(m_context, R.layout.item_poem, m_originalData);
                                m_lvSearch.setAdapter(adapter);

                                m_tvEmptyMsg.setVisibility(View.VISIBLE);
                                m_llCount.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            String strErrCodeTotal = String.format("ErrCode : %s\nErrMsg : %s", m_mResult.get("RESULT").toString(), m_mResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrCodeTotal);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
                else if(strAPIName == APIConstants.API_AUTHOR_SEARCH)
                {
                    try
                    {
                        Map<String, Object> responseResult = comm.getResponseDateToMap();
                        Map<String, Object> m_mResult = (Map<String, Object>) responseResult.get("RESULT");


                        if ((m_mResult.get("RESULT")).equals(250))
                        {
                            m_originalData.clear();

                            m_nTotalItemCount = (int)responseResult.get("totalcount");

                            m_tvTotalCount.setText(String.format("시인 (%d)", m_nTotalItemCount));

                            if(m_nTotalItemCount > 0) {
                                m_tvEmptyMsg.setVisibility(View.GONE);
                                // Takes the server's list object as the new m_originalData, so
                                // later clears in this listener empty that same object.
                                m_originalData = (List<Map<String, Object>>) responseResult.get("lstresult");

                                m_sortData.clear();
                                m_sortData.addAll(m_originalData);

                                // 소트
                                DoSort(m_sortData);


                                KeywordSearchAuthorAdapter adapter = new KeywordSearchAuthorAdapter(m_context, m_sortData);
                                m_lvSearch.setAdapter(adapter);


                                m_llCount.setVisibility(View.VISIBLE);
                            }else{
                                m_originalData.clear();
                                KeywordSearchAuthorAdapter adapter = new KeywordSearchAuthorAdapter(m_context, m_originalData);
                                m_lvSearch.setAdapter(adapter);

                                m_tvEmptyMsg.setVisibility(View.VISIBLE);
                                m_llCount.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            String strErrCodeTotal = String.format("ErrCode : %s\nErrMsg : %s", m_mResult.get("RESULT").toString(), m_mResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrCodeTotal);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
                else if(strAPIName == APIConstants.API_SEARCH_POEMS)
                {
                    try
                    {
                        Map<String, Object> responseResult = comm.getResponseDateToMap();
                        Map<String, Object> m_mResult = (Map<String, Object>) responseResult.get("RESULT");

                        if ((m_mResult.get("RESULT")).equals(250))
                        {
                            m_originalData.clear();

                            m_nTotalItemCount = (int)responseResult.get("totalcount");

                            m_tvTotalCount.setText(String.format("시집 (%d)", m_nTotalItemCount));

                            if(m_nTotalItemCount > 0)
                            {
                                m_tvEmptyMsg.setVisibility(View.GONE);
                                m_sortData.clear();

                                // Collection rows sit one level deeper, in the "lstresult" of the
                                // first element of the top-level "lstresult".
                                Map<String, Object> lstResult = (Map<String, Object>)((ArrayList) responseResult.get("lstresult")).get(0);
                                m_originalData = (List<Map<String, Object>>) lstResult.get("lstresult");

                                m_sortData.addAll(m_originalData);

                                DoSort(m_sortData);

                                KeywordSearchPoemsAdapter adapter = new KeywordSearchPoemsAdapter(m_context, m_sortData);
                                m_lvSearch.setAdapter(adapter);
                                m_llCount.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                m_originalData.clear();
                                KeywordSearchPoemsAdapter adapter = new KeywordSearchPoemsAdapter(m_context, m_originalData);
                                m_lvSearch.setAdapter(adapter);

                                m_tvEmptyMsg.setVisibility(View.VISIBLE);
                                m_llCount.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            String strErrCodeTotal = String.format("ErrCode : %s\nErrMsg : %s", m_mResult.get("RESULT").toString(), m_mResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrCodeTotal);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
                else if(strAPIName == APIConstants.API_GET_REC_KEYWIRD) {
                    try
                    {
                        // Hidden first, so an error reply or a thrown exception leaves the panel
                        // hidden.
                        m_recList.setVisibility(View.GONE);

                        Map<String, Object> response = comm.getResponseDateToMap();

                        Map<String, Object> m_mResult = (Map<String, Object>) response.get("RESULT");

                        if ((m_mResult.get("RESULT")).equals(250))
                        {
                            List<Map<String, Object>> recKeywordData = new ArrayList<Map<String, Object>>();
                            List<Map<String, Object>> reqKeywordData = new ArrayList<Map<String, Object>>();

                            recKeywordData = (List<Map<String, Object>>) response.get("kwlst");
                            reqKeywordData = (List<Map<String, Object>>) response.get("reqkwlst");

                            // The recommendation panel replaces the results list on screen.
                            m_lvSearch.setVisibility(View.GONE);


                            // The adapter is built from the "reqkwlst" list of the reply.
                            RecListAdapter adapter = new RecListAdapter(m_context, reqKeywordData);
                            m_lvRecList.setAdapter(adapter);

                            m_recList.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            String strErrCodeTotal = String.format("ErrCode : %s\nErrMsg : %s", m_mResult.get("RESULT").toString(), m_mResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrCodeTotal);
                        }

                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
            }

        }else{

            // Network failure shows a non-cancelable dialog. Retry taps the search icon again,
            // while cancel dismisses the dialog and backs out of the activity. If the dialog
            // cannot be shown, a long toast reports the problem.
            try {
                DialogConfirm dialogConfirm = new DialogConfirm();
                dialogConfirm.setContent(m_context.getResources().getString(R.string.network_err));

                dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                    @Override
                    public void DialogConfirm_onClick(View view, DialogConfirm dialog) {
                        m_ivSearch.performClick();
                    }
                });

                dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                    @Override
                    public void DialogCancel_onClick(View view, DialogConfirm dialog) {
                        dialog.dismiss();
                        m_activity.onBackPressed();
                    }
                });

                dialogConfirm.setCancelable(false);

                dialogConfirm.show(m_activity.getSupportFragmentManager(), "");
            } catch (Exception e) {
                Toast.makeText(m_context, "네트워크 연결이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
            }
        }

            // 데이터를 다 받았으니 프로그래스바 감춘다
            RemoveTask(task);
            // Reached after each branch above, so the finished task is untracked and the progress
            // dialog closed whether the reply succeeded or not.
            SisunApplication.getApp().hideProgressDialog();
        }

        };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Typing any character switches to the results view, and emptying the box switches back to the
     * recommendation panel.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.length() > 0){
            m_recList.setVisibility(View.GONE);
            m_llCount.setVisibility(View.VISIBLE);
            m_lvSearch.setVisibility(View.VISIBLE);
        }else{
            m_recList.setVisibility(View.VISIBLE);
            m_llCount.setVisibility(View.GONE);
            m_lvSearch.setVisibility(View.GONE);
        }
    }
}
