/*
 * Two callbacks through which a subscription HTTP request reports success or error, each with the
 * request kind, status code, message and account.
 */
package com.norlerel.sdk.sub.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;

/**
 * Outcome of a subscription HTTP request.
 */
public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account account);

    void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account account);
}
