// Stand-in for ijkplayer's IjkMediaPlayer: its native FFmpeg libraries are not in this build, so
// the constructor throws as it does when they fail to load; callers then use the system
// MediaPlayer. The other members exist for the callers to compile and are never reached.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;

public class IjkMediaPlayer implements IMediaPlayer {

    /**
     * Throws an Error, not an Exception, so a caller catching only Exception will not reach its
     * fallback.
     */
    public IjkMediaPlayer() {
        throw new UnsatisfiedLinkError("ijkplayer native libraries are not part of this build");
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) {
    }

    public void setDataSource(Context context, Uri uri) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void prepareAsync() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(long msec) {
    }

    public boolean isPlaying() {
        return false;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void setSpeed(float speed) {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void reset() {
    }

    public void release() {
    }
}
