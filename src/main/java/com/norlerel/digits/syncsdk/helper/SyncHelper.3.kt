package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.norlerel.digits.syncsdk.R
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

///A helper class to manage sync related operations
object SyncHelper {
    private val TAG: String = SyncHelper::class.java.simpleName
    /**
     * Must be assigned before participants are inserted; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageManager: MessageManager

    /**
     * Process and insert conversations
     * @param conversations List of conversations to add to the local database
     * */
    suspend fun insertConversationsOnFullSync(conversations: MutableList<DaasSyncBody.SyncConversationObj>) {
        SyncSdkLog.d(TAG, "insertConversationsOnFullSync()  conversations=$conversations")
        var message: DaasSyncBody.SyncMessageObj?
        val convsts = ArrayList<Conversation>()
        val uPartcpnts: MutableSet<ParticipantsEntity> = mutableSetOf()
        for (conv in conversations) {
            // Reset for every conversation, so a previous conversation's first message never feeds
            // this one's short-code substitution or preview.
            message = null
            conv.messages?.let message@{ it ->
                message = it[0]
                val senderNumber: String? = MsgUtils.extractNumber(message.from)
                if (senderNumber == null) {
                    // The message stays set with its raw fields, so the preview below still shows
                    // the unparsed body.
                    return@message
                }
                // From and body are both derived from the raw body, so from must be read before
                // body is overwritten; the subject then uses the new from and content.
                message.from = MsgUtils.getSenderIdFromMessageBody(message.body, senderNumber)
                message.body = MsgUtils.getMessageContentFromBody(message.body, senderNumber)
                message.body?.let {
                    message.subject = MsgUtils.getSubjectFromContent(message.from, it)
                }
                SyncSdkLog.d(TAG, "insertConversationsOnFullSync(), message: $message")
            }
            val sessionId = getSessionId(conv)
            val participants = ArrayList<String>()
            // Conversations with null or empty recipients are never added.
            conv.recipients?.takeIf {
                it.isNotEmpty()
            }?.let {
                val lineId = Utils.getNumberFromUri(conv.lineId)
                val emailAddrs = MessageManager.deviceConfigRepositoryInstance.getEmailShortCode()
                for (recipient in it) {
                    var participant = Utils.getNumberOrUri(recipient)
                    // Email short codes are replaced by the message sender
                    if (emailAddrs != null) {
                        if (emailAddrs.contains(participant)) {
                            message?.let { msg ->
                                msg.from?.let { from ->
                                    participant = from
                                }
                            }
                        }
                    }
                    // The device's own line is left out of the participants.
                    if (lineId != participant) {
                        uPartcpnts.add(ParticipantsEntity(recipientNumber = participant))
                        participants.add(participant)
                    }
                }
                // In a conversation with oneself, the only recipient is the own line, so it is
                // kept to avoid an empty participant list.
                if (participants.isEmpty() && it.size == 1) {
                    val participant = Utils.getNumberOrUri(it.first())
                    if (lineId == participant) {
                        uPartcpnts.add(ParticipantsEntity(recipientNumber = participant))
                        participants.add(participant)
                    }
                }

                val convType = MsgUtils.getConversationType(participants)
                val dateTime: Long = DateUtils.getDateTimeInMilliSeconds(conv.timestamp)

                val c = Conversation(0, sessionId, participants, lineId)
                c.messageTime = dateTime
                c.threadType = convType.ordinal
                c.syncThreadId = conv.threadId
                if (conv.isGroup) {
                    if (!conv.lastfocussessionid.isNullOrEmpty())
                        c.sessionId = sessionId
                } else {
                    c.sessionId = sessionId
                }
                if (!conv.resourceUrl.isNullOrEmpty()) {
                    c.resourceUrl = conv.resourceUrl
                }

                // Last message preview
                val messageBody: String? =
                    if (message?.location.isNullOrEmpty()) {
                        if (message?.body?.let { body -> MsgUtils.isGeoLocation(body) } == true ||
                            message?.body?.contains("geolocation", true) == true
                        ) SyncSdk.context.getString(R.string.last_message_location)
                        else if (!message?.payloadUrl.isNullOrEmpty()) SyncSdk.context.getString(R.string.last_message_attachment)
                        else message?.body
                    } else {
                        SyncSdk.context.getString(R.string.last_message_location)
                    }
                c.lastMessage = messageBody
                // The network unread count is only logged, never applied.
                if (c.unreadMessagesCount != conv.unread_count) {
                    SyncSdkLog.w(
                        TAG, "insertConversations()" +
                                " local unreadMessagesCount: ${c.unreadMessagesCount} does not match unread_count from network: ${conv.unread_count}"
                    )
                }
                c.conversationId = conv.conversationId
                c.syncThreadId = conv.threadId
                convsts.add(c)
            }
        }

        val participants: List<Long>? = messageManager.messagesRepository.insertParticipants(uPartcpnts.toList())
        SyncSdkLog.d(TAG, "insertConversationsOnFullSync(), insertParticipants: $uPartcpnts, insertedParticipantIds:$participants")
        // Drops duplicate and null numbers while keeping insertion order.
        val partNumbers = LinkedHashSet<String>()
        for (p in uPartcpnts) {
            p.recipientNumber?.let { partNumbers.add(it) }
        }
        val participantList: List<ParticipantsEntity> = messageManager.messagesRepository.getParticipantListByNumbers(ArrayList(partNumbers))
        convertAndInsertConversation(convsts, participantList)
    }

}
