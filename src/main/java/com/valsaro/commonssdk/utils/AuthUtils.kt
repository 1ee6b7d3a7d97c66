/*
 * Adds headers from the runtime API guard to an outgoing POST header map, but only when a local
 * flag, a supported environment and the remote SHAPE config service all allow it. addAuthHeaders
 * checks that gate, then decorateAPICall builds a guard request from the URL and body, has the
 * guard transform it and returns its headers, which are copied into the caller's map. The guard,
 * the environment and the config are all read from the RunTimeVariables singleton, so they must be
 * set before any call. A caught exception is logged and passed to ExceptionHandler; if that
 * handler returns, no headers are added.
 */
package com.valsaro.commonssdk.utils

import com.talradex.AGRequest
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import timber.log.Timber
import java.util.HashMap
import java.util.Locale

class AuthUtils {

    /**
     * This is a constant true, so the gate depends only on the environment and the remote config.
     */
    private val isShapeEnabled = true

    private fun isShapeEnabled() =
        isShapeEnabled && isShapeSupportEnvironment() && RunTimeVariables.getInstance()
            .configServiceEnabled(ConfigService.SHAPE)

    @Throws(ASDKException::class)
    fun addAuthHeaders(
        url: String,
        postBody: String,
        postHeader: MutableMap<String, String>
    ): MutableMap<String, String> {
        // Is Shape Support Enable based on environment and remote config - here
        if (isShapeEnabled()) {
            // Kotlin's toByteArray encodes the body as UTF-8.
            val shapHeaders = decorateAPICall(url, postBody.toByteArray())
            if (shapHeaders.isNotEmpty()) {
                // The marker is only added when the guard returned at least one header. Its value
                // re-evaluates the gate, so it is normally "true".
                postHeader["mitigation-enabled"] = isShapeEnabled().toString()
            }
            for ((key, value) in shapHeaders) {
                // Keys are lowercased, so a returned "X-Foo" replaces an existing "x-foo" entry
                // but sits beside an existing "X-Foo" entry.
                postHeader[key.lowercase(Locale.getDefault())] = value
            }
        }
        return postHeader
    }

    @Throws(ASDKException::class)
    private fun decorateAPICall(
        urlString: String,
        outputInBytes: ByteArray
    ): MutableMap<String, String> {
        try {
            // With no guard registered, the code falls through to the empty map.
            if (RunTimeVariables.getInstance().apiGuard != null) {
                val agRequest = AGRequest.Builder()
                    .post(outputInBytes)
                    .url(urlString)
                    .build()
                RunTimeVariables.getInstance().apiGuard.transformRequest(agRequest)
                // The headers are read from the same request object that transformRequest
                // received.
                return agRequest.headers
            }

        } catch (e: java.lang.Exception) {
            Timber.e(e)
            // If the handler returns without throwing, the empty map below is returned.
            ExceptionHandler.getInstance().handleSystemException(e, e.message)
        }
        return HashMap()
    }

    private fun isShapeSupportEnvironment(): Boolean {
        val environment = RunTimeVariables.getInstance().environment
        /*Check for support environment*/
        if (environment == Environment.PPD.name
            || environment == Environment.PROD.name
            || environment == Environment.STAGING2.name
        ) {
            return true
        }
        return false
    }
}
