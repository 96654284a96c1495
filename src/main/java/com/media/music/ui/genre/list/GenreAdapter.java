/*
 * Shows a list of genres as rows of the genre item layout, one row per entry in a list it holds by
 * reference rather than copying. Each bind reads the genre at the row's position, fills in its
 * art, name and song count, and points the row and its more button at the listener, which either
 * opens details or shows a menu. Whoever passed the list in can change it and then notify the
 * adapter; clearGenres empties that same shared list.
 */
package com.media.music.ui.genre.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.MediaActions;
import ads.ThrottledClickListener;

import app.music.lazyui.RowViewHolder;
import app.prefs.SettingsStore;

import genrelist.GenreListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Genre;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private Context context;
    private List<Genre> genres;
    private GenreListener listener;

    public GenreAdapter(Context context, List<Genre> genres, GenreListener listener) {
        this.context = context;
        this.genres = genres;
        this.listener = listener;
    }

    public void clearGenres() {
        genres.clear();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_genre_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    /**
     * Row holder whose fields are filled by the ButterKnife binding class for this holder when
     * ButterKnife.bind runs in the constructor.
     */
    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivItemArt;
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.tv_item_info)
        TextView tvItemInfo;
        @BindView(R.id.ib_item_more)
        ImageButton ibItemMore;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void notifyMoreClicked(Genre genre, int position, View v) {
            if (listener != null) {
                listener.showGenreMenu(v, genre, position);
            }
        }

        @Override
        protected void onPositionBound() {
            tvItemName.setText("");
            tvItemInfo.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Genre genre = genres.get(position);
            String info;

            // The global flag is read on every bind, so a change to it shows as rows are rebound.
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            }
            else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            int noTracks = genre.getNoOfTracks();
            info = noTracks + " ";
            // Zero and one both take the singular text: 0 gives "0 " plus info_song_one, while 5
            // gives "5 " plus info_song_multi.
            if (noTracks <= 1) info += (context.getString(R.string.info_song_one));
            else info += (context.getString(R.string.info_song_multi));
            MediaActions.loadObjectImage(context, genre.getAlbumArtUri(), R.drawable.ic_img_song_default, ivItemArt);
            tvItemName.setText(genre.getGenreName());
            tvItemInfo.setText(info);

            // Both listeners are set again on each bind and capture this genre and position, so a
            // recycled row never reports the genre it showed before.
            ibItemMore.setOnClickListener(v -> notifyMoreClicked(genre, position, v));
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.openDetails(genre);
                    }
                }
            });
        }
    }
}
