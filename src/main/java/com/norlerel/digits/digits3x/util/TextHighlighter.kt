/*
 * Builds a SpannableString in which every occurrence of a key is colored with the current color.
 * get returns an empty or unstyled string for empty text or key, and can lowercase both sides for
 * case-insensitive matching. searchKeyMatches then finds each occurrence from an offset, spans it
 * and recurses past it. The match indexes come from the possibly lowercased text but are applied
 * to the spannable built from the original text.
 */
package com.norlerel.digits.digits3x.util

import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log

class TextHighlighter(var color: Int) {

    fun setTextHighlighterColor(color: Int) {
        this.color = color
    }

    @SuppressWarnings("WrongConstant")
    fun get(text: String, key: String, ignoreCase: Boolean): SpannableString {
        return if (TextUtils.isEmpty(text)) {
            SpannableString("")
        } else {
            if (TextUtils.isEmpty(key)) {
                SpannableString(text)
            } else {
                val spannableString = SpannableString(text)
                // Only the copies used for matching are lowercased; the displayed text keeps its
                // case.
                val updatedText = if (ignoreCase) text.toLowerCase()
                else text
                val updatedKey = if (ignoreCase) key.toLowerCase()
                else key
                searchKeyMatches(spannableString, updatedText, updatedKey, 0)
            }
        }
    }

    private fun searchKeyMatches(
        spannableString: SpannableString,
        text: String, key: String,
        offSet: Int
    ): SpannableString {
        // Characters up to ' ', such as spaces and control characters, are trimmed from both ends,
        // so the key " ab " matches "ab".
        val trimKey = key.trim { it <= ' ' }
        // a blank key would match at the same offset forever
        if (trimKey.isEmpty()) {
            return spannableString
        }
        val indexError = text.indexOf(trimKey, offSet)
        return if (indexError != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(this.color),
                indexError,
                (trimKey.length + indexError),
                0
            )
            // The search resumes after the match, so matches never overlap, e.g. key aa in aaaa
            // spans 0 to 2 and 2 to 4.
            searchKeyMatches(spannableString, text, trimKey, (indexError + trimKey.length))
        } else {
            Log.d(TAG, "searchKeyMatches: no matches found for key: $trimKey")
            spannableString
        }
    }

    companion object {
        private const val TAG = "TextHighlighter"
    }
}
