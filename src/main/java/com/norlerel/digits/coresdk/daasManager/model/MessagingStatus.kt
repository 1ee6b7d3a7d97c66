/*
 * Two session state labels, "Invited" and "Connected", kept as shared string constants.
 */
package com.norlerel.digits.coresdk.daasManager.model

class MessagingStatus {
    companion object {
        const val INVITED: String="Invited"
        const val CONNECTED: String="Connected"
    }
}
