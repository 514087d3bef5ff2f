// Stand-in for ExoPlayer 2 (not served here): media over HTTP; MediaPlayer reads the URI itself.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
