/*
 * Keeps the client side of a group chat in step with UCC. Outgoing requests (start, rejoin, add or
 * remove participants, leave, subject, icon, admin) go out as broadcast intents, and results
 * arrive through the handle…Ind and handle…Cnf methods. The shared state is the setup status,
 * session id, resource URL, thread id and the in-memory participant list, which the callbacks
 * update and persist through mMessagesRepoInterface. A request on an open group goes out at once
 * only when the session is registered with a known thread; otherwise, for thread type 2 with a
 * resource URL, the change is stored and a rejoin is sent, and handleRejoinInd later resumes
 * pending messages, events and uploads. Failed rejoins are retried through setupChatSession and
 * then fall back to starting a new closed group without a resource URL.
 */
package com.valsaro.digits.messages.im;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valsaro.digits.R;
import com.valsaro.digits.capability.listener.CapabilityListener;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.CapabilityModule;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.ft.FileTransferSession;
import com.valsaro.digits.messages.ft.FileTransferUploadSession;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.GroupChatParticipant;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * GroupChatSession handles Chat operations in Group such as participants update, subject update,
 * adding user to a group, leaving group etc.
 */

public class GroupChatSession extends ChatSession implements CapabilityListener {

    /**
     * Main-looper handler used only to schedule removeFromChatTimeout; the UI callbacks in this
     * class go through mMainThread instead.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static String TAG = "GroupChatSession";
    /**
     * Participant list of the session. The constructor, setGroupChatParticipantsInfo and the
     * added/removed participant handlers change it in place, while handleStartOGCInd replaces it
     * with the caller's list, which may be null. handleAddedParticipants and
     * handleRemovedParticipants rebuild the remote URI from it after each change.
     */
    private ArrayList<GroupChatParticipant> groupChatParticipantsInfo = new ArrayList<>();
    private CapabilityModule mCapabilityModule;
    /**
     * Capability transaction id that onCapabilityDone and onCapabilityFailed compare with the id
     * they receive; while it is null, neither of them acts on the main branch.
     */
    private String transactionId = null;
    /**
     * Set to a fresh UUID by getCapabilityAndAddParticipant, so onCapabilityDone can tell the
     * add-participant capability answer apart from any other answer.
     */
    private String addParticipantTransactionId = null;
    /**
     * Contacts remembered by handleAddParticipantsToChat for an established open group, so
     * onCapabilityDone can hand them to proceedWithAddParticipant when the matching capability
     * answer arrives.
     */
    private String addedContacts = null;
    /**
     * True while the short window after this line was seen among removed participants is open;
     * during it checkParticipantRemoveRecently drops the own number from incoming add events.
     */
    private boolean isRemovedFromChat = false;
    /**
     * Posted on mHandler with a 3000 ms delay by handleRemovedParticipants; any earlier pending
     * post is removed first, so the window always runs 3000 ms from the latest removal event.
     */
    private final Runnable removeFromChatTimeout = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG,"removeFromChatTimeout change isRemovedFromChat to false");
            isRemovedFromChat = false;
        }
    };
    /**
     * Counts consecutive failed rejoin indications; handleRejoinInd resets it only when a rejoin
     * succeeds and returns a session id.
     */
    private int mRejoinRetryCount = 0;
    /**
     * Read once from resources in the constructor; when true, several handlers also broadcast a
     * messages refresh for the thread after updating the UI.
     */
    private boolean isTablet = false;

    /**
     * Copies the given participants into the session's own list, so later changes to the caller's
     * list don't reach the session; the participant objects themselves are shared. Also fetches
     * the capability module singleton and the tablet flag through mContext.
     */
    public GroupChatSession(String sessionId, long threadId,
            ChatSessionState setUpStatus, int threadType,
            String ownPhoneNumber, String remoteUri,
            ArrayList<GroupChatParticipant> groupChatParticipantsInfo) {
        super(sessionId, threadId, setUpStatus, threadType, ownPhoneNumber, remoteUri, "", false);
        // With a null or empty list the remoteUri passed to the parent stays as given; otherwise
        // it is replaced by the URI built from the participants.
        if (groupChatParticipantsInfo != null && groupChatParticipantsInfo.size() > 0) {
            this.groupChatParticipantsInfo.addAll(groupChatParticipantsInfo);
            remoteUri = Utils.getRemoteUriFromGroupChatParticipants(groupChatParticipantsInfo);
            setRemoteUri(remoteUri);
        }
        mCapabilityModule = CapabilityModule.getInstance(mContext);
        isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
    }


    /**
     * To setup chat session for Group Chat
     */
    @Override
    public void setupChatSession() {
        // Chooses by resource URL and closed flag: no resource URL starts a closed group through
        // startGCBasedOnCapability; a closed group with a resource URL goes through
        // uccStartGroupChat, which then sends a rejoin-CGC request; an open group with a resource
        // URL is rejoined through handleRejoinOGC.
        if (TextUtils.isEmpty(getResourceUrl())) {
            startGCBasedOnCapability();
        } else if (isClosed()) {
            // Own line is left out by exact string comparison with getLineInfo(); the session id
            // is passed as the transaction id.
            ArrayList<String> participantsList = new ArrayList<>();
            for (GroupChatParticipant participant : groupChatParticipantsInfo) {
                if (!TextUtils.equals(getLineInfo(), participant.getNumber())) {
                    participantsList.add(participant.getNumber());
                }
            }
            uccStartGroupChat(participantsList, getSessionId());
        } else {
            handleRejoinOGC();
        }
    }


    /**
     * To get the list of participants in this session.
     *
     * @return list of participants.
     */
    public ArrayList<GroupChatParticipant> getGroupChatParticipantsInfo() {
        // Returns a new list on each call, so callers can add or remove entries without touching
        // the session's list; the participant objects are shared, so changing a role through them
        // does change the session's data.
        return new ArrayList<>(groupChatParticipantsInfo);
    }

    /**
     * To update the local list of participants for this session.
     *
     * @param groupChatParticipantsInfo list of participants.
     */
    public void setGroupChatParticipantsInfo(
            ArrayList<GroupChatParticipant> groupChatParticipantsInfo) {
        // The field can be null after handleStartOGCInd stores a null list, so it is recreated
        // first. Clear and addAll change the list object in place, which after handleStartOGCInd
        // is the list that was passed into that method.
        if (this.groupChatParticipantsInfo == null) {
            this.groupChatParticipantsInfo = new ArrayList<>();
        }
        this.groupChatParticipantsInfo.clear();
        this.groupChatParticipantsInfo.addAll(groupChatParticipantsInfo);

    }

    /**
     * To start the group chat with list of participantsInfo
     *
     * @param participantsInfo participants
     * @param transactionId    transactionID
     */
    public void uccStartGroupChat(ArrayList<String> participantsInfo, String transactionId) {
        // Drops the call while another setup is in progress; the status then stays in progress
        // until an indication changes it. Callers that must resend, such as
        // handleRejoinFailedForCGC and the retry in handleRejoinInd, reset the status to initial
        // first.
        if (getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_INPROGRESS) {
            FileLogUtils.d(TAG, " uccStartGroupChat already in progress ");
            return;
        }
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INPROGRESS);
        // Empty resource URL means a new group is requested with the participants, own line,
        // transaction id and thread id. Otherwise it is a rejoin of the existing closed group: the
        // URL is refreshed through Utils.getUpdatedResourceUrl and stored on the session before
        // the request is built, so the request and later calls use the same URL.
        if (TextUtils.isEmpty(getResourceUrl())) {
            UCCMainApp.getInstance().sendBroadcast(
                    UCCIMServiceIntent.IMIntent.getMsgStartGroupChatReqIntent(participantsInfo,
                            getLineInfo(), transactionId, getThreadId()));

        } else {
            setResourceUrl(Utils.getUpdatedResourceUrl(getResourceUrl()));
            UCCMainApp.getInstance().sendBroadcast(
                    UCCIMServiceIntent.IMIntent.getMsgRejoinCGCReqIntent(getSessionId(), getResourceUrl(),
                            getLineInfo(), getRemoteUri()));
        }
    }

    /**
     * To start the open group chat with list of participantsInfo
     *
     * @param sessionId        SessionId
     * @param participantsInfo Participants
     * @param subject          subject (optional) not required
     * @param ownPhoneNumber   own phone number
     */
    private void uccStartOpenGroupChat(
            String sessionId, String participantsInfo, String subject, String ownPhoneNumber) {
        // Same in-progress guard as uccStartGroupChat; the participants arrive already formatted
        // as a JSON string.
        if (getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_INPROGRESS) {
            FileLogUtils.d(TAG, " uccStartGroupChat already in progress ");
            return;
        }
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INPROGRESS);
        UCCMainApp.getInstance().sendBroadcast(
                UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatReqIntent(
                        sessionId, participantsInfo, subject, ownPhoneNumber));

    }

    /**
     * To rejoin the Open group chat.
     */
    public void handleRejoinOGC() {
        // Has no in-progress guard, unlike uccStartGroupChat, so each call refreshes the resource
        // URL and sends another rejoin request even while one is outstanding. The result comes
        // back through handleRejoinInd.
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INPROGRESS);
        setResourceUrl(Utils.getUpdatedResourceUrl(getResourceUrl()));
        UCCMainApp.getInstance().sendBroadcast(
                UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqIntent(getSessionId(), getResourceUrl(), getLineInfo(), getRemoteUri()));
    }

    /**
     * To add new participants to chat
     *
     * @param participantsInfo participants
     * @param addedContacts    add contacts
     * @param ownPhoneNumber   own phone number
     */
    public void handleAddParticipantsToChat(String participantsInfo, String addedContacts, String ownPhoneNumber) {
        // Four cases by session id and closed flag. Without a session id and open: a new open
        // group is started. Closed, with or without a session id: a closed group is started with
        // old plus added participants and an existing thread for them is reused. With a session id
        // and open: the add goes through proceedWithAddParticipant.
        if (TextUtils.isEmpty(getSessionId())) {
            if (!isClosed()) {
                // The session id of the new open group is a random UUID; participantsInfo has the
                // own line stripped and is formatted as JSON. addedContacts is not used in this
                // case.
                uccStartOpenGroupChat(UUID.randomUUID().toString(), Utils.getParticipantsInJsonFormat(Utils.getParticipantListWithOutSelfUri(participantsInfo)), "", ownPhoneNumber);
            } else {
                FileLogUtils.d(TAG, "Add participant is failed => " + addedContacts);
                // The two comma-separated strings are joined before the own line is removed; for
                // example "a,b" and "c" become "a,b,c".
                uccStartGroupChat(Utils.getParticipantListWithOutSelfUri(participantsInfo + "," + addedContacts), getSessionId());
                openExistingThreadBasedOnParticipant();
            }
        } else {
            if (!isClosed()) {
                // Kept on the session so that onCapabilityDone can later repeat the add with the
                // same contacts.
                this.addedContacts = addedContacts;
                proceedWithAddParticipant(addedContacts, ownPhoneNumber);
            } else {
                uccStartGroupChat(Utils.getParticipantListWithOutSelfUri(participantsInfo + "," + addedContacts), getSessionId());
                openExistingThreadBasedOnParticipant();
            }
        }
    }

    /**
     * Sends the add request only when there is a session id, the status is registered and the
     * thread id is known. Otherwise an open group (thread type 2) with a resource URL gets the add
     * stored and a rejoin sent; handleRejoinInd later calls handlePendingOGCEventsForThread for
     * open groups. If neither holds, nothing is sent or stored.
     */
    private void proceedWithAddParticipant(String addedContacts, String phoneNumber) {
        if (!TextUtils.isEmpty(getSessionId())
                && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED && getThreadId() != -1L) {
            FileLogUtils.d(TAG, "sessionId : " + getSessionId());
            handleAddParticipants(addedContacts, phoneNumber);
        } else if (getThreadType() == 2 && !TextUtils.isEmpty(getResourceUrl())) {
            // The conversation id is derived from the session id through Utils and is used as the
            // key for the stored event.
            String mConversationId = Utils.getConversationIdFromSession(getSessionId());
            mMessagesRepoInterface.createAddedParticipant(this, addedContacts, mConversationId, "");
            handleRejoinOGC();
        }
    }

    /**
     * To invite new participants to the chat.
     * This method is called when the user needs to invite a new participant while the OGC is already established.
     *
     * @param addedContacts  added contacts
     * @param ownPhoneNumber own phone number
     */
    /* package */ void handleAddParticipants(String addedContacts, String ownPhoneNumber) {
        // Own line is stripped from the added contacts and the rest is formatted as JSON before
        // the request is broadcast through mContext.
        String participants = Utils.getParticipantsInJsonFormat(Utils.getParticipantListWithOutSelfUri(addedContacts));
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgAddParticipantsToChatReqIntent(getSessionId(), ownPhoneNumber, participants));
    }

    /**
     * Leave from the existing group chat session.
     */
    public void handleLeaveFromChatSession() {
        // Does nothing when the session has no id. The leave request targets this line's
        // participant entry under the group's resource URL.
        String sessionId = getSessionId();
        FileLogUtils.d(TAG, "uccLeaveFromChatSession sessionId : " + getSessionId());
        if (!TextUtils.isEmpty(sessionId)) {
            // resUrl starts null, so the participant URL is built whenever the session has a
            // resource URL, as "<resource url>/participants/<own line>"; with no resource URL only
            // a log line is written.
            String resUrl = null;
            if (TextUtils.isEmpty(resUrl) && getResourceUrl() != null) {
                resUrl = getResourceUrl() + "/participants/" + getLineInfo();
            }
            FileLogUtils.d(TAG, " handleleaveChat ResourceUrl : " + resUrl);

            if (TextUtils.isEmpty(resUrl)) {
                FileLogUtils.d(TAG, "ResUrl null for participant");
            } else {
                // The built URL is refreshed through Utils.getUpdatedResourceUrl before use. A
                // registered session with a known thread sends the leave at once; otherwise an
                // open group with a resource URL stores a leave entry, passing the URL for both
                // arguments, and rejoins. If neither holds, nothing is sent.
                resUrl = Utils.getUpdatedResourceUrl(resUrl);
                if (!TextUtils.isEmpty(getSessionId())
                        && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED
                        && getThreadId() != -1L) {
                    FileLogUtils.d(TAG, " handleleaveChat " + resUrl);
                    handleleaveChat(resUrl);
                } else if (getThreadType() == 2
                        && !TextUtils.isEmpty(getResourceUrl())) {
                    String mConversationId = Utils.getConversationIdFromSession(getSessionId());
                    mMessagesRepoInterface.createLeaveChat(
                            this, mConversationId, resUrl, resUrl);
                    handleRejoinOGC();
                }
            }
        }
    }

    /**
     * Leave from the existing group chat session.
     *
     * @param resUrl resource URL
     */
    public void handleleaveChat(String resUrl) {
        mContext.sendBroadcast(
                UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatSessionReqIntent(
                        getSessionId(), resUrl, getLineInfo()));

    }

    /**
     * To remove participant
     *
     * @param resUrl         resource URL
     * @param ownPhoneNumber Own phone number
     */
    private void handleRemoveParticipant(String resUrl, String ownPhoneNumber) {
        mContext.sendBroadcast(
                UCCIMServiceIntent.IMIntent.getMsgRemoveParticipantsFromChatReqIntent(
                        getSessionId(), ownPhoneNumber, resUrl));
    }

    /*
     * Sent by UCC to inform about the result of rejoining the Group chat session.
     *
     * @param responseCode Status from the chat session setup receiver
     * @param newSessionID Session that was reused or newly created
     * @param resourceUrl  Resource URL of the session
     * @param resCode      Result code of the rejoin request
     */
    public void handleRejoinInd(String responseCode, String newSessionID, String resourceUrl, int resCode) {
        // A non-null code equal to UCC_SENDNOT_IND_OK takes the success path; any other code,
        // including null, takes the failure path with its retries.
        if (responseCode != null && responseCode.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) {
            FileLogUtils.d(TAG, "handleRejoinInd " + responseCode + " newSessionId " + newSessionID + " resCode: " + resCode + " resUrl " + resourceUrl);
            // Status is set to registered before the session id is checked; when the indication
            // carries no id, handleRejoinFailedForCGC resets it to initial again.
            setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_REGISTERED);
            if (!TextUtils.isEmpty(newSessionID)) {
                mRejoinRetryCount = 0;
                // The session id and resource URL are replaced and stored only when the id
                // changed; if the indication has no resource URL, the current one is kept.
                if (!getSessionId().equals(newSessionID)) {
                    setSessionId(newSessionID);
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        setResourceUrl(resourceUrl);
                    }
                    FileLogUtils.d(TAG, "handleRejoinInd status=ok sessionId=" + newSessionID);
                    // Nothing is persisted while the thread id is unknown (-1); the in-memory
                    // values are still updated.
                    if (getThreadId() != -1L) {
                        String mConversationId = Utils.getConversationIdFromSession(getSessionId());
                        mMessagesRepoInterface.updateSessionInfoForThread(
                                getSessionId(), getResourceUrl(), String.valueOf(getThreadId()), mConversationId,
                                groupChatParticipantsInfo, isClosed());
                    }
                }
                // Every file transfer session of this thread is re-pointed at the current session.
                // Only its outgoing uploads that are not pending get the new resource URL and are
                // sent again.
                Set<String> set = mFileTransferSessionInfo.keySet();
                if (set != null) {
                    for (String key : set) {
                        FileTransferSession fileTransferSessionguid =
                                mFileTransferSessionInfo.get(key);
                        // Skips null entries. A transfer is taken when it belongs to this thread,
                        // or when it has no thread id yet (0 or below) and its key ends with
                        // "####" followed by this line's number.
                        if (fileTransferSessionguid == null || (fileTransferSessionguid.getThreadId() != getThreadId()
                                && !(fileTransferSessionguid.getThreadId() <= 0 && key.endsWith("####" + getLineInfo())))) {
                            continue;
                        }
                        // Session info is set on the transfer before any resend, so the resent
                        // upload carries the registered status and current session id.
                        fileTransferSessionguid.setChatSessionInfo(getSetUpStatus(), getSessionId());
                        if (fileTransferSessionguid.getFileTransferType() == FileTransferSession.FileTransferType.MO
                                && (fileTransferSessionguid.getFileTransferStatus()
                                != FileTransferSession.FileTransferStatus.FT_STATE_PENDING)) {
                            // Only upload sessions are resent; other outgoing transfer types just
                            // get the new session info.
                            if (fileTransferSessionguid instanceof FileTransferUploadSession) {
                                FileTransferUploadSession fileUploadSession =
                                        (FileTransferUploadSession) fileTransferSessionguid;
                                String tempReqUrl = fileUploadSession.getResourceUrl();
                                fileUploadSession.setResourceUrl(getResourceUrl());
                                String newReqUrl = fileUploadSession.getResourceUrl();
                                FileLogUtils.d(TAG, "handleRejoinInd: sendFile() ResourceURL old: " + tempReqUrl + ", new: " + newReqUrl);
                                fileUploadSession.sendFile();
                            }
                        }
                    }
                }
            } else if (TextUtils.isEmpty(newSessionID)) {
                FileLogUtils.d(TAG, "MSG_REJOIN_OGC_IND => failed! Try again.");
                handleRejoinFailedForCGC();
                return;
            }
            // After a successful rejoin, pending messages of the thread are handled with the OK
            // code; pending open-group events only when the group is not closed.
            if (getThreadId() != -1L) {
                handlePendingMessagesForThread(getSessionId(), getThreadId(), responseCode);
                if (!isClosed()) {
                    handlePendingOGCEventsForThread(getSessionId(), getThreadId(), responseCode);
                }
            }
        } else {
            FileLogUtils.e(TAG, "MSG_REJOIN_OGC_IND => failed!" + resCode);
            // Status goes back to initial so that the retry through setupChatSession passes the
            // in-progress guard of uccStartGroupChat.
            setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INITIAL);
            // The postfix increment compares the old value: the first failure sees 0 and the
            // second sees 1, so both retry, leaving the count at 2; the third consecutive failure
            // sees 2 and gives up. The count is not reset on the give-up branch, so later failures
            // skip the retries until a successful rejoin resets it.
            if (mRejoinRetryCount++ <= 1) {
                FileLogUtils.d(TAG, "Retry rejoin chat. " + mRejoinRetryCount);
                // The resource URL is still set here, so setupChatSession sends a rejoin again:
                // rejoin-CGC for a closed group, rejoin OGC for an open one.
                setupChatSession();
            } else {
                FileLogUtils.d(TAG, " Maximum retry done. Mark message as error.");
                // After the retries, a 500 or 503 result marks the thread's pending messages as
                // failed and keeps the group as it is; any other code falls back to starting a new
                // closed group.
                if (resCode == 500 || resCode == 503) {
                    FileLogUtils.d(TAG, "MSG_REJOIN_OGC_IND => failed!Mark messages as failed");
                    if (getThreadId() != -1L) {
                        handlePendingMessagesForThread(getSessionId(), getThreadId(), "fail");
                    }
                } else {
                    handleRejoinFailedForCGC();
                }
            }
        }
    }

    /**
     * When rejoin fails, create group chat with participants without resource url.
     */
    private void handleRejoinFailedForCGC() {
        // Collects the participant numbers without the own line, compared as plain strings.
        ArrayList<String> participantsList = new ArrayList<>();
        for (GroupChatParticipant participant : groupChatParticipantsInfo) {
            if (!TextUtils.equals(getLineInfo(), participant.getNumber())) {
                participantsList.add(participant.getNumber());
            }
        }
        // Resetting to the initial state first keeps the in-progress guard in uccStartGroupChat
        // from dropping this request. The resource URL is cleared before uccStartGroupChat runs,
        // so it starts a new closed group instead of rejoining.
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INITIAL);
        setResourceUrl("");
        uccStartGroupChat(participantsList, getSessionId());
        // The thread's stored session info is also written with an empty resource URL, so the
        // stored thread and the session agree; the in-memory URL is cleared once more after the
        // store update.
        if (getThreadId() != -1L) {
            String mConversationId = Utils.getConversationIdFromSession(getSessionId());
            mMessagesRepoInterface.updateSessionInfoForThread(
                    getSessionId(), "", String.valueOf(getThreadId()), mConversationId,
                    groupChatParticipantsInfo, isClosed());
            setResourceUrl("");
        }
    }

    /**
     * Sent by UCC in response of add-participants-to-chat request.
     *
     * @param result true if the request failed
     */
    public void handleAddParticipantToOGCCnf(boolean result) {
        // Only logs; the pending add request is removed from the store in
        // handleAddParticipantToOGCInd, not here.
        if (result) {
            FileLogUtils.d(TAG, "UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_CNF => failed! Try again.");
        } else {
            FileLogUtils.d(TAG, "UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_CNF Success");
        }
    }

    /**
     * Sent by UCC in response of rejoin request of existing OGC.
     *
     * @param result true if the request succeeded
     */
    public void handleRejoinCnf(boolean result) {
        // Only logs; the setup status and session id are changed by handleRejoinInd, not by this
        // confirmation.
        if (!result) {
            FileLogUtils.d(TAG, "UCC_MSG_REJOIN_OGC_CNF => failed! Try again.");
        } else {
            FileLogUtils.d(TAG, "UCC_MSG_REJOIN_OGC_CNF Success");
        }
    }


    /**
     * Sent by UCC to inform that set up of Open Group chat session is finished.
     * Updates the session, resumes pending file transfers and messages, and notifies the UI.
     *
     * @param result           status
     * @param newSessionID     new session id
     * @param resourceUrl      resource url
     * @param participantsInfo participant information
     */
    public void handleStartOGCInd(String result, final String newSessionID,
            String resourceUrl, ArrayList<GroupChatParticipant> participantsInfo) {
        // result must not be null, since it is dereferenced below. It is copied into a final local
        // so the posted runnable can read it. Only the OK and FAIL codes change state; any other
        // code just reaches the UI callback.
        final String responseCode = result;
        if (result.equals(IM_SETUP_CHAT_STATUS_OK)) {
            setSessionId(newSessionID);
            // Thread type 2 marks the session as an open group; the request methods check this
            // value to decide whether to store a change and rejoin.
            setThreadType(2);
            setResourceUrl(resourceUrl);
            setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_REGISTERED);
            // Keeps the caller's list object itself, which may be null; later add and remove
            // events change that list.
            this.groupChatParticipantsInfo = participantsInfo;
            FileLogUtils.d(TAG, "handleStartOGCInd status=ok sessionId=" + newSessionID);
            if (groupChatParticipantsInfo != null) {
                // The own line becomes admin; PhoneNumberUtils.compare lets differently formatted
                // forms of the same number match.
                for (GroupChatParticipant participant : groupChatParticipantsInfo) {
                    if (participant != null && PhoneNumberUtils.compare(participant.getNumber(), getLineInfo())) {
                        participant.setRole("admin");
                    }
                }
            }
            // Without a known thread id nothing is persisted, no uploads are resent and pending
            // messages are left alone; only the in-memory session changes.
            if (getThreadId() != -1L) {
                String mConversationId = Utils.getConversationIdFromSession(newSessionID);
                mMessagesRepoInterface.updateSessionInfoForThread(
                        newSessionID, resourceUrl, String.valueOf(getThreadId()), mConversationId,
                        groupChatParticipantsInfo, isClosed());
                // Same selection rule as in handleRejoinInd: transfers of this thread, plus
                // thread-less transfers whose key ends with "####" and this line's number.
                Set<String> set = mFileTransferSessionInfo.keySet();
                if (set != null) {
                    for (String key : set) {
                        FileTransferSession fileTransferSessionguid =
                                mFileTransferSessionInfo.get(key);
                        if (fileTransferSessionguid == null || (fileTransferSessionguid.getThreadId() != getThreadId()
                                && !(fileTransferSessionguid.getThreadId() <= 0 && key.endsWith("####" + getLineInfo())))) {
                            continue;
                        }
                        fileTransferSessionguid.setChatSessionInfo(getSetUpStatus(), getSessionId());
                        // Unlike the rejoin path, every outgoing upload of this thread is re-sent
                        // here, whatever its transfer status.
                        if (fileTransferSessionguid.getFileTransferType() == FileTransferSession.FileTransferType.MO) {
                            if (fileTransferSessionguid instanceof FileTransferUploadSession) {
                                FileTransferUploadSession fileUploadSession =
                                        (FileTransferUploadSession) fileTransferSessionguid;
                                String tempReqUrl = fileUploadSession.getResourceUrl();
                                fileUploadSession.setResourceUrl(getResourceUrl());
                                String newReqUrl = fileUploadSession.getResourceUrl();
                                FileLogUtils.d(TAG, "handleStartOGCInd: sendFile() ResourceURL old: " + tempReqUrl + ", new: " + newReqUrl);
                                fileUploadSession.sendFile();
                            }
                        }
                    }
                }
                // Pending messages are handled only after the uploads have been pointed at the new
                // resource URL and resent.
                handlePendingMessagesForThread(newSessionID, getThreadId(), result);
            }
        } else if (result.equals(IM_SETUP_CHAT_STATUS_FAIL)) {
            // On failure only the thread's pending messages are handled with the FAIL code; the
            // session keeps its old id, URL and status.
            if (getThreadId() != -1L) {
                handlePendingMessagesForThread(newSessionID, getThreadId(), result);
            }
        }

        // Posted for every result. getSessionId() is read when the runnable runs, not when it is
        // posted, so after an OK result both ids passed to the listener are the new session id.
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (getUiListener() != null) {
                    getUiListener()
                            .OnStartOpenGroupChatStatus(getSessionId(), newSessionID, responseCode);
                }
            }
        });

    }

    /**
     * Resets the setup state and marks the thread's pending messages as failed.
     */
    public void handleGroupChatCnf() {
        // Resetting to initial lets the next uccStartGroupChat pass its in-progress guard. Both
        // status updates and the error notification use the current thread id.
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INITIAL);
        long threadId = getThreadId();
        mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId, 1, 8);
        mMessagesRepoInterface.updateMessageStatusByOldStatus(threadId, 19, 8);
        mMessageHandler.showErrorNotification(threadId, 0L);
    }

    /**
     * Starts a closed group chat with the remote participants and reuses an existing thread
     * for the same participants if there is one.
     */
    public void startGCBasedOnCapability() {
        // Sends no capability query: it starts a closed group with the remote URI minus the own
        // line and then reuses an existing thread for the same participants. The start request
        // carries the thread id from before that switch.
        FileLogUtils.d(TAG, " startGCBasedOnCapability. OGC_ENABLED : false");
        uccStartGroupChat(Utils.getParticipantListWithOutOriginator(getRemoteUri(), getLineInfo()), getSessionId());
        openExistingThreadBasedOnParticipant();
    }

    private void getCapabilityAndAddParticipant(String addedParticipant) {
        FileLogUtils.d(TAG, " getCapabilityAndAddParticipant ");
        // A new UUID on each call, so a capability answer for an earlier add request no longer
        // matches in onCapabilityDone.
        addParticipantTransactionId = UUID.randomUUID().toString();
        ArrayList<String> recipientsList = Utils.getParticipantListWithOutOriginator(addedParticipant, getLineInfo());
        mCapabilityModule.getCapability(getSessionId(), addParticipantTransactionId, recipientsList, getLineInfo());
    }

    @Override
    public void onCapabilityDone(String transactionId, List<CapabilityModel> capabilities) {
        FileLogUtils.d(TAG, " onCapabilityDone " + transactionId + " transactionId " + this.transactionId + " capabilities " + capabilities);
        // A match on the main transaction starts an open group with all remote participants as
        // JSON, keeping the current session id and an empty subject.
        if ((this.transactionId != null) && this.transactionId.equals(transactionId)) {
            FileLogUtils.d(TAG, " allRecipientsOGCCapable ?" + true);
            uccStartOpenGroupChat(getSessionId(), Utils.getParticipantsInJsonFormat(getRemoteUri(), getLineInfo()),
                    "", getLineInfo());
        } else if ((addParticipantTransactionId != null) && (addParticipantTransactionId.equals(transactionId))) {
            proceedWithAddParticipant(addedContacts, getLineInfo());
        }
    }

    /**
     * Looks up a thread that already has the same participants for this line. The return value is
     * true whenever such a thread exists, including when it is the current thread.
     */
    private boolean openExistingThreadBasedOnParticipant() {
        long threadId = mMessagesRepoInterface.getThreadIdForParticipants(getRemoteUri(), getLineInfo());
        boolean existingThread = threadId != -1;
        // When a different thread is found, stored rows of the current thread id are moved to it,
        // the session takes that id and the UI listener is told on the main thread.
        if (threadId != -1 && threadId != getThreadId()) {
            mMessagesRepoInterface.updateThreadIdInDb(getThreadId(), threadId);
            setThreadId(threadId);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (getUiListener() != null) {
                        getUiListener().onThreadIdUpdated(threadId);
                    }
                }
            });
        } else {
            // When no other thread is found (none at all, or the current one),
            // deleteCreatedGroupMsgsForCGC runs for the current thread id.
            mMessagesRepoInterface.deleteCreatedGroupMsgsForCGC(getThreadId());
        }
        return existingThread;
    }

    @Override
    public void onCapabilityFailed(String transactionId, List<CapabilityModel> capabilities) {
        // Only the main transaction is handled; a failed capability query falls back to a closed
        // group and thread reuse, the same as startGCBasedOnCapability. Failures for the
        // add-participant transaction are ignored.
        if ((this.transactionId != null) && this.transactionId.equals(transactionId)) {
            uccStartGroupChat(Utils.getParticipantListWithOutOriginator(
                    getRemoteUri(), getLineInfo()), getSessionId());
            openExistingThreadBasedOnParticipant();
        }
    }

    @Override
    public void capabilityInProgress(String transactionId, List<CapabilityModel> capabilities) {
    }

    /**
     * Applies a removal event: stores an event entry built from the removed participants only,
     * drops them from the session's list, rebuilds the remote URI and updates the thread's stored
     * participants.
     */
    public void handleRemovedParticipants(ArrayList<GroupChatParticipant> participantList, String sender, String grpSessionId) {
        final String remoteUri = Utils.getRemoteUriFromGroupChatParticipants(participantList);
        final String msgId = mMessagesRepoInterface.createRemovedParticipant(this, remoteUri, sender, grpSessionId);
        boolean leftChat = false;
        for (GroupChatParticipant participant : participantList) {
            FileLogUtils.d(TAG, " Remove participant : " + participant.getNumber());
            // List.remove matches by the participant's equals method, so an entry is removed only
            // when equals treats the two as the same.
            groupChatParticipantsInfo.remove(participant);
            if (PhoneNumberUtils.compare(participant.getNumber(), getLineInfo())) {
                FileLogUtils.d(TAG, " left chat");
                isRemovedFromChat = true;
                leftChat = true;
            }
        }
        // Checks the field rather than leftChat, so a removal of other participants inside the
        // window restarts the timer too. Example: own line removed at 0 s, another participant
        // removed at 2 s; the window then ends at 5 s instead of 3 s.
        if (isRemovedFromChat) {
            mHandler.removeCallbacks(removeFromChatTimeout);
            mHandler.postDelayed(removeFromChatTimeout, 3000);
        }
        final String newRemoteUri = Utils.getRemoteUriFromGroupChatParticipants(groupChatParticipantsInfo);
        setRemoteUri(newRemoteUri);
        // The conversation is closed only when the own line is among the participants of this
        // event.
        mMessagesRepoInterface.updateThreadParticipants(getThreadId(), newRemoteUri, getLineInfo(), groupChatParticipantsInfo);
        if (leftChat) {
            mMessagesRepoInterface.closeConversation(getThreadId());
        }
        FileLogUtils.d(TAG, "handleRemovedParticipants getCurrentShowingThreadId : " + MessageRealTimeEventHandler.getCurrentShowingThreadId());
        // The UI is updated only when this thread is the one currently shown; notification code 28
        // is passed with the stored event id.
        if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (getUiListener() != null) {
                        getUiListener().onOGCNotification(28, msgId, getLineInfo(), true);
                        getUiListener().onParticipantsUpdated(newRemoteUri);
                    }
                    if (isTablet) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                    }
                }
            });
        }
    }

    /**
     * Outside the removal window the same list object is returned. Inside it a new list without
     * the own number is returned; for example an add event with the own number and one other
     * participant arriving 1 s after removal yields just the other participant.
     */
    private ArrayList<GroupChatParticipant> checkParticipantRemoveRecently(ArrayList<GroupChatParticipant> participantList) {
        FileLogUtils.d(TAG, "checkParticipantRemoveRecently : " + isRemovedFromChat);
        if (isRemovedFromChat) {
            ArrayList<GroupChatParticipant> newParticipantList = new ArrayList<>();
            for (GroupChatParticipant participant : participantList) {
                FileLogUtils.d(TAG, " Add participant : " + participant.getNumber());
                if (PhoneNumberUtils.compare(participant.getNumber(), getLineInfo())) {
                    FileLogUtils.d(TAG, " left chat participant present ignore it");
                } else {
                    newParticipantList.add(participant);
                }
            }
            return newParticipantList;
        }
        return participantList;
    }

    public void handleAddedParticipants(
            ArrayList<GroupChatParticipant> addParticipantList, String sender, String grpSessionId) {
        ArrayList<GroupChatParticipant> participantList = checkParticipantRemoveRecently(addParticipantList);
        // When only the own number was in the event and the window was open, nothing is stored and
        // no UI update happens.
        if (participantList.isEmpty()) {
            FileLogUtils.d(TAG, "handleAddedParticipants addedParticipants list is empty");
            return;
        }
        final String remoteUri =
                Utils.getRemoteUriFromGroupChatParticipants(participantList);
        // The stored event lists only the participants added by this event, not the whole group.
        final String msgId = mMessagesRepoInterface.createAddedParticipant(this, remoteUri, sender, grpSessionId);
        FileLogUtils.d(TAG, " Add participants : " + participantList);
        groupChatParticipantsInfo.addAll(participantList);
        final String newRemoteUri =
                Utils.getRemoteUriFromGroupChatParticipants(groupChatParticipantsInfo);
        setRemoteUri(newRemoteUri);
        // The store receives a copy, so later changes to the session's list do not affect what was
        // passed.
        final ArrayList<GroupChatParticipant> newParticipants = new ArrayList<>(groupChatParticipantsInfo);
        mMessagesRepoInterface.updateThreadParticipants(getThreadId(), newRemoteUri, getLineInfo(), newParticipants);

        MessagesRepositoryInterface.ThreadData threadData = mMessagesRepoInterface.getThreadDataForThreadId(String.valueOf(getThreadId()));
        // Missing thread data counts as an open conversation.
        boolean isClosedConversation = threadData != null ? threadData.isClosed : false;

        // A closed conversation is reopened when the own line is among the added participants, so
        // being added back after a removal opens the thread again.
        if (isClosedConversation && getLineInfo() != null) {
            for (GroupChatParticipant participant : participantList) {
                if (participant.getNumber() != null && PhoneNumberUtils.compare(participant.getNumber(), getLineInfo())) {
                    FileLogUtils.d(TAG, " open conversation " + getThreadId());
                    mMessagesRepoInterface.openClosedConversation(getThreadId());
                }
            }
        }
        // As with removals, the UI is updated only when this thread is currently shown;
        // notification code 26 is passed.
        if (getThreadId() == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (getUiListener() != null) {
                        getUiListener().onOGCNotification(26, msgId, getLineInfo(), true);
                        getUiListener().onParticipantsUpdated(newRemoteUri);
                    }
                    if (isTablet) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                    }
                }
            });
        }
    }

    public void handleOGCReceivedInd(String resourceUrl, String conversationId) {
        // Marks an incoming open group as registered with thread type 2. A non-empty resource URL
        // replaces the in-memory one, but the value given is stored as it is, even when empty, and
        // the stored participants are passed as null.
        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_REGISTERED);
        setThreadType(2);
        if (!TextUtils.isEmpty(resourceUrl)) {
            setResourceUrl(resourceUrl);
        }
        if (getThreadId() != -1L) {
            mMessagesRepoInterface.updateSessionInfoForThread(
                    getSessionId(), resourceUrl, String.valueOf(getThreadId()), conversationId,
                    null, isClosed());
        }
    }

    public void handleNewIncomingOGC(String conversationId, String sender) {
        MessagesRepositoryInterface.ThreadData threadData =
                mMessagesRepoInterface.getThreadDataForConversationId(
                        conversationId, getLineInfo());
        FileLogUtils.d(TAG, " ThreadData for conversationId : "
                + conversationId + " is " + threadData);
        // No thread data, or thread id "-1", means a new incoming group: an entry is created and
        // the thread id is taken from the stored message it created. Otherwise the stored id is
        // parsed from its string form.
        if (threadData == null || threadData.threadId.equals("-1")) {
            String newIXEventMessageID = mMessagesRepoInterface.createIncomingGroupChat(
                    this, sender, conversationId, getSessionId());
            setThreadId(mMessagesRepoInterface.getThreadIdForStoreMessageId(newIXEventMessageID,
                    getLineInfo()));
        } else if (threadData != null) {
            setThreadId(Long.parseLong(threadData.threadId));
        }
        // The sender of the incoming group becomes admin in the in-memory list; the roles reach
        // the store through the update below.
        for (GroupChatParticipant participant : groupChatParticipantsInfo) {
            if (participant != null && PhoneNumberUtils.compare(participant.getNumber(), sender)) {
                participant.setRole("admin");
            }
        }
        // Nothing is persisted while the thread id is still -1.
        if (getThreadId() != -1L) {
            mMessagesRepoInterface.updateSessionInfoForThread(
                    getSessionId(), getResourceUrl(), String.valueOf(getThreadId()), conversationId,
                    groupChatParticipantsInfo, isClosed());
        }
    }

    public void handleRemoveParticipantFromChat(ContactsModel mContacts, String ownPhoneNumber) {
        final ArrayList<String> newParticipantList = new ArrayList<>();
        // A closed group can't drop a member in place: the remaining numbers are used to open a
        // conversation through the UI listener instead. An open group sends a remove request or,
        // when not registered, stores the removal and rejoins.
        if (isClosed()) {
            if (groupChatParticipantsInfo == null) {
                FileLogUtils.e(TAG, " groupChatParticipantsInfo null !! Cannot remove participant ");
                return;
            }
            for (GroupChatParticipant participant : groupChatParticipantsInfo) {
                // The removed contact is matched with PhoneNumberUtils.compare, so formatting
                // differences between the stored and given numbers still match.
                boolean isRemovedContact = PhoneNumberUtils.compare(mContacts.getPhoneNumber(), participant.getNumber());
                if (isRemovedContact) {
                    continue;
                } else {
                    newParticipantList.add(participant.getNumber());
                }
            }
            final String mModelRemoteUri = Utils.getRemoteUriFromListForeDigits(newParticipantList, getLineInfo());
            boolean hasEmergencyNumber = false;
            // With more than one remaining number, any emergency messaging number blocks the
            // launch and only a toast is shown.
            if (newParticipantList.size() > 1) {
                for (String participant : newParticipantList) {
                    hasEmergencyNumber = TelephonyUtils.isEmergencyMessagingNumber(participant);
                    if (hasEmergencyNumber) {
                        break;
                    }
                }
            }
            if (hasEmergencyNumber) {
                FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");
                mMainThread.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, "Emergency numbers not allowed in Group chat", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (newParticipantList.size() == 1
                    && TelephonyUtils.isEmergencyMessagingNumber(newParticipantList.get(0))) {
                FileLogUtils.w(TAG, "DID : " + PersistenceManager.getInstance().getUCCSessionDID());
                // A null or empty DID shows the configured emergency error text, if any, and
                // launches nothing.
                if (PersistenceManager.getInstance().getUCCSessionDID() == null
                        || PersistenceManager.getInstance().getUCCSessionDID().isEmpty()) {
                    Log.w(TAG, "DID not available. DID is required for emergency contact");
                    final String errorTxt = DeviceConfigParams.getInstance()
                            .getDeviceConfigObject().getCalling().getEmergencyErrorText();
                    if (errorTxt != null) {
                        mMainThread.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, errorTxt, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    // With a DID available, the conversation is launched with the DID as its line
                    // instead of the own line.
                    mMainThread.post(new Runnable() {
                        public void run() {
                            if (getUiListener() != null) {
                                getUiListener().launchMessageConversation("", mModelRemoteUri, 0,
                                        PersistenceManager.getInstance().getUCCSessionDID());
                            }
                        }
                    });
                }
            } else {
                // Any other remaining list launches a conversation from the own line.
                mMainThread.post(new Runnable() {
                    public void run() {
                        if (getUiListener() != null) {
                            getUiListener().launchMessageConversation("", mModelRemoteUri, 0,
                                    getLineInfo());
                        }
                    }
                });
            }
        } else {
            // An open group sends the remove only when registered with a session id and a known
            // thread; the participant URL is then built under the group's resource URL.
            if (!TextUtils.isEmpty(getSessionId())
                    && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED
                    && getThreadId() != -1L) {
                FileLogUtils.d(TAG, " handleRemoveParticipantFromChat " + mContacts.getPhoneNumber());
                String resUrl = null;
                if (TextUtils.isEmpty(resUrl) && getResourceUrl() != null) {
                    String phoneNumber = mContacts.getPhoneNumber();
                    // Keeps the last 10 characters of longer numbers; for example "+11234567890"
                    // has 12 characters, so substring(2, 12) gives "1234567890". Numbers of 10
                    // characters or fewer are used unchanged.
                    phoneNumber = phoneNumber != null && phoneNumber.length() > 10
                            ? phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length())
                            : phoneNumber;
                    resUrl = getResourceUrl() + "/participants/" + phoneNumber;
                }
                FileLogUtils.d(TAG, " handleRemoveParticipantFromChat resUrl " + resUrl);
                if (!TextUtils.isEmpty(resUrl)) {
                    // The participant URL is refreshed through Utils.getUpdatedResourceUrl before
                    // the remove request is sent.
                    resUrl = Utils.getUpdatedResourceUrl(resUrl);
                    handleRemoveParticipant(resUrl, ownPhoneNumber);
                }
            } else if (getThreadType() == 2
                    && !TextUtils.isEmpty(getResourceUrl())) {
                // When not registered, an open group with a resource URL stores the removal entry
                // and rejoins; if neither holds, nothing happens.
                String mConversationId = Utils.getConversationIdFromSession(getSessionId());
                mMessagesRepoInterface.createRemovedParticipant(this, mContacts.getPhoneNumber(), mConversationId, "");
                handleRejoinOGC();
            }
        }
    }

    public void handleUpdateSubject(long threadId, String subject, String ownPhoneNumber) {
        FileLogUtils.d(TAG, " handleUpdateSubject threadId " + threadId + " subject : " + subject + " lineInfo : " + ownPhoneNumber);
        // The subject change is stored first in every case, and its id is used as the request id.
        // The registered check uses the threadId argument, not the session's thread id.
        String cpmId = mMessagesRepoInterface.updateSubjectForConversation(this, threadId, subject);
        if (!TextUtils.isEmpty(getSessionId())
                && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED
                && threadId != -1L) {
            FileLogUtils.d(TAG, " uccUpdateSubject " + cpmId + " subject " + subject);
            uccUpdateSubject(cpmId, getSessionId(), subject, ownPhoneNumber);
        } else if (getThreadType() == 2
                && !TextUtils.isEmpty(getResourceUrl())) {
            // Only the rejoin is sent here; the stored subject change is not resent by this
            // method.
            FileLogUtils.d(TAG, " handleUpdateSubject call rejoin first & then update subject ");
            handleRejoinOGC();
        }
    }

    public void handleSetChatAdmin(String admin, long threadId) {
        // Same pattern as the subject update: the admin change is stored first and its id goes
        // with the request; when not registered, an open group with a resource URL only rejoins.
        String cpmId = mMessagesRepoInterface.updateSetChatAdminForConversation(this, threadId, admin);
        if (!TextUtils.isEmpty(getSessionId())
                && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED
                && threadId != -1L) {
            FileLogUtils.d(TAG, " handleSetChatAdmin " + cpmId + " admin " + admin);
            uccSetChatAdmin(admin, cpmId);
        } else if (getThreadType() == 2
                && !TextUtils.isEmpty(getResourceUrl())) {
            FileLogUtils.d(TAG, " handleSetChatAdmin call rejoin first & then make admin");
            handleRejoinOGC();
        }
    }

    public void handleUpdateIcon(long threadId, String iconUrl, String ownPhoneNumber) {
        FileLogUtils.d(TAG, " handleUpdateIcon threadId " + threadId + " icon : " + iconUrl + " lineId : " + ownPhoneNumber);
        // Same pattern for the icon: stored first, then sent when registered, otherwise a rejoin
        // for an open group with a resource URL.
        String cpmId = mMessagesRepoInterface.updateIconForConversation(this, threadId, iconUrl);
        if (!TextUtils.isEmpty(getSessionId())
                && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED
                && threadId != -1L) {
            FileLogUtils.d(TAG, " updateIcon " + cpmId + " iconUrl " + iconUrl);
            uccUpdateIcon(cpmId, iconUrl);
        } else if (getThreadType() == 2
                && !TextUtils.isEmpty(getResourceUrl())) {
            FileLogUtils.d(TAG, " handleUpdateIcon call rejoin first & then update icon");
            handleRejoinOGC();
        }
    }

    public void handleRemoveIcon(long threadId) {
        FileLogUtils.d(TAG, " handleRemoveIcon threadId " + threadId);
        // Same pattern for removing the icon; the stored entry's id is the only value sent with
        // the request.
        String cpmId = mMessagesRepoInterface.removeIconForConversation(this, threadId);
        if (!TextUtils.isEmpty(getSessionId())
                && getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_REGISTERED
                && threadId != -1L) {
            uccRemoveIcon(cpmId);
        } else if (getThreadType() == 2
                && !TextUtils.isEmpty(getResourceUrl())) {
            FileLogUtils.d(TAG, " handleUpdateIcon call rejoin first & then update icon");
            handleRejoinOGC();
        }
    }

    public void handleGroupChatSubjectUpdated(String sender, String lineId,
            String newSubject, final String resourceUrl, String dateReceived) {
        // The received date is turned into milliseconds and stored with the subject change as its
        // event time.
        final long millis = DateUtils.Date.getDateInMilliSecond(dateReceived);
        FileLogUtils.d(TAG, " handleGroupChatSubjectUpdated " + "sender : " + sender + " lineId : " + lineId + " Subj : " + newSubject + " resUrl " + resourceUrl);
        final String transId = mMessagesRepoInterface.changeSubjectForConversation(this, getThreadId(), newSubject, sender, resourceUrl, millis);
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                // The notification with code 23 needs both a listener and a stored event id;
                // otherwise only a refresh broadcast is sent. On a tablet a second refresh
                // broadcast follows either way.
                if (getUiListener() != null && transId != null) {
                    getUiListener().onOGCNotification(23, transId, lineId, true);
                } else {
                    FileLogUtils.d(TAG, "handleGroupChatSubjectUpdated refresh only messages fragment");
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                }
                if (isTablet) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                }
            }
        });
    }

    public void handleGroupChatIconUpdated(String sender, String lineId, final String httpUrl,
            String groupChatSessionId) {
        FileLogUtils.d(TAG, " handleGroupChatIconUpdated " + "sender : " + sender + " lineId : " + lineId + " iconUrl : " + httpUrl + " resUrl " + groupChatSessionId);
        // The HTTP URL is passed for both URL arguments; the icon is downloaded only when the
        // store returned an id for the change.
        String cpmId = mMessagesRepoInterface.changeHTTPIconForConversation(this, getThreadId(), httpUrl, sender, httpUrl);
        if (cpmId != null) {
            uccDownloadIcon(httpUrl, cpmId);
        }
    }

    public void handleGroupChatIconRemoved(String sender, String lineId, String httpUrl, String sessionId) {
        FileLogUtils.d(TAG, " handleGroupChatIconRemoved " + "sender : " + sender + " lineId : " + lineId + " iconUrl : " + httpUrl + " resUrl " + sessionId);
        // Stores the removed-icon event and then notifies the listener with code 31 on the main
        // thread.
        final String transId = mMessagesRepoInterface.createRemovedIconForConversation(this, getThreadId(), sender, sessionId);
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (getUiListener() != null) {
                    getUiListener().onOGCNotification(31, transId, lineId, true);
                }
                if (isTablet) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                }
            }
        });
    }

    public void handleAddParticipantToOGCInd(boolean result) {
        FileLogUtils.d(TAG, " handleAddParticipantToOGCInd " + result);
        // The pending add request of the thread is removed from the store whatever the result; a
        // toast is shown only on failure.
        mMessagesRepoInterface.removeAddParticipantReq(getThreadId());
        if (!result) {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.ogc_add_participant_failed, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    public void handleRemoveParticipantToOGCInd(final boolean result, final String resUrl) {
        FileLogUtils.d(TAG, " handleRemoveParticipantToOGCInd " + result + " resUrl:" + resUrl);
        // The pending remove request is removed from the store whatever the result.
        mMessagesRepoInterface.removeRemoveParticipantReq(getThreadId());
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!result) {
                    Toast.makeText(mContext, R.string.ogc_remove_participant_failed, Toast.LENGTH_SHORT).show();

                } else {
                    String prompt = "";
                    if (!TextUtils.isEmpty(resUrl)) {
                        // On success the removed number is the last path segment of the resource
                        // URL; for example "<resource url>/participants/1234567890" gives
                        // "1234567890", which is looked up as a contact, falling back to the raw
                        // number.
                        prompt = Uri.parse(resUrl).getLastPathSegment();
                    }
                    Contact c1 = ContactSearch.getContactFromNumber(prompt);
                    if (c1 != null) {
                        Toast.makeText(mContext, c1.getName() + " "
                                + UCCMainApp.getInstance().getResources().getString(R.string.ogc_remove_participant_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, prompt + " "
                                + UCCMainApp.getInstance().getResources().getString(R.string.ogc_remove_participant_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void handleOGCUpdateSubjectInd(final boolean result, final String transId, final String lineId, final String reason) {
        // On success the subject stored with the request message is copied to the thread; this
        // needs a stored message with both a subject and a thread id. The request status is
        // updated either way.
        if (result) {
            MessagesData messagesData = mMessagesRepoInterface.getMessageDataByMessageId(transId);
            long threadId = messagesData != null ? messagesData.mThreadId : -1L;
            String subject = messagesData != null ? messagesData.mMessageSubject : null;
            if (subject != null && threadId != -1L) {
                mMessagesRepoInterface.updateSubjectForThread(threadId, subject);
            }
        }
        mMessagesRepoInterface.updateSubjectStatus(transId, result, reason);
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!result) {
                    Toast.makeText(mContext, R.string.ogc_subject_update_failed, Toast.LENGTH_SHORT).show();
                }
                if (getUiListener() != null) {
                    getUiListener().onOGCNotification(22, transId, lineId, result);
                }
                if (isTablet && result) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                }
            }
        });
    }

    public void handleOGCUpdateIconInd(final boolean result, final String transId, final String lineId, final String reason) {
        if (!result) {
            // On failure the thread is found through the request message id and line, and its icon
            // is set back to null.
            long threadId = mMessagesRepoInterface.getThreadIdForStoreMessageId(transId, lineId);
            mMessagesRepoInterface.updateIconForConversation(this, threadId, null);
        }
        mMessagesRepoInterface.updateIconStatus(transId, result, reason);
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!result) {
                    Toast.makeText(mContext, R.string.ogc_icon_update_failed, Toast.LENGTH_SHORT).show();
                }
                if (getUiListener() != null) {
                    getUiListener().onOGCNotification(24, transId, lineId, result);
                }
                if (isTablet && result) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                }
            }
        });
    }

    public void handleOGCRemoveIconInd(final boolean result, final String transId, final String lineId, final String reason) {
        // On success the thread is found through the request message id and line, and its icon is
        // cleared.
        if (result) {
            long threadId = mMessagesRepoInterface.getThreadIdForStoreMessageId(transId, lineId);
            mMessagesRepoInterface.updateIconForConversation(this, threadId, null);
        }
        mMessagesRepoInterface.updateIconStatus(transId, result, reason);
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!result) {
                    Toast.makeText(mContext, R.string.ogc_icon_update_failed, Toast.LENGTH_SHORT).show();
                }
                if (getUiListener() != null) {
                    getUiListener().onOGCNotification(30, transId, lineId, result);
                }
                if (isTablet && result) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                }
            }
        });
    }

    public void handleLeaveFromChatInd(final boolean result) {
        // On success the conversation is closed and a leave entry is stored, with the session id
        // passed for both URL arguments; on failure only a toast is shown.
        if (result) {
            mMessagesRepoInterface.closeConversation(getThreadId());
            String mConversationId = Utils.getConversationIdFromSession(getSessionId());
            final String transId = mMessagesRepoInterface.createLeaveChat(this, mConversationId, getSessionId(), getSessionId());
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (getUiListener() != null) {
                        getUiListener().onOGCNotification(32, transId, getLineInfo(), result);
                    }
                    if (isTablet && result) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(getThreadId()));
                    }
                }
            });
        } else {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.ogc_leave_chat_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void handlesetAdminInd(final boolean result, final String transId, String resUrl) {
        // The stored request message is looked up before the branch. On success its body holds the
        // number made admin; nothing happens if the message is missing.
        MessagesData data = mMessagesRepoInterface.getMessageDataByMessageId(transId);
        if (result) {
            if (data != null) {
                String mdn = data.mMessageBody;
                // The stored entry gets the returned resource URL with status 3, and the number in
                // the message body is marked admin for the thread.
                mMessagesRepoInterface.updateResourceUrl(transId, resUrl, 3);
                mMessagesRepoInterface.setAdmin(mdn, getThreadId());
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getUiListener() != null) {
                            getUiListener().onOGCNotification(36, transId, getLineInfo(), result);
                        }
                    }
                });
            }
        } else {
            if (data != null) {
                // On failure the stored request entry is deleted before the toast is shown.
                mMessagesRepoInterface.removeMessagesData(data.id, true);
            }
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.ogc_make_admin_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public void handleAdminStatus(final String adminNumber, String grpSessionId, String objUrl) {
        FileLogUtils.d(TAG, " handleAdminStatus " + adminNumber + " conversationId " + grpSessionId + " objUrl " + objUrl);
        // Applied only once per number: when the number is already admin for the thread, only a
        // log line is written; otherwise an admin entry is stored and code 36 is sent to the
        // listener.
        boolean isAlreadyAdmin = mMessagesRepoInterface.getIsAdmin(getThreadId(), adminNumber);
        if (!isAlreadyAdmin) {
            final String transId = mMessagesRepoInterface.updateSetChatAdminForConversation(this, getThreadId(), adminNumber);
            mMessagesRepoInterface.setAdmin(adminNumber, getThreadId());
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (getUiListener() != null) {
                        getUiListener().onOGCNotification(36, transId, getLineInfo(), true);
                    }

                }
            });
        } else {
            FileLogUtils.d(TAG, adminNumber + " is already admin for thread " + getThreadId());
        }
    }

    public void handleOGCNotification(String cpmId, ArrayList<GroupChatParticipant> participantInfo, String lineId) {

    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
