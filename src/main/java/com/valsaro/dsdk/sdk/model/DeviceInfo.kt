/*
 * Pairs a device id with an optional line; print2String masks both, keeping the first two line
 * characters and the last two id characters.
 */
package com.valsaro.dsdk.sdk.model

data class DeviceInfo(
    val deviceLine: String? = null,
    val deviceId: String
) {
    fun print2String(): String {
        return StringBuilder()
            .append(" deviceLine: ${deviceLine?.take(2) ?: ""}*** ")
            .append(" deviceId: ***${deviceId.takeLast(2)} ")
            .toString()
    }
}
