/*
 * Drives the line-setup screen: it takes the lines the user picks, activates them one at a time
 * through the setup interactor, and reports failures back to the view. For admin role types, lines
 * found in the persisted map of unused virtual lines are first shared to the user through the
 * device-management SDK. A later get-lines request then confirms them, and its confirmation moves
 * them back into the activation queue. The interactor listener and the RxJava observers run these
 * steps as a chain of callbacks that all read and change the same lists, with mSelectedLines
 * acting as the queue. When a get-lines result has no lines, or no self-shares are pending, the
 * presenter fetches and stores the user's role, plus the unused-line map for admin roles, and then
 * asks the view to build its line views. bind must run before any request so that confirmations
 * reach the listener.
 */
package com.valsaro.digits.esflow;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.domain.interactor.login.EUISDKLogin;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.dsdk.sdk.enums.RoleType;
import com.valsaro.dsdk.sdk.model.UserRole;
import com.valsaro.dsdk.sdk.model.response.Response;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the login SDK callback, so logout results started from signOutCnf arrive in
 * onRequestLogoutSucesss and onRequestLogoutError.
 */
public class ESSetupPresenterImpl implements ESSetupPresenter, EUISDKLogin.Callback {
    private static final String TAG = "ESSetupPresenterImpl";
    private final ESSetupView view;
    private final ESSetupInteractor interactor;
    /**
     * Queue of lines still to be activated or self-shared; index 0 is what activateLines and
     * queueAndActivateLines hand to activateLineReq, and entries leave it when their activation is
     * confirmed or when they are routed to self-sharing.
     */
    private List<String> mSelectedLines = new ArrayList<>();
    /**
     * Records each line that was routed to self-sharing because it appeared in the unused-line
     * map.
     */
    private List<String> mUnUsedLines = new ArrayList<>();
    /**
     * Lines whose self-share call succeeded but that have not yet been seen in a get-lines result;
     * getLinesCnf removes them as they appear, and while it is non-empty activateLineCnf asks for
     * lines again instead of finishing.
     */
    private List<String> mSuccessfulSelfSharedLines = new ArrayList<>();
    /**
     * Lines whose self-share call failed; they move into mFailedLines only when no successful
     * self-share is pending.
     */
    private List<String> mFailedSelfSharedLines = new ArrayList<>();
    /**
     * Lines reported to the view as failed; getFailedLinesList returns this same list, so callers
     * see later additions.
     */
    private List<String> mFailedLines = new ArrayList<>();
    private Context mContext;
    /**
     * Set when a calling-mode request is sent during normal bootup and cleared by callingModeCnf.
     */
    private boolean mDataModeBootupRequested = false;
    /**
     * Holds only the most recent subscription, since fetchUserRole, fetchUnUsedVirtualLines and
     * shareLine2myself each overwrite it; unbind disposes that one.
     */
    private Disposable mFetchUserDisposable = null;
    /**
     * Counts get-lines requests made while waiting for self-shared lines; getLinesCnf retries only
     * while it is below 2.
     */
    private int mRetryCount = 0;
    /**
     * Mode-switch flag set through setModeChangeCheck; while it is true, startGetLines does
     * nothing and startDataModeAuthentication goes straight to the dashboard, and signOutReq
     * clears it.
     */
    private boolean mIsModeSwitchCalledForDB;


    public ESSetupPresenterImpl(ESSetupView view, ESSetupInteractor interactor, Context context) {
        this.mContext = context;
        this.view = view;
        this.interactor = interactor;

    }

    @Override
    public void bind() {
        // Confirmations from the interactor reach this presenter only through mESListener, so it
        // must be registered before any request is sent.
        interactor.registerListener(mESListener);
        this.view.setPresenter(this);
    }

    @Override
    public void unbind() {
        interactor.unregisterListener(mESListener);
        // Null until one of the RxJava calls subscribes; disposing it stops further callbacks from
        // that observer after unbind.
        if (mFetchUserDisposable != null) {
            mFetchUserDisposable.dispose();
        }
    }

    @Override
    public void startSetupProcess() {
        if (interactor != null) {
            FileLogUtils.d("ESSetupPresenterImpl", "startSetupProcess called");
        }
    }

    @Override
    public void startGetLines() {
        if (mIsModeSwitchCalledForDB) {
            //return if mode switch is requested
            return;
        }
        if (interactor != null) {
            FileLogUtils.i("ESSetupPresenterImpl", "startGetLines called");
        } else {
            FileLogUtils.i("ESSetupPresenterImpl", "startGetLines called - waiting ES module connection");
        }
    }

