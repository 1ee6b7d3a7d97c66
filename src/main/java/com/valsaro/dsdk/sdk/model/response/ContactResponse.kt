/*
 * Plain data classes, nested three levels: the answer holds Result pages, each page holds paging
 * counts and its Contact list, and each contact may carry e-mail and phone lists. Nullable fields
 * may be missing. A contact's id, src, status and updateTime, and both of its booleans, are
 * non-null.
 */
package com.valsaro.dsdk.sdk.model.response

/**
 * The contact search answer: result pages, each with its contacts.
 */
data class ContactResponse(
        val results: List<Result>
) {
    data class Result(
            val contacts: List<Contact>,
            val currentPageNo: Int,
            val lnAcctsCount: Int,
            val totalContacts: Int,
            val totalPages: Int,
            val totalSearchResultCount: Int
    ) {
        data class Contact(
                val associatedAddressBooks: List<String>?,
                val displayName: String?,
                val emailList: List<Email>?,
                val firstName: String?,
                val lastName: String?,
                val name: String?,
                val id: String,
                val phoneList: List<Phone>?,
                val photoExists: Boolean,
                val src: String,
                val status: String,
                val updateTime: String,
                val xdms: Boolean
        ) {
            data class Email(val email: String, val label: String?, val pref: String?, val type: String?)

            /**
             * Only number is required; label, pref and type may be null.
             */
            data class Phone(val label: String?, val number: String, val pref: String?, val type: String?)
        }
    }
}
