/*
 * Counts its runs in the shared data map and allows one retry of the DAT call, then fails with the
 * stored response's exception.
 */
package app.dat

import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.Task
import com.valsaro.datsdk.dat.model.DatResponse

class DatRetryTask : Task() {

    override suspend fun runTask(
        dataMap: HashMap<String, Any?>,
        previousTaskResult: Result<*>?
    ): Result<*> {
        // The first run stores 1 and succeeds if RETRY_DAT_CALL is true; the second run stores 2
        // and fails.
        val currentCount = if (dataMap["DAT_RETRY_COUNT"] == null) 1
        else dataMap["DAT_RETRY_COUNT"] as Int + 1
        dataMap["DAT_RETRY_COUNT"] = currentCount

        return if (currentCount < 2 && dataMap["RETRY_DAT_CALL"] == true)
            Result.Success(
                data = true
            )
        else {
            // DAT_RESPONSE must hold a DatResponse with a non-null asdkException, or this line
            // throws.
            val exception = (dataMap["DAT_RESPONSE"] as DatResponse).asdkException!!

            Result.ExceptionError(
                exception = exception
            )
        }
    }
}
