/*
 * Lets the user pick one or more playlists to receive songs passed in the launching intent, and
 * create a new playlist on the spot. A PlaylistPresenter does the data work: it reads the songs
 * from the extras and returns playlists through showPlaylists. When the save text is tapped, it is
 * told to add the songs to the ids ticked in SongToPlaylistAdapter. The activity and its adapter
 * share one playlists list, which showPlaylists refills in place, and close shows a success toast
 * and leaves the screen.
 */
package com.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.data.models.Playlist;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.utility.UtilsLib;
import com.afollestad.materialdialogs.MaterialDialog;

import app.playlist2.PlaylistPresenter;
import app.playlist2.PlaylistView;
import app.attrs.Flags;
import ads.MediaActions;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements PlaylistView {
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar)
    LinearLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.tv_guide_choose)
    TextView tv_guide_choose;
    @BindView(R.id.tv_done_save)
    TextView tv_done_save;
    @BindView(R.id.fab_create_playlist_1)
    TextView fab_create_playlist_1;
    @BindView(R.id.ll_search)
    LinearLayout searchBoxContain;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    /**
     * Handed to the adapter by reference, so it must be refilled in place, never replaced, for the
     * rows to stay in step.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private SongToPlaylistAdapter adapter;
    private MaterialDialog newPlaylistDialog;
    private PlaylistPresenter presenter;
    private Context context;
    private Bundle extras;
    private boolean loaded = false;

    /**
     * An empty list shows the empty container, the no-playlist image and its text together; any
     * playlist hides all three.
     */
    private void updateEmptyView() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        // Binding has to come before any use of the view fields below, since they are null until
        // then.
        ButterKnife.bind(this);
        context = this;
        // The presenter is attached before addSongsFromArgs so that its results can reach this
        // view.
        presenter = new PlaylistPresenter(this);
        presenter.attachView(this);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);
        searchBoxContain.setVisibility(View.GONE);
        extras = getIntent().getExtras();
        // Builds the adapter before the presenter receives the extras, so any showPlaylists call
        // finds it already in place.
        setupViews();
        presenter.addSongsFromArgs(extras);
        initExtras();
        initHooks();
        tv_guide_choose.setVisibility(View.VISIBLE);
        tv_done_save.setVisibility(View.VISIBLE);
        fab_create_playlist_1.setVisibility(View.VISIBLE);
    }

    public void initExtras() {
        if (Flags.analyticsEnabled) {
        }

    }

    protected void initHooks() {
    }

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
        // A missing PLAYLIST_ID yields -1, which the adapter treats as no playlist to lock out.
        adapter = new SongToPlaylistAdapter(context, playlists, extras.getLong("PLAYLIST_ID", -1L));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    @OnClick(R.id.tv_done_save)
    void onDoneAndSave() {
        // Passes the adapter's live list of ticked playlist ids.
        presenter.addSongsToPlaylists(adapter.getSelectedIds());
    }

    @OnClick(R.id.fab_create_playlist_1)
    void onCreatePlaylist() {
        // Stops a second dialog from opening on top of one still shown.
        if (newPlaylistDialog != null && newPlaylistDialog.isShowing()) {
            return;
        }
        // The dialog is neither cancelable nor auto-dismissed, so it closes only through its
        // buttons and stays open when a name fails a check. Its input callback does nothing,
        // because the text is read from the field when Add is tapped.
        newPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint),
                        "", (dObInterface, charSequence) -> {
                        }).negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, dialogAction) -> {
                    UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
                    materialDialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((materialDialog, dialogAction) -> {
                    // Trimmed before the checks, so "  Rock " is tested and created as "Rock", and
                    // a name of only spaces counts as empty.
                    String name = materialDialog.getInputEditText().getText().toString().trim();
                    if (name.isEmpty()) {
                        MediaActions.showToastRes(context, R.string.msg_playlist_name_empty,"stpla2");
                    } else if (presenter.isPlaylistNameTaken(name)) {
                        MediaActions.showToastRes(context, R.string.msg_playlist_name_exist,"stpla3");
                    } else {
                        presenter.createPlaylist(name);
                        materialDialog.dismiss();
                    }
                })
                .build();
        // Keeps the keyboard from switching to its full-screen extracted editor, as it can in
        // landscape.
        newPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        newPlaylistDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with attachView in onCreate.
        presenter.release();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void close() {
        MediaActions.showToastRes(context, R.string.msg_add_song_to_playlist_ok,"stpla1");
        onBackPressed();
    }

    @Override
    public void showPlaylists(List<Playlist> models) {
        // A null result is treated as no playlists, so the empty view still appears.
        List<Playlist> newList = models == null ? new ArrayList<>() : models;
        playlists.clear();
        playlists.addAll(newList);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void showMessage(String message) {
        // Messages from the presenter replace the toolbar title rather than appearing as a toast.
        toolbarTitle.setText(message);
    }
}
