/*
 * Called when a folder in a folder list is tapped.
 */
package callbacks;

import com.media.music.data.models.Folder;

public interface FolderActionListener {

    void onFolderClick(Folder folder);
}
