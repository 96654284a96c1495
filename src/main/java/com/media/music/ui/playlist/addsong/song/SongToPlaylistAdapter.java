/*
 * Lists playlists as rows with checkboxes and records the ids the user ticks in selectedIds, which
 * the activity reads when saving. Each bind draws the check state from selectedIds. A click on
 * either the checkbox or the whole row toggles that id and refreshes all rows. The playlist whose
 * id equals currentPlaylistId is shown disabled and cannot be ticked; clicking it shows a toast
 * instead.
 */
package com.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Playlist;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.music.lazyui.RowViewHolder;
import ads.MediaActions;

public class SongToPlaylistAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    private List<Playlist> playlists;
    /**
     * Holds ids rather than Playlist objects, so membership depends only on getId.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * -1 means no playlist is locked; any other value names the one playlist that cannot be
     * chosen.
     */
    private long currentPlaylistId;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long currentPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.currentPlaylistId = currentPlaylistId;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_add_song, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the live list, so later toggles also change what the caller holds.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public class ViewHolder extends RowViewHolder {

        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onPositionBound() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Playlist playlist = playlists.get(position);
            // Every row gets the same default icon.
            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());

            // The checked state is set in both branches because a recycled holder keeps the prior
            // row's state.
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else cbItemPlaylistSelected.setChecked(false);

            // With currentPlaylistId 5, the row with id 5 is disabled while rows 7 and 9 stay
            // enabled; with -1, every row is enabled.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else cbItemPlaylistSelected.setEnabled(true);

            // A tap toggles the CheckBox on its own as well; the refresh in the handler then
            // resets it from selectedIds, so that list stays the source of truth.
            cbItemPlaylistSelected.setOnClickListener(v -> onCheckboxClick(playlist, v));
            itemView.setOnClickListener(v -> onRowClick(playlist, v));
        }

        private void onCheckboxClick(Playlist playlist, View view) {
            // The guard is repeated here because the row stays clickable even when its checkbox is
            // disabled.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                MediaActions.showToastRes(context, R.string.msg_add_playlist_to_self,"stpladap1");
                return;
            }
            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else selectedIds.add(playlist.getId());
            // Rebinding all rows redraws each checkbox from selectedIds.
            notifyDataSetChanged();
        }

        private void onRowClick(Playlist playlist, View view) {
            // Same guard and toggle as onCheckboxClick, reached by tapping anywhere on the row.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                MediaActions.showToastRes(context, R.string.msg_add_playlist_to_self,"stpladap2");
                return;
            }
            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else selectedIds.add(playlist.getId());
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }
}
