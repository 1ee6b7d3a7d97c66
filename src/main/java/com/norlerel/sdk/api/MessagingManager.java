/*
 * Bridges the application and the SDK's messaging module. Each request method except
 * sendBotFileUrl copies its arguments into a Bundle under fixed keys, adds this manager as the
 * "listener" entry, and posts the bundle through the shared SDKHandler from APP to MESSAGE, using
 * an action string equal to the method name. Nothing is returned, and a missing handler or account
 * just logs and drops the request. Results come back through the ManagerListener methods, which
 * unpack MsgObject or ConversationObject values into plain arguments for the registered
 * IMessagingListener; some of them also send a JSON error report built by MsgUtils when the HTTP
 * code is 400–599 or the status text contains "fail". HTTP query outcomes, push payloads,
 * WebSocket events and logouts are re-posted to the MESSAGE module through the same queue. The
 * instance, handler and application listener are static and shared, so setListener has to run
 * before handlePNS, handleWebSocketEvent or any result callback.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.IMessage;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.listener.IMessagingListener;
import com.norlerel.sdk.chatbot.BotSdkManager;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageJsonParser;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.msg.listener.ManagerListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.msgObjects.ParticipantObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

import java.util.ArrayList;

/**
 * Implements IMessage for requests from the application, ManagerListener for results coming back
 * from the messaging module, and SdkStateChangeObserver for events from SDKManager. Every outgoing
 * bundle carries this object under "listener", so the singleton that queued a request is also the
 * object the messaging module reports back to. That object then relays each result to the
 * application listener.
 */
public class MessagingManager extends BotSdkManager implements IMessage,ManagerListener,SdkStateChangeObserver {
    private final String TAG = MessagingManager.class.getSimpleName();
    /**
     * The single shared instance. It is created lazily by getInstance or setListener under the
     * class lock, and no shown method ever resets it.
     */
    private static MessagingManager mInstance;
    /**
     * The queue into which every request and re-posted result goes. It is fetched from
     * SDKManager's handler thread on first access, and fetched again on later accesses while it is
     * still null. Each posting method checks it and only logs and returns when it is null, so work
     * submitted before the handler exists is lost, not deferred.
     */
    private static SDKHandler mHandler;
    /**
     * The application listener that receives every result callback. It is static, so it is shared
     * by all callers. setListener replaces it but ignores null, so once set it is never cleared by
     * the shown code. The callbacks below dereference it directly, so a result arriving before
     * registration throws NullPointerException.
     */
    private static IMessagingListener mMessageListener;

    /**
     * Private, so instances come only from getInstance or setListener. Subscribing registers this
     * manager with SDKManager so that it receives SDK state-change notifications.
     */
    private MessagingManager(SDKManager sdkManager){
          sdkManager.subscribe(this);

    }

