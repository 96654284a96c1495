/*
 * Builds a list dialog from MINUTES, showing the "off" string for the first entry and a minutes
 * label for the rest. A tap turns that entry's minutes into milliseconds and passes them to the
 * music service's sleep timer, or does nothing while no service is connected.
 */
package com.media.music.ui.player;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.media.music.mp3.musicplayer.pro.R;

import app.playback.MusicPlayer;

/**
 * Sleep timer: playback pauses after the chosen number of minutes; "off" (0) cancels the timer.
 */
public class SetTimerDialogFragment extends DialogFragment {
    /**
     * Index order is the label order; entry 0 must stay 0 because its label is the "off" text.
     */
    static final int[] MINUTES = {0, 5, 10, 15, 30, 45, 60, 90, 120};

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[MINUTES.length];
        labels[0] = getString(R.string.timer_off);
        for (int i = 1; i < MINUTES.length; i++) {
            labels[i] = getString(R.string.timer_minutes, MINUTES[i]);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.sleep_timer)
                .setItems(labels, (dialog, which) -> setSleepTimer(MINUTES[which] * 60000L))
                .create();
    }

    private void setSleepTimer(long timeInMs) {
        // With no service connected the choice is dropped without any message.
        if (MusicPlayer.service != null) {
            MusicPlayer.service.setSleepTimer(timeInMs);
        }
    }
}
