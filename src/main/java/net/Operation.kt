/*
 * Holds one unit of work: call() runs the callable, stores its result in response and returns it.
 * The other fields carry status, execution state, timeout, duplicate handling and an Rx emitter.
 */
package net

import io.reactivex.ObservableEmitter
import java.util.concurrent.Callable

open class Operation {

    companion object {
        const val SUCCESS = 1000
        const val FAILED = 1300
        val TAG = "b"
        const val TIME_OUT_MS = 5000L
    }

    var callable: Callable<out Any?>? = null

    /**
     * Defaults to TIME_OUT_MS, 5000 ms.
     */
    var timeOutMs = TIME_OUT_MS

    /**
     * Starts as SUCCESS; the broker sets FAILED on error or null response.
     */
    open var status = SUCCESS

    open var executionState = OperationBroker.UNDEFINED

    open var response: Any? = null

    var preventDuplicates: Boolean = false

    var isAdded = false

    var name: String? = null

    var emitter: ObservableEmitter<Any>? = null

    @Throws(Exception::class)
    open fun call(): Any? {
        // With no callable set, response becomes null.
        val n =  callable?.call()
        response = n
        return response
    }
}
