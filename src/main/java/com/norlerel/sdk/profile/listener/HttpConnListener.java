/*
 * Callbacks through which HttpJsonObjectRequest reports a profile request's outcome: category,
 * HTTP status, response text or error text, and the request's Account and ProfileObj.
 */
package com.norlerel.sdk.profile.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;
import com.norlerel.sdk.profile.req.HttpJsonObjectRequest;

public interface HttpConnListener {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestType, int responseCode, String responseMessage, Account account, ProfileObj emptyDataSet);

    void onHttpQueryError(HttpJsonObjectRequest.Request requestType, int responseCode, String responseMessage, Account account, ProfileObj emptyDataSet);
}
