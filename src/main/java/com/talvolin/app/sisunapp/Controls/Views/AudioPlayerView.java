/*
 * Shows an audio player as a layout that holds a play/pause image, a seek bar and position and
 * duration labels, with an ExoPlayer behind them that streams the given URI as HLS. setVideoPath
 * or setVideoURI must be called before play(), because each player is built around m_strPlayUri.
 * m_shouldAutoPlay is the shared play flag: clicks, the lifecycle methods, seek-bar events and the
 * audio-focus listener all read and set it. The inner Runnable polls the player once a second to
 * move the seek bar and position label. Releasing and rebuilding the player in the lifecycle
 * methods carries the flag, and at API 23 and below the position, across the gap.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.talvolin.app.sisunapp.R;

import java.util.Formatter;
import java.util.Locale;

public class AudioPlayerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener,
        ExoPlayer.EventListener, View.OnClickListener
{
    private static final String TAG = AudioPlayerView.class.getSimpleName();
    /**
     * Static, so bandwidth estimates are shared by every instance and carry over from one player
     * to the next.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Static and shared with formatter by all instances; formatMs clears it before each use so
     * that output does not build up.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
     * Set only when a focus loss paused playback, so that a later focus gain resumes only playback
     * that focus stopped.
     */
    private boolean m_bAudioFocusStop = false;
    private Context m_context;
    private LayoutInflater m_inflater;
    private ImageView m_ivPlayPause;
    private View m_contentView;
    private TextView m_tvPlayerDuration;
    private TextView m_tvPlayerPosition;
    private SeekBar m_seekBar;
    private Handler m_mainHandler;
    private Uri m_strPlayUri = null;
    private SimpleExoPlayerView m_simpleExoPlayerView;
    private SimpleExoPlayer m_player;
    private DataSource.Factory m_mediaDataSourceFactory;
    private MappingTrackSelector m_trackSelector;
    private ExoPlayerProgress1 m_playerProgress;
    /**
     * Doubles as the "is playing" state: play() and pause() test it, and isPlaying returns it.
     */
    private boolean m_shouldAutoPlay;
    /**
     * Read by initializePlayer; only releasePlayer(true) sets it, for a window that is not
     * dynamic.
     */
    private boolean m_shouldRestorePosition;
    /**
     * Window index and position saved by releasePlayer, used to seek when the player is rebuilt.
     */
    private int m_playerWindow;
    private long m_playerPosition;

    public AudioPlayerView(final Context context)
    {
        this(context, null);
    }

    public AudioPlayerView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every construction path builds the content and
     * the first player.
     */
    public AudioPlayerView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        m_context = context;
        onCrate();
    }

    /**
     * Inflates the content and wires the listeners; the player is built only above API 18 and
     * outside the layout editor. Exceptions are printed, so a failure leaves the view partly set
     * up.
     */
    private void onCrate()
    {
        try
        {
            m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching so it can be added at the end, after its children are
            // found and wired.
            m_contentView = m_inflater.inflate(R.layout.content_audio_player, this, false);
            m_seekBar = m_contentView.findViewById(R.id.audio_player_seek);
            m_seekBar.setOnSeekBarChangeListener(this);
            m_ivPlayPause = m_contentView.findViewById(R.id.m_ivPlayState);
            m_tvPlayerDuration = m_contentView.findViewById(R.id.audio_player_duration);
            m_tvPlayerPosition = m_contentView.findViewById(R.id.audio_player_position);

            m_ivPlayPause.setOnClickListener(this);
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // In the layout editor the method returns here, before the content view is added.
                if (isInEditMode()) return;
                m_simpleExoPlayerView = m_contentView.findViewById(R.id.player_view);
                m_simpleExoPlayerView.requestFocus();
                m_shouldAutoPlay = false;
                m_shouldRestorePosition = false;
                m_mainHandler = new Handler();
                m_mediaDataSourceFactory = buildDataSourceFactory(BANDWIDTH_METER);
                initializePlayer();
            }
            // Runs at API 18 and below as well; there the controls are shown but no player is
            // built.
            addView(m_contentView);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Wraps the HTTP factory in DefaultDataSourceFactory so non-HTTP URIs can be read as well as
     * network ones.
     */
    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter)
    {
        return new DefaultDataSourceFactory(m_context, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Every request sends the fixed user-agent string given here.
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter)
    {
        return new DefaultHttpDataSourceFactory("ExoPlayerDemo", bandwidthMeter);
    }


    /**
     * Creates a new player and a new progress tracker bound to it; it does not prepare media,
     * which VideoPath does next.
     */
    private void initializePlayer()
    {
        try
        {
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(m_context.getApplicationContext());
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            m_player = ExoPlayerFactory.newSimpleInstance(m_context.getApplicationContext(), renderersFactory, trackSelector, loadControl);
            m_player.addListener(this);
            m_simpleExoPlayerView.setPlayer(m_player);
            // After releasePlayer(true), seeks to the saved window and position; a window that
            // could not be sought falls back to the window's default position through
            // C.TIME_UNSET.
            if (m_shouldRestorePosition)
            {
                if (m_playerPosition == C.TIME_UNSET)
                {
                    m_player.seekToDefaultPosition(m_playerWindow);
                }
                else
                {
                    m_player.seekTo(m_playerWindow, m_playerPosition);
                }
            }
            // A new tracker is built for each player because the tracker keeps a final reference
            // to the player it polls.
            m_playerProgress = new ExoPlayerProgress1(m_player, m_seekBar, m_tvPlayerPosition);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A string that does not parse is caught and printed, and the player is left as it was.
     */
    public void setVideoPath(String strPlayUri)
    {
        try
        {
            m_strPlayUri = Uri.parse(strPlayUri);
            VideoPath();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setVideoURI(Uri strPlayUri)
    {
        m_strPlayUri = strPlayUri;
        VideoPath();
    }

    private void VideoPath()
    {
        try
        {
            // Builds a new player on every call, so the source is always prepared on a fresh
            // instance. The player in use, if any, is released first so it stops playing.
            releasePlayer(false);
            initializePlayer();
            // The source is always built as HLS, whatever the URI's format.
            MediaSource mediaSource = new HlsMediaSource(m_strPlayUri, m_mediaDataSourceFactory, m_mainHandler, null);
            // resetPosition is false, so a seek made in initializePlayer to restore the position
            // is kept when the media loads.
            m_player.prepare(mediaSource, false, false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // Toggles on the flag rather than the player's state, so the icon and the action stay
            // in step with the last play() or pause().
            if (!m_shouldAutoPlay)
            {
                play();
            }
            else {
                pause();
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Sets the icon, builds and prepares a player when none is held, then sets play-when-ready and
     * records the flag. Example: after onStop, updatePlayerState(true) rebuilds the player on
     * m_strPlayUri and starts it from the beginning.
     */
    public void updatePlayerState(boolean play)
    {
        int icon = play ? R.drawable.img_audio_pause : R.drawable.img_audio_play;
        try
        {
            m_ivPlayPause.setImageResource(icon);
            if (m_player == null)
            {
                VideoPath();
            }
            m_player.setPlayWhenReady(play);
            m_shouldAutoPlay = play;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the tracker and releases the player. With bPause true the window and position are
     * saved for a later rebuild; with false the controls are reset to play, "00:00" and 0 and the
     * play flag is cleared, so the next rebuild stays paused.
     */
    private void releasePlayer(boolean bPause)
    {
        try
        {
            if (m_player != null)
            {
                m_playerProgress.stop();
                m_playerProgress = null;

                // Saved before release, so a rebuild after onPause resumes playing only if it was
                // playing.
                m_shouldAutoPlay = m_player.getPlayWhenReady();
                m_shouldRestorePosition = false;
                Timeline timeline = m_player.getCurrentTimeline();
                if (timeline != null)
                {
                    m_playerWindow = m_player.getCurrentWindowIndex();
                    if(bPause)
                    {
                        Timeline.Window window = timeline.getWindow(m_playerWindow, new Timeline.Window());
                        // Only non-dynamic windows get their position saved; for a dynamic window
                        // the restore flag stays false.
                        if (!window.isDynamic)
                        {
                            m_shouldRestorePosition = true;
                            m_playerPosition = window.isSeekable ? m_player.getCurrentPosition()
                                    : C.TIME_UNSET;
                        }
                    }else{
                        m_ivPlayPause.setImageResource(R.drawable.img_audio_play);
                        m_tvPlayerPosition.setText("00:00");
                        m_seekBar.setProgress(0);
                        m_shouldAutoPlay = false;
                    }
                }
                m_player.release();
                m_player = null;
                m_trackSelector = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Does nothing while the flag is already set, so repeated calls neither restart the tracker
     * nor ask for focus again.
     */
    public void play()
    {
        if (!m_shouldAutoPlay)
        {
            updatePlayerState(true);
            // Called after updatePlayerState because that call may have replaced the player and
            // with it m_playerProgress.
            m_playerProgress.start();
            regAudioManager();
        }
    }

    public void pause()
    {
        if (m_shouldAutoPlay)
        {
            updatePlayerState(false);
            // Only sets the tracker's paused flag; the callback already posted runs once more,
            // sees it and stops reposting.
            m_playerProgress.pause();
        }
    }


    /**
     * Hiding also releases the player and resets the controls, so showing the view again does not
     * resume playback.
     */
    public void setVisibility(boolean bShow)
    {
        if(bShow)
        {
            setVisibility(View.VISIBLE);
        }else{
            releasePlayer(false);
            setVisibility(View.GONE);
        }
    }

    public boolean isPlaying()
    {
        return m_shouldAutoPlay;
    }

    public void onStart()
    {
        // The player built with the view, or by an earlier start, is kept rather than replaced.
        rebuildReleasedPlayer();
    }

    public void onResume()
    {
        // At API 23 and below the player is released in onPause and rebuilt here, on the last
        // media, where it was left, playing if it was. From API 24 it lives from onStart to
        // onStop, so it stays active in multi-window mode.
        rebuildReleasedPlayer();
    }

    /**
     * A released player is rebuilt on the last media, where it was left, playing if it was; a
     * player still held is kept.
     */
    private void rebuildReleasedPlayer()
    {
        if (m_player == null)
        {
            updatePlayerState(m_shouldAutoPlay);
            if (m_shouldAutoPlay)
            {
                m_playerProgress.start();
            }
        }
    }

    /**
     * At API 23 and below the player is released here with its position saved; from API 24 it is
     * kept until onStop.
     */
    public void onPause()
    {
        if (Util.SDK_INT <= 23)
        {
            releasePlayer(true);
        }
    }

    /**
     * Releases without saving the position and clears the play flag, so a later start rebuilds the
     * player paused at the start.
     */
    public void onStop()
    {
        releasePlayer(false);
    }

    @Override
    public void onPlayerStateChanged(boolean b, int i)
    {
        if (i == ExoPlayer.STATE_READY)
        {
            try
            {
                // Duration is in milliseconds, the same unit the tracker writes as progress, so
                // progress and maximum match.
                m_seekBar.setMax((int) m_player.getDuration());
                m_tvPlayerDuration.setText(formatMs(m_player.getDuration()));
            }
            catch (Exception ex)
            {

            }
        }
    }

    @Override
    public void onLoadingChanged(boolean b)
    {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e)
    {
    }

    /**
     * A user drag seeks the player to the chosen millisecond; reaching the maximum from either
     * source ends playback.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        try
        {

            if (m_player != null)
            {
                if (fromUser)
                {
                    m_player.seekTo(progress);
                }

                // Reaching the end rewinds to zero, resets the tracker and shows the play icon, so
                // the next click plays from the start. The tracker's own reset to 0 fires this
                // method again, but progress then differs from the maximum.
                if (seekBar.getMax() == progress) {
                    m_player.seekTo(0);
                    m_playerProgress.stop();
                    updatePlayerState(false);
                }
            }
        }catch (Exception ex){

        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * Polls the player once a second and writes its position to the seek bar and label, using the
     * seek bar's handler to schedule itself.
     */
    public final class ExoPlayerProgress1 implements Runnable {

        private static final int REFRESH_INTERVAL_MS = 1000;

        private final SimpleExoPlayer mm_player;
        private final SeekBar mm_seekBar;
        private final TextView mm_tvPlayerPosition;
        /**
         * Holds this instance, so removeCallbacks and postDelayed always name the same Runnable.
         */
        private ExoPlayerProgress1 progress;
        private boolean mm_started;
        /**
         * While set, updateAndPost returns without rescheduling, which ends the polling loop
         * without removing the pending callback.
         */
        private boolean mm_pauseed = false;

        public ExoPlayerProgress1(SimpleExoPlayer player, SeekBar seekBar, TextView tvPlayerPosition) {
            this.mm_player = player;
            this.mm_seekBar = seekBar;
            this.mm_tvPlayerPosition = tvPlayerPosition;
            this.progress = this;
        }

        /**
         * Guarded by mm_started so a second start does not begin a second polling loop.
         */
        public void start() {
            try
            {
                if (mm_started) {
                    return;
                }
                mm_started = true;
                mm_pauseed = false;
                updateAndPost();
            }
            catch (Exception ex)
            {

            }
        }

        public void pause()
        {
            mm_pauseed = true;
            mm_started = false;
        }

        /**
         * Does nothing unless polling is running; after pause() mm_started is false, so stop()
         * leaves the seek bar and label as they are.
         */
        public void stop() {
            try
            {
                if (!mm_started) {
                    return;
                }
                mm_started = false;
                mm_pauseed = false;
                mm_seekBar.removeCallbacks(this.progress);
                mm_seekBar.setProgress(0);
                mm_tvPlayerPosition.setText("00:00");
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public void run() {
            updateAndPost();
        }

        private void updateAndPost() {
            try
            {
                // Polling ends here after pause(); start() clears the flag and begins again.
                if(mm_pauseed)
                    return;

                int currentPosition = (int) mm_player.getCurrentPosition();
                mm_seekBar.setProgress(currentPosition);
                mm_tvPlayerPosition.setText(formatMs(currentPosition));
                // Removing first keeps at most one pending callback, even when start() runs while
                // one is queued.
                mm_seekBar.removeCallbacks(this.progress);
                mm_seekBar.postDelayed(this.progress, REFRESH_INTERVAL_MS);
            }
            catch (Exception ex)
            {

            }
        }

    }

    /**
     * Asks for permanent focus on the music stream each time play() starts playback; failures are
     * swallowed.
     */
    private void regAudioManager()
    {
        try
        {
            AudioManager am = (AudioManager)m_context.getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * 오디오 포커스 리스너
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try
            {
                Log.d(TAG, "onAudioFocusChange  : " + focusChange);
                // Focus loss pauses only a player that was set to play and marks that focus
                // stopped it; a gain, or a loss that allows ducking, resumes it only when marked,
                // after a one-second sleep on the listener's thread.
                switch (focusChange)
                {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.d(TAG, "AUDIOFOCUS_GAIN");
                        if (m_bAudioFocusStop) {
                            Log.d(TAG, "AUDIOFOCUS_GAIN m_bAudioFocusStop true");
                            Thread.sleep(1000);
                            play();
                            m_bAudioFocusStop = false;
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        if (m_bAudioFocusStop) {
                            Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK m_bAudioFocusStop true");
                            Thread.sleep(1000);
                            play();
                            m_bAudioFocusStop = false;
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                        // With no player held this throws, and the catch below prints it.
                        if (m_player.getPlayWhenReady()) {
                            Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT player true");
                            m_bAudioFocusStop = true;
                            pause();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        Log.d(TAG, "AUDIOFOCUS_LOSS");
                        if (m_player.getPlayWhenReady()) {
                            Log.d(TAG, "AUDIOFOCUS_LOSS player true");
                            m_bAudioFocusStop = true;
                            pause();
                        }
                        break;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Formats milliseconds as m:ss with two-digit minutes, or h:mm:ss when there are hours.
     * Example: 3,723,000 gives 1 h, 2 min, 3 s, so "1:02:03"; 65,000 gives "01:05".
     */
    public static String formatMs(long time)
    {
        try
        {
            // Negative times, which include C.TIME_UNSET, show as "--:--".
            if (time < 0)
            {
                return "--:--";
            }
            // Wraps at 24 hours, so 90,000,000 ms (25 h) prints as "1:00:00".
            time %= 24L * 3600L * 1000L;
            long seconds = time % (60L * 1000L) / 1000L;
            long minutes = time % (3600L * 1000L) / (60L * 1000L);
            long hours = time / (3600L * 1000L);

            formatBuilder.setLength(0);
            return hours > 0
                    ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                    : formatter.format("%02d:%02d", minutes, seconds).toString();
        }
        catch (Exception ex)
        {

        }
        return "--:--";
    }
}
