package alphabet;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import com.utility.SharedPreference;

/**
 * Letters of the A-Z index beside the lists. The index shows the letters of the UI language; a
 * language with its own script also gets the entry "..AZ", which switches the index to Latin
 * letters, and in Latin mode the entry TOGGLE_LABEL switches back. "ᐃ" and "ᐁ" jump to the top and
 * the bottom of the list (MediaActions.findIndexByPrefix).
 */
public class ContextHelper {
    private static final String KEY_LATIN = "com.media.music.mp3.musicplayer.proALPHABET_AZ";
    private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String[] ALPHABET_ASC;
    public static String[] ALPHABET_DESC;
    /**
     * The entry that switches from Latin back to the language's letters; null when the language
     * uses Latin letters.
     */
    public static String TOGGLE_LABEL;
    private static boolean enabled;

    /**
     * Returns null for languages written in Latin letters, which get the Latin index only.
     */
    private static String lettersOf(String language) {
        switch (language) {
            case "ru":
                return "АБВГДЕЖЗИКЛМНОПРСТУФХЦЧШЩЭЮЯ";
            case "ko":
                return "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";
            case "ar":
                return "ابتثجحخدذرزسشصضطظعغفقكلمنهوي";
            case "th":
                return "กขคงจฉชซญดตถทธนบปผฝพฟภมยรลวศสหอฮ";
            case "ja":
                return "あかさたなはまやらわ";
            case "hi":
                return "अआइईउऊएऐओऔकखगघचछजझटठडढतथदधनपफबभमयरलवशषसह";
            default:
                return null;
        }
    }

    /**
     * Builds the letter arrays for the context's language and the saved Latin/native choice.
     */
    public static void init(Context context) {
        // The arrays stay null until init runs, so it must run before any list reads them.
        String language = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getLanguage();
        // Chinese titles have no first letter to index by.
        enabled = !"zh".equals(language);
        String own = lettersOf(language);
        // A language without its own letters is always Latin; otherwise the saved choice decides.
        boolean latin = own == null || SharedPreference.getBoolean(context, KEY_LATIN, false);
        String letters = latin ? LATIN : own;
        // Made of the first and last native letter, e.g. "..あわ" for "ja".
        TOGGLE_LABEL = own == null ? null : ".." + own.charAt(0) + own.charAt(own.length() - 1);
        String toggle = own == null ? null : (latin ? TOGGLE_LABEL : "..AZ");

        // Letters plus the top and bottom arrows, plus one toggle entry when there is one.
        // English: 26 + 2 = 28; "ja" in native mode: 10 + 3 = 13.
        int count = letters.length() + (toggle == null ? 2 : 3);
        ALPHABET_ASC = new String[count];
        ALPHABET_DESC = new String[count];
        ALPHABET_ASC[0] = ALPHABET_DESC[0] = "ᐃ";
        for (int i = 0; i < letters.length(); i++) {
            ALPHABET_ASC[i + 1] = String.valueOf(letters.charAt(i));
            // Only the letters are reversed in DESC; the arrows keep their places, so "ᐃ" stays
            // first.
            ALPHABET_DESC[letters.length() - i] = String.valueOf(letters.charAt(i));
        }
        ALPHABET_ASC[letters.length() + 1] = ALPHABET_DESC[letters.length() + 1] = "ᐁ";
        if (toggle != null) {
            // The toggle is always the last entry, after "ᐁ".
            ALPHABET_ASC[count - 1] = ALPHABET_DESC[count - 1] = toggle;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * true shows the Latin letters, false the UI language's own.
     */
    public static void setAlphabetAscending(Context context, boolean latin) {
        // Only saves the choice; the arrays change on the next init.
        SharedPreference.setBoolean(context, KEY_LATIN, latin);
    }
}
