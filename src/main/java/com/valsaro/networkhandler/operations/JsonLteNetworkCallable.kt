/*
 * Fetches JSON over the cellular network by chaining three steps. A RequestLTEOperation first
 * obtains a cellular Network, then a client is built bound to that network, and finally a
 * JsonNetworkCallable runs the request synchronously with that client and the URL. If any step
 * yields nothing, the result is null. The finally block unregisters the network callback on every
 * exit path, including thrown exceptions.
 */
package com.valsaro.networkhandler.operations

import com.google.gson.JsonElement
import com.valsaro.networkhandler.NetH
import com.valsaro.networkhandler.Operation
import timber.log.Timber

class JsonLteNetworkCallable(private val urlStr: String): NetworkCallable<JsonElement>() {
    companion object {
        val TAG: String = JsonLteNetworkCallable::class.java.simpleName
    }

    override fun call(): JsonElement? {
        // NetH.context must be set before call(); the !! throws NullPointerException otherwise.
        val requestOperation = RequestLTEOperation(NetH.context!!)

        try {
            // Blocks this thread until a cellular network is reported or the operation's timeout
            // elapses.
            requestOperation.call()

            // 1300 marks a failed LTE request.
            if (requestOperation.status != Operation.FAILED) {
                val network = requestOperation.lteNetwork

                if (network != null) {
                    val client = createNewClientFromNetwork(network)

                    if (client != null) {
                        val jsonRequestOperation = JsonNetworkCallable()
                        jsonRequestOperation.substituteClient = client

                        // Sync operation.
                        jsonRequestOperation.url = urlStr
                        return jsonRequestOperation.call()
                    } else {
                        Timber.d("LTE client was not provided.")
                    }
                } else {
                    Timber.d("LTE network was not provided.")
                }
            }

            return null
        } finally {
            // Cleanup request callbacks.
            requestOperation.unregisterCallbacks()
        }
    }
}
