/*
 * Holds event-name strings for app launch, successful call, successful message and upgrade
 * notification events.
 */
package com.norlerel.digits.digits3x.util

object ApptentiveUtil {
    const val AppLaunchEvent: String = "app_launch_event"
    const val CallSuccessfulEvent: String = "call_successful_event"
    const val MessageSuccessfulEvent: String = "message_successful_event"
    const val UpgradeNotificationEvent: String = "upgrade_notification_event"
}
