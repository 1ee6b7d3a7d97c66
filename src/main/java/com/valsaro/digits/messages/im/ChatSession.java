/*
 * Tracks one chat thread's messaging session and routes its traffic between a local message store,
 * a messaging service reached through broadcast intents, and a UI callback held weakly. Outgoing
 * texts, locations and files arrive here, and so do incoming messages, delivery reports and file
 * transfer reports. A text is first saved on an RxJava io thread, then on the main thread
 * proceedForMessageSend picks one of three routes: the email route, a session route that needs
 * setUpStatus to be REGISTERED, or a route chosen from the cached capabilities of the remote URI.
 * When a session route finds no registered session it calls the abstract setupChatSession, and
 * handleSetUpSessionInd then either resumes pending messages and uploads or retries and marks
 * messages as errors. File transfers live in a static map shared by every instance, and a
 * capability request that is still outstanding makes capability-based sends wait until its answer
 * or a main-thread timeout resumes pending messages.
 */
package com.valsaro.digits.messages.im;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valsaro.digits.R;
import com.valsaro.digits.capability.listener.CapabilityListener;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.CapabilityManager;
import com.valsaro.digits.capability.module.CapabilityModule;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKMessagingInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.ft.FileHandler;
import com.valsaro.digits.messages.ft.FileTransferDownloadSession;
import com.valsaro.digits.messages.ft.FileTransferSession;
import com.valsaro.digits.messages.ft.FileTransferSessionListener;
import com.valsaro.digits.messages.ft.FileTransferUploadSession;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.util.ConversationMsgStatus;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply isGroup and setupChatSession; handlePendingOGCEventsForThread casts this to
 * GroupChatSession for group-only actions and skips those rows for other subclasses.
 */
public abstract class ChatSession {

    /**
     * Compared with a post-incremented counter in handleSetUpSessionInd, so a value of 1 allows
     * two automatic setup retries: failures seen with the counter at 0 and at 1 retry, and the
     * third failure gives up.
     */
    public static final int MAX_RETRY_COUNT = 1;
    /**
     * Per-message cap used in handlePendingMessagesForThread for messages whose error code is 1 or
     * 2; a message whose stored retry count already equals 3 is skipped instead of being resent.
     */
    private static final int MAX_RETRY_ON_403 = 3;
    private static String TAG = "ChatSession";
    /**
     * Shared by all ChatSession instances and keyed by getFileTransferMapKey. Entries are added
     * when an upload or download starts and removed on failure, on download completion, on user
     * cancel and on some retry states. ConcurrentHashMap lets the keySet loops in this class run
     * while other threads add or remove entries, but each such loop only sees a weakly consistent
     * view.
     */
    public static ConcurrentHashMap<String, FileTransferSession> mFileTransferSessionInfo = new ConcurrentHashMap<>();
    /**
     * The status strings are compared case-insensitively in handlePendingMessagesForThread and
     * handlePendingOGCEventsForThread; the FAIL value is also passed to the UI as a transfer
     * status in fileTransferFail.
     */
    static String IM_SETUP_CHAT_STATUS_OK = "ok";
    static String IM_SETUP_CHAT_STATUS_FAIL = "fail";
    /**
     * Every Runnable that touches the UI listener, shows a Toast or fires the capability timeout
     * is posted to this main-looper Handler.
     */
    Handler mMainThread = null;
    private String sessionId;
    private long threadId;
    /**
     * Holds the setup state of the chat. A successful setup indication moves it to REGISTERED, but
     * an emergency thread moves only on an accept event. Failures, handleSetupChatCnf, and a send
     * that finds an empty session id while the state is not INPROGRESS move it back to INITIAL.
     */
    private ChatSessionState setUpStatus;
    /**
     * isClosed reports true only when this value is 1, and sessionEnded uses isClosed to decide
     * whether to set up the chat again.
     */
    private int threadType;
    String lineInfo;
    private String resourceUrl;
    /**
     * Starts from the session id and is recomputed by setSessionId, setProperConversationId,
     * saveDraftMessage and a successful handleSetUpSessionInd; new outgoing messages are saved
     * under this id.
     */
    String mConversationId = null;
    private String remoteUri;
    private boolean isEmergencyThread;
    public Context mContext;
    MessagesRepositoryInterface mMessagesRepoInterface;
    MessageHandler mMessageHandler;
    protected FileHandler mFileHandler;
    private String mCapTransactionId;
    private CapabilityManager mCapabilityManager;


    /**
     * Held weakly so the session does not keep a UI object alive. It starts as an empty reference,
     * so get() returns null until setUIListener runs, and every UI call checks it for null first.
     */
    private WeakReference<UCCSDKMessagingInteractor.Callback> mUIListenerWeakReference = new WeakReference<UCCSDKMessagingInteractor.Callback>(null);
    /**
     * Collects the RxJava subscriptions made by updateMessageStatus,
     * handleSendFileToEmergencyThread and downloadMoFile. clearDisposables disposes them all.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    boolean isTablet = false;

    /**
     * Creates a Handler on the main looper, so main-thread work can be posted from any caller.
     * initCapabilityModule goes last because it reads remoteUri and registers mCapabilityListener
     * with the shared CapabilityManager; capabilityRequestDone or clearDisposables removes it again.
     */
    public ChatSession(String sessId, long threadId, ChatSessionState sessSetUpState,
                       int threadType, String lineId,
                       String resourceUrl, String remoteUri, boolean isEmergencyThread) {
        this.sessionId = sessId;
        this.threadId = threadId;
        this.setUpStatus = sessSetUpState;
        this.threadType = threadType;
        this.lineInfo = lineId;
        this.resourceUrl = resourceUrl;
        this.remoteUri = remoteUri;
        this.isEmergencyThread = isEmergencyThread;
        mMainThread = new Handler(Looper.getMainLooper());
        mContext = UCCMainApp.getInstance();
        mMessagesRepoInterface = new MessagesRepositoryInterface((UCCMainApp) mContext);
        // The first conversation id comes from the session id that was passed in;
        // setProperConversationId may later replace it with the stored id of the thread.
        mConversationId = Utils.getConversationIdFromSession(sessId);
        isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
        mMessageHandler = new MessageHandler(mContext, this);
        mFileHandler = new FileHandler(mContext, this);
        initCapabilityModule();

    }

    /**
     * Sends read status right away only when the session is registered. In INITIAL it may start a
     * setup instead, and only for a non-emergency thread with MO services up whose 1-1 remote URI
     * is not an email address. Any other state does nothing.
     */
    public void handleIMSendReadStatusByThreadId(long threadId, String lineId) {
        FileLogUtils.d(TAG, " handleIMSendReadStatusByThreadId " + threadId + " lineId " + lineId + " setUpStatus " + setUpStatus);
        if ((setUpStatus == ChatSessionState.SETUPCHAT_STATE_REGISTERED)) {
            uccSendThreadReadStatus(threadId, lineId);
        } else if (setUpStatus == ChatSessionState.SETUPCHAT_STATE_INITIAL) {
            if (isEmergencyMsgThread()) {
                FileLogUtils.d(TAG, "handleIMSendReadStatusByThreadId This is emergency chat don't setup session now");
            } else if (!RegManager.isMOServicesAvailable()) {
                FileLogUtils.i(TAG, "handleIMSendReadStatusByThreadId SDK is not registered so do not call setUpChat now.");
            } else if (!isGroup() && Utils.Number.isEmailAddress(getRemoteUri())) {
                FileLogUtils.d(TAG, "handleIMSendReadStatusByThreadId its email address don't do setup chat");
            } else {
                checkPendingDisplayReport();
            }
        }
    }

