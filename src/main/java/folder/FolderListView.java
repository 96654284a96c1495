package folder;

import com.media.music.data.models.Folder;

import java.util.List;

import app.music.lazyui.BaseView;
import callbacks.FolderActionListener;

/**
 * The add-from-folder picker: showSearchResults gets all folders matching the search,
 * showFolders the recently played ones.
 */
public interface FolderListView extends BaseView, FolderActionListener {

    /**
     * FolderPresenter passes an empty list when no folder matches.
     */
    void showSearchResults(List<Folder> folders);

    void showFolders(List<Folder> folders);
}