    /**
     * Returns the singleton, creating it on first use. The handler lookup sits outside the
     * creation branch, so a handler that was unavailable on an earlier call is picked up on a
     * later one; until then the request methods drop their work. Being synchronized on the class
     * guards both lazy assignments, and setListener holds the same lock.
     */
    public synchronized static MessagingManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessagingManager(SDKManager.getInstance());
        }
        if (mHandler == null){
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
        return mInstance;
    }

    /**
     *
     * @param msgListener Interface that will be used by application in order to get the events from messaging module
     */
    public synchronized static void setListener(IMessagingListener msgListener){
        // Creating the instance here means that registering a listener also subscribes the manager
        // to SDKManager, even if getInstance was never called.
        if (mInstance == null) {
            mInstance = new MessagingManager(SDKManager.getInstance());
        }
        // A null argument leaves any previously registered listener in place rather than clearing
        // it. Calling again with a new listener simply replaces the old one for all future
        // callbacks.
        if (msgListener != null){
            mMessageListener = msgListener;
        }
        // Uses the same lazy handler lookup as getInstance, so either entry point prepares the
        // queue before requests are made.
        if (mHandler == null){
            mHandler = SDKManager.getInstance().getHandlerThread();
        }

    }

    /**
     * Not handled here; bot file URLs have to be sent through FTManager.
     */
    @Override
    public void sendBotFileUrl(Account account, String serverURL, ArrayList<String> participant, FileObject fileObject, FileObject thumbnailObject,
        String jsonObjectRequest, String className, String contextId,boolean isOMA ){
        // Only logs. Nothing is queued and no callback fires, so a caller waiting for a result
        // from this method gets nothing back.
        Log.i(TAG, "sendBotFileUrl() :: error ==>> Need to be called through FTManager!");
    }


    /**
     * Queues a one-to-one chat session setup request to the messaging module.
     */
    @Override
    public void setupChatSession(Account account, ArrayList<String> participants, String serverUrl, String subject, String contextId) {
        Log.i(TAG,"setupChatSession ==>> START");

        // Request parameters reach the messaging module as named Bundle entries. The key names
        // used here (participants, originator, subject, tempId) are the contract with the handler
        // that reads them, so renaming a key breaks the request without any compile error.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", serverUrl);
        bundle.putString("subject", subject);
        bundle.putString("tempId", contextId);
        // Stores the manager itself as the listener entry. The messaging module then reports the
        // outcome through this object's ManagerListener methods, which forward it to the
        // application listener.
        bundle.putParcelable("listener", this);

        // The bundle is built before this check. When the handler is not yet available, or no
        // account is given, the request is only logged and dropped, and the application gets no
        // callback.
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Posted from APP to MESSAGE under the action name setupChatSession. The string must match
        // the action the receiving module dispatches on. The call returns at once, and the outcome
        // arrives later and asynchronously through one of the ManagerListener callbacks below.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "setupChatSession", bundle, account);
    }

    /**
     * Create a emergency chat session
     */
    @Override
    public void setupEmergencyChatSession(Account account, String msgServerURL, String pidfLocation, String contextId) {
        Log.i(TAG,"setupEmergencyChatSession ==>> START");

        // Carries only the session, location and name entries. Unlike the six-argument overload,
        // it has no originator or participants entries.
        Bundle bundle = new Bundle();

        bundle.putString("sessionId", msgServerURL);
        bundle.putString("pidflo", pidfLocation);
        bundle.putString("name", contextId);
        // The listener entry is added here as in every request, so emergency results are relayed
        // by the same callbacks as other chats.
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "setupEmergencyChatSession", bundle, account);
    }

    /**
     * Create a emergency chat session with an originator and participants
     */
    @Override
    public void setupEmergencyChatSession(Account account, String msgServerUrl, String pidfLocation, String contextId, String senderid, String line) {
        Log.i(TAG, "setupEmergencyChatSession ==>> START");


        Bundle bundle = new Bundle();

        bundle.putString("sessionId", msgServerUrl);
        bundle.putString("pidflo", pidfLocation);
        bundle.putString("name", contextId);
        bundle.putString("originator", senderid);
        // Here participants is stored with putString as a single String, not as the string list
        // that the other request methods put under the same key.
        bundle.putString("participants", line);


        bundle.putParcelable("listener", this);
        if (mHandler == null || account == null) {
            Log.e(TAG, "==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "setupEmergencyChatSession", bundle, account);
    }

    /**
     * Rejoin an emergency chat session.
     */
    @Override
    public void rejoinEmergencyChatSession(Account account, ArrayList<String> participants, String serverURL, String emergencyChatSessionId, String oldsessionURL) {
        // The log line includes the emergency session id, so a rejoin attempt can be matched to
        // its later status callback in the logs.
        Log.i(TAG, "rejoinEmergencyChatSession ==>> START sessionId " + emergencyChatSessionId);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", serverURL);
        bundle.putString("sessionId", emergencyChatSessionId);
        // The old session URL goes under resourceUrl, the same key that deleteChat and
        // getChatSessionInfo use for a session's resource URL.
        bundle.putString("resourceUrl", oldsessionURL);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Uses the same four data keys as rejoinGroupChat and rejoinOpenGroupChat (participants,
        // originator, sessionId, resourceUrl); only the action name differs.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "rejoinEmergencyChatSession", bundle, account);
    }

    /**
     * Queues a chat message to the messaging module.
     */
    @Override
    public void sendMessage(Account account, String sessionId, String messageId, String messageContent, ArrayList<String> participants, String originator, boolean isGroup) {
        Log.i(TAG,"sendMessage ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        bundle.putString("messageContent", messageContent);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", originator);
        // The isGroup flag tells the receiver whether the target is a one-to-one or a group
        // session, since the same action serves both.
        bundle.putBoolean("isGroup", isGroup);
        bundle.putParcelable("listener", this);


        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }

        // editMessage posts exactly this key set under its own action name. The action string is
        // therefore what separates a new message from an edit of an existing one.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendMessage", bundle, account);
    }

    /**
     * Queues an ad-hoc message to the messaging module.
     */
    @Override
    public void sendAdhocMessage(Account account, String sessionId, String messageId, String messageContent, ArrayList<String> participants, String originator) {
        Log.i(TAG,"sendAdhocMessage ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        bundle.putString("messageContent", messageContent);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Same keys as sendMessage without isGroup. The action name is the only thing that selects
        // ad-hoc handling.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendAdhocMessage", bundle, account);
    }

    /**
     * Queues a pager mode message to the messaging module.
     */
    @Override
    public void sendPagerModeMessage(Account account, String sessionId, String messageId, String messageContent, ArrayList<String> participants, String originator) {
        Log.i(TAG,"sendPagerModeMessage ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        bundle.putString("messageContent", messageContent);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Shares its bundle layout with sendAdhocMessage and sendLargeModeMessage; only the action
        // string selects pager mode.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendPagerModeMessage", bundle, account);
    }

    /**
     * Queues a large mode message to the messaging module.
     */
    @Override
    public void sendLargeModeMessage(Account account, String sessionId, String messageId, String messageContent, ArrayList<String> participants, String originator) {
        Log.i(TAG,"sendLargeModeMessage ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        bundle.putString("messageContent", messageContent);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator);
        bundle.putParcelable("listener", this);

        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Same bundle layout as the ad-hoc and pager variants; the action name alone marks it as
        // large mode.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendLargeModeMessage", bundle, account);

    }

    /**
     * Queues a location message with latitude, longitude and label.
     */
    @Override
    public void sendSLMLocation(Account account, String sessionId, String messageId, ArrayList<String> participants, String originator, String latitude, String longitude, String label) {
        Log.i(TAG,"sendSLMLocation ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        // Latitude, longitude and label are passed through as strings with no parsing or range
        // check here. A value such as "91.5" reaches the messaging module unchanged.
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("label", label);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendSLMLocation", bundle, account);
    }

    /**
     * Queues a read status report for a message.
     */
    @Override
    public void sendMessageReadStatus(Account account, String messageId, String sessionId, ArrayList<String> participants, String originator, boolean isGroup, String imdnMessageId) {
        Log.i(TAG, "sendMessageReadStatus ==>> START imdnId " + sessionId + " isGroup " + isGroup);
        Bundle bundle = new Bundle();
        bundle.putString("sessionId",messageId);
        bundle.putString("messageId", sessionId);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator);
        bundle.putString("senderAddress", imdnMessageId);
        bundle.putBoolean("isGroup",isGroup);
        bundle.putParcelable("listener", this);
        if (mHandler == null || account == null) {
            Log.e(TAG, "==>> handler or account object is null");
            return;
        }
        // Builds the same bundle as sendMessageDeliveredStatus, key for key, so only the action
        // string tells read reports from delivered reports.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendMessageReadStatus", bundle, account);
    }

    /**
     * Queues a delivered status report for a message.
     */
    @Override
    public void sendMessageDeliveredStatus(Account account, String messageId, String sessionId, ArrayList<String> participants, String originator, boolean isGroup, String imdnMessageId) {
        Log.i(TAG,"sendMessageDeliveredStatus ==>> START imdnId " + sessionId + " isGroup " + isGroup);
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", messageId);
        bundle.putString("messageId", sessionId);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", originator);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("senderAddress", imdnMessageId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendMessageDeliveredStatus", bundle, account);
    }

    /**
     * Queues an is-composing state update.
     */
    @Override
    public void sendIsComposing(Account account, String sessionId, ArrayList<String> participants, String originator, String state, boolean isGroup) {
        Log.i(TAG,"sendIsComposing ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator);
        // The composing state is an opaque string passed through unchecked. Its allowed values are
        // whatever the messaging module accepts.
        bundle.putString("state",state);
        bundle.putBoolean("isGroup",isGroup);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendIsComposing", bundle, account);
    }

    /**
     * Queues the deletion of a chat.
     *  @param account account object
     * @param sessionId session id
     * @param sessionURL session resource URL
     */
    @Override
    public void deleteChat(Account account, String sessionId, String sessionURL) {
        Log.i(TAG,"deleteChat ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        // Only the session id and resource URL are sent. There are no participants or originator
        // entries, so the receiver identifies the chat from these two values alone.
        bundle.putString("resourceUrl", sessionURL);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "deleteChat", bundle, account);
    }


    /**
     * Queues a group chat setup request.
     */
    @Override
    public void setupGroupChat(Account account, ArrayList<String> URI, String serverURL, String subject, String contextId) {
        Log.i(TAG,"setupGroupChat ==>> START");

        // Uses the same keys as setupChatSession; only the action name turns the request into a
        // group setup.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", URI);
        bundle.putString("originator", serverURL);
        bundle.putString("subject", subject);
        bundle.putString("tempId", contextId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "setupGroupChat", bundle, account);
    }

    /**
     * Rejoin an existing group chat session.
     *
     * @param account account object
     * @param URI participant URI list
     * @param oldsessionURL old session URL
     */
    @Override
    public void rejoinGroupChat(Account account, ArrayList<String> URI, String serverURL, String userMsisdn, String oldsessionURL) {
        Log.i(TAG,"rejoinGroupChat ==>> START sessionId " + userMsisdn);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", URI);
        bundle.putString("originator", serverURL);
        bundle.putString("sessionId", userMsisdn);
        bundle.putString("resourceUrl", oldsessionURL);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Follows the rejoin layout shared with the emergency and open-group variants.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "rejoinGroupChat", bundle, account);
    }

    /**
     * Queues an open group chat setup request.
     *
     * @param account account object
     * @param participants participant URI list
     */
    @Override
    public void setupOpenGroupChat(Account account, ArrayList<String> participants, String serverURL, String subject, String tempId) {
        Log.i(TAG,"setupOpenGroupChat ==>> START");

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", serverURL);
        bundle.putString("subject", subject);
        bundle.putString("tempId", tempId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Identical in keys to setupGroupChat; the action string marks the group as open.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "setupOpenGroupChat", bundle, account);
    }

    /**
     * Rejoin an existing open group chat session.
     *
     * @param account account object
     * @param participants participant URI list
     * @param oldsessionURL  old session URL
     */
    @Override
    public void rejoinOpenGroupChat(Account account, ArrayList<String> participants, String serverURL, String lineId, String oldsessionURL) {
        Log.i(TAG,"rejoinOpenGroupChat ==>> START sessionId " + lineId);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", serverURL);
        bundle.putString("sessionId", lineId);
        bundle.putString("resourceUrl", oldsessionURL);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "rejoinOpenGroupChat", bundle, account);
    }

    /**
     * Adding participants to group chat.
     */
    @Override
    public void addParticipantsToChat(Account account, ArrayList<String> serverURL, String participants, String participant) {
        Log.i(TAG,"addParticipantsToChat ==>> START");

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", serverURL);
        bundle.putString("originator", participants);
        bundle.putString("sessionId", participant);

        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Posts a participant list with a single session entry under the addParticipantsToChat
        // action.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "addParticipantsToChat", bundle, account);
    }

    /**
     * Used to update group name.
     *
     * @param account account object
     * @param tempId temp Id
     * @param originator originator
     * @param sessionId group session id
     * @param subject group subject
     */
    @Override
    public void updateGroupName(Account account, String tempId, String originator, String sessionId, String subject) {
        Log.i(TAG,"updateGroupName ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("tempId", tempId);
        // updateGroupIcon mirrors this bundle, with iconUrl in place of subject. The two requests
        // are otherwise the same shape.
        bundle.putString("subject", subject);
        bundle.putString("originator", originator);
        bundle.putString("sessionId",sessionId);

        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "updateGroupName", bundle, account);
    }

    /**
     * Update the group icon URL.
     *
     * @param account account object
     * @param tempId temp id
     * @param originator originator
     * @param sessionId group session id
     * @param iconUrl icon URL
     */
    @Override
    public void updateGroupIcon(Account account, String tempId, String originator, String sessionId, String iconUrl) {
        Log.i(TAG,"updateGroupIcon ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("tempId", tempId);
        // The icon URL is passed as a string with no check that it is a valid URL.
        bundle.putString("iconUrl", iconUrl);
        bundle.putString("originator", originator);
        bundle.putString("sessionId",sessionId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "updateGroupIcon", bundle, account);
    }

    /**
     * Removes a participant from the chat.
     *
     * @param account account object
     * @param sessionId group session id
     * @param participantUri participant to be removed
     * @param originator originator
     */
    @Override
    public void removeParticipantsFromChat(Account account, String sessionId, String participantUri, String originator) {
        Log.i(TAG,"removeParticipantsFromChat ==>> START");

        Bundle bundle = new Bundle();
        // Removes a single participant per call: participantUri is one string, not a list, so
        // removing several participants takes several posts.
        bundle.putString("participantUri", participantUri);
        bundle.putString("sessionId", sessionId);
        bundle.putString("originator",originator);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "removeParticipantsFromChat", bundle, account);
    }

    /**
     * Leave from session removes us from the chat session
     *
     * @param account account object
     */
    @Override
    public void leaveFromChatSession(Account account, String sessionURL, String serverURL) {
        Log.i(TAG,"leaveFromChatSession ==>> START");

        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionURL);
        bundle.putString("originator", serverURL);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // No participants list is sent; the receiver works only from the session and originator
        // entries.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "leaveFromChatSession", bundle, account);
    }

    /**
     * Requests the capabilities of a list of participants.
     *
     * @param account account object
     * @param sessionId session id
     * @param participantsList  participant URI list
     * @param originator originator
     */
    @Override
    public void getCapabilities(Account account, String sessionId, ArrayList<String> participantsList, String originator) {
        Log.i(TAG,"getCapabilities ==>> START");

        Bundle bundle = new Bundle();
        // Capabilities for many participants are requested in one post as a string list.
        // getCapability sends a single participant string plus a transactionId instead.
        bundle.putStringArrayList("participants", participantsList);
        bundle.putString("originator", originator);
        bundle.putString("sessionId", sessionId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "getCapabilities", bundle, account);
    }

    /**
     * Requests the capability of a single participant.
     *
     * @param account account object
     * @param transactionId transaction id
     * @param participant participant URI
     * @param originator originator
     */
    @Override
    public void getCapability(Account account, String transactionId, String participant, String originator) {
        Log.i(TAG,"getCapability ==>> START");

        Bundle bundle = new Bundle();
        bundle.putString("participant", participant);
        bundle.putString("originator", originator);
        // The transactionId travels with the request so that the single-capability result can be
        // matched to the call that asked for it.
        bundle.putString("transactionId", transactionId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "getCapability", bundle, account);
    }

    /**
     * Fetches the chat session information from server
     *
     * @param account account object
     * @param sessionId session id
     * @param resourceUrl session resource URL
     */
    @Override
    public void getChatSessionInfo(Account account, String sessionId, String resourceUrl) {
        Log.i(TAG,"getChatSessionInfo ==>> START");

        Bundle bundle = new Bundle();
        // The session is identified by both its id and its resource URL, and both go to the
        // messaging module unchanged.
        bundle.putString("resourceUrl", resourceUrl);
        bundle.putString("sessionId", sessionId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "getChatSessionInfo", bundle, account);
    }

    /**
     * Make a participant a admin
     *
     * @param account account object
     * @param originator originator
     * @param sessionId group session id
     * @param participantUri participant URI
     */
    @Override
    public void makeAdmin(Account account, String originator, String sessionId, String participantUri) {
        Log.i(TAG,"makeAdmin ==>> START");

        Bundle bundle = new Bundle();
        bundle.putString("originator", originator);
        bundle.putString("participantUri", participantUri);
        bundle.putString("sessionId", sessionId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // removeAdmin builds an identical bundle. The action string alone decides whether the
        // participant gains or loses admin rights.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "makeAdmin", bundle, account);
    }

    /**
     * Removes the admin privilege from group admin
     *
     * @param account account object
     * @param originator originator
     * @param sessionId group session id
     * @param participantUri participant URI
     */
    @Override
    public void removeAdmin(Account account, String originator, String sessionId, String participantUri) {
        Log.i(TAG,"removeAdmin ==>> START");

        Bundle bundle = new Bundle();
        bundle.putString("originator", originator);
        bundle.putString("participantUri", participantUri);
        bundle.putString("sessionId", sessionId);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Same keys and values as makeAdmin; only the action differs.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "removeAdmin", bundle, account);
    }

    /**
     * Delete the group icon
     *
     * @param account account object
     */
    @Override
    public void deleteGroupIcon(Account account, String participants, String participantURI, String sessionURL) {
        Log.i(TAG,"deleteGroupIcon ==>> START");

        Bundle bundle = new Bundle();
        bundle.putString("tempId", participants);
        bundle.putString("originator", participantURI);
        bundle.putString("sessionId", sessionURL);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // The bundle carries no icon entry, only the identifiers needed to locate the group.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "deleteGroupIcon", bundle, account);
    }

    /**
     * Sends a message containing location information
     * @param account account object
     */
    @Override
    public void sendLocation(Account account, String absURI, String originator, String msgStatus, String tempID, String sessionId, ArrayList<String> params, String participants, boolean isGroup, String type) {
        Log.i(TAG,"sendLocation ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId",absURI);
        bundle.putString("messageId", originator);
        bundle.putString("latitude", msgStatus);
        bundle.putString("longitude", tempID);
        bundle.putString("address",sessionId );
        bundle.putStringArrayList("participants", params);
        bundle.putString("originator", participants);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("quotedMsgId", type);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Posted under its own action sendLocation, separate from sendSLMLocation, and it adds
        // address and isGroup entries that the SLM form lacks.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendLocation", bundle, account);
    }

    /**
     * Sends a message in reply to a message identified by the quotedMsgId
     *
     * @param account account object
     * @param sessionId session id
     * @param messageId message id
     * @param messageContent message contents
     * @param participants message participants
     * @param originator message originator
     * @param isGroup true if group chat
     * @param quotedMsgId id of the quoted message
     */
    @Override
    public void sendMessageInReplyTo(Account account, String sessionId, String messageId, String messageContent, ArrayList<String> participants, String originator, boolean isGroup, String quotedMsgId) {
        Log.i(TAG, "sendMessageInReplyTo ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId",  sessionId);
        bundle.putString("messageId",  messageId);
        bundle.putString("messageContent", messageContent);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", originator);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putParcelable("listener", this);
        // Adding the quoted id after the listener has no effect on the result, because Bundle
        // entries are keyed, not ordered.
        bundle.putString("quotedMsgId", quotedMsgId);
        if (mHandler == null || account == null) {
            Log.e(TAG, "==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendMessageInReplyTo", bundle, account);
    }

    /**
     * Update a message to new contents.
     *
     * @param account account object
     * @param sessionId session id
     * @param messageId message id
     * @param messageContent new message contents
     * @param participants message participants
     * @param originator message originator
     * @param isGroup true if group chat
     */
    @Override
    public void editMessage(Account account, String sessionId, String messageId, String messageContent, ArrayList<String> participants, String originator, boolean isGroup) {
        Log.i(TAG,"editMessage ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        bundle.putString("messageContent", messageContent);
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator",originator );
        bundle.putBoolean("isGroup", isGroup);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // The bundle is key-for-key the same as sendMessage's, so the messageId must name the
        // message being replaced.
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "editMessage", bundle, account);

    }

    /**
     * Delete a message for every participant.
     *
     * @param account account object
     * @param sessionId session id
     * @param messageId message id
     * @param participants message participants
     * @param originator message originator
     * @param isGroup true if group chat
     */
    @Override
    public void deleteMessageForEveryone(Account account, String sessionId, String messageId, ArrayList<String> participants, String originator, boolean isGroup) {
        Log.i(TAG, "deleteMessageForEveryone ==>> START");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        // Unlike sendMessage and editMessage, no messageContent entry is sent; the message is
        // identified by its id only.
        bundle.putStringArrayList("participants", participants);
        bundle.putString("originator", originator);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putParcelable("listener", this);
        if (mHandler == null || account == null) {
            Log.e(TAG, "==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "deleteMessageForEveryone", bundle, account);

    }

    /**
     * Send a message to e-mail recipients.
     *
     * @param account account object
     * @param sessionId session id
     * @param participants message participants
     * @param messageId message id
     * @param messageContent message contents
     * @param originator message originator
     */
    @Override
    public void sendMessageToEmail(Account account, String sessionId, ArrayList<String> participants, String messageId, String messageContent, String originator) {
        Log.i(TAG, "sendMessageToEmail ==>> START");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("participants", participants);
        bundle.putString("sessionId", sessionId);
        bundle.putString("messageId", messageId);
        bundle.putString("messageContent",messageContent);
        // There is no isGroup entry; e-mail delivery is posted with participants as recipients and
        // the same id and content keys as chat messages.
        bundle.putString("originator", originator);
        bundle.putParcelable("listener", this);
        if (mHandler == null || account == null) {
            Log.e(TAG, "==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MESSAGE, "sendMessageToEmail", bundle, account);

    }

    /**
     * Receives the HTTP failure of a messaging request. Instead of telling the application
     * directly, it re-posts the details with both source and target set to MESSAGE, so the failure
     * goes through the handler queue along with other messaging work.
     */
    @Override
    public void onMsgHttpQueryError(final HttpJsonObjectRequest.Request requestCategory,
                                     final int statusCode,
                                     final String message,
                                     Account account,
                                     ConversationObject conversationObj,
                                     MsgObject msgObj,
                                     String requestData){

        Log.v(TAG, "onMsgHttpQueryError :: requestCategory ==>> " + requestCategory + " :: message ==>> " + message);

        Bundle bundle = new Bundle();
        bundle.putParcelable("listener", this);
        bundle.putParcelable("conversation_obj", conversationObj);
        bundle.putParcelable("message_obj", msgObj);
        // The request category enum is stored as a Serializable, which Java enums are, so the
        // receiver can tell which kind of request failed.
        bundle.putSerializable("requestCategory", requestCategory);
        bundle.putString("response", message);
        bundle.putInt("statusCode", statusCode);
        // The requestData entry is added only when the string is non-empty. Because
        // TextUtils.isEmpty also covers null, the receiver finds the key absent in both the null
        // and the empty case.
        if((requestData != null) && !TextUtils.isEmpty(requestData)){
            bundle.putString("requestResponseData", requestData);
        }
        // If the account is null or the handler is missing, the failure is logged and discarded,
        // and the application never hears about it.
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "onMsgHttpQueryError", bundle, account);

    }

    /**
     * The success counterpart of onMsgHttpQueryError. It uses the same bundle keys except
     * requestResponseData and is posted the same way, from MESSAGE to MESSAGE.
     */
    @Override
    public void onMsgHttpQuerySuccess(final HttpJsonObjectRequest.Request requestCategory,
                                       final int statusCode,
                                       final String response,
                                       Account account,
                                       ConversationObject conversationObj,
                                       MsgObject msgObj){

        Log.v(TAG, "onMsgHttpQuerySuccess :: requestCategory ==>> " + requestCategory + " :: message ==>> " + response);

        Bundle bundle = new Bundle();
        bundle.putParcelable("listener", this);
        bundle.putParcelable("conversation_obj", conversationObj);
        bundle.putParcelable("message_obj", msgObj);
        bundle.putString("response", response);
        bundle.putSerializable("requestCategory", requestCategory);
        bundle.putInt("statusCode", statusCode);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // The response body travels as a raw string; parsing it is left to whatever handles
        // onMsgHttpQuerySuccess on the queue.
        mHandler.postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "onMsgHttpQuerySuccess", bundle, account);
    }

    /**
     * Entry point for push notification payloads. It fails fast with SDKException before anything
     * is queued when no application listener is registered, so the application must call
     * setListener first. The payload is posted with PNS as the source module.
     */
    public void handlePNS(Account account, String pnsData) {

        Log.i(TAG,"handlePNS ==>> START");
        if (mMessageListener == null) {
            throw new SDKException("Application should register its listener with MessageManager first");
        }
        // The raw pnsData string is passed through unparsed; the MESSAGE module interprets it.
        Bundle bundle = new Bundle();
        bundle.putString("pnsData", pnsData);
        bundle.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        mHandler.postToQueue(SDKHandler.Module.PNS, SDKHandler.Module.MESSAGE, "handlePNS", bundle, account);
    }

    /**
     * Entry point for WebSocket events. The caller's action string becomes the queue action
     * directly, so it must name an action the messaging module handles. The data bundle must not
     * be null, since the listener is written into it.
     */
    public void handleWebSocketEvent(Account account, String action, Bundle data) {

        Log.i(TAG,action + " ==>> START");
        if (mMessageListener == null) {
            throw new SDKException("Application should register its listener with MessageManager first");
        }
        // The listener is put into the caller's own Bundle rather than a copy, so the caller sees
        // this extra entry afterwards.
        data.putParcelable("listener", this);
        if(mHandler == null || account == null){
            Log.e(TAG,"==>> handler or account object is null");
            return;
        }
        // Posted with WEBSOCKET as the source, which lets the receiver tell socket events apart
        // from APP requests and PNS payloads.
        mHandler.postToQueue(SDKHandler.Module.WEBSOCKET, SDKHandler.Module.MESSAGE, action, data, account);
    }



    /**
     * Unpacks the ConversationObject into plain ids and the resource URL for the application. The
     * response string is passed through unchanged. Like every callback here, it requires a
     * registered listener.
     */
    @Override
    public void onSetupChatSessionSuccess(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat, String response, Account account){
        Log.i(TAG,"Telling UI ==>> onSetupChatSessionSuccess");
        mMessageListener.onSetupChatSessionSuccess(conversationObj.getTempId(),
                conversationObj.getSessionId(),
                response, conversationObj.getResourceURL());
    }

    @Override
    public void onSetupChatSessionFailure(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat, String response, Account account){
        Log.i(TAG,"Telling UI ==>> onSetupChatSessionFailure");
        // The failure callback receives only the temp id, because no session was established.
        mMessageListener.onSetupChatSessionFailure(conversationObj.getTempId(),
                response);


        // The error report is sent on every call, not conditionally as in most callbacks. Its
        // status code is 0 because this callback has no HTTP code to pass on.
        String errorReportResult = MsgUtils.generateAPIErrorJson("setupChatSession",
                account,
                0,
                response);
        mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);

    }


    @Override
    public void onChatInvitationReceived(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onChatInvitationReceived");
        // Only the first participant is forwarded, through get(0), so the ConversationObject's
        // participant list must be non-empty or the call throws IndexOutOfBoundsException.
        mMessageListener.onChatInvitationReceived(conversationObj.getSessionId(),

                conversationObj.getOriginator(),
                conversationObj.getParticipantList().get(0),
                conversationObj.getResourceURL(),
                conversationObj.getOriginatorName());
    }

    @Override
    public void onChatMessageReceived(String sessionId
                        ,String messageId
                        ,String subject
                        ,String content
                        ,String originator
                        ,String replaceMsgId
                        ,String quotedMsgId
                        ,boolean linkedMessageCheck
                        ,String botUrl
                        ,String originatorSpamFlag) {
        Log.i(TAG,"Telling UI ==>> onChatMessageReceived quotedMsgId " + quotedMsgId);
        // A direct pass-through of all ten values. Nothing is checked or transformed before the
        // application sees them.
        mMessageListener.onChatMessageReceived(sessionId
                ,messageId
                ,subject
                ,content
                ,originator
                ,replaceMsgId
                ,quotedMsgId
                ,linkedMessageCheck
                ,botUrl
                ,originatorSpamFlag);
    }

    @Override
    public void onMessageSend(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onMessageSend");
        // The application gets the send result first, whatever the status, with the response body
        // in the response slot.
        mMessageListener.onMessageSend(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                msgObj.getImdnMessageId(),
                response, msgObj.getOriginator(), msgObj.getResourceUrl(), statusCode);

        // An error report is added only for status codes 400 to 599 inclusive. For example, 404 or
        // 503 triggers both callbacks, while 200 or 302 triggers only onMessageSend.
        if(statusCode >=400 && statusCode < 600){
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendMessage",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onAdhocMessageSend(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat,int statusCode, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onAdhocMessageSend");
        // Same unpacking as onMessageSend, but routed to the ad-hoc callback on the application
        // listener.
        mMessageListener.onAdhocMessageSend(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                msgObj.getImdnMessageId(),
                response, msgObj.getOriginator(), msgObj.getResourceUrl(), statusCode);

        if(statusCode >=400 && statusCode < 600){
            // The label sendAdhocMessage in the report identifies which API failed. The code range
            // check matches onMessageSend.
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendAdhocMessage",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onPagerModeMessageSend(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat,int statusCode, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onPagerModeMessageSend");
        // Forwards to the pager-mode callback with the same eight values as the other send
        // results.
        mMessageListener.onPagerModeMessageSend(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                msgObj.getImdnMessageId(),
                response, msgObj.getOriginator(), msgObj.getResourceUrl(), statusCode);

        if(statusCode >=400 && statusCode < 600){
            // The report carries the raw response together with the 4xx or 5xx code.
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendPagerModeMessage",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onLargeModeMessageSend(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onLargeModeMessageSend");
        // Large-mode results reach the application through their own callback, so the application
        // can tell them apart from pager or ad-hoc sends.
        mMessageListener.onLargeModeMessageSend(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                msgObj.getImdnMessageId(),
                response,msgObj.getOriginator(), msgObj.getResourceUrl(), statusCode);

        if(statusCode >=400 && statusCode < 600){
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendLargeModeMessage",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onSendSLMLocation(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onSendSLMLocation");
        // SLM location results have their own application callback, unlike sendLocation results,
        // which reuse onMessageSend.
        mMessageListener.onSendSLMLocation(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                msgObj.getImdnMessageId(),
                response, msgObj.getOriginator(), msgObj.getResourceUrl(), statusCode);

        if(statusCode >=400 && statusCode < 600){
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendSLMLocation",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onSendMessageReadStatus(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onSendMessageReadStatus imdnId " + msgObj.getMessageId());
        // No status code is available here, so the application receives only the session id,
        // message id and response text.
        mMessageListener.onSendMessageReadStatus(msgObj.getSessionId(),
                msgObj.getMessageId(),
                response);
        // Failure is detected by a case-sensitive substring test. "request failed" triggers a
        // report, but "Failed" does not, because its capital F keeps "fail" from matching. A null
        // response skips the report.
        if(response != null && response.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendMessageReadStatus",
                    account,
                    0,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onSendIsComposingStatus(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat,String response, Account account,int statusCode) {
        Log.i(TAG,"Telling UI ==>> OnSendIsComposingStatus");
        // The status code is passed to the application as well as being used for the error check
        // below.
        mMessageListener.onSendIsComposingStatus(conversationObj.getSessionId(),
                response,statusCode);
        // Uses the numeric 400–599 test rather than the "fail" substring test, because this
        // callback receives a status code.
        if(statusCode >=400 && statusCode < 600){

            String errorReportResult = MsgUtils.generateAPIErrorJson("sendIsComposing",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onDeleteChatStatus(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat, String status, Account account) {
        Log.i(TAG,"Telling UI ==>> onDeleteChatStatus");
        // The status string doubles as the outcome. The application sees it as-is, and it is also
        // the text tested for "fail".
        mMessageListener.onDeleteChatStatus(conversationObj.getSessionId(),
                status);
        if(status != null && status.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("deleteChat",
                    account,
                    0,
                    status);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onMessageStatusNotification(String sessionId,
                                            String messageId,
                                            String imdnMessageId,
                                            String aggMsgId,
                                            String recipient,
                                            String status) {
        Log.i(TAG,"Telling UI ==>> onMessageStatusNotification");
        // A pure pass-through of delivery or read notifications; no error reporting applies.
        mMessageListener.onMessageStatusNotification(sessionId,
                messageId,
                imdnMessageId,
                aggMsgId,
                recipient,
                status);

    }

    @Override
    public void onAdhocMessageStatusNotification(String sessionId,
                                                 String messageId,
                                                 String imdnMessageId,
                                                 String aggMsgId,
                                                 String recipient,
                                                 String status) {
        Log.i(TAG,"Telling UI ==>> onAdhocMessageStatusNotification");
        // Mirrors onMessageStatusNotification but goes to the ad-hoc callback, keeping ad-hoc
        // statuses separate for the application.
        mMessageListener.onAdhocMessageStatusNotification(sessionId,
                messageId,
                imdnMessageId,
                aggMsgId,
                recipient,
                status);

    }

    @Override
    public void onMessageDeletionNotification(String messageId, String deletedMsgId) {
        Log.i(TAG,"Telling UI ==>> onMessageDeletionNotification");
        // Forwards both ids unchanged; the second names the deleted message.
        mMessageListener.onMessageDeletionNotification(messageId, deletedMsgId);

    }

    @Override
    public void onSendMessageDeliveredStatus(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat,String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onSendMessageDeliveredStatus imdnId " + msgObj.getMessageId());
        // Same shape as onSendMessageReadStatus, with the message id taken from the MsgObject.
        mMessageListener.onSendMessageDeliveredStatus(msgObj.getSessionId(),
                msgObj.getMessageId(),
                response);

        // Uses the same case-sensitive "fail" substring test as the read-status path, with status
        // 0 in the report.
        if(response != null && response.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("sendMessageDeliveredStatus",
                    account,
                    0,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onGroupChatSessionSetupStatus(final ConversationObject bundle,HttpJsonObjectRequest.Request requestCat,String tempId, Account account) {
        Log.i(TAG,"Telling UI ==>> onGroupChatSessionSetupStatus");
        // The tempId parameter is what is passed as the status argument and then tested for
        // "fail". The temp id given to the application comes from the ConversationObject.
        mMessageListener.onGroupChatSessionSetupStatus(bundle.getTempId(),
                bundle.getSessionId(),
                tempId, bundle.getResourceURL());

        if(tempId != null && tempId.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("setupGroupChat",
                    account,
                    0,
                    tempId);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }


    @Override
    public void onGroupChatInvitationReceived(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat,String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onGroupChatInvitationReceived");
        // The extra id depends on the account type. For a consumer account it is the line id
        // parsed from the participant URL; otherwise it is the session id parsed from that URL.
        // The account must therefore be non-null.
        String importantId = account.getMsgUtils().isConsumer() ?
                MessageJsonParser.getLineId(conversationObj.getParticipantURL()) :
                MessageJsonParser.getSessionId(conversationObj.getParticipantURL());
        mMessageListener.onGroupChatInvitationReceived(conversationObj.getSessionId(),
                conversationObj.getOriginator(),
                conversationObj.getParticipantList(),
                conversationObj.getResourceURL(),
                importantId,
                conversationObj.getSubject());

    }

    @Override
    public void onOpenGroupChatInvitationReceived(final ConversationObject conversationObj,HttpJsonObjectRequest.Request requestCat, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onOpenGroupChatInvitationReceived");
        // Uses the same consumer-based choice of id as onGroupChatInvitationReceived. It forwards
        // ParticipantObject entries rather than plain URI strings.
        String importantId = account.getMsgUtils().isConsumer() ?
                MessageJsonParser.getLineId(conversationObj.getParticipantURL()) :
                MessageJsonParser.getSessionId(conversationObj.getParticipantURL());
        mMessageListener.onOpenGroupChatInvitationReceived(conversationObj.getSessionId(),
                conversationObj.getParticipantObjectList(),
                conversationObj.getResourceURL(),
                importantId,conversationObj.getOriginator(),conversationObj.getSubject());


    }

    @Override
    public void onChatAcceptNotification(final ConversationObject bundle,HttpJsonObjectRequest.Request requestCat,String lineId, Account account) {
        Log.i(TAG,"Telling UI ==>> onChatAcceptNotification");
        // The line id passed to the application comes from the ConversationObject's associated
        // line id.
        mMessageListener.onChatAcceptNotification(bundle.getSessionId(),
                bundle.getAssociatedLineId());

    }

    @Override
    public void onChatEndNotification(final ConversationObject bundle,HttpJsonObjectRequest.Request requestCat,String lineId, Account account) {
        Log.i(TAG,"Telling UI ==>> onChatEndNotification");
        // Only the session id reaches the application; the request category and account are not
        // passed on.
        mMessageListener.onChatEndNotification(bundle.getSessionId());

    }


    @Override
    public void onOpenGroupChatSessionSetupStatus(final ConversationObject bundle,HttpJsonObjectRequest.Request requestCat,String tempId, Account account) {
        Log.i(TAG,"Telling UI ==>> onOpenGroupChatSessionSetupStatus");
        // Unlike the closed-group status, this forwards the participant objects and the originator
        // as well.
        mMessageListener.onOpenGroupChatSessionSetupStatus(bundle.getTempId(),
                bundle.getSessionId(),
                tempId, bundle.getResourceURL(),bundle.getParticipantObjectList(),bundle.getOriginator());

        if(tempId != null && tempId.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("setupOpenGroupChat",
                    account,
                    0,
                    tempId
            );
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onRejoinGroupChatStatus(final ConversationObject bundle, String tempId, Account account) {
        // The log treats the temp id as the old session id and getSessionId as the new one, which
        // helps when the app must move stored messages between sessions.
        Log.i(TAG,"Telling UI ==>> onRejoinGroupChatStatus oldsessionid "+bundle.getTempId()+" new session id "+bundle.getSessionId());
        mMessageListener.onRejoinGroupChatStatus(bundle.getTempId(),

                bundle.getSessionId(),
                tempId,
                bundle.getOriginator(),
                bundle.getResourceURL(),
                bundle.getParticipantObjectList());
        // The status string in tempId is tested for "fail", with a status code of 0 in the report.
        if(tempId != null && tempId.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("rejoinGroupChat",
                    account,
                    0,
                    tempId);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onRejoinOpenGroupChatStatus(final ConversationObject bundle, String tempId, Account account,int statusCode) {
        Log.i(TAG,"Telling UI ==>> onRejoinOpenGroupChatStatus oldsessionid "+bundle.getTempId()+" new session id "+bundle.getSessionId());
        // The status code is forwarded, but the error check below still uses the "fail" substring
        // on tempId and reports code 0.
        mMessageListener.onRejoinOpenGroupChatStatus(bundle.getTempId(),
                bundle.getSessionId(),
                tempId,
                bundle.getOriginator(),
                bundle.getResourceURL(),
                bundle.getParticipantObjectList(),
                statusCode);

        if(tempId != null && tempId.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("rejoinOpenGroupChat",
                    account,
                    0,
                    tempId);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }


    }

    @Override
    public void onParticipantInformationNotification( String sessionId, ArrayList<ParticipantObject> participants ,String originator,
                                                      String resourceURl) {
        Log.i(TAG,"Telling UI ==>> onParticipantInformationNotification");
        // Forwards the participant objects with the session's originator and resource URL, without
        // filtering.
        mMessageListener.onParticipantInformationNotification(sessionId,participants,
                originator,
                resourceURl);

    }


    @Override
    public void onUpdateGroupIcon(final ConversationObject bundle,String updateGroupIcon, Account account,int statusCode) {
        Log.i(TAG,"Telling UI ==>> onUpdateGroupIcon");
        // The second argument is the response string, forwarded next to the icon URL held in the
        // ConversationObject.
        mMessageListener.onUpdateGroupIcon(bundle.getTempId(), updateGroupIcon, bundle.getSessionId(), bundle.getOriginator(), bundle.getIconUrl(), statusCode);
        // The report uses the response string as its message and the real status code, for example
        // 403 with the server's body.
        if(statusCode >=400 && statusCode < 600) {
            String errorReportResult = MsgUtils.generateAPIErrorJson("updateGroupIcon",
                    account,
                    statusCode,
                    updateGroupIcon);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onUpdateGroupName(final ConversationObject bundle, String updateSubjectUrl, Account account,int statusCode) {
        Log.i(TAG,"Telling UI ==>> onUpdateGroupName");
        // The name update result carries the subject URL from the ConversationObject, not a
        // subject text.
        mMessageListener.onUpdateGroupName(bundle.getTempId(), updateSubjectUrl, bundle.getSessionId(), bundle.getOriginator(), bundle.getSubjectUrl(), statusCode);

        if(statusCode >=400 && statusCode < 600){
            String errorReportResult = MsgUtils.generateAPIErrorJson("updateGroupName",
                    account,
                    statusCode,
                    updateSubjectUrl);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onChangeGroupIconInd(String sessionId, String contributionId, String recipientAddress, String status, String reason, String operator, String iconUrl) {
        Log.i(TAG,"Telling UI ==>> onChangeGroupIconInd");
        // Relays an incoming icon-change indication from another member unchanged.
        mMessageListener.onChangeGroupIconInd(sessionId,
                contributionId,
                recipientAddress,
                status,
                reason,
                operator,
                iconUrl);

    }

    @Override
    public void onChangeGroupNameInd(String sessionId, String contributionId, String recipientAddress, String status, String reason, String subject, String operator) {
        Log.i(TAG,"Telling UI ==>> onChangeGroupNameInd");
        // Relays a name-change indication unchanged, including who made the change and the reason.
        mMessageListener.onChangeGroupNameInd(sessionId,
                contributionId,
                recipientAddress,
                status,
                reason,
                subject,
                operator);

    }

    @Override
    public void onAddParticipant(String sessionId, String originator, String participantIdentity) {
        Log.i(TAG,"Telling UI ==>> onAddParticipant");
        // Forwards membership additions one participant at a time.
        mMessageListener.onAddParticipant(sessionId,
                originator,
                participantIdentity);

    }

    @Override
    public void onRemoveParticipant(String sessionId, String originator, String participantIdentity) {
        Log.i(TAG,"Telling UI ==>> onRemoveParticipant");
        // Forwards removals with the same three values as onAddParticipant.
        mMessageListener.onRemoveParticipant(sessionId,
                originator,
                participantIdentity);

    }

    @Override
    public void onLeaveChatSession(String sessionURL, String msgStatus, String sessionId,int statusCode) {
        Log.i(TAG,"Telling UI ==>> onLeaveChatSession");
        // The status code goes to the application, and no error report is generated here.
        mMessageListener.onLeaveChatSession(sessionURL,
                msgStatus,
                sessionId,statusCode);

    }

    @Override
    public void onGetCapabilities(String sessionId, String status, Account account, String requestData) {
        Log.i(TAG,"Telling UI ==>> onGetCapabilities");
        // The requestData string lets the application match the result to its request.
        mMessageListener.onGetCapabilities(sessionId,
                status,
                requestData);
        // Reports the failure under the getCapabilities label when the status contains "fail".
        if(status != null && status.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("getCapabilities",
                    account,
                    0,
                    status);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onGetCapability(String recipientAddress, String msgStatus, Account account, String requestData) {
        Log.i(TAG,"Telling UI ==>> onGetCapability");
        // Uses the same "fail" substring test on msgStatus as the list form.
        mMessageListener.onGetCapability(recipientAddress,
                msgStatus,
                requestData);
        if(msgStatus != null && msgStatus.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("getCapabilities",
                    account,
                    0,
                    msgStatus);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onGetChatSessionInfo(String recipientAddress, String msgStatus, Account account, String requestData) {
        Log.i(TAG,"Telling UI ==>> onGetChatSessionInfo");
        // Passes the request data back so that the application can pair the result with its query.
        mMessageListener.onGetChatSessionInfo(recipientAddress,
                msgStatus,
                requestData);
        if(msgStatus != null && msgStatus.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("getChatSessionInfo",
                    account,
                    0,
                    msgStatus);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onMakeAdmin(String recipientAddress, String msgStatus, Account account, String sessionId, String requestData) {
        Log.i(TAG,"Telling UI ==>> onMakeAdmin");
        // The session id is forwarded so that the application knows which group's admin list
        // changed.
        mMessageListener.onMakeAdmin(recipientAddress,
                msgStatus,
                sessionId,
                requestData);
        if(msgStatus != null && msgStatus.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("makeAdmin",
                    account,
                    0,
                    msgStatus);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }
    @Override
    public void onRemoveAdmin(String recipientAddress, String msgStatus, Account account, String sessionId, String requestData) {
        Log.i(TAG,"Telling UI ==>> onRemoveAdmin");
        // Same forwarding shape as onMakeAdmin, with the same "fail" substring error test.
        mMessageListener.onRemoveAdmin(recipientAddress,
                msgStatus,
                sessionId,
                requestData);
        if(msgStatus != null && msgStatus.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("removeAdmin",
                    account,
                    0,
                    msgStatus);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }
    @Override
    public void onChangeAdminStatusInd(String participant, String contributionId, String recipientAddress, String status, String reason, String operator, String subject, String iconUrl) {
        Log.i(TAG,"Telling UI ==>> onChangeAdminStatusInd");
        // Relays admin-status indications together with the group's subject and icon URL.
        mMessageListener.onChangeAdminStatusInd(participant,
                contributionId,
                recipientAddress,
                status,
                reason,
                operator,
                subject,
                iconUrl);

    }


    @Override
    public void onComposingEventReceived(String sessionId, String sessionTime, String beepValue) {
        Log.i(TAG,"Telling UI ==>> onComposingEventReceived");
        // A pure pass-through of composing events from other participants.
        mMessageListener.onComposingEventReceived(sessionId,
                sessionTime,
                beepValue);

    }

    @Override
    public void onSendLocation(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String response, Account account) {
        Log.i(TAG,"Telling UI ==>> onSendLocation");
        // Location send results reach the application through the ordinary onMessageSend callback,
        // so the application sees them as a regular message send.
        mMessageListener.onMessageSend(msgObj.getSessionId(),
        msgObj.getParticipantList(),
        msgObj.getMessageId(),
        msgObj.getImdnMessageId(),
        response,
        msgObj.getOriginator(),msgObj.getResourceUrl(), statusCode);
        // The report is labelled sendLocation even though the application callback was
        // onMessageSend, so the two can be told apart in error logs.
        if(statusCode >=400 && statusCode < 600){

            String errorReportResult = MsgUtils.generateAPIErrorJson("sendLocation",
                    account,
                    statusCode,
                    response);
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onSendMessageInReplyTo(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode,String tempId,  Account account) {
        Log.i(TAG,"Telling UI ==>> onSendMessageInReplyTo");
        // Also forwarded through onMessageSend, with the tempId parameter in the response slot. No
        // error report is sent for any status code.
        mMessageListener.onMessageSend(msgObj.getSessionId(), msgObj.getParticipantList(), msgObj.getMessageId(), msgObj.getImdnMessageId(), tempId, msgObj.getOriginator(), msgObj.getResourceUrl(), statusCode);

    }



    @Override
    public void onDeleteGroupIcon(final ConversationObject bundle,String deletegroupIcon, Account account) {
        Log.i(TAG,"Telling UI ==>> onDeleteGroupIcon");
        mMessageListener.onDeleteGroupIcon(bundle.getTempId(),
                deletegroupIcon,
                bundle.getSessionId(),
                bundle.getOriginator());
        // The response string is tested for "fail" and reported with status 0.
        if(deletegroupIcon != null && deletegroupIcon.contains("fail")){
            String errorReportResult = MsgUtils.generateAPIErrorJson("deleteGroupIcon",
                    account,
                    0,
                    deletegroupIcon
            );
            mMessageListener.onReportMessagingAPIErrorDetails(errorReportResult);
        }

    }

    @Override
    public void onEditMessage(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String beepValue, Account account) {
        Log.i(TAG,"Telling UI ==>> onEditMessage");
        // No imdn id is forwarded. The response text sits in the fourth slot, and no error report
        // is made for any code.
        mMessageListener.onEditMessage(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                beepValue,
                msgObj.getOriginator(),msgObj.getResourceUrl(),statusCode);

    }

    @Override
    public void onDeleteMessageForEveryoneStatus(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String beepValue, Account account) {
        Log.i(TAG,"Telling UI ==>> onDeleteMessageForEveryoneStatus");
        // Forwards the outcome and status code only; failures are not sent as error reports.
        mMessageListener.onDeleteMessageForEveryoneStatus(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),
                beepValue,
                msgObj.getOriginator(),
                msgObj.getResourceUrl(),
                statusCode);

    }

    @Override
    public void onSendMessageToEmailStatus(final MsgObject msgObj,HttpJsonObjectRequest.Request requestCat, int statusCode, String deletegroupIcon, Account account) {
        Log.i(TAG,"Telling UI ==>> onSendMessageToEmailStatus");
        // Includes the imdn id, unlike the edit and delete results, and sends no error report.
        mMessageListener.onSendMessageToEmailStatus(msgObj.getSessionId(),
                msgObj.getParticipantList(),
                msgObj.getMessageId(),msgObj.getImdnMessageId(),deletegroupIcon,
                msgObj.getOriginator(),msgObj.getResourceUrl(),statusCode);


    }


    @Override
    public void onRejoinEmergencyChatStatus(final ConversationObject bundle, String tempId, Account account, int statusCode) {
        Log.i(TAG,"Telling UI ==>> onRejoinEmergencyChatStatus");
        // Forwards the participant URI list rather than participant objects, along with the status
        // code.
        mMessageListener.onRejoinEmergencyChatStatus(bundle.getSessionId(),
                tempId, bundle.getOriginator(),bundle.getResourceURL(),bundle.getParticipantList(), statusCode);

    }

    @Override
    public void onRequestFailedHttpEventDetails(String message){
        Log.i(TAG,"Telling UI ==>> onMessagingRequestFailedHttpEventDetails");

        // Forwards the failure details string unchanged to the application.
        mMessageListener.onMessagingRequestFailedHttpEventDetails(message);

    }


    @Override
    public void update(SDKManager.SDK_State state,Account account) {

    }

    @Override
    public void setSDKStateChangeListener(ISDKManager ISDKManager) {

    }

    @Override
    public void onLogin(SDKHandler.Module module,Account account) {

    }

    /**
     * Relays a logout from the given module into the MESSAGE queue. It is posted behind any
     * earlier work on that queue, and it carries whether resources should be released.
     */
    @Override
    public void onLogout(SDKHandler.Module module,Account account,boolean isClearResources){
        Log.i(TAG,"onLogout");
        Bundle bundle = new Bundle();
        bundle.putParcelable("listener", this);
        bundle.putBoolean("isReleaseResources",isClearResources);
        // Unlike the request methods, a missing handler or account here is skipped silently, with
        // no error log.
        if(mHandler!= null && account != null)
          mHandler.postToQueue(module, SDKHandler.Module.MESSAGE, "onLogout", bundle, account);

    }

    @Override
    public int describeContents() {
        // Zero is the Parcelable flag value meaning the object contains no file descriptors.
        return 0;
    }

    /**
     * Writes no fields; the manager is carried in bundles only as the listener entry that the
     * messaging module calls back into.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
