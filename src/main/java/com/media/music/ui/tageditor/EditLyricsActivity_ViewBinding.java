/*
 * Binds EditLyricsActivity's layout views to the activity's fields and sends taps on the accept
 * container to btActionClick, and unbind reverses this. Each view is looked up by id when the
 * binding is built and must exist with the expected type, otherwise the lookup fails and names the
 * field. The activity's setupViews and listeners depend on these fields, so binding must run after
 * setContentView and before them, as onCreate does.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class EditLyricsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EditLyricsActivity target;
    private View acceptButton;

    public EditLyricsActivity_ViewBinding(EditLyricsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarEditLyrics'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.tv_clear_hint = Utils.findRequiredViewAsType(source, R.id.tv_clear_hint, "field 'tv_clear_hint'", TextView.class);
        target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
        target.tv_paste_hint = Utils.findRequiredViewAsType(source, R.id.tv_paste_hint, "field 'tv_paste_hint'", TextView.class);
        // The editor that setupViews fills and btActionClick reads.
        target.et_lyric = Utils.findRequiredViewAsType(source, R.id.et_lyric, "field 'et_lyric'", EditText.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
        View view;
        // The click goes on the ll_bt_accept container; iv_bt_accept is bound as a field so
        // btActionClick can change its image.
        view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
        acceptButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btActionClick();
            }
        });
    }

    @Override
    public void unbind() {
        EditLyricsActivity target = this.target;
        // Stops a second unbind from touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarEditLyrics = null;
        target.llBannerBottom = null;
        target.container = null;
        target.tv_clear_hint = null;
        target.tv_search_hint = null;
        target.tv_paste_hint = null;
        target.et_lyric = null;
        target.toolbarTitle = null;
        target.iv_bt_accept = null;

        // Removing the listener releases the activity captured by the anonymous listener.
        acceptButton.setOnClickListener(null);
        acceptButton = null;

        super.unbind();
    }
}
