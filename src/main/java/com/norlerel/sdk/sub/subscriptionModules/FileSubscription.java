/*
 * Sends the file subscription request for an account and passes replies on to a manager listener.
 * The constructor adds each instance to SubHandler. subscribe records the listener and has the
 * account's sub utils send the request, with this object as the callback. Subscribe successes are
 * parsed before being forwarded. HTTP query successes set isSubscribed, and query errors are only
 * logged.
 */
package com.norlerel.sdk.sub.subscriptionModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubHandler;
import com.norlerel.sdk.sub.SubscriptionChain;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.subObject.SubObject;

import org.json.JSONException;

public class FileSubscription extends SubObject implements SubscriptionChain, HttpConnListener {

    private static final String TAG = FileSubscription.class.getSimpleName();

    /**
     * Null until subscribe receives a non-null listener; all callbacks check it.
     */
    private ManagerListener mSubListener = null;

    public FileSubscription() {
        // Each instance is registered with SubHandler at construction time.
        SubHandler.addSubscriptionModule(this);
    }

    @Override
    public void subscribe(Account src, SDKHandler.Module originator, ManagerListener subListener) {
        if (subListener != null) {
            Log.i(TAG, " ==>> subscribe");
            // A null argument does not clear a listener stored by an earlier call.
            mSubListener = subListener;
        }

        // A false result only skips the SENT log.
        if (src.getSubUtils().sendFileSubscriptions(src, this)) {
            Log.d(TAG, "FileSubscription : SENT");
        }
    }

    @Override
    public void onSubscribeSuccess(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);

        try {
            // A JSONException from parsing is logged and dropped, so the listener is still
            // notified.
            src.getSubUtils().parseFileSubscriptionsResponse(responseMessage, src, this);
        } catch (JSONException ex) {
            Log.e(TAG, "parseFileSubscriptionsResponse FAILED !!! ", ex);
        }

        if (mSubListener != null) {
            mSubListener.onSubscribeSuccess(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onSubscribeError(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        if (mSubListener != null) {
            // Passed straight through; no error report is built here.
            mSubListener.onSubscribeError(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // Set even when no listener is present.
        isSubscribed = true;
        if (mSubListener != null) {
            mSubListener.onHttpQuerySuccess(request, message, responseCode, this, src);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        // Only logged; the listener hears nothing and isSubscribed stays as it was.
        Log.v(TAG, "onHttpQueryError ==>> " + request.toString() + " :: responseCode ==>> " + responseCode + " :: message ==>>" + message);
    }

    @Override
    public int describeContents() {
        // Zero is the Parcelable value for contents with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
