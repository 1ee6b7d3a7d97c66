/*
 * Builds and queues the HTTP requests that carry chat traffic between the user and a bot: session
 * setup, plain text, suggestion responses or shared client data, locations, status reports and
 * file links. Each sender turns the account and a message, conversation or file object into a
 * request body, which is either hand-escaped JSON, a JSONObject tree or a multipart form. It wraps
 * that body in an HttpJsonObjectRequest or VolleyJsonObjectRequest bound to the caller's listener,
 * then hands it to the MessageVolleyController queue with the app context. sendBotMessage picks
 * the plain-text or multipart path from the message's bot content type. Results reach the caller
 * later through the listener; of the boolean returns, only sendBotFileUrl can give false, when its
 * JSON body cannot be built.
 */
package com.norlerel.sdk.chatbot;

import android.text.TextUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BotUtils {

    /**
     * Prefix for every log line written by this class.
     */
    private static final String TAG = "[MaaP] " + BotUtils.class.getSimpleName();

    //Template A2P Feature Tags
    public static String CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST = "application/vnd.gsma.botsuggestion.v1.0+json";
    public static String CONTENT_TYPE_A2P_BOT_RICH_CARD = "application/vnd.gsma.botmessage.v1.0+json";

    //Template P2A Feature Tags
    public static String CONTENT_TYPE_P2A_BOT_SUGGESTION_RESPONSE = "application/vnd.gsma.botsuggestion.response.v1.0+json";
    public static String CONTENT_TYPE_P2A_BOT_SHARED_CLIENT_DATA = "application/vnd.gsma.botsharedclientdata.v1.0+json";

    // Auto Advertisement
    public static String CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST = "\"trafficType\":\"advertisement\"";
    public static String CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST_1 = "\\\"trafficType\\\":\\\"advertisement\\\"";

    //Header Feature Tags
    public static final String MAV_HEADER_VAL_FEATURE_TAG_BOT_VERSION = "ChatBot";
    /**
     * Holds the same botversion tag as FEATURE_TAG_BOT_VERSION; FEATURE_TAG_BOT_VERSION itself is
     * what the setup body sends as the serviceCapability version.
     */
    public static final String HEADER_VAL_FEATURE_TAG_BOT_VERSION = "chatbot;version=\"+g.gsma.rcs.botversion=\"#=1\"\"";
    public static final String FEATURE_TAG_BOT_VERSION = "+g.gsma.rcs.botversion=\"#=1\"";

    /**
     * The %s receives the boundary generated in sendBotSuggestionResponseMessage, which must equal
     * the one frameMultipartFormDataForBot writes between the parts.
     */
    private static final String TX_VAL_SF_CONTENT_TYPE_MULTIPART = "multipart/form-data; charset=utf-8; boundary=\"%s\"";

    /**
     * Created lazily by getInstance; the class keeps no per-call state, since every sender takes
     * all its data as arguments.
     */
    private static BotUtils mBotUtils = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BotUtils getInstance() {
        if (mBotUtils == null)
            mBotUtils = new BotUtils();

        return mBotUtils;
    }

    /**
     * The participant list must hold at least one entry, because getSetupBotChatJSONBody reads
     * index 0. The request object comes from the caller, so the response goes to whatever listener
     * it was built with.
     */
    public boolean setupChatBotSession(Account account, ConversationObject conversationObject,
                                       HttpJsonObjectRequest httpJsonObjectRequest) {
        Log.i(TAG, "setupChatBotSession : START");

        String setupChatJSON = getSetupBotChatJSONBody(conversationObject.getOriginator(),
                conversationObject.getSubject(), conversationObject.getParticipantList());

        // The request is only queued here; the session id, client id and user agent come from the
        // account at the time of the call.
        MessageVolleyController.getInstance().addToMessageRequestQueue(
                httpJsonObjectRequest.getSetupChatRequest(setupChatJSON,
                        account.getSessionId(), account.getClientId(), account.getUserAgent()),
                SDKManager.getAppContext());

        Log.i(TAG, "Sending HTTP_REQ_CHAT_SETUP ==>> " + setupChatJSON);

        return true;
    }

    /**
     * Routes by content type: empty goes to plain text, either of the two P2A types goes to the
     * multipart sender, and any other value sends nothing.
     */
    public boolean sendBotMessage(Account account, MsgObject msgObject, String httpUrl,
                                  HttpConnListener httpConnListener) {
        //If botMessageContentType is empty then its a plain text message.
        String botMessageContentType = msgObject.getBotMessageContentType();

        // TextUtils.isEmpty is true for both null and "", so a message with no bot content type is
        // treated as plain text.
        if (TextUtils.isEmpty(botMessageContentType)) {
            return sendPlainTextMessage(account, msgObject, httpUrl, httpConnListener);
        } else if (botMessageContentType.equals(CONTENT_TYPE_P2A_BOT_SUGGESTION_RESPONSE) ||
                botMessageContentType.equals(CONTENT_TYPE_P2A_BOT_SHARED_CLIENT_DATA)) {
            return sendBotSuggestionResponseMessage(account, msgObject, httpUrl,
                    httpConnListener);
        }
        return true;
    }

    /**
     * Sends a message status report to the bot.
     */
    public boolean sendMessageStatusToBot(String body, Account account, HttpJsonObjectRequest
            httpJsonObjectRequest) {
        Log.i(TAG, "sendMessageStatusToBot ==>>: START");
        // The caller supplies the finished body and the request object; it is sent as is, labelled
        // application/json.
        MessageVolleyController.getInstance().addToMessageRequestQueue(
                httpJsonObjectRequest.getSendBotMessageRequest(body,
                        account.getSessionId(), account.getClientId(), account.getUserAgent(),
                        "application/json"),
                SDKManager.getAppContext());
        return true;
    }

    public boolean sendBotLocation(Account account, MsgObject msgObject, String httpUrl,
                                   HttpConnListener httpConnListener) {

        Log.i(TAG, "sendBotLocation ==>>: START");

        // The content is expected to be name, address and coordinates joined by "||||"; without
        // that separator, or when it is null, all three fields stay empty strings.
        String data = msgObject.getMessageContent();

        String name = "";
        String address = "";
        String latLong = "";

        if (data != null && data.contains("||||")) {
            // The content is split on the whole "||||" separator, and empty fields are kept. For
            // example, "Home||||||||1.0,2.0" yields name "Home", an empty address and latLong
            // "1.0,2.0".
            String[] st = data.split("\\|\\|\\|\\|", -1);
            if (st.length > 0) {
                name = st[0];
            }
            if (st.length > 1) {
                address = st[1];
            }
            if (st.length > 2) {
                latLong = st[2];
            }
        }

        // The last argument is isUccas() or isConsumer() from the account's config; every request
        // this class builds itself gets the same flag.
        HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, httpUrl, null,
                HttpJsonObjectRequest.Request.HTTP_SEND_LOCATION, httpConnListener, account, null, msgObject,
                (account.getConfigUtils().isUccas() || account.getConfigUtils().isConsumer()));

        // An empty string comes back from getSendLocationJSONBody on a JSON error, and that empty
        // body is still queued.
        String body = getSendLocationJSONBody(name, address, latLong,
                msgObject.getOriginator());

        MessageVolleyController.getInstance().addToMessageRequestQueue(
                httpJsonObjectRequest.getSendBotMessageRequest(body,
                        account.getSessionId(), account.getClientId(), account.getUserAgent(),
                        "application/json"),
                SDKManager.getAppContext());

        Log.i(TAG, "Sending HTTP_SEND_LOCATION ==>> " + body);
        return true;
    }

    private boolean sendPlainTextMessage(Account account, MsgObject msgObject, String httpUrl,
                                         HttpConnListener httpConnListener) {
        Log.i(TAG, "sendPlainTextMessage ==>>: START");

        // getMessageContent must not be null, since toCharArray is called on it directly.
        char[] charArray = msgObject.getMessageContent().toCharArray();

        StringBuilder correctedMessageContent = new StringBuilder();
        for (char c : charArray) {
            // The body below is built by string concatenation, so JSON-breaking characters are
            // escaped by hand. A line break becomes \n, a quote becomes \" and a backslash becomes
            // \\. A carriage return becomes \r and a tab becomes \t. For example, say "hi" goes
            // out as say \"hi\".
            if (c == '\n')
                correctedMessageContent.append("\\n");
            else if (c == '\r')
                correctedMessageContent.append("\\r");
            else if (c == '\t')
                correctedMessageContent.append("\\t");
            else if (c == '"')
                correctedMessageContent.append("\\\"");
            else if (c == '\\')
                correctedMessageContent.append("\\\\");
            else
                correctedMessageContent.append(c);
        }

        // For content a"b from originator X, the body is
        // {"chatMessage":{"reportRequest":"Displayed","text":"a\"b", "fromIMPU":"X"}}.
        String body = "{\"chatMessage\":{\"reportRequest\":\"Displayed\",\"text\":\"" + correctedMessageContent.toString() +
                "\", \"fromIMPU\":\"" + msgObject.getOriginator() + "\"}}";

        HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, httpUrl, null,
                HttpJsonObjectRequest.Request.HTTP_SEND_MSG, httpConnListener, account, null, msgObject,
                (account.getConfigUtils().isUccas() || account.getConfigUtils().isConsumer()));

        // Unlike the other senders, this one passes an empty content type string instead of
        // application/json.
        MessageVolleyController.getInstance().addToMessageRequestQueue(
                httpJsonObjectRequest.getSendBotMessageRequest(body, account
                                .getSessionId(), account.getClientId(), account.getUserAgent(),
                        ""),
                SDKManager.getAppContext());

        Log.i(TAG, "Sending HTTP_SEND_MSG ==>> " + body);

        return true;
    }

    private boolean sendBotSuggestionResponseMessage(Account account, MsgObject msgObject,
                                                     String httpUrl,
                                                     HttpConnListener httpConnListener) {
        Log.i(TAG, "sendBotSuggestionResponseMessage ==>>: START");

        // The boundary is "=====" followed by the current millisecond count, so a clock value of
        // 12345 gives "=====12345". The same string is used in the body and in the Content-Type
        // header below.
        String frustalBoundary = "=====" + System.currentTimeMillis();
        String p2aContentType = msgObject.getBotMessageContentType();
        // The JSON part points at its attachment through href "cid:p2a", which matches the
        // Content-ID of the second form part.
        String outGoingJson = getOutgoingMultimediaChatMessageJSONBody(p2aContentType);
        String body = frameMultipartFormDataForBot(outGoingJson, msgObject.getMessageContent(),
                frustalBoundary, p2aContentType);

        HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, httpUrl, null,
                HttpJsonObjectRequest.Request.HTTP_SEND_MSG, httpConnListener, account, null, msgObject,
                (account.getConfigUtils().isUccas() || account.getConfigUtils().isConsumer()));

        MessageVolleyController.getInstance().addToMessageRequestQueue(
                httpJsonObjectRequest.getSendBotMessageRequest(body, account
                                .getSessionId(), account.getClientId(), account.getUserAgent(),
                        String.format(TX_VAL_SF_CONTENT_TYPE_MULTIPART, frustalBoundary)),
                SDKManager.getAppContext());

        Log.i(TAG, "Sending HTTP_SEND_MSG ==>> " + body);

        return true;
    }

    public boolean sendBotFileUrl(Account account, FTObject file, FTObject thumbnail,
                                  com.norlerel.sdk.ft.listener.
                                          HttpConnListener httpConnListener) {
        Log.i(TAG, "sendBotFileUrl ==>>: START");

        // Both helpers need the file's participant list to hold at least one entry and the file to
        // carry its URL, type, size and name.
        String httpUrl = buildSendBotFileURL(account, file, thumbnail);
        String requestBody = getSendBotFileUrlJSONBody(file, thumbnail);

        // Null means a JSONException occurred while building the body; no request is queued in
        // that case.
        if (requestBody == null) {
            return false;
        }

        VolleyJsonObjectRequest httpJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.POST, httpUrl, null,
                VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_URL, httpConnListener, account, file,
                (account.getConfigUtils().isUccas() || account.getConfigUtils().isConsumer()));

        // File-link requests use the file-transfer queue and the ft listener type, not the message
        // queue used by the other senders.
        MessageVolleyController.getInstance().addToFTRequestQueue(
                httpJsonObjectRequest.getSendBotFileUrlRequest(requestBody),
                SDKManager.getAppContext());

        Log.i(TAG, "Sending HTTP_SEND_FILE_URL ==>> " + requestBody);

        return true;
    }

    /**
     * Builds Send bot file URL by concatenating the participant address and chat session id.
     */
    private String buildSendBotFileURL(Account account, FTObject file, FTObject thumbnail) {
        // For session s1, first participant p and chat session c, the result is the gateway URL
        // followed by /chat/chat/v1/s1/oneToOne/p/c/messages.
        StringBuffer httpUrl = new StringBuffer();
        httpUrl.append(account.getGatewayUrl()).append("/chat/chat/v1").append("/").append
                (account.getSessionId()).append("/oneToOne/")
                .append(file.getParticipantList().get(0)).append("/").append
                (file.getChatSessionId()).
                append("/messages");
        return httpUrl.toString();
    }

    private String getSendBotFileUrlJSONBody(FTObject file, FTObject thumbnail) {
        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject link = new JSONObject();
            link.put("rel", "attachment");
            link.put("href", file.getUrl());

            JSONObject attachment = new JSONObject();
            attachment.put("contentType", file.getType());
            attachment.put("size", file.getSize());
            attachment.put("name", file.getName());
            attachment.put("link", link);

            // The thumbnail is added only when its object is present and its URL is non-empty;
            // otherwise the attachment goes out without a thumbnail key.
            if (null != thumbnail && !TextUtils.isEmpty(thumbnail.getUrl
                    ())) {
                JSONObject thumbnailObject = new JSONObject();
                thumbnailObject.put("contentType", thumbnail.getType());
                JSONObject linkobj = new JSONObject();
                linkobj.put("rel", "attachment");
                linkobj.put("href", thumbnail.getUrl());
                thumbnailObject.put("link", linkobj);
                thumbnailObject.put("size",thumbnail.getSize());
                attachment.put("thumbnail", thumbnailObject);
            }

            JSONObject outgoingMultimediaChatMessage = new JSONObject();
            outgoingMultimediaChatMessage.put("reportRequest", "Displayed");
            outgoingMultimediaChatMessage.put("attachment", attachment);

            jsonBody.put("outgoingMultimediaChatMessage", outgoingMultimediaChatMessage);
        } catch (JSONException e) {
            Log.e(TAG, "getSendBotFileUrlJSONBody: " + e.getMessage());
            return null;
        }

        // The JSON text passes through SdkUtils.replaceBSFSWithFS, as the location and multipart
        // root bodies also do.
        return SdkUtils.replaceBSFSWithFS(jsonBody.toString());
    }

    private String getSetupBotChatJSONBody(String originator, String subject,
                                           ArrayList<String> participantList) {
        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject chatSessionInformation = new JSONObject();
            // A new random UUID is generated on every call, so each setup request carries its own
            // clientCorrelator.
            chatSessionInformation.put("clientCorrelator", UUID.randomUUID().toString());
            chatSessionInformation.put("originatorAddress", SdkUtils.extractEmailFromUri
                    (originator));
            chatSessionInformation.put("originatorName", "DisplayMe");
            chatSessionInformation.put("subject", "");
            // The first participant serves as both address and name; an empty list throws
            // IndexOutOfBoundsException here, and that exception is not caught.
            chatSessionInformation.put("tParticipantAddress", participantList.get(0));
            chatSessionInformation.put("tParticipantName", participantList.get(0));

            JSONObject serviceCapability = new JSONObject();
            serviceCapability.put("capabilityId", "Chatbot");
            serviceCapability.put("version", FEATURE_TAG_BOT_VERSION);
            chatSessionInformation.put("serviceCapability", serviceCapability);

            jsonBody.put("chatSessionInformation", chatSessionInformation);
        } catch (JSONException e) {
            Log.e(TAG, "getSetupBotChatJSONBody: " + e.getMessage());
        }

        return jsonBody.toString();
    }

    private String getSendLocationJSONBody(String name, String address, String latLong,
                                           String originator) {
        try {

            JSONObject jsobObject = new JSONObject();
            String gmt = SdkUtils.getGMT();

            JSONObject attachment = new JSONObject();
            attachment.put("contentType", "application/vnd.gsma.rcspushlocation+xml");

            JSONObject outgoingMultimediaChatMessage = new JSONObject();
            outgoingMultimediaChatMessage.put("reportRequest", "Displayed");
            // For name Home, an empty address, coordinates 1.0,2.0 and a timestamp G, the text is
            // geo:Home,;crs=wgs84;timestamp=G;label:1.0,2.0.
            outgoingMultimediaChatMessage.put("text", "geo:" + name + "," + address +
                    ";crs" + "=wgs84;timestamp=" + gmt + ";label:" + latLong);
            outgoingMultimediaChatMessage.put("attachment", attachment);
            outgoingMultimediaChatMessage.put("fromIMPU", originator);

            jsobObject.put("outgoingMultimediaChatMessage", outgoingMultimediaChatMessage);

            return SdkUtils.replaceBSFSWithFS(jsobObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "getSendLocationJSONBody: " + e.getMessage());
        }

        // Reached only after a JSONException; the caller still queues this empty body.
        return "";
    }

    private String getOutgoingMultimediaChatMessageJSONBody(String botMessageContentType) {

        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject link = new JSONObject();
            link.put("rel", "attachment");
            // This href must match the Content-ID written in frameMultipartFormDataForBot.
            link.put("href", "cid:p2a");

            JSONObject attachment = new JSONObject();
            attachment.put("contentType", botMessageContentType);
            attachment.put("link", link);

            JSONObject outgoingMultimediaChatMessage = new JSONObject();
            outgoingMultimediaChatMessage.put("reportRequest", "Displayed");
            outgoingMultimediaChatMessage.put("attachment", attachment);
            jsonBody.put("outgoingMultimediaChatMessage", outgoingMultimediaChatMessage);
        } catch (JSONException e) {
            Log.e(TAG, "getOutgoingMultimediaChatMessageJSONBody: " + e.getMessage());
            // An empty root part is returned on failure; the multipart body is still built, with a
            // Content-Length of 0 for it.
            return "";
        }
        return SdkUtils.replaceBSFSWithFS(jsonBody.toString());
    }

    private String frameMultipartFormDataForBot(String outGoingJson, String content, String fluBoundary,
                                                String contentType) {

        // Each Content-Length counts UTF-8 bytes, not characters, so a part holding the single
        // character é reports 2. The content argument must not be null.
        String finalStr = "--" + fluBoundary +
                "\r\nContent-Disposition: form-data; name=root-fields" +
                "\r\nContent-Type: application/json" +
                "\r\nContent-Length: " + outGoingJson.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + outGoingJson +
                "\r\n\r\n";


        // The second part carries the message content under the P2A content type, with Content-ID
        // cid:p2a so the root JSON's link resolves to it.
        finalStr += "--" + fluBoundary +
                "\r\nContent-Disposition:attachment\r\nContent-Type: " + contentType +
                "\r\nContent-ID: cid:p2a\r\nContent-Length: " + content.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + content +
                "\r\n\r\n";


        // The closing delimiter has trailing dashes, marking the end of the multipart body.
        finalStr += "--" + fluBoundary + "--";

        return finalStr;
    }
}
