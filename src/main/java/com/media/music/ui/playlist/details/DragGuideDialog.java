/*
 * Shows a title-less dialog on a transparent window whose image loops a frame animation as a drag
 * hint. Tapping the cancel text, or any other dismissal, stops the animation before the dialog
 * closes.
 */
package com.media.music.ui.playlist.details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.mp3.musicplayer.pro.R;

public class DragGuideDialog extends Dialog {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.img_guide_drag)
    ImageView imgGuideDrag;

    AnimationDrawable frameAnimation;

    private Context context;

    public DragGuideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout must be set before ButterKnife.bind, because binding looks up tv_cancel and
        // img_guide_drag inside it.
        setContentView(R.layout.dialog_tip_drag);
        ButterKnife.bind(this);
        this.context = context;
        imgGuideDrag.setBackgroundResource(R.drawable.drag_tip_animate);
        // The cast holds only if drag_tip_animate is a frame animation list. Reading the drawable
        // back from the view makes the started animation the one on screen.
        frameAnimation = (AnimationDrawable) imgGuideDrag.getBackground();
        frameAnimation.start();
    }

    @Override
    public void dismiss() {
        if (frameAnimation != null){
            frameAnimation.stop();
            // Clearing the reference makes a repeated dismiss skip the stop call.
            frameAnimation = null;
        }
        super.dismiss();
    }

    @OnClick(R.id.tv_cancel)
    public void onCancel(View view) {
        dismiss();
    }
}
