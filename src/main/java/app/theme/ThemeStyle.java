/*
 * Pairs a persisted style id with the style resource it selects.
 */
package app.theme;

public class ThemeStyle {
    public int styleId;
    public int styleResId;

    public ThemeStyle(int id, int resId) {
        this.styleId = id;
        this.styleResId = resId;
    }
}
