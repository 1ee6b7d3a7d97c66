/*
 * Holds one unit of work for IOBroker: its callable, the emitter that receives the outcome, and
 * the status and execution state the broker records.
 */
package com.valsaro.networkhandler

import io.reactivex.ObservableEmitter
import java.util.concurrent.Callable

open class Operation {

    var name: String? = null
    var preventDuplicates: Boolean = false
    var callable: Callable<Any>? = null
    var emitter: ObservableEmitter<Any>? = null
    open var response: Any? = null
    var isAdded: Boolean = false
    var timeOutMs: Long = TIME_OUT_MS
    open var status = SUCCESS
    open var executionState = IOBroker.UNDEFINED

    @Throws(Exception::class)
    open fun call(): Any? {
        // With no callable the response is null, which IOBroker reports as a failure.
        response = if (callable != null) callable!!.call() else null
        return response
    }

    companion object {
        val TAG = Operation::class.java.simpleName
        const val TIME_OUT_MS: Long = 5000
        /**
         * These status codes are what IOBroker assigns to status after running call().
         */
        const val SUCCESS = 1000
        const val FAILED = 1300
    }
}
