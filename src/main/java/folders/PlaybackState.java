package folders;

import com.media.music.data.models.Folder;

import java.util.List;

import app.music.lazyui.BaseView;

/**
 * View of the picker of folders to hide.
 */
public interface PlaybackState extends BaseView {
    /**
     * Replaces the whole list of folders the picker shows.
     */
    void showFolders(List<Folder> folders);

    void clearSelection();
}
