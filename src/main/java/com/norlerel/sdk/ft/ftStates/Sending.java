/*
 * Marks a file transfer whose send request is in flight. isFTSending answers true here, and either
 * HTTP callback, success or error, replaces the context's state with a new Idle and returns true.
 */
package com.norlerel.sdk.ft.ftStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

/**
 * A file send (MSRP, URL, in reply to, e-mail, large mode) is in flight; its result brings the
 * transfer back to Idle.
 */
public class Sending extends FTStates {

    private final String TAG = Sending.class.getSimpleName();

    /**
     * Each construction logs, so every move into this state leaves a log line.
     */
    public Sending() {
        Log.i(TAG, "is the current ft State");
    }

    @Override
    boolean isFTSending() {
        Log.d(TAG, "This ft IS sending");
        return true;
    }

    @Override
    public boolean onHttpQuerySuccess(final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        // Neither the request nor ftObject is read; success and error both end in Idle.
        context.setState(new Idle());
        return true;
    }

    @Override
    public boolean onHttpQueryError(final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        context.setState(new Idle());
        return true;
    }
}
