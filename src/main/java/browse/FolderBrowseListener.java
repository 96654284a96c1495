package browse;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;

import java.util.List;

import app.music.lazyui.BaseView;

/**
 * A storage-tree screen: one folder's contents and the pinned folders row.
 */
public interface FolderBrowseListener extends BaseView {

    /**
     * fileList is the presenter's own list, not a copy. It is cleared and refilled by the next
     * load, and path names the folder it belongs to.
     */
    void onFilesLoaded(String path, List<FileInfo> fileList);

    void onRecentFoldersLoaded(List<Folder> folders);
}
