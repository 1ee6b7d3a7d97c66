package com.valsaro.digits.messages.util.urlpreview;

/**
 * Whitespace trimming of the link preview; the work is the program's
 * com.norlerel.digits.messagingsdk.util.Utils.extendedTrim.
 */
public final class TextTrimmer {

    private TextTrimmer() {
    }

    /** Each whitespace run becomes one space, then the ends are trimmed. */
    public static String extendedTrim(String content) {
        return com.norlerel.digits.messagingsdk.util.Utils.INSTANCE.extendedTrim(content);
    }
}
