/*
 * Serializable app descriptor for the network auth request, with the SDK version defaulting to a
 * fixed literal and the app version to DeviceUtils.appVersion.
 */
package app.dat

import com.valsaro.commonssdk.utils.DeviceUtils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.networkauthentication.model.AppNetAuth")
data class AppNetAuth(

    val asdkVersion: String? = "1.0.57.3",
    val appVersion: String? = DeviceUtils.appVersion,

)
