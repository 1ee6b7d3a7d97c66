/*
 * Contract for getting DAT tokens of several kinds, clearing every stored DAT and getting network
 * authentication tokens. Every member suspends, so callers need a coroutine.
 */
package com.valsaro.datsdk.dat

import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthRequestConfig
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthResponse

interface DatAgent {
    /**
     * With the default false, the akaPreference flag is off unless the caller sets it.
     */
    suspend fun getDat(akaPreference: Boolean = false): DatResponse
    suspend fun getNetworkDAT(): DatResponse
    suspend fun getAKADat(forceFetch: Boolean = false): DatResponse
    @Deprecated("EDAT will be removed in future releases.")
    suspend fun getEDat(): DatResponse
    suspend fun getLDat(): DatResponse
    suspend fun clearAllDats()
    suspend fun getNetworkAuthenticationToken(networkAuthRequestConfig: NetworkAuthRequestConfig): NetworkAuthResponse
}
