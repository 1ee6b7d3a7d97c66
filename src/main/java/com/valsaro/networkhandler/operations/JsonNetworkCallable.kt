/*
 * Sends a request through NetworkCallable with JSON content headers and parses the reply body into
 * a Gson JsonElement. It returns null for non-200 statuses and for missing or empty bodies.
 */
package com.valsaro.networkhandler.operations

import com.google.gson.Gson
import com.google.gson.JsonElement
import okhttp3.Response
import timber.log.Timber

open class JsonNetworkCallable : NetworkCallable<JsonElement>() {

    companion object {
        val TAG = JsonNetworkCallable::class.java.simpleName

        /**
         * One Gson instance is shared by this class and every subclass.
         */
        val gson = Gson()
    }

    protected fun toJsonElement(response: Response): JsonElement? {
        try {
            // Only an exact 200 is parsed, so a 201 or 204 passes isSuccessful but still logs a
            // failure and returns null.
            if (response.isSuccessful && response.code == 200) {
                response.body?.run {
                    // string() consumes the body, so it is read once here; the finally block
                    // closes the response whichever branch runs.
                    val json = this.string()

                    if (json.isNotEmpty()) {
                        Timber.d("Response: $json")
                        return gson.fromJson(json, JsonElement::class.java)
                    } else {
                        Timber.d("Empty response body.")
                    }

                } ?: run {
                    Timber.d("Response Body was null")
                }
            } else {
                Timber.e("Request Failed Http status: ${response.code}")
            }

        } finally {
            response.close()
        }
        return null
    }

    override fun call(): JsonElement? {

        addHeader("Content-Type", "application/json")
        addHeader("Accept", "application/json")

        val response = super.call() as Response
        val result = response?.run {
            toJsonElement(this)
        } ?: null

        response.close()
        return result
    }
}
