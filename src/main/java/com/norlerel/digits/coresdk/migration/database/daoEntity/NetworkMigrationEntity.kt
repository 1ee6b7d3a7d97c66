package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

@Entity(tableName = NetworkMigrationEntity.TABLE_NAME)
data class NetworkMigrationEntity(@PrimaryKey(autoGenerate = true) @ColumnInfo(name = NetworkMigrationEntity._ID) var id: Int = 0, var token: Int = 0, var settings: Int = 0,
                                  var sync: Int = 0, var db_migration: Int = 0) {

    /**
     * Only the token is passed through LoggingMaskUtil.maskText, together with
     * Logger.isDebugBuild(), so how it appears in logs depends on the build type.
     */
    override fun toString(): String {
        return "NetworkMigrationEntity[id=${id},settings=${settings}," +
                "sync=${sync},db_migration=${db_migration}," +
                "token=${LoggingMaskUtil.maskText(token.toString(), Logger.isDebugBuild())}]"
    }

    /**
     * Only _ID is used in an annotation; the other constants equal the property names Room uses by
     * default.
     */
    companion object Contract {
        const val TABLE_NAME = "network_migration"
        const val _ID = "_id"
        const val SETTINGS = "settings"
        const val SYNC = "sync"
        const val DB_MIGRATION = "db_migration"
        const val TOKEN = "token"
    }
}
