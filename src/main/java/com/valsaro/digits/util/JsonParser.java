/*
 * Turns JSON listings of stored communication objects into Log records, and offers getValue for
 * reading one string through a chain of nested keys. parse picks the root (an object, or the first
 * element of an array), finds either an objectList of objects or a single object, and builds a Log
 * from each through parseJsonObject. The LogType passed to parse decides which Attributes subclass
 * is created and which process method fills it from the name/value attribute entries. For meeting
 * logs, tp-data values are Base64 text that decodes to further JSON, parsed into MeetingTpData
 * with its participants and payload parts. Absent keys leave fields null, and parse errors are
 * logged rather than thrown.
 */
package com.valsaro.digits.util;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private static final String TAG = "JsonParser";
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static JsonParser sInstance = null;

    private JsonParser(){

    }

    public static JsonParser getInstance()
    {
        if(sInstance == null){
            sInstance = new JsonParser();
        }

        return sInstance;
    }

    /**
     * Walks levels as a chain of keys: each key but the last must name a nested object, and the
     * last is read as a string. For {"a":{"b":"x"}} and levels a, b, the loop descends into a and
     * returns "x". Returns "" for empty input, no levels, a missing key, or any exception
     * (logged), so a caller cannot tell a missing key from an empty value.
     */
    public static String getValue(String jsonString, String... levels) {

        try {

            if (TextUtils.isEmpty(jsonString) || levels == null)
                return "";

            if (levels.length == 0)
                return "";

            JSONObject object = new JSONObject(jsonString);

            if (object == null || object == JSONObject.NULL)
                return "";

            for (int i = 0; i < levels.length; ++i) {

                String key = levels[i];

                if (!object.has(key))
                    return "";

                if (i == levels.length - 1)
                    return object.getString(key);

                // getJSONObject throws if an intermediate value is not an object, which lands in
                // the catch and yields "".
                object = object.getJSONObject(key);
            }
        }
        catch(Exception e) {
            FileLogUtils.e(TAG, "getValue()" + e);
        }

        return "";
    }

    /**
     * Chooses the Attributes subclass and the attribute names that parse recognises.
     * MeetingRecording and MeetingLog share MeetingAttributes, and Messages has no branch in
     * parseJsonAttributeArray, so its logs get null attributes.
     */
    public enum LogType {

        CallHistory,
        Messages,
        VoiceMail,
        VMGreeting,
        MeetingRecording,
        MeetingLog

    }

    /**
     * One stored object from the listing. Log and the other nested record types are inner classes,
     * so they are created inside instance methods of a JsonParser; any field whose key is absent
     * stays null.
     */
    public class Log {

        public String parentFolder;

        /**
         * Runtime type depends on the LogType given to parse; cast to the matching subclass to
         * reach the type-specific lists.
         */
        public Attributes attributes;

        public Flags flags;

        public String resourceURL;

        public String path;

        public String payloadURL;

        public String correlationId;

        /**
         * Null when the payloadPart array is absent or empty.
         */
        public List<PayloadPart> payloadParts;
    }

    public class Flags {

        /**
         * Holds every string from flags.flag in order, or null if that array is absent or empty.
         */
        public List<String> flag;

        public String resourceURL;
    }

    public class PayloadPart {

        public String contentType;

        public String contentEncoding;

        public String contentDisposition;

        /**
         * Stays 0 when size is missing, the text "null", or not an integer.
         */
        public int size;

        public String href;

    }

    /**
     * Each list keeps all values of the matching entry's value array, in order; a list is null
     * when no entry matched or its array was empty.
     */
    public class Attributes {

        public List<String> date;

        public List<String> to;

        public List<String> from;

        /**
         * Filled from attributes named message-context.
         */
        public List<String> messageContent;
    }

    public class CallHistoryAttributes extends Attributes {

        public List<String> participatingDevice;

        public List<String> callType;

        public List<String> callTimestamp;

        public List<String> direction;

        public List<String> callDuration;

    }

    public class VMGreetingAttributes extends Attributes {

        public List<String> messageID;

        public List<String> mimeVersion;

        public List<String> contentDuration;

        public List<String> contentType;

        public List<String> xcnsGreetingType;
    }

    public class VoiceMailAttributes extends Attributes {

        public List<String> messageID;

        public List<String> contentType;

        public List<String> sensitivity;

        public List<String> mimeVersion;

        public List<String> sourceNode;

        public List<String> expires;

        public List<String> contentDuration;

        public List<String> returnNumber;
    }

    public class MeetingAttributes extends Attributes {

        public List<String> messageID;

        /**
         * One element per tp-data value that decodes to JSON containing meetingRecord; other
         * values are dropped.
         */
        public List<MeetingTpData> tpDataList;
    }

    public class MeetingTpData {

        public String meetingId;

        public String meetingType;

        public String startTime;

        public String endTime;

        public String status;

        public List<Participant> participants;

        public List<PayloadPart> payloadParts;
    }

    /**
     * number is read from the participant key and displayName from displayname.
     */
    public class Participant {

        public String displayName;

        public String number;

    }

    /**
     * A single object yields a one-element list. Returns null when neither objectList.object nor
     * object is found at the root, or when any step throws, including for a null jsonString; the
     * error is logged.
     */
    public List<Log> parse(String jsonString, LogType logType) {

        List<Log> logs = null;

        try {

            JSONObject jsonObjectParent = null;

            if(jsonString.startsWith("[")) {

                FileLogUtils.d(TAG, "parse jsonString.startsWith [");

                JSONArray jsonArray = new JSONArray(jsonString);
                // For an array root only the first element is read; any further elements are
                // ignored.
                jsonObjectParent = jsonArray.getJSONObject(0);
            }
            else {
                FileLogUtils.d(TAG, "parse jsonString.startsWith not [");
                jsonObjectParent = new JSONObject(jsonString);
            }

            // objectList takes precedence: if it is present but has no object array, the top-level
            // object key is not consulted and the result is null.
            if(jsonObjectParent.has("objectList")) {

                FileLogUtils.d(TAG, "parse jsonObjectParent.has objectList");

                JSONObject jsonObjectList = jsonObjectParent.getJSONObject("objectList");

                if(jsonObjectList.has("object")) {

                    FileLogUtils.d(TAG, "parse jsonObjectList.has object");

                    JSONArray jsonObjects = jsonObjectList.getJSONArray("object");

                    logs = parseJsonObjectArray(jsonObjects, logType);

                    FileLogUtils.d(TAG, "parse jsonObjectList.has logs size :" + logs.size());
                }
            }
            else if (jsonObjectParent.has("object")) {

                FileLogUtils.d(TAG, "parse jsonObjectParent.has only one object");

                JSONObject jsonObject = jsonObjectParent.getJSONObject("object");

                Log log = parseJsonObject(jsonObject, logType);

                if(logs == null)
                    logs = new ArrayList<>();

                logs.add(log);

                FileLogUtils.d(TAG, "parse return log size:" + logs.size());
            }

        } catch (Exception ex) {
           FileLogUtils.e(TAG, ": parse(): " + ex.getMessage());
        }

        return logs;
    }

    /**
     * Copies each known key when present. getString, getJSONObject and getJSONArray throw
     * JSONException on a value of the wrong type, which propagates to parse and discards the whole
     * result.
     */
    private Log parseJsonObject(JSONObject jsonObject, LogType logType) throws JSONException {

        Log log = new Log();

        if(jsonObject.has("parentFolder"))
            log.parentFolder = jsonObject.getString("parentFolder");

        if(jsonObject.has("attributes")) {

            JSONObject jsonObjectAttr = jsonObject.getJSONObject("attributes");

            if(jsonObjectAttr.has("attribute")) {

                JSONArray jsonObjects = jsonObjectAttr.getJSONArray("attribute");

                log.attributes = parseJsonAttributeArray(jsonObjects, logType);
            }
        }

        // Passes the owning object, because parseJsonFlagArray reads the flags key itself.
        if(jsonObject.has("flags"))
            log.flags = parseJsonFlagArray(jsonObject);

        if(jsonObject.has("resourceURL"))
            log.resourceURL = jsonObject.getString("resourceURL");

        if(jsonObject.has("path"))
            log.path = jsonObject.getString("path");

        if(jsonObject.has("payloadURL"))
            log.payloadURL  = jsonObject.getString("payloadURL");

        if(jsonObject.has("correlationId"))
            log.correlationId = jsonObject.getString("correlationId");

        if(jsonObject.has("payloadPart"))
            log.payloadParts = parseJsonPayloadArray(jsonObject.getJSONArray("payloadPart"));

        return log;
    }

    /**
     * Keeps input order; one malformed element throws and abandons the whole array.
     */
    private List<Log> parseJsonObjectArray(JSONArray jsonObjects, LogType logType) throws JSONException {

        List<Log> objectLogs = new ArrayList<>();

        for (int i = 0; i < jsonObjects.length(); i++) {

            JSONObject jsonObject = jsonObjects.getJSONObject(i);

            objectLogs.add(parseJsonObject(jsonObject, logType));
        }


        return objectLogs;
    }

    /**
     * Creates one Attributes instance per object and lets each entry of the attribute array fill
     * one field, so a later entry with the same name overwrites an earlier one. Example under
     * CallHistory: [{"name":"Date","value":["d1"]},{"name":"from","value":["f1","f2"]}] gives date
     * [d1] and from [f1, f2].
     */
    private Attributes parseJsonAttributeArray(JSONArray jsonObjects, LogType logType) throws JSONException{

        Attributes attributes = null;

        if(logType == LogType.CallHistory)
            attributes = new CallHistoryAttributes();
        else if(logType == LogType.VMGreeting)
            attributes = new VMGreetingAttributes();
        else if(logType == LogType.VoiceMail)
            attributes = new VoiceMailAttributes();
        else if(logType == LogType.MeetingRecording)
            attributes = new MeetingAttributes();
        else if(logType == LogType.MeetingLog)
            attributes = new MeetingAttributes();

        // For Messages, attributes is null and no branch below runs, so the loop only walks the
        // array.
        for (int i = 0; i < jsonObjects.length(); i++) {

            JSONObject jsonObject = jsonObjects.getJSONObject(i);

            if(logType == LogType.CallHistory) {
                processCallHistoryAttributes(jsonObject, attributes);
            }
            else if(logType == LogType.VMGreeting) {
                processVmGreetingAttributes(jsonObject, attributes);
            }
            else if(logType == LogType.VoiceMail) {
                processVoiceMailAttributes(jsonObject, attributes);
            }
            else if(logType == LogType.MeetingRecording)
                processMeetingLogAttributes(jsonObject, attributes);
            else if(logType == LogType.MeetingLog)
                processMeetingLogAttributes(jsonObject, attributes);
        }

        return attributes;
    }

    /**
     * Entries without a name are skipped; names are lower-cased so matching ignores case, and
     * unrecognised names are ignored. The cast holds because parseJsonAttributeArray created a
     * CallHistoryAttributes for this LogType.
     */
    private void processCallHistoryAttributes(JSONObject jsonObject, Attributes attributes) throws JSONException{

        String name  = null;

        if(jsonObject.has("name"))
            name = jsonObject.getString("name").toLowerCase();

        CallHistoryAttributes callHistoryAttributes = (CallHistoryAttributes) attributes;

        if(name != null) {

            switch (name) {
                case "participating-device":
                    callHistoryAttributes.participatingDevice = getValueList(jsonObject, "value");
                    break;
                case "call-type":
                    callHistoryAttributes.callType = getValueList(jsonObject, "value");
                    break;
                case "call-timestamp":
                    callHistoryAttributes.callTimestamp = getValueList(jsonObject, "value");
                    break;
                case "direction":
                    callHistoryAttributes.direction = getValueList(jsonObject, "value");
                    break;
                case "call-duration":
                    callHistoryAttributes.callDuration = getValueList(jsonObject, "value");
                    break;
                case "to":
                    callHistoryAttributes.to = getValueList(jsonObject, "value");
                    break;
                case "from":
                    callHistoryAttributes.from = getValueList(jsonObject, "value");
                    break;
                case "message-context":
                    callHistoryAttributes.messageContent = getValueList(jsonObject, "value");
                    break;
                case "date":
                    callHistoryAttributes.date = getValueList(jsonObject, "value");
                    break;
            }
        }
    }

    /**
     * Same scheme as processCallHistoryAttributes; file-type, transfer-encoding and location are
     * recognised but not stored.
     */
    private void processVmGreetingAttributes(JSONObject jsonObject, Attributes attributes) throws JSONException{

        String name  = null;

        if(jsonObject.has("name"))
            name = jsonObject.getString("name").toLowerCase();

        VMGreetingAttributes vmGreetingAttributes = (VMGreetingAttributes) attributes;

        if(name != null) {

            switch (name) {
                case "date":
                    vmGreetingAttributes.date = getValueList(jsonObject, "value");
                    break;
                case "from":
                    vmGreetingAttributes.from = getValueList(jsonObject, "value");
                    break;
                case "to":
                    vmGreetingAttributes.to = getValueList(jsonObject, "value");
                    break;
                case "message-id":
                    vmGreetingAttributes.messageID = getValueList(jsonObject, "value");
                    break;
                case "mime-version":
                    vmGreetingAttributes.mimeVersion = getValueList(jsonObject, "value");
                    break;
                case "content-duration":
                    vmGreetingAttributes.contentDuration = getValueList(jsonObject, "value");
                    break;
                case "content-type":
                    vmGreetingAttributes.contentType = getValueList(jsonObject, "value");
                    break;
                case "x-cns-greeting-type":
                    vmGreetingAttributes.xcnsGreetingType = getValueList(jsonObject, "value");
                    break;
                case "message-context":
                    vmGreetingAttributes.messageContent = getValueList(jsonObject, "value");
                case "file-type":
                    break;
                case "transfer-encoding":
                    break;
                case "location":
                    break;
            }
        }
    }

    /**
     * Same scheme as processCallHistoryAttributes; location is recognised but not stored.
     */
    private void processVoiceMailAttributes(JSONObject jsonObject, Attributes attributes) throws JSONException{

        String name  = null;

        if(jsonObject.has("name"))
            name = jsonObject.getString("name").toLowerCase();

        VoiceMailAttributes voiceMailAttributes = (VoiceMailAttributes) attributes;

        if(name != null) {

            switch (name) {
                case "date":
                    voiceMailAttributes.date = getValueList(jsonObject, "value");
                    break;
                case "from":
                    voiceMailAttributes.from = getValueList(jsonObject, "value");
                    break;
                case "to":
                    voiceMailAttributes.to = getValueList(jsonObject, "value");
                    break;
                case "message-id":
                    voiceMailAttributes.messageID = getValueList(jsonObject, "value");
                    break;
                case "mime-version":
                    voiceMailAttributes.mimeVersion = getValueList(jsonObject, "value");
                    break;
                case "content-duration":
                    voiceMailAttributes.contentDuration = getValueList(jsonObject, "value");
                    break;
                case "content-type":
                    voiceMailAttributes.contentType = getValueList(jsonObject, "value");
                    break;
                case "message-context":
                    voiceMailAttributes.messageContent = getValueList(jsonObject, "value");
                    break;
                case "expires":
                    voiceMailAttributes.expires = getValueList(jsonObject, "value");
                    break;
                case "sensitivity":
                    voiceMailAttributes.sensitivity = getValueList(jsonObject, "value");
                    break;
                case "sourcenode":
                    voiceMailAttributes.sourceNode = getValueList(jsonObject, "value");
                    break;
                case "location":
                    break;
                // name is lower-cased above, so the label must be lower case too
                case "returnnumber":
                    voiceMailAttributes.returnNumber = getValueList(jsonObject, "value");
                    break;
            }
        }
    }

    /**
     * Used for both MeetingRecording and MeetingLog. Each tp-data value is Base64 text that is
     * decoded and parsed into a MeetingTpData, and a later tp-data entry replaces the list from an
     * earlier one.
     */
    private void processMeetingLogAttributes(JSONObject jsonObject, Attributes attributes) throws JSONException{

        String name  = null;

        if(jsonObject.has("name"))
            name = jsonObject.getString("name").toLowerCase();

        MeetingAttributes meetingAttributes = (MeetingAttributes) attributes;

        if(name != null) {

            switch (name) {
                case"date":
                    meetingAttributes.date = getValueList(jsonObject, "value");
                    break;
                case "message-context":
                    meetingAttributes.messageContent = getValueList(jsonObject, "value");
                    break;
                case "message-id":
                    meetingAttributes.messageID = getValueList(jsonObject, "value");
                    break;
                case "tp-data":
                    List<String> meetingLogTpDataBase64 = getValueList(jsonObject, "value");
                    meetingAttributes.tpDataList = parseMeetingLogTpData(meetingLogTpDataBase64);
                    break;
            }
        }
    }

    /**
     * Returns null, not an empty list, when the key is missing or its array is empty; getJSONArray
     * throws JSONException if the value is not an array. Example: {"value":["a","b"]} gives [a,
     * b], while {"value":[]} gives null.
     */
    private List<String> getValueList(JSONObject jsonAttrObject, String valueKey) throws JSONException {

        if(jsonAttrObject.has(valueKey)) {

            JSONArray jsonArray = jsonAttrObject.getJSONArray(valueKey);

            if(jsonArray != null && jsonArray.length() > 0) {

                List<String> valueList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++)
                    valueList.add(jsonArray.getString(i));

                return valueList;
            }
        }

        return null;
    }

    /**
     * Reads flags from the owning object; getJSONObject throws rather than returning null, so this
     * returns a Flags or throws. A resourceURL of "null" is stored as null.
     */
    private Flags parseJsonFlagArray(JSONObject jsonObject) throws JSONException{

        JSONObject jsonObjectFlags = jsonObject.getJSONObject("flags");

        Flags flags = null;

        if(jsonObjectFlags != null) {

            flags = new Flags();

            if(jsonObjectFlags.has("flag"))
                flags.flag = getValueList(jsonObjectFlags, "flag");

            if(jsonObjectFlags.has("resourceURL"))
                flags.resourceURL = getStringOrNull(jsonObjectFlags.getString("resourceURL"));
        }

        return flags;
    }

    /**
     * Builds one PayloadPart per element, in order, and returns null for an empty array. Each
     * string field passes through getStringOrNull, so the text "null" becomes null.
     */
    private List<PayloadPart> parseJsonPayloadArray(JSONArray jsonObjects) throws JSONException{

        List<PayloadPart> payloadParts = null;

        if(jsonObjects == null || jsonObjects.length() < 1)
            return payloadParts;

        payloadParts = new ArrayList<>();

        for (int i = 0; i < jsonObjects.length(); i++) {

            JSONObject jsonObject = jsonObjects.getJSONObject(i);

            PayloadPart payloadPart = new PayloadPart();

            if(jsonObject.has("contentType"))
                payloadPart.contentType = getStringOrNull(jsonObject.getString("contentType"));

            if(jsonObject.has("contentEncoding"))
                payloadPart.contentEncoding = getStringOrNull(jsonObject.getString("contentEncoding"));

            if(jsonObject.has("contentDisposition"))
                payloadPart.contentDisposition = getStringOrNull(jsonObject.getString("contentDisposition"));

            // Size errors stay local: "2048" becomes 2048, "abc" is logged and "null" is skipped,
            // both leaving size at 0 while the other fields of the part are still read.
            if(jsonObject.has("size")) {

                String sizeStr = getStringOrNull(jsonObject.getString("size"));

                try {
                    if (!TextUtils.isEmpty(sizeStr))
                        payloadPart.size = Integer.parseInt(sizeStr);
                }
                catch(Exception exception) {
                    FileLogUtils.e(TAG, "parseJsonPayloadArray int conversion for size exception :" + exception.getMessage());
                }
            }

            if(jsonObject.has("href"))
                payloadPart.href = getStringOrNull(jsonObject.getString("href"));

            payloadParts.add(payloadPart);
        }


        return payloadParts;
    }

    /**
     * Decodes each Base64 entry, turns the bytes into text with the platform default charset and
     * parses it; entries without meetingRecord are skipped. Invalid Base64 throws
     * IllegalArgumentException and invalid JSON throws JSONException, and either aborts up to
     * parse.
     */
    private List<MeetingTpData> parseMeetingLogTpData(List<String> meetingLogTpDataBase64) throws JSONException{

        List<MeetingTpData> list = null;

        if(meetingLogTpDataBase64 == null || meetingLogTpDataBase64.size() <= 0)
            return list;

        list = new ArrayList<>();

        for(String encodedMeetingLogTpDataBase64: meetingLogTpDataBase64) {

            byte[] meetingLogTpData = Base64.decode(encodedMeetingLogTpDataBase64, Base64.DEFAULT);

            MeetingTpData meetingTpData = parseMeetingLogTpData(new String(meetingLogTpData));

            if(meetingTpData != null)
                list.add(meetingTpData);
        }

        return list;
    }

    /**
     * Expects {"meetingRecord":{...},"payloadPart":[...]}: meeting fields come from meetingRecord
     * with capitalised keys, while payloadPart is read beside meetingRecord, not inside it.
     * Returns null for null input or when meetingRecord is absent; malformed JSON throws
     * JSONException.
     */
    public MeetingTpData parseMeetingLogTpData(String tpdataJsonString) throws JSONException{

        if(tpdataJsonString == null)
            return null;

        JSONObject jsonObject = new JSONObject(tpdataJsonString);

        if(jsonObject == null || !jsonObject.has("meetingRecord"))
            return null;

        JSONObject jsonObjectMeetingRecord = jsonObject.getJSONObject("meetingRecord");

        MeetingTpData meetingTpData = new MeetingTpData();

        if(jsonObjectMeetingRecord.has("MeetingId"))
            meetingTpData.meetingId = getStringOrNull(jsonObjectMeetingRecord.getString("MeetingId"));

        if(jsonObjectMeetingRecord.has("StartTime"))
            meetingTpData.startTime = getStringOrNull(jsonObjectMeetingRecord.getString("StartTime"));

        if(jsonObjectMeetingRecord.has("EndTime"))
            meetingTpData.endTime = getStringOrNull(jsonObjectMeetingRecord.getString("EndTime"));

        if(jsonObjectMeetingRecord.has("Participants"))
            meetingTpData.participants = parseMeetingParticipants(jsonObjectMeetingRecord.getJSONArray("Participants"));

        if(jsonObjectMeetingRecord.has("MeetingType"))
            meetingTpData.meetingType = getStringOrNull(jsonObjectMeetingRecord.getString("MeetingType"));

        if(jsonObjectMeetingRecord.has("Status"))
            meetingTpData.status = getStringOrNull(jsonObjectMeetingRecord.getString("Status"));

        if(jsonObject.has("payloadPart"))
            meetingTpData.payloadParts = parseJsonPayloadArray(jsonObject.getJSONArray("payloadPart"));

        return meetingTpData;
    }

    /**
     * Returns null for an empty array; every element yields a Participant, even when both keys are
     * absent.
     */
    private List<Participant> parseMeetingParticipants(JSONArray jsonObjects) throws JSONException{

        List<Participant> participants = null;

        if(jsonObjects == null || jsonObjects.length() < 1)
            return participants;

        participants = new ArrayList<>();

        for (int i = 0; i < jsonObjects.length(); i++) {

            JSONObject jsonObject = jsonObjects.getJSONObject(i);

            Participant participant = new Participant();

            if(jsonObject.has("displayname"))
                participant.displayName = getStringOrNull(jsonObject.getString("displayname"));

            if(jsonObject.has("participant"))
                participant.number = getStringOrNull(jsonObject.getString("participant"));

            participants.add(participant);
        }

        return participants;
    }

    // The server sends the literal text "null" for missing values
    private String getStringOrNull(String str) {

        // The comparison ignores case, so "NULL" and "Null" also become null; any other text is
        // returned unchanged.
        if(str.toLowerCase().equals("null"))
            return null;

        return str;
    }

}
