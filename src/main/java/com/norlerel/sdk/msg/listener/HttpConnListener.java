package com.norlerel.sdk.msg.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * Client listener is realized by client application, and can be provided by a number
 * of object to get informed upon requested http event completion.
 */
public interface HttpConnListener {

    // on http failure responses
    void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String responseReason, Account account, ConversationObject conversationObject, MsgObject msgObject, String errorReason);

    // on http request query successes
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String responseReason, Account account, ConversationObject conversationObject, MsgObject msgObject);

}
