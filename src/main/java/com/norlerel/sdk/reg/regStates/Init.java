/*
 * Starting state of the registration machine: it sends a first REGISTER, a re-REGISTER or a
 * deregister through the account's RegUtils and, only when the send reports success, moves to the
 * matching in-progress state. A failed send leaves the state unchanged and returns false.
 */
package com.norlerel.sdk.reg.regStates;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;

class Init extends RegStates {

    private final String            TAG                         = Init.class.getSimpleName();

    @Override
    public boolean registerLine(Account mReference, RegObject regObject, StateContext context, HttpConnListener mListener) {
        Log.d(TAG, "registerLine ==>> START");
        // Only null is rejected here, so an empty push token or UUID still goes on to the send.
        if (regObject.getPushToken() == null || regObject.getDeviceUUID() == null) {
            Log.d(TAG, "registerLine : ( PushToken || DeviceUUID ) ==>> NOT SET !!!");
            return false;
        }
        // The configured and already-registering checks run first. If either one fails,
        // sendRegister is not called and false is returned without moving to Registering.
        if (!mReference.getContext().isStateConfigured()
                || regObject.getContext().isStateRegistering()
                || !mReference.getRegUtils().sendRegister(mReference, regObject, mListener)) {
            return false;
        }
        context.setState(new Registering());
        return true;
    }

    @Override
    boolean reRegisterLine(Account mReference, RegObject regObject, StateContext context, HttpConnListener mListener, boolean isForced) {
        Log.d(TAG, "reRegisterLine ==>> START ");
        if (regObject.getPushToken() == null || regObject.getDeviceUUID() == null) {
            Log.d(TAG, "reRegisterLine : ( PushToken || DeviceUUID ) ==>> NOT SET !!!");
            return false;
        }
        // With no stored registration ID, null or empty, a re-register is sent as a first REGISTER
        // and the state becomes Registering rather than Reregistering.
        if (TextUtils.isEmpty(Configuration.SDKPersist.regID)) {
            Log.w(TAG, "reRegisterLine : Initial REGISTER not sent");
            if (mReference.getRegUtils().sendRegister(mReference, regObject, mListener)) {
                context.setState(new Registering());
                return true;
            }
        } else if (mReference.getRegUtils().sendReRegister(mReference, regObject, mListener)) {
            context.setState(new Reregistering());
            return true;
        }
        return false;
    }

    @Override
    boolean deRegisterLine(Account mReference, RegObject regObject, StateContext context, HttpConnListener mListener) {
        Log.d(TAG, "deRegisterLine ==>> START ");
        // Unlike the other two methods there is no push token check, and the new state is set on
        // regObject's own context rather than on the context argument.
        if (!mReference.getRegUtils().sendDeRegister(mReference, regObject, mListener))
            return false;
        regObject.getContext().setState(new Deregistering());
        return true;
    }

    @Override
    boolean isStateInit() {
        Log.d(TAG, "The State IS Init");
        return true;
    }
}
