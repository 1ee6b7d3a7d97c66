/*
 * Turns messaging events delivered as Android Message bundles into conversation, message,
 * attachment and status updates, and then into UI events. handleMessage reads the event name and
 * starts the matching suspend handler in a new Default-dispatcher coroutine. Each handler reads
 * its fields from the Bundle and finds or creates a Conversation through ConversationHelper. It
 * mirrors that conversation into ConversationCache and the messages repository, stores messages
 * and attachments through MessageHelper, and finally posts a MessagingUIEvents event through
 * UiEventManager. Delivery and read reports meet in updateMessageSentStatus, which normalises the
 * status, finds the message by IMDN id and writes the new status either directly or, for groups,
 * only after every participant has reported. A per-instance Mutex serialises conversation creation
 * for one-to-one invitations and location-attachment creation.
 */
package com.norlerel.digits.messagingsdk.messageManager

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Participant
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionInvitationAccept
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.parser.MultipartUnpacker
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationMsgStatus
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Routes each incoming event name to the matching notification method,
// running it on a background coroutine.
@SuppressLint("HandlerLeak")
class MessageHandler(looper: Looper? = null)
    : Handler(looper ?: Looper.getMainLooper()) {

    /**
     * Log tag for every MsgSdkLog and Logger.event call in this class; it is the class's simple
     * name, so renaming the class changes the tag seen in logs.
     */
    internal val TAG = MessageHandler::class.java.simpleName

    /**
     * Target of every postEvent call in this class. Because it is a var, replacing it redirects
     * all UI notifications sent from here.
     */
    private var uiEventManagerInstance : UiEventManager = UiEventManager
    /**
     * Belongs to one MessageHandler instance, so it only orders coroutines launched by this
     * handler. It guards two critical sections: getOrCreateConversation in
     * chatSessionInvitationNotification and the check-then-save of a location attachment in
     * checkAndProcessLocationContent.
     */
    private var mutex = Mutex()
    companion object {
        // Lives in the companion object, so all MessageHandler instances share this one map, and
        // ConcurrentHashMap lets coroutines on different Default threads reach it without extra
        // locking.
        val messageHash = ConcurrentHashMap<Int, Message>()

    }

    /**
     * Runs on the looper thread and only picks a branch; the actual work runs off that thread.
     * Every branch starts its handler in a fresh CoroutineScope, so handlers for consecutive
     * events can run at the same time and finish out of order, and nothing here cancels them
     * later. An event name that matches no branch, including a missing one, is dropped without any
     * log beyond the debug line.
     */
    override fun handleMessage(msg: android.os.Message) {
        super.handleMessage(msg)
        val eventData = msg.data
        // Bundle.getString returns null when the key is absent; a null name matches none of the
        // when branches below.
        val eventName = eventData.getString(MessageEvents.EVENT_NAME)
        MsgSdkLog.d(TAG, "handleMessage(), event: $eventName")

        when (eventName) {
            MessageEvents.Events.CHAT_SESSION_INVITATION_NOTIFICATION -> {
                // The coroutine keeps a reference to the same Bundle and reads its fields later on
                // a Default thread, so the sender must not reuse or change the Bundle after
                // posting it.
                CoroutineScope(Dispatchers.Default).launch {
                    handleChatSessionInvitation(eventData)
                }
            }
            MessageEvents.Events.GROUP_CHAT_SESSION_INVITATION_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    handleGroupChatSessionInvitation(eventData)
                }
            }
            MessageEvents.Events.CHAT_MESSAGE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatMessageNotification(eventData)
                }
            }
            MessageEvents.Events.CHAT_MESSAGE_ISCOMPOSING_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatMessageIsComposingNotification(eventData)
                }
            }
            MessageEvents.Events.CHAT_EVENT_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatEventNotification(eventData)
                }
            }
            MessageEvents.Events.CHAT_MESSAGE_STATUS_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatMessageStatusNotification(eventData)
                }
            }
            MessageEvents.Events.FILE_TRANSFER_SESSION_INVITATION_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    fileTransferSessionInvitationNotification(eventData)
                }
            }
            MessageEvents.Events.FILE_TRANSFER_ACCEPTANCE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    fileTransferAcceptanceNotification(eventData)
                }
            }
            MessageEvents.Events.FILE_TRANSFER_EVENT_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    fileTransferEventNotification(eventData)
                }
            }
            MessageEvents.Events.MULTIMEDIA_CHAT_MESSAGE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    multimediaChatMessageNotification(eventData)
                }
            }
            MessageEvents.Events.MULTIPART_FILE_TRANSFER_FILE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    multimediaFileTransferFileNotification(eventData)
                }
            }
        }
    }




    /**
     * Handles an incoming chat session invitation: resolves the conversation, updates the
     * cache and the repository, then triggers the accept event.
     *
     * @param threadId             The thread id
     * @param tParticipantAddress  The tParticipant Address
     * @param originatorAddress    The originator Address
     * @param originatorName       The originator Name
     * @param resourceUrl          The resource Url
     */
    suspend fun chatSessionInvitationNotification(
        threadId: Int, tParticipantAddress: String?,
        originatorAddress: String?, originatorName: String?, resourceUrl: String?
    ) {
        // Every later step depends on this value. Utils.getSessionId may yield null, which the log
        // replaces with an empty string before masking.
        val sessionId = Utils.getSessionId(resourceUrl)

        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), threadId: " + threadId +
                    ", tParticipantAddress: " + LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild()) +
                    ", originatorAddress: " + LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild()) +
                    ", originatorName: " + LoggingMaskUtil.maskText(originatorName, Logger.isDebugBuild()) +
                    ", resourceUrl: " + LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild()) +
                    ", sessionId:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild())
        )

        // The invitation names one remote party, so the participant list holds only the
        // originator. A null originatorAddress is stored as an empty string, not skipped.
        val listParticipants = ArrayList<String>()
        listParticipants.add(originatorAddress.orEmpty())

        // The local line of the conversation is tParticipantAddress; a null value becomes an empty
        // string when passed to getOrCreateConversation.
        val lineId = tParticipantAddress
        var conversation: Conversation? = null
        // The lock makes concurrent invitations handled by this instance run
        // getOrCreateConversation one at a time, so two coroutines cannot both decide that a
        // conversation is missing and both create it. The timestamp is taken inside the lock, so
        // it reflects when creation actually ran.
        mutex.withLock {
            val timestamp = System.currentTimeMillis()
            conversation = ConversationHelper.getOrCreateConversation(
                threadId,
                listParticipants,
                lineId.orEmpty(),
                timestamp,
                MsgUtils.getConversationType(ArrayList(listParticipants))
            )
        }
        // When no conversation can be resolved, the method leaves the cache and repository
        // untouched and sends no accept event.
        if (conversation == null) {
            MsgSdkLog.e(
                TAG, "chatSessionInvitationNotification(), conversation with lineId:"
                        + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
                        + ", recipients:" + MsgUtils.getMaskedParticipants(listParticipants)
                        + " is null"
            )
            return
        }

        // The conversation id is overwritten only when both sessionId and the id derived from it
        // are non-null; otherwise the stored conversationId is kept. The sessionId assignment
        // below runs in every case, so a null sessionId clears the previous one.
        if (sessionId != null) {
            val conversationId = Utils.getConversationId(sessionId)
            if (conversationId != null) {
                conversation!!.conversationId = conversationId
            }
        }

        conversation!!.sessionId = sessionId
        conversation!!.originatorName = originatorName
        conversation!!.resourceUrl = resourceUrl
        // The state is switched before caching and persisting, so both the cached object and the
        // repository row carry SessionInvitationAccept by the time handleAcceptEvent runs at the
        // end.
        conversation!!.convStateContext.mStateContext = SessionInvitationAccept()
        MsgSdkLog.d(TAG, "chatSessionInvitationNotification(), conversation: $conversation ")

        // The cache is keyed by threadId: a conversation already cached under this threadId is
        // replaced by update, and any other conversation is added with insert.
        if (ConversationCache.getConversation(conversation!!.threadId) == null) {
            ConversationCache.insert(conversation!!)
            MsgSdkLog.d(
                TAG,
                "chatSessionInvitationNotification(), insert conversation to ConversationCache"
            )
        } else {
            ConversationCache.update(conversation!!)
            MsgSdkLog.d(
                TAG,
                "chatSessionInvitationNotification(), update conversation to ConversationCache"
            )
        }

        // The repository is written no matter which cache branch ran; the returned row count is
        // only logged, so a zero count does not stop the accept event.
        val countConversation = MessageManager.getMessagesRepositoryInstance()
            .updateConversation(ConvUtils.fromConversation(conversation!!))

        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), conversation " + conversation!!.threadId + " updated " + countConversation
        )
        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), conversation.convStateContext.mStateContext:" + conversation!!.convStateContext
                .mStateContext
        )
        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), invoke SessionInvitationAccept.handleAcceptEvent"
        )
        // Dispatches through whatever state object the conversation holds at this moment, which is
        // the SessionInvitationAccept set above unless another coroutine changed it in between.
        conversation!!.convStateContext.mStateContext.handleAcceptEvent(conversation!!)
    }


    /**
     * Handles a group chat invitation. It builds the remote participant list without the local
     * number, records the group originator, stores the conversation as a closed group and sends
     * the accept event. The UI hears of the invitation only if a session id could be derived.
     */
    suspend fun groupChatSessionInvitationNotification(
        threadId: Int,
        participantList: java.util.ArrayList<Participant>,
        subject: String?,
        isClosed: String?,
        resourceUrl: String?,
        participantUrl: String?
    ) {
        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), threadId: $threadId, participantList: $participantList, subject: $subject, isClosed: $isClosed, resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}, participantUrl:$participantUrl")
        // Unlike the one-to-one path, this lookup runs without the mutex, and
        // getOrCreateConversation below is called unlocked as well.
        val sessionId: String? = Utils.getSessionId(resourceUrl)

        //remove our number from the participantList
        val localUserNumberAsAddress: String = Utils.getLineId(participantUrl.orEmpty())

        // Example: participants A (isOriginator "true"), B and L, where L equals the local number
        // taken from participantUrl. The loop yields participantNumberList [A, B] and
        // groupOriginator A. TextUtils.equals is case-sensitive, so only the exact string "true"
        // marks the originator. If several entries are marked, the last one wins, and
        // groupOriginator stays empty if none are.
        val participantNumberList: java.util.ArrayList<String> =
            ArrayList<String>()
        var groupOriginator = ""
        for (deliveredTo in participantList) {
            val participantNumber = Utils.getNumberFromUri(deliveredTo.address)
            if (TextUtils.equals(deliveredTo.isOriginator, "true")) {
                groupOriginator = participantNumber
            }
            if (participantNumber != localUserNumberAsAddress) {
                participantNumberList.add(participantNumber)
            }
        }
        val conversationThreadType: ConversationThreadType
        // This path only ever produces closed-group thread types. The email variant is chosen as
        // soon as Utils.isEmailParticipantPresent finds an email among the remote participants.
        conversationThreadType = if (Utils.isEmailParticipantPresent(participantNumberList)) {
            ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL
        } else {
            ConversationThreadType.THREAD_TYPE_CLOSED_GC
        }

        val conversation = ConversationHelper.getOrCreateConversation(threadId, participantNumberList, localUserNumberAsAddress, System.currentTimeMillis(), conversationThreadType)

        // Appends the raw Participant objects, including the local user's, to the conversation's
        // list. If that list is null, the safe call skips the step entirely.
        conversation.participantList?.addAll(participantList)

        if (sessionId != null) {
            val conversationId = Utils.getConversationId(sessionId)
            if (conversationId != null) {
                conversation.conversationId = conversationId
            }
        }
        conversation.sessionId = sessionId
        // The group invitation carries no single sender name, so originatorName is blanked. The
        // sender is kept in groupOriginator instead.
        conversation.originatorName = ""
        conversation.resourceUrl = resourceUrl
        conversation.convStateContext.mStateContext = SessionInvitationAccept()
        conversation.participantUrl = participantUrl.orEmpty()
        conversation.groupOriginator = groupOriginator

        if(ConversationCache.getConversation(conversation.threadId) == null) {
            ConversationCache.insert(conversation)
            MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), insert conversation to ConversationCache")
        } else {
            ConversationCache.update(conversation)
            MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), update conversation to ConversationCache")
        }

        // The repository row is written after the cache, and the result is only logged, as in the
        // one-to-one invitation.
        val resultUpdateConversation = MessageManager.getMessagesRepositoryInstance().updateConversation(ConvUtils.fromConversation(conversation))
        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), conversation ${conversation.threadId} updated $resultUpdateConversation")

        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), conversation.convStateContext.mStateContext:${conversation.convStateContext.mStateContext}")

        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), invoke SessionInvitationAccept.handleAcceptEvent")
        conversation.convStateContext.mStateContext.handleAcceptEvent(conversation)

        // Tell the UI that OnGroupChatInvitationReceived
        MsgSdkLog.i(TAG, "groupChatSessionInvitationNotification(), Telling UI ==>> OnGroupChatInvitationReceived")

        // Posted only when a session id exists. The local number is passed twice, as the line id
        // and as the last argument, and the notification type is always computed from false.
        if (conversation.sessionId != null) {
            uiEventManagerInstance.postEvent(MessagingUIEvents.OnGroupChatInvitationReceived(conversation.sessionId!!, conversation.threadId, localUserNumberAsAddress, participantNumberList, conversation.originatorName, resourceUrl.orEmpty(),
                Utils.getNotificationType(false),
                Utils.getConversationThreadType(conversation.threadType),
                localUserNumberAsAddress
            ))
        }
    }


    /**
     * Handles an incoming text chat message. It derives the line, session and IMDN ids from the
     * resource URL, resolves the conversation, updates it in the repository and cache, stores the
     * message, reports it delivered and hands it to checkAndProcessLocationContent for the UI
     * event. A missing resourceUrl, originator or content stops it before anything is written.
     */
    suspend fun chatMessageNotification(eventData: Bundle) {
        val resourceUrl = eventData.getString("resourceUrl")
        MsgSdkLog.d(TAG, "chatMessageNotification(), resourceUrl:${LoggingMaskUtil.maskUrl(resourceUrl.orEmpty(), Logger.isDebugBuild())}")
        if (resourceUrl == null) {
            MsgSdkLog.d(TAG, "chatMessageNotification(), resourceUrl is null")
            return
        }
        val isFromGroup = eventData.getBoolean(MessageEvents.IS_GROUP)
        var lineId = ""
        // Example: ".../5551234567/sess42/messages/m7" splits so that the last segment is "m7"
        // (the IMDN id), the one three from the end is "sess42" (the session id) and the one four
        // from the end is "5551234567" (the line id).
        val split = resourceUrl.split("/")
        if (split.size >= 4) lineId = split[split.size - 4]
        // A line id that does not start with "+" or "1" gets a leading "1": "5551234567" becomes
        // "15551234567", while "+15551234567" and "15551234567" stay as they are and an empty id
        // stays empty.
        if (!TextUtils.isEmpty(lineId) && !lineId.startsWith("+") && !lineId.startsWith("1")) {
            lineId = "1$lineId"
        }
        if (isFromGroup) {
            // For groups, a LINE_ID in the Bundle replaces the parsed line id. getString with a
            // default falls back to the parsed value when the key is missing.
            lineId = eventData.getString(MessageEvents.LINE_ID, lineId)
        }
        val sessionId = split[split.size - 3]
        var msgImdnId: String = split.get(split.size - 1)
        var threadId: Int
        var convId = ""
        var contId = ""
        // Only ad hoc resource URLs whose last segment contains ":" are split. Example: "c1:k2:m3"
        // gives convId "c1", contId "k2" and msgImdnId "m3". convId and contId are used only in
        // the log line below.
        if (resourceUrl.contains("adhoc")) {
            if (msgImdnId.contains(":")) {
                val adHocTemp = msgImdnId.split(":")
                convId = adHocTemp[0]
                contId = adHocTemp[1]
                msgImdnId = adHocTemp[2]
            }
        }
        // getInt returns 0 when THREAD_ID is absent, and 0 is then passed on as the thread id.
        threadId = eventData.getInt(MessageEvents.THREAD_ID)
        val messageContent = eventData.getString(MessageEvents.MESSAGE_CONTENT)
        var originator = eventData.getString(MessageEvents.ORIGINATOR)
        var originatorName = eventData.getString(MessageEvents.ORIGINATOR_NAME)
        val msgTimeStamp = DateUtils.getDateTimeInMilliSeconds(eventData.getString(MessageEvents.DATE_TIME))
        val receivedInPNS = eventData.getBoolean(MessageEvents.RECEIVED_IN_PNS)
        // Exact matches only. The two URNs are replaced by the short codes "922" and "911", and
        // the display name is set to the same code, so both the conversation and the UI show the
        // code.
        if (originator == "urn:test:sos.messaging") {
            originator = "922"
            originatorName = originator
        } else if (originator == "urn:service:sos.messaging") {
            originator = "911"
            originatorName = originator
        }
        MsgSdkLog.d(TAG, "chatMessageNotification(), msgImdnId:$msgImdnId" +
                ",contId:$contId" +
                "convId:$convId" +
                "threadId:$threadId" +
                ", lineInfo:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) +
                ", originator:" + LoggingMaskUtil.maskMsisdn(originator.orEmpty(), Logger.isDebugBuild()) +
                ", originatorName:" + LoggingMaskUtil.maskText(originatorName.orEmpty(), Logger.isDebugBuild()) +
                ", messageContent:" + LoggingMaskUtil.maskText(messageContent.orEmpty(),  Logger.isDebugBuild()) +
                ", resourceUrl:" + LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild()) +
                ", sessionId:" + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild()) +
                ", dateTimeInMillis:" + msgTimeStamp +
                ", receivedInPNS:" + receivedInPNS)
        // Both values are needed to build the participant list and the TextMessage. If either is
        // missing the message is dropped before any conversation is looked up.
        if (originator == null || messageContent == null) {
            MsgSdkLog.d(TAG, "chatMessageNotification(), originator/messageContent is null")
            return
        }
        var conversation: Conversation? = null
        val participants = ArrayList<String>()
        // The participant list holds just the originator here, so the size check always picks
        // THREAD_TYPE_ONE_TO_ONE. Groups are only looked up by session and line id, never created,
        // so a message for an unknown group session ends at the null check below.
        if (!isFromGroup) {
            participants.add(originator)
            val threadType = if (participants.size > 1) ConversationThreadType.THREAD_TYPE_CLOSED_GC else ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
            conversation = ConversationHelper.getOrCreateConversationWithSessionId(
                threadId,
                participants,
                lineId,
                msgTimeStamp,
                threadType,
                sessionId
            )
        } else {
            conversation = ConversationHelper.getConversationBySessionId(sessionId, lineId)
        }
        if (conversation == null) {
            MsgSdkLog.e(TAG, " Couldn't get conversation.")
            return
        }
        // Logs the incoming message event before any field of the conversation is changed.
        sendEventToLogger(conversation, msgImdnId)
        MsgSdkLog.d(TAG, "chatMessageNotification(), posting OnConversationConfirmed success event to UI")
        val conversationId = Utils.getConversationId(sessionId)
        if (conversationId != null) {
            conversation.conversationId = conversationId
        }
        conversation.sessionId = sessionId
        // The conversation's last-message text, sender name, URL and time now come from this
        // message. Participants are replaced only for one-to-one threads, so a group keeps its
        // stored member list.
        conversation.lastMessage = messageContent
        conversation.originatorName = originatorName
        conversation.resourceUrl = resourceUrl
        conversation.messageTime = msgTimeStamp
        if (!isFromGroup) {
            conversation.participants = participants
        }
        // A message has arrived, so a not-composing state with refresh 0 is posted for the sender
        // before the conversation is persisted.
        sendIsComposingEventToApp(sessionId, conversation.threadId, originator, false, 0)
        MsgSdkLog.d(TAG, "chatMessageNotification(), conversation : $conversation")
        MsgSdkLog.d(TAG, "chatMessageNotification(), updateConversation " + conversation.threadId)
        // The database comes first. The cache is refreshed only when at least one row changed, so
        // if the update matches no row the cached conversation keeps its old fields.
        val count = MessageManager.getMessagesRepositoryInstance().updateConversation(ConvUtils.fromConversation(conversation))
        if (count > 0) {
            ConversationCache.update(conversation)
            MsgSdkLog.d(TAG, "chatMessageNotification(), updateConversation -> conversation updated both in the database and the cached")
        }
        // The TextMessage uses the IMDN id from the URL as its id, together with the resolved
        // threadId, line id, originator and content, a type code of 2 and the parsed time.
        // getOrCreateTextMessage below returns the stored copy when that id already exists.
        val textMessage: TextMessage = MsgUtils.buildTextMessage(msgImdnId, conversation.threadId, lineId, originator, messageContent, 2, msgTimeStamp)
        // if there is a message with this msg-id already, it is returned; otherwise the message is created
        val message: Message = MessageHelper.getOrCreateTextMessage(textMessage)

        // A repeated notification for a stored message rewrites only the database timestamp. The
        // returned message object keeps its old messageTime.
        if (message.messageTime != msgTimeStamp) {
            MsgSdkLog.d(TAG, "chatMessageNotification(), updateMessageTimeStamp(), messageId: " + message.id + ", oldTimeStamp: " + message.messageTime + ", newTimeStamp: " + msgTimeStamp)
            MessageManager.getMessagesRepositoryInstance().updateMessageTimeStamp(message.id, msgTimeStamp)
        }

        MsgSdkLog.d(TAG, "chatMessageNotification(), calling  MessageManager.sendMessageStatus() Message._id: " + message.id + ", conversation.threadId: " + conversation.threadId + ", status: delivered")
        // The status is set on the in-memory object, and a DELIVERED report for this one message
        // id goes out through MessageManager.sendMessageStatus.
        message.messageStatus = 5
        MessageManager.sendMessageStatus(conversation.threadId, listOf(message.id), MessageSendNotificationStatus.DELIVERED)

        // For groups, a read-receipt row is fetched or created for every participant except the
        // local line, so that later per-participant delivery and read reports have a row to
        // update. The list is copied before iterating, and the result is only logged.
        if (conversation.isGroup()) {
            val recipients = ArrayList<String>()
            recipients.addAll(conversation.participants)
            if (recipients.isNotEmpty()) {
                for (li in recipients) {
                    if (!TextUtils.equals(li, lineId)) {
                        val readReceipt: ReadReceiptsEntity? = MessageHelper.getOrCreateReadReceipt(message.id, li)

                        MsgSdkLog.d(TAG, "chatMessageNotification(), readReceipt : $readReceipt")
                    }
                }
            }
        }

        // The UI learns of the message only here, as either a location or a chat message event,
        // depending on what checkAndProcessLocationContent finds in the content.
        checkAndProcessLocationContent(messageContent, originatorName, message, conversation, receivedInPNS)
    }



    /**
     * Shared by the message, file and composing handlers. It masks the session id and originator
     * in the log and posts OnComposingEventReceived with the given state and refresh value
     * unchanged.
     */
    private fun sendIsComposingEventToApp(sessionId: String, threadID: Int, originator: String, state: Boolean, refresh: Int) {
        MsgSdkLog.d(
            TAG,
            "sendIsComposingEventToApp(), Telling UI ==>> OnComposingEventReceived sessionId: "
                    + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild)
                    + ", threadID: " + threadID + ", originator: " + LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild) + ", state: " + state
                    + ", refresh: " + refresh
        )
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnComposingEventReceived(
                sessionId,
                threadID,
                originator,
                state,
                refresh
            )
        )
    }

    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.STATE -> composing state, "active" while the originator is composing
     * Bundle MessageEvents.REFRESH -> refresh time
     * Bundle MessageEvents.ORIGINATOR -> Request URI of originator. (String)
     * Bundle MessageEvents.LINE_ID -> line id used to find the conversation. (String)
     *
     * Finds the conversation by session id and tells the UI whether the originator is composing.
     *
     */
    suspend fun chatMessageIsComposingNotification(eventData: Bundle): Boolean {
        // Returns true only when the session id, originator and state are all present and a
        // conversation matches the session and line id; every other case returns false and no UI
        // event is posted.
        MsgSdkLog.d(TAG, "chatMessageIsComposingNotification()")

        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        var originator = eventData.getString(MessageEvents.ORIGINATOR)
        val state = eventData.getString(MessageEvents.STATE)
        // getInt returns 0 when REFRESH is absent, and that 0 is passed on to the UI.
        val refresh = eventData.getInt(MessageEvents.REFRESH)
        val lineId = eventData.getString(MessageEvents.LINE_ID)

        MsgSdkLog.d(TAG, "chatMessageIsComposingNotification(), sessionId:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", originator:" + LoggingMaskUtil.maskMsisdn(originator ?: "", Logger.isDebugBuild) + ", state:" + state + ", refresh:" + refresh)

        // The originator URI is reduced with Utils.extractEmailFromUri before it is sent to the
        // UI, so the app receives that form rather than the raw URI.
        if (originator != null) {
            originator = Utils.extractEmailFromUri(originator)
        }

        if (sessionId == null) {
            MsgSdkLog.d(TAG, "chatMessageIsComposingNotification(), sessionId is null")
            return false
        }

        val conv = ConversationHelper.getConversationBySessionId(sessionId, lineId)

        if (conv != null && originator != null && state != null) {
            // The comparison ignores case: "active" or "ACTIVE" gives true, and any other state
            // string, such as "idle", gives false.
            val isComposing = state.equals("active", ignoreCase = true)
            sendIsComposingEventToApp(sessionId, conv.threadId, originator, isComposing, refresh)

            return true
        }

        MsgSdkLog.e(TAG, "chatMessageIsComposingNotification(), could not find the conversation with sessionID " + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild) + ", originator : " + LoggingMaskUtil.maskMsisdn(originator ?: "", Logger.isDebugBuild) + ", state : " + state + ", refresh: " + refresh)
        return false
    }


    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.EVENT_TYPE -> MessageEvents.EventType constants
     * Bundle MessageEvents.IS_GROUP -> whether the conversation is a group
     *
     */
    suspend fun chatEventNotification(eventData: Bundle): Boolean {
        // Only ConversationCache is consulted, so an event for a conversation that is not cached
        // returns false and changes nothing. The IS_GROUP flag read below is used only in the log
        // line.
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val event = eventData.getString(MessageEvents.EVENT_TYPE)
        val isCreator = eventData.getBoolean(MessageEvents.IS_GROUP)

        MsgSdkLog.d(TAG, "chatEventNotification(), sessionID:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", eventType:" + event + ", isGroup:" + isCreator)

        val conv = ConversationCache.getBySessionId(sessionId)

        if (conv != null) {
            // An accept changes the state only for emergency threads, which become Active. A
            // session-ended or session-cancelled event sets any conversation to Idle. Other or
            // null event types keep the current state but still re-save the conversation to the
            // cache and return true.
            if (event.equals(MessageEvents.EventType.EVENT_ACCEPTED, ignoreCase = true)) {
                if (conv.isEmergencyThread()) {
                    conv.convStateContext.mStateContext = Active()
                }
            } else if (event.equals(MessageEvents.EventType.EVENT_SESSION_ENEDED, ignoreCase = true) || event.equals(MessageEvents.EventType.EVENT_SESSION_CANCELLED, ignoreCase = true)) {
                conv.convStateContext.mStateContext = Idle()
            }

            MsgSdkLog.d(TAG, "chatEventNotification(), updated convStateContext.mStateContext : " + conv.convStateContext.mStateContext)

            ConversationCache.update(conv)
            return true
        }

        MsgSdkLog.e(TAG, "chatEventNotification(), could not find the conversation with sessionID " + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild))
        return false
    }

    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.IMDN_ID -> IMDN ID
     * Bundle MessageEvents.PARTICIPANT -> Participant URI (String)
     * Bundle MessageEvents.STATUS -> Status of Message
     *
     * Handles the status notification of a message sent in a particular thread
     *
     */
    suspend fun chatMessageStatusNotification(eventData: Bundle) {
        // Applies a delivery or read report for a message sent earlier. The raw status is narrowed
        // to five accepted values, and FAILED and DISPLAYED are renamed before
        // updateMessageSentStatus does the actual work.
        MsgSdkLog.d(TAG, "chatMessageStatusNotification()")

        var status = eventData.getString(MessageEvents.STATUS)
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val imdnId = eventData.getString(MessageEvents.IMDN_ID)
        var participant: String? = eventData.getString(MessageEvents.PARTICIPANT)

        // The participant URI is reduced to a number and formatted with a country code, so it can
        // match the line ids stored on conversations and messages when it is used as lineInfo.
        if (participant != null) {
            val number = Utils.getNumberFromUri(participant)
            val formattedLineInfo = Utils.formatNumberWithCountryCode(number)
            participant = formattedLineInfo
        }

        MsgSdkLog.d(TAG, "chatMessageStatusNotification(), status:" + status + ", sessionId:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", imdnId:" + imdnId + ", participant:" + LoggingMaskUtil.maskMsisdn(participant ?: "", Logger.isDebugBuild))
        // Statuses outside DELIVERED, DISPLAYED, READ, SENT and FAILED (ignoring case) are
        // dropped, and so is a null status. FAILED becomes FAIL and DISPLAYED becomes READ, so
        // updateMessageSentStatus receives only the forms it maps.
        if (status.equals(MessageSendNotificationStatus.DELIVERED, ignoreCase = true) || status.equals(MessageSendNotificationStatus.DISPLAYED, ignoreCase = true) || status.equals(MessageSendNotificationStatus.READ, ignoreCase = true) || status.equals(MessageSendNotificationStatus.SENT, ignoreCase = true) || status.equals(MessageSendNotificationStatus.FAILED, ignoreCase = true)) {
            if (status.equals(MessageSendNotificationStatus.FAILED, ignoreCase = true)) {
                status = MessageSendNotificationStatus.FAIL
            }

            if (status.equals(MessageSendNotificationStatus.DISPLAYED, ignoreCase = true)) {
                status = MessageSendNotificationStatus.READ
            }
            // All four values must be present; otherwise the report is dropped silently after
            // logging.
            if (imdnId != null && status != null && participant != null && sessionId != null) {
                updateMessageSentStatus(status, imdnId, participant, sessionId)
            }
        }
    }


    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.STATUS -> MessageEvents.EventType constants
     * Bundle MessageEvents.IS_GROUP -> whether the conversation is a group
     * Bundle MessageEvents.RECEIVER_ADDRESS -> address used to find the conversation when it is not cached
     *
     */
    suspend fun fileTransferAcceptanceNotification(eventData: Bundle): Boolean {
        // Unlike chatEventNotification, this looks in the repository when the session is not
        // cached. It needs a non-empty session id and a receiver address, and the conversation
        // found there is put into the cache by the update at the end.
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val status = eventData.getString(MessageEvents.STATUS)
        val isCreator = eventData.getBoolean(MessageEvents.IS_GROUP)
        val receiverAddress = eventData.getString(MessageEvents.RECEIVER_ADDRESS)

        MsgSdkLog.d(TAG, "fileTransferAcceptanceNotification(), sessionID:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", status:" + status + ", isGroup:" + isCreator)

        // Not cached: look the conversation up in the repository by session id and receiver address
        var conv = ConversationCache.getBySessionId(sessionId)
        if (conv == null && !sessionId.isNullOrEmpty()) {
            val lineIdentifier = receiverAddress
            if (null != lineIdentifier) {

                val convEntity = MessageManager.getMessagesRepositoryInstance().getConversationBySessionIdAndLineId(sessionId, lineIdentifier)
                if (null != convEntity) {
                    conv = ConvUtils.toConversation(convEntity)
                }
            }
        }
        if (conv == null) {
            MsgSdkLog.e(TAG, "fileTransferAcceptanceNotification(), could not find the conversation with sessionID " + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild))
            return false
        }

        // CONNECTED sets Active only on emergency threads. Ended or cancelled sets Idle only when
        // the IS_GROUP flag is true; otherwise the state is left as it is. In every case the
        // conversation is re-saved to the cache and the method returns true.
        if (status.equals(MessageEvents.EventType.EVENT_CONNECTED, true)) {
            if (conv.isEmergencyThread()) {
                conv.convStateContext.mStateContext = Active()
            }
        } else if (isCreator && (status.equals(MessageEvents.EventType.EVENT_SESSION_ENEDED, ignoreCase = true) || status.equals(MessageEvents.EventType.EVENT_SESSION_CANCELLED, ignoreCase = true))) {
            conv.convStateContext.mStateContext = Idle()
        }

        MsgSdkLog.d(TAG, "fileTransferAcceptanceNotification(), updated convStateContext.mStateContext : " + conv.convStateContext.mStateContext)

        ConversationCache.update(conv)
        return true
    }


    /**
     * Reads the keys "imdnId" and "eventType" as literal strings, not MessageEvents constants. The
     * message is looked up by IMDN id before the null checks, and that message's lineId is used as
     * the line for the status update.
     */
    suspend fun fileTransferEventNotification(eventData: Bundle) : Boolean {
        MsgSdkLog.d(TAG, "fileTransferEventNotification :: eventData ==>> $eventData")
        val imdnId = eventData.getString("imdnId")
        var eventType = eventData.getString("eventType")
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)


        val ftObject = MsgUtils.getMsgObjByImdnId(imdnId)

        if( ftObject == null) {
            MsgSdkLog.e(TAG, "fileTransferEventNotification ftObject is null")
            return false
        }

        // "displayed" in any case becomes "read", which updateMessageSentStatus maps to READ.
        // Other event types go through that method's mapping, where unknown values become SENT.
        if (!TextUtils.isEmpty(eventType) && eventType.equals("displayed", ignoreCase = true)) {
            eventType = "read"
        }

        if( eventType == null || imdnId == null || sessionId == null) {
            return false
        }

        updateMessageSentStatus(eventType, imdnId, ftObject.lineId, sessionId)

        return true
    }

    /**
     * Handles an incoming file transfer invitation. It stores the conversation with
     * SessionInvitationAccept state, records the session id against the thread id and accepts the
     * invite through a message state object. If any of the participant, originator, name or
     * resource URL is missing, nothing happens.
     */
    suspend fun fileTransferSessionInvitationNotification(eventData: Bundle) {
        val tParticipantAddress = eventData.getString(MessageEvents.PARTICIPANT)
        val originatorAddress = eventData.getString(MessageEvents.ORIGINATOR)
        val originatorName = eventData.getString(MessageEvents.ORIGINATOR_NAME)
        val resourceUrl = eventData.getString(MessageEvents.RESOURCE_URL)
        val associatedGroupChat = eventData.getString(MessageEvents.ASSOCIATED_GROUP_CHAT)
        // Non-null only when ASSOCIATED_GROUP_CHAT names a group; it is also passed to
        // getOrCreateConversation to tie the file to that group conversation.
        var groupChatConversationId = getConversationIdFromAssociatedGroupChat(associatedGroupChat)
        if(tParticipantAddress != null && originatorAddress != null && originatorName != null && resourceUrl != null) {
            val sessionId = Utils.getSessionId(resourceUrl)
            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification() tParticipantAddress: ${LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild())}, originatorAddress: ${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}, originatorName: ${LoggingMaskUtil.maskMsisdn(originatorName, Logger.isDebugBuild())}, resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}, sessionId: ${LoggingMaskUtil.maskText(sessionId?:"", Logger.isDebugBuild())}, associatedGroupChat: ${LoggingMaskUtil.maskUrl(associatedGroupChat, Logger.isDebugBuild())}, groupChatConversationId: $groupChatConversationId")
            val groupContacts = ArrayList<String>()
            groupContacts.add(originatorAddress)
            // groupContacts always holds one entry, so the first condition is never true. The type
            // is THREAD_TYPE_ONE_TO_ONE unless a group chat conversation id was found, in which
            // case it is THREAD_TYPE_CLOSED_GC. Thread id 0 is passed in.
            val conversation: Conversation = ConversationHelper.getOrCreateConversation(
                0, groupContacts, tParticipantAddress,
                System.currentTimeMillis(),
                if (groupContacts.size > 1) ConversationThreadType.THREAD_TYPE_CLOSED_GC
                else if (groupChatConversationId.isNullOrBlank()) ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
                else ConversationThreadType.THREAD_TYPE_CLOSED_GC, groupChatConversationId
            )
            conversation.originatorName = originatorName
            conversation.resourceUrl = resourceUrl
            conversation.convStateContext.mStateContext = SessionInvitationAccept()

            // As in the chat invitations, the cache entry is added or replaced by threadId, then
            // the repository is updated and its row count is only logged.
            val oldconversation: Conversation? = ConversationCache.getConversation(conversation.threadId)
            if (oldconversation == null) {
                ConversationCache.insert(conversation)
                MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), insert conversation to ConversationCache")
            } else {
                ConversationCache.update(conversation)
                MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), update conversation to ConversationCache")
            }

            val messagesRepository = MessageManager.getMessagesRepositoryInstance()
            val result = messagesRepository.updateConversation(ConvUtils.fromConversation(conversation));

            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), conversation ${conversation.threadId} updated $result")
            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), conversation ${conversation.threadId}")
            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), invoke sendFileInviteAcceptEvent")

            // A temporary FTMessage with an empty id is built only to reach its state object. If
            // the conversation has no lineId, msgObj is null and no accept is sent.
            val msgObj: FTMessage? = conversation.lineId?.let {
                FTMessage(
                    "",
                    conversation.threadId, it, tParticipantAddress
                )
            }
            if(msgObj != null && sessionId != null) {
                // The session-to-thread entry recorded here is what
                // multimediaFileTransferFileNotification uses to find the conversation when the
                // file itself arrives. That method removes the entry, so it serves one file.
                MessageManager.addFTInviteSession(sessionId, conversation.threadId)
                msgObj.msgStateContext.mStateContext.sendFileInviteAcceptEvent(conversation, sessionId)
            }
        }
    }

    // Takes the last "/" segment of a group chat address and returns the text before its first ":"
    fun getConversationIdFromAssociatedGroupChat(associatedGroupChat: String?) :String? {
        // Returns null unless the address is non-blank and contains "group". Example:
        // "sip:conf/group/abc123:xyz" has the last segment "abc123:xyz" and gives "abc123"; a last
        // segment without ":" is returned whole.
        var conversationId : String? = null
        if (!associatedGroupChat.isNullOrBlank() && associatedGroupChat.contains("group")) {
            val conversationIdParts = associatedGroupChat.split("/")
            val finalPart = conversationIdParts[conversationIdParts.size - 1].split(":")
            if (finalPart.isNotEmpty()) {
                conversationId = finalPart[0]
            }
        }
        return conversationId
    }



    /**
     * Handles a received message that carries either text or a file reference. Text is stored as a
     * TextMessage and passed to checkAndProcessLocationContent. A file becomes an FTMessage with a
     * placeholder content string, and populateAndCreateAttachmentEntry stores the attachment and
     * starts the download.
     */
    suspend fun multimediaChatMessageNotification(eventData: Bundle) {
        // Get data from the Bundle
        val messageContent = eventData.getString(MessageEvents.MESSAGE_CONTENT)
        // For one-to-one messages, PARTICIPANT is used as the local line id; for groups it is used
        // together with the session id to find the conversation.
        val originator = eventData.getString(MessageEvents.ORIGINATOR)
        val participant = eventData.getString(MessageEvents.PARTICIPANT)
        val originatorName = eventData.getString(MessageEvents.ORIGINATOR_NAME)
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val resourceUrl = eventData.getString(MessageEvents.RESOURCE_URL)
        val imdnId = eventData.getString(MessageEvents.IMDN_ID)
        val isGroup = eventData.getBoolean(MessageEvents.IS_GROUP)
        val receivedInPNS = eventData.getBoolean(MessageEvents.RECEIVED_IN_PNS)

        // Sender not found or IMDN not found. Return
        if (originator == null || imdnId == null) {
            MsgSdkLog.e(TAG, " Sender not found or IMDN not found. Return")
            return
        }

        MsgSdkLog.d(
            TAG,
            "multimediaChatMessageNotification() messageContent: ${
                LoggingMaskUtil.maskText(
                    messageContent.orEmpty(),
                    Logger.isDebugBuild()
                )
            }, originator: ${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}, participant: ${
                LoggingMaskUtil.maskMsisdn(participant.orEmpty(), Logger.isDebugBuild())
            }, originatorName: ${
                LoggingMaskUtil.maskMsisdn(originatorName.orEmpty(), Logger.isDebugBuild())
            }, sessionId: ${LoggingMaskUtil.maskText(sessionId.orEmpty(), Logger.isDebugBuild())}, " +
                    "resUrl: ${LoggingMaskUtil.maskUrl(resourceUrl.orEmpty(), Logger.isDebugBuild())}, imdnId: $imdnId, isGroup: $isGroup, receivedInPNS: $receivedInPNS"
        )

        // The sender's number is the only participant of the conversation
        var senderNumber = Utils.getNumberFromUri(originator)
        // The list holds only the sender, so the size check below always selects
        // THREAD_TYPE_ONE_TO_ONE.
        val participants = ArrayList<String>().apply {
            add(senderNumber)
        }

        val messageTimeStamp = System.currentTimeMillis()
        var ftMessage: FTMessage
        val conversation: Conversation?
        var lineId: String

        if (!isGroup) {
            if (participant != null) {
                // Add Conversation Entry
                val conversationType :ConversationThreadType
                if(participants.size>1){
                    conversationType = ConversationThreadType.THREAD_TYPE_CLOSED_GC
                }else{
                    conversationType = ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
                }
                // A null sessionId is passed as the text "null" because of toString(); a missing
                // participant gives no conversation, so the method returns after the null check.
                conversation = ConversationHelper.getOrCreateConversationWithSessionId(
                    0, participants, participant,
                    messageTimeStamp, conversationType, sessionId.toString()
                )
            }else{
                conversation = null
            }
        } else {
            // Groups are only found, never created; with no session id the lookup is skipped and
            // the message is dropped.
            conversation = sessionId?.let { ConversationHelper.getConversationBySessionId(it,participant) }
        }

        if(conversation == null){
            MsgSdkLog.e(TAG, " Couldn't get conversation.")
            return
        }

        sendEventToLogger(conversation,imdnId)
        // Sending isComposing as false to the application
        if(sessionId!=null) {
            sendIsComposingEventToApp(sessionId, conversation.threadId, originator, false, 0)
        }
        val conversationId = conversation.threadId
        // The line id comes from the resolved conversation, not from the Bundle; a null line id
        // becomes an empty string on the stored message.
        lineId = conversation.lineId ?: ""
        // Non-null content decides the path. Even an empty string goes down the text path, and
        // only a missing MESSAGE_CONTENT leads to the attachment path.
        if (null != messageContent) {
            val receivedMessage = MsgUtils.buildTextMessage(
                imdnId, conversationId, lineId, originator, messageContent,
                2, messageTimeStamp
            )
            // The object id is parsed from the resource URL only when one exists. Both are set
            // before getOrCreateTextMessage, so a newly created record includes them.
            receivedMessage.resourceUrl = resourceUrl
            receivedMessage.messageStatus = 5
            receivedMessage.objectId = resourceUrl?.let { PnsParseUtils.getObjectId(it) }
            val storedMessage = MessageHelper.getOrCreateTextMessage(receivedMessage)

            // check request contains location
            checkAndProcessLocationContent(
                messageContent,
                originatorName, storedMessage,
                conversation, receivedInPNS
            )
        } else {
            // The FTMessage starts with an empty attachment list. The attachment is added to the
            // stored message by populateAndCreateAttachmentEntry, not to this object.
            ftMessage = MsgUtils.buildFTMessage(
                msgImdnId = imdnId, threadId = conversationId,
                lineId = lineId, sender = originator,
                messageType = 2,
                attachmentList = ArrayList(), messageTime = messageTimeStamp
            )
            ftMessage.resourceUrl = resourceUrl
            ftMessage.objectId = resourceUrl?.let { PnsParseUtils.getObjectId(it) }
            // The last-message text of a file message is the localized
            // R.string.last_message_attachment placeholder, not a file name.
            ftMessage.messageContent = MessagingSdk.getContext().getString(R.string.last_message_attachment)
            val dbMessage = MessageHelper.getOrCreateFTMessage(ftMessage)

            populateAndCreateAttachmentEntry(
                ftMessage = ftMessage,
                dbMessage = dbMessage,
                conversation = conversation,
                eventBundle = eventData,
                receivedInPNS = receivedInPNS,
                sessionId = sessionId,
                imdnId = imdnId,
                originator = originator
            )
        }
    }

    /**
     * Stores or refreshes the attachment of a received file message, persists the message, posts
     * OnFileReceivedNotification and starts the download. Without a non-empty FILE_OBJURL nothing
     * happens, and the method also returns early when the attachment is already known or is marked
     * as downloading.
     */
    private suspend fun populateAndCreateAttachmentEntry(
        ftMessage : FTMessage,
        dbMessage: Message,
        conversation: Conversation,
        eventBundle: Bundle,
        receivedInPNS: Boolean,
        sessionId: String?,
        imdnId: String,
        originator: String
    ){
        // Get data from the Bundle
        val fileName = eventBundle.getString(MessageEvents.FILE_NAME)
        // FILE_SIZE arrives as a string and is converted with toLong when the Attachment is built;
        // a missing size becomes a null fileSize.
        val fileSize = eventBundle.getString(MessageEvents.FILE_SIZE)
        val fileContentType = eventBundle.getString(MessageEvents.FILE_CONTENT_TYPE)
        val objectURL = eventBundle.getString(MessageEvents.FILE_OBJURL)
        val thumbFileSize = eventBundle.getString(MessageEvents.THUMB_FILE_SIZE)
        val thumbFileContentType = eventBundle.getString(MessageEvents.THUMBFILE_CONTENT_TYPE)
        val thumbObjURL = eventBundle.getString(MessageEvents.THUMB_FILE_OBJURL)

        MsgSdkLog.d(
            TAG, "multimediaChatMessageNotification() fileName: $fileName, " +
                    "fileSize: $fileSize, fileContentType: $fileContentType, " +
                    "fileURL: ${
                        LoggingMaskUtil.maskUrl(
                            objectURL.orEmpty(),
                            Logger.isDebugBuild()
                        )
                    }, " +
                    "thumbFileSize: $thumbFileSize, thumbFileContentType: $thumbFileContentType, " +
                    "thumbFileURL: $thumbObjURL "
        )

        if(objectURL!= null && objectURL.isNotEmpty()) {

            // Content type stays 0 when the file name is missing
            var mimeTypeVal = 0
            // The extension is everything after the last "."; "photo.jpg" gives "jpg", and a name
            // without a dot is used whole because lastIndexOf returns -1.
            fileName?.let {
                val fileExt = it.substring(it.lastIndexOf('.') + 1)
                mimeTypeVal = FileUtils.getContentTypeFromExtension(fileExt)
            }

            // The same extension-derived value fills both fileType and contentType. Store URLs for
            // the file and its thumbnail are set next, so they are saved with the attachment.
            val attachment = Attachment(
                messageId = dbMessage.id, fileName = fileName, fileSize = fileSize?.toLong(),
                fileType = mimeTypeVal, contentType = mimeTypeVal
            )
            attachment.mStoreFileUrl = objectURL
            attachment.mStoreFileThumbnailUrl = thumbObjURL

            // Check if already attachment exist in the database with this fileUrl, don't
            // modify the attachment details
            var dbAttachment = MessageHelper.getAttachment(dbMessage.id, objectURL)
            MsgSdkLog.d(TAG, "multimediaChatMessageNotification(), dbAttachment: $dbAttachment")
            // A match on both the message id and this file URL means the same file was already
            // handled, so the method stops before persisting anything, posting UI events or
            // starting a download.
            if (dbAttachment != null) {
                // Already FTMessage exist for the given fileUrl don't update database
                MsgSdkLog.d(
                    TAG, "multimediaChatMessageNotification(), " +
                            "attachment for the messageId: ${dbMessage.id} and " +
                            "fileUrl:${
                                LoggingMaskUtil.maskUrl(
                                    objectURL,
                                    Logger.isDebugBuild()
                                )
                            } " +
                            "already exist in the database"
                )
                return
            } else {

                // Check if attachment exist for the db message
                dbAttachment = MessageHelper.getAttachmentByMessageId(dbMessage.id)
                // The message already has an attachment with a different URL. The new attachment
                // takes its id, so updateAttachment replaces that row instead of adding a second
                // one.
                if (dbAttachment != null) {
                    val attachmentId = dbAttachment.id
                    attachment.id = attachmentId

                    MsgSdkLog.d(
                        TAG, "multimediaChatMessageNotification(), dbMessage.id:${dbMessage.id}, dbMessage.messageStatus: ${dbMessage.messageStatus}"
                    )

                    // Check if the message is already being downloaded, then don't modify
                    // download status and don't start a parallel downloading
                    if (dbAttachment.fileStatus == 18) {
                        MsgSdkLog.d(
                            TAG, "multimediaChatMessageNotification(), ignoring to update the " +
                                    "attachment details in the database, because " +
                                    "dbMessage.id:${dbMessage.id}, attachmentId: $attachmentId " +
                                    "is already downloading in progress"
                        )
                        return
                    } else {
                        // Not downloading in progress, overwrite the same
                        val updatedAttachment = MessageHelper.updateAttachment(attachment)
                        MsgSdkLog.d(
                            TAG, "multimediaChatMessageNotification(), dbAttachment attachmentId: $attachmentId, updated: $updatedAttachment"
                        )
                        (dbMessage as FTMessage).attachmentList =
                            Utils.removeItemFromTheList(dbMessage.attachmentList, attachmentId)
                        dbMessage.attachmentList.add(attachment)
                        MsgUtils.updateMsgObjIntoHash(dbMessage)
                    }
                } else {
                    // A message with no attachment gets a new row; the returned row id becomes the
                    // attachment id that later ends up in the UI event.
                    val attachmentId = MessageHelper.saveAttachment(attachment).toInt()
                    attachment.id = attachmentId
                    (dbMessage as FTMessage).attachmentList.add(attachment)
                    MsgUtils.updateMsgObjIntoHash(dbMessage)
                }
            }
            // Update the message in the database
            ftMessage.id = dbMessage.id
            // ftMessage is given the stored message's id, so MsgUtils.fromFTMessage produces an
            // entity that updates the existing row instead of a new one.
            ftMessage.messageStatus = 5
            val message = MsgUtils.fromFTMessage(ftMessage)
            MessageHelper.updateMessage(message.messagesEntity)

            // Get notification type for received message based on whether it arrived via PNS
            var notificationType = Utils.getNotificationType(receivedInPNS)

            // A cached file transfer message received via PNS keeps its notification type
            val cachedMessage = MsgUtils.getMsgObjFromHash(ftMessage.id)
            MsgSdkLog.d(
                TAG, "multimediaChatMessageNotification(), cachedMessage.id: ${cachedMessage?.id}, " +
                        "cachedMessage.messageType: ${cachedMessage?.messageType}, " +
                        "cachedMessage.notificationType: ${cachedMessage?.notificationType}"
            )
            // A cached copy with type code 2 and PNS notification type keeps PNS, even if this
            // delivery did not come through PNS.
            if ((cachedMessage != null) && (cachedMessage.messageType == 2) && (cachedMessage.notificationType == NotificationType.PNS)) {
                notificationType = cachedMessage.notificationType
            }

            MsgSdkLog.d(
                TAG, "multimediaChatMessageNotification(), Telling UI ==>> OnFileReceivedNotification " +
                        "MessageId ${dbMessage.id}, IMDN ID $imdnId, attachment.id:${attachment.id}"
            )

            // The attachment id sent to the UI is that of the first entry in the stored message's
            // list, and a null session id appears as the text "null" in both session fields.
            uiEventManagerInstance.postEvent(MessagingUIEvents.OnFileReceivedNotification(dbMessage.id,conversation.threadId,(dbMessage as FTMessage).attachmentList.first().id,sessionId.toString(),
                imdnId,conversation.participants,originator,sessionId.toString(),notificationType))

            // Start a downloading process for the received attachment
            MsgSdkLog.d(
                TAG, "multimediaChatMessageNotification(), calling FileDownloadManager.downloadPayload/downloadFile, " +
                        "fileURL: ${
                            LoggingMaskUtil.maskUrl(
                                objectURL,
                                Logger.isDebugBuild()
                            )
                        }, " +
                        "ftMessage:${dbMessage.id}, conversation.id:${conversation.threadId}"
            )

            // No known content type: download as payload, otherwise as a file
            if (mimeTypeVal <= 0) {
                // A positive content type picks downloadFile and any other value picks
                // downloadPayload; both receive the conversation, the stored message and the new
                // attachment.
                FileDownloadManager.downloadPayload(conversation, dbMessage, attachment)
            } else {
                FileDownloadManager.downloadFile(conversation, dbMessage, attachment)
            }
        }
    }


    /*
     * Handles a received file transfer: unpacks the file, stores it either as a
     * location text message (vCard with a location URL) or as a file message with
     * its attachment, and tells the UI about it.
     */
    suspend fun multimediaFileTransferFileNotification(eventData: Bundle) {
        // content is reassigned later when a vCard holds a location URL; from then on it holds
        // that URL instead of the multipart body.
        var content: String? = eventData.getString(MessageEvents.MESSAGE_CONTENT)
        val participant = eventData.getString(MessageEvents.PARTICIPANT)
        var sessionID = eventData.getString(MessageEvents.SESSION_ID)
        val resUrl = eventData.getString(MessageEvents.RESOURCE_URL)
        val imdnId = eventData.getString(MessageEvents.IMDN_ID)
        val isGroup = eventData.getBoolean(MessageEvents.IS_GROUP)
        val receivedInPNS = eventData.getBoolean(MessageEvents.RECEIVED_IN_PNS)
        // Both the IMDN id and the multipart body are required; without either the notification is
        // dropped before any lookup.
        if (imdnId == null) {
            MsgSdkLog.e(TAG, "IMDN not found. Return")
            return
        }
        if (content == null) {
            MsgSdkLog.e(TAG, "multimediaFileTransferFileNotification(), content is null")
            return
        }
        MsgSdkLog.d(
            TAG,
            "multimediaFileTransferFileNotification() content: ${
                LoggingMaskUtil.maskText(
                    content!!, Logger.isDebugBuild()
                )
            }, participant: ${
                LoggingMaskUtil.maskMsisdn(
                    participant ?: "", Logger.isDebugBuild()
                )
            }, sessionId: ${
                LoggingMaskUtil.maskText(
                    sessionID ?: "",
                    Logger.isDebugBuild()
                )
            }, resUrl: ${
                LoggingMaskUtil.maskUrl(
                    resUrl ?: "",
                    Logger.isDebugBuild()
                )
            }, imdnId: $imdnId, isGroup: $isGroup, receivedInPNS: $receivedInPNS"
        )
        val currentTimeInMillis = System.currentTimeMillis()
        var conversation: Conversation?
        if (sessionID.isNullOrEmpty()) {
            conversation = null
        } else {
            // The conversation is found only through the session recorded by
            // fileTransferSessionInvitationNotification. The entry is removed right after it is
            // read, so a second file notification for the same session finds no conversation and
            // stops at the null check.
            val conversationId = MessageManager.getConversationIdByFTInviteSession(sessionID)
            MessageManager.removeFTInviteSession(sessionID)
            conversation = if (conversationId == null) {
                null
            } else {
                ConversationHelper.getConversation(conversationId.toInt())
            }
        }
        // Runs before the null check; with a null conversation sendEventToLogger does nothing.
        sendEventToLogger(conversation, imdnId)
        MsgSdkLog.d(
            TAG,
            "multimediaFileTransferFileNotification(), conversation:$conversation "
        )
        if (conversation == null) {
            return
        }
        // The file name is cleaned with Utils.removeSpecialChars before use; a missing or empty
        // name ends the handling.
        var fileName = eventData.getString(MessageEvents.FILE_NAME)
        if (fileName != null) {
            fileName = Utils.removeSpecialChars(fileName)
        }
        val fileSize = eventData.getString(MessageEvents.FILE_SIZE)
        val fileType = eventData.getString(MessageEvents.FILE_TYPE)
        val fileDesc = eventData.getString(MessageEvents.FILE_DESCRIPTION)
        val fileHashAlgo = eventData.getString(MessageEvents.FILE_HASH_ALGORITHM)
        val fileHashValue = eventData.getString(MessageEvents.FILE_HASH_VALUE)

        if (fileName.isNullOrEmpty()) {
            MsgSdkLog.d(
                TAG,
                "multimediaFileTransferFileNotification() fileName:$fileName, so ignoring the request"
            )
            return
        }
        // The stored originatorName is sent as the originator of the not-composing event; if it is
        // null, no event is sent.
        if (sessionID != null) {
            val originatorName = conversation.originatorName
            if (originatorName != null) {
                sendIsComposingEventToApp(
                    sessionID, conversation.threadId, originatorName, false, 0
                )
            }
        }

        // Only the first unpacked part is used. If unpacking gives no parts, the method returns
        // without storing anything.
        val virtualFile =
            MultipartUnpacker(content, fileName, fileType).unpackMultipart()
        if (virtualFile.isEmpty()) {
            return
        }
        val multiPart = virtualFile[0]
        var isMsgContenLocationUrl = false
        var displayName: String? = null
        // A ".vcf" part is checked for a location URL. If one is found, the vCard is renamed after
        // the contact name it holds and moved into the app image media directory, and the flag
        // sends processing to the location text path below.
        if ((multiPart.mFileName?.endsWith("vcf")) == true) {
            content = FileUtils.extractLocationUrl(multiPart.mFileURI)
            if (!content.isNullOrEmpty()) {
                isMsgContenLocationUrl = true
                displayName =
                    FileUtils.extractNameFromVcard(multiPart.mFileURI)
                var validDisplayName =
                    Utils.removeSpecialChars(displayName)
                // If nothing is left after removing special characters, the name falls back to
                // "file_" plus the current time in milliseconds, such as "file_1700000000000.vcf".
                if (validDisplayName.isEmpty()) {
                    validDisplayName = "file_" + System.currentTimeMillis()
                }
                multiPart.mFileName = "$validDisplayName.vcf"
                fileName = multiPart.mFileName
                val newFileUri = FileUtils.getAppImageMediaDirectory() +
                        File.separator + multiPart.mFileName
                val oldFileUri = multiPart.mFileURI
                if (oldFileUri != null) {
                    File(oldFileUri).renameTo(File(newFileUri))
                }
                multiPart.mFileURI = newFileUri
            }
        }

        var ftObj: FTMessage? = null
        var attachmentId = 0
        // isMsgContenLocationUrl is set only when a non-empty location URL was found, so the file
        // path runs whenever no location was extracted and the text path runs only for a location
        // vCard.
        if (content.isNullOrEmpty() || !isMsgContenLocationUrl) {
            // Without an unpacked file URI there is nothing to attach or download, so the method
            // returns before creating any message.
            if (multiPart.mFileURI.isNullOrEmpty()) {
                MsgSdkLog.d(
                    TAG,
                    "multimediaFileTransferFileNotification(), multiPart.fileUrl:${multiPart.mFileURI} is empty"
                )
                return
            }
            val threadId = conversation.threadId
            val lineID = conversation.lineId?:""
            val originatorName = conversation.originatorName?:""
            val attachmentList =
                ArrayList<Attachment>()
            // The conversation's originator name, not a number, is used as the sender, and
            // creation time is the time this notification was handled.
            ftObj = MsgUtils.buildFTMessage(
                imdnId,
                threadId,
                lineID,
                originatorName,
                2, attachmentList, currentTimeInMillis
            )
            ftObj.resourceUrl = resUrl
            ftObj.objectId = resUrl?.let { PnsParseUtils.getObjectId(it) }
            val lastMessageContent =
                MessagingSdk.getContext().getString(R.string.last_message_attachment)
            ftObj.messageContent = lastMessageContent

            MsgSdkLog.d(
                TAG, "multimediaFileTransferFileNotification() multiPart.mFileName: ${multiPart.mFileName}" +
                        ", multiPart.mFileSize: ${multiPart.mFileSize}" +
                        ", multiPart.mFileContentType: ${multiPart.mFileContentType}" +
                        ", multiPart.mFileURI: ${multiPart.mFileURI}" +
                        ", hashAlgorithm: $fileHashAlgo" +
                        ", hashValue: $fileHashValue"
            )

            // The content type comes from the extension of the unpacked part's name, which can
            // differ from the FILE_TYPE field read from the Bundle.
            var aType = 0
            multiPart.mFileName?.let {
                aType = FileUtils.getContentTypeFromExtension(it.substring(it.lastIndexOf('.') + 1))
            }
            var fileSizeLong = fileSize?.toLong()

            // The attachment is built with id 0, so a new row gets its id from saveAttachment,
            // while an existing row's id is copied in below. The same content-type value fills
            // both type fields, as in populateAndCreateAttachmentEntry.
            val fileInfo = Attachment(0, aType, fileName, fileSizeLong, aType)
            fileInfo.label = displayName
            fileInfo.fileUri = multiPart.mFileURI

            // A thumbnail is taken from the unpacked file; when none is produced the thumbnail URI
            // stays null.
            var thumbInfo: ThumbnailInfo? =
                FileUtils.getThumbnail(multiPart.mFileURI)
            fileInfo.fileThumbUri = thumbInfo?.thumbnailUrl
            // The file is already unpacked locally, so the attachment is stored with this fixed
            // status code, unlike the URL-based path, which sets no status before downloading.
            fileInfo.fileStatus = 39

            // getOrCreateFTMessage returns the stored message for a repeated IMDN id, so the
            // attachment is linked to that existing message id.
            val dbMessage = MessageHelper.getOrCreateFTMessage(ftObj)
            fileInfo.messageId = dbMessage.id

            val dbAttachment = MessageHelper
                .getAttachment(dbMessage.id)
            MsgSdkLog.d(
                TAG,
                "multimediaFileTransferFileNotification(), dbMessage.id:" + dbMessage.id + ", dbAttachment: " + dbAttachment
            )

            // As in populateAndCreateAttachmentEntry, an existing attachment row is overwritten in
            // place by id and swapped in the cached list, and otherwise a new row is saved and
            // appended.
            if (dbAttachment != null) {
                attachmentId = dbAttachment.id
                fileInfo.id = attachmentId
                MsgSdkLog.d(
                    TAG,
                    "multimediaFileTransferFileNotification(), dbMessage.id:" + dbMessage.id + ", dbMessage.messageStatus: " + dbMessage.messageStatus
                )
                val updatedRows = MessageHelper.updateAttachment(fileInfo)
                MsgSdkLog.d(
                    TAG,
                    "multimediaFileTransferFileNotification(), dbAttachment attachmentId: " + attachmentId + ", updated: " + updatedRows
                )
                (dbMessage as FTMessage).also {
                    val attachments = Utils.removeItemFromTheList(
                        it.attachmentList, attachmentId
                    )
                    attachments.add(fileInfo)
                    it.attachmentList = attachments
                }
                MsgUtils.updateMsgObjIntoHash(dbMessage)
            } else {
                attachmentId = MessageHelper.saveAttachment(fileInfo).toInt()
                fileInfo.id = attachmentId
                (dbMessage as FTMessage).attachmentList.add(fileInfo)
                MsgUtils.updateMsgObjIntoHash(dbMessage)
            }

            ftObj.id = dbMessage.id
            // A blank sender on the built message is filled from the stored message, so the status
            // update below does not clear it.
            if (ftObj.sender.isNullOrBlank()) {
                ftObj.sender = dbMessage.sender
            }
        } else {
            val convId = conversation.threadId
            val lineID = conversation.lineId?:""
            val originatorName = conversation.originatorName?:""

            val textMessage = MsgUtils.buildTextMessage(
                imdnId,
                convId,
                lineID,
                originatorName,
                content,
                2, currentTimeInMillis
            )
            // The location arrives as a text message whose content is the extracted URL. The
            // unpacked vCard file is deleted, because only the text and the location attachment
            // are kept.
            val dbMessage = MessageHelper.getOrCreateTextMessage(textMessage)
            multiPart.mFileURI?.let { File(it).delete() }
            checkAndProcessLocationContent(
                content, conversation.originatorName.orEmpty(), dbMessage, conversation, receivedInPNS
            )
            return
        }

        // Persists the same status code used for received files elsewhere, using the id copied
        // from the stored message so the existing row is updated.
        ftObj.messageStatus = 5
        MessageHelper.updateMessage(MsgUtils.fromFTMessage(ftObj).messagesEntity)

        // A cached message with type code 2 that was marked PNS keeps PNS as its notification
        // type.
        var notificationType = Utils.getNotificationType(receivedInPNS)
        (MsgUtils.getMsgObjFromHash(ftObj.id))?.let { msgObjFromHash ->
            if (msgObjFromHash.messageType == 2 && NotificationType.PNS == msgObjFromHash.notificationType
            ) {
                notificationType = msgObjFromHash.notificationType
            }
        }

        MsgSdkLog.d(
            TAG,
            "multimediaFileTransferFileNotification(), Telling UI ==>> OnFileReceivedNotification MessageId ${ftObj.id}, IMDN ID $imdnId, attachment.id:$attachmentId"
        )
        // The first stored participant is reported as the originator, and a null session id
        // appears as "null" in both session fields.
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnFileReceivedNotification(
                ftObj.id,
                conversation.threadId,
                attachmentId,
                sessionID.toString(),
                imdnId,
                conversation.participants,
                conversation.participants.get(0),
                sessionID.toString(),
                notificationType
            )
        )
    }




    /**
     * Records an analytics event for an incoming message, under the category "Messaging-Incoming".
     * Group conversations use the group builder with the closed-group flag, and others use the
     * one-to-one builder. A null conversation logs nothing, and a null IMDN id is logged as an
     * empty string.
     */
    private fun sendEventToLogger(conversation: Conversation?, imdnId: String?) {
        // Log Event
        conversation?.let { it ->
            if (it.isGroup()) {
                Logger.event(
                    tag = TAG,
                    message = "SendGroupMessage()",
                    logMetadata = LogMetadataBuilder.MessageOutgoing.sendGroupMessage(
                        category = "Messaging-Incoming",
                        status = true,
                        cgc = it.isClosedGC(),
                        imdnId = imdnId ?: ""
                    )
                )
            } else Logger.event(
                tag = TAG,
                message = "SendOneToOneMessage()",
                logMetadata = LogMetadataBuilder.MessageOutgoing.sendOneToOneMessage(
                    category = "Messaging-Incoming",
                    status = true,
                    imdnId = imdnId ?: ""
                )
            )
        }
    }

    /**
     * Decides whether a received text is a location or an ordinary chat message and posts the
     * matching UI event. Content counts as a location only when MsgUtils recognises it as a
     * geolocation and it does not contain several URLs. A location then gets a location attachment
     * and its stored text is replaced with "GeoLocation". Both events are posted only for messages
     * with type code 2.
     */
    suspend fun checkAndProcessLocationContent(messageContent: String?, originatorName: String, message: Message, conversation: Conversation, receivedInPNS: Boolean) {
        MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), messageContent: $messageContent, originatorName: $originatorName, message.id:${message.id}")
        val isGeoLocation = MsgUtils.isGeoLocation(messageContent.orEmpty())
        val isMultiUrl = MsgUtils.isMultiUrls(messageContent)
        MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), isGeoLocation: $isGeoLocation, isMultiUrls:$isMultiUrl")
        if (isGeoLocation && !isMultiUrl) {
            val geoLocation = MsgUtils.getGeoLocationInfo(messageContent.orEmpty())
            MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), geoLocation: $geoLocation")
            if (geoLocation != null) {
                // && binds tighter than ||. So the location needs latitude and longitude both
                // non-empty, or a non-empty label: latitude "12.3" with an empty longitude and no
                // label fails, while a label "Home" alone passes. If this fails, or parsing gave
                // null, no UI event is posted at all.
                if (!TextUtils.isEmpty(geoLocation.latitude) && !TextUtils.isEmpty(geoLocation.longitude) || !TextUtils.isEmpty(geoLocation.label)) {
                    // Attachment(message.id, 2) builds the location attachment; the coordinates
                    // and label copied next are what the row stores.
                    val attachment = Attachment(message.id, 2)
                    attachment.latitude = geoLocation.latitude
                    attachment.longitude = geoLocation.longitude
                    attachment.label = geoLocation.label
                    // The lookup and the save run under one lock, so two coroutines of this
                    // handler that process the same message cannot both save a location
                    // attachment. An existing attachment keeps its row and data, and only its id
                    // is reused.
                    mutex.withLock {
                        val existingAttachment = MessageHelper.getAttachment(message.id)
                        if (existingAttachment != null) {
                            attachment.id = existingAttachment.id
                        } else {
                            attachment.messageId = message.id
                            val attachmentId = MessageHelper.saveAttachment(attachment)
                            attachment.id = attachmentId.toInt()
                            MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), save attachment: $attachment, attachmentId: ${attachment.id}")
                        }
                    }

                    // The cast assumes a TextMessage. All callers shown pass messages built
                    // through getOrCreateTextMessage, and the stored content becomes the fixed
                    // text "GeoLocation" while the coordinates live on the attachment.
                    val textMessage = message as TextMessage
                    textMessage.messageContent = "GeoLocation"
                    val messageEntity = MsgUtils.fromTextMessage(textMessage)
                    val messageUpdatedStatus = MessageHelper.updateMessage(messageEntity)
                    MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), messageUpdatedStatus: $messageUpdatedStatus")

                    // A positive attachment id means the attachment was found or saved; with id 0
                    // or below no location event is posted.
                    if (attachment.id > 0) {
                        // check message type
                        if (message.messageType == 2) {
                            MsgSdkLog.i(TAG, "checkAndProcessLocationContent(), Telling UI ==>> onLocationReceived MessageId ${message.id}, IMDN ID ${message.imdnId}, attachmentId: ${attachment.id}")
                            val onLocationReceived = MessagingUIEvents.OnLocationReceived(
                                conversation.sessionId ?: "",
                                conversation.threadId,
                                message.sender,
                                message.lineId,
                                message.id,
                                message.imdnId ?: "",
                                geoLocation.latitude ?: "",
                                geoLocation.longitude ?: "",
                                geoLocation.label ?: "",
                                message.messageTime.toString(),
                                originatorName,
                                message.resourceUrl ?: "",
                                Utils.getNotificationType(receivedInPNS),
                                Utils.getConversationThreadType(conversation.threadType),
                                message.lineId,
                                conversation.participants
                            )
                            uiEventManagerInstance.postEvent(onLocationReceived)
                        }
                    }
                }
            }
        } else {
            // Nothing is persisted on this path; the UI receives the original content, with null
            // turned into an empty string.
            if (message.messageType == 2) {
                MsgSdkLog.i(TAG, "checkAndProcessLocationContent(), Telling UI ==>> onChatMessageReceived MessageId ${message.id}, IMDN ID ${message.imdnId}")
                uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnChatMessageReceived(
                        conversation.sessionId ?: "",
                        conversation.threadId,
                        message.sender,
                        message.lineId,
                        message.id,
                        message.imdnId ?: "",
                        messageContent.orEmpty(),
                        message.messageTime.toString(),
                        originatorName,
                        message.resourceUrl ?: "",
                        Utils.getNotificationType(receivedInPNS),
                        Utils.getConversationThreadType(conversation.threadType),
                        message.lineId,
                        conversation.participants
                    )
                )
            }
        }
    }


    /**
     * Applies a sent-message status report. It normalises the status string, finds the message by
     * IMDN id (through the conversation when needed), and ignores reports that would move the
     * stored status backwards or overwrite certain states with FAIL. Groups with DELIVERED or READ
     * reports go through updateIndividualReadReceipts; other reports update the message and notify
     * the UI directly.
     */
    suspend fun updateMessageSentStatus(
        sentStatus: String,
        imdnId: String,
        lineInfo: String,
        sessionId: String
    ) {
        var sentStatus = sentStatus
        // Case-insensitive mapping: OK and SUCCESSFUL become SENT, FAIL, DELIVERED and READ map to
        // themselves, _201 becomes OK, and anything else, SENT included, becomes SENT. Example:
        // "delivered" gives DELIVERED, and an unknown value such as "queued" gives SENT.
        sentStatus = if (MessageSendNotificationStatus.OK.equals(sentStatus, true)) {
            MessageSendNotificationStatus.SENT
        } else if (MessageSendNotificationStatus.SUCCESSFUL.equals(
                sentStatus,
                true
            )) {
            MessageSendNotificationStatus.SENT
        } else if (MessageSendNotificationStatus.FAIL.equals(sentStatus, true)) {
            MessageSendNotificationStatus.FAIL
        } else if (MessageSendNotificationStatus.DELIVERED.equals(
                sentStatus,
                true
            )) {
            MessageSendNotificationStatus.DELIVERED
        } else if (MessageSendNotificationStatus.READ.equals(sentStatus, true)) {
            MessageSendNotificationStatus.READ
        } else if (MessageSendNotificationStatus._201.equals(sentStatus, true)) {
            MessageSendNotificationStatus.OK
        } else {
            MessageSendNotificationStatus.SENT
        }

        var _conversation: Conversation? =
            ConversationHelper.getConversationBySessionId(sessionId, lineInfo)
        // isGroup and the participant list come from the first lookup only. A conversation found
        // later through the message's thread id does not change them, so that case takes the
        // non-group branch below.
        val isGroup: Boolean = _conversation?.isGroup() ?: false
        val parties: ArrayList<String>? = _conversation?.participants
        var msgObject: Message? = MsgUtils.getMsgObjByImdnId(imdnId)
        // Not cached: look the message up in the database through its conversation
        if (msgObject == null) {
            // Without a conversation, the message is looked up by IMDN id, lineInfo and type code
            // 1, and its thread id leads to the conversation. The message is then fetched again
            // using the conversation's own line id.
            if (_conversation == null) {
                val message: Message? =
                    MessageHelper.getMessageByIMDN(imdnId, lineInfo, 1)
                if (message != null) {
                    _conversation = ConversationHelper.getConversation(message.conversationThreadId)
                }
            }
            if (_conversation != null) {
                msgObject = MessageHelper.getMessageByIMDN(
                    imdnId,
                    _conversation.lineId,
                    1
                )
                // A conversation without a session id takes this report's session id and the
                // conversation id derived from it. The cache is refreshed only when the repository
                // update changes a row.
                if (_conversation.sessionId.isNullOrEmpty()) {
                    _conversation.sessionId = sessionId
                    _conversation.conversationId = Utils.getConversationId(sessionId)
                    val updated: Int = MessageManager.getMessagesRepositoryInstance().updateConversation(
                        ConvUtils.fromConversation(_conversation)
                    )
                    MsgSdkLog.d(
                        TAG,
                        "updateMessageSentStatus(), conversation " + _conversation.threadId
                                + ", conversation.sessionId:" + _conversation.sessionId
                                + ", _conversation.conversationId:" + _conversation.conversationId +
                                ", updated " + updated
                    )
                    if (updated > 0) {
                        ConversationCache.update(_conversation)
                    }
                }
            }
        }
        if (msgObject == null) {
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), msgObject object in db for imdn:" + imdnId + " and lineinfo:" + lineInfo + " is null"
            )
            return
        }
        val msgId: String = msgObject.imdnId ?: ""
        val sender = msgObject.sender
        // The stored status and the incoming one are compared as integers from
        // ConversationMsgStatus. A stored value above the incoming one ends processing and an
        // equal value is applied again; for example, stored 4 against incoming 3 is ignored. A
        // null stored status returns without logging.
        val status: Int =
            ConversationMsgStatus.Companion.toInteger(ConversationMsgStatus.Companion.get(sentStatus))
        val messageStatus: Int = msgObject.messageStatus ?: return
        if (messageStatus > status) {
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), Message status in db is already updated to " + msgObject.messageStatus
                        + ". Ignore this status " + sentStatus + ", Status: " + status
            )
            return
        }
        // A FAIL report is ignored when the stored status is 2, 3 or 4, even though the ordering
        // check above let it through.
        if (sentStatus == MessageSendNotificationStatus.FAIL &&
            (msgObject.messageStatus == 2 || msgObject.messageStatus == 3 || msgObject.messageStatus == 4
                    )
        ) {
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), Message status in db is already updated to " + msgObject.messageStatus +
                        ". Ignore this status " + sentStatus + " .Status: " + status
            )
            return
        }
        // Only group reports other than FAIL and SENT go through read receipts; OK from _201 also
        // goes there and is dropped by updateIndividualReadReceipts, which handles only DELIVERED
        // and READ.
        if (isGroup && sentStatus != MessageSendNotificationStatus.FAIL && sentStatus != MessageSendNotificationStatus.SENT) {
            updateIndividualReadReceipts(msgObject, lineInfo, sentStatus, parties, imdnId)
        } else {
            // The message's own IMDN id and the reported one are both passed, and
            // updateMessageStatus first replaces the stored id with the reported one before
            // writing the status.
            updateMessageStatus(
                msgId,
                sentStatus,
                imdnId,
                1,
                lineInfo,
                0
            )
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), Informing GUI about the received MessageStatus, msgId:" + msgObject.id + ", lineInfo:" + lineInfo
                        + ", sendStatus:" + sentStatus
            )
            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnMessageStatusReceived(
                    msgObject.id,
                    msgObject.conversationThreadId,
                    sender, lineInfo,
                    sentStatus
                )
            )
        }
    }



    /**
     * Records one participant's DELIVERED or READ report on the group message's receipt row, and
     * promotes the whole message to that status only after every participant has reported it. Any
     * other status returns without changes.
     */
    private suspend fun updateIndividualReadReceipts(
        messageObj: Message,
        lineId: String,
        sentStatus: String,
        participants: ArrayList<String>?,
        imdnId: String
    ) {
        MsgSdkLog.d(
            TAG, "updateIndividualReadReceipts MessageId: " + messageObj.id.toString()
                    + " lineId: " + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
                    + " sentStatus: " + sentStatus
                    + " participants: " + LoggingMaskUtil.maskText(participants.toString(), Logger.isDebugBuild())
        )
        var allParticipantsStatusAvailable = false
        if (MessageSendNotificationStatus.DELIVERED.equals(sentStatus, ignoreCase = true)) {
            // getOrCreateReadReceipt makes sure a row exists even if chatMessageNotification never
            // created one for this participant; the flag and the current time are then written.
            val entity = MessageHelper.getOrCreateReadReceipt(messageObj.id, lineId)
            entity.delivered = 1
            entity.deliveredTime = System.currentTimeMillis()
            MessageHelper.updateReadReceiptEntiy(entity)

            val readReceipts = MessageHelper.getReadReceiptsByDeliveryStatus(messageObj.id, 1)
            // Example: with three participants, the second delivered receipt gives a count of 2,
            // so the method returns early; the third makes the count 3 and the message status is
            // updated. If both lists are null, null equals null and the update goes ahead.
            allParticipantsStatusAvailable = readReceipts?.size == participants?.size
        }else if (MessageSendNotificationStatus.READ.equals(sentStatus, ignoreCase = true)) {
            val entity = MessageHelper.getOrCreateReadReceipt(messageObj.id, lineId)
            entity.read = 1
            entity.readTime = System.currentTimeMillis()
            MessageHelper.updateReadReceiptEntiy(entity)
            // Read reports are counted with the display-status query, against the same participant
            // list size as delivery reports.
            val readReceipts = MessageHelper.getReadReceiptsByDisplayStatus(messageObj.id, 1)
            allParticipantsStatusAvailable = readReceipts?.size == participants?.size
        }else{
            return
        }

        if (!allParticipantsStatusAvailable){
            return
        }

        // The message's own IMDN id is passed both as the message id and as the IMDN id, so the
        // id-replacement step in updateMessageStatus targets the same value. A message without an
        // IMDN id skips the database update but still produces the UI event.
        messageObj.imdnId?.let {
            updateMessageStatus(
                it,
                sentStatus,
                imdnId,
                1,
                lineId,
                0
            )
        }
        MsgSdkLog.d(
            TAG, "updateMessageSentStatus(), Informing GUI about the received MessageStatus," +
                    " msgId:" +  messageObj.id +
                    ", lineInfo:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) +
                    ", sendStatus:" + sentStatus
        )
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnMessageStatusReceived(
                messageObj.id,
                messageObj.conversationThreadId,
                (messageObj).sender,
                lineId,
                sentStatus
            )
        )
    }

    /**
     * Writes a status for a message identified by IMDN id. When imdnMessageId is non-empty, the
     * stored message id is first replaced with it, so the status update finds the row by that IMDN
     * id. When it is empty, messageID is used unchanged.
     */
    suspend fun updateMessageStatus(
        messageID: String,
        status: String,
        imdnMessageId: String,
        msgType: Int,
        lineId: String,
        displayReport: Int
    ) {
        MsgSdkLog.d(
            TAG, "UpdateMessageStatus MessageId: " + messageID
                    + ", Status: " + status
                    + ", imdnMessageId : " + imdnMessageId
                    + ", displayReport:" + displayReport
        )

        val updatedMessageID: String?
        if (TextUtils.isEmpty(imdnMessageId)) {
            updatedMessageID = messageID
        } else {
            // Replace the message id with imdnMessageId
            updateMessageIdWithImdnId(messageID, imdnMessageId, lineId)
            updatedMessageID = imdnMessageId
        }
        // The status string becomes an integer through ConversationMsgStatus.get and toInteger,
        // the same conversion updateMessageSentStatus uses for its ordering check.
        updateMessageStatusInDB(updatedMessageID, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)), msgType, lineId, displayReport)
    }

    /**
     * Returns the repository's count of changed rows; updateMessageStatus ignores it and goes on
     * to the status write either way.
     */
    suspend fun updateMessageIdWithImdnId(
        messageId: String,
        imdnMessageId: String,
        lineId: String
    ): Int {
        return MessageManager.getMessagesRepositoryInstance().updateMessageIdWithImdnId(messageId, imdnMessageId, lineId)
    }

    /**
     * A null IMDN id is sent to the repository as an empty string; the number of rows changed is
     * logged and returned, and the callers in this class do not use it.
     */
    suspend fun updateMessageStatusInDB(
        messageImdn: String?,
        status: Int,
        msgType: Int,
        lineId: String,
        displayReport: Int
    ): Int {
        val updatedRows = MessageManager.getMessagesRepositoryInstance().updateNewMessageStatus(messageImdn.orEmpty(), msgType, lineId, status, displayReport)
        MsgSdkLog.d(
            TAG, " updateMessageStatus(), messageImdn: " + messageImdn
                    + " status: " + status
                    + " msgType:" + msgType
                    + " updated rows:" + updatedRows
                    + " lineId:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
                    + " displayReport:" + displayReport
        )

        return updatedRows
    }


}
