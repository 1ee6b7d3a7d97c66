/*
 * Holds direction labels as strings and direction codes as ints.
 */
package com.norlerel.digits.messagingsdk.util

class MessageType {

    companion object {
        const val DIRECTION_IN = "In"

        const val DIRECTION_OUT = "Out"

        const val INCOMING = 2

        const val OUTGOING = 1

        const val UNKNOWN = 0

    }
}
