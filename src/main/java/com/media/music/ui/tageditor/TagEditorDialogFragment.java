/*
 * Base for tag-editing dialogs: subclasses supply a layout id, the audio file paths and the setup
 * of the inflated views, and this class wraps them in a MaterialDialog. onCreateDialog inflates
 * and binds the layout, stores the paths, and only then calls setupDialogViews, so subclasses can
 * use bound fields and readLyricsTag there. SaveCallback is the pair of notifications that tag
 * writers report through.
 */
package com.media.music.ui.tageditor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.utility.DebugLog;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import com.afollestad.materialdialogs.MaterialDialog;

public abstract class TagEditorDialogFragment extends DialogFragment {

    /**
     * Stays null when the layout id is 0; onDestroy unbinds only a real binder.
     */
    protected Unbinder unbinder;

    /**
     * Set in onCreateDialog; readLyricsTag uses its first entry.
     */
    private List<String> filePaths;

    private AudioFile readAudioFile(String filePath) {
        try {
            return AudioFileIO.read(new File(filePath));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + filePath);
            return new AudioFile();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView;
        final int layoutId = getLayoutId(savedInstanceState);
        // A zero id means no custom layout: nothing is inflated or bound, and setupDialogViews
        // gets a null view.
        if (layoutId != 0) {
            dialogView = LayoutInflater.from(getContext())
                    .inflate(layoutId, null);
            unbinder = ButterKnife.bind(this, dialogView);
        } else {
            dialogView = null;
        }

        filePaths = getFilePaths();
        // With no paths, null is returned before setupDialogViews runs.
        if (filePaths.isEmpty()) {
            return null;
        }

        setupDialogViews(savedInstanceState, dialogView);

        return new MaterialDialog.Builder(getActivity())
                        .customView(dialogView, false)
                .build();
    }

    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void setupDialogViews(Bundle savedInstanceState, View dialogView);

    protected abstract List<String> getFilePaths();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null && unbinder != Unbinder.EMPTY) unbinder.unbind();
        unbinder = null;
    }

    /**
     * Sizes the dialog to 80 percent of the activity window's width. For example, a 1080 px window
     * gives 8*1080/10 = 864 px, and integer division drops any fraction.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) return;
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the text fields stay
        // visible.
        Objects.requireNonNull(getDialog().getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Scale width of the dialog
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setLayout((8*getActivity().getWindow().getDecorView().getWidth() / 10), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reads the LYRICS tag of the first path only; any exception, including one from calling this
     * before onCreateDialog sets filePaths, gives null.
     */
    protected String readLyricsTag() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * In EditLyricsActivity both methods post the same success event, and onSave also writes the
     * lyrics file.
     */
    public interface SaveCallback {
        void onSave();
        void onComplete();
    }
}
