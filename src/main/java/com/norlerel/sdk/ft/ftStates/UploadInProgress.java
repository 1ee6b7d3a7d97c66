/*
 * Marks a file upload whose HTTP request is in flight. Unlike Sending, it leaves isFTSending to
 * the base class, and both HTTP callbacks move the context to a new Idle and return true.
 */
package com.norlerel.sdk.ft.ftStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

/**
 * A file upload to the message store is in flight; its result brings the transfer back to Idle.
 */
public class UploadInProgress extends FTStates {

    private final String TAG = UploadInProgress.class.getSimpleName();

    public UploadInProgress() {
        Log.i(TAG, "is the current ft State");
    }

    @Override
    public boolean onHttpQuerySuccess(final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        context.setState(new Idle());
        return true;
    }

    @Override
    public boolean onHttpQueryError(final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        // An error is handled the same as a success: the state goes back to Idle, and none of the
        // arguments but context are read.
        context.setState(new Idle());
        return true;
    }
}
