/*
 * Parses the JSON frames that arrive on an account's websocket, acknowledges each one, and hands
 * the decoded result to the SDK manager singletons for configuration, registration, calls,
 * messaging, file transfer and sync. parseWebSocketMessage reads the nsMsg envelope, sends an
 * nsAck that echoes its msgId, and then routes on the first key of the content object. String
 * content is searched for an embedded file transfer notification instead. The public static
 * helpers turn each notification shape into a Bundle or a call, registration or line model, and
 * several of them accept either a single object or an array for the same key. The msgId and
 * content type of the last parsed frame are kept in static fields that every caller shares.
 */
package com.norlerel.sdk.conn.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.CallManager;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.FTManager;
import com.norlerel.sdk.api.MessagingManager;
import com.norlerel.sdk.api.RegistrationManager;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.SyncManager;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.Answer;
import com.norlerel.sdk.call.callObject.ConferenceParticipantStatusNotification;
import com.norlerel.sdk.call.callObject.InboundMessageNotification;
import com.norlerel.sdk.call.callObject.NotificationReference;
import com.norlerel.sdk.call.callObject.Offer;
import com.norlerel.sdk.call.callObject.ReceiverSessionStatus;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.callObject.UssdSessionEventNotification;
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.chatbot.BotMessageParser;
import com.norlerel.sdk.chatbot.BotUtils;
import com.norlerel.sdk.config.configObjects.LineAttributes;
import com.norlerel.sdk.config.configObjects.LineInformationNotificationList;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.ft.FTDownloadController;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageJsonParser;
import com.norlerel.sdk.msg.msgObjects.ParticipantObject;
import com.norlerel.sdk.reg.regObjects.RegInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without instances. Its two mutable static fields
 * are shared by all accounts and all callers of parseWebSocketMessage. Each call overwrites them
 * with the values of the frame it is parsing.
 */
public class SocketMessageParser {

    private static final String TAG = SocketMessageParser.class.getSimpleName();
    /**
     * Holds the first key of the most recent object-valued content and is set before the switch
     * runs. String-valued content does not touch it, so after such a frame it still names an
     * earlier message.
     */
    private static String contentType = null;
    /**
     * The msgId of the most recently parsed envelope. The nsAck is built from this field rather
     * than from a local, so it must be set before the ack is assembled, as parseWebSocketMessage
     * does.
     */
    private static int messageId;

