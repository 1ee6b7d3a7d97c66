/*
 * Takes a conference participant-info UI event, turns its participant list into updated conference
 * participants through Utils, and hands the result to CallInteractor.
 */
package com.norlerel.digits.digits3x.domain.call

import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.digits3x.util.Utils

internal class UpdateConferenceParticipants(
    private val event: CallingUiEvents
) {
    suspend fun update() {
        // The event must be OnConferenceParticipantInfo; any other CallingUiEvents subtype makes
        // this cast throw ClassCastException.
        val participantList = (event as CallingUiEvents.OnConferenceParticipantInfo).participantInfoList

        val updatedParticipants = Utils.getUpdatedConferenceParticipants(participantList)

        CallInteractor.updateConferenceParticipants(updatedParticipants)
    }
}
