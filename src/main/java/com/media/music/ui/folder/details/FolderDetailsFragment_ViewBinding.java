/*
 * Connects a FolderDetailsFragment's view fields and click handlers to the views of its layout,
 * and undoes the connection on unbind. The constructor looks up each required view by id and
 * assigns it to the fragment field. For each clickable view it also keeps its own reference and
 * sets a DebouncingOnClickListener that calls the named fragment method. unbind clears the
 * fragment fields and the listeners and may run only once. The base binding is set up first and
 * torn down last.
 */
package com.media.music.ui.folder.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

/**
 * Extends the base fragment binding, so super binds the base class's fields on the same source
 * before these and unbinds them after.
 */
public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The bound fragment. It becomes null after unbind, which is how a second unbind is detected.
     */
    private FolderDetailsFragment target;

    /**
     * Each view with a click handler is held here so unbind can remove its listener. This includes
     * the back, close, play and delete views, which have no fragment field.
     */
    private View viewRootContainer;

    private View viewIbPlDetailMore;

    private View viewFlDetailShuffle;

    private View viewFlDetailPlayOrder;

    private View viewBtnSortList;

    private View viewBtnMultiChoice;

    private View viewIvMoreOption;

    private View viewIvAddOption;

    private View viewFlDetailBack;

    private View viewIvCloseMultiChoice;

    private View viewIvPlayOption;

    private View viewIvDelOption;

    public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        // The root container is assigned as a plain View, and its click handler only calls
        // fakeClick.
        view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
        target.rootContainer = view;
        viewRootContainer = view;
        // The debouncing listener ignores a click that arrives while an earlier click is still
        // pending, so rapid taps run the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
        // The view was found untyped because it also receives the listener; castView then checks
        // it against ImageView before assigning the field.
        target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        viewIbPlDetailMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowAlbumContextMenu();
            }
        });
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        // Kept as a plain View with no click handler.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_detail_shuffle, "field 'fl_detail_shuffle' and method 'shuffAllSong'");
        target.fl_detail_shuffle = view;
        viewFlDetailShuffle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_detail_play_order, "field 'fl_detail_play_order' and method 'playAllSongOrder'");
        target.fl_detail_play_order = view;
        viewFlDetailPlayOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playAllSongOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btn_sort_list' and method 'sortListSong'");
        target.btn_sort_list = view;
        viewBtnSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // sortListSong is the only handler here that receives the clicked view.
                target.sortListSong(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        target.btnMultiChoice = view;
        viewBtnMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        viewIvMoreOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        viewIvAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        // A method-only binding: the view is stored only in this binding, not on the fragment.
        view = Utils.findRequiredView(source, R.id.fl_detail_back, "method 'onBack'");
        viewFlDetailBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
        viewIvCloseMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
        viewIvPlayOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
        viewIvDelOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
    }

    @Override
    public void unbind() {
        FolderDetailsFragment target = this.target;
        // A second unbind fails fast instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the same fragment fields the constructor assigned.
        target.tvFolderDetailTitle = null;
        target.tvInfo = null;
        target.rvFolderDetail = null;
        target.llBannerBottom = null;
        target.swipeRefreshFolderDetail = null;
        target.rootContainer = null;
        target.ivPlMore = null;
        target.alphabetik = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.tvCheckedNumber = null;
        target.fl_detail_shuffle = null;
        target.fl_detail_play_order = null;
        target.btn_sort_list = null;
        target.btnMultiChoice = null;
        target.idMoreOption = null;
        target.idAddOption = null;

        // Removing the listeners drops the references from the views back to the fragment.
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;
        viewIbPlDetailMore.setOnClickListener(null);
        viewIbPlDetailMore = null;
        viewFlDetailShuffle.setOnClickListener(null);
        viewFlDetailShuffle = null;
        viewFlDetailPlayOrder.setOnClickListener(null);
        viewFlDetailPlayOrder = null;
        viewBtnSortList.setOnClickListener(null);
        viewBtnSortList = null;
        viewBtnMultiChoice.setOnClickListener(null);
        viewBtnMultiChoice = null;
        viewIvMoreOption.setOnClickListener(null);
        viewIvMoreOption = null;
        viewIvAddOption.setOnClickListener(null);
        viewIvAddOption = null;
        viewFlDetailBack.setOnClickListener(null);
        viewFlDetailBack = null;
        viewIvCloseMultiChoice.setOnClickListener(null);
        viewIvCloseMultiChoice = null;
        viewIvPlayOption.setOnClickListener(null);
        viewIvPlayOption = null;
        viewIvDelOption.setOnClickListener(null);
        viewIvDelOption = null;

        // The base class's bindings are cleared last, the reverse of the constructor's order.
        super.unbind();
    }
}
