package com.norlerel.digits.syncsdk.helper

import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.conversation.parser.GeoLocInfoParser
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import org.xml.sax.InputSource

object SyncHelper {
    private val TAG = SyncHelper::class.java.simpleName
    private lateinit var callLogRepository: CallLogRepository


    private fun getLocationAttachment(message: DaasSyncBody.SyncMessageObj): AttachmentEntity? {
        SyncSdkLog.d(TAG, "getLocationAttachment()")
        message.body?.also { data ->
            val geoLocation = MsgUtils.getGeoLocationInfo(data)
            SyncSdkLog.d(TAG, "getLocationAttachment(), geoLocation: $geoLocation")
            if (geoLocation != null) {
                // Needs both coordinates, or a label on its own.
                if (!TextUtils.isEmpty(geoLocation.latitude) && !TextUtils.isEmpty(geoLocation.longitude) ||
                    !TextUtils.isEmpty(geoLocation.label)
                ) {
                    // 2 is the location attachment type
                    return AttachmentEntity(
                        attachmentType = 2
                    ).apply {
                        latitude = geoLocation.latitude
                        longitude = geoLocation.longitude
                        label = geoLocation.label
                    }
                }
            } else {
                // The body is re-encoded as UTF-8 bytes so the XML parser reads it from a stream.
                val utf8Data = data.toByteArray(charset = Charset.forName("UTF8"))
                val bi = ByteArrayInputStream(utf8Data)
                val inputSource = InputSource(bi)
                val parser = GeoLocInfoParser(inputSource)
                // A parse failure is only logged; whatever geoLocInfo the parser holds afterwards
                // is still used, and null yields no attachment.
                try {
                    parser.parse()
                } catch (e: Exception) {
                    SyncSdkLog.e(TAG, "getLocationAttachment(), Exception: $e")
                    e.printStackTrace()
                }
                val geoLocInfoDocument = parser.geoLocInfo

                if (geoLocInfoDocument != null) {
                    val latitude = geoLocInfoDocument.latitude
                    val longitude = geoLocInfoDocument.longitude
                    var payload = "GeoLocation" + "||||" + latitude + "||||" + longitude
                    geoLocInfoDocument.label?.also {
                        payload += "||||" + it
                    }
                    return AttachmentEntity (
                        attachmentType = 2
                    ).apply {
                        this.latitude = latitude.toString()
                        this.longitude = longitude.toString()
                        this.label = geoLocInfoDocument.label
                    }
                }
            }
        }
        // Reached when the body is null or no location could be read from it.
        return null
    }

    private fun getRecipientEntityList( message: DaasSyncBody.SyncMessageObj, participantList: List<ParticipantsEntity>, messagesEntity: MessagesEntity): List<ReadReceiptsEntity> {
        SyncSdkLog.d(TAG, "getRecipientEntityList message = $message pariticipantList = $participantList messagesEntity = $messagesEntity")
        val recipientEntityList: MutableList<ReadReceiptsEntity> = ArrayList()
        var readStatusUpdated = false
        message.imdn?.also { imdn ->
            imdn.read?.also { readDevices ->
                for (recipient in readDevices) {
                    val number: String = Utils.getNumberOrUri(recipient)
                    val messageId =
                        participantList.find { recipientNumber -> recipientNumber.recipientNumber == number }?.id
                    messageId?.also {
                        val readReceiptsEntity = ReadReceiptsEntity(
                            recipientNumber = number,
                            messageId = it
                        ).apply {
                            // A read receipt implies delivery, so both flags are set.
                            read = 1
                            delivered = 1
                        }
                        recipientEntityList.add(readReceiptsEntity)
                    }
                }
                // Compares counts only: status 4 is set when the distinct read numbers equal the
                // participant count, whether or not every number matched a participant.
                if (participantList.size == (Utils.removeDuplicateNumbers(readDevices)).size) {
                    SyncSdkLog.d(TAG, "getRecipientEntityList update read status")
                    // 4 marks the message as read
                    messagesEntity.messageStatus = 4
                    readStatusUpdated = true
                }
            }
            imdn.delivered?.also { deliveredDevices ->
                for (recipient in deliveredDevices) {
                    val number: String = Utils.getNumberOrUri(recipient)
                    val messageId =
                        participantList.find { recipientNumber -> recipientNumber.recipientNumber == number }?.id
                    messageId?.also {
                        val readReceiptsEntity = ReadReceiptsEntity(
                            recipientNumber = number,
                            messageId = it
                        )
                        // Numbers already added from the read list are skipped, so a read receipt
                        // is never downgraded to delivered only.
                        if (recipientEntityList.firstOrNull() { it.recipientNumber == readReceiptsEntity.recipientNumber } == null) {
                            readReceiptsEntity.delivered = 1
                            recipientEntityList.add(readReceiptsEntity)
                        }
                    }
                }
                // Delivered status 3 is set only when status 4 was not set above.
                if (!readStatusUpdated && participantList.size == (Utils.removeDuplicateNumbers(deliveredDevices)).size) {
                    SyncSdkLog.d(TAG, "getRecipientEntityList update delivered status")
                    // 3 marks the message as delivered
                    messagesEntity.messageStatus = 3
                }
            }
        }
        return recipientEntityList
    }

