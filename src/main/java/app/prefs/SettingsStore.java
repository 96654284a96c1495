/*
 * Stores user settings as key/value preferences and reads them back, with each getter supplying
 * its own default for an unset key. Most writes go through savePreferenceBoolean,
 * savePreferenceInt and savePreferenceString, which write to the default shared preferences with
 * apply(). Most reads, and a few writes, go through the SharedPreference helper. Folder pins,
 * artist covers and album covers live in their own named preference files, keyed by path or name,
 * and are written synchronously with commit(). The tab bar is kept as two bracketed id lists that
 * loadTabs turns into TabItem objects and saveTabOrder writes back.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.model.TabItem;

/**
 * Every member is static, so callers pass a Context on each call and no instance holds state; the
 * divider-line flag is the only value also kept in memory.
 */
public class SettingsStore {

    /**
     * Lyrics sizes run from 14 to 22 in steps of 2. They are public static but not final, so
     * reassigning one changes both the fallback in getLyricsTextSize and what the isLyricsSize
     * checks compare against.
     */
    public static int LYRICS_SIZE_SMALL = 14;
    public static int LYRICS_SIZE_MEDIUM = 16;
    public static int LYRICS_SIZE_DEFAULT = 18;
    public static int LYRICS_SIZE_LARGE = 20;
    public static int LYRICS_SIZE_XLARGE = 22;
    /**
     * Shape codes stored under the shape key. SHAPE_DEFAULT (0) is also what getShapeImagePlayer
     * returns when nothing is stored, and in that mode the separate circle flag decides the look.
     */
    public static int SHAPE_DEFAULT = 0;
    public static int SHAPE_SQUARE = 1;
    public static int SHAPE_CIRCLE = 2;
    /**
     * In-memory copy of the divider-line setting. It starts false and picks up the stored value
     * only once initDivLineHidden runs; after that, setHideDivLine keeps the copy and the store in
     * step.
     */
    public static boolean divLineHidden = false;

    public static void ignoreSong(Context context, Song song) {
    }

    /**
     * The tree-view and show-album-of-artist keys are plain names, unlike most keys below. Each
     * getter and setter pair must use exactly the same key text, or a saved value is never read
     * back.
     */
    public static void setTreeViewSwitch(Context context, boolean isTreeMode) {
        savePreferenceBoolean(context, "TREE_VIEW_SWITCH", isTreeMode);
    }

    public static boolean isTreeViewSwitch(Context context) {
        return SharedPreference.getBoolean(context, "TREE_VIEW_SWITCH", false);
    }

    public static boolean isShowAlbumOfArtist(Context context) {
        return SharedPreference.getBoolean(context, "SHOW_ALBUM_OF_ARTIST", false);
    }

    public static void setShowAlbumOfArtist(Context context, boolean isShow) {
        savePreferenceBoolean(context, "SHOW_ALBUM_OF_ARTIST", isShow);
    }

    /**
     * Defaults to true, so the seek tool auto-hides until it is turned off; most other flags here
     * default to false.
     */
    public static boolean isAutoHideSeekTool(Context context) {
        return SharedPreference.getBoolean(context, "AUTO_HIDE_SEEK_TOOL", true);
    }

    public static void setAutoHideSeekTool(Context context, boolean isSet) {
        savePreferenceBoolean(context, "AUTO_HIDE_SEEK_TOOL", isSet);
    }

    public static boolean isDontShowSeekTool(Context context) {
        return SharedPreference.getBoolean(context, "DONT_SHOW_SEEK_TOOL", false);
    }

    public static void setDontShowSeekTool(Context context, boolean isSet) {
        savePreferenceBoolean(context, "DONT_SHOW_SEEK_TOOL", isSet);
    }

    public static boolean isUpdateTitleNum(Context context) {
        return SharedPreference.getBoolean(context, "UPDATE_TITLE_NUM", false);
    }

    /**
     * Writes through SharedPreference.setBoolean instead of savePreferenceBoolean, the same helper
     * isUpdateTitleNum reads with.
     */
    public static void setUpdateTitleNum(Context context, boolean isUpdate) {
        SharedPreference.setBoolean(context, "UPDATE_TITLE_NUM", isUpdate);
    }

