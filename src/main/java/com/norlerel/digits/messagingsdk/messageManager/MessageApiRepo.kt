package com.norlerel.digits.messagingsdk.messageManager

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Attachment
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Thumbnail
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okio.utf8Size

/**
 * Every call starts its coroutine in a new CoroutineScope(Dispatchers.IO) that nothing keeps, so
 * none of these jobs can be cancelled or joined from here. A true return only means the work was
 * launched.
 */
object MessageApiRepo {
    internal const val TAG = "MessageApiRepo"

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Sets up a new One-to-One or Group chat session for the given conversation
     *
     * @param conversation : Conversation info for which chat session has to be created
     * @return : true if the request was started, else false
     */

    fun setUpChatSession(
        conversation: Conversation
    ) : Boolean {
        MsgSdkLog.d(
            TAG,
            "setUpChatSession() and the sessionId is " + conversation.sessionId
        )

        // All three must hold or nothing is launched. A true result means only that setup was
        // started, not that the session exists.
        if (conversation.lineId.isNullOrEmpty() || conversation.sessionId == null || conversation.participants.isEmpty()) {
            return false
        }

        // The conversation's isGroup flag alone chooses which setup request runs.
        if (!conversation.isGroup()) {
            CoroutineScope(Dispatchers.IO).launch {
                setUpOneToOneChatSession(conversation)
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                setUpGroupChatSession(conversation)
            }
        }
        return true
    }

    /**
     * Sends Textmessage to the given Conversation
     * @param textMessage     : TextMessage instance
     * @param conversation  : Conversation related to given message
     */

    fun sendTextMessage(
        textMessage: TextMessage,
        conversation: Conversation
    ) {
        MsgSdkLog.d(
            TAG,
            "sendTextMessage(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", TextMessage.messageContent : " + LoggingMaskUtil.maskText(
                textMessage.messageContent
                    ?: "", Logger.isDebugBuild()
            )
        )

