/*
 * Folder tab screen contract: shows filtered and pinned folders, opens a folder's menu, and
 * reports whether its layout is inflated.
 */
package y9;

import android.view.View;

import com.media.music.data.models.Folder;

import java.util.List;

import app.music.lazyui.BaseView;
import callbacks.FolderActionListener;

public interface FolderView extends BaseView, FolderActionListener {

    void showFolders(List<Folder> folders);

    void showRecentFolders(List<Folder> folders);

    void onFolderMenuClick(View view, Folder folder, int position);

    boolean hasInflated();
}
