/*
 * Checks under a Russian locale that ContextHelper builds Cyrillic index alphabets whose last
 * entry switches to Latin, and that the stored setting flips them between the two scripts.
 */
package alphabet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ContextHelperTest {

    @Test
    @Config(qualifiers = "ru")
    public void ownScriptIndexTogglesToLatinAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        ContextHelper.init(context);
        String[] asc = ContextHelper.ALPHABET_ASC;
        assertEquals("ᐃ", asc[0]);
        assertEquals("А", asc[1]);
        assertEquals("..AZ", asc[asc.length - 1]);
        assertEquals("Я", ContextHelper.ALPHABET_DESC[1]);

        // The "..AZ" entry switches to Latin; the toggle label then leads back.
        ContextHelper.setAlphabetAscending(context, true);
        // The alphabets are static fields, so init is called again after each change to the
        // setting, before the arrays are read.
        ContextHelper.init(context);
        asc = ContextHelper.ALPHABET_ASC;
        assertEquals("A", asc[1]);
        assertEquals("Z", ContextHelper.ALPHABET_DESC[1]);
        assertEquals(ContextHelper.TOGGLE_LABEL, asc[asc.length - 1]);

        // Turning the setting back off restores the Cyrillic letter at index 1.
        ContextHelper.setAlphabetAscending(context, false);
        ContextHelper.init(context);
        assertEquals("А", ContextHelper.ALPHABET_ASC[1]);
    }
}
