/*
 * Stateless helpers on a companion object for fragment transactions, falling back to a default
 * error message, highlighting a keyword and hiding the soft keyboard. The fragment helpers build a
 * transaction from the activity's supportFragmentManager and commit it at once. Only
 * replaceFragment adds slide animations and an optional back-stack entry. The text and keyboard
 * helpers return early on null or empty input and swallow exceptions instead of passing them on.
 */
package com.valsaro.dsdk.ui.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.valsaro.dsdk.R
import kotlin.text.RegexOption

class UIUtils {
    companion object {
        fun addFragment(
            activity: AppCompatActivity,
            containerViewId: Int,
            fragment: Fragment,
            fragmentTag: String
        ) {
            activity.supportFragmentManager
                .beginTransaction()
                .add(containerViewId, fragment, fragmentTag)
                .commit()
        }

        fun replaceFragment(
            activity: AppCompatActivity,
            containerViewId: Int,
            fragment: Fragment,
            fragmentTag: String,
            backStackStateName: String,
            isAddToBackStack: Boolean
        ) {
            // The four animator arguments are enter, exit, pop-enter and pop-exit, in that order,
            // and they must be set before replace() so that they apply to it.
            val transaction = activity.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.animator.slide_in_left,
                    R.animator.slide_out_left,
                    R.animator.slide_out_right,
                    R.animator.slide_in_right
                )
                .replace(containerViewId, fragment, fragmentTag)

            // When this is skipped, pressing back cannot bring the replaced fragment back, because
            // no back-stack record exists.
            if (isAddToBackStack)
                transaction.addToBackStack(backStackStateName)
            transaction.commit()
        }

        fun getErrorMessage(appContext: Context?, errorMessage: String? = null): String? {
            var tmpMessage = errorMessage
            // A null or empty message falls back to the resource string, and a null context gives
            // an empty string, so callers get a non-null result in practice.
            if (tmpMessage.isNullOrEmpty()) {
                tmpMessage =
                    appContext?.getString(R.string.api_error_message_xxx).orEmpty()
            }
            return tmpMessage
        }

        fun highlightKeyWord(originalString: String?, keyWord: String?): Spanned {
            if (originalString.isNullOrEmpty()) {
                return SpannableString("")
            }
            if (keyWord.isNullOrEmpty()) {
                return SpannableString(originalString)
            }
            val spannable = SpannableString(originalString)
            val foregroundColorSpan = ForegroundColorSpan(Color.RED)
            try {
                // Escaping makes the keyword match literally, so "a.b" does not match "axb", and
                // IGNORE_CASE lets keyword "Foo" highlight characters 0 to 3 of "foo bar".
                val regex = Regex(Regex.escape(keyWord), RegexOption.IGNORE_CASE)
                val result = regex.findAll(originalString)
                // Each match gets its own CharacterStyle.wrap copy because setting the same span
                // object again would move it rather than add a second one; range.last is
                // inclusive, hence the +1 for the exclusive end.
                result.forEach { matchResult ->
                    spannable.setSpan(
                        CharacterStyle.wrap(foregroundColorSpan),
                        matchResult.range.first,
                        matchResult.range.last + 1,
                        0
                    )
                }
            } catch (e: Exception) {
                // On failure, any spans set before the exception are kept in the returned text.
                return spannable
            }
            return spannable
        }

        fun hideKeyboard(context: Context?, view: View?) {
            if (context != null && view != null) {
                try {
                    // If the service is missing or not an InputMethodManager, the cast yields null
                    // and nothing is hidden.
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    if (imm != null) imm.hideSoftInputFromWindow(view.windowToken, 0)
                } catch (e: Exception) {
                    return
                }
            }
        }
    }
}
