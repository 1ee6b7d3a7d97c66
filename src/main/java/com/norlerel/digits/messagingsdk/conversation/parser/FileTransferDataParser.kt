/*
 * Stores the HTTP response of a file-transfer download for one FTMessage and its first attachment.
 * The Content-Type and the presence of an attachment file name pick the route. The body may be
 * written as the final file, split into payload parts, read in memory as a multipart/mixed
 * location, or treated as a JSON descriptor whose URLs start a second download. State passes
 * between the methods through the mutable fileTransferParsedData: file name, stored file path,
 * payload URLs, encoding and disposition. It also passes through the message property, which
 * handlePayLoadDownload replaces with the copy saved to the repository. The main route is
 * parseResponseAndSaveFile, then writeResponseBodyToDisk and copyResponseBody, then either
 * fileDownloadCompleted or processObjectUrlResponse and handlePayLoadDownload. The completion and
 * error handlers decrement FileDownloadManager.fileDownloadInProgressCount while it is positive
 * and then ask for the next pending request.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.parser.model.FilePayloadObject
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.conversation.parser.model.PayloadParts
import com.norlerel.digits.messagingsdk.conversation.utils.MultipartUtils
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress
import com.norlerel.digits.messagingsdk.pushMessage.PushMessageParser
import com.norlerel.digits.messagingsdk.util.CPIMParser
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.FTResponseParser
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.MimeType
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.regex.Matcher
import kotlin.math.roundToInt
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.json.JSONException
import org.xml.sax.InputSource

/**
 * One instance handles one FTMessage within one conversation and always works on the message's
 * first attachment. The attachmentList[0] reads assume that list is not empty.
 * fileTransferParsedData is shared by every method below, so a value one method writes (fileName,
 * contentFileUri, payloadUrl, payloadFTUrl, contentEncoding) is what later methods read.
 */
