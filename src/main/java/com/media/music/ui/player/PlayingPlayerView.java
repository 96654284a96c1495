/*
 * Drives the control panel of the now-playing screen: onCreate inflates a layout, binds it with
 * ButterKnife, registers on EventBus and sets up the seek bar, which then pulls the current song
 * from MusicPlayer. The player callbacks and refresh all lead to updateSongInfo, which redraws
 * labels and icons and restarts a Handler loop that redraws progress once a second while the
 * player reports playing. pause, resume, detach and onServiceDisconnected stop or restart that
 * loop, and detach also unregisters from EventBus and from the activity's listeners. Button clicks
 * open the shuffle/repeat popup, the speed dialog and a dialog that saves the queue as a playlist,
 * whose song rows are written on an RxJava io thread.
 */
package com.media.music.ui.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackSettings;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.playback.MusicPlayer;

import app.theme.ThemeColor;
import app.theme.ThemeManager;

import app.lifecycle.LifecycleView;

import app.music.lazyui.MusicBaseActivity;

import app.prefs.SettingsStore;

import ads.MediaActions;

import ads.PlaybackOptionsHelper;

import shake.ShakeListener;

import data.DataManager;

import events.BusEvent;
import events.EventType;
import events.FavoritesChangedEvent;
import events.PlayerErrorEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView extends LifecycleView implements ShakeListener {

    @BindView(R.id.iv_queue_playing)
    AppCompatImageView iv_queue_playing;


    @BindView(R.id.ib_save_queue_as)
    ImageView ivSaveQueueAs;


    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.fl_line_seek_buttons)
    ViewGroup layoutSeekButtons;
    @BindView(R.id.iv_fav_add)
    ImageView ivAddSongToPlaylist;
    @BindView(R.id.iv_fav)
    ImageView ibFavorite;
    @BindView(R.id.rl_song_action)
    ViewGroup layoutSongAction;

    @BindView(R.id.tv_change_speed)
    TextView ibChangeSpeed;
    /**
     * Set from getBaseActivity in onCreate and null before it; showPopupAnchored casts it to
     * Activity.
     */
    private Context context;
    /**
     * Last song read from MusicPlayer; it can be null, and the favorite handlers check for that
     * before using it.
     */
    private Song currentSong;
    /**
     * Posts progressRunnable; startProgressUpdates creates a new Handler if this is null.
     */
    private Handler progressHandler = new Handler();
    private View playerView;
    /**
     * The shuffle/repeat popup last created; showPopupAnchored replaces it, and
     * showRepeatShufflePopup dismisses the old one first.
     */
    private PopupWindow popupWindow;
    /**
     * Duration of the current song, used as the denominator for every seek bar percentage; it
     * keeps its old value when there is no current song.
     */
    private long songDuration;

    @BindView(R.id.ll_queue_title)
    View llQueueTitle;

    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;

    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_current_per_total)
    TextView tvCurrentPerTotal;

    @BindView(R.id.tv_queue_title)
    TextView tvQueueTitle;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    /**
     * Kept so a second click while the dialog is showing does not open another one.
     */
    private MaterialDialog saveQueueDialog;
    private GreenDAOHelper daoHelper;
    /**
     * Set to true by startProgressUpdates and recomputed by pause; resume restarts the loop only
     * when it is false.
     */
    private boolean progressRunning = false;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    public PlayingPlayerView(Context context) {
        super(context);
    }

    private Handler seekHideHandler = new Handler();

    /**
     * Restarts a 5-second countdown that hides the seek buttons; clearing pending callbacks first
     * means repeated taps push the hide back rather than queuing several hides. Does nothing when
     * the auto-hide setting is off.
     */
    private void scheduleSeekHide() {
        if (!SettingsStore.isAutoHideSeekTool(context)) {
            return;
        }
        seekHideHandler.removeCallbacksAndMessages(null);
        seekHideHandler.postDelayed(this::hideSeekButtons, 5000);
    }

    private void seekTo(int i) {
        MusicPlayer.setQueuePosition(i);
        // When isSeekEnabled is false the bar and label are set from the target straight away; the
        // target is passed on unchanged even when it is negative or past the song's duration.
        if (!MusicPlayer.isSeekEnabled()) {
            sbProgress.setProgress(MediaActions.percentOf(i, songDuration));
            tvPosition.setText(MediaActions.formatDuration(i));
        }
    }

    /**
     * Returns without touching any view when MusicPlayer has no current song, so the previous
     * labels stay on screen.
     */
    private void updateSongInfo() {
        currentSong = MusicPlayer.getCurrentSong();
        if (currentSong != null) {
            songDuration = currentSong.duration;
            ibChangeSpeed.setText(String.valueOf(MusicPlayer.getPlaybackSpeedValue()));
            // The queue position is zero-based, so one is added: position 2 in a 10-song queue
            // shows "#3/10".
            String str = "#" + (MusicPlayer.getQueuePosition() + 1);
            String str2 = str + "/" + MusicPlayer.getPlayingQueue().size();
            tvCurrentPerTotal.setText(str2);
            updateShuffleIcon();
            tvDuration.setText(MediaActions.formatDuration(songDuration));
            updateControlIcons();
            // Called on every refresh; startProgressUpdates removes any pending run first, so only
            // one progress loop is ever queued.
            startProgressUpdates();
        }
    }

    private void updateControlIcons() {
        // The null id check comes before the database lookup, so a song without an id always shows
        // the inactive icon.
        if (currentSong != null && currentSong.getId() != null && daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable._ic_all_fav_active);
        } else {
            ibFavorite.setImageResource(R.drawable._ic_all_fav);
        }

        // The pause icon is shown when isSeekEnabled returns true, the play icon otherwise.
        if (MusicPlayer.isSeekEnabled()) {
            ibPlay.setImageResource(R.drawable.ic_pause_min);
        } else {
            ibPlay.setImageResource(R.drawable.ic_play_min);
        }

        ibShuffle.setImageResource(MusicPlayer.getShuffleIconRes());
        ibRepeat.setImageResource(MusicPlayer.getRepeatIconRes());
    }

    private void setupProgressColors() {
        int color = ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color));
        // The cast requires a LayerDrawable, and the accent tint is applied only to the layer at
        // index 2.
        LayerDrawable drawable = (LayerDrawable) sbProgress.getProgressDrawable();
        drawable.getDrawable(2).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        // The play button's background is replaced by a filled oval in the same accent color.
        ibPlay.setBackground(shape);
    }

    private void showRepeatShufflePopup(View anchorView, boolean isShowShuffle) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View pView = LayoutInflater.from(context).inflate(R.layout.popup_queue_suffle_repeat, null);
        // The row count passed on (4 for shuffle, 6 for repeat) sets how far above the anchor the
        // popup is placed.
        showPopupAnchored(anchorView, pView, isShowShuffle ? 4 : 6);
        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme color when the current theme is not a ThemeColor.
        ThemeColor colorRes = currentTheme instanceof ThemeColor ? (ThemeColor) currentTheme : ThemeManager.defaultThemeColor();
        pView.findViewById(R.id.container).setBackgroundResource(colorRes.leftColor);

        if (isShowShuffle) {
            pView.findViewById(R.id.ll_contain_order_of_play).setVisibility(View.VISIBLE);
            pView.findViewById(R.id.ll_contain_repeat_n_stop).setVisibility(View.GONE);
            pView.findViewById(R.id.v_line_sep).setVisibility(View.GONE);
        } else {
            pView.findViewById(R.id.ll_contain_order_of_play).setVisibility(View.GONE);
            pView.findViewById(R.id.ll_contain_repeat_n_stop).setVisibility(View.VISIBLE);
            pView.findViewById(R.id.v_line_sep).setVisibility(View.GONE);
        }
        // showPopupAnchored has already stored the new window in popupWindow, so the helper binds
        // the options to the popup just shown.
        PlaybackOptionsHelper.bindPlaybackOptions(popupWindow, pView);
    }

    private void showSaveQueueDialog() {
        if (saveQueueDialog != null && saveQueueDialog.isShowing()) {
            return;
        }
        String str = context.getString(R.string.add_new_playlist_hint);
        // Touching outside does not close the dialog, and autoDismiss is off so the Add button can
        // keep it open when the name is rejected; onNameDialogAdd dismisses it on success.
        saveQueueDialog = new MaterialDialog.Builder(context)
                .title(R.string.save_q_as)
                .cancelable(false)
                .inputType(16385)
                .input("" + str, "", (materialDialog, charSequence) -> onNameTextChanged(materialDialog, charSequence))
                .negativeText(R.string.msg_cancel).onNegative((materialDialog, dialogAction) -> onNameDialogCancel(materialDialog, dialogAction))
                .positiveText(R.string.msg_add).autoDismiss(false).onPositive((materialDialog, dialogAction) -> onNameDialogAdd(materialDialog, dialogAction)).build();
        saveQueueDialog.show();
    }

    private static void onNameTextChanged(MaterialDialog materialDialog, CharSequence charSequence) {

    }

    private void setSpeedViewVisible(boolean isVisible) {
        if (ibChangeSpeed == null) {
            return;
        }
        // The speed label can be shown only on API 23 and above; on older versions it is hidden
        // whatever the argument is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isVisible) {
                ibChangeSpeed.setVisibility(View.VISIBLE);
            } else {
                ibChangeSpeed.setVisibility(View.GONE);
            }
        } else {
            ibChangeSpeed.setVisibility(View.GONE);
        }
    }

    private void showPopupAnchored(View anchor, View contentView, int numMenu) {
        // The popup is focusable, and the transparent background drawable lets outside touches
        // dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);

        Rect anchorRect = new Rect();
        anchorRect.left = loc[0];
        anchorRect.top = loc[1];
        anchorRect.right = anchorRect.left + anchor.getWidth();
        anchorRect.bottom = anchorRect.top + anchor.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each popup row counts as 41dp, so four rows give a 164dp offset and six rows give 246dp.
        int menuItemHeight = 41;
        int offsetY = UtilsLib.convertDPtoPixel(context, numMenu * menuItemHeight);
        int widthDP = 270;
        int width = UtilsLib.convertDPtoPixel(context, widthDP);

        boolean isRtl = MediaActions.isRtlLayout(context);

        // The popup is centered on the screen rather than on the anchor: on a 1080px-wide screen
        // at density 3, the 270dp width is 810px and x is 540 - 405 = 135.
        int centerX = metrics.widthPixels / 2 - width / 2;
        // Show below the anchor when there is not enough room above it
        if (anchorRect.top < (anchor.getHeight() + offsetY)) {
            // y is the anchor's top on screen; when there is less room above than the anchor's
            // height plus the offset, the popup goes at the anchor's bottom, otherwise at its top
            // minus the offset.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, centerX, (anchorRect.bottom));
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, centerX, (anchorRect.top - offsetY));
        }
    }

    private void setupSeekBar() {
        Drawable thumb = sbProgress.getThumb();
        thumb.setColorFilter(ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color)), PorterDuff.Mode.SRC_IN);
        setupProgressColors();
        sbProgress.setProgress(0);
        // The bar runs from 0 to 100, so every value set on it is a percentage of songDuration.
        sbProgress.setMax(100);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long pos = (long) MusicPlayer.getAudioSessionId() * progress / 100;
                    MusicPlayer.setQueuePosition((int) pos);
                    tvPosition.setText(MediaActions.formatDuration(pos));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // When the "don't show seek tool" setting is on, touching the bar neither shows
                // the seek buttons nor starts the auto-hide countdown.
                if (SettingsStore.isDontShowSeekTool(context)) {
                    return;
                }
                scheduleSeekHide();
                if (layoutSeekButtons.getVisibility() != View.VISIBLE) {
                    layoutSeekButtons.setVisibility(View.VISIBLE);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // These two calls close the setup; onCreate runs this method last because
        // updateControlIcons queries daoHelper.
        updateSongInfo();
        onViewsReady();
    }

    private void savePlaylistWithSongs(Playlist playlist, List<Song> list) {
        // The database writes run on the io scheduler and the toast is shown on the main thread;
        // errors are only logged.
        Observable.<Boolean>create(e -> {
            addSongsToPlaylist(list, playlist, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(p0 -> {
            onPlaylistCopied(p0);
        }, e -> {
            logError(e);
        });
    }

    /**
     * A null or empty list writes nothing but still emits true, so the success toast appears
     * anyway. New rows take positions after the playlist's current maximum: with a maximum of 4
     * and three songs of which one is already in the playlist, the other two get positions 5 and
     * 6.
     */
    private void addSongsToPlaylist(List list, Playlist playlist, ObservableEmitter<Boolean> emitter) {
        if (list != null && !list.isEmpty()) {
            long id = playlist.getId();
            List mutableList = new ArrayList();
            int maxPos = DataManager.getInstance().getDaoHelper().getMaxPosOfPlaylist(id) + 1;

            for (Object song : list) {
                // The existence check reads the database, and the new rows are saved only after
                // the loop, so a song that appears twice in the list gets two rows.
                if (!DataManager.getInstance().getDaoHelper().isExistSongInPlayList(((Song) song).getId(), id)) {
                    JoinSongWithPlayList joinSL = new JoinSongWithPlayList();
                    joinSL.setPlaylistId(id);
                    joinSL.setSongId(((Song) song).getId());
                    joinSL.setPos(maxPos);
                    mutableList.add(joinSL);
                    maxPos++;
                }
            }
            daoHelper.saveJoins(mutableList);
        }
        // Emits only while the subscriber is still attached.
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.valueOf(true));
            emitter.onComplete();
        }
    }

    /**
     * The emitted value is not read; the success toast is shown for any emission.
     */
    private void onPlaylistCopied(Boolean valid) {
        MediaActions.showToastRes(context, R.string.msg_playlist_copy_ok, "ppview5");
    }

    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    @OnClick(R.id.tv_change_speed)
    void OnClickSpeed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_speed, null);
        builder.setView(view);
        AlertDialog speedDialog = builder.create();
        // Sixteen speed options; each button's label is parsed as its speed.
        Integer[] radioButtons = {R.id.rb_speed_05, R.id.rb_speed_06, R.id.rb_speed_07, R.id.rb_speed_08, R.id.rb_speed_09,
                R.id.rb_speed_10, R.id.rb_speed_11, R.id.rb_speed_12, R.id.rb_speed_13, R.id.rb_speed_14,
                R.id.rb_speed_15, R.id.rb_speed_16, R.id.rb_speed_17, R.id.rb_speed_18, R.id.rb_speed_19,
                R.id.rb_speed_20};
        List<RadioButton> rbSpeedList = new ArrayList<>();
        float curSpeed = MusicPlayer.getPlaybackSpeedValue();
        for (int i = 0; i < radioButtons.length; i++) {
            RadioButton radioButton = view.findViewById(radioButtons[i]);
            float buttonSpeed = 1.0f;
            try {
                // A label that is not a number counts as speed 1.0.
                buttonSpeed = Float.parseFloat(radioButton.getText().toString());
            } catch (Exception ignored) {
            }
            // Uses exact float equality, so a current speed that matches no label leaves every
            // button unchecked.
            if (curSpeed == buttonSpeed) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            rbSpeedList.add(radioButton);
        }

        for (RadioButton radioButton : rbSpeedList) {
            // Picking a speed applies it, closes the dialog and updates the label, using 1.0 for a
            // label that does not parse.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String buttonSpeedStr = radioButton.getText().toString();
                    float buttonSpeed = 1.0f;
                    try {
                        buttonSpeed = Float.parseFloat(buttonSpeedStr);
                    } catch (Exception ignored) {
                    }
                    MusicPlayer.setPlaybackSpeed(buttonSpeed);
                    speedDialog.dismiss();
                    ibChangeSpeed.setText(String.valueOf(buttonSpeed));
                }
            });
        }
        view.findViewById(R.id.btn_close).setOnClickListener(view1 -> onSpeedCloseClicked(speedDialog, view1));
        speedDialog.show();

    }

    private static void onSpeedCloseClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void hideSeekButtons() {
        layoutSeekButtons.setVisibility(View.GONE);
    }

    private void onNameDialogCancel(MaterialDialog materialDialog, DialogAction dialogAction) {
        UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
        materialDialog.dismiss();
    }

    /**
     * The name is trimmed first, so a name of only spaces counts as empty. An empty or existing
     * name shows a toast and leaves the dialog open; otherwise the player's original queue is
     * saved under that name.
     */
    private void onNameDialogAdd(MaterialDialog materialDialog, DialogAction dialogAction) {
        String name = materialDialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "ppview3");
        } else if (playlistNameExists(name)) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "ppview4");
        } else {
            createPlaylist(name, MusicPlayer.getOriginalQueue());
            materialDialog.dismiss();
        }
    }

    /**
     * Checks for an exact name match through the DAO helper.
     */
    public boolean playlistNameExists(String str) {
        return (daoHelper.getPlaylistByName(str) != null);
    }

    /**
     * The playlist row is saved first and its id is then used for the song rows. It uses manual
     * ascending sort, and both timestamps come from the clock.
     */
    public void createPlaylist(String playlistName, List<Song> songList) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
        savePlaylistWithSongs(playlist, songList);
    }

    /**
     * Handles three event types independently. A playlist change refreshes the favorite icon and a
     * song-page selection shows the speed label and hides the queue title, but only while the view
     * is active; a queue-page selection refreshes currentSong even while inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (!isActive()) {
                return;
            }
            if (currentSong != null && daoHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable._ic_all_fav_active);
            } else {
                ibFavorite.setImageResource(R.drawable._ic_all_fav);
            }
        }
        if (event.getType() == EventType.PLAYER_QUEUE_PAGE_SELECTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }

        if (event.getType() == EventType.PLAYER_SONG_PAGE_SELECTED) {
            if (!isActive()) {
                return;
            }
            setSpeedViewVisible(true);
            llQueueTitle.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoritesChangedEvent eventFavChange) {
        if (!isActive()) {
            return;
        }
        if (currentSong != null && daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable._ic_all_fav_active);
        } else {
            ibFavorite.setImageResource(R.drawable._ic_all_fav);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(PlayerErrorEvent event) {
        throw null;
    }

    @OnClick(2131362238)
    void onSaveQueueAsClick() {
        showSaveQueueDialog();
    }

    @OnLongClick(2131362236)
    void onShowRewind() {
        // Long-pressing either of the two buttons bound here toggles the seek buttons.
        showHideSeekLine();
    }

    @OnLongClick(2131362226)
    void onShowforward() {
        showHideSeekLine();
    }

    @OnClick(2131362226)
    void onPlayNextSong() {
        MusicPlayer.enableShuffle();
    }

    @OnClick(2131362236)
    void onPlayPrevSong() {
        MusicPlayer.enableRepeatAll();
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        showRepeatShufflePopup(ibShuffle, true);
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        showRepeatShufflePopup(ibRepeat, false);
    }

    /**
     * The icon changes before the database call, so the tap gets feedback at once. Removal shows a
     * toast here, while adding is handed to MusicPlayer.
     */
    @OnClick(R.id.iv_fav)
    void onFavoriteCurrentSong() {
        if (currentSong == null) {
            return;
        }
        if (daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable._ic_all_fav);
            daoHelper.removeSongOutFavorite(currentSong.getId());
            MediaActions.showToastRes(context, R.string.msg_removed_song_to_favorite, "");
        } else {
            ibFavorite.setImageResource(R.drawable._ic_all_fav_active);
            MusicPlayer.addSongToFavorites(currentSong);
        }
    }

    @OnClick(R.id.iv_fav_add)
    void onAddSongToPlaylist() {
        // Does nothing unless the host activity is a PlayerActivity.
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
        }
    }

    @OnClick({2131363238, 2131362500})
    void showPlayQueueAct() {
        ((PlayerActivity) getBaseActivity()).resetToQueuePage();
    }

    @OnClick(2131362315)
    void onGoToClicked() {
        MediaActions.showGoToOptions(context, MusicPlayer.getCurrentSong());
    }

    @OnClick(2131362484)
    void onlyrics() {
        // Shows the lyrics fragment in its container; then, when hosted by a PlayerActivity, it
        // refreshes the playing view, sets the lyrics flag and clears the ads container if a
        // native ad is loaded.
        PlaybackOptionsHelper.showFragment(LyricsFragment.newInstance(), true, "LYRIC_FRAGMENT", getBaseActivity().getSupportFragmentManager(), R.id.fr_fragment_lyrics);
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).refreshPlayingView();
            ((PlayerActivity) getBaseActivity()).lyricsShown = true;
            if (getBaseActivity().getNativeAd() != null) {
                getBaseActivity().clearAdsContainer();
            }
        }
    }

    @OnClick({2131361874, 2131362304})
    void showHideSeekLine() {
        // Hiding also cancels any pending auto-hide, and showing starts a new 5-second countdown.
        if (layoutSeekButtons.getVisibility() == View.VISIBLE) {
            layoutSeekButtons.setVisibility(View.GONE);
            seekHideHandler.removeCallbacksAndMessages(null);
        } else {
            layoutSeekButtons.setVisibility(View.VISIBLE);
            scheduleSeekHide();
        }
    }

    @OnClick(2131361875)
    void showSeekSettings() {
        MediaActions.showSeekToolSettings(context);
    }

    /**
     * Each seek step restarts the auto-hide countdown and moves from MusicPlayer's current
     * position by a fixed number of milliseconds: at 8000 ms, the 10-second back step passes
     * -2000.
     */
    @OnClick(2131361868)
    void onPlayaction_prev_10() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() - 10000);
    }

    @OnClick(2131361869)
    void onPlayaction_prev_30() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() - 30000);
    }

    @OnClick(2131361871)
    void onPlayaction_prev_60() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() - 60000);
    }

    @OnClick(2131361870)
    void onPlayaction_prev_5() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() - 5000);
    }

    /**
     * Forward steps add to the position without clamping; the sum goes to seekTo as it is.
     */
    @OnClick(2131361861)
    void onPlayaction_next_10() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() + 10000);
    }

    @OnClick(2131361862)
    void onPlayaction_next_30() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() + 30000);
    }

    @OnClick(2131361864)
    void onPlayaction_next_60() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() + 60000);
    }

    @OnClick(2131361863)
    void onPlayaction_next_5() {
        scheduleSeekHide();
        seekTo(MusicPlayer.getPositionMs() + 5000);
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        if (MusicPlayer.isSeekEnabled()) {
            MusicPlayer.resetQueue();
        } else {
            MusicPlayer.togglePlayPause();
        }
    }

    /**
     * Refreshes from the player now that the service is bound.
     */
    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        updateSongInfo();
    }

    /**
     * Stops the progress loop; any exception while removing the callback is caught and logged.
     */
    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        try {
            progressHandler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onQueueChangedEmpty() {
        DebugLog.logd("onQueueChanged");
    }

    @Override
    public void onMetaNPlayStateChanged() {
        DebugLog.logd("onMetaNPlayStateChanged");
        updateSongInfo();
    }

    @Override
    public void onAutoNextModeChanged() {
        DebugLog.logd("onAutoNextModeChanged");
    }

    /**
     * Updates both the queue icon and the shuffle button.
     */
    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        updateShuffleIcon();
        ibShuffle.setImageResource(MusicPlayer.getShuffleIconRes());
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        ibRepeat.setImageResource(MusicPlayer.getRepeatIconRes());
    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        DebugLog.logd("onMetaNPlayingNQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        DebugLog.logd("onPlayingPosInOriQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onMetaNQueueChanged() {
        DebugLog.logd("onMetaNQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayingMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        updateSongInfo();
    }

    /**
     * Redraws the repeat button, the queue icon and the shuffle button together, without logging.
     */
    @Override
    public void onShuffleRepeatNextChanged() {
        ibRepeat.setImageResource(MusicPlayer.getRepeatIconRes());
        updateShuffleIcon();
        ibShuffle.setImageResource(MusicPlayer.getShuffleIconRes());
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updateSongInfo();
    }

    /**
     * The order matters: context must be set before inflating, views must be bound before anything
     * touches them, and daoHelper must be set before setupSeekBar, which ends in
     * updateControlIcons.
     */
    @Override
    public void onCreate() {
        context = getBaseActivity();
        playerView = LayoutInflater.from(context).inflate(R.layout.layout_player_control_playing_screen2, null);
        addView(playerView);
        ButterKnife.bind(this, playerView);
        EventBus.getDefault().register(this);
        setSpeedViewVisible(true);
        daoHelper = DataManager.getInstance().getDaoHelper();
        setupSeekBar();
    }

    // Refreshes the progress once a second while playback is running
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that fires while the view is paused draws nothing and does not reschedule, so
            // the loop stays stopped until resume starts it again.
            if (paused) {
                return;
            }
            PlaybackSettings playbackSettings = MusicPlayer.getPlayerInfo();
            updateProgress(playbackSettings.getPosition());
            // Reschedules itself once a second only while the player is playing, so the loop stops
            // on its own once that turns false.
            if (playbackSettings.isPlaying()) {
                progressHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Positions under one second show the default string: 999 ms shows it, 1000 ms is formatted.
     * The bar gets the percentage of songDuration.
     */
    private void updateProgress(int pp) {
        if (pp < 1000) {
            tvPosition.setText(R.string.default_position);
        } else {
            tvPosition.setText(MediaActions.formatDuration(pp));
        }
        sbProgress.setProgress(MediaActions.percentOf(pp, songDuration));
    }

    /**
     * Removes this view from the activity's listeners (the host must be a MusicBaseActivity),
     * unregisters from EventBus and clears everything queued on both handlers.
     */
    @Override
    public void detach() {
        ((MusicBaseActivity) getBaseActivity()).removeListener(this);
        super.detach();
        EventBus.getDefault().unregister(this);
        progressHandler.removeCallbacks(progressRunnable);
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (seekHideHandler != null) {
            seekHideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the loop and records the opposite of isSeekEnabled. When isSeekEnabled is true at
     * pause, the flag becomes false and resume restarts the loop; otherwise resume leaves it
     * stopped.
     */
    @Override
    public void pause() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        progressRunning = !MusicPlayer.isSeekEnabled();
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();

        if (!progressRunning) {
            startProgressUpdates();
        }
    }

    /**
     * Draws the current position once straight away and starts the one-second loop only if the
     * player reports it is playing; the flag is set to true either way.
     */
    public void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        progressHandler.removeCallbacks(progressRunnable);
        PlaybackSettings playbackSettings = MusicPlayer.getPlayerInfo();
        updateProgress(playbackSettings.getPosition());
        // The loop is started only when the player reports it is playing. Otherwise the progress
        // is drawn once and left as is.
        if (playbackSettings.isPlaying()) {
            progressHandler.postDelayed(progressRunnable, 1000);
        }
        progressRunning = true;
    }

    @Override
    protected void refresh() {
        updateSongInfo();
    }

    /**
     * Shuffle mode 1 shows the shuffle icon, and any other value shows the queue icon.
     */
    public void updateShuffleIcon() {
        if (MusicPlayer.getShuffleMode() == 1) {
            iv_queue_playing.setImageResource(R.drawable.ic_play_shuffle);
        } else {
            iv_queue_playing.setImageResource(R.drawable.ic_play_queue);

        }
    }


    /**
     * Hides the song action layout and cancels any pending auto-hide of the seek buttons.
     */
    public void stopSeekHide() {
        layoutSongAction.setVisibility(View.GONE);
        seekHideHandler.removeCallbacksAndMessages(null);
    }
}
