/*
 * Reports the operation's outcome as a DatResponse sent on the event channel, with the session
 * actions recorded for this operation's data attached. A successful result becomes a response
 * carrying the result string. A failure becomes a response carrying an ASDKException, and crashes
 * other than lost network are first added to the session actions as a crash action.
 */
package app.dat

import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.Operation
import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.remreporting.CrashSessionAction
import com.valsaro.remreporting.RemTask
import kotlinx.coroutines.channels.SendChannel

class DatOperation(
    name: String,
    private val channel: SendChannel<Event>
) : Operation(name, channel) {

    /**
     * The result must be a String; any other type makes the cast throw ClassCastException.
     */
    override suspend fun sendResult(result: Any?) {
        channel.send(
            DatResponse(
                result as String,
                sessionActions = RemTask.getSessionActions(operationData)
            )
        )
    }

    override suspend fun sendResultOnCrash(exception: Exception) {
        // Lost network is reported without adding a crash session action.
        if (exception is CustomException.NoNetworkException) {
            sendResultOnException(exception)
        } else {
            RemTask.getSessionActions(operationData).add(
                CrashSessionAction(exception = exception)
            )
            sendResultOnException(exception)
        }
    }

    /**
     * Any other exception type is wrapped in a new ASDKException that keeps the original message
     * and cause.
     */
    override suspend fun sendResultOnException(exception: Exception) {
        channel.send(
            DatResponse(
                asdkException = if (exception is ASDKException) exception else ASDKException(
                    exception.message,
                    exception
                ),
                sessionActions = RemTask.getSessionActions(operationData)
            )
        )
    }
}
