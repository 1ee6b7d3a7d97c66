/*
 * Holds the current registration state and forwards every event and query to it, passing itself so
 * the state can install its successor through setState. It starts in Init, so the field is set
 * before any forwarding call. setState is package-private, so only classes in this package can
 * change the state. Each public method returns whatever the current state's handler returns.
 */
package com.norlerel.sdk.reg.regStates;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

/**
 * Callers use this class instead of the state objects, so they never need to know which state is
 * current.
 */
public class StateContext
{
    private final String TAG = StateContext.class.getSimpleName();

    /**
     * Replaced wholesale on each transition; it is non-null after the constructor as long as
     * setState is never given null.
     */
    private RegStates state = null;

    public StateContext()
    {
        this.setState(new Init());
    }

    /*
     * Reg State Handler Related Methods
     */

    void setState(RegStates regStates)
    {
        // The state's class name is the log tag; a null argument throws here before the field is
        // assigned.
        Log.i(regStates.getClass().getSimpleName(), "is the current Reg State");
        state = regStates;
    }

    public boolean resetRegState(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        // The current state picks the next one; for example, Reregistering moves to Init.
        return state.resetRegState(account, regObject, this, connectivityListener);
    }

    public boolean registerLine(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        return state.registerLine(account, regObject, this, connectivityListener);
    }

    public boolean reRegisterLine(Account account, RegObject regObject, HttpConnListener connectivityListener, boolean subScribeToLocusRequired)
    {
        // The flag is passed on as the state's _withPendingRegister argument; Reregistering does
        // not read it.
        return state.reRegisterLine(account, regObject, this, connectivityListener, subScribeToLocusRequired);
    }

    public boolean deRegisterLine(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        return state.deRegisterLine(account, regObject, this, connectivityListener);
    }

    public boolean getRegisteredDevices(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        return state.getRegisteredDevices(account, regObject, this, connectivityListener);
    }

    public boolean getWRGToken(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        return state.getWRGToken(account, regObject, this, connectivityListener);
    }

    public boolean retryReq(Account account, RegObject regObject, HttpJsonObjectRequest.Request request, HandlerListener registrationListener, HttpConnListener connectivityListener)
    {
        // Takes the request category explicitly, because retries can target a different category
        // from the one that failed.
        return state.retryReq(account, regObject, this, request, registrationListener, connectivityListener);
    }

    public boolean onRegHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory, String response, int responseCode, RegObject regInfo, HttpConnListener connectivityListener, HandlerListener registrationListener)
    {
        // A reply goes to whichever state is current when it arrives, not the state that sent the
        // request; this is why Reregistering swaps in a pending-marked state when a new request
        // interrupts it.
        return state.onRegHttpQuerySuccess(account, requestCategory, response, responseCode, regInfo, this, connectivityListener, registrationListener);
    }

    public boolean onRegHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String errorMessage, int errorCode, RegObject regInfo, HttpConnListener connectivityListener, HandlerListener registrationListener)
    {
        return state.onRegHttpQueryError(account, requestCategory, errorMessage, errorCode, regInfo, this, connectivityListener, registrationListener);
    }

    /*
     * Reg External Events Handler Related Methods
     */

    public boolean onNetworkDisconnect(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        // Network events are forwarded the same way; each state decides whether to change state,
        // as Reregistering does by moving to WaitForReregister.
        return state.onNetworkDisconnect(account, regObject, this, connectivityListener);
    }

    public boolean onNetworkConnect(Account account, RegObject regObject, HttpConnListener connectivityListener)
    {
        return state.onNetworkConnect(account, regObject, this, connectivityListener);
    }

    public boolean onSubscribeComplete(Account account, RegObject regObject, HandlerListener registrationListener, HttpConnListener connectivityListener, ISubscribe.Module subscriptionType, String accountInfo, boolean success)
    {
        // Subscription results carry the module type and a success flag so the current state can
        // decide its next step.
        return state.onSubscribeComplete(account, regObject, this, registrationListener, connectivityListener, subscriptionType, accountInfo, success);
    }

    /*
     * Reg Timer Related Methods
     */

    public boolean onTimerFired(Account account, RegObject regObject, HandlerListener registrationListener, HttpConnListener connectivityListener, Bundle data)
    {
        // Timer data arrives as a Bundle and is forwarded unchanged.
        return state.onTimerFired(account, regObject, this, registrationListener, connectivityListener, data);
    }

    /*
     * State Related Methods
     */

    public boolean isStateRegistered()
    {
        // Each query asks the current state object itself, so the answer reflects the most recent
        // setState.
        return state.isStateRegistered();
    }

    public boolean isStateDeregistering()
    {
        return state.isStateDeregistering();
    }

    public boolean isStateInit()
    {
        return state.isStateInit();
    }

    public boolean isStateNonTerminalError()
    {
        return state.isStateNonTerminalError();
    }

    public boolean isStateOffline()
    {
        return state.isStateOffline();
    }

    public boolean isStateRegistering()
    {
        return state.isStateRegistering();
    }

    public boolean isStateReregistering()
    {
        return state.isStateReregistering();
    }

    public boolean isStateTerminalError()
    {
        return state.isStateTerminalError();
    }

    public boolean isStateWaitForReregister()
    {
        return state.isStateWaitForReregister();
    }
}
