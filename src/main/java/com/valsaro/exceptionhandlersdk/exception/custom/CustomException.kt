package com.valsaro.exceptionhandlersdk.exception.custom

import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * Exceptions of the SDK's own rules. A nested type that has a top-level twin in this package
 * extends it, so one instance answers to both names.
 */
open class CustomException(errorCode: String?, message: String?) : ASDKException(errorCode, message) {

    class NoNetworkException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException(errorCode, message)

    class NoCarrierPrivilegesException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.custom.NoCarrierPrivilegesException(errorCode, message)

    class DuplicateNetworkOperationException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException(errorCode, message)

    class DorroTroException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.custom.DorroTroException(errorCode, message)

    class TimeNotAvailableException(errorCode: String?, message: String?) : CustomException(errorCode, message)

    class TMOErrorServerError(errorCode: String?, message: String?) : CustomException(errorCode, message)

    class RequestCanceledException(errorCode: String?, message: String?) : CustomException(errorCode, message)
}
