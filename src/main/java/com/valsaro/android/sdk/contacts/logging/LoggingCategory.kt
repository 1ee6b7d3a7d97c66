/*
 * Logger picks API_CATAGORY for UI actions and API_PNS_CATAGORY otherwise.
 */
package com.valsaro.android.sdk.contacts.logging

@Suppress("UNUSED")
internal object LoggingCategory {
    const val API_CATAGORY = "CONTACT  SDK API Request"
    const val API_PNS_CATAGORY = "CONTACT SDK Process Message Request"
}
