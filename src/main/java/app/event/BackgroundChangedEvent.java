/*
 * Immutable event pairing an EventType2 with the varargs array given at construction; getArgs
 * returns that same array.
 */
package app.event;

public class BackgroundChangedEvent {
    private final EventType2 type;
    private final Object[] args;

    public BackgroundChangedEvent(EventType2 type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public EventType2 getType() {
        return type;
    }
}
