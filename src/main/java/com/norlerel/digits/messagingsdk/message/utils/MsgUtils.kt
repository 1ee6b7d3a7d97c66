/*
 * Converts database rows to in-memory message objects and back, keeps a shared map of live
 * messages, and parses message text for shared locations, contact URIs, links and email-gateway
 * content. A database Messages row goes through toMessage into either a TextMessage or an
 * FTMessage, and fromTextMessage or fromFTMessage turn those objects back into entities for
 * storage. The hash helpers all read and write the single MessageHandler.messageHash map, keyed by
 * message id, so every caller sees the same live objects. Each isLocationFormatN test pairs with
 * one branch of getGeoLocationInfo, and the request builders assemble multipart bodies and
 * presence XML as plain strings.
 */
package com.norlerel.digits.messagingsdk.message.utils

import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.parser.GeoLocInfoParser
import com.norlerel.digits.messagingsdk.conversation.parser.model.GeoLocation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.messageManager.MessageHandler
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.pushMessage.Content
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.MimeType
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import org.xml.sax.InputSource
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The only mutable state held here is the lazily compiled pattern in IPAddress; the message cache
 * these helpers change lives in MessageHandler.
 */
object MsgUtils {

    /**
     * Log tag for every MsgSdkLog call in this object, taken from the simple class name.
     */
    private val TAG = MsgUtils::class.java.simpleName
    /**
     * Domain suffix appended to the line MSISDN to form the presence entity URI in
     * buildEmergencyPostContentXML.
     */
    private const val T_MOBILE_DOMAIN = "@msg.pc.carrier.example"

    /**
     * Convert a DB object to corresponding message object
     *
     * @param messages raw data from DB
     * @return Message Object
     * @see Message
     */
    fun toMessage(messages: Messages): Message {
        // A message with no attachment rows is always plain text. Otherwise only the first
        // attachment's content type decides: plain text, shared location and URL preview stay text
        // messages that carry that attachment's id and coordinates, and every other type becomes a
        // file-transfer message that holds the whole attachment list.
        return if (messages.attachmentEntity.isEmpty()) {
            toTextMessage(messages)
        } else {
            val contentType = messages.attachmentEntity.first().contentType
            if (contentType == ContentType.TEXT_PLAIN || contentType == ContentType.TEXT_LOCATION || contentType == ContentType.URL_PREVIEW) {
                toTextMessage(messages)
            } else {
                toFTMessage(messages)
            }
        }
    }

    /**
     * Convert a DB object to corresponding Text message object
     *
     * @param messages row data from DB
     * @return TextMessage object
     * @see TextMessage
     */
    fun toTextMessage(messages: Messages): TextMessage {
        // Fields are copied one by one from the entity. The constructor receives toString() of
        // nullable columns, and imdnId is then set again below with orEmpty, so that property
        // never holds null.
        val msgEntity = messages.messagesEntity
        val textMessage = TextMessage(
            msgEntity.messageImdn.toString(),
            msgEntity.conversationThreadId,
            msgEntity.lineId.toString(),
            msgEntity.sender.toString(), msgEntity.messageText.toString()
        )
        textMessage.id = msgEntity.id
        textMessage.imdnId = msgEntity.messageImdn.orEmpty()
        textMessage.messageStatus = msgEntity.messageStatus
        textMessage.messageTime = msgEntity.messageTime
        textMessage.messageType = msgEntity.messageType
        textMessage.messageContent = msgEntity.messageText
        textMessage.isDeleted = msgEntity.isDeleted
        textMessage.retryCount = msgEntity.retryCount
        textMessage.objectId = msgEntity.objectId
        // displayNotification is overwritten only when the column is non-null, so the TextMessage
        // default stays otherwise.
        msgEntity.displayNotification?.let { textMessage.displayNotification = it }
        textMessage.subject = msgEntity.subject
        textMessage.isNotificationShown = msgEntity.isNotificationShown

        //To set the attachment id if attachment is present for message
        var attachList = messages.attachmentEntity

        // Only the first attachment is read. For a location or URL-preview text message it holds
        // the coordinates and label, and any further attachment rows are ignored here.
        if (attachList.isNotEmpty()) {
            textMessage.attachmentId = attachList[0].id
            textMessage.latitude = attachList[0].latitude
            textMessage.longitude = attachList[0].longitude
            textMessage.label = attachList[0].label
        }
        return textMessage
    }

    /**
     * Convert a text message object to DB object
     * @param message TextMessage object
     * @return MessagesEntity object to persist in DB
     * @see TextMessage
     * @see MessagesEntity
     */
    fun fromTextMessage(message: TextMessage): MessagesEntity {
        // Builds a fresh entity that carries the message id, so an existing row can be matched.
        // The IMDN id fills two constructor slots, and the fixed values "" and 0 fill two others.
        // fromFTMessage does the same but passes null where this method passes "". Only the
        // message row is produced; attachment data held on the TextMessage is not part of the
        // result.
        return MessagesEntity(
            message.id, message.imdnId,
            message.conversationThreadId, message.imdnId,
            message.lineId,
            message.sender, message.messageContent,
            message.messageStatus, message.messageType,
            message.messageTime, message.displayNotification,
            "",
            message.resourceUrl, message.isDeleted,
            message.retryCount, 0, message.objectId, message.subject, message.isNotificationShown
        )

    }

    /**
     * Creates an unsaved text message from raw fields. Beyond the constructor only the time and
     * type are set, so id, status and the remaining properties keep the TextMessage defaults.
     * Line, sender and text pass through LoggingMaskUtil before they are logged.
     */
    fun buildTextMessage(
        msgImdnId: String,
        threadId: Int, lineId: String,
        sender: String, textMsg: String, messageType: Int, messageTime: Long?
    ): TextMessage {
        MsgSdkLog.d(
            TAG, "buildTextMessage(), msgImdnId : " + msgImdnId +
                ", threadId : " + threadId + ", lineId : " + LoggingMaskUtil.maskMsisdn(
                lineId, Logger.isDebugBuild
            ) +
                ",sender : " + LoggingMaskUtil.maskMsisdn(sender, Logger.isDebugBuild) +
                ", textMsg : " + LoggingMaskUtil.maskText(textMsg, Logger.isDebugBuild) +
                ", messageType : " + messageType + ", messageTime : " + messageTime
        )
        val textMessage = TextMessage(msgImdnId, threadId, lineId, sender, textMsg)

        textMessage.messageTime = messageTime
        textMessage.messageType = messageType;

        return textMessage
    }

