/*
 * Room entity for one row per message recipient, holding delivery and read flags and their
 * timestamps. The DAO queries use the Contract constants as table and column names. It overrides
 * toString so the recipient number is masked, and writes out equals and hashCode over all eight
 * fields.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * The delivered and read fields are integer flags: the DAO's reported-recipient queries treat the
 * value 1 as set. The id default of 0 lets Room assign the key on insert.
 */
@Entity(tableName = ReadReceiptsEntity.TABLE_NAME)
data class ReadReceiptsEntity(
    @ColumnInfo(name = _ID)
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = MESSAGE_ID)
    var messageId: Int? = 0,
    @ColumnInfo(name = RECIPIENT_NUMBER)
    var recipientNumber: String? = "",
    @ColumnInfo(name = PARTICIPANT_ID)
    var recipientId: Int? = 0,
    @ColumnInfo(name = DELIVERED)
    var delivered: Int = 0,
    @ColumnInfo(name = DELIVERED_TIME)
    var deliveredTime: Long? = 0L,
    @ColumnInfo(name = READ)
    var read: Int = 0,
    @ColumnInfo(name = READ_TIME)
    var readTime: Long? = 0L
) {
    override fun toString(): String {
        // The recipient number is masked before it can reach any log output
        return ("ReadReceiptsEntity[" +
                "id=$id," +
                "messageId=$messageId," +
                "recipientId=$recipientId," +
                "recipientNumber=${LoggingMaskUtil.maskMsisdn(recipientNumber ?: "", Logger.isDebugBuild())}," +
                "delivered=${delivered}," +
                "deliveredTime=${deliveredTime}," +
                "read=${read}," +
                "readTime=$readTime")
    }

    /**
     * Two receipts are equal only when every field matches, including the generated id. A saved
     * row therefore never equals an unsaved copy whose id is still 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ReadReceiptsEntity) return false

        if (id != other.id) return false
        if (messageId != other.messageId) return false
        if (recipientNumber != other.recipientNumber) return false
        if (recipientId != other.recipientId) return false
        if (delivered != other.delivered) return false
        if (deliveredTime != other.deliveredTime) return false
        if (read != other.read) return false
        if (readTime != other.readTime) return false

        return true
    }

    /**
     * Folds each field into the result with multiplier 31, and null fields add 0. For example, id
     * 5 with messageId 7 gives 5*31+7 = 162 before the next field is added. It uses the same
     * fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (messageId?.hashCode() ?: 0)
        result = 31 * result + (recipientNumber?.hashCode() ?: 0)
        result = 31 * result + (recipientId?.hashCode() ?: 0)
        result = 31 * result + delivered.hashCode()
        result = 31 * result + (deliveredTime?.hashCode() ?: 0)
        result = 31 * result + read.hashCode()
        result = 31 * result + (readTime?.hashCode() ?: 0)
        return result
    }

    /**
     * These strings are the actual SQLite table and column names. Renaming one changes the schema,
     * and every DAO query built from it changes with it.
     */
    companion object Contract {
        const val TABLE_NAME = "recipients_read_receipts"

        const val _ID = "_id"
        const val MESSAGE_ID = "messageId"
        const val RECIPIENT_NUMBER = "recipientNumber"
        const val PARTICIPANT_ID = "participantId"
        const val DELIVERED = "delivered"
        const val DELIVERED_TIME = "delivered_time"
        const val READ = "read"
        const val READ_TIME = "read_time"
    }
}
