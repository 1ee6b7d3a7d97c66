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
 * Voip subscription module. It registers itself with SubHandler when constructed and reports
 * results through both the subscription and HTTP callbacks.
 */
public class VoipSubscription extends SubObject implements SubscriptionChain, HttpConnListener {

    private static final String TAG = VoipSubscription.class.getSimpleName();

    private ManagerListener mSubListener = null;

    public VoipSubscription() {

        // Registration happens in the constructor, so creating an instance is enough to add it to
        // SubHandler.
        SubHandler.addSubscriptionModule(this);
    }

    @Override
    public void subscribe(Account account, SDKHandler.Module module, ManagerListener listener) {

        // A null listener keeps whatever listener an earlier subscribe stored, so callbacks still
        // go there.
        if(listener != null) {
            Log.i(TAG, " ==>> subscribe");
            mSubListener = listener;
        }

        // When sending returns false nothing is logged and no error callback follows.
        boolean status = account.getSubUtils().sendVoipSubscriptions(account, this);
        if(status)
            Log.d(TAG, "VoipSubscriptions : SENT");

    }

    @Override
    public void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode) {

        Log.i(TAG, "onSubscribeSuccess ==>> "+request.toString()+" :: responseCode == "+responseCode);

        // A JSON parse failure is only logged; the listener is still told of success afterwards.
        try {
            account.getSubUtils().parseVoipSubscriptionsResponse(response, account, this);
        } catch (JSONException e) {
            Log.e(TAG, "parseVoipSubscriptionsResponse FAILED !!! ", e);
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

        // Set before the listener runs, so the listener sees this module as subscribed.
        isSubscribed = true;

        // The listener takes message before responseCode, the reverse of this callback, and also
        // receives this module.
        if(mSubListener != null)
            mSubListener.onHttpQuerySuccess(type, message, responseCode, this, account);
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request type, int responseCode, String message, Account account) {
        // Logging only: isSubscribed is not changed and the listener hears nothing.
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
        // Nothing special, such as a file descriptor, is marshalled.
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
