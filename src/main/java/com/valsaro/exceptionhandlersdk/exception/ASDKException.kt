package com.valsaro.exceptionhandlersdk.exception

/**
 * Base of every SDK exception. It carries an error code from [ExceptionCode] and a message that
 * can be replaced after the exception was made.
 */
open class ASDKException : Exception {

    /** The [ExceptionCode] error code; an exception made without one carries TMO_ERROR_UNKNOWN's. */
    var code: String? = ExceptionCode.TMO_ERROR_UNKNOWN.errorCode

    override var message: String? = null

    constructor(errorCode: String?, errorDescription: String?) : super(errorDescription) {
        code = errorCode
        message = errorDescription
    }

    constructor(message: String?) : super(message) {
        this.message = message
    }

    constructor(message: String?, cause: Throwable?) : super(message, cause) {
        this.message = message
    }

    constructor(cause: Throwable?) : super(cause) {
        message = cause?.message
    }

    /** The code and message, as the older app's logs print them. */
    val exception: String get() = "[$code] $message"

    override fun toString(): String = "${javaClass.name}: [$code] $message"
}
