/*
 * Handles a one-to-one chat session, choosing among three ways to set it up: emergency, direct, or
 * gated on a capability check. Emergency setup either checks an existing session or first
 * subscribes for location data and then requests a new emergency chat. Both emergency paths mark
 * the setup as in progress and start a 30-second timer. If no setup confirmation or failure
 * indication cancels the timer, it reports a failure through handleSetUpSessionInd. The
 * setup-state flag shared with the base class guards against starting setup twice.
 */
package com.valsaro.digits.messages.im;

import android.text.TextUtils;

import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.util.EmergencyMessagingUtils;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

public class OneToOneChatSession extends ChatSession {
    private static String TAG = "OneToOneChatSession";
    /**
     * Timer length in seconds; it is multiplied by 1000 when posted, so the timer fires after
     * 30000 ms.
     */
    private static final int EMERGENCY_CHAT_DELAY_SECONDS = 30;

    /**
     * The failure is reported with the session id standing in for the message id, code 0 and the
     * call-in-progress flag set. That flag makes the overridden handleSetUpSessionInd remove this
     * same runnable before it passes the failure on.
     */
    Runnable EmergencyChatRunnable = new Runnable() {
        @Override
        public void run() {
            // After 30 sec of emergency chat initiation and we are still not in accept state
            FileLogUtils.e(TAG, "EmergencyChatRunnable no accept event recieved from SDK");
            // Trigger error flow
            handleSetUpSessionInd("fail", getSessionId(), getSessionId(), null, 0, true);
        }
    };

    public OneToOneChatSession(String sessionId, long threadId, String recipientIds, ChatSessionState chatSessionState,
                               int filterType, String lineInfo, String resourceUrl) {
        // A thread counts as an emergency thread when its recipient ids match an emergency
        // messaging number; every setup path below depends on that flag.
        super(sessionId, threadId, chatSessionState, filterType, lineInfo, resourceUrl,
                recipientIds, TelephonyUtils.isEmergencyMessagingNumber(recipientIds));

    }

    @Override
    public void setupChatSession() {
        // Emergency threads take precedence; the capability check is only consulted for other
        // threads.
        if(isEmergencyMsgThread()) {
            handleEmergencySessionSetUp();
        } else if(!needCapability()) {
            uccSetupChat(getRemoteUri(), getLineInfo());
        } else {
            setUpChatBasedOnCapability(getRemoteUri(), getLineInfo());
        }
    }

    private void handleEmergencySessionSetUp() {

        Line line = Lines.getInstance(mContext).getLineByLineId(getLineInfo());
        // Falls back to the line info itself when the line id is not found.
        String impu = (line != null) ?
                line.impu : getLineInfo();

        // A known session id together with a resource URL means an emergency session already
        // exists, so it is checked instead of created.
        if (!TextUtils.isEmpty(getSessionId()) &&
                !TextUtils.isEmpty(getResourceUrl())) {
            uccCheckEmergencySession();
        } else {
            FileLogUtils.e(TAG, "handleEmergencySessionSetUp() ==>> Chat SetUp Status: " + getSetUpStatus());
            // Both guards stop a second location subscription while one setup or one subscription
            // is already running.
            if (getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_INPROGRESS) {
                return;
            }

            if (EmergencyMessagingUtils.getInstance().isSubscriptionInProgress()) {
                FileLogUtils.d(TAG, "handleEmergencySessionSetUp() ==>> PIDFLO, Subscription InProgress!");
                return;
            }

            EmergencyMessagingUtils.getInstance()
                    .subscribeToPIDFLO(impu, new EmergencyMessagingUtils.EmergencySubscriptionListener() {
                        @Override
                        public void onSubscriptionSuccess(String pidflo) {
                            FileLogUtils.d(TAG, "onSubscriptionSuccess() ==>> PIDFLO: " + pidflo);
                            // Unsubscribes before requesting the chat in both callbacks, so a
                            // later setup can start a new subscription.
                            EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();
                            uccSetUpEmergencyChat(getSessionId(), pidflo, PersistenceManager.getInstance().getUserProfile().getFullName());
                        }

                        @Override
                        public void onSubscriptionFailure() {
                            FileLogUtils.d(TAG, "onSubscriptionFailure() ==>> unSubscribeToPIDFLO!");
                            EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();
                            // If subscription fails try without pidflo
                            uccSetUpEmergencyChat(getSessionId(), "", PersistenceManager.getInstance().getUserProfile().getFullName());
                        }
                    });
        }
    }

