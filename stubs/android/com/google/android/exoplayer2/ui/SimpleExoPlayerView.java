// Stand-in for ExoPlayer 2 (not served here): the player's view; audio only here, so it shows nothing of its own.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 소리만 재생하므로 보여줄 화면이 없다
    public void setPlayer(SimpleExoPlayer player) {
    }
}
