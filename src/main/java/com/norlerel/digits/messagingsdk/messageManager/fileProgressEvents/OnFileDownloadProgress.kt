/*
 * Carries one download progress report for a message attachment, giving its identifiers, sender,
 * type and status along with the percentage.
 */
package com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents

/**
 * The msgImdnId, attachmentId, lineId, msgType and msgStatus fields may be null, unlike those in
 * the upload event.
 */
data class OnFileDownloadProgress(val messageId: Int,
                             val msgImdnId: String?,
                             val threadId: Int,
                             val attachmentId: Int?,
                             val lineId: String?,
                             val sender: String,
                             val msgType: Int?,
                             val progressPercent: Int,
                             val msgStatus: Int?)
