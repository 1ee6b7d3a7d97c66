/*
 * Builds Strings from Unicode code points or chars for emoji display.
 */
package com.android.emojikeyboardlibrary.util;

import android.util.Log;

public class Utils {
    public static String fromUnicode(int unicode) {
        if (unicode == 0x1f971) {
            Log.d("", unicode + " " + newString(unicode));
        }
        return newString(unicode);
    }

    public static String fromUnicodeSet(int[] unicodeSet) {
        return new String(unicodeSet, 0, unicodeSet.length);
    }

    public static String fromChar(char c) {
        return Character.toString(c);
    }

    public static final String newString(int cp) {
        // A code point up to 0xFFFF fits in one char; larger ones need a surrogate pair from
        // Character.toChars.
        if (Character.charCount(cp) == 1) {
            return String.valueOf((char) cp);
        } else {
            return new String(Character.toChars(cp));
        }
    }
}
