/*
 * Resolves messaging conversations for the SDK by looking each one up first in ConversationCache
 * and then in the messages repository, and caching whatever the repository returns. The two
 * getOrCreate methods chain the single-key lookups (thread id, sync thread id, conversation id
 * derived from a session id). When every lookup misses, they ask the repository provider to get or
 * create a row, map it with toConversation and cache it. Cache hits by conversation id or sync
 * thread id still reread the database row to refresh the cached object's message fields. The last
 * three methods read, check or delete capability data for a participant number.
 */
package com.norlerel.digits.messagingsdk.conversation.helper

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.ConversationCreatedDuringFullSyncNotification
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils.toConversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Holds no state of its own; every conversation it returns also ends up in ConversationCache,
 * which is shared with all callers.
 */
internal object ConversationHelper {
    private const val TAG = "ConversationHelper"

    suspend fun getOrCreateConversation(
        threadId: Int,
        recipients: ArrayList<String>,
        lineId: String,
        dateTime: Long,
        threadType: ConversationThreadType,
        conversationId: String? = null
    ): Conversation {
        MsgSdkLog.d(TAG, "getOrCreateConversation, threadId: $threadId, recipients : ${MsgUtils.getMaskedParticipants(recipients)}, lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}, dateTime: $dateTime, threadType: $threadType")

        var conversation: Conversation? = null

        // A threadId of 0 or below skips the lookup, because getConversation throws
        // IllegalArgumentException for such ids.
        if (threadId > 0) {
            conversation = getConversation(threadId)
        }

        if (conversation != null) {
            return conversation
        }

        // Posted on every cache and database miss, before the provider call, whether or not the
        // provider then finds an existing row.
        MessageManager.coreEventManagerInstance.postEvent(ConversationCreatedDuringFullSyncNotification())

        // Creation here passes an empty sessionId and the optional conversationId; the provider's
        // result is mapped and cached so the next threadId lookup hits the cache.
        conversation = toConversation(
            MessageManager.getMessagesRepositoryProviderInstance().getOrCreateConversation(
                recipients = recipients,
                lineId = lineId,
                dateTime = dateTime,
                threadType = threadType.ordinal,
                sessionId = "",
                conversationId = conversationId
            )!!)

        ConversationCache.insert(conversation)

        return conversation
    }

    suspend fun getOrCreateConversationWithSessionId(
        threadId: Int,
        recipients: ArrayList<String>,
        lineId: String,
        dateTime: Long,
        threadType: ConversationThreadType,
        sessionId: String,
        syncThreadId: String? = null,
        readFromCache: Boolean = true
    ): Conversation {
        // Tries keys in a fixed order and stops at the first hit: threadId, then syncThreadId,
        // then the conversation id derived from sessionId. For example, threadId 0, a null
        // syncThreadId and a non-empty sessionId go straight to the conversation-id step.
        MsgSdkLog.d(TAG, "getOrCreateConversation, threadId: $threadId, recipients :${MsgUtils.getMaskedParticipants(recipients)}, lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}, dateTime: $dateTime" + "sessionId: ${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}" + "syncThreadId: $syncThreadId")

        var conversation: Conversation? = null

        if (threadId > 0) {
            conversation = getConversation(threadId)
        }

        if (conversation == null) {
            // A null or empty syncThreadId skips this step, since
            // getConversationBySyncThreadId throws IllegalArgumentException for an empty one.
            if (!syncThreadId.isNullOrEmpty()) {
                conversation =
                    getConversationBySyncThreadId(syncThreadId, readFromCache)
            }
        }

        if (conversation == null) {
            if (sessionId.isNotEmpty()) {
                // When Utils.getConversationId yields null, this lookup is skipped and creation
                // follows.
                val conversationId = Utils.getConversationId(sessionId)
                if (conversationId != null) {
                    // This call throws IllegalArgumentException if lineId is empty.
                    conversation = getConversationByConversationId(conversationId, lineId)
                }
            }
        }

        if (conversation != null) {
            return conversation
        }

        // Unlike getOrCreateConversation, the notification is posted only when no syncThreadId was
        // given.
        if (syncThreadId.isNullOrEmpty()) {
            MessageManager.coreEventManagerInstance.postEvent(ConversationCreatedDuringFullSyncNotification())
        }

        // readFromCache only affects the syncThreadId step above; the created conversation is
        // always inserted into the cache.
        conversation = toConversation(
            MessageManager.getMessagesRepositoryProviderInstance().getOrCreateConversation(
                recipients = recipients,
                lineId = lineId,
                dateTime = dateTime,
                threadType = threadType.ordinal,
                sessionId = sessionId
            )!!)

        ConversationCache.insert(conversation)

        return conversation
    }

