/*
 * Groups an optional service exception, policy exception and link for one failed request.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class RequestError(
    val serviceException: ServiceException?,
    val policyException: PolicyException?,
    val link: Link?
)
