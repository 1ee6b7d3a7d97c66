/*
 * Drives folder syncs for call history, messages, voicemail, voicemail greetings and meeting logs
 * by broadcasting request intents and reacting to result and status broadcasts picked up by its
 * own registered receiver. Request methods set shared flags (sync in progress, manual, delta) and,
 * for several lines, load line queues whose head line is sent first, while later broadcasts poll
 * the next line. Result handlers store a line's cursor timestamp on a first page, hand non-empty
 * data to a parser together with this interactor, or else advance a queue or report the folder's
 * status. Status indications move through a fixed folder order, call history, messages, voicemail,
 * then greetings. When a chain runs out of lines the flags are cleared and the need-sync flag and
 * last synced time are persisted.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.calllog.CallLogParser;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKLogsInteractor;
import com.valsaro.digits.messages.messagelog_parser.MessageLogParser;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.voicemail.utils.GreetingsParser;
import com.valsaro.digits.voicemail.utils.VoicemailParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Requests UCC folder syncs (call history, messages, voicemail, greetings, meetings)
 * and handles the resulting sync broadcasts.
 */
public class UCCSDKLogsInteractorImpl extends AbstractInteractor implements UCCSDKLogsInteractor {

    /**
     * Log tag used for every FileLogUtils call in this class and its receiver.
     */
    private static final String TAG = "UCCSDKLogsInteractorImpl";
    private Context mContext;
    /**
     * Shared instance handed out by getInstance; onDestroy sets it back to null so the next
     * getInstance builds a fresh instance with its own registered receiver.
     */
    private static UCCSDKLogsInteractorImpl sInstance = null;
    /**
     * Receiver created and registered by the constructor and unregistered by removeCallback;
     * results and status indications reach this class through it.
     */
    private UCCSDKLogsPresenterBroadcastReceiver mLogsBroadcastReceiver;
    /**
     * True while a run was started as manual; the multi-line delta request arriving by broadcast
     * passes true. When set, an empty result advances a line queue or completes the run instead of
     * reporting folder status.
     */
    private boolean bmIsManualSync;
    /**
     * Set to true by the request methods before they broadcast, and cleared by the completion
     * paths or when no user profile exists; getSyncStatus exposes it, and incoming delta requests
     * start nothing while it is set.
     */
    private boolean bmIsSyncInProgress;
    /**
     * Selects the delta branch in the fetch methods and the status handler: with it set, a
     * folder's status moves on to the next folder for the same line instead of the next line of
     * the same folder.
     */
    private boolean bmIsDeltaSync;
    /**
     * Lines still waiting for a full message sync; filled with the call log and voicemail queues
     * by the multi-line full request and polled as the message folder finishes a line.
     */
    private Queue<String> mLineSyncMessagesQueue = new LinkedList<String>();
    /**
     * Lines still waiting for a full call history sync; its emptiness, together with the other two
     * full-sync queues, decides when the full-sync flags may be cleared.
     */
    private Queue<String> mLineSyncCallLogQueue = new LinkedList<String>();
    /**
     * Lines still waiting for a full voicemail sync; the greetings status polls it, because
     * greetings follow voicemail for each line.
     */
    private Queue<String> mLineSyncVMQueue = new LinkedList<String>();
    /**
     * Lines still waiting for a delta sync. In the status chain one polled line goes through all
     * folders before the greetings status polls the next; the manual branches of the fetch methods
     * and of the delta result handler also poll from it.
     */
    private Queue<String> mLineSyncQueue = new LinkedList<String>();
    /**
     * Set only when a delta result reports failure; the greetings status turns it into a persisted
     * failure flag and retry count for non-manual runs, then resets it.
     */
    private boolean mSyncFailed = false;

    /**
     * To create uccsdk logs interactor instance
     *
     * @param context context
     */
    public UCCSDKLogsInteractorImpl(Executor threadExecutor, MainThread mainThread, Context context) {
        super(threadExecutor, mainThread);

        // The context is kept for the instance's lifetime and is used for every broadcast and for
        // registering and unregistering the receiver.
        mContext = context;
        bmIsManualSync = false;
        bmIsSyncInProgress = false;
        bmIsDeltaSync = false;

        // Each construction registers a receiver of its own, so every instance needs
        // removeCallback or onDestroy to unregister it.
        registerBroadcastReceiver();
    }

