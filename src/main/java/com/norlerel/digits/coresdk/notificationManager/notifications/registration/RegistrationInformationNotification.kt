/*
 * Describes one registration record with a nested RegStatus; unlike the event classes here, it
 * implements no notification interface.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

data class RegistrationInformationNotification(
        val msisdn: String,
        val lineId: String,
        val email: String,
        val tenantId: String,
        val regStatus: RegStatus,
        val isSim: String,
        val permissionChangeTrigger: String

)
