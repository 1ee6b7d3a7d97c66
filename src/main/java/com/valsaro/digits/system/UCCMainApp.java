package com.valsaro.digits.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norlerel.digits.digits3x.engmenu.EngMenuUtil;
import com.valsaro.digits.BuildConfig;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.esflow.ESModuleImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.services.CallService;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The older version's Application: the process-wide state (current activity, call, sync and
 * voicemail flags, contacts cache), the SDK service start, the notification intents and sign-out.
 * The process start/stop events come through
 * {@link UCCMainApp_LifecycleAdapter}.
 */
public class UCCMainApp extends Application implements LifecycleObserver,
        com.valsaro.digits.system.ActivityLifecycleCallbacks.TransitionsObserver {

    private static final String TAG = "UCCMainApp";
    private static final String RINGTONE_PREFS = "PrefsLineRingtones";
    private static UCCMainApp sInstance;

    public boolean contactSyncInProgress;
    public boolean isVMplaying;
    public String mBridgePasscode;

    private ESSetupInteractor mESInteractor;
    private com.valsaro.digits.system.ActivityLifecycleCallbacks mLifecycleCallbacks;
    private DefaultExceptionHandler mDefaultExceptionHandler;
    private final PhoneFormatter mFormatter = new PhoneFormatter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mCallTimeoutTasks = new HashMap<>();
    private final Set<String> mCallsMarkedForDelete = new HashSet<>();
    private List<Contact> mContactsList = new ArrayList<>();
    private List<Contact> mCloudContactsList = new ArrayList<>();
    private Activity mCurrentActivity;
    private PowerManager.WakeLock mProximityWakeLock;
    private ProgressDialog mSignoutDialog;
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = focusChange -> { };

    private boolean mAppInBackground = true;
    private boolean mShowSilentLogout;
    private boolean mIsCallActive;
    private boolean mIsEmergencyCall;
    private boolean mInPipMode;
    private boolean mImrnCancel;
    private boolean mMessagesSyncInProgress;
    private boolean mCallLogSyncInProgress;
    private boolean mVoiceMailSyncInProgress;
    private boolean mMessageFullSyncDone;
    private boolean mCallFullSyncDone;
    private boolean mVoiceMailFullSyncDone;
    private long mImageCacheTime = System.currentTimeMillis();
    private String mCgpn;
    private String mCdpn;

    public static UCCMainApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mDefaultExceptionHandler = new DefaultExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mDefaultExceptionHandler);
        mLifecycleCallbacks = new com.valsaro.digits.system.ActivityLifecycleCallbacks(this);
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        mAppInBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        mAppInBackground = false;
    }

    @Override
    public void appIsInForeground() {
        mAppInBackground = false;
    }

    @Override
    public void appIsInBackground() {
        mAppInBackground = true;
    }

    @Override
    public void checkStableActivityStateLater() {
        // Activity swaps pause one activity before the next resumes: the state is read once the
        // main thread has run the resume.
        mHandler.post(() -> {
            if (mLifecycleCallbacks.getCurrentActivity() != null) {
                appIsInForeground();
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
        if (mSignoutDialog != null && mSignoutDialog.getOwnerActivity() == activity) {
            dismissSignoutProgress();
        }
    }

    public boolean isAppInBackground() {
        return mAppInBackground;
    }

    public synchronized ESSetupInteractor getESIntertactor() {
        if (mESInteractor == null) {
            mESInteractor = new ESModuleImpl(this);
        }
        return mESInteractor;
    }

    /** "DIGITS version code Android release maker model", characters other than letters, digits, '.', '_', '-' and space dropped. */
    public String generateUserAgent() {
        return cleanHeader("DIGITS " + BuildConfig.VERSION_NAME + " " + BuildConfig.VERSION_CODE + " Android "
                + Build.VERSION.RELEASE + " " + Build.MANUFACTURER + " " + Build.MODEL);
    }

    public String getClientVersionHeader() {
        String version = BuildConfig.VERSION_NAME;
        String[] parts = version.split("\\.");
        if (parts.length == 3) {
            version = parts[0] + "." + parts[1] + "_" + parts[2];
        }
        return cleanHeader("OTT_Android " + Build.VERSION.RELEASE + "_" + getPackageName() + "_DIGITS_" + version + "_Gold");
    }

    private static String cleanHeader(String value) {
        return value.replaceAll("[^A-Za-z0-9._\\- ]", "");
    }

    public String getNetworkInfoHeader() {
        return Utils.getNetworkLocationInfoData(this);
    }

    public Class<?> getSDKManagerClass() {
        try {
            return Class.forName(BuildConfig.SDKMANAGER_PATH);
        } catch (ClassNotFoundException e) {
            return UCCSDKManagerImpl.class;
        }
    }

    /** Starts the SDK service without a request (it only comes up). */
    public void startSDKService() {
        startSDKService(null);
    }

    public void startSDKService(String action) {
        Intent intent = new Intent(this, getSDKManagerClass());
        intent.setAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAppInBackground) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public boolean isSDKServiceRunning() {
        return UCCSDKManagerImpl.isServiceActive();
    }

    public void stopCallService() {
        stopService(new Intent(this, CallService.class));
    }

    public PhoneFormatter getFormatter() {
        return mFormatter;
    }

    public DefaultExceptionHandler getDefaultExceptionHandler() {
        return mDefaultExceptionHandler;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /** The resumed activity, or null while none is in front. */
    public Activity getCurrentVisibleActivityContext() {
        return mLifecycleCallbacks != null ? mLifecycleCallbacks.getCurrentActivity() : null;
    }

    public List<Contact> getContactsList() {
        return mContactsList;
    }

    public void setContactsList(List<Contact> contacts) {
        mContactsList = contacts != null ? contacts : new ArrayList<>();
    }

    public void setCloudContactsList(List<Contact> contacts) {
        mCloudContactsList = contacts != null ? contacts : new ArrayList<>();
    }

    public void clearCloudContactsList() {
        mCloudContactsList.clear();
    }

    // Calls: active/emergency/PiP flags, timeouts and sessions to reject once their screen shows.

    public void setIsCallActive(boolean active) {
        mIsCallActive = active;
        if (!active) {
            mIsEmergencyCall = false;
        }
    }

    public void setIsEmergencyCall(boolean emergency) {
        mIsEmergencyCall = emergency;
    }

    public boolean isEmergencyCallActive() {
        return mIsCallActive && mIsEmergencyCall;
    }

    public void setInPipMode(boolean inPipMode) {
        mInPipMode = inPipMode;
    }

    /** Cancels the pending timeout of a call session and marks the session as ended. */
    public void removeCallTimeoutTask(String sessionId) {
        if (sessionId == null) {
            return;
        }
        Runnable task = mCallTimeoutTasks.remove(sessionId);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
        mCallsMarkedForDelete.add(sessionId);
    }

    public boolean checkIfCallMarkedForDelete(String sessionId) {
        return sessionId != null && mCallsMarkedForDelete.contains(sessionId);
    }

    public void clearCallMarkedForDelete() {
        mCallsMarkedForDelete.clear();
    }

    /** A native (cellular) call is ringing or in progress. */
    public boolean isDeviceModeIncall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return true;
            }
        } catch (SecurityException e) {
            // no READ_PHONE_STATE: fall back to the audio mode
        }
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_CALL && !mIsCallActive;
    }

    /** Audio is playing, a voicemail is playing or a call is up. */
    public boolean isMediaActive() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return mIsCallActive || isVMplaying || (am != null && am.isMusicActive());
    }

    public void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(mFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void abandonAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(mFocusListener);
        }
    }

    /** Screen off near the ear: on for voicemail on the earpiece (true), off otherwise. */
    public void updateProximitySensorMode(boolean enable) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mProximityWakeLock == null && pm != null
                && pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            mProximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG + ":proximity");
        }
        if (mProximityWakeLock == null) {
            return;
        }
        if (enable && !mProximityWakeLock.isHeld()) {
            mProximityWakeLock.acquire();
        } else if (!enable && mProximityWakeLock.isHeld()) {
            mProximityWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }
    }

    /**
     * phoneState is an AudioManager mode: in a call (MODE_IN_CALL) the sensor is on unless the
     * call uses video or the speaker (keepScreenOn); MODE_NORMAL turns it off.
     */
    public void updateProximitySensorMode(int phoneState, boolean keepScreenOn) {
        updateProximitySensorMode(phoneState == AudioManager.MODE_IN_CALL && !keepScreenOn);
    }

    public boolean isEngineeringCode(String number) {
        return EngMenuUtil.INSTANCE.isEngineeringCode(number);
    }

    public boolean isTestEnvironment() {
        return BuildConfig.DEBUG;
    }

    public boolean isAppRestrictedInBg() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && am != null && am.isBackgroundRestricted();
    }

    public boolean isNotificationChannelEnabled(Context context, String channelId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || !nm.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
            NotificationChannel channel = nm.getNotificationChannel(channelId);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /** The launcher badge follows the notifications: 0 clears them. */
    public void updateAppIconBadge(int count) {
        if (count <= 0) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
    }

    /** Cellular mode stored on while the SIM can't carry calls: ask the server for data-only calling. */
    public void checkAndUpdateCMModeState() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean simReady = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (PersistenceManager.getInstance().getUccCMModeStatus() && !simReady) {
            getESIntertactor().callingModeReq(ESSetupInteractor.CALLING_MODE_DATA_ONLY);
        }
    }

    // Sync flags.

    public boolean isMessagesSyncInProgress() { return mMessagesSyncInProgress; }
    public void setMessagesSyncInProgress(boolean value) { mMessagesSyncInProgress = value; }
    public boolean isCallLogSyncInProgress() { return mCallLogSyncInProgress; }
    public void setCallLogSyncInProgress(boolean value) { mCallLogSyncInProgress = value; }
    public boolean isVoiceMailSyncInProgress() { return mVoiceMailSyncInProgress; }
    public void setVoiceMailSyncInProgress(boolean value) { mVoiceMailSyncInProgress = value; }
    public boolean isMessageFullSyncDone() { return mMessageFullSyncDone; }
    public void setMessageFullSyncDone(boolean value) { mMessageFullSyncDone = value; }
    public boolean isCallFullSyncDone() { return mCallFullSyncDone; }
    public void setCallFullSyncDone(boolean value) { mCallFullSyncDone = value; }
    public boolean isVoiceMailFullSyncDone() { return mVoiceMailFullSyncDone; }
    public void setVoiceMailFullSyncDone(boolean value) { mVoiceMailFullSyncDone = value; }

    /** Glide signature: a new value makes cached images load again. */
    public long getImageCacheTime() { return mImageCacheTime; }
    public void setImageCacheTime() { mImageCacheTime = System.currentTimeMillis(); }

    // IMRN (cellular transfer) state.

    public void setImrnCancel(boolean cancel) { mImrnCancel = cancel; }
    public boolean isImrnCancelSet() { return mImrnCancel; }
    public String getCgpn() { return mCgpn; }
    public String getCdpn() { return mCdpn; }

    public void resetIMRNNumber() {
        mCgpn = null;
        mCdpn = null;
    }

    // Per-line ringtones.

    public void setRingToneForLine(String lineId, String ringToneUri) {
        getSharedPreferences(RINGTONE_PREFS, MODE_PRIVATE).edit().putString(lineId, ringToneUri).apply();
    }

    /** The ringtone chosen for the line, else the phone's default ringtone. */
    public Uri getRingToneUriForLine(String lineId) {
        SharedPreferences prefs = getSharedPreferences(RINGTONE_PREFS, MODE_PRIVATE);
        String uri = lineId != null ? prefs.getString(lineId, null) : null;
        return !TextUtils.isEmpty(uri) ? Uri.parse(uri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }

    // Screens the notifications open.

    public Intent createIncomingCallIntent(String remoteUri, String sessionId, boolean isVideoCall, boolean answer,
                                           String lineId, boolean isVerstatVerified, String originatorName,
                                           boolean isUniversalSafe) {
        Intent intent = new Intent(this, CallActivity.class);
        intent.setAction(answer ? CallActivity.InCallActions.ACTION_INCOMING_CALL_ACCEPT_REQ
                : CallActivity.InCallActions.ACTION_INCOMING_CALL_IND);
        intent.putExtra("extra_remote_uri", remoteUri);
        intent.putExtra("extra_session_id", sessionId);
        intent.putExtra("extra_is_video_call", isVideoCall);
        intent.putExtra("extra_lineinfo_paf_header", lineId);
        intent.putExtra("extra_tn_validation_passed", isVerstatVerified);
        intent.putExtra("extra_display_cnam", originatorName);
        intent.putExtra("extra_is_universal_safe", isUniversalSafe);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public void showCallScreen(String remoteUri, String sessionId, String lineId, boolean isVideoCall,
                               boolean tnValidationPassed, String displayCnam) {
        startActivity(createIncomingCallIntent(remoteUri, sessionId, isVideoCall, false, lineId,
                tnValidationPassed, displayCnam, false));
    }

    private Intent dashboardIntent(String displayFragment) {
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.putExtra(DashBoardActivity.EXTRA_DISPLAY_FRAGMENT, displayFragment);
        intent.putExtra("extra_from_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent createMissedCallIntent() {
        return dashboardIntent("CallLogFragment");
    }

    public Intent createVMIntent(int voicemailId) {
        Intent intent = dashboardIntent("VoicemailFragment");
        intent.putExtra("extra_id", voicemailId);
        return intent;
    }

    public Intent createMessagesIntent() {
        Intent intent = dashboardIntent("MessagesFragment");
        intent.putExtra("extra_navigate_messages", true);
        return intent;
    }

    public Intent createNavigationDrawerIntent() {
        return dashboardIntent("NavigationDrawerFragment");
    }

    public Intent createApptentiveIntent() {
        return dashboardIntent("NavigationDrawerFragment");
    }

    public Intent createIncomingIMTxtIntent(String remoteUri, String sessionId, String textMsg, String msgId,
                                            boolean isGroup, String lineId, String subject, boolean navigate) {
        Intent intent = createMessagesIntent();
        intent.putExtra("extra_navigate_messages", navigate);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_REMOTE_URI, remoteUri);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_MESSAGE_BODY, textMsg);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_MESSAGE_ID, msgId);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_IS_GROUP, isGroup);
        intent.putExtra("extra_lineinfo_paf_header", lineId);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SUBJECT, subject);
        return intent;
    }

    public Intent createIncomingFTIntent(String remoteUri, String sessionId, String ftId, String thumbUrl,
                                         String fileUrl, boolean isGroup, String lineId, String messageBody,
                                         boolean navigate) {
        Intent intent = createIncomingIMTxtIntent(remoteUri, sessionId, messageBody, ftId, isGroup, lineId, null, navigate);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_RESOURCE_URL, fileUrl);
        intent.putExtra("extra_ft_thumb_url", thumbUrl);
        return intent;
    }

    public Intent createErrMsgIntent(String remoteUri, boolean isGroup, String lineId, long threadId,
                                     boolean navigate, long messageId) {
        Intent intent = createMessagesIntent();
        intent.putExtra("extra_navigate_messages", navigate);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_SHOW_ERROR_MESSAGE, true);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_THREAD_ID, threadId);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_ERROR_MESSAGE_TIMESTAMP, messageId);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_REMOTE_URI, remoteUri);
        intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_IS_GROUP, isGroup);
        intent.putExtra("extra_lineinfo_paf_header", lineId);
        return intent;
    }

    // Sign-out.

    public void setShowSilentLogout(boolean show) { mShowSilentLogout = show; }
    public boolean getShowSilentLogout() { return mShowSilentLogout; }

    /** Clears the signed-in state and returns to the login screen. */
    public void signOut(boolean fromAPI, Activity activity, boolean networkInitiated) {
        dismissSignoutProgress();
        Utils.resetDataOnSignOut();
        Intent login = new Intent(this, LoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        login.putExtra("extra_is_log_out", true);
        login.putExtra("extra_network_initiated", networkInitiated);
        startActivity(login);
        Utils.clearTaskOnSignOut(activity);
    }

    /** The password changed elsewhere: sign out without the silent flag. */
    public void pwdChangeLogout() {
        mShowSilentLogout = false;
        getESIntertactor().deviceLogoutReq();
    }

    /** A spinner with "Sign out" on the screen in front while the sign-out runs. */
    public void showSignoutProgress() {
        Activity activity = getCurrentVisibleActivityContext();
        if (activity != null && !activity.isFinishing()) {
            dismissSignoutProgress();
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setMessage(getString(R.string.sign_out));
            dialog.setCancelable(false);
            dialog.show();
            mSignoutDialog = dialog;
        }
    }

    private void dismissSignoutProgress() {
        if (mSignoutDialog != null && mSignoutDialog.isShowing()) {
            mSignoutDialog.dismiss();
        }
        mSignoutDialog = null;
    }

    /** Turns sip:/tel: addresses into the numbers the screens and the network use. */
    public static class PhoneFormatter {
        /** The user part of a sip:/tel: address, without parameters or domain. */
        public String getNetworkPhone(String uri) {
            if (uri == null) {
                return null;
            }
            String number = uri.trim();
            int colon = number.indexOf(':');
            if (colon >= 0 && (number.startsWith("sip") || number.startsWith("tel"))) {
                number = number.substring(colon + 1);
            }
            int cut = number.indexOf('@');
            if (cut >= 0) {
                number = number.substring(0, cut);
            }
            cut = number.indexOf(';');
            if (cut >= 0) {
                number = number.substring(0, cut);
            }
            return number;
        }

        /** The number as shown to the user (US formatting). */
        public String getUserPhone(String uri) {
            String number = getNetworkPhone(uri);
            String formatted = number != null ? PhoneNumberUtils.formatNumber(number, "US") : null;
            return formatted != null ? formatted : number;
        }

        /** Dialed input without separators (spaces, dashes, parentheses). */
        public String getInternalPhone(String input) {
            return input != null ? PhoneNumberUtils.stripSeparators(input) : null;
        }
    }
}
