/*
 * Transfer kind string constants; the switch-device kind's value is "Push".
 */
package com.norlerel.digits.coresdk.daasManager.model

class TransferType {
    companion object{
        const val UNATTENDED = "Unattended"
        const val ATTENDED = "Attended"
        const val SWITCH_DEVICE = "Push"
    }
}
