/*
 * Groups string literals as compile-time constants, plus one Int delay. Nothing here is instance
 * state, and every value is read as Registration.NAME without creating an instance.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

class Registration {
    companion object {
        /**
         * The NAP_ strings repeat their constant names, but the PEL_ strings differ from their
         * names in both case and wording, so read the value rather than the name.
         */
        const val PEL_PASSWORD_CHANGE = "PEL_PasswordChanged"
        const val PEL_GLOBAL_SIGNOUT = "PEL_GlobalSignout"
        const val PEL_PHONE_NUMBER_UNLINKED = "PEL_PhoneNumberUnlinked"
        const val NAP_DELETE_ACCOUNT = "NAP_DELETE_ACCOUNT"
        const val NAP_CHANGE_IMSI = "NAP_CHANGE_IMSI"
        const val NAP_CHANGE_MSISDN = "NAP_CHANGE_MSISDN"
        const val NAP_SUSPEND_ACCOUNT = "NAP_SUSPEND_ACCOUNT"
        const val NAP_CANCEL_ACCOUNT = "NAP_CANCEL_ACCOUNT"
        const val PERMISSION = "Permission"
        const val NOTIFY = "Notify"
        const val LINK_MSISDN_PN = "link-msisdnPN"
        const val EVENT_BODY = "event-body"
        const val MSISDN = "msisdn"
        const val UNLINK_MSISDN_PN = "unlink-msisdnPN"
        const val GLOBAL_LOGOUT_PN = "global-logoutPN"
        const val EVENT_TYPE = "event-type"
        const val ACCOUNT_LOCK_PN = "account-lockPN"
        const val PASSWORD_CHANGE_PN = "password-changePN"
        /**
         * Despite the prefix, this and EVENT_TYPE_SERVICE_ACTIVATE are separate strings from the
         * EVENT_TYPE constant "event-type".
         */
        const val EVENT_TYPE_DELETE_DEVICE = "delete-device"
        const val ENA = "ENA"
        const val ACCOUNT = "account"
        const val ENABLE = "ENABLE"
        const val CONDITION_TYPE = "condition-type"
        const val ADDITIONAL_INFO = "additional-info"
        const val CHANGE_TYPE = "change-type"
        const val GRANT = "GRANT"
        const val IAM = "IAM"
        const val FRIENDLY_NAME = "friendly-name"
        const val DEVICE_ID = "device-id"
        const val DEVICE_NAME = "device-name"
        const val REVOKE = "REVOKE"
        const val UPDATE = "UPDATE"
        const val VOWIFI = "vowifi"
        const val EVENT_TYPE_SERVICE_ACTIVATE = "service-activated"
        const val LINK_MSISDN = "link-msisdn"
        const val VIMSI_REMOVED_LOCALLY = "vimsi-removed-locally"
        const val VIMSI_REMOVED_CUSTOMER_CARE = "vimsi-removed-customer-care"
        const val VIMSI_CREATED = "vimsi-created"
        const val VOWIFI_SUBSCRIPTION_CREATED = "vowifi-subscription-created"
        const val VOWIFI_SUBSCRIPTION_REMOVED = "vowifi-subscription-removed"
        const val VOWIFI_SUBSCRIPTION_UPDATED = "vowifi-subscription-updated"
        /**
         * 1000 * 60 * 30 evaluates to 1,800,000, which is 30 minutes when read as milliseconds;
         * the product fits easily in an Int.
         */
        const val DELETE_PNS_DELAY = 1000 * 60 * 30
        const val CONNECTION_MANAGER ="conn_mgr"
        /**
         * Its value starts with the whole VOWIFI_SUBSCRIPTION_REMOVED value, so a prefix test on
         * that value would also match this one.
         */
        const val VOWIFI_SUBSCRIPTION_REMOVED_CUSTOMER_CARE = "vowifi-subscription-removed-customer-care"
        const val PF_REVOKE_PERMISSION ="PF_REVOKE_PERMISSION"
    }
}
