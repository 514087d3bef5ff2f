/*
 * Hosts a two-page poem search screen: a ViewPager whose pages come from
 * SijakSeeSearchListAdapter, two tab labels above it, and a search field with a search icon.
 * initLayout builds the toolbar, content and pager and wires every listener. onCreate then reads
 * an optional "searchword" extra into the field and moves to the second page. A search goes only
 * to the fragment of the page in m_nPosition. It runs on the search icon, on the keyboard search
 * action and on every page change, so switching tabs re-runs the current text on the newly shown
 * page.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Fragments.SijakSeeSearchListFragment;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSeeSearchListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSubContentSearchListAdapter;

public class SijakSeeSearchPoemListActivity extends SijakBaseActivity implements ViewPager.OnPageChangeListener, TextView.OnEditorActionListener {
    public static String TAG = SijakSeeSearchPoemListActivity.class.getSimpleName();
    private ImageView m_ivSearch = null;
    private EditText m_evSearchText = null;

    private RecyclerView m_rvSearchList = null;
    private SijakSubContentSearchListAdapter m_sijakAdapter = null;
    private ViewPager m_ViewPager = null;
    private SijakSeeSearchListAdapter m_sijakSeeAdapter = null;
    private TextView m_leftBtn = null;
    private TextView m_rightBtn = null;
    private View m_leftBtnLine = null;
    private View m_rightBtnLine = null;
    /**
     * Index of the page last reported by onPageSelected; Search uses it to pick the fragment. It
     * starts at 0, the left page.
     */
    private int m_nPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on initLayout having assigned m_evSearchText and m_ViewPager. If either is still
        // null, the exception is caught and printed, and the screen opens on page 0 with an empty
        // field.
        try{
            Bundle bdl = this.getIntent().getExtras();
            if (bdl != null && bdl.containsKey("searchword")) {
                String strWord = bdl.get("searchword").toString();
                m_evSearchText.setText(strWord);
                // The page switch is posted to run 100 ms later instead of now. Going from page 0
                // to page 1 fires onPageSelected, which sets m_nPosition to 1 and calls Search, so
                // the word put in the field above is searched on the right page without a user
                // action.
                m_ViewPager.postDelayed(new Runnable() {
                    public void run() {
                        m_ViewPager.setCurrentItem(1);
                    }
                },100);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 화면을 초기화 해줍니다.
     */
    @Override
    protected void initLayout() {
        try {
            // Toolbar 를 설정해줍니다 반드시 넣어줘어야 합니다.
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);

            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            // 반드시 LayoutInflater를 사용해서 inflate해야 합니다.
            ViewGroup toolbar_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(toolbar_view);

            // inflater 통해서 View를 가져와야 하고 (ViewGroup) 타입으로 던져줍니다.
            ViewGroup item_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_search_poems_list, null);
            // 자신의 Content 레이아웃에 부모 Frame 레이아웃을 넣어줍니다.
            m_content_layout.addView(item_view);

            // The content area is laid out below the toolbar container and fills the rest of the
            // parent.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);

            m_content_layout.setLayoutParams(param);

            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
            // Search later asks this adapter for the fragment at a position, so the pager must
            // have it before any search runs.
            m_sijakSeeAdapter = new SijakSeeSearchListAdapter(this, getSupportFragmentManager());
            m_ViewPager.setAdapter(m_sijakSeeAdapter);
            m_ViewPager.addOnPageChangeListener(this);

            m_ivMenu = findViewById(R.id.m_iv);
            m_ivBack = findViewById(R.id.m_ivBack);

            setOnClick(m_ivMenu);
            setOnClick(m_ivBack);

            m_leftBtn = (TextView) findViewById(R.id.m_leftBtn);
            m_rightBtn = (TextView) findViewById(R.id.m_rightBtn);
            m_leftBtnLine = (View) findViewById(R.id.m_leftBtnLine);
            m_rightBtnLine = (View) findViewById(R.id.m_rightBtnLine);

            // Characters 1 to 7 of the keyword label are drawn at 70% size, because end index 8 is
            // exclusive. The string needs at least 8 characters; a shorter one makes setSpan
            // throw, the catch below ends initLayout early, and the search field and icon stay
            // unwired.
            String strText = getResources().getString(R.string.sijak_menu_search_keyword);
            SpannableString spRet = new SpannableString(strText);
            spRet.setSpan(new RelativeSizeSpan(0.7f), 1, 8, 0);
            m_leftBtn.setText(spRet);

            m_rightBtn.setText(R.string.sijak_menu_search_tag);
            // Page 0 starts selected, matching m_nPosition's initial value; after that,
            // onPageSelected keeps the two underlines in step.
            m_leftBtnLine.setSelected(true);
            // Both tab labels and the search icon route to this activity's onClick.
            m_leftBtn.setOnClickListener(this);
            m_rightBtn.setOnClickListener(this);

            m_ivSearch = (ImageView) findViewById(R.id.m_ivSearch);
            m_evSearchText = (EditText) findViewById(R.id.m_evSearchText);
            m_ivSearch.setOnClickListener(this);
            m_evSearchText.setOnEditorActionListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Records the shown page and moves the selected underline to its tab: 0 is the left tab, any
     * other index the right one. It then re-runs the search for the new page with the current
     * text.
     */
    @Override
    public void onPageSelected(int position) {
        m_nPosition = position;
        if (position == 0) {
            m_leftBtnLine.setSelected(true);
            m_rightBtnLine.setSelected(false);
        }else {
            m_leftBtnLine.setSelected(false);
            m_rightBtnLine.setSelected(true);
        }
        Search();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_search;
    }

    /**
     * Tab clicks only move the pager; the search itself then happens in onPageSelected. Clicking
     * the tab already shown causes no page change and so no search. Other views, such as the menu
     * and back icons, fall through to the base class.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.m_ivSearch:
                Search();
                break;
            case R.id.m_leftBtn:
                m_ViewPager.setCurrentItem(0);
                break;
            case R.id.m_rightBtn:
                m_ViewPager.setCurrentItem(1);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Only the keyboard's search action is consumed; returning false for other actions leaves them
     * to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Search();
            return true;
        }
        return false;
    }

    /**
     * Sends the field's text to the fragment for m_nPosition. Text that is empty or only
     * whitespace is ignored, but a non-blank word is passed untrimmed, e.g. "  rain " goes as is.
     * A missing adapter or fragment also makes it do nothing.
     */
    private void Search(){
        try{
            String strWord = m_evSearchText.getText().toString();
            if (strWord.trim().length() > 0) {
                if (m_sijakSeeAdapter != null) {
                    SijakSeeSearchListFragment fragment = m_sijakSeeAdapter.getFragment(m_nPosition);
                    if (fragment != null) {
                        fragment.SearchKeyword(strWord);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
