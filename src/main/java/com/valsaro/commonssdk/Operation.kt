package com.valsaro.commonssdk

import kotlinx.coroutines.channels.SendChannel

/**
 * A chain of [Task]s that starts at [currentTask] and reports to the channel of the subclass: the data of the last
 * success through [sendResult], the first error through [sendResultOnException], and a task that
 * throws through [sendResultOnCrash].
 */
abstract class Operation(val name: String, channel: SendChannel<Event>) {

    var currentTask: Task? = null

    /** Shared by the tasks of this operation. */
    val operationData: HashMap<String, Any?> = HashMap()

    abstract suspend fun sendResult(result: Any?)

    abstract suspend fun sendResultOnException(exception: Exception)

    abstract suspend fun sendResultOnCrash(exception: Exception)

    /**
     * Runs the tasks in turn, each with the result of the one before, until one fails or none
     * follows.
     */
    suspend fun execute() {
        var result: Result<*>? = null
        try {
            while (true) {
                val task = currentTask ?: break
                result = task.runTask(operationData, result)
                if (result is Result.ExceptionError) {
                    sendResultOnException(result.exception)
                    return
                }
                currentTask = task.successTask ?: break
            }
        } catch (e: Exception) {
            sendResultOnCrash(e)
            return
        }
        sendResult((result as? Result.Success<*>)?.data)
    }
}
