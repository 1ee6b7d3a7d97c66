/*
 * Handles conversation requests while a conversation is in the Idle state. Each override first
 * checks the shared ConversationCache for an operation already under way, then calls
 * MessageApiRepo. When the request is accepted, it moves the passed ConvStateContext to the next
 * state and writes the conversation back to the cache. Session setup moves to SessionSetUpStarted,
 * a successful group rejoin moves to Active, and a capability query moves to CapabilityInProgress
 * while the nested Timer waits for the response. If the wait ends with the first participant's
 * capability still unresolved, the Timer gives the conversation a capability model, makes it
 * Active and sends its pending messages.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no state apart from its tag, so a fresh Idle() instance is created whenever a conversation
 * falls back to this state.
 */
class Idle : ConvStates() {

    private val TAG = "Idle"

    /**
     * Refuses to start a second setup when the cached copy of the conversation is already in
     * SessionSetUpStarted. It also skips the request while internet or registration is unavailable
     * or while a token refresh or session recovery is running. A rejected request leaves the
     * conversation Idle with its retry data reset and its messages marked failed, and an accepted
     * one moves it to SessionSetUpStarted.
     */
    override fun setUpChatSession(
        conversation: Conversation,
        convStateContext: ConvStateContext
    ) {
        MsgSdkLog.d(
            TAG,
            "setUpChatSession() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?:"", Logger.isDebugBuild())}  " +
                    "participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}  " +
                    "threadId : ${conversation.threadId}"
        )
        // The guard reads the conversation from the cache by threadId rather than using the passed
        // object, so it sees state stored by an earlier call even when the caller holds a
        // different instance.
        ConversationCache.getConversation(conversation.threadId)?.convStateContext?.let { convContext ->
            if (convContext.mStateContext is SessionSetUpStarted) {
                MsgSdkLog.d(
                    TAG,
                    "setUpChatSession(), SessionSetup is already started for this conversation " +
                            conversation.threadId
                )
                return
            }
        }
        if (!MessageManager.isInternetAndRegAvailable(conversation.lineId) ||
            MessageManager.isSessionRecoveryInProgress() ||
            MessageManager.isRefreshTokenInProgress()) {
            // This branch sets Idle on the conversation's own context, not on the passed
            // convStateContext, and stores the conversation so the cache shows that no request was
            // sent.
            conversation.convStateContext.setState(Idle())
            ConversationCache.update(conversation)
            MsgSdkLog.d(
                TAG, "setUpChatSession(), conversationThreadId:${conversation.threadId}" +
                        ", ignoring to send the request since the internet or reg status is in-active " +
                        "or refreshToken/session recovery is in progress"
            )
            return
        }
        when (MessageApiRepo.setUpChatSession(conversation)) {
            false -> {
                MsgSdkLog.d(TAG, "setUpChatSession() update convStateContext to Idle() and it failed")
                convStateContext.setState(Idle())
                conversation.convStateContext = convStateContext
                // Both retry fields are reset to 0 before the cache update, so the stored
                // conversation carries no data from an earlier retry sequence.
                conversation.setUpChatRetryCount = 0
                conversation.setUpChatFailedTime = 0
                ConversationCache.update(conversation)
                // Runs after the cache update, so the messages are marked failed against a
                // conversation already stored as Idle.
                updateMessageFailureStatus(conversation)
            }

            true -> {
                MsgSdkLog.d(TAG, "setUpChatSession() update convStateContext to SessionSetUpStarted()")
                convStateContext.setState(SessionSetUpStarted())
                conversation.convStateContext = convStateContext
                ConversationCache.update(conversation)
            }
        }
    }

    /**
     * In Idle this callback only logs, and no state change happens whatever the success flag is.
     */
    override fun onChatSessionAvailable(
        conversation: Conversation,
        convStateContext: ConvStateContext,
        success: Boolean
    ) {
        MsgSdkLog.d(
            TAG,
            "onChatSessionAvailable() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?:"", Logger.isDebugBuild())}  " +
                    "participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}  " +
                    "threadId : ${conversation.threadId} success : ${success}"
        )
    }

