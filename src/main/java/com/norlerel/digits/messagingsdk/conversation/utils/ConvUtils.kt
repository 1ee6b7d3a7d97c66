/*
 * Converts between the stored ConversationEntity and the in-memory Conversation, and sets a
 * conversation's state. toConversation copies the entity's fields and turns stored participants
 * into recipient numbers through the messages repository. It then sets Active for one-to-one email
 * threads, one-to-one threads with a resourceUrl and closed group chats with email. setState
 * applies the same test but sets Idle when no case matches. fromConversation goes the other way
 * and turns participants back into recipient ids through the same repository.
 */
package com.norlerel.digits.messagingsdk.conversation.utils

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.messageManager.MessageManager

object ConvUtils {

    /**
     * The constructor takes only id, sessionId, participants and lineId, so the other fields are
     * copied inside apply before the state check reads them.
     */
    suspend fun toConversation(conversationEntity: ConversationEntity): Conversation =
        Conversation(
            conversationEntity.id,
            conversationEntity.sessionId,
            MessageManager.getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(
                conversationEntity.participants
            ),
            conversationEntity.lineId
        ).apply {
            conversationId = conversationEntity.conversationId
            conversationTitle = conversationEntity.conversationTitle
            conversationIcon = conversationEntity.conversationIcon
            threadType = conversationEntity.threadType
            resourceUrl = conversationEntity.resourceUrl
            errorMsgSeen = conversationEntity.errorMsgSeen
            unreadMessagesCount = conversationEntity.unreadMessagesCount
            lastMessage = conversationEntity.lastMessage
            messageTime = conversationEntity.messageTime
            subject = conversationEntity.subject
            syncThreadId = conversationEntity.syncThreadId
            messagesCursor = conversationEntity.messageCursor
            isDeleted = conversationEntity.isDeleted
            lastSyncDate = conversationEntity.lastSyncDate

            // Only the active cases change the state here; otherwise the current state is kept
            if (isOneToOneEmailThread() || (isOneToOne() && !resourceUrl.isNullOrEmpty()) || isClosedGCWithEmail()) {
                convStateContext.setState(Active())
            }
        }

    /**
     * Unlike toConversation, this also resets to Idle, so a conversation that no longer matches an
     * active case loses its Active state; it returns the same object it was given.
     */
    fun setState(conversation: Conversation):Conversation{
        conversation.run {
            // This is the negation of the Active test in toConversation: a one-to-one thread with
            // an empty resourceUrl that is not an email thread goes Idle.
            if (!isOneToOneEmailThread() && (!isOneToOne() || resourceUrl.isNullOrEmpty()) && !isClosedGCWithEmail()) {
                convStateContext.setState(Idle())
            }else{
                convStateContext.setState(Active())
            }
        }
        return conversation
    }


    /**
     * The unnamed arguments set three entity fields to fixed literals, so those fields are never
     * taken from the Conversation.
     */
    suspend fun fromConversation(conversation: Conversation)
    : ConversationEntity = ConversationEntity(
        id = conversation.threadId,
        lineId = conversation.lineId,
        conversationId = conversation.conversationId,
        conversationTitle = conversation.conversationTitle,
        conversationIcon = conversation.conversationIcon,
        sessionId = conversation.sessionId,
        participants = MessageManager.getMessagesRepositoryProviderInstance().getOrCreateRecipientIds(conversation.participants),
        0,
        threadType = conversation.threadType,
        resourceUrl = conversation.resourceUrl,
        errorMsgSeen = conversation.errorMsgSeen,
        unreadMessagesCount = conversation.unreadMessagesCount,
        lastMessage = conversation.lastMessage,
        "",
        messageTime = conversation.messageTime,
        subject = conversation.subject,
        messageCursor = conversation.messagesCursor,
        syncThreadId = conversation.syncThreadId,
        0,
        isDeleted = conversation.isDeleted,
        lastSyncDate = conversation.lastSyncDate
    )
}
