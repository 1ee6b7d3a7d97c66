/*
 * Conversation state for a pending conversation request: it answers true to isComposing, and
 * whichever way the request ends it installs a new Idle state and returns true. The switch goes
 * through conversationObject.getContext(); the context argument, account, request and listener are
 * not used.
 */
package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * A conversation request (composing status, group management, capabilities...) is in flight; itsn * result brings the conversation back to Idle.
 */
public class IsComposing extends ConvStates {

    /**
     * Per-instance log tag, the simple class name "IsComposing".
     */
    private final String TAG = IsComposing.class.getSimpleName();

    public IsComposing() {
        Log.i(TAG, "IsComposing");
    }

    /**
     * Overrides the base query; it logs at debug level on each call.
     */
    @Override
    boolean isComposing() {
        Log.d(TAG, "This Conv IS IsComposing");
        return true;
    }

    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context,
                                      HttpConnListener httpConnListener, ConversationObject conversationObject) {
        conversationObject.getContext().setState(new Idle());
        return true;
    }

    /**
     * Handled exactly like success, so a failed request never leaves the conversation stuck in
     * this state.
     */
    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context,
                                    HttpConnListener httpConnListener, ConversationObject conversationObject) {
        conversationObject.getContext().setState(new Idle());
        return true;
    }
}
