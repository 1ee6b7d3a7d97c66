/*
 * Extension helpers on DigitsContact and Address for logging, search matching, choosing a phone
 * number, checking text and picking sort or display names. String?.valid treats null, empty and
 * the text "null" in any case as invalid, and Address.valid and firstChar build on it.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.telephony.PhoneNumberUtils
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.containsNotNull
import com.valsaro.android.sdk.contacts.data.models.Address
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

/**
 * A null contact logs as the text "null". A valid pretext is put before the masked string.
 */
fun DigitsContact?.logInApp(tag: String = "ContactsViewModel", msgPretext: String? = null) {
    AppLog.d(
        tag,
        if (msgPretext.valid()) "$msgPretext  ${this?.toMaskedString(Logger.isDebugBuild())}" else this?.toMaskedString(
            Logger.isDebugBuild()
        ).toString()
    )
}


fun DigitsContact.queryMatch(query: String): Boolean {
    return (this.matchesPhones(query) == true) || (this.matchesName(query) == true)
}

/**
 * Each number passes through normalizeNumber before containsNotNull, so formatting characters in
 * the stored number don't affect the test.
 */
fun DigitsContact.matchesPhones(constraint: String): Boolean = !phones.isNullOrEmpty()
        && phones!!.any {
    PhoneNumberUtils.normalizeNumber(it.number).containsNotNull(constraint)
}

/**
 * The name is lowercased and matched ignoring case, but the query is not trimmed, so spaces around
 * it can stop a match.
 */
fun DigitsContact.matchesName(query: String): Boolean = Utils.getContactDisplayableName(
    this, true
).toString().lowercase().trim().contains(query, true)

/**
 * With no constraint, returns the first non-empty number. Otherwise returns the first number whose
 * normalized form matches, then falls back to the first non-empty one. Returns "" when no such
 * number exists.
 */
fun DigitsContact.number(constraint: String?): String {
    phones?.let { numbers ->

        if (constraint.isNullOrEmpty())
            numbers.firstOrNull { !it.number.isNullOrEmpty() }?.let { return it.number!! }

        if (numbers.isNullOrEmpty())
            return ""

        for (elem in numbers) {
            if (elem.number != null && !constraint.isNullOrEmpty()) {
                if (PhoneNumberUtils.normalizeNumber(elem.number).containsNotNull(constraint))
                    return elem.number!!
            }
        }

        numbers.firstOrNull { !it.number.isNullOrEmpty() }?.let { return it.number!! }
    }
    return ""
}


fun Address.valid(): Boolean =
    address1.valid() || address2.valid() || city.valid() || state.valid() || country.valid()
            || !zipCode.isNullOrEmpty()

fun String?.valid(): Boolean = !this.isNullOrEmpty() && this?.lowercase() != "null"

/**
 * The JvmName keeps this from clashing with the String? extension, which compiles to the same JVM
 * signature.
 */
@JvmName("validText")
fun valid(text: String?): Boolean = text.valid()

/**
 * Falls through last name, then first name, then display name. For example, "Ann" and "Lee" with
 * sortByFirstName false give 'L'. Characters are not uppercased.
 */
fun DigitsContact.firstChar(sortByFirstName: Boolean): Char {
    return if (firstName.isEmpty() && lastName.isEmpty() && displayName.isEmpty()) '1'
    else if (sortByFirstName && firstName.isNotEmpty()) {
        firstName.first()
    } else if (lastName.isNotEmpty()) {
        lastName.first()
    } else if (lastName.isEmpty() && firstName.isNotEmpty()) {
        firstName.first()
    } else if (displayName.valid()) {
        displayName.first()
    } else '#'
}

fun DigitsContact.hasNumbers() = !phones.isNullOrEmpty()

/**
 * A blank displayName falls back to the first and last names; trim drops the joining space, so ""
 * and "Lee" gives "Lee".
 */
fun DigitsContact.getNameForDisplay(): String {
    val name = this.displayName
    return if (name.isBlank()) {
        val firstName = this.firstName
        val lastName = this.lastName
        "$firstName $lastName".trim()
    } else {
        name
    }
}
