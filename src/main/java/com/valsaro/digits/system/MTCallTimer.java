/*
 * Runnable that ends an incoming call by itself for the stored call id. When run, it broadcasts a
 * call-end request marked not to send a post request, cancels the call notification, and stops the
 * call service. It then tells DigitsCallConnectionManager the call ended with the local flag
 * false. INCOMING_CALL_INVITATION_TIMEOUT_MS is 40 × 1000 = 40,000 ms.
 */
package com.valsaro.digits.system;

import android.content.Intent;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

public class MTCallTimer implements Runnable {

	private String callId;
	private String lineId;
	private static final String TAG = MTCallTimer.class.getSimpleName();
	public static final long INCOMING_CALL_INVITATION_TIMEOUT_MS = 40*1000;

	MTCallTimer(String callId , String lineId){
		this.callId = callId;
		this.lineId = lineId;
	}

	@Override
	public void run() {
		FileLogUtils.d(TAG, "Call is not cleared from network clear it from app");
		Intent callEndIntent = UCCServiceIntent.Calls.getCallEndReqIntent(callId);
		callEndIntent.putExtra("extra_send_post_request", false);
		NotificationMngr.getInstance().cancelCallNotification();
		UCCMainApp.getInstance().sendBroadcast(callEndIntent);
		UCCMainApp.getInstance().stopCallService();
		DigitsCallConnectionManager.getInstance().setCallEndedLocal(callId, false);
	}

	public String getCallId() {
		return callId;
	}

	public String getLineId() {
		return lineId;
	}

}
