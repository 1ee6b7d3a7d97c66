/*
 * Holds a conversation's current state object and forwards each call to it. Where a state method
 * takes a context, it passes itself, so states can switch it with setState. Behaviour depends
 * entirely on which ConvStates subclass mStateContext holds at call time. The ConvStates defaults
 * do nothing, so a call on a state that doesn't override the method is a no-op. A new context
 * starts in Idle.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation

class ConvStateContext(
    var mStateContext: ConvStates = Idle()
) {

    /**
     * This replaces the state outright without checking the current one. All later calls dispatch
     * to the new state.
     */
    fun setState(state: ConvStates) {
        mStateContext = state
    }

    /**
     * Begin chat session set up
     */
    fun setUpChatSession(conversation: Conversation) {
        mStateContext.setUpChatSession(conversation, this)
    }

    /**
     * Send isComposing
     */
    fun sendIsComposing(conversation: Conversation, state: Boolean) {
        // Active is forced before forwarding, so the composing notice always goes to Active's
        // implementation whatever the prior state was. The context stays Active afterwards.
        setState(Active())
        mStateContext.sendIsComposing(conversation, this, state)
    }

    /**
     * Set up chat session success
     */
    suspend fun handleSetUpChatSuccess(conversation: Conversation) {
        // This forward and the ones below that omit the context give the state no reference back
        // to it. Those states cannot switch the context through this call.
        mStateContext.handleSetUpChatSuccess(conversation)
    }

    /**
     * Send pending messages
     */
    suspend fun sendPendingMessages(conversation: Conversation) {
        mStateContext.sendPendingMessages(conversation)
    }

    /**
     * Send un-sent messages status
     */
    suspend fun sendUnsentMessageStatus(conversation: Conversation) {
        mStateContext.sendUnsentMessageStatus(conversation)
    }

    /**
     * Notify group chat status
     */
    fun isGroupChatSessionAvailable(conversation: Conversation) {
        mStateContext.isGroupChatSessionAvailable(conversation)
    }

    /**
     * Notify emergency chat status
     */
    fun isEmergencyChatSessionAvailable(conversation: Conversation) {
        mStateContext.isEmergencyChatSessionAvailable(conversation)
    }

    /**
     * Rejoin group chat
     */
    fun rejoinGroupChat(conversation: Conversation) {
        mStateContext.rejoinGroupChat(conversation)
    }

    /**
     * Set up emergency chat session
     */
    fun setUpEmergencyChatSession(conversation: Conversation) {
        mStateContext.setUpEmergencyChatSession(conversation, this)
    }

    /**
     *  Get capabilities
     */
    suspend fun getCapabilities(conversation: Conversation) {
        mStateContext.getCapabilities(conversation, this)
    }

    /**
     * Get Capabilities API response
     */
    suspend fun onGetCapabilities(
        participantsEntity: ParticipantsEntity?,
        conversation: Conversation,
        isSuccessful : Boolean
    ) {
        // Passing this lets the handling state attach the context to the cached conversation and
        // continue with setup or pending sends.
        mStateContext.onGetCapabilities(participantsEntity, conversation, this,isSuccessful)
    }
}
