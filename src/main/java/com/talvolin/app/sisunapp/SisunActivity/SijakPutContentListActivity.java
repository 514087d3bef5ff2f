/*
 * Hosts a two-page ViewPager of poem lists with one shared search box. The left and right buttons
 * switch to page 0 or 1. onPageSelected keeps m_nPosition and the underline selection in step and
 * clears the search text. A search from the icon or from the keyboard's search action passes the
 * text to the fragment at m_nPosition through the adapter. The adapter and all views are built in
 * initLayout; onCreate adds nothing to the base class.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakPutPoemListAdapter;

public class SijakPutContentListActivity extends SijakBaseActivity implements  ViewPager.OnPageChangeListener, TextView.OnEditorActionListener{
    public static String TAG = SijakPutContentListActivity.class.getSimpleName();

    private ImageView m_ivSearch = null;
    private EditText m_evSearchText = null;
    private ViewPager m_ViewPager = null ;
    private SijakPutPoemListAdapter m_sijakSeeAdapter = null;

    private TextView m_leftBtn = null;
    private TextView m_rightBtn = null;
    private View m_leftBtnLine = null;
    private View m_rightBtnLine = null;
    /**
     * Index of the page on screen; it starts at 0 to match the left underline selected in
     * initLayout, and only onPageSelected changes it.
     */
    private int m_nPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initLayout(){
        try {
            m_title_layout = (ViewGroup)findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup)findViewById(R.id.m_content_layout);

            ViewGroup viewGroupTitle = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(viewGroupTitle); // 타이틀 삽입

            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_put_poem_list, null);
            m_content_layout.addView(viewGroup); // 컨텐츠 삽입

            RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            reParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(reParams);

            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);

            // Search reaches each page's fragment through this adapter's getFragment, keyed by
            // pager position.
            m_sijakSeeAdapter = new SijakPutPoemListAdapter(this, getSupportFragmentManager());

            m_ViewPager.setAdapter(m_sijakSeeAdapter);
            m_ViewPager.addOnPageChangeListener(this);

            m_ivMenu = findViewById(R.id.m_iv);
            m_ivBack = findViewById(R.id.m_ivBack);

            // Menu and back are wired through the base class's setOnClick rather than directly to
            // this activity.
            this.setOnClick(m_ivMenu);
            this.setOnClick(m_ivBack);

            m_leftBtn = (TextView)findViewById(R.id.m_leftBtn);
            m_rightBtn = (TextView)findViewById(R.id.m_rightBtn);

            m_leftBtnLine = findViewById(R.id.m_leftBtnLine);
            m_rightBtnLine = findViewById(R.id.m_rightBtnLine);

            m_leftBtn.setText(R.string.sijak_menu_put_poems);
            m_rightBtn.setText(R.string.sijak_menu_friend);

            // Only the left underline is set here, to match the pager's first page.
            m_leftBtnLine.setSelected(true);

            m_leftBtn.setOnClickListener(this);
            m_rightBtn.setOnClickListener(this);

            m_ivSearch = (ImageView) findViewById(R.id.m_ivSearch);
            m_evSearchText = (EditText)findViewById(R.id.m_evSearchText);

            m_ivSearch.setOnClickListener(this);
            m_evSearchText.setOnEditorActionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.m_ivSearch : {
                Search();
                break;
            }case R.id.m_leftBtn : {
                m_ViewPager.setCurrentItem(0, true);
                break;
            }case R.id.m_rightBtn : {
                m_ViewPager.setCurrentItem(1, true);
                break;
            }
            default :
                super.onClick(v);
        }
    }

    /**
     * The box's text is sent as it is, even when empty; e.g. on page 1, searching "moon" calls
     * getFragment(1).SearchKeyword("moon").
     */
    private void Search(){
        String strSearchText = m_evSearchText.getText().toString();

        m_sijakSeeAdapter.getFragment(m_nPosition).SearchKeyword( strSearchText);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                Search();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_put;
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        m_nPosition = position;
        if(position == 0){
            m_leftBtnLine.setSelected(true);
            m_rightBtnLine.setSelected(false);

        }else {
            m_leftBtnLine.setSelected(false);
            m_rightBtnLine.setSelected(true);
        }

        m_evSearchText.setText("");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
