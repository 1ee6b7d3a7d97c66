/*
 * Moves a file-transfer message out of its upload stage: it handles the server's reply to the file
 * upload, then passes the stored file's links on to the recipients. onActualFileUploadResponse
 * checks the HTTP code and body, parses the reply on an IO coroutine, copies the stored URLs and
 * expiry into the message's first attachment and, once that row is written, calls sendFile.
 * sendFile moves the shared MsgStateContext to Sending or Idle depending on connectivity and token
 * or session state, then calls MessageApiRepo.sendFileUrl. Failures in the response handler end in
 * updateUploadErrorStatus, which sets Idle and status 8, resets the upload percentage and notifies
 * the UI.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.file.parser.FTUploadXmlParser
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A MsgStates subclass that keeps no per-message fields; every state change it makes goes through
 * the MsgStateContext passed into each call.
 */
class UploadInProgress : MsgStates() {
    private val TAG = UploadInProgress::class.java.simpleName

    /**
     * Only the branch choice runs on the caller's thread; parsing, the DB update and sendFile run
     * later on Dispatchers.IO, so the caller returns before the outcome is known.
     */
    override fun onActualFileUploadResponse(message: Message, conversation: Conversation, msgStateContext: MsgStateContext, jsonResponse: String?, reqStatusCode: Int) {
        MsgSdkLog.d(TAG, "onActualFileUploadResponse() message.id : ${message.id}, responseCode:$reqStatusCode")

        // Example: code 201 with a body goes on to parsing; 404, or 200 with a null body, goes
        // straight to the error path without parsing.
        if ((reqStatusCode != ResponseCode.SUCCESS_200.code && reqStatusCode != ResponseCode.SUCCESS_201.code)
            || jsonResponse == null) {
          updateUploadErrorStatus(conversation, message, msgStateContext)
        } else {
            val isFTMessage = (message is FTMessage)
            MsgSdkLog.d(TAG, "onActualFileUploadResponse(), is the message object is FtMessage : $isFTMessage")

            // The attachment fields live on FTMessage; any other Message subtype gets the error
            // path in the else branch below, even with a good response.
            if (message is FTMessage) {
                // A new CoroutineScope with no parent job is created, so nothing here cancels this
                // work, and exceptions thrown inside it are not caught in this method.
                CoroutineScope(Dispatchers.IO).launch {
                    // Starts true so that a null parse result or an update touching zero rows both
                    // fall through to the error path; only a successful DB write clears it.
                    var isRetryRequired = true
                    var fileDetail = FTUploadXmlParser.parseResponse(jsonResponse)
                    MsgSdkLog.d(TAG, "onActualFileUploadResponse(), fileDetail:$fileDetail")

                    if (fileDetail != null) {
                        // Store the updated parsed information about the file in DB too (along with attachmentId)
                        var attachment = message.attachmentList.first()

                        // Each part of the parsed reply is applied only if present; a missing
                        // thumbnail part leaves the attachment's existing thumbnail URL unchanged.
                        if (fileDetail.actualFileInfo != null) {
                            attachment.mStoreFileUrl = fileDetail.actualFileInfo?.mFileURI
                            // When parseDateTime returns null, the stored expiry becomes null, and
                            // sendFile then sends an empty string for both fileValidity and
                            // thumbValidity.
                            val fileExpireDate = DateUtils.parseDateTime(fileDetail.actualFileInfo?.mFileValidity)
                            attachment.mStoreFileExpireTime = fileExpireDate?.time
                        }

                        if (fileDetail.thumbFileInfo != null) {
                            attachment.mStoreFileThumbnailUrl = fileDetail.thumbFileInfo?.mFileURI
                        }
                        // Set to 100 before the write, so the persisted row and the STARTED event
                        // posted by sendFile both report a finished upload.
                        attachment.fileUploadPercentage = 100

                        // The return value is used as a row count: sending goes ahead only if it
                        // is above zero.
                        val updateCount = MessageManager.getMessagesRepositoryInstance().updateAttachment(
                            AttachUtils.fromAttachment(attachment))

                        MsgSdkLog.d(TAG, "onActualFileUploadResponse(), attachment.id:${attachment.id}," +
                                " updated status:$updateCount, fileUploadProgress:${attachment.fileUploadPercentage}")

                        if (updateCount > 0) {
                            isRetryRequired = false
                            // sendFile is called from this IO coroutine and launches its own, so
                            // the switch to Sending or Idle happens only after the attachment row
                            // has been written.
                            sendFile(message, conversation, msgStateContext)
                        }
                    }

                    if (isRetryRequired) {
                        updateUploadErrorStatus(conversation, message, msgStateContext)
                    }
                }
            } else {
                updateUploadErrorStatus(conversation, message, msgStateContext)
            }
        }
    }

