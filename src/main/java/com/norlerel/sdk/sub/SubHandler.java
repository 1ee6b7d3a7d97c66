/*
 * Routes subscription work for an account to SubscriptionChain modules kept in one static list.
 * subscribeAll and subscribeModule start subscriptions with the SubscriptionManager as listener.
 * HTTP outcomes come back through onHttpQuerySuccess and onHttpQueryError, which share retryCount
 * to bound retries driven by a suggested action from the error response or the local error
 * configuration. onLogout empties the module list, and handlePNS turns a recovery push into a
 * single-module subscription. getInstance must run before the static module methods, because it
 * creates the list.
 */
package com.norlerel.sdk.sub;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.PushNotificationMgr;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SubscriptionManager;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubHandler {

    private static final String TAG = SubHandler.class.getSimpleName();

    private final SDKHandler mHandler;
    private final ManagerListener mSubListener;
    private static SubHandler mInstance = null;

    /**
     * Static and shared by every instance; it is only created in getInstance, so
     * addSubscriptionModule or getSubModule called earlier would throw NullPointerException.
     */
    private static List<SubscriptionChain> modules;

    // -1 until the retry budget has been read from the error configuration
    private int retryCount = -1;

    /**
     * Lazy creation with no synchronization; the constructor is public too, but any instance works
     * on the same static module list.
     */
    public static SubHandler getInstance() {
        if (mInstance == null) {
            mInstance = new SubHandler();
            modules = new ArrayList<>();
        }

        return mInstance;
    }

    /**
     * Duplicates are skipped by equals, so registering an equal module twice leaves one entry.
     */
    public static void addSubscriptionModule(SubscriptionChain module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * Matches on the module's simple class name against the enum's toString, ignoring case, so
     * NMSSubscription matches a class named NMSSubscription. When nothing registered matches, the
     * account's SubUtils supplies the module.
     */
    public static SubscriptionChain getSubModule(Account account, ISubscribe.Module filterByClass) {
        for (SubscriptionChain subModule : modules) {
            if (subModule.getClass().getSimpleName().equalsIgnoreCase(filterByClass.toString())) {
                return subModule;
            }
        }

        return account.getSubUtils().getSubModule(filterByClass);
    }

    public SubHandler() {
        mHandler = SDKManager.getInstance().getHandlerThread();
        mSubListener = SubscriptionManager.getInstance();
    }

    public void subscribeAll(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "subscribeAll :: src ==>> " + src.toString());

        // An empty list asks the account's SubUtils to initialise modules; the loop below then
        // walks whatever the list holds after that call.
        if (modules.isEmpty()) {
            account.getSubUtils().initialiseSubscriptionModules();
        }

        for (SubscriptionChain module : modules) {
            module.subscribe(account, src, mSubListener);
        }
    }

    public void subscribeModule(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "subscribeModule :: src ==>> " + src.toString());

        // The bundle must carry an ISubscribe.Module under "module"; the result of getSubModule is
        // used without a null check.
        ISubscribe.Module module = (ISubscribe.Module) data.getSerializable("module");
        SubscriptionChain subModule = getSubModule(account, module);

        subModule.subscribe(account, src, mSubListener);
    }

    public void onHttpQuerySuccess(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onHttpQuerySuccess :: src ==>> " + src.toString());

        SubscriptionChain module = (SubscriptionChain) data.
                getParcelable("module");
        String responseMsg = data.getString("responseMessage");
        int responseCode = data.getInt("responseCode");
        HttpJsonObjectRequest.Request requestType = (HttpJsonObjectRequest.Request) data.
                getSerializable("requestCategory");
        // A success ends the error sequence, so the next error reads the retry budget afresh.
        retryCount = -1;

        // The module may be absent from the bundle; the retry reset above still applies.
        if (module != null) {
            module.onSubscribeSuccess(account, requestType, responseMsg, responseCode);
        }
    }

    public void onHttpQueryError(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onHttpQueryError :: src ==>> " + src.toString());

        SubscriptionChain module = (SubscriptionChain) data.
                getParcelable("module");
        String responseMsg = data.getString("responseMessage");
        int responseCode = data.getInt("responseCode");
        HttpJsonObjectRequest.Request requestType = (HttpJsonObjectRequest.Request) data.
                getSerializable("requestCategory");

        // The retry budget has run out. With the default attempt of 2, two errors schedule
        // retries (2 -> 1 -> 0), and the third goes to the module.
        if (module != null && retryCount == 0) {
            module.onSubscribeError(account, requestType, responseMsg, responseCode);
            return;
        }

        // Any exception in the lookup or action handling lands in the outer catch, which sets
        // retryCount to 0, so the next error with a module goes straight to onSubscribeError.
        try {
            String confSuggestedAction = "";

            LocalDeviceConfiguration.Error subErrorConfig = null;
            // Responses without "requestError" text take their action from local configuration
            // keyed by request type and response code. Otherwise the parsed error's own suggested
            // action wins, an empty one falls back to a lookup that includes the parsed error, and
            // a parse failure falls back to the plain lookup.
            if (TextUtils.isEmpty(responseMsg) || !responseMsg.contains("requestError")) {
                subErrorConfig = account.getSubUtils().
                        LocalConfigLookup(requestType, responseCode, null);
                confSuggestedAction = subErrorConfig.getAction();
            } else {
                try {
                    RequestError requestError = ConfigUtils.
                            parseRequestError(responseMsg, account);
                    confSuggestedAction = requestError.getServiceException().
                            getSuggestedAction();

                    if (TextUtils.isEmpty(confSuggestedAction)) {
                        subErrorConfig = account.getSubUtils().
                                LocalConfigLookup(requestType, responseCode, requestError);
                        confSuggestedAction = subErrorConfig.getAction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseRequestError FAILED !!! ", e);
                    subErrorConfig = account.getSubUtils().
                            LocalConfigLookup(requestType, responseCode, null);
                    confSuggestedAction = subErrorConfig.getAction();
                }
            }

            Log.d(TAG, "suggestedAction ==>> " + confSuggestedAction);
            int action = -1;
            switch (confSuggestedAction) {
                case "RETRY": {
                    action = 3;
                } break;

                case "RECOVER": {
                    action = 2;
                } break;

                case "RESELECT_NODE": {
                    action = 1;
                } break;

                case "NORETRY": {
                    action = 0;
                } break;

                default: {
                    action = -1;
                } break;
            }
            // Only RETRY does anything here; NORETRY, RESELECT_NODE and RECOVER end the call
            // quietly, and an unknown string gives -1 and a warning.
            switch (action) {
                case 0:
                case 1:
                case 2:
                break;

                case 3: {
                    // The budget is read once per error sequence. When the server supplied the
                    // action, subErrorConfig is null and the defaults are 2 attempts with a delay
                    // of 3. With a configured attempt of "4", four errors schedule retries (4, 3,
                    // 2, 1 to 0) and the fifth reaches the module.
                    if (retryCount == -1) {
                        retryCount = Integer.parseInt(subErrorConfig == null ? "2" :
                                subErrorConfig.getAttempt());
                    }
                    mSubListener.
                            retryRequest(account, Integer.parseInt(
                                    subErrorConfig == null ? "3" :
                                            subErrorConfig.getDelay_between_each_retry()));
                    // Decremented after scheduling, so the count reflects retries still allowed
                    // for the next error.
                    retryCount--;
                } break;

                default: {
                    Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> ", e);
            retryCount = 0;
        }
    }

    public void onLogout(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        // Clearing the shared list makes the next subscribeAll initialise modules again through
        // the account.
        modules.clear();

        Log.i(TAG, "onLogout :: src ==>> " + src.toString() +
                " :: modules size == " + modules.size());
    }

    public void handlePNS(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.d(TAG, "handlePNS :: src ==>> " + src.toString());
        // The payload is parsed as JSON only to log it; invalid JSON is caught below and nothing
        // is subscribed.
        String pnsData = data.getString("pnsData");
        PushNotificationMgr.PNS_Type pnsType = (PushNotificationMgr.PNS_Type) data.
                getSerializable("pnsType");

        try {
            JSONObject notification = new JSONObject(pnsData);
            Log.i(TAG, "PNS Message ==>> " + notification.toString(2));

            // Only the recovery type is handled; other types are ignored, and a missing pnsType
            // throws inside the try and is logged.
            switch (pnsType) {
                case NMS_SUBSCRIPTION_FOR_RECOVERY: {
                    // Written into the same bundle so subscribeModule finds it under the "module"
                    // key it reads.
                    data.putSerializable("module", ISubscribe.Module.NMSSubscription);
                    subscribeModule(account, src, dst, data);
                } break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong in handlePNS ==>> ", e);
        }
    }
}
