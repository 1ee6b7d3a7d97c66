/*
 * Holds the fields of one payload part; only contentType and size are declared non-null, and the
 * others may be absent.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

data class PayloadParts (
    val contentType: String,
    val contentEncoding: String?,
    val contentId: String?,
    val size: String,
    val content: String?,
    val href: String?,
    val contentDisposition: String?,
    val filename: String?
)
