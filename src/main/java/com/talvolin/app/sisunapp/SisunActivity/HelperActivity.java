/*
 * Shows the help screen as swipeable pages from HelperPageAdapter with a tab strip above them.
 * initLayout puts the shared toolbar and the help content into the base containers, and onCreate
 * then binds the pager to the adapter and the tab strip to the pager. The page-change callbacks do
 * nothing.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Controls.SlidingTab.SlidingTabLayout;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.HelperPageAdapter;

public class HelperActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static String TAG = HelperActivity.class.getSimpleName();
    private Context m_context = null;
    private ViewPager m_ViewPager = null;
    private HelperPageAdapter m_helperPageAdapter = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            m_context = this;
            // Looked up after super.onCreate; any failure in this block is only printed, which
            // leaves the pager or the tabs unset.
            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
            m_helperPageAdapter = new HelperPageAdapter(this, getSupportFragmentManager());
            m_ViewPager.setAdapter(m_helperPageAdapter);
            SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            // Each tab is built from the tab_common layout, with its title placed in the text1
            // view.
            mSlidingTabLayout.setCustomTabView(R.layout.tab_common, android.R.id.text1);
            Resources resource = getResources();
            mSlidingTabLayout.setBackgroundColor(resource.getColor(R.color.author_text));
            mSlidingTabLayout.setSelectedIndicatorColors(resource.getColor(R.color.app_default_color));
            mSlidingTabLayout.setDesplayColor(resource.getColor(R.color.text_default));
            // Tabs share the strip's width equally, and the strip reports page changes back to
            // this activity.
            mSlidingTabLayout.setDistributeEvenly(true);
            mSlidingTabLayout.setVisibility(View.VISIBLE);
            mSlidingTabLayout.setViewPager(m_ViewPager);
            mSlidingTabLayout.setOnPageChangeListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected int getToolbarTitleRes() {
        return R.string.setting_help;
    }

    @Override
    protected int getToolbarTitleColorRes() {
        return R.color.setting_ver_color;
    }
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            ViewGroup main_title_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(main_title_view);
            ViewGroup views = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_helper, null);
            m_content_layout.addView(views);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Keeps the content below the toolbar while it fills the rest of the screen.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(layoutParams);
            View parent = (View)m_content_layout.getParent();
            // Paints the container's parent in the same color used for the tab strip background.
            parent.setBackgroundResource(R.color.author_text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    public void onPageSelected(int position) {

    }
    public void onPageScrollStateChanged(int state) {

    }
}
