/*
 * Holds an attachable view plus a single deferred task. release drops the view and the task and
 * sets released, while runPending clears the pending flag, then runs and discards any stored task.
 */
package app.music.lazyui;

public class ViewPresenter<V extends BaseView> {
    private V view;
    /**
     * Declared volatile so a release on one thread is seen by isReleased on another.
     */
    protected volatile boolean released = false;
    protected boolean pendingFlag = false;
    protected Runnable pendingTask;

    public void release() {
        view = null;
        released = true;
        pendingTask = null;
    }

    public void runPending() {
        pendingFlag = false;
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getAttachedView() {
        return view;
    }

    public boolean isAttached() {
        return view != null;
    }

    protected boolean isReleased() {
        return released;
    }

    public void markPending() {
        pendingFlag = true;
    }
}
