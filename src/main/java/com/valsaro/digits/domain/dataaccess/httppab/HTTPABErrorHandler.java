/*
 * Decides what to do after a failed address-book HTTP call, using an action looked up in device
 * configuration by API, HTTP operation and response code. handleABApiError saves the failed
 * request's code, entity, request data and API type in fields. It then either schedules
 * retryFailedRequest on a Handler after the configured delay, or fires a SIT token renewal. When
 * that renewal is confirmed, mESListener retries on success or reports the stored failure to the
 * listener. The counter and the saved request persist across calls until resetRetryRequestCount,
 * so one instance follows one failing request at a time.
 */
package com.valsaro.digits.domain.dataaccess.httppab;

import android.os.Handler;
import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.httppab.listener.HTTPABResponseListener;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.errormodel.ErrorValueParser;
import com.valsaro.digits.esflow.errormodel.WRGApiActionOnError;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;

import java.util.List;

public class HTTPABErrorHandler {
    private String TAG = HTTPABErrorHandler.class.getCanonicalName();

    /**
     * Retries or renewals already spent on the current failure, compared against the configured
     * attempt limit. It is cleared only by resetRetryRequestCount, which runs when the limit is
     * reached or a renewal fails.
     */
    private int nRetryRequestCount = 0;

    private HTTPABResponseListener mHTTPABResponseListener = null;
    private int responseCode = 0;
    private String entity = null;
    private UCCABContactInteractor.CloudContactRequestData cloudContactRequestData = null;
    private String apiType = null;

    private ESSetupInteractor mESModule;

    public HTTPABErrorHandler() {
        mESModule = UCCMainApp.getInstance().getESIntertactor();
    }

    public void setListener(HTTPABResponseListener httpabResponseListener) {
        mHTTPABResponseListener = httpabResponseListener;
    }

