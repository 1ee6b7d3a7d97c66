/*
 * Represents one call to the Android Telecom framework as a Connection and forwards the
 * framework's callbacks into the app. The constructor keeps the session id and the extras Bundle.
 * Answer, hold, unhold, reject and disconnect pass that session id to DigitsCallConnectionManager.
 * Showing the incoming-call UI reads the nested incoming-call extras to start the ringtone and
 * open the call screen. Audio-route changes go to the manager unchanged.
 */
package com.valsaro.digits.system;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.TelecomManager;

import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;

public class DigitsCallConnection extends Connection {

	private static final String TAG = DigitsCallConnection.class.getName();

	public static final String EXTRA_INITIATE_CALL_INTENT = "com.valsaro.digits.INITIATE_CALL_INTENT";

	private String mSessionId = null;

	private Bundle mCallExtra = null;

	/**
	 * Package-private. callId becomes the session id used in each manager call below. On API 26
	 * and later the connection is marked self-managed. Hold and local bidirectional video
	 * capabilities are ORed onto whatever the base class already reports.
	 */
	DigitsCallConnection(String callId, Bundle extras) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
		}
		setConnectionCapabilities(getConnectionCapabilities() | Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD
				| Connection.CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL);
		setAudioModeIsVoip(true);
		setInitialized();
		mSessionId = callId;
		mCallExtra = extras;
	}

	@Override
	public void onShowIncomingCallUi() {
		super.onShowIncomingCallUi();
		FileLogUtils.d(TAG, "onShowIncomingCallUi");
		// Without extras nothing is known about the caller, so neither the ringtone nor the call
		// screen is started.
		if (mCallExtra == null)
			return;

		// When this flag is true the incoming UI is skipped entirely; the log line marks this as
		// the path taken after a permission grant.
		boolean isPermissionDialogShown = mCallExtra.getBoolean("extra_is_on_permission_grant", false);
		if(isPermissionDialogShown) {
			FileLogUtils.d(TAG, "onShowIncomingCallUi ==>> Accept call from permission grant!");
			return;
		}
		// Caller details sit in the nested Bundle under TelecomManager.EXTRA_INCOMING_CALL_EXTRAS,
		// but the session id is read from the outer Bundle through DigitsCallUtils.
		final Bundle extras = mCallExtra.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS);
		if (extras == null)
			return;

		String address = extras.getString("extra_remote_uri");
		String callId = DigitsCallUtils.getSessionId(mCallExtra);
		boolean hasVideo = extras.getBoolean("extra_is_video_call", false);
		String pafHeader = extras.getString("extra_lineinfo_paf_header");
		boolean isTnValidationPassed = extras.getBoolean("extra_tn_validation_passed");
		String displayCnam = extras.getString("extra_display_cnam");

		// The ringtone starts before the call screen opens, and both get the same header and video
		// flag.
		CallNotifier.getInstance().startPlayingRingtone(pafHeader, hasVideo);
		UCCMainApp.getInstance().showCallScreen(address, callId, pafHeader, hasVideo, isTnValidationPassed, displayCnam);
	}

	@Override
	public void onCallAudioStateChanged(CallAudioState state) {
		super.onCallAudioStateChanged(state);
		FileLogUtils.i(TAG, "onCallAudioStateChanged : " + state);
		DigitsCallConnectionManager.getInstance().onCallAudioStateChange(state);
	}

	@Override
	public void onHold() {
		super.onHold();
		DigitsCallConnectionManager.getInstance().toggleHold(mSessionId, true);
		FileLogUtils.i(TAG, "onHold");
	}

	@Override
	public void onUnhold() {
		super.onUnhold();
		DigitsCallConnectionManager.getInstance().toggleHold(mSessionId, false);
		FileLogUtils.i(TAG, "onUnhold");
	}

	@Override
	public void onAnswer() {
		super.onAnswer();
		FileLogUtils.i(TAG, "onAnswer");
		DigitsCallConnectionManager.getInstance().answerCall(mSessionId, mCallExtra);
	}

	@Override
	public void onReject() {
		super.onReject();
		FileLogUtils.i(TAG, "onReject");

		// The call is marked rejected unless all three hold: READ_PHONE_STATE is granted, a
		// TelecomManager is available, and isInManagedCall() is true. Without the permission
		// isInCall stays false, so the rejected flag is set.
		boolean phoneAccessAllowed = false;
		int checkResult = UCCMainApp.getInstance().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
		phoneAccessAllowed = (checkResult == PackageManager.PERMISSION_GRANTED);
		boolean isInCall = false;

		TelecomManager lTelecomManager =  DigitsCallUtils.getTelecomManager();
		if(lTelecomManager != null && phoneAccessAllowed){
			FileLogUtils.e(TAG, "onReject() TelecomManager.isInCall()="+lTelecomManager.isInCall());
			FileLogUtils.e(TAG, "onReject() TelecomManager.isInManagedCall()="+lTelecomManager.isInManagedCall());

			isInCall = lTelecomManager.isInManagedCall();
		}

		if(!isInCall) {
			DigitsCallConnectionManager.getInstance().setRejected(mSessionId, true);
		}
	}

	@Override
	public void onSilence() {
		// Only stops the ringtone; the call's state is left to the other callbacks.
		FileLogUtils.i(TAG, "onSilence");
		CallNotifier.getInstance().stopPlayingRingtone();
	}

	@Override
	public void onDisconnect() {
		super.onDisconnect();
		FileLogUtils.i(TAG, "onDisconnect");
		// True marks the end as requested on this device; MTCallTimer passes false for the same
		// manager call when it ends a call itself.
		DigitsCallConnectionManager.getInstance().setCallEndedLocal(mSessionId, true);
	}

	/**
	 * Releases this connection through Connection.destroy(); call it once the call is over, since
	 * Telecom stops using the connection afterwards.
	 */
	public void destroyConnection() {
		this.destroy();
	}

	@Override
	public void onAbort() {
		super.onAbort();
		FileLogUtils.d(TAG, "onAbort");
	}

	@Override
	public void onCallEvent(String event, Bundle extras) {
		super.onCallEvent(event, extras);
		FileLogUtils.d(TAG, "onCallEvent : " + event);
	}

	@Override
	public void onStateChanged(int state) {
		super.onStateChanged(state);
		FileLogUtils.i(TAG, "onStateChanged : " + state);
	}
}
