/*
 * Static front for the regex helpers used by link previews: each call passes its arguments
 * unchanged to the shared INSTANCE and returns that result as it is.
 */
package com.valsaro.digits.messages.util.urlpreview;

import java.util.List;

/**
 * preg_match style helpers of the link preview; the work is the program's
 * com.norlerel.digits.messagingsdk.attachment.urlPreview.Regex.
 */
public final class Regex {

    /**
     * No instances; only the static calls are used.
     */
    private Regex() {
    }

    /**
     * patternNum picks which capture group of the first match is returned.
     */
    public static String pregMatch(String string, String pattern, int patternNum) {
        return com.norlerel.digits.messagingsdk.attachment.urlPreview.Regex.INSTANCE.pregMatch(string, pattern, patternNum);
    }

    /**
     * Collects that group from every match, in order.
     */
    public static List<String> pregMatchAll(String string, String pattern, int patternNum) {
        return com.norlerel.digits.messagingsdk.attachment.urlPreview.Regex.INSTANCE.pregMatchAll(string, pattern, patternNum);
    }
}
