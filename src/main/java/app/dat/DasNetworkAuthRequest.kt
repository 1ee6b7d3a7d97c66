/*
 * Serializable request carrying device, app and network details, a transaction id and string OAuth
 * parameters; @SerialName sets its serial type name.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.networkauthentication.model.DasNetworkAuthRequest")
data class DasNetworkAuthRequest(
    val device: AuthRequest,
    val app: AppNetAuth,
    val networkDetails: NetworkDetails,
    val transId: String,
    val oauthParams: Map<String, String>
)
