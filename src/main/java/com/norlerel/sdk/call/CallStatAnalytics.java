/*
 * Wraps a call analytics library so each call's events and media statistics get reported to it.
 * init configures the library once per object. startCall creates an empty per-call CSV file,
 * registers the call and tags it with a timestamped token. updateStatsToCSV then appends one line
 * of statistics to that file for each stats update. endCall passes the file path to the library
 * and reports the hangup. Every call-level method does nothing unless
 * Configuration.NETVELOCITY_ENABLED is set, and statistics are only written after startCall has
 * created the file for the same token.
 */
package com.norlerel.sdk.call;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.inn.callback.DataCollectionCallBack;
import com.inn.expose.CallAnalyticsCall;
import com.inn.expose.CallAnalyticsExposeApi;
import com.inn.expose.CallAnalyticsInstance;
import com.inn.expose.Config;
import com.inn.expose.GenericLogger;
import com.norlerel.sdk.BuildConfig;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.MavMediaStats;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.webrtc.ContextUtils;

public class CallStatAnalytics {

    private final String TAG = CallStatAnalytics.class.getSimpleName();
    private CallAnalyticsExposeApi callAnalyticsExposeApi;
    private final String NETVELOCITY_LOG_DIRECTORY = "logs" + File.separator + "netvelocity" ;
    /**
     * Latest call state reported for each call token; filled by updateCallState and cleared by
     * endCall.
     */
    private HashMap<String,CallAnalyticsCall.CallState> nvStateMap = new HashMap<>();

    private CallStatAnalytics(DataCollectionCallBack callBack) {
        init(callBack);
    }

    /**
     * Each call builds a new object, and its constructor runs init again.
     */
    public static CallStatAnalytics getInstance(Context context, DataCollectionCallBack callBack) {
        return new CallStatAnalytics(callBack);
    }

    /**
     * Initialize NetVelocity.
     * */
    public void init(DataCollectionCallBack callBack) {
        Log.v(TAG, "NetVelocity : init");
        // Calling this creates the stats directory before any call starts, so later path lookups
        // find it in place.
        getNetVelocityDirectory(); //Create the netvelocity dir early.
        callAnalyticsExposeApi = CallAnalyticsInstance.getInstance(SDKManager.getAppContext());
        Config config = new Config();
        config.isDebug = BuildConfig.DEBUG;
        config.enableLogging = BuildConfig.DEBUG;
        config.logLevel = GenericLogger.LogLevel.INFO;
        config.syncOnWiFi = false;
        config.extLogger = null;
        config.retryUploadCount = 5;
        config.isTesting = false;
        // The library is initialised before the callback is registered and before any pending
        // upload is attempted.
        callAnalyticsExposeApi.init(config, SDKManager.getAppContext());
        callAnalyticsExposeApi.registerFeedbackNetworkSwitcher(SDKManager.getAppContext(), callBack);
        if(Configuration.NETVELOCITY_ENABLED) {
            // Asks the library to upload analytics data that was not synced earlier; the result is
            // only logged.
            Log.d(TAG, "init : uploadNonSyncCallAnalyticsData result - " + callAnalyticsExposeApi.uploadNonSyncCallAnalyticsData(SDKManager.getAppContext()));
        }
    }

