package com.valsaro.android.sdk.contacts.data

/**
 * Enum class representing the types of events that may occur related to contacts and address books.
 */
enum class EventType(val value: Int){
    /**
     * Each entry carries a fixed Int in value, so keep codes 1 to 8 unique when adding entries.
     */
    ContactAddedNotification(1),
    ContactDeletedNotification(2),
    ContactModifiedNotification(3),
    AddressBookAddedNotification(4),
    AddressBookDeletedNotification(5),
    AddressBookUpdatedNotification(6),
    ContactAddedInAddressBookNotification(7),
    ContactRemovedInAddressBookNotification(8)
}
