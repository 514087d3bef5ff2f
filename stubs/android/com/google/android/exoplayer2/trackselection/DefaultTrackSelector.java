// Stand-in for ExoPlayer 2 (not served here): the default track choice; MediaPlayer plays the stream's default audio.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {
}
