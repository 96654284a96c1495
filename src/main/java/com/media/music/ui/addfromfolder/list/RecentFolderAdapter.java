/*
 * Shows recent folders as rows with name and song count and reports clicks to a
 * FolderActionListener. Each row looks its folder up again by path through the DAO to get the
 * stored id, because the song count is keyed by that id. onBindViewHolder passes the position to
 * the holder, which reads the adapter's shared folders list.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;

import callbacks.FolderActionListener;

import app.core.DataManager;

import java.util.List;

import app.music.lazyui.RowViewHolder;

import ads.ThrottledClickListener;

public class RecentFolderAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    /**
     * Kept by reference; its size is the item count, and positions index into it directly.
     */
    private List<Folder> folders;
    private FolderActionListener listener;

    public RecentFolderAdapter(Context context, List<Folder> folders, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater.from(context).inflate(R.layout.item_recent_folder, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_song_number)
        TextView tvItemSongNumber;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.rl_recent_folder)
        LinearLayout llRecentFolder;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionBound() {
            // Only the title is blanked here; the song count is set again on every bindPosition.
            tvItemFolderTitle.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Folder folder = folders.get(position);
            // The lookup goes by path rather than folder.getId(), so a recent entry whose path has
            // no stored folder shows no count.
            Folder dbFolder = DataManager.getInstance().getDaoHelper().getFolderByPath(folder.getPath());
            if (dbFolder != null) {
                long songCount = DataManager.getInstance().getDaoHelper().getSongCountInFolder(dbFolder.getId());
                tvItemSongNumber.setText(String.valueOf(songCount));
            } else tvItemSongNumber.setText("");
            tvItemFolderTitle.setText(folder.getName());

            // Set again on each bind to capture the current folder. With a null listener, clicks
            // are ignored.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override public void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
        }
    }
}