    /**
     * Create the call.
     * */
    public void startCall(String callToken, boolean isVideo, CallAnalyticsCall.CallDirection callDirection) {
        if(!Configuration.NETVELOCITY_ENABLED)
            return;

        CallAnalyticsCall.CallType callType = CallAnalyticsCall.CallType.Audio;
        if(isVideo)
            callType = CallAnalyticsCall.CallType.Video;

        // For token "abc" the path is <app files dir>/logs/netvelocity/abc.csv, the same path that
        // updateStatsToCSV and endCall build.
        String nvFilePath = getNetVelocityDirectory() + "/" + callToken + ".csv";
        if(! TextUtils.isEmpty(getNetVelocityDirectory())) {
            File file = new File(nvFilePath);
            // A file left over from an earlier call with the same token is removed, so the new
            // call starts with an empty file.
            if(file.exists()) {
                file.delete();
            }
            // Opening the writer creates the empty file; updateStatsToCSV only appends when this
            // file exists, so a failure here means no statistics for the call.
            try(FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.flush();
                Log.v(TAG, "startCall : stat file created - " + nvFilePath);
            } catch (Exception e) {
                Log.w(TAG, "startCall : stat file creation failed - " + nvFilePath, e);
            }
        }else {
            Log.w(TAG, "startCall : stat file creation failed : getNetVelocityDirectory : " + getNetVelocityDirectory());
        }

        try {
            String result = callAnalyticsExposeApi.createCall(callType, callDirection, ContextUtils.getApplicationContext());
            Log.v(TAG, "startCall : callId - " + callToken + ", isVideo - " + isVideo + ", direction - "+ callDirection + ", createCall result - " + result);
            // The library gets the token with the current epoch milliseconds appended, e.g. "abc"
            // and 12345 give "abc12345", while the file and state map keep the plain token.
            String callIdWithTime = callToken + System.currentTimeMillis();
            Log.v(TAG, "startCall : callIdWithTime - " + callIdWithTime + ", setCallToken result - " + callAnalyticsExposeApi.setCallToken(callIdWithTime, ContextUtils.getApplicationContext()));
            // Only outgoing calls are marked Dialed at creation; other directions get their first
            // state from later updateCallState calls.
            if(callDirection == CallAnalyticsCall.CallDirection.Outgoing) {
                updateCallState(CallAnalyticsCall.CallState.Dialed, callToken);
            }
        } catch (Exception e) {
            // Exceptions from the library calls are logged and swallowed, so startCall never
            // throws to its caller.
            Log.w(TAG, "startCall : stat file creation failed - " + nvFilePath, e);
        }
    }

    /**
     * Update the call state.
     * */
    public void updateCallState(CallAnalyticsCall.CallState callState, String callToken) {
        if(callAnalyticsExposeApi != null && Configuration.NETVELOCITY_ENABLED) {
            // The state is recorded before the library is told, so getNvStateMap reflects it even
            // if the library call fails.
            nvStateMap.put(callToken,callState);
            String result = callAnalyticsExposeApi.updateCallState(callState, ContextUtils.getApplicationContext());
            Log.v(TAG, "updateCallState : callState - " + callState + ", result - " + result);
        }
    }

    /**
     * Update the call type.
     * */
    public void updateCallType(CallAnalyticsCall.CallType callType, String callToken) {
        if(callAnalyticsExposeApi != null && Configuration.NETVELOCITY_ENABLED) {
            String result = callAnalyticsExposeApi.updateCallType(callType, ContextUtils.getApplicationContext());
            Log.v(TAG, "updateCallType : callType - " + callType + ", result - " + result);
        }
    }

    /**
     * Upload the WebRTC stats and notify the end of call.
     * */
    public void endCall(CallAnalyticsCall.HangupReason callHangupReason, String callToken) {
        if(callAnalyticsExposeApi != null && Configuration.NETVELOCITY_ENABLED) {
            //UPLOAD STATS
            if(! TextUtils.isEmpty(getNetVelocityDirectory())) {
                // Rebuilds the same per-token path that startCall created.
                String nvFilePath = getNetVelocityDirectory() + File.separator + callToken + ".csv";
                File file = new File(nvFilePath);
                if (file.exists()) {
                    // Only the file path is handed to the library, which reads the collected CSV
                    // itself.
                    Log.v(TAG, "endCall : stats file available. Uploading path - " + nvFilePath + ", setWebrtcStats result - " + callAnalyticsExposeApi.setWebrtcStats(nvFilePath, SDKManager.getAppContext()));
                } else {
                    Log.w(TAG, "endCall : stats file not available");
                }
            }else {
                Log.w(TAG, "endCall : stats file not available: NetVelocityDirectory NULL ");
            }

            //UPDATE CALL HANGUP REASON
            String result = callAnalyticsExposeApi.hangup(callHangupReason, ContextUtils.getApplicationContext());
            Log.v(TAG, "endCall : reason - " + callHangupReason + ", hangup result - " + result);
            if(nvStateMap.containsKey(callToken)) {
                nvStateMap.remove(callToken);
            }
        }
    }

