/*
 * Builds and shows anchored popup menus of per-song actions: a full song menu, a short play-queue
 * menu, and a static file-properties dialog. Each show method first dismisses any previous popup
 * and inflates its layout. It then calls showAnchored to place the popup above or below the tapped
 * view, and finally themes every row and wires its click. Every click listener begins by
 * dismissing the current popup, then hands the work to MusicPlayer, MediaActions, an activity or a
 * dialog. The anchor view's Long tag decides which playlist-specific rows appear. After release
 * clears the context, the instance cannot show menus again.
 */
package app.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.editor.EditorUtils;
import com.media.music.ui.editor.RingtoneEditActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.media.music.ui.tageditor.DialogEditTagSong;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.utility.UtilsLib;

import app.core.DataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.playback.MusicPlayer;

import app.theme.ThemeColor;
import app.theme.ThemeManager;

import ads.MediaActions;

import app.storage.FileOperations;

import com.afollestad.materialdialogs.MaterialDialog;

public class SongPopupMenu {
    /**
     * Must be an Activity, because showAnchored casts it to read display metrics. Every listener
     * reads it at click time, so it must not be cleared while a popup is open.
     */
    private Context context;
    /**
     * Used only by editSongTag to show the tag dialog fragment. release clears it only when a
     * popup was created.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds the popup currently on screen and is replaced on each show call. Listeners dismiss
     * whatever this field holds at click time.
     */
    private PopupWindow popupWindow;
    private String label = "";
    /**
     * Set from outside. The multi-choice row acts only when this holds a PlaylistDetailsFragment
     * at click time.
     */
    public Fragment fragment = null;

    private WriteSettingsHelper songHelper;

