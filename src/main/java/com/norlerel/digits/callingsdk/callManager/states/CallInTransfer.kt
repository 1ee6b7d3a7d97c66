/*
 * A call state that overrides nothing, so CallStates defaults handle every request.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.norlerel.digits.callingsdk.callManager.CallStates

internal class CallInTransfer: CallStates() {
    private val TAG = "CallInTransfer"
}
