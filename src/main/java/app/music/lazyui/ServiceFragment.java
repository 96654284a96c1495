/*
 * Receives playback callbacks from a host MusicBaseActivity only while resumed, since onResume
 * adds it as a listener and onPause removes it. Media store changes and an emptied queue both
 * fetch the full play state from MusicPlayer and pass it to the subclass's applyPlaybackState.
 * Repeat, auto-next and shuffle-repeat-next events are ignored.
 */
package app.music.lazyui;

import com.media.music.pservices.PlaybackSettings;
import com.media.music.ui.base.BaseFragment;

import app.playback.MusicPlayer;
import shake.ShakeListener;

public abstract class ServiceFragment extends BaseFragment implements ShakeListener {
    @Override
    public void onMediaStoreChanged() {
        final PlaybackSettings playbar = MusicPlayer.getFullPlayState();
        applyPlaybackState(playbar);
    }

    @Override
    public void onQueueChangedEmpty() {
        final PlaybackSettings playbar = MusicPlayer.getFullPlayState();
        applyPlaybackState(playbar);
    }

    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onAutoNextModeChanged() {
    }

    @Override
    public void onShuffleRepeatNextChanged() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && getActivity() instanceof MusicBaseActivity) {
            ((MusicBaseActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof MusicBaseActivity) {
            ((MusicBaseActivity) getActivity()).addListener(this);
        }
        super.onResume();
    }

    public abstract void applyPlaybackState(PlaybackSettings playbar);
}
