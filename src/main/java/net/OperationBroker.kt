package net

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.system.SystemException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.util.Collections
import java.util.SortedSet
import java.util.TreeSet
import java.util.concurrent.ArrayBlockingQueue

/**
 * Runs maxWorkerSize threads that share one static queue, so every broker instance serves the same
 * operations.
 */
class OperationBroker(maxWorkerSize: Int) {

    val workers = ArrayList<OperationWorker>(maxWorkerSize)

    // I/O Operation worker thread
    inner class OperationWorker : Runnable {
        var running = true
        override fun run() {
            while (running) {
                // Blocks until an operation arrives; a worker waiting here only notices
                // terminate() after its next take() returns.
                val operation = operationQueue.take()
                // A StopOperation ends only the worker that takes it, so one is needed per worker.
                if (operation is StopOperation) {
                    break
                } else {
                    try {
                        AsdkLog.d( "Starting Op:    ${operation.name}")
                        val st = System.currentTimeMillis()
                        operation.executionState = RUNNING
                        operation.call()
                        operation.status = Operation.SUCCESS
                        operation.executionState = FINISHED
                        val result: Any? = operation.response

                        if( operation.emitter?.isDisposed == true) {
                            break // exits the thread
                        }

                        // null when there was no response or no emitter to complete
                        val completed = when( result ) {
                            null -> null
                            else -> {
                                AsdkLog.d( "onNext emitter is null: ${operation.emitter == null}" )
                                operation.emitter?.onNext(operation.response!!)
                                operation.emitter?.onComplete()
                            }
                        }

                        if (completed == null) {
                            AsdkLog.d( "onError emitter is null: ${operation.emitter == null}" )
                            operation.status = Operation.FAILED
                            operation.emitter?.onError(ASDKException(ExceptionCode.NULL_VALUE.errorCode,
                                "Null response for operation: ${operation.name}"))
                        }
                        AsdkLog.d( "ReqTime: ${System.currentTimeMillis() - st}" )

                    } catch( e: SystemException.DNSLookupFailure ) { // return a better exception
                        operation.status = Operation.FAILED
                        e.message = "Operation: '${operation.name}' ${e.message}"
                        operation.emitter?.onError(e)
                        AsdkLog.e( "IOBroker: $e" )
                    } catch (e: Exception) {
                        handleComplexException(operation, e)
                        AsdkLog.e( "IOBroker: $e" )
                    }

                    // Releasing the name lets an operation with the same name be queued again once
                    // this one has finished.
                    if( operation.preventDuplicates && !operation.name.isNullOrEmpty()) {
                        queuedNames.remove(operation.name)
                    }

                    AsdkLog.d( "Ending Operation: ${operation.name}")
                }
            }
        }

        // Only clears the flag; it does not interrupt a worker blocked in take().
        fun terminate() {
            running = false
        }
    }

    class StopOperation: Operation()

    companion object {
        private const val DEFAULT_Q_SIZE = 50
        @JvmField
        val threadNamePrefix = "a"
        // Execution operation states
        val UNDEFINED = 1400
        val IN_QUEUE = 1401
        val RUNNING = 1402
        val FINISHED = 1403

        val DEBUG = true

        init {
            OperationBroker(10)
        }

        @JvmField
        val queuedNames: SortedSet<String> = Collections.synchronizedSortedSet(TreeSet<String>())

        @JvmField
        val operationQueue = ArrayBlockingQueue<Operation>(DEFAULT_Q_SIZE)

        /**
         * Returns false only when a duplicate name is refused; the operation is then never queued.
         */
        fun addOperation(op: Operation): Boolean {
            // Duplicate checks apply only to named operations that opt in with preventDuplicates.
            if( op.preventDuplicates && op.name != null) {
                // then check each op for it's name to allow for duplication checking
                if(!queuedNames.add(op.name!!) ) {
                    AsdkLog.d( "Operation       ${op.name} already queued.")
                    op.isAdded = false
                    return false // not submitted
                } else {
                    op.isAdded = true
                    // ArrayBlockingQueue.add throws IllegalStateException rather than blocking
                    // once 50 operations are waiting.
                    try {
                        operationQueue.add(op)
                    } catch (e: IllegalStateException) {
                        queuedNames.remove(op.name)
                        throw e
                    }
                    op.executionState = IN_QUEUE
                    AsdkLog.d( "Added operation ${op.name} to queue.")
                }
            } else {
                operationQueue.add(op)
                op.executionState = IN_QUEUE
            }
            op.isAdded = true
            return true
        }

    }

    /**
     * Marks the operation FAILED. An ASDKException is passed on with its message replaced; any
     * other exception is wrapped as UNKNOWN_OPERATION_FAILURE.
     */
    private fun handleComplexException(operation: Operation, e: Exception) {
        operation.status = Operation.FAILED
        val errorMessage = e.localizedMessage
        val additionalMessage = when( errorMessage.isNullOrEmpty() ) {
            true -> "An '${e::class.java.simpleName}' error occurred in operation: '${operation.name}."
            else -> "An '${e::class.java.simpleName}':'${errorMessage}' error occurred in operation: '${operation.name}."
        }
        val toPass = when (e) {
            is ASDKException -> e.also { it.message = additionalMessage }
            else -> ExceptionHandler.getInstance()
                .getSystemException(ExceptionCode.UNKNOWN_OPERATION_FAILURE, additionalMessage)
        }
        operation.emitter?.onError(toPass)
    }

    fun destroy() {
        for(worker in workers) {
            worker.terminate()
        }
    }

    init {
        var opWorker: OperationWorker
        for(i in 0 until maxWorkerSize) {
            opWorker = OperationWorker()
            workers.add(opWorker)
            val nt = Thread(opWorker)
            // Threads are named from the prefix and index: "a_0", "a_1", and so on.
            nt.name = "${threadNamePrefix}_$i"
            nt.start()
        }
    }
}
