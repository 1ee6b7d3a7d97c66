/*
 * State of the registration machine in which only a re-registration or a deregistration does
 * anything. Each one sends its request through the account's RegUtils and moves the context on
 * only if sending succeeded. A false return leaves this state in place, and RegHandler then
 * reports a failure with code 0. Network drops and reconnects are accepted without any change, so
 * the line stays here until a request comes.
 */
package com.norlerel.sdk.reg.regStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;

/**
 * A registered line whose network went away or changed: it waits for the re-registration, which
 * is sent as soon as it is asked for (state Reregistering), or for a deregistration.
 */
class WaitForReregister extends RegStates {

    private final String TAG = WaitForReregister.class.getSimpleName();

    @Override
    boolean reRegisterLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener, boolean isLineMove) {
        Log.d(TAG, "reRegisterLine ==>> START ");
        // Without a push token and device UUID no request is sent, and the state does not change.
        if (regObject.getPushToken() == null || regObject.getDeviceUUID() == null) {
            Log.d(TAG, "reRegisterLine : ( PushToken || DeviceUUID ) ==>> NOT SET !!!");
            return false;
        }
        if (account.getRegUtils().sendReRegister(account, regObject, listener)) {
            context.setState(new Reregistering());
            return true;
        }
        return false;
    }

    @Override
    boolean deRegisterLine(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {
        Log.d(TAG, "deRegisterLine ==>> START ");
        // Deregistration has no token or UUID check, unlike re-registration.
        if (account.getRegUtils().sendDeRegister(account, regObject, listener)) {
            context.setState(new Deregistering());
            return true;
        }
        return false;
    }

    @Override
    boolean onNetworkDisconnect(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {
        Log.d(TAG, "onNetworkDisconnect ==>> still waiting");
        // Returning true marks the event as handled, so RegHandler reports nothing, and the state
        // stays the same.
        return true;
    }

    @Override
    public boolean onNetworkConnect(Account account, RegObject regObject, StateContext context, HttpConnListener listener) {
        Log.d(TAG, "onNetworkConnect ==>> still waiting");
        return true;
    }

    @Override
    boolean isStateWaitForReregister() {
        // Logs on every query, so frequent checks fill the debug log.
        Log.d(TAG, "The State IS WaitForReregister");
        return true;
    }
}
