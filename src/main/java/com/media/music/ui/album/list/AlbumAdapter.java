/*
 * Feeds a list of Album objects into a RecyclerView and fills each row with cover art, name, a
 * song-count phrase and click handlers. The list is held by reference from the constructor, so
 * item count and contents always reflect the caller's list. The gridMode flag picks the row layout
 * for newly created holders and decides whether the list-only divider is updated during binding.
 * Row clicks and taps on the optional more button are forwarded to the listener.
 */
package com.media.music.ui.album.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Album;
import com.media.music.mp3.musicplayer.pro.R;

import h9.AlbumItemListener;

import java.util.List;

import app.prefs.SettingsStore;

import app.music.lazyui.RowViewHolder;

import ads.MediaActions;
import ads.ThrottledClickListener;

public class AlbumAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in, not a copy; changes made by either side are seen by
     * both.
     */
    private List<Album> albums;
    private AlbumItemListener listener;
    /**
     * Starts false, so rows use the list layout until setGridMode(true) is called.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context cxt, List<Album> data, AlbumItemListener l) {
        context = cxt;
        albums = data;
        listener = l;
    }

    /**
     * Empties the shared list in place and sends no change notification itself.
     */
    public void clearAlbums() {
        albums.clear();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created; holders already built keep the layout
        // they were inflated with.
        return new ViewHolder(LayoutInflater.from(context).inflate(gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.tv_song_count)
        TextView tvSongCount;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;
        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void showMenu(final Album album, final int position, View v) {
            if (listener != null) {
                listener.onAlbumMoreClick(v, album, position);
            }
        }

        @Override
        protected void onPositionBound() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            // tvSongCount is optionally bound and may be null for a layout that lacks it.
            if (tvSongCount != null) {
                tvSongCount.setText("0" );
            }
        }

        @Override
        public void bindPosition(final int pos) {
            final Album album = albums.get(pos);
            // The divider is handled only in list mode; in grid mode vDivLine is left untouched.
            if (!gridMode) {
                if (SettingsStore.divLineHidden) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }
            }
            // A cover path stored in settings under the album name takes priority. Otherwise the
            // album's art URI is loaded, with the default album drawable passed as the fallback
            // image.
            String pathAlbum = SettingsStore.getAlbumCover(context, album.getAlbumName());
            if (pathAlbum != null) {
                MediaActions.loadFileImageDefault(context, MediaActions.getAlbumCoverPath(pathAlbum), ivItemAlbumArt);
            } else {
                MediaActions.loadObjectImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);
            }

            // String.valueOf turns a null name into the text "null" instead of throwing.
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));

            int numberSongs = album.getNoOfTracks();
            String songStringBuilder = numberSongs + " ";
            // Counts of 0 and 1 both take the singular string: 0 tracks gives "0 " plus
            // info_song_one, while 5 gives "5 " plus info_song_multi.
            if (numberSongs <= 1) {
                songStringBuilder = songStringBuilder + context.getString(R.string.info_song_one);
            } else {
                songStringBuilder = songStringBuilder + context.getString(R.string.info_song_multi);
            }
            if (tvSongCount != null) {
                tvSongCount.setText(songStringBuilder);
            }

            // The same count phrase is appended after the album info, for example "<info>, 5
            // <multi>".
            String albumInfo = album.getAlbumInfo() + ", " + songStringBuilder;
            tvItemAlbumInfo.setText(albumInfo);
            // The click listener is replaced on every bind, so it always captures the album now
            // shown in this row.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onAlbumClick(album);
                    }
                }
            });
            if (ibItemAlbumMore != null) {
                // pos is captured at bind time and handed to onAlbumMoreClick along with the
                // tapped view.
                ibItemAlbumMore.setOnClickListener(v -> showMenu(album, pos, v));
            }
        }
    }
}
