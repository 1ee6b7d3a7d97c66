package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.utils.MultipartUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.CPIMParser
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.MimeType
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.ResponseBody
import org.xml.sax.InputSource

/**
 * Turns file-transfer payloads into message text: plain-text parts become the message body, and a
 * single location part becomes a "GeoLocation" string.
 */
class FileTransferDataParser {
    private val TAG = FileTransferDataParser::class.java.simpleName

    private var message: FTMessage? = null

    /**
     * Handle text payload part
     */
    private suspend fun handleTextPayloadPart(
        payloadPart: PayloadPart,
        messageObject: Messages
    ): Messages? {
        MsgSdkLog.d(
            TAG,
            "handleTextPayloadPart(), " +
                    "payloadPart.contentType : ${payloadPart.contentType}," +
                    "payloadPart.charset : ${payloadPart.charset}, " +
                    "payloadPart.filePath : ${payloadPart.filePath}, " +
                    "message ID: ${messageObject.messagesEntity.id}",
        )

        // HTML parts are skipped: returning null leaves both the message text and its attachments
        // untouched.
        if (payloadPart.contentType?.contains(MimeType.HTML) == true) {
            MsgSdkLog.d(TAG, "handleTextPayloadPart(), Ignore html content.")
            return null
        }

        // Falls back to UTF-8 when the part declares no charset.
        val charset = payloadPart.charset ?: "UTF-8"

        // The file is read on the IO dispatcher, and await() suspends the caller until the text is
        // ready.
        val text =
            CoroutineScope(Dispatchers.IO).async {
                MsgSdkLog.d(TAG, "handleTextPayloadPart(), calling getSmallTextFromFile()")
                MultipartUtils.getSmallTextFromFile(
                    payloadPart.filePath,
                    charset,
                )
            }.await()

        MsgSdkLog.d(
            TAG,
            "handleTextPayloadPart(), getSmallTextFromFile(), text:${
                LoggingMaskUtil.maskText(
                    text ?: "",
                    Logger.isDebugBuild(),
                )
            }",
        )
        // A second HTML check on the body itself catches HTML nested inside a part whose own
        // content type did not say HTML.
        if (text?.contains("Content-Type: text/html; charset=\"UTF-8\"") == true) {
            MsgSdkLog.d(TAG, "handleTextPayloadPart(), Ignore html content..")
            return null
        }

