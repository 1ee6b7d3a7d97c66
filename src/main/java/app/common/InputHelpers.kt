/*
 * Holds input and device checks on the single InputChecks instance reached through
 * InputHelpers.checks. Each method is independent and accepts null where a caller may lack a
 * value.
 */
package app.common

import android.content.Context
import android.util.Patterns
import android.view.accessibility.AccessibilityManager
import com.valsaro.dsdk.sdk.model.UserRole
import java.util.Locale

object InputHelpers {
    // One instance, shared across the app
    val checks = InputChecks()

    /**
     * Put related methods here. Because of how we expose InputChecks as an object member,
     * call methods like: InputHelpers.checks.getInitials(...)
     */
    class InputChecks {

        fun isValidEmail(email: String?): Boolean {
            return email.isNullOrEmpty().not() && Patterns.EMAIL_ADDRESS.matcher(email!!).matches()
        }

        // Takes the first character of each space-separated word, skipping empty words. It keeps
        // the first and last if there are more than two, then uppercases. E.g. "ann bee cole"
        // gives "abc", then "AC"; null gives "".
        fun getInitials(name: String?): String {
            return name?.split(' ')
                ?.mapNotNull { it.firstOrNull()?.toString() }
                ?.fold("") { acc, char -> acc + char }
                ?.let { initials ->
                    when {
                        initials.length > 2 -> "${initials.first()}${initials.last()}"
                        else -> initials
                    }
                }
                ?.uppercase(Locale.ROOT)
                ?: ""
        }

        fun trimToLastTen(input: String?): String? {
            return when {
                // Inputs of ten characters or fewer come back untrimmed. Longer ones are trimmed
                // and cut to the last ten, e.g. " 0123456789 " (12 chars) gives "0123456789".
                input.isNullOrEmpty() || input.length <= 10 -> input
                else -> input.trim().takeLast(10)
            }
        }

        fun isAccessibilityEnabled(context: Context?): Boolean {
            val am = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            return am?.isEnabled == true
        }

        fun isRestrictedRole(roleTypeStr: String): Boolean =
            UserRole(roleTypeStr).isNonAdminOrGuest()

    }
}