    fun toFTMessage(messages: Messages): FTMessage {
        // Mirrors toTextMessage for file-transfer rows: the same message columns are copied, and
        // then every attachment row becomes an Attachment tied to the message id.
        val msgEntity = messages.messagesEntity

        val ftMessage = FTMessage(msgEntity.messageImdn.toString(), msgEntity.conversationThreadId,
            msgEntity.lineId.toString(), msgEntity.sender.toString())
        ftMessage.id = msgEntity.id;
        ftMessage.imdnId = msgEntity.messageImdn.orEmpty();
        ftMessage.messageStatus = msgEntity.messageStatus;
        ftMessage.messageTime = msgEntity.messageTime;
        ftMessage.messageType = msgEntity.messageType;
        ftMessage.isDeleted = msgEntity.isDeleted;
        ftMessage.retryCount = msgEntity.retryCount;
        ftMessage.objectId = msgEntity.objectId;
        ftMessage.subject = msgEntity.subject;
        ftMessage.messageContent = msgEntity.messageText;
        ftMessage.isNotificationShown = msgEntity.isNotificationShown;
        msgEntity.displayNotification?.let { ftMessage.displayNotification = it }
        // ftMessage.id is assigned from the entity above, so the attachments receive the stored
        // message id; this line must stay after that assignment.
        ftMessage.attachmentList.addAll(toAttachmentList(ftMessage.id, messages))

        return ftMessage
    }

    /**
     * Converts every attachment row, in row order, into an Attachment owned by messageId. Media,
     * preview and message-store fields are copied along with status and retry count; latitude,
     * longitude and label are not copied. An empty attachment list gives an empty result.
     */
    fun toAttachmentList(messageId: Int, messages: Messages): List<Attachment> {
        val attachments = ArrayList<Attachment>()
        for (attachEntity in messages.attachmentEntity) {
            val attachment = Attachment(
                    messageId,
                    attachEntity.contentType, attachEntity.fileName, attachEntity.fileSize, attachEntity.fileType,
                    attachEntity.fileThumbUri, attachEntity.fileUri
            )
            attachment.id = attachEntity.id
            attachment.previewUrl = attachEntity.previewUrl
            attachment.websiteUrl = attachEntity.websiteUrl
            attachment.siteName = attachEntity.siteName
            attachment.description = attachEntity.description
            attachment.metaUrl = attachEntity.metaUrl
            attachment.imgOrientation = attachEntity.imgOrientation
            attachment.mStoreFileUrl = attachEntity.mStoreFileUrl
            attachment.mStoreFileThumbnailUrl = attachEntity.mStoreFileThumbnailUrl
            attachment.mStoreFileExpireTime = attachEntity.mStoreFileExpireTime
            attachment.mStoreFileContentEncoding = attachEntity.mStoreFileContentEncoding

            attachment.fileStatus = attachEntity.fileStatus
            attachment.retryCount = attachEntity.retryCount
            attachments.add(attachment)
        }
        return attachments
    }

    /**
     * Rebuilds the stored pair of message row and attachment rows from an FTMessage, so both can
     * be written back together.
     */
    fun fromFTMessage(message: FTMessage) : Messages {

        val msgEntity = MessagesEntity(
                message.id, message.imdnId,
                message.conversationThreadId, message.imdnId, message.lineId,
                message.sender,  message.messageContent,
                message.messageStatus,
                message.messageType, message.messageTime,
                message.displayNotification,
                null,
                message.resourceUrl, message.isDeleted,
                message.retryCount, 0, message.objectId, message.subject, message.isNotificationShown
        )

        val attachmentList = ArrayList<AttachmentEntity>()
        var attchEntity: AttachmentEntity
        // Each Attachment maps to one AttachmentEntity with the same id and message id. The null
        // and the three 0 values fill constructor slots with fixed values rather than with data
        // from the Attachment.
        for (attach in message.attachmentList) {
            attchEntity = AttachmentEntity(attach.id, attach.messageId,
                attach.contentType, attach.fileName, attach.fileSize, attach.fileType,
                attach.fileThumbUri, attach.fileUri, attach.previewUrl, attach.websiteUrl, attach.siteName,
                attach.description, null, attach.metaUrl, attach.latitude, attach.longitude,
                attach.label, attach.imgOrientation,
                attach.mStoreFileUrl, attach.mStoreFileThumbnailUrl, attach.mStoreFileExpireTime, attach.mStoreFileContentEncoding,
                0, attach.fileStatus, 0, attach.retryCount)
            attachmentList.add(attchEntity)
        }

        return Messages(msgEntity, attachmentList)
    }

    /**
     * Creates a file-transfer message from raw fields. The attachment list is copied into a new
     * mutable list, so later changes to the caller's list do not reach the message.
     */
    fun buildFTMessage(
        msgImdnId: String, threadId: Int, lineId: String,
        sender: String, messageType: Int, attachmentList: List<Attachment>,
        messageTime: Long?
    ): FTMessage {
        MsgSdkLog.d(
            TAG, "buildFTMessage(), msgImdnId : " + msgImdnId +
                ", threadId : " + threadId + ", lineId : " + LoggingMaskUtil.maskMsisdn(
                lineId, Logger.isDebugBuild
            ) +
                ",sender : " + LoggingMaskUtil.maskMsisdn(sender, Logger.isDebugBuild) +
                ", messageType : " + messageType + ", messageTime:" + messageTime
        )
        val ftMessage = FTMessage(msgImdnId, threadId, lineId, sender)

        ftMessage.messageTime = System.currentTimeMillis()
        ftMessage.messageType = messageType;
        ftMessage.attachmentList = attachmentList.toMutableList()
        ftMessage.messageTime = messageTime

        return ftMessage
    }


