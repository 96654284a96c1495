/*
 * Builds album, artist and genre summaries by walking the song list held by DataManager, counting
 * tracks per album name, artist name or genre name. Each entry takes its id and album-art Uri from
 * the first song seen for it. The get methods run synchronously: they initialize DataManager if
 * needed, drop excluded songs and those below a duration threshold, then order the result by the
 * user's saved sort setting. The observe methods wrap private emit helpers in RxJava Observables
 * that do the same grouping without the duration filter or sorting, emitting one list and then
 * completing. incrementAlbum and incrementGenre are the shared lookup-and-count steps that decide
 * whether a song joins an existing entry or starts a new one.
 */
package app.action;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.utility.DebugLog;

import app.core.DataManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ads.MediaActions;

import app.prefs.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class MediaLibraryQueries {
    /**
     * Groups the caller's songs into albums keyed by album name, and emits an empty list when the
     * input is null or empty. Each new Album starts at one track, and later songs with the same
     * name raise its count through incrementAlbum. For example, songs on "X", "Y", "X" give X with
     * 2 tracks and Y with 1, in first-seen order.
     */
    private static void emitAlbums(List list, ObservableEmitter emitter) {
        long startTimeMs = System.currentTimeMillis();
        // The album's art Uri is this base with the song's albumId appended as its last path
        // segment.
        Uri uri = Uri.parse("content://media/external/audio/albumart");
        List<Album> albumList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Song song = (Song) iterator.next();
                try {
                    if (!song.getExclude()) {
                        // String.valueOf turns a null album name into the text "null", so such
                        // songs group together under that name. An empty name makes incrementAlbum
                        // return false, so each song with an empty name adds its own entry.
                        if (!incrementAlbum(String.valueOf(song.albumName), albumList, song)) {
                            Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                            albumList.add(new Album(song.albumId, String.valueOf(song.albumName), String.valueOf(song.artistName), 1, albumArt));
                        }
                    }
                } catch (Exception e) {
                    // A song that throws is logged and skipped, and the loop moves on to the next
                    // song rather than failing the whole emission.
                    DebugLog.loge(e);
                }
            }
        }
        DebugLog.logi("time ms getObservableAlbum: " + (System.currentTimeMillis() - startTimeMs));
        // The full list is sent once and the stream is then completed; items pushed after
        // onComplete would not reach subscribers.
        emitter.onNext(albumList);
        emitter.onComplete();
    }

    /**
     * Same album grouping as emitAlbums but over every song from the DAO helper, read when the
     * stream is subscribed. Unlike the get methods, it does not call DataManager.init.
     */
    private static void emitAllAlbums(ObservableEmitter emitter) {
        long startTimeMs = System.currentTimeMillis();
        List<Song> songs = DataManager.getInstance().getDaoHelper().getSongList();
        Uri uri = Uri.parse("content://media/external/audio/albumart");
        List<Album> albumList = new ArrayList<>();
        if (songs != null && !songs.isEmpty()) {
            Iterator iterator = songs.iterator();
            while (iterator.hasNext()) {
                Song song = (Song) iterator.next();
                try {
                    if (!song.getExclude()) {
                        if (!incrementAlbum(String.valueOf(song.albumName), albumList, song)) {
                            Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                            albumList.add(new Album(song.albumId, String.valueOf(song.albumName), String.valueOf(song.artistName), 1, albumArt));
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        emitter.onNext(albumList);
        emitter.onComplete();
    }

    /**
     * Counts tracks and distinct albums per artist name over the whole song list. The resulting
     * list follows the HashMap's iteration order, not the song order.
     */
    private static void emitArtists(ObservableEmitter emitter) {
        long startTimeMs = System.currentTimeMillis();
        List<Song> songs = DataManager.getInstance().getDaoHelper().getSongList();
        List<Artist> artistList = new ArrayList<>();
        Map<String, Artist> map = new HashMap<>();
        if (songs != null && !songs.isEmpty()) {
            Uri uri = Uri.parse("content://media/external/audio/albumart");
            for (Song song : songs) {
                try {
                    if (!song.getExclude()) {
                        // The lookup key is String.valueOf of the name, so songs with a null
                        // artist all count toward one "null" artist.
                        Artist artist = map.get(String.valueOf(song.artistName));
                        if (artist == null) {
                            Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                            // A new artist starts at one track and zero albums; its album count is
                            // only filled in after the loop, from albumSet.
                            artist = new Artist(String.valueOf(song.artistName), 1, 0, albumArt);
                            artist.albumSet = new HashSet<>();
                            artist.albumSet.add(String.valueOf(song.albumName));
                            map.put(String.valueOf(song.artistName), artist);
                        } else {
                            // Adding to a set means repeated album names do not raise the count:
                            // songs on albums X, X, Y give 3 tracks but 2 albums.
                            artist.setNoOfTracks(artist.getNoOfTracks() + 1);
                            artist.albumSet.add(String.valueOf(song.albumName));
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
            // The list is copied from the map's values before the counts are set, but it holds the
            // same Artist objects, so the album counts written below show up in it.
            Collection<Artist> artistCollection = map.values();
            artistList = new ArrayList<>(artistCollection);
            // albumSet is only needed for counting, so after its size is stored it is cleared and
            // dropped.
            for (Artist artist : artistCollection) {
                artist.setNoOfAlbums(artist.albumSet.size());
                artist.albumSet.clear();
                artist.albumSet = null;
            }
        }
        DebugLog.logi("time ms getObservableArtist: " + (System.currentTimeMillis() - startTimeMs));
        emitter.onNext(artistList);
        emitter.onComplete();
    }

    /**
     * Groups songs by genre name, skipping songs whose genre is null or blank; each Genre takes
     * its id and art from the first song with that name.
     */
    private static void emitGenres(ObservableEmitter emitter) {
        List<Song> songs = DataManager.getInstance().getDaoHelper().getSongList();
        List<Genre> genreList = new ArrayList<>();
        if (songs != null && !songs.isEmpty()) {
            Uri uri = Uri.parse("content://media/external/audio/albumart");
            for (Song song : songs) {
                try {
                    if (!song.getExclude()) {
                        String genreName = song.genreName;
                        // Checking null and blank names first keeps such names out of genreList,
                        // so every stored name that incrementGenre compares against is non-null.
                        if (genreName != null
                                && !genreName.trim().isEmpty()
                                && !incrementGenre(song.genreName, genreList, song)) {
                            Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                            genreList.add(new Genre(song.genreId, song.genreName, 1, albumArt));
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        emitter.onNext(genreList);
        emitter.onComplete();
    }

    /**
     * Synchronous album query: it makes sure DataManager is set up, builds the album list with the
     * duration filter, and sorts it by the saved album sort and direction.
     */
    public static List<Album> getAlbums(Context context) {
        DataManager dataManager = DataManager.getInstance();
        // Initialization happens only when DataManager reports it is not yet initialized, and uses
        // the application context rather than the context passed in.
        if (!dataManager.isInitialized()) {
            dataManager.init(context.getApplicationContext());
        }
        List<Song> songs = dataManager.getDaoHelper().getSongList();
        List<Album> albumList = new ArrayList<>();
        // minDuration is the threshold compared against each song's duration below.
        long minDuration = MediaActions.getTimerValueIfEnabled(context);
        if (songs != null && !songs.isEmpty()) {
            Uri uri = Uri.parse("content://media/external/audio/albumart");
            for (Song song : songs) {
                try {
                    if (!song.getExclude()) {
                        // Durations of zero or less and the value 9999999 are always kept, so with
                        // minDuration 30000, songs of 0 or 45000 are counted and a song of 20000
                        // is not.
                        long duration = song.getDuration();
                        // Songs with a known duration below the minimum are left out
                        if ((duration <= 0 || duration == 9999999 || duration >= minDuration)
                                && !incrementAlbum(String.valueOf(song.albumName), albumList, song)) {
                            Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                            albumList.add(new Album(song.albumId, String.valueOf(song.albumName), String.valueOf(song.artistName), 1, albumArt));
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        // Lists of zero or one album are returned as built, without reading the sort settings.
        if (albumList.size() > 1) {
            AlbumSort albumSort = SettingsStore.getAlbumSort(context);
            boolean ascending = SettingsStore.isAlbumSortAscending(context);
            if (albumSort == AlbumSort.NAME) {
                if (ascending) {
                    Collections.sort(albumList, (album1, album2) -> {
                        Collator dataHolder;
                        // A Collator for the default locale is fetched on each comparison, giving
                        // locale-aware name order rather than plain character order.
                        dataHolder = Collator.getInstance();
                        return dataHolder.compare(album1.getAlbumName(), album2.getAlbumName());
                    });
                } else {
                    // Descending order comes from swapping the arguments to the same comparison
                    // rather than reversing the list afterwards.
                    Collections.sort(albumList, (album1, album2) -> {
                        Collator dataHolder;
                        dataHolder = Collator.getInstance();
                        return dataHolder.compare(album2.getAlbumName(), album1.getAlbumName());
                    });
                }
            } else if (albumSort == AlbumSort.NO_OF_TRACKS) {
                if (ascending) {
                    // Track counts start at one and only grow, so subtraction gives the correct
                    // sign. Any sort value other than NAME and NO_OF_TRACKS leaves the list in
                    // first-seen song order.
                    Collections.sort(albumList, (album1, album2) -> album1.getNoOfTracks() - album2.getNoOfTracks());
                } else {
                    Collections.sort(albumList, (album1, album2) -> album2.getNoOfTracks() - album1.getNoOfTracks());
                }
            }
        }
        return albumList;
    }

    /**
     * Synchronous artist query that combines the duration filter of getAlbums with the artist
     * grouping of emitArtists, then sorts by the saved artist sort.
     */
    public static List<Artist> getArtists(Context context) {
        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isInitialized()) {
            dataManager.init(context.getApplicationContext());
        }
        List<Song> songs = dataManager.getDaoHelper().getSongList();
        List<Artist> artists = new ArrayList<>();
        Map<String, Artist> map = new HashMap<>();
        long minDuration = MediaActions.getTimerValueIfEnabled(context);
        if (songs != null && !songs.isEmpty()) {
            Uri uri = Uri.parse("content://media/external/audio/albumart");
            for (Song song : songs) {
                try {
                    if (!song.getExclude()) {
                        long duration = song.getDuration();
                        // Songs with a known duration below the minimum are left out
                        if (duration <= 0
                                || duration == 9999999
                                || duration >= minDuration) {
                            // Filtered-out songs never reach the map, so an artist whose songs are
                            // all below the threshold does not appear at all.
                            Artist artist = map.get(String.valueOf(song.artistName));
                            if (artist == null) {
                                Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                                artist = new Artist(String.valueOf(song.artistName), 1, 0, albumArt);
                                artist.albumSet = new HashSet<>();
                                artist.albumSet.add(String.valueOf(song.albumName));
                                map.put(String.valueOf(song.artistName), artist);
                            } else {
                                artist.setNoOfTracks(artist.getNoOfTracks() + 1);
                                artist.albumSet.add(String.valueOf(song.albumName));
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
            // Album counts are set here, before the sort below, which is what lets NO_OF_ALBUMS
            // ordering see real values.
            Collection<Artist> artistCollection = map.values();
            artists = new ArrayList<>(artistCollection);
            for (Artist artist : artistCollection) {
                artist.setNoOfAlbums(artist.albumSet.size());
                artist.albumSet.clear();
                artist.albumSet = null;
            }
        }
        // Left unsorted, the order is the HashMap's, which bears no defined relation to names or
        // counts.
        if (artists.size() > 1) {
            ArtistSort artistSort = SettingsStore.getArtistSort(context);
            boolean ascending = SettingsStore.isArtistSortAscending(context);
            if (artistSort == ArtistSort.NAME) {
                if (ascending) {
                    Collections.sort(artists, (artist1, artist2) -> {
                        Collator dataHolder;
                        dataHolder = Collator.getInstance();
                        return dataHolder.compare(artist1.getArtistName(), artist2.getArtistName());
                    });
                } else {
                    Collections.sort(artists, (artist1, artist2) -> {
                        Collator dataHolder;
                        dataHolder = Collator.getInstance();
                        return dataHolder.compare(artist2.getArtistName(), artist1.getArtistName());
                    });
                }
            } else if (artistSort == ArtistSort.NO_OF_TRACKS) {
                if (ascending) {
                    Collections.sort(artists, (artist1, artist2) -> artist1.getNoOfTracks() - artist2.getNoOfTracks());
                } else {
                    Collections.sort(artists, (artist1, artist2) -> artist2.getNoOfTracks() - artist1.getNoOfTracks());
                }
            } else if (artistSort == ArtistSort.NO_OF_ALBUMS) {
                // Artists with 3, 1 and 2 albums come out as 1, 2, 3 when ascending and 3, 2, 1
                // otherwise.
                if (ascending) {
                    Collections.sort(artists, (artist1, artist2) -> artist1.getNoOfAlbums() - artist2.getNoOfAlbums());
                } else {
                    Collections.sort(artists, (artist1, artist2) -> artist2.getNoOfAlbums() - artist1.getNoOfAlbums());
                }
            }
        }
        return artists;
    }

    /**
     * Synchronous genre query: a song must be included, have a non-blank genre and pass the
     * duration filter before it is counted; the list is then sorted by the saved genre sort.
     */
    public static List<Genre> getGenres(Context context) {
        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isInitialized()) {
            dataManager.init(context.getApplicationContext());
        }
        List<Song> songs = dataManager.getDaoHelper().getSongList();
        List<Genre> genreList = new ArrayList<>();
        long minDuration = MediaActions.getTimerValueIfEnabled(context);
        if (songs != null && !songs.isEmpty()) {
            Uri uri = Uri.parse("content://media/external/audio/albumart");
            for (Song song : songs) {
                try {
                    if (!song.getExclude()
                            && song.genreName != null
                            && !song.genreName.trim().isEmpty()) {
                        long duration = song.getDuration();
                        // Songs with a known duration below the minimum are left out
                        if ((duration <= 0
                                        || duration == 9999999
                                        || duration >= minDuration)
                                && !incrementGenre(song.genreName, genreList, song)) {
                            Uri albumArt = ContentUris.withAppendedId(uri, song.albumId);
                            genreList.add(new Genre(song.genreId, song.genreName, 1, albumArt));
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        // Same sorting scheme as getAlbums, with NAME and NO_OF_TRACKS as the only orders applied.
        if (genreList.size() > 1) {
            GenreSort genreSort = SettingsStore.getGenreSort(context);
            boolean ascending = SettingsStore.isGenreSortAscending(context);
            if (genreSort == GenreSort.NAME) {
                if (ascending) {
                    Collections.sort(genreList, (genre1, genre2) -> {
                        Collator dataHolder;
                        dataHolder = Collator.getInstance();
                        return dataHolder.compare(genre1.getGenreName(), genre2.getGenreName());
                    });
                } else {
                    Collections.sort(genreList, (genre1, genre2) -> {
                        Collator dataHolder;
                        dataHolder = Collator.getInstance();
                        return dataHolder.compare(genre2.getGenreName(), genre1.getGenreName());
                    });
                }
            } else if (genreSort == GenreSort.NO_OF_TRACKS) {
                if (ascending) {
                    Collections.sort(genreList, (genre1, genre2) -> genre1.getNoOfTracks() - genre2.getNoOfTracks());
                } else {
                    Collections.sort(genreList, (genre1, genre2) -> genre2.getNoOfTracks() - genre1.getNoOfTracks());
                }
            }
        }
        return genreList;
    }

    /**
     * Looks for an album whose name equals str exactly (case-sensitive), adds one to its track
     * count and returns true on the first match; false tells the caller to create a new entry. A
     * null or empty name, or an empty list, always returns false.
     */
    public static boolean incrementAlbum(String str, List<Album> list, Song song) {
        if (str != null && !str.isEmpty() && !list.isEmpty()) {
            for (Album album : list) {
                if (album != null) {
                    try {
                        if (album.getAlbumName() != null && album.getAlbumName().equals(str)) {
                            album.setNoOfTracks(album.getNoOfTracks() + 1);
                            return true;
                        }
                    } catch (Exception e) {
                        // A failure on one album is printed and the scan continues with the next
                        // entry.
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Linear scan with exact, case-sensitive equality, so "Rock" and "rock" become separate
     * genres; the first match gains one track and true is returned. Unlike incrementAlbum, it has
     * no null checks, so every stored Genre and its name must be non-null.
     */
    public static boolean incrementGenre(String str, List<Genre> list, Song song) {
        for (Genre genre : list) {
            if (genre.getGenreName().equals(str)) {
                genre.setNoOfTracks(genre.getNoOfTracks() + 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Each call returns a new Observable whose work runs the given method with its emitter.
     */
    public static Observable<List<Album>> observeAllAlbums() {
        // Observable.create defers the scan until subscription and reruns it for each subscriber,
        // on the subscribing thread unless a scheduler is applied.
        return Observable.create(MediaLibraryQueries::emitAllAlbums);
    }

    public static Observable<List<Album>> observeAlbumsFromSongs(List<Song> list) {
        // The song list is captured by reference and read when the Observable is subscribed, not
        // when this method is called.
        return Observable.create(emitter -> emitAlbums(list, emitter));
    }

    /**
     * Unlike getArtists, this stream applies no duration filter and no sorting.
     */
    public static Observable<List<Artist>> observeArtists() {
        return Observable.create(MediaLibraryQueries::emitArtists);
    }

    /**
     * As with observeArtists, genres are emitted in first-seen order with no duration filter or
     * sort.
     */
    public static Observable<List<Genre>> observeGenres() {
        return Observable.create(MediaLibraryQueries::emitGenres);
    }
}
