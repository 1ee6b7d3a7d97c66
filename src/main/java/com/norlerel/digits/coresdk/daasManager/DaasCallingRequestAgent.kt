/*
 * Sends call-control requests to a gateway host with Retrofit and reports each outcome to a
 * DaasCallingResult observer. The requests cover starting, updating, ending, transferring and
 * merging calls, removing a participant, DTMF and an IMRN lookup. Most request methods first check
 * the host, the token and their own inputs, then build a fresh Retrofit client over a copy of
 * DaasManager's shared OkHttp client. They enqueue the call and return true as soon as enqueue
 * does not throw. The matching report method then passes the status code to
 * DaasManager.checkIfSessionOrTokenRecoveryNeeded and forwards a success flag derived from that
 * code, with -1 standing for a transport or parsing failure. sendDtmfSequence is different: it
 * runs synchronously and returns the status code itself.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.CallingRequests
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.GetImrnResponse
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.ReceiverSessionStatusRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.ResourceReferenceRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.VoipSessionInformationRoot
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.utils.CallUtils
import com.norlerel.digits.coresdk.utils.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.net.HttpURLConnection

import okhttp3.Headers.Companion.headersOf
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * apigeeNodeFqdn becomes the Retrofit base URL for every request. Every public request method
 * refuses to run when it or daasAccessToken is empty. uniqueSessionNumber and clientVersion go out
 * as headers on each request.
 */
