/*
 * Drives the now-playing screen: song title, artist, next-song line, cover art, time labels, seek
 * bar and the playback buttons, all read from the static MusicPlayer state. Service callbacks and
 * EventBus events end in applyPlaybackState, which refreshes the views and starts progressUpdater,
 * a 400 ms loop on progressHandler that keeps running only while the player reports playing. One
 * RotateAnimation, built in onCreate, spins the round cover through avatarSpinTask, and the circle
 * and square cover shapes suppress it. A seek panel opens on long presses and is auto-hidden by
 * seekLineHandler. Events that arrive while paused set pending flags that onResume drains, and
 * onDestroyView clears the handlers, unregisters from EventBus and unbinds the views.
 */
package com.media.music.ui.player.fragments.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackSettings;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.music.lazyui.ServiceFragment;

import app.playback.MusicPlayer;

import app.prefs.SettingsStore;

import app.theme.ThemeColor;

import app.theme.ThemeManager;

import ads.AdHelper;

import ads.MediaActions;

import ads.PlaybackOptionsHelper;

import app.core.DataManager;

import app.event.BusEvent;

import app.event.EventType;

import app.event.FavoritesChangedEvent;

import app.event.PlayerErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragmentNew extends ServiceFragment {
    @BindView(R.id.crp_bt_show_music_queue)
    View btShowMusicQueue;
    @BindView(R.id.crp_tv_item_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.fl_line_seek_buttons)
    View viewLineSeek;
    @BindView(R.id.iv_close_seek_line)
    View viewLineSeekClose;
    @BindView(R.id.crp_tv_item_song_next)
    TextView tv_item_song_next;
    @BindView(R.id.crp_tv_speed)
    TextView ibChangeSpeed;
    @BindView(R.id.crp_cv_song_avatar_square)
    View cvAvatarSquare;
    @BindView(R.id.crp_ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.crp_bt_lyric)
    ImageView btLyric;
    @BindView(R.id.crp_iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    @BindView(R.id.crp_bt_timer_ll)
    View crbtTimer;
    @BindView(R.id.crp_tv_timer_remain)
    TextView tvTimerRemain;
    @BindView(R.id.crp_bt_fav)
    ImageView btFav;
    @BindView(R.id.crp_bt_timer)
    ImageView btTimer;
    @BindView(R.id.crp_tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.crp_tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.crp_sb_duration)
    SeekBar sbDuration;
    @BindView(R.id.crp_bt_add_playlist)
    View btAddPlaylist;
    @BindView(R.id.crp_bt_change_repeat_mode)
    ImageView btChangeRepeatMode;
    @BindView(R.id.crp_tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.crp_iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.crp_ib_play)
    ImageView ibPlay;
    /**
     * Used only to delay showFragmentDialog in onResume. onDestroyView clears it.
     */
    private final Handler mainHandler =
            new Handler(Looper.getMainLooper());
    /**
     * The last repeat popup shown. showRepeatPopup dismisses it before building a new one, so only
     * one stays open.
     */
    private PopupWindow popupWindow;
    /**
     * Created in onViewCreated only when a banner ad may be shown. Its callbacks are cleared in
     * onDestroyView.
     */
    private Handler bannerHandler;
    /**
     * The song the views currently show, replaced on every applyPlaybackState. Its data path is
     * compared with the player's current song to detect a track change. onDestroyView sets it back
     * to null.
     */
    private Song currentSong;
    private Context context;
    private View rootView;
    private Unbinder unbinder;
    private boolean queueMode = false;
    /**
     * Mode 1 hides the next-song line and applies the minimal layout. Mode 0 is the only mode that
     * allows the bottom banner ad.
     */
    public int playMode = 0;
    /**
     * Read from the "ARG_IS_DRIVE_MODE" argument in onCreateView. When true, cover loading is
     * skipped, the progress loop never restarts the spin, and onResume with an empty queue pops
     * the back stack.
     */
    private boolean driveMode;

    public PlayingPlayerFragmentNew() {
    }

    /**
     * The arguments bundle is empty, so driveMode stays false for fragments made here.
     */
    public static PlayingPlayerFragmentNew newInstance() {
        Bundle args = new Bundle();

        PlayingPlayerFragmentNew fragment = new PlayingPlayerFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mode and queueMode go into fields, not into the arguments bundle. A fragment that the
     * framework re-creates from its arguments therefore starts with the defaults 0 and false.
     */
    public static PlayingPlayerFragmentNew newInstance(int mode, boolean queueMode) {
        Bundle args = new Bundle();

        PlayingPlayerFragmentNew fragment = new PlayingPlayerFragmentNew();
        fragment.setArguments(args);
        fragment.playMode = mode;
        fragment.queueMode = queueMode;
        return fragment;
    }

    /**
     * The seek bar and the start label are corrected here only when the state is not playing. In
     * that case the bar falls back to the state's position, and the label is capped at
     * getDuration(). For example, a 250000 offset against a duration of 240000 shows 240000
     * formatted.
     */
    private void updateSeekProgress(int progress, PlaybackSettings ps) {
        // The seek request goes out first. While playing, progressUpdater moves the bar and the
        // label to the new position on its next tick, which is why the branch below runs only when
        // not playing.
        MusicPlayer.seekTo(progress);
        if (!ps.isPlaying()) {
            sbDuration.setProgress(ps.getPosition());
            if (progress > ps.getDuration()) {
                tvTimeStart.setText(MediaActions.formatDuration(ps.getDuration()));
            } else {
                tvTimeStart.setText(MediaActions.formatDuration(progress));
            }
        }
    }

    /**
     * Called when the queue turns out empty. It blanks the texts, shows the placeholder art for
     * Song.EMPTY_SONG, and sets both time labels to "--:--". The next-song view is null-checked
     * because applyMinimalLayout and updateNextSongText treat it as optional.
     */
    private void resetSongViews() {
        tvSongTitle.setText("");
        tvSongArtist.setText("");
        if (tv_item_song_next != null) {
            tv_item_song_next.setText("");
        }
        updateSongAvatar(Song.EMPTY_SONG);
        tvTimeStart.setText("--:--");
        tvTimeEnd.setText("--:--");
    }

    /**
     * The first argument becomes the bar's maximum and the second its progress; onViewCreated
     * passes the duration and the position. The thumb is tinted with the theme's
     * home_accent_color.
     */
    private void setupSeekBar(int mode, int position) {
        int accent = ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color));
        if (sbDuration != null) {
            sbDuration.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
            sbDuration.setMax(mode);
            sbDuration.setProgress(position);

            sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar with an empty queue does nothing. Otherwise the seek panel
                    // opens unless the user turned it off in settings.
                    if (MusicPlayer.isQueueEmpty()) return;
                    if (!SettingsStore.isDontShowSeekTool(PlayingPlayerFragmentNew.this.context))
                        showSeekLine();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean updatedByUser) {
                    // Every change is forwarded, but onSeekChanged acts only on user drags. The
                    // setProgress calls made by the progress loop therefore never trigger a seek.
                    onSeekChanged(progress, updatedByUser);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Nothing
                }
            });
        }
    }

    /**
     * The row count passed to showPopupAt (4 for the queue variant, 6 for repeat) only sizes the
     * popup for placement. The popup is shown before its sections are toggled and its options
     * bound.
     */
    private void showRepeatPopup(View anchorView, boolean isQueue) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.popup_queue_suffle_repeat, null);

        showPopupAt(anchorView, popupView, isQueue ? 4 : 6);
        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Themes that are not a ThemeColor fall back to the default theme colors for the popup
        // background.
        ThemeColor themeColor = currentTheme instanceof ThemeColor ? (ThemeColor) currentTheme
                : ThemeManager.defaultThemeColor();
        popupView.findViewById(R.id.container).setBackgroundResource(themeColor.leftColor);

        if (isQueue) {
            popupView.findViewById(R.id.ll_contain_order_of_play).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.ll_contain_repeat_n_stop).setVisibility(View.GONE);
            popupView.findViewById(R.id.v_line_sep).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.ll_contain_order_of_play).setVisibility(View.GONE);
            popupView.findViewById(R.id.ll_contain_repeat_n_stop).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.v_line_sep).setVisibility(View.GONE);
        }

        // Binding gets the popup window as well as its view, so the helper can close it after a
        // choice.
        PlaybackOptionsHelper.bindPlaybackOptions(popupWindow, popupView);
    }

    /**
     * The hide timer and the spin restart both receive MusicPlayer.isSeekEnabled(), which this
     * class uses as its playing flag when restoring the cover spin.
     */
    private void showSeekLine() {
        viewLineSeek.setVisibility(View.VISIBLE);
        boolean state = MusicPlayer.isSeekEnabled();
        scheduleSeekLineHide(state);
        restartAvatarSpin(state);
    }

    private void updateFavoriteIcon() {
        // A song without an id gets no favorite lookup, so the icon keeps its previous state.
        if (currentSong == null || currentSong.getId() == null) return;
        if (btFav != null) {
            MediaActions.updateFavoriteIcon(context, currentSong, btFav);
        }
    }

    private void updateSongTitle() {
        if (tvSongTitle == null || tvSongArtist == null || currentSong == null) return;
        tvSongTitle.setText(currentSong.title);
        // Selecting the title is what lets a TextView set to marquee ellipsis scroll its text.
        tvSongTitle.setSelected(true);
        String artistName = currentSong.artistName;
        tvSongArtist.setText(artistName);
    }

    private void updateNextSongText() {
        // Playback mode 1 hides the line. Otherwise a known next song shows as >> "Title", and no
        // next song shows as >> (end_txt). The tab title with the queue position is refreshed only
        // on the two visible paths.
        var nextSong = MusicPlayer.getNextSong();
        if (tv_item_song_next == null) return;

        if (playMode == 1) {
            tv_item_song_next.setVisibility(View.GONE);
            return;
        }

        if (nextSong != null) {
            tv_item_song_next.setVisibility(View.VISIBLE);
            tv_item_song_next.setText(String.format(">> \"%s\"", nextSong.title));
        } else {
            tv_item_song_next.setVisibility(View.VISIBLE);
            tv_item_song_next.setText(String.format(
                    ">> (%s)",
                    getString(R.string.end_txt)
            ));
        }
        updatePlaylistPosition();
    }

    /**
     * The labels are set at once. Any queued tick is then removed before a new one is posted, so
     * repeated calls never stack several loops. The first tick runs 400 ms later.
     */
    private void startProgressUpdates(int duration, int position) {
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        }
        updateTimeLabels(duration, position);
        stopProgressUpdates();
        progressHandler.postDelayed(progressUpdater, 400);
    }

    private void updateTimeLabels(int duration, int position) {
        if (tvTimeEnd == null || tvTimeStart == null) return;

        // With no current song, both labels read 00:00 whatever duration and position are passed.
        if (currentSong != null) {
            tvTimeEnd.setText(MediaActions.formatDuration(duration));
            tvTimeStart.setText(MediaActions.formatDuration(position));
        } else {
            tvTimeStart.setText("00:00");
            tvTimeEnd.setText("00:00");
        }
    }

    private void updateRepeatIcon() {
        if (btChangeRepeatMode != null) {
            int repeatIcon = MusicPlayer.getRepeatIconRes();
            btChangeRepeatMode.setImageResource(repeatIcon);
        }
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null) {
            int shuffleIcon = MusicPlayer.getShuffleIconRes();
            ibShuffle.setImageResource(shuffleIcon);
        }
    }

    /**
     * Only the playing branch restarts the progress loop. When paused, the loop stops by itself
     * after its next tick because it reposts only while playing. All refreshes are skipped if the
     * play button is not bound.
     */
    private void updatePlayPauseIcon(PlaybackSettings ps) {
        if (ibPlay != null) {
            if (ps.isPlaying()) {
                ibPlay.setImageResource(R.drawable.cr__ic_player_pause);
                startProgressUpdates(ps.getDuration(), ps.getPosition());
            } else {
                ibPlay.setImageResource(R.drawable.cr__ic_player_play);
            }
            updateShuffleIcon();
            updateRepeatIcon();
            updatePlaylistPosition();
        }
    }

    private void updateTimerIcon() {
        if (btTimer == null) return;

        // The icon is tinted with the accent color while the sleep-timer target lies in the
        // future. A target at or before the current time gives white.
        if (MusicPlayer.getSleepTimerTarget() > System.currentTimeMillis()) {
            int accent = ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color));
            DrawableCompat.setTint(btTimer.getDrawable(), accent);
        } else {
            int whiteColor = ContextCompat.getColor(this.context, R.color.white);
            DrawableCompat.setTint(btTimer.getDrawable(), whiteColor);
        }
    }

    // Shows "#index/size" of the playing queue in the host activity
    private void updatePlaylistPosition() {
        // The queue position is zero-based, so position 0 in a queue of 12 reads "#1/12". The text
        // is shown only when the host is a PlayerActivityNew.
        String position = "#" + (MusicPlayer.getQueuePosition() + 1);
        String positionText = position + "/" + MusicPlayer.getPlayingQueue().size();
        if (getActivity() instanceof PlayerActivityNew) {
            ((PlayerActivityNew) getActivity()).setQueueTabTitle(positionText);
        }
    }

    /**
     * One full turn every 60000 ms around the view's center, repeated without end at constant
     * speed. The listener keeps isAvatarAnimating true from start until the animation reports its
     * end, and postAvatarSpin uses that to avoid restarting a running spin.
     */
    private void initAvatarRotation() {
        avatarRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        avatarRotation.setDuration(60000L);
        avatarRotation.setRepeatCount(Animation.INFINITE);
        avatarRotation.setInterpolator(new LinearInterpolator());
        avatarRotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAvatarAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAvatarAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // no-op
            }
        });
    }

    /**
     * Also reset to false in onCreateView and onDestroyView, since the animation stops with the
     * old view.
     */
    private boolean isAvatarAnimating = false;

    /**
     * Builds a focusable popup that closes on outside touches; the transparent background drawable
     * is what lets outside touches dismiss a PopupWindow. context must be an Activity for the cast
     * that reads the screen metrics.
     */
    private void showPopupAt(View anchorView, View popupView, int loopRepeat) {
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        Rect anchorRect = new Rect(
                location[0], location[1],
                location[0] + anchorView.getWidth(),
                location[1] + anchorView.getHeight()
        );

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The height is estimated at 41 dp per row and the width is fixed at 270 dp, both
        // converted to pixels. For example, 6 rows give 246 dp.
        int popupHeight = loopRepeat * 41;
        int popupWidth = 270;
        popupHeight = UtilsLib.convertDPtoPixel(context, popupHeight);
        popupWidth = UtilsLib.convertDPtoPixel(context, popupWidth);

        boolean isRtl = MediaActions.isRtlLayout(context);

        // The popup is centered horizontally on the screen. It opens below the anchor when there
        // is too little room above, and above it otherwise. Example: with the anchor top at 300
        // px, an anchor height of 100 px and a popup of 600 px, 300 < 700, so it opens below.
        if (anchorRect.top < anchorView.getHeight() + popupHeight) {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    displayMetrics.widthPixels / 2 - popupWidth / 2,
                    anchorRect.bottom);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    displayMetrics.widthPixels / 2 - popupWidth / 2,
                    anchorRect.top - popupHeight);
        }
    }

    private void startAvatarSpin() {
        if (avatarRotation != null && ivSongAvatar != null) {
            // An animation that has started and not ended is left alone, because startAnimation
            // would reset the rotation to 0 degrees.
            if (!avatarRotation.hasEnded() && avatarRotation.hasStarted()) return;
            ivSongAvatar.startAnimation(avatarRotation);
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks(avatarSpinTask) in setAvatarSpinning and
     * onDestroyView can cancel any queued spin start.
     */
    private final Runnable avatarSpinTask = () -> postAvatarSpin();

    /**
     * The spin starts only if the player reports isSeekEnabled, the round cover is visible, the
     * animation exists, and no spin is running. The start itself is posted to the view's queue.
     */
    private void postAvatarSpin() {
        if (!MusicPlayer.isSeekEnabled()) return;
        if (ivSongAvatar == null || ivSongAvatar.getVisibility() != View.VISIBLE || avatarRotation == null) return;
        if (isAvatarAnimating) return;
        ivSongAvatar.post(this::startAvatarSpin);
    }

    /**
     * Called from onResume in drive mode when the queue is empty. It hands the activity's support
     * fragment manager to PlaybackOptionsHelper.popAllBackStack.
     */
    private void showFragmentDialog() {
        if (getActivity() != null) {
            PlaybackOptionsHelper.popAllBackStack(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Only active when auto-hide is on in settings. Earlier hide posts are removed first, so each
     * press of a seek button restarts the full 6500 ms countdown. Errors thrown during the delayed
     * hide are swallowed.
     */
    private void scheduleSeekLineHide(boolean state) {
        if (SettingsStore.isAutoHideSeekTool(context)) {
            int time = 6500;
            seekLineHandler.removeCallbacksAndMessages(null);
            seekLineHandler.postDelayed(() -> {
                try {
                    if (!isDetached()) hideSeekLine(state);
                } catch (Exception ignored) {
                }
            }, time);
        }
    }

    /**
     * The state is read once and used for both the timer and the target. Position 60000 with
     * -10000 seeks to 50000. No lower clamp happens here: at 3000, a step of -5000 passes -2000 to
     * MusicPlayer.seekTo.
     */
    private void seekBy(int offsetMs) {
        PlaybackSettings ps = MusicPlayer.getPlayState();
        scheduleSeekLineHide(ps.isPlaying());
        updateSeekProgress(ps.getPosition() + offsetMs, ps);
    }

    /**
     * Created in onCreate, and again by startProgressUpdates if it is still null.
     */
    private Handler progressHandler;
    /**
     * Starts at 0, so the first nonzero duration always sets the seek bar maximum.
     */
    private int lastDuration;
    private RotateAnimation avatarRotation;
    /**
     * These flags record bus events that arrived while paused. runPendingUpdates drains
     * pendingFavoriteUpdate and pendingBannerAds in onResume.
     */
    private boolean pendingAvatarUpdate = false;
    private boolean pendingFavoriteUpdate = false;
    private boolean pendingSongListUpdate = false;
    private boolean pendingBannerAds = false;
    /**
     * Holds only the seek-panel auto-hide posts, so removeCallbacksAndMessages(null) on it cancels
     * just those.
     */
    private Handler seekLineHandler = new Handler();
    /**
     * True between onPause and onResume. It stops the progress loop, makes setActive do nothing,
     * and sends bus events to the pending flags.
     */
    boolean paused = false;

    private void runPendingUpdates() {
        runPendingFavorite();
        runPendingAds();
    }

    /**
     * The flag is cleared after the ad is shown, so each loaded-ad event that arrives while paused
     * is shown at most once.
     */
    private void runPendingAds() {
        if (pendingBannerAds) {
            showBannerAd();
            pendingBannerAds = false;
        }
    }

    private void runPendingFavorite() {
        if (pendingFavoriteUpdate) {
            updateFavoriteIcon();
            pendingFavoriteUpdate = false;
        }
    }

    /**
     * Polls the full play state every 400 ms. When paused or hidden it returns without reposting,
     * so the loop ends until setActive(true) or onResume restarts it. A position of -1 leaves the
     * label and bar untouched.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (paused || !visibleToUser) return;

            var ps = MusicPlayer.getPlayStateFor(true);
            int pos = ps.getPosition();

            if (tvTimeStart != null && pos != -1) {
                // Positions under one second show the default_position string. So 999 shows that
                // string, while 1000 shows the formatted time.
                if (pos < 1000) {
                    tvTimeStart.setText(R.string.default_position);
                } else {
                    tvTimeStart.setText(MediaActions.formatDuration(pos));
                }
            }

            if (sbDuration != null && pos != -1) {
                sbDuration.setProgress(pos);
            }

            // The loop only reposts itself while the state reports playing, so a stopped or paused
            // player ends it after one last refresh of the labels and seek bar.
            if (ps.isPlaying()) {
                progressHandler.postDelayed(this, 400);
                // Circle and square shapes and drive mode never spin the cover, so the spin check
                // is skipped. The loop is already reposted before this return.
                if (SettingsStore.isCircleShape(context) || SettingsStore.isSquareShape(context) || driveMode)
                    return;
                // A spin start is queued only when the view has no animation, or its animation has
                // ended or never started. postAvatarSpin then applies its own checks.
                if (ivSongAvatar != null && (ivSongAvatar.getAnimation() == null || ivSongAvatar
                        .getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted())) {
                    ivSongAvatar.post(avatarSpinTask);
                }
            } else if (!MusicPlayer.isServiceReady()) {
                // When not playing and the service is not ready, the play icon is forced so the
                // button no longer shows pause.
                ibPlay.setImageResource(R.drawable.cr__ic_player_play);
            }
        }
    };

    /**
     * Only user drags seek and move the start label. Programmatic progress changes arrive with
     * updatedByUser false.
     */
    private void onSeekChanged(int progress, boolean updatedByUser) {
        if (updatedByUser) {
            MusicPlayer.seekTo(progress);
            if (tvTimeStart != null)
                tvTimeStart.setText(MediaActions.formatDuration(progress));
        }
    }

    /**
     * Set by the host through setActive. When false, the progress loop stops at its next tick.
     */
    private boolean visibleToUser = true;

    public void setActive(boolean isActive) {
        this.visibleToUser = isActive;
        // While paused nothing happens here, because onResume restarts the loop through
        // applyPlaybackState.
        if (paused) return;
        if (!isActive) {
            stopProgressUpdates();
        } else {
            var state = MusicPlayer.getPlayState();
            startProgressUpdates(state.getDuration(), state.getPosition());
        }
    }

    /**
     * Any queued spin start is removed first, so a later false cannot be undone by an earlier
     * true. true queues the start after 200 ms when no spin is running. false clears the animation
     * at once.
     */
    public void setAvatarSpinning(boolean avatarSpinning) {
        if (ivSongAvatar == null) return;

        ivSongAvatar.removeCallbacks(avatarSpinTask);

        if (avatarSpinning) {
            if (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted()) {
                ivSongAvatar.postDelayed(avatarSpinTask, 200);
            }
        } else {
            ivSongAvatar.clearAnimation();
        }
    }

    @Override
    public void onPlayStateChanged() {
        var ps = MusicPlayer.getFullPlayState();
        updateAvatarAnimation(ps.isPlaying());
        updateTimerIcon();
        updatePlayPauseIcon(ps);
        if (MusicPlayer.isQueueEmpty()) {
            resetSongViews();
        }
    }

    @Override
    public void applyPlaybackState(PlaybackSettings state) {
        if (MusicPlayer.getPlayingQueue() == null || MusicPlayer.getPlayingQueue().isEmpty()) {
            stopProgressUpdates();
            return;
        }
        ibChangeSpeed.setText(String.valueOf(state.getSpeed()));
        int duration = state.getDuration();
        // The seek bar maximum is set only when the duration changes, which avoids needless
        // resets of the bar on every callback.
        if (lastDuration != duration) {
            lastDuration = duration;
            if (sbDuration != null) sbDuration.setMax(duration);
        }

        // On a track change, detected by a different data path, the old spin is cleared so the new
        // track starts from 0 degrees. It is restarted only if playing.
        if (currentSong != null && !MusicPlayer.getCurrentSong().getData().equals(currentSong.getData())) {
            if (ivSongAvatar != null && ivSongAvatar.getAnimation() != null) {
                ivSongAvatar.clearAnimation();
            }
            if (state.isPlaying()) {
                updateAvatarAnimation(state.isPlaying());
            }
        }

        currentSong = MusicPlayer.getCurrentSong();
        // A current song with an empty data path skips the progress loop, title, art and favorite.
        // The next-song line and timer icon are still refreshed.
        if (!TextUtils.isEmpty(currentSong.data)) {
            startProgressUpdates(state.getDuration(), state.getPosition());
            updateSongTitle();
            updateSongAvatar(MusicPlayer.getCurrentSong());
            updateFavoriteIcon();
        }
        updateNextSongText();
        updateTimerIcon();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
        updateRepeatIcon();
        updateNextSongText();
    }

    @Override
    public void onServiceDisconnected() {
        var ps = MusicPlayer.getFullPlayState();
        applyPlaybackState(ps);
        setAvatarSpinning(false);
        try {
            progressHandler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onQueueChanged() {
        // With an empty queue the next-song line keeps its previous text.
        if (MusicPlayer.getPlayingQueue().size() == 0) return;
        updateNextSongText();
    }

    @OnClick({2131362034, R.id.crp_tv_speed})
    void OnClickSpeed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_speed, null);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        Integer[] resIds = new Integer[]{R.id.rb_speed_05, R.id.rb_speed_06, R.id.rb_speed_07,
                R.id.rb_speed_08, R.id.rb_speed_09, R.id.rb_speed_10, R.id.rb_speed_11,
                R.id.rb_speed_12, R.id.rb_speed_13, R.id.rb_speed_14, R.id.rb_speed_15,
                R.id.rb_speed_16, R.id.rb_speed_17, R.id.rb_speed_18, R.id.rb_speed_19,
                R.id.rb_speed_20};
        List<RadioButton> lstRadioButton = new ArrayList<>();

        float currentSpeed = MusicPlayer.getPlaybackSpeedValue();
        for (int i = 0; i < resIds.length; i++) {
            RadioButton radioButton = dialogView.findViewById(resIds[i]);
            float speedItem;
            try {
                speedItem = Float.parseFloat(radioButton.getText().toString());
            } catch (Exception ex) {
                speedItem = 1.0f;
            }
            if (currentSpeed == speedItem) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            lstRadioButton.add(radioButton);
        }
        for (RadioButton rb : lstRadioButton) {
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strSpeed = rb.getText().toString();
                    float speed;
                    try {
                        speed = Float.parseFloat(strSpeed);
                    } catch (Exception ex) {
                        speed = 1.0f;
                    }
                    MusicPlayer.setPlaybackSpeed(speed);
                    dialog.dismiss();
                    ibChangeSpeed.setText(String.valueOf(speed));
                }
            });
        }
        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        applyPlaybackState(MusicPlayer.getFullPlayState());
    }

    /**
     * Works only inside a PlayerActivityNew that holds a loaded secondary native ad, and only in
     * portrait. refreshAdView runs before the new ad view from AdHelper.showNativeAd replaces
     * adView in llBannerBottom.
     */
    public void showBannerAd() {
        if (getActivity() instanceof PlayerActivityNew) {
            if (((PlayerActivityNew) getActivity()).nativeAdSecondary == null) return;
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                refreshAdView();
                adView = AdHelper.showNativeAd(getActivity(),
                        ((PlayerActivityNew) getActivity()).nativeAdSecondary, R.layout.layout_ads_item_song_list, llBannerBottom);
            }
        }
    }

    @OnClick(R.id.iv_close_seek_line)
    void hideSeekLine() {
        viewLineSeek.setVisibility(View.GONE);
        seekLineHandler.removeCallbacksAndMessages(null);
    }

    public void updateAvatarAnimation(boolean isPlaying) {
        // Circle and square cover shapes never spin. Otherwise the spin follows isPlaying.
        if (SettingsStore.isCircleShape(context) || SettingsStore.isSquareShape(context)) {
            setAvatarSpinning(false);
        } else {
            setAvatarSpinning(isPlaying);
        }
    }

    /**
     * Used for playback mode 1. The timer is swapped for the lyric button only when the layout has
     * a lyric button.
     */
    public void applyMinimalLayout() {
        tv_item_song_next.setVisibility(View.GONE);
        tvSongArtist.setVisibility(View.GONE);
        if (btLyric != null) {
            btTimer.setVisibility(View.GONE);
            btLyric.setVisibility(View.VISIBLE);
        }
        ibShuffle.setVisibility(View.GONE);
        btChangeRepeatMode.setVisibility(View.GONE);
    }

    @Optional
    @OnClick(R.id.crp_bt_add_playlist)
    public void onButtonAddPlaylistClicked() {
        if (MusicPlayer.isQueueEmpty()) return;
        if (getBaseActivity() instanceof PlayerActivityNew) {
            ((PlayerActivityNew) getBaseActivity()).addToPlaylist(btAddPlaylist);
        }
    }

    @Optional
    @OnClick(R.id.crp_bt_lyric)
    public void onButtonLyricClicked() {
        if (btLyric == null) return;
        if (getBaseActivity() instanceof PlayerActivityNew) {
            ((PlayerActivityNew) getBaseActivity()).showLyricsPage();
        }
    }

    @Optional
    @OnClick(R.id.crp_bt_change_repeat_mode)
    public void onChangeRepeatMode() {
        if (MusicPlayer.isQueueEmpty()) return;
        showRepeatPopup(btChangeRepeatMode, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHandler = new Handler(Looper.getMainLooper());
        initAvatarRotation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            if (getArguments().containsKey("ARG_IS_DRIVE_MODE")) {
                driveMode = getArguments().getBoolean("ARG_IS_DRIVE_MODE");
            }
        }

        rootView = inflater.inflate(R.layout.fragt_now_playing_new, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getContext();
        rootView.post(this::initAvatarState);
        isAvatarAnimating = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        currentSong = null;
        isAvatarAnimating = false;
        if (ivSongAvatar != null) {
            ivSongAvatar.removeCallbacks(avatarSpinTask);
            ivSongAvatar.clearAnimation();
        }
        if (avatarRotation != null) {
            avatarRotation.setAnimationListener(null);
        }
        if (adView != null) {
            refreshAdView();
            adView = null;
        }
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        if (bannerHandler != null) bannerHandler.removeCallbacksAndMessages(null);
        if (seekLineHandler != null) seekLineHandler.removeCallbacksAndMessages(null);
        setAvatarSpinning(false);
        stopProgressUpdates();
        if (llBannerBottom != null) llBannerBottom.removeAllViews();
        if (unbinder != null) unbinder.unbind();
    }

    @Optional
    @OnClick(R.id.crp_bt_fav)
    public void onFavoriteCurrentSong() {
        if (MusicPlayer.isQueueEmpty()) return;
        if (currentSong == null || currentSong.getId() == null
                || btFav == null || DataManager.getInstance() == null)
            return;
        MediaActions.toggleFavorite(context, currentSong, btFav);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerErrorEvent event) {
        applyPlaybackState(MusicPlayer.getFullPlayState());
    }

    @Override
    public void onPause() {
        if (progressHandler != null) progressHandler.removeCallbacks(progressUpdater);
        paused = true;
        super.onPause();
    }

    @OnClick(R.id.crp_ib_play)
    void onPlayCurrentSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MediaActions.showServiceStoppedMessage(context);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) return;
        if (MusicPlayer.isSeekEnabled()) {
            MusicPlayer.pauseMusic();
            showSeekLine();
        } else {
            MusicPlayer.togglePlayPause();
        }
    }

    @OnClick(2131362046)
    void onPlayNextSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MediaActions.showServiceStoppedMessage(context);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) return;
        MusicPlayer.playNext();
    }

    @OnClick(2131362048)
    void onPlayPrevSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MediaActions.showServiceStoppedMessage(context);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) return;
        MusicPlayer.playPrevious();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (driveMode && MusicPlayer.getPlayingQueue().size() == 0) {
            mainHandler.postDelayed(this::showFragmentDialog, 100);
        } else {
            var state = MusicPlayer.getFullPlayState();
            applyPlaybackState(state);
            updatePlayPauseIcon(state);
            updateAvatarAnimation(state.isPlaying());
            runPendingUpdates();
        }
    }

    @OnClick(R.id.crp_ib_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffle();
        updateShuffleIcon();
        if (MusicPlayer.isShuffleOn()) {
            MediaActions.showToast(context, context.getString(R.string.pl_in_shuffle_n), "shuffleon");
        } else {
            MediaActions.showToast(context, context.getString(R.string.pl_in_order_n), "shuffleof");
        }
    }

    @Optional
    @OnClick(R.id.crp_bt_timer)
    public void onSetTimer() {
        SetTimerDialogFragment setTimerDialogFragment = new SetTimerDialogFragment();
        setTimerDialogFragment.show(getBaseActivity().getSupportFragmentManager(), "Timer Dialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSeekLineVisible(true);
        PlaybackSettings state = MusicPlayer.getPlayState();
        setupSeekBar(state.getDuration(),
                state.getPosition());

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        if (playMode == 1) {
            applyMinimalLayout();
        }

        if (MainActivity.isLargeScreen && AdHelper.canShowAds(this.context) && playMode == 0) {
            bannerHandler = new Handler();
            if (getActivity() instanceof PlayerActivityNew) {
                if (((PlayerActivityNew) getActivity()).nativeAdSecondary != null) {
                    showBannerAd();
                } else if (((PlayerActivityNew) getActivity()).pendingReload) {
                    llBannerBottom.removeAllViews();
                }
            }
        } else {
            llBannerBottom.removeAllViews();
        }

        // For the round cover shape, a spin start is queued unless an animation is already
        // running.
        if (!SettingsStore.isCircleShape(context) && !SettingsStore.isSquareShape(context)) {
            if (ivSongAvatar != null && (ivSongAvatar.getAnimation() == null || ivSongAvatar
                    .getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted())) {
                ivSongAvatar.post(avatarSpinTask);
            }
        }
    }

    @OnClick(2131362037)
    void onVolumIconClicked() {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        var ps = MusicPlayer.getFullPlayState();
        applyPlaybackState(ps);
        updatePlayPauseIcon(ps);
        if (MusicPlayer.isQueueEmpty()) {
            resetSongViews();
        }
    }

    @Override
    public void onShuffleRepeatNextChanged() {
        super.onShuffleRepeatNextChanged();
        updateRepeatIcon();
        updateShuffleIcon();
        updateNextSongText();
    }

    @Override
    public void onShuffleModeChanged() {
        updateShuffleIcon();
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        updateNextSongText();
    }

    public void initAvatarState() {
        // Runs once the view is attached and uses isSeekEnabled as the playing flag to decide the
        // first spin state.
        updateAvatarAnimation(MusicPlayer.isSeekEnabled());
    }

    @Override
    public void onServiceConnected() {

    }

    @OnLongClick({2131362048, 2131362046})
    void onLongClickPrevNNext() {
        showSeekLine();
    }

    /**
     * This and the five handlers below step by 5, 10 or 30 seconds backward or forward through
     * seekBy.
     */
    @OnClick(2131361870)
    void onPlayaction_prev_5() {
        seekBy(-5000);
    }

    @OnClick(2131361868)
    void onPlayaction_prev_10() {
        seekBy(-10000);
    }

    @OnClick(2131361869)
    void onPlayaction_prev_30() {
        seekBy(-30000);
    }

    @OnClick(2131361863)
    void onPlayaction_next_5() {
        seekBy(5000);
    }

    @OnClick(2131361861)
    void onPlayaction_next_10() {
        seekBy(10000);
    }

    @OnClick(2131361862)
    void onPlayaction_next_30() {
        seekBy(30000);
    }

    @OnClick(R.id.iv_close_seek_line)
    public void voidOnCloseSeekLine() {
        viewLineSeek.setVisibility(View.GONE);
        seekLineHandler.removeCallbacksAndMessages(null);
        restartAvatarSpin(MusicPlayer.isSeekEnabled());
    }

    @Optional
    @OnClick(2131362033)
    public void onSoundEffectClicked() {
        MediaActions.showEqualizerChooser(context);
    }

    @OnClick(2131361875)
    void showSeekSettings() {
        MediaActions.showSeekToolSettings(context);
    }

    /**
     * Turning the spin off and then on to isPlaying clears any current rotation, so a true value
     * starts a fresh spin. Circle and square shapes are left untouched.
     */
    public void restartAvatarSpin(boolean isPlaying) {
        if (!SettingsStore.isCircleShape(context) && !SettingsStore.isSquareShape(context)) {
            setAvatarSpinning(false);
            setAvatarSpinning(isPlaying);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Reached from the delayed auto-hide post. The isDetached check skips the hide once the
     * fragment is detached.
     */
    private void hideSeekLine(boolean isPlaying) {
        if (!isDetached()) {
            viewLineSeek.setVisibility(View.GONE);
            restartAvatarSpin(isPlaying);
        }
    }

    private void setSeekLineVisible(boolean visible) {
        // Intentionally empty.
    }

    /**
     * Drive mode and missing avatar views skip everything. The square shape shows the square view
     * with its square placeholder; any other shape shows the round view. Spinning is enabled only
     * for non-square shapes with the circle-image setting on.
     */
    public void updateSongAvatar(Song song) {
        if (driveMode || ivSongAvatar == null || ivSongAvatarSquare == null) return;
        ivSongAvatar.setVisibility(View.VISIBLE);
        ivSongAvatarSquare.setVisibility(View.GONE);
        cvAvatarSquare.setVisibility(View.GONE);
        boolean shapeSquare = SettingsStore.isSquareShape(context);
        int fallbackResId;
        ImageView targetImageView;

        if (shapeSquare) {
            fallbackResId = R.drawable.ic_img_song_default_square;
            ivSongAvatar.setVisibility(View.GONE);
            ivSongAvatarSquare.setVisibility(View.VISIBLE);
            cvAvatarSquare.setVisibility(View.VISIBLE);
            targetImageView = ivSongAvatarSquare;
        } else {
            targetImageView = ivSongAvatar;
            fallbackResId = R.drawable.ic_img_song_default_big;
        }
        setAvatarSpinning(!shapeSquare && SettingsStore.isCircleImageEnabled(context));
        if (song != null) {
            String imagePath;
            if (shapeSquare) {
                // Songs with their own photo load from the path built from their cursor id, id and
                // photo name. Others load embedded art from the file path, with dateModified
                // passed along. The non-square branch uses the fading variants of both loaders.
                if (song.getCphoto()) {
                    imagePath = MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName());
                    MediaActions.loadFileImage(context, imagePath, fallbackResId, targetImageView);
                } else {
                    imagePath = song.data;
                    MediaActions.loadCoverImage(getContext(), imagePath, fallbackResId, targetImageView, song.dateModified);
                }
            } else {
                if (song.getCphoto()) {
                    imagePath = MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName());
                    MediaActions.loadFileImageFade(context, imagePath, fallbackResId, targetImageView);
                } else {
                    imagePath = song.data;
                    MediaActions.loadCoverWithFade(getContext(), imagePath, fallbackResId, targetImageView, song.dateModified);
                }
            }
        } else targetImageView.setImageResource(fallbackResId);
    }

    @Override
    public void onMetaNQueueChanged() {
        applyPlaybackState(MusicPlayer.getFullPlayState());
        if (MusicPlayer.getPlayingQueue().size() == 0) return;
        updateNextSongText();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        if (MusicPlayer.getPlayingQueue().size() == 0) return;
        var ps = MusicPlayer.getFullPlayState();
        applyPlaybackState(ps);
        updatePlayPauseIcon(ps);
        if (MusicPlayer.isQueueEmpty()) {
            resetSongViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED || event.getType() == EventType.COVER_IMAGE_CHANGED) {
            if (paused) pendingAvatarUpdate = true;
            else updateSongAvatar(MusicPlayer.getCurrentSong());
        }
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (paused) pendingFavoriteUpdate = true;
            else updateFavoriteIcon();
        }
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            if (paused) pendingSongListUpdate = true;
            else applyPlaybackState(MusicPlayer.getFullPlayState());
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_LOADED) {
            if (paused) pendingBannerAds = true;
            else showBannerAd();
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_FAILED) {
            llBannerBottom.removeAllViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoritesChangedEvent event) {
        if (paused) pendingFavoriteUpdate = true;
        else updateFavoriteIcon();
    }
}
