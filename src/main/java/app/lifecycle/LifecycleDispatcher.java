/*
 * Forwards each LifecycleEvent to every registered LifecycleView in registration order, one view
 * method per event, with ON_DESTROY mapped to detach.
 */
package app.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    private final List<LifecycleView> listeners = new ArrayList<>();

    /**
     * Walks by index and rereads size on each pass, so a view registered during dispatch also gets
     * this event; nothing here ever removes a view, so detached views still receive later events.
     */
    public void dispatchEvent(LifecycleEvent event) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                if (event == LifecycleEvent.ON_CREATE) {
                    listeners.get(i).onCreate();
                } else if (event == LifecycleEvent.ON_START) {
                    listeners.get(i).start();
                } else if (event == LifecycleEvent.ON_RESUME) {
                    listeners.get(i).resume();
                } else if (event == LifecycleEvent.ON_PAUSE) {
                    listeners.get(i).pause();
                } else if (event == LifecycleEvent.ON_STOP) {
                    listeners.get(i).stop();
                } else if (event == LifecycleEvent.ON_DESTROY) {
                    listeners.get(i).detach();
                }
            }
        }
    }

    public void addListener(LifecycleView view) {
        listeners.add(view);
    }
}
