/*
 * Maps action strings carried in contact push notifications to enum constants, each holding its
 * own wire name; the companion lookup scans every constant and compares case-insensitively.
 */
package com.valsaro.android.sdk.contacts.pns

/**
 * Actions that a contact push notification can carry.
 */
enum class ContactPushActionType(private val pushActionName: String) {
    CONTACT_CREATED("CREATE"),
    CONTACT_DELETED("DELETE"),
    CONTACT_MODIFIED("UPDATE"),
    ADDRBOOK_CREATED("ADDRESSBOOK_CREATED"),
    ADDRBBOK_UPDATED("ADDRESSBBOK_UPDATED"),
    ADDRBOOK_DELETED("ADDRESSBOOK_DELETED"),
    ADDRBOOK_CONTACT_ADDED("ADDRESSBOOK_CONTACT_ADDED"),
    ADDRBOOK_CONTACT_REMOVED("ADDRESSBOOK_CONTACT_REMOVED");

    companion object {
        /**
         * Matches the wire name, not the constant name: "create" yields CONTACT_CREATED, while
         * "CONTACT_CREATED" yields null, as does any unknown string.
         */
        fun fromEnumName(parameterName: String): ContactPushActionType? {
            for (param in values()) {
                if (parameterName.equals(param.getPushActionName(), ignoreCase = true)) {
                    return param
                }
            }
            return null
        }
    }

    fun getPushActionName(): String = pushActionName
}
