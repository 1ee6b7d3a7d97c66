/*
 * Declares the success and error callbacks for HTTP JSON requests, each reporting the originating
 * request, HTTP status code, call id and account.
 */
package com.norlerel.sdk.call.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;

public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String response, Account account);

    void onHttpQueryError(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String errorMsg, Account account, String errorEvent);
}
