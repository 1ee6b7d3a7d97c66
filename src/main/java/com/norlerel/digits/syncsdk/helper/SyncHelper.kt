/*
 * Converts the conversations, messages and call logs from a sync response into rows in the local
 * database, and removes rows that the response flags as deleted or that are older than a given
 * age. There are two paths. insertConversations and insertMessages handle one record at a time:
 * they look up the existing row and then update, delete or create it.
 * insertConversationsOnFullSync and insertMessagesForFullSync collect entities in memory, insert
 * them in bulk, and read the rows back to learn their generated ids; keyed maps then attach
 * participants, attachments and read receipts to those ids. Conversations must be stored first,
 * because both message methods store nothing unless they are given a ConversationEntity with an
 * id. Most repository calls go through the replaceable messageManager field, and call-log work
 * goes through callLogRepository.
 */
package com.norlerel.digits.syncsdk.helper

import android.annotation.SuppressLint
import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.parser.GeoLocInfoParser
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.norlerel.digits.syncsdk.R
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import org.xml.sax.InputSource

/**
 * Both properties are initialized the first time this object is accessed, so SyncSdk.context is
 * read at that moment to build callLogRepository.
 */
@SuppressLint("StaticFieldLeak")
object SyncHelper {
    private val TAG: String = "SyncHelper"
    /**
     * Most message and conversation storage goes through this field, so replacing it redirects
     * that storage. A few lookups and attachment inserts call MessageManager directly and do not
     * follow this field.
     */
    var messageManager: MessageManager = MessageManager
    /**
     * Used only for call logs: insertCallLogs, deleteCallLogs and getLatestCallLog all read and
     * write through this one repository.
     */
    var callLogRepository = CallLogRepository(DataBaseProvider.getInstance(SyncSdk.context))

    /**
     * Method to be called from test cases
     */
    fun setUnitTestingInstances(messageManagerMock: MessageManager) {
        // Only messageManager is replaced. callLogRepository and the direct MessageManager calls
        // keep using the real database.
        messageManager = messageManagerMock
    }




	/**
	 * This method inserts conversations into the local store.
	 *
	 * @param conversations The conversations to be inserted/updated.
	 */
	suspend fun insertConversations(conversations: List<DaasSyncBody.SyncConversationObj>, fullSync: Boolean = false) {
		// Each conversation is looked up, changed and written on its own. Nothing is batched,
		// unlike the full-sync path.
		SyncSdkLog.d(TAG, "insertConversations()  conversations=$conversations")
		for (conversationObj: DaasSyncBody.SyncConversationObj in conversations) {
			val participants: MutableList<String> = mutableListOf()
			var message: DaasSyncBody.SyncMessageObj? = null
			var lastMessage: String? = null
			var number: String?
			message = conversationObj.messages?.firstOrNull()
			if (message != null) {
				// When no number can be extracted from the sender, the message is used exactly as
				// received.
				number = MsgUtils.extractNumber(message.from)
				if (number != null) {
					// The sender is worked out from the original body first, because the next step
					// replaces the body with its content part. The subject is then derived from
					// the new sender and the new body.
					message.from = MsgUtils.getSenderIdFromMessageBody(message.body, number)
					message.body = MsgUtils.getMessageContentFromBody(message.body, number)
					val body = message.body
					if (body != null) {
						message.subject = MsgUtils.getSubjectFromContent(message.from, body)
					}

					SyncSdkLog.d(TAG, "insertConversations(), message: $message")
				}
			}

			// The session id is computed even for conversations that are later skipped for having
			// no recipients.
			val sessionId: String = getSessionId(conversationObj)

			// conversations without recipients are skipped
			if (conversationObj.recipients != null && conversationObj.recipients?.isNotEmpty()!!) {
				// The number taken from lineId is compared with every recipient, so the line's own
				// number is left out of the participant list.
				val localhostId = Utils.getNumberFromUri(conversationObj.lineId)
				val emailShortCode = MessageManager.getDeviceConfigRepositoryInstance().getEmailShortCode()
				// Recipients are normalized with getNumberOrUri before comparison. A null
				// recipient fails the non-null assertion.
				for (participant: String? in conversationObj.recipients!!) {
					number = Utils.getNumberOrUri(participant!!)!!
					// When the recipient appears in the email short code and the first message has
					// a sender, that sender stands in for the short-code recipient.
					if (emailShortCode != null && emailShortCode.contains(number) && message?.from != null) {
						number = message?.from!!
					}
					if (localhostId != number) {
						participants.add(number)
					}
				}
				// Fallback for a conversation whose only recipient is the line itself. The loop
				// dropped it, so it is added back to keep the list from being empty. Example: with
				// recipients [A] and lineId A, participants becomes [A].
				if (participants.isEmpty() && conversationObj.recipients!!.size == 1) {
					number = Utils.getNumberOrUri(conversationObj.recipients!!.first())
					if (localhostId == number) {
						participants.add(number)
					}
				}
				// The conversation type is derived only from the final participant list, after
				// exclusions and fallback, so it depends on how many others remain.
				val type = MsgUtils.getConversationType(participants as ArrayList<String>)

				val dateTimeInMilliSeconds: Long = DateUtils.getDateTimeInMilliSeconds(conversationObj.timestamp)
				// Returns the stored conversation for these participants and session id, or a new
				// one. The fields set below overwrite its values before it is written back.
				val conversation: Conversation = ConversationHelper.getOrCreateConversationWithSessionId(0, participants as ArrayList<String>, localhostId, dateTimeInMilliSeconds, type, sessionId, conversationObj.threadId, false)

				// Group conversations take the computed session id only when lastfocussessionid is
				// present. Otherwise the sessionId already on the returned conversation stays.
				// One-to-one conversations always take it.
				if (conversationObj.isGroup) {
					if (conversationObj.lastfocussessionid != null && conversationObj.lastfocussessionid!!.isNotEmpty()) {
						conversation.sessionId = sessionId
					}
				} else {
					conversation.sessionId = sessionId
				}

				// An empty or null resourceUrl never clears a URL the conversation already has.
				if (!conversationObj.resourceUrl.isNullOrEmpty()) {
					conversation.resourceUrl = conversationObj.resourceUrl
				}

				// don't update the lastMessage if there are drafts available
				if (MessageManager.messagesRepository.getDraftMessages(conversation.threadId, 7).isNullOrEmpty()) {
					// The first matching case wins: a non-empty location field, a geo-location
					// body, a body containing "geolocation" in any case, or a payload URL each
					// produce a localized label. Otherwise the raw body is used, or null when
					// there is no message. Example: the body "my geolocation" gives the location
					// label.
					lastMessage = if (!message?.location.isNullOrEmpty()) {
						SyncSdk.context.getString(R.string.last_message_location)
					} else if (message?.body?.let { MsgUtils.isGeoLocation(it) } == true) {
						SyncSdk.context.getString(R.string.last_message_location)
					} else if (message?.body?.contains("geolocation", true) == true) {
						SyncSdk.context.getString(R.string.last_message_location)
					} else if (!message?.payloadUrl.isNullOrEmpty()) {
						SyncSdk.context.getString(R.string.last_message_attachment)
					} else {
						message?.body
					}
					conversation.lastMessage = lastMessage
				}

				// A mismatch in unread counts is only logged. The local unreadMessagesCount is not
				// changed to match the server.
				if (conversation.unreadMessagesCount != conversationObj.unread_count) {
					SyncSdkLog.w(
						TAG,
						"insertConversations() local unreadMessagesCount: ${conversation.unreadMessagesCount} does not match unread_count from network: ${conversationObj.unread_count}"
					)
				}
				// The server's conversationId and threadId always overwrite the local values,
				// whether the conversation was found or newly created.
				conversation.conversationId = conversationObj.conversationId
				conversation.syncThreadId = conversationObj.threadId

				val messagesRepository = messageManager.getMessagesRepositoryInstance()
				val entity = ConvUtils.fromConversation(conversation)
				// isDeleted is nullable: null and false both update the row, with fullSync passed
				// through, and only true deletes it.
				if (conversationObj.isDeleted != true) {
					messagesRepository.updateConversation(entity, fullSync)
				} else {
					messagesRepository.deleteConversation(entity)
				}
			}
		}
	}



