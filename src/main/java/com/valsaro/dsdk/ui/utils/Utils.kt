/*
 * Stateless helpers on a companion object for checking emails, cutting phone numbers to their last
 * ten digits, masking them, building initials, adding or removing a "Bearer " prefix, and making a
 * number in a TextView tappable so it opens the dialer. format11DigitsPhoneNumber runs
 * convertMsisdn before the private formatter, and the click span set by autoPhoneTextView calls
 * startDialActivity. generateLineTypeRequestUrlList splits a set of numbers into request strings
 * of at most fifty parameters each.
 */
package com.valsaro.dsdk.ui.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class Utils {

    companion object {
        /**
         * Numbers longer than this are treated as carrying a prefix and are cut to their last ten
         * characters.
         */
        private const val PHONE_NUMBER_DIGITALIS = 10

        fun isValidEmail(target: CharSequence?): Boolean {
            return !target.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

        /**
         * Length is checked before trimming: "15551234567" becomes "5551234567", but a
         * ten-character string with spaces comes back untrimmed.
         */
        fun convertMsisdn(msisdn: String?): String? {
            return if (!msisdn.isNullOrEmpty() && msisdn.length > PHONE_NUMBER_DIGITALIS) {
                msisdn.trim().takeLast(PHONE_NUMBER_DIGITALIS)
            } else msisdn
        }

        /**
         * Unlike convertMsisdn, this also trims short input.
         */
        fun removeCountryCode(msisdn: String): String {
            return if (msisdn.length > PHONE_NUMBER_DIGITALIS) {
                msisdn.trim().takeLast(PHONE_NUMBER_DIGITALIS)
            } else {
                msisdn.trim()
            }
        }

        /**
         * Joins the first character of every non-empty piece, e.g. pieces "Ann", "Lee" and "Ray"
         * give "ALR", which becomes "AR" when firstLastNameOnly is set; null input gives "".
         */
        fun getInitialsOfName(fullName: String?, firstLastNameOnly: Boolean = true): String {
            if (fullName == null) {
                return ""
            }

            var initials = fullName.split(*charArrayOf()).mapNotNull { it.firstOrNull()?.toString() }
                .fold("") { acc, s -> acc + s }

            if (firstLastNameOnly && initials.length > 2) {
                initials = initials.first() + "" + initials.last()
            }

            return initials.uppercase()
        }

        fun convertLineType(lineType: String): String {
            // The comparison ignores case, so "unknown" also becomes an empty string.
            return if (lineType.equals("UNKNOWN", true)) {
                ""
            } else lineType
        }

        /**
         * Wrapping twice adds only one prefix, but the check is case-sensitive, so "bearer x"
         * becomes "Bearer bearer x".
         */
        fun wrapToken(token: String): String {
            if (token.startsWith("Bearer "))
                return token
            return "Bearer $token"
        }

        fun unwrapToken(token: String): String {
            return if (token.startsWith("Bearer ")) {
                token.removePrefix("Bearer ")
            } else
                token
        }

        /**
         * A null number stays null through convertMsisdn and then comes back as an empty string.
         */
        fun format11DigitsPhoneNumber(phoneNumber: String?): String? {
            return formatPhoneNumber(convertMsisdn(phoneNumber))
        }

        private fun formatPhoneNumber(phoneNumber: String?): String? {
            if (phoneNumber?.length == PHONE_NUMBER_DIGITALIS) {
                try {
                    return phoneNumber.replaceFirst("".toRegex(), "")
                } catch (_: Exception) {
                }
            }
            // Only strings of exactly ten characters reach the try block; other lengths are
            // returned unchanged.
            return phoneNumber ?: ""
        }

        /**
         * Keeps only the last two characters: "5551234567" gives "(***) ***-67", and null gives
         * the fully masked form.
         */
        fun formatPhoneNumberWithMask(phoneNumber: String?): String {
            return phoneNumber?.let {
                "(***) ***-${phoneNumber.takeLast(2)}"
            } ?: "(***) ***-****"
        }

        /**
         * Uses substring matching, so device line "5551234567" matches "15551234567"; a null or
         * empty device line gives false.
         */
        fun isMsisdnEqualToDeviceLine(msisdn: String, deviceLine: String?): Boolean {
            return (!deviceLine.isNullOrEmpty() && msisdn.contains(deviceLine))
        }

        fun getCurrentTime(): String {
            val timeInput: String
            // java.time is available only from API 26, so older devices use SimpleDateFormat.
            timeInput = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val current = LocalDateTime.now()
                val formatter = DateTimeFormatter.ofPattern("")
                current.format(formatter)
            } else {
                val currentDateTime = Date()
                val dateFormat = SimpleDateFormat("")
                dateFormat.format(currentDateTime)
            }
            return timeInput
        }

        fun autoPhoneTextView(
            textView: TextView,
            phoneNumber: String,
            activity: AppCompatActivity?
        ) {
            val fullText = textView.text

            val spannableString = SpannableString(fullText)

            val clickableSpan: MyClickableSpan = object : MyClickableSpan() {
                override fun onClick(view: View) {
                    startDialActivity(activity, phoneNumber)
                }
            }

            // Only the first occurrence is made clickable; if the number is absent, the text is
            // set again with no span.
            val startIndex = fullText.indexOf(phoneNumber)
            val endIndex = startIndex + phoneNumber.length
            if (startIndex >= 0) spannableString.setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textView.text = spannableString
            // Without LinkMovementMethod, clickable spans do not receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun startDialActivity(activity: AppCompatActivity?, phoneNumber: String) {
            if (activity != null) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL)
                val tel = "tel:$phoneNumber"
                intent.data = Uri.parse(tel)
                // Checking for a handler first avoids ActivityNotFoundException on devices with no
                // dialer.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else
                    Log.e("startDialActivity", "Unable to start dial activity")
            }
        }

        fun generateLineTypeRequestUrlList(linesMsisdn: Set<String>): List<String> {
            val requests: MutableList<String> = mutableListOf()
            // One request per batch of at most 50 numbers
            val iterationTimes = linesMsisdn.size / 50
            // The range is inclusive, so 120 numbers give passes 0, 1 and 2, covering indexes
            // 0–49, 50–99 and 100–119.
            for (i in 0..iterationTimes) {
                var msisdnParameters = ""
                for (k in 0..49) {
                    if (k + i * 50 < linesMsisdn.size)
                        msisdnParameters += "msisdns[]=${linesMsisdn.elementAt(k + i * 50)}&"
                }
                // With exactly 100 numbers the third pass is empty and is skipped here; an empty
                // set yields an empty list.
                if (msisdnParameters.isNotEmpty())
                    requests.add("https://api.example/phone20/lineManagement/v1/lines/type?" +
                            msisdnParameters.trimEnd(*charArrayOf()))
            }
            return requests
        }

        fun checkAccessibility(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE)
                    as? AccessibilityManager
            // A null context or a missing service returns false.
            return manager?.isEnabled ?: false
        }
    }
}
