/*
 * This state waits for the HTTP result of an accepted transfer or a started download. Success and
 * error both move the context to a new Idle state and return true, so the transfer comes back to
 * Idle either way. The constructor writes a log line each time this state is entered.
 */
package com.norlerel.sdk.ft.ftStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

/**
 * An incoming transfer was accepted or a download started; its result brings the transfer back
 * to Idle.
 */
public class AcceptSessionStarted extends FTStates {

    private final String TAG = AcceptSessionStarted.class.getSimpleName();

    public AcceptSessionStarted() {
        Log.i(TAG, "is the current ft State");
    }

    @Override
    public boolean onHttpQuerySuccess(final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        // Sets a new Idle instance and returns true, marking the result as handled.
        context.setState(new Idle());
        return true;
    }

    @Override
    public boolean onHttpQueryError(final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        // Errors take the same path as success, so a failed download also leaves the transfer in
        // Idle.
        context.setState(new Idle());
        return true;
    }
}
