/*
 * Carries an access token with its type, lifetime and scope as a serializable record under a fixed
 * serial name.
 */
package app.dat

import com.valsaro.datsdk.networkauthentication.model.TokenType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.networkauthentication.model.AccessToken")
data class AccessToken(
    val token: String,
    val tokenType: TokenType,
    val tokenTtl: Int,
    val scope: String,
)
