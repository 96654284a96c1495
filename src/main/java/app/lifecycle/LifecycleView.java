/*
 * Base FrameLayout that registers with its hosting BaseActivity when the context is one, and
 * defers content refreshes while paused. Subclasses call canUpdate before updating and override
 * refresh, which resume runs once if an update was skipped or the player changed since the last
 * mark.
 */
package app.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.media.music.ui.base.BaseActivity;

import app.playback.MusicPlayer;

public abstract class LifecycleView extends FrameLayout implements LifecycleAware{

    private BaseActivity baseActivity;
    protected boolean paused = false;
    protected boolean needsRefresh = false;
    protected long lastUpdate;

    public LifecycleView(Context context) {
        super(context);
        bindActivity(context);
    }

    /**
     * onCreate runs from the superclass constructor, before subclass field initializers, and runs
     * even when the context is not a BaseActivity.
     */
    private void bindActivity(Context context) {
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
            baseActivity.addLifecycleListener(this);
        }
        onCreate();
    }

    protected boolean canUpdate() {
        if (paused) {
            needsRefresh = true;
            return false;
        }
        return true;
    }

    public void detach() {
        if (baseActivity != null) {
            baseActivity.dismissMessageDialog();
        }
        if (baseActivity != null) {
            baseActivity.dismissLoadingDialog();
            baseActivity = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public void pause() {
        paused = true;
        markUpdated();
    }

    protected void refresh() {
    }

    /**
     * E.g. pause marks 1000, and getLastChangeMs later returns 1500: 1000 < 1500, so refresh runs
     * and lastUpdate becomes 1500.
     */
    public void resume() {
        paused = false;
        long time = MusicPlayer.getLastChangeMs();
        if(lastUpdate < time || needsRefresh) {
            refresh();
            lastUpdate = time;
            needsRefresh = false;
        }
    }

    protected void  markUpdated() {
        lastUpdate = MusicPlayer.getLastChangeMs();
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }
}
