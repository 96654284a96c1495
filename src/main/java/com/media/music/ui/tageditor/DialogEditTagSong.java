/*
 * A dialog that shows one song's title, album, artist, genre, year and track number in editable
 * fields and writes the edited values back as audio tags. The song arrives through newInstance and
 * survives recreation through the "SONG" bundle entry, which onSaveInstanceState writes and
 * getLayoutId reads back. The same song feeds both getFilePaths and fillFields, and
 * setupDialogViews runs fillFields. OK calls saveTags, which checks the title, skips the write
 * when nothing changed, and otherwise passes a FieldKey map to saveTagsAsync before closing. An
 * optional AdView follows the fragment's pause, resume and destroy calls.
 */
package com.media.music.ui.tageditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

import ads.MediaActions;

import com.google.android.gms.ads.AdView;

public class DialogEditTagSong extends TagEditorDialogFragment {
    /**
     * May be null; in that case getFilePaths returns an empty list and saveTags only dismisses the
     * dialog.
     */
    private Song song;

    @BindView(R.id.title1)
    EditText songTitle;
    @BindView(R.id.title2)
    EditText albumTitle;
    @BindView(R.id.artist)
    EditText artist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;
    @BindView(R.id.image_text)
    EditText trackNumber;
    @BindView(R.id.lyrics)
    EditText lyrics;

    @BindView(R.id.tv_edit_lyric)
    TextView tv_edit_lyric;


    /**
     * The lifecycle methods below pause, resume or destroy this view only when it is non-null.
     */
    AdView playerHelper;
    boolean hasChanges = false;
    @BindView(R.id.llAdContainer)
    LinearLayout llBannerBottom;

    int selectedIndex = 0;

    private void fillFields() {
        // Each field gets its value and then the cursor is placed after the last character. A null
        // value skips the cursor move, since calling length() on null would throw.
        songTitle.setText(song.getTitle());
        if (song.getTitle() != null)
            moveCursorToEnd(songTitle, song.getTitle().length());

        albumTitle.setText(song.getAlbumName());
        if (song.getAlbumName()!=null)
            moveCursorToEnd(albumTitle, song.getAlbumName().length());

        artist.setText(song.getArtistName());
        if (song.getArtistName()!=null)
            moveCursorToEnd(artist, song.getArtistName().length());

        genre.setText(song.getGenreName());
        if (song.getGenreName()!=null)
            moveCursorToEnd(genre, song.getGenreName().length());

        // Year and track are numbers shown as text: a year of 2004 becomes "2004" with the cursor
        // at index 4. Any exception from these cursor moves is swallowed.
        year.setText(String.valueOf(song.getYear()));
        trackNumber.setText(String.valueOf(song.getTrackNumber()));
        try {
            moveCursorToEnd(year, String.valueOf(song.getYear()).length());
            moveCursorToEnd(trackNumber, String.valueOf(song.getTrackNumber()).length());
        } catch (Exception ex) {

        }
    }

    /**
     * The song is stored on the fragment directly rather than in arguments, so after recreation
     * its value comes only from the saved state bundle.
     */
    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong fragment = new DialogEditTagSong();
        fragment.song = song;
        return fragment;
    }



    @Override
    protected int getLayoutId(Bundle savedInstanceState) {

        // A saved song replaces the current one; a missing bundle or a missing entry leaves the
        // current song in place.
        if (savedInstanceState != null) {
            Song savedSong = savedInstanceState.getParcelable("SONG");
            if (savedSong != null) {
                song = savedSong;
            }
        }
        return R.layout.dialog_edit_song_tag;
    }

    protected void saveTags() {
        String songTitle = this.songTitle.getText().toString();
        String albumTitlestr = this.albumTitle.getText().toString();
        String artistStr = this.artist.getText().toString();
        String genreStr = this.genre.getText().toString();
        String yearStr = this.year.getText().toString();
        String trackStr = this.trackNumber.getText().toString();
        this.lyrics.getText().toString();

        readLyricsTag();

        // An empty or whitespace-only title, such as "   ", shows a toast and returns without
        // dismissing, so the user can correct it.
        if (TextUtils.isEmpty(songTitle) || songTitle.trim().length() == 0) {
            MediaActions.showToastRes(getActivity(), R.string.msg_song_title_empty, "detagsong");
            return;
        }

        // With no song there is nothing to write to, so the dialog just closes.
        if (song == null) {
            dismiss();
            return;
        }

        // Edited strings are compared untrimmed but saved trimmed, so "Abc " against a stored
        // "Abc" counts as a change and writes "Abc". If any of the four text getters returns null,
        // the check fails and the tags are written. Year and track compare in their String.valueOf
        // form, so "04" differs from a stored 4. Lyrics play no part in the check.
        if (song.getTitle() != null
                && song.getAlbumName() != null
                && song.getArtistName() != null
                && song.getGenreName() != null
                && song.getTitle().equals(songTitle)
                && song.getAlbumName().equals(albumTitlestr)
                && song.getArtistName().equals(artistStr)
                && String.valueOf(song.getYear()).equals(yearStr)
                && String.valueOf(song.getTrackNumber()).equals(trackStr)
                && song.getGenreName().equals(genreStr)) {
            dismiss();
            return;
        }

        // The map is keyed by FieldKey; its MEDIA entry carries song.getData() rather than an
        // edited value.
        Map<FieldKey, String> map = new EnumMap<>(FieldKey.class);
        map.put(FieldKey.TITLE, songTitle.trim());
        map.put(FieldKey.ALBUM, albumTitlestr.trim());
        map.put(FieldKey.ARTIST, artistStr.trim());
        map.put(FieldKey.GENRE, genreStr.trim());
        map.put(FieldKey.YEAR, yearStr.trim());
        map.put(FieldKey.TRACK, trackStr.trim());
        map.put(FieldKey.MEDIA, song.getData());
        // The dialog closes right after handing the map over; this method does not wait for any
        // result.
        MediaActions.saveTagsAsync(getActivity(), song, map);

        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerHelper != null)
            playerHelper.destroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerHelper != null)
            playerHelper.pause();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (playerHelper != null)
            playerHelper.resume();
        // Copies the window's current attributes so that only size and gravity change, making the
        // dialog wrap its content and sit centered on every resume.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getLayoutId, which reads the same "SONG" key back.
        if (song != null) {
            outState.putParcelable("SONG", song);
        }
    }

    @Override
    protected List<String> getFilePaths() {
        // Holds at most one path, the song's data field, and is empty when there is no song.
        List<String> songPaths = new ArrayList<>(1);
        if (song != null) {
            songPaths.add(song.data);
        }
        return songPaths;

    }

    @Override
    protected void setupDialogViews(Bundle savedInstanceState, View dialogView) {
        tv_edit_lyric.setVisibility(View.GONE);
        fillFields();
    }

    /**
     * setSelection throws when the index exceeds the text length; the exception is swallowed, and
     * the cursor stays where it was.
     */
    private void moveCursorToEnd(EditText editText, int length) {
        try {
            editText.setSelection(length);
        }catch (Exception ex){
        }

    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        saveTags();
    }
}
