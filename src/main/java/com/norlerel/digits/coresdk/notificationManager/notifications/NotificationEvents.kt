/*
 * Groups five empty marker interfaces, and notification classes implement one to declare their
 * category.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications

class NotificationEvents {
    interface CallNotification
    interface MessagingNotification
    interface SyncNotification
    interface SettingsNotification
    interface RegistrationNotification

}
