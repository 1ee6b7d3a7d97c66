/*
 * Test fixtures for the call, call-log, voicemail, greeting, conference and onboarding code.
 * Static factory methods, grouped into nested holder classes by feature, build fully populated
 * model objects or JSON strings from fixed literals and the current clock. The shared constants
 * keep line ids, phone numbers and URL shapes consistent across fixtures. The buildContentValues
 * overloads turn models into provider rows through the ContentValue helpers, which drop null
 * fields instead of storing them. No method keeps state between calls, except generateOldCallLog,
 * which reads the DeviceConfigData singleton when it runs.
 */
package com.valsaro.digits.core.test;

import android.content.ContentValues;

import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.valsaro.digits.calllog.data.source.local.provider.GreetingProvider;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.ESApiRequestUtil;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.voicemail.model.Greeting;
import com.valsaro.digits.voicemail.model.Voicemail;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Non-instantiable holder: the private constructor and the private constructors of every nested
 * class leave only static factories. Each factory builds a new object on every call, so a test can
 * change what it gets without affecting other tests.
 */
public class DataGenerator {

    /**
     * Public so tests can assert against the same values the fixtures use. NUMBER_MICKEY is
     * USER_PHONE_NUMBER without the leading plus. The onboarding, activation and CNAM fixtures
     * repeat those digits as literals, so changing one here does not change them.
     */
    public static final String USER_PHONE_NUMBER = "+1234567890";
    public static final String NUMBER_MICKEY = "1234567890";
    public static final String NUMBER_MINNIE = "9876543210";
    public static final String NUMBER_GOOFY = "111111111";
    public static final String NAME_MICKEY_MOUSE = "Mickey Mouse";
    public static final String NAME_MINNIE_MOUSE = "Minnie Mouse";
    public static final String NAME_GOOFY = "Goofy";

    /**
     * Private values used only by generateUserProfile.
     */
    private static final String PROFILE_UID = "U-919a0126-4825-45ab-b0dc-d771064dc72a";
    private static final String PROFILE_EMAIL = "overlord.thanos@universe.com";

    /**
     * Type segments placed into the URL templates below, so call logs, voicemails and greetings
     * with the same index still get different URLs.
     */
    private static final String CALL_LOG = "call_log";
    private static final String VOICEMAIL = "voicemail";
    private static final String GREETING = "greeting";
    /**
     * %s is the file name. For example, "Test.mp3" gives
     * /storage/emulated/0/com.valsaro.digits/files/Test.mp3.
     */
    private static final String FILE_PATH = "/storage/emulated/0/com.valsaro.digits/files/%s";
    /**
     * Placeholders are line id, type segment and numeric index, in that order. The WSG variants
     * add a /wsg/ segment, and PAYLOAD_URL takes a fourth number for the payload part. Each %d is
     * rendered with Locale.getDefault(), so tests that rebuild these strings should format with
     * the same locale.
     */
    private static final String RESOURCE_URL = "https://www.disney.com/tuid:%s@disney.com/%s/%d";
    private static final String RESOURCE_URL_WSG = "https://www.disney.com/tuid:%s@disney.com/%s/wsg/%d";
    private static final String PAYLOAD_URL = "https://www.disney.com/tuid:%s@disney.com/%s/%d/payloadPart/%d";
    private static final String MESSAGE_URI = "https://www.disney.com/tuid:%s@disney.com/%s/objectId/%d";
    private static final String MESSAGE_URI_WSG = "https://www.disney.com/tuid:%s@disney.com/%s/wsg/objectId/%d";


    /**
     * Line id shared by most call-log, CNAM and greeting fixtures, so rows built from them fall on
     * one line.
     */
    private static final String TEST_LINE_ID_1 = "Test_line_id_1";

    private DataGenerator() {
    }

    /**
     * Sets the phone number and image URL through setters, and the rest by direct field
     * assignment. The phone number is USER_PHONE_NUMBER, so tests can compare it with the
     * constant.
     */
    public static UserProfile generateUserProfile() {
        UserProfile userProfile = new UserProfile();
        userProfile.setmPhoneNumber(USER_PHONE_NUMBER);
        userProfile.mFirstName = "Overlord";
        userProfile.mLastName = "Thanos";
        userProfile.mUID = PROFILE_UID;
        userProfile.mEmail = PROFILE_EMAIL;
        userProfile.setmUserImageUrl("");
        userProfile.mTenantName = "overlord.thanos";
        userProfile.mTenantRealm = "universe.com";
        return userProfile;
    }

