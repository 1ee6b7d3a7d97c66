package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.util.SyncUtils

object SyncHelper {


    private lateinit var messageManager: MessageManager

    // Stores the conversations, then links each stored conversation to its comma-separated participant ids.
    private suspend fun convertAndInsertConversation(
        conversationList: List<Conversation>,
        participantsEntityList: List<ParticipantsEntity>
    ) {
        val participantList = arrayListOf<ConversationParticipantEntity>()
        val conversationEntityList = arrayListOf<ConversationEntity>()
        conversationList.forEach { conversation ->
            val conversationEntity: ConversationEntity =
                SyncUtils.fromConversation(conversation)
            conversationEntity.participants = SyncUtils.getRecipientIds(
                conversation.participants,
                participantsEntityList
            )
            conversationEntityList.add(conversationEntity)
        }
        val insertedConversationIdList =
            messageManager.messagesRepository.insertConversations(conversationEntityList)

        // Reads the rows back by the ids the insert returned, so each entity carries the stored id
        // that the participant links below point to.
        val conversationEntities =
            messageManager.messagesRepository.getConversationsByIds(insertedConversationIdList)

        conversationEntities.forEach { conversationEntity ->
            var mEntityObjectList = conversationEntity.participants?.split(",")
            if (mEntityObjectList != null && mEntityObjectList.isNotEmpty())
                // Every comma-separated piece must parse as an integer participant id; toInt
                // throws on any other text.
                for (i in mEntityObjectList.indices) {
                    val mConversationParticipantEntity = ConversationParticipantEntity(
                        0,
                        conversationEntity.id,
                        mEntityObjectList[i].toInt()
                    )
                    participantList.add(mConversationParticipantEntity)
                }
        }
        // Skips the repository call when no conversation had participants.
        if (participantList.isNotEmpty())
            messageManager.messagesRepository.insertConversationParticipants(participantList)
    }

    /**
     * Builds conversationId:contributionId, and for groups with a last focus session adds a third
     * part, e.g. "c1:k9" or "c1:k9:s3".
     */
    fun getSessionId(conversationObj: DaasSyncBody.SyncConversationObj): String {
        var sessionId =  conversationObj.conversationId + ":" +
                conversationObj.contributionId
        if(conversationObj.isGroup && !conversationObj.lastfocussessionid.isNullOrEmpty())
            sessionId += ":" + conversationObj.lastfocussessionid
        return sessionId
    }
}
