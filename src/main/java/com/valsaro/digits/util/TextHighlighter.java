/*
 * Builds SpannableStrings in which each occurrence of a search key is coloured with a
 * ForegroundColorSpan. The static get runs its own search with an explicit colour and minimum key
 * length. The instance overloads return early on empty input, optionally lowercase both strings,
 * and hand off to two private searchKeyMatches methods that take their colour from the color
 * field. One of those splits a key containing an inner space into words; the other matches the
 * trimmed key as one phrase.
 */
package com.valsaro.digits.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

public class TextHighlighter {

    private static final String TAG = "TextHighlighter";
    boolean ignoreCase = true;
    /**
     * Colour for every span set through the private search methods, since both read this field
     * instead of taking a colour argument.
     */
    int color = Color.BLUE;
    /**
     * Read only by get(msg, key); the other instance overloads never check a minimum length.
     */
    private int minLength = 1;

    public TextHighlighter(int color) {
        this.color = color;
    }

    public static SpannableString get(String msg,
                                      String key,
                                      int colorMatch,
                                      int minKeyLength,
                                      boolean ignoreCase) {
        SpannableString ss;
        if (TextUtils.isEmpty(msg)) {
            ss = new SpannableString("");
            return ss;
        }
        // A key shorter than minKeyLength yields the text with no spans: with minKeyLength 3, key
        // "ab" gives no highlighting.
        if (TextUtils.isEmpty(key) || key.length() < minKeyLength) {
            ss = new SpannableString(msg);
            return ss;
        }
        ss = new SpannableString(msg);
        String tmpMsg = msg;
        String tmpKey = key;
        // Only the search copies are lowercased; offsets found in them are applied to ss, which
        // keeps the original case.
        if (ignoreCase) {
            tmpMsg = tmpMsg.toLowerCase();
            tmpKey = tmpKey.toLowerCase();
        }
        int index = 0;
        // The search resumes after each match, so hits never overlap: key "aa" in "aaaa" spans 0–2
        // and 2–4. The empty-key return above keeps the index moving forward.
        while (index != -1) {
            index = tmpMsg.indexOf(tmpKey, index);
            if (index != -1) {
                ss.setSpan(new ForegroundColorSpan(colorMatch),
                        index, index + tmpKey.length(), 0);
                index += tmpKey.length();
            }
        }
        return ss;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public SpannableString get(String msg, String key) {
        return get(msg, key, color, minLength, ignoreCase);
    }

    /**
     * The exactMatch value does not change the branch below; a key with inner spaces is split into
     * words either way.
     */
    public SpannableString get(String msg, String key, boolean exactMatch, boolean ignoreCase) {
        SpannableString ss;
        if (TextUtils.isEmpty(msg)) {
            ss = new SpannableString("");
            return ss;
        }
        if (TextUtils.isEmpty(key)) {
            ss = new SpannableString(msg);
            return ss;
        }
        ss = new SpannableString(msg);
        String tmpMsg = msg;
        String tmpKey = key;
        if (ignoreCase) {
            tmpMsg = tmpMsg.toLowerCase();
            tmpKey = tmpKey.toLowerCase();
        }
        return searchKeyMatches(ss, tmpMsg, tmpKey, 0, exactMatch);
    }

    public SpannableString get(String msg, String key, boolean ignoreCase) {
        SpannableString ss;
        if (TextUtils.isEmpty(msg)) {
            ss = new SpannableString("");
            return ss;
        }
        if (TextUtils.isEmpty(key)) {
            ss = new SpannableString(msg);
            return ss;
        }
        ss = new SpannableString(msg);
        String tmpMsg = msg;
        String tmpKey = key;
        if (ignoreCase) {
            tmpMsg = tmpMsg.toLowerCase();
            tmpKey = tmpKey.toLowerCase();
        }
        return searchKeyMatches(ss, tmpMsg, tmpKey, 0);
    }

    /**
     * Spans are set on the passed msg itself, which is also returned, so spans already on it
     * remain.
     */
    public SpannableString get(SpannableString msg, String key, boolean ignoreCase) {
        SpannableString ss = msg;
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(key)) {
            return ss;
        }
        String tmpMsg = ss.toString();
        String tmpKey = key;
        if (ignoreCase) {
            tmpMsg = tmpMsg.toLowerCase();
            tmpKey = tmpKey.toLowerCase();
        }
        return searchKeyMatches(ss, tmpMsg, tmpKey, 0);
    }

    public SpannableString get(SpannableString msg, String key, boolean exactMatch, boolean ignoreCase) {

        // With exactMatch false the key is matched as one trimmed phrase and never split into
        // words.
        if (!exactMatch) {
            return get(msg, key, ignoreCase);
        }

        SpannableString ss = msg;
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(key)) {
            return ss;
        }
        String tmpMsg = ss.toString();
        String tmpKey = key;
        if (ignoreCase) {
            tmpMsg = tmpMsg.toLowerCase();
            tmpKey = tmpKey.toLowerCase();
        }
        return searchKeyMatches(ss, tmpMsg, tmpKey, 0, exactMatch);
    }


    private SpannableString searchKeyMatches(SpannableString ss,
                                             String tmpMsg,
                                             String tmpKey,
                                             int startIndex,
                                             boolean exactMatch) {

        // a key with inner spaces is split and each word is highlighted separately
        if (tmpKey.trim().contains(" ")) {
            // Splitting on single spaces can yield empty words, as "a  b" gives "a", "", "b"; the
            // Math.max below moves the index past such an empty match.
            String[]  tmpKeyArr = tmpKey.split(" ");
            for (int i = 0; i < tmpKeyArr.length; i++) {
                int index = 0;
                // Stops once the remaining text is shorter than the word, since no further match
                // can fit.
                while (index <= tmpMsg.length() - tmpKeyArr[i].length()) {
                    index = tmpMsg.indexOf(tmpKeyArr[i], index);

                    if (index == -1) {
                        Log.d(TAG, "searchKeyMatches: no matches found for key: " + tmpKey);
                        break;
                    }
                    ss.setSpan(new ForegroundColorSpan(color),
                            index, index + tmpKeyArr[i].length(), 0);
                    index += Math.max(1, tmpKeyArr[i].length());
                }
            }
            return ss;
        } else  {
            return searchKeyMatches(ss, tmpMsg, tmpKey, startIndex);
        }
    }

    /**
     * Highlights the non-overlapping occurrences of the trimmed key from startIndex on, one
     * recursive call per match: key " ab " in "ab ab" trims to "ab" and spans 0–2 and 3–5.
     */
    private SpannableString searchKeyMatches(SpannableString ss,
                                             String tmpMsg,
                                             String tmpKey,
                                             int startIndex) {
        int index = -1;
        String matchString = tmpKey.trim(); //trim key string
        index = tmpMsg.indexOf(matchString, startIndex);

        if (index == -1) {
            Log.d(TAG, "searchKeyMatches: no matches found for key: " + matchString);
        } else {
            ss.setSpan(new ForegroundColorSpan(color),
                    index, index + matchString.length(), 0);
            // The result is not needed here because the same ss is changed in place; recursion
            // depth grows with the match count.
            searchKeyMatches(ss, tmpMsg, matchString, index + matchString.length());

        }

        return ss;
    }
}
