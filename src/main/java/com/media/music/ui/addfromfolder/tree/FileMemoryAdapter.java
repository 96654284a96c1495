/*
 * Feeds a RecyclerView with a list of FileInfo entries. Entries that carry a Song become
 * selectable song rows, and all other entries become folder or file rows. Song rows play their
 * song on tap, show a playing indicator and keep a checkbox state in FileInfo.isCheckBoxSelected.
 * A running selectedCount is pushed to the selection listener. Folder and file rows pass taps to
 * the FileCallback. selectAll and clearSelection set the checkbox flags across the whole list and
 * then redraw every row. Row views are bound from the current list reference, so setFileList
 * replaces what every later bind reads.
 */
package com.media.music.ui.addfromfolder.tree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import ads.MediaActions;
import app.music.lazyui.RowViewHolder;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.storage.FileOperations;

import callbacks.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import songlist.SongItemListener;

import com.bumptech.glide.Glide;

public class FileMemoryAdapter extends RecyclerView.Adapter<RowViewHolder> {
    /**
     * The list reference is shared with whoever passed it in; bind methods index it directly, so
     * it must not be null while the adapter is attached.
     */
    private List<FileInfo> fileList;
    private Context context;
    private FileCallback itemClickListener;
    /**
     * Song most recently started from a row tap; any row whose data path matches it shows the wave
     * and pause indicators.
     */
    private Song selectedSong;
    private SongItemListener selectionListener;
    private boolean selectionMode = true;
    /**
     * Count of checked song rows, raised or lowered by checkbox toggles and overwritten by
     * selectAll and clearSelection.
     */
    private int selectedCount = 0;


    /**
     * Checks only entries that are neither flagged as directories nor directories on disk, and
     * replaces the count rather than adding to it. For example, 2 folders plus 3 files gives a
     * count of 3, even if one file was already checked.
     */
    public void selectAll() {
        if (fileList != null) {
            int count = 0;
            for (FileInfo info : fileList) {
                if (!info.isDirectory && !new File(info.getPath()).isDirectory()) {
                    info.isCheckBoxSelected = true;
                    count++;
                }
            }
            selectedCount = count;
            if (selectionListener != null) {
                selectionListener.onItemCountChanged(count);
            }
        }
        // The redraw runs even when the list is null, so the visible checkboxes always match the
        // flags.
        notifyDataSetChanged();
    }

