/*
 * Extends PlayingPlayerViewNew by adding the song fields to refreshStatus after the superclass
 * update, and by refreshing again on resume. The three song views are looked up in onCreate.
 * refreshStatus must therefore not run before onCreate, or the setText calls hit null fields.
 */
package com.media.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.player.PlayingPlayerViewNew;

import ads.MediaActions;
import app.event.BusEvent;
import app.event.EventType;
import app.playback.MusicPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * The mini player under the main screen's pages and on the queue page: cover, title and artist of
 * the current song on top of the player controls. A tap opens the player screen.
 */
public class PlayerSongView extends PlayingPlayerViewNew {
    /**
     * Set by the owner. When true and the view is hosted by PlayerActivityNew, a tap switches
     * pages instead of starting another player.
     */
    public boolean inPlayerScreen;
    private ImageView ivAvatar;
    private TextView tvTitle;
    private TextView tvArtist;

    public PlayerSongView(Context context) {
        super(context);
        // The whole view is the tap target; child views with their own listeners, such as the
        // focus button, handle their own taps.
        setOnClickListener(v -> openPlayer());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ivAvatar = findViewById(R.id.crp_iv_song_avatar);
        tvTitle = findViewById(R.id.crp_tv_song_title);
        tvArtist = findViewById(R.id.crp_tv_item_song_artist);
        // The focus button posts FOCUS_CURRENT_SONG on the default EventBus; this view does not
        // handle that event itself.
        findViewById(R.id.ib_focus_current).setOnClickListener(
                v -> EventBus.getDefault().post(new BusEvent(EventType.FOCUS_CURRENT_SONG)));
    }

    private void openPlayer() {
        // With an empty queue, a tap does nothing.
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        // In the other branch the context must be an Activity for the cast. The player is started
        // for result with request code 12.
        if (inPlayerScreen && getContext() instanceof PlayerActivityNew) {
            ((PlayerActivityNew) getContext()).showSongsPage();
        } else {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), PlayerActivityNew.class), 12);
        }
    }

    public void showFocusCurrentView() {
        findViewById(R.id.ib_focus_current).setVisibility(VISIBLE);
    }

    @Override
    protected void refreshStatus() {
        super.refreshStatus();
        Song song = MusicPlayer.getCurrentSong();
        tvTitle.setText(song.getTitle());
        tvArtist.setText(song.getArtistName());
        // getCphoto picks the cover source. When true, the cover comes from a stored file looked
        // up by cursor id, id and photo name. Otherwise it comes from the song's file path, with
        // its modification date passed along.
        if (song.getCphoto()) {
            MediaActions.loadFileImageDefault(getContext(),
                    MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), ivAvatar);
        } else {
            MediaActions.loadSongCover(getContext(), song.getData(), ivAvatar, song.getDateModified());
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Refreshes after the superclass resume, so the song fields show any change made while
        // paused.
        refreshStatus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
