/*
 * Decides, for each line number, whether threads, messages and call logs need a full sync or a
 * delta sync, based on each stored record's fullSyncComplete flag. The first line needing a given
 * kind of sync starts it directly through SyncManager, and later lines are queued on
 * fullSyncManager or deltaSyncManager. Local flags, shared across the loop, keep each direct start
 * to at most once per call.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runCheckFullSync(lines: List<String>) {
        // Each flag records that one kind of direct start has already happened in this call, so
        // only the first matching line starts directly and later lines are queued instead.
        var deltaSyncCall = false
        var deltaSyncConversationCall = false
        var firstCallForFullSync = false
        var deltaSyncCallLog = false
        var firstMessageSyncTriggered = false
        for (number in lines) {
            val workThreadEntity =
                SyncManager.mStoreDataRepository.getOrCreateMstoreData(number, "Threads")
            val workMessageEntity =
                SyncManager.mStoreDataRepository.getOrCreateMstoreData(
                    number,
                    "messaging"
                )
            val workCallLogEntity =
                SyncManager.mStoreDataRepository.getOrCreateMstoreData(number, "callLog")
            val messageThreadsSync = MessageManager.getMessagesRepositoryInstance().getAllSyncThreadIds(number)
            // A null entity also counts as not fully synced, because null != 1 holds; with lines A
            // and B both unsynced, A starts a thread full sync directly and B is queued.
            if (workThreadEntity?.fullSyncComplete != 1) {
                if (!firstCallForFullSync) {
                    SyncManager.syncThreadsOnKillandLaunch(
                        workThreadEntity,
                        number,
                        messageThreadsSync,
                        false
                    )
                    firstCallForFullSync = true
                } else {
                    SyncManager.fullSyncManager?.queueConversationsSync(number)
                }
            } else {
                if (!deltaSyncConversationCall) {
                    SyncManager.syncThreadsOnKillandLaunch(workThreadEntity, number, messageThreadsSync, true)
                    deltaSyncConversationCall = true
                } else {
                    SyncManager.deltaSyncManager?.queueConversationsSync(number)
                }
            }
            if (workMessageEntity?.fullSyncComplete != 1) {
                // Every synced thread id of this line is queued for a full message sync; a null
                // list skips messages for this line entirely.
                if (messageThreadsSync != null) {
                    for (id in messageThreadsSync) {
                        SyncManager.fullSyncManager?.queueMessagesSync(id)
                    }

                    // Start syncing the first queued thread right away, only once per call
                    if (!firstMessageSyncTriggered) {
                        // tryReceive takes the first queued id without suspending; if the channel
                        // is empty or missing, nothing starts, yet the flag below is still set, so
                        // later lines only queue.
                        val firstMessageThreadId = SyncManager.fullSyncManager?.messagesChannel?.tryReceive()?.getOrNull()
                        SyncSdkLog.d(SyncManager.TAG, " managesession firstMessageSyncTriggered check"+ firstMessageThreadId)
                        firstMessageThreadId?.apply { SyncApiRepo.syncMessages(null, this, false, false, true) }
                        firstMessageSyncTriggered = true
                    }
                }

            }
            // Same first-direct, rest-queued pattern as threads, here applied to call logs.
            if (workCallLogEntity?.fullSyncComplete != 1) {
                if (!deltaSyncCallLog) {
                    SyncManager.syncCallLogsOnKillandLaunch(workCallLogEntity, number, false)
                    deltaSyncCallLog = true
                } else {
                    SyncManager.fullSyncManager?.queueCallLogsSync(number)
                }
            } else {
                if (!deltaSyncCall) {
                    SyncManager.syncCallLogsOnKillandLaunch(workCallLogEntity, number, true)
                    deltaSyncCall = true
                } else {
                    SyncManager.deltaSyncManager?.queueCallLogsSync(number)
                }
            }
        }
        // Runs once after all lines, even when the list is empty.
        SyncManager.fullSyncManager?.syncContactFromNetwork()
    }