    override fun onRejoinGroupChatResponse(
        conversation: Conversation,
        convStateContext: ConvStateContext,
        success: Boolean,
        resourceUrl: String?
    ) {
        MsgSdkLog.d(
            TAG,
            "onRejoinGroupChat() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?:"", Logger.isDebugBuild())}  " +
                    "participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}  " +
                    "threadId : ${conversation.threadId} success : ${success}"
        )
        // Only a successful rejoin changes state, going straight to Active without passing through
        // SessionSetUpStarted. On failure the conversation stays Idle and the cache is not
        // touched.
        if(success) {
            convStateContext.setState(Active())
            conversation.convStateContext = convStateContext
            ConversationCache.update(conversation)
        }
    }

    /**
     * Uses the same duplicate-setup guard as setUpChatSession, but makes no internet,
     * registration, token-refresh or recovery check before calling MessageApiRepo. A rejected
     * request leaves the state, the cache and the message status unchanged.
     */
    override fun setUpEmergencyChatSession(
        conversation: Conversation,
        convStateContext: ConvStateContext
    ) {
        MsgSdkLog.d(
            TAG,
            "setUpEmergencyChatSession() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?:"", Logger.isDebugBuild())}  " +
                    "participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}  " +
                    "threadId : ${conversation.threadId}"
        )
        ConversationCache.getConversation(conversation.threadId)?.convStateContext?.let { convContext ->
            if (convContext.mStateContext is SessionSetUpStarted) {
                MsgSdkLog.d(
                    TAG,
                    "setUpEmergencyChatSession(), SessionSetup is already started for this conversation " +
                            conversation.threadId
                )
                return
            }
        }
        when (MessageApiRepo.setUpEmergencyChatSession(conversation)) {
            false -> {
                /* No need to update the convStateContext to Idle, since already in Idle */
            }

            true -> {
                MsgSdkLog.d(TAG, "setUpEmergencyChatSession() update convStateContext to SessionSetUpStarted()")
                convStateContext.setState(SessionSetUpStarted())
                conversation.convStateContext = convStateContext
                ConversationCache.update(conversation)
            }
        }
    }

    /**
     * Builds the list of participants that need a fresh capability query, seeds CapabilityManager
     * with an in-progress placeholder for each of them, then asks MessageApiRepo to query them. If
     * the cached conversation shows a query already in progress for this thread, the call returns
     * at once.
     */
    override suspend fun getCapabilities(
        conversation: Conversation,
        convStateContext: ConvStateContext,
    ) {
        MsgSdkLog.d(
            TAG,
            "getCapabilities() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?:"", Logger.isDebugBuild())}  " +
                    "participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}  " +
                    "threadId : ${conversation.threadId}"
        )
        ConversationCache.getConversation(conversation.threadId)?.convStateContext?.let { convContext ->
            if (convContext.mStateContext is CapabilityInProgress) {
                MsgSdkLog.d(
                    TAG, "getCapabilities(), capability query is already started for this conversation " +
                            "${conversation.threadId}  " +
                            "${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}"
                )
                return
            }
        }

        val participants = mutableListOf<String>()
        conversation.participants.forEach { participant ->
            // e-mail addresses and emergency numbers are not queried
            if (!MsgUtils.isEmailAddress(participant) && !MsgUtils.isEmergencyMessagingNumber(participant)) {
                // Starts as true, so a participant with no cached model or with an invalid one is
                // queried. Only a model accepted by ConversationHelper.isCapabilityValid turns it
                // off.
                var isQueryNecessary = true
                ConversationHelper.getCapabilityModel(participant)?.apply {
                    if (ConversationHelper.isCapabilityValid(this)) {
                        isQueryNecessary = false
                    } else {
                        /** Since the capabilities are invalid, clear the capabilities */
                        ConversationHelper.clearCapability(this)
                        // The stale model is removed from CapabilityManager before the placeholder
                        // for the same participant is added below.
                        CapabilityManager.removeCapabilityModel(this)
                    }
                }
                if (isQueryNecessary) {
                    /** add this <Conversation,participant> to get capability query */
                    participants.add(participant)
                }
                /** update the CapabilityManager even if some participants have valid capabilities and no need to perfom
                 *  a query operation, by adding a default capability model */
                if (isQueryNecessary) {
                    // The Timer later tests this CAPABILITY_FETCH_IN_PROGRESS status to tell
                    // whether a response arrived in time.
                    CapabilityModel().defaultCapabilityModel(participant).apply {
                        capabilityStatus = CAPABILITY_FETCH_IN_PROGRESS
                        CapabilityManager.addCapabilityModel(this)
                    }
                }
            }
        }

        // The list can be empty, for example when every participant is an e-mail address, an
        // emergency number or already has a valid model. It is still passed on, and the returned
        // outcome alone decides the state change.
        when (MessageApiRepo.getCapabilities(participants, conversation.lineId, conversation.threadId)) {
            false -> {
                /* No need to update the convStateContext to Idle, since already in Idle */
            }

            true -> {
                // The configured wait is in seconds and is scaled to milliseconds, so a value of 5
                // gives a 5000 ms timeout.
                val cdResponseWaitInMillis = 1000 *
                    MessageManager.getDeviceConfigRepositoryInstance().getCDResponseWait().toInt()
                MsgSdkLog.d(
                    TAG, "getCapabilities() update convStateContext " +
                        "to CapabilityInProgress(), cdResponseWaitInMillis:${cdResponseWaitInMillis}")
                // The Timer captures conversation.convStateContext as it is at this point, before
                // setState below, and later uses that object to send the pending messages.
                val timer = Timer(cdResponseWaitInMillis, conversation, conversation.convStateContext)
                timer.startTimer() // launch coroutine - see below
                convStateContext.setState(CapabilityInProgress())
                conversation.convStateContext = convStateContext
                ConversationCache.update(conversation)
            }
        }
    }

