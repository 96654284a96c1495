package com.media.music.ui.base;

import android.view.View;

import butterknife.Unbinder;

/**
 * BaseActivity binds no views of its own; the screens' bindings extend this one.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind throws. Clearing target means the binding no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
