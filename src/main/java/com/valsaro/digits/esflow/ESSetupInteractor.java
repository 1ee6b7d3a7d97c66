/*
 * Defines the contract for the ES setup and line-management backend: line type, mode and
 * result-code constants, intent extra and action keys, request methods for lines, verification,
 * modes and device registration, and three nested types for callbacks. Callers register an
 * ESListener to receive confirmations and can extend EmptyESListener to write only the callbacks
 * they need. ESResponseListener carries the responses of single requests back, together with the
 * main Handler, tokens by line id and the failed-request queue. The setup activity calls init
 * once, after its presenter is bound.
 */
package com.valsaro.digits.esflow;

import android.os.Handler;

import com.android.volley.Request;
import com.valsaro.digits.esflow.esNewApi.ESRequestType;
import com.valsaro.digits.ui.models.RegisteredDevices;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface ESSetupInteractor {

    /**
     * Line type codes run from 0 to 7 with no gaps; LINE_TYPE_UNKNOWN holds the highest value.
     */
    int LINE_TYPE_REGULAR_LINE = 0;
    int LINE_TYPE_FAX_LINE = 1;
    int LINE_TYPE_TOLL_FREE_LINE = 2;
    int LINE_TYPE_CONFERENCING_LINE = 3;
    int LINE_TYPE_AUTO_ATTENDANT_LINE = 4;
    int LINE_TYPE_VIRTUAL_LINE = 5;
    int LINE_TYPE_BARRED_LINE = 6;
    int LINE_TYPE_UNKNOWN = 7;
    /**
     * Note the values: DND off is 1 and on is 0, so these must be compared by name and not treated
     * as a boolean flag.
     */
    int DND_MODE_OFF = 1;
    int DND_MODE_ON = 0;
    int CALLING_MODE_DATA_ONLY = 1;
    int CALLING_MODE_CELLULAR = 0;
    /**
     * ERR_OK and ERR_E911_ADDRESS_NOT_SET are small result codes kept apart from the four-digit
     * ES_RESPONSE codes below.
     */
    int ERR_OK = 0;                 // Ok
    int ERR_E911_ADDRESS_NOT_SET = 34;
    /**
     * Each extra key uses its own name as its string value, so keys stay distinct as long as the
     * names do.
     */
    String EXTRA_CONNECTIVITY_MANAGER_MC = "EXTRA_CONNECTIVITY_MANAGER_MC";
    String EXTRA_CONNECTIVITY_MANAGER_MPT = "EXTRA_CONNECTIVITY_MANAGER_MPT";
    String EXTRA_CONNECTIVITY_MANAGER_MPT_CLIENTID = "EXTRA_CONNECTIVITY_MANAGER_MPT_CLIENTID";
    String EXTRA_CONNECTIVITY_MANAGER_MPT_TIMER = "EXTRA_CONNECTIVITY_MANAGER_MPT_TIMER";
    String EXTRA_VOWIFI_MS = "EXTRA_VOWIFI_MS";
    String EXTRA_VOWIFI_MPT = "EXTRA_VOWIFI_MPT";
    String EXTRA_VOWIFI_MPT_CLIENTID = "EXTRA_VOWIFI_MPT_CLIENTID";
    String EXTRA_VOWIFI_MPT_TIMER = "EXTRA_VOWIFI_MPT_TIMER";
    String EXTRA_ENABLE_OFFLINE_MODE = "EXTRA_ENABLE_OFFLINE_MODE";
    String EXTRA_NAME_OLD = "EXTRA_NAME_OLD";
    String EXTRA_NAME = "EXTRA_NAME";
    String EXTRA_CODE = "EXTRA_CODE";
    String EXTRA_TIME = "EXTRA_TIME";
    String EXTRA_LENGTH = "EXTRA_LENGTH";
    String EXTRA_RENEW_SIT_ERROR_INT = "EXTRA_RENEW_SIT_ERROR_INT";
    String EXTRA_IS_CAPABLE = "EXTRA_IS_CAPABLE";
    String EXTRA_IN_PROGRESS = "EXTRA_IN_PROGRESS";
    String EXTRA_LINE_ID = "EXTRA_LINE_ID";
    String EXTRA_STATE = "EXTRA_STATE";
    String EXTRA_HG_RETRY = "EXTRA_HG_RETRY";
    String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID";
    String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    String EXTRA_CALLING_MODE = "EXTRA_CALLING_MODE";
    String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";
    String EXTRA_SIP_INSTANCES = "EXTRA_SIP_INSTANCES";
    String EXTRA_VOIP_PUSH_FLAG = "EXTRA_VOIP_PUSH_FLAG";
    String EXTRA_VOIP_TIMER = "EXTRA_VOIP_TIMER";
    String EXTRA_VOIP_SERVICE_NAME = "EXTRA_VOIP_SERVICE_NAME";
    String EXTRA_MSISDN = "EXTRA_MSISDN";
    String EXTRA_PUSH_TOKEN_TYPE = "EXTRA_PUSH_TOKEN_TYPE";
    String EXTRA_SWITCH_TO_DM = "EXTRA_SWITCH_TO_DM";
    String EXTRA_CALL_TRANSFER_ERROR_STRING = "EXTRA_CALL_TRANSFER_ERROR_STRING";
    String EXTRA_DEL_ON_FULL_SYNC_PARAM = "EXTRA_DEL_ON_FULL_SYNC_PARAM";
    //Actions
    String ACTION_VERIFY_NUMBER_REQ = "ACTION_VERIFY_NUMBER_REQ";
    String ACTION_VERIFY_CODE_REQ = "ACTION_VERIFY_CODE_REQ";
    String ACTION_VERIFY_NUMBER_CNF = "ACTION_VERIFY_NUMBER_CNF";
    String ACTION_VERIFY_CODE_CNF = "ACTION_VERIFY_CODE_CNF";
    String ACTION_ACTIVATE_LINE_IND = "ACTION_ACTIVATE_LINE_IND";
    /**
     * Unlike the other action keys, this value is lowercase and differs from its constant name, so
     * matching must go through the constant.
     */
    String SWITCH_TO_CM = "switch_to_CM";
    String ACTION_ES_ERROR_401_403 = "ACTION_ES_ERROR_401_403";
    //Error Codes
    int ES_RESPONSE_1004 = 1004;
    /**
     * Numeric codes are ints listed out of numeric order; ES_RESPONSE_1500 is marked as success,
     * unlike ERR_OK, which is 0.
     */
    int ES_RESPONSE_1008 = 1008;
    int ES_RESPONSE_1010 = 1010;
    int ES_RESPONSE_1020 = 1020;
    int ES_RESPONSE_1021 = 1021; //Verify number API
    int ES_RESPONSE_1022 = 1022; //Verify number API
    int ES_RESPONSE_1023 = 1023; //Verify number API
    int ES_RESPONSE_1024 = 1024; //Verify number API
    int ES_RESPONSE_1025 = 1025; //Activate Line
    int ES_RESPONSE_1040 = 1040; // getLineError
    int ES_RESPONSE_1041 = 1041; // Activate Line Error
    int ES_RESPONSE_1044 = 1044; // Activate Line Error
    int ES_RESPONSE_1046 = 1046; // Maximum lines activated error
    int ES_RESPONSE_9999 = 9999; //Internal_Server_Error
    int ES_RESPONSE_1054 = 1054; //Line already added
    int ES_RESPONSE_1053 = 1053; //Invalid line for platform
    int ES_RESPONSE_1048 = 1048; //ERROR_IN_UPDATING_TIME_ZONE - Get device config API
    int ES_RESPONSE_1070 = 1070; //RETRY_IN_PROGRESS
    int ES_RESPONSE_1060 = 1060; //PART_OF_A_GROUP
    int ES_RESPONSE_1049 = 1049; //UNSUPPORTED_SIM
    int ES_RESPONSE_1005 = 1005;
    /**
     * These codes are six-character strings, not ints, so the leading zero survives; parsing
     * "011111" to an int would give 11111 and no longer match.
     */
    String ES_RESPONSE_011111 = "011111"; //LINE_NOT_FOUND
    String ES_RESPONSE_010530 = "010530"; //HG_ROUTING_PRI_ERROR
    String ES_RESPONSE_010100 = "010100"; // DB(data base) exception
    String ES_RESPONSE_010400 = "010400"; // MAX_HG_LINES_ALLOWED_ERROR
    String ES_RESPONSE_010440 = "010440"; // HG_DB_ERROR
    String ES_RESPONSE_010260 = "010260"; // LINE_IN_PENDING_DELETE
    int ES_RESPONSE_1080 = 1080;//SIM_RECOVERY_FAILED
    int ES_RESPONSE_1500 = 1500;//Success
    int ES_RESPONSE_1111 = 1111;//Could not get Push Config from heimdall-sad
    int ES_RESPONSE_1112 = 1112;//Push Update failed, stored in ES DB

    void init();

    void destroy();

    boolean isInitialised();

    void stop();

    /**
     * Overloaded with getLinesReq(boolean) below; this no-argument form passes no new-line flag.
     */
    void getLinesReq();

    void lineNameChangeReq(String oldLineName, String newName, String aLineId);

    void getProfileReq();

    void getRenewSITReq(int requestCode, Line line);

    void serviceActivationReq(List<String> listOfServices);

    void serviceDeactivationReq(String aLineId);

    void disableDnd(String aLineId);

    void enableDnd(String aLineId);

    void deviceLogoutReq();

    void getLinesReq(boolean isNewLineAdded);

    void userInitiatedLineDeactivationReq(String lineId);

    void verifyNumberReq(String aVerifyNumber);

    void verifyCodeReq(String code);

    void deviceOnBoarding(String aPushToken);

    void getDeviceConfigReq();

    void changeModeToDMForVersionUpgrade();

    void deviceNameChangeReq(String deviceName);

    void callingModeReq(int callingMode);

    void registeredDevicesReq(String msisdn);

    void deleteHuntGroup();

    void digitsRegister(String msisdn, String impu);

    void registerListener(ESListener listener);

    void unregisterListener(ESListener listener);

    void digitsConnect(String msisdn, String impu);

    void digitsUnregister();

    void refreshPushTokenReq(String token);

    void networkInitiatedLineDeactivationReq(String lineId);

    void checkAndDeactivateCachedLines();

    /**
     * Takes twelve parameters in a fixed order; the timer and throttler values are Strings while
     * callingMode, operationMode and localTestApp are ints, so swapping two neighbours of the same
     * type still compiles.
     */
    void setPushBasedCfgReq(String contactParam, String mptParam
            , String mptTimerParam, String mtStateTimer, String mtRegThrottler, String mtlTimerThrottler
            , int callingMode, int operationMode, int localTestApp, String mdn, String partyList
            , boolean isUDPEnabled);

    void reactivateLinesOnUpgradeToDnd();

    /**
     * Takes a Set, so each line id appears at most once per call.
     */
    void handleLineStatusQueryReq(Set<String> lineIds);

    void updateNewPushTokenIfRequired();

    void handleSESTimerExpired();

    void handleDndStatusCheck();

    void addToSocLineActivationStep(String msisdn);

    /**
     * Implements all eleven ESListener callbacks with empty bodies, so a subclass overrides only
     * the ones it needs. As a member of an interface it is implicitly static and can be created
     * without an interactor instance.
     */
    class EmptyESListener implements ESListener {
        @Override
        public void getLinesCnf(int requestId) {

        }

        @Override
        public void verifyCodeCnf(int requestId) {

        }

        @Override
        public void verifyNumberCnf(int requestId) {

        }

        @Override
        public void activateLineCnf(String msisdn, int requestId) {

        }

        @Override
        public void deactivateLineCnf(String msisdn, int requestId) {

        }

        @Override
        public void getRenewSITReqCnf(String id, boolean success) {

        }

        @Override
        public void DNDStateChangeInd(Line line) {

        }

        @Override
        public void callingModeCnf(int reqCode) {

        }

        @Override
        public void signOutCnf() {

        }

        @Override
        public void registeredDevicesFetch(int reqCode, List<RegisteredDevices> devicesList) {

        }

        @Override
        public void notifyLinesOrderChanged() {

        }

    }

    /**
     * Implicitly public and static like every member type of an interface, so outside code refers
     * to it as ESSetupInteractor.ESListener.
     */
    interface ESListener {

        void getLinesCnf(int requestId);

        void verifyCodeCnf(int requestId);

        void verifyNumberCnf(int requestId);

        void activateLineCnf(String msisdn, int requestId);

        /**
         * The parameter name differs from the msisdn used in EmptyESListener; only the parameter
         * types must match for overriding.
         */
        void deactivateLineCnf(String freezeMsisdn, int requestId);

        void getRenewSITReqCnf(String id, boolean success);

        void DNDStateChangeInd(Line line);

        void callingModeCnf(int reqCode);

        void signOutCnf();

        void registeredDevicesFetch(int reqCode, List<RegisteredDevices> devicesList);

        void notifyLinesOrderChanged();
    }

    /**
     * Unlike ESListener, its methods take raw response bodies, line ids and error codes, and it
     * also supplies the main Handler, SIT tokens by line id and the failed-request queue.
     */
    interface ESResponseListener {

        void getVerifySITReq(boolean forceRefresh, int requestType);

        void retryFailedRequest();

        Handler getMainHandler();

        String getSITToken(String lineId);

        void getProfileCnf(String jsonBody);

        void serviceActivationCnf(String jsonBody, String lineId);

        void renewSITCnf(String response, String lineId, boolean isSuccess);

        void clearRequestFromQueue();

        void sendErrorToFailedRequest();

        void enableDndCnf(int requestCode, String aLineId, boolean isLineInactive);

        void disableDndCnf(int requestCode, String aLineId, boolean isInActiveLine);

        void deviceLogoutCnf();

        <T> void addFailedRequestToQueue(Request<T> retryRequest, boolean doNotReportFailure);

        /**
         * errorInfoCode is a String, like the six-character codes above, not an int like most of
         * the result codes here.
         */
        void lineStatusQueryCnf(String response, String lineId, String errorInfoCode, int reqCode);

        void locationStatusInd(JSONObject jsonObj, String lineId);

        /**
         * These confirmations report an int errorCode, which can be compared with the int
         * ES_RESPONSE constants.
         */
        void serviceDeactivationCnf(String aLineId, int errorCode);

        void esTokenRefresh();

        void esTokenRefreshCnf(String accessToken);

        void socLineAdditionCnf(String aLineId, int errorCode);

        void deviceOnBoardingCnf(String jsonBody, boolean getLineReq);

        void DMModeResponse(boolean success);

        void deviceConfigInd(String aData);

        void registeredDevicesCnf(int errorCode, String payload);

        void CMModeResponse(boolean success);

        void verifyCodeResponse(boolean success);

        void verifyNumberResponse(boolean isSuccess);

        void pushTokenUpdateCnf(ESRequestType esRequestType, String lineId);
    }
}
