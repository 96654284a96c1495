/*
 * Runs the now-playing screen: it shows the current song's cover, title, artist, next-song line
 * and sleep-timer state, and offers two popups, one for actions on the song and one for the cover
 * shape and background. The overridden player callbacks and the EventBus subscribers feed one set
 * of refresh steps: refreshSongAvatar, updateRotation, updateTimerView and refreshSongInfo.
 * onCreateView binds the views, registers for EventBus and adds a layout listener; onDestroyView
 * undoes each of these. The rotation animation is rebuilt on every layout pass, and the screen
 * closes through onBackPressed when the queue empties or songs are removed.
 */
package com.media.music.ui.player.fragments.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.CircleImageView;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.media.music.ui.tageditor.EditLyricsActivity;
import com.media.music.ui.wallpaper.WallpaperFragment;

import j8.DataManager;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsStore;

import l8.BusEvent;
import l8.EventType;
import l8.PlayerErrorEvent;

import app.action.SongPopupMenu;
import app.action.WriteSettingsHelper;

import app.playback.MusicPlayer;

import org.greenrobot.eventbus.ThreadMode;

import ads.MediaActions;
import ads.PlaybackOptionsHelper;
import ads.ScreenUtils;

import shake.ShakeListener;

import com.google.android.gms.ads.BaseAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayingPlayerFragment extends BaseFragment implements ShakeListener {
    /**
     * Captured once in onCreate, before any view exists. Every later use goes through this field,
     * including the cast to Activity in the popup placement code.
     */
    private Context context;

    @BindView(R.id.sv_lyrics)
    View svLyrics;
    @BindView(R.id.tv_lyrics_detail)
    TextView tvLyricsDetail;
    @BindView(R.id.ib_player_back)
    View viewBack;
    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.ib_player_setting_background)
    ImageButton ibPlayerSetting;
    @BindView(R.id.ib_player_timer)
    ImageButton ibPlayerTimer;
    @BindView(R.id.tv_time_end)
    TextView tvTimer;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_item_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.tv_item_song_next)
    TextView tv_item_song_next;
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    @BindView(R.id.ct_song_avatar_square)
    View ctSongAvatarSquare;
    @BindView(R.id.rl_cover_img)
    RelativeLayout rlCoverImage;

    /**
     * Null until the first layout pass, because only onLayoutChanged builds it. startRotation
     * checks for null so an early rotate request does nothing.
     */
    private RotateAnimation rotateAnimation;

    private WriteSettingsHelper ringtoneSetter;
    /**
     * Holds the latest more-options popup, so reopening it and onDestroyView can dismiss it. The
     * item handlers dismiss it without a null check; they can only run from a popup stored here.
     */
    private PopupWindow moreMenuPopup;
    private PopupWindow settingPopup;
    /**
     * Replaced on each rotate request. onDestroyView clears its pending posts so a delayed
     * startRotation does not run after teardown.
     */
    private Handler rotateHandler;

    BaseAdView playbackController;

    private Unbinder unbinder;

    @BindView(R.id.flAdContainer)
    LinearLayout flAdContainer;

    @BindView(R.id.rlAdContainer)
    RelativeLayout rlAdContainer;

    @BindView(R.id.tvAddLyrics)
    TextView tvAddLyrics;
    @BindView(R.id.tvSearchLyrics)
    TextView tvSearchLyrics;
    @BindView(R.id.iv_remove_ads)
    ImageView iv_remove_ads;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.iv_gift_ads)
    ImageView ivGiftHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        // ButterKnife.unbind in onDestroyView nulls these bound fields again, which is why the
        // rotation helpers check ivSongAvatar for null.
        unbinder = ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so a recreated view relies on that pairing.
        EventBus.getDefault().register(this);

        // Fires on every layout change, not just the first, so a rotation or resize rebuilds the
        // animation and reapplies the rotation rule.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check skips these calls when no ad view has been set.
        if (playbackController != null) {
            playbackController.destroy();
        }
        EventBus.getDefault().unregister(this);
        if (rotateHandler != null) {
            // A null token removes every pending post on this handler, including a queued
            // startRotation.
            rotateHandler.removeCallbacksAndMessages(null);
        }
        if (settingPopup != null) {
            settingPopup.dismiss();
        }
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }
        // Runs last, after the popups are dismissed, because the steps above may still touch bound
        // views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        runOnActivity(this);
        super.onPause();
        if (playbackController != null) {
            playbackController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackController != null) {
            playbackController.resume();
        }
        showAdsIfDue(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSongAvatar(MusicPlayer.getCurrentSong());
        refreshSongInfo();
        // Only landscape shows the back button; portrait hides it and calls the onPortraitLayout
        // hook, which is empty here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewBack.setVisibility(View.VISIBLE);
        } else {
            viewBack.setVisibility(View.GONE);
            onPortraitLayout();
        }
        // Created here rather than on click, so onSetRingtone always finds it once the view
        // exists.
        ringtoneSetter = new WriteSettingsHelper(context);
        updateTimerView();
        refreshSongInfo();
    }

    /**
     * Picks the target view and fallback drawable from the shape setting, then picks one of four
     * loaders: fade or not, and custom cover or embedded art. A null song loads the fallback
     * drawable into the chosen view.
     */
    public void refreshSongAvatar(Song song) {

        DataManager.getInstance().getDatabaseHelper();

        ImageView imageView;
        int path;
        // The rotating-circle setting shows the round view and defers the spin decision to
        // updateRotation. The square and plain branches stop any spin outright.
        if (SettingsStore.isCircleImageEnabled(context)) {
            ivSongAvatar.setVisibility(View.VISIBLE);
            ivSongAvatarSquare.setVisibility(View.GONE);
            updateRotation();
            imageView = ivSongAvatar;
            path = R.drawable.ic_img_song_default_big;
        } else if (SettingsStore.isSquareShape(context)) {
            setAvatarRotating(false);
            ivSongAvatar.setVisibility(View.GONE);
            ivSongAvatarSquare.setVisibility(View.VISIBLE);
            imageView = ivSongAvatarSquare;
            path = R.drawable.ic_img_song_default_square;
        } else {
            ivSongAvatar.setVisibility(View.VISIBLE);
            ivSongAvatarSquare.setVisibility(View.GONE);
            setAvatarRotating(false);

            imageView = ivSongAvatar;
            path = R.drawable.ic_img_song_default_big;
        }
        if (song != null) {
            String albumArt = song.data;
            if (SettingsStore.isImageFadeEnabled(context)) {
                // A custom cover is loaded from a file path built from the cursor id, song id and
                // photo name. Otherwise the art comes from the audio file path in song.data, with
                // dateModified passed along.
                if (song.getCphoto()) {//custom cover
                    String coverSong = MediaActions.getCoverPathOrFallback(song.getCursorId(), song.getId(), song.getPhotoName());
                    MediaActions.loadFileImageFade(context, coverSong, path, imageView);
                } else {
                    MediaActions.loadCoverWithFade(getContext(), albumArt, path, imageView, song.dateModified);
                }
            } else {
                if (song.getCphoto()) {//custom cover
                    String coverSong = MediaActions.getCoverPathOrFallback(song.getCursorId(), song.getId(), song.getPhotoName());
                    MediaActions.loadFileImage(context, coverSong, path, imageView);
                } else {
                    MediaActions.loadCoverImage(getContext(), albumArt, path, imageView, song.dateModified);
                }

            }
        } else {
            // The fallback resource is passed as both the image and its placeholder.
            MediaActions.loadObjectImage(getContext(),
                    path, path, imageView);
        }
    }

    /**
     * clearAnimation runs first, so a stop request and a restart both end any current spin before
     * a new one is queued. The start is posted 200 ms later rather than run at once.
     */
    public void setAvatarRotating(boolean gotoRotate) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (gotoRotate) {
                rotateHandler = new Handler();
                rotateHandler.postDelayed(() -> startRotation(), 200);
            }
        }
    }

    private void startRotation() {
        // Checked again after the delay, so playback that stopped during those 200 ms does not
        // start a spin. A hidden view or an animation not yet built is also skipped.
        if (MusicPlayer.isSeekEnabled() && ivSongAvatar != null) {
            if (ivSongAvatar.getVisibility() == View.VISIBLE && rotateAnimation != null) {
                ivSongAvatar.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Does nothing when there is no current song, so the previous text stays. The "->>" line shows
     * the song from getNextSong(), or is emptied when that is null.
     */
    public void refreshSongInfo() {
        Song song = MusicPlayer.getCurrentSong();
        if (song != null) {
            tvSongTitle.setText(song.title);
            // Selecting the view is what lets a marquee-ellipsized TextView scroll its text.
            tvSongTitle.setSelected(true);
            String artist = song.artistName;

            Song playingSong = MusicPlayer.getNextSong();
            if (playingSong != null) {
                // With a next song titled "Intro", this line shows "->> Intro".
                tv_item_song_next.setText("->> " + playingSong.title);
            } else {
                tv_item_song_next.setText("");
            }

            tvSongArtist.setText(artist);
        }
    }

    private void updateSongTags(final Song song) {
    }

    /**
     * A set sleep timer shows the enabled icon and the time it ends. Without one, the time text is
     * hidden and the disabled icon shows.
     */
    private void updateTimerView() {
        if (MusicPlayer.getSleepTimerTarget() > 0) {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicena);
            // Only reached for a positive target; zero or below counts as no timer.
            String timerFormatText = ScreenUtils.formatTime(MusicPlayer.getSleepTimerTarget());
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(timerFormatText);
        } else {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicdis);
            tvTimer.setVisibility(View.GONE);
        }
    }

    private void initRotateAnimation() {
        // Pivots at 0.5 of the view's own width and height, so the cover spins around its center.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 360 degrees over 30000 ms gives 12 degrees per second. INFINITE repeat and a linear
        // interpolator keep that speed steady with no pause between turns.
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Places the popup below the anchor when there is too little room above it, otherwise above
     * it. The side follows layout direction: right in left-to-right layouts, left in right-to-left
     * ones, offset by half the anchor width.
     */
    private void showMorePopup(View anchor, View rootView) {
        moreMenuPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int popupGravity;
        int itemCount = 4;
        // Room needed for four rows. If one row's dimension resolves to 50 px, the threshold is
        // 200 px.
        int threshHold = ((int) context.getResources()
                .getDimension(R.dimen.dp_popup_threshold_one_item)) * itemCount;
        int popupCompensateArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // With a 200 px threshold and a 40 px anchor, an anchor top of 150 is below 240, so the
        // popup opens downward. Its top edge sits at the anchor's bottom, pulled up by the arrow
        // height.
        if (((int) anchorRect.top) < (threshHold + anchor.getHeight())) {
            if (MediaActions.isRtlLayout(context)) {
                popupGravity = Gravity.LEFT;
            } else {
                popupGravity = Gravity.RIGHT;
            }
            moreMenuPopup.showAtLocation(anchor, Gravity.TOP | popupGravity, anchor.getWidth()/2,
                    (int) anchorRect.bottom - popupCompensateArrow);
        } else {
            if (MediaActions.isRtlLayout(context)) {
                popupGravity = Gravity.LEFT;
            } else {
                popupGravity = Gravity.RIGHT;
            }
            // With BOTTOM gravity the y offset counts up from the screen bottom. Screen height
            // minus anchor top minus the arrow places the popup's lower edge just above the
            // anchor.
            moreMenuPopup.showAtLocation(anchor, Gravity.BOTTOM | popupGravity, anchor.getWidth()/2,
                    displayMetrics.heightPixels - ((int) anchorRect.top) - popupCompensateArrow);
        }
    }

    /**
     * Uses the same placement rule as showMorePopup, including the four-row threshold, for the
     * shape and background popup.
     */
    private void showSettingPopup(View anchor, View rootView) {
        int[] location;
        settingPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int popupGravity;
        int itemCount = 4;
        int threshHold = ((int) context.getResources()
                .getDimension(R.dimen.dp_popup_threshold_one_item)) * itemCount;
        int popupCompensateArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        if (((int) anchorRect.top) < (threshHold + anchor.getHeight())) {
            if (MediaActions.isRtlLayout(context)) {
                popupGravity = Gravity.LEFT;
            } else {
                popupGravity = Gravity.RIGHT;
            }
            settingPopup.showAtLocation(anchor, Gravity.TOP | popupGravity, anchor.getWidth()/2,
                    (int) anchorRect.bottom - popupCompensateArrow);
        } else {
            if (MediaActions.isRtlLayout(context)) {
                popupGravity = Gravity.LEFT;
            } else {
                popupGravity = Gravity.RIGHT;
            }
            settingPopup.showAtLocation(anchor, Gravity.BOTTOM | popupGravity, anchor.getWidth()/2,
                    displayMetrics.heightPixels - ((int) anchorRect.top) - popupCompensateArrow);
        }
    }

    /**
     * Empty here; protected so a subclass can adjust the portrait layout after the back button is
     * hidden.
     */
    protected void onPortraitLayout() {

    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        initRotateAnimation();
        updateRotation();
    }

    /**
     * The spin runs only when neither the no-rotate circle setting nor the square setting is on
     * and MusicPlayer.isSeekEnabled() is true. Every other case stops it.
     */
    public void updateRotation() {
        if (SettingsStore.isCircleShape(context) || SettingsStore.isSquareShape(context)) {
            setAvatarRotating(false);
        } else {
            if (MusicPlayer.isSeekEnabled()) {
                setAvatarRotating(true);
            } else {
                setAvatarRotating(false);
            }

        }
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        refreshSongAvatar(MusicPlayer.getCurrentSong());
        updateSongTags(MusicPlayer.getCurrentSong());
        updateRotation();
        updateTimerView();
        refreshSongInfo();
        // The refresh runs before the empty-queue check, so the views are updated even when the
        // screen then closes.
        if (MusicPlayer.getPlayingQueue().size() == 0) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onQueueChanged() {
        // An empty queue closes the screen without refreshing; otherwise only the text lines
        // change, since the cover and timer do not depend on queue order.
        if (MusicPlayer.getPlayingQueue().size() == 0) {
            getBaseActivity().onBackPressed();
        } else {
            refreshSongInfo();
        }

    }

    @Override
    public void onServiceDisconnected() {
        // Stops the spin. The next refresh through onMetaNPlayStateChanged or onPlayStateChanged
        // re-applies the rotation rule.
        setAvatarRotating(false);
    }

    @Override
    public void onPlayStateChanged() {
        // Refreshes rotation and timer as well as text, but not the cover, which a pure play-state
        // change does not alter.
        updateRotation();
        updateTimerView();
        refreshSongInfo();

    }

    @Override
    public void onShuffleRepeatNextChanged() {
        refreshSongInfo();
    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onAutoNextModeChanged() {
        refreshSongInfo();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        refreshSongAvatar(MusicPlayer.getCurrentSong());
        updateSongTags(MusicPlayer.getCurrentSong());
        updateRotation();
        updateTimerView();
        refreshSongInfo();

    }

    @Override
    public void onServiceConnected() {
        refreshSongAvatar(MusicPlayer.getCurrentSong());

        refreshSongInfo();

    }

    @Override
    public void onPlayingPosInOriQueueChanged() {

    }

    @Override
    public void onQueueChangedEmpty() {

    }

    @Override
    public void onRepeatModeChanged() {
        refreshSongInfo();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshSongInfo();
    }

    @Override
    public void onMetaNQueueChanged() {
        refreshSongAvatar(MusicPlayer.getCurrentSong());
        updateSongTags(MusicPlayer.getCurrentSong());
        // Unlike onMetaNPlayingNQueueChanged, this path does not call updateRotation.
        // refreshSongAvatar still stops the spin in the square and plain branches, and in the
        // circle branch it calls updateRotation itself.
        updateTimerView();
        refreshSongInfo();
        if (MusicPlayer.getPlayingQueue().size() == 0) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshSongAvatar(MusicPlayer.getCurrentSong());
        updateSongTags(MusicPlayer.getCurrentSong());
        updateTimerView();
        refreshSongInfo();

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////EVENT/////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // The shape radio handlers in onSetBackground post IMAGE_SHAPE_CHANGED, so this fragment
        // redraws itself through this subscriber, on the main thread, after a setting changes.
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED || event.getType() == EventType.COVER_IMAGE_CHANGED) {
            refreshSongAvatar(MusicPlayer.getCurrentSong());
        }
        if (event.getType() == EventType.EDIT_TAG_SUCCESS) {
            updateSongTags(MusicPlayer.getCurrentSong());
        }

        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            // Returns early when nothing is playing; otherwise it only asks DataManager for the
            // database helper.
            if (MusicPlayer.getCurrentSong() == null) return;
            DataManager.getInstance().getDatabaseHelper();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerErrorEvent event) {
        int type = event.getType();
        switch (type) {
            // Removing the current song and removing a list of songs both leave the player screen.
            case PlayerErrorEvent.REMOVED_SONG: {
                getBaseActivity().onBackPressed();
                break;
            }
            case PlayerErrorEvent.REMOVED_LIST_OF_SONGS: {
                getBaseActivity().onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onAdIntervalElapsed() {
        // Refreshes the cover and text but not rotation or timer.
        refreshSongAvatar(MusicPlayer.getCurrentSong());
        updateSongTags(MusicPlayer.getCurrentSong());
        refreshSongInfo();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////END EVENT/////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////BUTTON CLICK/////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @OnClick({R.id.ib_player_timer, R.id.tv_time_end})
    void onSetTimer() {
        SetTimerDialogFragment fragment = new SetTimerDialogFragment();
        // "Timer Dialog" is passed as the dialog's tag.
        fragment.showDialog(getBaseActivity().getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ib_player_back)
    void onbackclicked() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        // Read once when the menu opens. Edit cover, edit lyrics and delete use this captured
        // song, while the other items read the current song again at click time.
        Song song = MusicPlayer.getCurrentSong();
        // Dismisses any open popup before the field is replaced, so the older popup does not stay
        // shown.
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_player, null);
        // The popup is shown before its listeners are wired. Both happen in this same main-thread
        // call, so no tap can arrive in between.
        showMorePopup(ibPlayerMore, rootView);

        rootView.findViewById(R.id.mi_add_to_playlist)
                .setOnClickListener(v -> onAddToPlaylist(v));
        rootView.findViewById(R.id.mi_goto)
                .setOnClickListener(v -> onGoTo(v));
        rootView.findViewById(R.id.mi_add_to_favorite)
                .setOnClickListener(v -> onAddToFavorite(v));
        rootView.findViewById(R.id.mi_edit_cover)
                .setOnClickListener(v -> onEditCover(song, v));
        rootView.findViewById(R.id.mi_edit_lyrics)
                .setOnClickListener(v -> onEditLyricsFromMenu(song, v));
        rootView.findViewById(R.id.mi_ringtone)
                .setOnClickListener(v -> onSetRingtone(v));
        rootView.findViewById(R.id.mi_effect)
                .setOnClickListener(v -> onOpenEffect(v));
        rootView.findViewById(R.id.mi_song_share)
                .setOnClickListener(v -> onShareSong(v));

        TextView tvProperties = (TextView) rootView
                .findViewById(R.id.tv_properties);
        if (tvProperties != null && song != null) {
            tvProperties.setText(song.getTitle());
        }

        rootView.findViewById(R.id.mi_song_delete)
                .setOnClickListener(v -> onDeleteSong(song, v));

        rootView.findViewById(R.id.mi_song_properties)
                .setOnClickListener(v -> onShowSongProperties(v));

        // The favorite item and its separator are only made visible when the song is not yet a
        // favorite. If the lookup throws, such as with no current song, both keep the visibility
        // given in the layout.
        try {
            if (!DataManager.getInstance().getDatabaseHelper()
                    .isExistSongInFavorites(MusicPlayer.getCurrentSong().getId()))  {
                rootView.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        if (settingPopup != null) {
            settingPopup.dismiss();
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_setting_player, null);
        showSettingPopup(ibPlayerSetting, rootView);
        // Each radio button starts checked from its own stored setting, so the popup reflects the
        // current shape choice.
        RadioButton rbCircle = rootView.findViewById(R.id.rb_circle);
        rbCircle.setChecked(SettingsStore.isCircleImageEnabled(context));
        rbCircle.setOnClickListener(v -> onSelectCircleShape(v));

        rootView.findViewById(R.id.tv_seek_tool_settings).setOnClickListener(v -> onOpenSettings(v));

        RadioButton rbSquare = rootView.findViewById(R.id.rb_square);
        rbSquare.setChecked(SettingsStore.isSquareShape(context));
        rbSquare.setOnClickListener(v -> onSelectSquareShape(v));

        RadioButton rbCircle2 = rootView.findViewById(R.id.rb_circle_norotate);
        rbCircle2.setChecked(SettingsStore.isCircleShape(context));
        rbCircle2.setOnClickListener(v -> onSelectCircleNoRotate(v));

        rootView.findViewById(R.id.ll_change_wallpaper).setOnClickListener(v -> onChangeWallpaper(v));
    }

    private void onAddToPlaylist(View view) {
        moreMenuPopup.dismiss();
        // The playlist picker is anchored to the more button, since the popup itself has just been
        // dismissed.
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ibPlayerMore);
        }
    }

    private void onGoTo(View view) {
        moreMenuPopup.dismiss();
        if (getBaseActivity() instanceof PlayerActivity) {
            MediaActions.showGoToOptions(context, MusicPlayer.getCurrentSong());
        }
    }

    private void onAddToFavorite(View view) {
        moreMenuPopup.dismiss();
        MusicPlayer.addSongToFavorites(MusicPlayer.getCurrentSong());
    }

    private void onEditCover(Song song, View view) {
        moreMenuPopup.dismiss();
        // All three checks must pass: a song, a non-null id, and an id other than -1. The editor
        // opens only if the database also returns the song for that id; the id travels as the
        // "LONG_SONG_ID_KEY" extra.
        if (song != null && song.getId() != null && song.getId() != -1) {
            Intent mIntent = new Intent(getContext(), EditCoverActivity.class);
            mIntent.putExtra("LONG_SONG_ID_KEY", song.getId());
            Song songAvatar = DataManager.getInstance().getDatabaseHelper().getSong(song.getId());

            if (songAvatar != null) {
                getContext().startActivity(mIntent);
            }

        }
    }

    private void onEditLyricsFromMenu(Song song, View view) {
        moreMenuPopup.dismiss();
        // Same guards as onEditCover: no song, a null id or an id of -1 just closes the menu.
        if (song == null || song.getId() == null || song.getId() == -1) return;
        Intent mIntent = new Intent(getContext(), EditLyricsActivity.class);
        mIntent.putExtra("LONG_SONG_ID_KEY", song.getId());
        Song songAvatar = DataManager.getInstance().getDatabaseHelper().getSong(song.getId());

        if (songAvatar != null) {
            getContext().startActivity(mIntent);
        }
    }

    private void onSetRingtone(View view) {
        moreMenuPopup.dismiss();
        ringtoneSetter.setAsRingtone(MusicPlayer.getCurrentSong());
    }

    private void onOpenEffect(View view) {
        moreMenuPopup.dismiss();
        MediaActions.showEqualizerChooser(context);
    }

    private void onShareSong(View view) {
        moreMenuPopup.dismiss();
        MediaActions.shareSong(context, MusicPlayer.getCurrentSong());
    }

    private void onDeleteSong(Song song, View view) {
        moreMenuPopup.dismiss();
        // A single song is wrapped in a list because the delete confirmation takes a list. A null
        // song only closes the menu.
        List<Song> songs = new ArrayList<>();
        if (song != null) {
            songs.add(song);
            MediaActions.confirmDeleteFromTrash(context, songs);
        }
    }

    private void onShowSongProperties(View view) {
        moreMenuPopup.dismiss();
        SongPopupMenu.showProperties(context, MusicPlayer.getCurrentSong());
    }

    private void onSelectCircleShape(View view) {
        settingPopup.dismiss();

        // Writes the setting and posts the shape event only when the choice actually changes;
        // picking the current shape just closes the popup.
        if (!SettingsStore.isCircleImageEnabled(context)) {
            SettingsStore.setDefaultShape(context);
            EventBus.getDefault().post(new BusEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onSelectSquareShape(View view) {
        settingPopup.dismiss();

        if (!SettingsStore.isSquareShape(context)) {
            SettingsStore.setSquareShape(context);
            EventBus.getDefault().post(new BusEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onSelectCircleNoRotate(View view) {
        settingPopup.dismiss();

        if (!SettingsStore.isCircleShape(context)) {
            SettingsStore.setCircleShape(context);
            EventBus.getDefault().post(new BusEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onOpenSettings(View view) {
        settingPopup.dismiss();
        MediaActions.showSeekToolSettings(context);
    }

    private void onChangeWallpaper(View view) {
        settingPopup.dismiss();
        // Shows the wallpaper picker in the fr_fragment_choose_wallpaper container under the tag
        // "CHOOSE_WALLPAPER".
        PlaybackOptionsHelper.showFragment(WallpaperFragment.newInstance(), true, "CHOOSE_WALLPAPER",
                getBaseActivity().getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);
    }

    @OnClick(R.id.tv_song_title)
    void onEditLyrics() {
        Song song = MusicPlayer.getCurrentSong();
        if (song == null) return;
        // Tapping the title opens the lyrics editor. It needs an id other than -1, and the
        // database must return the song before the activity starts.
        if (song.getId() == -1) return;
        Intent mIntent = new Intent(getContext(), EditLyricsActivity.class);
        mIntent.putExtra("LONG_SONG_ID_KEY", song.getId());
        Song songAvatar = DataManager.getInstance().getDatabaseHelper().getSong(song.getId());

        if (songAvatar != null) {
            context.startActivity(mIntent);
        }
    }

    @OnClick(R.id.ivClose)
    void onCloseLyrics() {
        // Puts the cover area back in place of the lyrics view. The native ad is reshown only when
        // the host is PlayerActivity.
        rlCoverImage.setVisibility(View.VISIBLE);
        svLyrics.setVisibility(View.GONE);
        if (getBaseActivity() instanceof PlayerActivity) {
            getBaseActivity().reshowNativeAd();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////END BUTTON CLICK/////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
}
