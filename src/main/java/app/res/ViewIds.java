/*
 * Exposes the generated resource id R.id.tag_view_id under the name VIEW_ID.
 */
package app.res;

import com.media.music.mp3.musicplayer.pro.R;

public final class ViewIds {

    public static final int VIEW_ID = R.id.tag_view_id;
}
