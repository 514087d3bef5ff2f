// Stand-in for ExoPlayer 2 (not served here): HTTP media with a user agent; MediaPlayer reads the URI itself.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
