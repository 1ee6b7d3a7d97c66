/*
 * Implements the state that waits for the reply to a register request. A register or reregister
 * that arrives during the wait is not sent at once; the state is replaced by a copy flagged as
 * pending, and when the reply comes the pending flag discards that reply and sends a fresh
 * register. Without a pending flag, a success reply is parsed into regObject and the account
 * (regID, persisted settings, DIDs, line MSISDNs) before the state moves to Registered. An error
 * reply yields a suggested action, taken from the server's error body or from local configuration.
 * That action chooses among a retry through Recovering, node reselection, reconfiguration, logout,
 * or a return to Init with a failure callback.
 */
package com.norlerel.sdk.reg.regStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.RegistrationManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegInfo;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import java.util.List;

import org.json.JSONException;

class Registering extends RegStates {

    private final String TAG = Registering.class.getSimpleName();
    /**
     * The handler thread is fetched when the state object is created, and it is used to post the
     * recover and logout work to the CONFIGURE module.
     */
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();
    /**
     * This flag is set only through withPendingRegister on a new instance before it becomes the
     * state. When it is true, the next reply is ignored and a new register is sent.
     */
    private boolean WithPendingRegister = false;

    @Override
    boolean onNetworkDisconnect(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "onNetworkDisconnect ==>> START");
        // A disconnect drops the in-flight register and leaves the line waiting for a reregister.
        context.setState(new WaitForReregister());
        return true;
    }

    @Override
    boolean resetRegState(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {
        // A reset returns to Init without any callback to the listener.
        context.setState(new Init());
        return true;
    }

    @Override
    public boolean registerLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "registerLine ==>> START");

        // No second request is sent while one is in flight. A flagged copy replaces this state, so
        // the pending reply triggers a new register, and repeated calls just install another
        // flagged copy.
        Registering pendingRegisterState = new Registering();
        pendingRegisterState.withPendingRegister(true);
        context.setState(pendingRegisterState);
        return true;
    }

    @Override
    boolean reRegisterLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener, boolean fromDoze) {

        Log.d(TAG, "reRegisterLine ==>> START ");

        // A reregister request hands the pending reply to a Reregistering state with its pending
        // flag set.
        Reregistering pendingReregisterState = new Reregistering();
        pendingReregisterState.withPendingRegister(true);
        context.setState(pendingReregisterState);
        return true;
    }

    @Override
    public boolean onRegHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory,
                                         String responseMessage, int responseCode, RegObject regObject, StateContext context, HttpConnListener listener, HandlerListener handlerListener) {
        Log.d(TAG, "onRegHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString());

        // With a pending register, the reply is discarded whether it succeeded or failed. If the
        // resend fails, the state returns to Init and the failure is reported.
        if (WithPendingRegister) {
            // The new Registering instance has no pending flag, so the reply to this resend is
            // processed normally.
            if (account.getRegUtils().sendRegister(account, regObject, listener)) {
                context.setState(new Registering());
                return true;
            }
            context.setState(new Init());
            handlerListener.onRegistration("Non Terminal Error", false, requestCategory, responseCode, account);
        } else {
            try {
                account.getRegUtils().parseRegistrationInformation(responseMessage, account, regObject);
                // The regID is derived by SdkUtils from the resource URL that was just parsed into
                // regObject.
                Configuration.SDKPersist.regID = SdkUtils.getSubStringlastIndexOfFS(regObject.getResourceURL());
                /*
                 * Persist the latest SDKPersist holding the new regID
                 */
                account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
                // The settings are persisted after regID is updated, so the stored JSON carries
                // the new registration id.
                account.setClientIP(regObject.getClientIP());
                // DIDs and line MSISDNs are updated only when the account has a profile.
                if (account.getProfileInfo() != null && regObject != null) {
                    List<RegInfo> regInfos = regObject.getRegInfo();
                    for (int i = 0; i < regInfos.size(); i++) {
                        if (!TextUtils.isEmpty(regInfos.get(i).getMsisdn())) {
                            // The DIDs are filled only while they are null or empty. The first
                            // non-empty MSISDN becomes the single DID, and later entries leave it
                            // alone because the length is then 1.
                            if (account.getProfileInfo().getDids() == null || account.getProfileInfo().getDids().length == 0) {
                                /* Use the registered MSISDN as the default DID of the account */
                                UCCProfile.Dids dids[] = new UCCProfile.Dids[1];
                                // The array has length 1, so this loop builds exactly one Dids
                                // entry.
                                for (int k = 0; k < dids.length; k++) {
                                    UCCProfile.Dids d = account.getProfileInfo().new Dids();
                                    d.setDid(regInfos.get(i).getMsisdn());
                                    dids[k] = d;
                                }
                                account.getProfileInfo().setDids(dids);
                            }

                            if (account.getLineInfos() != null && account.getLineInfos().get(i) != null) {
                                /* Store the MSISDN on the matching line */
                                ((LineInfo) account.getLineInfos().get(i)).setMsisdn(regInfos.get(i).getMsisdn());
                            }
                        }
                    }
                }

                if (account.getRegUtils().isConsumer()) {
                    account.getRegUtils().updateRegisteredLineInfo(account, regObject);
                }

            } catch (JSONException e) {
                Log.e(TAG, "parseRegistrationInformation FAILED !!! ", e);
                // A parse failure returns false with no callback, and the state stays Registering.
                return false;
            }

            // The state is switched before the callback, so the listener already sees Registered.
            context.setState(new Registered());
            handlerListener.onRegistration("Registered", true, requestCategory, responseCode, account);
        }
        return true;
    }

    @Override
    public boolean onRegHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory,
                                       String responseMessage, int responseCode, RegObject regObject, StateContext context, HttpConnListener listener, HandlerListener handlerListener) {

        Log.d(TAG, "onRegHttpQueryError :: requestCategory ==>> " + requestCategory.toString() +
                " :: WithPendingRegister == " + WithPendingRegister + " :: responseCode == " + responseCode +
                " :: responseMessage == " + responseMessage);
        // With a pending register, errors are handled the same way as success: the reply is
        // discarded and the register is sent again.
        if (WithPendingRegister) {
            if (account.getRegUtils().sendRegister(account, regObject, listener)) {
                context.setState(new Registering());
                return true;
            }
            context.setState(new Init());
            handlerListener.onRegistration("Non Terminal Error", false, requestCategory, responseCode, account);
        } else {
            // The action starts empty. If parsing fails it stays empty, matches no case, and the
            // code ends in the Init fallback below.
            String suggestedAction = "";
            try {
                RequestError requestError = null;
                LocalDeviceConfiguration.Error error = null;

                /*
                 * in case of non json parsable response error, we will lookup configuration file for suggestedAction
                 */
                if (TextUtils.isEmpty(responseMessage) || !responseMessage.contains("requestError")) {
                    error = account.getRegUtils().LocalConfigLookup(requestCategory, responseCode, null);
                    suggestedAction = error.getAction();
                } else {
                    try {
                        requestError = account.getRegUtils().parseRequestError(responseMessage, account);
                        suggestedAction = requestError.getServiceException().getSuggestedAction();

                        // The server's own action takes precedence. Local configuration is
                        // consulted only when the server gave none, and the parsed error is passed
                        // along with it.
                        if (TextUtils.isEmpty(suggestedAction)) {
                            error = account.getRegUtils().LocalConfigLookup(requestCategory, responseCode, requestError);
                            suggestedAction = error.getAction();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "parseRequestError FAILED !!! ", e);
                    }
                }

                Log.d(TAG, "suggestedAction ==>> " + suggestedAction);
                int suggestedActionId = -1;
                // Any string not listed here, including "REFRESH_LINES", leaves the id at -1. A
                // null action throws on this switch, and the outer catch turns that into the Init
                // fallback.
                switch (suggestedAction) {

                    case "NORETRY":
                        suggestedActionId = 0;
                        break;
                    case "RETRY":
                        suggestedActionId = 1;
                        break;
                    case "RESELECT_NODE":
                        suggestedActionId = 2;
                        break;
                    case "RESELECT_NODE_RETRY":
                        suggestedActionId = 3;
                        break;
                    case "RECOVER":
                        suggestedActionId = 4;
                        break;
                    case "LOGOUT":
                        suggestedActionId = 5;
                        break;
                }

                // NORETRY, unknown actions, and RECOVER for non-consumers break out to the
                // fallback that returns to Init with a failure callback. The other cases return
                // early.
                switch (suggestedActionId) {
                    case 0: //no retry
                        break;
                    case 1: //retry
                    {
                        Recovering recovering = new Recovering();
                        // When no local entry was looked up, for example when the server body
                        // itself said RETRY, the defaults are 3 attempts, a delay of 3 and the
                        // final action "INFO_POPUP".
                        recovering.setRetryCount(Integer.parseInt(error == null ? "3" : error.getAttempt()));
                        recovering.setDelay_between_retry(Integer.parseInt(error != null ? error.getDelay_between_each_retry() : "3"));
                        recovering.setFinal_action(error != null ? error.getFinal_action() : "INFO_POPUP");
                        recovering.setRequestError(requestError);
                        recovering.setResponseCode(responseCode);
                        // Recovering is installed before the retry is queued, so the reply to the
                        // retried request is handled by Recovering.
                        context.setState(recovering);
                        RegistrationManager.getInstance().retryReq(account, requestCategory);
                        return true;
                    }
                    case 2: //reselect node

                        // Init is set first, and failure is reported only when reselectNode
                        // returns false.
                        context.setState(new Init());
                        if (!ConfigurationManager.getInstance().reselectNode(account, false)) {
                            handlerListener.onRegistration("Non Terminal Error", false, requestCategory, responseCode, account);
                        }
                        return true;

                    case 3: //reselect node retry
                    {
                        Recovering recovering = new Recovering();
                        // The retry count and the originating category are stored through static
                        // setters on Recovering rather than on this instance. The request actually
                        // retried is RESELECT_NODE.
                        Recovering.setRegisterReselectNodeRetryCount(Integer.parseInt(error == null ? "3" : error.getAttempt()));
                        Recovering.setRegisterReselectNodeRequestTypeOriginator(requestCategory);
                        recovering.setDelay_between_retry(Integer.parseInt(error != null ? error.getDelay_between_each_retry() : "3"));
                        recovering.setFinal_action(error != null ? error.getFinal_action() : "INFO_POPUP");
                        recovering.setRequestError(requestError);
                        recovering.setResponseCode(responseCode);
                        context.setState(recovering);
                        RegistrationManager.getInstance().retryReq(account, HttpJsonObjectRequest.Request.RESELECT_NODE);
                        handlerListener.onRegistrationRecoveryPending(account);
                        return true;
                    }
                    case 4: //recover
                        // Only consumer accounts recover, by returning to Init and posting
                        // "configureForSSFailure" with an empty bundle. Other accounts fall
                        // through to the failure fallback.
                        if (account.getConfigUtils().isConsumer()) {
                            Bundle bundle = new Bundle();
                            context.setState(new Init());
                            mHandler.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.CONFIGURE,
                                    "configureForSSFailure", bundle, account);
                            return true;
                        }
                        break;

                    case 5: //logout
                        // Logout leaves the state unchanged and posts to CONFIGURE. The reason is
                        // the service exception text, or an empty string when there is none.
                        Bundle bundle = new Bundle();
                        bundle.putString("reason", (requestError != null && requestError.getServiceException() != null) ?
                                requestError.getServiceException().getText() : "");
                        bundle.putString("errorDetailsJson", RegUtils.generateAPIErrorJson("registration-Logout",
                                account, responseCode, responseMessage, requestCategory.name()));
                        mHandler.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.CONFIGURE,
                                "logout", bundle, account);
                        return true;
                    default:
                        Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                }
            } catch (Exception e) {
                Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> " + e);
            }

            // In the fallback, a response code of 0 is reported as "Timeout". A code of 403 is
            // reported as "REFRESH_LINES" only when that exact action was suggested, and otherwise
            // as "Terminal Error". For example, 403 with action "REFRESH_LINES" reaches the
            // default case above and is reported here as "REFRESH_LINES".
            context.setState(new Init());
            if (responseCode == 0) {
                handlerListener.onRegistration("Timeout", false, requestCategory, responseCode, account);
            } else if (responseCode == 403) {
                handlerListener.onRegistration(TextUtils.equals(suggestedAction, "REFRESH_LINES") ? "REFRESH_LINES" : "Terminal Error",
                        false, requestCategory, responseCode, account);
            } else {

                handlerListener.onRegistration("Non Terminal Error", false, requestCategory, responseCode, account);
            }
        }

        return true;
    }

    @Override
    boolean isStateRegistering() {
        // This state reports true, which lets callers tell that a register request is in flight.
        Log.d(TAG, "The State IS Registering");
        return true;
    }

    /**
     * The argument sets the pending-register flag, and it is applied to a fresh instance before
     * that instance is installed as the state.
     */
    void withPendingRegister(boolean doReregister) {
        this.WithPendingRegister = doReregister;
    }
}
