/*
 * Models where contacts come from as a closed set of sources, each subclass passing a fixed type
 * string to the sealed base. The raw strings live in a private companion, so callers choose a
 * subclass rather than writing strings, and AddressBook and LinkedAccount also carry a name.
 */
package com.valsaro.android.sdk.contacts.data.models

sealed class ContactSource(
    val type: String,
) {
    /**
     * Private, so these raw values reach callers only as the type of a subclass.
     */
    private companion object {

        @Deprecated(
            "The library will handle whether this has multiple values internally",
            replaceWith = ReplaceWith("All Source"),
        )
        const val ALL = "all"

        @Deprecated(
            "The library will handle whether this has multiple values internally",
            replaceWith = ReplaceWith("Default Source"),
        )
        const val Default = "default"

        @Deprecated(
            "The library will handle whether this has multiple values internally",
            replaceWith = ReplaceWith("type of Constructor LinkedAccount cases"),
        )
        const val LINK_ACCOUNT = "link"

        @Deprecated(
            "The library will handle whether this has multiple values internally",
            replaceWith = ReplaceWith("Remote Source"),
        )
        const val REMOTE = "remote"

        @Deprecated(
            "The library will handle whether this has multiple values internally",
            replaceWith = ReplaceWith("Device Source"),
        )
        const val DEVICE = "device"

        @Deprecated(
            "The library will handle whether this has multiple values internally",
            replaceWith = ReplaceWith("AddressBook Source"),
        )
        const val ADDRESS_BOOK = "addr_book"
    }

    class All: ContactSource(ALL)

    class Default: ContactSource(Default)

    class Remote: ContactSource(REMOTE)

    class Device: ContactSource(DEVICE)

    /**
     * Every AddressBook shares type addr_book and every LinkedAccount shares link, so only name
     * tells instances apart.
     */
    class AddressBook(val name: String): ContactSource(ADDRESS_BOOK)

    class LinkedAccount(val name: String): ContactSource(LINK_ACCOUNT)
}
