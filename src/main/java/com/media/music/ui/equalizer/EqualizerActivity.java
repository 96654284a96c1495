/*
 * Collects the effect controllers of the current and alternate playback sessions. If there are
 * none, it creates one on session 0 and releases it in onDestroy; if that fails too, the activity
 * closes. controllers.get(0) serves every read (level range, bands, presets, strengths), while
 * each write goes to every controller in order. presetId tracks the shown preset: -1 after bands
 * are moved by hand, -2 and below for the user's own presets, and other values as the controller
 * lists them. setupViews builds the band, knob and preset views once, after ButterKnife.bind has
 * filled the view fields.
 */
package com.media.music.ui.equalizer;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.playback.MusicPlayer;
import audioeffect.AudioEffectController;
import audioeffect.EqualizerPreset;

/**
 * The app's equalizer: on/off switch, presets (built-in, "Custom" and the user's own, which can be
 * saved and deleted), one slider per band, bass boost and virtualizer knobs. Changes go to the
 * effect controllers of the playing session and of the next (gapless) player; with nothing
 * playing, an own controller on the output mix (session 0) edits the same stored settings.
 */
public class EqualizerActivity extends BaseActivity implements PresetAdapter.PresetSelectListener {
    /**
     * These view fields are filled by ButterKnife.bind(this) in onCreate.
     */
    ImageView backBtn;
    ImageView menuBtn;
    SwitchCompat equalizerSwitch;
    RelativeLayout rlPreset;
    TextView tvPresetName;
    AnalogController bassController;
    AnalogController virtualizerController;
    TextView lbBass;
    TextView lbVirt;
    TextView lbUnsupportBass;
    TextView lbUnsupportVirt;
    TextView tvDbMax;
    TextView tvDbMiddle;
    TextView tvDbMin;
    LinearLayout llBandContainer;
    ImageView ivDelete;
    ImageView ivSave;
    ViewGroup flEffectArea;
    ViewGroup llBassContainer;
    ViewGroup llVirtualContainer;

