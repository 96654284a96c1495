/*
 * Hosts the folder list adapter and redraws the whole list whenever playback, queue, metadata,
 * service connection or media store events arrive, so song rows recompute their playing indicator.
 * Repeat, shuffle, auto-next and queue-position callbacks leave the list alone. Pause and resume
 * hand the fragment to BaseFragment's runOnActivity and showAdsIfDue hooks.
 */
package com.media.music.ui.folder.tree;

import com.media.music.ui.base.BaseFragment;

import shake.ShakeListener;

public class FileMemoryFragment extends BaseFragment implements ShakeListener {
    /**
     * May be null until assigned; refreshAdapter checks before use.
     */
    protected FileMemoryAdapter adapter;

    /**
     * A full notifyDataSetChanged rebinds every row, because any row may gain or lose the playing
     * indicator.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // runOnActivity is called before super.onPause, while the fragment is still resumed.
        runOnActivity(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // showAdsIfDue runs after super.onResume has completed.
        showAdsIfDue(this);
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    /**
     * onRepeatModeChanged, onAutoNextModeChanged, onShuffleModeChanged,
     * onPlayingPosInOriQueueChanged and onShuffleRepeatNextChanged deliberately leave the list as
     * it is.
     */
    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onServiceDisconnected() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onAutoNextModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onPlayingPosInOriQueueChanged() {

    }

    @Override
    public void onQueueChangedEmpty() {
        refreshAdapter();
    }

    @Override
    public void onServiceConnected() {
        refreshAdapter();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    protected void onAdIntervalElapsed() {
        // The elapsed ad interval also triggers a full redraw of the list.
        refreshAdapter();
    }

    @Override
    public void onShuffleRepeatNextChanged() {

    }

    @Override
    public void onMetaNQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
             refreshAdapter();
    }
}
