/*
 * Coordinates outgoing and incoming messaging as one object that also receives the
 * DaasMessagingResult network callbacks. Send calls format numbers with country codes, then get or
 * create a Conversation through ConversationHelper. They store and cache the message, post a
 * confirmation to the UI, and route the message by capability and conversation state to the base,
 * text or file FSM. Inbound socket notifications become bundles handed to messageHandler, while
 * network results find their conversation from matchingRequestId and either advance its state or
 * continue on IO coroutines. Connectivity, registration and login status, the MSRP transfer queue
 * and counter, and the invite-session map are shared state here, and initialize() must run before
 * anything reads a repository.
 */
package com.norlerel.digits.messagingsdk.messageManager

import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.provider.MessagesRepositoryProvider
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.CoreSessionRecoveryStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LineRegistrationStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LineStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.UserLoginStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationCoreEvents
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents.MessagingNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferAcceptanceNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.GroupChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultimediaChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultipartFileTransferFileNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Participant
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.urlPreview.URLPreviewManager
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.CapabilityInProgress
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.convStates.Rejoin
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionInvitationAccept
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.FileMsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.SocketMessageParser
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Being a Kotlin object, every field below is a single process-wide instance. The public send
 * APIs, the event-bus subscribers and the network callbacks all read and write the same values.
 */
object MessageManager : DaasMessagingResult {
    internal const val TAG = "MessageManager"
    /**
     * Maps each line MSISDN to its last reported registration status. setLinesRegistrationStatus
     * replaces it wholesale, and the line queries and isInternetAndRegAvailable read it.
     */
    val linesRegistrationStatus: ConcurrentHashMap<String, LineRegistrationStatus> =
        ConcurrentHashMap()
    /**
     * Starts as SUCCESSFUL, so isSessionRecoveryInProgress reports false until the first status
     * update arrives.
     */
    private var sessionRecoveryStatus = CoreSessionRecoveryStatus.SUCCESSFUL

    /**
     * Every UI event posted in this object goes through this instance. The setter is private, so
     * setUiEventManagerInstance is the only way to swap it from outside.
     */
    var uiEventManagerInstance: UiEventManager = UiEventManager
        private set
    /**
     * Within this object, msgFSM handles session setup, session availability checks, is-composing
     * and read or delivered reports. textMsgFSM and fileMsgFSM perform the actual text, location
     * and file sends.
     */
    private var msgFSM: MsgFSM = MsgFSM()
    private var textMsgFSM = TextMsgFSM()
    internal var fileMsgFSM = FileMsgFSM()
    /**
     * Receives every inbound notification bundle built by the handle*Notification methods, so all
     * of them share one processing path.
     */
    private val messageHandler = MessageHandler()
    /**
     * Only resetPendingEmergencyMessagesAndInformApp takes this lock, so overlapping calls to it
     * run their reset loops one after another instead of interleaving.
     */
    private val mutex = Mutex()
    var coreEventManagerInstance: CoreEventManager = CoreEventManager
    /**
     * Pending MSRP file-transfer requests keyed by message id. A LinkedHashMap keeps insertion
     * order, which is what makes deQueueMSRPFTRequest return the oldest request first.
     */
    val msrpFTPendingQueue: LinkedHashMap<Int, List<Any>> = LinkedHashMap()
    /**
     * Number of MSRP transfers counted as in flight. onSendFileResult and onSendFileToEmailResult
     * decrement it, never below zero, and each decrement pulls the next queued request.
     */
    var msrpFTInProgressCount = 0
    /**
     * Links a file-transfer invite session id to its conversation id. It is maintained by
     * addFTInviteSession, removeFTInviteSession and clearFTInviteSessionMap.
     */
    var ftInviteSessionAndConversationMap: MutableMap<String, Int> = LinkedHashMap()

    /**
     * Hold the disposables of two of the subscriptions made in initialize(); the migration-event
     * subscription is not stored in any field.
     */
    private var coreEventsSubscriber: Disposable? = null
    private var messageEventsSubscriber: Disposable? = null

    /**
     * Set through setRefreshTokenStatus. While it is true, sendMessageStatus updates the database
     * but sends nothing to the network.
     */
    private var refreshTokenStatus = false

    /**
     * These statuses stay null until their setter is first called. Their getters can therefore
     * return null, and isInternetAndRegAvailable reports false before the first connectivity
     * update.
     */
    private var userLoginStatus: UserLoginStatus? = null
    private var networkBearer: NetworkBearer? = null
    private var webSocketStatus: WebSocketStatus? = null
    private var internetConnectivityStatus: InternetConnectivityStatus? = null
    /**
     * The lateinit repositories are assigned in initialize(). Reading any of them before that,
     * directly or through the getters below, throws UninitializedPropertyAccessException.
     */
    lateinit var messagesRepository: MessagesRepository

    lateinit var messagesRepositoryProvider: MessagesRepositoryProvider
    lateinit var userProfileRepository: UserProfileRepository
    lateinit var deviceConfigRepository: DeviceConfigRepository

    fun getMessagesRepositoryInstance(): MessagesRepository {
        return messagesRepository
    }

    fun getMessagesRepositoryProviderInstance(): MessagesRepositoryProvider {
        return messagesRepositoryProvider
    }

    fun getUserProfileRepositoryInstance(): UserProfileRepository {
        return userProfileRepository
    }

    fun getDeviceConfigRepositoryInstance(): DeviceConfigRepository {
        return deviceConfigRepository
    }

    /**
     * Replaces the whole map: old entries are cleared first, so a line missing from linesStatus
     * disappears and an empty list leaves the map empty. If one MSISDN appears twice, the later
     * entry wins.
     */
    fun setLinesRegistrationStatus(linesStatus: List<LineStatus>) {
        linesRegistrationStatus.clear()
        if (linesStatus.isNotEmpty()) {
            for (status in linesStatus) {
                linesRegistrationStatus[status.lineMSISDN] = status.lineRegistrationStatus
            }
        }
    }

    /**
     * Collects the keys whose status is REGISTERED. The order follows ConcurrentHashMap iteration,
     * not the order in which the lines were reported.
     */
    fun getAllRegisteredLines(): List<String> {
        val list = ArrayList<String>()
        for ((key, value) in linesRegistrationStatus) {
            if (value == LineRegistrationStatus.REGISTERED) {
                list.add(key)
            }
        }
        return list
    }

    /**
     * Same scan as getAllRegisteredLines, but for NOT_REGISTERED. A line with any other status
     * appears in neither list, only in getAllLines.
     */
    fun getUnregisteredLines(): List<String> {
        val list = ArrayList<String>()
        for ((key, value) in linesRegistrationStatus) {
            if (value == LineRegistrationStatus.NOT_REGISTERED) {
                list.add(key)
            }
        }
        return list
    }

    /**
     * Returns every known line whatever its status, in map iteration order.
     */
    fun getAllLines(): List<String> {
        val list = ArrayList<String>()
        for ((key, _) in linesRegistrationStatus) {
            list.add(key)
        }
        return list
    }

    /**
     * Matches with PhoneNumberUtils.compare instead of a key lookup, so a differently formatted
     * form of a stored line still finds its status. The first loose match in iteration order wins,
     * and a null or unmatched msisdn yields null.
     */
    fun getLineRegStatus(msisdn: String?): LineRegistrationStatus? {
        if (msisdn != null) {
            for ((line, status) in linesRegistrationStatus) {
                if (PhoneNumberUtils.compare(line, msisdn)) {
                    return status
                }
            }
        }
        return null
    }

    fun setInternetConnectivityStatus(internetConnectivityStatus: InternetConnectivityStatus) {
        this.internetConnectivityStatus = internetConnectivityStatus
    }

    fun getInternetConnectivityStatus(): InternetConnectivityStatus? {
        return internetConnectivityStatus
    }

    fun setSessionRecoveryStatus(sessionRecoveryStatus: CoreSessionRecoveryStatus) {
        this.sessionRecoveryStatus = sessionRecoveryStatus
    }

    // A failed recovery counts as still in progress
    fun isSessionRecoveryInProgress(): Boolean {
        return sessionRecoveryStatus == CoreSessionRecoveryStatus.IN_PROGRESS ||
            sessionRecoveryStatus == CoreSessionRecoveryStatus.FAILED
    }

    fun setRefreshTokenStatus(refreshTokenStatus: Boolean) {
        MsgSdkLog.i(TAG, "setRefreshTokenStatus() refreshTokenStatus=$refreshTokenStatus")
        this.refreshTokenStatus = refreshTokenStatus
    }

    fun isRefreshTokenInProgress(): Boolean {
        MsgSdkLog.d(TAG, "isRefreshTokenInProgress() refreshTokenStatus=$refreshTokenStatus")
        return refreshTokenStatus
    }

    fun setNetworkBearer(networkBearer: NetworkBearer) {
        this.networkBearer = networkBearer
    }

    fun getNetworkBearer(): NetworkBearer? {
        return networkBearer
    }

    fun setLoginStatus(userLoginStatus: UserLoginStatus) {
        this.userLoginStatus = userLoginStatus
    }

    fun getLoginStatus(): UserLoginStatus? {
        return userLoginStatus
    }

    fun setWebSocketStatus(webSocketStatus: WebSocketStatus) {
        this.webSocketStatus = webSocketStatus
    }

    fun getWebSocketStatus(): WebSocketStatus? {
        return webSocketStatus
    }

