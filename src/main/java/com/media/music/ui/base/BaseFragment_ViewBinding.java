package com.media.music.ui.base;

import android.view.View;

import butterknife.Unbinder;

/**
 * BaseFragment binds no views of its own; the screens' bindings extend this one.
 */
public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind throws. Clearing target means the binding no longer holds the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
