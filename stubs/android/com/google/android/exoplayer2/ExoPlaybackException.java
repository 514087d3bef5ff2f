// Stand-in for ExoPlayer 2 (not served here): a playback error reported to ExoPlayer.EventListener.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
