/*
 * Connects DialogEditTagSong to its layout. The constructor fills the dialog's view fields by
 * resource id and routes the cancel and OK buttons to onClickCancel and onClickOk. unbind clears
 * those fields and detaches both listeners. The button views are kept here only so unbind can
 * remove their listeners, and unbind may run only once after construction.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
    private DialogEditTagSong target;

    private View cancelButtonView;
    private View okButtonView;

    /**
     * Every lookup is required, so a layout missing any of these ids throws IllegalStateException
     * here, naming the field in the message. trackNumber is bound to R.id.image_text.
     */
    public DialogEditTagSong_ViewBinding(final DialogEditTagSong target, View source) {
        this.target = target;

        View view;
        target.songTitle = Utils.findRequiredViewAsType(source, R.id.title1, "field 'songTitle'", EditText.class);
        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title2, "field 'albumTitle'", EditText.class);
        target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
        target.trackNumber = Utils.findRequiredViewAsType(source, R.id.image_text, "field 'trackNumber'", EditText.class);
        target.lyrics = Utils.findRequiredViewAsType(source, R.id.lyrics, "field 'lyrics'", EditText.class);
        target.tv_edit_lyric = Utils.findRequiredViewAsType(source, R.id.tv_edit_lyric, "field 'tv_edit_lyric'", TextView.class);
        // llBannerBottom is bound to the R.id.llAdContainer view.
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.llAdContainer,
                "field 'llBannerBottom'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelButtonView = view;
        // Debounced listeners drop rapid repeat taps, so a double tap on OK reaches onClickOk
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing this.target first makes a repeated unbind throw instead of running twice.
        DialogEditTagSong target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears every view field the constructor set; the dialog's song and playerHelper are left
        // untouched.
        target.songTitle = null;
        target.albumTitle = null;
        target.artist = null;
        target.genre = null;
        target.year = null;
        target.trackNumber = null;
        target.lyrics = null;
        target.tv_edit_lyric = null;
        target.llBannerBottom = null;

        // Both listeners are detached so a late click cannot call into a dialog whose view fields
        // are now null.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
