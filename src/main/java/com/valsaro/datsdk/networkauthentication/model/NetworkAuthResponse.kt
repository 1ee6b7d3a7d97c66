package com.valsaro.datsdk.networkauthentication.model

import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * The outcome of a network authentication request: the error that stopped it, if any.
 */
data class NetworkAuthResponse(
    val asdkException: ASDKException? = null,
)
