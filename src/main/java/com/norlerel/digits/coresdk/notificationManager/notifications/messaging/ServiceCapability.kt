/*
 * Pairs a capability id with its status, and toString prints both fields unmasked.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

data class ServiceCapability(
    val capabilityId: String,
    val status: String
) {
    override fun toString(): String = "ServiceCapability(" +
        "capabilityId=$capabilityId, " +
        "status=$status)"
}
