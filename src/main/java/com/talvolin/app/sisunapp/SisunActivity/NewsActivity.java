/*
 * Shows the news screen as a swipeable pager of NewsAdapter1 fragments with a sliding tab strip.
 * onCreate also writes the notification count and a login flag into the app's environment.
 * onResume chooses the starting page from whether the screen was opened from login.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Controls.SlidingTab.SlidingTabLayout;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.NewsAdapter1;
import com.talvolin.app.sisunapp.SisunApplication;

public class NewsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static String TAG = "NewsActivity";

    private ViewPager m_ViewPager = null;
    private NewsAdapter1 m_newsPageAdapter = null;
    private Context m_context;
    /**
     * Set only when the extras' "from" value is "login". It makes onResume open page 0 instead of
     * page 1.
     */
    private boolean m_bNaverSnsErrShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            m_context = this;

            //ViewPager
            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);

            m_newsPageAdapter = new NewsAdapter1(this, getSupportFragmentManager());

            m_ViewPager.setAdapter(m_newsPageAdapter);

            //SlidingTab
            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            slidingTabLayout.setCustomTabView(R.layout.tab_common, android.R.id.text1);
            slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.author_text));
            slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_default_color));
            slidingTabLayout.setDesplayColor(getResources().getColor(R.color.text_default));
            slidingTabLayout.setDistributeEvenly(true);
            slidingTabLayout.setVisibility(View.VISIBLE);
            // The tab strip is tied to the pager here, and page changes are reported to this
            // activity, whose page callbacks are empty.
            slidingTabLayout.setViewPager(m_ViewPager);
            slidingTabLayout.setOnPageChangeListener(this);

            CommonUtil.putEnv(m_context, "NOTICOUNT", SisunApplication.getApp().getNoteCount());

            // The flag is reset to "0" on each creation, so "1" stays stored only when this launch
            // came from login.
            CommonUtil.putEnv(m_context, "NAVERLOGNOTI", "0");
            Bundle intent = getIntent().getExtras();
            if(intent != null) {
                // 로그인 화면에서 넘어온 경우
                if(intent.get("from").toString().compareTo("login") == 0) {
                    m_bNaverSnsErrShow = true;

                    CommonUtil.putEnv(m_context, "NAVERLOGNOTI", "1");
                }
            }

        } catch(Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so returning to the screen always jumps back to page 0 or
        // page 1 and drops the page the user was on.
        if(m_bNaverSnsErrShow) {
            if(m_ViewPager != null) {
                m_ViewPager.setCurrentItem(0);
            }
        } else {
            if(m_ViewPager != null) {
                m_ViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_news;
    }

    @Override
    protected int getToolbarTitleColorRes() {
        return R.color.setting_ver_color;
    }


    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(toolbar);

            ViewGroup contents = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_helper, null);
            m_content_layout.addView(contents);

            // The content area is given new match-parent params that place it below the toolbar
            // container, replacing whatever params it had.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(params);
            ((View) m_content_layout.getParent()).setBackgroundResource(R.color.author_text);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
