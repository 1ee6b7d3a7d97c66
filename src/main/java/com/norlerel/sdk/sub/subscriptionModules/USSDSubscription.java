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
 * USSD subscription module. It registers itself with SubHandler when constructed and reports
 * results through both the subscription and HTTP callbacks.
 */
public class USSDSubscription extends SubObject implements SubscriptionChain, HttpConnListener {

    private static final String TAG = USSDSubscription.class.getSimpleName();

    private ManagerListener mSubListener = null;

    public USSDSubscription() {

        // Registration happens in the constructor, so creating an instance is enough to add it to
        // SubHandler.
        SubHandler.addSubscriptionModule(this);
    }

    @Override
    public void subscribe(Account account, SDKHandler.Module module, ManagerListener listener) {

        // A null listener leaves the listener stored by an earlier call in place, so later
        // callbacks still reach it.
        if(listener != null) {
            Log.i(TAG, " ==>> subscribe");
            mSubListener = listener;
        }

        // A false status is only not logged; no error callback is raised here.
        boolean status = account.getSubUtils().sendUSSDSubscriptions(account, this);
        if(status)
            Log.d(TAG, "USSDSubscriptions : SENT");

    }

    @Override
    public void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode) {

        Log.i(TAG, "onSubscribeSuccess ==>> "+request.toString()+" :: responseCode == "+responseCode);

        // A parse failure is logged and swallowed, and the listener below is still told of
        // success.
        try {
            account.getSubUtils().parseUSSDSubscriptionsResponse(response, account, this);
        } catch (JSONException e) {
            Log.e(TAG, "parseUSSDSubscriptionsResponse FAILED !!! ", e);
        }

        if(mSubListener != null)
            mSubListener.onSubscribeSuccess(account, request, response, responseCode);
    }

    @Override
    public void onSubscribeError(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode) {
        if(mSubListener != null)
            mSubListener.onSubscribeError(account, request, response, responseCode);
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request type, int responseCode, String message, Account account) {

        Log.v(TAG, "onHttpQuerySuccess ==>> "+type.toString()+" :: responseCode == "+responseCode+" :: message =="+message);

        // Set before notifying the listener, so the listener already sees this module as
        // subscribed.
        isSubscribed = true;

        // The argument order differs from this callback: message comes before responseCode, and
        // this module is passed along.
        if(mSubListener != null)
            mSubListener.onHttpQuerySuccess(type, message, responseCode, this, account);
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request type, int responseCode, String message, Account account) {
        // Only logged: isSubscribed keeps its value and the listener is not notified.
        Log.v(TAG, "onHttpQueryError ==>> "+type.toString()+" :: responseCode ==>> "+responseCode+" :: message ==>>"+message);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
