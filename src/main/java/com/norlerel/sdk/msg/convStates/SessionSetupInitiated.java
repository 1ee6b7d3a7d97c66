/*
 * Conversation state held while an accepted invitation is being confirmed. isSessionSetupInitiated
 * reports true, and both the success and the error callback replace it with a fresh Idle through
 * the conversation object's own context and return true. The request details and the passed
 * ConvStateContext play no part in the result.
 */
package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * An incoming chat invitation was accepted and the acceptance is in flight; its result brings then * conversation back to Idle.
 */
public class SessionSetupInitiated extends ConvStates {

    private final String TAG = SessionSetupInitiated.class.getSimpleName();

    /**
     * Logs at info level each time the state is created, which marks the moment the conversation
     * entered it.
     */
    public SessionSetupInitiated() {
        Log.i(TAG, "SessionSetupInitiated");
    }

    @Override
    boolean isSessionSetupInitiated() {
        Log.d(TAG, "This Conv IS SessionSetupInitiated");
        return true;
    }

    /**
     * The outcome is not inspected: a 2xx reply and a failure end the same way.
     */
    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context,
                                      HttpConnListener httpConnListener, ConversationObject conversationObject) {
        conversationObject.getContext().setState(new Idle());
        return true;
    }

    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context,
                                    HttpConnListener httpConnListener, ConversationObject conversationObject) {
        conversationObject.getContext().setState(new Idle());
        return true;
    }
}
