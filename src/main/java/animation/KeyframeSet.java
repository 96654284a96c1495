/*
 * Holds an ordered list of keyframes plus the interpolator and evaluator used to blend them.
 * ofFloat turns plain values into evenly spaced float keyframes and returns the float subclass,
 * which does the actual value computation. This class keeps the shared state and the text form.
 */
package animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    int valueCount;

    Keyframe firstKeyframe;
    Keyframe lastKeyframe;
    Interpolator interpolator;
    TypeEvaluator evaluator;
    ArrayList<Keyframe> keyframes;

    /**
     * The array must hold at least one keyframe, because the first and last are read at once. An
     * empty array throws IndexOutOfBoundsException.
     */
    public KeyframeSet(Keyframe... keyframes) {
        valueCount = keyframes.length;
        this.keyframes = new ArrayList<>();
        this.keyframes.addAll(Arrays.asList(keyframes));
        firstKeyframe = this.keyframes.get(0);
        lastKeyframe = this.keyframes.get(valueCount - 1);
        // The set-wide interpolator is whatever the last keyframe held at construction. Later
        // changes to that keyframe's interpolator are not picked up.
        interpolator = lastKeyframe.getInterpolator();
    }

    public static KeyframeSet ofFloat(float... values) {
        int numKeyframes = values.length;
        Keyframe.FloatKeyframe keyframes[] =
                new Keyframe.FloatKeyframe[Math.max(numKeyframes,2)];
        // A single value becomes the end keyframe at fraction 1. The start keyframe at 0 is left
        // unset and so holds 0f. An empty values array throws on values[0].
        if (numKeyframes == 1) {
            keyframes[0] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(0f);
            keyframes[1] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(1f, values[0]);
        } else {
            keyframes[0] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(0f, values[0]);
            // Several values are spaced evenly by i / (n - 1). For three values the fractions are
            // 0, 0.5 and 1.
            for (int i = 1; i < numKeyframes; ++i) {
                keyframes[i] =
                        (Keyframe.FloatKeyframe) Keyframe.ofFloat(i / ((float) numKeyframes - 1), values[i]);
            }
        }
        return new FloatKeyframeSet(keyframes);
    }

    @Override
    public String toString() {
        String returnVal = " ";
        for (int i = 0; i < valueCount; ++i) {
            returnVal += keyframes.get(i).getValue() + "  ";
        }
        return returnVal;
    }

    //return deep copy of this object
    public KeyframeSet copy() {
        // Overridden by subclasses
        throw null;
    }

    public Object getValue(float fraction) {
        // Overridden by subclasses
        throw null;
    }

    public void setEvaluator(TypeEvaluator evaluator) {
        this.evaluator = evaluator;
    }
}
