/*
 * Turns the end of a network-auth operation into a NetworkAuthResponse and sends it on the
 * channel. A success response carries the token, and a failure response carries an ASDKException.
 * Both include the session actions that RemTask returns for operationData. Crashes are reported
 * through the failure path.
 */
package app.dat

import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.Operation
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthResponse
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthToken
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.remreporting.CrashSessionAction
import com.valsaro.remreporting.RemTask
import kotlinx.coroutines.channels.SendChannel

internal class NetworkAuthOperation(val channel: SendChannel<Event>) : Operation("NetworkAuth Operation", channel) {
    override suspend fun sendResult(result: Any?) {
        // This unchecked cast throws ClassCastException if the result is anything other than a
        // NetworkAuthToken.
        val token = result as NetworkAuthToken
        val response: NetworkAuthResponse =
            NetworkAuthResponse(networkAuthToken = token, sessionData = RemTask.getSessionActions(operationData))
        channel.send(response)
    }

    override suspend fun sendResultOnException(e: Exception) {
        // Any other exception is wrapped in an ASDKException that keeps its message and uses it as
        // the cause.
        val response: NetworkAuthResponse = NetworkAuthResponse(exception = if (e is ASDKException) e else ASDKException(e.message, e), sessionData = RemTask.getSessionActions(operationData))
        channel.send(response)
    }

    override suspend fun sendResultOnCrash(e: Exception) {
        // A missing network counts as an ordinary failure, so no crash action is recorded for it.
        if (e is CustomException.NoNetworkException) {
            return sendResultOnException(e)
        }
        // The crash is recorded among the session actions before the failure response is built.
        RemTask.getSessionActions(operationData).add(CrashSessionAction(e))
        sendResultOnException(e)
    }
}
