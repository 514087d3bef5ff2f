/*
 * Hosts a DHIndexScroller index bar over the grid and passes drawing, touch, resize and adapter
 * events to it whenever one exists. While m_scroller is null, each override does only what
 * GridView does. The bar is created by setFastScrollEnabled(true) and dropped by
 * setFastScrollEnabled(false). A touch the bar consumes returns true and goes no further.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with the DHIndexScroller index bar in place of the platform fast scroller:
 * setFastScrollEnabled(true) creates the bar; drawing, touches, size and adapter are handed to it.
 */
public class DHIndexGridView extends GridView {
    // 생성자 안에서 setFastScrollEnabled 가 불리므로 초기값을 두지 않는다
    private DHIndexScroller m_scroller;

    public DHIndexGridView(Context context) {
        super(context);
    }

    public DHIndexGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DHIndexGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Super is never called, so the platform fast scroller stays off. A bar created after layout
     * gets the current size at once, because onSizeChanged fires again only when the size changes.
     * Before the first layout the width is 0, and the bar waits for onSizeChanged.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (!enabled) {
            m_scroller = null;
        } else if (m_scroller == null) {
            m_scroller = new DHIndexScroller(getContext(), this);
            if (getWidth() > 0)
                m_scroller.onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    public void scrollerShow() {
        if (m_scroller != null)
            m_scroller.show();
    }

    public void scrollerhide() {
        if (m_scroller != null)
            m_scroller.hide();
    }

    /**
     * Super runs first, so the bar sees the same adapter as the grid. The bar only learns of
     * adapters set while it exists, so call setFastScrollEnabled(true) before setAdapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (m_scroller != null)
            m_scroller.setAdapter(adapter);
    }

    @Override
    public void draw(Canvas canvas) {
        // The grid draws first, so the bar is painted on top of the rows.
        super.draw(canvas);
        if (m_scroller != null)
            m_scroller.draw(canvas);
    }

    // 인덱스 바 위의 터치는 행보다 먼저 가져온다
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (m_scroller != null && m_scroller.onTouchEvent(ev))
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (m_scroller != null && m_scroller.onTouchEvent(ev))
            return true;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (m_scroller != null)
            m_scroller.onSizeChanged(w, h, oldw, oldh);
    }
}
