package com.norlerel.sdk.msg.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * A Listener that informs other network objects (Stack, Service Managers etc) on the changes in SDK layer. The sub-classes of this
 * listener are constructed and passed to the SDK, and they inform the application about various events inside the stack.
 */
public interface HandlerListener {

    /**
     * Handler Listener, notifies the listener that the state of the message has changed.
     * @param msgObject        The instance of sdk.msg.msgObjects.MsgObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param onMsgStateSuccess Success or failure indication of the state change.
     * @param onMsgStateReason The reason attached to the status onMsgStateSuccess.
     * @param sh            An instance of Account
     */
    void onMsgStateChanged(MsgObject msgObject, HttpJsonObjectRequest.Request httpJsonObjectRequest, int onMsgStateSuccess, String onMsgStateReason, Account sh);

    /**
     * Handler Listener, notifies the listener that the state of the conversation has changed.
     * @param conversationObjectNode        The instance of sdk.msg.msgObjects.ConversationObject (Sub-classed object of ConversationObject)
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param onConvStateSuccess Success or failure indication of the state change.
     * @param event             The type of event
     * @param onConvStateReason Reason attached to the onConvStateSuccess.
     * @param sh                An instance of Account
     */
    void onConvStateChanged(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int onConvStateSuccess, String event, String onConvStateReason, Account sh);
    /**
     * Receives response data as one string. Unlike the two methods above, it carries no request,
     * conversation, message or Account, so an implementation cannot tie the data to any of them
     * from the arguments alone.
     */
    void onRequestResponseData(String data);

}