    /**
     * Check the id in the hash map, if present return the object else null
     */
    fun getMsgObjFromHash(msgId: Int?): Message? {
        // Looks up the message id in the shared map; an id with no cached object returns null.
        return MessageHandler.messageHash[msgId]
    }

    /**
     * This method compares the imdnId stored in memory, and returns the Message object if found.
     *
     * @param imdnId : This imdn id is a string, XYZ.
     */
    fun getMsgObjByImdnId(imdnId: String?): Message? {
        // A null id skips the scan and returns null. The scan walks every cached entry and returns
        // the first message whose IMDN id equals the argument, ignoring case, so "AbC" matches a
        // stored "abc". The cost grows with the number of cached messages.
        if (imdnId != null) {
            var msgObj: Message?
            if (MessageHandler.messageHash.isNotEmpty()) {
                for ((key, value) in MessageHandler.messageHash) {
                    msgObj = value
                    val imdnId2 = msgObj.imdnId
                    if (imdnId2 != null && imdnId2.equals(imdnId, ignoreCase = true)) {
                        return msgObj
                    }
                }
            }
        }

        return null
    }

    /**
     * Used to add the message into session hash, allowed only if the hash is empty for the id
     *
     * @param msgObject
     * @param msgId
     * @return whether new obj added or not
     */
    fun putMsgObjIntoHash(msgObject: Message, msgId: Int): Boolean {
        // Inserts only when no object is cached for msgId. An existing entry is left untouched and
        // false is returned, so a caller that must replace a message uses updateMsgObjIntoHash
        // instead.
        var msgObj: Message?

        msgObj = MessageHandler.messageHash[msgId]
        if (msgObj == null) {
            MessageHandler.messageHash[msgId] = msgObject
            return true
        }
        return false
    }

    /**
     * Used to remove the message from session hash, return true if removed.
     */
    fun removeMsgObjFromHash(msgId: Int?): Boolean {
        // Returns false when nothing is cached for msgId, so the caller can tell whether a live
        // object existed.
        val msgObj = MessageHandler.messageHash[msgId]
        if (msgObj == null) {
            return false
        } else {
            MessageHandler.messageHash.remove(msgId)
            return true
        }
    }

    /**
     * Puts the message into the session hash, or replaces the stored one. A PNS notification
     * type of the stored message is carried over to the new one.
     * @param message
     */
    fun updateMsgObjIntoHash(message: Message) {
        MsgSdkLog.d(
            TAG, "updateMsgObjIntoHash(), message.id:" + message.id +
                ",message.notificationType:" + message.notificationType
        )
        // When no message is cached for this id, the new one is simply stored and no notification
        // type is carried over.
        if (MessageHandler.messageHash.get(message.id) == null) {
            MessageHandler.messageHash.put(message.id, message)
            return
        }

        val oldMessage = MessageHandler.messageHash.get(message.id)
        MsgSdkLog.d(
            TAG, "updateMsgObjIntoHash(), oldMessage.id:" + oldMessage?.id +
                ",oldMessage.notificationType:" + oldMessage?.notificationType
        )
        // Only a PNS type is carried over; any other type on the old object gives way to the new
        // message's own value. The incoming message is changed in place before it replaces the old
        // entry under the same id.
        if (oldMessage != null && oldMessage.notificationType == NotificationType.PNS) {
            message.notificationType = oldMessage.notificationType
        }
        MessageHandler.messageHash.replace(message.id, message)
    }

    /**
     * Clears all messages from the session hash.
     */
    fun clearMsgObjHashMap() {
        // Drops every cached message object, so later lookups return null until messages are put
        // in again.
        MessageHandler.messageHash.clear()
    }

    // 1. body contains ("here is my location" && ("maps.google.com/maps" && "loc:"))
    // 2. body contains "geo:" && ";crs=wgs84;timestamp="
    fun isGeoLocation(messageContent: String): Boolean {
        // Text counts as a location when any of the listed format checks passes; evaluation stops
        // at the first check that returns true.
        return isLocationFormat1(messageContent)
                || isLocationFormat2(messageContent)
                || isLocationFormat3(messageContent)
                || isLocationFormat4(messageContent)
                || isLocationFormat5(messageContent)
                || isLocationFormat6(messageContent)
                || isLocationFormat8(messageContent)
    }

    fun isLocationFormat1(messageContent: String): Boolean {
        var result = false
        // Only the greeting phrase is matched without regard to case; the map link and the "loc:"
        // marker must appear in the exact case shown.
        val splitlowerStr = messageContent.toLowerCase();
        if (splitlowerStr.contains("here is my location")) {
            if (messageContent.contains("maps.google.com/maps")
                    && messageContent.contains("loc:")) {
                result = true
            }
        }

        return result
    }

    fun isLocationFormat2(messageContent: String): Boolean {
        var result = false
        // Both markers are matched ignoring case and may appear anywhere in the text, in either
        // order.
        if (messageContent.contains("geo:", ignoreCase = true)
                && messageContent.contains(";crs=wgs84;timestamp=", ignoreCase = true)) {
            result = true
        }
        return result
    }

    fun isLocationFormat3(messageContent: String): Boolean {
        var result = false
        // The text must name "GeoLocation" and contain the four-bar separator that
        // getGeoLocationInfo splits on.
        if (messageContent.contains("GeoLocation", ignoreCase = true)
                && messageContent.contains("||||", ignoreCase = true)) {
            result = true
        }
        return result
    }

    fun isLocationFormat4(messageContent: String): Boolean {
        var result = false
        // This single marker is enough; getGeoLocationInfo then parses the whole text as XML.
        if (messageContent.contains("rcspushlocation", ignoreCase = true)) {
            result = true
        }
        return result
    }

    fun isLocationFormat5(messageContent: String): Boolean {
        var result = false
        // The link must start the message, with http or https and with or without www; the prefix
        // check is case-sensitive.
        if (messageContent.startsWith("https://maps.apple.com")
                || messageContent.startsWith("https://www.maps.apple.com")
                || messageContent.startsWith("http://maps.apple.com")
                || messageContent.startsWith("http://www.maps.apple.com")) {
            result = true
        }

        return result
    }

