/*
 * Lazily inflated audiobook list that redraws its rows when playback events arrive. Play-state,
 * metadata, queue, disconnect and ad-interval callbacks go through refreshPlayingItems, which
 * notifies just the previously marked row and the newly found one. Service connection and media
 * store changes rebind the whole list through notifyDataChanged. Every path does nothing while
 * audioBookAdapter is null, and the repeat, shuffle, auto-next and position-in-queue callbacks are
 * empty.
 */
package app.music.lazyui;

import android.os.Bundle;
import android.view.View;

import com.media.music.ui.audiobook.AudioBookAdapter;

import shake.ShakeListener;

public class AudioBookFragment extends LazyFragment implements ShakeListener {

    /**
     * May be null; both refresh helpers then return without doing any work.
     */
    protected AudioBookAdapter audioBookAdapter;

    private void notifyDataChanged() {
        if (audioBookAdapter != null) {
            audioBookAdapter.notifyDataSetChanged();
        }
    }

    private void refreshPlayingItems() {
        if (audioBookAdapter != null) {
            // Both positions are read before resetPlayingState runs, so the row that was marked
            // and the row to mark next are each known for the notifications below.
            int activePosition = audioBookAdapter.getPlayingIndex();
            int nextPosition = audioBookAdapter.findPlayingIndex();
            audioBookAdapter.resetPlayingState();
            if (activePosition >= 0) {
                // With a payload, RecyclerView hands it to this row's onBindViewHolder in the
                // payloads list, letting the adapter do a partial update.
                audioBookAdapter.notifyItemChanged(
                        activePosition,
                        new Integer(1)
                );
            }

            // A negative position means there is no such row. When both positions are, say, 4, the
            // row is notified once rather than twice.
            if (nextPosition >= 0 && nextPosition != activePosition) {
                audioBookAdapter.notifyItemChanged(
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
    protected void onAdIntervalElapsed() {
        refreshPlayingItems();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onPlayStateChanged() {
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
        notifyDataChanged();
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
        refreshPlayingItems();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        refreshPlayingItems();
    }

}
