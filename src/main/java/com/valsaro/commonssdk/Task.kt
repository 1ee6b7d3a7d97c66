package com.valsaro.commonssdk

/**
 * One step of an [Operation]. When it succeeds the operation goes on with its success task.
 */
abstract class Task {

    var successTask: Task? = null
        private set

    fun setSuccessTask(task: Task) {
        successTask = task
    }

    /**
     * Runs the step. [dataMap] is shared by all the steps of the operation; [previousTaskResult]
     * is the result of the step before, null for the first.
     */
    abstract suspend fun runTask(dataMap: HashMap<String, Any?>, previousTaskResult: Result<*>?): Result<*>
}
