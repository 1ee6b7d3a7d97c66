/*
 * Holds shared string and number constants: source and address book identifiers, date patterns,
 * status values and paging defaults.
 */
package com.valsaro.android.sdk.contacts.data

internal class Constants {
    companion object {
        const val TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val DOB_FORMAT = "yyyy-MM-dd"
        const val TMOID_CONTACT = "tmoid:"
        const val GOOGLE_CONTACT = "google:"
        const val FAVORITE_CONTACT = "favorites"
        /**
         * This is also the address book id that AddressBookDao's hidden-book queries match or
         * exclude by default.
         */
        const val HIDDEN_CONTACT = "hidden"
        const val REMOTE_CONTACT = "remote"
        const val ALL_DEVICE_CONTACT = "device"
        const val XDMS_CONTACT = "xdms"
        const val MICROSOFT_CONTACT = "microsoft:"
        const val ALL_CONTACT = "ALL_CONTACT"
        const val ALL = "all"
        const val ACTIVE = "ACTIVE"
        const val INACTIVE = "INACTIVE"
        const val EMPTY_STRING = ""
        /**
         * These are the default page size and first page for contact search; the delta-sync pair
         * below uses Int rather than Long.
         */
        const val SEARCH_CONTACT_PAGE_SIZE: Long = 1000L
        const val SEARCH_CONTACT_CUR_PAGE: Long = 1L
        const val UNDEFINED_CONTACT_FILTER = "Undefined contact filter"
        const val DELTA_SYNC_CUR_PAGE_SIZE = 25
        const val DELTA_SYNC_CUR_PAGE = 1
    }
}
