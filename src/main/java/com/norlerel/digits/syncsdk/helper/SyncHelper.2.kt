package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.norlerel.digits.syncsdk.R
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

object SyncHelper {
	private val TAG: String = SyncSdkLog.makeTAG(this::class.java)
	private var messageManager: MessageManager = MessageManager

	/**
	 * This method inserts conversations into the local store.
	 *
	 * @param conversations The conversations to be inserted/updated.
	 */
	suspend fun insertConversations(conversations: List<DaasSyncBody.SyncConversationObj>, fullSync: Boolean) {
		SyncSdkLog.d(TAG, "insertConversations()  conversations=$conversations")
		for (conversationObj: DaasSyncBody.SyncConversationObj in conversations) {
			val participants: MutableList<String> = mutableListOf()
			var message: DaasSyncBody.SyncMessageObj? = null
			var lastMessage: String? = null
			var number: String?
			message = conversationObj.messages?.firstOrNull()
			// Only the first message of each conversation is read, and its from, body and subject
			// are rewritten in place for use below.
			if (message != null) {
				number = MsgUtils.extractNumber(message.from)
				if (number != null) {
					// The sender must be taken from the original body before the next line
					// replaces the body with its content.
					message.from = MsgUtils.getSenderIdFromMessageBody(message.body, number)
					message.body = MsgUtils.getMessageContentFromBody(message.body, number)
					val body = message.body
					if (body != null) {
						message.subject = MsgUtils.getSubjectFromContent(message.from, body)
					}

					SyncSdkLog.d(TAG, "insertConversations(), message: $message")
				}
			}

			val sessionId: String = getSessionId(conversationObj)

			// conversations without recipients are skipped
			if (conversationObj.recipients != null && conversationObj.recipients?.isNotEmpty()!!) {
				val localhostId = Utils.getNumberFromUri(conversationObj.lineId)
				val emailShortCode = MessageManager.deviceConfigRepositoryInstance.getEmailShortCode()
				for (participant: String? in conversationObj.recipients!!) {
					number = Utils.getNumberOrUri(participant!!)!!
					// A recipient that matches the email short code is replaced by the first
					// message's sender, when there is one.
					if (emailShortCode != null && emailShortCode.contains(number) && message?.from != null) {
						number = message?.from!!
					}
					// The local line's own number is left out of the participant list.
					if (localhostId != number) {
						participants.add(number)
					}
				}
				// A conversation whose only recipient is the local line keeps that number, so the
				// participant list is not empty.
				if (participants.isEmpty() && conversationObj.recipients!!.size == 1) {
					number = Utils.getNumberOrUri(conversationObj.recipients!!.first())
					if (localhostId == number) {
						participants.add(number)
					}
				}
				val type = MsgUtils.getConversationType(participants as ArrayList<String>)

				val dateTimeInMilliSeconds: Long = DateUtils.getDateTimeInMilliSeconds(conversationObj.timestamp)
				val conversation: Conversation = ConversationHelper.getOrCreateConversationWithSessionId(0, participants as ArrayList<String>, localhostId, dateTimeInMilliSeconds, type, sessionId, conversationObj.threadId, false)

				// Group conversations take the session id only when lastfocussessionid is
				// non-empty; one-to-one conversations always take it.
				if (conversationObj.isGroup) {
					if (conversationObj.lastfocussessionid != null && conversationObj.lastfocussessionid!!.isNotEmpty()) {
						conversation.sessionId = sessionId
					}
				} else {
					conversation.sessionId = sessionId
				}

				if (!conversationObj.resourceUrl.isNullOrEmpty()) {
					conversation.resourceUrl = conversationObj.resourceUrl
				}

				// don't update the lastMessage if there are drafts available
				if (MessageManager.messagesRepository.getDraftMessages(conversation.threadId, 7).isNullOrEmpty()) {
					// Location wins over attachment, which wins over the plain body; with no
					// message, lastMessage becomes null.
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

				// A mismatch is only logged; the local count is kept.
				if (conversation.unreadMessagesCount != conversationObj.unread_count) {
					SyncSdkLog.w(
						TAG,
						"insertConversations() local unreadMessagesCount: ${conversation.unreadMessagesCount} does not match unread_count from network: ${conversationObj.unread_count}"
					)
				}
				conversation.conversationId = conversationObj.conversationId
				conversation.syncThreadId = conversationObj.threadId

				val messagesRepository = messageManager.messagesRepositoryInstance
				val entity = ConvUtils.fromConversation(conversation)
				// A null isDeleted counts as not deleted, so the conversation is updated.
				if (conversationObj.isDeleted != true) {
					messagesRepository.updateConversation(entity, fullSync)
				} else {
					messagesRepository.deleteConversation(entity)
				}
			}
		}
	}

}
