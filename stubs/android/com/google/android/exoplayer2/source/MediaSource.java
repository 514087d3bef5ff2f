// Stand-in for ExoPlayer 2 (not served here): a piece of media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