    /**
     * Every field is set from fixed literals, so equality checks against these strings are stable
     * across calls.
     */
    public static UCCProfile generateUccProfile() {
        UCCProfile uccProfile = new UCCProfile();
        uccProfile.setGivenName("Jardani");
        uccProfile.setFamilyName("Jovonovich ");
        uccProfile.setNickname("The Boogieman");
        uccProfile.setEmail("john.wick@c.com");
        uccProfile.setUserId("john.wick");
        uccProfile.setRole("assassin");
        uccProfile.setStatus("almost retired");
        uccProfile.setDomain("excommunicado");
        return uccProfile;
    }

    public static class Lines {
        private Lines() {
        }

        /**
         * Builds line "1" of type NORMAL with both call-forwarding and call-waiting statuses at 0.
         */
        public static Line generateLine1() {
            int callwaitingStatus = 0;
            int callforwardingStatus = 0;
            // Forwarding status comes before waiting status in this argument list, the reverse of
            // the local declarations above. Keep that order if either value changes.
            return new Line("1", Line.LineType.NORMAL, true, false, "Test line", "+1234567890", "status", callforwardingStatus, callwaitingStatus, "1");
        }
    }

    public static class EsModule {
        private EsModule() {
        }

        /**
         * Produces one registered msisdn inside availableMsisdn, plus a deviceConfig with
         * metadata. Child objects are attached to their parents before they are filled. That works
         * because org.json stores the reference, so later puts still show up when toString runs at
         * the end.
         */
        public static String generateDeviceOnboardingJson() {
            JSONObject deviceOnboardingInfoJsonObject = new JSONObject();

            try {
                JSONObject availableMsisdnJsonObject = new JSONObject();
                deviceOnboardingInfoJsonObject.put("availableMsisdn", availableMsisdnJsonObject);

                JSONObject deviceConfigJsonObject = new JSONObject();
                deviceConfigJsonObject.put("configMetadata", "metadata");
                deviceOnboardingInfoJsonObject.put("deviceConfig", deviceConfigJsonObject);

                JSONArray registeredMsisdnsJsonArray = new JSONArray();
                availableMsisdnJsonObject.put("registeredMsisdns", registeredMsisdnsJsonArray);

                JSONObject registeredMsisdnJsonObject = new JSONObject();
                registeredMsisdnsJsonArray.put(registeredMsisdnJsonObject);

                // Same digits as NUMBER_MICKEY, written as a literal.
                registeredMsisdnJsonObject.put("msisdn", "1234567890");
                registeredMsisdnJsonObject.put("defaultAccount", true);
                registeredMsisdnJsonObject.put("sourceOwnerId", "ownerId");
                registeredMsisdnJsonObject.put("isMobilityEnabled", true);
                registeredMsisdnJsonObject.put("lineName", "line name");
                registeredMsisdnJsonObject.put("lineMetadata", "metadata");
                registeredMsisdnJsonObject.put("isOwner", true);
                registeredMsisdnJsonObject.put("serviceFingerprint", "fingerprint");
                registeredMsisdnJsonObject.put("lineType", "home");


            } catch (JSONException e) {
                // On a JSONException the stack trace is printed and whatever was built before the
                // failure is still returned as a string.
                e.printStackTrace();
            }
            return deviceOnboardingInfoJsonObject.toString();
        }

