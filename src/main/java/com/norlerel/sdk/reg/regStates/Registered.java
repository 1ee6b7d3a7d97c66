/*
 * Implements the registration state for a line that is already registered, as one state object
 * that a StateContext swaps in and out. Register, reregister, deregister, device-list and token
 * requests are sent through the account's RegUtils, and the context moves to the next state only
 * when that send call returns true. Network connect and disconnect events both hand control to
 * WaitForReregister without sending anything. HTTP replies for the device list and the token are
 * parsed into regObject and reported through HandlerListener, and the state stays Registered.
 * Every handler returns a boolean that tells the caller whether the event was accepted.
 */
package com.norlerel.sdk.reg.regStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.config.ConfigHandler;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegInfo;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;

class Registered extends RegStates {

    private final String TAG = Registered.class.getSimpleName();

    /**
     * Each new Registered instance clears the recovering flag, including the fresh instances that
     * getRegisteredDevices and getWRGToken install.
     */
    Registered() {

        ConfigHandler.setRecovering(false);
    }

    @Override
    boolean onNetworkDisconnect(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "onNetworkDisconnect ==>> START");
        // A dropped connection does not trigger a request here. The line is left waiting for a
        // reregister, and the event counts as handled.
        context.setState(new WaitForReregister());
        return true;
    }

    @Override
    public boolean registerLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "registerLine ==>> START");

        // A register is never sent without both a push token and a device UUID. The method returns
        // false and the state stays Registered.
        if (regObject.getPushToken() == null || regObject.getDeviceUUID() == null) {
            Log.d(TAG, "registerLine : ( PushToken || DeviceUUID ) ==>> NOT SET !!!");
            return false;

        }
        else {
            // If the send call returns false, the state is not changed and the method falls
            // through to return false.
            if (account.getRegUtils().sendRegister(account, regObject, listener)) {
                context.setState(new Registering());
                return true;
            }
        }

        return false;
    }

    @Override
    boolean reRegisterLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener, boolean fromDoze) {

        Log.d(TAG, "reRegisterLine ==>> START ");

        if (regObject.getPushToken() == null || regObject.getDeviceUUID() == null) {
            Log.d(TAG, "reRegisterLine : ( PushToken || DeviceUUID ) ==>> NOT SET !!!");
            return false;
        } else {

            // After Doze, only check whether the registration is still available
            if (fromDoze && !regObject.isForcePostToServer()) {
                Log.d(TAG, "reRegisterLine ==>> On Waking up from Doze Mode !!!");
                // The availability check still moves to Reregistering, so that state handles the
                // reply. For example, fromDoze true with isForcePostToServer false takes this
                // branch, but fromDoze true with force-post set sends a full reregister.
                if (account.getRegUtils().sendIsRegistrationAvailable(account, regObject, listener)) {
                    context.setState(new Reregistering());
                    return true;
                }
            } else {
                if (account.getRegUtils().sendReRegister(account, regObject, listener)) {
                    context.setState(new Reregistering());
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    boolean deRegisterLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "deRegisterLine ==>> START ");

        // The state moves to Deregistering only when the send call returns true.
        if (account.getRegUtils().sendDeRegister(account, regObject, listener)) {
            regObject.getContext().setState(new Deregistering());
            return true;
        }

        return false;
    }

    @Override
    boolean getRegisteredDevices(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "getRegisteredDevices ==>> START ");

        if (account.getRegUtils().sendGetRegisteredDevices(account, regObject, listener)) {
            // The state is replaced by a fresh Registered, so Registered also receives the reply,
            // and the constructor clears the recovering flag again.
            context.setState(new Registered());
            return true;
        }

        return false;
    }

    @Override
    boolean getWRGToken(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {

        Log.d(TAG, "getWRGToken ==>> START ");

        if (account.getRegUtils().sendGetWRGToken(account, regObject, listener)) {
            context.setState(new Registered());
            return true;
        }

        return false;
    }

    @Override
    public boolean onRegHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory,
                                         String responseMessage, int responseCode, RegObject regObject, StateContext context, HttpConnListener listener, HandlerListener handlerListener) {

        Log.d(TAG, "onRegHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString());

        // Only these three categories produce a callback. Any other category is accepted silently,
        // and the state never changes here.
        switch (requestCategory) {
            // Received Reg Success response for GetRegisteredDevices
            case GET_REGISTERED_DEVICES:
                try {
                    account.getRegUtils().parseRegistrationInformationList(responseMessage, account, regObject);
                    // The list collects instances from all RegInfo entries. Entries with a null
                    // instance list are skipped, and instances whose status is "terminated" in any
                    // letter case are left out. Two instances marked "Terminated" and "active"
                    // give a list of one.
                    ArrayList<RegisteredDevice> mRegisteredDevices = new ArrayList<>();
                    for (RegInfo eachRegInfo : regObject.getRegInfo()) {

                        if (eachRegInfo.getInstanceList() != null) {
                            for (RegInfo.InstanceList.Instance eachInstance : eachRegInfo.getInstanceList().getInstance()) {
                                if (!eachInstance.getStatus().equalsIgnoreCase("terminated")) {
                                    RegisteredDevice registeredDevice = new RegisteredDevice();
                                    registeredDevice.name = eachInstance.getName();
                                    registeredDevice.InstanceId = eachInstance.getInstanceId();

                                    Log.d(TAG, "InstanceId ==>> " + registeredDevice.InstanceId);

                                    mRegisteredDevices.add(registeredDevice);
                                }
                            }
                        }
                    }
                    // Success is reported even when every instance was filtered out, so the list
                    // passed here can be empty.
                    handlerListener.onRegisteredDevicesReceived("Registered Devices Received", mRegisteredDevices, true, responseCode, account);
                } catch (JSONException e) {
                    Log.e(TAG, "RegistrationInformationList Parsing FAILED", e);
                    // A parse failure is reported with a null list and false rather than an empty
                    // list.
                    handlerListener.onRegisteredDevicesReceived("RegistrationInformationList Parsing FAILED", null, false, responseCode, account);
                }
                break;
            //Received Reg Success response for GetWRG Token
            case GET_WRG_TOKEN:
                try {
                    account.getRegUtils().parseAccessTokenInformationList(responseMessage, account, regObject);
                    // The token is read back from regObject, which the preceding parse call fills
                    // in.
                    handlerListener.onWRGTokenReceived("WRG Token Received", regObject.getWRGToken(), true, responseCode, account);
                } catch (JSONException e) {
                    Log.e(TAG, "RegistrationInformationList Parsing FAILED", e);
                    handlerListener.onWRGTokenReceived("AccessTokenInformationList Parsing FAILED", null, false, responseCode, account);
                }
                break;
            case REREGISTER:

                // A reregister reply that reaches this state is reported as a successful
                // reregistration.
                handlerListener.onReRegistration("ReRegistered", true, requestCategory, responseCode, account);
                break;

            default:
                break;

        }
        // A success reply is always accepted, whatever its category.
        return true;

    }

    @Override
    public boolean onRegHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory,
                                       String responseMessage, int responseCode, RegObject regObject, StateContext context, HttpConnListener listener, HandlerListener handlerListener) {

        Log.d(TAG, "onRegHttpQueryError :: requestCategory ==>> " + requestCategory.toString() +
                " :: responseCode == " + responseCode + " :: responseMessage == " + responseMessage);
        // A WRG token error is reported through onWRGTokenReceived, every other error through
        // onRegisteredDevicesReceived, and the state does not change. Code 0 is reported as a timeout, 403 as
        // terminal, any other code as non-terminal.
        if (requestCategory == HttpJsonObjectRequest.Request.GET_WRG_TOKEN) {
            handlerListener.onWRGTokenReceived(responseCode == 0 ? "Timeout" : responseCode == 403 ? "Terminal Error" : "Non Terminal Error", null, false, responseCode, account);
        } else if (responseCode == 0) {
            handlerListener.onRegisteredDevicesReceived("Timeout", null, false, responseCode, account);
        } else if (responseCode == 403) {
            handlerListener.onRegisteredDevicesReceived("Terminal Error", null, false, responseCode, account);
        } else {
            handlerListener.onRegisteredDevicesReceived("Non Terminal Error", null, false, responseCode, account);
        }
        return true;
    }

    @Override
    public boolean onNetworkConnect(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {
        Log.d(TAG, "onNetworkConnect ==>> START ");
        context.setState(new WaitForReregister());
        return true;
    }

    @Override
    boolean onSubscribeComplete(Account account, RegObject regObject, StateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, ISubscribe.Module subModule, String result, boolean response) {
        // Subscription results are only logged in this state. Nothing is reported or changed.
        Log.d(TAG, "onSubscribeComplete ==>> " + subModule.toString());

        return true;
    }

    @Override
    boolean isStateRegistered() {
        // This state reports true, which lets callers tell that the line is registered.
        Log.d(TAG, "The State IS Registered");
        return true;
    }
}
