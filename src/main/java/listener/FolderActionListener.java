package listener;

import com.media.music.data.models.Folder;

/**
 * Row actions of the folder picker lists: the action button (hide or show the folder) and info.
 */
public interface FolderActionListener {
    /**
     * Both actions pass the row position along with its folder.
     */
    void onFolderSelected(int position, Folder folder);

    void onFolderInfo(int position, Folder folder);
}
