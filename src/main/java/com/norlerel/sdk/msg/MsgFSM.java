/*
 * Forwards each conversation or message operation to the state context held by that object, which
 * decides whether the operation may start in its current state and returns whether it did. A
 * refused operation is reported at once through the shared HandlerListener. An accepted one is
 * reported only when an onMsgHttpQuery method is called with its request, and those methods first
 * let the context move to its next state and then notify the listener. The notification methods
 * also forward to the context but ignore its result. The listener passed to the constructor is the
 * only receiver of these reports.
 */
package com.norlerel.sdk.msg;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HandlerListener;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest.Request;

/**
 * Drives the conversation and message state machines for MsgHandler: each request goes to the
 * state context of its conversation or message, and each outcome is reported to the handler
 * through onConvStateChanged / onMsgStateChanged with "ok" or "fail" (a request its state does not
 * allow fails at once, with code 0). Chat accept and end events are reported as "chat_accept" and
 * "chat_end".
 */
public class MsgFSM {

    private static final String TAG = "MsgFSM";
    /**
     * The one receiver of every state report this class makes. It is set once in the constructor
     * and never null-checked, so a null listener throws NullPointerException at the first report.
     */
    private final HandlerListener m_MsgListener;

    public MsgFSM(HandlerListener listener) {
        m_MsgListener = listener;
    }

    /**
     * Reports only refusals: sent is the boolean the context returned, and when it is true nothing
     * happens here, leaving the outcome to onMsgHttpQuerySuccess or onMsgHttpQueryError. For
     * example, deleteChat refused by its context yields onConvStateChanged(convObj,
     * HTTP_DELETE_CHAT, 0, "fail", null, account).
     */
    private void convRequestDone(boolean sent, Account account, ConversationObject convObj, Request request) {
        if (!sent) {
            Log.w(TAG, request + " not allowed in the current conversation state");
            // A status of 0 together with null data marks a refusal made here, before any request
            // could produce a status code.
            m_MsgListener.onConvStateChanged(convObj, request, 0, "fail", null, account);
        }
    }

    /**
     * Follows the same rule as convRequestDone for message requests, except that onMsgStateChanged
     * takes no response-data argument.
     */
    private void msgRequestDone(boolean sent, Account account, MsgObject msgObj, Request request) {
        if (!sent) {
            Log.w(TAG, request + " not allowed in the current message state");
            m_MsgListener.onMsgStateChanged(msgObj, request, 0, "fail", account);
        }
    }

