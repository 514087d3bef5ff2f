/*
 * Rebuilds the list of tagged views on every layout. After each normal draw it picks the last
 * visible tagged view whose top in the content is at or above the scroll position, and paints it
 * again pinned to the viewport's top. The search does not look inside a tagged view, so tags
 * nested within one are not collected. Only the first child is searched, since a ScrollView holds
 * one child.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView whose descendants tagged "sticky" (android:tag="sticky") stay drawn at the top once
 * scrolled past, until the next sticky view takes their place.
 */
public class StickyScrollView extends ScrollView {
    public static final String STICKY_TAG = "sticky";

    private final ArrayList<View> m_stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared on each layout so views that were removed are not kept. The list is in
        // depth-first order, and dispatchDraw keeps the last match in that order.
        m_stickyViews.clear();
        if (getChildCount() > 0)
            findStickyViews(getChildAt(0));
    }

    private void findStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            m_stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                findStickyViews(group.getChildAt(i));
        }
    }

    // 스크롤 내용 안에서의 위치 (x 또는 y)
    private int offsetInContent(View view, boolean bTop) {
        // Adds getTop (or getLeft) up the parent chain until it reaches this view. For example, a
        // view at top 40 inside a layout at top 200 gives 240. Scrolling does not change these
        // values, so the result is a position in the content, not on screen.
        int nOffset = 0;
        while (view != this && view != null) {
            nOffset += bTop ? view.getTop() : view.getLeft();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return nOffset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View sticky = null;
        for (View view : m_stickyViews) {
            // Each match overwrites the last one. With tagged views at 0 and 500, scrollY 600
            // picks the second and scrollY 300 picks the first.
            if (view.getVisibility() == VISIBLE && offsetInContent(view, true) <= getScrollY())
                sticky = view;
        }
        if (sticky != null) {
            canvas.save();
            // The dispatchDraw canvas is already in content coordinates, so shifting by getScrollY
            // puts the copy at the visible top. The clip keeps it within its own width and height.
            canvas.translate(offsetInContent(sticky, false), getScrollY());
            canvas.clipRect(0, 0, sticky.getWidth(), sticky.getHeight());
            sticky.draw(canvas);
            canvas.restore();
        }
    }
}
