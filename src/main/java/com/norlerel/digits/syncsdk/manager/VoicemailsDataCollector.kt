/*
 * Collects the results of a voicemail fetch for one line. On success it inserts or updates the
 * "voiceMail" folder row with the current time as its last sync date, and on error it logs the
 * user message. In both cases it posts a confirmation event carrying the outcome unless lastSynced
 * is exactly 0, and it ignores other statuses.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class VoicemailsDataCollector internal constructor(
    private val manager: FullSyncManager,
    private val lastSynced: Long?,
    private val line: String
) : FlowCollector<Result<List<Voicemail>>> {

    override suspend fun emit(value: Result<List<Voicemail>>) {
        when (value.status) {
            Status.SUCCESS -> {
                // The sync date is taken when the result arrives, and the lastSynced argument is
                // never stored.
                manager.mstoreDataRepository.insertOrUpdateMstoreData(
                    MStoreDataEntity(
                        folderName = "voiceMail",
                        lastSynchedDate = System.currentTimeMillis(),
                        lineId = line
                    )
                )
                // Same as lastSynced != 0L, since null is not 0L. The confirmation is
                // skipped only when the value is exactly 0.
                if (lastSynced == null || lastSynced != 0L) {
                    manager.mUiEventManager.postEvent(SyncUiEvents.DeltaSyncVoiceMailConfirmation(true))
                }
            }
            Status.ERROR -> {
                SyncSdkLog.e(manager.TAG, "Voicemail error = ${value.errorInfo?.userMessage}")
                // This is the same test as on success, so with lastSynced 0 neither outcome is
                // posted, while null or 5 posts false here.
                if (lastSynced == null || lastSynced != 0L) {
                    manager.mUiEventManager.postEvent(SyncUiEvents.DeltaSyncVoiceMailConfirmation(false))
                }
            }
            else -> {
            }
        }
    }
}
