/*
 * Records whether a contact sync succeeded in the "contact" mstore record, tied to the first
 * registered line. If no lines are registered, nothing is stored.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

suspend fun FullSyncManager.syncContactResult(listResult: Result<List<DigitsContact>>) {
    val syncStatus = listResult.status == Status.SUCCESS
    val lineId = SyncManager.getAllRegisteredLines().firstOrNull()
    lineId?.let {
        //Store the contact status
        var entity = mstoreDataRepository.getMstoreDataByFolderName("contact")
        if (entity == null) {
            // Boolean.compareTo(false) gives 1 for true and 0 for false, so fullSyncComplete is 1
            // only when the status is SUCCESS.
            entity = MStoreDataEntity(
                folderName = "contact",
                lineId = lineId,
                fullSyncComplete = syncStatus.compareTo(false)
            )
            mstoreDataRepository.insertMstoreData(entity)
        } else {
            entity.fullSyncComplete = syncStatus.compareTo(false)
            mstoreDataRepository.updateMstoreData(entity)
        }
    }
    // Logged even when no line exists; the size shows null when the result has no data.
    SyncSdkLog.d(TAG, "syncContactFromNetwork contacts size:${listResult.data?.size}")
}
