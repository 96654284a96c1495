package com.media.music.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.music.lazyui.MusicBaseActivity;
import app.playback.MusicPlayer;
import shake.ShakeListener;

/**
 * Base of the app's fragments. ready tells that the content has loaded; visible that someone waits
 * for the content to announce itself once it has loaded.
 */
public abstract class BaseFragment extends Fragment {
    protected NativeAdView adView;
    protected boolean ready = false;
    protected boolean visible = false;
    /**
     * The last MusicPlayer.getLastChangeMs() value this fragment saw, recorded when it paused.
     */
    private long lastTime;

    /**
     * Null when the fragment is not attached. The cast fails if the host is not a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Gives the pager page on screen the chance to close an open detail pane; true when it did.
     */
    public static boolean hasVisibleFragment(FragmentManager fragmentManager) {
        // Skips pages that are off-screen, paused or hidden. Stops at the first page that closes
        // something.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isResumed() && fragment.isVisible()
                    && fragment.getUserVisibleHint()) {
                if (((BaseFragment) fragment).tryPopChild()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes the top child screen; false when there is none.
     */
    public boolean tryPopChild() {
        FragmentManager childManager = getChildFragmentManager();
        if (childManager.getBackStackEntryCount() > 0) {
            // The pop is immediate, so the caller's true result already matches what is on screen.
            childManager.popBackStackImmediate();
            return true;
        }
        return false;
    }

    public void onSessionStart() {
    }

    public void onSessionEnd() {
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean hasInflatedView() {
        return getView() != null;
    }

    public boolean isDestroyed() {
        return getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    protected void updateLastTime() {
        lastTime = MusicPlayer.getLastChangeMs();
    }

    /**
     * Stops the listener's player callbacks from the activity while the fragment is paused.
     */
    protected void runOnActivity(ShakeListener listener) {
        // Under other hosts nothing is detached, but the time is still recorded.
        if (getActivity() instanceof MusicBaseActivity) {
            ((MusicBaseActivity) getActivity()).removeListener(listener);
        }
        updateLastTime();
    }

    /**
     * Starts the listener's player callbacks again; when playback moved on while paused, the
     * fragment catches up through onAdIntervalElapsed.
     */
    protected void showAdsIfDue(ShakeListener listener) {
        if (getActivity() instanceof MusicBaseActivity) {
            ((MusicBaseActivity) getActivity()).addListener(listener);
        }
        long time = MusicPlayer.getLastChangeMs();
        // Only a strictly newer change triggers a catch-up. lastTime moves first, so each change
        // is handled once.
        if (lastTime < time) {
            lastTime = time;
            onAdIntervalElapsed();
        }
    }

    protected void onAdIntervalElapsed() {
    }

    public void refreshAdView() {
        if (adView != null) {
            // The view is emptied but kept, so the field stays non-null.
            adView.destroy();
            adView.removeAllViews();
        }
    }

    /**
     * Redraws the list, after the layout pass when the RecyclerView is in one.
     */
    public void scheduleRefresh(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        // Notifying the adapter during a layout pass makes RecyclerView throw; posting runs it
        // after the pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(adapter::notifyDataSetChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the loading dialog, so a second call replaces the text instead of opening another
     * dialog.
     */
    public void showMessage(String message) {
        getBaseActivity().showLoadingDialog(message);
    }

    public void updateActivityState() {
        getBaseActivity().dismissLoadingDialog();
    }
}
