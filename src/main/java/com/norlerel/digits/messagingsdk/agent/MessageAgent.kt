/*
 * Gives the messaging SDK its public entry points: each call logs its arguments, with phone
 * numbers and text masked, then forwards to the MessageManager held in messageManagerInstance.
 * Most methods are fire-and-forget: they launch a coroutine in a fresh CoroutineScope on
 * Dispatchers.Default or Dispatchers.IO and return at once, so the caller gets no result or
 * failure back from the manager. The suspend methods call the manager directly and return its
 * answer on the caller's coroutine. Only deleteConversationsFromCache skips the manager and works
 * on ConversationCache itself.
 */
package com.norlerel.digits.messagingsdk.agent

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskMsisdn
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageAgent : IDigitsMessage {

    private val TAG = "MessageAgent"

    // to allow for setting a mock instance of MessageManager for unit testing
    internal var messageManagerInstance: MessageManager = MessageManager

        /**
         * Replaces the manager for every later call. Launched coroutines read
         * messageManagerInstance when they run, not when they are launched, so one that has not
         * started yet also picks up the new instance.
         */
        fun setUnitTestingInstances(
        messageManagerMock: MessageManager
    ) {
        messageManagerInstance = messageManagerMock
    }

    /**
     * Returns the threadId of the conversation the manager finds or creates. This is the only
     * method here that normalizes numbers with a country code before passing them on; the send
     * methods forward originatorLine and recipients exactly as given.
     */
    override suspend fun getOrCreateConversation(originatorLine: String, recipients: ArrayList<String>):Int {

        val recipientList: ArrayList<String> = Utils.formatListOfNumbersWithCountryCode(recipients)
        val originator: String = Utils.formatNumberWithCountryCode(originatorLine)

        MsgSdkLog.d(
            TAG,
            "getOrCreateConversation(), originatorLine: ${maskMsisdn(
                originator,
                Logger.isDebugBuild
            )}, recipientList: ${maskText(recipientList.toString(), Logger.isDebugBuild)}"
        )

        // Taken before the manager call and passed in as the conversation's creation time.
        val creationTime = System.currentTimeMillis()
        val conversation = messageManagerInstance.getOrCreateConversation(originator, recipientList, creationTime)
        MsgSdkLog.d(TAG, "getOrCreateConversation(), conversation: ${conversation}")
        return conversation.threadId
    }

    /**
     * Picks the manager call by recipient count: two or more recipients go to
     * sendGroupTextMessage, while one or zero go to sendTextMessage. For example, ["A","B"] has
     * size 2 and goes to the group path, while an empty list goes to the single path.
     */
    override fun sendTextMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        textMsg: String,
        retry: Boolean
    )
    {
        MsgSdkLog.d(
            TAG,
            "sendTextMessage() messageIMDNId: $messageIMDNId, threadId: $threadId, originatorLine: ${
                maskMsisdn(
                    originatorLine,
                    Logger.isDebugBuild
                )
            }, textMsg: ${maskText(textMsg, Logger.isDebugBuild)}, retry: $retry"
        )
        // A new, unowned scope is made on each call, so nothing cancels the work if the caller
        // goes away. The timestamp passed below is read when the coroutine runs, not when
        // sendTextMessage was called.
        CoroutineScope(Dispatchers.Default).launch {
            if(recipients.size > 1){
                messageManagerInstance.sendGroupTextMessage(
                    messageIMDNId,
                    threadId,
                    originatorLine,
                    recipients,
                    textMsg,
                    System.currentTimeMillis(),
                    retry
                )
            }
            else{
                messageManagerInstance.sendTextMessage(
                    messageIMDNId,
                    threadId,
                    originatorLine,
                    recipients,
                    textMsg,
                    System.currentTimeMillis(),
                    retry
                )
            }
        }
    }

    /**
     * Uses the same count rule as sendTextMessage, so a single recipient or an empty list takes
     * the single path. Label, latitude and longitude are forwarded as strings without parsing or
     * range checks.
     */
    override fun sendLocationMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        label: String,
        latitude: String,
        longitude: String,
        retry: Boolean
    )
    {

        MsgSdkLog.d(
            TAG,
            "sendLocationMessage() messageIMDNId: $messageIMDNId, threadId: $threadId, originatorLine: ${maskMsisdn(
                originatorLine,
                Logger.isDebugBuild
            )}, recipients: ${maskText(recipients.toString(), Logger.isDebugBuild)}, label: ${maskText(
                label,
                Logger.isDebugBuild
            )}, latitude: ${maskText(latitude, Logger.isDebugBuild)}, longitude: ${maskText(
                longitude,
                Logger.isDebugBuild
            )}, retry: $retry"
        )
        CoroutineScope(Dispatchers.Default).launch{
            if(recipients.size > 1){
                messageManagerInstance.sendGroupLocationMessage(
                    messageIMDNId,
                    threadId,
                    originatorLine,
                    recipients,
                    label,
                    latitude,
                    longitude,
                    System.currentTimeMillis(),
                    retry
                )
            }
            else{
                messageManagerInstance.sendLocationMessage(
                    messageIMDNId,
                    threadId,
                    originatorLine,
                    recipients,
                    label,
                    latitude,
                    longitude,
                    System.currentTimeMillis(),
                    retry
                )
            }
        }
    }

    /**
     * Always takes the group path, whatever the size of recipients, even for one recipient.
     */
    override fun sendGroupTextMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        textMsg: String,
        retry: Boolean
    )
    {

        MsgSdkLog.d(
            TAG,
            "sendGroupTextMessage() messageIMDNId: $messageIMDNId, threadId: $threadId, originatorLine: ${
                maskMsisdn(
                    originatorLine,
                    Logger.isDebugBuild
                )
            }, textMsg: ${maskText(textMsg, Logger.isDebugBuild)}, retry: $retry"
        )
        CoroutineScope(Dispatchers.Default).launch{
            messageManagerInstance.sendGroupTextMessage(
                messageIMDNId,
                threadId,
                originatorLine,
                recipients,
                textMsg,
                System.currentTimeMillis(),
                retry
            )
        }

    }

    /**
     * Always takes the group path, like sendGroupTextMessage, and forwards latitude and longitude
     * as unparsed strings.
     */
    override fun sendGroupLocationMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        label: String,
        latitude: String,
        longitude: String,
        retry: Boolean
    )
    {

        MsgSdkLog.d(
            TAG,
            "sendGroupLocationMessage() messageIMDNId: $messageIMDNId, threadId: $threadId, originatorLine: ${maskMsisdn(
                originatorLine,
                Logger.isDebugBuild
            )}, recipients: ${maskText(recipients.toString(), Logger.isDebugBuild)}, label: ${maskText(
                label,
                Logger.isDebugBuild
            )}, latitude: ${maskText(latitude, Logger.isDebugBuild)}, longitude: ${maskText(
                longitude,
                Logger.isDebugBuild
            )}, retry: $retry"
        )
        CoroutineScope(Dispatchers.Default).launch{
            messageManagerInstance.sendGroupLocationMessage(
                messageIMDNId,
                threadId,
                originatorLine,
                recipients,
                label,
                latitude,
                longitude,
                System.currentTimeMillis(),
                retry
            )
        }

    }

    /**
     * A threadId of zero or below is logged as an error and dropped without throwing. The new
     * RuntimeException only supplies a stack trace for the log.
     */
    override fun sendIsComposing(threadId: Int, state: Boolean) {
        MsgSdkLog.d(TAG, "sendIsComposing() threadId: $threadId, state: $state")
        if (threadId <= 0) {
            MsgSdkLog.e(TAG, "Illegal argument. Invalid threadId=$threadId", RuntimeException())
            return
        }
        CoroutineScope(Dispatchers.Default).launch {
            messageManagerInstance.sendIsComposing(threadId, state)
        }
    }

    /**
     * The status string and the id list are forwarded unchecked in one manager call.
     */
    override fun sendMessageStatus(threadId: Int, messageIdList: List<Int>, status: String) {

        MsgSdkLog.d(
            TAG,
            "sendMessageStatus() threadId: $threadId, messageIdList: ${messageIdList}status: $status"
        )

        CoroutineScope(Dispatchers.Default).launch {
            messageManagerInstance.sendMessageStatus(threadId, messageIdList, status)
        }
    }

    /**
     * The whole list goes to the manager in one coroutine, and an empty list still launches it.
     */
    override fun markConversationsAsRead(threadIds: List<Int>) {

        MsgSdkLog.d(TAG, "markConversationsAsRead() threadIds: $threadIds")

        CoroutineScope(Dispatchers.Default).launch {
            messageManagerInstance.markConversationsAsRead(threadIds)
        }
    }

    /**
     * Launches one IO coroutine per URL and passes each URL's position in the list, so several
     * previews for one messageId stay distinguishable. The coroutines run concurrently, so they
     * may finish in any order. An empty list launches nothing.
     */
    override fun getURLPreview(messageId: Int, extractedUrls: List<String>) {

        for ((urlIndex, extractedUrl) in extractedUrls.withIndex()) {

            MsgSdkLog.d(
                TAG,
                "getURLPreview() messageId: $messageId, urlIndex: $urlIndex, extractedUrl: ${maskText(
                    extractedUrl,
                    Logger.isDebugBuild
                )}"
            )

            CoroutineScope(Dispatchers.IO).launch {
                messageManagerInstance.getURLPreview(messageId, extractedUrl, urlIndex)
            }

        }
    }

   /**
    * Unlike the other send methods, this one can fail in the caller's thread. It throws only when
    * threadId is zero or below and at least one of originatorLine, recipients or files is empty.
    * For example, threadId 0 with no files throws, but threadId 5 with no files is still launched.
    */
   override fun sendFiles(
        threadId: Int,
        originatorLine: String,
        recipients: List<String>,
        files: List<FileObject>
    )
    {

        MsgSdkLog.d(
            TAG,
            "sendFiles() threadId: $threadId, originatorLine: ${maskMsisdn(
                originatorLine,
                Logger.isDebugBuild
            )}, recipients: ${maskText(recipients.toString(), Logger.isDebugBuild)}, files: $files"
        )

        if (threadId <= 0
            && (originatorLine.isEmpty() || recipients.isEmpty() || files.isEmpty())
        ) {
            MsgSdkLog.e(TAG, "sendFiles, unable to send the files due to invalid values")
            throw IllegalArgumentException("sendFiles, unable to send the files due to invalid values")
        }
        // Runs on IO rather than Default, and the timestamp is read when the coroutine starts.
        CoroutineScope(Dispatchers.IO).launch {
            messageManagerInstance.sendFiles(threadId, originatorLine, recipients, files, System.currentTimeMillis())
        }
    }

    /**
     * Only the messageId and the retry flag go to the manager. Any lookup of the file happens
     * there.
     */
    override fun downloadFile(messageId: Int, retry: Boolean) {

        MsgSdkLog.d(TAG, "downloadFile() messageId: $messageId, retry:$retry")
        CoroutineScope(Dispatchers.IO).launch {
            messageManagerInstance.downloadFile(messageId, retry)
        }
    }

    /**
     * Unlike sendTextMessage, there is no routing by recipient count: every call goes to the
     * manager's sendEmergencyTextMessage. The timestamp sits before latitude, longitude and radius
     * in the manager's argument order, and all three are passed as unparsed strings.
     */
    override fun sendEmergencyTextMessage(
        messageIMDNId: String,
        threadId: Int,
        originatorLine: String,
        recipients: ArrayList<String>,
        textMsg: String,
        latitude:String,
        longitude:String,
        radius:String,
        retry: Boolean
    )
    {

        MsgSdkLog.d(
            TAG,
            "sendEmergencyTextMessage() messageIMDNId: $messageIMDNId, threadId: $threadId, originatorLine: ${
                maskMsisdn(
                    originatorLine,
                    Logger.isDebugBuild
                )
            }, textMsg: ${maskText(textMsg, Logger.isDebugBuild)}, retry: $retry"
        )

        CoroutineScope(Dispatchers.Default).launch {

            messageManagerInstance.sendEmergencyTextMessage(
                messageIMDNId,
                threadId,
                originatorLine,
                recipients,
                textMsg,
                System.currentTimeMillis(),
                latitude,
                longitude,
                radius,
                retry
            )
        }
    }

    /**
     * A null lineId is shown as an empty string only in the log. The manager still receives the
     * null unchanged.
     */
    override fun refreshCapabilities(contactNumbers: List<String>, lineId: String?, threadId: Int) {
        MsgSdkLog.d(
            TAG,
            "refreshCapabilities() contactNumbers: ${maskText(contactNumbers.toString(),
                Logger.isDebugBuild)}, lineId: ${maskMsisdn(lineId ?: "", Logger.isDebugBuild)}, threadId: $threadId"
        )
        CoroutineScope(Dispatchers.IO).launch {
            messageManagerInstance.refreshCapabilities(contactNumbers, lineId, threadId)
        }
    }

    /**
     * Suspends until the manager answers and returns its list as is.
     */
    override suspend fun getSupportedFileTypes(recipient: String): List<String>{
        MsgSdkLog.d(
            TAG,
            "getSupportedFileTypes() recipient: ${maskMsisdn(
                recipient,
                Logger.isDebugBuild
            )}"
        )
        return messageManagerInstance.getSupportedFileTypes(recipient)
    }


    /**
     * Delegates to the manager's getFileSizeLimit, which has a different name, and returns that
     * value unchanged.
     */
    override suspend fun getSupportedFileSize(recipient: String): Int{

        MsgSdkLog.d(
            TAG,
            "getSupportedFileTypes() recipient: ${maskMsisdn(
                recipient,
                Logger.isDebugBuild
            )}"
        )

      return messageManagerInstance.getFileSizeLimit(recipient)
    }

    /**
     * Suspends on the caller's coroutine and returns the manager's limit for this recipient
     * unchanged.
     */
    override suspend fun getSupportedTextSize(recipient: String): Int{

        MsgSdkLog.d(
            TAG,
            "getSupportedTextSize() recipient: ${maskMsisdn(
                recipient,
                Logger.isDebugBuild
            )}"
        )

      return messageManagerInstance.getSupportedTextSize(recipient)
    }

    /**
     * Runs synchronously on the caller's thread, with no coroutine. Each id is deleted in list
     * order, so a duplicate id is simply deleted twice.
     */
    override fun deleteConversationsFromCache(threadIds: List<Int>) {
        MsgSdkLog.d(TAG, "deleteConversationsFromCache threadIds = $threadIds")
        if(threadIds.isNotEmpty()){
            for (threadId in threadIds)
            ConversationCache.delete(threadId)
        }
    }
}
