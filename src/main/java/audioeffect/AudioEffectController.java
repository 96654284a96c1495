/*
 * Drives the four audio effects bound to one playback session (equalizer, bass boost, virtualizer
 * and preset reverb) and keeps their settings in the private "audio_effects" SharedPreferences.
 * Construction creates the effects, then applySettings restores the saved strengths, reverb preset
 * and equalizer state. The key "eq_preset" selects the equalizer state: a non-negative value is a
 * built-in preset index, -1 is the scratch Custom state, and values from -2 downward are named
 * custom presets whose band levels are stored under keys built by bandKey. Static methods read and
 * write the global enabled flag and send the system open and close session broadcasts without
 * needing an instance.
 */
package audioeffect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import java.util.ArrayList;

public class AudioEffectController {
    private Context context;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;

    private PresetReverb reverb;

    /**
     * Effects other than the equalizer are optional: if creating one throws, its field stays null
     * and the members that use it check for null. The first constructor argument is the effect
     * priority. Creating the equalizer is not guarded, so its failure escapes the constructor.
     * context is assigned before applySettings runs because the preferences are read through it.
     */
    public AudioEffectController(Context context, int sessionId) {

        try {
            this.reverb = new PresetReverb(7, sessionId);
        } catch (Exception e) {
            reverb = null;
        }
        try {
            this.virtualizer = new Virtualizer(8, sessionId);
        } catch (Exception e) {
            virtualizer = null;
        }
        try {
            this.bassBoost = new BassBoost(9, sessionId);
        } catch (Exception e) {
            bassBoost = null;
        }

        this.equalizer = new Equalizer(10, sessionId);
        this.context = context;
        applySettings();
    }

    /**
     * Broadcasts the standard AudioEffect intent announcing that this package opened a music
     * session, so an external effect control panel can attach to sessionId. closeAudioSession
     * sends the matching close intent.
     */
    public static void openAudioSession(Context context, int sessionId) {
        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);

