/*
 * Maps ExceptionCode constants and platform throwables to SDK exception types through one shared,
 * stateless instance. Every code-based get method goes through fromCode, which picks a fixed type
 * for the codes it knows and hands the rest to the caller's lambda. The system, custom and service
 * variants therefore differ only for codes fromCode does not list. The throwable-based
 * getSystemException classifies by Java type and attaches the original as cause. Each handle
 * method just throws what its get twin returns, so it never completes normally.
 */
package com.valsaro.exceptionhandlersdk.sdk

import com.google.gson.JsonParseException
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.UnknownCustomException
import com.valsaro.exceptionhandlersdk.exception.UnknownSystemException
import com.valsaro.exceptionhandlersdk.exception.custom.BioNotEnabledException
import com.valsaro.exceptionhandlersdk.exception.custom.BioNotRegisteredException
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.exception.custom.InvalidArgumentException
import com.valsaro.exceptionhandlersdk.exception.custom.MissingAppContextException
import com.valsaro.exceptionhandlersdk.exception.custom.MissingInputException
import com.valsaro.exceptionhandlersdk.exception.custom.NoLteNetworkException
import com.valsaro.exceptionhandlersdk.exception.custom.NoSessionException
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException
import com.valsaro.exceptionhandlersdk.exception.service.ServiceException
import com.valsaro.exceptionhandlersdk.exception.system.ArrayIndexOutOfBoundException
import com.valsaro.exceptionhandlersdk.exception.system.NoSuchAlgorithmExistException
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer
import com.valsaro.exceptionhandlersdk.exception.system.ParseException
import com.valsaro.exceptionhandlersdk.exception.system.SystemException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.io.IOException
import java.net.UnknownHostException
import java.security.NoSuchAlgorithmException
import org.json.JSONException

/**
 * Turns error codes and platform exceptions into the SDK's exception types. The get methods return
 * the exception; the handle methods throw it.
 */
class ExceptionHandler private constructor() {

    /** The exception for [exceptionCode]; a code with no type of its own gives UnknownSystemException. */
    fun getSystemException(exceptionCode: ExceptionCode?, message: String?): ASDKException =
        fromCode(exceptionCode, message) { code, msg -> UnknownSystemException(code, msg) }