    /**
     * The lock-screen, fade, shake, hide-song and auto-play flags are read here and written by
     * setters further down; the key text in each pair matches character for character.
     */
    public static boolean isPlayLockscreen(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_PLAY_LOCKSCREEN", false);
    }

    public static boolean isFadeVolume(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_FADE_VOLUME", false);
    }

    public static boolean isShakeHand(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_SHAKE_HAND", false);
    }

    public static boolean isHideDivLine(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_HIDE_DIV_LINE", false);
    }

    /**
     * Loads the stored divider flag into divLineHidden. Call it before any code reads that field,
     * because the field does not load itself.
     */
    public static void initDivLineHidden(Context context) {
        divLineHidden = isHideDivLine(context);
    }

    /**
     * Defaults to true, as do auto play, resume after call, gapless play and the circle flag, so
     * these read as on before any write.
     */
    public static boolean isHideSong(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_HIDE_SONG", true);
    }

    public static boolean isCircleImagePlayer(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proCIRCLE_IMG_PLAYER", true);
    }

    /**
     * Circle artwork is possible only in the default shape: with SHAPE_SQUARE or SHAPE_CIRCLE
     * stored, this returns false whatever the circle flag says. Example: after setDefaultShape the
     * flag is forced true, so this returns true; after setSquareShape or setCircleShape it returns
     * false.
     */
    public static boolean isCircleImageEnabled(Context context) {
        if (getShapeImagePlayer(context) == SHAPE_DEFAULT) {
            return SettingsStore.isCircleImagePlayer(context);
        }
        return false;
    }

    public static boolean isAutoPlayAllowed(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_ALLOW_AUTOPLAY2", true);
    }

