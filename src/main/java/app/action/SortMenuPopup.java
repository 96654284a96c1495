/*
 * Shows a per-screen sort popup next to an anchor view, loads the screen's saved sort choice and
 * direction into its radio buttons and ascending checkbox, and writes any new choice back to
 * SettingsStore. Every step is keyed by a screen tag string such as "SONG", "ALBUM_DETAILS" or
 * "PLAYLIST". The show2 entry point dismisses any earlier popup and inflates a fresh layout. It
 * then positions the popup and binds the views, picks which menu sections are visible, and
 * attaches click handlers. Each handler saves the choice and then either posts an EventBus
 * BusEvent or calls the SortSelector before it closes the popup. On the "SONG" screen a switch and
 * a duration dialog also control hiding short songs, and a row opens the excluded-songs screen.
 */
package app.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.playlist.details.DragGuideDialog;
import com.media.music.ui.settings.ChooseTimeToHideSongDialog;

import ads.MediaActions;

import app.prefs.SettingsStore;

import app.event.BusEvent;

import app.event.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one popup at a time. Its view fields and sort flags are only valid after show2 has
 * inflated and bound a layout, and they are overwritten by the next show2 call.
 */
public class SortMenuPopup {

    /**
     * Used for preferences, resources, inflation and starting activities. It is cast to Activity
     * when the popup is placed, so it must be an Activity. release() sets it to null, after which
     * no other method here may be called.
     */
    private Context context;
    /**
     * Section containers looked up in show2. showMenuLayouts toggles their visibility per tag so
     * that only the sections relevant to the current screen appear.
     */
    private LinearLayout layoutMenuAlbum, layoutMenuGenre, layoutMenuArtists, layoutMenuPlaylist, layoutMenuSong,
            layoutSortDrag, layoutSortOrderOfAlbum, layoutSortAlbum, layoutSortArtist,
            layoutSettingsHideSong, layoutSettingsHideFolder;
    /**
     * Divider views shown together with the hide-song and hide-folder rows, only for the "SONG"
     * tag.
     */
    private View lineHideSong, lineHideFolder;
    /**
     * Bound in show2. onHideSwitchTouch and the delayed dialog callbacks use it, so it is null
     * until the first show2 call.
     */
    SwitchCompat hideSongSwitch;
    /**
     * Label under the hide-song switch. updateHideTimeLabel fills it with the chosen duration in
     * whole seconds.
     */
    TextView hideShortTimeText;

    /**
     * Every radio button in the popup. The song-sort radios are shared by all song-list tags, and
     * radioSortManual is shared by the "AUDIO_BOOK" and "PLAYLIST" tags.
     */
    private RadioButton radioSortManual, radioAlbumOrder, radioSortTitle, radioSortFilename,
            radioSortAlbum, radioSortArtists, radioSortDuration, radioAlbumsByName, radioAlbumsByTrackCount,
            radioGenreByName, radioGenreByTrackCount, radioArtistsByName, radioArtistByTrackCount,
            radioArtistByAlbumCount, radioSongByDateModified, radioSongByDateModifiedReal, radioPlaylistByName, radioPlaylistByDateAdded, radioPlaylistByDateModified;
    /**
     * Replaced on each show2 call. Click handlers dismiss it directly, so they rely on it still
     * being the popup they belong to.
     */
    private PopupWindow popupWindow;
    /**
     * Created once from the constructor's context. The song, album, artist, genre and playlist
     * handlers call it after saving a setting, and the ascending checkbox handler calls it too.
     */
    private SortSelector sortRefresher;
    /**
     * Cached flags copied from SettingsStore by loadSortChoices and loadAscendingForTab, then
     * pushed into the radios by updateRadioChecks. Flags that a branch does not assign keep their
     * earlier value. ascending is also flipped in place by the checkbox handler.
     */
    private boolean ascending = false, manualSort = false, orderInAlbum = false, sortByName = false,
            sortByFileName = false, sortByArtist = false, sortByAlbum = false, sortByDuration = false,
            sortByDateModified = false, sortByDateModifiedReal = false, albumSortByName = false, albumSortByTrackCount = false,
            genreSortByName = false, genreSortByTrackCount = false, artistSortByName = false, artistSortByAlbumCount = false,
            artistSortByTrackCount = false, playlistSortByName = false, playlistSortByDateAdded = false,
            playlistSortByDateModified = false, playlistManualSort = false;
    /**
     * Guide icon inside the manual-sort row. It is visible only for tags that show that row, and
     * tapping it opens a DragGuideDialog.
     */
    private ImageView guideHoldImage;

    /**
     * The SortSelector is created here with the same context, so it exists before any popup is
     * shown.
     */
    public SortMenuPopup(Context context) {
        this.context = context;
        sortRefresher = new SortSelector(context);
    }

