/*
 * Keeps one lyrics view in step with playback. onResume, service connection, and the meta,
 * play-state and queue callbacks all funnel into showLyrics, while the other callbacks are left
 * empty. setVisibleOnPager lets the pager request a refresh when the page comes into view.
 */
package com.media.music.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackSettings;
import com.media.music.ui.tageditor.EditLyricsActivity;

import app.music.lazyui.ServiceFragment;
import app.playback.MusicPlayer;

/**
 * The player screen's lyrics page: the lyrics saved for the current song (see EditLyricsActivity),
 * redrawn when the song changes; the button under them opens the lyrics editor.
 */
public class LyricsFragment extends ServiceFragment {
    private TextView tvLyrics;
    private TextView tvAddLyrics;

    public static LyricsFragment newInstance() {
        return new LyricsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrics, container, false);
        tvLyrics = view.findViewById(R.id.tv_lyrics_detail);
        tvAddLyrics = view.findViewById(R.id.tvAddLyrics);
        tvAddLyrics.setOnClickListener(v -> editLyrics());
        return view;
    }

    public void setVisibleOnPager(boolean visibleOnPager) {
        // Skipped before onCreateView has set tvLyrics, because showLyrics writes to the views.
        if (visibleOnPager && tvLyrics != null) {
            showLyrics();
        }
    }

    private void showLyrics() {
        Song song = MusicPlayer.getCurrentSong();
        // Lyrics are read only when the queue is not empty. Null or empty text shows the
        // lyrics_none string, so an empty queue and a song without lyrics look the same except
        // that the add button is hidden.
        String lyrics = MusicPlayer.isQueueEmpty() ? null : EditLyricsActivity.readLyrics(song);
        tvLyrics.setText(TextUtils.isEmpty(lyrics) ? getString(R.string.lyrics_none) : lyrics);
        tvAddLyrics.setVisibility(MusicPlayer.isQueueEmpty() ? View.GONE : View.VISIBLE);
    }

    private void editLyrics() {
        Song song = MusicPlayer.getCurrentSong();
        // Requires a non-null id other than -1; otherwise the tap is ignored. The id is passed as
        // a Long in the LONG_SONG_ID_KEY extra.
        if (song.getId() != null && song.getId() != -1) {
            Intent intent = new Intent(getContext(), EditLyricsActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showLyrics();
    }

    @Override
    public void applyPlaybackState(PlaybackSettings playbar) {
        showLyrics();
    }

    @Override
    public void onPlayingMetaChanged() {
        showLyrics();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        showLyrics();
    }

    @Override
    public void onQueueChanged() {
        showLyrics();
    }

    /**
     * Nothing is cleared on disconnect, so the last lyrics stay on screen until the next refresh.
     */
    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onServiceConnected() {
        showLyrics();
    }

    @Override
    public void onShuffleModeChanged() {
    }

    @Override
    public void onMetaNQueueChanged() {
    }

    @Override
    public void onPlayStateChanged() {
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
    }
}
