package com.valsaro.android.sdk.contacts.Utils

import android.net.Uri
import android.util.Base64
import android.util.Patterns
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import java.io.File
import java.io.IOException
import org.apache.commons.text.StringEscapeUtils

object Utils {
    /**
     * The picture at the given file path or file URI as Base64 text; null when there is none.
     */
    fun encodeImage(path: String?): String? {
        if (path.isNullOrBlank()) return null
        val file = File(Uri.parse(path).path ?: path)
        return try {
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * A phone number without its separators (spaces, dashes, dots, brackets): the key numbers are
     * cached and searched under. Null only for a null number.
     */
    fun formatNumber(number: String?): String? = number?.filterNot { it in " -.()\t" }

    fun isValidEmail(text: String?): Boolean =
        !text.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()

    /**
     * Keeps what can be dialled: digits, "+", "*" and "#".
     */
    fun removeSpecialCharacters(number: String?): String? =
        number?.filter { it.isDigit() || it in "+*#" }

    /**
     * Contacts with a number ending in the queried digits first, each group in natural order.
     */
    fun sortByQuery(contacts: List<DigitsContact>, query: String): List<DigitsContact> {
        val digits = formatNumber(query)!!.takeLast(10)
        return contacts.sortedWith(compareBy<DigitsContact> { contact ->
            contact.phones.orEmpty().none { formatNumber(it.number)?.endsWith(digits) == true }
        }.thenBy { it })
    }

    /**
     * Server text arrives with Java escapes ("\n", "\u00e9"); this turns them back into characters.
     */
    fun unescapeJava(text: String): String? = StringEscapeUtils.unescapeJava(text)
}
