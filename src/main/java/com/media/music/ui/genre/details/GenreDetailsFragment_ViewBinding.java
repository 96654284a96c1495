/*
 * Connects GenreDetailsFragment to its inflated layout: after the base binding runs, the
 * constructor looks up each view by id, stores most of them in the fragment's fields and attaches
 * click listeners that call the fragment's handlers. unbind undoes all of this in reverse order.
 * It clears this class's fields and listeners first and calls super.unbind() last. Every lookup
 * here is required, so a layout without any of these ids throws while binding rather than later.
 * Call unbind only once, because a second call throws.
 */
package com.media.music.ui.genre.details;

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

public class GenreDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind, which uses null to mean the bindings are
     * already cleared.
     */
    private GenreDetailsFragment target;

    /**
     * Each view* field keeps a clicked view only so unbind can remove its listener. Eight of them
     * have no matching fragment field, so for those views this is the only reference.
     */
    private View viewRootContainer;

    private View viewIvAddOption;

    private View viewIvMoreOption;

    private View viewFlDetailBack;

    private View viewFlDetailPlayOrder;

    private View viewFlDetailShuffle;

    private View viewBtnSortList;

    private View viewBtnMultiChoice;

    private View viewIvCloseMultiChoice;

    private View viewIvPlayOption;

    private View viewIvDelOption;

    /**
     * target is final because every anonymous listener below captures it. The listeners call this
     * parameter, not this.target, so nulling the field alone would not stop them.
     */
    public GenreDetailsFragment_ViewBinding(final GenreDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has another type. The quoted field description is used only in that exception message.
        target.tvGenreDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_genre_detail_title, "field 'tvGenreDetailTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.rvGenreDetail = Utils.findRequiredViewAsType(source, R.id.rv_genre_detail, "field 'rvGenreDetail'", RecyclerView.class);
        target.swipeRefreshGenreDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_genre_detail, "field 'swipeRefreshGenreDetail'", SwipeRefreshLayout.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        // The root container is both a fragment field and a click target. The same View goes into
        // rootContainer and viewRootContainer, so unbind can still reach it after nulling the
        // fragment field.
        view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
        target.rootContainer = view;
        viewRootContainer = view;
        // Butter Knife's DebouncingOnClickListener drops a click that arrives before the main
        // thread re-enables clicks after the previous one. That flag is shared by all such
        // listeners, so two quick taps on different buttons run only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
        // Kept as a plain View, so no type is checked for this view.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        viewIvAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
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
        // From here on the views are click targets only. The fragment gets no field for them, so
        // the view* field is their sole holder.
        view = Utils.findRequiredView(source, R.id.fl_detail_back, "method 'onBack'");
        viewFlDetailBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_detail_play_order, "method 'playAllSongOrder'");
        viewFlDetailPlayOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playAllSongOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_detail_shuffle, "method 'shuffAllSong'");
        viewFlDetailShuffle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewBtnSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // sortListSong is the only handler in this binding that receives the clicked view.
                target.sortListSong(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_multi_choice, "method 'btnMultiChoiceClicked'");
        viewBtnMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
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
        // Copying the field to a local and nulling it before any other work makes a second unbind
        // throw at once instead of touching the views twice.
        GenreDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These twelve assignments are exactly the fragment fields set in the constructor. Nulling
        // them means the fragment holds no views once its layout is gone.
        target.tvGenreDetailTitle = null;
        target.tvInfo = null;
        target.rvGenreDetail = null;
        target.swipeRefreshGenreDetail = null;
        target.llBannerBottom = null;
        target.alphabetik = null;
        target.rootContainer = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.tvCheckedNumber = null;
        target.idAddOption = null;
        target.idMoreOption = null;

        // Removing each listener drops the view's link to the anonymous class, and through it to
        // the fragment. Without this, a click after unbind would still call the fragment.
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;
        viewIvAddOption.setOnClickListener(null);
        viewIvAddOption = null;
        viewIvMoreOption.setOnClickListener(null);
        viewIvMoreOption = null;
        viewFlDetailBack.setOnClickListener(null);
        viewFlDetailBack = null;
        viewFlDetailPlayOrder.setOnClickListener(null);
        viewFlDetailPlayOrder = null;
        viewFlDetailShuffle.setOnClickListener(null);
        viewFlDetailShuffle = null;
        viewBtnSortList.setOnClickListener(null);
        viewBtnSortList = null;
        viewBtnMultiChoice.setOnClickListener(null);
        viewBtnMultiChoice = null;
        viewIvCloseMultiChoice.setOnClickListener(null);
        viewIvCloseMultiChoice = null;
        viewIvPlayOption.setOnClickListener(null);
        viewIvPlayOption = null;
        viewIvDelOption.setOnClickListener(null);
        viewIvDelOption = null;

        // Base bindings are cleared last, the reverse of the constructor, where super ran first.
        super.unbind();
    }
}
