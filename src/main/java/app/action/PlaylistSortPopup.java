/*
 * Shows an anchored popup where the user picks how a playlist's songs are ordered and whether the
 * order is ascending. setPlaylist must be called before showSortMenu, which returns without
 * showing anything while no playlist is set. showSortMenu inflates the layout, places it through
 * showPopupAt, turns the playlist's stored sort type and ascending value into boolean fields and
 * checks the matching controls. It then wires each control to write its choice into the playlist,
 * save it through DataManager's DAO helper and close the popup.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.playlist.details.DragGuideDialog;

import ads.MediaActions;

import app.core.DataManager;

public class PlaylistSortPopup {

    private Context context;
    private SortSelector sortHelper;
    private PopupWindow popupWindow;
    private ImageView guideHoldIcon;
    private RadioButton titleRadio;
    private RadioButton filenameRadio;
    private RadioButton artistRadio;
    private RadioButton albumRadio;
    private RadioButton durationRadio;
    private RadioButton dateModifiedRadio;
    private RadioButton dateModifiedRealRadio;
    private RadioButton dragRadio;
    private LinearLayout sortDragLayout;
    private LinearLayout songMenuLayout;

    /**
     * These flags are recomputed by loadSortFlags and loadAscending each time the menu is shown
     * and only feed the initial checked state; the radio click handlers never update the sort
     * flags, so they can lag behind the playlist until the next showSortMenu.
     */
    private boolean ascending = false;
    private boolean sortByName = false;
    private boolean sortByFileName = false;
    private boolean sortByArtist = false;
    private boolean sortByAlbum = false;
    private boolean sortByDuration = false;
    private boolean sortByDateModified = false;
    private boolean sortByDateModifiedReal = false;
    private boolean sortManual = false;
    private Playlist playlist;

    public PlaylistSortPopup(Context context) {
        this.context = context;
        this.sortHelper = new SortSelector(context);
    }

    /**
     * Dismisses any open popup, then clears the playlist, so a later showSortMenu returns at its
     * null check unless setPlaylist is called again.
     */
    public void release() {
        if (popupWindow != null) popupWindow.dismiss();
        playlist = null;
        context = null;
    }

    public void setPlaylist(Playlist playlist) { this.playlist = playlist; }

    public void showSortMenu(View anchor) {
        // Closes a popup left open by an earlier call before showPopupAt replaces the popupWindow
        // field, so only one popup is up at a time.
        if (popupWindow != null) popupWindow.dismiss();
        if (playlist == null) return;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_playlist_detail_sort, null);
        // The popup is shown before its views are looked up and wired; this works because the
        // lookups and listeners act on the same inflated view object the popup already holds.
        showPopupAt(anchor, view);

        guideHoldIcon = view.findViewById(R.id.iv_guide_hold);
        guideHoldIcon.setOnClickListener(v -> new DragGuideDialog(context).show());

        sortDragLayout = view.findViewById(R.id.ll_sort_drag);
        songMenuLayout = view.findViewById(R.id.ll_layout_menu_song);
        dragRadio = view.findViewById(R.id.rb_sort_drag);
        titleRadio = view.findViewById(R.id.rb_sort_title);
        filenameRadio = view.findViewById(R.id.rb_sort_filename);
        albumRadio = view.findViewById(R.id.rb_sort_album);
        artistRadio = view.findViewById(R.id.rb_sort_artists);
        durationRadio = view.findViewById(R.id.rb_sort_duration);
        dateModifiedRadio = view.findViewById(R.id.rb_sort_song_date_modified);
        dateModifiedRealRadio = view.findViewById(R.id.rb_sort_song_date_modified_real);
        CheckBox ascCheck = view.findViewById(R.id.chk_ascending);

        long pid = playlist.getId();
        // Playlists with ids -3, -2 and -1 offer no manual (drag) ordering
        if (pid == -3L || pid == -2L || pid == -1L) {
            // The hidden drag option cannot stay selected, so a stored MANUAL type is swapped for
            // NAME in memory; it is saved only if the user then clicks one of the controls, since
            // only the listeners call updatePlayList.
            if (playlist.getSortType() == SongSort.MANUAL.getType()) {
                playlist.setSortType(SongSort.NAME.getType());
            }
            sortDragLayout.setVisibility(View.GONE);
        } else {
            sortDragLayout.setVisibility(View.VISIBLE);
        }

        // Must run after the MANUAL to NAME swap above, so that the title button, not the hidden
        // drag button, shows as checked.
        loadSortFlags();
        loadAscending();
        ascCheck.setChecked(ascending);
        syncRadioButtons();

        // Each sort listener checks its own button and unchecks the other seven by hand, then
        // stores the matching SongSort type, saves and dismisses. Adding a sort option means
        // adding an uncheck call to every listener.
        titleRadio.setOnClickListener(v -> {
            titleRadio.setChecked(true); filenameRadio.setChecked(false); albumRadio.setChecked(false);
            artistRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.NAME.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        filenameRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(true); albumRadio.setChecked(false);
            artistRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.FILE_NAME.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        artistRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(false); artistRadio.setChecked(true);
            albumRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.ARTIST.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        albumRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(false); albumRadio.setChecked(true);
            artistRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.ALBUM.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        durationRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(false); albumRadio.setChecked(false);
            artistRadio.setChecked(false); durationRadio.setChecked(true); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.DURATION.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        dateModifiedRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(false); albumRadio.setChecked(false);
            artistRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(true);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.DATE_MODIFIED.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        dateModifiedRealRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(false); albumRadio.setChecked(false);
            artistRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(true); dragRadio.setChecked(false);
            playlist.setSortType(SongSort.DATE_MODIFIED_REAL.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        dragRadio.setOnClickListener(v -> {
            titleRadio.setChecked(false); filenameRadio.setChecked(false); albumRadio.setChecked(false);
            artistRadio.setChecked(false); durationRadio.setChecked(false); dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false); dragRadio.setChecked(true);
            playlist.setSortType(SongSort.MANUAL.getType());
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });

        // The ascending field is flipped instead of reading the checkbox state, and stored as 1 or
        // 0 to match loadAscending's test for 1. Example: stored 0 gives false on show; a click
        // makes it true and saves 1.
        ascCheck.setOnClickListener(v -> {
            ascending = !ascending;
            ascCheck.setChecked(ascending);
            playlist.setIsSortAsc(ascending ? 1 : 0);
            DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
            popupWindow.dismiss();
        });
    }

    private void showPopupAt(View anchor, View contentView) {
        // Outside touches are allowed and a transparent background is set, so taps outside the
        // content reach the popup and dismiss it.
        popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        ImageView arrowUp = contentView.findViewById(R.id.pw_song_arrow_up);
        ImageView arrowDown = contentView.findViewById(R.id.pw_song_arrow_down);

        // The anchor's bounds are built in screen coordinates, the same space used by
        // showAtLocation and the display height below.
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        Rect anchorRect = new Rect();
        anchorRect.left = loc[0];
        anchorRect.top = loc[1];
        anchorRect.right = loc[0] + anchor.getWidth();
        anchorRect.bottom = loc[1] + anchor.getHeight();

        // The context is cast to Activity here, so the popup must be built with an Activity
        // context or this throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int arrowH = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The popup sits against the right screen edge, or the left one in right-to-left layouts,
        // offset inward by half the anchor's width.
        int gravity = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;

        // Near the top of the screen the popup opens below the anchor with the up arrow. Example:
        // anchor height 100 and threshold 50 give a limit of 300; an anchor top of 250 opens
        // below, while 400 opens above.
        if (anchorRect.top < anchor.getHeight() + threshold * 4) {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);
            // The y offset from the top is the anchor's bottom minus the arrow height, so the
            // arrow overlaps the anchor by arrowH.
            popupWindow.showAtLocation(anchor, gravity | Gravity.TOP, anchor.getWidth() / 2, anchorRect.bottom - arrowH);
        } else {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
            // With BOTTOM gravity the y offset counts up from the screen bottom. Example: height
            // 2000, anchor top 400, arrowH 20 gives 1580, putting the popup's bottom at 420, which
            // is arrowH below the anchor's top.
            popupWindow.showAtLocation(anchor, gravity | Gravity.BOTTOM, anchor.getWidth() / 2, metrics.heightPixels - anchorRect.top - arrowH);
        }
    }

    /**
     * Each flag is true when the stored type equals that SongSort's type code; a stored value
     * matching none of them leaves every flag false and no sort button checked.
     */
    private void loadSortFlags() {
        int sortType = playlist.getSortType();
        sortByName = SongSort.NAME.getType() == sortType;
        sortByFileName = SongSort.FILE_NAME.getType() == sortType;
        sortByAlbum = SongSort.ALBUM.getType() == sortType;
        sortByArtist = SongSort.ARTIST.getType() == sortType;
        sortByDuration = SongSort.DURATION.getType() == sortType;
        sortByDateModified = SongSort.DATE_MODIFIED.getType() == sortType;
        sortByDateModifiedReal = SongSort.DATE_MODIFIED_REAL.getType() == sortType;
        sortManual = SongSort.MANUAL.getType() == sortType;
    }

    /**
     * Only a stored value of exactly 1 counts as ascending; 0 or any other value reads as not
     * ascending.
     */
    private void loadAscending() {
        ascending = playlist.getIsSortAsc() == 1;
    }

    /**
     * Every button is set explicitly, false included, so the checked state follows the stored sort
     * flags and not whatever the layout declares.
     */
    private void syncRadioButtons() {
        titleRadio.setChecked(sortByName);
        filenameRadio.setChecked(sortByFileName);
        albumRadio.setChecked(sortByAlbum);
        artistRadio.setChecked(sortByArtist);
        durationRadio.setChecked(sortByDuration);
        dateModifiedRadio.setChecked(sortByDateModified);
        dateModifiedRealRadio.setChecked(sortByDateModifiedReal);
        dragRadio.setChecked(sortManual);
    }
}
