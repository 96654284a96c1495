/*
 * Sets and clears the view fields of a FolderSelectAdapter.ViewHolder from one inflated folder
 * row. The constructor looks up eight view ids in the row and stores each view, cast to its type,
 * in the matching holder field. The unbind method later sets all eight fields and the stored
 * target to null, and it may run only once.
 */
package com.media.music.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FolderSelectAdapter.ViewHolder target;

    public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target, View source) {
        this.target = target;
        // A missing id or a view of another type throws here, and the quoted text names the field
        // in that error, so any change to the row layout must keep every id and type.
        target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.tvItemSongNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_song_number, "field 'tvItemSongNumber'", TextView.class);
        target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
        target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
        target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
        target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
    }

    @Override
    public void unbind() {
        FolderSelectAdapter.ViewHolder target = this.target;
        // The first unbind call sets target to null, so a second call reaches this branch and
        // fails instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the reference first marks this binding as used up before the view fields
            // are cleared.
            this.target = null;
            target.cbItemFolderSelected = null;
            target.ivItemFolderAvatar = null;
            target.tvItemFolderTitle = null;
            target.tvItemSongNumber = null;
            target.tvItemFolderPath = null;
            target.rlFolder = null;
            target.btnShow = null;
            target.btnInfo = null;
        }
    }
}
