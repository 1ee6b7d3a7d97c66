/*
 * A call state that adds nothing to CallStates, so every request gets the base behaviour.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.norlerel.digits.callingsdk.callManager.CallStates

internal class CallReleased : CallStates() {
    // NOP
}
