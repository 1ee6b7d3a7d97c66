/*
 * Routes messaging broadcasts from the messaging stack to in-memory chat session objects, and
 * forwards requests from the UI to the session the user has open. MessagingBroadcastReceiver hands
 * each matching intent to processIntent on a single background thread. processIntent finds
 * sessions in mChatSessionCache by session id plus line id, rekeys them when a new session id is
 * reported, and calls the matching ChatSession, OneToOneChatSession or GroupChatSession handler.
 * Most UI-facing methods act on mCurrentChatSession, which msgSetChatSession sets; group
 * operations fall back to a cache scan by thread id. After registration,
 * resendFailedOrPendingMessages reads pending messages from the content provider and rebuilds
 * sessions so they can be set up again, with two flags letting only one pass run at a time.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import static com.valsaro.digits.messages.im.ChatSession.ChatSessionState.SETUPCHAT_STATE_INITIAL;
import static com.valsaro.digits.messages.im.ChatSession.ChatSessionState.SETUPCHAT_STATE_REGISTERED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.R;
import com.valsaro.digits.capability.listener.CapabilityListener;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.CapabilityManager;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPServiceIntents;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKMessagingInteractor;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.messages.im.ChatSession.ChatSessionState;
import com.valsaro.digits.messages.im.GroupChatSession;
import com.valsaro.digits.messages.im.OneToOneChatSession;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.GroupChatParticipant;
import com.valsaro.digits.messages.util.PathUtil;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as an HTTPFTDownloadListener. Completed HTTP downloads update the stored message row
 * through ConversationsManager and are then rebroadcast through HTTPServiceIntents. Failed
 * downloads are rebroadcast with only the message id and a failure marker.
 */
public class UCCSDKMessagingInteractorImpl extends AbstractInteractor implements UCCSDKMessagingInteractor,  HTTPFTDownloadListener {

    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private final static String TAG = "UCCSDKMessagingInteractorImpl";

    /**
     * Public status labels shared with other messaging code. UCC_SENDNOT_IND_OK is what
     * resendFailedOrPendingMessages puts into the setup-chat indication it broadcasts for
     * one-to-one threads that already have a session id.
     */
    public static String UCC_SENDNOT_IND_201 = "201";
    public static String UCC_SENDNOT_IND_READ =  "read";
    public static String UCC_SENDNOT_IND_OK =  "ok";
    public static String UCC_SENDNOT_IND_FAIL =  "fail";
    public static String UCC_SENDNOT_IND_SENT =  "sent";
    public static String UCC_SENDNOT_IND_SENDING =  "sending";
    public static String UCC_SENDNOT_IND_DELIVERED =  "delivered";

    /**
     * Marker placed in the last slot of the download response intent built by fileDownloadError.
     * fileDownloadCompleted puts the file URI in that same slot, so a receiver can tell the two
     * outcomes apart by that value.
     */
    public static String UCC_FT_DOWNLOAD_IND_FAIL =  "download_fail";

    /**
     * Public labels for session event outcomes, kept as static strings for callers of this class.
     */
    public static String UCC_SESSION_EVENT_SUCCESSFUL = "Successful";
    public static String UCC_SESSION_EVENT_SESSION_ENDED = "SessionEnded";
    public static String UCC_SESSION_EVENT_SESSION_FAILED = "Failed";

    // Separator between session id and line id in chat session cache keys
    private static final String HashSymbols = "####";

    /**
     * Broadcast actions this receiver listens for. Each one added to the filter in
     * registerBroadcastReceiver is matched by exact string equality in processIntent, so a value
     * here must equal the sender's action string character for character, whatever namespace
     * prefix it uses.
     */
    private static final String SETUPCHAT_CNF = "com.valsaro.digits.android.ActionSetupChatCnf";
    private static final String UCC_MSG_START_OPEN_GROUP_CHAT_CNF = "com.valsaro.digits.android.ActionStartOpenGroupChatCnf";
    private static final String START_GC_CNF = "com.valsaro.digits.android.ActionStartGroupChatCnf";
    private static final String UCC_MSG_NEW_SESSION_IND = "com.valsaro.digits.android.UpdateNewSessionIdInd";
    private static final String MSG_ON_CHANGE_SESSION_IND = "com.manenir.ucc.android.OnChangeSessionIdInd";
    private static final String MSG_UPDATE_SESSION_ID_IND = "com.valsaro.digits.android.UpdateSessionIdInd";
    private static final String UCC_EMERGENCY_SESSION_GET_IND = "com.valsaro.digits.android.EmergencySessionGetInd";
    private static final String MSG_SETUP_CHAT_IND = "com.manenir.ucc.android.SetUpChatInd";
    private static final String MSG_END_CHAT_IND = "com.valsaro.digits.android.EndChatInd";
    private static final String INCOMING_APPIM_RECV_NOT_IND = "com.valsaro.digits.android.IncomingAppIMNotInd";
    private static final String INCOMING_IM_TXT_IND = "com.valsaro.digits.android.IncomingIMTxtInd";
    private static final String INCOMING_CHAT_BOT_RESPONSE_IND = "com.valsaro.digits.android.IncomingChatbotResponseInd";
    private static final String GROUP_CHAT_RECEIVED_IND = "com.valsaro.digits.android.GroupChatReceivedInd";
    private static final String OPEN_GROUP_CHAT_RECEIVED_IND = "com.valsaro.digits.android.OpenGroupChatReceivedInd";
    private static final String GROUP_CHAT_NOTIFICATION_IND = "com.valsaro.digits.android.GroupChatNotificationInd";
    private static final String UCC_MSG_START_OPEN_GROUP_CHAT_IND = "com.manenir.ucc.android.StartOpenGroupChatInd";
    private static final String UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_CNF = "com.valsaro.digits.android.ActionUpdateOpenGroupSubjectCnf";
    private static final String UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND = "com.valsaro.digits.android.ActionUpdateOpenGroupSubjectInd";
    private static final String UCC_MSG_UPDATE_OPEN_GROUP_ICON_IND = "com.valsaro.digits.android.ActionUpdateOpenGroupIconInd";
    private static final String UCC_MSG_REMOVE_OPEN_GROUP_ICON_IND = "com.valsaro.digits.android.ActionRemoveOpenGroupIconInd";
    private static final String UCC_MSG_GROUP_SUBJECT_UPDATED_IND = "com.valsaro.digits.android.ActionGroupSubjectUpdatedInd";
    private static final String UCC_MSG_GROUP_ICON_UPDATED_IND = "com.valsaro.digits.android.ActionGroupIconUpdatedInd";
    private static final String UCC_MSG_GROUP_ICON_REMOVED_IND = "com.valsaro.digits.android.ActionGroupIconRemovedInd";
    private static final String UCC_MSG_LEAVE_FROM_CHAT_SESSION_IND = "com.valsaro.digits.android.ActionLeaveFromChatSessionInd";
    private static final String MSG_SEND_CHAT_CNF = "com.valsaro.digits.android.ActionSendChatCnf";
    private static final String UCC_MSG_END_CHAT_CNF = "com.valsaro.digits.android.ActionEndChatCnf";
    private static final String MSG_APPIM_SENDCHAT_NOT_IND = "com.valsaro.digits.android.InAppSendChatNotInd";
    private static final String MSG_ADHOC_SENDCHAT_NOT_IND = "com.valsaro.digits.android.InAppAdhocSendChatNotInd";
    private static final String INCOMING_PAGE_MODE_APP_IND = "com.valsaro.digits.android.ImMsgPageModeNotInAppInd";
    private static final String MSG_ACCEPTCHAT_IND = "com.valsaro.digits.android.AcceptChatInd";
    private static final String UCC_FT_SEND_NOT_IND = "com.valsaro.digits.android.ActionFTSendNotificationInd";
    private static final String UCC_MSRP_FT_SEND_NOT_IND = "com.valsaro.digits.android.ActionMSRPFTSendNotificationInd";
    private static final String UCC_FT_NEW_RECVDATA_NOT_IND = "com.valsaro.digits.android.ActionFTNewRecvDataInd";
    private static final String UCC_HTTPFT_NEW_RECVDATA_NOT_IND = "com.valsaro.digits.android.ActionHTTPFTNewRecvDataInd";
    private static final String UCC_HTTP_FT_UPLOAD_RESP = "com.valsaro.digits.android.ActionFTHttpUploadResp";
    private static final String UCC_HTTP_FT_DOWNLOAD_RESP = "com.valsaro.digits.android.ActionFTHttpDownloadResp";
    private static final String UCC_FT_UPLOAD_PROGESS = "com.valsaro.digits.android.ActionFTHttpUploadProgess";
    private static final String UCC_FT_DOWNLOAD_PROGESS = "com.valsaro.digits.android.ActionFTHttpDownloadProgess";
    private static final String INCOMING_APPIM_TXT_CMPOSING_IND = "com.valsaro.digits.android.IncomingAppIMTxtCmposingInd";
    private static final String UCC_MSG_EXTEND_TO_OGC_IND = "com.manenir.ucc.android.ExtendToOGCInd";
    private static final String UCC_MSG_REJOIN_OGC_IND = "com.manenir.ucc.android.RejoinOGCInd";
    private static final String UCC_MSG_REJOIN_CGC_IND = "com.manenir.ucc.android.RejoinCGCInd";
    private static final String UCC_MSG_REJOIN_OGC_CNF = "com.valsaro.digits.android.ActionRejoinOGCCnf";
    private static final String UCC_MSG_REJOIN_CGC_CNF = "com.valsaro.digits.android.ActionRejoinCGCCnf";
    private static final String UCC_MSG_EXTEND_TO_OGC_CNF = "com.valsaro.digits.android.ActionExtendToOGCCnf";
    private static final String ACTION_ADD_PARTICIPANTS_TO_CHAT_CNF = "com.valsaro.digits.android.ActionAddparticipantsToChatCnf";
    private static final String ACTION_ADD_PARTICIPANTS_TO_CHAT_IND = "com.valsaro.digits.android.ActionAddparticipantsToChatInd";
    private static final String ACTION_REMOVE_PARTICIPANTS_TO_CHAT_IND = "com.valsaro.digits.android.ActionRemoveparticipantsToChatInd";
    private static final String ACTION_LEAVE_FROM_CHAT_SESSION_CNF = "com.valsaro.digits.android.ActionLeaveFromChatSessionCnf";
    private static final String ACTION_SET_CHAT_ADMIN_CNF = "com.valsaro.digits.android.ActionSetChatAdminCnf";
    private static final String ACTION_SET_CHAT_ADMIN_IND = "com.valsaro.digits.android.ActionSetChatAdminInd";
    private static final String UCC_MSG_ADMIN_UPDATED_IND = "com.valsaro.digits.android.ActionAdminUpdatedInd";
    private static final String BULK_DELETE_MESSAGES_IND = "com.valsaro.digits.android.ActionMessagesBulkDeleteInd";
    private static final String MESSAGES_DELETED_IND = "com.valsaro.digits.android.ActionMessagesDeletedInd";

    /**
     * Intent extra keys read by processIntent. The same key can carry different types per action:
     * EXTRA_MSG_TRS_STATUS is read as a boolean for confirmation actions and as a String for
     * indications such as MSG_SETUP_CHAT_IND, so the reader must match how each sender writes it.
     */
    private static final String EXTRA_MSG_SESSION_ID = "extra_msg_session_id";
    private static final String EXTRA_MSG_TRS_STATUS = "extra_msg_trs_status";
    private static final String EXTRA_MSG_REMOTE_URI = "extra_msg_remote_uri";
    private static final String EXTRA_MSG_UPDATED_SESSION_ID = "extra_msg_updated_session_id";
    private static final String EXTRA_THREAD_ID = "ext_msg_thread_id";
    private static final String EXTRA_MSG_RESOURCE_URL = "extra_msg_resource_url";
    private static final String EXTRA_LINE_INFO = "extra_lineinfo_paf_header";
    private static final String EXTRA_MSG_RES_CODE = "extra_msg_res_code";
    private static final String EXTRA_MSG_TRS_ID = "extra_msg_trs_id";
    private static final String EXTRA_REMOTE_URI = "extra_remote_uri";
    private static final String EXTRA_SESSION_ID = "extra_session_id";
    private static final String EXTRA_MSG_MESSAGE_BODY = "extra_msg_message_body";
    private static final String EXTRA_MSG_MESSAGE_ID = "extra_msg_message_id";
    private static final String EXTRA_DATE_TIME = "extra_date_time";
    private static final String EXTRA_MSG_SUGGESTION_LIST = "extra_msg_suggestion_list";
    private static final String EXTRA_MSG_PARTICIPANT = "extra_msg_participant";
    private static final String EXTRA_GROUP_CHAT_REMOTE_URI_LIST = "extra_group_chat_remote_uri_list";
    private static final String EXTRA_FT_SESSION_ID = "extra_ft_session_id";
    private static final String EXTRA_FT_UNIQUE_ID = "extra_ft_unique_id";
    private static final String EXTRA_FT_FILENAME = "extra_ft_filename";
    private static final String EXTRA_FT_THUMBNAIL_URL = "extra_ft_thumbnail_url";
    private static final String EXTRA_FT_FILE_URL = "extra_ft_file_url";
    private static final String EXTRA_FT_IMDN_MSG_ID = "extra_ft_imdn_msg_id";
    /**
     * Associated session id of an incoming file transfer. It is used to find the chat session that
     * owns the transfer, and that session can differ from the transfer's own session id.
     */
    private static final String EXTRA_FT_ASSOSIATED_SESSION_ID = "extra_ft_assosiated_session_id";
    private static final String EXTRA_IS_GROUP_FT = "extra_is_group_ft";
    private static final String EXTRA_MSG_IMDN_MESSAGE_ID = "extra_msg_imdn_message_id";
    private static final String EXTRA_FT_IND_STATUS = "extra_ft_ind_status";
    private static final String EXTRA_FT_OLD_SESSION_ID = "extra_ft_old_Session_id";
    private static final String EXTRA_REG_RESPONSE_CODE = "extra_reg_response_code";
    /**
     * Composing-indication extras: the refresh time is forwarded as a string, and the state is
     * compared against PRESENCE_STATE_ACTIVE.
     */
    private static final String EXTRA_MSG_COMPOSING_REFRESH_TIME = "extra_msg_composing_refresh_time";
    private static final String EXTRA_MSG_COMPOSING_STATE = "extra_msg_composing_state";
    /**
     * Compared ignoring case against the composing state, so "Active" or "ACTIVE" also count as
     * composing, and any other value counts as idle.
     */
    private static final String PRESENCE_STATE_ACTIVE = "active";
    private static final String EXTRA_MSG_ADMIN_NUMBER = "extra_msg_admin_number";
    private static final String EXTRA_MSG_SUBJECT = "extra_msg_subject";
    private static final String EXTRA_MSG_TIMESTAMP = "extra_msg_timestamp";
    private static final String EXTRA_MSG_ICON = "extra_msg_icon";
    /**
     * Key of a serialized HashMap from resource URL to response code string, read by the
     * bulk-delete branch of processIntent.
     */
    private static final String EXTRA_LOGS_RESPONSE_MAP = "extra_logs_response_map";
    private static final String EXTRA_LOGS_LOG_ID = "extra_logs_log_id";
    private static final String EXTRA_RES_CODE = "extra_res_code";
    private static final String ATTENDEES_EXTRA_EMAIL_KEY = "attendees_extra_email_key";
    private static final String EXTRA_FORWARD_MESSAGE = "extra_forward_message";
    private static final String EXTRA_SHARE_DATA = "extra_share_data";
    /**
     * Extra keys of the download response intent. The UCC_HTTP_FT_DOWNLOAD_RESP branch unpacks
     * them and hands them to the UI callback.
     */
    private static final String DOWNLOAD_RESP = "download_resp";
    private static final String MESSAGE_ID = "message_id";
    private static final String LINE_ID = "line_id";
    private static final String TRANSACTION_ID = "transaction_id";
    private static final String FILE_NAME = "file_name";
    private static final String FILE_URL = "file_url";
    private static final String THUMB_URL = "thumb_url";
    /**
     * The two vCard MIME types accepted when sharing a contact. A shared intent with any other
     * type sends nothing.
     */
    private static final String VCARD_MIME_TYPE_1 = "text/vcard";
    private static final String VCARD_MIME_TYPE_2 = "text/x-vcard";

