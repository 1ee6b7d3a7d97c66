/*
 * Holds the shared Base64 flag, NO_WRAP, so encoded output has no line breaks.
 */
package com.valsaro.popsigning;

import android.util.Base64;

public class Constants {
    public static final int BASE64_DAT_FLAGS = Base64.NO_WRAP;
}