    @Override
    public void activateLineReq(String lineId) {
        // The stored role is compared by ordinal with Utils.UserType; only the three admin types
        // may route a line to self-sharing, and any other role activates it directly.
        int userRoleType = PersistenceManager.getInstance().getUserRoleType("");
        if ((userRoleType == Utils.UserType.ADMIN.ordinal()) || (userRoleType == Utils.UserType.GRANTED_ADMIN.ordinal()) ||
                (userRoleType == Utils.UserType.BUSINESS_ADMIN.ordinal())) {
            Map<String, String> mUnusedLineSet = PersistenceManager.getInstance().getUnUsedVirtualLines();
            boolean isLineUnused = false;
            // A null or empty unused-line map, or a lineId that is not in it, falls through to
            // normal activation of the single line.
            if (mUnusedLineSet != null) {
                if (mUnusedLineSet.size() > 0) {
                    for (Map.Entry<String, String> entry : mUnusedLineSet.entrySet()) {
                        if (lineId.equals(entry.getKey())) {
                            isLineUnused = true;
                            // The line leaves the activation queue and is shared to the user
                            // instead; it returns to the queue only after a later get-lines result
                            // lists it.
                            mUnUsedLines.add(lineId);
                            mSelectedLines.remove(lineId);
                            share2MySlef(lineId);
                            break;
                        }
                    }
                    if (!isLineUnused)
                        initiateLinesActivationView(lineId);
                } else
                    initiateLinesActivationView(lineId);
            } else
                initiateLinesActivationView(lineId);
        } else
            initiateLinesActivationView(lineId);
    }

    /**
     * Sends an activation request for just this line; the line stays in mSelectedLines until
     * activateLineCnf removes it.
     */
    private void initiateLinesActivationView(final String lineId) {
        List<String> lineIds = new ArrayList<>();
        lineIds.add(lineId);
        interactor.serviceActivationReq(lineIds);
        view.showSetupMessage(mContext.getString(R.string.activating_lines_text));
        // Shows how many queued lines remain after the current one: with three queued and the
        // first being activated it passes 2, and with an empty queue it would pass -1.
        view.showLineActivationText(mSelectedLines.size() - 1);
    }

    @Override
    public void deactivateLineReq(String lineId) {
        interactor.serviceDeactivationReq(lineId);
        view.showSetupMessage(mContext.getString(R.string.deactivating_line_text));
    }

    @Override
    public List<String> getFailedLinesList() {
        return mFailedLines;
    }

    @Override
    public void signOutReq(boolean showSignOutDialog) {
        // Clearing the mode-switch flag lets startGetLines and startDataModeAuthentication take
        // their normal paths again.
        mIsModeSwitchCalledForDB = false;
        if (showSignOutDialog) {
            view.showSignOutView();
        }
        digitsUnregister();
    }

    @Override
    public void startDataModeAuthentication(String msisdn) {
        // In a mode switch the dashboard is shown at once with an empty failed-line list rather
        // than waiting for callingModeCnf; msisdn is not used by either branch.
        if (mIsModeSwitchCalledForDB) {
            interactor.callingModeReq(1);
            view.showDetectingNumberProgressScreen();
            view.showRetryOrRegisterUI(new ArrayList<String>());
            view.navigateToDashBoard(mIsModeSwitchCalledForDB);
        } else {
            // Marks the request as part of bootup; callingModeCnf logs the flag and clears it.
            mDataModeBootupRequested = true;
            interactor.callingModeReq(1);
            view.showDetectingNumberProgressScreen();
        }
    }

