/*
 * Room entity for one timer retry setting tied to a device config id and version. It stores the
 * timer's id, type, retry count, time and last refresh time. TimerRetryDao uses its Contract
 * constants to query by type and by version.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The deviceConfigVersion field has no default, so every instance must supply it. The time and
 * lastRefreshTime fields are kept as strings rather than numbers.
 */
@Entity(tableName = TimerRetryEntity.TABLE_NAME)
 data class TimerRetryEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name =_ID)
    var id: Int = 0,
    @ColumnInfo(name = DEVICE_CONFIG_ID)
    var deviceConfigId: Int = 0,
    @ColumnInfo(name = DEVICE_CONFIG_VERSION)
    var deviceConfigVersion:String,
    @ColumnInfo(name = TIMER_ID)
    var timerId: Int? = null,
    @ColumnInfo(name = TIMER_TYPE)
    var timerType: String? = null,
    @ColumnInfo(name = RETRY_COUNT)
    var retryCount: Int? = null,
    @ColumnInfo(name = TIME)
    var time: String? = null,
     @ColumnInfo(name = LAST_REFRESH_TIME)
     var lastRefreshTime: String? = null,
){
    /**
     * These are the SQLite table and column names used by TimerRetryDao; changing one changes the
     * stored schema.
     */
    companion object Contract {
        const val TABLE_NAME = "timer_retry"

        const val _ID = "_id"
        const val DEVICE_CONFIG_ID = "device_config_id"
        const val DEVICE_CONFIG_VERSION = "device_config_version"
        const val TIMER_ID = "timerId"
        const val TIMER_TYPE = "timerType"
        const val RETRY_COUNT = "retryCount"
        const val TIME = "time"
        const val LAST_REFRESH_TIME = "last_refresh_time"
    }

}
