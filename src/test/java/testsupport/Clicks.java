package testsupport;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * ButterKnife's bound clicks are debounced: after a click they stay off until a runnable posted to
 * the main looper turns them on again. A test that ends right after a click loses that runnable
 * when Robolectric resets the looper, and every bound click of the following tests is dropped.
 * Call enable() before and after such tests.
 */
public final class Clicks {
    private Clicks() {
    }

    /**
     * "enabled" is a static field, hence the null receiver. If the field is missing or renamed,
     * this fails as an AssertionError rather than being skipped.
     */
    public static void enable() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
