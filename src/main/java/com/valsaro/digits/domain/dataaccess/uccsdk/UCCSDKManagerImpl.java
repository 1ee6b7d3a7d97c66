/*
 * Runs as an Android Service that owns the registration, call, chat and sync managers and turns
 * intents from the rest of the app into calls on them. Requests arrive in two ways. Start commands
 * cover push-driven recovery, registration, sign-out and call start, and often promote the service
 * to the foreground first. Broadcasts are caught by a non-exported receiver registered in
 * onCreate, matched by action string, and forwarded with their extras. Network callbacks and the
 * line-setup listener feed back into registration and messaging, and the static call manager and
 * active flag are shared with static callers. onCreate must run before any handler, since the
 * handlers use the managers it builds; onDestroy ends calls, unhooks callbacks and then destroys
 * and nulls those managers.
 */
package com.valsaro.digits.domain.dataaccess.uccsdk;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.PushNotificationMgr;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.R;
import com.valsaro.digits.common.network.INetworkCallback;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.domain.dataaccess.httpsync.HTTPSyncManager;
import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.domain.dataaccess.sdk.AuthManager;
import com.valsaro.digits.domain.dataaccess.sdk.CallManager;
import com.valsaro.digits.domain.dataaccess.sdk.ChatManager;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.sdk.SyncManager;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallLogsInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKMessagingInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKCallLogsInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.HandleSubmitRegistrationToMW;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.RegUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
 * A layer above UCCSDK. This Service holds the UCCSDK and coordinates UCC and provides
 * other modules like UI access to UCC
 */
