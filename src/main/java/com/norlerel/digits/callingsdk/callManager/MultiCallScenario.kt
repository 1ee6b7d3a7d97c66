/*
 * Tracks an operation that involves two calls at once as a pair of per-call plans, each with a
 * starting, current and target state. The initializer chooses these states from the scenario type.
 * Callers then report the outcome of end, accept, hold and unhold operations through the update
 * methods. Each update moves one plan's current state only when the operation succeeded, the call
 * id matches that plan and the scenario type lists that transition. `hasReachedTargetState` on
 * each plan then tells whether that call's part of the scenario is complete.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * The `videoAsAudio` flag is copied into both call plans. `toBeAddedCallDataVal` is attached only
 * to the second plan, and only in the three ADD_NEW_CALL scenarios; every other scenario ignores
 * it.
 */
class MultiCallScenario(
    firstCallId: String,
    secondCallId: String,
    videoAsAudio: Boolean,
    toBeAddedCallDataVal: ToBeAddedCallData?,
    val scenarioType: ScenarioType
) {

    /**
     * Each value fixes the initial and target state of both calls in the initializer, and decides
     * which update methods are allowed to move a state.
     */
    enum class ScenarioType {
        HOLD_AND_ACCEPT_INCOMING,
        ALREADY_ON_HOLD_ACCEPT_INCOMING,
        END_CALL_ACCEPT_INCOMING,
        SWAP_CALLS,
        HOLD_AND_ADD_NEW_CALL,
        ALREADY_ON_HOLD_ADD_NEW_CALL,
        END_CALL_ADD_NEW_CALL,
        SWITCH_DEVICE,
        ALREADY_ON_HOLD_SWITCH_DEVICE,
        MERGE_CALLS,
        ADD_PARTICIPANT_TO_CONFERENCE
    }

    /**
     * The code compares these states only for equality, so their declaration order has no effect.
     */
    enum class IndividualCallState {
        CALL_STARTING,
        CALL_RINGING,
        CALL_ACTIVE,
        CALL_ON_HOLD,
        CALL_ENDED
    }

    /**
     * Describes the call to be placed when a scenario adds a new outgoing call; only the second
     * plan ever holds one.
     */
    data class ToBeAddedCallData(
        val receiverAddress: String,
        val lineId: String,
        val callType: CallAgent.CallType,
        val callInfo: String?
    ) {
            /**
             * Replaces the generated data-class text so that `receiverAddress` and `lineId` go
             * through `LoggingMaskUtil.maskMsisdn`, together with the debug-build flag. `callType`
             * and `callInfo` are printed unchanged.
             */
            override fun toString(): String {
                return "ToBeAddedCallData(receiverAddress=" +
                    LoggingMaskUtil.maskMsisdn(receiverAddress, Logger.isDebugBuild()) + ", lineId=" +
                    LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) +
                    ", callType=$callType, callInfo=$callInfo)"
            }
    }

    /**
     * Holds one call's plan within a scenario. `currentState` is the only mutable field, and every
     * branch of the initializer sets it equal to `initialState`.
     */
    class OneCallStatesTransitionPath(
        val callId: String,
        val acceptVideoAsAudio: Boolean,
        val initialState: IndividualCallState,
        var currentState: IndividualCallState,
        val targetState: IndividualCallState,
        val tobeAddedCallData: ToBeAddedCallData?
    ) {
        /**
         * Compares the states by equality alone, so a plan whose target equals its initial state
         * counts as reached from construction. For example, the first call in
         * ALREADY_ON_HOLD_ACCEPT_INCOMING starts, stays and ends as CALL_ON_HOLD.
         */
        fun hasReachedTargetState(): Boolean {
            return currentState == targetState
        }

        /**
         * `tobeAddedCallData` prints through its own masking `toString`, so a path log never shows
         * the raw address or line id.
         */
        override fun toString(): String {
            return "OneCallStatesTransitionPath(callId=$callId, acceptVideoAsAudio=$acceptVideoAsAudio, " +
                "initialState=$initialState, currentState=$currentState, targetState=$targetState, " +
                "tobeAddedCallData=$tobeAddedCallData)"
        }
    }

    /**
     * Plan for the call identified by `firstCallId`, which is the call that is already present in
     * every scenario. Both paths are `val`s without initializers, so each `when` branch must
     * assign both of them.
     */
    val firstCallPath: OneCallStatesTransitionPath
    val secondCallPath: OneCallStatesTransitionPath

    /**
     * The `when` covers every `ScenarioType` value, so both plans are always assigned. A new enum
     * value needs its own branch here.
     */
    init {
        when (scenarioType) {
            // The active call goes on hold while the ringing call is answered.
            ScenarioType.HOLD_AND_ACCEPT_INCOMING -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ON_HOLD,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_RINGING,
                    IndividualCallState.CALL_RINGING,
                    IndividualCallState.CALL_ACTIVE,
                    null
                )
            }
            // The first call is already on hold and stays that way, so only the second call has
            // anything left to do.
            ScenarioType.ALREADY_ON_HOLD_ACCEPT_INCOMING -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_RINGING,
                    IndividualCallState.CALL_RINGING,
                    IndividualCallState.CALL_ACTIVE,
                    null
                )
            }
            // The active call is ended instead of held before the ringing call is answered.
            ScenarioType.END_CALL_ACCEPT_INCOMING -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ENDED,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_RINGING,
                    IndividualCallState.CALL_RINGING,
                    IndividualCallState.CALL_ACTIVE,
                    null
                )
            }
            // The calls trade places: the active call goes on hold and the held call becomes
            // active.
            ScenarioType.SWAP_CALLS -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ON_HOLD,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ACTIVE,
                    null
                )
            }
            // The second call starts from CALL_STARTING and carries the call data needed to place
            // it.
            ScenarioType.HOLD_AND_ADD_NEW_CALL -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ON_HOLD,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_ACTIVE,
                    toBeAddedCallDataVal
                )
            }
            // Same as HOLD_AND_ADD_NEW_CALL, except the first call needs no hold step because its
            // target equals its current state.
            ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_ACTIVE,
                    toBeAddedCallDataVal
                )
            }
            // The first call must end rather than be held before the new call is added.
            ScenarioType.END_CALL_ADD_NEW_CALL -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ENDED,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_ACTIVE,
                    toBeAddedCallDataVal
                )
            }
            // Both calls start active and both are targeted to end.
            ScenarioType.SWITCH_DEVICE -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ENDED,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ENDED,
                    null
                )
            }
            // Like SWITCH_DEVICE, but both calls start on hold.
            ScenarioType.ALREADY_ON_HOLD_SWITCH_DEVICE -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ENDED,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ON_HOLD,
                    IndividualCallState.CALL_ENDED,
                    null
                )
            }
            // The first call is targeted to end while the second goes from starting to active,
            // without any call data attached.
            ScenarioType.MERGE_CALLS -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ENDED,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_ACTIVE,
                    null
                )
            }
            // Uses the same state plan as MERGE_CALLS.
            ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE -> {
                firstCallPath = OneCallStatesTransitionPath(
                    firstCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ACTIVE,
                    IndividualCallState.CALL_ENDED,
                    null
                )
                secondCallPath = OneCallStatesTransitionPath(
                    secondCallId,
                    videoAsAudio,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_STARTING,
                    IndividualCallState.CALL_ACTIVE,
                    null
                )
            }
        }
    }

    /**
     * Moves the first plan to CALL_ENDED only in END_CALL_ACCEPT_INCOMING and
     * END_CALL_ADD_NEW_CALL. For example, in END_CALL_ACCEPT_INCOMING, a successful end of
     * `firstCallId` sets the state to CALL_ENDED and the first plan reaches its target. A failed
     * result, the second call's id, or any other scenario leaves the state untouched.
     */
    fun updateCallEndedStatus(callId: String, successful: Boolean) {
        if (successful && firstCallPath.callId == callId) {
            if (scenarioType == ScenarioType.END_CALL_ACCEPT_INCOMING ||
                scenarioType == ScenarioType.END_CALL_ADD_NEW_CALL
            ) {
                firstCallPath.currentState = IndividualCallState.CALL_ENDED
            }
        }
    }

    /**
     * Only the second plan can be accepted, and only in the three ACCEPT_INCOMING scenarios.
     * There, CALL_RINGING becomes CALL_ACTIVE, which matches the target.
     */
    fun updateCallAcceptedStatus(callId: String, successful: Boolean) {
        if (successful && secondCallPath.callId == callId) {
            if (scenarioType == ScenarioType.END_CALL_ACCEPT_INCOMING ||
                scenarioType == ScenarioType.HOLD_AND_ACCEPT_INCOMING ||
                scenarioType == ScenarioType.ALREADY_ON_HOLD_ACCEPT_INCOMING
            ) {
                secondCallPath.currentState = IndividualCallState.CALL_ACTIVE
            }
        }
    }

    /**
     * Holding applies only to the first call, and only in HOLD_AND_ACCEPT_INCOMING and SWAP_CALLS.
     * A hold report for the second call's id is ignored.
     */
    fun updateCallHoldStatus(callId: String, successful: Boolean) {
        if (successful && firstCallPath.callId == callId) {
            if (scenarioType == ScenarioType.HOLD_AND_ACCEPT_INCOMING ||
                scenarioType == ScenarioType.SWAP_CALLS
            ) {
                firstCallPath.currentState = IndividualCallState.CALL_ON_HOLD
            }
        }
    }

    /**
     * Unholding applies only to the second call, and only in SWAP_CALLS. A successful unhold there
     * completes that plan's CALL_ON_HOLD to CALL_ACTIVE step.
     */
    fun updateCallUnHoldStatus(callId: String, successful: Boolean) {
        if (successful && secondCallPath.callId == callId) {
            if (scenarioType == ScenarioType.SWAP_CALLS) {
                secondCallPath.currentState = IndividualCallState.CALL_ACTIVE
            }
        }
    }

    /**
     * Includes both plans, which print masked call data through their own `toString` methods.
     */
    override fun toString(): String {
        return "MultiCallScenario(scenarioType=$scenarioType, firstCallPath=$firstCallPath, secondCallPath=$secondCallPath)"
    }
}