    /**
     * Returns true when a retry or renewal has been started and the caller should wait for its
     * outcome. Returns false when no configured action exists, the action is neither "RETRY" nor
     * "RENEW_SIT_TOKEN", the attempt limit is reached, or no renewal could be fired. The four
     * fields are overwritten on every call, and type is the HTTP operation used in the config key.
     */
    public boolean handleABApiError(final int responseCode, final String entity,
                                    UCCABContactInteractor.CloudContactRequestData cloudContactRequestData,
                                    String apiType, String type) {
        this.responseCode = responseCode;
        this.entity = entity;
        this.cloudContactRequestData = cloudContactRequestData;
        this.apiType = apiType;
        WRGApiActionOnError wrgApiActionOnError = getActionOnErrorData(responseCode, apiType, type);
        if (wrgApiActionOnError != null) {
            switch (wrgApiActionOnError.getAction()) {
                case "RETRY":
                    // With an attempt value of 3, counts 0, 1 and 2 schedule a retry and a count
                    // of 3 resets and returns false. The counter rises inside the Runnable, so it
                    // only moves once the delayed retry actually runs.
                    if (nRetryRequestCount < wrgApiActionOnError.getAttempt()) {
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // method must be called on a thread that has one. The delay is configured
                        // in seconds, and multiplying by 1000L gives milliseconds in long
                        // arithmetic.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                nRetryRequestCount++;
                                retryFailedRequest();
                            }
                        }, (wrgApiActionOnError.getDelayBetweenRetry() * 1000L));
                    } else {
                        resetRetryRequestCount();
                        return false;
                    }
                    return true;
                case "RENEW_SIT_TOKEN":
                    // The counter rises only when a renewal was actually fired. With no active
                    // line the case falls to break and returns false without resetting the
                    // counter.
                    if (nRetryRequestCount < wrgApiActionOnError.getAttempt()) {
                        if (renewSitRequest()) {
                            nRetryRequestCount++;
                            return true;
                        }
                    } else {
                        resetRetryRequestCount();
                        return false;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * After this, a late renewal callback finds cloudContactRequestData null and returns without
     * reporting, and the next failure starts counting from zero.
     */
    public void resetRetryRequestCount() {
        nRetryRequestCount = 0;
        responseCode = 0;
        entity = null;
        cloudContactRequestData = null;
        apiType = null;
    }

    /**
     * The key is "<abApi>_<httpOperation>:<code>". For example, abApi "pab_pcc", operation "GET"
     * and code 401 give "pab_pcc_GET:401". If that key has no value, "pab_pcc_GET:XXX" is tried as
     * the default for any code. Returns null when neither key has a value.
     */
    private WRGApiActionOnError getActionOnErrorData(int responseCode, String abApi, String httpOperation) {
        FileLogUtils.d(TAG, "getActionOnErrorData responseCode:" + responseCode + " abApi:" + abApi + " httpOperation:" + httpOperation);
        String prefErrorKey = abApi + "_" + httpOperation + ":";
        String responseCodeKey = prefErrorKey + responseCode;
        WRGApiActionOnError wrgApiActionOnError = null;
        DeviceConfigData deviceConfigData = DeviceConfigData.getInstance();
        String strLocalConfigVal = deviceConfigData.getPreferenceValue(responseCodeKey);
        if (TextUtils.isEmpty(strLocalConfigVal)) {
            prefErrorKey = abApi + "_" + httpOperation + ":";
            responseCodeKey = prefErrorKey + "XXX";
            strLocalConfigVal = deviceConfigData.getPreferenceValue(responseCodeKey);
            FileLogUtils.i(TAG, "getActionOnErrorData with default error strLocalConfigVal: " + strLocalConfigVal);
        }

        if (!TextUtils.isEmpty(strLocalConfigVal)) {
            FileLogUtils.i(TAG, "getActionOnErrorData strLocalConfigVal:" + strLocalConfigVal);
            wrgApiActionOnError = ErrorValueParser.parseWRGErrorActionValue(strLocalConfigVal);
            FileLogUtils.i(TAG, "getActionOnErrorData wrgApiActionOnError:" + (wrgApiActionOnError != null ? wrgApiActionOnError.toString() : ""));
        }
        return wrgApiActionOnError;
    }

    /**
     * Only the first active line is used. The listener is registered before the request is sent so
     * that the confirmation reaches mESListener. Returns false without registering anything when
     * there are no active lines.
     */
    private boolean renewSitRequest() {
        boolean isRequestFired = false;
        List<Line> lines = Lines.getInstance(UCCMainApp.getInstance()).getActiveLines();
        if (lines != null && lines.size() > 0) {
            mESModule.registerListener(mESListener);
            mESModule.getRenewSITReq(5, lines.get(0));
            isRequestFired = true;
        }
        return isRequestFired;
    }

    /**
     * Combined PCC+AB states are rewritten to their AB-only counterparts unless apiType is
     * "pab_pcc", so the retry then targets the address book alone. Other states, or a null
     * apiType, leave the state unchanged. The singleton interactor's retryCurrentRequest is called
     * even when the request data is null.
     */
    private void retryFailedRequest() {
        if (cloudContactRequestData != null) {
            // combined PCC/AB requests are retried as plain address book requests unless the api is PCC
            switch (cloudContactRequestData.getCloudContactState()) {
                case PAB_GET_PCCAB:
                case PAB_GET_TIMER_TRIGGER:
                case PAB_GET_RAT_CHANGE_TRIGGER:
                    if (apiType != null && !apiType.equals("pab_pcc")) {
                        cloudContactRequestData.setCloudContactState(UCCABContactInteractor.CloudContactState.PAB_GET_AB);
                    }
                    break;
                case PAB_PUT_PCCAB:
                    if (apiType != null && !apiType.equals("pab_pcc")) {
                        cloudContactRequestData.setCloudContactState(UCCABContactInteractor.CloudContactState.PAB_PUT_AB);
                    }
                    break;
                case PAB_DELETE_PCC_AB:
                    if (apiType != null && !apiType.equals("pab_pcc")) {
                        cloudContactRequestData.setCloudContactState(UCCABContactInteractor.CloudContactState.PAB_DELETE_AB);
                    }
                    break;
            }
        }

        UCCABContactInteractorImpl contactInteractor = UCCABContactInteractorImpl.getInstance(UCCMainApp.getInstance());
        contactInteractor.retryCurrentRequest();
    }

    /**
     * Handles the SIT renewal confirmation and unregisters itself first, so each registration
     * handles one confirmation. On success it retries without resetting the counter, so the
     * attempt limit still caps repeated renewals. On failure it reports the stored responseCode
     * through the listener method that matches the request state.
     */
    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void getRenewSITReqCnf(String errMsg, boolean isSuccess) {
            FileLogUtils.i(TAG, "getRenewSITReqCnf lineId: " + errMsg + " isSuccess:" + isSuccess);

            mESModule.unregisterListener(mESListener);

            // Null request data means the state was already reset, so there is nothing left to
            // retry or report.
            if (cloudContactRequestData == null) {
                FileLogUtils.i(TAG, "getRenewSITReqCnf cloudContactRequestData is null");
                return;
            }

            if (isSuccess) {
                retryFailedRequest();
            } else {
                // Each report reuses the response code and entity saved by handleABApiError, not
                // anything from the renewal itself.
                switch (cloudContactRequestData.getCloudContactState()) {
                    case PAB_GET_PCC:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.getPCCStatusInd(responseCode, "",
                                    cloudContactRequestData);
                        }
                        break;
                    case PAB_PUT_PCC:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.putPCCStatusInd(responseCode,
                                    cloudContactRequestData);
                        }
                        break;
                    case PAB_GET_AB:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.getCreatedAddressBookInd(responseCode, "", entity,
                                    cloudContactRequestData);
                        }
                        break;
                    case PAB_DELETE_AB:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.deleteCreatedAddressBookInd(responseCode, entity,
                                    cloudContactRequestData);
                        }
                        break;
                    case PAB_DELETE_PCC_AB:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.deletePCCStatusInd(responseCode, cloudContactRequestData);
                        }
                        break;
                    case PAB_PUT_AB:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.createAddressBookInd(responseCode, cloudContactRequestData);
                        }
                        break;
                    case PAB_UPDATE_SINGLE_CONTACT:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.addUpdateIndividualContactInd(responseCode, "",
                                    entity, cloudContactRequestData);
                        }
                        break;
                    case PAB_DELETE_SINGLE_CONTACT:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.deleteIndividualContactInd(responseCode, "", entity,
                                    cloudContactRequestData);
                        }
                        break;
                    // The combined PCC+AB states report through the PCC callbacks, not the
                    // address-book ones.
                    case PAB_PUT_PCCAB:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.putPCCStatusInd(responseCode,
                                    cloudContactRequestData);
                        }
                        break;
                    case PAB_GET_PCCAB:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.getPCCStatusInd(responseCode,
                                    "", cloudContactRequestData);
                        }
                        break;
                    case PAB_GET_TIMER_TRIGGER:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.getPCCStatusInd(responseCode,
                                    "", cloudContactRequestData);
                        }
                        break;
                    case PAB_GET_RAT_CHANGE_TRIGGER:
                        if (mHTTPABResponseListener != null) {
                            mHTTPABResponseListener.getPCCStatusInd(responseCode,
                                    "", cloudContactRequestData);
                        }
                        break;
                }
                // The reset runs after any failed renewal, including states with no case above,
                // which are reset without any report.
                resetRetryRequestCount();
            }
        }
    };
}
