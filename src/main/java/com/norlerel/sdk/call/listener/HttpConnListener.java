package com.norlerel.sdk.call.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;

/**
 * Outcome of an HTTP request: success reports the action, errors report the destination.
 */
public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int httpStatusCode, String response, String action, Account account);

    void onHttpQueryError(HttpJsonObjectRequest.Request request, int httpStatusCode, String httpError, String errorMsg, Account account, String destination);
}