    /**
     * Process and insert conversations
     * @param conversations List of conversations to add to the local database
     * */
    suspend fun insertConversationsOnFullSync(conversations: List<DaasSyncBody.SyncConversationObj>) {
        // Unlike insertConversations, this method never looks up existing conversations. It builds
        // new Conversation objects and inserts them, together with their participants, in bulk
        // after the loop.
        SyncSdkLog.d(TAG, "insertConversationsOnFullSync()  conversations=$conversations")
        // Declared outside the loop and reset to null for each conversation, so a conversation
        // with no messages never reuses the previous conversation's first message.
        var message: DaasSyncBody.SyncMessageObj?
        val convsts = ArrayList<Conversation>()
        // Filled across all conversations so that participants are inserted in a single call
        // before any conversation is stored.
        val uPartcpnts: MutableSet<ParticipantsEntity> = mutableSetOf()
        for (conv in conversations) {
            message = null
            // return@message leaves only this lambda. A conversation with no messages, or with a
            // sender that yields no number, is still processed below.
            conv.messages?.let message@{ it ->
                message = it.firstOrNull() ?: return@message
                val senderNumber: String? = MsgUtils.extractNumber(message.from)
                if (senderNumber == null) {
                    return@message
                }
                // Same order as the incremental path: the sender comes from the original body,
                // then the body is replaced, then the subject is derived from both new values.
                message.from = MsgUtils.getSenderIdFromMessageBody(message.body, senderNumber)
                message.body = MsgUtils.getMessageContentFromBody(message.body, senderNumber)
                message.body?.let {
                    message.subject = MsgUtils.getSubjectFromContent(message.from, it)
                }
                SyncSdkLog.d(TAG, "insertConversationsOnFullSync(), message: $message")
            }
            val sessionId = getSessionId(conv)
            val participants = ArrayList<String>()
            // A null or empty recipient list skips the rest, so the conversation is never added to
            // convsts and is not stored.
            conv.recipients?.takeIf {
                it.isNotEmpty()
            }?.let {
                val lineId = Utils.getNumberFromUri(conv.lineId)
                val emailAddrs = MessageManager.getDeviceConfigRepositoryInstance().getEmailShortCode()
                for (recipient in it) {
                    var participant = Utils.getNumberOrUri(recipient)
                    // Email short codes are replaced by the message sender
                    if (emailAddrs != null) {
                        // The short-code recipient is replaced only when a first message exists
                        // and its from is not null. Otherwise the short code itself stays as the
                        // participant.
                        if (emailAddrs.contains(participant)) {
                            message?.let { msg ->
                                msg.from?.let { from ->
                                    participant = from
                                }
                            }
                        }
                    }
                    // Each kept participant goes both into this conversation's list and into the
                    // shared set that is inserted later.
                    if (lineId != participant) {
                        uPartcpnts.add(ParticipantsEntity(recipientNumber = participant))
                        participants.add(participant)
                    }
                }
                // Same self-only fallback as the incremental path: a single recipient equal to the
                // line number is kept as the one participant.
                if (participants.isEmpty() && it.size == 1) {
                    val participant = Utils.getNumberOrUri(it.first())
                    if (lineId == participant) {
                        uPartcpnts.add(ParticipantsEntity(recipientNumber = participant))
                        participants.add(participant)
                    }
                }

                val convType = MsgUtils.getConversationType(participants)
                val dateTime: Long = DateUtils.getDateTimeInMilliSeconds(conv.timestamp)

                // The id of 0 marks a new object. The actual id comes from the bulk insert in
                // convertAndInsertConversation.
                val c = Conversation(0, sessionId, participants, lineId)
                c.messageTime = dateTime
                // The type is stored as the enum's ordinal, so reordering that enum would change
                // the meaning of stored values.
                c.threadType = convType.ordinal
                c.syncThreadId = conv.threadId
                // Group conversations set the session id only when lastfocussessionid is present;
                // one-to-one conversations always set it.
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
                        // Same label choice as insertConversations, but there is no draft check:
                        // on a full sync the preview is always replaced.
                        if (message?.body?.let { body -> MsgUtils.isGeoLocation(body) } == true ||
                            message?.body?.contains("geolocation", true) == true
                        ) SyncSdk.context.getString(R.string.last_message_location)
                        else if (!message?.payloadUrl.isNullOrEmpty()) SyncSdk.context.getString(R.string.last_message_attachment)
                        else message?.body
                    } else {
                        SyncSdk.context.getString(R.string.last_message_location)
                    }
                c.lastMessage = messageBody
                // The new Conversation's unread count is only compared and logged. The server's
                // unread_count is never copied into it.
                if (c.unreadMessagesCount != conv.unread_count) {
                    SyncSdkLog.w(
                        TAG, "insertConversations()" +
                                " local unreadMessagesCount: ${c.unreadMessagesCount} does not match unread_count from network: ${conv.unread_count}"
                    )
                }
                c.conversationId = conv.conversationId
                c.syncThreadId = conv.threadId
                // Only conversations that got past the recipient check reach the list that is
                // stored.
                convsts.add(c)
            }
        }

