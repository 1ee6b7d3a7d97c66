/*
 * Sends the MMS subscription request for an account and hands the replies to a manager listener.
 * The class declares no constructor, so creating one does not call
 * SubHandler.addSubscriptionModule. subscribe stores the listener and has the account's sub utils
 * send the request, with this object as the callback. A subscribe success is parsed before it is
 * forwarded, and an HTTP query success sets isSubscribed.
 */
package com.norlerel.sdk.sub.subscriptionModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubscriptionChain;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.subObject.SubObject;

import org.json.JSONException;

public class MMSSubscription extends SubObject implements SubscriptionChain, HttpConnListener {

    private static final String TAG = MMSSubscription.class.getSimpleName();

    /**
     * Null until subscribe is given a non-null listener; each callback checks it.
     */
    private ManagerListener mSubListener = null;

    @Override
    public void subscribe(Account src, SDKHandler.Module originator, ManagerListener subListener) {
        if (subListener != null) {
            Log.i(TAG, " ==>> subscribe");
            // A null argument keeps whatever listener an earlier call stored.
            mSubListener = subListener;
        }

        // The return value only decides whether SENT is logged.
        if (src.getSubUtils().sendMMSSubscriptions(src, this)) {
            Log.d(TAG, "MMSSubscriptions : SENT");
        }
    }

    @Override
    public void onSubscribeSuccess(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);

        try {
            // The parse comes first and its JSONException is only logged, so the listener is
            // notified regardless.
            src.getSubUtils().parseMMSSubscriptionsResponse(responseMessage, src, this);
        } catch (JSONException ex) {
            Log.e(TAG, "parseMMSSubscriptionsResponse FAILED !!! ", ex);
        }

        if (mSubListener != null) {
            mSubListener.onSubscribeSuccess(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onSubscribeError(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        if (mSubListener != null) {
            // Forwarded unchanged, with no extra report.
            mSubListener.onSubscribeError(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // Set before the listener check, so it happens even with no listener.
        isSubscribed = true;
        if (mSubListener != null) {
            mSubListener.onHttpQuerySuccess(request, message, responseCode, this, src);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        // A query error is only logged; the listener is not called.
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
