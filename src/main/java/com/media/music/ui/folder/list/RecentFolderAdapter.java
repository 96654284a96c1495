/*
 * Shows folders in a RecyclerView, one row each, with the folder name and a song count fetched
 * from the DAO by the folder's path, and forwards row clicks to a FolderActionListener. Each row's
 * checkbox is visible only while selectionMode is set, and toggling it adds that folder to, or
 * removes it from, the shared selectedFolders list. Rows bind by position through
 * RowViewHolder.bindPosition, which reads from the folders list given at construction.
 */
package com.media.music.ui.folder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;

import app.core.DataManager;

import java.util.ArrayList;
import java.util.List;

import app.music.lazyui.RowViewHolder;

import callbacks.FolderActionListener;

import ads.ThrottledClickListener;

public class RecentFolderAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    /**
     * The list is kept as passed in, so getItemCount and bindPosition read whatever the caller's
     * list holds at that moment.
     */
    private List<Folder> folders;
    private FolderActionListener listener;
    /**
     * This flag is read only at bind time, so changing it affects rows when they are next bound.
     */
    public boolean selectionMode = false;
    /**
     * The row checkboxes add and remove entries here, and contains and remove rely on Folder's
     * equals to match them.
     */
    public List<Folder> selectedFolders = new ArrayList<>();

    public RecentFolderAdapter(Context mContext, List<Folder> folders, FolderActionListener listener) {
        this.context = mContext;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_folder, parent, false));
    }

    /**
     * This empties the selection without rebinding rows, so checkboxes already on screen keep
     * their checked state until they are rebound.
     */
    public void clearSelection() {
        selectedFolders.clear();
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Binding is handed to the holder, which fills its own views from the position.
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
        @BindView(R.id.cb_item_folder)
        CheckBox cb_item_folder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Folder folder = folders.get(position);
            // The folder is looked up again by path to get its database id, and if no match is
            // found the count is left blank rather than shown as zero.
            Folder folder1 = DataManager.getInstance().getDaoHelper().getFolderByPath(folder.getPath());
            if (folder1 != null) {
                long totalMusicInFolder = DataManager.getInstance().getDaoHelper().getSongCountInFolder(folder1.getId());
                tvItemSongNumber.setText(String.valueOf(totalMusicInFolder));
            } else tvItemSongNumber.setText("");

            tvItemFolderTitle.setText(folder.getName());
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
            if (selectionMode) {
                cb_item_folder.setVisibility(View.VISIBLE);
                // Detach the listener so restoring the checked state does not alter the selection
                cb_item_folder.setOnCheckedChangeListener(null);
                if (selectedFolders.contains(folder)) cb_item_folder.setChecked(true);
                else cb_item_folder.setChecked(false);
                cb_item_folder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The value b is the new checked state: checking appends the folder, and
                        // unchecking removes the first equal entry.
                        if (b) {
                            selectedFolders.add(folder);
                        } else {
                            selectedFolders.remove(folder);
                        }
                    }
                });
            } else cb_item_folder.setVisibility(View.GONE);
        }

        @Override
        protected void onPositionBound() {
            // Only the title is reset here, while the count, click listener and checkbox are set
            // again by bindPosition.
            this.tvItemFolderTitle.setText("");
        }
    }
}
