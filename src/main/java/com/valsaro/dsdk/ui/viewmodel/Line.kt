/*
 * Holds a line's id, name and number, plus a mutable selection flag.
 */
package com.valsaro.dsdk.ui.viewmodel

data class Line(val id: Int, val name: String, val number: String) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var selected: Boolean = false
}
