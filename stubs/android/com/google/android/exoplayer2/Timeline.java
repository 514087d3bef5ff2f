// Stand-in for ExoPlayer 2 (not served here): the one window of the media being played.
package com.google.android.exoplayer2;

public class Timeline {
    private final boolean m_bSeekable;

    Timeline(boolean bSeekable) {
        m_bSeekable = bSeekable;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isDynamic = false;
        window.isSeekable = m_bSeekable;
        return window;
    }

    public static class Window {
        public boolean isDynamic;
        public boolean isSeekable;
    }
}
