package app.music.lazyui;

import android.os.Bundle;
import android.view.View;

import com.media.music.ui.songs.SongAdapter;

import shake.ShakeListener;

/**
 * Fragment that redraws song rows on playback events; unlike the audiobook list, onLoad does
 * nothing here.
 */
public class SongFragment extends LazyFragment implements ShakeListener {

    protected SongAdapter songAdapter;

    private void notifyDataChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both positions are read before notifying; the reset sits between the two reads, as in the
     * audiobook fragment.
     */
    private void refreshPlayingItems() {
        if (songAdapter != null) {
            int activePosition = songAdapter.getPlayingPosition();
            int nextPosition = songAdapter.findPlayingPosition();
            songAdapter.resetPlayingPosition();
            if (activePosition >= 0) {
                songAdapter.notifyItemChanged(
                        activePosition,
                        new Integer(1)
                );
            }

            // When the playing song has not moved, only one row is notified.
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
    public void onJump() {

    }

    @Override
    public void onEnded() {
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
    public void onNext() {
        refreshPlayingItems();
    }

    /** Leaves multi-select mode (after a multi-song cover edit); lists that have one override it. */
    public void exitSelectionMode() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onNoneSelected() {
        refreshPlayingItems();
    }

    @Override
    public void onPrepare() {
        refreshPlayingItems();
    }

    public void onIdle() {
    }

    @Override
    public void onPaused() {
        refreshPlayingItems();
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onTrack() {

    }

    @Override
    public void onVisible() {
        refreshPlayingItems();
    }

    @Override
    public void onVolumeChanged() {
        notifyDataChanged();
    }

    @Override
    public void onYield() {

    }

    @Override
    public void onAlternate() {

    }

    /**
     * Called when the total queue becomes 0
     */
    @Override
    public void onKeep() {
        // An empty queue redraws the whole list, not just the playing rows.
        notifyDataChanged();
    }

    @Override
    public void onZoom() {
        refreshPlayingItems();
    }
}
