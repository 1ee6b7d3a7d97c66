/*
 * Top-level device configuration that Gson fills from JSON, with one nullable section per block:
 * config info, phone2, RCS, Splunk, DMS and send-logs. Each section stays null when its key is
 * absent, so callers must null-check it before use. The JSON keys come from
 * DeviceConfigurationConstants.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

data class DeviceConfiguration(@SerializedName(DeviceConfigurationConstants.CONFIG_INFO)
                               @Expose
                               var configInfo: ConfigInfo?= null,

                               @SerializedName(DeviceConfigurationConstants.PHONE_2)
                               @Expose
                               var phone2: Phone2? = null,

                               @SerializedName(DeviceConfigurationConstants.RCS_CONFIG)
                               @Expose
                               var rcsConfig: RCSConfig? = null,

                               @SerializedName(DeviceConfigurationConstants.SPLUNK_CONFIG)
                               @Expose
                               var splunkConfig: SplunkConfig? = null,

                               @SerializedName(DeviceConfigurationConstants.DMS_CONFIG)
                               @Expose
                               var dmsConfig: DMSConfig? = null,

                               @SerializedName(DeviceConfigurationConstants.SEND_LOGS)
                               @Expose
                               var sendLogs: SendLogs? = null,

                               var timerRetryList: ArrayList<TimerRetryEntity>? = null)
