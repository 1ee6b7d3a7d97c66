package com.norlerel.digits.digits3x.data

/**
 * ordinal and compareTo follow this declared order, so reordering changes their results.
 */
enum class CallStatus
{
	/** @hide Constant Connecting to call */
	CONNECTING,
	/** @hide Constant Ringing state */
	RINGING,
	/** @hide Constant Connected state */
	CONNECTED,
	FAILED
}
