/*
 * While expanded, the height spec the parent offers is replaced. setExpanded asks for a new layout
 * so the change shows at once.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, when expanded, measures all its rows so it can sit at full height inside a
 * ScrollView.
 */
public class ExpandableHeightListView extends ListView {
    private boolean m_bExpanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean bExpanded) {
        m_bExpanded = bExpanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, whose top two bits
        // hold the mode. With an AT_MOST bound this large, ListView measures every row and reports
        // their total height.
        if (m_bExpanded)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
