/*
 * Empty sync-category marker whose type alone carries the event.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications

class ConversationCreatedDuringFullSyncNotification : NotificationEvents.SyncNotification
