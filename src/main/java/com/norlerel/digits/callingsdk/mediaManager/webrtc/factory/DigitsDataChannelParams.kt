/*
 * Immutable holder for data channel settings, compared and copied by its fields.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.factory

data class DigitsDataChannelParams(
	val ordered : Boolean,
	val maxRetransmitTimeMs : Int,
	val maxRetransmits : Int,
	val protocol : String,
	val negotiated : Boolean,
	val id : Int
)