        /**
         * One telephony service instance holding an msisdn, a serviceInstanceInfo with token data
         * and a nested sipCredential, and a locTcInfo sibling. The same attach-then-fill order as
         * the onboarding JSON applies.
         */
        public static String generateServiceActivationJson() {
            JSONObject serviceActivationInstancesJsonStructure = new JSONObject();

            try {
                JSONArray telephonyServiceInstancesArray = new JSONArray();
                serviceActivationInstancesJsonStructure.put("telephonyServiceInstances", telephonyServiceInstancesArray);

                //Single telephonyServiceInstance in telephonyServiceInstancesArray
                JSONObject telephonyServiceInstanceJson = new JSONObject();
                telephonyServiceInstancesArray.put(telephonyServiceInstanceJson);

                telephonyServiceInstanceJson.put("msisdn", "1234567890");

                JSONObject serviceInstanceInfoJson = new JSONObject();
                telephonyServiceInstanceJson.put("serviceInstanceInfo", serviceInstanceInfoJson);

                serviceInstanceInfoJson.put("serviceInstanceId", "si1");
                serviceInstanceInfoJson.put("serviceInstanceToken", "a6d6sv6f8g91n2");
                // The expiry is stored as the string "100", not a number, so parsers under test
                // see a JSON string here.
                serviceInstanceInfoJson.put("serviceInstanceTokenExpireTime", "100");

                //Add SipCredential
                JSONObject sipCredential = new JSONObject();
                serviceInstanceInfoJson.put("sipCredential", sipCredential);

                sipCredential.put("impu", "1234567890");
                sipCredential.put("sipUsername", "username");
                sipCredential.put("sipPassword", "password");

                //Add LocTcInfo
                JSONObject locTcInfoJson = new JSONObject();
                telephonyServiceInstanceJson.put("locTcInfo", locTcInfoJson);
                locTcInfoJson.put("serverUrl", "http://server.com");
                locTcInfoJson.put("serverData", "Lat: 1, Lon: 1");
                // Stored as a JSON boolean false, not a string.
                locTcInfoJson.put("locationStatus", false);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return serviceActivationInstancesJsonStructure.toString();
        }

        /**
         * A single entry in the vimsis array, with string values for all three fields, including
         * deviceId.
         */
        public static String generateRegisteredDeviceJson() {
            JSONObject presenterResposeJson = new JSONObject();
            try {
                JSONArray vimsisArray = new JSONArray();
                presenterResposeJson.put("vimsis", vimsisArray);

                JSONObject vimsiJson = new JSONObject();
                vimsisArray.put(vimsiJson);

                vimsiJson.put("vimsi", "vimsi");
                vimsiJson.put("deviceId", "12345");
                vimsiJson.put("deviceName", "Fluffy");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return presenterResposeJson.toString();
        }

        /**
         * Wraps the name and email fields in one nested object under a single top-level key, with
         * orig_tmobileid as the string "1".
         */
        public static String generateProfileJson() {
            JSONObject brassSigmaUserProfileJson = new JSONObject();
            try {
                JSONObject profileJson = new JSONObject();
                brassSigmaUserProfileJson.put("TMO_ID_profile", profileJson);

                profileJson.put("firstName", "Sheldon");
                profileJson.put("lastName", "Cooper");
                profileJson.put("email", "sheldon.cooper@caltech.com");
                profileJson.put("orig_tmobileid", "1");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return brassSigmaUserProfileJson.toString();
        }

        /**
         * One service instance carrying two push-token statuses in array order: the first has
         * state 0 and the second has state 1. Tests that index the array depend on this order.
         */
        public static String generateLineStatusQueryJson() {
            JSONObject lineStatusQueryJson = new JSONObject();
            try {
                JSONArray serviceInstances = new JSONArray();
                lineStatusQueryJson.put("serviceInstances", serviceInstances);

                JSONObject serviceInstance = new JSONObject();
                serviceInstances.put(serviceInstance);
                JSONArray pushTokensStatus = new JSONArray();
                serviceInstance.put("pushTokensStatus", pushTokensStatus);

                JSONObject pushToken1 = new JSONObject();
                pushTokensStatus.put(pushToken1);
                pushToken1.put("pushTopic", "Activate");
                pushToken1.put("state", 0);

                JSONObject pushToken2 = new JSONObject();
                pushTokensStatus.put(pushToken2);
                pushToken2.put("pushTopic", "Deactivate");
                pushToken2.put("state", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return lineStatusQueryJson.toString();
        }

        /**
         * Unlike the other builders, the top level here is a JSON array holding one object. It
         * pairs a service-instance block with an instance-token block, and the expiry is again the
         * string "100".
         */
        public static String generateRenewSITJSON() {
            JSONArray sitJsonObjectsArray = new JSONArray();

            try {
                // sitContentsJson structure
                JSONObject sitContentsJsonStructure = new JSONObject();
                sitJsonObjectsArray.put(sitContentsJsonStructure);

                JSONObject serviceInstanceJsonStructure = new JSONObject();
                sitContentsJsonStructure.put("service-instance", serviceInstanceJsonStructure);
                serviceInstanceJsonStructure.put("service-name", "Activate");
                serviceInstanceJsonStructure.put("service-instance-id", "123");

                JSONObject instanceTokenJsonStructure = new JSONObject();
                sitContentsJsonStructure.put("instance-token", instanceTokenJsonStructure);
                instanceTokenJsonStructure.put("expiration-time", "100");
                instanceTokenJsonStructure.put("service-instance-token", "token");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sitJsonObjectsArray.toString();
        }

        /**
         * Wraps the code as {"errorInfo":{"errorCode":...}}. With org.json, putting a null value
         * removes the key, so a null errorCode yields an empty errorInfo object.
         */
        public static String generateErrorInfoJson(String errorCode) {
            JSONObject errorInfoJson = new JSONObject();
            try {
                JSONObject errorJson = new JSONObject();
                errorInfoJson.put("errorInfo", errorJson);

                errorJson.put("errorCode", errorCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorInfoJson.toString();
        }

        /**
         * Passes the string to ESApiRequestUtil.compress. If that throws an IOException, the trace
         * is printed and null is returned, so callers must handle a null array.
         */
        public static byte[] generateCompressedErrorData(String data) {
            byte[] byteArray = null;
            try {
                byteArray = ESApiRequestUtil.compress(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return byteArray;
        }
    }

    public static class Calls {
        private Calls() {
        }

        /**
         * Call type 2 with status CONNECTING, on line NUMBER_GOOFY, with remote party and
         * originator set to different names.
         */
        public static CallDetailInfo generateOutgoingCallDetailInfo() {
            CallDetailInfo outgoingCallDetailInfo = new CallDetailInfo();
            outgoingCallDetailInfo.setCallType(2);
            outgoingCallDetailInfo.setSessionId("1");
            outgoingCallDetailInfo.setLineId(NUMBER_GOOFY);
            outgoingCallDetailInfo.setRemotePartyName(NAME_MICKEY_MOUSE);
            outgoingCallDetailInfo.setRemotePartyNumber(NUMBER_MICKEY);
            outgoingCallDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
            // 24 hours ago
            outgoingCallDetailInfo.setStartTime(System.currentTimeMillis() - 86400000L);
            outgoingCallDetailInfo.setCallVerified(true);
            outgoingCallDetailInfo.setIsVideo(false);
            outgoingCallDetailInfo.setLocalContact(true);
            outgoingCallDetailInfo.setOriginatorName(NAME_MINNIE_MOUSE);
            return outgoingCallDetailInfo;
        }

        /**
         * Call type 1 with status CONNECTED, a video call, and a session id different from the
         * outgoing fixture.
         */
        public static CallDetailInfo generateIncomingCallDetailInfo() {
            CallDetailInfo incomingCallDetailInfo = new CallDetailInfo();
            incomingCallDetailInfo.setCallType(1);
            incomingCallDetailInfo.setSessionId("2");
            incomingCallDetailInfo.setLineId("2222222");
            incomingCallDetailInfo.setRemotePartyName(NAME_MINNIE_MOUSE);
            incomingCallDetailInfo.setRemotePartyNumber("3216549870");
            incomingCallDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
            // 4 hours ago
            incomingCallDetailInfo.setStartTime(System.currentTimeMillis() - 14400000L);
            incomingCallDetailInfo.setCallVerified(true);
            incomingCallDetailInfo.setIsVideo(true);
            incomingCallDetailInfo.setLocalContact(true);
            incomingCallDetailInfo.setOriginatorName(NAME_MICKEY_MOUSE);
            return incomingCallDetailInfo;
        }

        /**
         * Shares session id "2" with the incoming fixture but uses a different line id.
         * Local-contact and originator are never set, so they keep whatever CallDetailInfo
         * defaults to.
         */
        public static CallDetailInfo generateConfCallDetailInfo() {
            CallDetailInfo confCallDetailInfo = new CallDetailInfo();
            confCallDetailInfo.setCallType(2);
            confCallDetailInfo.setSessionId("2");
            confCallDetailInfo.setLineId("22222222");
            confCallDetailInfo.setRemotePartyName("CLub house party");
            confCallDetailInfo.setRemotePartyNumber("0987654321");
            confCallDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
            // 48 hours ago
            confCallDetailInfo.setStartTime(System.currentTimeMillis() - 172800000L);
            confCallDetailInfo.setCallVerified(true);
            confCallDetailInfo.setIsVideo(false);
            return confCallDetailInfo;
        }
    }

    public static class CallLogs {
        private CallLogs() {
        }

        /**
         * Entry index 1 on TEST_LINE_ID_1, type 2, marked new. Each call-log fixture uses its own
         * index, from 1 to 5, in both URLs, so their message URIs never collide.
         */
        public static CallLogEntry generateOutgoingCallLog() {
            CallLogEntry outgoingCallLogEntry = new CallLogEntry();
            outgoingCallLogEntry.setName(NAME_MICKEY_MOUSE);
            outgoingCallLogEntry.setCallDuration(30);
            // 100000 ms, which is 100 seconds before the clock read, placing this entry slightly
            // earlier than the ones stamped at the current time.
            outgoingCallLogEntry.setCallTime(System.currentTimeMillis() - 100000);
            outgoingCallLogEntry.setCallType(2);
            outgoingCallLogEntry.setLineId(TEST_LINE_ID_1);
            outgoingCallLogEntry.setNumber(NUMBER_MICKEY);
            // With TEST_LINE_ID_1, CALL_LOG and 1, the template's path ends in
            // /call_log/objectId/1. The resource URL below uses the same three values and ends in
            // /call_log/1.
            outgoingCallLogEntry.setMessageUri(String.format(Locale.getDefault(), MESSAGE_URI, TEST_LINE_ID_1, CALL_LOG, 1));
            outgoingCallLogEntry.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL, TEST_LINE_ID_1, CALL_LOG, 1));
            outgoingCallLogEntry.setIsNew(true);
            outgoingCallLogEntry.setGroupCall(false);
            outgoingCallLogEntry.setVideoCall(false);
            return outgoingCallLogEntry;
        }

        /**
         * Index 2, type 1, not new, stamped with the current time.
         */
        public static CallLogEntry generateIncomingCallLog() {
            CallLogEntry incomingCallLogEntry = new CallLogEntry();
            incomingCallLogEntry.setName(NAME_MINNIE_MOUSE);
            incomingCallLogEntry.setCallDuration(120);
            // The missed and WSG fixtures also read the clock separately, so relative order among
            // these three depends on when each is called and can tie.
            incomingCallLogEntry.setCallTime(System.currentTimeMillis());
            incomingCallLogEntry.setCallType(1);
            incomingCallLogEntry.setLineId(TEST_LINE_ID_1);
            incomingCallLogEntry.setNumber(NUMBER_MINNIE);
            incomingCallLogEntry.setMessageUri(String.format(Locale.getDefault(), MESSAGE_URI, TEST_LINE_ID_1, CALL_LOG, 2));
            incomingCallLogEntry.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL, TEST_LINE_ID_1, CALL_LOG, 2));
            incomingCallLogEntry.setIsNew(false);
            incomingCallLogEntry.setGroupCall(false);
            incomingCallLogEntry.setVideoCall(false);
            return incomingCallLogEntry;
        }


        /**
         * Type 5, the same type value the voicemail fixture uses. Stamped 1123 ms before the clock
         * read, with index 3.
         */
        public static CallLogEntry generateVoicemailLog() {
            CallLogEntry incomingCallLogEntry = new CallLogEntry();
            incomingCallLogEntry.setName(NAME_MINNIE_MOUSE);
            incomingCallLogEntry.setCallDuration(100);
            incomingCallLogEntry.setCallTime(System.currentTimeMillis() - 1123);
            incomingCallLogEntry.setCallType(5);
            incomingCallLogEntry.setLineId(TEST_LINE_ID_1);
            incomingCallLogEntry.setNumber("9879879879");
            incomingCallLogEntry.setMessageUri(String.format(Locale.getDefault(), MESSAGE_URI, TEST_LINE_ID_1, CALL_LOG, 3));
            incomingCallLogEntry.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL, TEST_LINE_ID_1, CALL_LOG, 3));
            incomingCallLogEntry.setIsNew(false);
            incomingCallLogEntry.setGroupCall(false);
            incomingCallLogEntry.setVideoCall(false);
            return incomingCallLogEntry;
        }

        /**
         * Type 3, index 4, marked new, with a duration of 1.
         */
        public static CallLogEntry generateMissedCallLog() {
            CallLogEntry missedCallLogEntry = new CallLogEntry();
            missedCallLogEntry.setName(NAME_GOOFY);
            missedCallLogEntry.setCallDuration(1);
            missedCallLogEntry.setCallTime(System.currentTimeMillis());
            missedCallLogEntry.setCallType(3);
            missedCallLogEntry.setLineId(TEST_LINE_ID_1);
            missedCallLogEntry.setNumber(NUMBER_GOOFY);
            missedCallLogEntry.setMessageUri(String.format(Locale.getDefault(), MESSAGE_URI, TEST_LINE_ID_1, CALL_LOG, 4));
            missedCallLogEntry.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL, TEST_LINE_ID_1, CALL_LOG, 4));
            missedCallLogEntry.setIsNew(true);
            missedCallLogEntry.setGroupCall(false);
            missedCallLogEntry.setVideoCall(false);
            return missedCallLogEntry;
        }

        /**
         * Index 5, built with the WSG templates, so both URLs carry the extra /wsg/ segment.
         */
        public static CallLogEntry generateIncomingCallLogWsg() {
            CallLogEntry incomingWsgCallLogEntry = new CallLogEntry();
            incomingWsgCallLogEntry.setName("Pluto");
            incomingWsgCallLogEntry.setCallDuration(240);
            incomingWsgCallLogEntry.setCallTime(System.currentTimeMillis());
            incomingWsgCallLogEntry.setCallType(1);
            incomingWsgCallLogEntry.setLineId(TEST_LINE_ID_1);
            incomingWsgCallLogEntry.setNumber("2222222222");
            incomingWsgCallLogEntry.setMessageUri(String.format(Locale.getDefault(), MESSAGE_URI_WSG, TEST_LINE_ID_1, CALL_LOG, 5));
            incomingWsgCallLogEntry.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL_WSG, TEST_LINE_ID_1, CALL_LOG, 5));
            incomingWsgCallLogEntry.setIsNew(false);
            incomingWsgCallLogEntry.setGroupCall(false);
            incomingWsgCallLogEntry.setVideoCall(false);
            return incomingWsgCallLogEntry;
        }


