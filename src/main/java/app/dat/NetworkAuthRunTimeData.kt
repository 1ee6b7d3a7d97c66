/*
 * Carries the inputs of one network-auth run: request config, environment, transaction id and a
 * numeric language.
 */
package app.dat

import com.valsaro.datsdk.networkauthentication.model.NetworkAuthRequestConfig

internal data class NetworkAuthRunTimeData(
    val networkAuthConfig: NetworkAuthRequestConfig,
    val environment: String,
    val transId: String,
    val language: Int
)
