/*
 * Keeps an integer progress from 0 to MAX_PROGRESS and reports changes the user makes. onDraw
 * paints an arc from START_ANGLE whose sweep grows with progress, then a filled inner circle and a
 * pointer at the arc's end. onTouchEvent turns the touch angle around the centre into progress.
 * setProgress clamps and redraws but never notifies the listener; only touches that change the
 * value call it.
 */
package com.media.music.ui.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob turned by dragging around its centre: progress 0 to MAX_PROGRESS over 270 degrees,
 * from lower left (0) clockwise to lower right (MAX_PROGRESS).
 */
public class AnalogController extends View {
    public static final int MAX_PROGRESS = 100;
    /**
     * Canvas angles run clockwise from the positive x axis, so 135 degrees is lower left and
     * 135+270 = 405 is lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private OnProgressChangedListener listener;

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#2B445D"));
        arcPaint.setColor(Color.parseColor("#e6ad0e"));
        arcPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(Color.WHITE);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Every size scales from the smaller half-dimension, so the knob fits non-square views.
        float radius = Math.min(cx, cy) * 0.8f;
        arcPaint.setStrokeWidth(radius * 0.1f);
        pointerPaint.setStrokeWidth(radius * 0.08f);
        // Progress 50 gives a 135-degree sweep, which puts the pointer at 270 degrees, straight
        // up.
        float sweep = SWEEP_ANGLE * progress / MAX_PROGRESS;
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, START_ANGLE, sweep, false, arcPaint);
        canvas.drawCircle(cx, cy, radius * 0.8f, circlePaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius * 0.7f,
                cy + (float) Math.sin(angle) * radius * 0.7f, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled knob ignores touches and returns false.
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // atan2 on view coordinates, where y grows downward, matches the clockwise canvas
            // angles used in onDraw.
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            // Adding 720 keeps the operand positive. A touch straight up is -90 degrees, giving
            // (-90-135+720)%360 = 135, which is progress 50.
            double fromStart = (angle - START_ANGLE + 720) % 360;
            // The gap spans 270 to 360 degrees past the start, and its midpoint at 315 decides
            // which end is nearer.
            if (fromStart > SWEEP_ANGLE) {
                // In the gap at the bottom: snap to the nearer end.
                fromStart = fromStart > (SWEEP_ANGLE + 360) / 2 ? 0 : SWEEP_ANGLE;
            }
            int newProgress = (int) Math.round(fromStart / SWEEP_ANGLE * MAX_PROGRESS);
            if (newProgress != progress) {
                setProgress(newProgress);
                if (listener != null) listener.onProgressChanged(progress);
            }
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
