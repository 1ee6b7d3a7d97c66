/*
 * Routes messaging requests and notifications between callers, a MsgFSM state machine and a
 * ManagerListener that receives every result. Outgoing methods unpack a Bundle into MsgObject or
 * ConversationObject instances, report an immediate "fail" to the listener when the participant
 * list is empty, often register the objects through MsgUtils, and then hand them to the state
 * machine. HTTP results come back through onMsgHttpQuerySuccess and onMsgHttpQueryError, which
 * parse responses, re-key stored entries to server ids and forward to the state machine. The
 * HandlerListener callbacks onConvStateChanged and onMsgStateChanged then fan out to listener
 * methods by Request ordinal. Push payloads enter through handlePNS and reuse the same
 * notification methods, and onLogout empties the two static maps.
 */
package com.norlerel.sdk.msg;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.MessagingManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.interfaces.IMessage;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.conn.utils.SocketMessageParser;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HandlerListener;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.listener.ManagerListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.msgObjects.ParticipantObject;
import com.norlerel.sdk.msg.msgStates.Idle;
import com.norlerel.sdk.msg.msgUtils.ConsumerUtils;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as HandlerListener, so it can be handed to MsgFSM as the receiver of state changes, and as
 * HttpConnListener for raw HTTP outcomes; in both roles it forwards to mMsgListener rather than
 * keeping results itself.
 */
public class MsgHandler implements HandlerListener, HttpConnListener {
    /**
     * Set on the first getInstance call; because the constructor is public, other instances can
     * still be created, but the two maps below are static and shared by all of them.
     */
    private static MsgHandler mInstance = null;
    /**
     * Receiver of every result and failure callback, taken from the MessagingManager singleton
     * when this handler is built.
     */
    private ManagerListener mMsgListener;
    /**
     * State machine that carries out each request; every entry point recreates it when it is null
     * before calling into it, though timerExpired does not.
     */
    private MsgFSM mMsgFsm;
    /**
     * Handler thread from SDKManager; its only use here is posting configureForSSFailure when an
     * HTTP 403 error carries the SVC3000 message id.
     */
    private SDKHandler mHandler;
    private final String TAG = MsgHandler.class.getSimpleName();

    /**
     * Static conversation map shared by all instances and exposed through getConvObjectHash;
     * onLogout empties it.
     */
    public static final HashMap<String, ConversationObject> convObjectHash = new HashMap<>();
    /**
     * Static message map shared by all instances and exposed through getMsgObjectHash; onLogout
     * empties it.
     */
    public static final HashMap<String, MsgObject> msgObjectHash = new HashMap<>();

