/*
 * Room entity for the greetings table: a greeting's name, type, time, duration, message id, active
 * flag, file and payload locations, line, deletion flag and object id. Every GreetingsDao query
 * selects or marks rows by custom_lineid. Column names come from the Contract companion, so
 * changing a constant changes the stored schema.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = GreetingsEntity.TABLE_NAME)
class GreetingsEntity(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = GreetingsEntity.NAME) var name: String?,
    @ColumnInfo(name = GreetingsEntity.TYPE) var type: String?,
    @ColumnInfo(name = GreetingsEntity.DATE) var date: Long?,
    @ColumnInfo(name = GreetingsEntity.DURATION) var duration: Int?,
    @ColumnInfo(name = GreetingsEntity.MESSAGE_ID) var message_id: String?,
    @ColumnInfo(name = GreetingsEntity.IS_ACTIVE) var is_active: Int?,
    @ColumnInfo(name = GreetingsEntity.FILE_PATH) var file_path: String?,
    @ColumnInfo(name = GreetingsEntity.RESOURCE_URL) var resource_url: String?,
    @ColumnInfo(name = GreetingsEntity.PAYLOAD_TYPE) var payload_type: String?,
    @ColumnInfo(name = GreetingsEntity.PAYLOAD_URL) var payload_url: String?,
    @ColumnInfo(name = GreetingsEntity.CUSTOM_LINE_ID) var custom_lineid: String?,
    @ColumnInfo(name = GreetingsEntity.IS_DELETED) var is_deleted: Int?,
    @ColumnInfo(name = GreetingsEntity.CUSTOM_OBJECT_ID) var custom_objectid: String?,
)
{
    companion object Contract {
        const val TABLE_NAME = "greetings"
        const val _ID = "_id"
        const val NAME = "name"
        const val TYPE = "type"
        const val DATE = "date"
        const val DURATION = "duration"
        const val MESSAGE_ID = "message_id"
        const val IS_ACTIVE = "is_active"
        const val FILE_PATH = "file_path"
        const val RESOURCE_URL = "resource_url"
        const val PAYLOAD_TYPE = "payload_type"
        const val PAYLOAD_URL = "payload_url"
        const val CUSTOM_LINE_ID = "custom_lineid"
        const val IS_DELETED = "is_deleted"
        const val CUSTOM_OBJECT_ID = "custom_objectid"
    }

}
