package com.norlerel.sdk.reg.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

/**
 * Receiver handed to the register, re-register and deregister send calls so the request's result
 * comes back. mReference is the account the request was sent for, and requestCategory tells which
 * kind of request it was.
 */
public interface HttpConnListener {

    /**
     * Callback for successful HttpJsonObjectRequest response
     *
     * @param requestCategory Request object
     * @param statusCode      Response code returned on successful request
     * @param response        response fetched
     * @param mReference      Registration reference account object
     */
    void                        onHttpQuerySuccess(Request requestCategory, int statusCode, String response, Account mReference);

    /**
     * Callback for failed HttpJsonObjectRequest
     *
     * @param requestCategory Request object
     * @param statusCode      Response code from failed request
     * @param errorMessage    Error message for the failed response
     * @param mReference      Registration reference account object
     */
    void                        onHttpQueryError(Request requestCategory, int statusCode, String errorMessage, Account mReference, String urlstr);
}
