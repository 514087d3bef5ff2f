/*
 * The constructor registers this view as its own scroll listener. setOnScrollListener is
 * overridden to store the caller's listener instead of replacing that registration, and each
 * scroll callback is passed to it first. overScrollBy replaces the vertical overscroll limit with
 * MAX_OVERSCROLL_DP in pixels, so with overscroll always on, the list can be pulled that far past
 * its ends.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled past its ends and springs back. While it scrolls it reports the
 * adapter's item at the first visible row (the section title, for the sectioned adapters) to an
 * IHeaderTitleListener; a scroll listener set by the caller still gets every call.
 */
public class BounceListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The vertical pull limit in dp, for example 180 px at density 3.0.
     */
    private static final int MAX_OVERSCROLL_DP = 60;

    public interface IHeaderTitleListener {
        void getHeaderTitle(Object adapter, String sectionTitle, int position);
    }

    private int m_nMaxOverScroll;
    private OnScrollListener m_scrollListener;
    private IHeaderTitleListener m_headerTitleListener;

    public BounceListView(Context context) {
        this(context, null);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_nMaxOverScroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        // Calls the superclass setter directly, because this class's override only stores a
        // delegate.
        super.setOnScrollListener(this);
    }

    public void setIHeaderTitleListener(IHeaderTitleListener listener) {
        m_headerTitleListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        m_scrollListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal limit passes through.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, m_nMaxOverScroll, isTouchEvent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (m_scrollListener != null)
            m_scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (m_scrollListener != null)
            m_scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        ListAdapter adapter = getAdapter();
        // Checked against the count, so an empty adapter, where first is 0 and count is 0, reports
        // nothing. String.valueOf turns a null item into the text "null".
        if (m_headerTitleListener != null && adapter != null && firstVisibleItem < adapter.getCount())
            m_headerTitleListener.getHeaderTitle(adapter, String.valueOf(adapter.getItem(firstVisibleItem)), firstVisibleItem);
    }
}