    /**
     * The repository count runs on an io thread and the decision runs on the main thread. A setup
     * starts only when the thread has at least one pending display report; a count of 0 or an
     * error only logs.
     */
    private void checkPendingDisplayReport() {
        Single.fromCallable(() -> mMessagesRepoInterface.getPendingDisplayReportInThread(getThreadId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        FileLogUtils.d(TAG, "checkPendingDisplayReport");
                    }

                    @Override
                    public void onSuccess(Integer count) {
                        FileLogUtils.d(TAG, "checkPendingDisplayReport Count: " + count);
                        if (count > 0) {
                            setupChatSession();
                        } else {
                            FileLogUtils.d(TAG, "No unread messages in thread. Do not callsetupchat to send read status");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "checkPendingDisplayReport " + e.getMessage());
                    }
                });
    }

    /**
     * Unlike most callbacks in this class, this one reaches the UI on the caller's thread instead
     * of being posted to mMainThread.
     */
    public void handleServiceDestroyed() {
        FileLogUtils.d(TAG, " handleServiceDestroyed UIListener " + getUiListener());
        if (getUiListener() != null) {
            getUiListener().handleServiceDestroyed();
        }
    }


    /**
     * Scans the shared transfer map for outgoing (MO) transfers of the ended session and gives
     * each the current setup state and session id. For each such transfer that has not completed,
     * it sets the chat up again when threadType is 1. Putting the same object back under its key
     * does not change the map's contents.
     */
    public void sessionEnded(String sessionId) {
        FileLogUtils.d(TAG, "sessionEnded " + sessionId);
        Set<String> keyset = mFileTransferSessionInfo.keySet();
        if (keyset != null) {
            for (String key : keyset) {
                FileTransferSession fileTransferSession = mFileTransferSessionInfo.get(key);
                if (fileTransferSession != null) {
                    FileLogUtils.d(TAG, " fileTransferSession " + fileTransferSession + " " + fileTransferSession.getSessionId());
                    if (fileTransferSession.getSessionId() != null && fileTransferSession.getSessionId().equals(sessionId)) {
                        if (fileTransferSession.getFileTransferType() == FileTransferSession.FileTransferType.MO) {
                            FileLogUtils.d(TAG, "Update Session Ended to FileTransferSession");
                            fileTransferSession.setChatSessionInfo(getSetUpStatus(), getSessionId());
                            mFileTransferSessionInfo.put(key, fileTransferSession);
                            FileLogUtils.d(TAG, " fileTransferStatus : " +
                                    fileTransferSession.getFileTransferStatus());
                            if (fileTransferSession.getFileTransferStatus() != FileTransferSession.FileTransferStatus.FT_STATE_COMPLETE && isClosed()) {
                                setupChatSession();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An OK status registers the emergency session and resumes its pending messages. Any other
     * status, null included, clears the resource URL, drops to INITIAL and calls setupChatSession
     * again.
     */
    public void handleEmergencySessionStatus(String status) {
        FileLogUtils.d(TAG, " handleEmergencySessionStatus " + status);
        if ((status != null) && (status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK))) {
            //Emergency thread session is successful. Update status and handle pending messages
            setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_REGISTERED);
            handlePendingMessagesForThread(getSessionId(), getThreadId(), status);
        } else {
            //Emergency session failed. Reset resource url and set up chat again
            setResourceUrl("");
            setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INITIAL);
            setupChatSession();
        }
    }

    /**
     * Only threadType 1 counts as closed; every other value returns false.
     */
    public boolean isClosed() {
        if (threadType == 1) {
            return true;
        }
        return false;
    }

    /**
     * Decides many routes: email handling applies only to non-groups, typing indications and
     * conversation ids differ, and capability-based file sending is skipped for groups.
     */
    public abstract boolean isGroup();

    /**
     * Called whenever a session route finds no registered session and after setup failures within
     * the retry limit. In this class the outcomes of a setup are handled by handleSetUpSessionInd
     * and handleSetupChatCnf.
     */
    public abstract void setupChatSession();

    /**
     * Besides replacing the weak listener, it re-points every shared transfer on this thread id at
     * this instance's fileTransferSessionListener. Progress and completion of transfers that
     * another instance started for the same thread then reach the new UI.
     */
    public void setUIListener(UCCSDKMessagingInteractor.Callback msgIntListener) {
        FileLogUtils.d(TAG, "setUIListener " + msgIntListener);
        mUIListenerWeakReference = new WeakReference<UCCSDKMessagingInteractor.Callback>(msgIntListener);
        Set<String> keyset = mFileTransferSessionInfo.keySet();
        if (keyset != null) {
            for (String key : keyset) {
                FileTransferSession fileTransferSession = mFileTransferSessionInfo.get(key);
                if (fileTransferSession != null) {
                    FileLogUtils.d(TAG, " fileTransferSession " + fileTransferSession + " " + fileTransferSession.getThreadId());
                    if (fileTransferSession.getThreadId() == threadId) {
                        fileTransferSession.setFileTransferSessionListener(fileTransferSessionListener);
                        mFileTransferSessionInfo.put(key, fileTransferSession);
                    }
                }
            }
        }
    }

    public UCCSDKMessagingInteractor.Callback getUiListener() {
        return mUIListenerWeakReference.get();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A null or empty session id is stored as given, but the previous conversation id is kept.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        //update conversation id on session id change also.
        if (!TextUtils.isEmpty(sessionId)) {
            mConversationId = Utils.getConversationIdFromSession(sessionId);
        }
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public ChatSessionState getSetUpStatus() {
        return setUpStatus;
    }

    public void setSetUpStatus(ChatSessionState setUpStatus) {
        this.setUpStatus = setUpStatus;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public String getLineInfo() {
        return lineInfo;
    }

    public void setLineInfo(String lineInfo) {
        this.lineInfo = lineInfo;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public void handleSendIsComposingEvent(boolean isTyping) {
        uccIsComposing(isTyping);
    }

    /**
     * Starts true, is cleared by a successful setup and set again by a failed one; uccIsComposing
     * sends typing indications in 1-1 chats only while it is false.
     */
    private boolean isOneToOneSessionExpire = true;

    public void setIsOneToOneSessionExpire(boolean flag) {
        isOneToOneSessionExpire = flag;
    }

    public boolean isEmergencyMsgThread() {
        return isEmergencyThread;
    }

    /**
     * The listener is checked before posting and again inside the Runnable, because the weak
     * reference can be cleared in between. The event is dropped unless this thread is the one
     * currently shown.
     */
    public void handleReceiveIsComposingEvent(String strUri, String refreshIntervalTime, boolean activeStatus) {
        FileLogUtils.d(TAG, " handleReceiveIsComposingEvent refreshTime :" + refreshIntervalTime + " isActive:" + activeStatus);
        if (getUiListener() != null) {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mUIListenerWeakReference.get() != null) {
                        if (MessageRealTimeEventHandler.getCurrentShowingThreadId() == getThreadId()) {
                            mUIListenerWeakReference.get().OnIsComposingNotification(sessionId, strUri, refreshIntervalTime, activeStatus);
                        } else {
                            FileLogUtils.i(TAG, "handleReceiveIsComposingEvent current open thread id is :" +
                                    MessageRealTimeEventHandler.getCurrentShowingThreadId() + " this session thread id is : " + getThreadId());
                        }
                    }
                }
            });
        }
    }

    /**
     * An empty or null text is dropped without any store change. Backslashes are doubled before
     * saving and sending, so a\b becomes a\\b, and handlePendingMessagesForThread undoes this when
     * it resends a stored body. The save runs on an io thread and the send decision on the main
     * thread.
     */
    public void handleSendMessage(final String message, final String messageId, final String fileUrl,
                                  final boolean isRetry) {
        FileLogUtils.d(TAG, " handleSendMessage message : " + message + " messageId " + messageId + " retry " +
                isRetry + " threadId:" + threadId);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        final String formattedMessage = message.replace("\\", "\\\\");

        Observable.fromCallable(() -> saveAndConfirmForMsgSending(messageId, formattedMessage, fileUrl, isRetry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isConfirmToSend) {
                        FileLogUtils.d(TAG, "onNext() ==>> isConfirmToSend : " + isConfirmToSend);
                        if (isConfirmToSend) {
                            proceedForMessageSend(messageId, formattedMessage, fileUrl, isRetry);
                        }
                        // Disposing after the single emitted value means onComplete is not
                        // delivered. An error is only logged, and the message keeps whatever state
                        // the save left it in.
                        dispose();

                        FileLogUtils.d(TAG, "onNext() ==>> saveAndSendMessage() :: isDisposed: " + isDisposed());
                    }

                    @Override
                    public void onError(Throwable exception) {
                        FileLogUtils.d(TAG, "onError() ==>> saveAndSendMessage() :: exception: " + exception.toString());
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "onComplete() ==>> saveAndSendMessage()!");
                    }
                });
    }

    /**
     * Runs on the io thread from handleSendMessage. It fixes the conversation id first so that a
     * new message is stored under the right conversation. A manual retry saves nothing because the
     * row already exists, but it resets the setup retry counter so that automatic setup retries
     * start over.
     */
    public boolean saveAndConfirmForMsgSending(String messageId, String message, String fileUrl, boolean isRetry) {
        FileLogUtils.d(TAG, "saveAndSendMessage() ==>> messageId: " + messageId + ", message: " + message +
                ", fileUrl: " + fileUrl + ", retry: " + isRetry);
        setProperConversationId();
        // On manual retry the message is already stored, so it is not inserted again
        if (isRetry) {
            FileLogUtils.d(TAG, "saveAndSendMessage() ==>> Manual retry. Reset retry count to 0");
            mSetUpChatRetryCount = 0;
        } else {
            ConversationsManager convManager1 = new ConversationsManager(mContext, lineInfo);
            Uri uri = convManager1.saveIMMessageData(mConversationId, remoteUri, remoteUri, lineInfo, messageId, message, true);
            if (uri != null) {
                // The new row's thread id is applied through updateThreadId, which posts to the
                // main thread and adopts it only when this session has no thread yet.
                updateThreadId(convManager1.getThreadIdForDbMsgId(ContentUris.parseId(uri)));
            }
        }

        return getConfirmationForMsgSend(messageId, message, fileUrl, isRetry);

    }

    /**
     * Returning false stops proceedForMessageSend. Location texts (those containing the ||||
     * marker) on an emergency thread get the local bounce-back instead. Without MO services or
     * internet, the saved message's status is changed here and the message is not sent.
     */
    private boolean getConfirmationForMsgSend(String messageId, String message, String fileUrl,
                                              boolean isRetry) {
        FileLogUtils.d(TAG, "prepareForMessageSend() ==>> messageId: " + messageId + ", message: " + message +
                ", fileUrl: " + fileUrl + ", retry: " + isRetry);
        if (isEmergencyMsgThread() && message.contains("||||")) {
            FileLogUtils.i(TAG, "prepareForMessageSend() ==>> Emergency Message! Type: Location");
            handleSendFileToEmergencyThread(messageId, false);
            return false;
        }
        // If there is no registration or internet connectivity issue, don't proceed with message
        // send.
        if (!RegManager.isMOServicesAvailable() || !ConnectivityUtils.isInternetConnectivityAvailable()) {
            updateSavedMessageStatus(messageId);
            return false;
        }

        return true;
    }

    /**
     * A non-emergency thread marks the message with status 19. An emergency thread marks it with
     * the status mapped from the SENT indication and adds the local bounce-back text, so the user
     * still sees a reply.
     */
    private void updateSavedMessageStatus(String messageId) {
        FileLogUtils.d(TAG, "updateSendMessageStatus() ==>> messageId: " + messageId);
        if (!isEmergencyMsgThread()) {
            FileLogUtils.i(TAG, "handleIMSendSession SDK is not registered so change msg state to pending." +
                    "Internet available ? " + ConnectivityUtils.isInternetConnectivityAvailable());
            updateMessageStatus(messageId, 19, 1);
        } else {
            FileLogUtils.i(TAG, "handleIMSendSession SDK is not registered so change msg state to sent and show " +
                    "local bounce back message");
            updateEmergencyBounceText(remoteUri, lineInfo);
            updateMessageStatus(messageId, ConversationMsgStatus.toInteger(ConversationMsgStatus
                    .get(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT)), 1);
        }
    }

    /**
     * The order of checks matters: a 1-1 email recipient always takes the email route, even when
     * capabilities would apply. Otherwise, when the remote URI needs no capability lookup, the
     * text goes straight to the session route.
     */
    public void proceedForMessageSend(String messageId, String message, String fileUrl, boolean isRetry) {
        FileLogUtils.d(TAG, "proceedForMessageSend() ==>> messageId: " + messageId + ", message: " + message +
                ", fileUrl: " + fileUrl + ", retry: " + isRetry);
        //send message
        if (!isGroup() && Utils.Number.isEmailAddress(remoteUri)) {
            uccSendEmail(messageId, message, fileUrl, isRetry);
        } else if (!needCapability()) {
            sendChatSession(messageId, message);
        } else {
            sendChatBasedOnCapability(messageId, message);
        }
    }

    /**
     * A session id containing ':' is handled by type. A group takes the conversation id from the
     * session id. A known 1-1 thread (id above 0) takes the stored conversation id and, if one is
     * stored, the stored session id. Without such a session id only a known thread's stored
     * conversation id is used.
     */
    private void setProperConversationId() {
        if (!TextUtils.isEmpty(getSessionId()) && getSessionId().contains(":")) {
            if (isGroup()) {
                mConversationId = Utils.getConversationIdFromSession(getSessionId());
            } else {
                if (threadId > 0) {
                    mConversationId = mMessagesRepoInterface.getConversationId(threadId);
                    if (!TextUtils.isEmpty(mMessagesRepoInterface.getSessionIdForThread(threadId))) {
                        sessionId = mMessagesRepoInterface.getSessionIdForThread(threadId);
                    }
                }
            }
        }else {
            if (threadId > 0) {
                mConversationId = mMessagesRepoInterface.getConversationId(threadId);
            }
        }
        // New group thread without a conversation id: create one.
        if (threadId <= 0 && isGroup()) {
            if (TextUtils.isEmpty(mConversationId) && isGroup()) {
                mConversationId = UUID.randomUUID().toString();
            }
        }
    }

    /**
     * Returns without sending while a capability request is outstanding; the message stays saved,
     * and the capability answer or the timeout later calls handlePendingMessagesForThread. When no
     * capability model is cached, each capability check starts a request and answers false for
     * this call.
     */
    private void sendChatBasedOnCapability(String messageId, String message) {
        FileLogUtils.d(TAG, "sendChatBasedOnCapability " + messageId + " " + message);
        if (mCapabilityReqInProgress) {
            FileLogUtils.d(TAG, "sendChatBasedOnCapability. Capability in progress. Wait for capability" +
                    "response or timeout");
            return;
        }
        // Location texts carry the |||| marker. Chat with geolocation push sends a location
        // session; chat alone sends a link over the session; no chat sends the link through the
        // size-based sendChat.
        if (message != null && message.contains("||||")) {
            // It's location message
            if (isChatCapable() && isGeoLocPushCapable()) {
                sendLocationSession(messageId, message);
            } else if (isChatCapable() && !isGeoLocPushCapable()) {
                sendLocationLinkSession(messageId, message);
            } else {
                sendLocationLinkSLM(messageId, message);
            }

        } else {
            if (isChatCapable()) {
                sendChatSession(messageId, message);
            } else if (isStandaloneMessagingCapable()) {
                sendChat(messageId, message);
            } else {
                sendChat(messageId, message);
            }
        }
    }

    /**
     * With no session id, a state other than INPROGRESS is reset to INITIAL so that a setup
     * starts. When registered, the status is set to 1 and shown before the broadcast. Otherwise
     * the text is not broadcast now, and the later pending-message pass after a successful setup
     * is expected to resend it.
     */
    private void sendChatSession(String messageId, String message) {
        FileLogUtils.d(TAG, "sendChatSession messageid " + messageId + " msgContent " + message + " setUpState "
                + setUpStatus);
        if ((TextUtils.isEmpty(sessionId) && setUpStatus != ChatSessionState.SETUPCHAT_STATE_INPROGRESS)) {
            setUpStatus = ChatSessionState.SETUPCHAT_STATE_INITIAL;
        }
        if (setUpStatus == ChatSessionState.SETUPCHAT_STATE_REGISTERED) {
            handleUpdateMessageStatus(messageId, true, 1);
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendChatReqIntent(remoteUri, sessionId, messageId,
                    message, lineInfo, resourceUrl));
        } else {
            setupChatSession();
            FileLogUtils.d(TAG, "set up session for session chat");
        }
    }

    private void sendChat(String messageId, String message) {
        // getBytes() with no charset uses the platform default, so each multi-byte character
        // counts as several bytes against the limits.
        byte[] bytes = message.getBytes();
        FileLogUtils.d(TAG, "sendChat messageid " + messageId + " msgContent " + message + " length : " + bytes.length);
        // Texts up to PAGE_MODE_BYTE_LIMIT go in pager mode, and longer texts up to
        // LARGE_MODE_BYTE_LIMIT go in large mode.
        if (bytes.length <= CapabilityModule.PAGE_MODE_BYTE_LIMIT) {
            sendChatPagerMode(messageId, message);
        } else if (bytes.length <= CapabilityModule.LARGE_MODE_BYTE_LIMIT) {
            sendChatLargeMode(messageId, message);
        }
    }

    private void sendChatPagerMode(String messageId, String message) {
        FileLogUtils.d(TAG, "sendChatPagerMode messageid " + messageId + " msgContent " + message + " setUpState "
                + setUpStatus);
        // The status is set to 1 and shown in the UI before the request is broadcast, the same as
        // in the other send helpers.
        handleUpdateMessageStatus(messageId, true, 1);
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendPagerModeReqIntent(remoteUri, sessionId, messageId, message, lineInfo));
    }

    private void sendChatLargeMode(String messageId, String message) {
        FileLogUtils.d(TAG, "sendChatLargeMode messageid " + messageId + " msgContent " + message + " setUpState "
                + setUpStatus);
        handleUpdateMessageStatus(messageId, true, 1);
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendLargeModeReqIntent(remoteUri, sessionId, messageId, message, lineInfo));
    }

    private void sendFileLargeMode(String messageId, String fileUrl, String fileThumbnailUrl) {
        FileLogUtils.d(TAG, "sendFileLargeMode messageid " + messageId + " fileUrl " + fileUrl
                + " fileThumbnailUrl " + fileThumbnailUrl);
        handleUpdateMessageStatus(messageId, true, 1);
        mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFileSendLargeModeReqIntent(remoteUri, messageId, fileUrl, lineInfo));
    }

    /**
     * Uses the same setup gate as sendChatSession, but the body is split into location fields by
     * StringUtils.getLocationDetails and sent with the resource URL.
     */
    private void sendLocationSession(String messageId, String message) {
        FileLogUtils.d(TAG, "sendLocationSession messageid " + messageId + " msgContent " + message + " setUpState " + setUpStatus);
        if ((TextUtils.isEmpty(sessionId) && setUpStatus != ChatSessionState.SETUPCHAT_STATE_INPROGRESS)) {
            setUpStatus = ChatSessionState.SETUPCHAT_STATE_INITIAL;
        }
        if (setUpStatus == ChatSessionState.SETUPCHAT_STATE_REGISTERED) {
            String locationArray[] = StringUtils.getLocationDetails(message);
            handleUpdateMessageStatus(messageId, true, 1);
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendLocReqIntent(remoteUri, sessionId, messageId, locationArray, lineInfo, resourceUrl));
        } else {
            setupChatSession();
            FileLogUtils.d(TAG, "set up session for session chat");
        }
    }

    private void sendLocationLinkSession(String messageId, String message) {
        // Turns the location fields into a link text so that a peer without geolocation push still
        // receives the location as plain chat.
        String modifiedMessage = StringUtils.createLocationLink(StringUtils.getLocationDetails(message));
        FileLogUtils.d(TAG, "sendLocationLinkSession messageid " + messageId + " msgContent " + modifiedMessage + " setUpState " + setUpStatus);
        sendChatSession(messageId, modifiedMessage);
    }

    private void sendLocationLinkSLM(String messageId, String message) {
        String modifiedMessage = StringUtils.createLocationLink(StringUtils.getLocationDetails(message));
        FileLogUtils.d(TAG, "sendLocationLinkSLM messageid " + messageId + " msgContent " + modifiedMessage + " setUpState " + setUpStatus);
        sendChat(messageId, modifiedMessage);
    }

    /**
     * The bounce-back text comes from PersistenceManager; when it is null nothing is saved or
     * shown. Otherwise it is saved under a new random message id with the current time, and the UI
     * is told only if this thread is currently shown.
     */
    void updateEmergencyBounceText(final String remoteUri, String lineId) {
        String emergencyBounceText = PersistenceManager.getInstance().getEmergencyErrorCodeText();
        final String newMsgId = UUID.randomUUID().toString();
        if (emergencyBounceText != null) {
            saveMessageData(remoteUri, remoteUri, lineId, newMsgId, emergencyBounceText, false);
            final String emergencyBounceTextNew = emergencyBounceText;
            mMainThread.post(new Runnable() {
                public void run() {
                    if (mUIListenerWeakReference.get() != null) {
                        if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                            mUIListenerWeakReference.get().OnRecvEmergencyNotification(remoteUri, sessionId, newMsgId, emergencyBounceTextNew, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * The status is set to 1 and shown before the internet check. With internet the email request
     * is broadcast. Without internet a first attempt is set to status 19, and a retry keeps status
     * 1.
     */
    private void uccSendEmail(String messageId, String msgContent, String fileUrl, boolean isRetry) {
        // Reset retry count to 0 for manual resend.
        if (isRetry) {
            FileLogUtils.d(TAG, " Manual retry. Reset retry count to 0");
            mSetUpChatRetryCount = 0;
        }
        handleUpdateMessageStatus(messageId, true, 1);
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendEmailReqIntent(remoteUri, messageId, msgContent, fileUrl, lineInfo));
        } else if (!isRetry) {
            updateMessageStatus(messageId, 19, 1);
        }
    }

    private void uccIsComposing(boolean isActive) {
        // && binds tighter than ||, so groups need only a registered session, while 1-1 chats also
        // need isOneToOneSessionExpire to be false.
        if (getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED && isGroup() ||
                (!isGroup() && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED && !isOneToOneSessionExpire)) {
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgIsComposingIndIntent(sessionId, remoteUri,
                    isGroup() ? "true" : "false", lineInfo, isActive));
        }
    }

    /**
     * Counts automatic setup retries across all sends of this session. A successful setup, the
     * give-up branch, manual retries in saveAndConfirmForMsgSending, uccSendEmail and sendFile all
     * reset it.
     */
    private int mSetUpChatRetryCount = 0;

    /**
     * Only emergency threads react. They build an OK setup indication from the current session id
     * and resource URL with code 200 and the accept flag. That flag is the only way
     * handleSetUpSessionInd registers an emergency thread.
     */
    public void handleAcceptEvent() {
        FileLogUtils.d(TAG, "handleAcceptEvent");
        if (isEmergencyMsgThread()) {
            handleSetUpSessionInd(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK, sessionId, sessionId,
                    resourceUrl, 200, true);
        }
    }

    /**
     * Success needs an OK status and a non-empty session id; anything else goes to the retry and
     * failure branch. On success the thread id is captured before the session fields are updated,
     * and the stored session id is copied to that thread in the repository.
     */
    public void handleSetUpSessionInd(String status, String sessionId, String refSessionId, String sessionResUrl,
                                      int httpErrCode, boolean isAcceptEvent) {
        FileLogUtils.d(TAG, " handleSetUpSessionInd " + status + " sessionId " + sessionId + " refSessionId " + refSessionId + " isAcceptEvent:" + isAcceptEvent + " setUpStatus: " + getSetUpStatus());
        if ((status != null) && (status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) && (!TextUtils.isEmpty(sessionId))) {
            mSetUpChatRetryCount = 0;
            //Session set up successfully, so the one to one session is no longer expired
            setIsOneToOneSessionExpire(false);
            long destThreadId = getThreadId();
            setSessionId(sessionId);
            setResourceUrl(sessionResUrl);

            //Emergency thread is registered only on accept event
            if (!isEmergencyMsgThread() || (isEmergencyMsgThread() && isAcceptEvent)) {
                setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_REGISTERED);
            }
            FileLogUtils.d(TAG, "Updated sessionInfo : " + this);
            FileLogUtils.i(TAG, "MSG_SETUP_CHAT_IND =>" + sessionId + " threadId "
                    + destThreadId + " status " + status);
            //Update sessionid to similar user message threads
            if (destThreadId != -1) {
                mMessagesRepoInterface.updateSessionIdForThread(sessionId, sessionResUrl, String.valueOf(destThreadId));
                mConversationId = Utils.getConversationIdFromSession(sessionId);
            }

            Set<String> keyset = mFileTransferSessionInfo.keySet();
            if (keyset != null) {
                for (String key : keyset) {
                    FileTransferSession fileTransferSession = mFileTransferSessionInfo.get(key);
                    // A transfer is skipped unless it belongs to this thread, or has no thread yet
                    // (id 0 or less) and its key ends with this line's suffix. For example, the
                    // key tx1####L2 matches line L2.
                    if (fileTransferSession == null || (fileTransferSession.getThreadId() != destThreadId
                            && !(fileTransferSession.getThreadId() <= 0 && key.endsWith("####" + lineInfo)))) {
                        continue;
                    }
                    fileTransferSession.setChatSessionInfo(getSetUpStatus(), getSessionId());
                    // Only outgoing upload sessions whose status is not FT_STATE_PENDING send
                    // their file now, and they first get the current resource URL. The other
                    // matching transfers only receive the new session state.
                    if (fileTransferSession.getFileTransferType() == FileTransferSession.FileTransferType.MO) {
                        if (fileTransferSession.getFileTransferStatus() !=
                                FileTransferSession.FileTransferStatus.FT_STATE_PENDING) {
                            if (fileTransferSession instanceof FileTransferUploadSession) {
                                FileLogUtils.d(TAG, "handleSetUpSessionInd: sendFile()");
                                FileTransferUploadSession session =
                                        (FileTransferUploadSession) fileTransferSession;
                                session.setResourceUrl(getResourceUrl());
                                session.sendFile();
                            }
                        }
                    }
                }
            }

            // Pending messages resume for non-emergency threads on any successful indication, and
            // for emergency threads only on an accept event with a known thread.
            if ((destThreadId != -1 && isEmergencyMsgThread() &&
                    isAcceptEvent) || !isEmergencyMsgThread()) {
                handlePendingMessagesForThread(sessionId, destThreadId, status);
            }
        } else {
            setIsOneToOneSessionExpire(true);
            setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INITIAL);
            setResourceUrl(sessionResUrl);
            //Retry setup chat a limited number of times
            if ((mSetUpChatRetryCount++ <= MAX_RETRY_COUNT) && !isEmergencyMsgThread()) {
                FileLogUtils.d(TAG, "Retry setup chat. " + mSetUpChatRetryCount);
                setupChatSession();
            } else {
                FileLogUtils.d(TAG, " Maximum retry done. Mark message as error.");
                mSetUpChatRetryCount = 0;
                if (!isEmergencyMsgThread()) {
                    // A 403 response sets error code 1 on the thread's messages. Then statuses 19
                    // and 1 move to 8, and an error notification is shown only if either update
                    // changed a row.
                    if (httpErrCode == 403) {
                        mMessagesRepoInterface.updateMessageErrorCode(threadId, 1);
                    }

                    int sentRowsUpdated = mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId,
                            19, 8);
                    int receiveRowsUpdated = mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId,
                            1, 8);

                    if (sentRowsUpdated > 0 || receiveRowsUpdated > 0) {
                        mMessageHandler.showErrorNotification(threadId, 0);
                    }

                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (getUiListener() != null) {
                                if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                                    getUiListener().refreshMessageList();
                                }
                            }
                        }
                    });
                } else {
                    // Emergency threads instead move status 19 to 2 and add the local bounce-back
                    // text before refreshing the open thread.
                    long destThreadId = getThreadId();
                    mMessagesRepoInterface.updateMessageStatusByOldStatus(destThreadId,
                            19, 2);
                    updateEmergencyBounceText(remoteUri, lineInfo);

                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (mUIListenerWeakReference.get() != null) {
                                if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                                    mUIListenerWeakReference.get().refreshMessageList();
                                }
                            }
                        }
                    });

                }

            }
        }
    }

    /**
     * Both the badge update and the notification run from the main thread; the badge's database
     * write then moves to an io thread inside updateErrMsgBadge.
     */
    protected void notifyErrorMessage(long timestamp) {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                updateErrMsgBadge(getThreadId(), timestamp);
                NotificationMngr.getInstance().notifyErrMsg(getRemoteUri(), getThreadId(), isGroup(), lineInfo, timestamp);
            }
        });
    }

    /**
     * The count returned by the callable is discarded by Completable.fromCallable. The badge
     * refresh broadcast goes out both on success and on error, so the UI badge is re-read either
     * way.
     */
    protected void updateErrMsgBadge(long threadId, long updatedTimeStamp) {
        Completable.fromCallable(() -> {
            int count = mMessagesRepoInterface.updateErrMsgsUnread(threadId, updatedTimeStamp);
            FileLogUtils.d(TAG, "updateErrMsgsUnread " + count);
            return count;
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateErrMsgBadgeReqIntent(threadId));
            }

            @Override
            public void onError(Throwable e) {
                mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateErrMsgBadgeReqIntent(threadId));
            }
        });
    }


    /**
     * Resends what a thread still owes once a session or capability answer is known. First the
     * repository marks old messages as failed and the open thread is refreshed if any changed.
     * Then, without MO services, nothing else happens.
     */
    public void handlePendingMessagesForThread(String sessionId, long threadId, String status) {
        FileLogUtils.d(TAG, " handlePendingMessagesForThread " + threadId + " sessionId "
                + sessionId + " status " + status);

        mMessagesRepoInterface.markOldMessagesAsFailed(String.valueOf(threadId), new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                FileLogUtils.d(TAG, " handlePendingMessagesForThread failed count " + integer);
                if (integer > 0) {
                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (getUiListener() != null) {
                                if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                                    getUiListener().refreshMessageList();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        if (!RegManager.isMOServicesAvailable()) {
            FileLogUtils.d(TAG, "resendFailedOrPendingMessages MOServices not available.");
            return;
        }

        // Only an OK status resends: pending rows are dispatched one by one, and afterwards read
        // status is sent for the thread if its conversation data exists.
        if (status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) {
            ConversationData data = mMessagesRepoInterface.getConversationData(threadId);
            ArrayList<MessagesData> list =
                    mMessagesRepoInterface.getPendingMessagesInThread(String.valueOf(threadId));
            FileLogUtils.d(TAG, " handlePendingMessagesForThread " + list);
            if (list != null && list.size() > 0) {
                for (MessagesData messagesData : list) {
                    FileLogUtils.d(TAG, "handlePendingMessagesInThread: ==MessageData==: " + messagesData);
                    if (messagesData != null) {
                        if ((messagesData.mMessageError == 2
                                || messagesData.mMessageError == 1)) {
                            FileLogUtils.d(TAG, "handlePendingMessagesForThread Retrycount : " + messagesData.mRetryCount);
                            // Traced: a stored retry count of 2 is raised to 3 and the message is
                            // sent; on the next pass the count equals 3 and the message is
                            // skipped.
                            if (messagesData.mRetryCount == MAX_RETRY_ON_403) {
                                FileLogUtils.d(TAG, "handlePendingMessagesForThread Already retried maximum times. do not retry again " + messagesData);
                                continue;
                            } else {
                                mMessagesRepoInterface.updateRetryCount(messagesData.id, ++messagesData.mRetryCount);
                                FileLogUtils.d(TAG, "handlePendingMessagesForThread update retry count " + messagesData.mRetryCount);
                            }
                        }
                        //Flag is true for failed messages (manual retry flow)
                        //else it is false for auto retry
                        boolean isRetry = false;
                        // Rows with status 8 or 13 go through the manual-retry flow (isRetry
                        // true); all other pending rows are resent as automatic retries.
                        if (messagesData.mMessageStatus == 8 ||
                                messagesData.mMessageStatus == 13) {
                            isRetry = true;
                        }


                        // An email correspondent gets status 1 and the email route, whether or not
                        // the row holds a file. A local file path (not starting with http) is
                        // resent through sendFile, and a plain text through handleSendMessage.
                        if (data != null && Utils.Number.isEmailAddress(data.correspondentNumber)) {
                            updateMessageStatus(messagesData.mMessageId, 1, 1);
                            uccSendEmail(messagesData.mMessageId, messagesData.mMessageBody,
                                    messagesData.mFileUrl, isRetry);

                        } else if (!TextUtils.isEmpty(messagesData.mFileUrl) &&
                                !messagesData.mFileUrl.startsWith("http") && data != null) {
                            // Passing true as audioMsgRequest makes sendFile treat this as a
                            // retry: no new row is saved, and the setup retry counter is reset.
                            sendFile(messagesData.mMessageId, messagesData.mFileName, messagesData.mFileSize,
                                    messagesData.mFileThumbUrl, messagesData.mFileUrl, true,
                                    messagesData.mMessageStatus, true);
                        } else if (!TextUtils.isEmpty(messagesData.mMessageBody)) {
                            // The stored body has doubled backslashes. Halving them first (a\\b
                            // becomes a\b) keeps handleSendMessage's doubling from stacking a
                            // second time.
                            handleSendMessage(messagesData.mMessageBody.replace("\\\\", "\\"), messagesData.mMessageId, "", isRetry);
                        }

                    }
                }
            }
            if (data != null) {
                FileLogUtils.d(TAG, " Handle Pending display Notifications " + threadId + " lineId " + data.lineId);
                uccSendThreadReadStatus(threadId, data.lineId);
            }
        } else if (status.equalsIgnoreCase(IM_SETUP_CHAT_STATUS_FAIL)) {
            // A FAIL status moves statuses 1 and 19 to 8 for the whole thread and refreshes it if
            // it is open.
            mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId, 1, 8);
            mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId, 19, 8);
            mMainThread.post(new Runnable() {
                public void run() {
                    if (getUiListener() != null) {
                        if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                            getUiListener().refreshMessageList();
                        }
                    }
                }
            });
        }

    }

    /**
     * Replays queued group events stored as message rows, chosen by status: 22 subject update, 28
     * remove participant, 26 add participant, 24 icon update, 32 leave chat and 36 set admin. Each
     * action follows the call made in its branch.
     */
    void handlePendingOGCEventsForThread(String sessionId, long threadId, String status) {
        FileLogUtils.d(TAG, " handlePendingOGCEventsForThread " + threadId + " sessionId "
                + sessionId + " status " + status);
        ArrayList<MessagesData> list =
                mMessagesRepoInterface.getPendingOGCEventsInThread(String.valueOf(threadId));
        if (status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) {
            FileLogUtils.d(TAG, " handlePendingOGCEventsForThread " + list);
            if (list != null && list.size() > 0) {
                for (MessagesData messagesData : list) {
                    if (messagesData.mMessageStatus == 22) {
                        String subject = messagesData.mMessageSubject;
                        uccUpdateSubject(messagesData.mMessageId, sessionId, subject, messagesData.mLineId);
                    } else if (messagesData.mMessageStatus == 28) {
                        // Participant changes apply only to a GroupChatSession; on other
                        // subclasses these rows are left untouched.
                        if (this instanceof GroupChatSession) {
                            ContactsModel contact = new ContactsModel();
                            contact.setPhoneNumber(messagesData.mMessageBody);
                            GroupChatSession session = (GroupChatSession) this;
                            session.handleRemoveParticipantFromChat(contact, messagesData.mLineId);
                        }
                    } else if (messagesData.mMessageStatus == 26) {
                        String msisdn = messagesData.mMessageBody;
                        if (this instanceof GroupChatSession) {
                            GroupChatSession session = (GroupChatSession) this;
                            session.handleAddParticipants(msisdn, messagesData.mLineId);
                        }
                    } else if (messagesData.mMessageStatus == 24) {
                        // Icon and leave rows are deleted before their action runs, whether or not
                        // this session is a group.
                        mMessagesRepoInterface.removeMessagesData(messagesData.id, true);
                        String filePath = messagesData.mMessageBody;
                        if (this instanceof GroupChatSession) {
                            GroupChatSession session = (GroupChatSession) this;
                            session.handleUpdateIcon(messagesData.mThreadId, filePath, messagesData.mLineId);
                        }
                    } else if (messagesData.mMessageStatus == 32) {
                        String fileType = messagesData.mMessageBody;
                        mMessagesRepoInterface.removeMessagesData(messagesData.id, true);
                        if (!TextUtils.isEmpty(fileType)) {
                            // The leave target is built from the last path segment of the stored
                            // URL appended to this session's resource URL. For example, a stored
                            // …/participants/p7 becomes resourceUrl/participants/p7.
                            Uri uri = Uri.parse(fileType);
                            String leaseid = uri.getLastPathSegment();
                            leaseid = getResourceUrl() + "/participants/" + leaseid;
                            if (this instanceof GroupChatSession) {
                                GroupChatSession session = (GroupChatSession) this;
                                session.handleleaveChat(leaseid);
                            }
                        } else {
                            FileLogUtils.d(TAG, "handlePendingOGCEventsForThread MESSAGE_STATUS_LEAVE_CHAT empty res url");
                        }
                    } else if (messagesData.mMessageStatus == 36) {
                        String fileType = messagesData.mMessageBody;
                        if (!TextUtils.isEmpty(fileType)) {
                            uccSetChatAdmin(fileType, messagesData.mMessageId);
                        } else {
                            FileLogUtils.d(TAG, "handlePendingOGCEventsForThread MESSAGE_STATUS_MAKE_ADMIN empty res url");
                        }
                    }
                }
            }
        } else if (status.equalsIgnoreCase(IM_SETUP_CHAT_STATUS_FAIL)) {
            // On FAIL each event type shows its own Toast on the main thread. Participant and icon
            // rows are deleted, while subject rows (22) stay and leave or admin rows get no
            // handling here.
            if (list != null && list.size() > 0) {
                for (MessagesData messagesData : list) {
                    if (messagesData.mMessageStatus == 22) {
                        mMainThread.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, R.string.ogc_subject_update_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (messagesData.mMessageStatus == 28) {
                        mMainThread.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, R.string.ogc_remove_participant_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        mMessagesRepoInterface.removeMessagesData(messagesData.id, true);
                    } else if (messagesData.mMessageStatus == 24) {
                        mMainThread.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, R.string.ogc_icon_update_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        mMessagesRepoInterface.removeMessagesData(messagesData.id, true);
                    } else if (messagesData.mMessageStatus == 26) {
                        mMainThread.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, R.string.ogc_add_participant_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        mMessagesRepoInterface.removeMessagesData(messagesData.id, true);
                    }
                }
            }
        }
    }

    public void uccSetChatAdmin(String uri, String transactionId) {
        // The fixed action string "set" is sent with the caller's transaction id.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetChatAdminReqIntent(sessionId, uri, lineInfo, "set", transactionId));
    }

    public void uccUpdateSubject(String messageId, String sessionId, String subject, String lineInfo) {
        // Backslashes are doubled, as for chat bodies in handleSendMessage, before the subject is
        // broadcast.
        subject = subject.replace("\\", "\\\\");
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgUpdateOpenGroupSubjectReqIntent(messageId, sessionId, subject, lineInfo));
    }

    public void handleSendPageModeReadAck(String messageId) {
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getSendPageModeAckReqIntent(messageId));
    }

    public void handleEndChat() {
        // Broadcasts an extend-to-OGC request built from the current session id, line, remote URI
        // and resource URL.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCReqIntent(sessionId, lineInfo, remoteUri, resourceUrl));
    }

    /**
     * Saves an incoming text and tells either the open conversation or the thread list. This
     * method rewrites the remoteUri field: for groups it is built from the participant list, and
     * for 1-1 non-chatbot contacts it is normalized.
     */
    public void handleReceiveMessage(final String strText, final String strUri,
                                     final String strMessageId, final String newSessionId,
                                     final String strLineInfo, final long timestamp) {
        String lineId = strLineInfo;
        ArrayList<String> participantList = null;
        if (TextUtils.equals(sessionId, getSessionId()) || remoteUri.contains(",")) {
            participantList = Utils.getParticipantList(remoteUri);
        }
        // More than one participant means a group message; the line id comes from the participants
        // only when the caller gave none.
        if (participantList != null && participantList.size() > 1) {
            //New incoming message through Group Chat
            remoteUri = Utils.getRemoteUriFromList(participantList);
            // Take the line id from the participants only if none was given.
            if (TextUtils.isEmpty(strLineInfo)) {
                lineId = Utils.getLineIdFromParticipants(mContext, participantList);
            }
        } else {
            //1 to 1 messaging
            if (!Utils.Number.isChatbotContact(remoteUri)) {
                remoteUri = Utils.getParseRemoteUri(remoteUri);
            }

        }
        FileLogUtils.d(TAG, "handleReceiveMessage() ==> remoteUri: " + remoteUri +
                " dateTime " + timestamp);

        ConversationsManager convManager1 = new ConversationsManager(mContext, lineId);
        // The save returns null when a recent IMDN with the same message id and line was already
        // parsed, or when the store inserts nothing.
        Uri uriMsg = saveMessageData(remoteUri, strUri, lineId, strMessageId, strText, false, timestamp);
        long threadIdForMsg = convManager1.getThreadIdForStoreMessageId(strMessageId,
                2, lineId);

        // The session's thread id is always replaced by the thread found for this message, even
        // when the lookup returns -1.
        threadId = threadIdForMsg;

        // A session id change is broadcast only when both the old and new ids are non-empty and
        // the message's thread was found.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(newSessionId)) {
            if (threadIdForMsg != -1) {
                mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateSessionIdIndIntent(newSessionId, threadIdForMsg, getResourceUrl()));
            }
        }

        if (uriMsg == null) {
            FileLogUtils.d(TAG, "Msg not inserted to db, do not notify UI");
            return;
        }

        // For a thread that is not shown, the refresh broadcast goes out only when the line exists
        // and is registered, and a notification is raised only for emergency threads.
        if (threadIdForMsg != MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            mMainThread.post(new Runnable() {
                public void run() {
                    if (lineInfo != null) {
                        Line line = Lines.getInstance(mContext).getLineByLineId(lineInfo);
                        if (line != null && line.registered) {
                            FileLogUtils.d(TAG, "notifyIncomingIMTxtMsg() ==> " + isEmergencyThread);
                            if (isEmergencyThread) {
                                NotificationMngr.getInstance().notifyIncomingIMTxtMsg(getRemoteUri(), getRemoteUri(), sessionId, strText, strMessageId, isGroup(), lineInfo);
                            }
                            mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadIdForMsg));
                        }
                    }
                }
            });
        } else {
            if (mUIListenerWeakReference.get() != null) {
                final String lineIdInfo = lineId;
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (mUIListenerWeakReference.get() != null) {
                            mUIListenerWeakReference.get().OnRecvChatDataNotification(strUri, remoteUri, sessionId,
                                    strMessageId, strText, isGroup(), lineIdInfo);
                        }
                    }
                });
            }
            // Even for the open thread, an emergency message raises a notification while the
            // device is in idle mode, since the screen may not be seen.
            if ((threadIdForMsg == MessageRealTimeEventHandler.getCurrentShowingThreadId()) &&
                    Utils.isDeviceIdleMode(mContext)) {
                FileLogUtils.d(TAG, "Device Idle Mode :: notifyIncomingIMTxtMsg() ==> " + isEmergencyThread);
                if (isEmergencyThread) {
                    NotificationMngr.getInstance().notifyIncomingIMTxtMsg(getRemoteUri(), getRemoteUri(), sessionId, strText, strMessageId, isGroup(), lineInfo);
                }
            }
        }
        FileLogUtils.d(TAG, "DataNotification => " + strUri + " sessionId:" + sessionId);
    }


    /**
     * Follows handleReceiveMessage, with four differences. The chatbot info is saved with the
     * text, the thread id is adopted only when unset (-1), the session id update carries a null
     * resource URL, and the idle-mode notification is raised for any thread, not only emergency
     * ones.
     */
    public void handleReceiveChatbotResponse(final String strText, final String strUri,
                                             final String strMessageId, final String newSessionId,
                                             final String strLineInfo, final String chatbotInfo, final long timestamp) {
        String lineId = strLineInfo;
        ArrayList<String> participantList = null;
        if (TextUtils.equals(sessionId, getSessionId()) || remoteUri.contains(",")) {
            participantList = Utils.getParticipantList(remoteUri);
        }
        if (participantList != null && participantList.size() > 1) {
            //New incoming message through Group Chat
            remoteUri = Utils.getRemoteUriFromList(participantList);
            // Take the line id from the participants only if none was given.
            if (TextUtils.isEmpty(strLineInfo)) {
                lineId = Utils.getLineIdFromParticipants(mContext, participantList);
            }
        } else {
            //1 to 1 messaging
            if (!Utils.Number.isChatbotContact(remoteUri)) {
                remoteUri = Utils.getParseRemoteUri(remoteUri);
            }
        }
        FileLogUtils.d(TAG, "handleReceiveChatbotResponse() ==> remoteUri: " + remoteUri +
                " dateTime " + timestamp);

        ConversationsManager convManager1 = new ConversationsManager(mContext, lineId);
        Uri uriMsg = saveMessageData(remoteUri, strUri, lineId, strMessageId, strText, false, chatbotInfo, timestamp);
        long threadIdForMsg = convManager1.getThreadIdForStoreMessageId(strMessageId,
                2, lineId);

        if (this.threadId == -1) {
            this.threadId = threadIdForMsg;
        }

        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(newSessionId)) {
            if (threadIdForMsg != -1) {
                mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateSessionIdIndIntent(newSessionId, threadIdForMsg, null));
            }
        }

        if (uriMsg == null) {
            FileLogUtils.d(TAG, "Msg not inserted to db, do not notify UI");
            return;
        }

        if (threadIdForMsg != MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            mMainThread.post(new Runnable() {
                public void run() {
                    if (lineInfo != null) {
                        Line line = Lines.getInstance(mContext).getLineByLineId(lineInfo);
                        if (line != null && line.registered) {
                            FileLogUtils.d(TAG, "notifyIncomingIMTxtMsg() ==> " + isEmergencyThread);
                            if (isEmergencyThread) {
                                NotificationMngr.getInstance().notifyIncomingIMTxtMsg(getRemoteUri(), getRemoteUri(), sessionId, strText, strMessageId, isGroup(), lineInfo);
                            }
                            mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadIdForMsg));
                        }
                    }
                }
            });
        } else {
            if (mUIListenerWeakReference.get() != null) {
                final String lineIdInfo = lineId;
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (mUIListenerWeakReference.get() != null) {
                            mUIListenerWeakReference.get().OnRecvChatDataNotification(strUri, remoteUri, sessionId,
                                    strMessageId, strText, isGroup(), lineIdInfo);
                        }
                    }
                });
            }
            if ((threadIdForMsg == MessageRealTimeEventHandler.getCurrentShowingThreadId()) && Utils.isDeviceIdleMode(mContext)) {
                NotificationMngr.getInstance().notifyIncomingIMTxtMsg(getRemoteUri(), getRemoteUri(), sessionId, strText, strMessageId, isGroup(), lineInfo);
            }
        }
        FileLogUtils.d(TAG, "DataNotification => " + strUri + " sessionId:" + sessionId);

    }

    /**
     * The status write is queued on an io thread, while the thread lookup runs on the caller's
     * thread. isSent true reports onMessageStatusUpdated; false reports OnSendChatReqCnf with
     * false. Only the currently shown thread is told.
     */
    public void handleUpdateMessageStatus(String messageId, boolean isSent, int status) {
        updateMessageStatus(messageId, status, 1);
        ConversationsManager mgr = new ConversationsManager(mContext, getLineInfo());
        long curThreadid = mgr.getThreadIdByStoreMessageId(messageId, null);
        if (curThreadid == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            mMainThread.post(() -> {
                if (mUIListenerWeakReference.get() != null) {
                    if (isSent) {
                        mUIListenerWeakReference.get().onMessageStatusUpdated(sessionId, messageId);
                    } else {
                        mUIListenerWeakReference.get().OnSendChatReqCnf(sessionId, messageId, isSent);
                    }
                }
            });
        }
    }

    public void handleSendFtNotificationInd(final String sessionId, final String finalSendStatus, final String ftid, final String imdnMessageId, final int errorCode) {

        // FileHandler returns true when it has taken the report as a background auto retry; then
        // neither the error notification nor the UI is touched.
        if (mFileHandler.handleSendFtNotification(sessionId, finalSendStatus, ftid, imdnMessageId, errorCode)) {
            FileLogUtils.d(TAG, "handleSendFtNotification. Do not notify UI since it is auto retry in background");
            return;
        }

        // The error notification is keyed by the IMDN id when there is one, and otherwise by the
        // transfer id.
        mMessageHandler.showErrorNotificationIfReqd(finalSendStatus,
                TextUtils.isEmpty(imdnMessageId) ? ftid : imdnMessageId, threadId);

        if (threadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            if (getUiListener() != null) {
                if (mUIListenerWeakReference.get() != null) {
                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (mUIListenerWeakReference.get() != null) {
                                mUIListenerWeakReference.get().OnSendFTNotification(sessionId, ftid, imdnMessageId, finalSendStatus);
                            }
                        }
                    });
                }
            }
        }
    }

    public void handleSendMSRPFTNotificationInd(final String sessionId, final String finalSendStatus, final String ftid, final String imdnMessageId, final int errorCode) {
        // Same flow as handleSendFtNotificationInd, applied to MSRP transfer reports.
        if (mFileHandler.handleSendFtNotification(sessionId, finalSendStatus, ftid, imdnMessageId, errorCode)) {
            FileLogUtils.d(TAG, "handleSendMSRPFTNotificationInd. Do not notify UI since it is auto retry in background");
            return;
        }

        mMessageHandler.showErrorNotificationIfReqd(finalSendStatus,
                TextUtils.isEmpty(imdnMessageId) ? ftid : imdnMessageId, threadId);

        if (threadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            if (getUiListener() != null) {
                if (mUIListenerWeakReference.get() != null) {
                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (mUIListenerWeakReference.get() != null) {
                                mUIListenerWeakReference.get().OnSendFTNotification(sessionId, ftid,
                                        imdnMessageId, finalSendStatus);
                            }
                        }
                    });
                }
            }
        }
    }

    private void saveMessageData(String remoteUri, String strUri, String strLineInfo,
                                 String strMessageId, String strText, boolean isIncoming) {
        // Uses the current time as the message timestamp and discards the returned Uri.
        long id = System.currentTimeMillis();
        saveMessageData(remoteUri, strUri, strLineInfo, strMessageId, strText, isIncoming, id);
    }

    private Uri saveMessageData(String remoteUri, String strUri, String strLineInfo,
                                String strMessageId, String strText, boolean isOutbound, long timestamp) {
        if (strMessageId != null) {
            // If we have both IMDN and PNS received for same message id, we may get duplicate bubble.
            // To avoid it, don't save the PNS IM if we have recently parsed IMDN with same messageid.
            MessageRealTimeEventHandler.ImdnData imdnData = MessageRealTimeEventHandler.mIncomingImdnsStatus.get(strMessageId);
            // The duplicate check needs both the same message id and the same line; the same id on
            // another line is still saved.
            if (imdnData != null && imdnData.getLineInfo().equals(strLineInfo)) {
                FileLogUtils.e(TAG, "HandleIMMessages => PNS received for same message." +
                        "Ignore this one to avoid duplicate. MessageID : " + strMessageId + " strText : " + strText);
                return null;
            }
        }

        // Reuse the conversation id of the session only if the conversation still exists in db.
        String tempConvId = Utils.getConversationIdFromSession(sessionId);
        MessagesRepositoryInterface mesRepI = new MessagesRepositoryInterface(mContext);
        // The session's conversation id is reused only while a thread for it exists on this line;
        // otherwise null is passed and the store chooses the conversation.
        if (mesRepI.getThreadDataForConversationId(tempConvId, strLineInfo) == null) {
            tempConvId = null;
        }
        ConversationsManager convManager1 = new ConversationsManager(mContext, strLineInfo);
        Uri uri = convManager1.saveIMMessageData(tempConvId, remoteUri, strUri, strLineInfo, strMessageId, strText, isOutbound, timestamp);
        return uri;
    }

    private Uri saveMessageData(String remoteUri, String strUri, String strLineInfo,
                                String strMessageId, String strText, boolean isOutbound, String chatbotInfo, long timestamp) {
        if (strMessageId != null) {
            // If we have both IMDN and PNS received for same message id, we may get duplicate bubble.
            // To avoid it, don't save the PNS IM if we have recently parsed IMDN with same messageid.
            MessageRealTimeEventHandler.ImdnData imdnData = MessageRealTimeEventHandler.mIncomingImdnsStatus.get(strMessageId);
            // Same duplicate check and conversation id check as the plain variant, but the chatbot
            // info is stored with the message.
            if (imdnData != null && imdnData.getLineInfo().equals(strLineInfo)) {
                FileLogUtils.e(TAG, "HandleIMMessages => PNS received for same message." +
                        "Ignore this one to avoid duplicate. MessageID : " + strMessageId + " strText : " + strText);
                return null;
            }
        }

        // Reuse the conversation id of the session only if the conversation still exists in db.
        String tempConvId = Utils.getConversationIdFromSession(sessionId);
        MessagesRepositoryInterface mesRepI = new MessagesRepositoryInterface(mContext);
        if (mesRepI.getThreadDataForConversationId(tempConvId, strLineInfo) == null) {
            tempConvId = null;
        }
        ConversationsManager convManager1 = new ConversationsManager(mContext, strLineInfo);
        Uri uri = convManager1.saveIMMessageData(tempConvId, remoteUri, strUri, strLineInfo, strMessageId, strText, isOutbound, chatbotInfo, timestamp);
        return uri;
    }

    public void handleLeaveChatCnf(boolean status) {
        // Both outcomes are only logged; no state changes and nothing is retried here.
        if (!status) {
            FileLogUtils.d(TAG, "UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF => failed! Try again.");
        } else {
            FileLogUtils.d(TAG, "UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF Success");
        }
    }


    public void handleSendChatNotificationInd(String str, final String sendStatus, final String messageid,
                                              final String imdnmessageId, final int errorCode) {
        // An empty or null address falls back to the session's remote URI.
        String sipUri = TextUtils.isEmpty(str) ?  remoteUri : str;
        FileLogUtils.i(TAG, "handleSendChatNotificationInd::threadId: " +
                threadId + ", currentShowingThreadId: " +
                MessageRealTimeEventHandler.getCurrentShowingThreadId() + ", sessionId: " + sessionId + ", messageid: " + messageid
                + ", imdnmessageId: " + imdnmessageId + ", status: " + sendStatus + " background : " + UCCMainApp.getInstance().isAppInBackground());

        // A true return means MessageHandler is retrying in the background, so the error
        // notification and the UI update are skipped.
        if (mMessageHandler.handleSendChatNotification(sessionId, sendStatus, messageid, sipUri, imdnmessageId, errorCode)) {
            FileLogUtils.d(TAG, " Do not notify UI since it is auto retry in background");
            return;
        }

        mMessageHandler.showErrorNotificationIfReqd(sendStatus, messageid, threadId);

        if (threadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            if (getUiListener() != null) {
                mMainThread.post(new Runnable() {
                    public void run() {
                        FileLogUtils.d(TAG, "handleSendChatNotificationInd::sessionId: " + sessionId + ", messageid: "
                                + messageid + ", imdnmessageId: " + imdnmessageId + ", status: " + sendStatus + " UIListener " + getUiListener());
                        if (getUiListener() != null) {
                            getUiListener().OnSendChatNotification(sessionId, messageid, imdnmessageId, sendStatus);
                        }
                    }
                });

            }
        }
    }

    public void handleEmergencySendChatNotificationCnf(String destAddress) {
        // Statuses 1 and 19 move to 2, and the local bounce-back text is added for the given
        // address.
        mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId, 1, 2);
        mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId, 19, 2);
        updateEmergencyBounceText(destAddress, lineInfo);
    }

    /**
     * Drops the session to INITIAL. Non-emergency threads move statuses 1 and 19 to 8 and show an
     * error notification without a UI refresh. Emergency threads move them to 2, add the
     * bounce-back text and refresh the open thread.
     */
    public void handleSetupChatCnf() {
        long destThreadId = getThreadId();
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INITIAL);
        if (!isEmergencyMsgThread()) {
            mMessagesRepoInterface.updateMessageStatusByOldStatus(destThreadId, 1, 8);
            mMessagesRepoInterface.updateMessageStatusByOldStatus(destThreadId, 19, 8);
            mMessageHandler.showErrorNotification(destThreadId, 0);
        } else {
            mMessagesRepoInterface.updateMessageStatusByOldStatus(destThreadId, 1, 2);
            mMessagesRepoInterface.updateMessageStatusByOldStatus(destThreadId, 19, 2);
            updateEmergencyBounceText(remoteUri, lineInfo);

            mMainThread.post(new Runnable() {
                public void run() {
                    if (mUIListenerWeakReference.get() != null) {
                        if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                            mUIListenerWeakReference.get().refreshMessageList();
                        }
                    }
                }
            });

        }
    }

    public void uccDownloadIcon(String iconLink, String transactionId) {
        // The session is stored in the shared map before the download starts, so listener
        // callbacks can find it by key. The file is named with the current time in milliseconds
        // plus .jpg.
        FileTransferSession fileTransferSession = new FileTransferDownloadSession(remoteUri,
                sessionId, threadId, lineInfo, FileTransferSession.FileTransferType.MT, transactionId, isGroup());
        fileTransferSession.setFileTransferSessionListener(fileTransferSessionListener);
        mFileTransferSessionInfo.put(getFileTransferMapKey(transactionId), fileTransferSession);
        ((FileTransferDownloadSession) fileTransferSession).downloadActualIcon(String.valueOf(System.currentTimeMillis()) + ".jpg", iconLink);
    }

    public void uccUpdateIcon(String transactionId, String iconPath) {
        iconPath = iconPath.startsWith("file://") ? iconPath.replace("file://", "") : iconPath;
        FileTransferSession fileTransferSession = new FileTransferUploadSession(remoteUri, sessionId, threadId, lineInfo, FileTransferSession.FileTransferType.MO, transactionId, true, isGroup());
        fileTransferSession.setFileTransferSessionListener(fileTransferSessionListener);
        mFileTransferSessionInfo.put(getFileTransferMapKey(transactionId), fileTransferSession);

        String fileType = null;
        // The extension is the text after the last dot, and the match is case-sensitive. Only txt,
        // pdf and vcf are recognized; png, PDF or a path with no dot all give FileType.other.
        int lastIndex = iconPath.lastIndexOf('.');
        if (lastIndex != -1)
            fileType = iconPath.substring(lastIndex + 1);
        FileType type = FileType.other;
        if (fileType != null && fileType.equals("txt")) {
            type = FileType.Txt;
        }
        if (fileType != null && fileType.equals("pdf")) {
            type = FileType.Pdf;
        }
        if (fileType != null && fileType.equals("vcf")) {
            type = FileType.VCard;
        }
        ((FileTransferUploadSession) fileTransferSession).initiateFileUpload(transactionId, iconPath, null, type, -1);
    }

    public void uccRemoveIcon(String transactionId) {
        UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgRemoveOpenGroupIconReqIntent(transactionId, getSessionId(), getLineInfo()));
    }

    /**
     * The audioMsgRequest flag serves as the manual-retry flag and resets the setup retry counter.
     * Otherwise a new row is saved only when msgStatus is -1; any other value means the row
     * already exists.
     */
    public void sendFile(final String transactionId, String fname, long fileSize, String thumbFilePath, String mediaFilePath, final boolean audioMsgRequest, final int msgStatus, boolean isRetry) {
        FileLogUtils.d(TAG, "sendFile() transactionId : " + transactionId + " fileName " + fname + " fileSize :  " + fileSize +
                " fileThumbnailUrl:" + thumbFilePath + " fileUrl:" + mediaFilePath + " isRetry:" + audioMsgRequest);

        // Reset retry count to 0 for manual resend.
        if (audioMsgRequest) {
            FileLogUtils.d(TAG, " Manual retry. Reset retry count to 0");
            mSetUpChatRetryCount = 0;
        } else {
            //Save a new message only when no status is given (-1)
            if (msgStatus == -1) {
                long newId = saveFTMsgData(mConversationId, getRemoteUri(), getRemoteUri(), transactionId, thumbFilePath, mediaFilePath, getLineInfo(), true);
                if (newId != -1) {
                    updateThreadId(newId);
                }
            }
        }

        // Emergency threads get the attachment bounce-back. Email recipients get the email route
        // and an upload-complete callback right away. 1-1 chats needing capabilities use the
        // capability route, and every other chat uploads over HTTP.
        if (isEmergencyMsgThread()) {
            handleSendFileToEmergencyThread(transactionId, true);
        } else if (Utils.Number.isEmailAddress(getRemoteUri())) {
            uccSendEmail(transactionId, "", mediaFilePath, audioMsgRequest);
            fileTransferSessionListener.fileUploadComplete(transactionId);
        } else {
            if (needCapability() && !isGroup()) {
                sendFileBasedOnCapability(transactionId, mediaFilePath, thumbFilePath,
                        audioMsgRequest, msgStatus, isRetry);
            } else {
                uploadFileAndSendUrl(transactionId, mediaFilePath, thumbFilePath, audioMsgRequest, msgStatus);
            }
        }
    }

    /**
     * Returns while a capability request is outstanding and when MO services or internet are
     * missing. HTTP-capable peers get an upload; every other outcome sends through
     * sendFileSession, and those branches differ only in their log line.
     */
    private void sendFileBasedOnCapability(String transactionId, String pathName, String thumbnailUrl,
                                           final boolean isNeedRetry, final int msgStatus, boolean isRetry) {
        if (mCapabilityReqInProgress) {
            FileLogUtils.d(TAG, "Send file. Capability in progress. Wait for capability" +
                    "response or timeout");
            return;
        }

        if (isMOServiceNotAvailable(transactionId, isNeedRetry)) {
            FileLogUtils.d(TAG, "Send File based on capability. MOService not available");
            return;
        }

        if (isFileTransferViaHTTPCapable()) {
            FileLogUtils.d(TAG, "FileTransferViaHTTPCapable ");
            uploadFileAndSendUrl(transactionId, pathName, thumbnailUrl, isNeedRetry, msgStatus);
        } else if (isFileTransferCapable()) {
            FileLogUtils.d(TAG, "FileTransferCapable ");
            sendFileSession(transactionId, pathName, thumbnailUrl, isRetry);
        } else if (isStandaloneMessagingCapable()) {
            FileLogUtils.d(TAG, "StandaloneMessagingCapable ");
            sendFileSession(transactionId, pathName, thumbnailUrl, isRetry);
        } else {
            FileLogUtils.d(TAG, "FileTransferViaHTTP & FileTransfer both not capable");
            sendFileSession(transactionId, pathName, thumbnailUrl, isRetry);
        }
    }

    private void uploadFileAndSendUrl(String transactionId, String pathName,
                                      String thumbnailUrl, boolean isNeedRetry, int msgStatus) {
        FileTransferSession.FileTransferStatus fileTransferStatus;

        // An existing entry for this transaction means the file was handled before; only a missing
        // entry creates a new upload session, which is stored in the shared map.
        FileTransferSession fileTransferSession = mFileTransferSessionInfo.get(getFileTransferMapKey(transactionId));
        if (fileTransferSession == null) {
            //new file transfer request
            fileTransferSession = new FileTransferUploadSession(remoteUri, sessionId, threadId, lineInfo, FileTransferSession.FileTransferType.MO, transactionId, false, isGroup());
            fileTransferSession.setFileTransferSessionListener(fileTransferSessionListener);
            ((FileTransferUploadSession) fileTransferSession).setResourceUrl(getResourceUrl());
            mFileTransferSessionInfo.put(getFileTransferMapKey(transactionId), fileTransferSession);
        } else {
            if (!isNeedRetry) {
                fileTransferStatus = fileTransferSession.getFileTransferStatus();
                // Without the retry flag, a transfer that is initiated, in progress, complete or
                // already sending is left alone, so a repeated request does not upload twice.
                if ((fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_INITIATED) || (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_INPROGRESS)
                        || (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_COMPLETE) || (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_SENDING_WRG)
                        || (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_SENDING_COMPLETE)) {
                    FileLogUtils.d(TAG, "sendFile already file upload initiated and sending");
                    return;
                }
            } else {
                //Retry file transfer.
                fileTransferStatus = fileTransferSession.getFileTransferStatus();
                FileLogUtils.d(TAG, "uccSendFt fileTransferStatus:" + fileTransferStatus);
                // With the retry flag, what happens depends on the transfer's status. INITIAL or
                // FAILED gets the new session state and falls through to upload again. COMPLETE
                // resends the uploaded file's link. INITIATED or IN_PROGRESS only gets the new
                // session state. Any status not named falls through to a new upload.
                if ((fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_INITIAL) ||
                        (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_FAILED)) {
                    fileTransferSession.setChatSessionInfo(getSetUpStatus(), getSessionId());
                } else if (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_COMPLETE) {
                    fileTransferSession.setChatSessionInfo(getSetUpStatus(), getSessionId());
                    ((FileTransferUploadSession) fileTransferSession).sendFile();
                    return;
                } else if ((fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_INPROGRESS) ||
                        (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_INITIATED)) {
                    fileTransferSession.setChatSessionInfo(getSetUpStatus(), getSessionId());
                    return;
                } else if (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_SENDING_COMPLETE) {
                    // A transfer that has finished sending, or whose sending went wrong, is
                    // dropped from the map and not retried.
                    mFileTransferSessionInfo.remove(getFileTransferMapKey(transactionId));
                    return;
                } else if (fileTransferStatus == FileTransferSession.FileTransferStatus.FT_STATE_SENDING_WRG) {
                    mFileTransferSessionInfo.remove(getFileTransferMapKey(transactionId));
                    return;
                }
            }
        }

        if ((TextUtils.isEmpty(sessionId) && setUpStatus != ChatSessionState.SETUPCHAT_STATE_INPROGRESS)) {
            setUpStatus = ChatSessionState.SETUPCHAT_STATE_INITIAL;
        }

        // Setup is requested only with MO services up. Without them the upload below still starts,
        // and the link is sent later through handleSetUpSessionInd.
        if (RegManager.isMOServicesAvailable()) {
            if (setUpStatus == ChatSessionState.SETUPCHAT_STATE_INITIAL) {
                setupChatSession();
            } else {
                fileTransferSession.setChatSessionInfo(getSetUpStatus(), getSessionId());
            }
        }

        createDummyMessageforOGC();
        // The conversation id is fixed just before the upload starts, so a new group thread gets
        // its conversation id at this point.
        setProperConversationId();
        // Utils.getFileType picks the file type from the path.
        FileType fileType = Utils.getFileType(pathName);
        ((FileTransferUploadSession) fileTransferSession).initiateFileUpload(transactionId, pathName, thumbnailUrl, fileType, msgStatus);
    }

    private void sendMSRPFT(String destAddr, String sessionId, String strMessageId,
                            String strFileName, String strFileUrl, String strFileSize,
                            String strFileType, String strBoundryId,
                            String strThumbFileUrl, String strThumbFileSize,
                            String strThumbFileType, String lineInfo, String isGroup,
                            String strThreadId, boolean isRetry) {
        FileLogUtils.d(TAG, "sendMSRPFT " + sessionId + " ftid : " + strMessageId + " fileUrl " + strFileUrl
                + " threadId " + strThreadId + " notifyMsgStatus " + isRetry);
        // Both routes set status 1, but only the retry route also notifies the open conversation.
        if (isRetry) {
            handleUpdateMessageStatus(strMessageId, true, 1);
        } else {
            updateMessageStatus(strMessageId, 1, 1);
        }
        mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFTSessionSendReqIntent(destAddr,
                sessionId, strMessageId, strFileName, strFileUrl, strFileSize, strFileType, strBoundryId,
                strThumbFileUrl, strThumbFileSize, strThumbFileType, lineInfo, isGroup,
                strThreadId));
    }

    /**
     * Returns true when the file must wait. Without internet, a first attempt is set to status 19.
     * Without MO services, it is set to 19 only if internet is present. For example, a retry
     * without internet but with services up returns false and proceeds.
     */
    private boolean isMOServiceNotAvailable(String strMessageId, boolean isRetry) {
        ConversationsManager mConversationManager = new ConversationsManager(mContext, getLineInfo());
        if (!ConnectivityUtils.isInternetConnectivityAvailable() && !isRetry) {
            FileLogUtils.i(TAG, "initiateFileUpload() ==> no internet connection, set file transfer status" +
                    " to pending");
            mConversationManager.updateMessageStatus(strMessageId, 19,
                    1, getLineInfo());
            FileLogUtils.d(TAG, "changing state to pending: ==MessageData==: " + strMessageId);
            return true;
        }
        if (!RegManager.isMOServicesAvailable()) {
            FileLogUtils.i(TAG, "initiateFileUpload SDK is not registered so change ft state to pending");
            if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                mConversationManager.updateMessageStatus(strMessageId, 19,
                        1, getLineInfo());
            }
            return true;
        }
        return false;
    }

    private void createDummyMessageforOGC() {
        if (threadId <= 0) {
            isGroup();
        }
    }

    private void sendFileSession(String transactionId, String localFileName, final String localThumbFileName, boolean isRetry) {
        // Emergency threads skip the service and connectivity check; other threads without both
        // only get status 19.
        if ((RegManager.isMOServicesAvailable() && ConnectivityUtils.isInternetConnectivityAvailable()) ||
                isEmergencyMsgThread()) {

            long fileSize = 0;
            long thumbFileSize = 0;
            String fileName = null;
            String thumbFileName = null;

            // File.length() gives 0 for a missing thumbnail file, so a missing thumbnail is sent
            // with size 0.
            if (localThumbFileName != null && !localThumbFileName.isEmpty()) {
                File thumbFile = new File(localThumbFileName);
                thumbFileSize = thumbFile.length();
                thumbFileName = thumbFile.getName();
            }

            // A missing main file is sent with a null name and size 0, and the local path is still
            // passed as the file URL.
            if (!TextUtils.isEmpty(localFileName)) {
                File file = new File(localFileName);
                if (file.exists()) {
                    fileName = file.getName();
                    fileSize = (file).length();
                }
            }

            // The type from the main file's path is sent for both the file and its thumbnail.
            String fileType = FileUtils.getFileType(localFileName);
            sendMSRPFT(getRemoteUri(), getSessionId(), transactionId,
                    fileName, localFileName, String.valueOf(fileSize),
                    fileType, thumbFileName, localThumbFileName,
                    String.valueOf(thumbFileSize), fileType, getLineInfo(),
                    isGroup() + "", getThreadId() + "", isRetry);

        } else {
            FileLogUtils.i(TAG, "sendFileSession SDK is not registered so change msg" +
                    " state to pending.Internet available ? " + ConnectivityUtils.isInternetConnectivityAvailable());
            updateMessageStatus(transactionId, 19, 1);
        }
    }

    private void updateThreadId(final long newId) {
        mMainThread.post(new Runnable() {
            public void run() {
                // The new id is adopted only when this session has no thread yet (0 or less), and
                // the UI is told before the field changes. The refresh broadcast always goes out,
                // with whichever thread id is current.
                if (getThreadId() <= 0) {
                    if (mUIListenerWeakReference.get() != null) {
                        mUIListenerWeakReference.get().onThreadIdUpdated(newId);
                    }

                    setThreadId(newId);
                    FileLogUtils.d(TAG, " Update threadId : " + newId + " sessionInfo : " + this);
                }
                mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
            }
        });
    }

    private void handleSendFileToEmergencyThread(String strMessageId, boolean isFile) {
        ConversationsManager convfragmentUtil = new ConversationsManager(mContext, getLineInfo());
        // The message is set to status 2 right away. A file uses the configured modal message body
        // when the device config has one, and text falls back to the attachment error string.
        convfragmentUtil.updateMessageStatus(strMessageId, 2, 1, getLineInfo());
        String emergencyBounceText = mContext.getString(R.string.emergency_error_attachment);
        if (isFile) {
            DeviceConfigData deviceConfigData = DeviceConfigData.getInstance();
            DeviceConfigMessagesModel data = deviceConfigData.getModalMessage("CDM12");
            if (data != null) {
                emergencyBounceText = data.getBodytext();
            }
        }

        final String finalEmergencyBounceText = emergencyBounceText;

        // The save runs on an io thread. When the text is null, "error" is returned instead of a
        // message id, and the UI callback is then skipped.
        Disposable disposable = Observable.fromCallable(() -> {
            if (finalEmergencyBounceText != null) {
                final String newMsgId = UUID.randomUUID().toString();
                saveMessageData(remoteUri, remoteUri, lineInfo, newMsgId, finalEmergencyBounceText, false);
                return newMsgId;
            }

            return "error";
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newMsgId -> {
                    if (mUIListenerWeakReference.get() != null) {
                        if (!TextUtils.equals(newMsgId, "error")) {
                            mUIListenerWeakReference.get()
                                    .OnRecvEmergencyNotification(remoteUri, sessionId, newMsgId,
                                            finalEmergencyBounceText, false);
                        }
                    }
                });

        mDisposables.add(disposable);
    }

    public void downloadMoFile(String transactionId, String imdn_messageid,
                               String fileName, String filePath, String fileUrl,
                               String lineInfo, String xFromAddress, String convErrSessionId,
                               String newSessionId) {
        FileLogUtils.d(TAG, " downloadMoFile " + transactionId + " imdn: " + imdn_messageid +
                " fileName: " + fileName + " thumbUri: " + filePath + " fileUrl :" + fileUrl +
                "\n lineId: " + lineInfo + " sender: " + xFromAddress + " sessionId: " +
                convErrSessionId + " newSessionId: " + newSessionId);
        ConversationsManager mCvManager = new ConversationsManager(mContext, lineInfo);
        // The message lookup (type 1) runs on an io thread, and the download decision on the main
        // thread.
        Disposable disposable = Observable.fromCallable(() -> mCvManager.getMessagesDataByMessageId(imdn_messageid, 1, lineInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Status 18, which the log calls fetch in progress, means a download is
                    // already running, so no second session is created.
                    if ((data != null) && (data.mMessageStatus == 18)) {
                        FileLogUtils.i(TAG, "downloadMoFile() mMessageStatus is MESSAGE_STATUS_FETCH_IN_PROGRESS return");
                        return;
                    }

                    // The session is built with this session's line, not the lineInfo parameter
                    // used for the lookup, and it is keyed by the IMDN id.
                    FileTransferSession fileTransferSession = new FileTransferDownloadSession(remoteUri,
                            convErrSessionId, threadId, ChatSession.this.lineInfo, FileTransferSession.FileTransferType.MO, imdn_messageid, isGroup());
                    fileTransferSession.setFileTransferSessionListener(fileTransferSessionListener);
                    mFileTransferSessionInfo.put(getFileTransferMapKey(imdn_messageid), fileTransferSession);
                    ((FileTransferDownloadSession) fileTransferSession).downloadActualFile(
                            fileName, fileUrl, filePath);
                });

        mDisposables.add(disposable);
    }

    public void receiveFile(String transactionId, String imdn_messageid, String fileName,
                            String filePath, String fileUrl, String lineInfo,
                            String xFromAddress, String convErrSessionId, String newSessionId) {
        FileLogUtils.d(TAG, " receiveFile " + transactionId + " imdn: " + imdn_messageid +
                " fileName: " + fileName + " thumbUri: " + filePath + " fileUrl :" + fileUrl +
                "\n lineId: " + lineInfo + " sender: " + xFromAddress + " sessionId: " +
                convErrSessionId + " newSessionId: " + newSessionId);
        long newId = -1;
        ConversationsManager mCvManager = new ConversationsManager(mContext, lineInfo);
        String tempConvId = Utils.getConversationIdFromSession(newSessionId);
        // The lookup uses message type 2 and runs on the caller's thread.
        MessagesData messagesData = mCvManager.getMessagesDataByMessageId(imdn_messageid, 2, lineInfo);
        if (messagesData != null) {
            // Status 18 (fetch in progress) and statuses 5 or 6, which the log treats as already
            // downloaded, stop a second download.
            if (messagesData.mMessageStatus == 18) {
                FileLogUtils.i(TAG, "receiveFile() mMessageStatus is MESSAGE_STATUS_FETCH_IN_PROGRESS return");
                return;
            } else if (messagesData.mMessageStatus == 6 ||
                    messagesData.mMessageStatus == 5) {
                FileLogUtils.i(TAG, "receiveFile() mMessageStatus is " + messagesData.mMessageStatus + " return." +
                        "File is already downloaded. Ignore the download request");
                return;
            }
        } else {
            MessagesRepositoryInterface mesRepI = new MessagesRepositoryInterface(mContext);
            // A conversation id derived from the new session id is used only while such a thread
            // exists on this line.
            if (mesRepI.getThreadDataForConversationId(tempConvId, lineInfo) == null) {
                tempConvId = null;
            }

            Uri uri = mCvManager.saveFTMessageData(tempConvId, remoteUri, xFromAddress, imdn_messageid,
                    lineInfo, fileName, 0, filePath, fileUrl, false);
            long curThreadId = mCvManager.getThreadIdByStoreMessageId(imdn_messageid, lineInfo);
            // The thread id is replaced with the thread that holds the newly saved row whenever
            // the two differ.
            if (getThreadId() != curThreadId) {
                setThreadId(curThreadId);
            }

            if (uri != null) {
                newId = ContentUris.parseId(uri);
            }
        }

        FileTransferSession fileTransferSession = new FileTransferDownloadSession(remoteUri,
                convErrSessionId, threadId, this.lineInfo, FileTransferSession.FileTransferType.MT, imdn_messageid, isGroup());
        fileTransferSession.setFileTransferSessionListener(fileTransferSessionListener);
        mFileTransferSessionInfo.put(getFileTransferMapKey(imdn_messageid), fileTransferSession);
        // A false return means the download was already running. Only a row inserted by this call
        // (newId is not -1) is then deleted, so an existing row is kept.
        if (!((FileTransferDownloadSession) fileTransferSession).downloadActualFile(fileName, fileUrl, filePath)) {
            FileLogUtils.d(TAG, "File download already in progress. Delete this file");
            if (newId != -1) {
                MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
                messagesRepositoryInterface.removeMessagesData((int) newId, true);
            }
        }
    }


    /**
     * The same listener is given to every transfer this session creates or adopts in
     * setUIListener. It turns transfer events into store updates, notifications and UI callbacks.
     */
    FileTransferSessionListener fileTransferSessionListener = new FileTransferSessionListener() {

        @Override
        public void fileTransferFail(final String transactionId) {
            FileLogUtils.d(TAG, "fileTransferFail() ==> messageId: " + transactionId);
            //For Incoming and Outgoing messages
            MessagesRepositoryInterface mesRepI = mMessagesRepoInterface;
            // A matching type 1 message shows an error notification and reports the failure to the
            // open thread. Otherwise a tracked transfer is reported to the UI as an incoming data
            // notification with a message type.
            MessagesData messageData = mesRepI.getMessageDataByMessageId(transactionId, 1);
            if (messageData != null) {
                mMessageHandler.showErrorNotification(threadId, messageData.mMessageTime);
                FileLogUtils.d(TAG, "fileTransferFail() ==> MESSAGE_TYPE: 1");
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (mUIListenerWeakReference.get() != null
                                && threadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                            mUIListenerWeakReference.get().OnSendFTNotification(sessionId, transactionId,
                                    transactionId, IM_SETUP_CHAT_STATUS_FAIL);
                        }
                    }
                });
            } else {

                FileTransferSession ft = mFileTransferSessionInfo.get(getFileTransferMapKey(transactionId));
                if (ft != null && mUIListenerWeakReference.get() != null) {
                    int msgType = 1;
                    // MO transfers report message type 1 and all others type 2.
                    if (ft.getFileTransferType() != FileTransferSession.FileTransferType.MO) {
                        msgType = 2;
                    }
                    FileLogUtils.d(TAG, "fileTransferFail() ==> MESSAGE_TYPE: " + msgType);
                    final int msgTypeNew = msgType;
                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (mUIListenerWeakReference.get() != null) {
                                mUIListenerWeakReference.get().OnRecvFTDataNotification(remoteUri, sessionId,
                                        transactionId, null, null, null, msgTypeNew);
                            }
                        }
                    });
                }


            }
            // The map entry is removed in every case, so a later retry of this transaction builds
            // a new session.
            mFileTransferSessionInfo.remove(getFileTransferMapKey(transactionId));

        }

        @Override
        public void fileTransferDownloadComplete(final String transactionId) {
            //For Incoming message
            FileLogUtils.d(TAG, "FileDownloadComplete " + transactionId + " threadID " + threadId + " lineID : " + lineInfo);

            FileTransferSession ft = mFileTransferSessionInfo.get(getFileTransferMapKey(transactionId));
            // With no UI attached, the transfer shows its own notification instead, so a finished
            // download is not silent.
            if (ft != null) {
                if (mUIListenerWeakReference.get() != null) {
                    int msgType = 1;
                    if (ft.getFileTransferType() != FileTransferSession.FileTransferType.MO) {
                        msgType = 2;
                    }

                    final int msgTypeNew = msgType;
                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (mUIListenerWeakReference.get() != null) {
                                mUIListenerWeakReference.get().OnRecvFTDataNotification(remoteUri, sessionId,
                                        transactionId, null, null, null, msgTypeNew);
                            }
                        }
                    });
                } else {
                    //if UI is not in foreground, show a notification for the download.
                    ft.showNotification();
                }
            }

            mFileTransferSessionInfo.remove(getFileTransferMapKey(transactionId));
        }

        @Override
        public void fileTransferInProgress(String transactionId, String lineInfo, int msgType,
                                           String actualSize, String uploadDownloadSize) {
            if (mUIListenerWeakReference.get() != null) {
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (mUIListenerWeakReference.get() != null) {

                            mUIListenerWeakReference.get().fileTransferInProgress(transactionId,
                                    lineInfo, msgType, actualSize, uploadDownloadSize);
                        }
                    }
                });
            }

        }

        @Override
        public void fileTransferIconUploadFail(final String strTransactionId) {
            // The icon status is cleared only when a row exists for the transaction; the Toast
            // shows only while a UI listener is attached.
            MessagesData messageData = mMessagesRepoInterface.getMessageDataByMessageId(strTransactionId);
            if (messageData != null) {
                mMessagesRepoInterface.updateIconStatus(strTransactionId, false, "");
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (getUiListener() != null && strTransactionId != null) {
                            Toast.makeText(mContext, R.string.ogc_icon_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @Override
        public void fileTransferStart(final String sessionId) {
            mMainThread.post(() -> {
                if (mUIListenerWeakReference.get() != null) {
                    mUIListenerWeakReference.get().fileTransferStart(sessionId);
                }
            });
        }

        @Override
        public void fileTransferStatusUpdate(String transactionId, int status) {
            // Status changes from a transfer always take the sent route of
            // handleUpdateMessageStatus.
            handleUpdateMessageStatus(transactionId, true, status);
        }

        @Override
        public void fileIconDownloadComplete(String groupFileName) {
            MessagesData messageData = mMessagesRepoInterface.getMessageDataByMessageId(groupFileName);
            if (messageData != null) {
                // The repository gets this session so it can carry out the icon change. The UI is
                // notified with code 25 only when a transaction id comes back.
                String transId = mMessagesRepoInterface.changeIconForConversation(ChatSession.this, messageData.mConversationId,
                        messageData.mThreadId, messageData.mMessageBody, messageData.mCorrespondentPhoneNumber,
                        messageData.mResourceUrl);
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (getUiListener() != null && transId != null) {
                            getUiListener().onOGCNotification(25, transId, getLineInfo(), true);
                        }
                    }
                });

            }
        }

        @Override
        public void fileTransferCancelByUser(String transactionId) {
            // Only removes the map entry; cancelFTUpload is what marks the transfer as cancelled.
            mFileTransferSessionInfo.remove(getFileTransferMapKey(transactionId));
            Log.d(TAG, "fileTransferCancelByUser: transactionId: " + transactionId);
        }

        @Override
        public void fileUploadComplete(final String transactionId) {
            if (mUIListenerWeakReference.get() != null) {
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (mUIListenerWeakReference.get() != null) {
                            mUIListenerWeakReference.get().fileUploadComplete(transactionId);
                        }
                    }
                });
            }

        }
    };

    @Override
    public String toString() {
        // The session fields are printed in one line; the log lines in this class use it to show
        // the session.
        return "sessionId: " + sessionId + " threadId: " + threadId + " setUpStatus: " + setUpStatus +
                " threadType: " + threadType + " lineInfo: " + lineInfo + " resourceUrl: " + resourceUrl +
                " remoteUri: " + remoteUri;
    }

    /**
     * Only a tracked transfer is marked FT_STATE_CANCEL; the map entry stays until a listener
     * callback removes it.
     */
    public void cancelFTUpload(String transactionId) {
        FileTransferSession fileTransferSession = mFileTransferSessionInfo.get(getFileTransferMapKey(transactionId));
        FileLogUtils.d(TAG, "cancelFTUpload: transactionId: " + transactionId);
        if (fileTransferSession != null) {
            Log.d(TAG, "cancelFTUpload: fileTransferSession : " + fileTransferSession.getSessionId() +
                    " transactionId: " + transactionId);
            fileTransferSession.setFileTransferStatus(FileTransferSession.FileTransferStatus.FT_STATE_CANCEL);
        }
    }

    public void uccSendThreadReadStatus(long threadId, String lineInfo) {
        // Thread -1 is skipped. Each call builds a new HTTPFTSession to update the read flag.
        if (threadId != -1) {
            HTTPFTSession sessionHandler = new HTTPFTSession();
            sessionHandler.initiateReadFlagUpdate(String.valueOf(threadId), lineInfo);
        }
    }

    public void saveDraftMessage(String msgText, List<PreviewFileData> previewFileList) {
        FileLogUtils.d(TAG, "saveDraftMessage msgText:" + msgText + " previewFileList:" + previewFileList);
        boolean isMessageInserted = false;

        // Picks the conversation id by the same rules as setProperConversationId, but a new group
        // thread does not get a UUID here.
        if (!TextUtils.isEmpty(getSessionId()) && getSessionId().contains(":")) {
            if (isGroup()) {
                mConversationId = Utils.getConversationIdFromSession(getSessionId());
            } else {
                if (threadId > 0) {
                    mConversationId = mMessagesRepoInterface.getConversationId(threadId);
                    if (!TextUtils.isEmpty(mMessagesRepoInterface.getSessionIdForThread(threadId))) {
                        sessionId = mMessagesRepoInterface.getSessionIdForThread(threadId);
                    }
                }
            }
        } else {
            if (threadId > 0) {
                mConversationId = mMessagesRepoInterface.getConversationId(threadId);
            }
        }

        ConversationsManager convManager1 = new ConversationsManager(mContext, lineInfo);
        if (!TextUtils.isEmpty(msgText)) {
            // A text draft gets a random message id, and the thread id is taken from its saved row
            // whenever the save succeeds.
            Uri uri = convManager1.saveDraftIMMessageData(mConversationId, remoteUri, lineInfo, UUID.randomUUID().toString(), msgText);
            isMessageInserted = true;
            if (uri != null) {
                threadId = convManager1.getThreadIdForDbMsgId(ContentUris.parseId(uri));
            }
        }

        FileLogUtils.d(TAG, " ");
        //Save draft FT messages if any
        if (previewFileList != null && previewFileList.size() > 0) {
            for (PreviewFileData previewFileData : previewFileList) {
                if (previewFileData.getPreviewFilePath() != null) {
                    String filePath = previewFileData.getPreviewFilePath();
                    String fileName = null;
                    // The file name is the text after the last slash, so /sdcard/a/b.jpg gives
                    // b.jpg, and a path without a slash is used whole.
                    int lastIndex = filePath.lastIndexOf('/');
                    if (lastIndex != -1)
                        fileName = filePath.substring(lastIndex + 1);
                    else
                        fileName = filePath;
                    isMessageInserted = true;
                    Uri uri = convManager1.saveDraftFTMessageData(mConversationId, remoteUri,
                            lineInfo, UUID.randomUUID().toString(), fileName,
                            filePath, previewFileData.getPreviewFileType());
                    // File drafts set the thread id only while it is still unknown, so the first
                    // saved row decides it.
                    if (uri != null && threadId <= 0) {
                        threadId = convManager1.getThreadIdForDbMsgId(ContentUris.parseId(uri));
                    }
                }
            }
        }

        // When rows were saved but no thread id came back, the thread is looked up by conversation
        // and line, and a -1 result leaves the id unchanged.
        if (threadId <= 0 && isMessageInserted) {
            long temp = mMessagesRepoInterface.getThreadIdForConversation(mConversationId, lineInfo);
            if (temp != -1) threadId = temp;
            FileLogUtils.d(TAG, " Update threadId : " + threadId);
        }
    }

    public String getFileTransferMapKey(String transactionId) {
        // For example, transaction tx1 on line L2 gives tx1####L2, so the same id on two lines
        // stays separate. handleSetUpSessionInd matches transfers with no thread by this suffix.
        return transactionId + "####" + lineInfo;
    }

    private void updateMessageStatus(String messageId, int messageStatus, int messageType) {
        ConversationsManager mConvManager = new ConversationsManager(mContext, lineInfo);
        // The write runs on an io thread and nothing waits for it. Once clearDisposables has run,
        // the container disposes anything added, so updates requested after that may not run.
        Disposable completable = Completable.fromCallable(() -> mConvManager.updateMessageStatus(messageId, messageStatus, messageType, lineInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        mDisposables.add(completable);
    }

    private long saveFTMsgData(final String conversationId, final String from, String sender,
                               String messageId, String imageUrl, String fileUrl, String localUri,
                               boolean isOutbound) {
        // The size and short name come from the file at fileUrl. The caller passes the line id as
        // localUri, which also chooses the ConversationsManager line.
        File fileName = new File(fileUrl);
        long fileSize = fileName.length();
        String fileShortName = fileName.getName();
        ConversationsManager convManager1 = new ConversationsManager(UCCMainApp.getInstance(), localUri);

        Uri uri = convManager1.saveFTMessageData(conversationId, from, sender, messageId, localUri,
                fileShortName, fileSize, imageUrl, fileUrl, isOutbound);
        // Returns the thread id of the saved row, or -1 when nothing was saved.
        if (uri != null) {
            return convManager1.getThreadIdForDbMsgId(ContentUris.parseId(uri));
        } else {
            return -1;
        }
    }

    /**
     * The three setup states of a chat session. The transitions shown in this class are listed at
     * the setUpStatus field.
     */
    public enum ChatSessionState {
        SETUPCHAT_STATE_INITIAL,
        SETUPCHAT_STATE_REGISTERED,
        SETUPCHAT_STATE_INPROGRESS
    }

    /**
     * Capability related code starts here
     */
    protected boolean isSessionCapable() {
        // Peers that need no capability lookup count as capable. With a valid cached model, any of
        // chat, file transfer or HTTP file transfer counts. With no model, a request is started
        // and false returned; a cached model that is not valid also returns false, without a new
        // request.
        if (!needCapability()) {
            return true;
        }

        CapabilityModel model = mCapabilityManager.getCapabilityModel(getRemoteUri());
        if (model != null) {
            boolean isSessionCap = false;
            if (mCapabilityManager.isCapabilityValid(model)) {
                isSessionCap = model.isChatCapable() || model.isFileTransferCapable()
                        || model.isFileTransferViaHTTPCapable();
                FileLogUtils.d(TAG, "isSessionCapable " + isSessionCap);
                return isSessionCap;
            }
        } else {
            getCapability();
        }

        FileLogUtils.d(TAG, "isSessionCapable false");
        return false;
    }

    protected boolean isChatCapable() {
        // Same pattern as isSessionCapable, for chat capability alone; the other capability checks
        // below follow it too.
        if (!needCapability()) {
            return true;
        }

        CapabilityModel model = mCapabilityManager.getCapabilityModel(getRemoteUri());
        if (model != null) {
            if (mCapabilityManager.isCapabilityValid(model)) {
                boolean isEnabled = model.isChatCapable();
                FileLogUtils.d(TAG, "isChatCapable " + isEnabled);
                return isEnabled;
            }
        } else {
            getCapability();
        }
        FileLogUtils.d(TAG, "isChatCapable false");
        return false;
    }

    protected boolean isFileTransferCapable() {
        if (!needCapability()) {
            return true;
        }

        CapabilityModel model = mCapabilityManager.getCapabilityModel(getRemoteUri());
        if (model != null) {
            if (mCapabilityManager.isCapabilityValid(model)) {
                boolean isEnabled = model.isFileTransferCapable();
                FileLogUtils.d(TAG, "isFileTransferCapable " + isEnabled);
                return isEnabled;
            }
        } else {
            getCapability();
        }
        FileLogUtils.d(TAG, "isFileTransferCapable false");
        return false;
    }

    protected boolean isFileTransferViaHTTPCapable() {
        if (!needCapability()) {
            return true;
        }

        CapabilityModel model = mCapabilityManager.getCapabilityModel(getRemoteUri());
        if (model != null) {
            if (mCapabilityManager.isCapabilityValid(model)) {
                boolean isEnabled = model.isFileTransferViaHTTPCapable();
                FileLogUtils.d(TAG, "isFileTransferViaHTTPCapable " + isEnabled);
                return isEnabled;
            }
        } else {
            getCapability();
        }
        FileLogUtils.d(TAG, "isFileTransferViaHTTPCapable false");
        return false;
    }

    protected boolean isStandaloneMessagingCapable() {
        if (!needCapability()) {
            return true;
        }

        CapabilityModel model = mCapabilityManager.getCapabilityModel(getRemoteUri());
        if (model != null) {
            if (mCapabilityManager.isCapabilityValid(model)) {
                boolean isEnabled = model.isStandaloneMessagingCapable();
                FileLogUtils.d(TAG, "isStandaloneMessagingCapable " + isEnabled);
                return isEnabled;
            }
        } else {
            getCapability();
        }
        FileLogUtils.d(TAG, "isStandaloneMessagingCapable false");
        return false;
    }

    protected boolean isGeoLocPushCapable() {
        if (!needCapability()) {
            return true;
        }

        CapabilityModel model = mCapabilityManager.getCapabilityModel(getRemoteUri());
        if (model != null) {
            if (mCapabilityManager.isCapabilityValid(model)) {
                boolean isEnabled = model.isGeoLocPushCapable();
                FileLogUtils.d(TAG, "isGeoLocPushCapable " + isEnabled);
                return isEnabled;
            }
        } else {
            getCapability();
        }
        FileLogUtils.d(TAG, "isGeoLocPushCapable false");
        return false;
    }


    private void getCapability() {
        // The transaction id is the current time in milliseconds as a string. handleCapabilityDone
        // accepts only answers carrying the id stored in mCapTransactionId.
        String transactionId = "" + System.currentTimeMillis();
        FileLogUtils.d(TAG, "getCapability " + transactionId);
        mCapabilityManager.getCapability(transactionId,
                getRemoteUri(), getLineInfo(), mCapabilityListener);
        // Marks the request as outstanding and arms the timeout, so capability-based sends wait
        // until the answer or the timeout.
        capabilityRequestInProgress(transactionId, true);
    }

    /**
     * Records the transaction id whose answer will be accepted. Only requests started here arm the
     * timeout; adopted ones from the listener do not.
     */
    private void capabilityRequestInProgress(String transactionId, boolean startTimeOut) {
        mCapTransactionId = transactionId;
        mCapabilityReqInProgress = true;
        if (startTimeOut) {
            addCapabilityTimeOut();
        }
    }

    /**
     * Clears the outstanding flag, cancels any pending timeout and removes this session's listener
     * from the shared manager.
     */
    private void capabilityRequestDone() {
        mCapabilityReqInProgress = false;
        mMainThread.removeCallbacks(capabilityTimeOutRunnable);
        mCapabilityManager.removeListener(mCapabilityListener);
    }

    /**
     * While true, sendChatBasedOnCapability and sendFileBasedOnCapability return without sending.
     */
    boolean mCapabilityReqInProgress = false;
    private void addCapabilityTimeOut() {
        // Any earlier timeout is removed first, so at most one is pending. The delay comes from
        // the device config.
        mMainThread.removeCallbacks(capabilityTimeOutRunnable);
        mMainThread.postDelayed(capabilityTimeOutRunnable,
                DeviceConfigData.getInstance().getCapabilityResponseTimeout());
    }

    /**
     * Clears the flag but leaves the listener registered. It then resumes pending messages as if
     * setup had succeeded, so sends waiting on the answer do not stay stuck.
     */
    Runnable capabilityTimeOutRunnable = () -> {
        FileLogUtils.e(TAG, "capabilityTimeOutRunnable Capability response not received");
        mCapabilityReqInProgress = false;
        handlePendingMessagesForThread(getSessionId(), getThreadId(), UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK);
    };

    private void initCapabilityModule() {
        mCapabilityManager = CapabilityManager.getInstance(mContext);
        // When the manager is already fetching this remote URI, its transaction id is adopted and
        // the timeout armed. The answer to that fetch is then accepted by this new session.
        String capabilityInProgress = mCapabilityManager.fetchInProgress(getRemoteUri());
        FileLogUtils.d(TAG, "initCapabilityModule " + capabilityInProgress);
        if (getRemoteUri() != null && needCapability() &&
                capabilityInProgress != null) {
            capabilityRequestInProgress(capabilityInProgress, true);
        }
        // The listener is added whether or not a fetch is under way; capabilityRequestDone and
        // clearDisposables remove it again.
        mCapabilityManager.addListener(mCapabilityListener);
    }

    public boolean needCapability() {
        return mCapabilityManager.needCapability(getRemoteUri());
    }

    CapabilityListener mCapabilityListener = new CapabilityListener() {
        @Override
        public void onCapabilityDone(String transactionId, List<CapabilityModel> capabilityModels) {
            // Both success and failure compare the received id with the current mCapTransactionId,
            // so only this session's request is handled.
            capabilityDone(mCapTransactionId, transactionId, capabilityModels);
        }

        @Override
        public void capabilityInProgress(String transactionId, List<CapabilityModel> capabilityModels) {
            FileLogUtils.d(TAG, "capabilityInProgress " + transactionId + " " + capabilityModels);
            // An id that matches, or any in-progress fetch for this remote URI, is adopted as
            // outstanding without arming a new timeout.
            if (TextUtils.equals(transactionId, mCapTransactionId)) {
                capabilityRequestInProgress(transactionId, false);
            } else if (getRemoteUri() != null &&
                    CapabilityManager.getInstance(mContext).fetchInProgress(getRemoteUri()) != null) {
                FileLogUtils.d(TAG, "capabilityInProgress " + getRemoteUri());
                capabilityRequestInProgress(transactionId, false);
            }
        }

        @Override
        public void onCapabilityFailed(String transactionId, List<CapabilityModel> capabilityModels) {
            capabilityDone(mCapTransactionId, transactionId, capabilityModels);
        }
    };


    private void capabilityDone(String transactionId, String receivedTransactionId, List<CapabilityModel> capabilityModels) {
        handleCapabilityDone(transactionId, receivedTransactionId, capabilityModels);
    }

    private void handleCapabilityDone(String transactionId, String receivedTransactionId, List<CapabilityModel> capabilityModels) {
        FileLogUtils.d(TAG, " handleCapabilityDone " + transactionId + " " + receivedTransactionId + " " + capabilityModels);
        // A null id or one from another request is ignored, and the outstanding flag and timeout
        // stay as they were.
        if ((receivedTransactionId == null) || !receivedTransactionId.equals(transactionId)) {
            // Response does not belong to this session's request.
            return;
        }

        capabilityRequestDone();

        // Only models whose number equals the remote URI exactly are used. A null or empty list
        // resumes pending messages right away.
        if (capabilityModels != null && !capabilityModels.isEmpty()) {
            for (CapabilityModel capabilityModel : capabilityModels) {
                if (capabilityModel.getNumber() != null && capabilityModel.getNumber().equals(getRemoteUri())) {
                    handlePendingReqForCapability(capabilityModel);
                }
            }
        } else {
            handlePendingMessagesForThread(getSessionId(), getThreadId(), UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK);
        }
    }

    private void handlePendingReqForCapability(CapabilityModel capabilityModel) {
        // Resumes pending messages only when the peer is session-capable and the session is
        // registered; otherwise a new setup is started.
        if (capabilityModel != null && isSessionCapable() &&
                setUpStatus == ChatSessionState.SETUPCHAT_STATE_REGISTERED) {
            handlePendingMessagesForThread(getSessionId(), getThreadId(), UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK);
        } else {
            // Call setupChat otherwise
            setupChatSession();
        }
    }

    public void clearDisposables() {
        // Disposes every collected subscription and removes the capability listener. After this,
        // the container disposes anything added to it at once.
        mDisposables.dispose();
        mCapabilityManager.removeListener(mCapabilityListener);
    }


    public void notifyMessageRemoved() {
        // Refreshes the list only when a UI listener is attached and this thread is the one
        // currently shown.
        mMainThread.post(new Runnable() {
            public void run() {
                if (mUIListenerWeakReference.get() != null) {
                    if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                        mUIListenerWeakReference.get().refreshMessageList();
                    }
                }
            }
        });
    }
}
