/*
 * Serializable request combining push status, device and app objects with OAuth parameters;
 * @SerialName gives it a serial type name differing from this package.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.internal.model.UpdatePushDBRequest")
data class UpdatePushDBRequest(val push: DeviceStatus,
                               val device: DeviceObject,
                               val app: AppObject,
                               val oauthParams: OauthRequest
)
