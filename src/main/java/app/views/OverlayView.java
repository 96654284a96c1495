/*
 * Builds a dimmed full-screen panel with a message and two buttons over an activity. Both buttons
 * first remove the panel from its parent. Grant then calls openDocumentTree, so the view must be
 * created with a BaseActivity context. The panel removes itself, so it must already sit inside a
 * ViewGroup when a button is pressed.
 */
package app.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;

/**
 * Full-screen guide over a BaseActivity asking for SD-card access. Grant opens the system folder
 * picker (BaseActivity.openDocumentTree), which then replays the waiting operation; Close only
 * removes the guide.
 */
public class OverlayView extends FrameLayout {

    public OverlayView(Context context) {
        super(context);
        // The background is semi-transparent black, and being clickable stops touches from
        // reaching the screen underneath.
        setBackgroundColor(0xcc000000);
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels for the screen density.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText(R.string.msg_need_sdcard_access_permission);
        message.setTextColor(0xffffffff);
        message.setGravity(Gravity.CENTER);
        content.addView(message);

        Button grant = new Button(context);
        grant.setText(R.string.lbl_grant);
        grant.setOnClickListener(v -> {
            // The panel is removed before the folder picker opens; a context that is not a
            // BaseActivity throws ClassCastException here.
            dismiss();
            ((BaseActivity) context).openDocumentTree();
        });
        content.addView(grant);

        Button close = new Button(context);
        close.setText(R.string.text_close);
        close.setOnClickListener(v -> dismiss());
        content.addView(close);

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * This casts the parent, so it assumes the view is attached to a ViewGroup.
     */
    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
