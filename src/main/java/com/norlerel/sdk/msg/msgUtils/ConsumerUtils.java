/*
 * Builds the REST endpoint URLs that a consumer-side messaging client sends to the account's
 * gateway, and it also sends the emergency chat setup request. Most builders start from the
 * account's gateway URL, or from a URL stored on the conversation. They add the account session id
 * or an originator, pick a group or oneToOne path from conversation or message fields, and many
 * end with a clientId query. One-to-one targets that are bot conversations or contain "@" become a
 * "sip:" address through SdkUtils.extractEmailFromChatbotUri. setupEmergencyChatSession feeds the
 * emergency URL builder into a multipart POST that is queued on MessageVolleyController.
 */
package com.norlerel.sdk.msg.msgUtils;

import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsumerUtils extends MsgUtils {

    private static final String TAG = ConsumerUtils.class.getSimpleName();

    /**
     * The three capability flags are fixed constants: this subclass reports consumer mode, without
     * multi-id or Uccas behaviour.
     */
    @Override
    public boolean isMultiId() {
        return false;
    }

    @Override
    public boolean isConsumer() {
        return true;
    }

    @Override
    public boolean isUccas() {
        return false;
    }

    /**
     * Produces gateway + "/chat/chat/v1/" + account session id + "/oneToOne/" + target +
     * "?clientId=". The target is the first participant, so the participant list must not be empty
     * or get(0) throws. For bot conversations the target is rewritten as "sip:" plus the email
     * extracted from the chatbot URI.
     */
    @Override
    public String buildChatSessionSetupUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        if(conversationObject.isBotConversation()){
            urlBuffer.append("/oneToOne/");
            urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(conversationObject.getParticipantList().get(0)));
        }else{
            urlBuffer.append("/oneToOne/");
            urlBuffer.append(conversationObject.getParticipantList().get(0));
        }
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Unlike most builders here, the path segment after "/chat/v1/" is the caller-supplied user
     * rather than the account session id. The target is a fixed service URN chosen by pUri.
     */
    @Override
    public String buildEmergencyChatSessionSetupUrl(Account account, String user, String pUri) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(user);
        urlBuffer.append("/oneToOne/");
        // Only an exact pUri of "922" selects the test URN. An empty, null or other value falls to
        // the service URN. The same test is repeated in setupEmergencyChatSession, so the body and
        // the URL name the same target.
        if (!TextUtils.isEmpty(pUri) && pUri.equals("922"))
            urlBuffer.append("urn:test:sos.messaging");
        else
            urlBuffer.append("urn:service:sos.messaging");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return urlBuffer.toString();
    }

    /**
     * Rejoins by addressing the existing session as originator + "/" + conversation session id
     * under the account session. No clientId query is appended.
     */
    @Override
    public String buildRejoinEmergencyChatSessionUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/oneToOne/");
        urlBuffer.append(convObj.getOriginator());
        urlBuffer.append("/");
        urlBuffer.append(convObj.getSessionId());
        return urlBuffer.toString();
    }

    /**
     * Accepting an incoming one-to-one session targets the originator rather than the participant
     * list, and the URL ends in "/status".
     */
    @Override
    public String buildAcceptChatSessionSetupUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        String originator = conversationObject.getOriginator();
        if(conversationObject.isBotConversation()){
            urlBuffer.append("/oneToOne/");
            urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(conversationObject.getOriginator()));
        }else{
            urlBuffer.append("/oneToOne/");
            // Drops everything up to and including the first "+". For example "tel:+15550001"
            // becomes "15550001", while an originator without "+" is used unchanged.
            urlBuffer.append(originator.contains("+") ? originator.substring(originator.indexOf("+") + 1) : originator);
        }
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        urlBuffer.append("/status");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Group versus one-to-one is decided from the conversation looked up by the message's session
     * id, not from the message itself.
     */
    @Override
    public String buildSendMessageUrl(Account account, MsgObject msgObj) {
        // If no conversation is registered for this session id, the lookup yields null and the
        // message is routed as one-to-one below.
        ConversationObject conversationObject = getConvObjFromHash(msgObj.getSessionId());

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        if(conversationObject != null && conversationObject.isGroup()){
            urlBuffer.append("/group");
        }else{
            // A first participant containing "@" is treated like a bot address even when the
            // message is not flagged as a bot message. This branch needs a non-empty participant
            // list.
            if(msgObj.isBotMessage() || msgObj.getParticipantList().get(0).contains("@")) {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(msgObj.getParticipantList().get(0)));
            }
            else {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append(msgObj.getParticipantList().get(0));
            }
        }
        urlBuffer.append("/");
        urlBuffer.append(msgObj.getSessionId());
        urlBuffer.append("/messages");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Here group routing is inferred from the message alone: more than one participant means
     * "/group", otherwise the first participant is the one-to-one target. The path uses
     * "/chat/v1/" and ends with the message id and "/status". notifyType is accepted but not used
     * in the URL.
     */
    @Override
    public String buildNotifyMessageReadStatusUrl(Account account, MsgObject msgObj, String notifyType) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(account.getSessionId());
        if(msgObj.getParticipantList().size() > 1) {
            urlBuffer.append("/group");
        }
        else {
            if(msgObj.isBotMessage() || msgObj.getParticipantList().get(0).contains("@")) {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(msgObj.getParticipantList().get(0)));
            }
            else {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append(msgObj.getParticipantList().get(0));
            }
        }

        urlBuffer.append("/");
        urlBuffer.append(msgObj.getSessionId());
        urlBuffer.append("/messages");
        urlBuffer.append("/");
        urlBuffer.append(msgObj.getMessageId());
        urlBuffer.append("/status");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Same shape as the read-status URL, except that in the non-bot one-to-one case the path
     * segment after "/oneToOne/" is the notifyType argument instead of the participant.
     */
    @Override
    public String buildNotifyMessageDeliveredStatusUrl(Account account, MsgObject msgObj, String notifyType) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(account.getSessionId());
        if(msgObj.getParticipantList().size() > 1) {
            urlBuffer.append("/group");
        }
        else {
            if(msgObj.isBotMessage() || msgObj.getParticipantList().get(0).contains("@")) {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(msgObj.getParticipantList().get(0)));
            }
            else {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append(notifyType);
            }

        }

        urlBuffer.append("/");
        urlBuffer.append(msgObj.getSessionId());
        urlBuffer.append("/messages");
        urlBuffer.append("/");
        urlBuffer.append(msgObj.getMessageId());
        urlBuffer.append("/status");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Email delivery goes to the outbound messaging requests endpoint for the account session. It
     * carries no conversation or message details in the URL and no clientId query.
     */
    @Override
    public String buildSendMessageToEmailUrl(Account account, MsgObject msgObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/messaging/v1/outbound/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/requests");
        return  urlBuffer.toString();
    }

    /**
     * For non-bot one-to-one chats the target segment is the conversation originator. The bot/"@"
     * check still reads the first participant, so the list must not be empty for non-group
     * conversations.
     */
    @Override
    public String buildSendIsComposingUrl(Account account, ConversationObject conversationObject) {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        if(conversationObject.isGroup()){
            urlBuffer.append("/group");
        }else{
            if(conversationObject.isBotConversation() || conversationObject.getParticipantList().get(0).contains("@")) {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(conversationObject.getParticipantList().get(0)));
            }
            else {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append(conversationObject.getOriginator());
            }
        }
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        urlBuffer.append("/messages");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Group setup needs only the account session, because the members are not part of the URL.
     */
    @Override
    public String buildGroupChatSetupUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/group");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Keys the group path on the conversation originator instead of the account session id.
     */
    @Override
    public String buildOpenGroupChatSetupUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(convObj.getOriginator());
        urlBuffer.append("/group");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Built entirely from the participant URL stored on the conversation. It stays null-prefixed
     * text if that URL was never set, since StringBuffer appends null as "null".
     */
    @Override
    public String buildAcceptGroupChatSessionSetupUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(convObj.getParticipantURL());
        urlBuffer.append("/status");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * The path nests "/participants/" + associated line id + "/participants" under the group
     * session and has no clientId query.
     */
    @Override
    public String buildRejoinOpenGroupChatUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/group/");
        urlBuffer.append(convObj.getSessionId());
        urlBuffer.append("/participants/");
        urlBuffer.append(convObj.getAssociatedLineId());
        urlBuffer.append("/participants");
        return  urlBuffer.toString();
    }

    /**
     * Keys on the originator and the group session id. The participants to add do not appear in
     * the URL.
     */
    @Override
    public String buildAddParticipantsToChatUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(convObj.getOriginator());
        urlBuffer.append("/group/");
        urlBuffer.append(convObj.getSessionId());
        urlBuffer.append("/participants");
        return  urlBuffer.toString();
    }

    /**
     * Group name and icon updates build identical URLs: originator + "/group/" + session id +
     * "/messages".
     */
    @Override
    public String buildUpdateGroupNameUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(conversationObject.getOriginator());
        urlBuffer.append("/group");
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        urlBuffer.append("/messages");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    @Override
    public String buildUpdateGroupIconUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(conversationObject.getOriginator());
        urlBuffer.append("/group");
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        urlBuffer.append("/messages");
        urlBuffer.append("?clientId=");
        urlBuffer.append(account.getClientId());
        return  urlBuffer.toString();
    }

    /**
     * Capability lookups are account-level. The conversation argument is not used.
     */
    @Override
    public String buildGetCapabilitiesUrl(Account account, ConversationObject convObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/capabilitydiscovery/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/adhocContactListCapabilities");
        return  urlBuffer.toString();
    }

    /**
     * This is the same path as the send-message URL but stops at the session id, with no
     * "/messages" suffix and no clientId. For non-bot one-to-one chats it uses the originator as
     * the target.
     */
    @Override
    public String buildIsSessionAvailableUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        if(conversationObject.isGroup()) {
            urlBuffer.append(account.getSessionId());
            urlBuffer.append("/group");
        }
        else {
            urlBuffer.append(account.getSessionId());
            if(conversationObject.isBotConversation() || conversationObject.getParticipantList().get(0).contains("@")) {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append("sip:"+SdkUtils.extractEmailFromChatbotUri(conversationObject.getParticipantList().get(0)));
            }
            else {
                urlBuffer.append("/oneToOne/");
                urlBuffer.append(conversationObject.getOriginator());
            }
        }
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        return  urlBuffer.toString();
    }

    /**
     * Returns the conversation's stored resource URL as is, so it only works after that URL has
     * been recorded.
     */
    @Override
    public String buildGetChatSessionInfoUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(conversationObject.getResourceURL());
        return  urlBuffer.toString();
    }

    /**
     * Has no clientId query, unlike the group name and icon updates. It also uses the
     * "/chat/chat/v1/" prefix and the account session id rather than the originator.
     */
    @Override
    public String buildChangeAdminStatusUrl(Account account, ConversationObject conversationObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/group");
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        urlBuffer.append("/messages");
        return  urlBuffer.toString();
    }

    /**
     * The last path segment is whatever removeSelf holds, so the caller decides which participant
     * address is removed.
     */
    @Override
    public String buildRemoveParticipantUrl(Account account, ConversationObject conversationObject, String removeSelf) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/chat/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/group");
        urlBuffer.append("/");
        urlBuffer.append(conversationObject.getSessionId());
        urlBuffer.append("/participants/");
        urlBuffer.append(removeSelf);
        return  urlBuffer.toString();
    }

    /**
     * Builds the url for leaving a group chat session as the originator.
     * @param convObj The conversation Object
     * @return url String
     */
    @Override
    public String buildLeaveFromChatSessionUrl(final Account account, final ConversationObject convObj) {

        // Leaving uses the same participants path as removal, with the conversation originator as
        // the participant segment.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl());
        urlBuffer.append("/chat/v1/");
        urlBuffer.append(account.getSessionId());
        urlBuffer.append("/group");
        urlBuffer.append("/");
        urlBuffer.append(convObj.getSessionId());
        urlBuffer.append("/participants/");
        urlBuffer.append(convObj.getOriginator());
        return  urlBuffer.toString();
    }

    /**
     * Returns true as soon as the request has been queued. The HTTP outcome is not reflected in
     * the return value. It returns false only when a step inside the try block throws
     * SDKException.
     */
    @Override
    public boolean setupEmergencyChatSession(Account account, ConversationObject convObj, HttpConnListener httpConnListener) {
        Log.i(TAG, "setupEmergencyChatSession : START ");
        // The untrimmed originator is kept in this local and is later passed to the request
        // builder, while the conversation itself is updated to the part before "@". For example,
        // "x@host" is stored as "x".
        String originator = convObj.getOriginator();
        if (originator.contains("@"))
            convObj.setOriginator(originator.substring(0, originator.indexOf("@")));

        ArrayList<String> participantList = convObj.getParticipantList();
        String pUri = "";
        // Without participants pUri stays empty, which selects the service URN in both the URL and
        // the body.
        if (participantList != null && !participantList.isEmpty())
            pUri = participantList.get(0);

        String url = buildEmergencyChatSessionSetupUrl(account, convObj.getOriginator(), pUri);
        try{
            List<Pair<String, String>> tmpPairs = new ArrayList<>();
            // A fresh random UUID serves as the client correlator for each call, so repeated
            // setups are not deduplicated by this value.
            tmpPairs.add(new Pair<>("clientCorrelator", UUID.randomUUID().toString()));
            tmpPairs.add(new Pair<>("originatorAddress", convObj.getOriginator()));
            tmpPairs.add(new Pair<>("originatorName", convObj.getOriginatorName()));
            if (!TextUtils.isEmpty(pUri) && pUri.equals("922"))
                tmpPairs.add(new Pair<>("tParticipantAddress", "urn:test:sos.messaging"));
            else
                tmpPairs.add(new Pair<>("tParticipantAddress", "urn:service:sos.messaging"));
            tmpPairs.add(new Pair<>("tParticipantName", "SOS"));
            // The JSON session description is one of the multipart parts. The other is the
            // conversation's getXmlPidflo content.
            String jsonSessionInfo = SdkUtils.getJsonFormat("chatSessionInformation", tmpPairs);
            // The boundary is the temp id's hash code followed by a random double, with the first
            // two characters cut off. Hash 12345 and random 0.678 give "123450.678", so the
            // boundary is "3450.678". The same boundary must be passed to both frameMultipart and
            // the request so the header matches the body.
            String boundaryStr = ("" + convObj.getTempId().hashCode() + Math.random()).substring(2);
            String multiPartStr = frameMultipart(convObj.getXmlPidflo(), jsonSessionInfo, boundaryStr);
            Log.i(TAG, "setupEmergencyChatSession ==> multipart: " + multiPartStr);
            HttpJsonObjectRequest httpJsonObjReq = new HttpJsonObjectRequest(Request.Method.POST, url, null,
                    HttpJsonObjectRequest.Request.HTTP_REQ_EMERGENCY_CHAT_SETUP, httpConnListener, account,
                    convObj, null, true);
            // The framed body is first run through SdkUtils.replaceBSFSWithFS before queuing. The
            // request carries the account session id, client id, user agent and the untrimmed
            // originator.
            MessageVolleyController.getInstance().addToMessageRequestQueue(
                    httpJsonObjReq.getSetupEmergencyChatRequest(SdkUtils.replaceBSFSWithFS(multiPartStr),
                            account.getSessionId(), account.getClientId(), account.getUserAgent(),
                            boundaryStr, originator), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return false;
    }

    /**
     * This implementation provides no URL for delete-for-everyone and returns null, so callers
     * must handle a null result.
     */
    @Override
    public String buildDeleteMessageForEveryoneUrl(Account account, MsgObject msgObject) {
        return null;
    }

    /**
     * Editing has no URL in this implementation and returns null.
     */
    @Override
    public String buildEditMessageUrl(Account account, MsgObject msgObject) {
        return null;
    }

    /**
     * In-reply-to has no URL in this implementation and returns null.
     */
    @Override
    public String buildInReplyToUrl(Account account, MsgObject msgObject) {
        return null;
    }

}
