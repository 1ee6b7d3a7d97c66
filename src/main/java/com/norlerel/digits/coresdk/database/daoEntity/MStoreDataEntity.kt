/*
 * Room entity for the mstore_data table. Each row holds an ascending and a descending sync cursor,
 * a folder name, a line ID, a full-sync state number, a voicemail offset and quota, and a cursor
 * timestamp. The companion constants are the column names, and MStoreDataDao builds its query
 * strings from them, so renaming a column here changes both the schema and those queries.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

@Entity(
    tableName = MStoreDataEntity.TABLE_NAME
)
/**
 * id is the primary key without autoGenerate, so Room stores whatever value it is given. Two rows
 * left at the default 0 collide on insert.
 */
data class MStoreDataEntity(
    @PrimaryKey
    @ColumnInfo(name = _ID)
    var id: Int = 0,

    @ColumnInfo(name = ASCENDING_CURSOR)
    var ascendingCursor: String? = null,

    @ColumnInfo(name = DESCENDING_CURSOR)
    var descendingCursor: String? = null,

    @ColumnInfo(name = FOLDER_NAME)
    var folderName: String? = "",

    @ColumnInfo(name = LAST_SYNCHED_DATE)
    var lastSynchedDate: Long? = null,

    @ColumnInfo(name = LINE_ID)
    var lineId: String,

    @ColumnInfo(name = FULL_SYNC_COMPLETE)
    var fullSyncComplete: Int? = 0,

    @ColumnInfo(name = VOICEMAIL_OFFSET)
    var voiceMailOffset: Int? = 0,

    @ColumnInfo(name = VOICEMAIL_QUOTA)
    var voiceMailQuota: Int? = 0,

    @ColumnInfo(name = CURSOR_TIMESTAMP)
    var cursorTimeStamp: Long? = null

) {
    /**
     * These are compile-time constants so Room annotations can use them. LAST_SYNCHED_DATE is
     * stored as lastSyncedDate, which is spelled differently from the property name.
     */
    companion object {
        const val TABLE_NAME = "mstore_data"
        const val _ID = "_id"
        const val ASCENDING_CURSOR = "ascendingCursor"
        const val DESCENDING_CURSOR = "descendingCursor"
        const val FOLDER_NAME = "folderName"
        const val LAST_SYNCHED_DATE = "lastSyncedDate"
        const val FULL_SYNC_COMPLETE = "fullSyncComplete"
        const val LINE_ID = "lineId"
        const val VOICEMAIL_OFFSET = "voiceMailOffset"
        const val VOICEMAIL_QUOTA = "voiceMailQuota"
        const val CURSOR_TIMESTAMP = "cursorTimeStamp"
    }

    /**
     * lineId is printed only through LoggingMaskUtil.maskMsisdn, which is passed the debug-build
     * flag. Every other field is printed unmasked.
     */
    override fun toString(): String {
        return "MStoreDataEntity[id=$id,ascendingCursor=$ascendingCursor,descendingCursor=$descendingCursor,folderName=$folderName,lastSynchedDate=$lastSynchedDate,fullSyncComplete=$fullSyncComplete,lineId:${
            LoggingMaskUtil.maskMsisdn(
                lineId,
                Logger.isDebugBuild()
            )
        },voiceMailOffset=$voiceMailOffset,voiceMailQuota=$voiceMailQuota,cursorTimeStamp=$cursorTimeStamp"
    }

}
