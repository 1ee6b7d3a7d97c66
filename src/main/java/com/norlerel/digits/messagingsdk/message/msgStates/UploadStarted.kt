/*
 * Handles the server's reply to a file-upload initiation for a message in the upload-started
 * state. A synchronous decision picks either UploadInProgress with status 34 or Idle with status
 * 8, and stores it in the state context and the in-memory hash. An IO coroutine then persists that
 * status. On the success path it posts a STARTED event and starts the real upload. On the failure
 * path it marks the message unseen, zeroes its progress and posts FAILED and send-failure events.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Concrete class implementing behavior of msgState "UploadStarted"
class UploadStarted : MsgStates() {

    /**
     * Log tag shared by every MsgSdkLog call in this state.
     */
    private val TAG = "UploadStarted"

    /**
     * Only FTMessage instances change state; for any other Message type the method returns after
     * the first log line.
     */
    override fun onInitiateFileUploadResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseCode: Int
    ) {

        MsgSdkLog.d(TAG, "onInitiateFileUploadResult() message: $message" +
                "  participants: ${conversation.participants}" +
                "  threadId : ${conversation.threadId}"+
                ", responseCode: $responseCode")
        // first() needs a non-empty attachment list; an empty list throws NoSuchElementException
        // before any state or status is changed.
        if (message is FTMessage) {

            // Get the first attachment from the list of attachments
            val msgAttachment = message.attachmentList.first()

            MsgSdkLog.d(TAG, "onInitiateFileUploadResult() attachment: $msgAttachment")
            // Set the initial values for new state and new message status
            var newMessageStatus = 8
            // These defaults are the failure outcome. Unless every gate below passes and the code
            // is a success code, the message returns to Idle with status 8.
            var newState: MsgStates = Idle()
            // Carries the decision into the coroutine, which branches on this flag rather than on
            // newState.
            var validSendFileRequestResponse = false

            // Check if there is internet connectivity and registration is active
            // and if the token is not currently being refreshed nor the session recovered
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId)
                && MessageManager.isRefreshTokenInProgress().not()
                && MessageManager.isSessionRecoveryInProgress().not()
            ) {
                // If the initiate file upload response was successful,
                // move to the next state
                if (responseCode == ResponseCode.SUCCESS_201.code
                    || responseCode == ResponseCode.NO_CONTENT.code) {
                    // Example: a 201 with internet and registration up and no refresh or recovery
                    // gives status 34 and UploadInProgress. The same 201 during a token refresh
                    // leaves status 8 and Idle.
                    newMessageStatus = 34
                    newState = UploadInProgress()
                    validSendFileRequestResponse = true
                }

            }

            // Update the context with the new state and new message status
            msgStateContext.setState(newState)
            // Status and context are set on the object before it is written to the hash, so the
            // hashed copy carries the new state.
            message.messageStatus = newMessageStatus
            message.msgStateContext = msgStateContext
            // Update the message object in the hash
            MsgUtils.updateMsgObjIntoHash(message)

            // Everything below runs on a new IO scope created per call, so this method returns
            // before the database write, the events or the upload request finish. Inside the
            // coroutine the steps run in order.
            CoroutineScope(Dispatchers.IO).launch {
                var messagesRepository = MessageManager.getMessagesRepositoryInstance()

                //update message status in the DB
                MsgSdkLog.d(TAG, "onInitiateFileUploadResult() updateMessageStatus(), messageId: ${message.id}, " +
                            "status: ${newMessageStatus}")

                // Runs before either branch, so the stored status matches the hashed status on
                // both paths.
                messagesRepository.updateMessageStatus(
                    message.id,
                    newMessageStatus
                )

                if (validSendFileRequestResponse) {
                    // The attachment is read again inside the coroutine rather than reusing
                    // msgAttachment.
                    val attachment = message.attachmentList.first()

                    // A null or empty thumbnail URI becomes an empty string for the upload call.
                    val fileThumbUriString = if(attachment.fileThumbUri.isNullOrEmpty().not())
                        attachment.fileThumbUri.toString() else ""

                    // A null file URI becomes an empty string; otherwise its toString() form is
                    // sent.
                    val fileUriString = if(attachment.fileUri != null)
                        attachment.fileUri.toString() else ""

                    // update file upload progress status to UI
                    MsgSdkLog.d(TAG, "onInitiateFileUploadResult(), " +
                                "posting MessagingUIEvents.OnFileUploadStatus() event " +
                                "messageId: ${message.id}" +
                                ", threadId: ${conversation.threadId}" +
                                ", msrpft: ${false}" +
                                ", FileUploadStatus.STARTED")

                    // The STARTED event carries the attachment's current fileUploadPercentage.
                    // Both events in this coroutine set msrpFt to false.
                    UiEventManager.postEvent(
                        MessagingUIEvents.OnFileUploadStatus(
                            messageId = message.id,
                            threadId = conversation.threadId,
                            msrpFt = false,
                            status = FileUploadStatus.STARTED,
                            progressPercent = attachment.fileUploadPercentage
                        )
                    )

                    // All is fine so make a call to the api Layer to upload the file
                    MsgSdkLog.d(TAG, "onInitiateFileUploadResult() calling  MessageApiRepo.actualFileUploadRequest()," +
                            " fileThumbUri:$fileThumbUriString" +
                            ", fileUri:$fileUriString")
                    // Message and line IDs are passed as strings. This call is reached only after
                    // status 34 is stored and STARTED is posted.
                    MessageApiRepo.actualFileUploadRequest(
                        message.id.toString(),
                        conversation.lineId.toString(),
                        fileThumbUriString,
                        fileUriString
                    )
                } else {
                    // This branch covers both failed connectivity or session gates and non-success
                    // response codes, which is why the log text lists every cause.
                    MsgSdkLog.d(TAG, "onInitiateFileUploadResult() unable to call MessageApiRepo.actualFileUploadRequest()" +
                            " due to either internet/reg state is not active / empty file " +
                            "upload request failed with error:$responseCode ,or refreshToken/session recovery is in progress")
                    // Something went wrong so mark the failed message as unseen
                    messagesRepository.markFailedMessagesAsUnSeen(
                        arrayListOf(message.id),
                        arrayListOf(message.conversationThreadId)
                    )
                    // firstOrNull guards the progress reset, which sets the first attachment's
                    // stored upload percentage back to 0.
                    message.attachmentList.firstOrNull()?.let {
                        messagesRepository.updateFileUploadPercentage(it.id, 0)
                    }

                    MsgSdkLog.d(TAG, "onInitiateFileUploadResult(), " +
                                "posting MessagingUIEvents.OnFileUploadStatus() event " +
                                "messageId: ${message.id}" +
                                ", threadId: ${conversation.threadId}" +
                                ", msrpft: ${false}" +
                                ", FileUploadStatus.FAILED")

                    // No progressPercent is passed here, so the event's own default applies.
                    UiEventManager.postEvent(
                        MessagingUIEvents.OnFileUploadStatus(
                            messageId = message.id,
                            threadId = conversation.threadId,
                            msrpFt = false,
                            status = FileUploadStatus.FAILED
                        )
                    )

                    MsgSdkLog.d(TAG, "onInitiateFileUploadResult(), informing the status to the GUI, " +
                                "messageId:${message.id}, msgImdnId:${message.imdnId}, " +
                                "conversationThreadId : ${conversation.threadId}, " +
                                "isSuccessful:false")

                    // A separate send-status event reports isSuccess false, with the participants
                    // turned into one string by Utils. It is posted after the FAILED upload
                    // status.
                    UiEventManager.postEvent(
                        MessagingUIEvents.OnSendFileStatus(
                            message.id,
                            message.imdnId.toString(),
                            conversation.threadId,
                            message.attachmentList.first().id, isSuccess = false,
                            message.lineId,
                            Utils.getParticipantStringFromNumbers(conversation.participants)
                        )
                    )
                }
            }
        }
    }
}
