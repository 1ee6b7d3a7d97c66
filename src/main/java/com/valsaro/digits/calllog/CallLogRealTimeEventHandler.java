/*
 * Turns push-notification JSON about call history, voicemail and greetings into local changes,
 * mostly by adding, updating or deleting call log entries. handleCallHistory is the entry point:
 * it requires a status, then hands voicemail and greeting events to their parsers and call-history
 * events to handleCallLogHistory. The small getters read one top-level key each, while
 * getAssociateLine and getFlag dig the line number and first flag out of the separate NMS
 * envelope. handleCallLogHistory parses the sender into the shared static mSenderInfo, reads it
 * back at once, and then matches the event to a stored entry by object id and line. A separate
 * helper deletes call log rows by line and message URI.
 */
package com.valsaro.digits.calllog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.gcm.PNSServiceIntents;
import com.valsaro.digits.gcm.PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.utils.GreetingsParser;
import com.valsaro.digits.voicemail.utils.VoicemailParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogRealTimeEventHandler {
    /**
     * Tag shared by every Log and FileLogUtils call in this class.
     */
    private static final String TAG = "CallLogRealTimeEvent";
    /**
     * Shared holder for the sender parsed by getSenderCallHistory. Each call replaces it with a
     * new object, and handleCallLogHistory reads it right after that call. When the JSON has no
     * "sender" key, both fields stay null.
     */
    private static SenderInfo mSenderInfo;

    /**
     * Sender parsed from a notification: the display name, left empty when it only repeats the
     * number, and the number taken from the URI.
     */
    private static class SenderInfo {
        String senderName;
        String senderNum;

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderNum() {
            return senderNum;
        }

        public void setSenderNum(String senderNum) {
            this.senderNum = senderNum;
        }

        @Override
        public String toString() {
            // Used only to print the sender in debug logs.
            return "Sendername : " + senderName + " senderNumber " +
                    senderNum;
        }
    }


    /**
     * Method to fetch the notification status
     *
     * @param json Object
     * @return status String
     */
    static String getStatus(final JSONObject json) {
        // Returns an empty string, not null, when the key is absent, so callers can test the
        // result with TextUtils.isEmpty.
        final String status;

        if (json.has("status")) {
            status = (String) PNSServiceIntents.getJsonElementByTag(json, "status");
        } else {
            status = "";
        }

        return status;
    }

    /**
     * Follows the same pattern as getStatus: read one top-level key through PNSServiceIntents, or
     * return "" when the key is missing. The getters below do the same for their own keys.
     */
    private static String getDirection(final JSONObject json) {
        final String direction;

        if (json.has("direction")) {
            direction = (String) PNSServiceIntents.getJsonElementByTag(json, "direction");
        } else {
            direction = "";
        }

        return direction;
    }

    /**
     * Reads the "store" key of the notification.
     */
    private static String getFolderPath(final JSONObject json, PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE subType) {
        final String folderPath;

        if (json.has("store")) {
            folderPath = (String) PNSServiceIntents.getJsonElementByTag(json, "store");
        } else {
            folderPath = "";
        }
        return folderPath;
    }

    private static String getObjectURL(final JSONObject json) {
        final String objectURL;

        if (json.has("objectURL")) {
            objectURL = (String) PNSServiceIntents.getJsonElementByTag(json, "objectURL");
        } else {
            objectURL = "";
        }
        return objectURL;
    }

    /**
     * Read only for deleted voicemail events, where handleCallHistory passes it to
     * VoicemailParser.
     */
    private static String getMessage_ID(final JSONObject json) {
        final String message_id;

        if (json.has("message-id")) {
            message_id = (String) PNSServiceIntents.getJsonElementByTag(json, "message-id");
        } else {
            message_id = "";
        }
        return message_id;
    }

    /**
     * Reads the "id" key, used as the message uid in handleCallLogHistory.
     */
    private static String getMessageUID(final JSONObject json) {
        final String messageUID;

        if (json.has("id")) {
            messageUID = (String) PNSServiceIntents.getJsonElementByTag(json, "id");
        } else {
            messageUID = "";
        }
        return messageUID;
    }

    private static void getSenderCallHistory(final JSONObject json) {
        // A new SenderInfo is made before the key check, so a notification without "sender" leaves
        // null fields rather than the previous sender's values.
        mSenderInfo = new SenderInfo();
        if (json.has("sender")) {
            String sender = (String) PNSServiceIntents.getJsonElementByTag(json, "sender");
            FileLogUtils.d(TAG, " sender : " + sender);

            // The first regex takes the first double-quoted text as the display name, and the
            // second takes the first text in angle brackets as the URI. For "Front Desk"
            // <sip:+15550100@host>, displayStr becomes Front Desk and uriStr becomes
            // sip:+15550100@host.
            Matcher displayname = Pattern.compile("\\\"(.*?)\\\"").matcher(sender);
            Matcher uri = Pattern.compile("\\<(.*?)\\>").matcher(sender);
            // Without a display name and <uri> pair the whole sender value is used as the uri
            String displayStr = "", uriStr = sender;

            // Both patterns must match. If either one is missing, the display name stays empty and
            // the raw sender value goes to number extraction.
            if (displayname.find() && uri.find()) {
                displayStr = displayname.group(1);
                uriStr = uri.group(1);
                Log.d(TAG, "display Name: " + displayStr + " uri: " + uriStr);
            }
            String senderNum = MingleUtils.Number.extractNumberFromUri(uriStr);
            String senderName = "";
            // When the display name is the same phone number as the extracted one (compared by
            // PhoneNumberUtils, so formatting differences are allowed), the name is cleared and
            // the entry keeps only the number.
            if (PhoneNumberUtils.compare(displayStr,senderNum)){
                senderName ="";
            }else senderName=displayStr;


            mSenderInfo.setSenderName(senderName);
            mSenderInfo.setSenderNum(senderNum);
            FileLogUtils.d(TAG, " senderinfo : " + mSenderInfo);
        }
    }


    /**
     * Builds the recipient number string. An array of recipients becomes numbers joined by ";",
     * and a single value becomes one number. removePlus strips every "+" from the result.
     */
    private static String getRecipients(final JSONObject json, boolean removePlus) {
        final String uri;

        if (json.has("recipients")) {
            if (PNSServiceIntents.getJsonElementByTag(json, "recipients") instanceof JSONArray) {
                String listUri = "";
                JSONArray recipientList = (JSONArray) PNSServiceIntents.getJsonElementByTag(json, "recipients");

                // Entries that are not JSON objects, or that have no "uri", are skipped. A ";"
                // follows every added number except the one at the last index, so two recipients
                // with URIs give "n1;n2".
                for (int i = 0; i < recipientList.length(); i++) {
                    JSONObject jObj;
                    try {
                        jObj = recipientList.getJSONObject(i);
                    } catch (Exception e) {
                        continue;
                    }

                    if (jObj.has("uri")) {
                        listUri += Utils.Number.extractOnlyNumberFromUri((String) PNSServiceIntents.getJsonElementByTag (jObj, "uri"));
                        if (i != recipientList.length() - 1) {
                            listUri += ";";
                        }
                    }
                }
                uri = listUri;
            } else {
                uri = Utils.Number.extractOnlyNumberFromUri((String) PNSServiceIntents.getJsonElementByTag (json, "recipients"));
            }
        } else {
            uri = "";
        }
        return removePlus ? uri.replace("+", "") : uri;
    }

    /**
     * Entry point for call-history, voicemail and greeting notifications. json is the message
     * object and nmsJson is the envelope that holds the recipients and the event flags. Only the
     * VVG, the five voicemail subtypes and the three History subtypes are acted on. Any other
     * subtype does nothing after the status check.
     */
    public static void handleCallHistory(final JSONObject json, JSONObject nmsJson, final PNSServiceIntents.PUSH_NOTIFICATION_TYPE type, final PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE subType) {
        String callStatus = getStatus(json);
        FileLogUtils.d(TAG, " callStatus :" + callStatus);

        if (TextUtils.isEmpty(callStatus)) {
            FileLogUtils.e(TAG, " Error: callStatus is not present.. " + callStatus);
            return;
        }

        // Any status containing DELETED, in any case, counts as a deletion. This is tested on the
        // upper-cased string, so "deleted" and "Deleted" both match.
        boolean isDeleted = callStatus.toUpperCase().contains("DELETED");

        String objectURL = getObjectURL(json);
        // The line comes from nmsJson, not from the message object.
        String associatedLineId = getAssociateLine(nmsJson);
        FileLogUtils.d(TAG, " associatedLineId " + associatedLineId);
        if (subType == PUSH_NOTIFICATION_SUB_TYPE.VVG) {
            GreetingsParser.downloadLog(objectURL, callStatus, associatedLineId);
        } else if (subType == PUSH_NOTIFICATION_SUB_TYPE.VVM ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.VVMD ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.VVMS ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.VMTT ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.VMTTD) {
            // The message-id is only looked up and passed for deletions. For other voicemail
            // events null is passed in its place.
            VoicemailParser.downloadLog(objectURL, isDeleted, associatedLineId,  isDeleted ? getMessage_ID(json) : null, false);
        } else if (subType == PUSH_NOTIFICATION_SUB_TYPE.History ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.HistoryD ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.HistoryS) {
            handleCallLogHistory(json, nmsJson, type, subType);
        }
    }

    /**
     * Returns the number of the first recipient only, with every "+" removed. It returns null when
     * there is no "recipients" key, when the array is empty (getJSONObject(0) throws and is
     * caught), or when the first entry has no "uri".
     */
    protected static String getAssociateLine(final JSONObject json) {
        String associateLine = null;
        if (json.has("recipients")) {
            if (PNSServiceIntents.getJsonElementByTag(json, "recipients") instanceof JSONArray) {
                JSONArray recepientList = (JSONArray) PNSServiceIntents.getJsonElementByTag(json, "recipients");
                JSONObject recepientObj = null;
                try {
                    recepientObj = recepientList.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (recepientObj != null && recepientObj.has("uri")) {
                    associateLine = Utils.Number.extractOnlyNumberFromUri((String) PNSServiceIntents.getJsonElementByTag(recepientObj, "uri"));
                }
            } else {
                associateLine = Utils.Number.extractOnlyNumberFromUri((String) PNSServiceIntents.getJsonElementByTag(json, "recipients"));
            }
        }
        if (associateLine != null) {
            associateLine = associateLine.replace("+", "");
        }
        return associateLine;
    }

    /**
     * Walks nmsEventList, then nmsEvent[0], changedObject, flags and flag[0], and returns that
     * first flag string. Each level is checked with instanceof, so a missing or wrongly typed
     * level leaves the result as "".
     */
    protected static String getFlag(final JSONObject json) {
        String flag = "";
        if (json.has("nmsEventList")) {
            if (PNSServiceIntents.getJsonElementByTag(json, "nmsEventList") instanceof JSONObject) {
                JSONObject nmsEventObj = (JSONObject) PNSServiceIntents.getJsonElementByTag(json, "nmsEventList");
                if (nmsEventObj.has("nmsEvent")) {
                    if (PNSServiceIntents.getJsonElementByTag(nmsEventObj, "nmsEvent") instanceof JSONArray) {
                        JSONArray nmsEventList = (JSONArray) PNSServiceIntents.getJsonElementByTag(nmsEventObj, "nmsEvent");
                        JSONObject nmsEvent = null;
                        try {
                            nmsEvent = nmsEventList.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (nmsEvent != null) {
                            if (PNSServiceIntents.getJsonElementByTag(nmsEvent, "changedObject") instanceof JSONObject) {
                                JSONObject nmsChangedObject = (JSONObject) PNSServiceIntents.getJsonElementByTag(nmsEvent, "changedObject");
                                if (nmsChangedObject.has("flags")) {
                                    if (PNSServiceIntents.getJsonElementByTag(nmsChangedObject, "flags") instanceof JSONObject) {
                                        JSONObject flags = (JSONObject) PNSServiceIntents.getJsonElementByTag(nmsChangedObject, "flags");
                                        if (flags.has("flag")) {
                                            if (PNSServiceIntents.getJsonElementByTag(flags, "flag") instanceof JSONArray) {
                                                JSONArray flagArray = (JSONArray) PNSServiceIntents.getJsonElementByTag(flags, "flag");
                                                if (flagArray != null) {
                                                    try {
                                                        flag = flagArray.getString(0);
                                                        Log.i(TAG, "flag : " + flag);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Applies one call-history event to the local call log. It looks up the stored entry by the
     * last segment of objectURL and the associated line, then deletes it, updates its new flag, or
     * inserts a new entry. The subType check repeats the one in handleCallHistory, so the method
     * does nothing for other subtypes when called directly.
     */
    protected static void handleCallLogHistory(final JSONObject json, JSONObject nmsJson, final PNSServiceIntents.PUSH_NOTIFICATION_TYPE type, final PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE subType) {
        if (subType == PUSH_NOTIFICATION_SUB_TYPE.History ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.HistoryD ||
                subType == PUSH_NOTIFICATION_SUB_TYPE.HistoryS) {

            String callStatus = getStatus(json);//seen/recent/deleted
            FileLogUtils.d(TAG, " callStatus :" + callStatus);
            if (TextUtils.isEmpty(callStatus)) {
                FileLogUtils.e(TAG, " Error: callStatus is not present.. " + callStatus);
                return;
            }

            String direction = getDirection(json);
            String uid = getMessageUID(json);
            String folderPath = getFolderPath(json, subType);

            FileLogUtils.d(TAG, " direction : " + direction + " uid : " + uid + " folderPath : " + folderPath);

            FileLogUtils.d(TAG, " folderpath : " + (folderPath != null && folderPath.contains("CallHistory") ? "CallHistory" : folderPath));
            // Must run before the next line, because mSenderInfo is read right after this call and
            // is replaced on every call.
            getSenderCallHistory(json);
            String sender = mSenderInfo.getSenderNum();

            // Any sender containing the anonymous placeholder address is replaced by the literal
            // "anonymous" before number extraction.
            if (sender != null && sender.toLowerCase().contains("anonymous@anonymous.invalid")) {

                FileLogUtils.d(TAG, " Sender is Unknown");
                sender = "anonymous";
            }



            String UserProfileEmail = PersistenceManager.getInstance().getUserProfile().mEmail;
            String associateLine = getAssociateLine(nmsJson);
            String senderNum = MingleUtils.Number.extractOnlyNumberFromUri(sender);

            // Without an associated line there is nothing to match or tag the entry with, so the
            // event is dropped.
            if (associateLine == null || uid == null || direction == null) {
                return;
            }
            String objectURL = getObjectURL(json);
            // The object id is the last path segment of objectURL. An empty URL gives a
            // one-element array holding "", so callObjectId becomes "".
            String[] split = objectURL.split("/");
            String callObjectId = null;
            callObjectId = split[split.length-1];

            Log.i(TAG, "callObjectId : " + callObjectId);


            // Ids carrying this marker are cut at the first underscore. For example
            // "abc123_webgw_tel%3A%xyz" becomes "abc123", which is the form stored in the message
            // URI and used for the lookup.
            if(callObjectId.contains("_webgw_tel%3A%")){
                String temp[] =callObjectId.split("_");
                callObjectId= temp[0];
            }



            // The lookup uses both the object id and the line, so the same object id under another
            // line is a different entry.
            CallLogEntry callLog=CallLogRepository.getInstance().getCallLog(UCCMainApp.getInstance(),callObjectId,associateLine);
            // A deletion removes the stored entry by its local id and returns. If no entry
            // matches, nothing is deleted and control reaches the broadcast at the end.
            if (callStatus.toUpperCase().contains("DELETED")) {
                if(callLog !=null) {
                    CallLogLocalDataSource.getInstance().deleteCallLog(UCCMainApp.getInstance(), String.valueOf(callLog.getCallLogId()), CallLogDataSource.DataType.CALL_LOG, false, "", null);
                    return;
                }
            }else {
                // Update Status
                String roleName = getFlag(nmsJson);
                int msgStatus = 0;
                String entryNumber = "";
                int callType = 1;

                // Only the exact value "In" counts as incoming. Every other direction, including
                // "", takes the outgoing branch with callType 2 and the recipients as the number.
                if (direction.equals("In")) {
                    if (callStatus.toUpperCase().contains("RECENT") || callStatus.toUpperCase().contains("NEW")) {
                        msgStatus = 5;
                    } else if (callStatus.toUpperCase().contains("SEEN")) {
                        msgStatus = 6;
                    } else {
                        msgStatus = 10;
                    }


                    // An incoming call gets callType 3 only when the status contains MISSED.
                    // Answered, failed and all other incoming statuses keep the default of 1.
                    if (callStatus.toUpperCase(Locale.ROOT).contains("MISSED")) {
                        callType = 3;

                    } else if (callStatus.toUpperCase().contains("ANSWERED")) {
                        callType = 1;
                    } else if (callStatus.toUpperCase().contains("FAILED")) {
                        callType = 1;
                    }
                    entryNumber = senderNum;
                } else {
                    if (callStatus.equals("SEEN")) {
                        msgStatus = 5;
                    } else {
                        msgStatus = 10;
                    }
                    callType = 2;
                    entryNumber = getRecipients(json, false);
                }

                String callTimestamp = null;
                String callDuration = null;

                // call-timestamp wins over message-time when both are present.
                if (json.has("call-timestamp")) {
                    callTimestamp = (String) PNSServiceIntents.getJsonElementByTag(json, "call-timestamp");
                } else if (json.has("message-time")) {
                    callTimestamp = (String) PNSServiceIntents.getJsonElementByTag(json, "message-time");
                }

                if (json.has("call-duration")) {
                    callDuration = (String) PNSServiceIntents.getJsonElementByTag(json, "call-duration");
                }

                String callTypeIn = "";
                boolean videoCall = false;
                if (json.has("call-type")) {
                    callTypeIn = (String) PNSServiceIntents.getJsonElementByTag(json, "call-type");
                    if (callTypeIn != null) {
                        if (callTypeIn.equalsIgnoreCase("video")) {
                            videoCall = true;
                        }
                    }
                }

                long callDurationLong = 0;
                // A missing or empty duration gives 0. Any other value must be a plain decimal
                // number for Long.parseLong.
                if (callDuration != null && !callDuration.isEmpty()) {
                    callDurationLong = Long.parseLong(callDuration);
                }


                FileLogUtils.d(TAG, "PNS Notification: for Call History Received for Status " + callType + " msgStatus: " + msgStatus + " entry : " + entryNumber + " sender " + senderNum + " duration : " + callDuration + " callDuration value : " + callDurationLong);

                Date parsedCallTimestamp = DateUtils.Date.parseInternetDateTime(callTimestamp);
                // When no timestamp could be parsed, the event falls back to the current time.
                long time = parsedCallTimestamp != null ? parsedCallTimestamp.getTime() : System.currentTimeMillis();

                // For an entry that already exists, only the new flag can change. It is cleared
                // when the first NMS flag contains "seen" in lower, title or upper case, and the
                // entry is written back through insertCallLog. The method returns here, so updates
                // send no broadcast.
                if(callLog !=null){
                    if (!TextUtils.isEmpty(roleName)) {
                        if (roleName.contains("seen") || roleName.contains("Seen") || roleName.contains("SEEN")) {
                            callLog.setIsNew(false);
                        }
                    }
                    CallLogRepository.getInstance().insertCallLog(UCCMainApp.getInstance(),callLog,null);
                    return;
                }else {
                    FileLogUtils.i(TAG, " entry number : " + entryNumber);
                    callLog = new CallLogEntry();
                    callLog.setNumber(entryNumber);
                    callLog.setCallType(callType);
                    callLog.setCallTime(time);
                    callLog.setCallDuration(callDurationLong);
                    callLog.setLineId(associateLine);
                    callLog.setResourceUrl(objectURL);
                    // Only missed calls (callType 3) start out as new.
                    if (callType==3) {
                        callLog.setIsNew(true);
                    }else{
                        callLog.setIsNew(false);
                    }
                    callLog.setGroupCall(false);
                    callLog.setVideoCall(videoCall);
                    // The trimmed object id is stored as the message URI, so a later event with
                    // the same id and line finds this entry through getCallLog.
                    callLog.setMessageUri(callObjectId);

                    CallLogRepository.getInstance().insertCallLog(UCCMainApp.getInstance(), callLog,null);

                }
            }

            // Reached only after inserting a new entry, or after a deletion that found no stored
            // entry.
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getPnsUpdateSyncCompleteIntent(true));

        }
    }


    /**
     * Deletes call log rows for one line whose message_uri matches any uid followed by a space and
     * the folder. The IN list gets one placeholder per uid. For example, uid {4, 7} with folder F
     * gives "custom_lineid= ? and message_uri IN (?,?)" with args [lineId, "4 F", "7 F"].
     */
    protected static void deleteCallHistoryOrVoicemailSuccess(int[] uid, String folder, String lineId) {
        FileLogUtils.d(TAG, " delete : uid " + uid[0] + " folder : " + folder + " lineID :" + lineId);
        String whereClause = "custom_lineid= ? and message_uri IN (";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(lineId);
        for (int i = 0; i < uid.length; i++) {
            whereClause += i == uid.length - 1 ? "?)" : "?,";
            // The values are passed as selection arguments rather than written into the SQL text.
            // The first argument belongs to custom_lineid, so the uid values follow it in the same
            // order as their placeholders.
            selectionArgs.add(uid[i] + " " + folder);
        }
        int delete = UCCMainApp.getInstance().getContentResolver().delete(CallLog.Calls.CONTENT_URI, whereClause, selectionArgs.toArray(new String[selectionArgs.size()]));
        FileLogUtils.d(TAG, " deleted " + delete + " row/s");
    }

    /**
     * Returns null for a resource id of 0 or below. Otherwise it decodes the drawable into a
     * Bitmap through the context's resources.
     */
    protected Bitmap getBigIcon(final Context ctx, int drawableRes){
        Bitmap icon = drawableRes > 0 ? BitmapFactory.decodeResource(ctx.getResources(), drawableRes) : null;
        return icon;
    }
}
