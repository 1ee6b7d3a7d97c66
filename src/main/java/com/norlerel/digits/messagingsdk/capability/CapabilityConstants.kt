/*
 * Groups capability timing, status-string and size-limit values in a companion object, read
 * without creating an instance.
 */
package com.norlerel.digits.messagingsdk.capability

class CapabilityConstants {
    companion object {
         val CD_REFRESH_HRS = 24 * 3600 * 1000L //24 hours to msec
         val CAPABILITY_IN_PROGRESS = "InProgress"
         val CAPABILITY_ENABLED = "Enabled"
         val CAPABILITY_REQ_TIMEOUT_FOR_UI = 3000L //3sec in msecs
         val CAPABILITY_ENABLED_ONE_TO_ONE = true

         val CAPABILITY_RESPONSE_OK = "ok"
        val FILE_SIZE_LIMIT_RCS = 10
        val FILE_SIZE_LIMIT_UP1 = 100
        val FILE_SIZE_LIMIT_LEGACY = 10

        /**
         * Unlike the vals above, these two are var, so any caller can change them at runtime.
         */
        var PAGE_MODE_BYTE_LIMIT = 1300
        var LARGE_MODE_BYTE_LIMIT = 1000000
    }
}
