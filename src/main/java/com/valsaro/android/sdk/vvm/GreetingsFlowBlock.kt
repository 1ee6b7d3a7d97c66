/*
 * Builds the greeting flow body: optionally clears the line's cached greetings, then collects the
 * DAO greeting query through a GreetingsCollector, passing every request parameter through
 * unchanged.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class GreetingsFlowBlock(
    private val force: Boolean,
    private val repo: VoicemailRepo,
    private val msisdn: MSISDN,
    private val hasResponse: Ref.BooleanRef,
    private val daasToken: String?,
    private val authTokenOverride: String?,
    private val audioType: AudioType?,
    private val count: Int?,
    private val offset: Int?,
    private val deviceId: String?,
    private val fromPNS: Boolean,
    private val providePayload: Boolean,
) : suspend (FlowCollector<Result<List<Greeting>>>) -> Unit {

    override suspend operator fun invoke(flowCollector: FlowCollector<Result<List<Greeting>>>) {
        // With force set, this line's stored greetings are deleted before collection, so old rows
        // are not forwarded first.
        if (force) repo.VVMDb.greetingDao().deleteGreetings(msisdn.lineNumber)
        // The collector shares hasResponse, so the network fetch runs only while that flag is
        // false.
        repo.VVMDb.greetingDao().getGreeting(msisdn.lineNumber)
            .collect(GreetingsCollector(
                flowCollector,
                hasResponse,
                repo,
                msisdn,
                audioType,
                count,
                offset,
                deviceId,
                daasToken,
                fromPNS,
                authTokenOverride,
                providePayload,
            ))
    }
}