        MsgSdkLog.d(
            TAG,
            "handleTextPayloadPart(), consider the text from the file as normal text:${LoggingMaskUtil.maskText(
                text ?: "",
                Logger.isDebugBuild(),
            )}",
        )
        // Only the first attachment is considered, and only if it is already stored (id above
        // zero) with contentType 0. The in-memory list is trimmed only when the database reports a
        // deleted row, so the two stay in step.
        if (messageObject.attachmentEntity.isNotEmpty() && (messageObject.attachmentEntity.first().id > 0)) {
            if (messageObject.attachmentEntity.first().contentType == 0) {
                MsgSdkLog.d(
                    TAG,
                    "handleTextPayloadPart(), delete the attachment ${messageObject.attachmentEntity.first().id} from the database",
                )
                val attachmentCount = MessageManager.messagesRepositoryInstance.deleteAttachmentById(
                    messageObject.attachmentEntity.first().id
                )
                if (attachmentCount > 0) {
                    messageObject.attachmentEntity.removeAt(0)
                }
            }
        }
        messageObject.messagesEntity.let {
            MsgSdkLog.d(
                TAG,
                "handleTextPayloadPart(), text:${LoggingMaskUtil.maskText(text ?: "", Logger.isDebugBuild())}",
            )
            // A null read clears the message text rather than keeping the old value.
            it.messageText = text
        }
        return messageObject
    }

    /**
     * Persists the changed message and returns the repository's result, not the object passed in.
     */
    private suspend fun updateMessagesObject(messageObject: Messages): Messages {
        MsgSdkLog.d(
            TAG,
            "updateMessagesObject(), calling updateFTMessages(), messageObject:$messageObject",
        )
        return MessageManager.messagesRepositoryInstance.updateFTMessages(messageObject)
    }

    /**
     * method to prepare an attachment entity for a MessageObject
     */
    private fun prepareNewAttachmentEntity(messageId: Int, filePath: String?): AttachmentEntity? {
        MsgSdkLog.d(TAG, "prepareNewAttachmentEntity(), messageId:$messageId, filePath:$filePath")

        var attachmentEntity: AttachmentEntity? = null
        if (filePath != null) {
            val thumbnailUrl = FileUtils.getThumbnail(filePath)
            // Stickers get content type 9
            val contentType: Int = if (thumbnailUrl?.isSticker == true) {
                9
            } else {
                FileUtils.getContentType(filePath)
            }
            val fileName = FileUtils.getFileName(filePath)
            val filesize = FileUtils.getFileSize(filePath)
            val thumbnail = thumbnailUrl?.thumbnailUrl

            // The same value is stored as both requestType and contentType.
            attachmentEntity = AttachmentEntity(
                messageId = messageId,
                requestType = contentType,
                name = fileName,
                size = filesize,
                contentType = contentType,
                thumbnailUrl = thumbnail,
                localTempdataPath = filePath,
                status = 39,
            )
        }
        MsgSdkLog.d(TAG, "prepareNewAttachmentEntity(), attachmentEntity: $attachmentEntity")
        return attachmentEntity
    }

    fun parseAndSaveMultipartMixed(responseBody: ResponseBody) {
        // bytes() reads the whole body into memory and consumes it, so the body cannot be read
        // again after this.
        val responseBodyString = responseBody.bytes().toString(Charsets.UTF_8)
        val multipartUtils = CPIMParser(responseBodyString)
        val boundary = multipartUtils.getMultipartBoundary()
        MsgSdkLog.d(
            TAG,
            "parseAndSaveMultipartMixed(), ContentType : ${responseBody.contentType()}, boundary : $boundary",
        )

        // Without a multipart boundary the body is not parsed and nothing is saved.
        if (boundary != null) {
            MsgSdkLog.d(TAG, "parseAndSaveMultipartMixed(), Response string : $responseBodyString")

            val payloadPartArrayList =
                multipartUtils.parserMultipart(responseBodyString, boundary)
            // Only a response with exactly one part is handled; a response with several parts
            // saves nothing.
            if (payloadPartArrayList.isNotEmpty() && payloadPartArrayList.size == 1) {
                val payloadPart = payloadPartArrayList.first()
                // This string, despite its name, is matched against the location content type
                // below.
                val contentTypeString = payloadPart.contentLengthString.toString()
                MsgSdkLog.d(
                    TAG,
                    "parseAndSaveMultipartMixed(), contentTypeString: $contentTypeString",
                )

                if (contentTypeString.contains(MessageEvents.Location.contentType)) {
                    // Trimmed so the XML parser does not meet whitespace before the declaration or
                    // root element, which would fail the parse.
                    val content = payloadPart.contentData.toString().trim()
                    MsgSdkLog.d(TAG, "parseAndSaveMultipartMixed(), Content: $content")
                    val inputStream = ByteArrayInputStream(
                        content.toByteArray(
                            Charset.forName(
                                "UTF8"
                            )
                        )
                    )
                    val geoLocInfoParser = GeoLocInfoParser(InputSource(inputStream))
                    // A parse failure is only logged. If getGeoLocInfo() then returns null, no
                    // message is updated.
                    try {
                        geoLocInfoParser.parse()
                    } catch (e: Exception) {
                        MsgSdkLog.e(TAG, "parseAndSaveMultipartMixed(), Exception: $e")
                        e.printStackTrace()
                    }
                    val geoLocInfoDocument = geoLocInfoParser.getGeoLocInfo()
                    if (geoLocInfoDocument != null) {
                        // Format: GeoLocation||||latitude||||longitude[||||label]
                        val contentMessageText = StringBuilder("GeoLocation").apply {
                            append("||||")
                            append(geoLocInfoDocument.latitude)
                            append("||||")
                            append(geoLocInfoDocument.longitude)
                            geoLocInfoDocument.label?.apply {
                                append("||||")
                                append(this)
                            }
                        }.toString()

                        MsgSdkLog.d(
                            TAG,
                            "parseAndSaveMultipartMixed(), Content messageText: ${
                                LoggingMaskUtil.maskText(
                                    contentMessageText,
                                    Logger.isDebugBuild(),
                                )
                            }",
                        )

                        MessageHelper.updateMessageObject(
                            message,
                            contentMessageText,
                            null,
                            null,
                        )
                    }
                }
            }
        }
    }
}
