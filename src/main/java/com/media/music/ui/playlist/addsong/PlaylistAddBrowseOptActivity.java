/*
 * Sets up the screen (layout, bindings, toolbar with an up arrow, theme background) and turns a
 * tap on one of five source rows into a start of the matching picker activity. The row is chosen
 * by view id, and all extras of the intent that opened this screen are copied onto the picker's
 * intent so the target survives the hop.
 */
package com.media.music.ui.playlist.addsong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.addfromalbum.list.AlbumBrowAct;
import com.media.music.ui.addfromartist.list.ArtistBrowAct;
import com.media.music.ui.addfromfolder.list.BrowFolderAct;
import com.media.music.ui.addfromfolder.tree.AudioBrowseTreeAct;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;

/**
 * The add-songs hub: the user picks where to take songs from (all songs, an album, an artist, a
 * folder or the storage tree), and the picker gets the target extras this screen was started with
 * (PLAYLIST_ID, AUDIOBOOKS_ID or PLAYING_QUEUE).
 */
public class PlaylistAddBrowseOptActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_add_browse_opt);
        // Binding must follow setContentView, or the annotated views are not yet in the hierarchy
        // to look up.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The support action bar exists at this point because the toolbar was just set as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    @OnClick({R.id.ll_add_from_song, R.id.ll_add_from_album, R.id.ll_add_from_artist,
            R.id.ll_add_from_folder, R.id.ll_add_from_tree})
    void onSourceClick(View view) {
        Class<?> picker;
        // Only four ids are matched; ll_add_from_song and any other id fall to the default, the
        // all-songs picker.
        switch (view.getId()) {
            case R.id.ll_add_from_album:
                picker = AlbumBrowAct.class;
                break;
            case R.id.ll_add_from_artist:
                picker = ArtistBrowAct.class;
                break;
            case R.id.ll_add_from_folder:
                picker = BrowFolderAct.class;
                break;
            case R.id.ll_add_from_tree:
                picker = AudioBrowseTreeAct.class;
                break;
            default:
                picker = PlaylistAddSongActivity.class;
        }
        Intent intent = new Intent(this, picker);
        // Copies every extra of the starting intent; if that intent had none, the picker gets
        // none.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as a back press before the base handler runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