    /**
     * Returns the live map itself, so changes made by a caller are seen by this handler.
     */
    public static HashMap<String, ConversationObject> getConvObjectHash() {
        return convObjectHash;
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public static HashMap<String, MsgObject> getMsgObjectHash() {
        return msgObjectHash;
    }

    /**
     * Builds the handler on the first call and returns that same object on later calls.
     */
    public static MsgHandler getInstance() {
        if (mInstance == null) mInstance = new MsgHandler();
        return mInstance;
    }

    /**
     * Passes itself to the new MsgFSM, and needs the MessagingManager and SDKManager singletons to
     * be usable already, because both are fetched here.
     */
    public MsgHandler() {
        mMsgFsm = new MsgFSM(this);
        mMsgListener = MessagingManager.getInstance();
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * Sends a chat message. Participants, originator, session id, message id, text and the group
     * and chatbot flags come from the bundle; a chatbot message also reads its content type from
     * "content-type", defaulting to an empty string. The type is set to 1, the same value the
     * adhoc, pager, large-mode and email senders use; the two location senders use 2, replies 3
     * and edits 4.
     */
    public void sendMessage(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendMessage :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        boolean isGroup = bundle.getBoolean("isGroup");
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setIsGroup(isGroup);
        msgObj.setType(1);
        // An empty participant list reports failure with status 0 and "fail" before anything is
        // stored, so neither the message nor a conversation is registered.
        if (participantList.isEmpty()) {
            mMsgListener.onMessageSend(msgObj, Request.HTTP_SEND_MSG, 0, "fail", account);
            return;
        }
        if (isChatbot) {
            msgObj.setIsBotMessage(true);
            msgObj.setBotMessageContentType(bundle.getString("content-type", ""));
        }
        // Registered under the client message id; a successful send response in
        // onMsgHttpQuerySuccess removes it from that key and stores it again under the imdn id
        // from the response.
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        // Appends to the conversation already stored for this session, or creates one with an
        // empty subject and the originator in both originator slots, marks group and bot flags,
        // and stores it under the session id. Either way the conversation holds the pending
        // message.
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.setIsGroup(isGroup);
            convObj.addMessage(msgObj);
            if (isChatbot) convObj.setIsBotConversation(true);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        // Guard that recreates the state machine if it was cleared; the same line sits before each
        // call into MsgFSM in this class.
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendMessage(account, this, convObj, msgObj, messageId);
    }

    /**
     * Adhoc-mode send, following the sendMessage flow without group or chatbot flags; a
     * conversation it creates keeps its default group setting.
     */
    public void sendAdhocMessage(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendAdhocMessage :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setMessageMode(IMessage.MessageMode.IMAdhocMode);
        msgObj.setType(1);
        // Only an empty list fails early here; a null participant list passes the check and goes
        // on to the maps and the state machine.
        if (participantList != null && participantList.isEmpty()) {
            mMsgListener.onAdhocMessageSend(msgObj, Request.HTTP_SEND_ADHOC_MSG, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.addMessage(msgObj);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendAdhocMessage(account, this, convObj, msgObj, messageId);
    }

    /**
     * Pager-mode send; the same steps as sendAdhocMessage apart from the message mode, the failure
     * callback, the request category and the state-machine entry point.
     */
    public void sendPagerModeMessage(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendPagerModeMessage :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setMessageMode(IMessage.MessageMode.IMPagerMode);
        msgObj.setType(1);
        if (participantList != null && participantList.isEmpty()) {
            mMsgListener.onPagerModeMessageSend(msgObj, Request.HTTP_SEND_PAGER_MODE_MSG, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.addMessage(msgObj);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendPagerModeMessage(account, this, convObj, msgObj, messageId);
    }

    /**
     * Large-mode send; the same steps as sendPagerModeMessage, differing only in mode, failure
     * callback, request category and state-machine entry point.
     */
    public void sendLargeModeMessage(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendLargeModeMessage :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setMessageMode(IMessage.MessageMode.IMLargeMode);
        msgObj.setType(1);
        if (participantList != null && participantList.isEmpty()) {
            mMsgListener.onLargeModeMessageSend(msgObj, Request.HTTP_SEND_LARGE_MODE_MSG, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.addMessage(msgObj);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendLargeModeMessage(account, this, convObj, msgObj, messageId);
    }

    /**
     * Sends a location as an SLM message with type 2. The content joins latitude, longitude and
     * the "label" value with "||||", so 51.5, -0.12 and "Home" give "51.5||||-0.12||||Home"; a
     * missing value turns into the text "null" through string concatenation.
     */
    public void sendSLMLocation(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendSLMLocation :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String latitude = bundle.getString("latitude");
        String longitude = bundle.getString("longitude");
        String address = bundle.getString("label");
        String messageContent = latitude + "||||" + longitude + "||||" + address;
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setType(2);
        if (participantList != null && participantList.isEmpty()) {
            mMsgListener.onSendSLMLocation(msgObj, Request.HTTP_SEND_SLM_LOCATION, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.addMessage(msgObj);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendSLMLocation(account, this, convObj, msgObj, messageId);
    }

    /**
     * Starts a one-to-one chat using the bundle's "tempId" as the session key until the server
     * supplies the real session id. After a successful setup, onMsgHttpQuerySuccess stores the
     * conversation again under the new session id if an entry still exists under the temp id.
     */
    public void setupChatSession(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "setupChatSession :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String subject = bundle.getString("subject");
        String sessionId = bundle.getString("tempId");
        ConversationObject convObj;
        // Multi-id accounts reuse a conversation already stored under the temp id, keeping its
        // queued messages; other accounts always build a fresh object, which then replaces any
        // earlier entry when stored below.
        if (account.getMsgUtils().isMultiId()) {
            if (MsgUtils.getConvObjFromHash(sessionId) != null) {
                convObj = MsgUtils.getConvObjFromHash(sessionId);
            } else {
                convObj = new ConversationObject(sessionId, participantList, originator, subject, originator);
                convObj.setSessionId(sessionId);
            }
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, subject, originator);
        }
        // The empty check runs after the object is built, so the failure callback receives the
        // conversation, but it is never stored or sent to the state machine.
        if (participantList.isEmpty()) {
            mMsgListener.onSetupChatSessionFailure(convObj, Request.HTTP_REQ_CHAT_SETUP, "fail", account);
            return;
        }
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        if (isChatbot) convObj.setIsBotConversation(true);
        MsgUtils.putConvObjIntoHash(convObj, sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.setupChatSession(account, this, convObj);
        Log.d(TAG, "==>> setupChatSession originator " + originator + " participantList "
                + participantList);
    }

    /**
     * Starts an emergency chat. ConsumerUtils accounts take the originator and a single
     * participant from the bundle; other accounts use the profile's tenant id as originator and
     * start with an empty participant list.
     */
    public void setupEmergencyChatSession(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "setupEmergencyChatSession :: src ==>> " + src.toString());
        String sessionId = bundle.getString("sessionId");
        String pidflo = bundle.getString("pidflo");
        String name = bundle.getString("name");
        ArrayList<String> participantList = new ArrayList<>();
        String originator;
        if (account.getMsgUtils() instanceof ConsumerUtils) {
            originator = bundle.getString("originator");
            participantList.add(bundle.getString("participants"));
        } else {
            originator = account.getProfileInfo().getTenantId();
        }
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setOriginatorName(name);
        // A null or empty pidflo is stored on the conversation as "".
        convObj.setXmlPidflo(TextUtils.isEmpty(pidflo) ? "" : pidflo);
        // Only non-consumer accounts fail without a pidflo, and they do so before the conversation
        // is stored; consumer accounts continue with an empty value.
        if (!account.getMsgUtils().isConsumer() && pidflo.isEmpty()) {
            mMsgListener.onSetupChatSessionFailure(convObj, Request.HTTP_REQ_EMERGENCY_CHAT_SETUP, "fail", account);
            return;
        }
        MsgUtils.putConvObjIntoHash(convObj, sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.setupEmergencyChatSession(account, this, convObj);
        Log.d(TAG, "==>> setupEmergencyChatSession sessionId: " + sessionId);
    }

    /**
     * Rejoins an emergency chat from its session id and resource URL; there is no
     * empty-participant check, and the stored object replaces any earlier entry for the session.
     */
    public void rejoinEmergencyChatSession(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "rejoinEmergencyChatSession :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String resourceUrl = bundle.getString("resourceUrl");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setResourceURL(resourceUrl);
        MsgUtils.putConvObjIntoHash(convObj, sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.rejoinEmergencyChatSession(account, this, convObj);
        Log.d(TAG, "==>> rejoinEmergencyChatSession sessionId: " + sessionId);
    }

    /**
     * Reports that a received message was read. The MsgObject carries the bundle's "messageId" as
     * its id with empty content, is stored under that id, and the sender address travels
     * separately to the state machine.
     */
    public void sendMessageReadStatus(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendMessageReadStatus :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String imdnId = bundle.getString("messageId");
        boolean isGroup = bundle.getBoolean("isGroup");
        String senderAddress = bundle.getString("senderAddress");
        MsgObject msgObj = new MsgObject(sessionId, imdnId, "", originator, participantList);
        msgObj.setIsGroup(isGroup);
        if (participantList.isEmpty()) {
            mMsgListener.onSendMessageReadStatus(msgObj, Request.HTTP_NOTIFY_MSG_READ_STATUS, "fail", account);
            return;
        }
        // The chatbot flag is read only after the empty check, so a message that fails early is
        // never marked as a bot message.
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        if (isChatbot) msgObj.setIsBotMessage(true);
        MsgUtils.putMsgObjIntoHash(msgObj, imdnId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendMessageReadStatus(account, this, msgObj, imdnId, senderAddress);
    }

    /**
     * Delivery counterpart of sendMessageReadStatus, with its own failure callback and request
     * category but the same storing and state-machine steps.
     */
    public void sendMessageDeliveredStatus(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendMessageDeliveredStatus :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String imdnId = bundle.getString("messageId");
        boolean isGroup = bundle.getBoolean("isGroup");
        String senderAddress = bundle.getString("senderAddress");
        MsgObject msgObj = new MsgObject(sessionId, imdnId, "", originator, participantList);
        msgObj.setIsGroup(isGroup);
        if (participantList.isEmpty()) {
            mMsgListener.onSendMessageDeliveredStatus(msgObj, Request.HTTP_UPDATE_DELIVERY_STATUS, "fail", account);
            return;
        }
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        if (isChatbot) msgObj.setIsBotMessage(true);
        MsgUtils.putMsgObjIntoHash(msgObj, imdnId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendMessageDeliveredStatus(account, this, msgObj, imdnId, senderAddress);
    }

    /**
     * Sends a composing indicator with the bundle's "state"; the conversation is built for this
     * call only and never stored.
     */
    public void sendIsComposing(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendIsComposing :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String state = bundle.getString("state");
        boolean isGroup = bundle.getBoolean("isGroup");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setIsGroup(isGroup);
        if (participantList.isEmpty()) {
            // The trailing 0 fills the response-code argument of onSendIsComposingStatus, which
            // onConvStateChanged otherwise fills from the state machine.
            mMsgListener.onSendIsComposingStatus(convObj, Request.HTTP_IS_COMPOSING, "fail", account, 0);
            return;
        }
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        if (isChatbot) convObj.setIsBotConversation(true);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendIsComposing(account, this, convObj, state);
    }

    /**
     * Deletes a chat by resource URL. A stored conversation is reused so the state machine sees
     * its fields; otherwise a bare object with null participants and a null last argument is built
     * and not stored.
     */
    public void deleteChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "deleteChat :: src ==>> " + src.toString());
        String sessionId = bundle.getString("sessionId");
        String resourceUrl = bundle.getString("resourceUrl");
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj == null) {
            convObj = new ConversationObject(sessionId, null, "", "", null);
            convObj.setSessionId(sessionId);
        }
        convObj.setResourceURL(resourceUrl);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.deleteChat(account, this, convObj);
    }

    /**
     * Creates a closed group chat keyed by the temp id. For Uccas accounts the originator name
     * comes from the account's line name, which is computed before the empty check.
     */
    public void setupGroupChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "setupGroupChat :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String subject = bundle.getString("subject");
        String sessionId = bundle.getString("tempId");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, subject, originator);
        convObj.setIsGroup(true);
        if (account.getMsgUtils().isUccas()) {
            convObj.setOriginatorName(account.getMsgUtils().getUccLineName(account, convObj));
        }
        if (participantList.isEmpty()) {
            mMsgListener.onGroupChatSessionSetupStatus(convObj, Request.HTTP_GROUP_CHAT_SETUP, "fail", account);
            return;
        }
        MsgUtils.putConvObjIntoHash(convObj, sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        Log.d(TAG, "==>> setupGroupChat originator " + originator + " participantList " + participantList);
        mMsgFsm.setupGroupChat(account, this, convObj);
    }

    /**
     * Rejoins a closed group: it marks the conversation not open and calls the state machine's
     * rejoinOpenGroupChat entry, the same one rejoinOpenGroupChat uses, so the open flag and the
     * Uccas line name are what set the two apart.
     */
    public void rejoinGroupChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "rejoinGroupChat :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String resourceUrl = bundle.getString("resourceUrl");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setIsGroup(true);
        convObj.setIsOpen(false);
        convObj.setResourceURL(resourceUrl);
        // With the temp id equal to the session id, the temp-id lookup in onMsgHttpQuerySuccess
        // only finds an entry if one was already stored under this session id, since this method
        // stores nothing.
        convObj.setTempId(sessionId);
        if (account.getMsgUtils().isUccas()) {
            convObj.setOriginatorName(account.getMsgUtils().getUccLineName(account, convObj));
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.rejoinOpenGroupChat(account, this, convObj);
    }

    /**
     * Open-group version of setupGroupChat: marks the conversation open and fails through the
     * open-group callback, while sharing the same failure request category.
     */
    public void setupOpenGroupChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "setupOpenGroupChat :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String subject = bundle.getString("subject");
        String sessionId = bundle.getString("tempId");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, subject, originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        if (account.getMsgUtils().isUccas()) {
            convObj.setOriginatorName(account.getMsgUtils().getUccLineName(account, convObj));
        }
        if (participantList.isEmpty()) {
            mMsgListener.onOpenGroupChatSessionSetupStatus(convObj, Request.HTTP_GROUP_CHAT_SETUP, "fail", account);
            return;
        }
        MsgUtils.putConvObjIntoHash(convObj, sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        Log.d(TAG, "==>> setupOpenGroupChat originator " + originator + " participantList "
                + participantList);
        mMsgFsm.setupOpenGroupChat(account, this, convObj);
    }

    /**
     * Rejoins an open group; unlike rejoinGroupChat it skips the Uccas line name and marks the
     * conversation open, and like it stores nothing.
     */
    public void rejoinOpenGroupChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "rejoinOpenGroupChat :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String resourceUrl = bundle.getString("resourceUrl");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setResourceURL(resourceUrl);
        convObj.setTempId(sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.rejoinOpenGroupChat(account, this, convObj);
    }

    /**
     * Adds the bundle's participants to an existing group; the early failure reports only session
     * id, originator and "fail", not the conversation.
     */
    public void addParticipantsToChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "addParticipantsToChat :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setSessionId(sessionId);
        if (participantList.isEmpty()) {
            mMsgListener.onAddParticipant(sessionId, originator, "fail");
            return;
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.addParticipantsToChat(account, this, convObj);
    }

    /**
     * Renames a group. The "tempId" value goes to the constructor while the "sessionId" value
     * becomes the session id the state machine works on; the participant list is null.
     */
    public void updateGroupName(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "updateGroupName :: src ==>> " + src.toString());
        String sessionId = bundle.getString("tempId");
        String originator = bundle.getString("originator");
        String conversationId = bundle.getString("sessionId");
        String subject = bundle.getString("subject");
        ConversationObject convObj = new ConversationObject(sessionId, null, originator, subject, originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setSessionId(conversationId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.updateGroupName(account, this, convObj);
    }

    /**
     * Changes a group icon with the same id split as updateGroupName; the icon URL goes to the
     * state machine as a separate argument.
     */
    public void updateGroupIcon(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "updateGroupIcon :: src ==>> " + src.toString());
        String sessionId = bundle.getString("tempId");
        String iconUrl = bundle.getString("iconUrl");
        String originator = bundle.getString("originator");
        String conversationId = bundle.getString("sessionId");
        ConversationObject convObj = new ConversationObject(sessionId, null, originator, "", originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setSessionId(conversationId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.updateGroupIcon(account, this, convObj, iconUrl);
    }

    /**
     * Removes the single participant named by "participantUri", passed as its own argument while
     * the conversation has no participant list.
     */
    public void removeParticipantsFromChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "removeParticipantsFromChat :: src ==>> " + src.toString());
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String participantUrl = bundle.getString("participantUri");
        ConversationObject convObj = new ConversationObject(sessionId, null, originator, "", originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setSessionId(sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.removeParticipantsFromChat(account, this, convObj, participantUrl);
    }

    /**
     * Leaves a chat; the conversation is marked as an open group whatever kind of chat the session
     * is.
     */
    public void leaveFromChatSession(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "leaveFromChatSession :: src ==>> " + src.toString());
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        ConversationObject convObj = new ConversationObject(sessionId, null, originator, "", originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setSessionId(sessionId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.leaveFromChatSession(account, this, convObj);
    }

    /**
     * Queries capabilities of several participants under the bundle's session id; the early
     * failure passes null as the response data.
     */
    public void getCapabilities(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "getCapabilities :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        if (participantList.isEmpty()) {
            mMsgListener.onGetCapabilities(sessionId, "fail", account, null);
            return;
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.getCapabilities(account, this, convObj);
    }

    /**
     * Queries one participant. The transaction id is used as both conversation and session id, and
     * it returns to the listener as the session id in onGetCapability.
     */
    public void getCapability(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "getCapability :: src ==>> " + src.toString());
        String participant = bundle.getString("participant");
        String originator = bundle.getString("originator");
        String transactionId = bundle.getString("transactionId");
        // Wrapping Arrays.asList in a new ArrayList gives a modifiable one-element list; a missing
        // participant gives a list holding null.
        ArrayList<String> participantList = new ArrayList<>(Arrays.asList(participant));
        ConversationObject convObj = new ConversationObject(transactionId, participantList, originator, "", originator);
        convObj.setSessionId(transactionId);
        convObj.setIsGroup(false);
        convObj.setIsOpen(false);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.getCapability(account, this, convObj);
    }

    /**
     * Fetches session information by resource URL with empty originator fields; the result reaches
     * onGetChatSessionInfo as response data.
     */
    public void getChatSessionInfo(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "getChatSessionInfo :: src ==>> " + src.toString());
        String resourceUrl = bundle.getString("resourceUrl");
        String sessionId = bundle.getString("sessionId");
        ConversationObject convObj = new ConversationObject(sessionId, null, "", "", "");
        convObj.setSessionId(sessionId);
        convObj.setResourceURL(resourceUrl);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.getChatSessionInfo(account, this, convObj);
    }

    /**
     * Grants admin to the participant from "participantUri", carried as the only entry of the
     * participant list; there is no empty check.
     */
    public void makeAdmin(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "makeAdmin :: src ==>> " + src.toString());
        String originator = bundle.getString("originator");
        String participantUrl = bundle.getString("participantUri");
        String sessionId = bundle.getString("sessionId");
        ArrayList<String> participantList = new ArrayList<>();
        participantList.add(participantUrl);
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.makeAdmin(account, this, convObj);
    }

    /**
     * Revokes admin in the same way makeAdmin grants it, with the participant as the only list
     * entry.
     */
    public void removeAdmin(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "removeAdmin :: src ==>> " + src.toString());
        String originator = bundle.getString("originator");
        String participantUrl = bundle.getString("participantUri");
        String sessionId = bundle.getString("sessionId");
        ArrayList<String> participantList = new ArrayList<>();
        participantList.add(participantUrl);
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
        convObj.setSessionId(sessionId);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.removeAdmin(account, this, convObj);
    }

    /**
     * Removes a group icon with the same tempId and sessionId split as updateGroupName.
     */
    public void deleteGroupIcon(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "deleteGroupIcon :: src ==>> " + src.toString());
        String sessionId = bundle.getString("tempId");
        String originator = bundle.getString("originator");
        String conversationId = bundle.getString("sessionId");
        ConversationObject convObj = new ConversationObject(sessionId, null, originator, "", originator);
        convObj.setIsGroup(true);
        convObj.setIsOpen(true);
        convObj.setSessionId(conversationId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.deleteGroupIcon(account, this, convObj);
    }

    /**
     * Sends a location in a chat with type 2 and an optional quoted message id. The content uses
     * the same "||||" joining as sendSLMLocation but reads "address" instead of "label".
     */
    public void sendLocation(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendLocation :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String latitude = bundle.getString("latitude");
        String longitude = bundle.getString("longitude");
        String address = bundle.getString("address");
        boolean isGroup = bundle.getBoolean("isGroup");
        String quotedMsgId = bundle.getString("quotedMsgId");
        String messageContent = latitude + "||||" + longitude + "||||" + address;
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setIsGroup(isGroup);
        msgObj.setQuotedMsgId(quotedMsgId);
        msgObj.setType(2);
        if (participantList.isEmpty()) {
            mMsgListener.onSendLocation(msgObj, Request.HTTP_SEND_LOCATION, 0, "fail", account);
            return;
        }
        // Read after the empty check, so the early failure never carries the bot flag, while a new
        // conversation built below does.
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        if (isChatbot) msgObj.setIsBotMessage(true);
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.setIsGroup(isGroup);
            convObj.addMessage(msgObj);
            if (isChatbot) convObj.setIsBotConversation(true);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendLocation(account, this, convObj, msgObj, messageId);
    }

    /**
     * Sends a reply of type 3 carrying quotedMsgId. The early failure goes through onMessageSend
     * with its own request category, and the message joins its conversation like a normal send,
     * without chatbot handling.
     */
    public void sendMessageInReplyTo(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendMessageInReplyTo :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        boolean isGroup = bundle.getBoolean("isGroup");
        String quotedMsgId = bundle.getString("quotedMsgId");
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setIsGroup(isGroup);
        msgObj.setQuotedMsgId(quotedMsgId);
        msgObj.setType(3);
        if (participantList.isEmpty()) {
            mMsgListener.onMessageSend(msgObj, Request.HTTP_SEND_MESSAGE_IN_REPLY_TO, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
        if (convObj != null) {
            convObj.addMessage(msgObj);
        } else {
            convObj = new ConversationObject(sessionId, participantList, originator, "", originator);
            convObj.setSessionId(sessionId);
            convObj.setIsGroup(isGroup);
            convObj.addMessage(msgObj);
            MsgUtils.putConvObjIntoHash(convObj, sessionId);
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendMessageInReplyTo(account, this, convObj, msgObj);
    }

    /**
     * Edits a message with type 4. It is stored under the message id but, unlike sends, not added
     * to any conversation.
     */
    public void editMessage(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "editMessage :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String messageId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        boolean isGroup = bundle.getBoolean("isGroup");
        MsgObject msgObj = new MsgObject(sessionId, messageId, messageContent, originator, participantList);
        msgObj.setIsGroup(isGroup);
        msgObj.setType(4);
        if (participantList.isEmpty()) {
            mMsgListener.onMessageSend(msgObj, Request.HTTP_EDIT_MSG, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, messageId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.editMessage(account, this, msgObj);
    }

    /**
     * Stores a content-less MsgObject under the imdn id and passes it to the state machine for the
     * delete; no conversation is touched.
     */
    public void deleteMessageForEveryone(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "deleteMessageForEveryone :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String originator = bundle.getString("originator");
        String sessionId = bundle.getString("sessionId");
        String imdnId = bundle.getString("messageId");
        boolean isGroup = bundle.getBoolean("isGroup");
        MsgObject msgObj = new MsgObject(sessionId, imdnId, "", originator, participantList);
        msgObj.setIsGroup(isGroup);
        if (participantList.isEmpty()) {
            mMsgListener.onDeleteMessageForEveryoneStatus(msgObj, Request.HTTP_DELETE_MSG_FOR_EVERYONE, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, imdnId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.deleteMessageForEveryone(account, this, msgObj);
    }

    /**
     * Sends to email as a one-to-one text of type 1; the message is stored by imdn id but not
     * added to a conversation.
     */
    public void sendMessageToEmail(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "sendMessageToEmail :: src ==>> " + src.toString());
        ArrayList<String> participantList = bundle.getStringArrayList("participants");
        String sessionId = bundle.getString("sessionId");
        String originator = bundle.getString("originator");
        String imdnId = bundle.getString("messageId");
        String messageContent = bundle.getString("messageContent");
        MsgObject msgObj = new MsgObject(sessionId, imdnId, messageContent, originator, participantList);
        msgObj.setIsGroup(false);
        msgObj.setType(1);
        if (participantList.isEmpty()) {
            mMsgListener.onSendMessageToEmailStatus(msgObj, Request.HTTP_SEND_MESSAGE_TO_EMAIL, 0, "fail", account);
            return;
        }
        MsgUtils.putMsgObjIntoHash(msgObj, imdnId);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.sendMessageToEmail(account, this, msgObj);
    }

    /**
     * Handles a successful HTTP response. The bundle carries the raw response, status code,
     * request category and the parcelled object; the switch groups categories by ordinal, parses
     * the response into the object where needed and re-keys stored entries to server ids. A branch
     * that yields a conversation uses the conversation form of the state-machine call, otherwise
     * the message form is used.
     */
    public void onMsgHttpQuerySuccess(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "onMsgHttpQuerySuccess :: src ==>> " + src.toString());
        String response = bundle.getString("response");
        int statusCode = bundle.getInt("statusCode");
        ConversationObject convObj;
        MsgObject msgObj;
        Request requestCategory = (Request) bundle.getSerializable("requestCategory");
        // case labels are Request ordinals
        switch (requestCategory.ordinal()) {
            // Ordinals 0 and 1 parse chat-session setup content into the conversation and, if an
            // entry still exists under its temp id, store it again under the new session id.
            // Nothing here removes the temp-id entry.
            case 0:
            case 1:
                convObj = null;
                msgObj = null;
                try {
                    convObj = bundle.getParcelable("conversation_obj");
                    if (response != null)
                        MessageJsonParser.parseChatSessionSetupContent(response, convObj);
                    if (MsgUtils.getConvObjFromHash(convObj.getTempId()) != null) {
                        MsgUtils.putConvObjIntoHash(convObj, convObj.getSessionId());
                    }
                    Log.d(TAG, "setupChatSuccess ==>> conv obj " + MsgUtils.getConvObjFromHash(convObj.getSessionId()));
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // These ordinals need no parsing; the parcelled conversation goes through unchanged.
            case 2:
            case 16:
            case 20:
            case 21:
            case 11:
            case 14:
            case 22:
            case 23:
            case 29:
            case 12:
            case 32:
                convObj = bundle.getParcelable("conversation_obj");
                msgObj = null;
                break;
            // Ordinal 15 parses open-group setup content and applies the same temp-id to
            // session-id re-store.
            case 15:
                convObj = null;
                msgObj = null;
                try {
                    convObj = bundle.getParcelable("conversation_obj");
                    if (response != null)
                        MessageJsonParser.parseOpenGroupChatSetupContent(response, convObj);
                    if (MsgUtils.getConvObjFromHash(convObj.getTempId()) != null) {
                        MsgUtils.putConvObjIntoHash(convObj, convObj.getSessionId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinals 17, 25 and 26 update resource content with the flag false; ordinals 18 and
            // 19 below pass true. No map entry changes.
            case 17:
            case 25:
            case 26:
                convObj = null;
                msgObj = null;
                try {
                    convObj = bundle.getParcelable("conversation_obj");
                    if (response != null)
                        MessageJsonParser.parseUpdateResourceContent(response, convObj, false);
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            case 18:
            case 19:
                convObj = null;
                msgObj = null;
                try {
                    convObj = bundle.getParcelable("conversation_obj");
                    if (response != null)
                        MessageJsonParser.parseUpdateResourceContent(response, convObj, true);
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinal 13 picks the open or closed group parser from the conversation's open flag;
            // here the re-store happens only when a response body was present.
            case 13:
                convObj = null;
                msgObj = null;
                try {
                    convObj = bundle.getParcelable("conversation_obj");
                    if (response != null) {
                        if (convObj.isOpen()) {
                            MessageJsonParser.parseOpenGroupChatSetupContent(response, convObj);
                        } else {
                            MessageJsonParser.parseGroupChatSetupContent(response, convObj);
                        }
                        if (MsgUtils.getConvObjFromHash(convObj.getTempId()) != null) {
                            MsgUtils.putConvObjIntoHash(convObj, convObj.getSessionId());
                        }
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinal 24 chooses the parser by the group flag instead, so every group conversation
            // uses the open-group parser, closed or not.
            case 24:
                convObj = bundle.getParcelable("conversation_obj");
                try {
                    if (response != null) {
                        if (convObj.isGroup()) {
                            MessageJsonParser.parseOpenGroupChatSetupContent(response, convObj);
                        } else {
                            MessageJsonParser.parseChatSessionSetupContent(response, convObj);
                        }
                    }
                    if (MsgUtils.getConvObjFromHash(convObj.getTempId()) != null) {
                        MsgUtils.putConvObjIntoHash(convObj, convObj.getSessionId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                msgObj = null;
                break;
            // Ordinals 27, 28 and 3 parse a send response. A message still stored under its client
            // id is removed and stored again under the imdn id, which is the key
            // chatMessageStatusNotification looks up later.
            case 28:
            case 27:
            case 3:
                convObj = null;
                msgObj = null;
                try {
                    msgObj = bundle.getParcelable("message_obj");
                    if (response != null)
                        MessageJsonParser.parseMessageSendResponse(response, msgObj);
                    if (MsgUtils.getMsgObjFromHash(msgObj.getMessageId()) != null) {
                        MsgUtils.removeMsgObjFromHash(msgObj.getMessageId());
                        MsgUtils.putMsgObjIntoHash(msgObj, msgObj.getImdnMessageId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinal 4 uses the adhoc send parser followed by the same re-keying.
            case 4:
                convObj = null;
                msgObj = null;
                try {
                    msgObj = bundle.getParcelable("message_obj");
                    if (response != null)
                        MessageJsonParser.parseAdhocMessageSendResponse(response, msgObj);
                    if (MsgUtils.getMsgObjFromHash(msgObj.getMessageId()) != null) {
                        MsgUtils.removeMsgObjFromHash(msgObj.getMessageId());
                        MsgUtils.putMsgObjIntoHash(msgObj, msgObj.getImdnMessageId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinals 5, 6 and 7 share the SLM response parser and the same re-keying.
            case 7:
            case 6:
            case 5:
                convObj = null;
                msgObj = null;
                try {
                    msgObj = bundle.getParcelable("message_obj");
                    if (response != null)
                        MessageJsonParser.parseSLMMessageResponse(response, msgObj);
                    if (MsgUtils.getMsgObjFromHash(msgObj.getMessageId()) != null) {
                        MsgUtils.removeMsgObjFromHash(msgObj.getMessageId());
                        MsgUtils.putMsgObjIntoHash(msgObj, msgObj.getImdnMessageId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinal 8 parses a location send response, then re-keys.
            case 8:
                convObj = null;
                msgObj = null;
                try {
                    msgObj = bundle.getParcelable("message_obj");
                    if (response != null)
                        MessageJsonParser.parseSendLocationResponse(response, msgObj);
                    if (MsgUtils.getMsgObjFromHash(msgObj.getMessageId()) != null) {
                        MsgUtils.removeMsgObjFromHash(msgObj.getMessageId());
                        MsgUtils.putMsgObjIntoHash(msgObj, msgObj.getImdnMessageId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinal 31 parses the send-to-email response, then re-keys.
            case 31:
                convObj = null;
                msgObj = null;
                try {
                    msgObj = bundle.getParcelable("message_obj");
                    if (response != null)
                        MessageJsonParser.parseMessageSendToEmailResponse(response, msgObj);
                    if (MsgUtils.getMsgObjFromHash(msgObj.getMessageId()) != null) {
                        MsgUtils.removeMsgObjFromHash(msgObj.getMessageId());
                        MsgUtils.putMsgObjIntoHash(msgObj, msgObj.getImdnMessageId());
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                }
                break;
            // Ordinals 30, 10 and 9 pass the parcelled message through without parsing or
            // re-keying.
            case 30:
            case 10:
            case 9:
                convObj = null;
                msgObj = bundle.getParcelable("message_obj");
                break;
            // Any other ordinal leaves both null, and the message form of the state-machine call
            // then receives null.
            default:
                convObj = null;
                msgObj = null;
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        // Only the conversation form also gets the raw response text.
        if (convObj != null)
            mMsgFsm.onMsgHttpQuerySuccess(account, requestCategory, statusCode, this, convObj, response);
        else {
            mMsgFsm.onMsgHttpQuerySuccess(account, requestCategory, statusCode, this, msgObj);
        }
    }

    /**
     * Handles a failed HTTP request. Whichever object the bundle holds decides the state-machine
     * call, which receives the status code and the request event data text.
     */
    public void onMsgHttpQueryError(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "onMsgHttpQueryError :: src ==>> " + src.toString());
        ConversationObject convObj = bundle.getParcelable("conversation_obj");
        MsgObject msgObj = bundle.getParcelable("message_obj");
        Request requestCategory = (Request) bundle.getSerializable("requestCategory");
        int statusCode = bundle.getInt("statusCode");
        String reason = bundle.getString("response");
        String requestEventData = bundle.getString("requestResponseData");
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);

        // A 403 whose body mentions "requestError" is parsed; a service exception id equal to
        // SVC3000, ignoring case, makes the handler thread post configureForSSFailure to the
        // CONFIGURE module with this bundle. Parse failures are logged and do not stop the error
        // report below.
        if (statusCode == 403 && !TextUtils.isEmpty(reason) && reason.contains("requestError")) {
            try {
                RequestError error = account.getMsgUtils().parseRequestError(reason, account);
                if (error != null && error.getServiceException().getMessageId().equalsIgnoreCase("SVC3000")) {
                    mHandler.postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.CONFIGURE, "configureForSSFailure", bundle, account);
                }
            } catch (Exception e) {
                Log.e(TAG, "parseRequestError FAILED !!! ", e);
            }
        }
        if (convObj != null)
            mMsgFsm.onMsgHttpQueryError(account, requestCategory, statusCode, this, convObj, requestEventData);
        else {
            // Remove the failed message from its conversation
            convObj = MsgUtils.getConvObjFromHash(msgObj.getSessionId());
            // A conversation not in the map is skipped; the message's own map entry is left in
            // place and the error is reported either way.
            if (convObj != null) convObj.removeMessage(msgObj);
            mMsgFsm.onMsgHttpQueryError(account, requestCategory, statusCode, this, msgObj, requestEventData);
        }
    }

    /**
     * Handles chat events. "Accepted" for a stored session triggers accept handling only for
     * ConsumerUtils accounts, and for an unknown session, as after a restart cleared the maps, it
     * is only logged. Any other event type reports chat end.
     */
    public void chatEventNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "ChatEventNotification :: src ==>> " + src.toString());
        String sessionId = bundle.getString("sessionId");
        String status = bundle.getString("eventType");
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        if (status.equalsIgnoreCase("Accepted")) {
            if (MsgUtils.getConvObjFromHash(sessionId) != null) {
                ConversationObject convObj = MsgUtils.getConvObjFromHash(sessionId);
                boolean isConsumerType = account.getMsgUtils() instanceof ConsumerUtils;
                Log.e(TAG, "chatEventNotification: isConsumerType: " + isConsumerType);
                if (isConsumerType) {
                    mMsgFsm.chatAcceptEventNotification(account, this, convObj);
                }
            } else {
                Log.w(TAG, "kill and launch happened so conversation object not available");
            }
        } else {
            Log.d(TAG, "ChatEventNotification " + status);
            // Chat end is reported with a new object holding only the session id, not the stored
            // conversation.
            ConversationObject convObj = new ConversationObject(sessionId, null, "", "", "");
            convObj.setSessionId(sessionId);
            if (mMsgFsm != null) {
                mMsgFsm.chatEndNotification(account, this, convObj);
            }
        }
    }

    /**
     * Incoming one-to-one invitation. The session id comes from MessageJsonParser.getSessionId on
     * the resource URL, and the inviting participant fills both the participant list and the
     * constructor's last argument. An existing entry for the session is kept, yet the state
     * machine receives this new object.
     */
    public void chatSessionInvitationNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "chatSessionInvitationNotification :: src ==>> " + src.toString());
        String participantUrl = bundle.getString("participant");
        String originator = bundle.getString("originator");
        String originatorName = bundle.getString("originatorName");
        String resourceUrl = bundle.getString("resourceUrl");
        String sessionId = MessageJsonParser.getSessionId(resourceUrl);
        ArrayList<String> participantList = new ArrayList<>();
        participantList.add(participantUrl);
        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, "", participantUrl);
        convObj.setSessionId(sessionId);
        convObj.setResourceURL(resourceUrl);
        convObj.setOriginatorName(originatorName);
        boolean isChatbot = bundle.getBoolean("isChatbot", false);
        if (isChatbot) convObj.setIsBotConversation(true);
        if (MsgUtils.getConvObjFromHash(sessionId) == null) {
            MsgUtils.putConvObjIntoHash(convObj, convObj.getSessionId());
            Log.d(TAG, "==>> chatSessionInvitationNotification ADD putConvObjIntoHash");
        }
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        Log.d(TAG, "==>> chatSessionInvitationNotification originator " + originator + " participantList " + participantList);
        mMsgFsm.chatSessionInvitationNotification(account, this, convObj);
    }

    /**
     * The listener always receives the participant information; when the session is stored, the
     * state machine is told first with that conversation.
     */
    public void chatParticipantStatusNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "chatParticipantStatusNotification :: src ==>> " + src.toString());
        String originator = bundle.getString("originator");
        ArrayList<ParticipantObject> participantObjectlist = (ArrayList<ParticipantObject>) bundle.getSerializable("participantObjects");
        String subjectUrl = bundle.getString("resourceUrl");
        String sessionid = bundle.getString("sessionId");
        if (MsgUtils.getConvObjFromHash(sessionid) != null) {
            ConversationObject conversationobject = MsgUtils.getConvObjFromHash(sessionid);
            if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
            mMsgFsm.chatParticipantStatusNotification(account, this, conversationobject);
            mMsgListener.onParticipantInformationNotification(sessionid, participantObjectlist, originator, subjectUrl);
        } else {
            Log.d(TAG, "==>> kill and launch happened so conversation object not available");
            mMsgListener.onParticipantInformationNotification(sessionid, participantObjectlist, originator, subjectUrl);
        }
    }

    /**
     * Maps a status for a sent message or file transfer back to caller ids. The imdn id is looked
     * up in the message map, then through FTUtils, giving the client message id or transfer temp
     * id and the originator; both stay empty strings when neither lookup finds it.
     */
    public void chatMessageStatusNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "chatMessageStatusNotification :: src ==>> " + src.toString());
        if (bundle == null) return;
        String status = bundle.getString("status");
        String sessionId = bundle.getString("sessionId");
        String imdnID = bundle.getString("imdnId");
        String participant = bundle.getString("participant");
        String originator = "";
        String messageId = "";
        MsgObject msgObject = MsgUtils.getMsgObjFromHash(imdnID);
        if (msgObject != null) {
            messageId = msgObject.getMessageId();
            originator = msgObject.getOriginator();
        } else {
            FTObject ftObject = FTUtils.getFTObjFromHash(imdnID);
            if (ftObject != null) {
                messageId = ftObject.getTempId();
                originator = ftObject.getOriginator();
            }
        }
        // A "displayed" status is reported to the listener as "read".
        if (status.equalsIgnoreCase("displayed"))
            status = "read";
        Log.v(TAG, "chatMessageStatusNotification ==>> " + ":: text "
                + (msgObject != null ? msgObject.getMessageContent() : " ") + " :: imdnId " + imdnID + " :: status " + status + " :: participant " + participant);
        // Only delivered, read, sent and failed, compared case-insensitively, reach the listener;
        // any other status is dropped. The extra toLowerCase does not change the result of
        // equalsIgnoreCase.
        if (status.equalsIgnoreCase("delivered") || status
                .equalsIgnoreCase("read")
                || status.equalsIgnoreCase("sent")
                || status
                .toLowerCase().equalsIgnoreCase("failed")) {
            // A session id containing "adhoc" anywhere goes to the adhoc callback; an empty one
            // goes to the normal callback.
            if (!TextUtils.isEmpty(sessionId) && sessionId.contains("adhoc")) { //For Adhoc message
                mMsgListener.onAdhocMessageStatusNotification(sessionId, imdnID, status, participant, messageId, originator);
            } else {  //For normal message
                mMsgListener.onMessageStatusNotification(sessionId, imdnID, status, participant, messageId, originator);
            }
        }
    }

    /**
     * Forwards the deletion with session and imdn ids; a null bundle is ignored and no stored
     * entry is removed.
     */
    public void chatMessageDeletionNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        if (bundle != null) {
            String sessionId = bundle.getString("sessionId");
            String imdnId = bundle.getString("imdnId");
            Log.i(TAG, "chatMessageDeletionNotification ==>> " + ":: imdnId " + imdnId);
            mMsgListener.onMessageDeletionNotification(sessionId, imdnId);
        }
    }

    /**
     * Delivers an incoming chat message. The resource URL is split on "/" and read from the end:
     * third from last is the session id, last is the imdn id, and for consumer accounts fourth
     * from last is the line when the bundle has none. "a/b/+15550100/S1/messages/M9" gives line
     * "+15550100", session "S1" and imdn "M9".
     */
    public void chatMessageNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "chatMessageNotification :: src ==>> " + src.toString());
        String resourceUrl = bundle.getString("resourceUrl");
        String[] array = resourceUrl.split("/");
        String lineinfo = null;
        if (account.getMsgUtils().isConsumer()) {
            lineinfo = bundle.getString("lineInfo");
            if (TextUtils.isEmpty(lineinfo) && array.length >= 4) {
                lineinfo = array[array.length - 4];
            }
            // Consumer line values get a leading "1" unless they already start with "+" or "1", so
            // "5550100" becomes "15550100".
            if (!TextUtils.isEmpty(lineinfo) && !lineinfo.startsWith("+") && !lineinfo.startsWith("1")) {
                lineinfo = "1" + lineinfo;
            }
        }
        // Expects at least three segments after splitting.
        String sessionId = array[array.length - 3];
        String imdnID = array[array.length - 1];
        String messageContent = bundle.getString("messageContent");
        String participant = bundle.getString("senderAddress");
        String senderName = bundle.getString("senderName");
        String dateTime = bundle.getString("dateTime");
        String qutoedMsgUrl = bundle.getString("inReplyTo");
        Log.i(TAG, "==>> InReplyToUrl " + qutoedMsgUrl);
        // MessageJsonParser.getSessionId also pulls the quoted id from the in-reply-to URL; the id
        // is null when that URL is empty or missing.
        String quotedMsgId = !TextUtils.isEmpty(qutoedMsgUrl) ? MessageJsonParser.getSessionId(qutoedMsgUrl) : null;
        Log.i(TAG, "==>> quotedMsgId " + quotedMsgId);
        String editedMessageUrl = bundle.getString("editedMessageUrl");
        Log.i(TAG, "==>> editedMessageUrl " + editedMessageUrl);
        // For a stored session with no line found yet, the line falls back to the associated line
        // id, then to the first participant.
        ConversationObject convObject = MsgUtils.getConvObjFromHash(sessionId);
        Log.i(TAG, "==>> chatMessageNotification Msg participant: " + lineinfo + ", Hash conversationObject: " + convObject);
        if (convObject != null) {
            String auLineInfo = convObject.getAssociatedLineId();
            if (TextUtils.isEmpty(auLineInfo) && convObject.getParticipantList() != null &&
                    convObject.getParticipantList().size() > 0) {
                auLineInfo = convObject.getParticipantList().get(0);
            }
            Log.i(TAG, "==>> chatMessageNotification participant: " + lineinfo + ", associatedLineId: " + auLineInfo);
            if (!TextUtils.isEmpty(auLineInfo) && TextUtils.isEmpty(lineinfo)) {
                lineinfo = auLineInfo;
            }
            // For consumer accounts, checked through the config utils here, a sender containing
            // "sos.messaging" is replaced by the conversation's first participant when one exists.
            if (account.getConfigUtils().isConsumer() && !TextUtils.isEmpty(participant)
                    && participant.toLowerCase().contains("sos.messaging")) {
                ArrayList<String> participantList = convObject.getParticipantList();
                String firstParticipant = "";
                if (participantList != null && !participantList.isEmpty()) {
                    firstParticipant = participantList.get(0);
                }
                if (!TextUtils.isEmpty(firstParticipant)) {
                    participant = firstParticipant;
                }
            }
            Log.i(TAG, "==>> chatMessageNotification participant: " + lineinfo + ", participantList: " + convObject.getParticipantList());
        }
        Log.d(TAG, "==>> chatMessageNotification originator " + participant + " participantList "
                + lineinfo);
        // The edited URL becomes a flag: true for any non-null value, including an empty string.
        mMsgListener.onChatMessageReceived(sessionId, participant, lineinfo, imdnID,
                messageContent, dateTime, quotedMsgId, editedMessageUrl != null, senderName, resourceUrl);
    }

    /**
     * Incoming group invitation. The session id comes from the resource URL, and the associated
     * line id from the participant URL through getLineId for consumer accounts or getSessionId
     * otherwise. Participant objects are scanned to replace that id with a matching full address;
     * the conversation is stored only when the session is new, but the state machine always gets
     * this new object.
     */
    public void groupChatSessionInvitationNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "groupChatSessionInvitationNotification :: src ==>> " + src.toString());
        String originator = bundle.getString("originator");
        String resourceUrl = bundle.getString("resourceUrl");
        String participantUrl = bundle.getString("participantUrl");
        String status = bundle.getString("isClosed");
        String subject = bundle.getString("subject");
        String sessionId = MessageJsonParser.getSessionId(resourceUrl);
        ArrayList<String> participantList = new ArrayList<>();
        ArrayList<ParticipantObject> participantObjectList = (ArrayList<ParticipantObject>) bundle.getSerializable("participantObjects");
        String associatedLineId;
        if (account.getMsgUtils().isConsumer()) {
            associatedLineId = MessageJsonParser.getLineId(participantUrl);
        } else {
            associatedLineId = MessageJsonParser.getSessionId(participantUrl);
        }
        Log.d(TAG, "==>> groupChatSessionInvitationNotification associatedLine: " + "Before: " + associatedLineId);
        // Every address is also added to the plain participant list in bundle order, whether or
        // not it matched.
        for (ParticipantObject participant : participantObjectList) {

            // Multi-id accounts compare SdkUtils.getMinMatch of both values, ignoring case; a
            // match sets the line id to the full address, and a later participant can match again
            // and replace it.
            if (account.getMsgUtils().isMultiId() && SdkUtils.getMinMatch(associatedLineId).equalsIgnoreCase(SdkUtils.getMinMatch(participant.address))) {
                associatedLineId = participant.address;

            } else if (account.getMsgUtils().isUccas()) {                // match the user part before '%' / '@'
                if (!TextUtils.isEmpty(associatedLineId)) {
                    // Uccas accounts compare the part of the line id before the first "%" with the
                    // part of the address before the first "@", so "u123%x" and "U123@host" both
                    // reduce to matching "u123".
                    int endLength = associatedLineId.contains("%") ? associatedLineId.indexOf("%") : associatedLineId.length();
                    int endLength2 = participant.address.contains("@") ? participant.address.indexOf("@") : participant.address.length();
                    if (associatedLineId.substring(0, endLength)
                            .equalsIgnoreCase(participant.address.substring(0, endLength2)))
                        associatedLineId = participant.address;
                }
            }

            participantList.add(participant.address);
        }

        Log.d(TAG, "==>> groupChatSessionInvitationNotification associatedLine: " + "After: " + associatedLineId);

        ConversationObject convObj = new ConversationObject(sessionId, participantList, originator, subject, associatedLineId);
        convObj.setResourceURL(resourceUrl);
        convObj.setParticipantURL(participantUrl);
        convObj.setIsGroup(true);
        convObj.setSessionId(sessionId);
        convObj.setParticipantObjectList(participantObjectList);
        // An isClosed value of "false", in any case, makes the group open; every other value makes
        // it closed.
        if (status.equalsIgnoreCase("false")) {
            convObj.setIsOpen(true);
        } else {
            convObj.setIsOpen(false);
        }
        if (MsgUtils.getConvObjFromHash(sessionId) == null) {
            MsgUtils.putConvObjIntoHash(convObj, convObj.getSessionId());
            Log.d(TAG, "==>> groupChatSessionInvitationNotification ADD putConvObjIntoHash");
        }
        Log.d(TAG, "==>> groupChatSessionInvitationNotification associatedLine " + associatedLineId
                + " originator " + originator + " participantList " + participantList);
        if (mMsgFsm == null) mMsgFsm = new MsgFSM(this);
        mMsgFsm.groupChatSessionInvitationNotification(account, this, convObj);
    }

    /**
     * Forwards a typing indicator with the sender address passed through
     * SdkUtils.extractEmailFromUri.
     */
    public void isComposingNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "isComposingNotification :: src ==>> " + src.toString());
        String sessionId = bundle.getString("sessionId");
        String participant = bundle.getString("senderAddress");
        boolean isGroup = bundle.getBoolean("isGroup");
        String state = bundle.getString("state");
        String contactNumber = SdkUtils.extractEmailFromUri(participant);
        mMsgListener.onComposingEventReceived(sessionId, contactNumber, state);
    }

    /**
     * Handles group metadata changes. For consumer accounts the associated line gets the same
     * leading "1" rule as chatMessageNotification, and a "delete" action returns before any
     * callback.
     */
    public void chatSessionDataNotification(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "chatSessionDataNotification :: src ==>> " + src.toString());
        String sessionId = bundle.getString("sessionId");
        String originator = bundle.getString("sender");
        String resourceUrl = bundle.getString("resourceURL");
        String action = bundle.getString("action");
        String participantUri = bundle.getString("participantUri");
        String role = bundle.getString("role");
        String subject = bundle.getString("subject");
        String iconUrl = bundle.getString("iconUrl");
        String date = bundle.getString("dateTime");
        String participant = bundle.getString("associatedLine");
        Log.i(TAG, "chatSessionDataNotification :: " + "associatedLine Before: " + "==>> " + participant);
        if (account.getMsgUtils().isConsumer() && !TextUtils.isEmpty(participant) && !participant.startsWith("+") && !participant.startsWith("1")) {
            participant = "1" + participant;
        }
        Log.i(TAG, "chatSessionDataNotification :: " + "associatedLine After: " + "==>> " + participant);
        if (action.equalsIgnoreCase("delete")) {
            return;
        }
        // With no icon and no participant URI it is a name change; with no subject and no
        // participant URI it is an icon change; anything with a participant URI, or with both
        // subject and icon, goes to the admin status callback.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(participantUri)) {
            mMsgListener.onChangeGroupNameInd(sessionId, subject, action, originator, resourceUrl, date, participant);
        } else if (TextUtils.isEmpty(subject) && TextUtils.isEmpty(participantUri)) {
            mMsgListener.onChangeGroupIconInd(sessionId, iconUrl, action, originator, resourceUrl, date, participant);
        } else { //isAdminStatusChanged
            mMsgListener.onChangeAdminStatusInd(sessionId, participantUri, role, action, originator, resourceUrl, date, participant);
        }
    }

    /**
     * Function to handle A2P Multimedia messages   MaaP
     */
    public void a2pMultimediaMessage(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.i(TAG, "[MaaP] a2pMultimediaMessage::START");
        // An empty bundle returns early; otherwise resourceUrl must be present and is split the
        // same way as in chatMessageNotification.
        if (bundle.isEmpty()) {
            Log.d(TAG, "[MaaP] a2pMultimediaMessage:: Empty Bundle");
            return;
        }

        String resourceUrl = bundle.getString("resourceUrl");
        String[] array = resourceUrl.split("/");
        String sessionId = array[array.length - 3];
        String imdnID = array[array.length - 1];

        String participant = bundle.getString("senderAddress");
        String dateTime = bundle.getString("dateTime");

        // Read from "messageContent" and passed as the text in the chip-list-and-text case.
        String bodyContentType = bundle.getString("messageContent");
        String geolocation = bundle.getString("geolocation");
        String suggestedChipList = bundle.getString("suggestedChipList");
        String richCardCarousel = bundle.getString("richCard");
        String file_Text = bundle.getString("fileIcon");
        FileObject fileObject = (FileObject) bundle.getParcelable("fileObject");
        String adveltisementList = bundle.getString("advertisementList");
        String lineInfo = null;
        ConversationObject convObject = MsgUtils.getConvObjFromHash(sessionId);
        if (convObject != null) {
            lineInfo = convObject.getAssociatedLineId();
            if (participant != null && participant.toLowerCase().contains("anonymous@anonymous.invalid")) {
                if (convObject.getAssociatedLineId().equals(convObject.getOriginator())) {
                    participant = convObject.getParticipantList().get(0);
                } else {
                    participant = convObject.getOriginator();
                }
            }
        }
        Log.i(TAG, "==>>[MaaP] a2pMultimediaMessage originator " + participant + " participantList "
                + lineInfo);
        // Only the first matching branch fires, in this order: chips with rich card, chips with
        // file, chips with text, chips with geolocation, chips alone, rich card alone,
        // advertisement list. Chips with text and geolocation are reported as chips with text, and
        // none of these gives no callback.
        if (!TextUtils.isEmpty(suggestedChipList) && !TextUtils.isEmpty(richCardCarousel))    //Chip List and RichCardCarousel
        {
            mMsgListener.onBotSuggestedChipListAndRichCardReceived(sessionId, participant, lineInfo, imdnID,
                    suggestedChipList, richCardCarousel, dateTime);

        } else if (!TextUtils.isEmpty(suggestedChipList) && fileObject != null) {   // ChipLIst and File Object
            mMsgListener.onBotSuggestedChipListAndFileReceived(sessionId, participant, lineInfo, imdnID,
                    suggestedChipList, fileObject, file_Text, dateTime);
        } else if (!TextUtils.isEmpty(suggestedChipList) && !TextUtils.isEmpty(bodyContentType)) {    // Chip List and Text

            mMsgListener.onBotSuggestedChipListAndTextReceived(sessionId, participant, lineInfo, imdnID,
                    suggestedChipList, bodyContentType, dateTime);

        } else if (!TextUtils.isEmpty(suggestedChipList) && !TextUtils.isEmpty(geolocation)) {    // Chip List and Geolocation
            mMsgListener.onBotSuggestedChipListAndGeolocationReceived(sessionId, participant, lineInfo, imdnID,
                    suggestedChipList, geolocation, dateTime);

        } else if (!TextUtils.isEmpty(suggestedChipList)) {
            mMsgListener.onBotSuggestedChipListReceived(sessionId, participant, lineInfo, imdnID, suggestedChipList, dateTime);

        } else if (!TextUtils.isEmpty(richCardCarousel)) {

            mMsgListener.onBotRichCardReceived(sessionId, participant, lineInfo, imdnID, richCardCarousel, dateTime);

        } else if (!TextUtils.isEmpty(adveltisementList)) {
            mMsgListener.onBotAqutoAdvertisementChipListReceived(sessionId, participant, lineInfo, imdnID, adveltisementList, dateTime);
        }
    }

    /**
     * On a timeout for chat or emergency chat setup, the parcelled "convObj" is reported as an
     * HTTP error with status 0 and empty event data, but only while its context still shows setup
     * initiated; other categories are ignored.
     */
    public void timerExpired(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Request category = (Request) bundle.getSerializable("requestCategory");
        // Switches on the enum constants themselves, unlike the ordinal switches elsewhere in this
        // class.
        switch (category) {
            case HTTP_REQ_CHAT_SETUP:
            case HTTP_REQ_EMERGENCY_CHAT_SETUP:
                ConversationObject convObj = bundle.getParcelable("convObj");
                if (convObj.getContext().isSessionSetupInitiated()) {
                    mMsgFsm.onMsgHttpQueryError(account, category, 0, this,
                            convObj,"");
                    Log.e(TAG, "==>> timerExpired sending failure callback");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a push payload. Its first JSON key names the notification; the matching
     * SocketMessageParser method turns the body into a Bundle, which goes to the handler method of
     * the same name here with PNS as the source module.
     */
    public void handlePNS(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        Log.d(TAG, "handlePNS ==>> START");
        String data = bundle.getString("pnsData");
        try {
            JSONObject notifyObject = new JSONObject(data);
            Log.i(TAG, "PNS Message ==>> " + notifyObject.toString(2));

            // Keys map to local codes 0 to 7 that only pick the branch below; an unknown key
            // leaves -1 and nothing is dispatched.
            int notifyType = -1;
            Iterator<?> keys = notifyObject.keys();
            // Only the first key is examined, so the payload should hold one top-level
            // notification.
            String key = (String) keys.next();
            switch (key) {
                case "chatEventNotification":
                    notifyType = 0;
                    break;
                case "chatSessionInvitationNotification":
                    notifyType = 1;
                    break;
                case "groupChatSessionInvitationNotification":
                    notifyType = 5;
                    break;
                case "chatMessageNotification":
                    notifyType = 2;
                    break;
                case "chatMessageStatusNotification":
                    notifyType = 3;
                    break;
                case "chatMessageDeletionNotification":
                    notifyType = 4;
                    break;
                case "chatParticipantStatusNotification":
                    notifyType = 6;
                    break;
                case "chatSessionDataNotification":
                    notifyType = 7;
                    break;
                default:
                    break;
            }
            switch (notifyType) {
                case 0:
                    JSONObject chatEvent = notifyObject.getJSONObject("chatEventNotification");
                    Bundle bundleChatEvent = SocketMessageParser.parseChatEvenNotification(chatEvent);
                    chatEventNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleChatEvent);
                    break;
                case 1:
                    JSONObject chatSessionInvitationNotification = notifyObject.getJSONObject("chatSessionInvitationNotification");
                    Bundle bundleSessionInvitation = SocketMessageParser.parseChatSessionInvitationNotification(chatSessionInvitationNotification);
                    chatSessionInvitationNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleSessionInvitation);
                    break;
                case 5:
                    JSONObject groupChatSessionInvitationNotification = notifyObject.getJSONObject("groupChatSessionInvitationNotification");
                    Bundle bundleGroupChatSessionInvitation = SocketMessageParser.parseGroupChatSessionInvitationNotification(groupChatSessionInvitationNotification);
                    groupChatSessionInvitationNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleGroupChatSessionInvitation);
                    break;
                case 2:
                    JSONObject chatMessageNotification = notifyObject.getJSONObject("chatMessageNotification");
                    // A chat message wins if both bodies are present; a notification with neither
                    // is ignored.
                    if (chatMessageNotification.has("chatMessage")) {
                        Bundle bundleChatMessage = SocketMessageParser.parseChatMessageNotification(chatMessageNotification);
                        chatMessageNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleChatMessage);
                    } else if (chatMessageNotification.has("isComposing")) {
                        Bundle bundleIsComposing = SocketMessageParser.parseIsComposingNotification(chatMessageNotification);
                        isComposingNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleIsComposing);
                    }
                    break;
                case 3:
                    JSONObject chatMessageStatusNotification = notifyObject.getJSONObject("chatMessageStatusNotification");
                    Bundle bundleChatMessageStatusNotification = SocketMessageParser.parseChatMessageStatusNotification(chatMessageStatusNotification);
                    chatMessageStatusNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleChatMessageStatusNotification);
                    break;
                case 4:
                    JSONObject chatMessageDeletionNotification = notifyObject.getJSONObject("chatMessageDeletionNotification");
                    Bundle bundleChatMessageDeletionNotification = SocketMessageParser.parseChatMessageDeletionNotification(chatMessageDeletionNotification);
                    chatMessageDeletionNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleChatMessageDeletionNotification);
                    break;
                case 6:
                    JSONObject chatParticipantStatusNotification = notifyObject.getJSONObject("chatParticipantStatusNotification");
                    Bundle bundleChatParticipantStatusNotification = SocketMessageParser.parseChatParticipantStatusNotification(chatParticipantStatusNotification);
                    chatParticipantStatusNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleChatParticipantStatusNotification);
                    break;
                case 7:
                    JSONObject chatSessionDataNotification = notifyObject.getJSONObject("chatSessionDataNotification");
                    Bundle bundleChatSessionDataNotification = SocketMessageParser.parseChatSessionDataNotification(chatSessionDataNotification);
                    chatSessionDataNotification(account, SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, bundleChatSessionDataNotification);
                    break;
                default:
            }
        } catch (JSONException e) {

            // Malformed JSON is logged at verbose level and the notification is dropped.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

    /**
     * Passes the HTTP success on unchanged; nothing is sent when no listener is set.
     */
    @Override
    public void onHttpQuerySuccess(Request category, int responsecode, String reason, Account account, ConversationObject convObj, MsgObject msgObj) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + category.toString() + " :: responseCode ==>>" + responsecode + " :: message == " + reason);
        if (mMsgListener != null) {
            mMsgListener.onMsgHttpQuerySuccess(category, responsecode, reason, account, convObj, msgObj);
        }
    }

    /**
     * Passes the HTTP error and its event data on unchanged; nothing is sent when no listener is
     * set.
     */
    @Override
    public void onHttpQueryError(Request category, int responsecode, String reason, Account account, ConversationObject convObj, MsgObject msgObj, String requestEventData) {
        Log.v(TAG, "onHttpQueryError ==>> " + category.toString() + " :: responseCode ==>>" + responsecode + " :: message == " + reason);
        if (mMsgListener != null) {
            mMsgListener.onMsgHttpQueryError(category, responsecode, reason, account, convObj, msgObj, requestEventData);
        }
    }

    /**
     * Receives conversation results from the state machine and picks a listener method by Request
     * ordinal. Most branches forward any response; ordinals 0, 1, 2 and 24 act on particular
     * response strings, and unlisted ordinals are dropped.
     */
    @Override
    public void onConvStateChanged(ConversationObject convObj, Request category, int responseCode, String response, String responseData, Account account) {
        Log.i(TAG, "onConvStateChanged :: status ==>> " + response);
        // case labels are Request ordinals
        switch (category.ordinal()) {

            case 21:
                mMsgListener.onLeaveChatSession(convObj.getSessionId(), response, convObj.getOriginator(), responseCode);
                break;
            case 16:
                mMsgListener.onAddParticipant(convObj.getSessionId(), convObj.getOriginator(), response);
                break;
            case 20:
                mMsgListener.onRemoveParticipant(convObj.getSessionId(), response, convObj.getOriginator());
                break;
            // Compared ignoring case: "ok" is setup success, "fail" is setup failure followed by
            // failing every queued message, "chat_accept" is an accept notice, and any other text
            // is treated as chat end.
            case 0:
            case 1:
                if (response.equalsIgnoreCase("ok")) {
                    mMsgListener.onSetupChatSessionSuccess(convObj, category, response, account);
                } else if (response.equalsIgnoreCase("fail")) {
                    mMsgListener.onSetupChatSessionFailure(convObj, category, response, account);
                    markPendingMessagesAsFailed(convObj, account);
                } else if (response.equalsIgnoreCase("chat_accept")) {
                    mMsgListener.onChatAcceptNotification(convObj, category, response, account);
                } else {
                    mMsgListener.onChatEndNotification(convObj, category, response, account);
                }
                break;
            // Only "ok" is reported. Bot conversations get the bot invitation callback with the
            // first participant, which must exist; others get the plain invitation callback.
            case 2:
                if (response.equalsIgnoreCase("ok")) {
                    if (convObj.isBotConversation()) {
                        mMsgListener.onChatBotInvitationReceived(convObj.getSessionId(), convObj.getOriginator(),
                                convObj.getParticipantList().get(0), convObj.getResourceURL());
                    } else {
                        mMsgListener.onChatInvitationReceived(convObj, category, response, account);
                    }
                }
                break;
            case 19:
                mMsgListener.onDeleteGroupIcon(convObj, response, account);
                break;
            case 12:
                mMsgListener.onDeleteChatStatus(convObj, category, response, account);
                break;
            case 25:
                mMsgListener.onMakeAdmin(convObj.getSessionId(), response, account, convObj.getOriginator(), convObj.getSubjectUrl());
                break;
            case 26:
                mMsgListener.onRemoveAdmin(convObj.getSessionId(), response, account, convObj.getOriginator(), convObj.getSubjectUrl());
                break;
            case 11:
                mMsgListener.onSendIsComposingStatus(convObj, category, response, account, responseCode);
                break;
            // Ordinal 13 chooses the closed or open setup callback from the open flag; ordinal 14
            // does the same for invitations.
            case 13:
                if (!convObj.isOpen()) {
                    mMsgListener.onGroupChatSessionSetupStatus(convObj, category, response, account);
                } else {
                    mMsgListener.onOpenGroupChatSessionSetupStatus(convObj, category, response, account);
                }
                break;
            case 14:
                if (convObj.isOpen()) {
                    mMsgListener.onOpenGroupChatInvitationReceived(convObj, category, response, account);
                } else {
                    mMsgListener.onGroupChatInvitationReceived(convObj, category, response, account);
                }
                break;
            case 15:
                mMsgListener.onRejoinOpenGroupChatStatus(convObj, response, account, responseCode);
                break;
            // Acts only on "ok" and, like its success parsing, separates group from one-to-one by
            // the group flag.
            case 24:
                if (response.equalsIgnoreCase("ok")) {
                    if (convObj.isGroup()) {
                        mMsgListener.onRejoinOpenGroupChatStatus(convObj, response, account, responseCode);
                    } else {
                        mMsgListener.onSetupChatSessionSuccess(convObj, category, response, account);
                    }
                }
                break;
            case 32:
                mMsgListener.onRejoinEmergencyChatStatus(convObj, response, account, responseCode);
                break;
            case 17:
                mMsgListener.onUpdateGroupName(convObj, response, account, responseCode);
                break;
            case 18:
                mMsgListener.onUpdateGroupIcon(convObj, response, account, responseCode);
                break;
            // Ordinals 22, 23 and 29 also pass the response data, keyed by the conversation's
            // session id.
            case 22:
                mMsgListener.onGetCapabilities(convObj.getSessionId(), response, account, responseData);
                break;
            case 23:
                mMsgListener.onGetCapability(convObj.getSessionId(), response, account, responseData);
                break;
            case 29:
                mMsgListener.onGetChatSessionInfo(convObj.getSessionId(), response, account, responseData);
                break;
            default:
                break;
        }
    }

    /**
     * Method to mark all the message as failed and remove them from list
     */
    private void markPendingMessagesAsFailed(ConversationObject convObj, Account account) {
        if (convObj.getMessageObjectList() == null || convObj.getMessageObjectList().size() <= 0)
            return;

        // Each queued message is reset to Idle, then reported as failed under the plain send
        // category whatever its real type; emptying the list afterwards keeps a later failure from
        // reporting them twice.
        for (MsgObject msgObject : convObj.getMessageObjectList()) {
            msgObject.getContext().setState(new Idle());
            mMsgListener.onMessageSend(msgObject, Request.HTTP_SEND_MSG, 0,
                    "fail", account);
        }
        convObj.clearMessageObjectList();
    }

    /**
     * Message counterpart of onConvStateChanged: each handled ordinal maps to one listener method
     * and others are dropped. The delivered and read callbacks take no response code.
     */
    @Override
    public void onMsgStateChanged(MsgObject msgObj, Request category, int responseCode, String response, Account account) {
        Log.i(TAG, "onMsgStateChanged :: response ==>> " + response);

        // case labels are Request ordinals
        switch (category.ordinal()) {
            case 3:
                mMsgListener.onMessageSend(msgObj, category, responseCode, response, account);
                break;
            case 4:
                mMsgListener.onAdhocMessageSend(msgObj, category, responseCode, response, account);
                break;
            case 8:
                mMsgListener.onSendLocation(msgObj, category, responseCode, response, account);
                break;
            case 30:
                mMsgListener.onDeleteMessageForEveryoneStatus(msgObj, category, responseCode, response, account);
                break;
            case 9:
                mMsgListener.onSendMessageDeliveredStatus(msgObj, category, response, account);
                break;
            case 10:
                mMsgListener.onSendMessageReadStatus(msgObj, category, response, account);
                break;
            case 27:
                mMsgListener.onSendMessageInReplyTo(msgObj, category, responseCode, response, account);
                break;
            case 28:
                mMsgListener.onEditMessage(msgObj, category, responseCode, response, account);
                break;
            case 31:
                mMsgListener.onSendMessageToEmailStatus(msgObj, category, responseCode, response, account);
                break;
            case 5:
                mMsgListener.onPagerModeMessageSend(msgObj, category, responseCode, response, account);
                break;
            case 6:
                mMsgListener.onLargeModeMessageSend(msgObj, category, responseCode, response, account);
                break;
            case 7:
                mMsgListener.onSendSLMLocation(msgObj, category, responseCode, response, account);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the failed request's event details text unchanged.
     */
    @Override
    public void onRequestResponseData(String value) {
        mMsgListener.onRequestFailedHttpEventDetails(value);
    }

    /**
     * Empties both static maps but keeps the state machine and listener; the sizes logged
     * afterwards are therefore 0.
     */
    public void onLogout(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle bundle) {
        convObjectHash.clear();
        msgObjectHash.clear();

        Log.i(TAG, "onLogout :: src ==>> " + src.toString() + " :: convObjectHash size == " + convObjectHash.size()
                + " :: msgObjectHash size == " + msgObjectHash.size());
    }
}
