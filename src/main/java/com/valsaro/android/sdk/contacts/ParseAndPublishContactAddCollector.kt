package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Parse Flow response and publish Notification
 */
internal class ParseAndPublishContactAddCollector(private val isUpdated: Boolean) :
    FlowCollector<Result<DigitsContact?>> {

    /**
     * This method publishes an update or added notification for the contact
     */
    override suspend fun emit(value: Result<DigitsContact?>) {
        // Every emitted result publishes exactly one notification, whatever its status. value.data
        // may be null and is passed as is.
        if (isUpdated) {
            ContactEventManager.publishContactUpdateNotification(value.data)
        } else {
            ContactEventManager.publishContactAddedNotification(value.data)
        }
    }
}
