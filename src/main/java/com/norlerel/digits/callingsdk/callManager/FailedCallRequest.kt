/*
 * Holds the details of one failed calling request as an immutable value: call ids, request type,
 * optional JSON or XML body, resource URL, sub-request kinds and flags.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

/**
 * Only callId and callRequestType are non-null; isReject and isUssd default to false, while every
 * nullable field has no default and must be passed, even as null.
 */
data class FailedCallRequest(val callId: String, val activeCallId: String?, val callRequestType: DaasCallingResult.CallRequestType, val requestJsonBody: String?, val requestXmlBody: String?, val resourceUrl: String?, val callStatusRequestType: DaasCallingResult.CallStatusRequestType?, val endCallReasonHeader: String?, val isReject: Boolean = false, val callTransferRequestType: DaasCallingResult.CallTransferRequestType?, val participant: String?, val lineId: String?, val isUssd: Boolean = false)
