/*
 * Holds the in-memory state of one messaging thread: identity fields passed to the constructor,
 * mutable metadata, a lazily created message list and a state-machine context. The kind of thread
 * is read from threadType by comparing it with ordinals of ConversationThreadType, so the stored
 * number must follow that enum's order. Equality and hashing use only threadId, sessionId,
 * participants and lineId. toString prints every field and passes the debug-build flag to masking
 * helpers for identifying text.
 */
package com.norlerel.digits.messagingsdk.conversation.convObject

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Participant
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.convStates.ConvStateContext
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Conversation(
    var threadId: Int = 0,
    var sessionId: String? = "",
    var participants: ArrayList<String>,
    val lineId: String? = "",
) {
    var conversationId: String? = ""
    var conversationTitle: String? = ""
    var conversationIcon: String? = ""
    var threadType: Int? = 0
    var resourceUrl: String? = ""
    var errorMsgSeen: Int? = 0
    var unreadMessagesCount: Int? = 0
    var totalMessagesCount: Int? = 0
    var lastMessage: String? = ""
    var messageTime: Long? = 0
    var subject: String? = null
    var originatorName: String? = null
    var participantList: MutableList<Participant>? = null
    var participantUrl: String = ""
    var groupOriginator: String = ""
    var locationData: String? = null
    var capabilityModel: CapabilityModel? = null
    var messageList: MutableList<Message>? = null
    var syncThreadId: String? = ""
    var messagesCursor: String? = ""
    var setUpChatFailedTime: Long = 0
    var setUpChatRetryCount: Int = 0
    var isDeleted: Int? = 0
    var isComposingLastSentTime: Long = 0
    var rejoinRetried: Boolean = false
    /**
     * Each new conversation gets its own context, and the cache's reset replaces its mStateContext
     * with Idle.
     */
    var convStateContext: ConvStateContext = ConvStateContext()
    var lastSyncDate: Long? = null

    /**
     * Creates the list on first use and skips a message the list already contains, so adding the
     * same message twice keeps a single copy.
     */
    fun addMessage(message: Message) {
        if (messageList == null) {
            messageList = mutableListOf()
        }

        if (messageList?.contains(message) == false) {
            messageList?.add(message)
        }
    }

    /**
     * Removes at most the first matching entry; a null or empty list is left unchanged.
     */
    fun removeMessage(message: Message) {
        if (messageList?.isNotEmpty() == true) {
            messageList?.remove(message)
        }
    }

    /**
     * Scans in insertion order and returns the first message whose id equals messageId, or null
     * when the list is null or has no match.
     */
    fun getMessage(messageId: Int): Message? {
        var returnMessage: Message? = null
        messageList?.let {
            for (msg in it) {
                if (msg.id == messageId) {
                    returnMessage = msg
                    break
                }
            }
        }
        return returnMessage
    }

    fun clearMessageList() {
        messageList?.clear()
        // Setting the field to null means the next addMessage builds a fresh list.
        messageList = null
    }

    fun isOneToOne(): Boolean {
        return threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal
    }

    /**
     * A null threadType counts as a group here, because it differs from both excluded ordinals.
     */
    fun isGroup(): Boolean {
        return (threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal &&
            threadType != ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal)
    }

    fun isClosedGC(): Boolean {
        return threadType == ConversationThreadType.THREAD_TYPE_CLOSED_GC.ordinal
    }

    fun isClosedGCWithEmail(): Boolean {
        return threadType == ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL.ordinal
    }

    fun isEmergencyThread(): Boolean {
        return threadType == ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal
    }

    fun isOneToOneEmailThread(): Boolean {
        // Only the first participant is checked, and a one-to-one thread with no participants
        // returns false.
        return if (isOneToOne() && participants.isNotEmpty()) MsgUtils.isEmailAddress(participants.first()) else false
    }

    // Retry allowed up to 2 times, within 70 seconds of the last failure
    fun shouldRetrySetUpChat(): Boolean {
        // For example, with a retry count of 1 and a failure 30000 ms ago the result is true, and
        // with the failure 80000 ms ago it is false. A failed time of 0 means there has been no
        // failure yet, so only the count limits the result. A count of 2 always gives false.
        return if (setUpChatRetryCount < 2 && (
                setUpChatFailedTime == 0L ||
                    (System.currentTimeMillis() - setUpChatFailedTime) < 70000L
                )
        ) { true } else false
    }

    /**
     * Copies only the unread count, the message time and the last message text from the entity;
     * all other fields keep their values.
     */
    fun updateMessageFields(conversationEntity: ConversationEntity) {
        unreadMessagesCount = conversationEntity.unreadMessagesCount
        messageTime = conversationEntity.messageTime
        lastMessage = conversationEntity.lastMessage
    }

    /**
     * conversationId, conversationIcon, groupOriginator, syncThreadId and the nested
     * participantList, capabilityModel and messageList are printed without masking.
     */
    override fun toString(): String {
        return "Conversation(" +
            "threadId=$threadId, " +
            "sessionId=${LoggingMaskUtil.maskText(
                sessionId ?: "",
                Logger.isDebugBuild()
            )}, " +
            "participants=${MsgUtils.getMaskedParticipants(participants)}, " +
            "lineId=${LoggingMaskUtil.maskMsisdn(
                lineId ?: "",
                Logger.isDebugBuild()
            )}, " +
            "conversationId=$conversationId, " +
            "conversationTitle=${LoggingMaskUtil.maskText(
                conversationTitle ?: "",
                Logger.isDebugBuild()
            )}, " +
            "conversationIcon=$conversationIcon, " +
            "threadType=$threadType, " +
            "resourceUrl=${LoggingMaskUtil.maskUrl(
                resourceUrl ?: "",
                Logger.isDebugBuild()
            )}, " +
            "errorMsgSeen=$errorMsgSeen, " +
            "unreadMessagesCount=$unreadMessagesCount, " +
            "totalMessagesCount=$totalMessagesCount, " +
            "lastMessage=${LoggingMaskUtil.maskText(
                lastMessage ?: "",
                Logger.isDebugBuild()
            )}, " +
            "messageTime=$messageTime, " +
            "subject=${LoggingMaskUtil.maskText(
                subject ?: "",
                Logger.isDebugBuild()
            )}, " +
            "originatorName=${LoggingMaskUtil.maskText(
                originatorName ?: "",
                Logger.isDebugBuild()
            )}, " +
            "participantList=${participantList}, " +
            "participantUrl='${LoggingMaskUtil.maskUrl(
                participantUrl,
                Logger.isDebugBuild()
            )}', " +
            "groupOriginator='${groupOriginator}', " +
            "locationData=${LoggingMaskUtil.maskText(
                locationData ?: "",
                Logger.isDebugBuild()
            )}, " +
            "capabilityModel=${capabilityModel}, " +
            "messageList=${messageList}, " +
            "syncThreadId=$syncThreadId, " +
            "messagesCursor=$messagesCursor, " +
            "setUpChatFailedTime=$setUpChatFailedTime, " +
            "setUpChatRetryCount=$setUpChatRetryCount, " +
            "isDeleted=$isDeleted, " +
            "isComposingLastSentTime=$isComposingLastSentTime, " +
            "rejoinRetried=$rejoinRetried, " +
            "convStateContext=$convStateContext, " +
            "lastSyncDate=$lastSyncDate" +
            ")"
    }

    // Equality considers only the constructor fields.
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is Conversation) {
            return false
        }

        // Fields are checked one by one; the sessionId and lineId comparisons treat two nulls as
        // equal, while null and an empty string differ.
        if (this.threadId != other.threadId) {
            return false
        }

        if (this.sessionId != other.sessionId) {
            return false
        }

        if (this.participants != other.participants) {
            return false
        }

        if (this.lineId != other.lineId) {
            return false
        }

        return true
    }

    // The hashcode method is used by the HashMap, HashSet, Hashtable etc. for their functionality.
    // The hashcode() method must return the same integer when invoked on two objects considered equal. If you don't do this, you will be unable to find duplicate elements in any of these collections.
    override fun hashCode(): Int {
        // Combines the same four fields as equals, using the multiplier 31 and 0 for null, so
        // objects that are equal get the same hash. Changing threadId, sessionId or participants
        // after the object has been put into a hash-based set or used as a map key changes its
        // hash.
        var result = threadId.hashCode()
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + participants.hashCode()
        result = 31 * result + (lineId?.hashCode() ?: 0)
        return result
    }
}
