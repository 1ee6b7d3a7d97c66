/*
 * Pairs an integer duration with a registration state string, and is nested inside registration
 * information records.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

data class RegStatus(
        val duration: Int,
        val registrationState: String
)
