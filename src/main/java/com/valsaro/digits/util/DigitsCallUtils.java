package com.valsaro.digits.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.R;
import com.valsaro.digits.services.DigitsCallConnectionService;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.UCCMainApp;

/**
 * Calls through Android's Telecom framework: the app's self-managed phone account, call extras
 * and whether the device uses the framework at all.
 */
public class DigitsCallUtils {

    private static final String PHONE_ACCOUNT_ID = "DigitsPhoneAccount";

    /** Devices with Telecom's connection-service support (Android O and later). */
    public static boolean isDeviceWhiteListed() {
        Context context = UCCMainApp.getInstance();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE);
    }

    /**
     * Calls go through Telecom on supported devices below Android 11; on 11 and later the
     * configuration's Android 11 Telecom support is off by default.
     */
    public static boolean useTelecomFramework() {
        return isDeviceWhiteListed() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    public static TelecomManager getTelecomManager() {
        return (TelecomManager) UCCMainApp.getInstance().getSystemService(Context.TELECOM_SERVICE);
    }

    public static PhoneAccountHandle getPhoneAccountHandle(Context context) {
        return new PhoneAccountHandle(new ComponentName(context, DigitsCallConnectionService.class), PHONE_ACCOUNT_ID);
    }

    /** Registers the app's self-managed calling account (audio and video). */
    public static void registerPhoneAccountWithTelecomManager(Context context) {
        if (!useTelecomFramework()) {
            return;
        }
        PhoneAccount account = PhoneAccount.builder(getPhoneAccountHandle(context), context.getString(R.string.app_name))
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED | PhoneAccount.CAPABILITY_VIDEO_CALLING
                        | PhoneAccount.CAPABILITY_SUPPORTS_VIDEO_CALLING)
                .build();
        getTelecomManager().registerPhoneAccount(account);
    }

    public static int getVideoState(boolean isVideoCall) {
        return isVideoCall ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY;
    }

    /** The call's session id from its extras ("extra_call_session_id", else "extra_session_id"). */
    public static String getSessionId(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String sessionId = extras.getString("extra_call_session_id");
        return sessionId != null ? sessionId : extras.getString("extra_session_id");
    }

    public static String connectionRequestToString(ConnectionRequest request) {
        if (request == null) {
            return "null";
        }
        return "ConnectionRequest{account=" + request.getAccountHandle() + ", address=" + request.getAddress()
                + ", videoState=" + request.getVideoState() + ", extras=" + request.getExtras() + "}";
    }

    public static void requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE type) {
        DigitsCallConnectionManager.getInstance().requestAudioRoute(type);
    }
}
