/*
 * Gathers integer result codes, both server status codes and zero or negative codes for local
 * outcomes, and turns a code into a status name with one lookup. Many names share a value, so a
 * code alone cannot tell them apart: REGISTERED, SESSION_RENEWED, DND_UPDATED, SUCCESS and
 * CONNECTED are all 200. Each non-empty name the lookup returns equals the value of a Status
 * constant, so callers can compare it to a Status constant directly.
 */
package com.norlerel.digits.coresdk.daasManager.model

class ResponseCode {
    companion object{
        //SUCCESS
            const val REGISTERED = 200
            const val SESSION_RENEWED = 200
            const val DND_UPDATED = 200
            const val SUCCESS = 200

            const val CONNECTED = 200
            const val TRYING = 100
            const val RINGING = 180
            const val SESSION_PROGRESS = 183

            const val REQUEST_ACCEPTED = 202

            const val NO_NOTIFICATION = 204

        //SESSION_CREATED
            const val SESSION_CREATED = 201
            const val CHANNEL_CREATED = 201

        //PARTIAL_SUCCESS
            const val PARTIAL_SUCCESS = 206

        //FAILED_RESPONSES
            const val FAILED = 500
            const val GENERIC_FAILURE = 500
            const val INTERNAL_SERVER_ERROR = 500
        
            const val UNAUTHORIZED = 401
            const val BAD_GATEWAY = 502
            const val BUSY_HERE = 486
            const val REQUEST_TIMEOUT = 408
            const val BAD_REQUEST = 400
        
            const val SESSION_RECOVERY_IN_PROGRESS = 222
            const val NOTREGISTERED = 701
            const val FORBIDDEN = 403
        
            const val TEMPORARILY_UNAVAILABLE = 480
            const val DECLINED = 603
            const val NOT_IMPLEMENTED = 501
        
            const val SERVICE_UNAVAILABLE = 503
            const val SERVER_TIMEOUT = 504
            const val REGISTRATION_IN_PROGRESS = 600
            /**
             * Shares 701 with NOTREGISTERED, so both names give the same lookup result.
             */
            const val E911_ADDRESS_MISSING = 701
            const val NOT_ACCEPTABLE = 406
            
            const val CONNECTION_TERMINATED = 604

        //CUSTOM_CODES
            const val EXCEPTION = -1
            const val UNEXPECTED = 0
            const val REQUEST_IGNORED = -2
            const val TIMEOUT = -3
            const val CANNOT_RESOLVE_HOST_EXCEPTION = -4


        /**
         * Returns the status name for a code, or an empty string for any code without a branch,
         * such as 200, 201, 180 or 486. For example, 503 returns "SERVICE_UNAVAILABLE" and 486
         * returns "".
         */
        fun getStatusFromResponseCode(responseCode: Int): String {
            return when(responseCode){
                PARTIAL_SUCCESS -> "PARTIAL_SUCCESS"
                // FAILED and INTERNAL_SERVER_ERROR are both 500, and the first matching branch
                // wins. Both branches give the same name anyway.
                FAILED -> "INTERNAL_SERVER_ERROR"
                INTERNAL_SERVER_ERROR -> "INTERNAL_SERVER_ERROR"
                UNAUTHORIZED -> "UNAUTHORIZED"
                BAD_GATEWAY -> "BAD_GATEWAY"
                BAD_REQUEST -> "BAD_REQUEST"
                SESSION_RECOVERY_IN_PROGRESS -> "SESSION_RECOVERY_IN_PROGRESS"
                NOT_IMPLEMENTED -> "NOT_IMPLEMENTED"
                TEMPORARILY_UNAVAILABLE -> "TEMPORARILY_UNAVAILABLE"
                // NOTREGISTERED and E911_ADDRESS_MISSING are both 701, so this branch catches 701
                // first and returns "911_ADDRESS_MISSING", not "NOTREGISTERED".
                NOTREGISTERED -> "911_ADDRESS_MISSING"
                REGISTRATION_IN_PROGRESS -> "REGISTRATION_IN_PROGRESS"
                E911_ADDRESS_MISSING -> "911_ADDRESS_MISSING"
                FORBIDDEN -> "FORBIDDEN"
                NOT_ACCEPTABLE -> "NOT_ACCEPTABLE"
                SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
                SERVER_TIMEOUT -> "SERVER_TIMEOUT"
                EXCEPTION -> "EXCEPTION"
                UNEXPECTED -> "UNEXPECTED"
                REQUEST_IGNORED -> "REQUEST_IGNORED"
                TIMEOUT -> "TIMEOUT"
                CANNOT_RESOLVE_HOST_EXCEPTION -> "CANNOT_RESOLVE_HOST_EXCEPTION"
                else -> ""
            }
        }
    }
}
