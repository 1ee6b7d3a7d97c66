/*
 * Pairs each edit mode with the integer code held in value.
 */
package com.valsaro.dsdk.sdk.enums

enum class EditableMode(val value: Int) {
    REMOVABLE(1),
    UNREMOVABLE(2)
}
