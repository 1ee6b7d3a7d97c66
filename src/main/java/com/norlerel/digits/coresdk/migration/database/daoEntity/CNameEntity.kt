/*
 * Room entity for the cnam table, pairing a phone number with a server name, a modified time as a
 * Long and a line id; the Contract companion supplies the table and column names used in the
 * annotations.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = CNameEntity.TABLE_NAME)
class CNameEntity(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = PHONE_NUMBER) var phone_number: String?,
    @ColumnInfo(name = SERVER_NAME) var server_name: String?,
    @ColumnInfo(name = MODIFIED_DATE) var modified_date: Long?,
    @ColumnInfo(name = LINE_ID) var lineid: String?
)
{
     companion object Contract {
        const val TABLE_NAME = "cnam"
        const val _ID = "_id"
        const val PHONE_NUMBER = "phone_number"
        const val SERVER_NAME = "server_name"
        const val MODIFIED_DATE = "modified_date"
        const val LINE_ID = "lineid"
    }

}
