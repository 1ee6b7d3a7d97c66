package com.norlerel.sdk.sub;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;

/**
 * One subscription module of the chain SubHandler walks: it sends its subscription and takes the
 * result. Parcelable, so a module can travel in the event Bundles.
 */
public interface SubscriptionChain extends Parcelable {
    void subscribe(Account account, SDKHandler.Module originator, ManagerListener listener);

    void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode);

    void onSubscribeError(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode);
}
