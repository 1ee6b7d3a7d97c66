/*
 * Fetches a feature configuration from a remote config service, checks the RSA signature of the
 * JWT it returns, and hands back the decoded config as JSON text. getConfiguration sends a signed
 * POST through configCallable, and processConfigResponse looks up a public key by the JWT header's
 * kid in secure storage. When no key is stored or the check fails, makeVerificationCall downloads
 * a key set, parsePublicKeyData stores each certificate under its kid, and the lookup and check
 * run again. Most failure paths end in an empty string and a REM report. The object keeps mutable
 * state across calls in sessionActionBuilder and verificationAttempts, so concurrent or nested
 * flows share it.
 */
package com.valsaro.ras.config

import android.content.Context
import android.util.Base64

import com.valsaro.commonssdk.models.GeneralRequest
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.ntp.NetworkTime
import com.valsaro.commonssdk.sessionaction.SessionAction
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.environmentsdk.Environment
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.CryptoUtils
import com.valsaro.popsigning.PopImpl
import com.valsaro.popsigning.SecureStorage
import com.valsaro.ras.config.model.ConfigRequest
import com.valsaro.ras.Utils.RasPrefs
import com.valsaro.ras.Utils.Utility
import com.valsaro.remmodule.GenerateRemReport
import com.valsaro.remmodule.PrimaryAppParams

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.security.cert.CertificateFactory
import java.util.HashMap

import okhttp3.Response

import org.json.JSONObject

/**
 * Handles calls to the config service and verification of its JWT.
 */
internal object ConfigAgent {
    /**
     * One instance is kept for the object's lifetime and configured again with name, method, URL,
     * payload and headers on every config call.
     */
    private val configCallable = NetworkCallable<Any>()
    private val verificationCallable = NetworkCallable<Any>()
    /**
     * Bounds the key-download retry in verifyJWT. 0 means a retry may still run. It is reset to 0
     * after a successful check and when a retry finishes, and is only read or written inside
     * synchronized(this).
     */
    private var verificationAttempts: Int = 0
    /**
     * Replaced by beginApiSession at the start of every network call and read when that call's
     * response or failure is recorded. Being lateinit, it throws if read before any call, which
     * recordConfigFailure guards against.
     */
    private lateinit var sessionActionBuilder: SessionAction.Builder

