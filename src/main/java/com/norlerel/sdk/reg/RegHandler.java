/*
 * Routes REGISTER events from the shared handler thread into a per-account registration state
 * machine, and routes that machine's callbacks out to one registration listener. Each request
 * event first reads the listener from its Bundle, then creates or refreshes the account's
 * RegObject, then delegates to the object's StateContext. When the context reports that nothing
 * was sent, the handler reports a failure itself with status code 0. HTTP replies, network, timer,
 * retry and subscribe events reach only accounts that already have a RegObject; the rest are
 * dropped. The listener and the account map are shared by all accounts.
 */
package com.norlerel.sdk.reg;

import android.os.Bundle;
import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.listener.ManagerListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry point of the REGISTER module on the config actor's thread. It keeps one RegObject (with
 * its registration state machine) per account, hands each event to that object's StateContext,
 * and forwards the state machine's results to the ManagerListener that came in the "listener" key
 * of a request (RegistrationManager).
 */
public class RegHandler implements HandlerListener, HttpConnListener {

    private static final String TAG = RegHandler.class.getSimpleName();

    /**
     * Created lazily by getInstance, so the first call also fixes mHandler from SDKManager.
     */
    private static RegHandler mInstance = null;

    /**
     * In this class it is used only to post the deregistration result back to the CONFIGURE
     * module.
     */
    private final SDKHandler mHandler;
    /**
     * Holds the last ManagerListener read from any request Bundle. Because it is shared by all
     * accounts, a later request replaces the listener that results of earlier requests will reach.
     * Every callback below does nothing while it is null.
     */
    private ManagerListener mRegListener = null;
    /**
     * Keyed by Account, so two Account objects reach the same RegObject only if they compare
     * equal.
     */
    private final Map<Account, RegObject> mRegObjects = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized RegHandler getInstance() {
        if (mInstance == null) {
            mInstance = new RegHandler();
        }
        return mInstance;
    }

    private RegHandler() {
        // Read once here, so SDKManager must already have its handler thread when the first
        // instance is made.
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * The RegObject of the account, or null before the account's first registration request.
     */
    public RegObject getRegObject(Account account) {
        return mRegObjects.get(account);
    }

    /**
     * Only a registration listener is kept: the CONFIGURE module posts deRegisterLine with its own
     * listener, which is not one.
     */
    private void readListener(Bundle data) {
        // A null Bundle keeps the previously stored listener.
        if (data == null) {
            return;
        }
        Parcelable listener = data.getParcelable("listener");
        // A missing key yields null and fails instanceof, so the old listener is kept; a listener
        // of another type, such as CONFIGURE's, is ignored the same way.
        if (listener instanceof ManagerListener) {
            mRegListener = (ManagerListener) listener;
        }
    }

    /**
     * A new RegObject takes the account's push token, service name, device UUID, device name and
     * OS type, plus the literal "true". An existing one refreshes only the token and UUID, so
     * changes to the name or OS type are not picked up. The source module is overwritten on every
     * call, and onDeRegistration reads it to choose where to report.
     */
    private RegObject getOrCreateRegObject(Account account, SDKHandler.Module src, Bundle data) {
        RegObject regObject = mRegObjects.get(account);
        if (regObject == null) {
            regObject = new RegObject(account.getPushToken(), account.getServiceName(), account.getDeviceUUID(),
                    account.getDeviceName(), account.getOsType(), "true");
            mRegObjects.put(account, regObject);
        } else {
            // The token and device id may have changed since the object was made.
            regObject.setPushToken(account.getPushToken());
            regObject.setDeviceUUID(account.getDeviceUUID());
        }
        regObject.setSrcModule(src);
        if (data != null) {
            // The value is read only when the key is present. A present key with a null value
            // stores "" and so clears the previous native line.
            if (data.containsKey("nativeLine")) {
                regObject.setNativeLine(data.getString("nativeLine") == null ? "" : data.getString("nativeLine"));
            }
        }
        return regObject;
    }

    public void registerLine(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "registerLine :: src ==>> " + src.toString());
        readListener(data);
        RegObject regObject = getOrCreateRegObject(account, src, data);
        // The Bundle is read without a null check, so registerLine needs a non-null Bundle. If
        // currentLines is absent, the previous active lines stay in place.
        ArrayList<String> lines = data.getStringArrayList("currentLines");
        if (lines != null) {
            regObject.setActiveLines(lines);
        }
        // True means the current state accepted the event and sent, or chose not to need, a
        // request.
        boolean success = regObject.getContext().registerLine(account, regObject, this);
        Log.i(TAG, "registerLine ==>> " + success);
        if (!success) {
            // The failure goes through onRegistration and onHttpResponse, and ends as
            // onRegistrationError with code 0.
            onRegistration("Register not sent", false, Request.REGISTER, 0, account);
        }
    }

