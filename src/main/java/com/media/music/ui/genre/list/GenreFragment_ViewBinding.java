/*
 * Connects the genre list screen's fields and click handlers to its layout, on top of the base
 * fragment binding. The constructor finds each view by id and assigns it to the fragment. For
 * views that trigger methods, it also keeps its own reference and attaches a listener that calls
 * the fragment. unbind reverses all of this, nulling the fragment's fields, detaching those
 * listeners and then letting the base class unbind, and it can succeed only once.
 */
package com.media.music.ui.genre.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

public class GenreFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private GenreFragment target;

    /**
     * These views are kept only so unbind can detach the listeners attached to them.
     */
    private View searchIconView;
    private View titleView;
    private View searchEditView;
    private View sortView;
    private View clearView;

    private TextWatcher searchWatcher;

    public GenreFragment_ViewBinding(GenreFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup fails at bind time if the layout lacks that id, naming the field in
        // the message.
        target.rvGenres = Utils.findRequiredViewAsType(source, R.id.rv_genres, "field 'rvGenres'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.tvNoGenre = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoGenre'", TextView.class);
        target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
        // Both the search icon and the search title call onSearch, so either one toggles the
        // search row; the debouncing listener drops repeat clicks that arrive in quick succession.
        View view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSearch' and method 'onSearch'");
        target.ibSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSearch'", ImageView.class);

        this.searchIconView = view;
        searchIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvSearchTitle' and method 'onSearch'");
        target.tvSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvSearchTitle'", TextView.class);

        this.titleView = view;
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSearch' and method 'onSearchTextChanged'");
        target.actvSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSearch'", AutoCompleteTextView.class);

        this.searchEditView = view;
        // Only text changes are forwarded, with the same four arguments the fragment's handler
        // takes; the before and after callbacks do nothing.
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onSearchTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        };
        ((TextView) searchEditView).addTextChangedListener(searchWatcher);
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSearch'", RelativeLayout.class);
        target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortList'");
        // The sort button is kept as a plain View, so no cast is needed.
        target.btnSortList = view;

        this.sortView = view;
        sortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortList();
            }
        });
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);

        // The clear button has no field in the fragment, so only this binding holds it.
        this.clearView = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearSearch'");
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearSearch();
            }
        });
    }

    @Override
    public void unbind() {
        GenreFragment target = this.target;
        // Calling unbind a second time fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.rvGenres = null;
        target.swipeRefresh = null;
        target.tvNoGenre = null;
        target.llAdsContainerEmpty = null;
        target.ibSearch = null;
        target.tvSearchTitle = null;
        target.actvSearch = null;
        target.rlSearch = null;
        target.boxSearch = null;
        target.llBannerBottom = null;
        target.btnSortList = null;
        target.alphabetik = null;
        target.listContainer = null;

        // Listeners are removed from the kept views so they no longer point at the fragment after
        // unbinding.
        searchIconView.setOnClickListener(null);
        searchIconView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        ((TextView) searchEditView).removeTextChangedListener(searchWatcher);
        searchWatcher = null;
        searchEditView = null;
        sortView.setOnClickListener(null);
        sortView = null;
        clearView.setOnClickListener(null);
        clearView = null;

        // The base binding is unbound last, after this class's own fields and listeners are
        // cleared.
        super.unbind();
    }
}