    /**
     * Get Config information from configuration service.
     */
    fun getConfiguration(context: Context, dat: String): Observable<String> {
        // The REM flow starts out marked "success". processConfigResponse sets it to success again
        // and recordConfigFailure switches it to "failed".
        val primaryAppParams = buildPrimaryAppParams(context, "config_service")
            .status("success")
            .build()
        GenerateRemReport.startNewRemReportFlow(context, "config_service", primaryAppParams)
        // The chain emits one request, maps it to one network call and maps the response to a
        // result string. An exception thrown in any step, including inside the create lambda,
        // reaches onErrorReturn, so subscribers receive exactly one value, and "" means failure or
        // an unverified config.
        return Observable
            .create<GeneralRequest> { emitter -> emitConfigRequest(context, dat, emitter) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose { upstream -> composeConfigRequests(context, dat, upstream) }
            .onErrorReturn { error ->
                recordConfigFailure(context, error, "config_service", dat)
                ""
            }
    }

    /**
     * Builds primary app params for the given flow.
     */
    private fun buildPrimaryAppParams(
        context: Context,
        flow: String
    ) = PrimaryAppParams.Builder()
        .flow(flow)
        .authparams(RunTimeVariables.getInstance().oauthParams)
        .flowcomponent("login")
        .loginid(RasPrefs.getInstance().readString("com.valsaro.userId"))
        .ssottlremaining(getSessionTtlRemaining(context))
        .transid(RunTimeVariables.getInstance().transId)

    /**
     * Return Session Ttl Remaining
     */
    private fun getSessionTtlRemaining(context: Context): String? {
        // Returns null when no TTL is stored or when the conversion throws ASDKException;
        // otherwise the remaining time as text.
        var sessionAvailable: String? = null
        try {
            sessionAvailable = RasPrefs.getInstance().readString("com.valsaro.rassdk_session_ttl")
            sessionAvailable?.let {
                // String concatenation turns whatever sessionExpirationRemaining returns into a
                // String.
                sessionAvailable = "" + Utility.sessionExpirationRemaining(context, it)
            }
        } catch (e: ASDKException) {
            sessionAvailable = null
        }
        return sessionAvailable
    }

    /**
     * Calls the verification service to obtain the public keys for jwt verification.
     */
    fun makeVerificationCall(context: Context, dat: String): Observable<String>? {
        val primaryAppParams = buildPrimaryAppParams(context, "dat_certificate")
            .status("success")
            .build()
        GenerateRemReport.startNewRemReportFlow(context, "dat_certificate", primaryAppParams)
        // Returns null when no environment is set; callers use ?. and then skip the download
        // entirely.
        val verificationConfigUrl = RunTimeVariables.getInstance().environment?.let {
            EnvironmentSdkImpl.getEnvironmentConfig(it, "API_VERIFICATION_CONFIGURATION_SERVICE")
        }
        // The resulting Observable emits the parsePublicKeyData result on success and "" after an
        // error, so a subscriber's onNext runs in both cases.
        return verificationConfigUrl?.let { configUrl ->
            Observable
                .create<String> { emitter -> emitUrl(configUrl, emitter) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose { upstream ->
                    composeVerificationRequests(context, "dat_certificate", dat, upstream)
                }
                .onErrorReturn { error -> recoverConfigError(context, "dat_certificate", dat, error) }
        }
    }

    /**
     * Verifies the JWT signature with the X.509 certificate public key; on failure the key download is retried once
     * and the result of the check with the downloaded key is returned.
     */
    fun verifyJWT(context: Context, publicKeyResponse: String, jwtConfig: String, jwtConfigResponse: String, dat: String):
            Boolean {
        return try {
            // publicKeyResponse is certificate text as stored by parsePublicKeyData, starting at
            // its "-----BEGIN" marker, which the X.509 factory parses.
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val bytes = publicKeyResponse.toByteArray()
            val certPublicKey = certificateFactory.generateCertificate(ByteArrayInputStream(bytes)).publicKey
            val parts = jwtConfig.split(".")
            // A token without exactly header, payload and signature segments fails here. The
            // IllegalArgumentException lands in the catch below and takes the retry path.
            require(parts.size == 3) { "malformed jwt" }
            val alg = JSONObject(String(Base64.decode(parts[0], Base64.URL_SAFE), StandardCharsets.UTF_8)).getString("alg")
            require(alg.startsWith("RS")) { "unsupported jwt alg" }
            // The digest size comes from the header's alg. For example "RS256" gives substring
            // "256" and "SHA256withRSA", and "RS512" gives "SHA512withRSA".
            val signature = Signature.getInstance("SHA" + alg.substring(2) + "withRSA")
            signature.initVerify(certPublicKey)
            // The signed bytes are the first two segments exactly as received, joined by a dot,
            // not re-encoded.
            signature.update((parts[0] + "." + parts[1]).toByteArray(StandardCharsets.UTF_8))
            if (!signature.verify(Base64.decode(parts[2], Base64.URL_SAFE))) {
                // A mismatch is thrown rather than returned, so it takes the same retry path as
                // parse errors or an unreadable certificate.
                throw SecurityException("jwt signature mismatch")
            }
            AsdkLog.v("ConfigAgent: jwt verified")
            // Resetting on success lets a later failure trigger a fresh download.
            synchronized(this) { verificationAttempts = 0 }
            true
        } catch (t: Exception) {
            AsdkLog.e("ConfigAgent: jwt verification failed: " + t.message)
            var verified = false
            // The check and the increment happen atomically, so only the first failure downloads
            // keys. A nested verifyJWT called from inside the retry sees 1, skips the download and
            // returns false, which limits recursion to one level.
            if (synchronized(this) { if (verificationAttempts < 1) { verificationAttempts += 1; true } else false }) {
                // blockingSubscribe holds this thread until the download and the nested check
                // finish. Because the verification Observable also emits "" after an error, the
                // stored key is looked up again even when the download failed.
                makeVerificationCall(context, dat)?.doOnNext { publicKey ->
                    verified = verifyJwtFromVerification(context, jwtConfigResponse, jwtConfig, dat, publicKey)
                }?.doFinally { synchronized(this) { verificationAttempts = 0 } }?.blockingSubscribe()
            }
            // Stays false when a retry is already in progress or when makeVerificationCall
            // returned null.
            verified
        }
    }

    /**
     * Emits the config service request.
     */
    private fun emitConfigRequest(context: Context, dat: String,
                                  emitter: ObservableEmitter<GeneralRequest>) {
        // The device JSON supplies the OS and SDK versions trimmed by getDeviceOSVersion and
        // getSDKVersion.
        val data = DeviceUtils.buildDeviceJson(context)
        // Translates the runtime environment name into the label sent to the service. Both
        // STAGING2 and QLAB02 map to "QLAB02", and a null or unlisted name falls back to
        // "PRODUCTION".
        val env: String = when (RunTimeVariables.getInstance().environment) {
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
            else -> "PRODUCTION"
        }

        var requestJson = ConfigRequest(
            environment = env,
            clientId = RunTimeVariables.getInstance().clientId,
            transId = RunTimeVariables.getInstance().transId,
            platform = "Android",
            osVersion = getDeviceOSVersion(data),
            sdkVersion = getSDKVersion(data)
        ).toJson()

        // Stays null without an environment and becomes "" through orEmpty when the request is
        // built.
        var configServiceUrl: String? = null
        RunTimeVariables.getInstance().environment?.let { environment ->
            configServiceUrl =
                EnvironmentSdkImpl.getEnvironmentConfig(environment, "API_CONFIGURATION_SERVICE")
        }

        val headers:MutableMap<String,String> = HashMap()
        headers.put("content-type", "application/json; charset=utf-8")
        // dat is forwarded unchanged as the authorization header.
        headers.put("authorization", dat)

        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().language))

        headers.put("x-device-id",
            DeviceUtils.getDeviceIdEncrypted(context))
        // Signing receives the map once the four headers above are in it, together with the body.
        // x-authorization is put only after signing, so it is never signed itself.
        val popTokenString = PopImpl(RunTimeVariables.getInstance().popTokenTTL).signPostWithPop(headers, requestJson)
        headers.put("x-authorization", popTokenString)

        // A single request is emitted before completion, so the flatMap downstream makes at most
        // one call.
        emitter.onNext(GeneralRequest.Builder().body(requestJson).headers(headers).url(configServiceUrl.orEmpty()).build())
        emitter.onComplete()
    }

