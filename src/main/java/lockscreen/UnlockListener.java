/*
 * Single callback that asks the lock screen to finish.
 */
package lockscreen;

public interface UnlockListener {
    void finishLockScreen();
}
