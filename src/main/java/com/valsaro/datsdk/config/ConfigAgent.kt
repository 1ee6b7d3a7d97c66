package com.valsaro.datsdk.config

import android.content.Context
import android.util.Base64
import com.valsaro.commonssdk.models.GeneralRequest
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.ntp.NetworkTime
import com.valsaro.commonssdk.sessionaction.SessionAction
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.datsdk.config.model.ConfigRequest
import com.valsaro.environmentsdk.Environment
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.CryptoUtils
import com.valsaro.popsigning.PopImpl
import com.valsaro.popsigning.RsaKeyPairHelper
import com.valsaro.remmodule.GenerateRemReport
import com.valsaro.remmodule.PrimaryAppParams
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.security.cert.CertificateFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import okhttp3.Response
import org.json.JSONObject

open class ConfigAgent {

    var useRefactor: Boolean = false

    internal val networkCallable = NetworkCallable<Any>()
    internal val verificationNetworkCallable = NetworkCallable<Any>()

    /**
     * Sends a call to ConfigService to request the
     * config data in JWT format.
     *
     * @param dat the action token that authorizes this call.
     * @param userId the login ID used to link the event to a user.
     * @param sessionTTL the sso session time remaining.
     */
    fun getConfiguration(
        context: Context, dat: String, userId: String? = null, sessionTTL: String? = null
    ): Observable<String> {
        GenerateRemReport.startNewRemReportFlow(
            context,
            "config_service",
            getPrimaryAppParamsBuilder(
                "config_service", userId, sessionTTL
            )?.status("success")?.build()
        )

        return Observable.create(ObservableOnSubscribe<GeneralRequest> {
            val params = DeviceUtils.buildDeviceJson(context)
            it.onNext(createRequest(context, params, dat, PATH))
            it.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .compose { observableToFormat ->
                observableToFormat.flatMap { request ->
                    val networkCallable = networkCallable
                    networkCallable.name = NETWORK_PROCESS
                    createSessionAction(context, request.url)
                    networkCallable.applyRequestMethod("POST").applyUrl(request.url)
                        .applyPayload(request.body).applyHeaders(request.headers).asObservable()
                        .cast(Response::class.java)
                        .map {
                            var jwtConfigResponse = it.body!!.string()
                            jwtConfigResponse = handleConfigResponse(
                                jwtConfigResponse, request, it, context, dat, userId, sessionTTL
                            )
                            return@map jwtConfigResponse
                        }
                }
            }.onErrorReturn {
                sendErrorREMReport(
                    context,
                    it,
                    "config_service",
                    dat,
                    userId,
                    sessionTTL
                )
                ""
            }
    }

    /**
     * Processes the network response from the ConfigService, handles the verification, data extraction
     * and returns the featureconfig data back to the caller.
     *
     * @param jwtConfigResponse the jwtConfigResponse.
     * @param request the request that was sent to the ConfigService.
     * @param response the Response from the network call.
     * @param context the context used for the REM report.
     * @param dat the action token used for the REM report.
     * @param userId the login ID used to link the event to a user.
     * @param sessionTTL the sso session time remaining.
     */
    private fun handleConfigResponse(
        jwtConfigResponse: String,
        request: GeneralRequest,
        response: Response,
        context: Context,
        dat: String,
        userId: String?,
        sessionTTL: String?
    ): String {
        AsdkLog.v("ConfigAgent jwtConfigResponse : $jwtConfigResponse")
        sessionActionBuilder.addExtraAction(Pair("apiHttpStatus", "" + response.code))
        GenerateRemReport.getPrimaryAppParams("config_service").status = "success"
        val payloadRequest = request.body
        val updatedAction = GenerateRemReport.processConfigServiceREM(
            sessionActionBuilder,
            jwtConfigResponse,
            payloadRequest,
            response.code.toString(),
            getCurrentTime(context),
            "configserviceasdk/v1/configService",
            "config_service"
        )
        GenerateRemReport.addSessionAction(
            context,
            updatedAction,
            "config_service"
        )
        val json = JSONObject(jwtConfigResponse)
        if (!json.has(KEY_FEATURE_CONFIG)) {
            return ""
        }
        val featureConfig = json.getString(KEY_FEATURE_CONFIG)
        val publicKeyResponse = getPublicKey(jwtConfigResponse)
        var verified = false
        if (publicKeyResponse == null || publicKeyResponse.isEmpty()) {
            makeVerificationCall(context, dat, userId, sessionTTL)?.doOnNext {
                verified = handleVerificationResponse(
                    it, jwtConfigResponse, context, featureConfig, dat, userId, sessionTTL
                )
            }?.blockingSubscribe()
        } else {
            verified = verifyJWT(
                context,
                publicKeyResponse,
                featureConfig,
                jwtConfigResponse,
                dat,
                userId,
                sessionTTL
            )
        }
        if (!verified) {
            sendRemReport(context, "config_service", dat, userId, sessionTTL)
            return ""
        }
        return processJWTData(context, jwtConfigResponse, dat, userId, sessionTTL)
    }

    /**
     * Handles the response from the /certs API: reads the stored public key and verifies with it.
     * Returns whether the JWT was verified.
     *
     * @param it the result of the /certs API call.
     * @param jwtConfigResponse the jwtConfigResponse.
     * @param context the context used for the REM report.
     * @param featureConfig A JWT string containing the configuration data.
     * @param dat the action token used for the REM report.
     * @param userId the login ID used to link the event to a user.
     * @param sessionTTL the sso session time remaining.
     */
    private fun handleVerificationResponse(
        it: String,
        jwtConfigResponse: String,
        context: Context,
        featureConfig: String,
        dat: String,
        userId: String?,
        sessionTTL: String?
    ): Boolean {
        AsdkLog.v("makeVerificationCall $it")
        val publicKeyInitialResponse = getPublicKey(jwtConfigResponse)
        if (publicKeyInitialResponse == null || publicKeyInitialResponse.isEmpty()) {
            return false
        }
        return verifyJWT(
            context, publicKeyInitialResponse, featureConfig, jwtConfigResponse, dat, userId, sessionTTL
        )
    }

    /**
     * Verifies the JWT signature with the stored public key certificate. On failure the
     * verification call is made once more and the result of the check repeated with the new key is returned.
     *
     * @param publicKeyResponse The certificate stored for the kid of the feature_config header.
     * @param jwtConfig A JWT string containing the configuration data.
     * @param jwtConfigResponse the jwtConfigResponse.
     * @param context the context used for the REM report.
     * @param dat the action token used for the REM report.
     * @param userId the login ID used to link the event to a user.
     * @param sessionTTL the sso session time remaining.
     */
    internal fun verifyJWT(
        context: Context,
        publicKeyResponse: String,
        jwtConfig: String,
        jwtConfigResponse: String,
        dat: String,
        userId: String?,
        sessionTTL: String?
    ): Boolean {
        return try {
            val cf = CertificateFactory.getInstance("X.509")
            val certPublicKey = cf.generateCertificate(ByteArrayInputStream(publicKeyResponse.toByteArray())).publicKey
            val parts = jwtConfig.split(".")
            require(parts.size == 3) { "malformed jwt" }
            val alg = JSONObject(String(Base64.decode(parts[0], Base64.URL_SAFE), StandardCharsets.UTF_8)).getString("alg")
            require(alg.startsWith("RS")) { "unsupported jwt alg" }
            val signature = Signature.getInstance("SHA" + alg.substring(2) + "withRSA")
            signature.initVerify(certPublicKey)
            signature.update((parts[0] + "." + parts[1]).toByteArray(StandardCharsets.UTF_8))
            if (!signature.verify(Base64.decode(parts[2], Base64.URL_SAFE))) {
                throw SecurityException("jwt signature mismatch")
            }
            AsdkLog.v("ConfigAgent: jwt verified")
            synchronized(this) { count = 0 }
            true
        } catch (e: Exception) {
            AsdkLog.e("ConfigAgent: jwt verification failed: " + e.message)
            var verified = false
            if (synchronized(this) { if (count < 1) { count++; true } else false }) {
                makeVerificationCall(context, dat, userId, sessionTTL)?.doOnNext {
                    AsdkLog.v("makeVerificationCall $it")
                    val publicKeyInitialResponse = getPublicKey(jwtConfigResponse)
                    if (publicKeyInitialResponse == null || publicKeyInitialResponse.isEmpty()) {
                        return@doOnNext
                    }
                    verified = verifyJWT(
                        context,
                        publicKeyInitialResponse,
                        jwtConfig,
                        jwtConfigResponse,
                        dat,
                        userId,
                        sessionTTL
                    )
                }?.doFinally { synchronized(this) { count = 0 } }?.blockingSubscribe()
            }
            verified
        }
    }

    /**
     * Parses feature_config JWT payload for the featureconfig data.
     *
     * @param jwtConfigResponse the jwtConfigResponse.
     * @param context the context used for the REM report.
     * @param dat the action token used for the REM report.
     * @param userId the login ID used to link the event to a user.
     * @param sessionTTL the sso session time remaining.
     */
    internal fun processJWTData(
        context: Context?, jwtConfigResponse: String, dat: String, userId: String?, sessionTTL: String?
    ): String {
        var configData = ""
        try {
            val json = JSONObject(jwtConfigResponse)
            if (json.has(KEY_FEATURE_CONFIG)) {
                val jwt = CryptoUtils.JWT(json.getString(KEY_FEATURE_CONFIG))
                jwt.parse()
                val payload = jwt.payloadString
                val json2 = JSONObject(payload)
                if (json2.has(KEY_FEATURE_CONFIG_RESPONSE)) {
                    val configJSON = JSONObject()
                    val featureResponse =
                        json2.getString(KEY_FEATURE_CONFIG_RESPONSE)
                    configJSON.put(
                        KEY_FEATURE_CONFIG_RESPONSE,
                        JSONObject(featureResponse)
                    )
                    configData = configJSON.toString()
                }
            }
        } catch (e: Exception) {
            AsdkLog.e(e.message ?: e.javaClass.simpleName)
        }
        sendRemReport(
            context,
            "config_service",
            dat,
            userId,
            sessionTTL
        )
        return configData
    }

    /**
     * Requests the public key certificates from the verification endpoint and
     * stores them by their kid. Returns null when no endpoint is available.
     *
     * @param context the context used for the REM report.
     * @param dat the action token used for the REM report.
     * @param userId the login ID used to link the event to a user.
     * @param sessionTTL the sso session time remaining.
     */
    internal fun makeVerificationCall(
        context: Context?, dat: String, userId: String?, sessionTTL: String?
    ): Observable<String>? {
        GenerateRemReport.startNewRemReportFlow(
            context,
            "dat_certificate",
            getPrimaryAppParamsBuilder(
                "dat_certificate", userId, sessionTTL
            )?.status("success")?.build()
        )

        val url = getEndpoint(VERIFICATION_API) ?: return null
        return Observable.create(ObservableOnSubscribe<String> {
            it.onNext(url)
            it.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .compose { observableToFormat ->
                observableToFormat.flatMap {
                    val networkCallable = verificationNetworkCallable
                    networkCallable.name = CONFIG_VERIFICATION_CALL
                    createSessionAction(context, it)

                    networkCallable.applyRequestMethod("GET")
                        .applyUrl(it).asObservable().cast(Response::class.java)

                }.map {
                    var response = it.body!!.string()
                    AsdkLog.v("Config Verification Response : $response")
                    sessionActionBuilder.addExtraAction(Pair("apiHttpStatus", "" + it.code))
                    val updatedAction = GenerateRemReport.processConfigServiceREM(
                        sessionActionBuilder,
                        response,
                        url,
                        it.code.toString(),
                        getCurrentTime(context),
                        "dat/v1/openid/certs",
                        "dat_certificate"
                    )
                    GenerateRemReport.addSessionAction(
                        context, updatedAction, "dat_certificate"
                    )
                    sendRemReport(
                        context,
                        "dat_certificate",
                        dat,
                        userId,
                        sessionTTL
                    )
                    return@map parsePublicKeyData(response)
                }
            }.onErrorReturn { e: Throwable ->
                sendErrorREMReport(
                    context,
                    e,
                    "dat_certificate",
                    dat,
                    userId,
                    sessionTTL
                )
                ""
            }
    }

    /**
     * Parses the response from the /certs API and stores each certificate under its kid.
     *
     * @param response the response from the /certs API.
     */
    internal fun parsePublicKeyData(response: String): String {
        var jsonObject = JSONObject(response)
        var dataArr = jsonObject.getJSONArray(KEYS)
        var msg = ""
        for (i in 0 until dataArr.length()) {
            val dataObj = dataArr[i] as JSONObject
            if (dataObj.getString(KID).isNotEmpty() && dataObj.getString(X5C).isNotEmpty()) {
                val cert = String(
                    Base64.decode(dataObj.getString(X5C), Base64.DEFAULT), StandardCharsets.UTF_8
                )
                val certificate = cert.substring(cert.indexOf("-----BEGIN"))
                RsaKeyPairHelper.encryptedSharedPreferences.write(
                    dataObj.getString(KID), certificate.toByteArray()
                )
            }
        }
        return msg
    }

    /**
     * Retrieves the public_key string from the encrypted SharedPrefs keystore.
     *
     * @param jwtConfigResponse the jwtConfigResponse.
     */
    internal fun getPublicKey(jwtConfigResponse: String): String? {
        return processJWTHeader(jwtConfigResponse)?.let {
            RsaKeyPairHelper.encryptedSharedPreferences.read(it)?.let { it1 ->
                String(it1)
            }
        }
    }

    /**
     * Parses the JWT feature_config header for the kid component
     * which is used as an ID to retrieve a public key from
     * a persistent storage location.
     *
     * @param jsonData the json data from the configServiceREM response.
     */
    private fun processJWTHeader(jsonData: String): String? {
        try {
            val json = JSONObject(jsonData)
            if (json.has(KEY_FEATURE_CONFIG)) {
                val jwt = CryptoUtils.JWT(json.getString(KEY_FEATURE_CONFIG))
                jwt.parse()
                val header = jwt.header
                return JSONObject(header).getString(KID)
            }
        } catch (e: Exception) {
            AsdkLog.e(e.message ?: e.javaClass.simpleName)
        }
        return null
    }

    companion object {
        @Volatile
        private var agent: ConfigAgent? = null
        internal lateinit var sessionActionBuilder: SessionAction.Builder
        private const val NETWORK_PROCESS = "Config call"
        private const val PATH = "API_CONFIGURATION_SERVICE"
        private const val VERIFICATION_API = "API_VERIFICATION_CONFIGURATION_SERVICE"
        private const val CONFIG_VERIFICATION_CALL = "Config Verification call"
        const val PLATFORM = "Android"
        private const val SDK_VERSION = "sdk_version"
        private const val OS_VERSION = "os_version"
        private const val SECURE_STORAGE_PREF = "sdk_rsakeykpair"
        private const val KEY_FEATURE_CONFIG = "feature_config"
        private const val KEY_FEATURE_CONFIG_RESPONSE = "featureconfig"
        private const val KID = "kid"
        private const val X5C = "x5c"
        private const val KEYS = "keys"

        @JvmStatic
        fun getInstance(): ConfigAgent {
            return agent ?: synchronized(this) {
                agent ?: ConfigAgent().also { agent = it }
            }
        }

        private fun isSessionActionBuilderInitialized() = ::sessionActionBuilder.isInitialized
    }

    private fun createRequest(
        context: Context, deviceUtils: JSONObject, datToken: String, endPoint: String
    ): GeneralRequest {
        val body = getBody(deviceUtils)
        val endpoint = getEndpoint(endPoint)
        val headers = getHeaders(context, body, datToken)
        return GeneralRequest(endpoint!!, headers, body)
    }

    open fun getBody(deviceUtils: JSONObject): String {
        return ConfigRequest(
            getEnvironmentMapping(),
            RunTimeVariables.getInstance().clientId,
            RunTimeVariables.getInstance().transId,
            PLATFORM,
            getDeviceOSVersion(deviceUtils),
            getSDKVersion(deviceUtils)
        ).toJson()
    }

    private fun getEndpoint(endPoint: String): String? {
        return if (getEnvironment() != null) {
            EnvironmentSdkImpl.getEnvironmentConfig(getEnvironment(), endPoint)
        } else {
            null
        }
    }

    fun getEnvironmentMapping(): String {
        return when (getEnvironment()) {
            Environment.PROD.name -> "PRODUCTION"
            Environment.PPD.name -> "PREPRODUCTION"
            Environment.PPD2.name -> "PREPRODUCTION2"
            Environment.STAGING.name -> "QLAB03"
            Environment.STAGING2.name -> "QLAB02"
            Environment.PLAB01.name -> "PLAB01"
            Environment.ILAB01.name -> "ILAB01"
            Environment.QLAB01.name -> "QLAB01"
            Environment.QLAB02.name -> "QLAB02"
            Environment.QLAB06.name -> "QLAB06"
            Environment.QLAB07.name -> "QLAB07"
            Environment.QA2.name -> "QLAB02"
            else -> "PRODUCTION"
        }
    }

    private fun getDeviceOSVersion(deviceUtils: JSONObject): String {
        var msg = ""
        if (deviceUtils.has(OS_VERSION)) {
            msg = deviceUtils.getString(OS_VERSION)
            if (msg.contains(".")) {
                try {
                    msg = msg.substring(0, msg.indexOf("."))
                } catch (e: Exception) {
                    AsdkLog.e(e)
                    msg = ""
                }
            }
        }
        return msg
    }

    private fun getSDKVersion(deviceUtils: JSONObject): String {
        var msg = ""
        if (deviceUtils.has(SDK_VERSION)) {
            msg = deviceUtils.getString(SDK_VERSION)
            try {
                msg = msg.substring(0, msg.lastIndexOf('.'))
            } catch (e: Exception) {
                AsdkLog.e(e)
            }

        }
        return msg
    }

    private fun getHeaders(context: Context?, body: String, datToken: String): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["content-type"] = "application/json; charset=utf-8"
        headers["authorization"] = datToken
        headers["accept-language"] = AppLocale.getValue(RunTimeVariables.getInstance().language)
        headers["x-device-id"] = DeviceUtils.getDeviceIdEncrypted(context ?: AsdkContextProvider.getContext())
        headers["x-authorization"] = getPostWithPopToken(headers, body)
        return headers
    }

    private fun getPostWithPopToken(headers: Map<String, String>?, body: String): String {
        return PopImpl(RunTimeVariables.getInstance().popTokenTTL).signPostWithPop(headers, body)
    }

    private fun getEnvironment(): String? {
        return RunTimeVariables.getInstance().environment
    }

    internal fun createSessionAction(context: Context?, serviceUrl: String) {
        sessionActionBuilder = SessionAction.Builder()
        sessionActionBuilder.addExtraAction(
            Pair("apiRoute", serviceUrl), Pair("apiProvider", "ras")
        )
            .addTimestamp("apiStartTime", getCurrentTime(context))
    }

    internal fun getCurrentTime(context: Context?): Long {
        return try {
            NetworkTime.getInstance().getSystemOrCachedTime()
        } catch (e: ASDKException) {
            AsdkLog.e("NetworkTime error${e.message}")
            0
        }
    }

    private fun getPrimaryAppParamsBuilder(
        flow: String, userId: String?, sessionTTL: String?
    ): PrimaryAppParams.Builder? {
        val isUserLoggedIn = userId != null && sessionTTL != null
        return PrimaryAppParams.Builder()
            .flow(flow)
            .authparams(
                if (isUserLoggedIn) RunTimeVariables.getInstance().oauthParams else LinkedHashMap()
            )
            .flowcomponent(
                if (isUserLoggedIn) "login"
                else "network_auth"
            )
            .loginid(userId)
            .ssottlremaining(
                if (sessionTTL != null) getSsoSessionTTL(sessionTTL)
                else "0"
            )
            .transid(RunTimeVariables.getInstance().transId)
    }

    private fun sendErrorREMReport(
        context: Context?,
        throwable: Throwable,
        flow: String,
        dat: String,
        userId: String?,
        sessionTTL: String?
    ) {
        if (!isSessionActionBuilderInitialized()) {
            sessionActionBuilder = SessionAction.Builder()
        }
        GenerateRemReport.getPrimaryAppParams(flow).status = "failed"
        if (!sessionActionBuilder.isAvailable("apiErrorCode")) {
            GenerateRemReport.handleCheckedException(
                sessionActionBuilder,
                throwable,
                getCurrentTime(context),
                flow
            )
        }
        GenerateRemReport.addSessionAction(
            context, sessionActionBuilder.build(), flow
        )
        sendRemReport(context, flow, dat, userId, sessionTTL)
    }

    internal fun sendRemReport(context: Context?, flow: String, dat: String, userId: String?, sessionTTL: String?) {
        val primaryAppParams = GenerateRemReport.getPrimaryAppParams(flow)
        if (primaryAppParams != null) {
            val sessionTTLReminaing = if (sessionTTL != null) getSsoSessionTTL(sessionTTL) else "0"
            primaryAppParams.ssottlremaining = sessionTTLReminaing
            primaryAppParams.loginid = userId
            try {
                GenerateRemReport.generateRemReport(context, primaryAppParams, dat, flow)
            } catch (ignored: ASDKException) {
                AsdkLog.e(ignored)
            }
        }
    }

    /**
     * Returns the seconds left until the given sso session expiry date, or "0"
     * when the date or the network time is not available.
     */
    private fun getSsoSessionTTL(sessionTTL: String): String {
        var remaining = 0L
        try {
            val currentTime = NetworkTime.getInstance("time.google.com").getSystemOrCachedTime()
            remaining = (SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(
                sessionTTL
            ).time - currentTime) / 1000
        } catch (ignore: CustomException.TimeNotAvailableException) {
        } catch (ignore: ParseException) {
        }
        return remaining.toString()
    }

    private var count = 0
}