    /**
     * Maps each config request to its service call.
     */
    private fun composeConfigRequests(context: Context, dat: String, upstream: Observable<GeneralRequest>):
            ObservableSource<String> {
        return upstream.flatMap { request -> callConfigService(context, dat, request) }
    }

    /**
     * Calls the config service with the given request.
     */
    private fun callConfigService(context: Context, dat: String, request: GeneralRequest): ObservableSource<String> {
        configCallable.name = "Config call"
        // Resets sessionActionBuilder with this call's route and start time before the request, so
        // the response or failure is recorded against it.
        beginApiSession(context, request.url)
        return configCallable
            .applyRequestMethod("POST")
            .applyUrl(request.url)
            .applyPayload(request.body)
            .applyHeaders(request.headers)
            .asObservable()
            .cast(Response::class.java)
            .map { response -> processConfigResponse(request, context, dat, response) }
    }

    /**
     * If there is an error, swallow it with an empty value instead.
     */
    private fun recoverConfigError(context: Context, flow: String, dat: String, error: Throwable): String {
        // Used by the verification flow; the config flow calls recordConfigFailure directly inside
        // its own onErrorReturn.
        recordConfigFailure(context, error, flow, dat)
        return ""
    }

    /**
     * Handles the config service response and verifies its JWT.
     */
    private fun processConfigResponse(request: GeneralRequest, context: Context, dat: String, response: Response): String {
        // The body can be read only once. A null body throws here, and the chain's onErrorReturn
        // turns it into "".
        val jwtConfigResponse = response.body!!.string()
        AsdkLog.v("ConfigAgent jwtConfigResponse : $jwtConfigResponse")
        // The REM record must be built before makeVerificationCall below, because that call's
        // beginApiSession replaces sessionActionBuilder.
        sessionActionBuilder.addExtraAction("apiHttpStatus", "${response.code}")
        GenerateRemReport.getPrimaryAppParams("config_service").setStatus("success")
        val registerReportObject = GenerateRemReport.processConfigServiceREM(
            sessionActionBuilder, jwtConfigResponse, request.body, response.code.toString(),
            currentNetworkTime(context), "configserviceasdk/v1/configService", "config_service")
        GenerateRemReport.addSessionAction(context, registerReportObject, "config_service")
        var jwtConfig:String? = null
        // A response that is not a JSON object throws here and ends in the error path. A missing
        // feature_config leaves jwtConfig null, so nothing is verified and "" is returned.
        val obj = JSONObject(jwtConfigResponse)
        if (obj.has("feature_config")) {
            jwtConfig = obj.getString("feature_config")
        }
        val publicKey =getPublicKey(context, jwtConfigResponse)
        var verified = false
        // With no stored key for the token's kid, the key set is downloaded and stored first, then
        // looked up again. verifyJWT may still run its own single retry inside this.
        if (publicKey.isNullOrEmpty()) {
            makeVerificationCall(context, dat)?.doOnNext { verification ->
                AsdkLog.v("makeVerificationCall $verification")
                if (!jwtConfig.isNullOrEmpty()) {
                    val publicKey = getPublicKey(context, jwtConfigResponse)
                    if (publicKey.isNotEmpty() ) {
                        verified = verifyJWT(context, publicKey, jwtConfig!!, jwtConfigResponse, dat)
                    }
                }
            }?.blockingSubscribe()
        } else {
            if (!jwtConfig.isNullOrEmpty()) {
                verified = verifyJWT(context, publicKey, jwtConfig!!, jwtConfigResponse, dat)
            }
        }
        // processJWTData also files the config_service REM report, so exactly one of the two
        // branches reports.
        return if (verified) processJWTData(context, jwtConfigResponse, dat) else {
            reportRemFlow(context, "config_service", dat)
            ""
        }

    }

