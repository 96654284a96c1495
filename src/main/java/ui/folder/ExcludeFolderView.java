/*
 * Callbacks the folder presenter uses to show folders and report exclusion completion.
 */
package ui.folder;

import com.media.music.data.models.Folder;

import java.util.List;

import app.music.lazyui.BaseView;

public interface ExcludeFolderView extends BaseView {
    void showFolders(List<Folder> folders);

    void onExcludeComplete();
}
