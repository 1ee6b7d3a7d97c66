/*
 * Forwards voicemail lists to a result flow and, on the first list it receives, starts a
 * token-checked server fetch. The hasResponse flag is a shared Ref.BooleanRef, so the fetch starts
 * only on the first emit that finds it unset; the VoicemailFetch it builds writes to the same
 * downstream flow.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class VoicemailCollector(private val flow: FlowCollector<Result<List<Voicemail>>>
                                  , private val hasResponse: Ref.BooleanRef
                                  , private val repo: VoicemailRepo
                                  , private val daasToken: String?
                                  , private val authTokenOverride: String?
                                  , private val msisdn: MSISDN
                                  , private val audioType: AudioType
                                  , private val count: Int
                                  , private val offset: Int
                                  , private val deviceId: String?
                                  , private val deltaSyncFromDate: Long?
                                  , private val providePayload: Boolean
                                  , private val retries: Int
                                  , private val delay: Long) : FlowCollector<List<Voicemail>> {
    override suspend fun emit(value: List<Voicemail>) {
        // Empty lists are not forwarded, yet they still count as the first response: an initial
        // empty emit sends nothing but still triggers the fetch.
        if (value.isNotEmpty()) flow.emit(Result.success(value)) //only non empty notify
        if (hasResponse.element) return
        // The flag is set before checkToken, so a later emit, for example a list of three items,
        // is only forwarded and starts no second fetch.
        hasResponse.element = true
        val token = repo.checkToken(daasToken, authTokenOverride, VoicemailFetch(repo, msisdn, audioType, count, offset, deviceId, daasToken, authTokenOverride, deltaSyncFromDate, providePayload, retries, delay, flow))
        //If problem is with authToken, inform
        if (token == null) flow.emit(Result.error(errorInfo = ErrorInfo(systemMessage = repo.INVALID_AUTH_TOKEN)))
    }
}
