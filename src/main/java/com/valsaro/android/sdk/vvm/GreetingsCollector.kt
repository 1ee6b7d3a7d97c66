/*
 * Forwards each non-empty greeting list from the local query to the caller. On the first emission
 * only, it also runs one authenticated network fetch, whose result is reported as an error,
 * returned as an empty success, or mapped and stored. A shared hasResponse flag, owned by the
 * creator, limits that fetch to once per flag, not once per emission.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.GreetingEntityHelper
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.GreetingBody
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.DeviceConfigHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class GreetingsCollector(
    private val flowCollector: FlowCollector<Result<List<Greeting>>>,
    private val hasResponse: Ref.BooleanRef,
    private val repo: VoicemailRepo,
    private val msisdn: MSISDN,
    private val audioType: AudioType?,
    private val count: Int?,
    private val offset: Int?,
    private val deviceId: String?,
    private val daasToken: String?,
    private val fromPNS: Boolean,
    private val authTokenOverride: String?,
    private val providePayload: Boolean,
) : FlowCollector<List<Greeting>> {

    /**
     * Called for every list the source flow delivers; empty lists are dropped, so an empty cache
     * produces no success until the fetch below answers.
     */
    override suspend fun emit(value: List<Greeting>) {
        if (!value.isNullOrEmpty()) {
            flowCollector.emit(Result.success(value))
        }

        // If we already fetched the data, we shouldn't go through the network path
        if (hasResponse.element) return

        // Otherwise, fetch the data and transform the payload so that it can be inserted into the db
        hasResponse.element = true
        // hasResponse is set before checkToken, so even an auth failure or network error leaves it
        // true and later emissions never retry.
        val isContextCreated = repo.checkToken(daasToken, authTokenOverride) {

            val result =
                repo.voicemailService.getGreetings(
                    msisdn,
                    audioType,
                    count,
                    offset,
                    deviceId,
                    daasToken,
                    fromPNS,
                    authTokenOverride,
                    providePayload
                )
            when (result.status) {
                Status.ERROR -> {
                    flowCollector.emit(
                        Result.error(errorInfo = result.errorInfo, httpStatusCode = result.httpStatusCode)
                    )
                }
                Status.SUCCESS -> {
                    val mappedData = (result.data as List<GreetingBody>).map {
                        GreetingEntityHelper.greetingEntityMapper(msisdn.lineNumber, it)
                    }
                    // An empty response stores nothing, so it is emitted directly to give the
                    // caller an answer; a non-empty one is only written to the DB and emits
                    // nothing here.
                    if (mappedData.isEmpty()) {
                        flowCollector.emit(Result.success(mappedData))
                    }
                    else {
                        repo.VVMDb.greetingDao().insertNewGreetingOnly(mappedData)
                        if (daasToken != null && DeviceConfigHelper.isVMSVC() ) {
                            DownloadManager.fetchGreetings(msisdn.lineNumber, deviceId, daasToken)
                        }
                    }
                }
                else -> {}
            }
        }
        // A null from checkToken is reported as an invalid auth token error, after any emission
        // made inside the block.
        if (isContextCreated == null) flowCollector.emit(
            Result.error(errorInfo = ErrorInfo(systemMessage = repo.INVALID_AUTH_TOKEN))
        )
    }
}
