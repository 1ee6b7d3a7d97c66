/*
 * Immutable description of a stored object with its folder, attributes, flags, URLs, path,
 * optional payload parts and correlation id.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class ObjectList(
    val parentFolder: String,
    val attributes: Attributes,
    val flags: Flags,
    val resourceURL: String,
    val path: String,
    val payloadURL: String?,
    val payloadPart: List<PayloadParts>?,
    val correlationId: String
) {
    /**
     * The four URL-like fields are masked, with a null payload URL masked as empty; nested values
     * use their own toString, and correlationId is left unmasked.
     */
    override fun toString(): String {
        return "ObjectList(parentFolder='${LoggingMaskUtil.maskUrl(parentFolder, Logger.isDebugBuild())}', attributes=$attributes, flags=$flags, resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', path='${LoggingMaskUtil.maskUrl(path, Logger.isDebugBuild())}', payloadURL=${LoggingMaskUtil.maskUrl(payloadURL ?: "", Logger.isDebugBuild())}, payloadPart=$payloadPart, correlationId='$correlationId')"
    }
}
