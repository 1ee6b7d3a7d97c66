/*
 * Tracks one line's enabled, error, checked and in-progress state.
 */
package com.norlerel.digits.digits3x.esflow

/**
 * Only isEnabled is in the constructor, so equals, hashCode and copy ignore the other flags.
 */
data class LineStatus(
        var isEnabled: Boolean = true) {
    var errorStatus:String? = null
    var isError: Boolean = false
    var isChecked: Boolean = false
    var isInProgress: Boolean = false
}