    /**
     * Handles one raw frame of the form {"nsMsg":{"msgId":<int>,"content":...}}. If nsMsg, msgId
     * or content is missing, JSONException is thrown before the ack, and the final catch only logs
     * it. Object content is dispatched by its first key, usually to a manager as a Bundle whose
     * key names the notification. String content is scanned for an embedded
     * fileTransferFileNotification. The method returns nothing, and receivers learn of events only
     * through the manager calls and the local broadcast below.
     */
    public static void parseWebSocketMessage(Account account, String wssMessage) {

        JSONObject jsonObjectNsMsg = null;
        JSONObject jsonObjectContent = null;
        JSONObject jsonObject = null;

        Bundle bundle;
        // A new Gson is created per call and is used only where a sub-object is mapped straight
        // onto a model class by matching field names.
        Gson gson = new GsonBuilder().create();

        try {

            // The whole frame is parsed first, so malformed text fails here, before any ack is
            // sent and before any shared static field changes.
            jsonObject = new JSONObject(wssMessage);

            // toString(2) pretty-prints with a two-space indent, so every frame is logged in full
            // at info level.
            Log.i(TAG, "Websocket Message ==>> " + jsonObject.toString(2));

            jsonObjectNsMsg = jsonObject.getJSONObject("nsMsg");
            // The id goes through the static setter, so getMessageId, which builds the ack a few
            // lines below, returns this frame's id.
            setMessageId(jsonObjectNsMsg.getInt("msgId"));
            // get throws when content is absent, so execution only continues when the key exists.
            // A JSON null comes back as JSONObject.NULL, which is neither a JSONObject nor a
            // String, so such a frame is acked and then skips both branches below.
            Object content = jsonObjectNsMsg.get("content");

            if (content != null) {

                // The ack is built and sent before any dispatch. The server is therefore
                // acknowledged even when the content key is unknown or its handler throws later.
                // Example: msgId 42 produces the text {"nsAck":{"msgId":42}}.
                JSONObject jsonObjectNsAck = new JSONObject();
                JSONObject jsonObjectAckMsgId = new JSONObject();
                jsonObjectAckMsgId.put("msgId", getMessageId());

                jsonObjectNsAck.put("nsAck", jsonObjectAckMsgId);
                Log.d(TAG, "parseWebSocketMessage :: sending nsAck ==>> " + jsonObjectNsAck.toString());
                account.getWebSocketManager().sendMessage(jsonObjectNsAck.toString());
            }

            if (content instanceof JSONObject) {

                // This re-reads the same value that content already holds, now typed as a
                // JSONObject.
                jsonObjectContent = jsonObjectNsMsg.getJSONObject("content");
                // Only the first key, in the parsed object's iteration order, selects the handler,
                // and any further keys of content are ignored. An empty content object makes
                // next() throw NoSuchElementException, which the JSONException catch at the end
                // does not catch.
                String key = jsonObjectContent.keys().next();
                // The type is stored before the switch, so getContentType already reports this
                // frame while the handlers below run.
                setContentType(key);

                Log.d(TAG, "parseWebSocketMessage :: content ==>> " + key);

                switch (key) {
                    case "applicationTag": {

                        // Gson maps the whole content object, including the applicationTag key,
                        // onto WebSocketInfo. The result is forwarded as a Parcelable under the
                        // event name "onWebSocketInfo".
                        WebSocketInfo webSocketInfo = gson.fromJson(jsonObjectContent.toString(), WebSocketInfo.class);
                        Bundle bndl = new Bundle();
                        bndl.putParcelable("webSocketInfo", webSocketInfo);
                        ConfigurationManager.getInstance().handleWebSocketEvent(account, "onWebSocketInfo", bndl);
                        break;
                    }
                    case "lineInformationNotificationList": {
                        // The full content string is passed rather than the inner object, because
                        // parseLineInformationNotificationList looks for the
                        // "lineInformationNotificationList" wrapper key itself. If that key is
                        // missing, it returns an empty list object instead of failing.
                        LineInformationNotificationList lineInformationNotificationList = parseLineInformationNotificationList(jsonObjectContent.toString());
                        Bundle bndl = new Bundle();
                        bndl.putParcelable("lineInformationNotificationList", lineInformationNotificationList);
                        ConfigurationManager.getInstance().handleWebSocketEvent(account, "onLineInformationNotificationList", bndl);
                        break;
                    }
                    case "registrationInformationNotification": {
                        // Registration data is not parsed here. It is forwarded as a JSON string
                        // under the same key, and the content key itself is the event name.
                        JSONObject jsonObject1 = jsonObjectContent.getJSONObject("registrationInformationNotification");
                        bundle = new Bundle();
                        bundle.putString("registrationInformationNotification", jsonObject1.toString());
                        RegistrationManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        break;
                    }
                    case "sessionInvitationNotification": {
                        // When the account's config reports isUccas, the invitation is dropped
                        // here without a log line. The same gate applies to receiverSessionStatus,
                        // conferenceParticipantStatusNotification and inboundMessageNotification,
                        // but not to sessionStatusNotification, ussdSessionEventNotification or
                        // notificationList.
                        if(!account.getConfigUtils().isUccas()) {
                            final SessionInvitationNotification sessionInvitationNotification;
                            final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("sessionInvitationNotification");
                            // parseSessionInvitationNotification never returns null. On bad input
                            // it returns a partly filled object, and that object is still
                            // dispatched to CallManager.
                            sessionInvitationNotification = parseSessionInvitationNotification(jsonObject1.toString());
                            bundle = new Bundle();
                            bundle.putParcelable("sessionInvitationNotification", sessionInvitationNotification);
                            CallManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }

                        break;
                    }
                    case "sessionStatusNotification": {
                        final SessionStatusNotification sessionStatusNotification;
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("sessionStatusNotification");
                        // Status notifications go to CallManager whatever isUccas says. As with
                        // invitations, the parser returns a partly filled object rather than null,
                        // so a malformed status is still delivered.
                        sessionStatusNotification = parseSessionStatusNotification(jsonObject1.toString());
                        bundle = new Bundle();
                        bundle.putParcelable("sessionStatusNotification", sessionStatusNotification);
                        CallManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        break;
                    }
                    case "receiverSessionStatus": {
                        if(!account.getConfigUtils().isUccas()) {
                            final ReceiverSessionStatus receiverSessionStatus;
                            final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("receiverSessionStatus");
                            receiverSessionStatus = parseReceiverSessionStatus(jsonObject1.toString());
                            bundle = new Bundle();
                            bundle.putParcelable("receiverSessionStatus", receiverSessionStatus);
                            CallManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }

                        break;
                    }
                    case "vvoipSessionTransferNotification": {
                        VoipSessionTransferNotification voipSessionTransferNotification;
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("vvoipSessionTransferNotification");
                        // Gson fills VoipSessionTransferNotification by field name. The content
                        // key, the Bundle key and the event name all use the spelling
                        // "vvoipSessionTransferNotification" exactly as written.
                        voipSessionTransferNotification = gson.fromJson(jsonObject1.toString(), VoipSessionTransferNotification.class);
                        bundle = new Bundle();
                        bundle.putParcelable("vvoipSessionTransferNotification", voipSessionTransferNotification);
                        CallManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        break;
                    }
                    case "notificationList": {
                        ConferenceParticipantStatusNotification conferenceParticipantStatusNotification = null;
                        // notificationList may be an array or a single object. optJSONArray
                        // returns null for the object form, and that object must then wrap a
                        // conferenceParticipantStatusNotification key, or getJSONObject throws
                        // into the final catch.
                        JSONArray jsonArray = jsonObjectContent.optJSONArray("notificationList");
                        if (jsonArray == null) {
                            JSONObject jsonObject1 = jsonObjectContent.getJSONObject("notificationList");
                            jsonObject1 = jsonObject1.getJSONObject("conferenceParticipantStatusNotification");
                            conferenceParticipantStatusNotification = gson.fromJson(jsonObject1.toString(), ConferenceParticipantStatusNotification.class);
                        } else {
                            // In the array form each element is mapped directly, without
                            // unwrapping, into the same variable. After the loop it holds the last
                            // element's result. With an empty array it stays null, and that null
                            // is what gets dispatched.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                conferenceParticipantStatusNotification = gson.fromJson(jsonObject1.toString(), ConferenceParticipantStatusNotification.class);
                            }
                        }

                        bundle = new Bundle();
                        bundle.putParcelable("conferenceParticipantStatusNotification", conferenceParticipantStatusNotification);
                        // The event name here is "notificationList", while the Bundle key matches
                        // the direct conferenceParticipantStatusNotification case. Receivers can
                        // tell the two paths apart only by the event name.
                        CallManager.getInstance().handleWebSocketEvent(account, key, bundle);

                        break;
                    }
                    case "conferenceParticipantStatusNotification": {
                        if(!account.getConfigUtils().isUccas()){

                            ConferenceParticipantStatusNotification conferenceParticipantStatusNotification;
                            final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("conferenceParticipantStatusNotification");
                            conferenceParticipantStatusNotification = gson.fromJson(jsonObject1.toString(), ConferenceParticipantStatusNotification.class);
                            bundle = new Bundle();
                            bundle.putParcelable("conferenceParticipantStatusNotification", conferenceParticipantStatusNotification);
                            CallManager.getInstance().handleWebSocketEvent(account, key, bundle);

                        }

                        break;
                    }
                    case "inboundMessageNotification": {
                        if(!account.getConfigUtils().isUccas()){
                            InboundMessageNotification inboundMessageNotification;
                            final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("inboundMessageNotification");
                            // This message notification is dispatched to CallManager, not
                            // MessagingManager, and it carries the Gson-mapped
                            // InboundMessageNotification as a Parcelable.
                            inboundMessageNotification = gson.fromJson(jsonObject1.toString(), InboundMessageNotification.class);
                            bundle = new Bundle();
                            bundle.putParcelable("inboundMessageNotification", inboundMessageNotification);
                            CallManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }

                        break;
                    }
                    case "ussdSessionEventNotification": {
                        UssdSessionEventNotification ussdSessionEventNotification;
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("ussdSessionEventNotification");
                        ussdSessionEventNotification = gson.fromJson(jsonObject1.toString(), UssdSessionEventNotification.class);
                        bundle = new Bundle();
                        bundle.putParcelable("ussdSessionEventNotification", ussdSessionEventNotification);
                        CallManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        break;
                    }
                    case "chatEventNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatEventNotification");
                        // Most chat parsers return either a Bundle or null, and null marks a parse
                        // failure that is swallowed without dispatch. A JSONException thrown out
                        // of a parser that declares it instead ends in the catch at the bottom of
                        // this method.
                        bundle = parseChatEvenNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "chatSessionInvitationNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatSessionInvitationNotification");
                        bundle = parseChatSessionInvitationNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "chatMessageNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatMessageNotification");
                        // A chatMessageNotification carries either a chatMessage or an isComposing
                        // object. chatMessage is checked first, so it wins if both are present,
                        // and a payload with neither is acked but dispatches nothing. The
                        // isComposing case is sent under the event name "isComposingNotification",
                        // not under the content key.
                        if (jsonObject1.has("chatMessage")) {
                            bundle = parseChatMessageNotification(jsonObject1);
                            MessagingManager messagingManager = MessagingManager.getInstance();
                            if (bundle != null) {
                                messagingManager.handleWebSocketEvent(account, key, bundle);
                            }
                        } else if (jsonObject1.has("isComposing")) {
                            bundle = parseIsComposingNotification(jsonObject1);
                            if (bundle != null) {
                                MessagingManager messagingManager = MessagingManager.getInstance();
                                messagingManager.handleWebSocketEvent(account, "isComposingNotification", bundle);
                            }
                        }
                        break;
                    }
                    case "chatMessageStatusNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatMessageStatusNotification");
                        bundle = parseChatMessageStatusNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "chatMessageDeletionNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatMessageDeletionNotification");
                        bundle = parseChatMessageDeletionNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "groupChatSessionInvitationNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("groupChatSessionInvitationNotification");
                        bundle = parseGroupChatSessionInvitationNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "chatParticipantStatusNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatParticipantStatusNotification");
                        bundle = parseChatParticipantStatusNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "chatSessionDataNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("chatSessionDataNotification");
                        bundle = parseChatSessionDataNotification(jsonObject1);
                        if (bundle != null) {
                            MessagingManager.getInstance().handleWebSocketEvent(account, key, bundle);
                        }
                        break;
                    }
                    case "multimediaChatMessageNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("multimediaChatMessageNotification");
                        // No Bundle comes back here, because
                        // parseMultimediaChatMessageNotification dispatches on its own, to
                        // messaging or to file transfer depending on whether the message is text.
                        parseMultimediaChatMessageNotification(account, jsonObject1);
                        break;
                    }
                    case "fileTransferAcceptanceNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("fileTransferAcceptanceNotification");
                        // parsefileTransferAcceptanceNotification and
                        // parsefileTransferEventNotification always return a Bundle, partly filled
                        // when parsing fails. The event names passed to FTManager equal the
                        // content keys.
                        bundle = parsefileTransferAcceptanceNotification(account, jsonObject1);
                        if (bundle != null) {
                            FTManager.getInstance().handleWebSocketEvent(account, "fileTransferAcceptanceNotification", bundle);
                        }
                        break;
                    }
                    case "fileTransferEventNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("fileTransferEventNotification");
                        bundle = parsefileTransferEventNotification(account, jsonObject1);
                        if (bundle != null) {
                            FTManager.getInstance().handleWebSocketEvent(account, "fileTransferEventNotification", bundle);
                        }
                        break;
                    }
                    case "fileTransferSessionInvitationNotification": {
                        final JSONObject jsonObject1 = jsonObjectContent.getJSONObject("fileTransferSessionInvitationNotification");
                        // This parser declares JSONException, so a malformed invitation jumps to
                        // the final catch and nothing is dispatched. On success the FTObject
                        // travels under the "fileObject" key.
                        FTObject fileObject = parseFileTransferSessionInvitationNotification(jsonObject1);
                        bundle = new Bundle();
                        bundle.putParcelable("fileObject", fileObject);
                        FTManager.getInstance().handleWebSocketEvent(account, "fileTransferSessionInvitationNotification", bundle);
                        break;
                    }
                    case "serviceNotification":
                    case "activeSpeakerNotification":
                    case "layoutSpeakerNotification":
                    case "entConfSessionInvitationNotification":
                    case "entConfSessionStatusNotification":
                    case "participantStatusNotification": {
                        // These six meeting-related keys are not parsed. The entire raw frame,
                        // envelope included, is broadcast in-process through LocalBroadcastManager
                        // on the SDK's application context, with action "WSS_CONTENT_RECEIVED" and
                        // the text in the "data" extra.
                        Log.i(TAG, "parseWebSocketMessage meeting ==>> " + wssMessage);
                        final Intent wsMsgIntent = new Intent();
                        wsMsgIntent.setAction("WSS_CONTENT_RECEIVED");
                        wsMsgIntent.putExtra("data", wssMessage);
                        LocalBroadcastManager.getInstance(SDKManager.getAppContext()).sendBroadcast(wsMsgIntent);
                        break;
                    }
                    case "multipart":
                        // multipart content is a plain string, so it is matched by substring
                        // rather than parsed. Only bot rich card, suggested chip list and
                        // advertisement list payloads are forwarded; any other multipart content
                        // is dropped without a log line.
                        String multipartMessage = jsonObjectContent.getString("multipart");

                        // The text must mention multimediaChatMessageNotification and also contain
                        // one of the four bot content-type markers. Both checks are plain
                        // substring matches anywhere in the text. BotMessageParser receives the
                        // whole multipart string, and a null result dispatches nothing.
                        if (multipartMessage.contains("multimediaChatMessageNotification")) {
                            if (multipartMessage.contains(BotUtils.CONTENT_TYPE_A2P_BOT_RICH_CARD) || multipartMessage.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST)
                                    || multipartMessage.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST) || multipartMessage.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST_1)) {
                                bundle = BotMessageParser.parseA2pMultimediaMessage(multipartMessage);
                                if (bundle != null) {
                                    MessagingManager.getInstance().handleWebSocketEvent(account, "a2pMultimediaMessage", bundle);
                                }
                            }
                        }
                        break;
                    case "push-message":
                        // pns-type, pns-subtype and serviceName are all read with getString before
                        // any branch. A push that lacks any one of them fails into the final
                        // catch, even when the branch it would take never uses that field.
                        final JSONObject jObj = jsonObjectContent.getJSONObject("push-message");
                        String pnsType = jObj.getString("pns-type");
                        String pnsSubType = jObj.getString("pns-subtype");
                        String serviceName = jObj.getString("serviceName");

                        // The LMM branch is tested first, and the comparisons are case-sensitive.
                        // parseLMMNotification receives pnsSubType, which is "LMM" on this path,
                        // so it always takes its non-Chat branch here. The Sync App path forwards
                        // the entire raw frame under "push-message". Any other push is acked and
                        // ignored without a log line.
                        if (pnsType.equals("RCSPage") && pnsSubType.equals("LMM")) {
                            bundle = parseLMMNotification(account, jObj, pnsSubType);
                            if (bundle != null) {
                                FTManager.getInstance().handleWebSocketEvent(account, "LMMNotification", bundle);
                            }
                        } else if (serviceName.equals("Sync App")) {
                            bundle = new Bundle();
                            bundle.putString("push-message", wssMessage);
                            SyncManager.getInstance().handleWebSocketEvent(account, "syncApp", bundle);
                        }
                        break;
                    default:
                        // Unknown content keys have already been acked above, so the only trace
                        // they leave is this warning.
                        Log.w(TAG, "handleWebSocketEvent : UNHANDLED Websocket Msg !!!");
                        break;
                }
            } else if (content instanceof String) {
                // String content is a multipart body, and the fileTransferFileNotification JSON is
                // embedded in it between CRLF-separated parts.
                Log.d(TAG, "handleWebSocketEvent : fileTransferFileNotification sessionFT");
                String s = content + "";
                // The marker starts with a real CR LF and the opening of the notification object,
                // so index points at that CR, not at the brace.
                String deliminator = "\r\n{\"fileTransferFileNotification";
                int index = s.indexOf(deliminator);
                String deliminator2 = "}\r\n";
                // indexOf treats a negative fromIndex as 0. When the first marker is missing,
                // index is -1 and index2 can still be found, so the combined check below is what
                // rejects that case.
                int index2 = s.indexOf(deliminator2, index);
                if (index != -1 && index2 != -1) {

                    // Trace: for text "--b\r\n{"fileTransferFileNotification":{...}}\r\n--b",
                    // index lands on the first CR and index2 on the last brace before the trailing
                    // CRLF. The substring excludes that brace, so one "}" is appended back. The
                    // first "}\r\n" after the marker must close the notification object, or the
                    // parse fails.
                    final String jsonString = s.substring(index, index2);
                    String temp = jsonString + "}";
                    // The Java literal "\\r\\n" matches the four characters backslash, r,
                    // backslash, n as text, not a real line break. trim then strips the real
                    // leading CR LF that the substring kept.
                    temp = temp.replace("\\r\\n", "");
                    temp = temp.trim();
                    jsonObject = new JSONObject(temp);
                    jsonObjectContent = jsonObject.getJSONObject("fileTransferFileNotification");
                    // The raw content string is passed on, not the whole frame, because
                    // parseFileTransferFileNotification hands it to multipart unpacking when no
                    // fileURL is given.
                    parseFileTransferFileNotification(jsonObjectContent, (String) content, account);

                }
            }
        } catch (JSONException e) {
            // Every JSONException thrown in this method, including those that parsers propagate,
            // ends here. It is only logged, so any handler calls made before the failure stand,
            // and nothing is retried.
            Log.e(TAG, "JSONException " + e);
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

    /**
     * Builds the Bundle for a group chat invitation. It throws JSONException when the link or
     * participant array is missing, or when any participant lacks an address. Otherwise it always
     * returns a Bundle with originator, resourceUrl, participantUrl, participantObjects, isClosed
     * and subject. originator stays null when no participant is flagged.
     */
    public static Bundle parseGroupChatSessionInvitationNotification(JSONObject jsonObjectGroupChatSessionInvitationNotification) throws JSONException {

        String rel;
        String href;
        String originator = null;
        String isClosed = null;
        String chatSessionInformationUrl;
        String participantInformationUrl;
        String subject = null;
        ArrayList<ParticipantObject> participantObjectArrayList = new ArrayList<>();
        HashMap<String, String> urlsMap = new HashMap<>();
        String address;
        String status;
        Bundle bundle = null;

        JSONArray jsonArrayLinks = jsonObjectGroupChatSessionInvitationNotification.getJSONArray("link");

        // Links without an href are skipped. A link with an href but no rel makes getString throw.
        // When a rel repeats, the later href overwrites the earlier one. The same rel-to-href map
        // pattern recurs in most parsers below.
        for (int i = 0; i < jsonArrayLinks.length(); i++) {
            JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
            if (jsonObject2.has("href")) {
                href = jsonObject2.getString("href");
                rel = jsonObject2.getString("rel");
                urlsMap.put(rel, href);
            }
        }

        chatSessionInformationUrl = urlsMap.get("GroupChatSessionInformation");
        participantInformationUrl = urlsMap.get("ParticipantInformation");


        JSONArray participantJSONArray = jsonObjectGroupChatSessionInvitationNotification.getJSONArray("participant");

        for (int i = 0; i < participantJSONArray.length(); i++) {
            JSONObject participantJSONObject = participantJSONArray.getJSONObject(i);

            // The address is normalised by SdkUtils.getNumberOrUri before use. It then serves as
            // both the uri and the name of the ParticipantObject built below.
            address = participantJSONObject.getString("address");
            address = SdkUtils.getNumberOrUri(address);

            if (participantJSONObject.has("status")) {
                status = participantJSONObject.getString("status");
            } else {
                status = null;
            }

            boolean isOriginator = false;
            if (participantJSONObject.has("isOriginator")) {
                // The flag is compared as text, ignoring case. getString renders a JSON boolean
                // true as "true", so both true and "TRUE" count. If several participants are
                // flagged, the last one becomes the originator.
                if (participantJSONObject.getString("isOriginator").equalsIgnoreCase("true")) {
                    isOriginator = true;
                    originator = SdkUtils.getNumberOrUri(address);
                }
            }

            String participantInfoUrl = "";
            // A participant's link is a single object here, not an array, and only a rel of
            // ParticipantInformation, matched ignoring case, supplies the URL. Otherwise
            // participantInfoUrl stays empty.
            if (participantJSONObject.has("link")) {
                JSONObject linkJSONObject = participantJSONObject.getJSONObject("link");
                if (linkJSONObject.has("rel") && linkJSONObject.has("href")) {
                    rel = linkJSONObject.getString("rel");
                    if (rel != null) {
                        if (rel.equalsIgnoreCase("ParticipantInformation")) {
                            participantInfoUrl = linkJSONObject.getString("href");
                        }
                    }
                }
            }

            // Falls back to the participant information url when no resource url is given
            String resourceUrl;
            if (participantJSONObject.has("resourceURL")) {
                resourceUrl = participantJSONObject.getString("resourceURL");
            } else {
                resourceUrl = participantInfoUrl;
            }

            // The ParticipantObject gets the address in both the first two positions and an empty
            // final argument. Nothing from the JSON fills that last value, unlike
            // parseChatParticipantStatusNotification, which passes the participant's role.
            participantObjectArrayList.add(new ParticipantObject(address, address, status, resourceUrl, isOriginator, ""));
        }

        // isClosed is kept as a string and defaults to "false". subject defaults to "". Both keys
        // are therefore always present in the Bundle.
        if (jsonObjectGroupChatSessionInvitationNotification.has("isClosed")) {
            isClosed = jsonObjectGroupChatSessionInvitationNotification.getString("isClosed");
        } else {
            isClosed = "false";
        }

        if (jsonObjectGroupChatSessionInvitationNotification.has("subject")) {
            subject = jsonObjectGroupChatSessionInvitationNotification.getString("subject");
        } else {
            subject = "";
        }

        bundle = new Bundle();
        bundle.putString("originator", originator);
        // resourceUrl holds the session-level GroupChatSessionInformation link from the top-level
        // links. It is distinct from the per-participant resource URLs, and it is null when that
        // link is missing.
        bundle.putString("resourceUrl", chatSessionInformationUrl);
        bundle.putString("participantUrl", participantInformationUrl);
        bundle.putSerializable("participantObjects", participantObjectArrayList);
        bundle.putString("isClosed", isClosed);
        bundle.putString("subject", subject);

        return bundle;
    }

    /**
     * Builds the Bundle for a text chat message. chatMessage.resourceURL, chatMessage.text,
     * senderAddress and the link array are required, and a missing one throws to the caller. The
     * optional keys dateTime, inReplyTo, editedMessageUrl and lineInfo are put only when their
     * source exists.
     */
    public static Bundle parseChatMessageNotification(JSONObject jsonObjectChatMessageNotification) throws JSONException {

        String sessionId;
        String rel;
        String href;
        String senderAddress = null;
        String senderName;
        String resourceUrl;
        String messageContent;
        String inReplyTo;
        String editedMessageUrl;
        String lineInfo;
        HashMap<String, String> urlsMap = new HashMap<>();
        Bundle bundle = new Bundle();

        JSONObject chatMessageJSONObject = jsonObjectChatMessageNotification.getJSONObject("chatMessage");

        resourceUrl = chatMessageJSONObject.getString("resourceURL");
        messageContent = chatMessageJSONObject.getString("text");

        senderAddress = jsonObjectChatMessageNotification.getString("senderAddress");

        if (jsonObjectChatMessageNotification.has("senderName")) {
            senderName = jsonObjectChatMessageNotification.getString("senderName");
        } else {

            // Without a senderName, a display name is derived from the address. Example:
            // "sip:+123@host" becomes "123@host" after the first "+", and then "123" before the
            // first "@". Only the first occurrence of each character is used.
            if (senderAddress.contains("+")) {
                int st = senderAddress.indexOf("+");
                senderName = senderAddress.substring(st + 1);
            } else {
                senderName = senderAddress;
            }

            if (senderName.contains("@")) {
                int st = senderName.indexOf("@");
                senderName = senderName.substring(0, st);
            }
        }

        // dateTime is omitted when absent rather than stored as null, so receivers should test
        // containsKey.
        if (jsonObjectChatMessageNotification.has("dateTime")) {
            bundle.putString("dateTime", jsonObjectChatMessageNotification.getString("dateTime"));
        }

        JSONArray jsonArrayLinks = jsonObjectChatMessageNotification.getJSONArray("link");

        for (int i = 0; i < jsonArrayLinks.length(); i++) {
            JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
            if (jsonObject2.has("href")) {
                href = jsonObject2.getString("href");
                rel = jsonObject2.getString("rel");
                urlsMap.put(rel, href);
            }
        }

        inReplyTo = urlsMap.get("InReplyTo");

        // inReplyTo and editedMessageUrl are added only when the link array names them, so
        // one-to-one and group messages without those links carry neither key.
        if (inReplyTo != null) {
            bundle.putString("inReplyTo", inReplyTo);
        }

        editedMessageUrl = urlsMap.get("EditedMessage");
        if (editedMessageUrl != null) {
            bundle.putString("editedMessageUrl", editedMessageUrl);
        }


        // Group chat: the line info is taken from the participant information url
        if (urlsMap.containsKey("GroupChatSessionInformation")) {
            // lineInfo is set only when the group link exists and a non-empty
            // ParticipantInformation link is also present. One-to-one messages never get this key.
            String participantInfoUrl = urlsMap.get("ParticipantInformation");
            if (!TextUtils.isEmpty(participantInfoUrl)) {
                sessionId = MessageJsonParser.getSessionId(participantInfoUrl);
                lineInfo = sessionId;
                bundle.putString("lineInfo", lineInfo);
            }
        }

        bundle.putString("resourceUrl", resourceUrl);
        bundle.putString("messageContent", messageContent);
        bundle.putString("senderAddress", senderAddress);
        bundle.putString("senderName", senderName);

        return bundle;
    }

    /**
     * Builds the Bundle for a one-to-one chat invitation. originatorAddress, tParticipantAddress
     * and the link array are required, and a missing one throws to the caller. Both addresses are
     * normalised through SdkUtils.getNumberOrUri. isChatbot is added only when a capability says
     * so.
     */
    public static Bundle parseChatSessionInvitationNotification(JSONObject jsonObjectChatSessionInvitationNotification) throws JSONException {

        String chatSessionInformationUrl;
        String rel;
        String href;
        String originator;
        String originatorName;
        String participant;
        HashMap<String, String> urlsMap = new HashMap<>();

        Bundle bundle = new Bundle();

        originator = jsonObjectChatSessionInvitationNotification.getString("originatorAddress");
        originator = SdkUtils.getNumberOrUri(originator);

        if (jsonObjectChatSessionInvitationNotification.has("originatorName")) {
            originatorName = jsonObjectChatSessionInvitationNotification.getString("originatorName");
        } else {

            // Unlike parseChatMessageNotification, there is no "@" trimming here. Example:
            // "sip:+123@host" gives an originatorName of "123@host".
            if (originator.contains("+")) {
                int st = originator.indexOf("+");
                originatorName = originator.substring(st + 1);
            } else {
                originatorName = originator;
            }
        }

        participant = jsonObjectChatSessionInvitationNotification.getString("tParticipantAddress");
        participant = SdkUtils.getNumberOrUri(participant);

        JSONArray jsonArrayLinks = jsonObjectChatSessionInvitationNotification.getJSONArray("link");

        for (int i = 0; i < jsonArrayLinks.length(); i++) {
            JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
            if (jsonObject2.has("href")) {
                href = jsonObject2.getString("href");
                rel = jsonObject2.getString("rel");
                urlsMap.put(rel, href);
            }
        }

        chatSessionInformationUrl = urlsMap.get("ChatSessionInformation");

        bundle.putString("originator", originator);
        bundle.putString("originatorName", originatorName);
        bundle.putString("participant", participant);
        bundle.putString("resourceUrl", chatSessionInformationUrl);

        // The capability check has its own try, so a malformed serviceCapability only prints a
        // stack trace. The invitation Bundle, already filled above, is still returned. Receivers
        // should read isChatbot with getBoolean, which yields false when the key is absent.
        try {
            if (jsonObjectChatSessionInvitationNotification.has("serviceCapability")) {
                // has() has already passed. A null from optJSONArray means the value is not an
                // array and is handled as an object in the else branch, and a value of any other
                // type throws into the inner catch.
                JSONArray jsonArray = jsonObjectChatSessionInvitationNotification.optJSONArray("serviceCapability");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject capabilityJson = jsonArray.getJSONObject(i);
                        if (capabilityJson.has("capabilityId")) {
                            String capabilityId = capabilityJson.getString("capabilityId");
                            if (capabilityId != null && capabilityId.equalsIgnoreCase("Chatbot")) {
                                bundle.putBoolean("isChatbot", true);
                                // The loop stops at the first capability whose id equals
                                // "Chatbot", ignoring case. The flag is only ever set to true.
                                break;
                            }
                        }
                    }
                } else {
                    JSONObject capabilityJson = jsonObjectChatSessionInvitationNotification.getJSONObject("serviceCapability");
                    if (capabilityJson.has("capabilityId")) {
                        String capabilityId = capabilityJson.getString("capabilityId");
                        if (capabilityId != null && capabilityId.equalsIgnoreCase("Chatbot")) {
                            bundle.putBoolean("isChatbot", true);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Builds the Bundle for a chat event. The one-to-one ChatSessionInformation link is preferred,
     * and the group link is used when it is absent or empty. Whatever
     * MessageJsonParser.getSessionId returns for that URL becomes sessionId. The link array and
     * eventType are required, and a missing one throws to the caller.
     */
    public static Bundle parseChatEvenNotification(JSONObject jsonObjectChatEventNotification) throws JSONException {

        Bundle bundle = null;
        String chatSessionInformationUrl = null;
        String sessionId = null;
        String rel;
        String href;
        String eventType = null;
        HashMap<String, String> urlsMap = new HashMap<>();

        JSONArray jsonArrayLinks = jsonObjectChatEventNotification.getJSONArray("link");

        for (int i = 0; i < jsonArrayLinks.length(); i++) {
            JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
            if (jsonObject2.has("href")) {
                href = jsonObject2.getString("href");
                rel = jsonObject2.getString("rel");
                urlsMap.put(rel, href);
            }
        }

        chatSessionInformationUrl = urlsMap.get("ChatSessionInformation");
        if (TextUtils.isEmpty(chatSessionInformationUrl)) {
            chatSessionInformationUrl = urlsMap.get("GroupChatSessionInformation");
        }

        sessionId = MessageJsonParser.getSessionId(chatSessionInformationUrl);
        eventType = jsonObjectChatEventNotification.getString("eventType");
        bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("eventType", eventType);
        return bundle;
    }

    /**
     * Parses a multimedia chat message and dispatches it itself instead of returning a Bundle.
     * Every dispatch is the last step of its branch, so a JSONException anywhere is logged and
     * nothing is sent. Text messages go to messaging and attachments go to file transfer.
     */
    public static void parseMultimediaChatMessageNotification(Account account, JSONObject jsonObjectMultimediaChatMessageNotification) {

        String sessionId = null;
        String rel;
        String href;
        String senderAddress;
        String associatedSessionId = null;
        String inReplyTo = null;
        HashMap<String, String> urlsMap = new HashMap<>();
        Bundle bundle = new Bundle();
        String imdnId;
        String incomingMultimediaURL = null;

        try {
            JSONObject jsonObjectMessage;
            String messageContent;

            senderAddress = jsonObjectMultimediaChatMessageNotification.getString("senderAddress");

            JSONArray jsonArrayLinks = jsonObjectMultimediaChatMessageNotification.getJSONArray("link");

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);
                }
            }

            incomingMultimediaURL = urlsMap.get("IncomingMultimediaChatMessage");
            // The URL is read as path segments. For ".../sessions/s1/messages/m1", the last
            // segment "m1" is the imdnId and the third from last, "s1", is the sessionId. A
            // missing IncomingMultimediaChatMessage link, or one with fewer than three segments,
            // is logged and nothing is dispatched.
            if (incomingMultimediaURL == null || incomingMultimediaURL.split("/").length < 3) {
                Log.w(TAG, "parseMultimediaChatMessageNotification :: IncomingMultimediaChatMessage link missing or malformed");
                return;
            }
            String[] sessionInfoList = incomingMultimediaURL.split("/");
            sessionId = sessionInfoList[sessionInfoList.length - 3];
            imdnId = sessionInfoList[sessionInfoList.length - 1];

            Log.d(TAG, "==>> parseMultimediaChatMessageNotification chatsessioninformation " + urlsMap.get("chatSessionInformation"));
            associatedSessionId = MessageJsonParser.getSessionId(urlsMap.get("chatSessionInformation"));
            Log.d(TAG, "==>> parseMultimediaChatMessageNotification associatedSessionId " + urlsMap.get("associatedSessionId"));

            inReplyTo = urlsMap.get("InReplyTo");

            if (inReplyTo != null) {
                bundle.putString("inReplyTo", inReplyTo);
            }

            bundle.putString("senderAddress", senderAddress);
            bundle.putString("associated_sessionId", associatedSessionId);
            bundle.putString("sessionId", sessionId);
            bundle.putString("imdnId", imdnId);

            jsonObjectMessage = jsonObjectMultimediaChatMessageNotification.getJSONObject("message");

            // A text message is sent to MessagingManager under the event name
            // "chatMessageNotification", with the incoming message URL as resourceUrl. Receivers
            // therefore see it through the same event as a plain chat message.
            if (jsonObjectMessage.has("text")) {
                messageContent = jsonObjectMessage.getString("text");
                bundle.putString("messageContent", messageContent);
                bundle.putString("resourceUrl", incomingMultimediaURL);
                MessagingManager.getInstance().handleWebSocketEvent(account, "chatMessageNotification", bundle);
            } else {
                // The attachment needs name, contentType, size, link.href and thumbnail.link.href,
                // and a missing one throws before dispatch. The values are passed to FTManager
                // under "multimediaChatMessageNotification", with size kept as a string.
                JSONObject jsonObjectAttachment = jsonObjectMessage.getJSONObject("attachment");

                String fileName = jsonObjectAttachment.getString("name");
                String fileType = jsonObjectAttachment.getString("contentType");
                String fileSize = jsonObjectAttachment.getString("size");
                JSONObject jsonObjectFileUrl = jsonObjectAttachment.getJSONObject("link");
                String fileUrl = jsonObjectFileUrl.getString("href");
                JSONObject jsonObjectiIonUrl = jsonObjectAttachment.getJSONObject("thumbnail");
                jsonObjectiIonUrl = jsonObjectiIonUrl.getJSONObject("link");
                String fileIcon = jsonObjectiIonUrl.getString("href");

                bundle.putString("fileName", fileName);
                bundle.putString("fileType", fileType);
                bundle.putString("fileURL", fileUrl);
                bundle.putString("fileIcon", fileIcon);
                bundle.putString("fileSize", fileSize);
                FTManager.getInstance().handleWebSocketEvent(account, "multimediaChatMessageNotification", bundle);
            }
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

    /**
     * Builds the Bundle for a file transfer acceptance. It always returns a non-null Bundle, and
     * each of sessionId, status, responseCode and receiverAddress is present only when found. On a
     * JSONException the values put so far are returned, and the caller dispatches them anyway. The
     * account argument is not read.
     */
    public static Bundle parsefileTransferAcceptanceNotification(Account account, JSONObject jsonObjectReceiverSessionStatus) {

        String sessionId;
        String rel;
        String href;
        String receiverAddress;
        String status;
        String responseCode;
        String fileTransferSessionInformationUrl;

        Bundle fileAcceptanceBundle = new Bundle();
        HashMap<String, String> urlsMap = new HashMap<>();

        try {
            // The status fields sit in a nested receiverSessionStatus object, while the links are
            // on the outer object. Both are required before anything is put.
            JSONObject jsonObjectReceiverSessionStatusJSONObject = jsonObjectReceiverSessionStatus.getJSONObject("receiverSessionStatus");
            JSONArray jsonArrayLinks = jsonObjectReceiverSessionStatus.getJSONArray("link");

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);

                }
            }

            fileTransferSessionInformationUrl = urlsMap.get("FileTransferSessionInformation");
            if (!TextUtils.isEmpty(fileTransferSessionInformationUrl)) {
                sessionId = MessageJsonParser.getSessionId(fileTransferSessionInformationUrl);
                fileAcceptanceBundle.putString("sessionId", sessionId);
            }

            if (jsonObjectReceiverSessionStatusJSONObject.has("status")) {
                status = jsonObjectReceiverSessionStatusJSONObject.getString("status");
                fileAcceptanceBundle.putString("status", status);
            }

            if (jsonObjectReceiverSessionStatusJSONObject.has("responseCode")) {
                responseCode = jsonObjectReceiverSessionStatusJSONObject.getString("responseCode");
                fileAcceptanceBundle.putString("responseCode", responseCode);
            }

            if (jsonObjectReceiverSessionStatusJSONObject.has("receiverAddress")) {
                receiverAddress = jsonObjectReceiverSessionStatusJSONObject.getString("receiverAddress");
                fileAcceptanceBundle.putString("receiverAddress", receiverAddress);
            }


        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return fileAcceptanceBundle;
    }

    /**
     * Builds the Bundle for a file transfer event. eventType is read first, so a frame without it
     * returns an empty Bundle. The session id may also carry a message id after its last colon.
     */
    public static Bundle parsefileTransferEventNotification(Account account, JSONObject jsonObjectFileTransferEventNotification) {

        String sessionId;
        String rel;
        String href;
        String eventType;
        String fileTransferSessionInformationUrl;
        String imdnId;

        Bundle fileEventBundle = new Bundle();
        HashMap<String, String> urlsMap = new HashMap<>();

        try {
            eventType = jsonObjectFileTransferEventNotification.getString("eventType");

            JSONArray jsonArrayLinks = jsonObjectFileTransferEventNotification.getJSONArray("link");

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);
                }
            }

            fileTransferSessionInformationUrl = urlsMap.get("FileTransferSessionInformation");
            if (!TextUtils.isEmpty(fileTransferSessionInformationUrl)) {
                sessionId = MessageJsonParser.getSessionId(fileTransferSessionInformationUrl);

                if (!TextUtils.isEmpty(sessionId)) {
                    // When the id has more than one colon, it is split at the last one. Example:
                    // "a:b:c" has two colons, so sessionId becomes "a:b" and imdnId becomes "c".
                    // "a:b" has one colon, so it is kept whole and no imdnId is added.
                    int count = StringUtils.countMatches(sessionId, ":");
                    Log.i(TAG, "parsefileTransferEventNotification count:" + count);
                    if (count > 1) {
                        int lastColonPos = sessionId.lastIndexOf(":");
                        if (lastColonPos != -1) {
                            String newSessionId = sessionId.substring(0, lastColonPos);
                            imdnId = sessionId.substring(lastColonPos + 1);
                            fileEventBundle.putString("sessionId", newSessionId);
                            fileEventBundle.putString("imdnId", imdnId);

                        }
                    } else {
                        fileEventBundle.putString("sessionId", sessionId);
                    }


                }
            }

            // eventType is put only at the end, so if a link lacks its rel, the JSONException
            // skips it and the Bundle may hold nothing.
            fileEventBundle.putString("eventType", eventType);


        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return fileEventBundle;
    }

    /**
     * Builds the Bundle for a message status. Any exception returns null, including a missing
     * ChatMessage link or a URL with fewer than three segments, and the caller then skips
     * dispatch. participant defaults to "".
     */
    public static Bundle parseChatMessageStatusNotification(JSONObject jsonObjectChatMessageStatusNotification) {
        Bundle bundle = null;
        HashMap<String, String> urlsMap = new HashMap<>();
        try {

            String status = jsonObjectChatMessageStatusNotification.getString("status");
            JSONArray jsonArrayLinks = jsonObjectChatMessageStatusNotification.getJSONArray("link");
            String sessionId = null;
            String imdnId = null;
            String participant = "";
            String href;
            String rel;

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);
                }
            }

            String chatMessageURL = urlsMap.get("ChatMessage");
            // The ChatMessage URL is read as path segments. The third from last is the session id
            // and the last is the message id. String.split drops trailing empty strings, so a
            // trailing slash does not add a segment.
            String[] sessionInfoList = chatMessageURL.split("/");
            sessionId = sessionInfoList[sessionInfoList.length - 3];
            imdnId = sessionInfoList[sessionInfoList.length - 1];

            // For URLs containing "adhoc", only the text after the last colon of the message id is
            // kept. Example: "x:m1" becomes "m1".
            if (chatMessageURL.contains("adhoc")) {
                if (imdnId.contains(":")) {
                    String[] temp = imdnId.split(":");
                    imdnId = temp[temp.length - 1];
                }
            }

            // participant is filled only for group sessions that also carry a Participant link. It
            // takes the last path segment of that link.
            if (urlsMap.containsKey("GroupChatSessionInformation")) {
                if (urlsMap.containsKey("Participant")) {
                    String chatSessionInformationUrl = urlsMap.get("Participant");
                    String[] participantList = chatSessionInformationUrl.split("/");
                    participant = participantList[participantList.length - 1];
                }
            }

            bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("sessionId", sessionId);
            bundle.putString("imdnId", imdnId);
            bundle.putString("participant", participant);

        } catch (Exception e) {
            Log.e(TAG, "Exception " + e);
            bundle = null;
        }
        return bundle;
    }

    /**
     * Builds the Bundle for a message deletion. It reads sessionId and imdnId from the ChatMessage
     * URL with the same segment positions as parseChatMessageStatusNotification. Any exception,
     * including a missing link, returns null.
     */
    public static Bundle parseChatMessageDeletionNotification(JSONObject jsonObjectChatMessageDeletionNotification) {
        Bundle bundle = null;
        HashMap<String, String> urlsMap = new HashMap<>();
        try {

            JSONArray jsonArrayLinks = jsonObjectChatMessageDeletionNotification.getJSONArray("link");
            String sessionId = null;
            String imdnId = null;
            String href;
            String rel;

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);
                }
            }

            String chatMessageURL = urlsMap.get("ChatMessage");
            String[] sessionInfoList = chatMessageURL.split("/");
            sessionId = sessionInfoList[sessionInfoList.length - 3];
            imdnId = sessionInfoList[sessionInfoList.length - 1];

            bundle = new Bundle();
            bundle.putString("sessionId", sessionId);
            bundle.putString("imdnId", imdnId);

        } catch (Exception e) {
            Log.e(TAG, "parseChatMessageDeletionNotification Exception " + e);
            bundle = null;
        }
        return bundle;
    }

    /**
     * Builds the Bundle for group participant changes. Any JSONException returns null, for example
     * a participant without address or yourown, or a link without rel. When neither participant
     * nor link is present, an empty Bundle is returned.
     */
    public static Bundle parseChatParticipantStatusNotification(JSONObject jPartStatusNotifications) {

        JSONObject jPart;
        Bundle bundle = new Bundle();
        String originatorUri = null;
        String address;
        String name;
        String status;
        String role;
        String rel;
        String sessionId;
        Boolean isOriginator = false;
        ArrayList<ParticipantObject> participantObjects = new ArrayList<>();

        try {
            if (jPartStatusNotifications.has("participant")) {

                JSONArray jParticipants = jPartStatusNotifications.getJSONArray("participant");

                for (int i = 0; i < jParticipants.length(); i++) {

                    jPart = jParticipants.getJSONObject(i);

                    address = jPart.getString("address");

                    if (jPart.has("name")) {
                        name = jPart.getString("name");
                    } else
                        name = null;

                    if (jPart.has("status")) {
                        status = jPart.getString("status");
                    } else
                        status = null;

                    if (jPart.has("role")) {
                        role = jPart.getString("role");
                    } else
                        role = null;

                    // yourown is required on every participant and is compared as text, ignoring
                    // case. If several are flagged, each one overwrites "originator", so the last
                    // flagged participant wins.
                    if (jPart.getString("yourown").equalsIgnoreCase("true")) {
                        isOriginator = true;
                        originatorUri = address;
                        bundle.putString("originator", originatorUri);
                    } else {
                        isOriginator = false;
                    }

                    String participantInfoUrl = "";
                    if (jPart.has("link")) {
                        JSONObject linkJSONObject = jPart.getJSONObject("link");
                        if (linkJSONObject.has("rel") && linkJSONObject.has("href")) {
                            rel = linkJSONObject.getString("rel");
                            if (rel != null) {
                                if (rel.equalsIgnoreCase("ParticipantInformation")) {
                                    participantInfoUrl = linkJSONObject.getString("href");
                                }
                            }
                        }
                    }

                    // Unlike the group invitation parser, the address is stored as received, not
                    // normalised. Name, status and role are passed through and may be null.
                    participantObjects.add(new ParticipantObject(address, name, status, participantInfoUrl, isOriginator, role));

                }

                bundle.putSerializable("participantObjects", participantObjects);
            }

            // Only the first link with rel GroupChatSessionInformation is used, and the loop
            // breaks there. Without such a link the Bundle has no resourceUrl or sessionId.
            if (jPartStatusNotifications.has("link")) {
                JSONArray links = jPartStatusNotifications.getJSONArray("link");
                if (links != null) {
                    for (int i = 0; i < links.length(); i++) {
                        JSONObject jsonObject = links.getJSONObject(i);
                        if (jsonObject.getString("rel").equals("GroupChatSessionInformation")) {
                            String resourceUrl = jsonObject.getString("href");
                            sessionId = MessageJsonParser.getSessionId(resourceUrl);
                            bundle.putString("resourceUrl", resourceUrl);
                            bundle.putString("sessionId", sessionId);
                            break;
                        }
                    }
                }
            }


        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            bundle = null;
        }

        return bundle;
    }

    /**
     * Builds the Bundle for a chat session data change. The message object and the link array are
     * required. The other fields are put only when present, and any JSONException returns null.
     */
    public static Bundle parseChatSessionDataNotification(JSONObject jChatSessionDataNotification) {

        Bundle bundle = null;
        String sessionId = null;

        try {
            JSONObject jMessage = jChatSessionDataNotification.getJSONObject("message");

            bundle = new Bundle();

            if (jMessage.has("subject")) {
                bundle.putString("subject", jMessage.getString("subject"));
            }

            if (jMessage.has("icon")) {
                bundle.putString("iconUrl", jMessage.getString("icon"));
            }

            // participantRole only acts as a flag. When it is present, the message must also carry
            // address and role, or the whole Bundle is dropped.
            if (jMessage.has("participantRole")) {
                String participantUri = jMessage.getString("address");
                String role = jMessage.getString("role");
                bundle.putString("participantUri", participantUri);
                bundle.putString("role", role);
            }

            if (jMessage.has("action")) {
                bundle.putString("action", jMessage.getString("action"));
            }

            if (jMessage.has("resourceURL")) {
                bundle.putString("resourceURL", jMessage.getString("resourceURL"));
            }

            String rel;
            String href;
            HashMap<String, String> urlsMap = new HashMap<>();

            JSONArray jsonArrayLinks = jChatSessionDataNotification.getJSONArray("link");

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);
                }
            }

            String chatSessionInformationUrl = urlsMap.get("ChatSessionInformation");
            if (TextUtils.isEmpty(chatSessionInformationUrl)) {
                chatSessionInformationUrl = urlsMap.get("GroupChatSessionInformation");
            }
            // The same one-to-one-then-group fallback as parseChatEvenNotification decides which
            // URL feeds getSessionId.
            sessionId = MessageJsonParser.getSessionId(chatSessionInformationUrl);
            bundle.putString("sessionId", sessionId);

            String participantInfoUrl = urlsMap.get("ParticipantInformation");
            if (participantInfoUrl != null) {
                // associatedLine is whatever MessageJsonParser.getSessionId extracts from the
                // ParticipantInformation link, and it is added only when that link exists.
                String associatedLine = MessageJsonParser.getSessionId(participantInfoUrl);
                bundle.putString("associatedLine", associatedLine);
            }

            if (jChatSessionDataNotification.has("senderAddress")) {
                bundle.putString("sender", jChatSessionDataNotification.getString("senderAddress"));
            }

            if (jChatSessionDataNotification.has("dateTime")) {
                bundle.putString("dateTime", jChatSessionDataNotification.getString("dateTime"));
            }

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            bundle = null;
        }

        return bundle;
    }

    /**
     * Reads an LMM push. The first nmsEvent that has a changedObject produces the result, and
     * later events are ignored. It returns null when no event has one, or when a JSONException
     * occurs. messageType picks the shape of the returned Bundle.
     */
    public static Bundle parseLMMNotification(Account account, JSONObject jsonObjectLMMNotification, String messageType) {
        Log.v(TAG, "parseLMMNotification pnsSubtype-->" + messageType);
        try {
            JSONArray nmsEventArray = jsonObjectLMMNotification.getJSONObject("nmsEventList").getJSONArray("nmsEvent");
            for (int i = 0; i < nmsEventArray.length(); i++) {
                JSONObject temp = nmsEventArray.getJSONObject(i);
                if (temp.has("changedObject")) {
                    JSONObject changedObject = temp.getJSONObject("changedObject");
                    JSONObject jsonObjectMessage = changedObject.getJSONObject("message");

                    String messageUrl = jsonObjectMessage.getString("objectURL");
                    String sender = jsonObjectMessage.getString("sender");
                    ArrayList<String> recipients = new ArrayList<>();
                    // recipients is either an array of objects carrying uri, or a single string
                    // added as the only entry.
                    if (jsonObjectMessage.get("recipients") instanceof JSONArray) {
                        JSONArray recipientJSONArray = (JSONArray) jsonObjectMessage.get("recipients");
                        for (int j = 0; j < recipientJSONArray.length(); j++) {
                            JSONObject recipientJSONObject = recipientJSONArray.getJSONObject(j);
                            recipients.add(recipientJSONObject.getString("uri"));
                        }
                    } else {
                        recipients.add((String) jsonObjectMessage.get("recipients"));
                    }

                    FTObject fileObject = new FTObject(null, sender, recipients);
                    fileObject.setImdnId(jsonObjectMessage.getString("imdn-message-id"));

                    Bundle bundle = new Bundle();
                    // Any messageType other than "Chat", ignoring case, marks the FTObject as
                    // "Message/CPIM" and returns objectURL with it. The Chat branch instead
                    // returns the inline content and its content-type.
                    if (!messageType.equalsIgnoreCase("Chat")) {
                        fileObject.setType("Message/CPIM");
                        bundle.putString("objectURL", messageUrl);
                        bundle.putParcelable("fileObject", fileObject);
                        return bundle;
                    } else {
                        JSONObject contentObject = jsonObjectMessage.optJSONObject("content");
                        // The content may come either as an object or as an array
                        String messageContent;
                        String messageType1;
                        if (contentObject != null) {
                            messageContent = contentObject.getString("content");
                            messageType1 = contentObject.getString("content-type");

                        } else {
                            // When content is not an object, optJSONArray is tried. Only the first
                            // array element's content and content-type are used, and an empty
                            // array throws, which yields null.
                            contentObject = jsonObjectMessage.optJSONArray("content").getJSONObject(0);
                            messageContent = contentObject.getString("content");
                            messageType1 = contentObject.getString("content-type");
                        }

                        bundle.putParcelable("fileObject", fileObject);
                        bundle.putString("content", messageContent);
                        bundle.putString("contentType", messageType1);
                        return bundle;
                    }
                }
            }
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return null;
    }

    /**
     * Same mapping as one event in parseLMMNotification, but given the event object directly. The
     * type is not set to "Message/CPIM" on the non-Chat path, content must be an object, and
     * JSONException propagates to the caller. It returns null when there is no changedObject.
     */
    public static Bundle parseChangedObject(JSONObject jsonObjectLMMNotification, String messageType) throws JSONException {

        Log.v(TAG, "==> parseChangedObject");

        if (jsonObjectLMMNotification.has("changedObject")) {

            JSONObject changedObject = jsonObjectLMMNotification.getJSONObject("changedObject");
            JSONObject jsonObjectMessage = changedObject.getJSONObject("message");
            String messageUrl = jsonObjectMessage.getString("objectURL");
            String sender = jsonObjectMessage.getString("sender");
            ArrayList<String> recipients = new ArrayList<>();

            if (jsonObjectMessage.get("recipients") instanceof JSONArray) {
                JSONArray recipientJSONArray = (JSONArray) jsonObjectMessage.get("recipients");
                for (int j = 0; j < recipientJSONArray.length(); j++) {
                    JSONObject recipientJSONObject = recipientJSONArray.getJSONObject(j);
                    recipients.add(recipientJSONObject.getString("uri"));
                }
            } else {
                recipients.add((String) jsonObjectMessage.get("recipients"));
            }

            FTObject fileObject = new FTObject(null, sender, recipients);
            fileObject.setImdnId(jsonObjectMessage.getString("imdn-message-id"));

            Bundle bundle = new Bundle();
            if (!messageType.equalsIgnoreCase("Chat"))
            {
                bundle.putString("objectURL", messageUrl);
                bundle.putParcelable("fileObject", fileObject);
                return bundle;
            } else {
                JSONObject contentObject = jsonObjectMessage.getJSONObject("content");
                String messageContent = contentObject.getString("content");
                String messageType1 = contentObject.getString("content-type");

                bundle.putParcelable("fileObject", fileObject);
                bundle.putString("content", messageContent);
                bundle.putString("contentType", messageType1);
                return bundle;
            }
        }
        return null;
    }

    /**
     * Completes a file transfer from its fileTransferFileNotification. wssMessage here is the raw
     * multipart content string. Either a fileTransferFileNotification event is sent to FTManager,
     * or the raw string goes to FTDownloadController for unpacking. JSONException is logged and
     * nothing is sent.
     */
    public static void parseFileTransferFileNotification(JSONObject jsonObjectFileTransferFileNotification, String wssMessage, Account account) {
        Log.d(TAG, " ==>> parseFileTransferFileNotification-->" + jsonObjectFileTransferFileNotification);
        FTObject fileObject;
        String sessionId, name, type, url = null, imdnId, size;
        HashMap<String, String> urlsMap = new HashMap<>();

        try {
            JSONArray jsonArrayLinks = jsonObjectFileTransferFileNotification.getJSONArray("link");

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject = jsonArrayLinks.getJSONObject(i);
                if (jsonObject.has("href")) {
                    String href = jsonObject.getString("href");
                    String rel = jsonObject.getString("rel");

                    urlsMap.put(rel, href);
                }
            }

            // The session id comes from the FileTransferSessionInformation link, through
            // MessageJsonParser.getSessionId. It is also the key for the FTUtils lookup below.
            sessionId = urlsMap.get("FileTransferSessionInformation");
            sessionId = MessageJsonParser.getSessionId(sessionId);

            JSONObject jsonObjectFileInformation = jsonObjectFileTransferFileNotification.getJSONObject("fileInformation");
            imdnId = jsonObjectFileInformation.getString("imdn-message-id");
            JSONObject jsonObjectFileSelector = jsonObjectFileInformation.getJSONObject("fileSelector");
            name = jsonObjectFileSelector.getString("name");
            type = jsonObjectFileSelector.getString("type");
            size = jsonObjectFileSelector.getString("size");

            Log.d(TAG, "parseFileTransferFileNotification ==>> fileSessionId " + sessionId);

            // When FTUtils finds an FTObject for this session id, that object is updated in place
            // and keeps its participant list. Otherwise a new one is built from the file selector
            // values and tagged with the session id.
            fileObject = FTUtils.getFTObjFromHash(sessionId);

            if (fileObject != null) {
                Log.d(TAG, "parseFileTransferFileNotification ==>> participantlist " + fileObject.getParticipantList());
                fileObject.setImdnId(imdnId);
                fileObject.setName(name);
                fileObject.setType(type);
                fileObject.setSize(size);
            } else {
                fileObject = new FTObject(null, name, type, size);
                fileObject.setImdnId(imdnId);
                fileObject.setFileSessionId(sessionId);
            }

            if (jsonObjectFileInformation.has("fileURL")) {
                url = jsonObjectFileInformation.getString("fileURL");
                fileObject.setUrl(url);
            }

            if (jsonObjectFileInformation.has("fileIcon")) {
                String imageUrl = jsonObjectFileInformation.getString("fileIcon");
                fileObject.setThumbnailURL(imageUrl);
            }

            // The presence of fileURL decides the route. With a URL the object is dispatched
            // directly. Without one, the raw multipart text is handed on so the file can be taken
            // from the body.
            if (url != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("fileObject", fileObject);
                FTManager.getInstance().handleWebSocketEvent(account, "fileTransferFileNotification", bundle);
            } else {
                FTDownloadController.getInstance().unpackMultipart(account, fileObject, wssMessage);
            }

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

    /**
     * Builds the FTObject for an incoming file transfer invitation. originatorAddress,
     * receiverAddress and link are required, and JSONException propagates to
     * parseWebSocketMessage. link may be an array or a single object.
     */
    private static FTObject parseFileTransferSessionInvitationNotification(JSONObject jsonObjectFileTransferSessionInvitationNotification) throws JSONException {

        FTObject fileObject;
        String rel;
        String href;
        String originator;
        String receiver;
        String fileSessionId;
        String chatSessionId;
        String resourceUrl;
        Object object;

        HashMap<String, String> urlsMap = new HashMap<>();

        originator = jsonObjectFileTransferSessionInvitationNotification.getString("originatorAddress");
        receiver = jsonObjectFileTransferSessionInvitationNotification.getString("receiverAddress");
        object = jsonObjectFileTransferSessionInvitationNotification.get("link");

        if (object instanceof JSONArray) {

            JSONArray jsonArrayLinks = jsonObjectFileTransferSessionInvitationNotification.getJSONArray("link");

            for (int i = 0; i < jsonArrayLinks.length(); i++) {
                JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
                if (jsonObject2.has("href")) {
                    href = jsonObject2.getString("href");
                    rel = jsonObject2.getString("rel");
                    urlsMap.put(rel, href);
                }
            }
        } else if (object instanceof JSONObject) {
            JSONObject jsonObjectLinks = (JSONObject) object;
            href = jsonObjectLinks.getString("href");
            rel = jsonObjectLinks.getString("rel");
            urlsMap.put(rel, href);
        }

        fileSessionId = urlsMap.get("FileTransferSessionInformation");
        fileSessionId = MessageJsonParser.getSessionId(fileSessionId);

        Log.d(TAG, "parseFileTransferSessionInvitationNotification ==>> fileSessionId " + fileSessionId);

        ArrayList<String> participantList = new ArrayList<>();
        participantList.add(receiver);

        // The participant list holds only the receiver. The session id is given to the constructor
        // and also set through setFileSessionId.
        fileObject = new FTObject(fileSessionId, originator, participantList);
        fileObject.setFileSessionId(fileSessionId);

        // associatedGroupChat ties the transfer to a group chat. Its URL becomes the resource URL,
        // and its getSessionId result becomes the chat session id.
        if (jsonObjectFileTransferSessionInvitationNotification.has("associatedGroupChat")) {
            resourceUrl = jsonObjectFileTransferSessionInvitationNotification.getString("associatedGroupChat");
            chatSessionId = MessageJsonParser.getSessionId(resourceUrl);
            fileObject.setResourceUrl(resourceUrl);
            fileObject.setChatSessionId(chatSessionId);
        }

        return fileObject;
    }

    /**
     * Builds the isComposing Bundle. senderAddress, isComposing.state and the link array are
     * required, and a missing one throws to the caller. The Bundle always carries isGroup.
     */
    public static Bundle parseIsComposingNotification(JSONObject jsonObjectIsComposingNotification) throws JSONException {

        Bundle bundle = null;
        String senderAddress;
        String state;
        String sessionId = null;
        boolean isGroup = false;
        String rel;
        String href;
        HashMap<String, String> urlsMap = new HashMap<>();

        senderAddress = jsonObjectIsComposingNotification.getString("senderAddress");
        JSONObject isComposing = jsonObjectIsComposingNotification.getJSONObject("isComposing");
        state = isComposing.getString("state");

        JSONArray jsonArrayLinks = jsonObjectIsComposingNotification.getJSONArray("link");

        for (int i = 0; i < jsonArrayLinks.length(); i++) {
            JSONObject jsonObject2 = jsonArrayLinks.getJSONObject(i);
            if (jsonObject2.has("href")) {
                href = jsonObject2.getString("href");
                rel = jsonObject2.getString("rel");
                urlsMap.put(rel, href);
            }
        }

        // The session id is the raw last path segment, not a getSessionId result. Example: a URL
        // ending "/sessions/abc" gives "abc". The one-to-one link wins over the group link,
        // isGroup is true only for the group link, and with neither link sessionId stays null.
        if (urlsMap.containsKey("ChatSessionInformation")) {
            String chatSessionInformationUrl = urlsMap.get("ChatSessionInformation");
            String[] temp = chatSessionInformationUrl.split("/");
            sessionId = temp[temp.length - 1];
        } else if (urlsMap.containsKey("GroupChatSessionInformation")) {
            String chatSessionInformationUrl = urlsMap.get("GroupChatSessionInformation");
            String[] temp = chatSessionInformationUrl.split("/");
            sessionId = temp[temp.length - 1];
            isGroup = true;
        }

        bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("senderAddress", senderAddress);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("state", state);

        return bundle;
    }

    /**
     * Returns the content key of the last object-valued frame parsed by any account, or null if
     * none has been parsed yet.
     */
    public static String getContentType() {
        return contentType;
    }

    public static void setContentType(String contentType) {
        SocketMessageParser.contentType = contentType;
    }

    /**
     * Maps a session invitation into a SessionInvitationNotification. callObjectRef,
     * originatorAddress, receiverAddress, originatorName and receiverName are required. A failure
     * is logged and the object filled so far is returned, never null.
     */
    public static SessionInvitationNotification parseSessionInvitationNotification(String sessionInvitationNotificationJsonStr) {

        SessionInvitationNotification sessionInvitationNotification = new SessionInvitationNotification();
        try {
            JSONObject sessionInvitationNotificationJsonObject = new JSONObject(sessionInvitationNotificationJsonStr);

            sessionInvitationNotification.setCallObjectRef(sessionInvitationNotificationJsonObject.getString("callObjectRef"));
            sessionInvitationNotification.setOriginatorAddress(sessionInvitationNotificationJsonObject.getString("originatorAddress"));
            sessionInvitationNotification.setReceiverAddress(sessionInvitationNotificationJsonObject.getString("receiverAddress"));

            if (sessionInvitationNotificationJsonObject.has("serverCorrelator")) {
                sessionInvitationNotification.setServerCorrelator(sessionInvitationNotificationJsonObject.getString("serverCorrelator"));
            }

            if (sessionInvitationNotificationJsonObject.has("sdp")) {
                sessionInvitationNotification.setSdp(sessionInvitationNotificationJsonObject.getString("sdp"));
            }

            if (sessionInvitationNotificationJsonObject.has("offer")) {
                // An offer overrides the top-level sdp. A non-empty sdpBase64 is decompressed
                // through SdkUtils.decompressUsingZLIB, and if that throws, the earlier sdp stays.
                // Only when sdpBase64 is empty does the offer's plain sdp replace it.
                sessionInvitationNotification.setOffer(parseOffer(sessionInvitationNotificationJsonObject.getJSONObject("offer").toString()));
                if (!TextUtils.isEmpty(sessionInvitationNotification.getOffer().getSdpBase64())) {
                    try {
                        sessionInvitationNotification.setSdp(SdkUtils.decompressUsingZLIB(sessionInvitationNotification.getOffer().getSdpBase64()));
                    } catch (Exception E) {
                        Log.e(TAG, "parseSessionInvitationNotification :: Something went wrong in parsing sdp in Offer ==>> ", E);
                    }
                } else if (!TextUtils.isEmpty(sessionInvitationNotification.getOffer().getSdp())) {
                    sessionInvitationNotification.setSdp(sessionInvitationNotification.getOffer().getSdp());
                }
            }
            // The names are read after the offer. If one is missing, the offer and sdp are already
            // set, but verificationStatus is never read.
            sessionInvitationNotification.setOriginatorName(sessionInvitationNotificationJsonObject.getString("originatorName"));
            sessionInvitationNotification.setReceiverName(sessionInvitationNotificationJsonObject.getString("receiverName"));

            if (sessionInvitationNotificationJsonObject.has("verificationStatus")) {
                sessionInvitationNotification.setVerificationStatus(sessionInvitationNotificationJsonObject.getString("verificationStatus"));
            }

            Log.d(TAG, "parseSessionInvitationNotification :: sessionInvitationNotification ==>> " + sessionInvitationNotification.toString());

        } catch (Exception e) {
            Log.w(TAG, "parseSessionInvitationNotification :: sessionInvitationNotification ==>> " + sessionInvitationNotification.toString(), e);
        }
        return sessionInvitationNotification;
    }

    /**
     * Maps a call status into a SessionStatusNotification. Only callObjectRef is required. Fields
     * are applied in a fixed order, and a later step can overwrite the sdp or status set by an
     * earlier one. Any exception stops parsing, and the partly filled object is returned.
     */
    public static SessionStatusNotification parseSessionStatusNotification(String sessionStatusNotificationJsonStr) {

        SessionStatusNotification sessionStatusNotification = new SessionStatusNotification();

        try {

            JSONObject sessionStatusNotificationJsonObject = new JSONObject(sessionStatusNotificationJsonStr);

            sessionStatusNotification.setCallObjectRef(sessionStatusNotificationJsonObject.getString("callObjectRef"));

            if (sessionStatusNotificationJsonObject.has("status")) {
                sessionStatusNotification.setStatus(sessionStatusNotificationJsonObject.getString("status"));
            }

            if (sessionStatusNotificationJsonObject.has("diversionAddress")) {
                sessionStatusNotification.setDiversionAddress(sessionStatusNotificationJsonObject.getString("diversionAddress"));
            }
            if (sessionStatusNotificationJsonObject.has("responseCode")) {
                sessionStatusNotification.setResponseCode(sessionStatusNotificationJsonObject.getString("responseCode"));
            }

            if (sessionStatusNotificationJsonObject.has("receiverAddress")) {
                sessionStatusNotification.setReceiverAddress(sessionStatusNotificationJsonObject.getString("receiverAddress"));
            }

            if (sessionStatusNotificationJsonObject.has("receiverName")) {
                sessionStatusNotification.setReceiverName(sessionStatusNotificationJsonObject.getString("receiverName"));
            }

            if (sessionStatusNotificationJsonObject.has("transferTargetAddress")) {
                sessionStatusNotification.setTransferTargetAddress(sessionStatusNotificationJsonObject.getString("transferTargetAddress"));
            }

            if (sessionStatusNotificationJsonObject.has("transferTargetName")) {
                sessionStatusNotification.setTransferTargetName(sessionStatusNotificationJsonObject.getString("transferTargetName"));
            }

            if (sessionStatusNotificationJsonObject.has("isAttendedTransfer")) {
                sessionStatusNotification.setAttendedTransferUnHold(sessionStatusNotificationJsonObject.getBoolean("isAttendedTransfer"));
            }
            if (sessionStatusNotificationJsonObject.has("serverCorrelator")) {
                sessionStatusNotification.setServerCorrelator(sessionStatusNotificationJsonObject.getString("serverCorrelator"));
            }

            if (sessionStatusNotificationJsonObject.has("sdp")) {
                String sdp = sessionStatusNotificationJsonObject.getString("sdp");
                sessionStatusNotification.setSdp(sdp);

                // sdpSessionVersion comes only from the top-level sdp, parsed as a long from
                // CallUtils.getSdpVersion. A later answer or offer can replace the sdp without
                // updating this version. A non-numeric version throws and ends parsing.
                if (!TextUtils.isEmpty(sdp)) {
                    long v = Long.parseLong(CallUtils.getSdpVersion(sdp));
                    sessionStatusNotification.setSdpSessionVersion(v);
                    Log.v(TAG, "parseSessionStatusNotification :: parsedSdpSessionVersion ==>> " + v);
                }
            }

            if (sessionStatusNotificationJsonObject.has("answer")) {
                // The answer's sdp replaces any top-level sdp by the same base64-first rule used
                // for offers. Because the offer block runs after this one, an offer's sdp wins
                // when both are present.
                sessionStatusNotification.setAnswer(parseAnswer(sessionStatusNotificationJsonObject.getJSONObject("answer").toString()));
                if (!TextUtils.isEmpty(sessionStatusNotification.getAnswer().getSdpBase64())) {
                    try {
                        sessionStatusNotification.setSdp(SdkUtils.decompressUsingZLIB(sessionStatusNotification.getAnswer().getSdpBase64()));
                    } catch (Exception E) {
                        Log.e(TAG, "parseSessionStatusNotification :: Something went wrong in parsing sdp in Answer ==>> ", E);
                    }
                } else if (!TextUtils.isEmpty(sessionStatusNotification.getAnswer().getSdp())) {
                    sessionStatusNotification.setSdp(sessionStatusNotification.getAnswer().getSdp());
                }

                // With music on hold enabled, a "Hold" status whose first answer media indicator
                // is RecvOnly is reported as "Connected". A status left null by the JSON makes
                // equals throw here, which ends parsing.
                if (Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
                    if (sessionStatusNotification.getStatus().equals("Hold")) {
                        Answer answer = sessionStatusNotification.getAnswer();
                        if (answer.getMediaIndicator() != null) {
                            if (answer.getMediaIndicator()[0].getDirection().equals("RecvOnly")) {
                                sessionStatusNotification.setStatus("Connected");
                            }
                        }
                    }
                }

                if (Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
                    // The VideoDowngrade check reads the second media indicator. An answer with a
                    // single media indicator makes that index throw, and the remaining fields are
                    // left unset.
                    if (sessionStatusNotification.getStatus().equals("VideoDowngrade")) {
                        Answer answer = sessionStatusNotification.getAnswer();
                        if (answer.getMediaIndicator() != null) {
                            if (answer.getMediaIndicator()[1].getDirection().equals("RecvOnly")) {
                                sessionStatusNotification.setStatus("Connected");
                            }
                        }
                    }
                }
            }

            if (sessionStatusNotificationJsonObject.has("offer")) {
                // The offer block repeats the answer logic and runs after it, so its sdp and any
                // Hold or VideoDowngrade status rewrite apply last.
                sessionStatusNotification.setOffer(parseOffer(sessionStatusNotificationJsonObject.getJSONObject("offer").toString()));
                if (!TextUtils.isEmpty(sessionStatusNotification.getOffer().getSdpBase64())) {
                    try {
                        sessionStatusNotification.setSdp(SdkUtils.decompressUsingZLIB(sessionStatusNotification.getOffer().getSdpBase64()));
                    } catch (Exception E) {
                        Log.e(TAG, "parseSessionStatusNotification :: Something went wrong in parsing sdp in Offer ==>> ", E);
                    }
                } else if (!TextUtils.isEmpty(sessionStatusNotification.getOffer().getSdp())) {
                    sessionStatusNotification.setSdp(sessionStatusNotification.getOffer().getSdp());
                }

                if (Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
                    if (sessionStatusNotification.getStatus().equals("Hold")) {
                        Offer offer = sessionStatusNotification.getOffer();
                        if (offer.getMediaIndicator() != null) {
                            if (offer.getMediaIndicator()[0].getDirection().equals("RecvOnly")) {
                                sessionStatusNotification.setStatus("Connected");
                            }
                        }
                    }
                }

                if (Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
                    if (sessionStatusNotification.getStatus().equals("VideoDowngrade")) {
                        Offer offer = sessionStatusNotification.getOffer();
                        if (offer.getMediaIndicator() != null) {
                            if (offer.getMediaIndicator()[1].getDirection().equals("RecvOnly")) {
                                sessionStatusNotification.setStatus("Connected");
                            }
                        }
                    }
                }
            }

            if (sessionStatusNotificationJsonObject.has("requestError")) {
                // RequestError.ServiceException is an inner class, so it is created through an
                // instance. It is attached even when serviceException is absent, leaving its
                // fields unset.
                RequestError requestError = new RequestError();
                RequestError.ServiceException serviceException = requestError.new ServiceException();
                JSONObject requestErrorJSONObject = sessionStatusNotificationJsonObject.getJSONObject("requestError");

                if (requestErrorJSONObject.has("serviceException")) {
                    JSONObject serviceExceptionJSONObject = requestErrorJSONObject.getJSONObject("serviceException");
                    if (serviceExceptionJSONObject.has("messageId")) {
                        serviceException.setMessageId(serviceExceptionJSONObject.getString("messageId"));
                    }
                    if (serviceExceptionJSONObject.has("text")) {
                        serviceException.setText(serviceExceptionJSONObject.getString("text"));
                    }
                    if (serviceExceptionJSONObject.has("variable")) {
                        serviceException.setVariable(serviceExceptionJSONObject.getString("variable"));
                    }
                }

                requestError.setServiceException(serviceException);
                sessionStatusNotification.setRequestError(requestError);
            }

            if (sessionStatusNotificationJsonObject.has("earlyMediaDirection")) {
                JSONArray jsonArray = sessionStatusNotificationJsonObject.getJSONArray("earlyMediaDirection");
                // Only the first two entries are kept. An array with fewer than two throws, and
                // the later fields are not read.
                String earlyMediaDirections[] = new String[]{jsonArray.getString(0), jsonArray.getString(1)};
                sessionStatusNotification.setEarlyMediaDirection(earlyMediaDirections);
            }

            if (sessionStatusNotificationJsonObject.has("sequenceNumber")) {
                // sequenceNumber and epochTime are read as strings and parsed as int. getString
                // also renders JSON numbers as text. A non-numeric value or one outside int range
                // throws NumberFormatException, which is caught below.
                sessionStatusNotification.setCSeq(Integer.parseInt(sessionStatusNotificationJsonObject.getString("sequenceNumber")));
            }

            if (sessionStatusNotificationJsonObject.has("epochTime")) {
                sessionStatusNotification.setEpochTime(Integer.parseInt(sessionStatusNotificationJsonObject.getString("epochTime")));
            }

            if (sessionStatusNotificationJsonObject.has("reason")) {
                // responseCode is read earlier in this method, so this check sees it. For those
                // response codes the reason from the JSON is replaced by the fixed user-busy
                // string, so the order of these two steps matters.
                sessionStatusNotification.setReason(sessionStatusNotificationJsonObject.getString("reason"));

                // A user busy reason is set for "486" and "603" responses
                if (!TextUtils.isEmpty(sessionStatusNotification.getResponseCode())) {
                    if (sessionStatusNotification.getResponseCode().equals("486") || sessionStatusNotification.getResponseCode().equals("603")) {
                        sessionStatusNotification.setReason("Q.850;cause=17;text=\"CC_Q850_017_USER_BUSY\" ");
                    }
                }
            }

            if (sessionStatusNotificationJsonObject.has("sdpNegotiationSerializationAckRequired")) {
                sessionStatusNotification.setSdpNegotiationSerializationAckRequired(sessionStatusNotificationJsonObject.getString("sdpNegotiationSerializationAckRequired"));
            }

            Log.d(TAG, "parseSessionStatusNotification :: sessionStatusNotification ==>> " + sessionStatusNotification.toString());
        } catch (Exception e) {
            Log.w(TAG, "parseSessionStatusNotification :: sessionStatusNotification ==>> " + sessionStatusNotification.toString(), e);
        }
        return sessionStatusNotification;
    }

    /**
     * Maps a receiver status. status, responseCode, sdp, receiverAddress and callObjectRef are all
     * required and read in that order. The first missing one stops the rest, and the partly filled
     * object is returned.
     */
    public static ReceiverSessionStatus parseReceiverSessionStatus(String receiverSessionStatusJsonStr) {
        ReceiverSessionStatus receiverSessionStatus = new ReceiverSessionStatus();
        try {
            JSONObject receiverSessionStatusJsonObject = new JSONObject(receiverSessionStatusJsonStr);

            receiverSessionStatus.setStatus(receiverSessionStatusJsonObject.getString("status"));
            receiverSessionStatus.setResponseCode(receiverSessionStatusJsonObject.getString("responseCode"));
            receiverSessionStatus.setSdp(receiverSessionStatusJsonObject.getString("sdp"));
            receiverSessionStatus.setReceiverAddress(receiverSessionStatusJsonObject.getString("receiverAddress"));
            receiverSessionStatus.setCallObjectRef(receiverSessionStatusJsonObject.getString("callObjectRef"));

            Log.d(TAG, "parseReceiverSessionStatus :: receiverSessionStatus ==>> " + receiverSessionStatus.toString());
        } catch (JSONException e) {
            Log.d(TAG, "parseReceiverSessionStatus :: receiverSessionStatus ==>> " + receiverSessionStatus.toString());
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return receiverSessionStatus;
    }

    /**
     * Maps an offer. type and allowVideoUpgrade are required. mediaIndicator and each payload may
     * be a single object or an array, and both forms become arrays. Any exception returns what was
     * filled so far, possibly without media indicators.
     */
    public static Offer parseOffer(String offerJsonStr) {
        Offer offer = new Offer();
        try {
            JSONObject offerJsonObject = new JSONObject(offerJsonStr);

            offer.setType(offerJsonObject.getString("type"));
            offer.setAllowVideoUpgrade(offerJsonObject.getString("allowVideoUpgrade"));

            if (offerJsonObject.has("sdpBase64")) {
                offer.setSdpBase64(offerJsonObject.getString("sdpBase64"));
            }

            if (offerJsonObject.has("sdp")) {
                offer.setSdp(offerJsonObject.getString("sdp"));
            }

            JSONArray mediaIndicatorJSONArray1 = offerJsonObject.optJSONArray("mediaIndicator");
            // optJSONArray returns null when mediaIndicator is an object or is missing. A single
            // object becomes a one-element array, and a missing key makes getJSONObject throw, so
            // the offer keeps no media indicators.
            if (mediaIndicatorJSONArray1 == null) {
                JSONObject mediaIndicatorJSONObject;
                JSONArray payloadJSONArray;
                Offer.MediaIndicator mediaIndicator[] = new Offer.MediaIndicator[1];
                Offer.MediaIndicator mediaIndicator1 = offer.new MediaIndicator();
                mediaIndicatorJSONObject = offerJsonObject.getJSONObject("mediaIndicator");
                mediaIndicator1.setType(mediaIndicatorJSONObject.getString("type"));
                mediaIndicator1.setDirection(mediaIndicatorJSONObject.getString("direction"));
                mediaIndicator1.setEntryIdx(mediaIndicatorJSONObject.getString("entryIdx"));

                payloadJSONArray = mediaIndicatorJSONObject.optJSONArray("payload");
                if (payloadJSONArray == null) {

                    Offer.MediaIndicator.Payload[] payload = new Offer.MediaIndicator.Payload[1];
                    Offer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                    JSONObject jsonObjectPayload = mediaIndicatorJSONObject.getJSONObject("payload");
                    payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                    payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                    payload[0] = payload1;
                    mediaIndicator1.setPayload(payload);
                } else {

                    Offer.MediaIndicator.Payload[] payload = new Offer.MediaIndicator.Payload[payloadJSONArray.length()];
                    for (int j = 0; j < payloadJSONArray.length(); j++) {
                        JSONObject jsonObjectPayload = payloadJSONArray.getJSONObject(j);
                        Offer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                        payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                        payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                        payload[j] = payload1;
                    }

                    mediaIndicator1.setPayload(payload);
                }
                mediaIndicator[0] = mediaIndicator1;
                offer.setMediaIndicator(mediaIndicator);
            } else {

                // In the array form, the indicators stay in JSON order. Callers such as
                // parseSessionStatusNotification rely on that order when they read index 0 and
                // index 1.
                Offer.MediaIndicator mediaIndicator[] = new Offer.MediaIndicator[mediaIndicatorJSONArray1.length()];
                for (int i = 0; i < mediaIndicatorJSONArray1.length(); i++) {
                    Offer.MediaIndicator mediaIndicator1 = offer.new MediaIndicator();

                    JSONObject mediaIndicatorJSONObject = mediaIndicatorJSONArray1.getJSONObject(i);

                    mediaIndicator1.setType(mediaIndicatorJSONObject.getString("type"));
                    mediaIndicator1.setDirection(mediaIndicatorJSONObject.getString("direction"));
                    mediaIndicator1.setEntryIdx(mediaIndicatorJSONObject.getString("entryIdx"));
                    JSONArray payloadJSONArray = mediaIndicatorJSONObject.optJSONArray("payload");
                    if (payloadJSONArray == null) {

                        Offer.MediaIndicator.Payload[] payload = new Offer.MediaIndicator.Payload[1];
                        Offer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                        JSONObject jsonObjectPayload = mediaIndicatorJSONObject.getJSONObject("payload");
                        payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                        payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                        payload[0] = payload1;
                        mediaIndicator1.setPayload(payload);
                    } else {

                        Offer.MediaIndicator.Payload[] payload = new Offer.MediaIndicator.Payload[payloadJSONArray.length()];
                        for (int j = 0; j < payloadJSONArray.length(); j++) {
                            JSONObject jsonObjectPayload = payloadJSONArray.getJSONObject(j);
                            Offer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                            payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                            payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                            payload[j] = payload1;
                        }

                        mediaIndicator1.setPayload(payload);
                    }

                    mediaIndicator[i] = mediaIndicator1;
                }
                offer.setMediaIndicator(mediaIndicator);
            }
            Log.v(TAG, "parseOffer :: Offer ==>> " + offer.toString());
        } catch (Exception e) {
            Log.v(TAG, "parseOffer :: Offer ==>> " + offer.toString(), e);
        }
        return offer;
    }

    /**
     * Maps an answer with the same rules as parseOffer. It requires type and allowVideoUpgrade,
     * normalises mediaIndicator and payload from object-or-array form into arrays, and returns the
     * partly filled Answer if anything throws.
     */
    public static Answer parseAnswer(String answerJsonStr) {
        Answer answer = new Answer();
        try {
            JSONObject answerJsonObject = new JSONObject(answerJsonStr);

            answer.setType(answerJsonObject.getString("type"));
            answer.setAllowVideoUpgrade(answerJsonObject.getString("allowVideoUpgrade"));

            if (answerJsonObject.has("sdpBase64")) {
                answer.setSdpBase64(answerJsonObject.getString("sdpBase64"));
            }

            if (answerJsonObject.has("sdp")) {
                answer.setSdp(answerJsonObject.getString("sdp"));
            }

            JSONArray mediaIndicatorJSONArray1 = answerJsonObject.optJSONArray("mediaIndicator");

            if (mediaIndicatorJSONArray1 == null) {

                JSONObject mediaIndicatorJSONObject0;
                JSONArray payloadJSONArray0;

                Answer.MediaIndicator mediaIndicator[] = new Answer.MediaIndicator[1];
                Answer.MediaIndicator mediaIndicator1 = answer.new MediaIndicator();
                mediaIndicatorJSONObject0 = answerJsonObject.getJSONObject("mediaIndicator");
                mediaIndicator1.setType(mediaIndicatorJSONObject0.getString("type"));
                mediaIndicator1.setDirection(mediaIndicatorJSONObject0.getString("direction"));
                mediaIndicator1.setEntryIdx(mediaIndicatorJSONObject0.getString("entryIdx"));
                payloadJSONArray0 = mediaIndicatorJSONObject0.optJSONArray("payload");

                if (payloadJSONArray0 == null) {

                    Answer.MediaIndicator.Payload[] payload = new Answer.MediaIndicator.Payload[1];
                    Answer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                    JSONObject jsonObjectPayload = mediaIndicatorJSONObject0.getJSONObject("payload");
                    payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                    payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                    payload[0] = payload1;
                    mediaIndicator1.setPayload(payload);
                } else {

                    Answer.MediaIndicator.Payload[] payload = new Answer.MediaIndicator.Payload[payloadJSONArray0.length()];
                    for (int j = 0; j < payloadJSONArray0.length(); j++) {
                        JSONObject jsonObjectPayload = payloadJSONArray0.getJSONObject(j);
                        Answer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                        payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                        payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                        payload[j] = payload1;
                    }
                    mediaIndicator1.setPayload(payload);
                }
                mediaIndicator[0] = mediaIndicator1;
                answer.setMediaIndicator(mediaIndicator);
            } else {

                Answer.MediaIndicator mediaIndicator[] = new Answer.MediaIndicator[mediaIndicatorJSONArray1.length()];
                for (int i = 0; i < mediaIndicatorJSONArray1.length(); i++) {
                    Answer.MediaIndicator mediaIndicator1 = answer.new MediaIndicator();
                    JSONObject mediaIndicatorJSONObject = mediaIndicatorJSONArray1.getJSONObject(i);

                    mediaIndicator1.setType(mediaIndicatorJSONObject.getString("type"));
                    mediaIndicator1.setDirection(mediaIndicatorJSONObject.getString("direction"));
                    mediaIndicator1.setEntryIdx(mediaIndicatorJSONObject.getString("entryIdx"));

                    JSONArray payloadJSONArray = mediaIndicatorJSONObject.optJSONArray("payload");
                    if (payloadJSONArray == null) {
                        Answer.MediaIndicator.Payload[] payload = new Answer.MediaIndicator.Payload[1];
                        Answer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                        JSONObject jsonObjectPayload = mediaIndicatorJSONObject.getJSONObject("payload");
                        payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                        payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                        payload[0] = payload1;
                        mediaIndicator1.setPayload(payload);
                    } else {

                        Answer.MediaIndicator.Payload[] payload = new Answer.MediaIndicator.Payload[payloadJSONArray.length()];
                        for (int j = 0; j < payloadJSONArray.length(); j++) {
                            JSONObject jsonObjectPayload = payloadJSONArray.getJSONObject(j);
                            Answer.MediaIndicator.Payload payload1 = mediaIndicator1.new Payload();
                            payload1.setPayloadType(jsonObjectPayload.getString("payloadType"));
                            payload1.setEncoding(jsonObjectPayload.getString("encoding"));

                            payload[j] = payload1;
                        }
                        mediaIndicator1.setPayload(payload);
                    }
                    mediaIndicator[i] = mediaIndicator1;
                }
                answer.setMediaIndicator(mediaIndicator);
            }
            Log.v(TAG, "parseAnswer :: Answer ==>> " + answer.toString());
        } catch (Exception e) {
            Log.v(TAG, "parseAnswer :: Answer ==>> " + answer.toString(), e);
        }
        return answer;
    }

    /**
     * Maps registration information into RegInfo. Its top-level fields and regStatus are optional.
     * instanceList is required, and its Instance may be a single object or an array. Any exception
     * returns the partly filled RegInfo, never null.
     */
    public static RegInfo parseRegInfoInRegistrationInformationNotification(String registrationInformationJsonStr) {
        RegInfo regInfo = new RegInfo();
        try {
            JSONObject registrationInformationJsonObject = new JSONObject(registrationInformationJsonStr);

            if (registrationInformationJsonObject.has("msisdn")) {
                regInfo.setMsisdn(registrationInformationJsonObject.getString("msisdn"));
            }
            if (registrationInformationJsonObject.has("email")) {
                regInfo.setEmail(registrationInformationJsonObject.getString("email"));
            }

            if (registrationInformationJsonObject.has("lineId")) {
                regInfo.setLineId(registrationInformationJsonObject.getString("lineId"));
            }
            if (registrationInformationJsonObject.has("isSim")) {
                regInfo.setIsSim(registrationInformationJsonObject.getString("isSim"));
            }

            if (registrationInformationJsonObject.has("regStatus")) {
                RegInfo.RegStatus regStatus = regInfo.new RegStatus();
                JSONObject regStatusJSONObject = registrationInformationJsonObject.getJSONObject("regStatus");
                if (regStatusJSONObject.has("duration")) {
                    regStatus.setDuration(regStatusJSONObject.getString("duration"));
                }
                if (regStatusJSONObject.has("registrationState")) {
                    regStatus.setRegistrationState(regStatusJSONObject.getString("registrationState"));
                }
                regInfo.setRegStatus(regStatus);
            }

            // instanceList is read after the optional fields. When it is missing, msisdn, email,
            // lineId, isSim and regStatus are already set, but the instance list is not.
            JSONObject instanceListJSONObject = registrationInformationJsonObject.getJSONObject("instanceList");
            RegInfo.InstanceList instanceList = regInfo.new InstanceList();
            JSONArray instanceJSONArray = instanceListJSONObject.optJSONArray("Instance");
            if (instanceJSONArray == null) {

                RegInfo.InstanceList.Instance[] instance = new RegInfo.InstanceList.Instance[1];
                RegInfo.InstanceList.Instance instance1 = instanceList.new Instance();
                JSONObject jsonObjectInstannce = instanceListJSONObject.getJSONObject("Instance");
                if (jsonObjectInstannce.has("name")) {
                    instance1.setName(jsonObjectInstannce.getString("name"));
                }
                if (jsonObjectInstannce.has("instanceId")) {
                    instance1.setInstanceId(jsonObjectInstannce.getString("instanceId"));
                }
                if (jsonObjectInstannce.has("status")) {
                    instance1.setStatus(jsonObjectInstannce.getString("status"));
                }

                instance[0] = instance1;
                instanceList.setInstance(instance);
            } else {

                RegInfo.InstanceList.Instance[] instance = new RegInfo.InstanceList.Instance[instanceJSONArray.length()];

                for (int i = 0; i < instanceJSONArray.length(); i++) {
                    JSONObject jsonObjectInstannce = instanceJSONArray.getJSONObject(i);
                    RegInfo.InstanceList.Instance instance1 = instanceList.new Instance();
                    if (jsonObjectInstannce.has("name")) {
                        instance1.setName(jsonObjectInstannce.getString("name"));
                    }
                    if (jsonObjectInstannce.has("instanceId")) {
                        instance1.setInstanceId(jsonObjectInstannce.getString("instanceId"));
                    }
                    if (jsonObjectInstannce.has("status")) {
                        instance1.setStatus(jsonObjectInstannce.getString("status"));
                    }
                    instance[i] = instance1;
                }
                instanceList.setInstance(instance);
            }
            regInfo.setInstanceList(instanceList);
            Log.d(TAG, "parseRegInfoInRegistrationInformationNotification :: RegInfo ==>> " + regInfo.toString());
        } catch (Exception e) {
            Log.w(TAG, "parseRegInfoInRegistrationInformationNotification :: RegInfo ==>> " + regInfo.toString(), e);
        }
        return regInfo;
    }

    /**
     * Expects the full content string with its "lineInformationNotificationList" wrapper. When the
     * wrapper or its lineInformationNotification key is missing, an empty list object is returned.
     * lineInformationNotification may be an object or an array, and both become an array.
     */
    public static LineInformationNotificationList parseLineInformationNotificationList(String lineInformationNotificationListAsJsonStr) {
        LineInformationNotificationList lineInformationNotificationList = new LineInformationNotificationList();
        try {
            JSONObject mainJSONObject = new JSONObject(lineInformationNotificationListAsJsonStr);

            if (mainJSONObject.has("lineInformationNotificationList")) {

                JSONObject jsonObjectLineInformationNotificationList = mainJSONObject.getJSONObject("lineInformationNotificationList");
                if (jsonObjectLineInformationNotificationList.has("lineInformationNotification")) {
                    JSONArray lineInformationNotificationJSONArray = jsonObjectLineInformationNotificationList.optJSONArray("lineInformationNotification");
                    if (lineInformationNotificationJSONArray == null) {
                        JSONObject lineInformationNotificationJSONObject = jsonObjectLineInformationNotificationList.getJSONObject("lineInformationNotification");
                        LineInformationNotificationList.LineInformationNotification lineInformationNotification[] = new LineInformationNotificationList.LineInformationNotification[1];
                        LineInformationNotificationList.LineInformationNotification lineInformationNotification1 = lineInformationNotificationList.new LineInformationNotification();
                        if (lineInformationNotificationJSONObject.has("lineId")) {
                            lineInformationNotification1.setLineId(lineInformationNotificationJSONObject.getString("lineId"));
                        }
                        if (lineInformationNotificationJSONObject.has("msisdn")) {
                            lineInformationNotification1.setMsisdn(lineInformationNotificationJSONObject.getString("msisdn"));
                        }
                        if (lineInformationNotificationJSONObject.has("defaultLine")) {
                            lineInformationNotification1.setDefaultLine(lineInformationNotificationJSONObject.getString("defaultLine"));
                        }
                        if (lineInformationNotificationJSONObject.has("loginCount")) {
                            lineInformationNotification1.setLoginCount(lineInformationNotificationJSONObject.getString("loginCount"));
                        }
                        if (lineInformationNotificationJSONObject.has("accountStatus")) {
                            lineInformationNotification1.setAccountStatus(lineInformationNotificationJSONObject.getString("accountStatus"));
                        }
                        if (lineInformationNotificationJSONObject.has("subscriberType")) {
                            lineInformationNotification1.setSubscriberType(lineInformationNotificationJSONObject.getString("subscriberType"));
                        }
                        if (lineInformationNotificationJSONObject.has("priority")) {
                            // getBoolean accepts a JSON boolean or the strings "true" and "false"
                            // in any case. Any other value throws, and the whole list is returned
                            // unfilled.
                            lineInformationNotification1.setPriority(lineInformationNotificationJSONObject.getBoolean("priority"));
                        }
                        if (lineInformationNotificationJSONObject.has("lineAttributes")) {
                            // lineAttributes must be an array whose entries each carry a name and
                            // a value. A missing name or value throws, and the partly built list
                            // is returned.
                            JSONArray jsonArrayLineAttributes = lineInformationNotificationJSONObject.getJSONArray("lineAttributes");
                            LineAttributes lineAttributes[] = new LineAttributes[jsonArrayLineAttributes.length()];
                            for (int i = 0; i < jsonArrayLineAttributes.length(); i++) {

                                JSONObject lineInforamtionNotificationObject = jsonArrayLineAttributes.getJSONObject(i);
                                LineAttributes lineAttribute = new LineAttributes();
                                lineAttribute.setName(lineInforamtionNotificationObject.getString("name"));
                                lineAttribute.setValue(lineInforamtionNotificationObject.getString("value"));
                                lineAttributes[i] = lineAttribute;
                            }

                            lineInformationNotification1.setLineAttributes(lineAttributes);
                        }
                        lineInformationNotification[0] = lineInformationNotification1;
                        lineInformationNotificationList.setLineInformationNotification(lineInformationNotification);
                    } else {
                        LineInformationNotificationList.LineInformationNotification lineInformationNotification[] = new LineInformationNotificationList.LineInformationNotification[lineInformationNotificationJSONArray.length()];
                        for (int i = 0; i < lineInformationNotificationJSONArray.length(); i++) {
                            JSONObject lineInformationNotificationJSONObject = lineInformationNotificationJSONArray.getJSONObject(i);
                            LineInformationNotificationList.LineInformationNotification lineInformationNotification1 = lineInformationNotificationList.new LineInformationNotification();
                            if (lineInformationNotificationJSONObject.has("lineId")) {
                                lineInformationNotification1.setLineId(lineInformationNotificationJSONObject.getString("lineId"));
                            }
                            if (lineInformationNotificationJSONObject.has("msisdn")) {
                                lineInformationNotification1.setMsisdn(lineInformationNotificationJSONObject.getString("msisdn"));
                            }
                            if (lineInformationNotificationJSONObject.has("defaultLine")) {
                                lineInformationNotification1.setDefaultLine(lineInformationNotificationJSONObject.getString("defaultLine"));
                            }
                            if (lineInformationNotificationJSONObject.has("loginCount")) {
                                lineInformationNotification1.setLoginCount(lineInformationNotificationJSONObject.getString("loginCount"));
                            }
                            if (lineInformationNotificationJSONObject.has("accountStatus")) {
                                lineInformationNotification1.setAccountStatus(lineInformationNotificationJSONObject.getString("accountStatus"));
                            }
                            if (lineInformationNotificationJSONObject.has("priority")) {
                                lineInformationNotification1.setPriority(lineInformationNotificationJSONObject.getBoolean("priority"));
                            }
                            if (lineInformationNotificationJSONObject.has("subscriberType")) {
                                lineInformationNotification1.setSubscriberType(lineInformationNotificationJSONObject.getString("subscriberType"));
                            }
                            if (lineInformationNotificationJSONObject.has("lineAttributes")) {
                                JSONArray jsonArrayLineAttributes = lineInformationNotificationJSONObject.getJSONArray("lineAttributes");
                                LineAttributes lineAttributes[] = new LineAttributes[jsonArrayLineAttributes.length()];
                                for (int j = 0; j < jsonArrayLineAttributes.length(); j++) {
                                    JSONObject lineInforamtionNotificationObject = jsonArrayLineAttributes.getJSONObject(j);
                                    LineAttributes lineAttribute = new LineAttributes();
                                    lineAttribute.setName(lineInforamtionNotificationObject.getString("name"));
                                    lineAttribute.setValue(lineInforamtionNotificationObject.getString("value"));
                                    lineAttributes[j] = lineAttribute;
                                }

                                lineInformationNotification1.setLineAttributes(lineAttributes);
                            }
                            lineInformationNotification[i] = lineInformationNotification1;
                        }
                        lineInformationNotificationList.setLineInformationNotification(lineInformationNotification);
                    }
                }
            }
            Log.d(TAG, "parseLineInformationNotificationList :: LineInformationNotificationList ==>> " + lineInformationNotificationList.toString());
        } catch (Exception e) {
            Log.w(TAG, "parseLineInformationNotificationList :: LineInformationNotificationList ==>> " + lineInformationNotificationList.toString(), e);
        }
        return lineInformationNotificationList;
    }

    /**
     * Returns the msgId of the last frame parsed by any account. parseWebSocketMessage uses it to
     * build the nsAck.
     */
    public static int getMessageId() {
        return messageId;
    }

    public static void setMessageId(int messageId) {
        SocketMessageParser.messageId = messageId;
    }

    /**
     * Returns the raw value for tag, or null when jsonObject is null or the tag is missing, in
     * which case get throws and the exception is caught. A JSON null comes back as
     * JSONObject.NULL, not as null.
     */
    public static Object getJsonElementByTag(JSONObject jsonObject, String tag) {

        Object result = null;

        if (jsonObject == null) {
            return result;
        }

        try {
            result = jsonObject.get(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the notification reference fields from the envelope through getJsonElementByTag, so a
     * missing field becomes null. Any exception returns null instead of a partial object. A field
     * of an unexpected type makes its cast throw.
     */
    public static NotificationReference parseNotificationReference(JSONObject jsonNsMsg) {
        NotificationReference notificationReference = new NotificationReference();
        try {
            notificationReference.setLoginInstance((String) SocketMessageParser.getJsonElementByTag(jsonNsMsg, "loginInstance"));
            notificationReference.setDeviceId((String) SocketMessageParser.getJsonElementByTag(jsonNsMsg, "deviceId"));
            notificationReference.setNodeFqdn((String) SocketMessageParser.getJsonElementByTag(jsonNsMsg, "nodeFqdn"));
            // org.json yields an Integer only for integers that fit in 32 bits, and a Long for
            // larger ones. An epoch time, notification id or sequence number beyond int range
            // therefore fails the cast, and the method returns null.
            notificationReference.setEpochTime((Integer) SocketMessageParser.getJsonElementByTag(jsonNsMsg, "epochTime"));
            notificationReference.setNotificationId((Integer) SocketMessageParser.getJsonElementByTag(jsonNsMsg, "notificationId"));
            notificationReference.setSequenceNumber((Integer) SocketMessageParser.getJsonElementByTag(jsonNsMsg, "sequenceNumber"));
        } catch (Exception e) {
            Log.e(TAG, "Unable to parse NotificationReference : " + e.getMessage() + "notificationReference : " + notificationReference);
            notificationReference = null;
        }
        return notificationReference;
    }

    /**
     * Returns true only when a reference and an account are both given, and either the account's
     * gateway URL does not contain the reference's node FQDN or the session number differs from
     * the login instance. A null reference or null account gives false. Any exception, such as a
     * null FQDN passed to contains, is swallowed and also gives false.
     */
    public static boolean checkNotificationReference(NotificationReference notificationReference, Account account) {
        boolean invalidNotification = false;
        try {
            if (notificationReference != null) {
                if (account != null && (!(account.getGatewayUrl().contains(notificationReference.getNodeFqdn())) || !(TextUtils.equals(account.getUniqueSessionNumber(), notificationReference.getLoginInstance())))) {
                    invalidNotification = true;
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        return invalidNotification;
    }
}
