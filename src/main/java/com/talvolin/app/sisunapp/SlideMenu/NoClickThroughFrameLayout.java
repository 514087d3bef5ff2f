/*
 * Provides a frame layout that takes every touch reaching it, so taps on it do not fall through to
 * views behind it.
 */
package com.talvolin.app.sisunapp.SlideMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

class NoClickThroughFrameLayout extends BuildLayerFrameLayout {
    public NoClickThroughFrameLayout(Context context) {
        super(context);
    }

    public NoClickThroughFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickThroughFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Android calls this only after child views decline an event, so children still work.
     * Returning true also claims the gesture's later events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume every touch so it never reaches the views underneath
        return true;
    }

}