    /**
     * Throws IllegalArgumentException for threadId <= 0; null when no conversation row has the threadId.
     */
    suspend fun getConversation(threadId: Int): Conversation? {
        MsgSdkLog.d(TAG, "getConversation, threadId: $threadId")
        var conversation: Conversation? = null

        if (threadId > 0) {
            // The cache is checked with containsKey before getConversation, so a missing key
            // yields null and falls through to the repository.
            conversation = if (ConversationCache.containsKey(threadId))
                ConversationCache.getConversation(threadId)
            else
                null
        } else {
            MsgSdkLog.e(TAG, "getConversation, cannot find the conversation because of invalid threadId")
            throw IllegalArgumentException("GetConversation(), Cannot find the conversation because of invalid threadId")
        }

        if (conversation != null)
            return conversation

        // A missing row returns null at once, so nothing is cached for that threadId.
        conversation = toConversation(
            MessageManager.getMessagesRepositoryInstance().getConversation(threadId) ?: return null)
        ConversationCache.insert(conversation)
        return conversation
    }

    suspend fun getConversationBySessionId(
        sessionId: String,
        lineId: String?
    ): Conversation? {
        MsgSdkLog.d(
            TAG,
            "getConversation, sessionId: " +
                "${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())} lineId: " +
                LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())
        )

        val conversation: Conversation?
        if (sessionId.isEmpty()) {
            MsgSdkLog.e(TAG, "getConversation(), cannot find the conversation because empty sessionId is passed")
            throw IllegalArgumentException("getConversation(), cannot find the conversation because empty sessionId is passed")
        }
        // The cache is consulted before lineId is used, so a cache hit is returned even if its
        // line differs from the lineId passed.
        conversation = ConversationCache.getBySessionId(sessionId)
        if (conversation != null) {
            return conversation
        }

        var conversationEntity: ConversationEntity? = null
        if (lineId != null) {
            // Search with both sessionId and lineId first
            conversationEntity =
                MessageManager.getMessagesRepositoryInstance().getConversationBySessionIdAndLineId(sessionId, lineId)
        }

        // Falls back to a sessionId-only query when lineId is null or the combined query finds
        // nothing. For example, a null lineId means only this query runs.
        if (conversationEntity == null) {
            conversationEntity =
                MessageManager.getMessagesRepositoryInstance().getConversationBySessionId(sessionId)
        }

        if (conversationEntity == null) {
            return null
        }

        val conversationData = toConversation(conversationEntity)
        ConversationCache.insert(conversationData)

