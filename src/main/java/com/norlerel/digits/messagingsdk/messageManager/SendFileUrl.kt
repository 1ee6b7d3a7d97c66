/*
 * Sends an already-uploaded file, described by its URL, size, type and thumbnail, to a chat
 * session. Group chats get a multimedia chat message body. One-to-one chats get a file-transfer
 * body that also carries validity, file type and both addresses. Both addresses then lose a
 * leading plus before going to the API.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager

internal suspend fun sendFileUrlRequest(
    isGroup: Boolean,
    filename: String,
    fileUrl: String,
    fileSize: String,
    thumbFileName: String,
    thumbFileUrl: String,
    thumbFileSize: String,
    thumbFileType: String,
    fileType: String,
    fileValidity: String,
    thumbValidity: String,
    associatedFromLine: String,
    receiverAddress: String,
    sessionId: String,
    messageId: String
) {

    val content: String
    // The group body leaves out the file type, both validity values and the addresses.
    if (isGroup) {
        content = MessageApiRepo.getOutgoingMultimediaChatMessageBody(
            filename, fileUrl, fileSize, thumbFileName, thumbFileUrl, thumbFileSize, thumbFileType
        )
    } else {
        content = MessageApiRepo.getFileTransferSessionInformationBody(
            filename, fileUrl, fileSize, fileType, fileValidity, thumbFileName,
            thumbFileUrl, thumbFileSize, thumbFileType, thumbValidity, associatedFromLine, receiverAddress
        )
    }

    // Only one leading + is removed: +15551234567 becomes 15551234567, and an address without +
    // stays unchanged. The content built above keeps the original addresses.
    val receiver =
        if (receiverAddress.startsWith("+"))
            receiverAddress.substring(1)
        else receiverAddress

    val sender =
        if (associatedFromLine.startsWith("+"))
            associatedFromLine.substring(1)
        else associatedFromLine


    DaasManager.messagingAPI.sendFileUrl(
        sessionId,
        receiver,
        sender,
        isGroup,
        MessageManager,
        content,
        messageId
    )
}
