package animation;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values.
 */
public class IntEvaluator  implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // The cast truncates toward zero: fraction 0.5 from 0 to 3 gives 1.5, then 1.
        return (int)(startInt + fraction * (endValue - startInt));
    }
}
