/*
 * Holds the layout resource id used for the billing loading dialog.
 */
package app.billing;

import com.media.music.mp3.musicplayer.pro.R;

public final class LayoutIds {
    public static final int dialogLayoutId = R.layout.dialog_loading;
}
