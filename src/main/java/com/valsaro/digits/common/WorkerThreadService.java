/*
 * Turns JSON sync payloads for chat messages, call logs, voicemails and voicemail greetings into
 * rows in the app's local repositories. Each intent is routed by its action to one of four
 * HandlerThreads, so work of one kind runs in order while the kinds run side by side. On the
 * worker thread the payload is read from a raw data file or an intent extra, parsed, compared with
 * what is already stored, and then inserted, updated or removed; media downloads and UI refresh
 * broadcasts start from there. The parsers share the app-wide sync flags on UCCMainApp and the
 * isGroupChat field. The service stays in the foreground while work is queued and leaves it once
 * all four queues report idle.
 */
package com.valsaro.digits.common;

import android.app.Notification;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.CNAMRepository;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageLogParser;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messagelog_parser.ObjectList;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.GsonUtils;
import com.valsaro.digits.util.JsonParser;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.GreetingsRepository;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;
import com.valsaro.digits.voicemail.model.Greeting;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.utils.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a sticky started service, and bound clients can also reach the instance through
 * LocalBinder; both paths use the same four worker threads set up in onCreate.
 */
public class WorkerThreadService extends Service {
    private static final String TAG = "WorkerThreadService";
    /**
     * One binder instance, created with the service and returned by every onBind call.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The what code start() puts on every message it posts; processMessageOnWorkThread sends any
     * message with another what to onHandleMessage instead.
     */
    public static final int MESSAGE_TYPE_INTENT = 1;
    /**
     * Boolean intent extra; when true, start() moves the service to the foreground before it
     * queues the intent.
     */
    public static final String EXTRA_FOREGROUND_SERVICE = "WorkerThreadService.ForeGroundService";
    /**
     * One handler per kind of data, each bound to its own HandlerThread's looper, so two payloads
     * of the same kind never run at once.
     */
    protected WorkerHandler mMessageSyncHandler;
    protected WorkerHandler mCallLogSyncHandler;
    protected WorkerHandler mVoiceMailSyncHandler;
    protected WorkerHandler mGreetingSyncHandler;
    /**
     * The loopers are kept so onDestroy can quit each thread and the idle checks can inspect each
     * message queue.
     */
    private Looper mMessageSyncLooper;
    private Looper mCallLogSyncLooper;
    private Looper mVoiceMailSyncLooper;
    private Looper mGreetingSyncLooper;
    /**
     * Per-record state of the message parser: parseMessageJson resets it to false before each
     * record, and getRecipientsList may set it to true; it is read only between those two points.
     */
    boolean isGroupChat;
    /**
     * Notification id the greeting parser passes when it posts its generic notification for a
     * stored greeting.
     */
    public static final int NOTIFICATION_ID_GREETING_UPLOADED = 1111111;

    /**
     * Handler that sends every message back into the owning service on the looper's thread and
     * contains any exception a parser throws.
     */
    protected static final class WorkerHandler extends Handler {
        private WorkerThreadService workerThreadService = null;

        public WorkerHandler(final Looper looper, final WorkerThreadService workerThreadService) {
            super(looper);
            this.workerThreadService = workerThreadService;
        }

        @Override
        public void dispatchMessage(final Message msg) {
            // A failing parser is logged here instead of ending the HandlerThread, so later queued
            // payloads still run. The rest of the failed batch is not processed, and steps that
            // parser had not yet reached, such as clearing a sync flag or leaving the foreground,
            // are not done for that message.
            try {
                super.dispatchMessage(msg);
            } catch (final Exception e) {
                FileLogUtils.e(TAG, "WorkerHandler.dispatchMessage", e);
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            // Runs on the worker thread that owns this handler's looper, never on the main thread.
            workerThreadService.processMessageOnWorkThread(msg);
        }
    }

