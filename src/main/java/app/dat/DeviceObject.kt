/*
 * Holds the device details sent as JSON: ten properties, each with a fixed wire key, and a serial
 * name pinned to a different package than the class. The secondary constructor lets callers omit
 * the OS, which is then always "Android".
 */
package app.dat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys come from the SerialName annotations, so renaming a property leaves the wire format
 * unchanged. Only deviceName and dorroTroDeviceId may be null.
 */
@Serializable
@SerialName("com.valsaro.datsdk.internal.model.DeviceObject")
data class DeviceObject(
    @SerialName("device_id")
    val deviceId: String,
    @SerialName("x-device_id")
    val xDeviceId: String,
    @SerialName("dat_type")
    val datType: String,
    @SerialName("fcm_token")
    val fcmToken: String,
    @SerialName("device_os")
    val deviceOs: String,
    @SerialName("make")
    val make: String,
    @SerialName("model")
    val model: String,
    @SerialName("device_name")
    val deviceName: String?,
    @SerialName("nok_nok_device_id")
    val dorroTroDeviceId: String?,
    @SerialName("network")
    val networkType: String
) {
    /**
     * All arguments pass through in order except deviceOs, where "Android" is inserted between
     * fcmToken and make. For example, (id, xid, type, tok, "Pixel", "7", null, null, "wifi") gives
     * deviceOs "Android" and make "Pixel".
     */
    constructor(deviceId: String,
                xDeviceId: String,
                datType: String,
                fcmToken: String,
                make: String,
                model: String,
                deviceName: String?,
                dorroTroDeviceId: String?,
                networkType: String) :
            this(deviceId, xDeviceId, datType, fcmToken, "Android", make, model, deviceName, dorroTroDeviceId, networkType)
}
