package com.valsaro.android.sdk.vvm.models

/**
 * Enums for sort criteria
 */
enum class SortCriteria(val tag: String) {
    DATE("date"),
    DURATION("duration"),
    /**
     * The tag is expiry_date, not the lowercased constant name.
     */
    EXPIRY("expiry_date"),
    READ("read")
}
