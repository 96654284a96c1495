package com.media.music.ui.editor;

/**
 * Checks done before opening the ringtone editor.
 */
public class EditorUtils {

    /**
     * True when SoundFile can read the file's format, judged by its extension.
     */
    public static boolean isEditableFile(String path) {
        // A null path counts as not editable.
        return path != null && SoundFile.isFilenameSupported(path);
    }
}
