/*
 * Connects a RecentFolderAdapter.ViewHolder to the child views of its inflated row. The
 * constructor looks up five views by resource id and stores them in the holder's fields, and
 * unbind later sets those fields to null. The constructor must run before the holder reads any
 * field, and unbind may run only once.
 */
package com.media.music.ui.folder.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder being bound, and it becomes null after unbind, which is how a second
     * unbind call is detected.
     */
    private RecentFolderAdapter.ViewHolder target;

    public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row or the view has another type, so a
        // layout mismatch fails here rather than later as a null field.
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemSongNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_song_number, "field 'tvItemSongNumber'", TextView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.llRecentFolder = Utils.findRequiredViewAsType(source, R.id.rl_recent_folder, "field 'llRecentFolder'", LinearLayout.class);
        target.cb_item_folder = Utils.findRequiredViewAsType(source, R.id.cb_item_folder, "field 'cb_item_folder'", CheckBox.class);
    }

    @Override
    public void unbind() {
        RecentFolderAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemFolderAvatar = null;
        target.tvItemSongNumber = null;
        target.tvItemFolderTitle = null;
        target.llRecentFolder = null;
        target.cb_item_folder = null;
    }
}
