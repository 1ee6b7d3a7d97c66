/*
 * Runs a full sync of conversation threads, messages and call logs, one queued entry at a time,
 * and also starts voicemail, greeting and contact fetches. Three unlimited string channels act as
 * work queues. The queue* methods add entries and replace a channel once it is closed for send.
 * Each result callback logs, may post a UI confirmation, then on an IO coroutine stores the page
 * and either asks for the next page with the returned cursor or pulls the next entry with
 * tryReceive. When a queue drains it is cancelled, matching MStoreData rows are marked
 * fullSyncComplete and delta sync for migration starts, and the progress checks read those same
 * channels.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.coresdk.database.repository.MStoreDataRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.MSISDN
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * mstoreDataRepository holds the sync bookkeeping (cursor, last sync date, fullSyncComplete) read
 * and written by the callbacks, keyed by line and by folder names such as "Threads", "messaging",
 * "callLog", "voiceMail" and "contact".
 */
class FullSyncManager(
    val mstoreDataRepository: MStoreDataRepository,
    val userProfileRepository: UserProfileRepository,
    val voicemailRepository: VoicemailRepository
) {

    /**
     * Stores one page of messages for a sync thread and picks the next request. Only a successful,
     * non-null, non-empty page is stored; after storing, a returned cursor asks for this thread's
     * next page, and without one the next queued thread is taken. A failure, null body or empty
     * list goes straight to processNextMessage, so that thread is left and the queue moves on.
     */
    private suspend fun handleSyncMessagesResult(
        isSuccessful: Boolean,
        responseBody: DaasSyncBody.SyncMessagesResult?,
        userInitiated: Boolean,
        fullSyncRetry: Boolean,
        matchingRequestId: String
    ) {
        val msgs = responseBody?.message

        if (isSuccessful && responseBody != null && msgs != null &&
            msgs.isNotEmpty()
        ) {
            // matchingRequestId is the sync thread id that the messages request was made for.
            var currentConversation = SyncHelper.messageManager.getMessagesRepositoryInstance().getConversationBySyncThreadId(matchingRequestId)
            SyncSdkLog.d(TAG, "onSyncMessagesResult conversation=$currentConversation")
            if (currentConversation == null) {
                SyncSdkLog.d(TAG, "onSyncMessagesResult conversation null fetch by participants")
                // Fallback when no conversation carries this sync thread id yet; participants are
                // rebuilt from the first message of the page only.
                val lineId = SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)
                // senderId stays null when no number can be extracted from the first message's
                // from field.
                var senderId = MsgUtils.extractNumber(msgs.first().from)?.let { from ->
                    MsgUtils.getSenderIdFromMessageBody(
                        msgs.first().body,
                        from
                    )
                }
                val recipients = ArrayList(MsgUtils.getRecipientList( msgs.first().to, lineId, senderId))
                // Recipient rows may be created here; currentConversation can still come back
                // null, and the insert calls below receive it as is.
                val recipientIds = SyncHelper.messageManager.getMessagesRepositoryProviderInstance().getOrCreateRecipientIds(recipients)
                currentConversation =  SyncHelper.messageManager.getMessagesRepositoryInstance().getConversationByParticipantsAndLineId(recipientIds, lineId)
                SyncSdkLog.d(TAG, "onSyncMessagesResult conversation fetched by participants $currentConversation")
            }
            // A full-sync retry or a conversation made during full sync takes insertMessages; any
            // other page takes insertMessagesForFullSync.
            if (fullSyncRetry || SyncManager.isConversationCreatedDuringFullSync) {
                syncHelper.insertMessages(msgs, responseBody.msgsCursor, matchingRequestId, currentConversation)
            } else {
                syncHelper.insertMessagesForFullSync(msgs, responseBody.msgsCursor, matchingRequestId, currentConversation)
            }

            if (msgs.isNotEmpty()) {
                // The first message's timestamp is used as the page's sync date.
                val timestamp =
                    DateUtils.getDateTimeInMilliSeconds(msgs.first().timestamp)
                // Only move an existing sync date forward; otherwise initialise it
                if (currentConversation?.lastSyncDate != null) {
                    // Example: stored 1000 and first message at 1500 gives 1500; first message at
                    // 800 leaves 1000.
                    if (currentConversation.lastSyncDate!! < timestamp) {
                        currentConversation.lastSyncDate = timestamp
                    }
                } else currentConversation?.lastSyncDate = timestamp
                // The in-memory cursor is overwritten even with null, but it is persisted only
                // when non-null, so a null cursor leaves the stored one in the database.
                currentConversation?.messageCursor = responseBody.msgsCursor

                if (currentConversation != null) {
                    if (currentConversation.messageCursor != null) {
                        SyncHelper.messageManager.getMessagesRepositoryInstance().updateConversationMessageCursor(currentConversation.id, currentConversation.messageCursor!!)
                    }
                    if(currentConversation.lastSyncDate != null){
                        SyncHelper.messageManager.getMessagesRepositoryInstance().updateConversationSyncDate(currentConversation.id, currentConversation.lastSyncDate!!)
                    }
                    // The cache is refreshed after both database writes so it reflects the updated
                    // cursor and date.
                    ConversationCache.update(ConvUtils.toConversation(currentConversation))
                }
            }
            // A null or empty cursor means this thread has no more pages.
            if (responseBody.msgsCursor.isNullOrEmpty()) {
                val syncThreadIdNext = messagesChannel.tryReceive().getOrNull()
                // No thread is queued, so the message queue is closed, and the thread queue too
                // when no lines wait in it, and the full sync is marked finished for messages.
                if (syncThreadIdNext.isNullOrEmpty()) {
                    // The cancel happens only if the channel is still empty under the same lock
                    // queueMessagesSync takes to replace or feed it.
                    synchronized(this) { if (messagesChannel.isEmpty) messagesChannel.cancel() }
                    if (conversationChannel.isEmpty) conversationChannel.cancel()
                    updateFullSyncFlagForMessages()
                } else SyncApiRepo.syncMessages(
                    null,
                    syncThreadIdNext,
                    userInitiated,
                    false,
                    fullSyncRetry
                )
            } else SyncApiRepo.syncMessages(
                responseBody.msgsCursor,
                matchingRequestId,
                userInitiated,
                false,
                fullSyncRetry
            )
        } else {
            // Failed or empty responses still advance the queue, so one bad thread does not stall
            // the others.
            processNextMessage(userInitiated, fullSyncRetry)
        }
    }

    internal val TAG = "FullSyncManager"
    /**
     * Queue of pending thread-sync entries, each sent alone to SyncApiRepo.syncThreads. It is a
     * var because queueConversationsSync swaps in a new channel after this one is closed, so read
     * the field each time and do not hold the old reference.
     */
    var conversationChannel =
        Channel<String>(Channel.UNLIMITED)
    /**
     * Queue of sync thread ids whose messages still need fetching. The queueMessagesSync and drain
     * paths replace or cancel it only inside synchronized(this).
     */
    var messagesChannel = Channel<String>(Channel.UNLIMITED)
    /**
     * Queue of line ids whose call logs still need fetching; the id also keys the "callLog" row in
     * onCallLogSyncResult.
     */
    var callLogChannel = Channel<String>(Channel.UNLIMITED)
    internal val mUiEventManager: UiEventManager = UiEventManager

    /**
     * Logs, posts the thread confirmation on the caller's thread, then returns at once while
     * syncThreadsResultTask handles the result on a new IO coroutine in its own CoroutineScope.
     */
    fun onSyncThreadsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncThreadsResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        userTriggeredFullSync: Boolean = false,
        fullSyncRetry: Boolean
    ) {
        SyncSdkLog.d(
            TAG,
            "onSyncThreadsResult isSuccessful " + isSuccessful + " responseCode " + responseCode
                    + "responseBody  " + responseBody + " errorResponse " + errorResponse + " matchingRequestId " + matchingRequestId
                    + "fullSyncRetry " + fullSyncRetry
        )
        // The confirmation check runs before the result is stored, so it sees the queues as they
        // are when the response arrives.
        sendDeltaSyncConversationConfirmation(isSuccessful, userTriggeredFullSync)
        CoroutineScope(Dispatchers.IO).launch {
            syncThreadsResultTask(
                isSuccessful,
                responseBody,
                matchingRequestId,
                userTriggeredFullSync,
                fullSyncRetry
            )
        }
    }

    /**
     * Takes the next queued thread entry and requests it. With none left, the conversation channel
     * is closed and cancelled, and the migration completion event may be posted. When emptyThreads
     * is set, the line's "Threads" row is also marked complete before contact refresh and delta
     * sync for migration.
     */
    internal suspend fun processNextConversation(
        lineUri: String?,
        emptyThreads: Boolean,
        userTriggeredFullSync: Boolean,
        fullSyncRetry: Boolean
    ) {
        SyncSdkLog.d(TAG, "processNextConversation")
        // A lineUri without an extractable number gives a null lineId, and then no "Threads" row
        // is updated.
        val lineId = MsgUtils.extractNumber(lineUri)
        val result = conversationChannel.tryReceive().getOrNull()
        if (result.isNullOrEmpty()) {
            // After close and cancel the channel is closed for send, so the next
            // queueConversationsSync creates a fresh one.
            conversationChannel.close()
            conversationChannel.cancel()
            sendFullSyncCompleteErrorEvent()
        } else {
            SyncApiRepo.syncThreads(
                mutableListOf(result),
                null,
                null,
                null,
                userTriggeredFullSync,
                fullSyncRetry
            )
        }
        // Cleared whether or not another threads request was just issued.
        SyncManager.fullSyncThreadsInProgress = false
        if (emptyThreads) {
            val mstoreData =
                lineId?.let { mstoreDataRepository.getMstoreDataByLineId(it, "Threads") }
            mstoreData?.let {
                it.fullSyncComplete = 1
                it.lastSynchedDate = System.currentTimeMillis()
                // Completion clears the ascending cursor and stamps lastSynchedDate with the
                // current time before the row is saved.
                it.ascendingCursor = null
                mstoreDataRepository.updateMstoreData(it)
            }
            // Contact refresh and delta sync start only on the emptyThreads path, after the row
            // update.
            SyncHelper.refreshContactDetailsOnFullSync()
            SyncManager.startDeltaSyncForMigration()
        }
    }

    /**
     * Same pattern as onSyncThreadsResult: log, confirm on the caller's thread, then store the
     * page and move on in handleSyncMessagesResult on an IO coroutine.
     */
    fun onSyncMessagesResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncMessagesResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        userInitiated: Boolean,
        fullSyncRetry: Boolean
    ) {
        SyncSdkLog.d(
            TAG,
            "onSyncMessagesResult isSuccessful " + isSuccessful + " responseCode " + responseCode
                    + "responseBody  " + responseBody + " errorResponse " + errorResponse + " matchingRequestId " + matchingRequestId
                    + "fullSyncRetry " + fullSyncRetry
        )
        sendDeltaSyncConversationConfirmation(isSuccessful, userInitiated)
        CoroutineScope(Dispatchers.IO).launch {
            handleSyncMessagesResult(
                isSuccessful,
                responseBody,
                userInitiated,
                fullSyncRetry,
                matchingRequestId
            )
        }
    }

    /**
     * Requests the first page (null cursor) of the next queued sync thread, or finishes the
     * message phase when none is queued.
     */
    private suspend fun processNextMessage(userInitiated: Boolean, fullSyncRetry: Boolean) {
        val result = messagesChannel.tryReceive().getOrNull()
        // An empty string is treated the same as no entry at all.
        if (result.isNullOrEmpty()) {
            // Finishing messages also cancels the conversation queue once no lines wait in it.
            synchronized(this) { if (messagesChannel.isEmpty) messagesChannel.cancel() }
            if (conversationChannel.isEmpty) conversationChannel.cancel()
            updateFullSyncFlagForMessages()
        } else {
            SyncApiRepo.syncMessages(
                null, result, userInitiated,
                false,
                fullSyncRetry
            )
        }
    }

    /**
     * Marks the "messaging" row complete for every registered line. Lines without a row are
     * skipped, but startDeltaSyncForMigration runs inside the loop, once per registered line.
     */
    private suspend fun updateFullSyncFlagForMessages() {
        SyncManager.getAllRegisteredLines().forEach {
            val mstoreData =
                mstoreDataRepository.getMstoreDataByLineId(it, "messaging")
            mstoreData?.let {
                it.fullSyncComplete = 1
                mstoreDataRepository.updateMstoreData(it)
            }
            SyncManager.startDeltaSyncForMigration()
        }
    }

    /**
     * Only logs the response; nothing is stored and no further request is made.
     */
    fun onGetLatestSyncThreadResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncThreadsResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String
    ) {
        SyncSdkLog.d(
            TAG,
            "onGetLatestSyncThreadResult isSuccessful " + isSuccessful + " responseCode " + responseCode
                    + "responseBody  " + responseBody + " errorResponse " + errorResponse + " matchingRequestId " + matchingRequestId
        )
    }

    /**
     * The lines are copied into a new ArrayList before the coroutine starts, so later changes to
     * the caller's list do not reach the task.
     */
    fun getVoicemailQuota(linesParam: List<String>) {
        val lines = ArrayList(linesParam)
        CoroutineScope(Dispatchers.IO).launch {
            VoicemailQuotaTask(lines, this@FullSyncManager).run()
        }
    }

    /**
     * Builds the voicemail cursor from the line's stored "voiceMail" lastSynchedDate and passes
     * that cursor and the line to the collector. Example: no row leaves 0, which becomes null (no
     * cursor); a stored 1700 is passed as 1700. QUOTA and 0 are passed as the next two arguments
     * to getVoicemails.
     */
    fun getVoicemailsData(line: String) {
        CoroutineScope(Dispatchers.IO).launch {
            var syncCursor: Long? = 0
            val mstoreData = mstoreDataRepository.getMstoreDataByLineId(
                line,
                "voiceMail"
            )
            mstoreData?.lastSynchedDate?.let {
                syncCursor = it
            }
            // 0 covers both a missing row and a stored zero date; either way no cursor is sent.
            if (syncCursor == 0L) {
                syncCursor = null
            }
            val voicemailFlow = voicemailRepository.getVoicemails(
                MSISDN(line),
                AudioType.AMR,
                QUOTA,
                0,
                syncCursor
            )
            voicemailFlow.collect(
                VoicemailsDataCollector(
                    this@FullSyncManager,
                    syncCursor,
                    line
                )
            )
        }
    }

    /**
     * Posts the call-log confirmation first, then on IO stores one page for the line named by
     * matchingRequestId. A failure or null list skips to the next queued line. Otherwise the logs
     * are inserted, the cursor and date are saved, and the next page or next line is requested.
     */
    fun onCallLogSyncResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncCallLogResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        userTriggeredFullSync: Boolean = false
    ) {
        SyncSdkLog.d(
            TAG,
            "onCallLogSyncResult isSuccessful " + isSuccessful + " responseCode " + responseCode
                    + "responseBody  " + responseBody + " errorResponse " + errorResponse + " matchingRequestId " + matchingRequestId
        )
        if (userTriggeredFullSync && isFullSyncCallLogsComplete()) {
            SyncSdkLog.d(TAG, "DeltaSyncCallLogsConfirmation")
            mUiEventManager.postEvent(SyncUiEvents.DeltaSyncCallLogsConfirmation(isSuccessful))
        }
        CoroutineScope(Dispatchers.IO).launch {
            val mstoreData =
                mstoreDataRepository.getMstoreDataByLineId(
                    matchingRequestId,
                    "callLog"
                )
            if (!isSuccessful) {
                syncCallLogNext(mstoreData, isSuccessful, userTriggeredFullSync)
            } else {
                // A successful response with a null list stores nothing and moves on to the next
                // queued line.
                val callLogList = responseBody?.callLog ?: run {
                    syncCallLogNext(mstoreData, isSuccessful, userTriggeredFullSync)
                    return@launch
                }
                SyncHelper.insertCallLogs(callLogList)
                mstoreData?.apply {
                    ascendingCursor = responseBody.callLogCursor
                }
                // The first entry's start time moves lastSynchedDate forward only. Example: stored
                // 5000 with first entry at 7000 gives 7000, and at 4000 leaves 5000. An empty page
                // stamps the current time instead.
                if (callLogList.isNotEmpty()) {
                    val lastSyncDate =
                        DateUtils.getDateTimeInMilliSeconds(callLogList[0].startTimestamp)
                    mstoreData?.let {
                        if (it.lastSynchedDate == null || it.lastSynchedDate!! < lastSyncDate) {
                            it.lastSynchedDate = lastSyncDate
                        }
                    }
                } else {
                    mstoreData?.lastSynchedDate = System.currentTimeMillis()
                }
                // Without a stored row nothing is persisted, and the null cursor below then ends
                // this line.
                mstoreData?.let {
                    mstoreDataRepository.insertOrUpdateMstoreData(
                        it
                    )
                }
                // The decision reads the cursor saved on the row just above, not the response
                // directly.
                if (mstoreData?.ascendingCursor.isNullOrEmpty()) {
                    syncCallLogNext(mstoreData, isSuccessful, userTriggeredFullSync)
                } else {
                    // Requests the next page for the same line, resuming from the saved cursor.
                    SyncApiRepo.syncCallLogs(
                        mutableListOf(matchingRequestId),
                        mstoreData?.ascendingCursor, null, null, userTriggeredFullSync
                    )
                }
            }
        }
    }

    /**
     * With no line left, the call-log queue is cancelled. After a failure the migration completion
     * event may be posted; after a success only the row passed in (that of the last line handled)
     * is marked complete before delta sync starts. Otherwise the next line's first page is
     * requested.
     */
    private suspend fun syncCallLogNext(
        mstoreData: MStoreDataEntity?,
        isSuccess: Boolean,
        userTriggeredFullSync: Boolean
    ) {
        val result = callLogChannel.tryReceive().getOrNull()
        // Unlike the message and thread paths, only null ends the queue here; an empty string
        // would be requested.
        if (result == null) {
            callLogChannel.cancel()
            if (!isSuccess) {
                sendFullSyncCompleteErrorEvent()
            } else {
                mstoreData?.apply {
                    fullSyncComplete = 1
                }
                mstoreData?.let {
                    mstoreDataRepository.insertOrUpdateMstoreData(it)
                }
                SyncManager.startDeltaSyncForMigration()
            }
        } else {
            SyncApiRepo.syncCallLogs(
                mutableListOf(result),
                null, null, null, userTriggeredFullSync
            )
        }
    }

    /**
     * True only while the folder's channel is open and still holds entries. The entry being synced
     * was already removed by tryReceive, so while the last entry is in flight this reports false.
     */
    fun isFullSyncInProgress(folder: String): Boolean {
        return when (folder) {
            "messaging" -> !messagesChannel.isClosedForReceive && !messagesChannel.isEmpty

            "Threads" -> !conversationChannel.isClosedForReceive && !conversationChannel.isEmpty
            "callLog" -> !callLogChannel.isClosedForReceive && !callLogChannel.isEmpty
            else -> false
        }
    }

    suspend fun queueConversationsSync(data: String) {
        SyncSdkLog.i(TAG, "queueConversationsSync()")
        SyncSdkLog.d(TAG, "queueConversationsSync(), conversationChannel.isClosedForSend:" + conversationChannel.isClosedForSend + ", data:" + data)
        // A cancelled or closed channel cannot take sends, so it is replaced before queuing.
        if (conversationChannel.isClosedForSend) {
            conversationChannel = Channel(Channel.UNLIMITED)
        }
        conversationChannel.send(data)
    }

    suspend fun queueMessagesSync(
        data: String
    ) {
        SyncSdkLog.i(TAG, "queueMessagesSync()")
        SyncSdkLog.d(TAG, "queueMessagesSync(), messagesChannel.isClosedForSend:" + messagesChannel.isClosedForSend + ", data:" + data)
        // Shares the lock with the message drain paths, so the replace-and-send here and their
        // empty-check-then-cancel do not interleave; trySend on an open unlimited channel does not
        // fail for capacity.
        synchronized(this) {
            if (messagesChannel.isClosedForSend) {
                messagesChannel = Channel(Channel.UNLIMITED)
            }
            messagesChannel.trySend(data)
        }
    }

    suspend fun queueCallLogsSync(data: String) {
        SyncSdkLog.i(TAG, "queueCallLogsSync()")
        SyncSdkLog.d(TAG, "queueCallLogsSync(), callLogChannel.isClosedForSend:" + callLogChannel.isClosedForSend + ", data:" + data)
        // Same replace-on-closed step as the conversation queue, so queuing after a drain or
        // logout starts a fresh call-log queue.
        if (callLogChannel.isClosedForSend) {
            callLogChannel = Channel(Channel.UNLIMITED)
        }
        callLogChannel.send(data)
    }

    /**
     * Unlike getVoicemailQuota, the caller's list is passed without a copy.
     */
    fun getGreetingsQuota(lines: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            GreetingsQuotaTask(lines, this@FullSyncManager).run()
        }
    }

    /**
     * Each emission of the greetings flow for this line goes to GreetingsDataCollector; true, AMR
     * and QUOTA are passed as given.
     */
    fun getGreetingsData(line: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val greetingsFlow = voicemailRepository.getGreetings(
                MSISDN(line),
                true,
                AudioType.AMR,
                QUOTA
            )
            greetingsFlow.collect(
                GreetingsDataCollector(
                    this@FullSyncManager,
                    line
                )
            )
        }
    }

    /**
     * Skips the fetch once the "contact" row has fullSyncComplete == 1. A missing row or any other
     * value fetches from every source. collectLatest cancels an unfinished syncContactResult when
     * a newer value is emitted.
     */
    fun syncContactFromNetwork() {
        SyncSdkLog.d(TAG, "syncContactFromNetwork()")
        CoroutineScope(Dispatchers.IO).launch {
            val mStoreDataEntity =
                mstoreDataRepository.getMstoreDataByFolderName("contact")
            if (mStoreDataEntity?.fullSyncComplete != null && mStoreDataEntity.fullSyncComplete == 1) {
                SyncSdkLog.d(TAG, "syncContactFromNetwork() Contact fetch is completed already")
            } else {
                val contactsFlow = ContactsSDK.fetchContacts(ContactSource.All(), true)
                contactsFlow.collectLatest { value ->
                    syncContactResult(value)
                }
            }
        }
    }

    /**
     * Done when each of the two channels is closed or empty. Example: messages open with one entry
     * gives false.
     */
    private fun isFullSyncConversationsComplete() =
        (conversationChannel.isClosedForReceive || conversationChannel.isEmpty) && (messagesChannel.isClosedForReceive || messagesChannel.isEmpty)

    private fun isFullSyncCallLogsComplete() =
        callLogChannel.isClosedForReceive || callLogChannel.isEmpty

    /**
     * True only during migration with all three queues closed or empty.
     */
    private fun isFullSyncCompleteForMigration() =
        MigrationManager.isMigrationInProgress && (conversationChannel.isClosedForReceive || conversationChannel.isEmpty) &&
                (messagesChannel.isClosedForReceive || messagesChannel.isEmpty) && (callLogChannel.isClosedForReceive || callLogChannel.isEmpty)

    /**
     * Posts the event with true only when isFullSyncCompleteForMigration holds. It clears the
     * migration flag first, so later calls post nothing until migration is flagged again.
     */
    private fun sendFullSyncCompleteErrorEvent() {
        SyncSdkLog.d(TAG, "sendFullSyncCompleteErrorEvent()")
        if (isFullSyncCompleteForMigration()) {
            SyncSdkLog.d(TAG, "sendFullSyncCompleteErrorEvent() full sync complete")
            MigrationManager.isMigrationInProgress = false
            MigrationManager.updateSyncMigrationFlag()
            mUiEventManager.postEvent(SyncUiEvents.FullSyncCompleteWithErrorConfirmation(true))
        }
    }

    /**
     * Deleting the "contact" row makes the next syncContactFromNetwork fetch contacts again.
     */
    fun clearContactSyncStatus() {
        SyncSdkLog.d(TAG, "clearContactSyncStatus()")
        CoroutineScope(Dispatchers.IO).launch {
            val mstoreData =
                mstoreDataRepository.getMstoreDataByFolderName("contact")
            mstoreData?.let {
                mstoreDataRepository.deleteMstoreData(it)
            }
        }
    }

    /**
     * Posts only for user-triggered syncs, and only when both the conversation and message queues
     * are closed or empty.
     */
    private fun sendDeltaSyncConversationConfirmation(
        isSuccessful: Boolean,
        userTriggeredFullSync: Boolean
    ) {
        if (userTriggeredFullSync && isFullSyncConversationsComplete()) {
            SyncSdkLog.d(TAG, "DeltaSyncThreadsConfirmation")
            mUiEventManager.postEvent(SyncUiEvents.DeltaSyncThreadsConfirmation(isSuccessful))
        }
    }

    /**
     * Cancelled channels are closed for send, so any later queue* call creates a new channel.
     */
    fun cancelAllChannelsOnLogout() {
        conversationChannel.cancel()
        callLogChannel.cancel()
        messagesChannel.cancel()
    }

    fun setUnitTestingInstances(syncHelperMock: SyncHelper) {
        syncHelper = syncHelperMock
    }

    /**
     * Only the insertMessages calls in handleSyncMessagesResult go through this field; other
     * SyncHelper calls use the object directly, so setUnitTestingInstances does not replace them.
     */
    var syncHelper = SyncHelper

    companion object {
        /**
         * Passed to both the voicemail and the greetings fetches.
         */
        private const val QUOTA = 100
    }
}
