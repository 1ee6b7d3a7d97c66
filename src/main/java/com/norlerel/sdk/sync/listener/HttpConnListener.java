/*
 * Callback pair through which an HTTP request reports its outcome: success passes a request ID and
 * the sync and fs responses, failure passes an error code and message.
 */
package com.norlerel.sdk.sync.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;

public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int requestID, String syncResponse,
                            Account account, String fsResponse);
    void onHttpQueryError(HttpJsonObjectRequest.Request request, int errorCode, String error, Account account,
                          String fsResponse);
}
