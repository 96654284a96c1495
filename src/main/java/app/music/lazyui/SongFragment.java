/*
 * Lazily inflated song list that redraws rows of songAdapter when playback events arrive.
 * Play-state, metadata, queue, disconnect and ad-interval callbacks run refreshPlayingItems, which
 * notifies only the row marked as playing and the row found to be playing now. Media store changes
 * and an emptied queue rebind every row. Every path does nothing while songAdapter is null, and
 * the mode callbacks are left empty.
 */
package app.music.lazyui;

import android.os.Bundle;
import android.view.View;

import com.media.music.ui.songs.SongAdapter;

import shake.ShakeListener;

/**
 * Fragment that redraws song rows on playback events; unlike the audiobook list, onServiceConnected
 * does nothing here.
 */
public class SongFragment extends LazyFragment implements ShakeListener {

    /**
     * May be null; refreshPlayingItems and notifyDataChanged then skip all work.
     */
    protected SongAdapter songAdapter;

    private void notifyDataChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void refreshPlayingItems() {
        if (songAdapter != null) {
            // Reads the marked position and looks up the current one before resetPlayingPosition,
            // so both are available for the notifications below.
            int activePosition = songAdapter.getPlayingPosition();
            int nextPosition = songAdapter.findPlayingPosition();
            songAdapter.resetPlayingPosition();
            if (activePosition >= 0) {
                // Passing a payload delivers it in the payloads list of onBindViewHolder for this
                // row, so the adapter can redraw just the playing state.
                songAdapter.notifyItemChanged(
                        activePosition,
                        new Integer(1)
                );
            }

            // Example: marked 2 and found 7 notifies both rows; marked 5 and found 5 notifies row
            // 5 once; -1 for either skips that notify.
            if (nextPosition >= 0 && nextPosition != activePosition) {
                songAdapter.notifyItemChanged(
                        nextPosition,
                        new Integer(1)
                );
            }
        }
    }

    @Override
    public void onPause() {
        runOnActivity(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAdsIfDue(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onPlayStateChanged() {
        refreshPlayingItems();
    }

    @Override
    protected void onAdIntervalElapsed() {
        refreshPlayingItems();
    }

    @Override
    public void onContentReady(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onServiceDisconnected() {
        refreshPlayingItems();
    }

    /** Leaves multi-select mode (after a multi-song cover edit); lists that have one override it. */
    public void exitSelectionMode() {
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onQueueChanged() {
        refreshPlayingItems();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        refreshPlayingItems();
    }

    public void onIdle() {
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshPlayingItems();
    }

    @Override
    public void onAutoNextModeChanged() {

    }

    @Override
    public void onShuffleRepeatNextChanged() {

    }

    @Override
    public void onMetaNQueueChanged() {
        refreshPlayingItems();
    }

    @Override
    public void onMediaStoreChanged() {
        notifyDataChanged();
    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onPlayingPosInOriQueueChanged() {

    }

    /**
     * Called when the total queue becomes 0
     */
    @Override
    public void onQueueChangedEmpty() {
        // An empty queue rebinds the whole list here, while the audiobook list only refreshes the
        // playing rows.
        notifyDataChanged();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        refreshPlayingItems();
    }
}
