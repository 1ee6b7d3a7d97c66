/*
 * Connects a conversation screen to the messaging and IM interactors. It forwards interactor
 * callbacks to the bound view, sends text, location, suggestion and file messages, manages drafts
 * and group-chat actions, and turns picked media, files and contacts into preview entries. getData
 * and the setters fill the per-conversation state: thread id, remote URI, PAF URI, session id, UID
 * and thread type. The send, capability and file calls later read that state, and mThreadId is
 * also rewritten by several callbacks and lookups. bind must come first, since it registers
 * uiCallBack and sets the view; unbind removes the callback and clears the fragment reference that
 * many methods take their Context from. Sends and attachment work run on the RxJava io scheduler
 * and deliver their results on the Android main thread.
 */
package com.valsaro.digits.messages.conversation.presenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.valsaro.digits.R;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.CapabilityManager;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKIMInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKMessagingInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.DraftMessage;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.tasks.HandleDraftMessageTask;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.activities.ConversationScreenActivity;
import com.valsaro.digits.messages.messages.ui.fragments.ComposeMessageFragment;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.messages.util.PathUtil;
import com.valsaro.digits.messages.util.urlpreview.HtmlContent;
import com.valsaro.digits.messages.util.urlpreview.HtmlContentCacheImpl;
import com.valsaro.digits.messages.util.urlpreview.HtmlContentQueue;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.customviews.Model.MediaFileData;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the listener of its own HtmlContentQueue, so link-preview results requested through
 * getHTMLLinkPreview come back through onHtmlContentRetrieved and are passed on to the view.
 */
public class ConversationPresenterImpl implements ConversationPresenter, HtmlContentQueue.HtmlContentQueueListener {
    private static final String TAG = "ConversationPresenterImpl";
    /**
     * Receives every interactor callback. The constructor sets it to the fragment, bind replaces
     * it, and unbind leaves it in place.
     */
    private ConversationView view;
    /**
     * Supplies the Context, activity and fragment managers for dialogs, navigation and storage
     * lookups. unbind sets it to null, so the methods that read it need a bound presenter.
     */
    private ConversationFragment mConversationFragment;
    private UCCSDKIMInteractor uccsdkimInteractor;
    /**
     * handleServiceDestroyed sets this to null while a view is bound. bind fetches the singleton
     * again when it finds it null, and most calls below check it for null first.
     */
    private UCCSDKMessagingInteractor uccsdkMessagingInteractor;
    /**
     * -1 marks an unknown thread, and msgSendChatReadStatus refuses it. getData,
     * msgSetSessionInfo, getThreadIdForConversation, setThreadId and the onThreadIdUpdated
     * callback overwrite it, and every thread-scoped interactor call reads it.
     */
    private long mThreadId = -1;
    /**
     * Built from the fragment's Context in the constructor and shared with the queue that resolves
     * link previews.
     */
    private final HtmlContentCacheImpl mHtmlContentCache;
    private final HtmlContentQueue htmlContentQueue;

    /**
     * One shared callback instance, so addUICallback in bind and msgSetSessionInfo and
     * removeUICallback in unbind all refer to the same object. Each handler logs the event and
     * forwards its arguments to the current view.
     */
    private final UCCSDKMessagingInteractor.Callback uiCallBack = new UCCSDKMessagingInteractor.Callback() {

        @Override
        public void OnSendChatReqCnf(String sessionId, String messageId, boolean result) {
            // A failed send is reported to the view together with its message id. A successful one
            // is only logged, and the view is not told here.
            if(!result) {
                FileLogUtils.d(TAG, "UCC_MSG_SEND_CHAT_CNF => Send Message failed! Try again.");
                view.HandleSendChatStatusCnf(messageId, result);
            } else {
                FileLogUtils.d(TAG, "UCC_MSG_SEND_CHAT_CNF Success");
            }
        }
        @Override
        public void OnStartOpenGroupChatStatus(String groupSessionId, String newGroupSessionId, String status) {
            FileLogUtils.d(TAG, "OnStartGroupChatStatus : sessionId : " + groupSessionId + " newSessionId : " +
                    newGroupSessionId + " status : " + status);
            view.HandleStartOpenGroupChatStatus(groupSessionId, newGroupSessionId, status);
        }

        @Override
        public void OnSendChatNotification(String sessionId, String messageId, String IMDN, String message) {
            FileLogUtils.d(TAG, "OnSendChatNotification => sessionid: " + sessionId + " messageid: " + messageId +
                    " Imdn:" + IMDN + " Status: " + message);
            view.HandleSendChatNotification(sessionId, messageId, IMDN, message);
        }

        @Override
        public void onMessageStatusUpdated(String threadId, String uccMessageId) {
            FileLogUtils.d(TAG, "onMessageStatusUpdated: sessionId: " + threadId + " messageId: " + uccMessageId);
            view.handleOnMessageStatusUpdated(threadId, uccMessageId);
        }

        @Override
        public void OnRecvChatDataNotification(String lineinfo, String remoteUri, String sessionId, String messageId,
                                               String message, boolean isGroupMessage, String ddid){
            FileLogUtils.d(TAG, "OnRecvChatDataNotification => sessionid:" + sessionId + " messageid:" + messageId +
                           " message:" + message + " isGroup : " + isGroupMessage + " lineId:" + ddid);
            view.HandleRecvChatDataNotification(lineinfo, remoteUri, sessionId, messageId, message, isGroupMessage, ddid);
        }

        @Override
        public void OnRecvEmergencyNotification(String lineinfo, String sessionId, String messageId, String message, boolean isGroupMessage) {
            FileLogUtils.d(TAG, "OnRecvChatDataNotification => sessionid:" + sessionId + " messageid:" + messageId +
                    " message:" + message + " isGroup : " + isGroupMessage);
            view.HandleRecvEmergencyNotification(lineinfo, sessionId, messageId, message, isGroupMessage);
        }

        @Override
        public void OnIsComposingNotification(String sessionId, String remoteUri, String PAFUri, boolean isActive) {
            FileLogUtils.d(TAG, "OnIsComposingNotification => sessionid:" + sessionId + ", remoteUri:" + remoteUri +
                                " isActive:" + isActive);
            view.HandleIsComposing(sessionId, remoteUri, PAFUri, isActive);
        }

        @Override
        public void OnSendFTNotification(String sessionId, String uri, String fileName, String status) {
            FileLogUtils.d(TAG, "OnSendFTNotification => FT send Status notification");
            view.HandleFTSendNotification( sessionId,  uri,  fileName,  status);
        }

        @Override
        public void OnRecvFTDataNotification(String sessionId, String remoteUri, String file_size, String file_name,
                                                      String ftHttpURL, String extInfo, int burnTime) {
            FileLogUtils.d(TAG, "OnRecvFTDataNotification => FT Data notification");
            view.HandleFTRecvDataNotification(sessionId, remoteUri, file_size, file_name, ftHttpURL, extInfo, burnTime);
        }

        @Override
        public void OnRecvMStoreDownloadResponse(String downloadedFilePath, String wtalkUri, String messageId, String fileName,
                                                 String ftHttpURL, String extInfo, String status) {
            FileLogUtils.d(TAG, "OnRecvMStoreDownloadResponse => FT Download status : " + status + " MessageId: " + messageId);
            view.HandleFTMstoreDownloadResponse(downloadedFilePath, wtalkUri,  messageId,
                    fileName, ftHttpURL, extInfo, status);
        }

        @Override
        public void onThreadIdUpdated(long threadId){
            FileLogUtils.d(TAG, " onThreadIdUpdated " + threadId);
            // Stores the new id before the view hears of it, so presenter calls made from the
            // view's handler already use it. The global showing-thread id is rewritten only when
            // it differs: if it already holds 57 and 57 arrives, only mThreadId and the view are
            // updated.
            mThreadId = threadId;
            if(MessageRealTimeEventHandler.getCurrentShowingThreadId() != threadId) {
                MessageRealTimeEventHandler.setCurrentShowingThreadId(threadId);
            }
            view.onThreadIdUpdated(threadId);
        }

        @Override
        public void refreshMessageList() {
            FileLogUtils.d(TAG, " refreshMessageList");
            view.refreshMessageList();
        }

        @Override
        public void fileUploadComplete(String message) {
            view.onFileUploadComplete(message);
        }

        @Override
        public void handleServiceDestroyed() {
            FileLogUtils.d(TAG, " handleServiceDestroyed view : " + view);
            // Drops the interactor only while a view is set. Calls that check for null then do
            // nothing until bind fetches the singleton again.
            if (view != null) {
                view.handleServiceDestroyed();
                uccsdkMessagingInteractor = null;
            }
        }

        @Override
        public void onOGCNotification(int notifType, String sessionId, String participants, boolean status) {
            FileLogUtils.d(TAG, " onOGCNotification notifType : " + notifType + " threadId : " + mThreadId + " transId " + sessionId + " lineId " + participants);
            view.onOGCNotification(notifType, sessionId, participants, status);
        }

        @Override
        public void launchMessageConversation(String groupSessionId, String mRemoteUri, long threadId, String lineid) {
            view.launchMessageConversation(groupSessionId, mRemoteUri, threadId, lineid);
        }

        @Override
        public void onleaveChat() {
            view.onleaveChat();
        }

        @Override
        public void onParticipantsUpdated(String participants) {
            view.onParticipantsUpdated(participants);
        }

        @Override
        public void fileTransferInProgress(String filesize, String filename, int percentage, String threadId, String uid) {
            view.fileTransferInProgress(filesize, filename, percentage, threadId, uid);
        }

        @Override
        public void fileTransferStart(String fileName) {
            FileLogUtils.d(TAG, " fileTransferStart messageId:" + fileName);
        }
    };

