/*
 * Binder handing out a MusicService held in one static field shared by every instance.
 */
package app.playback;

import android.os.Binder;

import com.media.music.pservices.MusicService;

public class MusicBinder extends Binder {
    public static MusicService service;

    public MusicService getService() {
        return service;
    }
}
