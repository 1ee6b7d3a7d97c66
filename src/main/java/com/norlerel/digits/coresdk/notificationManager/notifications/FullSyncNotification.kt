/*
 * Sync event carrying a required folder and an optional line, both mutable.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications

data class FullSyncNotification(
    var line: String?,
    var folder:String
) : NotificationEvents.SyncNotification
