package com.valsaro.digits.util;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Builds the Intents for the FMFM response actions.
 * The fetch Intents carry the following Extras:
 * <p>
 * Extra Data Name:  EXTRA_HTTP_RESP_BODY
 * Extra Data Type:  String
 * Extra Data Description: A serialized JSON representation of the HTTP Body
 * Extra Data Name: EXTRA_TRANSACTION_ID
 * Extra Data Type:  String
 * Extra Data Description: The UUID String of the transaction
 * Extra Data Name:  EXTRA_TRANSACTION_RESPONSE_CODE
 * Extra Data Type:  Int
 * Extra Data Description:  Integer describing the  HTTPResponse.getStatusLine().getStatusCode() reading
 * Extra Data Name: EXTRA_WAS_REQUEST_SUCCESSFUL
 * Extra Data Type:  boolean
 * Extra Data Description: True if request was a success - false if any failure
 * <p>
 * Supported FMFM sync actions:
 * <p>
 * UCC_FMFM_PUT_OBJECT_IND
 * UCC_FMFM_DELETE_OBJECT_IND
 * UCC_FMFM_FETCH_RES_IND
 * UCC_USER_PREFERENCE_FETCH_IND
 */
public class UCCFMFMServiceIntent {

    /**
     * These action and extra strings are the contract between sender and receivers. Changing any
     * value breaks matching on the other side.
     */
    public static final String UCC_FMFM_FETCH_RES_IND = "com.valsaro.digits.android.ActionFMFMFetchResInd";
    public static final String EXTRA_HTTP_RESP_BODY = "extra_fmfm_http_resp_body";
    public static final String EXTRA_TRANSACTION_ID = "extra_fmfm_transaction_id";
    public static final String EXTRA_TRANSACTION_RESPONSE_CODE = "extra_fmfm_transaction_response_code";
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_fmfm_was_request_successful";
    public static final String UCC_FMFM_PUT_OBJECT_IND = "com.valsaro.digits.android.ActionFMFMPutObjectResInd";
    public static final String UCC_FMFM_DELETE_OBJECT_IND = "com.valsaro.digits.android.ActionFMFMDeleteObjectResInd";
    public static final String UCC_USER_PREFERENCE_FETCH_IND = "com.valsaro.digits.android.ActionUserPreferenceFetchResInd";
    public static final String UCC_UPDATE_CALLERID_BLOCK_USER_INFO_IND = "com.valsaro.digits.android.ActionCalledIDBlockUpdateUserInfoInd";
    public static final String EXTRA_BOOLEAN = "extra_fmfm_boolean";
    public static final String EXTRA_BUNDLE = "extra_fmfm_bundle";
    public static final String EXTRA_CWL_LINE = "extra_cwl_line";
    public static final String EXTRA_CWL_ENABLED = "extra_cwl_enabled";
    public static final String EXTRA_CWL_NAME = "extra_cwl_name";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";
    public static final String UCC_UPDATE_CWL_STATUS_IND = "com.valsaro.digits.android.ActionUpdateCWLStatusInd";
    public static final String UCC_UPDATE_CWL_NAME_IND = "com.valsaro.digits.android.ActionUpdateCWLNameInd";
    /**
     * No builder here produces this action.
     */
    public static final String UCC_UPDATE_PERSONAL_ROOM = "com.valsaro.digits.android.ActionUpdatePersonalRoom";

