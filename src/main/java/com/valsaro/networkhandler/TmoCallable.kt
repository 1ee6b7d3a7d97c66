/*
 * Turns a Callable into an RxJava Observable. On subscription it wraps itself in a
 * NetworkOperation and registers it with OperationBroker. If the broker rejects it, the subscriber
 * gets a DuplicateNetworkOperationException.
 */
package com.valsaro.networkhandler

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.Callable
import net.NetworkOperation
import net.OperationBroker

interface TmoCallable<T> : Callable<Any> {
    var name: String
    var preventDuplicates: Boolean
    var isAdded: Boolean

    @Throws(ASDKException::class, IOException::class)
    override fun call(): Any

    fun asObservable(): Observable<Any> {
        // Nothing runs until subscription, and each subscription registers a new operation.
        return Observable.create<Any> { emitter ->
            // Hand the call to the broker; it refuses duplicates when preventDuplicates is set
            val operation = NetworkOperation().apply {
                this.callable = this@TmoCallable
                preventDuplicates = this@TmoCallable.preventDuplicates
                name = this@TmoCallable.name
                // This lambda never emits anything itself, so any item or completion reaches the
                // subscriber only through the emitter handed to the operation.
                this.emitter = emitter
            }
            OperationBroker.addOperation(operation)
            // isAdded is read only after addOperation returns, so it shows the broker's decision.
            isAdded = operation.isAdded
            if (!isAdded) {
                // RxJava passes an exception thrown inside create to the subscriber's onError. The
                // message ends with the operation name.
                throw CustomException.DuplicateNetworkOperationException(
                    ExceptionCode.DUPLICATE_NETWORK_OPERATION.errorCode,
                    ExceptionCode.DUPLICATE_NETWORK_OPERATION.errorDescription + " " + operation.name
                )
            }
        }
    }
}
