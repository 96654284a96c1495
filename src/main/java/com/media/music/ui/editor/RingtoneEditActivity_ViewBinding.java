/*
 * Connects the editor's layout to the RingtoneEditActivity target: each required view is looked up
 * and stored in a target field, and clicks, the seek bar's touches and the two time fields' edits
 * are forwarded to target methods. The constructor does all the binding at once, so every field is
 * set before the user can trigger a listener. unbind detaches the listeners and nulls the fields,
 * and may run only once; the view references kept in this class let unbind reach the views after
 * the target's fields are gone.
 */
package com.media.music.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the editor's views, its buttons, the preview seek bar's touch and the two time fields.
 */
public class RingtoneEditActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The order here is the order of onClickViews; each id must exist in the layout or binding
     * fails.
     */
    private static final int[] ON_CLICK_IDS = {R.id.play, R.id.ffwd, R.id.rew, R.id.btn_save_preview,
            R.id.end_time_back, R.id.start_time_back, R.id.start_time_ahead, R.id.end_time_ahead};

    private RingtoneEditActivity target;
    /**
     * Sized from ON_CLICK_IDS, so index i holds the view for ON_CLICK_IDS[i].
     */
    private View[] onClickViews = new View[ON_CLICK_IDS.length];
    /**
     * Kept so unbind can clear these views' listeners once the target's fields are nulled.
     */
    private View trimView, middleView, duplicateView, playPreviewView, zoomInView, zoomOutView, seekbarView;
    /**
     * Kept because removeTextChangedListener needs the same instance that was added.
     */
    private TextWatcher startTextWatcher, endTextWatcher;

    /**
     * Runs once per inflated layout; source is the root that the ids are searched under.
     */
    public RingtoneEditActivity_ViewBinding(final RingtoneEditActivity target, View source) {
        // The base binding fills the fields it handles before this class binds its own.
        super(target, source);
        this.target = target;

        // Required lookups fail at bind time when an id is missing or its view has another type;
        // the quoted description names the field in that error.
        target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
        target.mAudioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'mAudioName'", TextView.class);
        target.mSavePreview = Utils.findRequiredViewAsType(source, R.id.btn_save_preview, "field 'mSavePreview'", ImageButton.class);
        target.mTimerPreview = Utils.findRequiredViewAsType(source, R.id.time_size_preview, "field 'mTimerPreview'", TextView.class);
        target.mTimerCurrentPreview = Utils.findRequiredViewAsType(source, R.id.timer_current_preview, "field 'mTimerCurrentPreview'", TextView.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayButton'", ImageButton.class);
        target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
        target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
        target.rlWaveArea = Utils.findRequiredViewAsType(source, R.id.rl_wave_area, "field 'rlWaveArea'", RelativeLayout.class);
        target.svControl = Utils.findRequiredViewAsType(source, R.id.sv_control, "field 'svControl'", ScrollView.class);
        target.llScreenEdit = Utils.findRequiredViewAsType(source, R.id.ll_screen_edit, "field 'llScreenEdit'", LinearLayout.class);

        // play, ffwd, rew, save and the four time steps all go to onClick, which tells them apart
        // by id.
        DebouncingOnClickListener onClickListener = new DebouncingOnClickListener() {
            // Every one of these clicks goes to the single onClick, and the debouncing listener
            // drops clicks that arrive too quickly after one it has handled.
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // One shared listener serves all eight views; binding stops at the first id that is
        // missing.
        for (int i = 0; i < ON_CLICK_IDS.length; i++) {
            onClickViews[i] = Utils.findRequiredView(source, ON_CLICK_IDS[i], "method 'onClick'");
            onClickViews[i].setOnClickListener(onClickListener);
        }

        View view;
        // This view is both stored in mTrim and wired to onTrim, so one lookup serves both, and
        // the description names both for the error message.
        view = Utils.findRequiredView(source, R.id.btn_trim, "field 'mTrim' and method 'onTrim'");
        // castView checks the type of a view that has already been found.
        target.mTrim = Utils.castView(view, R.id.btn_trim, "field 'mTrim'", LinearLayout.class);
        trimView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTrim(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_middle, "field 'mMiddle' and method 'onMidle'");
        target.mMiddle = Utils.castView(view, R.id.btn_middle, "field 'mMiddle'", LinearLayout.class);
        middleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMidle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mDuplicate' and method 'onDuplicate'");
        target.mDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mDuplicate'", LinearLayout.class);
        duplicateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDuplicate(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_preview, "field 'mPlayPreview' and method 'onPlayPreview'");
        target.mPlayPreview = Utils.castView(view, R.id.play_preview, "field 'mPlayPreview'", ImageButton.class);
        playPreviewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPreview(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.zoom_in, "field 'mZoomInButton' and method 'startZoomIn'");
        target.mZoomInButton = Utils.castView(view, R.id.zoom_in, "field 'mZoomInButton'", ImageView.class);
        zoomInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startZoomIn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.zoom_out, "field 'mZoomOutButton' and method 'startZoomOut'");
        target.mZoomOutButton = Utils.castView(view, R.id.zoom_out, "field 'mZoomOutButton'", ImageView.class);
        zoomOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startZoomOut(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.seekbar_preview, "field 'mSeekbar' and method 'onTouch'");
        target.mSeekbar = Utils.castView(view, R.id.seekbar_preview, "field 'mSeekbar'", SeekBar.class);
        seekbarView = view;
        // Returning true from target.onTouch keeps the event from the SeekBar's own handling;
        // returning false lets the bar handle it too.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouch(p0, p1);
            }
        });

        // The time fields report after each change, programmatic ones included.
        view = Utils.findRequiredView(source, R.id.starttext, "field 'mStartText' and method 'afterTextChanged1'");
        target.mStartText = Utils.castView(view, R.id.starttext, "field 'mStartText'", EditText.class);
        // Only afterTextChanged is forwarded; the other two callbacks do nothing.
        startTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged1(s);
            }
        };
        target.mStartText.addTextChangedListener(startTextWatcher);
        view = Utils.findRequiredView(source, R.id.endtext, "field 'mEndText' and method 'afterTextChanged2'");
        target.mEndText = Utils.castView(view, R.id.endtext, "field 'mEndText'", EditText.class);
        endTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged2(s);
            }
        };
        target.mEndText.addTextChangedListener(endTextWatcher);
    }

    @Override
    public void unbind() {
        RingtoneEditActivity target = this.target;
        // A second unbind throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the teardown, so the binding counts as unbound even if a later step
        // throws.
        this.target = null;

        // The watchers are removed while mStartText and mEndText are still set, because those
        // fields are the only way this class reaches the two EditTexts.
        target.mStartText.removeTextChangedListener(startTextWatcher);
        target.mEndText.removeTextChangedListener(endTextWatcher);
        // Nulled so the activity holds no views after unbind.
        target.mWaveformView = null;
        target.mToolbar = null;
        target.mInfo = null;
        target.mTrim = null;
        target.mMiddle = null;
        target.mDuplicate = null;
        target.mAudioName = null;
        target.mSeekbar = null;
        target.mZoomInButton = null;
        target.mZoomOutButton = null;
        target.mPlayPreview = null;
        target.mSavePreview = null;
        target.mTimerPreview = null;
        target.mTimerCurrentPreview = null;
        target.mPlayButton = null;
        target.mStartMarker = null;
        target.mEndMarker = null;
        target.mStartText = null;
        target.mEndText = null;
        target.rlWaveArea = null;
        target.svControl = null;
        target.llScreenEdit = null;

        // Uses the references kept here, since the target's fields were nulled above.
        for (View v : onClickViews) v.setOnClickListener(null);
        // The seek bar is left out of this list because it has a touch listener rather than a
        // click listener; that listener is cleared on the next line.
        for (View v : new View[]{trimView, middleView, duplicateView, playPreviewView, zoomInView, zoomOutView}) {
            v.setOnClickListener(null);
        }
        seekbarView.setOnTouchListener(null);
        onClickViews = null;
        startTextWatcher = null;
        endTextWatcher = null;

        // The base binding is torn down last, after this class's own listeners.
        super.unbind();
    }
}
