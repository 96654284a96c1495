/*
 * Binds ArtistFragment's search box, sort and clear buttons, artist list and containers to its
 * fields, and routes clicks and search text changes to its methods. Typing in the search box
 * reaches onArtistsTextChanged through a TextWatcher kept in a field, and both the search title
 * and the search icon lead to onArtistsSearch. unbind nulls every field, detaches each listener
 * and then calls the base unbind; it can run only once.
 */
package com.media.music.ui.artist.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ArtistFragment target;

    /**
     * Views with a listener are kept here so unbind can detach it.
     */
    private View searchIconView;
    private View titleView;
    private View searchEditView;
    private View sortView;
    private View clearView;

    /**
     * The same watcher instance is needed later, because removeTextChangedListener removes only
     * the object that was added.
     */
    private TextWatcher searchWatcher;

    public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
        super(target, source);

        this.target = target;

        target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
        // The view is fetched untyped first, and castView then checks that it is an
        // AutoCompleteTextView before storing it; the untyped reference is the one the watcher is
        // added to.
        searchEditView = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
        target.actvArtistSearch = Utils.castView(searchEditView, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
        // Only onTextChanged is forwarded, with its four arguments unchanged; the before and after
        // hooks do nothing.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onArtistsTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) searchEditView).addTextChangedListener(searchWatcher);
        target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
        // The search title and the search icon both run onArtistsSearch.
        titleView = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
        target.tvArtistSearchTitle = Utils.castView(titleView, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArtistsSearch();
            }
        });
        sortView = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
        target.btnSortList = sortView;
        sortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListArtist();
            }
        });
        searchIconView = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
        target.ibArtistSearch = Utils.castView(searchIconView, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
        searchIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArtistsSearch();
            }
        });
        target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
        target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
        target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        // coordinator_layout_main is stored as a plain ViewGroup, so no particular layout class is
        // required.
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);
        target.frartistDetails = Utils.findRequiredViewAsType(source, R.id.fr_artist_details, "field 'frartistDetails'", FrameLayout.class);

        // The clear button has no fragment field; clearView is the reference kept here for it.
        clearView = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearArtistSearch();
            }
        });
    }

    @Override
    public void unbind() {
        ArtistFragment target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.boxArtistSearch = null;
        target.actvArtistSearch = null;
        target.rlArtistSearch = null;
        target.tvArtistSearchTitle = null;
        target.btnSortList = null;
        target.ibArtistSearch = null;
        target.rvArtists = null;
        target.swipeRefreshArtists = null;
        target.tvArtistNoArtist = null;
        target.alphabetik = null;
        target.llAdsContainerEmptyArtist = null;
        target.llBannerBottom = null;
        target.listContainer = null;
        target.frartistDetails = null;

        // Each listener is detached before its reference is dropped, since after that the view can
        // no longer be reached from here.
        searchIconView.setOnClickListener(null);
        searchIconView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        ((TextView) searchEditView).removeTextChangedListener(searchWatcher);
        // The watcher has just been removed from the text view, so dropping it here leaves no link
        // from the box back to the fragment.
        searchWatcher = null;
        searchEditView = null;
        sortView.setOnClickListener(null);
        sortView = null;
        clearView.setOnClickListener(null);
        clearView = null;

        super.unbind();
    }
}
