/*
 * Handles the capability lookup result while a conversation is in this state. It builds a
 * capability model from the participant record, or a default one for the first participant when
 * none is given, and marks it fetched or errored from isSuccessful. The model is stored on the
 * conversation and in CapabilityManager, the conversation goes through ConvUtils.setState with the
 * context attached into ConversationCache, and the capability is written back to the participant
 * record. It then either starts chat session setup or sends pending messages.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageManager

class CapabilityInProgress : ConvStates() {
    private val TAG = "CapabilityInProgress"

    /**
     * Get Capabilities API response
     */
    override suspend fun onGetCapabilities(
        participantsEntity: ParticipantsEntity?,
        conversation: Conversation,
        convStateContext: ConvStateContext,
        isSuccessful : Boolean
    ) {
        MsgSdkLog.d(TAG," onGetCapabilities $participantsEntity")

        var capabilityModel: CapabilityModel
        // This starts as the caller's record. In the null branch it is looked up by the first
        // participant's number, so the write-back below can still run if the repository finds one.
        var participantEntity = participantsEntity

        if(participantsEntity != null) {
            capabilityModel = CapabilityModel().toCapabilityModel(participantsEntity)
        } else {
            // This assumes participants is non-empty. An empty list throws here.
            val number = conversation.participants[0]
            participantEntity =
                MessageManager.getMessagesRepositoryInstance().getParticipantByNumber(number)
            capabilityModel = CapabilityModel().defaultCapabilityModel(conversation.participants[0])
        }

        // The status depends only on isSuccessful. A failed call with a non-null record still
        // keeps the model built from that record, marked as an error.
        if(!isSuccessful) {
            capabilityModel.capabilityStatus = capabilityModel.CAPABILITY_FETCHED_ERROR
        } else {
            capabilityModel.capabilityStatus = capabilityModel.CAPABILITY_FETCHED
        }

        conversation.capabilityModel = capabilityModel
        CapabilityManager.updateCapabilityModel(capabilityModel)

        val internalConversation = ConvUtils.setState(conversation)
        internalConversation.convStateContext = convStateContext
        ConversationCache.update(internalConversation)

        // This is skipped when neither the caller nor the repository lookup supplied a record.
        participantEntity?.let {
            val updatedParticipantEntity = CapabilityModel().toParticipantEntity(capabilityModel, it)
            val updatedStatus = MessageManager.getMessagesRepositoryInstance().updateParticipant(updatedParticipantEntity)
            MsgSdkLog.d(TAG," onGetCapabilities, calling updateParticipant : $updatedParticipantEntity, updatedStatus: $updatedStatus")
        }

        // When messages exist and the context is not Active, session setup is started instead of
        // sending. The return skips sendPendingMessages. setUpChatSession runs on whichever state
        // the context holds at this moment.
        if (!internalConversation.messageList.isNullOrEmpty() && internalConversation.convStateContext.mStateContext !is Active) {
            internalConversation.convStateContext.setUpChatSession(conversation)
            return
        }

        // This is reached when the message list is null or empty, or when the context is already
        // Active.
        convStateContext.sendPendingMessages(internalConversation)
    }
}
