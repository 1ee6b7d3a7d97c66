/*
 * Lowercase "true" and "false" for places that need booleans written as strings.
 */
package com.norlerel.digits.coresdk.daasManager.model

class DaasBooleanStrings {
    companion object {
        const val TRUE = "true"
        const val FALSE = "false"
    }
}
