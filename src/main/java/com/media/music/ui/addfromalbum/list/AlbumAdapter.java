/*
 * Backs a RecyclerView of albums. Each row is inflated from a grid or list layout, and binding
 * fills in cover art, the name, an info line with a track count, and a click handler for the
 * album. The adapter holds the caller's list by reference, so clearAlbums and any outside change
 * to that list alter what getItemCount reports. Rendering for a position is delegated to
 * ViewHolder.bindPosition, which reads display settings from SettingsStore and loads images
 * through MediaActions.
 */
package com.media.music.ui.addfromalbum.list;

import h9.AlbumItemListener;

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

import java.util.List;

import app.prefs.SettingsStore;
import ads.MediaActions;
import ads.ThrottledClickListener;
import app.music.lazyui.RowViewHolder;

/**
 * Lists albums for picking and sends taps to the AlbumItemListener, which may be null, in which case taps
 * do nothing.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RowViewHolder>  {
    private List<Album> albums;
    private Context context;
    private AlbumItemListener clickListener;
    /**
     * Read only when a holder is created, so setGridMode affects rows inflated after the call, and
     * rows already created keep their layout.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context context1, List<Album> list, AlbumItemListener clickListener) {
        albums = list;
        context = context1;
        this.clickListener = clickListener;
    }
    /**
     * Empties the list passed to the constructor itself; refreshing the RecyclerView is left to
     * the caller.
     */
    public void clearAlbums() {
        albums.clear();
    }
    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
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

        @Override
        protected void onPositionBound() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null)
                tvSongCount.setText("0");
        }

        /**
         * Like the row click, this does nothing when the adapter was given no listener.
         */
        private void onMoreClick(Album album, int position, View view) {
            if (AlbumAdapter.this.clickListener != null) {
                clickListener.onAlbumMoreClick(view, album, position);
            }
        }

        @Override
        public void bindPosition(int position) {
            final Album album = albums.get(position);
            // Both branches set visibility because holders are reused, and a recycled row may
            // still carry the other state.
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            // A custom cover stored for the album takes precedence over the media store artwork
            String albumCover = SettingsStore.getAlbumCover(context, album.getAlbumName());
            if (albumCover != null) {
                MediaActions.loadFileImageDefault(context, MediaActions.getAlbumCoverPath(albumCover) , ivItemAlbumArt);
            } else {
                MediaActions.loadObjectImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);
            }
            // String.valueOf shows a null album name as the text null instead of throwing.
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            int noOfTracks = album.getNoOfTracks();
            String albumInfo = album.getAlbumInfo() + ", " + String.valueOf(noOfTracks) + " ";
            // Zero and one tracks both take the singular string: 1 gives the info text, then ", 1
            // " and the one-song string, while 12 gives ", 12 " and the multi-song string.
            if (noOfTracks <= 1) {
                albumInfo += context.getString(R.string.info_song_one);
            } else {
                albumInfo += context.getString(R.string.info_song_multi);
            }
            tvItemAlbumInfo.setText(albumInfo);
            if (tvSongCount != null)
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            // A new listener is set on every bind, so a recycled row reports the album now bound
            // to it, not the one it showed before.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    if (AlbumAdapter.this.clickListener != null) {
                        clickListener.onAlbumClick(album);
                    }
                }
            });
            // Null when the layout has no such view, since it is bound as optional. When present
            // it is hidden, though its listener still forwards the album and the position given at
            // bind time.
            if (ibItemAlbumMore != null) {
                ibItemAlbumMore.setVisibility(View.GONE);
                ibItemAlbumMore.setOnClickListener(v -> onMoreClick(album, position, v));
            }
        }
    }
}
