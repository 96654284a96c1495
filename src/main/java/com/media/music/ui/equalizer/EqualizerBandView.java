/*
 * Wraps one equalizer band row: it inflates the band layout and keeps its seek bar, its level
 * label and its center-frequency label. Callers set the range and listener with bindSeekBar before
 * calling setLevel. setLevel updates the label and animates the bar from its last committed value.
 */
package com.media.music.ui.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.media.music.mp3.musicplayer.pro.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EqualizerBandView {
    private EqualizerSeekBar         seekBar;
    private TextView                 levelText;
    private TextView                 frequencyText;
    private View                     bandView;
    private short                    bandIndex;

    public EqualizerBandView(Context context, int bandIndex) {
        this.bandIndex  = (short) bandIndex;
        // No parent is passed, so the caller must add getView() to a container; the layout root's
        // layout_ attributes are not applied here.
        bandView        = LayoutInflater.from(context).inflate(R.layout.view_eq_band, null);
        levelText       = bandView.findViewById(R.id.tv_cur_band_level);
        frequencyText   = bandView.findViewById(R.id.tv_center_frequency);
        seekBar         = bandView.findViewById(R.id.eq_seekbar);
    }
    /**
     * range[0] is the minimum and range[1] the maximum, so the array needs at least two elements.
     */
    public void bindSeekBar(short[] range, EqualizerSeekBar.ProgressListener listener) {
        seekBar.setRange(range[0], range[1]);
        seekBar.setEqualizerSeekBarListener(listener);
    }
    public void setLevel(short level) {
        setLevelLabel(level);
        seekBar.animateToProgress(level,true);
    }
    // The frequency arrives in milliHertz.
    public void setFrequencyLabel(int frequency) {
        // Integer division truncates. For example, 60000 gives "60Hz", 3600000 gives 3600 and then
        // "3.6kHz", and 14000000 gives "14kHz", because "#.#" drops a zero fraction.
        frequency/=1000;
        if(frequency<1000)
            frequencyText.setText(frequency+"Hz");
        else {

            final DecimalFormat f= new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            frequencyText.setText(f.format(frequency / 1000f) + "kHz");
        }
    }
    public void setLevelLabel(short level) {
        // Locale.US keeps '.' as the decimal point on every device; e.g. 250 shows "2.5" and -1500
        // shows "-15".
        DecimalFormat f=new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        levelText.setText(f.format(level/100f));
    }
    public short getBandIndex() { return bandIndex; }
    public View getView() { return bandView; }
}