    fun isLocationFormat6(messageContent: String): Boolean {
        var result = false
        // Besides the search-link prefix, the text must contain "query=", which is where
        // getGeoLocationInfo reads the coordinates or the place name.
        if ((messageContent.startsWith("https://google.com/maps/search/")
                || messageContent.startsWith("https://www.google.com/maps/search/")
                || messageContent.startsWith("http://google.com/maps/search/")
                || messageContent.startsWith("http://www.google.com/maps/search/"))
                && messageContent.contains("query=")) {
            result = true
        }
        return result
    }

    fun isLocationFormat7(messageContent: String): Boolean {
        var result = false
        // Uses the same link family as format 1, but the link must open the message, no greeting
        // phrase is needed, and the "loc:" marker is still required.
        if ((messageContent.startsWith("https://maps.google.com/maps")
                || messageContent.startsWith("https://www.maps.google.com/maps")
                || messageContent.startsWith("http://maps.google.com/maps")
                || messageContent.startsWith("http://www.maps.google.com/maps"))
                && messageContent.contains("loc:")) {
            result = true
        }

        return result
    }

    fun isLocationFormat8(messageContent: String): Boolean {

        var result = false

        // Any place link at the start of the text qualifies; getGeoLocationInfo reads the
        // coordinates from the path segment after "/maps/place/".
        if (messageContent.startsWith("https://google.com/maps/place/")
                || messageContent.startsWith("https://www.google.com/maps/place/")
                || messageContent.startsWith("http://google.com/maps/place/")
                || messageContent.startsWith("http://www.google.com/maps/place/")) {
            result = true
        }

        return result

    }


    /*These checks will take care of following formats. If there is other format which can contain
     * lat & long with specific domain, either we have to add those domains or add lat & long patten to
     * achieve the result
     *
     * "Here is my location
https://maps.google.com/maps?q={lat},{long}&time={time info}
loc:{lat},{long}"
     * */
    fun getGeoLocationInfo(messageContent: String): GeoLocation? {
        // The three values start as null and each branch fills what its format carries; if none is
        // set, the method returns null rather than an empty GeoLocation.
        var latitude: String? = null
        var longitude: String? = null
        var label: String? = null

        if (isLocationFormat1(messageContent) || isLocationFormat7(messageContent)) {
            var startIndex = messageContent.indexOf("loc:")
            if (startIndex > 0 && startIndex < messageContent.length) {
                val latLong = messageContent.substring(startIndex + 4)
                val latLongArr = splitLatLong(latLong);
                if (latLongArr?.isNotEmpty() == true) {
                    latitude = latLongArr[0]
                    longitude = latLongArr[1]
                }
            }
        } else if (isLocationFormat2(messageContent)) {
            // The text is split on ";" and each piece is checked for a leading "geo:" or "label:".
            // For "geo:12.5,-3.25;crs=wgs84;timestamp=x;label:Home" this gives latitude "12.5",
            // longitude "-3.25" and label "Home". Pieces without either marker are skipped.
            val geoLongLat = messageContent.split(";")

            for (componentGeoLongLat in geoLongLat) {
                if (componentGeoLongLat.startsWith("geo:")) {
                    var loc = componentGeoLongLat.lastIndexOf("geo:") + 4
                    if (loc > 0 && loc < componentGeoLongLat.length) {
                        val latLong = componentGeoLongLat.substring(loc);
                        val latLongArr = splitLatLong(latLong);
                        if (latLongArr?.isNotEmpty() == true) {
                            latitude = latLongArr[0]
                            longitude = latLongArr[1]
                        }
                    }
                } else if (componentGeoLongLat.startsWith("label:")) {
                    var loc = componentGeoLongLat.lastIndexOf("label:") + 6;
                    if (loc > 0 && loc < componentGeoLongLat.length) {
                        label = componentGeoLongLat.substring(loc);
                    }
                }
            }
        } else if (isLocationFormat3(messageContent)) {
            // The pieces produced by splitting on "||||" are read by position: index 1 is
            // latitude, 2 is longitude and 3 is label, so "GeoLocation||||12.5||||-3.25||||Home"
            // fills all three. getOrNull leaves a value null when the text has fewer pieces.
            val loc = messageContent.split("||||")
            latitude = loc.getOrNull(1)
            longitude = loc.getOrNull(2)
            label = loc.getOrNull(3)

        } else if (isLocationFormat4(messageContent)) {

            // The text is encoded as UTF-8 bytes and wrapped in an InputSource for
            // GeoLocInfoParser. A parse failure is logged and not rethrown, and geoLocInfo is
            // still read afterwards. If it is null, all three values stay null and the method
            // returns null.
            val bufferArray = messageContent.toByteArray(charset("UTF8"))

            val myStream: InputStream = ByteArrayInputStream(bufferArray)

            val src = InputSource(myStream)
            val handler = GeoLocInfoParser(src)

            try {
                handler.parse()
            } catch (e: Exception) {
                MsgSdkLog.e(TAG, "getGeoLocationInfo(), Exception: $e")
                e.printStackTrace()

            }

            val locationInfo = handler.geoLocInfo
            if (locationInfo != null) {
                latitude = locationInfo.latitude.toString()
                longitude = locationInfo.longitude.toString()
                label = locationInfo.label
            }
        } else if (isLocationFormat5(messageContent)) {
            val startIndex = messageContent.indexOf("ll=") // check the index location
            val endIndex = messageContent.indexOf("&q", startIndex)

            if (startIndex > 0 && startIndex < messageContent.length) {
                val latLong: String = if (endIndex > 0 && endIndex < messageContent.length) {
                    messageContent.substring(startIndex + 3, endIndex)
                } else {
                    messageContent.substring(startIndex + 3)
                }
                val latLongArr = splitLatLong(latLong);
                if (latLongArr?.isNotEmpty() == true) {
                    latitude = latLongArr[0]
                    longitude = latLongArr[1]
                    label = null
                }
            }
        } else if (isLocationFormat6(messageContent)) {
            // The whole link is URL-decoded first, so "%2C" becomes "," and "+" becomes a space
            // before "query=" is located.
            var locationImpl = URLDecoder.decode(messageContent);
            val startIndex = locationImpl.indexOf("query=")
            if (startIndex > 0 && startIndex < locationImpl.length) {
                locationImpl = locationImpl.substring(startIndex + 6);
            }

            // By default the text after "query=" is kept as the label. Removing "+", "," and "-"
            // and then testing for only digits and dots decides whether it holds coordinates.
            // "12.5,-3.25" becomes "12.53.25", passes, and splits into latitude "12.5" and
            // longitude "-3.25" with the label cleared. "Coffee shop" fails the test and is kept
            // only as a label.
            label = locationImpl
            var strReplace = locationImpl;
            strReplace = strReplace.replace("[+,-]".toRegex(), "");
            if (!strReplace.matches("[,.0-9]+".toRegex())) {
                latitude = null
                longitude = null
            } else {
                val latLongArr = splitLatLong(locationImpl);
                if (latLongArr?.isNotEmpty() == true) {
                    latitude = latLongArr[0]
                    longitude = latLongArr[1]
                    label = null
                } else {
                    latitude = null
                    longitude = null
                    label = null
                }
            }

        } else if (isLocationFormat8(messageContent)) {
            // tagStr is 22 characters long, the same as the literal offset used in the substring
            // below. For ".../maps/place/12.5,-3.25/?entry=x" the slice between the tag and
            // "/?entry" is "12.5,-3.25". Without "/?entry", the rest of the text is used. If that
            // rest has neither "," nor "+", splitLatLong returns null and the method returns null.
            val tagStr = "google.com/maps/place/"
            val startIndex = messageContent.indexOf(tagStr)
            var endIndex = -1
            if (messageContent.contains("/?entry")) {
                endIndex = messageContent.indexOf("/?entry")
            }

            if (startIndex > 0 && startIndex < messageContent.length) {
                val latLong: String
                if (endIndex >= startIndex + tagStr.length && endIndex < messageContent.length){
                    latLong = messageContent.substring(startIndex + 22,endIndex)
                }else{
                    latLong = messageContent.substring(startIndex + tagStr.length)
                }

                val latLongArr = splitLatLong(latLong)
                if (latLongArr?.isNotEmpty() == true) {
                    latitude = latLongArr[0]
                    longitude = latLongArr[1]
                    label = null
                }
            }
        }

        // A GeoLocation is returned as soon as any one of the three values was found, so a caller
        // may receive a label with null coordinates, or coordinates with a null label.
        if (latitude == null && longitude == null && label == null) {
            return null;
        }
        return GeoLocation(latitude, longitude, label)
    }

