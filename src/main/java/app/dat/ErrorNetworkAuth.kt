/*
 * Serializable authentication error record pairing an error string with its description, under a
 * fixed serial name.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.networkauthentication.model.ErrorNetworkAuth")
data class ErrorNetworkAuth(
    val error: String,
    val errorDescription: String,
)
