/*
 * Defines the dms_config table, with one key-value pair per row linked to a device config by id
 * and version string.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = DmsConfigEntity.TABLE_NAME
)
/**
 * deviceConfigVersion has no default and is the column that getAllDmsDeviceConfig filters on.
 * dmsKey and dmsValue may be null, and an id of 0 lets Room assign the key.
 */
data class DmsConfigEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = _ID)
    var id: Int = 0,

    @ColumnInfo(name = DEVICE_CONFIG_ID)
    var deviceConfigId : Int = 0,

    @ColumnInfo(name = DEVICE_CONFIG_VERSION)
    var deviceConfigVersion : String,

    @ColumnInfo(name = DMS_KEY)
    var dmsKey : String? = null,

    @ColumnInfo(name = DMS_VALUE)
    var dmsValue : String? = null,
) {
    companion object Contract {

        const val TABLE_NAME = "dms_config"

        const val _ID = "_id"
        const val DMS_KEY = "dmsKey"
        const val DMS_VALUE = "dmsValue"
        const val DEVICE_CONFIG_ID = "device_config_id"
        const val DEVICE_CONFIG_VERSION = "device_config_version"
    }
}
