/*
 * Keeps one process-wide, thread-safe map of Conversation objects keyed by threadId, so other code
 * can store, replace, look up and drop conversations in memory. Every keyed operation ignores a
 * threadId of zero or below and returns false or null instead. Lookups by sessionId, by
 * conversationId with lineId, or by syncThreadId scan every entry and return the first match,
 * logging only when nothing is found. The state reset changes cached objects in place, so it only
 * reaches conversations that were already inserted.
 */
package com.norlerel.digits.messagingsdk.conversation.cache

import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.util.concurrent.ConcurrentHashMap

object ConversationCache {

    private const val TAG = "ConversationCache"
    /**
     * Keyed by threadId; the concurrent map lets callers on different threads read and write
     * without external locking, and iterating while other threads write does not throw.
     */
    private val conversationList = ConcurrentHashMap<Int, Conversation>()

    fun insert(conversation: Conversation): Boolean {
        if (conversation.threadId > 0) {
            // putIfAbsent keeps an existing entry, so a second insert for threadId 5 leaves the
            // first object stored and returns false.
            return conversationList.putIfAbsent(conversation.threadId, conversation) == null
        }
        return false
    }

    /**
     * Acts as an upsert: for any positive threadId the given object ends up stored and true is
     * returned, whether or not the key already existed.
     */
    fun update(conversation: Conversation): Boolean {
        if (conversation.threadId > 0) {
            if (conversationList.containsKey(conversation.threadId)) {
                conversationList.replace(conversation.threadId, conversation)
            } else {
                conversationList[conversation.threadId] = conversation
            }
            return true
        }
        return false
    }

    fun getConversation(threadId: Int): Conversation? {
        return when {
            threadId > 0 -> {
                if (conversationList.containsKey(threadId)) {
                    conversationList[threadId]
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
    }

    fun containsKey(threadId: Int): Boolean {
        return when {
            threadId > 0 -> {
                conversationList.containsKey(threadId)
            }

            else -> {
                false
            }
        }
    }

    /**
     * Returns true only when an entry for the positive threadId was present at the check.
     */
    fun delete(threadId: Int): Boolean {
        if (threadId > 0) {
            if (conversationList.containsKey(threadId)) {
                conversationList.remove(threadId)
                return true
            }
        }
        return false
    }

    fun clearCache() {
        if (!conversationList.isNullOrEmpty()) {
            conversationList.clear()
        }
    }

    fun getBySessionId(sessionId: String?): Conversation? {
        if (!sessionId.isNullOrEmpty()) {
            if (!conversationList.isNullOrEmpty()) {
                // The scan follows the map's iteration order, so if two cached conversations share
                // a sessionId, either one may be returned.
                for ((_, conv) in conversationList) {
                    if (conv.sessionId?.equals(sessionId) == true) {
                        return conv
                    }
                }
            }
        }
        MsgSdkLog.i(TAG, "getBySessionId(), returning null")
        return null
    }

    fun getByConversationId(conversationId: String?, lineId: String): Conversation? {
        if (!conversationId.isNullOrEmpty() && lineId.isNotEmpty()) {

            if (!conversationList.isNullOrEmpty()) {
                for ((_, conv) in conversationList) {
                    // Both values must match, so the same conversationId under a different lineId
                    // is not a hit.
                    if (conv.conversationId?.equals(conversationId) == true && conv.lineId.equals(lineId)) {
                        return conv
                    }
                }
            }
        }
        MsgSdkLog.i(TAG, "getByConversationId(), returning null")
        return null
    }

    fun getBySyncThreadId(syncThreadId: String?): Conversation? {
        if (!syncThreadId.isNullOrEmpty()) {
            if (!conversationList.isNullOrEmpty()) {
                for ((_, conv) in conversationList) {
                    if (conv.syncThreadId?.equals(syncThreadId) == true) {
                        return conv
                    }
                }
            }
        }
        MsgSdkLog.i(TAG, "getBySyncThreadId(), returning null")
        return null
    }

    fun resetAllConversationStatesToIdle() {
        for ((_, conversation) in conversationList) {
            // This test passes for any threadType other than the one-to-one ordinal, including
            // null, because isGroup covers everything except one-to-one and emergency, and the
            // second check adds emergency back.
            if (conversation.isGroup() || conversation.isEmergencyThread()) {
                conversation.convStateContext.mStateContext = Idle()
            }
        }
    }
}
