/*
 * Wraps each voicemail, greeting, quota, profile, transcript and PIN call of the injected
 * VoicemailAPI in a suspend function that builds request headers through HeaderUtil, runs the
 * request and turns the outcome into a Result. The network methods share one path: a 2xx response
 * becomes Result.success with the unwrapped body, a non-2xx response becomes Result.error carrying
 * error details and the HTTP status code, and any thrown Exception is caught and wrapped by
 * Result.error. Each outcome is reported to Logger as an action, an entity and a success or
 * failure word, and in debug builds caught exceptions are also written to Logcat. Only
 * getVoicemails goes through the private retry helper, which repeats the call after timeout-type
 * failures. The shared state is the injected API, a lenient Json decoder used for quota errors and
 * a companion UTC date formatter for delta sync.
 */
package com.valsaro.android.sdk.vvm

import android.util.Log
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.logging.Logger
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.ErrorHelper
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.ErrorInfoList
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.FlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.GenericResponse
import com.valsaro.android.sdk.vvm.models.GreetingBody
import com.valsaro.android.sdk.vvm.models.GreetingResponse
import com.valsaro.android.sdk.vvm.models.GreetingTitleUpdateRequest
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.QuotaResponse
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.models.VMFlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.VMPinVerifyRequest
import com.valsaro.android.sdk.vvm.models.VMProfileBody
import com.valsaro.android.sdk.vvm.models.VMProfileResponse
import com.valsaro.android.sdk.vvm.models.VMTranscriptUpdateRequest
import com.valsaro.android.sdk.vvm.models.VoicemailBody
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.models.VoicemailResponse
import com.valsaro.android.sdk.vvm.util.HeaderUtil
import com.valsaro.android.sdk.vvm.util.JsonParserUtils
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.koin.core.component.inject

/**
 * Holds no per-call state, so its methods can be called in any order; callers always get a Result
 * value back, because each network method catches Exception itself.
 */
