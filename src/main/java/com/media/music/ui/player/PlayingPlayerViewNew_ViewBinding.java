/*
 * Connects the player view's fields and click handlers to views found in an inflated layout. The
 * constructor looks up each view, assigns the target's fields, keeps its own reference to every
 * clickable view and attaches listeners that forward to the target's methods. Required lookups
 * fail if the view is missing. The seek bar and the sound-effect button are looked up as optional.
 * unbind reverses this: it clears the target fields, then detaches and drops every stored
 * listener.
 */
package com.media.music.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class PlayingPlayerViewNew_ViewBinding implements Unbinder {

    /**
     * Non-null while bound; unbind clears it, and a second unbind then throws.
     */
    private PlayingPlayerViewNew target;
    /**
     * Clickable views are kept here as well as on the target, so unbind can still remove their
     * listeners. Previous, next and the seek step buttons have no target field at all.
     */
    private View playView;
    private View shuffleView;
    private View repeatModeView;
    private View closeSeekLineView;
    private View prevView;
    private View nextView;
    private View soundEffectView;
    private View seekSettingsView;
    private View prev5View;
    private View prev10View;
    private View prev30View;
    private View next30View;
    private View next10View;
    private View next5View;

    public PlayingPlayerViewNew_ViewBinding(final PlayingPlayerViewNew target, final View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised when the id is missing or has the
        // wrong type.
        view = Utils.findRequiredView(source, R.id.crp_ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
        target.ibPlay = Utils.castView(view, R.id.crp_ib_play, "field 'ibPlay'", ImageView.class);
        playView = view;
        // ButterKnife's debouncing listener drops a click that comes before the previous click has
        // finished being handled, which filters out rapid double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayCurrentSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.crp_ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
        target.ibShuffle = Utils.castView(view, R.id.crp_ib_shuffle, "field 'ibShuffle'", ImageView.class);
        shuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.crp_bt_change_repeat_mode, "field 'btChangeRepeatMode' and method 'onChangeRepeatMode'");
        target.btChangeRepeatMode = Utils.castView(view, R.id.crp_bt_change_repeat_mode, "field 'btChangeRepeatMode'", ImageView.class);
        repeatModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeRepeatMode();
            }
        });
        // Looked up as optional, so the target field is null when the layout has no such bar.
        target.sbDuration = Utils.findOptionalViewAsType(source, R.id.crp_sb_duration, "field 'sbDuration'", SeekBar.class);
        target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.crp_tv_time_start, "field 'tvTimeStart'", TextView.class);
        target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.crp_tv_time_end, "field 'tvTimeEnd'", TextView.class);
        target.viewLineSeek = Utils.findRequiredView(source, R.id.fl_line_seek_buttons, "field 'viewLineSeek'");
        view = Utils.findRequiredView(source, R.id.iv_close_seek_line, "field 'viewLineSeekClose' and method 'hideSeekLine'");
        target.viewLineSeekClose = view;
        closeSeekLineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideSeekLine();
            }
        });
        // The previous button has no target field; it carries both a click and a long-click
        // handler.
        view = Utils.findRequiredView(source, R.id.crp_ib_prev, "method 'onPlayPrevSong' and method 'onLongClickPrevNNext'");
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPrevSong();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onLongClickPrevNNext();
                // Returning true consumes the long press, so Android does not also run the click
                // listener and skip the track.
                return true;
            }
        });
        view = Utils.findRequiredView(source, R.id.crp_ib_next, "method 'onPlayNextSong' and method 'onLongClickPrevNNext'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayNextSong();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onLongClickPrevNNext();
                return true;
            }
        });
        // Plain findViewById makes this button optional. When it is absent, no listener is set and
        // soundEffectView stays null, which unbind checks.
        view = source.findViewById(R.id.crp_bt_sound_effect);
        if (view != null) {
            soundEffectView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSoundEffectClicked();
                }
            });
        }
        // The seek settings and six step buttons are required; a layout without any of them fails
        // binding here.
        view = Utils.findRequiredView(source, R.id.action_seek_settings, "method 'showSeekSettings'");
        seekSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSeekSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_prev_5, "method 'onPlayaction_prev_5'");
        prev5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_prev_5();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
        prev10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_prev_10();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
        prev30View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_prev_30();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
        next30View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_next_30();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
        next10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_next_10();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_5, "method 'onPlayaction_next_5'");
        next5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_next_5();
            }
        });
    }

    @Override
    public void unbind() {
        PlayingPlayerViewNew target = this.target;
        // A second call finds target null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the fields are cleared, marking the binding as finished.
        this.target = null;

        // Nulling the target's view fields makes its null-checking methods skip these views after
        // unbinding.
        target.ibPlay = null;
        target.ibShuffle = null;
        target.btChangeRepeatMode = null;
        target.sbDuration = null;
        target.tvTimeStart = null;
        target.tvTimeEnd = null;
        target.viewLineSeek = null;
        target.viewLineSeekClose = null;

        // Removing the listeners breaks the link from each view back to the target through the
        // anonymous classes.
        playView.setOnClickListener(null);
        playView = null;
        shuffleView.setOnClickListener(null);
        shuffleView = null;
        repeatModeView.setOnClickListener(null);
        repeatModeView = null;
        closeSeekLineView.setOnClickListener(null);
        closeSeekLineView = null;
        prevView.setOnClickListener(null);
        // Previous and next also had long-click listeners, so both listener kinds are cleared.
        prevView.setOnLongClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView.setOnLongClickListener(null);
        nextView = null;
        // The optional button is only cleared if it was found during binding.
        if (soundEffectView != null) {
            soundEffectView.setOnClickListener(null);
            soundEffectView = null;
        }
        seekSettingsView.setOnClickListener(null);
        seekSettingsView = null;
        prev5View.setOnClickListener(null);
        prev5View = null;
        prev10View.setOnClickListener(null);
        prev10View = null;
        prev30View.setOnClickListener(null);
        prev30View = null;
        next30View.setOnClickListener(null);
        next30View = null;
        next10View.setOnClickListener(null);
        next10View = null;
        next5View.setOnClickListener(null);
        next5View = null;
    }
}
