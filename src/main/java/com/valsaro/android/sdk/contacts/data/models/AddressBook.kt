/*
 * Room entity stored in table address_book_data and keyed by address_book_id; count is marked
 * @Ignore, so it is not a column.
 */
package com.valsaro.android.sdk.contacts.data.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

@Entity(tableName = "address_book_data")
data class AddressBook(

    @PrimaryKey var address_book_id: String = "",
    @Ignore var count: Int? = null

) {
    /**
     * Compares toString output, which holds both id and count, so equal ids with different counts
     * are unequal.
     */
    override fun equals(other: Any?): Boolean {
        return this.toString() == (other as? AddressBook)?.toString()
    }

    override fun toString(): String {
        return toMaskedString(true)
    }

    /**
     * The id goes through maskUrl, while count is printed as is, showing "null" when unset.
     */
    fun toMaskedString(dontMask: Boolean = false): String {
        return "[" +
                "address_book_id: ${LoggingMaskUtil.maskUrl(address_book_id, dontMask)}, " +
                "count: ${count}]"
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so objects that are equal also share a hash code.
        return address_book_id.hashCode() * 31 + (count?.hashCode() ?: 0)
    }
}
