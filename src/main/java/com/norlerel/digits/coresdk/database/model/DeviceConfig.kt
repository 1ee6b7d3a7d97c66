package com.norlerel.digits.coresdk.database.model

import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

/**
 * Groups one DeviceConfigEntity with its related lists. Each list may be empty but is non-null.
 */
data class DeviceConfig(
        val deviceConfigEntity: DeviceConfigEntity,

        val dmsConfigEntity: List<DmsConfigEntity>,

        val errorHandlingEntity: List<ErrorHandlingEntity>,

        val timerRetryEntity: List<TimerRetryEntity>
)
