/*
 * JSON key names that ConfigInfo's @SerializedName annotations point at.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object ConfigInfoConstants {

    const val VERSION = "version"
    const val CONFIG_REFRESH_TIME = "configRefreshTime"
}
