/*
 * Shows a list of Folder objects as rows with name, path, created date and song count, plus an
 * icon that marks excluded folders, and reports row clicks to a FolderActionListener.
 * onCreateViewHolder inflates the folder row layout into a ViewHolder. onBindViewHolder passes the
 * position to that holder's bindPosition, which reads the adapter's folders list. The caller
 * shares that list by reference, clearFolders empties it in place, and getItemCount reads its size
 * directly.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.UtilsLib;

import callbacks.FolderActionListener;

import java.util.List;

import app.prefs.SettingsStore;

import app.music.lazyui.RowViewHolder;

import ads.MediaActions;

import ads.ThrottledClickListener;

import app.core.DataManager;

public class FolderAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, so changes by the caller or by clearFolders change what
     * getItemCount reports.
     */
    private List<Folder> folders;
    private FolderActionListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    /**
     * Empties the shared list without calling any RecyclerView notify method, so the caller has to
     * signal the change before the rows go away.
     */
    public void clearFolders() {
        folders.clear();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Hands all binding to the holder, which looks up the folder for this position itself.
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_song_number)
        TextView tvItemSongNumber;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.ib_item_folder_pin)
        ImageButton ib_item_folder_pin;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionBound() {
            // Blanks the three text fields; the count, icon and buttons are set again on every
            // bindPosition.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Reads the live list at bind time, so the position must be below the list's current
            // size.
            final Folder folder = folders.get(position);
            // Divider visibility is set both ways on every bind, since a recycled row may still
            // carry the previous state.
            if (SettingsStore.divLineHidden) vDivLine.setVisibility(View.GONE);
            else vDivLine.setVisibility(View.VISIBLE);

            // The song count comes from a DAO query keyed by the folder id and runs on every bind.
            long songCount = DataManager.getInstance().getDaoHelper().getSongCountInFolder(folder.getId());
            tvItemSongNumber.setText(String.valueOf(songCount));
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The created value is shown as two-digit day, two-digit month and four-digit year,
            // separated by slashes.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));

            // Excluded folders get the blacklist folder icon and the others get the regular one.
            // The same drawable is passed for both image arguments.
            if (DataManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId()))
                MediaActions.loadObjectImage(context, R.drawable.folder_blacklist_yel, R.drawable.folder_blacklist_yel, ivItemFolderAvatar);
            else
                MediaActions.loadObjectImage(context, R.drawable.ic_folder_yel, R.drawable.ic_folder_yel, ivItemFolderAvatar);

            // INVISIBLE hides the more and pin buttons but leaves their layout space in place.
            if (ibItemFolderMore != null) ibItemFolderMore.setVisibility(View.INVISIBLE);
            if (ib_item_folder_pin != null) ib_item_folder_pin.setVisibility(View.INVISIBLE);

            // A new listener is set on each bind and captures this row's folder, so a recycled row
            // reports its current folder. With a null listener, clicks do nothing.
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
