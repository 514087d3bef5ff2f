// Stand-in for ExoPlayer 2 (not served here): chooses the tracks to play; MediaPlayer plays the stream's default audio.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
}
