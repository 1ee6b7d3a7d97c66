/*
 * Carries one upload progress report for a message attachment as a percentage.
 */
package com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents

/**
 * Every field is non-null, and the line is given as lineInfo rather than lineId.
 */
data class OnFileUploadProgress(val messageId: Int,
                          val msgImdnId: String,
                          val threadId: Int,
                          val attachmentId: Int,
                          val lineInfo: String,
                          val progressPercent: Int)
