/*
 * Hosts the in-call screen and turns launch intents into call operations. On creation it starts
 * SDK registration if needed and drops stale call intents. It then binds the Bluetooth and call
 * services, builds a CallPresenter around a call interactor and dispatches the intent's action:
 * place, show, accept or reject a call, or start a conference. A launch carrying
 * "extra_service_callback" takes a second path: it waits for the call service to connect, takes
 * over the service's interactor and only then builds the presenter. Through the CallView methods
 * the presenter drives the hold header, dialogs and toasts. Lifecycle callbacks switch the call
 * service in and out of the foreground, manage picture-in-picture and the orientation observer,
 * and retry processIntentActions once call permissions are granted.
 */
package com.valsaro.digits.ui.call;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.CallTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKCallInteractorImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.fingerlock.AppLockManager;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.util.EmergencyMessagingUtils;
import com.valsaro.digits.navigation.login.CallNavigator;
import com.valsaro.digits.navigation.login.CallNavigatorImpl;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.presenter.call.CallPresenterImpl;
import com.valsaro.digits.services.CallService;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.call.dialog.ToastDialog;
import com.valsaro.digits.ui.call.video.VideoCallFragment;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.util.timer.SimpleTimer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements CallView so the presenter can push UI changes back, and PermissionsStateListener so
 * PermissionsUtil can route permission requests through this activity.
 */
public class CallActivity extends AppCompatActivity implements CallView, DialerFragment.DialerListener, PermissionsStateListener {

    private static final String TAG = "CallActivity";
    public static final int ADD_CALL = 100;
    public static final int CALL_TRANSFER = 101;
    public static final int REQUEST_APP_SETTINGS = 102;
    private static final int ONGOING_CALL_BANNER = 10102;
    /**
     * Bounds on the width/height ratio passed to picture-in-picture; 0.41841 is about 1/2.39, so
     * the accepted range runs from 1:2.39 to 2.39:1, and enterPipMode swaps any screen ratio
     * outside it for a fixed one.
     */
    public static final double ASPECT_RATIO_MAX = 2.39;
    public static final double ASPECT_RATIO_MIN = 0.41841;

    @BindView(R.id.tvCallStatusHeader)
    TextView tvCallStatusHeader;
    @BindView(R.id.callContainer)
    LinearLayout callContainer;

    /**
     * Set only through setEnablePipMode and read only in onUserLeaveHint, so leaving via Home
     * enters picture-in-picture only after a caller has switched this on.
     */
    private boolean enablePipMode;
    /**
     * Last value read from the auto-rotate setting; only setOrientation writes it, and only for a
     * phone showing VideoCallFragment.
     */
    private boolean orientationEnabled;
    private CallNavigator mCallNavigator;
    AlertDialogFragment alertDialog;
    ProgressDialog dialogWait;
    /**
     * Held remote URI last shown in the header; refreshHoldHeader compares against it to skip
     * rewriting an unchanged header, and updateHoldTime uses it to rebuild the text on every timer
     * tick.
     */
    private String heldRemoteUri;
    private CallPresenter presenter;
    ToastDialog toastDialog;
    private SettingsContentObserver settingsObserver;
    /**
     * Null until mCallServiceConnection connects and again after a disconnect, so every use in the
     * lifecycle callbacks checks it first.
     */
    private CallService mCallService;
    /**
     * Records that onStop ran before the call service was bound, so the connection callback can
     * still promote the service to the foreground; onResume clears it because the screen is
     * visible again.
     */
    private boolean mShouldGoFg;
    /**
     * Intent whose action is being processed; onCreate and initializeCallComponents set it from
     * getIntent, onNewIntent replaces it, and the rejection path reads its session, line and URI
     * extras.
     */
    private Intent mIntent;
    /**
     * True while a call-permission outcome is pending; onActivityResult uses it to retry
     * processing, and rejectCallOnPermissionDenail clears it before rejecting so a call is
     * rejected once.
     */
    private boolean mIsPermissionRequested;
    /**
     * Copied from the launch intent's "extra_service_callback"; when true, onCreate builds neither
     * interactor nor presenter, and onServiceConnected does so once the service hands over its
     * interactor.
     */
    private boolean mServiceCallback;
    private AppLockManager appLockManager;
    private UCCSDKCallInteractor callInteractor;
    /**
     * Set when onCreate returns before binding services or building the presenter, so onDestroy
     * skips unbinding connections that were never bound and tearing down a call that was never set
     * up.
     */
    private boolean earlyFinish = false;

