/*
 * Singleton that carries line registration, token and device-list requests from the app, plus
 * push, WebSocket, login/logout and network events, onto the SDKHandler queue. Every queued event
 * is addressed to the REGISTER module and has the manager itself attached under "listener". Raw
 * HTTP results from the REGISTER module are queued back to it, while final outcomes go straight to
 * the one static IRegListener. The device list takes two hops: it is stored, queued to the APP
 * module, then read back and handed to the app. Network states come in through update, via the
 * subscription made in the constructor.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.IRegister;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.listener.IRegListener;
import com.norlerel.sdk.conn.MavSDKNetworkInfo;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.ManagerListener;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that turns the app's registration requests and the SDK's callbacks into events on the
 * SDKHandler queue, addressed to the REGISTER module. Results come back through the
 * ManagerListener methods, which pass them to the registered IRegListener.
 */
public class RegistrationManager implements IRegister, ManagerListener, SdkStateChangeObserver {

    private static final String TAG = RegistrationManager.class.getSimpleName();

    private static RegistrationManager mInstance = null;
    /**
     * Static and shared by every caller; while it is null, every outcome callback below returns
     * without delivering anything.
     */
    private static IRegListener mRegListener = null;
    /**
     * Looked up lazily in getInstance; while it stays null, post and onRegisteredDevices drop
     * their events without logging.
     */
    private static SDKHandler mHandler = null;

    // The last device list, handed to the app on the main thread by onRegisteredDevices.
    private List<RegisteredDevice> mRegisteredDevices = null;

    /**
     * The constructor runs once, from getInstance, so the singleton subscribes to SDKManager state
     * changes only once and gets update callbacks from then on.
     */
    private RegistrationManager(SDKManager sdkMgr) {
        sdkMgr.subscribe(this);
    }

    /**
     * The handler is fetched again on each call while it is null, so a handler that did not exist
     * on the first call is picked up on a later one.
     */
    public static synchronized RegistrationManager getInstance() {
        if (mInstance == null) {
            mInstance = new RegistrationManager(SDKManager.getInstance());
        }
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
        return mInstance;
    }

    public static void setListener(IRegListener listener) {
        // Creating the singleton first makes sure it is subscribed and the handler lookup has been
        // tried before any result can reach the listener.
        getInstance();
        mRegListener = listener;
    }

    /**
     * Returns 0: the contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    private void post(SDKHandler.Module src, String event, Bundle eventBundle, Account account) {
        // Mutates the caller's bundle, adding the "listener" key, before the null check, so the
        // key is added even when the event is dropped.
        eventBundle.putParcelable("listener", this);
        // Both a handler and an account are required; with either one null, the request vanishes
        // silently and no listener callback follows.
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(src, SDKHandler.Module.REGISTER, event, eventBundle, account);
        }
    }

    @Override
    public void registerLine(Account account, List<String> currentLines, String domain, MavSDKNetworkInfo mavSDKNetworkInfo) {
        Log.i(TAG, "registerLine ==>> START");
        Bundle eventBundle = new Bundle();
        // putStringArrayList needs an ArrayList, so the list is copied. The queued event is then
        // unaffected by later changes to the caller's list, and null stays null.
        eventBundle.putStringArrayList("currentLines", currentLines == null ? null : new ArrayList<>(currentLines));
        // The domain is stored under the same "nativeLine" key that deRegisterLine and
        // reRegisterLine use for their profile.
        eventBundle.putString("nativeLine", domain);
        post(SDKHandler.Module.APP, "registerLine", eventBundle, account);
    }

    @Override
    public void deRegisterLine(Account account, List<String> currentLines, String profile) {
        Log.i(TAG, "deRegisterLine ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putStringArrayList("currentLines", currentLines == null ? null : new ArrayList<>(currentLines));
        eventBundle.putString("nativeLine", profile);
        post(SDKHandler.Module.APP, "deRegisterLine", eventBundle, account);
    }

    @Override
    public void reRegisterLine(Account account, List<String> currentLines, String profile, MavSDKNetworkInfo mavSDKNetworkInfo, boolean isNonTerminalError) {
        Log.i(TAG, "reRegisterLine ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putStringArrayList("currentLines", currentLines == null ? null : new ArrayList<>(currentLines));
        eventBundle.putString("nativeLine", profile);
        eventBundle.putBoolean("isNonTerminalError", isNonTerminalError);
        post(SDKHandler.Module.APP, "reRegisterLine", eventBundle, account);
    }

    @Override
    public void getWRGToken(Account account) {
        Log.i(TAG, "getWRGToken ==>> START");
        // Apart from the "listener" entry that post adds, the bundle carries no payload; the
        // account alone identifies the request.
        post(SDKHandler.Module.APP, "getWRGToken", new Bundle(), account);
    }

    @Override
    public void getRegisteredDevices(Account account) {
        Log.i(TAG, "getRegisteredDevices ==>> START");
        post(SDKHandler.Module.APP, "getRegisteredDevices", new Bundle(), account);
    }

    /**
     * Asks the REGISTER module to send the request of this category again (used by the states'
     * retry paths).
     */
    public void retryReq(Account account, Request requestCategory) {
        Log.i(TAG, "retryReq ==>> " + requestCategory);
        Bundle eventBundle = new Bundle();
        // Request is stored as a Serializable, and the source is REGISTER itself, so the module
        // queues the retry to itself.
        eventBundle.putSerializable("requestCategory", requestCategory);
        post(SDKHandler.Module.REGISTER, "retryReq", eventBundle, account);
    }

