/*
 * The delivery receipt subscription follows the same steps as the other subscription modules. The
 * constructor registers the instance with SubHandler. subscribe stores the listener and asks the
 * account's sub utils to send the request, naming this object as the receiver of the replies. A
 * subscribe success is parsed before the listener is notified, and an HTTP query success marks the
 * module as subscribed. Query errors stay inside this class as log lines.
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

/**
 * Sends the delivery receipt subscription and handles its responses.
 */
public class DeliveryReceiptSubscription extends SubObject implements SubscriptionChain, HttpConnListener {

    /**
     * Log tag from the class's simple name.
     */
    private static final String TAG = DeliveryReceiptSubscription.class.getSimpleName();

    /**
     * Remains null until subscribe passes a non-null listener; every use is null-checked.
     */
    private ManagerListener mSubListener = null;

    public DeliveryReceiptSubscription() {
        // Registering in the constructor means merely creating an instance adds it to SubHandler.
        SubHandler.addSubscriptionModule(this);
    }

    @Override
    public void subscribe(Account src, SDKHandler.Module originator, ManagerListener subListener) {
        if (subListener != null) {
            Log.i(TAG, " ==>> subscribe");
            // Only a non-null argument replaces the stored listener, so a later call with null
            // keeps the old one.
            mSubListener = subListener;
        }

        // The result only gates the SENT log; a false return leaves all state as it was.
        if (src.getSubUtils().sendDeliveryReceiptSubscriptions(src, this)) {
            Log.d(TAG, "DeliveryReceiptSubscriptions : SENT");
        }
    }

    @Override
    public void onSubscribeSuccess(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);

        try {
            // Parse failures are logged and swallowed, so the listener below is still called with
            // the unparsed response.
            src.getSubUtils().parseDeliveryReceiptSubscriptionsResponse(responseMessage, src, this);
        } catch (JSONException ex) {
            Log.e(TAG, "parseDeliveryReceiptSubscriptionsResponse FAILED !!! ", ex);
        }

        if (mSubListener != null) {
            mSubListener.onSubscribeSuccess(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onSubscribeError(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        if (mSubListener != null) {
            // Forwarded without any extra error report.
            mSubListener.onSubscribeError(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // The inherited flag is set before the listener check, so it changes even with no
        // listener.
        isSubscribed = true;
        if (mSubListener != null) {
            mSubListener.onHttpQuerySuccess(request, message, responseCode, this, src);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        // Logged only; neither the listener nor isSubscribed is touched on a query error.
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
