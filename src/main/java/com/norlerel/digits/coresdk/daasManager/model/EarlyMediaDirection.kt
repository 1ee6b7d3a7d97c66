/*
 * Media direction labels in PascalCase: send only, receive only, both ways, or inactive.
 */
package com.norlerel.digits.coresdk.daasManager.model

class EarlyMediaDirection {
    companion object {
        const val SEND_ONLY = "SendOnly"
        const val RECV_ONLY = "RecvOnly"
        const val SEND_RECV = "SendRecv"
        const val INACTIVE = "Inactive"
    }
}
