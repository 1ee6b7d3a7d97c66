/*
 * Copies messages from the legacy message database into the current messages database, one line at
 * a time, on an IO coroutine that startDataMigration launches. For each line not yet marked done,
 * legacy threads are paired with existing conversations or given new ones. Each legacy message is
 * written as a text message, a location message with a location attachment, or an attachment
 * message, then flagged as copied in the legacy store. Legacy recipients' capability data is
 * copied alongside. After a line is finished its status is saved and the line scan restarts, so
 * lines are handled one after another; the lateinit repositories are shared by all methods, so
 * startDataMigration must run first.
 */
package com.norlerel.digits.coresdk.migration

import android.content.Context
import android.text.TextUtils
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.constants.MessagingConstants
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsEntity
import com.norlerel.digits.coresdk.migration.database.provider.LegacyMessageDbProvider
import com.norlerel.digits.coresdk.migration.database.repository.MigrationRepository
import com.norlerel.digits.coresdk.migration.database.repository.messaging.LegacyMessageRepository
import com.norlerel.digits.coresdk.migration.utils.VCardUtil
import com.norlerel.digits.messagingsdk.conversation.parser.GeoLocInfoParser
import com.norlerel.digits.messagingsdk.conversation.parser.model.GeoLocInfoDocument
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.xml.sax.InputSource
import java.io.ByteArrayInputStream
import java.util.Locale
import java.util.StringTokenizer
import java.util.regex.Pattern

class MessageMigrationManager {
    private val TAG = "MessageMigrationManager"
    /**
     * Assigned only in startDataMigration; reading any of these before it has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var legacyMsgRepository: LegacyMessageRepository
    private lateinit var linesRepository: LinesRepository
    private lateinit var migrationRepository: MigrationRepository
    private lateinit var msgsRepo: MessagesRepository
    private lateinit var migrationDb: LegacyMessageDbProvider
    private lateinit var vCardUtil: VCardUtil


    /**
     * Builds the legacy and current repositories from the context and returns at once; the
     * migration itself runs on Dispatchers.IO in a new scope created here.
     */
    fun startDataMigration(context: Context, migrationRepo: MigrationRepository?, linesRepo: LinesRepository?) {
        migrationDb = LegacyMessageDbProvider.getInstance(context)
        vCardUtil = VCardUtil(context)
        legacyMsgRepository = LegacyMessageRepository(migrationDb)
        // A null linesRepo or migrationRepo leaves the field as it was, so both must have been set
        // by this or an earlier call or migrateMessagesData throws on first access.
        linesRepo?.let {
            linesRepository = linesRepo
        }
        migrationRepo?.let {
            migrationRepository = migrationRepo
        }
        msgsRepo = MessagesRepository(DataBaseProvider.getInstance(context))
        CoroutineScope(Dispatchers.IO).launch {
            migrateMessagesData()
        }
    }


    /**
     * Finds the first line whose message migration is not recorded as done, migrates it and stops;
     * migrateDataForLine calls back into this method, so lines are worked through recursively, one
     * per call, until every line is done.
     */
    private suspend fun migrateMessagesData() {
        SdkLog.d(TAG, "migrateMessagesData()")
        // Registered lines come first, then any other stored line not already present by equals,
        // so registered lines are migrated before the rest.
        val linesCheckedList = ArrayList<LinesEntity>()
        linesRepository.getRegisteredLines()?.let { linesCheckedList.addAll(it) }
        // first() takes only the flow's current value instead of observing later changes.
        val allLines = linesRepository.getAllLines().first()
        allLines?.let { linesList ->
            linesList.forEach {
                if (!linesCheckedList.contains(it)) {
                    linesCheckedList.add(it)
                }
            }
        }
        SdkLog.d(TAG, "Migration lines : $linesCheckedList")
        linesCheckedList.forEach {
            if (isMigrationDone(it)) {
                SdkLog.d(TAG, "Migration done for line : $it")
            } else {
                // The true status is posted before the line's work starts; migrateDataForLine
                // posts the matching false.
                CoreEventManager.postEvent(MigrationCoreEvents.OnDataMigrationStatus(MigrationManager.DataMigrationType.MESSAGING, it.msisdn, true))
                migrateDataForLine(it)
                // Returning hands control to the recursion; the completion code below runs only in
                // the call that finds every line done, including when the list is empty.
                return
            }
        }
        SdkLog.d(TAG, "Message migration done for all lines")
        MigrationManager.checkAndPostMigrationCompleteEvent()
        CoreEventManager.postEvent(MigrationCoreEvents.OnCompleteMigration(MigrationManager.DataMigrationType.MESSAGING, true))
    }

