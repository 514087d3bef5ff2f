// Stand-in for ExoPlayer 2 (not served here): the player's states and its listener.
package com.google.android.exoplayer2;

public interface ExoPlayer {
    int STATE_READY = 3;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onLoadingChanged(boolean isLoading);

        void onPlayerError(ExoPlaybackException error);
    }
}
