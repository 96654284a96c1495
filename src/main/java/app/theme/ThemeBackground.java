/*
 * Serializable background entry compared by id only; built-in entries hold a drawable resource,
 * while custom slots hold 0 with isCustom set.
 */
package app.theme;

import java.io.Serializable;

public class ThemeBackground implements Serializable {
    public int drawableResId;
    public boolean visible = true;

    public int id;
    public boolean isCustom = false;

    public ThemeBackground() {
    }

    public ThemeBackground(int id, boolean custom, int resId) {
        this.id = id;
        this.isCustom = custom;
        this.drawableResId = resId;
    }

    /**
     * Key derived from the id, e.g. id 51 gives "themecus51".
     */
    public String getCustomKey() {
        return "themecus" + id;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ThemeBackground && this.id == ((ThemeBackground) obj).id;
    }
}
