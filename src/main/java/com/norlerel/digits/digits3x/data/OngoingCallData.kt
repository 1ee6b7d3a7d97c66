/*
 * Holds one call's identifiers, name and pending action; every field except isVideoCall can be
 * reassigned.
 */
package com.norlerel.digits.digits3x.data

data class OngoingCallData(
    var remoteUri:String?,
    var lineid:String?,
    var callid:String?,
    var cName:String?,
    val isVideoCall:kotlin.Boolean,
    var action: String?,
    var incomingSessionId: String?)
