/*
 * JSON keys for DeviceConfiguration's sections; matching is exact, so mixed forms like Send_Logs
 * must stay as written.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object DeviceConfigurationConstants {

    const val CONFIG_INFO = "configInfo"
    const val PHONE_2 = "phone2"
    const val RCS_CONFIG = "RCSConfig"
    const val SPLUNK_CONFIG = "SplunkConfig"
    const val DMS_CONFIG = "DMSConfig"
    const val SEND_LOGS = "Send_Logs"
}
