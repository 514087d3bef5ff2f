// Stand-in for ExoPlayer 2 (not served here): local or network media; MediaPlayer reads the URI itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, HttpDataSource.Factory baseDataSourceFactory) {
    }
}
