/*
 * A serializable rel/href pair, used as the link of a Participant.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class Link(
        val rel: String,
        val href: String
) {
    /**
     * Only href goes through LoggingMaskUtil.maskUrl, and rel prints as is; the bracket format
     * differs from the sibling classes.
     */
    override fun toString() =
            "Link[rel=$rel, href=${LoggingMaskUtil.maskUrl(href, Logger.isDebugBuild())}]"
}