        /**
         * Splits on "," when the text contains one, otherwise on "+", and otherwise returns null;
         * "12.5+-3.25" gives "12.5" and "-3.25". All pieces are returned, so "1,2,3" gives three
         * and callers read only the first two. Text that contains a separator always yields at
         * least two pieces, which keeps index 1 in range.
         */
        private fun splitLatLong(body: String): Array<String>? {
            var latLongArr: Array<String>
            if (body.contains(",")) {
                latLongArr = body.split(",").toTypedArray();
                return latLongArr;
            } else if (body.contains("+")) {
                latLongArr = body.split("+").toTypedArray();
                return latLongArr;
            } else {
                return null;
            }
        }

        /**
         * Extracts the number (or the lower-cased email address) from a SIP/tel URI.
         */
        fun extractNumber(contactSipUri: String?): String? {

            // A null URI is returned as null straight away.
            var localContactUri = contactSipUri
            if (contactSipUri == null) {
                return localContactUri
            }

            // A leading "sip:", "tel:", "<sip:" or "<tel:" is cut off at the first colon, so
            // "tel:+12345" becomes "+12345"; any other text is used as given.
            localContactUri = if (contactSipUri.matches("^(sip|<sip|tel|<tel):.*".toRegex())) {
                contactSipUri.substring(contactSipUri.indexOf(":") + 1)
            } else {
                contactSipUri
            }


            if (!contactSipUri.contains(";") && isValidEmailAddress(localContactUri!!) && !isDomainContainsIPPort(localContactUri)) {
                localContactUri = localContactUri.lowercase()
                var st = 0
                var len = localContactUri.length - 1
                var startTrimmed = false
                // This loop trims by hand: st moves past leading characters at or below space,
                // then len moves back past trailing ones. For an all-whitespace string st passes
                // len and the result is empty.
                while (st <= len) {
                    val index: Int = if (!startTrimmed) st else len
                    val match = localContactUri[index] <= ' '
                    if (!startTrimmed) {
                        if (!match) {
                            startTrimmed = true
                        } else {
                            st++
                        }
                    } else if (match) {
                        len--
                    } else {
                        break
                    }
                }

                return localContactUri.substring(st,len + 1)
            } else {
                val index1 = localContactUri!!.indexOf(';')
                val index2 = localContactUri.indexOf('@')
                localContactUri = if (index1 > -1 && index2 > -1) {
                    localContactUri.substring(0, index1.coerceAtMost(index2))
                } else if (index2 > -1) {
                    localContactUri.substring(0, index2)
                } else if (index1 > -1) {
                    localContactUri.substring(0, index1)
                } else {
                    localContactUri
                }
            }

            // Only the non-email path reaches this point. Spaces are removed, and then everything
            // up to and including the first "+" is dropped, so "+1 2345" ends as "12345".
            localContactUri = localContactUri?.replace(" ".toRegex(), "")

            if (localContactUri != null) {
                if(localContactUri.contains("+", true)){
                    localContactUri = localContactUri!!.substring(localContactUri!!.indexOf("+")+1)
                }
            }
            return localContactUri
        }


        /**
         * A valid email needs a domain that contains none of the three listed network-domain
         * substrings and that passes isEmailAddress; an address on one of those domains is handled
         * as a number by extractNumber.
         */
        private fun isValidEmailAddress(number: String): Boolean {
            val domain = extractDomain(number)
            return domain != null && !(domain.contains(".carrier.example") ||
                    domain.contains("3gppnetwork") ||
                    domain.contains("vzims.com")) && isEmailAddress(number)
        }

