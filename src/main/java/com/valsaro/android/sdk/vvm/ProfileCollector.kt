/*
 * Receives a possibly cached voicemail profile and either forwards it as a success or starts a
 * token-checked profile request. When a profile is present and no refresh is forced, it goes
 * straight to the flow; otherwise repo.checkToken is given a VmProfileBlock that holds the same
 * flow.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileCollector(private val force: Boolean, private val repo: VoicemailRepo, private val daasToken: String?, private val authTokenOverride: String?, private val flow: FlowCollector<Result<VoicemailProfile>>, private val msisdn: MSISDN, private val deviceId: String?, private val fromPNS: Boolean) : FlowCollector<VoicemailProfile?> {
    override suspend fun emit(value: VoicemailProfile?) {
        //Incase there is valid existing profile and if not forced, return it back to the callee
        if (value != null && !force) {
            flow.emit(Result.success(value))
            return //No further processing. We are good.
        }
        val token = repo.checkToken(daasToken, authTokenOverride, VmProfileBlock(repo, msisdn, deviceId, daasToken, fromPNS, authTokenOverride, flow))
        // A null token from checkToken is reported downstream as an invalid-auth error instead of
        // a profile.
        if (token == null) {
            flow.emit(Result.error(errorInfo = ErrorInfo(systemMessage = repo.INVALID_AUTH_TOKEN)))
        }
    }
}
