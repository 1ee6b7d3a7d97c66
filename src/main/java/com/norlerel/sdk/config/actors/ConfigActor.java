/*
 * Moves SDK work onto one background thread. Callers pack a source module, a destination module,
 * an event name, an optional data bundle and an account into a Message. The handler built on this
 * thread's looper unpacks that Message and calls the matching method on the singleton handler for
 * the destination module. All calls pass through one message queue, so the module handler methods
 * reached here run one at a time, in the order their messages reach the queue. The thread must be
 * started before anything is posted, because the inner Handler exists only once the looper is
 * prepared.
 */
package com.norlerel.sdk.config.actors;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.config.ConfigHandler;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.profile.ProfileHandler;
import com.norlerel.sdk.reg.RegHandler;
import com.norlerel.sdk.sub.SubHandler;
import com.norlerel.sdk.sync.SyncHandler;
import com.norlerel.sdk.timer.TimerHandler;

/**
 * A single looper thread serves as the shared work queue. Each dispatched handler method runs to
 * completion before the next message is taken. A slow method in any module therefore holds back
 * every other module's queued events, including timer and network events.
 */
public class ConfigActor extends HandlerThread {
    private static final String TAG = ConfigActor.class.getSimpleName();

    /**
     * Created only in onLooperPrepared, which runs on this thread after start(). postToQueue and
     * postToQueueDelayed reach it only from a runnable run by this looper, so after that point;
     * callers must have started the thread.
     */
    private Handler mConfigActor = null;

