/*
 * Sets a song as the ringtone, first requesting permission to write system settings if it isn't
 * granted. setAsRingtone stores the song while waiting for that grant. The host must forward
 * onActivityResult here, where only request code 10 is handled.
 */
package app.action;

import android.content.Context;
import android.content.Intent;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import ads.MediaActions;

public class WriteSettingsHelper {
    private final Context context;
    private Song pendingSong;


    public WriteSettingsHelper(Context context) {
        this.context = context;
    }

    /**
     * Once permission is granted, the stored song is retried. Without permission, a denial toast
     * is shown and the stored song is left in place.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (MediaActions.canWriteSettings(context)) {
                if (pendingSong != null)
                    setAsRingtone(pendingSong);
            } else {
                MediaActions.showToastRes(context,R.string.lbl_alert_write_settings_has_been_denied, "wri_perdeny");
            }
        }
    }

    /**
     * When permission is already granted, the ringtone is set at once and nothing is stored.
     */
    public void setAsRingtone(Song song) {
        if (!MediaActions.canWriteSettings(context)) {
            pendingSong = song;
            MediaActions.requestWriteSettings(context);
        } else {
            MediaActions.setAsRingtone(context,song);
        }
    }
}