    /**
     * The SDK exception for a platform exception, with [message] and the original as its cause.
     * An ASDKException is returned as it is.
     */
    fun getSystemException(throwable: Throwable?, message: String?): ASDKException {
        // Without this, an SDK exception would fall to the else branch and be rewrapped as
        // UnknownSystemException with code "9000", losing its own code and type.
        if (throwable is ASDKException) return throwable
        // Branches are tried in order, so a subtype must come before its supertype:
        // UnknownHostException is an IOException and would otherwise become SDKIOException rather
        // than DNSLookupFailure. For example, an IOException with message "timeout" gives
        // SDKIOException("2000", "timeout"). Only the IllegalState, Security and
        // UnsupportedOperation branches go through fromCode, so only they log and swap a null
        // message for the code's description. The other branches keep a null message as it is.
        val exception = when (throwable) {
            is NullPointerException -> NullPointer(ExceptionCode.NULL_VALUE.errorCode, message)
            is ArrayIndexOutOfBoundsException -> ArrayIndexOutOfBoundException(ExceptionCode.ILLEGAL_STATE.errorCode, message)
            is NoSuchAlgorithmException -> NoSuchAlgorithmExistException(ExceptionCode.UN_SUPPORTED_OPERATION.errorCode, message)
            is JSONException, is JsonParseException, is java.text.ParseException -> ParseException(ExceptionCode.PARSE.errorCode, message)
            is UnknownHostException -> SystemException.DNSLookupFailure(ExceptionCode.NO_NETWORK.errorCode, message)
            is IOException -> SDKIOException(ExceptionCode.NO_NETWORK.errorCode, message)
            is java.lang.IllegalStateException -> getSystemException(ExceptionCode.ILLEGAL_STATE, message)
            is java.lang.SecurityException -> getSystemException(ExceptionCode.SECURITY, message)
            is java.lang.UnsupportedOperationException -> getSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, message)
            is IllegalArgumentException -> InvalidArgumentException(ExceptionCode.INVALID_ARGUMENTS.errorCode, message)
            else -> UnknownSystemException(ExceptionCode.TMO_ERROR_UNKNOWN.errorCode, message)
        }
        // A null throwable reaches the else branch and gives UnknownSystemException with code
        // "9000", and this step is skipped.
        if (throwable != null) exception.initCause(throwable)
        return exception
    }

    /**
     * Throws the exception from the matching get method, so the caller's code after this call
     * never runs.
     */
    @Throws(ASDKException::class)
    fun handleSystemException(exceptionCode: ExceptionCode?, message: String?) {
        throw getSystemException(exceptionCode, message)
    }

    @Throws(ASDKException::class)
    fun handleSystemException(throwable: Throwable?, message: String?) {
        throw getSystemException(throwable, message)
    }

    /** The exception for [message] alone: an UnknownCustomException. */
    fun getCustomException(message: String?): ASDKException = getCustomException(null, message)

    /** The exception for [exceptionCode]; no code, or one with no type of its own, gives UnknownCustomException. */
    fun getCustomException(exceptionCode: ExceptionCode? = null, errorMessage: String? = null): ASDKException =
        fromCode(exceptionCode, errorMessage) { code, msg ->
            if (exceptionCode == ExceptionCode.TMO_ERROR_SERVER_ERROR) CustomException.TMOErrorServerError(code, msg)
            else UnknownCustomException(code, msg)
        }

    /**
     * A null exceptionCode throws UnknownCustomException with code "9000" and the given message.
     * TMO_ERROR_SERVER_ERROR throws CustomException.TMOErrorServerError instead.
     */
    @Throws(ASDKException::class)
    fun handleCustomException(exceptionCode: ExceptionCode?, message: String?) {
        throw getCustomException(exceptionCode, message)
    }

    /**
     * The exception for a failed server call, usually found by the HTTP status through
     * [ExceptionCode.get]: a null code gives UnknownServiceException.
     */
    fun getServiceException(exceptionCode: ExceptionCode?, message: String?): ASDKException =
        fromCode(exceptionCode, message) { code, msg ->
            if (exceptionCode == ExceptionCode.TMO_ERROR_SERVER_ERROR) ServiceException.ServerErrorException(code, msg)
            else ServiceException.UnknownServiceException(code, msg)
        }

    /**
     * With a status mapped by ExceptionCode.get, "400" gives ServiceException.BadRequestException
     * and "500" gives ServerErrorException. A status get cannot map, such as "401", arrives as
     * null and gives UnknownServiceException with code "9000".
     */
    @Throws(ASDKException::class)
    fun handleServiceException(exceptionCode: ExceptionCode?, message: String?) {
        throw getServiceException(exceptionCode, message)
    }

    /** One line naming the error: its code for an SDK exception, else its type, then its message. */
    fun getErrorDetails(throwable: Throwable?): String = when (throwable) {
        // A null throwable gives an empty string. An SDK exception shows its code instead of its
        // class name, so getCustomException(NO_NETWORK) gives "2000: No network available".
        null -> ""
        is ASDKException -> "${throwable.code}: ${throwable.message}"
        else -> "${throwable.javaClass.simpleName}: ${throwable.message}"
    }

    /**
     * Codes with a type of their own give that type whatever was asked for; [unknown] makes the
     * rest, with TMO_ERROR_UNKNOWN's code when there is none. A missing message is the code's
     * description.
     */
    private fun fromCode(
        exceptionCode: ExceptionCode?,
        message: String?,
        unknown: (String?, String?) -> ASDKException
    ): ASDKException {
        // code is null only when exceptionCode is. Every named branch below has a non-null code,
        // and the else branch substitutes "9000".
        val code = exceptionCode?.errorCode
        // Only a null message falls back, and an empty one is kept. For example, (PARSE, null)
        // gives ParseException("1004", "Parse error").
        val msg = message ?: exceptionCode?.errorDescription
        // The 19 constants listed here ignore the unknown lambda, so
        // getSystemException(NO_SESSION, m) and getServiceException(NO_SESSION, m) both give
        // NoSessionException. The other seven constants and null reach the lambda;
        // TMO_ERROR_SERVER_ERROR, SKIP_SIGN_IN and TMO_ERROR_UNKNOWN are among them. That is where
        // the callers' TMO_ERROR_SERVER_ERROR checks take effect, so getSystemException for that
        // code gives UnknownSystemException with "500".
        val exception = when (exceptionCode) {
            ExceptionCode.NULL_VALUE -> NullPointer(code, msg)
            ExceptionCode.PARSE -> ParseException(code, msg)
            ExceptionCode.ILLEGAL_STATE -> com.valsaro.exceptionhandlersdk.exception.system.IllegalStateException(code, msg)
            ExceptionCode.UN_SUPPORTED_OPERATION -> com.valsaro.exceptionhandlersdk.exception.system.UnsupportedOperationException(code, msg)
            ExceptionCode.SECURITY -> com.valsaro.exceptionhandlersdk.exception.system.SecurityException(code, msg)
            ExceptionCode.MISSING_INPUT -> MissingInputException(code, msg)
            ExceptionCode.MISSING_APPLICATION_CONTEXT -> MissingAppContextException(code, msg)
            ExceptionCode.INVALID_ARGUMENTS -> InvalidArgumentException(code, msg)
            ExceptionCode.NO_NETWORK -> CustomException.NoNetworkException(code, msg)
            ExceptionCode.NO_LTE_NETWORK -> NoLteNetworkException(code, msg)
            ExceptionCode.NO_CARRIER_PRIVILEGES -> CustomException.NoCarrierPrivilegesException(code, msg)
            ExceptionCode.DUPLICATE_NETWORK_OPERATION -> CustomException.DuplicateNetworkOperationException(code, msg)
            ExceptionCode.TIME_NOT_AVAILABLE -> CustomException.TimeNotAvailableException(code, msg)
            ExceptionCode.USER_CLOSED_UI -> CustomException.RequestCanceledException(code, msg)
            ExceptionCode.NO_SESSION -> NoSessionException(code, msg)
            ExceptionCode.BIO_NOT_ENABLED -> BioNotEnabledException(code, msg)
            ExceptionCode.BIO_NOT_REGISTERED -> BioNotRegisteredException(code, msg)
            ExceptionCode.BAD_REQUEST -> ServiceException.BadRequestException(code, msg)
            ExceptionCode.SERVER_ACTIONS -> ServiceException.ServerActionsException(code, msg)
            else -> unknown(code ?: ExceptionCode.TMO_ERROR_UNKNOWN.errorCode, msg)
        }
        // Logs at verbose level, printing through ASDKException.toString as class name, code and
        // message. Nothing shows until a Timber tree is planted.
        AsdkLog.v("ExceptionHandler: %s", exception)
        return exception
    }

    /**
     * The handler has no fields, so the one shared instance carries no state between calls. The
     * private constructor leaves getInstance as the only way to reach it.
     */
    companion object {
        private val instance = ExceptionHandler()

        /**
         * Lets Java call ExceptionHandler.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): ExceptionHandler = instance
    }
}
