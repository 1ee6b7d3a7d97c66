/*
 * Sends a file over MSRP file transfer. For group chats it first sets the group chat resource URL
 * on the session information, then wraps that information in a request root and reads the file as
 * Base64. It builds the request body around a timestamp-based boundary, posts a STARTED upload
 * status event, and passes the body and boundary to the DaaS messaging API. If the file cannot be
 * converted to Base64, nothing is sent and no event is posted.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.Utils
import java.util.UUID
import kotlin.jvm.internal.Ref

internal suspend fun MessageApiRepo.sendMSRPFTRequest(
    isGroup: Boolean,
    resourceURL: String,
    fileTransferSessionInformation: DaasFileBody.FileTransferSessionInformation,
    fileUrl: String,
    refactoredFileName: String,
    messageId: String,
    conversationThreadId: Int,
    sessionId: String,
    to: String,
    associatedFromLine: String,
    emojiCountInFileName: Int
) {
    if (isGroup) {
        // Group resource URLs containing "wrg" are rebuilt against the websocket channel URL
        val fqdnResourceUrl = if (resourceURL.isEmpty() || !resourceURL.contains("wrg")) {
            resourceURL
        } else {
            // The websocket channel URL from the user profile repository is combined with the
            // resource URL by Utils.getUpdatedFQDNResourceUrl.
            val websocketUrl = MessageManager.getUserProfileRepositoryInstance().getWsChannelUrl()
            Utils.getUpdatedFQDNResourceUrl(resourceURL, websocketUrl)
        }
        // This changes the caller's session information object, and it must happen before that
        // object is wrapped and serialized below.
        fileTransferSessionInformation.associatedGroupChat = fqdnResourceUrl
    }
    val sendFileRequestRoot = DaasFileBody.FileSendRequestRoot(fileTransferSessionInformation)
    // The boundary is built from the current time, so millis 1234 gives "-----1234". The same
    // string goes to both the body builder and sendMSRPFT, so the body and its declared boundary
    // match.
    val fileBoundary = "-----" + System.currentTimeMillis()
    val fileAsBase64String = FileUtils.convertToBase64String(fileUrl)
    if (fileAsBase64String != null) {
        val requestBodyObject: String = getRequestBodyToSendFTContent(
            gson.toJson(sendFileRequestRoot).toString(),
            refactoredFileName,
            fileAsBase64String,
            fileBoundary
        )
        MsgSdkLog.d(
            TAG,
            "sendMSRPFT(), posting MessagingUIEvents.OnFileUploadStatus() event " +
                "messageId: $messageId, threadId: $conversationThreadId, msrpft: true, FileUploadStatus.STARTED"
        )
        // Integer.parseInt throws NumberFormatException if messageId is not numeric, and in that
        // case the transfer is never requested.
        UiEventManager.postEvent(
            MessagingUIEvents.OnFileUploadStatus(
                Integer.parseInt(messageId),
                conversationThreadId,
                true,
                FileUploadStatus.STARTED
            )
        )

        // An empty sessionId is replaced by a fresh random UUID, so each such call gets its own
        // session id.
        DaasManager.messagingAPI.sendMSRPFT(
            if (sessionId.isEmpty()) UUID.randomUUID().toString() else sessionId,
            to,
            associatedFromLine,
            isGroup,
            MessageManager,
            requestBodyObject,
            fileBoundary,
            messageId,
            emojiCountInFileName
        )
    }
}
