/*
 * Model for the version and refresh-time block of the device configuration, filled by Gson.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

/**
 * timerRetryList has no Gson annotations, so a Gson built to exclude unexposed fields leaves it
 * null.
 */
data class ConfigInfo(
    @SerializedName(ConfigInfoConstants.VERSION)
    @Expose
    var version: String? = null,

    @SerializedName(ConfigInfoConstants.CONFIG_REFRESH_TIME)
    @Expose
    var configRefreshTime: String? = null,

    var timerRetryList: ArrayList<TimerRetryEntity>? = null




)
