/*
 * Coroutine exception handler that can be added as a context element: uncaught exceptions from
 * coroutines in that context are logged as errors, together with the context, and are not
 * otherwise handled.
 */
package com.norlerel.digits.digits3x

import com.norlerel.digits.digits3x.logging.AppLog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionHandlerElement(
    key: CoroutineExceptionHandler.Key,
    private val application: BaseApplication
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLog.e(
            application.TAG,
            "Caught exception. context: $context",
            exception
        )
    }
}