    /**
     * Unchecks every entry, directories included, and reports zero to the listener.
     */
    public void clearSelection() {
        if (fileList != null) {
            for (FileInfo info : fileList) {
                info.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if (selectionListener != null) {
            selectionListener.onItemCountChanged(0);
        }
        notifyDataSetChanged();
    }

    public FileMemoryAdapter(Context context, List<FileInfo> fileList, FileCallback itemClickListener,
                             SongItemListener selectionListener) {
        this.context = context;
        this.fileList = fileList;
        this.selectionListener = selectionListener;
        this.itemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for entries that carry a Song, so those get the
        // song-row layout; all other entries use the generic row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_song_select_tree, parent, false);
            return new SongViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_media_list, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // Binding is delegated to the holder, which reads fileList itself at this position.
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry's view type depends only on whether its song field is set.
        if (fileList.get(position).song != null) return 1;
        else return 0;
    }

    /**
     * Row for an entry with a Song; it handles cover, text, playing state, checkbox and
     * tap-to-play.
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
        @BindView(R.id.ll_wave)
        View llWave;
        @BindView(R.id.iv_pause)
        View ivPause;
        @BindView(R.id.ll_item_song_info)
        View llSongInfo;

        public SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The wave icon is tinted with the theme's accent colour, resolved from a theme
            // attribute through the context.
            ivWave.setColorFilter(ContextCompat.getColor(context, MediaActions.getContextAttrResId(context,
                    R.attr.home_accent_color)));

            // With no selection listener, the more button's width is set to 0 so that it takes no
            // space in the row.
            if (selectionListener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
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
            final Song song = fileList.get(position).song;
            final FileInfo fileInfo = fileList.get(position);

            song.getData();
            // A global setting decides whether row dividers are drawn, and it is read again on
            // every bind.
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            // Songs flagged with a custom photo load it from a cover path built from their ids and
            // photo name; other songs load art from the audio file's data path.
            if (song.getCphoto()) {
                    MediaActions.loadFileImageDefault(context,
                            MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
            } else {
                    MediaActions.loadSongCover(context, song.getData(), ivItemSongAvatar, song.getDateModified());
            }

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(String.valueOf(MediaActions.formatDuration((song.getDuration()))));

            // The player's current song is matched by data path, not by object identity. The
            // animated icon is used when seeking is enabled, and a static image otherwise.
            Song currentSong = MusicPlayer.getCurrentSong();
            if (currentSong.getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                if (MusicPlayer.isSeekEnabled()) {
                    Glide.with(context)
                            .load(R.raw.playing_icon)
                            .into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.music2);
                }
            } else ivWave.setVisibility(View.GONE);

            // Handle checkbox based on selection mode
            ibItemSongMore.setVisibility(View.GONE); // Default state
            // The listener is removed before setChecked, so restoring a row's saved state does not
            // count as a user toggle; the guard inside also ignores calls that would not change
            // the flag. For example, with a count of 2, checking another row sets it to 3 and
            // reports 3.
            if (selectionMode) {
                ibItemSongMore.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(fileInfo.isCheckBoxSelected);
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (fileInfo.isCheckBoxSelected == isChecked) return;
                    fileInfo.isCheckBoxSelected = isChecked;
                    if (isChecked) {
                        selectedCount++;
                        if (selectionListener != null) selectionListener.onItemCountChanged(selectedCount);
                    } else {
                        selectedCount--;
                        if (selectionListener != null) selectionListener.onItemCountChanged(selectedCount);
                    }
                });
            } else {
                ibItemSongMore.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            }

            // Tapping the cover or the info area plays a one-song queue at index 0 and records
            // that song. It then redraws every row, so the indicator moves from the old row to the
            // new one.
            ivItemSongAvatar.setOnClickListener(v -> {
                List<Song> songs = new ArrayList<>();
                songs.add(song);

                selectedSong = song;
                MusicPlayer.playSongListAt(context, songs, 0, true);
                notifyDataSetChanged();
            });
            llSongInfo.setOnClickListener(v -> {
                List<Song> songs = new ArrayList<>();
                songs.add(song);
                selectedSong = song;
                MusicPlayer.playSongListAt(context, songs, 0, true);
                notifyDataSetChanged();
            });
            // Tapping the wave area clears the recorded song and resets the player queue, and the
            // redraw then hides the indicator everywhere.
            llWave.setOnClickListener(v -> {
                selectedSong = null;
                MusicPlayer.resetQueue();
                notifyDataSetChanged();
            });

            // Runs after the player-state check above, so for the recorded song it forces the wave
            // visible. For every other row it hides the wave, even if that row's song is the
            // player's current song.
            if (selectedSong != null && selectedSong.getData().equals(song.getData())) {
                showPlayingIndicator();
            } else {
                hidePlayingIndicator();
            }

        }

        public void hidePlayingIndicator() {
            ivWave.setVisibility(View.GONE);
            ivPause.setVisibility(View.GONE);
        }

        /**
         * Always loads the animated icon, whatever the seek setting used in the player-state
         * branch above.
         */
        public void showPlayingIndicator() {
            ivWave.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.raw.playing_icon)
                    .into(ivWave);
        }
    }

    /**
     * Row for folders and non-song files; taps are passed to the FileCallback with the entry and
     * its position.
     */
    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.item_name_folder)
        TextView title;

        @BindView(R.id.item_create_time)
        TextView timeCreate;

        @BindView(R.id.item_size)
        TextView itemSizeCount;

        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;

        @BindView(R.id.item_more_option)
        ImageView moreOption;

        @BindView(R.id.item_more_pin)
        ImageView morePin;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionBound() {
            title.setText("");

            // Both views may be absent from the layout, so each is null-checked before clearing.
            if (timeCreate != null)
                timeCreate.setText("");
            if (itemSizeCount != null)
                itemSizeCount.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            FileInfo info = fileList.get(position);
            String path = info.getPath();
            title.setText(info.getName());
            // With no path, only the name is set; the thumbnail, time and click listener keep
            // whatever an earlier bind of this recycled holder left.
            if (path == null) return;

            // A folder is recognised by its flag or by the filesystem. Audio files get the default
            // music icon, and other files keep the thumbnail the holder already shows.
            if (info.isDirectory || new File(info.getPath()).isDirectory()) {
                Glide.with(context)
                        .load(R.drawable.ic_folder_yel)
                        .into(thumbnail);
            } else if (FileOperations.isAudioFile(path)) {
                Glide.with(context)
                        .load(R.drawable.ic_music_default)
                        .into(thumbnail);
            }

            if (timeCreate != null) {
                timeCreate.setText(FileOperations.formatLastModified(path, FileOperations.getDateTimePattern(context)));
            }


            // The more and pin buttons are hidden on every row bound with a path.
            moreOption.setVisibility(View.GONE);
            morePin.setVisibility(View.GONE);

            // The position is captured when the row is bound and passed unchanged to the callback.
            itemView.setOnClickListener(view -> onItemClick(info, position, view));
        }

        private void onItemClick(FileInfo info, int position, View view) {
            if (itemClickListener != null) itemClickListener.onItemClicked(view, info, position);
        }
    }
}
