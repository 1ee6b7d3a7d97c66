/*
 * Compile-only stand-in for an obfuscator's helper (oooooo.immmmm, used by com.talradex; not served).
 * The original holds the string decoders that the code looks up by reflection; this stand-in holds none.
 */
package oooooo;

public final class immmmm {

    private immmmm() {
    }
}
