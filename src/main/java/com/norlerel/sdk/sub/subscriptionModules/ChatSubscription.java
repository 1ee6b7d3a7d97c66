/*
 * Sends the chat subscription request for an account and relays the responses to a manager
 * listener. Each new instance registers with SubHandler when it is built. subscribe keeps the
 * listener and hands the send to the account's sub utils, with this object as the callback target.
 * On subscribe success the sub utils parse the response before the listener is told. On HTTP query
 * success the inherited isSubscribed flag is set, while a query error is only logged.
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

public class ChatSubscription extends SubObject implements SubscriptionChain, HttpConnListener{

    private static final String TAG = ChatSubscription.class.getSimpleName();

    /**
     * Null until subscribe is given a non-null listener; each callback checks it first.
     */
    private ManagerListener mSubListener = null;

    public ChatSubscription() {
        // Each instance is added to SubHandler as soon as it is created.
        SubHandler.addSubscriptionModule(this);
    }

    @Override
    public void subscribe(Account src, SDKHandler.Module originator, ManagerListener subListener) {
        if (subListener != null) {
            Log.i(TAG, " ==>> subscribe");
            // A null argument leaves any listener from an earlier call in place.
            mSubListener = subListener;
        }

        // The boolean only controls the SENT log line; nothing is retried or recorded on false.
        if (src.getSubUtils().sendChatSubscriptions(src, this)) {
            Log.d(TAG, "ChatSubscription : SENT");
        }
    }

    @Override
    public void onSubscribeSuccess(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);

        try {
            // The parse comes first and a JSONException is only logged, so the listener is
            // notified either way.
            src.getSubUtils().parseChatSubscriptionsResponse(responseMessage, src, this);
        } catch (JSONException ex) {
            Log.e(TAG, "parseChatSubscriptionsResponse FAILED !!! ", ex);
        }

        if (mSubListener != null) {
            mSubListener.onSubscribeSuccess(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onSubscribeError(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        if (mSubListener != null) {
            // Unlike the capability source module, no API error report is built here.
            mSubListener.onSubscribeError(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // Set whether or not a listener exists.
        isSubscribed = true;
        if (mSubListener != null) {
            mSubListener.onHttpQuerySuccess(request, message, responseCode, this, src);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        // The error is only logged: the listener is not told and isSubscribed is not changed.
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
