/*
 * Empty default callbacks for a left or right click at an item position.
 */
package com.talvolin.app.sisunapp.Controls;

public abstract class SwipeControllerActions {
    public void onLeftClicked(int position) {}

    public void onRightClicked(int position) {}
}