        /**
         * Flagged deleted and stamped 1231232 ms, about 20.5 minutes, in the past. No line id,
         * message URI or resource URL is set on it.
         */
        public static CallLogEntry generateDeletedCallLog() {
            CallLogEntry missedCallLogEntry = new CallLogEntry();
            missedCallLogEntry.setName(NAME_GOOFY);
            missedCallLogEntry.setCallDuration(10);
            missedCallLogEntry.setCallTime(System.currentTimeMillis() - 1231232);
            missedCallLogEntry.setCallType(1);
            missedCallLogEntry.setNumber("1231231231");
            missedCallLogEntry.setIsNew(false);
            missedCallLogEntry.setGroupCall(false);
            missedCallLogEntry.setVideoCall(false);
            missedCallLogEntry.setDeleted(true);
            return missedCallLogEntry;
        }

        /**
         * The timestamp depends on the DeviceConfigData singleton's call-log purge value at call
         * time, so that configuration must be in place before this runs.
         */
        public static CallLogEntry generateOldCallLog() {
            CallLogEntry oldCallLogEntry = new CallLogEntry();
            oldCallLogEntry.setName(NAME_GOOFY);
            oldCallLogEntry.setCallDuration(120);
            // Subtracts the purge value plus one more unit from now, putting the entry just past
            // the purge boundary. For example, with the clock at 1000000 and a purge value of
            // 600000, the call time is 399999.
            oldCallLogEntry.setCallTime(System.currentTimeMillis() - DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog() - 1);
            oldCallLogEntry.setCallType(1);
            oldCallLogEntry.setNumber("1231231231");
            oldCallLogEntry.setIsNew(false);
            oldCallLogEntry.setGroupCall(false);
            oldCallLogEntry.setVideoCall(false);
            oldCallLogEntry.setDeleted(false);
            return oldCallLogEntry;
        }