    /**
     * Get the publickey from local storage
     */
    fun getPublicKey(context: Context, jwtConfigResponse: String): String {
        var publickey = ""

        // Keys live in the secure store named "sdk_rsakeykpair", written by parsePublicKeyData
        // under each kid.
        val mySecureStorage = SecureStorage("sdk_rsakeykpair",context)

        var keyId = ""
        // Any parse failure is logged and leaves keyId empty, which makes the result "".
        try {
            val jwtConfigJson = JSONObject(jwtConfigResponse)
            if (jwtConfigJson.has("feature_config")) {
                val jList = jwtConfigJson.getString("feature_config")
                var jwt = CryptoUtils.JWT(jList)
                jwt.parse()
                var jwtHeader = jwt.header
                val jHeader = JSONObject(jwtHeader)
                keyId = jHeader.getString("kid")
            }
        } catch (t: Exception) {
            AsdkLog.e((if (t.message !=null) t.message!! else t::class.java.simpleName))
        }

        if (!keyId.isNullOrEmpty()) {
            // Returns "" when no entry exists for the kid.
            if (mySecureStorage.read(keyId) != null)
                publickey = String((mySecureStorage.read(keyId))!!,StandardCharsets.UTF_8)
        }
        return publickey
    }

    /**
     * Stores the public keys from the verification response.
     */
    fun parsePublicKeyData(data: String, context: Context): String {
        val jsonObject = JSONObject(data)
        // Expects {"keys":[{"kid":…,"x5c":…}]}. A missing array, kid or x5c throws, and the
        // verification chain turns that into "".
        val keyArray = jsonObject.getJSONArray("keys")
        var keyId: String?
        var sigStr: String
        for (j in 0 until keyArray.length()) {
            // An element that is not a JSON object throws ClassCastException.
            val key: JSONObject = keyArray.get(j) as JSONObject
            keyId = key.getString("kid")
            if (keyId.isNotEmpty()) {
                if (key.getString("x5c").isNotEmpty()) {
                    val mySecureStorage = SecureStorage("sdk_rsakeykpair",context)
                    // x5c is decoded as standard Base64 and read as UTF-8 text. Everything before
                    // the first "-----BEGIN" is dropped, and text without that marker makes
                    // substring(-1) throw.
                    val decodedPublicKey = Base64.decode(key.getString("x5c"), Base64.DEFAULT)
                    val decodedPublicKeyText = String(decodedPublicKey, StandardCharsets.UTF_8)
                    sigStr = decodedPublicKeyText.substring(decodedPublicKeyText.indexOf("-----BEGIN"))
                    mySecureStorage.write(key.getString("kid"), sigStr.toByteArray(StandardCharsets.UTF_8))
                }
            }
        }
        // The result is always "", so callers read keys back from storage instead of from this
        // value.
        return ""
    }
    /**
     * Start a new API session.
     */
    private fun beginApiSession(context: Context, url: String) {
        // Each call starts a fresh builder, and any builder held from an earlier call is no longer
        // referenced here.
        sessionActionBuilder = SessionAction.Builder()
        sessionActionBuilder.addExtraAction("apiRoute", url)
            .addExtraAction("apiProvider", "ras")
            .addTimestamp("apiStartTime", currentNetworkTime(context))

    }

