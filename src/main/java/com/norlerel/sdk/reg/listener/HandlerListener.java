package com.norlerel.sdk.reg.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

import java.util.List;

/**
 * Callbacks from the registration states back to their owner. Deregistering reports every outcome
 * through onDeRegistration with one of these statuses: "DeRegistered" on success,
 * "NoConnectionError" when the network is down, "Timeout" for status 0, "Terminal Error" for 403,
 * and "Non Terminal Error" otherwise.
 */
public interface HandlerListener {
    /**
     * isSuccess tells whether the request succeeded and statusCode gives the HTTP code. Account
     * identifies the line the result belongs to.
     */
    void                onHttpResponse(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account);

    /**
     * Request and Response data as a string
     */
    void                onRequestResponseData(String data);

    /**
     * Post Registration Notify event
     *
     * @param status         registration status
     * @param requestCategory request category picked up from the http request
     */
    void                onRegistration(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account);

    /**
     * Post Re-Registration Notify event
     *
     * @param status         re-registration status
     * @param requestCategory request category picked up from the http request
     */
    void                onReRegistration(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account);

    /**
     * Post De-Registration Notify event
     *
     * @param status         de-registration status
     * @param requestCategory request category picked up from the http request
     */
    void                onDeRegistration(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account);

    /**
     * Registered devices received for a username.
     * @param username      registered username
     * @param regObjects    list of registered devices with the username
     * @param isSuccess     successful HTTP status
     * @param statusCode    HTTP status code
     * @param account       reference to account object
     */
    void                onRegisteredDevicesReceived(String username , List<RegisteredDevice> regObjects, boolean isSuccess, int statusCode, Account account);

    /**
     * Registration recovery is pending
     * @param account           reference to account object
     */
    void                onRegistrationRecoveryPending(Account account);

    /**
     * WRGToken is populated in here
     * @param token             wrg token
     * @param serviceName       service name provided
     * @param isSuccess         successful HTTP status
     * @param statusCode        HTTP status code
     * @param account           reference to account object
     */
    void                onWRGTokenReceived(String status, String wrgToken, boolean isSuccess, int statusCode, Account account);
}
