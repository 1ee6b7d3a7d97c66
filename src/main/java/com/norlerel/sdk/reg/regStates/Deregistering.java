/*
 * Handles replies while a deregister request is outstanding. Success, lost network or a non-retry
 * error moves the state context back to Init and reports the outcome through
 * HandlerListener.onDeRegistration; a network disconnect only resets the state. A RETRY action
 * found in the error reply instead moves to Recovering and asks RegistrationManager to resend the
 * request, with no deregistration callback on that path.
 */
package com.norlerel.sdk.reg.regStates;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.RegistrationManager;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

class Deregistering extends RegStates {

    private final String            TAG                         = Deregistering.class.getSimpleName();

    /**
     * Returns to Init with no onDeRegistration callback, so the outstanding deregister is
     * abandoned.
     */
    @Override
    boolean onNetworkDisconnect(Account mReference, RegObject regObject, StateContext context, HttpConnListener mListener) {
        Log.d(TAG, "onNetworkDisconnect ==>> START");
        context.setState(new Init());
        return true;
    }

    @Override
    public boolean onRegHttpQuerySuccess(Account mReference, Request requestCategory, String response, int statusCode, RegObject regObject, StateContext context, HttpConnListener mListener, HandlerListener mHandlerListener) {
        Log.d(TAG, "onRegHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString());
        context.setState(new Init());
        mHandlerListener.onDeRegistration("DeRegistered", true, requestCategory, statusCode, mReference);
        return true;
    }

    @Override
    public boolean onRegHttpQueryError(Account mReference, Request requestCategory, String response, int statusCode, RegObject regObject, StateContext context, HttpConnListener mListener, HandlerListener mHandlerListener) {
        Log.d(TAG, "onRegHttpQueryError :: requestCategory ==>> " + requestCategory.toString() + " :: responseCode == " + statusCode + " :: responseMessage == " + response);

        // With no network the reply is not parsed: the state goes to Init and the listener gets
        // NoConnectionError.
        if (!SDKManager.isNetworkAvailable()) {
            context.setState(new Init());
            mHandlerListener.onDeRegistration("NoConnectionError", false, requestCategory, statusCode, mReference);
            return true;
        }

        try {

            RequestError requestError = null;
            // Action stays empty when the response is empty or contains neither marker, which
            // reaches the default case and then the generic error report below.
            String action = "";
            LocalDeviceConfiguration.Error localConfig = null;
            if (!TextUtils.isEmpty(response) && response.contains("requestError"))
                try {
                    requestError = mReference.getRegUtils().parseRequestError(response, mReference);
                    action = requestError.getServiceException().getSuggestedAction();

                    // The server's suggested action wins; only when it is empty is the local
                    // configuration for this request category and status code consulted, so a
                    // server-supplied RETRY leaves localConfig null.
                    if (TextUtils.isEmpty(action)) {
                        localConfig = mReference.getRegUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                        action = localConfig.getAction();
                    }
                } catch (Exception e) {
                    // A parse failure is logged and swallowed; action keeps whatever value it had
                    // reached, often empty.
                    Log.e(TAG, "parseRequestError FAILED !!! ", e);
                }
            else if (!TextUtils.isEmpty(response) && response.contains("TimeoutError")) {
                localConfig = mReference.getRegUtils().LocalConfigLookup(requestCategory, statusCode, null);
                action = localConfig.getAction();
            }

            Log.d(TAG, "suggestedAction ==>> " + action);

            switch (action) {

                // These actions are not acted on here and fall through to the error report below,
                // like an unknown action.
                case "NORETRY":
                case "RESELECT_NODE":
                case "RECOVER":
                    break;
                case "RETRY":
                    Recovering state = new Recovering();
                    // Without local configuration the retry uses 3 attempts, a delay of 3 and
                    // final action INFO_POPUP; a non-numeric configured value makes parseInt
                    // throw, which skips the retry and reports an error instead.
                    state.setRetryCount(Integer.parseInt(localConfig == null ? "3" : localConfig.getAttempt()));
                    state.setDelay_between_retry(Integer.parseInt((localConfig == null ? "3" : localConfig.getDelay_between_each_retry())));
                    state.setFinal_action(localConfig == null ? "INFO_POPUP" : localConfig.getFinal_action());
                    state.setRequestError(requestError);
                    context.setState(state);
                    RegistrationManager.getInstance().retryReq(mReference, requestCategory);
                    return true;
                default:
                    Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                    break;
            }
        } catch (Exception re) {
            Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> " + re);
        }

        context.setState(new Init());
        // Maps the status code to the reported text: 0 gives Timeout, 403 gives Terminal Error,
        // and any other code, for example 500, gives Non Terminal Error.
        if (statusCode == 0)
            mHandlerListener.onDeRegistration("Timeout", false, requestCategory, statusCode, mReference);
        else if (statusCode == 403)
            mHandlerListener.onDeRegistration("Terminal Error", false, requestCategory, statusCode, mReference);
        else
            mHandlerListener.onDeRegistration("Non Terminal Error", false, requestCategory, statusCode, mReference);

        return true;
    }


    @Override
    boolean isStateDeregistering() {
        Log.d(TAG, "The State IS Deregistering");
        return true;
    }

}
