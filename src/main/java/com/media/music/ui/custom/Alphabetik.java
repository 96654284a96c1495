/*
 * Draws the strings of alphabet in equal-height cells stacked down the padded height and maps a
 * touch's Y position back to one of those cells. onDraw and onTouchEvent share the same cell
 * arithmetic, so the letter drawn at a spot is the letter reported for it. touchedIndex carries
 * the current press between touch events and is cleared on release, so the listener hears each
 * letter once per press.
 */
package com.media.music.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of letters beside a list. Touching or dragging over a letter reports it once to
 * the listener.
 */
public class Alphabetik extends View {

    public interface OnLetterClickListener {
        void onLetterClick(View view, int index, String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] alphabet = new String[0];
    private OnLetterClickListener listener;
    /**
     * -1 means no letter is held, so the first cell of a new press always reports, even if it is
     * the letter pressed last time.
     */
    private int touchedIndex = -1;

    public Alphabetik(Context context) {
        this(context, null);
    }

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        paint.setColor(a.getColor(0, 0xffbdbdbd));
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 is scaled by scaledDensity, so the letter size follows the user's font scale setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAlphabet(String[] alphabet) {
        this.alphabet = alphabet;
        requestLayout();
        invalidate();
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default width is two text sizes plus horizontal padding: at scaledDensity 2 the text is
        // 22px, giving 44px plus padding. An exact width from the parent replaces it.
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (alphabet.length == 0) {
            return;
        }
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / alphabet.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < alphabet.length; i++) {
            // y is the text baseline; ascent is negative, so this centres each letter in its cell:
            // cell 40, ascent -16, descent 4 gives 26px below the cell's top.
            float y = getPaddingTop() + cell * i + (cell - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(alphabet[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                // With 260px of padded height and 26 letters, Y 135 past the top padding gives
                // 135*26/260 = 13.5, truncated to 13. Math.max keeps a zero height from dividing
                // by zero.
                int index = (int) ((event.getY() - getPaddingTop()) * alphabet.length / Math.max(height, 1));
                // Touches above or below the strip clamp to the first or last letter.
                index = Math.max(0, Math.min(alphabet.length - 1, index));
                // Only a change of cell reports, so a drag calls the listener once per letter
                // crossed.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onLetterClick(this, index, alphabet[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing here lets the next press on the same letter report it again.
                touchedIndex = -1;
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
