package com.norlerel.digits.messagingsdk.agent

import com.norlerel.digits.messagingsdk.file.model.FileObject

/**
 * Interface that defines methods to be used by message manager
 *
 */
interface IDigitsMessage {
    /**
     * Create conversation and returns the thread id
     *
     * @param originatorLine
     * @param recipients
     */
    suspend fun getOrCreateConversation(originatorLine: String, recipients: ArrayList<String>): Int

    /**
     * Send textMessage and update message state
     *
     * @param messageIMDNId
     * @param threadId
     * @param originatorLine
     * @param recipients
     * @param textMsg
     * @param retry
     */
    fun sendTextMessage(messageIMDNId: String, threadId: Int, originatorLine: String, recipients: ArrayList<String>, textMsg: String, retry: Boolean)

    /**
     * Send groupTextMessage and update message state
     *
     * @param messageIMDNId
     * @param threadId
     * @param originatorLine
     * @param recipients
     * @param textMsg
     * @param retry
     */
    fun sendGroupTextMessage(messageIMDNId: String, threadId: Int, originatorLine: String, recipients: ArrayList<String>, textMsg: String, retry: Boolean)

    /**
     * Send emergencyTextMessage and update message state
     *
     * @param messageIMDNId
     * @param threadId
     * @param originatorLine
     * @param recipients
     * @param textMsg
     * @param latitude
     * @param longitude
     * @param radius
     * @param retry
     */
    fun sendEmergencyTextMessage(messageIMDNId: String, threadId: Int, originatorLine: String, recipients: ArrayList<String>, textMsg: String, latitude: String, longitude: String, radius: String, retry: Boolean)

    /**
     * Send locationMessage and update message state
     *
     * @param messageIMDNId
     * @param threadId
     * @param originatorLine
     * @param recipients
     * @param address
     * @param latitude
     * @param longitude
     * @param retry
     */
    fun sendLocationMessage(messageIMDNId: String, threadId: Int, originatorLine: String, recipients: ArrayList<String>, address: String, latitude: String, longitude: String, retry: Boolean)

    /**
     * Send group locationMessage and update message state
     *
     * @param messageIMDNId
     * @param threadId
     * @param originatorLine
     * @param recipients
     * @param address
     * @param latitude
     * @param longitude
     * @param retry
     */
    fun sendGroupLocationMessage(messageIMDNId: String, threadId: Int, originatorLine: String, recipients: ArrayList<String>, address: String, latitude: String, longitude: String, retry: Boolean)

    /**
     * Send file and update file state
     *
     * @param threadId the thread id of conversation, -1 if not known
     * @param originatorLine the originator line from which the files and recipients numbers are initiated
     * @param recipients list of recipient numbers to share files
     * @param files List of files to be sent
     */
    fun sendFiles(threadId: Int = -1, originatorLine: String = "", recipients: List<String> = emptyList(), files: List<FileObject>)

    /**
     * Download file and update file state
     *
     * @param messageId the id of the message holding the file
     * @param retry is this retry file download
     */
    fun downloadFile(messageId: Int, retry: Boolean)

    /**
     * Get Supported file size limit
     * @param recipient contact number of the recipient
     * @return file size
     */
    suspend fun getSupportedFileSize(recipient: String): Int
    /**
     * Get Supported file types
     * @param recipient contact number of the recipient
     * @return file type list
     */
    suspend fun getSupportedFileTypes(recipient: String): List<String>

    /**
     * Get Supported text size limit
     * @param recipient contact number of the recipient
     * @return text size limit
     */
    suspend fun getSupportedTextSize(recipient: String): Int

    /**
     * Get Preview URL
     * @param messageId
     * @param extractedUrls
     */
    fun getURLPreview(messageId: Int, extractedUrls: List<String>)

    /**
     * Refresh Capabilities of contacts
     * @param contactNumbers
     * @param lineId
     * @param threadId
     */
    fun refreshCapabilities(contactNumbers: List<String>, lineId: String?, threadId: Int)

    /**
     * Mark the conversations as read
     * @param threadIds
     */
    fun markConversationsAsRead(threadIds: List<Int>)

    /**
     * Delete the conversations from cache
     * @param threadIds
     */
    fun deleteConversationsFromCache(threadIds: List<Int>)

    /**
     * Send Is compose message state to server
     * @param threadId
     * @param state
     *
     */
    fun sendIsComposing(threadId: Int, state: Boolean)

    /**
     * Send message status
     * @param threadId
     * @param messageIdList
     * @param status
     */
    fun sendMessageStatus(threadId: Int, messageIdList: List<Int>, status: String)
}
