package com.valsaro.android.sdk.vvm.util

object Converters {
    /**
     * Each item is trimmed: "a, b" gives ["a", "b"]. An empty string gives [""], not an empty
     * list.
     */
    fun fromString(value: String): List<String> {
        return value.split(",").map { it.trim() }
    }

    /**
     * Items are joined as they are, so an item containing a comma comes back as two items from
     * fromString.
     */
    fun fromList(list: List<String>): String {
        return list.joinToString(",")
    }
}