    public ConfigActor() {
        // The string is the thread's name. The background priority only affects how the OS
        // schedules this thread against others; it does not change the order in which queued
        // messages are dispatched.
        super("ConfigActor", Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    protected void onLooperPrepared() {
        // This runs on the new thread before its looper starts looping. No runnable posted to this
        // looper can run until the assignment below has finished, and that is what lets
        // postToQueue rely on mConfigActor.
        super.onLooperPrepared();
        // The anonymous Handler is bound to this thread's looper, so handleMessage always runs on
        // this thread, whichever thread posted the message.
        mConfigActor = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The keys read here must match the keys written in postToQueue and
                // postToQueueDelayed. A mismatched key gives a null value, not an error, except
                // that a null dest or eventType fails at the switches below.
                Bundle msgObj = msg.getData();
                // Module values were stored with putSerializable, so they are read back untyped
                // and cast to Module. The cast only fails if some other type was stored under
                // these keys.
                Module src = (Module) msgObj.get("SDK_MODULE_SRC");
                Module dest = (Module) msgObj.get("SDK_MODULE_DEST");
                String eventType = msgObj.getString("SDK_MODULE_EVENT");

                // The data bundle is handed on exactly as the caller supplied it, so it is null
                // here when the caller passed null. Each target method then receives that null.
                Bundle data = msgObj.getBundle("SDK_MODULE_EVENT_DATA");
                // setData stored msgObj on the message, so msg.getData() returns the same bundle
                // as msgObj. The account is read from the key it was written under in the post
                // methods.
                Account account = (Account) msg.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");
                // Dispatch has two levels: dest picks the module's singleton handler and eventType
                // picks the method. A destination with no case here, or an event name not listed
                // under its destination, falls out of both switches, and the message is dropped
                // without a log. Switching on a null dest or a null eventType throws
                // NullPointerException on this thread. For example, dest CALL with
                // "onHttpQuerySuccess" reaches CallHandler.onHttpQuerySuccess, while the same name
                // with dest SYNC reaches SyncHandler.onHttpQuerySuccess.
                switch (dest) {
                    case CONFIGURE :
                        // Event names are matched exactly, case included, against these literals.
                        // A poster sending "ConfigureAccount" instead of "configureAccount"
                        // matches nothing, and the event is silently ignored.
                        switch (eventType) {
                            case "configureAccount" :
                                // Every branch in every module passes the same four values
                                // unchanged: account, src, dest and data. The callee therefore
                                // knows both which module sent the event and which module it was
                                // routed to. getInstance() is called again for each message rather
                                // than being held in a field.
                                ConfigHandler.getInstance().configureAccount(account, src, dest, data);
                                break;
                            case "onHttpQuerySuccess" :
                                ConfigHandler.getInstance().onHttpQuerySuccess(account, src, dest, data);
                                break;
                            case "onHttpQueryError" :
                                ConfigHandler.getInstance().onHttpQueryError(account, src, dest, data);
                                break;
                            case "onWebSocketOpen" :
                                ConfigHandler.getInstance().onWebSocketOpen(account, src, dest, data);
                                break;
                            case "onWebSocketClose" :
                                ConfigHandler.getInstance().onWebSocketClose(account, src, dest, data);
                                break;
                            case "onWebSocketError" :
                                ConfigHandler.getInstance().onWebSocketError(account, src, dest, data);
                                break;
                            case "onNetworkConnect" :
                                ConfigHandler.getInstance().onNetworkConnect(account, src, dest, data);
                                break;
                            case "onNetworkDisconnect" :
                                ConfigHandler.getInstance().onNetworkDisconnect(account, src, dest, data);
                                break;
                            case "getLineInfo" :
                                ConfigHandler.getInstance().getLineInfo(account, src, dest, data);
                                break;
                            case "onWebSocketInfo":
                                ConfigHandler.getInstance().onWebSocketInfo(account, src, dest, data);
                                break;
                            case "onLineInformationNotificationList"://Event
                                ConfigHandler.getInstance().onLineInformationNotificationList(account, src, dest, data);
                                break;
                            case "deconfigureAccount" :
                                ConfigHandler.getInstance().deconfigureAccount(account, src, dest, data);
                                break;
                            case "releaseResourcesOnly" :
                                ConfigHandler.getInstance().releaseResourcesOnly(account, src, dest, data);
                                break;
                            case "setPushToken" :
                                ConfigHandler.getInstance().setPushToken(account, src, dest, data);
                                break;
                            case "handlePNS" :
                                ConfigHandler.getInstance().handlePNS(account, src, dest, data);
                                break;
                            case "configureForSSFailure" :
                                ConfigHandler.getInstance().configureForSSFailure(account, src, dest, data);
                                break;
                            // "onTimerFired" is listed under CONFIGURE, REGISTER, CALL and TIMER.
                            // The dest chosen by whoever posts the fired timer decides which of
                            // these handlers receives it.
                            case "onTimerFired" :
                                ConfigHandler.getInstance().onTimerFired(account, src, dest, data);
                                break;
                            case "onLogin" :
                                ConfigHandler.getInstance().onLogin(account, src, dest, data);
                                break;
                            case "onLogout" :
                                ConfigHandler.getInstance().onLogout(account, src, dest, data);
                                break;
                            case "reselectNode" :
                                ConfigHandler.getInstance().reselectNode(account, src, dest, data);
                                break;
                            case "retryReq" :
                                ConfigHandler.getInstance().retryReq(account, src, dest, data);
                                break;
                            case "getDeviceConfig" :
                                ConfigHandler.getInstance().getDeviceConfig(account, src, dest, data);
                                break;
                            case "logout":
                                ConfigHandler.getInstance().logout(account, src, dest, data);
                                break;
                            case "startPing":
                                ConfigHandler.getInstance().startPing(account, src, dest, data);
                                break;
                            case "refreshAccessToken":
                                ConfigHandler.getInstance().refreshAccessToken(account, src, dest, data);
                                break;
                            case "onDeRegisterComplete":
                                ConfigHandler.getInstance().onDeRegisterComplete(account, src, dest, data);
                                break;
                        }
                        // Without this break, a CONFIGURE message would fall through into the
                        // REGISTER case and run that inner switch on the same event name. A
                        // "handlePNS" meant for CONFIGURE would then also reach
                        // RegHandler.handlePNS.
                        break;
                    // One message reaches at most one handler. Events such as "onNetworkConnect",
                    // "onLogin" and "handlePNS" appear under several destinations, so they must be
                    // posted once for each module that should see them.
                    case REGISTER:
                        switch (eventType) {
                            case "registerLine" :
                                RegHandler.getInstance().registerLine(account, src, dest, data);
                                break;
                            case "reRegisterLine" :
                                RegHandler.getInstance().reRegisterLine(account, src, dest, data);
                                break;
                            case "deRegisterLine" :
                                RegHandler.getInstance().deRegisterLine(account, src, dest, data);
                                break;
                            case "onRegHttpQuerySuccess" :
                                RegHandler.getInstance().onRegHttpQuerySuccess(account, src, dest, data);
                                break;
                            case "onRegHttpQueryError" :
                                RegHandler.getInstance().onRegHttpQueryError(account, src, dest, data);
                                break;
                            case "onNetworkDisconnect" :
                                RegHandler.getInstance().onNetworkDisconnect(account, src, dest, data);
                                break;
                            case "onNetworkConnect" :
                                RegHandler.getInstance().onNetworkConnect(account, src, dest, data);
                                break;
                            // The string posters must send is
                            // "registrationInformationNotification", which differs from the method
                            // name onRegistrationInformationNotification. Only the string decides
                            // the match.
                            case "registrationInformationNotification" ://Event
                                RegHandler.getInstance().onRegistrationInformationNotification(account, src, dest, data);
                                break;
                            case "getRegisteredDevices" :
                                RegHandler.getInstance().getRegisteredDevices(account, src, dest, data);
                                break;
                            case "getWRGToken" :
                                RegHandler.getInstance().getWRGToken(account, src, dest, data);
                                break;
                            case "onTimerFired" :
                                RegHandler.getInstance().onTimerFired(account, src, dest, data);
                                break;
                            case "handlePNS" :
                                RegHandler.getInstance().handlePNS(account, src, dest, data);
                                break;
                            case "onSubscribeComplete" :
                                RegHandler.getInstance().onSubscribeComplete(account, src, dest, data);
                                break;
                            case "retryReq" :
                                RegHandler.getInstance().retryReq(account, src, dest, data);
                                break;
                            case "onLogin" :
                                RegHandler.getInstance().onLogin(account, src, dest, data);
                                break;
                            case "onLogout" :
                                RegHandler.getInstance().onLogout(account, src, dest, data);
                                break;
                        }
                        break;
                    // CALL is the widest branch: it takes user call actions, video and DTMF
                    // requests, incoming notifications, HTTP results and lifecycle events. All of
                    // these are serialized with every other module's work on this thread.
                    case CALL:
                        switch (eventType) {
                            case "makeCall" :
                                CallHandler.getInstance().makeCall(account, src, dest, data);
                                break;
                            case "onHttpQuerySuccess" :
                                CallHandler.getInstance().onHttpQuerySuccess(account, src, dest, data);
                                break;
                            case "onHttpQueryError" :
                                CallHandler.getInstance().onHttpQueryError(account, src, dest, data);
                                break;
                            case "endCall" :
                                CallHandler.getInstance().endCall(account, src, dest, data);
                                break;
                            case "acceptCall" :
                                CallHandler.getInstance().acceptCall(account, src, dest, data);
                                break;
                            case "rejectCall" :
                                CallHandler.getInstance().rejectCall(account, src, dest, data);
                                break;
                            case "holdCall" :
                                CallHandler.getInstance().holdCall(account, src, dest, data);
                                break;
                            case "unholdCall" :
                                CallHandler.getInstance().unholdCall(account, src, dest, data);
                                break;
                            case "addCall" :
                                CallHandler.getInstance().addCall(account, src, dest, data);
                                break;
                            case "swapCall" :
                                CallHandler.getInstance().swapCall(account, src, dest, data);
                                break;
                            case "muteCall" :
                                CallHandler.getInstance().muteCall(account, src, dest, data);
                                break;
                            case "unMuteCall" :
                                CallHandler.getInstance().unMuteCall(account, src, dest, data);
                                break;
                            case "holdAndAcceptCall" :
                                CallHandler.getInstance().holdAndAcceptCall(account, src, dest, data);
                                break;
                            case "endAndAcceptCall" :
                                CallHandler.getInstance().endAndAcceptCall(account, src, dest, data);
                                break;
                            case "blindCallTransfer" :
                                CallHandler.getInstance().blindCallTransfer(account, src, dest, data);
                                break;
                            case "consultCallTransfer" :
                                CallHandler.getInstance().consultCallTransfer(account, src, dest, data);
                                break;
                            case "switchDevice" :
                                CallHandler.getInstance().switchDevice(account, src, dest, data);
                                break;
                            case "getIMRN" :
                                CallHandler.getInstance().getIMRN(account, src, dest, data);
                                break;
                            case "cellularCallTransfer" :
                                CallHandler.getInstance().cellularCallTransfer(account, src, dest, data);
                                break;
                            case "mergeCall" :
                                CallHandler.getInstance().mergeCall(account, src, dest, data);
                                break;
                            // The posted strings are "addParticipantToConf" and, two cases below,
                            // "removeParticipantFromConf". They route to methods whose names carry
                            // an extra "Adhoc", so posters must use the shorter strings.
                            case "addParticipantToConf":
                                CallHandler.getInstance().addParticipantToAdhocConf(account, src, dest, data);
                                break;
                            case "removeParticipantFromConf":
                                CallHandler.getInstance().removeParticipantFromAdhocConf(account, src, dest, data);
                                break;
                            case "upgradeToVideo" :
                                CallHandler.getInstance().upgradeToVideo(account, src, dest, data);
                                break;
                            case "downgradeToAudio" :
                                CallHandler.getInstance().downgradeToAudio(account, src, dest, data);
                                break;
                            case "allowUpgrade" :
                                CallHandler.getInstance().allowUpgrade(account, src, dest, data);
                                break;
                            case "dialDTMF" :
                                CallHandler.getInstance().dialDTMF(account, src, dest, data);
                                break;
                            case "dialDTMFSequence" :
                                CallHandler.getInstance().dialDTMFSequence(account, src, dest, data);
                                break;
                            // These three event names start with a capital letter, unlike the
                            // rest, and must be posted with that exact casing to match.
                            case "AttachVideoUI" :
                                CallHandler.getInstance().AttachVideoUI(account, src, dest, data);
                                break;
                            case "ReAttachVideoUI" :
                                CallHandler.getInstance().ReAttachVideoUI(account, src, dest, data);
                                break;
                            case "DetachVideoUI" :
                                CallHandler.getInstance().DetachVideoUI(account, src, dest, data);
                                break;
                            case "releaseCall" :
                                CallHandler.getInstance().releaseCall(account, src, dest, data);
                                break;
                            case "sessionInvitationNotification"://Event
                                CallHandler.getInstance().onSessionInvitationNotification(account, src, dest, data);
                                break;
                            case "sessionStatusNotification"://Event
                                CallHandler.getInstance().onSessionStatusNotification(account, src, dest, data);
                                break;
                            case "receiverSessionStatus"://Event
                                CallHandler.getInstance().onReceiverSessionStatus(account, src, dest, data);
                                break;
                            // The case string must be sent exactly as
                            // "vvoipSessionTransferNotification". It routes to
                            // onVoipSessionTransferNotification.
                            case "vvoipSessionTransferNotification"://Event
                                CallHandler.getInstance().onVoipSessionTransferNotification(account, src, dest, data);
                                break;
                            case "conferenceParticipantStatusNotification"://Event
                                CallHandler.getInstance().onConferenceParticipantStatusNotification(account, src, dest, data);
                                break;
                            case "inboundMessageNotification"://Event
                                CallHandler.getInstance().onInboundMessageNotification(account, src, dest, data);
                                break;
                            case "ussdSessionEventNotification"://Event
                                CallHandler.getInstance().onUssdSessionEventNotification(account, src, dest, data);
                                break;
                            case "onMediaResponse" :
                                CallHandler.getInstance().onMediaResponse(account, src, dest, data);
                                break;
                            case "onCallStatistics" :
                                CallHandler.getInstance().onCallStatistics(account, src, dest, data);
                                break;
                            case "onTimerFired" :
                                CallHandler.getInstance().onTimerFired(account, src, dest, data);
                                break;
                            case "handlePNS":
                                CallHandler.getInstance().handlePNS(account, src, dest, data);
                                break;
                            case "onNetworkConnect":
                                CallHandler.getInstance().onNetworkConnect(account, src, dest, data);
                                break;
                            case "onNetworkDisconnect":
                                CallHandler.getInstance().onNetworkDisconnect(account, src, dest, data);
                                break;
                            case "onLogin":
                                CallHandler.getInstance().onLogin(account, src, dest, data);
                                break;
                            case "onLogout":
                                CallHandler.getInstance().onLogout(account, src, dest, data);
                                break;
                            case "onCameraEvent":
                                CallHandler.getInstance().onCameraEvent(account, src, dest, data);
                                break;
                            case "raiseMediaReq":
                                CallHandler.getInstance().raiseMediaReq(account, src, dest, data);
                                break;
                            case "submitFeedback":
                                CallHandler.getInstance().submitFeedback(account, src, dest, data);
                                break;
                        }
                        break;
                    // SUBSCRIPTION accepts only the six events listed here. For example,
                    // "onNetworkConnect" posted with dest SUBSCRIPTION matches no case and is
                    // dropped.
                    case SUBSCRIPTION :
                        switch (eventType) {
                            case "subscribeAll" :
                                SubHandler.getInstance().subscribeAll(account, src, dest, data);
                                break;
                            case "subscribeModule" :
                                SubHandler.getInstance().subscribeModule(account, src, dest, data);
                                break;
                            case "onHttpQuerySuccess" :
                                SubHandler.getInstance().onHttpQuerySuccess(account, src, dest, data);
                                break;
                            case "onHttpQueryError" :
                                SubHandler.getInstance().onHttpQueryError(account, src, dest, data);
                                break;
                            case "onLogout" :
                                SubHandler.getInstance().onLogout(account, src, dest, data);
                                break;
                            case "handlePNS":
                                SubHandler.getInstance().handlePNS(account, src, dest, data);
                                break;
                        }
                        break;
                    // The names "onHttpQuerySuccess" and "onHttpQueryError" also exist under
                    // CONFIGURE, CALL, SUBSCRIPTION and PROFILE. An HTTP result must therefore be
                    // posted with dest set to the module that should handle it, or it lands in
                    // another module's method.
                    case SYNC :
                        switch (eventType) {
                            case "fullSync" :
                                SyncHandler.getInstance().fullSync(account, src, dest, data);
                                break;
                            case "deltaSync" :
                                SyncHandler.getInstance().deltaSync(account, src, dest, data);
                                break;
                            case "updateLogStatus" :
                                SyncHandler.getInstance().updateLogStatus(account, src, dest, data);
                                break;
                            case "deleteSyncLog" :
                                SyncHandler.getInstance().deleteSyncLog(account, src, dest, data);
                                break;
                            case "bulkUpdateLogs":
                                SyncHandler.getInstance().bulkUpdateLogs(account, src, dest, data);
                                break;
                            case "bulkDeleteLogs":
                                SyncHandler.getInstance().bulkDeleteLogs(account, src, dest, data);
                                break;
                            case "bulkDeleteConversation":
                                SyncHandler.getInstance().bulkDeleteConversation(account, src, dest, data);
                                break;
                            case "bulkClearChat":
                                SyncHandler.getInstance().bulkClearChat(account, src, dest, data);
                                break;
                            case "depositLog" :
                                SyncHandler.getInstance().depositLog(account, src, dest, data);
                                break;
                            case "retrieveLog" :
                                SyncHandler.getInstance().retrieveLog(account, src, dest, data);
                                break;
                            case "onHttpQuerySuccess" :
                                SyncHandler.getInstance().onHttpQuerySuccess(account, src, dest, data);
                                break;
                            case "onHttpQueryError" :
                                SyncHandler.getInstance().onHttpQueryError(account, src, dest, data);
                                break;
                            case "activateCustomGreeting":
                                SyncHandler.getInstance().activateCustomGreeting(account, src, dest, data);
                                break;
                            case "deactivateCustomGreeting":
                                SyncHandler.getInstance().deactivateCustomGreeting(account, src, dest, data);
                                break;
                            case "syncApp":
                                SyncHandler.getInstance().syncApp(account, src, dest, data);
                                break;
                            case "onLogout" :
                                SyncHandler.getInstance().onLogout(account, src, dest, data);
                                break;
                        }
                        break;
                    // PROFILE has no "onLogout" case, unlike SUBSCRIPTION and SYNC. A logout
                    // posted with dest PROFILE matches nothing here and is dropped.
                    case PROFILE :
                        switch (eventType) {
                            case "updateAttribute" :
                                ProfileHandler.getInstance().updateAttribute(account, src, dest, data);
                                break;
                            case "retrieveAttribute" :
                                ProfileHandler.getInstance().retrieveAttribute(account, src, dest, data);
                                break;
                            case "authApi" :
                                ProfileHandler.getInstance().authApi(account, src, dest, data);
                                break;
                            case "onHttpQuerySuccess" :
                                ProfileHandler.getInstance().onHttpQuerySuccess(account, src, dest, data);
                                break;
                            case "onHttpQueryError" :
                                ProfileHandler.getInstance().onHttpQueryError(account, src, dest, data);
                                break;
                            case "syncContactsForURL" :
                                ProfileHandler.getInstance().syncContactsForURL(account, src, dest, data);
                                break;
                            case "callDirectorApi" :
                                ProfileHandler.getInstance().callDirectorApi(account, src, dest, data);
                                break;
                            case "addToPNBList" :
                                ProfileHandler.getInstance().addToPNBList(account, src, dest, data);
                                break;
                            case "deletePNBNumber" :
                                ProfileHandler.getInstance().deletePNBNumber(account, src, dest, data);
                                break;
                            case "getPNBList" :
                                ProfileHandler.getInstance().getPNBList(account, src, dest, data);
                                break;
                            case "getPNBFromTransaction" :
                                ProfileHandler.getInstance().getPNBFromTransaction(account, src, dest, data);
                                break;
                        }
                        break;
                    // Timer requests go through the same queue as everything else. A "startTimer"
                    // followed by a "stopTimer", both posted from one thread, is handled in that
                    // order. Any fired-timer events posted through this class queue behind work
                    // already waiting.
                    case TIMER :
                        switch (eventType) {
                            case "startTimer" :
                                TimerHandler.getInstance().startTimer(account, src, dest, data);
                                break;
                            case "stopTimer" :
                                TimerHandler.getInstance().stopTimer(account, src, dest, data);
                                break;
                            case "onTimerFired" :
                                TimerHandler.getInstance().onTimerFired(account, src, dest, data);
                                break;
                            case "cancelAllTimers" :
                                TimerHandler.getInstance().cancelAllTimers(account, src ,dest, data);
                                break;
                        }
                        break;
                }
            }
        };
    }

