/*
 * A value pinned to a point in an animation's progress, with an optional interpolator that shapes
 * progress toward it. Only float keyframes exist here, and they are created through the ofFloat
 * factories.
 */
package animation;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable {
    //the time at which the property value is set
    float fraction;
    //the type of value set by the property.
    Class valueType;
    /**
     * FloatKeyframeSet uses this interpolator for the interval that ends at this keyframe.
     */
    private Interpolator interpolator = null;
    /**
     * Only the constructor that takes a value sets this to true.
     */
    boolean valueSet = false;

    public static Keyframe ofFloat(float fraction) {
        return new FloatKeyframe(fraction);
    }

    public static Keyframe ofFloat(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    static class FloatKeyframe extends Keyframe {
        float value;

        FloatKeyframe(float fraction, float value) {
            this.fraction = fraction;
            this.value = value;
            valueType = float.class;
            valueSet = true;
        }

        @Override
        public FloatKeyframe clone() {
            // The clone copies the fraction, value and interpolator. Because it is built through
            // the value constructor, the clone always reports valueSet as true.
            FloatKeyframe kfClone = new FloatKeyframe(getFraction(), value);
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }

        FloatKeyframe(float fraction) {
            this.fraction = fraction;
            valueType = float.class;
        }

        @Override
        public Object getValue() {
            return value;
        }

        public float getFloatValue() {
            return value;
        }

    }

    @Override
    public abstract Keyframe clone();

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public abstract Object getValue();

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
