/*
 * Carries a line's msisdn and two revoke flags as a registration notification event; being
 * internal, it is visible only inside this module.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

internal data class LineGrantOrRevokedAction(
        val msisdn: String,
        val isRevoked: Boolean,
        val isRevokeForNonActiveLine: Boolean
): NotificationEvents.RegistrationNotification