    /**
     * Needed only so showHideDurationDialog can use the fragment's child FragmentManager. It stays
     * null until setFragment is called and is cleared by release().
     */
    private BaseFragment fragment = null;

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Copies the stored ascending flag for the given tag into the ascending field. The checks are
     * independent ifs and at most one tag can match. For an unknown tag the field keeps its
     * previous value. A null tag throws on equals.
     */
    private void loadAscendingForTab(String fragmentTAg) {
        Log.d("sortmenu", "checkSortAscendingByTab :: " + fragmentTAg);
        if (fragmentTAg.equals("AUDIO_BOOK"))
            ascending = SettingsStore.isAudioBookSortAscending(context);
        if (fragmentTAg.equals("SONG"))
            ascending = SettingsStore.isSongSortAscending(context);

        if (fragmentTAg.equals("ALBUM_DETAILS"))
            ascending = SettingsStore.isSongSortInAlbumAscending(context);

        if (fragmentTAg.equals("ARTIST_DETAILS"))
            ascending = SettingsStore.isSongSortArtistDetailsAscending(context);

        if (fragmentTAg.equals("FOLDER_DETAILS"))
            ascending = SettingsStore.isSongSortFolderDetailsAscending(context);

        if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST"))
            ascending = SettingsStore.isAddSongPlaylistAscending(context);

        if (fragmentTAg.equals("ADD_SONG_TO_BOOK"))
            ascending = SettingsStore.isAddSongBookAscending(context);

        if (fragmentTAg.equals("ALBUM")) {
            ascending = SettingsStore.isAlbumSortAscending(context);
        }
        if (fragmentTAg.equals("ARTIST")) {
            ascending = SettingsStore.isArtistSortAscending(context);
        }
        if (fragmentTAg.equals("PLAYLIST")) {
            ascending = SettingsStore.isPlaylistSortAscending(context);
        }
        if (fragmentTAg.equals("GENRE_DETAILS")) {
            ascending = SettingsStore.isSongSortGenreDetailsAscending(context);
        }
        if (fragmentTAg.equals("GENRE")) {
            ascending = SettingsStore.isGenreSortAscending(context);
        }
    }

