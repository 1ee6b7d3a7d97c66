package com.valsaro.networkhandler.operations

import android.net.Network
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import net.NetworkOperation
import net.OperationBroker
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * One HTTP call. [call] sends it and returns the OkHttp [Response], whatever its status;
 * [asObservable] runs it on the [OperationBroker]. Subclasses turn the response into their result.
 */
open class NetworkCallable<T> : Callable<T?> {

    var name: String? = null
    var preventDuplicates: Boolean = false
    var isAdded: Boolean = false

    var url: String? = null
    var requestMethod: String = "GET"
    var payload: String? = null

    /** Sends the call through this client instead of the shared one, e.g. one bound to a network. */
    var substituteClient: OkHttpClient? = null

    private val headers = LinkedHashMap<String, String>()
    private var retries = 0

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }

    fun applyHeaders(headers: Map<String, String>) = apply { this.headers.putAll(headers) }

    fun applyHeaders(key: String, value: String) = apply { addHeader(key, value) }

    fun applyUrl(url: String?) = apply { this.url = url }

    fun applyRequestMethod(requestMethod: String) = apply { this.requestMethod = requestMethod }

    fun applyPayload(payload: String?) = apply { this.payload = payload }

    /** A call that fails to reach the server is tried again this many times, after a backoff. */
    fun applyNumberOfRetries(retries: Int) = apply { this.retries = retries }

    /** Gives this call its own connect and read timeouts, in milliseconds. */
    fun setTimeouts(connectTimeoutMillis: Long, readTimeoutMillis: Long) = apply {
        substituteClient = (substituteClient ?: client).newBuilder()
            .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    /** A client whose connections go through [network]. */
    fun createNewClientFromNetwork(network: Network): OkHttpClient? =
        client.newBuilder().socketFactory(network.socketFactory).build()

    /**
     * Sends the request. Failing to reach the server, after the retries, throws the SDK exception
     * for it: DNSLookupFailure for an unknown host, SDKIOException otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    override fun call(): T? {
        val contentType = headers.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value
            ?: "application/json; charset=utf-8"
        val body = payload?.toRequestBody(contentType.toMediaTypeOrNull())
        val request = Request.Builder()
            .url(url ?: throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "url is missing"))
            .apply { headers.forEach { (key, value) -> header(key, value) } }
            .method(requestMethod, body)
            .build()
        val backoff = Backoff(retries, Backoff.DEFAULT_PERCENT_INCREASE)
        while (true) {
            try {
                return (substituteClient ?: client).newCall(request).execute() as T
            } catch (e: IOException) {
                if (backoff.retries <= 0) throw ExceptionHandler.getInstance().getSystemException(e, "$name: ${e.message}")
                AsdkLog.d("%s failed: %s", name, e.message)
                Thread.sleep(backoff.nextBackoffInMills())
            }
        }
    }

    /**
     * Runs [call] on the broker when subscribed, emitting its result. A call refused as a
     * duplicate of a queued one with the same name fails with DuplicateNetworkOperationException.
     */
    fun asObservable(): Observable<Any> = Observable.create { emitter ->
        val operation = NetworkOperation().apply {
            callable = Callable<Any?> { this@NetworkCallable.call() }
            preventDuplicates = this@NetworkCallable.preventDuplicates
            name = this@NetworkCallable.name
            this.emitter = emitter
        }
        isAdded = OperationBroker.addOperation(operation)
        if (!isAdded) {
            throw CustomException.DuplicateNetworkOperationException(
                ExceptionCode.DUPLICATE_NETWORK_OPERATION.errorCode,
                ExceptionCode.DUPLICATE_NETWORK_OPERATION.errorDescription + " " + operation.name
            )
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