    /**
     * Accepts three JSON shapes: {"objectList":{"object":[...]}}, {"object":[...]} and
     * {"object":{...}}. Each element is turned back into a string and mapped to ObjectList with
     * the shared Gson instance. A top level without either key gives an empty list; malformed JSON
     * gives null.
     */
    public static List<ObjectList> parseMessageLogs(String jsonData) {
        List<ObjectList> logsList = new ArrayList<>();
        try {
            JSONArray jsonArray;
            Gson gson;
            ObjectList object;
            JSONObject jsonStructureObject = null;
            JSONObject jsonObject = new JSONObject(jsonData);
            // In the objectList shape, "object" must be an array. A single object there makes
            // getJSONArray throw, and the whole result becomes null.
            if (jsonObject.has("objectList")) {
                jsonStructureObject = jsonObject.getJSONObject("objectList");
                if (jsonStructureObject.has("object")) {
                    jsonArray = jsonStructureObject.getJSONArray("object");
                    int jsonArrayLength = jsonArray.length();
                    gson = GsonUtils.getGsonInstance();
                    // Elements that Gson maps to null are skipped, so the list can be shorter than
                    // the JSON array.
                    for (int count = 0; count < jsonArrayLength; count++) {
                        object = gson.fromJson(jsonArray.getJSONObject(count).toString(), ObjectList.class);
                        if (object != null) {
                            FileLogUtils.d(TAG, "MessagesLogHistory =>" + " Data: " + jsonArray.getJSONObject(count).toString());
                            logsList.add(object);
                        }
                    }
                }
            } else if (jsonObject.has("object")) {
                Object jsonStructureObjectValue = jsonObject.get("object");
                if (jsonStructureObjectValue instanceof JSONArray) {
                    jsonArray = jsonObject.getJSONArray("object");
                    int jsonArrayLength = jsonArray.length();
                    gson = GsonUtils.getGsonInstance();
                    for (int count = 0; count < jsonArrayLength; count++) {
                        object = gson.fromJson(jsonArray.getJSONObject(count).toString(), ObjectList.class);
                        if (object != null) {
                            FileLogUtils.d(TAG, "MessagesLogHistory =>" + " Data: " + jsonArray.getJSONObject(count).toString());
                            logsList.add(object);
                        }
                    }
                } else if (jsonStructureObjectValue instanceof JSONObject && (jsonStructureObject = (JSONObject) jsonStructureObjectValue) != null) {
                    gson = GsonUtils.getGsonInstance();
                    object = gson.fromJson(jsonStructureObject.toString(), ObjectList.class);
                    if (object != null) {
                        FileLogUtils.d(TAG, "MessagesLogHistory =>" + " Data: " + jsonStructureObject.toString());
                        logsList.add(object);
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "MessageLogHistory =>" + " JSonException: " + e.toString());
            // Null tells the caller that the JSON was malformed, as distinct from an empty list.
            // parseMessageJson then skips its per-record loop but still runs its queue-idle
            // checks.
            logsList = null;
        }
        return logsList;
    }

    /**
     * Lets a bound client in the same process call service methods directly, such as goForeground.
     */
    public class LocalBinder extends Binder {
        public WorkerThreadService getService() {
            return WorkerThreadService.this;
        }
    }

    /**
     * Each HandlerThread is started before getLooper is called, and getLooper waits until that
     * thread's looper exists. Because of that, all four handlers are usable when onCreate returns,
     * which start() relies on.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread messageSyncThread = new HandlerThread("Worker[messageThread]");
        messageSyncThread.start();
        mMessageSyncLooper = messageSyncThread.getLooper();
        mMessageSyncHandler = new WorkerHandler(mMessageSyncLooper, this);

        HandlerThread callLogSyncThread = new HandlerThread("Worker[callLogThread]");
        callLogSyncThread.start();
        mCallLogSyncLooper = callLogSyncThread.getLooper();
        mCallLogSyncHandler = new WorkerHandler(mCallLogSyncLooper, this);

        HandlerThread voiceMailSyncThread = new HandlerThread("Worker[voiceMailThread]");
        voiceMailSyncThread.start();
        mVoiceMailSyncLooper = voiceMailSyncThread.getLooper();
        mVoiceMailSyncHandler = new WorkerHandler(mVoiceMailSyncLooper, this);

        HandlerThread greetingSyncThread = new HandlerThread("Worker[greetingThread]");
        greetingSyncThread.start();
        mGreetingSyncLooper = greetingSyncThread.getLooper();
        mGreetingSyncHandler = new WorkerHandler(mGreetingSyncLooper, this);
    }

    /**
     * Called from onStartCommand. It posts the intent to the worker for its action and does no
     * parsing on the calling thread.
     */
    public void start(final Intent i, final int startId) {
        FileLogUtils.d(TAG, " Intent " + i);
        // A null intent reaches this point when the system restarts the sticky service, and
        // nothing is queued for it.
        if (null == i) {
            return;
        }

        // Keeps the service alive without doing any work; START_STICKY does the rest.
        if ("IntentActions.StartServiceReq".equals(i.getAction())) {
            Log.i(TAG, " started indefinitely");
            return;
        }

        // Runs the onStop hook before stopSelf; onDestroy then quits every looper, and any
        // payloads still queued are dropped.
        if ("IntentActions.StopServiceReq".equals(i.getAction())) {
            Log.i(TAG, " stopping");
            onStop();
            stopSelf();
            return;
        }
        // Foreground comes before posting, so an idle check made after this one sees the new
        // message on the queue.
        if (i.getBooleanExtra(EXTRA_FOREGROUND_SERVICE, false)) {
            goForeground(true);
        }
        Message msg;

        // The same action string picks the handler here and the parser in onHandleIntent, so each
        // parser runs only on its own thread. Unknown actions post nothing. arg1 carries the
        // startId and obj carries the whole intent, so the worker reads its extras from there.
        switch (i.getAction()) {
            case "action.MESSAGES_PARSE_DATA":
                msg = mMessageSyncHandler.obtainMessage(MESSAGE_TYPE_INTENT);
                msg.arg1 = startId;
                msg.obj = i;
                mMessageSyncHandler.sendMessage(msg);
                break;
            case "action.CALL_LOG_PARSE_DATA":
                msg = mCallLogSyncHandler.obtainMessage(MESSAGE_TYPE_INTENT);
                msg.arg1 = startId;
                msg.obj = i;
                mCallLogSyncHandler.sendMessage(msg);
                break;
            case "action.VM_LOG_PARSE_DATA":
                msg = mVoiceMailSyncHandler.obtainMessage(MESSAGE_TYPE_INTENT);
                msg.arg1 = startId;
                msg.obj = i;
                mVoiceMailSyncHandler.sendMessage(msg);
                break;
            case "action.GREETING_LOG_PARSE_DATA":
                msg = mGreetingSyncHandler.obtainMessage(MESSAGE_TYPE_INTENT);
                msg.arg1 = startId;
                msg.obj = i;
                mGreetingSyncHandler.sendMessage(msg);
                break;
        }
    }

    @Override
    public int onStartCommand(final Intent i, final int flags, final int startId) {
        start(i, startId);
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand with a null intent, which start() ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "OnDestroy()");
        // Looper.quit discards pending messages. A queued payload that names a raw data file is
        // not parsed, and its file is not deleted, because deletion only happens when the intent
        // is handled.
        mMessageSyncLooper.quit();
        mCallLogSyncLooper.quit();
        mVoiceMailSyncLooper.quit();
        mGreetingSyncLooper.quit();
    }

    @Override
    public IBinder onBind(final Intent i) {
        FileLogUtils.d(TAG, "onBind()");
        // Returns the same binder for every bind, so all clients share one instance.
        return mBinder;
    }

    /**
     * Runs on a worker thread. Intent messages with a null obj are dropped, and any other what
     * goes to onHandleMessage.
     */
    private void processMessageOnWorkThread(final Message msg) {
        if (MESSAGE_TYPE_INTENT == msg.what) {
            final Intent intent = (Intent) msg.obj;
            if (null != intent) {
                onHandleIntent(intent);
            }
        } else {
            onHandleMessage(msg);
        }
    }

    /**
     * Reads the payload, then calls the parser that matches the action. A named raw data file
     * takes priority over the "JSON_Data" extra. "lineid" names the line, and "PNS_Fetch" marks a
     * fetch triggered by a push notification.
     */
    protected void onHandleIntent(final Intent intent) {
        FileLogUtils.d(TAG, " OnHandleIntent " + intent);
        if (null == intent) {
            return;
        }
        final String filename = intent.getStringExtra("filename");
        String jsonData;
        final String remoteNo = intent.getStringExtra("lineid");
        final boolean pnsFetch = intent.getBooleanExtra("PNS_Fetch", false);
        if (!TextUtils.isEmpty(filename)) {
            // The file is deleted right after it is read and before any parsing. If the parser
            // then throws, the payload is gone and cannot be retried.
            jsonData = FileUtils.readRawDataFile(getApplicationContext(), filename);
            FileUtils.deleteRawDataFile(getApplicationContext(), filename);
        } else {
            jsonData = intent.getStringExtra("JSON_Data");
        }

        switch (intent.getAction()) {
            case "action.MESSAGES_PARSE_DATA":
                // The cursor and manualsync extras only affect whether the message parser sends a
                // refresh broadcast per record.
                final String cursor = intent.getStringExtra("cursor");
                final boolean manualSync = intent.getBooleanExtra("manualsync", false);
                FileLogUtils.d(TAG, "start Message parser cursor : " + cursor + " Line : " + remoteNo);
                parseMessageJson(jsonData, remoteNo, cursor, manualSync, pnsFetch);
                break;
            case "action.CALL_LOG_PARSE_DATA":
                FileLogUtils.d(TAG, "start Call parser Line : " + remoteNo);
                parseCallLogJson(jsonData, remoteNo);
                break;
            case "action.VM_LOG_PARSE_DATA":
                FileLogUtils.d(TAG, "start VM parser Line : " + remoteNo);
                // Voicemail parsing is passed true and greeting parsing false. The voicemail
                // parser only notifies when its flag is false, and the greeting parser only when
                // its flag is true, so neither raises a notification from this path.
                parseVoiceMailJson(jsonData, remoteNo, true);
                break;
            case "action.GREETING_LOG_PARSE_DATA":
                FileLogUtils.d(TAG, "start Greetings parser Line : " + remoteNo);
                parseGreetingsJson(jsonData, remoteNo, false);
                break;

        }

    }

    /**
     * Hook for messages whose what is not MESSAGE_TYPE_INTENT; by default it only logs.
     */
    protected void onHandleMessage(final Message msg) {
        FileLogUtils.d(TAG, " OnHandleMessage " + msg);
    }

    /**
     * Hook run just before stopSelf on a stop request; by default it only logs.
     */
    protected void onStop() {
        FileLogUtils.d(TAG, " onStop");
    }

    @Override
    public boolean onUnbind(Intent i) {
        FileLogUtils.d(TAG, "onUnbind()");
        // The default returns false, so Android does not call onRebind when a client binds again.
        return super.onUnbind(i);
    }

    /**
     * Function to  parse MessageLogHistory Json Msgs.
     */
    private void parseMessageJson(String jsonData, String remoteNo, String cursor, boolean manualSync, boolean pnsFetch) {
        // Walks every parsed message record. For each one it works out the direction, the
        // recipient key and the conversation id, maps server flags to a status, picks a text body
        // or a file URL, and then stores, updates or deletes the record. It may queue a download,
        // a session id update or a UI refresh along the way.
        FileLogUtils.d(TAG, "parseMessageJson json : " + jsonData);
        // An empty payload returns at once, which also skips the full-sync and foreground checks
        // at the end.
        if (null == jsonData || TextUtils.isEmpty(jsonData)) {
            return;
        }
        // lineUri keeps the raw line value, used as the sender of outgoing messages. remoteNo is
        // cut down to the number with '+' and spaces removed, and it is the line key in every
        // repository call and conversation id below.
        final String lineUri = remoteNo;
        remoteNo = Utils.Number.extractOnlyNumberFromUri(remoteNo).replace("+", "").replaceAll(" ", "");
        List<ObjectList> logsList = parseMessageLogs(jsonData);

        if (logsList != null) {
            String from = null;
            String to = null;
            String text = null;
            String fileUrl = null;
            String contentType = null;
            String imdnId = null;
            String conversationId = null;
            String contributionId = null;
            String direction = null;
            String serviceId = null;
            MessageLogParser.PayLoadInfo payLoadInfo = null;
            String message_context = null;
            String contentEncoding = null;
            // One repository instance serves the lookups, saves and updates of the whole batch.
            MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(getApplicationContext());
            // The app-wide messages sync flag is raised only for a non-empty batch that did not
            // come from a push fetch.
            if (!pnsFetch && !logsList.isEmpty()) {
                UCCMainApp.getInstance().setMessagesSyncInProgress(true);
            }
            int loglistSize = logsList.size();
            for (int i = 0; i < loglistSize; i++) {
                // The flag is cleared when the last record begins, before that record is
                // processed. For a batch of 3, it is cleared at index 2, so only that record can
                // pass the "no sync in progress" test further down.
                if (i == (loglistSize - 1)) {
                    UCCMainApp.getInstance().setMessagesSyncInProgress(false);
                }
                ObjectList objectList = logsList.get(i);
                ObjectList.Attributes attributes = objectList.getmAttributes();
                // Must be reset per record, because getRecipientsList only ever sets it to true.
                isGroupChat = false;
                message_context = getValueFromKey("message-context", attributes);
                FileLogUtils.d(TAG, " messagecontext " + message_context);
                // The GSO and chat-session contexts are matched without regard to case. They are
                // only logged, so nothing is stored for them.
                if ((!TextUtils.isEmpty(message_context)) && ((message_context.toUpperCase().equals("X-RCS-CHAT-GSO")) || (message_context.toUpperCase().equals("X-RCS-FT-GSO")))) {
                    FileLogUtils.d(TAG, "Parse GSO object");
                } else if ((!TextUtils.isEmpty(message_context)) && (message_context.toUpperCase().equals("X-RCS-CHAT-SESSION"))) {
                    FileLogUtils.d(TAG, "ignore now :" + message_context);
                } else {
                    // All other records reach this branch, including those with no message-context
                    // attribute.
                    from = getFromAddress("from", attributes);
                    to = getRecipientsList("to", attributes);
                    FileLogUtils.d(TAG, "processMessageFullSyncLogs" + " from:" + from + " to:" + to);
                    // Quotes left in the recipient string would end up in the recipient key and
                    // the conversation id.
                    to = to.replaceAll("\"", "");
                    direction = getValueFromKey("Direction", attributes);
                    text = getValueFromKey("textcontent", attributes);
                    String recipient;
                    // Only the exact value "In" counts as incoming. Any other value, including the
                    // empty string returned for a missing attribute, is handled as outgoing.
                    if (direction.equals("In")) {
                        // For an incoming group message, the sender is added to the list, so the
                        // group key covers every participant.
                        if (isGroupChat) {
                            to = to + "," + from;
                            recipient = Utils.getGroupChatNumberFormattedRecipient(to);
                        } else {
                            // When the sender number is an email short code, the email address
                            // carried in the text replaces the sender, and the text without it
                            // replaces the body. Each swap happens only if extraction returned
                            // something non-empty.
                            if (Utils.isEmailShortCodeNumber(from)) {
                                String email = MessageRealTimeEventHandler.extractEmailFromContent(text);
                                String contentWithoutEmail = MessageRealTimeEventHandler.extractContentWithoutEmail(text);
                                if (!TextUtils.isEmpty(email)) {
                                    from = email;
                                }
                                if (!TextUtils.isEmpty(contentWithoutEmail)) {
                                    text = contentWithoutEmail;
                                }
                            }
                            recipient = from;
                        }
                    } else {
                        if (isGroupChat) {
                            // For an outgoing group message, the own line number is added to the
                            // participant list before it is formatted.
                            recipient = Utils.getGroupChatNumberFormattedRecipient(to + "," + remoteNo);
                        } else if ((!to.startsWith("1")) && (Utils.isValidPhoneNumber(to))) {
                            recipient = "1" + to;
                        } else {
                            recipient = to;
                        }
                    }

                    // The server conversation id is kept only when the database already has a
                    // thread of type 2 for it, or when it is unknown and the record is a group
                    // chat. Otherwise the key is recipient$line; for example, recipient
                    // "15551234567" on line "15559876543" gives "15551234567$15559876543".
                    conversationId = getValueFromKey("Conversation-ID", attributes);
                    boolean groupThreadExist = false;
                    if (!TextUtils.isEmpty(conversationId)) {
                        MessagesRepositoryInterface messagesRepositoryinterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
                        MessagesRepositoryInterface.ThreadData threadData = messagesRepositoryinterface.getThreadDataForConversationId(conversationId, remoteNo);
                        if (threadData == null) {
                            FileLogUtils.d(TAG, "conversationId doesnt exist in db. isGroupChat: " + isGroupChat);
                            if (!isGroupChat) {
                                conversationId = recipient + "$" + remoteNo;
                            }
                        } else if ((threadData != null) && (threadData.threadType != 2)) {
                            conversationId = recipient + "$" + remoteNo;
                        } else {
                            // Marks that the record belongs to an existing type-2 thread, which
                            // later blocks the session id update broadcast.
                            groupThreadExist = true;
                        }
                    } else {
                        conversationId = recipient + "$" + remoteNo;
                    }
                    String resourceUrl = objectList.getmResourceUrl();

                    // An empty flag list leaves the status at 10. Otherwise the last flag decides
                    // it, unless a deleted flag ends the loop first. For example, incoming
                    // ["\Recent", "\Seen"] goes 5 then 6 and ends at 6. Outgoing ["\Seen",
                    // "$Delivered"] goes 2 then 3 and also sets the stored status to 2.
                    List<String> flagValueList = objectList.getmFlagAttr().getFlag();
                    int messageStatus = 10;
                    int dbMessageStatus = 0;
                    boolean isMessageDeleted = false;
                    for (String flagValue : flagValueList) {
                        // Incoming: 5 = unseen, 6 = seen
                        if (direction.equals("In")) {
                            if ((flagValue.contains("recent")) || (flagValue.contains("new")) || (flagValue.contains("Recent")) || (flagValue.contains("New"))) {
                                messageStatus = 5;
                            } else if ((flagValue.contains("seen")) || (flagValue.contains("Seen"))) {
                                messageStatus = 6;
                            } else {
                                messageStatus = 6;
                            }
                        } else if ((flagValue.contains("seen")) || (flagValue.contains("Seen"))) {
                            messageStatus = 2;
                        } else if ((flagValue.toLowerCase().contains("delivered"))) {
                            messageStatus = 3;
                            dbMessageStatus = 2;
                        } else {
                            messageStatus = 2;
                        }

                        // The deleted test comes after the status mapping and stops the loop, so
                        // flags after a deleted one are ignored.
                        if (flagValue.toLowerCase().contains("deleted")) {
                            FileLogUtils.d(TAG, " Flag DELETED");
                            isMessageDeleted = true;
                            break;
                        }
                    }

                    String thumbnailContent = getPayloadThumbnailUrlKey(objectList);
                    // The file URL and encoding come from the base64 payload part when there is
                    // one, otherwise from part 1. With fewer than two parts both are cleared, so
                    // nothing carries over from the previous record.
                    payLoadInfo = getPayloadFileUrlKey(objectList);
                    if (payLoadInfo != null) {
                        fileUrl = payLoadInfo.hrefUrl;
                        contentEncoding = payLoadInfo.contentEncoding;
                    } else {
                        fileUrl = null;
                        contentEncoding = null;
                    }
                    // The size is a string from part 1 and is converted to a number only when
                    // MessagesData is built.
                    String fileSize = getPayloadFileSizeKey(objectList);
                    contentType = getPayloadContentTypeKey(objectList);
                    imdnId = getValueFromKey("IMDN-Message-ID", attributes);
                    // The server conversation id is read again into its own variable, because
                    // conversationId above may already have been replaced by the recipient$line
                    // key.
                    String sessionConversationId = getValueFromKey("Conversation-ID", attributes);
                    contributionId = getValueFromKey("Contribution-ID", attributes);

                    String timeStamp = getValueFromKey("date", attributes);
                    // The server date string becomes epoch milliseconds and is stored as the
                    // message time.
                    long messageTime = DateUtils.Date.getDateInMilliSecond(timeStamp);
                    FileLogUtils.d(TAG, "Timestamp => " + timeStamp + "  : " + messageTime
                            + " fileUrl " + fileUrl + " contentType " + contentType
                            + " text : " + text + " \n from:" + from + " to:" + to
                            + " \n conversationId:" + sessionConversationId + " ContributionId:" + contributionId
                            + " contentEncoding:" + contentEncoding + " \n isDeleted " + isMessageDeleted + " imdnId : " + imdnId + " direction " + direction);
                    // A deleted record is looked up with type 2 for incoming and 1 for outgoing,
                    // the same mapping used when storing. Any match is removed with force, and
                    // continue skips every later step for this record.
                    if (isMessageDeleted) {
                        int messageType = 1;
                        if (direction.equals("In")) {
                            messageType = 2;
                        } else {
                            messageType = 1;
                        }
                        MessagesData messagesData = messagesRepositoryInterface.getDBMessage(imdnId, messageType, remoteNo);
                        if (messagesData != null) {
                            FileLogUtils.d(TAG, " Deleted message present in db. Delete from db.");
                            FileLogUtils.d(TAG, " force remove message from db. Deleted count " + messagesRepositoryInterface.removeMessagesData(messagesData.id, true));
                        } else {
                            FileLogUtils.d(TAG, " Deleted message not present in db. Ignore");
                        }
                        continue;
                    } else if (contentType == null && TextUtils.isEmpty(text)) {
                        contentType = getValueFromKey("content-type", attributes);
                        FileLogUtils.d(TAG, " contentType " + contentType);
                        if (contentType != null) {
                            if ((contentType.toLowerCase().contains("cpim"))) {
                                payLoadInfo = getmPayloadUrlKey(objectList);
                                fileUrl = payLoadInfo.hrefUrl;
                                contentEncoding = payLoadInfo.contentEncoding;
                            }
                        }
                    } else if (TextUtils.isEmpty(text)) {
                        FileLogUtils.d(TAG, "MessageLogParser = > is empty msg text");
                        if (contentType != null && TextUtils.isEmpty(fileUrl)) {
                            FileLogUtils.d(TAG, "MessageLogParser = > content-type not null and is empty file url");
                            payLoadInfo = getmPayloadUrlKeyForThirdPart(objectList);
                            fileUrl = payLoadInfo.hrefUrl;
                            contentEncoding = payLoadInfo.contentEncoding;
                            FileLogUtils.d(TAG, "MessageLogParser = > fileUrl:" + fileUrl);
                        }
                    }
                    // A text body takes priority: any file URL is cleared, so the record is stored
                    // and handled as a text message.
                    if (!TextUtils.isEmpty(text)) {
                        fileUrl = null;
                    } else {
                        FileLogUtils.d(TAG, "MessageLogParser = > FileUrl is :" + fileUrl);
                    }
                    // When both text and file URL are still empty, the P-Asserted-Service
                    // attribute is compared, ignoring case, with a fixed file-transfer service id.
                    // On a match, the URL is taken the same way as in the CPIM case.
                    if (TextUtils.isEmpty(text) && TextUtils.isEmpty(fileUrl)) {
                        //Case for P-Asserted-Service
                        serviceId = getValueFromKey("P-Asserted-Service", attributes);
                        FileLogUtils.d(TAG, "MessageLogParser = > both file and msg text is empty " + "pAssertedService:" + serviceId);
                        if ((!TextUtils.isEmpty(serviceId))) {
                            if ((serviceId.equalsIgnoreCase("urn%3Aurn-7%3A3gpp-application.ims.iari.rcs.fthttp"))) {
                                payLoadInfo = getmPayloadUrlKey(objectList);
                                fileUrl = payLoadInfo.hrefUrl;
                                contentEncoding = payLoadInfo.contentEncoding;
                            }

                        }
                    }
                    Utils.Number.isChatbotContact(recipient);
                    // Positional arguments: imdnId fills two slots, remoteNo two and messageStatus
                    // two. The sender slot gets from for incoming and the raw lineUri for
                    // outgoing. A size string that is not a number makes Long.valueOf throw, which
                    // ends the rest of the batch.
                    MessagesData messagesData = new MessagesData(
                            imdnId,
                            conversationId,
                            remoteNo,
                            imdnId,
                            direction.equals("In") ? 2 : 1,
                            messageStatus,
                            0,
                            text,
                            messageTime,
                            "",
                            direction.equals("In") ? from : lineUri,
                            "",
                            "",
                            "",
                            fileSize != null ? Long.valueOf(fileSize) : 0,
                            0,
                            thumbnailContent == null ? "" : thumbnailContent,
                            fileUrl == null ? "" : fileUrl,
                            dbMessageStatus,
                            remoteNo,
                            recipient,
                            messageStatus,
                            0,
                            resourceUrl,
                            "",
                            "",
                            "",
                            "",
                            "",
                            -1
                    );
                    FileLogUtils.d(TAG, " " + messagesData.toString());
                    Uri uri;
                    long messageId = -1;
                    // Records are matched on IMDN id, direction type and line, so a repeated sync
                    // of the same message updates the stored row rather than adding another.
                    MessagesData dbMessagesData = messagesRepositoryInterface.getDBMessage(imdnId, direction.equals("In") ? 2 : 1, remoteNo);
                    if (dbMessagesData != null) {
                        messageId = dbMessagesData.id;
                        FileLogUtils.d(TAG, " Message already exists in db " + dbMessagesData);
                        FileLogUtils.d(TAG, "MessageStatus : " + messageStatus);
                        // On a push fetch, an outgoing stored message whose flags gave 2 may be
                        // raised from the IMDN lists. In a group, every participant must be
                        // listed: for "a,b,c" with 2 displayed and 3 delivered, the result is 3.
                        // One-to-one needs just one entry, and displayed is checked first for 4.
                        if ((dbMessagesData.mMessageType == 1) &&
                                (pnsFetch) && (messageStatus == 2) && (objectList.getImdns() != null)) {
                            List<String> mDisplayedList = objectList.getImdns().getDisplayedRecipients();
                            List<String> mDeliveridList = objectList.getImdns().getDeliveredRecipients();
                            if (isGroupChat) {
                                String receipient_array[] = recipient.split(",");
                                if ((receipient_array != null) && (mDisplayedList != null) && (mDisplayedList.size() == receipient_array.length)) {
                                    messageStatus = 4;
                                } else if ((receipient_array != null) && (mDeliveridList != null) && (mDeliveridList.size() == receipient_array.length)) {
                                    messageStatus = 3;
                                }
                            } else {
                                if ((mDisplayedList != null) && (mDisplayedList.size() > 0)) {
                                    messageStatus = 4;
                                } else if ((mDeliveridList != null) && (mDeliveridList.size() > 0)) {
                                    messageStatus = 3;
                                }
                            }
                        }
                        FileLogUtils.d(TAG, "parseMessageJson() :: updateNewMessageStatus() ==> " + "MessageType: " + dbMessagesData.mMessageType + ", MessageStatus: " + dbMessagesData.mMessageStatus);
                        // The status only ever moves up, and a stored status of 18 is never
                        // changed. For example, stored 3 with new 2 gives no update.
                        if ((dbMessagesData.mMessageStatus != 18) && (dbMessagesData.mMessageStatus < messageStatus)) {
                            messagesRepositoryInterface.updateNewMessageStatus(imdnId, dbMessagesData.mMessageType, remoteNo, messageStatus);
                        }
                        // The stored file URL replaces the parsed one, so the download decision
                        // below uses what is in the database.
                        fileUrl = dbMessagesData.mFileUrl;
                    } else {
                        // A new record with neither a file URL nor a body is not inserted, and
                        // messageId stays -1.
                        if (TextUtils.isEmpty(messagesData.mFileUrl) && TextUtils.isEmpty(messagesData.mMessageBody)) {
                            messageId = -1;
                        } else {
                            uri = messagesRepositoryInterface.saveMessageData(messagesData);
                            if (null != uri) {
                                messageId = ContentUris.parseId(uri);
                            }
                        }
                    }


                    // The thread is looked up after any save, so a newly inserted message already
                    // has its thread. The result can be -1, which the session update below checks
                    // for.
                    long threadId = new MessagesRepositoryInterface(getApplicationContext()).getThreadIdForStoreMessageId(imdnId, direction.equals("In") ? 2 : 1, remoteNo);

                    // An incoming message seen on the server is marked read locally when its row
                    // id is known. The display report is sent in either case.
                    if ((direction.equals("In")) && (messageStatus == 6)) {
                        if (messageId != -1) {
                            messagesRepositoryInterface.updateReadStatus((int) messageId, 6, remoteNo);
                        }
                        messagesRepositoryInterface.updateDisplayNotificationReport(imdnId, String.valueOf(threadId), true);
                    }
                    // A download is queued only for a new record or one whose stored status is 13
                    // or 8, and only for an http or https URL. The local name is "file_" plus the
                    // current time in milliseconds.
                    if (dbMessagesData == null || dbMessagesData.mMessageStatus == 13 || dbMessagesData.mMessageStatus == 8) {
                        if (fileUrl != null && (fileUrl.startsWith("http") || fileUrl.startsWith("https"))) {
                            FileLogUtils.d(TAG, "MessageLogParser = > For File download queue it");

                            String randomFileName = "file_" + System.currentTimeMillis();
                            MessageRealTimeEventHandler.initiateDirectFileTransfer(
                                    new HTTPFTSession.FileDownloadData(
                                            recipient,
                                            remoteNo,
                                            imdnId,
                                            imdnId,
                                            randomFileName,
                                            fileUrl,
                                            thumbnailContent,
                                            direction,
                                            contentEncoding,
                                            true)
                            );
                        }
                    }
                    // Everything from here on keys on the IMDN id, so records without one send no
                    // session or refresh broadcasts.
                    if (!TextUtils.isEmpty(imdnId)) {
                        FileLogUtils.d(TAG, "IMDN msg id is not empty, go for updating sessionId");
                        String existingSessionId = new MessagesRepositoryInterface(getApplicationContext()).getSessionIdForThread(threadId);
                        // The session id is sent only if the thread has none, both the
                        // conversation and contribution ids are present, the thread exists and it
                        // is not an existing group thread. The new value joins them with a colon,
                        // for example "conv1:contrib1".
                        if (TextUtils.isEmpty(existingSessionId)
                                && (!TextUtils.isEmpty(sessionConversationId) && (!TextUtils.isEmpty(contributionId)))
                                && (threadId != -1) && (!groupThreadExist)) {
                            String remoteNum = remoteNo;
                            // The leading 1 of the line number is removed before the resource URL
                            // is built; for example, "15559876543" becomes "5559876543".
                            if (remoteNum.startsWith("1")) {
                                remoteNum = remoteNum.substring(1);
                            }
                            MessagesRepositoryInterface.ThreadData threadData = new MessagesRepositoryInterface(getApplicationContext()).getThreadDataForThreadId(String.valueOf(threadId));
                            String threadExistingSessionId = sessionConversationId + ":" + contributionId;
                            String sessionResourceUrl = Utils.createResourceUrl(threadData.threadType, threadExistingSessionId, remoteNum);
                            FileLogUtils.d(TAG, "IMDN msg id is not empty, resource URL: " + sessionResourceUrl);
                            getApplicationContext().sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateSessionIdIndIntent(threadExistingSessionId, threadId, sessionResourceUrl));
                        }

                        // In a push fetch, the first record with an IMDN id sends the refresh and
                        // done broadcasts and then returns. Any records after it are not
                        // processed, and the full-sync flag at the end is not set.
                        if (pnsFetch) {
                            FileLogUtils.d(TAG, " pnsFetch parsing complete. Broadcast intent to refresh UI");
                            getApplicationContext().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                            getApplicationContext().sendBroadcast(UCCServiceIntent.Logs.getPNSFetchDone(threadId, recipient, imdnId, direction, lineUri, text));
                            if (isMessageQueueEmpty()) {
                                stopForeground(true);
                            }
                            return;
                        }
                        // A refresh is broadcast per record only for a manual sync or a sync with
                        // no cursor, and only while no messages sync is marked in progress.
                        // Because that flag is cleared at the last record, a normal batch
                        // refreshes once, at its last record.
                        if ((manualSync || cursor == null || cursor.isEmpty()) && !UCCMainApp.getInstance().isMessagesSyncInProgress()) {
                            getApplicationContext().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                        }
                    }
                }
            }
            FileLogUtils.d(TAG, "done with Messages parsing time : " + cursor + " Line : " + lineUri);
        }

        // isIdle is true when no message on this queue is due now. The running message has already
        // been taken off, so the test passes when no other message batch is waiting, and only then
        // is full sync marked done.
        if (mMessageSyncLooper.getQueue().isIdle()) {
            FileLogUtils.i(TAG, "Messsage folder full Sync done ");
            UCCMainApp.getInstance().setMessageFullSyncDone(true);
            getApplicationContext().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages());
        }

