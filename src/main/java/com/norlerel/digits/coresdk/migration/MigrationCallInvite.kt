/*
 * Wraps a session invitation notification so it can be passed wherever a call notification event
 * is expected.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification

/**
 * Equality compares only the wrapped notification.
 */
internal data class MigrationCallInvite(val sessionInvitationNotification: SessionInvitationNotification) :
    NotificationEvents.CallNotification
