/*
 * Returns true only for ON_HOLD; null or any other state gives false.
 */
package com.norlerel.digits.callingsdk.callManager

@Suppress("unused")
internal fun isOnHold(localHoldState: CallStates.LocalHoldState?) = localHoldState == CallStates.LocalHoldState.ON_HOLD