class DaasCallingRequestAgent(
    private val apigeeNodeFqdn: String,
    private val daasAccessToken: String,
    private val userAgent: String,
    private val uniqueSessionNumber: String,
    private val deviceId: String,
    private val clientVersion: String
) {

    /**
     * Builds a new map for each request, so headers never carry over between calls. The session
     * number is sent under two header names. With no network-info header and no originator the map
     * has 4 entries; with both it has 6. Callers that use getCommonHeaders() with no argument send
     * no X-P-Associated-From header.
     */
    private fun getCommonHeaders(originator: String? = null): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Accept"] = "application/json"
        headers["Unique-Session-Number"] = uniqueSessionNumber
        headers["X-Login-USN"] = uniqueSessionNumber
        headers["X-Mav-Client-Version"] = clientVersion
        // The network-info header is added only when CallUtils returns a non-null value for the
        // SDK context; otherwise the key is left out entirely rather than sent empty.
        CallUtils.getPANIHeader(CoreSdk.context)?.let {
            headers["X-Access-Network-Info"] = it
        }
        originator?.let {
            headers["X-P-Associated-From"] = it
        }
        return headers
    }

    /**
     * Picks one of three endpoints. The default start endpoint carries the lineId header. The
     * emergency endpoint sends a multipart body when an XML body is given. The USSD endpoint is
     * used when ussdCall is true, and because it is checked last it wins even when XML is present.
     * A false return means nothing was sent and no observer callback will follow. A true return
     * only means the request was queued; the outcome arrives later through reportStartCallResult.
     */
    fun startCall(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        startCallRequestBodyJsonString: String,
        startCallRequestBodyXmlString: String?,
        ussdCall: Boolean = false,
        lineId: String? = null
    ): Boolean {
        // A null lineId is masked as an empty string, so the log line is written even when no line
        // is given.
        SdkLog.i(TAG, "startCall() callId: ${callIdVal} ussdCall: ${ussdCall} lineId: ${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild)}")

        // This precondition failure is reported only through the return value; the observer is not
        // called.
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || startCallRequestBodyJsonString.isEmpty()) {
            SdkLog.e(TAG, "startCall() apigeeNodeFqdn = $apigeeNodeFqdn daasAccessToken = ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)} cannot be completed!")
            return false
        }

        if(Logger.isDebugBuild) {
            SdkLog.d(TAG, "startCall() BODY == $startCallRequestBodyJsonString")
        }

        // A new Retrofit instance is built for every request, so the logging setup in
        // prepareOkHttpClient is read again each time.
        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        // The JSON body is built up front because both the default path and the USSD path send it.
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), startCallRequestBodyJsonString)
        // The start time is taken before enqueue, so the reported duration includes time spent
        // waiting in the dispatcher queue as well as the network round trip.
        val requestStarted = System.currentTimeMillis()

        // Creating this Call does not send anything; Retrofit only sends on enqueue. Replacing it
        // below with the emergency or USSD call therefore leaves no stray request.
        var call: Call<ResponseBody> = callingRequests.startCall(getCommonHeaders(lineId), requestBody)

        // With an XML body the JSON and XML parts are sent together as one multipart request
        if(startCallRequestBodyXmlString != null) {
            if(Logger.isDebugBuild) {
                SdkLog.d(TAG, "startCall() BODY XML == $startCallRequestBodyXmlString")
            }

            // The boundary is the hash of the call id followed by the text of a random double. For
            // example, hash 12345 and random 0.678 give "123450.678", and substring(2) turns that
            // into "3450.678". The concatenated string always has at least four characters (one
            // for the hash, three for the double), so substring(2) cannot go out of range.
            val boundary = callIdVal.hashCode().toString() + Math.random().toString()
            val trimmedBoundary = boundary.substring(2)
            // The quoted boundary in the content type must be the same string that
            // Utils.frameMultipart uses to separate the parts, or the server cannot split the
            // body.
            val multipartBoundary = "multipart/mixed; boundary=\"$trimmedBoundary\""
            val combinedRequestBody =
                Utils.frameMultipart(startCallRequestBodyXmlString,  startCallRequestBodyJsonString, trimmedBoundary);
            val requestBodyEmergency = RequestBody.create(multipartBoundary.toMediaTypeOrNull(),combinedRequestBody)

            // This call uses getCommonHeaders() with no originator, so lineId is not sent as
            // X-P-Associated-From on the emergency path.
            call = callingRequests.startEmergencyCall(getCommonHeaders(), requestBodyEmergency)
        }

        // The USSD call reuses the JSON-only requestBody and also omits the originator header.
        if(ussdCall) {
            call = callingRequests.ussdCall(getCommonHeaders(), requestBody)
        }


        // The try covers only enqueue; errors raised while handling the response are caught inside
        // the callbacks.
        try {
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val httpStatusCode = response.code()

                    if(Logger.isDebugBuild) {
                        SdkLog.d(TAG, "startCall() onResponse() headers1 == ${response.headers().toMultimap()}")
                        SdkLog.d(TAG, "startCall() onResponse() headers2 == ${response.headers()}")
                        SdkLog.d(TAG, "startCall() onResponse() message == ${response.message()}")
                    }

                    SdkLog.i(TAG, "startCall() responseCode == ${response.code()}")

                    // Both 200 and 201 go on to parsing. reportStartCallResult sets the success
                    // flag only for 201, though, so a parsed 200 reaches the observer with success
                    // false.
                    if (httpStatusCode != HttpURLConnection.HTTP_CREATED && httpStatusCode != HttpURLConnection.HTTP_OK) {
                        SdkLog.e(TAG, "startCall() failed responseCode == $httpStatusCode")
                        reportStartCallResult(
                            callIdVal, daasResultObserver, httpStatusCode, getDurationMsec(requestStarted),
                            null, null, ussdCall, startCallRequestBodyJsonString, startCallRequestBodyXmlString
                        )
                    } else {
                        try {
                            // The converter comes from the Gson factory registered in
                            // getRequestHandlingClient. If the response has no body, the result is
                            // null and is still reported with the real status code.
                            val converter = retrofitClient.responseBodyConverter<VoipSessionInformationRoot>(VoipSessionInformationRoot::class.java, arrayOfNulls(0))
                            val responseBody = response.body()?.let { converter.convert(it) }
                            reportStartCallResult(
                                callIdVal, daasResultObserver, httpStatusCode, getDurationMsec(requestStarted),
                                responseBody, null, ussdCall, startCallRequestBodyJsonString, startCallRequestBodyXmlString
                            )
                        } catch (exception: Exception) {
                            // A conversion failure replaces the HTTP status with -1 and passes the
                            // exception message as the error string.
                            reportStartCallResult(
                                callIdVal, daasResultObserver, -1, getDurationMsec(requestStarted),
                                null, exception.message, ussdCall, startCallRequestBodyJsonString, startCallRequestBodyXmlString
                            )
                            SdkLog.e(TAG, "startCall() onResponse() exception == ${exception.message}")
                        }
                    }
                }

                // Called by Retrofit for I/O failures or cancellation, when no HTTP status exists;
                // -1 marks this case for the observer and for the recovery check.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportStartCallResult(
                        callIdVal, daasResultObserver, -1, getDurationMsec(requestStarted),
                        null, t.message, ussdCall, startCallRequestBodyJsonString, startCallRequestBodyXmlString
                    )
                    SdkLog.e(TAG, "startCall() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "startCall() exception == ${exception.localizedMessage}")
            return false
        }
        return true
    }

    /**
     * The recovery check runs before the observer is notified, and it sees -1 codes too. The USSD
     * callback receives only the id, the success flag, the code and the JSON body, with no
     * duration, parsed body, error or XML. Success is true only for 201, so 200 or -1 report
     * false.
     */
    fun reportStartCallResult(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        responseCode: Int,
        processingDuration: Long,
        callResponseBody: VoipSessionInformationRoot?,
        errorString: String?,
        ussdCall: Boolean = false,
        requestJsonBody: String,
        requestXmlBody: String?
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        if(!ussdCall)
            daasResultObserver.onStartCallResult(
                callIdVal,
                responseCode == HttpURLConnection.HTTP_CREATED,
                responseCode,
                processingDuration,
                callResponseBody,
                errorString,
                requestJsonBody,
                requestXmlBody
            )
        else
            daasResultObserver.onUssdCallStartResult(
                callIdVal,
                responseCode == HttpURLConnection.HTTP_CREATED,
                responseCode,
                requestJsonBody
            )
    }

    /**
     * Sends a JSON body against resourceUrl and follows the same return contract as startCall.
     * Both the body and resourceUrl must be non-empty. The response body is parsed only for
     * certain request types.
     */
    fun updateCallStatus(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        updateCallStatusRequestBodyJsonString: String,
        resourceUrl: String,
        requestType: DaasCallingResult.CallStatusRequestType,
        lineId: String? = null
    ) : Boolean {

        SdkLog.i(TAG, "updateCallStatus() callId: $callIdVal resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)} requestType: ${requestType.name}")

        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || updateCallStatusRequestBodyJsonString.isEmpty() || resourceUrl.isEmpty()) {
            SdkLog.e(TAG, "updateCallStatus() cannot be completed! apigeeNodeFqdn: $apigeeNodeFqdn daasAccessToken: ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)}" +
                    "updateCallStatusRequestBodyJsonString.isEmpty(): ${updateCallStatusRequestBodyJsonString.isEmpty()}" +
                    "resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)}")
            return false
        }

        if(Logger.isDebugBuild) {
            SdkLog.d(TAG, "updateCallStatus() BODY == $updateCallStatusRequestBodyJsonString")
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), updateCallStatusRequestBodyJsonString)
        val requestStarted = System.currentTimeMillis()


        val call: Call<ResponseBody> = callingRequests.updateCallStatus(getCommonHeaders(lineId), resourceUrl, requestBody)

        try {
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val httpStatusCode = response.code()
                    // This stays null unless the parse below succeeds, so most request types and
                    // most status codes are reported with a null body.
                    var responseBody: ReceiverSessionStatusRoot? = null

                    SdkLog.i(TAG, "updateCallStatus() responseCode == ${response.code()}")

                    // The body is parsed only for a 200 reply to a hold, unhold,
                    // accepted-send-offer or handoff request. For example, a 204 to OFFER_HOLD
                    // skips parsing and is reported below with code 204, a null body and, because
                    // reportUpdateCallStatusResult requires 200, success false.
                    if(httpStatusCode == HttpURLConnection.HTTP_OK && (requestType == DaasCallingResult.CallStatusRequestType.OFFER_HOLD ||
                        requestType == DaasCallingResult.CallStatusRequestType.OFFER_UN_HOLD ||
                        requestType == DaasCallingResult.CallStatusRequestType.OFFER_HOLD_INACTIVE ||
                        requestType == DaasCallingResult.CallStatusRequestType.OFFER_UN_HOLD_INACTIVE ||
                        requestType == DaasCallingResult.CallStatusRequestType.ACCEPTED_SEND_OFFER ||
                        requestType == DaasCallingResult.CallStatusRequestType.HANDOFF)) {
                        try {
                            val converter = retrofitClient.responseBodyConverter<ReceiverSessionStatusRoot>(ReceiverSessionStatusRoot::class.java, arrayOfNulls(0))
                            response.body()?.let { responseBody = converter.convert(it) }
                        } catch (exception: Exception) {
                            // After this failure report, onResponse returns, so the observer
                            // receives one result for this response: -1 with the exception
                            // message.
                            reportUpdateCallStatusResult(callIdVal, requestType, daasResultObserver, -1, getDurationMsec(requestStarted),
                                null, exception.message, resourceUrl, updateCallStatusRequestBodyJsonString)
                            SdkLog.e(TAG, "updateCallStatus() onResponse() exception == ${exception.message}")
                            return
                        }
                    }

                    // Reached for every status code, including errors, so HTTP failures here are
                    // reported with their real code and a null error string.
                    reportUpdateCallStatusResult(callIdVal, requestType, daasResultObserver, httpStatusCode, getDurationMsec(requestStarted),
                        responseBody, null, resourceUrl, updateCallStatusRequestBodyJsonString)
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportUpdateCallStatusResult(callIdVal, requestType, daasResultObserver, -1, getDurationMsec(requestStarted),
                        null, t.message, resourceUrl, updateCallStatusRequestBodyJsonString)
                    SdkLog.e(TAG, "updateCallStatus() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "updateCallStatus() exception == ${exception.localizedMessage}")
            return false
        }

        return true
    }

    /**
     * Success is true only for exactly 200; any other code, including -1, is reported as a failure
     * with the raw code.
     */
    fun reportUpdateCallStatusResult(
        callIdVal: String,
        requestType: DaasCallingResult.CallStatusRequestType,
        daasResultObserver: DaasCallingResult,
        daasResponseCode: Int,
        processingDuration: Long,
        responseBody: ReceiverSessionStatusRoot?,
        errorString: String?,
        resourceUrl: String,
        requestBody: String
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(daasResponseCode)
        daasResultObserver.onUpdateCallStatusResult(callIdVal, requestType, daasResponseCode == HttpURLConnection.HTTP_OK, daasResponseCode, processingDuration, responseBody, errorString, resourceUrl, requestBody)
    }

    /**
     * Sends no request body; endCallReasonHeader and resourceUrl are handed to
     * CallingRequests.endCall. isReject is never sent to the server and only travels through to
     * the observer.
     */
    fun endCall(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        resourceUrl: String,
        endCallReasonHeader: String,
        isReject: Boolean,
        lineId: String? = null
    ) : Boolean {
        SdkLog.i(TAG, "endCall() callId: $callIdVal isReject: $isReject endCallReasonHeader: $endCallReasonHeader resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)}")
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || resourceUrl.isEmpty()) {
            SdkLog.e(TAG, "endCall() cannot be completed! apigeeNodeFqdn: $apigeeNodeFqdn daasAccessToken: ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)}" +
                    "resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)}")
            return false
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)
        val requestStarted = System.currentTimeMillis()

        val call: Call<ResponseBody> = callingRequests.endCall(getCommonHeaders(lineId), resourceUrl, endCallReasonHeader)
        try {
            call.enqueue(object : Callback<ResponseBody?> {
                // The response body is never read, and the error string is null even for HTTP
                // error codes; the observer must judge the outcome from the code.
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    SdkLog.d(TAG, "endCall() responseCode == ${response.code()}")
                    reportEndCallResult(
                        callIdVal,
                        daasResultObserver,
                        response.code(),
                        isReject,
                        getDurationMsec(requestStarted),
                        null,
                        resourceUrl,
                        endCallReasonHeader
                    )
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportEndCallResult(
                        callIdVal,
                        daasResultObserver,
                        -1,
                        isReject,
                        getDurationMsec(requestStarted),
                        t.message,
                        resourceUrl,
                        endCallReasonHeader
                    )
                    SdkLog.e(TAG, "endCall() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "endCall() exception == ${exception.localizedMessage}")
            return false
        }

        return true
    }

    /**
     * Here both 204 and 200 count as success, unlike the other report methods, which accept a
     * single code.
     */
    fun reportEndCallResult(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        responseCode: Int,
        wasCallReject: Boolean,
        processingDuration: Long,
        errorString: String?,
        resourceUrl: String,
        endCallReasonHeader: String
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        daasResultObserver.onEndCallResult(callIdVal, responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK, responseCode, wasCallReject, processingDuration, errorString, resourceUrl, endCallReasonHeader)
    }

    /**
     * Works like endCall but with a JSON body. The response body is ignored, and requestType only
     * travels through to the observer.
     */
    fun transferCall(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        transferCallRequestBodyJsonString: String,
        resourceUrl: String,
        requestType: DaasCallingResult.CallTransferRequestType,
        lineId: String? = null
    ) : Boolean {
        SdkLog.i(TAG, "transferCall() callId: $callIdVal resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)} requestType: ${requestType.name}")
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || transferCallRequestBodyJsonString.isEmpty() || resourceUrl.isEmpty()) {
            SdkLog.e(TAG, "transferCall() cannot be completed! apigeeNodeFqdn: $apigeeNodeFqdn daasAccessToken: ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)}" +
                    "resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)}")
            return false
        }

        if(Logger.isDebugBuild) {
            SdkLog.d(TAG, "transferCall() BODY == $transferCallRequestBodyJsonString")
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), transferCallRequestBodyJsonString)
        val requestStarted = System.currentTimeMillis()

        val call: Call<ResponseBody> = callingRequests.transferCall(getCommonHeaders(lineId), resourceUrl, requestBody)
        try {
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    SdkLog.i(TAG, "transferCall() responseCode == ${response.code()}")
                    reportCallTransferResult(
                        callIdVal,
                        requestType,
                        daasResultObserver,
                        response.code(),
                        getDurationMsec(requestStarted),
                        null,
                        resourceUrl,
                        transferCallRequestBodyJsonString
                    )
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportCallTransferResult(
                        callIdVal,
                        requestType,
                        daasResultObserver,
                        -1,
                        getDurationMsec(requestStarted),
                        t.message,
                        resourceUrl,
                        transferCallRequestBodyJsonString
                    )
                    SdkLog.e(TAG, "transferCall() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "transferCall() exception == ${exception.localizedMessage}")
            return false
        }

        return true
    }

    /**
     * Success is true only for 200; the original request body and resourceUrl are passed back so
     * the observer can correlate or retry.
     */
    fun reportCallTransferResult(
        callIdVal: String,
        requestType: DaasCallingResult.CallTransferRequestType,
        daasResultObserver: DaasCallingResult,
        daasResponseCode: Int,
        processingDuration: Long,
        errorString: String?,
        resourceUrl: String,
        requestBody: String
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(daasResponseCode)
        daasResultObserver.onCallTransferResult(callIdVal, requestType, daasResponseCode == HttpURLConnection.HTTP_OK, daasResponseCode, processingDuration, errorString, resourceUrl, requestBody)
    }

    /**
     * Runs synchronously with execute, so it blocks the calling thread until the reply arrives and
     * must not run on the Android main thread. It returns 0 when preconditions fail, -1 when
     * execute throws, and otherwise the HTTP status. No observer is notified and no recovery check
     * runs.
     */
    fun sendDtmfSequence(
        dtmfSequenceRequestBodyJsonString: String,
        resourceUrl: String
    ) : Int {
        SdkLog.i(TAG, "sendDtmfSequence() resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)}")
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || dtmfSequenceRequestBodyJsonString.isEmpty() || resourceUrl.isEmpty()) {
            SdkLog.e(TAG, "sendDtmfSequence() cannot be completed! apigeeNodeFqdn: $apigeeNodeFqdn daasAccessToken: ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)}" +
                    "resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild)}")
            return 0
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), dtmfSequenceRequestBodyJsonString)

        // Uses getCommonHeaders() with no originator, so no X-P-Associated-From header is sent for
        // DTMF.
        val call: Call<ResponseBody> = callingRequests.sendDtmfSequence(getCommonHeaders(), resourceUrl, requestBody)
        // The -1 default is what the caller receives when execute throws before a status is read.
        var returnValue = -1
        try {
            val response = call.execute()
            returnValue = response.code()
        } catch (exception: Exception) {
            SdkLog.e(TAG, "sendDtmfSequence() exception == ${exception.localizedMessage}")
        }
        // Logged for every outcome, including success, 0 is never logged here because that path
        // returns earlier.
        SdkLog.e(TAG, "sendDtmfSequence() responseCode == $returnValue")

        return returnValue
    }

    /**
     * originatorAddress is used twice: it is passed to CallingRequests.mergeCalls and becomes the
     * last argument of reportMergeCallsResult. The header originator comes from lineId instead. No
     * duration is measured for merges.
     */
    fun mergeCalls(
        callIdVal: String,
        activeCallIdVal: String,
        daasResultObserver: DaasCallingResult,
        mergeCallsRequestBodyJsonString: String,
        originatorAddress: String,
        lineId: String? = null
    ) : Boolean {
        SdkLog.i(TAG, "mergeCalls() callId: $callIdVal activeCallId: $activeCallIdVal originator: ${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild)}")

        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || originatorAddress.isEmpty() || mergeCallsRequestBodyJsonString.isEmpty()) {
            SdkLog.e(TAG, "mergeCalls() cannot be completed! apigeeNodeFqdn: $apigeeNodeFqdn daasAccessToken: ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)}" +
                    "originatorAddress: ${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild)}")
            return false
        }

        if(Logger.isDebugBuild) {
            SdkLog.d(TAG, "mergeCalls() BODY == $mergeCallsRequestBodyJsonString")
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), mergeCallsRequestBodyJsonString)
        val call: Call<ResponseBody> = callingRequests.mergeCalls(getCommonHeaders(lineId), originatorAddress, activeCallIdVal, requestBody)

        try {
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val httpStatusCode = response.code()

                    if(Logger.isDebugBuild) {
                        SdkLog.d(TAG, "mergeCalls() onResponse() headers1 == ${response.headers().toMultimap()}")
                        SdkLog.d(TAG, "mergeCalls() onResponse() headers2 == ${response.headers()}")
                        SdkLog.d(TAG, "mergeCalls() onResponse() message == ${response.message()}")
                    }

                    SdkLog.i(TAG, "mergeCalls() responseCode == ${response.code()}")

                    // As in startCall, both 201 and 200 are parsed. reportMergeCallsResult sets
                    // success only for 200, so a parsed 201 reaches the observer with success
                    // false.
                    if (httpStatusCode != HttpURLConnection.HTTP_CREATED && httpStatusCode != HttpURLConnection.HTTP_OK) {
                        SdkLog.e(TAG, "mergeCalls() failed responseCode == $httpStatusCode")
                        reportMergeCallsResult(
                            callIdVal, daasResultObserver, httpStatusCode, null,
                            activeCallIdVal, mergeCallsRequestBodyJsonString, originatorAddress
                        )
                    } else {
                        try {
                            val converter = retrofitClient.responseBodyConverter<ResourceReferenceRoot>(ResourceReferenceRoot::class.java, arrayOfNulls(0))
                            val responseBody = response.body()?.let { converter.convert(it) }
                            reportMergeCallsResult(
                                callIdVal, daasResultObserver, httpStatusCode, responseBody,
                                activeCallIdVal, mergeCallsRequestBodyJsonString, originatorAddress
                            )
                        } catch (exception: Exception) {
                            // A parse failure is reported as -1 without the exception message,
                            // because the merge result has no error-string field.
                            reportMergeCallsResult(
                                callIdVal, daasResultObserver, -1, null,
                                activeCallIdVal, mergeCallsRequestBodyJsonString, originatorAddress
                            )
                            SdkLog.e(TAG, "mergeCalls() onResponse() exception == ${exception.message}")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportMergeCallsResult(
                        callIdVal, daasResultObserver, -1, null,
                        activeCallIdVal, mergeCallsRequestBodyJsonString, originatorAddress
                    )
                    SdkLog.e(TAG, "mergeCalls() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "mergeCalls() exception == ${exception.localizedMessage}")
            return false
        }
        return true
    }

    /**
     * The parameter named lineId receives originatorAddress from mergeCalls, not the lineId used
     * for the request headers.
     */
    fun reportMergeCallsResult(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        responseCode: Int,
        callResponseBody: ResourceReferenceRoot?,
        activeCallId: String,
        requestBody: String,
        lineId: String
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        daasResultObserver.onMergeCallsResult(callIdVal, responseCode == HttpURLConnection.HTTP_OK,
            responseCode,
            callResponseBody,
            activeCallId,
            requestBody,
            lineId
        )
    }

    /**
     * Sends no body; the participant number and the call id are handed to
     * CallingRequests.removeParticipant. Success is decided by reportRemoveParticipantResult,
     * which accepts only 200.
     */
    fun removeParticipant(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        participantMsisdn: String,
        lineId: String? = null
    ) : Boolean {
        SdkLog.i(TAG, "removeParticipant() callId: $callIdVal participantMsisdn: ${LoggingMaskUtil.maskMsisdn(participantMsisdn, Logger.isDebugBuild)}")
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || participantMsisdn.isEmpty()) {
            SdkLog.e(TAG, "removeParticipant() cannot be completed! apigeeNodeFqdn: $apigeeNodeFqdn daasAccessToken: ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)}" +
                    "participantMsisdn: ${LoggingMaskUtil.maskMsisdn(participantMsisdn, Logger.isDebugBuild)}")
            return false
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        val call: Call<ResponseBody> = callingRequests.removeParticipant(getCommonHeaders(lineId), participantMsisdn, callIdVal)
        try {
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    SdkLog.i(TAG, "removeParticipant() responseCode == ${response.code()}")
                    reportRemoveParticipantResult(
                        callIdVal,
                        daasResultObserver,
                        response.code(),
                        participantMsisdn
                    )
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportRemoveParticipantResult(
                        callIdVal,
                        daasResultObserver,
                        -1,
                        participantMsisdn
                    )
                    SdkLog.e(TAG, "removeParticipant() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "removeParticipant() exception == ${exception.localizedMessage}")
            return false
        }

        return true
    }

    fun reportRemoveParticipantResult(
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        responseCode: Int,
        participantMsisdn: String
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        daasResultObserver.onRemoveParticipantResult(callIdVal, responseCode == HttpURLConnection.HTTP_OK,
            responseCode,
            participantMsisdn
        )
    }

    /**
     * Sends a two-part form: the JSON under name root-fields and the XML under name attachments.
     * Both bodies are required to be non-empty. lineId is non-null here and is always sent as
     * X-P-Associated-From.
     */
    fun getImrn(
        lineId: String,
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        getImrnRequestBodyJsonString: String,
        getImrnRequestBodyXmlString: String
    ) : Boolean {
        SdkLog.i(TAG, "getImrn() callId: $callIdVal lineId: ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild)}")

        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || getImrnRequestBodyJsonString.isEmpty() || getImrnRequestBodyXmlString.isEmpty()) {
            SdkLog.e(TAG, "getImrn() apigeeNodeFqdn = $apigeeNodeFqdn daasAccessToken = ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild)} cannot be completed!")
            return false
        }

        if(Logger.isDebugBuild) {
            SdkLog.d(TAG, "getImrn() BODY JSON == $getImrnRequestBodyJsonString")
            SdkLog.d(TAG, "getImrn() BODY XML == $getImrnRequestBodyXmlString")
        }

        val retrofitClient: Retrofit = getRequestHandlingClient(apigeeNodeFqdn)
        val callingRequests = retrofitClient.create(CallingRequests::class.java)

        val jsonRequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), getImrnRequestBodyJsonString)
        // Content-Disposition is given explicitly for each part, while the part's Content-Type
        // comes from its RequestBody media type.
        val jsonBodyPart = MultipartBody.Part.create(
            headersOf("Content-Disposition", "form-data; name=root-fields"),
            jsonRequestBody)

        // The XML part is sent with media type application/pidf+xml rather than a generic XML
        // type.
        val xmlRequestBody = RequestBody.create("application/pidf+xml".toMediaTypeOrNull(), getImrnRequestBodyXmlString)
        val xmlBodyPart = MultipartBody.Part.create(
            headersOf("Content-Disposition", "form-data; name=attachments"),
            xmlRequestBody)

        val call: Call<ResponseBody> = callingRequests.getImrn(getCommonHeaders(lineId), jsonBodyPart, xmlBodyPart)

        try {
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val httpStatusCode = response.code()
                    var responseBody: GetImrnResponse? = null

                    if(Logger.isDebugBuild) {
                        SdkLog.d(TAG, "getImrn() onResponse() headers1 == ${response.headers().toMultimap()}")
                        SdkLog.d(TAG, "getImrn() onResponse() headers2 == ${response.headers()}")
                        SdkLog.d(TAG, "getImrn() onResponse() message == ${response.message()}")
                    }

                    SdkLog.i(TAG, "getImrn() responseCode == ${response.code()}")

                    if (httpStatusCode != HttpURLConnection.HTTP_CREATED && httpStatusCode != HttpURLConnection.HTTP_OK) {
                        SdkLog.e(TAG, "getImrn() failed responseCode == $httpStatusCode")
                        reportGetImrnResult(lineId, callIdVal, daasResultObserver, httpStatusCode, null, getImrnRequestBodyJsonString, getImrnRequestBodyXmlString)
                    } else {
                        try {
                            // The result is taken from the Location header, not the body. OkHttp
                            // matches header names without regard to case, so "location" finds
                            // "Location". Only the first value is used; with no such header the
                            // code is still reported, with a null result.
                            val locationHeader = response.headers().values("location")
                            if(locationHeader.size > 0) {
                                responseBody = GetImrnResponse(locationHeader[0])
                                SdkLog.i(TAG, "getImrn() locationHeaderVal == ${LoggingMaskUtil.maskUrl(locationHeader[0], Logger.isDebugBuild)}")
                            }
                            reportGetImrnResult(lineId, callIdVal, daasResultObserver, httpStatusCode, responseBody, getImrnRequestBodyJsonString, getImrnRequestBodyXmlString)
                        } catch (exception: Exception) {
                            reportGetImrnResult(lineId, callIdVal, daasResultObserver, -1, null, getImrnRequestBodyJsonString, getImrnRequestBodyXmlString)
                            SdkLog.e(TAG, "getImrn() onResponse() exception == ${exception.message}")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    reportGetImrnResult(lineId, callIdVal, daasResultObserver, -1, null, getImrnRequestBodyJsonString, getImrnRequestBodyXmlString)
                    SdkLog.e(TAG, "getImrn() onFailure() exception == ${t.message}")
                }
            })
        } catch (exception: Exception) {
            SdkLog.e(TAG, "getImrn() exception == ${exception.localizedMessage}")
            return false
        }
        return true
    }

    /**
     * Success is true only for 200, so a 201 carrying a Location value is reported with success
     * false but with its parsed result.
     */
    fun reportGetImrnResult(
        lineId: String,
        callIdVal: String,
        daasResultObserver: DaasCallingResult,
        responseCode: Int,
        callResponseBody: GetImrnResponse?,
        requestJsonBody: String,
        requestXmlBody: String
    ) {
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        daasResultObserver.onGetImrnResult(lineId, callIdVal, responseCode == HttpURLConnection.HTTP_OK,
            responseCode,
            callResponseBody,
            requestJsonBody,
            requestXmlBody)
    }

    /**
     * gatewayUrl must parse as an HTTP or HTTPS URL. Retrofit rejects other strings with
     * IllegalArgumentException, and because the request methods call this before their try blocks,
     * that exception reaches their caller.
     */
    private fun getRequestHandlingClient(gatewayUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(gatewayUrl)
            .client(prepareOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun prepareOkHttpClient(): OkHttpClient {
        // newBuilder keeps the shared client's connection pool and dispatcher. Interceptors added
        // here affect only this copy, not DaasManager.sharedOkHttpClient.
        val clientBuilder = DaasManager.sharedOkHttpClient.newBuilder()
        if (Logger.isLogEnabled) {
            val addedCookiesLogger = BufferedHttpLogger { s -> SdkLog.i(TAG, s) }
            val logging = HttpLoggingInterceptor(logger = addedCookiesLogger)
            // At debug log level whole bodies are logged; otherwise only headers are logged, with
            // the names below redacted.
            logging.level = if (Logger.isLogLevelDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.HEADERS
            // Redaction is skipped at debug level, so session numbers, the originator and cookies
            // appear in full in debug logs.
            if(!Logger.isLogLevelDebug()) {
                logging.redactHeader("daasAccessToken")
                logging.redactHeader("X-Login-USN")
                logging.redactHeader("X-P-Associated-From")
                logging.redactHeader("Unique-Session-Number")
                logging.redactHeader("callResourceUrl")
                logging.redactHeader("set-cookie")
            }
            clientBuilder.addInterceptor(logging)
        }

        return clientBuilder.build()
    }

    /**
     * Uses wall-clock time, so a system clock change between the start and the callback can make
     * the result wrong or negative.
     */
    fun getDurationMsec(requestStartedTimestamp: Long) : Long  {
        return System.currentTimeMillis() - requestStartedTimestamp
    }

    companion object {
        /**
         * Used as the log tag for every SdkLog call in this class, including the lines written by
         * the HTTP logging interceptor.
         */
        internal const val TAG = "DaasCallingRequestAgent"

        const val HTTP_REQUEST_TIMEOUT: Long = 32
    }
}
