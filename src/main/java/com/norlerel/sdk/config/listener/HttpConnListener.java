package com.norlerel.sdk.config.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;

/**
 * Outcome of a configuration HTTP request, with the request category, HTTP code and body.
 */
public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestCategory, int responseCode, String message, Account account);

    void onHttpQueryError(HttpJsonObjectRequest.Request requestCategory, int responseCode, String message, Account account, String requestResponseData);
}
