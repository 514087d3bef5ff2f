// Stand-in for ExoPlayer 2 (not served here): buffering settings; the MediaPlayer behind SimpleExoPlayer buffers on its own.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
