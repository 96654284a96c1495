/*
 * A subclass of the tag editor dialog whose three overrides each throw AbstractMethodError as soon
 * as they are called, so it yields no layout, no paths and no view setup.
 */
package com.media.music.ui.tageditor;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class DialogEditTagAlbum extends TagEditorDialogFragment {
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        throw new AbstractMethodError();
    }

    @Override
    protected List getFilePaths() {
        throw new AbstractMethodError();
    }

    @Override
    protected void setupDialogViews(Bundle savedInstanceState, View dialogView) {
        throw new AbstractMethodError();
    }
}
