/*
 * Receives Firebase push messages, copies their data map into an Intent bundle, decompresses the
 * "push-message" payload and parses it as JSON. It then routes the payload by its "pns-type" and
 * "pns-subtype" values to handlers for folder sync, address-book and pCC fetches, registration
 * recovery, connection-manager device events, account (ENA and IAM) changes, call history,
 * voicemail and messages. The handlers share state through PersistenceManager flags such as
 * logout-required, force-recover and force-register, and through the Lines singleton. They act by
 * broadcasting intents or by starting the class returned by getSDKManagerClass with an action
 * string. Every push is dropped once PersistenceManager reports the user as logged out.
 */
package com.valsaro.digits.gcm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.appdynamics.eumagent.runtime.CallTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.CNAMRepository;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.data.source.CsCallLineDataSource;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.gcm.PNSServiceIntents.ENA_SUB_TYPE;
import com.valsaro.digits.gcm.PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE;
import com.valsaro.digits.gcm.PNSServiceIntents.PUSH_NOTIFICATION_TYPE;
import com.valsaro.digits.gcm.PushEventMessage.PushEventMessageTag;
import com.valsaro.digits.gcm.parser.PnsJsonParser;
import com.valsaro.digits.logging.EventLogging;
import com.valsaro.digits.messages.messagelog_parser.GSOParser;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.RegUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.utils.GreetingsParser;
import com.valsaro.digits.voicemail.utils.VoicemailParser;
import com.valsaro.digits.workmanager.WorkManagerInteractor;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.valsaro.digits.gcm.PNSServiceIntents.getJsonElementByTag;

/** GcmIntentService handles push notifications received via Firebase messaging
 * <p/>
 * */
public class GcmIntentService extends FirebaseMessagingService{

    /**
     * Bound to the main thread's Looper in the constructor, so any Runnable posted through it runs
     * on the UI thread rather than on the thread that delivers Firebase messages.
     */
    private Handler mHandler;

    /**
     * Channel identifier and display name for informational notifications; they are public
     * constants and nothing in this class reads them.
     */
    public static final String INFO_CHANNEL_ID = "com.valsaro.digitstest.info";
    public static final String INFO_CHANNEL_NAME = "INFO";


    /**
     * IDs passed to NotificationMngr.sendGCMNotification so each kind of notice has its own slot.
     * Line activation and line deactivation (remove-service) both use
     * NOTIFICATION_ID_LINE_ACTIVATED. Account activation and account deactivation both use
     * NOTIFICATION_ID_ACCOUNT_ACTIVATED.
     */
    public static final int NOTIFICATION_ID = 1010101;
    public static  final int NOTIFICATION_ID_LINE_ACTIVATED = 1010110;
    public static  final int NOTIFICATION_ID_ACCOUNT_ACTIVATED = 1010111;
    public static final int NOTIFICATION_ID_APPLICATION_SYSTEM = 11110001;
    public static  final int NOTIFICATION_ID_LINE_GRANTED = 1011111;
    public static  final int NOTIFICATION_ID_LINE_REVOKED = 1100000;
	

    /**
     * Log tag for every FileLogUtils and Log call in this class.
     */
    public static final String TAG = "GcmIntentService";

    /**
     * Holder for the display name and number that getSenderCallHistory parses from a message's
     * "sender" field. Both fields stay null when the message has no "sender" key. The name is
     * empty when there is no quoted display name, or when the display name matches the number.
     */
    private class SenderInfo {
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

        /**
         * Used only in log output from handleCallHistory.
         */
        public String toString() {
            return "Sendername : " + senderName + " senderNumber " + senderNum;
        }
    };

