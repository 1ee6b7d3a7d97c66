/*
 * Drives the messaging SDK's account lifecycle: it configures an account, subscribes the
 * capability source, then registers, re-registers or deregisters the activated phone lines, and it
 * reacts to every result through the SDK listener callbacks below. A configure success leads to a
 * CapabilitySource subscription, and that success leads to sendRegisterOut. Register success then
 * syncs line flags, persisted session data and logs. Progress is tracked in the static
 * mSDKRegState, which guards re-entry into configure and register, and in flags such as
 * mSignOutInitiated, mRevokeLine and mIsPostToMWSent. Failures become prefixed error codes such as
 * "WR-PRS-503", plus broadcasts, MW posts and a delayed SDK service stop. Sign-out goes through
 * deconfigureAccount and finishes in the deconfigure callbacks.
 */
package com.valsaro.digits.domain.dataaccess.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.RegistrationManager;
import com.norlerel.sdk.api.SubscriptionManager;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.api.listener.IConfListener;
import com.norlerel.sdk.api.listener.IRegListener;
import com.norlerel.sdk.api.listener.ISubListener;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.RegModeInfo;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.conn.MavSDKNetworkInfo;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallLogsInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKMessagingInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKCallLogsInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKLogsInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.HandleSubmitRegistrationToMW;
import com.valsaro.digits.esflow.HandleSubmitRegistrationToMWObject;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.fingerlock.AppLockManager;
import com.valsaro.digits.gcm.FcmClient;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.models.RegisteredDevices;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.RegUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration, registration and subscription results all arrive on the overrides below.
 * Confirmations from the ES interactor arrive separately, through the mESListener field.
 */
public class RegManager implements IRegListener, IConfListener, ISubListener {

    private static final String TAG = RegManager.class.getSimpleName();
    private UCCSDKLogsInteractorImpl mUCCSDKLogsInteractor;
    private ESSetupInteractor mESSetupInteractor;
    private UCCSDKMessagingInteractor mUCCSDKMessagingInteractor;
    private UCCSDKCallLogsInteractor mCallLogsInteractor;
    /**
     * Static and taken from UCCMainApp when the class is initialised, so the application instance
     * must exist before RegManager is first touched.
     */
    private static final Context mContext = UCCMainApp.getInstance();
    /**
     * Static, so every instance and the static accessors isUCCSdkRegistered and
     * isMOServicesAvailable share one state. Ordinal comparisons against STATE_CONFIGURED depend
     * on the enum's declared order.
     */
    private static SDKRegState mSDKRegState = SDKRegState.STATE_INITIAL;
    /**
     * Queue that carries success and failure reports to MW. Both handleRegisterSuccess and
     * postToMWForRACMApiError add to it.
     */
    private HandleSubmitRegistrationToMW mPostToMW;
    /**
     * Limits configure-stage failure posts to MW to one. It is set after a post in
     * onConfigureError and onConfigurationRequestFailedHttpEventDetails, and cleared by a
     * configure success or destroy.
     */
    private boolean mIsPostToMWSent = false;
    /**
     * Set by startRegisteredMSISDN and cleared by signOutCnf. While false, getLinesCnf ignores
     * untriggered confirmations and deactivateLineCnf does not advance the deactivation queue.
     */
    private boolean shouldRequestLines;
    /**
     * Start time in milliseconds of the current burst of websocket failures; 0 means no burst is
     * being timed.
     */
    private long mTimeOfFirstWebsocketFailure = 0;
    /**
     * Number of websocket open failures in the current burst. isWebSocketFailingContinuously
     * decides on the fifth one.
     */
    private int mWebSocketFailCount = 0;
    /**
     * Lines still waiting for a deactivation confirmation. The head is always the request in
     * flight.
     */
    private List<Line> mDeactivationLinesQueue = new ArrayList<>();
    /**
     * Snapshot of the known lines taken before a line refresh, so getLinesCnf can find lines the
     * server no longer returns.
     */
    private List<Line> mPreLineList = new ArrayList<>();
    /**
     * Remembers whether the pending sign-out came from the network. The deconfigure callbacks read
     * it and then clear it.
     */
    private boolean mNetworkInitiatedSignout = false;
    /**
     * Set by handleRevokeLine. It is consumed, and a line refresh requested, by onConfigureError,
     * onReRegistrationSuccess or onReRegistrationError.
     */
    private boolean mRevokeLine = false;
    /**
     * Blocks digitsRegister and reSelectNodeOrConfigureAccount while set. It is cleared by the
     * deconfigure callbacks, onSessionExpired, handleAppInForeground and onDeRegistrationSuccess.
     */
    private boolean mSignOutInitiated = false;  //signout initiated for logout or CreateAccount and ConfigureAccount flow failure
    /**
     * Set after a REFRESH_LINES report. The next getLinesCnf then re-registers on success, even
     * when shouldRequestLines is false.
     */
    private boolean mTriggerRegOnGetLinesCnf = false;
    /**
     * Built with the constructing thread's Looper, so the constructor must run on a Looper thread.
     * The delayed session retry and the delayed service stop both post here.
     */
    private Handler mHandler = new Handler();

    /**
     * Field initialisers, including mESListener and mHandler, have already run when this body
     * executes, so the listener registered below is never null.
     */
    public RegManager() {
        FileLogUtils.d(TAG, "RegManager()::");
        mESSetupInteractor = UCCMainApp.getInstance().getESIntertactor();
        mESSetupInteractor.registerListener(mESListener);
        mUCCSDKLogsInteractor = UCCSDKLogsInteractorImpl.getInstance(mContext);
        mUCCSDKMessagingInteractor = UCCSDKMessagingInteractorImpl.getInstance(mContext);
        mCallLogsInteractor = UCCSDKCallLogsInteractorImpl.getInstance(mContext);
        mPostToMW = new HandleSubmitRegistrationToMW(mContext);
        // Points the configuration, registration and subscription callbacks at this instance.
        // destroy later resets all three to null.
        ConfigurationManager.setListener(this);
        RegistrationManager.setListener(this);
        SubscriptionManager.setListener(this);
    }

    /**
     * A null line is ignored. Otherwise one deactivation request is sent, and its result comes
     * back as deactivateLineCnf, which moves the queue forward.
     */
    private void deactivateLine(Line line) {
        if (line == null) {
            return;
        } else {
            FileLogUtils.d(TAG, "deactivateLine " + line.lineId);
            mESSetupInteractor.serviceDeactivationReq(line.lineId);
        }
    }

    /**
     * Subclasses the empty listener, so only confirmations overridden here act. The
     * verifyNumberCnf, verifyCodeCnf and registeredDevicesFetch overrides only delegate to the
     * parent.
     */
    ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void verifyNumberCnf(int nErrorCode) {
            super.verifyNumberCnf(nErrorCode);
        }

        @Override
        public void verifyCodeCnf(int nErrorCode) {
            super.verifyCodeCnf(nErrorCode);
        }

        // Handles the answer to a line refresh. It can finish a REFRESH_LINES re-registration,
        // retry while IMPUs are missing, and queue deactivation of lines that dropped out of the
        // list.
        @Override
        public void getLinesCnf(int nErrorCode) {
            super.getLinesCnf(nErrorCode);

            // Confirmations nobody asked for are ignored. Only startRegisteredMSISDN
            // (shouldRequestLines) or a REFRESH_LINES report (mTriggerRegOnGetLinesCnf) make this
            // handler act.
            if (!shouldRequestLines && !mTriggerRegOnGetLinesCnf) {
                return;
            }

            FileLogUtils.d(TAG, "getLinesCnf:: nErrorCode: " + nErrorCode + ", PreLinesList: "
                    + mPreLineList + ", hasMissingIMPUS: " +
                    Lines.getInstance(mContext).hasMissingIMPUS());

            // On success after REFRESH_LINES, the flag is cleared first so a later confirmation
            // does not register again. The state is forced to CONFIGURED, so digitsRegister's
            // force path goes straight to sendRegisterOut instead of reconfiguring, provided an
            // account is cached.
            if (nErrorCode == 0) {
                if (mTriggerRegOnGetLinesCnf) {
                    mTriggerRegOnGetLinesCnf = false;
                    mSDKRegState = SDKRegState.STATE_CONFIGURED;
                    digitsRegister(null, null, true);
                }
            } else if (Lines.getInstance(mContext).hasMissingIMPUS()) {
                mESSetupInteractor.getLinesReq();
            } else {
                return;
            }

            // With no missing IMPUs the snapshot is no longer needed. Clearing it makes later
            // comparisons start empty.
            if (!Lines.getInstance(mContext).hasMissingIMPUS()) {
                mPreLineList.clear();
            } else if ((mPreLineList != null && !mPreLineList.isEmpty())
                    || Lines.getInstance(mContext).hasMissingIMPUS()) {
                // The current list, with the SIM line added by addSimLine, is what the snapshot is
                // compared against. Snapshot lines absent from it get deactivated.
                List<Line> lines = Lines.getInstance(mContext).getLines();
                List<Line> returnedLines = Lines.getInstance(mContext).addSimLine(lines);
                checkPermissionedLines(mPreLineList, returnedLines);
            }
        }

        // Only a successful activation while lines are activated does anything. The stored
        // fresh-activation flag then chooses between registering now and rebuilding the account
        // first.
        @Override
        public void activateLineCnf(String msisdn, int nErrorCode) {
            super.activateLineCnf(msisdn, nErrorCode);

            FileLogUtils.d(TAG, "activateLineCnf:: msisdn: "
                    + msisdn + ", nErrorCode: " + nErrorCode);

            if ((nErrorCode == 0) &&
                    PersistenceManager.getInstance().hasLinesActivated()) {
                boolean isFreshActivation =
                        PersistenceManager.getInstance().isFreshLineActivation();
                FileLogUtils.d(TAG, "activateLineCnf:: isFreshActivation: "
                        + isFreshActivation);
                // A fresh activation registers directly with force.
                if (isFreshActivation) {
                    digitsRegister(null, null, true);
                } else {
                    // Otherwise the flag is stored as true for next time. The cached account and
                    // stored gateway URL are dropped so the account is rebuilt from storage, and
                    // configureAccount runs with both session check and PNS call off.
                    PersistenceManager.getInstance().storeFreshLineActivationState(true);
                    AuthManager.getInstance().updateAccount(null);
                    PersistenceManager.getInstance().storeOthersUrl(null);
                    reSelectNodeOrConfigureAccount(false,
                            false /*forceRegistrationSessionCheck*/,
                            false /*callPNS*/);
                }

            }
        }

        @Override
        public void deactivateLineCnf(String msisdn, int nErrorCode) {
            super.deactivateLineCnf(msisdn, nErrorCode);
            FileLogUtils.d(TAG, "deactivateLineCnf:: msisdn: "
                    + msisdn + ", nErrorCode: " + nErrorCode);
            // Each confirmation, success or error, advances the queue. This happens only while a
            // line refresh cycle is active.
            if (shouldRequestLines) {
                processNextDeactivationRequest(msisdn);
            }
        }

        // A successful calling-mode change re-registers with force; errors are ignored.
        @Override
        public void callingModeCnf(int nErrorCode) {
            FileLogUtils.d(TAG, "callingModeCnf");
            if (nErrorCode != 0) {
                return;
            }
            digitsRegister(null, null, true);
        }

