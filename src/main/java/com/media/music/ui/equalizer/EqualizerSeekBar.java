/*
 * Draws a vertical slider with a thumb bitmap, a full-length track, and an active track running
 * from the thumb down to the bottom, where the bottom is minProgress and the top is maxProgress.
 * Two pieces of state work together. thumbY is the thumb's center in pixels and is what gets drawn
 * and what getProgress reads. targetProgress is the last committed value, which animations start
 * from and onMeasure repositions to. A drag that starts on the thumb moves it by the finger's
 * delta. A short tap on the track jumps it to the tap point. Both report each new value through
 * ProgressListener, while animateToProgress moves the thumb without notifying.
 */
package com.media.music.ui.equalizer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.media.music.mp3.musicplayer.pro.R;

public class EqualizerSeekBar extends View
{
    /**
     * The constructor reads these by index, so the order is fixed: 0 is the active color, 1 the
     * thumb picture and 2 the inactive color.
     */
    public static final int[] ATTRS = new int[] { R.attr.selectColor, R.attr.slidePic, R.attr.unSelectColor };

    private ProgressListener listener;

    private Bitmap thumbBitmap;

    private float thumbY;

    /**
     * The 0..100 range holds only until setRange replaces it.
     */
    private int minProgress = 0;

    private int maxProgress = 100;

    private float inactiveTrackWidth;

    private float activeTrackWidth;

    private int inactiveColor;

    private int activeColor;

    private Paint inactivePaint;

    private Paint activePaint;

    private boolean pressed;

