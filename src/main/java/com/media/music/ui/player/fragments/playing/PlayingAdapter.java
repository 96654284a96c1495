/*
 * Declares a RecyclerView adapter over RowViewHolder whose inner ViewHolder holds a song row's
 * views: cover, title, artist, playing marker, duration and more button. Each field is tagged with
 * its layout id and filled by PlayingAdapter$ViewHolder_ViewBinding.
 */
package com.media.music.ui.player.fragments.playing;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.media.music.mp3.musicplayer.pro.R;
import app.music.lazyui.RowViewHolder;

public class PlayingAdapter extends RecyclerView.Adapter<RowViewHolder> {

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;

        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;

        /**
         * Hands null to RowViewHolder as the row view, so the fields stay null until a binding
         * fills them.
         */
        protected ViewHolder() {
            super(null);
        }

        // Not implemented for this holder
        protected void B() {
            // AbstractMethodError is an Error, not an Exception, so catch (Exception) blocks
            // around a call to B will not stop it.
            throw new AbstractMethodError();
        }
    }
}
