/*
 * Describes one messaging participant, with every field a String except the nullable link.
 * toString passes address, name, resourceURL and yourown through LoggingMaskUtil with the
 * debug-build flag and prints the rest unchanged.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Participant(
    val address: String,
    val name: String,
    val link: Link?,
    val resourceURL: String,
    val isOriginator: String,
    val yourown: String,
    val status: String
) {
    override fun toString(): String = "Participant(" +
        "address='${LoggingMaskUtil.maskMsisdn(address, Logger.isDebugBuild())}', " +
        "name='${LoggingMaskUtil.maskText(name, Logger.isDebugBuild())}', " +
        "link=$link, " +
        "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
        "isOriginator='$isOriginator', " +
        "yourown='${LoggingMaskUtil.maskText(yourown, Logger.isDebugBuild())}', " +
        "status='$status')"

}
