/*
 * Sends a chat message from a notification once the remote party's capability is known.
 * msgSetSessionInfo must run first, since it stores the remote URI, line id and thread id used
 * later, and setMessage stores the text. getCapabilityModelFromDb queries the presence table off
 * the main thread and passes the result to onCapabilityDataLoadedFromDb. With a valid stored
 * capability the message is sent at once; otherwise the SDK is asked for capability under a new
 * transaction id. The message is then sent from onCapabilityDone or onCapabilityFailed when that
 * id matches.
 */
package com.valsaro.digits.system;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.digits.capability.listener.CapabilityListener;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.CapabilityModule;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKMessagingInteractor;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.util.FileLogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class NotificationConversationPresenterImpl implements NotificationConversationPresenter, CapabilityListener {

    private final String TAG = "NotificationConversationPresenterImpl";

    /**
     * Id of the latest capability request; callbacks carrying any other id are ignored.
     */
    private String mTransactionId;
    private String mMessage;
    String mLineId;
    String mRemoteUri;

    /**
     * Thread id stored by msgSetSessionInfo and used for every send.
     */
    private long mThreadId;

    private UCCSDKMessagingInteractor uccsdkMessagingInteractor;

    public NotificationConversationPresenterImpl(UCCSDKMessagingInteractor uccsdkMessagingInteractor){
        this.uccsdkMessagingInteractor = uccsdkMessagingInteractor;
    }

    @Override
    public void msgSetSessionInfo(String uri, String chatSessionId, String lineId, String name, boolean bGroup, int stanzaId, long threadId, String blocked){
        mThreadId = threadId;
        mRemoteUri = uri;
        mLineId = lineId;
        uccsdkMessagingInteractor.msgSetChatSession(uri, chatSessionId, lineId, stanzaId, threadId, blocked);
    }

    @Override
    public void msgHandleIMSendSession(String remoteUri, String text, boolean bSend, boolean b1To1GroupStatus){
        // A null remote URI is replaced with a random UUID string; all three calls inside this
        // class pass null. The last parameter reaches the interactor as the 1-to-1/group status.
        if(remoteUri == null){
            remoteUri = UUID.randomUUID().toString();
        }
        uccsdkMessagingInteractor.handleIMSendSession(remoteUri, mThreadId, text, b1To1GroupStatus);
    }

    @Override
    public void msgSendChatReadStatus(long conversationId, String remoteURL){
        uccsdkMessagingInteractor.handleIMSendReadStatusByThreadId(conversationId, remoteURL);
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void getCapabilityModelFromDb(final Context context) {
        // The query runs on the io scheduler and its Cursor is delivered on the main thread.
        Single.fromCallable(new Callable<Cursor>() {
                @Override
                public Cursor call() throws Exception {
                    Uri uri = MessagesRepository.Presence.CONTENT_URI;
                    // A null remote URI is queried as the empty string. The selection matches the
                    // uri column exactly or as an equal phone number through PHONE_NUMBERS_EQUAL,
                    // with the same value bound to both placeholders.
                    String remoteUri = mRemoteUri == null ? "" : mRemoteUri;
                    String query = "uri = ? OR PHONE_NUMBERS_EQUAL(uri, ?, 0)";
                    return context.getContentResolver().query(uri, null,
                            query, new String[]{remoteUri, remoteUri}, null);
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Cursor>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Cursor cursor) {
                        FileLogUtils.e(TAG, "getCapabilityModelFromDb onSuccess");
                        CapabilityModel capability;
                        // The cursor is closed even if bind throws, but in that case
                        // onCapabilityDataLoadedFromDb is not reached.
                        try {
                            capability = CapabilityModel.bind(cursor);
                        } finally {
                            cursor.close();
                        }
                        onCapabilityDataLoadedFromDb(capability);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "getCapabilityModelFromDb " + e);
                        // A failed query is handled like a missing capability, which leads to a
                        // fresh capability request.
                        onCapabilityDataLoadedFromDb(null);
                    }
                });
    }

    @Override
    public void onCapabilityDataLoadedFromDb(CapabilityModel capability) {
        FileLogUtils.i(TAG, " onCapabilityDataLoadedFromDb " + capability);

        // A capability that CapabilityModule accepts is handed to the interactor and the stored
        // message is sent straight away; null or invalid falls through to a new request.
        if(capability != null && CapabilityModule.getInstance(UCCMainApp.getInstance()).isCapabilityValid(capability)) {
            uccsdkMessagingInteractor.setCapabilityModel(capability);
            msgHandleIMSendSession(null, mMessage, true, false);
        }
        else {
            // The id is the current time in milliseconds as text, e.g. 12345 ms gives "12345".
            // Each new request overwrites it, so only the newest request's callbacks lead to a
            // send.
            mTransactionId = "" + System.currentTimeMillis();
            FileLogUtils.d(TAG, " getCapability " + mRemoteUri + " transactionId : " + mTransactionId);
            // This object is passed as the listener, so the result returns through the
            // CapabilityListener methods below.
            uccsdkMessagingInteractor.getCapability(mTransactionId, mRemoteUri, mLineId, this);
        }
    }

    @Override
    public void onCapabilityDone(String transactionId, List<CapabilityModel> capabilities) {
        FileLogUtils.i(TAG, "onCapabilityDone " + transactionId + " " + capabilities);

        // The empty check stops a send before any request was made; transactionId must be non-null
        // here because equals is called on it.
        if(!TextUtils.isEmpty(mTransactionId) && transactionId.equals(mTransactionId)) {
            msgHandleIMSendSession(null, mMessage, true, false);
        }
    }

    @Override
    public void onCapabilityFailed(String transactionId, List<CapabilityModel> capabilities) {
        FileLogUtils.i(TAG, "onCapabilityFailed " + transactionId + " " + capabilities);

        // A failed capability request still sends the message, the same as a successful one.
        if(!TextUtils.isEmpty(mTransactionId) && transactionId.equals(mTransactionId)) {
            msgHandleIMSendSession(null, mMessage, true, false);
        }
    }

    @Override
    public void capabilityInProgress(String transactionId, List<CapabilityModel> capabilities) {

    }
}
