package com.norlerel.digits.syncsdk.helper

import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.parser.GeoLocInfoParser
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import org.xml.sax.InputSource
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Sync helpers: the members here store attachments for file and location messages
 * and start the download of synced files.
 */
object SyncHelper{
    private val TAG = SyncHelper::class.java.simpleName

    private suspend fun processFileMessage(messageData : Messages, daasSyncBody : DaasSyncBody.SyncMessageObj, conversationEntity: ConversationEntity) {
        SyncSdkLog.d(TAG, "processFileMessage()")
        // A new attachment row is created only when the message has none, so an existing
        // attachment is reused rather than duplicated.
        if (messageData.attachmentEntity.isNullOrEmpty()){
            var attachmentEntity = AttachmentEntity()
            attachmentEntity.attached_con_id = messageData.messagesEntity.id
            attachmentEntity.file_uri = daasSyncBody.resourceUrl
            val attachmentId = MessageManager.messagesRepository.insertAttachment(attachmentEntity)
            // Only a positive id is copied onto the entity; otherwise the entity keeps its default
            // id but is still added to the message.
            if(attachmentId > 0){
                attachmentEntity.id = attachmentId.toInt()
            }
            messageData.attachmentEntity.add(attachmentEntity)
        }
        val conversation = ConvUtils.toConversation(conversationEntity)
        val message = MsgUtils.toFTMessage(messageData) as Message
        // first() cannot fail here because the block above adds an attachment whenever the list is
        // empty.
        val attachment = AttachUtils.toAttachment(messageData.attachmentEntity.first())

        FileDownloadManager.downloadFile(conversation, message, attachment)

    }

    private suspend fun processLocationMessage(messageData : Messages, daasSyncBody : DaasSyncBody.SyncMessageObj) {
        SyncSdkLog.d(TAG, "processLocationMessage()")
        // A location message without a body stores nothing.
        val geoLocationMsg = daasSyncBody.body ?: return

        var geoLocation = MsgUtils.getGeoLocationInfo(geoLocationMsg)

        SyncSdkLog.d(TAG, "processLocationMessage(), geoLocation: $geoLocation")
        var latitude: Double
        var longitude: Double
        if(geoLocation == null) {
            // Body is not in the simple format; parse it as a geo-location XML document
            val inputStream: InputStream = ByteArrayInputStream(geoLocationMsg.toByteArray(Charset.forName("UTF8")))
            val inputSource = InputSource(inputStream)
            val geoLocInfoParser = GeoLocInfoParser(inputSource)
            // A parse failure is logged and swallowed; the null check below then ends the method
            // without storing anything.
            try {
                geoLocInfoParser.parse()
            } catch (e: java.lang.Exception) {
                SyncSdkLog.e(TAG, "processLocationMessage(), Exception: $e")
                e.printStackTrace()
            }
            val locInfoDoc = geoLocInfoParser.geoLocInfo ?: return
            latitude = locInfoDoc.latitude
            longitude = locInfoDoc.longitude
            var geoLocationURI = "GeoLocation||||${latitude}||||${longitude}"
            if (locInfoDoc.label != null) {
                geoLocationURI += "||||" + locInfoDoc.label
            }
            if (messageData.attachmentEntity.isNullOrEmpty()){
                var attachmentEntity = AttachmentEntity(attached_con_id = messageData.messagesEntity.id, attachment_type = 2)
                // Coordinates are kept as strings to match the simple-format branch, e.g. 48.5
                // becomes "48.5".
                attachmentEntity.latitude = java.lang.Double.toString(latitude)
                attachmentEntity.longitude = java.lang.Double.toString(longitude)
                attachmentEntity.label = locInfoDoc.label
                val attachmentId = MessageManager.messagesRepository.insertAttachment(attachmentEntity)
                SyncSdkLog.d(TAG, "processLocationMessage() GeoLocInfoDocument attachmentId==$attachmentId")
                if(attachmentId > 0){
                    attachmentEntity.id = attachmentId.toInt()
                }
                messageData.attachmentEntity.add(attachmentEntity)
            }
        }else{
            // The method returns only when a coordinate is missing and the label is empty too, so
            // a label alone is enough to store the attachment.
            if(TextUtils.isEmpty(geoLocation.latitude) || TextUtils.isEmpty(geoLocation.longitude)){
                if(TextUtils.isEmpty(geoLocation.label)){
                    return
                }
            }
            // As in the XML branch, an existing attachment is left unchanged.
            if (messageData.attachmentEntity.isNullOrEmpty()){
                var attachmentEntity = AttachmentEntity(attached_con_id = messageData.messagesEntity.id, attachment_type = 2)
                attachmentEntity.latitude = geoLocation.latitude
                attachmentEntity.longitude = geoLocation.longitude
                attachmentEntity.label = geoLocation.label
                val attachmentId = MessageManager.messagesRepository.insertAttachment(attachmentEntity)
                SyncSdkLog.d(TAG, "processLocationMessage() attachmentId=$attachmentId")
                if(attachmentId > 0){
                    attachmentEntity.id = attachmentId.toInt()
                }
                messageData.attachmentEntity.add(attachmentEntity)
            }
        }
    }

}
