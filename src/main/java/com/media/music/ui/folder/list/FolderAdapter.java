/*
 * Binds folder rows in a RecyclerView: each row shows the folder's song count, name, path,
 * creation date and an avatar, with a pin button and a more button. The adapter reads the caller's
 * list by position. On each bind the ViewHolder asks DataManager's DAO helper for the song count
 * and exclusion state, and asks SettingsStore for the pin state. Row taps and the more button go
 * to the FolderView listener. The pin button writes to SettingsStore, redraws its own row and
 * posts FOLDER_PIN_CHANGED on EventBus.
 */
package com.media.music.ui.folder.list;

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

import java.util.List;

import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.RowViewHolder;
import app.prefs.SettingsStore;
import ads.MediaActions;
import ads.ThrottledClickListener;
import org.greenrobot.eventbus.EventBus;
import y9.FolderView;

/**
 * Folder tab rows: song count, name, path and creation date, a pin toggle and a more button.
 */
public class FolderAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    /**
     * This is the same list instance the caller passed in, not a copy, so any change the caller
     * makes shows up once the adapter is notified.
     */
    private List<Folder> folders;
    private FolderView listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderView listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    /**
     * Empties the shared list, so the caller's list is emptied too, and getItemCount reports 0
     * after the adapter is notified.
     */
    public void clearFolders() {
        folders.clear();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Hands off to the holder, whose bindPosition fills every view and replaces every click
        // listener for the folder at this position.
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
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
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Folder folder = folders.get(position);
            // The setting is read on every bind, so a change only reaches rows that are bound
            // after it.
            vDivLine.setVisibility(SettingsStore.divLineHidden ? View.GONE : View.VISIBLE);
            // The count comes from a DAO query on every bind and is never cached in the adapter.
            tvItemSongNumber.setText(String.valueOf(DataManager.getInstance().getDaoHelper().getSongCountInFolder(folder.getId())));
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // Formatted as a two-digit day, a two-digit month and a four-digit year, separated by
            // slashes.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));
            // Folders that the DAO helper reports as excluded get the blacklist icon. The chosen
            // drawable is passed to loadObjectImage twice.
            int avatar = DataManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId())
                    ? R.drawable.folder_blacklist_yel : R.drawable.ic_folder_yel;
            MediaActions.loadObjectImage(context, avatar, avatar, ivItemFolderAvatar);

            // The click lambda below captures isPinned. notifyItemChanged rebinds this row, which
            // reads the pin state again, so the next tap sees the new state and toggles back.
            final boolean isPinned = SettingsStore.isFolderPinned(context, folder.getPath());
            ib_item_folder_pin.setImageResource(isPinned ? R.drawable.ic_pinned : R.drawable.ic_unpinned);
            ib_item_folder_pin.setOnClickListener(v -> {
                if (isPinned) {
                    SettingsStore.removeFolderPin(context, folder.getPath());
                } else {
                    SettingsStore.saveFolderPin(context, folder.getPath(), folder.getName());
                }
                notifyItemChanged(position);
                // The adapter only redraws its own row. Other code that subscribes on the bus
                // learns of the change from this event.
                EventBus.getDefault().post(new BusEvent(EventType.FOLDER_PIN_CHANGED));
            });
            ibItemFolderMore.setOnClickListener(v -> listener.onFolderMenuClick(v, folder, position));
            // Row taps reach the listener through onThrottledClick, not a plain onClick.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    listener.onFolderClick(folder);
                }
            });
        }
    }
}
