/*
 * Holds the id of the message text view in the loading dialog layout.
 */
package app.billing;

import com.media.music.mp3.musicplayer.pro.R;

public final class ViewIds {
    public static final int textMessageId = R.id.billing_text_message;
}
