/*
 * Holds a widget's blur settings, an opacity and a rounded flag, keyed by id; two instances are
 * equal whenever their ids match, whatever their other values.
 */
package com.media.music.data.models;

public class WidgetBlur {
    public float opacity;
    public boolean isRound;
    public int id;

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WidgetBlur)) {
            return false;
        }
        return id == ((WidgetBlur) obj).id;
    }
}
