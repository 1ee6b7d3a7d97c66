package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ErrorHandlingEntity.TABLE_NAME)
data class ErrorHandlingEntity(
    @ColumnInfo(name = _ID)
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = DEVICE_CONFIG_ID, index = true)
    var deviceConfigId: Int = 0,
    @ColumnInfo(name = DEVICE_CONFIG_VERSION)
    var deviceConfigVersion: String,
    @ColumnInfo(name = ERROR_ID)
    var errorId: String? = null,
    @ColumnInfo(name = ERROR_SOURCE)
    var errorSource: String? = null,
    @ColumnInfo(name = ERROR_TYPE)
    var errorType: Int? = null,
    @ColumnInfo(name = HEADER_TEXT)
    var headerText: String? = null,
    @ColumnInfo(name = BODY_TEXT)
    var bodyText: String? = null,
    @ColumnInfo(name = CLEFT)
    var cLeft: String? = null,
    @ColumnInfo(name = CRIGHT)
    var cRight: String? = null
) {

    /**
     * Changing any value here renames the table or column in the schema Room expects for this
     * entity.
     */
    companion object Contract {
        const val TABLE_NAME = "error_handling"
        const val _ID = "_id"
        const val DEVICE_CONFIG_ID = "device_config_id"
        const val DEVICE_CONFIG_VERSION = "device_config_version"
        const val ERROR_ID = "error_id"
        const val ERROR_TYPE = "error_type"
        const val ERROR_SOURCE = "error_source"
        const val HEADER_TEXT = "headertext"
        const val BODY_TEXT = "bodytext"
        const val CLEFT = "cleft"
        const val CRIGHT = "cright"
    }
}
