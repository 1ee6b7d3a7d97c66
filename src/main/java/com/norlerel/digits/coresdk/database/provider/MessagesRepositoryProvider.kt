/*
 * Finds or creates conversations, participants, messages and read receipts on top of
 * MessagesRepository. Each getOrCreate method looks a row up first and inserts only when nothing
 * matches. The conversation, text-message, file-transfer and read-receipt variants, plus
 * insertMessage, share one Mutex, so two coroutines cannot both miss the lookup and insert the
 * same row. Participants are keyed by recipient number. A conversation stores its participants as
 * a sorted, comma-joined id string, and that string is then used as a lookup key. The remaining
 * getters pass straight to the repository and return null when a required key is null.
 */
package com.norlerel.digits.coresdk.database.provider

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MessagesRepositoryProvider constructor(val messagesRepository: MessagesRepository) {

    /**
     * Shared by every locked method. A kotlinx Mutex is not reentrant, so a method holding it must
     * not call another method that also takes it.
     */
    private var mutex: Mutex = Mutex()
    private val TAG = "MessagesRepositoryProvider"

    suspend fun getOrCreateConversation(
        recipients: ArrayList<String>,
        lineId: String,
        dateTime: Long,
        threadType: Int,
        sessionId: String = "",
        conversationId: String? = null): ConversationEntity? {
        mutex.withLock {
            SdkLog.i(TAG, "getOrCreateConversation(), recipients : ${LoggingMaskUtil.maskText(recipients.toString(), Logger.isDebugBuild())}, lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}, dateTime: $dateTime, threadType: $threadType, sessionId: ${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}, conversationId: $conversationId")
            var dbConversationEntity: ConversationEntity? = null
            // The default empty sessionId skips the session lookup entirely.
            if (sessionId.isNotEmpty()) {
                dbConversationEntity = messagesRepository.getConversationBySessionIdAndLineId(sessionId, lineId)
            }
            // Fall back to the conversation id when no conversation matches the session
            if (dbConversationEntity == null && conversationId != null) {
                dbConversationEntity = messagesRepository.getConversationByConversationId(conversationId, lineId)
            }
            // A match by session or conversation id is returned as is, without resolving or
            // creating participants.
            if (dbConversationEntity != null) {
                SdkLog.e(TAG, "getOrCreateConversation(), cannot get or create conversation because of empty recipients list or lineId")
                return dbConversationEntity
            }

            // This creates participant rows for unknown numbers even when an existing conversation
            // is found on the next line.
            val recipientIds = getOrCreateRecipientIds(recipients)
            val conversationEntity: ConversationEntity? =
                messagesRepository.getConversationByParticipantsAndLineId(recipientIds, lineId)
            SdkLog.d(TAG, "getOrCreateConversation(), recipientIds : $recipientIds, lineId : $lineId, dbConversationEntity : $conversationEntity")
            conversationEntity?.let {
                return it
            }

            val insertConversationEntity = ConversationEntity(
                lineId = lineId,
                participants = recipientIds,
                threadType = threadType,
                messageTime = dateTime
            )
            // The sessionId is assigned after construction and is stored even when empty.
            insertConversationEntity.sessionId = sessionId
            val insertConversation = messagesRepository.insertConversation(insertConversationEntity)
            SdkLog.d(TAG, "getOrCreateConversation(), conversation thread Id : $insertConversation")
            // When recipients was empty, recipientIds is null, so no participant links are
            // written. Otherwise each token is parsed back to an Int and linked to the new thread
            // id.
            recipientIds?.split(",")?.forEach { recipientID ->
                val conversationParticipantEntity =
                    ConversationParticipantEntity(
                        conversationThreadId = insertConversation.toInt(),
                        participantId = recipientID.toInt()
                    )
                val convPartId = messagesRepository.insertConversationParticipant(conversationParticipantEntity)
                SdkLog.d(TAG, "getOrCreateConversation(), insertConversationParticipant : $conversationParticipantEntity, convPartId:$convPartId")
            }

            // The row is re-read by its generated id, so the caller gets it as stored.
            return messagesRepository.getConversation(insertConversation.toInt())
        }
    }

    suspend fun getListOfRecipientsNumber(recipientIds: String?): ArrayList<String> {
        val result = ArrayList<String>()
        // A null id string yields an empty list rather than null.
        recipientIds ?: return result
        recipientIds.split(",").forEach {
            val participantRecipientId =  messagesRepository.getParticipantById(it.toInt())
            // Ids with no participant row, or with no number, are skipped, so the result can be
            // shorter than the input.
            participantRecipientId?.recipientNumber?.let { participant ->
                result.add(participant)
            }
        }
        return result
    }

    suspend fun getListOfRecipientsNumber(recipientIdList: ArrayList<String>): ArrayList<String> {
        val result = ArrayList<String>()
        recipientIdList.forEach {
            val participantRecipientId = messagesRepository.getParticipantById(it.toInt())
            participantRecipientId?.recipientNumber?.let { participant ->
                result.add(participant)
            }
        }
        return result
    }

    suspend fun getOrCreateRecipientIds(recipients: ArrayList<String>?): String? {
        // A null or empty input returns null, and getOrCreateConversation then stores null as the
        // participants.
        if (recipients.isNullOrEmpty()) return null
        SdkLog.d(TAG, "getOrCreateRecipientIds(${LoggingMaskUtil.maskText(recipients.toString(), Logger.isDebugBuild())})")
        val recipientIds: MutableList<Int> = ArrayList()
        recipients.toMutableList().forEach { recipientNumber ->
            recipientIds.add(getOrCreateRecipientId(recipientNumber))
        }
        // Sorting makes the key independent of input order. Duplicate numbers resolve to the same
        // id twice, for example "3,3".
        recipientIds.sort()
        val stringBuilder = java.lang.StringBuilder()
        recipientIds.forEach {
            stringBuilder.append(it)
                    .append(",")
        }
        // Each id is followed by a comma, so the last character is dropped. For example, "3,7,"
        // becomes "3,7".
        return if (stringBuilder.toString().length> 1)  stringBuilder.substring(0, stringBuilder.toString().length -1)
        else stringBuilder.toString()
    }


    /**
     * This method takes no lock itself. It is serialised only when reached from
     * getOrCreateConversation.
     */
    suspend fun getOrCreateRecipientId(recipientNumber: String): Int {
        val participantsEntity = messagesRepository.getParticipantByNumber(recipientNumber)
        participantsEntity?.let {
            return participantsEntity.id
        }

        val myParticipantsEntity = ParticipantsEntity(
            recipientNumber = recipientNumber,
            recipientContactName = null
        )
        SdkLog.i(TAG, "getOrCreateRecipientId(${LoggingMaskUtil.maskMsisdn(recipientNumber, Logger.isDebugBuild())}) insertParticipant $myParticipantsEntity")
        // The generated row id comes back as a Long and is narrowed to Int.
        return messagesRepository.insertParticipant(myParticipantsEntity).toInt()
    }

    suspend fun getOrCreateTextMessage(messagesEntity: MessagesEntity): Messages? {
        val imdnId: String? = messagesEntity.messageImdn
        val lineId: String? = messagesEntity.lineId
    val msgType: Int? = messagesEntity.messageType
    // The lookup and the insert run under one lock. insertMessage is not called here because it
    // takes the same lock.
    mutex.withLock {
    var msg = getMessageByIMDN(imdnId, lineId, msgType)
    msg?.let {
        return msg
    }
    // If the IMDN, line or type is null, the lookup above returns null, so a row is inserted
    // without any duplicate check.
    val messagesId = messagesRepository.insertMessage(messagesEntity).toInt()
    // The generated id is written into the caller's entity, which is then wrapped with an empty
    // list.
    messagesEntity.id = messagesId
    msg = Messages(messagesEntity, ArrayList())
        return msg
    }
}

    suspend fun getOrCreateFTMessage(messages: Messages): Messages? {
        val imdnId: String? = messages.messagesEntity.messageImdn
        val lineId: String? = messages.messagesEntity.lineId
        val msgType: Int? = messages.messagesEntity.messageType
        mutex.withLock {
            var msg = getMessageByIMDN(imdnId, lineId, msgType)
            msg?.let {
                return msg
            }
            // The repository's result is returned unchanged.
            msg = messagesRepository.insertFTMessages(messages)
            return msg
        }
    }

    suspend fun getOrCreateReadReceipt(messageId:Int, recipientNumber: String): ReadReceiptsEntity? {
        mutex.withLock {
            // The lookup is by message id and recipient number. An empty number skips the lookup,
            // so a new receipt is inserted on every call.
            var readReceipts = getReadReceiptByMessageId(messageId, recipientNumber)
            SdkLog.d(TAG, "getOrCreateRecipientId(), messageId:$messageId, recipientNumber:${LoggingMaskUtil.maskMsisdn(recipientNumber, Logger.isDebugBuild())}, readReceipts:$readReceipts")
            readReceipts?.let {
                return it
            }

            val participant =  messagesRepository.getParticipantByNumber(recipientNumber)
            // The participant id stays null when the number is unknown. No participant row is
            // created here.
            val participantId = participant?.id

            val myParticipants = ReadReceiptsEntity(
                messageId = messageId,
                recipientNumber = recipientNumber,
                recipientId = participantId
            )
            val insertPartId = insertReadReceipt(myParticipants)
            // The receipt is re-read by the id just inserted, so the caller sees the stored row.
            readReceipts = messagesRepository.getReadReceiptsById(insertPartId.toInt())
            return readReceipts
        }
    }


    suspend fun getMessageFromDb(messagesEntity : MessagesEntity): Messages? {
        // This is only a lookup and takes no lock.
        return getMessageByIMDN(messagesEntity.messageImdn, messagesEntity.lineId,messagesEntity.messageType)
    }

    suspend fun insertMessage(messagesEntity: MessagesEntity): Messages {
        mutex.withLock {
            val messagesId = messagesRepository.insertMessage(messagesEntity).toInt()
            // This changes the id of the entity the caller passed in.
            messagesEntity.id = messagesId
            return Messages(messagesEntity, ArrayList())
        }
    }



    suspend fun insertReadReceipt(readReceipt: ReadReceiptsEntity): Long {
        return messagesRepository.insertReadReceipts(readReceipt)
    }

    suspend fun getMessageById(messageEntryId: Int): Messages {
        return messagesRepository.getMessagesById(messageEntryId)
    }

    suspend fun getMessageByIMDN(imdnId: String?, lineId: String?, msgType: Int?): Messages? {
        // All three keys are required. If any is null the result is null, and both getOrCreate
        // message methods then insert.
        if (imdnId != null && lineId != null && msgType != null) {
            return messagesRepository.getMessagesByImdnId(imdnId, lineId, msgType)
        }
        return null
    }

    suspend fun getReadReceiptByMessageId(messageId:Int?, lineId:String): ReadReceiptsEntity? {
        // The second argument is named lineId, but getOrCreateReadReceipt passes a recipient
        // number in it.
        if(messageId != null && lineId.isNotEmpty()) {
            return messagesRepository.getReadReceiptsBymessageId(messageId, lineId)
        }
        return null
    }

    suspend fun getReadReceiptByDisPlayStatus(messageId:Int?, status:Int?): List<ReadReceiptsEntity>? {
        // A null id or status returns null, not an empty list.
        if(messageId != null && status != null) {
            return messagesRepository.getReadReceiptsByDisplayStatus(messageId, status)
        }
        return null
    }

    suspend fun getReadReceiptByDeliveryStatus(messageId:Int?, status:Int?): List<ReadReceiptsEntity>? {
        // Same null rule as the display-status query: either key null gives null.
        if(messageId != null && status != null) {
            return messagesRepository.getReadReceiptsByDeliveryStatus(messageId, status)
        }
        return null
    }

    suspend fun getDeleteStatusOfMessage(messageEntryId: Int): Int {
        return messagesRepository.getDeleteStatusOfMessage(messageEntryId)
    }

}
