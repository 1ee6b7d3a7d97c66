/*
 * Maps each greeting kind to a string value and an integer duration.
 */
package com.valsaro.android.sdk.vvm.models

internal enum class GreetingType(val type: String, val duration: Int) {
    PERSONAL("personal", 180),
    NAME("name", 10)
}
