/*
 * Feeds a RecyclerView with artist rows drawn from a list the caller passes in and keeps sharing.
 * onCreateViewHolder inflates item_artist into a ViewHolder, and onBindViewHolder hands all
 * filling to that holder's bindPosition. bindPosition sets the divider, the album and track count
 * text, the cover image and two click handlers. Clicks are forwarded to the ArtistClickListener:
 * the more button goes to onArtistClick and the whole row goes to onArtistMenuClick.
 */
package com.media.music.ui.artist.list;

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

import com.media.music.data.models.Artist;
import com.media.music.mp3.musicplayer.pro.R;

import app.artist.ArtistClickListener;

import java.util.List;

import app.prefs.SettingsStore;

import app.music.lazyui.RowViewHolder;

import ads.MediaActions;

import ads.ThrottledClickListener;

public class ArtistAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private Context context;
    /**
     * Stored as the caller's own list, not a copy, so the caller's changes show up in getItemCount
     * and bindPosition once the adapter is notified.
     */
    private List<Artist> artists;
    private ArtistClickListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, 
                        ArtistClickListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    /**
     * Empties the shared list itself, so the caller's list is cleared too; no change notification
     * is sent.
     */
    public void clearArtists(){
        artists.clear();
    }
    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // All per-row work is done by the holder, which reads the artist for this position from
        // the shared list.
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Nothing happens when no listener was given.
         */
        private void onArtistClick(final Artist artist, final int position, View view) {
            if (listener != null) {
                listener.onArtistClick(view, artist, position);
            }
        }

        @Override
        protected void onPositionBound() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            // The position must be inside the current list; a list that shrank without a notify
            // would make this get throw.
            final Artist artist = artists.get(position);

            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            // Zero and one both take the singular string because of the <= 1 test: 0 albums and 5
            // tracks give "0 " + info_album_one + ", 5 " + info_song_multi.
            int albumNo = artist.getNoOfAlbums();
            String info = albumNo + " ";
            if (albumNo <= 1)
                info += context.getString(R.string.info_album_one);
            else
                info += context.getString(R.string.info_album_multi);

            int songNo = artist.getNoOfTracks();
            String info1 = songNo + " ";
            if (songNo <= 1)
                info1 += context.getString(R.string.info_song_one);
            else
                info1 += context.getString(R.string.info_song_multi);

            info = info + ", " + info1;

            // A cover path stored in settings for this artist name wins; otherwise the album art
            // URI is loaded, with the default artist drawable as fallback.
            String path = SettingsStore.getArtistCover(context,artist.getArtistName());
            if(path!=null)
            {
                MediaActions.loadFileImageDefault(context, MediaActions.getArtistCoverPath(path), ivItemArtistArt);
            }else
            {
                MediaActions.loadObjectImage(context, artist.getAlbumArtUri(),
                        R.drawable.ic_img_artist_default, ivItemArtistArt);
            }

            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(info);

            // Both listeners are set again on every bind, so they capture the artist and position
            // now shown in this recycled row.
            ibItemArtistMore.setOnClickListener(view -> {
                onArtistClick(artist,position,view);
            });

            // The whole-row click goes through ThrottledClickListener, so rapid repeated taps are
            // handled by onThrottledClick instead of a plain onClick.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onArtistMenuClick(artist);
                    }
                }
            });
        }
    }
}
