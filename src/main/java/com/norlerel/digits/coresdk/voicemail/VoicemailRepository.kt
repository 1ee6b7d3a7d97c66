/*
 * Wraps the voicemail SDK for the rest of the app. Setup calls pass straight through, while most
 * data calls go through one helper that turns each SDK result flow into a cold flow: a 30-second
 * timeout on obtaining the flow, one retry for timeouts, 502, 408 and 401, and final failures
 * delivered as error results. The auth token given to setAuthToken or setEnvironment is stored in
 * daasAuthToken and, when non-empty, announced on tokenRefreshedFlow. A 401 on the current token
 * asks DaasManager for recovery and waits for that announcement, so the wait ends early only if a
 * non-empty token reaches one of those two setters.
 */
package com.norlerel.digits.coresdk.voicemail

import android.content.Context
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.utils.atomic
import com.valsaro.android.sdk.vvm.VoicemailSdk
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.SortCriteria
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment
import com.valsaro.android.sdk.vvm.pns.VoicemailSDKPayLoad
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.net.SocketTimeoutException
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Simple Repository for calling Voicemail Api's
 * */
class VoicemailRepository(
    private val voicemailSdk: VoicemailSdk = VoicemailSdk,
    private val daasManager: DaasManager = DaasManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Token most recently handed to the SDK; each attempt snapshots it so a 401 can tell whether a
     * newer token arrived while the call was running.
     */
    private var daasAuthToken by atomic("")
    /**
     * No replay and no buffer, so an emission reaches only collectors already subscribed; a signal
     * sent while nobody waits is lost, and emit suspends until current subscribers take it.
     */
    private val tokenRefreshedFlow = MutableSharedFlow<Boolean>()

    /**
     * An empty token is stored but never signalled, so a waiting 401 retry keeps waiting; the
     * signal is sent from a new scope on dispatcher because emit can suspend and this method is
     * not a suspend function.
     */
    private fun updateDaasAuthToken(newToken: String) {
        daasAuthToken = newToken
        if (newToken.isNotEmpty()) {
            CoroutineScope(dispatcher).launch {
                tokenRefreshedFlow.emit(true)
            }
        }
    }

    fun initialize(
        context: Context,
        daasEnv: VoicemailSDKEnvironment,
        deviceId: String? = null,
        isDebugBuild: Boolean = false
    ) {
        SdkLog.d(TAG, "initialize() daasEnv=$daasEnv, deviceId=$deviceId, isDebugBuild=$isDebugBuild")
        voicemailSdk.initialize(context, daasEnv, deviceId, isDebugBuild )
    }

    fun deleteData(msisdns: List<MSISDN>) = voicemailSdk.deleteData(msisdns)

    fun setAuthToken( daasToken: String?, authTokenOverride: String? = null) {
        SdkLog.d(
            TAG,
            "setAuthToken() daasToken=${LoggingMaskUtil.maskText(daasToken,Logger.isDebugBuild())}, authTokenOverride=${LoggingMaskUtil.maskText(authTokenOverride, Logger.isDebugBuild())}")
        // A null daasToken reaches the SDK and the stored token as an empty string, which replaces
        // the token without waking 401 waiters.
        voicemailSdk.setAuthToken( daasToken ?: "", authTokenOverride )
        updateDaasAuthToken(daasToken ?: "")
    }

    fun setDeviceId(deviceId: String) {
        voicemailSdk.setDeviceId( deviceId )
    }

    fun handleVoicemailSDKPayload(
            voicemailSDKPayLoad: VoicemailSDKPayLoad,
            debugBuild: Boolean = false
        ): Result<List<PNSLoggingEventData>> {
        SdkLog.d(TAG, "handleVoicemailSDKPayload()")
        return voicemailSdk.handleVoicemailSDKPayload( voicemailSDKPayLoad, debugBuild )
    }

    fun setEnvironment(
        environment: VoicemailSDKEnvironment,
        deviceId: String,
        authToken: String
    ) {
        SdkLog.d(
            TAG, "setEnvironment() environment=$environment, deviceId=$deviceId," +
                " authToken=${LoggingMaskUtil.maskText(authToken, Logger.isDebugBuild())}")
        voicemailSdk.setEnvironment( environment, deviceId, authToken )
        // Also records authToken, so switching environment with a non-empty token counts as a
        // token refresh for pending 401 retries.
        updateDaasAuthToken(authToken)
    }

    /**
     * Like the other Flow<Result> calls below, nothing runs until the flow is collected, and each
     * collection calls the SDK again.
     */
    fun getVoicemailProfile(msisdn: MSISDN): Flow<Result<VoicemailProfile>> {
        return callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.getVoicemailProfile(msisdn)
            }
        )
    }

    fun updateVoicemailProfile(msisdn: MSISDN, voicemailProfile: VoicemailProfile): Flow<Result<Unit>> {
        return callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.updateVoicemailProfile(msisdn, voicemailProfile)
            }
        )
    }

    fun updateGreetingFlag(greeting: Greeting): Flow<Result<Unit>> = callVoicemailResultApiWithRetry(
        method = {
            voicemailSdk.updateGreetingFlag(greeting)
        }
    )

    fun deleteGreetingFlag(greeting: Greeting): Flow<Result<Unit>> = callVoicemailResultApiWithRetry(
        method = {
            voicemailSdk.deleteGreetingFlag(greeting)
        }
    )

    fun setGreetingAsDefault(greeting: Greeting): Flow<Result<Unit>> = callVoicemailResultApiWithRetry(
        method = {
            voicemailSdk.setGreetingAsDefault(greeting)
        }
    )

    fun updateGreetingTitle(msisdn: MSISDN, greeting: Greeting): Flow<Result<String>> {
        return callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.updateGreetingTitle(msisdn, greeting)
            }
        )
    }


    fun updateVoicemailFlag(msisdn: MSISDN, voicemails: List<Voicemail>): Flow<Result<Unit>> =
        callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.updateVoicemailFlag(msisdn, voicemails)
                }
            )

    fun deleteVoicemailFlag(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> =
        callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.deleteVoicemailFlag(msisdn, voicemail)
                }
            )

    fun getVoicemailQuota(msisdn: MSISDN): Flow<Result<Quota>> = callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.getVoicemailQuota(msisdn)
                }
            )

    fun getGreetingQuota(msisdn: MSISDN): Flow<Result<Quota>> = callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.getGreetingQuota(msisdn)
            }
        )

    fun uploadGreeting(greeting: Greeting): Flow<Result<String>> =
        callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.uploadGreeting(greeting)
            }
        )

    fun getGreetings(
        msisdn: MSISDN,
        force: Boolean = false,
        audioType: AudioType = AudioType.AMR,
        count: Int = 10,
        offset: Int = 0,
        providePayload: Boolean = false
    ): Flow<Result<List<Greeting>>> {
        return callVoicemailResultApiWithRetry(
            method = {
            voicemailSdk.getGreetings( msisdn, force, audioType, count, offset, providePayload )
            }
        )
    }

    fun getGreeting(
        msisdn: MSISDN,
        resourceUrl: String
    ): Flow<Result<Greeting>> = callVoicemailResultApiWithRetry(
        method = {
            voicemailSdk.getGreeting( msisdn, resourceUrl)
        }
    )

    fun deleteGreeting(greeting: Greeting): Flow<Result<Unit>> =
        callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.deleteGreeting(greeting)
                }
            )

    fun deleteVoicemail(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> =
            callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.deleteVoicemail(msisdn, voicemail)
                }
            )

    fun deleteVoicemails(voicemails: List<Voicemail>): Flow<Result<Unit>> = callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.deleteVoicemails(voicemails)
                }
            )

    fun getVoicemails(
        msisdn: MSISDN,
        audioType: AudioType = AudioType.AMR,
        count: Int = 10,
        offset: Int = 0,
        deltaSyncFromDate: Long? = null,
        providePayload: Boolean = false
    ): Flow<Result<List<Voicemail>>> {
        return callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.getVoicemails(msisdn, audioType, count, offset, deltaSyncFromDate, providePayload)
                }
            )
    }

    fun getVoicemail(
            msisdn: MSISDN,
            objectId: String
    ): Flow<Result<Voicemail>> = callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.getVoicemail(msisdn, objectId)
            }
        )

    /**
     * Passed straight through: this and the other plain-Flow reads get no timeout, retry or error
     * mapping from this class.
     */
    fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>> =
            voicemailSdk.getReadOrUnreadVoicemails( read )

    fun getVoicemailsForMsisdns(msisdns: List<MSISDN>): Flow<List<Voicemail>> =
        voicemailSdk.getVoicemailsForMsisdns( msisdns )

    fun getVoicemailsForMsisdns(
        msisdns: List<MSISDN>,
        sortCriteria: SortCriteria,
        sortOrderDesc: Boolean = false
    ): Flow<List<Voicemail>> =
        voicemailSdk.getVoicemailsForMsisdns( msisdns, sortCriteria, sortOrderDesc )

    fun setTranscript(language: String, voicemail: Voicemail
    ): Flow<Result<Unit>> = callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.setTranscript(language, voicemail)
            }
        )

    fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String): Flow<Result<Unit>> =
            callVoicemailResultApiWithRetry(
                method = {
                    voicemailSdk.verifyVoicemailPin(msisdn, vmPin)
                }
            )

    fun updateVoicemailPin(msisdn: MSISDN, voicemailPins: VoicemailPins): Flow<Result<Unit>> =
        callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.updateVoicemailPin(msisdn, voicemailPins)
            }
        )

    fun getVoicemailById(msisdn: MSISDN, objectId: String): Flow<Voicemail> =
        voicemailSdk.getVoicemailById(msisdn, objectId)

    fun migrate(migratable: Migratable): Flow<Result<Migratable>> =
        callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.migrate(migratable)
            }
        )

    fun getOldestVoiceMailTimestamp(msisdn: MSISDN): Flow<Result<String?>> =
        callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.getOldestVoiceMailTimestamp(msisdn)
            }
        )

    fun onAppUpgrade(msisdn: MSISDN): Flow<Result<Unit>> =
        callVoicemailResultApiWithRetry(
            method = {
                voicemailSdk.onAppUpgrade(msisdn)
            }
        )

    /**
     * Each collection makes one or two attempts: retry may re-run the flow block once, then catch
     * turns a remaining SDK error or timeout into an emitted Result and rethrows anything else.
     * Example: a 502 followed by a success emits the success; two 502s emit the second 502 result.
     */
    private fun <T> callVoicemailResultApiWithRetry(method: () -> Flow<Result<T>>): Flow<Result<T>> {
        return flow {
            // Read before the call so the 401 branch can compare it with the token stored when the
            // failure is handled.
            val tokenValue = daasAuthToken
            // The timeout bounds only the call that produces the SDK flow; collecting that flow
            // below is not inside it.
            val resultFlow = withTimeout(VOICEMAIL_API_TIMEOUT) {
                method()
            }
            resultFlow.collect { result ->
                if (result.error != null || result.status == Status.ERROR) {
                    // Any result with an error or an ERROR status becomes an exception so retry
                    // can inspect it, with the token snapshot attached.
                    throw VvmSdkResultError(result, tokenValue)
                } else {
                    emit(result)
                }
            }
        }.retry(retries = MAX_RETRY_ATTEMPTS) { cause ->
            SdkLog.e(TAG, "callVoicemailResultApiWithRetry() cause=$cause")
            // Returning true re-runs the whole flow block, which takes a fresh token snapshot and
            // calls the SDK again.
            return@retry when (cause) {
                // sdk timeouts
                is TimeoutCancellationException -> retryNow()
                is SocketTimeoutException -> retryNow()
                is VvmSdkResultError -> {
                    when {
                        // A socket timeout the SDK reports inside the result is handled like a
                        // thrown one.
                        cause.result.error is SocketTimeoutException -> retryNow()
                        cause.result.httpStatusCode == 502 -> retryNow() // bad gateway
                        cause.result.httpStatusCode == 408 -> retryNow() // timeout
                        cause.result.httpStatusCode == 401 -> {
                            // Token changed since the attempt began, e.g. sent with token A while
                            // a refresh stored B: retry at once with B instead of requesting
                            // another refresh.
                            if (cause.authToken != daasAuthToken) {
                                retryNow()
                            } else {
                                // Same token still stored: request recovery, wait up to 40 seconds
                                // for a non-empty token, then pause 3 seconds before the single
                                // retry. If the wait expires, its TimeoutCancellationException
                                // leaves the predicate and catch emits a Timeout error result.
                                refreshTokenAndAwait() // 401 error
                                retryAfter(duration = RETRY_DELAY)
                            }
                        }
                        else -> noRetry()
                    }
                }
                else -> noRetry()
            }
        }.catch { cause ->
            when (cause) {
                is VvmSdkResultError -> {
                    // The error was thrown from a Result<T> of this same call, so the cast hands
                    // the collector the SDK's own error result.
                    @Suppress("UNCHECKED_CAST")
                    // re-emit an error
                    emit(cause.result as Result<T>)
                }
                is TimeoutCancellationException -> {
                    // Create an internal error result
                    emit(Result.create(cause, "Timeout"))
                }
                is SocketTimeoutException -> {
                    // Create an internal error result
                    emit(Result.create(cause, "Socket timeout"))
                }
                else -> {
                    // Other exception types, including ones the predicate declined, reach the
                    // collector as exceptions.
                    throw cause
                }
            }
        }
    }

    /**
     * Runs inside the retry predicate, so the collecting coroutine stays suspended until a
     * non-empty token is stored or 40 seconds pass.
     */
    private suspend fun refreshTokenAndAwait() {
        // Undispatched start runs the block in the current thread up to its first suspension point,
        // so the token-refreshed subscription is in place before the recovery is requested.
        CoroutineScope(coroutineContext).async(start = CoroutineStart.UNDISPATCHED) {
            // On expiry, await rethrows the TimeoutCancellationException to the caller.
            withTimeout(REFRESH_TOKEN_TIMEOUT) {
                tokenRefreshedFlow.first()
            }
        }.apply {
            // The subscription above is already active here, so a token set while DaasManager
            // handles the 401 still wakes this wait.
            daasManager.checkIfSessionOrTokenRecoveryNeeded(401)
            await()
        }
    }

    /**
     * Carries a failed Result, plus the token in use when the attempt began, through retry and
     * catch; being private, only this class's own failures are unwrapped into results.
     */
    private class VvmSdkResultError(
        val result: Result<*>,
        val authToken: String? = null
    ) : Exception() {
        /**
         * Skips capturing a stack trace, since this exception only steers retry handling and is
         * created for every failed result.
         */
        override fun fillInStackTrace(): Throwable {
            stackTrace = emptyArray()
            return this
        }

        /**
         * Masks the token the same way as the log calls, because the retry predicate logs the
         * cause through this text.
         */
        override fun toString(): String {
            return "VvmSdkResultError{" +
                "result=${result.toStringDbg()}}" +
                ", authToken=${LoggingMaskUtil.maskText(authToken, Logger.isDebugBuild())}}"
        }
    }

    /**
     * Always returns true after the pause, so any branch that calls it retries.
     */
    private suspend fun retryAfter(duration: Duration): Boolean {
        delay(duration.toDelayMillis())
        return true
    }

    /**
     * Positive sub-millisecond durations round up to 1 ms so they still wait, e.g. 0.4 ms gives 1
     * and RETRY_DELAY gives 3000; zero or negative gives 0.
     */
    private fun Duration.toDelayMillis(): Long = if (this > Duration.ZERO) {
        inWholeMilliseconds.coerceAtLeast(1)
    } else {
        0
    }

    private fun noRetry(): Boolean = false
    private fun retryNow(): Boolean = true

    companion object {

        /**
         * Built on the first getInstance call with the default SDK, DaasManager and IO dispatcher;
         * the constructor allows other instances with different dependencies.
         */
        private val shared: VoicemailRepository by lazy { VoicemailRepository() }
        fun getInstance(): VoicemailRepository = shared

        private const val TAG = "VoicemailRepository"
        private val VOICEMAIL_API_TIMEOUT = 30.seconds
        private val REFRESH_TOKEN_TIMEOUT = 40.seconds
        /**
         * Counts retries, not attempts: 1 means at most two SDK calls per collection.
         */
        private const val MAX_RETRY_ATTEMPTS = 1L
        private val RETRY_DELAY = 3.seconds
    }

}

/**
 * Shows status, HTTP code, error info and exception but leaves out the result's data.
 */
fun <T> Result<T>.toStringDbg(): String =
        "Result{status=$status, httpStatusCode=$httpStatusCode, errorInfo=$errorInfo, error=$error}"

/**
 * Builds an ERROR result for a local exception; each of the three ErrorInfo texts uses the
 * exception's message first, then message, then "Exception", so a timeout that has its own message
 * does not show the label passed in.
 */
fun <T> Result.Companion.create(cause: Exception, message: String?): Result<T> =
        Result(Status.ERROR, null, cause,
                ErrorInfo(cause.message ?: message ?: "Exception",
                        cause.message ?: message ?: "Exception",
                        cause.message ?: message ?: "Exception"), null, null)