        fun isDomainContainsIPPort(contactNumber: String): Boolean {
            val domain = extractDomain(contactNumber)
            return domain != null && domain.contains(":")
        }


        /* Extract the domain from account data for valid email address */

        fun extractDomain(contactNumber: String): String? {
            val index = contactNumber.indexOf("@")
            return if (index > -1) {
                var tempDomain = contactNumber.substring(index + 1)
                // strip extra parameters after ';'
                val extraParamsIndex = tempDomain.indexOf(";")
                if (extraParamsIndex > 0) {
                    tempDomain = tempDomain.substring(0, extraParamsIndex)
                }

                tempDomain
            } else {
                null
            }
        }


        /**
         * Checks that the domain part contains a dot and is not an IP address.
         */
        fun isEmailAddress(contactUri: String): Boolean {
            if (TextUtils.isEmpty(contactUri)) {
                return false
            }

            val domain = extractDomain(contactUri)
            return domain != null && domain.indexOf('.') != -1 && !IPAddress.isValidIP(domain)
        }


        /**
         * Validates a dotted IPv4 address.
         */
        object IPAddress {
            /**
             * The pattern is compiled on the first call and reused by every later call.
             */
            private var pattern: Pattern? = null
            private var matcher: Matcher? = null

            private const val IPADDRESS_PATTERN =
                "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"

            fun isValidIP(ip: String?): Boolean {

                if (pattern == null) {
                    pattern = Pattern.compile(IPADDRESS_PATTERN)
                }

                // matches() tests the whole input rather than searching for a substring.
                val localMatcher = pattern?.matcher(ip)

                return localMatcher != null && localMatcher.matches()
            }
        }


        fun getRecipients(
            recipients: List<Recipients>?, lineId: String?,
            sender: String?
        ): List<String> {
            // Each recipient URI is reduced by extractNumber. The device's own line is left out,
            // except when it is the only recipient and also equals the sender. The sender is then
            // appended when present and different from the line. For recipients "tel:+111" and
            // "tel:+222", line "111" and sender "333", the result is "222", "333".
            var recipientNumber: String?
            val recipientNumbers = ArrayList<String>()
            if (recipients != null) {
                for (rcpt in recipients) {
                    recipientNumber = extractNumber(rcpt.uri)
                    if (recipientNumber != null) {
                        /*Skip own number from recipients list*/
                        if (recipientNumber != lineId) {
                            recipientNumbers.add(recipientNumber)
                            continue
                        } else if (recipients.size == 1 && recipientNumber == lineId && recipientNumber == sender) {
                            recipientNumbers.add(recipientNumber)
                        }
                    }
                }
            }

            // The sender is compared and added exactly as given, without extractNumber, unlike in
            // getRecipientList.
            if (sender != null && sender != lineId) {
                recipientNumbers.add(sender)
            }

            return recipientNumbers
        }

        fun getRecipientList(
            recipients: List<String>?, lineId: String?,
            sender: String?
        ): List<String> {
            // Applies the same rules as getRecipients to plain URI strings; recipients are
            // compared with the raw lineId.
            var recipientNumber: String?
            val recipientNumbers = ArrayList<String>()
            if (recipients != null) {
                for (rcpt in recipients) {
                    recipientNumber = extractNumber(rcpt)
                    if (recipientNumber != null) {
                        /*Skip own number from recipients list*/
                        if (recipientNumber != lineId) {
                            recipientNumbers.add(recipientNumber)
                            continue
                        } else if (recipients.size == 1 && recipientNumber == lineId && recipientNumber == sender) {
                            recipientNumbers.add(recipientNumber)
                        }
                    }
                }
            }

            // Here both the sender and the line pass through extractNumber before the comparison.
            // So "tel:+333" and "333" count as the same number, and the sender is added in its
            // reduced form.
            val senderTelNo = extractNumber(sender)
            if (senderTelNo != null && senderTelNo != extractNumber(lineId)) {
                recipientNumbers.add(senderTelNo)
            }

            return recipientNumbers
        }

        fun buildEmergencyPostContentXML(
            lineMsisdn: String,
            latitude: String,
            longitude: String,
            radius: String
        ): String? {

            // All four inputs must be non-empty; otherwise, or when building throws, null is
            // returned. The values are placed into the XML without escaping.
            if (lineMsisdn.isNotEmpty() && latitude.isNotEmpty() && longitude.isNotEmpty() && radius.isNotEmpty()) {
                try {
                    val xmlStrBuff = StringBuffer()

                    // The presence entity is "pres:" followed by the line number and the fixed
                    // domain suffix.
                    xmlStrBuff.append("<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"pres:${lineMsisdn}${T_MOBILE_DOMAIN}\">")
                    xmlStrBuff.append("<tuple id=\"1\">" + "<status>" + "<geopriv xmlns=\"urn:ietf:params:xml:ns:pidf:geopriv10\">" + "<location-info>" + "<Circle srsName=\"urn:ogc:def:crs:EPSG::4326\" xmlns=\"http://www.opengis.net/pidflo/1.0\" xmlns:gml=\"http://www.opengis.net/gml\">")
                    // Latitude and longitude are written in that order, separated by a space, in
                    // one position element; the radius follows as its own element.
                    xmlStrBuff.append("<gml:pos>$latitude $longitude</gml:pos>")
                    xmlStrBuff.append("<radius uom=\"urn:ogc:def:uom:EPSG::9001\">$radius</radius>")
                    xmlStrBuff.append("</Circle>" + "</location-info>" + "<usage-rules>" + "<retransmission-allowed>yes</retransmission-allowed>" + "</usage-rules>" + "</geopriv>" + "</status>")
                    // The timestamp is taken from DateUtils.getGMT() at the moment the string is
                    // built.
                    xmlStrBuff.append("<timestamp>${DateUtils.getGMT()}</timestamp>")
                    xmlStrBuff.append("</tuple>" + "</presence>")

                    return xmlStrBuff.toString()
                } catch (e: Exception) {
                    MsgSdkLog.v(
                        TAG, "buildEmergencyPostContentXML(): " + e
                            .localizedMessage
                    )
                }
            }
            return null
        }

