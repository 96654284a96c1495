package animation;

import java.util.ArrayList;

/**
 * Listeners stay null until the first one is added. cancel() does nothing in this class.
 */
public abstract class Animator implements Cloneable {
    ArrayList<AnimatorListener> listeners = null;

    public void cancel() {

    }

    public interface AnimatorListener {
        /**
         * <p>Notifies the start of the animation.</p>
         *
         * @param animation The started animation.
         */
        void onAnimationStart(Animator animation);

        /**
         * <p>Notifies the end of the animation.</p>
         *
         * @param animation The animation which reached its end.
         */
        void onAnimationEnd(Animator animation);

        /**
         * <p>Notifies the cancellation of the animation.</p>
         *
         * @param animation The animation which was canceled.
         */
        void onAnimationCancel(Animator animation);

        /**
         * <p>Notifies the repetition of the animation.</p>
         *
         * @param animation The animation which was repeated.
         */
        void onAnimationRepeat(Animator animation);
    }

    //adds a listener to the set of listeners that are sent events
    public void addListener(AnimatorListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        // Duplicates are kept; a listener added twice is stored twice.
        listeners.add(listener);
    }

    // Copies the list of listeners (if any) so that the clone does not share it with the original
    @Override
    public Animator clone() {
        try {
            // super.clone() copies fields shallowly. The listener list is rebuilt below, but the
            // listener objects are shared.
            final Animator anim = (Animator) super.clone();
            if (listeners != null) {
                final ArrayList<AnimatorListener> oldListeners = listeners;
                anim.listeners = new ArrayList<>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    anim.listeners.add(oldListeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so this branch is not reached.
            throw new AssertionError();
        }
    }
}
