/*
 * Holds the app's catalogue of theme colors, background images and styles for dark and light
 * modes, and persists the user's choices through SharedPreference. A color choice is stored as a
 * name, with an older JSON-encoded key still read; background and style choices are stored as
 * integer ids. Reads map the stored value back to an entry in these lists. A stored custom
 * background takes priority over the color in getCurrentTheme. getThemeColor caches its result in
 * selectedTheme, which setThemeColor also updates; the other getters read preferences on every
 * call.
 */
package app.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.media.music.BaseApplication;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ThemeManager {
    /**
     * Created on the first getInstance call; the lists and the selectedTheme cache live only on
     * this object.
     */
    private static ThemeManager instance;
    /**
     * Dark color catalogue. Index 0 ("theme_0") is the fallback in getThemeColor and the mapping
     * for "theme_random", so reordering changes the default. Names must stay unique across both
     * color lists, because findThemeColor returns the first match and ThemeColor equality compares
     * names.
     */
    private List<ThemeColor> themeColors = new ArrayList<ThemeColor>() {
        {
            add(new ThemeColor("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right));
            add(new ThemeColor("theme_1", R.color.theme_1_left, R.color.theme_1_right, R.color.theme_1_right));
            add(new ThemeColor("theme_2", R.color.theme_2_left, R.color.theme_2_right, R.color.theme_2_right));
            add(new ThemeColor("theme_3", R.color.theme_3_left, R.color.theme_3_right, R.color.theme_3_right));
            add(new ThemeColor("theme_4", R.color.theme_4_left, R.color.theme_4_right, R.color.theme_4_right));
            add(new ThemeColor("theme_5", R.color.theme_5_left, R.color.theme_5_right, R.color.theme_5_right));
            add(new ThemeColor("theme_6", R.color.theme_6_left, R.color.theme_6_right, R.color.theme_6_right));
            add(new ThemeColor("theme_7", R.color.theme_7_left, R.color.theme_7_right, R.color.theme_7_right));
            add(new ThemeColor("theme_12", R.color.theme_12_left, R.color.theme_12_right, R.color.theme_12_right));
            add(new ThemeColor("theme_15", R.color.theme_15_left, R.color.theme_15_right, R.color.theme_15_right));
            add(new ThemeColor("theme_16", R.color.theme_16_left, R.color.theme_16_right, R.color.theme_16_right));
            add(new ThemeColor("theme_8", R.color.theme_8_left, R.color.theme_8_right, R.color.theme_8_right));
            add(new ThemeColor("theme_13", R.color.theme_13_left, R.color.theme_13_right, R.color.theme_13_right));
            add(new ThemeColor("theme_14", R.color.theme_14_left, R.color.theme_14_right, R.color.theme_14_right));
            add(new ThemeColor("theme_9", R.color.theme_9_left, R.color.theme_9_right, R.color.theme_9_right));
            add(new ThemeColor("theme_11", R.color.theme_11_left, R.color.theme_11_right, R.color.theme_11_right));


            // Single-color entries repeat one resource for left, right and accent; their names
            // contain "single", which isSingleColor checks.
            add(new ThemeColor("single_0", R.color.single_corlor_0, R.color.single_corlor_0, R.color.single_corlor_0));
            add(new ThemeColor("single_1", R.color.single_corlor_1, R.color.single_corlor_1, R.color.single_corlor_1));
            add(new ThemeColor("single_2", R.color.single_corlor_2, R.color.single_corlor_2, R.color.single_corlor_2));
            add(new ThemeColor("single_3", R.color.single_corlor_3, R.color.single_corlor_3, R.color.single_corlor_3));
            add(new ThemeColor("single_4", R.color.single_corlor_4, R.color.single_corlor_4, R.color.single_corlor_4));
            add(new ThemeColor("single_5", R.color.single_corlor_5, R.color.single_corlor_5, R.color.single_corlor_5));
            add(new ThemeColor("single_6", R.color.single_corlor_6, R.color.single_corlor_6, R.color.single_corlor_6));
            add(new ThemeColor("single_7", R.color.single_corlor_7, R.color.single_corlor_7, R.color.single_corlor_7));
            add(new ThemeColor("single_8", R.color.single_corlor_8, R.color.single_corlor_8, R.color.single_corlor_8));
            add(new ThemeColor("single_9", R.color.single_corlor_9, R.color.single_corlor_9, R.color.single_corlor_9));
            add(new ThemeColor("single_10", R.color.single_corlor_10, R.color.single_corlor_10, R.color.single_corlor_10));
        }
    };

    /**
     * Light color catalogue, searched by findThemeColor after the dark list but never by
     * resolveThemeColor, so getThemeColor finds these names only through its findThemeColor
     * fallback.
     */
    private List<ThemeColor> lightThemeColors = new ArrayList<ThemeColor>() {
        {
            add(new ThemeColor("theme_220", R.color.light_grey_fa, R.color.light_corlor_2, R.color.light_corlor_2));
            add(new ThemeColor("theme_221", R.color.light_corlor_purple50, R.color.light_corlor_2, R.color.light_corlor_2));

            add(new ThemeColor("single_250", R.color.light_corlor_2, R.color.light_corlor_2, R.color.light_corlor_2));
            add(new ThemeColor("single_251", R.color.light_grey_fa, R.color.light_grey_fa, R.color.light_grey_fa));
            add(new ThemeColor("single_252", R.color.light_corlor_purple50, R.color.light_corlor_purple50, R.color.light_corlor_purple50));

        }
    };

    /**
     * Background catalogue; ids 1 to 21 (skipping 9 and 10) are built-in drawables. Ids must be
     * unique across both background lists and non-zero, because the preference stores only the id
     * and 0 means no custom background.
     */
    private List<ThemeBackground> backgroundImages = new ArrayList<ThemeBackground>() {
        {
            add(new ThemeBackground(1, false, R.drawable.blur1));
            add(new ThemeBackground(2, false, R.drawable.bg10));
            add(new ThemeBackground(3, false, R.drawable.bg5));
            add(new ThemeBackground(4, false, R.drawable.blur4));
            add(new ThemeBackground(5, false, R.drawable.blur5));
            add(new ThemeBackground(6, false, R.drawable.blur6));
            add(new ThemeBackground(7, false, R.drawable.bg_new4));
            add(new ThemeBackground(8, false, R.drawable.blur3));
            add(new ThemeBackground(11, false, R.drawable.new_im_1));
            add(new ThemeBackground(12, false, R.drawable.new_im_2));
            add(new ThemeBackground(13, false, R.drawable.new_im_3));
            add(new ThemeBackground(14, false, R.drawable.new_im_4));
            add(new ThemeBackground(15, false, R.drawable.new_im_5));
            add(new ThemeBackground(16, false, R.drawable.new_im_6));
            add(new ThemeBackground(17, false, R.drawable.new_im_7));
            add(new ThemeBackground(18, false, R.drawable.new_im_8));
            add(new ThemeBackground(19, false, R.drawable.new_im_9));
            add(new ThemeBackground(20, false, R.drawable.new_im_10));
            add(new ThemeBackground(21, false, R.drawable.new_im_11));
            // Slots 51 to 62 carry no drawable (resId 0) and are flagged custom.
            add(new ThemeBackground(51, true, 0));
            add(new ThemeBackground(52, true, 0));
            add(new ThemeBackground(53, true, 0));
            add(new ThemeBackground(54, true, 0));
            add(new ThemeBackground(55, true, 0));
            add(new ThemeBackground(56, true, 0));
            add(new ThemeBackground(57, true, 0));
            add(new ThemeBackground(58, true, 0));
            add(new ThemeBackground(59, true, 0));
            add(new ThemeBackground(60, true, 0));
            add(new ThemeBackground(61, true, 0));
            add(new ThemeBackground(62, true, 0));
        }
    };

    /**
     * Light backgrounds: built-in ids 201 to 204 and custom slots 251 to 253, searched by
     * findCustomTheme after the dark list.
     */
    private List<ThemeBackground> lightBackgroundImages = new ArrayList<ThemeBackground>() {
        {
            add(new ThemeBackground(201, false, R.drawable.bg_light1));
            add(new ThemeBackground(202, false, R.drawable.bg_light2));
            add(new ThemeBackground(203, false, R.drawable.bg_light3));
            add(new ThemeBackground(204, false, R.drawable.bg_light4));
            add(new ThemeBackground(251, true, 0));
            add(new ThemeBackground(252, true, 0));
            add(new ThemeBackground(253, true, 0));
        }
    };

    /**
     * Dark styles with ids 2 to 13; getStyle's default reuses id 2 with the same resource.
     */
    private List<ThemeStyle> darkStyles = new ArrayList<ThemeStyle>() {
        {
            add(new ThemeStyle(2, R.style.AppTheme_NoBackground_Dark_Accent2));
            add(new ThemeStyle(3, R.style.AppTheme_NoBackground_Dark_Accent3));
            add(new ThemeStyle(4, R.style.AppTheme_NoBackground_Dark_Accent4));
            add(new ThemeStyle(5, R.style.AppTheme_NoBackground_Dark_Accent5));
            add(new ThemeStyle(6, R.style.AppTheme_NoBackground_Dark_Accent6));
            add(new ThemeStyle(7, R.style.AppTheme_NoBackground_Dark_Accent7));
            add(new ThemeStyle(8, R.style.AppTheme_NoBackground_Dark_Accent8));
            add(new ThemeStyle(9, R.style.AppTheme_NoBackground_Dark_Accent9));
            add(new ThemeStyle(10, R.style.AppTheme_NoBackground_Dark_Accent10));
            add(new ThemeStyle(11, R.style.AppTheme_NoBackground_Dark_Accent11));
            add(new ThemeStyle(12, R.style.AppTheme_NoBackground_Dark_Accent12));
            add(new ThemeStyle(13, R.style.AppTheme_NoBackground_Dark_Accent13));
        }
    };

    /**
     * Light styles with ids 112 to 115; getStyle searches them after darkStyles, so ids must not
     * repeat between the two lists.
     */
    private List<ThemeStyle> lightStyles = new ArrayList<ThemeStyle>() {
        {
            add(new ThemeStyle(112, R.style.AppTheme_NoBackground_Light_Accent2));
            add(new ThemeStyle(113, R.style.AppTheme_NoBackground_Light_Accent3));
            add(new ThemeStyle(114, R.style.AppTheme_NoBackground_Light_Accent4));
            add(new ThemeStyle(115, R.style.AppTheme_NoBackground_Light_Accent5));
        }
    };


    /**
     * Cache for getThemeColor, filled lazily and replaced by setThemeColor; it is never reset, so
     * once set it hides later preference writes made by other code.
     */
    private ThemeColor selectedTheme;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Linear search by exact name, dark list first, then light; returns null when the name is
     * absent, including "theme_random", which neither list holds.
     */
    private ThemeColor findThemeColor(String name) {
        for (ThemeColor theme : themeColors) {
            if (theme.name.equals(name)) {
                return theme;
            }
        }
        for (ThemeColor theme : lightThemeColors) {
            if (theme.name.equals(name)) {
                return theme;
            }
        }

        return null;
    }

    /**
     * Matches only the dark list and maps "theme_random" to its first entry; it returns null for
     * light or unknown names, and a null name throws NullPointerException at the first equals.
     */
    private ThemeColor resolveThemeColor(String name) {
        ThemeColor theme;
        if (name.equals("theme_random")) {
            theme = themeColors.get(0);
        } else {
            theme = null;
            // There is no break, so the last equal name would win; with unique names this is the
            // same as the first match.
            for (ThemeColor themeColor : themeColors) {
                if (themeColor.name.equals(name)) {
                    theme = themeColor;
                }
            }
        }

        return theme;
    }

    /**
     * Resolution order: the name under the new key, then the legacy JSON entry under the older
     * key, then the first dark entry. The result is cached, so preferences are read only while
     * selectedTheme is null.
     */
    public ThemeColor getThemeColor() {
        if (selectedTheme == null) {
            String savedTheme = SharedPreference.getString(BaseApplication.instance, "com.media.music.mp3.musicplayer.proNEW_THEME_NEWSELECTED", null);
            if (savedTheme != null) {
                // Falls back to the light themes, then to the first entry, when the saved name
                // isn't in themeColors.
                selectedTheme = resolveThemeColor(savedTheme);
                if (selectedTheme == null) {
                    selectedTheme = findThemeColor(savedTheme);
                }
                if (selectedTheme == null) {
                    selectedTheme = themeColors.get(0);
                }
            } else {
                // The legacy key holds a whole ThemeColor as JSON; only its name is used, and
                // nothing is copied to the new key.
                savedTheme = SharedPreference.getString(BaseApplication.instance, "com.media.music.mp3.musicplayer.proTHEME_NEWSELECTED", null);
                if (savedTheme != null) {
                    Gson gson = new GsonBuilder().create();
                    ThemeColor themeColor = gson.fromJson(savedTheme, ThemeColor.class);
                    try {
                        // JSON without a name gives a null name, so resolveThemeColor throws and
                        // the catch picks the first dark entry.
                        selectedTheme = resolveThemeColor(themeColor.name);
                    } catch (Exception ex) {
                        selectedTheme = themeColors.get(0);
                    }
                } else {
                    selectedTheme = themeColors.get(0);
                }
            }
        }

        return selectedTheme;
    }

    /**
     * 0 is the "none" value written by resetCustomTheme and also the read default; an id found in
     * neither background list also yields null.
     */
    public ThemeBackground getCustomTheme() {
        int customThemeId = SharedPreference.getInt(BaseApplication.instance, "com.media.music.mp3.musicplayer.proTHEME_CUSTOM_SELECTED", 0);
        if (customThemeId != 0) {
            return findCustomTheme(customThemeId);
        }

        return null;
    }

    /**
     * Returns the stored style from either list, or a fresh Dark_Accent2 style with id 2 when
     * nothing is stored or the id matches no entry.
     */
    public ThemeStyle getStyle() {
        ThemeStyle theme = new ThemeStyle(2, R.style.AppTheme_NoBackground_Dark_Accent2);
        int styleId = SharedPreference.getInt(BaseApplication.instance, "STYLE_SELECTED", 0);
        if (styleId != 0) {
            for (ThemeStyle style : darkStyles) {
                if (style.styleId == styleId) {
                    return style;
                }
            }
            for (ThemeStyle style : lightStyles) {
                if (style.styleId == styleId) {
                    return style;
                }
            }
        }

        return theme;
    }

    /**
     * Unlike getThemeColor, this rereads preferences on each call, ignores selectedTheme and
     * searches both color lists. Any miss yields defaultThemeColor(); for example, a stored
     * "theme_random" is matched by neither list and gives the default.
     */
    public ThemeColor getSavedThemeColor() {
        String savedTheme = SharedPreference.getString(BaseApplication.instance, "com.media.music.mp3.musicplayer.proNEW_THEME_NEWSELECTED", null);
        ThemeColor theme;
        if (savedTheme != null) {
            theme = findThemeColor(savedTheme);
        } else {
            savedTheme = SharedPreference.getString(BaseApplication.instance, "com.media.music.mp3.musicplayer.proTHEME_NEWSELECTED", null);
            if (savedTheme != null) {
                Gson gson = new GsonBuilder().create();
                ThemeColor themeColor = gson.fromJson(savedTheme, ThemeColor.class);
                theme = findThemeColor(themeColor.name);
            } else {
                theme = defaultThemeColor();
            }
        }
        return theme == null ? defaultThemeColor() : theme;
    }

    /**
     * Returns a ThemeBackground when a custom background is stored and found, otherwise a
     * ThemeColor, so callers must check the type.
     */
    public Object getCurrentTheme() {
        Object theme;
        try {
            theme = ThemeManager.getInstance().getCustomTheme();
            if (theme == null) {
                theme = ThemeManager.getInstance().getSavedThemeColor();
            }
        } catch (Exception ex) {
            theme = ThemeManager.defaultThemeColor();
        }
        return theme;
    }

    public ThemeBackground findCustomTheme(int customThemeId) {
        for (ThemeBackground background : backgroundImages) {
            if (background.id == customThemeId) {
                return background;
            }
        }
        for (ThemeBackground background : lightBackgroundImages) {
            if (background.id == customThemeId) {
                return background;
            }
        }
        return null;
    }

    /**
     * Only the id is stored; getStyle maps it back to an entry, so a style outside both lists
     * reads back as the default.
     */
    public void setStyle(ThemeStyle style) {
        int styleId = style.styleId;
        SharedPreference.setInt(BaseApplication.instance, "STYLE_SELECTED", styleId);
    }

    /**
     * Stores only the id; getCurrentTheme then prefers this background over the saved color until
     * resetCustomTheme runs.
     */
    public void setCustomTheme(ThemeBackground background) {
        int customThemeId = background.id;
        SharedPreference.setInt(BaseApplication.instance, "com.media.music.mp3.musicplayer.proTHEME_CUSTOM_SELECTED", customThemeId);
    }

    /**
     * For "theme_random" the cache gets the first dark entry while the preference keeps the
     * literal name. getThemeColor maps that name the same way on an uncached read, but
     * getSavedThemeColor turns it into defaultThemeColor().
     */
    public void setThemeColor(ThemeColor theme) {
        selectedTheme = theme.name.equals("theme_random") ? themeColors.get(0) : theme;
        SharedPreference.setString(BaseApplication.instance, "com.media.music.mp3.musicplayer.proNEW_THEME_NEWSELECTED", theme.name);
    }

    /**
     * ThemeColor fields are color resource ids; this turns one into a color int.
     */
    public static int resolveColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Writes the "none" value 0, so getCustomTheme returns null and getCurrentTheme falls back to
     * the saved color.
     */
    public void resetCustomTheme() {
        SharedPreference.setInt(BaseApplication.instance, "com.media.music.mp3.musicplayer.proTHEME_CUSTOM_SELECTED", 0);
    }

    /**
     * Builds a new instance on each call with the same name and resources as themeColors' first
     * entry, so it equals that entry but is not the same object.
     */
    public static ThemeColor defaultThemeColor() {
        return new ThemeColor("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right);
    }

    /**
     * Substring test on the name: "single_3" passes and "theme_220" does not; a null name gives
     * false.
     */
    public static boolean isSingleColor(ThemeColor theme) {
        return theme.name != null && theme.name.contains("single");
    }

    /**
     * Also a substring test: "theme_220" and "theme_random" pass, while "single_250" does not.
     */
    public static boolean isThemeColor(ThemeColor theme) {
        return theme.name != null && theme.name.contains("theme");
    }

    /**
     * These getters return the live lists, so any change a caller makes alters the catalogue that
     * every lookup searches.
     */
    public List<ThemeStyle> getDarkStyles() {
        return darkStyles;
    }
    public List<ThemeColor> getThemeColors() {
        return themeColors;
    }

    public List<ThemeBackground> getBackgroundImages() {
        return backgroundImages;
    }

    public List<ThemeStyle> getLightStyles() {
        return lightStyles;
    }

    public List<ThemeColor> getLightThemeColors() {
        return lightThemeColors;
    }

    public List<ThemeBackground> getLightBackgroundImages() {
        return lightBackgroundImages;
    }
}
