/*
 * Declares the callback contract for subscription and HTTP query outcomes, fixing only method
 * signatures that carry the account, a request category from HttpJsonObjectRequest.Request and the
 * HTTP response code. It extends Parcelable, so every implementation must also be parcelable and
 * can then travel in a Bundle or Intent.
 */
package com.norlerel.sdk.sub.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.sub.SubscriptionChain;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;

public interface ManagerListener extends Parcelable {
    public void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request requestCategory,
                                   String requestHeaders, int responseCode);

    public void onSubscribeError(Account account,
                                 HttpJsonObjectRequest.Request requestCategory,
                                 String error,
                                 int responseCode);

    public void onSubscribeComplete(Account account, HttpJsonObjectRequest.Request requestCategory,
                                    String requestBody, ISubscribe.Module module, boolean isInitial, int responseCode);

    public void onReportSubscriptionAPIErrorDetails(String message);

    /**
     * Unlike the other callbacks it carries no request category, only the account and the response
     * code.
     */
    public void retryRequest(Account account, int responseCode);

    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestCategory, String requestHeaders,
                                   int responseCode, SubscriptionChain subscriptionChain, Account account);

    public void onHttpQueryError(HttpJsonObjectRequest.Request requestCategory, String requestHeaders,
                                 int responseCode, SubscriptionChain subscriptionChain, Account account);
}
