/*
 * IsRejoin waits for the HTTP result of an emergency rejoin request that Idle started. Both
 * results return the conversation to Idle and report true. On success, the first queued message
 * object is also re-sent, if it is not already sending. It is stamped with the conversation's
 * session id, the send call is chosen by message type, and the message moves to Sending when that
 * call returns true.
 */
package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.msgStates.Sending;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

public class IsRejoin extends ConvStates
{
    private final String TAG = IsRejoin.class.getSimpleName();

    public IsRejoin(){

        Log.i(TAG,"is the current Conv State");
    }

    /**
     * ConvStateContext.isRejoinInProgress passes this true value through.
     */
    @Override
    public boolean isRejoinInProgress() {
        Log.d(TAG, "IsRejoinInProgress is the current conv state ");
        return true;
    }


    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // The reset to Idle is done through the conversation object's own context, not the context
        // argument, and it happens before the resend. As a result, the conversation is idle even
        // if the send call below returns false.
        conversationObject.getContext().setState(new Idle());

        // Only element 0 is looked at, and the cast assumes it is a MsgObject. An empty list, a
        // null list or a message already in the sending state skips the resend.
        if(conversationObject.getMessageObjectList()!=null && conversationObject.getMessageObjectList().size()>0 && !((MsgObject) conversationObject.getMessageObjectList().get(0)).getContext().isMsgSending()) {

            ((MsgObject) conversationObject.getMessageObjectList().get(0)).setSessionId(conversationObject.getSessionId());

            Log.v(TAG,"convObj.getMessageObjectList() " + conversationObject.getMessageObjectList());
            Log.v(TAG,"message object " + ((MsgObject) conversationObject.getMessageObjectList().get(0)).toString());

            // 1 = text message, 3 = reply-to message, 2 = location message
            switch (((MsgObject) conversationObject.getMessageObjectList().get(0)).getType()) {
                case 1:
                    // Unlike the other two cases, this one does not return early; it breaks and
                    // reaches the final return true, so the result is the same.
                    if (account.getMsgUtils().sendMessage(account, (MsgObject) conversationObject.getMessageObjectList().get(0), httpConnListener)) {
                        ((MsgObject) conversationObject.getMessageObjectList().get(0)).getContext().setState(new Sending());
                    }
                    break;

                case 3:

                    if (account.getMsgUtils().sendMessageInReplyTo(account, (MsgObject) conversationObject.getMessageObjectList().get(0), httpConnListener)) {
                        ((MsgObject) conversationObject.getMessageObjectList().get(0)).getContext().setState(new Sending());
                        return true;
                    }
                    break;

                case 2:

                    if (account.getMsgUtils().sendLocation(account, (MsgObject) conversationObject.getMessageObjectList().get(0), httpConnListener)) {
                        ((MsgObject) conversationObject.getMessageObjectList().get(0)).getContext().setState(new Sending());
                        return true;
                    }
                    break;

                // Any type other than 1, 2 or 3 leaves the message as it is, with only its session
                // id updated.
                default:
                    break;
            }
        }
        // The method returns true whether or not a message was re-sent and whether the send call
        // succeeded, so the caller cannot tell these cases apart.
        return true;
    }


    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // After a failed rejoin, the conversation just goes back to Idle and no send is attempted.
        conversationObject.getContext().setState(new Idle());
        return true;
    }
}
