package com.norlerel.sdk.prx.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.prx.prxObjects.PRXObj;
import com.norlerel.sdk.prx.req.HttpJsonObjectRequest;

/**
 * Outcome of a presence / address-book HTTP request, with the request's PRXObj handed back.
 */
public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestType, int responseCode, String responseMessage, Account account, PRXObj prxObj);

    void onHttpQueryError(HttpJsonObjectRequest.Request requestType, int responseCode, String responseMessage, Account account, PRXObj prxObj);
}
