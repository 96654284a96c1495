/*
 * Connects an ArtistBrowAct to its inflated layout: the constructor finds each view by id in
 * source, stores it in a target field, and hooks click listeners and a text watcher that forward
 * to target's methods. Views that carry a listener are also kept in private fields, so unbind can
 * detach the listeners after the target's own fields are nulled. unbind clears the target fields,
 * removes every listener, and then lets the base class undo its bindings; calling it a second time
 * throws.
 */
package com.media.music.ui.addfromartist.list;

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

/**
 * Wires ArtistBrowAct's fields and listeners to the inflated layout; unbind undoes it.
 */
public class ArtistBrowAct_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, which then serves as the already-cleared flag.
     */
    private ArtistBrowAct target;

    /**
     * Private references to the listener-carrying views; unbind needs them because it nulls the
     * target's fields before removing listeners.
     */
    private View searchButton;
    private View searchTitleView;
    private View searchEditView;
    private TextWatcher searchTextWatcher;
    private View sortButton;
    private View clearButton;

    public ArtistBrowAct_ViewBinding(final ArtistBrowAct target, View source) {
        // The base class binds its own views from the same source first.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source, and uses the quoted
        // description in the message.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
        target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
        target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
        target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
        // One lookup serves both the btnSortList field and the sortListArtist click listener.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
        target.btnSortList = view;
        sortButton = view;
        // The debouncing listener drops a click that arrives while the previous one is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListArtist();
            }
        });
        // This view and the search button below both call onArtistsSearch.
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
        // castView checks the found view is a TextView before assigning it.
        target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
        searchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArtistsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
        target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
        searchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArtistsSearch();
            }
        });
        target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
        target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
        target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
        searchEditView = view;
        // Only onTextChanged forwards to the target; the before and after callbacks do nothing.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onArtistsTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
        // llBannerBottom is bound to R.id.ll_banner_bottom2, and llBannerTop to
        // R.id.ll_banner_bottom as a RelativeLayout.
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
        target.llBannerTop = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerTop'", RelativeLayout.class);
        // This view gets only a click listener and no target field.
        view = Utils.findRequiredView(source, R.id.iv_song_search_track_clear, "method 'onClearArtistSearch'");
        clearButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearArtistSearch();
            }
        });
    }

    @Override
    public void unbind() {
        ArtistBrowAct target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity no longer holds views after unbind.
        target.container = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.tvArtistNoArtist = null;
        target.ivArtistNoArtist = null;
        target.rvArtists = null;
        target.swipeRefreshArtists = null;
        target.btnSortList = null;
        target.tvArtistSearchTitle = null;
        target.ibArtistSearch = null;
        target.boxArtistSearch = null;
        target.rlArtistSearch = null;
        target.actvArtistSearch = null;
        target.alphabetik = null;
        target.llAdsContainerEmptyArtist = null;
        target.llBannerBottom = null;
        target.llBannerTop = null;

        // The saved references are used because the matching target fields were nulled just above.
        sortButton.setOnClickListener(null);
        sortButton = null;
        searchTitleView.setOnClickListener(null);
        searchTitleView = null;
        searchButton.setOnClickListener(null);
        searchButton = null;
        ((TextView) searchEditView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchEditView = null;
        clearButton.setOnClickListener(null);
        clearButton = null;

        // The base class's bindings are cleared last.
        super.unbind();
    }
}
