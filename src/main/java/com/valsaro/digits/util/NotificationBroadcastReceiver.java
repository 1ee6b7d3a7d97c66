/*
 * Handles the actions of message and call notifications: a reply typed into a message
 * notification, marking a thread read, and rejecting an incoming call. The static factories build
 * intents aimed at this receiver, and onReceive reads back the same extra keys, so the two sides
 * must stay in step. For reply and read it first starts or checks SDK registration and loads the
 * thread's data on an io thread. Then, on the main thread, it marks the thread read, sets up a
 * conversation presenter and sends a read status, and for a reply it sends the text once the
 * remote party's capability is known. For a reject it broadcasts the rejection and releases
 * ringing, audio and call state.
 */
package com.valsaro.digits.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.norlerel.sdk.call.media.MediaManager;
import com.valsaro.digits.capability.module.CapabilityManager;
import com.valsaro.digits.capability.module.CapabilityModule;
import com.valsaro.digits.domain.dataaccess.sdk.CallManager;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.NotificationConversationPresenter;
import com.valsaro.digits.system.NotificationConversationPresenterImpl;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared by the factories and onReceive; they are assigned in the static block
     * below.
     */
    private static String KEY_MESSAGE_ID;
    private static String KEY_NOTIFICATION_ID;
    private static String REJECT_SESSIONID;
    private static final String TAG = "ReplyFromNotif";
    NotificationManagerCompat notificationManager;

    static {
        KEY_NOTIFICATION_ID = "key_noticiation_id";
        KEY_MESSAGE_ID = "key_message_id";
        REJECT_SESSIONID = "rejectSessionId";
    }

    /**
     * The reply text itself is not put here; onReceive reads it through
     * NotificationMngr.getReplyMessage. The notification id is later used as the thread id as
     * well.
     */
    public static Intent getReplyMessageIntent(Context context, int notification_id, int message_id, String lineNumber , boolean strIsGroupThread,String strRemoteUri,String strSessionId,String strResourceURL) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(NotificationMngr.REPLY_ACTION);
        intent.putExtra(KEY_NOTIFICATION_ID, notification_id);
        intent.putExtra(KEY_MESSAGE_ID, message_id);
        intent.putExtra("extra_lineinfo_paf_header", lineNumber);
        intent.putExtra("strRemoteUri", strRemoteUri);
        intent.putExtra("strSessionId", strSessionId);
        intent.putExtra("isGroup", strIsGroupThread);
        intent.putExtra("resourceUrl", strResourceURL);
        return intent;
    }

    /**
     * Carries the same extras as the reply intent except the resource URL, so onReceive reads a
     * null resource URL for a read action.
     */
    public static Intent getReadMessageIntent(Context context, int notification_id, int message_id, String lineNumber,boolean strIsGroupThread,String strRemoteUri,String strSessionId) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(NotificationMngr.READ_ACTION);
        intent.putExtra(KEY_NOTIFICATION_ID, notification_id);
        intent.putExtra(KEY_MESSAGE_ID, message_id);
        intent.putExtra("extra_lineinfo_paf_header", lineNumber);
        intent.putExtra("strRemoteUri", strRemoteUri);
        intent.putExtra("strSessionId", strSessionId);
        intent.putExtra("isGroup", strIsGroupThread);
        return intent;
    }

    /**
     * Carries only the session id, which the reject branch of onReceive reads back under
     * REJECT_SESSIONID.
     */
    public static Intent getRejectIntent(Context context, String strSessionId) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("InCallActions.ActionRejectInvitationReq");
        intent.putExtra(REJECT_SESSIONID, strSessionId);
        return intent;
    }
    @Override
    public void onReceive(Context context, final Intent intent) {

        // Any exception thrown while dispatching is caught and printed here. Failures inside the
        // asynchronous lookup go to onError instead.
        try {


            if (NotificationMngr.REPLY_ACTION.equals(intent.getAction()) || NotificationMngr.READ_ACTION.equals(intent.getAction())) {
                // Runs on every reply or read before the lookup; it either starts the SDK service
                // or schedules a registration check.
                startDigitsRegistration();

                notificationManager = NotificationManagerCompat.from(context);
                // A missing notification id falls back to 1, which is then also used as thread id
                // "1".
                final int notification_id = intent.getIntExtra(KEY_NOTIFICATION_ID, 1);
                String strLineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String strRemoteUri = intent.getStringExtra("strRemoteUri");
                String strSessionId = intent.getStringExtra("strSessionId");
                boolean strIsGroupThread = intent.getBooleanExtra("isGroup",false);
                String strResourceURL = intent.getStringExtra("resourceUrl");


                final MessagesRepositoryInterface mMessagesRepositoryInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());

                // The lookup runs on the io scheduler and its result is handled on the main
                // thread. RxJava 2 rejects null emissions, so a null ThreadData ends in onError,
                // which only logs the failure. In that case the notification is left as is and no
                // reply or read status is sent.
                Observable.create((ObservableEmitter<MessagesRepositoryInterface.ThreadData> emitter) -> {
                    emitter.onNext(mMessagesRepositoryInterface.getThreadDataForThreadId(String.valueOf(notification_id))); })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<MessagesRepositoryInterface.ThreadData>() {
                            @Override
                            public void onNext(MessagesRepositoryInterface.ThreadData threadData) {
                                // Below Android N, and for any read action, the notification is
                                // removed. On N and above a reply leaves it in place, and
                                // sendMessage or checkCapability then call selfNotif with the
                                // reply details.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || NotificationMngr.READ_ACTION.equals(intent.getAction())) {
                                    cancelNotification(notification_id);
                                }
                                ArrayList<String> arrayList = new ArrayList<>();
                                // The notification id is passed as the thread id to mark that
                                // thread's messages read.
                                arrayList.add(Integer.toString(notification_id));
                                mMessagesRepositoryInterface.markMessagesAsReadForThread(arrayList);
                                NotificationConversationPresenterImpl mNotificationConversationPresenterImpl =
                                        new NotificationConversationPresenterImpl(UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()));
                                String sessionId = strSessionId;
                                FileLogUtils.d("ReplyFromNotif", "sessionid : " + strSessionId + ". Session id from db "+threadData.sessionId);
                                // A session id carried in the intent wins; otherwise the one
                                // stored for the thread is used. Whether any session id was found
                                // is passed as the flag after mUID.
                                if(TextUtils.isEmpty(sessionId)) {
                                    sessionId = threadData.sessionId;
                                }
                                String mUID = PersistenceManager.getInstance().getUserProfile().mUID;
                                mNotificationConversationPresenterImpl.msgSetSessionInfo(strRemoteUri, sessionId, strLineInfo, mUID, !TextUtils.isEmpty(sessionId)
                                        ,threadData != null ? threadData.threadType : (strIsGroupThread ? 1 : 0),notification_id,threadData != null ? threadData.resUrl : "");
                                // A read status is sent for a reply as well as for a read action.
                                mNotificationConversationPresenterImpl.msgSendChatReadStatus(notification_id, strLineInfo);

                                if (NotificationMngr.REPLY_ACTION.equals(intent.getAction())) {
                                    String strMessage = NotificationMngr.getReplyMessage(intent);

                                    // When needCapability is true and no capability model is
                                    // cached, the text goes to the presenter and a load from the
                                    // database starts instead of an immediate send. With a cached
                                    // model, or when needCapability is false, the text is sent at
                                    // once.
                                    if (CapabilityModule.getInstance(context).needCapability(strRemoteUri)) {
                                        checkCapability(context, mNotificationConversationPresenterImpl, strMessage, strRemoteUri, sessionId, strLineInfo, notification_id, strIsGroupThread, strResourceURL);
                                    } else {
                                        sendMessage(context, mNotificationConversationPresenterImpl, strMessage, strRemoteUri, sessionId, strLineInfo, notification_id, strIsGroupThread, strResourceURL);
                                    }
                                }
                            }


                            @Override
                            public void onError(Throwable e) {
                                FileLogUtils.i(TAG, "Thread lookup failed for " + notification_id + ", action " + intent.getAction() + ": " + e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else if ("InCallActions.ActionRejectInvitationReq".equals(intent.getAction())) {
                // The rejection is broadcast with code 486 before the local cleanup. Audio focus,
                // ringtone, call timeout and call notification are then released, the connection
                // is marked rejected and the call service is stopped.
                String strSessionId = intent.getStringExtra(REJECT_SESSIONID);
                context.sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(strSessionId,486));

                UCCMainApp.getInstance().abandonAudioFocus();
                CallNotifier.getInstance().stopPlayingRingtone();
                UCCMainApp.getInstance().removeCallTimeoutTask(strSessionId);
                NotificationMngr.getInstance().cancelCallNotification();
                // setRejected returns the group flag that setAudioMode uses below.
                boolean strIsGroup = DigitsCallConnectionManager.getInstance().setRejected(strSessionId,false);
                UCCMainApp.getInstance().stopCallService();

                // Audio mode is reset only when exactly one call is counted; with any other count
                // it is left alone.
                if (CallManager.getCallCount() == 1) {
                    MediaManager.getInstance().setAudioMode(false, strIsGroup);
                }

            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends now if the boolean overload finds a cached capability for the remote URI. Otherwise
     * that overload has already started the load, and on N and above selfNotif is still called
     * with the reply details.
     */
    private void checkCapability(Context context, NotificationConversationPresenterImpl mNotificationConversationPresenterImpl, String strMessage, String strRemoteUri, String strSessionId, String strLineInfo, int notification_id, boolean strIsGroupThread, String strResourceURL) {
        if (checkCapability(context, mNotificationConversationPresenterImpl, strRemoteUri, strMessage)) {
            sendMessage(context, mNotificationConversationPresenterImpl, strMessage, strRemoteUri, strSessionId, strLineInfo, notification_id, strIsGroupThread, strResourceURL);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationMngr.getInstance().selfNotif(context, notification_id, strMessage, strLineInfo, strRemoteUri, strSessionId, strIsGroupThread, strResourceURL);
        }
    }

    /**
     * The presenter passed in has already had msgSetSessionInfo called in onReceive. This call
     * gives it only the text, with a null first argument. On N and above selfNotif is then called
     * with the reply details.
     */
    private void sendMessage(Context context, NotificationConversationPresenterImpl mNotificationConversationPresenterImpl, String strMessage, String strRemoteUri, String strSessionId, String strLineInfo, int notification_id, boolean strIsGroupThread, String strResourceURL) {
        mNotificationConversationPresenterImpl.msgHandleIMSendSession(null, strMessage, true, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationMngr.getInstance().selfNotif(context, notification_id, strMessage, strLineInfo, strRemoteUri, strSessionId, strIsGroupThread, strResourceURL);
        }
    }

    /**
     * Returns true when a capability model for the URI is already cached. Otherwise the message is
     * stored on the presenter before getCapabilityModelFromDb is called, and false tells the
     * caller not to send now.
     */
    private boolean checkCapability(Context context, NotificationConversationPresenter mNotificationConversationPresenterImpl, String strRemoteUri, String strMessage) {
        boolean capabilityAlreadyExist = CapabilityManager.getInstance(context).getCapabilityModel(strRemoteUri) != null;
        if (capabilityAlreadyExist) {
            FileLogUtils.d("ReplyFromNotif", "Capability already cached. Do not load again");
            return true;
        } else {
            mNotificationConversationPresenterImpl.setMessage(strMessage);
            mNotificationConversationPresenterImpl.getCapabilityModelFromDb(context);
            return false;
        }
    }

    private void cancelNotification(int notification_id) {
        NotificationMngr.getInstance().cancelIMTxtNotificationById(notification_id);
    }

    /**
     * If the SDK service is not running, it is started with the register action. If it is running,
     * a check runs 500 ms later on a Handler bound to the calling thread's Looper. When the
     * service is active and registration is neither done nor in progress, that check broadcasts a
     * register request with two empty strings. An inactive service leads to no action.
     */
    private void startDigitsRegistration() {
        if (!UCCMainApp.getInstance().isSDKServiceRunning()) {

            FileLogUtils.i(TAG, "UCCSDKManagerImpl service not running");

            UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.ActionDIGITSRegisterReq");
        } else {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service already running");
            /*
             * Register if not done so already
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UCCSDKManagerImpl.isServiceActive()) {
                        if ((RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERED
                                && RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERING)) {
                            FileLogUtils.i(TAG, "SDK is going to register");
                            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getDigitsRegisterReqIntent("", ""));
                        } else {
                            FileLogUtils.i(TAG, "SDK already registered or is registering");
                        }
                    }
                }

            }, 500);
        }
    }


}
