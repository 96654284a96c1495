package com.media.music.ui.audiobook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Explains the audiobook list: songs added here resume where they were left; closed by the cancel
 * text.
 */
public class AudioBookGuideDialog extends Dialog {

    public AudioBookGuideDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_tip_audiobook);
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
    }
}
