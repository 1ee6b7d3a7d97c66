package com.norlerel.digits.messagingsdk.attachment.urlPreview

import java.util.regex.Pattern

/**
 * preg_match style helpers used by [URLPreviewParser]: each returns the group [pattern_num]
 * of the matches of [pattern] in [string] (case-insensitive, '.' also matches line breaks).
 */
object Regex {

    fun pregMatch(string: String, pattern: String, pattern_num: Int): String {
        val matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.DOTALL).matcher(string)
        return if (matcher.find()) matcher.group(pattern_num) ?: "" else ""
    }

    fun pregMatchAll(string: String, pattern: String, pattern_num: Int): List<String> {
        val matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.DOTALL).matcher(string)
        val matches = ArrayList<String>()
        while (matcher.find()) {
            matches.add(matcher.group(pattern_num) ?: "")
        }
        return matches
    }
}