    /**
     * Writes loop over every entry; reads use only the first.
     */
    private final List<AudioEffectController> controllers = new ArrayList<>();
    /**
     * Set only when this activity created the controller, so onDestroy releases only that one.
     */
    private AudioEffectController ownController;
    private final List<EqualizerBandView> bandViews = new ArrayList<>();
    private int presetId;
    private AlertDialog presetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        ButterKnife.bind(this);
        for (AudioEffectController controller : new AudioEffectController[]{
                MusicPlayer.getPlaybackSession(), MusicPlayer.getAltPlaybackSession()}) {
            if (controller != null) controllers.add(controller);
        }
        // Throwable is caught so that any failure to create an effect on the output mix leads to
        // the unsupported-device message.
        if (controllers.isEmpty()) {
            try {
                ownController = new AudioEffectController(this, 0);
                // Applies the stored on/off state to the new controller.
                ownController.setAllEnabled(AudioEffectController.isEnabled(this));
                controllers.add(ownController);
            } catch (Throwable e) {
                MediaActions.showToastRes(this, R.string.msg_device_no_support_equalizer, "eq_unsupported");
                finish();
                // Returning skips setupViews, whose controller() call would fail on the empty
                // list.
                return;
            }
        }
        setupViews();
    }

    private AudioEffectController controller() {
        return controllers.get(0);
    }

    private void setupViews() {
        applyThemeBackground(findViewById(R.id.container));
        backBtn.setOnClickListener(v -> finish());
        menuBtn.setOnClickListener(v -> openSystemEqualizer());
        equalizerSwitch.setChecked(AudioEffectController.isEnabled(this));
        equalizerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setEffectsEnabled(isChecked));
        // The effect area is dimmed while the equalizer is off.
        flEffectArea.setAlpha(equalizerSwitch.isChecked() ? 1f : 0.5f);

        // Levels are in millibels: a range of -1500..1500 is shown as -15dB, 0dB and 15dB.
        short[] range = controller().getBandLevelRange();
        tvDbMax.setText(range[1] / 100 + "dB");
        // Midpoint of the range: (-1500+1500)/200 = 0. Integer division truncates, so a range of
        // -1200..1500 shows 1dB.
        tvDbMiddle.setText((range[0] + range[1]) / 200 + "dB");
        tvDbMin.setText(range[0] / 100 + "dB");
        int[] frequencies = controller().getCenterFrequencies();
        // frequencies must have an entry for each band index below getBandCount.
        for (int i = 0; i < controller().getBandCount(); i++) {
            EqualizerBandView band = new EqualizerBandView(this, i);
            band.setFrequencyLabel(frequencies[i]);
            band.bindSeekBar(range, new EqualizerSeekBar.ProgressListener() {
                @Override
                public void onProgressChanged(EqualizerSeekBar seekBar, int progress) {
                    setBandLevel(band, (short) progress);
                }

                @Override
                public void onTouchStart(EqualizerSeekBar seekBar) {
                }

                @Override
                public void onTouchEnd(EqualizerSeekBar seekBar) {
                    // Moved bands make the "Custom" preset, which is stored with its levels.
                    controller().saveState();
                    presetId = -1;
                    showPresetName();
                }
            });
            // Zero width with weight 1 shares the row equally among the bands.
            llBandContainer.addView(band.getView(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bandViews.add(band);
        }

        setupKnob(bassController, lbUnsupportBass, controller().isBassBoostSupported(),
                controller().getBassBoostStrength(), true);
        setupKnob(virtualizerController, lbUnsupportVirt, controller().isVirtualizerSupported(),
                controller().getVirtualizerStrength(), false);

        rlPreset.setOnClickListener(v -> showPresets());
        ivSave.setOnClickListener(v -> showSavePresetDialog());
        ivDelete.setOnClickListener(v -> deleteCurrentPreset());
        // Restores the stored preset, and then the stored levels on the next line.
        presetId = controller().getSavedPresetId();
        showPresetName();
        showBandLevels(controller().getBandLevels());
    }

    /**
     * Strength 0..1000 is shown as knob progress 0..100.
     */
    private void setupKnob(AnalogController knob, TextView unsupportedLabel, boolean supported, short strength, boolean bass) {
        unsupportedLabel.setVisibility(supported ? View.GONE : View.VISIBLE);
        knob.setEnabled(supported);
        // Strength 735 becomes progress 73. setProgress does not notify, so the stored strength is
        // not written back here.
        knob.setProgress(strength / 10);
        // Each change multiplies back by 10, so progress 73 sends 730 to every controller.
        knob.setOnProgressChangedListener(progress -> {
            for (AudioEffectController controller : controllers) {
                if (bass) {
                    controller.setBassBoostStrength((short) (progress * 10));
                } else {
                    controller.setVirtualizerStrength((short) (progress * 10));
                }
            }
        });
    }

    private void setBandLevel(EqualizerBandView band, short level) {
        short applied = level;
        for (AudioEffectController controller : controllers) {
            // The label shows the level the last controller reports as applied, which can differ
            // from the requested level.
            applied = controller.setBandLevelAndGet(band.getBandIndex(), level);
        }
        band.setLevelLabel(applied);
    }

    private void showBandLevels(short[] levels) {
        for (EqualizerBandView band : bandViews) {
            // levels is indexed by band index and must cover every band.
            band.setLevel(levels[band.getBandIndex()]);
        }
    }

    private void showPresetName() {
        for (EqualizerPreset preset : controller().getPresets()) {
            // If no preset matches presetId, the previous name stays on screen.
            if (preset.getPresetId() == presetId) tvPresetName.setText(preset.getPresetName());
        }
        // Only the user's own presets (-2 and below) can be deleted.
        ivDelete.setVisibility(presetId <= -2 ? View.VISIBLE : View.GONE);
    }

    private void setEffectsEnabled(boolean enabled) {
        // Stores the state first, then applies it to each controller.
        AudioEffectController.setEnabled(this, enabled);
        for (AudioEffectController controller : controllers) {
            controller.setAllEnabled(enabled);
        }
        flEffectArea.setAlpha(enabled ? 1f : 0.5f);
    }

    private void showPresets() {
        List<EqualizerPreset> presets = controller().getPresets();
        PresetAdapter adapter = new PresetAdapter(this, presets, this);
        for (int i = 0; i < presets.size(); i++) {
            // If several presets share presetId, the last match is the one marked.
            if (presets.get(i).getPresetId() == presetId) adapter.setSelectedPosition(i);
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        presetDialog = new AlertDialog.Builder(this).setView(list).show();
    }

    @Override
    public void onPresetSelected(EqualizerPreset preset, int position) {
        short[] levels = null;
        for (AudioEffectController controller : controllers) {
            // Every controller applies the preset; the levels returned by the last one are shown.
            levels = controller.selectPreset(preset.getPresetId());
        }
        presetId = preset.getPresetId();
        showPresetName();
        showBandLevels(levels);
        if (presetDialog != null) presetDialog.dismiss();
    }

    private void showSavePresetDialog() {
        EditText nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setHint(R.string.equalizer_preset_name);
        new AlertDialog.Builder(this)
                .setTitle(R.string.equalizer_save_preset)
                .setView(nameEdit)
                .setPositiveButton(R.string.file_save_button_save, (dialog, which) -> {
                    String name = nameEdit.getText().toString().trim();
                    // Names that are empty or only whitespace are refused with a toast.
                    if (TextUtils.isEmpty(name)) {
                        MediaActions.showToastRes(this, R.string.msg_error_input, "eq_name_empty");
                    } else {
                        savePreset(name);
                    }
                })
                .setNegativeButton(R.string.file_save_button_cancel, null)
                .show();
    }

    /**
     * Stores the current bands under a new id below every saved one and selects it.
     */
    private void savePreset(String name) {
        // For example, saved ids -2 and -3 give -4 in either order, and with no saved ids the new
        // one is -2.
        int id = -2;
        for (EqualizerPreset preset : controller().getPresets()) {
            if (preset.getPresetId() <= id) id = preset.getPresetId() - 1;
        }
        // Only controller() is asked to save the preset.
        controller().saveCustomPreset(new EqualizerPreset(id, name));
        presetId = id;
        showPresetName();
    }

    private void deleteCurrentPreset() {
        // Built-in and Custom presets (above -2) cannot be deleted.
        if (presetId > -2) return;
        AudioEffectController.clearCustomPreset(this, presetId);
        // Falls back to Custom (-1) through the normal selection path, which reapplies its levels
        // and updates the name and the delete button.
        onPresetSelected(new EqualizerPreset(-1, ""), 0);
    }

    private void openSystemEqualizer() {
        Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // Passes the player's session id so the system panel can act on the same audio.
        effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicPlayer.getAudioSessionId());
        effects.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        effects.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        // Checks that some activity handles the intent before starting it.
        if (MediaActions.isIntentResolvable(this, effects)) {
            startActivityForResult(effects, 0);
        } else {
            MediaActions.showToastRes(this, R.string.msg_device_no_support_equalizer, "eq_no_system");
        }
    }

    @Override
    protected void onDestroy() {
        if (presetDialog != null) presetDialog.dismiss();
        // Releases only the controller this activity created; the players' controllers are left
        // alone.
        if (ownController != null) ownController.release();
        super.onDestroy();
    }
}