    /**
     * Shared failure handler, public so it can be called from elsewhere. The in-memory part runs
     * synchronously: posts FAILED, drops the message from the conversation, sets Idle and status
     * 8, and refreshes the cached object; the DB writes and the final OnSendFileStatus follow on
     * an IO coroutine, so they arrive after the first event.
     */
    fun updateUploadErrorStatus(conversation: Conversation, message: Message, msgStateContext: MsgStateContext) {
        /* File/image/audio not uploaded successfully */
        MsgSdkLog.d(TAG, "updateUploadErrorStatus(), message.id:${message.id}")

        MsgSdkLog.d(TAG, "updateUploadErrorStatus(), posting MessagingUIEvents.OnFileUploadStatus() event" +
                " messageId: " + message.id +", threadId: "+conversation.threadId +
                ", msrpft: false, FileUploadStatus.FAILED")

        UiEventManager.postEvent(MessagingUIEvents.OnFileUploadStatus(messageId = message.id, threadId = conversation.threadId,
            msrpFt = false, status = FileUploadStatus.FAILED))

        // State and status are set before updateMsgObjIntoHash so the cached copy carries Idle and
        // 8; the database only catches up inside the coroutine below.
        conversation.removeMessage(message)
        msgStateContext.setState(Idle())
        message.messageStatus = 8
        message.msgStateContext = msgStateContext
        MsgUtils.updateMsgObjIntoHash(message)

        CoroutineScope(Dispatchers.IO).launch {

            /* Update the message status into DB */
            val messagesRepository = MessageManager.getMessagesRepositoryInstance()
            messagesRepository.updateMessageStatus(
                message.id,
                8
            )

            // Single-element lists, so only this message and its thread are marked unseen.
            MessageManager.getMessagesRepositoryInstance().markFailedMessagesAsUnSeen(
                arrayListOf(message.id),
                arrayListOf(message.conversationThreadId)
            )


            /* Reset the attachment's upload percentage in DB */
            if (message is FTMessage) {
                // firstOrNull here, unlike first() in the success path, so an FTMessage with no
                // attachments skips the reset instead of throwing.
                val attachment = message.attachmentList.firstOrNull()
                if (attachment != null) {
                    MessageManager.getMessagesRepositoryInstance().updateFileUploadPercentage(attachment.id, 0)
                }
            }

            MsgSdkLog.d(
                TAG, "updateUploadErrorStatus(), informing the status to the GUI, " +
                    "messageId:${message.id}, " +
                    "msgImdnId:${message.imdnId}," +
                    " conversationThreadId : ${conversation.threadId}, " +
                    "isSuccessful:false"
            )

            /* Inform the UI that sending the file failed */
            UiEventManager.postEvent(
                MessagingUIEvents.OnSendFileStatus(
                    message.id,
                    message.imdnId.toString(),
                    conversation.threadId,
                    // -1 when there is no attachment, as in SendFileToEmailResultTask
                    (message as? FTMessage)?.attachmentList?.firstOrNull()?.id ?: -1,
                    false,
                    message.lineId,
                    participants = Utils.getParticipantStringFromNumbers(conversation.participants)
                )
            )
        }
    }

