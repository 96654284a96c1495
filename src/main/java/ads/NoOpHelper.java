/*
 * A static method that does nothing when called.
 */
package ads;

public class NoOpHelper {

    public static void doNothing() {
        // No-op
    }
}
