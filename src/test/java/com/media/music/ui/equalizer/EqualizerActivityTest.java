/*
 * Tests EqualizerActivity's presets. A preset saved through an AudioEffectController before the
 * screen opens sets the five band labels when picked, and "Custom" goes back to the flat levels. A
 * new preset saved by name is stored and shown as current, and deleting it leaves the older preset
 * and falls back to "Custom". Two shadows change the default-parameter answer for BassBoost and
 * Virtualizer. Helpers read the band labels, pick a preset from its dialog list, and check stored
 * presets through a fresh controller that is released after each query.
 */
package com.media.music.ui.equalizer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import audioeffect.AudioEffectController;
import audioeffect.EqualizerPreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerActivityTest.ShadowBassBoost.class, EqualizerActivityTest.ShadowVirtualizer.class})
public class EqualizerActivityTest {

    /** Robolectric answers a strength query with 4 bytes where the effect reads 2: answer 2. */
    @Implements(BassBoost.class)
    public static class ShadowBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // ByteBuffer.allocate zero-fills the buffer, so the strength reads as 0.
            return Optional.of(ByteBuffer.allocate(2));
        }
    }

    // Virtualizer gets the same 2-byte answer by extending the BassBoost shadow.
    @Implements(Virtualizer.class)
    public static class ShadowVirtualizer extends ShadowBassBoost {
    }

    // One label per band row, in container order. As the assertions show, the labels read the
    // levels in hundreds, so 300 shows as "3" and -700 as "-7".
    private static List<String> bandLabels(EqualizerActivity activity) {
        List<String> labels = new ArrayList<>();
        ViewGroup bands = activity.findViewById(R.id.ll_band_container);
        for (int i = 0; i < bands.getChildCount(); i++) {
            labels.add(((TextView) bands.getChildAt(i).findViewById(R.id.tv_cur_band_level)).getText().toString());
        }
        return labels;
    }

    private static void pickPreset(EqualizerActivity activity, String name) {
        activity.findViewById(R.id.rlPreset).performClick();
        // The preset dialog's view is a RecyclerView. It is measured and laid out by hand because
        // findViewHolderForAdapterPosition returns null until layout has placed the rows. The 2000
        // px height leaves room for every preset row.
        RecyclerView list = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached only when no row's title equals the name.
        throw new AssertionError("no preset " + name);
    }

    private static boolean isSaved(String name) {
        // Uses session 0. The finally block releases the controller even if getPresets throws.
        AudioEffectController controller = new AudioEffectController(AppHost.app(), 0);
        try {
            for (EqualizerPreset preset : controller.getPresets()) {
                if (preset.getPresetName().equals(name)) return true;
            }
            return false;
        } finally {
            controller.release();
        }
    }

    @Test
    public void presetSetsTheBandLevelsAndOwnPresetsAreSavedAndDeleted() {
        // A saved preset with its own levels, and "Custom" flat, as an earlier session left them.
        AudioEffectController setup = new AudioEffectController(AppHost.app(), 0);
        // Five levels, one for each of the five band labels asserted below.
        short[] levels = {300, -200, 0, 500, -700};
        for (short band = 0; band < levels.length; band++) setup.setBandLevelAndGet(band, levels[band]);
        setup.saveCustomPreset(new EqualizerPreset(-2, "Rock mix"));
        // Levels return to 0 and the state is saved, so the screen opens flat and "Rock mix"
        // exists only as a stored preset.
        for (short band = 0; band < levels.length; band++) setup.setBandLevelAndGet(band, (short) 0);
        setup.saveState();
        setup.release();

        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals(Arrays.asList("0", "0", "0", "0", "0"), bandLabels(activity));
        pickPreset(activity, "Rock mix");
        assertEquals(Arrays.asList("3", "-2", "0", "5", "-7"), bandLabels(activity));
        assertEquals("Rock mix", ((TextView) activity.findViewById(R.id.tvPresetName)).getText().toString());
        pickPreset(activity, "Custom");
        assertEquals(Arrays.asList("0", "0", "0", "0", "0"), bandLabels(activity));

        activity.findViewById(R.id.ivSave).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Flat");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper idles so the save and the name label update complete before they are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(isSaved("Flat"));
        assertEquals("Flat", ((TextView) activity.findViewById(R.id.tvPresetName)).getText().toString());

        // Delete removes the current preset, Flat, and the screen falls back to "Custom".
        activity.findViewById(R.id.ivDelete).performClick();
        assertFalse(isSaved("Flat"));
        assertTrue(isSaved("Rock mix"));
        assertEquals("Custom", ((TextView) activity.findViewById(R.id.tvPresetName)).getText().toString());
    }
}