        /**
         * CNAM row on TEST_LINE_ID_1 whose display name and number match NAME_MICKEY_MOUSE and
         * NUMBER_MICKEY, written as literals.
         */
        public static CNAMEntry generateCNAM1() {
            CNAMEntry CNAMEntry = new CNAMEntry();
            CNAMEntry.setDisplayName("Mickey Mouse");
            CNAMEntry.setLineId(TEST_LINE_ID_1);
            CNAMEntry.setPhoneNumber("1234567890");
            return CNAMEntry;
        }

        /**
         * Maps a CallLogEntry onto call-log provider column names. A null entry gives an empty
         * ContentValues, and any getter returning null is left out of the row rather than stored
         * as null.
         */
        public static ContentValues buildContentValues(final CallLogEntry callLogEntry) {
            ContentValues values = new ContentValues();
            if (callLogEntry != null) {
                ContentValue.addContentValue(values, "name", callLogEntry.getName());
                ContentValue.addContentValue(values, "numbertype", callLogEntry.getNumberType());
                ContentValue.addContentValue(values, "numberlabel", callLogEntry.getNumberLabel());
                ContentValue.addContentValue(values, "server_disp_name", callLogEntry.getServerDispName());
                ContentValue.addContentValue(values, "number", callLogEntry.getNumber());
                ContentValue.addContentValue(values, "type", callLogEntry.getCallType());
                ContentValue.addContentValue(values, "duration", callLogEntry.getCallDuration());
                ContentValue.addContentValue(values, "date", callLogEntry.getCallTime());
                // Booleans are stored as 1 or 0, going through the Integer overload.
                ContentValue.addContentValue(values, "new", callLogEntry.isNew() ? 1 : 0);
                ContentValue.addContentValue(values, "is_group_call", callLogEntry.isGroupCall() ? 1 : 0);
                ContentValue.addContentValue(values, "is_video_call", callLogEntry.isVideoCall() ? 1 : 0);
                ContentValue.addContentValue(values, "message_uri", callLogEntry.getMessageUri());
                ContentValue.addContentValue(values, "custom_lineid", callLogEntry.getLineId());
                ContentValue.addContentValue(values, "pns_object_Url", callLogEntry.getResourceUrl());
                // None of the generators in this class set an audio recording path.
                ContentValue.addContentValue(values, "voicemail_uri", callLogEntry.getAudioRecordingPath());
                ContentValue.addContentValue(values, "is_deleted", callLogEntry.isDeleted() ? 1 : 0);
            }
            return values;
        }
    }

