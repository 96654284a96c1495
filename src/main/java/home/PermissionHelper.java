package home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.media.music.data.models.Song;

import java.util.List;

import ads.MediaActions;
import app.action.LoadMusicTask;
import app.action.SelectedItems;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the storage permission and, once it is granted, syncs the media store into the
 * library; the view gets the denied snackbar or the loading overlay around the scan.
 */
public class PermissionHelper extends ViewPresenter<MainView> implements LoadMusicTask.LoadListener {
    /**
     * The result arrives in the Activity's onRequestPermissionsResult under this code.
     */
    public static final int REQUEST_STORAGE = 1001;
    private final Context context;
    private LoadMusicTask loadTask;
    private boolean showProgress;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void requestStoragePermission() {
        // From Android 13 the audio read permission replaces the external storage pair.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_AUDIO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only an Activity can show the request; for any other context nothing is asked.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_STORAGE);
        }
    }

    /**
     * Without the permission the view shows the snackbar; with it the library is synced with the
     * media store (under the loading overlay when showProgress) and SONG_LIST_CHANGED is posted.
     */
    public void checkPermissions(boolean showProgress) {
        if (!MediaActions.hasStoragePermission(context)) {
            if (getAttachedView() != null) {
                getAttachedView().showPermissionDeniedSnackbar();
            }
            return;
        }
        // A running scan is not restarted, and the showProgress of this call is ignored.
        if (loadTask != null && loadTask.isLoading()) {
            return;
        }
        // Kept so that onScanDone hides only an overlay this scan asked for.
        this.showProgress = showProgress;
        if (showProgress && getAttachedView() != null) {
            getAttachedView().showLoadingProgress();
        }
        loadTask = new LoadMusicTask(context, this);
        loadTask.startFullScan(true);
    }

    @Override
    public boolean isCancelled() {
        // The task sees itself as cancelled once this presenter is released.
        return isReleased();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onScanningDir(String dirScanName) {
    }

    @Override
    public void onLoaded(List<Song> songs) {
        onScanDone();
    }

    @Override
    public void onScanned(List<Song> songs) {
        onScanDone();
    }

    @Override
    public void onScanResult(SelectedItems selectedItems) {
        onScanDone();
    }

    /**
     * Any of the three result callbacks ends the scan. If more than one fires, SONG_LIST_CHANGED
     * is posted each time.
     */
    private void onScanDone() {
        if (showProgress && getAttachedView() != null) {
            getAttachedView().hideLoadingProgress();
        }
        EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
    }
}
