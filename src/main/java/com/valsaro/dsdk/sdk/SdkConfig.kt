/*
 * Process-wide mutable settings for logging and timeouts. Any code may change them, and readers
 * see the current values.
 */
package com.valsaro.dsdk.sdk

object SdkConfig {
    var IS_LOGGING_ENABLED = false
    var LOG_LEVELS: List<String> = listOf("e","i")
    var LOG_FILE_PATH = "DMSSDKLogs"
    var DMS_API_ACMS_TIMEOUT = 60
    var DMS_API_WSG = 60
    var DMS_API_IAM = 60
    var DMS_API_DEFAULT_TIMEOUT = 60
    var DMS_NOTIFICATION_GET_STATUS_TIMEOUT = 30
    var DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT = 30
    var DMS_NOTIFICATION_DEFAULT_TIMEOUT = 30
    var DMS_GET_STATUS_REFRESH_INTERVAL = 10

    /**
     * A null filePath leaves LOG_FILE_PATH unchanged, e.g. setIS_LOGGING_ENABLED(true) keeps
     * "DMSSDKLogs".
     */
    fun setIS_LOGGING_ENABLED(isLogging : Boolean, filePath : String? = null) {
        IS_LOGGING_ENABLED = isLogging
        filePath?.let {
            LOG_FILE_PATH = filePath
        }
    }

    fun setLogLevels(levels : List<String>){
        LOG_LEVELS = levels
    }

}