        context.sendBroadcast(intent);
    }

    public static void closeAudioSession(Context context, int sessionId) {
        Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());

        context.sendBroadcast(intent);
    }

    public int getSavedPresetId() {
        return getSavedPreset(context);
    }

    /**
     * Returns false when the bass boost could not be created; otherwise returns whether the device
     * supports setting its strength.
     */
    public boolean isBassBoostSupported() {
        if (bassBoost == null) {
            return false;
        }
        return bassBoost.getStrengthSupported();
    }

    public boolean isVirtualizerSupported() {
        if (virtualizer == null) {
            return false;
        }
        return virtualizer.getStrengthSupported();
    }

    /**
     * Toggles each effect that exists and skips those that failed to create or were released.
     */
    public void setAllEnabled(boolean enabled) {
        if (bassBoost != null) {
            bassBoost.setEnabled(enabled);
        }

        if (virtualizer != null) {
            virtualizer.setEnabled(enabled);
        }

        if (equalizer != null) {
            equalizer.setEnabled(enabled);
        }

        if (reverb != null) {
            reverb.setEnabled(enabled);
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("audio_effects", Context.MODE_PRIVATE);
    }

    /**
     * The enabled flag is stored per app rather than per session and defaults to false.
     */
    public static boolean isEnabled(Context context) {
        return getPrefs(context).getBoolean("enabled", false);
    }

    /**
     * The app's own equalizer is preferred once its effects are switched on.
     */
    public static boolean isAppEqualizerPreferred(Context context) {
        return isEnabled(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("enabled", enabled).apply();
    }

    /**
     * Returns 0, the first built-in preset, when nothing is stored.
     */
    public static int getSavedPreset(Context context) {
        return getPrefs(context).getInt("eq_preset", 0);
    }

    /**
     * Restores saved settings onto freshly created effects. When nothing is stored, bass boost and
     * virtualizer fall back to the strength the effect already reports. With no saved eq_preset
     * this method uses -1, the Custom state, not preset 0.
     */
    private void applySettings() {
        SharedPreferences prefs = getPreferences();

        if (reverb != null) {
            reverb.setPreset((short) prefs.getInt("presetreverb", 0));
        }

        if (bassBoost != null) {
            bassBoost.setStrength((short) prefs.getInt("bassboost", bassBoost.getRoundedStrength()));
        }
        if (virtualizer != null) {
            virtualizer.setStrength((short) prefs.getInt("virtualizer", virtualizer.getRoundedStrength()));
        }

        final int presetId = prefs.getInt("eq_preset", -1);
        // For a custom state each stored band level is clamped into the equalizer's range, and
        // missing bands default to the range midpoint. For example, a range of -1500 to 1500 gives
        // a default of 0, and a stored 2000 is set as 1500.
        if (presetId < 0) {
            final short count = equalizer.getNumberOfBands();
            final short[] range = equalizer.getBandLevelRange();
            final short[] levels = readBandLevels(presetId, count, (short) ((range[0] + range[1]) / 2));
            for (short i=0; i<count; ++i) {
                final short level = (levels[i] < range[0]) ? range[0] : ((levels[i] > range[1]) ? range[1] : levels[i]);
                equalizer.setBandLevel(i, level);
            }
        } else {
            // A built-in index past the end of the device's preset list falls back to the last
            // preset; for example, 12 with 10 presets uses 9.
            final short preset = (short) ((presetId < equalizer.getNumberOfPresets()) ? presetId : (equalizer.getNumberOfPresets() - 1));
            equalizer.usePreset(preset);
        }
    }

    private SharedPreferences getPreferences() {
        return getPrefs(context);
    }

    // preset index, negative means custom
    private void saveEqPreset(int index) {
        getPreferences().edit().putInt("eq_preset", index).apply();
    }

    /**
     * Puts the selection and the equalizer's current band levels under this id's keys into the
     * caller's editor; the caller applies it, so everything lands in one commit.
     */
    private void writeEqState(SharedPreferences.Editor ed, int presetId) {
        ed.putInt("eq_preset", presetId);
        final short[] levels = getBandLevels();
        for (short i=0; i<levels.length; ++i) {
            ed.putInt(bandKey(presetId, i), levels[i]);
        }
    }

    /**
     * Saves the live band levels as the Custom (-1) state and makes it the selected one.
     */
    public void saveState() {
        final SharedPreferences prefs = getPreferences();
        final SharedPreferences.Editor ed = prefs.edit();
        writeEqState(ed, -1);
        ed.apply();
    }

    /**
     * For example, preset -2 and band 3 give "custom_band:-2:3".
     */
    private static String bandKey(int presetId, int bandIndex) {
        return "custom_band:" + presetId + ":" + bandIndex;
    }

    /**
     * Also lowers "last_custom_id" to the id when it is lower; getPresets uses it as the lowest id
     * to scan.
     */
    public void saveCustomPreset(EqualizerPreset preset) {
        final SharedPreferences prefs = getPreferences();
        final SharedPreferences.Editor ed = prefs.edit();
        ed.putString("custom_name" + preset.getPresetId(), preset.getPresetName());
        // For example, saving -2 and then -4 leaves last_custom_id at -4, so getPresets checks -2,
        // -3 and -4.
        ed.putInt("last_custom_id", Math.min(preset.getPresetId(), prefs.getInt("last_custom_id", -1)));
        // writeEqState also sets eq_preset to this id, so saving a custom preset selects it.
        writeEqState(ed, preset.getPresetId());
        ed.apply();
    }

    /**
     * Removes the name and the band keys 0, 1, 2 and so on of presetId, stopping at the first
     * missing index. eq_preset and last_custom_id are left unchanged.
     */
    public static void clearCustomPreset(Context context, int presetId) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor ed = prefs.edit();
        ed.remove("custom_name" + presetId);
        final int count = 0;
        for (int i=count; prefs.contains(bandKey(presetId, i)); ++i) {
            ed.remove(bandKey(presetId, i));
        }
        ed.apply();
    }

    private short[] readBandLevels(int presetId, int count, int defaultLevel) {
        final short[] levels = new short[count];
        final SharedPreferences prefs = getPreferences();
        for (int i=0; i<levels.length; ++i) {
            levels[i] = (short) prefs.getInt(bandKey(presetId, i), defaultLevel);
        }
        return levels;
    }

    /**
     * Stores the equalizer's current level for one band under presetId's key without changing
     * which preset is selected.
     */
    public void saveBandLevel(int presetId, short bandIndex) {
        final SharedPreferences prefs = getPreferences();
        final SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(bandKey(presetId, bandIndex), getBandLevel(bandIndex));
        ed.apply();
    }

    /**
     * Saves the index, applies it to the equalizer and returns the levels the equalizer then
     * reports.
     */
    public short[] selectPreset(int index) {
        saveEqPreset(index);
        applySavedPreset();
        return getBandLevels();
    }

    /**
     * Unlike applySettings, a missing eq_preset here means built-in preset 0. A negative id loads
     * the stored levels, defaulting to the range midpoint, and sets them as read.
     */
    public void applySavedPreset() {
        SharedPreferences prefs = getPreferences();
        int presetId = prefs.getInt("eq_preset", 0);
        if (presetId >= 0) {
            equalizer.usePreset((short) presetId);
        } else {
            final short count = getBandCount();
            final short[] range = getBandLevelRange();
            final short defaultLevel = (short) ((range[0] + range[1]) / 2);
            final short[] levels = readBandLevels(presetId, count, defaultLevel);
            for (short i=0; i<count; ++i) {
                equalizer.setBandLevel(i, levels[i]);
            }
        }
    }

    /**
     * Lists Custom (-1) first, then the built-in presets by index, then the named custom presets
     * from -2 down to last_custom_id. Ids whose name is blank or missing are skipped.
     */
    public ArrayList<EqualizerPreset> getPresets() {
        ArrayList<EqualizerPreset> equalizerPresets = new ArrayList<>();
        equalizerPresets.add(new EqualizerPreset(-1, "Custom"));
        for (short i=0, limit=getPresetCount(); i<limit; ++i) {
            equalizerPresets.add(new EqualizerPreset(i, equalizer.getPresetName(i)));
        }

        final SharedPreferences prefs = getPreferences();
        final int min = prefs.getInt("last_custom_id", -1);
        for (int i=-2; i>=min; --i) {
            final String name = prefs.getString("custom_name" + i, "");
            if (!name.trim().isEmpty()) {
                equalizerPresets.add(new EqualizerPreset(i, name.trim()));
            }
        }
        return equalizerPresets;
    }

    /**
     * Returns the level the equalizer reports after the set, not the requested value.
     */
    public short setBandLevelAndGet(short bandIndex, short level) {
        equalizer.setBandLevel(bandIndex, level);
        return equalizer.getBandLevel(bandIndex);
    }


    /**
     * Values above 1000 are capped at 1000 before being applied. The capped value is saved only
     * when the effect exists, and applySettings reads it back for the next session.
     */
    public void setBassBoostStrength(short strengthrth) {
        strengthrth = (strengthrth > 1000) ? 1000 : strengthrth;
        if (bassBoost != null) {
            bassBoost.setStrength(strengthrth);
            getPreferences().edit().putInt("bassboost", strengthrth).apply();
        }
    }

    /**
     * The preset is saved only when the reverb exists.
     */
    public void setReverbPreset(short preset) {
        if (reverb != null) {
            reverb.setPreset(preset);
            getPreferences().edit().putInt("presetreverb", preset).apply();
        }
    }

    /**
     * Uses the same cap and save rule as setBassBoostStrength, under the virtualizer key.
     */
    public void setVirtualizerStrength(short strength) {
        strength = (strength > 1000) ? 1000 : strength;
        if (virtualizer != null) {
            virtualizer.setStrength(strength);
            getPreferences().edit().putInt("virtualizer", strength).apply();
        }
    }

    public short getBandCount() {
        return equalizer.getNumberOfBands();
    }

    public short getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    public short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    /**
     * Getters for optional effects return 0 when the effect is absent.
     */
    public short getBassBoostStrength() {
        if (bassBoost == null) {
            return 0;
        }
        return bassBoost.getRoundedStrength();
    }

    public short[] getBandLevels() {
        final short bandCount = getBandCount();
        final short[] levels = new short[bandCount];
        for (short i=0; i<bandCount; ++i) {
            levels[i] = getBandLevel(i);
        }
        return levels;
    }

    public short getReverbPreset() {
        if (reverb == null) {
            return 0;
        }
        return reverb.getPreset();
    }

    public short getVirtualizerStrength() {
        if (virtualizer == null) {
            return 0;
        }
        return virtualizer.getRoundedStrength();
    }

    public boolean isReverbSupported() {
        return reverb != null;
    }

    public int[] getCenterFrequencies() {
        short numBands = equalizer.getNumberOfBands();
        int[] centerFreqs = new int[numBands];
        for(short i = 0; i < numBands; i++) {
            int centerFreq = equalizer.getCenterFreq(i);
            centerFreqs[i] = centerFreq;
        }
        return centerFreqs;
    }

    public short getPresetCount() {
        try {
            return equalizer.getNumberOfPresets();
        } catch (RuntimeException e) {
            System.exit(0);
            return 0;
        }
    }

    /**
     * Releases each effect and clears its field, so the null-checking members skip it afterwards.
     */
    public void release() {
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (reverb != null) {
            reverb.release();
            reverb = null;
        }
    }
}
