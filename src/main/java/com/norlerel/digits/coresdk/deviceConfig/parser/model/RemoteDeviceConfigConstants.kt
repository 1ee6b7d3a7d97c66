/*
 * Lists the remote logging keys. Each value equals a @SerializedName in RemoteLogLevel or
 * RemoteLogging, so both must be kept in step for parsing to match.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object   RemoteDeviceConfigConstants {
    const val CONDITIONAL_LOGGING="conditionallogging"
    const val DEFAULT_LOGGING_ENABLED="defaultloggingenabled"
    const val DEFAULT_LOG_LEVEL="defaultloglevel"
    const val UUID="uuid"
    const val DEVICE_ID="deviceid"
    const val CONDITIONAL_LOGGING_LEVEL="conditionalloglevel"

}