    /**
     * True only when internet is CONNECTED and the line, matched loosely through getLineRegStatus,
     * is REGISTERED. A null lineId, an unknown line or a connectivity status that was never set
     * gives false. A null lineId is logged as an empty masked value.
     */
    fun isInternetAndRegAvailable(lineId: String?): Boolean {
        MsgSdkLog.i(
            TAG,
            "isInternetAndRegAvailable(), lineId : " +
                LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())
        )
        MsgSdkLog.i(TAG, "isInternetAndRegAvailable(), internet status : " + getInternetConnectivityStatus())
        MsgSdkLog.i(
            TAG,
            "isInternetAndRegAvailable(), getLineRegStatus(" +
                LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild()) +
                ") : " + getLineRegStatus(lineId)
        )
        return getInternetConnectivityStatus() == InternetConnectivityStatus.CONNECTED &&
            getLineRegStatus(lineId) == LineRegistrationStatus.REGISTERED
    }

    /**
     * Must run before any other call here. It builds the four repositories on the shared database,
     * subscribes to the core event stream, and then starts ResetMessagesStatusTask on an IO
     * coroutine without waiting for it to finish.
     */
    fun initialize() {
        MsgSdkLog.d(TAG, "initialize()")
        val database = DataBaseProvider.getInstance(MessagingSdk.getContext())
        messagesRepository = MessagesRepository(database)
        messagesRepositoryProvider = MessagesRepositoryProvider(messagesRepository)
        userProfileRepository = UserProfileRepository(database)
        deviceConfigRepository = DeviceConfigRepository(database)
        // Each subscription filters the single CoreEventManager stream by type, so an event
        // reaches only the handler for its class: MessagingNotification, MigrationCoreEvents or
        // CoreStatus.
        messageEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(MessagingNotification::class.java)
            .subscribe { event ->
                MessagingNotificationHandler(event)
            }
        CoreEventManager.observeEvents()
            .ofType(MigrationCoreEvents::class.java).subscribe { event ->
                MigrationEventHandler(event)
            }
        coreEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(CoreStatus::class.java)
            .subscribe { event ->
                MessageManagerInitializeListener(event)
            }
        // The task receives the launched coroutine's scope, and initialize() returns while the
        // task may still be running.
        CoroutineScope(Dispatchers.IO).launch {
            ResetMessagesStatusTask(this)
        }
    }



    // Resets pending emergency messages, adds a bounce-back message to emergency threads
    // and reports each message as unsuccessful to the UI.
    internal suspend fun resetPendingEmergencyMessagesAndInformApp() {
        // Under the mutex, loads the messages of emergency threads that have status 19 and sets
        // each one to status 2. Only when that update reports a positive count does it add the
        // bounce-back entry and post a failed send status. A null query result skips the whole
        // loop.
        mutex.withLock {
            getMessagesRepositoryInstance().getPendingEmergencyMessages(
                ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal,
                19
            )?.let {
                for (dbMessagesWithParticipants in it) {
                    // updateMessageStatus returns a count. When the count is zero, no bounce-back
                    // entry and no UI event are produced for that message.
                    val updatedStatus = getMessagesRepositoryInstance().updateMessageStatus(
                        dbMessagesWithParticipants.messagesEntity.id,
                        2
                    )
                    MsgSdkLog.d(
                        TAG,
                        "resetPendingEmergencyMessagesAndInformApp, " + "informing the status to the GUI, messageId:${dbMessagesWithParticipants.messagesEntity.id}, msgImdnId:${dbMessagesWithParticipants.messagesEntity.messageImdn}, conversationThreadId : ${dbMessagesWithParticipants.messagesEntity.conversationThreadId}" + ", isSuccessful:false, updatedStatus:$updatedStatus"
                    )

                    if (updatedStatus > 0) {
                        val conversationThreadId =
                            dbMessagesWithParticipants.messagesEntity.conversationThreadId

                        // The !! requires every such message's thread to resolve to a
                        // conversation. A missing one throws here and ends the loop for the
                        // remaining messages.
                        val conversation =
                            ConversationHelper.getConversation(conversationThreadId)!!

                        if (conversation.isEmergencyThread()) {
                            // The bounce-back key is the message id followed by its IMDN id as
                            // text. For example, id 42 and IMDN abc give 42abc; a null IMDN is
                            // rendered by the template as the text null.
                            MessageHelper.insertBounceBackMsg(
                                conversation,
                                false,
                                "${dbMessagesWithParticipants.messagesEntity.id}${dbMessagesWithParticipants.messagesEntity.messageImdn}",
                                dbMessagesWithParticipants.messagesEntity.lineId,
                                dbMessagesWithParticipants.messagesEntity.messageType
                            )
                        }

                        // The event reports isSuccessful as false. It carries the IMDN id and line
                        // as strings and the participants joined by
                        // Utils.getParticipantStringFromNumbers.
                        uiEventManagerInstance.postEvent(
                            MessagingUIEvents.OnSendTextMessageStatus(
                                "${dbMessagesWithParticipants.messagesEntity.messageImdn}",
                                dbMessagesWithParticipants.messagesEntity.conversationThreadId,
                                false,
                                "${dbMessagesWithParticipants.messagesEntity.lineId}",
                                Utils.getParticipantStringFromNumbers(conversation.participants),
                                dbMessagesWithParticipants.messagesEntity.id,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Like every handle*Notification method, this does no processing itself. It converts the
     * notification to a Bundle with SocketMessageParser, sets that as the data of a message
     * obtained from messageHandler, and sends it there.
     */
    fun handleChatSessionInvitationNotification(chatSessionInvitationNotification: ChatSessionInvitationNotification) {

        MsgSdkLog.i(TAG, "handleChatSessionInvitationNotification :: chatSessionInvitationNotification : $chatSessionInvitationNotification")
        messageHandler.obtainMessage().also { msg ->
            msg.data =
                SocketMessageParser.getChatSessionInvitationNotificationBundle(chatSessionInvitationNotification)
            messageHandler.sendMessage(msg)
        }
    }

    fun handleChatMessageNotification(chatMessageNotification: ChatMessageNotification) {

        // A notification with chatMessage set is treated as a chat message even if isComposing is
        // also set. When both are null, nothing is sent to the handler.
        if (null != chatMessageNotification.chatMessage) {
            handleChatMessageNotificationObj(chatMessageNotification)
        } else if (null != chatMessageNotification.isComposing) {
            handleIsComposingMessageNotificationObj(chatMessageNotification)
        }
    }

    fun handleChatMessageNotificationObj(chatMessageNotification: ChatMessageNotification) {

        MsgSdkLog.i(TAG, "handleChatMessageNotificationObj :: chatMessageNotification : $chatMessageNotification")
        val bundle = SocketMessageParser.getChatMessageNotificationBundle(chatMessageNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleIsComposingMessageNotificationObj(chatMessageNotification: ChatMessageNotification) {

        MsgSdkLog.i(TAG, "handleIsComposingMessageNotificationObj :: chatMessageNotification : $chatMessageNotification")
        val bundle =
            SocketMessageParser.getIsComposingNotificationBundle(chatMessageNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleChatEventNotification(chatEventNotification: ChatEventNotification) {
        MsgSdkLog.i(TAG, "handleChatEventNotification :: chatEventNotification : $chatEventNotification")
        val bundle = SocketMessageParser.getChatEvenNotificationBundle(chatEventNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleChatMessageStatusNotification(chatMessageStatusNotification: ChatMessageStatusNotification) {
        MsgSdkLog.i(TAG, "handleChatMessageStatusNotification :: chatMessageStatusNotification : $chatMessageStatusNotification")
        val bundle =
            SocketMessageParser.getChatMessageStatusNotificationBundle(chatMessageStatusNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleFileTransferSessionInvitationNotification(fileTransferSessionInvitationNotification: FileTransferSessionInvitationNotification) {
        MsgSdkLog.i(
            TAG,
            "handleFileTransferSessionInvitationNotification :: chatSessionInvitationNotification :" + " $fileTransferSessionInvitationNotification"
        )
        messageHandler.obtainMessage().also { msg ->
            msg.data =
                SocketMessageParser.getFileTransferSessionInvitationNotificationBundle(
                    fileTransferSessionInvitationNotification
                )
            messageHandler.sendMessage(msg)
        }
    }

    fun handleGroupChatSessionInvitationNotification(groupChatSessionInvitationNotification: GroupChatSessionInvitationNotification) {
        MsgSdkLog.i(TAG, "handleGroupChatSessionInvitationNotification :: groupChatSessionInvitationNotification : $groupChatSessionInvitationNotification")
        messageHandler.obtainMessage().also { msg ->
            msg.data =
                SocketMessageParser.getGroupChatSessionInvitationNotificationBundle(
                    groupChatSessionInvitationNotification
                )
            messageHandler.sendMessage(msg)
        }
    }

    fun handleFileTransferAcceptanceNotification(fileTransferAcceptanceNotification: FileTransferAcceptanceNotification) {
        MsgSdkLog.i(TAG, "handleFileTransferAcceptanceNotification :: fileTransferAcceptanceNotification : $fileTransferAcceptanceNotification")
        val bundle =
            SocketMessageParser.getFileTransferAcceptanceNotificationBundle(
                fileTransferAcceptanceNotification
            )
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleFileTransferEventNotification(fileTransferEventNotification: FileTransferEventNotification) {
        MsgSdkLog.i(TAG, "handleFileTransferEventNotification :: fileTransferEventNotification : $fileTransferEventNotification")
        val bundle =
            SocketMessageParser.getFileTransferEventNotificationBundle(fileTransferEventNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleMultimediaChatMessageNotification(multimediaChatMessageNotification: MultimediaChatMessageNotification) {
        MsgSdkLog.i(TAG, "handleMultimediaChatMessageNotification :: multimediaChatMessageNotification : $multimediaChatMessageNotification")
        val bundle =
            SocketMessageParser.getMultimediaChatMessageNotificationBundle(
                multimediaChatMessageNotification
            )
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }



    /**
     * Same hand-off as the other notification handlers, written without the also block.
     */
    fun handleMultipartFileTransferFileNotification(
        multipartFileTransferFileNotification: MultipartFileTransferFileNotification
    ) {
        MsgSdkLog.i(TAG, "handleMultipartFileTransferFileNotification :: multipartFileTransferFileNotification : $multipartFileTransferFileNotification")
        val multipartFileTransferFileNotificationBundle =
            SocketMessageParser.getMultipartFileTransferFileNotificationBundle(multipartFileTransferFileNotification)

        val message = messageHandler.obtainMessage()
        message.data = multipartFileTransferFileNotificationBundle
        messageHandler.sendMessage(message)
    }

    /**
     * Replaces the UI event target for every event posted after this call, including events from
     * callbacks and coroutines already running.
     */
    fun setUiEventManagerInstance(uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    /**
     * On retry, the recipients are resolved again with getListOfRecipientsNumber; a first send
     * uses them as given. Either way the one-to-one text path goes through
     * processTextOrLocationMessage with no location values and isGroup false.
     */
    suspend fun sendTextMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String,
        recipients: java.util.ArrayList<String>, textMsg: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendTextMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, textMsg : ${LoggingMaskUtil.maskText(textMsg, Logger.isDebugBuild())}, dateTime: $dateTime, retry:$retry"
        )
        processTextOrLocationMessage(
            messageIMDNId, threadId, originatorLine, recipientsList, textMsg, null, null, null, dateTime, retry, false
        )
    }

    /**
     * Location sends carry an empty text body and pass the address as the label. Both coordinates
     * being non-null is what steers processTextOrLocationMessage into its location branch.
     */
    suspend fun sendLocationMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String, recipients: java.util.ArrayList<String>, address: String, latitude: String,
        longitude: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendLocationMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, address : ${LoggingMaskUtil.maskText(address, Logger.isDebugBuild())}, latitude: ${
                LoggingMaskUtil.maskText(
                    latitude, Logger.isDebugBuild()
                )
            }, longitude: ${
                LoggingMaskUtil.maskText(
                    longitude, Logger.isDebugBuild()
                )
            }, dateTime: $dateTime, retry: $retry"
        )
        processTextOrLocationMessage(
            messageIMDNId,
            threadId,
            originatorLine,
            recipientsList,
            "",
            latitude,
            longitude,
            address,
            dateTime,
            retry,
            false
        )
    }

    /**
     * Identical to sendTextMessage except that isGroup is true. That makes the thread a closed
     * group chat, or the email variant of it when any recipient is an email participant.
     */
    suspend fun sendGroupTextMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String,
        recipients: java.util.ArrayList<String>, textMsg: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendGroupTextMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, textMsg : ${LoggingMaskUtil.maskText(textMsg, Logger.isDebugBuild())}, dateTime: $dateTime, retry:$retry"
        )
        processTextOrLocationMessage(
            messageIMDNId, threadId, originatorLine, recipientsList, textMsg, null, null, null, dateTime, retry, true
        )
    }

    /**
     * Group counterpart of sendLocationMessage: the same empty body and label handling, with
     * isGroup true.
     */
    suspend fun sendGroupLocationMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String, recipients: java.util.ArrayList<String>, address: String,
        latitude: String, longitude: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendGroupLocationMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, address : ${LoggingMaskUtil.maskText(address, Logger.isDebugBuild())}, latitude: ${
                LoggingMaskUtil.maskText(
                    latitude, Logger.isDebugBuild()
                )
            }, longitude: ${
                LoggingMaskUtil.maskText(
                    longitude, Logger.isDebugBuild()
                )
            }, dateTime: $dateTime, retry: $retry"
        )
        processTextOrLocationMessage(
            messageIMDNId,
            threadId,
            originatorLine,
            recipientsList,
            "",
            latitude,
            longitude,
            address,
            dateTime,
            retry,
            true
        )
    }



    /**
     * Shared path for one-to-one and group text and location sends. It resolves the conversation,
     * posts its confirmation, stores the message and any group read receipts, and posts the send
     * confirmation unless retrying. It then caches the message on the conversation and dispatches
     * by capability and state. The capability returns happen after that caching step, so the
     * message remains on the conversation while capabilities are requested.
     */
    suspend fun processTextOrLocationMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        textMsg: String?,
        latitude: String?,
        longitude: String?,
        label: String?,
        dateTime: Long,
        retry: Boolean,
        isGroup: Boolean
    ) {
        // The unmasked values are logged only when Logger.isDebugBuild is set.
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(
                TAG,
                "processTextOrLocationMessage(), messageIMDNId : $messageIMDNId" +
                        ", threadId:$threadId, originatorLine:$originatorLine, recipients:$recipients" +
                        ", textMsg:$textMsg, latitude:$latitude, longitude:$longitude" +
                        ", dateTime:$dateTime, retry:$retry"
            )
        }
        // With thread id 0 and no recipients there is nothing to find or create a conversation
        // from. The request is dropped before any UI event is posted.
        if (threadId == 0 && recipients.isEmpty()) {
            MsgSdkLog.d(
                TAG,
                "processTextOrLocationMessage(), " + "ignoring the request since both threadId" +
                        " and recipients are not valid!"
            )
            return
        }
        // Check if the conversation (1-1 or Group) object exists, if not => create
        val receipientsWithCC = Utils.formatListOfNumbersWithCountryCode(recipients)
        val originatorLineWithCC = Utils.formatNumberWithCountryCode(originatorLine)
        // Email detection runs on the formatted list and decides the group thread type. A group
        // with an email participant becomes THREAD_TYPE_CLOSED_GC_WITH_EMAIL, any other group
        // THREAD_TYPE_CLOSED_GC, and every non-group send THREAD_TYPE_ONE_TO_ONE.
        val isEmailparticipant = Utils.isEmailParticipantPresent(receipientsWithCC)
        val threadType: ConversationThreadType?
        if (isGroup) {
            if (isEmailparticipant)
                threadType =
                    ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL
            else
                threadType = ConversationThreadType.THREAD_TYPE_CLOSED_GC
        } else {
            threadType = ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
        }
        // ConversationHelper receives the country-code formatted recipients and originator, not
        // the raw values the caller passed.
        val conversation: Conversation = ConversationHelper.getOrCreateConversation(
            threadId,
            receipientsWithCC,
            originatorLineWithCC,
            dateTime,
            threadType
        )
        // Email threads are forced into Active here. The dispatch at the end therefore takes the
        // email send branch directly instead of starting a chat session setup.
        if (conversation.isClosedGCWithEmail() || conversation.isOneToOneEmailThread()) {
            conversation.convStateContext.mStateContext = Active()
        }
        // Clearing the is-composing timestamp lets the next sendIsComposing(true) for this thread
        // pass its 5000 ms throttle at once.
        conversation.isComposingLastSentTime = 0L
        ConversationCache.update(conversation)
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(
                MessageManager.TAG,
                "processTextOrLocationMessage(), conversation : $conversation"
            )
        }
        MsgSdkLog.d(
            MessageManager.TAG,
            "processTextOrLocationMessage(), posting OnConversationConfirmed" + " success event to UI"
        )
        // One-to-one sends confirm with the IMDN id. Groups first store the thread type on the
        // conversation and write it to the database with updateConversation, then post
        // OnGroupConversationConfirmed. Both events carry the caller's raw originatorLine and
        // recipients.
        if (!isGroup) {
            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnConversationConfirmed(
                    messageIMDNId,
                    conversation.threadId,
                    originatorLine,
                    recipients,
                    null,
                    true,
                )
            )
        } else {
            conversation.threadType =
                if (isEmailparticipant) ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL.ordinal
                else ConversationThreadType.THREAD_TYPE_CLOSED_GC.ordinal
            val conv: ConversationEntity = ConvUtils.fromConversation(conversation)

            messagesRepository.updateConversation(conv)

            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnGroupConversationConfirmed(
                    conversation.threadId,
                    originatorLine,
                    recipients,
                    null,
                    true
                )
            )
        }
        // The formatted originator fills both sender fields, and the new message starts at status
        // 19.
        val textMessage: TextMessage =
            MsgUtils.buildTextMessage(
                messageIMDNId,
                conversation.threadId,
                originatorLineWithCC,
                originatorLineWithCC,
                textMsg.orEmpty(),
                1,
                dateTime
            )
        textMessage.messageStatus = 19
        // getOrCreateTextMessage returns the message object that is used from here on. The retry
        // check below reads that object's own status, not the 19 set on textMessage.
        var message: Message = MessageHelper.getOrCreateTextMessage(textMessage)
        // The duplicate check runs before any read receipt, attachment or send confirmation. A
        // duplicate retry therefore leaves only the conversation confirmation already posted
        // above.
        if (retry) {
            // a retry for a message that is still being sent is ignored
            if (message.messageStatus == 1) {
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), messageId:" + message.id +
                            " sending in progress, so ignoring this duplicate request"
                )
                return
            }
        }
        // Add Read Receipt entry for all recipients.
        if (conversation.isGroup()) {
            // A read receipt is created for every participant except the sender's own formatted
            // line. TextUtils.equals also accepts null, so a null participant is compared rather
            // than causing a crash.
            val participants: ArrayList<String> = ArrayList<String>()
            participants.addAll(conversation.participants)
            for (participant: String? in participants) {
                if (!TextUtils.equals(participant, originatorLineWithCC)) {
                    val readReceipt: ReadReceiptsEntity? =
                        MessageHelper.getOrCreateReadReceipt(message.id, participant)
                    MsgSdkLog.d(
                        MessageManager.TAG,
                        "processTextOrLocationMessage(), readReceipt : $readReceipt"
                    )
                }
            }
        }
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(
                MessageManager.TAG,
                "processTextOrLocationMessage(), message : $message"
            )
        }
        // The location branch runs only when both coordinates are non-null. A send with either
        // coordinate missing is handled as plain text.
        if (latitude != null && longitude != null) {
            // A retried location message reuses its stored attachment when attachmentId is
            // positive and the lookup finds it. Otherwise a new Attachment(message.id, 2) with the
            // coordinates and label is saved, and its returned id, narrowed to Int, becomes
            // attachmentId.
            var attachmentId: Int = message.attachmentId
            var attachment: Attachment? = null
            // check if attachment data exist, if not => create
            if (message.attachmentId > 0) {
                attachment = MessageHelper.getAttachmentById(message.attachmentId)
            }
            if (attachment == null) {
                attachment =
                    Attachment(message.id, 2)
                attachment.latitude = latitude
                attachment.longitude = longitude
                attachment.label = label
                attachmentId = MessageHelper.saveAttachment(attachment).toInt()
            }

            MsgSdkLog.d(
                MessageManager.TAG,
                "processTextOrLocationMessage(), messageId: $messageIMDNId" +
                        ", attachmentId:$attachmentId"
            )

            // set attachment id, latitude, longitude and label in message content
            if (attachmentId > 0 && message is TextMessage) {
                // With a positive attachment id, the message becomes TEXT_LOCATION with the
                // coordinates, label and a fixed GeoLocation body, and is written back. Otherwise
                // the message keeps its plain text form.
                message.attachmentId = attachmentId
                message.contentType = ContentType.TEXT_LOCATION
                message.latitude = latitude
                message.longitude = longitude
                message.label = label
                message.messageContent = "GeoLocation"

                //update attachment info in  message

                val msg: MessagesEntity =
                    MsgUtils.fromTextMessage(message)
                val messageUpdatedStatus: Int = MessageHelper.updateMessage(msg)
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), messageUpdatedStatus: $messageUpdatedStatus"
                )
            }

            // confirm the location send to UI
            if (!retry) {
                // Retries skip this confirmation, and a conversation without a lineId posts none.
                // Success is reported as attachmentId > 0: an attachment saved with id 12 reports
                // true, while 0 reports false.
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), posting OnSendLocationConfirmed SUCCESS/Failure event to UI"
                )
                val lineId = conversation.lineId
                if (lineId != null) {
                    val onSendLocationConfirmedEvent: MessagingUIEvents.OnSendLocationConfirmed =
                        MessagingUIEvents.OnSendLocationConfirmed(
                            message.id,
                            messageIMDNId,
                            conversation.threadId,
                            attachmentId,
                            attachmentId > 0,
                            lineId,
                            Utils.getParticipantStringFromNumbers(conversation.participants)
                        )

                    uiEventManagerInstance.postEvent(onSendLocationConfirmedEvent);
                }
            }
        } else {
            // TEXT CASE
            if (!retry) {
                // As with location, the text confirmation is skipped on retry or when the
                // conversation has no lineId. When it is posted, it reports success as true.
                MsgSdkLog.d(
                    MessageManager.TAG,
                    "processTextOrLocationMessage(), posting OnSendTextMessageConfirmed SUCCESS event to UI"
                )

                // set Status to UI
                val lineId = conversation.lineId
                if (lineId != null) {
                    val onSendTextMessageConfirmed: MessagingUIEvents.OnSendTextMessageConfirmed =
                        MessagingUIEvents.OnSendTextMessageConfirmed(
                            message.id,
                            messageIMDNId,
                            conversation.threadId,
                            true,
                            lineId,
                            Utils.getParticipantStringFromNumbers(conversation.participants)
                        )
                    uiEventManagerInstance.postEvent(onSendTextMessageConfirmed);
                }
            }
        }

        // The message is reset to status 19 and registered by id in MsgUtils's hash. It is also
        // added to the conversation and the cache is updated, so every path below, including those
        // that only request capabilities, starts from a cached message.
        message.messageStatus = 19
        MsgUtils.putMsgObjIntoHash(message, message.id)
        conversation.addMessage(message)
        ConversationCache.update(conversation)

        MsgSdkLog.d(
            MessageManager.TAG,
            "processTextOrLocationMessage(), conversation.convStateContext.mStateContext" +
                    " : " + conversation.convStateContext.mStateContext
        )
        // Capability gating applies only to one-to-one threads that are not email threads.
        // participants[0] is taken as the remote party, and an empty participant list would throw
        // here.
        if (!conversation.isGroup() &&
            !conversation.isOneToOneEmailThread()
        ) {
            val participant: String = conversation.participants.get(0)
            //Check Capability
            if (CapabilityManager.needCapability(participant)) {
                // When a capability is needed, a stored model is looked up. No model means Idle
                // plus a capability request. A valid model is registered and decides how to send.
                // An expired model is cleared from both stores and requested again. All three
                // cases return, so the state-based dispatch below does not run for them.
                val capabilityModel: CapabilityModel? =
                    ConversationHelper.getCapabilityModel(participant)
                if (capabilityModel == null) {
                    // set the state of the conversation to IDLE
                    conversation.convStateContext.setState(Idle())
                    // Use the conversation entity to get the capabilities
                    conversation.convStateContext.getCapabilities(conversation)
                    ConversationCache.update(conversation)
                    return
                } else {
                    val capabilityValid: Boolean =
                        ConversationHelper.isCapabilityValid(capabilityModel)
                    if (capabilityValid) {
                        CapabilityManager.addCapabilityModel(capabilityModel)
                        textMsgFSM.sendMessageBasedOnCapability(
                            capabilityModel,
                            message,
                            conversation
                        )
                        return
                    } else {
                        ConversationHelper.clearCapability(capabilityModel)
                        CapabilityManager.removeCapabilityModel(capabilityModel)
                        // set the state of the conversation to IDLE
                        conversation.convStateContext.setState(Idle())
                        // Use the conversation entity to get the capabilities
                        conversation.convStateContext.getCapabilities(conversation)
                        ConversationCache.update(conversation)
                        return
                    }
                }
            }
        }
        // In Active state, an email conversation uses the location-link or email text send. That
        // means a one-to-one non-emergency thread whose participant is an email address, a closed
        // group with email, or a one-to-one email thread. All other conversations use the chat
        // sends, with TEXT_LOCATION messages going to the location variant.
        if (conversation.convStateContext.mStateContext is Active) {
            val isEmailConv: Boolean = (!(conversation.isGroup() ||
                    conversation.isEmergencyThread()))
                    && MsgUtils.isEmailAddress(
                conversation.participants[0]
            )
            if (isEmailConv ||
                conversation.isClosedGCWithEmail() ||
                conversation.isOneToOneEmailThread()
            ) {
                if (message.contentType == ContentType.TEXT_LOCATION) {
                    textMsgFSM.sendLocationLinkSLM(message, conversation)
                } else {
                    textMsgFSM.sendTextMessageToEmail(message, conversation)
                }
            } else {
                if (message.contentType == ContentType.TEXT_LOCATION) {
                    textMsgFSM.sendLocationMessage(message, conversation)
                } else {
                    textMsgFSM.sendTextMessage(message, conversation)
                }
            }
        } else {
            //Check if the group conversation has a usable session
            if (conversation.isGroup() &&
                !TextUtils.isEmpty(
                    conversation.sessionId
                ) && ((!conversation.isClosedGC()) ||
                        Utils.isSessionIdContainsFocusURI(
                            conversation.sessionId
                        ))
            ) {
                //Set the State to Session Available
                if ((conversation.convStateContext.mStateContext !is SessionAvailable)) {
                    // A group with a session id counts as having a usable session unless it is a
                    // closed group whose session id lacks the focus URI. Such a closed group falls
                    // through to setup instead. The state changes to SessionAvailable only if it
                    // is not already that, so repeated sends trigger a single availability check.
                    conversation.convStateContext.setState(SessionAvailable())
                    ConversationCache.update(conversation)
                    msgFSM.checkChatSessionAvailability(conversation)
                }
            } else {
                // Without a usable session, a new setup starts unless one is already in progress.
                // Emergency threads use the emergency setup call.
                if ((conversation.convStateContext.mStateContext !is SessionSetUpStarted)) {
                    if (conversation.isEmergencyThread()) {
                        msgFSM.setUpEmergencyChatSession(conversation)
                    } else {
                        msgFSM.setUpChatSession(conversation)
                    }
                }
            }
        }
    }

    /**
     * Message manager is the key class for messaging operations. It mainly contains public APIs used by clients,
     * for example sending a message.
     */

    // Get or Create Conversation
    /**
     * Get or create a conversation with given list of recipients.
     * @param originatorLine    Originator line.
     * @param recipients   List of recipients of the conversation.
     * @param dateTime Timestamp when this create conversation was performed.
     * @return  Conversation object. If Conversation is not present then we create a new conversation.
     */
    suspend fun getOrCreateConversation(
        originatorLine: String,
        recipients: ArrayList<String>,
        dateTime: Long
    ): Conversation {
        // Always passes thread id 0, so the conversation is resolved from the recipients and the
        // thread type comes from MsgUtils.getConversationType. Unlike the send paths, the numbers
        // are passed without country-code formatting.
        val conversation = ConversationHelper.getOrCreateConversation(
            0, recipients, originatorLine, dateTime,
            MsgUtils.getConversationType(
                recipients
            )
        )
        return conversation
    }

    // Send isComposing
    suspend fun sendIsComposing(threadId: Int, state: Boolean) {
        // Sending requires an Active conversation that is not emergency, one-to-one email or
        // closed group with email. For state true it also needs more than 5000 ms since the last
        // true went out: with the last sent at 7000, a call at 11000 is ignored and one at 12500
        // is sent. A false state skips the time check. The !! makes an unknown thread id throw.
        MsgSdkLog.d(TAG, "sendIsComposing(), threadId : $threadId, state : $state")
        val conversation = ConversationHelper.getConversation(threadId)!!
        if ((conversation.convStateContext.mStateContext is Active)
            && !conversation.isEmergencyThread() && !conversation.isOneToOneEmailThread() && !conversation.isClosedGCWithEmail()
            && (!state || System.currentTimeMillis() - conversation.isComposingLastSentTime > 5000)
        ) {
            // the conversation is in active state and is not EM thread and also received event with
            // state= false or was sending the last event with state=true more than 5 seconds ago (state=true)
        }  else {
            MsgSdkLog.d(
                TAG, " ignoring sendIsComposing() event for threadId : $threadId, state : $state" +
                        " because ConvState : ${conversation.convStateContext.mStateContext}" +
                        " or conversation.isComposingLastSentTime :${conversation.isComposingLastSentTime}" +
                        " is not older than 5000 milliseconds "
            )
            return
        }

        // state is true when we start typing, False when we stop typing. We send out is-composing-true
        // only once on startTyping and consequently to send out is-composing-false. In between start and
        // stop typing nothing gets sent.
        conversation.isComposingLastSentTime = if (state) System.currentTimeMillis() else 0
        // The timestamp stored just above is the current time for true and 0 for false, so a start
        // after a stop is sent at once.
        msgFSM.sendIsComposing(conversation, state)
    }

    // Send message read status
    /**
     * Send read/delivered status notification for the provided message ID list
     * @param threadId Thread ID of the conversation
     * @param messageIdList  List of Message IDs to be updated
     * @param status Notification type i.e. DISPLAY/DELIVERED
     */
    suspend fun sendMessageStatus(threadId: Int, messageIdList: List<Int>, status: String) {
        MsgSdkLog.i(TAG, "sendMessageStatus(), threadId : $threadId, messageIdList: $messageIdList, status : $status")
        // The !! makes an unknown thread id throw before any database row is changed.
        val conversation =
            ConversationHelper.getConversation(threadId)!!
        var displayedDeliveredStatus: Int
        // DELIVERED, matched ignoring case, maps to 5, and any other status maps to 6.
        if (status.equals(
                MessageSendNotificationStatus.DELIVERED,
                ignoreCase = true
            )
        ) {
            displayedDeliveredStatus = 5
        } else {
            displayedDeliveredStatus = 6
        }
        // The local rows for every given id are updated with that value and 2 before any network
        // check. The database therefore changes even when no report is sent below.
        val updateCount = MessageHelper.updateBulkMessageStatus(messageIdList, displayedDeliveredStatus, 2)
        MsgSdkLog.d(TAG, "sendMessageStatus(), calling updateBulkMessageStatus(), updatedCount: $updateCount")
        // No report goes to the network for emergency threads, when internet or line registration
        // is missing, or while a token refresh or session recovery is running. The local update
        // above is kept in each of these cases.
        if (conversation.isEmergencyThread() || !isInternetAndRegAvailable(conversation.lineId)
            || isRefreshTokenInProgress() || isSessionRecoveryInProgress()
        ) {
            MsgSdkLog.d(
                TAG,
                "sendMessageStatus(), " +
                        "ignoring to send status to network due to the internet or reg status is not-available or refreshToken/session recovery is in progress"
            )
            return
        }
        // The ids are read again through getUnreadMessageListByMessageIds with the same two
        // values. A null or empty result ends the call.
        val messageEntities = MessageHelper.getUnreadMessageListByMessageIds(messageIdList, displayedDeliveredStatus, 2)
        if(messageEntities == null || messageEntities.isEmpty()){
            return;
        }
        val objectIds = ArrayList<String>()
        for (messageEntity in messageEntities) {
            // For DISPLAYED, a message whose first attachment has fileStatus 18 is skipped, so no
            // read report leaves for it in this call.
            if ((status == MessageSendNotificationStatus.DISPLAYED) && (messageEntity.attachmentEntity.isNotEmpty()) && ((messageEntity.attachmentEntity[0] as AttachmentEntity).fileStatus == 18)) {
                MsgSdkLog.d(TAG, "File is not yet downloaded. Do not send read status")
                continue
            }
            val textMessage: TextMessage =
                MsgUtils.toTextMessage(messageEntity)
            MsgUtils.putMsgObjIntoHash(textMessage, textMessage.id)
            // In Active state, each message's display notification status is set to 3 before
            // msgFSM sends the report. A non-null returned object id is collected for the bulk
            // read-log update that follows the loop.
            if ((conversation.convStateContext.mStateContext is Active)) {
                MessageHelper.updateBulkMessageDisplayNotificationStatus(
                    listOf(textMessage.id),
                    displayedDeliveredStatus,
                    3
                )
                val objectId = msgFSM.sendMessageReadOrDeliveredStatus(textMessage, conversation, status)
                MsgSdkLog.d(TAG, "sendMessageStatus() send bulkUpdate for objectId=$objectId")
                if (objectId!=null) objectIds.add(objectId)
            } else {
                // Outside Active state no report is sent; instead the session is checked or set up
                // using the same group-session rule as processTextOrLocationMessage. Setting
                // SessionAvailable means only the first message in the loop triggers the
                // availability check. Emergency threads already returned above, so only
                // setUpChatSession appears here.
                if (conversation.isGroup() && !TextUtils.isEmpty(conversation.sessionId) && (!conversation.isClosedGC() || Utils.isSessionIdContainsFocusURI(conversation.sessionId))) {
                    // Means session already exist, but getting disconnected/failed
                    if (conversation.convStateContext.mStateContext !is SessionAvailable) {
                        conversation.convStateContext.setState(
                            SessionAvailable()
                        )
                        ConversationCache.update(conversation)
                        msgFSM.checkChatSessionAvailability(conversation)
                    }
                } else {
                    if (conversation.convStateContext.mStateContext !is SessionSetUpStarted)
                        msgFSM.setUpChatSession(conversation)
                }
            }
        }
        if (objectIds.isEmpty()) return
        MsgSdkLog.d(TAG, "sendMessageStatus() sending bulkUpdate for ${objectIds.size} object IDs")
        // chunked needs a positive size, so getBulkDeleteLimit must return at least 1. For
        // example, 7 object ids with a limit of 3 give chunks of 3, 3 and 1, each passed to a
        // ReadMessageLogsFunction built for this conversation.
        val count = deviceConfigRepository.getBulkDeleteLimit()
        // send the collected object IDs in chunks no larger than the configured limit
        objectIds.chunked(count) { chunk ->
            ReadMessageLogsFunction(conversation)(chunk)
        }
    }



    /**
     * This function used to update Read Status of Conversations and send DISPLAY Report
     */
    suspend fun markConversationsAsRead(threadIds: List<Int>) {
        MsgSdkLog.d(TAG, "markConversationsAsRead(),  threadIds: $threadIds")

        // An empty list returns before any database change.
        if (threadIds.isEmpty()) {
            MsgSdkLog.d(TAG, "markConversationsAsRead(), ignoring the event because of empty threadIds")
            return
        }
        // The messages of all given threads are updated in one call with the values 6, 2 and 0;
        // the returned count is only logged.
        var updatedCount =
            MessageHelper.markAllConversationsAsRead(threadIds, 6,
                2, 0)

        MsgSdkLog.d(TAG,
            "markConversationsAsRead(),  threadIds: $threadIds, updatedCount:$updatedCount")

        // For each thread, the message ids still without a sent display report are fetched. A
        // non-empty set starts its own IO coroutine running MarkConversationsAsReadTask. The
        // method returns without waiting, so the threads' tasks may run at the same time.
        threadIds.forEach {
            val messageIds = MessageHelper.getAllUnSentDisplayReportMessageIds(
                it,
                6, 2)
            MsgSdkLog.d(TAG,
                "markConversationsAsRead(),  threadIds: $threadIds, " +
                        "UnSentDisplayReportMessageIds:" + messageIds)
            if (messageIds.isNotEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    MarkConversationsAsReadTask(it, messageIds)(this)
                }
            }
        }

    }

    /**
     * Loads the URL preview for a message: a valid stored preview is posted directly,
     * otherwise the preview is fetched unless the message is multipart.
     */
    suspend fun getURLPreview(messageId: Int, extractedUrl: String, urlIndex: Int) {

        MsgSdkLog.d(TAG,
            "getURLPreview(),  messageId: $messageId, urlIndex: $urlIndex, extractedUrl: $extractedUrl")

        // A stored preview for this message and URL index that passes isValidPreviewData is posted
        // at once, and no fetch is made.
        val urlPreviewFromDB =
            MessageHelper.getPreviewData(messageId, 3, urlIndex)
        if (urlPreviewFromDB != null &&
            MessageHelper.isValidPreviewData(urlPreviewFromDB)) {
            onPreviewLoaded(messageId, urlPreviewFromDB)
            return
        }

        // A multipart message gets no fetch and no event. A message id not found in the database
        // is not treated as multipart, so the fetch still runs for it.
        val existingMessage = getMessagesRepositoryInstance().getMessagesById(messageId)
        if (existingMessage?.let { Utils.isMultipartMessage(it) } == true) {
            return
        }

        // This call passes the raw extractedUrl and index on and posts nothing itself.
        URLPreviewManager.getPreview(messageId, extractedUrl, urlIndex)
    }

    /**
     * This function gets called on the successful data collection for URL Preview.
     */
    fun onPreviewLoaded(messageId: Int, previewData: Attachment?) {
        MsgSdkLog.d(TAG,
            "onPreviewLoaded(),  messageId: $messageId, previewData: $previewData")
        // A null previewData is still forwarded to the UI inside OnURLPreviewLoaded.
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnURLPreviewLoaded(messageId, previewData))
    }

    /**
     * This function sends files to the specified recipients.
     * If there is no existing conversation with the given recipients,
     * a new conversation is created.
     *
     * @param threadId The ID of the conversation in which the files are to be sent.
     * @param originatorLine The originator line of the files.
     * @param recipients The list of phone numbers of the recipients.
     * @param files The list of files to be sent.
     * @param dateTime The timestamp of the conversation to be updated.
     * @return None
     */
    suspend fun sendFiles(
        threadId: Int, originatorLine: String, recipients: List<String>,
        files: List<FileObject>, dateTime: Long
    ) {
        // Whether the recipients are resolved again for a retry depends on the first file alone.
        // An empty files list skips that step, yet the call still creates the conversation and
        // posts the confirmation.
        var adjustedRecipientNumberList = ArrayList(recipients)
        if (files.firstOrNull()?.retry == true) {
            adjustedRecipientNumberList = getMessagesRepositoryProviderInstance()
                .getListOfRecipientsNumber(adjustedRecipientNumberList)
        }

        MsgSdkLog.i(
            TAG,
            "sendFiles(), threadId : $threadId, originatorLine : " +
                    "${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}" +
                    ", recipientNumberList : ${MsgUtils.getMaskedParticipants(recipients)}" +
                    ", files : $files"
        )
        val formattedRecipientList =
            Utils.formatListOfNumbersWithCountryCode(adjustedRecipientNumberList)
        val formattedOriginatorLine = Utils.formatNumberWithCountryCode(originatorLine)

        // The thread type is derived from the formatted recipients by
        // MsgUtils.getConversationType, not from a caller flag as in the text path.
        val conversationType = MsgUtils.getConversationType(formattedRecipientList)

        val conversation = ConversationHelper.getOrCreateConversation(
            threadId,
            formattedRecipientList,
            formattedOriginatorLine,
            dateTime,
            conversationType
        )

        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "sendFiles(), conversation : $conversation")
        }

        MsgSdkLog.d(TAG, "sendFiles(), posting OnConversationConfirmed success event to UI")
        // The confirmation carries the files list and the formatted recipients, with no IMDN id.
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnConversationConfirmed(
                null,
                conversation.threadId,
                originatorLine,
                formattedRecipientList,
                files,
                true
            )
        )

        // All per-file storage and sending for the batch happens in saveAndSendFiles.
        saveAndSendFiles(conversation, formattedOriginatorLine, files)
    }


    // This file shows part of the MessageManager object: the routine that saves a batch of files
    // for a conversation, sends each one and hands it on to the capability and upload handling.

    suspend fun saveAndSendFiles(conversation: Conversation, originatorLine: String?, files: List<FileObject>) {
        // In release builds, only the conversation id is logged, or the thread id when that is
        // null, instead of the whole conversation.
        MsgSdkLog.i(TAG, "saveAndSendFiles(), conversation : ${if (Logger.isDebugBuild()) conversation
        else conversation.conversationId ?: conversation.threadId}, originatorLine : ${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}, files : $files")

        // Each file either reuses the stored message named by its messageId or builds a new
        // FTMessage. It is then cached on the conversation and dispatched by capability. A file
        // without a filePath is skipped.
        files.forEach {
            // A null or empty imdnId is replaced by a random UUID string. This id is used only
            // when a new message is built.
            val messageId = it.imdnId.takeUnless { imdnId -> imdnId.isNullOrEmpty()
            } ?: UUID.randomUUID().toString()
            val attachments = mutableListOf<Attachment>()
            val filePath = it.filePath ?: return@forEach
            val fileName = filePath.replace("file://", "") // by default expect path as file path
            var message: FTMessage? = null

            // A positive messageId means the message already exists. If the lookup finds nothing,
            // message stays null and the file is skipped at the null check further down. Without
            // retry, the stored message is sent again and reaches status 19 only at the shared
            // assignment below.
            if (it.messageId > 0) {
                val msgObj = messagesRepository.getMessagesById(it.messageId)
                message = msgObj?.let { MsgUtils.toFTMessage(it) }
                if (it.retry && message != null) {
                    // statuses 1 and 34 mean the file is already being sent
                    if (message.messageStatus != 1 && message.messageStatus != 34) {
                        // 19 is the pending status
                        message.messageStatus = 19
                        val updatedRowCount = MessageHelper.updateMessageStatus(message.id, 19)
                        MsgSdkLog.d(TAG, "saveAndSendFiles(), updated messageStatus for the message, messageId:${it.messageId}, filePath:${it.filePath}, retry: ${it.retry}, messageStatus: MessageStatus.PENDING, updatedRowCount:$updatedRowCount")
                    } else {
                        MsgSdkLog.d(TAG, "saveAndSendFiles(), messageId:${it.messageId} sending in progress, so ignoring this duplicate request")
                        // This skips only this file; the files after it in the batch are still
                        // processed.
                        return@forEach
                    }
                }
            } else {
                // For a new file, a vCard with a supplied thumbnailPath uses it directly. Any
                // other file asks FileUtils.getThumbnail, which can leave the thumbnail null.
                var thumbnail: ThumbnailInfo? = null
                // 37 is the vCard content type
                if (!it.thumbnailPath.isNullOrEmpty() && it.contentType == ContentType.VCF)
                    thumbnail = ThumbnailInfo(it.thumbnailPath)
                else
                FileUtils.getThumbnail(fileName)?.let { thumbnail = it }

                // A thumbnail marked isSticker overrides the detected type with IMAGE_STICKER.
                var contentType = if (thumbnail?.isSticker == true) ContentType.IMAGE_STICKER else FileUtils.getContentType(filePath)
                // The attachment receives the file's non-positive messageId and gets the content
                // type in two argument positions.
                val attachment = Attachment(
                    it.messageId,
                    contentType,
                    FileUtils.getFileName(fileName),
                    FileUtils.getFileSize(fileName),
                          contentType,
                          thumbnail?.thumbnailUrl,
                          fileName
                )
                // A vCard gets a label: the caller's label when present, otherwise a name read
                // from the vCard file itself.
                if (contentType == ContentType.VCF) {
                    val label = if(it.label.isNullOrEmpty()) FileUtils.extractNameFromVcard(fileName) else it.label
                    attachment.label = label
                }
                attachment.imgOrientation = thumbnail?.orientation
                attachments.add(attachment)
                // The message uses the current time rather than a caller-supplied one. It starts
                // at status 19 with the localized attachment text as content. getOrCreateFTMessage
                // must return an FTMessage, or the cast throws.
                val msg: FTMessage =
                    MsgUtils.buildFTMessage(
                        messageId,
                        conversation.threadId,
                        originatorLine.orEmpty(),
                        originatorLine.orEmpty(),
                        1,
                        attachments,
                        System.currentTimeMillis()
                    )
                    msg.messageStatus = 19
                    msg.messageContent = MessagingSdk.getContext().getString(R.string.last_message_attachment)
                    message = MessageHelper.getOrCreateFTMessage(msg) as FTMessage
                if (Logger.isDebugBuild())
                    MsgSdkLog.d(TAG, "sendFiles(), ftMessage.attachmentList:${message?.attachmentList}")

                // A first send confirms to the UI with the first attachment's id. No event is
                // posted when the conversation has no lineId or the message has no IMDN id.
                if (!it.retry) {
                    MsgSdkLog.d(TAG, "sendFiles(), posting OnSendFileConfirmed SUCCESS event to UI")
                    message?.let {
                        if (conversation.lineId != null) {
                            val imdnId = it.imdnId ?: return@let
                            uiEventManagerInstance.postEvent(MessagingUIEvents.OnSendFileConfirmed(it.id, imdnId, conversation.threadId, it.attachmentList.first().id, true, conversation.lineId, Utils.getParticipantStringFromNumbers(conversation.participants))
                            )
                        }
                    }
                }
            }
            // Both branches meet here. The message is set to 19, its hash entry is updated and it
            // is added to the conversation before any dispatch.
            message ?: return@forEach
            message.messageStatus = 19
            MsgUtils.updateMsgObjIntoHash(message)
            conversation.addMessage(message)
            ConversationCache.update(conversation)
            // Capability is skipped for groups, email threads, and participants for which
            // CapabilityManager reports none is needed. Among those, email destinations use
            // sendMSRPFT: email threads, or a non-emergency one-to-one whose participant is an
            // email address. All others use uploadOrSendFile.
            if (conversation.isGroup() || conversation.isOneToOneEmailThread() || conversation.isClosedGCWithEmail() || !CapabilityManager.needCapability(conversation.participants.get(0))) {
                if (conversation.isClosedGCWithEmail() || conversation.isOneToOneEmailThread() || (!conversation.isGroup() && !conversation.isEmergencyThread() && MsgUtils.isEmailAddress(conversation.participants[0]))) {
                    MsgSdkLog.d(TAG, "sendFiles(), calling sendMSRPFT(), messageId :${message.id}")
                    fileMsgFSM.sendMSRPFT(message, conversation)
                } else {
                    MsgSdkLog.d(TAG, "sendFiles(), calling uploadOrSendFile(), messageId :${message.id}")
                    fileMsgFSM.uploadOrSendFile(message, conversation)
                }
            } else {
                // Sending Capability request if needed
                val capabilityModel = ConversationHelper.getCapabilityModel(conversation.participants.get(0))
                // Otherwise the stored capability decides. A valid model goes to
                // sendFileBasedOnCapability. An expired model is cleared and requested again, and
                // a missing one is requested. In the last two cases the conversation goes to Idle
                // and the file stays on it, and the loop moves on to the next file.
                if (capabilityModel != null) {
                    if (ConversationHelper.isCapabilityValid(capabilityModel)) {
                        CapabilityManager.addCapabilityModel(capabilityModel)
                        fileMsgFSM.sendFileBasedOnCapability(capabilityModel, message, conversation)
                    } else {
                        // the capability has expired. sending the capability request again
                        ConversationHelper.clearCapability(capabilityModel)
                        CapabilityManager.removeCapabilityModel(capabilityModel)
                        conversation.convStateContext.setState(Idle())
                        conversation.convStateContext.getCapabilities(conversation)
                    }
                } else {
                    conversation.convStateContext.setState(Idle())
                    conversation.convStateContext.getCapabilities(conversation)
                }
            }
        }
    }


    suspend fun refreshCapabilities(
        contactNumbers: List<String>,
        lineId: String?,
        threadId: Int
    ) {
        // Only logs and delegates to MessageHelper.refreshCapabilities. A null lineId is logged as
        // an empty masked value.
        MsgSdkLog.i(TAG, StringBuilder().apply {
            append("getCapabilities(), lineId: ")
            append(
                LoggingMaskUtil.maskMsisdn(
                    lineId ?: "",
                    Logger.isDebugBuild()
                )
            )
            append(", contactNumbers: ")
            append(MsgUtils.getMaskedParticipants(contactNumbers))
            append(", threadId: ")
            append(threadId)
        }.toString())

        MessageHelper.refreshCapabilities(contactNumbers, lineId, threadId)
    }

    /**
     * This getter and the two below log the masked recipient and return the Utils result
     * unchanged.
     */
    suspend fun getSupportedFileTypes(recipient: String): List<String> {
        MsgSdkLog.i(TAG, "getSupportedFileTypes(), recipient: " + LoggingMaskUtil.maskMsisdn(
            recipient, Logger.isDebugBuild()
        ) + " ")

        return Utils.getSupportedFileTypes(recipient)
    }

    suspend fun getFileSizeLimit(recipient: String): Int {
        MsgSdkLog.i(TAG, "getFileSizeLimit(), recipient: " + LoggingMaskUtil.maskMsisdn(
            recipient, Logger.isDebugBuild()
        )
        )
        return Utils.getFileSizeLimit(recipient)
    }

    suspend fun getSupportedTextSize(recipient: String): Int {
        MsgSdkLog.i(TAG, "getSupportedTextSize(), recipient: " + LoggingMaskUtil.maskMsisdn(
            recipient, Logger.isDebugBuild()
        )
        )
        return Utils.getSupportedTextSize(recipient)
    }

    //#region DaasMessagingResult overrides

   override fun onStartOneToOneChatSessionResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG, "onStartOneToOneChatSessionResult(), associatedFromLine: " + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", responseBody: " +
                    responseBody?.chatSessionInformation +
                    ", threadId: " + matchingRequestId
        )

        // matchingRequestId carries the thread id as text, and toInt() throws
        // NumberFormatException for a non-numeric id. The state is forced to SessionSetUpStarted
        // whatever it was, then the response code and optional resource URL are delivered to it. A
        // thread not in the cache is ignored.
        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())
        if (conversation != null) {
            // A new SessionSetUpStarted instance replaces any current state, even a different one,
            // before the response is handled.
            conversation.convStateContext.mStateContext = SessionSetUpStarted()
            (conversation.convStateContext.mStateContext as SessionSetUpStarted).onSetUpChatResponse(
                conversation,
                conversation.convStateContext,
                responseCode,
                responseBody?.chatSessionInformation?.resourceURL
            )
        }
    }

    override fun onStartGroupChatSessionResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG, "onStartGroupChatSessionResult(), associatedFromLine: "
                    + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", responseBody: " +
                    responseBody?.groupChatSessionInformation +
                    ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        // Participants from the response are added to the cached conversation before the state
        // check, so they are stored even if the result is then ignored. With no conversation, the
        // safe calls make the adds do nothing.
        if (responseBody != null) {
            responseBody.groupChatSessionInformation?.participant?.forEach { partcpntRoot ->
                conversation?.participantList?.add(
                    Participant(
                        partcpntRoot.address, partcpntRoot.name,
                        null, partcpntRoot.resourceURL,
                        partcpntRoot.isOriginator,
                        "",
                        partcpntRoot.status
                    )
                )
            }
        }

        // Unlike the one-to-one callback, the state is not forced here. A result for a
        // conversation not in SessionSetUpStarted is ignored.
        if (conversation == null || conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
            return
        }
        (conversation.convStateContext.mStateContext as SessionSetUpStarted).onSetUpChatResponse(
            conversation,
            conversation.convStateContext,
            responseCode,
            responseBody?.groupChatSessionInformation?.resourceURL
        )
    }

    override fun onRejoinGroupChatSessionResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onRejoinGroupChatSessionResult(), associatedFromLine: " + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", responseBody: " +
                    responseBody?.groupChatSessionInformation +
                    ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        // A Rejoin state is created only if the conversation lacks one, so an existing Rejoin
        // instance is kept. The handler receives isSuccessful rather than the response code.
        if (conversation != null) {
            if (conversation.convStateContext.mStateContext !is Rejoin) {
                conversation.convStateContext.mStateContext = Rejoin()
            }
            (conversation.convStateContext.mStateContext as Rejoin).onRejoinGroupChatResponse(
                conversation,
                conversation.convStateContext,
                isSuccessful,
                responseBody?.groupChatSessionInformation?.resourceURL
            )
        }
    }

    override fun onIsOneToOneChatSessionAvailableResult(
        conversationSessionId: String,
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onIsOneToOneChatSessionAvailableResult(), conversationSessionId: "
                        + conversationSessionId + ", associatedFromLine: "
                        + LoggingMaskUtil.maskMsisdn(
                            associatedFromLine,
                            Logger.isDebugBuild()
                        ) + ", isSuccessful: "
                        + isSuccessful +
                        ", responseCode: " + responseCode + ", responseBody: " +
                        responseBody?.chatSessionInformation +
                        ", threadId: " + matchingRequestId
            )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        // The one-to-one availability result is delivered only when the conversation is already in
        // SessionAvailable; otherwise it is dropped. The group variant below instead replaces the
        // state with a fresh SessionAvailable.
        if (conversation != null && conversation.convStateContext.mStateContext is SessionAvailable) {
            (conversation.convStateContext.mStateContext as SessionAvailable).onChatSessionAvailable(
                conversation,
                conversation.convStateContext,
                isSuccessful
            )
        }
    }

    override fun onIsGroupChatSessionAvailableResult(
        conversationSessionId: String,
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onIsGroupChatSessionAvailableResult(), associatedFromLine: "
                + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: "
                + isSuccessful +
                ", responseCode: " + responseCode + ", responseBody: " +
                responseBody?.groupChatSessionInformation +
                ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        if (conversation != null) {
            // Any earlier SessionAvailable instance is replaced before the result is delivered.
            conversation.convStateContext.mStateContext = SessionAvailable()
            (conversation.convStateContext.mStateContext as SessionAvailable).onChatSessionAvailable(
                conversation,
                conversation.convStateContext,
                isSuccessful
            )
        }
    }

    override fun onOneToOneChatSessionAcceptedResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        originator: String,
        participantUrl: String,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onOneToOneChatSessionAcceptedResult(), associatedFromLine: "
                + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", originator: "
                + LoggingMaskUtil.maskMsisdn(
                originator,
                Logger.isDebugBuild()
            ) + ", participantUrl: "
                + LoggingMaskUtil.maskText(
                participantUrl,
                Logger.isDebugBuild()
            ) + ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())
        // Accept results are delivered only while the conversation is in SessionInvitationAccept
        // and are dropped otherwise. The group variant below applies the same rule.
        if (conversation != null && conversation.convStateContext.mStateContext is SessionInvitationAccept) {
            (conversation.convStateContext.mStateContext as SessionInvitationAccept).onSetUpChatAcceptResponse(
                conversation,
                conversation.convStateContext,
                responseCode
            )
        }
    }

    override fun onGroupChatSessionAcceptedResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        originator: String,
        participantUrl: String,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onGroupChatSessionAcceptedResult(), associatedFromLine: "
                + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", originator: "
                + LoggingMaskUtil.maskMsisdn(
                originator,
                Logger.isDebugBuild()
            ) + ", participantUrl: "
                + LoggingMaskUtil.maskText(
                participantUrl,
                Logger.isDebugBuild()
            ) + ", threadId: " + matchingRequestId
        )

        //Call the next state setup Accept Chat Session
        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())
        if (conversation != null && conversation.convStateContext.mStateContext is SessionInvitationAccept) {
            (conversation.convStateContext.mStateContext as SessionInvitationAccept).onSetUpChatAcceptResponse(
                conversation,
                conversation.convStateContext,
                responseCode
            )
        }
    }

    override fun onOneToOneSendMessageResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        resourceURL: String?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onOneToOneSendMessageResult(), associatedFromLine: "
                    + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", conversationSessionId: " + conversationSessionId +
                    ", resourceURL: " + LoggingMaskUtil.maskUrl(resourceURL ?: "", Logger.isDebugBuild())
        )

        // An empty request id is ignored. Otherwise the result is processed on a new IO coroutine,
        // so this callback returns at once, and separate results have no ordering guarantee
        // between them.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                oneToOneSendMessageResultTask(
                    matchingRequestId, isSuccessful, resourceURL, responseCode
                )
            }
        }
    }



    /**
     * This function hands the send message response on to the message's current state.
     */
    internal suspend fun handleSendMessageResponse(
        message: com.norlerel.digits.messagingsdk.message.msgObjects.Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        resourceURL: String,
        responseCode: Int
    ): Boolean {
        // Delegates to the message's current state object, so the effect depends on which state
        // the message is in when the response arrives. The Boolean comes straight from that state.
        return message.msgStateContext.mStateContext.onSendMsgResponse(
            message,
            conversation,
            message.msgStateContext,
            resourceURL,
            responseCode
        )
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendPagerOrLargeModeMessageResult(
        associatedFromLine: String,
        mode: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendPagerOrLargeModeMessageResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendPagerOrLargeModeMessageResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, conversationSessionId: $conversationSessionId, " +
                    "matchingRequestId: $matchingRequestId, responseBody: ${responseBody?.outboundMessageRequest}"
        )
        // Same pattern as the one-to-one send result: ignored for an empty id, otherwise handed to
        // processPagerOrLargeModeMessageResult on IO together with the mode and body.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processPagerOrLargeModeMessageResult(
                    matchingRequestId,
                    isSuccessful,
                    mode,
                    responseBody,
                    responseCode
                )
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendTextMessageToEmailResult(
        associatedFromLine: String,
        mode: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendMessageToEmailResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendTextMessageToEmailResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, conversationSessionId: $conversationSessionId, " +
                    "matchingRequestId: $matchingRequestId, responseBody: ${responseBody?.outboundMessageRequest}"
        )
        // Email text results follow the same empty-id rule and continue on IO in
        // processTextMessageToEmailResult.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processTextMessageToEmailResult(
                    matchingRequestId,
                    isSuccessful,
                    mode,
                    responseBody,
                    responseCode
                )
            }
        }
    }

    /**
     * This function hands the SendPagerOrLargeModeMessage response on to the message's current state.
     */
    internal suspend fun handleSendPagerOrLargeModeMessageResult(
        message: com.norlerel.digits.messagingsdk.message.msgObjects.Message,
        conversation: Conversation,
        msgStateContext: com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext,
        resourceURL: String,
        responseCode: Int
    ): Boolean {
        // Forwards to onSendPagerOrLargeMsgResponse of the message's current state and returns its
        // Boolean.
        return message.msgStateContext.mStateContext.onSendPagerOrLargeMsgResponse(
            message,
            conversation,
            msgStateContext,
            resourceURL,
            responseCode
        )
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onGetCapabilitiesResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GetCapabilitiesResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onGetCapabilitiesResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, " +
                    "matchingRequestId: $matchingRequestId, responseBody: ${responseBody?.contactServiceCapabilities}"
        )

        // the conversation is marked as CapabilityInProgress while the result is handled
        val conversation = ConversationCache.getConversation(matchingRequestId.toInt())
        // toInt() runs first and throws for a non-numeric id. A missing conversation stays null
        // and is passed on, so the result is still processed. A found conversation is set to
        // CapabilityInProgress before either path starts.
        conversation?.convStateContext?.setState(CapabilityInProgress())

        // case where getCapabilities API was success
        if (responseCode == ResponseCode.SUCCESS_200.code && responseBody != null) {
            // Only a 200 with a body takes the success path, keyed by the contact id from the
            // returned capabilities. The work runs on IO after this callback returns.
            val capability = responseBody.contactServiceCapabilities
            val msisdn = capability.contactId
            CoroutineScope(Dispatchers.IO).launch {
                processCapabilitiesResult(msisdn, responseBody, conversation, isSuccessful)
            }
        }

        // case where getCapabilities API was failure
        else {
            // Any other code, including a 200 without a body, goes to processCapabilitiesFailure
            // on IO.
            CoroutineScope(Dispatchers.IO).launch {
                processCapabilitiesFailure(conversation, isSuccessful)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onGroupSendMessageResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        resourceURL: String?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onGroupSendMessageResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, " +
                    "conversationSessionId: $conversationSessionId, matchingRequestId: $matchingRequestId, " +
                    "resourceURL: ${LoggingMaskUtil.maskUrl(resourceURL ?: "", Logger.isDebugBuild())}"
        )
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processGroupSendMessageResult(
                    matchingRequestId,
                    isSuccessful,
                    resourceURL,
                    responseCode
                )
            }

        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     * This API updates the conversation state and posts the result to the ui layer
     */
    override fun onSendIsComposingResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendIsComposingResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendIsComposingResult(), associatedFromLine:${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful:$isSuccessful, responseCode:$responseCode, conversationSessionId:$conversationSessionId, responseBody:$responseBody, matchingRequestId:$matchingRequestId"
        )
        if (matchingRequestId.isNotEmpty()) {
            // Integer.parseInt throws for a non-numeric id. A conversation not in the cache gets
            // no state change and no UI event.
            val conversation = ConversationCache.getConversation(Integer.parseInt(matchingRequestId))

            if (conversation != null) {
                // Only a failed 404 on a thread that is not one-to-one sets Idle. A group result
                // with isSuccessful false and code 404 gives Idle, the same failure with code 500
                // still gives Active, and any one-to-one result gives Active.
                if (conversation.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal
                    || isSuccessful || responseCode != ResponseCode.ERROR_404.code
                ) {
                    conversation.convStateContext.mStateContext = Active()
                } else {
                    conversation.convStateContext.mStateContext = Idle()
                }

                MsgSdkLog.d(
                    TAG, "onSendIsComposingResult(), " +
                            "conversation.convStateContext.mStateContext :${conversation.convStateContext.mStateContext}"
                )

                ConversationCache.update(conversation)

                MsgSdkLog.d(
                    TAG,
                    "onSendIsComposingResult(), informing the status to the GUI, threadId:${conversation.threadId}, isSuccessful:${isSuccessful}"
                )
                // The UI receives the raw isSuccessful flag, even when the state was set to Active
                // after a failure.
                uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnSendIsComposingResult(
                        conversation.threadId,
                        isSuccessful
                    )
                )
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendMessageStatusResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendMessageStatusResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendMessageStatusResult(), associatedFromLine:${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful:$isSuccessful, responseCode:$responseCode, " +
                    "conversationSessionId:$conversationSessionId, responseBody:${responseBody?.chatMessage}, matchingRequestId:$matchingRequestId"
        )
        // Status-report results are ignored for an empty id and otherwise continue on IO with only
        // the id and response code.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processSendMessageStatusResult(matchingRequestId, responseCode)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onInitiateFileUploadResult(responseCode: Int, matchingRequestId: String) {
        MsgSdkLog.i(
            TAG,
            "onInitiateFileUploadResult(),responseCode:$responseCode, matchingRequestId:$matchingRequestId"
        )
        // Upload initiation results follow the same empty-id rule and continue on IO.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processInitiateFileUploadResult(matchingRequestId, responseCode)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onActualFileUploadResult(
        responseBody: String?,
        responseCode: Int,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onActualFileUploadResult(),responseBody:$responseBody, responseCode:$responseCode, matchingRequestId:$matchingRequestId"
        )
        // The raw response body text is passed on with the code for processing on IO.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processActualFileUploadResult(matchingRequestId, responseBody, responseCode)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendFileResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: Any?,
        matchingRequestId: String,
        isMSRPFT: Boolean
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendFileResult()," + "associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", isSuccessful:$isSuccessful, responseCode:$responseCode, conversationSessionId:$conversationSessionId, responseBody:$responseBody, matchingRequestId:$matchingRequestId, isMSRPFT:$isMSRPFT "
        )

        // For MSRP transfers, the in-flight count is decremented and the next queued request
        // started before this result is processed. At 0 the count is left alone and nothing is
        // dequeued, and the Boolean from sendNextPendingMSRPFTRequest is not used.
        if (isMSRPFT) {
            if (msrpFTInProgressCount > 0) {
                msrpFTInProgressCount -= 1
                sendNextPendingMSRPFTRequest()
            }
        }

        // Processing happens on IO, so the next queued transfer may already be running while this
        // result is handled.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processSendFileResult(
                    matchingRequestId,
                    responseBody,
                    isSuccessful,
                    isMSRPFT,
                    responseCode
                )
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendFileToEmailResult(
        associatedFromLine: String,
        mode: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendMessageToEmailResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendFileToEmailResult()," + "associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", mode:$mode, isSuccessful:$isSuccessful, responseCode:$responseCode, conversationSessionId:$conversationSessionId, responseBody:${responseBody?.outboundMessageRequest}, matchingRequestId:$matchingRequestId"
        )

        // Email file results free an MSRP slot whatever kind of transfer it was, with the same
        // zero floor.
        if (msrpFTInProgressCount > 0) {
            msrpFTInProgressCount -= 1
            sendNextPendingMSRPFTRequest()
        }

        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processSendFileToEmailResult(
                    matchingRequestId,
                    responseBody,
                    isSuccessful,
                    responseCode
                )
            }
        }
    }

    /**
     * This function hands the send file response on to the message's current state.
     */
    internal suspend fun handleSendFileResult(
        message: com.norlerel.digits.messagingsdk.message.msgObjects.Message,
        conversation: Conversation,
        msgStateContext: com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext,
        imdnId: String,
        resourceURL: String,
        responseCode: Int
    ): Boolean {
        // Returns whatever the message's current state returns from onSendFileResponse, with the
        // given context and IMDN id.
        MsgSdkLog.d(TAG, "onSendFileResult(), message state is ${message.msgStateContext.mStateContext}")
        return message.msgStateContext.mStateContext.onSendFileResponse(
            message,
            conversation,
            msgStateContext,
            imdnId,
            resourceURL,
            responseCode
        )
    }



    fun sendNextPendingMSRPFTRequest(): Boolean {
        // The oldest queued request is removed first. An entry with fewer than two elements is
        // dropped anyway and false is returned. Otherwise the entry is sent on an IO coroutine,
        // and true means it was started, not that it succeeded.
        val nextPendingMSRPFTRequest = deQueueMSRPFTRequest()
        MsgSdkLog.i(
            TAG,
            "sendNextPendingMSRPFTRequest(), nextPendingMSRPFTRequest:$nextPendingMSRPFTRequest"
        )
        if (null == nextPendingMSRPFTRequest || nextPendingMSRPFTRequest.size < 2) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            sendPendingMSRPFTRequest(nextPendingMSRPFTRequest)
        }
        return true
    }

    override fun onProgressUpdate(matchingRequestId: String, actualSize: Long, uploadedSize: Long) {
        MsgSdkLog.d(TAG, "onProgressUpdate(),matchingRequestId:${matchingRequestId}," +
                " actualSize:${actualSize}, uploadedSize:${uploadedSize}, ")
        // Each progress update gets its own IO coroutine, with no ordering between them; an empty
        // id is ignored.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                updateProgress(matchingRequestId, uploadedSize, actualSize)
            }
        }
    }

    suspend fun sendEmergencyTextMessage(
        messageIMDNId: String?, threadId: Int, originatorLine: String?, recipients: ArrayList<String>?,
        textMsg: String?, dateTime: Long, latitude: String?, longitude: String?, radius: String?,
        retry: Boolean
    ) {
        MsgSdkLog.i(
            TAG, "sendEmergencyTextMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, " +
                    "originatorLine : ${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}, " +
                    "recipients : ${MsgUtils.getMaskedParticipants(recipients.orEmpty())}, textMsg : ${
                        LoggingMaskUtil.maskText(
                            textMsg, Logger.isDebugBuild()
                        )
                    }," +
                    " dateTime: $dateTime, retry:$retry, latitude: ${
                        LoggingMaskUtil.maskText(
                            latitude, Logger.isDebugBuild()
                        )
                    }," +
                    " longitude: ${LoggingMaskUtil.maskText(longitude, Logger.isDebugBuild())}, radius: $radius"
        )

        // Null inputs become empty strings in the location XML. That XML becomes the
        // conversation's locationData, and radius is used only there.
        val postBody = MsgUtils.buildEmergencyPostContentXML(
            originatorLine.orEmpty(), latitude.orEmpty(), longitude.orEmpty(), radius.orEmpty()
        )
        processEmergencyMessage(
            messageIMDNId, threadId, originatorLine, recipients, textMsg, dateTime, postBody
        )
    }

    /**
     * Emergency counterpart of processTextOrLocationMessage, without the thread and recipient
     * guard, capability checks or retry handling. The thread type is EMERGENCY, and the message
     * and locationData are stored on the conversation before anything is sent. Sending waits for a
     * connected web socket.
     */
    private suspend fun processEmergencyMessage(
        messageIMDNId: String?, threadId: Int, originatorLine: String?, recipients: ArrayList<String>?,
        textMsg: String?, dateTime: Long, locationData: String?
    ) {
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(
                TAG, "processEmergencyMessage(), messageIMDNId : $messageIMDNId, threadId:$threadId, " +
                        "originatorLine:$originatorLine, recipients:$recipients, textMsg:$textMsg, " +
                        "dateTime:$dateTime locationData:$locationData"
            )
        }
        //Format recipients and originator lines with country code.
        val normalizedRecipients = Utils.formatListOfNumbersWithCountryCode(recipients ?: arrayListOf())
        // Null recipients become an empty list and a null originator an empty string before
        // country-code formatting.
        val normalizedOriginator = Utils.formatNumberWithCountryCode(originatorLine.orEmpty())
        //********* Get or create conversation object ********************
        val conversation = ConversationHelper.getOrCreateConversation(
            threadId, normalizedRecipients, normalizedOriginator, dateTime,
            ConversationThreadType.THREAD_TYPE_EMERGENCY
        )
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "processEmergencyMessage(), conversation : $conversation")
        }
        MsgSdkLog.d(
            TAG, "processEmergencyMessage(), posting OnConversationConfirmed success event to UI"
        )
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnConversationConfirmed(
                messageIMDNId, conversation.threadId, originatorLine.orEmpty(), recipients.orEmpty(), null, true
            )
        )
        // The message is built from the formatted originator at status 19, and
        // getOrCreateTextMessage decides which message object is kept.
        val textMessage = MsgUtils.buildTextMessage(
            messageIMDNId.orEmpty(), conversation.threadId, normalizedOriginator, normalizedOriginator,
            textMsg.orEmpty(), 1, dateTime
        )
        textMessage.messageStatus = 19
        val message = MessageHelper.getOrCreateTextMessage(textMessage)
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "processEmergencyMessage(), message : $message")
        }
        MsgSdkLog.d(
            TAG, "processEmergencyMessage(), posting OnSendTextMessageConfirmed SUCCESS event to UI"
        )
        // The send confirmation is posted only when the conversation has a lineId, and it reports
        // success as true.
        val lineId = conversation.lineId
        if (lineId != null) {
            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnSendTextMessageConfirmed(
                    message.id, messageIMDNId.orEmpty(), conversation.threadId, true, lineId,
                    Utils.getParticipantStringFromNumbers(conversation.participants)
                )
            )
        }
        MsgUtils.putMsgObjIntoHash(message, message.id)
        conversation.addMessage(message)
        conversation.locationData = locationData
        ConversationCache.update(conversation)
        // With the socket down, the message stays on the conversation and the call returns. A
        // socket open starts on Dispatchers.Default only when none is already connecting, so
        // repeated sends while connecting start no second open.
        if (!NotificationManager.isWebSocketConnected) {
            if (!NotificationManager.isWebSocketConnecting) {
                MsgSdkLog.d(
                    TAG, " Web socket not connected. Open websocket before emergency chat"
                )
                if (RegistrationManager != null) {
                    CoroutineScope(Dispatchers.Default).launch {
                        openWebSocketForEmergency()
                    }
                }

            } else {
                MsgSdkLog.d(
                    TAG, " Websocket not connected. Websocket is connecting.Wait till websocket is opened"
                )

            }
            return
        }
        // When the socket is up: Active sends at once, a missing session id starts an emergency
        // session, and an existing session id gets one availability check unless the state is
        // already SessionAvailable. That last case does nothing here.
        if (conversation.convStateContext.mStateContext is Active) {
            textMsgFSM.sendEmergencyTextMessage(message, conversation)
        } else if (TextUtils.isEmpty(conversation.sessionId)) {
            msgFSM.setUpEmergencyChatSession(conversation)
        } else if (conversation.convStateContext.mStateContext !is SessionAvailable) {
            conversation.convStateContext.setState(SessionAvailable())
            ConversationCache.update(conversation)
            msgFSM.checkChatSessionAvailability(conversation)
        }
    }


    /**
     * To be invoked for result to get the session information request
     */
    override fun onStartEmergencyChatSessionResult(
        associatedFromLine: String, isSuccessful: Boolean, responseCode: Int,
        responseBody: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG, "onStartEmergencyChatSessionResult(), associatedFromLine: " + "${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine, Logger.isDebugBuild()
                )
            }," +
                    " isSuccessful: $isSuccessful, responseCode: $responseCode, responseBody: " + "" +
                    "${responseBody?.chatSessionInformation}, threadId: $matchingRequestId"
        )
        val conversation = ConversationCache.getConversation(matchingRequestId.toInt())
        // A result is delivered only when it succeeded and the conversation is waiting in
        // SessionSetUpStarted. Any other case, including an unknown thread, removes the thread
        // from ConversationCache and launches onStartEmergencyChatSessionFailed on IO.
        if (isSuccessful && conversation != null && conversation.convStateContext.mStateContext is SessionSetUpStarted) {
            val state = conversation.convStateContext.mStateContext as SessionSetUpStarted
            state.onSetUpChatResponse(
                conversation, conversation.convStateContext,
                responseCode, responseBody?.chatSessionInformation?.resourceURL
            )
        } else {
            ConversationCache.delete(matchingRequestId.toInt())
            CoroutineScope(Dispatchers.IO).launch {
                onStartEmergencyChatSessionFailed()
            }
        }
    }


    // Downloads message attachments, handles the read-log result callback and keeps
    // the in-memory queues for MSRP file transfers and FT invite sessions.



    /**
     * Download a FileTransfer message with payload in 'Body:' header if no MSRPFile found
     * Else downloads a FileTransfer through file-store url in FThttp header
     */
    suspend fun downloadFile(
        messageId: Int,
        retry: Boolean
    ) {
        MsgSdkLog.i(TAG, "downloadFile(), messageId: $messageId, retry: $retry")
        // An unknown id is logged and the call returns.
        val messageObject =
            getMessagesRepositoryProviderInstance().getMessageById(messageId) ?: run {
                MsgSdkLog.i(
                    TAG,
                    "downloadFile(), messageObject with id $messageId not found in the database"
                )
                return
            }

        val messageEntity = messageObject.messagesEntity
        // No attachment, or a first attachment with fileStatus 18, returns without logging. Only
        // the first attachment is ever considered.
        if (messageObject.attachmentEntity.isEmpty() ||
            messageObject.attachmentEntity.first().fileStatus == 18
        ) return
        // The !! requires the message's thread to resolve to a conversation.
        val conversation: Conversation =
            ConversationHelper.getConversation(messageEntity.conversationThreadId)!!
        val attachMentEntity = messageObject.attachmentEntity.first()

        val attachType = attachMentEntity.contentType
        // mStoreFileUrl is turned into text, so a null URL becomes the string null and matches
        // neither pattern below.
        val fileUrl = attachMentEntity.mStoreFileUrl.toString()
        // Matching is case-sensitive. A URL containing mstore but not mStoreRelay is MSRP. One
        // containing myStore or mStoreRelay together with X-RCS-FT or X-RCS-LM is a response. A
        // URL like .../mStoreRelay/...X-RCS-FT is therefore a response and not MSRP.
        val isMSRPFT = (fileUrl.contains("mstore")) && !(fileUrl.contains("mStoreRelay"))
        val isMSRPFTResponse =
            ((fileUrl.contains("myStore")) || (fileUrl.contains("mStoreRelay"))) &&
                    ((fileUrl.contains("X-RCS-FT")) || fileUrl.contains("X-RCS-LM"))

        // A positive content type or either URL pattern downloads the file. Otherwise, for example
        // a null or 0 content type with a plain URL, the payload carried in the message is
        // downloaded instead.
        if ((attachType != null && attachType > 0) || isMSRPFT || isMSRPFTResponse) { //media
            val ftMessage: Message =
                MsgUtils.toFTMessage(messageObject) as Message
            val attachment = AttachUtils.toAttachment(attachMentEntity)
            // A content encoding of 1 selects base64 decoding; any other value, or null, passes no
            // encoding.
            val encoding = if (attachMentEntity.mStoreFileContentEncoding != null &&
                attachMentEntity.mStoreFileContentEncoding == 1
            ) "base64"
            else null
            FileDownloadManager.downloadFile(
                conversation,
                ftMessage,
                attachment,
                encoding
            )
        } else {
            val ftMessage: Message =
                MsgUtils.toFTMessage(messageObject) as Message
            val attachment = AttachUtils.toAttachment(attachMentEntity)
            FileDownloadManager.downloadPayload(
                conversation,
                ftMessage,
                attachment
            )
        }
    }

    override fun onReadMessageLogsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        errorResponse: DaasMessagingBody.ErrorResponseRoot?,
        requestBody: String?,
        matchingRequestId: String,
        lineId: String,
        retryCount: Int
    ) {
        MsgSdkLog.i(
            TAG,
            "onReadMessageLogsResult isSuccessful $isSuccessful responseCode $responseCode errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )

        // 1 for success responses or a gateway timeout, 2 otherwise
        val shouldUpdateTimeStamp =
            if (responseCode == ResponseCode.SUCCESS_200.code ||
                responseCode == ResponseCode.NO_CONTENT.code ||
                responseCode == ResponseCode.SUCCESS_206.code ||
                responseCode == ResponseCode.ERROR_504.code
            ) 1 else 2

        // Unlike the other callbacks, this one has no empty-id check, and readMessageLogs runs on
        // IO with the id and the flag. retryCount is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            readMessageLogs(
                matchingRequestId,
                shouldUpdateTimeStamp
            )
        }
    }

    /**
     * enQueueMSRPFTRequest()
     * enQueue receivedMSRPFTRequest to do the file transfer on queue action request
     *
     * @param messageId messageId
     * @param list queue action
     */
    fun enqueueMSRPFTRequest(messageId: Int, list: List<Any>) {
        // Enqueueing an id already present swaps its list but keeps its place in line. For
        // example, enqueue 5, then 7, then 5 again, and the next dequeue still returns 5 with its
        // newer list.
        if (msrpFTPendingQueue.containsKey(messageId)) {
            msrpFTPendingQueue.replace(messageId, list)
        } else {
            msrpFTPendingQueue[messageId] = list
        }
    }

    /**
     * deQueueMSRPFTRequest()
     * deQueue receivedMSRPFTRequest to do the file transfer
     * @return list or null
     */
    fun deQueueMSRPFTRequest(): List<Any>? {
        var queueAction: List<Any>? = null
        // Takes the entry inserted earliest and removes it. An empty queue returns null.
        if (!msrpFTPendingQueue.isNullOrEmpty()) {
            msrpFTPendingQueue.entries.first().let {
                queueAction = it.value
                msrpFTPendingQueue.remove(it.key)
            }
        }
        return queueAction
    }

    /**
     * removeMSRPFTRequest()
     * remove requested MSRPFTRequest from pending queue
     * @param messageId messageId
     * @return true/false
     */
    fun removeMSRPFTRequest(messageId: Int): Boolean {
        // Returns whether the id was still queued. A request already taken by deQueueMSRPFTRequest
        // is no longer in the map and gives false.
        var messageIdRemoved = false
        if (msrpFTPendingQueue.containsKey(messageId)) {
            msrpFTPendingQueue.remove(messageId)
            messageIdRemoved = true
        }
        return messageIdRemoved
    }

    /**
     * addFTInviteSession
     * add FT Invite session and and Conversation Map
     * @param sessionId sessionId
     * @param conversationId conversationId
     */
    fun addFTInviteSession(sessionId: String, conversationId: Int) {
        // Either branch leaves sessionId mapped to conversationId, so the latest call wins.
        if (ftInviteSessionAndConversationMap.containsKey(sessionId)) {
            ftInviteSessionAndConversationMap.replace(sessionId, conversationId)
        } else {
            ftInviteSessionAndConversationMap[sessionId] = conversationId
        }
    }

    /**
     * removeFTInviteSession
     * remove FT Invite session and and Conversation Map
     * @param sessionId sessionId
     */
    fun removeFTInviteSession(sessionId: String) {
        // Removing an unknown session id does nothing.
        if (ftInviteSessionAndConversationMap.containsKey(sessionId)) {
            ftInviteSessionAndConversationMap.remove(sessionId)
        }
    }

    /**
     * clearFTInviteSessionMap
     * clear FT Invite session and and Conversation Map
     */
    fun clearFTInviteSessionMap() {
        ftInviteSessionAndConversationMap.clear()
    }

    /**
     * getConversationIdByFTInviteSession
     * get Conversation Id by FT Invite session Map
     * @param sessionId sessionId
     * @return Conversation id or null
     */
    fun getConversationIdByFTInviteSession(sessionId: String): Int? {
        // Returns null for a session id that was never added or has been removed.
        var conversationId: Int? = null
        if (ftInviteSessionAndConversationMap.containsKey(sessionId)) {
            conversationId = ftInviteSessionAndConversationMap.get(sessionId)
        }
        return conversationId
    }
}
