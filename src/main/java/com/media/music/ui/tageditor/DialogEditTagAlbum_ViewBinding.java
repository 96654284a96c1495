/*
 * The binding constructor finds the required title EditText and keeps it only in a local, then
 * throws NullPointerException through throw null. unbind always throws IllegalStateException.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import com.media.music.mp3.musicplayer.pro.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DialogEditTagAlbum_ViewBinding implements Unbinder {

    public DialogEditTagAlbum_ViewBinding(DialogEditTagAlbum target, View source) {
        EditText albumTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'albumTitle'", EditText.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
