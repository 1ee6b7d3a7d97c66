package com.valsaro.exceptionhandlersdk.exception.system

import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * Exceptions raised by the platform under the SDK.
 */
open class SystemException(errorCode: String?, message: String?) : ASDKException(errorCode, message) {

    /** A host name could not be resolved. */
    class DNSLookupFailure(errorCode: String?, message: String?) : SystemException(errorCode, message)
}
