/*
 * Runs the client side of an SES line-service flow. It builds JSON request bodies, most of them
 * gzip-compressed, and adds them to one of three Volley request queues. Replies come back through
 * the ESResponseListener callbacks this class implements, and most of them are parsed on RxJava
 * threads. Results go into the shared Lines store and PersistenceManager and are then passed on to
 * registered ESListener objects. Several flows are chains in which each confirmation sends the
 * next request: calling-mode switches over the hunt group, line status queries followed by queued
 * deactivations, and per-line push token updates. init must run first.
 */
package com.valsaro.digits.esflow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.appdynamics.eumagent.runtime.CallTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.interactor.login.Credential;
import com.valsaro.digits.domain.interactor.login.MsisdnLoginApi;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.esNewApi.ConfigXmlParser;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.ESApiRequestUtil;
import com.valsaro.digits.esflow.esNewApi.ESApiResponseUtil;
import com.valsaro.digits.esflow.esNewApi.ESGzipRequest;
import com.valsaro.digits.esflow.esNewApi.ESRequestErrorHandler;
import com.valsaro.digits.esflow.esNewApi.ESRequestType;
import com.valsaro.digits.esflow.esNewApi.LineArg;
import com.valsaro.digits.gcm.FcmClient;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.models.RegisteredDevices;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the module's shared state: the listener list, the request queues, the failed-request slot
 * and the in-memory queues behind the chained flows. Only mListeners is guarded by a lock, and
 * only inside registerListener, unregisterListener, notifyGetLinesCnf and notifyLinesOrderChanged.
 */
