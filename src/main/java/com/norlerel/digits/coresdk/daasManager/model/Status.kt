/*
 * Names the status strings used for results. Every name that
 * ResponseCode.getStatusFromResponseCode returns matches one of these values exactly, so a mapped
 * code can be tested with equality against a constant here. Several constants, such as LOGGED_OUT
 * and everything from SOC_MANAGEMENT_FAILED to INVALID_CLIENT_ID, are never produced by that
 * lookup.
 */
package com.norlerel.digits.coresdk.daasManager.model

class Status {
    companion object{
        const val REGISTERED = "REGISTERED"

        const val LOGGED_OUT = "LOGGED_OUT"
        const val DND_UPDATED = "DND_UPDATED"
        const val SESSION_CREATED = "SESSION_CREATED"
        const val SUCCESS = "SUCCESS"


        const val REQUEST_ACCEPTED = "REQUEST_ACCEPTED"

        const val SESSION_RENEWED = "SESSION_RENEWED"

        const val PARTIAL_SUCCESS = "PARTIAL_SUCCESS"

        /**
         * The lookup never yields FAILED or GENERIC_FAILURE, because code 500 maps to
         * INTERNAL_SERVER_ERROR instead.
         */
        const val FAILED = "FAILED"
        const val GENERIC_FAILURE = "GENERIC_FAILURE"
        const val INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR"
        const val UNAUTHORIZED = "UNAUTHORIZED"
        const val NOT_ACCEPTABLE = "NOT_ACCEPTABLE"
        const val BAD_GATEWAY = "BAD_GATEWAY"
        const val TIMEOUT = "TIMEOUT"
        const val BAD_REQUEST = "BAD_REQUEST"

        const val SESSION_RECOVERY_IN_PROGRESS = "SESSION_RECOVERY_IN_PROGRESS"
        /**
         * Code 701 maps to the E911 string below, so a comparison of a lookup result with
         * NOTREGISTERED never matches.
         */
        const val NOTREGISTERED = "NOTREGISTERED"
        const val FORBIDDEN = "FORBIDDEN"
        const val SOC_MANAGEMENT_FAILED = "SOC_MANAGEMENT_FAILED"
        const val INVALID_MSISDN = "INVALID_MSISDN"
        const val DEVICE_LOCKED = "DEVICE_LOCKED"
        const val MAX_USERS_REACHED = "MAX_USERS_REACHED"
        const val MAX_SUBSCRIPTIONS_PER_USER = "MAX_SUBSCRIPTIONS_PER_USER"
        const val MAX_SUBSCRIPTIONS_PER_MSISDN = "MAX_SUBSCRIPTIONS_PER_MSISDN"
        const val MAX_DEVICES_REACHED = "MAX_DEVICES_REACHED"
        const val INVALID_SERVICE_NAME = "INVALID_SERVICE_NAME"
        const val INVALID_DEVICE_GROUP = "INVALID_DEVICE_GROUP"
        const val INVALID_PUSH_TOPIC = "INVALID_PUSH_TOPIC"
        const val INVALID_DEVICE_ID = "INVALID_DEVICE_ID"
        const val INVALID_CLIENT_ID = "INVALID_CLIENT_ID"
        const val TEMPORARILY_UNAVAILABLE = "TEMPORARILY_UNAVAILABLE"
        const val SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE"
        const val NOT_IMPLEMENTED = "NOT_IMPLEMENTED"
        const val REGISTRATION_IN_PROGRESS = "REGISTRATION_IN_PROGRESS"
        const val SERVER_TIMEOUT = "SERVER_TIMEOUT"
        const val CANNOT_RESOLVE_HOST_EXCEPTION = "CANNOT_RESOLVE_HOST_EXCEPTION"

        const val EXCEPTION = "EXCEPTION"
        const val UNEXPECTED = "UNEXPECTED"
        const val REQUEST_IGNORED = "REQUEST_IGNORED"
        /**
         * Its value keeps the SES_ prefix. This differs from E911_ADDRESS_MISSING below, whose
         * value drops the leading E and is what the lookup returns for 701.
         */
        const val SES_E911_ADDRESS_MISSING = "SES_E911_ADDRESS_MISSING"
        const val E911_ADDRESS_MISSING = "911_ADDRESS_MISSING"
        const val UNKNOWN = "UNKNOWN"
        const val INVALID_SESSION = "INVALID_SESSION"
    }
}