        // Ends the line refresh cycle, so later getLinesCnf and deactivateLineCnf calls stop
        // acting on it.
        @Override
        public void signOutCnf() {
            super.signOutCnf();
            FileLogUtils.d(TAG, "signOutCnf::");
            shouldRequestLines = false;
        }

        @Override
        public void registeredDevicesFetch(int nErrorCode, List<RegisteredDevices> lines) {
            super.registeredDevicesFetch(nErrorCode, lines);
        }

        /**
         * Queues and deactivates the previously known lines that were not returned by getLinesCnf.
         * */
        private void checkPermissionedLines(List<Line> preLineList, List<Line> currentLineList) {
            FileLogUtils.d(TAG, "Check Lines returned in getLinesCnf.");
            List<Line> lines = new ArrayList<Line>();
            // Membership uses List.contains, and therefore Line.equals. Example: snapshot [A, B]
            // against current [B, C] queues only A.
            for (Line line : preLineList) {
                if (!currentLineList.contains(line)) {
                    FileLogUtils.d(TAG, "Line not returned in getLinesCnf" + line.lineId);
                    lines.add(line);
                } else {
                    FileLogUtils.d(TAG, "Line is returned in getLinesCnf" + line.lineId);
                }
            }
            // The snapshot is cleared before deactivation starts, so a repeated confirmation does
            // not queue the same lines again.
            if (preLineList != null) preLineList.clear();
            if (!lines.isEmpty()) {
                FileLogUtils.d(TAG, "Queue & deactivate the lines not returned in getLinesCnf");
                // Any older queue is replaced, not extended. Only the head is sent now; each
                // deactivateLineCnf sends the next one.
                mDeactivationLinesQueue.clear();
                mDeactivationLinesQueue.addAll(lines);
                deactivateLine(mDeactivationLinesQueue.get(0));
            } else {
                FileLogUtils.d(TAG, "All lines returned in getLinesCnf");
            }
        }
    };

    /**
     * Reconciles the registerable lines against the MSISDNs reported after registration. Each line
     * is updated and saved in Lines, and the lines that were not reported are returned; an empty
     * result means every line was reported.
     */
    public List<Line> getMissingIMPUS(List<String> mMSISDNS, List<LineInfo> lineInfos) {

        List<Line> mLinesToRegister = Lines.getInstance(mContext).getRegisterablePhoneLines();
        FileLogUtils.d(TAG, "getMissingIMPUS ==> linesActivated "
                + mMSISDNS + ", Registrable Lines: " + mLinesToRegister);

        List<Line> noPauLineList = new ArrayList<>();

        for (Line line : mLinesToRegister) {
            // Exact string match on lineId. A number formatted differently from the reported
            // MSISDN counts as missing.
            if (mMSISDNS.contains(line.lineId)) {
                line.isMissingInPAUHeader = false;
                line.registered = true;
                line.enabled = true;
                line.selected = true;
                line.lineStatus = null;
                // The permission flag is matched separately, with PhoneNumberUtils.compare, so it
                // tolerates formatting differences that contains does not.
                updatePermissionChange(line, lineInfos);
                Lines.getInstance(mContext).updateLine(line);
                FileLogUtils.d(TAG, "Line present in PAU header " + line.lineId);
            } else {
                // Missing lines stay enabled but are marked unregistered and unselected. A
                // non-empty result makes handleRegisterSuccess start a line refresh.
                noPauLineList.add(line);
                line.isMissingInPAUHeader = true;
                line.registered = false;
                line.enabled = true;
                line.selected = false;
                line.lineStatus = null;
                Lines.getInstance(mContext).updateLine(line);
                FileLogUtils.d(TAG, "Line not present in PAU header " + line.lineId);
            }
        }
        FileLogUtils.d(TAG, "getMissingIMPUS:: " + noPauLineList.toString());
        return noPauLineList;
    }

    /**
     * Copies permissionChangeTrigger from the first non-null LineInfo whose MSISDN loosely matches
     * the line. With no match the line's existing value is kept.
     */
    private void updatePermissionChange(Line line, List<LineInfo> _lineInfos) {

        for (LineInfo lineInfo : _lineInfos) {
            if (lineInfo != null && PhoneNumberUtils.compare(lineInfo.getMsisdn(), line.lineId)) {
                FileLogUtils.i(TAG, "updatePermissionChange for line id: " + line.lineId
                        + " permissionChangeTrigger: " + lineInfo.isPermissionChangeTrigger());
                line.permissionChangeTrigger = lineInfo.isPermissionChangeTrigger();
                break;
            }
        }

    }

    /**
     * The snapshot is taken before the request so getLinesCnf can tell which lines disappeared.
     * The flag then enables the handling of that confirmation.
     */
    private void startRegisteredMSISDN() {
        FileLogUtils.d(TAG, "startRegisteredMSISDN::");
        mPreLineList = Lines.getInstance(mContext).getLines();
        mESSetupInteractor.getLinesReq();
        shouldRequestLines = true;
    }

    /**
     * Builds a fresh list of lineIds from the registerable lines. An empty list steers
     * digitsRegister and sendRegisterOut toward their no-line branches.
     */
    private List<String> getLinesToRegister() {
        List<String> mLines = new ArrayList<>();

        List<Line> mLinesToRegister = Lines.getInstance(mContext).getRegisterablePhoneLines();

        for (Line line : mLinesToRegister) {
            FileLogUtils.d("getLinesToRegister==>> ", "line selected for registering: " + line.lineId);
            mLines.add(line.lineId);
        }
        FileLogUtils.d(TAG, "getLinesToRegister:: " + mLines.toString());
        return mLines;
    }

    /**
     * Sends, in order, the account, token, device id, Utils.getDeviceName(), the osVersion
     * argument and Build.VERSION.RELEASE. The method always returns true.
     */
    private boolean UCCSetPushToken(Account account, String strPush, String deviceId, String osType, String osVersion) {
        // Register token
        FileLogUtils.i(TAG, "UCCSetPushToken:: strPushToken present:" + !TextUtils.isEmpty(strPush));
        ConfigurationManager.getInstance().setPushToken(
                account,
                strPush,
                deviceId,
                Utils.getDeviceName(),
                osVersion,
                Build.VERSION.RELEASE);
        return true;
    }

    /**
     * Drops queue entries whose lineId equals the confirmed MSISDN, then sends the new head.
     * Example: queue [A, B] and a confirmation for A leave [B], and B is sent. A confirmation that
     * matches nothing re-sends the current head.
     */
    private void processNextDeactivationRequest(String deactivatedLine) {
        if (mDeactivationLinesQueue.size() == 0) return;

        for (int i = 0; i < mDeactivationLinesQueue.size(); i++) {
            if (mDeactivationLinesQueue.get(i).lineId.equals(deactivatedLine)) {
                mDeactivationLinesQueue.remove(i);
            }
        }

        if (mDeactivationLinesQueue.size() > 0) {
            FileLogUtils.d(TAG, "processNextDeactivationRequest " + mDeactivationLinesQueue.get(0));
            deactivateLine(mDeactivationLinesQueue.get(0));
        }
    }

    /**
     * Single entry point for registering. After the guards it either registers an already
     * configured account or configures one first; the configure path then continues through
     * onConfigureSuccess and the subscription callback.
     */
    public void digitsRegister(Account account, String mConfiguredFQDN, boolean isForceReg) {
        FileLogUtils.i(TAG, "digitsRegister:: msisdn: " + mConfiguredFQDN
                + " isForceReg:" + isForceReg + " mSDKRegState:"
                + mSDKRegState);

        // Without any activated line there is nothing to register, and no force flag is stored.
        if (!PersistenceManager.getInstance().hasLinesActivated()) {
            FileLogUtils.i(TAG, ": No Lines in Active state");
            return;
        }

        // Sign-out, whether pending or stored as a logout state, wins over any registration
        // request.
        if (isAppInSignOutState() || mSignOutInitiated) {
            FileLogUtils.d(TAG, "App is in signout state, don't trigger register");
            return;
        }

        List<String> mLines = getLinesToRegister();

        // A non-forced call in INITIAL with no registerable lines does nothing. A forced call goes
        // on and reaches configure.
        if (mSDKRegState == SDKRegState.STATE_INITIAL && mLines.isEmpty() && !isForceReg) {
            FileLogUtils.i(TAG, "digitsRegister: line list is empty and SDKRegState :" + mSDKRegState);
            return;
        } else if (mSDKRegState == SDKRegState.STATE_CONFIGURING
                || mSDKRegState == SDKRegState.STATE_REGISTERING || mSDKRegState == SDKRegState.STATE_RECOVERING) {
            FileLogUtils.i(TAG, "digitsRegister: already " + mSDKRegState + " State");
            if (isForceReg) {
                PersistenceManager.getInstance().setForceRegister(true);
            }
            return;
        }

        // A stored force-recover flag, set by onSessionNotAvailable(true), diverts every register
        // request into node reselection.
        if (PersistenceManager.getInstance().isForceRecover()) {
            reSelectNodeOnSystemFailure();
            return;
        }

        // For a non-forced call, an FCM registration id that is not yet marked updated upgrades
        // the call to forced, so the token reaches the SDK through sendRegisterOut.
        if (isForceReg) {
            PersistenceManager.getInstance().setForceRegister(true);
        } else {
            FcmClient fcmClient = new FcmClient();
            if (!fcmClient.getIsUpdateNewRegId(mContext)) {
                isForceReg = true;
            }
        }

        // An existing configured account goes straight to register; otherwise configure first
        if (AuthManager.getInstance().getAccount() != null
                && mSDKRegState != SDKRegState.STATE_INITIAL
                && isForceReg) {
            // A caller-supplied account is used as is. Otherwise one is taken from AuthManager,
            // built from stored values.
            if (account == null) {
                account = AuthManager.getInstance().getAccount(null, null, mContext);
            }
            sendRegisterOut(account, mConfiguredFQDN, isForceReg);
        } else {
            // Reached when no account is cached, when the state is INITIAL, or when the call
            // stayed non-forced. Example: a non-forced foreground call whose registration id is
            // already updated always reconfigures.
            FileLogUtils.i(TAG, "digitsRegister:: initial State: Go for Configure Account");
            reConfigureAccount(true /*forceRegistrationSessionCheck*/, false /*callPNS*/);
        }
    }

    /**
     * Picks register, re-register or deregister from the stored registration status and the line
     * list. A JSONException from line parsing is printed and ends the attempt without changing the
     * state.
     */
    private void sendRegisterOut(Account account, String mConfiguredFQDN, boolean isForceReg) {
        List<String> mLines = getLinesToRegister();
        try {
            // Line details from ES are parsed into the account before any request, so the SDK sees
            // the current line set.
            account.getConfigUtils().parseLineInfo(
                    AuthManager.getInstance().getESLinesInfo(mContext), account);

            UCCSetPushToken(account,
                    PersistenceManager.getInstance().getPushToken(),
                    LoginUtils.getInstance().getDeviceId(mContext),
                    "wrg",
                    "android");
            // The native line argument depends on mode. With CM mode on it is the stored MSISDN;
            // otherwise it is null when already registered, or empty text when not.
            boolean isRegistered = PersistenceManager.getInstance().getRegStatus();
            String mLineConfig = null;
            if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                mLineConfig = PersistenceManager.getInstance().getMSISDNValue();
            } else if(isRegistered) {
                mLineConfig = null;
            } else {
                mLineConfig = "";
            }
            FileLogUtils.d(TAG, "sendRegisterOut:: account: " + account + " lineInfoList: " + mLines +
                    ", nativeLine: " + mLineConfig +
                    "isRegistered : "+ isRegistered);
            // The stored MSISDN, CM mode status and CM fallback flag are attached to the account
            // on every call.
            RegModeInfo mRegModeInfo = new RegModeInfo(PersistenceManager.getInstance().
                    getMSISDNValue(),PersistenceManager.getInstance().getUccCMModeStatus(),PersistenceManager.getInstance().getIsSupportCMFallback());
            account.setRegModeInfo(mRegModeInfo);
            // Not registered: register only when lines exist. The register confirmation broadcast
            // is sent even when the list is empty and no request went out.
            if(!isRegistered) {
                if (!mLines.isEmpty()) {
                    mSDKRegState = SDKRegState.STATE_REGISTERING;
                    RegistrationManager.getInstance().
                            registerLine(account, mLines, mLineConfig, new MavSDKNetworkInfo());
                }
                mContext.sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
            }else if (mLines.size() >= 1) {
                mSDKRegState = SDKRegState.STATE_REGISTERING;
                RegistrationManager.getInstance().reRegisterLine(account, mLines, mLineConfig,
                        new MavSDKNetworkInfo(), isForceReg);
            } else {
                // Registered with no lines left: deregister the single value given as
                // mConfiguredFQDN. onDeRegistration* then moves the state back to INITIAL.
                mSDKRegState = SDKRegState.STATE_REGISTERING;
                RegistrationManager.getInstance().deRegisterLine(account,
                        Collections.singletonList(mConfiguredFQDN), mLineConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any stored logout event that maps to a non-empty message counts as signed out. Without one,
     * signed out means a user logout with no activated lines.
     */
    private boolean isAppInSignOutState() {
        PushEventMessage.PushEventMessageTag code = PersistenceManager.getInstance().getAppLogoutEventCode();
        String mReason = PushEventMessage.getMessage(mContext, code);
        if (TextUtils.isEmpty(mReason)) {
            return PersistenceManager.getInstance().getUserLogoutStatus()
                    && !PersistenceManager.getInstance().hasLinesActivated();
        } else {
            return true;
        }
    }

    /**
     * Only CapabilitySource successes continue registration. Registration continues when already
     * registered, or when the app is not in a sign-out state.
     */
    @Override
    public void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request requestCategory,
                                   String responseMessage, int responseCode) {
        FileLogUtils.d(TAG, "onSubscribeSuccess account: " + account + ", requestCategory: "
                + requestCategory + ", responseMessage: " + responseMessage
                + ", responseCode: " + responseCode);

        if (requestCategory == HttpJsonObjectRequest.Request.CAPABILITY_SOURCE) {
            if (PersistenceManager.getInstance().getRegStatus() || !isAppInSignOutState()) {
                FileLogUtils.d(TAG, "onSubscribeSuccess :: Reg Status: "
                        + PersistenceManager.getInstance().getRegStatus() + ", Continue Register");
                // Clearing the stored registration status first makes sendRegisterOut take the
                // registerLine branch instead of re-registering.
                PersistenceManager.getInstance().storeRegStatus(false);
                sendRegisterOut(account, null, true /*isForceReg*/);
            }
        }
    }

    /**
     * Example: an NMS_SUBSCRIPTION error with code 401 becomes logout code "WR-PNMSS-401". A
     * category without a prefix falls back to responseMessage plus the code.
     */
    @Override
    public void onSubscribeError(Account account, HttpJsonObjectRequest.Request requestCategory,
                                 String responseMessage, int responseCode) {
        FileLogUtils.d(TAG, "onSubscribeError account: " + account + ", requestCategory: "
                + requestCategory + ", responseMessage: " + responseMessage
                + ", responseCode: " + responseCode);
        // A CapabilitySource error while registered is reported as "WR-PCS-0" and stops the SDK
        // service without a logout event.
        if (requestCategory == HttpJsonObjectRequest.Request.CAPABILITY_SOURCE
                && PersistenceManager.getInstance().getRegStatus()) {
            FileLogUtils.d(TAG, "onSubscribeError:: isSubscriptionFinalError: true");
            mContext.sendBroadcast(UCCServiceIntent.Registration.getWRGErrorIndIntent("WR-PCS-0"));
            stopSDKService();
            return;
        }

        // A null category produces no logout event.
        if (requestCategory != null) {
            String subErrorName = getSubErrorName(requestCategory);
            onLogoutEvent(
                    (TextUtils.isEmpty(subErrorName) ? responseMessage : subErrorName)
                            + responseCode);
        }

    }

    /**
     * JSON reports with a missing or unknown RequestCategory are dropped. Otherwise the prefix and
     * the ResponseCode string form the error, which is broadcast unless recovery is forced. A
     * malformed payload or missing ResponseCode is only logged.
     */
    @Override
    public void onReportSubscriptionAPIErrorDetails(String errorDetailsJson) {
        FileLogUtils.i(TAG, "Callback received onReportSubscriptionAPIErrorDetails(): errorDetailsJson: " + errorDetailsJson);
        try {
            JSONObject jsonObject = new JSONObject(errorDetailsJson);
            if (!jsonObject.has("RequestCategory")) {
                FileLogUtils.i(TAG, "Callback received onReportSubscriptionAPIErrorDetails(): Return no RequestCategory.");
                return;
            }
            String requestCategory = jsonObject.getString("RequestCategory");
            HttpJsonObjectRequest.Request subRequest = castByName(requestCategory,
                    HttpJsonObjectRequest.Request.class);
            FileLogUtils.d(TAG, "onReportSubscriptionAPIErrorDetails(): subRequest: " + subRequest);
            if (subRequest == null) {
                return;
            }
            String subErrorName = getSubErrorName(subRequest);
            String responseCode = jsonObject.getString("ResponseCode");
            uccOnReceivedWRGError(subErrorName + responseCode);
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "onReportSubscriptionAPIErrorDetails : Error: " + e.toString());
        }
    }

    /**
     * Maps CapabilitySource and NMS subscription requests to their prefixes. Any other request
     * gives empty text, so the resulting code is just the response code.
     */
    private String  getSubErrorName(HttpJsonObjectRequest.Request subRequest) {
        String subErrorName = "";
        switch(subRequest) {
            case CAPABILITY_SOURCE:
                subErrorName = "WR-PCS-";
                break;
            case NMS_SUBSCRIPTION:
                subErrorName = "WR-PNMSS-";
                break;
        }
        FileLogUtils.d(TAG, "getSubErrorName : " + subErrorName);
        return subErrorName;
    }

    /**
     * Marks a sign-out in progress and asks the SDK to deconfigure; onDeConfigureSuccess or
     * onDeConfigureError then finish it through UCCMainApp.signOut. Only when no account can be
     * found or built does this method finish the sign-out directly.
     */
    public void signOut(boolean isNetworkInitiated, boolean checkCM) {
        FileLogUtils.d(TAG, "signOut networkInitiated" + isNetworkInitiated);
        // Passcode and fingerprint are cleared before anything else, including the case where no
        // account exists.
        AppLockManager.getInstance().getAppLock().clearPasscodeAndFingerPrint();
        mNetworkInitiatedSignout = isNetworkInitiated;
        mSignOutInitiated = true;
        Account account = AuthManager.getInstance().getAccount();
        if(account != null) {
            ConfigurationManager.getInstance().deconfigureAccount(account);
        } else {
            FileLogUtils.d(TAG, "signOut account in null create account");
            // A null from the cache falls back to building an account from stored values, so a
            // stored session can still be deconfigured.
            account = AuthManager.getInstance().getAccount(null, null, mContext);
            if(account != null){
                ConfigurationManager.getInstance().deconfigureAccount(account);
                return;
            }
            FileLogUtils.d(TAG, "signOut remaining steps as account in null");
            // mSignOutInitiated stays set here, because no deconfigure callback will arrive to
            // clear it.
            UCCMainApp.getInstance().signOut(true /*fromAPI*/, null /*lineComponent*/, isNetworkInitiated);
        }
    }

    /**
     * Node reselection sets CONFIGURING unconditionally and calls reselectNode, with the session
     * check and PNS call both off.
     */
    public void reSelectNodeOnSystemFailure(){
        reSelectNodeOrConfigureAccount(true, false, false);
    }

    /**
     * Plain reconfiguration keeps a state of CONFIGURED or later.
     */
    public void reConfigureAccount(boolean forceRegistrationSessionCheck, boolean callPNS) {
        reSelectNodeOrConfigureAccount(false, forceRegistrationSessionCheck, callPNS);
    }

    /**
     * Without an account nothing happens; otherwise callPNS is set on the account before any other
     * early return. The force-logout rule is checked
     * before the sign-out guard, so it can start a sign-out even while one is in progress.
     */
    public void reSelectNodeOrConfigureAccount(boolean isReSelectNode, boolean forceRegistrationSessionCheck,
            boolean callPNS /* call PNS after configure */) {
        // Always built or fetched through AuthManager from stored values. A null result means
        // there is nothing to configure.
        Account account = AuthManager.getInstance().getAccount(null, null, mContext);
        FileLogUtils.i(TAG, "reSelectNodeOrConfigureAccount:: Account: " + account +
                " isReselectNode: " + isReSelectNode + " forceRegistrationSessionCheck: " + forceRegistrationSessionCheck + "callPNS : "+callPNS);
        if (account == null) {
            return;
        }
       // callPNS is set on the account before the sign-out checks, so it takes effect even when
       // this call returns early.
       account.setCallPNSInit(callPNS);
        if (Utils.isForceLogoutOnConfig(account)) {
            signOut(false, false); //Strict rule; then dont go anything further
            return;
        }

        if (mSignOutInitiated) {
            //wait for signout to complete before reselectNode/reconfigure
            FileLogUtils.i(TAG, "reSelectNodeOrConfigureAccount Signout is already initiated return");
            return;
        }

        // Both branches end in an SDK call whose result arrives at onConfigureSuccess or
        // onConfigureError.
        if (isReSelectNode) {
            mSDKRegState = SDKRegState.STATE_CONFIGURING;
            ConfigurationManager.getInstance().reselectNode(account, true);
        } else {
            // Keep a state at or beyond CONFIGURED; only earlier states move to CONFIGURING
            if (mSDKRegState.ordinal() < SDKRegState.STATE_CONFIGURED.ordinal()) {
                // Example: RECOVERING (ordinal 1) becomes CONFIGURING (2), while REGISTERED (5)
                // stays as it is.
                mSDKRegState = SDKRegState.STATE_CONFIGURING;
            }
            // forceRegistrationSessionCheck is passed straight to the SDK configure request.
            ConfigurationManager.getInstance().configureAccount(account, forceRegistrationSessionCheck);
        }
    }
    
    /**
     * Starts a CallHistory sync for the active lines: full when no cursor is stored, delta
     * otherwise. It returns early while a sync is in progress.
     */
    private void initiateSyncLogs() {
        FileLogUtils.d(TAG, "initiateSyncLogs:: ");
        if(mUCCSDKLogsInteractor!=null &&
                mUCCSDKLogsInteractor.getSyncStatus()){
            FileLogUtils.d(TAG, " Sync is already in progress");
            return;
        }
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        ArrayList<String> activeLines = new ArrayList<>();
        for (Line line : lines) {
            // Each line id gets a "tel:+" prefix. Example: line "123" becomes "tel:+123".
            activeLines.add("tel:+"+line.lineId);
        }

        if(!activeLines.isEmpty() && mUCCSDKLogsInteractor!=null) {
            // The cursor is read only for the first active line, and that one cursor decides full
            // or delta sync for all of them.
            String cursoreString = PersistenceManager.getInstance().getUccCallLogCursor(activeLines.get(0));
            // A full sync first resets the full-sync-done flags for calls, messages and voicemail.
            if (cursoreString == null) {
                FileLogUtils.i(TAG, "Initial Full Sync Started");
                UCCMainApp.getInstance().setCallFullSyncDone(false);
                UCCMainApp.getInstance().setMessageFullSyncDone(false);
                UCCMainApp.getInstance().setVoiceMailFullSyncDone(false);
                //Initial Sync
                mUCCSDKLogsInteractor.uccLogsFolderSyncReq(
                        "CallHistory",
                        activeLines, cursoreString);
            } else {
                // Delta Sync
                mUCCSDKLogsInteractor.uccLogsFolderSyncDeltReq(
                        "CallHistory",
                        cursoreString, activeLines, null, false);
            }
        }else{
            FileLogUtils.i(TAG, "initiateSyncLogs getActiveLines list is empty");
        }
    }

    /**
     * Requests a token from the SDK. Its result arrives at onFetchWRGTokenSuccess or
     * onFetchWRGTokenError, and neither acts on it here.
     */
    public void getWRGToken(Account account) {
        RegistrationManager.getInstance().getWRGToken(account);
    }

    /**
     * A null account is ignored. An account without a session id is replaced by one rebuilt from
     * stored values before processing.
     */
    @Override
    public void onConfigureSuccess(int requestCode, boolean isReconfigure, final Account account) {
        FileLogUtils.d(TAG, "onConfigureSuccess:: account: " + account + ", isReconfigure: " + isReconfigure);

        if (account == null) {
            return;
        }
        //When sessionId is missing, refill the account from stored values
        if (TextUtils.isEmpty(account.getSessionId())) {
            FileLogUtils.d(TAG, "onConfigureSuccess() Empty Session Id ==>> Refill Account from storage");
            AuthManager.getInstance().updateAccount(null);
            Account refilledAccount = AuthManager.getInstance().getAccount(null, null, mContext);
            processConfigSuccess(isReconfigure, refilledAccount);
        } else {
            processConfigSuccess(isReconfigure, account);
        }
    }

    /**
     * Storage writes run on the io scheduler, and state changes run on the main thread afterwards.
     * An error in the background part is logged and moves a configuring state back to initial.
     */
    private void processConfigSuccess(final boolean isReconfigure, final Account account) {
        FileLogUtils.d(TAG, "processConfigSuccess:: account: " + account + ", isReconfigure: " + isReconfigure);

        // Runs off the main thread. Any exception thrown here skips the whole main-thread
        // continuation and goes to the error handler below.
        Observable.fromCallable(() -> {
            AuthManager.getInstance().updateAccount(account);
            PersistenceManager.getInstance().setAccountReconfigure(isReconfigure);

            // The access token is always dropped. Session and client ids are restored from
            // preferences when missing, or stored when present, so the account and preferences end
            // up agreeing.
            account.setAccessToken(null);
            if (TextUtils.isEmpty(account.getSessionId())) {
                //if sessionId is not returned, get from pref
                account.setSessionId(PersistenceManager.getInstance().getUCCSessionId());
            } else {
                //else, store it in pref
                PersistenceManager.getInstance().storeUCCSessionId(account.getSessionId());
            }
            if (TextUtils.isEmpty(account.getClientId())) {
                //if clientId is not returned, get from pref
                account.setClientId(PersistenceManager.getInstance().getUCCClientId());
            } else {
                //else, store it in pref
                PersistenceManager.getInstance().storeUCCClientId(account.getClientId());
            }
            // The gateway URL and channel information are persisted on every configure success.
            PersistenceManager.getInstance().storeOthersUrl(account.getGatewayUrl());
            PersistenceManager.getInstance().storeSessionChannelInformation(account.getChannelInformation());

            FileLogUtils.d(TAG, "onConfigureSuccess:: On Background Thread ==> Pref Stored");
            return true;

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    FileLogUtils.d(TAG, "onConfigureSuccess:: On UI Thread ==> subscribe result: " + result);
                    // A configure success ends any websocket failure burst.
                    resetWebSocketFailureCount();
                    // RECOVERING is kept, so isMOServicesAvailable stays false until registration
                    // clears the force-recover flag.
                    if(mSDKRegState != SDKRegState.STATE_RECOVERING){
                        mSDKRegState = SDKRegState.STATE_CONFIGURED;
                    }
                    // A new configure cycle may post one failure to MW again.
                    mIsPostToMWSent = false;
                    // After a reconfigure, a pending forced register runs now with a freshly built
                    // account.
                    if (isReconfigure) {
                        if (PersistenceManager.getInstance().isForceRegister()) {
                            Account account1 = AuthManager.getInstance().getAccount(null, null, mContext);
                            digitsRegister(account1, null, true);
                        } else {
                            // Without one, the reconfigured account is treated as still
                            // registered. handleRegisterSuccess runs without a success post to MW.
                            handleRegisterSuccess(account, false);
                        }
                    } else {
                        FileLogUtils.d(TAG, "onConfigureSuccess:: RegStatus: " + PersistenceManager.getInstance().getRegStatus());
                        if(!PersistenceManager.getInstance().getRegStatus()) {
                            UCCMainApp.getInstance().sendBroadcast(
                                    UCCServiceIntent.Registration.getConnectionStatusIndIntent(true, "success"));
                        }
                        // A first configure does not register directly. The CapabilitySource
                        // subscription result in onSubscribeSuccess calls sendRegisterOut.
                        SubscriptionManager.getInstance().subscribeModule(account, ISubscribe.Module.CapabilitySource);
                    }
                }, error -> {
                    FileLogUtils.d(TAG, "onConfigureSuccess:: error ==> " + error.toString());
                    // Only CONFIGURING falls back to INITIAL, so a later digitsRegister can
                    // configure again. Other states are left as they are.
                    if (mSDKRegState == SDKRegState.STATE_CONFIGURING) {
                        mSDKRegState = SDKRegState.STATE_INITIAL;
                    }
                });

    }

    /**
     * Handles failures of configure, reconfigure and node reselection. Websocket open failures are
     * treated separately from the rest.
     */
    @Override
    public void onConfigureError(int requestCode, int responseCode, boolean isReconfigure, String msg) {
        FileLogUtils.d(TAG, "onConfigureError:: requestCode: " + requestCode
                + ", responseCode: " + responseCode + ", isReconfigure: "
                + isReconfigure + ", response: " + msg);

        // While registered, a "failed" message is ignored completely, including the line cleanup
        // at the end.
        if (PersistenceManager.getInstance().getRegStatus() && isConfigurationFinalError(msg)) {
            FileLogUtils.d(TAG, "onConfigureError:: isConfigurationFinalError: true");
            return;
        }

        // websocket open failure is handled without a register attempt
        com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request request =
                com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request.values()[requestCode];
        // requestCode is used as an ordinal of the configuration request enum, so it must lie
        // within Request.values(). WEBSOCKET_OPEN never reaches register-failure handling.
        if (request == com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request.WEBSOCKET_OPEN) {
            // The fifth failure within two minutes reselects the node. Earlier failures are
            // handled as an expired session, which may retry registration after a delay.
            if (isWebSocketFailingContinuously()) {
                reSelectNodeOnSystemFailure();
            } else {
                onSessionExpired();
            }
            return;
        }


        // A first configure failure goes through handleRegisterFailure with prefix plus code.
        // Example: REG_SRV with 503 gives "WR-PRS-503". MW is posted only if not already sent in
        // this cycle.
        if(!isReconfigure){
            String mErrorName = getConfigErrorName(request);
            String mErrorCode = mErrorName + responseCode;
            handleRegisterFailure(responseCode,!mIsPostToMWSent /*postToMW*/, mErrorCode);
        } else {
            /** reconfigure Or ReselectNode account failed */
            RegUtils.setRecoveryFlagForFailure();
            // A reconfigure or reselect failure posts to MW at most once, resets to INITIAL,
            // reports the failure and stops the SDK service.
            if (!mIsPostToMWSent) {
                postToMWForRACMApiError(responseCode);
                mIsPostToMWSent = true;
            }
            mSDKRegState = SDKRegState.STATE_INITIAL;
            mContext.sendBroadcast(UCCServiceIntent.Registration.getConnectionStatusIndIntent(false,"fail"));
            stopSDKService();
        }
        //Note : Deactivate expired line
        UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();
        // A revoke that was pending is turned into a line refresh, even on failure.
        if (mRevokeLine) {
            mRevokeLine = false;
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
        }

    }

    /**
     * Only logs the fetched line information.
     */
    @Override
    public void onFetchLineInfoSuccess(int requestCode, boolean isReconfigure, String responseMsg, Account account) {
        FileLogUtils.d(TAG, "onFetchLineInfoSuccess: requestCode: "
                + requestCode + " isReconfigure: " + isReconfigure
                + " lineInformation: " + responseMsg);
    }

    /**
     * While registered, a "failed" message is ignored. Otherwise a failed connection status is
     * broadcast.
     */
    @Override
    public void onFetchLineInfoFailure(int requestCode, int responseCode, boolean isReconfigure, String msg) {
        FileLogUtils.d(TAG, "onFetchLineInfoFailure:: requestCode: " + requestCode
                + ", responseCode: " + responseCode + ", isReconfigure: "
                + isReconfigure + ", response: " + msg);

        if (PersistenceManager.getInstance().getRegStatus() && isConfigurationFinalError(msg)) {
            FileLogUtils.d(TAG, "onFetchLineInfoFailure:: isConfigurationFinalError: true");
            return;
        }
        mContext.sendBroadcast(UCCServiceIntent.Registration.getConnectionStatusIndIntent(false,"fail"));
    }

    /**
     * No action on device configuration.
     */
    @Override
    public void onDeviceConfigReceived(SDCConfig sdcConfig, boolean isReconfigure, Account account) {

    }

    /**
     * Completes sign-out: the cached account is dropped, the state goes to INITIAL, and
     * UCCMainApp.signOut runs with the remembered network flag. Both sign-out flags are cleared
     * last.
     */
    @Override
    public void onDeConfigureSuccess(int requestCode, String response, Account account) {
        FileLogUtils.d(TAG, "onDeConfigureSuccess:: requestCode: "
                + requestCode + " , response: " + response + ", account: " + account);
        AuthManager.getInstance().updateAccount(null);
        mSDKRegState = SDKRegState.STATE_INITIAL;
        // The logout-on-session-failure request is broadcast only in the foreground, only when the
        // user has not logged out, and not for a sign-out that is both initiated and
        // network-initiated.
        if(!PersistenceManager.getInstance().getUserLogoutStatus() &&
                (!mSignOutInitiated || !mNetworkInitiatedSignout) && !UCCMainApp.getInstance().isAppInBackground() ) {
            FileLogUtils.d(TAG, "App is in foreground");
            mContext.sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutOnWrgSessionFailureReqIntent(PersistenceManager.getInstance().getAppLogoutEventCode()));
        }
        // The network flag must be read here, before it is reset two lines below.
        UCCMainApp.getInstance().signOut(true /*fromAPI*/, null /*lineComponent*/, mNetworkInitiatedSignout);
        mNetworkInitiatedSignout = false;
        mSignOutInitiated = false;
    }

    /**
     * Unless ignored as a final error while registered, a failed deconfigure completes sign-out
     * the same way as a success. It does not clear the cached account.
     */
    @Override
    public void onDeConfigureError(int requestCode, int responseCode, String msg) {
        FileLogUtils.d(TAG, "onDeConfigureError:: ordinal: "
                + requestCode + " , responseCode: " + responseCode + ", response: " + msg);
        // Returning here leaves mSignOutInitiated and mNetworkInitiatedSignout set. Register and
        // configure requests keep being refused until another path clears the sign-out flag.
        if (PersistenceManager.getInstance().getRegStatus() && isConfigurationFinalError(msg)) {
            FileLogUtils.d(TAG, "onDeConfigureError:: isConfigurationFinalError: true");
            return;
        }
        mSDKRegState = SDKRegState.STATE_INITIAL;
        // The foreground broadcast here depends only on the app being in the foreground and the
        // sign-out not being network-initiated.
        if (!UCCMainApp.getInstance().isAppInBackground() && !mNetworkInitiatedSignout) {
            FileLogUtils.d(TAG, "onDeConfigureError App is in foreground");
            mContext.sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutOnWrgSessionFailureReqIntent(PersistenceManager.getInstance().getAppLogoutEventCode()));
        }
        UCCMainApp.getInstance().signOut(true /*fromAPI*/, null /*lineComponent*/, mNetworkInitiatedSignout);
        mNetworkInitiatedSignout = false;
        mSignOutInitiated = false;
    }

    /**
     * No action on push token success.
     */
    @Override
    public void onSetPushTokenSuccess(int requestCode, boolean isReconfigure, Account account) {
    }

    /**
     * Push token errors are only logged. The final-error check leads to the same result either
     * way.
     */
    @Override
    public void onSetPushTokenError(int requestCode, int responseCode, boolean isReconfigure, Account account, String msg) {
        FileLogUtils.d(TAG, "onSetPushTokenError:: ordinal: "
                + requestCode + " , responseCode: " + responseCode + ", response: " + msg);
        if (PersistenceManager.getInstance().getRegStatus() && isConfigurationFinalError(msg)) {
            FileLogUtils.d(TAG, "onSetPushTokenError:: isConfigurationFinalError: true");
            return;
        }
    }

    /**
     * true starts recovery without registering. false runs a pending forced register, but only
     * once the account is configured or further along.
     */
    @Override
    public void onSessionNotAvailable(boolean bIsSessionNotAvailable) {

        FileLogUtils.i(TAG, "onSessionNotAvailable isNotAvailable:"+ bIsSessionNotAvailable + " mSDKRegState:"+ mSDKRegState);
        /** Auto recovery case : do not trigger registration here*/
        if (bIsSessionNotAvailable) {
            // The persisted force-recover flag sends later digitsRegister calls to node
            // reselection and suppresses WRG error broadcasts. onRegistrationSuccess clears it.
            mSDKRegState = SDKRegState.STATE_RECOVERING;
            PersistenceManager.getInstance().setForceRecover(true);
            RegUtils.setRecoveryFirstStartTime();
            mContext.sendBroadcast(UCCServiceIntent.Registration.getSDKStateChangeIntent());
        } else {
            //Register if a forced register is pending and the account is configured
            if(mSDKRegState.ordinal() >= SDKRegState.STATE_CONFIGURED.ordinal()
                    && PersistenceManager.getInstance().isForceRegister()) {
                // The ordinal check admits CONFIGURED, REGISTERING and REGISTERED (ordinals 3 to
                // 5).
                Account account1 = AuthManager.getInstance().getAccount(null, null, mContext);
                digitsRegister(account1, null, true);
            }
        }
    }

    /**
     * Resets to INITIAL. During logout or sign-out, the expiry only clears the sign-out flag.
     * Otherwise messaging is told, a retry may be scheduled and the expiry is broadcast.
     */
    @Override
    public void onSessionExpired() {
        FileLogUtils.i(TAG, "onSessionExpired isAppInBackground() = " + UCCMainApp.getInstance().isAppInBackground());
        mSDKRegState = SDKRegState.STATE_INITIAL;
        // The expiry counts as the end of a pending sign-out, which allows register requests
        // again.
        if(PersistenceManager.getInstance().getUserLogoutStatus() || mSignOutInitiated) {
            mSignOutInitiated = false;
        } else {
            // Connectivity is sampled before the messaging callback runs, and that sample decides
            // the retry.
            boolean isConnectionActive = ConnectivityUtils.isInternetConnectivityAvailable();
            if(mUCCSDKMessagingInteractor != null){
                mUCCSDKMessagingInteractor.onRegSessionExpired();
            }
            // Do not continue if a logout or signout happened meanwhile
            if (PersistenceManager.getInstance().getUserLogoutStatus() || mSignOutInitiated) {
                return;
            }
            // The retry needs the app in the foreground, a connection and a stored session id. It
            // runs 3000 ms later through handleAppInForeground(true), which checks connectivity
            // again. destroy cancels it.
            if(!UCCMainApp.getInstance().isAppInBackground() && isConnectionActive) {
                if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId())) {
                    FileLogUtils.d(TAG, "session id is empty");
                } else {
                    // Retry registration after a short delay
                    mHandler.postDelayed(() -> handleAppInForeground(true), 3000);
                }
            }
          // The expiry broadcast goes out whether or not a retry was scheduled.
          mContext.sendBroadcast(UCCServiceIntent.Registration.getSessionExpiredIndIntent());
        }
    }

    /**
     * Counts websocket failures in bursts of five. Every call returns false until the fifth; then
     * the count resets, and the result is true only if the fifth failure came within 120000 ms of
     * the first.
     */
    private boolean isWebSocketFailingContinuously() {
        FileLogUtils.i(TAG, "isWebSocketFailingContinuously mWebSocketFailCount:" + mWebSocketFailCount);
        // The first failure of a burst records the start time. A value of 0 marks that no burst is
        // running.
        if (mTimeOfFirstWebsocketFailure == 0) {
            mTimeOfFirstWebsocketFailure = System.currentTimeMillis();
        }
        mWebSocketFailCount++;
        // Example: failures at 0 s and 90 s give a diff of 90000 ≤ 120000, so true. A fifth
        // failure at 150 s gives false and starts a new burst.
        if (mWebSocketFailCount >= 5) {
            long diff = System.currentTimeMillis() - mTimeOfFirstWebsocketFailure;
            FileLogUtils.i(TAG, "isWebSocketFailingContinuously time difference:" + diff);
            if (diff <= 2 * 60 * 1000) {
                resetWebSocketFailureCount();
                return true;
            } else {
                resetWebSocketFailureCount();
                return false;
            }
        }
        return false;
    }

    /**
     * Also called by processConfigSuccess, so a configure success discards a partial burst.
     */
    private void resetWebSocketFailureCount(){
        mWebSocketFailCount = 0;
        mTimeOfFirstWebsocketFailure = 0;
    }


    /**
     * An SDK logout with no JSON uses the text s directly. With JSON, the category is matched
     * first against registration requests, then against configuration requests, to build the code.
     */
    @Override
    public void logout(String s, String errorDetailsJson, Account account) {
        FileLogUtils.d(TAG, "logout:: error: " + s + ", errorDetailsJson: " + errorDetailsJson + ", account: " + account);

        try {
            // With no JSON and empty s, nothing happens.
            if (TextUtils.isEmpty(errorDetailsJson)) {
                if (!TextUtils.isEmpty(s)) {
                    onLogoutEvent(s);
                }
            } else {
                JSONObject jsonObject = new JSONObject(errorDetailsJson);
                if (!jsonObject.has("RequestCategory")) {
                    FileLogUtils.i(TAG, "Callback received logout(): Return no RequestCategory.");
                    return;
                }
                String requestCategory = jsonObject.getString("RequestCategory");
                // ResponseCode is read before the category is matched, so a missing code throws
                // JSONException, which is printed, and no logout event follows.
                String responseCode = jsonObject.getString("ResponseCode");
                // Example: REGISTER with "403" gives "WR-PRC-403".
                com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request regRequest = castByName(requestCategory,
                        com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request.class);
                FileLogUtils.d(TAG, "logout(): regRequest: " + regRequest);
                if (regRequest != null) {
                    String mErrorName = getRegErrorName(regRequest);
                    onLogoutEvent(mErrorName + responseCode);
                } else {
                    // A category matching neither enum is dropped silently.
                    com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request configRequest = castByName(requestCategory,
                            com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request.class);
                    FileLogUtils.d(TAG, "logout(): configRequest: " + configRequest);
                    if (configRequest == null) {
                        return;
                    }
                    String mErrorName = getConfigErrorName(configRequest);
                    onLogoutEvent(mErrorName + responseCode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * While the user is still logged in, the error is stored as a WRG session failure and a logout
     * request is broadcast in the foreground. After a user logout, the method instead resets to
     * INITIAL, reports the connection failure and stops the SDK service.
     */
    private void onLogoutEvent(String s) {
        FileLogUtils.d(TAG, "onLogoutEvent : Error: " + s);
        // Empty text keeps whatever event code and error were stored before; the foreground
        // broadcast still carries the stored code.
        if(!PersistenceManager.getInstance().getUserLogoutStatus()) {
            if (!TextUtils.isEmpty(s)) {
                PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.WRG_SESSION_FAILURE);
                PersistenceManager.getInstance().setAppLogoutError(s);
            }
            if (!UCCMainApp.getInstance().isAppInBackground()) {
                FileLogUtils.d(TAG, "App is in foreground");
                mContext.sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutOnWrgSessionFailureReqIntent(PersistenceManager.getInstance().getAppLogoutEventCode()));
            }
        } else {
            // The text s is passed as the reason in the failure broadcast.
            FileLogUtils.d(TAG, "onLogoutEvent : " + PersistenceManager.getInstance().getUserLogoutStatus());
            mSDKRegState = SDKRegState.STATE_INITIAL;
            mContext.sendBroadcast(UCCServiceIntent.Registration.getConnectionStatusIndIntent(false,s));

            stopSDKService();
        }
    }

    /**
     * Ignored; priority calling changes have no effect here.
     */
    @Override
    public void onPriorityCalling(boolean on, Account account) { }

    /**
     * Ignored; no refresh is started on token expiry.
     */
    @Override
    public void onAccessTokenExpired(Account account) {

    }

    /**
     * Connectivity event errors are only logged.
     */
    @Override
    public void onConnectivityEventError(String eventName, String error) {
        FileLogUtils.i(TAG, "onConnectivityEventError event:" + eventName + " eventErrorCode:" + error);

    }

    /**
     * Reads the nested "httpEvent" object. Session, register, re-register and socket-info failures
     * post the HTTP code to MW once per configure cycle; other categories and bad JSON are
     * ignored.
     */
    @Override
    public void onConfigurationRequestFailedHttpEventDetails(String httpEventJson) {
        FileLogUtils.i(TAG, "onConfigurationRequestFailedHttpEventDetails(): httpEventJson: " + httpEventJson);
        try {
            JSONObject httpEventDetails = new JSONObject(httpEventJson);
            // A payload without "httpEvent" is ignored silently.
            if (!httpEventDetails.has("httpEvent")) {
                return;
            }
            JSONObject jsonObject = httpEventDetails.getJSONObject("httpEvent");
            if (!jsonObject.has("RequestCategory")) {
                FileLogUtils.i(TAG, "onConfigurationRequestFailedHttpEventDetails(): Return no RequestCategory.");
                return;
            }
            // responseHttpCode is required. A missing one throws JSONException, which is logged.
            int responseHttpCode = jsonObject.getInt("responseHttpCode");
            com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request configRequest = castByName(jsonObject.getString("RequestCategory"),
                    com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request.class);
            FileLogUtils.d(TAG, "onConfigurationRequestFailedHttpEventDetails(): configRequest: " + configRequest);
            if (configRequest == null) {
                return;
            }
            // Categories outside these four cases fall through without any effect.
            switch (configRequest) {
                case IS_SESSION_AVAILABLE:
                case REG_SRV:
                case REREG_SRV:
                case SOCKET_INFO:
                    // The flag is cleared by processConfigSuccess and destroy, so the next cycle
                    // can post again.
                    if (!mIsPostToMWSent) {
                        postToMWForRACMApiError(responseHttpCode);
                        mIsPostToMWSent = true;
                    } else {
                        FileLogUtils.d(TAG, "onConfigurationRequestFailedHttpEventDetails Post to MW already sent");
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "onConfigurationRequestFailedHttpEventDetails : Error: " + e.toString());
        }
    }

    /**
     * Converts configuration error reports into WRG error broadcasts. Parse errors on success
     * codes and unknown categories are skipped.
     */
    @Override
    public void onReportConfigurationAPIErrorDetails(String errorDetailsJson) {
        FileLogUtils.i(TAG, "Callback received onReportConfigurationAPIErrorDetails(): errorDetailsJson: " + errorDetailsJson);
        try {
            JSONObject jsonObject = new JSONObject(errorDetailsJson);
            if (!jsonObject.has("RequestCategory")) {
                FileLogUtils.i(TAG, "Callback received onReportConfigurationAPIErrorDetails(): Return no RequestCategory.");
                return;
            }

            int responseCode = jsonObject.getInt("ResponseCode");
            String responseDescription = jsonObject.getString("ResponseDescription");
            // Example: 200 with "ParseError in body" is ignored, while 500 with the same text is
            // reported. Codes from 200 to 299 count as success.
            if (responseCode >= 200 && responseCode < 300 &&
                    responseDescription.contains("ParseError")) {
                return;
            }

            com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request configRequest = castByName(jsonObject.getString("RequestCategory"),
                    com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request.class);
            FileLogUtils.d(TAG, "onReportConfigurationAPIErrorDetails(): configRequest: " + configRequest);
            if (configRequest == null) {
                return;
            }
            // An unlisted category gives an empty prefix, so only the numeric code is broadcast.
            String mErrorName = getConfigErrorName(configRequest);
            uccOnReceivedWRGError(mErrorName + responseCode);
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "onReportConfigurationAPIErrorDetails : Error: " + e.toString());
        }
    }

    /**
     * Maps configuration requests to code prefixes. Register and re-register share one prefix. Any
     * other request, WEBSOCKET_OPEN included, gives empty text.
     */
    private String getConfigErrorName(com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request configRequest) {
        String mErrorName = "";
        switch(configRequest) {
            case REG_SRV:
            case REREG_SRV:
                mErrorName = "WR-PRS-";
                break;
            case SOCKET_INFO:
                mErrorName = "WR-PNC-";
                break;
            case IS_SESSION_AVAILABLE:
                mErrorName = "WR-GRS-";
                break;
            case IS_NOTIFICATION_CHANNEL_AVAILABLE:
                mErrorName = "WR-GNC-";
                break;
            case DELETE_NOTIFICATION_CHANNEL:
                mErrorName = "WR-DNC-";
                break;
            default:
                break;
        }
        FileLogUtils.d(TAG, "getConfigErrorName : " + mErrorName);
        return mErrorName;
    }

    /**
     * Builds an account from the given fqdn and code and configures it with no session check. It
     * sets CONFIGURING no matter what the current state is.
     */
    public void createAndConfigureAccount(String fqdn, String code) {

        FileLogUtils.d(TAG, "createAndConfigureAccount:: fqdn: " + fqdn + ", code: " + code);
        Account account = AuthManager.getInstance().getAccount(fqdn, code, mContext);
        // The same strict force-logout rule as in reSelectNodeOrConfigureAccount: a matching
        // account signs out instead of configuring.
        if (Utils.isForceLogoutOnConfig(account)) {
            signOut(false, false); //Strict rule; then dont go anything further
            return;
        }
        mSDKRegState = SDKRegState.STATE_CONFIGURING;
        ConfigurationManager.getInstance().configureAccount(account, false);
    }

    /**
     * Requires a non-null account and response, since both are dereferenced before any check. Only
     * a "Registered" response, in any case, is persisted and treated as success.
     */
    @Override
    public void onRegistrationSuccess(int requestCode, String response, Account account) {
        FileLogUtils.d(TAG, "onRegistrationSuccess:: requestCode: " + requestCode + ", response: " + response + ", account: " + account + ", line: " + account.getLineInfos());
        // An empty session id swaps in an account rebuilt from stored values, as in
        // onConfigureSuccess.
        if (TextUtils.isEmpty(account.getSessionId())) {
            //When sessionId is missing, refill the account from stored values
            FileLogUtils.d(TAG, "onRegistrationSuccess() Empty Session Id ==>> Refill Account from storage");
            AuthManager.getInstance().updateAccount(null);
            account = AuthManager.getInstance().getAccount(null, null, mContext);
        }
        // Any other response text leaves state and storage unchanged. The state stays REGISTERING
        // until another callback moves it.
        if (response.equalsIgnoreCase("Registered")) {
            PersistenceManager.getInstance().storeUserAgent(account.getUserAgent());
            PersistenceManager.getInstance().storeOthersUrl(account.getGatewayUrl());
            if (!TextUtils.isEmpty(account.getmStoreUrl())) {
                PersistenceManager.getInstance().storeMStoreUrl(account.getmStoreUrl());
            }
            PersistenceManager.getInstance().storeSessionRefreshToken(account.getRefreshToken());
            PersistenceManager.getInstance().storeSessionResourceURL(account.getResourceURL());
            PersistenceManager.getInstance().storeServiceName(account.getServiceName());
            PersistenceManager.getInstance().storeOSType(account.getOsType());
            PersistenceManager.getInstance().storeOSVersion(account.getOsVersion());
            PersistenceManager.getInstance().storeSessionChannelInformation(account.getChannelInformation());
            PersistenceManager.getInstance().storeMavSDKUserProfile(account.getProfileInfo());
            // Clearing force-recover ends the recovery started by onSessionNotAvailable(true).
            // isMOServicesAvailable depends on this flag.
            PersistenceManager.getInstance().setForceRecover(false);

            handleRegisterSuccess(account, true/*postToMW */);
            UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();
        }
    }

    /**
     * Any error except REFRESH_LINES runs the shared failure path with an MW post and empty error
     * text, then checks cached lines.
     */
    @Override
    public void onRegistrationError(int requestCode, int responseCode, String response) {
        FileLogUtils.d(TAG, "onRegistrationError:: responseCode: " + responseCode + " errorCode: " + responseCode + " response: " + response);

        // Line refresh is driven by onReportRegistrationAPIErrorDetails and getLinesCnf instead of
        // being handled as a failure here.
        if (TextUtils.equals(response, "REFRESH_LINES")) {
            //no need to stop sdk on refresh line error
            return;
        }

        handleRegisterFailure(responseCode, true /*postToMw*/, "");
        UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();
    }

    /**
     * Unlike onRegistrationSuccess, the response text is not checked. Every re-registration
     * success runs handleRegisterSuccess with an MW post.
     */
    @Override
    public void onReRegistrationSuccess(int requestCode, String response, Account account) {
        FileLogUtils.i(TAG, "onReRegistrationSuccess:: account: " + account);
        if (TextUtils.isEmpty(account.getSessionId())) {
            //When sessionId is missing, refill the account from stored values
            FileLogUtils.d(TAG, "onReRegistrationSuccess() Empty Session Id ==>> Refill Account from storage");
            AuthManager.getInstance().updateAccount(null);
            account = AuthManager.getInstance().getAccount(null, null, mContext);
        }
        // Cached lines are checked after success handling starts. A pending revoke then becomes a
        // line refresh.
        handleRegisterSuccess(account, true/*postToMw*/);
        UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();

        if (mRevokeLine) {
            mRevokeLine = false;
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
        }
    }

    /**
     * mSDKRegState is written on the calling thread before the body, which reads it through
     * updateNewPushTokenIfRequired. The body, including the line updates, runs on the io
     * scheduler. The line request and the dashboard broadcast run on the main thread. An exception
     * in the body skips the line request, that broadcast and the remaining steps.
     */
    private void handleRegisterSuccess(final Account account, boolean isPostToMw) {
        FileLogUtils.d(TAG,"handleRegisterSuccess()");
        // Set before the background work, so anything that reads the state, including work queued
        // from the body, already sees REGISTERED.
        mSDKRegState = SDKRegState.STATE_REGISTERED;
        Observable.fromCallable(() -> {
            AuthManager.getInstance().updateAccount(account);
            boolean requestLines = false;
            List<String> mMSISDNS = new ArrayList<>();

            // Without line infos, no MSISDNs are collected, the stored registration status is left
            // as it is, and no refresh is requested.
            if (account.getLineInfos() != null) {
                for (LineInfo linesInfo : account.getLineInfos()) {
                    mMSISDNS.add(linesInfo.getMsisdn());
                }
                // Any registerable line missing from the reported MSISDNs makes the result true,
                // which triggers startRegisteredMSISDN on the main thread.
                List<Line> mMissingLines = getMissingIMPUS(mMSISDNS, account.getLineInfos());
                if (!mMissingLines.isEmpty()) {
                    requestLines = true;
                }
                PersistenceManager.getInstance().storeRegStatus(true);
            }
            List<Line> activeLines = Lines.getInstance(mContext).getActiveLines();

            // needSync is set when some MSISDNs were reported and their count differs from the
            // active line count, or when there are no active lines. Example: 2 active and 1
            // reported sets it; 0 reported never does.
            if (activeLines != null && activeLines.size() > 0) {
                if (activeLines.size() != mMSISDNS.size()) {
                    if (mMSISDNS.size() > 0) {
                        PersistenceManager.getInstance().setneedSync(true);
                    }
                }
            } else {
                if (mMSISDNS.size() > 0) {
                    PersistenceManager.getInstance().setneedSync(true);
                }
            }

            UserProfile user = PersistenceManager.getInstance().getUserProfile();

            // A device account is created with the stored profile email, but only when a profile
            // exists.
            if (user != null) {
                UCCAccountManager.getInstance().createAccount(user.mEmail, UCCAccountManager.ACCOUNT_TYPE);
            }

            // Interactors missing from the constructor are fetched now, and both receive the
            // reported MSISDNs.
            if (mUCCSDKMessagingInteractor != null) {
                mUCCSDKMessagingInteractor.handleRegisterSuccess(mMSISDNS);
            } else {
                mUCCSDKMessagingInteractor = UCCSDKMessagingInteractorImpl.getInstance(mContext);
                mUCCSDKMessagingInteractor.handleRegisterSuccess(mMSISDNS);
            }

            if (mCallLogsInteractor != null) {
                mCallLogsInteractor.handleRegisterSuccess(mMSISDNS);
            } else {
                mCallLogsInteractor = UCCSDKCallLogsInteractorImpl.getInstance(mContext);
                mCallLogsInteractor.handleRegisterSuccess(mMSISDNS);
            }

            // The recovery flags are reset before the success entry is queued for MW.
            if (isPostToMw) {
                RegUtils.resetAllRecoveryFlag();
                //Note: post to MW for success, flags are reset first
                HandleSubmitRegistrationToMWObject obj = new HandleSubmitRegistrationToMWObject(
                        "success", "200", "0", 0);
                mPostToMW.addNewPostRequestToQueue(obj);
            }
            // A successful registration clears the stored user logout status, which later lets
            // isAppInSignOutState and the logout checks pass.
            PersistenceManager.getInstance().storeUserLogoutStatus(false);

            // The same token, session id and client id synchronisation with preferences as in
            // processConfigSuccess.
            account.setAccessToken(null);
            if (TextUtils.isEmpty(account.getSessionId())) {
                //if sessionId is not returned, get from pref
                account.setSessionId(PersistenceManager.getInstance().getUCCSessionId());
            } else {
                //else, store it in pref
                PersistenceManager.getInstance().storeUCCSessionId(account.getSessionId());
            }

            if (TextUtils.isEmpty(account.getClientId())) {
                //if clientId is not returned, get from pref
                account.setClientId(PersistenceManager.getInstance().getUCCClientId());
            } else {
                //else, store it in pref
                PersistenceManager.getInstance().storeUCCClientId(account.getClientId());
            }
            UCCMainApp.getInstance().getESIntertactor().updateNewPushTokenIfRequired();

            // The log sync starts on this background thread. initiateSyncLogs returns early if a
            // sync is already running.
            initiateSyncLogs();
            // A running SDK service in the foreground is told to leave foreground mode. Otherwise
            // the same action is broadcast so the notification is still removed.
            if (!UCCMainApp.getInstance().isAppInBackground() && UCCMainApp.getInstance().isSDKServiceRunning()) {
                FileLogUtils.d(TAG, " stop foreground service & dismiss notification");
                Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
                intent.setAction("stop_foreground_service");
                UCCMainApp.getInstance().startService(intent);
            } else {
                //broadcast so the notification is removed when the service does not handle the intent
                Intent stopIntent = new Intent("stop_foreground_service");
                UCCMainApp.getInstance().sendBroadcast(stopIntent);
            }

            FileLogUtils.d(TAG, "handleRegisterSuccess:: On Background Thread");
            return requestLines;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
            FileLogUtils.d(TAG, "handleRegisterSuccess:: On UI Thread ==> subscribe result: " + result);
            // The refresh runs on the main thread, after the body has saved the line flags.
            if (result) {
                startRegisteredMSISDN();
            }
            mContext.sendBroadcast(UCCServiceIntent.Registration.getRegisterSuccessForDashboard());
        }, error -> {
            FileLogUtils.d(TAG, "handleRegisterSuccess:: error ==> " + error.toString());
        });
    }

    /**
     * Only marks a revoke as pending, and only when registerable lines exist. The refresh happens
     * on the next configure error or re-registration result.
     */
    public void handleRevokeLine() {
        List<String> mLines = getLinesToRegister();

        if (!mLines.isEmpty()) {
            mRevokeLine = true;
        }
    }

    /**
     * Same path as onRegistrationError, plus handling of a pending revoke.
     */
    @Override
    public void onReRegistrationError(int requestCode, int responseCode, String response) {
        FileLogUtils.i(TAG, "onRegistrationError: responseCode: " + responseCode + " errorCode: " + responseCode + " response: " + response);

        if (TextUtils.equals(response, "REFRESH_LINES")) {
            //no need to stop sdk on refresh line error
            return;
        }

        handleRegisterFailure(responseCode, true /*postToMw*/, "");
        UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();
        // The revoke is consumed on failure too, so the line list is refreshed either way.
        if (mRevokeLine) {
            mRevokeLine = false;
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
        }

    }

    /**
     * Handles a registration failure: logs out when recovery is no longer possible, otherwise
     * resets in-progress line states, optionally posts the failure to MW and stops the SDK service.
     */
    private void handleRegisterFailure(int responseCode, boolean isPostToMW, String error) {


        // Without recovery, the failure becomes a logout event. Example: responseCode 500 gives
        // "WR-PRS-408500". No state reset or service stop happens on this path.
        if(!RegUtils.isStillRecoveryPossible()){
            onLogoutEvent("WR-PRS-408" + responseCode);
        } else {
            //Reset in-progress service status of lines
            Lines lines = Lines.getInstance(mContext);
            // Lines caught mid-activation or mid-deactivation get an empty status and are
            // disabled, so no line stays in progress after the failure.
            for (Line line : lines.getAllAvilableLines()) {
                if(line != null){
                    if(TextUtils.equals(line.lineStatus, Line.ACTIVATION_IN_PROGRESS)
                            || TextUtils.equals(line.lineStatus, Line.DEACTIVATION_IN_PROGRESS)) {
                        line.lineStatus = "";
                        line.enabled = false;
                        lines.updateLine(line);
                    }
                }
            }

            // The MW post here does not change mIsPostToMWSent.
            if (isPostToMW) {
                postToMWForRACMApiError(responseCode);
            }

            if(mUCCSDKMessagingInteractor != null){
                mUCCSDKMessagingInteractor.onRegSessionExpired();
            }

            // The recovery flag is recorded before the state resets to INITIAL. The error
            // broadcast carries responseCode in both code fields.
            RegUtils.setRecoveryFlagForFailure();
            mSDKRegState = SDKRegState.STATE_INITIAL;
            // Example: onRegistrationError passes empty error text, while a configure failure
            // passes a code such as "WR-PRS-503".
            mContext.sendBroadcast(UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode, responseCode, error));
            stopSDKService();
        }
    }

    /**
     * Waits 1000 ms on mHandler, then sends the stop action only if the service is still active at
     * that moment. destroy cancels a pending stop.
     */
    private void stopSDKService(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    // The service state is checked when the task runs, not when it is scheduled.
                    if (UCCSDKManagerImpl.isServiceActive()) {
                        try {
                            Intent sdkServiceStartIntent = new Intent(UCCMainApp.getInstance(),
                                    UCCMainApp.getInstance().getSDKManagerClass());
                            sdkServiceStartIntent.setAction("com.valsaro.digits.android.ActionStopSDKManagerImplService");
                            mContext.startService(sdkServiceStartIntent);
                        } catch (Exception e) {
                            // Any exception from startService is logged and dropped, so the
                            // service may keep running.
                            FileLogUtils.e(TAG, "handleRegisterFailure service stop Exception :" + e.getMessage());
                        }
                    }
            }
        }, 1000);

    }


    /**
     * Always queues a "fail" entry with status "408" and the back-off from RegUtils. responseCode
     * is only logged.
     */
    private void postToMWForRACMApiError( int responseCode) {
        FileLogUtils.d(TAG, "postToMWForRACMApiError responseCode: " + responseCode);

        long backOffTime = RegUtils.getMwNextRetryAfterValue();
        HandleSubmitRegistrationToMWObject obj = new HandleSubmitRegistrationToMWObject(
                "fail", "408", String.valueOf(backOffTime), 0);
        mPostToMW.addNewPostRequestToQueue(obj);
    }

    /**
     * Clears the stored registration status and resets to INITIAL. If a logout or sign-out is
     * pending, it continues to deconfigure, whose callback finishes the sign-out.
     */
    @Override
    public void onDeRegistrationSuccess(int requestCode, String response, Account account) {
        FileLogUtils.d(TAG, "onDeRegistrationSuccess:: requestCode: " + requestCode + ", response: " + response);
        // With the status cleared, the next sendRegisterOut registers instead of re-registering.
        PersistenceManager.getInstance().storeRegStatus(false);

        List<Line> mLines = Lines.getInstance(mContext).getRegisterablePhoneLines();
        // With no registerable lines left, the next activateLineCnf takes the non-fresh path,
        // which rebuilds the account and reconfigures.
        if(mLines==null || mLines.isEmpty()){
            PersistenceManager.getInstance().storeFreshLineActivationState(false);
        }

        mSDKRegState = SDKRegState.STATE_INITIAL;

        FileLogUtils.d(TAG, "onDeRegistrationSuccess");
        mContext.sendBroadcast(UCCServiceIntent.Registration.getDeUnRegisterSuccessIndIntent(true));
        // The sign-out flag is cleared before onDeConfigureSuccess runs, which affects that
        // callback's foreground broadcast check.
        if(PersistenceManager.getInstance().getUserLogoutStatus() || mSignOutInitiated){
            ConfigurationManager.getInstance().deconfigureAccount(account);
            mSignOutInitiated = false;
        }

        UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();
    }

    /**
     * The registration status and state reset the same way as on success. The broadcast carries
     * false, and deconfigure is not started.
     */
    @Override
    public void onDeRegistrationError(int requestCode, int responseCode, String response) {
        FileLogUtils.d(TAG, "onDeRegistrationError:: requestCode: " + requestCode
                + "responseCode: " + responseCode + ", response: " + response);
        PersistenceManager.getInstance().storeRegStatus(false);
        List<Line> mLines = Lines.getInstance(mContext).getRegisterablePhoneLines();
        if(mLines==null || mLines.isEmpty()){
            PersistenceManager.getInstance().storeFreshLineActivationState(false);
        }
        mSDKRegState = SDKRegState.STATE_INITIAL;
        mContext.sendBroadcast(UCCServiceIntent.Registration.getDeUnRegisterSuccessIndIntent(false));
        UCCMainApp.getInstance().getESIntertactor().checkAndDeactivateCachedLines();
    }

    /**
     * Looks for this device among the registered devices by device id. A match with a non-empty
     * status other than "active" forces a new registration.
     */
    @Override
    public void onRegisteredDevices(List<RegisteredDevice> list) {
        String error = list.toString();
        FileLogUtils.i(TAG, "uccOnRegisteredDevices => " + error);
        if (list.isEmpty()) {
            return;
        }
        RegisteredDevice deviceToRemove = null;
        String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
        for (RegisteredDevice device : list) {
            // Both plain and "urn:uuid:" forms are matched by substring.
            if (device.InstanceId.contains(deviceId) || device.InstanceId.contains("urn:uuid:" + deviceId)) {
                deviceToRemove = device;
                if (!TextUtils.isEmpty(device.status)) {
                    // Only the exact lowercase "active" counts as active; a status in any other
                    // case triggers registration.
                    if (!TextUtils.equals("active", device.status)) {
                        digitsRegister(null, null, true);
                    }
                }
            }
        }
        // Only the last match is removed, and from the caller's list itself.
        if (deviceToRemove != null) {
            list.remove(deviceToRemove);
        }
    }

    /**
     * Ignored; fetched devices are not processed here.
     */
    @Override
    public void onFetchRegisteredDevicesSuccess(int requestCode, List<RegisteredDevice> list, String response, Account account) {
    }

    /**
     * Ignored.
     */
    @Override
    public void onFetchRegisteredDevicesError(int requestCode, int responseCode, Account account) {

    }

    /**
     * Ignored; no token handling on success.
     */
    @Override
    public void onFetchWRGTokenSuccess(int requestCode, String expiryTime, String response, Account account) {

    }

    /**
     * Ignored.
     */
    @Override
    public void onFetchWRGTokenError(int requestCode, int responseCode, Account account) {

    }

    /**
     * REFRESH_LINES resets lines and re-registers after a line refresh. Other reports are
     * broadcast only for timeout and terminal-type descriptions.
     */
    @Override
    public void onReportRegistrationAPIErrorDetails(String errorDetailsJson) {
        FileLogUtils.i(TAG, "Callback received onReportRegistrationAPIErrorDetails(): errorDetailsJson: " + errorDetailsJson);
        try {
            JSONObject jsonObject = new JSONObject(errorDetailsJson);
            if (!jsonObject.has("RequestCategory")) {
                FileLogUtils.i(TAG, "Callback received onReportRegistrationAPIErrorDetails(): Return no RequestCategory.");
                return;
            }

            String responseDescription = jsonObject.getString("ResponseDescription");
            String responseCode = jsonObject.getString("ResponseCode");
            // ResponseDescription and ResponseCode are both required. A missing one throws
            // JSONException, which is logged.
            if (TextUtils.equals(responseDescription, "REFRESH_LINES")) {
                List<Line> lines = Lines.getInstance(mContext).getAllAvilableLines();
                for (Line line : lines) {
                    if (line != null) {
                        // Each line still mid-activation has its status cleared and sends its own
                        // error broadcast marked with the refresh extra.
                        if (TextUtils.equals(line.lineStatus, Line.ACTIVATION_IN_PROGRESS)) {
                            line.lineStatus = "";
                            Intent intent = UCCServiceIntent.Registration.getWRGErrorIndIntent(responseCode);
                            intent.putExtra("extra_refresh_lines_error", true);
                            mContext.sendBroadcast(intent);
                        }
                        // Enabled lines are marked for a permission change before being saved.
                        if (line.enabled) {
                            line.permissionChangeTrigger = true;
                        }
                        Lines.getInstance(mContext).updateLine(line);
                    }
                }
                // The trigger flag makes the coming getLinesCnf move to CONFIGURED and force a
                // register when it succeeds.
                UCCMainApp.getInstance().getESIntertactor().getLinesReq();
                mTriggerRegOnGetLinesCnf = true;
            } else {
                // Only "Timeout", "Terminal Error" and "Non Terminal Error", in any case, are
                // reported, with a registration prefix. Example: REREGISTER with "500" gives
                // "WR-PRR-500".
                if(!TextUtils.isEmpty(responseDescription)
                        && ( responseDescription.equalsIgnoreCase("Timeout")
                        || responseDescription.equalsIgnoreCase("Terminal Error")
                        || responseDescription.equalsIgnoreCase("Non Terminal Error"))) {
                    com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request regRequest = castByName(jsonObject.getString("RequestCategory"),
                            com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request.class);
                    FileLogUtils.d(TAG, "onReportRegistrationAPIErrorDetails(): regRequest: " + regRequest);
                    if (regRequest == null) {
                        return;
                    }
                    String mErrorName = getRegErrorName(regRequest);
                    uccOnReceivedWRGError(mErrorName + responseCode);
                } else {
                    // All other descriptions are only logged.
                    FileLogUtils.i(TAG, "Callback received onReportRegistrationAPIErrorDetails(): Return not final failure.");
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "onReportRegistrationAPIErrorDetails : Error: " + e.toString());
        }
    }

    /**
     * Pending recovery is only logged; nothing is triggered.
     */
    @Override
    public void onRegistrationRecoveryPending(Account account) {
        FileLogUtils.i(TAG, "onRegistrationRecoveryPending()");
    }

    /**
     * Only an exact "REGISTER" action forces registration. Other actions are logged and ignored.
     */
    @Override
    public void onRegistrationInformationAction(String action) {
        FileLogUtils.i(TAG, "onRegistrationInformationAction() action: " + action);
        if (TextUtils.equals("REGISTER", action)) {
            digitsRegister(null, null, true);
        }
    }

    /**
     * Maps registration requests to code prefixes. Any other request gives empty text.
     */
    private String getRegErrorName(com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request regRequest) {
        String mErrorName = "";
        switch (regRequest) {
            case REGISTER:
                mErrorName = "WR-PRC-";
                break;
            case IS_REGISTRATION_AVAILABLE_NL:
                mErrorName = "WR-GRR-";
                break;
            case REREGISTER:
                mErrorName = "WR-PRR-";
                break;
            case DEREGISTER:
                mErrorName = "WR-DRR-";
                break;
        }
        FileLogUtils.d(TAG, "getRegErrorName : " + mErrorName);
        return mErrorName;
    }

    /**
     * Failed registration HTTP events are only logged.
     */
    @Override
    public void onRegistrationRequestFailedHttpEventDetails(String httpEvent) {
        FileLogUtils.i(TAG, "Callback received onRegistrationRequestFailedHttpEventDetails(): httpEventJson: " + httpEvent);
    }

    /**
     * True for "failed" in any case. message must be non-null, because equalsIgnoreCase is called
     * on it.
     */
    private boolean isConfigurationFinalError(String message) {
        return message.equalsIgnoreCase("failed");
    }

    /**
     * True only for non-empty text matching one of the three descriptions, ignoring case; null or
     * empty gives false.
     */
    private boolean isRegistrationFinalError(String message) {
        if (!TextUtils.isEmpty(message))
            return (message.equalsIgnoreCase("Timeout")
                    || message.equalsIgnoreCase("Terminal Error")
                    || message.equalsIgnoreCase("Non Terminal Error"));

        return false;
    }

    /**
     * Enum.valueOf needs the exact constant name and is case-sensitive. Any exception, such as an
     * unknown or null name, becomes null, which callers treat as an unknown category.
     */
    private <F extends Enum<F>> F castByName(String name, Class<F> enumType) {
        try {
            return Enum.valueOf(enumType, name);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "castByName : Error: " + exception.toString());
            return null;
        }
    }

    /**
     * The WRG error broadcast is suppressed while force-recover is stored.
     */
    private void uccOnReceivedWRGError(String error) {
        FileLogUtils.i(TAG, "uccOnReceivedWRGError(): error: " + error);
        if (!PersistenceManager.getInstance().isForceRecover()) {
            mContext.sendBroadcast(UCCServiceIntent.Registration.getWRGErrorIndIntent(error));
        }
    }

    /**
     * Parcel hook required by an implemented interface; no flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so no state of this manager goes into a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Returns the shared state itself, not a boolean, despite the name.
     */
    public static SDKRegState isUCCSdkRegistered() {
        return mSDKRegState;
    }

    /**
     * False while recovering, or while force-recover is stored, which stays set until a
     * registration success clears it.
     */
    public static boolean isMOServicesAvailable() {
        return mSDKRegState != SDKRegState.STATE_RECOVERING
                && !PersistenceManager.getInstance().isForceRecover();
    }

    /** Triggers registration when the app comes to foreground, if allowed.
     *
     * @param checkForInternet  boolean to check for internet connectivity
     */
    public void handleAppInForeground(boolean checkForInternet) {
        FileLogUtils.d(TAG, "handleAppInForeground SDK State is ==>> " + isUCCSdkRegistered());

        // A stored logout requirement takes over and logs out instead of registering.
        if (PersistenceManager.getInstance().getLogoutRequired()) {
            UCCMainApp.getInstance().pwdChangeLogout();
            return;
        }

        // Only callers that ask for it are stopped by a missing connection. The delayed retry from
        // onSessionExpired asks for it.
        if (checkForInternet && !ConnectivityUtils.isInternetConnectivityAvailable()) {
            FileLogUtils.d(TAG, "handleAppInForeground no connectivity avilable now");
            return;
        }

        //Do not trigger registration while logged out or signout is in progress
        if (PersistenceManager.getInstance().getUserLogoutStatus() || mSignOutInitiated) {
            // In this branch nothing registers; the call only clears a pending sign-out flag.
            mSignOutInitiated = false;
        } else {
            List<Line> lines = Lines.getInstance(mContext).getRegisterablePhoneLines();
            // No registerable lines means nothing to register.
            if (lines.isEmpty()) {
                FileLogUtils.d(TAG, "handleAppInForeground Enable line list empty return");
                return;
            }
            if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
                // Only INITIAL and CONFIGURED start a non-forced register. Busy or registered
                // states are left alone.
                if (mSDKRegState == SDKRegState.STATE_INITIAL || mSDKRegState == SDKRegState.STATE_CONFIGURED) {
                    digitsRegister(null, null, false);
                }
            } else {
                FileLogUtils.d(TAG, "handleAppMoveToForeGround: User logged out");
            }
        }
    }

    /**
     * Tears the manager down: it cancels posted tasks, resets the state, releases SDK resources,
     * detaches all listeners and drops the cached account. A new instance must be constructed to
     * receive callbacks again.
     */
    public void destroy() {
        FileLogUtils.d(TAG, "destroy");
        // Drops a pending session retry and a pending service stop before they run.
        mHandler.removeCallbacksAndMessages(null);
        mSDKRegState = SDKRegState.STATE_INITIAL;

        Account account = AuthManager.getInstance().getAccount(null,null,mContext);
        if(account!=null){
            // Releases SDK resources without deconfiguring, so the server-side configuration is
            // not touched here.
            ConfigurationManager.getInstance().releaseResourcesOnly(account);
        }

        if (mESSetupInteractor != null) {
            mESSetupInteractor.unregisterListener(mESListener);
        }
        if (mUCCSDKLogsInteractor != null) {
            try {
                mUCCSDKLogsInteractor.onDestroy();
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "Unregister receiver " + ex);
            }
        }

        mIsPostToMWSent = false;
        // Detaching the listeners means later SDK results are not delivered to this instance.
        ConfigurationManager.setListener(null);
        RegistrationManager.setListener(null);
        SubscriptionManager.setListener(null);
        // The account is cleared last, after releaseResourcesOnly has used it.
        AuthManager.getInstance().updateAccount(null);
    }

    /**
     * Declaration order matters: the ordinal comparisons in reSelectNodeOrConfigureAccount and
     * onSessionNotAvailable treat everything from STATE_CONFIGURED on as configured, so reordering
     * changes those checks.
     */
    public enum SDKRegState {
        STATE_INITIAL,
        /**
         * RECOVERING sits below CONFIGURING, so a plain reconfigure moves it to CONFIGURING.
         * processConfigSuccess keeps it as it is.
         */
        STATE_RECOVERING,
        STATE_CONFIGURING,
        STATE_CONFIGURED,
        STATE_REGISTERING,
        STATE_REGISTERED
    }
}
