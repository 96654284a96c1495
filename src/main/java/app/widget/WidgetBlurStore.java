/*
 * Persists per-widget blur settings as one JSON array of WidgetBlur under a single preference key,
 * parsed and rewritten whole on each call. getBlur looks up a widget's entry, and saveBlur updates
 * a matching entry in place or appends a new one.
 */
package app.widget;

import android.content.Context;

import com.media.music.data.models.WidgetBlur;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class WidgetBlurStore {
    private static WidgetBlurStore mInstance;

    public static synchronized WidgetBlurStore getInstance() {
        if (mInstance == null) {
            mInstance = new WidgetBlurStore();
        }
        return mInstance;
    }

    public WidgetBlur getBlur(Context context, int widgetId) {
        Gson gson = new GsonBuilder().create();
        try {
            // With no stored value, Gson returns null and Arrays.asList throws; the catch then
            // leads to the default entry below.
            List<WidgetBlur> list = Arrays.asList(gson.fromJson(SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proNEW_WIDGET_SELECTED2", null), WidgetBlur[].class));
            for (WidgetBlur blur : list) {
                if (blur.id == widgetId) {
                    return blur;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This default is not written back; only saveBlur writes the preference.
        return new WidgetBlur(widgetId, 1f, false);
    }

    public void saveBlur(Context context, WidgetBlur blur) {
        Gson gson = new GsonBuilder().create();
        List<WidgetBlur> list = new ArrayList<>();
        boolean check = false;
        try {
            // If the value is missing or unparsable, the list stays empty and the new entry is
            // saved as the only one, replacing whatever was stored.
            list.addAll(Arrays.asList(gson.fromJson(SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proNEW_WIDGET_SELECTED2", null), WidgetBlur[].class)));
            for (WidgetBlur widgetBlur : list) {
                // Copies opacity and isRound into the first entry with a matching id rather than
                // replacing that object.
                if (widgetBlur.id == blur.id) {
                    check = true;
                    widgetBlur.opacity = blur.opacity;
                    widgetBlur.isRound = blur.isRound;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!check) {
            list.add(blur);
        }
        SharedPreference.setString(context, "com.media.music.mp3.musicplayer.proNEW_WIDGET_SELECTED2", gson.toJson(list));
    }
}
