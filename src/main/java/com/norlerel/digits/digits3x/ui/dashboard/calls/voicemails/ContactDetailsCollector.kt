/*
 * On each emission of participants, attaches to every voicemail the first participant whose number
 * matches its return number, then hands the whole list to the view model and marks voicemails as
 * present.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.telephony.PhoneNumberUtils
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import kotlinx.coroutines.flow.FlowCollector

class ContactDetailsCollector(
    private val voicemailList: List<DigitsVoicemail>,
    private val viewModel: VoicemailsViewModel
) : FlowCollector<List<ParticipantsEntity>> {
    override suspend fun emit(value: List<ParticipantsEntity>) {
        for (vm in voicemailList) {
            for (item in value) {
                // Numbers are compared with PhoneNumberUtils, not plain string equality, and the
                // break keeps the first match.
                if (PhoneNumberUtils.compare(vm.voicemail.returnNumber, item.recipientNumber)) {
                    vm.participantEntity = item
                    break
                }
            }
        }
        viewModel.setVoicemailData(voicemailList)
        viewModel._noVoiceMails.postValue(false)
    }
}
