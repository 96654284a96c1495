package com.media.music.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Started when the playback service stops while a screen is shown: tells the user, then closes.
 */
public class ServiceStopInformAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dismiss listener fires on OK, back or an outside tap, so every way out of the dialog
        // also closes this activity.
        new AlertDialog.Builder(this)
                .setMessage(R.string.service_stop_exp)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