    public void handlePNS(Account account, String data) {
        Log.i(TAG, "handlePNS ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putString("pnsData", data);
        // The source is PNS, so the REGISTER module can tell push data apart from app requests.
        post(SDKHandler.Module.PNS, "handlePNS", eventBundle, account);
    }

    /**
     * The bundle is changed in place, and id is the queued event name.
     */
    public void handleWebSocketEvent(Account account, String id, Bundle data) {
        // The caller's id becomes the event name directly, so it must match an event the REGISTER
        // module handles.
        Log.i(TAG, id + " ==>> START");
        post(SDKHandler.Module.WEBSOCKET, id, data, account);
    }

    /**
     * Runs on the main thread (AppActor) and hands the last fetched device list to the app.
     */
    public void onRegisteredDevices(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        // Runs after the queue hop made in onRegisteredDevices(List, Account). It passes on
        // whatever list is stored at that moment, which is null if none has arrived yet.
        if (mRegListener != null) {
            mRegListener.onRegisteredDevices(mRegisteredDevices);
        }
    }

    @Override
    public void setSDKStateChangeListener(ISDKManager sdkManager) {
    }

    @Override
    public void update(SDKManager.SDK_State state, Account account) {
        Log.i(TAG, "update :: onNetworkStateChangedTo ==>>" + state.toString());
        // Only NO_NETWORK and CONNECTED become queue events; every other state is logged and
        // ignored.
        if (state == SDKManager.SDK_State.NO_NETWORK) {
            post(SDKHandler.Module.NETWORK, "onNetworkDisconnect", new Bundle(), account);
        } else if (state == SDKManager.SDK_State.CONNECTED) {
            post(SDKHandler.Module.NETWORK, "onNetworkConnect", new Bundle(), account);
        }
    }

    @Override
    public void onLogin(SDKHandler.Module module, Account account) {
        // The caller chooses the source module, so one login event can be attributed to whichever
        // module raised it.
        post(module, "onLogin", new Bundle(), account);
    }

    @Override
    public void onLogout(SDKHandler.Module module, Account account, boolean isReleaseResources) {
        Bundle eventBundle = new Bundle();
        eventBundle.putBoolean("isReleaseResources", isReleaseResources);
        post(module, "onLogout", eventBundle, account);
    }

    // ManagerListener: HTTP results go back onto the queue, so the state machine sees them on its
    // own thread.
    @Override
    public void onRegHttpQuerySuccess(Request requestCategory, int statusCode, String response, Account mReference) {
        Bundle eventBundle = new Bundle();
        eventBundle.putSerializable("requestCategory", requestCategory);
        // "responseCode" and "responseMessage" are the same keys that the error path uses, so the
        // receiver reads both outcomes the same way; only the error adds "url".
        eventBundle.putInt("responseCode", statusCode);
        eventBundle.putString("responseMessage", response);
        post(SDKHandler.Module.REGISTER, "onRegHttpQuerySuccess", eventBundle, mReference);
    }

    @Override
    public void onRegHttpQueryError(Request requestCategory, int statusCode, String errorMessage, Account mReference, String url) {
        Bundle eventBundle = new Bundle();
        eventBundle.putSerializable("requestCategory", requestCategory);
        eventBundle.putInt("responseCode", statusCode);
        eventBundle.putString("responseMessage", errorMessage);
        eventBundle.putString("url", url);
        post(SDKHandler.Module.REGISTER, "onRegHttpQueryError", eventBundle, mReference);
    }

    @Override
    public void onRegistrationSuccess(Request requestCategory, String regInfo, Account mReference) {
        Log.i(TAG, "onRegistrationSuccess ==>> " + requestCategory + " :: " + regInfo);
        if (mRegListener == null) {
            return;
        }
        // REGISTER maps to registration and DEREGISTER to de-registration; any other category,
        // retries included, is reported as re-registration. The status is always reported as 200
        // here.
        switch (requestCategory) {
            case REGISTER:
                mRegListener.onRegistrationSuccess(200, regInfo, mReference);
                break;
            case DEREGISTER:
                mRegListener.onDeRegistrationSuccess(200, regInfo, mReference);
                break;
            default:
                mRegListener.onReRegistrationSuccess(200, regInfo, mReference);
                break;
        }
    }

    @Override
    public void onRegistrationError(Request requestCategory, int statusCode, String errorMessage, Account mReference) {
        Log.i(TAG, "onRegistrationError ==>> " + requestCategory + " :: " + statusCode + " :: " + errorMessage);
        if (mRegListener == null) {
            return;
        }
        switch (requestCategory) {
            case REGISTER:
                // statusCode fills both numeric arguments, and the account is not passed to the
                // error callbacks.
                mRegListener.onRegistrationError(statusCode, statusCode, errorMessage);
                break;
            case DEREGISTER:
                mRegListener.onDeRegistrationError(statusCode, statusCode, errorMessage);
                break;
            default:
                mRegListener.onReRegistrationError(statusCode, statusCode, errorMessage);
                break;
        }
    }

    @Override
    public void onRegistrationRecoveryPending(Account mReference) {
        if (mRegListener != null) {
            mRegListener.onRegistrationRecoveryPending(mReference);
        }
    }

    @Override
    public void onFetchWRGTokenSuccess(Request requestCategory, String wrgToken, String responseJSONStr, Account mReference) {
        if (mRegListener != null) {
            // The listener receives the raw JSON before the token, the reverse of this method's
            // parameter order.
            mRegListener.onFetchWRGTokenSuccess(200, responseJSONStr, wrgToken, mReference);
        }
    }

    @Override
    public void onFetchWRGTokenError(Request requestCategory, int statusCode, String errorMessage, Account mReference) {
        if (mRegListener != null) {
            // The status code fills both code arguments, and errorMessage is not passed on.
            mRegListener.onFetchWRGTokenError(statusCode, statusCode, mReference);
        }
    }

    @Override
    public void onFetchRegisteredDevicesSuccess(Request requestCategory, List<RegisteredDevice> regObjects, String responseJSONStr, Account mReference) {
        if (mRegListener != null) {
            // The parsed device list and the raw JSON are both passed on, with the status reported
            // as 200.
            mRegListener.onFetchRegisteredDevicesSuccess(200, regObjects, responseJSONStr, mReference);
        }
    }

    @Override
    public void onFetchRegisteredDevicesError(Request requestCategory, int statusCode, String responseJSONStr, Account mReference) {
        if (mRegListener != null) {
            mRegListener.onFetchRegisteredDevicesError(statusCode, statusCode, mReference);
        }
    }

    /**
     * Keeps the list and posts to the main thread, where onRegisteredDevices hands it on.
     */
    @Override
    public void onRegisteredDevices(List<RegisteredDevice> regObjects, Account mReference) {
        // The list is stored before the event is queued, and the main-thread step reads the field
        // later. If a second list arrives before the first event runs, both deliveries hand over
        // the newer list.
        mRegisteredDevices = regObjects;
        if (mHandler != null && mReference != null) {
            // This goes straight to postToQueue rather than through post, so the bundle carries no
            // "listener" entry and is addressed to APP rather than REGISTER.
            mHandler.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.APP, "onRegisteredDevices", new Bundle(), mReference);
        }
    }

    @Override
    public void onRequestFailedHttpEventDetails(String data) {
        if (mRegListener != null) {
            // The string is passed through unchanged under the listener's registration-specific
            // method name.
            mRegListener.onRegistrationRequestFailedHttpEventDetails(data);
        }
    }

    @Override
    public void onRegistrationInformationAction(String action) {
        if (mRegListener != null) {
            mRegListener.onRegistrationInformationAction(action);
        }
    }
}