        // Participants are inserted before conversations so that they have ids when a
        // conversation's participants string is built. The returned ids are only logged.
        val participants: List<Long>? = messageManager.messagesRepository.insertParticipants(uPartcpnts.toList())
        SyncSdkLog.d(TAG, "insertConversationsOnFullSync(), insertParticipants: $uPartcpnts, insertedParticipantIds:$participants")
        // The LinkedHashSet removes duplicate numbers and keeps them in first-seen order before
        // the participants are read back by number.
        val partNumbers = LinkedHashSet<String>()
        for (p in uPartcpnts) {
            p.recipientNumber?.let { partNumbers.add(it) }
        }
        val participantList: List<ParticipantsEntity> = messageManager.messagesRepository.getParticipantListByNumbers(ArrayList(partNumbers))
        // The read-back participant rows let each conversation's participant numbers be turned
        // into stored ids.
        convertAndInsertConversation(convsts, participantList)
    }





    // Stores the conversations, then links each stored conversation to its comma-separated participant ids.
    private suspend fun convertAndInsertConversation(
        conversationList: List<Conversation>,
        participantsEntityList: List<ParticipantsEntity>
    ) {
        // Collects one link row for every participant id of every stored conversation and inserts
        // all of them in one call at the end.
        val participantList = arrayListOf<ConversationParticipantEntity>()
        val conversationEntityList = arrayListOf<ConversationEntity>()
        conversationList.forEach { conversation ->
            val conversationEntity: ConversationEntity =
                ConvUtils.fromConversation(conversation)
            // getRecipientIds turns the participant numbers into the string stored on the entity.
            // It is split on commas and each part is parsed with toInt later, so every part must
            // be an integer id or toInt throws.
            conversationEntity.participants = SyncUtils.getRecipientIds(
                conversation.participants,
                participantsEntityList
            )
            conversationEntityList.add(conversationEntity)
        }
        // The bulk insert returns the generated ids. The rows are read back by those ids so that
        // each link row uses the stored conversation id.
        val insertedConversationIdList =
            messageManager.messagesRepository.insertConversations(conversationEntityList)

        val conversationEntities =
            messageManager.messagesRepository.getConversationsByIds(insertedConversationIdList)

        // Example: a conversation stored with id 12 and participants "3,7" yields two link rows,
        // one for participant 3 and one for participant 7, each pointing at conversation 12.
        conversationEntities.forEach { conversationEntity ->
            var mEntityObjectList = conversationEntity.participants?.split(",")
            if (mEntityObjectList != null && mEntityObjectList.isNotEmpty())
                for (i in mEntityObjectList.indices) {
                    val mConversationParticipantEntity = ConversationParticipantEntity(
                        0,
                        conversationEntity.id,
                        mEntityObjectList[i].toInt()
                    )
                    participantList.add(mConversationParticipantEntity)
                }
        }
        // The link insert is skipped when no conversation had participants.
        if (participantList.isNotEmpty())
            messageManager.messagesRepository.insertConversationParticipants(participantList)
    }

    /**
     * Builds conversationId:contributionId, with :lastfocussessionid appended only for group
     * conversations that have one. Example: conversationId c1, contributionId k9 and group focus
     * s2 give c1:k9:s2, while a one-to-one conversation gives c1:k9. Both conversation paths use
     * this value as the session id.
     */
    fun getSessionId(conversationObj: DaasSyncBody.SyncConversationObj): String {
        var sessionId =  conversationObj.conversationId + ":" +
                conversationObj.contributionId
        if(conversationObj.isGroup && !conversationObj.lastfocussessionid.isNullOrEmpty())
            sessionId += ":" + conversationObj.lastfocussessionid
        return sessionId
    }



    /**
     * Stores the synced messages in the given conversation, updates their read
     * receipts and finally saves the message cursor of the conversation.
     */
    suspend fun insertMessages(
        messages: List<DaasSyncBody.SyncMessageObj>?,
        messageCursor: String,
        syncThreadId: String?,
        conversation: ConversationEntity?
    ) {
        // Stores messages one by one with a lookup for each. Deleted flags remove the matching
        // local row, and the message cursor is saved only after the whole list has been handled.
        SyncSdkLog.d(TAG, "insertMessages()")
        // A null or empty list returns before the cursor update, so the stored cursor stays as it
        // was.
        if (messages.isNullOrEmpty()) {
            return
        }
        SyncSdkLog.i(TAG, "insertMessages()")
        SyncSdkLog.d(
            TAG,
            "insertMessages() messageCursor = $messageCursor syncThreadId = $syncThreadId conversation=$conversation"
        )
        val conversationId = conversation?.id
        for (message in messages) {
            // Here the subject is taken from the original body, before the body is reduced to its
            // content. A message whose sender yields no number keeps its from, body and subject
            // unchanged.
            val senderNumber = MsgUtils.extractNumber(message.from)
            if (senderNumber != null) {
                message.from = MsgUtils.getSenderIdFromMessageBody(message.body, senderNumber)
                message.body?.let {
                    message.subject = MsgUtils.getSubjectFromContent(message.from, it)
                }
                message.body = MsgUtils.getMessageContentFromBody(message.body, senderNumber)
                SyncSdkLog.d(TAG, "insertMessages(), message: $message")
            }
            // Without a conversation id nothing is stored. The sender rewrite above still changes
            // the message objects passed in.
            if (conversationId == null || conversation == null) {
                continue
            }

            // Incoming: 5 when still recent/new, else 6. Outgoing: 4 when seen, else 3.
            val messageStatus = if (message.direction == "In") {
                if (!message.flags.contains("RECENT", true) && !message.flags.contains("NEW", true)) 6 else 5
            } else {
                if (message.flags.contains("SEEN", true)) 4 else 3
            }
            // Set to 1 only for incoming messages flagged DELIVERED or SEEN. Outgoing messages
            // always get 0, whatever their flags.
            val receiptFlag = if (message.direction == "In" &&
                (message.flags.contains("DELIVERED", true) || message.flags.contains("SEEN", true))
            ) 1 else 0
            // The direction match is exact and case-sensitive. Any other value, including "in",
            // maps to 0.
            val messageDirection = when (message.direction) {
                "In" -> 2
                "Out" -> 1
                else -> 0
            }
            // imdnMsgId is passed both as the imdn and as the message id, and the objectId is
            // derived from the resource URL.
            val messageEntity = MessagesEntity(
                0,
                message.imdnMsgId,
                conversationId,
                message.imdnMsgId,
                conversation.lineId,
                message.from,
                message.body,
                messageStatus,
                messageDirection,
                DateUtils.getDateTimeInMilliSeconds(message.timestamp),
                receiptFlag,
                null,
                message.resourceUrl,
                0,
                null,
                0,
                PnsParseUtils.getObjectId(message.resourceUrl),
                message.subject,
                0
            )

            // The existing row is found by imdn, lineId and direction code, and rows already
            // marked deleted are included. If any of the three is null, no lookup is made and the
            // message counts as new.
            val existingMessage: Messages? = messageEntity.messageImdn?.let { imdn ->
                messageEntity.lineId?.let { lineId ->
                    messageEntity.messageType?.let { type ->
                        MessageManager.getMessagesRepositoryInstance().getMessagesWithOutDeleteFilter(imdn, lineId, type)
                    }
                }
            }

            // A DELETED flag removes the local copy if there is one and never creates a row, even
            // when none exists.
            if (message.flags.contains("DELETED", true)) {
                if (existingMessage != null) {
                    SyncSdkLog.d(TAG, "Deleted  message:" + existingMessage.messagesEntity)
                    messageManager.getMessagesRepositoryInstance().deleteMessage(existingMessage.messagesEntity)
                }
                continue
            }

            val resourceUrl = messageEntity.resourceUrl
            // Fills in a resource URL only when the stored row has none and the synced message has
            // one. A stored URL is never overwritten.
            if (existingMessage != null && existingMessage.messagesEntity.resourceUrl == null && resourceUrl != null) {
                SyncSdkLog.d(
                    TAG,
                    "Update resUrl in database :" + existingMessage.messagesEntity + " \n with resUrl = " + resourceUrl
                )
                existingMessage.messagesEntity.messageImdn?.let { imdn ->
                    existingMessage.messagesEntity.messageType?.let { type ->
                        existingMessage.messagesEntity.lineId?.let { lineId ->
                            MessageManager.getMessagesRepositoryInstance().updateResourceUrl(imdn, type, lineId, resourceUrl)
                        }
                    }
                }
                // A row already marked deleted gets only the URL update and the
                // OnDeletedMsgResourceUrlUpdated call with its id. continue keeps it from being
                // re-created or given receipts.
                if (existingMessage.messagesEntity.isDeleted == 1) {
                    SyncSdkLog.d(
                        TAG,
                        "insertMessages(), Message.Id:" + existingMessage.messagesEntity.id + " is already marked as deleted in the database"
                    )
                    MessagingUIEvents.OnDeletedMsgResourceUrlUpdated(existingMessage.messagesEntity.id)
                    continue
                }
            }

            SyncSdkLog.i(TAG, "insertMessages()")
            SyncSdkLog.d(TAG, "insertMessages() message.imdnMsgId:${message.imdnMsgId}, message: $message")

            // Holds the id of the row this message is stored in. It stays 0 when the message has
            // no body and no resource URL, which skips the read receipts.
            val messageId: Int
            // A location is detected in the same three ways as in the conversation preview. The
            // stored text becomes the location label, while the original body is still passed to
            // processLocationMessage to build the attachment.
            if (!message.location.isNullOrEmpty() ||
                message.body?.let { MsgUtils.isGeoLocation(it) } == true ||
                message.body?.contains("geolocation", true) == true
            ) {
                messageEntity.messageText = SyncSdk.context.getString(R.string.last_message_location)
                // getOrCreateTextMessage either returns the row matching this entity or creates
                // it, and the non-null assertion requires a result.
                val messagesData = messageManager.getMessagesRepositoryProviderInstance().getOrCreateTextMessage(messageEntity)!!
                messageId = messagesData.messagesEntity.id
                SyncSdkLog.d(TAG, "insertMessages() location messageData : $messagesData")
                processLocationMessage(messagesData, message)
            } else if (!message.body.isNullOrEmpty()) {
                val messagesData = messageManager.getMessagesRepositoryProviderInstance().getOrCreateTextMessage(messageEntity)!!
                messageId = messagesData.messagesEntity.id
                SyncSdkLog.d(TAG, "insertMessages() textmessages messageData : $messagesData")
            } else if (message.resourceUrl.isNotEmpty()) {
                messageEntity.messageText = SyncSdk.context.getString(R.string.last_message_attachment)
                // An existing file message reuses its row id and triggers no new attachment or
                // download. Only a newly created one is passed to processFileMessage.
                if (existingMessage != null) {
                    messageId = existingMessage.messagesEntity.id
                } else {
                    val messagesData = messageManager.getMessagesRepositoryProviderInstance().getOrCreateFTMessage(
                        Messages(messageEntity, ArrayList())
                    )!!
                    messageId = messagesData.messagesEntity.id
                    SyncSdkLog.d(TAG, "insertMessages() file messageData : $messagesData")
                    processFileMessage(messagesData, message, conversation)
                }
            } else {
                messageId = 0
            }

            // Read receipts are written only for messages that were stored or matched in this
            // call.
            if (messageId > 0) {
                updateReadReceipts(message, messageId)
            }
        }
        // One cursor update per call, made after all messages. It is skipped when there is no
        // conversation id.
        conversationId?.let {
            messageManager.getMessagesRepositoryInstance().updateConversationMessageCursor(it, messageCursor)
        }
    }



    /**
     * Gives a file message an attachment if it has none, then starts a download for its first
     * attachment. That first attachment is either the one just added or one the message already
     * had.
     */
    private suspend fun processFileMessage(messageData : Messages, daasSyncBody : DaasSyncBody.SyncMessageObj, conversationEntity: ConversationEntity) {
        SyncSdkLog.d(TAG, "processFileMessage()")
        if (messageData.attachmentEntity.isNullOrEmpty()){
            // The new attachment keeps the message's row id and the resource URL from the sync
            // object.
            var attachmentEntity = AttachmentEntity(messageId = messageData.messagesEntity.id)
            attachmentEntity.mStoreFileUrl = daasSyncBody.resourceUrl
            val attachmentId = MessageManager.messagesRepository.insertAttachment(attachmentEntity)
            // The inserted id is copied back only when it is positive. Otherwise the entity keeps
            // the id it was created with.
            if(attachmentId > 0){
                attachmentEntity.id = attachmentId.toInt()
            }
            messageData.attachmentEntity.add(attachmentEntity)
        }
        val conversation = ConvUtils.toConversation(conversationEntity)
        // The conversation, message and attachment are converted into the messaging objects that
        // FileDownloadManager.downloadFile takes.
        val message = MsgUtils.toFTMessage(messageData) as Message
        val attachment = AttachUtils.toAttachment(messageData.attachmentEntity.first())

        FileDownloadManager.downloadFile(conversation, message, attachment)

    }

    /**
     * Adds a location attachment to a stored message by parsing its body, first in the simple
     * format and then as a geo-location XML document. A null body or unreadable XML leaves the
     * message without an attachment.
     */
    private suspend fun processLocationMessage(messageData : Messages, daasSyncBody : DaasSyncBody.SyncMessageObj) {
        SyncSdkLog.d(TAG, "processLocationMessage()")
        val geoLocationMsg = daasSyncBody.body ?: return

        // A non-null result means the body was in the simple format. null sends it to the XML
        // parser.
        var geoLocation = MsgUtils.getGeoLocationInfo(geoLocationMsg)

        SyncSdkLog.d(TAG, "processLocationMessage(), geoLocation: $geoLocation")
        var latitude: Double
        var longitude: Double
        if(geoLocation == null) {
            // Body is not in the simple format; parse it as a geo-location XML document
            val inputStream: InputStream = ByteArrayInputStream(geoLocationMsg.toByteArray(Charset.forName("UTF8")))
            val inputSource = InputSource(inputStream)
            val geoLocInfoParser = GeoLocInfoParser(inputSource)
            // A parse exception is only logged. Whether any location was read is decided by the
            // geoLocInfo check that follows.
            try {
                geoLocInfoParser.parse()
            } catch (e: java.lang.Exception) {
                SyncSdkLog.e(TAG, "processLocationMessage(), Exception: $e")
                e.printStackTrace()
            }
            // Returns without an attachment when the parser produced no document.
            val locInfoDoc = geoLocInfoParser.geoLocInfo ?: return
            latitude = locInfoDoc.latitude
            longitude = locInfoDoc.longitude
            var geoLocationURI = "GeoLocation||||${latitude}||||${longitude}"
            if (locInfoDoc.label != null) {
                geoLocationURI += "||||" + locInfoDoc.label
            }
            // An attachment is added only when the message has none, so a message synced again
            // does not get a second location attachment.
            if (messageData.attachmentEntity.isNullOrEmpty()){
                var attachmentEntity = AttachmentEntity(messageId = messageData.messagesEntity.id, contentType = ContentType.TEXT_LOCATION)
                // The parsed Double coordinates are stored as strings, just as the simple format's
                // string coordinates are.
                attachmentEntity.latitude = java.lang.Double.toString(latitude)
                attachmentEntity.longitude = java.lang.Double.toString(longitude)
                attachmentEntity.label = locInfoDoc.label
                val attachmentId = MessageManager.messagesRepository.insertAttachment(attachmentEntity)
                SyncSdkLog.d(TAG, "processLocationMessage() GeoLocInfoDocument attachmentId==$attachmentId")
                if(attachmentId > 0){
                    attachmentEntity.id = attachmentId.toInt()
                }
                messageData.attachmentEntity.add(attachmentEntity)
            }
        }else{
            // The method returns only when a coordinate is missing and the label is also empty.
            // Example: latitude "", longitude "2" and label Home still create an attachment that
            // carries the label.
            if(TextUtils.isEmpty(geoLocation.latitude) || TextUtils.isEmpty(geoLocation.longitude)){
                if(TextUtils.isEmpty(geoLocation.label)){
                    return
                }
            }
            if (messageData.attachmentEntity.isNullOrEmpty()){
                var attachmentEntity = AttachmentEntity(messageId = messageData.messagesEntity.id, contentType = ContentType.TEXT_LOCATION)
                attachmentEntity.latitude = geoLocation.latitude
                attachmentEntity.longitude = geoLocation.longitude
                attachmentEntity.label = geoLocation.label
                val attachmentId = MessageManager.messagesRepository.insertAttachment(attachmentEntity)
                SyncSdkLog.d(TAG, "processLocationMessage() attachmentId=$attachmentId")
                if(attachmentId > 0){
                    attachmentEntity.id = attachmentId.toInt()
                }
                messageData.attachmentEntity.add(attachmentEntity)
            }
        }
    }



    /**
     * Writes the per-contact read and delivered flags from the imdn part of a synced message, and
     * raises the message status when enough receipts exist. A message without imdn is left
     * unchanged.
     */
    private suspend fun updateReadReceipts(
        message: DaasSyncBody.SyncMessageObj,
        messageId: Int
    ) {
        message.imdn?.let { imdnObj ->
            var allContactsFlag = false
            // Every contact in the read list gets a receipt, created if missing, with read set to
            // 1 and saved one by one.
            imdnObj.read?.let { contacts ->
                contacts.forEach {
                    val contact = Utils.getNumberOrUri(it)
                    val readReceipt =
                        messageManager.getMessagesRepositoryProviderInstance().getOrCreateReadReceipt(
                            messageId,
                            contact
                        )!!
                    readReceipt.read = 1
                    messageManager.getMessagesRepositoryInstance().updateReadReceipts(readReceipt)
                }
                // Compares the number of receipts whose display status is 1 with the size of the
                // read list after removeDuplicateNumbers. Example: read [A, A, B] reduces to 2
                // numbers, so 2 read receipts move the message to status 4.
                MessageHelper.getReadReceiptsByDisplayStatus(messageId, 1)
                    ?.let { noOfReadReceiptsList ->
                        if (noOfReadReceiptsList.size == Utils.removeDuplicateNumbers(contacts).size
                        ) {
                            // The flag keeps the delivered step below from moving a message that
                            // just reached status 4 back to status 3.
                            allContactsFlag = true
                            // Every recipient has read the message: status 4
                            messageManager.getMessagesRepositoryInstance().updateMessageStatus(
                                messageId,
                                4
                            )
                        }
                    }
            }
            // Delivered contacts get delivered set to 1 on the same receipt rows, so a contact can
            // end up both read and delivered.
            imdnObj.delivered?.let { contacts ->
                contacts.forEach {
                    val contact = Utils.getNumberOrUri(it)
                    val readReceipt =
                        messageManager.getMessagesRepositoryProviderInstance().getOrCreateReadReceipt(
                            messageId,
                            contact
                        )!!
                    readReceipt.delivered = 1
                    messageManager.getMessagesRepositoryInstance().updateReadReceipts(readReceipt)
                }
                if (!allContactsFlag) {
                    // Counts every receipt of this message whose delivery status is 1, including
                    // ones saved by earlier syncs, and compares that with the distinct delivered
                    // contacts in this update.
                    MessageHelper.getReadReceiptsByDeliveryStatus(messageId, 1)?.let {
                        run {
                            if (it.size == Utils.removeDuplicateNumbers(contacts).size) {
                                // Every recipient has received the message: status 3
                                messageManager.getMessagesRepositoryInstance().updateMessageStatus(
                                    messageId,
                                    3
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores the messages of a full sync together with their attachments and read receipts,
     * updates the conversation message cursor and downloads the file attachments.
     */
    suspend fun insertMessagesForFullSync(
        messages: List<DaasSyncBody.SyncMessageObj>?,
        messageCursor: String?,
        syncThreadId: String?,
        conversation: ConversationEntity?
    ) {
        // The full-sync counterpart of insertMessages. It builds all entities first, inserts the
        // messages in one call, and then uses keys to link attachments and read receipts to the
        // generated message ids before inserting those in bulk.
        SyncSdkLog.i(TAG, "insertMessagesForFullSync()")
        // As in insertMessages, an empty list leaves the cursor unchanged.
        if (messages.isNullOrEmpty()) {
            return
        }
        SyncSdkLog.d(TAG, "insertMessagesForFullSync() messageCursor = $messageCursor syncThreadId = $syncThreadId")
        // The three maps below share one key: imdn, lineId and direction code joined as text.
        // Example: imdn m1, line L and incoming 2 give m1L2, and the same string is rebuilt from
        // each stored row after insert.
        val bulkMessages = mutableListOf<MessagesEntity>()
        // Location attachments are kept here. File attachments go into tempAttachments, because
        // only those also trigger a download.
        val bulkAttachments = mutableMapOf<String, AttachmentEntity>()
        val tempAttachments = mutableMapOf<String, AttachmentEntity>()
        val bulkReadReceipts = mutableMapOf<String, List<ReadReceiptsEntity>>()
        // The participants string is split on commas and each part is parsed with toLong. A
        // conversation without participants gives a null list, and then no read receipts are
        // built.
        val participantIds = conversation?.participants?.split(",")?.map { it.toLong() }
        val participantList = participantIds?.let {
            messageManager.messagesRepository.getParticipantListByIds(it as ArrayList<Long>)
        }
        SyncSdkLog.d(TAG, "insertMessagesForFullSync() conversation=$conversation participantList=$participantList")
        messages.forEach { messageObj ->
            var msisdn = MsgUtils.extractNumber(messageObj.from)
            msisdn?.let { extractedNumber ->
                messageObj.from = MsgUtils.getSenderIdFromMessageBody(messageObj.body, extractedNumber)
                messageObj.body?.let {
                    messageObj.subject = MsgUtils.getSubjectFromContent(messageObj.from, it)
                }
                messageObj.body = MsgUtils.getMessageContentFromBody(messageObj.body, extractedNumber)
                SyncSdkLog.d(TAG, "insertMessagesForFullSync(), message: $messageObj")
            }
            // Messages are built only when the conversation has an id. Without one, nothing is
            // stored for any message and the cursor is not updated either.
            conversation?.id?.let { convId ->
                val imdnId = messageObj.imdnMsgId
                val tmpImdnId = messageObj.imdnMsgId
                val msgBody = messageObj.body
                // Incoming: 5 when flagged recent or new, else 6; outgoing: 4 when seen, else 3
                val type = when (messageObj.direction) {
                    "In" -> {
                        when {
                            messageObj.flags.contains("RECENT", true) || messageObj.flags.contains("NEW", true) -> 5
                            else -> 6
                        }
                    }

                    else -> {
                        if (messageObj.flags.contains("SEEN", true)) {
                            4
                        } else {
                            3
                        }
                    }
                }
                // Set to 1 only for incoming messages flagged DELIVERED or SEEN, and stored as
                // displayNotification.
                val isMsgDeliveredRead = if (messageObj.direction == "In" && (messageObj.flags.contains(
                        "DELIVERED",
                        true
                    ) || messageObj.flags.contains("SEEN", true))
                ) {
                    1
                } else {
                    0
                }
                // Named arguments leave the other fields at their constructor defaults, unlike the
                // positional construction in insertMessages.
                val msgEntity = MessagesEntity(
                    messageImdn = imdnId,
                    conversationThreadId = convId,
                    messageId = tmpImdnId,
                    lineId = conversation!!.lineId,
                    sender = messageObj.from,
                    messageText = msgBody,
                    messageStatus = type,
                    messageType = when (messageObj.direction) {
                        "In" -> 2
                        "Out" -> 1
                        else -> 0
                    },
                    messageTime = DateUtils.getDateTimeInMilliSeconds(messageObj.timestamp),
                    displayNotification = isMsgDeliveredRead,
                    resourceUrl = messageObj.resourceUrl,
                    objectId = PnsParseUtils.getObjectId(messageObj.resourceUrl),
                    subject = messageObj.subject
                )
                // DELETED messages are simply left out. Unlike insertMessages, this path does not
                // remove an existing local row for them.
                if (!messageObj.flags.contains("DELETED", true)) {
                    SyncSdkLog.d(TAG, "insertMessagesForFullSync() message: $messageObj")
                    var isLocation = false
                    // A non-empty location field sets the location label as text. The attachment
                    // is still built from the body, so a body that cannot be parsed leaves the
                    // message with the label but no attachment.
                    if (!messageObj.location.isNullOrEmpty()) {
                        isLocation = true
                        msgEntity.messageText = SyncSdk.context.getString(R.string.last_message_location)
                        messageObj.imdnMsgId?.let { imdn ->
                            val tempLocationAttachment = getLocationAttachment(messageObj)
                            tempLocationAttachment?.let {
                                bulkAttachments[imdn + msgEntity.lineId + msgEntity.messageType] =
                                    tempLocationAttachment
                            }
                        }
                    } else if (msgBody?.let { MsgUtils.isGeoLocation(it) } == true || msgBody?.contains(
                            "geolocation",
                            true
                        ) == true
                    ) {
                        isLocation = true
                        msgEntity.messageText = SyncSdk.context.getString(R.string.last_message_location)
                        messageObj.imdnMsgId?.let { imdn ->
                            val tempLocationAttachment = getLocationAttachment(messageObj)
                            tempLocationAttachment?.let {
                                bulkAttachments[imdn + msgEntity.lineId + msgEntity.messageType] =
                                    tempLocationAttachment
                            }
                        }
                    }
                    if (!isLocation) {
                        // A file message needs an empty body and a non-empty resourceUrl. Its
                        // attachment holds messageId 0 until the ids are assigned after the
                        // insert.
                        if (msgBody.isNullOrEmpty() && messageObj.resourceUrl.isNotEmpty()) {
                            msgEntity.messageText = SyncSdk.context.getString(R.string.last_message_attachment)
                            messageObj.imdnMsgId?.let {
                                tempAttachments[it + msgEntity.lineId + msgEntity.messageType] = AttachmentEntity(
                                    messageId = 0, mStoreFileUrl = messageObj.resourceUrl
                                )
                            }
                        }
                    }
                    // Receipts need both an imdn and the participant list. getRecipientEntityList
                    // can also set msgEntity.messageStatus to 4 or 3, and that change is stored
                    // because the entity is added right after.
                    messageObj.imdnMsgId?.let {
                        participantList?.let { list ->
                            val recipientEntityList = getRecipientEntityList(messageObj, list, msgEntity)
                            recipientEntityList?.let { readReceiptList ->
                                bulkReadReceipts[it + msgEntity.lineId + msgEntity.messageType] = readReceiptList
                            }
                        }
                    }
                    bulkMessages.add(msgEntity)
                }
            }
        }
        val repository = messageManager.messagesRepository
        // The generated ids are read back as full rows so that each row's key can be rebuilt and
        // matched with the maps.
        val insertedMessageIds = repository.insertAllMessage(messagesEntity = bulkMessages)
        SyncSdkLog.d(
            TAG,
            "insertMessagesForFullSync() bulkMessages: $bulkMessages\nbulkAttachments: $bulkAttachments + $tempAttachments\nbulkReadReceipts: $bulkReadReceipts" + "\ninsertedMessageIds: $insertedMessageIds"
        )
        val insertedMessages: List<Messages> = repository.getMessages(insertedMessageIds.map { it.toInt() })
        val allAttachments = mutableListOf<Messages>()

        val allReadReceipts = mutableListOf<ReadReceiptsEntity>()

        // The shared key joins each stored row to its pending attachments and receipts, and
        // replaces their placeholder messageId with the row's id.
        insertedMessages.forEach { messages: Messages ->
            val key =
                messages.messagesEntity.messageImdn + messages.messagesEntity.lineId + messages.messagesEntity.messageType
            bulkAttachments[key]?.let { it ->
                it.messageId = messages.messagesEntity.id
            }
            tempAttachments[key]?.let { it ->
                it.messageId = messages.messagesEntity.id
            }
            // Each receipt still holds the participant id placed there by getRecipientEntityList,
            // so this assignment is what makes it point at the message.
            bulkReadReceipts[key]?.let { it ->
                it.forEach {
                    it.messageId = messages.messagesEntity.id
                }
                allReadReceipts.addAll(it)
            }

            // File attachments are paired with their stored message here so that the downloads can
            // start after every insert is done.
            tempAttachments[key]?.let { it ->
                allAttachments.add(Messages(messages.messagesEntity, mutableListOf(it)))
            }
        }
        SyncSdkLog.d(
            TAG,
            "insertMessagesForFullSync() bulkAttachments after update: $bulkAttachments + $tempAttachments\nallReadReceipts: $allReadReceipts"
        )
        // Location and file attachments are inserted together in one call.
        messageManager.messagesRepository
            .insertAllAttachments(bulkAttachments.values.toList() + tempAttachments.values.toList())
        if (allReadReceipts.isNotEmpty())
            messageManager.messagesRepository.insertReadReceiptList(allReadReceipts)
        // The cursor is saved after the messages, attachments and receipts have all been inserted.
        conversation?.id?.let {
            messageManager.getMessagesRepositoryInstance().updateConversationMessageCursor(
                it, messageCursor
            )
        }
        // One download per file attachment, started only when a conversation is present to
        // convert.
        allAttachments.forEach {
            conversation?.let { conversationEntity ->
                FileDownloadManager.downloadFile(
                    conversation = ConvUtils.toConversation(conversationEntity),
                    message = MsgUtils.toFTMessage(it) as Message,
                    attachment = AttachUtils.toAttachment(it.attachmentEntity.first())
                )
            }
        }
    }




    /**
     * Builds an unsaved location attachment from a message body, with messageId 0, using the same
     * two formats as processLocationMessage. It returns null when the body is null, neither format
     * yields a location, or the simple format has neither both coordinates nor a label.
     */
    private fun getLocationAttachment(message: DaasSyncBody.SyncMessageObj): AttachmentEntity? {
        SyncSdkLog.d(TAG, "getLocationAttachment()")
        message.body?.also { data ->
            val geoLocation = MsgUtils.getGeoLocationInfo(data)
            SyncSdkLog.d(TAG, "getLocationAttachment(), geoLocation: $geoLocation")
            if (geoLocation != null) {
                // && binds tighter than ||, so the simple format is accepted when both coordinates
                // are present or when a label is present.
                if (!TextUtils.isEmpty(geoLocation.latitude) && !TextUtils.isEmpty(geoLocation.longitude) ||
                    !TextUtils.isEmpty(geoLocation.label)
                ) {
                    // 2 is the location attachment type
                    return AttachmentEntity(
                        messageId = 0, contentType = ContentType.TEXT_LOCATION
                    ).apply {
                        latitude = geoLocation.latitude
                        longitude = geoLocation.longitude
                        label = geoLocation.label
                    }
                }
            } else {
                // The body is encoded as UTF-8 bytes and given to GeoLocInfoParser. A parse
                // exception is only logged, and the geoLocInfo check decides the result.
                val utf8Data = data.toByteArray(charset = Charset.forName("UTF8"))
                val bi = ByteArrayInputStream(utf8Data)
                val inputSource = InputSource(bi)
                val parser = GeoLocInfoParser(inputSource)
                try {
                    parser.parse()
                } catch (e: Exception) {
                    SyncSdkLog.e(TAG, "getLocationAttachment(), Exception: $e")
                    e.printStackTrace()
                }
                val geoLocInfoDocument = parser.geoLocInfo

                if (geoLocInfoDocument != null) {
                    val latitude = geoLocInfoDocument.latitude
                    val longitude = geoLocInfoDocument.longitude
                    var payload = "GeoLocation" + "||||" + latitude + "||||" + longitude
                    geoLocInfoDocument.label?.also {
                        payload += "||||" + it
                    }
                    return AttachmentEntity (
                        messageId = 0, contentType = ContentType.TEXT_LOCATION
                    ).apply {
                        // The parsed Double coordinates are turned into strings to match the
                        // entity's fields.
                        this.latitude = latitude.toString()
                        this.longitude = longitude.toString()
                        this.label = geoLocInfoDocument.label
                    }
                }
            }
        }
        return null
    }

    /**
     * Builds read receipts for one message from its imdn lists. Only numbers found among the
     * conversation's participants get a receipt, and the participant's id is kept in messageId
     * until the caller replaces it. It may also set the entity's status to 4 or 3.
     */
    private fun getRecipientEntityList( message: DaasSyncBody.SyncMessageObj, participantList: List<ParticipantsEntity>, messagesEntity: MessagesEntity): List<ReadReceiptsEntity> {
        SyncSdkLog.d(TAG, "getRecipientEntityList message = $message pariticipantList = $participantList messagesEntity = $messagesEntity")
        val recipientEntityList: MutableList<ReadReceiptsEntity> = ArrayList()
        var readStatusUpdated = false
        message.imdn?.also { imdn ->
            imdn.read?.also { readDevices ->
                for (recipient in readDevices) {
                    // Each number is normalized before it is matched against recipientNumber, so
                    // the number must match exactly to get a receipt.
                    val number: String = Utils.getNumberOrUri(recipient)
                    val messageId =
                        participantList.find { recipientNumber -> recipientNumber.recipientNumber == number }?.id
                    messageId?.also {
                        val readReceiptsEntity = ReadReceiptsEntity(
                            recipientNumber = number,
                            messageId = it
                        ).apply {
                            // A read receipt also counts as delivered.
                            read = 1
                            delivered = 1
                        }
                        recipientEntityList.add(readReceiptsEntity)
                    }
                }
                // Only counts are compared, not which numbers read the message. Example: 2
                // participants and a read list that reduces to 2 numbers set status 4.
                if (participantList.size == (Utils.removeDuplicateNumbers(readDevices)).size) {
                    SyncSdkLog.d(TAG, "getRecipientEntityList update read status")
                    // 4 marks the message as read
                    messagesEntity.messageStatus = 4
                    readStatusUpdated = true
                }
            }
            imdn.delivered?.also { deliveredDevices ->
                for (recipient in deliveredDevices) {
                    val number: String = Utils.getNumberOrUri(recipient)
                    val messageId =
                        participantList.find { recipientNumber -> recipientNumber.recipientNumber == number }?.id
                    messageId?.also {
                        val readReceiptsEntity = ReadReceiptsEntity(
                            recipientNumber = number,
                            messageId = it
                        )
                        // A delivered contact who already has a read receipt is skipped, so each
                        // number appears at most once in the result.
                        if (recipientEntityList.firstOrNull() { it.recipientNumber == readReceiptsEntity.recipientNumber } == null) {
                            readReceiptsEntity.delivered = 1
                            recipientEntityList.add(readReceiptsEntity)
                        }
                    }
                }
                // Status 3 is applied only when the read check did not already set 4, so a read
                // message is never lowered to delivered.
                if (!readStatusUpdated && participantList.size == (Utils.removeDuplicateNumbers(deliveredDevices)).size) {
                    SyncSdkLog.d(TAG, "getRecipientEntityList update delivered status")
                    // 3 marks the message as delivered
                    messagesEntity.messageStatus = 3
                }
            }
        }
        return recipientEntityList
    }

    /**
     * Stores synced call logs one at a time. Each one is matched to a stored row by its objectId,
     * then updated, inserted or deleted.
     */
    suspend fun insertCallLogs(callLogs: List<DaasSyncBody.SyncCallLogObj>?) {
        SyncSdkLog.d(TAG, "insertCallLogs() callLogs.size=" + callLogs?.size)
        // A null list does nothing, and an empty list skips the loop.
        if (callLogs == null) {
            return
        }
        // The list is processed from its last element to its first, so the final entry is written
        // before the others.
        for (logObj in callLogs.asReversed()) {
            val callLog = CallLog()

            callLog.direction = logObj.direction
            // The call type match is exact and lowercase. Any other value is stored as UNKNOWN, by
            // its ordinal.
            callLog.callMediaType = when (logObj.callType) {
                "audio" -> CallLog.CallMediaType.AUDIO.ordinal
                "video" -> CallLog.CallMediaType.VIDEO.ordinal
                else -> CallLog.CallMediaType.UNKNOWN.ordinal
            }
            var from: String = logObj.from
            // Outgoing calls take the caller name from the to address, and all other directions
            // take it from the from address.
            callLog.cname = when (logObj.direction) {
                "Out" -> {
                    PnsParseUtils.getCnamFromUri(logObj.to)
                }
                "In" -> {
                    PnsParseUtils.getCnamFromUri(logObj.from)
                }
                else -> {
                    PnsParseUtils.getCnamFromUri(logObj.from)
                }
            }
            //get actual from number from Cname
            var actualFromNumber: String = from
            // For incoming calls with a caller name, the from text is cut from the "<" up to, but
            // not including, the ">", and the number is then extracted from that part.
            if (logObj.direction == "In" && !callLog.cname.isNullOrEmpty()) {
                val startIndex: Int = actualFromNumber.indexOf("<")
                val endIndex: Int = actualFromNumber.indexOf(">")
                actualFromNumber = actualFromNumber.substring(startIndex, endIndex)
            }
            callLog.callDuration = logObj.duration?.toInt()
            callLog.date = DateUtils.getDateTimeInMilliSeconds(logObj.startTimestamp)
            val lineId: String = PnsParseUtils.extractNumberFromUri(logObj.lineId).orEmpty()

            // The number comes from the to address for outgoing and unknown directions, and from
            // the trimmed from text for incoming calls.
            val number: String = when (logObj.direction) {
                "Out" -> {
                    PnsParseUtils.extractNumber(logObj.to).orEmpty()
                }
                "In" -> {
                    PnsParseUtils.extractNumber(actualFromNumber).orEmpty()
                }
                else -> {
                    PnsParseUtils.extractNumber(logObj.to).orEmpty()
                }
            }

            // A MISSED flag wins over direction. The direction checks here ignore case, unlike the
            // exact matches used above.
            callLog.type = when {
                logObj.flags.contains(
                    "MISSED",
                    true
                ) -> CallLog.CallType.MISSED.ordinal
                "In".equals(logObj.direction, true) ->
                    CallLog.CallType.INCOMING.ordinal
                "Out".equals(logObj.direction, true) ->
                    CallLog.CallType.OUTGOING.ordinal
                else -> {
                    CallLog.CallType.DEFAULT.ordinal
                }
            }
            // A call that ends up as DEFAULT is logged and stored as missed. Example: direction
            // "Transfer" with no MISSED flag becomes MISSED.
            if (callLog.type == CallLog.CallType.DEFAULT.ordinal) {
                SyncSdkLog.w(TAG, "callType Default: callLogObj:$logObj")
                callLog.type = CallLog.CallType.MISSED.ordinal
            }

            callLog.lineId = lineId
            callLog.resourceUrl = logObj.resourceUrl
            callLog.number = number
            // Only a missed call that is not flagged SEEN is stored as new.
            callLog.isNew = if (logObj.flags.contains(
                    "MISSED",
                    true
                ) && !logObj.flags.contains("SEEN", true)
            ) 1 else 0
            callLog.objectId = PnsParseUtils.getObjectId(logObj.resourceUrl)

            // The stored row is looked up only when an objectId could be derived from the resource
            // URL.
            val callLogInDB: CallLog? = callLog.objectId?.run {
                callLogRepository.getCallLogByObjectId(this)
            }
            // A DELETED flag removes the row found by objectId and skips the update or insert.
            if (logObj.flags.contains("DELETED", true)) {
                SyncSdkLog.d(TAG, "Deleted callLog:$callLogInDB")
                callLogRepository.delete(callLogInDB)
                continue
            }

            // A matching row keeps its id and groupId and is updated. Without a match, a new row
            // is inserted.
            callLogInDB?.apply {
                callLog.id = this.id
                callLog.groupId = this.groupId
                SyncSdkLog.d(TAG, "Update callLog:$callLogInDB")
                callLogRepository.update(callLog)
            } ?: kotlin.run {
                SyncSdkLog.d(TAG, "Insert callLog:$callLogInDB")
                callLogRepository.insert(callLog)
            }
        }
    }


    /**
     * This method marks the Conversations as deleted and deletes those whose last message is older than ChatTTL.
     *
     * @param threadIds List of ThreadId as {@link Int}
     * @param chatTTL Time in milliSeconds for Chat Messages.
     */
    suspend fun markConversationsAsDeleted(threadIds:  List<Int>, chatTTL: Long) {
        // Every given thread is marked deleted, but only those whose last message time is at or
        // before the cutoff are removed. The expired ids are collected before the marking.
        SyncSdkLog.d(TAG, "markConversationsAsDeleted() threadIds=$threadIds")
        // Example: now 1,000,000 and chatTTL 600,000 give a cutoff of 400,000. A conversation at
        // 350,000 is removed, while one at 450,000, or one with a null messageTime, is only
        // marked.
        val lastCutoffTime = System.currentTimeMillis() - chatTTL
        val expiredConversationIds = messageManager.getMessagesRepositoryInstance().getConversationsByIds(
            threadIds.map { it.toLong() }
        ).filter { it.messageTime != null && it.messageTime!! <= lastCutoffTime }.map { it.id }
        SyncSdkLog.d(TAG, "markConversationsAsDeleted() ${expiredConversationIds.size} expired conversations to be deleted")
        messageManager.getMessagesRepositoryInstance().markConversationsAsDeleted(threadIds)
        val deleteCount = messageManager.getMessagesRepositoryInstance().deleteConversationsByIds(expiredConversationIds)
        SyncSdkLog.d(TAG, "markConversationsAsDeleted() deleted $deleteCount expired conversations")
    }

    /**
     * This method marks the messages as deleted and purge it from the database with both ChatTTL and FtTTL.
     *
     * @param messageIds List of the message ids
     * @param chatTTL Time in milliSeconds for Chat Messages.
     * @param ftTTL Time in milliSeconds for File transfer Messages.
     */
    suspend fun markMessagesAsDeleted(
        messageIds: List<Int>,
        chatTTL: Long,
        ftTTL: Long
    ) {
        // Marks the given messages as deleted, then removes old text and file messages by
        // timestamp alone, whether or not they are in messageIds.
        SyncSdkLog.d(TAG, "markMessagesAsDeleted() chatTTL=$chatTTL, ftTTL=$ftTTL, messageIds=$messageIds")
        messageManager.getMessagesRepositoryInstance().markMessagesAsDeleted(messageIds)

        //purge old messages
        val chatDeleteCount = messageManager.getMessagesRepositoryInstance().deleteTextMessagesByTimeStamp(System.currentTimeMillis() - chatTTL)
        // Each cutoff reads the clock on its own, so text messages use now minus chatTTL and file
        // messages use now minus ftTTL.
        val ftDeleteCount = messageManager.getMessagesRepositoryInstance().deleteFTMessagesByTimeStamp(System.currentTimeMillis() - ftTTL)
        SyncSdkLog.d(TAG, "markMessagesAsDeleted() deleted $chatDeleteCount expired text messages and $ftDeleteCount expired FT messages")
    }

    /**
     * Removes only those conversations marked deleted whose message flow first emits null or an
     * empty list. first() suspends until that first emission arrives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun deleteConversations() {
        SyncSdkLog.d(TAG, "deleteConversations()")
        val conversationIds = messageManager.getMessagesRepositoryInstance().getDeletedConversationsIds()
        SyncSdkLog.d(TAG, "deleteConversations() deleting ${conversationIds?.size ?: 0} conversations")
        conversationIds?.forEach { conversationId ->
            messageManager.getMessagesRepositoryInstance().getAllMessages(conversationId)
                .first().let { if (it.isNullOrEmpty()) messageManager.getMessagesRepositoryInstance().deleteConversationsById(conversationId) }
        }
    }

    /**
     * Returns the repository's count of messages deleted for these object ids.
     */
    suspend fun deleteMessages(objectIds: List<String>): Int {
        SyncSdkLog.d(TAG, "deleteMessages()")
        return messageManager.getMessagesRepositoryInstance().deleteMessages(objectIds)
    }

    /**
     * Each id is reduced with getObjectId before the lookup, and the counts returned by each
     * delete are added together.
     */
    suspend fun deleteCallLogs(objectIds: List<String>): Int {
        SyncSdkLog.d(TAG, "deleteCallLogs()")
        var deletedCount = 0
        objectIds.forEach { objectId ->
            deletedCount += callLogRepository.delete(
                callLogRepository.getCallLogByObjectId(PnsParseUtils.getObjectId(objectId)))
        }
        return deletedCount
    }

    suspend fun getDeletedMessagesObjectIds(lineId: String): List<String> {
        SyncSdkLog.d(TAG, "getDeletedMessagesObjectIds")
        return messageManager.getMessagesRepositoryInstance().getDeletedMessagesObjectIds(lineId)
    }

    /**
     * Runs without suspending and leaves the refresh to the repository.
     */
    fun refreshContactDetailsOnFullSync() {
        SyncSdkLog.d(TAG, "refreshContactDetailsOnFullSync")
        messageManager.getMessagesRepositoryInstance().refreshContactDetails()
    }

    suspend fun getLatestMessageTime (lineId: String): Long {
        SyncSdkLog.d(TAG, "getLatestMessageTime")
        return messageManager.getMessagesRepositoryInstance().getLatestMessageTime(lineId)
    }

    /**
     * Returns the repository's value for the line, which may be null.
     */
    suspend fun getLatestCallLog (lineId: String): Long? {
        SyncSdkLog.d(TAG, "getLatestMessageTime")
        return callLogRepository.getLatestCallLog(lineId)
    }
}
