/*
 * Immutable record of a failed request, holding its folder, matching request id and retry details.
 */
package com.norlerel.digits.syncsdk.manager

/**
 * Only the first four fields are required; the others default to 0, null and false, and equality
 * compares all seven.
 */
data class FailedRequest (val folder: String,
                         val primaryData: String?,
                          val matchingRequestId: String,
                         val userInitiated: Boolean,
                         val retryCount:Int = 0,
                         val lineId:String?=null,
                          val fullSyncRetry:Boolean=false)
