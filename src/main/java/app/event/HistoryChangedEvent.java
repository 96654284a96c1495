package app.event;

/**
 * Posted when a song is written to the play history.
 */
public class HistoryChangedEvent {
}
