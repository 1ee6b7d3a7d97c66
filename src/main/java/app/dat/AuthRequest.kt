package app.dat

import com.valsaro.commonssdk.ntp.NetworkUtils
import kotlinx.serialization.Serializable

/**
 * The device part of a network DAT request: the device id, its connection type, its push token and
 * the public key of its proof-of-possession key pair.
 */
@Serializable
data class AuthRequest(
    val deviceId: String,
    val connectionType: NetworkUtils.NetworkType,
    val pushToken: String?,
    val popPublicKey: String,
)
