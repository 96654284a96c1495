package app.event;

/**
 * Posted when a song is added to or removed from the favourites playlist.
 */
public class FavoritesChangedEvent {
}
