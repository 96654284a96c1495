/*
 * Sets one map of tag fields on every audio file in a list using jaudiotagger, then reports
 * through the tag editor's SaveCallback. execute runs write on the RxJava io scheduler and
 * switches to the main thread for the callback. write reads, updates and commits each file in
 * turn, and turns any exception into false.
 */
package com.media.music.ui.tageditor;

import android.content.Context;

import com.media.music.data.models.ArtworkInfo;
import com.media.music.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Writes tag fields into the given audio files off the main thread, then reports on the main
 * thread: onSave when every file was written, onComplete when a write failed.
 */
public class LyricsTagWriter {
    private final Context context;
    private final TagEditorDialogFragment.SaveCallback callback;

    public LyricsTagWriter(Context context, TagEditorDialogFragment.SaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static class WriteParams {
        final Song song;
        final List<String> paths;
        final Map<FieldKey, String> fields;
        final ArtworkInfo artworkInfo;

        public WriteParams(Song song, List<String> paths, Map<FieldKey, String> fields, ArtworkInfo artworkInfo) {
            this.song = song;
            this.paths = paths;
            this.fields = fields;
            this.artworkInfo = artworkInfo;
        }
    }

    public void execute(WriteParams params) {
        // Since write catches Exception itself, failures normally arrive as false. Either path
        // ends in exactly one callback call.
        Observable.fromCallable(() -> write(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(written -> {
                    if (written) {
                        callback.onSave();
                    } else {
                        callback.onComplete();
                    }
                }, error -> callback.onComplete());
    }

    private static boolean write(WriteParams params) {
        // An empty or missing path list counts as a failure and reports onComplete.
        if (params.paths == null || params.paths.isEmpty()) return false;
        try {
            // A failure stops the loop. With paths [a, b] and b unreadable, a keeps its committed
            // tags and the result is false.
            for (String path : params.paths) {
                AudioFile audioFile = AudioFileIO.read(new File(path));
                Tag tag = audioFile.getTagOrCreateAndSetDefault();
                for (Map.Entry<FieldKey, String> entry : params.fields.entrySet()) {
                    tag.setField(entry.getKey(), entry.getValue());
                }
                // commit writes the tag back to the file; without it the fields change only in
                // memory.
                audioFile.commit();
            }
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }
}