    /**
     * Every known chat session, keyed as sessionId + HashSymbols + lineId; for example, session
     * "abc" on line "15550100" is stored under "abc####15550100". When a session's id changes, its
     * entry must be removed under the old key and put under the new one, or key lookups miss it.
     * It is a ConcurrentHashMap because processIntent writes it on a background thread while UI
     * calls read it.
     */
    private ConcurrentHashMap<String, ChatSession> mChatSessionCache = new ConcurrentHashMap<>();
    /**
     * Shared instance created by getInstance and reset to null by destroy, so the next getInstance
     * builds a fresh object and registers a new receiver.
     */
    private static UCCSDKMessagingInteractorImpl sInstance = null;
    private Context mContext;
    /**
     * Receiver registered in the constructor and unregistered in destroy. It is set to null after
     * unregistering, so a second destroy skips the unregister.
     */
    private MessagingBroadcastReceiver mMessagingIntentsReceiver;
    /**
     * UI listener set by addUICallback. processIntent attaches it to sessions that receive files
     * and to the session whose thread is on screen, and calls it directly for page-mode messages
     * and download responses.
     */
    private UCCSDKMessagingInteractor.Callback uiCallback;
    /**
     * Session targeted by the UI-driven methods such as sending, saving, composing and file
     * operations; msgSetChatSession sets it. Calls that need it do nothing while it is null.
     */
    private ChatSession mCurrentChatSession;
    /**
     * Guard for resendFailedOrPendingMessages, read and written under synchronized(this). While a
     * pass runs, new requests only set needToRunPendingMessagesTaskAgain, and the running pass
     * starts one more pass when it completes.
     */
    boolean isPendingMessagesTaskRunning = false;
    boolean needToRunPendingMessagesTaskAgain = false;
    /**
     * Repository used for thread lookups, session-id updates and deletions.
     * setMessagesRepoInterface can replace it.
     */
    private MessagesRepositoryInterface mMessagesRepoInterface;
    /**
     * Capability manager obtained once in the constructor. The capability methods delegate to it,
     * and destroy tears it down.
     */
    private final CapabilityManager mCapabilityManager;
    /**
     * Line id last given to downloadFileFromMstore. It stays null until that method is called, and
     * the ConversationsManager instances built in the two private update methods use it.
     */
    private String mLineInfo;

    /**
     * Registers the broadcast receiver first, then creates the repository interface and capability
     * manager. Context is kept for the lifetime of this object, so a long-lived context is
     * expected.
     */
    private UCCSDKMessagingInteractorImpl(Executor threadExecutor,
                                          MainThread mainThread, Context context) {
        super(threadExecutor, mainThread);
        mContext = context;
        registerBroadcastReceiver();
        mMessagesRepoInterface = new MessagesRepositoryInterface(mContext);
        mCapabilityManager = CapabilityManager.getInstance(mContext);
    }

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return instance
     */
    public static UCCSDKMessagingInteractorImpl getInstance(Context context) {
        // Lazy creation: the first caller's Context is kept, and later calls with other contexts
        // return the same object bound to that first one. After destroy, the next call creates a
        // new instance.
        if (sInstance == null) {
            FileLogUtils.d(TAG," sInstance is null. Create new instance of UCCSDKMessagingInteractorImpl");
            sInstance = new UCCSDKMessagingInteractorImpl(
                    ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(), context);
        }
        return sInstance;
    }

    /**
     * Exposes the receiver so callers can deliver intents to it directly; it is null after
     * destroy.
     */
    public MessagingBroadcastReceiver getMessagingIntentsReceiver() {
        return mMessagingIntentsReceiver;
    }

    /**
     * Replaces the repository used by all later processIntent branches and the pending-message
     * resend.
     */
    public void setMessagesRepoInterface(MessagesRepositoryInterface messagesRepoInterface) {
        mMessagesRepoInterface = messagesRepoInterface;
    }

    /**
     * Only assigns the field. Unlike addUICallback, it does not attach uiCallback to the new
     * session.
     */
    @Override
    public void setCurrentChatSession(ChatSession chatSession) {
        mCurrentChatSession = chatSession;
    }

    /**
     * Replaces the whole cache. Sessions left in the previous map are no longer found by
     * processIntent or the lookup helpers.
     */
    public void setChatSessionCache(ConcurrentHashMap<String, ChatSession> chatSessionCache) {
        mChatSessionCache = chatSessionCache;
    }

