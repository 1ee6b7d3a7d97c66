/*
 * Handles one page of a full threads-sync result. On success it queues a message sync for each
 * returned thread and stores the conversations. It then updates the line's "Threads" mstore record
 * with the last synced date, cursor and completion flag. Next it asks for another page of the same
 * line, or takes the next line from conversationChannel. A failed or empty result goes straight to
 * processNextConversation.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

suspend fun FullSyncManager.syncThreadsResultTask(
    isSuccessful: Boolean,
    responseBody: DaasSyncBody.SyncThreadsResult?,
    matchingRequestId: String?,
    userTriggerFullSync: Boolean,
    isContactFixRetry:Boolean) {

    val conversations = responseBody?.Conversation
    if (isSuccessful && !conversations.isNullOrEmpty()) {
        var line = ""
        conversations.forEach { conversation ->
            queueMessagesSync(conversation.threadId)
            // Only the last conversation's lineId survives the loop, so that line alone drives the
            // mstore lookup and any next-page request.
            line = conversation.lineId
        }
        SyncManager.fullSyncThreadsInProgress = false
        // Contact-fix retries, or conversations created during the full sync, use
        // insertConversations; otherwise the full-sync insert path is used.
        if(isContactFixRetry || SyncManager.isConversationCreatedDuringFullSync) {
            syncHelper.insertConversations(conversations)
        } else {
            syncHelper.insertConversationsOnFullSync(conversations)
        }
        val number = MsgUtils.extractNumber(line)
        val mstoreDataEntity= if(number ==null) null else mstoreDataRepository.getMstoreDataByLineId(number, "Threads")

        //Store last synched date in mstore
        if (conversations.isNotEmpty()) {
            val lastSyncedDate = DateUtils.getDateTimeInMilliSeconds(conversations.first().timestamp)
            // The date only moves forward and comes from the first conversation's timestamp.
            // Stored 1000 and new 2000 gives 2000; stored 3000 stays 3000. With no entity the safe
            // call does nothing.
            if(mstoreDataEntity==null || mstoreDataEntity.lastSynchedDate==null){
                mstoreDataEntity?.lastSynchedDate = lastSyncedDate
            }else if(mstoreDataEntity.lastSynchedDate!!<lastSyncedDate){
                mstoreDataEntity.lastSynchedDate = lastSyncedDate
            }
        }

        // Trigger message hydration after threads sync
        var isSyncMsgTriggered =  messagesChannel.tryReceive().getOrNull()
        SyncSdkLog.d( TAG," onSyncThreadsResult firstMessageSyncTriggered check:$isSyncMsgTriggered" )
        // tryReceive never suspends, so at most one queued thread id starts message hydration
        // here, and none if the channel is empty.
        if (isSyncMsgTriggered!=null) {
            SyncApiRepo.syncMessages(msgCursor = null, threadId=isSyncMsgTriggered, userInitiated = userTriggerFullSync, delta = false, fullSyncRetry = isContactFixRetry)
        }

        if(mstoreDataEntity!=null) {
            mstoreDataEntity.ascendingCursor = responseBody?.threadsCursor
        }

        // A missing entity counts as an empty cursor, so the line is treated as finished.
        if (mstoreDataEntity?.ascendingCursor.isNullOrEmpty()) {
            // If cursor is empty process the next line
            val nextLineToSync = conversationChannel.tryReceive().getOrNull()
            if (nextLineToSync.isNullOrEmpty()) {
                // With no lines left, the channel is closed and cancelled, so later tryReceive
                // calls on it yield nothing.
                conversationChannel.close()
                conversationChannel.cancel()
            } else {
                // If there are pending lines trigger sync with next line.
                SyncApiRepo.syncThreads(mutableListOf(nextLineToSync), null, null, null, userTriggerFullSync, isContactFixRetry)
            }
            mstoreDataEntity?.fullSyncComplete = 1
            //Trigger update contact details
            SyncHelper.refreshContactDetailsOnFullSync()
        } else {
            // If there is more to sync for this line then invoke sync with cursor
            SyncApiRepo.syncThreads(mutableListOf(line), mstoreDataEntity?.ascendingCursor, null, null, false, isContactFixRetry)
        }
        // The entity is saved once, after every field above is set. Without a record,
        // processNextConversation is told the result succeeded.
        if(mstoreDataEntity!=null) {
            mstoreDataRepository.insertOrUpdateMstoreData(mstoreDataEntity)
        } else {
            processNextConversation(matchingRequestId, true, userTriggerFullSync, isContactFixRetry)
        }
    }else{
        // Both a failed call and an empty conversation list end up here, flagged as unsuccessful.
        processNextConversation(matchingRequestId, false, userTriggerFullSync, isContactFixRetry)
    }
}