public class UCCSDKManagerImpl extends Service
        implements INetworkCallback {
    private static final String TAG = UCCSDKManagerImpl.class.getSimpleName();
    /**
     * One binder instance is handed to every client that binds. Its getService returns this object
     * directly, so it only serves clients running in the same process as the service.
     */
    private final IBinder m_Binder = new LocalBinder();
    /**
     * Static so UI code can reach the call manager without binding. mCallManager is null before
     * the first onCreate and after onDestroy, and in that case the request is skipped without any
     * error. Otherwise the two layouts and the session id go straight to the call manager.
     */
    public static void AttachVideoUI(LinearLayout Cam1, LinearLayout Cam2, String callSessionId) {
        if (mCallManager != null) {
            mCallManager.AttachVideoUI(Cam1, Cam2, callSessionId);
        }
    }

    // UCC internal state
    private static boolean mUCCSDKManagerIsActive = false;
    /**
     * Built in onCreate from the application context and null until then.
     */
    private HandleSubmitRegistrationToMW mPostToMW = null;
    /**
     * Gate for the line-setup callbacks: while it is false, getLinesCnf and deactivateLineCnf
     * return without acting. signOutCnf resets it to false.
     */
    private boolean mRequestLines;
    /**
     * Last known bearer. It starts at -1 and is seeded in onCreate from ConnectivityUtils.
     * onConnectivityChanged sets it to 0 for cellular or 1 for Wi-Fi, which are the values of
     * NetworkCapabilities.TRANSPORT_CELLULAR and TRANSPORT_WIFI, so getConnectionType prints them
     * as TRANSPORT_CELLULAR and TRANSPORT_WIFI. An initial -1 prints as TYPE_HIDDEN(-1).
     */
    private int mCurrentConnectionBearer = -1;

    // PUBLIC access methods
    public static boolean isServiceActive() {
        // Reads the static flag that onCreate sets and onDestroy clears, so it reports whether
        // some instance is between those two callbacks. It says nothing about registration state.
        return mUCCSDKManagerIsActive;
    }

    // Runtime support and OS interactions
    @Override
    public IBinder onBind(Intent i) {
        // Every bind gets the same LocalBinder; the intent is not inspected.
        return m_Binder;
    }

    /**
     * Taken from the application in onCreate. mESListener is registered on it there and
     * unregistered from it in onDestroy, so the listener's callbacks only arrive during the
     * service's lifetime.
     */
    private ESSetupInteractor mESSetupInteractor = null;
    /**
     * References to shared singletons. onDestroy calls destroy on each one and nulls the field,
     * which is why the connectivity path checks them for null before use.
     */
    UCCSDKMessagingInteractor mMessagingInteractor;
    UCCSDKCallLogsInteractor mCallLogsInteractor;

    /**
     * Snapshot of lines used by getLinesCnf. checkPermissionedLines diffs it against the fresh
     * list and then clears it, so each snapshot is compared at most once.
     */
    private List<Line> mPreLinesList = new ArrayList<>();
    /**
     * Lines waiting to be deactivated one at a time. Only the head is sent to the line-setup
     * interactor. Each deactivateLineCnf removes the confirmed line and sends the new head.
     */
    private List<Line> mDeactivationLinesQueue = new ArrayList<>();
    /**
     * Only writes the given storage path to the file log; nothing is set up here.
     */
    public static void UCCCreateSDK(Context appCtx, String cachedFilesStoragePath) {
        FileLogUtils.i(TAG, "createSDK WorkingDir:" + cachedFilesStoragePath);
    }

    /**
     * Managers created fresh in each onCreate and destroyed and nulled in onDestroy. Most request
     * handlers forward to one of them. The handlers can rely on them being set because the
     * receiver that drives them is registered in onCreate and unregistered in onDestroy.
     */
    private RegManager mRegManager;
    private SyncManager mSyncManager;
    protected ChatManager mChatManager;
    /**
     * Static, unlike the other managers, so the static AttachVideoUI can reach it. Each onCreate
     * replaces it and onDestroy nulls it, so it always belongs to the instance created last.
     */
    private static CallManager mCallManager;

    /**
     * When run, broadcasts the force-end-calls intent with false. onDestroy sends the same intent
     * with true directly instead of through this runnable.
     */
    private Runnable mForceEndcallsOnNoConnectivityTimeout = () -> sendBroadcast(UCCServiceIntent.Calls.getForceEndCallsIntent(false));

    @Override
    public void onCreate() {
        super.onCreate();
        FileLogUtils.i(TAG, "UCCSDKManagerImpl onCreate()");
        // Marked active first, so isServiceActive already reports true while the rest of the setup
        // runs.
        mUCCSDKManagerIsActive = true;
        // Both interactors come from getInstance with the application context rather than the
        // service itself.
        mMessagingInteractor = UCCSDKMessagingInteractorImpl.getInstance(getApplicationContext());
        mCallLogsInteractor = UCCSDKCallLogsInteractorImpl.getInstance(getApplicationContext());

        // New manager instances each time the service is created. This also overwrites the static
        // call manager left by any earlier instance.
        mRegManager = new RegManager();
        mSyncManager = new SyncManager();
        mChatManager = new ChatManager();
        mCallManager = new CallManager();
        // Registration is skipped when a receiver already exists. onDestroy nulls iReceiver after
        // unregistering it, so the next onCreate registers a new one. An action has to be added to
        // this filter for its branch in onReceive to be reached through a broadcast.
        if (iReceiver == null) {
            iReceiver = new UCCSDKManagerImplBroadcastReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.valsaro.digits.android.ActionAppMoveToForeground");
            iFilter.addAction("com.valsaro.digits.android.ActionDIGITSRegisterReq");
            iFilter.addAction("com.valsaro.digits.android.ActionDIGITSConnectReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUCCReRegisterReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUCCUnRegisterReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUCCInvalidateWRGCodeReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUccCWLPushTokenReq");
            iFilter.addAction("com.valsaro.digits.android.ActionDIGITUpdateLine");
            iFilter.addAction("com.valsaro.digits.android.CONNECTION_RESPONSE_STATUS");
            iFilter.addAction("com.valsaro.digits.android.ActionUccDeactivateReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUCCDeRegisterReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUCCDeUnRegisterReq");

            // Call-control actions, handled by the call branches of onReceive; most of them end in
            // one CallManager method.
            iFilter.addAction("com.valsaro.digits.android.ActionCallStartReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUssdCodeReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallHoldReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallUnHoldReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallSwapReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallMuteReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallUnMuteReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallAcceptReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallHoldAndAcceptReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallEndAndAcceptReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallRejectReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallEndReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSetAudioOutputDeviceReq");
            iFilter.addAction("com.valsaro.digits.android.ActionVideoFlipCameraReq");

            iFilter.addAction("com.valsaro.digits.android.ActionVideoCallPauseReq");
            iFilter.addAction("com.valsaro.digits.android.ActionVideoCallResumeReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallAddVideoReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallRemoveVideoReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSetVideoListener");
            iFilter.addAction("com.valsaro.digits.android.ActionCallTransferBlindReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallTransferConsultReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallSwitchDeviceReq");
            iFilter.addAction("com.valsaro.digits.android.ActionEmergencyCallStartReq");
            iFilter.addAction("com.valsaro.digits.android.ActionCallDtmfReq");
            iFilter.addAction("com.valsaro.digits.android.CMCallTransfer");

            iFilter.addAction("com.valsaro.digits.android.CallAllowVideoUpgrade");
            iFilter.addAction("com.valsaro.digits.android.ActionShowVideoView");
            iFilter.addAction("com.valsaro.digits.android.ConfCallAddParty");
            iFilter.addAction("com.valsaro.digits.android.ConfCallRemoveParty");
            iFilter.addAction("com.valsaro.digits.android.ActionAudioConfSetUpReq");
            iFilter.addAction("com.valsaro.digits.android.CMCallEndedInd");
            iFilter.addAction("com.valsaro.digits.android.ActionVideoUiDetachAndDrop");

            // Messaging, group-chat and file-transfer actions, handled by the chat branches of
            // onReceive.
            iFilter.addAction("com.valsaro.digits.android.ActionExtendToOGCReq");
            iFilter.addAction("com.valsaro.digits.android.ActionRejoinOGCReq");
            iFilter.addAction("com.valsaro.digits.android.ActionRejoinCGCReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSetChatAdminReq");
            iFilter.addAction("com.valsaro.digits.android.ActionGetCapabilitiesReq");
            iFilter.addAction("com.valsaro.digits.android.ActionGetCapabilityReq");
            iFilter.addAction("com.valsaro.digits.android.ActionAddparticipantsToChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionRemoveparticipantsToChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionLeaveFromChatSessionReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSetupChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSendChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSendLocReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSendChatAdhocReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSendChatPagerModeReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSendChatLargeModeReq");
            iFilter.addAction("com.valsaro.digits.android.EmergencySessionGet");
            iFilter.addAction("com.valsaro.digits.android.ActionSendEmailReq");
            iFilter.addAction("com.valsaro.digits.android.ActionEndChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionSetupEmergencyChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionStartGroupChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionStartOpenGroupChatReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUpdateOpenGroupSubjectReq");
            iFilter.addAction("com.valsaro.digits.android.ActionUpdateOpenGroupIconReq");
            iFilter.addAction("com.valsaro.digits.android.ActionRemoveOpenGroupIconReq");
            iFilter.addAction("com.valsaro.digits.android.isComposing");
            iFilter.addAction("com.valsaro.digits.android.ActionFTSendReq");
            iFilter.addAction("com.valsaro.digits.android.ActionFTSendSessionReq");
            iFilter.addAction("com.valsaro.digits.android.ActionFTSendLargeModeReq");
            iFilter.addAction("com.valsaro.digits.android.ImMsgPageModeAckReq");
            iFilter.addAction("com.valsaro.digits.android.ActionIMRNGetReq");
            // This action has no .android segment, unlike most of the others. Because the string
            // here and the one in onReceive are compared exactly, they must stay identical.
            iFilter.addAction("com.valsaro.digits.ActionSystemPNSRegistration");
            // Sync, log-deletion and voicemail-greeting actions. They are routed to the sync
            // helper methods of this class and to SyncManager.
            iFilter.addAction("com.valsaro.digits.android.ActionLogsFolderSyncReq");
            iFilter.addAction("com.valsaro.digits.android.ActionMessageFolderSyncReq");
            iFilter.addAction("com.valsaro.digits.android.ActionVMFolderSyncReq");
            iFilter.addAction("com.valsaro.digits.android.ActionMavLogsLogDeleteReq");
            iFilter.addAction("com.valsaro.digits.android.ActionLogsLogBulkDeleteReq");
            iFilter.addAction("com.valsaro.digits.android.ActionLogsUploadVMGreetingReq");
            // Written with a capital A in Android. onReceive compares it with the same spelling
            // using case-sensitive equals, so both places must change together.
            iFilter.addAction("com.valsaro.digits.Android.ActionMstoreDeltaFetchLogReq");
            iFilter.addAction("com.valsaro.digits.android.ActionMstoreMarkAsRead");
            // A platform broadcast. A receiver that is not exported still gets system broadcasts,
            // and onReceive reads the ss extra from it.
            iFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            iFilter.addAction("com.valsaro.digits.android.action_vvm_greeting_upload_response");
            iFilter.addAction("com.valsaro.digits.android.action_delta_sync_response_ind");
            iFilter.addAction("com.valsaro.digits.android.action_full_sync_response_ind");
            // Also handled as a start command in onStartCommand, so foreground can be dropped
            // either through startService or through a broadcast.
            iFilter.addAction("stop_foreground_service");
            FileLogUtils.d(TAG, " RegisterBroadcastReceiver iReceiver");
            // On API 33 and later the export flag goes to Context.registerReceiver directly. Older
            // releases use ContextCompat, which takes the same flag. In both cases the receiver is
            // not exported, so broadcasts from other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(iReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(this, iReceiver, iFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }

        // Register for network connectivity events (active network, bearer changes)
        registerDefaultNetworkCallback();

        // Called only to create the headset singleton with the application context; the returned
        // object is not kept.
        HeadSetStateChange.getInstance(getApplicationContext());
        IntentFilter BTfilter = new IntentFilter();
        BTfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The listener must be registered here for line-setup confirmations to reach mESListener.
        // onDestroy unregisters the same object, so the field must not be replaced while the
        // service is alive.
        mESSetupInteractor = UCCMainApp.getInstance().getESIntertactor();
        mESSetupInteractor.registerListener(mESListener);

        // The contacts interactor is only created when READ_CONTACTS is granted. getInstance is
        // called for its side effect and the result is not stored; without the grant nothing is
        // created here.
        if (Permission.hasPermission(getApplication(), Manifest.permission.READ_CONTACTS)) {
            UCCABContactInteractorImpl.getInstance(getApplicationContext());
        }

        mPostToMW = new HandleSubmitRegistrationToMW(getApplicationContext());
        // Seeds the bearer, so the first connected log in onConnectivityChanged shows a real
        // previous value instead of -1.
        mCurrentConnectionBearer = ConnectivityUtils.getCurrentNetworkBearer();
        FileLogUtils.d(TAG, "Current connectivity bearer : " + mCurrentConnectionBearer);
    }

    /**
     * Turns a NetworkCapabilities transport constant into its name for logs. Any value outside the
     * seven listed falls to the default; for example -1 gives TYPE_HIDDEN(-1). Since
     * onConnectivityChanged stores 0 or 1, those print as TRANSPORT_CELLULAR and TRANSPORT_WIFI.
     */
    public String getConnectionType(int connectionFacade) {
        switch (connectionFacade) {
            case NetworkCapabilities.TRANSPORT_BLUETOOTH:
                return "TRANSPORT_BLUETOOTH";
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                return "TRANSPORT_CELLULAR";
            case NetworkCapabilities.TRANSPORT_ETHERNET:
                return "TRANSPORT_ETHERNET";
            case NetworkCapabilities.TRANSPORT_LOWPAN:
                return "TRANSPORT_LOWPAN";
            case NetworkCapabilities.TRANSPORT_VPN:
                return "TRANSPORT_VPN";
            case NetworkCapabilities.TRANSPORT_WIFI:
                return "TRANSPORT_WIFI";
            case NetworkCapabilities.TRANSPORT_WIFI_AWARE:
                return "TRANSPORT_WIFI_AWARE";
            default:
                return "TYPE_HIDDEN(" + Integer.toString(connectionFacade) + ")";
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        FileLogUtils.i(TAG, "onDestroy() ");

        // The silent-logout flag is set by the sign-out paths in onStartCommand. It is shown here
        // as a notification once and then cleared, so the next service lifetime starts without it.
        FileLogUtils.d(TAG, " silentLogout ? " + UCCMainApp.getInstance().getShowSilentLogout());
        if (UCCMainApp.getInstance().getShowSilentLogout()) {
            NotificationMngr.getInstance().showSilentLogoutNotification(getApplicationContext());
        }
        UCCMainApp.getInstance().setShowSilentLogout(false);
        //update resend messages to failed status
        new MessagesRepositoryInterface(getApplicationContext()).updateMessageSendingError();

        // Wrapped because unregisterReceiver throws for a receiver that is not registered. The
        // exception is only logged, so teardown continues. Nulling iReceiver lets a later onCreate
        // register a fresh receiver.
        try {
            if (iReceiver != null) {
                unregisterReceiver(iReceiver);
                iReceiver = null;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onDestroy(): " + e);
        }

        // Must use the same interactor and listener object that onCreate registered.
        mESSetupInteractor.unregisterListener(mESListener);
        // Cleared before the teardown below, so isServiceActive already reports false while the
        // managers are still being destroyed.
        mUCCSDKManagerIsActive = false;

        // Broadcasts the force-end-calls intent with true before the call manager is destroyed
        // further down.
        sendBroadcast(UCCServiceIntent.Calls.getForceEndCallsIntent(true));

        // Stops the connectivity callbacks before the interactors and managers they touch are
        // destroyed and nulled.
        unregisterDefaultNetworkCallback();
        // Each component is destroyed and its field nulled. Any later use then meets the null
        // checks in onConnectivityChanged and in the ES listener callbacks rather than a destroyed
        // object.
        if (mMessagingInteractor != null) {
            mMessagingInteractor.destroy();
            mMessagingInteractor = null;
        }
        if (mCallLogsInteractor != null) {
            mCallLogsInteractor.destroy();
            mCallLogsInteractor = null;
        }
        if (mRegManager != null) {
            mRegManager.destroy();
            mRegManager = null;
        }
        if (mCallManager != null) {
            mCallManager.destroy();
            mCallManager = null;
        }
        if (mChatManager != null) {
            mChatManager.destroy();
            mChatManager = null;
        }
        // SyncManager has no destroy call here; only the reference is dropped.
        if (mSyncManager != null) {
            mSyncManager = null;
        }
        // Clears the disposables kept by the HTTPSyncManager singleton, the same instance the sync
        // helper methods of this class use.
        HTTPSyncManager.getInstance().clearDisposables();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With no intent there is nothing to dispatch. Like every other path in this method it
        // returns START_NOT_STICKY, so the system will not recreate the service after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // Actions are matched with TextUtils.equals, which accepts a null action. A null or
        // unknown action falls through every branch to the final return.
        String action = intent.getAction();

        // Call push handling returns early, before the chain of other actions. The payload is kept
        // in callJsonData and is given to PushNotificationMgr with the CALL type once the account
        // is ready.
        if (TextUtils.equals(action, "com.valsaro.digits.android.ACTION_CALL_PNS_NOTIFICATION")) {
            callJsonData = intent.getStringExtra("com.valsaro.digits.android.UCCCallJsonData");
            FileLogUtils.d(TAG, "Call JSON: " + callJsonData);
            FileLogUtils.d(TAG, "Initialising sdk for call PNS");

            PersistenceManager.getInstance().setForceRecover(false);
            // Senders that started the service as a foreground service set this extra, and such a
            // service has to call startForeground. Here that happens with id 51 and the call-push
            // notification.
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            if (isForeground) {
                goForeground(true, 51,
                        NotificationMngr.getInstance().getCallPNSNotification());
            }
            // Reconfigures only when the SDK is in none of the four states configuring,
            // configured, registering or registered. For example, while registering no
            // reconfiguration starts and the push goes straight to handlePNS.
            if (RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_CONFIGURING &&
                    RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_CONFIGURED &&
                    RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERING &&
                    RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERED) {

                // reconfigure the account
                mRegManager.reConfigureAccount(false, true);
            }
            // Fetched after any reconfigure, so handlePNS gets the account as it stands after that
            // step.
            Account account = AuthManager.getInstance().getAccount(null, null, getApplicationContext());
            FileLogUtils.d(TAG, "Call Pns Account: " + account + "\nJSON: " + callJsonData);
            PushNotificationMgr.handlePNS(account, callJsonData, PushNotificationMgr.PNS_Type.CALL);
            return START_NOT_STICKY;
        }

        // stopSelf asks the system to stop the service; onDestroy then runs once no client is
        // still bound.
        if (TextUtils.equals(action, "com.valsaro.digits.android.ActionStopSDKManagerImplService")) {
            FileLogUtils.i(TAG, "onStartCommand STOP_SDKMANAGERIMPL_SERVICE");
            stopSelf();
        } else if (TextUtils.equals(action, "com.valsaro.digits.android.UCC_DISASTER_RECOVERY_PNS")) {
            FileLogUtils.i(TAG, "onStartCommand UCC_DISASTER_RECOVERY_PNS");
            String data = intent.getStringExtra("disaster_recovery_data");
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            if (isForeground) {
                goForeground(true, NotificationMngr.CONNECTING_DIGITS_NOTIFICATION,
                        NotificationMngr.getInstance().getConnectingDigitsNotification());
            }
            PushNotificationMgr.handlePNS(AuthManager.getInstance().getAccount(null, null, getApplicationContext()), data, PushNotificationMgr.PNS_Type.CONFIGURE_FOR_SUBSYSTEM_FAILURE);
        } else if (TextUtils.equals(action, "com.valsaro.digits.android.UCC_WRG_MAINTENANCE_RECOVERY_PNS")) {
            FileLogUtils.i(TAG, "onStartCommand UCC_WRG_MAINTENANCE_RECOVERY_PNS");
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            if (isForeground) {
                goForeground(true, NotificationMngr.CONNECTING_DIGITS_NOTIFICATION,
                        NotificationMngr.getInstance().getConnectingDigitsNotification());
            }
            mRegManager.reSelectNodeOnSystemFailure();
        } else if (intent != null && TextUtils.equals(action, "com.valsaro.digits.android.UCC_WRG_REG_TERMINATED_RECOVERY_PNS")) {
            FileLogUtils.i(TAG, "onStartCommand " + intent.getAction());
            List<Line> activeLines = Lines.getInstance(getApplicationContext()).getRegisterablePhoneLines();
            if (activeLines.size() == 1) {
                Line line = Lines.getInstance(getApplicationContext()).getLineByLineId(activeLines.get(0).lineId);
                if (TextUtils.equals(line.lineStatus, Line.DEACTIVATION_IN_PROGRESS)) {
                    FileLogUtils.d(TAG, "onStartCommand only one line is active for which deactivation in progress :" + line.lineId);
                    return START_NOT_STICKY;
                }
            }

            // A non-empty revoked-line value selects the line-revoked notification and is
            // formatted into its message; otherwise the generic connecting notification is used.
            // Either one only applies when the foreground extra is set.
            String lineRevoked = intent.getStringExtra("extra_lineinfo_paf_header");
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            FileLogUtils.i(TAG, "onStartCommand lineRevoked: " + lineRevoked + " foreground : " + isForeground);

            if (isForeground) {
                if (!TextUtils.isEmpty(lineRevoked)) {
                    NotificationMngr mgr = NotificationMngr.getInstance();
                    // The same value is used as the foreground notification id and as the id given
                    // to getGCMNotification, so the two match.
                    goForeground(true, 1100000,
                            mgr.getGCMNotification(getApplicationContext(),
                                    getString(R.string.notification_line_revoked_title),
                                    String.format(Utils.getLineRevokedNotificationMsg(getApplicationContext()), lineRevoked),
                                    1100000));
                } else {
                    goForeground(true, NotificationMngr.CONNECTING_DIGITS_NOTIFICATION,
                            NotificationMngr.getInstance().getConnectingDigitsNotification());
                }
            }

            // The sender's session-check flag is passed on inverted. An extra of true gives
            // digitsRegister false, and a missing extra gives true.
            boolean sessionStatusAlreadyChecked = intent.getBooleanExtra("extra_session_status_check", false);
            boolean isRevokeLine = intent.getBooleanExtra("extra_is_revoke_pns_handling", false);
            // handleRevokeLine runs before the force-register flag is set and registration is
            // restarted.
            if (isRevokeLine) {
                mRegManager.handleRevokeLine();
            }
            // The persisted force-register flag is written before digitsRegister is called, so it
            // is already set when that registration starts.
            PersistenceManager.getInstance().setForceRegister(true);
            mRegManager.digitsRegister(null, null, !sessionStatusAlreadyChecked);
        } else if (TextUtils.equals(action, "com.valsaro.digits.android.UCC_REG_SUBSCRIPTION_REMOVED")) {
            FileLogUtils.i(TAG, "onStartCommand UCC_REG_SUBSCRIPTION_REMOVED");
            boolean isLogout = intent.getBooleanExtra("com.valsaro.digits.android.ACTION_LOGOUT", false);
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            if (isForeground) {
                goForeground(true, NotificationMngr.SILENT_LOGOUT_NOTIFICATION,
                        NotificationMngr.getInstance().getSilentLogoutNotification());
                UCCMainApp.getInstance().setShowSilentLogout(true);
            }
            if (isLogout) {
                if (!isForeground) {
                    UCCMainApp.getInstance().setShowSilentLogout(true);
                }
                // Sign-out here uses (true, true). The un-register request uses
                // (isNetworkInitiated, false) and the receiver's deactivation uses (false, false).
                mRegManager.signOut(true, true);
            } else {
                mRegManager.digitsRegister(null, null, true);
            }
        } else if (TextUtils.equals(action, "com.valsaro.digits.android.ACTION_PNS_TOKEN_RENEW_NOTIFICATION")) {
            FileLogUtils.i(TAG, "onStartCommand UCC_PNS_TOKEN_RENEW_NOTIFICATION");
            mRegManager.digitsRegister(null, null, true);
        } else if (TextUtils.equals(action, "com.valsaro.digits.android.ActionDIGITSRegisterReq")) {
            FileLogUtils.i(TAG, "onStartCommand DIGITS_REGISTER_REQ");
            if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
                boolean isMsgBackOnCall = intent.getBooleanExtra("extra_mode_change", false);
                RegUtils.setRecoveryTriggerByAction(true);
                mRegManager.digitsRegister(null, null, isMsgBackOnCall);
            }
        } else if (intent != null && TextUtils.equals(action,
                "com.valsaro.digits.android.ActionUCCUnRegisterReq")) {
            // Un-register as a start command. It makes the same signOut call as the broadcast
            // branch. Instead of showing sign-out progress, it may go foreground with the
            // silent-logout notification and set the silent-logout flag.
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            boolean isNetworkInitiated = intent.getBooleanExtra("extra_is_network_initiated", false);
            if (isForeground) {
                goForeground(true, NotificationMngr.SILENT_LOGOUT_NOTIFICATION,
                        NotificationMngr.getInstance().getSilentLogoutNotification());
                UCCMainApp.getInstance().setShowSilentLogout(true);
            }

            FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_UN_REGISTER_REQ");
            mRegManager.signOut(isNetworkInitiated, false);
        } else if (intent != null && TextUtils.equals(action,
                "com.valsaro.digits.android.UCC_WRG_SESSION_STATUS_CHECK")) {
            // Registration with false as the third argument, after the optional foreground step.
            // Compare the recovery path above, which passes the inverse of
            // extra_session_status_check.
            FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_WRG_SESSION_STATUS_CHECK");
            boolean isForeground = intent.getBooleanExtra("WorkerThreadService.ForeGroundService", false);
            if (isForeground) {
                goForeground(true, NotificationMngr.CONNECTING_DIGITS_NOTIFICATION,
                        NotificationMngr.getInstance().getConnectingDigitsNotification());
            }
            mRegManager.digitsRegister(null, null, false);
        } else if (intent != null && TextUtils.equals(action,
                "stop_foreground_service")) {
            FileLogUtils.i(TAG, "onStartCommand STOP_FOREGROUND_SERVICE");
            // Drops foreground and removes its notification. The id and notification arguments are
            // not used on this path.
            goForeground(false, 0, null);
        } else if (intent != null && TextUtils.equals(action,
                "com.valsaro.digits.android.ActionCallStartReq")) {
            // Starts an outgoing call. Every request gets a new random UUID, wrapped in a
            // StringBuffer that is passed to uccCallStart as a mutable holder. The extra named
            // call session id is passed as the resource URL instead. The audio device extra
            // defaults to 3 before it is converted.
            FileLogUtils.i(TAG, "onStartCommand UCC_CALL_START_REQ");
            String remoteUri = intent.getStringExtra("extra_remote_party_uri");
            boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
            boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
            IMedia.AUDIO_DEVICE_TYPE audioDevice =
                    UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(intent.getIntExtra("extra_audio_device_type",
                            3));
            String userDid = intent.getStringExtra("extra_user_did");
            String resourceUrl = intent.getStringExtra("extra_call_session_id");

            String callSessionId = UUID.randomUUID().toString();
            StringBuffer sBuff = new StringBuffer(callSessionId);

            mCallManager.uccCallStart(resourceUrl, remoteUri, sBuff, isVideoCall, audioDevice, userDid, isSecondCall);
        } else if (intent != null && TextUtils.equals(action,
                "com.valsaro.digits.android.ActionDIGITSConnectReq")) {
            FileLogUtils.i(TAG, "UCCServiceIntent.DIGITS_CONNECT_REQ");
            // Both values are null when the sender omitted the extras, and they are passed on as
            // they are to createAndConfigureAccount.
            String wrgFqdn = intent.getStringExtra("extra_wrg_server_fqdn");
            String authCode = intent.getStringExtra("extra_wrg_auth_code");
            mRegManager.createAndConfigureAccount(wrgFqdn, authCode);
        }
        // Unknown actions and every branch that does not return early end here.
        return START_NOT_STICKY;
    }

    /**
     * With true, calls startForeground with the given id and notification. With false, calls
     * stopForeground(true), which also removes the notification, and ignores the other two
     * arguments. Used by the start-command paths whose sender asked for foreground and by the
     * stop_foreground_service action in both entry points.
     */
    public void goForeground(boolean foregroundValue, int notificationId, Notification notification) {
        FileLogUtils.d(TAG, " goForeground " + foregroundValue + " notif : " + notificationId);
        if (foregroundValue) {
            startForeground(notificationId, notification);
        } else {
            stopForeground(true);
        }
    }

    // ************************** START Sync APIs ******************************
    public void uccLogsSyncFolder(String folder, String lineinfo, String uccMav_sync_logs_cursor_id) {
        FileLogUtils.i(TAG, "uccLogsSyncFolder => folder: " + folder + " lineinfo: " + lineinfo);
        // Starts a full logs fetch for the folder and line from the caller's cursor, with 100 as
        // the final argument. The boolean returned by HTTPSyncManager is broadcast right away in
        // the folder-sync confirmation. The messages and voicemail variants below send no such
        // confirmation.
        boolean status = HTTPSyncManager.getInstance().initiateFetchLogsFull(folder, lineinfo, uccMav_sync_logs_cursor_id, 100);

        Intent it = UCCServiceIntent.Logs.getLogsFolderSyncCnfIntent(status);
        sendBroadcast(it);
    }

    public void uccMessagesSyncFolder(String folder, String lineinfo, String uccMav_sync_logs_cursor_id) {
        FileLogUtils.i(TAG, "uccMessagesSyncFolder => folder: " + folder + " lineinfo: " + lineinfo);
        // Full message fetch with the same arguments and the same final value 100 as the logs
        // variant. Its result is not looked at and nothing is broadcast.
        HTTPSyncManager.getInstance().initiateFetchMessagesFull(folder, lineinfo, uccMav_sync_logs_cursor_id, 100);
    }

    public void uccVMSyncFolder(String folder, String lineinfo, String uccMav_sync_logs_cursor_id) {
        FileLogUtils.i(TAG, "uccVMSyncFolder => folder: " + folder + " lineinfo: " + lineinfo);
        // Full voicemail fetch, built the same way as the message variant; no confirmation is
        // broadcast.
        HTTPSyncManager.getInstance().initiateFetchVMFull(folder, lineinfo, uccMav_sync_logs_cursor_id, 100);
    }

    public void uccLogsUploadVMGreeting(String fullFilePath, String mediaType, int duration, String lineinfo, String vvm_greeting_name) {
        FileLogUtils.i(TAG, "uccLogsUploadVMGreeting => fullFilePath: " + fullFilePath + " LineInfo: " + lineinfo +
                " greetingName:" + vvm_greeting_name);

        // The line must be known locally. An unknown line id returns before any upload is started
        // and before any confirmation is sent, so the requester gets no broadcast in that case.
        Line line = Lines.getInstance(getApplicationContext()).getLineByLineId(lineinfo);
        if (line == null) {
            FileLogUtils.e(TAG, " Couldnt get line info : " + lineinfo);
            return;
        }

        // The content type is fixed to audio/amr and the modification time is the current clock,
        // whatever the file. mediaType fills two argument positions in the upload call.
        String contentType = "audio/amr";
        long lastModified = System.currentTimeMillis();

        new HTTPVMTranscriptRequest(getApplicationContext()).uploadVMGreeting(lineinfo, fullFilePath, contentType, duration, lastModified, mediaType, vvm_greeting_name, mediaType);

        // The confirmation reports success true as soon as the request is handed to
        // HTTPVMTranscriptRequest, without a result from that call. The server's answer is handled
        // separately, when the upload-response action reaches uccOnUploadVMGreetingStatus.
        boolean success = true;
        Intent it = UCCServiceIntent.Logs.getLogsUploadVMGreetingCnfIntent(fullFilePath, success);
        sendBroadcast(it);
    }

    public void uccFetchDeltaLogs(String folder, String timeStamp, String mLineInfo, String uccMav_sync_logs_cursor_id, int pageNumber) {
        FileLogUtils.i(TAG, "uccFetchDeltaLogs : folder:" + folder + " date:" + timeStamp + " lineinfo:" + mLineInfo + " cursor:" + uccMav_sync_logs_cursor_id + " entries:" + pageNumber);
        // Delta fetch since timeStamp. pageNumber is passed straight through; the receiver
        // supplies 50. The confirmation carries the folder, line and cursor back together with the
        // status returned by HTTPSyncManager.
        boolean status = HTTPSyncManager.getInstance().initiateFetchLogsDelta(folder, timeStamp, mLineInfo, uccMav_sync_logs_cursor_id, pageNumber);
        Intent it = UCCServiceIntent.Logs.getDeltaFetchLogsCnf(folder, mLineInfo, uccMav_sync_logs_cursor_id, status);
        sendBroadcast(it);
    }


    public void uccOnUploadVMGreetingStatus(String requestState, String url) {
        FileLogUtils.i(TAG, " uccOnUploadVMGreetingStatus => status: " + requestState + " objectUrl: " + url);
        boolean success;
        // Exact, case-sensitive match: only ok counts as success, so OK or error both give false.
        // requestState must be non-null, since equals is called on it.
        success = (requestState.equals("ok"));
        Intent it = UCCServiceIntent.Logs.getLogsVMGreetingUploadedIndIntent(success, url);
        sendBroadcast(it);
    }

    // ************************** END Sync APIs ********************************

    ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
        @Override
        public void getLinesCnf(int errorcode) {
            // Ignored unless mRequestLines is set. signOutCnf clears that flag, so confirmations
            // after sign-out are dropped here.
            if (!mRequestLines) return;
            Log.d(TAG, " getLinesCnf " + errorcode + " PreLinesList : " + mPreLinesList + " hasMissingIMPU " + Lines.getInstance(UCCSDKManagerImpl.this.getApplicationContext()).hasMissingIMPUS());

            // On failure, request the lines again while IMPUs are still missing
            if (errorcode != 0) {
                // On an error with no IMPU missing, nothing more is done. With IMPUs still
                // missing, the lines are requested again, and the code below still runs on the
                // data currently stored.
                if (!Lines.getInstance(UCCSDKManagerImpl.this.getApplicationContext()).hasMissingIMPUS()) {
                    return;
                }
                mESSetupInteractor.getLinesReq();
            }

            // With no IMPU missing, the old snapshot is dropped without comparing. Otherwise the
            // else-if test is always true, because its second operand repeats the same check, so
            // the stored lines are compared against the snapshot.
            if (!Lines.getInstance(UCCSDKManagerImpl.this.getApplicationContext()).hasMissingIMPUS()) {
                mPreLinesList.clear();
            } else if ((mPreLinesList != null && !mPreLinesList.isEmpty())
                    || Lines.getInstance(UCCSDKManagerImpl.this.getApplicationContext()).hasMissingIMPUS()) {
                Lines lnInstance = Lines.getInstance(UCCSDKManagerImpl.this.getApplicationContext());
                // The comparison list is the stored lines with the SIM line added through
                // addSimLine.
                List<Line> finalLinesList = lnInstance.addSimLine(lnInstance.getLines());
                checkPermissionedLines(mPreLinesList, finalLinesList);
            }
        }

        @Override
        public void activateLineCnf(String line, int errorcode) {
            FileLogUtils.d(TAG, "activateLineCnf: errorCode="+errorcode);
            // A successful activation only triggers registration once PersistenceManager reports
            // activated lines. A non-zero code, or no activated lines, does nothing. The null
            // check covers a manager already nulled by onDestroy.
            if (errorcode == 0) {
                if(PersistenceManager.getInstance().hasLinesActivated()) {
                    if (mRegManager != null) {
                        mRegManager.digitsRegister(null, null, false);
                    }
                }
            }
        }

        @Override
        public void deactivateLineCnf(String line, int errorcode) {
            FileLogUtils.d(TAG, "deactivateLineCnf: errorCode="+errorcode);
            // Moves the deactivation queue on whatever the error code is, so a failed deactivation
            // does not hold back the remaining lines.
            if (mRequestLines) {
                processNextDeactivationRequest(line);
            }
        }

        @Override
        public void signOutCnf() {
            FileLogUtils.d(TAG, "Signout Cnf");
            // Stops line handling in getLinesCnf and deactivateLineCnf until mRequestLines is set
            // again.
            mRequestLines = false;
        }

        @Override
        public void callingModeCnf(int configChange) {
            FileLogUtils.d(TAG, "callingModeCnf");
            // A non-zero configChange ends here. On zero, the force flag is set in memory and
            // persisted before digitsRegister runs, so the flag is stored when registration
            // starts.
            if (configChange != 0) {
                return;
            }
            // Force a registration once the calling mode change succeeded
            mForceRegistration = true;
            PersistenceManager.getInstance().setForceRegister(mForceRegistration);
            if (mRegManager != null) {
                mRegManager.digitsRegister(null, null, false);

            }
        }

        // Diffs the old snapshot against the new list with List.contains, so the result depends on
        // Line.equals. Example: old A, B, C against new A, C queues only B. The snapshot is then
        // cleared, the shared queue is replaced by B alone, and B's deactivation is sent. An empty
        // diff leaves the shared queue untouched, and a null oldLines queues nothing.
        private void checkPermissionedLines(List<Line> oldLines, List<Line> newLines) {
            Log.d(TAG, "Check Lines returned in getLinesCnf.");
            List<Line> deactivationQueue = new ArrayList<>();
            if (oldLines != null) {
                for (Line line : oldLines) {
                    if (!newLines.contains(line)) {
                        Log.d(TAG, "Line not returned in getLinesCnf" + line.lineId);
                        deactivationQueue.add(line);
                    } else {
                        Log.d(TAG, "Line is returned in getLinesCnf" + line.lineId);
                    }
                }
                // The caller passes mPreLinesList itself, so clearing oldLines empties that field.
                oldLines.clear();
            }

            if (!deactivationQueue.isEmpty()) {
                Log.d(TAG, "Queue & deactivate the lines not returned in getLinesCnf");
                // Any earlier pending queue is discarded before the new lines are added, so only
                // this comparison's lines remain pending.
                mDeactivationLinesQueue.clear();
                mDeactivationLinesQueue.addAll(deactivationQueue);
                // Only the head is sent now; the rest wait for deactivateLineCnf to call
                // processNextDeactivationRequest.
                deactivateLine(mDeactivationLinesQueue.get(0));
            } else {
                Log.d(TAG, "All lines returned in getLinesCnf");
            }
        }
    };

    /**
     * Called with the line id from deactivateLineCnf, and returns at once when the queue is empty.
     * The confirmed id is removed, and if anything remains the new head is sent. For example, a
     * queue of B, D with a confirmation for B removes B and sends D. A confirmation for a line not
     * in the queue removes nothing and sends the current head again.
     */
    private void processNextDeactivationRequest(String line) {
        if (mDeactivationLinesQueue.size() == 0) return;

        for (int i = 0; i < mDeactivationLinesQueue.size(); i++) {
            if (mDeactivationLinesQueue.get(i).lineId.equals(line)) {
                mDeactivationLinesQueue.remove(i);
            }
        }

        if (mDeactivationLinesQueue.size() > 0) {
            Log.d(TAG, "processNextDeactivationRequest " + mDeactivationLinesQueue.get(0));
            deactivateLine(mDeactivationLinesQueue.get(0));
        }
    }

    /**
     * Null lines are ignored. Otherwise only the line id goes to the interactor, and its answer
     * comes back through deactivateLineCnf.
     */
    private void deactivateLine(Line line) {
        if (line == null) return;

        Log.d(TAG, "deactivateLine " + line.lineId);
        mESSetupInteractor.serviceDeactivationReq(line.lineId);
    }

    // Connection/Disconnection & Network switch handling
    private void registerDefaultNetworkCallback() {
        FileLogUtils.d(TAG, "registerDefaultNetworkCallback:: ");
        // Registers this service as the callback, with false as the second argument.
        // unregisterDefaultNetworkCallback in onDestroy removes the same object.
        NetworkCallbackManager.getInstance().register(this, false);
    }

    private void unregisterDefaultNetworkCallback() {
        FileLogUtils.d(TAG, "unregisterDefaultNetworkCallback::");
        NetworkCallbackManager.getInstance().unregister(this);
    }

    /**
     * Shared handler for onAvailable and onLost. It does nothing while the user is logged out. On
     * a usable connection it wakes registration and messaging when lines are activated; on loss it
     * only switches data mode off. The log prints whether the network argument is null, not the
     * network itself.
     */
    private void onConnectivityChanged(Network network, boolean isConnected) {
        FileLogUtils.i(TAG, "onConnectivityChanged: " + (network == null));

        // User is logout... Do not need SDK behavior.
        if (PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.i(TAG, "ConnectionStatusChangeReceiver user is in logout state");
            return;
        }

        // Capabilities are read from the system for the given network. They can be null, for
        // example for a network that is gone, and null counts as having no internet.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = null;
        if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        }
        boolean hasInternetCapability =
                (networkCapabilities != null &&
                         networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        // The old bearer is kept only for the log line. Cellular wins when both transports are
        // present. A network with neither transport, or with null capabilities, leaves the bearer
        // unchanged.
        int mPreviousConnectionBearer = mCurrentConnectionBearer;
        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                mCurrentConnectionBearer = 0;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                mCurrentConnectionBearer = 1;
            }
        }
        // Connected requires both the callback's flag and the internet capability. onLost always
        // takes the else branch, because it passes false.
        if (hasInternetCapability && isConnected) {
            FileLogUtils.i(TAG, "Received connectivity action indication. CONNECTED! mCurrentConnectionBearer " +
                                        getConnectionType(mPreviousConnectionBearer) + " changes to " +
                                        getConnectionType(mCurrentConnectionBearer));
            // Without activated lines, the connected case stops after logging and leaves the
            // data-mode flags untouched. The disconnected case has no such check.
            if(!PersistenceManager.getInstance().hasLinesActivated())
                return;

            if (mRegManager != null) {
                // With lines activated, the registration manager gets
                // handleAppInForeground(false), messaging is told the registration session
                // expired, and failed or pending messages are resent for every registerable
                // number, passed as a new list.
                mRegManager.handleAppInForeground(false);
            }
            if (mMessagingInteractor != null) {
                mMessagingInteractor.onRegSessionExpired();
            }

            if (mMessagingInteractor != null)
                this.mMessagingInteractor.resendFailedOrPendingMessages(new ArrayList<>(Lines.getInstance(getApplicationContext()).getRegisterableMsisdns()), false);
            // The mode-switched and data-mode flags are set only when data was not already marked
            // as connected. The disconnected branch only clears data mode.
            if (!PersistenceManager.getInstance().getDataConnected()) {
                PersistenceManager.getInstance().setDataModeSwitched(true);
                PersistenceManager.getInstance().setDataModeOn(true);
            }
        } else {
            FileLogUtils.i(TAG, "Received connectivity action indication. DISCONNECTED! ");
            PersistenceManager.getInstance().setDataModeOn(false);
        }
    }

    @Override
    public void onAvailable(Network network) {
        // A newly available network is treated as connected; the internet-capability check inside
        // onConnectivityChanged still decides the outcome.
        onConnectivityChanged(network, true);
    }

    @Override
    public void onLost(Network network) {
        FileLogUtils.i(TAG, "onLost: ");
        onConnectivityChanged(network, false);
    }

    @Override
    public void onLosing(Network network, int i) {
    }

    @Override
    public void onUnavailable() {
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Only logs. Bearer and data-mode state change on onAvailable and onLost, not here. The
        // third value logged is NET_CAPABILITY_VALIDATED, not the INTERNET capability that
        // onConnectivityChanged checks.
        FileLogUtils.i(TAG, "onCapabilitiesChanged: isMobile? " +
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) + "isWifi: " +
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) + "internet connected: " +
                                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        FileLogUtils.d(TAG, "onLinkPropertiesChanged: " + linkProperties.toString());
    }

    /**
     * Binder for clients in the same process. getService is package-private, so only code in this
     * package can reach the service object through it.
     */
    public class LocalBinder extends Binder {
        UCCSDKManagerImpl getService() {
            return UCCSDKManagerImpl.this;
        }
    }

    /**
     * Set in onCreate and nulled in onDestroy. While it is set, onCreate does not register a
     * second receiver.
     */
    private UCCSDKManagerImplBroadcastReceiver iReceiver;

    /**
     * Set only by callingModeCnf, which also persists it; nothing in this class clears it in
     * memory.
     */
    private boolean mForceRegistration = false;
    /**
     * True until the first SIM_STATE_CHANGED arrives. That first event is skipped, and the
     * shutdown branch sets the flag back to true.
     */
    private boolean mSimStateFirstIntent = true;
    /**
     * Latest call push payload stored by onStartCommand; it starts as an empty string.
     */
    private String callJsonData = "";

    /**
     * Dispatches each broadcast by comparing its action against a chain of strings, and the first
     * match wins. Branches read extras with their defaults and forward them to the enclosing
     * service's managers or sync helpers. onReceive of a receiver registered without a handler
     * runs on the main thread, so these manager calls share that thread with the UI.
     */
    public class UCCSDKManagerImplBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the recovery trigger as action-driven, then passes true to
            // handleAppInForeground. The connectivity path calls the same method with false.
            if (intent.getAction().equals("com.valsaro.digits.android.ActionAppMoveToForeground")) {
                RegUtils.setRecoveryTriggerByAction(true);
                mRegManager.handleAppInForeground(true);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionDIGITSRegisterReq")) {
                // Unlike the start-command version, there is no logout check and no
                // recovery-trigger update here. extra_mode_change defaults to false.
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.DIGITS_REGISTER_REQ");
                boolean isMsgBackOnCall = intent.getBooleanExtra("extra_mode_change", false);
                mRegManager.digitsRegister(null, null, isMsgBackOnCall);
            } else if (intent.getAction().equals("com.valsaro.digits.android.CONNECTION_RESPONSE_STATUS")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_WRG_CONNECT_RESPONSE_STATUS");
                String responseFqdn = intent.getStringExtra("extra_response_fqdn");
                String responseWrgCode = intent.getStringExtra("extra_response_wrg_code");
                String responseData = intent.getStringExtra("extra_response_data");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                int responseCode = intent.getIntExtra("extra_response_code", 0);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionDIGITUpdateLine")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.DIGITS_UPDATE_LINE");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUCCReRegisterReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_RE_REGISTER_REQ");
                // Forces registration with true, the same call the push-token renewal path makes.
                mRegManager.digitsRegister(null, null, true);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUCCUnRegisterReq")) {
                boolean isDeactivate = intent.getBooleanExtra("extra_is_deactivate", false);
                boolean networkInitiated = intent.getBooleanExtra("extra_is_network_initiated", false);
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_UN_REGISTER_REQ");
                // Sign-out progress is shown before signOut is called. The network-initiated flag
                // defaults to false.
                UCCMainApp.getInstance().showSignoutProgress();
                mRegManager.signOut(networkInitiated, false);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUccDeactivateReq")) {
                boolean isDeactivate = intent.getBooleanExtra("extra_is_deactivate", false);
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_DEACTIVATE_REQ=> status: " + isDeactivate);
                // Signs out with both flags false, then immediately broadcasts a deactivate
                // confirmation with success true, without waiting for a sign-out result.
                mRegManager.signOut(false, false);
                boolean success = true;
                UCCSDKManagerImpl.this.sendBroadcast(UCCServiceIntent.Registration.getDeactivateCnfIntent(success));
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUCCDeRegisterReq")) {
                String extraWrgServerFqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String extraWrgAuthCode = intent.getStringExtra("extra_wrg_auth_code");
                String extraDisplayName = intent.getStringExtra("extra_display_name");
                String extraFriendlyName = intent.getStringExtra("extra_friendly_name");
                String extraCwlName = intent.getStringExtra("extra_cwl_name");
                String extraNativeline = intent.getStringExtra("extra_native_line_name");
                // Repackages six string extras into a registration request through
                // getRegisterReqIntent and broadcasts it again. Extras missing from the incoming
                // intent are carried over as null.
                Intent it = UCCServiceIntent.Registration.getRegisterReqIntent(extraWrgServerFqdn,
                        extraWrgAuthCode,
                        extraDisplayName,
                        extraFriendlyName,
                        extraCwlName,
                        extraNativeline);
                UCCSDKManagerImpl.this.sendBroadcast(it);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUCCDeUnRegisterReq")) {
                boolean isDeactivate = intent.getBooleanExtra("extra_is_deactivate", false);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUCCInvalidateWRGCodeReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_INVALIDATE_WRG_CODE_REQ");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUccCWLPushTokenReq")) {
                FileLogUtils.i(TAG, "UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_REQ =>");
                String cwlLine = intent.getStringExtra("extra_cwl_line");
                boolean isAdd = intent.getBooleanExtra("extra_is_enable", false);
                String digitsLineMsisdn = Utils.Number.extractOnlyNumberFromUri(cwlLine);
                if (digitsLineMsisdn != null && digitsLineMsisdn.startsWith("+")) {
                }
                String availableToken = PersistenceManager.getInstance().getCWLSubscriptionId();
            } else if (intent.getAction().equals("com.valsaro.digits.ActionSystemPNSRegistration")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION");
                // Every state other than registering, including registered, leads to
                // digitsRegister with true.
                if (RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERING) {
                    // Already registration in progresss
                    return;
                }
                mRegManager.digitsRegister(null, null, true);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallStartReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_START_REQ");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                IMedia.AUDIO_DEVICE_TYPE audioDevice = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(intent.getIntExtra("extra_audio_device_type", 3));
                String userDid = intent.getStringExtra("extra_user_did");
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                String resourceUrl = intent.getStringExtra("extra_call_session_id");

                // Same flow as the start-command call start: a fresh UUID in a StringBuffer,
                // extra_call_session_id passed as the resource URL, and an audio device extra that
                // defaults to 3.
                String callSessionId = UUID.randomUUID().toString();
                StringBuffer sBuff = new StringBuffer(callSessionId);

                mCallManager.uccCallStart(resourceUrl, remoteUri, sBuff, isVideoCall, audioDevice, userDid, isSecondCall);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUssdCodeReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_USSD_CODE_REQ");
                String ussdCode = intent.getStringExtra("extra_ussd_code");
                String userDid = intent.getStringExtra("extra_user_did");
                // The USSD code and user DID go to the call manager unchanged; either is null when
                // the sender omitted it.
                mCallManager.uccUssdCodeReq(ussdCode, userDid);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallHoldReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_HOLD_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                // Hold passes the video flag, which defaults to false, while unhold below passes
                // only the session id.
                mCallManager.uccCallHold(callSessionId, isVideoCall);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallUnHoldReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNHOLD_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                mCallManager.uccCallUnhold(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallSwapReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWAP_REQ");
                String activeCallSessionId = intent.getStringExtra("extra_call_session_id");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                boolean isActiveCallVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                boolean isActiveCallOnHold = intent.getBooleanExtra("extra_is_holded_call", false);
                boolean isActiveCallRemHold = intent.getBooleanExtra("extra_is_remote_hold", false);
                boolean isHeldCallOnHold = intent.getBooleanExtra("extra_is_held_session_on_hold", false);
                boolean isHeldCallRemHold = intent.getBooleanExtra("extra_is_held_session_remote_hold", false);
                // The active and held sessions come with their own hold and remote-hold flags, all
                // defaulting to false, and the swap starts from SwapState.Init.
                mCallManager.uccCallSwap(activeCallSessionId, heldCallSessionId, isActiveCallVideoCall, isActiveCallOnHold, isActiveCallRemHold, isHeldCallOnHold, isHeldCallRemHold, CallManager.SwapState.Init);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallMuteReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                mCallManager.uccCallMute(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallUnMuteReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                mCallManager.uccCallUnmute(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallAcceptReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_ACCEPT_REQ, " + UCCSDKManagerImpl.this);

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyUri = intent.getStringExtra("extra_remote_party_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                IMedia.AUDIO_DEVICE_TYPE audioDevice = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(intent.getIntExtra("extra_audio_device_type", 3));

                // Accepts with line info, video and second-call flags, both false when absent,
                // plus the converted audio device, which defaults to 3.
                mCallManager.uccCallAccept(callSessionId, remotePartyUri, lineInfo, isVideoCall, isSecondCall, audioDevice);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallHoldAndAcceptReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_HOLD_AND_ACCEPT_REQ");
                String activeSessionId = intent.getStringExtra("extra_held_call_session_id");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyUri = intent.getStringExtra("extra_remote_party_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                IMedia.AUDIO_DEVICE_TYPE audioDevice = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(intent.getIntExtra("extra_audio_device_type", 3));
                boolean isCurrentCallOnHold = intent.getBooleanExtra("extra_is_holded_call", false);
                // The session to hold comes from extra_held_call_session_id and the one to accept
                // from extra_call_session_id. extra_is_holded_call is passed as the last argument.
                mCallManager.uccCallHoldAndAccept(activeSessionId, callSessionId, remotePartyUri, lineInfo, isVideoCall, audioDevice, isCurrentCallOnHold);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallEndAndAcceptReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_AND_ACCEPT_REQ");
                String activeSessionId = intent.getStringExtra("extra_call_end_session_id");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyUri = intent.getStringExtra("extra_remote_party_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                IMedia.AUDIO_DEVICE_TYPE audioDevice = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(intent.getIntExtra("extra_audio_device_type", 3));
                // The call to end comes from extra_call_end_session_id, a different key from the
                // one the hold-and-accept branch reads.
                mCallManager.uccCallEndAndAccept(activeSessionId, callSessionId, remotePartyUri, lineInfo, isVideoCall, audioDevice);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallRejectReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REJECT_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                int statusCode = intent.getIntExtra("extra_call_status_code", 480);
                // The status code defaults to 480 when the sender gives none.
                mCallManager.uccCallReject(callSessionId, statusCode);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallEndReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean sendPost = intent.getBooleanExtra("extra_send_post_request", true);
                // sendPost defaults to true, so an end request without the extra is sent with
                // true.
                mCallManager.uccCallEnd(callSessionId, sendPost);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetAudioOutputDeviceReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ");
                IMedia.AUDIO_DEVICE_TYPE audioDevice = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(intent.getIntExtra("extra_audio_device_type", 3));
                // Changes the output device for audio without naming a session; the extra defaults
                // to 3 before conversion.
                mCallManager.uccSetAudioOutputDevice(audioDevice);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoFlipCameraReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_FLIP_CAMERA_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                mCallManager.uccFlipCamera(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoCallPauseReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_CALL_PAUSE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoCallResumeReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_CALL_RESUME_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallAddVideoReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_ADD_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                // Add-video maps to uccCallUpgrade and remove-video below maps to
                // uccCallDowngrade, both on the same session-id extra.
                mCallManager.uccCallUpgrade(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetVideoListener")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SET_VIDEO_LISTENER");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallRemoveVideoReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                mCallManager.uccCallDowngrade(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionShowVideoView")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ConfCallAddParty")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CONF_CALL_ADD_PARTY");
                ArrayList<String> participants = intent.getStringArrayListExtra("extra_participants");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String conferenceSessionId = intent.getStringExtra("extra_conference_call_session_id");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                // Adds a list of participants, together with the conference session, call session
                // and line info. Remove-party below takes a single URI instead of a list.
                mCallManager.uccAudioConfAddParticipant(participants, conferenceSessionId, callSessionId, linfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ConfCallRemoveParty")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CONF_CALL_REMOVE_PARTY");
                String uri = intent.getStringExtra("extra_remote_party_uri");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String conferenceSessionId = intent.getStringExtra("extra_conference_call_session_id");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                mCallManager.uccAudioConfRemoveParticipant(uri, conferenceSessionId, callSessionId, linfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallTransferBlindReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_BLIND_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String transferUri = intent.getStringExtra("extra_call_transfer_uri");
                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " uri : " + transferUri);
                // Both the session id and the transfer target are logged before the blind transfer
                // is requested.
                mCallManager.uccCallBlindTransferReq(callSessionId, transferUri);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallTransferConsultReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ");
                String activeCallSessionId = intent.getStringExtra("extra_call_session_id");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                FileLogUtils.i(TAG, "activeCallSessionId : " + activeCallSessionId + " heldCallSessionId : " + heldCallSessionId);
                // Consultative transfer joins the active session with the held session named in
                // extra_held_call_session_id.
                mCallManager.uccCallConsultTransferReq(activeCallSessionId, heldCallSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallSwitchDeviceReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String instanceId = intent.getStringExtra("extra_call_instance_id");
                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " instanceId : " + instanceId);
                // Moves the call to another device instance given by extra_call_instance_id.
                mCallManager.uccSwitchDeviceReq(callSessionId, instanceId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionEmergencyCallStartReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ");
                String number = intent.getStringExtra("extra_remote_party_uri");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                String userDid = intent.getStringExtra("extra_user_did");
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                String callSessionId = UUID.randomUUID().toString();
                String uccEmergencyCallPidfLo = intent.getStringExtra("extra_emergency_call_pidflo");
                String displayName = intent.getStringExtra("extra_display_name");
                // Emergency calls also get a new UUID, but as a plain String rather than a
                // StringBuffer. The PIDF-LO location body and display name are passed on as
                // received.
                mCallManager.uccSetupEmergencyCall(number, callSessionId, isVideoCall, userDid, isSecondCall, uccEmergencyCallPidfLo, displayName);
            } else if (intent.getAction().equals("com.valsaro.digits.android.CallAllowVideoUpgrade")) {
                String extraCallSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.d(TAG, " CALL_ALLOW_VIDEO_UPGRADE " + extraCallSessionId);
                boolean videoUpgradeOn = intent.getBooleanExtra("extra_is_enable", false);
                // extra_is_enable defaults to false, so a request without it passes false to
                // uccAllowUpgrade.
                mCallManager.uccAllowUpgrade(videoUpgradeOn, extraCallSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallDtmfReq")) {
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.d(TAG, "onReceive() UCC_CALL_DTMF_REQ " + " callsessionId=" + callSessionId);
                char dtmf = intent.getCharExtra("extra_call_dtmf_char", '*');
                // A missing DTMF extra sends the character *.
                mCallManager.uccCallDtmfReq(callSessionId, dtmf);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoUiDetachAndDrop")) {
                String detachSessionId = intent.getStringExtra("extra_detach_video_call_session_id");
                String dropSessionId = intent.getStringExtra("extra_drop_video_call_session_id");
                // One session's video is detached and another's is dropped in a single call.
                mCallManager.uccDetachAndDropVideo(detachSessionId, dropSessionId);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionExtendToOGCReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionRejoinOGCReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ");
                String chatSesssionId = intent.getStringExtra("extra_msg_session_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                // Rejoin of an open group chat; the closed-group variant below reads the same four
                // extras and calls uccRejoinCGC instead.
                mChatManager.uccRejoinOGC(chatSesssionId, resourceUrl, lineinfoHeader, remoteUri);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionRejoinCGCReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_CGC_REQ");
                String chatSesssionId = intent.getStringExtra("extra_msg_session_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                mChatManager.uccRejoinCGC(chatSesssionId, resourceUrl, lineinfoHeader, remoteUri);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetChatAdminReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SET_CHAT_ADMIN_REQ");
                String chatSessionId = intent.getStringExtra("extra_msg_session_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String propActionValue = intent.getStringExtra("extra_msg_action");
                String tId = intent.getStringExtra("extra_msg_trs_id");

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionGetCapabilitiesReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ");
                String chatSessionId = intent.getStringExtra("extra_msg_session_id");
                ArrayList<String> participant = intent.getStringArrayListExtra("extra_msg_participant");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String tId = intent.getStringExtra("extra_msg_trs_id");
                mChatManager.uccGetCapabilities(chatSessionId, participant, lineinfoHeader);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionGetCapabilityReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITY");
                String transactionId = intent.getStringExtra("extra_msg_trs_id");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String lineinfoPafHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                // Single-party capability query keyed by transaction id, remote URI and line info.
                mChatManager.getCapability(transactionId, remoteUri, lineinfoPafHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionAddparticipantsToChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ");
                String chatSessionId = intent.getStringExtra("extra_msg_session_id");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String participant = intent.getStringExtra("extra_msg_participant");
                // The participant here is a single string, unlike the list that the capabilities
                // query reads from the same key.
                mChatManager.uccAddParticipantsToChat(chatSessionId, participant, lineinfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionRemoveparticipantsToChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_REQ");
                String chatSessionId = intent.getStringExtra("extra_msg_session_id");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                mChatManager.uccRemoveParticipantsFromChat(chatSessionId, remoteUri, lineinfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionLeaveFromChatSessionReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                long threadId = intent.getLongExtra("ext_msg_thread_id", -1);
                // A missing thread id is passed as -1.
                mChatManager.uccLeaveFromChatSession(sessionId, resourceUrl, lineinfoHeader, threadId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetupChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String userDid = intent.getStringExtra("extra_user_did");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                // Arguments go in the order remote URI, session id, user DID, which differs from
                // the order the extras are read in.
                mChatManager.uccSetupChat(remoteUri, sessionId, userDid);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetupEmergencyChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_MSG_SETUP_CHAT_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String pidfLo = intent.getStringExtra("extra_emergency_msg_pidflo");
                String originatorUri = intent.getStringExtra("extra_msg_originator_name");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String threadID = intent.getStringExtra("ext_msg_thread_id");
                // The thread id is read as a string for emergency chat, while the leave and
                // group-chat branches read ext_msg_thread_id as a long.
                mChatManager.uccSetupEmergencyChat(sessionId, pidfLo, originatorUri, threadID, remoteUri, lineInfo);
            } else if (intent.getAction().equals("com.valsaro.digits.android.EmergencySessionGet")) {
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String linfoHeaderUri = intent.getStringExtra("extra_lineinfo_paf_header");
                String resouceUrl = intent.getStringExtra("extra_msg_resource_url");
                // Rejoins an emergency chat session with the remote URI, session id, line info and
                // resource URL.
                mChatManager.rejoinEmergencyChatSession(remoteUri, sessionId, linfoHeaderUri, resouceUrl);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionStartGroupChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_GROUP_CHAT_REQ");
                ArrayList<String> participants = intent.getStringArrayListExtra("extra_msg_participant");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String groupChatSessionId = intent.getStringExtra("extra_session_id");
                long threadId = intent.getLongExtra("ext_msg_thread_id", -1);
                // The given session id seeds a StringBuffer and is also passed as a plain String.
                // StringBuffer's constructor throws on null, so extra_session_id has to be
                // present.
                StringBuffer sBuff = new StringBuffer(groupChatSessionId);

                mChatManager.uccStartGroupChat(sBuff, participants, linfoHeader, groupChatSessionId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionStartOpenGroupChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_OPEN_GROUP_CHAT_REQ");
                String resourceUrl = intent.getStringExtra("extra_session_id");
                String strParticipants = intent.getStringExtra("extra_participants");
                String strSubject = intent.getStringExtra("extra_subject");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                // Participants and subject arrive as single strings here, unlike the list used for
                // ordinary group chat.
                mChatManager.uccStartOpenGroupChat(resourceUrl, strParticipants, strSubject, linfoHeader);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUpdateOpenGroupSubjectReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_REQ");
                String resourceUrl = intent.getStringExtra("extra_session_id");
                String tId = intent.getStringExtra("extra_msg_trs_id");
                String strSubject = intent.getStringExtra("extra_subject");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                // The transaction id comes first in the call, ahead of the resource URL read from
                // extra_session_id.
                mChatManager.uccUpdateGroupName(tId, resourceUrl, strSubject, linfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUpdateOpenGroupIconReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_UPDATE_OPEN_GROUP_ICON_REQ");
                String strSessionId = intent.getStringExtra("extra_session_id");
                String strTranscationId = intent.getStringExtra("extra_msg_trs_id");
                String image = intent.getStringExtra("extra_icon");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                mChatManager.uccUpdateGroupIcon(strTranscationId, strSessionId, image, linfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionRemoveOpenGroupIconReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REMOVE_OPEN_GROUP_ICON_REQ");
                String strSessionId = intent.getStringExtra("extra_session_id");
                String strTranscationId = intent.getStringExtra("extra_msg_trs_id");
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSendChatReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_CHAT_REQ, " + UCCSDKManagerImpl.this);

                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String strMessageBody = intent.getStringExtra("extra_msg_message_body");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                // Session chat send. It carries the resource URL, which the ad-hoc, pager and
                // large-mode sends below do not.
                mChatManager.uccSendChat(remoteUri, sessionId, messageId, strMessageBody, lineinfoHeader, resourceUrl);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSendLocReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_LOC_REQ, " + UCCSDKManagerImpl.this);

                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String[] location = intent.getStringArrayExtra("extra_msg_location");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                // Location is a string array taken from extra_msg_location.
                mChatManager.uccSendLocation(remoteUri, sessionId, messageId, location, lineinfoHeader, resourceUrl);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSendChatAdhocReq")) {
                // The ad-hoc, pager and large-mode branches read the same five extras and differ
                // only in the ChatManager method they call.
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String strMessageBody = intent.getStringExtra("extra_msg_message_body");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                mChatManager.sendAdhocMessage(sessionId, messageId, strMessageBody, remoteUri, lineinfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSendChatPagerModeReq")) {
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String strMessageBody = intent.getStringExtra("extra_msg_message_body");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                mChatManager.sendPagerModeMessage(sessionId, messageId, strMessageBody, remoteUri, lineinfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSendChatLargeModeReq")) {
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String strMessageBody = intent.getStringExtra("extra_msg_message_body");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                mChatManager.sendLargeModeMessage(sessionId, messageId, strMessageBody, remoteUri, lineinfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSendEmailReq")) {
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String strMessageBody = intent.getStringExtra("extra_msg_message_body");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String file = intent.getStringExtra("extra_ft_file_url");
                // The email's attachment comes from extra_ft_file_url.
                mChatManager.uccSendEmail(remoteUri, messageId, strMessageBody, file, lineinfoHeader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.isComposing")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ISCOMPOSING_IND");
                String sessionId = intent.getStringExtra("extra_session_id");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String isConference = intent.getStringExtra("extra_is_conference");
                String lineinfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isComposing = intent.getBooleanExtra("extra_is_active", false);
                // Passes the extra_is_active boolean, which is false when absent.
                // extra_is_conference is read but not forwarded.
                mChatManager.uccSendIsComposing(sessionId, remoteUri, lineinfoHeader, isComposing);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionEndChatReq")) {
                String sessionId = intent.getStringExtra("extra_msg_session_id");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ImMsgPageModeAckReq")) {
                String messageId = intent.getStringExtra("extra_msg_message_id");
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionAudioConfSetUpReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.DIGITS_AUDIO_CONF_SETUP_START_REQ");
                // Remote addresses arrive as a parcelable list held in a raw ArrayList. A fresh
                // UUID in a StringBuffer is passed alongside the existing session id.
                ArrayList addresses = intent.getParcelableArrayListExtra("extra_conf_remote_uri_list");
                String linfoheader = intent.getStringExtra("extra_lineinfo_paf_header");
                String sessionId = intent.getStringExtra("extra_call_session_id");
                String uuid = UUID.randomUUID().toString();
                StringBuffer sBuff = new StringBuffer(uuid);

                mCallManager.uccAudioConfStart(addresses, sessionId, sBuff, linfoheader);
            } else if (intent.getAction().equals("com.valsaro.digits.android.CMCallEndedInd")) {
                // Ends the CM call and takes no extras.
                mCallManager.endCMCall();
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionFTSendReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_REQ");
                String extraFtSessionId = intent.getStringExtra("extra_ft_session_id");
                String extraRemoteUri = intent.getStringExtra("extra_remote_uri");
                String extraFtUniqueId = intent.getStringExtra("extra_ft_unique_id");
                String extraFtFilename = intent.getStringExtra("extra_ft_filename");
                String extraFtFileUrl = intent.getStringExtra("extra_ft_file_url");
                String requestFileSize = intent.getStringExtra("extra_ft_request_file_size");
                String requestFileType = intent.getStringExtra("extra_ft_request_file_type");
                String fileExpiryTime = intent.getStringExtra("extra_ft_request_file_validity");
                String thumbnailURL = intent.getStringExtra("extra_ft_thumbnail_url");
                String thumbnailFileName = intent.getStringExtra("extra_ft_thumbnail_name");
                String thumbnailFileSize = intent.getStringExtra("extra_ft_thumbnail_size");
                String thumbnailFileType = intent.getStringExtra("extra_ft_thumbnail_type");
                String thumbnailExpiryTime = intent.getStringExtra("extra_ft_thumbnail_validity");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String userDid = intent.getStringExtra("extra_user_did");
                boolean isGroupChat = intent.getBooleanExtra("extra_is_group_ft", false);

                // Non-session file transfer with file and thumbnail metadata as strings.
                // isGroupChat is a boolean here, while the session variant below reads
                // extra_is_group_ft as a string.
                mChatManager.uccSendFile(extraFtSessionId, extraRemoteUri, extraFtUniqueId, extraFtFilename, extraFtFileUrl, requestFileSize, requestFileType, fileExpiryTime, thumbnailFileName, thumbnailURL, thumbnailFileSize, thumbnailFileType, thumbnailExpiryTime, userDid, resourceUrl, isGroupChat);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionFTSendSessionReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_SESSION_REQ");
                String extraFtSessionId = intent.getStringExtra("extra_ft_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                String ftUniqueId = intent.getStringExtra("extra_ft_unique_id");
                String ftFilename = intent.getStringExtra("extra_ft_filename");
                String ftFileUrl = intent.getStringExtra("extra_ft_file_url");
                String requestFileSize = intent.getStringExtra("extra_ft_request_file_size");
                String requestFileType = intent.getStringExtra("extra_ft_request_file_type");
                String thumbnailUrl = intent.getStringExtra("extra_ft_thumbnail_url");
                String thumbnailFilename = intent.getStringExtra("extra_ft_thumbnail_name");
                String thumbnailFileSize = intent.getStringExtra("extra_ft_thumbnail_size");
                String thumbnailFileType = intent.getStringExtra("extra_ft_thumbnail_type");
                String userDid = intent.getStringExtra("extra_user_did");
                String isGroupFt = intent.getStringExtra("extra_is_group_ft");
                String extraThreadId = intent.getStringExtra("extra_ft_thread_id");
                String sessionId;
                // StringBuffer's constructor throws on null, so a missing session id is turned
                // into an empty string first; the buffer is converted straight back to a String
                // for the call.
                if (extraFtSessionId == null) {
                    sessionId = "";
                } else {
                    sessionId = extraFtSessionId;
                }
                StringBuffer sBuff = new StringBuffer(sessionId);
                mChatManager.uccSendSessionFT(sBuff.toString(), remoteUri, ftUniqueId, ftFilename, ftFileUrl, requestFileSize, requestFileType, thumbnailFilename, thumbnailUrl, thumbnailFileSize, thumbnailFileType, userDid, isGroupFt, extraThreadId);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionFTSendLargeModeReq")) {

                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_LARGE_MODE_REQ");
                String extraRemoteUri = intent.getStringExtra("extra_remote_uri");
                String extraFtUniqueId = intent.getStringExtra("extra_ft_unique_id");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String message = intent.getStringExtra("extra_ft_file_url");
                // The file URL extra is passed as the message argument of sendLargeModeFile.
                mChatManager.sendLargeModeFile(extraRemoteUri, extraFtUniqueId, message, lineInfo);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionIMRNGetReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_IMRN_GET_REQ");
                String callingParty = intent.getStringExtra("extra_imrn_calling_party");
                String calledParty = intent.getStringExtra("extra_imrn_callED_party");
                String lineInfo = intent.getStringExtra("extra_imrn_lineinfo");
                String latInfo = intent.getStringExtra("extra_imrn_lat_info");
                String longInfo = intent.getStringExtra("extra_imrn_long_info");
                String radiusInfo = intent.getStringExtra("extra_imrn_radius_info");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
                // Latitude, longitude and radius are passed as strings; the video flag defaults to
                // false.
                mCallManager.uccGetImrn(callingParty, calledParty, lineInfo, latInfo, longInfo, radiusInfo, isVideo);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsFolderSyncReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                String uccMav_sync_logs_cursor_id = intent.getStringExtra("extra_logs_cursor_id");
                // Logged under the InitalSync tag rather than TAG. uccLogsSyncFolder does the work
                // and also broadcasts the result.
                FileLogUtils.i("InitalSync", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_FOLDER_SYNC_REQ, folder: " + folder + " lineInfo : " + lineInfo);
                uccLogsSyncFolder(folder, lineInfo, uccMav_sync_logs_cursor_id);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMessageFolderSyncReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                String uccMav_sync_logs_cursor_id = intent.getStringExtra("extra_logs_cursor_id");
                FileLogUtils.i("InitalSync", "UCCSDKManagerImplBroadcastReceiver.UCC_MESSAGE_FOLDER_SYNC_REQ, folder: " + folder + " lineInfo : " + lineInfo);
                uccMessagesSyncFolder(folder, lineInfo, uccMav_sync_logs_cursor_id);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVMFolderSyncReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                String uccMav_sync_logs_cursor_id = intent.getStringExtra("extra_logs_cursor_id");
                FileLogUtils.i("InitalSync", "UCCSDKManagerImplBroadcastReceiver.UCC_VM_FOLDER_SYNC_REQ, folder: " + folder + " lineInfo : " + lineInfo);
                uccVMSyncFolder(folder, lineInfo, uccMav_sync_logs_cursor_id);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMavLogsLogDeleteReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String logItemId = intent.getStringExtra("extra_logs_log_id");
                String logItemUri = intent.getStringExtra("extra_logs_log_uri");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MAV_LOGS_LOG_DELETE_REQ, folder: " + folder);
                // Deletes a single item, identified by folder, item id and line.
                mSyncManager.uccLogsDeleteLogItem(folder, logItemId, lineInfo);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsLogBulkDeleteReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_LOG_BULK_DELETE_REQ, folder: " + folder);
                ArrayList<String> location = intent.getStringArrayListExtra("extra_logs_log_uri");
                // The URIs to delete come from extra_logs_log_uri as a string list.
                mSyncManager.uccLogsBulkDeleteLogItem(folder, lineInfo, location);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsUploadVMGreetingReq")) {
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_UPLOAD_VM_GREETING_REQ");
                String fullFilePath = intent.getStringExtra("extra_logs_greeting_file_path");
                String mediaType = intent.getStringExtra("extra_logs_greeting_type");
                int duration = intent.getIntExtra("extra_logs_greeting_duration", 0);
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String vvm_greeting_name = intent.getStringExtra("extra_logs_greeting_name");
                // A missing duration is passed as 0.
                uccLogsUploadVMGreeting(fullFilePath, mediaType, duration, lineInfo, vvm_greeting_name);
            } else if (intent.getAction().equals("com.valsaro.digits.Android.ActionMstoreDeltaFetchLogReq")) {
                FileLogUtils.i(TAG, "UCCServiceIntent.Logs.UCC_MSTORE_FETCHLOGS_DELTA_REQ =>");
                String mFolderType = intent.getStringExtra("extra_logs_folder");
                String mTimeStamp = intent.getStringExtra("extra_logs_date_time");
                String mLineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String uccMav_sync_logs_cursor_id = intent.getStringExtra("extra_logs_cursor_id");
                // Delta fetch with 50 as the page argument, where the full folder syncs use 100.
                uccFetchDeltaLogs(mFolderType, mTimeStamp, mLineInfo, uccMav_sync_logs_cursor_id, 50);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMstoreMarkAsRead")) {

                String resourceUrl = intent.getStringExtra("extra_logs_resource_url");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                FileLogUtils.i(TAG, "markAsRead  resourceUrl: " + resourceUrl + " lineInfo: " + lineInfo);
            } else if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                String phoneName = intent.getStringExtra("phoneName");
                String ss = intent.getStringExtra("ss");
                String reason = intent.getStringExtra("reason");
                FileLogUtils.d(TAG, "SIM_STATE_CHANGED: phoneName=" + phoneName + ", ss=" + ss + ", reason=" + reason + ", mSimStateFirstIntent:" + mSimStateFirstIntent);
                // The first event seen by this receiver is skipped. After that, an ss value of
                // ABSENT sends a SIM-state intent with true and LOADED sends one with false,
                // through the receiving context; any other value sends nothing.
                if (mSimStateFirstIntent) {
                    FileLogUtils.d(TAG, "SIM_STATE_CHANGED: skipping first event");
                    mSimStateFirstIntent = false;
                } else {
                    if ("ABSENT".equals(intent.getStringExtra("ss"))) {
                        FileLogUtils.i(TAG, "SIM removed");
                        context.sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(true));
                    } else {
                        if ("LOADED".equals(intent.getStringExtra("ss"))) {
                            FileLogUtils.i(TAG, "SIM is back - Check for sim change event");
                            context.sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(false));
                        }
                    }
                }
            } else if (intent.getAction().equals("android.intent.action.QUICKBOOT_POWEROFF") ||
                               intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
                // Resets the skip flag, so the first SIM event after the reset is ignored again.
                mSimStateFirstIntent = true;
            } else if (intent.getAction().equals("com.valsaro.digits.android.action_vvm_greeting_upload_response")) {

                String status = intent.getStringExtra("extra_request_status");
                String objectUrl = intent.getStringExtra("extra_resource_url");
                // The server's greeting upload result reaches uccOnUploadVMGreetingStatus here,
                // which broadcasts the indication.
                uccOnUploadVMGreetingStatus(status, objectUrl);

            } else if (intent.getAction().equals("com.valsaro.digits.android.action_delta_sync_response_ind")) {
                String folderName = intent.getStringExtra("sync_folder_name");
                String lnInfo = intent.getStringExtra("sync_line_info");
                String cursorId = intent.getStringExtra("sync_cursor");
                String cntntsData = intent.getStringExtra("sync_data");
                String status = intent.getStringExtra("sync_status");

            } else if (intent.getAction().equals("com.valsaro.digits.android.action_full_sync_response_ind")) {
                String folderName = intent.getStringExtra("sync_folder_name");
                String lnInfo = intent.getStringExtra("sync_line_info");
                String cursorId = intent.getStringExtra("sync_cursor");
                String cntntsData = intent.getStringExtra("sync_data");
                String status = intent.getStringExtra("sync_status");

            } else if (intent.getAction().equals("com.valsaro.digits.android.CMCallTransfer")) {
                String linfoHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                String strTransferToUri = intent.getStringExtra("extra_remote_uri");
                String strTransferTUri = intent.getStringExtra("extra_remote_party_uri");
                // The line info is passed first, then extra_remote_uri and then
                // extra_remote_party_uri.
                mCallManager.uccCMCallTransfer(linfoHeader, strTransferToUri, strTransferTUri);
            } else if (intent != null && TextUtils.equals(intent.getAction(),
                    "stop_foreground_service")) {
                // Same as the start-command stop action: foreground is dropped and its
                // notification removed.
                FileLogUtils.i(TAG, "iReceiver STOP_FOREGROUND_SERVICE");
                goForeground(false, 0, null);
            }
        }

        /**
         * Replaces the enclosing service's registration manager, the one every registration branch
         * of onReceive uses.
         */
        void testSetRegManager(RegManager manager) {
            mRegManager = manager;
        }

        void testSetCallManager(CallManager manager) {
            // Writes the static call manager, so AttachVideoUI also uses the replacement.
            mCallManager = manager;
        }

        void testSetChatManager(ChatManager manager) {
            // Replaces the chat manager used by the messaging branches.
            mChatManager = manager;
        }
        void testSetSyncManager(SyncManager manager) {
            // Replaces the sync manager used by the delete branches.
            mSyncManager = manager;
        }
    }

    // For UT only
    UCCSDKManagerImplBroadcastReceiver testGetBroadcastReceiver() {
        // Null before onCreate and after onDestroy.
        return iReceiver;
    }

    RegManager testGetRegManager() {
        // Returns the current registration manager, or null after onDestroy.
        return mRegManager;
    }

    void testSetRegManager(RegManager manager) {
        // Replaces the registration manager used by both onStartCommand and the receiver.
        mRegManager = manager;
    }

    CallManager testGetCallManager() {
        // Reads the static field, so it may return a manager created by another instance.
        return mCallManager;
    }

    void testSetCallManager(CallManager manager) {
        // Writes the static field shared with AttachVideoUI.
        mCallManager = manager;
    }

    ChatManager testGetChatManager() {
        return mChatManager;
    }

    void testSetChatManager(ChatManager manager) {
        // Replaces the chat manager that onDestroy will later destroy.
        mChatManager = manager;
    }

    SyncManager testGetSyncManager() {
        return mSyncManager;
    }

    void testSetSyncManager(SyncManager manager) {
        // Replaces the sync manager; onDestroy only drops this reference.
        mSyncManager = manager;
    }
}
