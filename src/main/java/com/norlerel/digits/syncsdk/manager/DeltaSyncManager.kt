/*
 * Runs incremental sync of threads, messages and call logs as chains of paged requests, with a
 * queue of line ids or sync thread ids for each kind. Each result callback stores its page,
 * updates the per-line record's cursor and dates, and then does one of two things. If a cursor
 * came back, it requests the same id again; if not, it takes the next id from its channel. Thread
 * results push every thread's sync id onto the message queue and start message sync from it. A
 * drained queue is closed or cancelled and is recreated by the queue methods on the next send. The
 * completion checks read the channels' closed or empty state to post UI confirmations and to end
 * migration once all three are drained.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.repository.MStoreDataRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * mstoreDataRepository holds per-line records for the folders "Threads", "messaging" and
 * "callLog", each with a descending cursor and a last-synced date that the requests below send
 * back.
 */
class DeltaSyncManager(val mstoreDataRepository: MStoreDataRepository) {
    private val TAG = DeltaSyncManager::class.java.simpleName
    private val mUiEventManager = UiEventManager
    /**
     * Line ids waiting for thread sync. The field is a var because queueConversationsSync swaps in
     * a new channel once this one is closed or cancelled. The channel is unlimited, so sending
     * never suspends.
     */
    var conversationChannel: Channel<String> = Channel(Channel.UNLIMITED)
    /**
     * Sync thread ids waiting for message sync, filled by onDeltaSyncThreadsResult through
     * queueMessagesSync.
     */
    var messagesChannel: Channel<String> = Channel(Channel.UNLIMITED)
    /**
     * Line ids waiting for call log sync.
     */
    var callLogChannel: Channel<String> = Channel(Channel.UNLIMITED)
    /**
     * Only insertConversations and insertMessages go through this field. The other SyncHelper
     * calls name the object directly, so a replacement set here affects just those two.
     */
    var syncHelper = SyncHelper

    fun setUnitTestingInstances(syncHelperMock: SyncHelper) {
        syncHelper = syncHelperMock
    }


    /**
     * The confirmation is sent before the coroutine starts, so it sees the queues as they stood
     * before this response's threads are queued. matchingRequestId is only logged here.
     */
    fun onDeltaSyncThreadsResult(isSuccessful: Boolean, responseCode: Int, responseBody: DaasSyncBody.SyncThreadsResult?, errorResponse: DaasSyncBody.SyncErrorResponseRoot?, matchingRequestId: String, userInitiated: Boolean) {
        SyncSdkLog.d(TAG, "onDeltaSyncThreadsResult isSuccessful $isSuccessful responseCode $responseCode" +
                "responseBody  $responseBody errorResponse $errorResponse matchingRequestId $matchingRequestId")
        sendDeltaSyncConversationConfirmation(isSuccessful, userInitiated)

        CoroutineScope(Dispatchers.IO).launch {
            if (isSuccessful && responseBody != null && !responseBody.Conversation.isNullOrEmpty()) {
                var lineId = ""
                val conversations = responseBody.Conversation ?: run {
                    processNextConversation(userInitiated)
                    sendDeltaSyncCompleteEvent()
                    return@launch
                }
                // Every thread's id goes onto the message queue. lineId ends as the last thread's
                // lineId, and only that line's Threads record is updated below.
                conversations.forEach{thread-> queueMessagesSync(thread.threadId); lineId = thread.lineId}

                syncHelper.insertConversations(conversations)
                // If no number can be extracted, no record is read. All the date and cursor
                // updates below then become no-ops, and paging falls to the next queued line.
                val mstoreDataEntity = MsgUtils.extractNumber(lineId)?.let { mstoreDataRepository.getMstoreDataByLineId(it, "Threads") }
                if (conversations.isNotEmpty()) {
                    val timestampInMilliSeconds = DateUtils.getDateTimeInMilliSeconds(conversations.first().timestamp)
                    // The date only moves forward. For example, with 1000 stored and a first
                    // thread stamped 1500, it becomes 1500; with 2000 stored, it stays 2000.
                    if (mstoreDataEntity?.lastSynchedDate == null || mstoreDataEntity.lastSynchedDate!! < timestampInMilliSeconds) {
                        mstoreDataEntity?.lastSynchedDate = timestampInMilliSeconds
                    }
                }

                // Starts message sync with one queued id, without suspending; the message
                // callbacks pull the rest. This returns null when the queue is empty or closed.
                val firstMessageSyncTriggered = messagesChannel.tryReceive().getOrNull()
                SyncSdkLog.d(TAG, " onDeltaSyncThreadsResult firstMessageSyncTriggered check$firstMessageSyncTriggered")
                if (firstMessageSyncTriggered != null) sendDeltaSyncMessages(firstMessageSyncTriggered, userInitiated, null)

                mstoreDataEntity?.descendingCursor = responseBody.threadsCursor
                if (mstoreDataEntity != null) mstoreDataRepository.insertOrUpdateMstoreData(mstoreDataEntity)

                val cursor = mstoreDataEntity?.descendingCursor
                // A missing cursor ends paging for this line. A null record also lands here,
                // because its cursor reads as null.
                if (cursor.isNullOrEmpty()) {
                    val nextThread = conversationChannel.tryReceive().getOrNull()
                    // close() rather than cancel() lets isClosedForReceive turn true once the
                    // queue is drained.
                    if(!nextThread.isNullOrEmpty()) sendDeltaSyncThreads(nextThread, userInitiated) else conversationChannel.close()
                } else {
                    val lineIdList = mutableListOf(lineId)
                    // Requests the next page for the same line, using the stored date and the
                    // cursor just saved.
                    SyncApiRepo.deltaSyncThreads(lineIdList, mstoreDataEntity?.lastSynchedDate?.toString(), cursor, userInitiated)
                }
            } else {
                processNextConversation(userInitiated)
            }
            // Runs after every result, so migration completion fires on whichever result drains
            // the last queue.
            sendDeltaSyncCompleteEvent()
        }
    }