        // The foreground notification stays while any of the four workers still has queued work.
        if (isMessageQueueEmpty()) {
            stopForeground(true);
        }

    }

    /**
     * Function to get Value for specific key from Logs Attributes.
     */
    private String getValueFromKey(String key, ObjectList.Attributes attributes) {
        String value = "";
        if (attributes != null) {
            List<ObjectList.AttributeItems> mAttribute_list = attributes.getmAttributeItems();
            if (mAttribute_list != null) {
                for (int i = 0, size = mAttribute_list.size(); i < size; i++) {
                    if (mAttribute_list.get(i).getName().equals(key)) {
                        List<String> valueList = mAttribute_list.get(i).getValue();
                        if (valueList.size() > 0) {
                            if (key.equals("to")) {
                                int counter = 0;
                                for (String value1 : valueList) {
                                    value += value1;
                                    if (counter != valueList.size() - 1) {
                                        value += ",";
                                    }
                                    counter++;
                                }
                            } else {
                                value = valueList.get(0).toString();
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Function to get FromAddress key from Logs Attributes.
     */

    private String getFromAddress(String key, ObjectList.Attributes attributes) {
        // The sender is cut down to its number, with '+' and spaces removed, so it matches the
        // form used for remoteNo and the stored keys.
        String from = getValueFromKey(key, attributes);
        return Utils.Number.extractOnlyNumberFromUri(from).replace("+", "").replaceAll(" ", "");
    }

    /**
     * Function to get Recipient List from Logs Attributes.
     */
    private String getRecipientsList(String key, ObjectList.Attributes attributes) {
        // A comma in the "to" value marks a group chat. This sets the shared isGroupChat flag as a
        // side effect and turns the participant list into one remote string through Utils. A
        // single recipient only has '+' removed, not spaces.
        String to = getValueFromKey(key, attributes);
        String recipient;
        if (to.contains(",")) {
            isGroupChat = true;
            recipient = Utils.getRemoteUriFromList(Utils.getParticipantList(to));
        } else {
            recipient = Utils.Number.extractOnlyNumberFromUri(to).replace("+", "");
        }
        return recipient;
    }


    /**
     * Function to get Thumbnail file Url if any from Logs Attributes.
     */
    private String getPayloadThumbnailUrlKey(ObjectList objectList) {
        String thumbNailFilePath = null;
        if (objectList != null) {
            List<ObjectList.PayloadParts> payloadPartsList = objectList.getPayloadPartList();
            if (payloadPartsList != null && payloadPartsList.size() > 1) {
                ObjectList.PayloadParts payLoadParts = payloadPartsList.get(0);
                String thumbnailContent = payLoadParts.getmThumbnailContent();
                String contentType = payLoadParts.getmContentType();
                if (thumbnailContent != null) {
                    int extensionCharIndex = contentType.indexOf("/");
                    if (extensionCharIndex > 0) {
                        String extension = contentType.substring(extensionCharIndex + 1);
                        thumbNailFilePath = FileUtils.getAppImageMediaDirectory() + File.separator + "file_" + System.currentTimeMillis() + "." + extension;
                        File thumbnailFile = new File(thumbNailFilePath);
                        FileOutputStream thumbNailOutputStream = null;
                        try {
                            thumbNailOutputStream = new FileOutputStream(thumbNailFilePath);
                            thumbNailOutputStream.write(Base64.decode(thumbnailContent, Base64.DEFAULT));
                            thumbNailOutputStream.close();
                        } catch (IOException e) {
                            FileLogUtils.e(TAG, "ThumbnailFile error => " + e.getMessage());
                        } finally {
                            if (thumbNailOutputStream != null) {
                                try {
                                    thumbNailOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return thumbNailFilePath;
    }

    /**
     * Function to get followup Ft file Url if any from Logs Attributes.
     */

    private MessageLogParser.PayLoadInfo getPayloadFileUrlKey(ObjectList objectList) {
        if (objectList != null) {
            List<ObjectList.PayloadParts> payloadPartsList = objectList.getPayloadPartList();
            if (payloadPartsList != null && payloadPartsList.size() > 1) {
                MessageLogParser.PayLoadInfo payloadInfo = getActualFilePayloadPart(payloadPartsList);
                if (payloadInfo != null && (TextUtils.isEmpty(payloadInfo.hrefUrl))) {
                    ObjectList.PayloadParts payloadParts = payloadPartsList.get(1);
                    payloadInfo.hrefUrl = payloadParts.getmHref();
                    payloadInfo.contentEncoding = payloadParts.getmContentEncoding();
                }
                return payloadInfo;
            }
        }
        return null;
    }

    /**
     * Scans every part and keeps the last one whose encoding is base64, ignoring case. It returns
     * an empty PayLoadInfo, not null, when none match.
     */
    private MessageLogParser.PayLoadInfo getActualFilePayloadPart(List<ObjectList.PayloadParts> payloadPartsList) {
        MessageLogParser.PayLoadInfo payloadInfo = new MessageLogParser.PayLoadInfo();
        if (payloadPartsList != null) {
            for (ObjectList.PayloadParts parts : payloadPartsList) {
                if (parts != null) {
                    FileLogUtils.d(TAG, "getActualFilePayloadPart ContentEncoding:" + parts.getmContentEncoding());
                    if ((parts.getmContentEncoding() != null) && (parts.getmContentEncoding().equalsIgnoreCase("base64"))) {
                        FileLogUtils.d(TAG, "getActualFilePayloadPart matching base64 HREF:" + parts.getmHref());
                        payloadInfo.hrefUrl = parts.getmHref();
                        payloadInfo.contentEncoding = parts.getmContentEncoding();
                    }
                }
            }
        }
        return payloadInfo;
    }


    /**
     * Picks part 1 when there are two or more parts, part 0 when there is exactly one, and
     * otherwise the object's own payload URL with no encoding. It returns an empty PayLoadInfo
     * rather than null, so callers read its fields without a check.
     */
    private MessageLogParser.PayLoadInfo getmPayloadUrlKey(ObjectList objectList) {
        String payloadUrl = null;
        String contentEncoding = null;
        MessageLogParser.PayLoadInfo payloadInfo = new MessageLogParser.PayLoadInfo();
        FileLogUtils.d(TAG, "getmPayloadUrlKey");
        if (objectList != null) {
            List<ObjectList.PayloadParts> payloadPartsList = objectList.getPayloadPartList();
            if ((payloadPartsList != null) && (payloadPartsList.size() > 1)) {
                ObjectList.PayloadParts payLoadParts = payloadPartsList.get(1);
                payloadUrl = payLoadParts.getmHref();
                contentEncoding = payLoadParts.getmContentEncoding();
                payloadInfo.hrefUrl = payloadUrl;
                payloadInfo.contentEncoding = contentEncoding;
                FileLogUtils.d(TAG, "getmPayloadUrlKey 1 case");
            } else if ((payloadPartsList != null) && (payloadPartsList.size() == 1)) {
                ObjectList.PayloadParts payLoadParts = payloadPartsList.get(0);
                payloadUrl = payLoadParts.getmHref();
                contentEncoding = payLoadParts.getmContentEncoding();
                payloadInfo.hrefUrl = payloadUrl;
                payloadInfo.contentEncoding = contentEncoding;
                FileLogUtils.d(TAG, "getmPayloadUrlKey 2nd case");
            } else if (objectList.getmPayloadUrl() != null) {
                payloadUrl = objectList.getmPayloadUrl();
                payloadInfo.hrefUrl = payloadUrl;
                FileLogUtils.d(TAG, "getmPayloadUrlKey last case");
            }
        }
        return payloadInfo;
    }

    /**
     * Only a list of three or more parts fills the result from part 2; otherwise the empty
     * PayLoadInfo leaves the caller's file URL null.
     */
    private MessageLogParser.PayLoadInfo getmPayloadUrlKeyForThirdPart(ObjectList objectList) {
        String payloadUrl = null;
        String contentEncoding = null;
        MessageLogParser.PayLoadInfo payloadInfo = new MessageLogParser.PayLoadInfo();
        FileLogUtils.d(TAG, "getmPayloadUrlKeyForThirdPart");
        if (objectList != null) {
            List<ObjectList.PayloadParts> payloadPartsList = objectList.getPayloadPartList();
            FileLogUtils.d(TAG, "getmPayloadUrlKeyForThirdPart payloadPartList size:" + payloadPartsList.size());
            if ((payloadPartsList != null) && (payloadPartsList.size() > 2)) {
                ObjectList.PayloadParts payLoadParts = payloadPartsList.get(2);
                payloadUrl = payLoadParts.getmHref();
                contentEncoding = payLoadParts.getmContentEncoding();
                payloadInfo.hrefUrl = payloadUrl;
                payloadInfo.contentEncoding = contentEncoding;
                FileLogUtils.d(TAG, "getmPayloadUrlKeyForThirdPart payloadPartList value:" + payloadInfo.hrefUrl);
                FileLogUtils.d(TAG, "getmPayloadUrlKeyForThirdPart payloadPartList contentEncoding:" + payloadInfo.contentEncoding);
            }
        }
        return payloadInfo;
    }

    /**
     * Function to get File size if any from Logs Attributes.
     */
    private String getPayloadFileSizeKey(ObjectList objectList) {
        if (objectList != null) {
            List<ObjectList.PayloadParts> payloadPartsList = objectList.getPayloadPartList();
            if (payloadPartsList != null && payloadPartsList.size() > 1) {
                ObjectList.PayloadParts payLoadParts = payloadPartsList.get(1);
                return payLoadParts.getmContentSize();
            }
        }
        return null;
    }

    /**
     * Function to get ContentTypeKey if any from Logs Attributes.
     */

    private String getPayloadContentTypeKey(ObjectList objectList) {
        if (objectList != null) {
            List<ObjectList.PayloadParts> payloadPartsList = objectList.getPayloadPartList();
            if (payloadPartsList != null && payloadPartsList.size() > 1) {
                ObjectList.PayloadParts payLoadParts = payloadPartsList.get(1);
                return payLoadParts.getmContentEncoding();
            }
        }
        return null;
    }

    /**
     * Function to  parse CallLogs Json.
     */
    private void parseCallLogJson(String jsonData, String remoteNo) {
        FileLogUtils.d(TAG, "parseCallLogJson json : " + jsonData);
        // A null list means nothing was parsed, and only the idle checks in the else branch run.
        List<JsonParser.Log> logsList = JsonParser.getInstance().parse(jsonData, JsonParser.LogType.CallHistory);
        FileLogUtils.d(TAG, " parseJson lineInfo :" + remoteNo);
        remoteNo = Utils.Number.extractOnlyNumberFromUri(remoteNo).replace("+", "");
        if (logsList != null) {
            // The shared call log sync flag is raised for the whole batch.
            UCCMainApp.getInstance().setCallLogSyncInProgress(true);
            int size = logsList.size();
            for (JsonParser.Log log : logsList) {
                // size goes down by one in every branch below, so it is 1 only when the last
                // record begins. For 3 records it reads 3, 2 and 1, and the flag is cleared as the
                // third starts.
                if (size == 1) {
                    UCCMainApp.getInstance().setCallLogSyncInProgress(false);
                }
                JsonParser.CallHistoryAttributes attributes = (JsonParser.CallHistoryAttributes) log.attributes;
                List<CNAMEntry> cnamEntryList = new ArrayList<>();
                StringBuilder numberBuilder = new StringBuilder();
                StringBuilder namesBuilder = new StringBuilder();

                // The first direction value decides, ignoring case, whether participants come from
                // "from" (incoming) or "to" (any other value).
                if (attributes.direction.get(0) != null && attributes.direction.get(0).toLowerCase().equals("in")) {
                    if (attributes.from != null) {
                        // Each participant adds its number, and a name or an empty slot, each
                        // followed by ';', so names line up with numbers by position. A CNAM entry
                        // is made only when a name exists.
                        for (String number : attributes.from) {
                            String displayName = MingleUtils.Number.extractNamefromUri(number);
                            String phoneNumber = MingleUtils.Number.extractOnlyNumberFromUri(number);
                            if (!TextUtils.isEmpty(displayName)) {
                                CNAMEntry cnamEntry = new CNAMEntry();
                                cnamEntry.setDisplayName(displayName);
                                cnamEntry.setLineId(remoteNo);
                                cnamEntry.setPhoneNumber(phoneNumber);
                                cnamEntryList.add(cnamEntry);
                            }
                            numberBuilder.append(phoneNumber);
                            numberBuilder.append(";");
                            if (TextUtils.isEmpty(displayName)) {
                                namesBuilder.append("");
                                namesBuilder.append(";");
                            } else {
                                namesBuilder.append(displayName);
                                namesBuilder.append(";");
                            }
                        }
                    }
                } else {
                    if (attributes.to != null) {
                        for (String number : attributes.to) {
                            String displayName = MingleUtils.Number.extractNamefromUri(number);
                            String phoneNumber = MingleUtils.Number.extractOnlyNumberFromUri(number);
                            if (!TextUtils.isEmpty(displayName)) {
                                CNAMEntry cnamEntry = new CNAMEntry();
                                cnamEntry.setDisplayName(displayName);
                                cnamEntry.setLineId(remoteNo);
                                cnamEntry.setPhoneNumber(phoneNumber);
                                cnamEntryList.add(cnamEntry);
                            }
                            numberBuilder.append(phoneNumber);
                            numberBuilder.append(";");

                            if (TextUtils.isEmpty(displayName)) {
                                namesBuilder.append("");
                                namesBuilder.append(";");
                            } else {
                                namesBuilder.append(displayName);
                                namesBuilder.append(";");
                            }
                        }
                    }
                }
                // The trailing ';' is removed. For example, Ann on 111 and an unnamed 222 give
                // numbers "111;222" and names "Ann;".
                if (numberBuilder.length() > 0) {
                    numberBuilder = numberBuilder.deleteCharAt(numberBuilder.length() - 1);
                }
                if (namesBuilder.length() > 0) {
                    namesBuilder = namesBuilder.deleteCharAt(namesBuilder.length() - 1);
                }

                FileLogUtils.d(TAG, " Names : " + namesBuilder + " Numbers " + numberBuilder);
                String messageUri;
                String umsId;
                // The id is the path segment after "ums/". For example, ".../ums/abc123/folder/x"
                // gives "abc123".
                String servicePortalUri = log.resourceURL.substring(log.resourceURL.indexOf("ums/") + 4);
                umsId = servicePortalUri.substring(0, servicePortalUri.indexOf("/"));
                // The flags and the first direction value pick 3, 1 or 2 through getCallFlagType.
                int callLogType = getCallFlagType(log.flags.flag, attributes.direction.get(0));
                Date date = DateUtils.Date.parseInternetDateTime(attributes.callTimestamp.get(0));
                String callDirection = (attributes.callType != null) ? attributes.callType.get(0) : "";
                boolean isVideo = (callDirection != null && callDirection.equalsIgnoreCase("video")) ? true : false;
                int callDuration = 0;
                // An absent or empty duration gives 0. A value that is not a number makes parseInt
                // throw, which ends the rest of the batch.
                callDuration = (attributes.callDuration != null && !attributes.callDuration.isEmpty()) ? Integer.parseInt(attributes.callDuration.get(0)) : 0;
                // Only incoming missed calls can be new
                boolean isNew = ((attributes.direction.get(0).contains("In") || attributes.direction.get(0).contains("in")) && (callLogType == 3)) ? getIsCallNew(log.flags.flag) : false;
                String resourceUrl = log.resourceURL;
                // The message id is the last path segment. When it contains the "_webgw_tel%3A%"
                // marker, only the text before the first underscore is kept, so
                // "abc_webgw_tel%3A%..." gives "abc".
                String arrayResourceUrl[] = resourceUrl.split("/");
                String messageId = arrayResourceUrl[arrayResourceUrl.length - 1];
                if (messageId.contains("_webgw_tel%3A%")) {
                    arrayResourceUrl = messageId.split("_");
                    messageId = arrayResourceUrl[0];
                }
                messageUri = messageId;

                // CNAM names are refreshed before the deleted check, so a record flagged deleted
                // still updates the cached names.
                if (!cnamEntryList.isEmpty()) {
                    for (CNAMEntry entry : cnamEntryList) {
                        CNAMRepository.getInstance().updateCNAMName(UCCMainApp.getInstance(), entry.getPhoneNumber(), entry.getDisplayName(), entry.getLineId());
                    }
                }
                boolean isDeleted = isDeletedLog(log);
                // Looks up the existing entry by message id and the "ums/" id, the two keys that
                // identify a server record locally.
                CallLogEntry dbCallLogEntry = CallLogRepository.getInstance().getCallLog(UCCMainApp.getInstance(), messageUri, umsId);
                FileLogUtils.d(TAG, "CallLogEntry: " + dbCallLogEntry + " is deleted: " + isDeleted);

                // A deleted record removes its stored entry if there is one and is otherwise
                // ignored.
                if (isDeleted) {
                    if (dbCallLogEntry != null) {
                        FileLogUtils.d(TAG, "Deleted CallLogEntry ==>> delete locally: " + CallLogRepository.getInstance().deleteLocally(UCCMainApp.getInstance(), dbCallLogEntry));
                    }
                    size--;
                } else {
                    // Only a record not yet stored gets a full entry, built from the joined number
                    // and name lists and never marked as a group call.
                    if (dbCallLogEntry == null) {
                        CallLogEntry callLogEntry = new CallLogEntry();
                        callLogEntry.setNumber(numberBuilder.toString());
                        callLogEntry.setServerDispName(namesBuilder.toString());
                        callLogEntry.setCallType(callLogType);
                        callLogEntry.setCallTime(date.getTime());
                        callLogEntry.setCallDuration(callDuration);
                        callLogEntry.setLineId(remoteNo);
                        callLogEntry.setResourceUrl(log.resourceURL);
                        callLogEntry.setGroupCall(false);
                        callLogEntry.setVideoCall(isVideo);
                        callLogEntry.setIsNew(isNew);
                        callLogEntry.setMessageUri(messageUri);
                        CallLogRepository.getInstance().insertCallLog(UCCMainApp.getInstance(), callLogEntry, null);
                        size--;
                    } else {
                        dbCallLogEntry.setIsNew(isNew);
                        CallLogRepository.getInstance().insertCallLog(UCCMainApp.getInstance(), dbCallLogEntry, null);
                        size--;
                        FileLogUtils.d(TAG, "dbCallLogEntry present continue");
                    }
                }
            }
            FileLogUtils.d(TAG, "Done with call Log parsing : line :" + remoteNo);
            // Full call sync is marked done only when no further call log payload is waiting on
            // this worker's queue.
            if (mCallLogSyncLooper.getQueue().isIdle()) {
                FileLogUtils.i(TAG, "call History folder full Sync done ");
                UCCMainApp.getInstance().setCallFullSyncDone(true);
            }
            if (isMessageQueueEmpty()) {
                stopForeground(true);
            }
        } else {
            if (mCallLogSyncLooper.getQueue().isIdle()) {
                FileLogUtils.i(TAG, "call History folder full Sync done ");
                UCCMainApp.getInstance().setCallFullSyncDone(true);
            }
            if (isMessageQueueEmpty()) {
                stopForeground(true);
            }
        }
    }


    /**
     * Returns 3 for a missed call, 1 for an incoming call and 2 otherwise.
     */
    private int getCallFlagType(List<String> value, String callType) {
        int flagType = 1;
        String flag = "";
        if (value.size() == 1) {
            flag = value.get(0);
        } else if (value.size() > 1) {
            flag = value.get(1);
        }
        if (flag.toLowerCase().contains("missed")) {
            flagType = 3;
        } else if (callType.toLowerCase().contains("in")) {
            flagType = 1;
        } else {
            flagType = 2;
        }
        return flagType;
    }


    /**
     * Only a list of exactly two flags is checked, and only its first flag, for "seen" in three
     * casings. For example, ["\Seen", "$Missed"] is not new, while ["$Missed"] is new.
     */
    private boolean getIsCallNew(List<String> value) {
        boolean isNew = true;
        if (value.size() == 2) {
            String flag = value.get(0);
            if (flag.contains("seen") || flag.contains("Seen") || flag.contains("SEEN")) {
                isNew = false;
            } else {
                isNew = true;
            }
        } else {
            isNew = true;
        }
        return isNew;
    }

    /**
     * Function to  parse VoiceMail Json.
     */

    private void parseVoiceMailJson(String jsonData, String remoteNo, boolean isMessageFetch) {
        FileLogUtils.d(TAG, "parseVoiceMailJson json : " + jsonData);
        List<JsonParser.Log> logsList = JsonParser.getInstance().parse(jsonData, JsonParser.LogType.VoiceMail);
        // Voicemails and greetings use extractNumberFromUri for the line key, while messages and
        // call logs use extractOnlyNumberFromUri.
        remoteNo = Utils.Number.extractNumberFromUri(remoteNo);
        if (logsList != null) {
            FileLogUtils.i(TAG, "VoiceMailSyncInProgress set to true");
            // Raised for the batch and cleared when the last record starts, as described in the
            // comment inside the loop.
            UCCMainApp.getInstance().setVoiceMailSyncInProgress(true);
            int size = logsList.size();
            for (JsonParser.Log log : logsList) {
                FileLogUtils.d(TAG, " parsing count : " + size);
                // The voicemail in-progress flag is cleared when a log starts with the counter at
                // 1. The counter drops once at the end of each log.
                if (size == 1) {
                    FileLogUtils.i(TAG, "VoiceMailSyncInProgress set to false");
                    UCCMainApp.getInstance().setVoiceMailSyncInProgress(false);
                }
                // The date comes from the common attributes and is read before the record's
                // attributes are known to be voicemail-specific.
                Date dataTime = DateUtils.Date.parseInternetDateTime(log.attributes.date.get(0));
                JsonParser.VoiceMailAttributes attributes = null;
                // Attributes of another type give a duration of 0, a null message id and no
                // content type.
                if (log.attributes instanceof JsonParser.VoiceMailAttributes) {
                    attributes = (JsonParser.VoiceMailAttributes) log.attributes;
                }
                String payloadUrl = log.payloadURL;
                String folderName = log.path;

                // A record without payload parts stores nothing, but it still lowers the counter
                // at the end of the loop.
                if (log.payloadParts != null && log.payloadParts.size() > 0) {
                    String contentType = null;
                    if (attributes != null) {
                        contentType = attributes.contentType != null ? attributes.contentType.get(0) : null;
                    }

                    // A multipart content type sends new voicemails to the multipart downloader
                    // instead of the plain file download.
                    boolean isMultiPartMalCase = false;
                    if (contentType != null && contentType.contains("multipart")) {
                        isMultiPartMalCase = true;
                    }
                    for (JsonParser.PayloadPart part : log.payloadParts) {
                        String contentDisposition = part.contentDisposition;
                        String multiPartContentDisposition = part.contentDisposition;
                        String contentEncoding = part.contentEncoding;
                        // The duration is read again for each part, and a value that is not a
                        // number ends the batch with an exception.
                        int voiceDuration = attributes != null ? Integer.parseInt(attributes.contentDuration.get(0)) : 0;
                        String messageId = attributes != null ? attributes.messageID.get(0) : null;
                        File file = FileUtils.getVoicemailInternalFolder();
                        // The name is what follows the last '=' in the content disposition, with
                        // quotes removed and colons turned into '_'. For example,
                        // attachment;filename="vm:01.amr" becomes "vm_01.amr", and
                        // getAvailableFileName then picks a name not yet used in the folder.
                        String fileName = (contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1)).replace("\"", "");
                        String downloadedFileName = FileUtils.getAvailableFileName(file, fileName.replaceAll(":", "_"));
                        String sender = log.attributes.from.get(0);
                        String mServerName = MingleUtils.Number.extractNamefromUri(sender);
                        String number = MingleUtils.Number.extractOnlyNumberFromUri(sender);

                        // Only the first matching scheme prefix is removed from the sender number.
                        if (number.contains("sip:")) {
                            number = number.replace("sip:", "");
                        } else if (number.contains("tel:")) {
                            number = number.replace("tel:", "");
                        }

                        // A voicemail is new unless some flag contains "SEEN" in any case.
                        boolean isNew = true;
                        if ((log.flags != null) && (log.flags.flag != null)) {
                            FileLogUtils.d(TAG, " log.flags.flag " + log.flags.flag);
                            for (String flag : log.flags.flag) {
                                FileLogUtils.d(TAG, " flag : " + flag);
                                if (flag.toUpperCase().contains("SEEN")) {
                                    isNew = false;
                                    break;
                                }
                            }
                        }

                        final File voicemailMediaFile = new File(file, downloadedFileName);
                        // A name that would resolve outside the voicemail folder, for example
                        // through "..", skips this part without storing anything.
                        if (!isInsideFolder(file, voicemailMediaFile)) {
                            FileLogUtils.e(TAG, "Voicemail file name outside of folder: " + fileName);
                            continue;
                        }
                        Voicemail voiceMail = new Voicemail();
                        voiceMail.setNumber(number);
                        voiceMail.setServerDispName(mServerName);
                        voiceMail.setDate(dataTime.getTime());
                        voiceMail.setIsNew(isNew);
                        voiceMail.setDuration(voiceDuration);
                        voiceMail.setVoicemailURI(voicemailMediaFile.getAbsolutePath());
                        voiceMail.setResourceURL(log.resourceURL);
                        voiceMail.setLineId(remoteNo);
                        voiceMail.setFile(voicemailMediaFile);
                        voiceMail.setMessageId(messageId);

                        // The repository decides whether this voicemail already exists, and the
                        // returned row is the one updated or deleted below.
                        Voicemail dbVoicemail = VoicemailRepository.getInstance().isVoiceMailExist(UCCMainApp.getInstance(), voiceMail);
                        boolean isVoicemailExist = dbVoicemail != null && Long.valueOf(dbVoicemail.getId()) != null;
                        FileLogUtils.d(TAG, "parse(): isVoiceMailExist: " + isVoicemailExist);

                        boolean isDeleted = isDeletedLog(log);
                        FileLogUtils.d(TAG, "Voicemail: " + dbVoicemail + " is deleted: " + isDeleted);

                        // Deletion comes from the record's flags, so it applies alike to every
                        // part of that record.
                        if (isDeleted) {
                            if (isVoicemailExist) {
                                FileLogUtils.d(TAG, "Deleted Voicemail ==>> Test delete locally: " + VoicemailRepository.getInstance().deleteLocally(UCCMainApp.getInstance(), dbVoicemail));
                            }
                            continue;
                        } else {
                            // An existing voicemail gets no new download, only refreshed fields.
                            if (isVoicemailExist) {
                                dbVoicemail.setIsNew(isNew);
                                dbVoicemail.setResourceURL(log.resourceURL);
                                dbVoicemail.setMessageId(messageId);
                                VoicemailRepository.getInstance().insertVoicemail(UCCMainApp.getInstance(), dbVoicemail, null);
                            } else {
                                // The row is inserted before the download starts, so the voicemail
                                // is listed before its media file is complete.
                                VoicemailRepository.getInstance().insertVoicemail(UCCMainApp.getInstance(), voiceMail, null);
                                if (isMultiPartMalCase) {
                                    DownloadTask.downloadMultipartFile(payloadUrl, contentType, contentEncoding, downloadedFileName, voiceMail, multiPartContentDisposition, folderName);
                                } else {
                                    DownloadTask.downloadFile(payloadUrl, contentType, contentEncoding, file, downloadedFileName, remoteNo);
                                }
                                // The notification needs the row id, which is looked up from
                                // content values built from the voicemail just inserted.
                                if (!isMessageFetch) {
                                    Long mVoicemailId;
                                    VoicemailLocalDataSource voicemailLocalDataSource = VoicemailLocalDataSource.getInstance();
                                    ContentValues contentValues = voicemailLocalDataSource.buildVoiceMailContentValues(UCCMainApp.getInstance(), voiceMail);
                                    mVoicemailId = voicemailLocalDataSource.getVoicemailId(UCCMainApp.getInstance(), contentValues);
                                    NotificationMngr.getInstance().notifyVMNotification(remoteNo, mVoicemailId, voiceMail.getNumber());
                                }
                            }
                        }
                    }
                }
                // Lowered once per record, including records whose parts were all skipped, because
                // the continue statements only leave the inner loop.
                size--;
            }
            FileLogUtils.d(TAG, "done with VM parsing : " + remoteNo);
            // Full voicemail sync is marked done only when no further voicemail payload is waiting
            // on this queue.
            if (mVoiceMailSyncLooper.getQueue().isIdle()) {
                FileLogUtils.i(TAG, "VoiceMail folder full Sync done ");
                UCCMainApp.getInstance().setVoiceMailFullSyncDone(true);
            }
            if (isMessageQueueEmpty()) {
                stopForeground(true);
            }
        } else {
            if (mVoiceMailSyncLooper.getQueue().isIdle()) {
                FileLogUtils.i(TAG, "VoiceMail folder full Sync done ");
                UCCMainApp.getInstance().setVoiceMailFullSyncDone(true);
            }
            if (isMessageQueueEmpty()) {
                stopForeground(true);
            }
        }
    }


    /**
     * Makes one Greeting per payload part, keyed by the line. Deleted greetings are removed
     * locally; the others are stored and their audio downloaded. A notification and an update
     * broadcast are raised only when isMessageFetch is true. No sync-in-progress flag is used for
     * greetings.
     */
    private void parseGreetingsJson(String jsonData, String remoteNo, boolean isMessageFetch) {
        FileLogUtils.d(TAG, "parseGreetingsJson json : " + jsonData);
        List<JsonParser.Log> logsList = JsonParser.getInstance().parse(jsonData, JsonParser.LogType.VMGreeting);
        remoteNo = Utils.Number.extractNumberFromUri(remoteNo);
        if (logsList != null) {
            for (JsonParser.Log log : logsList) {
                // Records with no attributes are skipped. The greeting type attribute must be
                // present, because its first value is read without a null check.
                JsonParser.VMGreetingAttributes attributes = (JsonParser.VMGreetingAttributes) log.attributes;
                if (attributes == null) {
                    continue;
                }
                String messageId = attributes.messageID != null ? attributes.messageID.get(0) : "";
                String greetingType = attributes.xcnsGreetingType.get(0);
                // A missing message id becomes "", and a missing date or duration becomes 0.
                long messgeTime = attributes.date != null ? DateUtils.Date.getDateInMilliSecond(attributes.date.get(0)) : 0;
                long contentDuration = attributes.contentDuration != null ? Long.parseLong(attributes.contentDuration.get(0)) : 0;
                String resourceUrl = log.resourceURL;
                // The active state comes from the record's flags, not from the payload part.
                boolean isActive = hasActiveFlag(log.flags);
                if (log.payloadParts != null && log.payloadParts.size() > 0) {
                    for (JsonParser.PayloadPart part : log.payloadParts) {
                        String payLoadVoiceRecPath = part.href;
                        String contentDisposition = part.contentDisposition;
                        String contentType = part.contentType;
                        String contentEncoding = part.contentEncoding;
                        File file = FileUtils.getVoicemailGreetingsInternalFolder();
                        // Unlike voicemail names, colons are kept and no unused name is picked, so
                        // a greeting keeps its server file name in the greetings folder.
                        String fileName = (contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1)).replace("\"", "");
                        final File voicemailGreetingMediaFile = new File(file, fileName);
                        // A name that would resolve outside the greetings folder skips this part.
                        if (!isInsideFolder(file, voicemailGreetingMediaFile)) {
                            FileLogUtils.e(TAG, "Greeting file name outside of folder: " + fileName);
                            continue;
                        }
                        // The title is the name without its last extension: "welcome.wav" gives
                        // "welcome", and a name without a dot is used as it is.
                        String title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;

                        Greeting greeting = new Greeting();
                        greeting.setTitle(title);
                        greeting.setType(greetingType);
                        greeting.setDate(messgeTime);
                        greeting.setDuration(contentDuration);
                        greeting.setMessageId(messageId);
                        greeting.setResourceURL(resourceUrl);
                        greeting.setPayloadType(contentType);
                        greeting.setPayloadUrl(payLoadVoiceRecPath);
                        greeting.setIsActive(isActive);
                        greeting.setFile(voicemailGreetingMediaFile);
                        greeting.setLineId(remoteNo);

                        boolean isDeleted = isDeletedLog(log);
                        FileLogUtils.d(TAG, "Greeting: " + greeting + " is deleted: " + isDeleted);

                        // The Greeting just built from the payload is passed to deleteLocally, so
                        // the repository must match it against stored rows by its own keys.
                        if (isDeleted) {
                            //delete locally
                            FileLogUtils.d(TAG, "Deleted Greeting ==>> Test delete locally: " + GreetingsRepository.getInstance().deleteLocally(UCCMainApp.getInstance(), greeting));
                            continue;
                        } else {
                            // Stored first, then the notification and broadcast if requested, then
                            // the download into the greetings folder under the server file name.
                            GreetingsRepository.getInstance().insertGreeting(UCCMainApp.getInstance(), greeting, false, null);
                            if (isMessageFetch) {
                                NotificationMngr.getInstance().sendGenericNotification(UCCMainApp.getInstance(),
                                        UCCMainApp.getInstance().getResources().getString(R.string.app_name),
                                        UCCMainApp.getInstance().getResources().getString(R.string.greeting_upload_success_PNS, remoteNo),
                                        remoteNo, NOTIFICATION_ID_GREETING_UPLOADED);
                                Intent intent = new Intent("update_greeting_req_recv");
                                UCCMainApp.getInstance().sendBroadcast(intent);
                            }
                            DownloadTask.downloadFile(payLoadVoiceRecPath, contentType, contentEncoding, file, fileName, remoteNo);
                        }
                    }
                }
            }
            FileLogUtils.d(TAG, "done with Greetings parsing : " + remoteNo);
            if (isMessageQueueEmpty()) {
                stopForeground(true);
            }
        } else {
            if (isMessageQueueEmpty()) {
                stopForeground(true);
            }
        }
    }


    /**
     * Compares canonical paths, which resolve ".." and links. The added separator stops a sibling
     * such as "/data/vm2" from passing for the folder "/data/vm". A null folder accepts only a
     * candidate with no parent, and an I/O error rejects it.
     */
    private static boolean isInsideFolder(File folder, File candidate) {
        if (folder == null) {
            return candidate.getParentFile() == null;
        }
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return candidate.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            FileLogUtils.e(TAG, "isInsideFolder error => " + e.getMessage());
            return false;
        }
    }

    /**
     * A greeting counts as active when any flag contains "cns-greeting-on", ignoring case.
     */
    private static boolean hasActiveFlag(JsonParser.Flags flags) {
        if (flags != null && flags.flag != null) {
            for (String f : flags.flag) {
                if (f.toLowerCase().contains("cns-greeting-on")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A record counts as deleted when any flag contains "deleted", ignoring case; a null record,
     * flag object or flag list counts as not deleted.
     */
    private boolean isDeletedLog(JsonParser.Log log) {
        if (null != log) {
            if (null != log.flags) {
                if (log.flags.flag != null) {
                    for (String flag : log.flags.flag) {
                        if (flag.toLowerCase().contains("deleted")) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void goForeground(final boolean fetchadd) {
        // Foreground is entered whenever fetchadd is true. Otherwise any foreground state is
        // dropped and its notification removed. start() calls this before it posts the new
        // message, so that message is not yet counted in the worker queues.
        if (fetchadd) {
            Notification notification = NotificationMngr.getInstance().getInitialSyncNotification();
            // Reuses the initial sync notification id, so repeated calls replace the same
            // notification instead of adding new ones.
            startForeground(NotificationMngr.INITIAL_SYNC_NOTIFICATION, notification);
        } else {
            stopForeground(true);
        }

    }

    /**
     * True only when all four queues have no message due. It is read from one worker while the
     * others keep running, so the answer can change right after it returns.
     */
    private boolean isMessageQueueEmpty() {
        return ((mMessageSyncLooper.getQueue().isIdle()) &&
                (mCallLogSyncLooper.getQueue().isIdle()) &&
                (mVoiceMailSyncLooper.getQueue().isIdle()) &&
                (mGreetingSyncLooper.getQueue().isIdle()));
    }
}
