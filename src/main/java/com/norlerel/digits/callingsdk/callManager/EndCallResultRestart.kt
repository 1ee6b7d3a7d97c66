package com.norlerel.digits.callingsdk.callManager

/**
 * Starts the second call in a multi call scenario.
 */
internal suspend fun addNewCallAfterEnd(multiCallScenario: MultiCallScenario, toBeAddedCallData: MultiCallScenario.ToBeAddedCallData) {
    // The id comes from secondCallPath; the address, line, type and info come from
    // toBeAddedCallData.
    CallManager.startCall(
        multiCallScenario.secondCallPath.callId,
        toBeAddedCallData.receiverAddress,
        toBeAddedCallData.lineId,
        toBeAddedCallData.callType,
        toBeAddedCallData.callInfo
    )
}
