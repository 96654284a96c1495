/*
 * Builds a vertical layout holding a spinner of kinds from ringtone_types and a name field filled
 * with originalName. Save fills the response and sends it. Cancel only dismisses, so the response
 * is never sent.
 */
package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Asks for the name and the kind of the file to save. On save, the response message is sent with
 * arg1 = kind (0 music, 1 alarm, 2 notification, 3 ringtone) and obj = name.
 */
public class FileSaveDialog extends AlertDialog {
    public static final int TYPE_RINGTONE = 3;

    public FileSaveDialog(Context context, CharSequence originalName, Message response) {
        super(context);
        setTitle(R.string.file_save_title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels. The bottom is left unpadded because the dialog buttons follow.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        Spinner typeSpinner = new Spinner(context);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.ringtone_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // Position 3 is the ringtone kind, matching TYPE_RINGTONE.
        typeSpinner.setSelection(TYPE_RINGTONE);
        EditText nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        nameEdit.setText(originalName);
        layout.addView(typeSpinner);
        layout.addView(nameEdit);
        setView(layout);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.file_save_button_save), (dialog, which) -> {
            CharSequence name = nameEdit.getText().toString().trim();
            // A blank or whitespace-only name falls back to originalName: "  " trims to empty and
            // originalName is sent.
            response.obj = TextUtils.isEmpty(name) ? originalName : name;
            // arg1 is the raw spinner position, so the kind codes follow the order of
            // ringtone_types.
            response.arg1 = typeSpinner.getSelectedItemPosition();
            response.sendToTarget();
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.file_save_button_cancel), (dialog, which) -> dismiss());
    }
}
