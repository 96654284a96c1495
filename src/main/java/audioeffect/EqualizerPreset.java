/*
 * Holds an equalizer preset id and display name; negative ids are custom states, and non-negative
 * ids are built-in preset indices.
 */
package audioeffect;

public class EqualizerPreset {
    private int presetId;
    private String presetName;

    public EqualizerPreset(int presetId, String presetName) {
        this.presetId = presetId;
        this.presetName = presetName;
    }

    public int getPresetId() {
        return presetId;
    }

    public String getPresetName() {
        return presetName;
    }
}
