/*
 * Two view helpers that fail quietly. highlightMatches returns the text as a SpannableString with
 * every case-insensitive literal match of a query colored red. hideKeyboard closes the soft
 * keyboard for a view's window.
 */
package app.common

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager

object ViewUtils {
    fun highlightMatches(original: String?, query: String?): SpannableString {
        if (original.isNullOrEmpty()) return SpannableString("")
        if (query.isNullOrEmpty()) return SpannableString(original)

        val spannable = SpannableString(original)
        val highlightColor = Color.RED

        // The query is matched as literal text, ignoring case
        try {
            val regex = Regex(Regex.escape(query), RegexOption.IGNORE_CASE)
            val matches = regex.findAll(original)
            val fgSpan = ForegroundColorSpan(highlightColor)
            for (m in matches) {
                val range = m.range
                // Each match needs its own span object, since setting the same instance again
                // would move it; wrap gives a fresh wrapper around fgSpan.
                val margeSpan = CharacterStyle.wrap(fgSpan)
                // range.last is inclusive, so the end is last + 1; e.g. query "ab" in "xAbx" spans
                // 1 to 3.
                spannable.setSpan(margeSpan, range.first, range.last + 1, 0)
            }
        } catch (e: Exception) {
            // Ignore regex errors; keep whatever was highlighted so far
        }
        return spannable
    }

    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            // Swallow exceptions silently
        }
    }
}
