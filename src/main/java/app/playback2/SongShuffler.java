package app.playback2;

import com.media.music.data.models.Song;

import java.util.Collections;
import java.util.List;

/**
 * Shuffles a song list in place, keeping a chosen song at the head so playback can continue from
 * it.
 */
public class SongShuffler {

    public static void shuffleAndPlaceFirst(List<Song> songs, int currentSongIndex) {
        // Only lists with more than one song need shuffling
        if (!songs.isEmpty() && songs.size() != 1) {

            // Check if currentSong is within the index bounds
            if (currentSongIndex >= 0 && currentSongIndex < songs.size()) {

                // Remove the current song from the list
                Song currentSong = songs.remove(currentSongIndex);

                // Shuffle the remaining songs
                Collections.shuffle(songs);

                // Add the current song back at the first position
                songs.add(0, currentSong);
            } else {
                // If currentSong is not within bounds, just shuffle the entire list

                Collections.shuffle(songs);
            }
        }
    }

}