    /**
     * Works in two passes: each existing conversation of the line is paired with a legacy thread,
     * then every legacy thread of the line is copied, creating conversations where needed.
     */
    private suspend fun migrateDataForLine(line: LinesEntity) {
        val allConversations = msgsRepo.getAllConversationsWithParticipantList(line.msisdn).first()
        allConversations?.forEach { conversation ->
            SdkLog.d(TAG, "migrateDataForLine conversation: $conversation")
            var matchingOldThread: ThreadsEntity? = null
            val conversationId = conversation.conversationEntity.conversationId
            val lineId = conversation.conversationEntity.lineId
            // Conversations lacking either id are not matched and get no copy in this pass.
            if (conversationId != null && lineId != null) {
                matchingOldThread = legacyMsgRepository.getMatchingThread(
                    conversationId,
                    conversation.participantList,
                    lineId,
                    msgsRepo
                )
            }
            SdkLog.d(TAG, "migrateDataForLine matchingOldThread: $matchingOldThread")

            matchingOldThread?.let {
                migrateMessagesForThread(it, conversation, line.msisdn)
            }
        }
        // This pass also sees threads already handled above; copyMessages creates a conversation
        // for them only if the legacy repository still returns messages for the thread.
        migrateOtherOldConversations(line.msisdn)
        // Must be saved before the recursive call, otherwise isMigrationDone would still report
        // this line unfinished and it would be migrated again.
        migrationRepository.updateMessageMigrationStatus(true, line.msisdn)
        migrateMessagesData()
        // Posted only after the recursive call returns, that is after all later lines have been
        // migrated and the completion events sent.
        CoreEventManager.postEvent(MigrationCoreEvents.OnDataMigrationStatus(MigrationManager.DataMigrationType.MESSAGING, line.msisdn, false))
    }

