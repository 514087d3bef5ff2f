// Stand-in for ExoPlayer 2 (not served here): renderer settings; the MediaPlayer behind SimpleExoPlayer renders on its own.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