internal class VoicemailService : VVMSDKKoinComponent {
    /**
     * Koin's inject() is lazy, so the API is resolved from the container on first use rather than
     * when the service is constructed.
     */
    private val voicemailAPI: VoicemailAPI by inject()
    /**
     * ignoreUnknownKeys lets the quota error bodies decode even when the server adds fields that
     * ErrorInfoList does not declare; only the two quota methods use this decoder.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    /**
     * fromPNS only changes the last Logger argument (it is passed negated, so a call made with
     * fromPNS = true logs with false), and authTokenOverride is handed to HeaderUtil unchanged.
     */
    suspend fun getVMProfile(msisdn: MSISDN, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<VMProfileBody> {
        return try {
            val response = voicemailAPI.getVMProfile(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride))
            if (response.isSuccessful) {
                // object {}.javaClass.enclosingMethod.name reports the name of the method that
                // creates the anonymous object, and that name is passed to Logger as the source of
                // the entry.
                Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "VoicemailProfile", "Success", !fromPNS)
                // If the success body is null, the cast to a non-null type throws, and the catch
                // below turns that into Result.error(e) instead of a success.
                Result.success((response.body() as VMProfileResponse).vmProfileBody)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "VoicemailProfile", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.d(TAG, response.errorBody().toString())
                }
                // The error body is read with string() only once; JsonParserUtils receives null
                // when there is no error body.
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "VoicemailProfile", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            // Network, cast and parsing exceptions all end here; unlike the branch above, no
            // httpStatusCode is passed.
            Result.error(e)
        }
    }

    /**
     * Sends the whole profile object as the request body and returns Result.success() with no
     * payload when the server answers 2xx.
     */
    suspend fun updateVMProfile(
        msisdn: MSISDN,
        deviceId: String?,
        daasToken: String?,
        vmProfile: VMProfileBody,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null
    ): Result<Unit> {
        return try {
            val response = voicemailAPI.updateVMProfile(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride), vmProfile)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Update", "VoicemailProfile", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "VoicemailProfile", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "VoicemailProfile", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Same flow as updateVoicemailFlag but logged under the Greeting entity; the flag change
     * itself is described entirely by flagUpdateRequest.
     */
    suspend fun updateGreetingFlag(msisdn: MSISDN, deviceId: String?, daasToken: String?, flagUpdateRequest: FlagUpdateRequest, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {
        return try {
            val response = voicemailAPI.updateGreetingFlag(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride), flagUpdateRequest)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Update", "Greeting", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Greeting", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Greeting", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * The MSISDN header value and the object id come from the greeting itself, so the caller
     * passes no separate number.
     */
    suspend fun deleteGreetingFlag(greeting: Greeting, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {
        return try {
            // The flag name removed is always Flag.GREETING_ON.displayName; this method cannot
            // remove any other greeting flag.
            val response = voicemailAPI.deleteGreetingFlag(greeting.objectId, Flag.GREETING_ON.displayName, HeaderUtil.provideHeaders(MSISDN(greeting.msisdn), deviceId, daasToken, authTokenOverride))
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Delete", "Greeting", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Greeting", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Greeting", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Applies flag changes for voicemails as described by vmFlagUpdateRequest; the server's
     * success body is not read.
     */
    suspend fun updateVoicemailFlag(msisdn: MSISDN, deviceId: String?, daasToken: String?, vmFlagUpdateRequest: VMFlagUpdateRequest, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {
        return try {
            val response = voicemailAPI.updateVoicemailFlag(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride), vmFlagUpdateRequest)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Update", "Voicemail", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Voicemail", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Voicemail", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Unlike deleteGreetingFlag, the caller chooses both the object id and the flag string, and
     * both go to the API before the headers.
     */
    suspend fun deleteVoicemailFlag(msisdn: MSISDN, deviceId: String?, daasToken: String?, objectId: String, flag: String, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {
        return try {
            val response = voicemailAPI.deleteVoicemailFlag(objectId, flag, HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride))
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Delete", "Voicemail", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Voicemail", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Voicemail", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * On success it returns the objectId from the GenericResponse, so callers can tell which
     * greeting object the server updated.
     */
    suspend fun renameGreeting(msisdn: MSISDN, deviceId: String?, daasToken: String?, greetingTitleUpdateRequest: GreetingTitleUpdateRequest, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<String> {
        return try {
            val response = voicemailAPI.renameGreeting(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride), greetingTitleUpdateRequest)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Update", "Greeting", "Success", !fromPNS)
                // A null body makes this cast throw, and the result then comes from the catch
                // block rather than this success branch.
                Result.success((response.body() as GenericResponse).objectId)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Greeting", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Greeting", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.d(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Error bodies here are decoded locally with the lenient json field instead of
     * JsonParserUtils, which the other update methods use.
     */
    suspend fun getVoicemailQuota(msisdn: MSISDN, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Quota> {
        return try {
            val response = voicemailAPI.getVoicemailQuota(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride))
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "VoicemailQuota", "Success", !fromPNS)
                Result.success((response.body() as QuotaResponse).quota)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "VoicemailQuota", "Failure", !fromPNS)
                // string() consumes the error body, so it is read once into a local and reused
                // below.
                val errorBody = response.errorBody()?.string()
                if (errorBody != null) {
                    // A body that is not valid ErrorInfoList JSON makes decodeFromString throw;
                    // the catch then returns Result.error(e) without the status code.
                    val errorResponse = json.decodeFromString<ErrorInfoList>(errorBody)
                    // Only the first error is kept. If errors is null, errorInfo is null; if the
                    // list is empty, get(0) throws and the catch handles it.
                    Result.error(errorInfo = errorResponse.errors?.get(0), httpStatusCode = response.code())
                } else {
                    // With no error body, the status code becomes the message, so for example a
                    // 503 produces Throwable("503") together with httpStatusCode 503.
                    Result.error(Throwable("${response.code()}"), httpStatusCode = response.code())
                }
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "VoicemailQuota", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            // Also reached when decoding the error body fails in the non-2xx branch above.
            Result.error(e)
        }
    }

    /**
     * Same decoding and fallback rules as getVoicemailQuota, but logged under the GreetingQuota
     * entity.
     */
    suspend fun getGreetingQuota(msisdn: MSISDN, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Quota> {
        return try {
            val response = voicemailAPI.getGreetingQuota(HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride))
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "GreetingQuota", "Success", !fromPNS)
                Result.success((response.body() as QuotaResponse).quota)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "GreetingQuota", "Failure", !fromPNS)
                val errorBody = response.errorBody()?.string()
                if (errorBody != null) {
                    val errorResponse = json.decodeFromString<ErrorInfoList>(errorBody)
                    Result.error(errorInfo = errorResponse.errors?.get(0), httpStatusCode = response.code())
                } else {
                    Result.error(Throwable("${response.code()}"), httpStatusCode = response.code())
                }
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "GreetingQuota", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Builds a multipart upload: one file part holding the AMR audio, plus text parts for the
     * greeting's metadata.
     */
    suspend fun uploadGreeting(msisdn: MSISDN, deviceId: String?, daasToken: String?, greeting: Greeting, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<GenericResponse?> {
        return try {
            // getGreetingFile() is called here and again for the part's file name; the body
            // streams that file when the request is sent, so the file must still exist at that
            // point.
            val requestFile = greeting.getGreetingFile().asRequestBody(AUDIO_AMR.toMediaTypeOrNull())
            // The form field name is VOICEMAIL_GREETING, and the filename sent is the local file's
            // name.
            val greetingVoiceFile: MultipartBody.Part = MultipartBody.Part.createFormData(
                VOICEMAIL_GREETING, greeting.getGreetingFile().name,
                requestFile
            )

            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride)

            // Each map key becomes a text/plain part name, so the keys must match the form field
            // names that the API expects.
            val descriptionsMap = mutableMapOf<String, RequestBody>()
            descriptionsMap[GREETING_TITLE] = createRequestBody(greeting.title)
            descriptionsMap[GREETING_TYPE] = createRequestBody(greeting.type)
            // Duration is sent as its decimal string, for example 12 becomes "12".
            descriptionsMap[GREETING_DURATION] = createRequestBody(greeting.duration.toString())
            // New greetings are always uploaded with the Seen flag.
            descriptionsMap[GREETING_FLAGS] = createRequestBody(GREETING_FLAG_SEEN)
            descriptionsMap[MIME_VERSION] = createRequestBody(MIME_VERSION_VALUE)
            // A fresh random UUID per call means that uploading the same greeting twice sends two
            // different message ids.
            descriptionsMap[MESSAGE_ID] = createRequestBody(UUID.randomUUID().toString())

            val response = voicemailAPI.uploadGreeting(
                headers = headers,
                file = greetingVoiceFile,
                partMap = descriptionsMap
            )
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Create", "Greeting", "Success", !fromPNS)
                // The success body is passed through as is and may be null, which is why the
                // Result type is nullable.
                Result.success(response.body())
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Create", "Greeting", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.e(TAG, "error " + response.errorBody())
                }
                // Error details here come from ErrorHelper.createErrorResponse(response) rather
                // than from JsonParserUtils.
                Result.error(errorInfo = ErrorHelper.createErrorResponse(response), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Create", "Greeting", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Suppressed rule S107 concerns the long parameter list; providePayload has no default value,
     * so callers must name it after the defaulted parameters.
     */
    @Suppress("kotlin:S107")
    suspend fun getGreetings(
        msisdn: MSISDN,
        audioType: AudioType?,
        count: Int?,
        offset: Int?,
        deviceId: String?,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null,
        providePayload: Boolean,
    ): Result<List<GreetingBody>?> {
        return try {
            // Only the list fetches pass providePayload to HeaderUtil; the other calls use its
            // default.
            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride, providePayload)
            // Arguments are positional in the order extension, offset, count, headers, which
            // differs from this method's own order of count then offset; a null audioType sends a
            // null extension.
            val response = voicemailAPI.getGreetings(audioType?.extension, offset, count, headers)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "Greetings", "Success", !fromPNS)
                // The list can be null when the response carries no greetings field value; the
                // method does not replace it with an empty list.
                Result.success((response.body() as GreetingResponse).greetings)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Greetings", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.e(TAG, response.errorBody().toString())
                }
                Result.error(errorInfo = ErrorHelper.createErrorResponse(response), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Greetings", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString())
            }
            Result.error(e)
        }
    }

    /**
     * Fetches by resource URL and reuses GreetingResponse, so the caller gets a nullable list
     * rather than a single GreetingBody; it is logged under Greetings, as the list fetch is.
     */
    suspend fun getGreeting(
        msisdn: MSISDN,
        resourceUrl: String?,
        deviceId: String?,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null
    ): Result<List<GreetingBody>?> {
        return try {
            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride)
            // resourceUrl is sent as the resourceurl query, and a single resource still comes back as a list.
            val response = voicemailAPI.getGreeting(resourceUrl = resourceUrl, headers = headers)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "Greetings", "Success", !fromPNS)
                Result.success((response.body() as GreetingResponse).greetings)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Greetings", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.e(TAG, response.errorBody().toString())
                }
                Result.error(errorInfo = ErrorHelper.createErrorResponse(response), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Greetings", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Pages voicemails like getGreetings, adds an optional delta-sync start time in epoch
     * milliseconds, and retries up to retries extra times after timeouts, waiting delay
     * milliseconds between attempts.
     */
    @Suppress("kotlin:S107")
    suspend fun getVoicemails(
        msisdn: MSISDN,
        audioType: AudioType?,
        count: Int?,
        offset: Int?,
        deviceId: String?,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null,
        deltaSyncFromDate: Long?,
        providePayload: Boolean,
        retries: Int,
        delay: Long,
    ): Result<List<VoicemailBody>?> {
        // The try/catch sits inside the retried block, so a thrown SocketTimeoutException reaches
        // retry as an error Result it can inspect, not as an exception that would leave the loop.
        return retry(retries, delay) {
            try {
                val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride, providePayload)
                // Headers are rebuilt on every attempt. deltaSyncFromDate goes through FORMATTER,
                // so 0 becomes "1970-01-01T00:00:00Z" and 1000 becomes "1970-01-01T00:00:01Z"; a
                // null value sends null.
                val response = voicemailAPI.getVoicemails(
                    audioType?.extension,
                    offset,
                    count,
                    deltaSyncFromDate?.let { FORMATTER.format(Date(it)) },
                    headers
                )
                if (response.isSuccessful) {
                    Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "Voicemails", "Success", !fromPNS)
                    Result.success((response.body() as VoicemailResponse).voicemails)
                } else {
                    Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Voicemails", "Failure", !fromPNS)
                    if (VoicemailSdk.isDebugBuild()) {
                        Log.e(TAG, response.errorBody().toString())
                    }
                    Result.error(errorInfo = ErrorHelper.createErrorResponse(response), httpStatusCode = response.code())
                }
            } catch (e: Exception) {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Voicemails", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.e(TAG, e.toString(), e)
                }
                Result.error(e)
            }
        }
    }

    /**
     * Single-voicemail lookup by resource URL that still returns the nullable list from
     * VoicemailResponse; it has no retry, unlike getVoicemails.
     */
    suspend fun getVoicemail(
        msisdn: MSISDN,
        resourceUrl: String?,
        deviceId: String?,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null
    ): Result<List<VoicemailBody>?> {
        return try {
            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride)
            // resourceUrl is sent as the resourceurl query, and a single voicemail still comes back as a list.
            val response = voicemailAPI.getVoicemail(resourceUrl = resourceUrl, headers = headers)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Fetch", "Voicemail", "Success", !fromPNS)
                Result.success((response.body() as VoicemailResponse).voicemails)
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Voicemail", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.e(TAG, response.errorBody().toString())
                }
                Result.error(errorInfo = ErrorHelper.createErrorResponse(response), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Fetch", "Voicemail", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Deletes a greeting by object id and returns the raw response body, which may be null, on
     * success.
     */
    suspend fun deleteGreeting(
        msisdn: MSISDN,
        objectId: String,
        deviceId: String?,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null
    ): Result<ResponseBody?> {
        return try {
            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride)
            val response = voicemailAPI.deleteGreeting(objectId, headers = headers)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Delete", "Greeting", "Success", !fromPNS)
                // The ResponseBody is handed to the caller unread; reading and closing it is then
                // up to the caller.
                Result.success(response.body())
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Greeting", "Failure", !fromPNS)
                if (VoicemailSdk.isDebugBuild()) {
                    Log.e(TAG, response.errorBody().toString())
                }
                Result.error(errorInfo = ErrorHelper.createErrorResponse(response), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Greeting", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Mirrors deleteGreeting, except that error details come from JsonParserUtils and non-2xx
     * bodies are not written to Logcat.
     */
    suspend fun deleteVoicemail(
        msisdn: MSISDN,
        objectId: String,
        deviceId: String?,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null
    ): Result<ResponseBody?> {
        return try {
            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride)
            val response =
                voicemailAPI.deleteVoicemail(objectId, headers = headers)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Delete", "Voicemail", "Success", !fromPNS)
                Result.success(response.body())
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Voicemail", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Delete", "Voicemail", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Requests transcription of one voicemail in the given language, taking both the MSISDN and
     * the object id from the Voicemail.
     */
    suspend fun setTranscript(language: String, voicemail: Voicemail, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {
        return try {
            // The request pairs the language string with the voicemail's objectId, in that order.
            val languageObj = VMTranscriptUpdateRequest(
                language,
                voicemail.objectId
            )
            // The MSISDN header is built from voicemail.msisdn, so the transcript request always
            // targets the line that owns that voicemail.
            val headers = HeaderUtil.provideHeaders(MSISDN(voicemail.msisdn), deviceId, daasToken, authTokenOverride)
            val response = voicemailAPI.setTranscript(headers, languageObj)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Update", "VoicemailTranscriptLanguage", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "VoicemailTranscriptLanguage", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "VoicemailTranscriptLanguage", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Verifies the PIN by request body, not header; success needs a positive verified flag in the
     * body, and a 2xx status alone is not enough.
     */
    suspend fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {

        return try {
            val headers = HeaderUtil.provideHeaders(msisdn, deviceId, daasToken, authTokenOverride)
            val body = VMPinVerifyRequest(vmPin)
            val response = voicemailAPI.verifyVoicemailPin(headers, body)

            // Example: a 200 response whose body has verified = false, or a 200 with no body,
            // fails this check and goes to the else branch.
            if (response.isSuccessful &&
                response.body() != null &&
                response.body()?.verified == true
            ) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Verify", "Pin", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Verify", "Pin", "Failure", !fromPNS)
                // Separates an answered-but-rejected PIN, which is a 2xx response, from a real
                // HTTP error.
                if (response.isSuccessful) {
                    // The error keeps the 2xx status code, so a rejected PIN yields httpStatusCode
                    // 200 (or whatever 2xx the server sent) with the PIN_NOT_VERIFIED system
                    // message.
                    Result.error(errorInfo = ErrorInfo(systemMessage = PIN_NOT_VERIFIED), httpStatusCode = response.code())
                } else {
                    Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
                }
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Verify", "Pin", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Sends the VoicemailPins object unchanged as the body; what it contains and how it is checked
     * are left to the server.
     */
    suspend fun updateVoicemailPin(msisdn: MSISDN, voicemailPins: VoicemailPins, deviceId: String?, daasToken: String?, fromPNS: Boolean = false, authTokenOverride: String? = null): Result<Unit> {

        return try {
            val headers = HeaderUtil.provideHeaders(
                msisdn,
                deviceId,
                daasToken,
                authTokenOverride
            )
            val response = voicemailAPI.updateVoicemailPin(headers, voicemailPins)
            if (response.isSuccessful) {
                Logger.info(object {}.javaClass.enclosingMethod.name, "Update", "Pin", "Success", !fromPNS)
                Result.success()
            } else {
                Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Pin", "Failure", !fromPNS)
                Result.error(errorInfo = JsonParserUtils.parseGenericErrorResponse(response.errorBody()?.string()), httpStatusCode = response.code())
            }
        } catch (e: Exception) {
            Logger.error(object {}.javaClass.enclosingMethod.name, "Update", "Pin", "Failure", !fromPNS)
            if (VoicemailSdk.isDebugBuild()) {
                Log.e(TAG, e.toString(), e)
            }
            Result.error(e)
        }
    }

    /**
     * Wraps a string as a text/plain part for multipart maps; "text/plain" is a valid media type,
     * so toMediaTypeOrNull returns a real type here.
     */
    fun createRequestBody(value: String): RequestBody {
        return value.toRequestBody(TEXT_PLAIN.toMediaTypeOrNull())
    }

    // Retries the block on timeouts (HTTP 408/504 or socket timeout); the last attempt runs after the loop.
    private suspend fun <T> retry(
        times: Int,
        delayMillis: Long,
        block: suspend () -> Result<T>,
    ): Result<T> {
        // With times = 2 and delayMillis = 500: a 408, a wait of 500 ms, a 504, another wait of
        // 500 ms, then the final block() after the loop gives the result. Up to times + 1 attempts
        // in all, and times ≤ 0 means a single attempt.
        repeat(times) {
            val result = block()
            // SUCCESS returns at once; error outcomes are sorted into retryable and final ones
            // below.
            when (result.status) {
                Status.SUCCESS -> {
                    return result
                }
                Status.ERROR -> {
                    // 408 and 504 are HTTP's request timeout and gateway timeout codes, and
                    // SocketTimeoutException is a client-side timeout; only these three fall
                    // through to the delay, and any other error returns at once.
                    when {
                        result.httpStatusCode == HTTP_CODE_408 -> {
                            // No Op
                        }
                        result.httpStatusCode == HTTP_CODE_504 -> {
                            // No Op
                        }
                        result.error is SocketTimeoutException -> {
                            // No Op
                        }
                        else -> return result
                    }
                }
                else -> { /* No op */
                }
            }
            // Also reached for statuses other than SUCCESS and ERROR, so such a result is retried
            // after the same wait.
            delay(delayMillis)
        }
        // The final attempt is returned whatever its outcome, which also makes a retryable failure
        // on this last try the method's result.
        return block()
    }

    /**
     * Part names, media types and the PIN message are fixed strings that are matched on the wire,
     * so changing them changes the requests that are sent.
     */
    companion object {
        private const val TAG: String = "VoiceMailService"
        private const val MIME_VERSION: String = "mime-version"
        private const val MIME_VERSION_VALUE: String = "1.0"
        private const val AUDIO_AMR: String = "audio/amr"
        private const val VOICEMAIL_GREETING: String = "voicemailgreeting"
        private const val TEXT_PLAIN: String = "text/plain"
        private const val GREETING_TYPE: String = "type"
        private const val GREETING_TITLE: String = "title"
        private const val GREETING_DURATION: String = "duration"
        private const val GREETING_FLAGS: String = "flags"
        private const val GREETING_FLAG_SEEN: String = "Seen"
        private const val MESSAGE_ID: String = "message-id"
        private const val PIN_NOT_VERIFIED: String = "Pin not verified"
        /**
         * The quoted 'T' and 'Z' are literal characters, so the output always ends in Z, and the
         * time zone set below makes that Z accurate.
         */
        private const val DELTA_SYNC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        /**
         * Locale.US keeps the digits ASCII whatever the device locale is, and the UTC zone means
         * equal epoch values give equal strings on every device.
         */
        private val FORMATTER: SimpleDateFormat = SimpleDateFormat(DELTA_SYNC_DATE_FORMAT, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        /**
         * retry compares httpStatusCode against these two codes.
         */
        private const val HTTP_CODE_408 = 408
        private const val HTTP_CODE_504 = 504
    }
}