    public EqualizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,ATTRS);
        inactiveColor=typedArray.getColor(2, Color.parseColor("#2B445D"));
        activeColor=typedArray.getColor(0, Color.parseColor("#e6ad0e"));
        Drawable drawable=typedArray.getDrawable(1);
        // Only a BitmapDrawable is used as the thumb; any other drawable type, or none, falls
        // through to the default resource below.
        if(drawable instanceof BitmapDrawable){
            BitmapDrawable bd=(BitmapDrawable)drawable;
            thumbBitmap=bd.getBitmap();
        }
        if(thumbBitmap==null){
            Bitmap bitmap;
            bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_slider_equalizer);
            // The size is 40 by 40 raw pixels, not dp, so the default thumb looks smaller on
            // denser screens.
            bitmap=scaleBitmap(bitmap,40,40);
            thumbBitmap=bitmap;
        }
        typedArray.recycle();
        inactiveTrackWidth=(float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        activeTrackWidth=(float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5.0f,getResources().getDisplayMetrics());
        inactivePaint=new Paint();
        activePaint=new Paint();

        inactivePaint.setColor(inactiveColor);
        inactivePaint.setAntiAlias(true);
        activePaint.setColor(activeColor);
        activePaint.setAntiAlias(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // This is in milliseconds and is compared against System.currentTimeMillis deltas: a track
        // tap counts only if released within one second.
        tapTimeout=1000;
    }
    /**
     * The last value set by setRange, animateToProgress or touch, not necessarily where the thumb
     * is drawn mid-animation.
     */
    private int targetProgress;
    // Maps a progress value to the thumb's vertical center, keeping half a thumb of margin at both ends.
    private float progressToY(int heightSize, int progress) {
        // Example: with a height of 500, a thumb height of 40 and a range of -1500..1500, progress
        // 0 gives 0.5*460+20 = 250, 1500 gives 20 (top) and -1500 gives 480 (bottom).
        return (1f-(float)(progress-minProgress)/(maxProgress-minProgress))*(heightSize-thumbBitmap.getHeight())+thumbBitmap.getHeight()/2f;
    }
    /**
     * Moves only the drawn thumb; targetProgress and the listener are untouched, which is what the
     * animator relies on.
     */
    private void setProgress(int progress) {
        thumbY=progressToY(getHeight(),progress);
        invalidate();
    }
    public Bitmap scaleBitmap(Bitmap source,int w,int h){
        int oldWidth=source.getWidth();
        int oldHeight=source.getHeight();
        Matrix m = new Matrix();
        m.postScale((float)w / oldWidth, (float)h / oldHeight);
        Bitmap dest= Bitmap.createBitmap(source, 0, 0, oldWidth, oldHeight, m, false);
        // The source bitmap is recycled, so callers must not use it after this returns.
        source.recycle();
        return dest;
    }

    /**
     * This neither redraws nor moves the thumb; the new targetProgress takes effect on the next
     * measure pass or progress update.
     */
    public void setRange(int min,int max) {
        this.minProgress = min;
        this.maxProgress =max;
        targetProgress=min;
    }

    public void animateToProgress(int progress,boolean animate) {
        // Out-of-range input is clamped first, so the stored target always lies within min..max.
        if(progress<minProgress)
            progress=minProgress;
        if(progress>maxProgress)
            progress=maxProgress;
        if(animate) {
            // The animation runs from the previous targetProgress, not from the current thumbY,
            // over 500 ms with acceleration, and each frame truncates the float to int.
            ValueAnimator va = ValueAnimator.ofFloat(targetProgress, progress);
            va.addUpdateListener(new SeekBarAnimatorListener(this,this));
            va.setInterpolator(new AccelerateInterpolator());
            va.setDuration(500);
            va.start();
        }else
            setProgress(progress);
        // Set immediately, before any animation frames, so a later call starts from this value.
        targetProgress = progress;
    }

    public int[] getCurrentCoordinate() {
        return new int[] { getWidth() / 2, (int) thumbY };
    }

    public int getProgress() {
        // This is the inverse of progressToY, and the int cast truncates toward zero. Example:
        // thumbY 250 with height 500 and thumb 40 gives percent 0.5, which is 0 for -1500..1500.
        float percent=1-((thumbY-thumbBitmap.getHeight()/2f)/(getHeight()-thumbBitmap.getHeight()));
        return (int) (percent*(maxProgress-minProgress) + minProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inactive track is centered horizontally and spans the thumb's reachable range, half
        // a thumb in from each end.
        RectF inactiveTrack=new RectF(
                (getWidth()-inactiveTrackWidth)/2,
                0+thumbBitmap.getHeight()/2f,
                (getWidth()-inactiveTrackWidth)/2+inactiveTrackWidth,
                getHeight()-thumbBitmap.getHeight()/2f);
        // The active part starts slightly above the thumb center (height/2.5) and ends at the
        // bottom, so it grows as the thumb rises.
        RectF activeTrack=new RectF((getWidth()-activeTrackWidth)/2,
                thumbY-thumbBitmap.getHeight()/2.5f,
                (getWidth()-activeTrackWidth)/2+activeTrackWidth,
                getHeight()-thumbBitmap.getHeight()/2f);
        canvas.drawRoundRect(inactiveTrack,inactiveTrackWidth/2,inactiveTrackWidth/2,inactivePaint);
        canvas.drawRoundRect(activeTrack,activeTrackWidth/2,activeTrackWidth/2,activePaint);
        // The thumb is drawn last so it covers both tracks, centered on thumbY.
        canvas.drawBitmap(
                thumbBitmap,
                getWidth() / 2f - thumbBitmap.getWidth() / 2f,
                thumbY - thumbBitmap.getHeight() / 2f,
                null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight=0;
        // Height is honored only for an EXACTLY spec; otherwise it is 0. Width is always twice the
        // thumb width, whatever the width spec says.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            maxHeight=MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(thumbBitmap.getWidth()*2,maxHeight);
        // Recomputed from targetProgress so the thumb keeps its value when the view's height
        // changes.
        thumbY=progressToY(getMeasuredHeight(),targetProgress);
    }

    private float lastTouchY;
    private final float touchSlop;
    private float downX;
    private long pressTime;
    private float tapTimeout;

    private boolean touchingThumb;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled())
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pressed means a drag started on the thumb. touchingThumb is set only for a hit
                // on the track away from the thumb, marking a possible tap. Any other down,
                // whether on the thumb or outside both areas, reports onTouchStart.
                pressed=isInThumb(event.getX(), event.getY());
                if(!pressed&&(touchingThumb=isInTrack(event.getX(),event.getY()))) {
                    lastTouchY = event.getY();
                    downX=event.getX();
                    pressTime=System.currentTimeMillis();
                }else{
                    lastTouchY = event.getY();
                    if(listener!=null)
                        listener.onTouchStart(EqualizerSeekBar.this);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(!pressed&&touchingThumb) {
                    touchingThumb=false;
                    // A tap must move less than touchSlop on both axes and end within tapTimeout;
                    // then the thumb jumps to the release y.
                    if(Math.abs(event.getX() - downX)<touchSlop&&Math.abs(event.getY()-lastTouchY)<touchSlop&&System.currentTimeMillis()-pressTime<tapTimeout) {
                        thumbY=event.getY();
                        // A y at or above the bottom limit is clamped to the top limit if needed;
                        // a y below the bottom limit snaps to the bottom, which is minProgress.
                        if (thumbY <= getMaxProgressPos()) {
                            if (thumbY < getMinProgressPos())
                                thumbY = getMinProgressPos();
                            targetProgress = getProgress();
                            if (targetProgress > maxProgress) {
                                targetProgress = maxProgress;
                                setProgress(maxProgress);
                            }
                            else invalidate();
                        } else {
                            thumbY = getMaxProgressPos();
                            targetProgress = getProgress();
                            if (targetProgress < minProgress) {
                                targetProgress = minProgress;
                                setProgress(minProgress);
                            }else invalidate();
                        }
                        if(listener!=null)
                            listener.onProgressChanged(EqualizerSeekBar.this, targetProgress);
                    }
                }
                // onTouchEnd fires on every up while enabled, even when no onTouchStart or tap
                // happened.
                if(listener!=null)
                    listener.onTouchEnd(EqualizerSeekBar.this);
                pressed=false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    // Relative movement, so the thumb keeps its offset from the finger. Example:
                    // lastTouchY 300 and event y 290 move the thumb up 10 px, raising progress.
                    thumbY+=(event.getY()-lastTouchY);
                    if(thumbY<=getMaxProgressPos()) {
                        if(thumbY<getMinProgressPos())
                            thumbY=getMinProgressPos();
                        targetProgress = getProgress();
                        if(targetProgress>maxProgress) {
                            targetProgress = maxProgress;
                            setProgress(maxProgress);
                        }
                        else invalidate();
                    } else {
                        thumbY=getMaxProgressPos();
                        targetProgress = getProgress();
                        if(targetProgress<minProgress) {
                            targetProgress = minProgress;
                            setProgress(minProgress);
                        }else invalidate();
                    }
                    if(listener!=null)
                        listener.onProgressChanged(EqualizerSeekBar.this, targetProgress);
                    lastTouchY=event.getY();
                }
                break;
        }
        // The event is always consumed while enabled, so later MOVE and UP events keep arriving
        // for this gesture.
        return true;
    }

    private boolean isInThumb(float x, float y) {
        // The vertical hit band is 1.5 thumb heights above and below thumbY, which is generous for
        // small thumbs.
        return new RectF(getLeft() -thumbBitmap.getWidth(), thumbY -thumbBitmap.getHeight()*1.5f,getWidth()+thumbBitmap.getWidth(), thumbY +thumbBitmap.getHeight()*1.5f).contains(x, y);
    }

    private boolean isInTrack(float x,float y){
        // This covers the full height plus one thumb height above the top.
        return new RectF(getLeft() -thumbBitmap.getWidth(), 0-thumbBitmap.getHeight(),getWidth()+thumbBitmap.getWidth(), getHeight()).contains(x, y);
    }

    /**
     * This is the largest y, the lowest point, where progress equals minProgress despite the name.
     */
    private float getMaxProgressPos() {
        return getHeight()-thumbBitmap.getHeight()/2f;
    }

    /**
     * This is the smallest y, the highest point, where progress equals maxProgress.
     */
    private float getMinProgressPos() {
        return thumbBitmap.getHeight()/2f;
    }

    public void setEqualizerSeekBarListener(ProgressListener listener) {
        this.listener=listener;
    }

    public class SeekBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener{

        final EqualizerSeekBar target,owner;

        SeekBarAnimatorListener(EqualizerSeekBar owner,EqualizerSeekBar target) {
            this.owner=owner;
            this.target=target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Moves the target's thumb without touching targetProgress or calling the listener.
            target.setProgress((int) ((float) animation.getAnimatedValue()));
        }
    }

    /**
     * onTouchStart fires on a down that is not a track tap candidate, onProgressChanged on each
     * drag move and each accepted tap, and onTouchEnd on every up.
     */
    public interface ProgressListener{
        void onProgressChanged(EqualizerSeekBar seekBar,int progress);
        void onTouchStart(EqualizerSeekBar seekBar);
        void onTouchEnd(EqualizerSeekBar seekBar);
    }
}
