package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.urlPreview.URLPreviewManager
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MessageManager : DaasMessagingResult {

    private val TAG = MessageManager::class.java.simpleName
    private var uiEventManagerInstance: UiEventManager = UiEventManager
    /**
     * This function used to update Read Status of Conversations and send DISPLAY Report
     */
    suspend fun markConversationsAsRead(threadIds: List<Int>) {
        MsgSdkLog.d(TAG, "markConversationsAsRead(),  threadIds: $threadIds")

        // An empty list returns before any read-status update, so no display reports are looked up
        // or sent.
        if (threadIds.isEmpty()) {
            MsgSdkLog.d(TAG, "markConversationsAsRead(), ignoring the event because of empty threadIds")
            return
        }
        var updatedCount =
            MessageHelper.markAllConversationsAsRead(threadIds, 6,
                2, 0)

        MsgSdkLog.d(TAG,
            "markConversationsAsRead(),  threadIds: $threadIds, updatedCount:$updatedCount")

        threadIds.forEach {
            val messageIds = MessageHelper.getAllUnSentDisplayReportMessageIds(
                it,
                6, 2)
            MsgSdkLog.d(TAG,
                "markConversationsAsRead(),  threadIds: $threadIds, " +
                        "UnSentDisplayReportMessageIds:" + messageIds)
            if (messageIds.isNotEmpty()) {
                // Each thread's reports are sent in a separate IO coroutine that is not awaited,
                // so this function can return before they are delivered.
                CoroutineScope(Dispatchers.IO).launch {
                    sendUnSentDisplayReports(it, messageIds)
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

        val urlPreviewFromDB =
            MessageHelper.getPreviewData(messageId, 3, urlIndex)
        // A stored preview is reused only when it is present and passes validation; otherwise the
        // code falls through to a fresh fetch.
        if (urlPreviewFromDB != null &&
            MessageHelper.isValidPreviewData(urlPreviewFromDB)) {
            onPreviewLoaded(messageId, urlPreviewFromDB)
            return
        }

        val existingMessage = getMessagesRepositoryInstance().getMessagesById(messageId)
        // A message that is not found counts as non-multipart, so its preview is still fetched.
        if (existingMessage?.let { Utils.isMultipartMessage(it) } == true) {
            return
        }

        URLPreviewManager.getPreview(messageId, extractedUrl, urlIndex)
    }

    /**
     * This function gets called on the successful data collection for URL Preview.
     */
    fun onPreviewLoaded(messageId: Int, previewData: Attachment) {
        MsgSdkLog.d(TAG,
            "onPreviewLoaded(),  messageId: $messageId, previewData: $previewData")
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
        var adjustedRecipientNumberList = recipients as ArrayList<String>
        // Only the first file decides whether this is a retry; on retry the recipient numbers are
        // replaced by the repository's lookup of them.
        if (files.firstOrNull()?.retry == true) {
            adjustedRecipientNumberList = getMessagesRepositoryProviderInstance()
                .getListOfRecipientsNumber(adjustedRecipientNumberList)
        }

        // The log shows the recipients as passed in, masked, not the retry-adjusted list.
        MsgSdkLog.i(
            TAG,
            "sendFiles(), threadId : $threadId, originatorLine : " +
                    "${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}" +
                    ", recipientNumberList : ${MsgUtils.getMaskedParticipants(recipients)}" +
                    ", files : $files"
        )
        // The conversation lookup and the UI event use the country-code-formatted numbers, while
        // the event still carries the unformatted originator line.
        val formattedRecipientList =
            Utils.formatListOfNumbersWithCountryCode(adjustedRecipientNumberList)
        val formattedOriginatorLine = Utils.formatNumberWithCountryCode(originatorLine)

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
        // The confirmation is posted before the files are saved and sent, so the UI gets the
        // conversation's threadId even if that later step fails.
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

        saveAndSendFiles(conversation, formattedOriginatorLine, files)
    }

}
