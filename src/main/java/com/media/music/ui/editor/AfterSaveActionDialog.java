package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Shown after a ringtone was saved: the response is sent with arg1 = R.id.button_make_default
 * when the user makes it the default ringtone, 0 when not.
 */
public class AfterSaveActionDialog extends AlertDialog {

    public AfterSaveActionDialog(Context context, Message response) {
        super(context);
        setTitle(R.string.alert_title_success);
        setMessage(context.getString(R.string.set_default_ringtone));
        // Back cannot close it, so one of the two buttons always sends the response.
        setCancelable(false);
        // A Message can be sent only once. The dialog closes after either button, so only one of
        // them sends it.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.button_make_default), (dialog, which) -> {
            response.arg1 = R.id.button_make_default;
            response.sendToTarget();
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.button_do_nothing), (dialog, which) -> {
            response.arg1 = 0;
            response.sendToTarget();
        });
    }
}