    /**
     * Works out which sort is active for the tag by comparing the stored enum with each constant.
     * At most one song flag in a branch comes out true. "SONG" and any unlisted tag use the main
     * song sort in the last branch. The album, artist, playlist and genre flags are refreshed on
     * every call, whatever the tag.
     */
    private void loadSortChoices(String fragmentTAg) {
        // Only this branch sets manualSort, so the flag keeps its old value when the popup is
        // shown for other tags.
        if (fragmentTAg.equals("AUDIO_BOOK")) {
            manualSort = SettingsStore.getAudioBookSort(context).equals(SongSort.MANUAL);
            sortByName = SettingsStore.getAudioBookSort(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getAudioBookSort(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getAudioBookSort(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getAudioBookSort(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getAudioBookSort(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getAudioBookSort(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getAudioBookSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
            sortByName = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getAddSongPlaylistSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
            sortByName = SettingsStore.getAddSongBookSort(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getAddSongBookSort(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getAddSongBookSort(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getAddSongBookSort(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getAddSongBookSort(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getAddSongBookSort(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getAddSongBookSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
            // orderInAlbum is set only here and in the "FOLDER_DETAILS" branch, which are the two
            // tags that showMenuLayouts shows the order-of-album row for.
            orderInAlbum = SettingsStore.getSongSortInAlbum(context).equals(SongSort.ORDER_IN_ALBUM);
            sortByName = SettingsStore.getSongSortInAlbum(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getSongSortInAlbum(context).equals(SongSort.FILE_NAME);
            sortByArtist = SettingsStore.getSongSortInAlbum(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getSongSortInAlbum(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getSongSortInAlbum(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getSongSortInAlbum(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
            sortByName = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getSongSortArtistDetails(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
            orderInAlbum = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.ORDER_IN_ALBUM);
            sortByName = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getSongSortFolderDetails(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (fragmentTAg.equals("GENRE_DETAILS")) {
            sortByName = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getSongSortGenreDetails(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else {
            // Tags such as "SONG", "ALBUM", "ARTIST", "PLAYLIST" and "GENRE" all arrive here, so
            // the song flags always reflect the main song list's setting for those screens.
            sortByName = SettingsStore.getSongSort(context).equals(SongSort.NAME);
            sortByFileName = SettingsStore.getSongSort(context).equals(SongSort.FILE_NAME);
            sortByAlbum = SettingsStore.getSongSort(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsStore.getSongSort(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsStore.getSongSort(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsStore.getSongSort(context).equals(SongSort.DATE_MODIFIED);
            sortByDateModifiedReal = SettingsStore.getSongSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        }

        // The collection-level flags are read every time, so their radios stay correct even when
        // their sections are hidden.
        albumSortByName = SettingsStore.getAlbumSort(context).equals(AlbumSort.NAME);
        albumSortByTrackCount = SettingsStore.getAlbumSort(context).equals(AlbumSort.NO_OF_TRACKS);

        artistSortByName = SettingsStore.getArtistSort(context).equals(ArtistSort.NAME);
        artistSortByAlbumCount = SettingsStore.getArtistSort(context).equals(ArtistSort.NO_OF_ALBUMS);
        artistSortByTrackCount = SettingsStore.getArtistSort(context).equals(ArtistSort.NO_OF_TRACKS);

        playlistSortByName = SettingsStore.getPlaylistSort(context).equals(PlaylistSort.NAME);
        playlistSortByDateAdded = SettingsStore.getPlaylistSort(context).equals(PlaylistSort.DATE_ADDED);
        playlistSortByDateModified = SettingsStore.getPlaylistSort(context).equals(PlaylistSort.DATE_MODIFIED);
        // playlistManualSort drives radioSortManual for "PLAYLIST" in updateRadioChecks, while
        // manualSort drives it for every other tag.
        playlistManualSort = SettingsStore.getPlaylistSort(context).equals(PlaylistSort.MANUAL);
        genreSortByName = SettingsStore.getGenreSort(context).equals(GenreSort.NAME);
        genreSortByTrackCount = SettingsStore.getGenreSort(context).equals(GenreSort.NO_OF_TRACKS);
    }

    /**
     * Builds a wrap-content PopupWindow and places it above or below the anchor, depending on how
     * much room there is above it. Only one of the two arrow images is left visible, so the arrow
     * points at the anchor.
     */
    private void showPopupAt(View attachView, View view) {
        // The transparent background, set along with setOutsideTouchable, is what lets a tap
        // outside the content close the popup.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowImageViewUp = view.findViewById(R.id.pw_song_arrow_up);
        ImageView arrowImageViewDown = view.findViewById(R.id.pw_song_arrow_down);
        // The anchor's on-screen rectangle is built from its screen location plus its size.
        // Example: location (900, 150) and size 96 by 48 give left 900, top 150, right 996 and
        // bottom 198.
        int[] attachViewOnScreen = new int[2];
        attachView.getLocationOnScreen(attachViewOnScreen);
        Rect attachViewRect = new Rect();
        attachViewRect.left = attachViewOnScreen[0];
        attachViewRect.top = attachViewOnScreen[1];
        attachViewRect.right = attachViewOnScreen[0] + attachView.getWidth();
        attachViewRect.bottom = attachViewOnScreen[1] + attachView.getHeight();

        // The full display height is used to turn the anchor's top into a distance from the bottom
        // edge. This is why the context must be an Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        // The space needed above the anchor is taken as four items. Example: with the per-item
        // dimension at 60 px the threshold is 240 px. An anchor with top 150 and height 48 gives
        // 150 < 288, so the popup goes below it.
        int numItemInSort = 4;

        int threshold = (int) context.getResources()
                .getDimension(R.dimen.dp_popup_threshold_one_item) * numItemInSort;
        // The arrow margin lets the popup overlap the anchor by this many pixels, so the arrow
        // image meets the anchor edge.
        int marginArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Under RTL the popup is pinned to the left edge instead of the right. The x offset below
        // is then measured from that edge.
        int gravity;
        if (MediaActions.isRtlLayout(context))
            gravity = Gravity.LEFT;
        else
            gravity = Gravity.RIGHT;

        // not enough room above the anchor: show below it with the arrow pointing up
        if (attachViewRect.top < threshold + attachView.getHeight()) {
            arrowImageViewDown.setVisibility(View.GONE);
            arrowImageViewUp.setVisibility(View.VISIBLE);
            // With TOP gravity the y offset is the popup's top edge. Example: bottom 198 and
            // margin 12 put the top at 186. The x offset is half the anchor width from the
            // screen's side edge.
            popupWindow.showAtLocation(attachView, Gravity.TOP | gravity,
                    attachView.getWidth() / 2,
                    attachViewRect.bottom - marginArrow);
        } else {
            // Enough room above: the popup is pinned by its bottom edge, with the arrow pointing
            // down.
            arrowImageViewDown.setVisibility(View.VISIBLE);
            arrowImageViewUp.setVisibility(View.GONE);
            // With BOTTOM gravity the y offset counts up from the screen bottom. Example: height
            // 2000, top 900 and margin 12 give 1088, which puts the popup's bottom edge at y 912,
            // just inside the anchor's top.
            popupWindow.showAtLocation(attachView, Gravity.BOTTOM | gravity,
                    attachView.getWidth() / 2,
                    height - attachViewRect.top - marginArrow);
        }
    }



    /**
     * Posted from the cancel path: it unchecks the switch and hides the duration label.
     */
    private void resetHideSongSetting() {
        hideSongSwitch.setChecked(false);
        hideShortTimeText.setVisibility(View.GONE);
    }

    /**
     * Posted from the OK path. It checks the switch only if it is not already checked.
     */
    private void checkHideSongSwitch() {
        if (!hideSongSwitch.isChecked()) {
            hideSongSwitch.setChecked(true);
        }
    }

    /**
     * Result handler for the duration dialog, keyed by the id of the button that was clicked.
     * Close changes nothing. OK stores hide-on and shows the label. Cancel turns hiding off only
     * if it was on. The two BusEvents are posted only when a stored value actually changed.
     */
    private void onHideDurationClicked(View v) {
        boolean updated = false;
        switch (v.getId()) {
            case R.id.btn_close:
                break;
            case R.id.btn_ok:
                // The switch update runs 50 ms later on a Handler tied to the current thread's
                // Looper, so it happens after this click handler has returned.
                new Handler().postDelayed(this::checkHideSongSwitch, 50);
                // The OK view's tag is unboxed to a long duration in milliseconds, so the dialog
                // must set a Long tag on it. A missing or non-Long tag throws here.
                long time = (long) (v.getTag());
                SettingsStore.setHideSong(context, true);
                updated = true;
                updateHideTimeLabel(time);
                break;
            case R.id.btn_cancel:
                // Reset is posted the same way. Cancel always clears the switch, even when nothing
                // was stored.
                new Handler().postDelayed(this::resetHideSongSetting, 50);
                // updated stays false if hiding was already off, so cancelling from the off state
                // posts no events.
                boolean isCurrentlyOn = SettingsStore.isHideSong(context);
                if (isCurrentlyOn) {
                    SettingsStore.setHideSong(context, false);
                    updated = true;
                }
                hideShortTimeText.setVisibility(View.GONE);
                break;
        }

        // Both events are posted together, so listeners for the song list and for the hide setting
        // each refresh once.
        if (updated) {
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
            EventBus.getDefault().post(new BusEvent(EventType.HIDE_SHORT_SONG_CHANGED));
        }
    }


    /**
     * Mirror of loadAscendingForTab that writes the flag under the tag's own key. An unknown tag
     * writes nothing. Each tag read by loadAscendingForTab has a matching setter here, so a saved
     * value is read back the next time the popup opens.
     */
    private void saveAscendingForTab(String fragmentTAg, boolean isChecked) {
        if (fragmentTAg.equals("AUDIO_BOOK"))
            SettingsStore.setAudioBookSortAscending(context, isChecked);

        if (fragmentTAg.equals("SONG"))
            SettingsStore.setSongSortAscending(context, isChecked);

        if (fragmentTAg.equals("ALBUM_DETAILS"))
            SettingsStore.setSongSortInAlbumAscending(context, isChecked);

        if (fragmentTAg.equals("ARTIST_DETAILS"))
            SettingsStore.setSongSortArtistDetailsAscending(context, isChecked);

        if (fragmentTAg.equals("GENRE_DETAILS"))
            SettingsStore.setSongSortGenreDetailsAscending(context, isChecked);

        if (fragmentTAg.equals("FOLDER_DETAILS"))
            SettingsStore.setSongSortFolderDetailsAscending(context, isChecked);

        if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST"))
            SettingsStore.setAddSongPlaylistAscending(context, isChecked);

        if (fragmentTAg.equals("ADD_SONG_TO_BOOK"))
            SettingsStore.setAddSongBookAscending(context, isChecked);

        Log.d("sortmenu", "fragmentTAg :: " + fragmentTAg);

        if (fragmentTAg.equals("ALBUM"))
            SettingsStore.setAlbumSortAscending(context, isChecked);

        if (fragmentTAg.equals("ARTIST"))
            SettingsStore.setArtistSortAscending(context, isChecked);

        if (fragmentTAg.equals("PLAYLIST"))
            SettingsStore.setPlaylistSortAscending(context, isChecked);

        if (fragmentTAg.equals("GENRE"))
            SettingsStore.setGenreSortAscending(context, isChecked);
    }

    /**
     * Pushes the cached flags into the radios. It must run after loadSortChoices, otherwise the
     * radios would show stale or default flags.
     */
    private void updateRadioChecks(String fragmentTAg) {
        // The manual radio is shared, so its source flag depends on whether the screen is the
        // playlist list or another tag.
        if (fragmentTAg.equals("PLAYLIST")) {
            radioSortManual.setChecked(playlistManualSort);
        } else {
            radioSortManual.setChecked(manualSort);
        }

        radioAlbumOrder.setChecked(orderInAlbum);
        radioSortTitle.setChecked(sortByName);
        radioSortFilename.setChecked(sortByFileName);
        radioSortAlbum.setChecked(sortByAlbum);
        radioSortArtists.setChecked(sortByArtist);
        radioSortDuration.setChecked(sortByDuration);
        radioSongByDateModified.setChecked(sortByDateModified);
        radioSongByDateModifiedReal.setChecked(sortByDateModifiedReal);
        radioAlbumsByName.setChecked(albumSortByName);
        radioAlbumsByTrackCount.setChecked(albumSortByTrackCount);
        radioArtistsByName.setChecked(artistSortByName);
        radioArtistByAlbumCount.setChecked(artistSortByAlbumCount);
        radioArtistByTrackCount.setChecked(artistSortByTrackCount);
        radioPlaylistByName.setChecked(playlistSortByName);
        radioPlaylistByDateAdded.setChecked(playlistSortByDateAdded);
        radioPlaylistByDateModified.setChecked(playlistSortByDateModified);
        radioGenreByName.setChecked(genreSortByName);
        radioGenreByTrackCount.setChecked(genreSortByTrackCount);
    }

    /**
     * The label's visibility follows the stored hide flag, not the argument. Its text is built
     * with integer division. Example: 30000 ms shows 30, and 1500 ms shows 1.
     */
    private void updateHideTimeLabel(long durationMillis) {
        if (SettingsStore.isHideSong(context)) {
            hideShortTimeText.setVisibility(View.VISIBLE);
        } else {
            hideShortTimeText.setVisibility(View.GONE);
        }
        String timeLabel = context.getResources().getString(R.string.lbl_hide_song_small)
                + " " + durationMillis / 1000
                + " " + context.getResources().getString(R.string.lbl_seconds);
        hideShortTimeText.setText(timeLabel);
    }

    /**
     * Chooses the visible sections for the tag. Each if sets only the views it names, so any view
     * a branch leaves alone keeps the visibility it had in the inflated layout. "SONG" matches
     * both the first block and the hide-settings block further down.
     */
    private void showMenuLayouts(String fragmentTAg) {
        if (fragmentTAg.equals("SONG") || fragmentTAg.equals("AUDIO_BOOK")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.GONE);
            layoutSortAlbum.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }

        // Folder and album details both show the order-of-album row. The other song-list tags hide
        // it.
        if (fragmentTAg.equals("FOLDER_DETAILS")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.VISIBLE);
            layoutSortAlbum.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }

        if (fragmentTAg.equals("ARTIST_DETAILS")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.GONE);
            layoutSortArtist.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }

        // Only the song list gets the hide-short-songs and excluded-folder rows. The switch and
        // label are set from the stored values each time the popup opens.
        if (fragmentTAg.equals("SONG")) {
            layoutSettingsHideSong.setVisibility(View.VISIBLE);
            lineHideSong.setVisibility(View.VISIBLE);
            layoutSettingsHideFolder.setVisibility(View.VISIBLE);
            lineHideFolder.setVisibility(View.VISIBLE);
            hideSongSwitch.setChecked(SettingsStore.isHideSong(context));
            updateHideTimeLabel(SettingsStore.getDurationHideSong(context));
            layoutMenuGenre.setVisibility(View.GONE);
        }

        if (fragmentTAg.equals("ALBUM_DETAILS")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.VISIBLE);
            layoutSortAlbum.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }

        if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }
        if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }

        // The collection screens hide the song section and show only their own section.
        if (fragmentTAg.equals("ALBUM")) {
            layoutMenuSong.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.VISIBLE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }
        if (fragmentTAg.equals("ARTIST")) {
            layoutMenuSong.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.VISIBLE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }
        if (fragmentTAg.equals("PLAYLIST")) {
            layoutMenuSong.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.VISIBLE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }
        if (fragmentTAg.equals("GENRE")) {
            layoutMenuSong.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.VISIBLE);
        }
        if (fragmentTAg.equals("GENRE_DETAILS")) {
            layoutMenuSong.setVisibility(View.VISIBLE);
            layoutSortOrderOfAlbum.setVisibility(View.GONE);
            layoutMenuPlaylist.setVisibility(View.GONE);
            layoutMenuArtists.setVisibility(View.GONE);
            layoutMenuAlbum.setVisibility(View.GONE);
            layoutMenuGenre.setVisibility(View.GONE);
        }
    }




    /**
     * Opens the duration chooser and routes its button clicks to onHideDurationClicked. Nothing is
     * shown when no fragment has been set.
     */
    public void showHideDurationDialog() {
        final ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setFinishClickListener(view -> onHideDurationClicked(view));
        // The dialog is shown through the fragment's child FragmentManager. Any exception thrown
        // while showing it is caught and dropped.
        if (fragment != null) {
            try {
                dialog.show(fragment.getChildFragmentManager(), "choose_duration");
            } catch (Exception ex) {
            }
        }
    }


    /**
     * The activity is started before the popup is dismissed. The null check covers calls made
     * before any popup has been shown.
     */
    public void openExcludedSongs() {
        context.startActivity(new Intent(context, ExcludeSongActivity.class));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Drives the hide-song switch on touch instead of on toggle. Only ACTION_DOWN acts. The true
     * return value consumes the whole gesture, so the switch never flips on its own.
     */
    public boolean onHideSwitchTouch(SwitchCompat v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Turning off is immediate: the switch is unchecked, the flag is stored and
            // SONG_LIST_CHANGED is posted.
            if (hideSongSwitch.isChecked()) {
                hideSongSwitch.setChecked(false);
                SettingsStore.setHideSong(context, false);
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
                hideShortTimeText.setVisibility(View.GONE);
            } else {
                // Turning on is deferred. The switch stays unchecked until the dialog's OK path
                // posts checkHideSongSwitch, while the label is shown right away.
                showHideDurationDialog();
                hideShortTimeText.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }



    /**
     * Dismisses the current popup and drops the context and fragment references. Any later call
     * that needs the context, such as show2 or a preference read, would then fail.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        fragment = null;
        context = null;
    }

    /**
     * Entry point. It closes any previous popup, inflates and places a new one, binds all views,
     * shows the sections for the tag, loads the saved choices into the controls, and wires the
     * handlers. The tag must not be null. Handlers capture it and compare it on every click.
     */
    public void show2(View attachView, final String fragmentTAg) {
        // Dismissing first keeps at most one popup on screen before popupWindow is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's layout params are ignored, and the popup
        // wraps its content instead.
        @SuppressLint("InflateParams") View popUpView = inflater.inflate(R.layout.popup_more_sort, null);

        // The popup is shown before the views are bound. This works because every lookup below
        // searches the inflated view, not the window.
        showPopupAt(attachView, popUpView);

        guideHoldImage = popUpView.findViewById(R.id.iv_guide_hold);
        guideHoldImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DragGuideDialog dialog = new DragGuideDialog(context);
                dialog.show();
            }
        });

        // These lookups must finish before showMenuLayouts and updateRadioChecks run, because both
        // use the fields directly.
        layoutSortDrag = popUpView.findViewById(R.id.ll_sort_drag);
        layoutMenuSong = popUpView.findViewById(R.id.ll_layout_menu_song);
        layoutSortOrderOfAlbum = popUpView.findViewById(R.id.ll_sort_order_of_album);
        layoutSortAlbum = popUpView.findViewById(R.id.ll_sort_album);
        layoutSortArtist = popUpView.findViewById(R.id.ll_sort_artist);
        layoutMenuAlbum = popUpView.findViewById(R.id.ll_layout_menu_album);
        layoutMenuGenre = popUpView.findViewById(R.id.ll_layout_menu_genre);
        layoutMenuArtists = popUpView.findViewById(R.id.ll_layout_menu_artists);
        layoutMenuPlaylist = popUpView.findViewById(R.id.ll_layout_menu_playlist);
        layoutSettingsHideSong = popUpView.findViewById(R.id.ll_settings_hide_song);
        lineHideSong = popUpView.findViewById(R.id.view_line_hide_song);
        layoutSettingsHideFolder = popUpView.findViewById(R.id.ll_settings_hide_folder);
        lineHideFolder = popUpView.findViewById(R.id.view_line_hide_folder);

        hideSongSwitch = popUpView.findViewById(R.id.sw_hide_song);
        hideShortTimeText = popUpView.findViewById(R.id.tv_hide_short_time);

        // Each radio is bound to a fixed id in the popup layout.
        radioSortManual = popUpView.findViewById(R.id.rb_sort_drag);
        radioAlbumOrder = popUpView.findViewById(R.id.rb_sort_order_of_album);
        radioSortTitle = popUpView.findViewById(R.id.rb_sort_title);
        radioSortFilename = popUpView.findViewById(R.id.rb_sort_filename);
        radioSortAlbum = popUpView.findViewById(R.id.rb_sort_album);
        radioSortArtists = popUpView.findViewById(R.id.rb_sort_artists);
        radioSortDuration = popUpView.findViewById(R.id.rb_sort_duration);
        radioAlbumsByName = popUpView.findViewById(R.id.rb_sort_album_albums);
        radioAlbumsByTrackCount = popUpView.findViewById(R.id.rb_sort_no_tracks_albums);
        radioGenreByName = popUpView.findViewById(R.id.rb_sort_genre_name);
        radioGenreByTrackCount = popUpView.findViewById(R.id.rb_sort_no_tracks_genre);
        radioArtistsByName = popUpView.findViewById(R.id.rb_sort_artist_artists);
        radioArtistByAlbumCount = popUpView.findViewById(R.id.rb_no_of_album_artist);
        radioArtistByTrackCount = popUpView.findViewById(R.id.rb_no_of_tracks_artist);
        radioPlaylistByName = popUpView.findViewById(R.id.rb_sort_playlist);
        radioPlaylistByDateAdded = popUpView.findViewById(R.id.rb_sort_date_added);
        radioPlaylistByDateModified = popUpView.findViewById(R.id.rb_sort_date_modified);
        radioSongByDateModified = popUpView.findViewById(R.id.rb_sort_song_date_modified);
        radioSongByDateModifiedReal = popUpView.findViewById(R.id.rb_sort_song_date_modified_real);

        // Kept local. Its click handler captures it to re-apply the flipped state.
        CheckBox ascendingCheckBox = popUpView.findViewById(R.id.chk_ascending);


        // The manual-sort row and its guide icon appear only for the two tags whose manual handler
        // saves a value.
        if (fragmentTAg.equals("AUDIO_BOOK") || fragmentTAg.equals("PLAYLIST")) {
            layoutSortDrag.setVisibility(View.VISIBLE);
            guideHoldImage.setVisibility(View.VISIBLE);
        }else{
            layoutSortDrag.setVisibility(View.GONE);
            guideHoldImage.setVisibility(View.GONE);
        }

        // Order matters: the sections are set first, then the flags are loaded from storage, and
        // only then are the checkbox and radios updated from those flags.
        showMenuLayouts(fragmentTAg);
        loadSortChoices(fragmentTAg);
        loadAscendingForTab(fragmentTAg);
        ascendingCheckBox.setChecked(ascending);
        updateRadioChecks(fragmentTAg);

        // Manual sort: the song radios and the playlist radios are all cleared because this radio
        // is shared.
        radioSortManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioAlbumOrder.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(true);
                radioPlaylistByName.setChecked(false);
                radioPlaylistByDateAdded.setChecked(false);
                radioPlaylistByDateModified.setChecked(false);
                // Only these two tags store a value. For any other tag the click just updates the
                // radios and closes the popup.
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.MANUAL);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("PLAYLIST")) {
                    SettingsStore.setPlaylistSort(context, PlaylistSort.MANUAL);
                    EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
                }
                popupWindow.dismiss();
            }
        });

        // Order-of-album handler. Each tag writes to its own store and posts its own event type.
        // Tags not listed here fall to the last branch, which writes the main song sort and calls
        // the SortSelector.
        radioAlbumOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(true);

                // For "AUDIO_BOOK" and the two song pickers this radio stores NAME, not
                // ORDER_IN_ALBUM.
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    // The book picker posts the same event type as the playlist picker.
                    SettingsStore.setAddSongBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.NAME);
                    sortRefresher.onSongSortByName();

                }
                popupWindow.dismiss();
            }
        });

        // Title sort. This handler and the other song-sort handlers below use the same pattern:
        // check only the clicked radio, store the choice for the tag, notify the screen, then
        // dismiss.
        radioSortTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(true);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);
                // Detail screens and pickers get an EventBus event. The main song list, and any
                // unlisted tag, are refreshed through the SortSelector instead.
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));

                } else {
                    // A matching SortSelector method is called after the store is written, so the
                    // refresh can read the new value.
                    SettingsStore.setSongSort(context, SongSort.NAME);
                    sortRefresher.onSongSortByName();

                }
                popupWindow.dismiss();
            }
        });

