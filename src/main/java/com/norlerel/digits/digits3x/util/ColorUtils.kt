/*
 * Highlights search matches in a TextView. The text becomes a spannable, an optional leading
 * subject is made bold, and every match of a pattern built from the constraint gets a
 * primary-colour foreground span. The public entry point converts the string, and a private
 * overload does the span work on the builder in place. Patterns allow separators between typed
 * characters, so a digit query can match a formatted phone number.
 */
package com.norlerel.digits.digits3x.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R

import java.util.regex.Pattern

class ColorUtils {
    fun highlightText(
        textView: TextView,
        originalText: String?,
        constraint: String?,
        isCaseSensitive: Boolean,
        subject: String? = null
    ) {
        // Nothing is changed when there is no text, or when there is neither a constraint nor a
        // subject to mark.
        if (originalText.isNullOrEmpty() || (constraint.isNullOrEmpty() && subject.isNullOrEmpty())) {
            return
        }
        textView.setText(
            formatHighlightText(
                textView = textView,
                originalText = originalText,
                constraint = constraint,
                isCaseSensitive = isCaseSensitive,
                subject = subject
            )
        )
    }

    private fun formatHighlightText(
        textView: TextView,
        originalText: String?,
        constraint: String?,
        isCaseSensitive: Boolean,
        subject: String? = null
    ): SpannableStringBuilder {
        return formatHighlightText(
            textView,
            SpannableStringBuilder(originalText),
            constraint,
            isCaseSensitive,
            subject
        )
    }

    private fun formatHighlightText(
        textView: TextView,
        originalText: SpannableStringBuilder,
        constraint: String?,
        isCaseSensitive: Boolean,
        subject: String? = null
    ): SpannableStringBuilder {
        if (!TextUtils.isEmpty(originalText) && !subject.isNullOrEmpty()) {
            /* Set BOLD styling to Subject of a Message */
            originalText.setSpan(StyleSpan(Typeface.BOLD), 0, subject.length, 33)
        }
        // With a subject but no constraint, only the bold span is applied.
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(constraint)) {
            return originalText
        }
        val typedValue = TypedValue()
        val theme = textView.context.theme
        theme.resolveAttribute(R.attr.colorControlHighlight, typedValue, true)
        val colorControlHighlight =
            ContextCompat.getColor(BaseApplication.getApplicationContext(), R.color.primaryColor)
        val pattern = if (constraint != null) buildPattern(constraint) else null
        val pt = if (isCaseSensitive) {
            Pattern.compile(pattern)
        } else {
            Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
        }
        val matcher = pt.matcher(originalText)
        // Each non-overlapping match gets its own colour span; the start and end checks only guard
        // the range.
        while (matcher.find() && matcher.start() >= 0 && matcher.end() >= matcher.start()) {
            originalText.setSpan(
                ForegroundColorSpan(colorControlHighlight),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return originalText
    }

    /**
     * Escapes regex metacharacters and allows filler between characters. For a query made only of
     * digits, +, ( and ), parentheses, whitespace, # or - may sit between characters but not after
     * the last one: "+12" becomes \+(?:[()\s#-]*)1(?:[()\s#-]*)2, which matches "+1 (2". Other
     * queries allow whitespace after every character, so "ab" gives a(?:[\s]*)b(?:[\s]*), which
     * also matches "a b", and trailing spaces join the highlight.
     */
    private fun buildPattern(constraint: String): String {
        if (TextUtils.isEmpty(constraint)) {
            return ""
        }

        val buffer = StringBuilder()
        val hasOnlyDigits = Regex("[+()0-9]+").matches(constraint)
        val len = constraint.length
        if (hasOnlyDigits) {
            for (i in 0 until len) {
                if ("+()*!@#$%^&?{}\\|[].".contains(constraint[i])) {
                    buffer.append("\\").append(constraint[i])
                } else {
                    buffer.append(constraint[i])
                }
                if (i < constraint.length - 1) {
                    buffer.append("(?:[()\\s#-]*)")
                }
            }
        } else {
            for (i in 0 until len) {
                if ("+()*!@#$%^&?{}\\|[].".contains(constraint[i])) {
                    buffer.append("\\").append(constraint[i])
                } else {
                    buffer.append(
                        constraint[i]
                    )
                }
                buffer.append("(?:[\\s]*)")
            }
        }

        return buffer.toString()
    }
}
