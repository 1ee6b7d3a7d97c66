/*
 * Turns push notifications about stored messages into local database changes, user notifications
 * and conversation-screen redraws, and runs the file downloads those messages need. handleMessages
 * reads fields from the push JSON with the small private getters and derives a status code. On an
 * io thread it then updates an existing row or inserts a new one, and hands the row to redraw to
 * the main thread. Static state is shared by every caller: the open ConversationView and its
 * thread id, the pause flag, the context captured by handleMessages, per-IMDN status maps that
 * drop repeated pushes, and a download queue. mDownloadListener and mDownloadContentListener
 * receive download results, move statuses on, choose whether to post a notification and start the
 * next queued download, and they and the queue rely on handleMessages having stored a context
 * first.
 */
package com.valsaro.digits.messages.messagelog_parser;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTManager;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession;
import com.valsaro.digits.domain.dataaccess.httpmessagefetch.HTTPMessageFetch;
import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.gcm.PNSServiceIntents;
import com.valsaro.digits.gcm.PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every member is static, so the screen state, IMDN maps and download queue are shared by
 * all pushes and callbacks in the process; getBigIcon is the only instance method.
 */
public class MessageRealTimeEventHandler {
    private static final String TAG = "MessageRealTimeEvent";
    /**
     * Holds the last status and line seen for each incoming IMDN id. handleMessages compares the
     * new status with the previous entry that put() returns, and skips a push that repeats both
     * status and line.
     */
    public static ConcurrentHashMap<String, ImdnData> mIncomingImdnsStatus = new ConcurrentHashMap<>();
    /**
     * Stored on each handleMessages call and later read by the download callbacks,
     * downloadNextFileInQueue and initiateDirectFileTransfer. Those therefore need handleMessages
     * to have run at least once, or they hand a null context to HTTPFTManager and the other
     * helpers.
     */
    private static Context mContext = null;

    /**
     * Screen to redraw and the thread it shows, set together by setViewToUpdate. Message thread
     * ids are compared with mThreadId to choose between redrawing the screen and posting a
     * notification.
     */
    protected static ConversationView mView = null;
    protected static long mThreadId = 0;
    /**
     * Set to true when downloadNextFileInQueue starts a queued entry; each download callback sets
     * it back to false before pulling the next entry.
     */
    private static boolean mDownloadInProgress = false;

    /**
     * Outgoing counterpart of mIncomingImdnsStatus. It is kept apart so that the same IMDN id seen
     * in both directions is tracked on its own per direction.
     */
    private static ConcurrentHashMap<String, ImdnData> mOutgoingImdnsStatus = new ConcurrentHashMap<>();

    /**
     * FIFO queue of pending downloads: downloadNextFileInQueue starts the entry at index 0 and
     * then removes it.
     */
    private static List<HTTPFTSession.FileDownloadData> mDownloadFromMStore = new ArrayList<>();

    /**
     * Compared with the upper-cased message-context value, so these constants must stay upper case
     * to match at all; a match makes handleMessages drop the push.
     */
    private static String GSO_MESSAGE_CONTEXT_VALUE = "X-RCS-CHAT-GSO";
    private static String GSO_FT_CONTEXT_VALUE = "X-RCS-FT-GSO";

    // Quick check needed for PNS notifications, when conversationSreenFragment is in pause state.
    protected static boolean mConversationFragPaused = false;


    /**
     * A null view stops redraws, while the thread id still steers the notification choices in
     * handleMessages and the listeners.
     */
    public static void setViewToUpdate(ConversationView view, long currentThreadId) {
        FileLogUtils.d(TAG, " setViewToUpdate CurrentShowingThreadId" + currentThreadId);
        mView = view;
        mThreadId = currentThreadId;
    }

    public static ConversationView getCurrentShowingView() {
        return mView;
    }

    public static long getCurrentShowingThreadId() {
        FileLogUtils.d(TAG, " getCurrentShowingThreadId " + mThreadId);
        return mThreadId;
    }

    /**
     * Changes only the thread id, so redraws keep going to whatever view setViewToUpdate stored
     * last.
     */
    public static void setCurrentShowingThreadId(long id) {
        mThreadId = id;
        FileLogUtils.d(TAG, " setCurrentShowingThreadId " + mThreadId);
    }

