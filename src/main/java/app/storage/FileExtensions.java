package app.storage;

/**
 * File name endings that pick the media store table a deleted file is removed from: A other
 * files, B images, C videos (audio files are recognised by FileOperations.isAudioFile).
 */
public class FileExtensions {
    /**
     * Entries start with the dot and are lower case, so compare them with a lower-cased name
     * ending.
     */
    public static final String[] extensionListA = {".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx",
            ".ppt", ".pptx", ".zip", ".rar", ".7z", ".apk", ".lrc", ".srt", ".xml", ".html", ".json"};
    public static final String[] extensionListB = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp",
            ".heic", ".heif"};
    public static final String[] extensionListC = {".mp4", ".mkv", ".avi", ".mov", ".wmv", ".flv",
            ".webm", ".m4v", ".mpg", ".mpeg", ".ts"};
}
