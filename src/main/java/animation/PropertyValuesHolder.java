/*
 * Ties a property name to a keyframe set and computes the animated value for a given fraction.
 * ofFloat creates the float subclass, whose constructor fills the set from plain values and keeps
 * a typed reference to it. This lets setAnimatedValue store an unboxed float. setupEvaluator
 * passes a default evaluator to the set when none was chosen, and clone deep-copies the set so two
 * holders never share keyframes or cached values.
 */
package animation;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PropertyValuesHolder implements Cloneable {
    String propertyName;
    Method setter = null;
    private Method getter = null;
    KeyframeSet keyframeSet = null;
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    final Object[] tempValueArray = new Object[1];

    Class valueType;
    private TypeEvaluator evaluator;
    private Object animatedValue;
    private static final TypeEvaluator intEvaluator = new IntEvaluator();
    private static final TypeEvaluator floatEvaluator = new NumberEvaluator();
    private static Class[] floatTypes = new Class[]{
            float.class, Float.class, double.class, int.class, Double.class, Integer.class
    };
    private static Class[] intTypes = new Class[]{
            int.class, Integer.class, float.class, double.class, Float.class, Double.class
    };
    private static Class[] doubleTypes = new Class[]{
            double.class, Double.class, float.class, int.class, Float.class, Integer.class
    };
    private static final HashMap<Class, HashMap<String, Method>> propertyGetters =
            new HashMap<>();
    private static final HashMap<Class, HashMap<String, Method>> propertySetters =
            new HashMap<>();

    @Override
    public PropertyValuesHolder clone() {
        try {
            PropertyValuesHolder newPVH = (PropertyValuesHolder) super.clone();
            newPVH.propertyName = propertyName;
            // The keyframe set must exist here. Copying it gives the clone its own keyframes and
            // its own two-keyframe cache.
            newPVH.keyframeSet = keyframeSet.copy();
            newPVH.evaluator = evaluator;
            return newPVH;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    // Picks a default evaluator for the value type and passes it to the keyframe set
    void setupEvaluator() {
        // An evaluator that is already set is kept. Otherwise Integer.class maps to IntEvaluator
        // and Float.class to NumberEvaluator. Any other type, primitive float included, leaves
        // none, and FloatKeyframeSet then blends linearly.
        if (evaluator == null) {
            evaluator = (valueType == Integer.class) ? intEvaluator :
                    (valueType == Float.class) ? floatEvaluator :
                            null;
        }
        if (evaluator != null) {
            keyframeSet.setEvaluator(evaluator);
        }
    }

    public void setFloatValues(float... values) {
        valueType = float.class;
        // This replaces any previous keyframe set, and the new set has no evaluator until
        // setupEvaluator runs again.
        keyframeSet = KeyframeSet.ofFloat(values);
    }

    private PropertyValuesHolder(String propertyName) {
        this.propertyName = propertyName;
    }

    public static PropertyValuesHolder ofFloat(String propertyName, float... values) {
        return new FloatPropertyValuesHolder(propertyName, values);
    }

    // property wrapper class for float fields
    static class FloatPropertyValuesHolder extends PropertyValuesHolder {
        /**
         * The same object as keyframeSet, held with its concrete type so calculateValue can be
         * called directly.
         */
        FloatKeyframeSet floatKeyframeSet;
        float animatedFloat;

        public FloatPropertyValuesHolder(String propertyName, float... values) {
            super(propertyName);
            // This calls the overriding setFloatValues below, which fills both keyframe-set
            // fields.
            setFloatValues(values);
        }

        @Override
        public void setFloatValues(float... values) {
            super.setFloatValues(values);
            floatKeyframeSet = (FloatKeyframeSet) keyframeSet;
        }

        @Override
        public FloatPropertyValuesHolder clone() {
            FloatPropertyValuesHolder newPVH = (FloatPropertyValuesHolder)super.clone();
            // super.clone copied this field by reference, so it is pointed at the clone's copied
            // set. Otherwise the clone would keep computing from the original's keyframes.
            newPVH.floatKeyframeSet = (FloatKeyframeSet) newPVH.keyframeSet;
            return newPVH;
        }

        @Override
        void setAnimatedValue(float fraction) {
            // Stores a primitive float, so the base class's animatedValue is left untouched.
            animatedFloat = floatKeyframeSet.calculateValue(fraction);
        }
    }

    // Stores the animated value for the given fraction
    void setAnimatedValue(float fraction) {
        // Stores the boxed result from the set. The float subclass overrides this method.
        animatedValue = keyframeSet.getValue(fraction);
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String toString() {
        return propertyName + ": " + keyframeSet.toString();
    }
}
