package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

/**
 * Model class for TimerRetry data.
 */
data class MStoreRetryTimers(
    var deviceConfigVersion: String,
    var timerRetryList:  ArrayList<TimerRetryEntity>? = null
)
