/*
 * A plain confirm dialog: newInstance makes an empty fragment, showExitAds shows it under the
 * given tag, and onCreateDialog builds the alert.
 */
package com.media.music.ui.main;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;

/**
 * Asks before leaving the app from the main screen; shown only while an exit banner is loaded.
 */
public class DialogExitFragment extends DialogFragment {

    public static DialogExitFragment newInstance() {
        return new DialogExitFragment();
    }

    public void showExitAds(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is the app name. Cancel has no listener and only dismisses, while OK calls
        // onBackExit on the host, which must be a BaseActivity or the cast throws.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_name)
                .setNegativeButton(R.string.msg_cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> ((BaseActivity) requireActivity()).onBackExit())
                .create();
    }
}
