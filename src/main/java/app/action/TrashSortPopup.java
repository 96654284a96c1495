/*
 * Shows a popup anchored to a view that lets the user pick how trashed songs are sorted, whether
 * the order is ascending, and a time filter. showSortMenu inflates the layout, places the popup
 * through initPopupPosition, then fills the buttons from SettingsStore and TimeFilterPrefs via
 * getOptions and initSortCheckList. Each click handler checks its own button, unchecks its
 * siblings by hand, saves the choice, posts a TRASH_SONG_SORT BusEvent and dismisses the popup.
 * The context is shared by every handler and must be an Activity until release clears it.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;

import app.prefs.SettingsStore;

import app.event.BusEvent;

import app.event.EventType;

import ads.MediaActions;

import app.settings.TimeFilterPrefs;

import org.greenrobot.eventbus.EventBus;

public class TrashSortPopup {
    /**
     * Used for settings, resources and inflation, and cast to Activity when reading display
     * metrics; release sets it to null, so showSortMenu must not run after release.
     */
    private Context context;

    private RadioButton albumOrderChk;
    private RadioButton sortTitleChk;
    private RadioButton sortFileNameChk;
    private RadioButton sortAlbumChk;
    private RadioButton sortArtistChk;
    private RadioButton sortDurationChk;
    private RadioButton sortTrashTimeChk;
    private boolean reserved = false;
    /**
     * Mirrors the stored ascending flag: loaded in showSortMenu and flipped by the ascending
     * checkbox handler, which then writes it back.
     */
    private boolean isAscending = false;
    /**
     * Holds the popup that is currently shown, so showSortMenu can dismiss it before building a
     * new one and release can close it.
     */
    private PopupWindow popupWindow;
    private boolean albumOrderSort = false;
    private boolean nameSort = false;
    private boolean fileNameSort = false;
    private boolean artistSort = false;
    private boolean albumSort = false;
    private boolean durationSort = false;
    private boolean trashTimeSort = false;
    private boolean dateSort = false;
    private RadioButton todayChk;
    private RadioButton twoDaysChk;
    private RadioButton sevenDaysChk;
    private RadioButton anyTimeChk;


    public TrashSortPopup(Context c) {
        this.context = c;
    }

    /**
     * Reads the stored trash sort once per flag and sets each flag true only when the value equals
     * its SongSort constant, so at most one flag ends up true; if the stored value matches none of
     * them, no sort button starts checked.
     */
    private void getOptions() {
        nameSort = SettingsStore.getTrashSongSort(context).equals(SongSort.NAME);
        fileNameSort = SettingsStore.getTrashSongSort(context).equals(SongSort.FILE_NAME);
        albumSort = SettingsStore.getTrashSongSort(context).equals(SongSort.ALBUM);
        artistSort = SettingsStore.getTrashSongSort(context).equals(SongSort.ARTIST);
        durationSort = SettingsStore.getTrashSongSort(context).equals(SongSort.DURATION);
        dateSort = SettingsStore.getTrashSongSort(context).equals(SongSort.DATE_MODIFIED);
        trashTimeSort = SettingsStore.getTrashSongSort(context).equals(SongSort.TIME_GO_TRASH);
    }

    /**
     * Builds the popup at wrap-content size and picks a side: below the anchor with the up arrow
     * when the space above is short, otherwise above it with the down arrow. The outside-touchable
     * flag with a transparent background lets a tap outside the popup close it.
     */
    private void initPopupPosition(View anchorView, View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowUp = contentView.findViewById(R.id.pw_song_arrow_up);
        ImageView arrowDown = contentView.findViewById(R.id.pw_song_arrow_down);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Screen-space bounds of the anchor, used both for the room test and for the vertical
        // offset.
        final Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        // Screen height is needed when the popup is placed from the bottom edge.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metric);
        // Room needed above the anchor, four times the one-item threshold; for example a 50 px
        // threshold gives 200 px.
        final int delta = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowSize = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // Offsets are measured from the end edge, which is the left side in a right-to-left
        // layout.
        int GRAVITY_END = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;
        // Show below the anchor when there is not enough room above it
        if (anchorRect.top < delta + anchorView.getHeight()) {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);
            // Placed from the top: with a 48 px anchor at top 100 and delta 200, 100 < 248, so y
            // is 148 minus the arrow size, putting the arrow tip just over the anchor's bottom; x
            // is half the anchor width from the end edge.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | GRAVITY_END,
                    anchorView.getWidth() / 2, anchorRect.bottom - arrowSize);
        } else {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
            // Placed from the bottom: the offset is the distance from the screen bottom to the
            // anchor top, less the arrow size, so the popup's lower edge sits just over the
            // anchor.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | GRAVITY_END,
                    anchorView.getWidth() / 2, metric.heightPixels - anchorRect.top - arrowSize);
        }
    }

    /**
     * Copies the flags into the radio buttons; albumOrderSort is not set by getOptions, so the
     * album-order button starts with whatever that field holds.
     */
    private void initSortCheckList() {
        albumOrderChk.setChecked(albumOrderSort);
        sortTitleChk.setChecked(nameSort);
        sortFileNameChk.setChecked(fileNameSort);
        sortAlbumChk.setChecked(albumSort);
        sortArtistChk.setChecked(artistSort);
        sortDurationChk.setChecked(durationSort);
        sortTrashTimeChk.setChecked(trashTimeSort);
    }

    private BaseFragment fragment = null;

    /**
     * Dismisses any shown popup and drops the context; after this the instance should not be used
     * to show the menu again.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        context = null;
    }

    /**
     * Dismissing the previous popup first keeps repeated taps from stacking windows. The popup is
     * shown before its buttons are wired, so their initial state is set while it is already on
     * screen.
     */
    public void showSortMenu(final View anchorView) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_trash_more_sort, null);
        initPopupPosition(anchorView, contentView);
        albumOrderChk = contentView.findViewById(R.id.rb_sort_order_of_album);
        sortTitleChk = contentView.findViewById(R.id.rb_sort_title);
        sortFileNameChk = contentView.findViewById(R.id.rb_sort_filename);
        sortAlbumChk = contentView.findViewById(R.id.rb_sort_album);
        sortArtistChk = contentView.findViewById(R.id.rb_sort_artists);
        sortDurationChk = contentView.findViewById(R.id.rb_sort_duration);
        sortTrashTimeChk = contentView.findViewById(R.id.rb_sort_time_go_trash);
        todayChk = contentView.findViewById(R.id.chk_filter_today);
        twoDaysChk = contentView.findViewById(R.id.chk_filter_2days);
        sevenDaysChk = contentView.findViewById(R.id.chk_filter_7days);
        anyTimeChk = contentView.findViewById(R.id.chk_filter_anytime);

        // Each filter button starts from its own stored flag in TimeFilterPrefs.
        todayChk.setChecked(TimeFilterPrefs.getInstance(context).isFilterToday());
        twoDaysChk.setChecked(TimeFilterPrefs.getInstance(context).isFilterTwoDays());
        sevenDaysChk.setChecked(TimeFilterPrefs.getInstance(context).isFilterSevenDays());
        anyTimeChk.setChecked(TimeFilterPrefs.getInstance(context).isFilterAnytime());
        // Each time-filter handler sets its own button and clears the other three, so exactly one
        // filter shows checked after a click.
        todayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayChk.setChecked(true);
                twoDaysChk.setChecked(false);
                sevenDaysChk.setChecked(false);
                anyTimeChk.setChecked(false);
                // The day count is saved before the event is posted, so a subscriber that reads
                // the prefs on TRASH_SONG_SORT sees the new filter.
                TimeFilterPrefs.getInstance(context).setFilterDays(1);
                // The time filter reuses the sort event, so the same subscriber reloads the list
                // for both kinds of change.
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        twoDaysChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayChk.setChecked(false);
                twoDaysChk.setChecked(true);
                sevenDaysChk.setChecked(false);
                anyTimeChk.setChecked(false);
                TimeFilterPrefs.getInstance(context).setFilterDays(2);

                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        sevenDaysChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayChk.setChecked(false);
                twoDaysChk.setChecked(false);
                sevenDaysChk.setChecked(true);
                anyTimeChk.setChecked(false);
                TimeFilterPrefs.getInstance(context).setFilterDays(7);

                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });

        anyTimeChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayChk.setChecked(false);
                twoDaysChk.setChecked(false);
                sevenDaysChk.setChecked(false);
                anyTimeChk.setChecked(true);
                // The any-time choice stores 9999 as its day count.
                TimeFilterPrefs.getInstance(context).setFilterDays(9999);

                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });

        // Checked means ascending, matching the value read from and written to settings.
        final CheckBox sortAscendingChk = contentView.findViewById(R.id.chk_ascending);
        // The checkbox is set from settings rather than kept between shows, because the content
        // view is inflated anew each time.
        isAscending = SettingsStore.isTrashSongSortAscending(context);
        sortAscendingChk.setChecked(isAscending);
        // Flags must be read before initSortCheckList copies them into the buttons.
        getOptions();
        initSortCheckList();
        // Each sort handler sets its own button and clears all the others, including album order,
        // then saves the matching SongSort before posting, so subscribers read the new value.
        sortTitleChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTitleChk.setChecked(true);
                sortFileNameChk.setChecked(false);
                sortAlbumChk.setChecked(false);
                sortArtistChk.setChecked(false);
                sortDurationChk.setChecked(false);
                sortTrashTimeChk.setChecked(false);
                albumOrderChk.setChecked(false);
                SettingsStore.setTrashSongSort(context, SongSort.NAME);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        sortFileNameChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTitleChk.setChecked(false);
                sortFileNameChk.setChecked(true);
                sortAlbumChk.setChecked(false);
                sortArtistChk.setChecked(false);
                sortDurationChk.setChecked(false);
                sortTrashTimeChk.setChecked(false);
                albumOrderChk.setChecked(false);
                SettingsStore.setTrashSongSort(context, SongSort.FILE_NAME);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        sortArtistChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTitleChk.setChecked(false);
                sortFileNameChk.setChecked(false);
                sortArtistChk.setChecked(true);
                sortAlbumChk.setChecked(false);
                sortDurationChk.setChecked(false);
                sortTrashTimeChk.setChecked(false);

                albumOrderChk.setChecked(false);
                SettingsStore.setTrashSongSort(context, SongSort.ARTIST);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        sortAlbumChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTitleChk.setChecked(false);
                sortFileNameChk.setChecked(false);
                sortAlbumChk.setChecked(true);
                sortArtistChk.setChecked(false);
                sortDurationChk.setChecked(false);
                sortTrashTimeChk.setChecked(false);

                albumOrderChk.setChecked(false);
                SettingsStore.setTrashSongSort(context, SongSort.ALBUM);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        sortDurationChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTitleChk.setChecked(false);
                sortFileNameChk.setChecked(false);
                sortAlbumChk.setChecked(false);
                sortArtistChk.setChecked(false);
                sortDurationChk.setChecked(true);
                sortTrashTimeChk.setChecked(false);

                albumOrderChk.setChecked(false);
                SettingsStore.setTrashSongSort(context, SongSort.DURATION);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
        // Selects sorting by the time a song went to trash, stored as TIME_GO_TRASH.
        sortTrashTimeChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTitleChk.setChecked(false);
                sortFileNameChk.setChecked(false);
                sortAlbumChk.setChecked(false);
                sortArtistChk.setChecked(false);
                sortDurationChk.setChecked(false);
                sortTrashTimeChk.setChecked(true);
                albumOrderChk.setChecked(false);
                SettingsStore.setTrashSongSort(context, SongSort.TIME_GO_TRASH);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });

        // The click has already toggled the checkbox; flipping the field and setting the box from
        // it keeps both in step even if they had drifted apart.
        sortAscendingChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAscending = !isAscending;
                sortAscendingChk.setChecked(isAscending);
                // Saved before the event is posted so subscribers read the new direction.
                saveAscending(isAscending);
                BusEvent busEvent = new BusEvent(EventType.TRASH_SONG_SORT);
                EventBus.getDefault().post(busEvent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Writes the ascending flag to SettingsStore, which showSortMenu reads back the next time the
     * popup opens.
     */
    private void saveAscending(boolean value) {
        SettingsStore.setTrashSongSortAscending(context, value);
    }

}