    /**
     * The Handler is created here because the service instance is built by the framework on the
     * main thread; Looper.getMainLooper() pins it to that thread whichever thread calls the
     * constructor.
     */
    public GcmIntentService() {
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Firebase calls this when the device's messaging token changes. A fresh registration is
     * requested through FcmClient against the application instance, with the arguments true and
     * null as given.
     */
    @Override
    public void onNewToken(String s) {
        FileLogUtils.d(TAG, "onTokenRefresh");
        FcmClient fcmClient = new FcmClient();
        fcmClient.getRegistrationId(UCCMainApp.getInstance(),true,null);
    }

    /**
     * Each data entry is copied as a String extra, so the handlers below read the compressed
     * payload from the "push-message" key. onHandleIntent then runs synchronously on the thread
     * Firebase uses to deliver the message. Blocking work further down, such as the 500 ms sleep
     * in handleMessage, therefore delays that delivery thread.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> gcmData=remoteMessage.getData();
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        for (Map.Entry<String, String> entry : gcmData.entrySet()) {
            bundle.putString(entry.getKey(),entry.getValue());
        }

        intent.putExtras(bundle);
        onHandleIntent( intent);
    }

    /**
     * Returns the raw recipient URI with its scheme kept. For an array it uses the "uri" of the
     * first element only; for a string it returns the value as is. Example:
     * {"recipients":[{"uri":"tel:+15551234"},{"uri":"tel:+15559999"}]} gives "tel:+15551234". The
     * result is null when the key is absent, when the array is empty or its first element is not
     * an object (the JSONException is caught), or when that element has no "uri".
     * handleConnectionManager and handleENA use this to match recipients against Line.ownerId.
     */
    protected String getRecipientsUri(JSONObject msgJsonObj) {
        if(msgJsonObj.has("recipients")){
            if (getJsonElementByTag(msgJsonObj,"recipients") instanceof JSONArray) {
                org.json.JSONArray recipientsArry = (org.json.JSONArray) getJsonElementByTag(msgJsonObj,"recipients");
                JSONObject recipientObj = null;
                try {
                    recipientObj = (JSONObject) recipientsArry.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (recipientObj != null) {
                    if (recipientObj.has("uri")) {
                        return (String) getJsonElementByTag(recipientObj,"uri");
                    }
                }
            } else {
                return (String) getJsonElementByTag(msgJsonObj,"recipients");
            }
        }

        return null;
    }


    /**
     * Method:This method is used to handle the PNS's
     */
    protected void onHandleIntent(Intent intent) {
        // Entry point for every push. Once PersistenceManager reports the user as logged out,
        // pushes are logged and discarded here, so nothing below runs after logout. A null intent
        // and a logged-out user share the same warning branch.
        if(intent !=null && !PersistenceManager.getInstance().getUserLogoutStatus()) {
            Bundle extras = intent.getExtras();
            // Calling isEmpty() makes the Bundle unparcel before toString() is used in the log
            // line below.
            if (extras != null && !extras.isEmpty()) { // has effect of
                // unparcelling Bundle
                FileLogUtils.i(TAG, "received PNS Notification. received intent "
                        + intent +" extras :" + extras.toString());
                try {
                    // The decompressed text is the JSON that gets parsed into msgJsonObj. Any
                    // failure here or in the parsing below is caught by the outer catch, which
                    // logs it and drops the push.
                    String gcmContent = PushUtil.getUncompressedPayload(extras.getString("push-message"));
                    // Event logging of the parsed payload runs on the io scheduler so it never
                    // blocks dispatch. The callable catches its own exceptions and returns false,
                    // so the Completable always completes normally and subscribe() needs no error
                    // handler.
                    Completable.fromCallable(() -> {
                                try {
                                    EventLogging.logPnsEvent(PnsJsonParser.getInstance().parse(gcmContent), true);
                                } catch (Exception e) {
                                    FileLogUtils.e(TAG, "onHandleIntent() Exception logging PNS message to Splunk", e);
                                    return false;
                                }

                                return true;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();

                    // The type and subtype both come from the top level of the decompressed
                    // payload, never from the nested message. getPushType and getPushSubType fall
                    // back to UNKNOWN instead of returning null, so the equals() calls in the
                    // dispatch below cannot hit a null receiver.
                    JSONObject msgJsonObj = new JSONObject(gcmContent);
                    PUSH_NOTIFICATION_TYPE pushType = getPushType(msgJsonObj);
                    PUSH_NOTIFICATION_SUB_TYPE pushSubType = getPushSubType(msgJsonObj);
                    FileLogUtils.d(TAG, "pushType -- : " + pushType +", pushSubType-- : " + pushSubType);
                    JSONObject msgObj = null;
                    // This check parses the raw "push-message" extra again rather than gcmContent.
                    // Without "nmsEventList", a Notify/configchange push is dropped outright, and
                    // msgObj is taken from the top-level "message". If "message" is not a
                    // JSONObject, the ClassCastException is swallowed and msgObj stays null, which
                    // the handlers must tolerate.
                    if(!new JSONObject(extras.getString("push-message")).has("nmsEventList")) {
                        if ((pushType == PNSServiceIntents.PUSH_NOTIFICATION_TYPE.Notify)
                                && (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.configchange)) {
                            return;
                        }
                        try {
                            msgObj = (JSONObject) getJsonElementByTag(msgJsonObj,
                                    "message");
                        } catch (ClassCastException e) {

                        }
                    }
                    else
                    {
                        // Every event in nmsEventList.nmsEvent is scanned, and msgObj is
                        // overwritten by each event that has a changedObject, notifyObject or
                        // deletedObject, checked in that order of preference within one event. The
                        // last matching event therefore wins. Example: events [changedObject A,
                        // notifyObject B] leave msgObj as B's "message". Events with none of the
                        // three keys leave msgObj unchanged.
                        JSONArray event_array= (JSONArray)getJsonElementByTag((JSONObject)getJsonElementByTag(msgJsonObj,"nmsEventList"),"nmsEvent");
                        for(int i =0; i < event_array.length();i++)
                        {
                            JSONObject event = event_array.getJSONObject(i);
                            if(event.has("changedObject")){
                                msgObj= (JSONObject) getJsonElementByTag((JSONObject)getJsonElementByTag(event,"changedObject"),
                                        "message");
                            }
                            else if(event.has("notifyObject")){
                                msgObj= (JSONObject) getJsonElementByTag((JSONObject)getJsonElementByTag(event,"notifyObject"),
                                        "message");
                            }
                            else if(event.has("deletedObject")){
                                msgObj= (JSONObject) getJsonElementByTag((JSONObject)getJsonElementByTag(event,"deletedObject"),
                                        "message");
                            }
                        }
                    }

                    FileLogUtils.d(TAG, "received PNS Notification gcmContent: "
                            + gcmContent);

                    // Dispatch order matters. Notify, SIP and Channel share handleDocNotify, and
                    // conn_mgr, ENA, IAM, Call and VM each have their own handler. AUTH and vowifi
                    // are ignored, and every other type, including UNKNOWN, falls through to
                    // handleMessage. Exceptions from any handler are logged here, so one bad push
                    // never reaches Firebase.
                    try {
                        if(pushType == PUSH_NOTIFICATION_TYPE.Notify|| pushType == PUSH_NOTIFICATION_TYPE.SIP
                                || pushType == PUSH_NOTIFICATION_TYPE.Channel) {
                            // The associated line is computed from the top-level payload's
                            // "recipients", not from msgObj.
                            handleDocNotify(msgObj,pushSubType, getAssociateLine(msgJsonObj));
                        }
                        else if (pushType.equals(PUSH_NOTIFICATION_TYPE.conn_mgr)) {
                            String strRecipientsURI = getRecipientsUri(msgJsonObj);
                            handleConnectionManager(msgJsonObj,msgObj,strRecipientsURI);
                        } else if (pushType.equals(PUSH_NOTIFICATION_TYPE.ENA)) {
                            handleENA(msgObj,msgJsonObj);
                        } else if (pushType == PUSH_NOTIFICATION_TYPE.IAM) {
                            handleIAM(msgObj, pushSubType);
                        } else if (pushType == PUSH_NOTIFICATION_TYPE.Call) {
                            handleCallHistory(msgObj,msgJsonObj,pushType,pushSubType);
                        } else if (pushType == PUSH_NOTIFICATION_TYPE.VM) {
                            handleVoiceMail(msgObj,msgJsonObj,pushSubType);
                        } else if((pushType != PUSH_NOTIFICATION_TYPE.AUTH) && (pushType != PUSH_NOTIFICATION_TYPE.vowifi)){
                            handleMessage(msgObj,pushType,pushSubType,getAssociateLine(msgJsonObj),msgJsonObj);
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "onHandleIntent", e);
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "onHandleIntent", e);
                }
            } else {
                FileLogUtils.e(TAG, "No extras in intent: " + intent);
            }
        } else {
            FileLogUtils.w(TAG, "Intent is null");
        }
    }

    /**
     * Hyphens are removed before Enum.valueOf, so the text must otherwise match a constant name
     * exactly, case included. Example: "Doc-Notify" becomes "DocNotify" and maps to DocNotify,
     * while "docnotify" fails and yields UNKNOWN. A missing "pns-subtype" key also yields UNKNOWN.
     */
    protected PUSH_NOTIFICATION_SUB_TYPE getPushSubType(JSONObject msgJsonObj) {
        PUSH_NOTIFICATION_SUB_TYPE pushSubType = PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
        if(msgJsonObj.has("pns-subtype")) {
            String strPushSubType = (String) getJsonElementByTag(msgJsonObj,
                    "pns-subtype");
            try{
                strPushSubType=strPushSubType.replace("-", "");
                pushSubType = PUSH_NOTIFICATION_SUB_TYPE.valueOf(strPushSubType);
            } catch (Exception e) {
                pushSubType = PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
            }
        }
        return pushSubType;
    }

    /**
     * Unlike getPushSubType, no hyphens are stripped, so "pns-type" must equal a constant name
     * exactly. Any other value, including a null result that makes valueOf throw
     * NullPointerException, is caught and becomes UNKNOWN.
     */
    protected PUSH_NOTIFICATION_TYPE getPushType(JSONObject msgJsonObj) {
        String strPushType = (String) getJsonElementByTag(msgJsonObj, "pns-type");
        PUSH_NOTIFICATION_TYPE pushType;
        try{
            pushType = PUSH_NOTIFICATION_TYPE.valueOf(strPushType);
        } catch (Exception e) {
            pushType = PUSH_NOTIFICATION_TYPE.UNKNOWN;
        }
        return pushType;
    }

    /**
     * Returns the raw "pns-time" string; handleConnectionManager parses it with DateUtils to
     * reject delete-device pushes older than 30 minutes.
     */
    protected String getPushTime(JSONObject msgJsonObj) {
        return (String)getJsonElementByTag(msgJsonObj, "pns-time");
    }


    /**
     * Handles Notify, SIP and Channel pushes in three stages. FullSync and DocNotify with a
     * non-empty document URL return early. Otherwise a non-null msgObj is checked for a
     * registration "action", for REG_EXP/REG_NOTIFY, for RCS/CDPN inbound messages, or for a
     * clientCorrelator. Whatever has not returned by then reaches the call section at the end,
     * which starts call handling for CALL, ADHOC and INCALL subtypes.
     */
    protected void handleDocNotify(JSONObject msgObj,PUSH_NOTIFICATION_SUB_TYPE pushSubType, String associateLineId) {

        // A full sync needs both a line id and a message object. Without either, nothing is
        // requested, and the method still returns without reaching the registration or call logic
        // below.
        if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FullSync){
            FileLogUtils.d(TAG,"Full sync PNS received");

            if(TextUtils.isEmpty(associateLineId)){
                FileLogUtils.d(TAG,"Full sync PNS received but empty line id so ignoring");
                return;
            }

            if(null == msgObj) {
                return;
            }

            if(msgObj.has("folderSyncPath")){
                String folderPath = (String)getJsonElementByTag(msgObj,"folderSyncPath");
                FileLogUtils.i(TAG,"Full sync PNS contians FOLDER_SYNC_PATH : " + folderPath + " associateLineId :" + associateLineId);
                if(folderPath != null){
                    // A leading slash is dropped so that "/CallHistory" and "CallHistory" hit the
                    // same switch case.
                    if (folderPath.startsWith("/")) {
                        folderPath=folderPath.substring(1);
                    }

                    String fetchType=null;
                    String cursor = null;
                    // Each supported folder maps to a fetch type plus that line's stored sync
                    // cursor from PersistenceManager, so the delta fetch resumes where the last
                    // sync stopped. The three RCSMessageStore paths share the message cursor. Any
                    // other path is logged and leaves fetchType null, so no request is sent.
                    switch (folderPath) {
                        case "CallHistory":
                            fetchType = "CallHistory";
                            cursor = PersistenceManager.getInstance().getUccCallLogCursor(associateLineId);
                            break;

                        case "RCSMessageStore":
                        case "RCSMessageStore/FT":
                        case "RCSMessageStore/Chat":
                            fetchType = "Messages";
                            cursor = PersistenceManager.getInstance().getUccMessageLogCursor(associateLineId);
                            break;

                        case "VV-Mail/Inbox":
                            fetchType = "VoiceMail";
                            cursor = PersistenceManager.getInstance().getUccVoicemailLogCursor(associateLineId);
                            break;

                        case "VV-Mail/Greetings":
                            fetchType = "VMGreeting";
                            cursor = PersistenceManager.getInstance().getUccVoicemailGreetingsLogCursor(associateLineId);
                            break;

                        default:
                            FileLogUtils.e(TAG,"processFullSyncPns(): Unsupported folder path: "+ folderPath);
                            break;
                    }

                    if(null != fetchType) {
                        // The need-sync flag is set before the broadcast so listeners see it when
                        // they handle the request. getAssociateLine stripped the '+', so it is
                        // added back in the URI. Example: associateLineId "15551234" gives
                        // lineIdsToSync ["tel:+15551234"].
                        PersistenceManager.getInstance().setneedSync(true);
                        List<String> lineIdsToSync = new ArrayList<>();
                        lineIdsToSync.add("tel:+"+associateLineId);

                        sendBroadcast(UCCServiceIntent.Logs.getDeltaFetchMessagesReqIntent(fetchType, cursor, lineIdsToSync , null));
                    }
                }
            }

            // Returning here means a FullSync push never reaches the registration-action or call
            // handling below, even when its message carries an "action".
            return;
        }
        else if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.DocNotify) {
            // A DocNotify without "docResourceURL" is dropped. One with an empty URL skips this
            // block and continues into the generic handling below.
            if(!msgObj.has("docResourceURL")) {
                return;
            }
            String docResUrl = (String) getJsonElementByTag(msgObj,
                    "docResourceURL");
            FileLogUtils.i(TAG, "Push notification has doc resource URL: "+ docResUrl);
            if(docResUrl != null && !docResUrl.isEmpty()) {
                // The logout state is only logged here; onHandleIntent has already rejected pushes
                // for a logged-out user.
                boolean isLogoutEnabled = PersistenceManager.getInstance().getUserLogoutStatus();
                FileLogUtils.i(TAG, "Push notification device logout state: "+ isLogoutEnabled);

                // "addressBook" is tested before "pCC", so a URL containing both triggers only the
                // address-book download.
                if(docResUrl.contains("addressBook")) {
                    FileLogUtils.i(TAG, "Push notification Doc resource url has addressBook");
                    getCloudAddressBook();
                }else if(docResUrl.contains("pCC")) {
                    FileLogUtils.i(TAG, "Push notification Doc resource url has pCC");
                    getPcc();
                }
                return;
            }
        }

        // Generic handling. A message with an "action" key is matched against four known actions.
        // The else-if chain that follows belongs to the action test, so REG_EXP, REG_NOTIFY,
        // RCS/CDPN and clientCorrelator are examined only when the message has no "action" at all.
        // An action matching none of the four strings falls through to the call section.
        if(msgObj != null) {
            FileLogUtils.d(TAG,"re-starting registration process msgJsonObj:"+msgObj);
            if (msgObj != null && msgObj.has("action")) {
                String strAction = (String) getJsonElementByTag(msgObj,
                        "action");
                FileLogUtils.i(TAG,"re-starting registration process action() -> "+ strAction);

                if (strAction != null && strAction.equals("re-register")) {
                    try {
                        // Re-registration is skipped when no phone line can register, or when a
                        // password-change logout is pending (see isPwdChangePNSReceived). It is
                        // also skipped when the notification-reference names another node or login
                        // instance.
                        if(Lines.getInstance(this).getRegisterablePhoneLines().isEmpty() || isPwdChangePNSReceived()){
                            // skip handlings
                            FileLogUtils.i(TAG, "ACTION_RE_REGISTER, Enable line list is empty");
                            return;
                        }

                        if(checkNotificationReference((JSONObject) getJsonElementByTag(msgObj, "notification-reference"))) {
                            return;
                        }

                        // With force-recover already set, a maintenance recovery restart is
                        // preferred over a plain re-registration. handleWRGMaintenanceRecoveryPNS
                        // sets force-recover again, and the trigger-by-action flag is cleared
                        // first.
                        if(PersistenceManager.getInstance().isForceRecover()) {
                            RegUtils.setRecoveryTriggerByAction(false);
                            handleWRGMaintenanceRecoveryPNS(true);
                        } else {
                            handleREGTerminatedRecoveryPNS(true, true);
                        }
                    }
                    catch (Exception e){
                        FileLogUtils.e(TAG, "ACTION_RE_REGISTER Exception :"+ e.getMessage());
                        return;
                    }

                    return;

                }else if (strAction != null && strAction.equals("timer")) {
                    try {
                        // The timer action requests a session status check, which has its own line
                        // and password-change guards, and then refreshes device configuration when
                        // an ES interactor exists. An exception from either step is logged and the
                        // push is dropped.
                        handleREGStatusCheckTimerPNS();

                        ESSetupInteractor esIntertactor =   UCCMainApp.getInstance().getESIntertactor();
                        if(esIntertactor !=null){
                            esIntertactor.getDeviceConfigReq();
                        }
                    }
                    catch (Exception e){
                        FileLogUtils.e(TAG, "ACTION_TIMER Exception :"+ e.getMessage());
                        return;
                    }

                    return;

                }else if (strAction != null && (strAction.equals("SessionRecovery-on-SSFailure")
                            ||  strAction.equals("Re-Register-for-MT-Request"))) {

                    // When "instance" is present it must contain this device's id, otherwise the
                    // push targets another device and is ignored. A missing or empty instance is
                    // accepted.
                    String instance = (String) getJsonElementByTag(msgObj, "instance");
                    if (!TextUtils.isEmpty(instance) && !instance.contains(LoginUtils.getInstance().getDeviceId(this))) {
                        return;
                    }
                    String oid = (String) getJsonElementByTag(msgObj, "server");
                    String token =  (String) getJsonElementByTag(msgObj, "token");
                    String nonce =  (String) getJsonElementByTag(msgObj, "nonce");
                    String realmName =  (String) getJsonElementByTag(msgObj, "realm");
                    String subsystemCtx =  (String) getJsonElementByTag(msgObj, "subsystem-ctx");
                    String fqdn = "";

                    // Builds a semicolon-separated context string and extracts the FQDN from
                    // "server". Example: server "abc@host:5060", token "t" and realm "r" give
                    // oidContext "oid=abc;token=t;realm=r" and fqdn "host". Here '@' is at 3 and
                    // ':' at 8, so the FQDN is the text between them. With "abc@host" the last ':'
                    // index is -1, so everything after '@' is used.
                    StringBuilder oidContext = new StringBuilder();
                    if(!TextUtils.isEmpty(oid)) {
                        int atp = oid.indexOf('@');
                        int pp = oid.lastIndexOf(':');
                        oidContext.append("oid=");
                        oidContext.append(oid.substring(0, atp));
                        oidContext.append(";");
                        if((atp+1) < pp) {
                            fqdn = oid.substring((atp+1), pp);
                        } else {
                            fqdn = oid.substring(atp+1);
                        }
                    }

                    if(!TextUtils.isEmpty(token)) {
                        oidContext.append("token").append("=");
                        oidContext.append(token).append(";");
                    }
                    if(!TextUtils.isEmpty(nonce)) {
                        oidContext.append("nonce").append("=");
                        oidContext.append(nonce).append(";");
                    }

                    if(!TextUtils.isEmpty(realmName)) {
                        oidContext.append("realm").append("=");
                        oidContext.append(realmName).append(";");
                    }

                    if(!TextUtils.isEmpty(subsystemCtx)) {
                        oidContext.append("subsystem-ctx").append("=");
                        oidContext.append(subsystemCtx);
                    }

                    // Drops the trailing ';' left when subsystem-ctx, the only field written
                    // without a separator, is absent. Example: "oid=abc;token=t;" becomes
                    // "oid=abc;token=t".
                    if(oidContext.length() > 0 && oidContext.charAt(oidContext.length()-1) == ';') {
                        oidContext = oidContext.deleteCharAt(oidContext.length()-1);
                    }

                    handleDisasterRecoveryPNS(msgObj, oidContext.toString(), fqdn);
                    return;
                }else if(strAction != null && strAction.equals("Re-Register-On-NodeUnderMaintenance")) {
                    if(checkNotificationReference((JSONObject) getJsonElementByTag(msgObj,
                            "notification-reference"))) {
                        return;
                    }

                    handleWRGMaintenanceRecoveryPNS(true);
                    return;
                }
            } else if (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.REG_EXP) {
                FileLogUtils.d(TAG,"REG_EXP");
                try {
                    if(Lines.getInstance(this).getRegisterablePhoneLines().isEmpty() || isPwdChangePNSReceived()) {
                        FileLogUtils.i(TAG,"REG_EXP not handle since there is no active line avilable or logout has been initiated due to password change");
                        return;
                    }

                    handleREGPns(msgObj, pushSubType);

                } catch (Exception e){
                    FileLogUtils.i(TAG, "REG_EXPIRY Exception :"+ e.getMessage());
                }
            } else if (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.REG_NOTIFY) {
                FileLogUtils.i(TAG,"REG_NOTIFY");
                try {
                    if(isPwdChangePNSReceived()){
                        FileLogUtils.i(TAG,"REG_NOTIFY not handle since logout has been initiated due to password change");
                        return;
                    }

                    handleREGPns(msgObj, pushSubType);

                } catch (Exception e){
                    FileLogUtils.i(TAG, "REG_NOTIFY Exception :"+ e.getMessage());
                }

            } else if(pushSubType== PUSH_NOTIFICATION_SUB_TYPE.RCS || pushSubType== PUSH_NOTIFICATION_SUB_TYPE.CDPN){
                FileLogUtils.i(TAG,"inboundMessageNotification pushSubType :" + pushSubType);
                try {
                    if(msgObj.has("inboundMessageNotification")){
                        JSONObject inboundMsgNotification = (JSONObject) getJsonElementByTag(msgObj, "inboundMessageNotification");
                        JSONObject inboundMsg = (JSONObject)getJsonElementByTag(inboundMsgNotification, "inboundMessage");
                        String destinationAddress = (String)getJsonElementByTag(inboundMsg,"destinationAddress");
                        String senderAddress = (String)getJsonElementByTag(inboundMsg, "senderAddress");
                        if(inboundMsg.has("inboundSMSTextMessage")) {
                            FileLogUtils.i(TAG,"uccOnMsgNotification => number: "+senderAddress+" lineId:"+destinationAddress);
                            destinationAddress = !TextUtils.isEmpty(destinationAddress) ? Utils.Number.extractOnlyNumberFromUri(destinationAddress) : destinationAddress;
                            senderAddress = !TextUtils.isEmpty(senderAddress) ? Utils.Number.extractOnlyNumberFromUri(senderAddress) : senderAddress;
                            sendBroadcast(UCCServiceIntent.IMRN.getIMRNNatvieLineMsgNotInd(senderAddress,destinationAddress));
                        }
                    }else {
                        MessageRealTimeEventHandler.handleChatSessionEndPns(msgObj);
                    }
                } catch (Exception e){
                    FileLogUtils.e(TAG, "RCS Exception :"+ e.getMessage());
                }
            }
            else if (msgObj.has("clientCorrelator")) {
                String msgId = (String) getJsonElementByTag(msgObj,
                        "clientCorrelator");
                if(msgId != null && !msgId.isEmpty()) {
                    return;
                }
            }
        }

        // Call handling starts the SDK call service only when the invite passes
        // Utils.isCallInviteAllowed. Whether or not it does, a line with dndState 0 gets
        // dndModeCheck set and is saved back through Lines.
        if(!PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.d(TAG, "If call or Adhoc subtype start service : " + pushSubType + "lineId : "+ associateLineId);
            if ((PUSH_NOTIFICATION_SUB_TYPE.CALL == pushSubType) || (PUSH_NOTIFICATION_SUB_TYPE.ADHOC == pushSubType) || (PUSH_NOTIFICATION_SUB_TYPE.INCALL == pushSubType)) {
                if(Utils.isCallInviteAllowed(msgObj)){
                    handlePNSCallNotification(msgObj);
                }
                else{
                    FileLogUtils.i(TAG, "Call does not belong to active line/ wrg sessionid of this account" );
                }

                Line phoneLine = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(associateLineId);
                // enable the DND mode check if the user is not in DND
                if(phoneLine != null && phoneLine.dndState == 0) {
                    phoneLine.dndModeCheck = true;
                    Lines.getInstance(UCCMainApp.getInstance()).updateLine(phoneLine);
                }
            }
        }
    }

    /**
     * True only while a logout is required and the saved logout event code is one of the three PEL
     * codes that handleENA and handleIAM store for password or subscription removal. Re-register,
     * REG_EXP, REG_NOTIFY and the status timer use it to skip registration work during such a
     * logout.
     */
    private boolean isPwdChangePNSReceived() {
        final PushEventMessageTag appLogoutEventCode= PersistenceManager.getInstance().getAppLogoutEventCode();
        return PersistenceManager.getInstance().getLogoutRequired() &&
                (appLogoutEventCode.equals(PushEventMessageTag.ENA_PEL) ||
                        appLogoutEventCode.equals(PushEventMessageTag.ENA_PEL_PWD) ||
                        appLogoutEventCode.equals(PushEventMessageTag.ENA_PEL_NAP_CHNG_IMSI));
    }

    /**
     * Returns true when any regInfo entry shows this device's instance as Terminated. regInfo may
     * be a single object or an array; for an array only entries with an "instanceList" are
     * examined, and the first match returns. Any exception, such as a non-object array element, is
     * logged and gives false.
     */
    private boolean isRegisterNeeded(JSONObject msgObj) {
        try {
            if(msgObj != null && msgObj.has("registrationInformationNotification")) {
                FileLogUtils.i(TAG, "isRegisterNeeded contains registrationInformationNotification");
                JSONObject regInfoNotifyObj = msgObj.getJSONObject("registrationInformationNotification");
                if(regInfoNotifyObj != null) {
                    JSONObject regInfoObj = null;
                    JSONArray regInfoArray = null;
                    // optJSONObject returns null for a non-object value, which separates a single
                    // regInfo object from an array before getJSONArray is tried.
                    if(regInfoNotifyObj.optJSONObject("regInfo") != null) {
                        regInfoObj = regInfoNotifyObj.getJSONObject("regInfo");
                    } else if(regInfoNotifyObj.has("regInfo")) {
                        regInfoArray = regInfoNotifyObj.getJSONArray("regInfo");
                    }
                    if(regInfoArray != null) {
                        for(int i=0; i < regInfoArray.length(); i++) {
                            regInfoObj= (JSONObject)regInfoArray.get(i);
                            if(regInfoObj.has("instanceList")) {
                                if(regInfoObj != null && parseRegInfoAndUpdateIfRegNeeded(regInfoObj)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        if(regInfoObj != null && parseRegInfoAndUpdateIfRegNeeded(regInfoObj)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "isRegisterNeeded Exception :"+ e.getMessage());
        }

        return false;
    }

    /**
     * Reads "action" from registrationInformationNotification only when "actionForInstanceId"
     * equals this device's id, ignoring case. Pushes aimed at another device therefore leave
     * strAction empty and take the default path for their subtype.
     */
    private void handleREGPns(JSONObject msgObj, PUSH_NOTIFICATION_SUB_TYPE pushSubType){
        String strAction = "";

        if(msgObj != null && msgObj.has("registrationInformationNotification")) {
            FileLogUtils.i(TAG, "handleREGPns contains registrationInformationNotification");

            try {
                JSONObject regInfoNotifyObj = msgObj.getJSONObject("registrationInformationNotification");
                if (regInfoNotifyObj != null) {
                    // A notification-reference for another node or session drops the push. A
                    // missing reference counts as a match, and the action is still read.
                    if (checkNotificationReference(regInfoNotifyObj.optJSONObject("notification-reference"))) {
                        return;
                    }

                    String actionForInstanceId;
                    // The assignment inside the condition keeps actionForInstanceId for the
                    // case-insensitive comparison; && short-circuits, so getString runs only after
                    // both keys are known to exist.
                    if (regInfoNotifyObj.has("action") && regInfoNotifyObj.has("actionForInstanceId")
                            && !TextUtils.isEmpty(actionForInstanceId = regInfoNotifyObj.getString("actionForInstanceId"))
                            && actionForInstanceId.equalsIgnoreCase(LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()))) {
                        strAction = regInfoNotifyObj.getString("action");
                    }
                }
            } catch (Exception e) {
                FileLogUtils.i(TAG, "handleREGPns Exception :"+ e.getMessage());
            }
        } else {
            FileLogUtils.e(TAG, "handleREGPns do not have registrationInformationNotification");
        }

        // With no action, REG_EXP always restarts the service for maintenance recovery, while
        // REG_NOTIFY starts terminated-registration recovery only when isRegisterNeeded finds this
        // device Terminated. Other subtypes do nothing.
        if(TextUtils.isEmpty(strAction)) {
            if (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.REG_EXP) {
                handleWRGMaintenanceRecoveryPNS(true);
            } else if (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.REG_NOTIFY) {
                if (isRegisterNeeded(msgObj)) {
                    handleREGTerminatedRecoveryPNS(false, false);
                }
            }
        } else {
            // Actions are matched case-sensitively. Example: REGISTER on a REG_EXP push calls
            // handleREGTerminatedRecoveryPNS(false, true), while on REG_NOTIFY the second argument
            // is false. RECOVER sets force-recover before starting disaster recovery with empty
            // oid and fqdn. LOGOUT saves WR_SA_LOGOUT before broadcasting, so the receiver sees
            // the code. Unknown actions are ignored.
            switch(strAction){
                case "LOGOUT":
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessageTag.WR_SA_LOGOUT);
                    sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutOnWrgSessionFailureReqIntent(PushEventMessageTag.WR_SA_LOGOUT));
                    break;
                case "RESELECT_NODE":
                    handleWRGMaintenanceRecoveryPNS(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.REG_EXP? true:false);
                    break;
                case "REGISTER":
                    handleREGTerminatedRecoveryPNS(false, pushSubType == PUSH_NOTIFICATION_SUB_TYPE.REG_EXP? true:false);
                    break;
                case "RECOVER":
                    PersistenceManager.getInstance().setForceRecover(true);
                    if(null != msgObj) {
                        handleDisasterRecoveryPNS(msgObj, "", "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Despite its name, this only reads: it returns true when "instanceList.Instance", either one
     * object or an array, holds an instanceId equal to this device id (ignoring case) and
     * regStatus.registrationState is "Terminated". registrationState is read only after the id
     * matches. A missing state then throws JSONException, which isRegisterNeeded catches and turns
     * into false.
     */
    private boolean parseRegInfoAndUpdateIfRegNeeded(JSONObject regInfoObj) throws JSONException {
        JSONObject regStatusObj;
        if(regInfoObj.has("regStatus")) {
            regStatusObj = regInfoObj.getJSONObject("regStatus");
            if(regInfoObj.has("instanceList")) {
                Object instanceOjb = regInfoObj.getJSONObject("instanceList").get("Instance");
                if(instanceOjb instanceof JSONArray) {
                    JSONArray instanceArray = (JSONArray) instanceOjb;
                    JSONObject instanceObj;
                    for(int i=0; i < instanceArray.length(); i++) {
                        instanceObj = instanceArray.getJSONObject(i);
                        if(instanceObj.has("instanceId") &&
                                instanceObj.getString("instanceId").equalsIgnoreCase(
                                        LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance())
                                ) &&
                                regStatusObj.getString("registrationState").equalsIgnoreCase("Terminated")) {
                            return true;
                        }
                    }
                } else if(instanceOjb instanceof JSONObject) {
                    JSONObject instanceObj = (JSONObject) instanceOjb;
                    if(instanceObj.has("instanceId") &&
                            instanceObj.getString("instanceId").equalsIgnoreCase(
                                    LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance())
                            ) &&
                            regStatusObj.getString("registrationState").equalsIgnoreCase("Terminated")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fetches the pCC only when the user is logged in and contact read/write permission is
     * granted. In device idle mode the request goes through WorkManager; otherwise a
     * PAB_GET_PCCONLY request is queued directly on the contact interactor.
     */
    public void getPcc(){
        if (!PersistenceManager.getInstance().getUserLogoutStatus() && PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            // get app context
            Context context = UCCMainApp.getInstance().getApplicationContext();
            boolean isDeviceIdleMode = Utils.isDeviceIdleMode(context);
            if(isDeviceIdleMode) {
                FileLogUtils.d(TAG, "getPcc(): isDeviceIdleMode: true, creating worker ");
                WorkManagerInteractor.getInstance().executePABGetPCCRequest();
            } else {
                // Following old flow when device is not in idle mode
                FileLogUtils.d(TAG, "getPcc(): isDeviceIdleMode: false, following old flow");
                UCCABContactInteractor.CloudContactRequestData requestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCCONLY, null);
                UCCABContactInteractorImpl.getInstance(context).queueRequest(requestData);
            }
        }
    }
	
    /**
     * Downloads the cloud address book only with contact permission, with device identification
     * enabled, on a non-primary device, and while logged in. A throttle based on the stored
     * next-trigger time applies once contacts have been downloaded at least once.
     */
    public void getCloudAddressBook() {
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            boolean isLogoutEnabled = PersistenceManager.getInstance().getUserLogoutStatus();
            Context context = UCCMainApp.getInstance().getApplicationContext();
            // only start downloading if device identification is enabled and the device is secondary
            if (ContactSettingsPreference.isDeviceIdentificationFunc(context) &&
                    !ContactSettingsPreference.getIsDevicePrimary(context) && !isLogoutEnabled) {

                // trigger address book download based on next trigger time
                if (PersistenceManager.getInstance().getAddressBookNextTriggerTime() == -1 &&
                        ContactSettingsPreference.getIsContactDownloaded(context)) {
                    // set initial shared preference value
                    PersistenceManager.getInstance().setAddressBookNextTriggerTime(System.currentTimeMillis() + 86400000L);
                    return;
                } else if(!PersistenceManager.getInstance().isAllowedToTriggerABDownload() &&
                        ContactSettingsPreference.getIsContactDownloaded(context)) {
                    FileLogUtils.i(TAG, "getCloudAddressBook(): Not Allowed to trigger Address book download");
                    return;
                } else {
                    FileLogUtils.i(TAG, "getCloudAddressBook(): Allowed to trigger Address book download");
                    boolean isDeviceIdleMode = Utils.isDeviceIdleMode(context);
                    if(isDeviceIdleMode) {
                        FileLogUtils.d(TAG, "getCloudAddressBook(): isDeviceIdleMode: true, addressBook -> creating worker");
                        WorkManagerInteractor.getInstance().executeGetCloudPersonalAddressBookWorker();
                    } else {
                        // Following old flow when device is not in idle mode
                        FileLogUtils.d(TAG, "getCloudAddressBook(): isDeviceIdleMode: false, addressBook -> following old flow");
                        UCCABContactInteractor.CloudContactRequestData requestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                        UCCABContactInteractorImpl.getInstance(context).queueRequest(requestData);
                    }
                }
            }
        }
    }

    /**
     * Handles three connection-manager event types from "event-type": service-activated,
     * delete-device and remove-service. Events arriving without "event-body" do nothing.
     */
    protected void handleConnectionManager(JSONObject jsMsgObj, JSONObject msgObj, String strRecipientsURI) {

        FileLogUtils.d(TAG,"handleConnectionManager "+ msgObj);
        String strEventType = null;
        String deviceName = "";
        if(msgObj.has("event-type")){
            strEventType = (String)getJsonElementByTag(msgObj, "event-type");
        }
        if(msgObj.has("event-body")){

            JSONObject eventObj = (JSONObject)getJsonElementByTag(msgObj, "event-body");
            String strDeviceId = "";
            if(eventObj.has("device-id")){
                strDeviceId = (String)getJsonElementByTag(eventObj, "device-id");
                FileLogUtils.d(TAG," handleConnectionManager deviceID from JSON :" + strDeviceId  + " Local DeviceId :" +
                LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()));
            }
            if(eventObj.has("device-name")){
                deviceName = (String)getJsonElementByTag(eventObj, "device-name");
            }

            // Resolves the event's msisdn to the stored line name, or "" when unknown, for the
            // notification text.
            String lineValue = getLineName(eventObj);
            FileLogUtils.d(TAG,	" handleConnectionManager deviceName : " + deviceName + " lineValue :" + lineValue);
            // An activation whose device-id contains this device's id comes from this device and
            // needs no notice; others produce a line-activated notification naming the line and
            // the remote device.
            if (strEventType != null && strEventType.equals("service-activated")) {
                if (strDeviceId.contains(LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()))) {
                    return;
                }
                FileLogUtils.i(TAG,"Event type: service-activated show line activation");
                int notifId = NOTIFICATION_ID_LINE_ACTIVATED;
                String notificationTitle = this.getResources().getString(R.string.app_name);
                String notificationMsg = this.getResources().getString(R.string.notification_line_activated, lineValue, deviceName);
                NotificationMngr.getInstance().sendGCMNotification(this, notificationTitle, notificationMsg, notifId);
            } else if(strEventType != null && strEventType.equals("delete-device")) {
                String pushtime=getPushTime(jsMsgObj);
                FileLogUtils.i(TAG,"recipientsURI: "+strRecipientsURI+", eventType: "+ strEventType + "pushtime : " + pushtime + " currentTime : " + System.currentTimeMillis());

                long dateInMllis,currentTime;
                // Stale delete-device pushes are ignored. Example: a pns-time 40 minutes old gives
                // a difference of 2,400,000 ms, above 1,800,000, so the method returns. A parse
                // result of 0 is treated as unknown and the push is still processed, as is a
                // missing pns-time.
                if(!TextUtils.isEmpty(pushtime)) {

                    dateInMllis = DateUtils.Date.parseDate(pushtime);
                    currentTime=System.currentTimeMillis();

                    FileLogUtils.d(TAG,"date in millies "+dateInMllis + " currentTime: "+currentTime);
                    if(dateInMllis!=0  &&(currentTime-dateInMllis) > 1800000L){
                        FileLogUtils.d(TAG,"PNS is received after 30 minutes. Do not trigger sign out.");
                        return;
                    }
                }

                List<Line> lines = Lines.getInstance(this).getLines();
                FileLogUtils.i(TAG,"Lines: " +lines);
                // The push applies to this account only when the recipients URI contains the
                // ownerId of some stored line; the first match ends the scan.
                if(lines != null && lines.size() > 0) {

                    boolean isOwnerIdMatching=false;
                    for(Line l:lines){

                        if(strRecipientsURI.contains(l.ownerId)){
                            isOwnerIdMatching=true;
                            break;
                        }
                    }
                    FileLogUtils.i(TAG,"isOwnerIdMatching: "+ isOwnerIdMatching);

                    if(isOwnerIdMatching){
                        FileLogUtils.i(TAG,"recipientsURI: "+strRecipientsURI);
                        // When the deleted device is another device, only a deactivation notice is
                        // shown. When it is this device, the code continues to a silent sign-out.
                        if (!strDeviceId.equals(LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()))) {
                            FileLogUtils.i(TAG,"deviceID: " +strDeviceId+", local deviceID: "+ LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()));
                            int notifId=NOTIFICATION_ID_ACCOUNT_ACTIVATED;
                            String notificationTitle = this.getString(R.string.app_name);
                            String message = this.getString(R.string.notification_account_deactivated, deviceName);
                            NotificationMngr.getInstance().sendGCMNotification(this, notificationTitle, message,notifId);
                            return;
                        }

                        FileLogUtils.i(TAG,"Event type: delete-device do logout");

                        String info = (String) getJsonElementByTag(msgObj, "additional-info");

                        // A logout already in progress makes repeated delete-device pushes no-ops.
                        if(PersistenceManager.getInstance().getLogoutRequired())
                        {
                            // Logout in progress - skip handlings
                            return;
                        }
                        // The logout-required flag, a cleared error and the UNKNOWN event code are
                        // stored before signOut, so the unregistration flow and
                        // isPwdChangePNSReceived read the new state.
                        PersistenceManager.getInstance().setLogoutRequired(true);
                        PersistenceManager.getInstance().setAppLogoutError("");
                        PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessageTag.UNKNOWN);

                        // Silent sign out
                        signOut();
                        return;
                    }
                    else{
                        FileLogUtils.i(TAG,"recipientsURI and ownerId are not matching");
                    }

                }
                else{
                    FileLogUtils.i(TAG,"Lines count: zero / recipientsURI is not matching to ownerId");
                }
            } else if ( strEventType != null && strEventType.equals("remove-service")) {
                if (strDeviceId.contains(LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()))) {
                    return;
                }

                FileLogUtils.i(TAG,"Event type: remove-service show line deactivation");
                int notifId = NOTIFICATION_ID_LINE_ACTIVATED;
                String notificationTitle = this.getResources().getString(R.string.app_name);
                String notificationMsg = this.getResources().getString(R.string.notification_line_deactivated, lineValue, deviceName);
                NotificationMngr.getInstance().sendGCMNotification(this, notificationTitle, notificationMsg, notifId);
            }
        }
    }


    /**
     * During an emergency call the logout is deferred: logout-required is set and the method
     * returns, leaving calls and registration untouched. Otherwise all calls are force-ended first
     * and then a network-initiated unregistration is requested with deactivate false.
     */
    private void signOut() {
        FileLogUtils.d(TAG,"signOut "+getClass().getName());

        // Check if Emergency call is active
        if(UCCMainApp.getInstance().isEmergencyCallActive()) {
            FileLogUtils.i(TAG, "Emergency call is active. Wait till it is terminated");
            PersistenceManager.getInstance().setLogoutRequired(true);
            return;
        }

        // disConnect all calls
        sendBroadcast(UCCServiceIntent.Calls.getForceEndCallsIntent(true));
        // silentSignout
        handleUCCUnRegister(false);
    }

    /**
     * Handles account (ENA) events. Pushes whose sender and recipients match no active phone or
     * fax line are dropped first, using IsPNSOnInactiveLine.
     */
    protected void handleENA(JSONObject msgObj, JSONObject jsMsgObj) {
        FileLogUtils.d(TAG,"handleENA "+ jsMsgObj);
        if(IsPNSOnInactiveLine(msgObj)){
            return;
        }
        String strPushSubType = (String)getJsonElementByTag(jsMsgObj, "pns-subtype");
        ENA_SUB_TYPE pushSubType = ENA_SUB_TYPE.UNKNOWN;

        // The subtype is normalised by removing hyphens and upper-casing before the enum lookup.
        // Example: "vimsi-created" becomes "VIMSICREATED". An unknown value becomes UNKNOWN and
        // matches no branch below.
        strPushSubType=strPushSubType.replace("-","").toUpperCase();
        try{
            strPushSubType=strPushSubType.replace("-", "");
            pushSubType = ENA_SUB_TYPE.valueOf(strPushSubType);
        } catch (Exception e) {
            pushSubType = ENA_SUB_TYPE.UNKNOWN;
        }

        String deviceName = null;
        if(msgObj.has("device-name")){
            deviceName = (String)getJsonElementByTag(msgObj, "device-name");
        }

        // The fallback "another" is formatted into the notification text when the push carries no
        // device name.
        if(deviceName == null){
            deviceName = "another";
        }

        FileLogUtils.d(TAG, "handleENA "+" pushSubType :" + pushSubType + "; Device name: " + deviceName);

        if(pushSubType.equals(ENA_SUB_TYPE.VIMSIREMOVEDREMOTELY)) {
            int notifId=NOTIFICATION_ID_ACCOUNT_ACTIVATED;
            String notificationTitle = this.getString(R.string.app_name);
            String message = this.getString(R.string.notification_account_deactivated, deviceName);
            NotificationMngr.getInstance().sendGCMNotification(this, notificationTitle, message,notifId);
        } else if (pushSubType.equals(ENA_SUB_TYPE.FRIENDLYNAMEUPDATED)) {

            // A friendly-name update needs a non-empty name; the msisdn is passed as the line id
            // to look up, and no lookup happens when it is absent.
            String friendlyName = null, msisdn =null;
            if(msgObj.has("msisdn")){
                msisdn = (String)getJsonElementByTag(msgObj, "msisdn");
            }
            if(msgObj.has("friendly-name")){
                friendlyName = (String)getJsonElementByTag(msgObj, "friendly-name");
                if(!TextUtils.isEmpty(friendlyName)){
                    handleLineNameUpdate(friendlyName, msisdn);
                }
            }
           
        } else if (pushSubType.equals(ENA_SUB_TYPE.VIMSICREATED)) {
            int notifId=NOTIFICATION_ID_ACCOUNT_ACTIVATED;
            String notificationTitle = this.getString(R.string.app_name);
            String message = this.getString(R.string.notification_account_activated, deviceName);
            NotificationMngr.getInstance().sendGCMNotification(this, notificationTitle, message,notifId);

        }else if(pushSubType.equals(ENA_SUB_TYPE.VOWIFISUBSCRIPTIONREMOVEDCUSTOMERCARE) || pushSubType.equals(ENA_SUB_TYPE.VIMSIREMOVEDCUSTOMERCARE)) {
            String msisdn;
            String strDeviceId;
            String info;
            try {
                msisdn = msgObj.getString("msisdn");
                strDeviceId = msgObj.getString("device-id");
                info = msgObj.getString("additional-info");
                PushEventMessageTag tag = PushEventMessageTag.UNKNOWN;
                if(!TextUtils.isEmpty(info)) {
                    if(TextUtils.equals(info, "PEL")) {
                        tag = PushEventMessageTag.ENA_PEL;
                    } else if(info.contains("NAP_CHANGE_IMSI")) {
                        tag = PushEventMessageTag.ENA_PEL_NAP_CHNG_IMSI;
                    } else if(info.equals("PEL_PasswordChanged")) {
                        tag = PushEventMessageTag.ENA_PEL_PWD;
                    }
                }

                boolean isPelEvent = !TextUtils.isEmpty(info) &&
                        (TextUtils.equals(info, "PEL") || info.contains("NAP_CHANGE_IMSI") || info.equals("PEL_PasswordChanged"));

                // Only a push naming this device's id exactly is acted on; removals for other
                // devices are ignored.
                if(!strDeviceId.equals(LoginUtils.getInstance().getDeviceId(this))) {
                    return;
                }
                // VIMSI removal with an empty msisdn signs out silently when the recipients URI
                // contains the first stored line's ownerId. A PEL-type info logs out through the
                // subscription-removed flow. Anything else revokes the single line named by the
                // msisdn.
                if (pushSubType.equals(ENA_SUB_TYPE.VIMSIREMOVEDCUSTOMERCARE) && TextUtils.isEmpty(msisdn)) {
                    List<Line> lines = Lines.getInstance(this).getLines();
                    if (strDeviceId.contains(LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()))
                            && lines != null && lines.size() > 0
                            && getRecipientsUri(jsMsgObj).contains(lines.get(0).ownerId)) {
                        handleSilentSignout();
                    }
                } else if(isPelEvent) {
                    handleSubscriptionRemoved(tag, true);
                } else {
                    handleRevokeLineSES(msisdn);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same silent sign-out sequence as delete-device: skipped if a logout is already required,
     * otherwise the logout state is stored with code UNKNOWN before signOut runs.
     */
    private void handleSilentSignout() {
        FileLogUtils.d(TAG,"handleSilentSignout");
        if(PersistenceManager.getInstance().getLogoutRequired())
        {
            // Logout in progress - skip handlings
            return;
        }
        PersistenceManager.getInstance().setLogoutRequired(true);
        PersistenceManager.getInstance().setAppLogoutError("");
        PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessageTag.UNKNOWN);

        // Silent sign out
        signOut();
    }

    /**
     * Handles identity (IAM) pushes for three subtypes: Permission, Link/UnlinkMsisdnPN and
     * passwordchangePN. Most fields read here are only logged; the decisions rest on change-type,
     * condition-type, account and msisdn.
     */
    protected void handleIAM(JSONObject msgObj, PUSH_NOTIFICATION_SUB_TYPE pushSubType) {

        FileLogUtils.d(TAG,"handleIAM "+ msgObj +" pushSubType:"+pushSubType);
        String strUserId = "";
        String strMsisdn = "";
        String strConditionType = "";
        String strUserEmail = "";
        String strGranteeUid = "";
        String strGrantorEmail = "";
        String strGrantorMsisdn = "";
        String strGranteeMsisdn = "";
        String strChangeType = "";
        String strAccount = "";


        if(pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.Permission) {
        	try{

        	if(msgObj.has("permission")){

            		JSONObject objPermission = msgObj.getJSONObject("permission");
            		FileLogUtils.d(TAG,"handleIAM objPermission"+ objPermission);

            		if(objPermission.has("change-type")){
            			strChangeType = objPermission.getString("change-type");

            			FileLogUtils.d(TAG,"handleIAM changeType"+ strChangeType);

            			if(objPermission.has("grantee-uid")){
            				strGranteeUid = objPermission.getString("grantee-uid");
            				FileLogUtils.d(TAG,"handleIAM strGranteeUid"+ strGranteeUid);
            			}
            			if(objPermission.has("grantor")){
            				strGrantorEmail = objPermission.getString("grantor");
            				FileLogUtils.d(TAG,"handleIAM strGrantorEmail"+ strGrantorEmail);
            			}
            			if(objPermission.has("grantor-msisdn")){
            				strGrantorMsisdn = objPermission.getString("grantor-msisdn");
            				FileLogUtils.d(TAG,"handleIAM strGrantorMsisdn"+ strGrantorMsisdn);
            			}
            			if(objPermission.has("grantee-msisdn")){
            				strGranteeMsisdn = objPermission.getString("grantee-msisdn");
            				FileLogUtils.d(TAG,"handleIAM strGranteeMsisdn"+ strGranteeMsisdn);
            			}
            			if(objPermission.has("account")){
            				strAccount = objPermission.getString("account");
            				FileLogUtils.d(TAG,"handleIAM strAccount"+ strAccount);
            			}


            			// GRANT, UPDATE and ENABLE, matched ignoring case, all just refresh the
            			// line list from the server. REVOKE removes the line whose phone matches
            			// "account". An absent or other change-type does nothing.
            			if (!TextUtils.isEmpty(strChangeType) && (strChangeType.equalsIgnoreCase("GRANT") ||
     		    	           strChangeType.equalsIgnoreCase("UPDATE")||strChangeType.equalsIgnoreCase("ENABLE"))) {
            				grantLine(strChangeType);
            			} else if (!TextUtils.isEmpty(strChangeType) && strChangeType.equalsIgnoreCase("REVOKE")) {

            				FileLogUtils.d(TAG,"handleIAM sendNotif "+"Revoke Line :"+ strAccount);
            				handleRevokeLineSES(strAccount);
            			}
            		}
        		}
        	} catch(JSONException e){
        		FileLogUtils.e(TAG,"handleIAM exception :"+ e.getMessage());
        	}



        }
        else if(pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LinkMsisdnPN ||
        		pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.UnlinkMsisdnPN){
            try{
            	if(msgObj.has("user-id")){
            		strUserId = msgObj.getString("user-id");
            		FileLogUtils.d(TAG,"handleIAM strUserId"+ strUserId);
            	}
            	if(msgObj.has("msisdn")){
            		strMsisdn = msgObj.getString("msisdn");
            		FileLogUtils.d(TAG,"handleIAM strMsisdn"+ strMsisdn);
            	}
            	if(msgObj.has("condition-type")){
            		strConditionType = msgObj.getString("condition-type");
            		FileLogUtils.d(TAG,"handleIAM strConditionType"+ strConditionType);
            	}
            	if(msgObj.has("user-email")){
            		strUserEmail = msgObj.getString("user-email");

            		FileLogUtils.d(TAG,"handleIAM strUserEmail"+ strUserEmail);
            	}
            	// condition-type is compared case-sensitively: "link-msisdn" refreshes lines,
            	// "unlink-msisdn" revokes the line matching "msisdn". Unlike the Permission
            	// branch, the link case does not check the subtype.
            	if(strConditionType.equals("link-msisdn")){
            		grantLine(strConditionType);
            	}
            	else if(strConditionType.equals("unlink-msisdn")){
            		FileLogUtils.d(TAG,"handleIAM sendNotif "+"unlink Line :"+ strMsisdn);
            		handleRevokeLineSES(strMsisdn);

            	}

            } catch(JSONException e){
            	FileLogUtils.i(TAG,"handleIAM exception :"+ e.getMessage());
            }

          }
        else if(pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.passwordchangePN){
        	 try{
        	        if(msgObj.has("user-id")){
                 		strUserId = msgObj.getString("user-id");
                 		FileLogUtils.d(TAG,"handleIAM strUserId"+ strUserId);
                 	}
        	        if(msgObj.has("condition-type")){
        				strConditionType = msgObj.getString("condition-type");
        				FileLogUtils.d(TAG,"handleIAM strConditionType"+ strConditionType);
        	        }
        	        if(msgObj.has("user-email")){
        				strUserEmail = msgObj.getString("user-email");
        				FileLogUtils.d(TAG,"handleIAM strUserEmail"+ strUserEmail);
        			}
        	      // A password change logs out through handleSubscriptionRemoved with ENA_PEL_PWD.
        	      // Once that stores logout-required, isPwdChangePNSReceived turns true and
        	      // registration pushes are skipped.
        	      if (strConditionType.equals("password-change")) {
   				   		 FileLogUtils.d(TAG, "handleIAM sendNotif password-change");
   				   		 handleSubscriptionRemoved(PushEventMessageTag.ENA_PEL_PWD, true);
   				   	  }
        	 }catch(JSONException e){
        		 FileLogUtils.i(TAG,"handleIAM exception :"+ e.getMessage());
        	 }


        }
    }

    /**
     * Asks the ES interactor to re-fetch the line list, passing true; the change type is only used
     * in the log line.
     */
    private void grantLine(String strChangeType) {
		UCCMainApp.getInstance().getESIntertactor().getLinesReq(true);
		FileLogUtils.d(TAG,"handleIAM sendNotif"+strChangeType+" Line");
	}

    protected void handleCallHistory(JSONObject msgObj, JSONObject jsMsgObj,PUSH_NOTIFICATION_TYPE pushType, PUSH_NOTIFICATION_SUB_TYPE pushSubType) {
          
        // Only History, HistoryD and HistoryS are processed; other Call subtypes are ignored.
        if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.History || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.HistoryD || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.HistoryS ){

        	String status = getStatus(msgObj);
        	FileLogUtils.d(TAG," callStatus :"+status);
        	
        	if(TextUtils.isEmpty(status)){
        		FileLogUtils.e(TAG," Error: callStatus is not present.. "+status);
        		return;
        	}
            
            String direction = getDirection(msgObj);
            String uid = getMessageUID(msgObj);
            String folderPath = getFolderPath(msgObj);
            FileLogUtils.d(TAG," direction : "+ direction + " uid : "+ uid + " folderPath : "+folderPath);
            // The normalised folder path is only logged.
            if(folderPath != null && folderPath.contains("CallHistory")){
            	folderPath = "CallHistory";
            }
            
            FileLogUtils.d(TAG," folderpath : "+folderPath);
            
            SenderInfo sender = getSenderCallHistory(msgObj);
            String strSender=sender.getSenderNum();
            
            String senderName = sender.getSenderName();

            // A sender containing the anonymous URI is replaced by "anonymous" before number
            // extraction.
            if (strSender != null && strSender.toLowerCase().contains("anonymous@anonymous.invalid")) {
    			FileLogUtils.d(TAG, " Sender is Unknown");
    			strSender = "anonymous";
    		}
            FileLogUtils.d(TAG," Sender : " +sender.toString());
        	
            String associateLine = getAssociateLine(jsMsgObj);

            String number = MingleUtils.Number.extractOnlyNumberFromUri(strSender);

            // getDirection and getMessageUID return "" when their keys are absent, so only a null
            // value or a missing associated line stops processing here.
            if(associateLine == null || uid == null || direction == null) {
                return;
            }

            String resourceUrl = getObjectURL(msgObj);

            // The call object id is the last path segment of objectURL. Example:
            // ".../objects/abc123" gives "abc123". When the segment contains the "_webgw_tel%3A%"
            // marker, only the text before the first underscore is kept, so "abc_webgw_tel%3A%xyz"
            // becomes "abc". An empty objectURL gives an empty id.
            String[] resourceSpliter = resourceUrl.split("/");
            String callObjectId = resourceSpliter[resourceSpliter.length - 1];
            Log.i(TAG,"callObjectId : "+callObjectId);

            if(callObjectId.contains("_webgw_tel%3A%")){
                String[] callObjectIdspliter = callObjectId.split("_");
                callObjectId = callObjectIdspliter[0];
            }

            // An existing entry is looked up by object id and line, so repeated pushes for one
            // call update the stored entry instead of adding another.
            CallLogEntry callLogEntry = CallLogRepository.getInstance().getCallLog(UCCMainApp.getInstance(), callObjectId, associateLine);

            // Deletions remove the local entry only when it exists; a deletion for an unknown call
            // is ignored.
            if(status.toUpperCase().contains("DELETED")){
                if(callLogEntry != null) {
                    CallLogLocalDataSource.getInstance().deleteCallLog(UCCMainApp.getInstance(), String.valueOf(callLogEntry.getCallLogId()),
                            CallLogDataSource.DataType.CALL_LOG,false, "", null);
                }
            }
            else {
                String flags = getFlag(jsMsgObj);

                // 1 = incoming, 2 = outgoing, 3 = missed
                int callType=1;
                String entryNumber=number;
                if(direction.equals("In")){
                    if(status.toUpperCase(Locale.ROOT).contains("MISSED")) {
                        callType = 3;
                    } else if(status.toUpperCase().contains("ANSWERED")){
                        callType = 1;
                    } else if(status.toUpperCase().contains("FAILED")){
                        callType = 1;
                    }
                }
                else {
                    entryNumber = getRecipients(msgObj,false);
                    callType = 2;
                }
                boolean videoCall = false;
                if (msgObj.has("call-type")) {
                    String call_code = (String) getJsonElementByTag(msgObj, "call-type");
                    if (call_code != null) {
                        if(call_code.equalsIgnoreCase("video")) {
                            videoCall = true;
                        }
                    }
                }

                FileLogUtils.d(TAG,"PNS Notification: for Call History Received for Status "+ callType +" entry : "+entryNumber+" sender "+number+" isVideo : "+videoCall);
                String timestamp = null;

                if( msgObj.has("call-timestamp") ) {
                    timestamp = (String) getJsonElementByTag(msgObj, "call-timestamp");
                } else if(msgObj.has("message-time")) {
                    timestamp = (String) getJsonElementByTag(msgObj, "message-time");
                }

                // call-duration must be a decimal string; a non-numeric value throws
                // NumberFormatException, which propagates out of this method to the catch in
                // onHandleIntent.
                long callDuration=0;
                String duration=null;
                if( msgObj.has("call-duration") ) {
                    duration = (String) getJsonElementByTag(msgObj, "call-duration");
                }
                if(duration!=null && !duration.isEmpty()){
                    callDuration=Long.parseLong(duration);
                }

                FileLogUtils.d(TAG," duration : "+ duration+ " callDuration value : "+ callDuration);

                // When the timestamp is missing or DateUtils cannot parse it, the call time falls
                // back to the moment the push arrived.
                long callTime = System.currentTimeMillis();
                Date date = DateUtils.Date.parseInternetDateTime(timestamp);
                if (date != null) {
                	callTime = date.getTime();
                }

                // For a known call only the SEEN flag is applied before the entry is saved again;
                // number, time and duration from this push are not copied over. A missed call on
                // an active line also refreshes the missed-call notification with the current
                // unread count.
                if (callLogEntry != null) {

                    if(!TextUtils.isEmpty(flags) &&
                            flags.toUpperCase().contains("SEEN")) {
                        callLogEntry.setIsNew(false);

                    }

                    CallLogRepository.getInstance().insertCallLog(UCCMainApp.getInstance(), callLogEntry,null);

                    if(callType == 3 && !IsPNSOnInactiveLine(msgObj)) {

                        int unreadCallsCount = CallLogLocalDataSource.getInstance().getUnreadCallLogsCount(this,null);

                        NotificationMngr.getInstance().notifyMissedCallsNotification(unreadCallsCount,associateLine);
                    }
                    return;
                }

                FileLogUtils.i(TAG," entry number : " +entryNumber);

                // A new entry is unread only when it is a missed call, and a SEEN flag in the push
                // clears that too. Example: a missed call flagged "\\Seen" is stored with isNew
                // false and still triggers the missed-call notification below.
                callLogEntry = new CallLogEntry();
                callLogEntry.setNumber(entryNumber);
                callLogEntry.setCallType(callType);
                callLogEntry.setCallTime(callTime);
                callLogEntry.setCallDuration(callDuration);
                callLogEntry.setLineId(associateLine);
                callLogEntry.setResourceUrl(resourceUrl);

                if(callType == 3) {
                    callLogEntry.setIsNew(true);
                } else {
                    callLogEntry.setIsNew(false);
                }

                callLogEntry.setGroupCall(false);
                callLogEntry.setVideoCall(videoCall);
                callLogEntry.setMessageUri(callObjectId);

                if(!TextUtils.isEmpty(flags) &&
                        flags.toUpperCase().contains("SEEN")) {
                    callLogEntry.setIsNew(false);

                }

                // A server display name is stored on the entry, and the CNAM cache is updated when
                // it has no entry for the number or holds a different non-null name. A cached
                // entry whose name is null is left alone.
                if(!TextUtils.isEmpty(senderName)) {
                    callLogEntry.setServerDispName(senderName);

                    CNAMEntry cachedCNAMData = CNAMCachedData.getInstance(this).getCachedEntry(entryNumber);

                    if (cachedCNAMData == null ||
                            (cachedCNAMData.getDisplayName() != null && !cachedCNAMData.getDisplayName().equals(senderName))) {
                        CNAMRepository.getInstance().updateCNAMName(UCCMainApp.getInstance(), entryNumber, senderName, associateLine);
                    }
                }

                CallLogRepository.getInstance().insertCallLog(this, callLogEntry,null);

                if(callType == 3 ) {

                    if(!IsPNSOnInactiveLine(msgObj)){
                        int unreadCallsCount = CallLogLocalDataSource.getInstance().getUnreadCallLogsCount(this,null);
                        NotificationMngr.getInstance().notifyMissedCallsNotification(unreadCallsCount,associateLine);
                    }

                    // Temporary contacts are cleared when the missed call happened less than
                    // 60,000 ms ago. Example: a call 30 seconds old gives 30000 and clears them; a
                    // timestamp in the future gives a negative difference and also clears them.
                    long timediff = (System.currentTimeMillis() - callTime);
                    // clear the temporary contacts for a missed call received within the last minute
                    if(timediff < 60000) {
                        CsCallLineDataSource.clearTmpContacts(UCCMainApp.getInstance());
                    }
                }
            }
        }
    }

    /**
     * Returns true when the message belongs to none of this account's registerable phone lines or
     * active fax lines. It returns false when the sender or recipients are empty, since nothing
     * can be compared then. A line matches when its lineId and the sender or recipient string
     * contain one another. Example: lineId "15551234" matches sender "15551234" and also a
     * recipients string "15551234;15559999".
     */
    protected boolean IsPNSOnInactiveLine(JSONObject jsMsgObj) {
        String recipients = getRecipients(jsMsgObj,true);
        String uid = getMessageUID(jsMsgObj);
        String folderPath = getFolderPath(jsMsgObj);
        String sender = getSender(jsMsgObj);
        String imdnMessageId = getImdnMessageId(jsMsgObj);
        if(sender.isEmpty() || recipients.isEmpty())
        {
            return false;
        }

        List<Line> phoneLines = Lines.getInstance(this).getRegisterablePhoneLines();

   
		List<Line> faxLines = Lines.getInstance(this).getActiveFaxLines();
        // Active fax lines are appended to the list returned by getRegisterablePhoneLines, so both
        // kinds of line count as active for this check.
        if(faxLines != null && faxLines.size() > 0){
            for(Line l: faxLines){
                phoneLines.add(l);
				Log.d(TAG, "Adding active faxLine : " + l + " to check if the PNS is received on active line");
            }
        }
        if(phoneLines == null || phoneLines.size() == 0){
            Log.d(TAG, "PNS Notification: No Active lines");
            return true;
        }

        int len = phoneLines.size();
        String phoneNumber;
        // A match breaks out and leads to false. Reaching the last index without a match logs the
        // message identifiers and returns true.
        for(int i=0; i<len; i++){
            phoneNumber = phoneLines.get(i).lineId;
            if(phoneNumber != null && sender != null && recipients != null)
            {
                if(phoneNumber.contains(sender) || sender.contains(phoneNumber) ||
                        phoneNumber.contains(recipients) || recipients.contains(phoneNumber)) {
                    Log.d(TAG, "PNS Notification: Its a valid PNS Message received");
                    break;
                }
            }

            if(i==(len-1)){
                FileLogUtils.e(TAG,"PNS Notification: Its an invalid PNS Message with mStore UID = " + uid +" FolderName = "+ folderPath
                        + " IMDN-Message-Id = " + (imdnMessageId == null? "" : imdnMessageId) +" Sender = "+ sender +" Recipient = " + recipients);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns "" when the key is absent; the value is only used in the log line of
     * IsPNSOnInactiveLine.
     */
    protected String getImdnMessageId(JSONObject jsMsgObj) {
        return jsMsgObj.has("imdn-message-id") ? (String) getJsonElementByTag(jsMsgObj, "imdn-message-id") : "";
    }

    /**
     * Voicemail pushes split three ways. VVME rebroadcasts the email address, or null when absent.
     * VVMP and VVMPS update the stored voicemail PIN. The remaining subtypes use the sender and
     * associated line, so that VVM, VVMD, VVMS, VMTT and VMTTD refresh voicemail while VVG
     * refreshes greetings.
     */
    protected void handleVoiceMail(JSONObject msgObj, JSONObject jsMsgObj,PUSH_NOTIFICATION_SUB_TYPE pushSubType) {

        if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VVME ) {
            FileLogUtils.i(TAG," VVME notification");
            String emailaddr = null;
            try {
                if(msgObj.has("emailAddress")) {
                    emailaddr = msgObj.getString("emailAddress");
                }
            } catch(JSONException e) {
                FileLogUtils.e(TAG, "handleVoiceMail() " + e);
            }

            Intent i = new Intent("com.valsaro.digits.android.vvme_noti");
            i.putExtra("email",emailaddr);
            FileLogUtils.i(TAG," sending broadcast email "+ emailaddr);
            sendBroadcast(i);
        }
        else if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VVMP || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VVMPS)
        {
            handlePINChange(msgObj,jsMsgObj);
        }
        else {
            String uid = getMessageUID(msgObj);

            SenderInfo sender = getSenderCallHistory(msgObj);

            String strSender=sender.getSenderNum();

            if (strSender != null
                    && strSender.toLowerCase().contains(
                    "anonymous@anonymous.invalid")) {
                FileLogUtils.d(TAG, " Sender is Unknown");
                strSender = "anonymous";
            }

            String associateLine = getAssociateLine(jsMsgObj);

            String number = MingleUtils.Number.extractOnlyNumberFromUri(strSender);

            if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VVM || pushSubType==PUSH_NOTIFICATION_SUB_TYPE.VVMD ||
                    pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VVMS ||
                    pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VMTT || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VMTTD) {
                handleVoiceMailNotification(msgObj,number, associateLine);
            }
            else if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.VVG ) {
                handleGreetingNotification(msgObj, associateLine);
            }
        }

    }

    /**
     * Stores the PIN from the push on the matching line, or "" when the push has none. Recipients
     * are read with '+' stripped. For several recipients joined by ';', the first that resolves to
     * a stored line is used. Pushes on inactive lines and recipients matching no line change
     * nothing.
     */
    protected void handlePINChange(JSONObject msgObj, JSONObject jsMsgObj) {
        String pin = "";
        if(msgObj.has("pin")){
            pin = (String)getJsonElementByTag(msgObj, "pin");
        }

        String phoneLine = getRecipients(jsMsgObj,true);

        Line l=null;

        if(IsPNSOnInactiveLine(msgObj)){
            return;
        }
        if(phoneLine.contains(";")){
            String recipientsList[] = phoneLine.split(";");
            for(String alterNumber:recipientsList){
                if(Lines.getInstance(getApplicationContext()).getLineByPhone(alterNumber) != null){
                    l = Lines.getInstance(getApplicationContext()).getLineByPhone(alterNumber);
                    break;
                }
            }
        }
        else{
            l = Lines.getInstance(getApplicationContext()).getLineByPhone(phoneLine);
        }

        if(l == null){
            return;
        }

        l.setVvmPinNumber(pin);

        Lines.getInstance(getApplicationContext()).updateLine(l);

        Log.v(TAG,"TUI PIN Changed for the Line["+l.lineId+"] via PNS");
    }

    /**
     * Only RCSSession and RCSPage pushes with the listed LMM, Chat and FileTransfer subtypes are
     * processed. After the wait, a push on an inactive line flags its associated line for a status
     * query and is dropped. Other pushes go to MessageRealTimeEventHandler with the associated
     * line.
     */
    protected void handleMessage(JSONObject msgObj, PUSH_NOTIFICATION_TYPE pushType, PUSH_NOTIFICATION_SUB_TYPE pushSubType,
                                 String associateLine, JSONObject jsonMsgObj) {

        if(pushType == PUSH_NOTIFICATION_TYPE.RCSSession || pushType == PUSH_NOTIFICATION_TYPE.RCSPage
                ) {
            if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMM || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMD||
                    pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMO||pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMS ||
                    pushSubType == PUSH_NOTIFICATION_SUB_TYPE.Chat || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatD
                    || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatO
                    || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatS|| pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransfer
                    || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferD || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferO
                    ||pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferS) {

                FileLogUtils.d(TAG," Pushsubtype : " + pushSubType + " process after 500 ms");

                try {
                    // The 500 ms sleep blocks the message-delivery thread before the line check
                    // and the message handling run; an interrupt is only logged and processing
                    // continues.
                    Thread.sleep(500);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "handleMessage() "  + e);
                }

                if (IsPNSOnInactiveLine(msgObj)) {
                    FileLogUtils.d(TAG, " PNS is received on deactivated line. Ignore this PNS");
                    PersistenceManager.getInstance().needLineStatusQuery(associateLine);
                    return;
                }
                MessageRealTimeEventHandler.handleMessages(this, msgObj, pushSubType, associateLine);
            } 
        }
        if(pushType == PUSH_NOTIFICATION_TYPE.RCSSession){
            if(pushSubType == PUSH_NOTIFICATION_SUB_TYPE.GSO){
                // GSO notifications are not handled here
            }
        }
    }

    /**
     * A DELETED status passes the message-id so the parser can address the removed object; any
     * other status passes null. Nothing happens without an associated line.
     */
    private void handleGSO(JSONObject msgObj, String associateLine) {
        if(associateLine == null) {
            return;
        }

        String status = getStatus(msgObj);
        boolean isDeleted = status.toUpperCase().contains("DELETED");
        String resourceUrl = getObjectURL(msgObj);
        String objectID = isDeleted ? getMessage_ID(msgObj) : null;
        new GSOParser().downloadLog(resourceUrl,isDeleted,associateLine,objectID);
    }

    /**
     * The line name is substituted into the revoke message template with String.format, and the
     * notice uses the revoked-line title and ID.
     */
    private void sendRevokeLineNotification(Line l) {
        Log.i(TAG," sendRevokeLineNotification ");
        int notifId=NOTIFICATION_ID_LINE_REVOKED;
        String lineName =  l.name;
        String notificationMsg = Utils.getLineRevokedNotificationMsg(this);
        NotificationMngr.getInstance().sendGCMNotification(this,getString(R.string.notification_line_revoked_title), String.format(notificationMsg,lineName), notifId);
    }

    /**
     * Revokes the line whose phone matches the msisdn in a fixed order: notify the user, delete
     * the line, then broadcast the removal for that line id. If the Line object fetched before
     * deletion was enabled and registered, terminated-registration recovery is started with the
     * revoke flag and the line name. An unknown msisdn is only logged.
     */
    private void handleRevokeLineSES(String msisdn) {
        FileLogUtils.i(TAG,"handleRevokeLineSES msisdn:"+ msisdn);
        Line l = Lines.getInstance(UCCMainApp.getInstance()).getLineByPhone(msisdn);
        if(l != null) {
            FileLogUtils.d(TAG," handleRevokeLineSES - remove line " + l.lineId);
            sendRevokeLineNotification(l);
            Lines.getInstance(UCCMainApp.getInstance()).deleteLine(l.lineId);
            Intent broadcastIntent=new Intent(UCCServiceIntent.Registration.getActionLineRemovedIntent(l.lineId));
            sendBroadcast(broadcastIntent);

            try {
                if(l.enabled && l.registered) {
                    Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
                    intent.setAction("com.valsaro.digits.android.UCC_WRG_REG_TERMINATED_RECOVERY_PNS");
                    intent.putExtra("extra_is_revoke_pns_handling", true);
                    intent.putExtra("extra_lineinfo_paf_header",l.name);
                    Utils.startService(getApplicationContext(), intent);
                } else {
                    FileLogUtils.e(TAG, "handleRevokeLineSES line[" + l.lineId + "] is not enabled and registered.");
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "handleRevokeLineSES Exception:"  + e.getMessage());
            }
        } else {
            FileLogUtils.e(TAG,"line is null");
        }

     }

    /* Sender in msg object can be a tel:, sip: or uid: uri */
    private String getSender(JSONObject msgObj) {
        // Strips one leading tel:, sip: or uid: scheme. When the rest starts with '+' or '1',
        // every '+' is removed, leaving any leading 1 in place. The result then passes through
        // Utils.getDidNoFromRecipient. Example: "tel:+15551234" becomes "15551234" before that
        // call; a missing "sender" gives "".
        String str = msgObj.has("sender") ? (String) getJsonElementByTag(msgObj, "sender") : "";
        if(str.startsWith("tel:")) str = str.replace("tel:", "");
        else if(str.startsWith("sip:")) str = str.replace("sip:", "");
        else if(str.startsWith("uid:")) str = str.replace("uid:", "");
        if(str.startsWith("+") || str.startsWith("1")) {
            str = str.replace("+", "");
        }

        return Utils.getDidNoFromRecipient(str) ;
    }

    /**
     * Returns the stored name of the line whose id equals the event's msisdn. A JSON null msisdn,
     * an unknown line or an empty name all give "".
     */
    private String getLineName(JSONObject eventObj) {
        String lineId = null;
        if(eventObj.has("msisdn")){
            if (JSONObject.NULL.equals(getJsonElementByTag(eventObj,"msisdn"))) {
                lineId = null;
            }
            else
            {
                lineId = (String) getJsonElementByTag(eventObj,"msisdn");
            }
        }
        if(lineId != null) {
            Line line = Lines.getInstance(this).getLineByLineId(lineId);
            if(line != null) {
                if(line.name != null && !line.name.isEmpty()) {
                    return line.name;
                }
            }
        }
        return "";
    }

    /**
     * Like getRecipientsUri but returns only the number with every '+' removed, which is the form
     * used as a line id. Example: [{"uri":"tel:+15551234"}] gives "15551234". It returns null when
     * there are no recipients or the first array element has no "uri".
     */
    protected String getAssociateLine(JSONObject msgObj) {
        String recipientUri = null;

        if(msgObj.has("recipients")){
            if (getJsonElementByTag(msgObj,
                    "recipients") instanceof JSONArray) {
                JSONArray recipientsArry = (JSONArray) getJsonElementByTag(msgObj,
                        "recipients");
                JSONObject recipientObj = null;
                try {
                    recipientObj = recipientsArry.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (recipientObj != null) {
                    if (recipientObj.has("uri")) {
                        recipientUri = (String) getJsonElementByTag(recipientObj,
                                "uri");
                        recipientUri = Utils.Number.extractOnlyNumberFromUri(recipientUri);
                    }
                }
            } else {
                recipientUri = (String) getJsonElementByTag(msgObj,
                        "recipients");
                recipientUri = Utils.Number.extractOnlyNumberFromUri(recipientUri);
            }
        }

        if(recipientUri != null){
            recipientUri = recipientUri.replace("+","");
        }
        return recipientUri;
    }


    /**
     * Follows nmsEventList.nmsEvent[0].changedObject.flags.flag[0] and returns that first flag
     * string. Any missing level or wrong JSON type along the path gives "", and only the first
     * event and first flag are read. handleCallHistory tests the result for "SEEN", ignoring case.
     */
    protected String getFlag(JSONObject msgObj){

        org.json.JSONArray flagsObjArry;
        String flags = "";

        if(!msgObj.has("nmsEventList")|| !(getJsonElementByTag(msgObj, "nmsEventList") instanceof JSONObject))
            return flags;

        JSONObject nmsEventListObj = (JSONObject)getJsonElementByTag(msgObj,"nmsEventList");

        if(!nmsEventListObj.has("nmsEvent")||!(getJsonElementByTag(nmsEventListObj,"nmsEvent") instanceof JSONArray))
            return flags;

        flagsObjArry = (org.json.JSONArray) getJsonElementByTag(
                nmsEventListObj, "nmsEvent");

        JSONObject nmsEventObj = null;
        try {
            nmsEventObj = flagsObjArry.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(nmsEventObj ==null ||!(getJsonElementByTag(nmsEventObj,"changedObject") instanceof JSONObject))
        return flags;

        JSONObject  changedObject = (JSONObject)getJsonElementByTag(nmsEventObj,"changedObject");

        if(!changedObject.has("flags")||!(getJsonElementByTag(changedObject,"flags") instanceof JSONObject))
            return flags;

        JSONObject  flagsObj = (JSONObject)getJsonElementByTag(changedObject,"flags");

        if(!flagsObj.has("flag")||!(getJsonElementByTag(flagsObj,"flag") instanceof JSONArray))
            return flags;

        flagsObjArry= (org.json.JSONArray)getJsonElementByTag(flagsObj,"flag");
        if(flagsObjArry!=null) {
            try {
                flags= flagsObjArry.getString(0);
                FileLogUtils.d(TAG, "flag : " + flags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flags;
    }

    /**
     * Follows the same path as getFlag to the first event's changedObject.resourceURL and returns
     * its last path segment. Example: ".../objects/abc123" gives "abc123". Any missing or wrongly
     * typed level gives "".
     */
    protected String getCallObjectId(JSONObject msgObj){


        if(!msgObj.has("nmsEventList")|| !(getJsonElementByTag(msgObj, "nmsEventList") instanceof JSONObject))
            return "";

        JSONObject nmsEventListObj = (JSONObject)getJsonElementByTag(msgObj,"nmsEventList");

        if(!nmsEventListObj.has("nmsEvent")||!(getJsonElementByTag(nmsEventListObj,"nmsEvent") instanceof JSONArray))
            return "";

        org.json.JSONArray msgObjArry = (org.json.JSONArray) getJsonElementByTag(
                nmsEventListObj, "nmsEvent");

        JSONObject nmsEventObj = null;
        try {
            nmsEventObj = msgObjArry.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(nmsEventObj ==null ||!(getJsonElementByTag(nmsEventObj,"changedObject") instanceof JSONObject))
            return "";

        JSONObject  changedObject = (JSONObject)getJsonElementByTag(nmsEventObj,"changedObject");

        if(!changedObject.has("resourceURL")||!(getJsonElementByTag(changedObject,"resourceURL") instanceof String))
            return "";

        String resourceUrl = (String)getJsonElementByTag(changedObject,"resourceURL");
        String[] resourceSpliter = resourceUrl.split("/");
        String callObjectId = resourceSpliter[resourceSpliter.length - 1];
        FileLogUtils.d(TAG,"callObjectId : "+ callObjectId);
        return callObjectId;
    }

    /**
     * Each of these accessors returns "" when its key is absent, so callers can call toUpperCase
     * or contains on the result without a null check for that case.
     */
    protected String getStatus(JSONObject msgObj){
        return msgObj.has("status") ? (String) getJsonElementByTag(msgObj, "status") : "";
    }
    protected String getMessage_ID(JSONObject msgObj){
        return msgObj.has("message-id") ? (String) getJsonElementByTag(msgObj, "message-id") : "";
    }
    protected String getDirection(JSONObject msgObj){
        return msgObj.has("direction") ? (String) getJsonElementByTag(msgObj, "direction") : "";
    }
    protected String getFolderPath(JSONObject msgObj){
        return msgObj.has("store") ? (String) getJsonElementByTag(msgObj, "store") : "";
    }

    protected String getObjectURL(JSONObject msgObj){
        return msgObj.has("objectURL") ? (String) getJsonElementByTag(msgObj, "objectURL") : "";
    }

    protected String getMessageTime(JSONObject msgObj){
        return msgObj.has("message-time") ? (String) getJsonElementByTag(msgObj, "message-time") : "";
    }

    protected String getMessageUID(JSONObject msgObj){
        return msgObj.has("id") ? (String) getJsonElementByTag(msgObj, "id") : "";
    }

    private SenderInfo getSenderCallHistory(JSONObject msgObj) {
        // Parses senders written as a quoted display name followed by an angle-bracketed URI. Both
        // patterns must match; otherwise the whole value is treated as the URI. Example: "\"Front
        // Desk\" <tel:+15551234>" gives name "Front Desk" and the number extracted from
        // "tel:+15551234". If the display name is itself a phone number equal to that number per
        // PhoneNumberUtils.compare, the name is cleared.
        SenderInfo sender=new SenderInfo();
        String entryNumber = "", entryName="";
    	if(msgObj.has("sender")){
    		entryNumber = (String) getJsonElementByTag(msgObj, "sender");

    		
    		FileLogUtils.d(TAG," sender : "+entryNumber);
    		Pattern pattern = Pattern.compile("\\\"(.*?)\\\"");
            Matcher patternMatcher = pattern.matcher(entryNumber);
            String displayname="";
            String uri="";
            String number = "";
            Pattern pattern1 = Pattern.compile("\\<(.*?)\\>");
            Matcher patternMatcher1 = pattern1.matcher(entryNumber);
            if (patternMatcher.find() && patternMatcher1.find()) {
                displayname = patternMatcher.group(1);
                uri=patternMatcher1.group(1);
                Log.d(TAG, "display Name: " + displayname+" uri: "+uri);
                number =MingleUtils.Number.extractNumberFromUri(uri);
                if(PhoneNumberUtils.compare(this, displayname, number)) {
                	displayname="";
                }
                
                entryName=displayname;
                
            }
            else{
            	 number =MingleUtils.Number.extractNumberFromUri(entryNumber);
            }

                sender.setSenderName(entryName);
                sender.setSenderNum(number);

        }
        return sender;
    }

    /**
     *
     * @param msgObj
     * @param stripOffPlus Set this flag to strip off +.
     * @return
     */
    protected String getRecipients(JSONObject msgObj,boolean stripOffPlus) {
        // Array recipients are reduced to numbers and joined with ';'. Elements that are not
        // objects are skipped, and the separator depends on the position in the array. Example:
        // [{"uri":"tel:+1555"},{"name":"x"}] gives "+1555;", since the second element has no uri.
        // A single string recipient uses extractNumberFromUri. With stripOffPlus set, every '+' is
        // removed from the result.
        String recipients = "";
        if (msgObj.has("recipients")) {
            if (getJsonElementByTag(msgObj,
                    "recipients") instanceof JSONArray) {
                org.json.JSONArray recipientsArry = (org.json.JSONArray) getJsonElementByTag(
                        msgObj, "recipients");

                for(int i=0;i<recipientsArry.length();i++) {
                    JSONObject recipientObj =null;
                    try {
                        recipientObj = (JSONObject) recipientsArry.getJSONObject(i);
                    }   catch(Exception e){
                            continue;
                    }

                    if (recipientObj.has("uri")) {
                        recipients += Utils.Number.extractOnlyNumberFromUri((String) getJsonElementByTag(recipientObj,
                                "uri"));

                        if(i != (recipientsArry.length()-1)) {
                            recipients += ";";
                        }

                    }
                }
            } else {
                String didNo = (String) getJsonElementByTag(msgObj,
                        "recipients");
                recipients = Utils.Number.extractNumberFromUri(didNo);
            }
        }

        if(stripOffPlus) {
            recipients = recipients.replace("+", "");
        }

        return recipients;
    }



    /**
     * Used to get the Big Icon.
     *
     * @param context Context Reference to be used for resource loading.
     * @return Bitmap Returns a Bitmap reference of the loaded resource image
     */
    protected Bitmap getBigIcon(Context context, int notificationIcon) {
        // Returns null for a resource id of zero or below instead of asking BitmapFactory to
        // decode it.
        Bitmap bigImage = null;
        if (notificationIcon > 0) {
            bigImage = BitmapFactory.decodeResource(context.getResources(), notificationIcon);
        }

        return bigImage;
    }

    /**
     * Deletes call-log rows for the given line whose message_uri equals "<uid> <folder>". Example:
     * uids [5, 7] with folder "CallHistory" produce "custom_lineid= ? and message_uri IN (?,?)"
     * and the arguments [line, "5 CallHistory", "7 CallHistory"]. The array needs at least one
     * uid, because the log line reads uids[0].
     */
    protected void deleteCallHistoryOrVoicemailSuccess(int[] uids, String folder,String associateLineValue) {
        String userWhere = "custom_lineid= ? and message_uri IN (";

        FileLogUtils.d(TAG," delete : uid "+ uids[0] +" folder : "+ folder +" lineID :"+associateLineValue);
        List<String> selectArgs = new ArrayList<String>();

        selectArgs.add(associateLineValue);
        for(int i=0;i<uids.length;i++){
            userWhere += ((i != uids.length -1) ? "?," : "?)");
            selectArgs.add(uids[i]+" "+ folder);

        }

        int deletedEntries = this.getContentResolver().delete(CallLog.Calls.CONTENT_URI, userWhere,
                selectArgs.toArray(new String[selectArgs.size()]));

        FileLogUtils.d(TAG," deleted " + deletedEntries + " row/s");

    }

    /**
     * Greeting updates are handed to GreetingsParser only when the associated line id is a stored
     * line; unknown lines are logged and ignored.
     */
    protected void handleGreetingNotification(JSONObject msgObj, String associateLineId) {
        FileLogUtils.d(TAG, "handleGreetingNotification ");
        if(associateLineId == null) {
            return;
        }

        String status = getStatus(msgObj);
        String resourceUrl = getObjectURL(msgObj);

        Line line = Lines.getInstance(this).getLineByLineId(associateLineId);
        if(line != null)
        {
            FileLogUtils.i(TAG, "handleGreetingNotification associatedLineId " + line.lineId);

            GreetingsParser.downloadLog(resourceUrl,status,line.lineId);
        }
        else
        {
            // PNS not received for a matching line
            FileLogUtils.i(TAG, "handleGreetingNotification PNS line id is not part of our line id list");
        }

    }


    /** Method:adapter used to get the VoiceMail information
     *
    */
    protected void  handleVoiceMailNotification(JSONObject msgObj,  String Sender, String associateLineId){

    	// For a non-deleted voicemail whose status contains SEEN, the stored entry is updated in
    	// place if one matches, and no download happens. Every other case, including deletions,
    	// new voicemails and seen ones not yet stored, goes to VoicemailParser.downloadLog.
    	// Nothing happens without an associated line.
    	if(associateLineId == null) {
            return;
        }

        String status = getStatus(msgObj);
        boolean isDeleted = status.toUpperCase().contains("DELETED");
        String resourceUrl = getObjectURL(msgObj);
        String messageid = getMessage_ID(msgObj);
        
        if(!isDeleted) {
            boolean isNew = true;
            if(status!=null)
            	isNew = !status.toUpperCase().contains("SEEN");

            if (!isNew) {
                // The voicemail has been seen: update the stored entry if it already exists

            	String timestamp = null;
                if (msgObj.has("call-timestamp")) {
                    timestamp = (String) getJsonElementByTag(msgObj,
                            "call-timestamp");
                } else if (msgObj.has("message-time")) {
                    timestamp = (String) getJsonElementByTag(msgObj,
                            "message-time");
                }
                long vMailtime=Utils.getTimeAsLongValue(timestamp);

                Line usedLine=Lines.getInstance(this).getLineByLineId(associateLineId);
                String customLineId=usedLine.lineId;
                Voicemail voicemail=new Voicemail();
                voicemail.setNumber(Sender);
                voicemail.setDate(vMailtime);
                voicemail.setIsNew(true);
                voicemail.setDuration(0);
                voicemail.setResourceURL(resourceUrl);
                voicemail.setLineId(customLineId);
                voicemail.setMessageId(messageid);

                Voicemail dbVoicemail = VoicemailRepository.getInstance().isVoiceMailExist(UCCMainApp.getInstance(),voicemail );
                boolean isVoicemailExist = dbVoicemail  == null || Long.valueOf(dbVoicemail.getId()) == null ?
                        false : true;

                FileLogUtils.d(TAG, "handleVoiceMailNotification(): isVoiceMailExist: " + isVoicemailExist +
                        " isNew " + isNew +
                        " dbVoicemail : " + dbVoicemail);

                // The stored seen state moves as follows: 0 marks the entry as not new, 2 becomes
                // 0, and 1 becomes 2. The resource URL is replaced only when the push carries one,
                // and the message id is always refreshed before saving.
                if (isVoicemailExist) {
                    if (dbVoicemail.getIsSeenStatus() == 0) {
                        dbVoicemail.setIsNew(isNew);
                    } else if(dbVoicemail.getIsSeenStatus() == 2){
                        dbVoicemail.setIsSeenStatus(0);
                    } else if(dbVoicemail.getIsSeenStatus() == 1){
                        dbVoicemail.setIsSeenStatus(2);
                    }

                    if (!TextUtils.isEmpty(resourceUrl)) {
                        dbVoicemail.setResourceURL(resourceUrl);
                    }

                    dbVoicemail.setMessageId(messageid);
                    VoicemailRepository.getInstance().insertVoicemail(UCCMainApp.getInstance(), dbVoicemail, null);
                    return;
                }
            }
        }
        VoicemailParser.downloadLog(resourceUrl,isDeleted,associateLineId,messageid,false);
    }
    /**
     * Starts the SDK manager service with the call JSON under the call-PNS action; a failure to
     * start is logged. Instrumentation.beginCall wraps the work: any other exception is reported
     * to the tracker and rethrown, and a normal finish reports the call as ended.
     */
    private void handlePNSCallNotification(JSONObject msgObj) {

        CallTracker callTrackerInstance = Instrumentation.beginCall(false, "com.valsaro.digits.gcm.GcmIntentService",
                "handlePNSCallNotification", new Object[] {msgObj});
        try {
            Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
            intent.setAction("com.valsaro.digits.android.ACTION_CALL_PNS_NOTIFICATION");
            if(msgObj != null) {
                intent.putExtra("com.valsaro.digits.android.UCCCallJsonData", msgObj.toString());
            }

            try {
                Utils.startService(getApplicationContext(), intent);
            } catch (Exception e){
                FileLogUtils.e(TAG, "Exception starting service" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception ex) {
            if (callTrackerInstance != null) {
                callTrackerInstance.reportCallEndedWithException(ex);
            }
            throw ex;
        }

        if (callTrackerInstance != null) {
            callTrackerInstance.reportCallEnded();
        }
    }

    /**
     * Passes the whole message plus the computed FQDN and oid context to the SDK manager;
     * handleREGPns's RECOVER path passes both as empty strings.
     */
    private void handleDisasterRecoveryPNS(JSONObject msgObject, String oid, String fqdn) {
        Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
        intent.setAction("com.valsaro.digits.android.UCC_DISASTER_RECOVERY_PNS");
        intent.putExtra("disaster_recovery_data", msgObject.toString());
        intent.putExtra("extra_response_fqdn", fqdn);
        intent.putExtra("extra_pns_context_oid", oid);
        Utils.startService(getApplicationContext(), intent);

    }

    /**
     * Requests a network-initiated unregistration; signOut passes isDeactivate false. A failure to
     * start the service is logged and swallowed.
     */
    private void handleUCCUnRegister(boolean isDeactivate) {
        Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
        intent.setAction("com.valsaro.digits.android.ActionUCCUnRegisterReq");
        intent.putExtra("extra_is_deactivate", isDeactivate);
        intent.putExtra("extra_is_network_initiated", true);

        try {
            Utils.startService(getApplicationContext(), intent);
        } catch (Exception e){
            FileLogUtils.e(TAG, "Exception starting service" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handleWRGMaintenanceRecoveryPNS(boolean isServiceRestart) {
        // Force-recover is set before either start path, so the recovery flow can read it. With
        // isServiceRestart the SDK manager is started through Utils.startService; otherwise
        // UCCMainApp.startSDKService is used and its exceptions are logged.
        PersistenceManager.getInstance().setForceRecover(true);
        if(isServiceRestart) {
            Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
            intent.setAction("com.valsaro.digits.android.UCC_WRG_MAINTENANCE_RECOVERY_PNS");
            Utils.startService(UCCMainApp.getInstance(), intent);
        } else {
            try {
                UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.UCC_WRG_MAINTENANCE_RECOVERY_PNS");
            } catch (Exception e) {
                FileLogUtils.e(TAG, "handleWRGMaintenanceRecoveryPNS Exception:" + e.getMessage());
            }
        }
    }

    private void handleREGStatusCheckTimerPNS() {
        // The session status check is skipped when no phone line can register or a password-change
        // logout is pending.
        if(Lines.getInstance(this).getRegisterablePhoneLines().isEmpty() || isPwdChangePNSReceived()) {
            return;
        }

        Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
        intent.setAction("com.valsaro.digits.android.UCC_WRG_SESSION_STATUS_CHECK");
        Utils.startService(UCCMainApp.getInstance(), intent);
    }

    private void handleREGTerminatedRecoveryPNS(boolean sessionStatusCheck, boolean isServiceRestart) {
        // Nothing is done without a registerable phone line. Force-register is stored before the
        // intent is sent so the recovery flow sees it. isServiceRestart chooses Utils.startService
        // with the application context over this service's own startService.
        if(Lines.getInstance(this).getRegisterablePhoneLines().isEmpty()) {
            return;
        }
        PersistenceManager.getInstance().setForceRegister(true);

        try {
            Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
            intent.setAction("com.valsaro.digits.android.UCC_WRG_REG_TERMINATED_RECOVERY_PNS");
            intent.putExtra("extra_session_status_check", sessionStatusCheck);
            if(isServiceRestart) {
                Utils.startService(UCCMainApp.getInstance(), intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "handleREGTerminatedRecoveryPNS Exception:" + e.getMessage());
        }
    }

    private void handleSubscriptionRemoved(PushEventMessageTag pelType, boolean logout) {
        // A logout already in progress makes this a no-op, so a second removal push cannot restart
        // the flow. With logout true, the flag, a cleared error and the PEL code are stored first.
        if(PersistenceManager.getInstance().getLogoutRequired()) {
            return;
        }
        if(logout) {
            PersistenceManager.getInstance().setLogoutRequired(true);
            PersistenceManager.getInstance().setAppLogoutError("");
            PersistenceManager.getInstance().saveAppLogoutEventCode(pelType);
        }
        FileLogUtils.d(TAG, "signOut "+getClass().getName());
        // Check if Emergency call is active
        if(UCCMainApp.getInstance().isEmergencyCallActive()) {
            FileLogUtils.i(TAG, "Emergency call is active. Wait till it is terminated");
            PersistenceManager.getInstance().setLogoutRequired(true);
            return;
        }
        // disConnect all calls
        sendBroadcast(UCCServiceIntent.Calls.getForceEndCallsIntent(true));

        Intent intent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
        intent.setAction("com.valsaro.digits.android.UCC_REG_SUBSCRIPTION_REMOVED");
        intent.putExtra("extra_is_network_initiated", true);
        intent.putExtra("com.valsaro.digits.android.ACTION_LOGOUT", logout);
        Utils.startService(UCCMainApp.getInstance(), intent);
    }

    /**
     * The msisdn is used as the line id. When that line exists, its name is replaced, saved, and a
     * name-updated broadcast is sent; an empty msisdn or unknown line changes nothing.
     */
    private void handleLineNameUpdate(String name, String msisdn) {
        if(!TextUtils.isEmpty(msisdn)) {
            Line line = Lines.getInstance(this).getLineByLineId(msisdn);

            if(line != null) {
                line.name = name;
                Lines.getInstance(this).updateLine(line);

                Intent broadcastIntent = new Intent("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
                sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Returns true, meaning drop the push, only when a reference is present and either its
     * nodeFqdn is not contained in the stored others URL or its loginInstance differs from the
     * stored session number. A null reference, or one missing either field (the JSONException is
     * caught), returns false and lets the push through.
     */
    private boolean checkNotificationReference(JSONObject notificationReferenceObj) {
        boolean status = false;
        if(notificationReferenceObj == null) {
            return status;
        }
        try {
            status = !(PersistenceManager.getInstance().getOthersUrl().contains(notificationReferenceObj.getString("nodeFqdn")) &&
                    TextUtils.equals(PersistenceManager.getInstance().getUnqiueSessionNumber(), notificationReferenceObj.getString("loginInstance")));
        } catch (Exception e) {
        }
        return status;
    }
}
