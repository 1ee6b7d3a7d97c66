/*
 * Key names that match the @SerializedName values of the SendLogs fields.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object SendLogsConstants {
    const val ENABLE = "Enable"
    const val ENCRYPT_KEY = "Encrypt_Key"

}
