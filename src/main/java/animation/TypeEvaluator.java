package animation;

/**
 * Interpolates between a start value and an end value for a given fraction.
 */
public interface TypeEvaluator<T> {

    /**
     * @param fraction   A value between 0 and 1 indicating the elapsed
     *                   duration of an animation.
     * @param startValue The value that represents the start of the interpolation.
     * @param endValue   The value that represents the end of the interpolation.
     * @return The interpolated value between the start and end values, given the
     * <code>fraction</code> parameter.
     */
    T evaluate(float fraction, T startValue, T endValue);

}
