/*
 * Sends a PUT with a fixed platform body and the device locale to the configuration URL, returning
 * the parsed JSON.
 */
package com.valsaro.networkhandler.operations

import com.google.gson.JsonElement
import java.util.Locale

class TmoAppConfigurationCallable(private val configUrl: String): JsonNetworkCallable() {

    override fun call(): JsonElement? {
        url = configUrl
        requestMethod = "PUT"
        payload = REQ_BODY
        // Locale.toString() yields forms such as en_US.
        addHeader("x-tmo-os-language", Locale.getDefault().toString())

        // The !! throws NullPointerException when the parent returns null.
        return super.call()!!
    }

    companion object {
        val REQ_BODY = "{ \"platform\" : \"android\" }"
    }
}
