/*
 * Stand-in for the com.inn call-analytics SDK (not served; no known coordinate). There is no analytics
 * service: the current call's token, type and state are kept in memory, each call answers with what it
 * did, and nothing is uploaded.
 */
package com.inn.expose;

import android.content.Context;
import android.provider.Settings;

import com.inn.callback.DataCollectionCallBack;

public class CallAnalyticsExposeApi {
    private static final String NOT_UPLOADED = "not uploaded: no call analytics service";

    private String callToken;
    private CallAnalyticsCall.CallType callType;
    private CallAnalyticsCall.CallState callState;

    CallAnalyticsExposeApi() {
    }

    public void init(Config config, Context context) {
    }

    public void registerFeedbackNetworkSwitcher(Context context, DataCollectionCallBack callBack) {
    }

    public void removeCallBacks(Context context) {
    }

    public String uploadNonSyncCallAnalyticsData(Context context) {
        return NOT_UPLOADED;
    }

    public String createCall(CallAnalyticsCall.CallType type, CallAnalyticsCall.CallDirection direction, Context context) {
        callToken = null;
        callType = type;
        callState = null;
        return "created " + type + " " + direction;
    }

    public String setCallToken(String token, Context context) {
        callToken = token;
        return "token " + token;
    }

    public String updateCallState(CallAnalyticsCall.CallState state, Context context) {
        callState = state;
        return "state " + state;
    }

    public String updateCallType(CallAnalyticsCall.CallType type, Context context) {
        callType = type;
        return "type " + type;
    }

    public String setWebrtcStats(String filePath, Context context) {
        return NOT_UPLOADED;
    }

    public String hangup(CallAnalyticsCall.HangupReason reason, Context context) {
        String ended = "ended " + callToken + " (" + callType + ", " + callState + "): " + reason;
        callToken = null;
        callType = null;
        callState = null;
        return ended;
    }

    public String uploadFeedbackData(Context context, String token, DataCollectionCallBack callBack, String data) {
        return NOT_UPLOADED;
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
