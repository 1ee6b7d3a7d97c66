/*
 * Room entity for one call log row in the calllogs table, with its column names kept as constants
 * in the Contract companion. CallLogDao builds its query strings from these constants, so changing
 * a name changes both the schema and the queries. A raw CREATE TABLE statement for the same table
 * is also kept as a constant.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id defaults to 0, and with autoGenerate Room treats 0 as unset and assigns the next _id on
 * insert. isDeleted is non-null with default 0 in both the Kotlin field and the column, and
 * remoteUnRead also starts at 0.
 */
@Entity(tableName = CallLogEntity.TABLE_NAME)
data class CallLogEntity(@PrimaryKey(autoGenerate = true)
                               @ColumnInfo(name = CallLogEntity._ID)
                               val id: Int = 0,
                         @ColumnInfo(name = CallLogEntity.DIRECTION)
                               var direction: String?,
                         @ColumnInfo(name = CallLogEntity.CALL_TYPE)
                               var type: Int?,
                         @ColumnInfo(name = CallLogEntity.CALL_MEDIA_TYPE)
                               var callMediaType: Int?,
                         @ColumnInfo(name = CallLogEntity.CALL_DURATION)
                               var callDuration: Int?,
                         @ColumnInfo(name = CallLogEntity.DATE)
                               var date: Long?,
                         @ColumnInfo(name = CallLogEntity.NUMBER)
                               var number: String?,
                         @ColumnInfo(name = CallLogEntity.NAME)
                               var name: String?,
                         @ColumnInfo(name = CallLogEntity.LINE_ID)
                               var lineId: String?,
                         @ColumnInfo(name = CallLogEntity.RESOURCE_URL)
                               var resourceUrl: String?,
                         @ColumnInfo(name = CallLogEntity.IS_NEW)
                               var isNew: Int?,
                         @ColumnInfo(name = CallLogEntity.IS_DELETED, defaultValue = "0")
                               var isDeleted: Int = 0,
                         @ColumnInfo(name = CallLogEntity.OBJECT_ID)
                               var objectId: String?,
                         @ColumnInfo(name = CallLogEntity.GROUP_ID)
                               var groupId: Int?,

                         @ColumnInfo(name = CallLogEntity.REMOTE_UNREAD)
                               var remoteUnRead: Int? = 0) {

    // Constants here are compile-time values, so they can be used inside @Query and @ColumnInfo
    // annotations.
    companion object Contract {
        const val TABLE_NAME: String = "calllogs"

        /**
         * Primary key read by the by-id lookups and by markCallLogsAsLocalRead.
         */
        const val _ID: String = "_id"

        const val DIRECTION: String = "direction"

        const val CALL_TYPE: String = "callType"

        const val CALL_MEDIA_TYPE: String = "callMediaType"

        const val CALL_DURATION: String = "callDuration"

        /**
         * Stored as INTEGER and compared numerically for ordering, MIN/MAX and the cutoff delete.
         */
        const val DATE: String = "date"

        const val NUMBER: String = "number"

        const val NAME: String = "name"

        const val LINE_ID: String = "lineId"

        const val RESOURCE_URL: String = "resourceUrl"

        /**
         * Value 1 marks a row as locally unread; markCallLogsAsLocalRead sets it to 0.
         */
        const val IS_NEW: String = "isNew"

        /**
         * Soft-delete marker: reads filter with isDeleted = 0 or isDeleted <> 1, while
         * getDeletedObjectIds selects rows where it is 1.
         */
        const val IS_DELETED: String = "isDeleted"

        const val OBJECT_ID: String = "objectId"

        const val GROUP_ID: String = "groupId"

        /**
         * Value 1 marks a row as unread remotely until markCallLogsAsRemoteRead resets it.
         */
        const val REMOTE_UNREAD: String = "remoteUnRead"

        /**
         * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and NOT NULL DEFAULT 0 on
         * isDeleted matches the entity's defaultValue.
         */
        const val SQL_CREATE_CALL_LOG_TABLE: String =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                        "$_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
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
                        "$IS_DELETED INTEGER NOT NULL DEFAULT 0" + ")"
    }
}
