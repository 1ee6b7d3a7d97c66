/*
 * Room stores a string list as one comma-joined column; reading trims each piece, so an empty
 * column yields a list with one empty element.
 */
package com.valsaro.android.sdk.vvm.util

import androidx.room.TypeConverter

object Converters {
    @TypeConverter
    fun fromString(value: String): List<String> {
        return value.split(",").map { it.trim() }
    }

    @TypeConverter
    fun fromList(list: List<String>): String {
        return list.joinToString(",")
    }
}