public class ESModuleImpl implements ESSetupInteractor,
        ESSetupInteractor.ESResponseListener {

    private static final String TAG = "ESModuleImpl";
    private final Context mContext;

    /**
     * Every confirmation is sent to each listener in this list. registerListener skips null and
     * any listener already present, so each registered listener is called once per event.
     */
    private final List<ESListener> mListeners = new LinkedList<>();
    private boolean mInited = false;
    /**
     * Traffic is split by server. The IAM queue takes the profile query. The WSG queue takes
     * verification, mode-switch, registered-device, SOC and device-instance requests. The SES
     * queue takes everything else. See getRequestQueue for the mapping.
     */
    private RequestQueue mESRequestQueue, mWSGRequestQueue, mIAMRequestQueue;
    /**
     * Each queue gets a single network thread, so requests on the same queue go out one at a time.
     */
    private static final int NETWORK_THREAD_POOL_SIZE = 1;
    private static final String DEFAULT_CACHE_DIR = "volley";

    public static final String RETRY_ON_CM = "com.norlerel.android.phone20.ESModuleImpl.RETRY_ON_CM";
    public static final String CALL_ON_DM = "com.norlerel.android.phone20.ESModuleImpl.CALL_ON_DM";

    private final boolean isESConfigDone = false;
    private String mVerifyNumber = null;
    /**
     * Holds at most one request kept for a later retry. addFailedRequestToQueue overwrites it.
     * retryFailedRequest and sendErrorToFailedRequest both use it and then set it back to null.
     */
    private Request<?> mFailedRequest = null;
    private DeviceConfigData mConfigData;
    /**
     * These are the lines still to be switched in a calling-mode change, and the index of the line
     * whose request is in flight. An index of -1 means no switch is running, and
     * notifyCallingModeCnf restores both to that idle state.
     */
    private final List<Line> mLinesToBeAddedInHuntGroup = new ArrayList<>();
    private int mHuntGroupLineIndex = -1;
    /**
     * Holds the id of the line whose push token update is in flight. pushTokenUpdateCnf reads this
     * field, not its lineId argument, to mark the line as updated.
     */
    private String mPushTokenUpdateLine = "";
    private AlarmManager alarmManager;
    /**
     * Static, so every instance in the process shares this alarm guard. startGetMSISDNTimer sets
     * it and handleSESTimerExpired clears it.
     */
    private static boolean isTimerStarted;
    private PendingIntent pendingIntent;

    /**
     * Posts listener callbacks and delayed retries to the main thread. stop() sets it to null.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ids of lines the user switched off. They stay cached until checkAndDeactivateCachedLines
     * sends their deactivation requests.
     */
    private final List<String> mDeactivateLineList = new ArrayList<>();

    private static final boolean DEBUG = true;

    public ESModuleImpl(Context aContext) {
        mContext = aContext;
        initRequestQueues();
    }

    /**
     * Runs fetchPushtoken again. fetchPushtoken posts this runnable after an empty token, up to
     * the limit tracked in pushTokenCount.
     */
    Runnable fetchPushTokenRunnable = new Runnable() {
        @Override
        public void run() {
            fetchPushtoken();
        }
    };
    /**
     * Set by the first lineNameChangeReq call. While it is non-null, later name-change calls
     * return early.
     */
    private String mOldLineName = null;
    /**
     * Set when the SES timer fires. When the next lines reply is parsed, a set flag also starts
     * status queries for every active line, and lineStatusQueryReqForActiveLines then clears it.
     */
    private boolean mSESTimerTrigger = false;
    /**
     * Set by getLinesReq(boolean). It is read once when the lines reply is parsed, to decide
     * whether to post the line-granted notification.
     */
    private boolean isNewLineAdded = false;
    /**
     * Counts empty push token answers in a row. It is static and public, and is reset by init and
     * when the retry limit is reached.
     */
    public static int pushTokenCount;
    /**
     * Lines waiting for a status query. The head is the one in flight; processNextLineStatusReq
     * removes it before sending the next.
     */
    private final List<Line> mStatusRequestQueue = new ArrayList<>();

    /**
     * Line ids to deactivate, collected from status errors and from vowifi state 1. The head stays
     * in place until its deactivation is confirmed; processNextDeactivateLineReq then moves on.
     */
    private final List<String> mDeactivateLineQueue = new ArrayList<>();

    /**
     * Line ids that are active on the server but disabled locally. They are sent together in one
     * activation request, and the list is then cleared.
     */
    private final List<String> mActivateLineQueue = new ArrayList<>();

    /**
     * Reposts itself every 3000 ms. The cycle ends only when removeCallbacksAndMessages runs on
     * the main handler, in clearRequestFromQueue or stop.
     */
    private final Runnable mVersionUpgradeModeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "mVersionUpgradeModeChangeRunnable :" + false);
            if (true)
                mMainHandler.postDelayed(mVersionUpgradeModeChangeRunnable, 3000);
        }
    };

    /**
     * The result is true only when the SIM state is ready and the phone type is not
     * PHONE_TYPE_NONE. The telephony feature flag is logged but takes no part in the result. A
     * null TelephonyManager gives false, because hasSim short-circuits before getPhoneType is
     * reached.
     */
    public static boolean isPhoneCapable(Context context) {
        // Each tracked method follows the same shape: open a call record, report the return value
        // or the exception on every exit, and rethrow the exception unchanged.
        CallTracker tracker = Instrumentation.beginCall(true, "com.valsaro.digits.esflow.ESModuleImpl", "isPhoneCapable", new Object[]{context});
        try {
            String deviceMan = android.os.Build.MANUFACTURER;
            String deviceModel = android.os.Build.MODEL;
            // The manufacturer is matched ignoring case and the model by substring, so any model
            // name that contains that token counts.
            boolean isTablet = deviceMan.equalsIgnoreCase("zte") && deviceModel.contains("MF97B_T");

            boolean hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

            TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            boolean hasSim = telMan != null && telMan.getSimState() == TelephonyManager.SIM_STATE_READY;
            // getPhoneType is reached only when hasSim is true, and hasSim being true already
            // implies telMan is non-null.
            boolean isPhoneCapable = hasSim && telMan.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

            // this tablet model is never treated as phone capable
            boolean forcingPhoneCapable;
            if (isTablet) {
                forcingPhoneCapable = true;
                isPhoneCapable = false;
            } else {
                forcingPhoneCapable = false;
            }


            FileLogUtils.i(TAG, "Has telephony: " + hasTelephony + ", has sim: " + hasSim + ", has telMan: "
                    + (telMan != null) + ", telMan phone type: " + (telMan != null ? telMan.getPhoneType() : null)
                    + ", isTablet: " + isTablet + ", forcingPhoneCapable: " + forcingPhoneCapable + ", isPhoneCapable: " + isPhoneCapable);


            if (tracker != null)
                tracker.reportCallEndedWithReturnValue(new Boolean(isPhoneCapable));
            return isPhoneCapable;
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }


    /**
     * The order matters. The config singleton is fetched before handleLocalDeviceConfig so the
     * bundled XML is parsed into it. The push token fetch then chooses between onboarding and
     * refreshing an existing session. The timer, the DND checks and the empty push token check
     * work on lines stored by an earlier run.
     */
    @Override
    public void init() {
        FileLogUtils.d(TAG, "init ");
        mConfigData = DeviceConfigData.getInstance();
        handleLocalDeviceConfig();
        fetchPushtoken();
        ESModuleImpl.pushTokenCount = 0;
        mInited = true;

        // Arms the SES alarm only if the static guard shows none is pending.
        startGetMSISDNTimer();
        handleDndStatusCheck();
        handleDndUpgradeCheck();

        handleEmptyPushTokenStatus();
    }

    /**
     * Only logs. Queues, the alarm and the handler are released by stop and deviceLogoutCnf
     * instead.
     */
    @Override
    public void destroy() {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "destroy", new Object[]{});
        try {
            FileLogUtils.d(TAG, "destroy");
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }


    @Override
    public void registerListener(ESListener aListener) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "registerListener", new Object[]{aListener});
        try {
            // Null listeners and listeners already present, compared by their equals method, are
            // skipped.
            if (aListener != null && !mListeners.contains(aListener)) {
                FileLogUtils.d(TAG, "registerListener: " + aListener);
                synchronized (mListeners) {
                    mListeners.add(aListener);
                }
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    @Override
    public void unregisterListener(ESListener aListener) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "unregisterListener", new Object[]{aListener});
        try {
            FileLogUtils.d(TAG, "unregisterListener: " + aListener);
            synchronized (mListeners) {
                mListeners.remove(aListener);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Sends the onboarding POST carrying the push token, with this object as the response
     * listener. If building or compressing the body throws, the error is logged and nothing is
     * sent.
     */
    @Override
    public void deviceOnBoarding(String aPushToken) {
        try {
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildDeviceOnBoardingJson(aPushToken, false).toString());
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_DEVICE_ONBOARDING);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_DEVICE_ONBOARDING, errorHandler, this, "");
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deviceOnBoarding " + e.getLocalizedMessage());
        }
    }

    /**
     * Marks each listed line ACTIVATION_IN_PROGRESS and sends a single activation request covering
     * all of them, keyed by the first line's id. An id with no stored line throws inside the loop;
     * the catch logs it and nothing is sent, but lines before it keep the in-progress status. The
     * service name handed to the request is the last line's.
     */
    @Override
    public void serviceActivationReq(final List<String> aLineIdList) {

        try {
            startService();

            List<Line> lineList = new ArrayList<>();
            String servieName = null;
            for (String lineId : aLineIdList) {
                Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
                line.lineStatus = Line.ACTIVATION_IN_PROGRESS;
                lineList.add(line);
                Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
                servieName = line.serviceName;
            }

            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildServiceActivationJson(lineList).toString());
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_SERVICE_ACTIVATION);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_SERVICE_ACTIVATION, errorHandler, this, !lineList.isEmpty() ? lineList.get(0).lineId : "");
            addToRequestQueue(gsonRequest);
            gsonRequest.setServieNameToAppD(servieName);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "serviceActivationReq Error activating line" + e.toString());
        }
    }

    /**
     * In stored CM mode the line is first removed from the hunt group with a DELETE, then the
     * deactivation request follows. Both go to the SES queue, whose single thread sends them in
     * turn. A missing line throws after the hunt group DELETE has been queued; the catch logs it
     * and no deactivation is sent.
     */
    @Override
    public void serviceDeactivationReq(String aLineId) {

        if (PersistenceManager.getInstance().getUccCMModeStatus())
            sendHuntGroupRequest(aLineId, true);

        try {
            startService();
            List<Line> lineList = new ArrayList<>();

            Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
            line.lineStatus = Line.DEACTIVATION_IN_PROGRESS;
            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
            lineList.add(line);

            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildServiceDeactivationJson(lineList).toString());
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_SERVICE_DEACTIVATION);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_SERVICE_DEACTIVATION, errorHandler, this, aLineId);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "serviceDeactivationReq Error deactivating line" + e.toString());
        }
    }

    /**
     * Method used when user manually deactivates a line
     */

    @Override
    public void userInitiatedLineDeactivationReq(String lineId) {
        // The line is switched off locally at once and its id is cached. The server deactivation
        // waits for checkAndDeactivateCachedLines. digitsRegister only logs its arguments, so the
        // empty strings simply start a new registration through the SDK service.
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
        line.lineStatus = Line.DEACTIVATION_IN_PROGRESS;
        line.enabled = false;
        line.registered = false;
        line.selected = false;
        Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
        mDeactivateLineList.add(lineId);

        digitsRegister("", "");
    }

    @Override
    public void networkInitiatedLineDeactivationReq(String lineId) {

    }

    /**
     * Sends one deactivation per cached id, then empties the cache. serviceDeactivationReq never
     * touches mDeactivateLineList, so the loop sees no change to the list while it runs.
     */
    @Override
    public void checkAndDeactivateCachedLines() {
        FileLogUtils.i(TAG, "checkAndDeactivateCachedLines : " + mDeactivateLineList);
        for (String lineId : mDeactivateLineList) {
            serviceDeactivationReq(lineId);
        }
        mDeactivateLineList.clear();
    }

    /**
     * Clears the device-config-fetched flag before sending. The next fetchPushtoken then treats
     * the device as new: it deletes stored lines and starts onboarding again. The flag stays
     * cleared even if building the request fails.
     */
    @Override
    public void deviceLogoutReq() {
        try {
            PersistenceManager.getInstance().setDeviceConfigFetched(false);
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildDeviceLogoutJson().toString());
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_DEVICE_LOGOUT);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_DEVICE_LOGOUT, errorHandler, this, "");
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deviceLogoutReq Error sending logout request" + e.toString());
        }
    }

    /**
     * Acts only in stored CM mode. It sends one hunt group DELETE for each active non-device line,
     * and each request carries the stored MSISDN.
     */
    @Override
    public void deleteHuntGroup() {
        if (PersistenceManager.getInstance().getUccCMModeStatus())
            for (Line line : Lines.getInstance(mContext).getActiveLinesWithoutDeviceLine())
                sendHuntGroupRequest(line);
    }

    /**
     * Keeps the number in mVerifyNumber for verifyCodeReq and verifyCodeResponse, then sends the
     * auth body by PUT on the WSG queue. A null or empty body sends nothing, and no confirmation
     * follows. Errors while building the request are logged. Only exceptions from outside the
     * inner try reach the tracker and are rethrown.
     */
    @Override
    public void verifyNumberReq(final String aVerifyNumber) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "verifyNumberReq", new Object[]{aVerifyNumber});
        try {
            FileLogUtils.d(TAG, "verifyNumberReq: " + aVerifyNumber);
            if (mContext == null) {
                throw new IllegalStateException("module not active");
            }

            mVerifyNumber = aVerifyNumber;

            String verifyReqBody = getVerifyAuthBody(aVerifyNumber, null);
            try {
                if (!TextUtils.isEmpty(verifyReqBody)) {
                    FileLogUtils.d(TAG, "verifyNumberJson" + verifyReqBody);

                    ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_VERIFY_NUMBER_REQ);
                    ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.PUT, verifyReqBody.getBytes(), ESRequestType.ES_VERIFY_NUMBER_REQ, errorHandler, this, "");
                    addToRequestQueue(gsonRequest);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "verifyNumberReq Error executing verify number request" + aVerifyNumber + " " + e.toString());
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Must follow verifyNumberReq, because the body pairs the stored mVerifyNumber with the code.
     * If no number was set, null is passed on to getVerifyAuthBody as it is. The request is sent
     * by POST on the WSG queue.
     */
    @Override
    public void verifyCodeReq(String aVerifyCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "verifyCodeReq", new Object[]{aVerifyCode});
        try {
            FileLogUtils.d(TAG, "verifyCodeReq: " + aVerifyCode);
            if (mContext == null) {
                throw new IllegalStateException("module not active");
            }

            String verifyReqBody = getVerifyAuthBody(mVerifyNumber, aVerifyCode);
            try {
                if (!TextUtils.isEmpty(verifyReqBody)) {
                    FileLogUtils.d(TAG, "verifyCodeJson" + verifyReqBody);
                    if (!TextUtils.isEmpty(verifyReqBody)) {
                        ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_VERIFY_CODE_REQ);
                        ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, verifyReqBody.getBytes(), ESRequestType.ES_VERIFY_CODE_REQ, errorHandler, this, "");
                        addToRequestQueue(gsonRequest);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "verifyCodeReq. Error executing verify number request" + e.toString());
            }

            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * An empty body ends the flow with a lines confirmation. For an onboarding reply (getLineReq
     * false), it first requests the profile, parses the device config in the background and stamps
     * the push token refresh time. Both kinds of reply then have their line list parsed.
     */
    @Override
    public void deviceOnBoardingCnf(final String jsonBody, final boolean getLineReq) {

        if (TextUtils.isEmpty(jsonBody)) {
            notifyGetLinesCnf(false);
            return;
        }

        if (!getLineReq) {
            getProfileReq();
            parseDeviceConfig(jsonBody);
            PersistenceManager.getInstance().setPushTokenRefreshTime(System.currentTimeMillis());
        }

        parseDeviceOnboarding(jsonBody, getLineReq);
    }

    /**
     * Parses on an io thread and stores on the main thread. A parse failure returns null, which
     * RxJava 2 turns into an error; onError stores no lines and sends the lines confirmation.
     */
    private void parseDeviceOnboarding(final String jsonBody, final boolean getLineReq) {
        FileLogUtils.d(TAG, "parseDeviceOnboarding");
        Observable
                .fromCallable(() -> {
                    try {
                        JSONObject rootObj = new JSONObject(jsonBody)
                                .getJSONObject("availableMsisdn");
                        JSONArray msisdnArr = rootObj
                                .getJSONArray("registeredMsisdns");
                        int arraySize = msisdnArr.length();
                        List<LineArg> lineList = new ArrayList<>();

                        for (int lineCount = 0; lineCount < arraySize; lineCount++) {
                            JSONObject msisdnObj = msisdnArr.getJSONObject(lineCount);
                            String msisdn = ESApiResponseUtil.getStringParam(msisdnObj, "msisdn");
                            boolean isDefault = ESApiResponseUtil.getBooleanParam(msisdnObj, "defaultAccount");
                            String ownerId = ESApiResponseUtil.getStringParam(msisdnObj, "sourceOwnerId");
                            ESApiResponseUtil.getBooleanParam(msisdnObj, "isMobilityEnabled");
                            String friendlyName = ESApiResponseUtil.getStringParam(msisdnObj, "lineName");
                            ESApiResponseUtil.getStringParam(msisdnObj, "lineMetadata");
                            boolean isOwner = ESApiResponseUtil.getBooleanParam(msisdnObj, "isOwner");
                            String serviceFingerprint = ESApiResponseUtil.getStringParam(msisdnObj, "serviceFingerprint");

                            // Defaults to NORMAL. An empty or unknown lineType string keeps the
                            // default instead of failing the parse.
                            Line.LineType lineType = Line.LineType.NORMAL;
                            String strLineType = ESApiResponseUtil.getStringParam(msisdnObj, "lineType");
                            if (!TextUtils.isEmpty(strLineType)) {
                                try {
                                    lineType = Line.LineType.valueOf(strLineType);
                                } catch (IllegalArgumentException e) {
                                    FileLogUtils.d(TAG, "lineType value not supported" + e.getMessage());
                                }
                            }
                            // The service name is fixed to vowifi for every line built from this
                            // reply.
                            LineArg lineArg = new LineArg(msisdn, friendlyName, isDefault, serviceFingerprint, isOwner, "vowifi", lineType, ownerId);

                            lineList.add(lineArg);
                        }
                        return lineList;
                    } catch (JSONException e) {
                        FileLogUtils.e(TAG, "Error parsing device onboarding JSON");
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LineArg>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<LineArg> lineArgs) {
                        FileLogUtils.d(TAG, "parseDeviceOnboarding onNext" + lineArgs);
                        LineArg[] lineRes = new LineArg[lineArgs.size()];
                        lineRes = lineArgs.toArray(lineRes);
                        boolean isReorder = storeNewLines(lineRes, getLineReq);
                        // Make an event to notify Listeners
                        if (isReorder) {
                            notifyLinesOrderChanged();
                        }

                        if (getLineReq) {
                            notifyGetLinesCnf(true);
                            if (isNewLineAdded) {
                                isNewLineAdded = false;
                                NotificationMngr.getInstance().sendGCMNotification(mContext, mContext.getString(R.string.notification_line_granted_title),
                                        mContext.getString(R.string.notification_line_granted_message), 1011111);
                            }
                        }

                        if (mSESTimerTrigger)
                            lineStatusQueryReqForActiveLines();

                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "parseDeviceOnboarding " + e.getMessage());
                        notifyGetLinesCnf(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads deviceConfig.configMetadata and hands it to deviceConfigInd on an io thread, so the
     * XML parse runs there too. A missing key or bad JSON reaches the error consumer, which only
     * logs it; nothing is retried.
     */
    private void parseDeviceConfig(final String jsonBody) {
        FileLogUtils.i(TAG, "parseDeviceConfig");
        Observable
                .fromCallable(()->{
                    JSONObject rootObj = new JSONObject(jsonBody)
                            .getJSONObject("deviceConfig");
                    deviceConfigInd(rootObj.getString("configMetadata"));
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, e -> FileLogUtils.e(TAG, "parseDeviceConfig " + e.getMessage()));
    }


    @Override
    public void serviceActivationCnf(final String jsonBody, final String lineId) {
        FileLogUtils.d(TAG, "serviceActivationCnf jsonBody:- " + jsonBody);
        parseServiceActivationResponse(jsonBody, lineId);
    }

    /**
     * Reads only the first telephonyServiceInstances entry. The entry's msisdn picks the line to
     * update, while the confirmation uses the lineId the request was keyed by. When both the
     * service info and a stored line exist, the credentials and service instance fields are saved
     * and the SOC step is queued.
     */
    private void parseServiceActivationResponse(final String jsonBody, final String lineId) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONArray telephonyObj = new JSONObject(jsonBody).getJSONArray("telephonyServiceInstances");
                    if (telephonyObj.length() > 0) {
                        JSONObject telephonyInstanceObj = telephonyObj.getJSONObject(0);

                        String lineId = ESApiResponseUtil.getStringParam(telephonyInstanceObj, "msisdn");
                        JSONObject serviceInfoObj = ESApiResponseUtil.getJsonObject(telephonyInstanceObj, "serviceInstanceInfo");

                        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
                        if (serviceInfoObj != null && line != null) {
                            String serviceInstanceId = ESApiResponseUtil.getStringParam(serviceInfoObj, "serviceInstanceId");
                            String serviceInstanceToken = ESApiResponseUtil.getStringParam(serviceInfoObj, "serviceInstanceToken");
                            String serviceInstanceExpiry = ESApiResponseUtil.getStringParam(serviceInfoObj, "serviceInstanceTokenExpireTime");


                            JSONObject credentialObj = ESApiResponseUtil.getJsonObject(serviceInfoObj, "sipCredential");
                            if (credentialObj != null) {
                                String impu = ESApiResponseUtil.getStringParam(credentialObj, "impu");
                                String username = ESApiResponseUtil.getStringParam(credentialObj, "sipUsername");
                                String password = ESApiResponseUtil.getStringParam(credentialObj, "sipPassword");

                                line.impu = impu;
                                line.sipUsername = username;
                                line.sipPassword = password;
                            }

                            line.serviceInstanceId = serviceInstanceId;
                            line.serviceInstanceToken = serviceInstanceToken;
                            // Stores the value returned by getHalfExpiryDate, not the raw server
                            // expiry. getVerifySITReq compares against this stored value.
                            line.serviceInstanceExpirationTime = DateUtils.Date.getHalfExpiryDate(serviceInstanceExpiry);

                            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
                            // trigger soc management API
                            addToSocLineActivationStep(lineId);
                        }
                        // The location data is checked even when the service info or the line is
                        // missing, because parseLocTcInfo does nothing when either of its
                        // arguments is null.
                        boolean isE911Set = parseLocTcInfo(ESApiResponseUtil.getJsonObject(telephonyInstanceObj, "locTcInfo"),
                                Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId));
                        return isE911Set;
                    }
                } catch (JSONException jsonExp) {
                    FileLogUtils.e(TAG, "Error parsing service activation json" + jsonExp.getMessage());
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isE911Set) {
                        FileLogUtils.e(TAG, "parseServiceActivationResponse onNext" + isE911Set);
                        if (isE911Set)
                            notifyActivateLineCnf(lineId, -1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "parseServiceActivationResponse " + e.getMessage());
                        notifyActivateLineCnf(lineId, -1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns true only when both arguments are present and locationStatus is false, in which case
     * the line is marked E911_ADDRESS_NOT_SET. When locationStatus is true, the server URL and
     * data are still saved and the result is false.
     */
    private boolean parseLocTcInfo(JSONObject locTcResponse, Line line) {
        if (locTcResponse != null && line != null) {
            line.serverURL = ESApiResponseUtil.getStringParam(locTcResponse, "serverUrl");
            line.serverData = ESApiResponseUtil.getStringParam(locTcResponse, "serverData");
            line.locationStatus = ESApiResponseUtil.getBooleanParam(locTcResponse, "locationStatus");
            if (!line.locationStatus) {
                line.lineStatus = Line.E911_ADDRESS_NOT_SET;
                Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
                return true;
            }
            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
        }
        return false;
    }

    /**
     * Clears the local activation state: flags go to false, and the instance token, SIP password
     * and status go to null. Listeners hear the result, and then the next queued deactivation is
     * scheduled.
     */
    @Override
    public void serviceDeactivationCnf(final String aLineId, final int aErrorCode) {

        if (TextUtils.isEmpty(aLineId)) {
            FileLogUtils.e(TAG, "invalid line ");
            return;
        }

        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
        if (line == null) {
            FileLogUtils.e(TAG, "Line not available in db ");
            return;
        }

        line.enabled = false;
        line.registered = false;
        line.selected = false;
        line.isMissingInPAUHeader = false;
        line.serviceInstanceToken = null;
        line.sipPassword = null;
        line.lineStatus = null;
        Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);

        if (line.getRevokeStatus()) {
            FileLogUtils.d(TAG, "serviceDeactivationCnf Revoked line is: " + line.lineId);
            String revokeLineNumber = PersistenceManager.getInstance().getRevokeLineNumber();

            // A revoked line is deleted only when the stored revoke number contains its id. The
            // stored number is then emptied so it cannot match again.
            if (!TextUtils.isEmpty(revokeLineNumber) && revokeLineNumber.contains(line.lineId)) {
                FileLogUtils.d(TAG, "serviceDeactivationCnf Revoked line and persistance store revoke line is matching ");
                Lines.getInstance(UCCMainApp.getInstance()).deleteLine(line.lineId);
                PersistenceManager.getInstance().setRevokeLineNumber("");
            }

            // For a revoked line whose SDK service is not running, the service is started with the
            // subscription-removed action. Android may refuse a start from the background with
            // IllegalStateException, which is logged and ignored.
            if (!UCCSDKManagerImpl.isServiceActive()) {
                try {
                    Intent serviceIntent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
                    serviceIntent.setAction("com.valsaro.digits.android.UCC_REG_SUBSCRIPTION_REMOVED");
                    UCCMainApp.getInstance().startService(serviceIntent);
                } catch (IllegalStateException ex) {
                    FileLogUtils.i(TAG, "serviceDeactivationCnf ex:" + ex.getMessage());
                }
            }
        }
        notifyDeactivateLineCnf(line.lineId, aErrorCode);
        // Moves the deactivation chain on after 3000 ms; see processNextDeactivateLineReq.
        processNextDeactivateLineReq();
    }

    /**
     * return true on order change
     */
    private boolean storeNewLines(LineArg[] msisdnList, boolean getLineReq) {
        // Merges the server list into the Lines store and returns whether a get-lines reply
        // changed the line order. Known lines are updated in place and unknown ones are created.
        // Lines new in a get-lines reply are flagged, and those that already carry a service
        // instance are queued for a status query. Enabled local lines missing from the reply are
        // kept, marked as being revoked and sent for deactivation.
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "storeNewLines", new Object[]{msisdnList, new Boolean(getLineReq)});
        try {
            if (msisdnList == null) {
                if (tracker != null)
                    tracker.reportCallEndedWithReturnValue(new Boolean(false));
                return false;
            }
            Lines lines = Lines.getInstance(mContext);
            List<Line> newLines = new ArrayList<>();
            LineIconColor[] icons = lines.getLineIconColors();
            int iconCount = icons.length;
            for (int i = 0; i < msisdnList.length; i++) {
                LineArg msisdnInfo = msisdnList[i];
                Line line = lines.getLineByLineId(msisdnInfo.msisdn);
                if (line == null) {
                    // Icon colors cycle through the palette by entry position. With 5 colors, the
                    // seventh entry (i = 6) gets index 6 % 5 = 1. A color stored under msisdn +
                    // "_color" takes priority, and 0 means none was stored.
                    int iconId = i;
                    if (iconId >= iconCount) {
                        iconId %= iconCount;
                    }
                    int color = PersistenceManager.getInstance().getLineColors(msisdnInfo.msisdn + "_color");
                    if (color == 0)
                        color = icons[iconId].color;

                    // Fax lines get feature value 3; all other line types get 0.
                    int feature = msisdnInfo.lineType == Line.LineType.FAX ? 3 : 0;

                    // When the friendly name is missing, the msisdn is used as the display name.
                    String name = !TextUtils.isEmpty(msisdnInfo.friendlyName) ? msisdnInfo.friendlyName : msisdnInfo.msisdn;
                    line = new Line(msisdnInfo.msisdn, msisdnInfo.lineType, false, false, name, msisdnInfo.msisdn, null, feature, color, msisdnInfo.ownerId);
                } else if (!TextUtils.isEmpty(msisdnInfo.friendlyName)) {
                    line.name = msisdnInfo.friendlyName;
                }
                line.lineType = msisdnInfo.lineType;
                line.isOwner = msisdnInfo.isOwner;
                line.isDefaultAccount = msisdnInfo.isDefaultAccount;
                line.serviceFingerprint = msisdnInfo.serviceFingerprint;
                line.serviceName = msisdnInfo.serviceName;

                // drop the '+' after the "sip:" prefix of the impu
                if (line.impu != null && line.impu.startsWith("sip:+")) {
                    line.impu = "sip:" + line.impu.substring("sip:+".length());
                    FileLogUtils.d(TAG, "storeNewLines: fixing line impu: " + line.impu);
                }

                if (line.isDeviceLine())
                    Lines.getInstance(mContext).setSimLineIcon(line);

                // Duplicate msisdns in the reply collapse into one entry, compared with
                // Line.equals.
                if (!newLines.contains(line)) {
                    newLines.add(line);
                }
            }

            List<Line> oldLines = Lines.getInstance(mContext).getLines();
            FileLogUtils.i(TAG, "storeNewLines onlyGetLineReq:" + getLineReq);
            Set<String> setToCheckStatus = new HashSet<>();
            // There are two cases. When both lists are non-empty, only lines absent from the
            // stored list are flagged, and those with a service instance id are set aside for a
            // status query. When nothing is stored yet, every line is flagged and none is queued.
            if (getLineReq && oldLines.size() > 0 && newLines.size() > 0) {
                for (Line line : newLines) {
                    if (line != null) {
                        FileLogUtils.i(TAG, "storeNewLines compare new line :" + line.lineId);
                        if (!oldLines.contains(line)) {
                            FileLogUtils.i(TAG, "storeNewLines newly added :" + line.lineId);
                            line.permissionChangeTrigger = true;
                            if (!TextUtils.isEmpty(line.serviceInstanceId))
                                setToCheckStatus.add(line.lineId);
                        }
                    }
                }
            } else if (getLineReq && newLines.size() > 0) {
                for (Line line : newLines) {
                    if (line != null) {
                        FileLogUtils.i(TAG, "storeNewLines newly added:" + line.lineId);
                        line.permissionChangeTrigger = true;
                    }
                }
            }

            // Lines listed as unused virtual lines are dropped from the status check. A Line is
            // built from each key only to read its lineId.
            Map<String, String> unUsedVirtualLines = PersistenceManager.getInstance().getUnUsedVirtualLines();
            if (unUsedVirtualLines != null && !unUsedVirtualLines.isEmpty()) {
                for (Map.Entry<String, String> entry : unUsedVirtualLines.entrySet()) {
                    Line line = new Line(entry.getKey());
                    if (!setToCheckStatus.isEmpty() && setToCheckStatus.contains(line.lineId))
                        setToCheckStatus.remove(line.lineId);
                }
            }

            if (!setToCheckStatus.isEmpty()) {
                FileLogUtils.d(TAG, " Check SES status for newly added lines" + setToCheckStatus);
                handleLineStatusQueryReq(setToCheckStatus);
            }

            // A reorder needs a get-lines reply, more than one stored line and equal counts; the
            // ids are then compared by position. Stored [A, B] against reply [B, A] stops at index
            // 0 with true. [A, B] against [A, B] runs to the end and ends false. Unequal counts
            // give false without any comparison.
            boolean isReorder = getLineReq
                    && (oldLines.size() > 1 && oldLines.size() == newLines.size());
            if (isReorder) {
                for (int index = 0; index < oldLines.size(); index++) {
                    FileLogUtils.d(TAG, "getLinesCnf storeNewLines oldLine : " + oldLines + " \n newLines : " + newLines);
                    if (!(oldLines.get(index).lineId.equals(newLines.get(index).lineId))) {
                        FileLogUtils.d(TAG, "getLinesCnf storeNewLines Lines order is changed");
                        isReorder = true;
                        break;
                    } else {
                        isReorder = false;
                    }
                }
            }


            // After removeAll, oldLines holds the stored lines missing from the reply. Enabled
            // ones are appended back to newLines while their deactivation runs; disabled ones drop
            // out when the list is replaced. The reorder result was fixed above, before these
            // lines are appended. The revoke number is rewritten for each line, so with several
            // lines the last one is kept.
            oldLines.removeAll(newLines);
            if (oldLines.size() > 0) { // triggers when any active lines not available during onboarding response
                FileLogUtils.d(TAG, "[Data Retention] old lines list size : " + oldLines.size());
                for (Line line : oldLines) {
                    FileLogUtils.d(TAG, " [Data Retention] old line not present in new list : " + line.lineId);
                    if (line.enabled) {
                        newLines.add(line);
                        line.setRevokeInProgress();
                        Lines.getInstance(mContext).updateLine(line);
                        PersistenceManager.getInstance().setRevokeLineNumber(line.lineId);

                        // trigger serviceDeactivationReq()
                        serviceDeactivationReq(line.lineId);
                    }
                }
            }

            // Replaces the stored list, then recomputes the device-line flag and the device line
            // from the new list.
            lines.setLines(newLines);
            lines.setContainsDeviceLine(lines.containsDeviceLine());

            lines.refreshDeviceLine();

            if (tracker != null)
                tracker.reportCallEndedWithReturnValue(new Boolean(isReorder));
            return isReorder;
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Before telling listeners, sends a location status request for every line awaiting activation
     * whose status is E911_ADDRESS_NOT_SET.
     */
    private void notifyGetLinesCnf(boolean isSuccess) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyGetLinesCnf", new Object[]{new Boolean(isSuccess)});
        try {
            Line line;
            List<Line> lines = Lines.getInstance(UCCMainApp.getInstance()).getLinesToBeActivated();

            for (int i = 0; i < lines.size(); i++) {
                line = lines.get(i);
                if (TextUtils.equals(line.lineStatus, Line.E911_ADDRESS_NOT_SET))
                    fetchLocationStatus(line);
            }

            synchronized (mListeners) {
                for (ESListener listener : mListeners) {
                    if (listener != null)
                        listener.getLinesCnf(0);
                }
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    private void notifyLinesOrderChanged() {
        if (mListeners != null) {
            synchronized (mListeners) {
                Iterator<ESListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    ESListener listener = iterator.next();
                    if (listener != null)
                        listener.notifyLinesOrderChanged();
                }
            }
        }
    }

    /**
     * On success in stored CM mode, the line is added to the hunt group with a PUT. On failure,
     * the line's status is reset to null unless it is E911_ADDRESS_NOT_SET. That status is kept so
     * notifyGetLinesCnf can request the location later. Listeners are called on the caller's
     * thread, not posted.
     */
    private void notifyActivateLineCnf(final String aLineId, final int aErrorCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyActivateLineCnf", new Object[]{aLineId, new Integer(aErrorCode)});
        try {
            boolean isSuccess = (0 == aErrorCode);
            if (isSuccess && PersistenceManager.getInstance().getUccCMModeStatus()) {
                sendHuntGroupRequest(aLineId, false);
            }

            Line line = Lines.getInstance(mContext).getLineByLineId(aLineId);
            if (line != null && !isSuccess && !TextUtils.equals(line.lineStatus, Line.E911_ADDRESS_NOT_SET)) {
                line.lineStatus = null;
                Lines.getInstance(mContext).updateLine(line);
            }

            for (ESListener listener : mListeners) {
                listener.activateLineCnf(aLineId, aErrorCode);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    private void notifyDeactivateLineCnf(final String aLineId, final int aErrorCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyDeactivateLineCnf", new Object[]{aLineId, new Integer(aErrorCode)});
        try {
            for (ESListener listener : mListeners) {
                if (listener != null)
                    listener.deactivateLineCnf(aLineId, aErrorCode);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Posted to the main handler, so listeners run on the main thread after this method returns.
     */
    private void notifyVerifyNumberCnf(final int aErrorCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyVerifyNumberCnf", new Object[]{new Integer(aErrorCode)});
        try {
            mMainHandler.post(() -> {
                for (ESListener listener : mListeners) {
                    listener.verifyNumberCnf(aErrorCode);
                }
            });
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    private void notifyVerifyCodeCnf(final int aErrorCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyVerifyCodeCnf", new Object[]{new Integer(aErrorCode)});
        try {
            mMainHandler.post(() -> {
                for (ESListener listener : mListeners) {
                    listener.verifyCodeCnf(aErrorCode);
                }
            });
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Accepts XML as it is, or Base64-encoded XML: any value without the "<?xml" marker is decoded
     * as Base64. If config was fetched before, the next refresh time is set from the retry time of
     * the config already loaded, before the new XML is parsed. A retry time of 0 sets the version
     * to 1.0 instead. A retry time of 3,600,000 makes the refresh due one hour from now.
     */
    @Override
    public void deviceConfigInd(String aData) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "deviceConfigInd", new Object[]{aData});
        try {
            if (TextUtils.isEmpty(aData)) {
                FileLogUtils.e(TAG, "deviceConfigInd: empty device config");
                if (tracker != null)
                    tracker.reportCallEnded();
                return;
            }

            FileLogUtils.d(TAG, "deviceConfigInd");

            mConfigData = DeviceConfigData.getInstance();
            String xmlDeviceCfg = aData;
            if (!aData.contains("<?xml")) {
                byte[] data = Base64.decode(aData, Base64.DEFAULT);
                xmlDeviceCfg = new String(data);
            }

            if (PersistenceManager.getInstance().isDeviceConfigFetched()) {
                long timeToFetch = mConfigData.getDeviceConfigRetryTime();
                if (timeToFetch == 0) {
                    mConfigData.setDeviceConfigVersion(1.0F);
                } else {
                    long timeNow = System.currentTimeMillis();
                    mConfigData.setDeviceConfigRefreshTime(timeToFetch + timeNow);
                }
            }

            FileLogUtils.d(TAG, "In deviceConfigInd(): deviceConfig is " + xmlDeviceCfg);
            handleDeviceConfigXml(xmlDeviceCfg, false);

            PersistenceManager.getInstance().setDeviceConfigFetched(true);

            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Reads the bundled local_config raw resource line by line, joins the lines with newlines, and
     * parses the result as local config. Read or parse failures are logged.
     */
    private void handleLocalDeviceConfig() {
        StringBuilder configXML = new StringBuilder();
        try (InputStream is = mContext.getResources().openRawResource(R.raw.local_config);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line = reader.readLine();
            while (line != null) {
                configXML.append(line).append("\n");
                line = reader.readLine();
            }
            handleDeviceConfigXml(configXML.toString(), true);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "handleLocalDeviceConfig(): ", e);
        }
    }

    /**
     * For remote config only, a stored local-remote override replaces the received XML when the
     * flag is on and the override is non-empty. ConfigXmlParser writes into mConfigData, so
     * mConfigData must be set before the first call; init sets it. Parse errors are logged and not
     * rethrown.
     */
    public void handleDeviceConfigXml(String deviceConfig, boolean isLocalCfg) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "handleDeviceConfigXml", new Object[]{deviceConfig, new Boolean(isLocalCfg)});
        try {
            try {
                if (!isLocalCfg && PersistenceManager.getInstance().isReadLocalRemoteDeviceConfig()) {
                    String localRemoteXmlDeviceCfg = FileUtils.getLocalRemoteDeviceConfigData(mContext);
                    if (!TextUtils.isEmpty(localRemoteXmlDeviceCfg)) {
                        FileLogUtils.i(TAG, "ReadLocalRemoteDeviceConfig is enabled copying local value");
                        deviceConfig = localRemoteXmlDeviceCfg;
                    }
                }


                ConfigXmlParser parser = new ConfigXmlParser(mContext, mConfigData, isLocalCfg, deviceConfig);
                parser.start();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "handleDeviceConfig", e);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * A value of 0 asks for CM mode; any other non-negative value asks for DM. With no active
     * non-device lines there is nothing to switch, and the answer comes at once. Otherwise every
     * active non-device line is queued and switched one request at a time through CMModeResponse
     * or DMModeResponse.
     */
    @Override
    public void callingModeReq(int callingMode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "callingModeReq", new Object[]{new Integer(callingMode)});
        try {
            FileLogUtils.d(TAG, "callingModeReq: " + callingMode);

            if (callingMode <= -1) {
                FileLogUtils.d(TAG, "callingModeReq: invalid callingMode");

                if (tracker != null)
                    tracker.reportCallEnded();
                return;
            }
            mLinesToBeAddedInHuntGroup.clear();
            if (Lines.getInstance(UCCMainApp.getInstance()).getActiveLinesWithoutDeviceLine().isEmpty()) {
                List<Line> registerableLines = Lines.getInstance(UCCMainApp.getInstance()).getActiveLines();

                // Success only if the single active line is the device line. With no active lines
                // at all the size check fails, and the mode change reports failure.
                if (registerableLines.size() == 1 && registerableLines.get(0).isDeviceLine()) {
                    // The direct call works with the empty list because the index is -1 when no
                    // switch is running. The size 0 then equals -1 + 1, so the mode is stored and
                    // 0 is reported.
                    if (callingMode == 0)
                        CMModeResponse(true);
                    else DMModeResponse(true);
                } else {
                    if (callingMode == 0)
                        CMModeResponse(false);
                    else DMModeResponse(false);
                }
            } else {

                mLinesToBeAddedInHuntGroup.addAll(Lines.getInstance(UCCMainApp.getInstance()).getActiveLinesWithoutDeviceLine());
                mHuntGroupLineIndex = 0;
                sendHuntGroupRequest(mLinesToBeAddedInHuntGroup.get(0).lineId, callingMode);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * CM adds a line to the hunt group with PUT, and DM removes it with DELETE. Both request types
     * go to the WSG queue.
     */
    private void sendHuntGroupRequest(String msisdn, int callingMode) {
        ESRequestType mRequestType = callingMode == 0 ? ESRequestType.ES_MODE_SWITCH_CM : ESRequestType.ES_MODE_SWITCH_DM;
        ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(mRequestType);
        ESGzipRequest gsonRequest = new ESGzipRequest(callingMode == 0 ? Request.Method.PUT : Request.Method.DELETE, null, mRequestType, errorHandler,
                this, msisdn);
        addToRequestQueue(gsonRequest);
    }

    /**
     * Changes one line in the hunt group outside a mode switch: true deletes it, false adds it.
     * getRequestQueue does not list ES_WSG_HUNTGROUP, so these requests go to the SES queue.
     */
    private void sendHuntGroupRequest(String msisdn, boolean deactivateLine) {
        ESRequestType mRequestType = ESRequestType.ES_WSG_HUNTGROUP;
        ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(mRequestType);
        ESGzipRequest gsonRequest = new ESGzipRequest(deactivateLine ? Request.Method.DELETE : Request.Method.PUT, null, mRequestType, errorHandler,
                this, msisdn);
        addToRequestQueue(gsonRequest);
    }

    /**
     * Always sends a DELETE. Unlike the id-only overloads, it passes the line object and the
     * stored MSISDN to the request.
     */
    private void sendHuntGroupRequest(Line line) {
        ESRequestType mRequestType = ESRequestType.ES_WSG_HUNTGROUP;
        ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(mRequestType);
        ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.DELETE, null, mRequestType, errorHandler,
                this, line, PersistenceManager.getInstance().getMSISDNValue());
        addToRequestQueue(gsonRequest);
    }


    /**
     * Advances the switch chain. After each success the next queued line is sent; once the
     * in-flight index is the last one, the CM status is stored and 0 is reported. With three
     * lines: index 0 succeeds and 3 != 1, so index 1 is sent; when index 2 succeeds, 3 == 3 and
     * the chain ends. Any failure stops the chain with -1 and leaves the stored mode unchanged.
     */
    @Override
    public void CMModeResponse(boolean isSuccess) {

        if (isSuccess) {
            if (mLinesToBeAddedInHuntGroup.size() == mHuntGroupLineIndex + 1) {
                PersistenceManager.getInstance().storeUccCMModeStatus(true);
                notifyCallingModeCnf(0);
            } else {
                sendHuntGroupRequest(mLinesToBeAddedInHuntGroup.get(++mHuntGroupLineIndex).lineId, 0);
            }
        } else {
            notifyCallingModeCnf(-1);
        }
    }

    /**
     * Mirrors CMModeResponse for DM, storing false for the CM status when the chain completes.
     */
    @Override
    public void DMModeResponse(boolean isSuccess) {
        if (isSuccess) {
            if (mLinesToBeAddedInHuntGroup.size() == mHuntGroupLineIndex + 1) {
                PersistenceManager.getInstance().storeUccCMModeStatus(false);
                notifyCallingModeCnf(0);
            } else {
                sendHuntGroupRequest(mLinesToBeAddedInHuntGroup.get(++mHuntGroupLineIndex).lineId, 1);
            }
        } else {
            notifyCallingModeCnf(-1);
        }
    }

    @Override
    public String getSITToken(String lineId) {
        // An empty or null id returns null without a lookup.
        if (!TextUtils.isEmpty(lineId)) {
            Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
            return line.serviceInstanceToken;
        }
        return null;
    }

    /**
     * An account token update starts the per-line chain. Each line update marks the line named by
     * mPushTokenUpdateLine as updated and continues the chain. The vowifi-dnd update, one of the
     * three requests onEmptyPushTokensStatus sends, marks its line COMPLETED and clears the
     * empty-token flag. The conn-mgr and vowifi answers need no action.
     */
    @Override
    public void pushTokenUpdateCnf(ESRequestType requestType, String lineId) {
        FileLogUtils.d(TAG, "pushTokenUpdateCnf::" + requestType + ", lineId: " + lineId);

        if (requestType == ESRequestType.ES_UPDATE_ACCOUNT_PUSH_TOKEN) {
            refreshPushTokenForLine();  //call function which will update push token
        } else if (requestType == ESRequestType.ES_UPDATE_LINE_PUSH_TOKEN) {
            Line line = Lines.getInstance(mContext).getLineByLineId(mPushTokenUpdateLine);
            if (line != null) {
                line.isUpdatedPNS = true;
                Lines.getInstance(mContext).updateLine(line);
            }
            refreshPushTokenForLine();  //call function which will update push token
        } else if (requestType == ESRequestType.ES_UPDATE_ACCOUNT_SERVICE_NAME) {
        } else if (requestType == ESRequestType.ES_UPDATE_LINE_SERVICE_NAME_VOWIFI) {
        } else if (requestType == ESRequestType.ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND) {
            updateLineMPTRequestStatus(lineId, Line.MPTRequestStatus.COMPLETED);
            updateLinePushTokenStatus(lineId, false);
        }

    }

    /**
     * Resets the switch list and index right away, while listeners are called later on the main
     * thread. A new callingModeReq can therefore start before the callbacks run.
     */
    private void notifyCallingModeCnf(int errorCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyCallingModeCnf", new Object[]{new Integer(errorCode)});
        try {
            mMainHandler.post(() -> {
                for (ESListener listener : mListeners) {
                    listener.callingModeCnf(errorCode);
                }
            });
            mLinesToBeAddedInHuntGroup.clear();
            mHuntGroupLineIndex = -1;
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Listeners are called on whichever thread delivers deviceLogoutCnf, because this method does
     * not post to the main handler.
     */
    private void notifySignOutCnf() {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifySignOutCnf", new Object[]{});

        try {
            for (ESListener listener : mListeners) {
                listener.signOutCnf();
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Sends a GET without a body on the IAM queue.
     */
    @Override
    public void getProfileReq() {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "getProfileReq", new Object[]{});
        try {
            FileLogUtils.d(TAG, "getProfileReq");

            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_PROFILE_QUERY);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.GET, null, ESRequestType.ES_PROFILE_QUERY, errorHandler,
                    this, "");
            addToRequestQueue(gsonRequest);
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    private void notifyGetProfileCnf(final int aErrorCode) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "notifyGetProfileCnf", new Object[]{new Integer(aErrorCode)});
        try {
            for (ESListener listener : mListeners) {
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Sent on the WSG queue, keyed by the msisdn whose devices are wanted.
     */
    @Override
    public void registeredDevicesReq(final String msisdn) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "registeredDevicesReq", new Object[]{msisdn});
        try {
            FileLogUtils.d(TAG, "registeredDevicesReq");

            ESRequestErrorHandler errorHandler;
            try {
                errorHandler = new ESRequestErrorHandler(ESRequestType.ES_WSG_DEVICE_INSTANCES);
                ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.GET, null, ESRequestType.ES_WSG_DEVICE_INSTANCES, errorHandler,
                        this, msisdn);
                addToRequestQueue(gsonRequest);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "error in sending " + ESRequestType.ES_WSG_DEVICE_INSTANCES);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Only error code 0 parses the payload. Any other code is passed to listeners with an empty
     * list.
     */
    @Override
    public void registeredDevicesCnf(final int nErrorCode, final String payload) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "registeredDevicesCnf", new Object[]{new Integer(nErrorCode), payload});
        try {
            FileLogUtils.d(TAG, "registeredDevicesCnfJni: nErrorCode=" + nErrorCode + ", RegisteredDevices=" + payload);

            if (nErrorCode == 0) {
                parseRegisteredDevicesResponse(nErrorCode, payload);
            } else {
                notifyRegisteredDevices(nErrorCode, new ArrayList<>());
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Collects the other devices from the vimsis array. An entry counts only with a vimsi key and
     * a non-empty deviceId that differs from this device's id. Duplicates, compared with
     * RegisteredDevices.equals, are skipped. A missing vimsis array makes optJSONArray return
     * null, the length call throws, and the catch turns the result into null.
     */
    private void parseRegisteredDevicesResponse(final int nErrorCode, final String payload) {
        FileLogUtils.d(TAG, "parseRegisteredDevicesResponse " + payload);
        Observable
                .fromCallable(() -> {
                    List<RegisteredDevices> devices = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONObject(payload).optJSONArray("vimsis");
                        int arraySize = jsonArray.length();

                        for (int objectIdx = 0; objectIdx < arraySize; objectIdx++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(objectIdx);
                            if (jsonObject.has("vimsi")) {
                                String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
                                String registeredDeviceId = ESApiResponseUtil.getStringParam(jsonObject, "deviceId");
                                String operatingSystem = ESApiResponseUtil.getStringParam(jsonObject, "deviceName");
                                if (!TextUtils.isEmpty(registeredDeviceId) &&
                                        !TextUtils.equals(deviceId, registeredDeviceId)) {
                                    RegisteredDevices devicesList = new RegisteredDevices(operatingSystem, registeredDeviceId);
                                    if (!devices.contains(devicesList)) {
                                        FileLogUtils.d(TAG, "Add device : " + devicesList);
                                        devices.add(devicesList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        devices = null;
                        FileLogUtils.e(TAG, "registeredDevicesCnf " + e.getMessage());
                    }
                    return devices;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RegisteredDevices>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<RegisteredDevices> registeredDevices) {
                        FileLogUtils.d(TAG, "parseRegisteredDevicesResponse onNext" + registeredDevices);
                        // No match and a parse failure are reported the same way: -1 with an empty
                        // list.
                        if (registeredDevices == null || registeredDevices.isEmpty())
                            notifyRegisteredDevices(-1, new ArrayList<>());
                        else
                            notifyRegisteredDevices(nErrorCode, registeredDevices);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "parseRegisteredDevicesResponse " + e.getMessage());
                        notifyRegisteredDevices(-1, new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts to the main thread. Every caller passes a non-null list.
     */
    private void notifyRegisteredDevices(final int nErrorCode, final List<RegisteredDevices> registeredDevices) {
        mMainHandler.post(() -> {
            for (ESListener listener : mListeners) {
                listener.registeredDevicesFetch(nErrorCode, registeredDevices);
            }
        });
    }

    @Override
    public void getProfileCnf(final String jsonBody) {
        FileLogUtils.d(TAG, "getProfileCnf " + jsonBody);
        parseGetProfileResponse(jsonBody);
    }

    /**
     * Parses the TMO_ID_profile object and stores the profile. When both names are empty, the
     * first stored line's name and email are used instead, or empty strings when no line exists.
     * The tenant name copies the first name, and the realm and URL fields are stored empty.
     */
    private void parseGetProfileResponse(final String jsonBody) {

        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject profileObj = new JSONObject(jsonBody)
                            .getJSONObject("TMO_ID_profile");

                    String strFirstName = ESApiResponseUtil.getStringParam(profileObj, "firstName");
                    String strLastName = ESApiResponseUtil.getStringParam(profileObj, "lastName");
                    String strEmailID = ESApiResponseUtil.getStringParam(profileObj, "email");
                    String tmoUID = ESApiResponseUtil.getStringParam(profileObj, "orig_tmobileid");

                    FileLogUtils.d(TAG, "profile query cnf:" + ", strFirstName=" + strFirstName
                            + ", strLastName=" + strLastName + ", strEmailID=" + strEmailID
                            + ", tmoUID=" + tmoUID);


                    if (TextUtils.isEmpty(strFirstName) && TextUtils.isEmpty(strLastName)) {
                        List<Line> lines = Lines.getInstance(mContext).getLines();
                        if (!lines.isEmpty()) {
                            Line line = lines.get(0);
                            strFirstName = line.name;
                            strEmailID = line.email != null ? line.email : "";
                            strLastName = "";
                        } else {
                            strFirstName = strLastName = "";
                            strEmailID = "";
                        }
                    }

                    UserProfile userProfile = new UserProfile();
                    userProfile.mFirstName = strFirstName;
                    userProfile.mLastName = strLastName;
                    userProfile.mEmail = strEmailID;
                    userProfile.mUID = tmoUID;
                    userProfile.mTenantName = strFirstName;
                    userProfile.mTenantRealm = "";
                    userProfile.mLogoUrl = "";
                    userProfile.mUserImageUrl = "";
                    userProfile.mPhoneNumber = "";
                    PersistenceManager.getInstance().storeUserProfile(userProfile);
                    // Any exception, including a missing profile object, makes the callable return
                    // false. onSuccess then sends the logout-error broadcast tagged IAM-PQ-2.
                    return true;
                } catch (Exception mException) {
                    FileLogUtils.e(TAG, "Error parsing profile json body" + mException.getLocalizedMessage());
                    mException.printStackTrace();
                }
                return false;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean isProfileUpdated) {
                        FileLogUtils.d(TAG, " parseGetProfileResponse " + isProfileUpdated);
                        // On success, listeners get the profile confirmation and then a lines
                        // confirmation, which is passed whether any lines are stored.
                        if (isProfileUpdated) {
                            notifyGetProfileCnf(0);
                            notifyGetLinesCnf(!Lines.getInstance(UCCMainApp.getInstance()).getLines().isEmpty());
                        } else {
                            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getESErrorLogoutReqIntent("IAM-PQ-2", true, ""));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    @Override
    public void verifyNumberResponse(final boolean isSuccess) {
        if (isSuccess)
            notifyVerifyNumberCnf(0);
        else
            notifyVerifyNumberCnf(-1);
    }

    /**
     * On success, the number from verifyNumberReq becomes the stored MSISDN, the device line is
     * recomputed and 0 is reported. On failure, -1 is reported.
     */
    @Override
    public void verifyCodeResponse(final boolean isSuccess) {
        if (isSuccess) {
            PersistenceManager.getInstance().storeMSISDN(mVerifyNumber);
            Lines lines = Lines.getInstance(mContext);
            lines.setContainsDeviceLine(lines.containsDeviceLine());
            lines.refreshDeviceLine();
            notifyVerifyCodeCnf(0);
        } else {
            notifyVerifyCodeCnf(-1);
        }
    }

    @Override
    public void deviceNameChangeReq(final String aDeviceName) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "deviceNameChangeReq", new Object[]{aDeviceName});
        try {
            FileLogUtils.d(TAG, "deviceNameChangeReq: " + aDeviceName);
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Only the first call records the old name in mOldLineName. Later calls return early while
     * that field is non-null.
     */
    @Override
    public void lineNameChangeReq(final String oldLineName, final String newLineName, final String aLineId) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "lineNameChangeReq", new Object[]{oldLineName, newLineName, aLineId});
        try {
            FileLogUtils.d(TAG, "lineNameChangeReq: nlineId: " + aLineId + ", oldLineName: " + oldLineName + ", newLineName: " + newLineName);

            if (mOldLineName != null) { // previous request still in progress
                FileLogUtils.e(TAG, "lineNameChangeReq: previous request still active");
                if (tracker != null)
                    tracker.reportCallEnded();
                return;
            } else {
                mOldLineName = oldLineName;
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Starts the self-reposting runnable, which logs on each run and schedules the next run in
     * 3000 ms.
     */
    @Override
    public void changeModeToDMForVersionUpgrade() {
        FileLogUtils.d(TAG, "changeModeToDMForVersionUpgrade :" + false);
        mMainHandler.post(mVersionUpgradeModeChangeRunnable);
    }

    /**
     * Starts the SDK service with the register action and the mode-change extra. msisdn and impu
     * are only logged.
     */
    @Override
    public void digitsRegister(String msisdn, String impu) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "digitsRegister", new Object[]{msisdn, impu});
        try {
            FileLogUtils.d(TAG, "digits register in interactor msisdn " + msisdn + " nativeLine " + impu);

            Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
            intent.setAction("com.valsaro.digits.android.ActionDIGITSRegisterReq");
            intent.putExtra("extra_mode_change", true);
            UCCMainApp.getInstance().startService(intent);
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    @Override
    public void digitsConnect(String msisdn, String impu) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "digitsConnect", new Object[]{msisdn, impu});
        try {
            mContext.sendBroadcast(UCCServiceIntent.Registration.getDigitsConnectIntent(msisdn, impu));
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    @Override
    public void digitsUnregister() {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "digitsUnregister", new Object[]{});
        try {
            mContext.sendBroadcast(UCCServiceIntent.Registration.getUnRegisterReqIntent(true, false));
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Refreshes the access token first when lines are active and the stored timeout has passed,
     * then refreshes the device config if it is due.
     */
    @Override
    public void getDeviceConfigReq() {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "getDeviceConfigReq", new Object[]{});
        try {
            if (PersistenceManager.getInstance().hasLinesActivated() &&
                    PersistenceManager.getInstance().getRefreshTimeout() <= System.currentTimeMillis()) {
                esTokenRefresh();
            }
            refreshDeviceConfig();

            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Sends the refresh only once the stored refresh time is reached, so a time of 0 is always
     * due. Otherwise it just re-reads the config singleton.
     */
    private void refreshDeviceConfig() {
        DeviceConfigData data = DeviceConfigData.getInstance();
        long expiredTime = data.getDeviceConfigRefreshTime();
        long currentTime = System.currentTimeMillis();
        // if need refresh device config data
        if (expiredTime <= currentTime) {
            try {
                byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildDeviceConfigRefreshJson());
                ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_REFRESH_DEVICE_CONFIG);
                ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_REFRESH_DEVICE_CONFIG, errorHandler, this, "");
                addToRequestQueue(gsonRequest);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "error sending device config request");
            }
        } else {
            mConfigData = DeviceConfigData.getInstance();
        }
    }

    /**
     * Renews the SIT of each active line whose stored expiry is less than a day away, or of every
     * active line when forced. Example: an expiry 30 hours ahead gives 108,000,000 ms, which is
     * above 86,400,000, so that line is renewed only when isForce is true.
     */
    @Override
    public void getVerifySITReq(boolean isForce, int requestType) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "getVerifySITReq", new Object[]{new Boolean(isForce), new Integer(requestType)});
        try {
            Line line;
            List<Line> lineList = Lines.getInstance(UCCMainApp.getInstance()).getActiveLines();
            for (int i = 0; i < lineList.size(); i++) {
                line = lineList.get(i);

                // renew when the token expires within a day
                if (DateUtils.Date.getDateInMilliSecond(line.serviceInstanceExpirationTime) - System.currentTimeMillis() < 86400000L || isForce)
                    getRenewSITReq(requestType, line);
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    @Override
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * A reply counts as success when it has a body or no error code. The error path needs both a
     * null body and a non-empty code. After an error the next query is sent at once; after a
     * success it is sent once the reply is parsed.
     */
    @Override
    public void lineStatusQueryCnf(final String response, final String lineId, final String errorInfoCode, final int responseCode) {
        FileLogUtils.d(TAG, "lineStatusQueryCnf LineStatus query response " + response + "\n line : " + lineId + " errorInfoCode : " + errorInfoCode + " responseCode " + responseCode);
        if (response != null || TextUtils.isEmpty(errorInfoCode))
            handleLineStatusQuerySuccess(response, lineId);
        else {
            handleLineStatusQueryError(lineId, errorInfoCode, responseCode);
            processNextLineStatusReq();
        }
    }

    /**
     * Does the same update as parseLocTcInfo, but with hyphenated keys. The line is saved in both
     * outcomes, and nothing is returned or notified.
     */
    @Override
    public void locationStatusInd(final JSONObject jsonObject, final String lineId) {
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
        if (jsonObject != null && line != null) {
            line.serverURL = ESApiResponseUtil.getStringParam(jsonObject, "server-url");
            line.serverData = ESApiResponseUtil.getStringParam(jsonObject, "server-data");
            line.locationStatus = ESApiResponseUtil.getBooleanParam(jsonObject, "location-status");
            if (!line.locationStatus) {
                line.lineStatus = Line.E911_ADDRESS_NOT_SET;
            }
            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
        }
    }

    /**
     * Asks for the location and terms status of the line by its service fingerprint, keyed by line
     * id.
     */
    private void fetchLocationStatus(final Line line) {
        FileLogUtils.d(TAG, "fetchLocationStatus : " + line.lineId);
        try {
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildManageLocationAndTCJson(line.serviceFingerprint));
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_LOCATION_STATUS);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_LOCATION_STATUS, errorHandler, this, line.lineId);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error sending device config request");
        }
    }

    /**
     * Clears the in-progress flag in every case. An error code of -1 leaves dndModeCheck set, so
     * the next init's handleDndStatusCheck queries this line. The DND state becomes 1 only for an
     * active line with a non-empty id. Listeners get the updated line on the main thread; a
     * missing line returns before any notification.
     */
    @Override
    public void enableDndCnf(final int aErrorCode, final String aLineId, final boolean isLineInactive) {
        FileLogUtils.d(TAG, "enable dnd cnf : resCode : " + aErrorCode + " lineId: " + aLineId);
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
        if (line == null) {
            FileLogUtils.e(TAG, "enableDndCnf: line not available");
            return;
        }
        line.dndSwitchInprogress = false;
        if(aErrorCode!=-1)
            line.dndModeCheck = false;

        if (!isLineInactive && !TextUtils.isEmpty(aLineId))
            line.dndState = 1;
        Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
        mMainHandler.post(() -> {
            for (ESListener listener : mListeners) {
                listener.DNDStateChangeInd(line);
            }
        });
    }

    /**
     * Mirrors enableDndCnf, setting the state to 0 instead.
     */
    @Override
    public void disableDndCnf(final int aErrorCode, final String aLineId, final boolean isInActiveLine) {
        FileLogUtils.d(TAG, "disable dnd cnf : resCode : " + aErrorCode + " lineId: " + aLineId);
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
        if (line == null) {
            FileLogUtils.e(TAG, "disableDndCnf: line not available");
            return;
        }
        line.dndSwitchInprogress = false;
        if(aErrorCode!=-1)
            line.dndModeCheck = false;
        if (!isInActiveLine && !TextUtils.isEmpty(aLineId))
            line.dndState = 0;
        Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
        mMainHandler.post(() -> {
            for (ESListener listener : mListeners) {
                listener.DNDStateChangeInd(line);
            }
        });
    }

    /**
     * After 3000 ms, removes the head, which is the line just confirmed, and sends the next queued
     * id if there is one. The no-argument Handler binds to the calling thread's Looper, so this
     * must be called on a thread that has one.
     */
    private void processNextDeactivateLineReq() {
        new Handler().postDelayed(() -> {
            if (mDeactivateLineQueue.size() > 0) {
                FileLogUtils.d(TAG, "processNextDeactivateLineReq. Queue " + mDeactivateLineQueue);
                mDeactivateLineQueue.remove(0);
                if (mDeactivateLineQueue.size() > 0) {
                    FileLogUtils.d(TAG, "processNextDeactivateLineReq. " + mDeactivateLineQueue);
                    serviceDeactivationReq(mDeactivateLineQueue.get(0));
                }
            } else {
                FileLogUtils.d(TAG, "processNextDeactivateLineReq. Queue empty");
            }
        }, 3000);

    }

    /**
     * Drops the finished head and sends the next status query. Once the status queue is empty, the
     * deactivations collected during the queries start, one at a time through
     * serviceDeactivationCnf.
     */
    private void processNextLineStatusReq() {
        if (mStatusRequestQueue.size() > 0) {
            FileLogUtils.d(TAG, "processNextLineStatusReq. Queue " + mStatusRequestQueue);
            mStatusRequestQueue.remove(0);
            if (mStatusRequestQueue.size() > 0) {
                FileLogUtils.d(TAG, "processNextLineStatusReq. lineStatusQueryReq " + mStatusRequestQueue);
                lineStatusQueryReq(mStatusRequestQueue.get(0));
            } else {
                FileLogUtils.d(TAG, "processNextLineStatusReq. Queue empty");
                handleStatusQueryQueueEmpty();
            }
        } else {
            FileLogUtils.d(TAG, "processNextLineStatusReq. Queue empty");
            handleStatusQueryQueueEmpty();
        }
    }

    /**
     * Sends only the head; the following ids go out through processNextDeactivateLineReq.
     */
    private void handleStatusQueryQueueEmpty() {
        if (mDeactivateLineQueue.size() > 0)
            serviceDeactivationReq(mDeactivateLineQueue.get(0));
    }

    /**
     * Two combinations of response code and error code are ignored, and one refreshes the access
     * token. Any other error queues the line for deactivation, at most once. errorInfoCode is
     * non-empty here, because lineStatusQueryCnf routes only coded errors to this method.
     */
    private void handleLineStatusQueryError(final String lineId, final String errorInfoCode, final int responseCode) {
        FileLogUtils.d(TAG, "handleLineStatusQueryError " + errorInfoCode + " respCode: " + responseCode);

        if ((responseCode == 500) && errorInfoCode.equals("011111")) {
            FileLogUtils.d(TAG, "Ignore error ");
        } else if ((responseCode == 206) && errorInfoCode.equals("011111")) {
            FileLogUtils.d(TAG, "Ignore error ");
        } else if ((responseCode == 401) && errorInfoCode.equals("010260")) {
            FileLogUtils.d(TAG, "Renew access token ");
            esTokenRefresh();
        } else {
            if (!mDeactivateLineQueue.contains(lineId)) {
                mDeactivateLineQueue.add(lineId);
            }
        }
    }

    private void handleLineStatusQuerySuccess(final String response, final String lineId) {

        FileLogUtils.d(TAG, " handleLineStatusQuerySuccess " + lineId);
        parseLineStatusQueryResponse(response, lineId);
    }


    /**
     * Builds one push token update per service. conn-mgr is account-wide; vowifi and vowifi-dnd
     * are per line. vowifi sends the line's DND state, while vowifi-dnd sends the opposite: a
     * dndState of 0 sends 1, and any other value sends 0. An unknown service name sends nothing. A
     * missing line throws for the per-line services, and the catch logs it.
     */
    private void onEmptyPushTokensStatus(String service_name, String msisdn) {
        FileLogUtils.d(TAG, "onEmptyPushTokensStatus() ==>> serviceName: " + service_name + ", lineId: " + msisdn);

        ESRequestType requestType = null;
        try {
            String json = null;
            if (service_name.equals("conn-mgr")) {
                requestType = ESRequestType.ES_UPDATE_ACCOUNT_SERVICE_NAME;
                json = ESApiRequestUtil.buildPushTokenUpdateJson(mConfigData.getConnectivityManagerMPTClientId(),
                        PersistenceManager.getInstance().getPushToken());
            } else {
                Line line = Lines
                        .getInstance(UCCMainApp.getInstance()).getLineByLineId(msisdn);
                int dndState = 0;
                if (service_name.equals("vowifi")) {
                    requestType = ESRequestType.ES_UPDATE_LINE_SERVICE_NAME_VOWIFI;
                    dndState = line.dndState;
                } else if (service_name.equals("vowifi-dnd")) {
                    requestType = ESRequestType.ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND;
                    dndState = (line.dndState == 0) ? 1 : 0;
                }

                json = ESApiRequestUtil.buildPushTokenUpdateForLineJson(mConfigData.getConnectivityManagerMPTClientId(),
                        PersistenceManager.getInstance().getPushToken(), msisdn,
                        service_name, dndState);
            }

            if (requestType == null)
                return;

            byte[] buffer = ESApiRequestUtil.compress(json);
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(requestType);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, requestType, errorHandler, this, msisdn);

            addToRequestQueue(gsonRequest);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "onEmptyPushTokensStatus() ==>> Error: " + e.toString());
        }
    }

    /**
     * Runs the empty push token check for every active line.
     */
    private void handleEmptyPushTokenStatus() {
        FileLogUtils.d(TAG, "handlePushTokenStatus()!");

        Line line;
        List<Line> lineList = Lines.getInstance(mContext).getActiveLines();
        for (int i = 0; i < lineList.size(); i++) {
            line = lineList.get(i);
            handleEmptyPushTokenStatus(line);
        }
    }

    /**
     * Sends the three service updates only for a line flagged with empty push tokens and not
     * already INITIATED. Setting INITIATED first stops a second call from sending them again
     * before pushTokenUpdateCnf marks the line COMPLETED.
     */
    private void handleEmptyPushTokenStatus(final Line line) {
        if (line == null) {
            FileLogUtils.d(TAG, "handlePushTokenStatus() ==>> Empty line object!");
            return;
        }

        FileLogUtils.d(TAG, "handlePushTokenStatus() ==>> lineId: " + line.lineId + ", emptyPushTokensStatus: " + line.emptyPushTokensStatus);

        if (!line.emptyPushTokensStatus) return;

        if (line.mptRequestStatus == Line.MPTRequestStatus.INITIATED) {
            FileLogUtils.d(TAG, "handlePushTokenStatus() ==>> MPT request already in progress for (" + line.lineId + ") line!");
            return;
        }

        updateLineMPTRequestStatus(line.lineId, Line.MPTRequestStatus.INITIATED);

        String serviceNames[] = {"conn-mgr", "vowifi", "vowifi-dnd"};
        for (String serviceName : serviceNames) {
            onEmptyPushTokensStatus(serviceName, line.lineId);
        }
    }

    private void updateLineMPTRequestStatus(final String lineId, final Line.MPTRequestStatus mptRequestStatus) {
        FileLogUtils.d(TAG, "updateLineMPTRequestStatus() ==>> lineId: " + lineId + ", mptRequestStatus: " + mptRequestStatus);

        final Line line = Lines.getInstance(mContext).getLineByLineId(lineId);

        if (line == null) {
            FileLogUtils.d(TAG, "updateLineMPTRequestStatus() ==>> No line object is available for " + lineId + " lineId.");
            return;
        }

        line.mptRequestStatus = mptRequestStatus;
        Lines.getInstance(mContext).updateLine(line);
    }

    /**
     * Setting the flag to true is refused while an MPT request is INITIATED, so a status reply
     * that arrives during the update cannot set it again. Setting it to false always goes through.
     */
    private void updateLinePushTokenStatus(final String lineId, boolean pushTokenStatus) {
        FileLogUtils.d(TAG, "updateLinePushTokenStatus() ==>> lineId: " + lineId + ", pushTokensStatus: " + pushTokenStatus);

        final Line line = Lines.getInstance(mContext).getLineByLineId(lineId);

        if (line == null) {
            FileLogUtils.d(TAG, "updateLinePushTokenStatus() ==>> No line object is available for " + lineId + " lineId.");
            return;
        }

        if (pushTokenStatus &&
                line.mptRequestStatus == Line.MPTRequestStatus.INITIATED) {
            FileLogUtils.d(TAG, "handleEmptyPushTokenStatus() ==>> MPT request already in progress for (" + line.lineId + ") line!");
            return;
        }

        line.emptyPushTokensStatus = pushTokenStatus;
        Lines.getInstance(mContext).updateLine(line);
    }

    /**
     * Runs on the main thread and fills mDeactivateLineQueue and mActivateLineQueue there. The
     * push-token flag is keyed by the msisdn in each entry. The topic checks look up the lineId
     * that was passed in.
     */
    private void parseLineStatusQueryResponse(final String response, final String lineId) {
        FileLogUtils.d(TAG, "parseLineStatusQueryResponse() ==>> lineId: " + lineId + ", response: " + response);

        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    JSONObject telephonyObj = new JSONObject(response);

                    // A missing serviceInstances key or an empty array returns null. RxJava turns
                    // that into an error, so onError moves the status queue on without the push
                    // token check.
                    if (!telephonyObj.has("serviceInstances")) return null;

                    JSONArray serviceInstancesObj = telephonyObj.getJSONArray("serviceInstances");
                    if (serviceInstancesObj.length() <= 0) return null;

                    for (int lineCount = 0; lineCount < serviceInstancesObj.length(); lineCount++) {
                        JSONObject linesObj = serviceInstancesObj.getJSONObject(lineCount);
                        String msisdn = ESApiResponseUtil.getStringParam(linesObj, "msisdn");
                        FileLogUtils.d(TAG, "parseLineStatusQueryResponse() ==>> msisdn: " + msisdn);

                        // A missing or empty pushTokensStatus marks the entry's msisdn for a push
                        // token update.
                        if (!linesObj.has("pushTokensStatus")) {
                            updateLinePushTokenStatus(msisdn, true);
                        } else {
                            JSONArray pushTokensStatusArray = linesObj.getJSONArray("pushTokensStatus");
                            FileLogUtils.d(TAG, "pushTokensStatus " + pushTokensStatusArray);

                            if (pushTokensStatusArray.length() <= 0) {
                                updateLinePushTokenStatus(msisdn, true);
                            } else {
                                for (int tokenCt = 0; tokenCt < pushTokensStatusArray.length(); tokenCt++) {
                                    JSONObject pushTokenStatusObj = pushTokensStatusArray.getJSONObject(tokenCt);
                                    if (pushTokenStatusObj != null) {
                                        String topic = ESApiResponseUtil.getStringParam(pushTokenStatusObj, "pushTopic");
                                        int state = ESApiResponseUtil.getIntParam(pushTokenStatusObj, "state");
                                        FileLogUtils.d(TAG, "pushTopic " + topic + " state " + state);
                                        Line line = Lines.getInstance(mContext).getLineByLineId(lineId);

                                        if (TextUtils.equals(topic, "vowifi")) {
                                            // vowifi state 1 queues the queried line for
                                            // deactivation. State 0 with the line disabled locally
                                            // queues it for activation. Any other state changes
                                            // nothing.
                                            if (state == 1) {
                                                if (!mDeactivateLineQueue.contains(lineId)) {
                                                    mDeactivateLineQueue.add(lineId);
                                                }
                                            } else if (state == 0 && line != null && !line.enabled) {
                                                FileLogUtils.d(TAG, "Line is not enabled locally but is enabled on SES");
                                                if (!mActivateLineQueue.contains(lineId))
                                                    mActivateLineQueue.add(lineId);
                                            }
                                        } else if (TextUtils.equals(topic, "vowifi-dnd")) {
                                            // For vowifi-dnd, the server state overwrites the
                                            // local dndState when the two differ.
                                            if (line != null && (line.dndState != state)) {
                                                FileLogUtils.d(TAG, "Line DND is not matching with network, update network state");
                                                line.dndState = state;
                                                Lines.getInstance(mContext).updateLine(line);
                                            }
                                        }

                                    }
                                }
                                // Activation is sent after each entry's token list.
                                // serviceActivationReq reads the id list before it returns, so
                                // clearing the queue afterwards does not empty the request.
                                if (mActivateLineQueue.size() > 0) {
                                    serviceActivationReq(mActivateLineQueue);
                                    mActivateLineQueue.clear();
                                }

                            }

                        }
                    }
                } catch (JSONException e) {
                    FileLogUtils.e(TAG, "lineStatusQueryCnf(): " + e);
                }
                // Returns the queried lineId, not any entry's msisdn. JSON errors are logged and
                // still return it.
                return lineId;
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String nextLineId) {
                        FileLogUtils.d(TAG, "parseLineStatusQueryResponse() ==>> onNext :: lineId: " + nextLineId);
                        // Checks empty push tokens for the queried line, now carrying the flags
                        // just updated. It then sends the next status query and disposes the
                        // observer.
                        Line line = Lines.getInstance(mContext).getLineByLineId(lineId);
                        handleEmptyPushTokenStatus(line);
                        processNextLineStatusReq();
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.d(TAG, "parseLineStatusQueryResponse() ==>> onError()!");
                        processNextLineStatusReq();
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "parseLineStatusQueryResponse() ==>> onComplete()!");
                    }
                });
    }

    /**
     * Request type 5 renews by service instance id as ES_RENEW_SIT. Any other value renews by
     * service fingerprint as ES_RENEW_SIT_ALT.
     */
    @Override
    public void getRenewSITReq(int aRequestType, final Line line) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "getRenewSITReq", new Object[]{new Integer(aRequestType), line});
        try {
            try {
                ESRequestType requestType = ESRequestType.ES_RENEW_SIT;
                String json;

                if (aRequestType == 5) {
                    json = ESApiRequestUtil.buildRenewSITReqBody(line.serviceInstanceId);
                } else {
                    json = ESApiRequestUtil.buildRenewSITAltRequest(line.serviceFingerprint);
                    requestType = ESRequestType.ES_RENEW_SIT_ALT;
                }
                byte[] buffer = ESApiRequestUtil.compress(json);
                ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(requestType);
                ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, requestType, errorHandler, this, line.lineId);
                addToRequestQueue(gsonRequest);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "Error in senging update push token req");
            }
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Accepts the push configuration arguments but only records the call with the tracker.
     */
    @Override
    public void setPushBasedCfgReq(final String contactParam, final String mptParam, final String mptTimerParam, final String mtStateTimer, final String mtRegThrottler, final String mtlTimerThrottler, final int callingMode, final int operationMode, final int localTestApp, final String mdn, final String partyList, final boolean isUDPEnabled) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "setPushBasedCfgReq", new Object[]{contactParam, mptParam, mptTimerParam, mtStateTimer, mtRegThrottler, mtlTimerThrottler, new Integer(callingMode), new Integer(operationMode), new Integer(localTestApp), mdn, partyList, new Boolean(isUDPEnabled)});
        try {
            if (tracker != null)
                tracker.reportCallEnded();
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Sends an account-level token update. Its confirmation in pushTokenUpdateCnf starts the
     * per-line updates.
     */
    @Override
    public void refreshPushTokenReq(String pushToken) {
        try {
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildPushTokenUpdateJson(mConfigData.getConnectivityManagerMPTClientId(),
                    pushToken));
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_UPDATE_ACCOUNT_PUSH_TOKEN);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_UPDATE_ACCOUNT_PUSH_TOKEN,
                    errorHandler, this, "");
            addToRequestQueue(gsonRequest);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "Error in sending update push token req");
        }
    }

    /**
     * The per-line update always names the vowifi service, with a DND state of 0.
     */
    private void refreshPushTokenForLineReq(String lineId) {
        try {
            FileLogUtils.d(TAG, "refreshPushTokenForLineReq:" + lineId);
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildPushTokenUpdateForLineJson(mConfigData.getConnectivityManagerMPTClientId(),
                    PersistenceManager.getInstance().getPushToken(), lineId, "vowifi",
                    0));
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_UPDATE_LINE_PUSH_TOKEN);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_UPDATE_LINE_PUSH_TOKEN,
                    errorHandler, this, lineId);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Error in sending refreshPushTokenForLineReq");
        }
    }

    /**
     * Sends the update for the first active line not yet marked isUpdatedPNS, one line per call;
     * pushTokenUpdateCnf marks that line and calls this again. With A and B pending: A is sent,
     * its confirmation marks A and sends B, and B's marks B. The call after B finds no line left,
     * records the registration id as updated and stamps the refresh time.
     */
    private void refreshPushTokenForLine() {

        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines == null || lines.size() == 0) return;

        boolean mNeedToUpdatePushTokenForLine = false;
        for (Line line : lines) {
            if (checkIfNeedToUpdateNewGCMRegId() && !line.isUpdatedPNS) {
                // Trigger a push token refresh for this line
                FileLogUtils.d(TAG, "mRefreshPushTokenVOWIFIRunnable PUSH_TOKEN_TYPE_VOWIFI_MPT");
                mPushTokenUpdateLine = line.lineId;
                refreshPushTokenForLineReq(mPushTokenUpdateLine);
                mNeedToUpdatePushTokenForLine = true;
                break;
            }
        }


        if (!mNeedToUpdatePushTokenForLine) {
            FcmClient client = new FcmClient();
            client.getRegistrationId(mContext, false, null);
            client.storeIsUpdateNewRegId(mContext, true);
            PersistenceManager.getInstance().setPushTokenRefreshTime(System.currentTimeMillis());
        }

    }

    @Override
    public boolean isInitialised() {
        return mInited;
    }

    /**
     * Acts only when the SDK is registered and the stored flag shows the new registration id was
     * not yet sent. A received id is then sent by refreshPushTokenReq.
     */
    @Override
    public void updateNewPushTokenIfRequired() {
        FileLogUtils.d(TAG, "updateNewPushTokenIfRequired");

        // Check is required only if the SDK is registered
        if (RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERED) {
            if (checkIfNeedToUpdateNewGCMRegId()) {
                FcmClient client = new FcmClient();
                client.getRegistrationId(mContext, false, new FcmClient.OnRegistrationIdListener() {
                    @Override
                    public void onRegistrationId(String registrationId) {
                        refreshPushTokenReq(registrationId);
                    }

                    @Override
                    public void onRegistrationError(Exception ex) {
                    }
                });
            }
        } else {
            FileLogUtils.d(TAG, "updateCoreWithNewGCMRegId No registartion now check after new register is done");
        }

    }

    /**
     * Three empty answers in a row end in a logout broadcast. The first two raise pushTokenCount
     * to 1 and then 2 and retry after 3000 ms; the third finds 2 and resets the count. Once a
     * token is stored, the path depends on stored state. Without fetched config, lines are wiped
     * and onboarding starts. With active lines, tokens, config and SITs are refreshed. Otherwise
     * listeners get a lines confirmation.
     */
    private void fetchPushtoken() {
        final FcmClient client = new FcmClient();
        client.getRegistrationId(mContext, true, new FcmClient.OnRegistrationIdListener() {
            @Override
            public void onRegistrationId(String registrationId) {
                if (TextUtils.isEmpty(registrationId)) {
                    FileLogUtils.d(TAG, "push token is empty");
                    if (pushTokenCount < 2) {
                        pushTokenCount++;
                        mMainHandler.postDelayed(fetchPushTokenRunnable, 3000);
                    } else {
                        pushTokenCount = 0;
                        // identified a problem with push token, show logout popup
                        UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getESErrorLogoutReqIntent("Invalid push token", true, ""));
                    }
                } else {
                    FileLogUtils.d(TAG, "push token retrieved");

                    PersistenceManager.getInstance().storePushToken(registrationId);
                    if (!PersistenceManager.getInstance().isDeviceConfigFetched()) {
                        PersistenceManager.getInstance().storeUnUsedVirtualLines(new LinkedHashMap<>());
                        Lines.getInstance(UCCMainApp.getInstance()).deleteLines();
                        deviceOnBoarding(registrationId);
                    } else if (PersistenceManager.getInstance().hasLinesActivated()) {

                        checkAndUpdatePushTokens();
                        getDeviceConfigReq();
                        getVerifySITReq(false, 5);
                    } else {
                        notifyGetLinesCnf(true);
                    }
                }
            }

            @Override
            public void onRegistrationError(Exception ex) {
            }
        });
    }

    /**
     * Notifies sign-out, cancels every pending request and main-thread callback, and cancels the
     * SES alarm if one was armed.
     */
    @Override
    public void deviceLogoutCnf() {
        // The device has logged out successfully.
        // Notify the applications the same
        notifySignOutCnf();
        //destroying all existing request queue
        clearRequestFromQueue();
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Sends the body as plain bytes, not gzip-compressed like most other requests.
     */
    @Override
    public void esTokenRefresh() {
        FileLogUtils.d(TAG, "esTokenRefresh");
        byte[] buffer = ESApiRequestUtil.buildESRefreshTokenBody(PersistenceManager.getInstance().getIAMRefreshToken(), LoginUtils.getInstance().getLoginClientId()).getBytes();
        ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_TOKEN_REFRESH);
        ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_TOKEN_REFRESH, errorHandler, this, "");
        addToRequestQueue(gsonRequest);
    }

    /**
     * Parses the token reply into a Credential and only logs it; no field is stored here.
     */
    @Override
    public void esTokenRefreshCnf(String accessToken) {
        FileLogUtils.d(TAG, "esTokenRefreshCnf");
        try {
            JSONObject iamJsonResponse = new JSONObject(accessToken);
            Credential credential = new Credential(iamJsonResponse);
            FileLogUtils.d(TAG, credential.toString());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "failed parsing token response");
        }
    }

    /**
     * Returns true when the stored flag says the new registration id has not been sent yet.
     * checkAndUpdatePushTokens sets that flag to false, and refreshPushTokenForLine sets it to
     * true.
     */
    private boolean checkIfNeedToUpdateNewGCMRegId() {
        FileLogUtils.d(TAG, "checkIfNeedToUpdateNewGCMRegId");

        FcmClient client = new FcmClient();
        client.getRegistrationId(mContext, false, null);
        boolean isNewGCMRegIdUpdated = client.getIsUpdateNewRegId(mContext);

        if (!isNewGCMRegIdUpdated) {
            FileLogUtils.i(TAG, "checkIfNeedToUpdateNewGCMRegId new reg Id not updated");
            return true;
        }

        return false;
    }

    /**
     * Marks the registerable lines for a push token update and forces a new SDK registration
     * when the push token is due for refresh.
     */
    public void checkAndUpdatePushTokens() {
        if (!Utils.shouldRefreshPushToken()) {
            return;
        }

        FcmClient client = new FcmClient();

        List<Line> lines = Lines.getInstance(mContext).getRegisterablePhoneLines();
        if (lines != null && lines.size() > 0) {
            for (Line line : lines) {
                FileLogUtils.d(TAG, "Update Line as new Push token need to update for a line: " + line.lineId);
                line.isUpdatedPNS = false;
                Lines.getInstance(mContext).updateLine(line);
            }
        }
        // Clearing the flag makes checkIfNeedToUpdateNewGCMRegId return true, which lets
        // refreshPushTokenForLine send each line again.
        client.storeIsUpdateNewRegId(mContext, false);
        PersistenceManager.getInstance().setForceRegister(true);
        try {
            UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.ActionDIGITSRegisterReq");
        } catch (Exception e) {
            FileLogUtils.e(TAG, "checkAndUpdateRefreshTokens pushtoken update exception : " + e.getMessage());
        }
    }

    /**
     * Routes by request type and builds the matching queue on first use, so it also rebuilds a
     * queue that stop set to null. Each queue's HTTP stack gets an SSL socket factory for that
     * queue's own base URL.
     */
    private RequestQueue getRequestQueue(ESRequestType requestType) {
        switch (requestType) {
            case ES_PROFILE_QUERY: {
                if (mIAMRequestQueue == null) {
                    HurlStack httpStack = new HurlStack(null, HttpSsl.getSSLSocketFactory(LoginUtils.getInstance().getIAMUrl()));
                    mIAMRequestQueue = newRequestQueue(httpStack);
                }
                return mIAMRequestQueue;
            }
            case ES_VERIFY_NUMBER_REQ:
            case ES_VERIFY_CODE_REQ:
            case ES_MODE_SWITCH_CM:
            case ES_MODE_SWITCH_DM:
            case ES_REGISTERED_DEVICES:
            case ES_SOC_MANAGEMENT:
            case ES_WSG_DEVICE_INSTANCES:
                if (mWSGRequestQueue == null) {
                    HurlStack httpStack = new HurlStack(null, HttpSsl.getSSLSocketFactory(LoginUtils.getInstance().getWSGHttpURL()));
                    mWSGRequestQueue = newRequestQueue(httpStack);
                }
                return mWSGRequestQueue;
            default:
                if (mESRequestQueue == null) {
                    HurlStack httpStack = new HurlStack(null, HttpSsl.getSSLSocketFactory(LoginUtils.getInstance().getSESBaseUrl()));
                    mESRequestQueue = newRequestQueue(httpStack);
                }
                return mESRequestQueue;
        }
    }

    /**
     * Builds all three queues from the constructor. getRequestQueue rebuilds any that are later
     * missing.
     */
    private void initRequestQueues() {
        if (mESRequestQueue == null) {
            HurlStack httpStack = new HurlStack(null, HttpSsl.getSSLSocketFactory(LoginUtils.getInstance().getSESBaseUrl()));
            mESRequestQueue = newRequestQueue(httpStack);
        }
        if (mWSGRequestQueue == null) {
            HurlStack httpStack = new HurlStack(null, HttpSsl.getSSLSocketFactory(LoginUtils.getInstance().getWSGHttpURL()));
            mWSGRequestQueue = newRequestQueue(httpStack);
        }
        if (mIAMRequestQueue == null) {
            HurlStack httpStack = new HurlStack(null, HttpSsl.getSSLSocketFactory(LoginUtils.getInstance().getIAMUrl()));
            mIAMRequestQueue = newRequestQueue(httpStack);
        }
    }

    private RequestQueue newRequestQueue(HurlStack stack) {
        // Create a default cache dir if none is specified
        File cacheDir = new File(mContext.getCacheDir(), DEFAULT_CACHE_DIR);

        // All three queues point their disk cache at this same directory under the app cache.
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        BasicNetwork network = new BasicNetwork(stack);
        // One network thread per queue. start() launches the dispatchers, so added requests are
        // processed without a further call.
        RequestQueue queue = new RequestQueue(cache, network, NETWORK_THREAD_POOL_SIZE);
        queue.start();
        return queue;
    }

    /**
     * Every request is dropped while a logout error is stored. Accepted requests get a 30000 ms
     * timeout with no retries and backoff 1.0, plus the SES tag that cancelAll matches. They then
     * go to the queue for their type. The cast requires every request passed here to be an
     * ESGzipRequest. Each accepted request is also appended to the test list.
     */
    private <T> void addToRequestQueue(Request<T> request) {
        String logoutRequest = PersistenceManager.getInstance().getAppLogoutError();
        // no request is processed once a logout error is pending
        if (!TextUtils.isEmpty(logoutRequest))
            return;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 1.0F);
        request.setTag("SES");
        request.setRetryPolicy(retryPolicy);
        getRequestQueue(((ESGzipRequest) request).getRequestType()).add(request);
        mTestReqList.add(request);
    }

    /**
     * An immediate retry queues the request now. Otherwise it waits in the single slot, replacing
     * any request held there before.
     */
    @Override
    public <T> void addFailedRequestToQueue(Request<T> failedRequest, boolean retryImmediately) {
        if (retryImmediately)
            addToRequestQueue(failedRequest);
        else
            this.mFailedRequest = failedRequest;
    }

    /**
     * Removes every pending main-thread callback, including push token retries and the upgrade
     * runnable. It then cancels tagged requests, wipes the caches, and stops and restarts each
     * queue so it keeps taking requests. It needs all three queues non-null, so it must not run
     * after stop.
     */
    @Override
    public void clearRequestFromQueue() {
        mMainHandler.removeCallbacksAndMessages(null);
        mESRequestQueue.cancelAll("SES");
        mWSGRequestQueue.cancelAll("SES");
        mIAMRequestQueue.cancelAll("SES");
        mESRequestQueue.getCache().clear();
        mWSGRequestQueue.getCache().clear();
        mIAMRequestQueue.getCache().clear();
        mESRequestQueue.stop();
        mWSGRequestQueue.stop();
        mIAMRequestQueue.stop();
        mESRequestQueue.start();
        mWSGRequestQueue.start();
        mIAMRequestQueue.start();
    }

    /**
     * Unlike clearRequestFromQueue, this leaves the queues and the main handler null.
     * getRequestQueue rebuilds the queues on the next request, but nothing here recreates the
     * handler.
     */
    @Override
    public void stop() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mESRequestQueue != null) {
            mESRequestQueue.cancelAll("SES");
            mESRequestQueue.getCache().clear();
            mESRequestQueue.stop();
            mESRequestQueue = null;
        }

        if (mWSGRequestQueue != null) {
            mWSGRequestQueue.cancelAll("SES");
            mWSGRequestQueue.getCache().clear();
            mWSGRequestQueue.stop();
            mWSGRequestQueue = null;
        }

        if (mIAMRequestQueue != null) {
            mIAMRequestQueue.cancelAll("SES");
            mIAMRequestQueue.getCache().clear();
            mIAMRequestQueue.stop();
            mIAMRequestQueue = null;
        }
    }

    @Override
    public void retryFailedRequest() {
        if (mFailedRequest != null) {
            addToRequestQueue(mFailedRequest);
            mFailedRequest = null;
        }
    }

    /**
     * Fails the held request's waiting flow. A mode switch reports -1 and resets the switch, and a
     * SOC request fails that line's activation with -1. Other types are dropped without notice,
     * and the slot is cleared in every case.
     */
    @Override
    public void sendErrorToFailedRequest() {
        if (mFailedRequest != null) {
            switch (((ESGzipRequest) mFailedRequest).getRequestType()) {
                default:
                    break;
                case ES_MODE_SWITCH_CM:
                case ES_MODE_SWITCH_DM:
                    notifyCallingModeCnf(-1);
                    break;
                case ES_SOC_MANAGEMENT:
                    socLineAdditionCnf(((ESGzipRequest) mFailedRequest).getLineId(), -1);
                    break;
            }
            mFailedRequest = null;
        }
    }

    /**
     * On success, reads the first array entry's service instance and token into the line.
     * Listeners hear the result only when parsing succeeds; a parse error is logged and no
     * listener is told.
     */
    @Override
    public void renewSITCnf(final String response, final String lineId, final boolean isSuccess) {
        try {
            if (isSuccess) {
                Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
                JSONArray rootObj = new JSONArray(response);
                JSONObject jsonObject = rootObj.getJSONObject(0);
                JSONObject serviceInstance = jsonObject.getJSONObject("service-instance");
                line.serviceName = serviceInstance.getString("service-name");
                line.serviceInstanceId = serviceInstance.getString("service-instance-id");
                JSONObject instanceToken = jsonObject.getJSONObject("instance-token");
                line.serviceInstanceExpirationTime = DateUtils.Date.getHalfExpiryDate(instanceToken.getString("expiration-time"));
                line.serviceInstanceToken = instanceToken.getString("service-instance-token");
                Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
            }
            for (ESListener listener : mListeners) {
                listener.getRenewSITReqCnf(lineId, isSuccess);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unable to parse renew SIT response");
        }
    }

    @Override
    public void getLinesReq() {
        getLinesReq(false);
    }

    @Override
    public void getLinesReq(boolean isNewLineAdded) {
        try {
            // The flag is kept until the reply is parsed, so a second call before then overwrites
            // it.
            this.isNewLineAdded = isNewLineAdded;
            FileLogUtils.d(TAG, "getLinesReq");
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_GET_LINES);
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildGetLinesReqJsonBody());
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_GET_LINES, errorHandler,
                    this, "");
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "error in sending get lines req");
        }
    }

    /**
     * Sends a PUT without a body on the WSG queue. If the request is held as failed,
     * sendErrorToFailedRequest ends it in socLineAdditionCnf with -1.
     */
    @Override
    public void addToSocLineActivationStep(final String msisdn) {
        try {
            FileLogUtils.d(TAG, "addToSocLineActivationStep : " + msisdn);
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_SOC_MANAGEMENT);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.PUT, null,
                    ESRequestType.ES_SOC_MANAGEMENT, errorHandler,
                    this, msisdn);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error in sending soc management request");
        }
    }

    /**
     * Sets the trigger read when the lines reply is parsed and clears the static guard so the
     * alarm can be armed again. It then rearms the alarm and asks for lines.
     */
    @Override
    public void handleSESTimerExpired() {
        mSESTimerTrigger = true;
        PersistenceManager.getInstance().setSESTimerExpired(false);
        isTimerStarted = false;
        startGetMSISDNTimer();
        getLinesReq();
    }


    /**
     * Clears each id's pending status-query mark in PersistenceManager, queues each known line
     * once, and sends the head of the queue. A null or empty set returns before sending anything.
     * Ids with no stored line are only unmarked.
     */
    @Override
    public void handleLineStatusQueryReq(final Set<String> lineIds) {
        if (lineIds != null && !lineIds.isEmpty()) {
            for (String msisdn : lineIds) {
                PersistenceManager.getInstance().removeNeedLineStatusQuery(msisdn);
                Line line = Lines.getInstance(mContext).getLineByLineId(msisdn);
                if (line != null) {
                    if (!mStatusRequestQueue.contains(line)) {
                        mStatusRequestQueue.add(line);
                    }
                }
            }
        } else {
            return;
        }

        if (mStatusRequestQueue.size() > 0)
            lineStatusQueryReq(mStatusRequestQueue.get(0));
    }

    /**
     * Restarts status checking from scratch: both queues are cleared, every active line is queued
     * and the first query is sent. With no active lines, nothing is sent.
     */
    private void lineStatusQueryReqForActiveLines() {
        mSESTimerTrigger = false;
        mStatusRequestQueue.clear();
        mDeactivateLineQueue.clear();
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0) {
            for (Line line : lines) {
                if (!mStatusRequestQueue.contains(line)) {
                    mStatusRequestQueue.add(line);
                }
            }
        } else {
            return;
        }
        if (mStatusRequestQueue.size() > 0)
            lineStatusQueryReq(mStatusRequestQueue.get(0));
    }

    /**
     * Keyed by line id, so lineStatusQueryCnf receives the id of the line that answered.
     */
    private void lineStatusQueryReq(Line line) {
        try {
            FileLogUtils.d(TAG, "checkSESLineStatus : " + line);
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildLineStatusQueryJsonBody(line));
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_LINE_STATUS_QUERY);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_LINE_STATUS_QUERY, errorHandler, this, line.lineId);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error in sending soc management request");
        }
    }

    /**
     * Marks the switch as in progress and sets dndModeCheck, which only enableDndCnf with a code
     * other than -1 clears; until then the next init re-queries the line. dndState is set to 0
     * here and becomes 1 only in enableDndCnf. A missing line throws, the error is logged, and no
     * request is sent.
     */
    @Override
    public void enableDnd(final String aLineId) {
        FileLogUtils.d(TAG, "enabled dnd : " + aLineId);
        try {
            Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
            line.dndState = 0;
            line.dndSwitchInprogress = true;
            line.dndModeCheck = true;
            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildServiceUpdateJson(aLineId).toString());
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_DND_ENABLE_REQ);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_DND_ENABLE_REQ, errorHandler, this, aLineId);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "enableDnd Error activating line" + e.toString());
        }
    }

    /**
     * Mirrors enableDnd, starting from a dndState of 1.
     */
    @Override
    public void disableDnd(final String aLineId) {
        FileLogUtils.d(TAG, "disable dnd : " + aLineId);
        try {
            Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
            line.dndState = 1;
            line.dndSwitchInprogress = true;
            line.dndModeCheck = true;
            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
            byte[] buffer = ESApiRequestUtil.compress(ESApiRequestUtil.buildServiceUpdateJson(aLineId).toString());
            ESRequestErrorHandler errorHandler = new ESRequestErrorHandler(ESRequestType.ES_DND_DISABLE_REQ);
            ESGzipRequest gsonRequest = new ESGzipRequest(Request.Method.POST, buffer, ESRequestType.ES_DND_DISABLE_REQ, errorHandler, this, aLineId);
            addToRequestQueue(gsonRequest);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "disableDnd Error activating line" + e.toString());
        }
    }

    /**
     * Re-queries status for each active line still carrying dndModeCheck, clearing the flag first
     * so each line is queried once. These queries are sent directly, not through
     * mStatusRequestQueue.
     */
    @Override
    public void handleDndStatusCheck() {
        FileLogUtils.d(TAG, "handleDndStatusCheck");
        List<Line> lines = Lines.getInstance(UCCMainApp.getInstance()).getActiveLines();
        for (Line line : lines) {
            if (line.dndModeCheck) {
                line.dndModeCheck = false;
                Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
                lineStatusQueryReq(line);
            }
        }


    }
    /**
     * Resends activation for lines whose DND upgrade was not confirmed. socLineAdditionCnf clears
     * the flag on any answer.
     */
    private void handleDndUpgradeCheck() {
        FileLogUtils.d(TAG, "handleDndUpgradeCheck");

        List<Line> lines = Lines.getInstance(UCCMainApp.getInstance()).getActiveLines();
        List<String> needUpdate = new ArrayList<>();

        for (Line line : lines) {
            if (line.dndUpgradeCheck)
                needUpdate.add(line.lineId) ;
        }

        if(needUpdate.isEmpty())
            return;
        serviceActivationReq(needUpdate);
    }

    /**
     * Marks every active line for the DND upgrade and stores it before sending a single activation
     * request for all of them. A restart before the SOC answer leaves the flags set, so
     * handleDndUpgradeCheck resends them.
     */
    @Override
    public void reactivateLinesOnUpgradeToDnd() {
        List<Line> lineList = Lines.getInstance(mContext).getActiveLines();
        if (lineList.isEmpty())
            return;
        List<String> lineIdList = new ArrayList<>();

        for (Line line: lineList) {
            line.dndUpgradeCheck = true;
            lineIdList.add(line.lineId);
            Lines.getInstance(mContext).updateLine(line);
        }

        if(lineIdList.isEmpty())
            return;
        serviceActivationReq(lineIdList);
    }

    /**
     * Enables the line only on code 0 and clears the upgrade flag either way. lineStatus is
     * cleared on failure, for a registered line, or for a fax line; an unregistered phone line
     * keeps its status after success.
     */
    @Override
    public void socLineAdditionCnf(final String aLineId, int aErrorCode) {
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(aLineId);
        if (line != null) {
            line.enabled = (aErrorCode == 0);
            line.dndUpgradeCheck = false;
            if (aErrorCode != 0 || line.registered || line.isFaxLine())
                line.lineStatus = null;
            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
        }
        notifyActivateLineCnf(aLineId, aErrorCode);
    }

    /**
     * Builds the auth body with MsisdnLoginApi. verifyNumberReq passes a null device token, and
     * verifyCodeReq passes the code. A JSON error gives null, which both callers treat as nothing
     * to send.
     */
    private String getVerifyAuthBody(String mdn, String deviceToken) {
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.esflow.ESModuleImpl", "getVerifyAuthBody", new Object[]{mdn, deviceToken});
        try {
            MsisdnLoginApi msisdnLoginApi = new MsisdnLoginApi(mContext,
                    "http://pre.wrc.carrier.example/",
                    mdn,
                    PersistenceManager.getInstance().getUCCClientId(),
                    "",
                    "",
                    "vowifiwsg",
                    "",
                    "SES_GENERIC_DEVICE_SERVICE_SCOPE",
                    "Ph2Pre");
            msisdnLoginApi.setBase64Flag(Base64.NO_WRAP);

            JSONObject jsonObject = null;
            try {
                jsonObject = msisdnLoginApi.getVerifyAuthBody(deviceToken);
            } catch (JSONException e) {
                FileLogUtils.e(TAG, "getVerifyAuthBody", e);
            }
            if (jsonObject != null) {
                String body = jsonObject.toString();
                if (tracker != null)
                    tracker.reportCallEndedWithReturnValue(body);
                return body;
            }
            if (tracker != null)
                tracker.reportCallEndedWithReturnValue(null);
            return null;
        } catch (Exception e) {
            if (tracker != null)
                tracker.reportCallEndedWithException(e);
            throw e;
        }
    }

    /**
     * Starts the SDK service when it is not running and the app is in the foreground
     */
    private void startService() {

        if (!UCCMainApp.getInstance().isSDKServiceRunning() &&
                !UCCMainApp.getInstance().isAppInBackground()) {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service not running");
            try {
                UCCMainApp.getInstance().startSDKService();
            } catch (IllegalStateException ex) {
                FileLogUtils.e(TAG, "UCCSDKManagerImpl startService :" + ex.getMessage());
            }
        }
    }


    /**
     * Arms an exact wake-up alarm at now plus getMSISDNTimer seconds; for example, 3600 gives
     * 3,600,000 ms. FLAG_CANCEL_CURRENT replaces any earlier pending intent for the receiver. The
     * static guard stays true until handleSESTimerExpired, so repeated calls, even from other
     * instances, arm no further alarm.
     */
    public void startGetMSISDNTimer(){
        FileLogUtils.d(TAG, " startGetMSISDNTimer ");
        if(!isTimerStarted) {
            Intent myIntent = new Intent(mContext, SESTimerExpiryReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + DeviceConfigData.getInstance().getMSISDNTimer() * 1000L, pendingIntent);
            isTimerStarted = true;
        }

    }

    // Test hooks
    private final List<Request<?>> mTestReqList = new ArrayList<>();

    /**
     * Returns the live list, not a copy. Every request accepted by addToRequestQueue is recorded
     * here.
     */
    public List<Request<?>> test_getTestReqList() {
        return mTestReqList;
    }

    public void test_clearTestReq() {
        mTestReqList.clear();
    }

    /**
     * Returns the live listener list; changes made through it bypass the lock that
     * registerListener uses.
     */
    public List<ESSetupInteractor.ESListener> test_getListeners() {
        return mListeners;
    }

    public RequestQueue test_getESRequestQueue() {
        return mESRequestQueue;
    }

    public void test_setFailedRequestQueue(Request<?> request) {
        mFailedRequest = request;
    }

    /**
     * Returns the live cache used by userInitiatedLineDeactivationReq and
     * checkAndDeactivateCachedLines.
     */
    public List<String> test_getDeactivateLineList() {
        return mDeactivateLineList;
    }

    /**
     * Returns the live switch list; it is empty whenever no calling-mode switch is running.
     */
    public List<Line> test_getLinesToBeAddedInHuntGroup() {
        return mLinesToBeAddedInHuntGroup;
    }
}
