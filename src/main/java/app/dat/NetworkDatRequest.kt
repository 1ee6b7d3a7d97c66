/*
 * Serializable request body that combines device and app auth data with a transaction id and OAuth
 * key/value parameters.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.dat.model.NetworkDatRequest")
internal data class NetworkDatRequest(
    val device: AuthRequest,
    val app: AppNetAuth,
    val transId: String,
    val oauthParams: Map<String, String>,
)
