package com.norlerel.sdk.api.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;

/**
 * Confirmation and indication callbacks for subscription requests, to be implemented by the application.
 * <p>
 * API allows the application to notify subscription requests.
 */
public interface ISubListener {

    /**
     * Callback method, called if subscription request is successfully processed.
     *
     * @param aErrorCode    Contains HTTP code received from API
     * @param aRequestType  Contains request type {@link HttpJsonObjectRequest.Request}
     * @param aData         Contains data
     * @param account        account ID received from server
     */
    void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request aRequestType, String responseMessage, int aErrorCode);


    /**
     * Callback method, called if subscription request fails.
     *
     * @param aErrorCode     Cuntains HTTP code received from API
     * @param errorDesc      Contains error description
     * @param aRequestType   Contains request type; {@link HttpJsonObjectRequest.Request}
     * @param account         account ID received from server
     */
    void onSubscribeError(Account account, HttpJsonObjectRequest.Request aRequestType, String responseMessage, int aErrorCode);
    /**
     * Message is used to promptly report errors from Subscription APIs to Operator Proxy Server.
     *
     * @param ErrorDetails contains error message
     */
    void onReportSubscriptionAPIErrorDetails(String ErrorDetails);
}
