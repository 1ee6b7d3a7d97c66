/*
 * Rebuilds the conference participant list from a participant-info event for the current
 * conference call and fills in each participant's name and photo. Events for another conference
 * id, or with no participants, are ignored. A participant is built only when its number has an
 * entry in CallInteractor.callStartTime. Names come from the messages repository when a stored
 * participant exists, and otherwise from contactsSDK with the cached cname as fallback. The
 * finished list sets the group count, goes to CallInteractor and raises the updated flag.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import android.text.TextUtils
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ConferenceParticipant
import com.norlerel.digits.digits3x.data.ConferenceParticipantStatus
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.firstOrNull

suspend fun ConnectedCallViewModel.handleConferenceParticipants(onConferenceParticipantInfo: CallingUiEvents.OnConferenceParticipantInfo){
    if (CallInteractor.mConferenceCallId != onConferenceParticipantInfo.conferenceCallId) return
    if (onConferenceParticipantInfo.participantInfoList.isEmpty()) return

    clearConfList()

    // When the LiveData holds no value, list is null, so nothing is added, the count becomes null
    // and CallInteractor is not updated.
    val list = _confpartList.value?.toMutableList()
    for (participantInfo in onConferenceParticipantInfo.participantInfoList) {
        AppLog.d("ConnectedCallViewModel", "handleOnConferenceParticipantInfo element : $participantInfo")

        // The lookup uses the number without the plus sign. A missing start time makes participant
        // null, so that participant is neither added nor enriched.
        var participant = CallInteractor.callStartTime[participantInfo.name?.let {
            Utils.extractNumberFromUriLinkWithoutPlus(it)
        }]?.let {
            ConferenceParticipant(
                mName = participantInfo.name?.let {
                    Utils.extractNumberFromUriLinkWithoutPlus(
                        it
                    )
                },
                mUri = Utils.extractNumberFromUriLinkWithoutPlus(participantInfo.address),
                startTime = it,
            )
        }

        //check if participant is self then dont add to list.
        var callDetailInfo = CallInteractor.callDetailInfoMap[CallInteractor.mConferenceCallId]
        // This comparison is also true when both sides are null.
        if (participant?.mUri == callDetailInfo?.lineId) {
            continue
        }

        participant?.mStatus = participantInfo.status
        // Only CONNECTED or HOLD participants not already in the list are added. Because the same
        // object is added, the name and photo set below also show up in the list.
        if (list!=null && participant != null && !list.contains(participant) && (participantInfo.status == ConferenceParticipantStatus.CONNECTED.value || participantInfo.status == ConferenceParticipantStatus.HOLD.value)) {
            list.add(participant)
        }

        val cname = participant?.mUri?.let {
            callCnameMap[it]
        }

        val entity = participant?.mUri?.let {
            messagesRepository.getParticipantByNumber(it)
        }

        if (entity != null) {
            //Participant exists, set values from DB
            participant?.mName = entity.recipientContactName
            participant?.mImageUrl = entity.recipientContactPhoto
            // The order of preference is the stored contact name, then the entity's cname, then
            // the default callee string.
            if (TextUtils.isEmpty(participant?.mName) && !TextUtils.isEmpty(entity.cname)) {
                participant?.mName = entity.cname
            }
            if (participant?.mName.isNullOrEmpty()) {
                participant?.mName = App.applicationContext.getString(R.string.callee_default_name)
            }
            participant?.participantEntity = entity
        } else {
            val contactFlow = participant?.mUri?.let { contactsSDK.getContact(it) }
            var contactDetail: DigitsContact? = null
            if (contactFlow != null) {
                // Only the first emission is read, and only its first contact is used.
                val contactsResponse = contactFlow.firstOrNull()
                contactsViewModel?.refreshTokenWhenRequired(contactsResponse)
                if(null != contactsResponse) {
                    contactDetail = (contactsResponse.data as List<DigitsContact>?)?.get(0)
                }
            }
            setParticipantName(participant, contactDetail, cname)

            if (!contactDetail?.photoUri?.toString().isNullOrEmpty()){
                participant?.mImageUrl = contactDetail?.photoUri.toString()
            }
        }
        // the participant is handled, drop its cname
        participant?.mUri?.let {
            // Each cached cname serves one handled participant and is then dropped.
            if (callCnameMap.containsKey(it)) {
                callCnameMap.remove(it)
            }
        }
    }

    _groupCallCount.value = list?.size

    list?.let {
        CallInteractor.updateConferenceParticipants(list)
        _confParticipantsUpdated.postValue(true)
    }


}

/**
 * Uses the first rule that fits: first and last name, first name alone when the last name is
 * empty, display name when both are empty, else cname. If none fits, mName is left unchanged. For
 * example, first "Ann" with last "" gives "Ann".
 */
private fun setParticipantName(participant: ConferenceParticipant?, contactDetail : DigitsContact?,cname:String? = null){
    if(contactDetail != null && contactDetail.firstName?.isNotEmpty() == true && contactDetail.lastName.isNotEmpty()){
        participant?.mName = ("" + contactDetail.firstName + " " + contactDetail.lastName)
    }else if (contactDetail?.lastName.isNullOrEmpty() && contactDetail != null && contactDetail.firstName?.isNotEmpty() == true) {
        participant?.mName = ("" + contactDetail.firstName)

    } else if (contactDetail?.firstName.isNullOrEmpty()  && contactDetail?.lastName.isNullOrEmpty()  && contactDetail != null && contactDetail.displayName?.isNotEmpty() == true) {
        participant?.mName = ("" + contactDetail.displayName)
    }else if(!cname.isNullOrEmpty()){
        participant?.mName = cname
    }
}
