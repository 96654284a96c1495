/*
 * Defers inflating a fragment's real layout: onCreateView inflates a shell holding a ViewStub and
 * a progress bar. The stub is inflated only once visibility is requested, content was inflated
 * before, or the saved state is marked as inflated. Subclasses give the layout through getLayoutId
 * and set up the inflated view in onContentReady. markInflated then hides the progress bar and
 * sets inflated, so setContentVisible does not inflate the same stub again.
 */
package app.music.lazyui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;

public abstract class LazyFragment extends BaseFragment {

    /**
     * Latest bundle from onCreateView, also handed to onContentReady when inflation happens later
     * in setContentVisible.
     */
    private Bundle savedState;
    private ViewStub contentStub;

    protected boolean inflated = false;
    private boolean wantsVisible = false;

    protected abstract int getLayoutId();

    protected abstract void onContentReady(View rootView, Bundle savedInstanceState);

    protected void markInflated(View view) {
        inflated = true;
        if (view != null) {
            view.findViewById(R.id.inflateProgressbar).setVisibility(View.GONE);
        }
    }

    public void setContentVisible(boolean visible) {
        wantsVisible = visible;
        if (visible && contentStub != null && !inflated) {
            onContentReady(contentStub.inflate(), savedState);
            markInflated(getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contain_lazy, container, false);
        contentStub = rootView.findViewById(R.id.fragmentViewStub);
        contentStub.setLayoutResource(getLayoutId());

        savedState = savedInstanceState;
        if (savedInstanceState != null && savedInstanceState.getBoolean("SAVED_PARAM_HAS_INFLATED")) {
            onContentReady(contentStub.inflate(), savedState);
            markInflated(rootView);
            return rootView;
        }
        // A recreated view gets an uninflated stub, so content is inflated at once if it was
        // requested or present before.
        if (wantsVisible || inflated) {
            onContentReady(contentStub.inflate(), savedState);
            markInflated(rootView);
        }
        return rootView;
    }
}