    /**
     * A null or empty-string entry both count as "nothing left" and cancel the channel, which also
     * drops anything still queued after an empty string.
     */
    private suspend fun processNextConversation(userInitiated: Boolean) {
        val nextThread = conversationChannel.tryReceive().getOrNull()
        if (!nextThread.isNullOrEmpty()) sendDeltaSyncThreads(nextThread, userInitiated)
        else conversationChannel.cancel()
    }

    /**
     * getOrCreateMstoreData supplies the line's Threads record. If it is null, the request goes
     * out with no date and no cursor.
     */
    private suspend fun sendDeltaSyncThreads(line: String, userInitiated: Boolean) {
        val mstoreDataEntity = mstoreDataRepository.getOrCreateMstoreData(line, "Threads")
        val lineIdList = mutableListOf(line)
        SyncApiRepo.deltaSyncThreads(lineIdList, mstoreDataEntity?.lastSynchedDate?.toString(), mstoreDataEntity?.descendingCursor, userInitiated)
    }


    /**
     * matchingRequestId is the sync thread id the request was made for. It finds the conversation,
     * and on a null cursor it is requested again.
     */
    fun onDeltaSyncMessagesResult(isSuccessful: Boolean, responseCode: Int, responseBody: DaasSyncBody.SyncMessagesResult?, errorResponse: DaasSyncBody.SyncErrorResponseRoot?, matchingRequestId: String, userInitiated: Boolean) {
        SyncSdkLog.d(TAG, "onDeltaSyncMessagesResult isSuccessful $isSuccessful responseCode $responseCode" +
                "responseBody  $responseBody errorResponse $errorResponse matchingRequestId $matchingRequestId")
        sendDeltaSyncConversationConfirmation(isSuccessful, userInitiated)

        CoroutineScope(Dispatchers.IO).launch {
            if (isSuccessful && responseBody != null && !responseBody.message.isNullOrEmpty()) {
                val messages = responseBody.message ?: run {
                    processNextMessage(userInitiated)
                    sendDeltaSyncCompleteEvent()
                    return@launch
                }
                // A direct lookup by sync thread id comes first; the participant lookup below is
                // the fallback.
                var conversation =
                        SyncHelper.messageManager.getMessagesRepositoryInstance().getConversationBySyncThreadId(
                                matchingRequestId
                        )

                var lineId = conversation?.lineId
                SyncSdkLog.d(TAG, "onDeltaSyncMessagesResult conversation=$conversation")
                if (conversation == null) {
                    SyncSdkLog.d(TAG, "onDeltaSyncMessagesResult conversation null fetch by participants")
                    // With no stored conversation, the line id is derived from the sync thread id
                    // itself.
                    lineId = SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)
                    // Participants come from the first message's to and from fields, taken
                    // relative to lineId, and are then mapped to recipient ids.
                    val firstMessage = messages.first()
                    val participants =
                            ArrayList(MsgUtils.getRecipientList(
                                    firstMessage.to,
                                    lineId,
                                    firstMessage.from
                            ))

                    val participantList =
                            SyncHelper.messageManager.getMessagesRepositoryProviderInstance().getOrCreateRecipientIds(
                                    participants
                            )
                    conversation =
                            SyncHelper.messageManager.getMessagesRepositoryInstance()
                                    .getConversationByParticipantsAndLineId(
                                            participantList,
                                            lineId
                                    )
                    SyncSdkLog.d(TAG, "onDeltaSyncMessagesResult conversation fetched by participants $conversation")
                }

                // The conversation may still be null here.
                syncHelper.insertMessages(messages, responseBody.msgsCursor, matchingRequestId, conversation)

                // lineId can be null when the found conversation has no lineId. In that case no
                // messaging record is read or written.
                val mstoreDataEntity = lineId?.let { mstoreDataRepository.getMstoreDataByLineId(it, "messaging") }
                if (messages.isNotEmpty() && conversation != null) {
                    val createdDate = DateUtils.getDateTimeInMilliSeconds(messages.first().timestamp)
                    // Same forward-only rule as the thread date, using the first message's
                    // timestamp.
                    if (conversation.lastSyncDate == null || conversation.lastSyncDate!! < createdDate) conversation.lastSyncDate = createdDate

                    conversation.messageCursor = responseBody.msgsCursor
                    // A null cursor is not written, so the stored cursor keeps its old value while
                    // the entity in memory holds null.
                    conversation.messageCursor?.let{ SyncHelper.messageManager.getMessagesRepositoryInstance().updateConversationMessageCursor(conversation.id, it) }
                    conversation.lastSyncDate?.let{ SyncHelper.messageManager.getMessagesRepositoryInstance().updateConversationSyncDate(conversation.id, it) }
                    ConversationCache.update(ConvUtils.toConversation(conversation))
                }

                // A non-empty cursor means more pages for this thread. Otherwise take the next
                // queued thread. When none is left, the message queue is cancelled, and the thread
                // queue too when no lines wait in it, which makes the conversation sync read as complete.
                if (!responseBody.msgsCursor.isNullOrEmpty()) {
                    // Passing the updated conversation avoids a second lookup and sends its new
                    // cursor.
                    sendDeltaSyncMessages(matchingRequestId, userInitiated, conversation)
                } else {
                    val nextConversation = messagesChannel.tryReceive().getOrNull()
                    if (!nextConversation.isNullOrEmpty()) sendDeltaSyncMessages(nextConversation, userInitiated, null)
                    else {
                        // Synchronized with queueMessagesSync, so an id queued between the isEmpty
                        // check and cancel() can't be lost along with the channel.
                        synchronized(this@DeltaSyncManager) { if (messagesChannel.isEmpty) messagesChannel.cancel() }
                        if (conversationChannel.isEmpty) conversationChannel.cancel()
                    }
                }
                // Update cursor in MstoreData record.
                mstoreDataEntity?.descendingCursor = responseBody.msgsCursor
                // Unlike the thread path, the messaging record's date is wall-clock time rather
                // than a message timestamp.
                mstoreDataEntity?.lastSynchedDate = System.currentTimeMillis()
                if (mstoreDataEntity != null) mstoreDataRepository.insertOrUpdateMstoreData(mstoreDataEntity)
            } else {
                // Failure or an empty page skips to the next queued thread.
                processNextMessage(userInitiated)
            }
            sendDeltaSyncCompleteEvent()
        }
    }

    /**
     * Unlike processNextConversation, an empty queue is left open here.
     */
    private suspend fun processNextMessage(userInitiated: Boolean) {
        val nextMessageSyncThread = messagesChannel.tryReceive().getOrNull()
        if (!nextMessageSyncThread.isNullOrEmpty()) sendDeltaSyncMessages(nextMessageSyncThread, userInitiated, null)
    }


    /**
     * With a conversation and a known last sync date, it sends a dated delta request. Otherwise it
     * sends a cursor-only request with delta = true, for example for a conversation not yet stored
     * or never synced.
     */
    private suspend fun sendDeltaSyncMessages(syncThreadId: String, userInitiated: Boolean, conversation: ConversationEntity?) {
        val deltaConversation =
                conversation
                        ?: SyncHelper.messageManager.getMessagesRepositoryInstance().getConversationBySyncThreadId(syncThreadId)
        val lastSyncDate = deltaConversation?.lastSyncDate
        if (deltaConversation != null && lastSyncDate != null) {
            SyncApiRepo.deltaSyncMessages(lastSyncDate.toString(), deltaConversation.messageCursor, syncThreadId, userInitiated)
        } else {
            SyncApiRepo.syncMessages(deltaConversation?.messageCursor, syncThreadId, userInitiated, delta = true, fullSyncRetry = false)
        }
    }


    /**
     * The call log confirmation is posted before the coroutine, only for user-initiated sync with
     * the queue already drained.
     */
    fun onDeltaCallLogSyncResult(isSuccessful: Boolean, responseCode: Int, responseBody: DaasSyncBody.SyncCallLogResult?, errorResponse: DaasSyncBody.SyncErrorResponseRoot?, matchingRequestId: String, userInitiated: Boolean) {
        SyncSdkLog.d(TAG, "onDeltaCallLogSyncResult isSuccessful $isSuccessful responseCode $responseCode" +
                "responseBody  $responseBody errorResponse $errorResponse matchingRequestId $matchingRequestId")
        if (userInitiated && isDeltaSyncCallLogsComplete()) {
            SyncSdkLog.d(TAG, "DeltaSyncCallLogsConfirmation")
            mUiEventManager.postEvent(SyncUiEvents.DeltaSyncCallLogsConfirmation(isSuccessful))
        }

        CoroutineScope(Dispatchers.IO).launch {
            // matchingRequestId is used as the line id for the callLog record.
            val mstoreDataEntity = mstoreDataRepository.getMstoreDataByLineId(matchingRequestId, "callLog")
            if (isSuccessful) {
                responseBody?.callLog?.let { callLogs ->
                    SyncHelper.insertCallLogs(callLogs)

                    if (callLogs.isNotEmpty()) {
                        // While pages remain, the newest timestamp is held in cursorTimeStamp, so
                        // later pages keep the same since-date. On the last page it moves into
                        // lastSynchedDate. For example, stored 100, page one stamped 500 with a
                        // cursor gives cursorTimeStamp 500; a final page stamped 300 gives
                        // lastSynchedDate 500.
                        val timestampMillis = DateUtils.getDateTimeInMilliSeconds(callLogs.first().startTimestamp)
                        if (responseBody.callLogCursor.isNullOrEmpty()) {
                            // A non-null stored cursor means an earlier page of this run set
                            // cursorTimeStamp. If that was null, the date becomes null and is then
                            // set from this page below.
                            if (mstoreDataEntity?.descendingCursor != null) {
                                mstoreDataEntity.lastSynchedDate = mstoreDataEntity.cursorTimeStamp // Move the cursor timestamp into the last synced date.
                                mstoreDataEntity.cursorTimeStamp = null
                            }
                            if (mstoreDataEntity?.lastSynchedDate == null || mstoreDataEntity.lastSynchedDate!! < timestampMillis) {
                                mstoreDataEntity?.lastSynchedDate = timestampMillis
                            }
                        } else {
                            if (mstoreDataEntity?.cursorTimeStamp == null || mstoreDataEntity.cursorTimeStamp!! < timestampMillis) {
                                mstoreDataEntity?.cursorTimeStamp = timestampMillis
                            }
                        }
                    }

                    // The cursor is stored even when null, so a finished run clears it.
                    mstoreDataEntity?.descendingCursor = responseBody.callLogCursor
                    if (mstoreDataEntity != null) mstoreDataRepository.insertOrUpdateMstoreData(mstoreDataEntity)

                    val cursor = mstoreDataEntity?.descendingCursor
                    // More pages means the same line is requested again with the new cursor and
                    // the unchanged date.
                    if (mstoreDataEntity != null && !cursor.isNullOrEmpty()) {
                        val lineId = mutableListOf(matchingRequestId)
                        SyncApiRepo.deltaSyncCallLogs(lineId, cursor, mstoreDataEntity.lastSynchedDate?.toString(), userInitiated)
                    } else {
                        syncCallLogNext(userInitiated)
                    }
                } ?: syncCallLogNext(userInitiated)
            } else {
                syncCallLogNext(userInitiated)
            }
            sendDeltaSyncCompleteEvent()
        }
    }

    /**
     * Only null counts as empty here, so an empty-string id is still requested.
     */
    private suspend fun syncCallLogNext(userInitiated: Boolean) {
        val syncTriggered = callLogChannel.tryReceive().getOrNull()
        if (syncTriggered != null) {
            val mstoreDataEntity = mstoreDataRepository.getMstoreDataByLineId(syncTriggered, "callLog")
            val lineId = mutableListOf(syncTriggered)
            SyncApiRepo.deltaSyncCallLogs(lineId, mstoreDataEntity?.descendingCursor, mstoreDataEntity?.lastSynchedDate?.toString(), userInitiated)
        } else {
            callLogChannel.cancel()
        }
    }

    suspend fun queueConversationsSync(data: String) {
        // A closed or cancelled channel can't take sends, so it is replaced before sending.
        if(conversationChannel.isClosedForSend) conversationChannel = Channel(Channel.UNLIMITED)
        conversationChannel.send(data)
    }

    suspend fun queueMessagesSync(data: String) {
        // trySend is used because a suspending send can't run inside synchronized. The lock pairs
        // with the check-and-cancel in onDeltaSyncMessagesResult.
        synchronized(this) {
            if (messagesChannel.isClosedForSend) messagesChannel = Channel(Channel.UNLIMITED)
            messagesChannel.trySend(data)
        }
    }

    suspend fun queueCallLogsSync(data: String) {
        if (callLogChannel.isClosedForSend) callLogChannel = Channel(Channel.UNLIMITED)
        callLogChannel.send(data)
    }

    private fun isDeltaSyncConversationsComplete(): Boolean {
        // Both checks are needed because isEmpty reports false on a channel that is closed for
        // receive. A cancelled queue counts only through isClosedForReceive.
        return (conversationChannel.isClosedForReceive || conversationChannel.isEmpty) &&
                (messagesChannel.isClosedForReceive || messagesChannel.isEmpty)
    }

    private fun isDeltaSyncCallLogsComplete(): Boolean {
        return callLogChannel.isClosedForReceive || callLogChannel.isEmpty
    }


    fun isDeltaSyncCompleteForMigration(): Boolean {
        // It reports true only while migration is flagged, so outside migration it is always
        // false.
        return (MigrationManager.isMigrationInProgress &&
                (conversationChannel.isClosedForReceive || conversationChannel.isEmpty) &&
                (messagesChannel.isClosedForReceive || messagesChannel.isEmpty) &&
                (callLogChannel.isClosedForReceive || callLogChannel.isEmpty))
    }

    private fun sendDeltaSyncCompleteEvent() {
        if (isDeltaSyncCompleteForMigration()) {
            SyncSdkLog.d(TAG, "sendDeltaSyncCompleteEvent()")
            // Clearing the flag first makes later calls report false, so the event is posted once
            // per migration.
            MigrationManager.isMigrationInProgress = false
            MigrationManager.updateSyncMigrationFlag()
            mUiEventManager.postEvent(SyncUiEvents.DeltaSyncCompleteConfirmation(true))
        }
    }

    /**
     * An id already taken off its queue and waiting on its request isn't counted. A line on its
     * last page therefore reads as not in progress. Unknown folder names give false.
     */
    fun isDeltaSyncInProgress(folder: String): Boolean {
        return when (folder) {
            "messaging" -> !((messagesChannel.isClosedForReceive) || messagesChannel.isEmpty)
            "Threads" -> !((conversationChannel.isClosedForReceive) || conversationChannel.isEmpty)
            "callLog" -> !((callLogChannel.isClosedForReceive) || callLogChannel.isEmpty)
            else -> {
                false
            }
        }
    }

    private fun sendDeltaSyncConversationConfirmation(isSuccessful: Boolean, userInitiated: Boolean) {
        // Posts the thread confirmation only for user-initiated sync, and only once both the
        // thread and message queues are drained.
        if (userInitiated && isDeltaSyncConversationsComplete()) {
            SyncSdkLog.d(TAG, "DeltaSyncThreadsConfirmation")
            mUiEventManager.postEvent(SyncUiEvents.DeltaSyncThreadsConfirmation(isSuccessful))
        }
    }

    /**
     * Cancelling drops all queued ids. The queue methods recreate each channel on the next send.
     */
    fun cancelAllChannelsOnLogout() {
        conversationChannel.cancel()
        callLogChannel.cancel()
        messagesChannel.cancel()
    }
}