    /**
     * Update the webrtc stats to CSV file.
     * */
    public void updateStatsToCSV(String callToken, String statsJson) {
        if(callAnalyticsExposeApi != null && Configuration.NETVELOCITY_ENABLED) {
            if(! TextUtils.isEmpty(getNetVelocityDirectory())) {
                // The JSON is parsed into MavMediaStats, and only its fileStats value is written
                // to the file.
                MavMediaStats stats = new Gson().fromJson(statsJson, MavMediaStats.class);
                String nvFilePath = getNetVelocityDirectory() + File.separator + callToken + ".csv";
                File statFile = new File(nvFilePath);
                // Stats are written only if startCall already created the file; otherwise the
                // update is logged and dropped.
                if (statFile.exists()) {
                    // The second argument opens the file in append mode, so each update adds one
                    // line after the earlier ones.
                    try (FileWriter fileWriter = new FileWriter(nvFilePath, true)) {
                        Log.v(TAG, "updateStatsToCSV : stats appended");
                        fileWriter.append(stats.fileStats + "\n");
                        fileWriter.flush();
                    } catch (IOException e) {
                        Log.w(TAG, "updateStatsToCSV : stats appending failed - ", e);
                    }
                } else {
                    Log.w(TAG, "updateStatsToCSV : stats file not exists - " + statFile.getAbsolutePath());
                }
            }else{
                Log.w(TAG, "updateStatsToCSV : stats appending failed: NetVelocityDirectory NULL ");
            }
        }
    }

    /**
     * Submit the feedback form data.
     * */
    public boolean submitFeedbackForm(String data, String token, DataCollectionCallBack callBack) {
        // Feedback uses its own flag, Configuration.FEEDBACK_ENABLED, not the analytics flag; the
        // upload result string is only logged.
        if(callAnalyticsExposeApi != null && Configuration.FEEDBACK_ENABLED) {
            String result = callAnalyticsExposeApi.uploadFeedbackData(SDKManager.getAppContext(), token, callBack, data);
            Log.d(TAG, "submitFeedbackForm : uploadFeedbackData result - " + result);
        }
        return false;
    }

    /**
     * Get the device id.
     * */
    public String getDeviceId() {
        // Stays an empty string when analytics is disabled or the library was not set up.
        String deviceId = "";
        if(callAnalyticsExposeApi != null && Configuration.NETVELOCITY_ENABLED) {
            deviceId = callAnalyticsExposeApi.getDeviceID(SDKManager.getAppContext());
            Log.v(TAG, "getDeviceId : result - " + deviceId);
        }
        return deviceId;
    }

    public void removeCallbacks() {
        callAnalyticsExposeApi.removeCallBacks(SDKManager.getAppContext());
    }

    /**
     * Get the folder path where stats file will be stored.
     * */
    private String getNetVelocityDirectory() {
        // Resolves to logs/netvelocity under the app's internal files directory and creates the
        // missing parent directories on each call.
        final File logFileDir = new File(SDKManager.getAppContext().getFilesDir(), NETVELOCITY_LOG_DIRECTORY);
        if (!logFileDir.exists()) {
            logFileDir.mkdirs();
        }
        String logDirectoryPath = logFileDir.getAbsolutePath();
        Log.v(TAG, "Directory path : " + logDirectoryPath);
        return logDirectoryPath;
    }

    /**
     * Returns the same map that updateCallState and endCall modify.
     */
    public HashMap<String, CallAnalyticsCall.CallState> getNvStateMap() {
        return nvStateMap;
    }
}
