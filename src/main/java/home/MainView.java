package home;

import app.music.lazyui.BaseView;

/**
 * What the main screen shows for the permission check and the library scan that follows it.
 */
public interface MainView extends BaseView {
    /**
     * Shown whenever checkPermissions finds the storage permission missing.
     */
    void showPermissionDeniedSnackbar();

    void showLoadingProgress();

    void hideLoadingProgress();
}
