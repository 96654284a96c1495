/*
 * Folder screen contract: show a folder, react to ad load results, handle song items.
 */
package app.folder.ui;

import com.media.music.data.models.Folder;

import songlist.SongItemListener;

import app.music.lazyui.BaseView;

public interface FolderView extends BaseView, SongItemListener {
    void showFolder(Folder folder);

    void onAdsLoaded();
    void onAdsFailed();
}
