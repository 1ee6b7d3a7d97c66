/*
 * Compile-only stand-in for an obfuscator's helper (nnnnnn.knnnnn, used by com.talradex; not served).
 * The original decodes strings hidden in the code; this stand-in decodes nothing: every method throws.
 */
package nnnnnn;

public final class knnnnn {

    private knnnnn() {
    }

    public static String bи04380438и043804380438(String s, char a, char b) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }

    public static String bиии0438043804380438(String s, char a, char b, char c) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
