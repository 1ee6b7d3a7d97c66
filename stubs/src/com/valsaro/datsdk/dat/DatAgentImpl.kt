/*
 * Stand-in for the carrier sign-in's DAT agent implementation (com.valsaro.datsdk.dat; the tree's
 * DatAgentImpl stays out of the build: it needs the SIM's EAP-AKA layer, a device's part, which is
 * not in the tree). It implements the tree's DatAgent. A DAT is issued by the carrier's network to a
 * SIM on its mobile data; there is none here, so every request answers that no network is available.
 */
package com.valsaro.datsdk.dat

import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthRequestConfig
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthResponse
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.environmentsdk.Environment

class DatAgentImpl(
    private val clientId: String,
    private val environment: Environment,
    private val transId: String,
) : DatAgent {

    override suspend fun getDat(akaPreference: Boolean): DatResponse = DatResponse(noNetwork())

    override suspend fun getNetworkDAT(): DatResponse = DatResponse(noNetwork())

    override suspend fun getAKADat(forceFetch: Boolean): DatResponse = DatResponse(noNetwork())

    @Deprecated("EDAT will be removed in future releases.")
    override suspend fun getEDat(): DatResponse = DatResponse(noNetwork())

    override suspend fun getLDat(): DatResponse = DatResponse(noNetwork())

    override suspend fun clearAllDats() {
    }

    override suspend fun getNetworkAuthenticationToken(networkAuthRequestConfig: NetworkAuthRequestConfig) =
        NetworkAuthResponse(noNetwork())

    private fun noNetwork() =
        ASDKException(ExceptionCode.NO_NETWORK.errorCode, ExceptionCode.NO_NETWORK.errorDescription)
}
