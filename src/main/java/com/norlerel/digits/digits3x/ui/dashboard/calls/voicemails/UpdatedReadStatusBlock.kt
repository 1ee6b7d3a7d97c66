/*
 * Updates one voicemail's flag through the repository and waits only for the first result of the
 * update flow. It then posts the voicemail's object id to _updateVmNotification.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.MSISDN
import kotlinx.coroutines.flow.firstOrNull

class UpdatedReadStatusBlock(val voicemail: Voicemail,
                             private val vmViewModel: VoicemailsViewModel) {
    suspend operator fun invoke() {
        AppLog.d("VoicemailsViewModel", "updatedReadStatus() voicemail=${voicemail}")
        val updateList = mutableListOf<Voicemail>()
        updateList.add(voicemail)

        val result = vmViewModel.voicemailRepository
            .updateVoicemailFlag(MSISDN(voicemail.msisdn), updateList)
            .firstOrNull()
        AppLog.d("VoicemailsViewModel", "updatedReadStatus() result=${result}")
        // The id is posted only when objectId parses as an Int; otherwise nothing is posted,
        // although the flag update has already run.
        voicemail.objectId.toIntOrNull()?.let {
            vmViewModel._updateVmNotification.postValue(it)
        }
    }
}
