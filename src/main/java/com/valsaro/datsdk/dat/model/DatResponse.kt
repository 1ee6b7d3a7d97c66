package com.valsaro.datsdk.dat.model

import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.sessionaction.SessionAction
import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * The outcome of a DAT request: the token, or the error that stopped it, with the session actions
 * recorded on the way. It is a success when it carries a token and no error.
 */
data class DatResponse(
    val datToken: String? = null,
    val sessionActions: MutableList<SessionAction> = mutableListOf(),
    val asdkException: ASDKException? = null
) : Event {
    constructor(exception: ASDKException) : this(asdkException = exception)

    val isSuccess: Boolean
        get() = asdkException == null && !datToken.isNullOrEmpty()
}