    /**
     * Only stores references. Nothing is inflated or shown until a show method is called.
     */
    public SongPopupMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.songHelper = new WriteSettingsHelper(this.context);
        this.fragmentManager=fragmentManager;
    }


    /**
     * Places the popup without measuring it. Its height is estimated as rows × 41 dp, and it goes
     * above the anchor when there is room, otherwise below. For example, with popupHeight 123 px,
     * anchor height 48 and anchor top 600: since 600 ≥ 48 + 123, it goes above. pad_popup_visible
     * adds a left/right horizontal gravity to the placement.
     */
    private void showAnchored(View anchor, View contentView, int rows, boolean pad_popup_visible) {
        // Uses WRAP_CONTENT size, so the real height is unknown here. That is why the row-based
        // estimate drives the placement below.
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        MediaActions.setPopupTouchModal(popupWindow, false);
        popupWindow.setFocusable(true);
        // A background drawable is set so outside touches can dismiss the popup. Making it
        // transparent leaves the layout's own row backgrounds and arrows as the only visible
        // drawing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only one of these arrows is left visible per branch, the one that points back at the
        // anchor.
        ImageView arrowUp = contentView.findViewById(R.id.pw_song_arrow_up);
        ImageView arrowDown = contentView.findViewById(R.id.pw_song_arrow_down);

        int[] location = new int[2];
        // Gives screen coordinates, so anchorRect can be compared directly with the display height
        // and used as an absolute y for showAtLocation.
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());


        // The cast fails if context is not an Activity. The metrics give the screen height used
        // for the room-below check.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 41 dp is the assumed height of one row. The song menu passes 13 rows (533 dp) and the
        // queue menu passes 3 (123 dp).
        int popupHeight = UtilsLib.convertDPtoPixel(context, rows * 41);
        int yOffset = UtilsLib.convertDPtoPixel(context, 10);
        // The space above the anchor, which is its top edge in screen coordinates.
        int missingDistance = anchorRect.top;

        int gravity;
        // The side gravity mirrors for right-to-left layouts. It only applies when
        // pad_popup_visible is true.
        if (MediaActions.isRtlLayout(context)) {
            gravity = Gravity.LEFT;
        } else {
            gravity = Gravity.RIGHT;
        }

        // Không đủ chỗ phía trên anchor thì hiện popup bên dưới
        if (anchorRect.top < anchor.getHeight() + popupHeight) {
            // The popup sits below the anchor, so the up arrow points at it.
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);
            int distanceToBottom = displayMetrics.heightPixels - anchorRect.bottom;
            // The popup starts halfway down the anchor, so it needs its height minus half the
            // anchor's height below the anchor's bottom. For example, with 123 px and anchor
            // height 48, it needs 99 px. If less room is left, the arrow is hidden but the popup
            // still shows below.
            int missing_height = popupHeight - anchor.getHeight() / 2;
            if (distanceToBottom < missing_height) {
                arrowUp.setVisibility(View.GONE);
            }
            // In both cases x is half the anchor width, measured from the chosen side when a side
            // gravity is added.
            if (pad_popup_visible)
                popupWindow.showAtLocation(anchor, Gravity.TOP | gravity,
                        anchor.getWidth() / 2,
                        anchorRect.bottom + yOffset - anchor.getHeight() / 2);
            else {
                // y is the anchor's bottom plus yOffset minus half the anchor height. For example,
                // bottom 200, offset 10 and height 48 give y = 186.
                popupWindow.showAtLocation(anchor, Gravity.TOP, anchor.getWidth() / 2,
                        anchorRect.bottom + yOffset - anchor.getHeight() / 2);
            }
        } else {

            // The popup sits above the anchor, so the down arrow points at it.
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
            if (pad_popup_visible) {
                // y puts the popup's estimated bottom yOffset above the anchor's vertical centre.
                // For example, top 600, offset 10, height 123 and anchor 48 give y = 600 − 10 −
                // 123 + 24 = 491.
                popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth() / 2,
                        missingDistance - yOffset - popupHeight + anchor.getHeight() / 2);
            } else {
                popupWindow.showAtLocation(anchor, Gravity.TOP, anchor.getWidth() / 2,
                        missingDistance - yOffset - popupHeight + anchor.getHeight() / 2);
            }
        }
    }

    /**
     * Static, so it needs no menu instance. It fills the properties layout from the song's fields
     * and from the file at song.data, then shows it in a dialog. song must be non-null.
     */
    public static void showProperties(Context context, Song song) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_properties_song, null);

        TextView tvSongName = dialogView.findViewById(R.id.tv_song_name);
        TextView tvAlbumName = dialogView.findViewById(R.id.tv_album_name);
        TextView tvArtistName = dialogView.findViewById(R.id.tv_artist_name);
        TextView tvLocation = dialogView.findViewById(R.id.tv_location);
        TextView tvFileSize = dialogView.findViewById(R.id.tv_file_size);
        TextView tvFileType = dialogView.findViewById(R.id.tv_file_type);
        TextView tvFileModified = dialogView.findViewById(R.id.tv_file_modified);
        TextView tvFileDate = dialogView.findViewById(R.id.tv_file_date_added);

        tvSongName.setText(song.title);
        tvAlbumName.setText(song.albumName);
        tvArtistName.setText(song.artistName);
        tvLocation.setText(song.data);

        // The size comes from the file on disk, not from stored metadata. File.length() returns 0
        // when the path does not exist.
        tvFileSize.setText(FileOperations.formatFileSize(new File(song.data).length()));
        tvFileType.setText(FileOperations.getMimeType(song.data));
        // The modified time is read from the file path. The date added is derived from the song
        // itself. Both use the same context-based date/time pattern.
        tvFileModified.setText(FileOperations.formatLastModified(song.data, FileOperations.getDateTimePattern(context)));
        tvFileDate.setText(FileOperations.formatDateAdded(context, song, FileOperations.getDateTimePattern(context)));

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        // The second customView argument true wraps the layout in a scroll view, so long paths and
        // titles stay reachable.
        dialogBuilder.title(R.string.tt_file_properties)
                .customView(dialogView, true)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Dismisses the popup and drops references held by this menu. fragmentManager and fragment are
     * cleared only if a popup was ever created, but context is always cleared. After this, any
     * show call or pending listener would have no context.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            fragmentManager = null;
            fragment = null;
        }
        context = null;
    }

    /**
     * The anchor v must carry a Long tag, because it is cast at every check below. Tag > 0 is a
     * playlist id: the row becomes remove, multi-choice shows, rename hides, and delete and
     * hide-folder show. Tag -789 gives remove with rename shown and delete/hide-folder hidden. Tag
     * -1 gives add-to-playlist with rename shown and delete/hide-folder hidden. Tag 0 shows add,
     * rename, delete and hide-folder.
     */
    public void showSongMenu(View v, Song song, int position, ArrayList<Song> songs) {
        // Closes a menu still open from an earlier tap. showAnchored then overwrites the field, so
        // at most one popup stays open.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.popup_more_song, null);
        // The popup is shown before its rows are wired. This is fine because the listeners are
        // attached to the same inflated view that is already on screen.
        showAnchored(v, popupView, 13, true);

        // Falls back to the default theme when the current theme is not a ThemeColor. Its
        // leftColor resource becomes the background of the container and of every row.
        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        ThemeColor color;
        if (currentTheme instanceof ThemeColor) {
            color = (ThemeColor) currentTheme;
        } else {
            color = ThemeManager.defaultThemeColor();
        }
        popupView.findViewById(R.id.container).setBackgroundResource(
                color.leftColor);

        TextView tvEditHint = popupView.findViewById(R.id.tv_edit_tag_hint);
        tvEditHint.setText(context.getString(R.string.song_name) + " " + context.getString(R.string.artist) + " ...");

        LinearLayout btnPlay = popupView.findViewById(R.id.pw_song_play);
        btnPlay.setBackgroundResource(
                color.leftColor);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Plays the whole list that was passed in, starting at the tapped position, not
                // just this song.
                MusicPlayer.playFromQueue(context,
                        songs, position, true);
            }
        });

        LinearLayout btnPlayNext = popupView.findViewById(R.id.pw_song_play_next);
        btnPlayNext.setBackgroundResource(
                color.leftColor);
        btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Song currentSong = MusicPlayer.getCurrentSong();
                // Songs are matched by cursorId. The playing song itself cannot be queued next, so
                // the user gets a toast instead. Any other song is wrapped in a one-element list.
                if (currentSong.cursorId != song.cursorId) {
                    List<Song> songList = new ArrayList<Song>();
                    songList.add(song);
                    MusicPlayer.addToPlayingQueue(songList);
                } else {
                    MediaActions.showToastRes(
                            context, R.string.msg_cannot_playnext_playing_song,"cant_playnext");
                }
            }
        });

        LinearLayout btnAddToQueue = popupView.findViewById(R.id.pw_add_song_to_queue);
        btnAddToQueue.setBackgroundResource(
                color.leftColor);
        btnAddToQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Song currentSong = MusicPlayer.getCurrentSong();
                // Uses the same same-cursorId rule as play-next, but appends through
                // addSongsToQueue instead.
                if (currentSong.cursorId != song.cursorId) {
                    List<Song> songList = new ArrayList<Song>();
                    songList.add(song);
                    MusicPlayer.addSongsToQueue(songList);
                } else {
                    MediaActions.showToastRes(
                            context, R.string.msg_cannot_enqueue_the_playing_song,"cant_enq");
                }
            }
        });

        LinearLayout btnMakeRingtone = popupView.findViewById(R.id.pw_make_ringtone);
        btnMakeRingtone.setBackgroundResource(
                color.leftColor);
        btnMakeRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Only files that EditorUtils accepts are opened. The song path becomes the intent
                // data, and setClassName targets the ringtone editor inside this package.
                if (EditorUtils.isEditableFile(song.data)) {
                    Intent mIntent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                    mIntent.setClassName(context.getPackageName(), RingtoneEditActivity.class.getName());
                    // From MainActivity it starts for result with request code 1234, so
                    // MainActivity can receive the result. Any other context just starts the
                    // editor.
                    if (context instanceof MainActivity)
                        ((MainActivity) context).startActivityForResult(mIntent, 1234);
                    else
                        context.startActivity(mIntent);
                } else {
                    MediaActions
                            .showToastRes(context,
                                            R.string.msg_not_support_edit_audio_file,"not_supedit");
                }
            }
        });

        LinearLayout btnSetAsRingtone = popupView.findViewById(R.id.pw_set_as_ringtone);
        btnSetAsRingtone.setBackgroundResource(
                color.leftColor);
        btnSetAsRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Without the write-settings permission, a guide dialog is shown whose OK button
                // requests the permission. The method then returns, so the user must tap the
                // action again after granting it.
                if (!MediaActions.canWriteSettings(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.guide_set_ringtone)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MediaActions.requestWriteSettings(context);
                                }
                            })
                            .setNegativeButton(R.string.msg_cancel, null);
                    Dialog dialog = builder.create();
                    // Touches outside are ignored, so only a button can close the guide.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }
                MediaActions.setAsRingtone(context, song);
            }
        });

        LinearLayout btnShare = popupView.findViewById(R.id.pw_share_song);
        btnShare.setBackgroundResource(
                color.leftColor);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MediaActions.shareSong(context, song);
            }
        });

        LinearLayout btnSmartShare = popupView.findViewById(R.id.pw_smart_share_song);
        btnSmartShare.setBackgroundResource(
                color.leftColor);

        LinearLayout pwSongAddPlaylist = popupView.findViewById(R.id.pw_song_add_playlist);
        pwSongAddPlaylist.setBackgroundResource(
                color.leftColor);

        // A positive tag is taken as a playlist id.
        if ((Long) v.getTag() > 0) { // Trong Playlist
            LinearLayout pwMultiChoice = popupView.findViewById(R.id.pw_multichoice);
            pwMultiChoice.setBackgroundResource(
                    color.leftColor);
            // The multi-choice row and its divider appear only for playlist tags. Other tags leave
            // them as the layout defines.
            pwMultiChoice.setVisibility(View.VISIBLE);

            View line = popupView.findViewById(R.id.line_multichoice);
            line.setVisibility(View.VISIBLE); // Hiện đường kẻ

            pwMultiChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The field is read when clicked, so a fragment assigned after the menu opened
                    // is still used.
                    Fragment fragment_ = fragment;
                    if (fragment_ != null && fragment_ instanceof PlaylistDetailsFragment) {
                        ((PlaylistDetailsFragment) fragment_).btnMultiChoiceClicked();
                    }
                }
            });

            TextView tvTitle = popupView.findViewById(R.id.tv_song_add_playlist);
            ImageButton imageView = popupView.findViewById(R.id.ib_add_song_to_playlist);
            TextView tvRemoveHint = popupView.findViewById(R.id.tv_remove_hint);
            tvRemoveHint.setVisibility(View.VISIBLE);
            // The add row is relabelled and re-iconed as a remove action. The remove hint is shown
            // with it.
            tvTitle.setText(R.string.mi_remove_from_playlist);
            imageView.setImageResource(R.drawable.ic_more_sub);

            // The parameter is named view so that v inside still refers to the anchor. The
            // anchor's tag supplies the playlist id.
            pwSongAddPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    MusicPlayer.removeSongFromPlaylist(song, (Long) v.getTag());
                }
            });
        } else if ((Long) v.getTag() == -789L) { // Playlist đặc biệt
            TextView tvTitle = popupView.findViewById(R.id.tv_song_add_playlist);
            TextView tvRemoveHint = popupView.findViewById(R.id.tv_remove_hint);
            tvRemoveHint.setVisibility(View.VISIBLE);

            ImageButton imageView = popupView.findViewById(R.id.ib_add_song_to_playlist);
            tvTitle.setText(R.string.mi_remove_from_playlist);
            imageView.setImageResource(R.drawable.ic_more_sub);

            pwSongAddPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    MusicPlayer.removeSongFromPlaylist(song, (Long) v.getTag());
                }
            });
        } else { // Bình thường
            // Here the parameter v shadows the anchor, which is fine because the tag is not
            // needed.
            pwSongAddPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(context, SongToPlaylistActivity.class);
                    // The picker receives the song id under "SONG_ID". It only opens if the DAO
                    // still finds that song.
                    intent.putExtra("SONG_ID", song.getId());
                    if (DataManager.getInstance().getDaoHelper().getSong(song.getId()) != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }

        LinearLayout pwGoto = popupView.findViewById(R.id.pw_go_to);
        pwGoto.setBackgroundResource(
                color.leftColor);
        pwGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MediaActions.showGoToOptions(context, song);
            }
        });

        LinearLayout pwAddSongToFav = popupView.findViewById(R.id.pw_song_add_favorite);
        pwAddSongToFav.setBackgroundResource(
                color.leftColor);
        pwAddSongToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.addSongToFavorites(song);
            }
        });

        LinearLayout pwSongChangeCover = popupView.findViewById(R.id.pw_song_changecover);
        pwSongChangeCover.setBackgroundResource(
                color.leftColor);
        pwSongChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Songs with id -1 have no stored record to edit. Otherwise the same DAO existence
                // check guards the cover editor.
                if (song != null && song.getId() != (-1)) {
                    Intent intent = new Intent(context, EditCoverActivity.class);
                    intent.putExtra("LONG_SONG_ID_KEY", song.getId());
                    if (DataManager.getInstance().getDaoHelper().getSong(song.getId()) != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });

        LinearLayout pwSongRename = popupView.findViewById(R.id.pw_song_rename);
        pwSongRename.setBackgroundResource(
                color.leftColor);
        pwSongRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // isSeekEnabled stands in for "something is loaded and playing". Renaming is
                // refused only when that song is the current one by cursorId.
                boolean isPlaying = MusicPlayer.isSeekEnabled();
                if (isPlaying) {
                    Song playingSong = MusicPlayer.getCurrentSong();
                    if (playingSong.cursorId == song.cursorId) {
                        MediaActions.showToastRes(
                                context, R.string.msg_song_playing_song_rename,"song2_rename");
                    } else {
                        MusicPlayer.showRenameDialog(context, song);
                    }
                } else {
                    MusicPlayer.showRenameDialog(context, song);
                }
            }
        });

        // Renaming is hidden, with its divider, inside real playlists.
        if ((Long) v.getTag() > 0) {
            pwSongRename.setVisibility(View.GONE);
            View line_rename = popupView.findViewById(R.id.line_rename);
            line_rename.setVisibility(View.GONE);
        }

        LinearLayout pwSongDelete = popupView.findViewById(R.id.pw_song_delete);
        View spDeleteSong = popupView.findViewById(R.id.spDeleteSong);
        pwSongDelete.setBackgroundResource(
                color.leftColor);
        // Any negative tag, including -789, hides delete. Otherwise the song goes to trash
        // confirmation as a one-element list.
        if ((Long) v.getTag() < 0) {
            pwSongDelete.setVisibility(View.GONE);
            spDeleteSong.setVisibility(View.GONE);
        } else {
            pwSongDelete.setVisibility(View.VISIBLE);
            spDeleteSong.setVisibility(View.VISIBLE);
            pwSongDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View target) {
                    popupWindow.dismiss();
                    List<Song> songs_delete = new ArrayList<>();
                    if (song != null) {
                        songs_delete.add(song);
                        MediaActions.confirmDeleteFromTrash(context, songs_delete);
                    }
                }
            });
        }

        LinearLayout pwHideFolder = popupView.findViewById(R.id.ll_blacklist_folder);
        View lineHideFolder = popupView.findViewById(R.id.line_blacklist_folder);
        pwHideFolder.setBackgroundResource(
                color.leftColor);
        // Follows the same negative-tag rule as delete for hiding the song's folder.
        if ((Long) v.getTag() < 0) {
            pwHideFolder.setVisibility(View.GONE);
            lineHideFolder.setVisibility(View.GONE);
        } else {
            pwHideFolder.setVisibility(View.VISIBLE);
            lineHideFolder.setVisibility(View.VISIBLE);
            pwHideFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    MediaActions.hideFolderOfSongDialog(context, song);
                }
            });
        }

        LinearLayout pwEditTag = popupView.findViewById(R.id.pw_edit_tag);
        View spEditTag = popupView.findViewById(R.id.spEditTag);
        // The edit-tag row is forced visible for every tag value.
        pwEditTag.setVisibility(View.VISIBLE);
        spEditTag.setVisibility(View.VISIBLE);
        pwEditTag.setBackgroundResource(
                color.leftColor);
        pwEditTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Any exception while opening the tag dialog is caught and ignored, so the action
                // then does nothing.
                try {
                    editSongTag(song);
                } catch (Exception e) {
                }
            }
        });

        LinearLayout btnProperties = popupView.findViewById(R.id.pw_song_properties);
        btnProperties.setBackgroundResource(
                color.leftColor);
        btnProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showProperties(context, song);
            }
        });

        // The header shows the song title. It keeps the layout's default text when song is null.
        TextView tvProperties = popupView.findViewById(R.id.tv_properties);
        if (song != null) {
            tvProperties.setText(song.getTitle());
        }
    }

    /**
     * A three-row menu for an entry in the play queue. It passes false, so no side gravity is
     * used. Unlike showSongMenu, it never reads the anchor's tag.
     */
    public void showPlayQueueMenu(View v, Song song, int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.popup_more_onpq, null);
        showAnchored(v, popupView, 3, false);

        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        ThemeColor color;
        if (currentTheme instanceof ThemeColor) {
            color = (ThemeColor) currentTheme;
        } else {
            color = ThemeManager.defaultThemeColor();
        }

        // Set background
        popupView.findViewById(R.id.container).setBackgroundResource(
                color.leftColor);

        LinearLayout btnRemove = popupView.findViewById(R.id.pw_rm_song_f_queue);
        btnRemove.setBackgroundResource(
                color.leftColor);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Removes this song from the playing queue, not from a playlist.
                MusicPlayer.removeSongFromQueue(song);
            }
        });

        LinearLayout btnShare = popupView.findViewById(R.id.pw_share_song);
        btnShare.setBackgroundResource(
                color.leftColor);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MediaActions.shareSong(context, song);
            }
        });

        LinearLayout btnProperties = popupView.findViewById(R.id.pw_song_properties);
        btnProperties.setBackgroundResource(
                color.leftColor);
        btnProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showProperties(context, song);
            }
        });

        TextView tvProperties = popupView.findViewById(R.id.tv_properties);
        if (song != null) {
            tvProperties.setText(song.getTitle());
        }
    }

    /**
     * Opens the tag editor only for a song with a non-empty file path. Otherwise it does nothing.
     * The dialog is shown through fragmentManager under the tag "EditSongTag", so fragmentManager
     * must still be set.
     */
    public void editSongTag(Song song) {
        if (song != null && song.data != null && !song.data.isEmpty()) {
            DialogEditTagSong dialog = DialogEditTagSong.newInstance(song);
            dialog.show(this.fragmentManager, "EditSongTag");
        }
    }
}
