/*
 * Shows news in two pages of a ViewPager, labelled notices and events, with two tab buttons above
 * them. Tapping a button scrolls the pager. onPageSelected records the page in m_nPageIndex and
 * marks the matching button selected, so the buttons also follow swipes. onResume scrolls back to
 * m_nPageIndex, which starts at 0 because only onPageSelected changes it. initLayout builds the
 * toolbar and news content, and the two resource overrides supply the toolbar title text and
 * color.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.NewsAdapter;

public class SisunNewsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static String TAG = "SisunNewsActivity";

    private View m_listBG;

    private ViewPager m_ViewPager = null;
    private NewsAdapter m_adapter = null;
    /**
     * Last selected page: 0 for the left notices page, 1 for the right events page.
     */
    private int m_nPageIndex = 0;

    private TextView m_leftBtn = null;
    private TextView m_rightBtn = null;
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = this;
        try
        {
            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
            m_adapter = new NewsAdapter(this, getSupportFragmentManager());
            m_ViewPager.setAdapter(m_adapter);

            m_leftBtn = (TextView) findViewById(R.id.m_leftBtn);
            m_rightBtn = (TextView) findViewById(R.id.m_rightBtn);

            // The left button starts selected to match page 0, and both buttons share one color
            // state list so the text color follows selection.
            m_leftBtn.setSelected(true);
            m_leftBtn.setTextColor(getResources().getColorStateList(R.color.news_select_text));
            m_rightBtn.setTextColor(getResources().getColorStateList(R.color.news_select_text));
            m_leftBtn.setBackgroundResource(R.drawable.btn_news_left_bg_select);
            m_rightBtn.setBackgroundResource(R.drawable.btn_news_right_bg_select);

            m_leftBtn.setText(R.string.news_notify);
            m_rightBtn.setText(R.string.news_event);

            m_ViewPager.addOnPageChangeListener(this);

            m_listBG = findViewById(R.id.m_listBG);

            m_leftBtn.setOnClickListener(this);
            m_rightBtn.setOnClickListener(this);


        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_news;
    }


    /**
     * Supplies the toolbar title color used on this screen.
     */
    @Override
    protected int getToolbarTitleColorRes() {
        return R.color.news_title_text;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the last selected page when the activity comes back to the front; on the first
        // launch this is page 0.
        m_ViewPager.setCurrentItem(m_nPageIndex, true);
    }


    /**
     * Inflates the shared toolbar into the title area and content_news into the content area,
     * anchors the content below the toolbar to fill the rest of the screen, and colors the content
     * area's parent.
     */
    @Override
    protected void initLayout()
    {
        try {
            m_title_layout = findViewById(R.id.m_toolbar_layout);
            m_content_layout = findViewById(R.id.m_content_layout);

            ViewGroup content =(ViewGroup)(LayoutInflater.from(this)).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(content);

            ViewGroup content2 = (ViewGroup) (LayoutInflater.from(this)).inflate(R.layout.content_news, null);
            m_content_layout.addView(content2);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(params);
            ((View)m_content_layout.getParent()).setBackgroundResource(R.color.author_text);
        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The buttons only move the pager; onPageSelected updates the index and the button
            // selection.
            case R.id.m_leftBtn:
                m_ViewPager.setCurrentItem(0, true);
                break;
            case R.id.m_rightBtn:
                m_ViewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
        // The base class handling runs after the cases above for every click.
        super.onClick(v);
    }


    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onBackPressed() {
        int pageIndex = this.m_nPageIndex;
        super.onBackPressed();
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the right button, so with two pages, position 1 marks
        // the events button.
        m_nPageIndex = position;

        if (m_nPageIndex == 0)
        {
            m_leftBtn.setSelected(true);
            m_rightBtn.setSelected(false);
        }
        else
        {
            m_leftBtn.setSelected(false);
            m_rightBtn.setSelected(true);
        }
    }
}
