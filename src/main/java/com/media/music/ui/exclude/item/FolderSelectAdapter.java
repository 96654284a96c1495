/*
 * Feeds a RecyclerView with one row per folder, showing its name, path and a song count read from
 * the DAO. Each row has a show button and an info button, and both report through the
 * FolderActionListener. The blacklistMode flag is fixed at construction and sets the show icon and
 * folder image once for each holder. Pressing show also appends the folder to selectedFolders. The
 * folder list is held by reference and changed in place, so a caller that edits it must also
 * notify the adapter.
 */
package com.media.music.ui.exclude.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import ads.MediaActions;

import listener.FolderActionListener;

public class FolderSelectAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    /**
     * This is the caller's own list object, not a copy, so changes made through it or through
     * clearFolders are seen by both sides.
     */
    private List<Folder> folders;
    /**
     * Grows by one entry each time a show button is pressed, even when the same folder is pressed
     * twice, until clearSelection empties it.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private boolean blacklistMode;
    private FolderActionListener listener;

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    public void clearSelection() {
        selectedFolders.clear();
        // Redraws every row, since the selection is not tied to particular positions.
        notifyDataSetChanged();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    public void clearFolders() {
        // Empties the shared list without notifying, so the RecyclerView should already be
        // detached from this adapter, as ExcludeFoldersFragment does before it calls this.
        this.folders.clear();
    }

    public List<Folder> getFolders() {
        // Returns the live list, so callers see later edits made to it.
        return folders;
    }

    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // All binding work is passed to the holder; ViewHolder overrides bindPosition to fill the
        // row from folders.
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Not static, so every holder reads the enclosing adapter's folders, selectedFolders,
     * blacklistMode and listener.
     */
    public class ViewHolder extends RowViewHolder {

        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_song_number)
        TextView tvItemSongNumber;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View view) {
            super(view);
            // Must come before the blacklistMode branch, which uses btnShow and
            // ivItemFolderAvatar.
            ButterKnife.bind(this, view);

            // Runs once per holder, not per bind, because the mode cannot change after the adapter
            // is built.
            if (blacklistMode) {
                btnShow.setImageResource(R.drawable.ic_close_search);
                MediaActions.loadObjectImage(view.getContext(), R.drawable.folder_blacklist_yel, R.drawable.folder_blacklist_yel,
                        ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_add);
                MediaActions.loadObjectImage(view.getContext(), R.drawable.ic_folder_yel, R.drawable.ic_folder_yel, ivItemFolderAvatar);
            }
        }

        private void selectFolder(final Folder folder, int position, View view) {
            selectedFolders.add(folder);
            listener.onFolderSelected(position, folder);
        }

        @Override
        protected void onPositionBound() {
            // Blanks the title and path; bindPosition then sets both again from the folder at the
            // bound position.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);

            final Folder folder = folders.get(position);

            // Runs a count query on every bind, including each time a recycled row scrolls back
            // into view.
            long songCount = DataManager.getInstance().getDaoHelper().getSongCountInFolder(folder.getId());
            tvItemSongNumber.setText(String.valueOf(songCount));

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // Listeners are set again on each bind so the captured folder and position match the
            // row's current item after recycling.
            btnShow.setOnClickListener(view -> {
                selectFolder(folder, position, view);
            });
            btnInfo.setOnClickListener(view -> {
                showInfo(position, folder, view);
            });
        }

        private void showInfo(int position, Folder folder, View view) {
            listener.onFolderInfo(position, folder);
        }
    }
}
