/*
 * Pairs a required device configuration version with an optional list of timer retry entries,
 * which defaults to null.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

data class RefreshTimer(var deviceConfigVersion: String, var timerRetryList: ArrayList<TimerRetryEntity>? = null)
