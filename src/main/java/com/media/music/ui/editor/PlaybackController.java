package com.media.music.ui.editor;

/**
 * State of the editor's preview: which part of a two-part preview is playing and where the second
 * part starts on the preview timeline (ms).
 */
public class PlaybackController {
    private boolean playWhole;
    private boolean secondPart;
    private boolean previewPlaying;
    private int startPosition;

    public boolean isPlayWhole() {
        return playWhole;
    }

    public void setPlayWhole(boolean playWhole) {
        this.playWhole = playWhole;
    }

    public boolean isSecondPart() {
        return secondPart;
    }

    public void setSecondPart(boolean secondPart) {
        this.secondPart = secondPart;
    }

    public boolean isPreviewPlaying() {
        return previewPlaying;
    }

    public void setPreviewPlaying(boolean previewPlaying) {
        this.previewPlaying = previewPlaying;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * For a position on the preview timeline: 1 when it lies in the part now playing, 0 when it
     * lies in the first part while the second plays, 2 when it lies in the second part while the
     * first plays.
     */
    public int getSegment(int position) {
        // A position equal to startPosition counts as the second part. Example: startPosition 5000
        // while the first part plays: 6000 gives 2, 3000 gives 1.
        boolean inSecondPart = position >= startPosition;
        if (inSecondPart == secondPart) return 1;
        return inSecondPart ? 2 : 0;
    }
}
