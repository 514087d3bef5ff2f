package com.talvolin.app.sisunapp.SectionedgridView;

import android.view.View;

/**
 * Callback when an item is clicked in grid row.
 */
public interface OnItemClickListener {
    /**
     * Single Item click in a grid row.
     *
     * @param item An item clicked
     * @param view An view on which click performed.
     */
    void onGridItemClicked(Object item, View view);
}
