/*
 * Text names for a DeviceConfiguration root and its name, uri, value, id and method keys.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object DeviceConfigConstants {

    const val DEVICE_CONFIGURATION = "DeviceConfiguration"

    const val NAME = "name"
    const val URI = "uri"
    const val VALUE = "value"
    const val ID = "id"
    const val METHOD = "method"
}
