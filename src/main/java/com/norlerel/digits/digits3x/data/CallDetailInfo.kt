package com.norlerel.digits.digits3x.data

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * All fields are mutable vars, so hashCode changes when any constructor field changes; don't
 * mutate while stored in hash-based collections.
 */
data class CallDetailInfo(// call session ID
	var strSessionId: String?,
	// call name
	var strRemotePartyName: String?,
	// call number
	var strRemotePartyNumber: String?,
	// call start time
	var startTime: Long,
	// is video call
	var isVideo: Boolean?,
	// calltype
	var callType: Int,
	// call lineId
	var lineId: String?,
	// call status
	var callStatus: CallStatus,
	// is audio mute
	var isOnMute: Boolean,
	// is on hold
	var isOnHold: Boolean,
	// is video pause
	var isVideoPause: Boolean,
	// is call verified
	var callVerified: Boolean,
	//Originator name
	var originatorName: String?,
	//Local contact
	var isLocalContact: Boolean,
	//call held by the user or the remote party
	var userOrRemoteHold: Boolean,
	//call held by the remote party
	var isRemoteHold: Boolean,
	var isHandOffEnable: Boolean,
	//Whether Hold Initiated on the call.
	var isHoldInProgress: Boolean,
	var confCallId: String?,
	var callAgentCallType: Int?,
	var callEndedInBackground: Boolean = false
) {

	/**
	 * Replaces the generated toString so that names, numbers and lineId are passed through
	 * LoggingMaskUtil before logging. Nulls become "" first, so masking never receives null. Any
	 * new personal field must be masked here too. Fields not appended here never appear in log
	 * output.
	 */
	override fun toString(): String {

		return StringBuilder("CallDetailInfo[")
			.append("strSessionId=").append(strSessionId)
			.append(",startTime=").append(startTime)
			.append(",isVideo=").append(isVideo)
			.append(",strRemotePartyName=").append(
				LoggingMaskUtil.maskText(
					strRemotePartyName ?: "",
					Logger.isDebugBuild()
				)
			)
			.append(",strRemotePartyNumber=")
			.append(
				LoggingMaskUtil.maskMsisdn(
					strRemotePartyNumber ?: "",
					Logger.isDebugBuild()
				)
			)
			.append(",callType=").append(callType)
			.append(",lineId=")
			.append(LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild()))
			.append(",callStatus=").append(callStatus)
			.append(",isOnMute=").append(isOnMute)
			.append(",isOnHold=").append(isOnHold)
			.append(",isVideoPause=").append(isVideoPause)
			.append(",callVerified=").append(callVerified)
			.append(",OriginatorName=").append(
				LoggingMaskUtil.maskText(
					originatorName ?: "",
					Logger.isDebugBuild()
				)
			)
			.append(",isLocalContact=").append(isLocalContact)
			.append(",userOrRemoteHold=").append(userOrRemoteHold)
			.append(",isRemoteHold=").append(isRemoteHold)
			.append(",isHandOffEnable=").append(isHandOffEnable)
			.append(",isHoldInProgress=").append(isHoldInProgress)
			.append(",confCallId=").append(confCallId)
			.append(",callAgentCallType=").append(callAgentCallType)
			.append(",callEndedInBackground=").append(callEndedInBackground)
			.append("]")
			.toString()
	}
}
