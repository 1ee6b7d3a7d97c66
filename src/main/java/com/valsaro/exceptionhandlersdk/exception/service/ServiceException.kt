package com.valsaro.exceptionhandlersdk.exception.service

import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * Exceptions for failed server calls. A nested type that has a top-level twin extends it, so one
 * instance answers to both names.
 */
open class ServiceException(errorCode: String?, message: String?) : ASDKException(errorCode, message) {

    class BadRequestException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.service.BadRequestException(errorCode, message)

    class ServerActionsException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException(errorCode, message)

    class UnknownServiceException(errorCode: String?, message: String?) :
        com.valsaro.exceptionhandlersdk.exception.UnknownServiceException(errorCode, message)

    class AuthorizationException(errorCode: String?, message: String?) : ServiceException(errorCode, message)

    class ServerErrorException(errorCode: String?, message: String?) : ServiceException(errorCode, message)
}