    /**
     * Conversation state that getData or the setters fill in. These are empty strings until then,
     * but getData can store null when a bundle key is missing.
     */
    private String mRemoteUri = "";
    private String mPAFUri = "";
    private String mRemotePartyName="";
    private String mSessionId = "";
    private String mUID = "";
    /**
     * -1 means not yet set. getData reads the bundle's group type only while it is still -1, so a
     * setThreadType call made first takes precedence.
     */
    private int mThreadType = -1;
    /**
     * Holds the draft-saving tasks started by saveDraftMessage. getCompositeDisposable exposes it
     * so the owner can dispose of them.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public ConversationPresenterImpl(ConversationFragment mConversationFragment, UCCSDKIMInteractor uccsdkimInteractor,
                                     UCCSDKMessagingInteractorImpl uccsdkMessagingInteractor) {
        // Uses the fragment both as the view and as the fragment reference. Its Context must be
        // available here because the link-preview cache is built from it. Callbacks are not
        // registered until bind.
        this.view = mConversationFragment;
        this.mConversationFragment = mConversationFragment;
        this.uccsdkimInteractor = uccsdkimInteractor;
        this.uccsdkMessagingInteractor = uccsdkMessagingInteractor;
        mHtmlContentCache = new HtmlContentCacheImpl(mConversationFragment.getContext());
        htmlContentQueue = new HtmlContentQueue(mHtmlContentCache, this);
    }

    public void getData(Bundle mBundle) {
        // A missing thread id becomes 0, not the -1 marker, so msgSendChatReadStatus will still
        // send for it.
        mThreadId = mBundle.getLong("ext_msg_thread_id", 0);
        mRemoteUri = mBundle.getString("extra_remote_uri");
        // Normalises the recipient through the group-chat formatter before any capability, draft
        // or send call reads it.
        mRemoteUri =  Utils.getGroupChatNumberFormattedRecipient(mRemoteUri);
        FileLogUtils.d(TAG, "getData Formatted mRemoteUri : " + getRemoteUri());
        mPAFUri = mBundle.getString("extra_lineinfo_paf_header");
        mRemotePartyName = mBundle.getString("extra_display_name");
        mSessionId = mBundle.getString("extra_session_id");
        mUID = mBundle.getString("extra_user_did");
        // Without a UID in the bundle, falls back to the stored user profile. The UID stays null
        // when no profile exists.
        if(mUID == null) {
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                mUID = userProfile.mUID;
            }
        }
        // Taken from the bundle only while still -1. A missing key yields 0 from getInt.
        if(mThreadType == -1) {
            mThreadType = mBundle.getInt("extra_group_type");
        }
    }

    @Override
    public void bind(ConversationView cview) {
        FileLogUtils.d(TAG, "bind()");
        // Recovers after handleServiceDestroyed cleared the interactor by using the
        // application-wide singleton.
        if(uccsdkMessagingInteractor == null) {
            uccsdkMessagingInteractor = UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance());
        }
        uccsdkMessagingInteractor.addUICallback(uiCallBack);
        // The view is replaced by whatever is passed in. The fragment reference is refreshed only
        // when the new view is a ConversationFragment; otherwise the old reference, or null after
        // unbind, remains.
        this.view = cview;
        if (view instanceof ConversationFragment) {
            FileLogUtils.d(TAG, "bind() ==>> Initialize the ConversationFragment ref!");
            this.mConversationFragment = (ConversationFragment) view;
        }
    }

    @Override
    public void unbind() {
        FileLogUtils.d(TAG, "unbind()");
        // Stops callbacks and clears the fragment reference but keeps view, so
        // onHtmlContentRetrieved, which only null-checks view, can still deliver to it.
        if (uccsdkMessagingInteractor != null) {
            uccsdkMessagingInteractor.removeUICallback(uiCallBack);
        }
        mConversationFragment = null;
    }

    @Override
    public void handleCapabilityDataLoaded(CapabilityModel capability) {
        FileLogUtils.d(TAG, "handleCapabilityDataLoaded " + capability);
        if (uccsdkMessagingInteractor!= null) {
            // A capability that is present and that CapabilityManager accepts as valid goes
            // straight to the interactor. A null or invalid one triggers a fresh request whose
            // transaction id is the current time in milliseconds as a string. Nothing happens
            // without an interactor.
            if (capability != null && CapabilityManager.getInstance(mConversationFragment.getContext()).isCapabilityValid(capability)) {
                uccsdkMessagingInteractor.setCapabilityModel(capability);
            } else {
                String lastMessageTimeStamp = "" + System.currentTimeMillis();
                FileLogUtils.d(TAG, " getCapability " + getRemoteUri() + " transactionId : " + lastMessageTimeStamp);
                uccsdkMessagingInteractor.getCapability(lastMessageTimeStamp, getRemoteUri(), getPAFUri(), null);
            }
        }
    }

    @Override
    public void msgSetSessionInfo(String remoteUri, String sessionId, String lineinfo,
                                       String uid, boolean blnSetAutoClose, int threadType, long threadId, String threadInfo) {
        FileLogUtils.i(TAG, "msgSetSessionInfo: strRemoteUri: " + remoteUri + " , sessionId: " + sessionId +
                ", lineInfo: " + lineinfo + ", uid: " + uid + ", setuStatus: " + blnSetAutoClose +
                ", threadType: " + threadType + ", threadId: " + threadId);
        // The thread id is stored even when the interactor is missing, so later thread-scoped
        // calls still use it. The callback is added again here as well as in bind.
        this.mThreadId = threadId;
        if(uccsdkMessagingInteractor != null) {
            uccsdkMessagingInteractor.msgSetChatSession(remoteUri, sessionId, lineinfo, threadType, threadId, threadInfo);
            uccsdkMessagingInteractor.addUICallback(uiCallBack);
        }
    }

    private Observable<Boolean> getSendMsgObservable(String uccMessageId, long threadId, String msgContent, boolean isBurnAfterRead) {
        // Each backslash is doubled before saving and sending, so the three characters a,
        // backslash, b become four characters.
        String finalMsgContent = msgContent.replace("\\", "\\\\");
        // handleSaveMessage runs on the io scheduler, and its Boolean is checked on the main
        // thread, where handleSendMessage runs only when it is true. The observable emits true in
        // both cases, so a subscriber learns only that saving finished without an error.
        return Observable.fromCallable(() -> {
           return uccsdkMessagingInteractor.handleSaveMessage(uccMessageId, threadId, finalMsgContent, isBurnAfterRead);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(isConfirmToSend -> {
                    FileLogUtils.d(TAG, "apply() ==>> getSendMsgObservable() :: isConfirmToSend : " + String.valueOf(isConfirmToSend));
                    if (isConfirmToSend) {
                        uccsdkMessagingInteractor.handleSendMessage(uccMessageId, finalMsgContent, null, isBurnAfterRead);
                    }
                    return Observable.just(true);
                });
    }

    @Override
    public void msgHandleIMSendSession(String clientMessageId, String msgContent, boolean forMigration, boolean isBurnAfterRead, ConversationView.HandleMsgCallback callback) {
        // A caller without an id gets a random UUID, which is also the id reported back through
        // the callback.
        if(clientMessageId == null) {
            clientMessageId =  UUID.randomUUID().toString();
        }
        String finalClientMessageId = clientMessageId;
        // Empty or null text reports failure at once, with no interactor call.
        if(TextUtils.isEmpty(msgContent)) {
            if(callback != null) {
                callback.onHandleSendMessage(false, finalClientMessageId);
            }
            return;
        }
        // Passes mThreadId as it is now, so a later thread id change does not affect this send.
        getSendMsgObservable(finalClientMessageId, mThreadId, msgContent, isBurnAfterRead)
                .subscribe(new DisposableObserver<Boolean> ()
                           {
                               @Override
                               public void onNext(Boolean isProcessed) {
                                   FileLogUtils.d(TAG, "onNext() ==>> isProcessed : " + isProcessed);
                                   if (callback!= null) {
                                       callback.onHandleSendMessage(isProcessed, finalClientMessageId);
                                   }
                                   // Disposes after the single emission. onError only logs, so the
                                   // callback is not invoked when saving throws.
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
                           }
                );
    }

    @Override
    public long getThreadIdForConversation(String remoteUri, String PAF, String threadId) {
        FileLogUtils.d(TAG, "getThreadIdForConversation : remoteUri:" + remoteUri + " lineId:" + PAF + " uid:" + threadId);
        // Resolves the thread for this remote URI and PAF through a new ConversationsManager. As a
        // side effect, the result becomes the presenter's current thread.
        mThreadId = new ConversationsManager(mConversationFragment.getContext(),
                threadId).getThreadIdForParticipants(remoteUri, PAF);
        return mThreadId;
    }

    @Override
    public long getThreadIdByStoreMessageId(String storeMessageId, String messageId, int messagingType) {
        // Unlike getThreadIdForConversation, returns the result without changing mThreadId.
        long threadId = new ConversationsManager(mConversationFragment.getContext(),
                messageId).getThreadIdByStoreMessageId(storeMessageId, messageId);
        return threadId;
    }

    @Override
    public void msgSendChatReadStatus(long threadId, String strMessageId) {
        // No read receipt can be sent for the unknown-thread marker. The call is also skipped
        // silently when the interactor is gone.
        if(threadId == -1 ) {
            FileLogUtils.d(TAG, "msgSendChatReadStatus threadId is -1. Do not send readStatus");
            return;
        }
        if (uccsdkMessagingInteractor != null)
            uccsdkMessagingInteractor.handleIMSendReadStatusByThreadId(threadId, strMessageId);
    }

    @Override
    public void msgIsComposing(String strRemoteUri, String PAFUri, boolean isActive) {
        FileLogUtils.d(TAG, "strRemoteUri: " + strRemoteUri + " PAFUri " + PAFUri + " isActive:" + isActive + " threadID " + mThreadId);
        // Sends the typing state for the presenter's current thread, not for a thread passed in by
        // the caller.
        if (uccsdkMessagingInteractor != null)
        uccsdkMessagingInteractor.handleIMIsComposing(strRemoteUri, PAFUri, isActive, mThreadId);
    }

    @Override
    public void cancelUpload(String filePath) {
        FileLogUtils.d(TAG, "cancelUpload: transactionId: " + filePath);
        uccsdkMessagingInteractor.cancelUpload(filePath);
    }

    @Override
    public void makeAdmin(ContactsModel contactsModel) {
        // This call and the group actions below (subject, icon, attendee removal, icon removal)
        // act on the current mThreadId. They call the interactor without a null check, so they
        // need a live interactor.
        uccsdkMessagingInteractor.setChatAdmin(contactsModel, mThreadId);
    }

    @Override
    public boolean isCurrentSession(String receivedSessionId) {
        // Reports false when the interactor is gone. Otherwise the interactor compares the id
        // against the current thread.
        if(uccsdkMessagingInteractor != null) {
            return uccsdkMessagingInteractor.isCurrentSession(receivedSessionId, mThreadId);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentChatSession(ChatSession chatSession) {
        if(uccsdkMessagingInteractor != null) {
            uccsdkMessagingInteractor.setCurrentChatSession(chatSession);
        }
    }

    @Override
    public void updateSubject(String subject, String sessionId) {
        uccsdkMessagingInteractor.updateSubject(mThreadId, subject, sessionId);
    }

    @Override
    public void updateIcon(String filePath, String sessionId) {
        uccsdkMessagingInteractor.updateIcon(mThreadId, filePath, sessionId);
    }

    @Override
    public void removeAttendee(ContactsModel mContactsModel, String sessionId) {
        uccsdkMessagingInteractor.removeAttendee(mContactsModel, sessionId, mThreadId);
    }

    @Override
    public void removeIcon() {
        uccsdkMessagingInteractor.removeIcon(mThreadId);
    }

    @Override
    public void sendLocationData(String clientMessageId, String locationData, boolean forMigration,
                                 boolean isBurnAfterRead, ConversationView.HandleMsgCallback callback) {
        if(clientMessageId == null) {
            clientMessageId =  UUID.randomUUID().toString();
        }
        String finalClientMessageId = clientMessageId;
        if(TextUtils.isEmpty(locationData)) {
            if(callback != null) {
                callback.onHandleSendLocation(false, finalClientMessageId);
            }
            return;
        }
        // Same flow as msgHandleIMSendSession, except that burn-after-read is passed as false
        // whatever the caller asks, and the result goes to onHandleSendLocation.
        getSendMsgObservable(finalClientMessageId, mThreadId, locationData, false)
                .subscribe(new DisposableObserver<Boolean>() {
                               @Override
                               public void onNext(Boolean isProcessed) {
                                   FileLogUtils.d(TAG, "onNext() ==>> isProcessed : " + isProcessed);
                                   if (callback!= null) {
                                       callback.onHandleSendLocation(isProcessed, finalClientMessageId);
                                   }
                                   dispose();
                                   FileLogUtils.d(TAG, "onNext() ==>> sendLocationData() :: isDisposed: " + isDisposed());
                               }
                               @Override
                               public void onError(Throwable exception) {
                                   FileLogUtils.d(TAG, "onError() ==>> sendLocationData() :: exception: " + exception.toString());
                               }
                               @Override
                               public void onComplete() {
                                   FileLogUtils.d(TAG, "onComplete() ==>> sendLocationData()!");
                               }
                           }
                );
    }

    @Override
    public void sendSuggestionData(String clientMessageId, String suggestionData, boolean forMigration,
                                   boolean isBurnAfterRead, ConversationView.HandleMsgCallback callback) {
        if(clientMessageId == null) {
            clientMessageId =  UUID.randomUUID().toString();
        }
        String finalClientMessageId = clientMessageId;
        if(TextUtils.isEmpty(suggestionData)) {
            if(callback != null) {
                callback.onHandleSendSuggestion(false, finalClientMessageId);
            }
            return;
        }
        // Same pipeline as text messages: the caller's burn-after-read flag is kept and the result
        // goes to onHandleSendSuggestion.
        getSendMsgObservable(finalClientMessageId, mThreadId, suggestionData, isBurnAfterRead)
                .subscribe(new DisposableObserver<Boolean> ()
                           {
                               @Override
                               public void onNext(Boolean isProcessed) {
                                   FileLogUtils.d(TAG, "onNext() ==>> isProcessed : " + isProcessed);
                                   if (callback!= null) {
                                       callback.onHandleSendSuggestion(isProcessed, finalClientMessageId);
                                   }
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
                           }
                );
    }

    @Override
    public String ftDownloadFileFromMStore(String clintmessageid, String downloadedFilePath, String wtalkUri, String ftHttpUrl,
                                              String fileName, int messageExpiry) {
        // Creates a new id for this download and returns it even when no interactor exists and
        // nothing starts. The caller's message id is forwarded separately.
        String clientMsgID = UUID.randomUUID().toString();
        FileLogUtils.d(TAG, "ConversationPresenterImpl::ftDownloadFileFromMStore");
        if(uccsdkMessagingInteractor != null) {
            uccsdkMessagingInteractor.downloadFileFromMstore(clintmessageid, downloadedFilePath, wtalkUri, clientMsgID, ftHttpUrl, fileName, messageExpiry);
        }
        return clientMsgID;
    }

    @Override
    public List<ConversationModel> imGetMessagesInThread(long threadId, long limit, String uid) {
        // These reads go straight to the IM interactor with no thread switch here, so they run on
        // the caller's thread.
        return uccsdkimInteractor.getMessagesInThread(threadId, limit, uid);
    }

    @Override
    public MessagesData imGetMessagesDataByMessageId(String message_id, int retMessage_type, String uid) {
        return uccsdkimInteractor.getMessagesDataByMessageId(message_id, retMessage_type, uid);
    }

    @Override
    public List<MessagesData> imGetMessagesDataListByMessageId(String Id, int messageType, String uid) {
        return uccsdkimInteractor.getMessagesDataListByMessageId(Id, messageType, uid);
    }

    @Override
    public void removeMessage(int id, String storeUrl, String lineId, String fileUrl, long createTime) {
        FileLogUtils.d(TAG, "removeMessage() id=" + id + ", mStoreUrl=" + storeUrl + ", lineId=" + lineId + ", fileUrl=" + fileUrl
                + ", timestamp=" + createTime);
        uccsdkimInteractor.removeMessage(id, storeUrl, lineId, fileUrl, createTime);
    }

    @Override
    public void handleAddParticipantsToChat(String groupSubject, String participants, String lineId) {
        // A comma means several recipients, and the group formatter handles the whole string. A
        // single value that passes the phone check is converted to E.164 with US as the default
        // region and its plus sign is removed, so (212) 555-0100 becomes +12125550100 and then
        // 12125550100. A value that fails the check, or that the formatter cannot convert, is sent
        // unchanged.
        if (participants.contains(",")){
            participants =  Utils.getGroupChatNumberFormattedRecipient(participants);
        } else {
            boolean isNumberValid = Utils.isPhoneNumber(participants);
            FileLogUtils.d(TAG, "isPhoneNumber : " + isNumberValid);
            if(isNumberValid) {
                String e164Number = PhoneNumberUtils.formatNumberToE164(participants, "US");
                FileLogUtils.d(TAG, "e164Number : " + e164Number);
                if (e164Number != null) {
                    participants = e164Number.replace("+", "");
                }
            }
        }
        uccsdkMessagingInteractor.uccAddParticipantsToChat(groupSubject, participants, lineId, mThreadId);
    }

    @Override
    public void handleLeaveFromChatSession(){
        uccsdkMessagingInteractor.uccLeaveFromChatSession(mThreadId);
    }

    @Override
    public String ftSendContentSession(String sessionId, String strRemoteUri,
                                     String messageId,String fileName, long fileSize,
                                     String thumbNail, String fileLocation, FileType fileType, String atUri, int threadType, boolean isBurnAfterRead, boolean forMigration){
       // Returns the id produced by the interactor, which sendPhoto, sendVideo and sendFile pass
       // back to their callers.
       return uccsdkMessagingInteractor.uccSendFTSession(sessionId, strRemoteUri, messageId, fileName, fileSize, thumbNail, fileLocation,
                atUri, threadType, isBurnAfterRead, forMigration);
    }

    @Override
    public void onCallClicked(String query) {
        FileLogUtils.d(TAG, "onCallClicked()");
        // Dials directly only when all three hold: the number is an emergency number, a SIM card
        // is present and the device is not a tablet. Any other case opens the line chooser
        // labelled Audio Call.
        if (TelephonyUtils.isEmergencyCallingNumber(query) && (TelephonyUtils.isSimCardAvailable(mConversationFragment.getContext())) && !Utils.isTablet(mConversationFragment.getContext())) {
            navigateToCall(query);
        } else {
            view.showChooseLineDialog(query, "Audio Call");
        }
    }

    @Override
    public void onVideoCallClicked(String query) {
        FileLogUtils.d(TAG, "onVideoCallClicked()");
        // Video calls always go through the line chooser.
        view.showChooseLineDialog(query, "Video Call");
    }

    @Override
    public void onMessageClicked(String query) {
        FileLogUtils.d(TAG, "onMessageClicked()");
        showChooseLineDialogForMsg(query);
    }

    @Override
    public void forwardMessage(String message) {
        Fragment parentFragment = mConversationFragment.getParentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectedParticipants","");
        bundle.putInt("selectedlineid",
                0);
        bundle.putInt("max_participants",
                DeviceConfigData.getInstance().getChatParticipantLimit()-1);
        bundle.putString("extra_forward_message", message);

        ComposeMessageFragment composeMessageFragment = ComposeMessageFragment.newInstance(bundle);
        if(parentFragment != null) {
            // A tablet inside TabContainerFragment adds the compose screen to the details pane.
            // Any other parent is cast to DashboardContainerFragment and its Context to
            // DashBoardActivity, and those casts throw for other types. With no parent, only a
            // ConversationScreenActivity host gets the screen; any other host gets nothing.
            if(mConversationFragment.isTablet && parentFragment instanceof TabContainerFragment) {
                parentFragment.getChildFragmentManager().beginTransaction()
                        .add(R.id.container_details, composeMessageFragment, ComposeMessageFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) parentFragment;
                ((DashBoardActivity) (mConversationFragment.getContext())).hideActionBar();
                dashboardContainerFragment.showDetailsContainer(true);
                dashboardContainerFragment.getChildFragmentManager().beginTransaction()
                        .add(R.id.container_phone_details, composeMessageFragment, ComposeMessageFragment.TAG)
                        .commitAllowingStateLoss();
            }
        } else if(mConversationFragment.getContext() instanceof ConversationScreenActivity) {
            // Uses commit rather than commitAllowingStateLoss, so this branch throws if the
            // activity state has already been saved.
            mConversationFragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversation_fragment_id, composeMessageFragment, ComposeMessageFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void saveDraftMessage(String threadId, String textMessage, List<PreviewFileData> files) {
        FileLogUtils.d(TAG, "saveDraftMessage : textMessage : " + textMessage + " files : " + files);
        // Forwards the text and files to the interactor. Nothing happens when the interactor is
        // gone.
        if(uccsdkMessagingInteractor != null) {
            uccsdkMessagingInteractor.saveDraftMessage(textMessage, files);
        }
    }

    @Override
    public void deleteDraftMessage(long threadId, String threadId2) {
        FileLogUtils.d(TAG, "deleteDraftMessage threadId:" +threadId);
        // Both ids are passed through to the IM interactor unchanged.
        uccsdkimInteractor.deleteDraftMessage(threadId,threadId2);
    }

    @Override
    public ArrayList<MessagesData> getLastConversationDraft(long threadId, String publicIdentityUrl) {
        FileLogUtils.d(TAG, "getLastConversationDraft threadId:" +threadId);
        return uccsdkimInteractor.getLastConversationDraft(threadId, publicIdentityUrl);
    }

    private void navigateToCall(String query) {
        FileLogUtils.d(TAG, "navigateToCall : mRemoteUri : " + query);
        // Starts an audio call straight to the number, with no PAF header and no line selection.
        Intent intent = new Intent(mConversationFragment.getContext(), CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_is_video_call", false);
        intent.putExtra("extra_remote_uri", query);
        mConversationFragment.startActivity(intent);
    }

    public void navigateToCallScreen(String strRemoteUri, String PAFUri, boolean isVideo) {
        // Builds the call intent with the chosen line's PAF header and the video flag. It starts
        // from the fragment, so the fragment must still be bound.
        Intent callIntent = new Intent(UCCMainApp.getInstance(), CallActivity.class);
        callIntent.setAction("InCallActions.ActionInitiateCall");
        callIntent.putExtra("extra_remote_uri", strRemoteUri);
        callIntent.putExtra("extra_lineinfo_paf_header", PAFUri);
        callIntent.putExtra("extra_is_video_call", isVideo);
        mConversationFragment.startActivity(callIntent);
    }

    private void showChooseLineDialogForMsg(String query) {
        Context context = mConversationFragment.getContext();
        Lines myLines = Lines.getInstance(context);
        List<Line> activeLines = myLines.getActiveLines();
        // With no active lines, shows a toast. With exactly one line, starts the message on it
        // without asking. With two or more, shows a chooser.
        if (activeLines == null || activeLines.size() == 0) {
            Toast.makeText(context, "You currently don't have registered Lines", Toast.LENGTH_SHORT).show();
        } else if (activeLines.size() == 1) {
            mConversationFragment.initiateNewMessage(query, activeLines.get(0).lineId);
        } else {
            LineSelectionAdapter adapter = new LineSelectionAdapter(context, R.layout.lines_list_item, activeLines);
            DeviceConfigMessagesModel modalMessage = new DeviceConfigMessagesModel();
            modalMessage.setHeadertext(context.getString(R.string.which_line_message));

            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(modalMessage);
            newFragment.show(mConversationFragment.getActivity().getSupportFragmentManager(), "dialog");
            newFragment.setAdapter(adapter);

            newFragment.setDialogListClickListener((dialog, which) -> {
                // List taps pass the row index, while the positive button and indices past the end
                // are ignored. With three lines, which = 2 starts the message on the third line.
                if (which != DialogInterface.BUTTON_POSITIVE && which < activeLines.size()) {
                    mConversationFragment.initiateNewMessage(query, activeLines.get(which).lineId);
                }
            });
        }
    }

    /**
     * Accessors for the conversation state that the send, draft and capability paths read.
     */
    public long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    public String getRemoteUri() {
        return mRemoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        mRemoteUri = remoteUri;
    }

