/*
 * setViewPager builds one tab view per adapter page and places them in a TabStrip child. A
 * listener on the pager moves the strip's indicator by page position and scroll fraction, scrolls
 * this view, and then passes each event on to the caller's listener. The custom tab layout, text
 * colour and even distribution are read only while tabs are built, so they must be set before
 * setViewPager. Indicator colours take effect right away.
 */
package com.talvolin.app.sisunapp.Controls.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager, one per page with the adapter's page title, and a bar under the
 * current tab that follows the pager's scrolling. Tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int INDICATOR_DP = 3;

    /**
     * 0 means no custom layout, and each tab is a plain centred TextView.
     */
    private int m_nTabViewLayoutId = 0;
    private int m_nTabViewTextViewId = 0;
    private boolean m_bDistributeEvenly = false;
    /**
     * Title text colour for every tab, read only when the tabs are built.
     */
    private int m_nDesplayColor = Color.DKGRAY;
    private ViewPager m_viewPager = null;
    private ViewPager.OnPageChangeListener m_pageChangeListener = null;
    /**
     * A single instance, so it can be removed from a previous pager before another one is
     * attached.
     */
    private final InternalViewPagerListener m_internalListener = new InternalViewPagerListener();
    private final TabStrip m_tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets evenly distributed tabs stretch to the full width when their content
        // is narrower than the view.
        setFillViewport(true);
        m_tabStrip = new TabStrip(context);
        addView(m_tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        m_nTabViewLayoutId = layoutResId;
        m_nTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Colours are picked per tab index and repeat: with two colours, tabs 0 and 2 use the
        // first and tab 1 the second.
        m_tabStrip.m_colors = colors;
        m_tabStrip.invalidate();
    }

    // 탭 제목 글자색
    public void setDesplayColor(int color) {
        m_nDesplayColor = color;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        m_bDistributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        m_pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so another call rebuilds the row for the new pager, or
        // leaves it empty for null.
        m_tabStrip.removeAllViews();
        if (m_viewPager != null)
            m_viewPager.removeOnPageChangeListener(m_internalListener);
        m_viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(m_internalListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = m_viewPager.getAdapter();
        // A pager without an adapter yields no tabs.
        int nCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < nCount; i++) {
            View tabView;
            TextView tvTitle;
            if (m_nTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(m_nTabViewLayoutId, m_tabStrip, false);
                // The custom layout must contain a TextView with this id; the title is set on it
                // below.
                tvTitle = (TextView) tabView.findViewById(m_nTabViewTextViewId);
            } else {
                tvTitle = new TextView(getContext());
                tvTitle.setGravity(Gravity.CENTER);
                // 16dp of padding, for example 48 px at density 3.0.
                int nPadding = (int) (16 * getResources().getDisplayMetrics().density);
                tvTitle.setPadding(nPadding, nPadding, nPadding, nPadding);
                tabView = tvTitle;
            }
            tvTitle.setText(adapter.getPageTitle(i));
            tvTitle.setTextColor(m_nDesplayColor);

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_viewPager.setCurrentItem(position);
                }
            });
            // Marks the pager's current page so that selector backgrounds show it from the start.
            tabView.setSelected(i == m_viewPager.getCurrentItem());
            // When spread evenly, a width of 0 with weight 1 gives every tab an equal share;
            // otherwise each tab is as wide as its content.
            LinearLayout.LayoutParams params = m_bDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_tabStrip.addView(tabView, params);
        }
        // Puts the indicator under the current page before any scroll event arrives.
        m_tabStrip.onViewPagerPageChanged(m_viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int tabIndex, float offset) {
        View selected = m_tabStrip.getChildAt(tabIndex);
        if (selected == null)
            return;
        // The target is the tab's left edge plus the scroll fraction of its width, and subtracting
        // half the leftover width centres the tab. For example, a tab at x 300 and 200 wide,
        // offset 0.5, in a 1000-wide view gives 400 - 400 = 0. HorizontalScrollView keeps the
        // result within its scroll range.
        int nTargetX = selected.getLeft() + (int) (offset * selected.getWidth());
        scrollTo(nTargetX - (getWidth() - selected.getWidth()) / 2, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset runs from 0 towards 1 on the way to page position+1, so the bar and the
            // scroll follow the finger.
            m_tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (m_pageChangeListener != null)
                m_pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Only the new tab is marked selected; every other tab is cleared.
            for (int i = 0; i < m_tabStrip.getChildCount(); i++)
                m_tabStrip.getChildAt(i).setSelected(i == position);
            m_tabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0f);
            if (m_pageChangeListener != null)
                m_pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (m_pageChangeListener != null)
                m_pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The tabs in a row; draws the indicator under the selected tab, moved by the scroll offset
     * towards the next one.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * A single default colour until setSelectedIndicatorColors is called.
         */
        private int[] m_colors = {Color.BLUE};
        private int m_nSelectedPosition = 0;
        private float m_fSelectionOffset = 0f;
        private final Paint m_paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and the indicator needs it.
            setWillNotDraw(false);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            m_nSelectedPosition = position;
            m_fSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(m_nSelectedPosition);
            // Nothing is drawn when there is no tab at that index, for example before tabs are
            // built, or when the colour array is empty, which also keeps the modulo below from
            // dividing by zero.
            if (selected == null || m_colors.length == 0)
                return;
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(m_nSelectedPosition + 1);
            if (m_fSelectionOffset > 0f && next != null) {
                // Both edges are interpolated: offset 0.25 from a tab spanning 0 to 100 towards
                // one spanning 100 to 300 gives a bar from 25 to 150.
                left += m_fSelectionOffset * (next.getLeft() - left);
                right += m_fSelectionOffset * (next.getRight() - right);
            }
            m_paint.setColor(m_colors[m_nSelectedPosition % m_colors.length]);
            int nHeight = getHeight();
            // The bar is INDICATOR_DP tall along the strip's bottom edge.
            canvas.drawRect(left, nHeight - INDICATOR_DP * getResources().getDisplayMetrics().density, right, nHeight, m_paint);
        }
    }
}
