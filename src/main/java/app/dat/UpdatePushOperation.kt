/*
 * Reports a push-update operation's outcome as events on the channel it shares with the Operation
 * base class.
 */
package app.dat

import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.Operation
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.remreporting.CrashSessionAction
import com.valsaro.remreporting.RemTask
import kotlinx.coroutines.channels.SendChannel

class UpdatePushOperation(
    val channel: SendChannel<Event>

) : Operation("UpdatePushOperation", channel) {
    override suspend fun sendResult(result: Any?) {
        // Sends the session actions for operationData with the constant 1; the result argument is
        // ignored.
        channel.send(DatBaseException(RemTask.getSessionActions(operationData), 1))
    }

    override suspend fun sendResultOnCrash(throwable: Exception) {
        // No-network failures are forwarded without being recorded as crashes.
        if (throwable is CustomException.NoNetworkException) {
            sendResultOnException(throwable)
            return
        }
        // Any other failure is added to the session actions before being forwarded.
        RemTask.getSessionActions(operationData).add(CrashSessionAction(throwable))
        sendResultOnException(throwable)
    }
    override suspend fun sendResultOnException(exception: Exception) {
        channel.send(WrappedException(exception))
    }
}
