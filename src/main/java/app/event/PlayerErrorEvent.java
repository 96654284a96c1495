package app.event;

/**
 * A playback problem the player screens react to; the type says which.
 */
public class PlayerErrorEvent {
    /**
     * The constructor accepts any int; only these two values are defined.
     */
    public static final int REMOVED_SONG = 1;
    public static final int REMOVED_LIST_OF_SONGS = 2;

    private final int type;

    public PlayerErrorEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