        return conversationData
    }

    suspend fun getConversationByConversationId(
        conversationId: String,
        lineId: String
    ): Conversation? {
        MsgSdkLog.d(
            TAG,
            "getConversationByConversationId(), conversationId: $conversationId, lineId:${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}"
        )

        // Both keys are required; either one empty throws instead of returning null.
        if (conversationId.isEmpty() || lineId.isEmpty()) {
            MsgSdkLog.e(
                TAG,
                "getConversationByConversationId(), cannot find the conversation because empty conversationId/lineId is passed"
            )
            throw IllegalArgumentException("getConversationByConversationId(), cannot find the conversation because empty conversationId/lineId is passed")
        }

        val conversation =
            ConversationCache.getByConversationId(conversationId, lineId)

        if (conversation != null) {
            MsgSdkLog.d(TAG, "getConversationByConversationId(), returning conversation from cache")
            // A cache hit still costs a database read. When the row exists, its message fields are
            // copied onto the cached object and written back with update. When the row is gone,
            // the cached object is returned unchanged.
            val conversationEntity = MessageManager.getMessagesRepositoryInstance().getConversationByConversationId(
                conversationId = conversationId,
                lineId = lineId
            )
            if (conversationEntity != null) {
                conversation.updateMessageFields(conversationEntity)
                ConversationCache.update(conversation)
            }
            return conversation
        }

        // On a cache miss the row is mapped into a new Conversation and inserted, so later calls
        // take the cache-hit path above.
        val conversationEntity = MessageManager.getMessagesRepositoryInstance().getConversationByConversationId(
            conversationId = conversationId,
            lineId = lineId
        )

        if (conversationEntity == null) {
            return null
        }

        val conversationNew = toConversation(conversationEntity)

        ConversationCache.insert(conversationNew)

        return conversationNew
    }

    suspend fun getConversationBySyncThreadId(
        syncThreadId: String,
        readFromCache: Boolean = true
    ): Conversation? {
        MsgSdkLog.d(
            TAG,
            "getConversationBySyncThreadId(), syncThreadId: $syncThreadId, readFromCache: $readFromCache"
        )

        if (syncThreadId.isEmpty()) {
            MsgSdkLog.e(
                TAG,
                "getConversationBySyncThreadId(), cannot find the conversation because empty syncThreadId is passed"
            )
            throw IllegalArgumentException("getConversationBySyncThreadId(), cannot find the conversation because empty syncThreadId is passed")
        }

        // With readFromCache false the cache is bypassed for reading, but a row found in the
        // repository is still inserted into the cache below.
        val conversation = if (readFromCache) {
            ConversationCache.getBySyncThreadId(syncThreadId)
        } else {
            null
        }

        if (conversation != null) {
            MsgSdkLog.d(
                TAG,
                "getConversationBySyncThreadId(), returning conversation from cache"
            )
            // Same refresh as the conversation-id lookup: the cached object gets the row's message
            // fields and is written back, or is returned as is if no row exists.
            val conversationEntity =
                MessageManager.getMessagesRepositoryInstance().getConversationBySyncThreadId(syncThreadId)
            if (conversationEntity != null) {
                conversation.updateMessageFields(conversationEntity)
                ConversationCache.update(conversation)
            }
            return conversation
        }

        val conversationEntity =
            MessageManager.getMessagesRepositoryInstance().getConversationBySyncThreadId(syncThreadId)

        if (conversationEntity == null) {
            return null
        }

        val conversationNew = toConversation(conversationEntity)

        ConversationCache.insert(conversationNew)

        return conversationNew
    }

    suspend fun getCapabilityModel(number: String): CapabilityModel? {
        // Prefers CapabilityManager's model. Only when that is null does it build one from the
        // stored participant row, and it returns null when neither source has the number.
        return CapabilityManager.getCapabilityModel(number)
            ?: run {
                MessageManager.getMessagesRepositoryInstance().getParticipantByNumber(number)?.let {
                    CapabilityModel().toCapabilityModel(it)
                }
            }
    }

    suspend fun isCapabilityValid(
        capModel: CapabilityModel
    ): Boolean {
        // Pure delegation; the validity rules live in CapabilityManager.
        return CapabilityManager.isCapabilityValid(
            capModel
        )
    }

    suspend fun clearCapability(
        capModel: CapabilityModel
    ) {
        // A null number is logged as an empty masked string.
        MsgSdkLog.d(TAG, "clearCapability(), participantNumber:" +
                LoggingMaskUtil.maskMsisdn(capModel.number ?: "", Logger.isDebugBuild()))
        // With a null number nothing is deleted and the call returns normally; otherwise the
        // capability stored for that number is deleted from the repository.
        capModel.number?.let {
            MessageManager.getMessagesRepositoryInstance().deleteCapability(it)
        }
    }
}
