package com.valsaro.digits.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsaro.digits.R;
import com.valsaro.digits.system.UCCMainApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Highlights the substring using the colors from the theme. Must be called by a UI thread.
     *
     * @param tv
     * @param text
     * @param substring
     * @param caseSen
     */
    public static void highlightText(TextView tv, String text, String substring, boolean caseSen) {
        if ((TextUtils.isEmpty(text)) || (TextUtils.isEmpty(substring))) {
            return;
        }

        tv.setText(formatHighlightText(tv, text, substring, caseSen));
    }

    /**
     * Highlights the substring using the colors from the theme.
     *
     * @param t
     * @param text
     * @param substring
     * @param caseSen
     * @return
     */
    public static SpannableStringBuilder formatHighlightText(TextView t, String text, String substring, boolean caseSen) {
        return formatHighlightText(t, new SpannableStringBuilder(text), substring, caseSen);
    }

    /**
     * Highlights the substring using the colors from the theme.
     *
     * @param tv
     * @param sb
     * @param substring
     * @param caseSen
     * @return
     */
    public static SpannableStringBuilder formatHighlightText(TextView tv, SpannableStringBuilder sb, String substring, boolean caseSen) {
        if ((TextUtils.isEmpty(sb)) || (TextUtils.isEmpty(substring))) {
            return sb;
        }

        TypedValue typedValue = new TypedValue();
        tv.getContext().getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
        // The highlight color is the R.color.highlight_textcolor resource, resolved through the
        // application context.
        int textColor = ContextCompat.getColor(UCCMainApp.getInstance().getApplicationContext(), R.color.highlight_textcolor);

        final String pattern = ColorUtils.buildPattern(substring);

        //ignore the case when searching if caseSen is false
        Pattern p = null;
        if (caseSen) {
            p = Pattern.compile(pattern);
        } else {
            // Java's CASE_INSENSITIVE flag on its own folds only ASCII letters.
            p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = p.matcher(sb);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            if ((start >= 0) && (end >= start)) {
                // INCLUSIVE_INCLUSIVE makes text typed at either edge of a match take the
                // highlight too.
                sb.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return sb;
    }

    /**
     * Build the pattern for highlighting the search.
     *
     * @param search
     * @return
     */
    public static String buildPattern(String search) {
        if (TextUtils.isEmpty(search)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // If it's a phone number, allow separators between the digits.
        if (search.matches("[+()0-9]+")) {
            for (int i = 0; i < search.length(); ++i) {
                if ("+()*".indexOf(search.charAt(i)) >= 0) {
                    sb.append("\\").append(search.charAt(i));
                } else {
                    sb.append(search.charAt(i));
                }

                if (i < search.length() - 1) {
                    sb.append("(?:[()\\s#-]*)");
                }
            }
        } else {
            // For example "ab" becomes a(?:[\s]*)b(?:[\s]*), which matches "a b". Whitespace after
            // the last character also falls inside the match and is highlighted.
            for (int i = 0; i < search.length(); ++i) {
                if ("\\^$.|?*+()[]{}".indexOf(search.charAt(i)) >= 0) {
                    sb.append("\\").append(search.charAt(i));
                } else {
                    sb.append(search.charAt(i));
                }

                sb.append("(?:[\\s]*)");
            }
        }

        return sb.toString();
    }
}
