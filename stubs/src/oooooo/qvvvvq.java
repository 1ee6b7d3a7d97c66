/*
 * Compile-only stand-in for an obfuscator's helper (oooooo.qvvvvq, used by com.talradex; not served).
 * The original gives a string hidden in the code; this stand-in gives none: its method throws.
 */
package oooooo;

public final class qvvvvq {

    private qvvvvq() {
    }

    public static String b0421С04210421СС() {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
