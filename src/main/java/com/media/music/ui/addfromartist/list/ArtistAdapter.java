/*
 * Feeds a RecyclerView with one row per artist, read straight from the list the caller passed in;
 * the adapter keeps no copy, so getItemCount and each bind see the caller's current contents.
 * onCreateViewHolder inflates the artist row layout, and onBindViewHolder hands off to the
 * holder's bindPosition. bindPosition fills in the cover, name and album and song counts, and
 * routes taps back to the ArtistClickListener: a row tap calls onArtistMenuClick and the more
 * button calls onArtistClick.
 */
package com.media.music.ui.addfromartist.list;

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

import app.artist.ArtistClickListener;

import com.media.music.data.models.Artist;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

import app.prefs.SettingsStore;

import app.music.lazyui.RowViewHolder;

import ads.MediaActions;

import ads.ThrottledClickListener;

public class ArtistAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * This is the same instance the caller owns, so changes made by either side show up here, and
     * RecyclerView only redraws after it is notified.
     */
    private List<Artist> artists;
    private ArtistClickListener listener;
    private Context context;

    public ArtistAdapter(Context context,
                         List<Artist> artists,
                         ArtistClickListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    /**
     * Empties the shared list in place and sends no change notification to any attached
     * RecyclerView.
     */
    public void clearArtists() {
        artists.clear();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Passes on the artist and the position captured at bind time; with a null listener the
         * tap does nothing.
         */
        private void onMoreClicked(Artist artist, int position, View view) {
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
            final Artist artist = artists.get(position);
            // The divider follows a global setting that is read on every bind, so a change appears
            // as rows are bound again.
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            // Counts of zero or one get the singular word, so 0 albums and 1 album both use
            // info_album_one. For example, 3 albums and 12 songs give "3 " plus info_album_multi,
            // then ", 12 " plus info_song_multi.
            int numberAlbums = artist.getNoOfAlbums();
            String textAlbums = numberAlbums + " ";
            if (numberAlbums <= 1) {
                textAlbums += context.getString(R.string.info_album_one);
            } else {
                textAlbums += context.getString(R.string.info_album_multi);
            }
            int numberSongs = artist.getNoOfTracks();
            String trackString = numberSongs + " ";
            if (numberSongs <= 1) {
                trackString += context.getString(R.string.info_song_one);
            } else {
                trackString += context.getString(R.string.info_song_multi);
            }
            String artistInfoString = textAlbums + ", " + trackString;
            // A cover stored for this artist name takes priority. Only when none is stored does
            // the row load the artist's album art, with the default artist drawable passed along.
            String uri = SettingsStore.getArtistCover(context, artist.getArtistName());
            if (uri != null) {
                MediaActions.loadFileImageDefault(context, MediaActions.getArtistCoverPath(uri), ivItemArtistArt);
            } else {
                MediaActions.loadObjectImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemArtistArt);
            }
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(artistInfoString);
            ibItemArtistMore.setOnClickListener(v -> onMoreClicked(artist, position, v));
            // The more button is hidden on every bind, so in these rows only the row tap reaches
            // the listener.
            if (ibItemArtistMore != null) {
                ibItemArtistMore.setVisibility(View.GONE);
            }
            // The row tap goes through ThrottledClickListener to onArtistMenuClick; with a null
            // listener it does nothing.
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
