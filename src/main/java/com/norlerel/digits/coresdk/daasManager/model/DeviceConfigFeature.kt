/*
 * Fixed values for a device configuration request: a capability mask, a default device name, an
 * application category and a prebuilt JSON request. The device group appears both inside
 * REQUEST_JSON_STRING and in ANDROID_DEVICE_GROUP, so changing one leaves the other as it was.
 */
package com.norlerel.digits.coresdk.daasManager.model

/**
 *
 * Available feature to create a device feature configuration.
 */

class DeviceConfigFeature {

    companion object {
        const val DEVICE_CAPABILITY_MASK = "00000000000000000000000000000006"
        const val DEFAULT_DEVICE_NAME = "Android Device"
        const val APPLICATION_CATEGORY = "cdigits"
        const val REQUEST_JSON_STRING =
            "{ \"message-id\": 1, \"method\": \"manageConnectivity\", \"operation\": 3, \"device-group\": \"Production-DIGITS-3x-Android\" }"
        const val ANDROID_DEVICE_GROUP: String = "Production-DIGITS-3x-Android"
    }
}
