/*
 * Groups the label enums for contact addresses, emails, phones and account sources, each pairing a
 * constant with its display text.
 */
package com.valsaro.android.sdk.contacts.data.models

object ContactsEnum {

    enum class AddressType(val displayName: String) {
        HOME(displayName = "Home"),
        WORK(displayName = "Work"),
        OTHER(displayName = "Other")
    }

    enum class Email(val displayName: String) {
        HOME(displayName = "Home"),
        WORK(displayName = "Work"),
        OTHER(displayName = "Other"),
    }

    enum class Phone(val displayName: String) {
        HOME(displayName = "Home"),
        MOBILE(displayName = "Mobile"),
        WORK(displayName = "Work"),
        MAIN(displayName = "Main"),
        /**
         * The fax display names keep an underscore, unlike every other label here.
         */
        FAX_HOME(displayName = "Fax_Home"),
        FAX_WORK(displayName = "Fax_Work"),
        PAGER(displayName = "Pager"),
        CUSTOM(displayName = "Custom"),
        OTHER(displayName = "Other")
    }

    /**
     * Source also carries rawValue, a second string separate from the display name, such as
     * com.google for GOOGLE.
     */
    enum class Source(val rawValue: String, val displayName: String) {
        LOCAl(rawValue = "", displayName = "Local"),
        BIF(rawValue = "bif", displayName = "BIF"),
        GOOGLE(rawValue = "com.google", displayName = "Google"),
        MICROSOFT(rawValue = "com.microsoft", displayName = "Microsoft")
    }

}
