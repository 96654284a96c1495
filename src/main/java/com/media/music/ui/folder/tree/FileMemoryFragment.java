package com.media.music.ui.folder.tree;

import com.media.music.ui.base.BaseFragment;

import shake.ShakeListener;

/**
 * Fragment that hosts the folder adapter and redraws it on shake-listener events, so rows such as
 * the playing wave stay current.
 */
public class FileMemoryFragment extends BaseFragment implements ShakeListener {
    /**
     * Subclasses assign this. Until they do, every refresh does nothing.
     */
    protected FileMemoryAdapter adapter;

    /**
     * Full redraw of the list, and a no-op when the adapter is not set yet.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Called before super.onPause, while the fragment still counts as resumed.
        runOnActivity(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the fragment is already resumed when ads are checked.
        showAdsIfDue(this);
    }

    @Override
    public void onEnded() {
        refreshAdapter();
    }

    /**
     * onJump, onUpdate, onYield, onAlternate and onTrack deliberately leave the list as it is.
     */
    @Override
    public void onJump() {

    }

    @Override
    public void onNext() {
        refreshAdapter();
    }

    @Override
    public void onNoneSelected() {
        refreshAdapter();
    }

    @Override
    public void onPaused() {
        refreshAdapter();
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onVolumeChanged() {
        refreshAdapter();
    }

    @Override
    public void onYield() {

    }

    @Override
    public void onAlternate() {

    }

    @Override
    public void onKeep() {
        refreshAdapter();
    }

    @Override
    public void onLoad() {
        refreshAdapter();
    }

    @Override
    public void onPrepare() {
        refreshAdapter();
    }

    @Override
    protected void onAdIntervalElapsed() {
        refreshAdapter();
    }

    @Override
    public void onTrack() {

    }

    @Override
    public void onVisible() {
        refreshAdapter();
    }

    @Override
    public void onZoom() {
             refreshAdapter();
    }
}
