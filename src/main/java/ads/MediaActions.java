/*
 * Gathers static helpers that the app's screens and playback service call for song actions: adding
 * to playlists, the queue and audio books, trashing, deleting and restoring, tag editing, sharing,
 * widget refresh, image loading, confirmation dialogs, toasts, preferences and file paths. Most
 * database and file work runs in an RxJava Observable built from a private task method, subscribed
 * on the io scheduler and observed on the main thread, where a handler shows a toast or posts a
 * BusEvent on the default EventBus. Confirmation dialogs build a capped list of titles, and their
 * positive button calls a private helper that starts the work and closes the dialog. All toasts
 * pass through showToast, which shares the static throttle state.
 */
package ads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.media.music.BaseApplication;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.media.music.pservices.appwidgets.AppWidget_4x2;
import com.media.music.pservices.appwidgets.AppWidget_4x5;
import com.media.music.pservices.appwidgets.AppWidget_5x1;
import com.media.music.pservices.appwidgets.AppWidget_5x2;
import com.media.music.pservices.appwidgets.AppWidget_5x5;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.lockscreen.LockScreenReceiver;
import com.media.music.ui.equalizer.EqualizerActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.core.DataManager;

import app.prefs.SettingsStore;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.event.BusEvent;
import app.event.EventType;

import app.context.ContextHelper;

import app.action.ExcludedFolders;
import app.action.PendingAction;

import app.playback.MusicPlayer;

import app.music.lazyui.AudioBookFragment;
import app.music.lazyui.SongFragment;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import q9.LocalFileModel;

import audioeffect.AudioEffectController;

import app.storage.FileOperations;
import app.storage.MediaStoreUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.ObservableEmitter;
import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state; every member is static, and the only mutable shared fields are the
 * toast throttle pair and maxTrackNumber.
 */
public class MediaActions {

    // Toast throttling (milliseconds)
    public static long lastToastTime = 0;
    /**
     * Minimum gap used by showToast: a toast asked for less than this many milliseconds after the
     * last one is dropped, not queued. It is public and mutable, so a change affects every caller.
     */
    public static long toastIntervalMs = 2000L;

    // Fallback value when a title has no usable numeric prefix
    public static int maxTrackNumber = 99999;

    // Stores the numeric title prefix of each song
    public static void setTitleNumbers(List<Song> songs) {
        // Overwrites each song's titleNum in place; a null list throws. Titles with no leading
        // number get maxTrackNumber, the largest value parseTrackNumber returns.
        for (Song song : songs) {
            song.setTitleNum(parseTrackNumber(song.title));
        }
    }

    // Parses a numeric prefix to order items by title
    public static int parseTrackNumber(String name) {
        // Null, blank and non-numeric titles all map to maxTrackNumber.
        if (name == null) return maxTrackNumber;

        name = name.trim();
        if (name.isEmpty()) return maxTrackNumber;

        // Read leading digits
        int length = 0;
        // Counts the run of leading digits after trimming: " 07 Intro" trims to "07 Intro", giving
        // length 2, numberPart "07" and the result 7.
        while (length < name.length() && Character.isDigit(name.charAt(length))) {
            length++;
        }

        if (length == 0) return maxTrackNumber;

        String numberPart = name.substring(0, length);
        try {
            int trackNumber = Integer.parseInt(numberPart);
            // Numbers above maxTrackNumber are clamped to it, so "123456 Mix" yields 99999, the
            // same as a title with no number.
            if (trackNumber < 0 || trackNumber > maxTrackNumber) return maxTrackNumber;
            return trackNumber;
        } catch (Exception e) {
            // A digit run too long for an int, such as eleven nines, makes parseInt throw
            // NumberFormatException, which lands here and also yields maxTrackNumber.
            return maxTrackNumber;
        }
    }

