/*
 * Sends the capability source request for an account and passes the server's answers on to a
 * manager listener. Each new instance registers itself with SubHandler in its constructor.
 * subscribe stores the listener and asks the account's sub utils to send the request, passing this
 * object as the one to call back. A subscribe success is parsed by the sub utils before the
 * listener hears of it. An HTTP query success sets the inherited isSubscribed flag. Errors are
 * forwarded, and for consumer accounts a JSON error report is sent as well.
 */
package com.norlerel.sdk.sub.subscriptionModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubHandler;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sub.SubscriptionChain;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.subObject.SubObject;

import org.json.JSONException;

/**
 * To manage capability source message communication.
 */
public class CapabilitySource extends SubObject implements SubscriptionChain, HttpConnListener {

    /**
     * Log tag taken from the class's simple name, so it follows the class if it is renamed.
     */
    private static final String TAG = CapabilitySource.class.getSimpleName();
    /**
     * Stays null until subscribe receives a non-null listener, and every callback checks it before
     * use, so responses that arrive earlier are only logged or parsed.
     */
    private ManagerListener mSubListener = null;

    public CapabilitySource() {
        // Registration happens in the constructor, so each instance, even one that never
        // subscribes, is handed to SubHandler.addSubscriptionModule.
        SubHandler.addSubscriptionModule(this);
    }

    public enum Capabilities {
        IPVoiceCall,
        IPVideoCall,
        Chat,
        FileTransfer,
        FileTransferViaHTTP,
        Racm,
        USSD,
        NMS,
        Chatbot
    }

    @Override
    public void subscribe(Account src, SDKHandler.Module originator, ManagerListener subListener) {
        if (subListener != null) {
            Log.i(TAG, " ==>> subscribe");
            // The listener is replaced only by a non-null argument, so calling subscribe again
            // with null keeps the listener from an earlier call.
            mSubListener = subListener;
        }

        // The boolean result only decides whether SENT is logged; a false return changes no state
        // here.
        if (src.getSubUtils().sendCapabilitySource(src, this)) {
            Log.d(TAG, "CapabilitySource : SENT");
        }
    }

    @Override
    public void onSubscribeSuccess(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        Log.i(TAG, "onSubscribeSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);

        try {
            // Parsing runs before the listener is notified, and a JSONException is logged and
            // swallowed, so the listener still gets the raw response even when parsing fails.
            src.getSubUtils().parseCapabilitySourceResponse(responseMessage, src, this);
        } catch (JSONException ex) {
            Log.e(TAG, "parseCapabilitySourceResponse FAILED !!! ", ex);
        }

        if (mSubListener != null) {
            mSubListener.onSubscribeSuccess(src, request, responseMessage, responseCode);
        }
    }

    @Override
    public void onSubscribeError(Account src, HttpJsonObjectRequest.Request request, String responseMessage, int responseCode) {
        if (mSubListener != null) {
            mSubListener.onSubscribeError(src, request, responseMessage, responseCode);
            // The plain error callback always comes first; the extra report follows only for
            // consumer accounts, and neither happens without a listener.
            if (src.getSubUtils().isConsumer()) {
                // The error JSON names the API as "capabilitySource" and adds the account,
                // response code, response message and request enum name, then goes to
                // onReportSubscriptionAPIErrorDetails.
                String jsonMessage = SubUtils.generateAPIErrorJson("capabilitySource",
                        src,
                        responseCode,
                        responseMessage,
                        request.name());
                mSubListener.onReportSubscriptionAPIErrorDetails(jsonMessage);
            }
        }
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // The flag is set before the listener check, so the module counts as subscribed even when
        // no listener was ever given.
        isSubscribed = true;
        if (mSubListener != null) {
            mSubListener.onHttpQuerySuccess(request, message, responseCode, this, src);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account src) {
        Log.v(TAG, "onHttpQueryError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        if (mSubListener != null) {
            // Forwarded as is; unlike the success path, isSubscribed is left unchanged.
            mSubListener.onHttpQueryError(request, message, responseCode, this, src);
        }
    }

    @Override
    public int describeContents() {
        // Zero is the Parcelable value for contents with no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
