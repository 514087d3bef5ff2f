package com.talvolin.app.sisunapp.Controls;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells when the soft keyboard opens or closes: after each layout of the root layout, the part of
 * the window the keyboard covers is measured, and a change is reported to the callback.
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private ViewGroup m_layout;
    private SoftKeyboardChanged m_callback = null;
    private boolean m_bShown = false;

    public SoftKeyboard(ViewGroup layout, InputMethodManager imm) {
        m_layout = layout;
        m_layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        m_callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect rcVisible = new Rect();
        m_layout.getWindowVisibleDisplayFrame(rcVisible);
        int nHeight = m_layout.getRootView().getHeight();
        // 창 아래쪽 15% 넘게 가려지면 키보드가 열린 것으로 본다
        boolean bShown = nHeight - rcVisible.bottom > nHeight * 0.15;
        if (bShown == m_bShown)
            return;
        m_bShown = bShown;
        if (m_callback != null) {
            if (bShown)
                m_callback.onSoftKeyboardShow();
            else
                m_callback.onSoftKeyboardHide();
        }
    }
}