    // Resolves a theme attribute to a resource id
    public static int getThemeAttrResId(Resources.Theme theme, int attrResId) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a reference attribute is followed through to the final resource;
        // if the theme lacks the attribute the fresh TypedValue is left untouched and resourceId
        // stays 0.
        theme.resolveAttribute(attrResId, typedValue, true);
        return typedValue.resourceId;
    }

    // Resolves a theme attribute to an integer value
    public static int getThemeAttrData(Resources.Theme theme, int attrResId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrResId, typedValue, true);
        // data holds the raw resolved value, such as a packed color, and stays 0 when the
        // attribute does not resolve.
        return typedValue.data;
    }

    // Resolves a theme attribute to a resource id using the context theme
    public static int getContextAttrResId(Context context, int attrResId) {
        return getThemeAttrResId(context.getTheme(), attrResId);
    }

    // Resolves a theme attribute to an integer value using the context theme
    public static int getContextAttrData(Context context, int attrResId) {
        return getThemeAttrData(context.getTheme(), attrResId);
    }

    // Creates a gradient drawable for the given colors
    public static GradientDrawable createGradientBackground(Context context, int topColor, int bottomColor) {
        // topColor and bottomColor are color resource ids that ContextCompat resolves here;
        // passing already resolved ARGB values would have them looked up as ids.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ContextCompat.getColor(context, topColor), ContextCompat.getColor(context, bottomColor)});
        // A zero radius gives square corners.
        gradient.setCornerRadius(0.f);
        return gradient;
    }

    // Adds songs to the audio books
    public static void addSongsToAudioBook(final Context context, final List<Song> _lisSongs) {
        // Subscribes once and keeps no Disposable. An exception thrown inside the task is routed
        // by Observable.create to the error lambda, which only logs it.
        Observable.<Boolean>create(emitter -> addSongsToAudioBookTask(_lisSongs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> showAudioBookAddedMessage(context, isSuccess), error -> logAudioBookAddError(error));
    }

    // Removes songs from the audio books
    public static void removeFromAudioBooksAsync(final Context context, final List<Song> _lisSongs) {
        // The emitted 0 carries no meaning; notifyAudioBookChanged only posts
        // AUDIO_BOOK_LIST_CHANGED, and context is not passed on to the task.
        Observable.<Integer>create(emitter -> removeFromAudioBookTask(_lisSongs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MediaActions::notifyAudioBookChanged, error -> logAudioBookRemoveError(error));
    }

    // Moves songs to trash bin
    public static void moveSongsToTrashAsync(final Context context, final List<Song> _lisSongs) {
        // On success onSongsTrashed posts SONG_LIST_CHANGED; context is not passed on to the task.
        Observable.<Integer>create(emitter -> moveSongsToTrashTask(_lisSongs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MediaActions::onSongsTrashed, error -> logTrashError(error));
    }

    /**
     * Logs only the message text, not the stack trace, as the other log handlers below do.
     */
    private static void logAudioBookAddError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    private static void logAudioBookRemoveError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    private static void logTrashError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Adds songs to the audio books, the queue or a playlist
    public static void addSongsToPlaylistAsync(final Context context, final List<Song> _lisSongs, long _playlistId, boolean toQueue, boolean toAudioBook) {
        // An empty selection is rejected with a toast before any work starts; a null list would
        // throw here.
        if (_lisSongs.isEmpty()) {
            showToastRes(context, R.string.msg_add_at_least_one_song, "atleast_one");
            return;
        }
        // The helper is fetched on the calling thread and then used from the io thread inside the
        // task.
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        // toAudioBook wins over toQueue, and _playlistId is read only on the final playlist
        // branch.
        if (toAudioBook) {
            Observable.<Boolean>create(emitter -> appendAudioBooksTask(daoHelper, _lisSongs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> showPlaylistAddOkMessage(isSuccess), error -> logAppendAudioBookError(error));
        } else if (toQueue) {
            // The queue add happens synchronously and shows the same confirmation text as a
            // playlist add.
            MusicPlayer.addSongsToQueue(_lisSongs);
            showToastRes(context, R.string.msg_add_song_to_playlist_ok, "as2plok");
        } else {
            // Appends every song, including ones already in the playlist; addSongsToNamedPlaylist
            // instead skips songs the playlist already holds.
            Observable.<Boolean>create(emitter -> addSongsToPlaylistTask(daoHelper, _playlistId, _lisSongs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> showSongsAddedMessage(isSuccess), error -> logPlaylistError(error));
        }
    }

    // Shows a dialog to create a playlist and add songs
    public static void showCreatePlaylistDialog(final Context context, MaterialDialog dialogSrc, final List<Song> _lisSongs) {

        // Opens nothing while dialogSrc is still showing.
        if (dialogSrc != null && dialogSrc.isShowing()) {

            return;
        }

        // cancelable(false) with autoDismiss(false) keeps the dialog open after a rejected name,
        // so only Cancel or a successful add closes it; the input callback is empty because the
        // text is read when Add is pressed.
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.add_new_playlist_title).cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).input(context.getString(R.string.add_new_playlist_hint), "", (MaterialDialog dialogAdd, CharSequence charSequence) -> {}).negativeText(R.string.msg_cancel).onNegative((@NonNull MaterialDialog dialogAdd, @NonNull DialogAction which) -> {

            // Hides the soft keyboard tied to the input field, then closes the dialog.
            UtilsLib.hideKeyboard(context, dialogAdd.getInputEditText());
            dialogAdd.dismiss();

        }).positiveText(R.string.msg_add).autoDismiss(false).onPositive((@NonNull MaterialDialog dialogAdd, @NonNull DialogAction which) -> {

            // The name is trimmed, so "  Rock  " is saved as "Rock" and a name of only spaces
            // counts as empty.
            String inputText = dialogAdd.getInputEditText().getText().toString().trim();
            if (inputText.isEmpty()) {

                showToastRes(context, R.string.msg_playlist_name_empty, "playlist_empty");
                return;
            }

            GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
            // The lookup by name is the duplicate check; how strictly names match is up to
            // getPlaylistByName.
            Playlist playlistDuplicated = daoHelper.getPlaylistByName(inputText);

            if (playlistDuplicated != null) {

                showToastRes(context, R.string.msg_playlist_name_exist, "playlist_exist");
                return;
            }

            // createPlaylist saves on this thread, so the playlist exists before
            // addSongsToNamedPlaylist looks it up by the same trimmed name on the io thread; with
            // the two calls swapped the add task would find no playlist and add nothing.
            createPlaylist(inputText, false);

            addSongsToNamedPlaylist(context, _lisSongs, inputText);

            // Closes once both steps have started; the song add still finishes later in the
            // background.
            dialogAdd.dismiss();

        }).build();

        dialog.show();

    }

    // Shows the "Go to" options dialog
    public static void showGoToOptions(Context context, Song song) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_goto_options, null);
        dialogBuilder.setView(dialogView);
        // The dialog is created before the listeners are set so each click handler can close it
        // after navigating.
        Dialog dialog = dialogBuilder.create();

        // Click Album
        dialogView.findViewById(R.id.tv_goto_album).setOnClickListener(v -> {
            goToAlbum(context, song);
            dialog.dismiss();
        });

        // Click Artist
        dialogView.findViewById(R.id.tv_goto_artist).setOnClickListener(v -> {
            goToArtist(context, song);
            dialog.dismiss();
        });

        // Click Folder
        dialogView.findViewById(R.id.tv_goto_folder).setOnClickListener(v -> {
            goToFolder(context, song);
            dialog.dismiss();
        });

        dialog.show();
    }

    // Opens the album containing the given song
    public static void goToAlbum(Context context, Song song) {
        if (context == null || song == null) return;

        // Only MainActivity navigates directly. From PlayerActivityNew the player closes with
        // result code 121 and an empty Intent, so the song is not sent back with it; any other
        // context type does nothing.
        if (context instanceof MainActivity) {
            ((MainActivity) context).openAlbumOfSong(song);
        } else if (context instanceof PlayerActivityNew) {
            PlayerActivityNew activity = ((PlayerActivityNew) context);
            Intent intent = new Intent();
            activity.setResult(121, intent);
            activity.finish();
        }
    }

    // Opens the artist of the given song
    public static void goToArtist(Context context, Song song) {
        if (context == null || song == null) return;

        // Same pattern as goToAlbum, with result code 122 for the player.
        if (context instanceof MainActivity) {
            ((MainActivity) context).openArtistOfSong(song);
        } else if (context instanceof PlayerActivityNew) {

            PlayerActivityNew activity = ((PlayerActivityNew) context);
            Intent intent = new Intent();
            activity.setResult(122, intent);
            activity.finish();
        }
    }

    // Opens the folder containing the given song
    public static void goToFolder(Context context, Song song) {
        if (context == null || song == null) return;
        // The folder lookup runs on the calling thread before the context type is checked; a song
        // with no folder row ends the call with no navigation.
        Folder folder = DataManager.getInstance().getDaoHelper().getTheFolderOfSong(song);
        if (folder == null) return;
        if (context instanceof MainActivity) {
            ((MainActivity) context).openFolder(folder);
        } else if (context instanceof PlayerActivityNew) {

            PlayerActivityNew activity = ((PlayerActivityNew) context);
            Intent intent = new Intent();
            // Result code 123 closes the player, matching goToAlbum and goToArtist.
            activity.setResult(123, intent);
            activity.finish();
        }
    }

    // Updates all app widgets
    public static void updateAllWidgets(Context context) {
        try {
            // Each call starts its own background lookup, so the seven provider classes refresh
            // independently, in no fixed order of completion.
            updateWidgetsOfClass(context, AppWidget_4x5.class);
            updateWidgetsOfClass(context, AppWidget_4x2.class);
            updateWidgetsOfClass(context, AppWidget_4x1_Card.class);
            updateWidgetsOfClass(context, AppWidget_4x1_Classic.class);
            updateWidgetsOfClass(context, AppWidget_5x1.class);
            updateWidgetsOfClass(context, AppWidget_5x2.class);
            updateWidgetsOfClass(context, AppWidget_5x5.class);

        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // Updates all widgets for a given provider class
    public static void updateWidgetsOfClass(Context context, Class<?> cls) {
        try {
            // The id query runs on io and the broadcast on the main thread; the outer catch
            // swallows setup failures with no log.
            Observable.<int[]>create(emitter -> fetchAppWidgetIds(context, cls, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> sendWidgetUpdate(context, cls, ids), error -> logWidgetUpdateError(error));
        } catch (Exception ignored) {
        }
    }

    private static void logWidgetUpdateError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    private static void fetchAppWidgetIds(Context context, Class cls, ObservableEmitter<int[]> emitter) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, cls);
        // The array is empty when the user has no widget of this provider on the home screen.
        int[] ids = manager.getAppWidgetIds(cn);
        emitter.onNext(ids);
        emitter.onComplete();
    }

    private static void sendWidgetUpdate(Context context, Class cls, int[] ids) {
        // No broadcast is sent for a provider with no placed widgets.
        if (ids != null && ids.length > 0) {

            if (context == null) {
                return;
            }

            // When called from the playback service, refreshes are skipped while the screen is
            // off.
            if (context instanceof MusicService) {
                MusicService svr = (MusicService) context;
                if (!LockScreenReceiver.isScreenOn()) {
                    return;
                }
            }

            // Explicit broadcast to the provider class carrying the same action and id extra the
            // system uses for widget updates.
            Intent intent = new Intent(context, cls);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    // Opens system share dialog for a single song
    public static void shareSong(Context context, Song song) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");

            // getUriForFile throws IllegalArgumentException when the path lies outside the roots
            // configured for this authority, which moves control to the fallback below.
            Uri contentUri = FileProvider.getUriForFile(context, "com.media.music.mp3.musicplayer.pro.provider", new File(song.getData()));

            // Gives the receiving app temporary read access to the content Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));
        } catch (Exception e) {

            e.printStackTrace();

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The fallback shares Uri.parse of the raw path, which has no scheme, and grants
                // no read permission.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(song.data));
                shareIntent.setType("audio/*");
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));


            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    // Opens system share dialog for multiple songs
    public static void shareSongs(Context context, List<Song> songs) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("audio/*");

            ArrayList<Uri> uris = new ArrayList<>();
            for (Song s : songs) {
                // Every song is converted first; one path FileProvider rejects aborts the whole
                // list and switches all songs to the raw-path fallback.
                Uri uri = FileProvider.getUriForFile(context, "com.media.music.mp3.musicplayer.pro.provider", new File(s.getData()));
                uris.add(uri);
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));
        } catch (Exception e) {

            e.printStackTrace();
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("audio/*");
                ArrayList<Uri> uris = new ArrayList<>();
                for (Song s : songs) {
                    Uri uri = Uri.parse(s.getData());
                    uris.add(uri);
                }


                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));


            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    // Adds the songs that are not audio books yet and emits whether it succeeded
    private static void addSongsToAudioBookTask(List<Song> selectedSongs, ObservableEmitter<Boolean> emitter) {
        try {
            boolean isSuccess = false;
            if (selectedSongs != null) {
                final GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
                // New books follow the current highest order: with a maximum of 7 the first new
                // book gets 8 and each further new one the next number.
                int maxPos = daoHelper.getMaxPosOfAudioBook();
                List<AudioBook> listAudioBooks = new ArrayList<>();
                Song theSong;
                ++maxPos;
                for (int i = 0; i < selectedSongs.size(); i++) {
                    theSong = selectedSongs.get(i);
                    // Songs that already have an audio book row are skipped, so they are not
                    // duplicated and use up no order number.
                    AudioBook audioBook = daoHelper.getAnAudioBook(theSong.cursorId);
                    if (audioBook == null) {
                        audioBook = new AudioBook(theSong.getCursorId(), 0, 1); //set episode is 1, default
                        audioBook.setOrder(maxPos);
                        listAudioBooks.add(audioBook);
                        ++maxPos;
                    }
                }
                // Saved in one call after the loop; an empty list is still passed when every song
                // was already a book.
                daoHelper.saveAudioBooks(listAudioBooks);
                isSuccess = true;
            }
            // Emits true whenever selectedSongs is non-null, even if nothing new was saved; a null
            // list gives false and no toast.
            emitter.onNext(isSuccess);

        } catch (Exception e) {
            e.printStackTrace();
            // After onError the emitter is disposed, so the onComplete below has no effect.
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    // Shows message after adding songs to audio book
    private static void showAudioBookAddedMessage(Context context, Boolean isSuccess) {
        // Skips the toast when the caller's activity is finishing or destroyed by the time the
        // background work ends.
        if (!isActivityAlive(context)) return;
        if (isSuccess) {
            showToastRes(context, R.string.added_to_audiobook, "add_book_suc");
        }
    }

    // Removes songs from the audio books
    private static void removeFromAudioBookTask(List<Song> selectedSongs, ObservableEmitter<Integer> emitter) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        for (Song song : selectedSongs) {
            // Selection flags are cleared on the io thread, before the DAO removes the rows.
            song.isCheckBoxSelected = false;
        }
        daoHelper.removeSongListFromAudioBook(selectedSongs);

        // A dummy 0 lets the subscriber run; a DAO exception instead reaches
        // logAudioBookRemoveError and no event is posted.
        emitter.onNext(0);
        emitter.onComplete();
    }

    // Notifies listeners after removing songs from audio book
    private static void notifyAudioBookChanged(Integer i) {
        EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
    }

    // Moves selected songs to trash bin
    private static void moveSongsToTrashTask(List<Song> selectedSongs, ObservableEmitter<Integer> emitter) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();

        for (Song song : selectedSongs) {
            song.isCheckBoxSelected = false;
        }

        // The playback queue is updated with these songs before they are marked as trash in the
        // database.
        MusicPlayer.updateQueueSongs(selectedSongs);

        daoHelper.putSongsToTrash(selectedSongs);
        emitter.onNext(0);

        emitter.onComplete();
    }

    // Notifies listeners after moving songs to trash bin
    private static void onSongsTrashed(Integer i) {

        EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
    }

    // Appends the songs that are not audio books yet after the last position
    private static void appendAudioBooksTask(GreenDAOHelper daoHelper, List<Song> selectedSongs, ObservableEmitter<Boolean> emitter) {
        List<AudioBook> listAudioBooks = new ArrayList<>();
        // Same ordering scheme as addSongsToAudioBookTask but with no try block, so a DAO
        // exception reaches logAppendAudioBookError through Observable.create.
        int maxPos = daoHelper.getMaxPosOfAudioBook() + 1;
        for (Song theSong : selectedSongs) {
            if (daoHelper.getAnAudioBook(theSong.cursorId) == null) {
                AudioBook audioBook = new AudioBook(theSong.getCursorId(), 0L, 1);
                audioBook.setOrder(maxPos);
                listAudioBooks.add(audioBook);
                maxPos++;
            }
        }
        daoHelper.saveAudioBooks(listAudioBooks);
        // Always emits true, so the confirmation toast shows even when every song was already a
        // book.
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    private static void logAppendAudioBookError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Adds selected songs to playlist
    private static void addSongsToPlaylistTask(GreenDAOHelper daoHelper, long playlistId, List<Song> selectedSongs, ObservableEmitter<Boolean> emitter) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        JoinSongWithPlayList join;
        // Positions continue after the playlist's highest: with a maximum of 3 and two songs, they
        // get 4 and 5 in list order.
        int rc = daoHelper.getMaxPosOfPlaylist(playlistId);
        ++rc;
        Song theSong;
        for (int i = 0; i < selectedSongs.size(); i++) {
            theSong = selectedSongs.get(i);

            join = new JoinSongWithPlayList();
            join.setPlaylistId(playlistId);
            join.setSongId(theSong.getId());
            join.setPos(rc);
            joins.add(join);
            ++rc;
        }

        Playlist playlist = daoHelper.getPlaylist(playlistId);
        // Favorite playlists are saved through saveJoinsForOnePlaylist with the true flag; all
        // others through saveJoins.
        if (playlist != null && playlist.getFavorite()) {
            daoHelper.saveJoinsForOnePlaylist(joins, true, playlistId);

        } else {
            daoHelper.saveJoins(joins);
        }

        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    // Logs errors from adding songs to a playlist
    private static void logPlaylistError(Throwable it) {

        DebugLog.loge(it.getMessage());
    }

    // Shows confirmation after adding songs to playlist
    private static void showSongsAddedMessage(Boolean isSuccess) {
        // Shows the toast through the application instance rather than a caller context.
        if (isActivityAlive(BaseApplication.instance)) {
            showToastRes(BaseApplication.instance, R.string.msg_add_song_to_playlist_ok, "as2plok");
        }
    }

    // Shows confirmation after adding songs to the audio books
    private static void showPlaylistAddOkMessage(Boolean isSuccess) {
        // Backs the audio book branch of addSongsToPlaylistAsync and shows the same text as
        // showSongsAddedMessage.
        if (isActivityAlive(BaseApplication.instance)) {
            showToastRes(BaseApplication.instance, R.string.msg_add_song_to_playlist_ok, "as2plok");
        }
    }

    // Adds songs to the playlist with the given name
    public static void addSongsToNamedPlaylist(final Context context, final List<Song> _lisSongs, final String _playlistName) {
        // The task finds the playlist by name, so _playlistName must match a saved playlist as
        // getPlaylistByName compares names.
        Observable.<Boolean>create(emitter -> addSongsToNamedPlaylistTask(_lisSongs, _playlistName, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> showAddedToPlaylistMessage(context, isSuccess), error -> logAddSongsError(error));
    }

    // Removes selected songs from playlist
    public static void removeFromPlaylistAsync(final Context context, final List<Song> _lisSongs, long _playlistId) {
        // The emitted value goes to ignoreResult; only failures are acted on, by logging.
        Observable.<Integer>create(emitter -> removeFromPlaylistTask(_lisSongs, _playlistId, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MediaActions::ignoreResult, error -> logRemovePlaylistError(error));
    }

    // Logs add failures to a playlist
    private static void logAddSongsError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Adds the selected songs that are not in the named playlist yet
    private static void addSongsToNamedPlaylistTask(List<Song> selectedSongs, String playlistName, ObservableEmitter<Boolean> emitter) {
        try {
            boolean isSuccess = false;

            if (selectedSongs != null && playlistName != null) {
                GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
                // Get playlist by name.
                Playlist playlist = daoHelper.getPlaylistByName(playlistName);
                if (playlist != null) {
                    // List join for save
                    List<JoinSongWithPlayList> joins = new ArrayList<>();
                    // pos starts at the current maximum and is pre-incremented, so the first new
                    // join gets the maximum plus one.
                    int pos = daoHelper.getMaxPosOfPlaylist(playlist.getId());
                    // Only songs that are not already in the playlist get a join, placed after the
                    // last position as in addSongsToPlaylistTask.
                    for (Song song : selectedSongs) {
                        // Check duplicate
                        if (!daoHelper.isExistSongInPlayList(song.getId(), playlist.getId())) {
                            JoinSongWithPlayList join = new JoinSongWithPlayList();
                            join.setSongId(song.getId());
                            join.setPlaylistId(playlist.getId());
                            join.setPos(++pos);
                            joins.add(join);
                        }
                    }

                    // Counts as success once the playlist exists, even when every song was already
                    // in it and nothing is saved.
                    isSuccess = true;
                    if (joins.size() > 0) {
                        // Both branches save per playlist; favorite playlists pass the extra true
                        // flag, as in addSongsToPlaylistTask.
                        if (playlist.getFavorite()) {
                            daoHelper.saveJoinsForOnePlaylist(joins, true, playlist.getId());

                        } else {
                            daoHelper.saveJoinsForOnePlaylist(joins, playlist.getId());
                        }
                    }
                }
            }

            // A missing playlist or null input emits false, which suppresses the toast.
            emitter.onNext(isSuccess);

        } catch (Exception e) {

            e.printStackTrace();
            emitter.onError(e);
        }

        emitter.onComplete();
    }

    // Shows confirmation after adding songs to a named playlist
    private static void showAddedToPlaylistMessage(Context context, Boolean isSuccess) {
        if (!isActivityAlive(context)) return;
        if (isSuccess) {
            // This toast text differs from the one shown by addSongsToPlaylistAsync.
            showToastRes(context, R.string.msg_added_song_to_playlist, "added_already");
        }
    }

    // Removes selected songs from playlist
    private static void removeFromPlaylistTask(List<Song> selectedSongs, long playlistId, ObservableEmitter<Integer> emitter) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        for (Song song : selectedSongs) {
            song.isCheckBoxSelected = false;
        }
        // Selection flags are cleared first, then the DAO removes the joins of these songs for
        // playlistId.
        daoHelper.removeSongListFromPlaylist(selectedSongs, playlistId);

        emitter.onNext(0);
        emitter.onComplete();
    }

    // Logs errors from removing songs from playlist
    private static void logRemovePlaylistError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Loads an image from a file path, keyed by the file's modification time
    public static void loadFileImage(Context context, String imagePath, int imageErrorResId, ImageView imageView) {
        try {
            // The File is only read for its modification time, which forms the cache signature; a
            // missing file gives 0. The image itself still loads from the path string.
            File imageFile = new File(imagePath);
            // Disk caching is off, so only the memory cache can reuse a decode, and a new
            // timestamp changes the key and forces a reload.
            Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageErrorResId).error(imageErrorResId).signature(new MediaStoreSignature("", imageFile.lastModified(), 0)).into(imageView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // Loads an image from a file path with a fade animation
    public static void loadFileImageFade(Context context, String imagePath, int imageErrorResId, ImageView imageView) {
        try {
            File imageFile = new File(imagePath);
            // Same as loadFileImage plus the platform fade_in animation.
            Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageErrorResId).error(imageErrorResId).animate(android.R.anim.fade_in).signature(new MediaStoreSignature("", imageFile.lastModified(), 0)).
                            into(imageView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // Loads an image from a file path with the default song placeholder
    public static void loadFileImageDefault(Context context, String imagePath, ImageView imageView) {
        try {
            File imageFile = new File(imagePath);
            // Same as loadFileImage with the default song drawable as placeholder and error image.
            Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_img_song_default).error(R.drawable.ic_img_song_default).signature(new MediaStoreSignature("", imageFile.lastModified(), 0)).
                            into(imageView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // Loads an image resource into an ImageView
    public static void loadResourceImage(Context context, int res, int imageErrorResId, ImageView imageView) {
        try {
            // A bundled resource needs no signature; disk caching is still off.
            Glide.with(context).load(res).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageErrorResId).error(imageErrorResId).into(imageView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // Loads a generic image model into an ImageView
    public static void loadObjectImage(Context context, Object object, int imageErrorResId, ImageView imageView) {
        // Returns silently on a null model or context, leaving whatever the view shows; unlike the
        // loaders around it there is no try block, and the image is cropped to fill the view.
        if (object == null || context == null) return;
        Glide.with(context).load(object).error(imageErrorResId).placeholder(imageErrorResId).dontAnimate().centerCrop().into(imageView);
    }

    // Loads a song cover with the default song placeholder
    public static void loadSongCover(Context context, String imagePath, ImageView imageView, long lastModified) {
        try {
            File imageFile = new File(imagePath);
            // Loads through a LocalFileModel wrapper, and the signature uses the caller's
            // lastModified instead of the file's own timestamp.
            Glide.with(context).load(new LocalFileModel(imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_img_song_default).error(R.drawable.ic_img_song_default).signature(new MediaStoreSignature("", lastModified, 0)).
                            into(imageView);
        } catch (Exception e) {

            DebugLog.loge(e);
        }
    }

    // Loads a song cover with a fade animation
    public static void loadCoverWithFade(Context context, String imagePath, int imageErrorResId, ImageView imageView, long lastModified) {
        try {
            File imageFile = new File(imagePath);
            // Caller-supplied timestamp as in loadSongCover, with the fade_in animation and a
            // caller-chosen fallback image.
            Glide.with(context).load(new LocalFileModel(imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageErrorResId).error(imageErrorResId).animate(android.R.anim.fade_in).signature(new MediaStoreSignature("", lastModified, 0)).
                            into(imageView);
        } catch (Exception e) {

            DebugLog.loge(e);
        }
    }

    // Loads a song cover into an ImageView
    public static void loadCoverImage(Context context, String imagePath, int imageErrorResId, ImageView imageView, long lastModified) {
        try {
            File imageFile = new File(imagePath);
            Glide.with(context).load(new LocalFileModel(imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageErrorResId).error(imageErrorResId).signature(new MediaStoreSignature("", lastModified, 0)).
                            into(imageView);
        } catch (Exception e) {

            DebugLog.loge(e);
        }
    }

    // Updates the song in the database and queue, then writes the tags to the file
    public static void editTagAsync(final Context context, final Song _song, final Map<FieldKey, String> _fieldsNewData) {
        // One background task does the database update, the queue refresh and the file write;
        // MediaStore is touched afterwards on the main thread, and only when the file write
        // succeeded.
        Observable.<Boolean>create(emitter -> updateSongAndWriteTagsTask(_song, _fieldsNewData, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> onTagEdited(context, _song, _fieldsNewData, isSuccess), error -> logEditTagError(error));
    }

    // Writes the tags to the file and offers a retry on failure
    public static void saveTagsAsync(final Context context, final Song _song, final Map<FieldKey, String> _fieldsNewData) {
        // Only the file is written in the background; the database and MediaStore are updated
        // afterwards in onTagSavedDialog, and only on success.
        Observable.<Boolean>create(emitter -> saveTagsTask(_song, _fieldsNewData, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> onTagSavedDialog(context, _song, _fieldsNewData, isSuccess), error -> logSaveTagError(error));
    }

    private static void logSaveTagError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Logs edit tag error
    private static void logEditTagError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Saves the edited song, refreshes the queue and writes the tags
    private static void updateSongAndWriteTagsTask(Song _song, Map<FieldKey, String> fieldsNewData, ObservableEmitter<Boolean> emitter) {
        // copySongWithTags returns null for a null map, and a non-numeric year or track throws
        // here, ending the task in logEditTagError before anything is saved.
        Song songCpy = copySongWithTags(_song, fieldsNewData);
        DataManager.getInstance().getDaoHelper().updateSong(songCpy);
        List<Song> newSongs = new ArrayList<>();
        newSongs.add(songCpy);
        MusicPlayer.removeSongsByIds(new ArrayList<>(), newSongs);
        // The player refreshes its shown info only when the edited song is the one playing.
        if (isSameSongId(songCpy, MusicPlayer.getCurrentSong())) {
            MusicPlayer.refreshCurrentSongInfo();
        }
        // The file write runs last; its result decides whether onTagEdited updates MediaStore,
        // while the database and queue changes above stay either way.
        emitter.onNext(writeTagsToFile(_song, fieldsNewData));
        emitter.onComplete();
    }

    // Updates the MediaStore entry after the tags were written
    private static void onTagEdited(Context context, Song _song, Map<FieldKey, String> fieldsNewData, Boolean isSuccess) {
        if (isSuccess) {
            // Builds a fresh copy from the same map instead of reusing the one saved in the task.
            MediaStoreUtils.updateSongDetails(context, copySongWithTags(_song, fieldsNewData));
        }
    }

    // Updates the MediaStore entry, or offers a retry when write permission is missing
    private static void onTagSavedDialog(Context context, Song _song, Map<FieldKey, String> fieldsNewData, Boolean isSuccess) {
        if (isSuccess) {
            // The library keeps the tags of its own rows on a rescan, so the edit goes there too.
            DataManager.getInstance().getDaoHelper().updateSong(copySongWithTags(_song, fieldsNewData));
            // MediaStore gets its own copy built from the same map.
            MediaStoreUtils.updateSongDetails(context, copySongWithTags(_song, fieldsNewData));
        } else if (FileOperations.hasSdCardContent(context, _song)) {
            showEditTagFailed(context, _song, fieldsNewData);
        }
    }

    // Writes audio tag
    private static void saveTagsTask(Song _song, Map<FieldKey, String> fieldsNewData, ObservableEmitter<Boolean> emitter) {
        emitter.onNext(writeTagsToFile(_song, fieldsNewData));
        emitter.onComplete();
    }

    // Writes the given tag fields into the audio file
    public static boolean writeTagsToFile(Song song, Map<FieldKey, String> fieldNewData) {
        try {
            // AudioFileIO picks the reader from the file extension; unreadable or unsupported
            // files throw and the method returns false.
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            // Creates a default tag for the file's format when it has none, so an untagged file
            // can still be written.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            if (fieldNewData != null) {
                for (Map.Entry<FieldKey, String> entry : fieldNewData.entrySet()) {
                    // A value the format rejects makes setField throw, which aborts the whole
                    // write before commit.
                    tag.setField(entry.getKey(), entry.getValue());
                }
            }
            // Nothing reaches the file until commit; a null map still commits the tag unchanged.
            audioFile.commit();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Creates a copy of the song with the edited tag values
    public static Song copySongWithTags(Song _songCpy, Map<FieldKey, String> fieldNewData) {
        Song songCpy = null;
        // A null map returns null instead of a copy; keys missing from the map set the matching
        // text fields to null.
        if (fieldNewData != null) {
            songCpy = new Song();
            songCpy.setTitle(fieldNewData.get(FieldKey.TITLE));
            songCpy.setAlbumName(fieldNewData.get(FieldKey.ALBUM));
            songCpy.setArtistName(fieldNewData.get(FieldKey.ARTIST));
            songCpy.setGenreName(fieldNewData.get(FieldKey.GENRE));
            // Year and track are set only when non-empty: "2004" becomes 2004, while "2004a"
            // throws NumberFormatException out of this method.
            if (!TextUtils.isEmpty(fieldNewData.get(FieldKey.YEAR))) {
                songCpy.setYear(Integer.parseInt(fieldNewData.get(FieldKey.YEAR)));
            }
            if (!TextUtils.isEmpty(fieldNewData.get(FieldKey.TRACK))) {
                songCpy.setTrackNumber(Integer.parseInt(fieldNewData.get(FieldKey.TRACK)));
            }
            // Identity, file and trash fields come from the source song, so the copy keeps the
            // same id and path as the song it was built from.
            songCpy.setId(_songCpy.getId());
            songCpy.setAlbumId(_songCpy.getAlbumId());
            songCpy.setCursorId(_songCpy.getCursorId());
            songCpy.setArtistId(_songCpy.getArtistId());
            songCpy.setData(_songCpy.getData());
            songCpy.setDateAdded(_songCpy.getDateAdded());
            songCpy.setDateModified(_songCpy.getDateModified());
            songCpy.setDuration(_songCpy.getDuration());
            songCpy.setFolderId(_songCpy.getFolderId());
            songCpy.setNameFile(_songCpy.getNameFile());
            songCpy.setExclude(_songCpy.getExclude());
            songCpy.setExcludeOnlySongList(_songCpy.getExcludeOnlySongList());
            songCpy.setCphoto(_songCpy.getCphoto());

            songCpy.setTrash(_songCpy.isTrash());
            songCpy.setTimeGoTrash(_songCpy.getTimeGoTrash());
            songCpy.setPhotoName(_songCpy.getPhotoName());
        }

        return songCpy;
    }

    // Shows an error dialog with retry option when rename fails
    public static void showRenameFailed(Context context, String title, String content, Song song, String editedPath, String newNamePath) {
        if (context == null) return;

        // Close only dismisses; the retry button hands off to retryRenameFile.
        new MaterialDialog.Builder(context).title(title).content(content).negativeText(R.string.text_close).onNegative((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            dialog.dismiss();

        }).positiveText(R.string.grant_per_to_retry).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            retryRenameFile(context, song, editedPath, newNamePath, dialog, which);

        }).build().show();

    }

    // Retries rename via pending operation
    private static void retryRenameFile(Context context, Song song, String editedPath, String newNamePath, MaterialDialog dialog, DialogAction which) {

        // The pending operation is recorded only on API 21 and up and from a BaseActivity;
        // otherwise the dialog just closes.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                // Stores the rename with both paths on the activity, then shows the content
                // overlay on the same context.
                activity.setPendingOperation(new PendingAction(PendingAction.ActionType.RENAMEFILE, song, editedPath, newNamePath));
                FileOperations.addContentOverlay(context);
            }
        }

        dialog.dismiss();
    }

    // Dismisses the edit tag error dialog
    private static void dismissEditTagDialog(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }

    // Retries edit tag via pending operation
    private static void retryEditTags(Context context, Song song, Map<FieldKey, String> fieldsNewData, MaterialDialog dialog, DialogAction which) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                // Records the tag edit as a pending operation carrying the same song and field
                // map, then shows the content overlay.
                activity.setPendingOperation(new PendingAction(PendingAction.ActionType.EDITAGWIHTOUTARTWORK, song, fieldsNewData));
                FileOperations.addContentOverlay(context);
            }
        }

        dialog.dismiss();
    }

    // Shows an error dialog with retry option when edit tag fails
    public static void showEditTagFailed(Context context, Song song, Map<FieldKey, String> fieldsNewData) {
        if (context == null) return;

        // The dialog has no title, only this fixed failure text.
        String content = context.getString(R.string.f_edit_tag_failed);

        new MaterialDialog.Builder(context).content(content).negativeText(R.string.text_close).onNegative((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            dismissEditTagDialog(dialog, which);

        }).positiveText(R.string.grant_per_to_retry).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            retryEditTags(context, song, fieldsNewData, dialog, which);

        }).build().show();

    }

    // Retries deletion via pending operation
    private static void retryDeleteSongs(Context context, List<Song> deletedSongs, MaterialDialog dialog, DialogAction which) {
        // Same guard as the other retries, written with the LOLLIPOP constant instead of the
        // literal 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                // Stores only the songs passed in, which onDeleteFromTrashResult limits to the
                // failed ones.
                activity.setPendingOperation(new PendingAction(PendingAction.ActionType.DELETE, deletedSongs));
                FileOperations.addContentOverlay(context);
            }
        }

        dialog.dismiss();
    }

    // Dismisses the message dialog
    private static void dismissMessageDialog(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();

    }

    // Shows a simple message dialog with a close action
    public static void showMessageDialog(Context context, String title, String content) {
        if (context == null) return;

        // Close-only dialog with no positive action.
        new MaterialDialog.Builder(context).title(title).content(content).negativeText(R.string.text_close).onNegative((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            dismissMessageDialog(dialog, which);

        }).build().show();

    }

    // Dismisses the retry dialog
    private static void dismissRetryDialog(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }

    // Shows an error dialog with retry option when deletion fails
    public static void showRetryDeleteDialog(Context context, String title, String content, List<Song> deletedSongs) {
        if (context == null) return;

        // Close dismisses; retry records a DELETE pending action for these songs.
        new MaterialDialog.Builder(context).title(title).content(content).negativeText(R.string.text_close).onNegative((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            dismissRetryDialog(dialog, which);

        }).positiveText(R.string.grant_per_to_retry).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            retryDeleteSongs(context, deletedSongs, dialog, which);

        }).build().show();

    }

    // Shows a delete confirmation dialog and deletes selected songs
    public static void deletePermanentlyDialog(Context context, List<Song> selectedSongs) {
        // Only null is rejected; an empty list still builds a dialog with a count of 0, and
        // confirming it deletes nothing because deleteSongsAndDismiss checks the size.
        if (selectedSongs == null) return;

        String mess = "";
        String title = "";
        // A single song gets the singular title and no count line.
        if (selectedSongs.size() == 1) {
            title = context.getString(R.string.delper_confirm_sing);
        } else {
            title = context.getString(R.string.delper_confirm);

            mess += context.getString(R.string.lbl_no_of_tracks) + " " + selectedSongs.size();
        }


        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        // At most five titles are shown: with seven songs the text lists songs one to five, each
        // followed by a newline, then "..."; with exactly five no ellipsis is added.
        int limit = 5;
        for (int i = 0; i < selectedSongs.size(); i++) {
            listData.append(selectedSongs.get(i).getTitle());
            if (i < selectedSongs.size() - 1) {
                listData.append("\n");
            }
            if (i == limit - 1 && i < selectedSongs.size() - 1) {
                listData.append("...");
                break;
            }
        }
        mess = listData.toString();
        String info = context.getString(R.string.delper_hint);
        mess += "\n\n" + info;

        // Cancel just closes; confirming goes to deleteSongsAndDismiss.
        new MaterialDialog.Builder(context).title(title).content(mess).negativeText(R.string.msg_cancel).positiveText(R.string.delper_txt).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            deleteSongsAndDismiss(selectedSongs, context, dialog, which);

        }).build().show();
    }

    // Deletes selected songs and dismisses the dialog
    private static void deleteSongsAndDismiss(List<Song> selectedSongs, Context context, MaterialDialog dialog, DialogAction which) {
        // Selection flags are cleared on the main thread before deletion starts.
        for (Song song : selectedSongs) {
            song.isCheckBoxSelected = false;
        }
        if (selectedSongs.size() > 0) {
            // deleteSongs picks between the system delete request and the trash DAO path by
            // Android version.
            deleteSongs(context, selectedSongs);
        }
        dialog.dismiss();
    }

    // Shows progress and loads the audio session for the device equalizer
    private static void showEqualizerProgress(View dialogView, Context context, Dialog dialog, View v) {
        // The progress bar may be absent from the layout; when present it shows while the session
        // id is fetched in the background.
        ProgressBar pbCircle = dialogView.findViewById(R.id.progressBar1);

        if (pbCircle != null) {

            pbCircle.setVisibility(View.VISIBLE);
        }
        Observable.<Integer>create(emitter -> loadNowPlayingId(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sessionId -> showEqualizerDialog(pbCircle, context, dialog, sessionId), error -> logEqualizerError(error));

    }

    private static void loadNowPlayingId(ObservableEmitter<Integer> emitter) {
        // The session id is read on the io thread.
        emitter.onNext(MusicPlayer.getAudioSessionId());
        emitter.onComplete();
    }

    // Opens the device audio effect panel for the given session
    private static void showEqualizerDialog(ProgressBar pbCircle, Context context, Dialog dialog, Integer sessionId) {
        if (pbCircle != null) {
            // Hidden first, so it is cleared on both the success and the failure path.
            pbCircle.setVisibility(View.INVISIBLE);
        }

        try {

            Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // Passing the playback session id lets the system effect panel attach to this app's
            // audio.
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
            effects.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
            // Only an Activity can start the panel, for request code 11; with any other context
            // nothing opens but the dialog still closes.
            if (context instanceof Activity) {

                ((Activity) context).startActivityForResult(effects, 11);
            }
            dialog.dismiss();
        } catch (Exception e) {

            // When no app handles the panel, startActivityForResult throws
            // ActivityNotFoundException, which reaches this toast and leaves the dialog open.
            showToastRes(context, R.string.msg_device_no_support_equalizer, "not_support_eq");
        }
    }

    private static void logEqualizerError(Throwable it) {
        DebugLog.loge(it.getMessage());
    }

    // Asks to hide duplicate songs by moving them to the trash
    public static void hideDuplicatesDialog(Context context, List<Song> dupTracksHide) {
        // Null or empty input shows nothing.
        if (dupTracksHide == null || dupTracksHide.size() == 0) return;

        String mess;
        // Both branches append the same confirmation text to the title; they differ only in the
        // count line.
        String title = context.getString(R.string.found_dup) + ". ";

        if (dupTracksHide.size() == 1) {
            mess = "";
            title += context.getString(R.string.hide_dup_confirm);
        } else {

            mess = context.getString(R.string.lbl_no_of_tracks) + " " + dupTracksHide.size() + "\n";
            title += context.getString(R.string.hide_dup_confirm);
        }


        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        // Same five-title cap as deletePermanentlyDialog.
        int limit = 5;
        for (int i = 0; i < dupTracksHide.size(); i++) {
            listData.append(dupTracksHide.get(i).getTitle());
            if (i < dupTracksHide.size() - 1) {
                listData.append("\n");
            }
            if (i == limit - 1 && i < dupTracksHide.size() - 1) {
                listData.append("...");
                break;
            }
        }
        mess = listData.toString() + "\n\n";
        String info = context.getString(R.string.hide_dup_hint);
        mess += info;

        new MaterialDialog.Builder(context).title(title).content(mess).negativeText(R.string.msg_cancel).positiveText(R.string.hide_dup_action).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            hideDuplicatesAndDismiss(context, dupTracksHide, dialog, which);

        }).build().show();

    }

    // Moves the duplicates to the trash and dismisses the dialog
    private static void hideDuplicatesAndDismiss(final Context context, List<Song> dupTracksHide, MaterialDialog dialog, DialogAction which) {
        // Hiding duplicates moves them to the trash, the same path confirmTrashDialog uses.
        moveSongsToTrashAsync(context, dupTracksHide);
        dialog.dismiss();
    }

    // Shows a remove-from-playlist confirmation dialog
    public static void removeFromPlaylistDialog(Context context, List<Song> selectedSongs, final long playlistId) {
        // Null or empty input shows nothing.
        if (selectedSongs == null || selectedSongs.size() == 0) return;

        String mess;
        String title;
        if (selectedSongs.size() == 1) {
            mess = "";
            title = context.getString(R.string.removed_afromPL_confirm);
        } else {
            title = context.getString(R.string.removed_sfromPL_confirm);
            mess = context.getString(R.string.lbl_no_of_tracks) + " " + selectedSongs.size() + "\n";
        }


        // Same five-title cap as the other confirmations.
        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        int limit = 5;
        for (int i = 0; i < selectedSongs.size(); i++) {
            listData.append(selectedSongs.get(i).getTitle());
            if (i < selectedSongs.size() - 1) {
                listData.append("\n");
            }
            if (i == limit - 1 && i < selectedSongs.size() - 1) {
                listData.append("...");
                break;
            }
        }
        mess = listData.toString();
        String info = context.getString(R.string.removed_book_hint);
        mess += "\n\n" + info;

        new MaterialDialog.Builder(context).title(title).content(mess).negativeText(R.string.msg_cancel).positiveText(R.string.mi_remove_from_playlist).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            removeFromPlaylistAndDismiss(context, selectedSongs, playlistId, dialog, which);

        }).build().show();

    }

    // Removes the songs from the playlist and dismisses the dialog
    private static void removeFromPlaylistAndDismiss(final Context context, List<Song> selectedSongs, final long playlistId, MaterialDialog dialog, DialogAction which) {
        // The removal runs in the background; the dialog closes right away without waiting for it.
        removeFromPlaylistAsync(context, selectedSongs, playlistId);
        dialog.dismiss();
    }

    // Removes the songs from the audio books and dismisses the dialog
    private static void removeAudioBookAndDismiss(final Context context, List<Song> selectedSongs, MaterialDialog dialog, DialogAction which) {
        // AUDIO_BOOK_LIST_CHANGED is posted once the background removal completes.
        removeFromAudioBooksAsync(context, selectedSongs);
        dialog.dismiss();
    }

    // Shows confirmation dialog for removing audio books
    public static void confirmRemoveAudioBook(final Context context, List<Song> selectedSongs) {
        // Null or empty input shows nothing.
        if (selectedSongs == null || selectedSongs.size() == 0) return;

        String mess;
        String title;
        if (selectedSongs.size() == 1) {
            mess = "";
            title = context.getString(R.string.removed_abook_confirm);
        } else {
            title = context.getString(R.string.removed_sbook_confirm);
            mess = context.getString(R.string.lbl_no_of_tracks) + " " + selectedSongs.size() + "\n";
        }


        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        int limit = 5;
        for (int i = 0; i < selectedSongs.size(); i++) {
            listData.append(selectedSongs.get(i).getTitle());
            if (i < selectedSongs.size() - 1) {
                listData.append("\n");
            }
            if (i == limit - 1 && i < selectedSongs.size() - 1) {
                listData.append("...");
                break;
            }
        }
        mess = listData.toString();
        String info = context.getString(R.string.removed_book_hint);
        mess += "\n\n" + info;

        new MaterialDialog.Builder(context).title(title).content(mess).negativeText(R.string.msg_cancel).positiveText(R.string.mi_remove_from_playlist).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            removeAudioBookAndDismiss(context, selectedSongs, dialog, which);

        }).build().show();

    }

    // Capitalizes the first letter and every letter after a space, apostrophe, dash or slash
    public static String toTitleCase(String str) {
        // "the beatles/yellow sub-marine" becomes "The Beatles/Yellow Sub-Marine"; every other
        // letter is lowercased, so "ACDC" becomes "Acdc". A null str throws.
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;

        for (char c : str.toCharArray()) {
            char converted;
            if (capitalizeNext) {
                converted = Character.toUpperCase(c);
            } else {
                converted = Character.toLowerCase(c);
            }
            builder.append(converted);
            // Checks the converted char, so a separator stays as it is and only flags the next
            // char for capitals.
            capitalizeNext = " '-/".indexOf(converted) >= 0;
        }

        return builder.toString();
    }

    // Finds the index of the first item starting with the given letter
    public static int findIndexByLetter(List<?> itemsSort, String letter) {

        // Used only for the membership test below, so its order has no effect on the result.
        final String[] KR_CHO_LETTERS_CLEARED = new String[]{"ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ", "ㄲ", "ㄸ", "ㅃ", "ㅆ", "ㅉ"};

        // A null letter returns -1; null and empty lists are handled by the search methods.
        if (letter == null) return -1;

        String firstLetter;

        firstLetter = letter;
        int index = -1;

        // Korean initial handling applies only when the app language code is "ko"; every other
        // language, and any letter outside the initials in Korean, uses the case-insensitive
        // prefix search.
        if ("ko".equals(ContextHelper.languageCode)) {

            boolean isKoreanLetter = false;

            for (int i = 0; i < KR_CHO_LETTERS_CLEARED.length; i++) {
                if (KR_CHO_LETTERS_CLEARED[i].equals(firstLetter)) {
                    isKoreanLetter = true;
                    break;
                }
            }

            if (isKoreanLetter) {
                try {
                    // An exception in the Korean search gives -1 rather than falling back to the
                    // prefix search.
                    index = findKoreanInitialIndex(itemsSort, firstLetter);
                } catch (Exception ex) {

                    index = -1;
                }
            } else {

                index = findIndexByPrefix(itemsSort, firstLetter);
            }
        } else {

            index = findIndexByPrefix(itemsSort, firstLetter);
        }

        return index;
    }

    // Finds the index of the first item whose title starts with the given Korean initial consonant
    public static int findKoreanInitialIndex(List<?> arrays, String targetChoseong) {

        if (arrays == null || arrays.size() == 0 || targetChoseong == null) return -1;

        // Two special target values map straight to the first and last index without scanning.
        if (targetChoseong.equalsIgnoreCase("\u1403")) return 0;
        if (targetChoseong.equalsIgnoreCase("\u1401"))
            return arrays.size() - 1;

        // Initial consonants in Unicode syllable order
        String choseongLetters = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e";

        int index = 0;
        String compareVal;
        // index counts every element, including ones of other types, so the result is a position
        // in arrays itself.
        for (Object comparable : arrays) {

            if (comparable instanceof Song) {
                compareVal = ((Song) comparable).getTitle();
            } else if (comparable instanceof Album) {
                compareVal = ((Album) comparable).getAlbumName();
            } else if (comparable instanceof Artist) {
                compareVal = ((Artist) comparable).getArtistName();
            } else if (comparable instanceof Folder) {
                compareVal = ((Folder) comparable).getName();
            } else if (comparable instanceof Genre) {
                compareVal = ((Genre) comparable).getGenreName();
            } else {
                compareVal = null;
            }

            if (compareVal != null && compareVal.length() >= 1) {
                // "가" 글자의 유니코드 값 (44032)
                int baseCode = 44032;
                // "가" 글자의 유니코드 값과 비교하여 초성 인덱스 계산
                int choseongIndex = (compareVal.codePointAt(0) - baseCode) / 588;

                // Each run of 588 code points in the Hangul syllable block shares one initial, so
                // the offset divided by 588 is its position in choseongLetters: a title starting
                // at code point 45208 gives (45208 - 44032) / 588 = 2. Results outside 0 to 18 are
                // skipped.
                if (choseongIndex >= 0 && choseongIndex + 1 <= 19) {

                    String _firstCharS = choseongLetters.substring(choseongIndex, choseongIndex + 1);

                    // Returns at the first match, so in a list sorted by title this is the start
                    // of that initial's group.
                    if (_firstCharS != null && _firstCharS.equals(targetChoseong)) {
                        return index;
                    }
                }
            }

            index++;
        }
        return -1; // 찾지 못한 경우
    }

    // Finds the index of the first item whose title starts with the given prefix
    public static int findIndexByPrefix(List<?> lisSort, String prefix) {
        if (lisSort == null || lisSort.size() == 0 || prefix == null) return -1;

        // The same two special values as findKoreanInitialIndex.
        if (prefix.equalsIgnoreCase("\u1403"))
            return 0;
        if (prefix.equalsIgnoreCase("\u1401"))
            return lisSort.size() - 1;

        int index = 0;
        String theValue;
        for (Object obj : lisSort) {

            if (obj instanceof Song) {
                theValue = ((Song) obj).getTitle();
            } else if (obj instanceof Album) {
                theValue = ((Album) obj).getAlbumName();
            } else if (obj instanceof Artist) {
                theValue = ((Artist) obj).getArtistName();
            } else if (obj instanceof Folder) {
                theValue = ((Folder) obj).getName();
            } else if (obj instanceof Genre) {
                theValue = ((Genre) obj).getGenreName();
            } else {
                theValue = null;
            }

            // Case-insensitive prefix match: in ["Abba", "beatles", "Blur"], prefix "B" returns 1.
            // Empty and null titles never match, and items of other types are skipped but still
            // counted.
            if (theValue != null && theValue.length() >= 1 && theValue.toLowerCase().startsWith(prefix.toLowerCase())) {
                return index;
            }

            index++;
        }
        return -1;
    }

    // Shows the favorite state of the song when it is the current song
    public static void updateFavoriteIcon(Context context, Song song, ImageView ivSongItemFav) {
        // Without an id there is nothing to look up.
        if (song == null || song.getId() == null) return;
        long theSongId = song.getId();

        // The favorites query runs on the calling thread before the current-song check, so it
        // happens even when the icon is then left unchanged.
        boolean isFavInDB = DataManager.getInstance().obtainDaoHelper(context).isExistSongInFavorites(theSongId);

        // The icon is changed only when this song is the one MusicPlayer reports as current;
        // otherwise the view keeps its state.
        if (ivSongItemFav == null || MusicPlayer.getCurrentSong() == null || MusicPlayer.getCurrentSong().getId() == null || MusicPlayer.getCurrentSong().getId().longValue() != theSongId) return;

        if (isFavInDB) {
            ivSongItemFav.setImageResource(R.drawable._ic_all_fav_active);
        } else
            ivSongItemFav.setImageResource(R.drawable._ic_all_fav);
    }

    // Toggles the song in the favorites and updates the icon
    public static void toggleFavorite(Context context, Song song, ImageView ivFav) {
        // Starts true because the else branch adds the song; the remove branch sets it false, so
        // the icon shows the state after the toggle.
        boolean isFavInDB = true;

        GreenDAOHelper daoHelper = DataManager.getInstance().obtainDaoHelper(context);
        // Check song exist on favorite list
        if (daoHelper.isExistSongInFavorites(song.getId())) {
            daoHelper.removeSongOutFavorite(song.getId());
            isFavInDB = false;

        } else {
            // Insert song to favorites.
            daoHelper.addToFavorite(song);
        }
        // A null view still toggles the database entry.
        if (null != ivFav) {
            if (isFavInDB) {
                ivFav.setImageResource(R.drawable._ic_all_fav_active);
            } else ivFav.setImageResource(R.drawable._ic_all_fav);
        }
    }

    // Asks to hide the folder containing the song
    public static void hideFolderOfSongDialog(final Context context, Song theSong) {
        if (theSong == null) return;

        // A song whose folder row is missing shows no dialog.
        Folder folderOfSong = DataManager.getInstance().getDaoHelper().getFolder(theSong.getFolderId());
        if (folderOfSong == null) {
            return;
        }
        String folderName = folderOfSong.getName();

        List<Song> allSongsInFd = DataManager.getInstance().getDaoHelper().getSongListInFolder(folderOfSong.getId(), SongSort.NAME, true);
        String title = context.getString(R.string.hide_t_audio) + "\n" + theSong.getTitle();
        title += "\n" + context.getString(R.string.all_in_containing_folder) + "\n" + folderName;
        // The count covers every song in the folder, while the list below is cut short.
        long noCount = allSongsInFd.size();

        String info = context.getString(R.string.this_folder_add_blacklist) + ". ";
        info += context.getString(R.string.list_song_in_folder) + " " + String.valueOf(noCount) + "\n";

        StringBuilder listData = new StringBuilder(info);
        listData.append("\n");
        // The cap is checked as i == limit, so up to 51 songs are listed, each with its file name
        // on a second line, before "...".
        int limit = 50;
        for (int i = 0; i < allSongsInFd.size(); i++) {
            listData.append(allSongsInFd.get(i).getTitle());
            listData.append("\n");
            listData.append("  (").append(allSongsInFd.get(i).getNameFile()).append(")");
            if (i < allSongsInFd.size() - 1) {
                listData.append("\n");
            }
            if (i == limit && i < allSongsInFd.size() - 1) {
                listData.append("...");
                break;
            }
        }
        info = listData.toString();
        info += "\n\n" + context.getString(R.string.hide_restore_ex);

        new MaterialDialog.Builder(context).title(title).content(info).negativeText(R.string.msg_cancel).positiveText(R.string.confirm_hide_t).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            hideFolderAndDismiss(context, folderOfSong, dialog, which);

        }).build().show();
    }

    // Hides the folder and dismisses the dialog
    private static void hideFolderAndDismiss(Context context, Folder folderOfSong, MaterialDialog dialog, DialogAction which) {

        // The path goes into the excluded-folder list before the database marks the folder
        // excluded.
        ExcludedFolders.addExcludedFolder(context, folderOfSong.getPath());

        DataManager.getInstance().getDaoHelper().excludeFolder(folderOfSong, true);

        String message = "'" + folderOfSong.getName() + "' " + context.getString(R.string.was_added_hidden_folders);
        showToast(context, message, "txt_hidden_folder");

        dialog.dismiss();
    }

    // Shows a remove-pinned confirmation dialog
    public static void confirmRemovePinned(Context context, List<Folder> selectedFolders) {
        if (selectedFolders == null || selectedFolders.size() == 0) return;

        String mess;
        String title;
        if (selectedFolders.size() == 1) {
            mess = "";
            title = context.getString(R.string.remove_apin_confirm2);
        } else {
            title = context.getString(R.string.remove_mpin_confirm2);
            // The count line uses "#" instead of the track label string.
            mess = "# " + selectedFolders.size() + "\n";
        }


        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        int limit = 5;
        for (int i = 0; i < selectedFolders.size(); i++) {
            // Folders are listed by full path, capped at five as in the song confirmations.
            listData.append(selectedFolders.get(i).getPath());
            if (i < selectedFolders.size() - 1) {
                listData.append("\n");
            }
            if (i == limit - 1 && i < selectedFolders.size() - 1) {
                listData.append("...");
                break;
            }
        }
        mess = listData.toString();

        new MaterialDialog.Builder(context).title(title).content(mess).negativeText(R.string.msg_cancel).positiveText(R.string.remove_pinned).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            removePinnedFoldersAndDismiss(context, selectedFolders, dialog, which);

        }).build().show();
    }

    // Unpins the folders and notifies listeners
    private static void removePinnedFoldersAndDismiss(Context context, List<Folder> selectedFolders, MaterialDialog dialog, DialogAction which) {
        // Pins are cleared before the caller's list is emptied; clear() mutates the list passed
        // in, so any screen holding that same list sees it empty.
        SettingsStore.clearFolderPins(context, selectedFolders);
        dialog.dismiss();
        selectedFolders.clear();
        // FOLDER_PIN_CHANGED is posted on the main thread after the dialog closes.
        EventBus.getDefault().post(new BusEvent(EventType.FOLDER_PIN_CHANGED));
    }

    // Asks the system to delete the songs through a MediaStore delete request
    public static void deleteSongsViaMediaStore(Context context, List<Song> deletedSongs) {
        // Only a BaseActivity can launch the request for a result; other contexts get the failure
        // toast.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<Uri> uris = new ArrayList<>();
            for (Song song : deletedSongs) {
                // Each song's cursorId serves as its row id in the external audio collection.
                uris.add(ContentUris.withAppendedId(collection, song.getCursorId()));
            }

            try {
                // The list goes into the static BaseActivity.pendingDeleteSongs before the request
                // starts, and stays there even if the launch below throws.
                BaseActivity.pendingDeleteSongs = deletedSongs;

                // createDeleteRequest exists only from API 30; on older versions nothing is
                // launched and no toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The system shows its own confirmation, and the outcome returns to the
                    // activity under request code 2255.
                    activity.startIntentSenderForResult(MediaStore.createDeleteRequest(activity.getContentResolver(), uris).getIntentSender(), 2255, null, 0, 0, 0);
                }
            } catch (Exception e) {

                showToastRes(context, R.string.msg_delete_song_failed, "DelFromTrashEx6");
            }
        } else {
            showToastRes(context, R.string.msg_delete_song_failed, "DelFromTrashEx7");
        }
    }

    // Shows the delete-from-trash confirmation dialog with default texts
    public static void confirmDeleteFromTrash(Context context, List<Song> deletedSongs) {
        // A null title makes confirmTrashDialog pick its default texts; confirming moves the songs
        // to the trash through moveSongsToTrashAsync.
        confirmTrashDialog(context, deletedSongs, null, "");
    }

    // Deletes songs from trash and shows results
    public static void deleteSongs(Context context, List<Song> deletedSongs) {
        // From Android 11 deletion goes only through the MediaStore request, and the DAO path
        // below is skipped.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            deleteSongsViaMediaStore(context, deletedSongs);
            return;
        }
        // Older versions delete through the DAO in the background and hand the count to
        // onDeleteFromTrashResult.
        Observable.<Integer>create(emitter -> deleteSongsInTrashTask(deletedSongs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deletedRow -> onDeleteFromTrashResult(context, deletedSongs, deletedRow), error -> logDeleteError(error));
    }

    // Performs actual deletion and emits the number of deleted rows
    private static void deleteSongsInTrashTask(List<Song> deletedSongs, ObservableEmitter<Integer> emitter) {
        for (Song song : deletedSongs) {
            // onDeleteFromTrashResult reads these flags after the DAO call, so any song the DAO
            // does not mark counts as failed.
            song.isDeletedSuccess = false; // reset
        }

        // Emits the number of rows the DAO reports as deleted.
        emitter.onNext(DataManager.getInstance().getDaoHelper().deleteSongsInTrash(deletedSongs));
        emitter.onComplete();
    }

    // Shows result and offers a retry if some deletions failed
    private static void onDeleteFromTrashResult(Context context, List<Song> deletedSongs, Integer deletedRow) {
        if (isActivityAlive(context)) {
            // The message ends with the deleted count, the label followed by a space and, say, 3.
            String mess = context.getString(R.string.delper_result_tx) + " " + deletedRow;

            // Fewer rows than songs means partial failure: with 5 songs and 3 deleted, the two
            // songs still flagged false form deletedFailSongs.
            if (deletedRow < deletedSongs.size()) {

                List<Song> deletedFailSongs = new ArrayList<>();

                for (Song song : deletedSongs) {

                    if (!song.isDeletedSuccess) {
                        deletedFailSongs.add(song);
                    }

                }

                boolean isNeedShowGrantDialog = false;


                // One failed song with SD-card content is enough to offer the retry dialog.
                for (Song song : deletedFailSongs) {

                    if (FileOperations.hasSdCardContent(context, song)) {
                        isNeedShowGrantDialog = true;

                        break;
                    }
                }

                if (isNeedShowGrantDialog) {

                    int total = deletedSongs.size();
                    // Shows total minus deleted, 5 - 3 = 2 in the example, with the failure reason
                    // on a second line.
                    int deletedFail = total - deletedRow;
                    String title = context.getString(R.string.lbl_no_of_tracks) + " " + deletedFail + "\n" + context.getString(R.string.failed_reason);
                    showRetryDeleteDialog(context, context.getString(R.string.msg_delete_song_failed), title, deletedFailSongs);

                } else {

                    showToast(context, mess, "DelFromTrashEx1");
                }
            } else {

                showToast(context, mess, "DelFromTrashEx2");

            }
        }
        // The list-changed event is posted whenever something was deleted, even when the activity
        // is gone and no message was shown.
        if (deletedRow > 0) {
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));


        }
    }

    private static void logDeleteError(Throwable it) {

        DebugLog.loge(it.getMessage());
    }

    // Shows a move-to-trash confirmation dialog; default texts are used when title is null
    public static void confirmTrashDialog(Context context, List<Song> selectedSongs, String title, String mess) {
        // Null or empty input shows nothing. When a title is given, mess is used as passed and
        // must not be null, since the StringBuilder below throws on null.
        if (selectedSongs == null || selectedSongs.size() == 0) return;

        if (title == null) {
            // With default texts and a single song, mess keeps the caller's value;
            // confirmDeleteFromTrash passes an empty one.
            if (selectedSongs.size() == 1) {
                title = context.getString(R.string.del_trash_confirm_sing);
            } else {
                title = context.getString(R.string.del_trash_confirm);
                mess = context.getString(R.string.lbl_no_of_tracks) + " " + selectedSongs.size() + "\n";
            }

        }


        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        // The cap is checked as i == limit, so up to 31 titles appear before "...".
        int limit = 30;
        for (int i = 0; i < selectedSongs.size(); i++) {
            listData.append(selectedSongs.get(i).getTitle());
            if (i < selectedSongs.size() - 1) {
                listData.append("\n");
            }
            if (i == limit && i < selectedSongs.size() - 1) {
                listData.append("...");
                break;
            }
        }
        mess = listData.toString();
        String info = context.getString(R.string.del_trash_hint);
        mess += "\n\n" + info;

        new MaterialDialog.Builder(context).title(title).content(mess).negativeText(R.string.msg_cancel).positiveText(R.string.mi_delete).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            trashSongsAndDismiss(context, selectedSongs, dialog, which);

        }).build().show();
    }

    // Moves the songs to the trash and dismisses the dialog
    private static void trashSongsAndDismiss(final Context context, List<Song> selectedSongs, MaterialDialog dialog, DialogAction which) {
        // Starts the move to trash in the background and closes the dialog without waiting.
        moveSongsToTrashAsync(context, selectedSongs);
        dialog.dismiss();
    }

    // Shows a restore-from-trash confirmation dialog
    public static void confirmRestoreSongs(final Context context, List<Song> selectedSongs) {
        // Only null is rejected; an empty list still shows a dialog with a count of 0.
        if (selectedSongs == null) return;

        String mess;
        String title;

        if (selectedSongs.size() == 1) {
            mess = "";
            title = context.getString(R.string.restore_confirm_sing);
        } else {
            title = context.getString(R.string.restore_confirm);
            // This count line has no trailing newline, so the titles follow on the next line with
            // no blank line between.
            mess = context.getString(R.string.lbl_no_of_tracks) + " " + selectedSongs.size();
        }


        StringBuilder listData = new StringBuilder(mess);
        listData.append("\n");
        int limit = 5;
        for (int i = 0; i < selectedSongs.size(); i++) {
            listData.append(selectedSongs.get(i).getTitle());
            if (i < selectedSongs.size() - 1) {
                listData.append("\n");
            }
            if (i == limit - 1 && i < selectedSongs.size() - 1) {
                listData.append("...");
                break;
            }
        }
        // Unlike the other confirmations, no hint text is appended.
        String message = listData.toString();

        new MaterialDialog.Builder(context).title(title).content(message).negativeText(R.string.msg_cancel).positiveText(R.string.restore_txt).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

            restoreSongsAndDismissTask(selectedSongs, dialog, which);

        }).build().show();
    }

    // Restores the songs from the trash and clears their selection
    private static void restoreSongsAndDismissTask(List<Song> selectedSongs, MaterialDialog dialog, DialogAction which) {
        // Runs on the main thread inside the click callback, not in an Observable; selection flags
        // are cleared after the restore.
        DataManager.getInstance().getDaoHelper().restoreSongsOutTrash(selectedSongs);
        for (Song song : selectedSongs) {
            song.isCheckBoxSelected = false;
        }
    }

    // Shows a hide-folder confirmation dialog
    public static void showHideFolderDialog(final Activity context, Folder currentFolder) {

        // currentFolder must be non-null; its path heads the dialog text.
        String content = currentFolder.getPath() + "\n" + context.getString(R.string.add_to_bl_confirm);

        // autoDismiss(true) lets both buttons close the dialog themselves, so neither handler
        // calls dismiss.
        new MaterialDialog.Builder(context).title(R.string.add_to_hidden).content(content).negativeText(R.string.msg_cancel).onNegative((MaterialDialog dialog, DialogAction which) -> {

            noOpDismissAction(dialog, which);

        }).positiveText(R.string.msg_add).autoDismiss(true).onPositive((MaterialDialog dialog, DialogAction which) -> {

            hideFolderFromMenu(context, currentFolder, dialog, which);

        }).build().show();

    }

    // Hides the folder and shows a confirmation
    private static void hideFolderFromMenu(Activity context, Folder currentFolder, MaterialDialog dialog, DialogAction which) {
        ExcludedFolders.addExcludedFolder(context, currentFolder.getPath());
        DataManager.getInstance().getDaoHelper().excludeFolder(currentFolder, true);
        // The folder text is read from the localized context so it follows the app language.
        String mess = "'" + currentFolder.getName() + "' " + ContextHelper.getLocalizedContext(context).getString(R.string.was_added_hidden_folders);
        showToast(context, mess, "txt_hidden_folder");
    }

    private static void ignoreResult(Integer _result) {

    }

    // Explains that the service was stopped
    public static void showServiceStoppedMessage(Context context) {
        try {
            // Closing by an outside touch is off; any failure to build or show the dialog, such as
            // a BadTokenException, is swallowed.
            new MaterialDialog.Builder(context).content(R.string.service_stop_exp).canceledOnTouchOutside(false)

                    .positiveText(context.getString(R.string.ok)).build().show();
        } catch (Exception e) {
        }
    }

    /**
     * Shuffle mode 1 gets the out-of-order icon; any other mode, and a null service, get the
     * no-shuffle icon.
     */
    public static int getShuffleIcon(MusicService musicService) {
        int _res = R.drawable._ic_all_no_shuffle;
        if (musicService == null) return R.drawable._ic_all_no_shuffle;
        if (musicService.getShuffleMode() == 1) {
            _res = R.drawable.ic_play_out_order;
        }

        return _res;
    }

    /**
     * Maps repeat modes 0 to 3 to their icons, and other values keep the first icon. Unlike
     * getShuffleIcon there is no null check, so musicService must be non-null.
     */
    public static int getRepeatIcon(MusicService musicService) {
        int _res = R.drawable.ic_auto_next_to_endqueue;
        switch (musicService.getRepeatMode()) {
            case 0:
                _res = R.drawable.ic_auto_next_to_endqueue;
                break;
            case 1:
                _res = R.drawable.ic_auto_next_n_repeatqueue;
                break;
            case 2:
                _res = R.drawable.ic_repeat_current;
                break;
            case 3:
                _res = R.drawable.ic_stop_w_current_end;
                break;
        }
        return _res;
    }

    // Opens the gallery picker, falling back to a content chooser
    public static void pickImage(Activity activity, int req) {

        // Tries the gallery picker first; if starting it throws, such as ActivityNotFoundException
        // when no app handles ACTION_PICK, the content chooser is tried next.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {

            activity.startActivityForResult(intent, req);
            return;
        } catch (Exception ignored) {
        }

        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.select_photo));
        try {

            // A second failure is swallowed, so the caller gets neither a result nor a message.
            activity.startActivityForResult(chooser, req);

        } catch (Exception ignored2) {
        }
    }

    // Checks whether any activity can handle the intent
    public static boolean isIntentResolvable(Context context, Intent intent) {
        try {

            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) return false;

            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
            // implicit startActivity can reach.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (activities != null && activities.size() > 0);

        } catch (Throwable e) {

            // Any Throwable while querying reports false.
            return false;
        }
    }

    // Builds an android.resource Uri for a resource id
    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    public static void incrementShowCount(Context context) {
        // The INTERBACK_SHOW_TIME preferences file holds this counter, the saved time and the two
        // flags below.
        SharedPreferences pref = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        int showCount = pref.getInt("SHOWED_PREVIOUS", 0) + 1;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("SHOWED_PREVIOUS", showCount);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following read sees the new count.
        editor.apply();
    }

    public static boolean shouldShowInterstitial(Context context) {
        SharedPreferences pref = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        long showCountSaved = pref.getInt("SHOWED_PREVIOUS", 0);

        // Returns true from the third incrementShowCount call on: counts 0 to 2 give false, 3 and
        // up give true.
        return showCountSaved > 2;
    }

    public static void saveInterstitialTime(Context context, long timeMillis) {
        SharedPreferences pref = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        SharedPreferences.Editor editor = pref.edit();
        // The time is stored under a key with the same name as the preferences file.
        editor.putLong("INTERBACK_SHOW_TIME", timeMillis);
        editor.apply();
    }

    public static boolean hasShownIgnoreBatteryOpt(Context context) {
        SharedPreferences pref = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        // false until saveIgnoreBatteryFlag stores a value.
        return pref.getBoolean("SHOWED_IGNORE_BAT_OPT", false);
    }

    public static void saveIgnoreBatteryFlag(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SHOWED_IGNORE_BAT_OPT", value);
        editor.apply();
    }

    // Records whether the playback service runs (false when it could not go to the foreground)
    public static void setServiceRunning(Context context, boolean running) {
        SharedPreferences pref = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SERVICE_RUNNING", running);
        editor.apply();
    }

    // Checks whether the app may modify system settings
    public static boolean canWriteSettings(Context context) {

        // Before API 23 there is no runtime grant for this setting, so the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;
        } else {

            if (!Settings.System.canWrite(context)) {

                return false;
            }
        }
        return true;

    }

    // Opens the screen for granting the write-settings permission
    public static void requestWriteSettings(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: data Uri opens the setting page for this app, and the result comes back
            // under request code 10; non-activity contexts open nothing.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 10);
        }
    }

    // Explains battery optimization and offers to open its settings
    public static void showPermissionDialog(final Context context) {

        try {
            // Any failure to build or show the dialog is swallowed, leaving no message.
            new MaterialDialog.Builder(context).title(R.string.avoid_st).content(R.string.avoid_st_ex).canceledOnTouchOutside(false).negativeText(context.getString(R.string.msg_cancel)).positiveText(context.getString(R.string.set_per)).onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {

                MediaActions.requestIgnoreBatteryOptimization(context, dialog, which);


            }).build().show();
        } catch (Exception e) {
        }

    }

    // Asks the system to exempt the app from battery optimization
    private static void requestIgnoreBatteryOptimization(Context context, MaterialDialog dialog, DialogAction which) {
        // The exemption request exists from API 23; on older versions the button does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Skipped when the app is already exempt; a failed launch is swallowed.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Cancel handler for showHideFolderDialog, where auto-dismiss already closes the dialog.
     */
    private static void noOpDismissAction(MaterialDialog dialog, DialogAction which) {
        //do nothing
    }

    public static boolean isSameSongId(Song currentSong1, Song currentSong2) {
        if (currentSong1 == null || currentSong2 == null) return false;
        // Both ids must be non-null; compareTo compares the Long values, so equal ids held in
        // different Long objects still match.
        return currentSong1.getId().compareTo(currentSong2.getId()) == 0;
    }

    // Computes the new index of an item after another item moved from fromIndex to toIndex
    public static int computeMovedIndex(int currentIndex, int fromIndex, int toIndex) {
        // -1 stands for no item and stays -1.
        if (currentIndex == -1) return -1;
        if (currentIndex == fromIndex) return toIndex;
        if (fromIndex == toIndex) return currentIndex;
        // Moving forward from 2 to 5 shifts an item at 4 down to 3, while one at 6 lies outside
        // and stays; moving backward from 5 to 2 shifts an item at 3 up to 4.
        if (fromIndex < toIndex) {
            // moved forward: elements shift left between from and to
            if (currentIndex >= fromIndex && currentIndex <= toIndex) return currentIndex - 1;
            return currentIndex;
        } else {
            // moved backward: elements shift right between to and from
            if (currentIndex <= fromIndex && currentIndex >= toIndex) return currentIndex + 1;
            return currentIndex;
        }
    }

    public static boolean readBooleanFromParcel(android.os.Parcel in) {
        // Pairs with writeBooleanToParcel: only 1 reads as true and any other int as false, and
        // the read must happen at the same position the write used.
        return in.readInt() == 1;
    }

    public static void writeBooleanToParcel(android.os.Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    // Opens the app equalizer, or lets the user choose between the device and app equalizer
    public static void showEqualizerChooser(final Context context) {
        // When the app equalizer is preferred it opens directly and no chooser is shown.
        if (AudioEffectController.isAppEqualizerPreferred(context)) {
            Intent eq = new Intent(context, EqualizerActivity.class);
            context.startActivity(eq);
            return;
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_choose_equalizer, null);
        dialogBuilder.setView(dialogView);
        final Dialog dialog = dialogBuilder.create();
        View btnDevice = dialogView.findViewById(R.id.tv_option_device);
        View btnApp = dialogView.findViewById(R.id.tv_option_app);
        // The device option fetches the session id in the background before opening the system
        // panel; the chooser stays open until that finishes.
        btnDevice.setOnClickListener(v -> {

            showEqualizerProgress(dialogView, context, dialog, v);
        });

        // The app option opens EqualizerActivity and closes the chooser.
        btnApp.setOnClickListener(v -> {

            openEqualizerFromDialog(context, dialog, v);
        });

        dialog.show();
    }

    private static void openEqualizerFromDialog(Context context, Dialog dialog, View v) {
        Intent eq = new Intent(context, EqualizerActivity.class);
        context.startActivity(eq);
        dialog.dismiss();
    }

    // Shows the seek tool settings dialog
    public static void showSeekToolSettings(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_seek_tool_settings, null);
        dialogBuilder.setView(dialogView);
        Dialog dialog = dialogBuilder.create();
        View btnCancel = dialogView.findViewById(R.id.tv_cancel_seetings);
        View btnApply = dialogView.findViewById(R.id.tv_apply_seetings);
        SwitchCompat swAutoHide = dialogView.findViewById(R.id.sw_auto_hide);
        SwitchCompat swDontShow = dialogView.findViewById(R.id.sw_dont_show);
        // Both switches start from the stored settings; Cancel discards any toggles, and Apply
        // writes both values.
        boolean isAutoHide = SettingsStore.isAutoHideSeekTool(context);
        boolean isDontShow = SettingsStore.isDontShowSeekTool(context);
        swAutoHide.setChecked(isAutoHide);
        swDontShow.setChecked(isDontShow);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnApply.setOnClickListener(v -> {
            SettingsStore.setAutoHideSeekTool(context, swAutoHide.isChecked());
            SettingsStore.setDontShowSeekTool(context, swDontShow.isChecked());
            dialog.dismiss();
        });
        dialog.show();
    }

    // Shows a popup menu to add songs to a playlist, the queue or the audio books
    public static void showAddToPlaylistMenu(Context context, List<Song> songs, View anchor, MaterialDialog dialogSrc, boolean hideAudioBook) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        // Playlists come sorted by name; favorite playlists get menu order 0 and the rest i + 1,
        // so a favorite sorts ahead of them.
        List<Playlist> playlists = DataManager.getInstance().getDaoHelper().getPlaylistsWFavorite(PlaylistSort.NAME, true);
        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                // Every item has id 0, so the click handler tells items apart by comparing
                // MenuItem objects, not ids.
                menu.add(0, 0, playlist.getFavorite() ? 0 : i + 1, playlist.getShowedPlaylistName());
            }
        } else {
            // With no playlists a placeholder item shows the empty text centered; it is disabled,
            // so it cannot reach the click handler.
            MenuItem emptyItem = menu.add(0, 0, 0, "");
            SpannableString emptyTitle = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            emptyTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, emptyTitle.length(), 0);
            emptyTitle.setSpan(new RelativeSizeSpan(1.0F), 0, emptyTitle.length(), 33);
            emptyTitle.setSpan(new ForegroundColorSpan(-65536), 0, emptyTitle.length(), 0);
            emptyItem.setTitle(emptyTitle);
            emptyItem.setEnabled(false);
        }
        // The new-playlist item follows the playlists and gets the theme accent as its background.
        MenuItem newPlaylistItem = menu.add(0, 0, menu.size(), "+");
        SpannableString newPlaylistTitle = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        newPlaylistTitle.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context,
                getContextAttrResId(context, R.attr.home_accent_color))), 0, newPlaylistTitle.length(), 0);
        newPlaylistTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, newPlaylistTitle.length(), 0);
        newPlaylistTitle.setSpan(new RelativeSizeSpan(1.2F), 0, newPlaylistTitle.length(), 33);
        newPlaylistTitle.setSpan(new ForegroundColorSpan(-1), 0, newPlaylistTitle.length(), 0);
        newPlaylistItem.setTitle(newPlaylistTitle);
        popupMenu.show();
        MenuItem queueItem = menu.add(0, 0, menu.size(), context.getString(R.string.lbl_add_to_queue));
        queueItem.setIcon(R.drawable.ic_add_to_queue);
        MenuItem playNextItem = menu.add(0, 0, menu.size(), context.getString(R.string.lbl_play_next));
        playNextItem.setIcon(R.drawable.ic_play_next_context);
        // The audio book item exists only when hideAudioBook is false; the click handler checks it
        // for null.
        MenuItem audioBookItem = !hideAudioBook ? menu.add(0, 0, menu.size(), context.getString(R.string.audio_books_title)) : null;
        // The listener captures the item objects created above, which is how clicks are matched.
        popupMenu.setOnMenuItemClickListener(clickedItem -> onAddToPlaylistMenuItemClick(newPlaylistItem, context, dialogSrc, songs, queueItem, playNextItem, audioBookItem, clickedItem));
    }

    // Handles a click in the add-to-playlist popup menu; other items are playlist names
    private static boolean onAddToPlaylistMenuItemClick(MenuItem newPlaylistItem, Context context, MaterialDialog dialogSrc, List<Song> songs, MenuItem queueItem,
            MenuItem playNextItem, MenuItem audioBookItem, MenuItem clickedItem) {
        // The fixed items are checked first; anything else is a playlist entry, whose title is
        // used as the playlist name.
        if (newPlaylistItem.equals(clickedItem)) {
            showCreatePlaylistDialog(context, dialogSrc, songs);
        } else if (queueItem.equals(clickedItem)) {
            MusicPlayer.addSongsToQueue(songs);
        } else if (playNextItem.equals(clickedItem)) {
            MusicPlayer.addToPlayingQueue(songs);
        } else if (audioBookItem != null && audioBookItem.equals(clickedItem)) {
            addSongsToAudioBook(context, songs);
        } else {
            // Adds by the shown title, so that title must match a saved playlist name for
            // getPlaylistByName to find it.
            addSongsToNamedPlaylist(context, songs, clickedItem.getTitle().toString());
        }
        return true;
    }

    // Shows a popup menu to share the songs or change their cover
    public static void showShareCoverMenu(Context context, Fragment fragment, List<Song> songs, View anchor, MaterialDialog dialogSrc, boolean option) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        // Both items are appended in order to the empty menu.
        MenuItem shareItem = menu.add(0, 0, menu.size(), context.getString(R.string.action_share));
        MenuItem coverItem = menu.add(0, 0, menu.size(), context.getString(R.string.ch_cover_img));
        popupMenu.setOnMenuItemClickListener(clickedItem -> onShareCoverMenuItemClick(shareItem, context, songs, coverItem, fragment, clickedItem));
        popupMenu.show();
    }

    // Handles a click in the share/cover popup menu
    private static boolean onShareCoverMenuItemClick(MenuItem shareItem, Context context, List<Song> songs, MenuItem coverItem, Fragment fragment,
            MenuItem clickedItem) {
        if (shareItem.equals(clickedItem)) {
            shareSongs(context, songs);
        } else if (coverItem.equals(clickedItem)) {
            Intent intent = new Intent(context, EditCoverActivity.class);
            // The cover editor receives type 3 under EDIT_COVER_TYPE_KEY and the song ids under
            // EDIT_COVER_OBJ.
            intent.putExtra("EDIT_COVER_TYPE_KEY", 3);
            ArrayList<Integer> songIds = new ArrayList<>();
            for (Song song : songs) {
                // Math.toIntExact throws ArithmeticException for an id outside the int range,
                // aborting the click before the activity starts.
                songIds.add(Integer.valueOf(Math.toIntExact(song.getId().longValue())));
            }
            intent.putIntegerArrayListExtra("EDIT_COVER_OBJ", songIds);
            context.startActivity(intent);
            // Selection mode is left only for these two fragment types; any other fragment keeps
            // its own state.
            if (fragment instanceof AudioBookFragment) {
                ((AudioBookFragment) fragment).exitSelectionMode();
            } else if (fragment instanceof SongFragment) {
                ((SongFragment) fragment).exitSelectionMode();
            }
        }
        return true;
    }

    // Shows a throttled toast
    public static void showToast(Context context, String message, String eventId) {

        if (context == null) return;

        // A toast within toastIntervalMs of the last one is dropped: after one at 10000 ms, a call
        // at 11500 is dropped and one at 12000 shows, since 12000 - 10000 is not below 2000.
        if ((System.currentTimeMillis() - lastToastTime) < toastIntervalMs) {

            return;
        }
        // The timestamp is taken before the app-instance and empty-message checks, so even an
        // empty message that shows nothing restarts the interval.
        lastToastTime = System.currentTimeMillis();

        if (BaseApplication.instance == null) return;

        if (!message.isEmpty()) {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("TMESSAGE", message);

            // Built on the application instance, so the toast does not depend on the caller's
            // activity staying alive.
            final Toast toast = Toast.makeText(BaseApplication.instance, message, Toast.LENGTH_SHORT);

            // Custom gravity is set only below API 30, since from Android 11 text toasts ignore
            // it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                toast.setGravity(Gravity.BOTTOM, 0, UtilsLib.convertDPtoPixel(BaseApplication.instance, 80));
            }

            toast.show();
        }
    }

    public static void showToastRes(Context context, int resId, String eventId) {
        if (context == null) return;
        // Resolves the text through the localized context so it follows the app language rather
        // than the system one.
        showToast(context, ContextHelper.getLocalizedContext(context).getString(resId), eventId);
    }

    // Asks the app to show a toast through a broadcast
    public static void showToastBroadcast(Context context, int resId, String eventId) {
        if (context != null) {
            Intent _iMsg = new Intent();
            _iMsg.setAction("com.media.music.mp3.musicplayer.pro.SHOW_TOAST");
            _iMsg.putExtra("BROADCAST_PARAM_RSID", resId);
            _iMsg.putExtra("BROADCAST_PARAM_FBEVT", eventId);
            // setPackage limits delivery to receivers in this app's package; the resource id and
            // event id travel as extras.
            _iMsg.setPackage("com.media.music.mp3.musicplayer.pro");

            context.sendBroadcast(_iMsg);
        }

    }

    // Logs an analytics event with a message parameter
    public static void logAnalyticsEvent(Context context, String eventName, String message) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", message);
        // Sends the event with the message under the MESSAGE key.
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    // Returns the supported language mapped to the country code, or null
    public static String getLanguageForCountry(Context context, String countryCode) {
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        List<String> supportedLanguages = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        for (String entry : countryCodes) {
            String[] parts = entry.split("_");
            // Each CountryCodes entry splits on "_" into language then country: "pt_BR" matches
            // countryCode "br" case-insensitively and returns "pt" if key_language_support lists
            // it. The first matching entry wins.
            if (parts.length > 1 && parts[1].equalsIgnoreCase(countryCode) && supportedLanguages.contains(parts[0])) {
                return parts[0];
            }
        }
        // null when no entry matches or the matching language is not supported.
        return null;
    }

    public static long getTimerValueIfEnabled(Context context) {
        // The stored duration is returned only while the hide-song option is on; otherwise 0.
        if (SettingsStore.isHideSong(context)) {
            return SettingsStore.getDurationHideSong(context);
        }
        return 0L;
    }

    // Registers a receiver, not exported on Android 14+
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT < 34) {
            context.registerReceiver(receiver, filter);
        } else {
            // From API 34 a dynamically registered receiver must declare whether it is exported;
            // NOT_EXPORTED keeps other apps from sending to it.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    // Creates a manually sorted playlist
    public static void createPlaylist(String playlistName, boolean saveFlag) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        // Created and modified come from two separate clock reads, so they can differ by a
        // millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // New playlists start in manual ascending order, so songs keep the positions their joins
        // are given.
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        // saveFlag is passed straight to savePlayList.
        DataManager.getInstance().getDaoHelper().savePlayList(playlist, saveFlag);
    }

    // Adds FLAG_IMMUTABLE to PendingIntent flags on Android 12+
    public static int withImmutableFlag(int flags) {
        // Below API 31 the flags come back unchanged.
        return Build.VERSION.SDK_INT >= 31 ? flags | 0x4000000 : flags;
    }

    // Adds FLAG_MUTABLE to PendingIntent flags on Android 12+
    public static int withMutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= 31 ? flags | 0x2000000 : flags;
    }

    // Sets the hidden touch-modal state of a PopupWindow through reflection
    public static void setPopupTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (popupWindow == null) {
            return;
        }
        try {
            // getDeclaredMethod looks only on PopupWindow itself; if the method is missing or
            // blocked as a hidden API, the exception is printed and the window keeps its state.
            Method setTouchModal = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            setTouchModal.setAccessible(true);
            setTouchModal.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets the song as the default ringtone, inserting it into MediaStore if needed
    public static void setAsRingtone(Context context, Song song) {
        try {
            ContentValues values = new ContentValues();
            // These values are used only when no MediaStore row exists yet for this path.
            values.put("_data", song.getData());
            values.put("title", song.getTitle());
            values.put("mime_type", "audio/*");
            values.put("artist", song.getArtistName());
            values.put("duration", Long.valueOf(song.getDuration()));
            values.put("is_ringtone", Boolean.TRUE);
            values.put("is_notification", Boolean.FALSE);
            values.put("is_alarm", Boolean.FALSE);
            values.put("is_music", Boolean.TRUE);
            Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // An existing row matched by the file path is reused before a new one is inserted.
            Uri ringtoneUri = MediaStoreUtils.findAudioUri(context, collection, song.getData());
            if (ringtoneUri == null) {
                ringtoneUri = context.getContentResolver().insert(collection, values);
            }
            if (ringtoneUri != null) {
                // setActualDefaultRingtoneUri writes system settings; without the write-settings
                // grant it throws SecurityException, which ends in the failure toast below.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                showToast(context, "[" + song.getTitle() + "] " + context.getString(R.string.msg_set_as_ringtone),
                        "msg_ringtone");
            } else {
                showToast(context, context.getString(R.string.msg_set_as_ringtone_failed), "msg_ringtone_failed");
            }
        } catch (Exception e) {
            showToast(context, context.getString(R.string.msg_set_as_ringtone_failed), "msg_set_as_ringtone_failed");
        }
    }

    // Returns value as a percentage of total
    public static int percent(long value, long total) {
        // Working in doubles avoids integer truncation before the multiply: 1 of 3 gives 33 and 30
        // of 120 gives 25. A total of 0 gives Infinity, cast to Integer.MAX_VALUE, or NaN for 0 of
        // 0, cast to 0.
        double valueD = value;
        double totalD = total;
        return (int) (valueD / totalD * 100.0);
    }

    // Sets the song's folder id from the folder with the given path
    public static boolean assignFolderId(String folderPath, List<Folder> folders, Song song) {
        // The first folder whose path equals folderPath exactly wins, so a trailing slash or other
        // case does not match; folders must be non-null.
        if (folderPath != null && !folderPath.isEmpty() && !folders.isEmpty()) {
            for (Folder folder : folders) {
                if (folder.getPath().equals(folderPath)) {
                    song.setFolderId(folder.getId());
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean customThemeExists(String themeName) {
        // Every theme, cover and lyrics path here lives under the app's private files directory.
        File internalStorage = BaseApplication.instance.getFilesDir();
        File dir = new File(internalStorage, "custom_theme");
        File customTheme = new File(dir, themeName);
        return customTheme.exists();
    }

    public static String getCustomThemePath(String themeName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "custom_theme");
        File customTheme = new File(theme, themeName);
        return customTheme.getAbsolutePath();
    }

    public static String getCustomThemeOriginalPath(String themeName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "custom_theme");
        // The _ori suffix names a second file beside the theme file.
        File customTheme = new File(theme, themeName + "_ori");
        return customTheme.getAbsolutePath();
    }

    public static String getCustomThemeTempPath() {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "custom_theme");
        // Creates custom_theme if missing so the temp path is usable; getFilesDir itself creates
        // the parent.
        theme.mkdir();
        File customTheme = new File(theme, "custom_theme.tmp");
        return customTheme.getAbsolutePath();
    }

    public static String getAlbumCoverPath(String coverName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "coveralbum");
        // The folder is created on first use, and mkdir's result is not checked.
        if (!theme.exists()) {
            theme.mkdir();
        }
        File customTheme = new File(theme, coverName);
        return customTheme.getAbsolutePath();
    }

    public static String getCoverPhotoPath(String coverName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "coverphoto");
        if (!theme.exists()) {
            theme.mkdir();
        }
        File customTheme = new File(theme, coverName);
        return customTheme.getAbsolutePath();
    }

    public static String getArtistCoverPath(String coverName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "coverartist");
        if (!theme.exists()) {
            theme.mkdir();
        }
        File customTheme = new File(theme, coverName);
        return customTheme.getAbsolutePath();
    }

    public static String getCoverPlaylistPath(String coverName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "coverpl");
        if (!theme.exists()) {
            theme.mkdir();
        }
        File customTheme = new File(theme, coverName);
        return customTheme.getAbsolutePath();
    }

    public static String getLyricsPath(String lyricsName) {
        File internalStorage = BaseApplication.instance.getFilesDir();
        File theme = new File(internalStorage, "lyrics");
        if (!theme.exists()) {
            theme.mkdir();
        }
        File customTheme = new File(theme, lyricsName);
        return customTheme.getAbsolutePath();
    }

    public static String getCacheFilePath(String lyricsName) {
        // Joins DataManager's cover photo directory with the name; no folder is created here.
        return new StringBuilder(DataManager.getInstance().getCoverPhotoPath().toString()).append(File.separator).append(lyricsName).toString();
    }

    public static String getSecondaryCacheFilePath(String lyricsName) {
        // Same as getCacheFilePath but under DataManager's lyrics directory.
        return new StringBuilder(DataManager.getInstance().getLyricsPath().toString()).append(File.separator).append(lyricsName).toString();
    }

    // Returns the stored cover photo path if it exists, else the cache path
    public static String getCoverPathOrDefault(int chosenId, long albumId, String photoName) {

        // A non-empty photoName replaces the album id as the file name: album 42 with no photo
        // name checks coverphoto/42, and if that file is missing the cache path for chosenId is
        // returned without checking that it exists.
        String coverPath = getCoverPhotoPath(String.valueOf(albumId));
        if (photoName != null && !photoName.isEmpty()) {
            coverPath = getCoverPhotoPath(photoName);
        }
        if (new File(coverPath).exists()) return coverPath;
        return getCacheFilePath(String.valueOf(chosenId));
    }

    // Returns the stored lyrics path if it exists, else the cache path
    public static String getLyricsPathOrDefault(int chosenId, long songId) {
        // Same fallback as getCoverPathOrDefault, keyed by songId under lyrics.
        String lyricsPath = getLyricsPath(String.valueOf(songId));
        if (new File(lyricsPath).exists()) return lyricsPath;
        return getSecondaryCacheFilePath(String.valueOf(chosenId));
    }

    // Checks the audio storage permissions for the running Android version
    public static boolean hasStoragePermission(Context context) {
        // Below API 23 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; //ok
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // API 23 to 32 need both legacy storage permissions.
            int permission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            return permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED;
        } else { // Android 13+
            // From API 33 only the audio media permission is checked.
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO);
            return permission == PackageManager.PERMISSION_GRANTED;
        }
    }

    // Checks the image permission, which is only required on Android 13 and later
    public static boolean hasImagePermission(Context context) {
        // Only API 33 and later check the image permission. Older versions return true.
        if (Build.VERSION.SDK_INT < 33) { //android 13
            return true;
        }
        //android 13
        int permission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);

        return (permission1 == PackageManager.PERMISSION_GRANTED);
    }

    // Formats a duration in milliseconds as mm:ss or hh:mm:ss
    public static String formatDuration(long ms) {
        try {
            String finalTimerString;
            // The exact value 9999999 is shown as "--:--" instead of a time.
            if (ms == 9999999L) {
                finalTimerString = "--:--";
            } else if (ms < 1000L) {
                finalTimerString = "00:00";
            } else if (ms >= 3600000L) {
                // Đổi sang giờ
                long hours = TimeUnit.MILLISECONDS.toHours(ms);
                // Example: 3725000 ms is 1 hour, leaving 125000 ms, which is 2 minutes and 5
                // seconds, giving "01:02:05".
                long temp = ms - TimeUnit.HOURS.toMillis(hours);
                // Đổi sang phút
                long minutes = TimeUnit.MILLISECONDS.toMinutes(temp);
                temp = temp - TimeUnit.MINUTES.toMillis(minutes);
                // Đổi sang giây
                long seconds = TimeUnit.MILLISECONDS.toSeconds(temp);
                finalTimerString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

            } else {
                // Đổi sang phút
                long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
                // Đổi sang giây
                long seconds = TimeUnit.MILLISECONDS.toSeconds(ms - TimeUnit.MINUTES.toMillis(minutes));
                // Example: 65000 ms gives "01:05"; minutes stay below 60 because an hour or more
                // takes the other branch.
                finalTimerString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }
            return finalTimerString;
        } catch (Exception e) {
        }

        // Reached only if formatting throws.
        return "0";
    }

    // Simple check to delete a file if it exists
    public static void deleteFileIfExists(String pth) {
        try {
            File f = new File(pth);
            if (f.exists()) {
                // The result of delete is not checked, and any error is swallowed.
                f.delete();
            }
        } catch (Exception e) {
        }

    }

    public static boolean isRtlLayout(Context context) {
        // Reads the direction from the context's current configuration, so it follows that
        // context's locale.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // Returns false for a null context or a finishing/destroyed activity
    public static boolean isActivityAlive(Context context) {
        // Only Activities can be rejected; a non-null Application or Service context counts as
        // alive.
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) {
                return false;
            }
            if (act.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    // Shows or hides the soft keyboard
    public static void toggleSoftKeyboard(Activity act, boolean isShow) {
        if (act != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (isShow) {
                // SHOW_FORCED shows the keyboard even with no focused text field, and the window
                // mode keeps it visible when the window regains focus.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                imm.showSoftInput(act.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


            } else {

                // Hiding needs a window token, so it is skipped when nothing has focus; the window
                // mode is still set to always hidden.
                if (act.getCurrentFocus() != null) {

                    imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
                }
                act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }
        }
    }
}