    /**
     * Returns an empty string when the key is absent. The cast throws ClassCastException if the
     * value under the key is not a String. The getters for direction, message-context, resourceURL
     * and objectURL below work the same way.
     */
    private static String getStatus(JSONObject msgJsonObj) {
        String status = "";
        if (msgJsonObj.has("status")) {
            status = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                    "status");
        }
        return status;
    }

    private static String getDirection(JSONObject msgJsonObj) {
        String direction = "";
        if (msgJsonObj.has("direction")) {
            direction = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                    "direction");
        }
        return direction;
    }

    private static String getMessageContext(JSONObject msgJsonObj) {
        String messageContext = "";
        if (msgJsonObj.has("message-context")) {
            messageContext = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                    "message-context");
        }
        return messageContext;
    }

    private static String getFolderPath(JSONObject msgJsonObj) {
        String folderPath = "";
        if (msgJsonObj.has("resourceURL")) {
            folderPath = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                    "resourceURL");
        }
        return folderPath;
    }

    private static String getObjectURL(JSONObject pushJsonObj) {
        String objectURL = "";
        if (pushJsonObj.has("objectURL")) {
            objectURL = (String) PNSServiceIntents.getJsonElementByTag(pushJsonObj,
                    "objectURL");
        }
        return objectURL;
    }

    /**
     * Reduces the sender URI to its number through Utils.Number.extractOnlyNumberFromUri and then
     * strips every '+'. When the key is absent, the empty string still goes through that helper.
     */
    private static String getSendId(JSONObject msgJsonObj) {
        String senderNumber = "";
        if (msgJsonObj.has("sender")) {
            senderNumber = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj, "sender");
        }
        senderNumber = Utils.Number.extractOnlyNumberFromUri(senderNumber);
        return senderNumber.replace("+", "");
    }

    /**
     * Concatenates every part's content value in array order with no separator, so parts 'Hi ' and
     * 'there' give 'Hi there'. Array entries that are not objects are skipped. A content value
     * that is not an array throws JSONException, which is logged, and the result stays ''.
     */
    private static String getMessageContent(JSONObject msgJsonObj) {
        String messageContent = "";
        if (msgJsonObj.has("content")) {
            try {
                JSONArray jsonArray = msgJsonObj.getJSONArray("content");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (Exception e) {
                        continue;
                    }
                    if (jsonObject.has("content")) {
                        messageContent += (String) PNSServiceIntents.getJsonElementByTag(jsonObject,
                                "content");
                    }
                }

            } catch (JSONException e) {
                FileLogUtils.d(TAG, "JsonException => " + e.toString());

            }
        }
        return messageContent;
    }

    /**
     * Scans each content part for rcs-data and keeps the last conversation-id found, so a later
     * part overrides an earlier one. If an rcs-data value is not an object, getJSONObject throws,
     * the scan stops and whatever was found so far is returned.
     */
    private static String getMessageConvesationId(JSONObject msgJsonObj) {
        String convesationId = "";
        if (msgJsonObj.has("content")) {
            try {
                JSONArray jsonArray = msgJsonObj.getJSONArray("content");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (Exception e) {
                        continue;
                    }
                    if (jsonObject.has("rcs-data")) {
                        JSONObject rcsData = jsonObject.getJSONObject("rcs-data");
                        if (rcsData.has("conversation-id")) {
                            convesationId = (String) PNSServiceIntents.getJsonElementByTag(rcsData, "conversation-id");
                        }
                    }
                }

            } catch (JSONException e) {
                FileLogUtils.d(TAG, "JsonException => " + e.toString());

            }
        }
        return convesationId;
    }

    /**
     * Same scan as getMessageConvesationId, but it reads contribution-id; the last part carrying
     * one wins.
     */
    private static String getMessageContributionId(JSONObject msgJsonObj) {
        String contributionId = "";
        if (msgJsonObj.has("content")) {
            try {
                JSONArray jsonArray = msgJsonObj.getJSONArray("content");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (Exception e) {
                        continue;
                    }
                    if (jsonObject.has("rcs-data")) {
                        JSONObject rcsData = jsonObject.getJSONObject("rcs-data");
                        if (rcsData.has("contribution-id")) {
                            contributionId = (String) PNSServiceIntents.getJsonElementByTag(rcsData, "contribution-id");
                        }
                    }
                }

            } catch (JSONException e) {
                FileLogUtils.d(TAG, "JsonException => " + e.toString());

            }
        }
        return contributionId;
    }

    /**
     * Same scan again, for p-asserted-service. The last part that has the key decides the returned
     * value.
     */
    private static String getMessagePAssertedsService(JSONObject msgJsonObj) {
        String pAssertedSevice = "";
        if (msgJsonObj.has("content")) {
            try {
                JSONArray jsonArray = msgJsonObj.getJSONArray("content");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (Exception e) {
                        continue;
                    }
                    if (jsonObject.has("rcs-data")) {
                        JSONObject rcsData = jsonObject.getJSONObject("rcs-data");
                        if (rcsData.has("p-asserted-service")) {
                            pAssertedSevice = (String) PNSServiceIntents.getJsonElementByTag(rcsData,
                                    "p-asserted-service");
                        }
                    }
                }

            } catch (JSONException e) {
                FileLogUtils.d(TAG, "JsonException => " + e.toString());

            }
        }
        return pAssertedSevice;
    }

    /**
     * Becomes true once any part's content-type contains text/x-vcard. The loop still scans the
     * remaining parts, so they only add log lines. Parts without a content-type are ignored.
     */
    private static boolean isVCardPackedInMessage(JSONObject msgJsonObj) {
        boolean vCardContent = false ;
        if(msgJsonObj.has("content")) {
            try {
                JSONArray jsonArray = msgJsonObj.getJSONArray("content");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    }catch (Exception e){
                        continue;
                    }
                    if(jsonObject.has("content-type"))
                    {
                        String contentType = (String) PNSServiceIntents.getJsonElementByTag(jsonObject, "content-type");
                        FileLogUtils.d(TAG, "isVCardPackedInMessage contentType => " + contentType);
                        if (contentType.contains("text/x-vcard")) {
                            vCardContent = true;
                            FileLogUtils.d(TAG, "isVCardPackedInMessage vcardContent = true ");
                        }
                    }
                }

            }catch (JSONException e){
                FileLogUtils.d(TAG,"JsonException => " + e.toString());

            }
        }
        return vCardContent;
    }

    /**
     * Accepts recipients either as an array of objects with a uri or as a single string. Array
     * uris are reduced to numbers with '+' removed and joined with commas, so uris for 111 and 222
     * give '111,222'. handleMessages treats a comma in the result as a group chat. A string value
     * only gets the number extraction; removePlus then strips '+' from either form.
     */
    private static String getRecipients(JSONObject msgJsonObj, boolean removePlus) {
        String recipients = "";
        if (msgJsonObj.has("recipients")) {
            if (PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                    "recipients") instanceof JSONArray) {
                List<String> listRecipients = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                        "recipients");
                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (Exception e) {
                        continue;
                    }
                    if (jsonObject.has("uri")) {
                        String recipient = (String) PNSServiceIntents.getJsonElementByTag(jsonObject, "uri");
                        recipient = Utils.Number
                                .extractOnlyNumberFromUri(recipient).replace("+", "");
                        if (recipient != null) {
                            listRecipients.add(recipient);
                        }
                    }
                }
                // Puts a comma before every entry after the first, so there is never a leading or
                // trailing comma. An empty list leaves recipients as ''.
                for (String recipient : listRecipients) {
                    if (count > 0) {
                        recipient = "," + recipient;
                    }
                    recipients = recipients + recipient;
                    count = count + 1;
                }
                if (recipients.contains(",")) {
                    FileLogUtils.d(TAG, "getRecipients => Recipients:" + recipients +
                            " => isGroupchat indication");
                }
            } else {
                recipients = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                        "recipients");
                recipients = Utils.Number.extractOnlyNumberFromUri(recipients);
            }
        }
        if (removePlus) {
            recipients = recipients.replace("+", "");
        }
        return recipients;
    }

    /**
     * Acts only on chatEventNotification events whose eventType is SessionEnded or
     * SessionCancelled, compared without regard to case. It maps each link's rel to its href and
     * prefers the ChatSessionInformation link over GroupChatSessionInformation. It takes the last
     * path segment as the session id and broadcasts the end-chat intent. A link without href or
     * rel throws JSONException, which is logged and ends the method with nothing sent.
     */
    public static void handleChatSessionEndPns(JSONObject msgJsonObj) {
        FileLogUtils.d(TAG, "handleChatSessionEndPns");
        if (msgJsonObj != null && msgJsonObj.has("chatEventNotification")) {
            try {
                JSONObject jsonObject = msgJsonObj.getJSONObject("chatEventNotification");
                if (jsonObject == null || !jsonObject.has("eventType")) {
                    return;
                }
                String sessionEventType = jsonObject.getString("eventType");
                if(!TextUtils.isEmpty(sessionEventType)&& ( sessionEventType.equalsIgnoreCase("SessionEnded") ||
                        sessionEventType.equalsIgnoreCase("SessionCancelled") )){
                    if(jsonObject.has("link")){
                        JSONArray jsonArray = jsonObject.getJSONArray("link");
                        // When a rel appears twice, the later entry's href is kept, because put
                        // overwrites the earlier one.
                        Map<String,String> linkMap = new HashMap<>();
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject linkObject = jsonArray.getJSONObject(i);
                            String href = linkObject.getString("href");
                            String rel = linkObject.getString("rel");
                            linkMap.put(rel, href);
                        }
                        String sessionInfo = linkMap.get("ChatSessionInformation");
                        if (TextUtils.isEmpty(sessionInfo)) {
                            sessionInfo = linkMap.get("GroupChatSessionInformation");
                        }
                        // For an href ending in '/sessions/abc123' the id is 'abc123'. With
                        // neither link present, sessionInfo is null, getSessionId returns null and
                        // no broadcast is sent.
                        String sessionId = getSessionId(sessionInfo);
                        FileLogUtils.d(TAG, "parseChatSessionPns sessionId:"+sessionId);
                        if(!TextUtils.isEmpty(sessionId)) {
                            UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgEndChatNotIndIntent(sessionId));
                        }
                    }
                }else{
                    FileLogUtils.d(TAG, "handleChatSessionEndPns not hanldle, eventType: "+sessionEventType);
                }

            }catch (JSONException e){
                FileLogUtils.e(TAG, "parseChatSessionPns Exception :"+e.getMessage());

            }
        }
    }

    /**
     * Returns the text after the last '/', so 'a/b/c' gives 'c' and 'a/b/' gives ''. A null or
     * empty argument, or one with no '/', gives null.
     */
    public static String getSessionId(String sessionInfoUrl) {
        // Session id is the last path segment of the session info URL
        if(!TextUtils.isEmpty(sessionInfoUrl)) {
            int index = sessionInfoUrl.lastIndexOf("/");
            if(index != -1)
                return sessionInfoUrl.substring(index + 1);
        }
        return null;
    }

    /**
     * Holder that bundles a push's message JSON, the push JSON, its type and subtype, and the line
     * id into one object.
     */
    private static class PNSData {
        JSONObject msgJsonObj;
        JSONObject pushJsonObj;
        PNSServiceIntents.PUSH_NOTIFICATION_TYPE pushType;
        PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE pushSubType;
        String associateLineId;

        PNSData(JSONObject msgJson, PNSServiceIntents.PUSH_NOTIFICATION_TYPE pushtype,
                PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE pushSubtype, String lineid,
                JSONObject pnsJsonObj) {
            this.msgJsonObj = msgJson;
            this.pushType = pushtype;
            this.associateLineId = lineid;
            this.pushSubType = pushSubtype;
            this.pushJsonObj = pnsJsonObj;

        }
    }

    /**
     * Sets mConversationFragPaused. When a message belongs to the open thread, the notification
     * checks post a notification only if the app is in the background or this flag is true.
     */
    public static void setIsPaused(boolean isPaused){
        mConversationFragPaused = isPaused;
    }

    /**
     * Value stored for each IMDN id: the status code derived in handleMessages and the line it
     * arrived on. A push counts as a repeat only when both match the previous entry.
     */
    public static class ImdnData {
        private String lineId;
        private int messageStatus;

        ImdnData(int status, String id) {
            messageStatus = status;
            lineId = id;
        }

        public String getLineInfo() {
            return lineId;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

    }

    /**
     * Removes a message the server reports as deleted. It first tries the object id parsed from
     * objUri. Only if that deletes nothing does it use messageUID and direction. It then tells the
     * open view and broadcasts a refresh for the thread id it found, which stays 0 when the object
     * path matched nothing. It returns early, without view or refresh, when the UID lookup finds
     * no row, or when an object delete happens during a message sync.
     */
    private static void deleteMessagesFromStore(String imdnId, String direction,
                                                String lineId,
                                                String objUri, String messageUID) {

        MessagesRepositoryInterface msgRepo = new MessagesRepositoryInterface(UCCMainApp.getInstance())
                ;
        FileLogUtils.d(TAG, "deleted deleteMessagesFromStore imdnId " + imdnId + " direction " + direction
                + " lineId " + lineId + " objUrl " + objUri + " messageUID " + messageUID);

        long threadId = 0;
        boolean objDeleted = false;

        if (!TextUtils.isEmpty(objUri)) {
            FileLogUtils.d(TAG, " deleted objUri : " + objUri + " getdbMessage ");
            String objectId = null;
            try {
                // The object id follows '/objects/'. For URLs containing wsg it runs to the end of
                // the string. Otherwise it stops before '_webgw_', so '.../objects/AB12_webgw_x'
                // gives 'AB12'. indexOf gives -1 for an absent key: a missing '/objects/' makes
                // begIdx 8, and a missing '_webgw_' makes substring throw, which is logged and
                // leaves objectId null.
                String begKey = "/objects/";
                int begIdx = objUri.indexOf(begKey) + begKey.length();
                if (objUri.contains("wsg")) {
                    objectId = objUri.substring(begIdx);
                    FileLogUtils.d(TAG, "getDBMessageIdByObjectUri: wsg : begIndex: " + begIdx +
                            " begKey : " + begKey + " objectId : " + objectId);
                } else {
                    String endKey = "_webgw_";
                    int endIdx = objUri.indexOf(endKey);
                    objectId = objUri.substring(begIdx, endIdx);
                    FileLogUtils.d(TAG, "getDBMessageIdByObjectUri: wrg : begIndex: " + begIdx
                            + " begKey : " + begKey + "endIndex: " + endIdx + " endKey : "
                            + endKey + " objectId : " + objectId);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "Could not get objectId from ObjectURL. " + objUri);
            }
            if (!TextUtils.isEmpty(objectId)) {
                HashMap<String, Long> getdbMessage =
                        msgRepo.getDBMessageIdByObjectId(objectId);
                if (getdbMessage != null && getdbMessage.size() > 0) {
                    FileLogUtils.d(TAG, " deleted objUri : " + objUri + ". got db msg. map : "
                            + getdbMessage);
                    // The repository map must contain both _id and thread_id, because each value
                    // is unboxed into a long.
                    long dbMessageId = getdbMessage.get("_id");
                    threadId = getdbMessage.get("thread_id");
                    msgRepo.deletFileByObjectId(objectId);
                    msgRepo.removeMessagesData((int) dbMessageId, true);
                    objDeleted = true;
                    // After an object-based delete during a sync, the view call and the refresh
                    // broadcast are both skipped.
                    if (UCCMainApp.getInstance().isMessagesSyncInProgress()) {
                        return;
                    }
                }
            }
        }
        // The fallback lookup by UID runs only when the object path deleted nothing. Direction
        // 'In' selects type 2 and anything else type 1, and the stored file is deleted before the
        // row.
        if (!TextUtils.isEmpty(messageUID) && !TextUtils.isEmpty(direction)
                && !objDeleted) {
            MessagesData oldMsg = msgRepo.getDBMessage(
                    messageUID,
                    direction.equals("In") ? 2 : 1, lineId);
            if (oldMsg == null || oldMsg.id == -1) {
                return;
            }
            FileLogUtils.d(TAG, " got db msg for IMDNID : " + messageUID + ". deleted "
                    + oldMsg.id);
            threadId = msgRepo.getThreadIdForMessageId(oldMsg.id);

            if (oldMsg != null) {
                if (!TextUtils.isEmpty(oldMsg.mFileUrl)) {
                    FileUtils.deleteFile(oldMsg.mFileUrl);
                }
            }
            msgRepo.removeMessagesData(oldMsg.id, true);
        }
        // A null remote is passed alongside the IMDN id. This method is called from the io-thread
        // callable in handleMessages, so the view call runs off the main thread.
        if (mView != null) {
            mView.HandleRealtimeNotification(imdnId, null, lineId,
                    direction, false);

        }
        UCCMainApp
                .getInstance()
                .sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));

    }

    public static String extractEmailFromContent(String content) {
        String extractedEmail = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                int emailLength = content.indexOf("/");
                extractedEmail = content.substring(0, emailLength);
                if (!TextUtils.isEmpty(extractedEmail)) {
                    extractedEmail = extractedEmail.trim();
                }
            } catch (Exception e) {//In case no email address is present
                FileLogUtils.e(TAG, "extractEmailFromContent Exception:" + e.getMessage());
            }
        }
        return extractedEmail;
    }

    public static String extractContentWithoutEmail(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                int emailLength = content.indexOf("/");
                content = content.substring(emailLength + 1);
                if (!TextUtils.isEmpty(content)) {
                    content = content.trim();
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "extractContentWithoutEmail Exception:" + e.getMessage());
            }
        }
        return content;
    }

    // Method to handle Message and LMM Push types (Text and File Tranfer)
    public static void handleMessages(Context context, final JSONObject pnsJsonObj,
                                      final PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE pushSubType, final String lineId) {

        // Stored so that download callbacks and the queue can reach a context later; each push
        // overwrites it.
        mContext = context;
        // All handling runs in a callable on Schedulers.io(), and its result, the stored row to
        // redraw, is observed on the main thread. In RxJava 2 a null returned by the callable is
        // delivered as an error. Each return null below therefore ends in the error consumer,
        // which only logs, and the success consumer only ever receives a row.
        Observable.fromCallable(() -> {
            String associateLineId = lineId;
            // Only these twelve chat, LMM and file-transfer subtypes are processed; any other
            // subtype skips straight to the final return null.
            if (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.Chat || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMM ||
                    pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMD || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMO ||
                    pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMS || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.ChatD ||
                    pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.ChatS || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.ChatO ||
                    pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransfer || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferD ||
                    pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferO || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferS) {
                String status = getStatus(pnsJsonObj);
                FileLogUtils.d(TAG, " message : status :" + status);
                /* If message-state is not present then return */
                if (TextUtils.isEmpty(status)) {
                    FileLogUtils.e(TAG, " Error: message status is not present.. " + status);
                    return null;
                }


                String messageContext = getMessageContext(pnsJsonObj);
                FileLogUtils.d(TAG, " messagecontext " + messageContext);
                // Pushes whose upper-cased message-context equals either GSO constant are dropped
                // before direction, ids or recipients are read.
                if(!TextUtils.isEmpty(messageContext) &&
                        (messageContext.toUpperCase().equals(GSO_MESSAGE_CONTEXT_VALUE) ||
                                messageContext.toUpperCase().equals(GSO_FT_CONTEXT_VALUE))) {
                    FileLogUtils.e(TAG, "Ignore GSO object");
                    return null;
                }

                String direction = getDirection(pnsJsonObj);
                FileLogUtils.d(TAG, " message : direction : " + direction);
                String folderPath = getFolderPath(pnsJsonObj);
                String imdnId = getImdnMessageId(pnsJsonObj);
                FileLogUtils.d(TAG, " direction : " + direction + " imdn : " + imdnId + " folderPath : " + folderPath);
                String from = getSendId(pnsJsonObj);
                String recipients = getRecipients(pnsJsonObj,true /* Number formatting */);
                // A null line id, IMDN id or direction stops processing here, before any database
                // access.
                if (associateLineId == null || imdnId == null || direction == null) {
                    return null;
                }
                ArrayList<String> deliveredReportList = getDeliveryReportedRecipients(pnsJsonObj);
                ArrayList<String> seenReportList = getDisplayReportedRecipients(pnsJsonObj);
                String objectURL = getObjectURL(pnsJsonObj);
                int messageType;
                int messageReadStatus = 0;
                boolean isGroupchat = false;
                // A comma in the number list marks a group chat. getRecipients joins array entries
                // with commas, so two or more parsed recipients count as a group.
                if (recipients != null && recipients.contains(",")) {
                    isGroupchat = true;
                }
                // DELETED takes priority over every other status word. The IMDN id is passed both
                // as the id to report to the view and as the UID to look up.
                if (status.toUpperCase().contains("DELETED")) {
                    deleteMessagesFromStore(imdnId, direction, associateLineId, objectURL, imdnId);
                } else {
                    // Incoming messages get 5 when the status contains RECENT or NEW, and
                    // otherwise 6, the value the download callbacks treat as received and read.
                    // The test is a substring match on the upper-cased status, so 'Recent' also
                    // matches.
                    if (direction.equals("In")) {
                        if (status.toUpperCase().contains("RECENT") ||
                                status.toUpperCase().contains("NEW")) {
                            messageType = 5;
                        } else {
                            messageType = 6;
                        }
                    } else {
                        // Outgoing base status: SEEN gives 2, and anything else gives 3; DELIVERED
                        // also sets the read status to 2. SEEN is tested first, so a status that
                        // contains both words yields 2.
                        int sentStatus;
                        if (status.toUpperCase().contains("SEEN")) {
                            sentStatus = 2;
                        } else {
                            if (status.toUpperCase().contains("DELIVERED")) {
                                messageReadStatus = 2;
                            }
                            sentStatus = 3;
                        }

                        // An outgoing group message gets 4 only when the read list is as long as
                        // the recipient list, and 3 when the delivered list is. For '111,222,333',
                        // three read entries give 4; three delivered entries with fewer read
                        // entries give 3; otherwise the base status stays. A one-to-one message
                        // gets 4 as soon as one read entry exists.
                        if (isGroupchat) {
                            String[] remotelist = recipients.split(",");
                            if (remotelist != null && seenReportList != null && seenReportList.size() == remotelist.length) {
                                messageType = 4;
                            } else if (remotelist != null && deliveredReportList != null && deliveredReportList.size() == remotelist.length)
                                messageType = 3;
                            else
                                messageType = sentStatus;
                        } else {
                            if (seenReportList != null && seenReportList.size() > 0)
                                messageType = 4;
                            else
                                messageType = sentStatus;
                        }
                    }
                    FileLogUtils.d(TAG, "PNS Notification: for Message notification Received for Status " + messageType);

                    String timeStamp = null;
                    if (pnsJsonObj.has("message-time")) {
                        timeStamp = (String) PNSServiceIntents.getJsonElementByTag(pnsJsonObj,
                                "message-time");
                    }
                    String msgContent = getMessageContent(pnsJsonObj);
                    List<String> remotes = Utils.getParticipantList(recipients);
                    String remoteUri = "";
                    if (direction.equals("In")) {
                        // For an incoming group message the sender is added to the participant
                        // list when absent, so '111,222' from '333' becomes '111,222,333'.
                        // remoteUri is built from that list, followed by '$' and the line id.
                        if (isGroupchat) {
                            if (!remotes.contains(from)) {
                                recipients = recipients + "," + from;
                                FileLogUtils.d(TAG, "Participant list doesnt contains sender " +
                                        remotes + " sender " + from);
                            } else {
                                FileLogUtils.d(TAG, "Participant list contains sender" +
                                        remotes + " sender " + from);
                            }
                            String remoteList = Utils.getRemoteUriFromList(Utils.getParticipantList(recipients));
                            remoteUri = remoteList + "$" + associateLineId;
                            recipients = Utils.getGroupChatNumberFormattedRecipient(remoteList);
                        } else {
                            if (Utils.isEmailShortCodeNumber(from)) {
                                String tempFromEmail = extractEmailFromContent(msgContent);
                                String bodyWithoutEmail = extractContentWithoutEmail(msgContent);
                                if (!TextUtils.isEmpty(tempFromEmail)) {
                                    from = tempFromEmail;
                                }
                                if (!TextUtils.isEmpty(bodyWithoutEmail)) {
                                    msgContent = bodyWithoutEmail;
                                }
                            }
                            // The one-to-one remote key is the sender, a '$' and the line id, for
                            // example '5551234567$15550001111'.
                            remoteUri = from + "$" + associateLineId;
                            recipients = from;
                        }
                    } else {
                        // For an outgoing group message, the own line id is added to the
                        // participants when absent, mirroring the sender step for incoming
                        // messages. remoteUri then joins the participants and the line id with
                        // '$'.
                        if (isGroupchat) {
                            if (!remotes.contains(associateLineId)) {
                                recipients = recipients + "," + associateLineId;
                                FileLogUtils.d(TAG, "Participant list doesnt contains lineId" +
                                        remotes + " lineId " + associateLineId);
                            } else {
                                FileLogUtils.d(TAG, "Participant list contains lineId" +
                                        remotes + " lineId " + associateLineId);
                            }
                            recipients = Utils.getRemoteUriFromList(Utils.getParticipantList(recipients));
                        }
                        remoteUri = recipients + "$" + associateLineId;
                        recipients = Utils.getGroupChatNumberFormattedRecipient(recipients);
                    }
                    // from_num is the address used for notifications and downloads. In one-to-one
                    // chats it is reduced to a bare number, or to an email address when the value
                    // is one.
                    String from_num = recipients;
                    if (!isGroupchat) {
                        from_num = !Utils.Number.isEmailAddress(from_num) ?
                                MingleUtils.Number.extractOnlyNumberFromUri(from_num)
                                : Utils.Number.extractNumberFromUri(from_num);

                    }

                    String contentVCard = "";
                    // A vCard body is written to a new file in the app image media directory,
                    // named after the current time in milliseconds with a .vcf suffix. Its
                    // absolute path is carried into the row and into file notifications.
                    if (isVCardPackedInMessage(pnsJsonObj)) {
                        String vCardfilePath = FileUtils.getAppImageMediaDirectory() + File.separator +
                                Long.toString(System.currentTimeMillis()) + ".vcf";
                        FileLogUtils.d(TAG, "isVCardPackedInMessage = true => content filename: " + vCardfilePath);
                        File contactFile = new File(vCardfilePath);
                        FileUtils.writeStringContentToFile(msgContent, contactFile);
                        contentVCard = contactFile.getAbsolutePath();
                    }

                    // optional fields
                    getMessagePAssertedsService(pnsJsonObj);
                    UCCMainApp mainApp = UCCMainApp.getInstance();
                    MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mainApp);

                    String conversationId = getMessageConvesationId(pnsJsonObj);
                    String contributionId = getMessageContributionId(pnsJsonObj);

                    String msgTime = timeStamp;
                    Date messageTime = DateUtils.Date.parseInternetDateTime(msgTime);
                    // If message-time is absent or does not parse, the current time in
                    // milliseconds is used.
                    long msgLongTime = messageTime != null ? messageTime.getTime() : System.currentTimeMillis();
                    MessagesData msgsData;
                    String messageId = imdnId;
                    // 2 marks an incoming message and 1 an outgoing one. Every repository lookup
                    // in this class uses the same mapping.
                    int messageSourceType = (direction.equals("In") ? 2 : 1);
                    String msgSourceName = "";

                    if (direction.equals("In")) {
                        msgSourceName = from;
                    } else {
                        msgSourceName = associateLineId;
                    }

                    // Only incoming messages get a contact name; outgoing ones keep ''.
                    String correspondentName = getSenderName(direction, from);
                    String objURLForResource = "";

                    // Chat subtypes store no resource URL of their own. File-transfer and LMM rows
                    // keep the object URL, and a null URL becomes ''.
                    if (!(
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.Chat || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatD || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatS || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatO)) {
                        objURLForResource = objectURL;
                    }
                    if (objURLForResource == null) {
                        objURLForResource = "";
                    }

                    msgsData = new MessagesData(messageId, remoteUri, associateLineId, messageId,
                            messageSourceType, messageType, 0,
                            msgContent, msgLongTime,
                            "", msgSourceName, correspondentName, "", contentVCard,
                            0, 0, "",
                            objURLForResource, messageReadStatus, associateLineId, from_num,
                            messageType, 0, objectURL != null ? objectURL : "", "", "", "", "", "", -1);
                    FileLogUtils.d(TAG, " " + msgsData.toString());
                    // Looks up an existing row by IMDN id, direction type and line. Whether a row
                    // exists decides between the update path and the insert path below.
                    MessagesData oldMsg = messagesRepositoryInterface.getDBMessage(
                            imdnId, direction.equals("In") ? 2 : 1, lineId, true);
                    boolean updateUI = true;
                    boolean refreshThreads = false;
                    // Update path for a known message. It covers a row the user deleted, a fetch
                    // in progress (18), a failed file (13) that gets retried, and otherwise a
                    // status raise. After that it saves the resource URL and report lists and
                    // decides on notifications.
                    if (oldMsg != null) {

                        ConversationsManager manager =
                                new ConversationsManager(mContext, lineId);
                        // A row the user deleted is not brought back. The object URL is recorded
                        // and the server copy is deleted: through WSG with the last '/' segment
                        // for URLs containing wsg, otherwise through a delete-log broadcast with
                        // the URI's last path segment. Processing then stops.
                        if (oldMsg.mIsDeleted == 1) {
                            // Check if this message was deleted by user.
                            FileLogUtils.i(TAG, "RealTimeEventHandler: message is deleted locally." +
                                    "Update objectUrl & delete from server");
                            if (!TextUtils.isEmpty(objectURL)) {
                                manager.updateResourceUrl(imdnId, objectURL, direction.equals("In") ? 2 : 1);
                                Uri objURI = Uri.parse(objectURL);
                                if (objURI != null) {
                                    if (objectURL.contains("wsg")) {
                                        String[] split = objectURL.split("/");
                                        String filename = split[split.length - 1];
                                        if (!TextUtils.isEmpty(filename)) {
                                            new HTTPVMTranscriptRequest(mContext).deleteFromWSG(lineId, "Messages",
                                                    filename);
                                        }
                                    } else {
                                        String fileName = objURI.getLastPathSegment();
                                        if (!TextUtils.isEmpty(fileName)) {
                                            context.sendBroadcast(UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("Messages", null, fileName, lineId));
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                        FileLogUtils.i(TAG, "RealTimeEventHandler: messageExist. Update status from " +
                                oldMsg.mMessageStatus + " to " + messageType);
                        // Refresh threads only when the message status changed.
                        refreshThreads = (messageType != oldMsg.mMessageStatus);
                        // Status 18 keeps its stored value and skips the raise logic, but the
                        // resource URL, report and notification steps after this chain still run.
                        if (oldMsg.mMessageStatus == 18) {
                            // For Fetch in progress state, do not disturb the status.
                            // Updated UI with new status so that loading can go away.
                            updateUI = true;
                        } else if (oldMsg.mMessageStatus == 13
                                && (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransfer ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferD ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferO ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferS ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMM ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMD ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMO ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMS) &&
                                objectURL != null) {
                            // Do not mark as read for error file. Retry download.
                            String fileName = "file_" + System.currentTimeMillis();
                            // Replace file url.
                            messagesRepositoryInterface.updateResourceUrl(oldMsg.mMessageId, objectURL,
                                    oldMsg.mMessageType);
                            FileLogUtils.d(TAG, "Do not mark as read for error file. Retry download. downloadContentFile: remoteUri:" +
                                    from_num + " associateLineId:" + lineId);
                            // The retry uses a fresh file name built from the current time. The
                            // result arrives in mDownloadListener, and this push returns without
                            // any refresh or redraw.
                            HTTPFTManager.getInstance(mContext).downloadContentFile(direction.equals("In") ?
                                            from_num : lineId, lineId, messageId, messageId, fileName, objectURL, null,
                                    direction, null, false, mDownloadListener);
                            return null;
                        } else {
                            // Statuses only move upward. A push whose status is not higher than
                            // the stored one is ignored and clears updateUI: stored 3 with a new 4
                            // updates the row, while stored 4 with a new 3 does nothing. Type 1 is
                            // outgoing; any other type takes the incoming branch.
                            if (oldMsg.mMessageType == 1) {
                                if (oldMsg.mMessageStatus < messageType) {
                                    FileLogUtils.d(TAG, "mMessageType : MESSAGE_TYPE_OUTGOING , " +
                                            "updateMessageStatus:");
                                    updateUI = true;
                                    manager.updateMessageStatus(
                                            messageId,
                                            messageType,
                                            oldMsg.mMessageType, lineId);
                                } else {
                                    updateUI = false;
                                }
                            } else {
                                if (oldMsg.mMessageStatus < messageType) {
                                    FileLogUtils.d(TAG, "mMessageType : MESSAGE_TYPE_INCOMING ," +
                                            " updateMessageStatus:");

                                    updateUI = true;
                                    manager.updateMessageStatus(
                                            messageId,
                                            messageType,
                                            oldMsg.mMessageType, lineId);

                                    // An incoming raise also refreshes the notification already
                                    // shown for the message's thread.
                                    NotificationMngr.getInstance().updateIncomingMsgNotification((int) oldMsg.mThreadId);

                                } else {
                                    FileLogUtils.d(TAG, "mMessageType : MESSAGE_TYPE_INCOMING ," +
                                            " not updated");
                                    updateUI = false;
                                }
                            }
                            // A derived status of 6 also updates the read status, even when the
                            // raise above was skipped.
                            if (messageType == 6) {
                                manager.updateReadStatus(messageId,
                                        messageType, oldMsg.mMessageType, lineId);
                            }
                        }
                        // save resource url
                        if (TextUtils.isEmpty(oldMsg.mResourceUrl)) {
                            // The resource URL is written only while the row has none, and writing
                            // it marks the view for redraw.
                            if (objectURL != null) {
                                manager.updateResourceUrl(imdnId, objectURL, direction.equals("In") ? 2 : 1);
                                updateUI = true;
                            }
                        }
                        Long threadId = messagesRepositoryInterface
                                .getThreadIdForMessageId(oldMsg.id);
                        // Delivered and read reporters are saved against the row and its thread
                        // whenever either list is non-empty.
                        if (!deliveredReportList.isEmpty() || !seenReportList.isEmpty()) {
                            messagesRepositoryInterface.storeDeliveryAndDisplayReportedRecipients(deliveredReportList,
                                    seenReportList, oldMsg.id, threadId);
                        }
                        FileLogUtils.d(TAG, "Db msg direction:" + direction + " imdnMessageId:" +
                                imdnId + " associateLineId:" + lineId);
                        if (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransfer ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferD ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferO ||
                                pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferS) {
                            // Incoming file transfers that are still downloading, or whose stored
                            // status is 5, get a notification. When the message belongs to the
                            // open thread and the device is not idle, it is posted only if the app
                            // is backgrounded or the screen is paused; otherwise it is always
                            // posted. The other notify calls in this method use the same
                            // open-thread rule.
                            if (direction.equals("In")
                                    && HTTPFTManager.getInstance(mContext).isFileDownloadInProgress(imdnId, associateLineId)) {
                                if (mThreadId == oldMsg.mThreadId && !Utils.isDeviceIdleMode(mContext)) {
                                    if (oldMsg.mThreadId == mThreadId
                                            && (UCCMainApp.getInstance()
                                            .isAppInBackground() || mConversationFragPaused)) {
                                        NotificationMngr.getInstance()
                                                .notifyIncomingFT(
                                                        from_num, "",
                                                        messageId, null, objectURL,
                                                        isGroupchat, lineId, contentVCard);
                                    }
                                } else {
                                    NotificationMngr.getInstance()
                                            .notifyIncomingFT(
                                                    from_num, "",
                                                    messageId, null, objectURL,
                                                    isGroupchat, lineId, contentVCard);
                                }
                            } else if (direction.equals("In") &&
                                    oldMsg.mMessageStatus == 5) {
                                if (mThreadId == oldMsg.mThreadId && !Utils.isDeviceIdleMode(mContext)) {
                                    if (oldMsg.mThreadId == mThreadId
                                            && (UCCMainApp.getInstance()
                                            .isAppInBackground() || mConversationFragPaused)) {
                                        NotificationMngr.getInstance()
                                                .notifyIncomingFT(
                                                        from_num, "",
                                                        messageId, null, objectURL,
                                                        isGroupchat, lineId, contentVCard);
                                    }
                                } else {
                                    NotificationMngr.getInstance()
                                            .notifyIncomingFT(
                                                    from_num, "",
                                                    messageId, null, objectURL,
                                                    isGroupchat, lineId, contentVCard);
                                }
                            }
                        } else if (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.Chat
                                || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatD
                                || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatS
                                || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatO) {
                            // Chat updates post notifications only for incoming messages, under
                            // the same open-thread rule.
                            if (direction.equals("In")) {
                                FileLogUtils.d(TAG,
                                        " Current open thread Id :" + mThreadId + " recent msg thread Id : " + oldMsg.mThreadId);
                                if (mThreadId == oldMsg.mThreadId && !Utils.isDeviceIdleMode(mContext)) {
                                    if (oldMsg.mThreadId == mThreadId
                                            && (UCCMainApp.getInstance()
                                            .isAppInBackground() || mConversationFragPaused)) {
                                        NotificationMngr.getInstance()
                                                .notifyIncomingIMTxtMsg(
                                                        from_num,
                                                        from, "",
                                                        msgContent,
                                                        messageId, isGroupchat, lineId);
                                    }
                                } else {
                                    NotificationMngr.getInstance()
                                            .notifyIncomingIMTxtMsg(
                                                    from_num,
                                                    from, "", msgContent,
                                                    messageId, isGroupchat, lineId);
                                }
                            }
                        }

                    } else {
                        // Insert path for a new message. A chat push with an empty body first has
                        // its content fetched from the store. mDownloadContentListener handles
                        // that result, and this push stops here.
                        if (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.Chat || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatD ||
                                pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatS || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatO) {
                            if (TextUtils.isEmpty(msgsData.mMessageBody)) {
                                FileLogUtils.e("MessageRealTimeEvent", "PushSubtype is chat & message body is empty. Download content from mStore. " + objectURL);
                                HTTPMessageFetch.getInstance(mContext).downloadMessageContent(objectURL, lineId, mDownloadContentListener);
                                return null;
                            }
                        }

                        // check if message status is already updated in INCOMING/OUTGOING list
                        if (direction.equals("In")) {
                            Log.d(TAG, "handleMessages: ");
                            // put stores the new entry and returns the previous one. The push is
                            // dropped only when both the previous status and the previous line
                            // match, so a status change for the same IMDN id still inserts.
                            ImdnData imdnData = mIncomingImdnsStatus.put(imdnId, new ImdnData(
                                    messageType, lineId));
                            if (imdnData != null && imdnData.getMessageStatus() == messageType &&
                                    imdnData.getLineInfo().equals(lineId)) {
                                FileLogUtils.e(TAG, " PNS already received for the same " +
                                        "message. Ignore inserting to db again");

                                return null;
                            }
                        } else {
                            ImdnData imdnData = mOutgoingImdnsStatus.put(imdnId, new ImdnData(
                                    messageType, lineId));
                            if (imdnData != null && imdnData.getMessageStatus() == messageType &&
                                    imdnData.getLineInfo().equals(lineId)) {
                                FileLogUtils.e(TAG, " PNS already received for the same " +
                                        "message. Ignore inserting to db again");

                                return null;
                            }
                        }
                        // A null Uri means the insert failed, and processing stops with nothing
                        // refreshed.
                        Uri msgUri = messagesRepositoryInterface.saveMessageData(msgsData);
                        if (msgUri != null) {
                            FileLogUtils.i(TAG, " inserted to db " + msgUri);

                        } else {
                            FileLogUtils.i(TAG, " inserted to db failed");
                            return null;
                        }
                        boolean saveMessageToDB = true;
                        if (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransfer || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.FileTransferD ||
                                pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferO || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferS) {
                            String fileName = "file_" + System.currentTimeMillis();
                            FileLogUtils.i(TAG, " downloadContentFile: remoteUri:" +
                                    from_num + " associateLineId:" + lineId);
                            // Message inserted in db. Start FT.
                            saveMessageToDB = HTTPFTManager.getInstance(mContext).downloadContentFile(direction.equals("In") ? from_num : lineId, lineId, messageId, messageId,
                                    fileName, objectURL, null, direction,
                                    null, false, mDownloadListener);

                            // A false result means a download for this message is already running.
                            // The row just inserted is removed by its Uri id, and a fresh lookup
                            // by IMDN id decides the notification under the open-thread rule; a
                            // null lookup result still notifies.
                            if (!saveMessageToDB) { // Download already in progress for this message, hence deleting
                                FileLogUtils.d(TAG, "File download already in progress. Delete this file");
                                long msgId = ContentUris.parseId(msgUri);
                                if (msgId != -1) {
                                    new MessagesRepositoryInterface(mContext)
                                            .removeMessagesData((int) msgId, true);
                                }
                                MessagesData tempmessageData =
                                        messagesRepositoryInterface
                                                .getDBMessage(
                                                        imdnId,
                                                        direction.equals("In") ? 2 : 1, lineId);
                                if (direction.equals("In")) {
                                    if (tempmessageData != null && mThreadId == tempmessageData.mThreadId && !Utils.isDeviceIdleMode(mContext)) {
                                        if (tempmessageData.mThreadId == mThreadId
                                                && (UCCMainApp
                                                .getInstance().isAppInBackground() || mConversationFragPaused)) {
                                            NotificationMngr
                                                    .getInstance()
                                                    .notifyIncomingFT(
                                                            from_num,
                                                            "",
                                                            messageId,
                                                            null,
                                                            objectURL,
                                                            isGroupchat, lineId, contentVCard);
                                        }
                                    } else {
                                        NotificationMngr
                                                .getInstance()
                                                .notifyIncomingFT(
                                                        from_num,
                                                        "",
                                                        messageId,
                                                        null,
                                                        objectURL,
                                                        isGroupchat, lineId, contentVCard);
                                    }
                                }
                            }
                            return null; // No need for thread refresh or UI update.
                        } else if (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.Chat || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatD ||
                                pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatS || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatO) {
                            // Re-reads the new row so its thread id can be compared with the open
                            // thread and so it can be returned for redraw. If the read finds
                            // nothing, the incoming message is notified without the thread check.
                            oldMsg = messagesRepositoryInterface
                                    .getDBMessage(
                                            imdnId,
                                            direction.equals("In") ? 2 : 1, lineId);
                            if (direction.equals("In")) {
                                FileLogUtils.d(TAG, " direction:" + direction + " messageContent:" +
                                        msgContent + " imdnMessageId:" + imdnId
                                        + " associateLineId:" + lineId);
                                if (oldMsg == null) {
                                    NotificationMngr
                                            .getInstance()
                                            .notifyIncomingIMTxtMsg(
                                                    from_num,
                                                    from,
                                                    "",
                                                    msgContent,
                                                    messageId,
                                                    isGroupchat, lineId);
                                } else {
                                    FileLogUtils.d(TAG,
                                            " Current open thread Id :" + mThreadId + " recent msg thread Id : " + oldMsg.mThreadId);
                                    if (mThreadId == oldMsg.mThreadId && !Utils.isDeviceIdleMode(mContext)) {
                                        if (oldMsg.mThreadId == mThreadId
                                                && (UCCMainApp
                                                .getInstance().isAppInBackground() || mConversationFragPaused)) {
                                            NotificationMngr
                                                    .getInstance()
                                                    .notifyIncomingIMTxtMsg(
                                                            from_num,
                                                            from,
                                                            "",
                                                            msgContent,
                                                            messageId,
                                                            isGroupchat, lineId);
                                        }
                                    } else {
                                        NotificationMngr
                                                .getInstance()
                                                .notifyIncomingIMTxtMsg(
                                                        from_num,
                                                        from,
                                                        "",
                                                        msgContent,
                                                        messageId,
                                                        isGroupchat, lineId);
                                    }
                                }
                            }
                        } else if (pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMM || pushSubType == PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE.LMMD ||
                                pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMO || pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMS) {
                            //Treat LMM content as file transfer.
                            String fileName = "file_" + System.currentTimeMillis();
                            // LMM content is downloaded as a file the same way as a file transfer.
                            // On a duplicate download, the new row is removed and no notification
                            // is posted.
                            FileLogUtils.d(TAG, " downloadContentFile: remoteUri:" +
                                    from_num + " associateLineId:" + lineId);
                            // Message inserted in db. Start FT.
                            saveMessageToDB = HTTPFTManager.getInstance(mContext).downloadContentFile(direction.equals("In") ? from_num : lineId, lineId, messageId, messageId,
                                    fileName, objectURL, null, direction,
                                    null, false, mDownloadListener);
                            if (!saveMessageToDB) { // Download already in progress for this message, hence deleting
                                FileLogUtils.d(TAG, "File download already in progress. Delete this file");
                                long msgId = ContentUris.parseId(msgUri);
                                if (msgId != -1) {
                                    new MessagesRepositoryInterface(mContext)
                                            .removeMessagesData((int) msgId, true);
                                }
                            }
                            return null; // No need for thread refresh or UI update.
                        }
                        // Only new chat rows reach this point, and they always ask for a
                        // thread-list refresh.
                        refreshThreads = true;
                    }
                    // For any push with an IMDN id, the thread is found by store message id. The
                    // session id may be filled in, and then a refresh broadcast goes out carrying
                    // refreshThreads in extra_logs_refresh_threads.
                    if (!TextUtils.isEmpty(imdnId)) {
                        FileLogUtils.d(TAG, "IMDN msg id is not empty, go for updating " +
                                "sessionId convId:" + conversationId +" contId:" +contributionId);
                        long threadId = messagesRepositoryInterface
                                .getThreadIdForStoreMessageId(imdnId, (direction.equals("In") ? 2 : 1), lineId);
                        FileLogUtils.d(TAG, "IMDN msg id is not empty, threadId:" + threadId);

                        // Validate convesationId And contributionId
                        if(TextUtils.isEmpty(messagesRepositoryInterface.getSessionIdForThread(threadId))) { // If this is the First Message incoming or outing for thread
                            // The session id is set only while the thread has none, only when both
                            // conversation-id and contribution-id are present, and only when the
                            // thread lookup did not return -1.
                            if(!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(contributionId) && threadId != -1) {

                                String lineid = associateLineId;
                                // A leading '1' is dropped from the line id before the resource
                                // URL is built, so '15550001111' becomes '5550001111'.
                                if(lineid.startsWith("1")){
                                    lineid = lineid.substring(1);
                                }
                                // Update thread table with conversationId and contributionId and send refresh intent to APP
                                MessagesRepositoryInterface
                                        .ThreadData threadData = messagesRepositoryInterface.getThreadDataForThreadId(String.valueOf(threadId));
                                // The stored session id is 'conversation:contribution'; ids 'c1'
                                // and 'k9' give 'c1:k9'. The same value goes to the thread table
                                // and to the broadcast.
                                conversationId = conversationId + ":" + contributionId;
                                String resourceUrl = Utils.createResourceUrl(threadData.threadType, conversationId, lineid);
                                FileLogUtils.i(TAG, "IMDN msg id is not empty, resource URL: " +
                                        resourceUrl + ", thread Id: " + threadId);
                                messagesRepositoryInterface.updateSessionIdForThread(conversationId, resourceUrl, String.valueOf(threadId));
                                UCCMainApp
                                        .getInstance()
                                        .sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateSessionIdIndIntent(conversationId, threadId, resourceUrl));

                            }
                        }
                        Intent intent = UCCServiceIntent.Logs
                                .getRefreshMessages(threadId);
                        intent.putExtra("extra_logs_refresh_threads", refreshThreads);
                        // send notification on DB update..
                        UCCMainApp.getInstance().sendBroadcast(intent);
                        FileLogUtils.d(TAG, " mView : " + mView);
                    }

                    if (mView != null) {

                        // With a view present, a row still in status 18 is not redrawn; otherwise
                        // the row is returned for redraw when updateUI is set. A null oldMsg here
                        // also results in no redraw.
                        if (oldMsg != null && oldMsg.mMessageStatus == 18) {
                            FileLogUtils.d(TAG, " handleMessages: mMessageStatus is MESSAGE_STATUS_FETCH_IN_PROGRESS so return");
                            return null;
                        }
                        if (updateUI) {
                            return oldMsg;
                        }
                    }
                }
            }
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msgsData -> {
                            FileLogUtils.d(TAG, " mView : " + mView + " msgsData :" + String.valueOf(msgsData));
                            // Type 2 rows are redrawn against the correspondent's number and
                            // marked In; all other rows use the line id and Out.
                            if (msgsData != null && mView != null) {
                                mView.HandleRealtimeNotification(msgsData.mMessageId,
                                        msgsData.mMessageType == 2 ? msgsData.mCorrespondentPhoneNumber : msgsData.mLineId, msgsData.mLineId,
                                        msgsData.mMessageType == 2 ? "In"
                                                : "Out", false);
                            }
                        }
                        , e -> FileLogUtils.d(TAG, "handlemessages"));
    }

    //------------------- PNS Util methods ---------------------------------
    protected static String getImdnMessageId(JSONObject msgJsonObj) {
        // Returns an empty string when the push has no imdn-message-id.
        String imdnId = "";
        if (msgJsonObj.has("imdn-message-id")) {
            imdnId = (String) PNSServiceIntents.getJsonElementByTag(msgJsonObj,
                    "imdn-message-id");
        }
        return imdnId;
    }


    //---------------- Sender Name retrieval --------------------------------
    private static String getSenderName(String direction, String senderNumber) {
        // The contact lookup by number runs only for incoming messages; no match, or an outgoing
        // message, gives ''.
        String senderName = "";
        if (direction.equals("In")) {
            Contact sender = ContactSearch.getContactFromNumber(senderNumber);
            if (sender != null)
                senderName = sender.getName();
        }
        return senderName;
    }

    // Returns the list of recipients who have reported the successful delivery of the File Resourse Update
    protected static ArrayList<String> getDeliveryReportedRecipients(
            JSONObject pushJsonObj) {
        // Collects addresses from the imdn.delivered array. Entries that are not strings, and any
        // containing 'adhoc' in any letter case, are skipped; each kept entry goes through
        // MingleUtils.Number.extractNumberFromUri. Without imdn or delivered, an empty list is
        // returned, never null.
        ArrayList<String> delivered_list = new ArrayList<String>();
        if (pushJsonObj.has("imdn")) {
            JSONObject imdnJsonObj = (JSONObject) PNSServiceIntents
                    .getJsonElementByTag(pushJsonObj, "imdn");
            if (imdnJsonObj != null) {
                if (imdnJsonObj
                        .has("delivered")) {
                    JSONArray deliveredjsonArrayObj = (JSONArray) PNSServiceIntents
                            .getJsonElementByTag(imdnJsonObj,
                                    "delivered");
                    int deliverylisteSize = deliveredjsonArrayObj.length();
                    for (int i = 0; i < deliverylisteSize; i++) {
                        String number = null;
                        try {
                            number = (String) PNSServiceIntents
                                    .getJsonElementByIndex(deliveredjsonArrayObj,
                                            i);

                        } catch (Exception e) {
                            continue;
                        }

                        if (number != null && number.toLowerCase().contains("adhoc"))
                            continue;

                        delivered_list.add(MingleUtils.Number
                                .extractNumberFromUri(number));

                    }
                }
            }
        }

        return delivered_list;
    }

    // Returns the list of recipients who have seen the file File Resourse Update
    protected static ArrayList<String> getDisplayReportedRecipients(
            JSONObject pushJsonObj) {
        // Same extraction from imdn.read, without the adhoc filter. handleMessages compares the
        // list's size with the recipient count to mark a group message as read by everyone.
        ArrayList<String> displayed_list = new ArrayList<String>();
        if (pushJsonObj.has("imdn")) {
            JSONObject imdnJsonObj = (JSONObject) PNSServiceIntents
                    .getJsonElementByTag(pushJsonObj, "imdn");
            if (imdnJsonObj != null) {
                if (imdnJsonObj
                        .has("read")) {
                    JSONArray deliveredjsonArrayObj = (JSONArray) PNSServiceIntents
                            .getJsonElementByTag(imdnJsonObj,
                                    "read");
                    int deliverylisteSize = deliveredjsonArrayObj.length();
                    for (int i = 0; i < deliverylisteSize; i++) {
                        String number = null ;
                        try {
                            number = (String) PNSServiceIntents
                                    .getJsonElementByIndex(deliveredjsonArrayObj,
                                            i);
                        } catch (Exception  e){
                            continue;
                        }
                        displayed_list.add(MingleUtils.Number
                                .extractNumberFromUri(number));

                    }
                }
            }
        }
        return displayed_list;
    }

    /**
     * The view is told about the file once the orientation is saved; a failed save, or one that
     * emits no item, still tells it once.
     */
    private static void saveImageOrientation(String fileUrl, String messageId, final String remoteUri, final String lineId, final String direction) {
        // The repository result is subscribed on Schedulers.io() with no observeOn, so the view
        // callbacks run on whichever thread emits.
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
        messagesRepositoryInterface.saveImageOrientation(fileUrl, messageId).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            private boolean reported;
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // Set before the view is told, so that onComplete knows the view has already heard
                // about the file.
                reported = true;
                if (mView != null && direction != null) {

                    mView.HandleRealtimeNotification(messageId,
                            remoteUri, lineId, direction, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error is handled as completion, which tells the view once if no item arrived.
                onComplete();
            }

            @Override
            public void onComplete() {
                if (!reported) {
                    onNext(null);
                }
            }
        });
    }

    /**
     * Shared callback for every download started in this class. Each outcome writes the result to
     * the database and moves the message to its next status. It then applies the open-thread
     * notification rule, broadcasts a refresh, tells the open view, clears mDownloadInProgress and
     * starts the next queued download.
     */
    private static HTTPFTDownloadListener mDownloadListener =
            new HTTPFTDownloadListener() {
                @Override
                public void fileDownloadStart(String remoteUri) {
                }

                @Override
                public void fileDownloadProgress(String remoteUri, String lineId,
                                                 int progress, String messageId,
                                                 String fileName) {
                }

                @Override
                public void fileDownloadCompleted(String remoteUri, String lineId,
                                                  String transactionId,
                                                  String messageId,
                                                  final String fileName,
                                                  final String fileUrl,
                                                  String fileType,
                                                  String status,
                                                  final String direction, boolean isSyncedMsg) {
                    FileLogUtils.i(TAG, "Http " + "fileDownloadCompleted lineId " + lineId +
                            " transId " + transactionId + " messageId " + messageId + " fileName "
                            + fileName + " fileUrl : " + fileUrl + " status " + status + " direction " + direction
                            + " isSyncedMsg:" + isSyncedMsg);

                    // Update Messagesdata in db
                    ConversationsManager conMngr = new ConversationsManager(UCCMainApp.getInstance(), lineId);
                    // A direction of 'in', in any letter case, selects type 2 and anything else
                    // type 1 when the file name, URL and type are recorded.
                    conMngr.updateDownloadedFileInfo(
                            messageId,
                            direction != null && direction.equalsIgnoreCase("in") ? 2 : 1,
                            fileName, fileUrl, fileType);

                    if (direction != null) {
                        // The lookup always passes type 2; the branches that read oldMsg first
                        // check that the direction is In.
                        MessagesData oldMsg = conMngr.getMessagesDataByMessageId(messageId,
                                2, lineId);
                        int nextMessageStatus = 3;
                        // An incoming file whose read status is not 6 moves to status 5 and may
                        // notify. If the thread is not open or the device is idle, a notification
                        // is posted unless the message came from a sync. If the thread is open,
                        // one is posted only when the app is backgrounded or the screen is paused.
                        // threadType above 0 is passed as the group flag.
                        if (direction.equals("In") && oldMsg != null &&
                                oldMsg.mReadStatus != 6) {
                            FileLogUtils.d(TAG, "Http fileDownloadCompleted message mReadStatus is not MESSAGE_STATUS_RECEIVED_AND_READ");
                            nextMessageStatus = 5;
                            conMngr.updateMessageStatus(messageId,
                                    nextMessageStatus,
                                    oldMsg.mMessageType, lineId);
                            if ((oldMsg.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                ConversationData oldConMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                messageId, fileType, fileUrl,
                                                oldConMsg.threadType > 0, lineId, fileName);
                            } else if (oldMsg.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                ConversationData conMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                messageId, fileType, fileUrl,
                                                conMsg.threadType > 0, lineId, fileName);
                            }
                        } else if (direction.equals("In") && oldMsg != null &&
                                oldMsg.mMessageStatus == 18) {
                            // Reached only when the read status is already 6, because the branch
                            // above takes every other incoming row; the status is therefore set to
                            // 6, and the notification rule is the same.
                            FileLogUtils.d(TAG, "Http fileDownloadCompleted message status is MESSAGE_STATUS_FETCH_IN_PROGRESS");
                            if (oldMsg.mReadStatus != 6) {
                                conMngr.updateMessageStatus(messageId,
                                        5,
                                        oldMsg.mMessageType, lineId);
                            } else {
                                conMngr.updateMessageStatus(messageId,
                                        6,
                                        oldMsg.mMessageType, lineId);
                            }
                            if ((oldMsg.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                ConversationData oldConMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                messageId, fileType, fileUrl,
                                                oldConMsg.threadType > 0, lineId, fileName);
                            } else if (oldMsg.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                ConversationData conMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                messageId, fileType, fileUrl,
                                                conMsg.threadType > 0, lineId, fileName);
                            }
                        } else if (!direction.equals("In")) {
                            // Outgoing downloads end in status 3, written as type 1.
                            nextMessageStatus = 3;
                            conMngr.updateMessageStatus(messageId,
                                    nextMessageStatus,
                                    1, lineId);
                        }
                    } else {
                        // Without a direction, the row is found by its reference string. Incoming
                        // rows not yet read (6) move to 5, and every outgoing row moves to 3.
                        MessagesData old = new MessagesRepositoryInterface(
                                UCCMainApp.getInstance())
                                .getMessageDataByReferenceStr(messageId);
                        if (old != null) {
                            int readstatus = old.mReadStatus;
                            if (old.mMessageType != 2 ||
                                    readstatus != 6) {
                                conMngr.updateMessageStatus(
                                        messageId,
                                        old.mMessageType == 2 ?
                                                5 : 3,
                                        old.mMessageType, lineId);
                            }
                        }
                    }

                    // The refresh and redraw happen only when the direction is known. Image files
                    // first have their orientation saved, and saveImageOrientation tells the view
                    // afterwards; other files tell the view here.
                    if (direction != null) {
                        long threadId = new MessagesRepositoryInterface(UCCMainApp.getInstance())
                                .getThreadIdForStoreMessageId(messageId, direction.equals("In") ? 2 : 1, lineId);
                        // send notification on DB update..
                        UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                        String mimeType = FileUtils.getFileType(fileUrl);
                        if (!TextUtils.isEmpty(mimeType) && mimeType.contains("image")) {
                            saveImageOrientation(fileUrl, messageId, remoteUri, lineId, direction);
                        } else {
                            if (mView != null && (direction != null)) {
                                mView.HandleRealtimeNotification(messageId, remoteUri, lineId,
                                        direction, false);
                            }
                        }
                    }
                    // Cleared and the queue advanced after all the status updates, whichever
                    // branch ran above.
                    mDownloadInProgress = false;
                    downloadNextFileInQueue();
                }

                @Override
                public void cpimResponseHandling(String remoteUri, String lineId, String namespace, final String msgId, String fileName,
                                                 String fileUrl, String status, final String direction, final boolean isSyncedMsg) {
                    // Handles a CPIM media result. It records the file through a manager built
                    // with the user profile's UID instead of the callback's line id, and it
                    // advances the queue before the status updates, whereas fileDownloadCompleted
                    // advances it last. The status and notification branches match
                    // fileDownloadCompleted, and an empty file type is passed to the notification.
                    FileLogUtils.i(TAG, "Http " + "cpimResponseHandling lineId " + lineId + " transId " + namespace +
                            " messageId " + msgId + " fileName "
                            + fileName + " fileUrl : " + fileUrl + " status " + status + " direction " + direction
                            + " isSyncedMsg:" + isSyncedMsg);
                    ConversationsManager conMngr = new ConversationsManager(UCCMainApp.getInstance(), PersistenceManager.getInstance().getUserProfile().mUID);
                    conMngr.setCPIMMediaDownloadInfo(msgId, direction != null && direction.equalsIgnoreCase("in") ? 2 : 1,
                            fileName, fileUrl);
                    mDownloadInProgress = false;
                    downloadNextFileInQueue();
                    int nextMessageStatus = 3;
                    if (direction != null) {
                        MessagesData oldMsg = conMngr.getMessagesDataByMessageId(msgId, 2, lineId);
                        if (direction.equals("In") && oldMsg != null &&
                                oldMsg.mReadStatus != 6) {
                            conMngr.updateMessageStatus(msgId,
                                    5, 2, lineId);
                            if ((oldMsg.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                ConversationData oldConMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                msgId, "", fileUrl,
                                                oldConMsg.threadType > 0, lineId, fileName);
                            } else if (oldMsg.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                ConversationData conMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                msgId, "", fileUrl,
                                                conMsg.threadType > 0, lineId, fileName);
                            }
                        } else if (direction.equals("In") && oldMsg != null &&
                                oldMsg.mMessageStatus == 18) {
                            FileLogUtils.d(TAG, "Http cpimResponseHandling message status is MESSAGE_STATUS_FETCH_IN_PROGRESS");
                            if (oldMsg.mReadStatus != 6) {
                                conMngr.updateMessageStatus(msgId,
                                        5,
                                        2, lineId);
                            } else {
                                conMngr.updateMessageStatus(msgId,
                                        6,
                                        2, lineId);
                            }
                            if ((oldMsg.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                ConversationData oldConMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                msgId, "", fileUrl,
                                                oldConMsg.threadType > 0, lineId, fileName);
                            } else if (oldMsg.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                ConversationData conMsg = new MessagesRepositoryInterface(mContext).getConversationData(oldMsg.mThreadId);
                                NotificationMngr.getInstance()
                                        .notifyIncomingFT(remoteUri, "",
                                                msgId, "", fileUrl,
                                                conMsg.threadType > 0, lineId, fileName);
                            }
                        } else if (!direction.equals("In")) {
                            nextMessageStatus = 3;
                            conMngr.updateMessageStatus(msgId,
                                    nextMessageStatus, 1, lineId);
                        }
                    } else {
                        MessagesData old = new MessagesRepositoryInterface(
                                UCCMainApp.getInstance())
                                .getMessageDataByReferenceStr(msgId);
                        if (old != null) {
                            int readstatus = old.mReadStatus;
                            if (old.mMessageType != 2 ||
                                    readstatus != 6) {
                                conMngr.updateMessageStatus(
                                        msgId,
                                        old.mMessageType == 2 ? 5 : nextMessageStatus,
                                        old.mMessageType, lineId);
                            }
                        }
                    }

                    if (direction != null) {
                        long threadId = new MessagesRepositoryInterface(UCCMainApp.getInstance())
                                .getThreadIdForStoreMessageId(msgId, direction.equals("In") ? 2 : 1, lineId);
                        // send notification on DB update..
                        UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                    }
                    // Unlike fileDownloadCompleted, the image check runs even without a direction;
                    // the view calls themselves still need a non-null direction.
                    String mimeType = FileUtils.getFileType(fileUrl);
                    if (!TextUtils.isEmpty(mimeType) && mimeType.contains("image")) {
                        saveImageOrientation(fileUrl, msgId, remoteUri, lineId, direction);
                    } else {
                        if (mView != null && (direction != null)) {
                            mView.HandleRealtimeNotification(msgId, remoteUri, lineId,
                                    direction, false);
                        }
                    }
                }

                @Override
                public void cpimTextResponseHandling(String remoteUri, String lineId, String namespace,
                                                     final String msgId, String textData,
                                                     String status, final String direction, final boolean isSyncedMsg) {
                    // Stores the downloaded CPIM text as the message body, then advances the queue
                    // and applies the same status rules. Notifications carry the text, and a
                    // remote that contains a comma is flagged as a group chat.
                    FileLogUtils.i(TAG, "Http cpimTextResponseHandling lineId " + lineId + " transId " + namespace +
                            " messageId " + msgId + " contentText " + textData + " status " + status + " direction " + direction);

                    ConversationsManager conMngr = new ConversationsManager(UCCMainApp.getInstance(), PersistenceManager.getInstance().getUserProfile().mUID);
                    conMngr.updateMessageText(msgId, textData);
                    mDownloadInProgress = false;
                    downloadNextFileInQueue();
                    int nextMessageStatus = 3;
                    if (direction != null) {
                        MessagesData oldMsg = conMngr.getMessagesDataByMessageId(msgId, 2, lineId);
                        if (direction.equals("In") && oldMsg != null &&
                                oldMsg.mReadStatus != 6) {
                            conMngr.updateMessageStatus(msgId,
                                    5, 2, lineId);
                            if ((oldMsg.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                // '111,222' counts as a group chat; '111' or a null remote does
                                // not.
                                boolean isChat = remoteUri != null && remoteUri.contains(",");
                                NotificationMngr.getInstance()
                                        .notifyIncomingIMTxtMsg(remoteUri,
                                                oldMsg.mCorrespondentPhoneNumber, "", textData, msgId, isChat, lineId);
                            } else if (oldMsg.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                boolean isChat = remoteUri != null && remoteUri.contains(",");
                                NotificationMngr.getInstance()
                                        .notifyIncomingIMTxtMsg(remoteUri,
                                                oldMsg.mCorrespondentPhoneNumber, "", textData, msgId, isChat, lineId);
                            }
                        } else if (direction.equals("In") && oldMsg != null &&
                                oldMsg.mMessageStatus == 18) {
                            FileLogUtils.d(TAG, "Http cpimTextResponseHandling message status is MESSAGE_STATUS_FETCH_IN_PROGRESS");
                            if (oldMsg.mReadStatus != 6) {
                                conMngr.updateMessageStatus(msgId,
                                        5,
                                        2, lineId);
                            } else {
                                conMngr.updateMessageStatus(msgId,
                                        6,
                                        2, lineId);
                            }
                            if ((oldMsg.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                boolean isChat = remoteUri != null && remoteUri.contains(",");
                                NotificationMngr.getInstance()
                                        .notifyIncomingIMTxtMsg(remoteUri,
                                                oldMsg.mCorrespondentPhoneNumber, "", textData, msgId, isChat, lineId);
                            } else if (oldMsg.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                boolean isChat = remoteUri != null && remoteUri.contains(",");
                                NotificationMngr.getInstance()
                                        .notifyIncomingIMTxtMsg(remoteUri,
                                                oldMsg.mCorrespondentPhoneNumber, "", textData, msgId, isChat, lineId);
                            }
                        } else if (!direction.equals("In")) {
                            nextMessageStatus = 3;
                            conMngr.updateMessageStatus(msgId,
                                    nextMessageStatus, 1, lineId);
                        }
                    } else {
                        MessagesData old = new MessagesRepositoryInterface(
                                UCCMainApp.getInstance())
                                .getMessageDataByReferenceStr(msgId);
                        if (old != null) {
                            int readstatus = old.mReadStatus;
                            if (old.mMessageType != 2 ||
                                    readstatus != 6) {
                                conMngr.updateMessageStatus(
                                        msgId,
                                        old.mMessageType == 2 ? 5 : 3,
                                        old.mMessageType, lineId);
                            }
                        }
                    }
                    // The thread id is looked up by store message id and line whatever the
                    // direction, and the view is told even when the direction is null.
                    long threadId = conMngr.getThreadIdByStoreMessageId(msgId, lineId);
                    // send notification on DB update..
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));

                    if (mView != null) {
                        mView.HandleRealtimeNotification(msgId, remoteUri, lineId,
                                direction, false);
                    }
                }

                @Override
                public void fileDownloadError(String remoteUri, String messageId, String error, String direction, String lineId) {
                    // Marks the message as failed: 13 for incoming and 37 for outgoing, or by the
                    // stored type when the direction is null. handleMessages retries a row in
                    // status 13 when the same file or LMM message is pushed again with an object
                    // URL. Nothing is updated when lineId is empty.
                    FileLogUtils.d(TAG, "Http fileDownloadError messageId " + messageId + " error: " + error +
                            " direction:" + direction + " lineId:" + lineId + " remoteUri:" + remoteUri);
                    if (!TextUtils.isEmpty(lineId)) {
                        ConversationsManager conMngr = new ConversationsManager(UCCMainApp.getInstance(), lineId);
                        if (direction != null) {
                            if (direction.equals("In")) {
                                conMngr.updateMessageStatus(
                                        messageId,
                                        13,
                                        2, lineId);
                            } else {
                                conMngr.updateMessageStatus(
                                        messageId,
                                        37,
                                        1, lineId);
                            }
                        } else {
                            MessagesData old = new MessagesRepositoryInterface(
                                    UCCMainApp.getInstance())
                                    .getMessageDataByReferenceStr(messageId);
                            if (old != null) {
                                conMngr.updateMessageStatus(
                                        messageId,
                                        old.mMessageType == 2 ? 13 : 37,
                                        old.mMessageType, lineId);
                            }
                        }

                    } else {
                        FileLogUtils.d(TAG, "fileDownloadError LineId is null");
                    }

                    if (direction != null) {
                        final MessagesRepositoryInterface msgRepo =
                                new MessagesRepositoryInterface(UCCMainApp.getInstance());
                        long threadId = msgRepo
                                .getThreadIdForStoreMessageId(messageId, direction.equals("In") ? 2 : 1, lineId);

                            // The error text is parsed as a number. A non-numeric value leaves -1,
                            // and only the 410 check below reads the result.
                            int error_num = -1;
                            try {
                                if (!TextUtils.isEmpty(error)) {
                                    error_num = Integer.valueOf(error);
                                }
                            } catch (NumberFormatException e) {
                                Log.e(TAG, e.getMessage());
                                e.printStackTrace();

                            }
                            if (error_num == 410) { // Server reports the resource is gone. Remove that msg.
                                FileLogUtils.e(TAG, "error code: " + error + ", server error, resource gone. Remove from DB" );
                                // The row is found by its store message id and deleted before the
                                // view and refresh steps, which then run with a null remote.
                                long dbId = msgRepo.getDBMessageId(messageId);
                                msgRepo.deleteMessage(dbId);
                                remoteUri = null;
                            }
                            if (mView != null) {
                                mView.HandleRealtimeNotification(messageId, remoteUri, lineId,
                                        direction, false);
                            }
                        // send notification on DB update..
                        UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                    }
                    // The queue advances after an error too, so one failed download does not stall
                    // the entries behind it.
                    mDownloadInProgress = false;
                    downloadNextFileInQueue();

                }

                @Override
                public void multipartFileDownloadCompleted(String remoteUri, String lineId, String namespace,
                                                           String messageId, String direction, boolean isSyncedMsg) {
                    // Advances the queue first, then gathers every part of an incoming multipart
                    // message to build one notification text. The last non-empty body and the last
                    // file name win, and image parts have their orientation saved. File 'pic.jpg'
                    // with body 'hi' gives 'pic.jpg received with text :hi'; a file alone gives
                    // 'pic.jpg received', and a body alone gives 'hi'.
                    FileLogUtils.i(TAG, "multipartFileDownloadCompleted " +
                            " messageId " + messageId + " direction: " + direction + " isSyncedMsg:" + isSyncedMsg);
                    mDownloadInProgress = false;
                    downloadNextFileInQueue();
                    if (direction != null) {
                        ConversationsManager conMngr = new ConversationsManager(UCCMainApp.getInstance(), lineId);
                        List<MessagesData> oldMsgs = conMngr.imGetMultiPartMessagesDataByMessageId(messageId,
                                2, lineId);
                        // The first part supplies the read status and thread id that the
                        // notification decision uses.
                        MessagesData oldMsgFirst = oldMsgs != null && oldMsgs.size() > 0 ? oldMsgs.get(0) : null;
                        if (direction.equals("In") && oldMsgFirst != null &&
                                oldMsgFirst.mReadStatus != 6) {
                            String filename = "";
                            String fileAttachTxt = "";
                            String messageBody = "";
                            String mimeType = "";
                            for (MessagesData messagesData : oldMsgs) {
                                if (!TextUtils.isEmpty(messagesData.mMessageBody)) {
                                    messageBody = messagesData.mMessageBody;
                                } else if (!TextUtils.isEmpty(messagesData.mFileName)) {
                                    fileAttachTxt = messagesData.mFileName;
                                    mimeType = FileUtils.getFileType(messagesData.mFileUrl);
                                    if (!TextUtils.isEmpty(mimeType) && mimeType.contains("image")) {
                                        saveImageOrientation(messagesData.mFileUrl, messageId, remoteUri, lineId, direction);
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(fileAttachTxt)) {
                                filename = fileAttachTxt + " received";
                            }
                            if (!TextUtils.isEmpty(messageBody)) {
                                if (!TextUtils.isEmpty(filename)) {  //"with text :" is placed.
                                    filename = filename + " with text :";
                                }
                                filename = filename + messageBody;
                            }

                            if ((oldMsgFirst.mThreadId != mThreadId || Utils.isDeviceIdleMode(mContext)) && !isSyncedMsg) {
                                boolean isChat = remoteUri != null && remoteUri.contains(",");
                                NotificationMngr.getInstance()
                                        .notifyIncomingIMTxtMsg(remoteUri,
                                                oldMsgFirst.mCorrespondentPhoneNumber, "", filename, messageId, isChat, lineId);
                            } else if (oldMsgFirst.mThreadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                                boolean isChat = remoteUri != null && remoteUri.contains(",");
                                NotificationMngr.getInstance()
                                        .notifyIncomingIMTxtMsg(remoteUri,
                                                oldMsgFirst.mCorrespondentPhoneNumber, "", filename, messageId, isChat, lineId);
                            }
                        }
                    }

                    if (direction != null) {
                        final MessagesRepositoryInterface msgRepo =
                                new MessagesRepositoryInterface(UCCMainApp.getInstance());
                        long threadId = msgRepo
                                .getThreadIdForStoreMessageId(messageId,
                                        direction.equals("In") ? 2 : 1, lineId);
                        // send notification on DB update..
                        UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                        if (mView != null && (direction != null)) {
                            mView.HandleRealtimeNotification(messageId, remoteUri, lineId,
                                    direction, false);
                        }
                    }
                }
            };

    /**
     * Starts a download at once, without the queue or mDownloadInProgress. More than one payload
     * part selects the multipart overload; otherwise a single file is fetched by name and URI. A
     * null argument does nothing.
     */
    public static void initiateDirectFileTransfer(HTTPFTSession.FileDownloadData fileDownloadData) {
        FileLogUtils.d(TAG, " initiateDirectFileTransfer");
        if (fileDownloadData != null) {
            if (fileDownloadData.payloadParts != null && fileDownloadData.payloadParts.size() > 1)
                HTTPFTManager.getInstance(mContext).downloadContentFile(fileDownloadData.uri, fileDownloadData.lineId, fileDownloadData.messageId, fileDownloadData.transactionId,
                        fileDownloadData.payloadParts, fileDownloadData.direction, fileDownloadData.contentEncoding,
                        fileDownloadData.isSyncedMsg, mDownloadListener);
            else
                HTTPFTManager.getInstance(mContext).downloadContentFile(fileDownloadData.uri, fileDownloadData.lineId, fileDownloadData.messageId, fileDownloadData.transactionId,
                        fileDownloadData.fileName, fileDownloadData.fileUri, null, fileDownloadData.direction,
                        fileDownloadData.contentEncoding, fileDownloadData.isSyncedMsg, mDownloadListener);

        }
    }

    /**
     * Starts the head of the queue with the shared listener, removes it and marks a download as
     * running; with an empty queue it only clears the flag. Each listener callback calls it, so
     * queued entries run one after another as results come back.
     */
    private static void downloadNextFileInQueue() {
        if (mDownloadFromMStore.size() > 0) {
            HTTPFTSession.FileDownloadData fileDownloadData = mDownloadFromMStore.get(0);
            FileLogUtils.d(TAG, " downloadNextFileInQueue.");
            HTTPFTManager.getInstance(mContext)
                    .downloadContentFile(fileDownloadData.uri,
                            fileDownloadData.lineId,
                            fileDownloadData.messageId,
                            fileDownloadData.transactionId, fileDownloadData.fileName,
                            fileDownloadData.fileUri, null, fileDownloadData.direction,
                            fileDownloadData.contentEncoding, fileDownloadData.isSyncedMsg,
                            mDownloadListener);
            mDownloadFromMStore.remove(0);
            FileLogUtils.d(TAG, " downloadNextFileInQueue. Pending in queue : " + mDownloadFromMStore.size());
            mDownloadInProgress = true;
        } else {
            mDownloadInProgress = false;
        }
    }

    private static HTTPMessageFetch.DownloadContentListener mDownloadContentListener =
            new HTTPMessageFetch.DownloadContentListener() {

                @Override
                public void PNSFetchDone(String messageId, final String lineId, String remoteUri, final String direction, final long threadId, String msgTxt) {
                    // Receives the result of the fetch that handleMessages starts for a chat push
                    // with an empty body. With a view open on the message's thread, it redraws and
                    // notifies only if the app is backgrounded or the screen is paused. With the
                    // thread open but no view, the same condition applies unless the device is
                    // idle. Every other case notifies, and the redraw uses the remote for incoming
                    // messages and the line id for outgoing ones.
                    FileLogUtils.d(TAG, " pnsFetch done callback " + messageId + " " + lineId + " " + remoteUri + " " + direction +
                            " threadId " + threadId + " msgtxt " + msgTxt + " current opened threadID:" + mThreadId + " mView " + mView);
                    if (mView != null && threadId == mThreadId) {
                        mView.HandleRealtimeNotification(messageId, direction.equalsIgnoreCase("In") ? remoteUri : lineId, lineId,
                                direction, false);
                        if (threadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                            boolean isChat = remoteUri != null && remoteUri.contains(",");
                            NotificationMngr
                                    .getInstance()
                                    .notifyIncomingIMTxtMsg(remoteUri,
                                            remoteUri, "",
                                            msgTxt,
                                            messageId, isChat, lineId);
                        }
                    } else if (threadId == mThreadId && !Utils.isDeviceIdleMode(mContext)) {
                        if (threadId == mThreadId && (UCCMainApp.getInstance().isAppInBackground() || mConversationFragPaused)) {
                            boolean isChat = remoteUri != null && remoteUri.contains(",");
                            NotificationMngr
                                    .getInstance()
                                    .notifyIncomingIMTxtMsg(remoteUri,
                                            remoteUri, "",
                                            msgTxt,
                                            messageId, isChat, lineId);
                        }
                    } else {
                        boolean isChat = remoteUri != null && remoteUri.contains(",");
                        NotificationMngr
                                .getInstance()
                                .notifyIncomingIMTxtMsg(remoteUri,
                                        remoteUri, "",
                                        msgTxt,
                                        messageId, isChat, lineId);
                    }
                }
            };

    /**
     * Decodes a drawable resource into a Bitmap; an id of 0 or below returns null without touching
     * the resources.
     */
    protected Bitmap getBigIcon(Context context, int resId) {
        Bitmap resbitmap = null;
        if (resId > 0)
            resbitmap = BitmapFactory.decodeResource(context.getResources(),
                    resId);
        return resbitmap;
    }
}
