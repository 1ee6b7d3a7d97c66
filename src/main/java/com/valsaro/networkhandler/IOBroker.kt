/*
 * Runs Operation objects on background threads fed by one shared bounded queue. addOperation
 * places an operation on the queue and, for operations with preventDuplicates and a name, rejects
 * a name that is already queued or running. Each worker thread takes operations in turn, runs
 * call() and reports the response or the error through the operation's emitter. It then frees the
 * name for reuse. destroy stops the workers by clearing their flags and queuing one
 * TerminateOperation per worker.
 */
package com.valsaro.networkhandler

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import timber.log.Timber
import java.util.Collections
import java.util.SortedSet
import java.util.TreeSet
import java.util.concurrent.ArrayBlockingQueue

class IOBroker private constructor(qCount: Int) {

    private val ioProcessorQueues: ArrayList<IOProcessor>

    /**
     * Starts qCount threads named TAG_0, TAG_1 and so on, all taking from the same companion
     * inputQueue. With qCount 0 no thread starts, and queued operations are never taken.
     */
    init {
        ioProcessorQueues = ArrayList(qCount)

        for (i in 0 until qCount) {
            val ioProcessor = IOProcessor()
            ioProcessorQueues.add(ioProcessor)
            val ioProcessorThread = Thread(ioProcessor)
            ioProcessorThread.name = TAG + "_" + i
            ioProcessorThread.start()
        }
    }

    /**
     * offer does not block. Any worker may take a given TerminateOperation, but each worker gets
     * one marker. A worker busy with an operation exits after that operation because running is
     * false.
     */
    fun destroy() {
        if (ioProcessorQueues != null) {
            for (processor in ioProcessorQueues) {
                processor.terminate()
                inputQueue.offer(TerminateOperation())
            }
        }
    }

    class TerminateOperation : Operation()

    private inner class IOProcessor : Runnable {

        @Volatile
        private var running: Boolean = false

        init {
            running = true
        }

        fun terminate() {
            running = false
        }

        /**
         * A null response counts as failure even though call() returned normally; status is first
         * set to SUCCESS and then to FAILED. An exception from call() also sets FAILED and goes to
         * the emitter's onError.
         */
        override fun run() {
            while (running) {
                val op = inputQueue.take()
                // A TerminateOperation stops this processor.
                if (op is IOBroker.TerminateOperation) {
                    break
                }

                try {
                    if (DEBUG) Timber.d( "Starting Op:    " + op.name)
                    val start = System.currentTimeMillis()
                    op.executionState = RUNNING
                    op.call()
                    op.status = Operation.SUCCESS
                    op.executionState = FINISHED
                    if (op.response != null) {
                        if (op.emitter != null) op.emitter!!.onNext(op.response!!)
                        if (op.emitter != null) op.emitter!!.onComplete()
                    } else {
                        op.status = Operation.FAILED
                        if (op.emitter != null) op.emitter!!.onError(ASDKException(String.format(NULL_RESPONSE_EXCEPTION, op.javaClass.name)))
                    }
                    if (DEBUG) Timber.d( "ReqTime: " + (System.currentTimeMillis() - start))
                } catch (e1: Exception) {
                    op.status = Operation.FAILED
                    if (op.emitter != null) op.emitter!!.onError(e1)
                }

                // Removing the name after the operation ends lets an operation with the same name
                // be queued again.
                val id = op.name
                if (op.preventDuplicates && id != null) {
                    duplicatesSet.remove(id)
                }
                if (DEBUG) Timber.d( "Ending Operation: " + op.name)
            }
        }
    }

    companion object {
        private val TAG = IOBroker::class.java.simpleName
        val DEBUG = true
        /**
         * The state values are UNDEFINED 1400, IN_QUEUE 1401, RUNNING 1402 and FINISHED 1403. They
         * do not overlap Operation's status codes 1000 and 1300.
         */
        val UNDEFINED = 1400
        val IN_QUEUE = UNDEFINED + 1
        val RUNNING = IN_QUEUE + 1
        val FINISHED = RUNNING + 1
        private var ioBroker: IOBroker? = null
        private val DEFAULT_Q_SIZE = 150
        private val DEFAULT_IO_QS = 1
        private val NULL_RESPONSE_EXCEPTION = "IOBroker: Null response from call. %s"

        /**
         * Only the first call's qCount takes effect; later calls return the existing broker
         * unchanged.
         */
        @Synchronized
        fun getInstance(qCount: Int): IOBroker? {
            if (ioBroker == null) {
                ioBroker = IOBroker(qCount)
            }
            return ioBroker
        }

        /**
         * The unsynchronized check is repeated inside the synchronized overload, so only one
         * broker is created.
         */
        fun getInstance(): IOBroker? {
            if (ioBroker == null) {
                return getInstance(DEFAULT_IO_QS)
            }
            return ioBroker
        }

        private val duplicatesSet: SortedSet<String> = Collections.synchronizedSortedSet(TreeSet<String>())
        /**
         * The queue holds at most 150 operations; add throws IllegalStateException when it is
         * full.
         */
        private val inputQueue = ArrayBlockingQueue<Operation>(DEFAULT_Q_SIZE)

        /**
         * Returns false only for a duplicate name. Because the queue is static, operations can be
         * added before any broker exists, but they run only once worker threads have started.
         */
        fun addOperation(op: Operation): Boolean {
            val name = op.name
            if (op.preventDuplicates && name != null) {
                if (!duplicatesSet.add(name)) {
                    if (DEBUG) Timber.d( "Operation       " + name + " already queued.")
                    op.isAdded = false
                    return false
                } else {
                    op.isAdded = true
                    try {
                        inputQueue.add(op)
                    } catch (e: IllegalStateException) {
                        duplicatesSet.remove(name)
                        throw e
                    }
                    op.executionState = IN_QUEUE
                    if (DEBUG) Timber.d( "Added operation " + name + " to queue.")
                }
            } else {
                inputQueue.add(op)
                op.executionState = IN_QUEUE
            }
            op.isAdded = true
            return true
        }
    }
}