    /**
     * Chooses the next state from connectivity: with internet and registration on the
     * conversation's line and no token refresh or session recovery running, it goes to Sending
     * with status 34 and calls the API; otherwise it goes to Idle with status 8 and posts a FAILED
     * event. Any message that is not an FTMessage is ignored entirely.
     */
    override fun sendFile(message: Message, conversation: Conversation, msgStateContext: MsgStateContext) {
        MsgSdkLog.d(TAG, "sendFile() message: $message ")
        if(message is  FTMessage) {
            // Same precondition as the upload handler: first() throws on an empty attachment list,
            // before any state change is made.
            val attachement = message.attachmentList.first()
            MsgSdkLog.d(TAG, "sendFile() attachment: $attachement, " +
                    "fileUploadPercentage:${attachement.fileUploadPercentage}")

            val messageStatus: Int
            val msgImdnStateContext: MsgStates
            var callApi = false

            // The three checks are read once; callApi is fixed here, so a change in connectivity
            // afterwards does not alter which branch the coroutine takes.
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                    !MessageManager.isRefreshTokenInProgress() &&
                    !MessageManager.isSessionRecoveryInProgress()) {
                msgImdnStateContext = Sending()
                messageStatus = 34
                callApi = true
            }else{
                msgImdnStateContext = Idle()
                messageStatus = 8
            }

            // Memory and cache are updated before the coroutine starts, and the DB status written
            // below uses the same messageStatus value.
            msgStateContext.setState(msgImdnStateContext)
            message.messageStatus  = messageStatus
            message.msgStateContext = msgStateContext
            MsgUtils.updateMsgObjIntoHash(message)

            CoroutineScope(Dispatchers.IO).launch {
                val messagesRepository = MessageManager.getMessagesRepositoryInstance()
                messagesRepository.updateMessageStatus(
                    message.id,
                    messageStatus
                )


                if (callApi) {
                    MsgSdkLog.d(
                        TAG,
                        "sendFile(), posting MessagingUIEvents.OnFileUploadStatus() event" +
                            " messageId: " + message.id + ", threadId: " + conversation.threadId +
                            ", msrpft: false, FileUploadStatus.STARTED"
                    )
                    // progressPercent carries the attachment's current percentage, which is 100
                    // when reached from onActualFileUploadResponse.
                    UiEventManager.postEvent(
                        MessagingUIEvents.OnFileUploadStatus(
                            messageId = message.id,
                            threadId = conversation.threadId,
                            msrpFt = false,
                            status = FileUploadStatus.STARTED,
                            progressPercent = attachement.fileUploadPercentage
                        )
                    )
                    // Groups use the joined participant string as the receiver address; one-to-one
                    // uses the first participant, and first() throws if the list is empty.
                    val conversationNumber =
                        if (conversation.isGroup()) {
                            Utils.getParticipantStringFromNumbers(conversation.participants).toString()
                        } else {
                            conversation.participants.first()
                        }

                    MsgSdkLog.d(
                        TAG,
                        "sendFile() calling  MessageApiRepo.sendFileUrl(), messageId:${message.id}," +
                            " attachement:${attachement}" +
                            ", participants:${
                                LoggingMaskUtil.maskMsisdn(
                                    conversationNumber,
                                    Logger.isDebugBuild()
                                )
                            }"
                    )

                    // Thumbnail name, size and type come from the local fileThumbUri, not from the
                    // upload reply, and stay empty strings when there is no local thumbnail.
                    var fileName = ""
                    var fileSize = ""
                    var fileType = ""
                    if (!attachement.fileThumbUri.isNullOrEmpty()) {
                        fileName = FileUtils.getFileName(attachement.fileThumbUri.toString()) ?: ""
                        fileSize = FileUtils.getFileSize(attachement.fileThumbUri.toString()).toString()
                        fileType = FileUtils.getContentType(attachement.fileThumbUri.toString()).toString()
                            .toString()
                    }

                    // Each nullable attachment, conversation or message field is sent as an empty
                    // string when null, so every argument built here is a non-null string; both
                    // validity fields come from mStoreFileExpireTime.
                    MessageApiRepo.sendFileUrl(
                        sessionId = conversation.sessionId ?: "",
                        receiverAddress = conversationNumber,
                        messageId = message.id.toString(),
                        filename = (attachement.fileName ?: "").toString(),
                        fileUrl = (attachement.mStoreFileUrl ?: "").toString(),
                        fileSize = (attachement.fileSize ?: "").toString(),
                        fileType = (attachement.fileType ?: "").toString(),
                        fileValidity = (attachement.mStoreFileExpireTime ?: "").toString(),
                        thumbFileUrl = (attachement.mStoreFileThumbnailUrl ?: "").toString(),
                        thumbFileName = fileName,
                        thumbFileSize = fileSize,
                        thumbFileType = fileType,
                        thumbValidity = (attachement.mStoreFileExpireTime
                            ?: "").toString(),
                        associatedFromLine = message.sender,
                        resourceURL = (message.resourceUrl ?: "").toString(),
                        isGroup = conversation.isGroup()
                    )
                }
                else {
                    MsgSdkLog.d(
                        TAG,
                        "sendFile() unable to call MessageApiRepo.sendFileUrl() " +
                            "due to internet/reg state is not active or refreshToken/session " +
                            "recovery is in progress"
                    )

                    // Unlike updateUploadErrorStatus, this branch leaves the message in the
                    // conversation and posts no OnSendFileStatus; it only marks the message
                    // unseen, resets the percentage to 0 and posts FAILED.
                    MessageManager.getMessagesRepositoryInstance().markFailedMessagesAsUnSeen(
                        arrayListOf(message.id),
                        arrayListOf(message.conversationThreadId)
                    )
                    val attachment = message.attachmentList.firstOrNull()
                    if (attachment != null) {
                        MessageManager.getMessagesRepositoryInstance().updateFileUploadPercentage(attachment.id, 0)
                    }

                    MsgSdkLog.d(
                        TAG,
                        "sendFile(), posting MessagingUIEvents.OnFileUploadStatus() event" +
                            " messageId: " + message.id + ", threadId: " + conversation.threadId +
                            ", msrpft: false, FileUploadStatus.FAILED"
                    )

                    UiEventManager.postEvent(
                        MessagingUIEvents.OnFileUploadStatus(
                            messageId = message.id,
                            threadId = conversation.threadId,
                            msrpFt = false,
                            status = FileUploadStatus.FAILED
                        )
                    )

                }
            }
        }
    }
}
