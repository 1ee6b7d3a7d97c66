/*
 * Lists the JSON keys for RCS configuration data. The first two equal the @SerializedName values
 * in RCSConfig, so changing either side alone breaks the match.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object RCSConfigConstants {
    const val WAP_PROVISIONING_DOC = "wap-provisioningdoc"
    const val EMAIL_SHORT_CODE = "email_short_code"
    const val CHARACTERISTIC = "characteristic"
    /**
     * The key value is 'parm', not 'param', and lookups use this exact string.
     */
    const val PARAM = "parm"
    const val TYPE = "type"
    const val UP_MAX_FILE_SIZE = "UP_max_file_size"
    const val MAX_FILE_SIZE = "max_file_size"
    const val FILE_TYPE = "fileType"
    const val SHORT_CODE = "shortCode"
    const val VERSION = "version"
    const val MAX_ADHOC_GROUP_SIZE = "max_adhoc_group_size"
    const val MAX_TEXT_MESSAGE_SIZE = "MAX_TEXT_MESSAGE_SIZE"
    const val SUPPORTED_UP1_DELTA_FILE_TYPES = "supported_UP1_DELTA_file_types"
    const val SUPPORTED_RCS_DELTA_FILE_TYPES = "supported_RCS_DELTA_file_types"
    const val SUPPORTED_LEGACY_FILE_TYPES = "supported_legacy_file_types"
}