        // File-name sort. In the last branch it calls the SortSelector's name-sort method.
        radioSortFilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(true);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.FILE_NAME);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.FILE_NAME);
                    sortRefresher.onSongSortByName();

                }

                popupWindow.dismiss();
            }
        });

        // Artist sort. Same dispatch pattern as the title sort, using ARTIST and the
        // SortSelector's artist method for the main list.
        radioSortArtists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortArtists.setChecked(true);
                radioSortAlbum.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                }  else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.ARTIST);
                    sortRefresher.onSongSortByArtist();

                }

                popupWindow.dismiss();
            }
        });

        // Album sort. The album radio is in layoutSortAlbum, which showMenuLayouts hides for the
        // folder and album detail screens. Other song tags can still reach it.
        radioSortAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(true);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.ALBUM);
                    sortRefresher.onSongSortByAlbum();

                }
                popupWindow.dismiss();
            }
        });

        // Duration sort. The main list shares a SortSelector method with both date sorts.
        radioSortDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(true);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);
                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.DURATION);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.DURATION);
                    // The same SortSelector method follows DURATION, DATE_MODIFIED and
                    // DATE_MODIFIED_REAL.
                    sortRefresher.onSongSortByDurationOrDate();

                }
                popupWindow.dismiss();
            }
        });

        // Date-modified sort. Same dispatch as the other song sorts, storing DATE_MODIFIED.
        radioSongByDateModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(true);
                radioSongByDateModifiedReal.setChecked(false);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);

                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.DATE_MODIFIED);
                    sortRefresher.onSongSortByDurationOrDate();
                }
                popupWindow.dismiss();
            }
        });

        // Second date sort, storing DATE_MODIFIED_REAL under the tag's own key.
        radioSongByDateModifiedReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSortTitle.setChecked(false);
                radioSortFilename.setChecked(false);
                radioSortAlbum.setChecked(false);
                radioSortArtists.setChecked(false);
                radioSortDuration.setChecked(false);
                radioSongByDateModified.setChecked(false);
                radioSongByDateModifiedReal.setChecked(true);
                radioSortManual.setChecked(false);
                radioAlbumOrder.setChecked(false);

                if (fragmentTAg.equals("AUDIO_BOOK")) {
                    SettingsStore.setAudioBookSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTAg.equals("ALBUM_DETAILS")) {
                    SettingsStore.setSongSortInAlbum(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTAg.equals("FOLDER_DETAILS")) {
                    SettingsStore.setSongSortFolderDetails(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTAg.equals("ARTIST_DETAILS")) {
                    SettingsStore.setSongSortArtistDetails(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsStore.setAddSongPlaylistSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
                    SettingsStore.setAddSongBookSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTAg.equals("GENRE_DETAILS")) {
                    SettingsStore.setSongSortGenreDetails(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsStore.setSongSort(context, SongSort.DATE_MODIFIED_REAL);
                    sortRefresher.onSongSortByDurationOrDate();
                }
                popupWindow.dismiss();
            }
        });

        // Album list by name. It clears only its sibling album radio, saves, calls the
        // SortSelector, then dismisses.
        radioAlbumsByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAlbumsByName.setChecked(true);
                radioAlbumsByTrackCount.setChecked(false);
                SettingsStore.setAlbumSort(context, AlbumSort.NAME);
                sortRefresher.onAlbumSortByName();
                popupWindow.dismiss();
            }
        });

        // Album list by track count. It saves NO_OF_TRACKS, which loadSortChoices maps back to
        // albumSortByTrackCount.
        radioAlbumsByTrackCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAlbumsByName.setChecked(false);
                radioAlbumsByTrackCount.setChecked(true);
                SettingsStore.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
                sortRefresher.onAlbumSortByTrackCount();
                popupWindow.dismiss();
            }
        });

        // Artist sort handlers: three radios, each unchecking the other two before saving.
        radioArtistsByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioArtistsByName.setChecked(true);
                radioArtistByAlbumCount.setChecked(false);
                radioArtistByTrackCount.setChecked(false);
                SettingsStore.setArtistSort(context, ArtistSort.NAME);
                sortRefresher.onArtistSortByName();
                popupWindow.dismiss();
            }
        });

        radioArtistByAlbumCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioArtistsByName.setChecked(false);
                radioArtistByAlbumCount.setChecked(true);
                radioArtistByTrackCount.setChecked(false);
                SettingsStore.setArtistSort(context, ArtistSort.NO_OF_ALBUMS);
                sortRefresher.onArtistSortByAlbumCount();
                popupWindow.dismiss();
            }
        });

        radioArtistByTrackCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioArtistsByName.setChecked(false);
                radioArtistByAlbumCount.setChecked(false);
                radioArtistByTrackCount.setChecked(true);
                SettingsStore.setArtistSort(context, ArtistSort.NO_OF_TRACKS);
                sortRefresher.onArtistSortByTrackCount();
                popupWindow.dismiss();
            }
        });

        // Both genre radios call the same SortSelector method after saving the genre sort.
        radioGenreByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGenreByName.setChecked(true);
                radioGenreByTrackCount.setChecked(false);
                SettingsStore.setGenreSort(context, GenreSort.NAME);
                sortRefresher.onGenreSortChanged();
                popupWindow.dismiss();
            }
        });

        radioGenreByTrackCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGenreByName.setChecked(false);
                radioGenreByTrackCount.setChecked(true);
                SettingsStore.setGenreSort(context, GenreSort.NO_OF_TRACKS);

                sortRefresher.onGenreSortChanged();
                popupWindow.dismiss();
            }
        });

        // Playlist sort handlers also uncheck the shared manual radio, since PlaylistSort.MANUAL
        // is one of the four playlist options.
        radioPlaylistByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPlaylistByName.setChecked(true);
                radioPlaylistByDateAdded.setChecked(false);
                radioPlaylistByDateModified.setChecked(false);
                radioSortManual.setChecked(false);

                SettingsStore.setPlaylistSort(context, PlaylistSort.NAME);
                sortRefresher.onPlaylistSortByName();
                popupWindow.dismiss();
            }
        });
        radioPlaylistByDateAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPlaylistByName.setChecked(false);
                radioPlaylistByDateAdded.setChecked(true);
                radioPlaylistByDateModified.setChecked(false);
                radioSortManual.setChecked(false);
                SettingsStore.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
                sortRefresher.onPlaylistSortByDateAdded();
                popupWindow.dismiss();
            }
        });
        radioPlaylistByDateModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPlaylistByName.setChecked(false);
                radioPlaylistByDateAdded.setChecked(false);
                radioPlaylistByDateModified.setChecked(true);
                radioSortManual.setChecked(false);
                SettingsStore.setPlaylistSort(context, PlaylistSort.DATE_MODIFIED);
                sortRefresher.onPlaylistSortByDateModified();
                popupWindow.dismiss();
            }
        });

        // Ascending toggle: it flips the cached field instead of reading the checkbox, saves the
        // new value for this tag, and calls the SortSelector with the tag.
        ascendingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if ascending was loaded as false, one click stores true, and the next
                // popup loads true for this tag.
                ascending = !ascending;
                ascendingCheckBox.setChecked(ascending);
                saveAscendingForTab(fragmentTAg, ascending);
                // The setting is saved first, so the SortSelector's refresh sees the new
                // direction.
                sortRefresher.applySortTag(fragmentTAg);
                popupWindow.dismiss();
            }
        });

        // Tapping the whole hide-song row opens the duration dialog without touching the switch.
        // The switch is only checked if the dialog's OK path runs.
        layoutSettingsHideSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideDurationDialog();
            }
        });

        // Opens the excluded-songs screen and closes the popup.
        layoutSettingsHideFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExcludedSongs();
            }
        });

        // A touch listener is used instead of a checked-change listener, so every state change
        // goes through onHideSwitchTouch and the dialog flow.
        hideSongSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof SwitchCompat) {
                    onHideSwitchTouch((SwitchCompat) v, event);
                }
                // Returning true for every event blocks the switch's own click and toggle
                // handling.
                return true;
            }
        });
    }


}