    public String getPAFUri() {
        return mPAFUri;
    }

    public void setPAFUri(String pAFUri) {
        mPAFUri = pAFUri;
    }

    public String getRemotePartyName() {
        return mRemotePartyName;
    }

    public void setRemotePartyName(String remotePartyName) {
        mRemotePartyName = remotePartyName;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getUID() {
        return mUID;
    }

    public void setUID(String uID) {
        mUID = uID;
    }

    public int getThreadType() {
        return mThreadType;
    }

    public void setThreadType(int threadType) {
        mThreadType = threadType;
    }

    public void saveDraftMessage(String msgContent, ArrayList<PreviewFileData> fileList) {
        FileLogUtils.d(TAG, " saveDraftMessage");
        // Trims before the emptiness test, so text of only spaces counts as empty.
        if (!TextUtils.isEmpty(msgContent)) {
            msgContent = msgContent.trim();
        }
        FileLogUtils.d(TAG, " saveDraftMessage text msgContent " + msgContent);
        // With no text and no files, queues a DraftMessage with flag "0" and null content and
        // files. Otherwise flag "1" carries the trimmed text and a copy of the file list. Either
        // way, the task's disposable joins mCompositeDisposable.
        if(TextUtils.isEmpty(msgContent) && (fileList == null || fileList.size() <= 0)) {
            HandleDraftMessageTask handleDraftMessageTask = new HandleDraftMessageTask(this);
            DraftMessage draftMsg = new DraftMessage("0", getThreadId(), getPAFUri(), getRemoteUri(), null, null);
            mCompositeDisposable.add(handleDraftMessageTask.execute(draftMsg));
        } else {
            ArrayList<PreviewFileData> fileData = new ArrayList<>();
            if(fileList != null && fileList.size() > 0) {
                FileLogUtils.d(TAG, " saveDraftMessage FTs : " + fileList);
                fileData.addAll(fileList);
            }
            DraftMessage draftMsg = new DraftMessage("1", getThreadId(), getPAFUri(), getRemoteUri(), msgContent, fileData);
            HandleDraftMessageTask handleDraftMessageTask = new HandleDraftMessageTask(this);
            mCompositeDisposable.add(handleDraftMessageTask.execute(draftMsg));
        }
    }

    public String sendPhoto(String imageFileLocation)  {
        FileLogUtils.d(TAG, "sendPhoto() imageFileLocation=" + imageFileLocation);
        // Copies the photo into the app media folder first. If copying fails,
        // copyMediaFileToLocalFolder returns the source path, and that path is what gets sent.
        String copiedFile = copyMediaFileToLocalFolder(imageFileLocation, Utils.getFileNameFromPath(imageFileLocation));
        FileOutputStream out = null;
        String picture_thumbnail_loc = null;
        boolean isSticker = false;
        int orientation = -1;
        try {
            File outputDir = UCCMainApp.getInstance().getExternalCacheDir();
            File outputFile = File.createTempFile("temp-photo-thumb", null, outputDir);
            out = new FileOutputStream(outputFile);

            String fileLocation = "file:///" + copiedFile;
            String strToReplace = fileLocation.substring(7);

            Bitmap bitmap = FileUtils.getProperlyRotatedThumbnail(strToReplace);
            // Orientation and sticker status come from the rotated thumbnail bitmap;
            // Utils.isSticker decides from its height and width.
            orientation = FileUtils.getImageOrientation(bitmap, copiedFile);
            isSticker = Utils.isSticker(bitmap.getHeight(), bitmap.getWidth());
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bitmap.recycle();
            } catch (Exception e) {
                // A failed compress is logged without leaving the outer try, so the flush, close
                // and thumbnail path steps still run.
                FileLogUtils.e(TAG, "sendPhoto:: exception: " + e.getMessage(), e);
            }
            out.flush();
            out.close();
            picture_thumbnail_loc = outputFile.getAbsolutePath();
            FileLogUtils.d(TAG, "picture_thumbnail_loc: " + picture_thumbnail_loc);
        } catch (Exception e) {
            // Any thumbnail failure leaves the thumbnail location null and the orientation at -1,
            // but the photo is still sent below.
            FileLogUtils.e(TAG, "FAIL CREATING IMG THUMB: FAIL", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        File file = new File(copiedFile);
        String clientMessageId = UUID.randomUUID().toString();
        String fileName = file.getName();
        String fileSize =  String.valueOf(file.length());

        String msgId = ftSendContentSession(getRemoteUri(), "", clientMessageId, fileName, file.length(),
                picture_thumbnail_loc, copiedFile, FileType.Image, getPAFUri(), getThreadType(), false, false);
        MessagesRepositoryInterface reg = new MessagesRepositoryInterface(UCCMainApp.getInstance());

        // The returned id keys the repository updates: orientation is always recorded, and sticker
        // photos also get their content type updated.
        reg.updateImageOrientation(msgId,  orientation, null);
        if(isSticker) {
            reg.updateStickerContentType(msgId, copiedFile);
        }

        FileLogUtils.d(TAG, "TransactionId: " + msgId + ", File name: " + fileName +
                ", fileLocation: " + copiedFile + ", fileSize: " + fileSize);
        return msgId;
    }

    public String copyMediaFileToLocalFolder(String imageFileLocation, String suggestedFileName) {
        FileLogUtils.d(TAG, "copyImageFileToLocalFolder() imageFileLocation=" + imageFileLocation);
        // Returns the location unchanged when it is already under the app media folder, or when
        // its folder equals the target folder.
        if (imageFileLocation.contains("DIGITS/.Media")) {
            return imageFileLocation;
        }
        File mediaFile = FileUtils.getAppImageFile(suggestedFileName);
        if (new File(imageFileLocation).getParentFile().getAbsoluteFile().toString().equals(mediaFile.getParentFile().getAbsoluteFile().toString())) {
            return imageFileLocation;
        }
        // On a name clash, an underscore and the current time in milliseconds go before the
        // extension, so cat.jpg becomes cat_1234567890.jpg. If the name cannot be split, the
        // original name is used again.
        if (mediaFile.exists()) {
            Pair<String, String> fileNameAndExt = FileUtils.getFileNameAndExt(suggestedFileName);
            suggestedFileName = fileNameAndExt != null ? (fileNameAndExt.first + "_" + System.currentTimeMillis() + "." + fileNameAndExt.second) : suggestedFileName;
            mediaFile = FileUtils.getAppImageFile(suggestedFileName);
        }
        File imagefile = new File(imageFileLocation);
        Uri mediaUri = Uri.parse(imageFileLocation);
        // Reads content URIs through a ContentResolver stream, which try-with-resources closes.
        // Copies any other location as a plain file.
        if ("content".equalsIgnoreCase(mediaUri.getScheme())) {
            ContentResolver cr = UCCMainApp.getInstance().getContentResolver();
            try (InputStream in = cr.openInputStream(mediaUri)){
                if (FileUtils.copyFile(in, mediaFile)) {
                    FileLogUtils.d(TAG, "copyImageFileToLocalFolder() successfully copied " + imageFileLocation + " to " + mediaFile.getAbsolutePath());
                    return mediaFile.getAbsolutePath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (FileUtils.copyFile(imagefile, mediaFile)) {
                FileLogUtils.d(TAG, "copyImageFileToLocalFolder() successfully copied " + imageFileLocation + " to " + mediaFile.getAbsolutePath());
                return mediaFile.getAbsolutePath();
            }
        }
        // On any copy failure, returns the original location, so callers keep working with the
        // source rather than a copy.
        FileLogUtils.e(TAG, "copyImageFileToLocalFolder() Error copying " + imageFileLocation + " to " + mediaFile.getAbsolutePath());
        return imageFileLocation;
    }

    @Override
    public String sendVideo(String fileLocation) {
        // The client id is created up front because the audio fallback returns it directly.
        String clientMessageId = UUID.randomUUID().toString();
        File file = new File(fileLocation);
        String fileName = file.getName();
        FileLogUtils.d(TAG, "sendVideo() ==> sessionId: " + getSessionId());
        FileOutputStream out = null;
        String video_thumbnail_loc = null;
        try {
            File outputDir = UCCMainApp.getInstance().getExternalCacheDir();
            File outputFile = File.createTempFile("temp-video-thumb", ".png", outputDir);
            out = new FileOutputStream(outputFile);
            // createVideoThumbnail returns null when no frame can be extracted, and the resulting
            // exception leads into the audio check below.
            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(fileLocation,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out); // bmp is your Bitmap instance
            out.flush();
            out.close();
            video_thumbnail_loc = outputFile.getAbsolutePath();
            FileLogUtils.d(TAG, "video_thumbnail_loc" + video_thumbnail_loc);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getVideoPreviewFileData Exception " + e.getMessage());
            e.printStackTrace();
            // Only a file with no video track and an audio track reported as yes is sent as Audio,
            // and then the client id is returned instead of the transfer id. Any other file falls
            // through and is sent as Video with a null thumbnail. An exception from setDataSource
            // is not caught here and leaves the method.
            boolean isAudioFile = false;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String hasAudio;
            String hasVideo;
            try {
                retriever.setDataSource(fileLocation);
                hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            } finally {
                try {
                    retriever.release();
                } catch (Exception releaseException) {
                    FileLogUtils.e(TAG, "sendVideo retriever release " + releaseException.getMessage());
                }
            }
            FileLogUtils.e(TAG, "getVideoPreviewFileData hasAudio: " + hasAudio + " hasVideo: " + hasVideo);
            if(TextUtils.isEmpty(hasVideo) && !TextUtils.isEmpty(hasAudio) && hasAudio.equalsIgnoreCase("yes")) {
                boolean forMigration = false;
                ftSendContentSession(getRemoteUri(), getSessionId(), clientMessageId, fileName, file.length(),
                        null, fileLocation, FileType.Audio, getPAFUri(), getThreadType(), false, forMigration);
                isAudioFile = true;
            }
            if(isAudioFile) {
                return clientMessageId;
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The video path returns the transfer id from ftSendContentSession.
        return ftSendContentSession(getRemoteUri(), getSessionId(), clientMessageId, fileName, file.length(),
                video_thumbnail_loc, fileLocation, FileType.Video, getPAFUri(), getThreadType(), false, false);
    }

    @Override
    public String sendFile(String fileLocation) {
        // The extension is everything after the last dot, and matching is case-sensitive. So
        // report.PDF is sent as other, and /dir.v2/file yields v2/file, which is also other.
        int idx = fileLocation.lastIndexOf('.');
        String fileTypeExtension = null;
        if(idx != -1){
            fileTypeExtension = fileLocation.substring(idx+1);
        }
        FileType fileType = FileType.other;
        if(fileTypeExtension != null && fileTypeExtension.equals("txt")){
            fileType = FileType.Txt;
        }
        else if(fileTypeExtension != null && fileTypeExtension.equals("pdf")){
            fileType = FileType.Pdf;
        }
        else if(fileTypeExtension != null && fileTypeExtension.equals("vcf")){
            fileType = FileType.VCard;
        }
        String fileMessageId = UUID.randomUUID().toString();
        File file = new File(fileLocation);
        String fileName = file.getName();
        String sessionId = getSessionId();
        FileLogUtils.d("SessionId", "" + sessionId);
        String transactionId = ftSendContentSession(getRemoteUri(), sessionId, fileMessageId, fileName, file.length(),
                null, fileLocation, fileType, getPAFUri(), getThreadType(), false, false);
        FileLogUtils.d(TAG, "sendFile: transactionId: " + transactionId);
        return transactionId;
    }

    public String getThumbnailFile(Context context, String filelocation) {
        // Picks a bundled icon for the file kind and writes it as a JPEG into the external cache.
        // Audio files get the play icon and TIFF files the generic attachment icon before any
        // extension test. txt and pdf match case-sensitively, while ppt(x), xls(x), doc(x) and zip
        // ignore case. On any exception, the input location itself is returned instead of a
        // thumbnail.
        FileOutputStream out = null;
        String file_thumbnail_loc = null;
        try {
            Bitmap bitmap = null;
            if (PathUtil.isAudioFile(filelocation)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_play_circle);
            } else {
                int idx = filelocation.lastIndexOf('.');
                String fileTypeExtension = null;
                if (idx != -1) {
                    fileTypeExtension = filelocation.substring(idx + 1);
                }
                if(Utils.isTiffFile(filelocation)) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.attachment);
                } else if(fileTypeExtension != null && fileTypeExtension.equals("txt")){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt_file);
                }
                else if(fileTypeExtension != null && fileTypeExtension.equals("pdf")){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdf_file);
                }
                else if(fileTypeExtension != null && (fileTypeExtension.equalsIgnoreCase("ppt") ||
                        fileTypeExtension.equalsIgnoreCase("pptx"))){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.power_point_thumbnail_preview);
                }
                else if(fileTypeExtension != null && (fileTypeExtension.equalsIgnoreCase("xls") ||
                        fileTypeExtension.equalsIgnoreCase("xlsx"))){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.excel_thumbnail_preview);
                }
                else if(fileTypeExtension != null && (fileTypeExtension.equalsIgnoreCase("doc") ||
                        fileTypeExtension.equalsIgnoreCase("docx"))){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.word_thumbnail_preview);
                }
                else if(fileTypeExtension != null && (fileTypeExtension.equalsIgnoreCase("zip"))) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.fzip);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.attachment);
                }
            }

            File outputDir = context.getExternalCacheDir();
            File outputFile = File.createTempFile("temp-photo-thumb", ".jpg", outputDir);
            out = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            file_thumbnail_loc = outputFile.getAbsolutePath();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getThumbnailFile setFileAttachment : filelocation: " + filelocation + " " + e.getMessage());
            return filelocation;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file_thumbnail_loc;
    }

    private boolean fileSizeExceeded(long fileLength) {
        // Converts bytes to mebibytes as a double and flags only sizes strictly above the limit.
        // With a limit of 5, 5,242,880 bytes is exactly 5.0 and passes, while 5,242,881 bytes is
        // exceeded.
        boolean xceeded = false;
        int configSize = getConfigSize();
        FileLogUtils.d(TAG, "FileSizeLimit in MB : " + configSize);
        double fileSize = ((double) fileLength) / (1024 * 1024);
        FileLogUtils.d(TAG, "fileLength :" + fileLength + " fileSize :" + fileSize + " MB configSize :" + configSize + "MB");
        if (fileSize > (double) configSize) {
            xceeded = true;
        }
        return xceeded;
    }

    private int getConfigSize() {
        // Takes the limit from the remote party's capabilities when needCapability is true,
        // otherwise from device configuration, and compares it in megabytes.
        int size = needCapability() ? CapabilityManager.getInstance(mConversationFragment.getContext()).getFileSizeLimit(mRemoteUri) :
                 DeviceConfigData.getInstance().getFileSizeLimit();
        return size;

    }

    private void showFileSizeLimitError(Context context,int size) {
        DeviceConfigMessagesModel modalMessage = new DeviceConfigMessagesModel();
        modalMessage.setHeadertext("");
        // The limit is formatted into the ft_size_invalid string as its single argument.
        modalMessage.setBodytext(String.format(context.getString(R.string.ft_size_invalid), size));
        modalMessage.setCleft("");
        modalMessage.setCright(context.getString(R.string.cdm06_cright));
        Utils.showErrorDialog(modalMessage, context);
    }

    public void ShowMessage(String s, Context context){
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    private boolean isFileSupported(Context context, String path) {
       // Uses the same capability switch as getConfigSize to choose between the capabilities of
       // mRemoteUri and the generic FileUtils type list.
       return !needCapability()? FileUtils.isFileSupported(path) :
        CapabilityManager.getInstance(context).isFileTypeSupported(mRemoteUri, path);
    }

    public void showFileTypeNotSupportedError(Context context) {
        // Prefers the configured CDM06 dialog text and falls back to bundled strings when
        // configuration has none.
        DeviceConfigMessagesModel modalMessage = DeviceConfigData.getInstance().getModalMessage("CDM06");
        if (modalMessage == null) {
            modalMessage = new DeviceConfigMessagesModel();
            modalMessage.setHeadertext(context.getString(R.string.cdm06_header_text));
            modalMessage.setBodytext(context.getString(R.string.ft_invalid_file));
            modalMessage.setCleft("");
            modalMessage.setCright(context.getString(R.string.cdm06_cright));
        }
        Utils.showErrorDialog(modalMessage, context);
    }

    public boolean isValidFile(Uri uri) {
        // Returns false only when the app context or the URI is missing, or when a known size is
        // over the limit. An unknown size, and any exception including one from the cursor, count
        // as valid.
        Context context = UCCMainApp.getInstance();
        if (context == null) {
            return false;
        }
        if (uri == null) {
            return false;
        }

        long fileSize = 0;
        try {
            Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null) {
                try {
                    if (returnCursor.moveToFirst()) {
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        if(!returnCursor.isNull(sizeIndex)) {
                            fileSize = returnCursor.getLong(sizeIndex);
                        }
                    }
                } finally {
                    returnCursor.close();
                }
            }

            // Zero, whether unreported or a truly empty file, skips the limit check.
            if (fileSize != 0) {
                int size = needCapability() ? CapabilityManager.getInstance(context).getFileSizeLimit(mRemoteUri) :
                        DeviceConfigData.getInstance().getFileSizeLimit();
                // Integer division truncates, so 5.9 MiB becomes 5 and passes a limit of 5 here.
                // fileSizeExceeded, which compares the exact value, would flag the same file.
                int fileSizeInMb = (int) (fileSize / 1048576);
                if (fileSizeInMb > size) {
                    return false;
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Exception getting file size " + e);
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void deleteFile(String filePath) {
        FileLogUtils.d(TAG, "deleteFile() fileUrl=" + filePath);
        FileUtils.deleteFile(filePath);
    }
    /**
     * Lets the owner dispose of pending draft-saving tasks.
     */
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    @Override
    public void getHTMLLinkPreview(long threadId, String messageId) {
        // The thread id is narrowed to int for the queue, so ids above Integer.MAX_VALUE wrap.
        htmlContentQueue.addToQueue((int)threadId, messageId);
    }

    @Override
    public void onHtmlContentRetrieved(int threadId, HtmlContent content) {
        FileLogUtils.d(TAG, " onHtmlContentRetrieved " + threadId + " htmlcontent " +content);
        // Skips delivery when no view is set.
        if (view != null) {
            view.onHTMLContentRetrieved(threadId, content);
        }

    }

    @Override
    public MessagesData getMessageData(String lastUrl, String lastMessageId, String uid) {
        MessagesData data = null;
        // Looks up by message id first. It falls back to the URL, with the same lookup and type 1,
        // only when no id is given or that lookup finds nothing. Returns null when both fail.
        if (!TextUtils.isEmpty(lastMessageId)) {
            data = imGetMessagesDataByMessageId(lastMessageId,
                    1, uid);
        }
        if ((data == null) && !TextUtils.isEmpty(lastUrl)) {
            data = imGetMessagesDataByMessageId(lastUrl, 1, uid);
        }
        return data;
    }

    @Override
    public boolean needCapability() {
        // Without an interactor, capability is never needed, which sends size and type checks to
        // device configuration.
        if (uccsdkMessagingInteractor != null) {
        return uccsdkMessagingInteractor.needCapability(getRemoteUri());
        }
        return false;
    }

    @Override
    public void fetchCapability() {
        // Unlike handleCapabilityDataLoaded, sends a request only when the remote URI needs
        // capabilities.
        if (needCapability()) {
            String lastMessageTimeStamp = "" + System.currentTimeMillis();
            FileLogUtils.d(TAG, " getCapability " + getRemoteUri() + " transactionId : " + lastMessageTimeStamp);
            if (uccsdkMessagingInteractor != null) {
            uccsdkMessagingInteractor.getCapability(lastMessageTimeStamp, getRemoteUri(), getPAFUri(), null);
            }
        }
    }


    @Override
    public void markErrMsgsAsSeen(long threadId) {
        // Marks the thread's error messages as read on the io scheduler, then broadcasts the
        // badge-update action on success; errors are ignored. The fragment Context is read inside
        // the background callable, so the fragment reference must still be set when it runs.
        Completable.fromCallable(() -> {
            ConversationsManager manager = new ConversationsManager(mConversationFragment.getContext(),
                    mPAFUri);
            manager.updateErrMsgsRead(threadId);
            return null;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Intent intent = new Intent("com.valsaro.digits.android.UpdateErrMsgBadge");
                        UCCMainApp.getInstance().sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void handleMediaAttached(ArrayList<MediaFileData> fileList) {

        // One-element arrays let the background lambda set flags that the main-thread observer
        // reads after the whole list is processed.
        final boolean[] mFileNotSupported = new boolean[1];
        final boolean[] mFileSizeExceeded = new boolean[1];
        Single.fromCallable(() -> {
            ArrayList<PreviewFileData> previewFileList = new ArrayList<>();
            for (MediaFileData mediaFileData: fileList) {
                FileLogUtils.d(TAG, "handleMediaAttached "  + mediaFileData);

                String mediaUriPath = null;
                // From API 29, the content URI is preferred when present; otherwise the plain path
                // is used.
                if (Build.VERSION.SDK_INT >= 29 && mediaFileData.contentUri != null)
                    mediaUriPath = mediaFileData.contentUri.toString();
                else
                    mediaUriPath = mediaFileData.filePath;
                if (TextUtils.isEmpty(mediaUriPath)){
                    continue;
                }
                // The type check is skipped for entries without a file path, such as an entry that
                // carries only a content URI.
                if (!TextUtils.isEmpty(mediaFileData.filePath) && !isFileSupported(UCCMainApp.getInstance(), mediaFileData.filePath)) {
                    mFileNotSupported[0] = true;
                    continue;
                }
                // Checks the size recorded in the entry before any copy is made. Type 4
                // placeholders built by getMediaDataFromContentUri are stopped here.
                if (fileSizeExceeded(mediaFileData.fileSize)) {
                    mFileSizeExceeded[0] = true;
                    continue;
                }

                Bitmap bitmap = null;
                // The thumbnail is computed from the type as it stands now, before the mp4
                // reclassification below.
                String filePath = copyMediaFileToLocalFolder(mediaUriPath, mediaFileData.fileName);
                String previewLocation = getThumbnail(mediaFileData.fileType, filePath);
                // 1: image, 0: video, 2: audio
                if (mediaFileData.fileType == 1) {
                    try {
                        // Images are validated by decoding: a decode exception deletes the file at
                        // filePath, and a null bitmap drops the entry. The bitmap serves only as a
                        // check and is recycled at once.
                        bitmap = FileUtils.getProperlyRotatedThumbnail(filePath);
                    } catch (Exception ex) {
                        FileLogUtils.e(TAG, "Wrong bitmap");
                        File deleteFile = new File(filePath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                    if (bitmap == null) {
                        continue;
                    }
                    bitmap.recycle();
                } else if(mediaFileData.fileType == 0 &&
                        FileUtils.ismp4AudioFile(filePath)) {
                  // An mp4 that FileUtils.ismp4AudioFile accepts is relabelled as audio on the
                  // shared entry object itself.
                  mediaFileData.fileType = 2;
                }

                FileLogUtils.d(TAG, " previewFileData " + filePath + " " + previewLocation);
                PreviewFileData previewFileData = new PreviewFileData(mediaFileData.fileType, filePath, previewLocation);
                previewFileList.add(previewFileData);
            }
            return previewFileList;

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<ArrayList<PreviewFileData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ArrayList<PreviewFileData> previewFileList) {
                        // Both dialogs can appear for one batch, followed by a preview of the
                        // entries that survived. An empty result shows no preview.
                        if(mFileNotSupported[0]) {
                            // Show alert for File Type not supported.
                            showFileTypeNotSupportedError(mConversationFragment.getContext());
                        }
                        if(mFileSizeExceeded[0]) {
                            // Show alert for File size exceeded.
                            showFileSizeLimitError(mConversationFragment.getContext(),
                                    getConfigSize());
                            }
                       if(previewFileList != null && previewFileList.size() > 0  && view != null) {
                           view.showMediaPreview(previewFileList);
                       }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "handleMediaAttached " + e);
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void handleMediaAttached(Uri fileUri) {
        FileLogUtils.d(TAG, " handleMediaAttached " + fileUri);
        // Resolves the URI to a single entry off the main thread, then reuses the list path, which
        // starts its own background pass.
        Single.fromCallable(() -> {
            return getMediaFileData(fileUri);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<MediaFileData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MediaFileData mediaFileData) {
                        // A null entry, meaning the URI could not be resolved or was rejected,
                        // shows the not-supported dialog, and so does any exception.
                        if (mediaFileData !=null) {
                            ArrayList<MediaFileData> mediaFileList = new ArrayList<>();
                            mediaFileList.add(mediaFileData);
                            handleMediaAttached(mediaFileList);
                        } else {
                            showFileTypeNotSupportedError(UCCMainApp.getInstance());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, " handleMediaAttached Uri " + e);
                        e.printStackTrace();
                        showFileTypeNotSupportedError(UCCMainApp.getInstance());
                    }
                });
    }

    @Override
    public void downloadImage(String sourceFile, String newFilePath) {
        // Creates the download folder with mkdir, which makes only the last level, and reports
        // failure if that fails.
        Single.fromCallable(() -> {
            try {
                boolean status = false;
                File folder = new File(FileUtils.DOWNLOADED_DESTINATION_FOLDER);
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdir();
                }
                if(!success) return false;
                FileLogUtils.i(TAG, "downloadImage newFilePath " + newFilePath);
                File source = new File(sourceFile);
                File destination  = new File(newFilePath);
                // Below API 29 the file is copied directly; from 29 on, the copy goes through the
                // MediaProvider.
                if (Build.VERSION.SDK_INT < 29) {
                    status = FileUtils.copyFile(source, destination);
                } else {
                    status = FileUtils.copyFilesUsingMediaProvider(UCCMainApp.getInstance(), source, newFilePath);
                }
                return status;
            } catch (Exception e) {
                FileLogUtils.e(TAG, "downloadImage Exception " + e.getMessage());
            }
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {
                       FileLogUtils.i(TAG, "DownloadImage " + isSuccess);
                        // On success, shows the saved path and hands it to the media scanner so
                        // the file is indexed for other apps.
                        if(isSuccess) {
                            Toast.makeText(UCCMainApp.getInstance(), String.format(UCCMainApp.getInstance().getString(R.string.file_saved_success), newFilePath),
                                    Toast.LENGTH_SHORT).show();
                            MediaScannerConnection.scanFile(UCCMainApp.getInstance(), new String[]{newFilePath}, null,
                                    (path, uri) -> FileLogUtils.d(TAG, "onScanCompleted " + path + " uri " + uri));
                        }
                        else {
                            Toast.makeText(UCCMainApp.getInstance(), R.string.file_save_fail, Toast.LENGTH_SHORT).show();        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(UCCMainApp.getInstance(), R.string.file_save_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private MediaFileData getMediaFileData(Uri fileUri) {
        // Contact URIs are checked first because they are content URIs too. Schemes other than
        // content and file give null.
        if (fileUri == null) {
            return null;
        }
        MediaFileData mediaFileData = null;
        if (PathUtil.isContactAuthority(fileUri)) {
            mediaFileData = retrieveContactInformation(fileUri);
        } else if ("content".equalsIgnoreCase(fileUri.getScheme())) {
            mediaFileData = getMediaDataFromContentUri(fileUri);
        } else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            mediaFileData = getMediaFileDataFromFile(fileUri.getPath());
        }
        return mediaFileData;
    }

    /*
     * Extract each contact and handle them one by one.
     */
    @Override
    public void handleMultipleContacts(Uri fileUri) {
        // The last path segment holds lookup keys joined by colons. Each key becomes its own vCard
        // URI and its own attachment pass, so k1:k2 produces two separate preview calls. Empty
        // keys are skipped.
        FileLogUtils.d(TAG, "handleMultipleContacts " + fileUri);
        String lookUpKey = fileUri.getLastPathSegment();
        String[] keys = lookUpKey.split(":");
        for (String key: keys) {
            FileLogUtils.d(TAG, "handleMultipleContacts lookupkey: " + key);
            if (!TextUtils.isEmpty(key)) {
                Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, key);
                handleMediaAttached(contactUri);
            }
        }
    }

    private MediaFileData retrieveContactInformation(Uri contactsUri) {
        FileLogUtils.d(TAG, "retrieveContactInformation " + contactsUri);
        String lookupKey = null;
        String userName = null;
        File finalVcard = null;
        String fileName = null;
        // The display name defaults to the current time in milliseconds, which names the vCard
        // file when no contact row is found.
        userName = "" + System.currentTimeMillis();
        // A URI that already points into the vCard collection is saved directly with no file name
        // and returned as type 3. If saving returns null, the following call throws, and the
        // exception reaches handleMediaAttached(Uri), which shows the not-supported dialog.
        if(contactsUri.toString().contains(ContactsContract.Contacts.CONTENT_VCARD_URI
                .getPath())) {
            finalVcard = MingleUtils.VCard.saveAsVCardFromVCardUri(UCCMainApp.getInstance(), contactsUri, null);
            fileName = Utils.getFileNameFromPath(finalVcard.getAbsolutePath());
            // file type 3: vCard
            return new MediaFileData(fileName, finalVcard.getAbsolutePath(),
                    null, "", null,
                    (int) finalVcard.length(), 3);
        }
        // Otherwise the contact row supplies the lookup key and display name; only the first row
        // is read.
        Cursor c = UCCMainApp.getInstance().getContentResolver()
                .query(contactsUri, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                lookupKey = c.getString(c
                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                userName = c.getString(c
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
            c.close();
        }
        if (lookupKey != null) {
           Uri  vcardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
            try {
                // Saves the vCard as the display name plus .vcf and returns it as type 3, with its
                // length narrowed to int as the size.
                finalVcard = MingleUtils.VCard.saveAsVCardFromVCardUri(UCCMainApp.getInstance(), vcardUri, userName + ".vcf");
                if (finalVcard == null) {
                    // On failure, shows the configured CDCT01 toast text or the bundled fallback
                    // and returns null. The caller then also shows the not-supported dialog.
                    FileLogUtils.e(TAG, "vcardFile fail");
                    String errMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDCT01");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = UCCMainApp.getInstance().getResources().getString(R.string.ft_invalid_contact);
                    }
                    showToastOnMainThread(errMsg);
                    return null;
                }
                fileName = Utils.getFileNameFromPath(finalVcard.getAbsolutePath());
                return new MediaFileData(fileName, finalVcard.getAbsolutePath(),
                        null, "", null,
                        (int) finalVcard.length(), 3);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "Exception while fetching contact " + e);
                e.printStackTrace();
                return null;
            }
        }
        FileLogUtils.d(TAG, " Contact lookUp key not found. ");
        // Invalid contact, show an error to the user
        String errMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDCT01");
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = UCCMainApp.getInstance().getResources().getString(R.string.ft_invalid_contact);
        }
        showToastOnMainThread(errMsg);
        return null;
    }

    private void showToastOnMainThread(String msg) {
        // Attachment resolution calls this from the io scheduler, so the toast is posted to the
        // main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() ->
                Toast.makeText(UCCMainApp.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    private MediaFileData getMediaDataFromContentUri(Uri fileUri) {
        FileLogUtils.d(TAG, " getMediaDataFromContentUri " + fileUri);
        String filePath = null;
        // Below API 29, document URIs are first turned into a file path. An empty path or an
        // IllegalArgumentException falls through to the checks below.
        if (DocumentsContract.isDocumentUri(UCCMainApp.getInstance(), fileUri) && Build.VERSION.SDK_INT < 29) {
            try {
                filePath = MingleUtils.getFilePathFromMediaOrFileUri(UCCMainApp.getInstance(), fileUri);
                FileLogUtils.d(TAG, " getMediaDataFromContentUri filePath:" + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    return getMediaFileDataFromFile(filePath);
                }
            } catch (IllegalArgumentException e) {
                FileLogUtils.e(TAG, " getMediaDataFromContentUri IllegalArgumentException:" + e);
            }
        } else if (MingleUtils.isGooglePhotosUri(fileUri)) {
            FileLogUtils.d(TAG, "getMediaDataFromContentUri. It is GooglePhotosUri" + fileUri);
            try {
                String newFilePath = FileUtils.getFileFromGooglePhotos(fileUri);
                return getMediaFileDataFromFile(newFilePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Any authority other than media is size-checked and copied to a local file. Media URIs,
        // and anything that throws on the way, are read from MediaStore instead.
        if (!fileUri.getAuthority().equalsIgnoreCase("media")) {
            try {
                // The placeholder size is computed in int arithmetic. With a limit of 25 it is
                // 10,025,000,000, which wraps to 1,435,065,408 bytes, about 1369 MiB, still over
                // 25.
                if (!isValidFile(fileUri)) {
                    // Oversized placeholder so the size check rejects the file; file type 4: unknown
                    MediaFileData mediaFileData = new MediaFileData(null, null, null,
                            null, fileUri, (getConfigSize() + 10000) * (1000 * 1000), 4);
                    return mediaFileData;
                }
                String newFilePath = FileUtils.getFileFromContentUri(fileUri);
                return getMediaFileDataFromFile(newFilePath);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getMediaDataFromContentUri " + e);
                e.printStackTrace();
            }
        }
        return getMediaDataFromMediaUri(fileUri);
    }

    private  MediaFileData getMediaDataFromMediaUri(Uri fileUri) {
        FileLogUtils.d(TAG, "getMediaDataFromMediaUri. " + fileUri);
        // Grants the app's own package read access to the URI before querying it. Only the first
        // row is used, and its DATA path names the entry.
        UCCMainApp.getInstance().grantUriPermission(UCCMainApp.getInstance().getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(fileUri, new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        }, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
            cursor.close();
            String fileName = Utils.getFileNameFromPath(path);

            // The type is derived from the file name, not from the URI's collection.
            int fileType = MediaFileData.getFileType(fileName);
            MediaFileData mediaFileData = new MediaFileData(fileName, path, path,
                    dateModified, fileUri, size, fileType);
            FileLogUtils.d(TAG, "getMediaDataFromMediaUri. " + mediaFileData);
            return mediaFileData;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }


    private String getThumbnail(int fileType, String filePath) {
        String previewLocation = null;
        // Type 0 gets a generated video frame, 2 uses the audio file itself, 3 a shared contact
        // thumbnail path and 4 a generated icon file. Images and unknown codes use the file
        // itself.
        if (fileType == 0) {
            // Video: create thumbnail.
            previewLocation = FileUtils.getVideoThumbnail(UCCMainApp.getInstance(), filePath);
        } else if(fileType == 2) {
            previewLocation = filePath;
        } else if (fileType == 3) {
            previewLocation = Utils.getContactThumbnailPath(UCCMainApp.getInstance());
        } else if(fileType == 4) {
            previewLocation = getThumbnailFile(UCCMainApp.getInstance(), filePath);
        } else {
            // No Processing required.
            previewLocation = filePath;
        }
        return previewLocation;
    }

    private MediaFileData getMediaFileDataFromFile(String filePath) {
        FileLogUtils.d(TAG, "getMediaFileDataFromFile " + filePath);
        // From API 29, files inside the app's media, files or cache folders are read directly, and
        // any other path must be found in MediaStore to get a content URI. Older versions always
        // read the file directly.
        if (Build.VERSION.SDK_INT >= 29) {
            if (filePath.contains("DIGITS/.Media") || filePath.contains(UCCMainApp.getInstance().getFilesDir().getAbsolutePath())
            || filePath.contains(UCCMainApp.getInstance().getCacheDir().getAbsolutePath())) {
                return getMediaDataFromFile(new File(filePath));
            } else {
                return getMediaContentUri(filePath);
            }
        } else {
           return getMediaDataFromFile(new File(filePath));
        }
    }

    private MediaFileData getMediaContentUri (String filePath) {
        FileLogUtils.d(TAG, " getMediaContentUri " + filePath);

        File file = null;
        try {
            file = new File(filePath);
            // Missing files and exceptions both give null.
            if (file.exists()) {
                String fileName = Utils.getFileNameFromPath(file.getAbsolutePath());
                return getMediaData(MediaFileData.getFileType(fileName), fileName, file.getAbsolutePath());
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getMediaContentUri " + e);
        }
        return null;
    }

    private MediaFileData getMediaData(int fileType, String fileName, String filePath) {
        FileLogUtils.d(TAG,  "getMediaData fileType:" + fileType + " fileName:" + fileName + " absolutePath:" + filePath);
        // Each type maps to its external and internal MediaStore collections, searched in that
        // order. vCard and unknown types use the generic Files collection, and any other code
        // leaves both slots null, so null is returned.
        Uri[] uris = new Uri[2];
        // 1: image, 0: video, 2: audio, 3: vCard, 4: unknown
        if (fileType == 1) {
            uris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uris[1] = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        } else if (fileType == 0) {
            uris[0] = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            uris[1] = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        } else if(fileType == 2) {
            uris[0] = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            uris[1] = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        } else if (fileType == 3) {
            uris[0] = MediaStore.Files.getContentUri("external");
            uris[1] = MediaStore.Files.getContentUri("internal");
        } else if(fileType == 4) {
            uris[0] = MediaStore.Files.getContentUri("external");
            uris[1] = MediaStore.Files.getContentUri("internal");
        } else {
            // No Processing required.
        }
        for(int i=0; i < 2; i++) {
            Uri uri = uris[i];
            if(uri != null) {
                UCCMainApp.getInstance().grantUriPermission(UCCMainApp.getInstance().getPackageName(),
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(uri, new String[]{
                                MediaStore.Files.FileColumns._ID,
                                MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.SIZE,
                                MediaStore.Files.FileColumns.DATE_MODIFIED
                        }, MediaStore.Files.FileColumns.DATA + " = ?", new String[]{filePath},
                        null);
                // The first row whose DATA equals the path wins, and its id is appended to the
                // collection URI. For example, id 42 in the external images collection gives that
                // collection's URI ending in /42.
                if (cursor != null && cursor.moveToNext()) {
                    FileLogUtils.d(TAG,  "getMediaData uri :" + uri);
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    Uri contentUri = ContentUris.withAppendedId(uri, id);
                    cursor.close();
                    MediaFileData mediaFileData = new MediaFileData(fileName,
                            filePath, filePath, dateModified,
                            contentUri, size, fileType);
                    FileLogUtils.d(TAG, " getMediaData: " + mediaFileData);
                    return mediaFileData;
                } else {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return null;
    }

    private MediaFileData getMediaDataFromFile(File file) {
        try {
            // Builds the entry from the file alone: its name, the absolute path as both path and
            // preview, an empty modified date, no content URI and the length narrowed to int.
            if (file.exists()) {
                String fileName = Utils.getFileNameFromPath(file.getAbsolutePath());
                int fileSize = (int) file.length();
                int fileType = MediaFileData.getFileType(fileName);
                MediaFileData mediaFileData = new MediaFileData(fileName, file.getAbsolutePath(),
                        file.getAbsolutePath(), "", null,
                        fileSize, fileType);
                FileLogUtils.d(TAG, "getMediaDataFromFile " + mediaFileData);
                return mediaFileData;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getMediaDataFromFile " + file);
            e.printStackTrace();
        }
        return null;
    }
}
