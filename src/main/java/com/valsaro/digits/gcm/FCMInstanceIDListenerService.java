/*
 * Reacts to each new FCM token by asking FcmClient for a forced refresh with no listener, so the
 * client stores the token and may start renewal.
 */
package com.valsaro.digits.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;

public class FCMInstanceIDListenerService extends FirebaseMessagingService {

	private static final String TAG = "GCMInstanceIDListenerService";

	@Override
	public void onNewToken(String token) {
		FileLogUtils.d(TAG, "onTokenRefresh");
		FcmClient fcmClient = new FcmClient();
		fcmClient.getRegistrationId(UCCMainApp.getInstance(), true, null);
	}
}
