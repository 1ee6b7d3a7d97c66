/*
 * Serializable OAuth request parameters whose snake_case serial names map onto the camelCase
 * properties. The secondary constructor fixes every field except the client id and the transaction
 * id.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.internal.model.OauthObject")
 data class OauthRequest(
        @SerialName("client_id") val clientId: String,
        @SerialName("response_type") val responseType: String,
        @SerialName("redirect_uri") val redirectUri: String,
        @SerialName("response_selection") val responseSelection: String,
        val state: String,
        val scope: String,
        @SerialName("trans_id") val transId: String
) {
    /**
     * The fixed values are passed by position, so reordering the primary parameters would silently
     * put them in the wrong fields.
     */
    constructor(clientId: String, transId: String) : this(clientId, "code", "https://localhost", "id_token.direct userinfo", "false", "TMO_ID_profile", transId)

    override fun toString(): String =
            "OauthObject(clientId=$clientId, responseType=$responseType, redirectUri=$redirectUri, responseSelection=$responseSelection" +
                    ", state=$state, scope=$scope, transId=$transId)"
}
