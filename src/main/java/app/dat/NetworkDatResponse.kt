/*
 * Serializable response record pairing networkDat with its transId, under a fixed serial name.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.dat.model.NetworkDatResponse")
data class NetworkDatResponse(
    val networkDat: String,
    val transId: String,
)
