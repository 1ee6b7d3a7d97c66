/*
 * Serializable app descriptor whose version fields use snake_case names on the wire.
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valsaro.datsdk.internal.model.AppObject")
data class AppObject constructor(
    @SerialName("app_version")
    val appVersion: String,

    @SerialName("asdk_version")
    val asdkVersion: String,
    val cnf: String,
    val os: String,
    @SerialName("os_version")
    val osVersion: Int
) {
    /**
     * Callers supply only the app version, cnf and OS version; the SDK version is set to a fixed
     * literal and os to "Android".
     */
    constructor(appVersion: String, cnf: String, osVersion: Int) :
        this(appVersion, "1.0.57.3", cnf, "Android", osVersion)
}