    /**
     * The Bluetooth connection only logs; binding with BIND_AUTO_CREATE keeps BluetoothService
     * created for as long as this activity stays bound.
     */
    ServiceConnection mBluetoothServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FileLogUtils.i(TAG, "bluetooth service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FileLogUtils.i(TAG, "bluetooth service disconnected");
        }
    };

    /**
     * Created when the activity is constructed on the main thread, so SettingsContentObserver
     * callbacks, and the setOrientation calls they make, arrive on that thread.
     */
    private Handler mHandler = new Handler();

    public CallActivity() {
        mShouldGoFg = false;
        mIsPermissionRequested = false;
        mServiceCallback = false;
    }

    ServiceConnection mCallServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FileLogUtils.i(TAG, "Call service connected");
            // The cast works only because CallService returns its LocalBinder, which means the
            // service runs in this process.
            CallService.LocalBinder binder = (CallService.LocalBinder) service;
            mCallService = binder.getCallServiceInstance();

            // The service is first taken out of the foreground; it is promoted again only if
            // onStop already ran while the connection was pending, and the flag is reset so this
            // happens once.
            mCallService.goForeground(false);
            if (mShouldGoFg) {
                mShouldGoFg = false;
                mCallService.goForeground(true);
            }

            // On the service-callback path the activity takes over the service's interactor and
            // clears the service's own reference before building the presenter, so only the
            // activity holds it; otherwise the service's interactor is simply cleared.
            if (mServiceCallback) {
                callInteractor = mCallService.getCallInteractor();
                mCallService.setCallInteractor(null);
                initializeCallComponents();
            } else
                mCallService.clearCallInteractor();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FileLogUtils.i(TAG, "Call service disconnected");
            // Stops the service as well as dropping the reference, so a lost connection doesn't
            // leave CallService running without a bound screen.
            mCallService.stopSelf();
            mCallService = null;
        }
    };

    /**
     * Builds the PendingIntent for the ongoing-call notification. REORDER_TO_FRONT brings an
     * existing instance forward, where onNewIntent sees the notification action and returns at
     * once. A new instance launched this way carries no "extra_service_callback", so
     * checkStaleCallAndFinish finishes it. FLAG_UPDATE_CURRENT overwrites the extras of an
     * existing PendingIntent with the same request code.
     */
    public static PendingIntent showOngoingCallIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.setAction("com.valsaro.digits.android.InCallNotification");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same as the overload above but stores isServiceInitiated as "extra_service_callback"; with
     * true, a newly created activity survives checkStaleCallAndFinish and waits for the call
     * service to hand over its interactor.
     */
    public static PendingIntent showOngoingCallIntent(Context context, int requestCode, boolean isServiceInitiated) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.setAction("com.valsaro.digits.android.InCallNotification");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_service_callback", isServiceInitiated);

        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Action strings that processCallActions and the stale-call checks compare against the launch
     * intent's action.
     */
    public static final class InCallActions {
        public static final String ACTION_INITIATE_CALL = "InCallActions.ActionInitiateCall";
        public static final String ACTION_CONNECTED_CALL = "InCallActions.ConnectedCall";
        public static final String ACTION_INCOMING_CALL_IND = "InCallActions.ActionIncomingCallInd";
        public static final String ACTION_INCOMING_CALL_ACCEPT_REQ = "InCallActions.ActionIncomingCallAcceptReq";
        public static final String REJECT_INVITATION_REQ = "InCallActions.ActionRejectInvitationReq";
        public static final String ACTION_INITIATE_CONFERENCE_CALL = "InCallActions.ActionInitiateConference";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracker brackets the whole of onCreate: the early-finish return, the normal end and
        // the exception path each report completion, and the exception is rethrown unchanged.
        CallTracker callTracker = Instrumentation.beginCall(false, "com.valsaro.digits.ui.call.CallActivity", "onCreate",
                new Object[]{savedInstanceState});
        try {
            super.onCreate(savedInstanceState);
            // Before API 26 the orientation is locked here: portrait on phones, user preference on
            // tablets; later, setOrientation adjusts it as fragments and settings change.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (!Utils.isTablet(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }

            /*
             * Set Theme for Activity
             */
            setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
            Utils.setDeviceStatusBarColor(this);
            setContentView(R.layout.activity_fragment);
            appLockManager = AppLockManager.getInstance();
            // Both calls may call finish() for a stale or unserviceable intent, which the
            // isFinishing check below detects.
            startDigitsRegistration();
            NotificationMngr.getInstance().clearCallPNSNotification();
            checkStaleCallAndFinish();
            // Returning here skips ButterKnife binding, service binding and presenter creation, so
            // callContainer, tvCallStatusHeader and presenter stay null; earlyFinish makes
            // onDestroy take its short path.
            if (isFinishing()) {
                earlyFinish = true;
                FileLogUtils.d(TAG, "Finish called already so early return");
                if (callTracker != null)
                    callTracker.reportCallEnded();
                return;
            }
            // Fills tvCallStatusHeader and callContainer; this must happen before
            // processIntentActions and refreshHoldHeader, which both touch these views.
            ButterKnife.bind(this);

            /*
             * Initialize Services
             */
            Intent intent = new Intent(this, BluetoothService.class);
            // Both services are bound on every full start and unbound in onDestroy; the call
            // service connection later decides foreground state and, on the service-callback path,
            // the interactor.
            bindService(intent, mBluetoothServiceConnection, BIND_AUTO_CREATE);
            intent = new Intent(this, CallService.class);
            bindService(intent, mCallServiceConnection, BIND_AUTO_CREATE);

            FileLogUtils.d(TAG, "CallActivity::onCreate()");

            setupActivityVisibleOnLockScreen();

            /*
             * Process Intent Actions
             */
            this.mIntent = getIntent();
            this.mServiceCallback = mIntent.getBooleanExtra("extra_service_callback", false);
            mCallNavigator = new CallNavigatorImpl(this, R.id.fragmentContainer);
            if (!mServiceCallback) {
                // Normal path: the activity builds its own interactor and presenter and registers
                // the presenter with DigitsCallConnectionManager before any intent action runs.
                callInteractor = new UCCSDKCallInteractorImpl(ThreadExecutor.getInstance(), 
                        MainThreadImpl.getInstance(), null, this);
                presenter = new CallPresenterImpl(this, callInteractor, mCallNavigator, new SimpleTimer());
                presenter.bind();
                DigitsCallConnectionManager.getInstance().setCallPresenter(presenter);
                // For an audio launch while the headset state isn't 1, an enabled speaker is
                // toggled off so the call doesn't begin on the speaker; video launches keep the
                // current state.
                if (!getIntent().getBooleanExtra("extra_is_video_call", false)
                        && HeadSetStateChange.getInstance(this).getHeadSetState() != 1) {
                    if (presenter.isSpeakerEnabled()) {
                        presenter.toggleSpeaker();
                    }
                }
                // The header refresh comes after the action is processed, so it reflects any held
                // call the presenter already tracks.
                processIntentActions();
                refreshHoldHeader();
            } // else - wait for service to callback with valid call interactor and then initialize
              // call components back here; final call components will be initialized from that flow
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            settingsObserver = new SettingsContentObserver(mHandler);
            if (callTracker != null)
                callTracker.reportCallEnded();
        } catch (Exception ex) {
            if (callTracker != null)
                callTracker.reportCallEndedWithException(ex);
            throw ex;
        }
    }

    @Override
    protected void onDestroy() {

        FileLogUtils.d(TAG, "onDestroy()");
        // Runs on both the early-finish and the full teardown path.
        EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();

        // Drops the denial listener set by requestCallPermissions so PermissionsUtil stops
        // referring to this activity, and clears the pending-permission flag with it.
        PermissionsUtil.getInstance().setNeedPermissionDialogListener(null);
        mIsPermissionRequested = false;

        // Early-finish path: no services were bound and no presenter exists, so only the platform
        // teardown is needed.
        if (earlyFinish) {
            earlyFinish = false;
            FileLogUtils.d(TAG, "Finishing early destroy");

            super.onDestroy();
            return;
        }
        FileLogUtils.d(TAG, "Destroying call screen");
        if (alertDialog != null && alertDialog.getDialog() != null && alertDialog.getDialog().isShowing()) {
            alertDialog.dismiss();
        }
        dismissToastDialog();

        /*
         * UnBind Services
         */
        if (mCallService != null) {
            mCallService.goForeground(false);
            unbindService(mCallServiceConnection);
            mCallService.stopSelf();
        }
        unbindService(mBluetoothServiceConnection);

        // When the app is restricted in the background, the ongoing-call notification is dismissed
        // explicitly here.
        if (UCCMainApp.getInstance().isAppRestrictedInBg()) {
            NotificationMngr.getInstance().dismissOngoingCallNotification();
        }

        /*
         * End the active call in case user kills the app while on call
         */
        if (presenter != null && presenter.getCallsCount() != 0) {
            FileLogUtils.d(TAG, "End call in case user kills app while on call");
            presenter.forceEndCurrentCalls();
        }
        // Clears the per-line active flag that processIntentActions sets when a call starts on a
        // line.
        Lines.getInstance(UCCMainApp.getInstance()).resetCallActiveFlag();
        if (presenter != null) {
            presenter.unbind();
        }
        CallNotifier.getInstance().stopPlayingRingtone();
        // Detaches the presenter from the connection manager so later call events don't reach a
        // destroyed view.
        DigitsCallConnectionManager.getInstance().setCallPresenter(null);
        super.onDestroy();
        // App-wide call, picture-in-picture and pending-delete flags are reset after the platform
        // teardown.
        UCCMainApp.getInstance().setIsCallActive(false);
        UCCMainApp.getInstance().setInPipMode(false);
        UCCMainApp.getInstance().clearCallMarkedForDelete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is hidden from Recents whenever paused and shown again on resume; mShouldGoFg
        // is cleared because a visible screen no longer needs a deferred foreground promotion.
        Utils.hideScreenFromRecents(this, false);
        mShouldGoFg = false;
        registerOrientationObserver(true);
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
        // If a password lock is configured and this is an incoming call still not unlocked with
        // the passcode, leaving the screen forces the app lock so it applies again once the call
        // screen is gone.
        if (appLockManager.getAppLock().isPasswordLocked()) {
            if (callInteractor != null && callInteractor.isIncomingCall() && !appLockManager.getAppLock().isPasscodeUnlocked()) {
                appLockManager.getAppLock().forcePasswordLock();
            }
        }
        // Unregisters the settings observer registered in onResume, keeping the two calls paired.
        registerOrientationObserver(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A launch reaching an existing instance is handled like a fresh one: the new intent
        // replaces mIntent and its action is processed again.
        this.mIntent = intent;
        processIntentActions();
    }

    /**
     * Decides what the current intent asks for. Notification launches return without action. If
     * shouldCheckPermission allows it, the line is marked active (only outside UCC CM mode) and
     * the action is dispatched, and a failed dispatch finishes the activity. Otherwise
     * requestCallPermissions arms the retry that reruns this method once permissions resolve.
     */
    private void processIntentActions() {

        FileLogUtils.d(TAG, "CallActivity::processIntentActions()");

        if (mIntent != null) {
            String action = mIntent.getAction();
            FileLogUtils.d(TAG, "CallActivity::processIntentActions() action: " + action);

            if (action != null && action.equals("com.valsaro.digits.android.InCallNotification")) {
                // Opened from the ongoing call notification, nothing to process
                return;
            }

            boolean isVideo = mIntent.getBooleanExtra("extra_is_video_call", false);

            if (shouldCheckPermission(isVideo, action)) {
                if (action != null) {
                    String line = mIntent.getStringExtra("extra_lineinfo_paf_header");

                    /*
                     * Mark the line as having an active call
                     */
                    if (!PersistenceManager.getInstance().getUccCMModeStatus()) {
                        Line uccLine = Lines.getInstance(CallActivity.this).getLineByLineId(line);
                        if (uccLine != null) {
                            uccLine.isCallActive = true;
                            Lines.getInstance(CallActivity.this).updateLineCache(uccLine);
                        }
                    }

                    if (!processCallActions(action, isVideo, line)) {
                        finish();
                        return;
                    }

                    // The call notification is cancelled only after the action succeeded; on
                    // failure finish() has already run and the method returned.
                    NotificationMngr.getInstance().cancelCallNotification();
                }
            } else {
                requestCallPermissions();
            }
        }
    }

    /**
     * Process Call Actions
     *
     * @param action  Call Action
     * @param isVideo Is Video Call or not
     * @param line    Line id
     * @return Success/Fail
     */
    private boolean processCallActions(String action, boolean isVideo, String line) {
        FileLogUtils.d(TAG, "processIntentActions() ==>> action: " + action + ", isVideo: " + isVideo + ", line: " + line);

        if (action.equals(InCallActions.ACTION_INITIATE_CONFERENCE_CALL)) {
            onActionInitiateConferenceCall(line);
            return true;
        }

        String strSessionId = mIntent.getStringExtra("extra_session_id");
        String strRemoteUri = mIntent.getStringExtra("extra_remote_uri");
        String strDisplayName = mIntent.getStringExtra("extra_display_cnam");

        if (TextUtils.isEmpty(strRemoteUri)) {
            Toast.makeText(this, getString(R.string.remote_number_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        strRemoteUri = strRemoteUri.replaceAll(" ", "");

        FileLogUtils.d(TAG, "processCallActions() ==>> strSessionId: " + strSessionId + ", strRemoteUri: " + strRemoteUri + ", OriginatorName: " + strDisplayName);

        switch (action) {
            case InCallActions.ACTION_INITIATE_CALL:
                onActionInitiateCall(strRemoteUri, isVideo, line);
                break;

            case InCallActions.ACTION_INCOMING_CALL_IND:
                onActionIncomingCallConfirm(strSessionId, strRemoteUri, isVideo, line, strDisplayName);
                break;

            case InCallActions.ACTION_INCOMING_CALL_ACCEPT_REQ:
                onActionIncomingCallAccept(strSessionId, strRemoteUri, isVideo, line, strDisplayName);
                break;
            case InCallActions.REJECT_INVITATION_REQ:
                onActionRejectIncomingCall(strSessionId, strRemoteUri, line);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Initiate a call to a given "call-to" number.
     */
    private void onActionInitiateCall(String strRemoteUri, boolean isVideo, String line) {
        FileLogUtils.d(TAG, "onActionInitiateCall()!");

        strRemoteUri = Utils.getFormattedRemoteUri(strRemoteUri);

        boolean isCMCallActive = PersistenceManager.getInstance().getUccCMModeStatus() && !mIntent.getBooleanExtra("extra_is_dm_call", false);

        /*
         * Store Last Dialed number for quick call
         */
        PersistenceManager.getInstance().storeLastDailedNumber(strRemoteUri);
        Line currLine = Lines.getInstance(this).getLineByLineId(line);
        if (currLine != null && currLine.isDeviceLine()) {
            FileLogUtils.d(TAG, "Calling from device line. Navigate to dialer");
            if (isVideo) {
                Toast.makeText(this, getString(R.string.cannot_do_video_call_from_sim_line), Toast.LENGTH_LONG).show();
                finish();
            } else if (PermissionsUtil.getInstance().checkAndRequestCallPhonePermission(this, Constants.REQUEST_CALL_PHONE, this, getSupportFragmentManager())) {
                // re-check one more time before triggering call
                presenter.startCallOnNativeDialer(strRemoteUri);
            }
        } else if (isCMCallActive && !Utils.isUSSDNumber(strRemoteUri)
                && !Utils.isCallServiceNumber(strRemoteUri)
                && !isVideo) {
            // Emergency numbers are handled separately and don't request an IMRN
            if (TelephonyUtils.isEmergencyCallingNumber(strRemoteUri)) {
                presenter.handleEmergencyCall(strRemoteUri, isVideo, line);
            } else {
                // The container is made transparent before the IMRN request, while the direct-call
                // branch below paints it black or with the light-theme color.
                callContainer.setBackgroundColor(Color.TRANSPARENT);
                presenter.startGetIMRN(line, strRemoteUri, isVideo);
            }
        } else {
            // If the user already has a call, the new one is treated as a conference call
            if(ThemeUtils.getUserSelectedTheme(this).equals("light")) {
                callContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.tm_theme_light));
            }
            else {
                callContainer.setBackgroundColor(Color.BLACK);
            }
            boolean isConferenceCall = callInteractor.getCallcount() > 0;
            presenter.clickCall(line, strRemoteUri, isVideo, isConferenceCall);

        }
    }

    /**
     * Rejects through the presenter, then marks the session in DigitsCallConnectionManager with
     * the same setRejected(sessionId, false) call the permission-denial path uses.
     */
    private void onActionRejectIncomingCall(String strSessionId, String strRemoteUri, String line) {
        FileLogUtils.d(TAG, "onActionIncomingCallConfirm()!");
        presenter.clickRejectCall(strSessionId, strRemoteUri, line);
        DigitsCallConnectionManager.getInstance().setRejected(strSessionId, false);
    }

    /**
     * Confirm (Display the UI and play ringing tone) the incoming call.
     */
    private void onActionIncomingCallConfirm(String strSessionId, String strRemoteUri, boolean isVideo, String line, String strDisplayName) {
        FileLogUtils.i(TAG, "onActionIncomingCallConfirm()!");

        if (!TextUtils.isEmpty(strRemoteUri) && !TextUtils.isEmpty(strSessionId)) {
            boolean isTnValidationPassed = mIntent.getBooleanExtra("extra_tn_validation_passed", false);

            if (presenter != null) {
                presenter.onIncomingCallInfo(strSessionId, strRemoteUri, isVideo, line, isTnValidationPassed, strDisplayName);
            }
        }
        if (presenter != null) {
            if (presenter.getCallsCount() > 1) {
                NotificationMngr.getInstance().wakeLockScreen();
            }
        }
    }

    /**
     * Accept (by user's action - by tap on accept button) the incoming call.
     */
    private void onActionIncomingCallAccept(String strSessionId, String strRemoteUri, boolean isVideo, String line, String strDisplayName) {
        FileLogUtils.i(TAG, "onActionIncomingCallAccept()!");

        presenter.clickAcceptCall(strSessionId, strRemoteUri, isVideo, line, strDisplayName, false);

        if (isVideo && HeadSetStateChange.getInstance(this).getHeadSetState() != 1
                && !callInteractor.isBluetoothConnected()) {
            callInteractor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
        }
    }

    /**
     * The conference intent carries a parcelable URI list and uses "extra_call_session_id" rather
     * than "extra_session_id"; the hold header is hidden and the status bar color reset because
     * the conference view replaces it.
     */
    private void onActionInitiateConferenceCall(String line) {
        FileLogUtils.i(TAG, "onActionInitiateConferenceCall()!");

        ArrayList remoteUriList = mIntent.getParcelableArrayListExtra("extra_conf_remote_uri_list");
        String sessionId = mIntent.getStringExtra("extra_call_session_id");
        presenter.startAudioConferenceCall(remoteUriList, sessionId, line);
        tvCallStatusHeader.setVisibility(View.GONE);
        Utils.setDeviceStatusBarColor(this);
    }

    /**
     * Only arms mIsPermissionRequested and a denial listener; the outcome then arrives through
     * onRequestPermissionsResult or onActivityResult, and a denial rejects the call through
     * rejectCallOnPermissionDenail.
     */
    private void requestCallPermissions() {
        FileLogUtils.d(TAG, "processIntentActions permission requested");
        mIsPermissionRequested = true;
        PermissionsUtil.getInstance().setNeedPermissionDialogListener(new NeedPermissionDialogListener() {
            @Override
            public void onDenied(int requestCode) {
                FileLogUtils.d(TAG, "processIntentActions onDenied");
                rejectCallOnPermissionDenail();
            }

            @Override
            public void onGoToSettings(int requestCode) {
                FileLogUtils.d(TAG, "processIntentActions onGoToSettings");
            }

            @Override
            public void onContinue(String permission, int requestCode) {
                FileLogUtils.d(TAG, "processIntentActions onContinue");
            }
        });
    }

    /**
     * True means processing may continue now. Incoming indications always continue, as does an
     * outgoing emergency number on a phone (not a tablet) that has a SIM. For everything else the
     * answer comes from hasCallPermissions, called with 3022 for video and 3021 otherwise, and
     * this activity is passed as the listener.
     */
    private boolean shouldCheckPermission(boolean isVideo, String action) {
        boolean shouldCheck = false;
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(InCallActions.ACTION_INCOMING_CALL_IND)) {
                shouldCheck = true;
            } else if (action.equals(InCallActions.ACTION_INITIATE_CALL) && null != mIntent.getAction() && TelephonyUtils.isEmergencyCallingNumber(mIntent.getStringExtra("extra_remote_uri")) && TelephonyUtils.isSimCardAvailable(this) && !Utils.isTablet(this)) {
                shouldCheck = true;
            }
        }
        if (shouldCheck) {
            return true;
        }
        return PermissionsUtil.getInstance().hasCallPermissions(this, isVideo ? 3022 : 3021, this, getSupportFragmentManager());
    }

    /****************************************************************************
     * CallView Methods Implementation
     ***************************************************************************/

    @Override
    public void showPhoneNumberEmptyMessage() {
        Toast.makeText(this, getString(R.string.enter_number), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void refreshHoldHeader() {
        String remoteUri = presenter.getHeldRemoteUri();
        FileLogUtils.d(TAG, "refreshHoldHeader() ==>> heldRemoteUri: " + remoteUri);

        if (presenter.isConference() && TextUtils.isEmpty(remoteUri) && presenter.isConferenceCallOnHold()) {
            remoteUri = getString(R.string.conference_header);
        }

        if (TextUtils.isEmpty(remoteUri)) {
            FileLogUtils.d(TAG, "refreshHoldHeader() ==>> Hide Status Header!");
            if (tvCallStatusHeader.getVisibility() == View.VISIBLE) {
                tvCallStatusHeader.setVisibility(View.GONE);
                Utils.setDeviceStatusBarColor(this);
            }
        } else {
            if (!StringUtils.equalsNull(heldRemoteUri, remoteUri)) {
                FileLogUtils.d(TAG, "refreshHoldHeader() ==>> Show Status Header!");
                if (tvCallStatusHeader.getVisibility() == View.GONE) {
                    tvCallStatusHeader.setVisibility(View.VISIBLE);
                    Utils.setInCallStatusBarColor(this);
                }
                String header;
                Contact holdContact = presenter.getContact(remoteUri);

                if (holdContact != null && !TextUtils.isEmpty(holdContact.getName())) {
                    header = holdContact.getName();
                    tvCallStatusHeader.setContentDescription(String.format(getResources().getString(R.string.call_status_hold), header, "") );
                } else {
                    String number = Utils.Number.extractNumberFromUriLink(remoteUri);
                    header = number;
                    if (Utils.Number.isValidNumber(number)) {
                        tvCallStatusHeader.setContentDescription(Utils.getCharByCharReadability(number) + " " + getString(R.string.call_status_hold_description));
                    } else {
                        tvCallStatusHeader.setContentDescription(String.format(getResources().getString(R.string.call_status_hold), header, "") );
                    }
                }
                // The second format argument is a run of spaces where updateHoldTime later puts
                // the timer value.
                String description = String.format(getResources().getString(R.string.call_status_hold), header, "     ");
                tvCallStatusHeader.setText(description);
            }
        }
        heldRemoteUri = remoteUri;
    }

    @Override
    public void showDialogWait(String msg) {
        if (dialogWait == null) {
            dialogWait = new ProgressDialog(this);
            dialogWait.setCancelable(false);
            dialogWait.setCanceledOnTouchOutside(false);
        }
        dialogWait.setMessage(msg);
        if (!dialogWait.isShowing()) dialogWait.show();
    }

    @Override
    public void updateHoldTime(String timerValue) {

        if (tvCallStatusHeader.getVisibility() == View.VISIBLE && tvCallStatusHeader.length() > 5) {
            Contact contact = presenter.getContact(heldRemoteUri);
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                String name = contact.getName();
                tvCallStatusHeader.setContentDescription(String.format(getResources().getString(R.string.call_status_hold), name, " ") + Utils.getCallDurationDescription(timerValue));
                tvCallStatusHeader.setText(String.format(getResources().getString(R.string.call_status_hold), name, " " + timerValue));
            } else {
                String remoteUri = heldRemoteUri;
                if (Utils.Number.isValidNumber(remoteUri)) {
                    tvCallStatusHeader.setContentDescription(Utils.getCharByCharReadability(remoteUri) + " " + getString(R.string.call_status_hold_description) + " " + Utils.getCallDurationDescription(timerValue));
                    tvCallStatusHeader.setText(remoteUri + " " + getString(R.string.call_status_hold_description) + " " + timerValue);
                } else {
                    tvCallStatusHeader.setContentDescription(String.format(getResources().getString(R.string.call_status_hold), remoteUri, " ") + Utils.getCallDurationDescription(timerValue));
                    tvCallStatusHeader.setText(String.format(getResources().getString(R.string.call_status_hold), remoteUri, " ") + timerValue);
                }
            }
        }
    }

    @Override
    public void dismissDialogWait() {
        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }

    @Override
    public void showAlertDialog(String heading, String content) {

        if (alertDialog != null && alertDialog.getDialog() != null && alertDialog.getDialog().isShowing()) {
            alertDialog.dismiss();
        }

        DeviceConfigMessagesModel configAlertDialogObject = new DeviceConfigMessagesModel();
        if (!TextUtils.isEmpty(heading))
            configAlertDialogObject.setHeadertext(heading);
        configAlertDialogObject.setBodytext(content);
        configAlertDialogObject.setCright(getString(R.string.ok));
        alertDialog = AlertDialogFragment.newInstance(configAlertDialogObject);
        alertDialog.show(getSupportFragmentManager(), "dialog");
        alertDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
            }
        });
    }

    @Override
    public void showToastDialog(final String message, final int shape) {
        showToastDialog(message, shape, 0);
    }

    @Override
    public void showToastDialog(final String message, final int shape, final long timeout) {
        dismissToastDialog();
        toastDialog = new ToastDialog(this, message, shape);
        toastDialog.show();
        if (timeout > 0) {
            toastDialog.autoDismiss(timeout);
        }
    }

    @Override
    public void dismissToastDialog() {
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    public CallPresenter getPresenter() {
        return presenter;
    }


    /**
     * The DialerListener callbacks here are all empty, so dialer events sent to this activity have
     * no effect.
     */
    @Override
    public void onDial(String number, boolean isVideo, String line) {
    }

    @Override
    public void setDialerVisible(boolean visible) {
    }

    @Override
    public void onType(String number, Character c) {
    }

    @Override
    public void onResizeFavoriteRecycleView(int offsetBottom) {
    }

    @Override
    public void onDimBackground( boolean isDailerExpanded) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (currentFragment instanceof OutGoingCallFragment) {
            ((OutGoingCallFragment) currentFragment).onBackPressed();
        }

        if (currentFragment instanceof VideoCallFragment) {
            if (!enterPipMode()) {
                moveTaskToBack(true);
            }
        }
        else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCallService != null) {
            if (mCallService.isForeground()) {
                mCallService.goForeground(false);
            }
        }
        if (UCCMainApp.getInstance().isSDKServiceRunning()) {
            FileLogUtils.d(TAG, " stop foreground service & dismiss notification");
            final Intent intent = new Intent(CallActivity.this, UCCMainApp.getInstance().getSDKManagerClass());
            intent.setAction("stop_foreground_service");
            startService(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!isFinishing() && null != mCallService) {
            mCallService.goForeground(true);
        } else if (null == mCallService) {
            mShouldGoFg = true;
        }

        FileLogUtils.d(TAG, "On stop Should go foreground:" + mShouldGoFg);
    }

    /**
     * Tablets follow the user's orientation. Phones stay portrait except during a video call,
     * which rotates freely only when the system auto-rotate setting reads 1; a missing setting
     * counts as off. SettingsContentObserver calls this on any system settings change.
     */
    public void setOrientation() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (currentFragment instanceof VideoCallFragment) {
                try {
                    orientationEnabled = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1);
                } catch (Settings.SettingNotFoundException e) {
                    orientationEnabled = false;
                }

                if (orientationEnabled) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
       super.onUserLeaveHint();
       if (enablePipMode) {
          enterPipMode();
       }
    }

    /**
     * Registers or unregisters the observer on all system settings, including descendants, paired
     * between onResume and onPause; on API 26 exactly it does nothing in either direction, so the
     * two calls stay balanced.
     */
    private void registerOrientationObserver(boolean register) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        if (register) {
            UCCMainApp.getInstance().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        } else {
            UCCMainApp.getInstance().getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    /**
     * Re-evaluates orientation whenever any system setting changes, so toggling auto-rotate during
     * a video call takes effect at once.
     */
    private class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setOrientation();
        }
    }

    /**
     * If the SDK service isn't running it is started with the registration action, and a failure
     * to start is only logged. When the app is also in the background and the intent is an
     * incoming, accept or reject action, the call is treated as stale: the notification is
     * cancelled, a failure toast is shown and finish() makes onCreate return early.
     */
    private void startDigitsRegistration() {
        FileLogUtils.i(TAG, " startDigitsRegistration ");
        if (!UCCMainApp.getInstance().isSDKServiceRunning()) {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service not running isAppBackground :" + UCCMainApp.getInstance().isAppInBackground());
            try {
                UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.ActionDIGITSRegisterReq");
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "Unable to start service ignore it as we start at later entry points");
            }

            if (UCCMainApp.getInstance().isAppInBackground()) {
                Intent intent = getIntent();
                if (null != intent && (TextUtils.equals(intent.getAction(), InCallActions.ACTION_INCOMING_CALL_IND)
                        || TextUtils.equals(intent.getAction(), InCallActions.ACTION_INCOMING_CALL_ACCEPT_REQ) || TextUtils.equals(intent.getAction(), InCallActions.REJECT_INVITATION_REQ))) {
                    FileLogUtils.d(TAG, "Mostly it is stale call so cancel it");
                    NotificationMngr.getInstance().cancelCallNotification();
                    Toast.makeText(this, getString(R.string.call_failure), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * An incoming indication whose non-empty session id isn't known to Utils.isCallIdPresent is
     * stale, so the notification and ringtone are stopped and the activity finishes; an empty
     * session id passes. A notification launch without "extra_service_callback" finishes the same
     * way. Any exception is only logged, so processing continues.
     */
    private void checkStaleCallAndFinish() {
        FileLogUtils.i(TAG, " checkStaleCallAndFinish ");
        Intent intent = getIntent();

        try {
            if (TextUtils.equals(intent.getAction(), InCallActions.ACTION_INCOMING_CALL_IND)) {
                String sessionId = intent.getStringExtra("extra_session_id");
                FileLogUtils.d(TAG, " checkStaleCallAndFinish ACTION_INCOMING_CALL_IND : " + sessionId);

                if (!TextUtils.isEmpty(sessionId)) {
                    boolean isPresent = Utils.isCallIdPresent(sessionId);
                    if (!isPresent) {
                        FileLogUtils.i(TAG, "Stale call so clear call ui");
                        NotificationMngr.getInstance().cancelCallNotification();
                        CallNotifier.getInstance().stopPlayingRingtone();
                        finish();
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.valsaro.digits.android.InCallNotification")) {
                if (!intent.getBooleanExtra("extra_service_callback", false)) {
                    FileLogUtils.d(TAG, "Service notification not cleared immediately causing this Activity create clear again here");
                    NotificationMngr.getInstance().cancelCallNotification();
                    CallNotifier.getInstance().stopPlayingRingtone();
                    finish();
                }
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "checkStaleCallAndFinish exception received " + ex.getMessage());
        }
    }

    /**
     * Keeps the app-wide PiP flag in step with the window and brings the video controls back when
     * leaving picture-in-picture.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        UCCMainApp.getInstance().setInPipMode(isInPictureInPictureMode);
        if(!isInPictureInPictureMode) {
            presenter.hideVideoControlUI(false);
        }
    }

    /**
     * Tries to enter picture-in-picture for a video call and reports whether it is in that mode.
     * It returns false without PiP support, with accessibility settings on, without CAMERA
     * permission, below API 26 or when no video fragment is shown. A ratio outside the limits is
     * replaced: 1080×2640 gives about 0.409, below 0.41841, so 95×125 dp (about 0.76) is used,
     * while 1080×2340 (about 0.46) is kept.
     */
    public boolean enterPipMode() {
        FileLogUtils.d(TAG, "enterPipMode()");
        if((!isPipSupported()) || Utils.isAccessibilitySettingsOn(this)) {
            return false;
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if ((Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) && (fragment instanceof VideoCallFragment)) {

            if (isInPictureInPictureMode()) {
                return true;
            }
            PictureInPictureParams.Builder pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            Rational ratio = new Rational(displaymetrics.widthPixels, displaymetrics.heightPixels);
            if (ratio.doubleValue() < ASPECT_RATIO_MIN || ratio.doubleValue() > ASPECT_RATIO_MAX) {
                FileLogUtils.d(TAG, " Aspect ratio not supported " + ratio.doubleValue() + " : " + displaymetrics.widthPixels + " : " + displaymetrics.heightPixels);
                /*
                 * Set default aspect ratio
                 */
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());

                FileLogUtils.d(TAG, " Aspect ratio updated " + ratio.doubleValue() + " : " + width + " : " + height);
                ratio = new Rational(width, height);
            }
            pictureInPictureParamsBuilder.setAspectRatio(ratio);
            try {
                FileLogUtils.i(TAG, "enterPictureInPictureMode() :: Hide video control in ui");
                enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
                // Controls are hidden only after the platform call returns without throwing; an
                // exception from it turns into false, so callers such as onBackPressed fall back
                // to moving the task back.
                presenter.hideVideoControlUI(true);
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "Pip mode is not supported temporarily " + ex.getMessage());
                return false;
            }

            return true;
        }
        return false;
    }

    private boolean isPipSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mIsPermissionRequested) {
            mIsPermissionRequested = false;
            // Try again: continue processing intent actions from where left
            processIntentActions();
       }
    }

    public void setEnablePipMode(boolean enablePipMode) {
        this.enablePipMode = enablePipMode;
    }

    /**** Permission Listener methods *****/
    @Override
    public void shouldRequestPermission(Activity activity, String[] permissionArray, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permissionArray));
        requestPermissions(permissionArray, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity mContext, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + permission);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity mContext, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
    }

    @Override
    public void onPermissionRequestDisabled(Activity mContext, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + permission);
    }

    @Override
    public void onDeniedGoToSettings(int permissionRequestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + permissionRequestCode);
    }

    @Override
    public void onAllowGoToSettings(int permissionRequestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FileLogUtils.d(TAG, "onRequestPermissionsResult: permission: " + Arrays.toString(permissions));
        boolean allowContinue = true;

        if (requestCode == Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL || requestCode == Constants.REQUEST_UPGRADE_VIDEO_CALL)
            return;

        for (int i = 0; i < permissions.length; i++) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[i];
                FileLogUtils.i(TAG, "Permission denied " + permission);
                if (!permission.contains("CAMERA")) // a denied camera permission alone doesn't stop the call
                    allowContinue = false;
            }
        }
        if ((requestCode == Constants.REQUEST_AUDIO_CALL ||
                requestCode == Constants.REQUEST_VIDEO_CALL ||
                requestCode == Constants.REQUEST_CALL_PHONE) &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mIsPermissionRequested = false;
            // Try again: continue processing intent actions from where left
            processIntentActions();
        } else if (!allowContinue) {
            // The flag is set again because rejectCallOnPermissionDenail acts only while it is
            // true.
            mIsPermissionRequested = true;
            rejectCallOnPermissionDenail();
            finish();
        }
    }

    /**
     * Rejects the call described by mIntent's extras once: the flag is cleared first, so a second
     * trigger from the denial listener and from the result callback won't reject twice.
     */
    private void rejectCallOnPermissionDenail() {
        if (mIsPermissionRequested) {
            mIsPermissionRequested = false;

            if (mIntent != null) {
                String strSessionId = mIntent.getStringExtra("extra_session_id");
                String line = mIntent.getStringExtra("extra_lineinfo_paf_header");
                String strRemoteUri = mIntent.getStringExtra("extra_remote_uri");
                DigitsCallConnectionManager.getInstance().setRejected(strSessionId, false);
                if (presenter != null) {
                    presenter.clickRejectCall(strSessionId, strRemoteUri, line);
                }
            }
        }
    }

    /**
     * Initialize call components here
     * When service callback is enabled initialize with refreshed object from Service for proper UI management
     */
    private void initializeCallComponents() {
        FileLogUtils.d(TAG, "initializeCallComponents()");

        presenter = new CallPresenterImpl(this, callInteractor,
                mCallNavigator, new SimpleTimer());
        presenter.bind();
        DigitsCallConnectionManager.getInstance().setCallPresenter(presenter);
        if (!getIntent().getBooleanExtra("extra_is_video_call", false)
                && HeadSetStateChange.getInstance(this).getHeadSetState() != 1) {
            if (presenter.isSpeakerEnabled()) {
                presenter.toggleSpeaker();
            }
        }
        this.mIntent = getIntent();
        presenter.navigateBackToConnected();
        refreshHoldHeader();
    }

    /**
     * Set Flags required to launch call ui over lock screen
     */
    public void setupActivityVisibleOnLockScreen() {
        FileLogUtils.d(TAG, "setupActivityVisibleOnLockScreen");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            FileLogUtils.d(TAG, "setupActivityVisibleOnLockScreen: in addition to flags");
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
    }

    /**
     * Replaces only this field; an existing presenter keeps the interactor it was constructed
     * with.
     */
    public void setCallInteractor(UCCSDKCallInteractor callInteractor) {
        this.callInteractor = callInteractor;
    }
}