    /**
     * Lazily builds the shared instance with the ThreadExecutor and MainThreadImpl singletons;
     * only the context from that first call is kept, and later context arguments are ignored until
     * onDestroy clears the instance.
     */
    public static UCCSDKLogsInteractorImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UCCSDKLogsInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), context);
        }
        return sInstance;
    }

    @Override
    public void run() {

    }

    /**
     * To removeCallback
     */
    @Override
    public void removeCallback() {
        FileLogUtils.v(TAG, "removeCallback");
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this must run once per registration.
        mContext.unregisterReceiver(mLogsBroadcastReceiver);
    }

    /**
     * To destroy uccsdk logs interactor
     */
    public void onDestroy() {
        // Unregisters before dropping the shared instance, so a later getInstance creates and
        // registers a new receiver instead of returning this detached one.
        removeCallback();
        sInstance = null;
    }

    /**
     * To request UCC logs folder sync
     *
     * @param folderName folder name
     * @param cursorId   cursor Id
     */
    @Override
    public void uccLogsFolderSyncReq(String folderName, String lineInfo, String cursorId) {
        FileLogUtils.d(TAG, "uccLogsFolderSyncReq => " + folderName + ":" + cursorId + " line : " + lineInfo);
        // A null or empty cursorId is what the result handlers treat as a first page, and only
        // then do they store the line's cursor timestamp.
        Intent sendIntent = UCCServiceIntent.Logs.getLogsFolderSyncReqIntent(folderName, lineInfo, cursorId);
        // The flag is set before the broadcast, so getSyncStatus already reports a running sync
        // when any reply is handled.
        bmIsSyncInProgress = true;
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * To request UCC message folder sync
     *
     * @param folderName folder name
     * @param cursorId   cursor Id
     */
    @Override
    public void uccMessageFolderSyncReq(String folderName, String lineInfo, String cursorId) {
        FileLogUtils.d(TAG, "uccMessageFolderSyncReq => " + folderName + ":" + cursorId + " line : " + lineInfo);
        // Same request shape as the call log one, built by the message-specific UCCServiceIntent
        // helper.
        Intent sendIntent = UCCServiceIntent.Logs.getMessageFolderSyncReqIntent(folderName, lineInfo, cursorId);
        // Marks the sync running before sending, as the other request methods do.
        bmIsSyncInProgress = true;
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * To request UCC voicemail folder sync
     *
     * @param folderName folder name
     * @param cursorId   cursor Id
     */
    @Override
    public void uccVMFolderSyncReq(String folderName, String lineInfo, String cursorId) {
        FileLogUtils.d(TAG, "uccVMFolderSyncReq => " + folderName + ":" + cursorId + " line : " + lineInfo);
        // Used for both the VoiceMail and VMGreeting folders; the folder name chosen by the caller
        // decides which one is synced.
        Intent sendIntent = UCCServiceIntent.Logs.getVMFolderSyncReqIntent(folderName, lineInfo, cursorId);
        bmIsSyncInProgress = true;
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * To request UCC logs delta sync
     *
     * @param folderName folder name
     * @param dateTime   last synced date time
     * @param cursorId   cursor Id
     */
    @Override
    public void uccLogsFolderSyncDeltReq(String folderName, String dateTime, String lineInfo, String cursorId, boolean bmIsManualSync) {
        FileLogUtils.d(TAG, "uccLogsFolderSyncDeltReq => " + folderName + ":" + dateTime
                + ":" + lineInfo + ":" + cursorId);
        // dateTime is the start point of the delta; the callers in this class pass the cursor
        // timestamp stored for the line or folder.
        Intent sendIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq(folderName, dateTime, lineInfo, cursorId);
        //Remember whether this is a manual sync
        this.bmIsManualSync = bmIsManualSync;
        //Set the sync in progress to prevent the multiple sync intent
        bmIsSyncInProgress = true;
        // Marks the run as delta so the status indications keep to the delta branch of the folder
        // chain.
        bmIsDeltaSync = true;
        //Send the delta request for the line
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * To request UCC logs folder sync for several lines
     *
     * @param folderName folder name
     * @param cursorId   cursor Id
     */
    @Override
    public void uccLogsFolderSyncReq(String folderName, ArrayList<String> lineInfo, String cursorId) {
        FileLogUtils.d(TAG, "uccLogsFolderSyncReq => " + folderName + ":" + cursorId + " line : " + lineInfo.size());
        // With lines [A, B] each of the three queues becomes [A, B]; the three polls below send A
        // for the given folder, Messages and VoiceMail, leaving [B] in each queue for the status
        // handler to send next.
        Intent sendIntent = null;
        bmIsSyncInProgress = true;
        // Clearing first drops lines left over from an earlier run, so a new request restarts
        // every queue.
        mLineSyncCallLogQueue.clear();
        mLineSyncMessagesQueue.clear();
        mLineSyncVMQueue.clear();
        for (String line : lineInfo) {
            mLineSyncCallLogQueue.add(line);
            mLineSyncMessagesQueue.add(line);
            mLineSyncVMQueue.add(line);
        }
        // Only this request uses folderName; the message and voicemail requests below use their
        // own fixed folder names. With an empty list, poll returns null and all three requests go
        // out with a null line.
        sendIntent = UCCServiceIntent.Logs.getLogsFolderSyncReqIntent(folderName, mLineSyncCallLogQueue.poll(), cursorId);
        mContext.sendBroadcast(sendIntent);
        // All three first-line requests are sent back to back, so the three folder chains run side
        // by side, each advanced by its own status indication.
        sendIntent = UCCServiceIntent.Logs.getMessageFolderSyncReqIntent("Messages", mLineSyncMessagesQueue.poll(), cursorId);
        mContext.sendBroadcast(sendIntent);
        sendIntent = UCCServiceIntent.Logs.getVMFolderSyncReqIntent("VoiceMail", mLineSyncVMQueue.poll(), cursorId);
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * To request UCC logs delta sync for several lines
     *
     * @param folderName folder name
     * @param dateTime   last synced date time
     * @param cursorId   cursor Id
     */
    @Override
    public void uccLogsFolderSyncDeltReq(String folderName, String dateTime, ArrayList<String> lineInfo, String cursorId, boolean bmIsManualSync) {
        FileLogUtils.i(TAG, "uccLogsFolderSyncDeltReq => " + folderName + ":" + dateTime
                + ":" + lineInfo.size() + ":" + cursorId + ":" + mLineSyncQueue.size());
        Intent sendIntent;
        // Skips the request when a sync is running and every requested line is still queued.
        // Example: after [A, B] the queue holds [B]; a new request for [B] is ignored, but [A, B]
        // passes because A was polled. Once the last line is polled the queue is empty and a
        // repeat request passes too.
        if (bmIsSyncInProgress && mLineSyncQueue.size() > 0 && mLineSyncQueue.containsAll(lineInfo)) {
            FileLogUtils.i(TAG, "uccLogsFolderSyncDeltReq Already sync in progress");
            return;
        }
        //Remember whether this is a manual sync
        this.bmIsManualSync = bmIsManualSync;
        //Set the sync in progress to prevent the multiple sync intent
        bmIsSyncInProgress = true;
        bmIsDeltaSync = true;
        // The queue is rebuilt from the new list and its first line is polled for the request
        // below, so after [A, B] the queue holds [B].
        mLineSyncQueue.clear();
        for (String line : lineInfo) {
            mLineSyncQueue.add(line);
        }
        // Only folderName is requested here; what follows depends on the status indications and on
        // the manual flag, which the fetch methods read to decide whether to poll the next line or
        // stay on this one.
        sendIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq(folderName, dateTime, mLineSyncQueue.poll(), cursorId);
        //Send the delta request for the first line
        mContext.sendBroadcast(sendIntent);
    }

    @Override
    public boolean getSyncStatus() {
        // Reflects the in-progress flag that the request methods set and the completion paths
        // clear.
        return bmIsSyncInProgress;
    }

    @Override
    public boolean getIsManualSync() {
        // Reflects the manual flag stored by the delta requests; the completion paths reset it to
        // false.
        return bmIsManualSync;
    }

    /**
     * To register broadcastReceiver
     */
    private void registerBroadcastReceiver() {
        FileLogUtils.v(TAG, "registerBroadcastReceiver");
        mLogsBroadcastReceiver = new UCCSDKLogsPresenterBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Actions are compared as exact strings, so each entry here must match both the sender's
        // action and the comparison in onReceive, letter case included.
        filter.addAction("com.valsaro.digits.android.ActionLogsFolderSyncCnf");
        filter.addAction("com.valsaro.digits.android.ActionLogsFolderSyncCompletedInd");
        filter.addAction("com.valsaro.digits.android.ActionMessagesFolderSyncCompletedInd");
        filter.addAction("com.valsaro.digits.android.ActionVMFolderSyncCompletedInd");
        filter.addAction("com.valsaro.digits.Android.ActionMStoreDeltaFetchLogCnf");
        filter.addAction("com.valsaro.digits.android.ActionMstoreDeltaSyncInd");
        filter.addAction("com.valsaro.digits.android.ActionMstoreFetchStatusInd");
        filter.addAction("com.valsaro.digits.Android.ActionMstoreMsgDeltaReq");
        filter.addAction("com.valsaro.digits.Android.ActionMstoreMsgDeltaPerLineReq");
        // RECEIVER_NOT_EXPORTED exists from API 33; with it only broadcasts from this app reach
        // the receiver. Older versions get the same flag through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mLogsBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(mContext, mLogsBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Process Full FetchLog Intent
     *
     * @param cursorId       cursor ID
     * @param folderName     folder name
     * @param wasSuccessful  is response success or failure
     * @param fileName       json data
     */
    private void processFetchLogIntent(String fileName, String folderName,
                                       String lineInfo, String cursorId, boolean wasSuccessful) {

        // Handles a full call history page: on success it stores the line's cursor on a first
        // page, parses non-empty data, or otherwise advances a manual run or reports the folder as
        // done.
        if (wasSuccessful) {
            // This timestamp becomes the line's stored cursor and is later passed as the dateTime
            // of delta requests for that line.
            String timestampInMillis = DateUtils.Date.getCurrentDateWithDelayTime();
            FileLogUtils.d(TAG, "CallHistory => fileResponse: " + fileName + " lineInfo: " + lineInfo);

            // Only the first page of a line overwrites the cursor, so later pages of the same run
            // keep the timestamp taken at the first page.
            if (cursorId == null || cursorId.isEmpty()) {
                PersistenceManager.getInstance().storeUccCallLogCursor(lineInfo, timestampInMillis);
            }

            if (!TextUtils.isEmpty(fileName)) {
                // The parser is given the file name, line, cursor and this interactor.
                CallLogParser.parse(mContext, fileName, lineInfo, cursorId, this);
            } else if (bmIsManualSync) {
                if (PersistenceManager.getInstance().getUserProfile() != null) {
                    if (mLineSyncCallLogQueue.size() > 0) {
                        // peek reads the head line for its cursor and poll then removes that same
                        // line as the request's line, so both arguments refer to one line.
                        Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("CallHistory",
                                PersistenceManager.getInstance().getUccCallLogCursor(mLineSyncCallLogQueue.peek()),
                                mLineSyncCallLogQueue.poll(), null);
                        mContext.sendBroadcast(deltaReqIntent);
                    } else {
                        FileLogUtils.d(TAG, "CallHistory => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
            } else {
                // Outside a manual run an empty page ends the folder: both a delta-complete
                // broadcast and the folder's status are sent.
                FileLogUtils.d(TAG, "CallHistory => broadcasting delta fetch complete intent");
                mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("CallHistory", null, lineInfo));
            }
        } else {
            //Invalid FetchLog response
            FileLogUtils.e(TAG, "Invalid folder response => status: failed");
            // A failed page still produces a status broadcast, using the folder name from the
            // result, and no cursor is stored.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus(folderName, null, lineInfo));
        }
    }

    /**
     * Process Full FetchMessage Intent
     *
     * @param fileName       json data
     * @param folderName     folder name
     * @param cursorId       cursor ID
     * @param wasSuccessful  is response success or failure
     */
    private void processFetchMessageIntent(String fileName, String folderName,
                                           String lineInfo, String cursorId,
                                           boolean wasSuccessful) {
        // Mirrors the call log handler for messages, except that the manual branch does not check
        // for a user profile and the non-manual empty case sends only the folder status.
        if (wasSuccessful) {
            FileLogUtils.d(TAG, "MessagesHistory => FileName: " + fileName + " lineInfo: " + lineInfo);
            String timestampInMillis = DateUtils.Date.getCurrentDateWithDelayTime();
            if (cursorId == null || cursorId.isEmpty()) {
                // The message cursor is stored per line, separately from the call log cursor of
                // the same line.
                PersistenceManager.getInstance().storeUccMessageLogCursor(lineInfo, timestampInMillis);
            }
            if (!TextUtils.isEmpty(fileName)) {
                // A new parser is built for each page and given this interactor along with the
                // page's cursor and line.
                MessageLogParser messageLogParser = new MessageLogParser(mContext);
                messageLogParser.processMessageFullSyncLogs(fileName, cursorId, lineInfo, this);
            } else if (!bmIsManualSync) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("Messages", null, lineInfo));
            } else {
                // Manual runs advance the message queue of the full sync, reading the head line's
                // stored message cursor before polling it.
                if (mLineSyncMessagesQueue.size() > 0) {
                    Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("Messages",
                            PersistenceManager.getInstance().getUccMessageLogCursor((mLineSyncMessagesQueue.peek())),
                            mLineSyncMessagesQueue.poll(), null);
                    mContext.sendBroadcast(deltaReqIntent);
                } else {
                    FileLogUtils.d(TAG, "MessagesHistory => broadcasting delta fetch complete intent");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    bmIsManualSync = false;
                    bmIsSyncInProgress = false;
                    bmIsDeltaSync = false;
                }
            }
        } else {
            //Invalid FetchLog response
            FileLogUtils.e(TAG, "Invalid folder response => status: failed");
            // Failure reports status under the received folder name and leaves the stored cursor
            // unchanged.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus(folderName, null, lineInfo));
        }
    }

    /**
     * Process Full FetchVM Intent
     *
     * @param folderName     folder name
     * @param cursorId       cursor ID
     * @param wasSuccessful  is response success or failure
     * @param fileResponse   json data / filename
     */
    private void processFetchVMIntent(String fileResponse, String folderName,
                                      String lineInfo, String cursorId, boolean wasSuccessful) {
        // One result action serves voicemail, greetings and both meeting folders, so the folder
        // name picks the branch; an unknown name with a successful status does nothing.
        if (wasSuccessful) {
            String timestampInMillis = DateUtils.Date.getCurrentDateWithDelayTime();

            if (folderName.equals("VoiceMail")) {
                FileLogUtils.d(TAG, "VoiceMail => fileResponse: " + fileResponse + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // Voicemail cursors are stored per line on the first page, as for call history
                    // and messages.
                    PersistenceManager.getInstance().storeUccVoicemailLogCursor(lineInfo, timestampInMillis);
                }
                if (!TextUtils.isEmpty(fileResponse)) {
                    // Non-empty voicemail data goes to the voicemail parser with this interactor.
                    VoicemailParser.parse(mContext, fileResponse, lineInfo, cursorId, this);
                } else if (!bmIsManualSync) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VoiceMail", null, lineInfo));
                } else {
                    // In a manual run, an empty page advances the voicemail queue using the head
                    // line's stored voicemail cursor.
                    if (mLineSyncVMQueue.size() > 0) {
                        Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("VoiceMail",
                                PersistenceManager.getInstance().getUccVoicemailLogCursor(mLineSyncVMQueue.peek()),
                                mLineSyncVMQueue.poll(), null);
                        mContext.sendBroadcast(deltaReqIntent);
                    } else {
                        FileLogUtils.d(TAG, "VoiceMail => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        // Flags are cleared only when all three full-sync queues are empty, since
                        // the call log and message chains of the same request may still have lines
                        // queued.
                        if (mLineSyncCallLogQueue.isEmpty() && mLineSyncMessagesQueue.isEmpty() && mLineSyncVMQueue.isEmpty()) {
                            bmIsManualSync = false;
                            bmIsSyncInProgress = false;
                            bmIsDeltaSync = false;
                        }
                    }
                }
            } else if (folderName.equals("VMGreeting")) {
                FileLogUtils.d(TAG, "VMGreeting => jsonData: " + fileResponse + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // Greeting cursors are stored per line, apart from the voicemail cursor of the
                    // same line.
                    PersistenceManager.getInstance().storeUccVoicemailGreetingsLogCursor(lineInfo, timestampInMillis);
                }
                if (!TextUtils.isEmpty(fileResponse)) {
                    GreetingsParser.parse(mContext, fileResponse, lineInfo, cursorId, this);
                } else if (!bmIsManualSync) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VMGreeting", null, lineInfo));
                } else {
                    // Greetings have no queue of their own, so a manual run with no data completes
                    // here, with the same all-queues-empty check before clearing flags.
                    FileLogUtils.d(TAG, "VMGreeting => broadcasting delta fetch complete intent");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    if (mLineSyncCallLogQueue.isEmpty() && mLineSyncMessagesQueue.isEmpty() && mLineSyncVMQueue.isEmpty()) {
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
            } else if (folderName.equals("MeetingRecording")) {
                //Read fetch result from file.
                String jsonData = FileUtils.readRawDataFile(mContext, fileResponse);
                FileLogUtils.d(TAG, "MeetingRecording => jsonData: " + jsonData + " lineInfo: " + lineInfo);
                // Meeting results are read from the named file here instead of going to a parser,
                // and the meeting cursor is a single value with no line, so one timestamp covers
                // every line.
                if (cursorId == null || cursorId.isEmpty()) {
                    PersistenceManager.getInstance().storeUccMeetingRecLogCursor(timestampInMillis);
                }
                // Only an empty file leads on, to a status report or, in a manual run, to
                // completion with the flags cleared unconditionally.
                if (TextUtils.isEmpty(jsonData)) {
                    if (!bmIsManualSync) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingRecording", null, lineInfo));
                    } else {
                        FileLogUtils.d(TAG, "MeetingRecording => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
                FileLogUtils.d(TAG, "MeetingRecording => jsonData: " + jsonData + " lineInfo: " + lineInfo);
            } else if (folderName.equals("MeetingLogs")) {
                //Read fetch result from file.
                String jsonData = FileUtils.readRawDataFile(mContext, fileResponse);
                FileLogUtils.d(TAG, "MeetingLogs => jsonData: " + jsonData + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // Ad hoc meeting cursors, like meeting recording cursors, are stored without a
                    // line.
                    PersistenceManager.getInstance().storeUccAdhocMeetingLogsCursor(timestampInMillis);
                }
                // Same empty-file handling as meeting recordings, under the MeetingLogs folder
                // name.
                if (TextUtils.isEmpty(jsonData)) {
                    if (!bmIsManualSync) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingLogs", null, lineInfo));
                    } else {
                        FileLogUtils.d(TAG, "MeetingLogs => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
            }
        } else {
            //Invalid FetchLog response
            FileLogUtils.e(TAG, "Invalid folder response => status: failed");
            // Failure reports the received folder's status; unlike the delta handler it leaves the
            // failure flag alone.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus(folderName, null, lineInfo));
        }
    }

    /**
     * Process Delta Fetch Log Intent
     *
     * @param folderName     folder name
     * @param cursorId       cursor ID
     * @param wasSuccessful  is response success or failure
     * @param fileResponse   json data / filename
     */
    private void processDeltaFetchLogIntent(String fileResponse, String folderName,
                                            String lineInfo, String cursorId, boolean wasSuccessful) {
        // Handles delta results for every folder. It mirrors the full-result handlers, but its
        // manual branches advance the shared delta queue instead of the per-folder queues, and a
        // failure also sets mSyncFailed.
        if (wasSuccessful) {
            String timestampInMillis = DateUtils.Date.getCurrentDateWithDelayTime();
            if (folderName.equals("CallHistory")) {
                FileLogUtils.d(TAG, "CallHistory => fileResponse: " + fileResponse + " lineInfo: " + lineInfo);

                if (cursorId == null || cursorId.isEmpty()) {
                    // The call log cursor is refreshed per line on the first page of a delta, so
                    // the next delta starts from this run's timestamp.
                    PersistenceManager.getInstance().storeUccCallLogCursor(lineInfo, timestampInMillis);
                }

                if (!TextUtils.isEmpty(fileResponse)) {
                    // Non-empty delta data goes to the same parser as full pages, with this
                    // interactor.
                    CallLogParser.parse(mContext, fileResponse, lineInfo, cursorId, this);
                } else if (bmIsManualSync) {
                    if (PersistenceManager.getInstance().getUserProfile() != null) {
                        // Example: a manual run over [A, B] left [B] queued; an empty page here
                        // sends a call history delta for B from B's stored cursor, and the next
                        // empty page with the queue empty completes the run.
                        if (mLineSyncQueue.size() > 0) {
                            Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("CallHistory",
                                    PersistenceManager.getInstance().getUccCallLogCursor(mLineSyncQueue.peek()),
                                    mLineSyncQueue.poll(), null);
                            mContext.sendBroadcast(deltaReqIntent);
                        } else {
                            FileLogUtils.d(TAG, "CallHistory => broadcasting delta fetch complete intent");
                            mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                            bmIsManualSync = false;
                            bmIsSyncInProgress = false;
                            bmIsDeltaSync = false;
                        }
                    }
                } else {
                    // Outside a manual run an empty delta page sends both the delta-complete
                    // broadcast and the call history status.
                    FileLogUtils.d(TAG, "CallHistory => broadcasting delta fetch complete intent");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("CallHistory", null, lineInfo));
                }
            } else if (folderName.equals("Messages")) {
                FileLogUtils.d(TAG, "MessagesHistory => FileName: " + fileResponse + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // Message cursors are refreshed per line on the first delta page.
                    PersistenceManager.getInstance().storeUccMessageLogCursor(lineInfo, timestampInMillis);
                }

                if (!TextUtils.isEmpty(fileResponse)) {
                    MessageLogParser messageLogParser = new MessageLogParser(mContext);
                    messageLogParser.processMessageFullSyncLogs(fileResponse, cursorId, lineInfo, this);
                } else if (!bmIsManualSync) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("Messages", null, lineInfo));
                } else {
                    // Manual runs take the next line from the shared delta queue, not from the
                    // message queue of the full sync.
                    if (mLineSyncQueue.size() > 0) {
                        Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("Messages",
                                PersistenceManager.getInstance().getUccMessageLogCursor(mLineSyncQueue.peek()),
                                mLineSyncQueue.poll(), null);
                        mContext.sendBroadcast(deltaReqIntent);
                    } else {
                        FileLogUtils.d(TAG, "MessagesHistory => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
            } else if (folderName.equals("VoiceMail")) {
                FileLogUtils.d(TAG, "VoiceMail => fileResponse: " + fileResponse + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // Voicemail cursors are refreshed per line on the first delta page.
                    PersistenceManager.getInstance().storeUccVoicemailLogCursor(lineInfo, timestampInMillis);
                }
                if (!TextUtils.isEmpty(fileResponse)) {
                    VoicemailParser.parse(mContext, fileResponse, lineInfo, cursorId, this);
                } else if (!bmIsManualSync) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VoiceMail", null, lineInfo));
                } else {
                    // As for messages, the next line comes from the shared delta queue with its
                    // stored voicemail cursor.
                    if (mLineSyncQueue.size() > 0) {
                        Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("VoiceMail",
                                PersistenceManager.getInstance().getUccVoicemailLogCursor(mLineSyncQueue.peek()),
                                mLineSyncQueue.poll(), null);
                        mContext.sendBroadcast(deltaReqIntent);
                    } else {
                        FileLogUtils.d(TAG, "VoiceMail => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
            } else if (folderName.equals("VMGreeting")) {
                FileLogUtils.d(TAG, "VMGreeting => fileResponse: " + fileResponse + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // Greeting cursors are refreshed per line on the first delta page.
                    PersistenceManager.getInstance().storeUccVoicemailGreetingsLogCursor(lineInfo, timestampInMillis);
                }
                if (!TextUtils.isEmpty(fileResponse)) {
                    GreetingsParser.parse(mContext, fileResponse, lineInfo, cursorId, this);
                } else if (!bmIsManualSync) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VMGreeting", null, lineInfo));
                } else {
                    // Greetings poll no queue: an empty manual page completes the run and clears
                    // the flags without checking the full-sync queues.
                    FileLogUtils.d(TAG, "VMGreeting => broadcasting delta fetch complete intent");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    bmIsManualSync = false;
                    bmIsSyncInProgress = false;
                    bmIsDeltaSync = false;
                }
            } else if (folderName.equals("MeetingRecording")) {
                //Read fetch result from file.
                String jsonData = FileUtils.readRawDataFile(mContext, fileResponse);
                FileLogUtils.d(TAG, "MeetingRecording => jsonData: " + jsonData + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // The meeting cursor is stored without a line, for the same reason as in the
                    // full-result handler.
                    PersistenceManager.getInstance().storeUccMeetingRecLogCursor(timestampInMillis);
                }
                // Only an empty file leads on, to a status report or, in a manual run, to
                // completion.
                if (TextUtils.isEmpty(jsonData)) {
                    if (!bmIsManualSync) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingRecording", null, lineInfo));
                    } else {
                        FileLogUtils.d(TAG, "MeetingRecording => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
                FileLogUtils.d(TAG, "MeetingRecording => jsonData: " + jsonData + " lineInfo: " + lineInfo);
            } else if (folderName.equals("MeetingLogs")) {
                //Read fetch result from file.
                String jsonData = FileUtils.readRawDataFile(mContext, fileResponse);
                FileLogUtils.d(TAG, "MeetingLogs => jsonData: " + jsonData + " lineInfo: " + lineInfo);
                if (cursorId == null || cursorId.isEmpty()) {
                    // The ad hoc meeting cursor is likewise a single value with no line.
                    PersistenceManager.getInstance().storeUccAdhocMeetingLogsCursor(timestampInMillis);
                }
                if (TextUtils.isEmpty(jsonData)) {
                    if (!bmIsManualSync) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingLogs", null, lineInfo));
                    } else {
                        FileLogUtils.d(TAG, "MeetingLogs => broadcasting delta fetch complete intent");
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                        bmIsManualSync = false;
                        bmIsSyncInProgress = false;
                        bmIsDeltaSync = false;
                    }
                }
            }
        } else {
            //Invalid FetchLog response
            FileLogUtils.e(TAG, "Invalid folder response => status: failed");
            // Recorded so the greetings status can persist a failed sync and bump the retry count
            // once the chain reaches it.
            mSyncFailed = true;
            mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus(folderName, null, lineInfo));
        }
    }

    /**
     * To fetchCallLogs
     *
     * @param cursorId cursor Id
     */
    @Override
    public void fetchCallLogs(String cursorId, String lineInfo) {
        // Without a user profile nothing is requested and all three flags are cleared, which ends
        // any running sync.
        if (PersistenceManager.getInstance().getUserProfile() != null) {
            if (!bmIsManualSync) {
                // Cursor cases when not manual: null during a delta starts a delta from the stored
                // cursor; null otherwise runs a full sync only if no cursor is stored yet, else
                // just reports status; a non-empty cursor continues as delta or full; an empty
                // cursor reports status.
                if (cursorId == null && bmIsDeltaSync) {
                    // Initial delta sync
                    uccLogsFolderSyncDeltReq("CallHistory",
                            PersistenceManager.getInstance().getUccCallLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                } else if (cursorId == null) {
                    // Full fetch only when no cursor is stored for this line yet.
                    if (PersistenceManager.getInstance().getUccCallLogCursor(lineInfo) != null) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("CallHistory", null, lineInfo));
                    } else {
                        uccLogsFolderSyncReq("CallHistory", lineInfo, cursorId);
                    }
                } else if (cursorId != null && !cursorId.isEmpty()) {
                    // Continue from this cursor.
                    if (bmIsDeltaSync) {
                        // bmIsManualSync is false in this branch, so passing it keeps the manual
                        // flag off while the delta request is sent.
                        uccLogsFolderSyncDeltReq("CallHistory",
                                PersistenceManager.getInstance().getUccCallLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                    } else {
                        uccLogsFolderSyncReq("CallHistory", lineInfo, cursorId);
                    }
                } else {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("CallHistory", null, lineInfo));
                }
            } else {
                // In a manual run the cursor argument is ignored: the next line of the delta queue
                // gets a call history delta from its own stored cursor, or the run completes when
                // the queue is empty.
                FileLogUtils.d(TAG, "fetchCallLogs(): broadcasting delta fetch complete intent");
                if (mLineSyncQueue.size() > 0) {
                    Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("CallHistory",
                            PersistenceManager.getInstance().getUccCallLogCursor(mLineSyncQueue.peek()),
                            mLineSyncQueue.poll(), null);
                    mContext.sendBroadcast(deltaReqIntent);
                } else {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    bmIsManualSync = false;
                    bmIsSyncInProgress = false;
                    bmIsDeltaSync = false;
                }
            }
        } else {
            // The flags are cleared even though nothing was requested, so getSyncStatus reports no
            // running sync afterwards.
            bmIsManualSync = false;
            bmIsSyncInProgress = false;
            bmIsDeltaSync = false;
        }
    }

    /**
     * To fetchMessagingLogs
     *
     * @param cursorId cursor Id
     */
    @Override
    public void fetchMessagingLogs(String cursorId, String lineInfo) {
        // Same cursor cases as fetchCallLogs, using the message cursor and the message request.
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        FileLogUtils.d(TAG, "fetchMessagingLogs(): cursor: " + cursorId);
        if (userProfile != null) {
            if (!bmIsManualSync) {
                if (cursorId == null && bmIsDeltaSync) {
                    // Initial delta sync
                    uccLogsFolderSyncDeltReq("Messages",
                            PersistenceManager.getInstance().getUccMessageLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                } else if (cursorId == null) {
                    // A stored message cursor for the line means a full sync already ran, so only
                    // the status is reported.
                    if (PersistenceManager.getInstance().getUccMessageLogCursor(lineInfo) != null) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("Messages", null, lineInfo));
                    } else {
                        uccMessageFolderSyncReq("Messages", lineInfo, cursorId);
                    }
                } else if (cursorId != null && !cursorId.isEmpty()) {
                    //To get pages based on cursor data
                    if (bmIsDeltaSync) {
                        uccLogsFolderSyncDeltReq("Messages",
                                PersistenceManager.getInstance().getUccMessageLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                    } else {
                        uccMessageFolderSyncReq("Messages", lineInfo, cursorId);
                    }
                } else {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("Messages", null, lineInfo));
                }
            } else {
                // Manual runs poll the shared delta queue and request a messages delta for the
                // next line from its stored message cursor.
                if (mLineSyncQueue.size() > 0) {
                    Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("Messages",
                            PersistenceManager.getInstance().getUccMessageLogCursor(mLineSyncQueue.peek()),
                            mLineSyncQueue.poll(), null);
                    mContext.sendBroadcast(deltaReqIntent);
                } else {
                    FileLogUtils.d(TAG, "fetchMessagingLogs(): broadcasting delta fetch complete intent");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    bmIsManualSync = false;
                    bmIsSyncInProgress = false;
                    bmIsDeltaSync = false;
                }
            }
        } else {
            // No user profile: nothing is sent and the run is marked finished.
            bmIsManualSync = false;
            bmIsSyncInProgress = false;
            bmIsDeltaSync = false;
        }
    }

    /**
     * To fetchVoiceMailLogs
     *
     * @param cursorId cursor Id
     */
    @Override
    public void fetchVoiceMailLogs(String cursorId, String lineInfo) {
        // Same cursor cases as the call log and message fetches, using the voicemail cursor and
        // the voicemail request.
        if (PersistenceManager.getInstance().getUserProfile() != null) {
            if (!bmIsManualSync) {
                if (cursorId == null && bmIsDeltaSync) {
                    // Initial delta sync
                    uccLogsFolderSyncDeltReq("VoiceMail",
                            PersistenceManager.getInstance().getUccVoicemailLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                } else if (cursorId == null) {
                    // Cursor is known null here; a stored voicemail cursor skips the full sync and
                    // only reports status.
                    if (PersistenceManager.getInstance().getUccVoicemailLogCursor(lineInfo) != null) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VoiceMail", null, lineInfo));
                    } else {
                        uccVMFolderSyncReq("VoiceMail", lineInfo, cursorId);
                    }
                } else if (!cursorId.isEmpty()) {
                    // Continue from this cursor.
                    if (bmIsDeltaSync) {
                        uccLogsFolderSyncDeltReq("VoiceMail",
                                PersistenceManager.getInstance().getUccVoicemailLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                    } else {
                        uccVMFolderSyncReq("VoiceMail", lineInfo, cursorId);
                    }
                } else {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VoiceMail", null, lineInfo));
                }
            } else {
                // Manual runs poll the shared delta queue and request a voicemail delta for the
                // next line.
                if (mLineSyncQueue.size() > 0) {
                    Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("VoiceMail",
                            PersistenceManager.getInstance().getUccVoicemailLogCursor(mLineSyncQueue.peek()),
                            mLineSyncQueue.poll(), null);
                    mContext.sendBroadcast(deltaReqIntent);
                } else {
                    FileLogUtils.d(TAG, "fetchVoiceMailLogs(): broadcasting delta fetch complete intent");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                    bmIsManualSync = false;
                    bmIsSyncInProgress = false;
                    bmIsDeltaSync = false;
                }
            }
        } else {
            // No user profile: nothing is sent and the flags are cleared.
            bmIsManualSync = false;
            bmIsSyncInProgress = false;
            bmIsDeltaSync = false;
        }
    }

    /**
     * To fetchVoiceMailGreetingsLogs
     *
     * @param cursorId cursor Id
     */
    @Override
    public void fetchVoiceMailGreetingsLogs(String cursorId, String lineInfo) {
        // Greetings skip the user profile check, and a manual run completes here at once instead
        // of polling a queue.
        if (!bmIsManualSync) {
            if (cursorId == null && bmIsDeltaSync) {
                // Initial delta sync
                uccLogsFolderSyncDeltReq("VMGreeting",
                        PersistenceManager.getInstance().getUccVoicemailGreetingsLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
            } else if (cursorId == null) {
                // A stored greeting cursor for the line skips the full sync and only reports
                // status.
                if (PersistenceManager.getInstance().getUccVoicemailGreetingsLogCursor(lineInfo) != null) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VMGreeting", null, lineInfo));
                } else {
                    uccVMFolderSyncReq("VMGreeting", lineInfo, cursorId);
                }
            } else if (!cursorId.isEmpty()) {
                // Continue from this cursor.
                if (bmIsDeltaSync) {
                    uccLogsFolderSyncDeltReq("VMGreeting",
                            PersistenceManager.getInstance().getUccVoicemailGreetingsLogCursor(lineInfo), lineInfo, cursorId, bmIsManualSync);
                } else {
                    uccVMFolderSyncReq("VMGreeting", lineInfo, cursorId);
                }
            } else {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("VMGreeting", null, lineInfo));
            }
        } else {
            FileLogUtils.d(TAG, "fetchVoiceMailGreetingsLogs(): broadcasting delta fetch complete intent");
            mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
            bmIsManualSync = false;
            bmIsSyncInProgress = false;
            bmIsDeltaSync = false;
        }
    }

    /**
     * To fetchMeetingRecordingLogs
     *
     * @param cursorId cursor Id
     */
    @Override
    public void fetchMeetingRecordingLogs(String cursorId, String lineInfo) {
        // A non-empty cursor always continues as a full sync, even during a delta run, and the
        // stored meeting cursor has no line.
        if (!bmIsManualSync) {
            if (cursorId == null && bmIsDeltaSync) {
                // Initial delta sync
                uccLogsFolderSyncDeltReq("MeetingRecording",
                        PersistenceManager.getInstance().getUccMeetingRecLogCursor(), lineInfo, cursorId, bmIsManualSync);
            } else if (cursorId == null) {
                // Any stored meeting recording cursor, for any line, skips the full sync.
                if (PersistenceManager.getInstance().getUccMeetingRecLogCursor() != null) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingRecording", null, lineInfo));
                } else {
                    uccLogsFolderSyncReq("MeetingRecording", lineInfo, cursorId);
                }
            } else if (!cursorId.isEmpty()) {
                // Continue from this cursor.
                uccLogsFolderSyncReq("MeetingRecording", lineInfo, cursorId);
            } else {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingRecording", null, lineInfo));
            }
        } else {
            FileLogUtils.d(TAG, "fetchMeetingRecordingLogs(): broadcasting delta fetch complete intent");
            mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
            bmIsManualSync = false;
            bmIsSyncInProgress = false;
            bmIsDeltaSync = false;
        }
    }

    /**
     * To fetchAdhocMeetingLogs
     *
     * @param cursorId cursor Id
     */
    @Override
    public void fetchAdhocMeetingLogs(String cursorId, String lineInfo) {
        // Same flow as meeting recordings, with the ad hoc meeting cursor and folder name.
        if (!bmIsManualSync) {
            if (cursorId == null && bmIsDeltaSync) {
                // Initial delta sync
                uccLogsFolderSyncDeltReq("MeetingLogs",
                        PersistenceManager.getInstance().getUccAdhocMeetingLogsCursor(), lineInfo, cursorId, bmIsManualSync);
            } else if (cursorId == null) {
                // Any stored ad hoc meeting cursor skips the full sync and only reports status.
                if (PersistenceManager.getInstance().getUccAdhocMeetingLogsCursor() != null) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingLogs", null, lineInfo));
                } else {
                    uccLogsFolderSyncReq("MeetingLogs", lineInfo, cursorId);
                }
            } else if (!cursorId.isEmpty()) {
                // Continue from this cursor.
                uccLogsFolderSyncReq("MeetingLogs", lineInfo, cursorId);
            } else {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getFolderSyncStatus("MeetingLogs", null, lineInfo));
            }
        } else {
            FileLogUtils.d(TAG, "fetchAdhocMeetingLogs(): broadcasting delta fetch complete intent");
            mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
            bmIsManualSync = false;
            bmIsSyncInProgress = false;
            bmIsDeltaSync = false;
        }
    }

    /**
     * Inner class, so it reads and changes the interactor's flags and queues directly; each action
     * is dispatched by exact string comparison.
     */
    public class UCCSDKLogsPresenterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "onReceive(): Action: " + intent.getAction());

            if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsFolderSyncCnf")) {
                // Nothing to do for the sync confirmation.
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMstoreFetchStatusInd")) {
                String lineInfo;
                // Folder, cursor and line come from string extras; the cursor is passed on to the
                // next request in the chain.
                String folderName = intent.getStringExtra("extra_logs_folder");
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                FileLogUtils.d(TAG, "UCC_LOGS_FOLDER_SYN_STAUS => " + folderName + ":" + cursorId + " lineInfo:" + lineInfo);
                // A missing folder name becomes empty, so the equals checks below do not meet null
                // and no branch matches.
                if (TextUtils.isEmpty(folderName)) {
                    folderName = "";
                }
                // Call history status: during a delta it moves on to messages for the same line;
                // in a full run it sends the next call log line, passing this indication's cursor.
                if (folderName.equals("CallHistory")) {
                    if (bmIsDeltaSync) {
                        fetchMessagingLogs(cursorId, lineInfo);
                    } else if (mLineSyncCallLogQueue.size() > 0) {
                        FileLogUtils.i(TAG, "Start Call folder full Sync for next line:" + mLineSyncCallLogQueue.peek());
                        Intent sendIntent = UCCServiceIntent.Logs.getLogsFolderSyncReqIntent("CallHistory", mLineSyncCallLogQueue.poll(), cursorId);
                        mContext.sendBroadcast(sendIntent);
                    } else {
                        // The full-run flags are cleared only when all three full-sync queues are
                        // empty, since the other folders may still have lines queued.
                        if (mLineSyncCallLogQueue.isEmpty() && mLineSyncMessagesQueue.isEmpty() && mLineSyncVMQueue.isEmpty()) {
                            bmIsDeltaSync = false;
                            bmIsSyncInProgress = false;
                            bmIsManualSync = false;
                        }
                    }
                } else if (folderName.equals("Messages")) {
                    // Message status: during a delta it moves on to voicemail for the same line;
                    // in a full run it sends the next message line.
                    if (bmIsDeltaSync) {
                        fetchVoiceMailLogs(cursorId, lineInfo);
                    } else if (mLineSyncMessagesQueue.size() > 0) {
                        FileLogUtils.i(TAG, "Start Message folder full Sync for next line :" + mLineSyncMessagesQueue.peek());
                        Intent sendIntent = UCCServiceIntent.Logs.getMessageFolderSyncReqIntent("Messages", mLineSyncMessagesQueue.poll(), cursorId);
                        mContext.sendBroadcast(sendIntent);
                    } else {
                        if (mLineSyncCallLogQueue.isEmpty() && mLineSyncMessagesQueue.isEmpty() && mLineSyncVMQueue.isEmpty()) {
                            bmIsDeltaSync = false;
                            bmIsSyncInProgress = false;
                            bmIsManualSync = false;
                        }
                    }
                } else if (folderName.equals("VoiceMail")) {
                    // Voicemail status continues with greetings for the same line in both full and
                    // delta runs.
                    fetchVoiceMailGreetingsLogs(cursorId, lineInfo);
                } else if (folderName.equals("VMGreeting")) {
                    FileLogUtils.d(TAG, " Sync: mSyncFailed:" + mSyncFailed + " bmIsManualSync:" + bmIsManualSync);
                    // Failure bookkeeping runs only for non-manual runs: a recorded delta failure
                    // sets the persisted failure flag and increments the retry count, otherwise
                    // the failure flags are reset.
                    if(!bmIsManualSync) {
                        if (mSyncFailed) {
                            PersistenceManager.getInstance().setSyncFailed(true);
                            PersistenceManager.getInstance().incrementSyncRetryCount();
                        } else {
                            PersistenceManager.getInstance().resetSyncFailureFlags();
                        }
                    }
                    // Reset in every case, so a failure counts toward one pass of the chain only.
                    mSyncFailed = false;

                    if (bmIsDeltaSync) {
                        // Example: a delta over [A, B] polled A at the start, leaving [B]; A's
                        // greetings status sends a call history delta for B and empties the queue,
                        // and B's greetings status ends the run and stores the last synced time.
                        if (mLineSyncQueue.size() > 0) {
                            FileLogUtils.i(TAG, " Start delta Sync for next line : " + mLineSyncQueue.peek());
                            Intent deltaReqIntent = UCCServiceIntent.Logs.getDeltaFetchLogsReq("CallHistory",
                                    PersistenceManager.getInstance().getUccCallLogCursor(mLineSyncQueue.peek()), mLineSyncQueue.poll(), null);
                            mContext.sendBroadcast(deltaReqIntent);
                        } else {
                            bmIsDeltaSync = false;
                            bmIsSyncInProgress = false;
                            bmIsManualSync = false;
                            PersistenceManager.getInstance().setneedSync(false);
                            PersistenceManager.getInstance().setLastSyncedTime(System.currentTimeMillis());
                        }

                    } else {
                        // Full runs send the next voicemail line here, because greetings are the
                        // last folder of each line.
                        if (mLineSyncVMQueue.size() > 0) {
                            FileLogUtils.i(TAG, "Start VoiceMail folder full Sync for next line :" + mLineSyncVMQueue.peek());
                            Intent sendIntent = UCCServiceIntent.Logs.getVMFolderSyncReqIntent("VoiceMail", mLineSyncVMQueue.poll(), cursorId);
                            mContext.sendBroadcast(sendIntent);
                        } else {
                            // Sync flag clearing
                            if (mLineSyncCallLogQueue.isEmpty() && mLineSyncMessagesQueue.isEmpty() && mLineSyncVMQueue.isEmpty()) {
                                bmIsDeltaSync = false;
                                bmIsSyncInProgress = false;
                                bmIsManualSync = false;
                                PersistenceManager.getInstance().setneedSync(false);
                                PersistenceManager.getInstance().setLastSyncedTime(System.currentTimeMillis());
                            }
                        }
                    }
                } else if (folderName.equals("MeetingLogs")) {
                    // Sync flag clearing
                    bmIsDeltaSync = false;
                    // Meeting logs status ends the run unconditionally, without checking any
                    // queue.
                    bmIsSyncInProgress = false;
                    bmIsManualSync = false;
                    PersistenceManager.getInstance().setneedSync(false);
                    PersistenceManager.getInstance().setLastSyncedTime(System.currentTimeMillis());
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsFolderSyncCompletedInd")) {
                String jsonData = intent.getStringExtra("extra_logs_json_data");
                String folderName = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                // A missing success extra defaults to false, so such a broadcast is handled as a
                // failed page.
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                processFetchLogIntent(jsonData, folderName, lineInfo, cursorId, wasSuccessful);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMessagesFolderSyncCompletedInd")) {
                String jsonData = intent.getStringExtra("extra_logs_json_data");
                String folderName = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                // Message results use the same extras as call log results.
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                processFetchMessageIntent(jsonData, folderName, lineInfo, cursorId, wasSuccessful);
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVMFolderSyncCompletedInd")) {
                String jsonData = intent.getStringExtra("extra_logs_json_data");
                String folderName = intent.getStringExtra("extra_logs_folder");
                String lineInfo = intent.getStringExtra("extra_logs_lineinfo");
                // Voicemail, greeting and meeting results all arrive under this action and are
                // told apart by the folder extra.
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                processFetchVMIntent(jsonData, folderName, lineInfo, cursorId, wasSuccessful);
            } else if (intent.getAction().equals("com.valsaro.digits.Android.ActionMStoreDeltaFetchLogCnf")) {
                // Nothing to do for the delta fetch confirmation.
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMstoreDeltaSyncInd")) {
                String fileResponse = intent.getStringExtra("extra_logs_json_data");
                String folderName = intent.getStringExtra("extra_logs_folder");
                // Delta results carry the line under a different extra key and their success under
                // extra_logs_status, defaulting to failure.
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean wasSuccessful = intent.getBooleanExtra("extra_logs_status", false);
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                processDeltaFetchLogIntent(fileResponse, folderName, lineInfo, cursorId, wasSuccessful);
            } else if (intent.getAction().equals("com.valsaro.digits.Android.ActionMstoreMsgDeltaReq")) {
                String folderName = intent.getStringExtra("extra_logs_folder");
                // The lines arrive as a list for a multi-line delta run.
                ArrayList<String> lineInfo = intent.getStringArrayListExtra("extra_lineinfo_paf_header");
                String lastSyncTimeInMs = intent.getStringExtra("extra_logs_date_time");
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                FileLogUtils.d(TAG, " UCC_MSTORE_MSG_DELTA_SYNC_REQ => " + folderName + ":" + lineInfo.size() + ":"
                        + lastSyncTimeInMs + ":" + cursorId);

                // Starts a multi-line delta run marked manual; while another sync runs it starts
                // nothing and only broadcasts a delta-complete intent.
                if (!bmIsSyncInProgress) {
                    uccLogsFolderSyncDeltReq(folderName, lastSyncTimeInMs, lineInfo, cursorId, true);
                } else {
                    // A sync is already running: ignore this request and report completion.
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncCompleteIntent(true));
                }
            } else if (intent.getAction().equals("com.valsaro.digits.Android.ActionMstoreMsgDeltaPerLineReq")) {
                String folderName = intent.getStringExtra("extra_logs_folder");
                //If the line info extra does not exist, this returns null
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String lastSyncTimeInMs = intent.getStringExtra("extra_logs_date_time");
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                FileLogUtils.d(TAG, " UCC_MSTORE_MSG_DELTA_SYNC_PER_LINE_REQ => " + folderName + ":" + lineInfo + ":"
                        + lastSyncTimeInMs + ":" + cursorId);

                if (!bmIsSyncInProgress) {
                    // The per-line request is sent directly as a broadcast without setting any
                    // flag or queue, and nothing is sent while a sync is in progress.
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaFetchLogsReq(folderName, lastSyncTimeInMs, lineInfo, cursorId));
                }
            }
        }
    }
}
