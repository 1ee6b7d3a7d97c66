/*
 * Collects results from the XDMS contact sync flow and refreshes the token when needed; after a
 * false result, it waits and calls syncXdmsContacts again, at most twice in a row.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.ContactsSDK
import kotlinx.coroutines.delay

internal suspend fun RegistrationUiEventsHandler.collectXdmsContacts(contactSdk: ContactsSDK) {
    contactSdk.syncXdmsContact().collect { result ->
        RegistrationAgent.refreshTokenWhenRequired(result)
        AppLog.d(TAG, "syncXdmsContacts() == Result: $result")
        // Only an explicit false is treated as failure; true or null data resets the retry count.
        if (result.data != false) {
            retryCount = 0
        } else if (retryCount < 2) {
            retryCount++
            delay(3 * 1000)
            syncXdmsContacts(contactSdk)
        } else {
            retryCount = 0
        }
    }
}
