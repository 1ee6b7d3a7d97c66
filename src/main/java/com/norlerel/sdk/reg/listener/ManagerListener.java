package com.norlerel.sdk.reg.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

import java.util.List;

/**
 * Extends Parcelable so an implementation can travel inside a Bundle; RegActor.postToQueue reads
 * it from the "listener" key and keeps it in a static field. Results come as success/error pairs
 * for each request kind: raw HTTP query, registration, WRG token fetch and registered-devices
 * fetch. requestCategory says which request a result belongs to. onRegisteredDevices delivers the
 * device list without the raw response. onRequestFailedHttpEventDetails carries the failed
 * request's HTTP data as text. onRegistrationInformationAction passes the next action for the
 * Monitor/UI to handle.
 */
public interface ManagerListener extends Parcelable {

    /**
     * Callback for successful HttpJsonObjectRequest response
     *
     * @param requestCategory Request object
     * @param statusCode      Response code returned on successful request
     * @param response        response fetched
     * @param mReference      Registration reference account object
     */
    public void                         onRegHttpQuerySuccess(Request requestCategory, int statusCode, String response, Account mReference);

    /**
     * Callback for failed HttpJsonObjectRequest
     *
     * @param requestCategory Request object
     * @param statusCode      Response code from failed request
     * @param errorMessage    Error message for the failed response
     * @param mReference      Registration reference account object
     */
    public void onRegHttpQueryError(Request requestCategory, int statusCode, String errorMessage, Account mReference, String url);

    /**
     * Post Registration Success Notify event
     *
     * @param regInfo        Registration info
     * @param mReference     Account object
     */
    public void onRegistrationSuccess(Request requestCategory, String regInfo, Account mReference);

    /**
     * Post Registration Error Notify event
     *
     * @param statusCode     Response code from failed request
     * @param errorMessage   Error message for the failed response
     * @param mReference     Account object
     */
    public void onRegistrationError(Request requestCategory, int statusCode, String errorMessage, Account mReference);

    /**
     * Registration recovery is pending
     * @param mReference        reference to account object
     */
    public void onRegistrationRecoveryPending(Account mReference);

    /**
     * Callback on successfully fetching the wrg token
     * @param wrgToken          Fetched wrg token
     * @param responseJSONStr   Response String returned on success
     * @param mReference        Reference Account object
     */
    public void                         onFetchWRGTokenSuccess(Request requestCategory, String wrgToken, String responseJSONStr, Account mReference);

    /**
     * Callback when fetching wrg token fails
     * @param statusCode        Response code returned on failure for the request
     * @param errorMessage      Error Message returned on failure for the request
     * @param mReference        Reference Account object
     */
    public void                         onFetchWRGTokenError(Request requestCategory, int statusCode, String errorMessage, Account mReference);

    /**
     * Callback on Successfully receiving registered devices with same username
     * @param requestCategory       REGISTER request sent
     * @param regObjects            Fetched list of registered devices based on the username
     * @param responseJSONStr       Response JSON String
     * @param mReference            Account reference object
     */
    public void                         onFetchRegisteredDevicesSuccess(Request requestCategory, List<RegisteredDevice> regObjects, String responseJSONStr, Account mReference);

    /**
     * Callback on failure receiving registered devices with same username
     * @param requestCategory   REGISTER request sent
     * @param statusCode        Response Code
     * @param responseJSONStr   Error String
     * @param mReference        Account Reference Object
     */
    public void                         onFetchRegisteredDevicesError(Request requestCategory, int statusCode, String responseJSONStr, Account mReference);

    /**
     * Callback on Successfully receiving registered devices with same username
     * @param regObjects            Fetched list of registered devices based on the username
     * @param mReference            Account reference object
     */
    public void                         onRegisteredDevices(List<RegisteredDevice> regObjects, Account mReference);

    /**
     * Details of a failed HTTP request
     * @param data              HTTP data as a string
     */
    void                                onRequestFailedHttpEventDetails(String data);

    /**
     * Registration information action
     * @param action            Next possible action to be handled by Monitor/UI
     */
    void                                onRegistrationInformationAction(String action);
}
