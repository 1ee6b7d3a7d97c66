/*
 * Holds one settings-list account: its provider type, name, an email that defaults to empty, and a
 * linked flag that defaults to false.
 */
package com.norlerel.digits.digits3x.ui.settings.adapter

class ContactAccount(
    val type: accountType,
    val accountName: String,
    val email: String = "",
    val isLinked: Boolean = false
) {
    enum class accountType {
        DEFAULT,
        MICROSOFT,
        GOOGLE,
        OTHER
    }
}
