/*
 * Connects AlbumDetailsFragment's layout to its fields and click handlers. The constructor looks
 * up each view by id and assigns it to the matching fragment field. For clickable views it
 * registers a DebouncingOnClickListener that calls the fragment method. Every view that gets a
 * listener is also kept in a private field, so unbind can detach it. unbind sets the fragment's
 * fields to null, removes the listeners and then lets the base class release its own bindings; a
 * second call throws.
 */
package com.media.music.ui.album.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment being bound; it is null after unbind, which is how a repeated unbind is
     * detected.
     */
    private AlbumDetailsFragment target;

    /**
     * These hold every view that got a click listener, including those with no fragment field
     * (sort, back, delete, play, close), so unbind can remove each listener.
     */
    private View viewPlayOrder;
    private View viewShuffleAll;
    private View viewMultiChoice;

    private View viewSortList;
    private View viewBack;
    private View viewAddOption;
    private View viewDelOption;
    private View viewCloseMultiChoice;
    private View viewMoreOption;
    private View viewPlayOption;
    private View viewRootContainer;

    /**
     * super binds the base class views first. Every lookup here uses ButterKnife's required-view
     * helpers, which throw when the layout lacks the id and name the field or method from the
     * description string.
     */
    public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
        target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
        // A view with both a field and a handler is assigned to the fragment and remembered
        // locally before its listener is set.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        viewShuffleAll = view;
        // The debouncing listener ignores a click that follows another too closely, so a double
        // tap does not start playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play_order, "field 'btnPlayOrder' and method 'playAllSongOrder'");
        target.btnPlayOrder = view;
        viewPlayOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playAllSongOrder();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        // The root container's listener calls the empty fakeClick, which makes the container
        // clickable.
        view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
        target.rootContainer = view;
        viewRootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        target.btnMultiChoice = view;
        viewMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMultiChoiceClicked();
            }
        });
        // A plain View lookup with no cast, because the fragment field is typed View.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        viewAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        viewMoreOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moreSelectedSongs();
            }
        });
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        // Views without a fragment field are stored only here, for listener removal in unbind.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only this handler passes the clicked view on, and sortListSong uses it as the
                // popup anchor.
                target.sortListSong(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_album_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
        viewDelOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
        viewPlayOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
        viewCloseMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideMultiChoice();
            }
        });
    }

    @Override
    public void unbind() {
        AlbumDetailsFragment target = this.target;
        // target is cleared before the fields, so a repeated call fails at this check instead of
        // partway through.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Fragment fields are set to null so the fragment holds no views after its view is gone;
        // fragment code running later must null-check them.
        target.tvAlbumDetailTitle = null;
        target.tvInfo = null;
        target.rvAlbumDetail = null;
        target.swipeRefreshAlbumDetail = null;
        target.btnShuffleAll = null;
        target.btnPlayOrder = null;
        target.llBannerBottom = null;
        target.alphabetik = null;
        target.rootContainer = null;
        target.btnMultiChoice = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.idAddOption = null;
        target.idMoreOption = null;
        target.tvCheckedNumber = null;
        // Each listener is detached and its view reference dropped, including the views that were
        // never stored on the fragment.
        viewShuffleAll.setOnClickListener(null);
        viewShuffleAll = null;
        viewPlayOrder.setOnClickListener(null);
        viewPlayOrder = null;
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;
        viewMultiChoice.setOnClickListener(null);
        viewMultiChoice = null;
        viewAddOption.setOnClickListener(null);
        viewAddOption = null;
        viewMoreOption.setOnClickListener(null);
        viewMoreOption = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDelOption.setOnClickListener(null);
        viewDelOption = null;
        viewPlayOption.setOnClickListener(null);
        viewPlayOption = null;
        viewCloseMultiChoice.setOnClickListener(null);
        viewCloseMultiChoice = null;
        // The base class bindings are released last, after this class has cleared its own.
        super.unbind();
    }
}
