/*
 * Inflates the player control layout, binds its widgets and keeps them in step with the playback
 * state read from MusicPlayer. Player callbacks and PlayerErrorEvent messages lead to
 * refreshStatus, which sets the play, shuffle and repeat icons and the seek bar maximum, and may
 * start progressUpdater. That runnable reposts itself on uiHandler every 400 ms while playback
 * runs, the view is visible on the pager and it is not paused. A separate row of seek buttons is
 * shown from several controls and hidden by a close button, or after a delay through hideHandler.
 * onCreate must run before anything else, because it sets playerContext, binds the views and
 * creates uiHandler.
 */
package com.media.music.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackSettings;

import app.prefs.SettingsStore;
import app.playback.MusicPlayer;
import app.music.lazyui.MusicBaseActivity;
import app.lifecycle.LifecycleView;
import shake.ShakeListener;

import app.event.PlayerErrorEvent;

import ads.MediaActions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerViewNew extends LifecycleView implements
        ShakeListener {
    /**
     * The binding class finds this view as optional, so it may be null when the layout lacks it.
     */
    @BindView(R.id.crp_sb_duration)
    SeekBar sbDuration;
    @BindView(R.id.crp_ib_play)
    ImageView ibPlay;
    @BindView(R.id.crp_ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.crp_bt_change_repeat_mode)
    ImageView btChangeRepeatMode;
    @BindView(R.id.crp_tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.crp_tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.fl_line_seek_buttons)
    View viewLineSeek;
    @BindView(R.id.iv_close_seek_line)
    View viewLineSeekClose;
    /**
     * Main-looper handler that carries the progressUpdater posts. onCreate creates it, and
     * startProgressUpdates creates one if it is still null.
     */
    private Handler uiHandler;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the view. It only carries the delayed seek-line hide, so its whole queue can be
     * cleared at once.
     */
    private Handler hideHandler = new Handler();
    /**
     * Makes the first window attach call refreshStatus; later re-attaches skip it.
     */
    private boolean initialized = false;
    private View rootView;
    /**
     * The last duration written to the seek bar maximum, starting at 0. Comparing against it
     * avoids calling setMax when the duration has not changed.
     */
    private int durationMs;

    /**
     * The delta is added without bounds. For example, position 3000 with delta -5000 passes -2000
     * on to updateProgress and seekTo.
     */
    private void seekBy(int delta) {
        PlaybackSettings state = MusicPlayer.getPlayState();
        scheduleSeekLineHide();
        updateProgress(state.getPosition() + delta, state);
    }

    private void onSeekProgressChanged(int progress, boolean fromUser) {
        // Progress set in code, such as by progressUpdater every 400 ms, also reaches this
        // listener. Without this check, each repaint would seek the player to where it already is.
        if (!fromUser) {
            return;
        }
        int positionMs = progress;
        // Seeks on every drag step, not only when the finger is released.
        MusicPlayer.seekTo(positionMs);
        if (tvTimeStart != null) {
            tvTimeStart.setText(MediaActions.formatDuration(positionMs));
        }
    }

    // Hides the seek buttons line after a delay when auto-hide is enabled.
    private void scheduleSeekLineHide() {
        if (SettingsStore.isAutoHideSeekTool(playerContext)) {
            // Clears any pending hide before posting a new one, so each press restarts the full
            // 6500 ms wait instead of stacking several hides.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(this::hideSeekLineNow, 6500);
        }
    }

    /**
     * The position is sent to the player even when it runs past the track end; only the label is
     * clamped. With a duration of 180000 and a target of 190000, the label shows 180000.
     */
    private void updateProgress(int currentPosition, PlaybackSettings state) {
        MusicPlayer.seekTo(currentPosition);
        // While playing, the periodic updater repaints the bar and label, so they are written
        // directly only in the other state.
        if (!state.isPlaying()) {
            // ProgressBar clamps progress to its own range, so the bar needs no clamping here,
            // unlike the label.
            sbDuration.setProgress(currentPosition);
            int duration = state.getDuration();
            if (currentPosition > duration) {
                tvTimeStart.setText(MediaActions.formatDuration(duration));
            } else {
                tvTimeStart.setText(MediaActions.formatDuration(currentPosition));
            }
        }
    }

    /**
     * Tints the thumb with the theme's accent colour and fills the bar from the given duration and
     * position. The listener shows the seek line when a drag starts and seeks as progress changes.
     */
    private void setupSeekBar(int max, int progress) {
        int accentColor = ContextCompat.getColor(playerContext, MediaActions.getContextAttrResId(playerContext,
                R.attr.home_accent_color));
        if (sbDuration != null) {
            sbDuration.getThumb().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            sbDuration.setMax(max);
            sbDuration.setProgress(progress);
            sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // With an empty queue, starting a drag never shows the seek line.
                    if (MusicPlayer.isQueueEmpty()) {
                        return;
                    }
                    // Users who turned the seek tool off can still drag the bar; only the button
                    // row stays hidden.
                    if (!SettingsStore.isDontShowSeekTool(playerContext)) {
                        showSeekLine();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSeekProgressChanged(progress, fromUser);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Showing the row always re-arms the auto-hide timer. The timer does nothing unless auto-hide
     * is enabled.
     */
    private void showSeekLine() {
        viewLineSeek.setVisibility(VISIBLE);
        scheduleSeekLineHide();
    }

    private void startProgressUpdates(int duration, int position) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        // The labels are painted at once, so the first 400 ms before the first tick do not show
        // stale values.
        updateTimeLabels(duration, position);
        // Removes any queued progressUpdater before posting. Repeated calls therefore replace the
        // pending tick and do not start parallel chains.
        stopProgressUpdates();
        uiHandler.postDelayed(progressUpdater, 400);
    }

    private void updateTimeLabels(int duration, int position) {
        if (tvTimeEnd == null || tvTimeStart == null) {
            return;
        }
        // With no current song, both labels read 00:00 whatever duration and position were passed
        // in.
        if (MusicPlayer.getCurrentSong() != null) {
            tvTimeEnd.setText(MediaActions.formatDuration(duration));
            tvTimeStart.setText(MediaActions.formatDuration(position));
        } else {
            tvTimeStart.setText("00:00");
            tvTimeEnd.setText("00:00");
        }
    }

    private void updateRepeatIcon() {
        if (btChangeRepeatMode != null) {
            btChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIconRes());
        }
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null) {
            ibShuffle.setImageResource(MusicPlayer.getShuffleIconRes());
        }
    }

    /**
     * resume passes animate as true and refreshStatus passes false. The only difference is that
     * true starts the updater even while stopped, giving one repaint of the position.
     */
    private void setStatusViews(boolean animate) {
        PlaybackSettings state = MusicPlayer.getPlayState();
        boolean playing = state.isPlaying();

        // The updater is started when playing, when animate is true on resume, or whenever the
        // current song has non-empty data; several of these can fire in one call, which
        // startProgressUpdates tolerates by removing the earlier post.
        if (playing) {
            ibPlay.setImageResource(R.drawable.cr__ic_player_pause);
            startProgressUpdates(state.getDuration(), state.getPosition());
        } else {
            ibPlay.setImageResource(R.drawable.cr__ic_player_play);
            if (animate) {
                startProgressUpdates(state.getDuration(), state.getPosition());
            }
        }

        updateShuffleIcon();
        updateRepeatIcon();

        int newDuration = state.getDuration();
        // For example, when a new track's duration changes from 180000 to 240000, the bar maximum
        // is reset to 240000.
        if (durationMs != newDuration) {
            durationMs = newDuration;
            if (sbDuration != null) {
                sbDuration.setMax(durationMs);
            }
        }

        // getCurrentSong() is checked for null here, as in updateTimeLabels.
        if (MusicPlayer.getCurrentSong() != null && !TextUtils.isEmpty(MusicPlayer.getCurrentSong().data)) {
            startProgressUpdates(state.getDuration(), state.getPosition());
        }
    }

    @OnClick(R.id.iv_close_seek_line)
    void hideSeekLine() {
        // Also cancels a pending auto-hide, so no stale post runs after a later show.
        viewLineSeek.setVisibility(GONE);
        hideHandler.removeCallbacksAndMessages(null);
    }

    public PlayingPlayerViewNew(Context context) {
        super(context);
    }

    @Override
    public void detach() {
        ((MusicBaseActivity) getBaseActivity()).removeListener(this);
        super.detach();
        EventBus.getDefault().unregister(this);

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }

        stopProgressUpdates();
    }

    @Override
    public void pause() {
        // Removes only the queued updater before the base pause. The runnable also checks the
        // paused flag, so a tick that is already running stops its own chain.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(progressUpdater);
        }
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // Uses animate, so a paused track's position is repainted once on return.
        setStatusViews(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            refreshStatus();
        }
    }

    @OnClick(R.id.crp_bt_change_repeat_mode)
    public void onChangeRepeatMode() {
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        MusicPlayer.cycleRepeatMode();
        updateRepeatIcon();
    }

    private Context playerContext;

    @OnClick(R.id.crp_ib_play)
    void onPlayCurrentSong() {
        // When the service is not ready, a message is shown and the tap ends; any exception thrown
        // while showing the message is swallowed.
        if (!MusicPlayer.isServiceReady()) {
            try {
                MediaActions.showServiceStoppedMessage(playerContext);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        // When isSeekEnabled is true, the play button pauses playback and opens the seek row
        // instead of toggling play and pause.
        if (MusicPlayer.isSeekEnabled()) {
            MusicPlayer.pauseMusic();
            showSeekLine();
        } else {
            MusicPlayer.togglePlayPause();
        }
    }

    @OnClick(R.id.crp_ib_next)
    void onPlayNextSong() {
        // Same readiness and empty-queue guards as the play button, before moving to the next
        // track.
        if (!MusicPlayer.isServiceReady()) {
            try {
                MediaActions.showServiceStoppedMessage(playerContext);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        MusicPlayer.playNext();
    }

    @OnClick(R.id.crp_ib_prev)
    void onPlayPrevSong() {
        // Same guards as next, before moving to the previous track.
        if (!MusicPlayer.isServiceReady()) {
            try {
                MediaActions.showServiceStoppedMessage(playerContext);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        MusicPlayer.playPrevious();
    }

    @OnClick(R.id.crp_ib_shuffle)
    void onSetShuffleMode() {
        // Unlike the play, next and previous buttons, this has no service or queue check; the icon
        // is refreshed straight after the toggle.
        MusicPlayer.toggleShuffle();
        updateShuffleIcon();
    }

    @Override
    public void onCreate() {
        // Assigns playerContext inside the inflate call. The view is added and bound before
        // anything touches ibPlay or sbDuration.
        rootView = LayoutInflater.from(playerContext = getBaseActivity()).inflate(R.layout.lview_player_control_playing_new, null);
        addView(rootView);
        ButterKnife.bind(this, rootView);

        // EventBus throws if an object registers twice, so the check keeps a repeated onCreate
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        int accentColor = ContextCompat.getColor(playerContext, MediaActions.getContextAttrResId(playerContext, R.attr.home_accent_color));
        // The play button gets an oval background filled with the same accent colour used for the
        // seek thumb.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(accentColor);
        ibPlay.setBackground(drawable);
        uiHandler = new Handler(Looper.getMainLooper());

        PlaybackSettings state = MusicPlayer.getPlayState();
        setupSeekBar(state.getDuration(), state.getPosition());
    }

    public void setVisibleOnPager(boolean visibleOnPager) {
        this.visibleOnPager = visibleOnPager;
        // While paused, only the flag is stored; resume restarts the updater later, and the
        // runnable itself checks visibleOnPager on each tick.
        if (!paused) {
            if (!visibleOnPager) {
                stopProgressUpdates();
            } else {
                PlaybackSettings state = MusicPlayer.getPlayState();
                startProgressUpdates(state.getDuration(), state.getPosition());
            }
        }
    }

    /**
     * Starts as true, so a view never told otherwise counts as visible.
     */
    private boolean visibleOnPager = true;

    @Override
    public void onPlayingPosInOriQueueChanged() {
        refreshStatus();
    }

    @Override
    public void onPlayStateChanged() {
        refreshStatus();
    }

    @Override
    public void onRepeatModeChanged() {
        // Repeat and shuffle mode changes only repaint their icons.
        updateRepeatIcon();
    }

    @Override
    public void onQueueChangedEmpty() {
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onQueueChanged() {
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshStatus();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        refreshStatus();
    }

    @Override
    public void onShuffleRepeatNextChanged() {
        updateRepeatIcon();
        updateShuffleIcon();
    }


    @Override
    public void onAutoNextModeChanged() {
    }

    @Override
    public void onMetaNQueueChanged() {
        refreshStatus();
    }

    @Override
    public void onMediaStoreChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
        updateShuffleIcon();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        refreshStatus();
    }

    @OnLongClick({R.id.crp_ib_prev, R.id.crp_ib_next})
    void onLongClickPrevNNext() {
        showSeekLine();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerErrorEvent playerErrorEvent) {
        refreshStatus();
    }

    @OnClick(R.id.action_next_10)
    void onPlayaction_next_10() {
        seekBy(10000);
    }

    @OnClick(R.id.action_next_30)
    void onPlayaction_next_30() {
        seekBy(30000);
    }

    @OnClick(R.id.action_next_5)
    void onPlayaction_next_5() {
        seekBy(5000);
    }

    @OnClick(R.id.action_prev_10)
    void onPlayaction_prev_10() {
        seekBy(-10000);
    }

    @OnClick(R.id.action_prev_30)
    void onPlayaction_prev_30() {
        seekBy(-30000);
    }

    @OnClick(R.id.action_prev_5)
    void onPlayaction_prev_5() {
        seekBy(-5000);
    }

    @OnClick(R.id.crp_bt_sound_effect)
    @Optional
    public void onSoundEffectClicked() {
        MediaActions.showEqualizerChooser(playerContext);
    }

    @OnClick(R.id.action_seek_settings)
    void showSeekSettings() {
        MediaActions.showSeekToolSettings(playerContext);
    }

    // Refreshes position labels and seek bar every 400 ms while playing and visible.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain. startProgressUpdates is needed to begin
            // a new one.
            if (!visibleOnPager || paused) {
                return;
            }

            PlaybackSettings state = MusicPlayer.getPlayStateFor(true);
            int position = state.getPosition();

            // A position of -1 leaves both label and bar untouched. Positions below 1000 ms show
            // the default_position string instead of a formatted time.
            if (tvTimeStart != null && position != -1) {
                if (position >= 1000) {
                    tvTimeStart.setText(MediaActions.formatDuration(position));
                } else {
                    tvTimeStart.setText(R.string.default_position);
                }
            }

            if (sbDuration != null && position != -1) {
                sbDuration.setProgress(position);
            }

            // The runnable reposts only while playing, so after a pause the last tick leaves the
            // final position shown. If the service is also not ready, the play icon is forced.
            if (!state.isPlaying()) {
                if (!MusicPlayer.isServiceReady()) {
                    ibPlay.setImageResource(R.drawable.cr__ic_player_play);
                }
            } else {
                uiHandler.postDelayed(this, 400);
            }
        }
    };

    private void stopProgressUpdates() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(progressUpdater);
        }
    }

    private void hideSeekLineNow() {
        // Runs from the delayed hide post, and any exception it throws is swallowed.
        try {
            viewLineSeek.setVisibility(GONE);
        } catch (Exception ignored) {
        }
    }

    protected void refreshStatus() {
        // Passes false, so a stopped track only starts the updater when the current song has
        // non-empty data.
        setStatusViews(false);
    }
}
