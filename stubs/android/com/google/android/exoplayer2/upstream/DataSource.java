// Stand-in for ExoPlayer 2 (not served here): where media bytes come from; MediaPlayer reads the URI itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
