/*
 * Shows a folder listing in a RecyclerView in which each FileInfo entry becomes either a song row,
 * when it carries a Song, or a file or folder row otherwise. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the position to the
 * holder, which reads the shared files list itself. Selection lives in each FileInfo's
 * isCheckBoxSelected flag plus the running selectedCount, which selectAll, clearSelection and the
 * song checkboxes all update and report through actionListener. Folder pins are stored through
 * SettingsStore, and each change is announced on the EventBus.
 */
package com.media.music.ui.folder.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.io.File;
import java.util.List;

import app.event.BusEvent;
import app.event.EventType;

import songlist.SongItemListener;

import app.playback.MusicPlayer;

import app.music.lazyui.RowViewHolder;

import app.prefs.SettingsStore;

import app.storage.FileOperations;

import ads.MediaActions;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import callbacks.FileCallback;

public class FileMemoryAdapter extends RecyclerView.Adapter<RowViewHolder> {
    /**
     * getItemCount reads this list's size directly, so it must be set before the adapter is
     * attached; clearSelection and selectAll tolerate null.
     */
    private List<FileInfo> files;
    private Context context;
    private FileCallback itemListener;
    /**
     * When true, song rows show the file name on their second line instead of the artist.
     */
    public boolean showFileName = false;
    private SongItemListener actionListener;
    /**
     * In selection mode, song rows show a checkbox in place of the more button.
     */
    private boolean isSelectionMode;
    /**
     * Running count of checked song rows, raised and lowered by checkbox changes, reset by
     * clearSelection and recomputed by selectAll.
     */
    private int selectedCount = 0;
    private static final int VIEW_FILE = 0;
    private static final int VIEW_SONG = 1;

