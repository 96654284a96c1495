/*
 * Creation, start and stop callbacks; LifecycleView leaves onCreate to subclasses.
 */
package app.lifecycle;

import app.music.lazyui.BaseView;

public interface LifecycleAware extends BaseView {
    void onCreate();

    void start();

    void stop();
}