    public static class Voicemails {
        private Voicemails() {
        }

        /**
         * The caller chooses the line id, which also fills the first placeholder of the resource
         * URL. Type 5 matches generateVoicemailLog.
         */
        public static Voicemail generateVoicemail1(String lineId) {
            Voicemail voicemail = new Voicemail();
            voicemail.setLineId(lineId);
            voicemail.setName("Daffy Duck");
            voicemail.setNumber("+1234567890");
            // Date and expiry sit 1122000 ms, about 18.7 minutes, before and after separate clock
            // reads, so the voicemail is unexpired when built.
            voicemail.setDate(System.currentTimeMillis() - 1122000);
            voicemail.setDuration(100000);
            voicemail.setExpires(System.currentTimeMillis() + 1122000);
            voicemail.setType(5);
            voicemail.setTypeLabel("Work");
            voicemail.setTranscript("This is a test voicemail!");
            // Index 1 with the voicemail segment, so it does not clash with call-log or greeting
            // index 1.
            voicemail.setResourceURL(String.format(Locale.getDefault(), RESOURCE_URL, lineId, VOICEMAIL, 1));
            voicemail.setIsNew(false);
            return voicemail;
        }
    }

    public static class Greetings {
        private Greetings() {
        }

        /**
         * Inactive personal greeting on TEST_LINE_ID_1, with message id "123".
         */
        public static Greeting generateGreeting1() {
            Greeting greeting = new Greeting();
            greeting.setFile(new File(String.format(Locale.getDefault(), FILE_PATH, "Test.mp3")));
            greeting.setTitle("Hello!");
            greeting.setType("personal");
            greeting.setDate(System.currentTimeMillis() - 1122000);
            greeting.setDuration(100000);
            greeting.setMessageId("123");
            greeting.setLineId(TEST_LINE_ID_1);
            greeting.setPayloadType("audio/mp3");
            // Four values fill PAYLOAD_URL, so the path ends in /greeting/1/payloadPart/1.
            greeting.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL, TEST_LINE_ID_1, GREETING, 1, 1));
            greeting.setResourceURL(String.format(Locale.getDefault(), RESOURCE_URL, TEST_LINE_ID_1, GREETING, 1));
            greeting.setIsActive(false);
            return greeting;
        }

        /**
         * Uses the same line id, resource URL, file path and type as generateGreeting1, so the two
         * fixtures describe one greeting. The timestamp comes from a separate clock read.
         */
        public static GreetingProvider.GreetingInfo generateGreetingInfo1() {
            return new GreetingProvider.GreetingInfo(TEST_LINE_ID_1, 1, String.format(Locale.getDefault(), RESOURCE_URL, TEST_LINE_ID_1, GREETING, 1), new File(String.format(Locale.getDefault(), FILE_PATH, "Test.mp3")).getPath(), "personal", System.currentTimeMillis() - 1122000, false, "Test");
        }

        /**
         * Maps a Greeting onto greeting-table column names. As with call logs, a null greeting
         * gives an empty row, null fields are skipped, and booleans become 1 or 0.
         */
        public static ContentValues buildContentValues(final Greeting greeting) {
            ContentValues values = new ContentValues();
            if (greeting != null) {
                ContentValue.addContentValue(values, "name", greeting.getTitle());
                ContentValue.addContentValue(values, "type", greeting.getType());
                ContentValue.addContentValue(values, "date", greeting.getDate());
                ContentValue.addContentValue(values, "duration", greeting.getDuration());
                ContentValue.addContentValue(values, "message_id", greeting.getMessageId());
                ContentValue.addContentValue(values, "is_active", greeting.isActive() ? 1 : 0);
                ContentValue.addContentValue(values, "file_path", greeting.getFilePath());
                ContentValue.addContentValue(values, "resource_url", greeting.getResourceURL());
                ContentValue.addContentValue(values, "payload_type", greeting.getPayloadType());
                ContentValue.addContentValue(values, "payload_url", greeting.getPayloadUrl());
                ContentValue.addContentValue(values, "custom_lineid", greeting.getLineId());
                ContentValue.addContentValue(values, "is_deleted", greeting.isDeleted() ? 1 : 0);
                ContentValue.addContentValue(values, "custom_objectid", greeting.getOnlyObjectId());
            }
            return values;
        }

        /**
         * Uses a different key set from the Greeting overload (greeting_name, lineId, mstore_uid
         * and so on) and reads the info's fields directly instead of through getters.
         */
        public static ContentValues buildContentValues(final GreetingProvider.GreetingInfo greetingInfo) {
            ContentValues values = new ContentValues();
            if (greetingInfo != null) {
                ContentValue.addContentValue(values, "greeting_name", greetingInfo.mGreetingName);
                ContentValue.addContentValue(values, "greeting_type", greetingInfo.mGreetingType);
                ContentValue.addContentValue(values, "lineId", greetingInfo.mLineId);
                ContentValue.addContentValue(values, "mstore_uid", greetingInfo.mUid);
                ContentValue.addContentValue(values, "message_time", greetingInfo.mTime);
                ContentValue.addContentValue(values, "object_url", greetingInfo.mObjectUrl);
            }
            return values;
        }
    }

    public static class Participant {
        private Participant() {
        }

        /**
         * Invited participant whose image URL is a local file path built from FILE_PATH, not a
         * network URL.
         */
        public static ConferenceParticipant generateConferenceParticipant1() {
            ConferenceParticipant conferenceParticipant = new ConferenceParticipant();
            conferenceParticipant.setId("1");
            conferenceParticipant.setName("Daffy Duck");
            conferenceParticipant.setUri("321321321");
            conferenceParticipant.setDescription("Duck with no pants");
            conferenceParticipant.setStatus("invited");
            // FILE_PATH is already absolute, so getAbsolutePath() returns the formatted string
            // unchanged: /storage/emulated/0/com.valsaro.digits/files/daffy.jpg.
            conferenceParticipant.setImageUrl(new File(String.format(Locale.getDefault(), FILE_PATH, "daffy.jpg")).getAbsolutePath());
            return conferenceParticipant;
        }
    }

    /**
     * Null-skipping wrappers around ContentValues.put, one overload per boxed type, so a missing
     * field leaves its column absent instead of storing an explicit null.
     */
    public static class ContentValue {
        private ContentValue() {
        }

        /**
         * A null String adds nothing, and a key already in values stays as it was.
         */
        public static void addContentValue(ContentValues values, String key, String value) {
            if (value != null) {
                values.put(key, value);
            }
        }

        /**
         * Takes a boxed Long so that a null can be detected and skipped before the value is put.
         */
        public static void addContentValue(ContentValues values, String key, Long value) {
            if (value != null) {
                values.put(key, value);
            }
        }

        /**
         * Takes a boxed Integer, which is the overload the 1/0 boolean flags resolve to.
         */
        public static void addContentValue(ContentValues values, String key, Integer value) {
            if (value != null) {
                values.put(key, value);
            }
        }
    }
}
