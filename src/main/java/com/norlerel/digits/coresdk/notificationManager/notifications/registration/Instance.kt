/*
 * Holds three string values in an immutable data class that compares by value.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

data class Instance(
        val name: String,
        val status: String,
        val instanceId: String
)
