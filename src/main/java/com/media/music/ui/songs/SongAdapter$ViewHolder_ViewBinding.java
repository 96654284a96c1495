/*
 * Connects a SongAdapter.ViewHolder to its song row layout, looking up each view by id into the
 * holder's fields and nulling them all on unbind. Ten lookups are required and fail at
 * construction when the id is absent, so both row layouts the adapter inflates must contain them.
 * The extra-info and file-name views may be missing and are then left null.
 */
package com.media.music.ui.songs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongAdapter.ViewHolder target;

    public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
        target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_item_drag, "field 'ivDrag'", ImageView.class);
        // A plain findViewById, so a layout without this id leaves the field null instead of
        // failing; bindPosition checks for that.
        target.tvExtraInfo=source.findViewById(R.id.tv_extra_info);
        // Optional lookup that gives null when the inflated layout has no file-name view, matching
        // the Nullable field.
        target.tvItemSongFname = Utils.findOptionalViewAsType(source, R.id.tv_item_song_fname, "field 'tvItemSongFname'", TextView.class);
    }

    @Override
    public void unbind() {
        SongAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemSongVisualization = null;target.ivItemSongAvatar = null;target.tvItemSongTitle = null;target.tvItemSongArtist = null;target.ibItemSongMore = null;target.tvItemSongDuration = null;target.checkbox = null;target.ivWave = null;target.vDivLine = null;target.ivDrag = null;target.tvExtraInfo = null;target.tvItemSongFname = null;
    }
}
