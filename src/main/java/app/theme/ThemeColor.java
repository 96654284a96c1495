/*
 * Serializable named set of three color resource ids (not ARGB values), compared by name only; the
 * constructor's fourth argument becomes accentColor.
 */
package app.theme;

import java.io.Serializable;

public class ThemeColor implements Serializable {

    public String name;
    public int leftColor;
    public int rightColor;
    public int accentColor;

    public ThemeColor(String name, int leftColor, int rightColor, int transitionColor) {
        this.name = name;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.accentColor = transitionColor;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ThemeColor && name.equals(((ThemeColor) obj).name);
    }
}
