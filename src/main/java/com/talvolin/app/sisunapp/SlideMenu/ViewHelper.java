/*
 * Static helpers that read a view's edges and layout direction, adding the current translation to
 * each edge when MenuDrawer.USE_TRANSLATIONS is set, so callers get where the view is drawn.
 */
package com.talvolin.app.sisunapp.SlideMenu;

import android.os.Build;
import android.view.View;

final class ViewHelper {

    private ViewHelper() {
    }

    public static int getLeft(View v) {
        if (MenuDrawer.USE_TRANSLATIONS) {
            // The float sum is cast, which truncates toward zero: left 100 with translationX 25.7
            // gives 125, and with -25.7 gives 74.
            return (int) (v.getLeft() + v.getTranslationX());
        } else {
            return v.getLeft();
        }
    }

    public static int getTop(View v) {
        if (MenuDrawer.USE_TRANSLATIONS) {
            return (int) (v.getTop() + v.getTranslationY());
        } else {
            return v.getTop();
        }
    }

    public static int getRight(View v) {
        if (MenuDrawer.USE_TRANSLATIONS) {
            return (int) (v.getRight() + v.getTranslationX());
        } else {
            return v.getRight();
        }
    }

    public static int getBottom(View v) {
        if (MenuDrawer.USE_TRANSLATIONS) {
            return (int) (v.getBottom() + v.getTranslationY());
        } else {
            return v.getBottom();
        }
    }

    public static int getLayoutDirection(View v) {
        // View.getLayoutDirection exists from API 17; older devices get 0, the value of
        // View.LAYOUT_DIRECTION_LTR.
        if (Build.VERSION.SDK_INT >= 17) {
            return v.getLayoutDirection();
        }

        return 0;
    }

}