    /**
     * Register ProcessREM report of failure to Config Service.
     */
    private fun recordConfigFailure(context: Context, e: Throwable, flow: String, dat: String) {
        // Covers a failure that happens before any network call has begun an API session.
        if (!::sessionActionBuilder.isInitialized) sessionActionBuilder = SessionAction.Builder()
        GenerateRemReport.getPrimaryAppParams(flow).setStatus("failed")
        // Error details are added only once, so an error code already recorded on this builder is
        // kept.
        if (!sessionActionBuilder.isAvailable("apiErrorCode")) {
            GenerateRemReport.handleCheckedException(sessionActionBuilder, e, currentNetworkTime(context),
                flow)
        }
        GenerateRemReport.addSessionAction(context, sessionActionBuilder.build(), flow)
        reportRemFlow(context, flow, dat)
    }

    /**
     * Current time from ntp service.
     */
    private fun currentNetworkTime(context: Context): Long {
        // Returns 0L on ASDKException, so REM timestamps become 0 instead of failing the flow.
        return try {
            NetworkTime.getInstance(context).getCurrentTimeFromNetwork()
        } catch (e: ASDKException) {
            AsdkLog.e("NetworkTime error" + e.message)
            0L
        }
    }

    /**
     * Emit the verification urls from environment
     */
    private fun emitUrl(url: String, emitter: ObservableEmitter<String>) {
        emitter.onNext(url)
        emitter.onComplete()
    }

    /**
     * Apply the request composer operations on the request.
     */
    private fun composeVerificationRequests(context: Context, flow: String, dat: String,
                                            upstream: Observable<String>): ObservableSource<String> {
        // The upstream emits one URL from emitUrl, so this makes a single GET.
        return upstream.flatMap { url -> callVerificationService(context, flow, dat, url) }
    }

    /**
     * Calls the verification service with the given url.
     */
    private fun callVerificationService(context: Context, flow: String, dat: String,
                                        url: String): ObservableSource<String> {
        verificationCallable.name = "Config Verification call"
        // Replaces the builder shared with the config call, which is why processConfigResponse
        // records its REM data before downloading keys.
        beginApiSession(context, url)
        return verificationCallable.applyRequestMethod("GET")
            .applyUrl(url)
            .asObservable()
            .cast(Response::class.java)
            .map { response -> processVerificationResponse(url, context, flow, dat, response) }
    }

    /**
     * Handles the verification response and stores its public keys.
     */
    private fun processVerificationResponse(requestUrl: String, context: Context, flow: String, dat: String,
                                            response: Response): String {
        // A null body throws here, and makeVerificationCall's onErrorReturn yields "".
        val data = response.body!!.string()
        AsdkLog.v("Config Verification Response : $data")
        sessionActionBuilder.addExtraAction("apiHttpStatus", "${response.code}")
        val reportObject = GenerateRemReport.processConfigServiceREM(
            sessionActionBuilder, data, requestUrl, response.code.toString(),
            currentNetworkTime(context), "dat/v1/openid/certs", "dat_certificate")
        GenerateRemReport.addSessionAction(context, reportObject, flow)
        // The REM report is filed before the keys are stored, so a parse failure below still
        // leaves a report marked success, followed by recordConfigFailure's failed one.
        reportRemFlow(context, flow, dat)
        return parsePublicKeyData(data, context)
    }

