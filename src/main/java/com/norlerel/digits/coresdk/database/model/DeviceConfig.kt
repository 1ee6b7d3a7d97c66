/*
 * Loads one device config row together with its child rows as a single Room result. Each list
 * holds the rows of one child table whose DEVICE_CONFIG_ID equals the parent's _ID.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.Embedded
import androidx.room.Relation
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

data class DeviceConfig(
        @Embedded
        val deviceConfigEntity: DeviceConfigEntity,

        @Relation(parentColumn = DeviceConfigEntity._ID, entityColumn = DmsConfigEntity.DEVICE_CONFIG_ID)
        val dmsConfigEntity: List<DmsConfigEntity>,

        @Relation(parentColumn = DeviceConfigEntity._ID, entityColumn = ErrorHandlingEntity.DEVICE_CONFIG_ID)
        val errorHandlingEntity: List<ErrorHandlingEntity>,

        @Relation(parentColumn = DeviceConfigEntity._ID, entityColumn = TimerRetryEntity.DEVICE_CONFIG_ID)
        val timerRetryEntity: List<TimerRetryEntity>
)
