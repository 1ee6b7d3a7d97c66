package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = GroupedCallLogEntity.TABLE_NAME
)
/**
 * Only id and isDeleted have defaults, so every other field must be passed, even as null. Leaving
 * id at 0 makes Room assign it on insert.
 */
data class GroupedCallLogEntity(
    @ColumnInfo(name = _ID)
    @PrimaryKey(autoGenerate = true)
    val id:Int = 0,
    @ColumnInfo(name = CALL_LOG_ID)
    var callLogId: Int?,
    @ColumnInfo(name = DIRECTION)
    var direction: String?,
    @ColumnInfo(name = CALL_TYPE)
    var type: Int?,
    @ColumnInfo(name = CALL_MEDIA_TYPE)
    var callMediaType: Int?,
    @ColumnInfo(name = CALL_DURATION)
    var callDuration: Int?,
    @ColumnInfo(name = DATE)
    var date: Long?,
    @ColumnInfo(name = NUMBER)
    var number: String?,
    @ColumnInfo(name = NAME)
    var name: String?,
    @ColumnInfo(name = LINE_ID, index = true)
    var lineId: String?,
    @ColumnInfo(name = RESOURCE_URL)
    var resourceUrl: String?,
    @ColumnInfo(name = IS_NEW)
    var isNew: Int?,
    @ColumnInfo(name = IS_DELETED, defaultValue = "0")
    var isDeleted: Int = 0,
    @ColumnInfo(name = OBJECT_ID)
    var objectId: String?,
    @ColumnInfo(name = GROUPED_COUNT)
    var groupedCount: Int?
){
    companion object Contract {
        const val TABLE_NAME = "grouped_calllogs"
        const val _ID = "_id"
        const val CALL_LOG_ID = "callLogId"
        const val DIRECTION = "direction"
        const val CALL_TYPE = "callType"
        const val CALL_MEDIA_TYPE = "callMediaType"
        const val CALL_DURATION = "callDuration"
        const val DATE = "date"
        const val NUMBER = "number"
        const val NAME = "name"
        const val LINE_ID = "lineId"
        const val RESOURCE_URL = "resourceUrl"
        const val IS_NEW = "isNew"
        const val IS_DELETED = "isDeleted"
        const val OBJECT_ID = "objectId"
        const val GROUPED_COUNT = "groupedCount"
        /**
         * Raw DDL for the same table. Its column types and the isDeleted NOT NULL DEFAULT 0 clause
         * mirror the annotations, and Room checks the table against them.
         */
        const val SQL_CREATE_GROUPED_CALL_LOG_TABLE = "CREATE TABLE IF NOT EXISTS " +
                "$TABLE_NAME ($_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "$CALL_LOG_ID INTEGER, " +
                "$DIRECTION TEXT, " +
                "$CALL_TYPE INTEGER, " +
                "$CALL_MEDIA_TYPE INTEGER, " +
                "$CALL_DURATION INTEGER, " +
                "$DATE INTEGER, " +
                "$NUMBER TEXT, " +
                "$NAME TEXT, " +
                "$LINE_ID TEXT, " +
                "$RESOURCE_URL TEXT, " +
                "$IS_NEW INTEGER, " +
                "$IS_DELETED INTEGER NOT NULL DEFAULT 0, "+
                "$OBJECT_ID TEXT, "+
                "$GROUPED_COUNT INTEGER)"
    }
}
