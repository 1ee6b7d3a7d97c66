/*
 * Ready-made end-of-call values, each a semicolon-separated string of a leading token, a cause=
 * code and a text= description. The DTLS, STUN and media failure texts contain the literal
 * bracketed token replaceWithClientMediaIp. That token stays in the string unless it is replaced
 * before sending, while the other five can be sent as written.
 */
package com.norlerel.digits.coresdk.daasManager.model

class EndCallReason {
    companion object {
        const val NORMAL_USER_DISCONNECT = "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_DISCONNECT;text=Normal user disconnection"
        const val NORMAL_USER_REJECT = "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call"
        const val SIMULTANEOUS_CALL_REJECT = "mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection"
        const val DND_ENABLED_CALL_REJECT = "mav.IPVoiceCall;cause=CC_WRC_DND_ENABLED;text=PNS turned off by user"
        const val DTLS_ERROR_DISCONNECT = "mav.IPVoiceCall;cause=CC_WRC_DTLS_ERROR;text=DTLS Handshake Error[ICE Failure][replaceWithClientMediaIp]"
        const val STUN_ERROR_DISCONNECT = "mav.IPVoiceCall;cause=CC_WRC_STUN_ERROR;text=STUN Error[STUN Failure][replaceWithClientMediaIp]"
        const val MEDIA_FAILURE_DISCONNECT = "mav.IPVoiceCall;cause=CC_WRC_MEDIA_FAILURE;text=Media Failure[RTP Send Failure][replaceWithClientMediaIp]"
        const val DELAYED_RAT_CHANGE_DISCONNECT = "mav.IPVoiceCall;cause=CC_WRC_DELAYED_RAT_CHANGE;text=Delayed Network Recovery"
    }
}
