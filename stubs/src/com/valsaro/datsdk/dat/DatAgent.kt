/*
 * Stand-in for the carrier sign-in's DAT agent (com.valsaro.datsdk.dat; the tree's DatAgent and
 * DatAgentImpl stay out of the build with the rest of the carrier sign-in, which is not rebuilt).
 * Only the members the app calls. A DAT is issued by the carrier's network to a SIM on its mobile
 * data; there is none here, so every request answers that no network is available.
 */
package com.valsaro.datsdk.dat

import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.environmentsdk.Environment

interface DatAgent {
    suspend fun getEDat(): DatResponse
    suspend fun getLDat(): DatResponse
}

class DatAgentImpl(
    private val clientId: String,
    private val environment: Environment,
    private val transId: String,
) : DatAgent {

    override suspend fun getEDat(): DatResponse = noNetwork()

    override suspend fun getLDat(): DatResponse = noNetwork()

    private fun noNetwork() = DatResponse(
        ASDKException(ExceptionCode.NO_NETWORK.errorCode, ExceptionCode.NO_NETWORK.errorDescription)
    )
}