        /**
         * Method to frame multipart request body for emergency chat message
         * @Param xmlData: this will contain xml data
         * @Param jsonData: this will contain json data
         * @Param boundary: this will contain boundary info which should be used for multipart
         * request.
         *
         * */
        fun frameEmergencyChatRequestMultipart(
            xmlData: String?,
            jsonData: String,
            boundary: String
        ): String {
            // Builds a multipart form-data body that holds the JSON root fields first and the
            // optional XML attachment second. Each part starts with "--" plus the boundary,
            // followed by CRLF-separated headers.
            val requestParams = StringBuffer()

            /*Create root-fields content*/
            requestParams.append("--").append(boundary)
            // Content-Length is the byte count of the JSON, because Kotlin's toByteArray() encodes
            // in UTF-8. Each part body is followed by a blank line before the next delimiter.
            requestParams.append("\r\nContent-Disposition: form-data;")
                .append(" name=root-fields")
                .append("\r\nContent-Type: application/json")
                .append("\r\nContent-Length: ").append(jsonData.toByteArray().size).append("\r\n\r\n")
                .append(jsonData).append("\r\n\r\n")

            // A null or empty XML string leaves out the attachments part, so the body then holds
            // only the root fields.
            if (xmlData != null && xmlData.isNotEmpty()) {
                /*Attachments*/
                requestParams.append("--").append(boundary)
                requestParams.append("\r\nContent-Disposition: form-data;")
                    .append(" name=attachments")
                    .append("\r\nContent-Type: application/pidf+xml")
                    .append("\r\nContent-Length: ").append(xmlData.toByteArray().size).append("\r\n\r\n")
                    .append(xmlData).append("\r\n\r\n")
            }

            // The closing delimiter is the boundary with "--" on both sides and no trailing line
            // break.
            requestParams.append("--").append(boundary).append("--")

            return requestParams.toString()
        }

        suspend fun isEmergencyMessagingNumber(number: String?): Boolean {
            // The fixed number is checked first, without any repository call. Every other value,
            // null included, is looked up in the emergency list held by the device configuration
            // repository.
            MsgSdkLog.d(TAG, "isEmergencyMessagingNumber(): $number")
            if (number == "922") {
                return true
            }
            return MessageManager.getDeviceConfigRepositoryInstance().getEmergencyMessage()
                .contains(number)
        }

        fun isGroup(remoteUri: String): Boolean {
            var isGC = false
            // Empty text is never a group. The text is split on commas with any surrounding
            // whitespace, so "a, b" gives two pieces and counts as a group, and so does "a,"
            // because its trailing comma also yields two pieces.
            if (!TextUtils.isEmpty(remoteUri)) {
                val arr =
                    remoteUri.split("\\s*,\\s*".toRegex()).toTypedArray()

                isGC = arr.toList().size > 1
            }
            MsgSdkLog.d(TAG, "isGroup : $isGC")
            return isGC
        }

        fun extractUrl(message: String?): Pair<Int, List<String>?> {
            // Returns the number of whitespace-separated words together with the words that fully
            // match Patterns.WEB_URL. Null or empty input gives a count of 0 and a null list
            // rather than an empty one.
            if (message.isNullOrEmpty()) return Pair(0, null)
            // Semicolons are removed first, so a link written as "example.com;" still matches;
            // "see example.com; now" gives 3 words and the list ["example.com"].
            val urlMessage = message.replace("[;]".toRegex(),"")
            val words = urlMessage.split("\\s+".toRegex())
            val urlList = ArrayList<String>()
            for (word in words) {
                val trimmedWord = word.trim()
                if (Patterns.WEB_URL.matcher(trimmedWord).matches()) {
                    urlList.add(trimmedWord)
                }
            }
            return Pair(words.size, urlList)
        }

        fun isMultiUrls(messageContent: String?): Boolean {
            // A null list from extractUrl counts as zero links; the result is true only for two or
            // more links.
            val urlResult = extractUrl(messageContent)

            val urlCount = urlResult.second?.size?:0
            return urlCount > 1
        }

        suspend fun getConversationType(recipients: ArrayList<String>): ConversationThreadType {
            var conversationType: ConversationThreadType
            // Several recipients make a closed group, marked as email-capable when
            // Utils.isEmailParticipantPresent finds an email participant. A single recipient makes
            // either an emergency thread or a one-to-one thread. The list must not be empty, since
            // recipients[0] would throw.
            if (recipients.size > 1) {
                conversationType = if (Utils.isEmailParticipantPresent(recipients)) {
                    ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL
                } else {
                    ConversationThreadType.THREAD_TYPE_CLOSED_GC
                }
            } else {
                conversationType =
                    if (isEmergencyMessagingNumber(
                            recipients[0]
                        )
                    ) ConversationThreadType.THREAD_TYPE_EMERGENCY else ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
            }
            return conversationType
        }

        suspend fun getSenderIdFromContent(
            content: ArrayList<Content>?,
            senderId: String?
        ): String? {
            val emailShortcodeList =
                MessageManager.getDeviceConfigRepositoryInstance().getEmailShortCode()
            if (emailShortcodeList?.contains(senderId) == true) {
                content?.firstOrNull()?.let {
                    if (it.content?.contains("/") == true) {
                        val contentRespectToSender = it.content?.split("/")
                        contentRespectToSender?.firstOrNull()?.let {
                            return Utils.getNumberOrUri(it.trim())
                        }
                    }
                }
                return Utils.getNumberOrUri(senderId.orEmpty())
            } else {
                return Utils.getNumberOrUri(senderId.orEmpty())
            }
        }

        suspend fun getSenderIdFromMessageBody(
            body: String?,
            senderId: String?
        ): String {
            // Applies the same short-code rule as getSenderIdFromContent to a plain body string
            // instead of the first Content entry.
            val emailShortcodeList =
                MessageManager.getDeviceConfigRepositoryInstance().getEmailShortCode()
            if (emailShortcodeList?.contains(senderId) == true) {
                body?.let {
                    if (it.contains("/")) {
                        val contentRespectToSender = it.split("/")
                        contentRespectToSender.firstOrNull()?.let {
                            return Utils.getNumberOrUri(it.trim())
                        }
                    }
                }
                return Utils.getNumberOrUri(senderId.orEmpty())
            } else {
                return Utils.getNumberOrUri(senderId.orEmpty())
            }
        }

