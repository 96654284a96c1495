/*
 * Connects the folder-tree browsing screen's layout to fields and click handlers of
 * AudioBrowseTreeAct, and undoes that link in unbind. The constructor first lets the base binding
 * attach its views. It then finds each view by id, failing at once if one is required and missing,
 * and stores it in the activity's fields. Eight views also get debounced click listeners that call
 * activity methods. Those eight views are also kept in this object's own fields so unbind can
 * detach their listeners. unbind clears the activity's fields, removes the listeners and then
 * hands over to the base class, and it may run only once.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class AudioBrowseTreeAct_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Activity being bound; it is set to null by unbind, which is how a second unbind call is
     * detected.
     */
    private AudioBrowseTreeAct target;

    /**
     * Holds the views that received click listeners, because the activity fields alone do not
     * cover every clickable view and unbind must reach each listener to remove it.
     */
    private View viewRootContainer;

    private View viewBackFolder;

    private View viewBoxSearch;

    private View viewDelOption;

    private View viewDelete;

    private View viewCancelRemovePin;

    private View viewRemovePin;

    private View viewBtAccept;

    public AudioBrowseTreeAct_ViewBinding(final AudioBrowseTreeAct target, View source) {
        // The base binding runs first, so views it owns are attached before this class adds its
        // own.
        super(target, source);

        this.target = target;

        View view;
        // The description string appears only in the exception message when the id is missing from
        // the layout, naming the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.root_container, "field 'container' and method 'fakeClick'");
        target.container = view;
        viewRootContainer = view;
        // Clicks on the root container reach fakeClick through a debouncing listener, so rapid
        // repeat taps are not all delivered.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
        target.swShowRoot = Utils.findRequiredViewAsType(source, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
        target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
        // The view is looked up untyped and then cast, because the same object serves as the typed
        // ImageView field and as the click source kept for unbind; castView throws if the view is
        // not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back_folder, "field 'iv_back_folder' and method 'backClick'");
        target.iv_back_folder = Utils.castView(view, R.id.iv_back_folder, "field 'iv_back_folder'", ImageView.class);
        viewBackFolder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick(p0);
            }
        });
        target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
        target.rlCurrentPath = Utils.findRequiredViewAsType(source, R.id.rl_current_path, "field 'rlCurrentPath'", RelativeLayout.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // The search box is routed to the same fakeClick handler as the root container, so both
        // views share one behaviour.
        view = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
        target.rootOnAccess = view;
        viewBoxSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick(p0);
            }
        });
        target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
        // The pin separator lines are bound as plain Views with no cast, so any view type under
        // those ids is accepted.
        target.line_pin_begin = Utils.findRequiredView(source, R.id.line_pin_begin, "field 'line_pin_begin'");
        target.line_pin_end = Utils.findRequiredView(source, R.id.line_pin_end, "field 'line_pin_end'");
        target.ll_del_pin = Utils.findRequiredViewAsType(source, R.id.ll_del_pin, "field 'll_del_pin'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_item_check_all, "field 'cb_check_all'", CheckBox.class);
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
        // The delete-option view has no activity field and exists here only as a click source; its
        // handler takes no view argument, unlike most others in this constructor.
        view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
        viewDelOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_delete, "method 'showRemoveOptions'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showRemoveOptions(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_remove_pin, "method 'hideRemoveOptions'");
        viewCancelRemovePin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideRemoveOptions(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remove_pin, "method 'removeSelectedList'");
        viewRemovePin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeSelectedList(p0);
            }
        });
        // The accept area is a layout wrapping the accept icon; clicks land on this wrapper, while
        // the icon is bound separately only as a field.
        view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
        viewBtAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btActionClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field before any clearing means a second
        // unbind fails at the check below, before it touches anything.
        AudioBrowseTreeAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be collected even if the activity
        // object outlives its layout.
        target.container = null;
        target.toolbar = null;
        target.rvFolder = null;
        target.swShowRoot = null;
        target.swipeRefreshFolders = null;
        target.iv_back_folder = null;
        target.tvCurrentPath = null;
        target.rlCurrentPath = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.rootOnAccess = null;
        target.ivPlMore = null;
        target.rvRecentFolders = null;
        target.line_pin_begin = null;
        target.line_pin_end = null;
        target.ll_del_pin = null;
        target.toolbarTitle = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.tvCheckedNumber = null;
        target.iv_bt_accept = null;

        // Each listener captures the activity, so removing it breaks the link from the view back
        // to the activity.
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;
        viewBackFolder.setOnClickListener(null);
        viewBackFolder = null;
        viewBoxSearch.setOnClickListener(null);
        viewBoxSearch = null;
        viewDelOption.setOnClickListener(null);
        viewDelOption = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewCancelRemovePin.setOnClickListener(null);
        viewCancelRemovePin = null;
        viewRemovePin.setOnClickListener(null);
        viewRemovePin = null;
        viewBtAccept.setOnClickListener(null);
        viewBtAccept = null;

        // The base unbind runs last, after this class has cleared its own state.
        super.unbind();
    }
}