    private void uccCheckEmergencySession() {
        if (getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_INPROGRESS) {
            FileLogUtils.e(TAG, " uccSetUpEmergencyChat already in progress ");
            return;
        }

        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INPROGRESS);
        // The resource URL is refreshed and stored before it is used, so the broadcast carries the
        // updated value.
        setResourceUrl(Utils.getUpdatedResourceUrl(getResourceUrl()));
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getCheckEmergencySessionIntent(getRemoteUri(),
                getSessionId(), getLineInfo(), getResourceUrl()));

        // Initiate Timer to bring to failed state
        mMainThread.removeCallbacks(EmergencyChatRunnable);
        mMainThread.postDelayed(EmergencyChatRunnable, EMERGENCY_CHAT_DELAY_SECONDS*1000);
    }

    private void uccSetupChat(String remoteUri, String lineInfo) {
        if (getSetUpStatus() == ChatSessionState.SETUPCHAT_STATE_INPROGRESS) {
            FileLogUtils.e(TAG, " uccSetupChat already in progress ");
            return;
        }

        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INPROGRESS);
        UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatReqIntent(remoteUri, lineInfo, getSessionId()));
    }

    /**
     * Waits while a capability request is running; the setup is expected to be triggered again
     * once the response or timeout arrives.
     */
    private void setUpChatBasedOnCapability(String remoteUri, String lineInfo) {
        if(mCapabilityReqInProgress) {
            FileLogUtils.d(TAG, "Capability Req in progress. Wait till we get response or req timeout");
            return;
        }

        if(isSessionCapable()) {
            // Call UCC_Setup_Chat
            uccSetupChat(remoteUri, lineInfo);
        } else {
            // Without chat capability, no session is set up; the thread's pending messages are
            // handled with an OK status instead.
            handlePendingMessagesForThread(getSessionId(), getThreadId(), UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK);
        }
    }

    /**
     * No in-progress guard here, because both callers are reached only after the checks in
     * handleEmergencySessionSetUp.
     */
    private void uccSetUpEmergencyChat(String sessionId, String pidflo, String originatorName) {

        FileLogUtils.d(TAG, "uccSetUpEmergencyChat() ==>> sessionId: " + sessionId + ", originatorName: " + originatorName);

        setSetUpStatus(ChatSessionState.SETUPCHAT_STATE_INPROGRESS);
        // The session id is passed twice in this request.
        UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.IMIntent.getEmergencyMsgSetupChatReqIntent(
                sessionId, pidflo, originatorName, sessionId, getRemoteUri(), getLineInfo()));

        // Initiate Timer to bring to failed state
        mMainThread.removeCallbacks(EmergencyChatRunnable);
        mMainThread.postDelayed(EmergencyChatRunnable, EMERGENCY_CHAT_DELAY_SECONDS*1000);
    }

    /**
     * Extend existing chat session to OGC
     */
    public void handleExtendToOGC() {
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCReqIntent(
                getSessionId(), getLineInfo(), getRemoteUri(), getResourceUrl()));
    }

    /**
     * Handler for the Extend chat session indication from SDK
     */
    public void handleExtendToOGCInd(String rejectReason, String sessionId, String msgStatus, String lineInfo) {
        // Both the OGC indication and the confirmation are only logged; neither changes session
        // state.
        if (msgStatus != null && msgStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) {
            FileLogUtils.d(TAG, "MSG_EXTEND_TO_OGC_IND Success");
        } else {
            FileLogUtils.d(TAG, "MSG_EXTEND_TO_OGC_IND => failed! Try again.");
        }
    }

    /**
     * Handler for the Extend chat session confirmation from SDK
     */
    public void handleExtendToOGCCnf(boolean isFailed) {
        if (isFailed) {
            FileLogUtils.d(TAG, "UCC_MSG_EXTEND_TO_OGC_CNF => failed! Try again.");
        } else {
            FileLogUtils.d(TAG, "UCC_MSG_EXTEND_TO_OGC_CNF Success");
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Handler for the setup chat session indication from SDK.
     */
    @Override
    public void handleSetUpSessionInd(String msgStatus, String sessionId, String messageId, String reason, int code, boolean isCallInProgress) {
        // The timer is stopped on any indication that reports a call in progress, and on any
        // emergency failure. Setup continues in the base class either way.
        if(isCallInProgress || (isEmergencyMsgThread() && TextUtils.equals(msgStatus, "fail"))) {
            mMainThread.removeCallbacks(EmergencyChatRunnable);
        }
        super.handleSetUpSessionInd(msgStatus, sessionId, messageId, reason, code, isCallInProgress);
    }

    /**
     * Handler for the setup chat session confirmation from SDK.
     */
    @Override
    public void handleSetupChatCnf() {
        // A setup confirmation always cancels the failure timer, whatever kind of thread this is.
        mMainThread.removeCallbacks(EmergencyChatRunnable);
        super.handleSetupChatCnf();
    }

    @Override
    public boolean isGroup() {
        return false;
    }
}
