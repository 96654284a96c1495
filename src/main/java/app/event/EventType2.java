/*
 * Event kinds for BackgroundChangedEvent; it declares the single constant BACKGROUND_CHANGED.
 */
package app.event;

public enum EventType2 {
    BACKGROUND_CHANGED
}
