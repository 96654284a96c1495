/*
 * Wires the views of EditCoverActivity's layout into the activity's fields and sends taps on the
 * accept container to btActionClick, then undoes all of it in unbind. The constructor looks up
 * each required view by id and fails with the quoted field name when a view is missing or has the
 * wrong type. unbind clears those fields, detaches the click listener and then lets the base
 * binding release its own part. Binding has to happen after the layout is set, and unbind may run
 * only once after it.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class EditCoverActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EditCoverActivity target;
    /**
     * Kept so unbind can remove the click listener from the accept container, since the activity
     * has no field for that view.
     */
    private View acceptButton;

    public EditCoverActivity_ViewBinding(EditCoverActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarEditLyrics'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // Looked up without a type check because the activity field is a plain View.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.tv_revert_default = Utils.findRequiredViewAsType(source, R.id.tv_revert_default, "field 'tv_revert_default'", TextView.class);
        target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
        target.tv_use_phone_photo = Utils.findRequiredViewAsType(source, R.id.tv_use_phone_photo, "field 'tv_use_phone_photo'", TextView.class);
        target.tv_song_names = Utils.findRequiredViewAsType(source, R.id.tv_song_names, "field 'tv_song_names'", TextView.class);
        target.cb_apply_to_songs = Utils.findRequiredViewAsType(source, R.id.cb_apply_to_songs, "field 'cb_apply_to_songs'", CheckBox.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
        View view;
        // The quoted text names the bound method, so a missing view gives an error that mentions
        // btActionClick.
        view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
        acceptButton = view;
        // DebouncingOnClickListener ignores taps that come right after an earlier one, so a quick
        // double tap calls btActionClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btActionClick();
            }
        });
    }

    @Override
    public void unbind() {
        EditCoverActivity target = this.target;
        // A second unbind fails here instead of writing to fields of an activity that was already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarEditLyrics = null;
        target.llBannerBottom = null;
        target.container = null;
        target.tv_revert_default = null;
        target.tv_search_hint = null;
        target.tv_use_phone_photo = null;
        target.tv_song_names = null;
        target.cb_apply_to_songs = null;
        target.ivItemSongAvatar = null;
        target.toolbarTitle = null;
        target.iv_bt_accept = null;

        // Removing the listener drops the activity reference that the anonymous listener captured,
        // so the view no longer keeps the activity reachable.
        acceptButton.setOnClickListener(null);
        acceptButton = null;

        // Called last, so the base binding releases its fields after this class has cleared its
        // own.
        super.unbind();
    }
}
