// Stand-in for ExoPlayer 2 (not served here): the player, handing playback on to android.media.MediaPlayer (which also plays HLS).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;

public class SimpleExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private final Context m_context;
    private final ArrayList<EventListener> m_listeners = new ArrayList<>();
    private MediaPlayer m_mediaPlayer = null;
    private boolean m_bPrepared = false;
    private boolean m_bPlayWhenReady = false;
    private long m_lPendingPosition = 0;

    SimpleExoPlayer(Context context) {
        m_context = context;
    }

    public void addListener(EventListener listener) {
        m_listeners.add(listener);
    }

    /**
     * resetState is ignored, and a new MediaPlayer is built on every call; in ExoPlayer 2,
     * resetState decides whether the timeline, tracks and manifest are cleared.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        release();
        if (resetPosition)
            m_lPendingPosition = 0;
        m_mediaPlayer = new MediaPlayer();
        m_mediaPlayer.setOnPreparedListener(this);
        m_mediaPlayer.setOnErrorListener(this);
        try {
            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_mediaPlayer.setDataSource(m_context, mediaSource.getUri());
            m_mediaPlayer.prepareAsync();
            for (EventListener listener : new ArrayList<>(m_listeners))
                listener.onLoadingChanged(true);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        m_bPrepared = true;
        if (m_lPendingPosition > 0)
            mp.seekTo((int) m_lPendingPosition);
        if (m_bPlayWhenReady)
            mp.start();
        for (EventListener listener : new ArrayList<>(m_listeners)) {
            listener.onLoadingChanged(false);
            listener.onPlayerStateChanged(m_bPlayWhenReady, STATE_READY);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new Exception("MediaPlayer error " + what + "/" + extra));
        return true;
    }

    private void reportError(Exception e) {
        m_bPrepared = false;
        for (EventListener listener : new ArrayList<>(m_listeners))
            listener.onPlayerError(new ExoPlaybackException(e.getMessage(), e));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        m_bPlayWhenReady = playWhenReady;
        if (!m_bPrepared)
            return;
        if (playWhenReady)
            m_mediaPlayer.start();
        else if (m_mediaPlayer.isPlaying())
            m_mediaPlayer.pause();
    }

    public boolean getPlayWhenReady() {
        return m_bPlayWhenReady;
    }

    public void seekTo(long positionMs) {
        m_lPendingPosition = positionMs;
        if (m_bPrepared)
            m_mediaPlayer.seekTo((int) positionMs);
    }

    /**
     * This stub drops the window index; ExoPlayer 2 seeks within the given window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(0);
    }

    public long getCurrentPosition() {
        return m_bPrepared ? m_mediaPlayer.getCurrentPosition() : m_lPendingPosition;
    }

    // 길이를 모르면 (준비 전, 생방송) TIME_UNSET
    public long getDuration() {
        int nDuration = m_bPrepared ? m_mediaPlayer.getDuration() : -1;
        return nDuration < 0 ? C.TIME_UNSET : nDuration;
    }

    public Timeline getCurrentTimeline() {
        return new Timeline(getDuration() != C.TIME_UNSET);
    }

    /**
     * Always 0 in this stub; ExoPlayer 2 reports the index of the window being played.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public void release() {
        if (m_mediaPlayer != null)
            m_mediaPlayer.release();
        m_mediaPlayer = null;
        m_bPrepared = false;
    }
}