    suspend fun insertCallLogs(callLogs: MutableList<DaasSyncBody.SyncCallLogObj>?) {
        SyncSdkLog.d(TAG, "insertCallLogs() callLogs.size=" + callLogs?.size)
        if (callLogs == null) {
            return
        }
        // Walks the list from its last element to its first, so inserts and updates happen in that
        // order.
        for (logObj in callLogs.asReversed()) {
            val callLog = CallLog()

            callLog.direction = logObj.direction
            callLog.callMediaType = when (logObj.callType) {
                "audio" -> CallLog.CallMediaType.AUDIO.ordinal
                "video" -> CallLog.CallMediaType.VIDEO.ordinal
                else -> CallLog.CallMediaType.UNKNOWN.ordinal
            }
            var from: String = logObj.from
            callLog.cname = when (logObj.direction) {
                "Out" -> {
                    SyncUtils.getCnamFromUri(logObj.to)
                }
                "In" -> {
                    SyncUtils.getCnamFromUri(logObj.from)
                }
                else -> {
                    SyncUtils.getCnamFromUri(logObj.from)
                }
            }
            //get actual from number from Cname
            var actualFromNumber: String = from
            if (logObj.direction == "In" && !callLog.cname.isNullOrEmpty()) {
                val startIndex: Int = actualFromNumber.indexOf("<")
                val endIndex: Int = actualFromNumber.indexOf(">")
                // Keeps the '<' and drops the '>', so "Name <+15551234567>" becomes
                // "<+15551234567>" minus the closing bracket, i.e. "<+15551234567". Needs both
                // brackets in from, with '<' before '>'.
                actualFromNumber = actualFromNumber.substring(startIndex, endIndex)
            }
            callLog.callDuration = logObj.duration?.toInt()
            callLog.date = DateUtils.getDateTimeInMilliSeconds(logObj.startTimestamp)
            val lineId: String = PnsParseUtils.extractNumberFromUri(logObj.lineId)

            // For an unrecognised direction the number comes from to, while cname above comes from
            // from.
            val number: String = when (logObj.direction) {
                "Out" -> {
                    PnsParseUtils.extractNumber(logObj.to)
                }
                "In" -> {
                    PnsParseUtils.extractNumber(actualFromNumber)
                }
                else -> {
                    PnsParseUtils.extractNumber(logObj.to)
                }
            }

            // The MISSED flag wins over direction. Flags and direction are matched ignoring case
            // here, unlike the exact "In"/"Out" matches above.
            callLog.type = when {
                logObj.flags.contains(
                    "MISSED",
                    true
                ) -> CallLog.CallType.MISSED.ordinal
                "In".equals(logObj.direction, true) ->
                    CallLog.CallType.INCOMING.ordinal
                "Out".equals(logObj.direction, true) ->
                    CallLog.CallType.OUTGOING.ordinal
                else -> {
                    CallLog.CallType.DEFAULT.ordinal
                }
            }
            // Entries with an unrecognised direction and no MISSED flag are stored as missed.
            if (callLog.type == CallLog.CallType.DEFAULT.ordinal) {
                SyncSdkLog.w(TAG, "callType Default: callLogObj:$logObj")
                callLog.type = CallLog.CallType.MISSED.ordinal
            }

            callLog.lineId = lineId
            callLog.resourceUrl = logObj.resourceUrl
            callLog.number = number
            // Only a missed call that is not flagged SEEN counts as new.
            callLog.isNew = if (logObj.flags.contains(
                    "MISSED",
                    true
                ) && !logObj.flags.contains("SEEN", true)
            ) 1 else 0
            callLog.objectId = PnsParseUtils.getObjectId(logObj.resourceUrl)

            // With no objectId there is no lookup, so the entry is always inserted as new.
            val callLogInDB: CallLog? = callLog.objectId?.run {
                callLogRepository.getCallLogByObjectId(this)
            }
            // A DELETED entry only removes the stored row found by objectId and is never inserted
            // or updated, even when no row was found.
            if (logObj.flags.contains("DELETED", true)) {
                SyncSdkLog.d(TAG, "Deleted callLog:$callLogInDB")
                callLogRepository.delete(callLogInDB)
                continue
            }

            // Copying id and groupId from the stored row makes update target that row and keep its
            // grouping.
            callLogInDB?.apply {
                callLog.id = this.id
                callLog.groupId = this.groupId
                SyncSdkLog.d(TAG, "Update callLog:$callLogInDB")
                callLogRepository.update(callLog)
            } ?: kotlin.run {
                SyncSdkLog.d(TAG, "Insert callLog:$callLogInDB")
                callLogRepository.insert(callLog)
            }
        }
    }
}
