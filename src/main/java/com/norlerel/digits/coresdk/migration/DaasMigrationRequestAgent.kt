/*
 * Sends three HTTP calls through Retrofit and reports each outcome to a DaasMigrationResult
 * observer: an upgrade-token POST, a WRG logout DELETE and an SES logout POST. Each public method
 * checks its inputs and builds a fresh OkHttp client and Retrofit instance for the target host. It
 * then merges a shared header set with headers specific to that call and enqueues the call
 * asynchronously. The Retrofit callback maps the HTTP status to the observer callback, counting
 * only 200 and 201 as success, and for upgrade and WRG calls it also passes a Gson-parsed body.
 * The caller's matchingRequestId is passed back unchanged, and constructor values are reused in
 * every header set.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.connection.PublicKeyHandler
import com.norlerel.digits.coresdk.connection.TLSSocketFactory
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.UpgradeTokenErrorResponseRoot
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.UpgradeTokenRoot
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

private const val TAG = "DaasMigrationRequestAgent"

/**
 * uniqueSessionNumber goes out under Unique-Session-Number and X-Login-USN, and WRG calls also
 * send it as X-Login-Instance. apigeeNodeFqdn is used only by upgradeToken, while both logout
 * methods take their host per call.
 */
class DaasMigrationRequestAgent (private val apigeeNodeFqdn: String,
                                 private val userAgent: String, private val
                                 uniqueSessionNumber: String, private val deviceId:String, private val
                                 cdrInfo: String, private val clientVersion: String) {

    companion object
    {
        // Measured in seconds and applied separately to connect, read and write, so each phase of
        // one call may take up to 32 s.
        const val HTTP_REQUEST_TIMEOUT: Long = 32

        // These are header names added per call. IAM_REFRESH_TOKEN is also redacted in debug-level
        // HTTP logs.
        const val CDR_INFO = "cdrInfo"
        const val IAM_USER_ID = "Iam-User-Id"
        const val IAM_REFRESH_TOKEN = "Iam-Refresh-Token"
        const val X_CLIENT_ID="X-Client-ID"
        const val X_SESSION_ID="X-Session-ID"
        const val X_PROTOCOL_VERSION="x-protocol-version"
        const val CONTENT_ENCODING="Content-Encoding"
        const val ACCEPT_ENCODING="Accept-Encoding"
        const val X_LOGIN_INSTANCE="X-Login-Instance"
        const val X_DEVICE_ID="X-Device-Id"
    }

    /**
     * Returns the base headers for upgradeToken. A new map is built on every call, so per-request
     * entries added by the caller never leak into other requests.
     */
    private fun getCommonHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["Content-Type"] = "application/json"
        headers["Connection"] = "keep-alive"
        headers["User-Agent"] = userAgent
        headers["device_id"] = deviceId
        headers["client-type"] = "cDigits"
        headers["Unique-Session-Number"] = uniqueSessionNumber
        headers["X-Login-USN"] = uniqueSessionNumber
        headers["X-Mav-Client-Version"] = clientVersion
        return headers
    }

    /**
     * Returns the headers for SES logout. Content-Encoding gzip matches the body compressed by
     * gzip(), and Accept-Encoding asks for a gzip response.
     */
    private fun getSESCommonHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["Content-Type"] = "application/json"
        headers["x-protocol-version"] = "1"
        headers["Unique-Session-Number"] = uniqueSessionNumber
        headers["X-Login-USN"] = uniqueSessionNumber
        headers["User-Agent"] = userAgent
        headers["device_id"] = deviceId
        headers["Content-Encoding"] ="gzip"
        headers["Accept-Encoding"] ="gzip"
        headers["Accept"] ="application/json"
        return headers
    }

    /**
     * `use` closes the GZIP stream, which flushes the compressed data and writes the trailer.
     * toByteArray must therefore run after the block, or the output would be incomplete.
     */
    private fun gzip(text: String): ByteArray {
        val output = ByteArrayOutputStream()
        GZIPOutputStream(output).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        return output.toByteArray()
    }

    /**
     * Returns the headers for WRG logout. Here the device id is sent as X-Device-Id rather than
     * device_id, and there is no Content-Encoding header because this request has no body.
     */
    private fun getWRGCommonHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["Content-Type"] = "application/json"
        headers["Unique-Session-Number"] = uniqueSessionNumber
        headers["X-Login-USN"] = uniqueSessionNumber
        headers["User-Agent"] = userAgent
        headers["X-Mav-Client-Version"] = clientVersion
        headers["X-Device-Id"] = deviceId
        headers["X-Login-Instance"] = uniqueSessionNumber
        return headers
    }

    /**
     * gatewayUrl becomes the Retrofit base URL, so it must be an absolute http(s) URL ending in
     * '/', or Retrofit throws. Callers invoke this before their try blocks, so that exception
     * reaches their caller. The Gson converter registered here is the one the callbacks later
     * fetch through responseBodyConverter.
     */
    private fun getRequestHandlingClient(gatewayUrl: String): Retrofit
    {
        val okHttpClient = prepareOkHttpClient()

        return Retrofit.Builder().baseUrl(gatewayUrl)
            .client(okHttpClient).addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * A client is built anew for every request, so no connection pool or interceptor is shared
     * between calls.
     */
    private fun prepareOkHttpClient(): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()

        okHttpClientBuilder.readTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
        okHttpClientBuilder.retryOnConnectionFailure(true)
        // TLS goes through the SDK's TLSSocketFactory, with PublicKeyHandler passed as the trust
        // manager.
        okHttpClientBuilder.sslSocketFactory(TLSSocketFactory(), PublicKeyHandler())

        // The interceptor is added only when SDK logging is on. Its lines go to SdkLog under TAG,
        // and empty lines are dropped.
        if (Logger.isLogEnabled) {
            val httpLoggingInterceptor = HttpLoggingInterceptor { message ->
                if (message.isNotEmpty()) {
                    // Payloads with replacement characters are binary; log a placeholder instead
                    if(message.contains("\uFFFD")) {
                        SdkLog.d(TAG, "---Binary data----")
                    }
                    else
                    {
                        SdkLog.d(TAG, message)
                    }
                }
            }
            // Debug level logs headers and bodies, with the refresh-token and Authorization values
            // redacted. Any other level logs only the request and response lines.
            if (Logger.isLogLevelDebug()) {
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                httpLoggingInterceptor.redactHeader(IAM_REFRESH_TOKEN)
                httpLoggingInterceptor.redactHeader("Authorization")
            } else {
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            }
            okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
        }
        return okHttpClientBuilder.build()
    }

    /**
     * Posts upgradeTokenBody as JSON to apigeeNodeFqdn, adding cdrInfo, the IAM user id and the
     * refresh token to the common headers. Returns false at once, without notifying the observer,
     * when apigeeNodeFqdn is empty, and also returns false if enqueue throws. Otherwise it returns
     * true, and the result arrives later through onUpgradeTokenResponse, which echoes
     * matchingRequestId and numOfRepeats.
     */
    fun upgradeToken(iamUserId:String,
                    iamUserRefreshToken:String,
                    daasResultObserver: DaasMigrationResult,
                    upgradeTokenBody: String,
                    matchingRequestId:String,
                    numOfRepeats:Int): Boolean {

        SdkLog.d(
            TAG, "upgradeToken cdrInfo:${this@DaasMigrationRequestAgent.cdrInfo} iamUserId:${iamUserId} " +
                    " matchingRequestId${matchingRequestId}" +
                    " iamUserRefreshToken:${LoggingMaskUtil.maskText(iamUserRefreshToken, Logger.isDebugBuild)}"

        )

        if (apigeeNodeFqdn.isEmpty()) {
            return false
        }

        val client = this@DaasMigrationRequestAgent.getRequestHandlingClient(this@DaasMigrationRequestAgent.apigeeNodeFqdn)
        val service = client.create(DaasMigrationRequests::class.java)

        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody: RequestBody  = upgradeTokenBody.toRequestBody(mediaType)
        val header = this@DaasMigrationRequestAgent.getCommonHeaders()
        header[CDR_INFO] = this@DaasMigrationRequestAgent.cdrInfo
        header[IAM_USER_ID] = iamUserId
        header[IAM_REFRESH_TOKEN] = iamUserRefreshToken

        var submitted = true

        val call: Call<ResponseBody> = service.upgradeToken(header, requestBody)

        try {

            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val code = response.code()
                    var upgradeTokenRoot: UpgradeTokenRoot? = null
                    var errorResponse: UpgradeTokenErrorResponseRoot? = null

                    // Any status other than 200 or 201 takes the error branch. For example, a 401
                    // has its error body parsed into errorResponse while upgradeTokenRoot stays
                    // null.
                    if(code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED)
                    {
                        try {
                            // Reuses Retrofit's Gson converter for the error type. An error body
                            // that fails to parse is logged and reported as a null errorResponse.
                            val errorConverter: Converter<ResponseBody?, UpgradeTokenErrorResponseRoot> =
                                client.responseBodyConverter(
                                    UpgradeTokenErrorResponseRoot::class.java,
                                    emptyArray()
                                )
                            val error = response.errorBody()
                            if (error != null) {
                                errorResponse = errorConverter.convert(error)
                            }
                        } catch (exception: Exception) {
                            SdkLog.e(TAG, "upgradeToken() onResponse() error exception == ${exception.message}")
                            errorResponse = null
                        }
                    } else {
                        try {
                            val converter: Converter<ResponseBody?, UpgradeTokenRoot> =
                                client.responseBodyConverter(
                                    UpgradeTokenRoot::class.java,
                                    emptyArray()
                                )
                            val responseBody = response.body()
                            if (responseBody != null) {
                                upgradeTokenRoot = converter.convert(responseBody)
                            }
                        }catch (exception: Exception) {
                            SdkLog.e(TAG, "upgradeToken() onResponse() exception == ${exception.message}")
                            errorResponse = null
                        }
                    }

                    // Success means a parsed body, not just a good status. For example, a 200
                    // whose body is null or fails to parse is reported with isSuccessful false and
                    // responseCode 200.
                    daasResultObserver.onUpgradeTokenResponse(isSuccessful = upgradeTokenRoot != null,
                        responseCode = code,
                        responseBody = upgradeTokenRoot,
                        errorResponse = errorResponse,
                        matchingRequestId = matchingRequestId,
                        numOfRepeats = numOfRepeats)
                }

                // Runs when no HTTP response arrives, such as on a connection error, timeout or
                // cancellation. The value -1 marks the missing status code.
                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    daasResultObserver.onUpgradeTokenResponse(isSuccessful = false,
                        responseCode = -1,
                        responseBody = null,
                        errorResponse = null,
                        matchingRequestId = matchingRequestId,
                        numOfRepeats = numOfRepeats)
                    submitted = false
                }
            })

        } catch (e:Exception)
        {
            SdkLog.e(TAG, "upgradeToken() Exception thrown by Retrofit", e)
            submitted = false
        }
        return submitted

    }

    /**
     * Sends a DELETE for sessionId to fqdn, using the WRG headers plus the client and session ids.
     * Returns false without notifying the observer if fqdn, sessionId or clientId is empty.
     * Otherwise the outcome goes to onWRGLogout.
     */
    fun logoutWRG(fqdn: String,
                  sessionId: String,
                  clientId:String,
                  daasResultObserver: DaasMigrationResult,
                  matchingRequestId: String
    ): Boolean
    {
        SdkLog.i(
            TAG, "logoutWRG fqdn $fqdn" +
                    " sessionId ${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild)} clientId $clientId" +
                    " matchingRequestId${matchingRequestId}"
        )

        if (fqdn.isEmpty() || sessionId.isEmpty() || clientId.isEmpty()) {
            return false
        }

        val client = this@DaasMigrationRequestAgent.getRequestHandlingClient(fqdn)
        val service = client.create(DaasMigrationRequests::class.java)


        val header = this@DaasMigrationRequestAgent.getWRGCommonHeaders()
        header[X_CLIENT_ID] = clientId
        header[X_SESSION_ID] = sessionId

        var requestSubmitted = true

        // sessionId is inserted into the path unencoded, so characters such as '/' or '?' reshape
        // the URL instead of staying within one segment.
        val call: Call<ResponseBody> = service.logoutWRG(sessionId, header)

        try {

            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val code = response.code()
                    var errorResponse: DaasMigrationBody.RequestError? = null

                    if(code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED)
                    {
                        try {
                            val converter: Converter<ResponseBody?, DaasMigrationBody.RequestError> =
                                client.responseBodyConverter(
                                    DaasMigrationBody.RequestError::class.java,
                                    emptyArray()
                                )
                            val error = response.errorBody()
                            if (error != null) {
                                errorResponse = converter.convert(error)
                            }
                        } catch (exception: Exception) {
                            SdkLog.e(TAG, "logoutWRG() onResponse() error exception == ${exception.message}")

                        }
                    }

                    // Success depends only on a status of 200 or 201. The body is parsed only on
                    // the error path.
                    daasResultObserver.onWRGLogout(isSuccessful = code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED,
                        responseCode = code, errorResponse = errorResponse,
                        matchingRequestId = matchingRequestId)
                }

                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    daasResultObserver.onWRGLogout(isSuccessful = false, responseCode = -1,
                        errorResponse = null,
                        matchingRequestId = matchingRequestId)
                    requestSubmitted = false
                }

            })
        } catch (e:Exception)
        {
            SdkLog.e(TAG, "logoutWRG() Exception thrown by Retrofit", e)
            requestSubmitted = false
        }

        return requestSubmitted
    }

    /**
     * Posts the gzip-compressed logoutReqBody to fqdn with Authorization set. Unlike the other two
     * methods, an empty fqdn or authorization still notifies the observer with (false, -1) before
     * returning false.
     */
    fun logoutSES(fqdn: String,
                  authorization: String,
                  logoutReqBody: String,
                  daasResultObserver:DaasMigrationResult,
                  matchingRequestId:String): Boolean
    {
        SdkLog.d(
            TAG, "logoutSES fqdn $fqdn" +
                    " matchingRequestId${matchingRequestId}" +
                    " authorization ${LoggingMaskUtil.maskText(authorization, Logger.isDebugBuild)}"
        )

        if (fqdn.isEmpty() || authorization.isEmpty()) {
            daasResultObserver.onSESLogout(false, -1, matchingRequestId)
            return false
        }

        val client = this@DaasMigrationRequestAgent.getRequestHandlingClient(fqdn)
        val service = client.create(DaasMigrationRequests::class.java)

        val mediaType = "application/json".toMediaTypeOrNull()
        // The media type stays JSON even though the bytes are gzip data. The Content-Encoding
        // header tells the server to decompress them.
        val requestBody: RequestBody  = gzip(logoutReqBody).toRequestBody(mediaType)

        val header = this@DaasMigrationRequestAgent.getSESCommonHeaders()
        header["Authorization"] = authorization

        var requestSubmitted = true

        val call: Call<ResponseBody> = service.logoutSES(header, requestBody)

        try {

            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val code = response.code()
                    // Only the status code is reported, and the response body is not read.
                    daasResultObserver.onSESLogout(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED, code, matchingRequestId)
                }

                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    daasResultObserver.onSESLogout(false, -1, matchingRequestId)
                    requestSubmitted = false
                }
            })
        } catch (e:Exception)
        {
            SdkLog.e(TAG, "logoutSES() Exception thrown by Retrofit", e)
            requestSubmitted = false
        }

        return requestSubmitted

    }

}