    /**
     * Every request method below follows this pattern. The context call runs first and its boolean
     * feeds convRequestDone, so the HTTP listener reaches only the context. The Request constant
     * passed alongside names the operation only in a refusal report.
     */
    public void setupChatSession(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "setupChatSession");
        convRequestDone(convObj.getContext().setupChatSession(account, listener, convObj), account, convObj, Request.HTTP_REQ_CHAT_SETUP);
    }

    public void setupEmergencyChatSession(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "setupEmergencyChatSession");
        convRequestDone(convObj.getContext().setupEmergencyChatSession(account, listener, convObj), account, convObj, Request.HTTP_REQ_EMERGENCY_CHAT_SETUP);
    }

    public void rejoinEmergencyChatSession(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "rejoinEmergencyChatSession");
        convRequestDone(convObj.getContext().rejoinEmergencyChatSession(account, listener, convObj), account, convObj, Request.HTTP_REJOIN_EMERGENCY_CHAT_SESSION);
    }

    /**
     * The state string is handed to the context unchanged, and a refusal still reports
     * HTTP_IS_COMPOSING.
     */
    public void sendIsComposing(Account account, HttpConnListener listener, ConversationObject convObj, String state) {
        Log.d(TAG, "sendIsComposing");
        convRequestDone(convObj.getContext().sendIsComposing(account, listener, convObj, state), account, convObj, Request.HTTP_IS_COMPOSING);
    }

    public void deleteChat(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "deleteChat");
        convRequestDone(convObj.getContext().deleteChat(account, listener, convObj), account, convObj, Request.HTTP_DELETE_CHAT);
    }

    public void setupGroupChat(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "setupGroupChat");
        convRequestDone(convObj.getContext().setupGroupChat(account, listener, convObj), account, convObj, Request.HTTP_GROUP_CHAT_SETUP);
    }

    /**
     * A refused open group setup is reported with HTTP_GROUP_CHAT_SETUP, the same constant
     * setupGroupChat reports, so a listener sees both refusals under one request.
     */
    public void setupOpenGroupChat(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "setupOpenGroupChat");
        convRequestDone(convObj.getContext().setupOpenGroupChat(account, listener, convObj), account, convObj, Request.HTTP_GROUP_CHAT_SETUP);
    }

    public void rejoinOpenGroupChat(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "rejoinOpenGroupChat");
        convRequestDone(convObj.getContext().rejoinOpenGroupChat(account, listener, convObj), account, convObj, Request.HTTP_REJOIN_OPEN_GROUP_CHAT);
    }

    public void addParticipantsToChat(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "addParticipantsToChat");
        convRequestDone(convObj.getContext().addParticipantsToChat(account, listener, convObj), account, convObj, Request.HTTP_ADD_PARTICIPANT);
    }

    public void updateGroupName(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "updateGroupName");
        convRequestDone(convObj.getContext().updateGroupName(account, listener, convObj), account, convObj, Request.HTTP_UPDATE_GROUP_NAME);
    }

    /**
     * The iconUrl goes only to the context; the refusal report does not carry it.
     */
    public void updateGroupIcon(Account account, HttpConnListener listener, ConversationObject convObj, String iconUrl) {
        Log.d(TAG, "updateGroupIcon");
        convRequestDone(convObj.getContext().updateGroupIcon(account, listener, convObj, iconUrl), account, convObj, Request.HTTP_UPDATE_GROUP_ICON);
    }

    public void deleteGroupIcon(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "deleteGroupIcon");
        convRequestDone(convObj.getContext().deleteGroupIcon(account, listener, convObj), account, convObj, Request.HTTP_DELETE_GROUP_ICON);
    }

    /**
     * The participantUrl goes only to the context; a refusal reports HTTP_REMOVE_PARTICIPANT
     * without it.
     */
    public void removeParticipantsFromChat(Account account, HttpConnListener listener, ConversationObject convObj, String participantUrl) {
        Log.d(TAG, "removeParticipantsFromChat");
        convRequestDone(convObj.getContext().removeParticipantsFromChat(account, listener, convObj, participantUrl), account, convObj, Request.HTTP_REMOVE_PARTICIPANT);
    }

    public void leaveFromChatSession(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "leaveFromChatSession");
        convRequestDone(convObj.getContext().leaveFromChatSession(account, listener, convObj), account, convObj, Request.HTTP_LEAVE_CHAT_SESSION);
    }

    public void getCapabilities(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "getCapabilities");
        convRequestDone(convObj.getContext().getCapabilities(account, listener, convObj), account, convObj, Request.HTTP_GET_CAPABILITIES);
    }

    public void getCapability(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "getCapability");
        convRequestDone(convObj.getContext().getCapability(account, listener, convObj), account, convObj, Request.HTTP_GET_CAPABILITY);
    }

    public void getChatSessionInfo(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "getChatSessionInfo");
        convRequestDone(convObj.getContext().getChatSessionInfo(account, listener, convObj), account, convObj, Request.HTTP_GET_CHAT_SESSION_INFO);
    }

    public void makeAdmin(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "makeAdmin");
        convRequestDone(convObj.getContext().makeAdmin(account, listener, convObj), account, convObj, Request.HTTP_MAKE_ADMIN);
    }

    public void removeAdmin(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "removeAdmin");
        convRequestDone(convObj.getContext().removeAdmin(account, listener, convObj), account, convObj, Request.HTTP_REMOVE_ADMIN);
    }

    /**
     * For message requests the message object's context decides whether the request is sent, and
     * the conversation object is only passed along to it.
     */
    public void sendMessage(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj, String messageMode) {
        Log.d(TAG, "sendMessage");
        msgRequestDone(msgObj.getContext().sendMessage(account, listener, convObj, msgObj, messageMode), account, msgObj, Request.HTTP_SEND_MSG);
    }

    public void sendAdhocMessage(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj, String messageMode) {
        Log.d(TAG, "sendAdhocMessage");
        msgRequestDone(msgObj.getContext().sendAdhocMessage(account, listener, convObj, msgObj, messageMode), account, msgObj, Request.HTTP_SEND_ADHOC_MSG);
    }

    public void sendPagerModeMessage(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj, String messageMode) {
        Log.d(TAG, "sendPagerModeMessage");
        msgRequestDone(msgObj.getContext().sendPagerModeMessage(account, listener, convObj, msgObj, messageMode), account, msgObj, Request.HTTP_SEND_PAGER_MODE_MSG);
    }

    public void sendLargeModeMessage(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj, String messageMode) {
        Log.d(TAG, "sendLargeModeMessage");
        msgRequestDone(msgObj.getContext().sendLargeModeMessage(account, listener, convObj, msgObj, messageMode), account, msgObj, Request.HTTP_SEND_LARGE_MODE_MSG);
    }

    public void sendSLMLocation(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj, String messageMode) {
        Log.d(TAG, "sendSLMLocation");
        msgRequestDone(msgObj.getContext().sendSLMLocation(account, listener, convObj, msgObj, messageMode), account, msgObj, Request.HTTP_SEND_SLM_LOCATION);
    }

    public void sendLocation(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj, String messageMode) {
        Log.d(TAG, "sendLocation");
        msgRequestDone(msgObj.getContext().sendLocation(account, listener, convObj, msgObj, messageMode), account, msgObj, Request.HTTP_SEND_LOCATION);
    }

    /**
     * Read and delivered receipts take no conversation object; messageId is passed to the context
     * beside msgObj, and a refusal is reported against msgObj.
     */
    public void sendMessageReadStatus(Account account, HttpConnListener listener, MsgObject msgObj, String messageMode, String messageId) {
        Log.d(TAG, "sendMessageReadStatus");
        msgRequestDone(msgObj.getContext().sendMessageReadStatus(account, listener, msgObj, messageMode, messageId), account, msgObj, Request.HTTP_NOTIFY_MSG_READ_STATUS);
    }

    public void sendMessageDeliveredStatus(Account account, HttpConnListener listener, MsgObject msgObj, String messageMode, String messageId) {
        Log.d(TAG, "sendMessageDeliveredStatus");
        msgRequestDone(msgObj.getContext().sendMessageDeliveredStatus(account, listener, msgObj, messageMode, messageId), account, msgObj, Request.HTTP_UPDATE_DELIVERY_STATUS);
    }

    public void sendMessageInReplyTo(Account account, HttpConnListener listener, ConversationObject convObj, MsgObject msgObj) {
        Log.d(TAG, "sendMessageInReplyTo");
        msgRequestDone(msgObj.getContext().sendMessageInReplyTo(account, listener, convObj, msgObj), account, msgObj, Request.HTTP_SEND_MESSAGE_IN_REPLY_TO);
    }

    public void editMessage(Account account, HttpConnListener listener, MsgObject msgObj) {
        Log.d(TAG, "editMessage");
        msgRequestDone(msgObj.getContext().editMessage(account, listener, msgObj), account, msgObj, Request.HTTP_EDIT_MSG);
    }

    public void deleteMessageForEveryone(Account account, HttpConnListener listener, MsgObject msgObj) {
        Log.d(TAG, "deleteMessageForEveryone");
        msgRequestDone(msgObj.getContext().deleteMessageForEveryone(account, listener, msgObj), account, msgObj, Request.HTTP_DELETE_MSG_FOR_EVERYONE);
    }

    public void sendMessageToEmail(Account account, HttpConnListener listener, MsgObject msgObj) {
        Log.d(TAG, "sendMessageToEmail");
        msgRequestDone(msgObj.getContext().sendMessageToEmail(account, listener, msgObj), account, msgObj, Request.HTTP_SEND_MESSAGE_TO_EMAIL);
    }

    /**
     * Invitation and participant-status notifications ignore the context's return value and report
     * nothing to the listener.
     */
    public void chatSessionInvitationNotification(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "chatSessionInvitationNotification");
        convObj.getContext().chatSessionInvitationNotification(account, listener, convObj);
    }

    public void groupChatSessionInvitationNotification(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "groupChatSessionInvitationNotification");
        convObj.getContext().groupChatSessionInvitationNotification(account, listener, convObj);
    }

    public void chatParticipantStatusNotification(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "chatParticipantStatusNotification");
        convObj.getContext().chatParticipantStatusNotification(account, listener, convObj);
    }

    /**
     * The context processes the accept event before the listener hears of it. The report reuses
     * HTTP_REQ_CHAT_SETUP with a fixed status of 200, so listeners tell an accept from a setup
     * success only by the "chat_accept" result string.
     */
    public void chatAcceptEventNotification(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "chatAcceptEventNotification");
        convObj.getContext().chatEventNotification(account, listener, convObj);
        m_MsgListener.onConvStateChanged(convObj, Request.HTTP_REQ_CHAT_SETUP, 200, "chat_accept", null, account);
    }

    /**
     * Uses the same order as chatAcceptEventNotification: the context handles the end first, then
     * a fixed 200 report under HTTP_REQ_CHAT_SETUP carries "chat_end".
     */
    public void chatEndNotification(Account account, HttpConnListener listener, ConversationObject convObj) {
        Log.d(TAG, "chatEndNotification");
        convObj.getContext().chatEndNotification(account, listener, convObj);
        m_MsgListener.onConvStateChanged(convObj, Request.HTTP_REQ_CHAT_SETUP, 200, "chat_end", null, account);
    }

    /**
     * The context is advanced first, so the listener called next sees the state the success moved
     * it to, and the response body is passed on unchanged. There is no null check on convObj, so a
     * null one throws NullPointerException before any report.
     */
    public void onMsgHttpQuerySuccess(Account account, Request request, int statusCode, HttpConnListener listener,
                                      ConversationObject convObj, String response) {
        Log.d(TAG, "onMsgHttpQuerySuccess :: " + request + " :: " + statusCode);
        convObj.getContext().onHttpQuerySuccess(account, request, listener, convObj);
        m_MsgListener.onConvStateChanged(convObj, request, statusCode, "ok", response, account);
    }

    public void onMsgHttpQuerySuccess(Account account, Request request, int statusCode, HttpConnListener listener,
                                      MsgObject msgObj) {
        Log.d(TAG, "onMsgHttpQuerySuccess :: " + request + " :: " + statusCode);
        // With a null message object the method returns after the log line, with no state change
        // and no listener call.
        if (msgObj == null) return;
        msgObj.getContext().onHttpQuerySuccess(account, request, listener, msgObj);
        m_MsgListener.onMsgStateChanged(msgObj, request, statusCode, "ok", account);
    }

    /**
     * Non-null error data reaches the listener twice: first raw through onRequestResponseData,
     * then as the data argument of the "fail" report. With null data only the fail report is made.
     */
    public void onMsgHttpQueryError(Account account, Request request, int statusCode, HttpConnListener listener,
                                    ConversationObject convObj, String requestResponseData) {
        Log.d(TAG, "onMsgHttpQueryError :: " + request + " :: " + statusCode);
        convObj.getContext().onHttpQueryError(account, request, listener, convObj);
        if (requestResponseData != null) m_MsgListener.onRequestResponseData(requestResponseData);
        m_MsgListener.onConvStateChanged(convObj, request, statusCode, "fail", requestResponseData, account);
    }

    /**
     * Unlike the conversation variant, the fail report carries no data. The error body reaches the
     * listener only through onRequestResponseData, and only when it is non-null.
     */
    public void onMsgHttpQueryError(Account account, Request request, int statusCode, HttpConnListener listener,
                                    MsgObject msgObj, String requestResponseData) {
        Log.d(TAG, "onMsgHttpQueryError :: " + request + " :: " + statusCode);
        // A null message object is dropped here, after logging, so neither the context nor the
        // listener hears of the error.
        if (msgObj == null) return;
        msgObj.getContext().onHttpQueryError(account, request, listener, msgObj);
        if (requestResponseData != null) m_MsgListener.onRequestResponseData(requestResponseData);
        m_MsgListener.onMsgStateChanged(msgObj, request, statusCode, "fail", account);
    }
}