    /**
     * Builds the envelope with the five keys that handleMessage reads, then hands the send to the
     * looper thread and returns at once. Message.obtain() takes a Message from Android's shared
     * pool, and the looper recycles it after dispatch. The msg reference must not be used once it
     * has been sent.
     */
    public void postToQueue(Module src, Module dest, String eventType, Bundle data, Account account) {
        Message msg = Message.obtain();
        Bundle msgObj = new Bundle();
        msgObj.putSerializable("SDK_MODULE_SRC", src);
        msgObj.putSerializable("SDK_MODULE_DEST", dest);
        msgObj.putString("SDK_MODULE_EVENT", eventType);
        msgObj.putBundle("SDK_MODULE_EVENT_DATA", data);
        msgObj.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        // setData attaches the envelope before the send is posted, so the lambda captures a fully
        // built message. Two calls A then B from one thread keep their order. The queue first
        // holds the runnables [A, B]. Runnable A appends message A, giving [B, msgA]. Runnable B
        // then appends message B, giving [msgA, msgB], so A is dispatched first.
        msg.setData(msgObj);
        // Returns without waiting for the handler to run. getLooper() waits for the looper; the send
        // runs on it, after onLooperPrepared set mConfigActor.
        new Handler(getLooper()).post(() -> mConfigActor.sendMessage(msg));
    }

