/*
 * Holds the key strings for requesting displayed and delivered-to-terminal reports.
 */
package com.norlerel.digits.messagingsdk.util

class ReportRequest {

    companion object {


        /**
         * ReportRequest Keys
         *
         */
        const val DISPLAYED = "Displayed"

        /**
         * ReportRequest Keys
         *
         */
        const val DELIVERED_TO_TERMINAL = "DeliveredToTerminal"

    }
}
