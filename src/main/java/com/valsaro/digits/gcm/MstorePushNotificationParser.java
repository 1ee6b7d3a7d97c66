/*
 * Routes a server push notification, received as a JSON string, to the handler for its kind.
 * HandlePNSNotificationManager walks the nsMsg, content and push-message objects, turns the
 * pns-type and pns-subtype strings into enum values, picks out the message object, and gets the
 * recipient line through getAssociateLine. Notify, SIP and Channel pushes go to handleDocNotify,
 * which starts a full log sync, queues a contact or privacy-config fetch, or broadcasts a
 * re-registration request. VM and Call pushes go to the call-log handler, and RCS page and session
 * pushes go to the message handler. The class holds no state, so its methods need no call order.
 */
package com.valsaro.digits.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.digits.calllog.CallLogRealTimeEventHandler;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.messages.messagelog_parser.GSOParser;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MstorePushNotificationParser {
    private static final String TAG = "PushNotificationParser";

    /**
     * Maps the pns-type string to an enum constant by exact, case-sensitive name and falls back to
     * UNKNOWN. Example: "Call" gives Call, while "call" gives UNKNOWN because valueOf throws. A
     * missing tag is looked up as "", which also makes valueOf throw and gives UNKNOWN.
     */
    private static PNSServiceIntents.PUSH_NOTIFICATION_TYPE getPushType(JSONObject jsonPNSMessagePushMessage) {
        PNSServiceIntents.PUSH_NOTIFICATION_TYPE ePNSType = PNSServiceIntents.PUSH_NOTIFICATION_TYPE.UNKNOWN;
        String sPNSType = (String) PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage, "pns-type");

        try {
            ePNSType = PNSServiceIntents.PUSH_NOTIFICATION_TYPE.valueOf(sPNSType);
        } catch (Exception e) {
            ePNSType = PNSServiceIntents.PUSH_NOTIFICATION_TYPE.UNKNOWN;
        }
        return ePNSType;
    }

    /**
     * Works like getPushType, but removes every hyphen before the lookup, and returns UNKNOWN
     * without a lookup when pns-subtype is absent. Example: "File-Transfer-D" becomes
     * "FileTransferD" and maps to FileTransferD. Case must still match, so "chat" gives UNKNOWN.
     */
    private static PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE getPushSubType(JSONObject jsonPNSMessagePushMessage) {
        PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE ePNSSubType = PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
        if (jsonPNSMessagePushMessage.has("pns-subtype")) {
            String sPNSSubType = (String) PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage, "pns-subtype");

            try {
                ePNSSubType = PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.valueOf(sPNSSubType.replace("-", ""));
            } catch (Exception e) {
                ePNSSubType = PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
            }
        }
        return ePNSSubType;
    }

    /**
     * Entry point for one raw push payload. A payload that lacks any level of the nsMsg, content
     * and push-message path, or lacks either pns-type or pns-subtype, is dropped without a log
     * line. A JSONException from parsing or from the typed getters is logged and swallowed, so it
     * never reaches the caller.
     */
    public static void HandlePNSNotificationManager(Context context, String msgContent) {
        FileLogUtils.d(TAG, "HandlePNSNotificationManager");
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            // first check whether return json contains nsmMsg

            if(!jsonObject.has("nsMsg")){
                return;
            }
            JSONObject jsonNsMsg = jsonObject.getJSONObject("nsMsg");

            //check for content
            if(!jsonNsMsg.has("content")){
                return;
            }
            JSONObject jsonContent = jsonNsMsg.getJSONObject("content");

            //check for push message
            if(!jsonContent.has("push-message")){
                return;
            }
            JSONObject jsonPNSMessagePushMessage = jsonContent.optJSONObject("push-message");

            // check for push type

            if(!jsonPNSMessagePushMessage.has("pns-type") ||
              !jsonPNSMessagePushMessage.has("pns-subtype")){
                return;
            }

            // Both tags are known to be present here, so getPushSubType's absent-tag branch is not
            // taken on this path. Unrecognised values still come back as UNKNOWN; an UNKNOWN type
            // ends in the switch default.
            PNSServiceIntents.PUSH_NOTIFICATION_TYPE ePNSType = getPushType(jsonPNSMessagePushMessage);
            PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE ePNSSubType = getPushSubType(jsonPNSMessagePushMessage);

            // Stays null when there is neither a top-level message nor any event that carries one.
            // handleDocNotify checks for null; the call-log and message handlers receive the value
            // as it is.
            JSONObject jsonMessage = null;

            // Without nmsEventList the message sits directly under push-message. With it, the
            // message sits one level down, inside each event's changedObject, notifyObject or
            // deletedObject.
            if (!jsonPNSMessagePushMessage.has("nmsEventList")) {
                jsonMessage = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage,
                        "message");
            } else {
                JSONObject jsonEventList = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage,
                        "nmsEventList");
                JSONArray jArray = (JSONArray) PNSServiceIntents.getJsonElementByTag(jsonEventList,
                        "nmsEvent");

                // Each matching event overwrites jsonMessage, so only the message of the last
                // event holding one of the three keys is dispatched, and earlier events in the
                // same push are dropped. Example: with events [changedObject, deletedObject, {}],
                // the deletedObject message wins. The keys are tried in the order shown, so an
                // event holding several of them uses changedObject.
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject jsonNMSEvent = jArray.getJSONObject(i);

                    if (jsonNMSEvent.has("changedObject")) {
                        JSONObject jsonChanged = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonNMSEvent,
                                "changedObject");
                        jsonMessage = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonChanged,
                                "message");
                    } else if (jsonNMSEvent.has("notifyObject")) {
                        JSONObject jsonNotify = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonNMSEvent,
                                "notifyObject");
                        jsonMessage = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonNotify,
                                "message");
                    } else if (jsonNMSEvent.has("deletedObject")) {
                        JSONObject jsonDeleted = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonNMSEvent,
                                "deletedObject");
                        jsonMessage = (JSONObject) PNSServiceIntents.getJsonElementByTag(jsonDeleted,
                                "message");
                    }
                }
            }

            // Types not listed here, such as SMS, MMS, Generic, Sync and UNKNOWN, reach the
            // default branch and are ignored. The associate line is recomputed from recipients at
            // each call site.
            switch (ePNSType) {
                case Notify:
                case SIP:
                case Channel:
                    handleDocNotify(jsonMessage, ePNSSubType, getAssociateLine(jsonPNSMessagePushMessage) );
                    break;
                case conn_mgr:
                case ENA:
                case IAM:
                    break;
                case FAX:
                    break;
                // VM and Call go to the same handler, which receives the message, the whole
                // push-message object and both enum values.
                case VM:
                    CallLogRealTimeEventHandler.handleCallHistory(jsonMessage, jsonPNSMessagePushMessage,
                            ePNSType, ePNSSubType);
                    break;
                case Call:
                    CallLogRealTimeEventHandler.handleCallHistory(jsonMessage, jsonPNSMessagePushMessage,
                            ePNSType, ePNSSubType);
                    break;
                case AUTH:
                    break;
                case RCSSession:
                case RCSPage:
                        // Only the LMM, Chat and FileTransfer families reach the message handler:
                        // the base name plus the D, O and S variants. All of them pass the same
                        // arguments, so the three groups differ only in layout. Any other subtype,
                        // including UNKNOWN, is ignored.
                        switch (ePNSSubType) {
                            case LMMO:
                            case LMM:
                            case LMMD:
                            case LMMS:
                                MessageRealTimeEventHandler.handleMessages(context, jsonMessage, ePNSSubType,
                                        getAssociateLine(jsonPNSMessagePushMessage));
                                break;
                            case Chat:
                            case ChatD:
                            case ChatO:
                            case ChatS:
                                MessageRealTimeEventHandler.handleMessages(context, jsonMessage, ePNSSubType,
                                        getAssociateLine(jsonPNSMessagePushMessage));
                                break;
                            case FileTransfer:
                            case FileTransferD:
                            case FileTransferO:
                            case FileTransferS:
                                MessageRealTimeEventHandler.handleMessages(context, jsonMessage, ePNSSubType,
                                        getAssociateLine(jsonPNSMessagePushMessage));
                                break;
                        }
                    break;
                case vowifi:
                    break;
                case Conf:
                case Permission:
                default:
                    break;
            }
        }catch (JSONException e) {
            FileLogUtils.e(TAG, "JSONException => " + e.toString());
        }
    }

    /**
     * Passes the message's objectURL, a delete flag, the line id and a message id to
     * GSOParser.downloadLog, and does nothing without a line id. The delete flag is set when
     * status contains DELETED in any case. objectURL defaults to "" when absent, and message-id is
     * read only for deletions, so it stays null otherwise. Example: status "Deleted" with
     * message-id "m1" calls downloadLog(url, true, line, "m1").
     */
    private static void handleGSO(JSONObject jsonMessage, String associateLineId){

        if(associateLineId == null){
            return;
        }
        String settingType = "";
        String messageId = null;
        boolean isDelete = false;
        if(jsonMessage.has("status")){
            settingType = (String) PNSServiceIntents.getJsonElementByTag(jsonMessage,"status" );
        }

        if(settingType != null && settingType.toUpperCase().contains("DELETED")){
            isDelete = true;
        }

        String objectUrl = "";
        if(jsonMessage.has("objectURL")) {
            objectUrl = (String) PNSServiceIntents.getJsonElementByTag(jsonMessage, "objectURL");
        }
        if(isDelete && jsonMessage.has("message-id")){
            messageId = (String) PNSServiceIntents.getJsonElementByTag(jsonMessage, "message-id");
        }

        GSOParser gsoParser = new GSOParser();
        gsoParser.downloadLog(objectUrl, isDelete, associateLineId, messageId);
    }



    /**
     * Handles Notify, SIP and Channel pushes by subtype. FullSync starts a log sync, and DocNotify
     * with a non-empty docResourceURL may queue a contact request. Every other subtype, and a
     * DocNotify whose URL is the empty string, falls through to the re-registration check at the
     * end. FullSync always returns before that check, even when nothing was sent.
     */
    private static void handleDocNotify(JSONObject jsonMessage, PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE ePNSSubType, String associateLineId) {
        if (ePNSSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FullSync) {
            FileLogUtils.i(TAG, "Full sync PNS received");
            // The line id is needed below for both the cursor lookup and the participant URI, so a
            // sync without one is skipped.
            if (TextUtils.isEmpty(associateLineId)) {
                FileLogUtils.i(TAG, "Full sync PNS received but empty line id so ignoring");
                return;
            }
            if (jsonMessage != null && jsonMessage.has("folderSyncPath")) {
                String path = (String) PNSServiceIntents.getJsonElementByTag(jsonMessage, "folderSyncPath");
                FileLogUtils.i(TAG, "Full sync PNS contians FOLDER_SYNC_PATH : " + path + " associateLineId :" + associateLineId);

                if (path != null) {
                    //Remove first "/"
                    if(path.startsWith("/")){
                        // Only one leading slash is removed, and the matching below is exact and
                        // case-sensitive. So "//CallHistory" becomes "/CallHistory", and it is
                        // rejected as unsupported, as is "CallHistory/".
                        path = path.substring(1);
                    }

                    String cursor = null;
                    String logType;

                    // Maps the folder path to a log type. Example: "/VV-Mail/Inbox" becomes
                    // "VV-Mail/Inbox" and then "VoiceMail". All three RCSMessageStore paths map to
                    // "Messages".
                    switch (path) {
                        case "CallHistory":
                            logType = "CallHistory";
                            break;
                        case "VV-Mail/Inbox":
                            logType = "VoiceMail";
                            break;
                        case "VV-Mail/Greetings":
                            logType = "VMGreeting";
                            break;
                        case "RCSMessageStore":
                        case "RCSMessageStore/Chat":
                        case "RCSMessageStore/FT":
                            logType = "Messages";
                            break;
                        default:
                            logType = null;
                            FileLogUtils.e(TAG, "processFullSyncPns(): Unsupported folder path: " + path);
                    }

                    // Here logType is always one of the four values set above, so the inner
                    // default is not reached. Each type reads its own stored cursor for this line
                    // from PersistenceManager.
                    if (logType != null) {
                        switch (logType) {
                            // Messages
                            case "Messages":
                                cursor = PersistenceManager.getInstance().getUccMessageLogCursor(associateLineId);
                                break;

                            // Call history
                            case "CallHistory":
                                cursor = PersistenceManager.getInstance().getUccCallLogCursor(associateLineId);
                                break;

                            // VM Greetings
                            case "VMGreeting":
                                cursor = PersistenceManager.getInstance().getUccVoicemailGreetingsLogCursor(associateLineId);
                                break;

                            // Voicemail
                            case "VoiceMail":
                                cursor = PersistenceManager.getInstance().getUccVoicemailLogCursor(associateLineId);
                                break;

                            default:
                                cursor = null;
                        }

                        // getAssociateLine removes every "+", so it is added back here. Example:
                        // line id "12345" gives "tel:+12345".
                        ArrayList<String> additionalParticipantsList = new ArrayList<>();
                        additionalParticipantsList.add("tel:+" + associateLineId);

                        // The delta-fetch request is sent as a broadcast from the application
                        // context, carrying the log type, the stored cursor and the participant
                        // list; the last argument is passed as null.
                        Intent intentSyncLog = UCCServiceIntent.Logs.getDeltaFetchMessagesReqIntent(logType, cursor, additionalParticipantsList, null);
                        UCCMainApp.getInstance().getApplicationContext().sendBroadcast(intentSyncLog);
                    }
                }
            }
            return;
        }
        else if (ePNSSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.DocNotify) {
            String docResourceUrl = null;
            // A missing message or docResourceURL ends the handling here, without the
            // re-registration check.
            if (jsonMessage == null || !jsonMessage.has("docResourceURL")) {
                return ;
            }
            docResourceUrl = (String) PNSServiceIntents.getJsonElementByTag(jsonMessage, "docResourceURL");
            FileLogUtils.d(TAG, "Push notification has doc resource URL: " + docResourceUrl);
            if (docResourceUrl != null && !docResourceUrl.isEmpty()) {
                // Device logout status
                boolean isDeviceUserLogout = PersistenceManager.getInstance().getUserLogoutStatus();
                FileLogUtils.d(TAG, "Push notification device logout state: " + isDeviceUserLogout);

                // addressBook is tested first, so a URL containing both addressBook and pCC takes
                // only this branch. Both tests are case-sensitive substring matches.
                if (docResourceUrl.contains("addressBook")) {
                    FileLogUtils.i(TAG, "Push notification Doc resource url has addressBook");
                    Context context = UCCMainApp.getInstance().getApplicationContext();

                    // The address-book fetch needs device identification enabled, a non-primary
                    // device and a logged-in user; otherwise the push is dropped.
                    if(ContactSettingsPreference.isDeviceIdentificationFunc(context)) {
                        // Sync cloud contacts only on a non-primary device that is logged in
                        if (!ContactSettingsPreference.getIsDevicePrimary(context) && !isDeviceUserLogout) {
                            UCCABContactInteractor.CloudContactRequestData request = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                            UCCABContactInteractorImpl.getInstance(context).queueRequest(request);
                        }
                    }
                }
                else if (docResourceUrl.contains("pCC") && !isDeviceUserLogout) {
                    // Fetch privacy config
                    FileLogUtils.i(TAG, "Push notification Doc resource url has pCC");
                    Context context = UCCMainApp.getInstance().getApplicationContext();
                    // The privacy-config fetch is queued the same way, with PAB_GET_PCC, and needs
                    // only a logged-in user; device role and identification are not checked.
                    UCCABContactInteractor.CloudContactRequestData request = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
                    UCCABContactInteractorImpl.getInstance(context).queueRequest(request);
                }
                // Any non-empty URL returns here, whether it matched or not, so only an empty URL
                // reaches the re-registration check.
                return;
            }
        }

        //Otherwise check if notification has a message asking to re-register
        if(jsonMessage != null && jsonMessage.has("message")) {
            // Reached for any other subtype and for DocNotify with an empty URL. The trigger sits
            // in a message object nested inside the dispatched message.
            FileLogUtils.d(TAG, "re-starting registration process");
            JSONObject jsonMessages=(JSONObject) PNSServiceIntents.getJsonElementByTag(jsonMessage, "message");
            // action takes precedence. If it is present but is neither "re-register" nor "timer",
            // clientCorrelator is not looked at and nothing is sent.
            if(jsonMessages != null && jsonMessages.has("action")){
                String jActionType = (String) PNSServiceIntents.getJsonElementByTag(jsonMessages, "action");
                FileLogUtils.i(TAG, "re-starting registration process action() -> " + jActionType);
                if(jActionType != null && (jActionType.equals("re-register") || jActionType.equals("timer"))){

                    Intent intentTokenExpiry = new Intent(PNSServiceIntents.ACTION_SYSTEM_PNS_REGISTRATION);
                    UCCMainApp.getInstance().getApplicationContext().sendBroadcast(intentTokenExpiry);
                }
            } else if(jsonMessages != null && jsonMessages.has("clientCorrelator")){
                // Any non-empty clientCorrelator triggers the same registration broadcast as the
                // action case.
                String clientCoorelator = (String) PNSServiceIntents.getJsonElementByTag(jsonMessages, "clientCorrelator");
                if(clientCoorelator != null && !clientCoorelator.isEmpty()){
                    Intent intentTokenExpiry = new Intent(PNSServiceIntents.ACTION_SYSTEM_PNS_REGISTRATION);
                    UCCMainApp.getInstance().getApplicationContext().sendBroadcast(intentTokenExpiry);
                }
            }
        }
    }

    /**
     * Takes the line id from recipients, which is either an array, whose first element's uri is
     * used, or a plain string. The value goes through Utils.Number.extractOnlyNumberFromUri, and
     * then every "+" is removed. Returns null when recipients is absent, when the array is empty
     * (getJSONObject(0) throws and the exception is caught), or when the first element has no uri.
     * Example: if the extractor returns "+12345", the result is "12345".
     */
    protected static String getAssociateLine(JSONObject jsonPNSMessagePushMessage) {

        String associateLineId = null;
        if (jsonPNSMessagePushMessage.has("recipients")) {
            if (PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage, "recipients") instanceof JSONArray) {
                JSONArray recipientArray = (JSONArray) PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage,
                        "recipients");
                JSONObject object = null;
                try {
                    object = recipientArray.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null && object.has("uri")) {
                    String uri = (String) PNSServiceIntents.getJsonElementByTag(object, "uri");
                    associateLineId = Utils.Number.extractOnlyNumberFromUri(uri);

                }
            } else {
                String recipients = (String) PNSServiceIntents.getJsonElementByTag(jsonPNSMessagePushMessage, "recipients");
                associateLineId = Utils.Number.extractOnlyNumberFromUri(recipients);
            }
        }
        if(associateLineId != null){
            associateLineId = associateLineId.replace("+", "");
        }
        return associateLineId;
    }
}