    /**
     * By verification service call publickey from verification call will be used to verify jwt.
     */
    private fun verifyJwtFromVerification(context: Context, jwtConfigResponse: String, jwtConfig: String,
                                          dat: String, verification: String): Boolean {
        AsdkLog.v("makeVerificationCall $verification")
        // The emitted verification string is only logged; the key is read from storage by the kid
        // in jwtConfigResponse.
        val publicKey = getPublicKey(context, jwtConfigResponse)
        if (publicKey.isNotEmpty() ) {
            return verifyJWT(context, publicKey, jwtConfig, jwtConfigResponse, dat)
        }
        return false
    }

    /**
     * Report REM flow.
     */
    private fun reportRemFlow(context: Context, flow: String, dat: String) {
        // Nothing is reported for a flow that was never started with startNewRemReportFlow.
        val primaryAppParams: PrimaryAppParams? = GenerateRemReport.getPrimaryAppParams(flow)

        if (primaryAppParams != null) {
            // TTL and login id are read again at report time rather than reusing the values
            // captured when the flow started.
            primaryAppParams.setSSOTTLREMAINING(getSessionTtlRemaining(context))
            primaryAppParams.setLOGINID(RasPrefs.getInstance().readString("com.valsaro.userId"))

            // Only ASDKException is caught and logged; other exceptions propagate to the caller.
            try {
                GenerateRemReport.generateRemReport(context, primaryAppParams, dat, flow)
            } catch (e: ASDKException) {
                AsdkLog.e(e)
            }
        }
    }

    /**
     * Extracts the feature config from the JWT payload of the config response.
     */
    fun processJWTData(context: Context, data: String, dat: String): String {
        // Returns "" when feature_config or featureconfig is absent or any parse step throws.
        var response = ""
        try {
            val obj = JSONObject(data)
            if (obj.has("feature_config")) {
                // The signature is not checked here; processConfigResponse calls this only after
                // verifyJWT returned true.
                val jwt = obj.getString("feature_config")
                var jwt1 = CryptoUtils.JWT(jwt)
                jwt1.parse()
                val payload = jwt1.payloadString
                val jsonObject = JSONObject(payload)
                if (jsonObject.has("featureconfig")) {
                    // featureconfig is read as a string and parsed again as an object. For
                    // example, a payload with featureconfig "{\"a\":1}" yields
                    // {"featureconfig":{"a":1}}.
                    response = JSONObject()
                        .put("featureconfig", JSONObject(jsonObject.getString("featureconfig")))
                        .toString()
                }
            }
        } catch (t: Exception) {
            val error = if (t.message != null) t.message!! else t::class.java.simpleName
            AsdkLog.e(error)
        }
        // The REM report is filed whether or not extraction succeeded.
        reportRemFlow(context, "config_service", dat)
        return response
    }

    /**
     * Returns the device os version up to its first dot.
     */
    fun getDeviceOSVersion(deviceUtils:JSONObject): String {
        var deviceOsVersion= ""

        if (deviceUtils.has("os_version")) {
            val osversion=deviceUtils.getString("os_version")
            if (osversion.contains(".")) {
                try {
                    // "14.1" gives "14". A version without a dot is returned unchanged, and a
                    // missing key gives "".
                    deviceOsVersion = osversion.substring(0, osversion.indexOf("."))
                } catch (t: Exception) {
                    AsdkLog.e(t)
                }
            } else {
                deviceOsVersion=osversion
            }
        }
        return deviceOsVersion
    }

    /**
     * Returns the sdk version without its last dotted part.
     */
    fun getSDKVersion(deviceUtils:JSONObject):String{
        var sdkVersion=""
        if (deviceUtils.has("sdk_version")) {
            sdkVersion=deviceUtils.getString("sdk_version")
            try {
                // "3.2.1" gives "3.2". For "3", lastIndexOf returns -1 and substring throws; the
                // catch logs it and "3" is returned unchanged.
                sdkVersion=sdkVersion.substring(0, sdkVersion.lastIndexOf("."))
            }catch (t: Exception) {
                AsdkLog.e(t)
            }
        }
        return sdkVersion
    }

}
