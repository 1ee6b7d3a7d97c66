/*
 * Handles registration events while a re-register request is outstanding. StateContext routes each
 * event here, and every handler moves on by giving the context a new state object rather than by
 * changing this one. A new line request does not send anything. Instead it swaps in a Registering
 * or Reregistering marked as pending, and that pending Reregistering discards the next HTTP reply
 * and sends a fresh re-register. A successful reply is parsed into the RegObject and persisted
 * before the state becomes Registered. An error reply takes a suggested action from the server's
 * error body or the local error configuration, then moves to Recovering, Init or a handler post;
 * an unhandled error falls back to Init and tells the listener.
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
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import org.json.JSONException;

/**
 * A state object for the re-registering phase; its pending flag changes how it treats the reply to
 * the request already in flight.
 */
class Reregistering extends RegStates
{
    private final String TAG = Reregistering.class.getSimpleName();
    /**
     * False on a new instance and set only through withPendingRegister; when true, the next
     * success or error reply is not processed and a new re-register is sent instead.
     */
    private boolean WithPendingRegister = false;

    /**
     * Taken from the SDKManager singleton when the object is built; used only to post the logout
     * and configureForSSFailure messages in the error path.
     */
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    @Override
    boolean resetRegState(Account account, RegObject regObject, StateContext mContext, HttpConnListener connectivityListener)
    {
        // Whatever reply comes back for the outstanding re-register is then handled by Init, not
        // by this state.
        mContext.setState(new Init());
        return true;
    }

    @Override
    public boolean registerLine(Account account, RegObject regObject, StateContext mContext, HttpConnListener connectivityListener)
    {
        Log.d(TAG, "registerLine ==>> START");

        // The re-register already sent is still in flight, so the caller's request is recorded by
        // switching to a Registering marked pending.
        Registering mRegistering = new Registering();
        mRegistering.withPendingRegister(true);
        mContext.setState(mRegistering);

        return true;
    }

    @Override
    boolean reRegisterLine(Account account, RegObject regObject, StateContext mContext, HttpConnListener connectivityListener, boolean _withPendingRegister)
    {
        Log.d(TAG, "reRegisterLine ==>> START ");

        // The _withPendingRegister argument is not read; the new state is always marked pending,
        // so the reply to the request in flight is dropped and a new re-register is sent.
        Reregistering mReRegistering = new Reregistering();
        mReRegistering.withPendingRegister(true);

        mContext.setState(mReRegistering);

        return true;
    }

    @Override
    boolean onNetworkDisconnect(Account account, RegObject regObject, StateContext mContext, HttpConnListener connectivityListener)
    {
        Log.d(TAG, "onNetworkDisconnect ==>> START");

        // The listener is not called here; only the state changes.
        mContext.setState(new WaitForReregister());

        return true;
    }