    /**
     * Uses the same envelope as postToQueue, but the message is queued with a delay in
     * milliseconds. The delay starts when the posted runnable runs on this thread, not when this
     * method is called. The real wait is the delay plus any backlog ahead of the runnable. For
     * example, a delay of 3000 behind a 200 ms backlog is handled no earlier than about 3200 ms
     * after the call. Handler delays follow uptime, so deep sleep does not count, and a negative
     * delay is treated as zero.
     */
    public void postToQueueDelayed(Module src, Module dest, String eventType, Bundle data, Account account, long delay) {
        // Only the delay is logged, at debug level. The event name and destination are not
        // included.
        Log.d(TAG, "postToQueueDelayed delay: " + delay);
        Message msg = Message.obtain();
        Bundle msgObj = new Bundle();
        msgObj.putSerializable("SDK_MODULE_SRC", src);
        msgObj.putSerializable("SDK_MODULE_DEST", dest);
        msgObj.putString("SDK_MODULE_EVENT", eventType);
        msgObj.putBundle("SDK_MODULE_EVENT_DATA", data);
        msgObj.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        msg.setData(msgObj);
        // The delayed message waits in the same queue. If its due time passes while another
        // handler method is running, it is handled only after that method returns. With a positive
        // delay, an immediate postToQueue made after this call can be handled before this message.
        new Handler(getLooper()).post(() -> mConfigActor.sendMessageDelayed(msg, delay));
    }
}