    /**
     * Acts as a one-shot timeout for a capability query. Its coroutine is launched while the
     * object is being constructed, waits delayMillis, then checks on the main thread whether the
     * first participant's capability is still unresolved.
     */
    class Timer(
        delayMillis: Int = 3000,
        conversation: Conversation,
        convStateContext: ConvStateContext
    ) {
        /**
         * Resolves to the simple class name, Timer, and is used as the log tag.
         */
        val TAG = this::class.java.simpleName

        // SuperVisorJob - if any of the children fails, this will not close
        private val job = SupervisorJob()
        // Scope - we use default dispatcher and add supervisor job to enable independent
        // coroutine launches for background tasks
        private val scope = CoroutineScope(Dispatchers.Default + job)

        /**
         * Must be declared after scope, because this initializer calls startCoroutineTimer, which
         * launches in scope. With the order reversed, scope would still be null when the launch
         * runs.
         */
        private val timer = startCoroutineTimer(delayMillis.toLong(), 0L) {
            MsgSdkLog.d(TAG, "Background - tick")
            // switch to the Main thread - launch coroutine
            scope.launch(Dispatchers.Main) {
                // Only the first participant is examined, so for a group the outcome follows that
                // one member. An empty participants list would throw IndexOutOfBoundsException
                // here.
                val capModel = CapabilityManager.getCapabilityModel(conversation.participants[0])
                MsgSdkLog.d(TAG, "Main thread - tick, capModel[${conversation.participants[0]}]:${capModel}")
                // Any other status means the query for that participant already finished, so no
                // state change is made and the timer only cancels itself.
                if (capModel == null ||
                    capModel.capabilityStatus == capModel.CAPABILITY_FETCH_IN_PROGRESS) {
                    // When no model exists at all, a default model is built for the participant,
                    // so the Active conversation still carries one.
                    conversation.capabilityModel = capModel ?:
                    CapabilityModel().defaultCapabilityModel(conversation.participants[0])
                    conversation.convStateContext.setState(Active())
                    ConversationCache.update(conversation)
                    // The conversation is Active now, so process its pending messages
                    convStateContext.sendPendingMessages(conversation)
                }
                // Runs whether or not the branch above ran. Here the action fires once because
                // repeatMillis is 0.
                cancelTimer()
            }
        }

        // Runs the action once after delayMillis, then every repeatMillis if that is positive
        private fun startCoroutineTimer(
            delayMillis: Long = 0L,
            repeatMillis: Long = 0L,
            action: () -> Unit
        ): Job {
            // Runs on the IO dispatcher, where delay suspends rather than blocks. Cancelling the
            // returned Job during the delay stops the action from ever running.
            return scope.launch(Dispatchers.IO) {
                delay(delayMillis)
                // When repeatMillis is positive, the loop never exits by itself and ends only when
                // the Job is cancelled, for example through cancelTimer.
                if (repeatMillis > 0) {
                    while (true) {
                        action()
                        delay(repeatMillis)
                    }
                } else {
                    action()
                }
            }
        }

        /**
         * Calls start on the Job that was created when the Timer was constructed.
         */
        fun startTimer() {
            // launch timer
            timer.start()
        }

        /**
         * Cancels the Job that was created by startCoroutineTimer.
         */
        fun cancelTimer() {
            // cancel the timer
            timer.cancel()
        }
    }
}