class FileTransferDataParser(
    var message: FTMessage,
    val conversation: Conversation,
    val fileTransferParsedData: FileTransferParsedData
) {

    internal val TAG = FileTransferDataParser::class.java.simpleName

    /**
     * Becomes true each time this parser hands the message to handlePayLoadDownload for a
     * follow-up download. The public methods return false both for that outcome and for a failure,
     * so this flag is what tells them apart.
     */
    var downloadActualObject = false

    /**
     * Returns true only when a file was stored and completion was handled, or when the attachment
     * already had status 39. It returns false when the body is null, on a write failure, and on
     * every descriptor or multipart/mixed route, including those that schedule a further download.
     */
    suspend fun parseResponseAndSaveFile(responseBody: ResponseBody?, responseHeaders: Headers?): Boolean {
        var strSubContentType: String? = null
        val attachment = message.attachmentList[0] as Attachment
        MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), attachment.id:${attachment.id}, attachment:${message.attachmentList[0]}")
        // A null attachment file name marks an object (descriptor) download rather than a content
        // download, see the check below.
        fileTransferParsedData.fileName = attachment.fileName //read file name from attachment

        // Only a stored flag value of 1 maps to "base64"; any other stored value clears the
        // encoding, and a null flag leaves contentEncoding as it was. handlePayLoadDownload writes
        // this flag back as 1 or 0.
        attachment.mStoreFileContentEncoding?.let {
            fileTransferParsedData.contentEncoding = if (it == 1) "base64" else null
        }

        var isJsonObjectUrlResponse = false
        var writtenToFile = false
        // Set to false when no file name is known. writeResponseBodyToDisk then writes into the
        // external cache instead of the media directory and skips file naming and base64 decoding.
        var isContentDownload = true
        MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), attachment.id:${attachment.id}, fileName:${attachment.fileName}")

        // With no name the response is taken to be a descriptor. A temp file name in the external
        // cache is reserved so that later steps have a name and an absolute path. If creating it
        // fails, fileName stays null and writeResponseBodyToDisk falls back to a timestamp name.
        if (fileTransferParsedData.fileName == null) {
            isContentDownload = false //Download object

            try {
                val tempFile = File.createTempFile("temp-lmm-file", ".txt", MessagingSdk.getContext().externalCacheDir)
                fileTransferParsedData.fileName = tempFile.name
                fileTransferParsedData.fileAbsPath = tempFile.absolutePath
            } catch (ex: IOException) {
                MsgSdkLog.e(TAG, "Error: $ex")
            }
        }

        if (responseBody == null) {
            return false
        }

        val contentType = responseBody.contentType()
        MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), responseBody.contentType():$contentType")

        contentType?.let {
            // Elvis binds tighter than the comparison, so this reads (contentType ?: 0) > 0. When
            // the attachment already has a positive content type and a non-empty name, every
            // subtype check below is skipped and the body is written unchanged.
            val isFileMetadataPresentInContentTypeHeaders = (attachment.contentType ?: 0 > 0) && !attachment.fileName.isNullOrEmpty()
            strSubContentType = contentType.subtype
            when {
                isFileMetadataPresentInContentTypeHeaders -> return@let //Download as it is
                // CPIM and octet-stream bodies are split into payload parts, which are stored by
                // processPayloadPartsAndStoreFiles. Without response headers a CPIM body returns
                // false, while an octet-stream body leaves the when and is written to disk
                // unchanged.
                strSubContentType.equals("cpim", ignoreCase = true) || strSubContentType.equals(
                    "octet-stream", ignoreCase = true) -> {
                    val multipartMessageParser = MultipartMessageParser()
                    MsgSdkLog.d(TAG, "parseResponseAndSaveFile() message.id : ${message.id}, calling multipartMessageParser.parseData()")
                    responseHeaders?.let {
                        val contentTypeHeaderValue = responseHeaders["content-type"]
                        val contentEncodingHeaderValue = responseHeaders["content-encoding"].toString()
                        // The raw Content-Type and Content-Encoding header values are passed
                        // through so that the parser can find the multipart boundary and the
                        // transfer encoding.
                        val payloadInfo = multipartMessageParser.parseData(responseBody, contentTypeHeaderValue, contentEncodingHeaderValue)
                        val result = processPayloadPartsAndStoreFiles(payloadInfo)
                        MsgSdkLog.d(
                            TAG,
                            "parseResponseAndSaveFile() message.id: ${message.id}, payloadPartsList.size:${payloadInfo?.size}, strSubContentType: $strSubContentType, processPayloadPartsAndStoreFiles result: $result"
                        )

                        return if (!result && strSubContentType.equals("octet-stream", ignoreCase = true)) false
                        else result
                    } ?: run {
                        if(strSubContentType.equals("cpim", ignoreCase = true)) return false
                    }
                }
                // A JSON body is a descriptor. It still goes through writeResponseBodyToDisk: for
                // a content download that method parses it in memory and returns false, which
                // leads to handlePayLoadDownload(true) below. For an object download it is written
                // to the cache and read back by processObjectUrlResponse.
                strSubContentType.equals("json", ignoreCase = true) -> {
                    isJsonObjectUrlResponse = true
                }
                // A multipart/mixed body is consumed in memory to extract a location. This path
                // always returns false and posts no completion event.
                contentType.toString().contains("multipart/mixed", ignoreCase = true) -> {
                    parseAndSaveMultipartMixed(responseBody)
                    return false
                }
                else -> return@let //Download as it is
            }
        }

        writtenToFile = writeResponseBodyToDisk(message.id, responseBody, isContentDownload)
        MsgSdkLog.d(
            TAG,
            "parseResponseAndSaveFile() messageId : ${message.id}, writtenToDisk:$writtenToFile, isContentDownload:$isContentDownload, isJsonObjectUrlResponse:$isJsonObjectUrlResponse"
        )

        // Only a content download of a non-JSON body can end as a finished file here; the
        // descriptor cases go to the else branch.
        if (isContentDownload && !isJsonObjectUrlResponse) {
            if (writtenToFile) {
                MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), calling fileDownloadCompleted(), messageId : ${message.id}, messageType : ${message.messageType}")

                // A vCard that carries a location URL has already been turned into a text message
                // by checkForVcfAndLocation, so the completion event is posted only when it
                // returns false.
                if (!checkForVcfAndLocation()) {
                    fileDownloadCompleted()
                }
                return true
            } else {
                // The write failed, but status 39 on the attachment is taken as already
                // downloaded. A download slot is released and the next request sent, and the call
                // still counts as success.
                if (attachment.fileStatus == 39) {
                    MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), File already downloaded, messageId : ${message.id}, attachmentId : ${attachment.id}")

                    if(FileDownloadManager.fileDownloadInProgressCount > 0){
                        FileDownloadManager.fileDownloadInProgressCount--
                        FileDownloadManager.sendNextPendingFileDownloadRequest()
                    }

                    return true
                }
                // fileDownloadError retries once after a delay before it reports the error to the
                // UI.
                fileDownloadError("Failed to write the content to the file")
                return false
            }
        } else {
            if (writtenToFile) {
                // The descriptor is read from the path that writeResponseBodyToDisk recorded, or
                // from the temp file reserved above if none was recorded. processObjectUrlResponse
                // always returns false.
                return processObjectUrlResponse(
                    if (fileTransferParsedData.contentFileUri.isNullOrEmpty())
                        fileTransferParsedData.fileAbsPath
                    else
                        fileTransferParsedData.contentFileUri
                )
            } else {
                // Reached when writing returned false, which includes a JSON descriptor parsed in
                // memory by processObjectUrlJson. Whatever URLs that left in
                // fileTransferParsedData are used, and handlePayLoadDownload does nothing if both
                // are null.
                downloadActualObject = true
                handlePayLoadDownload(true)
            }
            return false
        }
    }

    /**
     * Dispatches on the part count. One part goes to handleSinglePayloadPart and several to
     * handleMultiplePayloadParts. An empty array reports a download error with the generic error
     * code, while a null array returns false without reporting anything.
     */
    suspend fun processPayloadPartsAndStoreFiles(payloadPartsList: Array<PayloadPart?>?): Boolean {
        payloadPartsList?.let {
            if (it.size == 1) {
                MsgSdkLog.d(TAG, "processPayloadPartsAndStoreFiles() handleSinglePayloadPart() : ${it.first()}")
                return handleSinglePayloadPart(it.first())
            }
            if (it.size > 1) {
                MsgSdkLog.d(TAG, "processPayloadPartsAndStoreFiles(), calling handleMultiplePayloadParts()")
                return handleMultiplePayloadParts(it)
            }
            MsgSdkLog.e(TAG, "processPayloadPartsAndStoreFiles(), Something went wrong while parsing the multipart/mixed object")
            fileDownloadError(ResponseCode.ERROR.code.toString())
        }
        return false
    }




    /**
     * Handles a response that parsed into one part. Inline text or an unencoded vCard becomes the
     * message text. A vCard file may become a location message or be renamed after its contact.
     * Any other part becomes the message's file with status 39. Every route that returns true ends
     * in postFileDownloadedEvent.
     */
    private suspend fun handleSinglePayloadPart(payloadPart: PayloadPart?): Boolean {
        if (payloadPart == null) {
            return false
        }

        MsgSdkLog.d(
            TAG,
            "handleSinglePayloadPart() payloadPart, contentType: ${payloadPart.contentType}," +
                    " contentData: ${payloadPart.contentData}, fileName: ${payloadPart.fileName}," +
                    " filePath: ${LoggingMaskUtil.maskUrl(payloadPart.filePath ?: "", Logger.isDebugBuild())}"
        )

        // Text content is applied only when the parser filled contentData. A vCard or text part
        // without inline data falls through to the file handling below.
        if ((payloadPart.contentType?.startsWith(MimeType.VCARD, true) == true && payloadPart.encoding == null)
            || (payloadPart.contentType?.startsWith(MimeType.TEXT_PLAIN, true) == true)) {

            payloadPart.contentData?.let {
                // Attempt to delete original file, if any
                payloadPart.filePath?.let { filePath ->
                    val file = File(filePath)
                    if (file.exists()) {
                        MsgSdkLog.d(TAG, "handleSinglePayloadPart() payloadPart, delete file : ${file.absolutePath}")
                        file.delete()
                    }
                }

                MsgSdkLog.d(TAG, "handleSinglePayloadPart() deleteAttachmentByMessageId: ${message.id}")
                // The message turns into a text message, so its attachment rows are deleted before
                // the text and subject are written onto it.
                MessageHelper.deleteAttachmentByMessageId(message.id)

                MessageHelper.updateMessageObject(message, it, null, null, payloadPart.subject)

                postFileDownloadedEvent()

                return true
            }
        }

        // a vcf carrying a location url is handled as a received location
        if (payloadPart.fileName?.endsWith("vcf") == true) {
           // Same rule as checkForVcfAndLocation: a vCard whose body holds a location URL is
           // replaced by a location message, and nothing else below runs.
           FileUtils.extractLocationUrl(payloadPart.filePath)?.let {
               if (!it.isNullOrEmpty()) {
                   processLocationReceivedAsVcf(it, payloadPart.filePath)
                   return true
               }
           }

            // Otherwise name the vcf after its contact and move it to the media directory
            var vcDisplayText = FileUtils.extractNameFromVcard(payloadPart.filePath).ifEmpty {
                "file_${System.currentTimeMillis()}"
            }
            vcDisplayText += ".vcf"

            // The separator is added here so that the path check and the path built below share
            // the same prefix.
            val mediaDirectoryPath = FileUtils.getAppImageMediaDirectory() + File.separator
            // The contact name comes from the received vCard, so it may contain separators or
            // "..". If the resulting file would not sit directly in the media directory, a
            // timestamp name is used instead. For example, a name of "../x" gives "../x.vcf",
            // whose canonical parent is the media directory's parent.
            if (File(mediaDirectoryPath + vcDisplayText).canonicalFile.parentFile != File(mediaDirectoryPath).canonicalFile) {
                vcDisplayText = "file_${System.currentTimeMillis()}.vcf"
            }

            val sourceFileName = mediaDirectoryPath + vcDisplayText
            payloadPart.filePath?.let {
                val sourceFile = File(it)
                val newFile = File(sourceFileName)
                sourceFile.renameTo(newFile)
            }
            // The part is pointed at the new path and display name, so the update below stores the
            // renamed file.
            payloadPart.filePath = sourceFileName
            payloadPart.fileName = vcDisplayText
        }

        // Update FileStatus and notify Download callback.
        message.attachmentList.first().fileStatus = 39
        // Passes no text, and the part's name and path as the attachment file, together with the
        // subject.
        MessageHelper.updateMessageObject(
            message,
            null,
            payloadPart.fileName,
            payloadPart.filePath,
            payloadPart.subject
        )
        postFileDownloadedEvent()
        return true
    }

    /**
     * Handles a response of several parts. The first usable text part becomes the message text,
     * and each other part is added as an attachment entity. The record is saved after every part,
     * and the completion event is posted once at the end even when every part was null. Returns
     * true when at least one non-null part was processed.
     */
    private suspend fun handleMultiplePayloadParts(payloadParts: Array<PayloadPart?>): Boolean {

        // loop through all the payloadParts
        MsgSdkLog.d(TAG, "handleMultiplePayloadParts(), loop through all the payloadParts, size:${payloadParts.size}")

        var partProcessed = false
        // Set only when handleTextPayloadPart returns a value. An HTML part it ignores therefore
        // lets a later text part take its place.
        var textContentHandledOnce = false

        for (i in payloadParts.indices) {
            val payloadPart = payloadParts[i] ?: continue
            // The record is reloaded for every part so that each iteration builds on what the
            // previous iteration saved through updateFTMessages.
            var messageObject: Messages = MessageManager.getMessagesRepositoryInstance().getMessage(message.id)
            MsgSdkLog.d(TAG, "handleMultiplePayloadParts(), payloadPart:${i}, contentType:${payloadPart.contentType}")
            // A part without a content type fails the first test and is treated as an attachment.
            // A vCard counts as an attachment even though its type contains text.
            if (payloadPart.contentType?.contains(MimeType.TEXT) == true
                && payloadPart.contentType?.contains(MimeType.VCARD) == false && !textContentHandledOnce) {
                // When the text part is ignored (HTML), messageObject stays unchanged and the part
                // is not added as an attachment either.
                messageObject = handleTextPayloadPart(payloadPart, messageObject)?.also {
                    textContentHandledOnce = true
                } ?: messageObject
            } else {
                MsgSdkLog.d(TAG, "handleMultiplePayloadParts(), calling prepareNewAttachmentEntity()")
                // First recreate attachment entity
                val newAttachmentEntity = prepareNewAttachmentEntity(message.id, payloadPart.filePath)
                val messagesAttachmentEntity: AttachmentEntity? = messageObject.attachmentEntity.firstOrNull()
                // Only a first attachment whose content type is UNKNOWN is replaced. It acts as
                // the placeholder row of the message, and its id is carried over to the new
                // entity.
                val originalDbEntity = if (messagesAttachmentEntity?.contentType == ContentType.UNKNOWN) {
                    messagesAttachmentEntity
                } else null

                // If there is a db entity tomerge with
                newAttachmentEntity?.let { entity ->
                    originalDbEntity?.let {
                        entity.id = it.id
                        // Now that we know the ID, remove original entry and add this one
                        messageObject.attachmentEntity.removeFirst()
                        messageObject.attachmentEntity.add(entity)
                    } ?: messageObject.attachmentEntity.add(entity)
                }
            }

            // get the status from DB first
            val dbMessageStatus = MessageManager.getMessagesRepositoryInstance().getMessageStatus(message.id)
            MsgSdkLog.d(
                TAG,
                "handleMultiplePayloadParts(), messageId: ${message.id}, dbMessageStatus:$dbMessageStatus"
            )
            // The status stored in the database overrides the one on the reloaded object before
            // saving, so a status written elsewhere during the download is not reverted.
            messageObject.messagesEntity.messageStatus = dbMessageStatus

            if (!payloadPart.subject.isNullOrEmpty()) {
                MsgSdkLog.d(
                    TAG,
                    "handleMultiplePayloadParts(), messageId: ${message.id}, set subject:${payloadPart.subject}"
                )
                messageObject.messagesEntity.subject = payloadPart.subject
            }

            // update the MessagesObject
            MsgSdkLog.d(
                TAG,
                "handleMultiplePayloadParts(), payloadPart:${i}, " +
                        "calling updateMessagesObject(), messageObject:${messageObject}"
            )
            // The saved copy is used only for logging; the next iteration reloads from the
            // repository instead.
            val updatedMessageObject = updateMessagesObject(messageObject)
            MsgSdkLog.d(
                TAG,
                "handleMultiplePayloadParts(), payloadPart:${i}, " +
                        "fileDownloadCompleted(), MessageId:${updatedMessageObject.messagesEntity.id}"
            )
            partProcessed = true
        }

        // to be done once (not required for each download)
        fileDownloadCompleted()
        return partProcessed
    }


    /**
     * Handle text payload part
     */
    private suspend fun handleTextPayloadPart(
        payloadPart: PayloadPart,
        messageObject: Messages
    ): Messages? {
        // Returns null for HTML, detected either by the part's content type or by an embedded HTML
        // header in the text, so that the caller does not mark text as handled. Otherwise it
        // removes an UNKNOWN placeholder attachment and puts the file's text on the message object
        // without saving it.
        MsgSdkLog.d(
            TAG,
            "handleTextPayloadPart(), " +
                    "payloadPart.contentType : ${payloadPart.contentType}," +
                    "payloadPart.charset : ${payloadPart.charset}, " +
                    "payloadPart.filePath : ${payloadPart.filePath}, " +
                    "message ID: ${messageObject.messagesEntity.id}",
        )

        if (payloadPart.contentType?.contains(MimeType.HTML) == true) {
            MsgSdkLog.d(TAG, "handleTextPayloadPart(), Ignore html content.")
            return null
        }

        // UTF-8 is assumed when the part declares no charset.
        val charset = payloadPart.charset ?: "UTF-8"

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
        // Catches an HTML part that is nested inside a part not labelled as HTML; this is an exact
        // text match on the header line.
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
        // Only a persisted row (positive id) is deleted. An entity that was never saved has
        // nothing to remove from the database.
        if (messageObject.attachmentEntity.isNotEmpty() && (messageObject.attachmentEntity.first().id > 0)) {
            if (messageObject.attachmentEntity.first().contentType == ContentType.UNKNOWN) {
                MsgSdkLog.d(
                    TAG,
                    "handleTextPayloadPart(), delete the attachment ${messageObject.attachmentEntity.first().id} from the database",
                )
                // The entity leaves the in-memory list only when the repository reports at least
                // one deleted row, which keeps the list matching the database.
                val attachmentCount = MessageManager.getMessagesRepositoryInstance().deleteAttachmentById(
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
            // A null result from the file read is stored as null message text.
            it.messageText = text
        }
        return messageObject
    }

    private suspend fun updateMessagesObject(messageObject: Messages): Messages {
        MsgSdkLog.d(
            TAG,
            "updateMessagesObject(), calling updateFTMessages(), messageObject:$messageObject",
        )
        // Returns the repository's copy of the saved record rather than the object passed in.
        return MessageManager.getMessagesRepositoryInstance().updateFTMessages(messageObject)
    }

    /**
     * method to prepare an attachment entity for a MessageObject
     */
    private fun prepareNewAttachmentEntity(messageId: Int, filePath: String?): AttachmentEntity? {
        // Builds an attachment row for an extracted part file with status 39. A null path yields
        // null, and the caller then adds nothing.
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

            // fileType and contentType receive the same value, whether that is the sticker code or
            // the type derived from the path.
            attachmentEntity = AttachmentEntity(
                messageId = messageId,
                fileType = contentType,
                fileName = fileName,
                fileSize = filesize,
                contentType = contentType,
                fileThumbUri = thumbnail,
                fileUri = filePath,
                fileStatus = 39,
            )
        }
        MsgSdkLog.d(TAG, "prepareNewAttachmentEntity(), attachmentEntity: $attachmentEntity")
        return attachmentEntity
    }

    /**
     * Reads the whole body into memory as UTF-8, which consumes it. Only a body with a boundary
     * and exactly one part whose content type contains the Location content type changes the
     * message. That part's XML is parsed, and the coordinates are stored as message text. Every
     * other case returns without any update or event.
     */
    fun parseAndSaveMultipartMixed(responseBody: ResponseBody) {
        val responseBodyString = responseBody.bytes().toString(Charsets.UTF_8)
        val multipartUtils = CPIMParser(responseBodyString)
        val boundary = multipartUtils.multipartBoundary
        MsgSdkLog.d(
            TAG,
            "parseAndSaveMultipartMixed(), ContentType : ${responseBody.contentType()}, boundary : $boundary",
        )

        if (boundary != null) {
            MsgSdkLog.d(TAG, "parseAndSaveMultipartMixed(), Response string : $responseBodyString")

            val payloadPartArrayList =
                multipartUtils.parserMultipart(responseBodyString, boundary)
            // isNotEmpty adds nothing to the size check; exactly one part is required.
            if (payloadPartArrayList.isNotEmpty() && payloadPartArrayList.size == 1) {
                val payloadPart = payloadPartArrayList.first()
                val contentTypeString = payloadPart.contentTypeString.toString()
                MsgSdkLog.d(
                    TAG,
                    "parseAndSaveMultipartMixed(), contentTypeString: $contentTypeString",
                )

                if (contentTypeString.contains(MessageEvents.Location.contentType)) {
                    // Trimmed so that no whitespace precedes the XML, since text before an XML
                    // declaration makes the parse fail.
                    val content = payloadPart.getContentData().toString().trim()
                    MsgSdkLog.d(TAG, "parseAndSaveMultipartMixed(), Content: $content")
                    val inputStream = ByteArrayInputStream(
                        content.toByteArray(
                            Charset.forName(
                                "UTF8"
                            )
                        )
                    )
                    // The XML is parsed from an in-memory stream over the trimmed content.
                    val geoLocInfoParser = GeoLocInfoParser(InputSource(inputStream))
                    // A parse failure is only logged. If geoLocInfo is then null, no
                    // message is updated.
                    try {
                        geoLocInfoParser.parse()
                    } catch (e: Exception) {
                        MsgSdkLog.e(TAG, "parseAndSaveMultipartMixed(), Exception: $e")
                        e.printStackTrace()
                    }
                    val geoLocInfoDocument = geoLocInfoParser.geoLocInfo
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

                        // For latitude 1.5, longitude 2.5 and label Home, the stored text is
                        // GeoLocation||||1.5||||2.5||||Home. Without a label it ends after the
                        // longitude.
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



    /**
     * Picks the destination path for the body and copies it there through copyResponseBody.
     * Returns that copy's result, or false for a null content type, for a JSON descriptor handled
     * in memory, for a directory type with no name, and on any exception. Along the way it updates
     * fileTransferParsedData.fileName and contentFileUri.
     */
    private suspend fun writeResponseBodyToDisk(
        messageId: Int,
        body: ResponseBody,
        isContentDownload: Boolean
    ): Boolean {
        // An empty string stands in for a missing name; it is replaced by a timestamp name below
        // whenever the Content-Type has no name parameter.
        var fileName = fileTransferParsedData.fileName ?: ""
        try {
            MsgSdkLog.d(
                TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", filename: "
                        + fileName + ", body : " + body + ", isContentDownload " + isContentDownload
                        + ", contentEncoding:" + fileTransferParsedData.contentEncoding + " "
            )
            if (body.contentType() == null) {
                MsgSdkLog.i(TAG, "ERROR !!! writeResponseBodyToDisk => content type is null")
                return false
            }
            body.contentType()?.let { contentType ->

                val strSubContentType = contentType.subtype
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", contentType : "
                            + contentType + ", strSubContentType : " + strSubContentType
                )

                //retrieve original filename from contentType
                var headerContentType = getFileNameFromContentType(contentType)
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", origFilename : "
                            + headerContentType
                )

                // Without a name parameter, the name known so far moves into headerContentType and
                // fileName becomes "file_<millis>". With one, for example name=pic.png, the header
                // name becomes both the local and the shared name.
                if (TextUtils.isEmpty(headerContentType)) {
                    headerContentType = fileName
                    fileName = "file_" + System.currentTimeMillis()
                } else {
                    fileName = headerContentType.toString()
                    fileTransferParsedData.fileName = fileName
                }

                var contentFilename: String?

                if (isContentDownload) {
                    //checking for object url request apis
                    if (strSubContentType.equals("json", ignoreCase = true)) {
                        // string() consumes the body, so this descriptor branch cannot also write
                        // a file. It returns false, and parseResponseAndSaveFile then starts
                        // handlePayLoadDownload with the URLs that processObjectUrlJson stored.
                        val jsonContent = body.string()
                        MsgSdkLog.d(
                            TAG,
                            "writeResponseBodyToDisk(), calling processObjectUrlJson=> messageId : "
                                        + messageId + ", jsonContent : " + jsonContent
                        )
                        processObjectUrlJson(jsonContent)
                        return false
                    }

                    // Reached only when neither the attachment nor the header supplied a name, so
                    // fileName is the timestamp name and an extension must be derived.
                    if (fileTransferParsedData.fileName.isNullOrEmpty()) {
                        // lastIndexOf <= 0 treats both "file_1" (no dot) and ".hidden" (dot at
                        // index 0) as having no extension.
                        if (fileName.lastIndexOf(".") <= 0) {
                            // A directory type gives no usable extension, so without a header name
                            // the write is abandoned.
                            if (strSubContentType.contains("directory", ignoreCase = true)) {
                                if (TextUtils.isEmpty(headerContentType)) {
                                    MsgSdkLog.e(
                                        TAG, "writeResponseBodyToDisk => exception: "
                                                + "Empty fileName & wrong contentType"
                                    )
                                    return false
                                }
                            } else {
                                if (headerContentType?.contains(".") == true) {
                                    fileName = headerContentType.toString()
                                } else {
                                    //no extension in the file name
                                    //find the extension in mime-type and concat with file name
                                    val fileExtension = FileUtils.getExtensionFromMimeType(
                                        contentType.toString(), strSubContentType
                                    )
                                    if (!TextUtils.isEmpty(fileExtension)) {
                                        fileName += fileExtension
                                    } else {
                                        if (TextUtils.isEmpty(headerContentType)
                                            || headerContentType?.contains(".") != true
                                        ) {
                                            // Fallback when no extension is known: a type matching
                                            // MimeType.TEXT_PLAIN gets ".txt". Otherwise the
                                            // subtype is used, so subtype xyz gives
                                            // "file_<millis>.xyz".
                                            if (contentType.type
                                                    .equals(MimeType.TEXT_PLAIN, ignoreCase = true)
                                            ) {
                                                MsgSdkLog.d(
                                                    TAG,
                                                    "ContentType is text/plain so store file as "
                                                            + ".txtinstead of .plain"
                                                )
                                                fileName += ".txt"
                                            } else {
                                                fileName += "." + strSubContentType
                                            }
                                        } else {
                                            //have proper file name -> use it
                                            MsgSdkLog.d(
                                                TAG,
                                                "Actual received file name is :$headerContentType"
                                            )
                                            val extensionValue = headerContentType!!.substring(
                                                headerContentType.lastIndexOf(".")
                                            )
                                            MsgSdkLog.d(
                                                TAG,
                                                "Actual received file name extension is :" + extensionValue
                                            )

                                            fileName += extensionValue
                                        }
                                    }
                                }
                            }
                            // The derived name becomes the shared name, which later completion
                            // events report.
                            fileTransferParsedData.fileName = fileName
                        }
                        contentFilename = FileUtils.getAppImageMediaDirectory() +
                                File.separator + fileName
                    } else {
                        // Only the last path segment of the known name is used, so "a/b\\c.jpg"
                        // becomes "c.jpg". When lastPathSegment returns null (for example ".."),
                        // the earlier fileName is kept.
                        fileTransferParsedData.fileName?.let { lastPathSegment(it) }?.let { fileName = it }
                        contentFilename = FileUtils.getAppImageMediaDirectory() +
                                File.separator + fileName
                    }
                } else {
                    // Descriptors are written to the external cache rather than the media
                    // directory, under the temp name or the fallback name.
                    val externalCacheDir = MessagingSdk.getContext().externalCacheDir
                    contentFilename = externalCacheDir.toString() + File.separator + fileName
                }
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => content filename before : "
                            + contentFilename
                )

                // The path passes through Utils.checkAndRenameFile, and the shared name is taken
                // from whatever path comes back, so the two stay in step.
                contentFilename?.let { contentFilename = Utils.checkAndRenameFile(it) }
                val newFileName = Utils.getFileNameFromPath(contentFilename.toString())
                MsgSdkLog.d(TAG, "writeResponseBodyToDisk(), newFileName $newFileName")
                if (!newFileName.isNullOrEmpty()) {
                    fileTransferParsedData.fileName = newFileName
                }
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => messageId : " + messageId
                            + ", content filename after : " + contentFilename
                            + ", fileName " + fileTransferParsedData.fileName
                )

                contentFilename?.let { filePath ->
                    val contentFile = File(filePath)
                    // createNewFile does nothing if the file exists; FileOutputStream in
                    // copyResponseBody truncates it either way.
                    contentFile.createNewFile()
                    // The path is recorded before copying, so it is set even when the copy then
                    // fails.
                    fileTransferParsedData.contentFileUri = contentFile.getAbsolutePath()

                    MsgSdkLog.d(
                        TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", content file path: "
                                + contentFile.getAbsolutePath()
                    )

                    // The return inside let leaves the whole method with the copy's result.
                    return copyResponseBody(body, contentFile, isContentDownload)
                }
            }
        } catch (ioException: IOException) {
            // Every failure, whether I/O or otherwise, is only logged, and the method falls
            // through to return false.
            MsgSdkLog.e(TAG, "writeResponseBodyToDisk => IOException: " + ioException.message)
        } catch (exception: Exception) {
            exception.printStackTrace()
            MsgSdkLog.e(TAG, "writeResponseBodyToDisk => exception: " + exception.message)
        }
        return false
    }

    /**
     * Streams the body into contentFile and posts a started event before the first read. After
     * that it posts a progress event each time the rounded percentage rises. Base64 decoding runs
     * only for content downloads whose contentEncoding is base64; every other download is copied
     * raw. Returns true when the end of input is reached and false on an IOException.
     */
    private fun copyResponseBody(
        responseBody: ResponseBody,
        contentFile: File,
        isContentDownload: Boolean
    ): Boolean {
        try {
            MsgSdkLog.d(
                TAG,
                "copyResponseBody => copyResponseBody(): message.id : " + message.id + ", contentFile:" +
                        contentFile + ", isContentDownload:" + isContentDownload + ", fileTransferParsedData.contentEncoding:" + fileTransferParsedData.contentEncoding
            )
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // The raw copy moves data in chunks of up to 10240 bytes.
                val fileReader = ByteArray(10240)
                var fileSizeDownloaded: Long = 0
                // OkHttp reports -1 when the length is unknown, which makes every percentage
                // negative, so no progress event is posted in that case.
                val fileSize = responseBody.contentLength()


                inputStream = responseBody.byteStream()
                outputStream = FileOutputStream(contentFile)
                // This reader is used only in base64 mode; the mode cannot change inside the loop,
                // so the reader and the raw stream are never read in turn.
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                MsgSdkLog.d(
                    TAG, "copyResponseBody => fileDownloadStarted: message.id : "
                            + message.id
                )
                MessageManager.uiEventManagerInstance
                    .postEvent(MessagingUIEvents.OnFileDownloadStarted(message.id))

                var downloadPercentTemp = 0
                while (true) {
                    var read: Int
                    if (isContentDownload && !TextUtils.isEmpty(fileTransferParsedData.contentEncoding)
                        && fileTransferParsedData.contentEncoding.equals("base64", true)
                    ) {
                        var line = bufferedReader.readLine()
                        // An empty line ends the copy the same way end of input does.
                        if (line == null || line.isEmpty()) {
                            outputStream.flush()
                            outputStream.close()
                            inputStream.close()
                            break
                        }
                        // Drops a data-URI style prefix, so "data:image/png;base64,AAAA" decodes
                        // only "AAAA". A comma at index 0 is kept.
                        val index = line.indexOf(",")
                        if (index > 0) {
                            line = line.substring(index + 1)
                        }
                        outputStream.write(Base64.decode(line, Base64.DEFAULT))
                        // In base64 mode progress counts encoded characters, which fits a
                        // contentLength that measures the encoded body.
                        read = line.length
                    } else {
                        read = inputStream.read(fileReader)
                        if (read == -1) {
                            outputStream.flush()
                            outputStream.close()
                            inputStream.close()
                            break
                        }
                        outputStream.write(fileReader, 0, read)
                    }

                    fileSizeDownloaded += read.toLong()
                    // With contentLength 40960, a first raw read of 10240 bytes gives 25, and an
                    // event is posted because 25 > 0.
                    val downloadPercent = ((fileSizeDownloaded.toFloat() / fileSize) * 100).roundToInt()

                    // Percentages only rise, so at most one event is posted per whole percent,
                    // roughly 100 in all.
                    if (downloadPercent > downloadPercentTemp) {
                        MsgSdkLog.d(
                            TAG, "copyResponseBody => message.id : "
                                    + message.id + ", file download: " + fileSizeDownloaded + " of "
                                    + fileSize
                                    + ", downloadPercent " + downloadPercent
                        )
                        MessageManager.uiEventManagerInstance.postEvent(
                            OnFileDownloadProgress(
                                message.id,
                                message.imdnId,
                                conversation.threadId,
                                (message.attachmentList[0] as Attachment).id,
                                conversation.lineId,
                                message.sender,
                                message.messageType,
                                downloadPercent,
                                message.messageStatus
                            )
                        )
                        downloadPercentTemp = downloadPercent
                    }
                }




                return true
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "copyResponseBody => exception: " + e.message)
                return false
            } finally {
                outputStream?.close()
                inputStream?.close()
            }
        } catch (ioException: IOException) {
            MsgSdkLog.e(TAG, "copyResponseBody => exception: " + ioException.message)
            return false
        }
    }

    /**
     * Extracts the name parameter from a Content-Type value and keeps only its last path segment.
     * It returns null when the type/subtype prefix does not match, when text that is not a
     * parameter appears before the name parameter, or when no name parameter exists.
     */
    private fun getFileNameFromContentType(contentType: MediaType): String? {
        val contentTypeString = contentType.toString()
        var fileName: String? = null

        val typeSubtypeMatcher: Matcher = FTResponseParser.TYPE_SUBTYPE.matcher(contentTypeString)
        // lookingAt anchors the match at the start of the string; its end is where the parameter
        // scan starts.
        if (!typeSubtypeMatcher.lookingAt()) return null

        // Then check for name token.
        val matcher: Matcher = FTResponseParser.PARAMETER.matcher(contentTypeString)
        var index = typeSubtypeMatcher.end()

        while (index < contentTypeString.length) {
            matcher.region(index, contentTypeString.length)
            // Each step must match a full parameter at the current index. Anything else stops the
            // scan with null, even if a name parameter follows later.
            if (!matcher.lookingAt()) {
                return null //should have "; " and then a token
            }
            val name = matcher.group(1)
            if (name != null && name.equals("name", ignoreCase = true)) {
                // Takes whichever of the two value groups matched.
                fileName = if (matcher.group(2) != null) matcher.group(2) else matcher.group(3)
                break
            }
            index = matcher.end()
        }
        // A name parameter holding dir/pic.png yields pic.png.
        return fileName?.let { lastPathSegment(it) }
    }

    /**
     * Backslashes become slashes so that Windows-style names are split as well. An empty result,
     * "." or ".." returns null, so the name can never point at a directory. For example
     * "..\\x.vcf" gives "x.vcf".
     */
    private fun lastPathSegment(name: String): String? {
        val segment = File(name.replace('\\', '/')).name
        return if (segment.isEmpty() || segment == "." || segment == "..") null else segment
    }


    /**
     * Parses a JSON descriptor that arrived as the response body into fileTransferParsedData. With
     * no parts but a payload URL, it uses that URL. With several parts, the first part is a base64
     * thumbnail and the file URL is chosen from the parts. With one part, that part's href is
     * used. Returns false only when there are neither parts nor a URL, or when parsing throws
     * after isSuccess stays false.
     */
    private suspend fun processObjectUrlJson(jsonData: String): Boolean {
        // becomes true once the single part branch is entered; returned if parsing fails after that
        var isSuccess = false
        return try {
            val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
            val payloadObjectContainer = gson.fromJson<FilePayloadObject>(jsonData,
                    FilePayloadObject::class.java)
            val payloadObject = payloadObjectContainer.payloadObject

            MsgSdkLog.d(TAG, "processObjectUrlJson => payloadObject:$payloadObject")

            // without payload parts, fall back to the payload URL if there is one
            val payloadPartList = payloadObject.payloadPart
            // The payload URL serves both as the download URL and as the stored content URI in
            // this case.
            if (payloadPartList.isNullOrEmpty()) {
                if (!payloadObject.payloadURL.isNullOrEmpty()) {
                    fileTransferParsedData.payloadFTUrl = payloadObject.payloadURL
                    fileTransferParsedData.contentFileUri = payloadObject.payloadURL
                    return true
                }
            }

            if (payloadPartList.isNullOrEmpty()) {
                MsgSdkLog.e(TAG, "processObjectUrlJson => payloadPartList is null or empty")
                return false
            }

            // With several parts, the first one is written out as the thumbnail image and the file
            // comes from the remaining parts.
            if (payloadPartList.size > 1) { //thumbnail & file will be there
                val thumbnailPayloadPart = payloadPartList.first()
                val thumbnailUri = handleThumbnailContent(thumbnailPayloadPart)
                // Both are cleared so that the name comes only from the disposition of the part
                // that getFileUrlFromPayloadPart selects, never from an earlier response.
                fileTransferParsedData.contentDisposition = null
                val fileUrl = getFileUrlFromPayloadPart(payloadPartList)
                fileTransferParsedData.fileName = null
                // Either capitalisation of the filename field in the disposition is accepted.
                if (!TextUtils.isEmpty(fileTransferParsedData.contentDisposition)) {
                    fileTransferParsedData.fileName = PayloadPart.getFieldFromContentLine(
                            fileTransferParsedData.contentDisposition, "filename=", "FileName=")
                }
                //no file name in the part: build one from the current time and the MIME type extension
                if (fileTransferParsedData.fileName.isNullOrEmpty()) {
                    // The content type was set by the part selection above, when the selected part
                    // was found by encoding or by the index fallback.
                    val fileContentType = fileTransferParsedData.contentType
                    var extension: String? = ""
                    if (fileContentType != null) {
                        extension = FileUtils.getExtensionFromMimeType(fileContentType, fileContentType)
                    }
                    // For example, an extension of .jpg gives "file_<millis>.jpg", and a type with
                    // no known extension gives "file_<millis>".
                    fileTransferParsedData.fileName = "file_" + System.currentTimeMillis() + if (!extension.isNullOrEmpty()) extension else ""
                    MsgSdkLog.d(TAG, "processObjectUrlJson => fileName:" + fileTransferParsedData.fileName + ", fileUrl:" + fileUrl)
                }
                fileTransferParsedData.thumbFileUri = thumbnailUri
                fileTransferParsedData.contentFileUri = fileUrl
                fileTransferParsedData.payloadFTUrl = fileUrl

            } else { // only file will be present , no thumbnail
                // Set only in this single-part branch, so a JSONException thrown here returns true
                // while one thrown in the other branches returns false.
                isSuccess = true
                fileTransferParsedData.thumbFileUri = null
                // In the single-part case the fileName is not cleared first. The previous name is
                // kept unless the disposition names a file or the name is empty.
                fileTransferParsedData.contentFileUri = payloadPartList[0].href
                fileTransferParsedData.payloadFTUrl = fileTransferParsedData.contentFileUri
                fileTransferParsedData.contentEncoding = payloadPartList[0].contentEncoding
                fileTransferParsedData.contentDisposition = payloadPartList[0].contentDisposition
                //To get fileName of received file from part
                if (!TextUtils.isEmpty(fileTransferParsedData.contentDisposition)) {
                    fileTransferParsedData.fileName = PayloadPart.getFieldFromContentLine(fileTransferParsedData.contentDisposition,
                            "filename=", "FileName=")
                }
                //no file name in the part: build one from the current time and the MIME type extension
                if (fileTransferParsedData.fileName.isNullOrEmpty()) {
                    val fileContentType = fileTransferParsedData.contentType
                    var extension: String? = ""
                    if (fileContentType != null) {
                        extension = FileUtils.getExtensionFromMimeType(fileContentType, fileContentType)
                    }
                    fileTransferParsedData.fileName = "file_" + System.currentTimeMillis() + if (!extension.isNullOrEmpty()) extension else ""
                }
            }
            MsgSdkLog.d(TAG, "processObjectUrlJson() fileTransferParsedData.payloadFTUrl: => " + fileTransferParsedData.payloadFTUrl
                    + ", fileTransferParsedData.contentEncoding:" + fileTransferParsedData.contentEncoding)
            true
        } catch (exception: JSONException) {
            MsgSdkLog.e(TAG, "processObjectUrlJson() exception is => $exception")
            isSuccess
        }
    }

    /**
     * Chooses the file URL among several parts. The last base64 part with an href wins first, then
     * the last part with any href, then the part at index 1 and, if its href is empty and a third
     * part exists, the part at index 2. Each choice copies that part's encoding and disposition.
     * Only the base64 and index choices also copy its content type. The caller passes more than
     * one part, so index 1 exists.
     */
    private fun getFileUrlFromPayloadPart(payloadPartList: List<PayloadParts>): String? {
        var fileUrl = getActualFilePayloadPartBase64(payloadPartList)
        if (TextUtils.isEmpty(fileUrl)) {
            fileUrl = getActualFilePayloadPart(payloadPartList)
            if (TextUtils.isEmpty(fileUrl)) {
                fileUrl = payloadPartList[1].href
                fileTransferParsedData.contentEncoding = payloadPartList[1].contentEncoding
                fileTransferParsedData.contentDisposition = payloadPartList[1].contentDisposition
                //To get contentType of received file from part
                fileTransferParsedData.contentType = payloadPartList[1].contentType
                MsgSdkLog.d(TAG, " getFileUrlFromPayloadPart(), Payload Part1 href : $fileUrl" + ", contentEncoding : " + fileTransferParsedData.contentEncoding
                        + ", contentDisposition : " + fileTransferParsedData.contentDisposition)
                // second part has no href: fall back to the third part if there is one
                if (TextUtils.isEmpty(fileUrl) && payloadPartList.size > 2) {
                    fileUrl = payloadPartList[2].href
                    fileTransferParsedData.contentEncoding = payloadPartList[2].contentEncoding
                    fileTransferParsedData.contentDisposition = payloadPartList[2].contentDisposition
                    //To get contentType of received file from part
                    fileTransferParsedData.contentType = payloadPartList[2].contentType
                    MsgSdkLog.d(TAG, " getFileUrlFromPayloadPart(), Payload Part2 href : $fileUrl" + ", contentEncoding : " + fileTransferParsedData.contentEncoding
                            + ", contentDisposition : " + fileTransferParsedData.contentDisposition)
                }
            }
        }
        return fileUrl
    }

    /**
     * Decodes the base64 content of the thumbnail part into an image file in the media directory.
     * The file is named from FileUtils.getThumbnailFileName and the subtype, so "image/png" gives
     * ".png". Returns the path, or null when there is no content, when the content type has no
     * slash after its first character, or when the path would leave the media directory.
     */
    private suspend fun handleThumbnailContent(thumbnailPayloadPart: PayloadParts): String? {
        val base64String = thumbnailPayloadPart.content ?: return null
        val contentType = thumbnailPayloadPart.contentType
        val index = contentType.indexOf("/")
        if (index <= 0) {
            return null
        }
        var thumbUri: String? = null
        try {
            val extension = contentType.substring(index + 1)
            val imagePath = FileUtils.getAppImageMediaDirectory() + File.separator + "thumb"
            val dir = File(imagePath)
            if (!dir.exists()) {
                dir.mkdir()
            }
            val candidateUri = FileUtils.getAppImageMediaDirectory() + File.separator + FileUtils.getThumbnailFileName() + "." + extension
            val baseDir = File(FileUtils.getAppImageMediaDirectory() + File.separator).canonicalFile
            // The subtype comes from the response. If it contains separators or "..", the path
            // could resolve outside the media directory; such a path is rejected here.
            if (!isInsideDirectory(File(candidateUri), baseDir)) {
                MsgSdkLog.e(TAG, "handleThumbnailContent(), invalid thumbnail extension : $extension")
                return null
            }
            thumbUri = candidateUri
            MsgSdkLog.d(TAG, "handleThumbnailContent(), thumbUri : $thumbUri")
            val file = File(thumbUri)
            if (!file.exists()) {
                file.createNewFile()
            }
            var fos: FileOutputStream? = null
            return try {
                fos = FileOutputStream(thumbUri)
                //decode the base64 string to byteArray
                val decodedArray = Base64.decode(base64String, Base64.DEFAULT)
                //write the decoded bytearray to file
                fos.write(decodedArray)
                fos.close()
                thumbUri
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "handleThumbnailContent error =>$e")
                null
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            MsgSdkLog.e(TAG, "handleThumbnailContent error =>$e")
        }
        return thumbUri
    }

    /**
     * The trailing separator in the prefix stops a sibling from matching: with base /media, the
     * path /media2/x fails while /media/x passes. Only the file is canonicalised here, so the
     * caller must pass a canonical baseDir.
     */
    private fun isInsideDirectory(file: File, baseDir: File): Boolean {
        val basePath = baseDir.path
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }



    /**
     * Reads the object URL response stored at [fileAbsolutePath], parses its payload into
     * [fileTransferParsedData] and then triggers the payload download. Always returns false.
     */
    fun processObjectUrlResponse(fileAbsolutePath: String?): Boolean {
        MsgSdkLog.d(TAG, "processObjectUrlResponse() fileAbsolutePath=$fileAbsolutePath")
        // Lines are joined without line breaks, which JSON tolerates. A missing path or a read
        // error leaves content null.
        val content = if (fileAbsolutePath != null) {
            var inputStream: InputStream? = null
            var reader: BufferedReader? = null
            try {
                val file = File(fileAbsolutePath)
                MsgSdkLog.d(TAG, "processObjectUrlResponse => ${file.absolutePath}")
                inputStream = FileInputStream(file)
                reader = BufferedReader(InputStreamReader(inputStream))
                val builder = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                reader.close()
                builder.toString()
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "processObjectUrlResponse =>$e")
                null
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            null
        }
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "processObjectUrlResponse =>$content")
        }
        var payloadObject: FilePayloadObject? = null
        var isJSONException = false
        try {
            val builder = GsonBuilder()
            val gson = builder.disableHtmlEscaping().create()
            // Null content makes Gson return null. No URL is then set here, and only URLs already
            // in fileTransferParsedData can start a download below.
            payloadObject = gson.fromJson(
                content, FilePayloadObject::class.java
            )
            MsgSdkLog.d(TAG, "processObjectUrlResponse => payloadObject:$payloadObject")
            val payloadPartList = payloadObject?.let { it.payloadObject.payloadPart }
            if (payloadPartList != null && payloadPartList.isNotEmpty()) {
                // One part is used as is; with several, the last part is taken as the file and the
                // earlier ones are ignored.
                val payloadPart = when {
                    payloadPartList.size == 1 -> {
                        payloadPartList[0]
                    }
                    payloadPartList.size > 1 -> {
                        payloadPartList[payloadPartList.size - 1]
                    }
                    else -> {
                        null
                    }
                }
                MsgSdkLog.d(TAG, "processObjectUrlResponse => payloadPart:$payloadPart")
                if (payloadPart != null) {
                    val payloadParts = payloadPart
                    if (!payloadParts.href.isNullOrEmpty()) {
                        // A part without an href sets nothing here, and the URL fallback below
                        // decides.
                        val fileExtension =
                            FileUtils.getExtensionFromMimeType(
                                payloadParts.contentType, payloadParts.contentType
                            )
                        MsgSdkLog.d(TAG, "processObjectUrlResponse => fileExtension:${fileExtension}")
                        var contentType = 0
                        if (fileExtension != null) {
                            // A leading dot is dropped, so ".jpg" becomes "jpg"; a bare "." is
                            // kept as it is.
                            val ext =
                                if (fileExtension.startsWith(".") && fileExtension.length > 1) {
                                    fileExtension.substring(1)
                                } else {
                                    fileExtension
                                }
                            // Stays 0 when no extension is known, which keeps such a base64 part
                            // out of the file branch below.
                            contentType = FileUtils.getContentTypeFromExtension(ext)
                        }
                        val filePayloadMstoreCheck =
                            payloadParts.href.contains("mstore")
                        // An href containing "mstore", or a base64 part of a known type, becomes
                        // payloadFTUrl and is downloaded as the file. Any other href becomes
                        // payloadUrl and is downloaded as a payload.
                        if (filePayloadMstoreCheck || ("base64" == payloadParts.contentEncoding && contentType > 0)) {
                            fileTransferParsedData.payloadFTUrl = payloadParts.href
                        } else {
                            fileTransferParsedData.payloadUrl = payloadParts.href
                        }
                        // This comparison is case-sensitive, unlike the other base64 checks in
                        // this class, so "BASE64" does not enter the branch below.
                        val base64Encoded = "base64".equals(
                            payloadParts.contentEncoding, ignoreCase = false
                        )
                        if (base64Encoded) {
                            // The marker may be in the part's href or in the descriptor's own
                            // payload URL.
                            val isXRcsFTLink =
                                payloadParts.href.contains("X-RCS-FT")
                                        || payloadObject.payloadObject.payloadURL?.contains("X-RCS-FT") == true
                            if (isXRcsFTLink && fileExtension != null) {
                                val ext =
                                    if (fileExtension.startsWith(".") && fileExtension.length > 1) {
                                        fileExtension.substring(1)
                                    } else {
                                        fileExtension
                                    }
                                val contentType = FileUtils.getContentTypeFromExtension(ext)
                                val fileName =
                                    System.currentTimeMillis().toString() + "." + ext
                                MsgSdkLog.d(TAG, "processObjectUrlResponse => fileName:$fileName")
                                fileTransferParsedData.fileName = fileName
                                if (!message.attachmentList.isNullOrEmpty()) {
                                    message.attachmentList.first().let { filePayload ->
                                        filePayload.messageId = message.id
                                        filePayload.fileName = fileName
                                        filePayload.contentType = contentType
                                        filePayload.fileType = contentType
                                        MsgSdkLog.d(
                                            TAG,
                                            "processObjectUrlResponse => updateMsgObjIntoHash(), messageId:${message.id}, attachmentId:${message.attachmentList.first().id}, message.attachmentList.first():${message.attachmentList.first()}"
                                        )
                                        MsgUtils.updateMsgObjIntoHash(message)
                                        val attachment = message.attachmentList.first()
                                        // The attachment save runs on the IO dispatcher and is not
                                        // awaited, so this method goes on to the download handoff
                                        // without waiting for it.
                                        CoroutineScope(Dispatchers.IO).launch {
                                            saveAttachmentId(attachment, this@FileTransferDataParser)
                                        }
                                    }
                                }
                            }
                        }
                        // Copied from the chosen part even when null, which replaces any earlier
                        // encoding or disposition.
                        fileTransferParsedData.contentEncoding = payloadParts.contentEncoding
                        fileTransferParsedData.contentDisposition = payloadParts.contentDisposition
                        MsgSdkLog.d(
                            TAG,
                            "processObjectUrlResponse => fileTransferParsedData:$fileTransferParsedData, message.attachmentList.first().fileName:${message.attachmentList.first().fileName}"
                        )
                        // An explicit part filename wins, then a filename taken from the
                        // disposition. Either one replaces the generated name above.
                        if (!payloadParts.filename.isNullOrEmpty()) {
                            fileTransferParsedData.fileName = payloadParts.filename
                        } else if (!payloadParts.contentDisposition.isNullOrEmpty()) {
                            val fileName =
                                PayloadPart.getFieldFromContentLine(
                                    payloadParts.contentDisposition,
                                    "filename=", "FileName="
                                )
                            if (fileName != null) {
                                fileTransferParsedData.fileName = fileName
                            }
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Parsing is abandoned at this point, so the URL fallback below is skipped. Any URL
            // set before the exception can still start a download.
            MsgSdkLog.e(
                TAG,
                "processObjectUrlResponse => JsonSyntaxException while parsing the content: $content, \n exception: $e"
            )
            // Parsing is stopped if the received content is not in the expected data format.
            isJSONException = true
        } catch (e: JSONException) {
            MsgSdkLog.e(
                TAG,
                "processObjectUrlResponse => JSONException while parsing the content: $content, \n exception: $e"
            )
            // Parsing is stopped if the received content is not in the expected data format.
            isJSONException = true
        }
        if (!isJSONException) {
            // Runs only when no part supplied a URL, and sorts the descriptor's own payload URL.
            if (fileTransferParsedData.payloadFTUrl.isNullOrEmpty() && fileTransferParsedData.payloadUrl.isNullOrEmpty()) {
                if (payloadObject != null) {
                    payloadObject.payloadObject?.let {
                        it.payloadURL?.let { objectUrl ->
                            if (objectUrl.contains("mstore") && !objectUrl.contains("mStoreRelay")) {
                                fileTransferParsedData.payloadFTUrl = objectUrl
                            } else if (!(!objectUrl.contains("myStore") && !objectUrl.contains("mStoreRelay"))) {
                                if (objectUrl.contains("X-RCS-FT")) {
                                    fileTransferParsedData.payloadFTUrl = objectUrl
                                } else if (objectUrl.contains("X-RCS-LM")) {
                                    fileTransferParsedData.payloadFTUrl = objectUrl
                                } else {
                                    fileTransferParsedData.payloadUrl = objectUrl
                                }
                            } else {
                                // Any other URL is treated as a payload URL.
                                fileTransferParsedData.payloadUrl = objectUrl
                            }
                        }
                    }
                }
            }
            MsgSdkLog.d(
                TAG,
                "processObjectUrlResponse => fileTransferParsedData.payloadUrl:${fileTransferParsedData.payloadUrl}, , fileTransferParsedData.payloadFTUrl:${fileTransferParsedData.payloadFTUrl}, fileTransferParsedData.fileName:${fileTransferParsedData.fileName}"
            )
        }

        // payloadUrl takes precedence, and it is handed over with file download disallowed, so a
        // payload download follows even when payloadFTUrl is also set.
        if (!fileTransferParsedData.payloadUrl.isNullOrEmpty()) {
            downloadActualObject = true
            handlePayLoadDownload(false)
        } else if (!fileTransferParsedData.payloadFTUrl.isNullOrEmpty()) {
            downloadActualObject = true
            handlePayLoadDownload(true)
        }
        return false
    }



    /**
     * Scans from the last part to the first. The first part with a base64 encoding (in any case)
     * wins, and its encoding, disposition and content type are copied into the shared data. The
     * returned href may be null or empty, and the caller then tries the next rule.
     */
    private fun getActualFilePayloadPartBase64(payloadPartList: List<PayloadParts>?): String? {
        var payloadName: String?
        payloadPartList?.let {
            for (i in it.lastIndex downTo 0) {
                MsgSdkLog.d(TAG,"getActualFilePayloadPartBase64 ContentEncoding:${payloadPartList[i].contentEncoding}")
                payloadPartList[i].contentEncoding?.let { contentEncoding ->
                    if (contentEncoding.equals("base64", true)) {
                        MsgSdkLog.d(TAG,"getActualFilePayloadPartBase64 matching base64 HREF: ${payloadPartList[i].href}, ContentDisposition: ${payloadPartList[i].contentDisposition}")
                        payloadName = payloadPartList[i].href
                        fileTransferParsedData.contentEncoding = payloadPartList[i].contentEncoding
                        fileTransferParsedData.contentDisposition = payloadPartList[i].contentDisposition
                        fileTransferParsedData.contentType = payloadPartList[i].contentType
                        MsgSdkLog.d(TAG,"getActualFilePayloadPartBase64(), fileTransferParsedData.contentEncoding: ${fileTransferParsedData.contentEncoding}, fileTransferParsedData.contentType: ${fileTransferParsedData.contentType}")
                        return payloadName
                    }
                }
            }
        }
        return null
    }

    /**
     * Scans from the last part to the first for a non-empty href. It copies the encoding and
     * disposition but leaves the content type untouched.
     */
    private fun getActualFilePayloadPart(payloadPartList: List<PayloadParts>?): String? {
        payloadPartList?.let {
            for (i in it.lastIndex downTo 0) {
                MsgSdkLog.d(TAG,"getActualFilePayloadPart href: ${payloadPartList[i].href}, ContentEncoding: ${payloadPartList[i].contentEncoding}, ContentDisposition:${payloadPartList[i].contentDisposition}")
                if (!payloadPartList[i].href.isNullOrEmpty()) {
                    val payloadName = payloadPartList[i].href
                    fileTransferParsedData.contentEncoding = payloadPartList[i].contentEncoding
                    fileTransferParsedData.contentDisposition = payloadPartList[i].contentDisposition
                    return payloadName
                }
            }
        }
        return null
    }

    /**
     * Does nothing unless a payload URL is known. Otherwise it runs on the IO dispatcher and
     * resets the first attachment to status 38 with the URL, the encoding flag and, where known,
     * the file name. It saves the message with the database status and then requests either a file
     * download or a payload download. Only a payloadFTUrl together with canTriggerFileDownload
     * leads to the file download.
     */
    private fun handlePayLoadDownload(canTriggerFileDownload: Boolean) {
        MsgSdkLog.d(TAG,"handlePayLoadDownload(), payloadUrl:${LoggingMaskUtil.maskUrl(fileTransferParsedData.payloadUrl?:"", Logger.isDebugBuild())}, payloadFTUrl:${LoggingMaskUtil.maskUrl(fileTransferParsedData.payloadFTUrl?:"", Logger.isDebugBuild())},  contentEncoding:${fileTransferParsedData.contentEncoding}")
        if (fileTransferParsedData.payloadUrl != null || fileTransferParsedData.payloadFTUrl != null) {
            CoroutineScope(Dispatchers.IO).launch {
                message.attachmentList.first().apply {
                    messageId = message.id
                    fileStatus = 38
                    // The same precedence as processObjectUrlResponse: payloadUrl first.
                    mStoreFileUrl = fileTransferParsedData.payloadUrl ?: fileTransferParsedData.payloadFTUrl
                    // The inverse of the mapping in parseResponseAndSaveFile: base64 in any case
                    // becomes 1 and anything else 0. A null encoding leaves the stored flag
                    // unchanged.
                    fileTransferParsedData.contentEncoding?.let { _contentEncoding ->
                        mStoreFileContentEncoding = if (_contentEncoding.equals("base64",true)) {1} else {0}
                    }
                    // Without a file URL, a name is copied only if it has a dot, so a bare temp or
                    // timestamp name does not replace the attachment's name. With a file URL, the
                    // name is always copied and the content type is derived from it.
                    if (fileTransferParsedData.payloadFTUrl.isNullOrEmpty()) {
                        if (fileTransferParsedData.fileName?.contains(".") == true) {
                            message.attachmentList.first().apply {
                                fileName = fileTransferParsedData.fileName
                            }
                        }
                    } else {
                        message.attachmentList.first().apply {
                            fileName = fileTransferParsedData.fileName
                            contentType = FileUtils.getContentType(fileTransferParsedData.fileName)
                        }
                    }
                }
                MsgSdkLog.d(TAG,"handlePayLoadDownload(), messageId: ${message.id}, update messageStatus: ${message.messageStatus}")
                message.attachmentList.forEach {attachment ->
                    MsgSdkLog.d(TAG,"handlePayLoadDownload(), messageId: ${message.id}, attachment: $attachment")
                }


                //take the message status stored in the db, then update the db with the message's status and attachment info
                val dbMessageStatus = MessageManager.getMessagesRepositoryInstance().getMessageStatus(message.id)
                MsgSdkLog.d(TAG,"handlePayLoadDownload(), messageId: ${message.id}, dbMessageStatus:$dbMessageStatus")
                message.messageStatus = dbMessageStatus
                // Each handoff starts with a fresh retry budget for fileDownloadError.
                message.attachmentList.first().retryCount = 0
                var finalNewMessage = MsgUtils.fromFTMessage(message)
                finalNewMessage = MessageManager.getMessagesRepositoryInstance().updateFTMessages(finalNewMessage)
                // From here on, this instance works on the copy returned by the repository.
                message = MsgUtils.toFTMessage(finalNewMessage)

                if (fileTransferParsedData.payloadFTUrl != null && canTriggerFileDownload) {
                    //payload fileTransferHTTP has actual file url, download from that
                    MsgSdkLog.d(TAG,"handlePayLoadDownload(), downloadFile: payloadFTUrl : ${message.attachmentList.first().toString()}")
                    // Each counter is decremented, never below zero, before the follow-up request
                    // is made.
                    if(FileDownloadManager.fileDownloadInProgressCount > 0) {
                        FileDownloadManager.fileDownloadInProgressCount--
                    }
                    FileDownloadManager.downloadFile(conversation, message, message.attachmentList.first(), fileTransferParsedData.contentEncoding, true)
                } else {
                    //no file url or file download not allowed, download the payload itself
                    MsgSdkLog.d(TAG,"handlePayLoadDownload(), downloadPayload: payloadUrl : payloadUrl : ${message.attachmentList.first().toString()}")
                    if(FileDownloadManager.payloadDownloadInProgressCount > 0) {
                        FileDownloadManager.payloadDownloadInProgressCount--
                    }
                    FileDownloadManager.downloadPayload(conversation, message, message.attachmentList.first(), fileTransferParsedData.contentEncoding)
                }
            }
        }
    }


    /**
     * Posts the completion event at once with the current shared name and path. An IO coroutine
     * then fills the first attachment from the stored file, saves it with the database status,
     * sends pending message statuses and may post a notification. The download counter is released
     * right away, so the next request can start before that coroutine finishes.
     */
    private fun fileDownloadCompleted () {
        MsgSdkLog.d(TAG, "fileDownloadCompleted(), message:$message")

        // post OnFileDownloadCompleted event to UI
        MessageManager.uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnFileDownloadCompleted(
                message.id,
                message.imdnId,
                conversation.threadId,
                message.attachmentList[0].id,
                conversation.lineId,
                message.sender,
                fileTransferParsedData.fileName,
                fileTransferParsedData.contentFileUri,
                null,
                "success",
                message.messageType
            )
        )

        MsgSdkLog.d(
            TAG, "fileDownloadCompleted(), messageId: " + message.id +
                ", contentFileUri :" + fileTransferParsedData.contentFileUri
        )

        // Launched and not awaited; the attachment update and the notification happen after this
        // method returns.
        CoroutineScope(Dispatchers.IO).launch {

            // update the attachment and the message in db with the downloaded file details
            val contentFileUri = fileTransferParsedData.contentFileUri
            if (contentFileUri != null) {

                // fetch the thumbnailInfo for given file
                val thumbnailInfo : ThumbnailInfo? = FileUtils.getThumbnail(contentFileUri)

                // get the file content-type from file-uri, based on that decide if the file-category is audio/video/imagefile etc
                var fileContentType = if (thumbnailInfo != null && thumbnailInfo.isSticker) {
                    // The same sticker code as in prepareNewAttachmentEntity, chosen when the
                    // thumbnail lookup reports a sticker.
                    9 // sticker
                } else {
                    FileUtils.getContentType(contentFileUri)
                }

                MsgSdkLog.d(
                    TAG, "fileDownloadCompleted(), messageId: " + message.id +
                        ", fileContentType :" + fileContentType + ", thumbnailInfo:" + thumbnailInfo
                )

                // update fileUri, fileName, fileSize, fileType, contentType, fileThumbnailUri, fileStatus and label in attachmentInfo
                val attachment: Attachment = message.attachmentList.first()
                attachment.fileUri = contentFileUri
                attachment.fileName = FileUtils.getFileName(contentFileUri)
                attachment.fileSize = FileUtils.getFileSize(contentFileUri)
                attachment.fileType = fileContentType
                attachment.contentType = fileContentType
                attachment.fileThumbUri = thumbnailInfo?.thumbnailUrl
                attachment.fileStatus = 39
                // Holds the contact name only after checkForVcfAndLocation handled a vCard;
                // otherwise it is whatever the shared data already held.
                attachment.label = fileTransferParsedData.fileLabel
                fileTransferParsedData.thumbFileUri = thumbnailInfo?.thumbnailUrl

                // get current message-status of the msg from db
                var messageRepository = MessageManager.getMessagesRepositoryInstance()
                val dbMessageStatus = messageRepository.getMessageStatus(message.id)
                MsgSdkLog.d(
                    TAG, "fileDownloadCompleted(), messageId: " + message.id +
                        ", dbMessageStatus:" + dbMessageStatus
                )

                // update the messageStatus that we got from db above to the message obj
                message.messageStatus = dbMessageStatus

                MsgSdkLog.d(
                    TAG,
                    "fileDownloadCompleted(), messageId: " + message.id + ", update messageStatus : " + message.messageStatus + " and attachment : " + message.attachmentList.first()
                )

                // update the message obj in db
                MessageManager.getMessagesRepositoryInstance().updateFTMessages(MsgUtils.fromFTMessage(message))

            }

            val cachedMessage: Message? = MsgUtils.getMsgObjFromHash(message.id)
            MsgSdkLog.d(
                TAG, "fileDownloadCompleted(), cachedMessage.id: " + cachedMessage?.id +
                        ", cachedMessage.messageType: " + cachedMessage?.messageType +
                        ", cachedMessage.notificationType: " + cachedMessage?.notificationType
            )

            val convStateContext = conversation.convStateContext
            convStateContext.sendUnsentMessageStatus(conversation)

            // post OnFileReceivedNotification to the UI for messages notified via PNS
            if (cachedMessage?.messageType != null &&
                cachedMessage.messageType == 2 && cachedMessage.notificationType == NotificationType.PNS
            ) {
                val event: MessagingUIEvents.OnFileReceivedNotification = MessagingUIEvents.OnFileReceivedNotification(
                    message.id,
                    conversation.threadId,
                    message.attachmentList[0].id,
                    conversation.sessionId ?: "",
                    message.imdnId ?: "",
                    conversation.participants,
                    if (cachedMessage.messageType != null && cachedMessage.messageType == 1)
                        cachedMessage.lineId
                    else cachedMessage.sender ?: "",
                    conversation.sessionId ?: "",
                    NotificationType.PNS
                )
                MsgSdkLog.d(
                    TAG, "fileDownloadCompleted(), " + "post OnFileReceivedNotification Event to the UI, event is : $event"
                )
                MessageManager.uiEventManagerInstance.postEvent(event)
            }
        }

        // reduce the fileDownloadInProgressCount counter and send the next pending download request
        if (FileDownloadManager.fileDownloadInProgressCount > 0) {
            FileDownloadManager.fileDownloadInProgressCount = FileDownloadManager.fileDownloadInProgressCount - 1

            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }

    }

    /**
     * Finishes the payload-part routes. Unlike fileDownloadCompleted, it posts no completion event
     * and does not touch the attachment. The unsent-status send runs on the IO dispatcher, while
     * the PNS notification and the counter release happen straight away.
     */
    private fun postFileDownloadedEvent () {
        val cachedMessage: Message? = MsgUtils.getMsgObjFromHash(message.id)
        MsgSdkLog.d(
            TAG, "postFileDownloadedEvent(), cachedMessage.id: " + cachedMessage?.id +
                    ", cachedMessage.messageType: " + cachedMessage?.messageType +
                    ", cachedMessage.notificationType: " + cachedMessage?.notificationType
        )

        CoroutineScope(Dispatchers.IO).launch {
            val convStateContext = conversation.convStateContext
            convStateContext.sendUnsentMessageStatus(conversation)
        }

        // post OnFileReceivedNotification to the UI for messages notified via PNS
        if (cachedMessage?.messageType != null &&
            cachedMessage.messageType == 2 && cachedMessage.notificationType == NotificationType.PNS) {
            val event: MessagingUIEvents.OnFileReceivedNotification = MessagingUIEvents.OnFileReceivedNotification(
                message.id,
                conversation.threadId,
                message.attachmentList[0].id,
                conversation.sessionId ?: "",
                message.imdnId ?: "",
                conversation.participants,
                cachedMessage.sender,
                conversation.sessionId ?: "",
                NotificationType.PNS
            )
            MsgSdkLog.d(
                TAG, "postFileDownloadedEvent(), " + "post OnFileReceivedNotification Event to the UI, event is : " + event
            )
            MessageManager.uiEventManagerInstance.postEvent(event)
        }

        // reduce the fileDownloadInProgressCount counter and send the next pending download request
        if (FileDownloadManager.fileDownloadInProgressCount > 0) {
            FileDownloadManager.fileDownloadInProgressCount = FileDownloadManager.fileDownloadInProgressCount - 1

            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }
    }

    /**
     * Returns true only when the vCard contains a location URL and was turned into a location
     * message, which tells the caller to skip fileDownloadCompleted. Any other vCard is renamed
     * after its contact with its label kept, and the method returns false. Files not ending in
     * "vcf" (in any case) are left alone.
     */
    private suspend fun checkForVcfAndLocation () : Boolean {
        MsgSdkLog.d(TAG, "checkForVcfAndLocation ${fileTransferParsedData.fileName} ${fileTransferParsedData.contentFileUri}")
        if (fileTransferParsedData.fileName?.endsWith("vcf", true) == true) {
            val locationUrl = FileUtils.extractLocationUrl(fileTransferParsedData.contentFileUri)

            if (!locationUrl.isNullOrEmpty()) {
                processLocationReceivedAsVcf (locationUrl, fileTransferParsedData.contentFileUri)
                return true
            }

            val fileLabel = FileUtils.extractNameFromVcard(fileTransferParsedData.contentFileUri)
            fileTransferParsedData.fileLabel = fileLabel
            // Special characters are stripped so that the label can serve as a file name. An empty
            // result becomes "file_<millis>", so every vCard ends up named "<something>.vcf".
            var fileName = Utils.removeSpecialChars(fileLabel)

            if (fileName.isEmpty()) {
                fileName = "file_" + System.currentTimeMillis()
            }

            fileName += ".vcf"
            fileTransferParsedData.fileName = fileName

            // The new path is always in the media directory, whatever directory the downloaded
            // file was in.
            val newFileUri = FileUtils.getAppImageMediaDirectory() + File.separator + fileTransferParsedData.fileName
            // rename the file to the new vcf file name
            fileTransferParsedData.contentFileUri?.let { File(it) }?.renameTo(File(newFileUri))
            // The shared path is switched to the new name, so fileDownloadCompleted reads the
            // renamed file.
            fileTransferParsedData.contentFileUri = newFileUri
            MsgSdkLog.d(TAG, "checkForVcfAndRenameFile ${fileTransferParsedData.fileName} ${fileTransferParsedData.contentFileUri}")
        }
        return false
    }



    /*
   Function name : processLocationReceivedAsVcf
   Description   : handle successful download of vcf file
   Args          : fileUrl received in download success, vcf to xml fileUri
   Return        : Unit
    */

    private suspend fun processLocationReceivedAsVcf(locationUrl: String, fileUri: String?) {
        // Replaces the file-transfer message with a text message that carries the location URL.
        // The FT record is deleted first. A text message with the same imdn id, thread, sender and
        // time is then fetched or created, the vCard file is deleted, and the location is handed
        // to PushMessageParser. If imdnId or messageType is null, only the deletions happen.
        MsgSdkLog.d(TAG, "processLocationReceivedAsVcf(), locationUrl:$locationUrl, fileUri:$fileUri, deleteMessage messageId:${message.id}")
        MessageManager.getMessagesRepositoryInstance().deleteMessage(MsgUtils.fromFTMessage(message).messagesEntity)
        val imdnId = message.imdnId
        val messageType = message.messageType
        val textMessage = if (imdnId != null && messageType != null) {
            MsgUtils.buildTextMessage(imdnId, conversation.threadId,
                conversation.lineId ?: "", message.sender ?: "", locationUrl, messageType, message.messageTime)
        } else {
            null
        }
        // The resource URL and status are carried over from the replaced message.
        textMessage?.resourceUrl = message.resourceUrl
        textMessage?.messageStatus = message.messageStatus
        MsgSdkLog.d(TAG,textMessage.toString())

        val msgObj = if (textMessage == null) {
            null
        } else {
            MessageHelper.getOrCreateTextMessage(textMessage)
        }
        val file = if (fileUri != null) {
            File (fileUri)
        } else {
            null
        }
        file?.delete()

        if (msgObj != null) {
            // The location content is processed with the "NEW" state on the retrieved or created
            // text message.
            PushMessageParser.checkAndProcessLocationContent(locationUrl, conversation.originatorName, msgObj, conversation, true, "NEW" )
        }
    }

    /*
   Function name : fileDownloadError
   Description   : handle file download failure
   Args          : ErrorReason
   Return        : Unit
    */
    private fun fileDownloadError(errorReason: String?) {
        // Allows one retry per retry budget. While retryCount is below 1, it increments the count,
        // sets status 38, updates the cache and the database, waits 3 seconds and requests the
        // download again. Once the budget is used, OnFileDownloadError is posted with the given
        // reason. In both cases a download slot is released.
        MsgSdkLog.d(TAG, "fileDownloadError(), message:$message")
        if(message.attachmentList.first().retryCount < 1) {
            message.attachmentList.first().retryCount++
            message.attachmentList.first().fileStatus = 38
            //update retry file download status
            MsgUtils.updateMsgObjIntoHash(message)
            // The attachment is saved before the delay, so the retry reads the incremented count
            // and reports the error instead of retrying again.
            CoroutineScope(Dispatchers.IO).launch {
                MessageManager.getMessagesRepositoryInstance().updateAttachment(AttachUtils.fromAttachment(message.attachmentList.first()))
                // Adding delay of 3 secs before retrying file download
                delay(3000L)
                // Retry file download
                MessageManager.downloadFile(message.id, true)
            }
        }
        else {
            MessageManager.uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnFileDownloadError(
                    messageId = message.id, msgImdnId = message.imdnId,
                    threadId = conversation.threadId, attachmentId = message.attachmentList[0].id,
                    lineId = conversation.lineId, sender = message.sender,
                    errorMessage = errorReason))
        }

        //downloadRequest Queue changes
        if (FileDownloadManager.fileDownloadInProgressCount > 0) {
            FileDownloadManager.fileDownloadInProgressCount--
            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }
    }
}
