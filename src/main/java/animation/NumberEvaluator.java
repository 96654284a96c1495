package animation;

/**
 * This evaluator can be used to perform type interpolation between float
 * values.
 */
public class NumberEvaluator  implements TypeEvaluator<Number> {

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        // Inputs are read as floats, e.g. fraction 0.25 from 10 to 20 gives 12.5.
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
