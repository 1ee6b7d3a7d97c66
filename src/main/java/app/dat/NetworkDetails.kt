/*
 * Serializable pair of an optional MSISDN and a carrier token, under a fixed serial name.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.networkauthentication.model.NetworkDetails")
data class NetworkDetails(
    val msisdn: String?,
    val carrierToken: String
)