        // When either id is null the message is dropped without a log entry or result callback.
        if (conversation.lineId != null && conversation.sessionId != null) {
            CoroutineScope(Dispatchers.IO).launch {
                sendTextMessageRequest(conversation, textMessage)
            }
        }
    }

    /**
     * Sends location content to the given Conversation
     * @param textMessage     : TextMessage instance
     * @param conversation  : Conversation related to given message
     */

    fun sendLocation(
        textMessage: TextMessage,
        conversation: Conversation
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "sendLocation(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", TextMessage.messageContent : " + LoggingMaskUtil.maskText(
                textMessage.messageContent
                    ?: "", Logger.isDebugBuild()
            )
        )

        if (conversation.lineId != null && conversation.sessionId != null && textMessage.messageContent != null) {
            // request structure creation
            val lineId = conversation.lineId
            val conversationId = conversation.sessionId
            val content = textMessage.messageContent

            // The checks are repeated on local copies so the compiler can treat them as non-null.
            if (conversationId != null && content != null) {
                // The status name has its first character upper-cased using the device locale.
                val senderMessageData = MessageSendNotificationStatus.DISPLAYED.capitalize(
                    Locale.getDefault()
                )
                val contentType = MessageEvents.Location.contentType

                val body = gson.toJson(
                    DaasMessagingBody.SendLocationRequestRoot(
                        DaasMessagingBody.SendLocationRequest(
                            senderMessageData,
                            content,
                            DaasMessagingBody.Attachment(contentType),
                            lineId
                        )
                    )
                ).toString()

                // The first participant is passed as the address argument. participants must be
                // non-empty or this throws.
                val fromAddress = conversation.participants[0]
                return DaasManager.messagingAPI.sendLocation(
                    fromAddress,
                    lineId,
                    conversationId,
                    MessageManager,
                    conversation.isGroup(),
                    body,
                    textMessage.id.toString()
                )
            }
        }
        return false
    }

    /**
     * Sends the message in pager or large mode to the given Conversation
     * @param textMessage : TextMessage instance
     * @param conversation : Conversation related to given message
     * @param mode : mode of the message(Pager/Large)
     */

    fun sendPagerOrLargeModeMessage(
        textMessage: TextMessage,
        conversation: Conversation,
        mode: String
    ) {
        MsgSdkLog.d(
            TAG,
            "sendPagerOrLargeModeMessage(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", TextMessage.messageContent : " + LoggingMaskUtil.maskText(
                textMessage.messageContent
                    ?: "", Logger.isDebugBuild()
            )
                    + ", mode:" + mode + " "
        )
        // Unlike sendTextMessage, nothing is checked before launching, so null ids reach the
        // request as they are.
        CoroutineScope(Dispatchers.IO).launch {
            sendPagerOrLargeModeRequest(conversation, textMessage, mode)
        }
    }

    /**
     * Sends textmessage to email thread for the given Conversation
     * @param textMessage : TextMessage instance
     * @param conversation : Conversation related to given message
     */

    fun sendTextMessageToEmail(
        textMessage: TextMessage,
        conversation: Conversation,
        mode: String
    ) {
        MsgSdkLog.d(
            TAG,
            "sendTextMessageToEmail(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", message.id : " + textMessage.id +
                    ", message.messageContent : " + LoggingMaskUtil.maskText(
                textMessage.messageContent
                    ?: "", Logger.isDebugBuild()
            )
                    + ", mode:" + mode + " "
        )
        // Nothing is checked here either; validation, if any, happens inside the launched request.
        CoroutineScope(Dispatchers.IO).launch {
            sendTextMessageToEmailRequest(conversation, textMessage, mode)
        }
    }

    /**
     * Sends file to email thread for the given Conversation
     * @param filename : File name of the message
     * @param fileUrl  : URL of the file
     * @param to : Address to send
     * @param ftMessage : FTMessage instance
     * @param conversation : Conversation related to given message
     */

    fun sendFileToEmail(
        filename: String,
        fileUrl: String,
        to: String,
        ftMessage: FTMessage,
        conversation: Conversation,
        mode: String
    ) {
        MsgSdkLog.d(
            TAG,
            "sendFileToEmail(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", message.id : " + ftMessage.id +
                    ", message.messageContent : " + LoggingMaskUtil.maskText(
                ftMessage.messageContent
                    ?: "", Logger.isDebugBuild()
            )
                    + ", filename:" + filename +
                    ", fileUrl:" + fileUrl +
                    ", to:" + to +
                    ", mode:" + mode + " "
        )
        // The arguments are passed in a different order from this method's parameters, so fileUrl
        // comes before filename.
        CoroutineScope(Dispatchers.IO).launch {
            sendFileToEmailRequest(conversation, fileUrl, filename, ftMessage, mode, to)
        }
    }

    /**
     * This API can be used to get the capabilities for the given list of participants
     * @param contactNumbers : contact list, for which the capabilities is required
     * @param lineId         : lineId of the sender
     * @param threadId       : Unique ID for the conversation thread which was shared in conversation instance
     * @return : Will return true if the request was started, else return false
     */

    fun getCapabilities(
        contactNumbers: List<String>,
        lineId: String?,
        threadId: Int
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "getCapabilities(), lineId: " + LoggingMaskUtil.maskMsisdn(
                lineId ?: "", Logger.isDebugBuild()
            ) + ", contactNumbers: " + MsgUtils.getMaskedParticipants(contactNumbers) + ", threadId:" + threadId
        )
        // Capability queries are refused while offline, unregistered, or during session recovery
        // or token refresh, and the caller gets false.
        if (!MessageManager.isInternetAndRegAvailable(lineId)
            || MessageManager.isSessionRecoveryInProgress()
            || MessageManager.isRefreshTokenInProgress()
        ) {
            MsgSdkLog.d(
                TAG,
                "getCapabilities(), conversationThreadId:" + threadId + ", lineId: " +
                        LoggingMaskUtil.maskMsisdn(
                            lineId ?: "", Logger.isDebugBuild()
                        ) +
                        ", ignoring to send the request since the sessionRecovery/refreshToken is in progress or internet or reg status is in-active"
            )
            return false
        } else {
            // An empty contact list returns false without a request.
            if (contactNumbers.isNotEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    requestCapabilities(lineId, contactNumbers, threadId)
                }
                return true
            }
            return false
        }
    }

    /**
     * This API is used to send composing notification to remote to indicate the state of the sender
     * @param conversation : To update the conversation
     * @param state        : send the current state
     * @return : Will return true if the above conditions are met, else return false
     */

    fun sendIsComposing(conversation: Conversation, state: Boolean): Boolean {
        MsgSdkLog.d(
            TAG,
            "sendIsComposing(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", conversation.isOneToOne: " + conversation.isOneToOne() +
                    ", conversation.isOneToOneEmailThread: " + conversation.isOneToOneEmailThread()
        )
        // The composing state is sent only for conversations that are neither one-to-one nor
        // one-to-one email threads, and only when both ids are present.
        if (conversation.lineId != null && conversation.sessionId != null && !conversation.isOneToOne() && !conversation.isOneToOneEmailThread()) {
            CoroutineScope(Dispatchers.IO).launch {
                sendIsComposingRequest(conversation, state)
            }
            return true
        } else {
            MsgSdkLog.d(
                TAG,
                "Ignoring sendIsComposing(), condition not met conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                    conversation.lineId?: "", Logger.isDebugBuild()
                ) +
                        ", conversation.sessionId : " + conversation.sessionId +
                        ", conversation.isOneToOne: " + conversation.isOneToOne() +
                        ", conversation.isOneToOneEmailThread: " + conversation.isOneToOneEmailThread()
            )
            return false
        }
    }

    /**
     * This API is used to send the status of the message(Delivered/Displayed) received in the conversation
     * @param conversation    : conversation instance of received message
     * @param messageId       : unique ID for the received message
     * @param messageImdnId   : message hash
     * @param recipient       : address of the original sender of the message
     * @param status          : status of the message (delivered or displayed)
     * @return : Will return true if the conditions are met, else return false
     */

    fun sendMessageStatus(
        conversation: Conversation,
        messageId: Int,
        messageImdnId: String?,
        recipient: String?,
        status: String
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "sendMessageStatus(), conversationThreadId:" + conversation.threadId +
                    ", conversation.lineId : " + LoggingMaskUtil.maskMsisdn(
                conversation.lineId
                    ?: "", Logger.isDebugBuild()
            ) +
                    ", conversation.sessionId : " + conversation.sessionId +
                    ", messageId : " + messageId +
                    ", messageImdnId : " + messageImdnId +
                    ", status : " + status + " "
        )

        return if (conversation.lineId != null && conversation.sessionId != null && messageImdnId != null && recipient != null) {
            CoroutineScope(Dispatchers.IO).launch {
                sendMessageStatusRequest(
                    conversation,
                    status,
                    messageImdnId,
                    recipient,
                    messageId
                )
            }

            true
        } else {
            MsgSdkLog.d(
                TAG,
                "sendMessageStatus(), some values are null, return without further action"
            )
            // The failure is reported with code -2. Null lineId or sessionId are passed as the
            // text "null", because toString on a null value returns that string.
            MessageManager.onSendMessageStatusResult(
                conversation.lineId.toString(),
                false,
                -2,
                conversation.sessionId.toString(),
                null,
                messageId.toString()
            )
            false
        }
    }

    /**
     * This API can be used to send the read status of the given message logs
     * Conditions which should meet to get the result
     *  1.  lineId & objectIds should not be empty
     * @param objectIds : List of message objects to report the status for
     * @param lineId    : lineId of the sender
     * @return : Will return true if all the above conditions are met, else return false
     */

    fun readMessageLogs(objectIds: List<String>, lineId: String): Boolean {
        MsgSdkLog.d(TAG, "readMessageLogs ")
        // Both checks run before any work, so empty input never reaches the network.
        if (objectIds.isEmpty()) {
            return false
        }
        if (lineId.isEmpty()) {
            return false
        }
        // The request body is built on the calling thread, and only the send runs on IO.
        val sendMessageLogStatusRequestRoot =
            DaasMessagingBody.SendMessageLogStatusRequestRoot(objectIds)
        CoroutineScope(Dispatchers.IO).launch {
            sendReadMessageLogsRequest(
                sendMessageLogStatusRequestRoot,
                objectIds,
                lineId
            )
        }
        return true
    }

    /**
     * Accepts the chat session (or the FT session) of the given conversation
     * @param conversation      : Instance of Conversation
     * @param isFTSessionAccept : true when a file transfer invite is accepted
     * @param ftInviteSessionId : Session Id of the received FT invite
     */
    fun handleAcceptEvent(
        conversation: Conversation,
        isFTSessionAccept: Boolean = false,
        ftInviteSessionId: String? = null
    ) {
        MsgSdkLog.d(
            TAG,
            "handleAcceptEvent(), conversationThreadId:" + conversation.threadId +
                    ", lineId:" + conversation.lineId +
                    ",ftInviteSessionId:" + ftInviteSessionId
        )
        // Accepts are dropped during session recovery or token refresh. A null lineId is also
        // dropped, but without the log line below.
        if (!MessageManager.isSessionRecoveryInProgress() && !MessageManager.isRefreshTokenInProgress()) {
            if (conversation.lineId != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    handleAcceptEventRequest(isFTSessionAccept, ftInviteSessionId, conversation)
                }
            }
            return
        }
        MsgSdkLog.d(
            TAG,
            "handleAcceptEvent(), conversationThreadId:" + conversation.threadId +
                    ", ignoring to send the request since the sessionRecovery/refreshToken is in progress"
        )
    }

    /**
     * Checks whether the chat session of the given conversation is available
     * @param conversation : Instance of Conversation
     */
    fun isChatSessionAvailable(conversation: Conversation) {
        // The same gating applies as in handleAcceptEvent: recovery or refresh skips the check
        // with a log entry, and a null lineId skips it silently.
        if (!MessageManager.isSessionRecoveryInProgress() && !MessageManager.isRefreshTokenInProgress()) {
            if (conversation.lineId != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    checkChatSessionAvailability(conversation)
                }
            }
            return
        }
        MsgSdkLog.d(
            TAG,
            "isChatSessionAvailable(), conversationThreadId:" + conversation.threadId +
                    ", ignoring to send the request since the sessionRecovery/refreshToken is in progress"
        )
    }

    /**
     * Rejoins the group chat session of the given conversation
     * @param conversation : Instance of Conversation
     */
    fun rejoinGroupChatSession(conversation: Conversation) {
        // Unlike the accept and availability checks, lineId is not checked before launching.
        if (!MessageManager.isSessionRecoveryInProgress() && !MessageManager.isRefreshTokenInProgress()) {
            CoroutineScope(Dispatchers.IO).launch {
                rejoinGroupChatSessionRequest(conversation)
            }
            return
        }
        MsgSdkLog.d(
            TAG,
            "rejoinGroupChatSession(), conversationThreadId:" + conversation.threadId +
                    ", ignoring to send the request since the sessionRecovery/refreshToken is in progress"
        )
    }

    /**
     * Starts the upload of the file of the given FT message
     * @param messageId: MessageId of FTMessage
     * @param threadId: Associated ThreadId of Conversation
     */

    fun initiateFileUploadRequest(
        messageId: Int,
        threadId: Int
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "initiateFileUploadRequest(), messageId:$messageId, threadId:$threadId"
        )

        //Notify the UI about the start of this file transfer
        MsgSdkLog.d(
            TAG,
            "initiateFileUploadRequest(), posting MessagingUIEvents.OnFileUploadStatus() event messageId: $messageId, threadId: $threadId, msrpft: false, FileUploadStatus.STARTED"
        )
        // STARTED is posted before the upload is launched, so the UI sees a start even if the
        // upload then fails. The method always returns true.
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnFileUploadStatus(
                messageId,
                threadId,
                false,
                FileUploadStatus.STARTED
            )
        )
        CoroutineScope(Dispatchers.IO).launch {
            performFileUpload(messageId)
        }
        return true
    }

    /**
     * This API is used to upload the file content to remote
     * @param messageId : Id of the message
     * @param originatorLineId : lineId of the sender
     * @param thumbUri : local path for the thumbnail image
     * @param fileUri : local path for the file
     * @return : result of the upload job
     */
    suspend fun actualFileUploadRequest(
        messageId: String?,
        originatorLineId: String?,
        thumbUri: String?,
        fileUri: String?
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "actualFileUploadRequest(), messageId:" + messageId
                    + ", originatorLineId:" + LoggingMaskUtil.maskMsisdn(originatorLineId ?: "", Logger.isDebugBuild())
                    + ", thumbUri:" + thumbUri + ", fileUri:" + fileUri
        )

        // The async job runs in a fresh scope, not as a child of the caller. If the caller is
        // cancelled it stops waiting at await, but the upload job keeps running.
        return CoroutineScope(Dispatchers.IO).async {
            actualFileUploadRequestJob(thumbUri, fileUri, originatorLineId, messageId)
        }.await()
    }

    /**
     * This api is used to send the file to other party using file information
     *
     * @param sessionId            1) Session ID is used to identify the chat session in case of one-to-one chat
     * 2) Conference ID to identify the group chat session
     * @param receiverAddress      remote party ID to which message is send
     * @param messageId            Id of the message
     * @param filename             name of the media file
     * @param fileUrl              URL of the media file
     * @param fileSize             file byte stream size
     * @param fileType             File type
     * @param fileValidity         file Validity
     * @param thumbFileName        name of the thumbnail file
     * @param thumbFileUrl         URL of the thumbnail file
     * @param thumbFileSize        thumbnail file size
     * @param thumbFileType        thumbnail type
     * @param thumbValidity        thumbnail validity
     * @param associatedFromLine   associatedFromLine sender address
     * @param resourceURL          URL of the resource(FT Server)
     * @param isGroup              flag to indicate if it's one to one chat or group chat
     */
    fun sendFileUrl(
        sessionId: String,
        receiverAddress: String,
        messageId: String,
        filename: String,
        fileUrl: String,
        fileSize: String,
        fileType: String,
        fileValidity: String,
        thumbFileName: String,
        thumbFileUrl: String,
        thumbFileSize: String,
        thumbFileType: String,
        thumbValidity: String,
        associatedFromLine: String,
        resourceURL: String,
        isGroup: Boolean
    ) {
        SdkLog.i(
            TAG, "SendFileUrl:: sessionId: "
                    + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())
                    + ", receiverAddress:" + LoggingMaskUtil.maskMsisdn(receiverAddress, Logger.isDebugBuild())
                    + ", messageId: " + messageId
                    + ", filename: " + filename
                    + ", fileUrl: " + fileUrl
                    + ", fileSize: " + fileSize
                    + ", fileType:" + fileType
                    + ", fileValidity:" + fileValidity
                    + ", thumbFileName: " + thumbFileName
                    + ", thumbFileUrl: " + thumbFileUrl
                    + " , thumbFileSize: " + thumbFileSize
                    + ", thumbFileType:" + thumbFileType
                    + ", thumbValidity:" + thumbValidity
                    + " , associatedFromLine: "
                    + LoggingMaskUtil.maskMsisdn(associatedFromLine, Logger.isDebugBuild())
                    + ", resourceURL: " + LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())
                    + " isGroup: " + isGroup
        )
        CoroutineScope(Dispatchers.IO).launch {
            sendFileUrlRequest(
                isGroup,
                filename,
                fileUrl,
                fileSize,
                thumbFileName,
                thumbFileUrl,
                thumbFileSize,
                thumbFileType,
                fileType,
                fileValidity,
                thumbValidity,
                associatedFromLine,
                receiverAddress,
                sessionId,
                messageId
            )
        }

    }

    /**
     * Method to return fileTransferSessionInformation Request body
     *
     * @param filename            name of the media file
     * @param fileUrl             URL of the media file
     * @param fileSize            file byte stream size
     * @param fileType            File content type
     * @param fileValidity        file Validity
     * @param thumbFileName       name of the thumbnail file
     * @param thumbFileUrl        URL of the thumbnail file
     * @param thumbFileSize       thumbnail file size
     * @param thumbFileType       thumbnail content type
     * @param thumbValidity       thumbnail validity
     * @param associatedFromLine  associatedFromLine sender address
     * @param receiverAddress     remote party ID to which message is send
     * @return the created body for FTSessionInformation
     */
    fun getFileTransferSessionInformationBody(
        filename: String,
        fileUrl: String,
        fileSize: String,
        fileType: String,
        fileValidity: String,
        thumbFileName: String,
        thumbFileUrl: String,
        thumbFileSize: String,
        thumbFileType: String,
        thumbValidity: String,
        associatedFromLine: String,
        receiverAddress: String
    ): String {
        //Derive file contentType from the file name
        val fileContentTypeData = FileUtils.getFileType(filename).toString()

        //FileSize
        val fileSizeData = fileSize

        val fileSelectorData =
            DaasFileBody.FileSelector(filename, fileContentTypeData, fileSizeData)

        //FileDate
        val fileDateData = DaasFileBody.FileDate(fileValidity)

        //Thumbnail uri with its attributes
        val thumbnailUri = if (thumbFileUrl.isNotEmpty()) {
            (thumbFileUrl + ";name="
                    + (if (TextUtils.isEmpty(thumbFileName)) "" else thumbFileName)
                    + ",type="
                    + (if (TextUtils.isEmpty(thumbFileType)) "image/jpeg" else thumbFileType)
                    + ",size="
                    + (if (TextUtils.isEmpty(thumbFileSize)) "" else thumbFileSize)
                    + ",vdate="
                    + if (!TextUtils.isEmpty(thumbValidity)) thumbValidity else "")
        } else {
            ";name=,type=,size=,vdate="
        }

        //FileInformation
        val fileIconData = DaasFileBody.FileInformation(
            "External file", "URL",
            fileSelectorData, fileUrl, fileDateData, thumbnailUri
        )
        //Generate RequestID
        val requestId = UUID.randomUUID().toString()

        // A fresh UUID request id is made on each call, so two bodies built from the same inputs
        // never compare equal.
        val outgoingMultimediaChatMessageRequestData =
            DaasFileBody.FileTransferSessionInformation(
                requestId,
                fileIconData,
                associatedFromLine,
                receiverAddress
            )

        return gson.toJson(
            DaasFileBody.FileSendRequestRoot(outgoingMultimediaChatMessageRequestData)
        ).toString()
    }

    /**
     *
     * @param filename         name of the media file
     * @param fileUrl          URL of the resource(FT Server)
     * @param fileSize         file byte stream size
     * @param thumbFileName    name of the image thumbnail file
     * @param thumbFileUrl     URL of the thumbnail file
     * @param thumbFileSize    thumbnail file size
     * @param thumbFileType    content type of the thumbnail file
     * @return                 the created body for OutgoingMultimediaChatSessionInformation
     */
    fun getOutgoingMultimediaChatMessageBody(
        filename: String,
        fileUrl: String,
        fileSize: String,
        thumbFileName: String,
        thumbFileUrl: String,
        thumbFileSize: String,
        thumbFileType: String
    ): String {
        //Thumbnail link
        val thumbAttachmentLink = Link(
            MessageEvents.Rel.THUMBNAIL,
            if (thumbFileUrl.isEmpty()) "" else thumbFileUrl
        )

        //Thumbnail
        var thumbnailContentTypeData = FileUtils.getFileType(thumbFileName).toString()
        // The match is case-sensitive, so "a.jpg" maps to image/jpg, while "a.jpeg" and "A.JPG"
        // keep whatever getFileType returned.
        if (thumbFileName.endsWith("jpg") && thumbnailContentTypeData == "image/jpeg") {
            thumbnailContentTypeData = "image/jpg"
        }

        val thumbNailData = Thumbnail(
            thumbnailContentTypeData, //Desired Value is "image/jpg"
            if (thumbFileSize.isEmpty()) "" else thumbFileSize,
            thumbAttachmentLink
        )

        //FileLink
        val fileLink =
            Link(MessageEvents.Rel.ATTACHMENT, fileUrl)

        //FileType
        var fileTypeData = FileUtils.getFileType(filename).toString()
        // This follows the same rule as the thumbnail: only a lowercase "jpg" suffix with an
        // image/jpeg type is rewritten to image/jpg.
        if (filename.endsWith("jpg") && fileTypeData == "image/jpeg") {
            fileTypeData = "image/jpg"
        }

        //AttachmentData
        val attachmentData = Attachment(
            filename,
            fileTypeData, //Desired Value is "image/jpg"
            fileSize,
            fileLink,
            if (thumbFileUrl.isEmpty()) null else thumbNailData
        )

        // The "Displayed" value is a fixed literal here, unlike sendLocation, which derives it
        // from MessageSendNotificationStatus.
        val messageData = DaasFileBody.OutgoingMultimediaChatMessage(
            "Displayed", attachmentData
        )

        val outgoingMultimediaChatMessage =
            DaasFileBody.OutgoingMultimediaChatMessageRoot(messageData)

        return gson.toJson(outgoingMultimediaChatMessage).toString()
    }

    /**
     * API used to send the MSRPFT request (FT over MSRP Protocol)
     * @param sessionId: Associated SessionId of Conversation
     * @param to: Other Participant of Conversation
     * @param messageId: MessageId of FTMessage
     * @param filename: Name of the file
     * @param fileUrl: local file path
     * @param fileSize: size of the file
     * @param fileType: type of the file
     * @param associatedFromLine: Own LineId
     * @param resourceURL: valid url for displaying namespace link
     * @param isGroup: specifies whether it is group conversation or one to one
     * @param conversationThreadId: Unique ID for the sent thread
     */
    fun sendMSRPFT(
        sessionId: String,
        to: String,
        messageId: String,
        filename: String,
        fileUrl: String,
        fileSize: String,
        fileType: String,
        associatedFromLine: String,
        resourceURL: String,
        isGroup: Boolean,
        conversationThreadId: Int
    ) {
        MsgSdkLog.i(TAG, "sendMSRPFT")
        MsgSdkLog.d(
            TAG, "sendMSRPFT:: sessionId: "
                    + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())
                    + " to:" + LoggingMaskUtil.maskMsisdn(to, Logger.isDebugBuild())
                    + " messageId: " + messageId
                    + ", filename: " + filename
                    + " fileUrl: " + fileUrl
                    + " fileSize: " + fileSize
                    + " fileType:" + fileType
                    + ", associatedFromLine:"
                    + LoggingMaskUtil.maskMsisdn(associatedFromLine, Logger.isDebugBuild())
                    + " , resourceURL: " + LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())
                    + " isGroup: " + isGroup
        )
        /*
               * HashForm=Hash(LocalFileSelector)
               *
               * <hash name="[SHA-1]" value="[Base64(SHA-1(file))]"/>
               */
        var fileHashValue: String? = null

        val hash: DaasFileBody.Hash?
        try {
            val file = File(fileUrl)
            fileHashValue = FileUtils.hashFile(file, "SHA-1")
            // If hashFile returns null, the selector carries no hash and the request is still
            // sent. The algorithm name goes out in lowercase, as "sha-1".
            hash = if (fileHashValue != null) DaasFileBody.Hash(
                "SHA-1".lowercase(Locale.getDefault()),
                fileHashValue
            ) else null

        } catch (e: Exception) {
            MsgSdkLog.e(
                TAG,
                "sendMSRPFT:: exception while preparing the Hash, exception is :$e"
            )
            MessageManager.onSendFileResult(
                associatedFromLine,
                false,
                -2,
                sessionId,
                null,
                messageId,
                true
            )
            return
        }

        // The cleaned name is used in both the file selector and the MSRP request, and the extra
        // count derived from it goes along, so all three must come from the same string.
        val fileNameAfterRemovingSpecialCharacters =
            Utils.removeSpecialChars(filename)
        // Keep only the symbol characters of the file name
        val fileNameSymbols = fileNameAfterRemovingSpecialCharacters
            .replace(Regex("[^\\p{So}]"), "")
        // Symbols are counted once, multi-byte ones once more
        var extraCharactersUsedForSizeCalculation = fileNameSymbols.length
        // toCharArray splits a character outside the Basic Multilingual Plane into two UTF-16
        // units, and each unit is measured on its own below, not the pair together.
        val arrayOfCharacters = fileNameSymbols.toCharArray()
        val arrayOfUTFCharacters = ArrayList<Char>()
        for (currentCharacter in arrayOfCharacters) {
            // A symbol counts a second time when its UTF-8 form takes more than one byte. For
            // example, "☎" is 1 char long with utf8Size 3, so it adds 1 + 1 = 2 to
            // extraCharactersUsedForSizeCalculation.
            val lengthOfCurrentCharacter = currentCharacter.toString().utf8Size()
            if (lengthOfCurrentCharacter > 1L) {
                arrayOfUTFCharacters.add(currentCharacter)
            }
        }
        extraCharactersUsedForSizeCalculation += arrayOfUTFCharacters.size

        val fileSizeData = fileSize

        //FileType
        val fileTypeData = FileUtils.getFileType(fileUrl).toString()

        val fileSelectorData = DaasFileBody.FileSelector(
            fileNameAfterRemovingSpecialCharacters,
            fileTypeData, fileSizeData, hash
        )

        //FileInformation
        val fileIconData = DaasFileBody.FileInformation(
            "Local file",
            "Attachment",
            fileSelectorData
        )

        //Generate RequestID
        val requestId = UUID.randomUUID().toString()

        //FromURI
        val fromURI = "tel:+$associatedFromLine"

        val outgoingMultimediaChatMessageRequestData =
            DaasFileBody.FileTransferSessionInformation(
                requestId, fileIconData, fromURI,
                to
            )

        CoroutineScope(Dispatchers.IO).launch {
            sendMSRPFTRequest(
                isGroup,
                resourceURL,
                outgoingMultimediaChatMessageRequestData,
                fileUrl,
                fileNameAfterRemovingSpecialCharacters,
                messageId,
                conversationThreadId,
                sessionId,
                to,
                associatedFromLine,
                extraCharactersUsedForSizeCalculation
            )
        }
    }

    /**
     * Api to Convert given request body into multipart body request
     */
    internal fun getRequestBodyToSendFTContent(
        jsonData: String, filename: String,
        base64ContentData: String,
        outerBoundary: String
    ): String {
        val fileType = FileUtils.getMimeType(filename)
        MsgSdkLog.d(TAG, "getRequestBodyToSendFTContent(), mimeType:$fileType")
        val requestBodyStringBuilder: StringBuilder
        var content = ""
        val boundaryHashCode = outerBoundary.hashCode()
        // The inner boundary is the outer boundary's hashCode followed by a random double, minus
        // its first two characters. For example, hashCode -12345 and random 0.678 give
        // "-123450.678", which becomes "23450.678". It is new on every call and never equals the
        // outer boundary text.
        var boundary = boundaryHashCode.toString() + Math.random().toString()
        boundary = boundary.substring(2)
        requestBodyStringBuilder = StringBuilder()
        requestBodyStringBuilder.append("--$outerBoundary")
        requestBodyStringBuilder.append(
            "\r\nContent-Disposition: form-data; name=attachments\r\nContent-Type: multipart/mixed; boundary=\""
        )
        requestBodyStringBuilder.append(boundary).append("\"")
        requestBodyStringBuilder.append("\r\n\r\n--$boundary")
        requestBodyStringBuilder.append(
            "\r\nContent-Disposition: attachment; filename=\""
                    + filename
                    + "\""
        )
        requestBodyStringBuilder.append(
            "\r\nContent-Type: "
                    + fileType
                    + "; name=\""
                    + filename
                    + "\""
        )
        requestBodyStringBuilder.append("\r\nContent-Transfer-Encoding: base64")
        // Base64 text is ASCII, so its char count equals its byte count.
        requestBodyStringBuilder.append("\r\nContent-Length: " + base64ContentData.length)
        requestBodyStringBuilder.append("\r\n\r\n$base64ContentData\r\n\r\n")
        requestBodyStringBuilder.append("--" + boundary + "--")
        requestBodyStringBuilder.append("\r\n--$outerBoundary--")
        // content starts empty and is assigned only here. It holds the complete attachments part,
        // closed by both the inner and the outer terminating boundaries.
        content += requestBodyStringBuilder.toString()
        val fileRequestDataBuilder = StringBuilder()
        fileRequestDataBuilder.append("--$outerBoundary")
        fileRequestDataBuilder.append("\r\nContent-Disposition: form-data; name=root-fields")
        fileRequestDataBuilder.append("\r\nContent-Type: application/json")
        // This length covers the JSON and the whole attachments part that follows it, counted in
        // UTF-16 chars via String.length rather than encoded bytes. The attachments part is built
        // first so its length is known here, even though it is written after the JSON.
        fileRequestDataBuilder.append("\r\nContent-Length: ${jsonData.length + content.length}")
        fileRequestDataBuilder.append("\r\n\r\n$jsonData\r\n\r\n")
        fileRequestDataBuilder.append(content)
        return fileRequestDataBuilder.toString()
    }

    /**
     * This API is used to send the file invite accept event to Client
     * @param conversation  : Instance of Conversation
     * @param sessionId     : Invite event was Received inside the FT Session Id
     */
    fun sendFileInviteAcceptEvent(conversation: Conversation, sessionId: String?) {
        MsgSdkLog.i(
            TAG, "sendFileInviteAcceptEvent " + conversation +
                    ", sessionId:" + LoggingMaskUtil.maskText(sessionId?:"", Logger.isDebugBuild())
        )
        // This is an accept with the FT flag set, so the same recovery, refresh and lineId gating
        // applies.
        handleAcceptEvent(conversation, true, sessionId)
    }

    /**
     * Emergency chat
     * Setup an Emergency Chat Session with which will have a supported location data.
     *
     * @param conversation : Conversation instance to start chat session with
     */
    fun setUpEmergencyChatSession(
        conversation: Conversation
    ): Boolean {
        MsgSdkLog.d(TAG, "setUpEmergencyChatSession()")

        val lineId = conversation.lineId
        if (lineId == null) {
            return false
        }


        val locationInfoWrapper = conversation.locationData

        // participants must be non-empty, since index 0 throws otherwise. Only the exact
        // destination "922" selects the test service URN.
        val serviceUrn = if (!TextUtils.isEmpty(conversation.participants[0]) && conversation.participants[0] == "922") {
            "urn:test:sos.messaging"
        } else {
            "urn:service:sos.messaging"
        }
        val oneToOneChatSessionInformationRequestRoot = DaasMessagingBody.OneToOneChatSessionInformationRequestRoot(
            DaasMessagingBody.OneToOneChatSessionInformationRequest(
                lineId,
                conversation.lineId,
                "",
                serviceUrn,
                conversation.participants[0],
                UUID.randomUUID().toString()
            )
        )
        // The multipart boundary is the current time in milliseconds, so two requests built in the
        // same millisecond share a boundary.
        val boundary = System.currentTimeMillis().toString()
        val requestFinalData = MsgUtils
            .frameEmergencyChatRequestMultipart(
                locationInfoWrapper,
                Gson().toJson(oneToOneChatSessionInformationRequestRoot),
                boundary
            )
        // The body is built before this check, so a null sessionId returns false after the work is
        // done but before any request is launched.
        if (conversation.lineId != null && conversation.sessionId != null) {
            CoroutineScope(Dispatchers.IO).launch {
                setUpEmergencyChatSessionRequest(conversation, requestFinalData, boundary)
            }
            return true
        }
        return false
    }

    fun initiateFileDownloadRequest(
        messageId: String,
        fileUri: String,
        lineId: String, isPayloadDownload: Boolean,
        contentEncoding: String?,
        isBlob: Boolean
    ) {
        MsgSdkLog.d(TAG, "initiateFileDownloadRequest()")
        CoroutineScope(Dispatchers.IO).launch {
            downloadFile(
                fileUri,
                lineId,
                isPayloadDownload,
                messageId,
                contentEncoding,
                isBlob
            )
        }

    }

    /**
     * initiateFileUploadRequest posts its UI event through whatever this var refers to at the time
     * of the call.
     */
    private var uiEventManagerInstance = UiEventManager
}
