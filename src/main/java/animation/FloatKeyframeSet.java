/*
 * Computes the float value of a keyframe animation at a given elapsed fraction. calculateValue
 * finds the two keyframes around the fraction and may reshape the fraction with an interpolator.
 * It then turns the fraction into a position inside that interval and blends the two values,
 * either linearly or through the evaluator inherited from KeyframeSet. Sets of exactly two
 * keyframes take a shortcut that caches their values on the first call. copy and clone return an
 * independent set whose keyframes are cloned one by one.
 */
package animation;

import android.animation.TimeInterpolator;

import animation.Keyframe.FloatKeyframe;

import java.util.ArrayList;

class FloatKeyframeSet extends KeyframeSet {
    /**
     * True until the first two-keyframe calculation. The cached start, end and delta below are
     * valid only after it turns false.
     */
    private boolean firstRun = true;
    private float startValue;
    private float endValue;
    private float deltaValue;

    public FloatKeyframeSet(FloatKeyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public FloatKeyframeSet copy() {
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = keyframes.size();
        FloatKeyframe[] newKeyframes = new FloatKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; i++) {
            // Each keyframe is cloned so the copy can change interpolators without touching this
            // set. The new set also starts with its own empty two-keyframe cache.
            newKeyframes[i] = (FloatKeyframe) keyframes.get(i).clone();
        }
        return new FloatKeyframeSet(newKeyframes);
    }

    public float calculateValue(float fraction) {
        // Special-case optimization for the common case of only two keyframes
        if (valueCount == 2) {
            // The two values are read once and reused on every later call, so changes made
            // afterwards to these keyframes' values are not seen here.
            if (firstRun) {
                firstRun = false;
                startValue = ((FloatKeyframe) keyframes.get(0)).getFloatValue();
                endValue = ((FloatKeyframe) keyframes.get(1)).getFloatValue();
                deltaValue = endValue - startValue;
            }
            // This path applies the set-wide interpolator, taken from the last keyframe when the
            // set was built. The fraction is then used directly as the blend factor. For example,
            // start 2, end 10 and fraction 0.25 give 2 + 0.25 * 8 = 4.
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            if (evaluator == null) {
                return startValue + (fraction * deltaValue);
            } else {
                return ((Number) evaluator.evaluate(fraction, startValue, endValue)).floatValue();
            }
        }
        // At or before the start, the first interval is extrapolated. With keyframes at 0 and 0.5
        // holding 0 and 10, a fraction of -0.5 gives an intervalFraction of -1 and a value of -10.
        if (fraction <= 0f) {
            final FloatKeyframe prevKeyframe = (FloatKeyframe) keyframes.get(0);
            final FloatKeyframe nextKeyframe = (FloatKeyframe) keyframes.get(1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            // Unlike the two-keyframe path, the interpolator here comes from the keyframe that
            // ends the interval.
            final TimeInterpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            return evaluator == null ? prevValue + (intervalFraction * (nextValue - prevValue)) :
                    ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
        } else if (fraction >= 1f) {
            // At or past the end, the last interval is extrapolated in the same way as the first
            // one above.
            final FloatKeyframe prevKeyframe = (FloatKeyframe) keyframes.get(valueCount - 2);
            final FloatKeyframe nextKeyframe = (FloatKeyframe) keyframes.get(valueCount - 1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            final TimeInterpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            return evaluator == null ? prevValue + (intervalFraction * (nextValue - prevValue)) :
                    ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
        }
        FloatKeyframe prevKeyframe = (FloatKeyframe) keyframes.get(0);
        // Walks forward to the first keyframe whose fraction is above the input. For keyframes at
        // 0, 0.5 and 1 holding 0, 10 and 30, a fraction of 0.75 stops at the third keyframe,
        // giving an intervalFraction of 0.5 and a value of 20.
        for (int i = 1; i < valueCount; ++i) {
            FloatKeyframe nextKeyframe = (FloatKeyframe) keyframes.get(i);
            if (fraction < nextKeyframe.getFraction()) {
                final TimeInterpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                final float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                        (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                float prevValue = prevKeyframe.getFloatValue();
                float nextValue = nextKeyframe.getFloatValue();
                return evaluator == null ? prevValue + (intervalFraction * (nextValue - prevValue)) :
                        ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
            }
            // The interval slides forward by one keyframe. If no later keyframe's fraction is
            // above the input, which can happen when the last keyframe sits below 1, the loop ends
            // and the last keyframe's value is returned without blending.
            prevKeyframe = nextKeyframe;
        }
        // shouldn't get here
        return ((Number) keyframes.get(valueCount - 1).getValue()).floatValue();
    }

    @Override
    public Object getValue(float fraction) {
        // Boxes the float result for callers that work through the general KeyframeSet type.
        return calculateValue(fraction);
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
