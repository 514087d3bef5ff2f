/*
 * Shows a two-page swipeable list under a shared toolbar, with left and right tab buttons,
 * underline indicators and a search icon. initLayout inflates the toolbar and the content into the
 * base layouts, puts a SijakSeeListAdapter on the ViewPager, and registers this activity as the
 * page-change and click listener. Tab clicks move the pager. Page selection stores the index in
 * m_nPageIndex and moves the underline, and that index decides which fragment is refreshed on
 * resume or updated from a returned result.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSeeListAdapter;

import java.util.HashMap;

public class SijakSeeContentListActivity extends SijakBaseActivity implements ViewPager.OnPageChangeListener, View.OnFocusChangeListener {
    static public String TAG = "SijakSeeContentListActivity";

    private ViewPager m_ViewPager = null;
    private SijakSeeListAdapter m_sijakSeeAdapter = null;
    private TextView m_leftBtn = null;
    private TextView m_rightBtn = null;
    private View m_leftBtnLine = null;
    private View m_rightBtnLine = null;
    private View m_ivSearch = null;

    private  String m_SortWay = "0";
    /**
     * Index of the last selected page. It starts at 0, matching the left underline that initLayout
     * selects.
     */
    private int m_nPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = findViewById(R.id.m_toolbar_layout);
            m_content_layout = findViewById(R.id.m_content_layout);

            ViewGroup toolbar_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(toolbar_layout);

            ViewGroup content_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_see_content_list_layout, null);
            m_content_layout.addView(content_layout);

            // Makes the content container fill the parent below the toolbar container, so the
            // toolbar does not cover the list.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(layoutParams);

            m_ViewPager = findViewById(R.id.view_pager);
            m_sijakSeeAdapter = new SijakSeeListAdapter(this, getSupportFragmentManager());
            m_ViewPager.setAdapter(m_sijakSeeAdapter);

            m_ViewPager.addOnPageChangeListener(this);
            m_leftBtn = findViewById(R.id.m_leftBtn);
            m_rightBtn = findViewById(R.id.m_rightBtn);

            m_leftBtnLine = findViewById(R.id.m_leftBtnLine);
            m_rightBtnLine = findViewById(R.id.m_rightBtnLine);
            m_ivSearch = findViewById(R.id.m_ivSijakSearch);

            // The pager does not call onPageSelected for its first page, so the left underline is
            // set here by hand to match page 0.
            m_leftBtnLine.setSelected(true);
            m_ivSearch.setVisibility(View.VISIBLE);

            // This activity is the click listener for all three views, and onClick tells them
            // apart by view id.
            m_ivSearch.setOnClickListener(this);
            m_leftBtn.setOnClickListener(this);
            m_rightBtn.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_ivSijakSearch:
                Intent intent = new Intent(m_context, SijakSeeSearchPoemListActivity.class);
                startActivity(intent);
                break;
            case R.id.m_leftBtn:
                // Moving the pager triggers onPageSelected, and that is where the underline is
                // updated. This handler only changes the page.
                m_ViewPager.setCurrentItem(0, true);
                break;
            case R.id.m_rightBtn:
                m_ViewPager.setCurrentItem(1, true);
                break;
            default:
                // Any other id goes to the base class handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the current page's fragment each time the activity comes back to the foreground,
        // for example after the search screen closes.
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        m_nPageIndex = position;

        // Position 0 selects the left underline and any other position selects the right one. For
        // example, after a click on the right button sets page 1, only the right line is selected.
        if (m_nPageIndex == 0) {
            m_leftBtnLine.setSelected(true);
            m_rightBtnLine.setSelected(false);
        } else {
            m_leftBtnLine.setSelected(false);
            m_rightBtnLine.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private void SortWaySetAdapter(String sortWay) {
        SijakSeeListAdapter adapter;

        int nCount = m_sijakSeeAdapter.getCount();

        for (int i = 0; i < nCount; i++) {
            adapter = m_sijakSeeAdapter;
            if (adapter != null && adapter.getFragment(0) != null) {
                m_sijakSeeAdapter.getFragment(0).setSortWay(sortWay);
            }
        }
    }

    private void notifyDataSetChanged() {
        SijakSeeListAdapter adapter;

        adapter = m_sijakSeeAdapter;
        // The adapter may not have created the fragment for this page yet, so both the adapter and
        // the fragment are checked before the refresh.
        if (adapter != null && adapter.getFragment(m_nPageIndex) != null) {
            m_sijakSeeAdapter.getFragment(m_nPageIndex).notifyDataSetChanged(m_nPageIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with this request code and RESULT_OK are handled. The extras carry a
        // "result" map and a "position" index.
        if (requestCode == 1975) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extras bundle or an incompatible "result" value throws, and the catch
                // below absorbs it.
                try {
                    Bundle bundle = data.getExtras();
                    HashMap<String, Object> result = (HashMap<String, Object>) bundle.getSerializable("result");

                    if (result != null) {
                        int index = bundle.getInt("position");

                        if (m_sijakSeeAdapter != null) {
                            if (m_sijakSeeAdapter.getFragment(0) != null) {
                                // Replaces the entry at the returned position inside the fragment
                                // of the page that is currently shown.
                                m_sijakSeeAdapter.getFragment(m_nPageIndex).updateData(index, result);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_see;
    }
}
