/*
 * Turns JSON text into call log entries and meeting record details. parseCallLog walks
 * objectList.object and builds one CallLogObject per entry, holding its CallLogAttribute name and
 * value lists, its CallLogFlags and its folder, URL and path. getRequiredAttributeValue,
 * getDateInMilliSecond and getCallFlagType then read those parsed values. parseMeetingRecordTpData
 * fills one MeetingRecordTpData from a meetingRecord object and a top-level payloadPart array.
 * Both parsers catch JSONException and return what they built before the error, and the holders
 * are inner non-static classes, so creating one needs a CallLogParser instance.
 */
package com.valsaro.digits.calllog.parser;

import com.valsaro.digits.util.FileLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogParser{

    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String CALL_TIMESTAMP = "call-timestamp";
    public static final String DURATION = "call-duration";
    public static final String DIRECTION = "Direction";
    public static final String _DATE = "date";
    public static final String MESSAGE_CONTEXT = "message-context";
    public static final String MESSAGE_ID = "Message-Id";
    public static final String TP_DATA = "tp-data";
    public static final String PARTICIPANT_DEVICE = "participating-device";

    /**
     * Log tag passed to FileLogUtils.e when parseMeetingRecordTpData hits a JSONException.
     */
    private static final String TAG = "CallLogParser";

    /**
     * One named attribute of a call log entry; it holds a list of values because each attribute's
     * "value" key in the JSON is an array.
     */
    public class CallLogAttribute{

        private String name = null;
        /**
         * Created in the constructor, so getValue never returns null; values keep the order of the
         * JSON array.
         */
        private ArrayList<String> valueArray = null;

        public CallLogAttribute(){
            valueArray = new ArrayList<String>();
        }
        /**
         * Each value is followed by a comma, so values "a" and "b" print as "a,b," and an empty
         * list prints nothing after "value:".
         */
        public String toString(){
            String valueStr = "";
            Iterator it = valueArray.iterator();
            while(it.hasNext())
                valueStr += it.next() + ",";

            return " CallLogAttribute : name : " + name + " value:" + valueStr + " \n";
            }
        public String getName() {
            return name;
            }
        public void setName(String name) {
            this.name = name;
            }
        public ArrayList<String> getValue() {
            return valueArray;
            }
        /**
         * Appends rather than replaces, so calling it with "x" and then "y" leaves both values in
         * the list.
         */
        public void setValue(String value) {
            valueArray.add(value);
            }
    }

    /**
     * Flags of one call log entry, taken from the entry's "flags" object: the flag strings in JSON
     * order plus the resourceURL given inside that object.
     */
    public class CallLogFlags{

        private ArrayList<String> flagArray  = new ArrayList<String>();
        private String resourceURL;

        public String toString(){
            String flagStr = "";
            Iterator it = flagArray.iterator();
            while(it.hasNext())
                flagStr += it.next() + ",";

            return " CallLogFlags:: flag : " + flagStr + " resourceURL:" + resourceURL + " \n";
            }
        public void setFlag(String flag) {
            flagArray.add(flag);
            }

        public ArrayList<String> getFlagList(){
            return flagArray;
        }
        public String getResourceURL() {
            return resourceURL;
            }
        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
            }
        public int getCallFlagType(String callDirectionString) {
            // Returns 1 for an answered incoming call, 3 for a missed call and 2 otherwise,
            // based on the first flag.
            int callFlagType = 2;
            // At least one flag must be present; an entry whose "flags" object has no or an empty
            // "flag" array leaves this list empty, and get(0) then throws
            // IndexOutOfBoundsException.
            String flag = flagArray.get(0);
            // Matching is a case-sensitive substring test: "Incoming" with "Answered" gives 1,
            // "Outgoing" with "Answered" gives 2, and any direction with "Missed" gives 3; a
            // direction such as "inbound" in lower case falls into the else branch.
            if (callDirectionString.contains("In")) {
                if (flag.contains("Answered")) {
                    callFlagType = 1;
                } else if (flag.contains("Missed")) {
                    callFlagType = 3;
                }
            } else {//Out
                if (flag.contains("Answered")) {
                    callFlagType = 2;
                } else if (flag.contains("Missed")) {
                    callFlagType = 3;
                }
            }
            return callFlagType;
        }
    }

    /**
     * One entry of objectList.object as built by parseCallLog; fields stay null when the entry
     * lacks the matching key.
     */
    public class CallLogObject{
        private String parentFolder = null;
        /**
         * Attributes are kept in JSON order and duplicates are not merged, so a lookup by name
         * sees only the first one.
         */
        private ArrayList<CallLogAttribute> CallLogAttributeList = new ArrayList<CallLogAttribute>();
        /**
         * Stays null when the entry had no "flags" key, so callers of getObjCallLogFlags must
         * check before calling getCallFlagType.
         */
        private CallLogFlags objCallLogFlags = null;
        private String resourceURL = null;
        private String path = null;

        public String toString(){
            Iterator it = CallLogAttributeList.iterator();
            String attributeStr = "";
            while(it.hasNext())
                attributeStr += ((CallLogAttribute)it.next()).toString();

            return "CallLogObject :: parentFolder :" + parentFolder + " CallLogAttributeList:" + attributeStr + " objCallLogFlags:" + objCallLogFlags + " resourceURL:" + resourceURL +" path:"+ path;
            }

        public void setCallLogAttribute(CallLogAttribute callLogObject) {
            CallLogAttributeList.add(callLogObject);
            }
        public ArrayList<CallLogAttribute> getCallLogAttributeList() {
            return CallLogAttributeList;
            }
        public String getParentFolder() {
            return parentFolder;
            }
        public void setParentFolder(String parentFolder) {
            this.parentFolder = parentFolder;
            }
        public CallLogFlags getObjCallLogFlags() {
            return objCallLogFlags;
            }
        public void setObjCallLogFlags(CallLogFlags objCallLogFlags) {
            this.objCallLogFlags = objCallLogFlags;
            }
        public String getResourceURL() {
            return resourceURL;
            }
        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
            }
        public String getPath() {
            return path;
            }
        public void setPath(String path) {
            this.path = path;
            }

        /**
         * Returns the first value of the first attribute whose name equals AttributeName exactly,
         * or "" when none matches; every attribute scanned before the match needs a non-null name,
         * and the matched one needs at least one value.
         */
        public String getRequiredAttributeValue(String AttributeName){
            String attributeValue ="";
            for(CallLogAttribute callLogAttribute: CallLogAttributeList){
                if (callLogAttribute.getName().equals(AttributeName)){
                    attributeValue=callLogAttribute.getValue().get(0);
                    break;}
            }
            return attributeValue;
        }
        /**
         * Returns 0 for null, empty or unparsable input, so a result of 0 cannot be told apart
         * from the epoch instant itself.
         */
        public long getDateInMilliSecond(String inputDateString)
        {long reqDateinMilliSecond=0;
            if (inputDateString!=null && !inputDateString.isEmpty())
            {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                // The quoted 'Z' is matched as literal text, not read as an offset, so the time is
                // read in the UTC zone set on the next lines.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                // Without this the formatter would use the default zone, and the result would be
                // shifted by the local offset.
                dateFormat.setTimeZone(tz);
                Date date;

                try {
                    // Text that strays from the pattern, such as fractional seconds or a numeric
                    // offset in place of the trailing Z, fails the literal match, lands in the
                    // catch and leaves the result at 0.
                    date = dateFormat.parse(inputDateString);
                    reqDateinMilliSecond = date.getTime();
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return reqDateinMilliSecond;
        }
    }

    /**
     * Expects text shaped as objectList.object[], each element optionally carrying parentFolder,
     * attributes.attribute[] with name and value[], flags with flag[] and resourceURL, and its own
     * resourceURL and path; missing top-level keys give an empty list.
     */
    public ArrayList<CallLogParser.CallLogObject> parseCallLog(String fullCallLog){

        ArrayList<CallLogParser.CallLogObject> objectList = new ArrayList<CallLogParser.CallLogObject>();
        JSONObject mainObject;
        try
        {
            // Malformed JSON throws here and goes straight to the catch, so the method returns an
            // empty list instead of failing.
            mainObject = new JSONObject(fullCallLog);
            if (mainObject.has("objectList")){
                JSONObject objJSonObject = mainObject.getJSONObject("objectList");
                if((objJSonObject.has("object"))) {
                    JSONArray dataArr = objJSonObject.getJSONArray("object");
                    if((null != dataArr && (dataArr.length() > 0 ))) {
                        for(int cnt=0; cnt < dataArr.length(); cnt++) {

                            JSONObject dataObj = dataArr.getJSONObject(cnt);
                            if(null != dataObj) {
                                // Built for every array element; keys missing from the element
                                // leave the matching fields null rather than skipping the entry.
                                CallLogObject objCallLogObject = new CallLogObject();
                                if ((dataObj.has("parentFolder"))){
                                    String parentFolder = dataObj.getString("parentFolder");
                                    objCallLogObject.setParentFolder(parentFolder);
                                }
                                if ((dataObj.has("attributes"))){
                                    JSONObject attributesObject = dataObj.getJSONObject("attributes");
                                        if ((attributesObject.has("attribute"))){
                                        JSONArray arrAttribute = attributesObject.getJSONArray("attribute");
                                        if((null != arrAttribute && (arrAttribute.length() > 0 ))) {
                                            for(int j=0; j < arrAttribute.length(); j++) {
                                                JSONObject objAttribute = arrAttribute.getJSONObject(j);
                                                if(null != objAttribute) {
                                                    // Added even when "name" or "value" is absent,
                                                    // keeping a null name or an empty value list.
                                                    CallLogAttribute callLogAttribute = new CallLogAttribute();
                                                    if ((objAttribute.has("name"))){
                                                        String name = objAttribute.getString("name");
                                                        callLogAttribute.setName(name);}
                                                    if ((objAttribute.has("value"))){
                                                        // "value" must be a JSON array; a plain string there
                                                        // makes getJSONArray throw, which abandons this
                                                        // entry and every later one.
                                                        JSONArray valueArray = objAttribute.getJSONArray("value");
                                                        int valueArrLength = valueArray.length();
                                                        if (valueArrLength>0){
                                                            for (int i = 0; i < valueArrLength; i++) {
                                                                String value = valueArray.getString(i);
                                                                callLogAttribute.setValue(value );}
                                                        }
                                                    }
                                                    objCallLogObject.setCallLogAttribute(callLogAttribute);
                                                }
                                            }
                                        }
                                    }
                                }

                                if ((dataObj.has("flags")))
                                {
                                    JSONObject flagsObj = dataObj.getJSONObject("flags");
                                    if(null != flagsObj) {
                                        // Created whenever "flags" exists, so an object lacking
                                        // "flag" yields a CallLogFlags with an empty flag list
                                        // rather than null.
                                        CallLogFlags callLogFlags = new CallLogFlags();
                                        if ((flagsObj.has("flag")))
                                        {
                                            JSONArray flagArray= flagsObj.getJSONArray("flag");
                                            int flagArrLength = flagArray.length();
                                            if (flagArrLength>0)
                                            {
                                                for (int i = 0; i < flagArrLength; i++) {
                                                    String flag = flagArray.getString(i);
                                                    callLogFlags.setFlag(flag);}
                                            }
                                        }
                                        if ((flagsObj.has("resourceURL"))){
                                            String resourceURL = flagsObj.getString("resourceURL");
                                            callLogFlags.setResourceURL(resourceURL);}
                                        objCallLogObject.setObjCallLogFlags(callLogFlags);
                                    }

                            }

                                // The entry-level resourceURL is kept apart from the one inside
                                // "flags"; both can be present and may differ.
                                if ((dataObj.has("resourceURL"))){
                                    String resourceURL = dataObj.getString("resourceURL");
                                    objCallLogObject.setResourceURL(resourceURL);}
                                if ((dataObj.has("path"))){
                                    String path = dataObj.getString("path");
                                    objCallLogObject.setPath(path);}

                                // Added only after all of its keys are read, so an exception in a
                                // later entry still leaves the earlier complete entries in the
                                // returned list.
                                objectList.add(objCallLogObject);
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            // The error is only printed; the caller receives whatever entries were added before it
            // and gets no other signal.
            e.printStackTrace();
        }
        return objectList;
    }

    /**
     * Meeting details filled by parseMeetingRecordTpData; start and end times are kept as the raw
     * strings from the JSON.
     */
    public class MeetingRecordTpData{
        private String meetingId = null;
        private String startTime = null;
        private String endTime = null;
        /**
         * Both lists are created at construction, so getters return empty lists, never null, when
         * the JSON had no participants or payload parts.
         */
        private ArrayList<MeetingRecordParticipant> meetingRecordParticipant = new ArrayList<MeetingRecordParticipant>();
        private ArrayList<MeetingRecordPayloadType> meetingRecordPayloadType = new ArrayList<MeetingRecordPayloadType>();

        /**
         * The meetingRecord's own contentUrl, separate from the per-part URLs held in
         * meetingRecordPayloadType.
         */
        private String contentUrl = null;

        /**
         * Each participant and payload part is followed by " ,", so two participants end with a
         * trailing separator.
         */
        public String toString(){
            Iterator it = meetingRecordParticipant.iterator();
            String strRecordParticipant = "";
            while(it.hasNext())
                strRecordParticipant += it.next() + " ,";

            it = meetingRecordPayloadType.iterator();
            String strMeetingRecordPayloadType = "";
            while(it.hasNext())
                strMeetingRecordPayloadType += it.next() + " ,";

                return  " meetingId:" + meetingId + " startTime:" + startTime +
                        " endTime:" + endTime +  " strRecordParticipant:" + strRecordParticipant +
                        " strMeetingRecordPayloadType:" + strMeetingRecordPayloadType + " contentUri:" + contentUrl ;

        }
        public void addMeetingRecordParticipant(MeetingRecordParticipant meetingRecordParticipant) {
            this.meetingRecordParticipant.add(meetingRecordParticipant);
        }
        public void addMeetingRecordPayloadType(MeetingRecordPayloadType meetingRecordPayloadType) {
            this.meetingRecordPayloadType.add(meetingRecordPayloadType);
        }
        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }
        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
        public ArrayList<MeetingRecordParticipant> getMeetingRecordParticipant() {
            return meetingRecordParticipant;
        }

        public ArrayList<MeetingRecordPayloadType> getMeetingRecordPayloadType() {
            return meetingRecordPayloadType;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }
    }

    /**
     * One element of meetingRecord.Participants, holding its "participant" value as the URL and
     * its "displayname" value.
     */
    public class MeetingRecordParticipant{
        private String ParticipantUrl = null;
        private String ParticipantDisplayName = null;

        public String toString(){
            return  " MeetingRecordParticipant: ParticipantUrl:" + ParticipantUrl + " ParticipantDisplayName:" +  ParticipantDisplayName;
        }

        public String getParticipantUrl() {
            return ParticipantUrl;
        }

        public void setParticipantUrl(String participantUrl) {
            ParticipantUrl = participantUrl;
        }
        public String getParticipantDisplayName() {
            return ParticipantDisplayName;
        }

        public void setParticipantDisplayName(String participantDisplayName) {
            ParticipantDisplayName = participantDisplayName;
        }
    }

    /**
     * One element of the top-level payloadPart array, holding its "contentType" and its "href" as
     * contentUrl.
     */
    public class MeetingRecordPayloadType{
        private String contentType = null;
        private String contentUrl = null;

        public String toString(){
            return  " MeetingRecordPayloadType: contentType:" + contentType  + " contentUrl:" + contentUrl ;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }
        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }
    }

    /**
     * Expects text with an optional meetingRecord object (MeetingId, StartTime, EndTime,
     * contentUrl, Participants[]) and an optional top-level payloadPart array of contentType and
     * href pairs.
     */
    public MeetingRecordTpData parseMeetingRecordTpData(String fullMeetingRecordTpData){
        JSONObject mainObject;
        // Created before the try, so the method never returns null; on bad input the caller gets
        // an object with null fields and empty lists.
        MeetingRecordTpData meetingRecordTpData  = new MeetingRecordTpData();

        try
        {
            mainObject = new JSONObject(fullMeetingRecordTpData);


            // Key names are case-sensitive and mixed: MeetingId, StartTime, EndTime and
            // Participants are capitalised while contentUrl is not.
            if (mainObject.has("meetingRecord")){
                JSONObject meetingRecordJsonObject = mainObject.getJSONObject("meetingRecord");
                if(null != meetingRecordJsonObject) {
                    if ((meetingRecordJsonObject.has("MeetingId"))){
                        String meetingId = meetingRecordJsonObject.getString("MeetingId");
                        meetingRecordTpData.setMeetingId(meetingId);
                    }
                    if ((meetingRecordJsonObject.has("StartTime"))){
                        String startTime = meetingRecordJsonObject.getString("StartTime");
                        meetingRecordTpData.setStartTime(startTime);
                    }
                    if ((meetingRecordJsonObject.has("EndTime"))){
                        String endTime = meetingRecordJsonObject.getString("EndTime");
                        meetingRecordTpData.setEndTime(endTime);
                    }

                    if ((meetingRecordJsonObject.has("contentUrl"))){
                        String contentUrl = meetingRecordJsonObject.getString("contentUrl");
                        meetingRecordTpData.setContentUrl(contentUrl);
                    }

                    if ((meetingRecordJsonObject.has("Participants"))) {
                        JSONArray participantsArray= meetingRecordJsonObject.getJSONArray("Participants");
                        // Each participant becomes one MeetingRecordParticipant; a missing
                        // "participant" or "displayname" key leaves that field null but the
                        // participant is still added.
                        for (int i=0; i<participantsArray.length(); i++)
                        {
                            JSONObject participantJSONObject = participantsArray.getJSONObject(i);
                            if(null != participantJSONObject) {
                                MeetingRecordParticipant meetingRecordParticipant = new MeetingRecordParticipant();

                                if ((participantJSONObject.has("participant"))){
                                    String participantUrl = participantJSONObject.getString("participant");
                                    meetingRecordParticipant.setParticipantUrl(participantUrl);}
                                if ((participantJSONObject.has("displayname"))){
                                    String participantDisplayName = participantJSONObject.getString("displayname");
                                    meetingRecordParticipant.setParticipantDisplayName(participantDisplayName);}

                                meetingRecordTpData.addMeetingRecordParticipant(meetingRecordParticipant);
                            }
                        }
                    }

                }
            }

            // Read from the top level, not from inside meetingRecord, so payload parts are parsed
            // even when meetingRecord is absent.
            if ((mainObject.has("payloadPart"))) {
                JSONArray payloadPartArray= mainObject.getJSONArray("payloadPart");
                for (int j=0; j<payloadPartArray.length(); j++)
                {
                    JSONObject payloadTypeObj= payloadPartArray.getJSONObject(j);
                    if(null != payloadTypeObj)
                    {
                        MeetingRecordPayloadType meetingRecordPayloadType = new MeetingRecordPayloadType();

                        if ((payloadTypeObj.has("contentType"))){
                            String contentType = payloadTypeObj.getString("contentType");
                            meetingRecordPayloadType.setContentType(contentType);}
                        if ((payloadTypeObj.has("href"))){
                            // The JSON key "href" is stored as the payload's contentUrl.
                            String contentUrl = payloadTypeObj.getString("href");
                            meetingRecordPayloadType.setContentUrl(contentUrl);}

                        meetingRecordTpData.addMeetingRecordPayloadType(meetingRecordPayloadType);
                    }
                }
            }

        }
        catch (JSONException e) {
            // Logged rather than rethrown, so fields and list items read before the error stay set
            // in the returned object.
            FileLogUtils.e(TAG,"parseMeetingRecordTpData()" + e);
        }
        return meetingRecordTpData;
    }
}
