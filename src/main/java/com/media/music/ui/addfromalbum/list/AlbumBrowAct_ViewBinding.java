/*
 * Connects AlbumBrowAct's annotated fields and handlers to the views of an inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it to
 * the target. It gives the search icon, search title, sort and clear buttons debounced click
 * listeners, and gives the search field a TextWatcher that forwards changes to onAlbumTextChanged.
 * Every view that got a listener is also kept in a field here so unbind can detach it later.
 * unbind nulls the target's fields, removes the listeners and watcher, then lets the base binding
 * clean up; a second call throws.
 */
package com.media.music.ui.addfromalbum.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class AlbumBrowAct_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, which uses it to detect a repeated call.
     */
    private AlbumBrowAct target;

    /**
     * These references exist only so unbind can remove the listeners and the watcher attached in
     * the constructor.
     */
    private View searchButton;
    private View searchTitleView;
    private View searchEditView;
    private TextWatcher searchTextWatcher;
    private View sortButton;
    private View clearButton;

    public AlbumBrowAct_ViewBinding(AlbumBrowAct target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredView throws when the id is missing from the layout, and the quoted
        // description is used in that error message.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
        target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
        target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
        target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
        target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);

        // Looked up as a plain View to attach the listener, then cast separately for the typed
        // ImageView field.
        View ibAlbumSearchView = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
        target.ibAlbumSearch = Utils.castView(ibAlbumSearchView, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
        searchButton = ibAlbumSearchView;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap cannot toggle the search bar twice.
        ibAlbumSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAlbumSearch();
            }
        });

        View tvAlbumSearchTitleView = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
        target.tvAlbumSearchTitle = Utils.castView(tvAlbumSearchTitleView, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
        searchTitleView = tvAlbumSearchTitleView;
        // The title and the icon both call onAlbumSearch, so either one opens or closes the search
        // bar.
        tvAlbumSearchTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAlbumSearch();
            }
        });

        View actvAlbumSearchView = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
        target.actvAlbumSearch = Utils.castView(actvAlbumSearchView, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
        searchEditView = actvAlbumSearchView;
        // Only onTextChanged forwards, passing its arguments to the activity unchanged; the other
        // two callbacks do nothing.
        this.searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                target.onAlbumTextChanged(charSequence, i, i2, i3);
            }
        };
        ((TextView)actvAlbumSearchView).addTextChangedListener(this.searchTextWatcher);
        target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);

        target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");

        View btnSortListView = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
        target.btnSortList = btnSortListView;
        sortButton = btnSortListView;
        btnSortListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sortListAlbum();
            }
        });

        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.llBannerTop = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerTop'", RelativeLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);

        // The clear button has no field in the activity; it is looked up only to attach
        // onClearAlbumSearch.
        View btnClearButtonView = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
        clearButton = btnClearButtonView;
        btnClearButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClearAlbumSearch();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field nulled first, so a second unbind fails
        // fast instead of clearing fields twice.
        AlbumBrowAct target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
        target.toolbar = null;
        target.rvAlbums = null;
        target.swipeRefreshAlbums = null;
        target.ivAlbumNoAlbum = null;
        target.tvAlbumNoAlbum = null;
        target.llAdsContainerEmptyAlbum = null;
        target.ibAlbumSearch = null;
        target.tvAlbumSearchTitle = null;
        target.actvAlbumSearch = null;
        target.rlAlbumSearch = null;
        target.boxAlbumSearch = null;
        target.btnSortList = null;
        target.llBannerBottom = null;
        target.alphabetik = null;
        target.llBannerTop = null;
        target.toolbarTitle = null;

        // Removing each listener and the watcher stops these views from holding references back to
        // the activity after unbinding.
        searchButton.setOnClickListener(null);
        this.searchButton = null;
        searchTitleView.setOnClickListener(null);
        this.searchTitleView = null;
        ((TextView)searchEditView).removeTextChangedListener(this.searchTextWatcher);
        this.searchTextWatcher = null;
        this.searchEditView = null;
        sortButton.setOnClickListener(null);
        this.sortButton = null;
        clearButton.setOnClickListener(null);
        this.clearButton = null;

        // The base binding is cleared last, after this class's own fields and listeners.
        super.unbind();
    }
}
