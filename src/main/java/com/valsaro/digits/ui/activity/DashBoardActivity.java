package com.valsaro.digits.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;

import com.apptentive.android.sdk.Apptentive;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.valsaro.asdk.AsdkAgent;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.common.WorkerThreadService;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.data.source.CsCallLineDataSource;
import com.valsaro.digits.contacts.data.source.local.ContactsLocalDataSource;
import com.valsaro.digits.databinding.ActivityDashboardBinding;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.interactor.login.EUISDKLogin;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.esflow.VersionChecker;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.esflow.esNewApi.ESRequestType;
import com.valsaro.digits.fingerlock.AppLockManager;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.presenter.MessageDataHelper;
import com.valsaro.digits.messages.messages.ui.fragments.MessagesFragment;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.call.DialerFragment;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.dialog.AppUpgradeDialog;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.LineErrorFragment;
import com.valsaro.digits.ui.fragments.NavigationDrawerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class DashBoardActivity extends BaseActivity implements DialerFragment.DialerFragmentInterface,
        LinesSpinner.OnSpinnerEventsListener, EUISDKLogin.Callback {
    /**
     * Intent extra key read by onNewIntent; its string value picks the target: "CallLogFragment",
     * "VoicemailFragment", "MessagesFragment" or "NavigationDrawerFragment", and any other value
     * is ignored.
     */
    public static final String EXTRA_DISPLAY_FRAGMENT = "extra_display_fragment";
    /**
     * Request code matched in onActivityResult; on return, a contact-change broadcast is sent only
     * if read/write contact permission is now held.
     */
    public static final int REQUEST_APP_SETTINGS = 100;
    private static final String TAG = DashBoardActivity.class.getSimpleName();
    private static final int DASHBOARD_MESSAGES = 0;
    /**
     * Keys of the name and e-mail string arrays that processIntent reads from a picker result and
     * copies unchanged into the forward or share broadcast.
     */
    public static final String ATTENDEES_EXTRA_NAME_KEY = "attendees_extra_name_key";
    public static final String ATTENDEES_EXTRA_EMAIL_KEY = "attendees_extra_email_key";
    public static final String ATTENDEES_EXTRA_AVATAR_KEY = "attendees_extra_avatar_key";
    /**
     * Title view restyled by handleToolbarViewsForVoicemail (black, 16sp) before setTitle is
     * called.
     */
    @BindView(android.R.id.title)
    TextView toolbarTitle;
    /**
     * Current behaviour of the toolbar drawer handle; drawerClicks acts only while this is
     * SHOW_DRAWER, and changeToolBarIconClick moves the old value into actionPrevious before
     * replacing it.
     */
    TitleIconAction action = TitleIconAction.SHOW_DRAWER;
    TitleIconAction actionPrevious = TitleIconAction.SHOW_DRAWER;
    private AsdkAgent asdkAgent;
    /**
     * The dashboard container added by addDashboardContainer; most helpers check instanceof
     * DashboardContainerFragment before casting, while the call listener casts it whenever it is
     * non-null, so it is expected to hold that container type.
     */
    private Fragment fragment;
    private ActivityDashboardBinding mBinding;
    /**
     * The one error dialog kept by showWRGErrorDialog; a showing instance is dismissed before a
     * new one replaces it, so at most one of these is on screen from that method.
     */
    private AlertDialogFragment mWrgSignOutDialog = null;
    /**
     * Filled in init, so it stays null until the posted init runs; the delayed runnable and
     * onDestroy check for null before using it.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; it is the
     * handler used both to post and to cancel mNativeLineMsgIndRunnable, which removeCallbacks
     * needs.
     */
    private Handler mHandler = new Handler();

    /**
     * Posted 10 seconds after a native-line message indication to drop call-state listening again;
     * listening is stopped when no call is in progress, or unconditionally when no TelecomManager
     * is available.
     */
    private Runnable mNativeLineMsgIndRunnable = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "mNativeLineMsgIndRunnable()!");
            if (mTelephonyManager != null) {
                TelecomManager telManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                if (telManager != null) {
                    // TelecomManager.isInCall needs READ_PHONE_STATE; without it the check is
                    // skipped and the listener stays registered.
                    boolean hasPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    if (hasPhoneStatePermission) {
                        if (!telManager.isInCall()) {
                            mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
                        }
                    }
                } else {
                    mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        }
    };

    /**
     * Tracks native call states to show the transfer page during a call and to clean up once the
     * call ends; it only receives events while registered with LISTEN_CALL_STATE.
     */
    PhoneStateListener mCallListener = new PhoneStateListener() {

        // List of called numbers
        private List<String> calledNumbers = new ArrayList<>();

        // On call flag
        private boolean onCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // Ringing marks the call and cancels the pending 10-second runnable, so listening is
            // not dropped while a call is being answered.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                FileLogUtils.d(TAG, "onCallStateChanged CALL_STATE_RINGING." + incomingNumber);
                onCall = true;
                mHandler.removeCallbacks(mNativeLineMsgIndRunnable);

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Off-hook records the number when one is given, adds the transfer page, then
                // takes it away again once two or more numbers were seen in the same call: first
                // off-hook with number A leaves size 1 and the page stays; a second off-hook with
                // number B before idle gives size 2 and the page is removed.
                FileLogUtils.d(TAG, "onCallStateChanged CALL_STATE_OFFHOOK" + incomingNumber);
                onCall = true;
                if (!TextUtils.isEmpty(incomingNumber)) {
                    calledNumbers.add(incomingNumber);
                }


                if (fragment != null) {
                    ((DashboardContainerFragment) fragment).addTransferFragmentToPager();
                }

                // With more than one recorded number the page just added is removed again.
                if (calledNumbers.size() > 1) {

                    if (fragment != null) {
                        ((DashboardContainerFragment) fragment).removeTransferFragmentFromPager();
                    }
                }



            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Idle only cleans up if ringing or off-hook was seen first; an idle event without
                // a prior call state just clears the number list.
                FileLogUtils.d(TAG, "onCallStateChanged CALL_STATE_IDLE on call " + onCall);
                if (onCall
                        ) {
                    if (fragment != null) {
                        ((DashboardContainerFragment) fragment).removeTransferFragmentFromPager();
                    }


                    // Cleanup order: remove the transfer page, clear temporary call-line contacts,
                    // stop listening, reset the stored IMRN number, then broadcast the CM-mode
                    // call-ended indication.
                    CsCallLineDataSource.clearTmpContacts(DashBoardActivity.this);

                    onCall = false;

                    // After this, listening stays off until a broadcast or init registers the
                    // listener again.
                    mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);

                    UCCMainApp.getInstance().resetIMRNNumber();
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getCMModeCallEndedIndIntent());

                }

                // Cleared on every idle event so the count of numbers for the next call starts at
                // zero.
                calledNumbers.clear();
            }
        }


    };
    /**
     * Singleton login helper set in init with this activity as callback; onSimChangeGetDAT calls
     * it when asdkAgent is null, so that path expects init to have run, and onDestroy uses it to
     * destroy the agent service.
     */
    private EUISDKLoginImpl mEUISDKLoginImpl = null;
    /**
     * Set only once the bound service connects; until then the foreground toggles in onStart and
     * onStop are skipped.
     */
    private WorkerThreadService mWorkerThreadService = null;
    /**
     * Any showing instance is cancelled and the field nulled in init.
     */
    private AlertDialog permissionAlertDailog = null;
    /**
     * Last line position passed to setLinesSpinnerPos, starting at 0; returned as is by
     * getLinesSpinnerPosition.
     */
    private int mLinesSpinnerPosition = 0;
    private boolean isDialerVisible = false;
    /**
     * Created in onCreate before any subscription is added to it and disposed in onDestroy, which
     * cancels the image, contact-cache and location work still running.
     */
    private CompositeDisposable mDisposable = null;
    /**
     * Bound in init with flags 0, so binding does not create the service; init starts it
     * separately just before.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "WorkerThreadService onServiceConnected()");
            // Only a WorkerThreadService.LocalBinder yields a service reference; any other binder
            // leaves the field null.
            if (binder instanceof WorkerThreadService.LocalBinder) {
                WorkerThreadService.LocalBinder serviceBinder = (WorkerThreadService.LocalBinder) binder;
                mWorkerThreadService = serviceBinder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "WorkerThreadService onServiceDisconnected()");
        }
    };
    /**
     * Registered in onStart and unregistered in onStop, so its dialogs and toasts appear only
     * while the activity is started; broadcasts sent while stopped are not received here.
     */
    private BroadcastReceiver ToolBarReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContextRef, Intent aIntentRef) {
            FileLogUtils.d(TAG, "Action:" + aIntentRef.getAction());
            switch (aIntentRef.getAction()) {
                case "com.valsaro.digits.android.ACTION_LOGOUT":
                    signOut(true);
                    break;

                case "com.valsaro.digits.android.ACTION_LOGOUT_ON_WRG_SESSION_FAIL":
                    // The extra holds an ordinal of PushEventMessageTag and is used as an index
                    // into values(), so senders must pass a valid ordinal; without the extra the
                    // UNKNOWN ordinal is used.
                    int requestId = aIntentRef.getIntExtra("extra_share_data",
                            PushEventMessage.PushEventMessageTag.UNKNOWN.ordinal());
                    PushEventMessage.PushEventMessageTag tag = PushEventMessage.PushEventMessageTag.values()[requestId];
                    String message = PushEventMessage.getMessage(DashBoardActivity.this, tag);
                    String errorMsg =  String.format(getString(R.string.system_error_sign_out_text), message);
                    FileLogUtils.d(TAG, "UCC_ACTION_LOGOUT_ON_WRG_SESSION_FAIL_REQUEST ==> tag: " + tag.name() + ", message: " + errorMsg);

                    // Password-change tags get their own dialog through
                    // handleLogoutOnPasswordChange; any other tag shows the CDACT06 dialog with
                    // logout allowed, but only when a message text exists for it.
                    if (tag.equals(PushEventMessage.PushEventMessageTag.ENA_PEL) ||
                            tag.equals(PushEventMessage.PushEventMessageTag.ENA_PEL_PWD)) {

                        handleLogoutOnPasswordChange(aContextRef);

                    } else {
                        if (!TextUtils.isEmpty(message)) {
                            showWRGErrorDialog(Utils.errorDialogText("CDACT06", message, aContextRef), true);
                        }
                    }

                    break;

                case "com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT":
                    // The dialog model starts as CDACT06; when no sign-out is requested it is
                    // replaced by CD04 for a DND error or CDACT05 otherwise, so CDACT06 is shown
                    // only on the sign-out path.
                    DeviceConfigMessagesModel errorModel = Utils.errorDialogText("CDACT06",
                            aIntentRef.getStringExtra("extra_share_data"), DashBoardActivity.this);
                    boolean isSignout = aIntentRef.getBooleanExtra("extra_is_log_out", false);
                    boolean isDndError = aIntentRef.getBooleanExtra("extra_is_dnd_error", false);
                    if (!isSignout) {
                        if (isDndError) {
                            errorModel = Utils.errorDialogText("CD04",
                                    aIntentRef.getStringExtra("extra_share_data"), DashBoardActivity.this);
                        } else {
                            errorModel = Utils.errorDialogText("CDACT05",
                                    aIntentRef.getStringExtra("extra_share_data"), DashBoardActivity.this);
                        }
                    } else {
                        // On the sign-out path the body text and WRG_SESSION_FAILURE tag are
                        // persisted, so isShownSignOutDialog can show the logout dialog again on a
                        // later onResume; the dialog's positive button clears both.
                        PersistenceManager.getInstance().setAppLogoutError(errorModel.getBodytext());
                        PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.WRG_SESSION_FAILURE);
                    }

                    showESErrorDialog(errorModel, isSignout);

                    break;

                case "com.valsaro.digits.android.ACTION_ACCOUNT_DEACTIVATED":
                    // Passes the deactivated line number to showAccountDeactivatedDialog.
                    String lineNumber = aIntentRef.getStringExtra("extra_line_deactivated");
                    showAccountDeactivatedDialog(lineNumber);
                    break;

                case "ACTION_ACTIVATE_LINE_IND":
                    // Error code and request id default to 0 when absent; the code is compared
                    // with 1020 on the next lines.
                    int lineErrorCode = aIntentRef.getIntExtra("EXTRA_ERROR_CODE", 0);
                    int lineRequestId = aIntentRef.getIntExtra("EXTRA_REQUEST_ID", 0);
                    String msisdn = aIntentRef.getStringExtra("EXTRA_MSISDN");
                    // A 1020 error on a device config refresh is not shown to the user
                    if (lineErrorCode == 1020 && lineRequestId == ESRequestType.ES_REFRESH_DEVICE_CONFIG.getValue()) {
                        return;
                    }
                    LineErrorFragment.createAndShow(getSupportFragmentManager(), lineErrorCode, lineRequestId, msisdn);
                    break;

                case "ACTION_ES_ERROR_401_403":
                    // Only 401, 403 or -1 reach the error sheet; any other code, for example 500,
                    // returns without showing anything.
                    int esErrorCode = aIntentRef.getIntExtra("EXTRA_ERROR_CODE", 0);
                    int esRequestId = aIntentRef.getIntExtra("EXTRA_REQUEST_ID", 0);
                    String esRequestCode = aIntentRef.getStringExtra("EXTRA_REQUEST_CODE");
                    FileLogUtils.d(TAG, " ACTION_ES_ERROR_401_403 " + esErrorCode + " reqId " + esRequestId + " reqCode " + esRequestCode);
                    if (esErrorCode != 401 && esErrorCode != 403 && esErrorCode != -1) {
                        return;
                    }
                    // The sheet is shown with an empty MSISDN and the request code string from the
                    // broadcast.
                    LineErrorFragment.createAndShow(getSupportFragmentManager(), esErrorCode, esRequestId, "", esRequestCode);
                    break;

                case "com.valsaro.digits.android.CallbackConnectionStatusInd":
                    // A failed connection status shows the CDACT05 dialog without logout, which
                    // showWRGErrorDialog skips when the app is in the background.
                    boolean isRegSuccess = aIntentRef.getBooleanExtra("extra_was_request_successful", false);
                    String strErrorString = aIntentRef.getStringExtra("extra_share_data");
                    FileLogUtils.d(TAG, "UCC_RECEIVED_CONNECTION_STATUS_IND isReqSuccess:" + isRegSuccess + " strErrorString:" + strErrorString);
                    if (!isRegSuccess) {
                        showWRGErrorDialog(Utils.errorDialogText("CDACT05", strErrorString, aContextRef), false);
                    }
                    break;

                case "com.valsaro.digits.android.Callbackwrgerror":
                    String error = aIntentRef.getStringExtra("extra_reg_error_code");
                    boolean isRefreshLines = aIntentRef.getBooleanExtra("extra_refresh_lines_error", false);
                    FileLogUtils.i(TAG, "UCC_RECEIVED_WRG_ERROR error :" + error);
                    // A non-empty error ending in "-1" while airplane mode is on is only logged;
                    // other errors show the CDACT05 dialog, or a short toast when the failure came
                    // from refreshing lines.
                    if (!TextUtils.isEmpty(error) && (error.endsWith("-1")) && ConnectivityUtils.isAirplaneModeOn()) {
                        FileLogUtils.i(TAG, "UCC_RECEIVED_WRG_ERROR timeout error in airplane mode ignore");
                    } else {
                        if (!isRefreshLines) {
                            showWRGErrorDialog(Utils.errorDialogText("CDACT05", error, aContextRef), false);
                        } else {
                            // The toast text comes from the CDACT04 device-config entry and falls
                            // back to the error_line_not_registered resource when that entry is
                            // empty.
                            String message1 = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
                            if (TextUtils.isEmpty(message1)) {
                                message1 = getResources().getString(R.string.error_line_not_registered);
                            }
                            Toast.makeText(DashBoardActivity.this, message1, Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;

                // These actions are in the filter but need no handling here; the location-changed
                // action in the filter also falls through to default.
                case "com.valsaro.digits.android.ActionMstoreMsgSyncInd":
                case "com.valsaro.digits.android.ACTION_WAG_CM_FAILED":
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so unlike ToolBarReciever it keeps
     * receiving while the activity is stopped.
     */
    private BroadcastReceiver mNativeCallAndLineUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContextRef, Intent aIntentRef) {
            String strAction = aIntentRef.getAction();
            FileLogUtils.d(TAG, "Native call receiver action::" + strAction);

            // A null or empty action is ignored before the string switch.
            if (TextUtils.isEmpty(strAction)) {
                return;
            }

            switch (strAction) {
                case "com.valsaro.digits.android.ActionIMRNRecvInd":

                    String status = aIntentRef.getStringExtra("exra_imrn_status");

                    // Call-state listening starts only when the IMRN status extra equals "ok".
                    if (TextUtils.equals(status, "ok")) {

                        mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);

                    }

                    break;

                case "com.valsaro.digits.android.ActionIMRNNativeMsgInd":
                    FileLogUtils.d(TAG, "UCC_IMRN_NATIVELINE_MSG_IND");
                    // Listening starts at once and the runnable checks 10,000 ms later whether it
                    // can stop; each indication posts another runnable, and ringing cancels all of
                    // them.
                    mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                    mHandler.postDelayed(mNativeLineMsgIndRunnable, 10000L);
                    break;

                case "action.update.line.change":
                    // The position extra defaults to 0, and the update is marked as not coming
                    // from a touch.
                    int selectedLinePosition = aIntentRef.getIntExtra("line_pos", 0);
                    setLinesSpinnerPos(selectedLinePosition, false);
                    break;

                case "com.valsaro.digits.android.ActionSimStateChange":
                    onSimChangeGetDAT();
                    break;
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd":
                case "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED":
                    // All registration results and line-name updates reach the container as a
                    // LineActivated event carrying the original action, and the no-connection
                    // banner is then hidden.
                    if (fragment instanceof DashboardContainerFragment) {
                        FileLogUtils.d(TAG, " Call setUpLinesSpinner");
                        ((DashboardContainerFragment) fragment).broadCastReceived("com.valsaro.digits.android.LineActivated", strAction);
                    }
                    showNoConnectionBanner(false, false);
                    break;
                case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd":
                    // Both unregister results reach the container as a LineDeactivated event
                    // carrying the original action.
                    if (fragment instanceof DashboardContainerFragment) {
                        ((DashboardContainerFragment) fragment).broadCastReceived("com.valsaro.digits.android.LineDeactivated", strAction);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds the screen in a fixed order: theme before the layout inflates, binding and
     * disposable, phone account and notification cleanup, toolbar, container, then work that needs
     * the disposable; the drawer fragment and init are posted so they run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, " onCreate() start");
        // The theme must be set before setContentView below, or the layout would inflate with the
        // manifest theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        Utils.setDeviceStatusBarColor(this);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dashboard);
        // Must exist before saveImageOrientation, createContactCache and addLocationAttribute add
        // their subscriptions below.
        mDisposable = new CompositeDisposable();

        DigitsCallUtils.registerPhoneAccountWithTelecomManager(this);

        NotificationMngr.getInstance().clearCallPNSNotification();
        UCCMainApp.getInstance().setShowSilentLogout(false);
        setSupportActionBar(getToolbar());

        UCCMainApp.getInstance().checkAndUpdateCMModeState();
        // The container is committed here, so `fragment` is set before either receiver or the call
        // listener can use it.
        showDashboardContainer();
        // Posting to the main looper delays the drawer fragment and init until the current message
        // finishes; the drawer transaction allows state loss so it does not throw if state was
        // saved meanwhile.
        new Handler(getMainLooper()).post(() -> {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_navigation_drawer, NavigationDrawerFragment.newInstance(), "nativation_drawer").commitAllowingStateLoss();
            init();
        });

        // Registered here rather than in onStart so line and call updates arrive for the whole
        // life of the activity; onDestroy unregisters it.
        registerNativeCallLineUpdateReceiver();
        // The same background-restriction check runs again in each onResume.
        PermissionsUtil.getInstance().checkForBackgroundRestriction(this, getSupportFragmentManager());

        // Save image orientation if needed for previously downloaded attachment
        if (PermissionsUtil.getInstance().hasReadWriteStoragePermission()) {
            // Needs storage permission because it reads downloaded attachment files; without it
            // only a log line is written.
            saveImageOrientation();
        } else {
            FileLogUtils.v(TAG, "No storage permission to save image orientation");
        }

        // Apptentive engagement event recorded on every creation of this activity.
        Apptentive.engage(this, "app_launch_event");
        createContactCache();
        // getAppStandbyBucket exists only from API 28 (P), so older devices skip this log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager != null) {
                FileLogUtils.i(TAG, "AppStandbyBucket : " + usageStatsManager.getAppStandbyBucket());

            }
        }
        addLocationAttribute();
        FileLogUtils.d(TAG, " onCreate() end");
    }

    /**
     * Save and persist complete image orientation from downloaded remote storage URL
     * to display the image correctly with persisted orientation.
     */
    public void saveImageOrientation() {

        MessagesRepositoryInterface messagesRepository = new MessagesRepositoryInterface(this);
        final int FAILURE = 2;

        Disposable disposable = Observable.create(mEmitter -> mEmitter.onNext(
                messagesRepository.getMessageDataByOrientation()))
                .flatMapIterable(list -> (List<ConversationData>) list)
                .flatMap((Function<ConversationData, ObservableSource<Integer>>) conversationData ->
                {

                    String fileType = FileUtils.getFileType(conversationData.mMessagesData.mFileUrl);

                    if (!TextUtils.isEmpty(fileType) && fileType.contains("image")) {
                        return messagesRepository.saveImageOrientation(
                                conversationData.mMessagesData.mFileUrl, conversationData.mMessagesData.mMessageId);
                    }

                    return Observable.just(FAILURE);

                })
                .subscribeOn(Schedulers.io())
                .subscribe();
        mDisposable.add(disposable);

    }

    /**
     * Runs from the Runnable posted in onCreate: version check, telephony, contacts, ES
     * interactor, worker service, SIM check, call listener, agent lookup, stored-version
     * migration, SDK registration, and finally replay of conversation extras.
     */
    private void init() {

        FileLogUtils.d(TAG, "onCreate init()");
        // Runs before anything else so an upgrade dialog can appear before the rest of startup.
        validateVersionControl();
        this.mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Lets the app's default exception handler reach this activity; onDestroy sets it back to
        // null.
        UCCMainApp.getInstance().getDefaultExceptionHandler().setDashBoardActivityInstance(DashBoardActivity.this);
        if (getIntent().hasExtra("extra_from_notification")) {
            if (getIntent().getBooleanExtra("extra_from_notification", false)) {
                navigateToMessages(getIntent());
            }
        }

        // Temporary call-line contacts are cleared and cloud contacts loaded only with
        // READ_CONTACTS granted.
        if (Permission.hasPermission(getApplication(), Manifest.permission.READ_CONTACTS)) {
            CsCallLineDataSource.clearTmpContacts(this);
            initCloudContacts();
        }

        // The ES interactor is initialised at most once here, and only when lines are already
        // activated.
        if (!UCCMainApp.getInstance().getESIntertactor().isInitialised() && PersistenceManager.getInstance().hasLinesActivated()) {
            UCCMainApp.getInstance().getESIntertactor().init();
        }
        PersistenceManager mPersist = PersistenceManager.getInstance();
        disableAutoFill();

        try {
            // The service is started and then bound; startService throws IllegalStateException
            // when the platform does not allow a background start, and then binding is skipped too
            // and only a log line remains.
            Intent serviceIntent = new Intent(this, WorkerThreadService.class);
            serviceIntent.setAction("IntentActions.StartServiceReq");
            UCCMainApp.getInstance().startService(serviceIntent);
            bindService(serviceIntent, mConnection, 0);

        } catch (IllegalStateException ex) {
            FileLogUtils.e(TAG, "onCreate :" + ex.getMessage());
        }
        if (null != permissionAlertDailog && permissionAlertDailog.isShowing()) {
            permissionAlertDailog.cancel();
        }
        permissionAlertDailog = null;

        FileLogUtils.d(TAG, "isSIMRemoved :" + PersistenceManager.getInstance().getIsSIMRemoved());

        // The SIM-removed flag set in onSimChange survives restarts, so the sign-out dialog is
        // shown again on each launch until its button clears it.
        if (PersistenceManager.getInstance().getIsSIMRemoved()) {
            showSimChangeAlertDialog(true);
        }

        // Being on a native call means ringing or off-hook; listening is resumed only when the app
        // also has both a stored cdpn and cgpn.
        boolean isOnCall = mTelephonyManager != null && (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING ||
                mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);

        if (isOnCall && !TextUtils.isEmpty(UCCMainApp.getInstance().getCdpn()) &&
                !TextUtils.isEmpty(UCCMainApp.getInstance().getCgpn())) {
            mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Registers this activity for login callbacks such as onSimChange before the agent is
        // looked up.
        mEUISDKLoginImpl = EUISDKLoginImpl.getInstance();
        mEUISDKLoginImpl.setCallbackListener(this);
        asdkAgent = mEUISDKLoginImpl.getEUISDKAgentService(DashBoardActivity.this, LoginUtils.getInstance().getLoginClientId());

        // With an agent available the silent DAT request runs now; otherwise only a log line is
        // written.
        if (null != asdkAgent) {
            onSimChangeGetDAT();
        } else {
            FileLogUtils.i(TAG, " Cannot connect to agent Service. AgentService is null");
        }
        // Step-wise migration of the stored app version, one step per launch
        boolean isRegister = false;
        // Each launch moves the stored version one step: empty becomes "2.2.0", then "2.3.0",
        // "2.3.5", "2.4.0", and "2.4.0" becomes "2.6.1"; any other value only sets registration.
        // Example: stored "2.3.0" becomes "2.3.5" with a lines request, and the next launch turns
        // "2.3.5" into "2.4.0" and deletes the silent notification channel.
        if (TextUtils.isEmpty(mPersist.getUpdatedAppVersion(this))) {
            mPersist.setUpdatedAppVersion(this, "2.2.0");
            // In the empty case with CM mode on and no upgrade dialog shown yet, the mode is
            // switched to DM, the upgrade dialog is shown and registration is skipped for this
            // launch.
            if (mPersist.getUccCMModeStatus() && (!mPersist.getUpdateVersionDialogStatus(this)) ) {
                FileLogUtils.d(TAG, " Show moving from CM to DM mode");
                UCCMainApp.getInstance().getESIntertactor().changeModeToDMForVersionUpgrade();
                Utils.showUpgradeErrorDialog(getResources().getString(R.string.version_upgrade_dialogue),getResources().getString(R.string.upgrade_header),DashBoardActivity.this);
                mPersist.setUpdateVersionDialog(this,true);
            } else if ((!mPersist.getUccCMModeStatus()) && (!mPersist.getUpdateVersionDialogStatus(this)) && (Utils.isDeviceLineActivaed(this))) {
                Utils.showActivationDialog(this);
                isRegister = true;
            } else {
                isRegister = true;
            }
        } else if (TextUtils.equals(mPersist.getUpdatedAppVersion(this), "2.2.0")) {
            mPersist.setUpdatedAppVersion(this, "2.3.0");
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
            isRegister = true;
        } else if (TextUtils.equals(mPersist.getUpdatedAppVersion(this), "2.3.0")) {
            mPersist.setUpdatedAppVersion(this, "2.3.5");
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
            isRegister = true;
        } else if (TextUtils.equals(mPersist.getUpdatedAppVersion(this), "2.3.5")) {
            mPersist.setUpdatedAppVersion(this, "2.4.0");
            NotificationMngr.getInstance().deletChannelSilentChannel();
            isRegister = true;
        } else if (TextUtils.equals(mPersist.getUpdatedAppVersion(this), "2.4.0")) {
            mPersist.setUpdatedAppVersion(this, "2.6.1");
            Utils.handleDndonUpgrade(this);

            isRegister = true;
        } else {
            isRegister = true;
        }

        // Every branch except the CM-to-DM upgrade branch sets isRegister, so registration starts
        // on most launches.
        if (isRegister) {
            startDigitsRegistration();
        }

        // A launch intent carrying a conversation or contact id is replayed through onNewIntent,
        // so a cold start and a later delivery follow the same path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && (bundle.containsKey("extras_launch_conversation") || bundle.containsKey("extra_id"))) {
            onNewIntent(getIntent());
        }
    }

    /**
     * Initialize cloud contacts
     */
    public void initCloudContacts() {
        // The contacts data source gets this activity's LoaderManager before its loader is set up,
        // then loads cloud contacts with an empty string argument.
        ContactsLocalDataSource dataSource = ContactsLocalDataSource.getInstance(this);
        dataSource.setLoaderManager(LoaderManager.getInstance(this));
        dataSource.initContactsLoader(this);
        dataSource.initCloudContacts("");
    }

    /**
     * Hides the drawer handle and restyles the title for the voicemail view; nothing in this
     * method restores the previous style.
     */
    public void handleToolbarViewsForVoicemail(String title) {
        mBinding.activityBaseView.toolbarLayout.drawerHandle.setVisibility(View.GONE);
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTitle(title);
    }

    /**
     * A share-location action is forwarded to sendMessage; any other intent uses
     * EXTRA_DISPLAY_FRAGMENT to choose a tab or the drawer, and an empty value does nothing.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        FileLogUtils.d(TAG, "onNewIntent() newIntent=" + newIntent);
        super.onNewIntent(newIntent);
        if (newIntent != null) {
            if (newIntent.getAction() != null && newIntent.getAction().equals("InIMActions.ActionShareLocation")) {
                FileLogUtils.d(TAG, "onActivityResult SHARE_LOCAL_DEVICE_LOCATION");
                String sRemoteUri = newIntent.getStringExtra("extra_remote_uri");
                String displayName = newIntent.getStringExtra("extra_display_name");
                String imPaf = newIntent.getStringExtra("extra_lineinfo_paf_header");
                Intent shareData = newIntent.getParcelableExtra("extra_share_data");

                // The remote URI extra fills sendMessage's phoneNumber argument and the PAF header
                // fills its remoteUri argument, in that order.
                sendMessage(newIntent.getAction(), sRemoteUri, imPaf, displayName, shareData);
            } else {
                String displayFragment = newIntent.getStringExtra(EXTRA_DISPLAY_FRAGMENT);
                FileLogUtils.d(TAG, "onNewIntent() displayFragment=" + displayFragment + ", fragment=" + fragment);

                if (!TextUtils.isEmpty(displayFragment)) {

                    switch (displayFragment) {
                        case "CallLogFragment":

                            if (this.fragment instanceof DashboardContainerFragment) {
                                ((DashboardContainerFragment) this.fragment).showCallsTab();
                            }

                            closeDrawer();
                            break;

                        case "VoicemailFragment":

                            if (this.fragment instanceof DashboardContainerFragment) {
                                // The contact id defaults to -1 when the extra is missing.
                                int contactId = newIntent.getIntExtra("extra_id", -1);
                                ((DashboardContainerFragment) this.fragment).showVoicemailTab(true, contactId);
                            }

                            closeDrawer();

                            break;

                        case "MessagesFragment":
                            FileLogUtils.d(TAG, "onNewIntent MessagesFragment");
                            // Above API 26 (O) the messages navigation always runs; on 26 and
                            // lower it runs only when extra_navigate_messages is true.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O ||
                                    newIntent.getBooleanExtra("extra_navigate_messages", false)) {

                                navigateToMessages(newIntent);
                            }
                            break;

                        case "NavigationDrawerFragment":
                            FileLogUtils.d(TAG, "onNewIntent navigateToSideDrawer");
                            navigateToSideDrawer();

                            break;

                        default:
                            break;
                    }
                }

            }
        }
    }

    public void navigateToSideDrawer() {
        FileLogUtils.d(TAG, "navigateToSideDrawer");
        openDrawer();
    }

    /**
     * Works only when the container is present: it switches to the Messages tab, resets the line
     * position to 0 as a touch, then opens a conversation either from a notification or from
     * extra_navigate_messages.
     */
    private void navigateToMessages(Intent newIntent) {

        if (this.fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) this.fragment).showMessagesTab();
            setLinesSpinnerPos(0, true);

            if (newIntent.hasExtra("extra_from_notification")
                    && newIntent.getBooleanExtra("extra_from_notification", false)) {

                // These flags record why the conversation could not be opened at once, choosing
                // the retry delay below.
                boolean pagerAdapterNull = false;
                boolean leftFragmentNull = false;

                // Page 0 of the pager is expected to hold the MessagesFragment; when it does, the
                // notification conversation opens right away.
                if (((DashboardContainerFragment) this.fragment).getDashboardPagerAdapter() != null) {
                    BaseFragment leftFragment;
                    leftFragment = ((DashboardContainerFragment) this.fragment).
                            getDashboardPagerAdapter().getCurrentLeftFragment(0);

                    FileLogUtils.d(TAG, "navigateToMessages Pager Adapter not null " + leftFragment);

                    if (leftFragment != null && leftFragment instanceof MessagesFragment) {
                        FileLogUtils.d(TAG, " navigateToMessages ");
                        // Stores the notification intent as the activity's current intent before
                        // the fragment reads it.
                        setIntent(newIntent);
                        closeDrawer();
                        ((MessagesFragment) leftFragment).showNotificationConversation(newIntent);
                    } else {
                        leftFragmentNull = true;
                    }

                } else {
                    pagerAdapterNull = true;
                }

                // Retry later while the pager or its messages page is not ready yet
                if (pagerAdapterNull) {
                    FileLogUtils.d(TAG, "navigateToMessages Pager Adapter is null");
                    // One retry after 3000 ms when the pager adapter was missing; if the page is
                    // still not a MessagesFragment then, nothing more happens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileLogUtils.d(TAG, "navigateToMessages Pager Adapter is null executing");
                            BaseFragment leftFragment;
                            leftFragment = ((DashboardContainerFragment) DashBoardActivity.this.fragment).
                                    getDashboardPagerAdapter().getCurrentLeftFragment(0);
                            if (leftFragment != null && leftFragment instanceof MessagesFragment) {
                                setIntent(newIntent);
                                closeDrawer();
                                ((MessagesFragment) leftFragment).showNotificationConversation(newIntent);

                            }

                        }
                    }, 3000);

                } else if (leftFragmentNull) {
                    FileLogUtils.d(TAG, "navigateToMessages leftFragment is null");
                    // One retry after 1000 ms when the adapter existed but page 0 was not yet a
                    // MessagesFragment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileLogUtils.d(TAG, "navigateToMessages  leftFragment is null executing");

                            BaseFragment leftFragment;
                            leftFragment = ((DashboardContainerFragment) DashBoardActivity.this.fragment).
                                    getDashboardPagerAdapter().getCurrentLeftFragment(0);
                            if (leftFragment != null && leftFragment instanceof MessagesFragment) {
                                setIntent(newIntent);
                                closeDrawer();
                                ((MessagesFragment) leftFragment).showNotificationConversation(newIntent);

                            }

                        }
                    }, 1000);
                }

            } else if (newIntent.hasExtra("extra_navigate_messages")) {

                // With the adapter ready and page 0 a MessagesFragment, the conversation opens at
                // once; a group is flagged 1 and a single contact 0 according to Utils.isGroup on
                // the remote URI.
                if (((DashboardContainerFragment) this.fragment).getDashboardPagerAdapter() != null) {

                    BaseFragment leftFragment = ((DashboardContainerFragment) this.fragment).
                            getDashboardPagerAdapter().getCurrentLeftFragment(0);

                    if (leftFragment instanceof MessagesFragment) {
                        Bundle bundle = newIntent.getExtras();
                        closeDrawer();
                        int isGroup;
                        if (Utils.isGroup(bundle.getString("extra_remote_uri"))) {
                            isGroup = 1;
                        } else {
                            isGroup = 0;
                        }

                        ((MessagesFragment) leftFragment).launchMessageConversation(isGroup, "",
                                bundle.getString("extra_remote_uri"), 0L,
                                bundle.getString("extra_lineinfo_paf_header"));
                    }

                } else {
                    // Without an adapter the same launch is tried once after 2000 ms, and dropped
                    // if page 0 is still not a MessagesFragment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseFragment leftFragment = ((DashboardContainerFragment) DashBoardActivity.this.fragment).
                                    getDashboardPagerAdapter().getCurrentLeftFragment(0);

                            if (leftFragment != null && leftFragment instanceof MessagesFragment) {
                                Bundle bundle = newIntent.getExtras();
                                closeDrawer();
                                int isGroup;
                                if (Utils.isGroup(bundle.getString("extra_remote_uri"))) {
                                    isGroup = 1;
                                } else {
                                    isGroup = 0;
                                }
                                ((MessagesFragment) leftFragment).launchMessageConversation(isGroup, "",
                                        bundle.getString("extra_remote_uri"), 0L,
                                        bundle.getString("extra_lineinfo_paf_header"));

                            }

                        }
                    }, 2000);
                }


            }

        }

    }

    /**
     * Builds the filter for ToolBarReciever; called from onStart, matched by the unregister in
     * onStop. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionMstoreMsgSyncInd");
        filter.addAction("action.cdigits.location.changed");
        filter.addAction("com.valsaro.digits.android.ACTION_WAG_CM_FAILED");
        filter.addAction("com.valsaro.digits.android.ACTION_LOGOUT");
        filter.addAction("com.valsaro.digits.android.ACTION_LOGOUT_ON_WRG_SESSION_FAIL");
        filter.addAction("com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT");
        filter.addAction("com.valsaro.digits.android.ACTION_ACCOUNT_DEACTIVATED");
        filter.addAction("ACTION_ACTIVATE_LINE_IND");
        filter.addAction("ACTION_ES_ERROR_401_403");
        filter.addAction("com.valsaro.digits.android.Callbackwrgerror");
        filter.addAction("com.valsaro.digits.android.CallbackConnectionStatusInd");

        ContextCompat.registerReceiver(this, ToolBarReciever, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds the filter for mNativeCallAndLineUpdateReceiver, registered once from onCreate and
     * non-exported, so only this app's broadcasts reach it.
     */
    private void registerNativeCallLineUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionIMRNRecvInd");
        filter.addAction("com.valsaro.digits.android.ActionIMRNNativeMsgInd");
        filter.addAction("action.update.line.change");
        filter.addAction("com.valsaro.digits.android.ActionSimStateChange");
        filter.addAction("com.valsaro.digits.android.CallbackConnectionStatusInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
        ContextCompat.registerReceiver(this, mNativeCallAndLineUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Tears down in order: TTS, shared contact list, exception-handler link, service binding, Rx
     * work, message helper, notifications, agent service, receiver, pending runnable and call
     * listener, then the app-lock state.
     */
    @Override
    protected void onDestroy() {
        NotificationMngr.getInstance().stopTTS();
        super.onDestroy();
        UCCMainApp.getInstance().getContactsList().clear();
        UCCMainApp.getInstance().getDefaultExceptionHandler().setDashBoardActivityInstance(null);
        // unbindService throws when the binding never happened, for example if init never ran, so
        // the exception is caught and logged.
        try {
            unbindService(mConnection);
        } catch (Exception aExp) {
            FileLogUtils.e(TAG, "onDestroy Exception:" + aExp.getMessage());
        }

        if (mDisposable != null) {
            mDisposable.dispose();
        }

        MessageDataHelper.getInstance().clearDisposables();
        NotificationMngr.getInstance().clearInitialSyncNotification();

        NotificationMngr.getInstance().cancelCallNotification();

        // The agent service is destroyed only when no media is active, no call notification is
        // visible and the user has not logged out; otherwise it is kept for the ongoing call.
        if (!UCCMainApp.getInstance().isMediaActive()
                && !NotificationMngr.getInstance().isCallNotificationVisible()
                && !PersistenceManager.getInstance().getUserLogoutStatus()) {
            if (mEUISDKLoginImpl != null) {
                mEUISDKLoginImpl.destroyCurrentAgentService();
            }
        } else {
            FileLogUtils.d(TAG, "onDestroy, don't stop the service as call is going on");
        }

        MessageDataHelper.getInstance().destroyInstance();

        unregisterReceiver(mNativeCallAndLineUpdateReceiver);
        // Removing the pending runnable stops it from running against a destroyed activity.
        mHandler.removeCallbacks(mNativeLineMsgIndRunnable);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        }
        // Sets Utils.lockScreen and marks the app-lock passcode as not unlocked when the dashboard
        // goes away.
        Utils.lockScreen = true;
        AppLockManager.getInstance().getAppLock().setPasscodeUnlocked(false);
    }

    /**
     * While visible the worker service leaves the foreground, a running SDK service is asked to
     * stop its foreground state, and the toolbar receiver and network callback are registered;
     * onStop reverses these.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mWorkerThreadService != null) {
            mWorkerThreadService.goForeground(false);
        }

        if (UCCMainApp.getInstance().isSDKServiceRunning()) {
            FileLogUtils.d(TAG, " stop foreground service & dismiss notification");
            Intent serviceIntent = new Intent(DashBoardActivity.this, UCCMainApp.getInstance().getSDKManagerClass());
            serviceIntent.setAction("stop_foreground_service");
            startService(serviceIntent);
        }

        registerReceiver();
        NetworkCallbackManager.getInstance().register(this, true);
    }

    /**
     * Puts the worker service back in the foreground and drops the receiver and network callback
     * registered in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mWorkerThreadService != null) {
            mWorkerThreadService.goForeground(true);
        }

        if (ToolBarReciever != null) {
            unregisterReceiver(ToolBarReciever);
        }
        NetworkCallbackManager.getInstance().unregister(this);
    }

    /**
     * On each resume a persisted logout dialog is shown first; only when none is shown is the
     * sign-out check run, followed by pending contact changes, background restriction, storage
     * space and pending ES requests.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();

            Apptentive.engage(this, "upgrade_notification");

            boolean isSignout = isShownSignOutDialog();
            if (!isSignout) {
                checkIfNeedSignoutAndTrigger();
            }

            if (Permission.hasPermission(getApplication(), Manifest.permission.READ_CONTACTS)) {
                PersistenceManager.getInstance().storeContactPermissionDialogCount(false);
                // Pending contact adds and updates run on the io scheduler; the subscription is
                // not added to mDisposable, so onDestroy does not cancel it.
                Completable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UCCABContactInteractorImpl.getInstance(DashBoardActivity.this).executePendingAddUpdateContact();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).subscribe();

            }
            PermissionsUtil.getInstance().checkForBackgroundRestriction(this, getSupportFragmentManager());
            Utils.checkExternalStorageSpace(this);
            handleESRequestTrigger();

        } catch (IllegalArgumentException e) {
            // Mark super.onResume() as called so the framework does not throw
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Below API 28 the Activity field mCalled is set through reflection; any failure
                // there is logged.
                try {
                    Field mCalled = Activity.class.getDeclaredField("mCalled");
                    mCalled.setAccessible(true);
                    mCalled.set(this, true);
                } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException ee) {
                    FileLogUtils.e(TAG, "Exception : " + ee.getMessage() + " cause : " + ee.getCause());
                    ee.printStackTrace();
                }
            } else {
                // From API 28 (P) the activity finishes instead of patching framework fields.
                finish();
            }
        }
    }

    /**
     * Replays ES work recorded while the app could not act: an expired SES timer and any stored
     * line-status queries, the latter only when the set is non-empty.
     */
    private void handleESRequestTrigger() {

        if (PersistenceManager.getInstance().getSESTimerExpired()) {
            UCCMainApp.getInstance().getESIntertactor().handleSESTimerExpired();
        }

        Set<String> strSet = PersistenceManager.getInstance().getLineStatusQuery();
        if (null != strSet && !strSet.isEmpty()) {
            UCCMainApp.getInstance().getESIntertactor().handleLineStatusQueryReq(strSet);
        }

    }

    /**
     * Returns true and starts sign-out when the user is logged out and no lines remain activated:
     * LoginActivity is launched in a new cleared task, the badge is set to 0, and this activity
     * finishes after 1000 ms so the login screen can appear first.
     */
    private boolean checkIfNeedSignoutAndTrigger() {
        FileLogUtils.d(TAG, "checkIfNeedSignoutAndTrigger");
        if (PersistenceManager.getInstance().getUserLogoutStatus()
                && !PersistenceManager.getInstance().hasLinesActivated()) {
            FileLogUtils.i(TAG, "checkIfNeedSignoutAndTrigger singout triggered");
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setAction("log_out_action");
            loginIntent.putExtra("extra_retain_data", true);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(loginIntent);
            UCCMainApp.getInstance().updateAppIconBadge(0);
            new Handler().postDelayed(() -> {
                finish();
            }, 1000);

            return true;
        }

        return false;
    }

    /**
     * validate version control
     */
    private void validateVersionControl() {
        String storedVer = PersistenceManager.getInstance().getStoredAppVersion();
        FileLogUtils.d(TAG, "validateVersionControl" + " storedAppVer:" + storedVer + " currentAppVer:"
                + "2.7.7");
        if ("2.7.7".equalsIgnoreCase(storedVer) && PersistenceManager.getInstance().isDeviceConfigFetched()) {
            VersionChecker.VersionProblem problem = VersionChecker.getVersionProblem(this);
            if (problem != VersionChecker.VersionProblem.VERSION_OK) {
                showAppUpgradeDialog();

                // Offline, a problem that calls for logout on upgrade also shows the no-internet
                // dialog, which is passed true.
                if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                    if (problem.logoutOnUpgrade()) {
                        showNoInternetConnectionDialog(true);
                    }
                }
            }
        } else {
            FileLogUtils.d(TAG, "validateVersionControl fetch new device config don't trigger app upgrade check");
            PersistenceManager.getInstance().setStoredAppVersion("2.7.7");
        }


    }

    /**
     * show app upgrade dialog
     */
    private void showAppUpgradeDialog() {
        // Removes any dialog already tagged "AppUpgradeDialog" and adds a new one in the same
        // transaction, so only one remains; state loss is allowed so this does not throw after
        // onSaveInstanceState.
        Log.d(TAG, " showAppUpgradeDialog");

        AppUpgradeDialog appUpgradeDialog =
                (AppUpgradeDialog) getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (appUpgradeDialog != null) {
            ft.remove(appUpgradeDialog);
        }
        appUpgradeDialog = AppUpgradeDialog.newInstance();
        ft.add(appUpgradeDialog, "AppUpgradeDialog");
        ft.commitAllowingStateLoss();
        appUpgradeDialog.setAppUpgradeListener(new AppUpgradeDialog.AppUpgradeListener() {
            @Override
            public void onSignOutClick(boolean isSIMRemoved) {
                signOut(isSIMRemoved);
            }

            @Override
            public void performSignOut() {
            }
        });
    }

    /**
     * Shows the logout dialog stored by an earlier ES error and returns true; returns false when
     * the stored tag has no message text, which lets onResume run checkIfNeedSignoutAndTrigger
     * instead.
     */
    private boolean isShownSignOutDialog() {
        PushEventMessage.PushEventMessageTag tag = PersistenceManager.getInstance().getAppLogoutEventCode();
        String name = PushEventMessage.getMessage(this, tag);

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        FileLogUtils.d(TAG, "UCC_ACTION_LOGOUT_ON_WRG_SESSION_FAIL_REQUEST " + name);
        if (tag.equals(PushEventMessage.PushEventMessageTag.ENA_PEL) ||
                tag.equals(PushEventMessage.PushEventMessageTag.ENA_PEL_PWD)) {

            handleLogoutOnPasswordChange(this);
        } else {
            showWRGErrorDialog(Utils.errorDialogText("CDACT06", name, this), true);
        }

        return true;
    }

    /**
     * Non-cancelable dialog; on sign-out, the positive button clears the persisted logout error
     * and tag before broadcasting the logout request, so onResume will not show it again.
     */
    private void showESErrorDialog(DeviceConfigMessagesModel model, boolean isSignout) {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(model);
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getSupportFragmentManager(), "dialog");
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {

                if (isSignout) {
                    PersistenceManager.getInstance().setAppLogoutError("");
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN);
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutReqIntent(false));
                }
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * Skipped while the app is in the background unless logout is allowed, so sign-out dialogs can
     * still be created then.
     */
    private void showWRGErrorDialog(DeviceConfigMessagesModel model, boolean isAllowLogout) {

        if (UCCMainApp.getInstance().isAppInBackground() && !isAllowLogout) {
            return;
        }

        FileLogUtils.d(TAG, " showWRGErrorDialog " + model.getBodytext());

        if (mWrgSignOutDialog != null && mWrgSignOutDialog.getDialog() != null &&
                mWrgSignOutDialog.getDialog().isShowing()) {
            mWrgSignOutDialog.dismiss();
            mWrgSignOutDialog = null;
        }

        mWrgSignOutDialog = AlertDialogFragment.newInstance(model);
        mWrgSignOutDialog.setCancelable(false);
        // Unless the right or left button text matches the CDACT10 right button, or the left
        // matches the CD09 right button, the header is cleared and the right button text becomes
        // the CDACT05 left text.
        if (!TextUtils.equals(model.getCright(), getString(R.string.cdact10_cright)) &&
                !TextUtils.equals(model.getCleft(), getString(R.string.cdact10_cright)) &&
                !TextUtils.equals(model.getCleft(), getString(R.string.cd09_cright))) {
            model.setHeadertext("");
            model.setCright(getString(R.string.cdact05_cleft));
        }
        mWrgSignOutDialog.show(getSupportFragmentManager(), "dialog");
        mWrgSignOutDialog.setDialogClickListener(new AlertDialogInterface() {

            @Override
            public void onPositiveButtonClicked() {

                // The positive button first tries the login-screen sign-out; only if that did not
                // apply and logout is allowed are the stored error and tag cleared and an
                // unregister request sent.
                if (!checkIfNeedSignoutAndTrigger()) {
                    if (isAllowLogout) {
                        PersistenceManager.getInstance().setAppLogoutError("");
                        PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN);
                        signOut(true);
                    }
                }
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * Handle user log out
     *
     * @param isSIMRemoved true if SIM is removed else false
     */
    private void signOut(boolean isSIMRemoved) {
        sendBroadcast(UCCServiceIntent.Registration.getUnRegisterReqIntent(false, false));
    }

    /**
     * Show dashboard container
     */
    private void showDashboardContainer() {
        addDashboardContainer();
    }

    /**
     * Add dashboard container fragment
     */
    private void addDashboardContainer() {
        // Removes any earlier container found by tag before adding a new one, so `fragment` points
        // to a single container; commit throws IllegalStateException after state is saved, which
        // is logged here.
        FileLogUtils.d(TAG, " addDashboardContainer");
        if (fragment != null) {
            removeDashboardContainer();
            fragment = null;
        }
        try {
            fragment = DashboardContainerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, "DashboardContainerFragment").commit();
        } catch (IllegalStateException ex) {
            FileLogUtils.e(TAG, "addDashboardContainer: " + ex.getMessage(), ex);
        }

    }

    /**
     * Remove dashboard container fragment
     */
    private void removeDashboardContainer() {
        FileLogUtils.d(TAG, " removeDashboardContainer");
        // Looks the container up by its tag rather than through the field, so it finds the
        // instance the fragment manager holds.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DashboardContainerFragment");
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_APP_SETTINGS:
                if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                    Intent intent = new Intent("com.valsaro.digits.android.callback.contactchange");
                    sendBroadcast(intent);
                }

                break;

            // Contact-share and voicemail-forward results are processed only with RESULT_OK; a
            // cancelled picker does nothing.
            case UCCServiceIntent.SHARE_LOCAL_DEVICE_CONTACT:
                if (resultCode == RESULT_OK) {
                    FileLogUtils.d(TAG, "onActivityResult SHARE_LOCAL_DEVICE_CONTACT");
                    processIntent(data, false, "InIMActions.ActionSendContact");
                }
                break;

            case UCCServiceIntent.FORWARD_VOICEMAIL:
                if (resultCode == RESULT_OK) {
                    FileLogUtils.d(TAG, "onActivityResult FORWARD_VOICEMAIL");
                    processIntent(data, true, "InIMActions.ActionForwardFile");
                }
                break;

        }
    }

    /**
     * @param phoneNumber remote phone no
     * @param remoteUri   line id
     */
    public void sendMessage(String type, String phoneNumber, String remoteUri, String displayName, Intent sharedData) {

        FileLogUtils.d(TAG, " sendMessage phoneNumber:" + phoneNumber + " lineId:" + remoteUri + " displayName:" + displayName);
        if (Utils.isTablet(this) && fragment instanceof TabContainerFragment) {

            DashboardContainerFragment parentFragment = (DashboardContainerFragment) ((TabContainerFragment) fragment).
                    getParentFragment();

            if (parentFragment != null) {
                parentFragment.selectTab(DashboardContainerFragment.TabType.CALLS);
                TabContainerFragment tabContainerFragment = parentFragment.getCurrentTabContainerFragment(DashboardContainerFragment.TabType.CALLS);
                BaseFragment conversationUtils = ConversationUtils.newInstance(0, type, -1, null, remoteUri, phoneNumber, displayName, sharedData);
                tabContainerFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_details, conversationUtils, "container_details").commit();

            }

        } else if (Utils.isTablet(this) && fragment instanceof DashboardContainerFragment) {

            DashboardContainerFragment parentFragment = (DashboardContainerFragment) fragment;
            parentFragment.showMessagesTab();
            // Page 0 of the pager must be a MessagesFragment for the conversation to launch;
            // otherwise nothing opens.
            BaseFragment leftFragment = parentFragment.
                    getDashboardPagerAdapter().getCurrentLeftFragment(0);
            if (leftFragment instanceof MessagesFragment) {
                ((MessagesFragment) leftFragment).launchMessageConversationForTabLoc(0, displayName, phoneNumber, -1, remoteUri, sharedData, type);
            }
        } else {
            DashboardContainerFragment parentFragment = (DashboardContainerFragment) fragment;
            if (parentFragment != null) {
                BaseFragment conversationUtils = ConversationUtils.newInstance(0, type, -1, null, remoteUri, phoneNumber, displayName, sharedData);
                hideActionBar();
                parentFragment.showDetailsContainer(true);
                parentFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_phone_details, conversationUtils, "container_details").commit();
            }

        }

    }

    /**
     * Processing request permission call from systems
     *
     * @param requestCode  Request code
     * @param permissions  requested permissions
     * @param grantResults results of permissions
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Request code 0 is handled here and not passed to super: each result is logged and denied
        // ones are collected; other codes go to the superclass.
        switch (requestCode) {
            case 0: {
                List<String> permissionsNotGranted = new ArrayList<String>();
                for (int i = 0; i < permissions.length; i++) {
                    // The length check keeps an empty results array, which the platform uses for
                    // an interrupted request, from being indexed.
                    final boolean isGranted = grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    Log.d(DashBoardActivity.class.getName(), "onRequestPermissionsResult(): permission "
                            + (isGranted ? "granted: " : "denied: ") + permissions[i]);
                    // Collect the permissions that were denied
                    if (!isGranted) {
                        permissionsNotGranted.add(permissions[i]);
                    }
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Update unread call count
     *
     * @param messageCount unread count
     */
    public void updateCallUnreadCount(final int messageCount) {
        // Unread counts are forwarded only while the container fragment is present.
        if (fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) fragment).updateCallUnreadCount(messageCount);
        }
    }

    /**
     * Update unread message count
     *
     * @param messageCount message count
     */
    public void updateMessagesUnreadCount(final int messageCount) {
        if (fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) fragment).updateMessagesUnreadCount(messageCount);
        }
    }

    /**
     * show FAB button for dialer
     */
    public void showFab() {
        if (fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) fragment).showFab();
        }
    }

    /**
     * update lines spinner
     *
     * @param position position
     */
    public void setLinesSpinnerPos(int position, final boolean isTouch) {
        // Stores the position before updating the tab UI, so getLinesSpinnerPosition returns the
        // new value even without a container.
        FileLogUtils.d(TAG, "LineSpinner setLinesSpinnerPos " + position);
        this.mLinesSpinnerPosition = position;
        if (fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) fragment).updateTabUI(position, isTouch);
        }
    }

    /**
     * get lines spinner position
     *
     * @return spinner position
     */
    public int getLinesSpinnerPosition() {
        return mLinesSpinnerPosition;
    }

    /**
     * set dialer visibility
     *
     * @param isVisible true if visible else false
     */
    public void setDialerOrContactVisibility(boolean isVisible) {
        this.isDialerVisible = isVisible;
    }

    /**
     * update error message count
     *
     * @param errMsgCount error message count to update on tab
     */
    public void updateErrMsgCount(Integer errMsgCount) {
        FileLogUtils.v(TAG, "updateErrMsgCount " + errMsgCount);
        // The error badge is shown when the count is above 0 and hidden for 0.
        if (fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) fragment).updateTabBadgeForErrorMessage(errMsgCount > 0);
        }
    }

    /**
     * menu action types
     */
    public enum TitleIconAction {
        NONE,
        SHOW_DRAWER,
        GO_BACK,
        NEW_CONVERSATION,
    }

    /**
     * change the toolbar icon
     *
     * @param action action
     */
    public void changeToolBarIconClick(TitleIconAction action) {
        // The previous action is kept so callers can tell what the handle did before the change.
        this.actionPrevious = this.action;
        this.action = action;

    }

    /**
     * drawer click
     *
     * @param view view
     */

    public void drawerClicks(View view) {
        // Only the drawer handle with SHOW_DRAWER toggles the start drawer; every other action
        // leaves the click unhandled.
        if (view.getId() == R.id.drawer_handle) {
            switch (action) {
                case SHOW_DRAWER:
                    if (mBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
                        mBinding.drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        mBinding.drawerLayout.openDrawer(Gravity.START);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts CallActivity with the initiate-call action for a voice call; onVideoCall sends the
     * same intent with the video flag true.
     */
    @Override
    public void onCall(String remoteUri) {
        Intent intent = new Intent(this, CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_is_video_call", false);
        intent.putExtra("extra_remote_uri", remoteUri);
        startActivity(intent);
    }

    @Override
    public void onVideoCall(String remoteUri) {
        Intent intent = new Intent(this, CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_is_video_call", true);
        intent.putExtra("extra_remote_uri", remoteUri);
        startActivity(intent);
    }

    /**
     * Getting called at back press
     */
    @Override
    public void onBackPressed() {

        FileLogUtils.d(TAG, " Dashboard Back clicked");

        // An open start drawer takes the back press first; otherwise the container decides, and
        // only when it does not consume it does the default back run. When `fragment` is not the
        // container, back does nothing.
        if (mBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
            mBinding.drawerLayout.closeDrawer(Gravity.START);
            FileLogUtils.d(TAG, " Dashboard if case Back clicked");

        } else {
            FileLogUtils.d(TAG, " Dashboard else case Back clicked");
            if (fragment instanceof DashboardContainerFragment) {
                if (!((DashboardContainerFragment) fragment).handleBackPressed()) {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * open drawer
     */
    public void openDrawer() {
        // An open end drawer is closed first; only when it is closed does the start drawer open.
        if (mBinding.drawerLayout.isDrawerOpen(Gravity.END)) {
            mBinding.drawerLayout.closeDrawer(Gravity.END);
        } else {
            mBinding.drawerLayout.openDrawer(Gravity.START);
        }

    }

    /**
     * close drawer
     */
    private void closeDrawer() {

        if (mBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
            mBinding.drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Looks up the agent again when it is missing, then asks the login helper for a silent DAT;
     * with no agent available only a log line remains.
     */
    private void onSimChangeGetDAT() {

        if (asdkAgent == null) {

            //if asdkAgent is null , get instance
            asdkAgent = mEUISDKLoginImpl.getEUISDKAgentService(DashBoardActivity.this, LoginUtils.getInstance().getLoginClientId());

        }

        FileLogUtils.d(TAG, "onSimChangeGetDAT :" + asdkAgent);
        if (asdkAgent != null) {
            FileLogUtils.e(TAG, "onSimChangeGetDAT isCMMode: " + PersistenceManager.getInstance().getUccCMModeStatus());
            EUISDKLoginImpl.getInstance().getDATSilent(asdkAgent);
        }


    }

    /**
     * Posts a line-removed notification for the given number instead of showing a dialog.
     */
    private void showAccountDeactivatedDialog(String deletedLine) {
        NotificationMngr.getInstance().notifyLineRemovedFromAccount(deletedLine);
    }

    /**
     * Returns without anything when the activity is finishing; offline it shows the no-internet
     * dialog instead; otherwise it shows a non-cancelable dialog whose custom view carries the
     * message, with the view's own title and buttons hidden.
     */
    private void showSimChangeAlertDialog(boolean isAccountDeactivated) {

        if (isFinishing()) {
            return;
        }

        if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
            showNoInternetConnectionDialog(true);
        } else {
            FileLogUtils.d(TAG, "showSimChangeAlertDialog");
            View view = getLayoutInflater().inflate(R.layout.sign_out, null);
            ((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
            TextView textView = (TextView) view.findViewById(R.id.message);
            (((RelativeLayout) view.findViewById(R.id.buttons))).setVisibility(View.GONE);
            DeviceConfigMessagesModel model = null;

            if (isAccountDeactivated) {
                // With account deactivation the CDACT07 config message is used, falling back to a
                // built model with an empty header, the emergency_error_attachment body and the
                // CDACT07 right button.
                model = DeviceConfigData.getInstance().getModalMessage("CDACT07");

                if (model == null) {
                    model = new DeviceConfigMessagesModel();
                    model.setHeadertext("");
                    model.setBodytext(getString(R.string.emergency_error_attachment));
                    model.setCleft("");
                    model.setCright(getString(R.string.cdact07_cright));
                }
                textView.setText(model.getBodytext());
            } else {
                // Without account deactivation the model stays null and the message is the
                // SIM-inserted sign-out text.
                textView.setText(getString(R.string.sim_inserted_please_sign_out));
            }

            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(model);
            alertDialogFragment.setCancelable(false);
            // The body text is moved into the custom view's message and cleared on the model after
            // the fragment is created.
            if (null != model)
                model.setBodytext("");

            alertDialogFragment.show(getSupportFragmentManager(), "dialog");
            alertDialogFragment.setview(view);
            alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
                @Override
                public void onPositiveButtonClicked() {
                    // The persisted SIM-removed flag is cleared before sign-out, so init will not
                    // show this dialog again.
                    PersistenceManager.getInstance().setIsSIMRemoved(false);
                    signOut(true);
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
        }

    }

    /**
     * Installs the toolbar as the support action bar when none is set yet, then returns it.
     */
    public ActionBar getActivityActionBar() {
        if (getSupportActionBar() == null) {
            setSupportActionBar(getToolbar());
        }

        return getSupportActionBar();
    }

    /**
     * Replaces the content area with the given fragment and adds the change to the back stack; the
     * `fragment` field is not updated by this.
     */
    public void attachFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment).addToBackStack(null)
                .commit();
    }

    @Override
    public void onSpinnerOpened() {
        // The mask view covers the screen while the lines spinner is open and is hidden again when
        // it closes.
        mBinding.activityBaseView.maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpinnerClosed() {
        mBinding.activityBaseView.maskView.setVisibility(View.GONE);
    }

    public void navigateToVoicemail() {
        // Finds the container by tag and opens the voicemail tab with contact id -1 and false.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DashboardContainerFragment");
        if (fragment != null && fragment instanceof DashboardContainerFragment) {
            ((DashboardContainerFragment) fragment).showVoicemailTab(false, -1);
        }
    }

    /**
     * Starts the SDK service with the register action when it is not running; when running and
     * already registered, nothing happens; otherwise, after 500 ms, a register broadcast is sent
     * only if the service is active and neither registered nor registering.
     */
    private void startDigitsRegistration() {
        if (!UCCMainApp.getInstance().isSDKServiceRunning()) {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service not running");
            // startService may throw IllegalStateException when a background start is not allowed;
            // it is logged and registration is not retried here.
            try {
                UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.ActionDIGITSRegisterReq");
            } catch (IllegalStateException e) {
                FileLogUtils.i(TAG, "startDigitsRegistration :" + e.getMessage());
            }
        } else {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service already running");
            if (RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERED) {
                return;
            }

            new Handler().postDelayed(() -> {
                if (UCCSDKManagerImpl.isServiceActive()) {
                    if (RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERED ||
                            RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERING) {
                        FileLogUtils.i(TAG, "SDK already registered or is registering");
                        return;
                    }
                    FileLogUtils.i(TAG, "SDK is going to register");
                    UCCMainApp.getInstance().sendBroadcast(
                            UCCServiceIntent.Registration.getDigitsRegisterReqIntent("", ""));
                }
            }, 500);
        }
    }


    private void disableAutoFill() {
        // Autofill flags exist from API 26 (O); this excludes the whole window and its descendants
        // from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * These login callbacks only write logs; nothing on screen changes.
     */
    @Override
    public void onRequestAuthCodeSuccess(AuthCode authCode, boolean isForWRG) {
        FileLogUtils.d(TAG, "onRequestAuthCodeSuccess isForWRG:" + isForWRG);
    }

    @Override
    public void onRequestAuthCodeError(String s, boolean isForWRG) {
        FileLogUtils.i(TAG, "onRequestAuthCodeError");
    }

    @Override
    public void onRequestLogoutSucesss() {
        FileLogUtils.d(TAG, "onRequestLogoutSucesss");
    }

    @Override
    public void onRequestLogoutError(String s) {
        FileLogUtils.d(TAG, "onRequestLogoutError");
    }

    @Override
    public void onSimChange(boolean isSIMChanged) {
        FileLogUtils.d(TAG, "onSimChange: " + isSIMChanged + ", isCMMOde: " + PersistenceManager.getInstance().getUccCMModeStatus());
        if (PersistenceManager.getInstance().getUccCMModeStatus()) {
            PersistenceManager.getInstance().setIsSIMRemoved(true);
            new Handler().postDelayed(confirmSIMAbsentHandler, 2000);
        } else {
            handleForceRegistration();

        }
    }

    @Override
    public void onEnvironmentChange(boolean isChangeChanged) {
        FileLogUtils.i(TAG, "onEnvironmentChange");
    }


    /**
     * Asks the SDK service to register again with a mode change.
     */
    private void handleForceRegistration() {
        // Starts the SDK manager service with the register action and extra_mode_change set to
        // true.
        Intent serviceIntent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance()
                .getSDKManagerClass());
        serviceIntent.setAction("com.valsaro.digits.android.ActionDIGITSRegisterReq");
        serviceIntent.putExtra("extra_mode_change", true);
        UCCMainApp.getInstance().startService(serviceIntent);

    }

    /**
     * Runs 2000 ms after onSimChange in CM mode and posts the deactivation dialog to the main
     * looper.
     */
    private Runnable confirmSIMAbsentHandler = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "confirmSIMAbsentHandler");

            new Handler(Looper.getMainLooper()).post(() -> showSimChangeAlertDialog(true));


        }
    };

    /**
     * Uses the KEY_CDACT10 config message, or builds one from resources with an empty left button,
     * and shows it with logout allowed.
     */
    private void handleLogoutOnPasswordChange(Context aContextRef) {

        DeviceConfigMessagesModel errorModel = DeviceConfigData.getInstance().getModalMessage("KEY_CDACT10");


        if (errorModel == null) {
            errorModel = new DeviceConfigMessagesModel();
            errorModel.setHeadertext(aContextRef.getString(R.string.cdact10_header_text));
            errorModel.setBodytext(aContextRef.getString(R.string.ena_pel));
            errorModel.setCleft("");
            errorModel.setCright(aContextRef.getString(R.string.cdact10_cright));
        }

        showWRGErrorDialog(errorModel, true);

    }

    /**
     * Warms the contact search on the io scheduler with an empty query, only with READ_CONTACTS
     * granted; the subscription is kept in mDisposable.
     */
    private void createContactCache() {
        Completable searchContact = Completable.fromCallable(() -> {
            if (Permission.hasPermission(UCCMainApp.getInstance(), Manifest.permission.READ_CONTACTS)) {
                ContactSearch contactSearch = new ContactSearch(UCCMainApp.getInstance(), null, ContactSearch.Type.SIMPLE_SEARCH, null);
                contactSearch.searchAsync("");

            }
            return 0;
        });

        mDisposable.add(searchContact.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe());

    }

    /**
     * Reads network location info off the main thread and, when it is non-empty, records it as the
     * "location" attribute of a Firebase Performance trace started and stopped at once.
     */
    private void addLocationAttribute() {
        Completable completable = Completable.fromCallable(() -> {
            String location = Utils.getNetworkLocationInfoData(this);
            FileLogUtils.i(TAG, "addLocationAttribute location:" + location);
            if (!TextUtils.isEmpty(location)) {
                Trace trace = FirebasePerformance.getInstance().newTrace("Location_Info");
                trace.start();
                trace.putAttribute("location", location);
                trace.stop();

            }
            return null;
        });

        mDisposable.add(completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe());
    }

    /**
     * Lets other code hand over the dialog instance that showWRGErrorDialog will dismiss before
     * showing its next one.
     */
    public void setWrgSignOutDialog(AlertDialogFragment mWrgSignOutDialog) {
        this.mWrgSignOutDialog = mWrgSignOutDialog;
    }

    /**
     * A result with exactly one e-mail entry opens a conversation directly through sendMessage;
     * any other count broadcasts a forward or share-contact intent carrying the name and e-mail
     * arrays, the share data and the line as PAF header.
     */
    private void processIntent(Intent data, boolean isForward, String snType) {
        String[] arrContactName = data.getStringArrayExtra(ATTENDEES_EXTRA_NAME_KEY);
        String[] arrContactEmail = data.getStringArrayExtra(ATTENDEES_EXTRA_EMAIL_KEY);
        Intent shareData = data.getParcelableExtra("extra_share_data");
        String uccNumber = data.getStringExtra("line");

        List contactEmail = Arrays.asList(arrContactEmail);
        if (contactEmail != null && contactEmail.size() == 1) {

            String displayName = Utils.getRemoteUriFromArray(arrContactName);
            String line = data.getStringExtra("line");
            ArrayList<String> contactList = new ArrayList<>(contactEmail);
            String remoteUri = Utils.getRemoteUriFromListForeDigits(contactList, line);
            sendMessage(snType, remoteUri, line, displayName, shareData);
        } else {
            Intent intent = null;
            if (isForward) {
                // For a forward, the file path is either the app files directory plus the path
                // taken from a voicemail storage URI, or the location of a fresh copy of the
                // content stream.
                Uri uri = shareData.getParcelableExtra(Intent.EXTRA_STREAM);
                String filePath;
                if (shareData.hasExtra("extra_voicemail_storage_type")) {
                    filePath = UCCMainApp.getInstance().getFilesDir()
                            + MingleUtils.getFilePathFromSharedInAppMediaOrFileUri(uri);
                } else {
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(uri);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String fileExtension = mime.getExtensionFromMimeType(getContentResolver().getType(uri));

                        File outputFile;
                        // URIs containing myfiles.FileProvider keep their file name, and the
                        // method returns without a broadcast when that name has no dot; other URIs
                        // get a new file named by the extension of their MIME type.
                        if (uri.toString().contains("myfiles.FileProvider")) {
                            String fileName = Utils.getFileNameFromPath(uri.toString());
                            if (fileName != null && fileName.contains(".")) {
                                outputFile = FileUtils.getImageFile(fileName);
                            } else {
                                outputFile = null;
                            }
                        } else {
                            outputFile = FileUtils.getFileWithExt(fileExtension);
                        }
                        FileLogUtils.d(TAG, " FileName " + (outputFile != null ? outputFile.getAbsolutePath() : null));
                        if (outputFile == null) {return;}
                        Utils.copyInputStreamToFile(inputStream, outputFile);
                        filePath = outputFile.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        filePath = "";
                    } finally {
                        // Runs on every exit from the try block, including the early return, so
                        // the stream is closed on each path.
                        closeInputStream(inputStream);
                    }
                }
                intent = new Intent(UCCIMServiceIntent.IMIntent.ACTION_FORWARD_MESSAGE);
                intent.putExtra("extra_forward_message", filePath);
            } else {
                intent = new Intent(UCCIMServiceIntent.IMIntent.ACTION_SHARE_CONTACT);
            }

            intent.putExtra(ATTENDEES_EXTRA_NAME_KEY, arrContactName);
            intent.putExtra(ATTENDEES_EXTRA_EMAIL_KEY, arrContactEmail);
            intent.putExtra("extra_share_data", shareData);
            intent.putExtra("extra_lineinfo_paf_header", uccNumber);
            sendBroadcast(intent);
        }
    }

    /**
     * Null-safe close; an IOException while closing is logged and not rethrown.
     */
    private void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "closeInputStream :" + e.getMessage());
            }
        }
    }
}