    private suspend fun migrateOtherOldConversations(lineId: String) {
        SdkLog.d(
            TAG,
            "migrateOtherOldConversations() lineId ${
                LoggingMaskUtil.maskText(
                    lineId,
                    Logger.isDebugBuild()
                )
            }"
        )
        val oldConversations = legacyMsgRepository.getAllThreads(lineId)
        oldConversations?.filterNotNull()?.forEach {
            // Threads with no messages are skipped, so no empty conversation is created for them.
            if (it.totalMessagesCount > 0) {
                migrateMessagesForThread(it, null, lineId)
            }
        }
    }

    /**
     * With an existing conversation, legacy messages older than its oldest message are first
     * flagged as copied, then the rest are copied; with null, copyMessages creates the
     * conversation.
     */
    private suspend fun migrateMessagesForThread(matchingOldThread: ThreadsEntity, conversation: ConversationWithParticipantList?, lineNumber: String) {
        SdkLog.d(TAG, "migrateMessagesForThread() $conversation")
        conversation?.let {
            // Looked up by the conversation's row id, conversationEntity.id, not by
            // conversationId.
            val oldestMessage = msgsRepo.getOldestMessageInThread(conversation.conversationEntity.id)
            if (oldestMessage != null) {
                markAllOldMessagesAsCopied(oldestMessage, matchingOldThread.id)
            }
        }
        copyMessages(matchingOldThread, conversation, lineNumber)
    }

    private suspend fun copyMessages(oldThread: ThreadsEntity, conversation: ConversationWithParticipantList?, lineNumber: String) {
        SdkLog.d(TAG, "copyMessages")
        val oldMessages = legacyMsgRepository.getAllMessages(oldThread.id)
        // An empty legacy thread returns here, before any conversation is inserted.
        if (oldMessages.isNullOrEmpty()) return
        // If insertConversation yields null, the loop below copies nothing and no legacy message
        // is flagged.
        val newConversation = conversation ?: insertConversation(oldThread, lineNumber)
        oldMessages.forEach { message ->
            if (newConversation != null) {
                // Runs once per legacy message, so a thread of N messages repeats the same
                // capability copy N times.
                copyCapabilityData(oldThread)
                copyMessageData(message, newConversation)
            }
        }
    }

    /**
     * Merges each legacy recipient's capability fields into the current participants table,
     * matched by phone number.
     */
    private suspend fun copyCapabilityData(oldThread: ThreadsEntity) {
        // participants holds recipient ids separated by commas; an id with no legacy record makes
        // getRecipientData throw.
        val participants = oldThread.participants.split(",")
        participants.forEach { lineKey ->
            val recipient = getRecipientData(lineKey)
            // Recipients with a null or "0" check timestamp are skipped entirely.
            if (recipient.capabilityCheckTimestamp != null && recipient.capabilityCheckTimestamp != "0") {
                val participant = if (recipient.recipientNumber != null) {
                    msgsRepo.getParticipantByNumber(recipient.recipientNumber!!)
                } else {
                    null
                }

                if (participant != null) {
                    participant.capabilityCheckTimestamp = recipient.capabilityCheckTimestamp
                    // Null legacy capability values are stored as 0; capabilityError is copied
                    // unchanged, null included.
                    participant.chatCapability = recipient.chatCapability ?: 0
                    participant.fileTransferCapability = recipient.fileTransferCapability ?: 0
                    participant.fileTransferHttpCapability = recipient.fileTransferHttpCapability ?: 0
                    participant.standaloneMsgCapability = recipient.standaloneMsgCapability ?: 0
                    participant.ogcCapabilityStatus = recipient.ogcCapabilityStatus ?: 0
                    participant.voiceCallCapability = recipient.voiceCallCapability ?: 0
                    participant.vcCapabilityStatus = recipient.vcCapabilityStatus ?: 0
                    participant.geoLocationCapability = recipient.geoLocationCapability ?: 0
                    participant.capabilityError = recipient.capabilityError

                    SdkLog.d(TAG, "copyCapabilityData(), updateParticipant-> entryId: ${participant.id}, recipientNumber:${LoggingMaskUtil.maskMsisdn(participant.recipientNumber ?: "", Logger.isDebugBuild())}")
                    msgsRepo.updateParticipant(participant)
                } else {
                    // With no participant for the number, or with a null number, a new row is
                    // inserted carrying the number and the same capability values.
                    val participantEntity = ParticipantsEntity(
                        0,
                        "",
                        null,
                        null,
                        recipient.recipientNumber
                    )
                    participantEntity.capabilityCheckTimestamp = recipient.capabilityCheckTimestamp
                    participantEntity.chatCapability = recipient.chatCapability ?: 0
                    participantEntity.fileTransferCapability = recipient.fileTransferCapability ?: 0
                    participantEntity.fileTransferHttpCapability = recipient.fileTransferHttpCapability ?: 0
                    participantEntity.standaloneMsgCapability = recipient.standaloneMsgCapability ?: 0
                    participantEntity.ogcCapabilityStatus = recipient.ogcCapabilityStatus ?: 0
                    participantEntity.voiceCallCapability = recipient.voiceCallCapability ?: 0
                    participantEntity.vcCapabilityStatus = recipient.vcCapabilityStatus ?: 0
                    participantEntity.geoLocationCapability = recipient.geoLocationCapability ?: 0
                    participantEntity.capabilityError = recipient.capabilityError

                    msgsRepo.insertParticipant(participantEntity)
                }
            }
        }
    }

    /**
     * Creates a conversation from the legacy thread's fields and returns it reloaded together with
     * its participant list.
     */
    private suspend fun insertConversation(oldThread: ThreadsEntity, lineNumber: String): ConversationWithParticipantList? {
        SdkLog.d(TAG, "insertConversation $oldThread")
        val participants = oldThread.participants.split(",")
        val recipientNumbers = ArrayList<String>()
        participants.forEach { recipientId ->
            val recipient = getRecipient(recipientId)
            // The line's own number is left out, e.g. participants "3,7" where id 3 maps to the
            // line number gives a list holding only the number for 7.
            if (recipient != lineNumber) {
                recipientNumbers.add(recipient)
            }
        }
        val conversationId = msgsRepo.insertConversation(
            oldThread.lineId,
            oldThread.sessionId,
            oldThread.conversationId,
            oldThread.resUrl,
            oldThread.threadType,
            oldThread.subject,
            oldThread.icon,
            recipientNumbers
        )
        // The inserted row id is narrowed to Int to reload the conversation; only the flow's
        // current value is returned.
        return msgsRepo.getConversationWithParticipantList(conversationId.toInt()).first()
    }

    /**
     * Throws NullPointerException when the legacy store has no number for the id, which ends the
     * migration coroutine.
     */
    private fun getRecipient(recipientId: String): String {
        return legacyMsgRepository.getRecipient(recipientId)!!
    }

    private fun getRecipientData(recipientId: String): RecipientsEntity {
        return legacyMsgRepository.getRecipientData(recipientId)!!
    }

    /**
     * Only the exact plain-text legacy type goes to copyTextMessage; every other content type,
     * unknown ones included, is copied as an attachment.
     */
    private suspend fun copyMessageData(message: CommonEntity, conversation: ConversationWithParticipantList) {
        // Content type 10 is a plain text message
        if (message.contentType == MessagingConstants.LegacyContentType.TEXT_PLAIN) {
            copyTextMessage(message, conversation)
        } else {
            copyAttachment(message, conversation)
        }
    }

    /**
     * Incoming messages in a one-participant conversation take that participant's number instead
     * of message.sender; group messages keep the legacy sender.
     */
    private fun getMessageSender(message: CommonEntity, conversation: ConversationWithParticipantList): String? {
        // Message type 1 is an outgoing message sent from the line itself
        val sender: String? = if (message.messageType == 1) {
            message.lineId
        } else if (conversation.participantList.size == 1) {
            conversation.participantList[0].recipientNumber
        } else {
            message.sender
        }
        return sender
    }

    private suspend fun copyAttachment(message: CommonEntity, conversation: ConversationWithParticipantList) {

        // Legacy times are multiplied by 1000 into the new time scale, and a null messageTime
        // throws; the body is fixed text because the content goes into the attachment row.
        val insertedAtivity = MessagesEntity(
            0,
            message.messageId,
            conversation.conversationEntity.id,
            message.messageId,
            message.lineId,
            getMessageSender(message, conversation),
            "Attachment Message",
            message.messageStatus,
            message.messageType,
            message.messageTime!!.toLong() * 1000,
            message.displayNotification,
            null,
            message.resourceUrl,
            message.isDeleted,
            message.retryCount,
            1,
            PnsParseUtils.getObjectId(message.resourceUrl)
        )

        // The new message's row id links the attachment row to it.
        val msgdbId = msgsRepo.insertMessage(insertedAtivity).toInt()
        // The mapped content type fills two fields; a new ContentTypeMapping is built for each.
        val attachment = AttachmentEntity(
            0,
            msgdbId,
            MessagingConstants.ContentTypeMapping().getMappedContentType(message.contentType),
            message.fileName,
            message.fileSize.toLong(),
            MessagingConstants.ContentTypeMapping().getMappedContentType(message.contentType),
            message.fileThumbUri,
            message.fileUri,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            message.imgOrientation,
            message.resourceUrl
        )

        val uri = attachment.fileUri
        // Mapped content type 37 is a vCard attachment
        if (attachment.contentType == MessagingConstants.ContentType.VCF && uri != null) {
            // The first element of the result is cast to DigitsContact, which throws if it is
            // anything else.
            val vcardResult = vCardUtil.extractVcardDetailsFromUri(uri)
            val vcard = vcardResult.first as DigitsContact
            val vCardLabel = vcard.displayName
            // A blank display name falls back to the first name.
            attachment.label = if (vCardLabel.isBlank()) vcard.firstName else vCardLabel
            attachment.fileThumbUri = vcard.contactPicFileName
        }

        SdkLog.d(TAG, "insertAttachment() 2.x msg : $message")
        // The legacy message is flagged only after both rows are inserted, so a failure before
        // this leaves it unflagged.
        msgsRepo.insertAttachment(attachment)

        // Update the message entry copied status
        markMsgAsCopied(message.id)
    }

    /**
     * Stores a legacy text message, turning a recognised location message into a GeoLocation
     * message with a location attachment.
     */
    private suspend fun copyTextMessage(message: CommonEntity, conversation: ConversationWithParticipantList) {
        val isLocationMessage = isGeoLocation(message.messageText)
        // If isGeoLocation matches but getLatLong returns null, the message is stored as ordinary
        // text.
        val latLongTriple: Triple<String?, String?, String?>? = if (isLocationMessage && message.messageText != null) {
            getLatLong(message.messageText!!)
        } else {
            null
            // save as normal text message
        }

        SdkLog.d(TAG, "copyTextMessage isLocationMessage $isLocationMessage")
        // Built with the same fields as in copyAttachment; only the body differs.
        val insertedMsg = MessagesEntity(
            0,
            message.messageId,
            conversation.conversationEntity.id,
            message.messageId,
            message.lineId,
            getMessageSender(message, conversation),
            if (latLongTriple != null) "GeoLocation" else message.messageText,
            message.messageStatus,
            message.messageType,
            message.messageTime!!.toLong() * 1000,
            message.displayNotification,
            null,
            message.resourceUrl,
            message.isDeleted,
            message.retryCount,
            1,
            PnsParseUtils.getObjectId(message.resourceUrl)
        )

        val msgId = msgsRepo.insertMessage(insertedMsg).toInt()

        // Latitude, longitude and label are stored as the strings getLatLong produced, empty or
        // "null" text included.
        if (latLongTriple != null) {
            val lat = latLongTriple.first
            val lng = latLongTriple.second
            val label = latLongTriple.third
            // Content type 2 is a location attachment
            val attachment = AttachmentEntity(
                0,
                msgId,
                2
            )
            attachment.latitude = lat
            attachment.longitude = lng
            attachment.label = label

            msgsRepo.insertAttachment(attachment)
        }

        // Update the message entry copied status
        markMsgAsCopied(message.id)
    }

    private fun markMsgAsCopied(id: Int?) {
        SdkLog.d(TAG, "markMsgAsCopied $id")
        legacyMsgRepository.markMsgAsCopied(id)
    }

    private fun markAllOldMessagesAsCopied(oldestMessage: Messages, id: Int?) {
        SdkLog.d(TAG, "markAllOldMessagesAsCopied ${oldestMessage.messagesEntity.messageTime} $id")
        val messageTime = oldestMessage.messagesEntity.messageTime
        // New message times are the legacy times multiplied by 1000, so dividing brings the oldest
        // time back to the legacy scale; a null time passes null.
        legacyMsgRepository.markAllOldMessagesAsCopied(messageTime?.div(1000), id)
    }

    /**
     * Reads the per-line flag that migrateDataForLine writes through updateMessageMigrationStatus.
     */
    private suspend fun isMigrationDone(line: LinesEntity): Boolean {
        return migrationRepository.isMessageMigrationDone(line.msisdn)
    }

    /**
     * Returns true for any of five text shapes, tested in order; it only recognises a location and
     * does not extract coordinates.
     */
    fun isGeoLocation(messageBody: String?): Boolean {
        SdkLog.d(TAG, "isGeoLocation(${LoggingMaskUtil.maskText(messageBody ?: "", Logger.isDebugBuild())})")
        if (messageBody == null || TextUtils.isEmpty(messageBody)) {
            return false
        }
        // Index just past the last "||||"; with none, lastIndexOf gives -1, so end is 3 and the
        // prefix holds no separator.
        val end: Int = messageBody.lastIndexOf("||||") + 4
        // False only when there is no "||||" and the text is shorter than 3 characters.
        if (end <= messageBody.length) {
            val str: String = messageBody.substring(0, end)
            val subStr = str.replace(Regex(Pattern.quote("||||")), "")
            // Counts separators by the length lost on removal, e.g.
            // "GeoLocation||||1.5||||2.5||||Home" loses 12 characters, so count is 3 and, since it
            // starts with GeoLocation, the result is true.
            val count: Int = (str.length - subStr.length) / 4
            SdkLog.d(
                TAG,
                "isGeoLocation: count : $count , subStr: $str len : ${str.length} " +
                        "replacedSub : $subStr len : ${subStr.length} count : $count"
            )
            // Could be a Location, len - subStr.length = 3 therefore 12
            if (messageBody.indexOf("GeoLocation") == 0 && count == 3) {
                SdkLog.d(TAG, "isGeoLocation: true")
                return true
            }
        }

        // The checks below are substring tests anywhere in the text.
        if (messageBody.contains("gml:pos")) {
            return true
        }

        // Accepts "crs=wgs84" with or without a leading semicolon, while getLatLong needs
        // ";crs=wgs84".
        if (messageBody.contains("geo:") && messageBody.contains("crs=wgs84")) {
            return true
        }

        if (messageBody.contains("Here is my Location http://maps.google.com/maps")) {
            return true
        }

        // getLatLong has no branch for this URL form, so such messages get null there and are
        // stored as text.
        if (messageBody.contains("https://www.google.com/maps/search/?api=1&query=")) {
            return true
        }

        return false
    }

    /**
     * Function to return the latitude, longitude & address/label info from the location msg text
     */
    private fun getLatLong(msgText: String): Triple<String?, String?, String?>? {
        // Branches are tried in order and the first whose marker appears wins; null means no
        // branch applied or parsing threw.
        var label: String?
        var lat: String? = ""
        var lng: String? = ""
        // Any "||||" selects this branch, even without a leading GeoLocation tag.
        if (msgText.contains("||||")) {
            // Fields separated by "||||": tag, latitude, longitude, label
            try {
                // Split on the whole "||||", so an empty field keeps its place and a '|' inside
                // the label stays.
                val st = msgText.split("||||").iterator()
                // The first token is the tag and is dropped.
                var token = st.next()
                // Missing fields become empty strings and fields after the fourth are ignored,
                // e.g. "GeoLocation||||1.5||||2.5" gives ("1.5", "2.5", "").
                token = if (st.hasNext()) st.next() else ""
                lat = token
                val tokenLng = if (st.hasNext()) st.next() else ""
                lng = tokenLng
                val tokenLabel = if (st.hasNext()) st.next() else ""
                label = tokenLabel
                return Triple(lat, lng, label)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        if (msgText.contains("gml:pos")) {
            try {
                // toByteArray encodes the text as UTF-8 for the XML parser.
                val bais = ByteArrayInputStream(msgText.toByteArray())
                val parser = GeoLocInfoParser(InputSource(bais))
                parser.parse()
                val geoLocInfo: GeoLocInfoDocument? = parser.geoLocInfo
                // If the parser yields no document, the safe call gives null and toString turns it
                // into the text "null".
                lat = geoLocInfo?.latitude.toString()
                lng = geoLocInfo?.longitude.toString()
                label = null
                return Triple(lat, lng, label)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        if (msgText.contains("geo:")
            && msgText.contains(";crs=wgs84")
        ) {
            // Tag format - geo:lat,lng;crs=wgs84;...;label:...
            // Fetch the latitude, longitude and the label [address]
            val st = StringTokenizer(msgText, ";")
            label = "";
            // E.g. "geo:1.5,2.5;crs=wgs84;label:Home" gives ("1.5", "2.5", "Home"); with no label
            // token the label stays empty.
            while (st.hasMoreTokens()) {
                val token = st.nextToken()
                // A later token containing "geo:" or "label:" overwrites the values from an
                // earlier one.
                if (token.contains("geo:")) {
                    val tok = token.replace("geo:", "")
                    var st_opt = StringTokenizer(tok, ",")
                    if (st_opt.hasMoreTokens()) {
                        lat = st_opt.nextToken()
                    }
                    if (st_opt.hasMoreTokens()) {
                        lng = st_opt.nextToken()
                    }
                } else if (token.contains("label:")) {
                    label = token.replace("label:", "")
                }
            }
            return Triple(lat, lng, label)
        } else {
            // Handle Location Message with a URL
            val LOCATION_META_STRING = "here is my location"
            val MAGIC_STRING = "loc:"
            val lowerCaseString = msgText.lowercase(Locale.getDefault())
            // The phrase is matched case-insensitively by lowercasing in the default locale; the
            // URL and "loc:" must match exactly.
            if ((lowerCaseString.contains(LOCATION_META_STRING)
                        && msgText.contains("maps.google.com/maps")
                        && msgText.contains(MAGIC_STRING))
            ) {
                try {
                    label = null
                    // These locals shadow the outer lat and lng and start empty, so the triple
                    // holds empty strings when no coordinates are found.
                    var lat: String = ""
                    var lng: String = ""
                    val index = msgText.indexOf(MAGIC_STRING)
                    // "loc:" at index 0 is rejected; when found elsewhere the index is always
                    // below the length.
                    if (index > 0 && index <  msgText.length) {
                        val shapedStr = msgText.substring(index + MAGIC_STRING.length)
                        if (shapedStr.contains(",")) {
                            // Everything after "loc:" is split on commas, so text after the
                            // longitude stays attached, e.g. "loc:1.5,2.5 x" gives lng "2.5 x".
                            val locationInfo =  shapedStr.split(",")
                            lat = locationInfo[0]
                            lng = locationInfo[1]
                        }
                    }
                    return Triple(lat, lng, label)
                } catch (e: Exception) {
                    SdkLog.e(TAG, " Exception $e")
                    e.printStackTrace()
                    return null
                }
            }
        }
        // Reached when none of the markers is present, or when the URL form lacks the phrase, the
        // maps URL or "loc:".
        return null
    }
}
