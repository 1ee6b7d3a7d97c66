/*
 * Sends the NMS subscription request, letting only one request be in flight at a time through the
 * inherited isSubInProgress flag, and remembers which module asked for it. On success it parses
 * the reply, copies the inherited resourceURL into Configuration.SDKPersist, saves that whole
 * object to the account as Gson JSON, clears the flag and reports completion. Errors are reported
 * through onSubscribeComplete with a false result rather than through onSubscribeError. The class
 * declares no constructor, so it is not registered with SubHandler on creation.
 */
package com.norlerel.sdk.sub.subscriptionModules;

import android.os.Parcel;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubscriptionChain;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.subObject.SubObject;

import org.json.JSONException;

/**
 *
 * NMSSubscription subscription.
 */
public class NMSSubscription extends SubObject implements SubscriptionChain, HttpConnListener {

    private static final String TAG = NMSSubscription.class.getSimpleName();

    private ManagerListener mSubListener = null;
    /**
     * Module that started the request in flight; it is set only when a send succeeds and is read
     * on success to choose the completion message.
     */
    private SDKHandler.Module src = null;

    @Override
    public void subscribe(Account source, SDKHandler.Module originator, ManagerListener subListener) {
        if (subListener != null) {
            Log.i(TAG, " ==>> subscribe");
            mSubListener = subListener;
        }

        // While a request is in flight, a further subscribe call can still update the listener but
        // sends nothing.
        if (!isSubInProgress) {
            if (source.getSubUtils().sendNMSSubscriptions(source, this, this)) {
                // The flag and the originator are recorded only when the send returns true, so a
                // failed send leaves the module free to try again.
                isSubInProgress = true;
                src = originator;
                Log.d(TAG, "NMSSubscriptions : SENT");
            }
        }
    }

    @Override
    public void onSubscribeSuccess(Account source, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);

        try {
            source.getSubUtils().parseNMSSubscriptionsResponse(responseMessage, source, this);
            // resourceURL is the inherited field read right after parsing; storing it in
            // SDKPersist keeps it with the persisted configuration.
            Configuration.SDKPersist.nmsSubResourceURL = resourceURL;
            // The whole Configuration.SDKPersist object is serialised with Gson as SDKPersist and
            // stored on the account, not only the new URL.
            source.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
            // If parsing throws, this line and the callbacks below are skipped: the flag stays
            // set, no completion is reported, and only the catch log runs.
            isSubInProgress = false;
            // subscribe accepts a null listener; with none set, there is no one to tell.
            if (mSubListener == null) {
                return;
            }
            // A request started by PNS completes with the fixed message "Sync App" instead of the
            // server response; any other originator gets the raw response, and both report success
            // as true.
            if (src.equals(SDKHandler.Module.PNS)) {
                mSubListener.onSubscribeComplete(source, request, "Sync App", ISubscribe.Module.NMSSubscription, true, responseCode);
            }
            else {
                mSubListener.onSubscribeComplete(source, request, responseMessage, ISubscribe.Module.NMSSubscription, true, responseCode);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "parseNMSSubscriptionsResponse FAILED !!! ", ex);
        }
    }

    @Override
    public void onSubscribeError(Account source, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + responseMessage);
        if (mSubListener != null) {
            // Failure goes through onSubscribeComplete with false rather than onSubscribeError,
            // matching the success path's callback.
            mSubListener.onSubscribeComplete(source, request, responseMessage, ISubscribe.Module.NMSSubscription, false, responseCode);
        }
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account source) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // Set even when no listener exists.
        isSubscribed = true;
        if (mSubListener != null) {
            mSubListener.onHttpQuerySuccess(request, message, responseCode, this, source);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account source) {
        Log.v(TAG, "onHttpQueryError ==>> " + request.toString() + " :: responseCode ==>> " + responseCode + " :: message ==>>" + message);
        // Forwarded to the listener; isSubscribed is not changed.
        if (mSubListener != null) {
            mSubListener.onHttpQueryError(request, message, responseCode, this, source);
        }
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