        /**
         * To fetch mail content from content list
         * @param content Mail Content
         * @param senderId sender,
         * @param messageContent message content
         * @return Actual mail/message content
         * @see Content
         * */
        suspend fun getMessageContentFromContent(
            content: ArrayList<Content>?,
            messageContent: String?,
            senderId: String?
        ): String? {
            val emailShortcodeList =
                MessageManager.getDeviceConfigRepositoryInstance().getEmailShortCode()
            if (emailShortcodeList?.contains(senderId) == true) {
                content?.firstOrNull()?.let {
                    if (it.content?.contains("/") == true) {
                        val contentRespectToSender = it.content?.split("/")
                        if (contentRespectToSender?.size == 3) {
                            return contentRespectToSender[2].trim()
                        }
                    }
                }
            }
            return messageContent
        }

        /**
         * Applies the same three-piece rule as getMessageContentFromContent to a raw body; when
         * the rule does not apply, the body is returned as received, which may be null.
         */
        suspend fun getMessageContentFromBody(body: String?, senderId: String?): String? {
            val emailShortcodeList =
                MessageManager.getDeviceConfigRepositoryInstance().getEmailShortCode()
            if (emailShortcodeList?.contains(senderId) == true) {
                body?.let {
                    if (it.contains("/")) {
                        val contentRespectToSender = it.split("/")
                        if (contentRespectToSender.size == 3) {
                            return contentRespectToSender[2].trim()
                        }
                    }
                }
            }
            return body
        }

        fun convertToBase64(content: ByteArray?, removeNewLine: Boolean): String {
            // Base64.DEFAULT output contains line breaks; with removeNewLine set, every "\n" is
            // stripped so the result fits on one line.
            val base64 = Base64.encodeToString(content, Base64.DEFAULT)
            return if (removeNewLine && base64.isNotEmpty()) {
                base64.replace("\n", "");
            } else {
                base64;
            }
        }

        fun prepareMultipartFormDataForUploadTextToEmail(
            jsonData: String,
            outerBoundary: String, base64ContentData: String
        ): String {
            // The inner boundary of the nested multipart/mixed section is derived from the outer
            // boundary by getBoundary.
            val attachBoundary: String = getBoundary(outerBoundary)
            // The attachments section is assembled first as a complete string. The text is sent as
            // a single base64 attachment, and its Content-Length is the character count of the
            // base64 string, which equals its byte count because base64 is ASCII.
            val rootPartBuf = StringBuilder()

            /*Create attachments content*/
            rootPartBuf.append("--$outerBoundary")
            rootPartBuf.append("\r\nContent-Disposition: form-data; name=attachments")
            rootPartBuf.append("\r\nContent-Type: multipart/mixed; boundary=\"").append(attachBoundary)
                .append("\"")
            rootPartBuf.append("\r\n\r\n--$attachBoundary")
            rootPartBuf.append("\r\nContent-Disposition: attachment;")
            rootPartBuf.append("\r\nContent-Type: " + MimeType.TEXT_PLAIN + ";")
            rootPartBuf.append("\r\nContent-Transfer-Encoding: base64")
            rootPartBuf.append("\r\nContent-Length: ").append(base64ContentData.length)
            rootPartBuf.append("\r\n\r\n").append(
                base64ContentData
            ).append("\r\n\r\n")
            // The inner multipart is closed first, and then the outer closing delimiter ends the
            // whole body, so nothing may follow rootPartBuf.
            rootPartBuf.append("--").append(attachBoundary).append("--")
            rootPartBuf.append("\r\n--$outerBoundary--")

            val requestParams = StringBuilder()

            /*Create root-fields content*/
            requestParams.append("--$outerBoundary")
            requestParams.append(
                "\r\nContent-Disposition: form-data; name=root-fields" +
                    "\r\nContent-Type: application/json"
            )
            requestParams.append(
                "\r\nContent-Length: " + (jsonData.length + rootPartBuf.toString().length)
            )
            // The JSON root fields come first and the prebuilt attachments section follows them.
            requestParams.append("\r\n\r\n").append(jsonData).append("\r\n\r\n")

            /*Attachments*/
            requestParams.append(rootPartBuf)
            return requestParams.toString()
        }

        fun getBoundary(randomUUID: String): String {
            // The hash code of the input and a random fraction are turned into strings and fixed
            // at 8 and 18 characters. A hash of -12345 loses its sign and pads to "12345000". A
            // random value printed as "0.42" pads to "0.4200000000000000". The result is their
            // 26-character join, which contains a dot.
            var boundary1 = randomUUID.hashCode().toString()
            val boundary2 = (Math.random()).toString()

            /*
             * Limit the first part of boundary to 8 characters and the second part to 18
             */
            boundary1 = if (boundary1.startsWith("-")) {
                boundary1.substring(1)
            } else {
                boundary1
            }
            if (boundary1.length > 8) {
                boundary1 = boundary1.substring(0, 8)
            } else {
                while (boundary1.length < 8) {
                    boundary1 += "0"
                }
            }
            var boundary2Value: String
            boundary2Value = if (boundary2.length > 18) {
                boundary2.substring(0, 18)
            } else {
                boundary2
            }
            while (boundary2Value.length < 18) {
                boundary2Value += "0"
            }
            return boundary1 + boundary2Value
        }

        fun getSubjectFromContent(senderId: String?, messageContent: String): String? {
            senderId?.let{id->
                if (messageContent.contains(id)) {
                    if (messageContent.contains("/")) {
                        val contentRespectToSender = messageContent.split("/")
                        if (contentRespectToSender.size == 3) {
                            return contentRespectToSender[1].trim()
                        }
                    }
                }
                return null
            }?:return null
        }

        fun getMaskedParticipants(participants: List<String>): List<String>{
            // Each participant is masked with the same LoggingMaskUtil call that the build methods
            // use, and the order and count are kept.
            return participants.map {
                LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild)
            }
        }


}
