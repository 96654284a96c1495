/*
 * An alert dialog showing the editor guide text with one OK button. The "don't show again"
 * checkbox is placed in the dialog only when fromMenu is false.
 */
package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.media.music.mp3.musicplayer.pro.R;

import app.settings.GuidePrefs;

/**
 * How to use the editor. Shown by itself (fromMenu false) it offers "don't show again", stored in
 * GuidePrefs.
 */
public class GuideDialog extends AlertDialog {

    public GuideDialog(Context context, boolean fromMenu) {
        super(context);
        setTitle(R.string.act_guide);
        setMessage(context.getString(R.string.guide_ringtone_editor));
        CheckBox dontShow = new CheckBox(context);
        dontShow.setText(R.string.dont_show_again);
        if (!fromMenu) {
            setView(dontShow);
        }
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.alert_ok_button), (dialog, which) -> {
            // When opened from the menu the checkbox is never shown and stays unchecked, so OK
            // stores nothing. A checked box only ever writes true.
            if (dontShow.isChecked()) GuidePrefs.setGuideShown(context, true);
        });
    }
}