    public void reRegisterLine(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "reRegisterLine :: src ==>> " + src.toString());
        readListener(data);
        RegObject regObject = getOrCreateRegObject(account, src, data);
        ArrayList<String> lines = data.getStringArrayList("currentLines");
        // Defaults to false when the caller did not mark the error as non-terminal.
        boolean forcePost = data.getBoolean("isNonTerminalError", false);
        // The same lines as last time (by count) mean the app woke up from Doze: then only the
        // registration's availability is checked, unless a post to the server is forced.
        boolean fromDoze = RegUtils.isDozeWakeup(regObject.getActiveLines(), lines, null, null, false);
        if (lines != null) {
            regObject.setActiveLines(lines);
        }
        regObject.setForcePostToServer(forcePost);
        // The Doze result is passed on as the state's last flag.
        boolean success = regObject.getContext().reRegisterLine(account, regObject, this, fromDoze);
        Log.i(TAG, "reRegisterLine ==>> " + success);
        if (!success) {
            onReRegistration("ReRegister not sent", false, Request.REREGISTER, 0, account);
        }
    }

    public void deRegisterLine(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "deRegisterLine :: src ==>> " + src.toString());
        readListener(data);
        RegObject regObject = getOrCreateRegObject(account, src, data);
        // Unlike registerLine, deregistration accepts a null Bundle, because readListener and
        // getOrCreateRegObject also handle null.
        ArrayList<String> lines = data == null ? null : data.getStringArrayList("currentLines");
        if (lines != null) {
            regObject.setActiveLines(lines);
        }
        boolean success = regObject.getContext().deRegisterLine(account, regObject, this);
        Log.i(TAG, "deRegisterLine ==>> " + success);
        if (!success) {
            onDeRegistration("DeRegister not sent", false, Request.DEREGISTER, 0, account);
        }
    }

    public void getRegisteredDevices(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "getRegisteredDevices :: src ==>> " + src.toString());
        readListener(data);
        // Passing null leaves the stored native line untouched, but the source module is still
        // recorded.
        RegObject regObject = getOrCreateRegObject(account, src, null);
        if (!regObject.getContext().getRegisteredDevices(account, regObject, this)) {
            onRegisteredDevicesReceived("Not Registered", null, false, 0, account);
        }
    }

    public void getWRGToken(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "getWRGToken :: src ==>> " + src.toString());
        readListener(data);
        RegObject regObject = getOrCreateRegObject(account, src, null);
        if (!regObject.getContext().getWRGToken(account, regObject, this)) {
            onWRGTokenReceived("Not Registered", null, false, 0, account);
        }
    }

    public void onRegHttpQuerySuccess(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onRegHttpQuerySuccess :: src ==>> " + src.toString());
        // Replies for an account with no RegObject are dropped silently. For example, a reply
        // arriving after onLogout cleared the map is never handled.
        RegObject regObject = mRegObjects.get(account);
        if (regObject == null) {
            return;
        }
        // A missing key gives a null category. A missing responseCode reads as 0.
        Request requestCategory = (Request) data.getSerializable("requestCategory");
        regObject.getContext().onRegHttpQuerySuccess(account, requestCategory, data.getString("responseMessage"),
                data.getInt("responseCode"), regObject, this, this);
    }

    public void onRegHttpQueryError(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onRegHttpQueryError :: src ==>> " + src.toString());
        RegObject regObject = mRegObjects.get(account);
        if (regObject == null) {
            return;
        }
        Request requestCategory = (Request) data.getSerializable("requestCategory");
        regObject.getContext().onRegHttpQueryError(account, requestCategory, data.getString("responseMessage"),
                data.getInt("responseCode"), regObject, this, this);
    }

    public void onNetworkDisconnect(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onNetworkDisconnect :: src ==>> " + src.toString());
        RegObject regObject = mRegObjects.get(account);
        if (regObject != null) {
            regObject.getContext().onNetworkDisconnect(account, regObject, this);
        }
    }

    public void onNetworkConnect(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onNetworkConnect :: src ==>> " + src.toString());
        RegObject regObject = mRegObjects.get(account);
        if (regObject != null) {
            regObject.getContext().onNetworkConnect(account, regObject, this);
        }
    }

    public void onTimerFired(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onTimerFired :: src ==>> " + src.toString());
        RegObject regObject = mRegObjects.get(account);
        if (regObject != null) {
            // The whole timer Bundle goes to the state, which decides which timer fired.
            regObject.getContext().onTimerFired(account, regObject, this, this, data);
        }
    }

    public void retryReq(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "retryReq :: src ==>> " + src.toString());
        RegObject regObject = mRegObjects.get(account);
        if (regObject != null) {
            Request requestCategory = (Request) data.getSerializable("requestCategory");
            regObject.getContext().retryReq(account, regObject, requestCategory, this, this);
        }
    }

    public void onSubscribeComplete(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onSubscribeComplete :: src ==>> " + src.toString());
        // The subscribe result may carry a listener, so it refreshes the stored one even when the
        // account has no RegObject.
        readListener(data);
        RegObject regObject = mRegObjects.get(account);
        if (regObject != null) {
            regObject.getContext().onSubscribeComplete(account, regObject, this, this,
                    (ISubscribe.Module) data.getSerializable("module"), data.getString("responseMessage"),
                    data.getBoolean("isSuccess"));
        }
    }

    /**
     * A registration-information notification (from the web socket or a push) updates the
     * account's registration info and hands its action to the listener.
     */
    public void onRegistrationInformationNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onRegistrationInformationNotification :: src ==>> " + src.toString());
        handleRegistrationInformation(account, data.getString("registrationInformationNotification"));
    }

    public void handlePNS(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "handlePNS :: src ==>> " + src.toString());
        String pnsData = data.getString("pnsData");
        try {
            // If the push wraps the notification under registrationInformationNotification, only
            // the inner object is handled. Otherwise the whole payload is taken as the
            // notification. Text that is not JSON is logged and dropped.
            JSONObject pns = new JSONObject(pnsData);
            JSONObject notification = pns.optJSONObject("registrationInformationNotification");
            handleRegistrationInformation(account, notification != null ? notification.toString() : pnsData);
        } catch (Exception e) {
            Log.e(TAG, "handlePNS :: invalid notification ==>> " + e.toString());
        }
    }

    private void handleRegistrationInformation(Account account, String notification) {
        if (notification == null) {
            return;
        }
        try {
            JSONObject notificationObj = new JSONObject(notification);
            RegObject regObject = mRegObjects.get(account);
            // The info is parsed only when the account has a RegObject and the notification has
            // regInfo. It is first wrapped as {"registrationInformation": notification} before it
            // goes to the parser.
            if (regObject != null && notificationObj.has("regInfo")) {
                account.getRegUtils().parseRegistrationInformation(
                        new JSONObject().put("registrationInformation", notificationObj).toString(), account, regObject);
            }
            // The action defaults to REGISTRATION_INFORMATION_ACTION_REGISTER. The listener hears
            // it even when nothing was parsed above.
            String action = notificationObj.optString("action", RegUtils.REGISTRATION_INFORMATION_ACTION_REGISTER);
            if (mRegListener != null) {
                mRegListener.onRegistrationInformationAction(action);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleRegistrationInformation :: invalid notification ==>> " + e.toString());
        }
    }

    public void onLogin(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onLogin :: src ==>> " + src.toString());
    }

    /**
     * A logout forgets every account's registration, so the next login starts from Init.
     */
    public void onLogout(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onLogout :: src ==>> " + src.toString());
        // Every account is cleared, not only the one that logged out, while mRegListener is kept.
        // Later replies for cleared accounts fall into the null checks above.
        mRegObjects.clear();
    }

    // HttpConnListener: the requests' results go back through the manager onto the queue.
    @Override
    public void onHttpQuerySuccess(Request requestCategory, int statusCode, String response, Account mReference) {
        if (mRegListener != null) {
            mRegListener.onRegHttpQuerySuccess(requestCategory, statusCode, response, mReference);
        }
    }

    @Override
    public void onHttpQueryError(Request requestCategory, int statusCode, String errorMessage, Account mReference, String urlstr) {
        if (mRegListener != null) {
            mRegListener.onRegHttpQueryError(requestCategory, statusCode, errorMessage, mReference, urlstr);
        }
    }

    // HandlerListener: results of the state machine.
    @Override
    public void onHttpResponse(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account) {
        Log.i(TAG, "onHttpResponse ==>> " + requestCategory + " :: " + status);
        if (mRegListener == null) {
            return;
        }
        // Both success and failure results of register, re-register and non-CONFIGURE deregister
        // end here.
        if (isSuccess) {
            mRegListener.onRegistrationSuccess(requestCategory, status, account);
        } else {
            mRegListener.onRegistrationError(requestCategory, statusCode, status, account);
        }
    }

    @Override
    public void onRequestResponseData(String data) {
        if (mRegListener != null) {
            mRegListener.onRequestFailedHttpEventDetails(data);
        }
    }

    @Override
    public void onRegistration(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account) {
        onHttpResponse(status, isSuccess, requestCategory, statusCode, account);
    }

    @Override
    public void onReRegistration(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account) {
        onHttpResponse(status, isSuccess, requestCategory, statusCode, account);
    }

    /**
     * A deregistration asked for by the CONFIGURE module (deconfigureAccount) reports back there,
     * so that it goes on to tear the configuration down.
     */
    @Override
    public void onDeRegistration(String status, boolean isSuccess, Request requestCategory, int statusCode, Account account) {
        RegObject regObject = mRegObjects.get(account);
        // srcModule belongs to the latest request for the account. If another module sends a
        // request after CONFIGURE's deregistration, the result goes to the listener instead.
        if (regObject != null && regObject.getSrcModule() == SDKHandler.Module.CONFIGURE) {
            Bundle bundle = new Bundle();
            bundle.putString("responseMessage", status);
            bundle.putInt("responseCode", statusCode);
            bundle.putBoolean("isSuccess", isSuccess);
            mHandler.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.CONFIGURE, "onDeRegisterComplete", bundle, account);
            return;
        }
        onHttpResponse(status, isSuccess, requestCategory, statusCode, account);
    }

    @Override
    public void onRegisteredDevicesReceived(String username, List<RegisteredDevice> regObjects, boolean isSuccess, int statusCode, Account account) {
        if (mRegListener == null) {
            return;
        }
        // On success the listener hears two calls, first the fetch result with the username and
        // then the device list alone.
        if (isSuccess) {
            mRegListener.onFetchRegisteredDevicesSuccess(Request.GET_REGISTERED_DEVICES, regObjects, username, account);
            mRegListener.onRegisteredDevices(regObjects, account);
        } else {
            mRegListener.onFetchRegisteredDevicesError(Request.GET_REGISTERED_DEVICES, statusCode, username, account);
        }
    }

    @Override
    public void onRegistrationRecoveryPending(Account account) {
        if (mRegListener != null) {
            mRegListener.onRegistrationRecoveryPending(account);
        }
    }

    @Override
    public void onWRGTokenReceived(String status, String wrgToken, boolean isSuccess, int statusCode, Account account) {
        if (mRegListener == null) {
            return;
        }
        if (isSuccess) {
            // The token reaches the listener only on success. On error only the status code and
            // status text are passed.
            mRegListener.onFetchWRGTokenSuccess(Request.GET_WRG_TOKEN, wrgToken, status, account);
        } else {
            mRegListener.onFetchWRGTokenError(Request.GET_WRG_TOKEN, statusCode, status, account);
        }
    }
}