    @Override
    public boolean onRegHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory, String message, int responseCode, RegObject regInfo, StateContext _context, HttpConnListener connectivityListener, HandlerListener registrationListener)
    {
        Log.d(TAG,"onRegHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString() + " :: WithPendingRegister == " + WithPendingRegister);

        // Pending: the reply body is discarded. The new Reregistering starts with the flag false,
        // so the reply to the resent request is processed normally. If sendReRegister returns
        // false, the state returns to Init and the failure is reported.
        if(WithPendingRegister == true)
        {
            // The reply body and response code are ignored on this branch except in the failure
            // callback.
            if(account.getRegUtils().sendReRegister(account, regInfo, connectivityListener))
            {
                _context.setState(new Reregistering());
            }
            else
            {
                _context.setState(new Init());
                registrationListener.onReRegistration("Non Terminal Error", false, requestCategory, responseCode, account);
            }
        }
        else
        {
            try
            {
                // Fills regInfo from the reply body; a JSONException is only logged, and the state
                // still becomes Registered with a success callback.
                account.getRegUtils().parseRegistrationInformation(message, account, regInfo);

                // get the regId
                Configuration.SDKPersist.regID = SdkUtils.getSubStringlastIndexOfFS(regInfo.getResourceURL());

                // Store all the persist info
                Gson gson = new Gson();
                // Serialises the shared static Configuration.SDKPersist, including the regID just
                // set, and stores it on the account.
                String persistInformation = gson.toJson(Configuration.SDKPersist, SDKPersist.class);
                account.setPersistInformation(persistInformation);

                // Only consumer accounts get their registered line info refreshed from regInfo.
                if(account.getRegUtils().isConsumer() == true)
                {
                    account.getRegUtils().updateRegisteredLineInfo(account, regInfo);
                }
            }
            catch (JSONException e)
            {
                Log.e(TAG, "parseRegistrationInformation FAILED !!! ", e);
            }

            // Reached after a parse failure too, because the catch above does not return.
            _context.setState(new Registered());
            registrationListener.onReRegistration("ReRegistered", true, requestCategory, responseCode, account);
        }

        return true;
    }

    @Override
    public boolean onRegHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String errorMessage, int errorCode, RegObject regInfo, StateContext _context, HttpConnListener connectivityListener, HandlerListener registrationListener)
    {
        // An empty suggestedAction matches no case and ends in the default branch.
        String responseMsg = "";
        String suggestedAction = "";
        // Stays false unless an action case handles the error; false sends the code below into
        // Init plus a failure callback.
        boolean retVal = false;

        Log.d(TAG,"onRegHttpQueryError :: requestCategory ==>> " + requestCategory.toString() + " :: WithPendingRegister == " + WithPendingRegister + " :: responseCode == " + errorCode + " :: responseMessage == " + errorMessage);

        // Same as the success path: the error belongs to the superseded request, so it is dropped
        // and a re-register is sent.
        if(WithPendingRegister == true)
        {
            // A register is pending, so send the re-register instead of handling the error.

            if(account.getRegUtils().sendReRegister(account, regInfo, connectivityListener))
            {
                _context.setState(new Reregistering());
            }
            else
            {
                _context.setState(new Init());
                registrationListener.onReRegistration("Non Terminal Error", false, requestCategory, errorCode, account);
            }
        }
        else
        {
            try
            {
                // Stays null when the server's own suggested action is used; the RETRY cases then
                // use the built-in defaults of 3 attempts, a delay of 3 and INFO_POPUP.
                LocalDeviceConfiguration.Error mLocalDeviceConfigurationError = null;
                RequestError requestError = null;

                // ================================= Processing Part ================================== //

                if(TextUtils.isEmpty(errorMessage) || (errorMessage.contains("requestError") == false))
                {
                    // No Server Error on the given Request Therefore try to Get Default Action From the App Configuration Error ...

                    mLocalDeviceConfigurationError = account.getRegUtils().LocalConfigLookup(requestCategory, errorCode, null);
                    // If the lookup returns null, the NullPointerException is caught by the outer
                    // catch, and the error ends as a failure with retVal false.
                    suggestedAction = mLocalDeviceConfigurationError.getAction();
                }
                else
                {
                    // Server Returned An Error than will Override the Client Configured Error Handling ...
                    try
                    {
                        // A parse failure is only logged, which leaves suggestedAction empty so
                        // the default case is taken.
                        requestError = account.getRegUtils().parseRequestError(errorMessage, account);

                        try
                        {
                            // The server's suggested action overrides local configuration; the
                            // local lookup runs only when the server gave none, and it receives
                            // the parsed requestError.
                            suggestedAction = requestError.getServiceException().getSuggestedAction();

                            if(TextUtils.isEmpty(suggestedAction))
                            {
                                // Sometimes, Server Error will not have Suggested Action from Server
                                mLocalDeviceConfigurationError = account.getRegUtils().LocalConfigLookup(requestCategory, errorCode, requestError);
                                suggestedAction = mLocalDeviceConfigurationError.getAction();
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "parseRequestError FAILED !!! ", e);
                        }

                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "parseRequestError FAILED !!! ", e);
                    }
                }

                // ================================= Processing Part ================================== //

                Log.d(TAG, "suggestedAction ==>> " + suggestedAction);

                // =================================== Action Part ==================================== //

                switch (suggestedAction)
                {
                    // Example: the server says RETRY with no local lookup, so Recovering gets 3
                    // attempts, delay 3 and INFO_POPUP. A non-numeric configured value makes
                    // parseInt throw before setState, and the outer catch turns that into a
                    // failure.
                    case "RETRY":
                        Recovering mRecoveringRetry = new Recovering();

                        String maxRetry = (mLocalDeviceConfigurationError == null)?"3":mLocalDeviceConfigurationError.getAttempt();
                        mRecoveringRetry.setRetryCount(Integer.parseInt(maxRetry));

                        String delaybetweenEachRetry = (mLocalDeviceConfigurationError == null)?"3":mLocalDeviceConfigurationError.getDelay_between_each_retry();
                        mRecoveringRetry.setDelay_between_retry(Integer.parseInt(delaybetweenEachRetry));

                        String action = (mLocalDeviceConfigurationError == null)?"INFO_POPUP":mLocalDeviceConfigurationError.getFinal_action();
                        mRecoveringRetry.setFinal_action(action);

                        mRecoveringRetry.setRequestError(requestError);

                        // The state is set before the retry is sent, so the reply to the retry is
                        // routed to Recovering.
                        _context.setState(mRecoveringRetry);

                        // Resends the same request category that failed.
                        RegistrationManager.getInstance().retryReq(account, requestCategory);

                        registrationListener.onRegistrationRecoveryPending(account);

                        retVal = true;
                        break;

                    case "RESELECT_NODE":
                        // The state goes to Init before reselecting. On failure the callback
                        // reports REREGISTER as the category whatever the failing category was.
                        _context.setState(new Init());

                        if(ConfigurationManager.getInstance().reselectNode(account, false) == true)
                        {
                            registrationListener.onRegistrationRecoveryPending(account);
                        }
                        else
                        {
                            registrationListener.onReRegistration("fail", false, HttpJsonObjectRequest.Request.REREGISTER, errorCode, account);
                        }

                        retVal = true;
                        break;

                    case "RESELECT_NODE_RETRY":

                        // The retry count and originating category are stored through static
                        // setters on Recovering, so every instance shares them. The delay and
                        // final action are set on this instance only.
                        Recovering mRecoveringReselectNode = new Recovering();

                        String maxRetryReselectNode = (mLocalDeviceConfigurationError == null)?"3":mLocalDeviceConfigurationError.getAttempt();
                        Recovering.setRegisterReselectNodeRetryCount(Integer.parseInt(maxRetryReselectNode));
                        Recovering.setRegisterReselectNodeRequestTypeOriginator(requestCategory);

                        String delaybetweenEachRetryReselectNode = (mLocalDeviceConfigurationError == null)?"3":mLocalDeviceConfigurationError.getDelay_between_each_retry();
                        mRecoveringReselectNode.setDelay_between_retry(Integer.parseInt(delaybetweenEachRetryReselectNode));

                        String actionReselectNode = (mLocalDeviceConfigurationError == null)?"INFO_POPUP":mLocalDeviceConfigurationError.getFinal_action();
                        mRecoveringReselectNode.setFinal_action(actionReselectNode);

                        mRecoveringReselectNode.setRequestError(requestError);

                        _context.setState(mRecoveringReselectNode);

                        // Sends a RESELECT_NODE request, not the failed category; the original
                        // category is kept in the originator set above.
                        RegistrationManager.getInstance().retryReq(account, HttpJsonObjectRequest.Request.RESELECT_NODE);

                        registrationListener.onRegistrationRecoveryPending(account);

                        retVal = true;
                        break;

                    case "RECOVER":

                        // For non-consumer accounts only the availability-check categories
                        // recover. A REREGISTER error, any other category, or a failed send leaves
                        // retVal false, which ends in a failure.
                        if(!account.getConfigUtils().isConsumer())
                        {
                            switch (requestCategory)
                            {
                                case IS_REGISTRATION_AVAILABLE:
                                case IS_REGISTRATION_AVAILABLE_NL:

                                    if(account.getRegUtils().sendReRegister(account, regInfo, connectivityListener) == true)
                                    {
                                        _context.setState(new Recovering());
                                        registrationListener.onRegistrationRecoveryPending(account);

                                        retVal = true;
                                    }
                                    break;

                                case REREGISTER:
                                    // Skip
                                    break;
                            }
                        }
                        else
                        {
                            // Consumer accounts reset to Init and ask the configure module to
                            // handle the failure, passing an empty bundle.
                            Bundle data = new Bundle();

                            _context.setState(new Init());

                            mHandler.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.CONFIGURE, "configureForSSFailure", data, account);

                            retVal = true;
                        }

                        break;

                    // Explicitly unhandled, so the failure handling below runs.
                    case "NORETRY":
                        retVal = false;
                        break;

                    case "LOGOUT":

                        // The reason text is empty when there was no parsed server error or it had
                        // no service exception.
                        responseMsg = (((requestError != null) && (requestError.getServiceException() != null)) ? requestError.getServiceException().getText() : "");
                        Bundle data = new Bundle();
                        data.putString("reason", responseMsg);
                        // The bundle also carries a JSON summary of the failed request for the
                        // logout handler.
                        data.putString("errorDetailsJson", RegUtils.generateAPIErrorJson("registration-Logout", account, errorCode, errorMessage, requestCategory.name()));
                        mHandler.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.CONFIGURE, "logout", data, account);

                        retVal = true;
                        break;

                    // Also catches actions such as REFRESH_LINES, which only matter for the 403
                    // callback below.
                    default:

                        Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                        retVal = false;
                        break;
                }

                // =================================== Action Part ==================================== //
            }
            catch (Exception e)
            {
                // SOMETHING WENT HORRIBLY WRONG !!!
                // Fall Through.
                Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> " + e);
            }

            // A null suggested action makes the switch throw; that exception is caught above and
            // also ends here.
            if(retVal == false)
            {
                // Any failure returns the state machine to Init before the listener is told.
                _context.setState(new Init());

                // Handle Non Terminal & Terminal Error
                if(errorCode == 0)
                {
                    registrationListener.onReRegistration("Timeout", false, requestCategory, errorCode, account);
                }
                else if(errorCode == 403)
                {
                    // A 403 is reported through onRegistration, not onReRegistration. Example: a
                    // 403 whose suggested action is REFRESH_LINES reports "REFRESH_LINES", and any
                    // other 403 reports "Terminal Error".
                    registrationListener.onRegistration(TextUtils.equals(suggestedAction, "REFRESH_LINES")?"REFRESH_LINES":"Terminal Error", false, requestCategory, errorCode, account);
                }
                else
                {
                    registrationListener.onReRegistration("Non Terminal Error", false, requestCategory, errorCode, account);
                }
            }
        }

        // Returns true whether or not the error was handled; the outcome reaches callers only
        // through the listener callbacks.
        return true;
    }

    @Override
    public boolean isStateReregistering()
    {
        Log.d(TAG, "The State IS Reregistering");
        // Always true here, unlike the other isState queries handled elsewhere.
        boolean result = true;

        return result;
    }

    /**
     * Must be called before the instance is passed to setState, as the handlers above do.
     */
    void withPendingRegister(boolean _withPendingRegister)
    {
        WithPendingRegister = _withPendingRegister;
    }
}
