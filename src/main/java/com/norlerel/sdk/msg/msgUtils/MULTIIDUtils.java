/*
 * Builds the gateway REST URLs and JSON bodies for one-to-one chat, group chat, message status,
 * capability and emergency operations in multi-ID mode, and sends some of those requests. Most
 * URLs start with the account's gateway URL, then "/chat/v1/", then the account session id, then a
 * target segment chosen from the conversation or message. The send methods share one order: build
 * the URL, wrap it in an HttpJsonObjectRequest with a request-type constant and the listener, then
 * either hand it to BotUtils for bot traffic or queue it on MessageVolleyController with a body
 * from a static helper. The Account supplies the gateway URL, session id, client id and user agent
 * used throughout.
 */
package com.norlerel.sdk.msg.msgUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.chatbot.BotUtils;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-ID variant of MsgUtils: its flag methods report multi-ID only, and it keeps no
 * per-instance state, so one instance can serve any number of accounts and conversations.
 */
public class MULTIIDUtils extends MsgUtils {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = MULTIIDUtils.class.getSimpleName();

    @Override
    public String buildChatSessionSetupUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());

        // Unlike the message URL builders, only the bot flag picks the sip form here; a
        // participant containing "@" in a non-bot conversation still gets the tel:+ form.
        if(conversationObject.isBotConversation()) {
            url.append("/oneToOne/");
            url.append("sip:" + SdkUtils.extractEmailFromChatbotUri(conversationObject.getParticipantList().get(0)));
        }
        else {
            url.append("/oneToOne/");
            url.append("tel:+" + SdkUtils.extractEmailFromUri(conversationObject.getParticipantList().get(0)));
        }
        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Same prefix as session setup, but the remote party is the conversation's originator, and the
     * conversation session id plus "/status" are added so the URL points at the existing session's
     * status resource.
     */
    @Override
    public String buildAcceptChatSessionSetupUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Accept chat session setup resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());

        if(conversationObject.isBotConversation()) {
            url.append("/oneToOne/");
            url.append("sip:"+ SdkUtils.extractEmailFromChatbotUri(conversationObject.getOriginator()));
        }
        else {
            url.append("/oneToOne/");
            url.append("tel:+" + SdkUtils.extractEmailFromUri(conversationObject.getOriginator()));
        }

        // Add remote correlator
        url.append("/");
        url.append(conversationObject.getSessionId());

        //Add status
        url.append("/status");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Produces ".../chat/v1/<account session>/group/<msg session>/messages?clientId=C" for groups,
     * or ".../oneToOne/<target>/<msg session>/messages?clientId=C" for one-to-one messages.
     */
    @Override
    public String buildSendMessageUrl(Account account, MsgObject msgObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Send Message resource
        url.append("/chat/v1/");

        // Add session id
        url.append(account.getSessionId());

        if(msgObject.isGroup()){
            url.append("/group");
        } else {
            // Any participant containing "@" takes the sip path even when the message is not
            // flagged as a bot message; everything else is treated as a phone number with a
            // "tel:+" prefix.
            if(msgObject.isBotMessage() || ((String)msgObject.getParticipantList().get(0)).contains("@")){
                url.append("/oneToOne/");
                url.append("sip:" + SdkUtils.extractEmailFromChatbotUri((String)msgObject.getParticipantList().get(0)));
            } else {
                url.append("/oneToOne/");
                url.append("tel:+" + SdkUtils.extractEmailFromUri((String)msgObject.getParticipantList().get(0)));
            }

        }

        // Add remote correlator
        url.append("/");
        url.append(msgObject.getSessionId());
        url.append("/messages");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Extends the send-message path with the message id and a caller-given status. Example: status
     * "displayed", message id "M9" gives ".../<msg
     * session>/messages/M9/status/displayed?clientId=C".
     */
    @Override
    public String buildNotifyMessageReadStatusUrl(
            Account account, MsgObject msgObject, String status) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Send Message resource
        url.append("/chat/v1/");

        // Add session id
        url.append(account.getSessionId());

        if(msgObject.isGroup()){
            url.append("/group");
        } else {
            if(msgObject.isBotMessage() || ((String)msgObject.getParticipantList().get(0)).contains("@")){
                url.append("/oneToOne/");
                url.append("sip:" + SdkUtils.extractEmailFromChatbotUri((String)msgObject.getParticipantList().get(0)));
            } else {
                url.append("/oneToOne/");
                url.append("tel:+" + SdkUtils.extractEmailFromUri((String)msgObject.getParticipantList().get(0)));
            }

        }

        // Add session id
        url.append("/");
        url.append(msgObject.getSessionId());

        // Add messages
        url.append("/messages");

        // Add remote correlator
        url.append("/");
        url.append(msgObject.getMessageId());

        //Add status
        url.append("/status");
        url.append("/");
        url.append(status);

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Sends a PUT to the read-status URL. For bot messages the result comes from BotUtils;
     * otherwise the request is queued and true is returned at once, so true only means it was
     * queued.
     */
    @Override
    public boolean sendMessageReadStatus(Account account, MsgObject conMsgObject,
            HttpConnListener httpConnListener, String status) {

        Log.i(TAG, "sendMessageReadStatus : START");

        // Build url for the request
        String url = buildNotifyMessageReadStatusUrl(account, conMsgObject, status);

        // Create Http request object
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                HttpJsonObjectRequest.Request.HTTP_NOTIFY_MSG_READ_STATUS,
                httpConnListener,
                account,
                null,
                conMsgObject,
                false);

        // Bot messages go to BotUtils with the body as a string together with the prepared
        // request, and this method returns whatever BotUtils returns.
        if (conMsgObject.isBotMessage()) {
            return BotUtils.getInstance().sendMessageStatusToBot(getNotifyMessageReadStatusJSONBody(conMsgObject).toString(), account, jsonObjectRequest);
        }

        // Non-bot status updates use the dedicated status-update queue, not the general message
        // queue.
        MessageVolleyController.getInstance().addToMessageStatusUpdateRequestQueue(
                jsonObjectRequest.getAcceptChatSessionSetupRequest(getNotifyMessageReadStatusJSONBody(conMsgObject).toString(), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        return true;
    }

    /**
     * Gives {"messageStatusReport":{"status":"Displayed","senderAddress":"tel:+<originator>"}};
     * the status text is fixed, so the caller's status only reaches the URL, not the body.
     */
    public static JSONObject getNotifyMessageReadStatusJSONBody(MsgObject msgObject) {

        JSONObject obj = new JSONObject();

        // On a JSONException the error is logged and the object built so far is returned, possibly
        // without "messageStatusReport".
        try {
            JSONObject msgStatusReport = new JSONObject();

            msgStatusReport.put("status", "Displayed");

            msgStatusReport.put("senderAddress", "tel:+" + SdkUtils.extractEmailFromUri(msgObject.getOriginator()));

            obj.put("messageStatusReport", msgStatusReport);
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return obj;
    }

    /**
     * Same path shape as the read-status URL: message id, then "/status/" and the caller's status,
     * then the client id query.
     */
    @Override
    public String buildNotifyMessageDeliveredStatusUrl(Account account, MsgObject msgObject, String status) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Send Message resource
        url.append("/chat/v1/");

        // Add session id
        url.append(account.getSessionId());

        if(msgObject.isGroup()){
            url.append("/group");
        } else {
            if(msgObject.isBotMessage() || ((String)msgObject.getParticipantList().get(0)).contains("@")){
                url.append("/oneToOne/");
                url.append("sip:" + SdkUtils.extractEmailFromChatbotUri((String)msgObject.getParticipantList().get(0)));
            } else {
                url.append("/oneToOne/");
                url.append("tel:+" + SdkUtils.extractEmailFromUri((String)msgObject.getParticipantList().get(0)));
            }

        }

        // Add session id
        url.append("/");
        url.append(msgObject.getSessionId());

        // Add messages
        url.append("/messages");

        // Add remote correlator
        url.append("/");
        url.append(msgObject.getMessageId());

        //Add status
        url.append("/status");
        url.append("/");
        url.append(status);

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Builds the same path as buildSendMessageUrl, but from a conversation instead of a message,
     * so typing notices and messages share one messages resource.
     */
    @Override
    public String buildSendIsComposingUrl(Account account, ConversationObject con) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Send Message resource
        url.append("/chat/v1/");

        // Add session id
        url.append(account.getSessionId());

        if(con.isGroup()){
            url.append("/group");
        } else {
            if(con.isBotConversation() || con.getParticipantList().get(0).contains("@")){
                url.append("/oneToOne/");
                url.append("sip:" + SdkUtils.extractEmailFromChatbotUri((String)con.getParticipantList().get(0)));
            }
            else{
                url.append("/oneToOne/");
                url.append("tel:+" + SdkUtils.extractEmailFromUri((String)con.getParticipantList().get(0)));
            }
        }

        // Add remote correlator
        url.append("/");
        url.append(con.getSessionId());
        url.append("/messages");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Group setup posts to ".../chat/v1/<account session>/group?clientId=C"; the conversation is
     * not read.
     */
    @Override
    public String buildGroupChatSetupUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Group chat setup resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());
        url.append("/group");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Open groups put the originator's "tel:+" address where other builders put the account
     * session id.
     */
    @Override
    public String buildOpenGroupChatSetupUrl(Account account, ConversationObject conversationObject) {

        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Group chat setup resource
        url.append("/chat/v1/");
        // Add originator address
        url.append("tel:+" + SdkUtils.extractEmailFromUri(conversationObject.getOriginator()));
        url.append("/group");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }


    /**
     * Posts a group setup request; the open flag picks the URL here and also sets "isClosed" in
     * the body. Returns true once queued.
     */
    @Override
    public boolean setupGroupChatSession(Account account,
            ConversationObject conversationObject, HttpConnListener httpConnListener) {

        Log.i(TAG, "setupGroupChatSession : START");

        // Build url for the request
        String url = null;
        // An open conversation uses the originator-based URL; any other uses the session-id-based
        // URL.
        if (conversationObject.isOpen()) {
            url = buildOpenGroupChatSetupUrl(account, conversationObject);
        } else {
            url = buildGroupChatSetupUrl(account, conversationObject);
        }

        // Create Http request object
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                HttpJsonObjectRequest.Request.HTTP_GROUP_CHAT_SETUP,
                httpConnListener,
                account,
                conversationObject, null, false);

        // Queue the request object
        MessageVolleyController.getInstance().addToMessageRequestQueue(
                jsonObjectRequest.getGroupChatSetupRequest(getGroupChatSetupJSONBody(conversationObject),
                        account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        return true;

    }

    /**
     * Assembles the body by string concatenation, with a fresh random correlator on each call.
     * Example: open conversation, originator O, participants [A] gives
     * {"groupChatSessionInformation":{"clientCorrelator":"<uuid>","isClosed":"false","participant":
     * [{"address":
     * "tel:+<O>","isOriginator":"true","name":"O"},{"address":"tel:+<A>","name":"A"}],"subject":"<subject>"}}.
     */
    private static String getGroupChatSetupJSONBody(ConversationObject conObject) {

        String body = new String();
        String originator = conObject.getOriginator();

        body = "{\"groupChatSessionInformation\":{"
                + "\"clientCorrelator\":\"" + UUID.randomUUID().toString()
                + "\"" + "," ;

        // "isClosed" is sent as the string "false" or "true", not as a JSON boolean.
        if(conObject.isOpen()) {
            body = (body + "\"isClosed\":\"" + "false" + "\"" + ",");
        }
        else {
            body = (body + "\"isClosed\":\"" + "true" + "\"" + ",");
        }

        // The originator is always the first array entry and the only one marked "isOriginator".
        body = body + "\"participant\": ["
                + "{"
                + "\"address\": \"tel:+" + SdkUtils.extractEmailFromUri(originator)
                + "\""
                + "," + "\"isOriginator\":\"" + "true"
                + "\"" + "," + "\"name\":\"" + originator
                + "\"" + "}" + ",";

        String participants = new String();

        // A comma goes before every entry except the first, because participants is still empty
        // when the first entry is added.
        for (String entry : conObject.getParticipantList()) {
            if (!participants.isEmpty()) {
                participants += ",";
            }
            participants = (participants + "{"
                    + "\"address\":\"tel:+" + SdkUtils.extractEmailFromUri(entry)
                    + "\"" + "," + "\"name\":\""
                    + entry
                    + "\"" + "}");
        }

        body = body + participants + "]";
        // The subject is user text, so it is escaped as a JSON string
        body = body + "," + "\"subject\":" + JSONObject.quote(String.valueOf(conObject.getSubject()));

        // Closes groupChatSessionInformation and then the outer object.
        body = body + "}}";

        return body;
    }

    /**
     * Builds on the participant URL already stored in the conversation rather than the gateway
     * URL, adding "/status" and the client id query.
     */
    @Override
    public String buildAcceptGroupChatSessionSetupUrl(Account account,
            ConversationObject conversationObject) {

        StringBuffer url = new StringBuffer();

        // Add participant url
        url.append(conversationObject.getParticipantURL());

        // Add status
        url.append("/status");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }


    /**
     * Gives ".../chat/v1/<account session>/group/<conversation session>/participants" with no
     * clientId query; the path is the same as the add-participants URL.
     */
    @Override
    public String buildRejoinOpenGroupChatUrl(Account account, ConversationObject conObject) {

        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Group chat setup resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());
        url.append("/group/");

        // Add remote correlator
        url.append(conObject.getSessionId());
        url.append("/participants");

        return url.toString();
    }

    /**
     * Same path as the rejoin URL; only the request type and body differ between the two
     * operations.
     */
    @Override
    public String buildAddParticipantsToChatUrl(Account account, ConversationObject conObject) {

        StringBuffer url = new StringBuffer();

        url.append(account.getGatewayUrl());

        // Add Group chat setup resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());
        url.append("/group/");

        // Add remote correlator
        url.append(conObject.getSessionId());
        url.append("/participants");

        return url.toString();
    }

    /**
     * Posts to the participants resource with the rejoin body, which adds the originator and a
     * correlator per entry. Returns true once queued.
     */
    @Override
    public boolean rejoinOpenGroupChat(Account account, ConversationObject con,
            HttpConnListener httpListener) {
        Log.i(TAG, "rejoinOpenGroupChat : START");
        // Build url for the request
        String url = buildRejoinOpenGroupChatUrl(account, con);

        // Create Http request object
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                HttpJsonObjectRequest.Request.HTTP_REJOIN_OPEN_GROUP_CHAT,
                httpListener,
                account,
                con,
                null,
                false);

        // The request is wrapped with getSendIsComposingRequest, the same wrapper used for adding
        // participants.
        MessageVolleyController.getInstance().addToMessageRequestQueue(jsonObjectRequest.getSendIsComposingRequest(
                getAddParticipantsToChatJSONBody(con, true).toString(), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        return true;
    }

    /**
     * Posts the conversation's participants without the originator or correlators. Returns true
     * once queued.
     */
    @Override
    public boolean addParticipantsToChat(Account account, ConversationObject con,
            HttpConnListener httpListener) {
        Log.i(TAG, "addParticipantsToChat : START");
        // Build url for the request
        String url = buildAddParticipantsToChatUrl(account, con);

        // Create Http request object
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                HttpJsonObjectRequest.Request.HTTP_ADD_PARTICIPANT,
                httpListener,
                account,
                con,
                null,
                false);

        MessageVolleyController.getInstance().addToMessageRequestQueue(jsonObjectRequest.getSendIsComposingRequest(
                getAddParticipantsToChatJSONBody(con, false).toString(), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
        return true;
    }

    /**
     * Copies the participants into a new list so that appending the originator for a rejoin leaves
     * the conversation's own list unchanged. Example: participants [A,B] with rejoin true gives
     * entries for A, B and the originator, each with address, clientCorrelator and name.
     */
    private static JSONObject getAddParticipantsToChatJSONBody(ConversationObject conObject,
            boolean isRejoinOpenGroup) {

        ArrayList<String> participantsList = new ArrayList<>();

        // A null or empty participant list is skipped, so only the originator can be left, and
        // only on rejoin.
        if (conObject.getParticipantList() != null
                && conObject.getParticipantList().size() > 0) {
            participantsList.addAll(conObject.getParticipantList());
        }

        if (isRejoinOpenGroup) {
            participantsList.add(conObject.getOriginator());
        }

        JSONObject obj = new JSONObject();
        JSONObject groupChatParticipants = new JSONObject();

        try {
            JSONArray arr = new JSONArray();

            // With no entries the result stays {}, because "participantList" is only added after
            // the loop.
            if(participantsList.size() > 0) {
                for (String entry : participantsList) {
                    JSONObject participants = new JSONObject();

                    participants.put("address",
                            "tel:+" + SdkUtils.extractEmailFromUri(entry));

                    // Only rejoin entries carry a clientCorrelator, and each entry gets its own
                    // random UUID.
                    if (isRejoinOpenGroup) {
                        participants.put("clientCorrelator",
                                UUID.randomUUID().toString());
                    }

                    participants.put("name", entry);
                    arr.put(participants);
                }

                groupChatParticipants.put("participant", arr);
                obj.put("participantList", groupChatParticipants);
            }
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return obj;
    }

    /**
     * Like the open-group URL, this puts the originator's "tel:+" address in place of the account
     * session id, then "/group/<conversation session>/messages?clientId=C".
     */
    @Override
    public String buildUpdateGroupNameUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());
        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add originator address
        url.append("tel:+" + SdkUtils.extractEmailFromUri(conversationObject.getOriginator()));
        url.append("/group/");
        url.append(conversationObject.getSessionId());
        url.append("/messages");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();

    }

    /**
     * Produces exactly the same URL as the group-name builder, so name and icon updates go to the
     * same messages resource.
     */
    @Override
    public String buildUpdateGroupIconUrl(Account account, ConversationObject conversationObject) {

        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());
        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add originator address
        url.append("tel:+" + SdkUtils.extractEmailFromUri(conversationObject.getOriginator()));
        url.append("/group/");
        url.append(conversationObject.getSessionId());
        url.append("/messages");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    /**
     * Uses the account session id and ends at "/messages" with no clientId query, unlike the name
     * and icon builders.
     */
    @Override
    public String buildChangeAdminStatusUrl(Account account, ConversationObject conObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());
        url.append("/group/");
        url.append(conObject.getSessionId());
        url.append("/messages");

        return url.toString();
    }

    /**
     * Names the participant to remove as the last path segment in "tel:+" form.
     */
    @Override
    public String buildRemoveParticipantUrl(Account account, ConversationObject conversationObject,
            String participant) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());
        url.append("/group/");
        url.append(conversationObject.getSessionId());
        url.append("/participants/");
        url.append("tel:+" + SdkUtils.extractEmailFromUri(participant));

        return url.toString();

    }

    /**
     * Same shape as the remove-participant URL, with the originator as the participant, so leaving
     * removes the local user.
     */
    @Override
    public String buildLeaveFromChatSessionUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());
        url.append("/group/");
        url.append(conversationObject.getSessionId());
        url.append("/participants/");
        url.append("tel:+" + SdkUtils.extractEmailFromUri(conversationObject.getOriginator()));

        return url.toString();

    }

    /**
     * Uses the capability discovery service instead of chat; the conversation is not read.
     */
    @Override
    public String buildGetCapabilitiesUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add capability discovery resource
        url.append("/capabilitydiscovery/v1/");

        // Add session id
        url.append(account.getSessionId());
        url.append("/adhocContactListCapabilities");

        return url.toString();

    }

    /**
     * Both branches end with "/" followed by the conversation session id. Example: group gives
     * ".../S1/group/<session>", one-to-one gives ".../S1/oneToOne/<target>/<session>"; no clientId
     * query is added.
     */
    @Override
    public String buildIsSessionAvailableUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add is session available resource
        url.append("/chat/v1/");

        // Add session id
        url.append(account.getSessionId());

        if(conversationObject.isGroup()) {
            url.append("/group/");
        } else {
            if(conversationObject.isBotConversation() || conversationObject.getParticipantList().get(0).contains("@")) {
                url.append("/oneToOne/");
                url.append("sip:" + SdkUtils.extractEmailFromChatbotUri((String)conversationObject.getParticipantList().get(0)));
            } else {
                url.append("/oneToOne/");
                url.append("tel:+" + SdkUtils.extractEmailFromUri((String)conversationObject.getParticipantList().get(0)));
            }

            // For groups the slash already comes with "/group/", so it is only added here after
            // the one-to-one target.
            url.append("/");
        }

        url.append(conversationObject.getSessionId());

        return url.toString();
    }

    /**
     * Returns the resource URL stored in the conversation as it is; the account is not used.
     */
    @Override
    public String buildGetChatSessionInfoUrl(Account account, ConversationObject conversationObject) {
        StringBuffer url = new StringBuffer();

        // Add resource url
        url.append(conversationObject.getResourceURL());

        return url.toString();

    }

    /**
     * One-to-one targets always use the "tel:+" form here, with no bot or "@" check, and the path
     * ends with the quoted message id and no clientId query.
     */
    @Override
    public String buildInReplyToUrl(Account account, MsgObject conMsgObject) {

        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Send Message resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());

        if(conMsgObject.isGroup()){
            url.append("/group");
        } else {
            url.append("/oneToOne/");
            url.append("tel:+" + SdkUtils.extractEmailFromUri((String)conMsgObject.getParticipantList().get(0)));
        }

        // Add remote correlator
        url.append("/");
        url.append(conMsgObject.getSessionId());
        url.append("/messages");
        // Add quoted message id
        url.append("/");
        url.append(conMsgObject.getQuotedMsgId());

        return url.toString();
    }

    /**
     * The path ends with the message's own id and has no clientId query.
     */
    @Override
    public String buildEditMessageUrl(Account account, MsgObject conMsgObject) {
        StringBuffer url = new StringBuffer();

        url.append(account.getGatewayUrl());

        url.append("/chat/v1/");
        url.append(account.getSessionId());

        if(conMsgObject.isGroup()){
            url.append("/group");
        } else {
            url.append("/oneToOne/");
            url.append("tel:+" + SdkUtils.extractEmailFromUri((String)conMsgObject.getParticipantList().get(0)));
        }

        url.append("/");
        url.append(conMsgObject.getSessionId());
        url.append("/messages");
        // Add message id
        url.append("/");
        url.append(conMsgObject.getMessageId());

        return url.toString();
    }

    /**
     * Builds exactly the same URL as the edit builder.
     */
    @Override
    public String buildDeleteMessageForEveryoneUrl(Account account, MsgObject conMsgObject) {
        StringBuffer url = new StringBuffer();

        url.append(account.getGatewayUrl());

        url.append("/chat/v1/");
        url.append(account.getSessionId());

        if(conMsgObject.isGroup()){
            url.append("/group");
        } else {
            url.append("/oneToOne/");
            url.append("tel:+" + SdkUtils.extractEmailFromUri((String)conMsgObject.getParticipantList().get(0)));
        }

        url.append("/");
        url.append(conMsgObject.getSessionId());
        url.append("/messages");
        // Add message id
        url.append("/");
        url.append(conMsgObject.getMessageId());

        return url.toString();
    }

    /**
     * The three flags below tell callers which MsgUtils variant is active: multi-ID only.
     */
    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return true;
    }

    @Override
    public boolean isUccas() {
        return false;
    }

    /**
     * Posts a one-to-one session setup request. Bot conversations go through BotUtils and return
     * its result; others are queued with the JSON body and return true once queued.
     */
    @Override
    public boolean setupChatSession(Account account, ConversationObject conObject,
            HttpConnListener httpConnListener) {

        Log.i(TAG, "setupChatSession : START");

        // Build url for the request
        String url = buildChatSessionSetupUrl(account, conObject);

        // Create Http request object
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                HttpJsonObjectRequest.Request.HTTP_REQ_CHAT_SETUP,
                httpConnListener,
                account,
                conObject, null, false);

        // The bot path never builds the JSON body here; BotUtils gets only the account,
        // conversation and request.
        if (conObject.isBotConversation()) {
            return BotUtils.getInstance().setupChatBotSession(account, conObject, jsonObjectRequest);
        }
        // Queue the request object
        MessageVolleyController.getInstance().addToMessageRequestQueue(
                jsonObjectRequest.getSetupChatRequest(getSetupChatJSONBody(
                        conObject.getOriginator(), conObject.getSubject(), conObject.getParticipantList()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        return true;
    }

    /**
     * Only the first participant is used and the subject argument is not read. Catching Exception
     * means an empty participant list throws at get(0), gets logged, and gives "{}", because
     * "chatSessionInformation" is put last.
     */
    public static String getSetupChatJSONBody(String originator, String subject, ArrayList<String> participants) {

        JSONObject obj = new JSONObject();

        try {

            JSONObject chatSessionInfo = new JSONObject();

            chatSessionInfo.put("clientCorrelator",
                    UUID.randomUUID().toString());

            chatSessionInfo
                    .put("originatorAddress", "tel:+" + SdkUtils.extractEmailFromUri(originator));

            // The originator name is a fixed literal, not taken from the originator argument.
            chatSessionInfo.put("originatorName", "DisplayMe");

            // Subject is always sent empty
            chatSessionInfo.put("subject", "");

            chatSessionInfo.put("tParticipantAddress", "tel:+" + SdkUtils
                    .extractEmailFromUri(participants.get(0)));

            chatSessionInfo.put("tParticipantName", participants.get(0));

            obj.put("chatSessionInformation", chatSessionInfo);

        } catch (Exception e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return obj.toString();
    }

    /**
     * Returns false without building or sending anything.
     */
    @Override
    public boolean setupEmergencyChatSession(Account account, ConversationObject convObject,
            HttpConnListener httpConnListener) {
        return false;
    }

    /**
     * The caller's correlator takes the place of the account session id, and the target is the
     * fixed emergency messaging service URN instead of a participant address.
     */
    @Override
    public String buildEmergencyChatSessionSetupUrl(Account account,
            String correlater,
            String serviceUrn) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add Setup chat session resource
        url.append("/chat/v1/");
        // Add session id
        url.append(correlater);

        // Add emergency messaging service urn
        url.append("/oneToOne/");
        url.append("urn:service:sos.messaging");

        // Add client id
        url.append("?clientId=");
        url.append(account.getClientId());

        return url.toString();
    }

    @Override
    public String buildRejoinEmergencyChatSessionUrl(Account account, ConversationObject msgObject) {
        StringBuffer url = new StringBuffer();

        // Add base url
        url.append(account.getGatewayUrl());

        // Add join session resource
        url.append("/chat/v1/");
        // Add session id
        url.append(account.getSessionId());

        //3rd party session id
        url.append("/oneToOne/");
        // The originator is appended as it is, with no "tel:+" prefix or address extraction, and
        // the URL ends at the session id with no clientId query.
        url.append(msgObject.getOriginator());

        // Add remote party session id
        url.append("/");
        url.append(msgObject.getSessionId());

        return url.toString();
    }

    /**
     * Returns null, so callers get no URL for email delivery.
     */
    @Override
    public String buildSendMessageToEmailUrl(Account account, MsgObject msgObject) {
        return null;
    }
}
