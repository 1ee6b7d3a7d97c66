/*
 * Extracts identifiers from the JSON bodies of messaging responses. Each method parses the body,
 * takes a named wrapper object and reads its "resourceURL". getSessionId keeps the text after the
 * last '/', and getContributionId and getConversationId split that segment at its last ':' into
 * the part before and the part after. The get...Id methods return one derived id, while the
 * parse... methods store the URL and ids into the ConversationObject or MsgObject passed in.
 * Missing required keys throw JSONException from the org.json getters; the split helpers return
 * null for empty input or a missing separator.
 */
package com.norlerel.sdk.msg;

import android.text.TextUtils;

import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.msgObjects.ParticipantObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonParser {

    private static final String TAG = MessageJsonParser.class.getSimpleName();

    /**
     * For a resourceURL ending "/c1:v1", the session id is "c1:v1" and the returned conversation
     * id is "v1"; with no ':' in the last segment the result is null.
     */
    public static String getSetUpChatConversationId(String jsonString) throws JSONException {
        String sessionID = null;
        String conversationID = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("chatSessionInformation");
        resourceURL = jobject.getString("resourceURL");

        sessionID = getSessionId(resourceURL);
        conversationID = getConversationId(sessionID);
        Log.i(TAG, "getSetUpChatConversationId() ==>> resourceURL == " + resourceURL
                + " :: SessionId == " + sessionID + " :: ConversationId == " + conversationID );

        return conversationID;
    }

    /**
     * Same derivation as getSetUpChatConversationId, read from the "groupChatSessionInformation"
     * wrapper.
     */
    public static String getGroupSetupChatConversationId(String jsonString) throws JSONException {
        String sessionID = null;
        String conversationID = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("groupChatSessionInformation");
        resourceURL = jobject.getString("resourceURL");

        sessionID = getSessionId(resourceURL);
        conversationID = getConversationId(sessionID);
        Log.i(TAG, "getGroupSetupChatConversationId() ==> resourceURL == " + resourceURL
                + " :: SessionId == " + sessionID + " :: ConversationId == " + conversationID );

        return conversationID;
    }

    /**
     * Here the IMDN id is the whole last path segment, with no split at ':'.
     */
    public static String getSendMessageImdnId(String jsonString) throws JSONException {
        String sessionID = null;
        String imdnMessageId = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("chatMessage");
        resourceURL = jobject.getString("resourceURL");

        sessionID = getSessionId(resourceURL);
        imdnMessageId = sessionID;
        Log.i(TAG, "getMessageSendImdnId() ==> resourceURL == " + resourceURL
                + " :: imdnMessageId == " + sessionID );

        return imdnMessageId;
    }

    /**
     * Unlike the other IMDN getters, the id is only the part after the last ':' of the last
     * segment, so "c1:m9" gives "m9" and a segment without ':' gives null.
     */
    public static String getSendAdhocMessageImdnId(String jsonString) throws JSONException {

        String sessionId;
        String imdnMessageId = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("resourceReference");

        resourceURL = jobject.getString("resourceURL");
        sessionId = getSessionId(resourceURL);
        imdnMessageId = getConversationId(sessionId);

        Log.i(TAG, "getSendAdhocMessageImdnId() ==> resourceURL == " + resourceURL
                + " :: imdnMessageId == " + imdnMessageId );

        return imdnMessageId;
    }

    /**
     * Keeps the whole segment, as parseSLMMessageResponse stores it; only adhoc ids are split.
     */
    public static String getSendSLMMessageImdnId(String jsonString) throws JSONException {

        String sessionId;
        String imdnMessageId = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outboundMessageRequest");

        resourceURL = jobject.getString("resourceURL");
        sessionId = getSessionId(resourceURL);
        imdnMessageId = sessionId;

        Log.i(TAG, "getSendSLMMessageImdnId() ==> resourceURL == " + resourceURL
                + " :: imdnMessageId == " + imdnMessageId );

        return imdnMessageId;
    }

    /**
     * Same whole-segment rule as getSendMessageImdnId, read from the
     * "outgoingMultimediaChatMessage" wrapper.
     */
    public static String getSendLocationImdnId(String jsonString) throws JSONException {
        String sessionID = null;
        String imdnMessageId = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outgoingMultimediaChatMessage");
        resourceURL = jobject.getString("resourceURL");

        sessionID = getSessionId(resourceURL);
        imdnMessageId = sessionID;
        Log.i(TAG, "getSendLocationImdnId() ==> resourceURL == " + resourceURL
                + " :: imdnMessageId == " + sessionID );

        return imdnMessageId;
    }

    /**
     * Reads the same wrapper and returns the same value as getSendSLMMessageImdnId and
     * getSendFileLargeModeImdnId.
     */
    public static String getSendMessageToEmailImdnId(String jsonString) throws JSONException {
        String sessionID = null;
        String imdnMessageId = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outboundMessageRequest");
        resourceURL = jobject.getString("resourceURL");

        sessionID = getSessionId(resourceURL);
        imdnMessageId = sessionID;
        Log.i(TAG, "getSendMessageToEmailImdnId() ==> resourceURL == " + resourceURL
                + " :: imdnMessageId == " + sessionID );

        return imdnMessageId;
    }

    public static String getSendFileLargeModeImdnId(String jsonString) throws JSONException {
        String sessionID = null;
        String imdnMessageId = null;
        String resourceURL = null;
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outboundMessageRequest");
        resourceURL = jobject.getString("resourceURL");

        sessionID = getSessionId(resourceURL);
        imdnMessageId = sessionID;
        Log.i(TAG, "getSendFileLargeModeImdnId() ==> resourceURL == " + resourceURL
                + " :: imdnMessageId == " + sessionID );

        return imdnMessageId;
    }

    /**
     * The only getter that does not derive its id from resourceURL. A missing "imdn-message-id"
     * gives null, but a missing wrapper or "fileInformation" object throws.
     */
    public static String getSendFTImdnId(String jsonString) throws JSONException {
        String imdnMessageId = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONObject fileTransferInfoData = jsonObject.getJSONObject("fileTransferSessionInformation");
        JSONObject fileInfoData = fileTransferInfoData.getJSONObject("fileInformation");
        if (fileInfoData.has("imdn-message-id")) {
            imdnMessageId = fileInfoData.getString("imdn-message-id");
        }

        Log.i(TAG, "getSendFTImdnId() ==> imdnMessageId == " + imdnMessageId );
        return imdnMessageId;
    }

    /**
     * The session id must be stored before the next two lines, because both derive from
     * getSessionId. "status" is required here and a missing one throws.
     */
    public static void parseChatSessionSetupContent(String jsonString, ConversationObject conversationObject) throws JSONException {

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("chatSessionInformation");
        conversationObject.setResourceURL(jobject.getString("resourceURL"));
        conversationObject.setStatus(jobject.getString("status"));

        conversationObject.setSessionId(getSessionId(conversationObject.getResourceURL()));
        conversationObject.setContributionId(getContributionId(conversationObject.getSessionId()));
        conversationObject.setConversationId(getConversationId(conversationObject.getSessionId()));
        Log.i(TAG, "parseChatSessionSetupContent SessionId ==>> " + conversationObject.getSessionId()
                + " :: ContributionId == " +conversationObject.getContributionId()
                + " :: ConversationID == " + conversationObject.getConversationId());

    }

    /**
     * For example "a/b/c" gives "c", "a/b/" gives "", and a string with no '/' gives null, as does
     * null or empty input.
     */
    public static String getSessionId(String resourceURL) {
        String sessionID = null;

        if (!TextUtils.isEmpty(resourceURL)) {
            int index = resourceURL.lastIndexOf("/");
            if(index != -1)
                sessionID = resourceURL.substring(index + 1);
        }

        return sessionID;
    }


    /**
     * Takes the same last segment as getSessionId and prefixes "1" unless it already starts with
     * "1": "x/5551234" gives "15551234", "x/1555" is unchanged, and "x/" gives "1".
     */
    public static String getLineId(String resourceURL) {
        String lineId = null;

        if (!TextUtils.isEmpty(resourceURL)) {
            int index = resourceURL.lastIndexOf("/");
            if(index != -1) {
                lineId = resourceURL.substring(index + 1);
                if (lineId != null && !lineId.startsWith("1")) {
                    lineId =  "1" + lineId;
                }
            }
        }
        return lineId;
    }

    /**
     * Splits at the last ':', so "a:b:c" gives "c".
     */
    public static String getConversationId(String sessionId) {

        String conversationId = null;

        if (!TextUtils.isEmpty(sessionId)) {
            int index = sessionId.lastIndexOf(":");
            if(index != -1)
                conversationId = sessionId.substring(index + 1);
        }

        return conversationId;
    }

    /**
     * Complement of getConversationId: "a:b:c" gives "a:b". Both return null when there is no ':'.
     */
    public static String getContributionId(String sessionId) {

        String contributionId = null;

        if (!TextUtils.isEmpty(sessionId)) {
            int index = sessionId.lastIndexOf(":");
            if(index != -1)
                contributionId = sessionId.substring(0,index);
        }

        return contributionId;
    }

    public static void parseMessageSendResponse(String jsonString, MsgObject msgobj) throws JSONException {
        String resourceURL = "";
        String sessionID = "";

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = null;

        // "chatMessage" wins when both wrappers are present. When neither is present, the method
        // returns without changing msgobj.
        if (jObj.has("chatMessage")) {
            jobject = jObj.getJSONObject("chatMessage");
        } else if (jObj.has("outgoingMultimediaChatMessage")) {
            jobject = jObj.getJSONObject("outgoingMultimediaChatMessage");
        }
        if (jobject == null) {
            return;
        }

        resourceURL = jobject.getString("resourceURL");
        msgobj.setResourceUrl(resourceURL);
        sessionID = getSessionId(resourceURL);
        msgobj.setImdnMessageId(sessionID);
    }

    /**
     * Stores the full resourceURL but only the part after the last ':' as the IMDN id, matching
     * getSendAdhocMessageImdnId.
     */
    public static void parseAdhocMessageSendResponse(String jsonString, MsgObject msgobj) throws JSONException {
        String resourceURL = "";
        String sessionID = "";

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("resourceReference");
        resourceURL = jobject.getString("resourceURL");
        sessionID = getSessionId(resourceURL);
        msgobj.setResourceUrl(resourceURL);
        msgobj.setImdnMessageId(getConversationId(sessionID));

    }

    public static void parseMessageSendToEmailResponse(String jsonString, MsgObject msgobj) throws JSONException {
        String resourceURL = "";
        String sessionID = "";

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outboundMessageRequest");

        resourceURL = jobject.getString("resourceURL");
        msgobj.setResourceUrl(resourceURL);
        sessionID = getSessionId(resourceURL);
        msgobj.setImdnMessageId(sessionID);
    }

    /**
     * Stores the same fields from the same wrapper as parseMessageSendToEmailResponse.
     */
    public static void parseSLMMessageResponse(String jsonString, MsgObject msgobj) throws JSONException {
        String resourceURL = "";
        String sessionID = "";

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outboundMessageRequest");

        resourceURL = jobject.getString("resourceURL");
        msgobj.setResourceUrl(resourceURL);
        sessionID = getSessionId(resourceURL);
        msgobj.setImdnMessageId(sessionID);
    }

    public static void parseGroupChatSetupContent(String jsonString, ConversationObject conversationObject) throws JSONException {

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("groupChatSessionInformation");
        conversationObject.setResourceURL(jobject.getString("resourceURL"));

        conversationObject.setSessionId(getSessionId(conversationObject.getResourceURL()));
        // The two branches differ when the session id has several ':'. For "a:b:c", the non-open
        // branch gives contribution "a:b" and conversation "c", while the open branch gives "a"
        // and "b".
        if (!conversationObject.isOpen()) {
            conversationObject.setContributionId(getContributionId(conversationObject.getSessionId()));
            conversationObject.setConversationId(getConversationId(conversationObject.getSessionId()));
        } else {
            // For open group format is <contributionID>:<conversationID>
            String[] sessionIds = conversationObject.getSessionId().split(":");
            // The open branch needs at least one ':' in the session id, or sessionIds[1] throws
            // ArrayIndexOutOfBoundsException.
            conversationObject.setContributionId(sessionIds[0]);
            conversationObject.setConversationId(sessionIds[1]);
        }
    }

    /**
     * Sets resourceURL, session id and the participant list; contribution and conversation ids are
     * not set here. Each participant needs "address", "name" and "resourceURL", or a JSONException
     * ends the whole parse.
     */
    public static void parseOpenGroupChatSetupContent(String jsonString, ConversationObject conversationObject) throws JSONException {
        String displayName;
        String address;
        String status = null;
        String originator;
        String resourceURL;
        boolean isOriginator;

        ArrayList<ParticipantObject> paticipants = new ArrayList<>();
        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("groupChatSessionInformation");
        conversationObject.setResourceURL(jobject.getString("resourceURL"));
        Log.i(TAG, "parseOpenGroupChatSetupContent resourceURL ==>> " + conversationObject.getResourceURL());
        conversationObject.setSessionId(getSessionId(conversationObject.getResourceURL()));

        JSONArray jArray = jobject.getJSONArray("participant");

        for (int i = 0; i<jArray.length(); i++) {
            JSONObject participantObject = jArray.getJSONObject(i);

            address = participantObject.getString("address");
            displayName = participantObject.getString("name");

            // Reset for each participant so that a status or originator flag does not carry over
            // from the previous entry.
            status = null;
            if (participantObject.has("status")) {
                status = participantObject.getString("status");
            }

            isOriginator = false;

            if (participantObject.has("isOriginator")) {
                originator = participantObject.getString("isOriginator");
                // Compared as text ignoring case, so "TRUE" also marks the originator.
                if (originator.equalsIgnoreCase("true")) {
                    isOriginator = true;
                }
            }
            resourceURL = participantObject.getString("resourceURL");

            ParticipantObject participant = new ParticipantObject(address, displayName, status, resourceURL, isOriginator, "");
            paticipants.add(participant);

        }

        conversationObject.setParticipantObjectList(paticipants);
    }


    /**
     * isIconUpdate is a boxed Boolean and is unboxed in the if, so passing null throws
     * NullPointerException. The flag only chooses whether the URL is stored as the icon URL or the
     * subject URL.
     */
    public static void parseUpdateResourceContent(String jsonString, ConversationObject conversationObject, Boolean isIconUpdate) throws JSONException {

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("resourceReference");
        if (isIconUpdate) {
            conversationObject.setIconUrl(jobject.getString("resourceURL"));
        } else {
            conversationObject.setSubjectUrl(jobject.getString("resourceURL"));
        }

    }

    /**
     * Same fields as parseMessageSendResponse, but the wrapper is fixed to
     * "outgoingMultimediaChatMessage" and a missing one throws.
     */
    public static void parseSendLocationResponse(String jsonString, MsgObject msgObject) throws JSONException {
        String resourceURL = "";
        String sessionID = "";

        JSONObject jObj = new JSONObject(jsonString);
        JSONObject jobject = jObj.getJSONObject("outgoingMultimediaChatMessage");
        resourceURL = jobject.getString("resourceURL");
        msgObject.setResourceUrl(resourceURL);
        sessionID = getSessionId(resourceURL);
        msgObject.setImdnMessageId(sessionID);
    }
}
