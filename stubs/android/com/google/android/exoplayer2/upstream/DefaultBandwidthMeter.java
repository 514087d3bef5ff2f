// Stand-in for ExoPlayer 2 (not served here): bandwidth estimate; MediaPlayer measures on its own.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