    @Override
    public void displayAuthenticatedYourPhoneScreen(boolean isDisplayed) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; after 1000 ms it starts the get-lines step, and isDisplayed is not used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayGettingLinesScreen();
            }
        }, 1000);
    }

    @Override
    public void displayActivationSuccess(boolean isLineActivated) {
        // Both branches end with the retry-or-register UI showing mFailedLines; a success first
        // shows the authenticated screen for 2000 ms.
        view.cancelProgress();
        view.setHideProgressWheelAnimation();
        if (!(isLineActivated)) {
            view.setHideVerifiedImageViewAnimation();
            view.showRetryOrRegisterUI(mFailedLines);
        } else {
            view.showAuthenticatedYourPhoneScreen(isLineActivated);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setHideVerifiedImageViewAnimation();
                    view.showRetryOrRegisterUI(mFailedLines);
                }
            }, 2000);
        }
    }

    @Override
    public void showDashBoardUI() {
        view.showRetryOrRegisterUI(new ArrayList<String>());
    }

    @Override
    public boolean getModeChangeCheck() {
        return mIsModeSwitchCalledForDB;
    }

    @Override
    public void setModeChangeCheck(boolean modeChangeCheck) {
        mIsModeSwitchCalledForDB = modeChangeCheck;
    }

    @Override
    public void handleUpgradeFromPNS() {
        FileLogUtils.d(TAG, " handleUpgradeFromPNS ");
    }

    /**
     * error is not used; the view is told to build its line views whatever the role or unused-line
     * outcome was.
     */
    @Override
    public void getRoleCallBack(int error) {
        FileLogUtils.i(TAG, " getRoleCallBack");
        if (view != null) {
            view.cancelProgress();
            view.initLinesRelatedViews();
        }
    }

    @Override
    public void share2MySlef(String msisdnToShare) {
        if (view != null) {
            shareLine2myself(msisdnToShare);
        }
    }

    /**
     * Called from the shareLine2myself observer with 0 on success and -1 on error, so the next
     * unused line is shared only after the previous result has arrived.
     */
    @Override
    public void getUnUsedLineSelfShareCallBack(String lineId, int error) {
        if (view != null) {
            if (error == -1) {
                mFailedSelfSharedLines.add(lineId);
            } else {
                mSuccessfulSelfSharedLines.add(lineId);
            }
            // Scans the remaining queue for the next line found in the unused-line map and
            // self-shares it; if none is found, ordinary activation of the queue head begins.
            if (mSelectedLines.size() > 0) {
                Map<String, String> mUnusedLineSet = PersistenceManager.getInstance().getUnUsedVirtualLines();
                boolean isLineUnused = false;
                for (String unUsedLineMsisdn : mSelectedLines) {
                    if (mUnusedLineSet.size() > 0) {
                        for (Map.Entry<String, String> entry : mUnusedLineSet.entrySet()) {
                            if (unUsedLineMsisdn.equals(entry.getKey())) {
                                isLineUnused = true;
                                mUnUsedLines.add(unUsedLineMsisdn);
                                // Both loops break right after this removal, so the for-each
                                // iterator over mSelectedLines is never advanced after the list
                                // changes, which would otherwise throw
                                // ConcurrentModificationException.
                                mSelectedLines.remove(unUsedLineMsisdn);
                                share2MySlef(unUsedLineMsisdn);
                                break;
                            }
                        }
                    }
                    if (isLineUnused)
                        break;
                }

                if (!isLineUnused) {
                    queueAndActivateLines();
                    return;
                }
            } else {
                // The queue is empty, so no self-share or activation is waiting, and any
                // successful self-shares are now checked through get-lines.
                callDeviceOnBoardingTogetSelfSharedLines();
            }
        }
    }


    /**
     * Called once the queue has drained, from the self-share callback or from activateLineCnf.
     */
    private void callDeviceOnBoardingTogetSelfSharedLines() {
        // With no successful self-share there is nothing to confirm, so no request is sent and
        // the failed self-shares are reported.
        // Starting from 0, this makes mRetryCount 1, so getLinesCnf allows one more delayed retry
        // before it reports failure.
        if (mSuccessfulSelfSharedLines != null && mSuccessfulSelfSharedLines.size() > 0) {
            mRetryCount = mRetryCount + 1;
            // Requests lines through the interactor obtained from UCCMainApp rather than the
            // field; the answer arrives in getLinesCnf.
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
        } else {
            // Failed self-shares are copied into mFailedLines and then cleared so they are not
            // reported twice.
            mFailedLines.addAll(mFailedSelfSharedLines);
            mFailedSelfSharedLines.clear();
            displayActivationSuccess(false);
        }

    }


    @Override
    public void displayEnterNumberScreen() {
        view.cancelProgress();
        view.setHideProgressWheelAnimation();
        view.showEnterNumberScreen();
    }

    @Override
    public void displayVerifyingNumberScreen(String number) {
        interactor.verifyNumberReq(number);
    }

    @Override
    public void displayEnterCodeScreen() {
        view.cancelProgress();
        view.showEnterCodeScreen();

    }

    @Override
    public void displayVerifyingCodeScreen(String code) {
        interactor.verifyCodeReq(code);
        view.showDetectingNumberProgressScreen();
    }

    @Override
    public void displayGettingLinesScreen() {
        startGetLines();
    }

    @Override
    public void digitsRegister(String wrgId, String wrgAuth) {
        interactor.digitsRegister(wrgId, wrgAuth);
    }

    ;

    @Override
    public void digitsConnect(String wrgId, String wrgAuth) {
        FileLogUtils.d(TAG, "digitsConnect:: fqdn: " + wrgId);
        interactor.digitsConnect(wrgId, wrgAuth);
    }

    ;

    @Override
    public void digitsUnregister() {
        interactor.digitsUnregister();
    }

    ;

    /**
     * Receives interactor confirmations; getLinesCnf and activateLineCnf advance the setup queue,
     * and signOutCnf starts the logout.
     */
    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void getLinesCnf(int error) {
            FileLogUtils.i(TAG, "getLinesCnf: err: " + error);
            // The current line list is read from Lines here rather than passed in with the
            // callback.
            List<Line> lines = Lines.getInstance(mContext).getLines();
            // Self-shared lines are checked for only when both the line list and the pending
            // self-shares are non-empty; otherwise the result is treated as a plain get-lines
            // answer and the user role is fetched.
            if ((lines != null && lines.size() > 0)&&(mSuccessfulSelfSharedLines != null && mSuccessfulSelfSharedLines.size() > 0)) {
                boolean isLineShared = false;
                for (Line line : lines) {
                    // Each pending self-shared line that now appears is removed from the persisted
                    // unused map and from the pending list, and is queued for normal activation
                    // without duplicates.
                    if (mSuccessfulSelfSharedLines.contains(line.lineId)) {
                        isLineShared = true;
                        Map<String, String> mAllVirtualLines = PersistenceManager.getInstance().getUnUsedVirtualLines();
                        if (mAllVirtualLines != null && mAllVirtualLines.size() > 0) {
                            // The stored map is rewritten without this line, so activateLineReq no
                            // longer routes it to self-sharing.
                            mAllVirtualLines.remove(line.lineId);
                            PersistenceManager.getInstance().storeUnUsedVirtualLines(mAllVirtualLines);
                        }

                        mSuccessfulSelfSharedLines.remove(line.lineId);
                        FileLogUtils.i(TAG, "mSuccessfulSelfSharedLine: " + line.lineId);
                        FileLogUtils.i(TAG,"mSelectedLines: "+mSelectedLines);
                        // The nested checks reduce to adding the line only if it is not already
                        // queued.
                        if (mSelectedLines != null) {
                            if (mSelectedLines.size() > 0) {
                                if (!(mSelectedLines.contains(line.lineId))) {
                                    mSelectedLines.add(line.lineId);
                                }
                            }else
                                mSelectedLines.add(line.lineId);
                        }
                        FileLogUtils.i(TAG,"mSelectedLines after update: "+mSelectedLines);

                    }
                }
                if (!isLineShared) {
                    // Worked trace: callDeviceOnBoardingTogetSelfSharedLines makes the count 1, so
                    // a first miss retries after 5000 ms and makes it 2, and a second miss reports
                    // failure.
                    if (mRetryCount < 2) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //retry get lines;
                                mRetryCount = mRetryCount + 1;
                                UCCMainApp.getInstance().getESIntertactor().getLinesReq();
                            }
                        }, 5000L);
                    } else {
                        if (view != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Move to Failed state
                                    view.setHideVerifiedImageViewAnimation();
                                    // The self-shared lines that never appeared are reported as
                                    // failed along with the earlier failures.
                                    mFailedLines.addAll(mSuccessfulSelfSharedLines);
                                    view.showRetryOrRegisterUI(mFailedLines);
                                }
                            }, 2000);
                        }
                    }
                } else {
                    // The matched lines are now queued and absent from the unused map, so this
                    // starts their normal activation.
                    queueAndActivateLines();
                }
            } else {
                // error is passed on to getRoleCallBack, and a non-zero error also shows the
                // empty-line login failure screen right away.
                fetchUserRole(error);
                if (error != 0) {
                    view.showLoginFailedEmptyLineListScreen();
                }
            }
        }

        @Override
        public void verifyNumberCnf(int error) {
        }

        @Override
        public void verifyCodeCnf(int error) {
        }

        @Override
        public void activateLineCnf(String lineId, int error) {
            FileLogUtils.i(TAG, "activateLineCnf: " + lineId + ", err:" + error);
            // The confirmed line leaves the queue whether it succeeded or not, so the next call
            // picks a new head.
            mSelectedLines.remove(lineId);
            if (error != 0) {
                mFailedLines.add(lineId);
            }
            // When the queue drains, pending self-shares are confirmed first; otherwise the
            // retry-or-register UI is shown, going through displayActivationSuccess(false) when
            // nothing failed, which also clears the progress and animations.
            if (mSelectedLines.isEmpty()) {
                if (mSuccessfulSelfSharedLines != null && mSuccessfulSelfSharedLines.size() > 0) {
                    callDeviceOnBoardingTogetSelfSharedLines();
                } else if (mFailedLines.isEmpty()) {
                    displayActivationSuccess(false);
                } else {
                    view.showRetryOrRegisterUI(mFailedLines);
                }
            } else {
                queueAndActivateLines();
            }

        }

        @Override
        public void deactivateLineCnf(String lineId, int error) {
            FileLogUtils.i(TAG, "deactivateLineCnf: " + lineId + ", err:" + error);
            view.enableDashBoardButton();
        }

        @Override
        public void callingModeCnf(int error) {
            FileLogUtils.i(TAG, "Calling mode cnf mDataModeBootupRequested " + mDataModeBootupRequested);
            mDataModeBootupRequested = false;
        }

        @Override
        public void signOutCnf() {
            FileLogUtils.i(TAG, "Signout Cnf");
            // The presenter becomes the login SDK callback before logOut so the result reaches
            // onRequestLogoutSucesss or onRequestLogoutError.
            EUISDKLoginImpl ci = EUISDKLoginImpl.getInstance();
            ci.setCallbackListener(ESSetupPresenterImpl.this);
            ci.logOut();
        }
    };

    @Override
    public void displayEnterNumberError() {
        Toast.makeText(mContext, R.string.enter_valid_number, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void activateLines(List<String> linesToActivate) {
        // An empty list leaves the queue and the view untouched.
        if (linesToActivate.isEmpty()) {
            return;
        }
        // New lines are appended, so anything already queued is still activated first, because the
        // current head is what gets activated.
        mSelectedLines.addAll(linesToActivate);
        FileLogUtils.i(TAG, "mSelectedLines: " + mSelectedLines);
        activateLineReq(mSelectedLines.get(0));
    }

    /**
     * Used after each step to continue with the queue head; an empty queue ends the chain here.
     */
    private void queueAndActivateLines() {
        if (mSelectedLines.size() == 0) {
            return;
        }
        activateLineReq(mSelectedLines.get(0));
    }


    public void fetchUserRole(final int error) {

        // subscribeOn io keeps the network call off the UI thread, while observeOn mainThread runs
        // the callbacks, which touch the view, on it.
        DMSSDKInteractorImpl.getInstance().fetchUserRole("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Response<UserRole>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "fetchUserRole: onSubscribe");
                        mFetchUserDisposable = d;
                    }

                    @Override
                    public void onNext(Response<UserRole> response) {
                        // Any failure stores GUEST with empty fields, so a role is persisted
                        // before the view is told to continue.
                        if (response == null || !response.isSuccess()) {
                            FileLogUtils.e(TAG, "userRole is null and error code: " +
                                    ((response != null && response.getErrorInfo() != null) ?
                                            response.getErrorInfo().getErrorCode() + ", error desc: " + response.getErrorInfo().getErrorDescription() : null));
                            PersistenceManager.getInstance().storeUserRole(RoleType.GUEST, "", "", "", "");
                            getRoleCallBack(error);
                        } else if (response.getResponseObject() != null && response.getResponseObject().getRoleType() != null) {
                            FileLogUtils.d(TAG, "fetchUserRole: onNext: roleType: " + response.getResponseObject().getRoleType().name());
                            // The response's role type is looked up in RoleType by its name; a
                            // null BAN, user id or explanation is stored as an empty string.
                            PersistenceManager.getInstance().storeUserRole(RoleType.valueOf(response.getResponseObject().getRoleType().name()),
                                    response.getResponseObject().getBan() != null ? response.getResponseObject().getBan() : "",
                                    response.getResponseObject().getUserId() != null ? response.getResponseObject().getUserId() : "",
                                    response.getResponseObject().getExplanation() != null ? response.getResponseObject().getExplanation() : "",
                                    "");
                            FileLogUtils.d(TAG, " userRoleType: " + PersistenceManager.getInstance().getUserRoleType("") +
                                    ", BAN: " + PersistenceManager.getInstance().getBAN() +
                                    ", Explanation: " + PersistenceManager.getInstance().getExplanation());
                            // Admin role types also need the unused-line map before the view is
                            // set up; other types go straight to getRoleCallBack.
                            if ((response.getResponseObject().getRoleType().ordinal() == RoleType.ADMIN.ordinal()) ||
                                    (response.getResponseObject().getRoleType().ordinal() == RoleType.GRANTED_ADMIN.ordinal()) ||
                                    (response.getResponseObject().getRoleType().ordinal() == RoleType.BUSINESS_ADMIN.ordinal())) {
                                fetchUnUsedVirtualLines(response.getResponseObject().getRoleType().ordinal());
                            } else {
                                getRoleCallBack(error);
                            }
                        } else {
                            // A success without a role type is stored as GUEST, keeping any BAN,
                            // user id and explanation the response did carry.
                            FileLogUtils.e(TAG, "userRole is null and error code: " +
                                    ((response.getErrorInfo() != null) ?
                                            response.getErrorInfo().getErrorCode() + ", error desc: " + response.getErrorInfo().getErrorDescription() : null));
                            if (response.getResponseObject() != null) {
                                PersistenceManager.getInstance().storeUserRole(RoleType.GUEST,
                                        response.getResponseObject().getBan() != null ? response.getResponseObject().getBan() : "",
                                        response.getResponseObject().getUserId() != null ? response.getResponseObject().getUserId() : "",
                                        response.getResponseObject().getExplanation() != null ? response.getResponseObject().getExplanation() : "",
                                        "");
                            } else {
                                PersistenceManager.getInstance().storeUserRole(RoleType.GUEST,
                                        "", "", "", "");
                            }
                            getRoleCallBack(error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "fetchUserRole: onError: " + e.getMessage(), e);
                        PersistenceManager.getInstance().storeUserRole(RoleType.GUEST, "", "", "", "");
                        // Errors pass -1 regardless of the get-lines error given to this method.
                        getRoleCallBack(-1);
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "fetchUserRole: onComplete");
                    }
                });

    }

    /**
     * userType is the role's ordinal passed from fetchUserRole.
     */
    public void fetchUnUsedVirtualLines(int userType) {
        DMSSDKInteractorImpl.getInstance().fetchUnusedVirtualLines(userType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onSubscribe");
                        mFetchUserDisposable = d;
                    }

                    @Override
                    public void onNext(Map<String, String> unUsedLineList) {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onNext size: " + unUsedLineList.size());
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onNext : " + unUsedLineList);
                        // The fetched map replaces the stored one, which activateLineReq and
                        // getUnUsedLineSelfShareCallBack consult later.
                        PersistenceManager.getInstance().storeUnUsedVirtualLines(unUsedLineList);
                        getRoleCallBack(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onError: " + e.getMessage(), e);
                        // The stored unused-line map is left as it was, and the view still gets
                        // getRoleCallBack.
                        getRoleCallBack(-1);
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onComplete");
                    }
                });
    }

    /**
     * The observer feeds its result back into getUnUsedLineSelfShareCallBack, which continues the
     * self-share chain.
     */
    public void shareLine2myself(final String msisdnToShare) {
        DMSSDKInteractorImpl.getInstance().shareLineWithSelf(msisdnToShare).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Response<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "shareLine2myself: onSubscribe");
                        mFetchUserDisposable = d;
                    }

                    @Override
                    public void onNext(Response<Boolean> response) {
                        FileLogUtils.e(TAG, "shareLine2myself: onNext size: " + response);
                        // onNext counts as success whatever the Boolean response holds; only
                        // onError records a failure.
                        getUnUsedLineSelfShareCallBack(msisdnToShare, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "shareLine2myself: onError: " + e.getMessage(), e);
                        getUnUsedLineSelfShareCallBack(msisdnToShare, -1);
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "shareLine2myself: onComplete");
                    }
                });
    }

    @Override
    public void initEsInteractor(Context context, Handler handler) {
    }

    @Override
    public void onRequestAuthCodeSuccess(AuthCode authCode, boolean isPostwid) {

    }

    @Override
    public void onRequestAuthCodeError(String error, boolean isPostwidUser) {

    }

    /**
     * Both logout outcomes lead the view to the same login-again state.
     */
    @Override
    public void onRequestLogoutSucesss() {
        if (view != null)
            view.showLoginAgain(false);
    }

    @Override
    public void onRequestLogoutError(String error) {
        if (view != null)
            view.showLoginAgain(false);
    }

    @Override
    public void onSimChange(boolean bSimChange) {
    }

    @Override
    public void onEnvironmentChange(boolean bStaging) {
        FileLogUtils.i(TAG, "onEnvironmentChange");
    }
}
