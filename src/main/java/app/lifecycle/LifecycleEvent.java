/*
 * The six stages LifecycleDispatcher maps onto LifecycleView callbacks.
 */
package app.lifecycle;

public enum LifecycleEvent {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
}
