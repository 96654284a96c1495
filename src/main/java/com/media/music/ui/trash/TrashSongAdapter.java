/*
 * Shows songs in the trash as rows with cover, title, a details line, the time each song went to
 * the trash and a checkbox, and tracks how many rows are checked. Selection is stored on each
 * Song's isCheckBoxSelected flag, while selectedCount is a running total shared by the adapter and
 * every holder. selectAll, deselectAll and the checkbox listener set the flags and the count
 * together and report the new total through the listener. The song list is kept by reference, so
 * clearSongs empties the caller's list.
 */
package com.media.music.ui.trash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

import app.prefs.SettingsStore;

import songlist.SongItemListener;

import app.music.lazyui.RowViewHolder;

import ads.MediaActions;

import app.storage.FileOperations;

public class TrashSongAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * Read at bind time: when true, the second text line shows the file name instead of duration,
     * album and artist. Rows already on screen keep their old text until they are rebound.
     */
    public boolean showFileName = false;

    private List<Song> songs;
    private Context context;
    private SongItemListener listener;

    /**
     * Running count of checked songs. Only selectAll, deselectAll and the checkbox listener change
     * it, and nothing recounts it from the flags.
     */
    private int selectedCount = 0;

    public TrashSongAdapter(Context context, List<Song> values, SongItemListener listener) {
        super();
        this.context = context;
        this.songs = values;
        this.listener = listener;
    }

    public void deselectAll() {
        if (songs != null) {
            for (Song song : songs) {
                song.isCheckBoxSelected = false;
            }
        }

        // The count is reset and 0 is reported even when the list is null; notifyDataSetChanged
        // then rebinds visible rows so their checkboxes show the cleared state.
        selectedCount = 0;
        if (listener != null) {
            listener.onItemCountChanged(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_song_trash, parent, false);
        return new ViewHolder(view);
    }

    public void selectAll() {
        if (songs != null) {
            for (Song song : songs) {
                song.isCheckBoxSelected = true;
            }

            // Example: with 12 songs the count becomes 12 and the listener receives 12. When songs
            // is null, neither the count nor the listener changes, but the rows are still
            // refreshed.
            int size = songs.size();
            selectedCount = size;
            if (listener != null) {
                listener.onItemCountChanged(size);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSongs() {
        // Empties the shared list in place; no notify call is made here, so rows on screen change
        // only when the adapter is next notified.
        songs.clear();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // All row drawing is delegated to the holder's bindPosition.
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends RowViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.tv_time_go_trash)
        TextView tv_time_go_trash;

        @BindView(R.id.v_div_line)
        View vDivLine;

        @BindView(R.id.checkbox)
        CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields from the row view, so they can be used
            // once the constructor returns.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onPositionBound() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Song item = songs.get(position);

            // Divider visibility comes from a static setting read on every bind, so a change to it
            // appears as rows are rebound.
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            tvItemSongTitle.setText(item.getTitle());

            String durationFormat = MediaActions.formatDuration(item.getDuration());
            // Example: if formatDuration gives "3:25", the album is "Hits" and the artist is
            // "Band", the label is "3:25  Hits, Band", with two spaces after the duration.
            String labelInfo = durationFormat + "  " + item.getAlbumName() + ", " + item.getArtistName();
            if (showFileName) {
                tvItemSongArtist.setText(item.getNameFile());
            } else {
                tvItemSongArtist.setText(labelInfo);
            }

            // getCphoto picks the cover source: when true, an image file is loaded from the path
            // that getCoverPathOrDefault builds from the cursor id, id and photo name; otherwise
            // the cover is loaded from the song's data path along with its modified date.
            if (item.getCphoto()) {
                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPathOrDefault(item.getCursorId(), item.getId(), item.getPhotoName()), ivItemSongAvatar);
            } else {
                MediaActions.loadSongCover(context, item.getData(),
                        ivItemSongAvatar, item.getDateModified());
            }

            // The trash time is formatted with the date-time pattern that FileOperations returns
            // for this context.
            String goTrashDate = FileOperations.formatDateSeconds(context, item.getTimeGoTrash(), FileOperations.getDateTimePattern(context));
            tv_time_go_trash.setText(goTrashDate);

            //checkbox
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(item.isCheckBoxSelected);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips the update when the flag already matches, so the count moves only on a
                    // real change to this song. Example: with the count at 2, checking a third
                    // song makes it 3 and reports 3, and unchecking that song brings it back to 2.
                    if (item.isCheckBoxSelected == isChecked) return;
                    item.isCheckBoxSelected = isChecked;
                    if (isChecked) {
                        selectedCount++;
                        if (listener != null) {
                            listener.onItemCountChanged(selectedCount);
                        }
                    } else {
                        selectedCount--;
                        if (listener != null) {
                            listener.onItemCountChanged(selectedCount);
                        }
                    }
                }
            });
        }
    }
}
