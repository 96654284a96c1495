/*
 * Shows the now-playing song, its progress and the transport controls inside the lock-screen
 * overlay. onCreate inflates the layout, binds views with ButterKnife, resets the views to a
 * loading state, then registers a receiver for the player's broadcasts. Each broadcast re-reads
 * MusicPlayer and refreshes the song info, the empty state, or the shuffle and repeat icons. While
 * playback runs, a runnable polls the position once a second. Button clicks call MusicPlayer
 * directly. detach sets the released flag, cancels every posted callback, unregisters the receiver
 * and unbinds the views. Callbacks that arrive later check released or unbinder and do nothing.
 */
package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import lockscreen.UnlockListener;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackSettings;
import com.media.music.ui.main.MainActivity;
import com.utility.DebugLog;

import app.playback.MusicPlayer;

import app.lifecycle.LifecycleView;

import ads.MediaActions;

import app.context.ContextHelper;

public class LockScreenView extends LifecycleView implements ServiceConnection {
    @BindView(R.id.rv_list_song)
    RecyclerView rvListSong;
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.iv_shuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.iv_play)
    AppCompatImageView ivPlay;
    @BindView(R.id.iv_repeat)
    AppCompatImageView ivRepeat;
    @BindView(R.id.fr_lock_screen)
    FrameLayout frLockScreen;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_author)
    TextView tvSongArtist;
    @BindView(R.id.sb_volume)
    SeekBar sbVolume;
    @BindView(R.id.ll_control_music)
    LinearLayout llControlMusic;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.msg_no_song)
    TextView msgNoSong;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.startTime)
    TextView tvPosition;
    @BindView(R.id.endTime)
    TextView tvDuration;
    private Unbinder unbinder;
    /**
     * Song length in milliseconds, used as the denominator of the progress percentage.
     */
    private long songDuration;
    private Song currentSong;
    private Context context;
    private MusicPlayer.ServiceHandle playbackListener;
    private Handler progressHandler = new Handler();
    private Handler messageHandler = new Handler();
    private String lastSongKey = "";
    /**
     * Set once by detach; pending runnables and message hiders check it so they do not touch views
     * that have been unbound.
     */
    boolean released = false;
    private PlayerStateReceiver screenReceiver;
    /**
     * Guards against registering the receiver twice, and against unregistering it when it was
     * never registered.
     */
    private boolean receiverRegistered;
    private View rootView;
    private UnlockListener unlockListener;

    public LockScreenView(Context context, UnlockListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
    }

    private Handler handler;

    private void updateProgress(int position) {
        // A position of -1 is ignored, leaving the progress views unchanged.
        if (position == -1) {
            return;
        }
        if (tvPosition != null && pbPlayingSong != null) {
            // Positions under one second show the default position text instead of a formatted
            // time. For example, 800 ms shows the default text, while 65000 ms is formatted by
            // MediaActions.formatDuration.
            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(MediaActions.formatDuration(position));
            }
            pbPlayingSong.setProgress(MediaActions.percent(position, songDuration));
        }
    }

    private void hideLastSongMessage() {
        // Runs 4 s after a next-button hint is posted; after detach it returns without touching
        // the view.
        if (released) {
            return;
        }
        if (tvMessage != null) {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    private void hideFirstSongMessage() {
        // Same as hideLastSongMessage, but scheduled 2 s after the previous-button hint.
        if (released) {
            return;
        }
        if (tvMessage != null) {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }


    private void openMainActivity() {
        Intent fullScreenIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because the context here belongs to a service, not an activity;
        // SINGLE_TOP reuses an activity already on top.
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(fullScreenIntent);
    }

    /**
     * Fills the views only when there is a current song, the views are still bound, and the
     * playing queue is non-empty. It then also restarts progress polling. Any exception is
     * swallowed, so a failure leaves the views as they were.
     */
    private void updateSongInfo() {
        try {
            currentSong = MusicPlayer.getCurrentSong();

            if (currentSong != null && unbinder != null
                    && MusicPlayer.getPlayingQueue() != null && !MusicPlayer.getPlayingQueue().isEmpty()) {
                songDuration = currentSong.duration;
                tvSongTitle.setText(currentSong.title);
                tvSongTitle.setSelected(true);
                tvSongArtist.setText(currentSong.artistName);
                tvDuration.setText(MediaActions.formatDuration(songDuration));
                // Songs flagged by getCphoto load a stored cover file chosen by cursor id, song id
                // and photo name. Other songs load art from the song's data path, with
                // dateModified passed along to the loader.
                if (currentSong.getCphoto()) {
                    MediaActions.loadFileImage(context
                            , MediaActions.getCoverPathOrDefault(currentSong.getCursorId(), currentSong.getId(), currentSong.getPhotoName())
                            , R.drawable.ic_img_song_default, ivCover);
                } else {
                    MediaActions.loadCoverImage(context
                            , currentSong.data, R.drawable.ic_img_song_default, ivCover, currentSong.dateModified);
                }
                updatePlayState();
                startProgressUpdates();
                progressBar.setVisibility(View.GONE);
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }

            // The empty-state check waits until the queue is loaded, so a queue that is still
            // loading is not shown as empty.
            if (MusicPlayer.isQueueLoaded()) {
                updateEmptyState();
            }
        } catch (Exception e) {

        }

    }

    private void updatePlayState() {
        if (MusicPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }
        updateShuffleIcon();
        updateRepeatIcon();
    }

    public void updateEmptyState() {
        // A null unbinder means onCreate has not bound the views yet.
        if (unbinder == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // A null or empty queue shows the no-song message and hides the controls; any other queue
        // does the reverse.
        if (MusicPlayer.getPlayingQueue() == null || MusicPlayer.getPlayingQueue().isEmpty()) {
            msgNoSong.setVisibility(View.VISIBLE);
            llControlMusic.setVisibility(View.GONE);
        } else {
            msgNoSong.setVisibility(View.GONE);
            llControlMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the views into a loading state with the spinner shown and progress zeroed;
     * updateSongInfo or updateEmptyState later hides the spinner.
     */
    public void resetPlayerViews() {
        DebugLog.loge("");
        progressBar.setVisibility(View.VISIBLE);
        msgNoSong.setVisibility(View.GONE);
        llControlMusic.setVisibility(View.GONE);
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
        updateSongInfo();
    }

    private class PlayerStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long mIntentReceiveTime = System.currentTimeMillis();
            // Each case only re-reads MusicPlayer; the intent carries no data that is used.
            // queuechangedempty, mediastorechanged and playingchangedpos are registered but have
            // no case here, so those broadcasts do nothing.
            switch (intent.getAction()) {
                case "com.media.music.mp3.musicplayer.pro.metachanged":
                    updateSongInfo();
                    break;
                case "com.media.music.mp3.musicplayer.pro.metanplaystatechanged":
                    updateSongInfo();
                    break;
                case "com.media.music.mp3.musicplayer.pro.metanqueuechanged":
                    updateSongInfo();
                    updateEmptyState();
                    break;
                case "com.media.music.mp3.musicplayer.pro.metaplstqueuechged":
                    updateSongInfo();
                    updateEmptyState();
                    break;
                case "com.media.music.mp3.musicplayer.pro.queuechanged":
                    updateSongInfo();
                    updateEmptyState();
                    break;
                case "com.media.music.mp3.musicplayer.pro.playstatechanged":
                    updateSongInfo();
                    break;
                case "com.media.music.mp3.musicplayer.pro.repeatmodechanged":
                    updateRepeatIcon();
                    break;
                case "com.media.music.mp3.musicplayer.pro.shufflemodechanged":
                    updateShuffleIcon();
                    break;
                case "com.media.music.mp3.musicplayer.pro.shufrepnextchanged":
                    updateShuffleIcon();
                    updateRepeatIcon();
                    break;
            }
        }
    }

    public void registerStateReceiver() {
        if (!receiverRegistered) {
            screenReceiver = new PlayerStateReceiver();
            final IntentFilter iF = new IntentFilter();
            iF.addAction("com.media.music.mp3.musicplayer.pro.playstatechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.shufflemodechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.repeatmodechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.shufrepnextchanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.metachanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.metanplaystatechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.metanqueuechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.metaplstqueuechged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.queuechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.queuechangedempty");
            iF.addAction("com.media.music.mp3.musicplayer.pro.mediastorechanged");
            iF.addAction("com.media.music.mp3.musicplayer.pro.playingchangedpos");
            // Registered on the view's context; detach unregisters it through the same field and
            // context.
            MediaActions.registerReceiverCompat(context, screenReceiver, iF);
            receiverRegistered = true;
        }
    }

    /**
     * Shows the position now and then polls once a second for as long as the fetched settings
     * report playing; a paused state stops the loop.
     */
    public void startProgressUpdates() {
        // The runnable is built once and reused, so removeCallbacks below can cancel any copy that
        // is already queued before a new one is posted.
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        if (progressUpdater == null) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    if (released) {
                        return;
                    }
                    // Inside the loop the state comes from getPlayStateFor(true); the first read
                    // below uses getPlayerInfo.
                    PlaybackSettings playbackXtra = MusicPlayer.getPlayStateFor(true);
                    updateProgress(playbackXtra.getPosition());

                    if (playbackXtra.isPlaying()) {
                        progressHandler.postDelayed(this, 1000);
                    } else {
                        // A stopped loop resets the play icon only when the service is not ready.
                        if (!MusicPlayer.isServiceReady()) {
                            ivPlay.setImageResource(R.drawable.play);
                        }
                    }
                }
            };
        }
        // Cancel first, so repeated calls from updateSongInfo never leave two polling loops
        // running.
        progressHandler.removeCallbacks(progressUpdater);
        PlaybackSettings playbackXtra = MusicPlayer.getPlayerInfo();
        updateProgress(playbackXtra.getPosition());
        if (playbackXtra.isPlaying()) {
            progressHandler.postDelayed(progressUpdater, 1000);
        } else {
            if (!MusicPlayer.isServiceReady()) {
                ivPlay.setImageResource(R.drawable.play);
            }
        }
    }

    private Runnable progressUpdater;

    @Override
    public void detach() {
        super.detach();
        // Set before the handlers are cleared, so a runnable already in progress returns without
        // rescheduling itself.
        released = true;
        MusicPlayer.attachHandle(playbackListener);

        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler.removeCallbacksAndMessages(null);
        }
        // Unregistering a receiver twice throws, hence the flag check and reset.
        if (receiverRegistered) {
            context.unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (unbinder != null) {
            // After unbind the annotated view fields are cleared to null, which is why
            // updateEmptyState and updateSongInfo check unbinder.
            unbinder.unbind();
        }
    }

    @OnClick(R.id.iv_play)
    void onPlay() {
        // When the service is not ready, the stop message is shown and nothing else happens; the
        // try block swallows errors when tvMessage is no longer bound.
        if (!MusicPlayer.isServiceReady()) {
            try {
                tvMessage.setText(R.string.service_stop_exp);
                tvMessage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            return;
        }
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pauseMusic();
        } else {
            MusicPlayer.play();
        }
    }

    @OnClick(R.id.iv_next)
    void onPlayNextSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                tvMessage.setText(R.string.service_stop_exp);
                tvMessage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            return;
        }
        // On the last song with repeat mode 0 or 3, a hint is shown for 4 s instead of skipping.
        // Clearing the handler first restarts the timer on repeated taps.
        if (MusicPlayer.isLastSong() && (MusicPlayer.getRepeatMode() == 3 || MusicPlayer.getRepeatMode() == 0)) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_last_song);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(this::hideLastSongMessage, 4000);
        } else {
            MusicPlayer.playNext();
        }
    }

    @OnClick(R.id.iv_pre)
    void onPlayPrevSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                tvMessage.setText(R.string.service_stop_exp);
                tvMessage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            return;
        }
        // Mirrors onPlayNextSong for the first position, with a 2 s hint.
        if (MusicPlayer.isAtFirstPosition() && (MusicPlayer.getRepeatMode() == 3 || MusicPlayer.getRepeatMode() == 0)) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_first_song);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(this::hideFirstSongMessage, 2000);
        } else {
            MusicPlayer.playPrevious();
        }
    }

    private void updateRepeatIcon() {
        ivRepeat.setImageResource(MusicPlayer.getRepeatIconRes());
    }

    private void updateShuffleIcon() {
        ivShuffle.setImageResource(MusicPlayer.getShuffleIconRes());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        updateSongInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    @OnClick(R.id.tv_unlock_open_app)
    void onUnlockAndOpenApp() {
        if (unlockListener != null) {
            // The listener stops the lock-screen service; opening the main activity is delayed 250
            // ms.
            unlockListener.finishLockScreen();
        }
        new Handler().postDelayed(this::openMainActivity, 250);
    }

    @Override
    public void onCreate() {
        context = getContext();
        ContextHelper.wrap(context);
        // Inflated without a parent and then added as a child, so the ButterKnife bindings resolve
        // against this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);
        // Views must be bound before resetPlayerViews touches them, and the receiver is registered
        // last, so a broadcast that arrives finds the views ready.
        resetPlayerViews();
        registerStateReceiver();
    }

    @OnClick(R.id.iv_repeat)
    void onSetRepeatMode() {
        // The icon is not changed here; it updates when the repeatmodechanged or
        // shufrepnextchanged broadcast arrives.
        MusicPlayer.cycleRepeatMode();
    }

    @OnClick(R.id.iv_shuffle)
    void onSetShuffleMode() {
        // As with repeat, the shuffle icon is refreshed by the broadcast receiver, not by this
        // click.
        MusicPlayer.toggleShuffle();
    }
}
