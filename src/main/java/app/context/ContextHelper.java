package app.context;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.media.music.BaseApplication;
import com.utility.SharedPreference;

import java.util.Locale;

/**
 * The app's language: "auto" follows the device, any other key (e.g. "ru", "zh-CN") is applied to
 * the contexts passed through wrap.
 */
public class ContextHelper {
    private static final String KEY_LANGUAGE = "com.media.music.mp3.musicplayer.proLANGUAGE";

    /**
     * Language code in use, e.g. "ko"; set by applyLanguage.
     */
    public static String languageCode = Locale.getDefault().getLanguage();

    public static String getLanguage(Context context) {
        return SharedPreference.getString(context, KEY_LANGUAGE, "auto");
    }

    public static void setLanguage(Context context, String key) {
        SharedPreference.setString(context, KEY_LANGUAGE, key);
    }

    private static Locale getLocale(Context context) {
        String key = getLanguage(context);
        if ("auto".equals(key)) {
            // Uses the system resources rather than the context's, whose configuration wrap may
            // have changed.
            return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        }
        // "zh-CN" becomes language "zh" with country "CN"; parts after the second are ignored.
        String[] splits = key.split("-");
        return splits.length > 1 ? new Locale(splits[0], splits[1]) : new Locale(key);
    }

    /**
     * Makes the saved language the default locale of the process.
     */
    public static void applyLanguage() {
        // Needs BaseApplication.instance to be set already.
        Locale locale = getLocale(BaseApplication.instance);
        Locale.setDefault(locale);
        languageCode = locale.getLanguage();
    }

    /**
     * A context whose resources use the saved language.
     */
    public static Context wrap(Context context) {
        // Copies the configuration so the passed context's own one stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        return context.createConfigurationContext(configuration);
    }

    public static Context getContext(Context context) {
        return wrap(context);
    }

    public static Context getLocalizedContext(Context context) {
        return wrap(context);
    }
}
