package com.media.music.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ads.AdHelper;
import ads.MediaActions;
import ads.ScreenUtils;
import app.action.PendingAction;
import app.context.ContextHelper;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.lifecycle.LifecycleDispatcher;
import app.lifecycle.LifecycleEvent;
import app.lifecycle.LifecycleView;
import app.playback.MusicPlayer;
import app.storage.MediaStoreUtils;
import app.theme.ThemeBackground;
import app.theme.ThemeColor;
import app.theme.ThemeManager;

/**
 * Base of the app's activities: theme and background, locale, message and loading dialogs,
 * lifecycle calls for LifecycleViews, and the system answers that finish a delete, a rename or an
 * operation waiting for SD-card access.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Must differ from 2255 and 2233, which onActivityResult also handles.
     */
    private static final int REQUEST_DOCUMENT_TREE = 2244;

    /**
     * Songs handed to the system delete request (2255) by MediaActions.deleteSongsViaMediaStore.
     */
    public static List<Song> pendingDeleteSongs;
    /**
     * Song, Uri and new file name of the rename waiting for the system write request (2233).
     */
    public static Song currentSong;
    public static Uri pendingFileUri;
    public static String pendingFileName;

    /**
     * Set just before finish(), so it is already true when onPause, onStop and onDestroy run.
     */
    public boolean isLeavingApp = false;
    private final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    private PendingAction pendingAction;
    private MaterialDialog messageDialog;
    private MaterialDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping must happen here, before any resource is read, so that every string and layout
        // uses the configuration ContextHelper gives.
        super.attachBaseContext(ContextHelper.wrap(newBase));
    }

    /**
     * Applies the chosen style; call before setContentView.
     */
    public void initializeBase() {
        setTheme(ThemeManager.getInstance().getStyle().styleResId);
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Paints the container with the current theme: the colour gradient, or a picture over the
     * default gradient.
     */
    public void applyThemeBackground(View container) {
        // A screen without a container gets no background and no status bar change.
        if (container == null) {
            return;
        }
        Object theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme instanceof ThemeBackground) {
            ThemeBackground background = (ThemeBackground) theme;
            // Picture themes still paint the default gradient first. That call also clears the
            // translucent status flag, so the translucent bar must be applied after it, as below.
            applyGradientBackground(container, R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_left);
            ImageView ivMainBg = findViewById(R.id.iv_main_bg);
            if (ivMainBg != null) {
                if (background.isCustom) {
                    MediaActions.loadFileImage(this, MediaActions.getCustomThemePath(background.getCustomKey()), R.color.colorAccent, ivMainBg);
                } else {
                    MediaActions.loadResourceImage(this, background.getDrawableResId(), R.color.colorAccent, ivMainBg);
                }
            }
            // Only screens with an app bar go translucent; the others keep the opaque gradient
            // status bar.
            View appBar = findViewById(R.id.app_bar);
            if (appBar != null) {
                applyTranslucentStatusBar(appBar);
            }
        } else {
            // Any theme that is neither a picture nor a colour theme falls back to the default
            // colours.
            ThemeColor color = theme instanceof ThemeColor ? (ThemeColor) theme : ThemeManager.defaultThemeColor();
            applyGradientBackground(container, color.leftColor, color.rightColor, color.leftColor);
        }
    }

    /**
     * Colour resources: the gradient from top to bottom and the status bar colour.
     */
    public void applyGradientBackground(View container, int topColor, int bottomColor, int statusBarColor) {
        // Equal resource ids mean a plain colour, so no gradient drawable is built.
        if (topColor == bottomColor) {
            container.setBackgroundResource(topColor);
        } else {
            container.setBackground(MediaActions.createGradientBackground(this, topColor, bottomColor));
        }
        // FLAG_TRANSLUCENT_STATUS may be left over from a picture theme. While it is set,
        // setStatusBarColor has no visible effect, and the colour also needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
    }

    /**
     * Lets a background picture show under the status bar; the app bar moves down by its height.
     */
    public void applyTranslucentStatusBar(View appBar) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The top padding is replaced, not added to, so calling this twice does not push the app
        // bar down twice.
        appBar.setPadding(appBar.getPaddingLeft(), ScreenUtils.getStatusBarHeight(this),
                appBar.getPaddingRight(), appBar.getPaddingBottom());
    }

    public void showMessageDialog(String message) {
        // Only one message dialog exists at a time; any earlier one is closed first.
        dismissMessageDialog();
        messageDialog = new MaterialDialog.Builder(this).content(message).positiveText(R.string.text_close).show();
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // The reference is dropped even when the dialog was already gone, so a later dismiss never
        // touches a stale dialog.
        messageDialog = null;
    }

    /**
     * A progress dialog; while it shows, a new message replaces the text.
     */
    public void showLoadingDialog(String message) {
        // While a dialog is showing, its text is updated instead of stacking a second dialog.
        if (isLoadingDialogShowing()) {
            loadingDialog.setContent(message);
            return;
        }
        // The progress is indeterminate, and touches outside do not close it.
        loadingDialog = new MaterialDialog.Builder(this).content(message).progress(true, 0)
                .canceledOnTouchOutside(false).show();
    }

    public void showPleaseWaitDialog() {
        showLoadingDialog(getString(R.string.lbl_please_wait));
    }

    public void dismissLoadingDialog() {
        if (isLoadingDialogShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public void recreateActivity() {
        recreate();
    }

    public void onBackExit() {
        isLeavingApp = true;
        finish();
    }

    public void addLifecycleListener(LifecycleView view) {
        lifecycleDispatcher.addListener(view);
    }

    /**
     * Shows a native ad of the first unit id in the container, only while ads may be shown.
     */
    public void loadNativeAd(int[] adUnitIds, int layoutId, ViewGroup container) {
        // Nothing loads with an empty id list, no container, or ads not allowed. Only the first id
        // is ever used.
        if (adUnitIds.length == 0 || container == null || !AdHelper.canShowAds(this)) {
            return;
        }
        new AdLoader.Builder(this, getString(adUnitIds[0]))
                .forNativeAd(nativeAd -> AdHelper.showNativeAd(this, nativeAd, layoutId, container))
                .build().loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Keeps an operation that needs SD-card access; it runs again once access is granted.
     */
    public void setPendingOperation(PendingAction action) {
        pendingAction = action;
    }

    /**
     * Asks the user to pick the SD card's root folder.
     */
    public void openDocumentTree() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_DOCUMENT_TREE);
    }

    /**
     * Finishes the three system requests: SD-card folder access, the system delete (2255) and the
     * write grant for a rename (2233).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result returns at once. It leaves pendingAction, pendingDeleteSongs and
        // currentSong as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_DOCUMENT_TREE && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // A persistable grant keeps access to the tree after restarts; its Uri is stored for
            // later use.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPreference.setString(this, "com.media.music.mp3.musicplayer.proTREE_URI", treeUri.toString());
            if (pendingAction != null) {
                // The field is cleared before the action runs. An action that sets a new pending
                // operation keeps it, and the old one runs only once.
                PendingAction action = pendingAction;
                pendingAction = null;
                action.execute2(this);
            }
        } else if (requestCode == 2255 && pendingDeleteSongs != null) {
            // The system has deleted the files; the songs leave the app's database too.
            DataManager.getInstance().getDaoHelper().deleteSongsJustInDBApp(pendingDeleteSongs);
            MediaActions.showToast(this, getString(R.string.delper_result_tx) + " " + pendingDeleteSongs.size(), "DelFromTrashOk");
            pendingDeleteSongs = null;
            // Screens listening on the bus reload their song lists.
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        } else if (requestCode == 2233 && currentSong != null) {
            // Write access granted: the rename that MusicPlayer.renameSong asked for is done now.
            if (MediaStoreUtils.renameSong(this, currentSong, pendingFileName, "") > 0) {
                DataManager.getInstance().getDaoHelper().updateSong(currentSong);
                List<Song> renamed = new ArrayList<>();
                renamed.add(currentSong);
                MusicPlayer.replaceQueue(renamed);
                MediaActions.showToastRes(this, R.string.rename_file_ok, "edit_filesuc");
            }
            // Cleared whether or not the rename succeeded. A failed rename shows no message.
            currentSong = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleDispatcher.dispatchEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleDispatcher.dispatchEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleDispatcher.dispatchEvent(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleDispatcher.dispatchEvent(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Listeners get ON_DESTROY before super.onDestroy, while the activity is still intact. The
        // other events go out after super.
        lifecycleDispatcher.dispatchEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }
}
