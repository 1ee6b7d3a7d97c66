/*
 * String keys for DMS settings: header and body names for four AAL entries, one LM01 header, API
 * names, and several timeout and interval names.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object DMSConfigConstants {
    /**
     * Each value equals its constant's name, so a key's text can be read straight off its
     * identifier.
     */
    const val AAL01_Header = "AAL01_Header"
    const val AAL01_Body = "AAL01_Body"
    const val AAL02_Header = "AAL02_Header"
    const val AAL02_Body = "AAL02_Body"
    const val AAL03_Header = "AAL03_Header"
    const val AAL03_Body = "AAL03_Body"
    const val AAL04_Header = "AAL04_Header"
    const val AAL04_Body = "AAL04_Body"
    /**
     * LM01 has only a header key, with no matching body.
     */
    const val LM01_Header = "LM01_Header"

    const val DMS_API_IAM = "DMS_API_IAM"
    const val DMS_API_WSG = "DMS_API_WSG"
    const val DMS_API_ACMS_TIMEOUT = "DMS_API_ACMS_TIMEOUT"
    const val DMS_API_DEFAULT_TIMEOUT = "DMS_API_DEFAULT_TIMEOUT"
    const val DMS_NOTIFICATION_DEFAULT_TIMEOUT = "DMS_NOTIFICATION_DEFAULT_TIMEOUT"
    const val DMS_NOTIFICATION_GET_STATUS_TIMEOUT = "DMS_NOTIFICATION_GET_STATUS_TIMEOUT"
    const val DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT = "DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT"
    const val DMS_GET_STATUS_REFRESH_INTERVAL = "DMS_GET_STATUS_REFRESH_INTERVAL"

}