    /**
     * Every action added here has a matching branch in processIntent. When adding an action, add
     * it in both places, or the intent is either never delivered or delivered and ignored.
     */
    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG, " registerBroadcastReceiver ");
        mMessagingIntentsReceiver = new MessagingBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SETUPCHAT_CNF);
        intentFilter.addAction(UCC_MSG_START_OPEN_GROUP_CHAT_CNF);
        intentFilter.addAction(START_GC_CNF);
        intentFilter.addAction(UCC_MSG_NEW_SESSION_IND);
        intentFilter.addAction(MSG_ON_CHANGE_SESSION_IND);
        intentFilter.addAction(MSG_UPDATE_SESSION_ID_IND);
        intentFilter.addAction(UCC_EMERGENCY_SESSION_GET_IND);
        intentFilter.addAction(MSG_SETUP_CHAT_IND);
        intentFilter.addAction(MSG_END_CHAT_IND);
        intentFilter.addAction(INCOMING_APPIM_RECV_NOT_IND);
        intentFilter.addAction(INCOMING_IM_TXT_IND);
        intentFilter.addAction(INCOMING_CHAT_BOT_RESPONSE_IND);
        intentFilter.addAction(GROUP_CHAT_RECEIVED_IND);
        intentFilter.addAction(OPEN_GROUP_CHAT_RECEIVED_IND);
        intentFilter.addAction(GROUP_CHAT_NOTIFICATION_IND);
        intentFilter.addAction(UCC_MSG_START_OPEN_GROUP_CHAT_IND);
        intentFilter.addAction(UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND);
        intentFilter.addAction(UCC_MSG_UPDATE_OPEN_GROUP_ICON_IND);
        intentFilter.addAction(UCC_MSG_REMOVE_OPEN_GROUP_ICON_IND);
        intentFilter.addAction(UCC_MSG_GROUP_SUBJECT_UPDATED_IND);
        intentFilter.addAction(UCC_MSG_GROUP_ICON_UPDATED_IND);
        intentFilter.addAction(UCC_MSG_GROUP_ICON_REMOVED_IND);
        intentFilter.addAction(UCC_MSG_LEAVE_FROM_CHAT_SESSION_IND);
        intentFilter.addAction(MSG_SEND_CHAT_CNF);
        intentFilter.addAction(UCC_MSG_END_CHAT_CNF);
        intentFilter.addAction(MSG_APPIM_SENDCHAT_NOT_IND);
        intentFilter.addAction(MSG_ADHOC_SENDCHAT_NOT_IND);
        intentFilter.addAction(INCOMING_PAGE_MODE_APP_IND);
        intentFilter.addAction(MSG_ACCEPTCHAT_IND);
        intentFilter.addAction(UCC_FT_SEND_NOT_IND);
        intentFilter.addAction(UCC_MSRP_FT_SEND_NOT_IND);
        intentFilter.addAction(UCC_FT_NEW_RECVDATA_NOT_IND);
        intentFilter.addAction(UCC_HTTPFT_NEW_RECVDATA_NOT_IND);
        intentFilter.addAction(UCC_HTTP_FT_UPLOAD_RESP);
        intentFilter.addAction(UCC_HTTP_FT_DOWNLOAD_RESP);
        intentFilter.addAction(INCOMING_APPIM_TXT_CMPOSING_IND);
        intentFilter.addAction(UCC_MSG_EXTEND_TO_OGC_IND);
        intentFilter.addAction(UCC_MSG_REJOIN_OGC_IND);
        intentFilter.addAction(UCC_MSG_REJOIN_CGC_IND);
        intentFilter.addAction(UCC_MSG_REJOIN_OGC_CNF);
        intentFilter.addAction(UCC_MSG_REJOIN_CGC_CNF);
        intentFilter.addAction(UCC_MSG_EXTEND_TO_OGC_CNF);
        intentFilter.addAction(ACTION_ADD_PARTICIPANTS_TO_CHAT_CNF);
        intentFilter.addAction(ACTION_ADD_PARTICIPANTS_TO_CHAT_IND);
        intentFilter.addAction(ACTION_REMOVE_PARTICIPANTS_TO_CHAT_IND);
        intentFilter.addAction(ACTION_LEAVE_FROM_CHAT_SESSION_CNF);
        intentFilter.addAction(ACTION_SET_CHAT_ADMIN_CNF);
        intentFilter.addAction(ACTION_SET_CHAT_ADMIN_IND);
        intentFilter.addAction(UCC_MSG_ADMIN_UPDATED_IND);
        intentFilter.addAction(BULK_DELETE_MESSAGES_IND);
        intentFilter.addAction(MESSAGES_DELETED_IND);
        intentFilter.addAction(UCCIMServiceIntent.IMIntent.ACTION_SHARE_CONTACT);
        intentFilter.addAction(UCCIMServiceIntent.IMIntent.ACTION_FORWARD_MESSAGE);

        // From API 33 the platform registerReceiver takes the export flag directly; below that,
        // ContextCompat applies it. Either way, registration is not exported, so broadcasts from
        // other apps are not delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mMessagingIntentsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(mContext, mMessagingIntentsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Dispatches one intent by its action string through a single else-if chain. It runs on the
     * receiver's single-thread scheduler, so intents are handled one at a time in arrival order,
     * and cache rekeying in one branch is complete before the next intent is examined.
     */
    private void processIntent(Intent intent) {
        // Drops intents with no action, since every branch below compares the action string.
        if(intent == null || intent.getAction() == null) {
            FileLogUtils.d(TAG, " processIntent intent:" + intent);
            return;
        }
        FileLogUtils.d(TAG, "Processing Intent "+ (intent != null ? intent.getAction() : ""));
        // Setup-chat confirmation. On failure, each cached session carrying the session id is told
        // through handleSetupChatCnf; on success the event is only logged.
        if(intent.getAction().equals(SETUPCHAT_CNF)) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String remoteUri = intent.getStringExtra(EXTRA_MSG_REMOTE_URI);
            FileLogUtils.d(TAG, " UCC_MSG_SETUP_CHAT_CNF sessionId:" + sessionId + " status " + status);
            if (!status) {
                FileLogUtils.i(TAG, "UCC_MSG_SETUP_CHAT_CNF => Setup chat failed! Try again.");
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        // For an emergency messaging number, the handler runs after a one-second
                        // delay on the Android main thread. For other numbers it runs at once on
                        // this background thread.
                        if (TelephonyUtils.isEmergencyMessagingNumber(remoteUri)) {
                            try {
                                Completable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                        .subscribe(() -> sessionInfo.handleSetupChatCnf());
                            } catch (Exception e) {
                                FileLogUtils.i(TAG,"UCC_MSG_SETUP_CHAT_CNF: "+e.getMessage());
                            }
                        } else {
                            sessionInfo.handleSetupChatCnf();
                        }
                    }
                }
            } else {
                FileLogUtils.i(TAG, "UCC_MSG_SETUP_CHAT_CNF Success");
            }
        } else if(intent.getAction().equals(UCC_MSG_START_OPEN_GROUP_CHAT_CNF) ||
                intent.getAction().equals(START_GC_CNF)){
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            FileLogUtils.d(TAG, intent.getAction() + "  sessionId:" + sessionId
                    + " status " + status);
            if (!status) {
                FileLogUtils.i(TAG, "UCC_MSG_START_GROUP_CHAT_CNF => Setup chat failed!");
                ArrayList<ChatSession> chatSessionList = getChatSessionFromSessionId(sessionId);
                if (chatSessionList != null) {
                    for (ChatSession chatSession : chatSessionList) {
                        if(chatSession instanceof GroupChatSession) {
                            ((GroupChatSession) chatSession).handleGroupChatCnf();
                        }
                    }
                }

            } else {
                FileLogUtils.i(TAG, "UCC_MSG_START_GROUP_CHAT_CNF Success");
            }
        } else if(UCC_MSG_NEW_SESSION_IND.equals(intent.getAction()) ||
                MSG_ON_CHANGE_SESSION_IND.equals(intent.getAction())) {
            String oldSessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String newSessionId = intent.getStringExtra(EXTRA_MSG_UPDATED_SESSION_ID);
            FileLogUtils.i(TAG, intent.getAction() + " => " + oldSessionId + " newSessionId  "
                    + newSessionId);
            // With an empty old id there is nothing to match, so neither the cache nor the
            // database is touched.
            if(!TextUtils.isEmpty(oldSessionId)){
                ArrayList<ChatSession> chatSessionList = getChatSessionFromSessionId(oldSessionId);
                if (chatSessionList != null) {
                    for (ChatSession chatSession : chatSessionList) {
                        if(chatSession != null) {
                            mChatSessionCache.remove(oldSessionId + HashSymbols + chatSession.getLineInfo());
                            chatSession.setSessionId(newSessionId);
                            mChatSessionCache.put(newSessionId + HashSymbols + chatSession.getLineInfo(), chatSession);
                        }
                    }
                }
                mMessagesRepoInterface.updateSessionId(oldSessionId, newSessionId);
            }
        } else if(MSG_UPDATE_SESSION_ID_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            long threadId = intent.getLongExtra(EXTRA_THREAD_ID, -1);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);

            FileLogUtils.i(TAG, "MSG_UPDATE_SESSION_ID_IND =>" + sessionId + " threadId " + threadId);
            // A missing thread extra reads as -1, so the whole update, including the database
            // write, is skipped unless both a thread id and a session id are present.
            if(threadId != -1 && !TextUtils.isEmpty(sessionId)){
                ChatSession oldSessionInfo = getChatSessionFromThreadId(threadId);
                FileLogUtils.d(TAG,"getSessionInfoFromThreadId sessionInfo : " + oldSessionInfo);
                if(oldSessionInfo != null) {
                    String previousSessionId = oldSessionInfo.getSessionId();
                    oldSessionInfo.setSessionId(sessionId);
                    if(!TextUtils.isEmpty(resUrl)) {
                        oldSessionInfo.setResourceUrl(resUrl);
                    }
                    oldSessionInfo.setSetUpStatus(SETUPCHAT_STATE_REGISTERED);
                    FileLogUtils.d(TAG,"getSessionInfoFromThreadId updated sessionInfo : " + oldSessionInfo);
                    mChatSessionCache.remove(previousSessionId + HashSymbols + oldSessionInfo.getLineInfo());
                    mChatSessionCache.put(sessionId + HashSymbols + oldSessionInfo.getLineInfo(), oldSessionInfo);
                }
                // The thread row is updated even when no session for that thread is cached.
                mMessagesRepoInterface.updateSessionIdForThread(sessionId, resUrl, String.valueOf(threadId));
            }
        } else if (UCC_EMERGENCY_SESSION_GET_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String remoteUri = intent.getStringExtra(EXTRA_MSG_REMOTE_URI);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            // 201 is the default when the sender gives no response code; here the value is only
            // logged.
            int respCode = intent.getIntExtra(EXTRA_MSG_RES_CODE, 201);
            FileLogUtils.d(TAG, " UCC_EMERGENCY_SESSION_GET_IND => sessionId : " + sessionId
                    + " remoteUri " + remoteUri
                    + " status : " + status
                    + " resCode " + respCode
                    + " resUrl " + resUrl
                    + " lineId:"+lineId);
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
            if (sessionInfo != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            sessionInfo.handleEmergencySessionStatus(status);
                        }
                    });
            }
        } else if (MSG_SETUP_CHAT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String refSessionId = intent.getStringExtra(EXTRA_MSG_TRS_ID);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            int respCode = intent.getIntExtra(EXTRA_MSG_RES_CODE, 201);
            FileLogUtils.d(TAG, " MSG_SETUP_CHAT_IND => sessionId : " + sessionId
                    + " refSessionId " + refSessionId
                    + " status : " + status
                    + " resCode " + respCode
                    + " resUrl " + resUrl);

            // Without internet connectivity, only a failure status that carries a ref id is
            // processed, so sessions can leave the pending setup; every other setup indication is
            // dropped.
            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                FileLogUtils.d(TAG, "Ignore event MSG_SETUP_CHAT_IND => No internet connectivity available");
                // The failure status is matched against the localized R.string.fail resource text,
                // so the sender must use that same text.
                if (TextUtils.equals(status, mContext.getResources().getString(R.string.fail))
                        && !TextUtils.isEmpty(refSessionId)) {
                    ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(refSessionId);
                    // Guards against handling one thread twice. If two cached sessions share
                    // thread 42, the first gets handleSetUpSessionInd and records 42, and the
                    // second is only logged.
                    ArrayList<Long> threadIds = new ArrayList<>();
                    if (sessionInfoList != null) {
                        for (ChatSession sessionInfo : sessionInfoList) {
                            if (sessionInfo != null) {
                                if (!TextUtils.isEmpty(sessionId)) {
                                    sessionInfo.setSessionId(sessionId);
                                    mChatSessionCache.remove(refSessionId + HashSymbols + sessionInfo.getLineInfo());
                                    mChatSessionCache.put(sessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                                }
                                if (!threadIds.contains(sessionInfo.getThreadId())) {
                                    sessionInfo.handleSetUpSessionInd(status, sessionId, refSessionId, resUrl, respCode, false);
                                    threadIds.add(sessionInfo.getThreadId());
                                } else {
                                    FileLogUtils.d(TAG, " MSG_SETUP_CHAT_IND already processed for threadid : " + sessionInfo.getThreadId());
                                }
                            }
                        }
                    }
                }
                return;
            }

            // Connected path, with the same rename, rekey and one-call-per-thread rule as the
            // offline branch, but for any status.
            if (!TextUtils.isEmpty(refSessionId)) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(refSessionId);
                ArrayList<Long> threadIds = new ArrayList<>();
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null) {
                            if (!TextUtils.isEmpty(sessionId)) {
                                sessionInfo.setSessionId(sessionId);
                                mChatSessionCache.remove(refSessionId + HashSymbols + sessionInfo.getLineInfo());
                                mChatSessionCache.put(sessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                            }
                            if (!threadIds.contains(sessionInfo.getThreadId())) {
                                sessionInfo.handleSetUpSessionInd(status, sessionId, refSessionId, resUrl, respCode, false);
                                threadIds.add(sessionInfo.getThreadId());
                            } else {
                                FileLogUtils.d(TAG, " MSG_SETUP_CHAT_IND already processed for threadid : " + sessionInfo.getThreadId());
                            }
                        }
                    }
                }
            } else if(TextUtils.equals(status, mContext.getResources().getString(R.string.fail))) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null) {
                            sessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                        }
                    }
                }
            }
        } else if (MSG_END_CHAT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            FileLogUtils.i(TAG, "MSG_ENDCHAT_IND =>" + sessionId);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && !sessionInfo.isGroup() && TelephonyUtils.isEmergencyMessagingNumber(sessionInfo.getRemoteUri())) {
                        FileLogUtils.i(TAG, "MSG_ENDCHAT_IND => Emergency Remove session info :" + sessionInfo);
                        // Clears setup state and resource URL, and blanks the stored session id
                        // for the rows. The session was found by sessionId, so the removed and
                        // re-put keys are the same, and the entry stays cached with its fields
                        // reset.
                        sessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                        sessionInfo.setResourceUrl("");
                        mChatSessionCache.remove(sessionInfo.getSessionId() + HashSymbols + sessionInfo.getLineInfo());
                        mMessagesRepoInterface.updateSessionId(sessionInfo.getSessionId(), "");
                        sessionInfo.setIsOneToOneSessionExpire(true);
                        mChatSessionCache.put(sessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                    } else if (sessionInfo != null && sessionInfo.isGroup()) {
                        FileLogUtils.i(TAG, "MSG_ENDCHAT_IND => Remove session info :" + sessionInfo);
                        // The group session is reset and told the session ended. It is then stored
                        // under the reported id and its line, whatever id it holds after
                        // sessionEnded.
                        sessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                        sessionInfo.sessionEnded(sessionId);
                        mChatSessionCache.remove(sessionInfo.getSessionId() + HashSymbols + sessionInfo.getLineInfo());
                        mChatSessionCache.put(sessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                    } else if (sessionInfo != null && !sessionInfo.isGroup()&& !TelephonyUtils.isEmergencyMessagingNumber(sessionInfo.getRemoteUri())) {
                        FileLogUtils.i(TAG, "MSG_ENDCHAT_IND => One to one session info :" + sessionInfo);
                        sessionInfo.setIsOneToOneSessionExpire(true);
                    }
                }
            }
        } else if(INCOMING_APPIM_RECV_NOT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String remoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            String senderUri = Utils.getParseRemoteUri(remoteUri);
            FileLogUtils.d(TAG, "INCOMING_APPIM_RECV_NOT_IND => sessionId : " + sessionId +
                    " uri : " + senderUri + " lineInfo : " + lineInfo);
            String recipient = null;
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            if (sessionInfo == null) {
                sessionInfo = getChatSessionFromConversationId(sessionId,lineInfo);
            }
            FileLogUtils.d(TAG, "INCOMING_APPIM_RECV_NOT_IND => chatSession : " + sessionInfo);
            if (sessionInfo != null) {
                FileLogUtils.d(TAG, "INCOMING_APPIM_RECV_NOT_IND => participantList : " + sessionInfo.getRemoteUri());
                recipient = sessionInfo.getRemoteUri();
                sessionInfo.setIsOneToOneSessionExpire(false);
            }
            // No usable session: a sender string containing a comma is treated as a participant
            // list and gets a group session on a fresh random thread. A single sender reuses the
            // stored thread for that participant and line, falling back to a random thread id when
            // the lookup gives -1.
            if (recipient == null) {
                ChatSession newSessionInfo = null;
                if (senderUri.contains(",")) {
                    ArrayList<GroupChatParticipant> participantList = Utils.getGroupParticipants(senderUri);
                    newSessionInfo = new GroupChatSession(sessionId, getRandomThreadId(),
                            SETUPCHAT_STATE_REGISTERED, 1, lineInfo, null, participantList);
                } else {
                    long threadId = mMessagesRepoInterface.getThreadIdForParticipants(senderUri, lineInfo);
                    threadId = (threadId == -1) ? getRandomThreadId() : threadId;
                    newSessionInfo = new OneToOneChatSession(sessionId, threadId, senderUri,
                            SETUPCHAT_STATE_REGISTERED, 0, lineInfo, null);
                    newSessionInfo.setIsOneToOneSessionExpire(false);
                }
                // Whatever was stored under this key, including a cached session whose remote URI
                // was null, is replaced by the new session.
                mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
                mChatSessionCache.put(sessionId + HashSymbols + lineInfo, newSessionInfo);
            }
        } else if (MSG_ACCEPTCHAT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            FileLogUtils.d(TAG, "MSG_ACCEPTCHAT_IND => sessionId: " + sessionId + " lineID " + lineInfo);
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            FileLogUtils.d(TAG, " Got session info from sessionId : " + sessionId + " info : " + sessionInfo);
            if (sessionInfo != null && !sessionInfo.isGroup() && !TelephonyUtils.isEmergencyMessagingNumber(sessionInfo.getRemoteUri())) {
                FileLogUtils.i(TAG, "MSG_ACCEPTCHAT_IND => One to one session info :" + sessionInfo);
                sessionInfo.setIsOneToOneSessionExpire(false);
                mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
                mChatSessionCache.put(sessionId + HashSymbols + lineInfo, sessionInfo);
            }
            if (sessionInfo != null) {
                    sessionInfo.handleAcceptEvent();
            }
        } else if(INCOMING_IM_TXT_IND.equals(intent.getAction())) {
            String strRemoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
            String newSessionId = intent.getStringExtra(EXTRA_MSG_UPDATED_SESSION_ID);
            String msgData = intent.getStringExtra(EXTRA_MSG_MESSAGE_BODY);
            String msgId = intent.getStringExtra(EXTRA_MSG_MESSAGE_ID);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            String dateTime = intent.getStringExtra(EXTRA_DATE_TIME);

            FileLogUtils.d(TAG, "INCOMING_IM_TXT_IND => sessionId: " + sessionId + " lineID " + lineInfo + " dateTime " + dateTime);

            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            FileLogUtils.d(TAG, " Got session info from sessionId : " + sessionId + " info : " + sessionInfo);
            if (sessionInfo == null) {
                sessionInfo = mChatSessionCache.get(newSessionId + HashSymbols + lineInfo);
                FileLogUtils.d(TAG, " Got session info from sessionId : " + sessionId + " info : " + sessionInfo);
            }

            if (sessionInfo != null) {
                handleIncomingMessage(sessionInfo, strRemoteUri, sessionId, msgData, msgId, lineInfo, newSessionId, dateTime);
            } else {
                FileLogUtils.d(TAG, "INCOMING_IM_TXT_IND => session info not found");
            }


        } else if(INCOMING_CHAT_BOT_RESPONSE_IND.equals(intent.getAction())) {
            String strRemoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
            String newSessionId = intent.getStringExtra(EXTRA_MSG_UPDATED_SESSION_ID);
            String msgData = intent.getStringExtra(EXTRA_MSG_MESSAGE_BODY);
            String suggestionList = intent.getStringExtra(EXTRA_MSG_SUGGESTION_LIST);
            String msgId = intent.getStringExtra(EXTRA_MSG_MESSAGE_ID);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            String dateTime = intent.getStringExtra(EXTRA_DATE_TIME);

            FileLogUtils.d(TAG, "INCOMING_CHAT_BOT_RESPONSE_IND => sessionId: " + sessionId + " lineID " + lineInfo);

            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            FileLogUtils.d(TAG, " Got session info from sessionId : " + sessionId + " info : " + sessionInfo);
            if (sessionInfo == null) {
                sessionInfo = mChatSessionCache.get(newSessionId + HashSymbols + lineInfo);
                FileLogUtils.d(TAG, " Got session info from sessionId : " + sessionId + " info : " + sessionInfo);
            }

            if (sessionInfo != null) {
                handleIncomingChatbotResponse(sessionInfo, strRemoteUri, sessionId, msgData, msgId, lineInfo, newSessionId, suggestionList, dateTime);
            } else {
                FileLogUtils.d(TAG, "INCOMING_CHAT_BOT_RESPONSE_IND => session info not found");
            }
        } else if(MSG_SEND_CHAT_CNF.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String messageId = intent.getStringExtra(EXTRA_MSG_MESSAGE_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String remoteUri = intent.getStringExtra(EXTRA_MSG_REMOTE_URI);
            if (!status) {
                if (!TelephonyUtils.isEmergencyMessagingNumber(remoteUri)) {
                    updateMessageStatus(messageId, sessionId, status, 19);
                } else {
                    ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                    if (sessionInfoList != null) {
                        for (ChatSession sessionInfo : sessionInfoList) {
                            if (sessionInfo != null) {
                                sessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                                sessionInfo.handleEmergencySendChatNotificationCnf(remoteUri);
                            }
                        }
                    }
                }
                FileLogUtils.i(TAG, "UCC_MSG_SEND_CHAT_CNF => Send Message failed! Try again." + "messageId : " + messageId);
            } else {
                FileLogUtils.i(TAG, "UCC_MSG_SEND_CHAT_CNF Success"+ " messageId : " + messageId);
            }
        } else if (GROUP_CHAT_RECEIVED_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            ArrayList<String> participantList = intent.getStringArrayListExtra(EXTRA_MSG_PARTICIPANT);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            String resourceURL = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);

            FileLogUtils.d(TAG, "GROUP_CHAT_RECEIVED_IND => participant: " + participantList.toString()
                    + " sessionId: " + sessionId + " resUrl " + resourceURL);
            String remoteUri = Utils.getRemoteUriFromList(participantList);
            ArrayList<GroupChatParticipant> participantsList = new ArrayList<>();
            for (String participant : participantList) {
                GroupChatParticipant participantInfo = new GroupChatParticipant(participant, "", "");
                participantsList.add(participantInfo);
            }
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            // A cached group session is replaced only when it has no participant list; then a new
            // session on a fresh random thread, with the remote URI set, takes its key. A cached
            // session with participants, or a non-group session, is left as it is.
            if (sessionInfo != null) {
                if (sessionInfo instanceof GroupChatSession) {
                    GroupChatSession groupChat = (GroupChatSession) sessionInfo;
                    ArrayList<GroupChatParticipant> participants = null;
                    if (groupChat != null) {
                        FileLogUtils.d(TAG, "GROUP_CHAT_RECEIVED_IND => participantList : " + groupChat.getGroupChatParticipantsInfo());
                        participants = groupChat.getGroupChatParticipantsInfo();
                    }
                    if (participants == null) {
                        GroupChatSession newSessionInfo = new GroupChatSession(sessionId, getRandomThreadId(),
                                SETUPCHAT_STATE_REGISTERED, 1, lineInfo, resourceURL, participantsList);
                        newSessionInfo.setRemoteUri(remoteUri);
                        mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
                        mChatSessionCache.put(sessionId + HashSymbols + lineInfo, newSessionInfo);
                    }
                }
            } else {
                FileLogUtils.d(TAG, "GROUP_CHAT_RECEIVED_IND => Create new chat session object lineId : " + lineInfo);
                ChatSession newSessionInfo = new GroupChatSession(sessionId, getRandomThreadId(),
                        SETUPCHAT_STATE_REGISTERED, 1, lineInfo, resourceURL, participantsList);
                mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
                mChatSessionCache.put(sessionId + HashSymbols + lineInfo, newSessionInfo);
            }
        } else if (OPEN_GROUP_CHAT_RECEIVED_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String resURL = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            ArrayList participantList = intent.getParcelableArrayListExtra(EXTRA_GROUP_CHAT_REMOTE_URI_LIST);
            String adminNumber = intent.getStringExtra(EXTRA_MSG_REMOTE_URI);
            String conversationId = Utils.getConversationIdFromSession(sessionId);
            GroupChatSession sessionInfo = (GroupChatSession) mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            FileLogUtils.d(TAG, "OPEN_GROUP_CHAT_RECEIVED_IND => " + sessionId + " = " + sessionId
                    + " lineInfo: " + lineInfo + " conversationId : " + conversationId);
            if (sessionInfo != null) {
                sessionInfo.handleOGCReceivedInd(resURL ,conversationId );
            } else {
                sessionInfo = new GroupChatSession(sessionId, getRandomThreadId(),
                        SETUPCHAT_STATE_REGISTERED, 2, lineInfo, resURL, participantList);
                sessionInfo.handleNewIncomingOGC(conversationId, adminNumber);
            }
            mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
            mChatSessionCache.put(sessionId + HashSymbols + lineInfo, sessionInfo);
        } else if (GROUP_CHAT_NOTIFICATION_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            ArrayList participantList = intent.getParcelableArrayListExtra(EXTRA_GROUP_CHAT_REMOTE_URI_LIST);
            String conversationId = Utils.getConversationIdFromSession(sessionId);
            if(TextUtils.isEmpty(lineInfo)) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null && (sessionInfo instanceof GroupChatSession)){
                            ((GroupChatSession) sessionInfo).handleOGCNotification(resUrl,participantList,conversationId);
                        }
                        mChatSessionCache.remove(sessionId + HashSymbols + sessionInfo.getLineInfo());
                        mChatSessionCache.put(sessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                    }
                }
            } else {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
                FileLogUtils.d(TAG, "GROUP_CHAT_NOTIFICATION_IND => sessionId  = " + sessionId
                        + " lineInfo: " + lineInfo + " conversationId : " + conversationId
                        + " resUrl " + resUrl + " participants : " + participantList);
                if (sessionInfo != null && (sessionInfo instanceof GroupChatSession)) {
                    ((GroupChatSession) sessionInfo).handleOGCNotification(resUrl,participantList,conversationId);
                    mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
                    mChatSessionCache.put(sessionId + HashSymbols + lineInfo, sessionInfo);
                } else {
                    ChatSession newSessionInfo = new GroupChatSession(sessionId, getRandomThreadId(),
                            SETUPCHAT_STATE_REGISTERED, 1, lineInfo, resUrl, participantList);
                    mChatSessionCache.remove(sessionId + HashSymbols + lineInfo);
                    mChatSessionCache.put(sessionId + HashSymbols + lineInfo, newSessionInfo);
                }
            }
        } else if(UCC_FT_NEW_RECVDATA_NOT_IND.equals(intent.getAction())) {
            String strRemoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String sessionId = intent.getStringExtra(EXTRA_FT_SESSION_ID);
            String ftid = intent.getStringExtra(EXTRA_FT_UNIQUE_ID);
            String fileName = intent.getStringExtra(EXTRA_FT_FILENAME);
            String thumbUri = intent.getStringExtra(EXTRA_FT_THUMBNAIL_URL);
            String fileUri = intent.getStringExtra(EXTRA_FT_FILE_URL);
            String imdnMessageId = intent.getStringExtra(EXTRA_FT_IMDN_MSG_ID);
            String assosiatedSessionId = intent.getStringExtra(EXTRA_FT_ASSOSIATED_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            boolean isGroupFt = false;

            ChatSession sessionInfo = mChatSessionCache.get(assosiatedSessionId + HashSymbols + lineId);
            String sender = null;
            if (sessionInfo != null && sessionInfo.getRemoteUri() != null) {
                String remoteUri = sessionInfo.getRemoteUri();
                ArrayList<String> participantList = null;
                if (remoteUri.contains(",")) {
                    isGroupFt = true;
                    participantList = Utils.getParticipantList(remoteUri);
                }
                if (isGroupFt) {
                    sender = Utils.getRemoteUriFromList(participantList);
                } else {
                    sender = Utils.getParseRemoteUri(remoteUri);
                }
            } else {
                sender = Utils.getParseRemoteUri(strRemoteUri);
            }
            FileLogUtils.i(TAG, "UCC_FT_NEW_RECVDATA_NOT_IND strRemoteUri: " + sender
                    + " sessionId : " + sessionId + " ftid : " + ftid + " thumbUrl : " + thumbUri
                    + " fileUrl : " + fileUri + " assosiatedSessionId : " + assosiatedSessionId
                    + " lineId : " + lineId + " sender : " + strRemoteUri);
            // The derived sender goes into HandleFTMessages' first parameter, and the raw intent
            // URI into its sender parameter.
            HandleFTMessages(sender, imdnMessageId, fileName, thumbUri, fileUri, lineId,
                    strRemoteUri, sessionId, assosiatedSessionId, isGroupFt);
        } else if(UCC_HTTPFT_NEW_RECVDATA_NOT_IND.equals(intent.getAction())) {
            String strRemoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String sessionId = intent.getStringExtra(EXTRA_FT_SESSION_ID);
            String ftid = intent.getStringExtra(EXTRA_FT_UNIQUE_ID);
            String fileName = intent.getStringExtra(EXTRA_FT_FILENAME);
            String thumbUri = intent.getStringExtra(EXTRA_FT_THUMBNAIL_URL);
            String fileUri = intent.getStringExtra(EXTRA_FT_FILE_URL);
            String imdnMessageId = intent.getStringExtra(EXTRA_FT_IMDN_MSG_ID);
            String assosiatedSessionId = intent.getStringExtra(EXTRA_FT_ASSOSIATED_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            boolean isGroupFt = intent.getBooleanExtra(EXTRA_IS_GROUP_FT, false);
            FileLogUtils.i(TAG, "UCC_HTTPFT_NEW_RECVDATA_NOT_IND strRemoteUri: " + strRemoteUri
                    + " sessionId : " + sessionId + " ftid : " + ftid + " thumbUrl : " + thumbUri
                    + " fileUrl : " + fileUri + " assosiatedSessionId : " + assosiatedSessionId
                    + " lineId : " + lineId + " sender : " + strRemoteUri + " isGroupFT:"+isGroupFt);
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
            if(sessionInfo == null) {
                sessionInfo = getChatSessionFromConversationId(sessionId,lineId);
            }
            if (sessionInfo == null) {
                if (isGroupFt) {
                        sessionInfo = mChatSessionCache.get(assosiatedSessionId + HashSymbols + lineId);
                        if (sessionInfo == null) {
                            ChatSession newSessionInfo = new GroupChatSession(assosiatedSessionId, getRandomThreadId(),
                                    SETUPCHAT_STATE_INITIAL, 1, lineId, null, Utils.getGroupParticipants(strRemoteUri));
                            mChatSessionCache.remove(assosiatedSessionId + HashSymbols + lineId);
                            mChatSessionCache.put(assosiatedSessionId + HashSymbols + lineId, newSessionInfo);
                            sessionInfo = newSessionInfo;
                        }
                } else {
                    MessagesRepositoryInterface.ThreadData threadData = mMessagesRepoInterface.getThreadDataForSessionId(assosiatedSessionId);
                    if (threadData != null) {
                        FileLogUtils.i(TAG, "UCC_HTTPFT_NEW_RECVDATA_NOT_IND ThreadData :" + threadData.toString());
                        if (threadData.threadType == 0) {
                            ChatSession newSessionInfo = new OneToOneChatSession(sessionId, Long.valueOf(threadData.threadId), strRemoteUri,
                                     SETUPCHAT_STATE_INITIAL, 0, lineId, null);
                            mChatSessionCache.remove(sessionId + HashSymbols + lineId);
                            mChatSessionCache.put(sessionId + HashSymbols + lineId, newSessionInfo);
                            sessionInfo = newSessionInfo;
                        } else if (threadData.threadType == 1) {
                            ChatSession newSessionInfo = new GroupChatSession(sessionId, Long.valueOf(threadData.threadId),
                                    SETUPCHAT_STATE_INITIAL, 1, lineId, null, Utils.getGroupParticipants(threadData.remoteUri));
                            mChatSessionCache.remove(sessionId + HashSymbols + lineId);
                            mChatSessionCache.put(sessionId + HashSymbols + lineId, newSessionInfo);
                            sessionInfo = newSessionInfo;
                        }
                    } else {
                        FileLogUtils.i(TAG, "UCC_HTTPFT_NEW_RECVDATA_NOT_IND ThreadData null create one to one chat");
                            // With no stored thread, a one-to-one session on a random thread is
                            // created but not cached, so a later event for this session id builds
                            // another one.
                            sessionInfo = new OneToOneChatSession(sessionId, getRandomThreadId(), strRemoteUri,
                                    SETUPCHAT_STATE_INITIAL, 0, lineId, null);
                    }
                }
            }
            // The UI callback is attached before receiveFile, so progress and results from this
            // transfer reach the current listener.
            if (sessionInfo != null) {
                sessionInfo.setUIListener(uiCallback);
                sessionInfo.receiveFile(strRemoteUri, imdnMessageId, fileName, thumbUri, fileUri, lineId, strRemoteUri, sessionId, assosiatedSessionId);
            }

        } else if (MSG_APPIM_SENDCHAT_NOT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String messageId = intent.getStringExtra(EXTRA_MSG_MESSAGE_ID);
            String remoteUri = intent.getStringExtra(EXTRA_MSG_REMOTE_URI);
            String imdnMessageId = intent.getStringExtra(EXTRA_MSG_IMDN_MESSAGE_ID);
            int respCode = intent.getIntExtra(EXTRA_MSG_RES_CODE,0);
            FileLogUtils.i(TAG, "MSG_APPIM_SENDCHAT_NOT_IND => SessionId: " + sessionId + " LineId : " + lineId + " MessageId:" + messageId + " Status:" + status + " remoteUri : " + remoteUri + " resCode " + respCode);

            if(!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(lineId)) {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                if (sessionInfo != null) {
                    sessionInfo.handleSendChatNotificationInd(remoteUri, status, messageId, imdnMessageId, respCode);
                    return;
                }
            }
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if(sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null) {
                        sessionInfo.handleSendChatNotificationInd(remoteUri, status, messageId, imdnMessageId,respCode);
                    }
                }
            }

            if(sessionInfoList == null || sessionInfoList.size() == 0) {
                long threadId = mMessagesRepoInterface.getThreadIdForStoreMessageId(messageId, null);
                ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
                if (sessionInfo != null) {
                    sessionInfo.handleSendChatNotificationInd(remoteUri, status, messageId, imdnMessageId, respCode);
                }
            }
        } else if (MSG_ADHOC_SENDCHAT_NOT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String messageId = intent.getStringExtra(EXTRA_MSG_MESSAGE_ID);
            String remoteUri = intent.getStringExtra(EXTRA_MSG_REMOTE_URI);
            String imdnMessageId = intent.getStringExtra(EXTRA_MSG_IMDN_MESSAGE_ID);
            int respCode = intent.getIntExtra(EXTRA_MSG_RES_CODE,0);
            FileLogUtils.i(TAG, "MSG_ADHOC_SENDCHAT_NOT_IND => SessionId: " + sessionId + " LineId : " + lineId + " MessageId:" + messageId + " Status:" + status + " remoteUri : " + remoteUri + " resCode " + respCode);
            long threadId = mMessagesRepoInterface.getThreadIdForStoreMessageId(imdnMessageId, lineId);
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if(sessionInfo == null) {
                sessionInfo = new OneToOneChatSession(sessionId, getRandomThreadId(), remoteUri, SETUPCHAT_STATE_INITIAL, 0, lineId, null);
            }
            sessionInfo.handleSendChatNotificationInd(remoteUri, status, messageId, imdnMessageId, respCode);
        } else if(UCC_FT_SEND_NOT_IND.equals(intent.getAction())) {
            String status = intent.getStringExtra(EXTRA_FT_IND_STATUS);
            String imdnMessageId = intent.getStringExtra(EXTRA_FT_IMDN_MSG_ID);
            String sessionId = intent.getStringExtra(EXTRA_FT_SESSION_ID);
            String messageId = intent.getStringExtra(EXTRA_FT_UNIQUE_ID);
            String oldSessionId = intent.getStringExtra(EXTRA_FT_OLD_SESSION_ID);
            int respCode = intent.getIntExtra(EXTRA_REG_RESPONSE_CODE, 200);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);

            FileLogUtils.i(TAG, "UCC_FT_SEND_NOT_IND => sessionId: " + sessionId +
                    " status: " + status + " lineId : " + lineInfo + " Ftid:" + messageId + " imdnMessageId : " + imdnMessageId + " oldSessionId " + oldSessionId);
            if(!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(lineInfo)) {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
                if (sessionInfo != null) {
                    FileLogUtils.d(TAG, "UCC_FT_SEND_NOT_IND: chatSessionId: " + sessionInfo.getSessionId());
                    sessionInfo.handleSendFtNotificationInd(sessionId, status, messageId, imdnMessageId, respCode);
                    return;
                }
            }
            ArrayList<ChatSession> chatSessionLists = getChatSessionFromSessionId(sessionId);
            if(chatSessionLists == null || chatSessionLists.size() == 0) {
                chatSessionLists = getChatSessionFromSessionId(oldSessionId);
            }
            ChatSession sessionInfo;
            for (int index = 0; index < chatSessionLists.size(); index++) {
                sessionInfo = chatSessionLists.get(index);
                if(sessionInfo != null) {
                    FileLogUtils.d(TAG, "UCC_FT_SEND_NOT_IND: chatSessionId: " + sessionInfo.getSessionId());
                    sessionInfo.handleSendFtNotificationInd(sessionId, status, messageId, imdnMessageId, respCode);
                }
            }
            if(chatSessionLists == null || chatSessionLists.size() == 0) {
                long threadId = mMessagesRepoInterface.getThreadIdForStoreMessageId(messageId, lineInfo);
                ChatSession chatSession = getChatSessionFromThreadId(threadId);
                if (chatSession != null) {
                    FileLogUtils.d(TAG, "UCC_FT_SEND_NOT_IND: chatSessionId: " + chatSession.getSessionId());
                    chatSession.handleSendFtNotificationInd(sessionId, status, messageId, imdnMessageId, respCode);
                }
            }
        }else if(UCC_MSRP_FT_SEND_NOT_IND.equals(intent.getAction())) {
            String status = intent.getStringExtra(EXTRA_FT_IND_STATUS);
            String imdnMessageId = intent.getStringExtra(EXTRA_FT_IMDN_MSG_ID);
            String sessionId = intent.getStringExtra(EXTRA_FT_SESSION_ID);
            String messageId = intent.getStringExtra(EXTRA_FT_UNIQUE_ID);
            String oldSessionId = intent.getStringExtra(EXTRA_FT_OLD_SESSION_ID);
            int respCode = intent.getIntExtra(EXTRA_REG_RESPONSE_CODE, 200);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);

            FileLogUtils.i(TAG, "UCC_MSRP_FT_SEND_NOT_IND => sessionId: " + sessionId +
                    " status: " + status + " lineId : " + lineInfo + " Ftid:" + messageId + " imdnMessageId : " + imdnMessageId + " oldSessionId " + oldSessionId);
            if(!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(lineInfo)) {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
                if (sessionInfo != null) {
                    FileLogUtils.d(TAG, "UCC_MSRP_FT_SEND_NOT_IND: chatSessionId: " + sessionInfo.getSessionId());
                    sessionInfo.handleSendMSRPFTNotificationInd(sessionId, status, messageId, imdnMessageId, respCode);
                    return;
                }
            }

            long threadId = mMessagesRepoInterface.getThreadIdForStoreMessageId(messageId, lineInfo);
            ChatSession chatSession = getChatSessionFromThreadId(threadId);
            if(chatSession != null) {
                FileLogUtils.d(TAG, "UCC_MSRP_FT_SEND_NOT_IND: chatSessionId: " + chatSession.getSessionId());
                chatSession.handleSendMSRPFTNotificationInd(sessionId, status, messageId, imdnMessageId, respCode);
                return;
            }
            ArrayList<ChatSession> chatSessionLists = getChatSessionFromSessionId(sessionId);
            if(chatSessionLists == null || chatSessionLists.size() == 0) {
                chatSessionLists = getChatSessionFromSessionId(oldSessionId);
            }
            ChatSession sessionInfo;
            for (int index = 0; index < chatSessionLists.size(); index++) {
                sessionInfo = chatSessionLists.get(index);
                if(sessionInfo != null) {
                    FileLogUtils.d(TAG, "UCC_MSRP_FT_SEND_NOT_IND: chatSessionId: " + sessionInfo.getSessionId());
                    sessionInfo.handleSendMSRPFTNotificationInd(sessionId, status, messageId, imdnMessageId, respCode);
                }
            }
        } else if (INCOMING_PAGE_MODE_APP_IND.equals(intent.getAction())) {
            String messageId = intent.getStringExtra(EXTRA_MSG_MESSAGE_ID);
            String textMessage = intent.getStringExtra(EXTRA_MSG_MESSAGE_BODY);
            String senderUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String strRemoteUri = Utils.getParseRemoteUri(senderUri);
            FileLogUtils.d(TAG, "MSG_INCOMING_PAGE_MODE_APP_IND => : sessionId:" + messageId);

            if(uiCallback != null) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.OnRecvChatDataNotification(strRemoteUri, strRemoteUri, null, messageId, textMessage, false, lineId);
                    }
                });
            }
        }else if(INCOMING_APPIM_TXT_CMPOSING_IND.equals(intent.getAction())) {
            String strRemoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String refresh = intent.getStringExtra(EXTRA_MSG_COMPOSING_REFRESH_TIME);
            String state = intent.getStringExtra(EXTRA_MSG_COMPOSING_STATE);
            FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_CMPOSING_IND => : strUri:" + strRemoteUri + " sessionId " + sessionId + " refreshTime : " + refresh + " state : " + state);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if(sessionInfoList != null) {
                for (ChatSession sessionInfo: sessionInfoList) {
                    if(sessionInfo != null) {
                        FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_CMPOSING_IND => : Current uiCallback:" + uiCallback
                                + ", Existing uiCallback: " + sessionInfo.getUiListener());
                        long sessionInfoThreadId = sessionInfo.getThreadId();
                        FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_CMPOSING_IND => : Current Showing ThreadId: "
                                + MessageRealTimeEventHandler.getCurrentShowingThreadId()
                                + ", Compose Event ChatSession ThreadId: " + sessionInfoThreadId);
                        if (sessionInfoThreadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                            sessionInfo.setUIListener(uiCallback);
                        }
                        sessionInfo.handleReceiveIsComposingEvent(strRemoteUri, refresh, state.equalsIgnoreCase(PRESENCE_STATE_ACTIVE));
                    }
                }
            }
        } else if(UCC_MSG_END_CHAT_CNF.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            if (!status) {
                FileLogUtils.i(TAG, "UCC_MSG_END_CHAT_CNF => End chat failed! Try again.");
            } else {
                FileLogUtils.i(TAG, "UCC_MSG_END_CHAT_CNF Success");
            }
        } else if(UCC_MSG_START_OPEN_GROUP_CHAT_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String updatedSessionId = intent.getStringExtra(EXTRA_MSG_UPDATED_SESSION_ID);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String resUrl  = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            ArrayList participantList = intent.getParcelableArrayListExtra(EXTRA_GROUP_CHAT_REMOTE_URI_LIST);
            FileLogUtils.d(TAG, "MSG_START_OPEN_GROUP_CHAT_IND => " + sessionId + " = " + updatedSessionId + "group chat participants" + participantList);
            ArrayList<ChatSession> sessionList = getChatSessionFromSessionId(sessionId);
            if(sessionList != null) {
                for (ChatSession chatSession: sessionList) {
                    if(chatSession instanceof GroupChatSession) {
                        ((GroupChatSession) chatSession).handleStartOGCInd( status,updatedSessionId, resUrl,participantList);
                        mChatSessionCache.remove(sessionId + HashSymbols + chatSession.getLineInfo());
                        mChatSessionCache.put(updatedSessionId + HashSymbols + chatSession.getLineInfo(), chatSession);
                    }
                }
            }
        } else if(UCC_MSG_EXTEND_TO_OGC_CNF.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String sesionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sesionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof OneToOneChatSession) {
                        ((OneToOneChatSession) sessionInfo).handleExtendToOGCCnf(status);
                    }
                }
            }
        } else if(UCC_MSG_REJOIN_OGC_CNF.equals(intent.getAction())) {
            String sesionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sesionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof GroupChatSession)
                        ((GroupChatSession) sessionInfo).handleRejoinCnf(status);
                }
            }

        } else if(UCC_MSG_REJOIN_CGC_CNF.equals(intent.getAction())) {
            String sesionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sesionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof GroupChatSession)
                        ((GroupChatSession) sessionInfo).handleRejoinCnf(status);
                }
            }
        } else if(ACTION_ADD_PARTICIPANTS_TO_CHAT_CNF.equals(intent.getAction())){
            String sesionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sesionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof GroupChatSession)
                        ((GroupChatSession) sessionInfo).handleAddParticipantToOGCCnf(status);
                }
            }
        } else  if(ACTION_ADD_PARTICIPANTS_TO_CHAT_IND.equals(intent.getAction())){
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String atLineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            FileLogUtils.d(TAG,  " UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_IND => sessionId " + sessionId + " lineID " + atLineInfo + " status " + status);
            ChatSession chatSession = mChatSessionCache.get(sessionId + HashSymbols + atLineInfo);
            if(chatSession != null && (chatSession instanceof GroupChatSession)) {
                ((GroupChatSession) chatSession).handleAddParticipantToOGCInd(status);
            }
        } else  if(ACTION_REMOVE_PARTICIPANTS_TO_CHAT_IND.equals(intent.getAction())){
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String atLineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            FileLogUtils.d(TAG,  " UCC_MSG_REMOVE_PARTICIPANTS_TO_CHAT_IND => sessionId " + sessionId + " lineID " + atLineInfo + " status " + status + " resUrl:"+resUrl);
            ChatSession chatSession = mChatSessionCache.get(sessionId + HashSymbols + atLineInfo);
            if(chatSession != null && (chatSession instanceof GroupChatSession)) {
                ((GroupChatSession) chatSession).handleRemoveParticipantToOGCInd(status, resUrl);
            }
        } else  if(ACTION_LEAVE_FROM_CHAT_SESSION_CNF.equals(intent.getAction())){
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null)
                        sessionInfo.handleLeaveChatCnf(status);
                }
            }
        } else if (UCC_MSG_EXTEND_TO_OGC_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String updatedSessionId = intent.getStringExtra(EXTRA_MSG_UPDATED_SESSION_ID);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String message = intent.getStringExtra(EXTRA_MSG_MESSAGE_BODY);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof OneToOneChatSession) {
                        ((OneToOneChatSession) sessionInfo).handleExtendToOGCInd(sessionId, updatedSessionId, status, message);
                    }
                }
            }
        } else if (UCC_MSG_REJOIN_OGC_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String newSessionId = intent.getStringExtra(EXTRA_SESSION_ID);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            int respCode = intent.getIntExtra(EXTRA_RES_CODE, 200);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                        ((GroupChatSession) sessionInfo).handleRejoinInd(status, newSessionId, resUrl, respCode);
                        if (!TextUtils.isEmpty(newSessionId)) {
                            mChatSessionCache.remove(sessionId + HashSymbols + sessionInfo.getLineInfo());
                            mChatSessionCache.put(newSessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                        }
                    }
                }
            }
        } else if (UCC_MSG_REJOIN_CGC_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String status = intent.getStringExtra(EXTRA_MSG_TRS_STATUS);
            String newSessionId = intent.getStringExtra(EXTRA_SESSION_ID);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                        ((GroupChatSession) sessionInfo).handleRejoinInd(status, newSessionId, resUrl, 200);
                        if (!TextUtils.isEmpty(newSessionId)) {
                            mChatSessionCache.remove(sessionId + HashSymbols + sessionInfo.getLineInfo());
                            mChatSessionCache.put(newSessionId + HashSymbols + sessionInfo.getLineInfo(), sessionInfo);
                        }
                    }
                }
            }
        } else if (ACTION_SET_CHAT_ADMIN_IND.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String transid = intent.getStringExtra(EXTRA_MSG_TRS_ID);
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineInfo = intent.getStringExtra(EXTRA_LINE_INFO);
            String resUrl  = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            FileLogUtils.d(TAG,"UCC_MSG_SET_CHAT_ADMIN_IND status : " +status +" transId : " + transid + " lineID "+lineInfo + " resUrl "+ resUrl + " sessionId "+sessionId);
            ChatSession chatSession = mChatSessionCache.get(sessionId + HashSymbols + lineInfo);
            FileLogUtils.d(TAG, " ChatSession "+ chatSession);
            if (chatSession != null && chatSession instanceof GroupChatSession) {
                ((GroupChatSession) chatSession).handlesetAdminInd(status, transid, resUrl);
            }
        } else if (UCC_MSG_ADMIN_UPDATED_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String remoteUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String adminNumber = intent.getStringExtra(EXTRA_MSG_ADMIN_NUMBER);
            String responseUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String timeStamp = null;
            String conversationId = Utils.getConversationIdFromSession(sessionId);

            FileLogUtils.d(TAG, " UCC_MSG_ADMIN_UPDATED_IND sessionId : " + sessionId
                    + " adminNumber : " + adminNumber
                    + " sender " + remoteUri + " ResUrl " + responseUrl
                    + " lineId : " + lineId);
            if(TextUtils.isEmpty(lineId)) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                            ((GroupChatSession)sessionInfo).handleAdminStatus(adminNumber, conversationId, timeStamp);
                        }
                    }
                }
            } else {
                ChatSession chatSession = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                if (chatSession != null && chatSession instanceof GroupChatSession) {
                    ((GroupChatSession) chatSession).handleAdminStatus(adminNumber, conversationId, timeStamp);
                }
            }
        } else if(UCC_MSG_LEAVE_FROM_CHAT_SESSION_IND.equals(intent.getAction())) {
            boolean transStatus = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            FileLogUtils.d(TAG,"UCC_MSG_LEAVE_FROM_CHAT_SESSION_IND status : " +transStatus + " sessionId "+sessionId);
            ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
            if (sessionInfoList != null) {
                for (ChatSession sessionInfo : sessionInfoList) {
                    if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                        ((GroupChatSession)sessionInfo).handleLeaveFromChatInd(transStatus);
                    }
                }
            }
        } else if (UCCIMServiceIntent.IMIntent.ACTION_FORWARD_MESSAGE.equals(intent.getAction())) {
            String[] attendeesList = intent.getStringArrayExtra(ATTENDEES_EXTRA_EMAIL_KEY);
            String message = intent.getStringExtra(EXTRA_FORWARD_MESSAGE);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            ArrayList<String> contactList = new ArrayList<String>( Arrays.asList(attendeesList) );
            for (String uri : contactList) {
                long threadId = mMessagesRepoInterface.getThreadIdForParticipants(uri, lineId);
                ChatSession sessionInfo = null;
                String sessionId = UUID.randomUUID().toString();
                String e164 = PhoneNumberUtils.formatNumberToE164(uri, "US");
                FileLogUtils.i(TAG, "e164Number : " + e164);
                if(e164 != null){
                    uri = e164.replace("+", "");
                }
                // For a known thread, the cached session on it is reused. Otherwise one is rebuilt
                // from the thread row: marked registered when the stored session id contains ':',
                // otherwise initial, and cached under the stored id and line.
                if(threadId != -1) {
                    sessionInfo = getChatSessionFromThreadId(threadId);
                    if (sessionInfo == null) {
                        MessagesRepositoryInterface.ThreadData threadData = mMessagesRepoInterface.getThreadDataForThreadId(String.valueOf(threadId));
                        if (threadData != null) {
                            String threadSessionId = threadData.sessionId;
                            sessionInfo = new OneToOneChatSession(threadData.sessionId, threadId, uri, (!TextUtils.isEmpty(threadSessionId) && threadSessionId.contains(":") ? SETUPCHAT_STATE_REGISTERED : SETUPCHAT_STATE_INITIAL), 0, lineId, "");
                            mChatSessionCache.put(threadSessionId + HashSymbols + lineId, sessionInfo);
                        }
                    }else{
                        FileLogUtils.d(TAG, " got chat session from threadId");
                    }
                } else {
                    sessionInfo = new OneToOneChatSession(sessionId, threadId, uri, SETUPCHAT_STATE_INITIAL, 0, lineId, "");
                    mChatSessionCache.put(sessionId + HashSymbols + lineId, sessionInfo);
                }

                if(sessionInfo != null) {
                    String messageId = UUID.randomUUID().toString();
                    // A message that PathUtil treats as a file path is sent as a file transfer,
                    // named after the file and sized from its length on disk. Anything else is
                    // sent as text.
                    if (PathUtil.isFile(message)) {
                        if (message != null) {
                            File uploadFile = new File(message);
                            sessionInfo.sendFile(messageId, uploadFile.getName(), uploadFile.length(), null, message, false, -1, true);
                        }
                    }else {
                        sessionInfo.handleSendMessage(message, messageId, null, false);
                    }
                }
            }
        } else if (UCCIMServiceIntent.IMIntent.ACTION_SHARE_CONTACT.equals(intent.getAction())) {
            String[] attendeesList = intent.getStringArrayExtra(ATTENDEES_EXTRA_EMAIL_KEY);
            Intent shareIntent = (Intent)intent.getParcelableExtra(EXTRA_SHARE_DATA);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            ArrayList<String> contactList = new ArrayList<String>( Arrays.asList(attendeesList) );
            for (String uri : contactList) {
                long threadId = mMessagesRepoInterface.getThreadIdForParticipants(uri, lineId);
                ChatSession sessionInfo = null;
                String sessionId = UUID.randomUUID().toString();
                String e164 = PhoneNumberUtils.formatNumberToE164(uri, "US");
                FileLogUtils.i(TAG, "e164Number : " + e164);
                if(e164 != null){
                    uri = e164.replace("+", "");
                }
                if(threadId != -1) {
                    sessionInfo = getChatSessionFromThreadId(threadId);
                    if (sessionInfo == null) {
                        MessagesRepositoryInterface.ThreadData threadData = mMessagesRepoInterface.getThreadDataForThreadId(String.valueOf(threadId));
                        if (threadData != null) {
                            String threadSessionId = threadData.sessionId;
                            sessionInfo = new OneToOneChatSession(threadData.sessionId, threadId, uri, (!TextUtils.isEmpty(threadSessionId) && threadSessionId.contains(":") ? SETUPCHAT_STATE_REGISTERED : SETUPCHAT_STATE_INITIAL), 0, lineId, "");
                            mChatSessionCache.put(threadSessionId + HashSymbols + lineId, sessionInfo);
                        }
                    }else{
                        FileLogUtils.d(TAG, " got chat session from threadId");
                    }
                } else {
                    sessionInfo = new OneToOneChatSession(sessionId, threadId, uri, SETUPCHAT_STATE_INITIAL, 0, lineId, "");
                    mChatSessionCache.put(sessionId + HashSymbols + lineId, sessionInfo);
                }

                if(sessionInfo != null) {
                    String messageId = UUID.randomUUID().toString();
                    String mimeType = shareIntent.getType();
                    String vcardFile = null;
                    // A vCard comes from the stream extra, saved to a file by MingleUtils, or else
                    // from the intent's data URI mapped to a path under the external files
                    // directory. A failed save, or a non-vCard MIME type, leaves vcardFile null
                    // and nothing is sent.
                    if (VCARD_MIME_TYPE_1.equals(mimeType) || VCARD_MIME_TYPE_2.equals(mimeType)) {
                        if ((shareIntent.getExtras() != null) && (Uri) shareIntent.getExtras().get(Intent.EXTRA_STREAM) != null) {
                            Uri curl = (Uri) shareIntent.getExtras().get(Intent.EXTRA_STREAM);
                            File file = MingleUtils.VCard.saveAsVCardFromVCardUri(mContext, curl, null);
                            if (file != null) {
                                vcardFile = file.getAbsolutePath();
                            } else {
                                FileLogUtils.e(TAG, " setVCardSharedAttachment vcardFile fail");
                            }
                        } else if (shareIntent.getData() != null) {
                            Uri uri1 = shareIntent.getData();
                            String filePath = FileUtils.getExternalFilesDir()
                                    + MingleUtils.getFilePathFromSharedInAppMediaOrFileUri(uri1);
                            vcardFile = filePath;
                        }
                    }
                    if (vcardFile != null) {
                        File file = new File(vcardFile);
                        sessionInfo.sendFile(messageId, file.getName(), file.length(), null, vcardFile, false, -1, true);
                    }
                }
            }
        } else if (BULK_DELETE_MESSAGES_IND.equals(intent.getAction()) ) {
            FileLogUtils.d(TAG, " UCC_BULK_DELETE_MESSAGES_IND ");
            io.reactivex.Observable<Integer> observable = Completable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    HashMap<String, String> map = (HashMap<String, String>)intent.getSerializableExtra(EXTRA_LOGS_RESPONSE_MAP);
                    FileLogUtils.d(TAG, "Execute UCC_BULK_DELETE_MESSAGES_IND " + map);
                    int count = 0;
                    if(map != null && !map.isEmpty()) {
                        Iterator<String> iter = map.keySet().iterator();

                        ArrayList<String> resUrlList = new ArrayList<>();
                        while (iter.hasNext()) {
                            String resUrl = iter.next();
                            String resCode = map.get(resUrl);
                            FileLogUtils.d(TAG, " resUrl " + resUrl + " code " + resCode);
                            if(resCode.equals("200") || resCode.equals("204") || resCode.equals("404") || resCode.equals("410") || resCode.equals("403") || resCode.equals("504")) {
                                resUrlList.add(resUrl);
                            }
                        }
                        if (resUrlList.size() > 0) {
                            count = mMessagesRepoInterface.removeMessagesData(resUrlList, true);
                            FileLogUtils.d(TAG, " Deleted " + count + " messages from db.");
                        }
                    }
                    return count;
                }
            }).toObservable();
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        } else if (MESSAGES_DELETED_IND.equals(intent.getAction())) {
            FileLogUtils.d(TAG, " UCC_MESSAGES_DELETED_IND ");
            io.reactivex.Observable<Integer> observable = Completable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    String resUrl = intent.getStringExtra(EXTRA_LOGS_LOG_ID);
                    int count = 0;
                    int resCode = intent.getIntExtra(EXTRA_RES_CODE, 0);
                    if(resCode == 200 || resCode == 204 || resCode == 404 || resCode == 403 || resCode == 410 || resCode == 504) {
                        MessagesData message = mMessagesRepoInterface.getDBMessageIdByObjectId(resUrl, true);
                        if (message != null) {
                            FileLogUtils.d(TAG, " deleted objId : " + resUrl + ". got db msg. id : " + message.id);
                            count = mMessagesRepoInterface.removeMessagesData((int) message.id, true);
                        }
                    }
                    FileLogUtils.d(TAG, " UCC_MESSAGES_DELETED_IND. Deleted from db : " + count);
                    return count;
                }
            }).toObservable();
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        } else if(UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_CNF.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String transId = intent.getStringExtra(EXTRA_MSG_TRS_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            FileLogUtils.d(TAG,"UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND status : " +status +" transId : " + transId + " lineID "+lineId);
            if(!status) {
                mMessagesRepoInterface.updateSubjectStatus(transId, status, null);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(status) {
                            Toast.makeText(mContext, R.string.ogc_subject_update_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.ogc_subject_update_failed, Toast.LENGTH_SHORT).show();
                        }
                        if(uiCallback != null) {
                            uiCallback.onOGCNotification(22, transId, lineId, status);
                        }
                    }
                });
            }
        } else if(UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String transId = intent.getStringExtra(EXTRA_MSG_TRS_ID);
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            FileLogUtils.d(TAG,"UCC_MSG_UPDATE_OPEN_GROUP_SUBJECT_IND status : " +status +" transId : " + transId + " lineID "+lineId+ " resUrl "+ resUrl + " sessionId "+sessionId);
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
            FileLogUtils.d(TAG, " ChatSession "+ sessionInfo);
            if(sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                ((GroupChatSession) sessionInfo).handleOGCUpdateSubjectInd(status, transId, lineId, resUrl);
            }
        } else if(UCC_MSG_UPDATE_OPEN_GROUP_ICON_IND.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String transId = intent.getStringExtra(EXTRA_MSG_TRS_ID);
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            FileLogUtils.d(TAG,"UCC_MSG_UPDATE_OPEN_GROUP_ICON_IND status : " +status +" transId : " + transId + " lineID "+lineId+ " resUrl "+ resUrl + " sessionId "+sessionId);
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
            FileLogUtils.d(TAG, " ChatSession "+ sessionInfo);
            if(sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                ((GroupChatSession) sessionInfo).handleOGCUpdateIconInd(status, transId, lineId, resUrl);
            }
        } else if (UCC_MSG_GROUP_SUBJECT_UPDATED_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String strUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String strSubject = intent.getStringExtra(EXTRA_MSG_SUBJECT);
            String strResUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String strTimestamp = intent.getStringExtra(EXTRA_MSG_TIMESTAMP);
            FileLogUtils.d(TAG, " UCC_MSG_GROUP_SUBJECT_UPDATED_IND sessionId : " + sessionId
                    + " Subject : " + strSubject
                    + " sender " + strUri + " ResUrl " + strResUrl
                    + " lineId : " + lineId);
            if(TextUtils.isEmpty(lineId)) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                            ((GroupChatSession)sessionInfo).handleGroupChatSubjectUpdated(strUri, sessionInfo.getLineInfo(), strSubject, strResUrl, strTimestamp);
                        }
                    }
                }
            } else {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                    ((GroupChatSession) sessionInfo).handleGroupChatSubjectUpdated(strUri, lineId, strSubject, strResUrl, strTimestamp);
                }
            }
        } else if (UCC_MSG_GROUP_ICON_UPDATED_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String strUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String strIcon = intent.getStringExtra(EXTRA_MSG_ICON);
            String strResUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            FileLogUtils.d(TAG, " UCC_MSG_GROUP_ICON_UPDATED_IND sessionId : " + sessionId
                    + " icon : " + strIcon
                    + " sender " + strUri + " ResUrl " + strResUrl
                    + " lineId : " + lineId);
            if(TextUtils.isEmpty(lineId)) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                            ((GroupChatSession)sessionInfo).handleGroupChatIconUpdated(strUri, sessionInfo.getLineInfo(), strIcon, strResUrl);
                        }
                    }
                }
            } else {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                    ((GroupChatSession) sessionInfo).handleGroupChatIconUpdated(strUri, lineId, strIcon,strResUrl);
                }
            }
        } else if (UCC_MSG_GROUP_ICON_REMOVED_IND.equals(intent.getAction())) {
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String strUri = intent.getStringExtra(EXTRA_REMOTE_URI);
            String strIcon = intent.getStringExtra(EXTRA_MSG_ICON);
            String strResUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            FileLogUtils.d(TAG, " UCC_MSG_GROUP_ICON_REMOVED_IND sessionId : " + sessionId
                    + " icon : " + strIcon
                    + " sender " + strUri + " ResUrl " + strResUrl);
            if(TextUtils.isEmpty(lineId)) {
                ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
                if (sessionInfoList != null) {
                    for (ChatSession sessionInfo : sessionInfoList) {
                        if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                            ((GroupChatSession)sessionInfo).handleGroupChatIconRemoved(strUri, sessionInfo.getLineInfo(), strIcon, strResUrl);
                        }
                    }
                }
            } else {
                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                    ((GroupChatSession) sessionInfo).handleGroupChatIconRemoved(strUri,sessionInfo.getLineInfo(), strIcon,strResUrl);
                }
            }
        } else if (UCC_MSG_REMOVE_OPEN_GROUP_ICON_IND.equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra(EXTRA_MSG_TRS_STATUS, false);
            String transId = intent.getStringExtra(EXTRA_MSG_TRS_ID);
            String sessionId = intent.getStringExtra(EXTRA_MSG_SESSION_ID);
            String lineId = intent.getStringExtra(EXTRA_LINE_INFO);
            String resUrl = intent.getStringExtra(EXTRA_MSG_RESOURCE_URL);
            FileLogUtils.d(TAG, "UCC_MSG_REMOVE_OPEN_GROUP_ICON_IND status : " + status + " transId : " + transId + " lineID " + lineId + " resUrl " + resUrl + " sessionId " + sessionId);
            ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
            FileLogUtils.d(TAG, " ChatSession " + sessionInfo);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                ((GroupChatSession) sessionInfo).handleOGCRemoveIconInd(status, transId, lineId, resUrl);
            }
        }  else if(UCC_HTTP_FT_DOWNLOAD_RESP.equals(intent.getAction())) {
            FileLogUtils.d(TAG, "File download : UCC_HTTP_FT_DOWNLOAD_RESP ");
            String response = intent.getStringExtra(DOWNLOAD_RESP);
            String msgId = intent.getStringExtra(MESSAGE_ID);
            if(uiCallback != null) {
                String lineId = intent.getStringExtra(LINE_ID);
                String originFrom = intent.getStringExtra(TRANSACTION_ID);
                String fileName = intent.getStringExtra(FILE_NAME);
                String fileUrl = intent.getStringExtra(FILE_URL);
                String thumbUrl = intent.getStringExtra(THUMB_URL);
                uiCallback.OnRecvMStoreDownloadResponse(lineId, originFrom, msgId, fileName, fileUrl, thumbUrl, response);
            }
        } else if (UCC_FT_UPLOAD_PROGESS.equals(intent.getAction())) {
        } else if (UCC_FT_DOWNLOAD_PROGESS.equals(intent.getAction())) {
        }

    }

    /**
     * Stores a received file-transfer message and updates the UI. The size comes from the local
     * file, which is 0 when the file does not exist. The conversation id is saved only when a
     * thread already exists for it. The thread is then read back by IMDN id, with direction value
     * 2, so the session and screen can be refreshed.
     */
    private void HandleFTMessages(String strRemoteUri, String imdnmsgId, String filename, String thumbUrl, String fileUrl, String lineId, String sender, String sessionId, String assosiatedSessionId, boolean isGroupFt) {
        FileLogUtils.d(TAG, " HandleFTMessages "+ strRemoteUri +" imdn: "+ imdnmsgId+ " fileName: "+filename+ " thumbUri: "+ thumbUrl + " fileUrl :"+fileUrl +"\n lineId: "+lineId + " sender: "+sender + " sessionId: "+ sessionId +" newSessionId: "+ assosiatedSessionId + " isGroup: "+isGroupFt);
        ConversationsManager chat = new ConversationsManager(mContext,lineId);
        File ftFile = new File(fileUrl);
        long length = ftFile.length();
        String conversationId = Utils.getConversationIdFromSession(assosiatedSessionId);
        MessagesRepositoryInterface repositoryInterface = new MessagesRepositoryInterface(mContext);
        MessagesRepositoryInterface.ThreadData threadData = repositoryInterface.getThreadDataForConversationId(conversationId, lineId);
        chat.saveFTMessageData((threadData == null ? null : conversationId),strRemoteUri,sender,imdnmsgId,lineId,filename,length,thumbUrl,fileUrl, false);
        String from = strRemoteUri;
        long threadId = chat.getThreadIdForStoreMessageId(imdnmsgId, 2, lineId);
        threadData = repositoryInterface.getThreadDataForThreadId(String.valueOf(threadId));
        // With both ids present and a thread found, this broadcasts the session-id update for the
        // associated session. That lets the thread row and any cached session follow the
        // transfer's session.
        if((!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(assosiatedSessionId)) && threadId != -1) {
            //Update session id
            Intent updateIntent = UCCIMServiceIntent.IMIntent.getUpdateSessionIdIndIntent(assosiatedSessionId, threadId, null);
            mContext.sendBroadcast(updateIntent);
        }

        // Keeps the cached session's thread id and type in line with the thread the message was
        // stored in.
        ChatSession chatsession = mChatSessionCache.get(sessionId + HashSymbols + lineId);
        if(chatsession != null) {
            if (chatsession.getThreadId() != threadId) {
                chatsession.setThreadId(threadId);
                chatsession.setThreadType(threadData.threadType);
                FileLogUtils.d(TAG, " Updated chat session : " + chatsession);
            }
        }

        // A thread that is not on screen only gets a refresh broadcast. The visible thread also
        // gets the file notification first. If no UI callback is set, the visible thread gets
        // neither.
        if(threadId != MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                }
            });
        } else {
            if (uiCallback != null) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.OnRecvFTDataNotification(from, sessionId, imdnmsgId, filename, thumbUrl, fileUrl, 2);
                        UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(threadId));
                    }
                });
            }
        }
    }

    /**
     * Applies a status and type to a message in every session that holds the given session id.
     */
    private void updateMessageStatus(final String messageId, final String sessionId,
                                     final boolean status, final int type) {
        ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
        if (sessionInfoList != null) {
            for (ChatSession sessionInfo : sessionInfoList) {
                if (sessionInfo != null) {
                    sessionInfo.handleUpdateMessageStatus(messageId, status, type);
                }
            }
        }
    }

    /**
     * Delivers incoming text to a session. A session without a remote URI has its old key removed
     * and is replaced by a registered one-to-one session for the parsed sender on a random thread.
     * The date string is converted to milliseconds before delivery.
     */
    private void handleIncomingMessage(ChatSession sessionInfo, String strRemoteUri,
                                       String sessionId, String msgData,
                                       String msgId, String lineId, String newSessionId, String dateTime) {
        String recipient = sessionInfo.getRemoteUri();
        // One to One Chat
        FileLogUtils.d(TAG, "INCOMING_IM_TXT_IND => recipient: " + recipient + " dateTime " + dateTime);
        if (recipient == null) {
            FileLogUtils.d(TAG, "DataNotification => " + strRemoteUri + " sessionId:"
                    + sessionId);
            String senderUri = Utils.getParseRemoteUri(strRemoteUri);

            // The old key can differ from sessionId####lineId when the session was found under the
            // updated session id, so both keys are cleared.
            mChatSessionCache.remove(sessionInfo.getSessionId() + HashSymbols + sessionInfo.getLineInfo());
            sessionInfo = new OneToOneChatSession(sessionId, getRandomThreadId(), senderUri,
                    SETUPCHAT_STATE_REGISTERED, 0, lineId, null);

            mChatSessionCache.remove(sessionId + HashSymbols + lineId);
            mChatSessionCache.put(sessionId + HashSymbols + lineId, sessionInfo);
        }
        sessionInfo.handleReceiveMessage(msgData, strRemoteUri, msgId, newSessionId, lineId, DateUtils.Date.getDateInMilliSecondTimezone(dateTime));
    }

    /**
     * Chatbot version of handleIncomingMessage, with the same replacement rule for sessions
     * without a remote URI, and the suggestion list passed through.
     */
    private void handleIncomingChatbotResponse(ChatSession sessionInfo, String remoteUri, String sessionId,
                                               String msgData, String msgId, String lineId,
                                               String newSessionId, String suggestionList, String dateTime) {
        String recipient = sessionInfo.getRemoteUri();
        // One to One Chat
        FileLogUtils.d(TAG, "INCOMING_CHAT_BOT_RESPONSE_IND => recipient: " + recipient);
        if (recipient == null) {
            FileLogUtils.d(TAG, "DataNotification => " + remoteUri + " sessionId:"
                    + sessionId);
            String senderUri = Utils.getParseRemoteUri(remoteUri);

            mChatSessionCache.remove(sessionInfo.getSessionId() + HashSymbols + sessionInfo.getLineInfo());
            sessionInfo = new OneToOneChatSession(sessionId, getRandomThreadId(), senderUri,
                    SETUPCHAT_STATE_REGISTERED, 0, lineId, null);

            mChatSessionCache.remove(sessionId + HashSymbols + lineId);
            mChatSessionCache.put(sessionId + HashSymbols + lineId, sessionInfo);
        }
        sessionInfo.handleReceiveChatbotResponse(msgData, remoteUri, msgId, newSessionId, lineId, suggestionList, DateUtils.Date.getDateInMilliSecondTimezone(dateTime));
    }


    /**
     * Attaches the listener to the current session at once. Other cached sessions get it only when
     * processIntent attaches it for file reception or composing on the visible thread.
     */
    @Override
    public void addUICallback(UCCSDKMessagingInteractor.Callback uicallback) {
        FileLogUtils.d(TAG, "addUICallback...");
        this.uiCallback = uicallback;
        if(mCurrentChatSession != null) {
            FileLogUtils.d(TAG, "addUICallback...=> set ");
            mCurrentChatSession.setUIListener(uicallback);
        }
    }

    /**
     * The argument is not compared; any call clears the listener and detaches it from the current
     * session.
     */
    @Override
    public void removeUICallback(UCCSDKMessagingInteractor.Callback uicallback) {
        FileLogUtils.d(TAG, "removeUICallback...");
        this.uiCallback = null;
        if(mCurrentChatSession != null) {
            FileLogUtils.d(TAG, "removeUICallback...=> removed ");
            mCurrentChatSession.setUIListener(null);
        }
    }

    /**
     * Teardown order: unregister the receiver, dispose each cached session's subscriptions, empty
     * the cache, drop the shared instance, notify the current session, then destroy the capability
     * manager. An unregister failure is logged, and the field is cleared anyway.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, " destroy ");
        if(mMessagingIntentsReceiver != null) {
            FileLogUtils.d(TAG, " unregisterReceiver ");
            try {
                mContext.unregisterReceiver(mMessagingIntentsReceiver);
            }catch (Exception e){
                FileLogUtils.i(TAG,"destroy() Exception "+e.getStackTrace());
            }finally {
                mMessagingIntentsReceiver = null;
            }
        }
        if (!mChatSessionCache.isEmpty()) {
            for(ChatSession sessionInfo : mChatSessionCache.values()) {
                sessionInfo.clearDisposables();
            }
        }
        mChatSessionCache.clear();
        sInstance = null;
        if(mCurrentChatSession != null) {
            mCurrentChatSession.handleServiceDestroyed();
        }
        if (mCapabilityManager != null) {
            mCapabilityManager.destroy();
        }
        FileLogUtils.d(TAG, " sInstance " + sInstance);
    }

    /**
     * Interactor entry point required by AbstractInteractor; this class does its work through the
     * methods it exposes, and this does nothing.
     */
    @Override
    public void run() {

    }

    /**
     * Compares only the thread id against the current session; the conversation id argument is not
     * used.
     */
    @Override
    public boolean isCurrentSession(String cnvId, long threadId) {
        return ((mCurrentChatSession != null) &&
                (mCurrentChatSession.getThreadId() == threadId));
    }

    /**
     * After sign-out, stored messages with status value 18 are rewritten to 13, and the number of
     * changed rows is logged.
     */
    @Override
    public void signOutDone() {
        FileLogUtils.d(TAG, " signOutDone");
        if (mMessagesRepoInterface != null) {
            int rowsAffected = mMessagesRepoInterface.updateMessagestatus(18, 13);
            FileLogUtils.d(TAG, " Update message status fetch to error." + rowsAffected);
        }
    }

    /**
     * Only the status reaches the current session; recipient, MIME type and thread id are not
     * used.
     */
    @Override
    public void handleIMIsComposing(String receipient, String mime, boolean status, long threadId) {
        FileLogUtils.i(TAG, "handleIMIsComposing : isActive=" + status);
        if(mCurrentChatSession != null) {
            mCurrentChatSession.handleSendIsComposingEvent(status);
        }
    }


    /*
     * Set up the chat session
     */
    @Override
    public void msgSetChatSession(String remoteUri, String sessionId, String lineId, int sessionType, long threadId, String resUrl) {
        ChatSession getSessionInfo;
        if (threadId == -1) {
            getSessionInfo = null;
            FileLogUtils.d(TAG, " msgSetChatSession called for new thread");
        } else {
            getSessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
            FileLogUtils.d(TAG, " msgSetChatSession called chatsession exists in cache " + getSessionInfo);
            if (getSessionInfo != null && getSessionInfo.getSetUpStatus() == SETUPCHAT_STATE_REGISTERED) {
                if (sessionType == 0 && TelephonyUtils.isEmergencyMessagingNumber(remoteUri)) {
                    getSessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                    mChatSessionCache.put(sessionId + HashSymbols + lineId, getSessionInfo);
                }
                mCurrentChatSession = getSessionInfo;
                return;
            }
        }
        // ucc sdk create chat session
        ChatSessionState setUpStatus = SETUPCHAT_STATE_INITIAL;
        // For one-to-one chats, an existing but unregistered session is registered, or kept
        // initial for emergency numbers, and marked not expired. A new one starts registered only
        // when it already has a session id and the number is not an emergency number. Group
        // sessions start initial.
        if (sessionType == 0) {
            if (getSessionInfo != null) {
                if (TelephonyUtils.isEmergencyMessagingNumber(remoteUri)) {
                    getSessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                } else {
                    getSessionInfo.setSetUpStatus(SETUPCHAT_STATE_REGISTERED);
                }
                getSessionInfo.setIsOneToOneSessionExpire(false);
            } else {
                if (!TextUtils.isEmpty(sessionId) && !TelephonyUtils.isEmergencyMessagingNumber(remoteUri)) {
                    setUpStatus = SETUPCHAT_STATE_REGISTERED;
                } else {
                    setUpStatus = SETUPCHAT_STATE_INITIAL;
                }
            }
        }
        // With no session id, a session already on the thread is reused when threadId is positive.
        // Otherwise a random UUID becomes the id.
        if (TextUtils.isEmpty(sessionId)) {
            if(getSessionInfo == null && threadId > 0) {
                getSessionInfo = getChatSessionFromThreadId(threadId);
                if(getSessionInfo != null) {
                    FileLogUtils.d(TAG, " msgSetChatSession Already session object present don't create new one" + getSessionInfo);
                    mCurrentChatSession = getSessionInfo;
                    return;
                }
            }
            sessionId = UUID.randomUUID().toString();
        }
        if(getSessionInfo == null) {
            getSessionInfo = (sessionType == 0) ?
                    new OneToOneChatSession(sessionId, threadId, remoteUri, setUpStatus, sessionType,
                            lineId, resUrl) :
                    new GroupChatSession(sessionId, threadId, setUpStatus, sessionType, lineId,
                            resUrl, Utils.getGroupParticipants(remoteUri));
        }
        FileLogUtils.d(TAG, " msgSetChatSession called  " + getSessionInfo);
        mChatSessionCache.remove(sessionId + HashSymbols + lineId);
        // put returns the previous value. Since the key was just removed, null is the usual
        // result, and it leads to a second put of the same session inside the log call.
        ChatSession status = mChatSessionCache.put(sessionId + HashSymbols + lineId, getSessionInfo);
        FileLogUtils.d(TAG, " msgSetChatSession successful ? " + status);
        if (status == null) {
            FileLogUtils.d(TAG, " msgSetChatSession wasnt successful. Try again." + mChatSessionCache.put(sessionId + HashSymbols + lineId, getSessionInfo));
        }
        mCurrentChatSession = getSessionInfo;
    }


    /**
     * Returns false when no session is current; otherwise the current session saves the message
     * and confirms it is ready to send.
     */
    @Override
    public boolean handleSaveMessage(String messageId, long threadId, String message, boolean isDisplay) {
        FileLogUtils.d(TAG, " handleSaveMessage messageId :" + messageId + " threadId " + threadId + " message :" + message + " retry :" + isDisplay + " mCurrentChatSession " + mCurrentChatSession);
        if (mCurrentChatSession != null) {
            return mCurrentChatSession.saveAndConfirmForMsgSending(messageId, message, null, isDisplay);
        }
        return false;
    }

    /**
     * Sends through the current session's send path, with an optional file URL. The call does
     * nothing when no session is current.
     */
    @Override
    public void handleSendMessage(String messageId, String message, String fileUrl, boolean isDisplay) {
        FileLogUtils.d(TAG, " sendMessage messageId :" + messageId + " message " + message + " fileUrl :" + fileUrl + " retry :" + isDisplay);
        if (mCurrentChatSession != null) {
            mCurrentChatSession.proceedForMessageSend(messageId, message, fileUrl, isDisplay);
        }
    }

    /**
     * Sends text through the current session; the thread id argument is only logged.
     */
    @Override
    public void handleIMSendSession(String messageId, long threadId, String messageTxt, boolean isDisplay) {
        FileLogUtils.d(TAG, " handleIMSendSession threadId :" + threadId + " messageTxt " + messageTxt + " retry :" + isDisplay + " mCurrentChatSession " + mCurrentChatSession);
        if (mCurrentChatSession != null) {
            mCurrentChatSession.handleSendMessage(messageTxt, messageId, null, isDisplay);
        }
    }

    /**
     * Marks the thread's messages with status value 6 in the database before telling the current
     * session. The database write uses the line in mLineInfo, not the lineId argument.
     */
    @Override
    public void handleIMSendReadStatusByThreadId(long threadId, String lineId) {
        FileLogUtils.d(TAG, " handleIMSendReadStatusByThreadId " + threadId + " lineId " + lineId);
        updateMessageStatus(threadId, 6);
        if(mCurrentChatSession != null) {
            mCurrentChatSession.handleIMSendReadStatusByThreadId(threadId, lineId);
        }
    }

    /**
     * The ConversationsManager is built with mLineInfo, which is null until downloadFileFromMstore
     * has run.
     */
    private void updateMessageStatus(long threadId, int status) {
        ConversationsManager conversationsManager = new ConversationsManager(mContext, mLineInfo);
        conversationsManager.updateMessageStatus(threadId, status);
    }

    /**
     * Read acknowledgement for a page-mode message, sent through the current session if one
     * exists.
     */
    @Override
    public void sendPageModeReadAck(String messageId) {
        if(mCurrentChatSession != null) {
            mCurrentChatSession.handleSendPageModeReadAck(messageId);
        }
    }

    /**
     * Ends every cached session that holds the session id, one-to-one or group.
     */
    @Override
    public void uccEndChat(String sessionId) {
        ArrayList<ChatSession> sessionInfoList = getChatSessionFromSessionId(sessionId);
        if(sessionInfoList != null) {
            for (ChatSession sessionInfo: sessionInfoList) {
                if(sessionInfo != null) {
                    sessionInfo.handleEndChat();
                }
            }
        }
    }

    @Override
    public void uccGetCapabilities(ArrayList<String> remoteList) {
    }

    /**
     * Capability queries and model updates are delegated unchanged to the CapabilityManager from
     * the constructor.
     */
    @Override
    public void getCapability(String serviceName, String remoteUri, String sessionId, CapabilityListener capabilityListener) {
        mCapabilityManager.getCapability(serviceName, remoteUri, sessionId, capabilityListener);
    }

    @Override
    public void setCapabilityModel(CapabilityModel capabilityModel) {
        mCapabilityManager.setCapabilityModel(capabilityModel);
    }

    @Override
    public boolean needCapability(String serviceName) {
        return mCapabilityManager.needCapability(serviceName);
    }

    /**
     * Both arguments are unused; only a current one-to-one session is extended to an open group.
     */
    @Override
    public void uccExtendToOGC(String sessionId,String length) {
        if(mCurrentChatSession != null) {
            if(mCurrentChatSession != null && (mCurrentChatSession instanceof OneToOneChatSession)) {
                ((OneToOneChatSession) mCurrentChatSession).handleExtendToOGC();
            }
        }
    }

    /**
     * Looks up the key built from the subject, the separator and oldSessionId, and treats the hit
     * as a group session to rejoin.
     */
    @Override
    public void uccRejoinOGC(String subject, String resURL, String oldSessionId) {
        ChatSession sessionInfo = mChatSessionCache.get(subject + HashSymbols + oldSessionId);
        if(sessionInfo != null) {
            ((GroupChatSession)sessionInfo).handleRejoinOGC();
        }
    }

    /**
     * Records lineId in mLineInfo for the later downloaded-file updates. Direction 1 downloads
     * through downloadMoFile; any other value goes through receiveFile, with the thumbnail URI in
     * both the thumbnail and file positions. The current session's id fills both session
     * parameters.
     */
    @Override
    public void downloadFileFromMstore(String remoteUri, String lineId, String messageId, String fileUri, String fileName, String thumbUri, int direction) {
        FileLogUtils.d(TAG, "UCCSDKFTInteractorImpl::downloadFileFromMstore");
        mLineInfo = lineId;
        if (direction == 1) {
            if(mCurrentChatSession != null) {
                mCurrentChatSession.downloadMoFile(mCurrentChatSession.getRemoteUri(), messageId,fileName,null, thumbUri, lineId, null, mCurrentChatSession.getSessionId(), mCurrentChatSession.getSessionId());
            }
        } else {
            if(mCurrentChatSession != null) {
                mCurrentChatSession.receiveFile(mCurrentChatSession.getRemoteUri(), messageId,fileName, thumbUri, thumbUri, lineId, null, mCurrentChatSession.getSessionId(), mCurrentChatSession.getSessionId());
            }
        }
    }

    /**
     * Returns the given message id whether or not a current session exists to send the file.
     */
    @Override
    public String uccSendFTSession(String fromSessionId, String remoteUri, String messageId, String lineId, long length, String subject, String filePath, String resUrl, int ftSessionType, boolean isGroupFt, boolean isDisplay) {
        if(mCurrentChatSession != null) {
            mCurrentChatSession.sendFile(messageId,lineId, length, subject, filePath, isGroupFt, -1, isDisplay);
        }
        return messageId;
    }

     /*
     * Get chat session object from conversationId
     */
    private ChatSession getChatSessionFromConversationId(String sessionId, String lineInfo) {
        String conversationId = Utils.getConversationIdFromSession(sessionId);
        if(!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(lineInfo)) {
            for(String key: mChatSessionCache.keySet()) {
                ChatSession sessionInfo = mChatSessionCache.get(key);
                if(sessionInfo != null && sessionInfo.getLineInfo() != null && sessionInfo.getLineInfo().equals(lineInfo)) {
                    String convId = Utils.getConversationIdFromSession(sessionInfo.getSessionId());
                    if(!TextUtils.isEmpty(convId) && convId.equals(conversationId)) {
                        FileLogUtils.d(TAG, "getChatSessionFromConversationId got session : " + sessionInfo);
                        return sessionInfo;
                    }
                }
            }
            FileLogUtils.d(TAG, "getChatSessionFromConversationId : Did not get chat session from conversationId: "+ conversationId);
        }
        return null;
    }

    /*
     * Get chat session object from threadId
     */
    private ChatSession getChatSessionFromThreadId(long threadId) {
        for(String key: mChatSessionCache.keySet()) {
            ChatSession sessionInfo = mChatSessionCache.get(key);
            if(sessionInfo != null && sessionInfo.getThreadId() == threadId) {
                FileLogUtils.d(TAG, "getChatSessionFromThreadId got session : " + sessionInfo);
                return sessionInfo;
            }
        }
        FileLogUtils.d(TAG, "getChatSessionFromThreadId : Did not get chat session from threadId: "+ threadId);
        return null;
    }

    /**
     * Returns an empty list rather than null when nothing matches, so callers' null checks do not
     * catch the no-match case. Duplicates are skipped by equality, so one session stored under two
     * keys appears once. A null id matches nothing.
     */
    public ArrayList<ChatSession> getChatSessionFromSessionId(String sessionId) {
        ArrayList<ChatSession> chatSessionList = new ArrayList<>();
        for(String key: mChatSessionCache.keySet()) {
            ChatSession sessionInfo = mChatSessionCache.get(key);
            if(sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getSessionId()) && sessionInfo.getSessionId().equals(sessionId)) {
                if(!chatSessionList.contains(sessionInfo)) {
                    chatSessionList.add(sessionInfo);
                }
            }
        }
        FileLogUtils.d(TAG, "getChatSessionFromSessionId "+ chatSessionList);
        return chatSessionList;
    }

    /**
     * Registration expired: emergency one-to-one sessions fall back to initial setup so their next
     * message sets up again. Writing back during the keySet loop is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    @Override
    public void onRegSessionExpired() {
        FileLogUtils.d(TAG, "onRegSessionExpired");
        if(mChatSessionCache !=null) {
            for (String key : mChatSessionCache.keySet()) {
                ChatSession sessionInfo = mChatSessionCache.get(key);
                if (sessionInfo != null && !sessionInfo.isGroup() && sessionInfo.getRemoteUri() != null && TelephonyUtils.isEmergencyMessagingNumber(sessionInfo.getRemoteUri())) {
                    sessionInfo.setSetUpStatus(SETUPCHAT_STATE_INITIAL);
                    mChatSessionCache.put(key, sessionInfo);
                }
            }
        }
    }

    @Override
    public void cancelUpload(String messageId) {
        if(mCurrentChatSession != null) {
            FileLogUtils.d(TAG, "cancelUpload: transactionId: " + messageId);
            mCurrentChatSession.cancelFTUpload(messageId);
        }
    }

    /**
     * Stores a session under its current id and line, replacing any entry with that key.
     */
    public void putChatSession(ChatSession chatSession) {
        FileLogUtils.d(TAG, "putChatSession during sync");
        mChatSessionCache.remove(chatSession.getSessionId() + HashSymbols + chatSession.getLineInfo());
        mChatSessionCache.put(chatSession.getSessionId() + HashSymbols + chatSession.getLineInfo(), chatSession);
    }

    /**
     * Looks up the raw map key, and every key this class inserts contains the separator, so
     * callers must pass the full sessionId####lineId string. A bare session id finds nothing.
     */
    public ChatSession getChatSession(String sessionId) {
        FileLogUtils.d(TAG, "getChatSession sessionId:"+sessionId);
        return mChatSessionCache.get(sessionId);
    }

    /**
     * Prefers the current session when it is a group. Otherwise it uses the first cached group
     * session on the thread; if there is none, the update is not sent.
     */
    @Override
    public void updateSubject(long threadId, String subject, String lineInfo) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleUpdateSubject(threadId, subject, lineInfo);
        }
    }

    /**
     * Same session choice as updateSubject; the icon value and line go to the group session.
     */
    @Override
    public void updateIcon(long threadId, String icon, String lineInfo) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleUpdateIcon(threadId, icon, lineInfo);
        }
    }

    /**
     * Same session choice as updateSubject; the contact model is passed as given for removal.
     */
    @Override
    public void removeAttendee(ContactsModel removeAtt, String lineInfo, long threadId) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleRemoveParticipantFromChat(removeAtt,lineInfo);
        }
    }

    /**
     * Same session choice as updateSubject, for removing the group icon.
     */
    @Override
    public void removeIcon(long threadId) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleRemoveIcon(threadId);
        }
    }

    /**
     * Same session choice as updateSubject; the URI string, resource URL and line go to the group
     * session.
     */
    @Override
    public void uccAddParticipantsToChat(String strUri, String resUrl, String lineInfo, long threadId) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleAddParticipantsToChat(strUri, resUrl, lineInfo);
        }
    }

    /**
     * Same session choice as updateSubject, for leaving the group.
     */
    @Override
    public void uccLeaveFromChatSession(long threadId) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleLeaveFromChatSession();
        }
    }

    /**
     * Drafts are saved only through the current session; with none open, the draft is not saved.
     */
    @Override
    public void saveDraftMessage(String message, List<PreviewFileData> previewFiles) {
        if(mCurrentChatSession != null) {
            mCurrentChatSession.saveDraftMessage(message, previewFiles);
        }
    }

   /**
    * Same session choice as updateSubject; only the contact's phone number and the thread id are
    * passed on.
    */
   @Override
    public void setChatAdmin(ContactsModel contacts, long threadId) {
        GroupChatSession groupChatSession =  mCurrentChatSession != null
                && mCurrentChatSession instanceof GroupChatSession
                ? (GroupChatSession) mCurrentChatSession
                : null;
        if (groupChatSession == null) {
            ChatSession sessionInfo = getChatSessionFromThreadId(threadId);
            if (sessionInfo != null && sessionInfo instanceof GroupChatSession) {
                groupChatSession = (GroupChatSession) sessionInfo;
            }
        }
        if (groupChatSession != null) {
            groupChatSession.handleSetChatAdmin(contacts.getPhoneNumber(), threadId);
        }
    }

    /**
     * After registration, pending messages are resent, and failed display reports are retried in a
     * separate io-thread task. That task's observer does nothing, so its errors are not surfaced.
     */
    @Override
    public void handleRegisterSuccess(List<String> activeMsisdns) {
        resendFailedOrPendingMessages(activeMsisdns, true);

        Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                resendFailedDisplayNotif(activeMsisdns);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Draws from Utils.getRandomNumber with bound 100000, and draws again while any cached session
     * already uses the value. The int is widened to long on return.
     */
    public long getRandomThreadId() {
        int threadId = Utils.getRandomNumber(100000, false);
        while (getChatSessionFromThreadId(threadId) != null) {
            threadId = Utils.getRandomNumber(100000, false);
        }
        return threadId;
    }

    /**
     * A one-element array is used because the anonymous callable and observer need a shared
     * mutable flag. It records whether this call actually started a pass, so only that call clears
     * the running flag in onComplete.
     */
    @Override
    public void resendFailedOrPendingMessages(final List<String> activeMsisdns, final boolean isOnRegSuccess) {
        final boolean[] ranTask = {false};
        Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Gate under the instance lock. If a pass is running, it asks for a rerun and
                // returns. If MO services are unavailable, it returns without marking anything.
                // Otherwise it claims the pass.
                synchronized (UCCSDKMessagingInteractorImpl.this) {
                    if(isPendingMessagesTaskRunning) {
                        FileLogUtils.d(TAG,"resendFailedOrPendingMessages Pending messages task already running. Wait till itis completed");
                        needToRunPendingMessagesTaskAgain = true;
                        return null;
                    }
                    if (!RegManager.isMOServicesAvailable())
                    {
                        FileLogUtils.d(TAG,"resendFailedOrPendingMessages MOServices not available.");
                        return null;
                    }
                    isPendingMessagesTaskRunning = true;
                    ranTask[0] = true;
                }
                Cursor cursor = null;
                try {
                    isPendingMessagesTaskRunning = true;
                    FileLogUtils.d(TAG, " resendFailedOrPendingMessages ");
                    // The first query selects thread ids of messages on the active lines that
                    // match the repository's pending-message condition. It has one placeholder per
                    // line, filled from activeMsisdns in the same order.
                    String selection = "line_id IN ("
                            + Utils.makePlaceholders(activeMsisdns.size()) + ") AND ("
                            + new MessagesRepositoryInterface(mContext).getPendingMessagesSelectQuery(isOnRegSuccess)
                            + ")";
                    String[] selectionArgs = new String[activeMsisdns.size()];
                    int index = 0;
                    for (String msisdn : activeMsisdns) {
                        selectionArgs[index++] = msisdn;
                    }
                    List<Long> threadIds = new ArrayList<>();
                    cursor = UCCMainApp.getInstance().getContentResolver().query(MessagesRepository.MessagesCommon.CONTENT_URI,
                            new String[]{"thread_id"},
                            selection,
                            selectionArgs,
                            null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            long threadId = cursor.getLong(0);
                            FileLogUtils.d(TAG, " resendFailedOrPendingMessages threadId : " + threadId);
                            // Collects distinct thread ids and skips -1. With no pending thread,
                            // the pass ends here.
                            if (threadId != -1 && !threadIds.contains(threadId)) {
                                threadIds.add(threadId);
                            }
                        }
                        cursor.close();
                    }
                    cursor = null;
                    if (threadIds.size() <= 0) {
                        FileLogUtils.d(TAG, " resendFailedOrPendingMessages. No pending or error messages in any thread.");
                        return null;
                    }

                    String threadSelection = "threads._id IN ("
                            + Utils.makePlaceholders(threadIds.size()) + ")";
                    String[] threadSelectionArgs = new String[threadIds.size()];
                    index = 0;
                    for (Long threadId : threadIds) {
                        threadSelectionArgs[index++] = threadId +"";
                    }
                    // The second query reads the full thread rows; a null projection returns every
                    // column.
                    cursor = UCCMainApp.getInstance().getContentResolver().query(MessagesRepository.MessagesThreads.CONTENT_URI,
                            null,
                            threadSelection,
                            threadSelectionArgs,
                            null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String participants = cursor.getString(cursor.getColumnIndex(
                                    "thread_participants"));
                            int threadType = cursor.getInt(cursor.getColumnIndex(
                                    "thread_type"));
                            long threadId = cursor.getLong(cursor.getColumnIndex(
                                    "_id"));
                            String sessionId = cursor.getString(cursor.getColumnIndex(
                                    "thread_session_id"));
                            String resUrl = cursor.getString(cursor.getColumnIndex(
                                    "thread_resource_url"));
                            String lineId = cursor.getString(cursor.getColumnIndex(
                                    "line_id"));

                            FileLogUtils.d(TAG, " resendFailedOrPendingMessages threadType : " + threadType
                                    + " remoteUri :" + participants
                                    + " threadId : " + threadId
                                    + " sessionId : " + sessionId
                                    + " resUrl " + resUrl);

                            // Older messages in each thread are marked failed before the thread is
                            // set up again. The observer ignores the result.
                            mMessagesRepoInterface.markOldMessagesAsFailed(String.valueOf(threadId), new Observer<Integer>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Integer integer) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                            // Thread type 1 with a resource URL reuses the session cached under
                            // its key or on its thread. Otherwise it creates a registered group
                            // session, with a fresh UUID when the row has no session id, and then
                            // runs setup.
                            if (threadType == 1
                                    && !TextUtils.isEmpty(resUrl)) {
                                ChatSession chatSession = null;
                                if (TextUtils.isEmpty(sessionId)) {
                                    sessionId = UUID.randomUUID().toString();
                                } else {
                                    chatSession = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                                }
                                if (chatSession == null) {
                                    chatSession = getChatSessionFromThreadId(threadId);
                                }
                                if (chatSession == null) {
                                    chatSession = new GroupChatSession(sessionId, threadId,
                                            SETUPCHAT_STATE_REGISTERED, 1, lineId, resUrl,
                                            Utils.getGroupParticipants(participants));
                                    mChatSessionCache.remove(sessionId + HashSymbols + lineId);
                                    mChatSessionCache.put(sessionId + HashSymbols + lineId, chatSession);
                                }
                                chatSession.setupChatSession();
                            } else if (threadType == 2) {
                                ChatSession sessionInfo = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                                if (sessionInfo == null) {
                                    sessionInfo = new GroupChatSession(sessionId, threadId,
                                            SETUPCHAT_STATE_REGISTERED, 2, lineId, resUrl, Utils.getGroupParticipants(participants));
                                    mChatSessionCache.remove(sessionId + HashSymbols + lineId);
                                    mChatSessionCache.put(sessionId + HashSymbols + lineId, sessionInfo);
                                }
                                if (!TextUtils.isEmpty(resUrl)) {
                                    mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqIntent(sessionId, resUrl, lineId, participants));
                                } else {
                                    ((GroupChatSession) sessionInfo).startGCBasedOnCapability();
                                }
                            } else {
                                if (!TextUtils.isEmpty(sessionId)) {
                                    FileLogUtils.d(TAG, "resendFailedOrPendingMessages one to one Session ID not empty");

                                    ChatSession chatSession = mChatSessionCache.get(sessionId + HashSymbols + lineId);
                                    if (chatSession == null) {
                                        FileLogUtils.d(TAG, "resendFailedOrPendingMessages one to one Create session object ");
                                        chatSession = new OneToOneChatSession(sessionId,
                                                threadId,
                                                participants,
                                                SETUPCHAT_STATE_REGISTERED,
                                                0,
                                                lineId,
                                                resUrl);
                                        mChatSessionCache.remove(sessionId + HashSymbols + lineId);
                                        mChatSessionCache.put(sessionId + HashSymbols + lineId, chatSession);
                                    }
                                    if (!Utils.Number.isEmailAddress(participants)) {
                                        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, UCC_SENDNOT_IND_OK, sessionId, resUrl, 201));
                                    }

                                } else {
                                    // With no stored session id, the session on the thread is
                                    // reused or created under a random UUID, then set up.
                                    FileLogUtils.d(TAG, "resendFailedOrPendingMessages one to one Session ID is empty");
                                    String conversationId = UUID.randomUUID().toString();
                                    ChatSession chatSession = getChatSessionFromThreadId(threadId);
                                    if (chatSession == null) {
                                        chatSession = new OneToOneChatSession(conversationId,
                                                threadId,
                                                participants,
                                                SETUPCHAT_STATE_REGISTERED,
                                                0,
                                                lineId,
                                                resUrl);
                                        mChatSessionCache.remove(conversationId + HashSymbols + lineId);
                                        mChatSessionCache.put(conversationId + HashSymbols + lineId, chatSession);
                                    }
                                    chatSession.setupChatSession();
                                }

                            }
                        }
                        cursor.close();
                        cursor = null;
                    }
                } catch (Exception e) {
                    FileLogUtils.i(TAG,"resendFailedOrPendingMessages: "+e.getMessage());
                } finally {
                    if (cursor!=null){
                        cursor.close();
                        cursor = null;
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Only the call that claimed the pass clears the flag. If another request arrived
            // meanwhile, one more pass starts, using the lines active now rather than the original
            // list.
            @Override
            public void onComplete() {
                if (!ranTask[0]) {
                    return;
                }
                synchronized (UCCSDKMessagingInteractorImpl.this) {
                    isPendingMessagesTaskRunning = false;
                    FileLogUtils.d(TAG,"resendFailedOrPendingMessages needToRunPendingMessagesTaskAgain "+ needToRunPendingMessagesTaskAgain);
                    if(needToRunPendingMessagesTaskAgain) {
                        needToRunPendingMessagesTaskAgain = false;
                        List<String> runningAgain = Lines.getInstance(mContext).getActiveMsisdns();
                        if(runningAgain != null && runningAgain.size()>0) {
                            FileLogUtils.d(TAG," resendFailedOrPendingMessages runningAgain " + runningAgain);
                            List<String> msisdns = new ArrayList<>();
                            msisdns.addAll(runningAgain);
                            UCCSDKMessagingInteractorImpl.this.resendFailedOrPendingMessages(msisdns,isOnRegSuccess);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Retries display reports whose display_report value is 2 on the active lines, oldest first.
     * One read-flag update is sent per thread; later rows of a handled thread are skipped. A null
     * line list returns without querying.
     */
    public void resendFailedDisplayNotif(List<String> activeMsisdns) {
        if(activeMsisdns == null) {
            FileLogUtils.d(TAG,"No active lines");
            return;
        }
        String selection = "display_report = 2 AND " +
                "line_id IN ("
                + Utils.makePlaceholders(activeMsisdns.size()) + ")";
        String[] selectionArg = new String[activeMsisdns.size()];

        int index = 0;
        for (String item : activeMsisdns) {
            selectionArg[index++] = item;
        }
        Cursor cursor = mContext.getContentResolver().query(
                MessagesRepository.MessagesCommon.CONTENT_URI,
                new String[]{
                        "thread_id",
                        "line_id",
                        "message_time",
                        "display_report"},
                selection,
                selectionArg,
                "message_time ASC");

        List<Long> handledThreadIds = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    String lineId = cursor.getString(cursor.getColumnIndex("line_id"));
                    FileLogUtils.d(TAG, "resendFailedDisplayNotif Failed threadId: " + threadId + " lineID : " + lineId);
                    if (!TextUtils.isEmpty(lineId) && threadId != -1 && !handledThreadIds.contains(threadId)) {
                        // Resend the display report for this thread
                        FileLogUtils.d(TAG, " resendFailedDisplayNotif send disp notif for threadId " + threadId);
                        handledThreadIds.add(threadId);
                        new HTTPFTSession().initiateReadFlagUpdate(String.valueOf(threadId), lineId);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    @Override
    public void fileDownloadStart(String messageId) {

    }

    /**
     * Records the downloaded file against the message first, then broadcasts the download response
     * with transaction, line, paths and file URI.
     */
    @Override
    public void fileDownloadCompleted(String strRemoteUri, String transactionId, String lineId, String messageID, String fileName, String filePath, String thumbUri, String fileUri, String download, boolean isPageMode) {
        updateDownloadedFileInfo(messageID, fileName, filePath, thumbUri, download);
        mContext.sendBroadcast(HTTPServiceIntents.getHTTPFTDownloadRespIntent(transactionId, lineId, messageID, fileName,
                filePath, thumbUri, fileUri));
    }

    /**
     * Multipart download completion is only logged; no message row is updated here.
     */
    @Override
    public void multipartFileDownloadCompleted(String fid, String localPath, String thumbLocalPath, String messageId, String direction, boolean isSyncedMsg) {
        FileLogUtils.i(TAG, "multipartFileDownloadCompleted  messageId " + messageId + " direction: " + direction + " isSyncedMsg:" + isSyncedMsg);
    }

    @Override
    public void cpimResponseHandling(String msgId, String contentType, String sender, String content, String remoteParty, String fromOriginalMsgId, String timeStamp, String lineInfo, boolean success) {

    }

    @Override
    public void cpimTextResponseHandling(String msgId, String contentType, String sender, String content,  String read, String frmOrigMsgId, String timeStamp, boolean relayContentPart) {

    }

    @Override
    public void fileDownloadProgress(String fid, String messageId, int progress, String fileName, String filePath) {

    }

    /**
     * Broadcasts a failure response that carries only the message id and the failure marker, with
     * the other fields null.
     */
    @Override
    public void fileDownloadError(String fid, String messageId, String error, String direction, String imdnMessageId) {
        FileLogUtils.d(TAG, "UCCSDKMessagingInteractorImplfileDownloadError: " + error);
        mContext.sendBroadcast(HTTPServiceIntents.getHTTPFTDownloadRespIntent(null,
                null, messageId, null,
                null, null, UCC_FT_DOWNLOAD_IND_FAIL));
    }

    /**
     * Saves the file name, path and thumbnail with value 1, then sets message status 6. The last
     * status argument is 2 when the file status equals "In" ignoring case, and 1 otherwise,
     * including null. Both writes use mLineInfo.
     */
    private void updateDownloadedFileInfo(String messageId, String fileName, String filePath, String thumbUri, String strFileStatus) {
        ConversationsManager conversationsManager = new ConversationsManager(mContext, mLineInfo);
        conversationsManager.updateDownloadedFileInfo(messageId, 1,
                            fileName, filePath, thumbUri);

        conversationsManager.updateMessageStatus(messageId, 6,
                strFileStatus != null && strFileStatus.equalsIgnoreCase("In") ? 2 :
                        1, mLineInfo);
    }


    /**
     * Receiver registered for every action in the filter. It does no work on the broadcast thread
     * itself.
     */
    public class MessagingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            FileLogUtils.d(TAG, " onReceive " + (intent != null ? intent.getAction() : ""));

            // Each intent is processed on RxJava's single shared thread, so intents are handled
            // one at a time in arrival order. Only the unused 0 result is delivered to the main
            // thread; subscribe has no error consumer, so a thrown exception goes to RxJava's
            // global error handler.
            io.reactivex.Observable.fromCallable(() -> {
                FileLogUtils.d(TAG, "ProcessIntent " + (intent != null ? intent.getAction() : ""));
                processIntent(intent);
                return 0;
            }).subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }
}
