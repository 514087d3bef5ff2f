/*
 * RecyclerView calls getItemOffsets for each child, and the insets are split by column. Left and
 * right insets of neighbouring cells add up to one gap, and every cell loses the same total width,
 * so the columns stay equal.
 */
package com.talvolin.app.sisunapp.Controls;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between the cells of a grid: m_nSpacing between columns, m_nVerticalSpacing between
 * rows, and with includeEdge the same gaps on the outer edges. The column comes from the staggered
 * span index where there is one, otherwise from position % spanCount.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int m_nSpanCount;
    private int m_nSpacing;
    private int m_nVerticalSpacing;
    private boolean m_bIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge) {
        m_nSpanCount = spanCount;
        m_nSpacing = spacing;
        m_nVerticalSpacing = verticalSpacing;
        m_bIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed has a negative adapter position and gets no offset.
        if (position < 0)
            return;
        int column = position % m_nSpanCount;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            int span = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            if (span >= 0)
                column = span;
        }

        if (m_bIncludeEdge) {
            // With spacing 30 and 3 columns, column 0 gets left 30 and right 10, column 1 gets 20
            // and 20, and column 2 gets 10 and 30. Adjacent insets sum to 30, and each cell loses
            // 40.
            outRect.left = m_nSpacing - column * m_nSpacing / m_nSpanCount;
            outRect.right = (column + 1) * m_nSpacing / m_nSpanCount;
            // Only the first row gets a top gap, and every row gets a bottom gap, so rows are
            // separated by a single gap.
            if (position < m_nSpanCount)
                outRect.top = m_nVerticalSpacing;
            outRect.bottom = m_nVerticalSpacing;
        } else {
            outRect.left = column * m_nSpacing / m_nSpanCount;
            // In the same example without edges the insets are 0/20, 10/10 and 20/0, so the outer
            // edges stay flush.
            outRect.right = m_nSpacing - (column + 1) * m_nSpacing / m_nSpanCount;
            // Rows after the first get a top gap, which keeps the first row flush with the top.
            if (position >= m_nSpanCount)
                outRect.top = m_nVerticalSpacing;
        }
    }
}