    /**
     * The response from a fetch Network Call of type FMFM - used when the FMFM call is to fetch all
     * of the values for a particular key.
     * <p>
     * Note: this Intent may have a non-200 StatusCode
     *
     * @param httpRespBody           A serialized JSON representation of the HTTP Body
     * @param transactionId          The UUID String of the transaction
     * @param responseCode           The HTTPResponse.getStatusLine().getStatusCode()
     * @param wasRequestSuccessful   True if request was a success i.e. 200, 202, etc.., false if any failure
     * @return an Intent
     */
    public static Intent getFMFMFetchRespInd(String httpRespBody, String transactionId, int responseCode, boolean wasRequestSuccessful) {

        // The fetch and user-preference responses carry identical extras, so receivers tell them
        // apart only by action.
        Intent fetchResIndIntent = new Intent();
        fetchResIndIntent.setAction(UCC_FMFM_FETCH_RES_IND);

        fetchResIndIntent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        fetchResIndIntent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        // The status code is passed through unchanged. A non-200 code can arrive alongside any
        // success flag, since the two are set independently.
        fetchResIndIntent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, responseCode);
        fetchResIndIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);

        return fetchResIndIntent;
    }

    /**
     * Described how to construct an UCC Local Broadcast Sync Intent of type UCC_FMFM_PUT_OBJECT_IND
     *
     * @param transactionId        the UUID transaction Id from the request
     * @param responseCode         grabbed from HTTPResponse.getStatusLine().getStatusCode();
     * @param wasRequestSuccessful the boolean determining if the request was successful, regardless of response code
     * @return and Intent to be sent as a local UCC Broadcast
     */
    public static Intent getFMFMPutObjectRespInd(String transactionId, int responseCode, boolean wasRequestSuccessful) {
        // Put and delete responses carry no body, only the transaction id, status code and success
        // flag.
        Intent putObjectResIndIntent = new Intent();
        putObjectResIndIntent.setAction(UCC_FMFM_PUT_OBJECT_IND);

        putObjectResIndIntent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        putObjectResIndIntent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, responseCode);
        putObjectResIndIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);

        return putObjectResIndIntent;
    }

    /**
     * Described how to construct an UCC Local Broadcast Sync Intent of type UCC_FMFM_DELETE_OBJECT_IND
     *
     * @param transactionId        the UUID transaction Id from the request
     * @param responseCode         grabbed from HTTPResponse.getStatusLine().getStatusCode();
     * @param wasRequestSuccessful the boolean determining if the request was successful, regardless of response code
     * @return and Intent to be sent as a local UCC Broadcast
     */
    public static Intent getFMFMDeleteObjectRespInd(String transactionId, int responseCode, boolean wasRequestSuccessful) {
        Intent deleteObjectResIndIntent = new Intent();
        deleteObjectResIndIntent.setAction(UCC_FMFM_DELETE_OBJECT_IND);

        deleteObjectResIndIntent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        deleteObjectResIndIntent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, responseCode);
        deleteObjectResIndIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);

        return deleteObjectResIndIntent;
    }

    /**
     * The response from a user preference fetch Network Call.
     * <p>
     * Note: this Intent may have a non-200 StatusCode
     *
     * @param httpRespBody           A serialized JSON representation of the HTTP Body
     * @param transactionId          The UUID String of the transaction
     * @param responseCode           The HTTPResponse.getStatusLine().getStatusCode()
     * @param wasRequestSuccessful   True if request was a success i.e. 200, 202, etc.., false if any failure
     * @return an Intent
     */
    public static Intent getUserPreferenceFetchRespInd(String httpRespBody, String transactionId, int responseCode, boolean wasRequestSuccessful) {

        Intent fetchResIndIntent = new Intent();
        fetchResIndIntent.setAction(UCC_USER_PREFERENCE_FETCH_IND);

        fetchResIndIntent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        fetchResIndIntent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        fetchResIndIntent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, responseCode);
        fetchResIndIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);

        return fetchResIndIntent;
    }


    /**
     * The response from an Update Network Call to update the CallerID Block time block user info.
     *
     * @param httpResponseBody           A serialized JSON representation of the HTTP Body
     * @param transactionId          The UUID String of the transaction
     * @param responseCode           The HTTPResponse.getStatusLine().getStatusCode()
     * @param wasRequestSuccessful   True if request was a success i.e. 200, 202, etc.., false if any failure
     * @return an Intent
     */
    public static Intent getUpdateCallerIdBlockUserInfoRespInd(String httpResponseBody, String transactionId, int responseCode, boolean wasRequestSuccessful) {

        Intent callerIdUserInfoResIndIntent = new Intent();
        callerIdUserInfoResIndIntent.setAction(UCC_UPDATE_CALLERID_BLOCK_USER_INFO_IND);

        callerIdUserInfoResIndIntent.putExtra(EXTRA_HTTP_RESP_BODY, httpResponseBody);
        callerIdUserInfoResIndIntent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        callerIdUserInfoResIndIntent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, responseCode);
        // This action stores the success flag under EXTRA_BOOLEAN, so receivers of it must read
        // that key and not EXTRA_WAS_REQUEST_SUCCESSFUL.
        callerIdUserInfoResIndIntent.putExtra(EXTRA_BOOLEAN, wasRequestSuccessful);

        return callerIdUserInfoResIndIntent;
    }

    public static Intent getUpdateCWLNameRespInd(boolean wasRequestSuccessful, String line, String name, String message) {

        Intent updateCWLNameResIndIntent = new Intent();
        updateCWLNameResIndIntent.setAction(UCC_UPDATE_CWL_NAME_IND);

        // The success flag is always present.
        updateCWLNameResIndIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        // Line, name and message are added only when non-empty, so receivers must treat each as
        // possibly absent, for example getStringExtra returning null.
        if (!TextUtils.isEmpty(line)) {
            updateCWLNameResIndIntent.putExtra(EXTRA_CWL_LINE, line);
        }
        if (!TextUtils.isEmpty(name)) {
            updateCWLNameResIndIntent.putExtra(EXTRA_CWL_NAME, name);
        }

        if (!TextUtils.isEmpty(message)) {
            updateCWLNameResIndIntent.putExtra(EXTRA_ERROR_MESSAGE, message);
        }

        return updateCWLNameResIndIntent;
    }


    public static Intent getUpdateCWLStatusRespInd(boolean wasRequestSuccessful, String line, boolean enabled, String message) {

        Intent updateCWLStatusResIndIntent = new Intent();
        updateCWLStatusResIndIntent.setAction(UCC_UPDATE_CWL_STATUS_IND);

        updateCWLStatusResIndIntent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        if (!TextUtils.isEmpty(line)) {
            updateCWLStatusResIndIntent.putExtra(EXTRA_CWL_LINE, line);
        }

        // The enabled flag is always added, unlike the optional line and message, so a missing
        // line does not hide the status.
        updateCWLStatusResIndIntent.putExtra(EXTRA_CWL_ENABLED, enabled);

        // An error message is attached only when non-empty, regardless of the success flag.
        if (!TextUtils.isEmpty(message)) {
            updateCWLStatusResIndIntent.putExtra(EXTRA_ERROR_MESSAGE, message);
        }

        return updateCWLStatusResIndIntent;
    }

}
