/*
 * Draws a waveform one vertical line per pixel column and turns touches into listener callbacks.
 * setSoundFile scales the frame gains into mHeights, which onDraw reads; until then onDraw only
 * calls the listener's draw callback. The selection bounds, the offset and the playback position
 * are all pixel positions at the current zoom level, so zoomIn and zoomOut rescale them together.
 * The converters map between seconds, milliseconds, frames and pixels using the same zoom factor.
 * Flings reach the listener through the gesture detector, and other down, move and up events
 * arrive as touch start, move and end.
 */
package com.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the frame gains of a SoundFile, one line per pixel, with the selection between start and
 * end highlighted. Positions are pixels at the current zoom: at zoom level z a frame takes
 * ZOOM_FACTORS[z] pixels.
 */
public class WaveformView extends View {
    /**
     * Pixels per frame at each zoom level. The default level 3 maps one frame to one pixel, and
     * each step doubles the factor, which is why zoomIn and zoomOut multiply or divide every
     * position by 2.
     */
    private static final double[] ZOOM_FACTORS = {0.125, 0.25, 0.5, 1.0, 2.0, 4.0};

    /**
     * Touch callbacks receive raw x coordinates in view pixels, not zoomed positions;
     * waveformFling receives the horizontal velocity.
     */
    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();
    }

    private final Paint mGridPaint = new Paint();
    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private SoundFile mSoundFile;
    private float[] mHeights;
    private int mZoomLevel = 3;
    /**
     * Pixel position of the view's left edge: onDraw draws position mOffset + x at column x.
     */
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    /**
     * -1 means no playback marker. Zoom leaves negative values alone, and onDraw draws the marker
     * only when it lies inside the visible window.
     */
    private int mPlaybackPos = -1;
    private float mDensity = 1.0f;
    private WaveformListener mListener;
    private boolean mInitialized;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        mGridPaint.setColor(Color.GRAY);
        mSelectedPaint.setColor(Color.WHITE);
        mUnselectedPaint.setColor(Color.DKGRAY);
        mPlaybackPaint.setColor(Color.RED);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mListener != null) mListener.waveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Scales the gains to 0..1 between the quietest and the loudest frame.
     */
    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        int n = soundFile.getNumFrames();
        int min = Integer.MAX_VALUE, max = 0;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, gains[i]);
            max = Math.max(max, gains[i]);
        }
        // Assumes getFrameGains has at least getNumFrames entries; one height is kept per frame.
        mHeights = new float[n];
        for (int i = 0; i < n; i++) {
            // Heights are relative: with gains from 10 to 50, a gain of 30 becomes 0.5. When every
            // gain is equal the range is empty, so each height is 0 and is drawn at the 1-pixel
            // minimum.
            mHeights[i] = max > min ? (float) (gains[i] - min) / (max - min) : 0f;
        }
        mInitialized = true;
        invalidate();
    }

    public void setDensity(float density) {
        mDensity = density;
    }

    public boolean canZoomIn() {
        return mZoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return mZoomLevel > 0;
    }

    /**
     * Doubles every position, keeping the centre of the view on the same time.
     */
    public void zoomIn() {
        if (!canZoomIn()) return;
        mZoomLevel++;
        mSelectionStart *= 2;
        mSelectionEnd *= 2;
        // Doubling alone would keep the left edge fixed; adding half the width keeps the centre on
        // the same time. With width 400 and offset 100, the centre at 300 becomes 600, and the new
        // offset is 100*2+200 = 400.
        mOffset = mOffset * 2 + getMeasuredWidth() / 2;
        if (mPlaybackPos >= 0) mPlaybackPos *= 2;
        clampOffset();
        invalidate();
    }

    public void zoomOut() {
        if (!canZoomOut()) return;
        mZoomLevel--;
        mSelectionStart /= 2;
        mSelectionEnd /= 2;
        // Reverses zoomIn: offset 400 with width 400 gives (400-200)/2 = 100, which puts the
        // centre back at 300. Integer division drops odd positions by one pixel.
        mOffset = (mOffset - getMeasuredWidth() / 2) / 2;
        if (mPlaybackPos >= 0) mPlaybackPos /= 2;
        clampOffset();
        invalidate();
    }

    private void clampOffset() {
        // Scrolling is allowed until the last frame reaches the middle of the view. The lower
        // bound is checked second, so a waveform shorter than half the width ends at offset 0.
        if (mOffset > maxPos() - getMeasuredWidth() / 2) mOffset = maxPos() - getMeasuredWidth() / 2;
        if (mOffset < 0) mOffset = 0;
    }

    private double framesPerSecond() {
        // Without a file this is 1, which keeps the conversions defined.
        return mSoundFile == null ? 1 : (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
    }

    public int maxPos() {
        return mSoundFile == null ? 0 : (int) (mSoundFile.getNumFrames() * ZOOM_FACTORS[mZoomLevel]);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // The + 0.5 rounds to the nearest pixel for non-negative input. At 44100 Hz with 1152
        // samples per frame (38.28 frames/s) and zoom 1.0, 2 seconds gives (int)(76.56+0.5) = 77
        // pixels.
        return (int) (seconds * framesPerSecond() * ZOOM_FACTORS[mZoomLevel] + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond() * ZOOM_FACTORS[mZoomLevel]);
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * framesPerSecond() * ZOOM_FACTORS[mZoomLevel] / 1000.0 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    /**
     * Takes pixel positions at the current zoom level; it neither clamps nor calls invalidate.
     */
    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public int getStart() {
        return mSelectionStart;
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * Does not redraw. Pass -1 to hide the marker.
     */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector handles a fling it returns true and the switch is skipped, so for that
        // up event the listener gets waveformFling instead of waveformTouchEnd.
        if (mGestureDetector.onTouchEvent(event)) return true;
        if (mListener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeights != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int center = height / 2;
            // Leaves a 2dp margin at the top and bottom.
            float half = center - 2 * mDensity;
            double zoom = ZOOM_FACTORS[mZoomLevel];
            canvas.drawLine(0, center, width, center, mGridPaint);
            for (int x = 0; x < width; x++) {
                int pos = mOffset + x;
                // Maps the pixel back to a frame. At zoom 0.25 each pixel skips ahead four frames
                // (pixel 10 shows frame 40); at zoom 2.0, pixels 20 and 21 both show frame 10.
                int frame = (int) (pos / zoom);
                // Stops at the end of the audio and leaves the rest of the view blank.
                if (frame >= mHeights.length) break;
                // The selection is half-open: start is included, end is not.
                Paint paint = pos >= mSelectionStart && pos < mSelectionEnd ? mSelectedPaint : mUnselectedPaint;
                // At least 1 pixel, so silent frames stay visible.
                float h = Math.max(1f, mHeights[frame] * half);
                canvas.drawLine(x, center - h, x, center + h, paint);
            }
            if (mPlaybackPos >= mOffset && mPlaybackPos < mOffset + width) {
                canvas.drawLine(mPlaybackPos - mOffset, 0, mPlaybackPos - mOffset, height, mPlaybackPaint);
            }
        }
        // Called on every draw, even before a sound file is set.
        if (mListener != null) mListener.waveformDraw();
    }
}
