package com.norlerel.digits.callingsdk.telecom

import com.norlerel.digits.callingsdk.CallAgent

/**
 * Sealed, so a `when` over these two event types can be exhaustive.
 */
sealed interface TelecomEvent {

    /**
     * Confirms that the telecom connection for the call was set up
     */
    data class OnTelecomConnectionConfirmed(val callId: String, val isInManagedCall: Boolean) : TelecomEvent

    /**
     * Reports that the telecom connection for the call failed, with the reject reason
     */
    data class OnTelecomConnectionFailed(val callId: String, val reason: CallAgent.CallRejectReason) : TelecomEvent

}