    public FileMemoryAdapter(Context context, List<FileInfo> files, FileCallback itemListener, SongItemListener actionListener) {
        this.context = context;
        this.files = files;
        this.actionListener = actionListener;
        this.itemListener = itemListener;
    }
    /**
     * Unchecks every entry, resets the count to 0, reports 0 to the listener and redraws every row
     * so the checkboxes drop their ticks.
     */
    public void clearSelection() {
        if (files != null) {
            for (FileInfo file : files) {
                file.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if(actionListener != null){
            actionListener.onItemCountChanged(selectedCount);
        }
        notifyDataSetChanged();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_SONG falls back to the file or folder row. attachToRoot is
        // false because RecyclerView adds the row to its parent itself.
        if (viewType == VIEW_SONG) {
            return new SongViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_song, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_media_list, parent, false));
        }
    }
    @Override
    public int getItemCount() {
        return files.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The row kind depends only on whether a Song is attached; a SongViewHolder can therefore
        // rely on song being non-null.
        if (files.get(position).song != null) {
            return VIEW_SONG;
        } else {
            return VIEW_FILE;
        }
    }
    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }
    /**
     * Swaps the list reference and redraws everything; selection flags travel with the FileInfo
     * objects in the new list.
     */
    public void setFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }
    /**
     * Turning selection off clears every flag and reports a count of 0 before the redraw; turning
     * it on keeps any flags already set.
     */
    public void setSelectionMode(boolean enabled) {
        this.isSelectionMode = enabled;
        if (!enabled) {
            clearSelection();
        }
        notifyDataSetChanged();
    }
    /**
     * Rebuilds the count from scratch rather than adding to it. With 5 entries of which 2 are
     * folders, 3 entries get checked and the listener receives 3.
     */
    public void selectAll() {
        if (files != null) {
            int count = 0;
            for (FileInfo file : files) {
                // An entry counts as a directory if either its flag says so or the path is a
                // directory on disk, so folders with a false flag are still skipped.
                if(file.isDirectory || new File(file.getPath()).isDirectory()) {
                    continue; // Skip directories
                }
                file.isCheckBoxSelected = true;
                count++;
            }
            selectedCount = count;
            if (actionListener != null) {
                actionListener.onItemCountChanged(selectedCount);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Row for an entry without a song: shows the name, an icon, the optional modified time, a pin
     * toggle, and forwards taps to itemListener.
     */
    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.item_more_pin)
        ImageView morePin;
        @BindView(R.id.item_more_option)
        ImageView moreOption;
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_name_folder)
        TextView title;
        @BindView(R.id.item_create_time)
        TextView timeCreate;
        @BindView(R.id.item_size)
        TextView itemSizeCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Forwards the tapped view, entry and bound position; nothing happens without an
         * itemListener.
         */
        private void onMoreClicked(FileInfo fileInfo, int position, View view) {
            if (itemListener != null) {
                itemListener.onMoreClicked(view, fileInfo, position);
            }
        }
        /**
         * isPinned is the state read from settings at tap time. The icon is flipped straight away,
         * and the event posted on the bus lets other screens react to the change.
         */
        private void onPinClicked(boolean isPinned, FileInfo fileInfo, View view) {
            if (isPinned) {
                SettingsStore.removeFolderPin(context, fileInfo.getPath());
                morePin.setImageResource(R.drawable.ic_unpinned);
            }
            else {
                SettingsStore.saveFolderPin(context, fileInfo.getPath(), fileInfo.getName());
                morePin.setImageResource(R.drawable.ic_pinned);
            }
            // The event carries only its type, not the path, so receivers learn that some pin
            // changed but not which one.
            EventType eventType = EventType.FOLDER_PIN_CHANGED;
            EventBus.getDefault().post(new BusEvent(eventType));
        }

        private void onItemClicked(FileInfo fileInfo, int position, View view) {
            if (itemListener != null) {
                itemListener.onItemClicked(view, fileInfo, position);
            }
        }

        /**
         * Blanks the texts; the two optional views may be null when the inflated layout lacks
         * them.
         */
        @Override
        protected void onPositionBound() {
            title.setText("");
            if (timeCreate != null) {
                timeCreate.setText("");
            }
            if (itemSizeCount != null) {
                itemSizeCount.setText("");
            }
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final FileInfo currentFile = files.get(position);
            String path = currentFile.getPath();
            title.setText(currentFile.getName());
            // With no path, only the name is set, and the method returns before the icon, time,
            // pin and click handling.
            if (path == null) {
                return;
            }
            // Icon
            if (!currentFile.isDirectory && !new File(currentFile.getPath()).isDirectory()) {
                // Day la 1 file
                if (FileOperations.isAudioFile(path)) {
                    // Only audio files get the music icon; other files get no new image here.
                    Glide.with(context)
                            .load(R.drawable.ic_music_default)
                            .into(thumbnail);
                }
            } else {
                // Entries that are directories by flag or on disk get the folder icon.
                Glide.with(context)
                        .load(R.drawable.ic_folder_yel)
                        .into(thumbnail);
            }
            // Time
            if (timeCreate != null) {
                // The modified time is formatted with the pattern that getDateTimePattern returns
                // for this context.
                String lastModified = FileOperations.formatLastModified(
                        path,
                        FileOperations.getDateTimePattern(context)
                );
                timeCreate.setText(lastModified);
            }
            // More
            moreOption.setOnClickListener(v -> onMoreClicked(currentFile, position, v));
            // Pin
            boolean isPinned = SettingsStore
                    .isFolderPinned(context, currentFile.getPath());
            // The pin icon reflects the stored pin state at bind time.
            if (isPinned) {
                morePin.setImageResource(R.drawable.ic_pinned);
            } else {
                morePin.setImageResource(R.drawable.ic_unpinned);
            }
            // The stored state is read again at tap time rather than reusing isPinned, so repeated
            // taps keep toggling after onPinClicked flips the icon without a rebind.
            morePin.setOnClickListener(v ->
                    onPinClicked(SettingsStore.isFolderPinned(context, currentFile.getPath()), currentFile, v));
            // Item
            itemView.setOnClickListener(v -> onItemClicked(currentFile, position, v));
        }
    }


    /**
     * Row for an entry carrying a Song: shows its cover, title, artist or file name, duration, and
     * a playing indicator; in selection mode it also shows a checkbox tied to the entry's flag.
     */
    public class SongViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The wave icon is tinted with the color resolved from the theme's home_accent_color
            // attribute.
            ivWave.setColorFilter(ContextCompat.getColor(context,
                    MediaActions.getContextAttrResId(context, R.attr.home_accent_color)));
            if (actionListener == null) {
                // With no actionListener the more button's clicks would do nothing, so it is
                // collapsed to zero width.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        /**
         * The view is tagged with -1L before the listener receives it, and only when a listener
         * exists.
         */
        private void onMoreClicked(Song song, int position, View view) {
            if (actionListener != null) {
                view.setTag(-1L);
                actionListener.onMoreClicked(view, song, position);
            }
        }

        private void onItemClicked(Song song, int position, View view) {
            if (actionListener != null) {
                // The listener receives the song and position only; the clicked view is not passed
                // on.
                actionListener.onItemClicked(song, position);
            }
        }

        @Override
        protected void onPositionBound() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Non-null because this holder is created only for VIEW_SONG positions, where song is
            // set.
            final Song song = files.get(position).song;
            final FileInfo fileInfo = files.get(position);

            song.getData();


            // Khoảng trống
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            // Songs flagged by getCphoto take their cover from a path built from the cursor id, id
            // and photo name; the others load the cover from the song's data path along with its
            // modified date.
            if (song.getCphoto()) {
                String imagePath =
                        MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName());
                MediaActions.loadFileImageDefault(context, imagePath, ivItemSongAvatar);
            }
            else {
                MediaActions.loadSongCover(context, song.getData(), ivItemSongAvatar,song.getDateModified());
            }


            tvItemSongTitle.setText(song.getTitle());
            if (showFileName) {
                tvItemSongArtist.setText(song.getNameFile());
            } else {
                tvItemSongArtist.setText(song.getArtistName());
            }
            // The formatted duration is passed through String.valueOf before it is set as text.
            tvItemSongDuration.setText(String.valueOf(MediaActions.formatDuration(song.getDuration())));

            // The indicator shows only on the row whose data path equals that of the player's
            // current song; the fragment's full redraws keep it moving as playback changes.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                // When seeking is enabled, Glide plays the animated raw resource; otherwise a
                // static drawable is shown.
                if (MusicPlayer.isSeekEnabled()) {
                    Glide.with(context)
                            .load(R.raw.playing_icon)
                            .into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.music2);
                }
            } else {
                ivWave.setVisibility(View.GONE);
            }
            ibItemSongMore.setOnClickListener(v -> onMoreClicked(song, position, v));
            itemView.setOnClickListener(v -> onItemClicked(song, position, v));
            if (isSelectionMode) {
                ibItemSongMore.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
                // The old listener is detached first: this row may be recycled from another entry,
                // and setChecked would otherwise fire that entry's listener and change the count.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(fileInfo.isCheckBoxSelected);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Ignores callbacks that do not change the flag, so the count only moves
                        // on a real toggle.
                        if (fileInfo.isCheckBoxSelected == isChecked) {
                            return;
                        }
                        fileInfo.isCheckBoxSelected = isChecked;
                        if (isChecked) {
                            // If 2 rows are checked and a third is ticked, the count becomes 3 and
                            // 3 is reported; unticking one reports 2.
                            selectedCount++;
                            if (actionListener != null) {
                                actionListener.onItemCountChanged(selectedCount);
                            }
                        } else {
                            selectedCount--;
                            if (actionListener != null) {
                                actionListener.onItemCountChanged(selectedCount);
                            }
                        }
                    }
                });
            } else {
                // Outside selection mode the more button comes back and the checkbox is hidden.
                ibItemSongMore.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            }
        }
    }
}
