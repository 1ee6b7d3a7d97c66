/*
 * Saves the capability result for one contact number, then notifies the cached conversation's
 * state context. The participant is loaded by number, or a new entry is built from the number if
 * none is stored. Each listed capability sets its flag to 1 when its status reads Enabled in any
 * letter case, and to 0 otherwise. A check timestamp is set and the entry is written through the
 * repository. The conversation state then receives the updated participant along with
 * isSuccessful.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

internal suspend fun processCapabilitiesResult(
    contactNumber: String,
    responseBody: DaasMessagingBody.GetCapabilitiesResponseRoot,
    cachedConversation: Conversation?,
    isSuccessful: Boolean
) {
    // Look up the participant, creating a new entry if none is stored yet.
    var participantObject =
        MessageManager.getMessagesRepositoryInstance().getParticipantByNumber(contactNumber)
    if (participantObject == null) {
        // The new entry passes 0 first and the contact number in two positions, with every other
        // argument null or 0.
        participantObject = ParticipantsEntity(
            0, contactNumber, null, null, contactNumber,
            null, null, 0, 0, 0, 0, 0, 0, 0, 0,
            null, null, null, null, null, null
        )
    }
    val serviceCapability = responseBody.contactServiceCapabilities.serviceCapability

    if (!serviceCapability.isNullOrEmpty()) {
        for (request in serviceCapability) {
            val status: Int =
                if (request.status.equals("Enabled", ignoreCase = true)) 1 else 0
            // Capability ids not matched here are ignored and leave their flags unchanged; for
            // example, Chat with status "enabled" sets chatCapability to 1.
            when (request.capabilityId) {
                "IPVideoCall" ->
                    participantObject.vcCapabilityStatus = status

                "Chat" ->
                    participantObject.chatCapability = status

                "IPVoiceCall" ->
                    participantObject.voiceCallCapability = status

                "FileTransfer" ->
                    participantObject.fileTransferCapability = status

                "FileTransferViaHTTP" ->
                    participantObject.fileTransferHttpCapability = status

                "StandaloneMessaging" ->
                    participantObject.standaloneMsgCapability = status

                "GeoLocationPush" ->
                    participantObject.geoLocationCapability = status
            }
        }
    }

    // The timestamp is wall-clock milliseconds stored as a string, and it is set even when no
    // capabilities came back.
    participantObject.capabilityCheckTimestamp = System.currentTimeMillis().toString()
    if (Logger.isDebugBuild()) {
        MsgSdkLog.d(MessageManager.TAG, "onGetCapabilitiesResult(), updateParticipant: $participantObject")
    }
    val updateStatus = MessageManager.getMessagesRepositoryInstance().updateParticipant(participantObject)
    MsgSdkLog.d(
        MessageManager.TAG,
        "onGetCapabilitiesResult(), participant: ${participantObject.id}, recipientNumber:${
            LoggingMaskUtil.maskMsisdn(
                participantObject.recipientNumber ?: "",
                Logger.isDebugBuild()
            )
        }, entry update status : $updateStatus"
    )

    val convState = cachedConversation?.convStateContext
    // Without a cached conversation or state context, the participant is still saved but no state
    // is notified.
    if (cachedConversation != null && convState != null) {
        convState.onGetCapabilities(
            participantObject, cachedConversation,
            isSuccessful
        )
    }
}