    public static boolean isResumeWhenCallEnded(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proRESUME_WHEN_CALL_ENDED", true);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSAVE_PLAYED_SONG", false);
    }

    public static void setSavePlayedSong(Context context, boolean isSave) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proSAVE_PLAYED_SONG", isSave);
    }

    public static boolean isGaplessPlay(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proGAPLESS_PLAY", true);
    }

    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proGRID_ALBUM", false);
    }

    public static boolean isNeedRequestImagePermission(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proNEED_REQ_IMG_PERMISSION33", false);
    }

    public static boolean isPlaylistGotSongEvent(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proPLAYLIST_GOT_SONG_EVENT", false);
    }

    public static boolean isSmartPlaylistShow(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSMART_PLAYLIST_SHOW", false);
    }

    public static boolean isImportedGooglePlaylist(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proIS_IMPORTED_GOOGLE_PLAYLIST", false);
    }

    /**
     * Each isLyricsSize check compares the stored size with one constant, so with the declared
     * values at most one is true. A stored size that matches none of them, such as 15 written
     * through setLyricsTextSize, makes all five false.
     */
    public static boolean isLyricsSizeDefault(Context context) {
        return LYRICS_SIZE_DEFAULT == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeSmall(Context context) {
        return LYRICS_SIZE_SMALL == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeMedium(Context context) {
        return LYRICS_SIZE_MEDIUM == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeLarge(Context context) {
        return LYRICS_SIZE_LARGE == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeXLarge(Context context) {
        return LYRICS_SIZE_XLARGE == getLyricsTextSize(context);
    }

    /**
     * Ascending flags default to true, except for the add-to-book list and the trash list, which
     * start descending.
     */
    public static boolean isGenreSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proGENRE_SORT_ASCENDING", true);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proPLAYLIST_SORT_ASCENDING", true);
    }

    //Artist detail
    public static boolean isSongSortArtistDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_ARTIST_DETAILS_ASCENDING", true);
    }

    //Genre detail
    public static boolean isSongSortGenreDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_GENRE_DETAILS_ASCENDING", true);
    }

    // folder detail
    public static boolean isSongSortFolderDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_FOLDER_DETAILS_ASCENDING", true);
    }

    public static boolean isSongSortInAlbumAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_IN_ALBUM_ASCENDING", true);
    }

    //add song to playlist.
    public static boolean isAddSongPlaylistAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proADD_SONG_PLAYLIST_SORT_ASCENDING", true);
    }

    //add song to book.
    public static boolean isAddSongBookAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proADD_SONG_BOOK_SORT_ASCENDING", false);
    }

    public static boolean isAudioBookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proAUDIOBOOK_SORT_ASCENDING", true);
    }

    public static boolean isTrashSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proTRASH_SONG_SORT_ASCENDING", false);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proARTIST_SORT_ASCENDING", true);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proALBUM_SORT_ASCENDING", true);
    }

    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_ASCENDING", true);
    }

    /**
     * SongSort values are stored as their toString() text and turned back through
     * SongSort.getSongSortFromValue. Each screen has its own key and default.
     */
    public static SongSort getSongSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proSONG_SORT_BY", SongSort.NAME.toString()));
    }

    public static SongSort getSongSortInAlbum(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proSONG_SORT_IN_ALBUM_BY", SongSort.ORDER_IN_ALBUM.toString()));
    }

    public static SongSort getSongSortArtistDetails(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proSONG_SORT_ARTIST_DETAILS_BY", SongSort.ALBUM.toString()));
    }

    public static SongSort getSongSortGenreDetails(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proSONG_SORT_GENRE_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static SongSort getSongSortFolderDetails(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proSONG_SORT_FOLDER_DETAILS_BY", SongSort.FILE_NAME.toString()));
    }

    public static SongSort getTrashSongSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proTRASH_SONG_SORT_BY", SongSort.TIME_GO_TRASH.toString()));
    }

    public static SongSort getAudioBookSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proAUDIOBOOK_SORT_BY", SongSort.MANUAL.toString()));
    }

    /**
     * The key here is spelled ADDSONGBOOK_SORT_BY, without the underscores used by the matching
     * ascending key. setAddSongBookSort writes the same spelling, so this getter and that setter
     * agree.
     */
    public static SongSort getAddSongBookSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proADDSONGBOOK_SORT_BY", SongSort.DURATION.toString()));
    }

    public static SongSort getAddSongPlaylistSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proADDSONGPLAYLIST_SORT_BY", SongSort.NAME.toString()));
    }

    /**
     * Album, artist, genre and playlist sorts pass the stored text straight to valueOf instead of
     * a lookup helper, so the stored string has to be exactly what the setter's toString()
     * produced.
     */
    public static AlbumSort getAlbumSort(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proALBUM_SORT_BY", AlbumSort.NAME.toString()));
    }

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proARTIST_SORT_BY", ArtistSort.NAME.toString()));
    }

    public static GenreSort getGenreSort(Context context) {
        return GenreSort.valueOf(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proGENRE_SORT_BY", GenreSort.NAME.toString()));
    }

    /**
     * Playlists default to MANUAL order, while the other three list types default to NAME.
     */
    public static PlaylistSort getPlaylistSort(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context,
                "com.media.music.mp3.musicplayer.proPLAYLIST_SORT_BY", PlaylistSort.MANUAL.toString()));
    }

    public static void setPlaylistGotSongEvent(Context context, boolean isPressed) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proPLAYLIST_GOT_SONG_EVENT", isPressed);
    }

    public static void setImportedGooglePlaylist(Context context, boolean isImported) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proIS_IMPORTED_GOOGLE_PLAYLIST", isImported);
    }

    /**
     * sort.toString() runs before savePreferenceString is entered, so a null sort throws
     * NullPointerException here, outside that method's try block.
     */
    public static void setSongSort(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proSONG_SORT_BY", sort.toString());
    }

    public static void setSongSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_ASCENDING", isAscending);
    }

    public static void setSongSortInAlbum(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proSONG_SORT_IN_ALBUM_BY", sort.toString());
    }

    public static void setSongSortInAlbumAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_IN_ALBUM_ASCENDING", isAscending);
    }

    public static void setAlbumSort(Context context, AlbumSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proALBUM_SORT_BY", sort.toString());
    }

    public static void setAlbumSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proALBUM_SORT_ASCENDING", isAscending);
    }

    public static void setArtistSort(Context context, ArtistSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proARTIST_SORT_BY", sort.toString());
    }

    public static void setArtistSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proARTIST_SORT_ASCENDING", isAscending);
    }

    public static void setSongSortArtistDetails(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proSONG_SORT_ARTIST_DETAILS_BY", sort.toString());
    }

    public static void setSongSortArtistDetailsAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_ARTIST_DETAILS_ASCENDING", isAscending);
    }

    public static void setSongSortGenreDetails(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proSONG_SORT_GENRE_DETAILS_BY", sort.toString());
    }

    public static void setSongSortGenreDetailsAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_GENRE_DETAILS_ASCENDING", isAscending);
    }

    public static void setSongSortFolderDetails(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proSONG_SORT_FOLDER_DETAILS_BY", sort.toString());
    }

    public static void setSongSortFolderDetailsAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proSONG_SORT_FOLDER_DETAILS_ASCENDING", isAscending);
    }

    public static void setPlaylistSort(Context context, PlaylistSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proPLAYLIST_SORT_BY", sort.toString());
    }

    public static void setPlaylistSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proPLAYLIST_SORT_ASCENDING", isAscending);
    }

    public static void setTrashSongSort(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proTRASH_SONG_SORT_BY", sort.toString());
    }

    public static void setTrashSongSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proTRASH_SONG_SORT_ASCENDING", isAscending);
    }

    public static void setAudioBookSort(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proAUDIOBOOK_SORT_BY", sort.toString());
    }

    public static void setAudioBookSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proAUDIOBOOK_SORT_ASCENDING", isAscending);
    }

    public static void setAddSongPlaylistSort(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proADDSONGPLAYLIST_SORT_BY", sort.toString());
    }

    public static void setAddSongPlaylistAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proADD_SONG_PLAYLIST_SORT_ASCENDING", isAscending);
    }

    public static void setAddSongBookSort(Context context, SongSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proADDSONGBOOK_SORT_BY", sort.toString());
    }

    public static void setAddSongBookAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proADD_SONG_BOOK_SORT_ASCENDING", isAscending);
    }

    public static void setGenreSort(Context context, GenreSort sort) {
        savePreferenceString(context, "com.media.music.mp3.musicplayer.proGENRE_SORT_BY", sort.toString());
    }

    public static void setGenreSortAscending(Context context, boolean isAscending) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proGENRE_SORT_ASCENDING", isAscending);
    }

    /**
     * Each named-size setter stores one of the constants through setLyricsTextSize, so the
     * matching isLyricsSize check reads it back as true.
     */
    public static void setLyricsSizeSmall(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_SMALL);
    }

    public static void setLyricsSizeMedium(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_MEDIUM);
    }

    public static void setLyricsSizeDefault(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_DEFAULT);
    }

    public static void setLyricsSizeLarge(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_LARGE);
    }

    public static void setLyricsSizeXLarge(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_XLARGE);
    }

    public static void setGaplessPlay(Context context, boolean isPlay) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proGAPLESS_PLAY", isPlay);
    }

    public static void setResumeWhenCallEnded(Context context, boolean isResume) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proRESUME_WHEN_CALL_ENDED", isResume);
    }

    public static void setGridAlbum(Context context, boolean isGrid) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proGRID_ALBUM", isGrid);
    }

    public static void setFadeVolume(Context context, boolean isFade) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_FADE_VOLUME", isFade);
    }

    public static void setNeedRequestImagePermission(Context context, boolean isNeed) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proNEED_REQ_IMG_PERMISSION33", isNeed);
    }

    public static void setShakeHand(Context context, boolean isShake) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_SHAKE_HAND", isShake);
    }

    public static void setPlayLockscreen(Context context, boolean isMus) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_PLAY_LOCKSCREEN", isMus);
    }

    public static void setHideDivLine(Context context, boolean isHide) {
        // The cache is updated before the write. Readers of divLineHidden see the new value at
        // once, even if the stored write then fails and is only logged.
        divLineHidden = isHide;
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_HIDE_DIV_LINE", isHide);
    }

    public static void setHideSong(Context context, boolean isHide) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_HIDE_SONG", isHide);
    }

    public static void setAutoPlayAllowed(Context context, boolean isAllowed) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proON_OFF_ALLOW_AUTOPLAY2", isAllowed);
    }

    public static void setCircleImagePlayer(Context context, boolean isCircle) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proCIRCLE_IMG_PLAYER", isCircle);
    }

    /**
     * Storing any shape also forces the circle flag on. Example: setSquareShape and then
     * setDefaultShape leaves shape 0 with the flag true, so isSquareShape returns false and
     * isCircleImageEnabled returns true; a false flag set earlier is overwritten.
     */
    public static void setShapeImagePlayer(Context context, int val) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proSHAPE_IMG_PLAYER", val);
        SettingsStore.setCircleImagePlayer(context, true);
    }

    /**
     * Stores the time that isOpenInterExpired measures against. It goes through
     * SharedPreference.setLong, the helper the expiry check reads with.
     */
    public static void setOpenInterTime(Context context, long number) {
        SharedPreference.setLong(context, "OPENINTER_ST", number);
    }

    // True once more than four hours have passed since the stored time.
    public static boolean isOpenInterExpired(Context context) {
        // A missing value reads as 0, so before the first setOpenInterTime the difference is the
        // whole current epoch time and the check returns true.
        long lastTime = SharedPreference.getLong(context, "OPENINTER_ST", 0L);
        long diff = System.currentTimeMillis() - lastTime;
        // 1000 × 3600 × 4 = 14,400,000 ms. Example: a stored 1,000,000 and a current 15,400,001
        // give 14,400,001, which counts as expired; a difference of exactly 14,400,000 does not. A
        // stored time later than now gives a negative difference and false.
        return diff > (1000L * 3600 * 4);
    }

    /**
     * Falls back to LYRICS_SIZE_DEFAULT when the key is absent, so isLyricsSizeDefault is true
     * until another size is saved.
     */
    public static int getLyricsTextSize(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proLYRICS_TEXT_SIZE", LYRICS_SIZE_DEFAULT);
    }

    public static void setLyricsTextSize(Context context, int size) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proLYRICS_TEXT_SIZE", size);
    }

    /**
     * Writes one boolean to the default shared preferences. The key is an Object turned into text
     * with String.valueOf, so a null key becomes the text "null". apply() updates the in-memory
     * preferences at once and saves to disk in the background.
     */
    public static void savePreferenceBoolean(Context context, Object property, Boolean value) {
        try {
            SharedPreferences.Editor prefsWriter = PreferenceManager.getDefaultSharedPreferences(context).edit();
            prefsWriter.putBoolean(String.valueOf(property), value);
            prefsWriter.apply();
        } catch (Exception ignored) {
            // Any exception is logged and swallowed, including the NullPointerException from
            // unboxing a null value, so the caller gets no sign that nothing was saved.
            DebugLog.loge(ignored);
        }
    }

    /**
     * Same pattern as savePreferenceBoolean, for ints: a null Integer fails at unboxing inside the
     * try block and is only logged.
     */
    public static void savePreferenceInt(Context context, Object property, Integer value) {
        try {
            SharedPreferences.Editor prefsWriter = PreferenceManager.getDefaultSharedPreferences(context).edit();
            prefsWriter.putInt(String.valueOf(property), value);
            prefsWriter.apply();
        } catch (Exception ignored) {
            DebugLog.loge(ignored);
        }
    }

    /**
     * String variant. The value is not unboxed, so a null value is passed straight to putString.
     */
    public static void savePreferenceString(Context context, Object property, String value) {
        try {
            SharedPreferences.Editor prefsWriter = PreferenceManager.getDefaultSharedPreferences(context).edit();
            prefsWriter.putString(String.valueOf(property), value);
            prefsWriter.apply();
        } catch (Exception ignored) {
            DebugLog.loge(ignored);
        }
    }

    /**
     * Each of the three shape shortcuts stores one constant through setShapeImagePlayer, so each
     * also turns the circle flag on.
     */
    public static void setSquareShape(Context context) {
        setShapeImagePlayer(context, SHAPE_SQUARE);
    }

    public static void setCircleShape(Context context) {
        setShapeImagePlayer(context, SHAPE_CIRCLE);
    }

    public static void setDefaultShape(Context context) {
        setShapeImagePlayer(context, SHAPE_DEFAULT);
    }

    public static boolean isFirstAppOpened(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayer.proFIRST_APP_OPENED", true);
    }

    public static void setFirstAppOpened(Context context, boolean isOpen) {
        savePreferenceBoolean(context, "com.media.music.mp3.musicplayer.proFIRST_APP_OPENED", isOpen);
    }

    public static boolean isCircleShape(Context context) {
        // True only when SHAPE_CIRCLE is stored. The default shape never counts here, even with
        // the circle flag on; isCircleImageEnabled covers that case instead.
        return getShapeImagePlayer(context) != SHAPE_DEFAULT && getShapeImagePlayer(context) == SHAPE_CIRCLE;
    }

    // With the default shape, a non-circle image counts as square.
    public static boolean isSquareShape(Context context) {
        if (getShapeImagePlayer(context) == SHAPE_DEFAULT) {
            return !isCircleImagePlayer(context);
        }
        // Outside the default shape only the stored code matters, so SHAPE_CIRCLE gives false
        // here.
        return getShapeImagePlayer(context) == SHAPE_SQUARE;
    }

    /**
     * Audio-focus levels and the theme alpha and blur values are plain ints. No range is checked
     * on write, so the getter returns whatever the caller stored.
     */
    public static void setAudioFocusLevels(Context context, int numb) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proAUDIO_FOCUS_LEVELS", numb);
    }

    public static int getAudioFocusLevels(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proAUDIO_FOCUS_LEVELS", 3);
    }

    public static void setCusThemeEffAlpha(Context context, int numb) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proCUS_THEME_EFF_ALPHA", numb);
    }

    public static int getCusThemeEffAlpha(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proCUS_THEME_EFF_ALPHA", 0);
    }

    public static void setCusThemeEffBlur(Context context, int numb) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proCUS_THEME_EFF_BLUR", numb);
    }

    public static int getCusThemeEffBlur(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proCUS_THEME_EFF_BLUR", 75);
    }

    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proDEFAULT_BACKGROUND_PLAYING_PLAYER", 4);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int numb) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proDEFAULT_BACKGROUND_PLAYING_PLAYER", numb);
    }

    /**
     * Counters such as drag-guide touches and import-hint closes start at 0. Nothing here
     * increments them, so callers read, change and write them back themselves.
     */
    public static int getCountTouchDragGuide(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proCount_Touch_Drag_Guide", 0);
    }

    public static void setCountTouchDragGuide(Context context, int numb) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proCount_Touch_Drag_Guide", numb);
    }

    public static void setCloseImportPlaylistHint(Context context, int number) {
        savePreferenceInt(context, "com.media.music.mp3.musicplayer.proCLOSE_IMPORT_PLAYLIST_HINT", number);
    }

    public static int getCloseImportPlaylistHint(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proCLOSE_IMPORT_PLAYLIST_HINT", 0);
    }

    /**
     * This long value is read and written through SharedPreference getLong and setLong rather than
     * the savePreference helpers, which handle only booleans, ints and strings.
     */
    public static long getDurationHideSong(Context context) {
        return SharedPreference.getLong(context, "com.media.music.mp3.musicplayer.proDURATION_HIDE_SONG", 10000L);
    }

    public static void setDurationHideSong(Context context, long duration) {
        SharedPreference.setLong(context, "com.media.music.mp3.musicplayer.proDURATION_HIDE_SONG", duration);
    }

    /**
     * Reads the shape code that setShapeImagePlayer writes with savePreferenceInt; every shape
     * check above goes through this getter.
     */
    public static int getShapeImagePlayer(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayer.proSHAPE_IMG_PLAYER", SHAPE_DEFAULT);
    }

    /**
     * Folder pins live in their own preference file, with the folder path as key and the name as
     * value. Removing a path that was never pinned does nothing.
     */
    public static void clearFolderPins(Context context, List<Folder> folderItems) {
        SharedPreferences prefs = context.getSharedPreferences(
                "folderpinprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Folder folderItem : folderItems) {
            editor.remove(folderItem.getPath());
        }
        // commit() writes synchronously on the calling thread, unlike the apply() used by the
        // savePreference helpers, so every removal is on disk before this returns. Its boolean
        // result is ignored.
        editor.commit();
    }

    public static void saveFolderPin(Context context, String folder, String name) {
        SharedPreferences prefs = context.getSharedPreferences(
                "folderpinprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Pinning the same path again overwrites its name, so each path appears at most once.
        editor.putString(folder, name);
        editor.commit();
    }

    /**
     * Rebuilds a Folder from every entry in the pin file: the stored name is passed first, the
     * path key second, and -1L third. The list follows the order of the map from getAll and is not
     * sorted here; an empty file gives an empty list.
     */
    public static List<Folder> getFolderPins(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "folderpinprf", Context.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        List<Folder> folderItems = new ArrayList<>();
        Set<? extends Map.Entry<String, ?>> entries = map
                .entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            folderItems.add(new Folder(entry.getValue().toString(), entry.getKey(), -1L));
        }
        return folderItems;
    }

    public static boolean isFolderPinned(Context context, String folder) {
        SharedPreferences prefs = context.getSharedPreferences(
                "folderpinprf", Context.MODE_PRIVATE);
        // A path counts as pinned when a string is stored for it; getString returns the null
        // default for a missing key.
        return prefs.getString(folder, null) != null;
    }

    public static void removeFolderPin(Context context, String folder) {
        SharedPreferences prefs = context.getSharedPreferences(
                "folderpinprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(folder);
        editor.commit();
    }

    /**
     * Artist and album covers each use their own file, keyed by the exact artist or album name
     * with the path as value. Names that differ only in case are separate keys.
     */
    public static void saveArtistCover(Context context, String artistName, String path) {
        SharedPreferences prefs = context.getSharedPreferences(
                "artistcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(artistName, path);
        editor.commit();
    }

    public static void removeArtistCover(Context context, String artistName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "artistcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(artistName);
        editor.commit();
    }

    /**
     * Returns null when no cover was saved under that exact name, so callers have to handle null.
     */
    public static String getArtistCover(Context context, String artistName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "artistcvprf", Context.MODE_PRIVATE);
        return prefs.getString(artistName, null);
    }

    public static void saveAlbumCover(Context context, String albumName, String path) {
        SharedPreferences prefs = context.getSharedPreferences(
                "albumcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(albumName, path);
        editor.commit();
    }

    public static void removeAlbumCover(Context context, String albumName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "albumcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(albumName);
        editor.commit();
    }

    public static String getAlbumCover(Context context, String albumName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "albumcvprf", Context.MODE_PRIVATE);
        return prefs.getString(albumName, null);
    }

    /**
     * Builds one TabItem for each id in the stored full order, with its title and its position as
     * order, and marks it shown when its id is also in the shown list. Both lists are text such as
     * "[30, 31, 33]", as written by saveTabOrder.
     */
    public static List<TabItem> loadTabs(Context context) {
        List<TabItem> resultList = new ArrayList<>();
        // The shown list written by saveTabOrder takes precedence. Only when it is absent is the
        // older TAB_SHOWED key read, and that key in turn defaults to all eight ids.
        String tabsStr = SharedPreference.getString(context, "NEW_TAB_SHOWED_LIST", null);
        String defaultTabIds = "[30,31,32,33,34,35,37,36]";
        String tabShowed = tabsStr == null ?
                SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proTAB_SHOWED", defaultTabIds)
                : tabsStr;

        // Brackets are stripped and the text is split on commas; each piece is trimmed before
        // parsing because Arrays.toString puts a space after every comma. Example: "[30, 31, 33]"
        // becomes the pieces "30", " 31" and " 33". Text with no ids, such as "[]", leaves one
        // empty piece that Integer.valueOf rejects with NumberFormatException, which nothing here
        // catches. saveTabOrder never writes an empty shown list.
        tabShowed = tabShowed.replace("[", "");
        tabShowed = tabShowed.replace("]", "");
        String[] tabIds = tabShowed.split(",");
        boolean hasTabSmall10 = false;
        // Stops at the first id below 10. Ids 0 to 7 are an older numbering that getTabTitle still
        // maps to the same titles as 30 to 37.
        for (String tabId1 : tabIds) {
            int tabId = Integer.valueOf(tabId1.trim());
            if (tabId < 10) {
                hasTabSmall10 = true;
                break;
            }
        }

        // Old-style ids below 10 fall back to the default tab set.
        if (hasTabSmall10) {
            // Stripping here also turns defaultTabIds into "30,31,32,33,34,35,37,36" before it is
            // used as the order default below. That has no effect, because the order text has its
            // brackets stripped again anyway.
            defaultTabIds = defaultTabIds.replace("[", "");
            defaultTabIds = defaultTabIds.replace("]", "");
            tabIds = defaultTabIds.split(",");
        }

        // The full order defaults to the same eight ids, so with nothing stored all eight tabs are
        // listed and shown. Old ids only reset the shown list; a stored full order is used as it
        // is.
        tabsStr = SharedPreference.getString(context, "ALL_TAB_ORDER_LIST", defaultTabIds);
        tabsStr = tabsStr.replace("[", "");
        tabsStr = tabsStr.replace("]", "");
        final String[] allTabIds = tabsStr.split(",");
        for (int i = 0; i < allTabIds.length; i++) {
            int j = Integer.valueOf(allTabIds[i].trim());
            // Position i in the stored order becomes the item's order value, which saveTabOrder
            // later sorts on.
            TabItem item = new TabItem(j, getTabTitle(context, j), i);

            boolean selected = false;
            // Linear membership test against the shown ids. An id that appears in the shown list
            // but not in the full order produces no item.
            for (String tabId : tabIds) {
                if (j == Integer.valueOf(tabId.trim())) {
                    selected = true;
                    break;
                }
            }
            item.setShowed(selected);
            resultList.add(item);
        }
        return resultList;
    }

    /**
     * Writes back the two lists that loadTabs reads. Shown ids are collected first, in the list's
     * incoming order; then the caller's list is sorted in place by order, and all ids are written
     * in that sorted order.
     */
    public static void saveTabOrder(Context context, List<TabItem> tabItems) {
        int tabShowedSize = 0;
        for (TabItem mItem : tabItems) {
            if (mItem.showed) {
                tabShowedSize++;
            }
        }

        // When no tab is shown, saving stops here and both stored lists stay unchanged, so this
        // method never stores an empty shown list.
        if (tabShowedSize == 0) {
            return;
        }

        int countTab = 0;
        // tabsShowedId is sized by the count above, so the next pass fills it exactly; alltabsId
        // holds every item.
        Integer[] tabsShowedId = new Integer[tabShowedSize];
        Integer[] alltabsId = new Integer[tabItems.size()];
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            if (item.showed) {
                tabsShowedId[countTab] = item.id;
                countTab++;
            }
        }

        // Sorts the caller's own list, so the caller sees the new order afterwards. Equal order
        // values compare as 0, and Collections.sort is stable, so ties keep their incoming order.
        Collections.sort(tabItems, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem lhs, TabItem rhs) {
                if (lhs.order == rhs.order)
                    return 0;
                return lhs.order > rhs.order ? 1 : -1;
            }
        });

        // Worked example: the items (31, order 1, shown), (30, order 0, shown) and (35, order 2,
        // hidden) give a shown list of [31, 30] from the first pass and a full list of [30, 31,
        // 35] after sorting. loadTabs uses the shown list only to test membership, so its order
        // does not matter.
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            alltabsId[i] = item.id;
        }

        // Arrays.toString writes text such as "[31, 30]", brackets and spaces included, which
        // loadTabs strips and trims. savePreferenceString logs failures and returns, so each of
        // the two writes succeeds or fails on its own.
        savePreferenceString(context, "NEW_TAB_SHOWED_LIST", Arrays.toString(tabsShowedId));
        savePreferenceString(context, "ALL_TAB_ORDER_LIST", Arrays.toString(alltabsId));
    }

    /**
     * Maps both the old ids 0 to 7 and the current ids 30 to 37 to the same string resources. Any
     * other id keeps the toolbar_settings string it starts with, which is also what ids 6 and 36
     * choose.
     */
    public static String getTabTitle(Context context, int tabId) {
        String result = context.getString(R.string.toolbar_settings);
        switch (tabId) {
            case 0:
            case 30:
                result = context.getString(R.string.tab_song_title);
                break;
            case 1:
            case 31:
                result = context.getString(R.string.tab_album_title);
                break;
            case 2:
            case 32:
                result = context.getString(R.string.tab_artist_title);
                break;
            case 3:
            case 33:
                result = context.getString(R.string.tab_playlist_title);
                break;
            case 4:
            case 34:
                result = context.getString(R.string.book_tab_title);
                break;
            case 5:
            case 35:
                result = context.getString(R.string.tab_folders_title);
                break;
            case 7:
            case 37:
                result = context.getString(R.string.tab_genre_title);
                break;
            case 6:
            case 36:
                result = context.getString(R.string.toolbar_settings);
                break;
        }
        return result;
    }
}
