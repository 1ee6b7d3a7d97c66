/*
 * Collects voicemail lists for one msisdn and stores each list's size as the voiceMail offset on
 * that msisdn's stored record, so the offset follows the latest emitted count; null lists are
 * skipped.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.valsaro.android.sdk.vvm.data.Voicemail
import kotlinx.coroutines.flow.FlowCollector

internal class VoicemailOffsetCollector(private val msisdn: String) :
    FlowCollector<List<Voicemail>?> {
    override suspend fun emit(value: List<Voicemail>?) {
        val size = value?.size
        SyncSdkLog.d(SyncManager.TAG, "checkAndUpdateVoicemailOffset getVoicemailsForMsisdns collect $size")
        if (size == null) return

        // If no record is returned (null), nothing is written.
        SyncManager.mStoreDataRepository.getOrCreateMstoreData(msisdn, "voiceMail")
            .apply {
                this?.voiceMailOffset = size
            }?.let { SyncManager.mStoreDataRepository.insertMstoreData(it) }
    }
}
