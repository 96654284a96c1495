/*
 * Small player screen that plays a file handed to it by an intent URI through NorlaLioService.
 * onCreate starts that service and then binds to it; once connected, the activity registers itself
 * as the service's callback, passes in a Song built from the intent's URI, and shows the current
 * title. While the activity is resumed, a handler polls the service's position and duration once a
 * second to drive the seek bar and time labels, and the service calls back into setPlayingState,
 * setPlaybackState, onSongUpdated and onError to update the views. onDestroy clears the callback
 * and unbinds; the started service carries on until onPlayClose asks it to quit.
 */
package com.media.music.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.services.norlalio.NorlaLioService;
import com.media.music.ui.main.MainActivity;

import ads.MediaActions;
import app.context.ContextHelper;
import app.core.DataManager;
import app.norlalio.notify.NorlaLioBinder;

/**
 * Small player for an audio file opened from outside the app. It plays the file through
 * NorlaLioService, so playback goes on with the notification when the window is closed.
 */
public class FloatingPlayerActivity2 extends AppCompatActivity implements NorlaLioService.PlayerCallback {
    ImageView ivBackground;
    FrameLayout mProgressLoading;
    View mainScreen;
    ImageView ivAlbumArt;
    TextView tvTitle;
    TextView tvArtist;
    ImageView play_play;
    TextView play_elapsed_time;
    AppCompatSeekBar play_progress;
    TextView play_total_time;
    TextView tvOpenHint;
    TextView tvOpenHintExplain;
    CardView cvImage;
    LinearLayout llBannerBottom;

    private Unbinder unbinder;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every use below
     * checks it first.
     */
    private NorlaLioService service;
    /**
     * Created with the constructing thread's looper, the main thread, so progressUpdater can touch
     * views.
     */
    private final Handler progressHandler = new Handler();
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // getService may return null; then no callback is registered and the screen stays
            // empty.
            service = ((NorlaLioBinder) binder).getService();
            if (service == null) {
                return;
            }
            service.setCallback(FloatingPlayerActivity2.this);
            // Read from getIntent() at connect time, so a URI that arrived through onNewIntent
            // before the connection was made is still played.
            Song song = songFromIntent(getIntent());
            if (song != null) {
                service.setSong(song);
                service.sendFocusRegained();
            }
            // Runs even when no song came in, for example when reopened from the notification, so
            // the service's current song is still shown.
            onSongUpdated();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Local copy, so a disconnect on another path cannot null the field between the check
            // and the calls.
            NorlaLioService s = service;
            if (s != null && !s.isDestroyed()) {
                int duration = s.getDuration();
                int position = s.getPosition();
                // A negative duration, such as before a file is loaded, is clamped so the bar's
                // max is 0.
                play_progress.setMax(Math.max(duration, 0));
                play_progress.setProgress(position);
                play_elapsed_time.setText(MediaActions.formatDuration(position));
                play_total_time.setText(MediaActions.formatDuration(duration));
            }
            // Reposts itself every 1000 ms whatever the service's state; only the removals in
            // onPause and onDestroy stop the loop.
            progressHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context must be in place before the activity's resources are first used.
        super.attachBaseContext(ContextHelper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_player);
        unbinder = ButterKnife.bind(this);
        play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from progressUpdater also land here with fromUser false, so
                // only drags by the user seek.
                if (fromUser && service != null) {
                    service.seekAndNotify(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starting the service before binding keeps it running after unbindService in onDestroy; a
        // service that is only bound would stop when its last client unbinds.
        Intent intent = new Intent(this, NorlaLioService.class).setAction("com.media.music.mp3.musicplayer.pro.init_service");
        startService(intent);
        bindService(new Intent(this, NorlaLioService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that onServiceConnected, if the connection is not made yet, reads this newest
        // intent.
        setIntent(intent);
        Song song = songFromIntent(intent);
        // Without a connection nothing happens here; onServiceConnected picks the song up from the
        // stored intent.
        if (service != null && song != null) {
            service.setSong(song);
            service.sendFocusRegained();
            onSongUpdated();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a second onResume from starting two polling loops.
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.post(progressUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onDestroy() {
        // A null token drops every pending callback and message, including progressUpdater.
        progressHandler.removeCallbacksAndMessages(null);
        if (service != null) {
            // The service then no longer calls into views that ButterKnife is about to release.
            service.setCallback(null);
        }
        unbindService(connection);
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * The audio file the activity was opened with, or null when it was opened from the
     * notification.
     */
    private static Song songFromIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return null;
        }
        // A file URI becomes its plain path, for example /music/a.mp3, and any other scheme keeps
        // the whole URI string.
        String data = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        // When the URI has no last segment, the path or URI string is used as the title.
        String title = uri.getLastPathSegment();
        return new Song(0, title == null ? data : title, 0, 0, 0, data, 0, 0, null, 0, null);
    }

    void onPlay() {
        if (service == null) {
            return;
        }
        // Toggles: pause when the service reports playing, otherwise start.
        if (service.isPlayingSync()) {
            service.pausePlayback(true);
        } else {
            service.startPlayback();
        }
    }

    void onOpenHintClick() {
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file that is in the library goes on playing in the main app from where it is.
        Song current = service == null ? null : service.getCurrentSong();
        // Looks the played file up in the library by path; a non-null song here implies service
        // was non-null above.
        Song song = current == null ? null : DataManager.getInstance().getDaoHelper().getSongByPath(current.data);
        // EMPTY_SONG is compared by reference, so only a real library match adds the song id and
        // current position.
        if (song != null && song != Song.EMPTY_SONG) {
            intent.putExtra("CURCOR_SONG_KEY", song.cursorId).putExtra("OPEN_WITH_POSITION_SONG_KEY", service.getPosition());
        }
        startActivity(intent);
        finish();
    }

    private void seekBy(int delta) {
        if (service != null) {
            // Clamped at 0 only: at position 4000 with delta -10000 the seek goes to 0.
            service.seekAndNotify(Math.max(0, service.getPosition() + delta));
        }
    }

    void onPlayaction_prev_10() {
        seekBy(-10000);
    }

    void onPlayaction_prev_30() {
        seekBy(-30000);
    }

    void onPlayaction_next_30() {
        seekBy(30000);
    }

    void onPlayaction_next_10() {
        seekBy(10000);
    }

    void onPlayClose() {
        if (service != null) {
            // Quits the service before closing the window, so playback stops too.
            service.quitService();
        }
        finish();
    }

    @Override
    public void setPlayingState(boolean isPlaying) {
        play_play.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
        mProgressLoading.setVisibility(View.GONE);
    }

    /**
     * 1: the file would not open, 2: audio focus was refused, 3: the track ended.
     */
    @Override
    public void setPlaybackState(int playbackState) {
        // Any state hides the loading overlay; state 1 closes through onError, every other value
        // only resets the button to play.
        mProgressLoading.setVisibility(View.GONE);
        if (playbackState == 1) {
            onError();
        } else {
            play_play.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void onSongUpdated() {
        // Leaves the labels unchanged when no service or song is available.
        Song song = service == null ? null : service.getCurrentSong();
        if (song != null) {
            tvTitle.setText(song.title);
            tvArtist.setText(R.string.float_note_play_outside);
        }
    }

    @Override
    public void onError() {
        // Shows the toast and then closes through onPlayClose, which also quits the service.
        MediaActions.showToastRes(this, R.string.unplayable_file, "float_unplayable");
        onPlayClose();
    }
}
