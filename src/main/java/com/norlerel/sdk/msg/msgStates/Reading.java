/*
 * Message state for a pending read or delivered report. isMsgReading answers true, and either HTTP
 * outcome replaces it with a new Idle taken from this package's message states, set on msgObject's
 * own context rather than the msgStateContext argument.
 */
package com.norlerel.sdk.msg.msgStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * A read or delivered report of a received message is in flight; its result brings the message
 * back to Idle.
 */
public class Reading extends MsgStates {

    private final String TAG = Reading.class.getSimpleName();

    /**
     * Logs at info level on creation only.
     */
    public Reading() {
        Log.i(TAG, "is the current Msg State");
    }

    @Override
    boolean isMsgReading() {
        Log.d(TAG, "This Msg IS reading");
        return true;
    }

    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestMsgType, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        msgObject.getContext().setState(new Idle());
        return true;
    }

    /**
     * Errors are not retried here; the message simply returns to Idle, as on success.
     */
    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestMsgType, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        msgObject.getContext().setState(new Idle());
        return true;
    }
}
