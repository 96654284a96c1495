// Stand-in for jaygoo's RangeSeekBar, as a one-thumb horizontal slider: a track from the minimum
// (left) to the maximum (right) with a thumb at the progress, which the user drags. The listener
// hears the start and end of each touch and every change of the value (isFromUser false for
// setProgress); the single thumb is both the left and the right value.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final int accentColor;
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb size and colour are fixed here, and the bar's own XML attributes, which the
        // real one reads, are ignored.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : Color.WHITE;
    }

    /** minInterval is the least distance between two thumbs; with one thumb it has no use. */
    public void setRange(float min, float max, float minInterval) {
        // No check that max exceeds min, where the real setRange throws; here onDraw then keeps
        // the thumb at the start.
        this.min = min;
        this.max = max;
        setValue(progress, false);
    }

    public void setProgress(float value) {
        setValue(value, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** True for VerticalRangeSeekBar: the track runs from the minimum at the bottom to the top. */
    boolean isVertical() {
        return false;
    }

    private void setValue(float value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, progress, progress, fromUser);
        }
    }

    /** Position along the track, 0 at the minimum end and 1 at the maximum end. */
    private float fractionAt(float x, float y) {
        float length = (isVertical() ? getHeight() : getWidth()) - 2 * thumbRadius;
        float along = isVertical() ? getHeight() - thumbRadius - y : x - thumbRadius;
        return length <= 0 ? 0 : Math.max(0, Math.min(1, along / length));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                setPressed(true);
                // fall through: the thumb jumps to the touched point
            case MotionEvent.ACTION_MOVE:
                setValue(min + fractionAt(event.getX(), event.getY()) * (max - min), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (2 * thumbRadius) + (isVertical()
                ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        int length = isVertical() ? getSuggestedMinimumHeight() : getSuggestedMinimumWidth();
        if (isVertical()) {
            setMeasuredDimension(resolveSize(thickness, widthMeasureSpec), getDefaultSize(length, heightMeasureSpec));
        } else {
            setMeasuredDimension(getDefaultSize(length, widthMeasureSpec), resolveSize(thickness, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        float startX;
        float startY;
        float endX;
        float endY;
        float thumbX;
        float thumbY;
        if (isVertical()) {
            startX = endX = thumbX = getWidth() / 2f;
            startY = getHeight() - thumbRadius;
            endY = thumbRadius;
            thumbY = startY - fraction * (startY - endY);
        } else {
            startY = endY = thumbY = getHeight() / 2f;
            startX = thumbRadius;
            endX = getWidth() - thumbRadius;
            thumbX = startX + fraction * (endX - startX);
        }
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.GRAY);
        canvas.drawLine(startX, startY, endX, endY, paint);
        paint.setColor(accentColor);
        canvas.drawLine(startX, startY, thumbX, thumbY, paint);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, paint);
    }
}
