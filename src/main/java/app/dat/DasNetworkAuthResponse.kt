/*
 * Serializable data holder for a network authentication result: user identifiers, optional
 * session, redirect and expiry strings, an access token, and ID tokens as string-keyed maps.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name identifies this type in serialized form, whatever the class's package.
 */
@Serializable
@SerialName("com.valsaro.datsdk.networkauthentication.model.DasNetworkAuthResponse")
data class DasNetworkAuthResponse(
    val userId: String,
    val tmobileid: String,
    val sessionNumber: String?,
    val redirectUri: String?,
    val expiryDate: String?,
    val accessToken: AccessToken,
    val idTokens: List<Map<String, String>>,
) {
    override fun toString(): String =
        "DasNetworkAuthResponse(userId=$userId, tmobileid=$tmobileid, sessionNumber=$sessionNumber, redirectUri=" +
            "$redirectUri, expiryDate=$expiryDate, accessToken=$accessToken, idTokens=$idTokens)"
}
