/*
 * Forces a contact fetch from all sources and logs each emitted result: the data size on success,
 * the whole result otherwise.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SyncManager.runSyncAllContactsAfterMigration() {
    // collectLatest keeps this function suspended until the flow ends; a newer result cancels
    // handling of the previous one.
    ContactsSDK.fetchContacts(
        filterCriteria = ContactSource.All(),
        force = true
    ).collectLatest { result ->
        if (result.status == Status.SUCCESS) {
            SyncSdkLog.d(
                TAG,
                "syncAllContactsAfterMigration() success with size: ${result.data?.size}"
            )
        } else {
            SyncSdkLog.d(TAG, "syncAllContactsAfterMigration() failed with result $result")
        }
    }
}
