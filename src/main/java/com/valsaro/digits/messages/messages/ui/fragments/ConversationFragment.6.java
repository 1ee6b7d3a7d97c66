package com.valsaro.digits.messages.messages.ui.fragments;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one conversation and applies messaging events to it. Store lookups run on the io
 * scheduler, and their results are applied to the adapter on the main thread.
 */
public class ConversationFragment extends BaseFragment implements ConversationView,
        AppBarLayout.OnOffsetChangedListener, PreviewContainerView.PreviewModeChangeListener,
        ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,
        ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener, PermissionsStateListener,
        ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {
    public static String TAG = ConversationFragment.class.getSimpleName();
    protected ConversationAdapter adapter;
    protected GroupMessagesAttendeesFragment groupAttendies;
    private String mIconUrl;
    private boolean mIsClosed;
    private String mSubject;
    @BindView(R.id.message_indicator)
    LinearLayout message_indicator;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbarText;
    private boolean enableMessageIndicator = false;
    private boolean isEmergencyNumber = false;
    private boolean mIsPaused = false;
    public ConversationPresenterImpl presenter;

    @Override
    public void setMessages(List<ConversationModel> newLines) {
        // Emptiness is read before updateMessages replaces the items. The jump to the last message
        // happens only on the first fill, so later updates do not move the user's scroll position.
        boolean empty = adapter.getItemCount() == 0;

        adapter.updateMessages(newLines);
        newChatUiSetup(!adapter.hasMessages());
        // With one item the list already shows position 0, so only larger first fills are
        // scrolled.
        if (empty && adapter.getItemCount() > 1) {
            //if previously list was empty, jump to the last message
            recyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
        }

    }

    @Override
    public void HandleStartOpenGroupChatStatus(String strSessionId, String strInviterId, String strStatus) {

        if (strStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) {
            // The thread type is checked first, so a repeated OK status does not redo the group
            // setup.
            if (presenter.getThreadType() != 2) {
                presenter.setThreadType(2);
                if (groupAttendies != null) {
                    groupAttendies.updateGroupType();
                }
                //show group specific menu icons
                Menu menu = toolbar.getMenu();
                // findItem returns null when the toolbar menu does not hold that item, so each
                // item is checked.
                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.menu_subject);
                    if (item != null) {
                        item.setVisible(true);
                    }
                    item = menu.findItem(R.id.menu_leave);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
            }
        } else {
            FileLogUtils.d("ConversationFragment", "HandleStartOpenGroupChatStatus : SessionId : " + strSessionId + " newSessionId : " + strInviterId + " Status : " + strStatus);
        }
    }


    @Override
    public void HandleSendChatStatusCnf(String msgId, boolean status) {

        FileLogUtils.d("ConversationFragment", "HandleSendChatNotification messageId : " + msgId + " status:" + status);

        // Only failed sends refresh the message here; successful ones are left to the other
        // notifications.
        if (!status) {
            updateGroupMessage(msgId, null, 1, presenter.getPAFUri());
        }
    }

    @Override
    public void HandleSendChatNotification(String sessionId, String messageId, String msgType, String strToURI) {
        FileLogUtils.d("ConversationFragment", "HandleSendChatNotification sessionid:" + sessionId + " messageid:" + messageId);

        Observable.create((ObservableOnSubscribe<MessagesData>) emitter -> {
            emitter.onNext(getMessageData(messageId, msgType, presenter.getPAFUri()));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MessagesData>() {
                    @Override
                    public void onNext(@NonNull MessagesData messageData) {

                        ConversationAdapter.MessageUpdateStatus messageUpdateStatus;

                        if (messageData == null) {
                            return;
                        }

                        // The fragment may have been detached while the lookup ran on the io
                        // thread.
                        if (getActivity() == null) return;

                        messageUpdateStatus = adapter.updateGroupMessage(messageData);


                        if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Updated) {
                            readOutMessageStatus(messageData);
                        }

                        //show Apptentive feedback after a successful outgoing message, if app is in foreground and the number is no emergency number
                        if (!UCCMainApp.getInstance().isAppInBackground() && !TelephonyUtils.isEmergencyMessagingNumber(presenter.getRemoteUri())) {
                            if (getActivity() != null) {
                                Apptentive.engage(getActivity(), "message_successful_event");
                            }
                        }

                        // While the new-message indicator is enabled, the list is left where the
                        // user scrolled it.
                        if (enableMessageIndicator) return;

                        if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Updated) {
                            scrollToPosition(adapter.getItemCount() - 1);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void HandleRecvEmergencyNotification(String remoteUri, String strFromUri,
                                                String strSubject, String strData, boolean isLocal) {
        // Events for other conversations are ignored. The match is an exact string comparison with
        // the remote uri.
        if (remoteUri.equals(presenter.getRemoteUri())) {
            // Retrieve the message by store message ID in a background thread
            Observable<MessagesData> obs = getMessagesDataObservable(strSubject,
                    2, presenter.getPAFUri());

            obs.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<MessagesData>() {
                        @Override
                        public void onNext(@NonNull MessagesData messageData) {
                            addNewMessages(messageData);
                            newMsgIndecatorOrScrollToBottom();
                            newChatUiSetup(!adapter.hasMessages());
                            // Disposed after the first item, so at most one message is handled per
                            // notification and the log reports isDisposed as true.
                            dispose();
                            FileLogUtils.d(TAG, "onNext() ==>> HandleRecvEmergencyNotification() :: isDisposed: " + isDisposed());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            FileLogUtils.d(TAG, "onError() ==>> HandleRecvEmergencyNotification() :: exception: " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                            FileLogUtils.d(TAG, "onComplete() ==>> HandleRecvEmergencyNotification()!");
                        }
                    });
        }
    }

    @Override
    public void HandleRecvChatDataNotification(String strUri, String strFromUri, String sessionid,
                                               String strMessageid, String strMessage,
                                               boolean isGroup, String strLineInfo) {
        FileLogUtils.d("ConversationFragment", "HandleRecvChatDataNotification message:" + strMessage + " isGroup : " + isGroup + " strUri " + strUri + " lineid " + strLineInfo);
        if (!isAdded() || getActivity() == null) {
            FileLogUtils.d(TAG, "getActivity() is null");
            return;
        }

        Observable.create((ObservableOnSubscribe<MessagesData>) emitter -> {
            emitter.onNext(presenter.imGetMessagesDataByMessageId(strMessageid, 2, presenter.getPAFUri()));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MessagesData>() {
                    @Override
                    public void onNext(@NonNull MessagesData messageData) {

                        ConversationAdapter.MessageUpdateStatus messageUpdateStatus;
                        FileLogUtils.d("ConversationFragment", " threadid " + messageData.mThreadId + " mThreadid " + presenter.getThreadId() + " presenter.getRemoteUri() " + presenter.getRemoteUri());

                        // A thread id of zero or less is taken as not yet known. The thread of the
                        // first message whose uri equals the remote uri is adopted, so the first
                        // message of a new chat binds the view to its thread.
                        if (presenter.getThreadId() <= 0) {
                            if (strUri.equals(presenter.getRemoteUri())) {
                                presenter.setThreadId(messageData.mThreadId);
                            }
                        }


                        // Messages from other threads are ignored; while no thread id is known,
                        // every message is dropped here.
                        if (presenter.getThreadId() != messageData.mThreadId) {
                            return;
                        }

                        // Name shown in the notification: the PAF uri, or the user's e-mail if there is none
                        String strDispName = presenter.getPAFUri();
                        if (presenter.getPAFUri() == null) {
                            strDispName = PersistenceManager.getInstance().getUserProfile().mEmail;
                        }

                        // A notification is raised only for the thread on screen while the UI is
                        // hidden (app in background or fragment paused), and only when
                        // isEmergencyNumber is set.
                        if (messageData.mThreadId == MessageRealTimeEventHandler.getCurrentShowingThreadId() && (UCCMainApp.getInstance().isAppInBackground() || mIsPaused)) {
                            if (isEmergencyNumber) {
                                NotificationMngr.getInstance().notifyIncomingIMTxtMsg(strFromUri, strUri, sessionid, strMessage, strMessageid, isGroup, strDispName);
                            }
                        }

                        messageUpdateStatus = adapter.updateGroupMessage(messageData);

                        FileLogUtils.d(TAG, "HandleRecvChatDataNotification messageUpdateStatus : " + messageUpdateStatus);

                        // Read-out and read status are done only for a newly added message, so a
                        // repeated delivery of the same message does not repeat them.
                        if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Added) {
                            readOutIncomingMessage(messageData);
                            msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
                        }

                        newMsgIndecatorOrScrollToBottom();
                        newChatUiSetup(!adapter.hasMessages());
                        // Clears the typing text for the sender: the correspondent's number in a
                        // group, the remote uri otherwise.
                        if (isGroup) {
                            if (messageData != null) {
                                createIsComposingText(messageData.mCorrespondentPhoneNumber, "", false);
                            }
                        } else {
                            createIsComposingText(strUri, "", false);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void HandleRealtimeNotification(String storeMessageId, String strUri, String strLineInfo, String direction, boolean isResend) {

        FileLogUtils.d(TAG, "RealTimeNotification => messageId:" + storeMessageId +
                " remoteUir:" + strUri + " lineInfo " + strLineInfo);

        // A null uri is not loaded from the store: the adapter's changes for this id are removed
        // on the UI thread, and the handler returns.
        if (strUri == null) {

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.removeChanges(storeMessageId);
                        }
                    }
                });
            }
            return;
        }

        // 2 = incoming, 1 = outgoing
        int finalmsgType = 2;
        // An explicit direction wins: "Out" (any case) gives 1, any other value gives 2. Without a
        // direction, a uri equal to the line info is taken as sent from this line.
        if (direction != null) {
            finalmsgType = direction.equalsIgnoreCase("Out") ? 1 : 2;
        } else {
            if (strUri.equalsIgnoreCase(strLineInfo)) {
                finalmsgType = 1;
            }
        }

        // finalmsgType is reassigned above, so the lambda below cannot capture it; this copy is
        // effectively final and can be captured.
        int msgType = finalmsgType;

        Observable.create((ObservableOnSubscribe<ArrayList<MessagesData>>) emitter -> {
            emitter.onNext(getMessageData(storeMessageId, msgType, strLineInfo));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ArrayList<MessagesData>>() {
                    @Override
                    public void onNext(@NonNull ArrayList<MessagesData> messagesDataList) {
                        FileLogUtils.d(TAG, "RealTimeNotification:: onNext: messagesDataList:" + ((messagesDataList == null) ? "null" : messagesDataList.size()));

                        ConversationAdapter.MessageUpdateStatus messageUpdateStatus = ConversationAdapter.MessageUpdateStatus.None;
                        if (getActivity() == null) {
                            FileLogUtils.e(TAG, " Activity is null.");
                            return;
                        }

                        // A message from another thread ends the whole handler, not only the loop,
                        // so the read status and scroll below are skipped even for messages added
                        // earlier in this batch.
                        for (MessagesData messageData : messagesDataList) {

                            if (messageData.mThreadId != presenter.getThreadId()) {
                                // the message does not belong to the current thread
                                return;
                            }

                            messageUpdateStatus = adapter.updateGroupMessage(messageData);

                            FileLogUtils.d(TAG, "RealTimeNotification messageUpdateStatus : " + messageUpdateStatus + " " + adapter.getItemCount());

                            if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Added && msgType == 2) {
                                readOutIncomingMessage(messageData);
                            } else if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Updated && msgType == 1) {
                                readOutMessageStatus(messageData);
                            }

                            if (msgType == 2) {
                                if (Utils.isGroup(strUri)) {
                                    if (messageData != null) {
                                        createIsComposingText(messageData.mCorrespondentPhoneNumber, "", false);
                                    }
                                } else {
                                    createIsComposingText(strUri, "", false);
                                }
                            }
                        }

                        // messageUpdateStatus holds only the last message's result, so the read
                        // status is sent only when the last message in the list was newly added.
                        if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Added) {
                            msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
                            newMsgIndecatorOrScrollToBottom();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private MessagesData getMessageData(String storeMessageId, String msgType, String strLineInfo) {
        return presenter.getMessageData(storeMessageId, msgType, strLineInfo);
    }

    /**
     * Overload with an int type: it returns every stored message for the id, copied into an
     * ArrayList to match the observable's type.
     */
    private ArrayList<MessagesData> getMessageData(String storeMessageId, int msgType, String strLineInfo) {

        List<MessagesData> messageData = presenter.imGetMessagesDataListByMessageId(storeMessageId, msgType, strLineInfo);

        return new ArrayList<MessagesData>(messageData);
    }


    @Override
    public void HandleFTSendNotification(String session, String store, String msgId, String status) {
        FileLogUtils.d(TAG, "HandleFTSendNotification => sessionid:" + session + " ftid :" + store + " status : " + status);

        // If the file was delivered, update the message after a delay of 1 sec.
        if (status.equalsIgnoreCase("delivered")) {

            // Handler() binds to the calling thread's looper, so this path needs a thread that has
            // one.
            final Handler handler = new Handler();

            final Runnable messageManagerRunnable = new Runnable() {
                @Override
                public void run() {
                    updateFTGroupMessage(store, msgId);
                }
            };

            handler.postDelayed(messageManagerRunnable, 1000);
        } else {

            updateFTGroupMessage(store, msgId);
        }
    }

    @Override
    public void HandleFTRecvDataNotification(String strUri, String strFromUri, String ftid, String fileName, String caption, String strData, int msgType) {
        FileLogUtils.d(TAG, "HandleFTRecvDataNotification => uri: " + strUri + " sessionId: " + strFromUri + " Ftid:" + ftid + " Filename: " + fileName + " thumburl : " + caption + " Fileurl: " + strData + " msgType:" + msgType);
        if (getActivity() == null) {
            return;
        }
        ConversationsManager conversationsManager = new ConversationsManager(getActivity(), presenter.getPAFUri());
        // The thread id is looked up on the calling thread before any background work is started.
        Long threadId = conversationsManager.getThreadIdByStoreMessageId(ftid, msgType, presenter.getPAFUri());

        // Same rule as for chat data: an unknown thread id is taken from the first file whose uri
        // equals the remote uri.
        if (presenter.getThreadId() <= 0) {
            if (strUri.equals(presenter.getRemoteUri())) {
                presenter.setThreadId(threadId);
            }
        }

        if (presenter.getThreadId() == threadId.longValue()) {
            Observable.create((ObservableOnSubscribe<MessagesData>) emitter -> {
                emitter.onNext(presenter.imGetMessagesDataByMessageId(ftid, msgType, presenter.getPAFUri()));
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<MessagesData>() {
                        @Override
                        public void onNext(@NonNull MessagesData messageData) {

                            ConversationAdapter.MessageUpdateStatus messageUpdateStatus = adapter.updateGroupMessage(messageData);

                            FileLogUtils.d(TAG, "HandleRecvFtNotification messageUpdateStatus : " + messageUpdateStatus);

                            if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Added && msgType == 2) {
                                readOutIncomingMessage(messageData);
                                msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
                            }else if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Updated && msgType == 1) {
                                readOutMessageStatus(messageData);
                        }

                            newMsgIndecatorOrScrollToBottom();
                            newChatUiSetup(!adapter.hasMessages());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    @Override
    public void HandleFTMstoreDownloadResponse(String session, String store, String msgId, String fileName, String caption, String strData, String status) {
        FileLogUtils.d(TAG, "HandleFTMstoreDownloadResponse => status : " + status + " filename: " + fileName);
        // Any download response refreshes the message, whatever its status.
        updateGroupMessage(msgId, null, 1, presenter.getPAFUri());
    }

    @Override
    public void onOGCNotification(int ogcType, String messageId, String members, boolean result) {
        if (result) {
            FileLogUtils.d(TAG, " onOGCNotification SUCCESS! ");
            if (adapter != null) {
                // The event message is added to the list before the per-type handling, so it is
                // shown even when no case below matches.
                final MessagesData messagesData = presenter.imGetMessagesDataByMessageId(messageId, 3, presenter.getPAFUri());
                if (messagesData != null) {
                    adapter.addNewMessageItems(messagesData);
                    switch (ogcType) {
                        case 22:
                        case 23: {
                            // subject changed
                            if (!TextUtils.isEmpty(messagesData.mMessageSubject)) {
                                mSubject = messagesData.mMessageSubject;

                                if (groupAttendies != null) {
                                    groupAttendies.updateSubject(mSubject);
                                }

                                toolbarText.setText(mSubject);
                            }

                            break;
                        }

                        case 24:
                        case 25:
                        case 30:
                        case 31: {
                            // group icon changed
                            if (getActivity() != null) {
                                mIconUrl = messagesData.mMessageBody;
                                loadImages();
                            }
                            break;
                        }

                        case 26: {
                            // a participant was added
                            final String originalUri = presenter.getRemoteUri();
                            // Participants are held as a comma-separated list in the remote uri;
                            // the new one is appended exactly as given in the message body.
                            presenter.setRemoteUri(originalUri + "," + messagesData.mMessageBody);

                            loadImages();

                            enableUI();

                            break;
                        }

                        case 28: {
                            // a participant was removed; the UI is disabled when it was this line
                            ConversationData conversationData = new MessagesRepositoryInterface(getActivity())
                                    .getConversationData(presenter.getThreadId());
                            if (conversationData != null) {
                                presenter.setRemoteUri(conversationData.correspondentNumber);
                            }

                            // PhoneNumberUtils.compare ignores formatting differences, so the line
                            // and the removed number match even when written differently.
                            if (PhoneNumberUtils.compare(messagesData.mLineId, messagesData.mMessageBody)) {
                                FileLogUtils.d(TAG, "disableUI() - You were removed from chat");
                                disableUI();
                            }

                            loadImages();

                            break;
                        }

                        case 32: {
                            FileLogUtils.d(TAG, "disableUI - MESSAGE_STATUS_LEAVE_CHAT");
                            disableUI();

                            break;
                        }

                        case 36: {
                            // participants info
                            if (groupAttendies != null) {
                                groupAttendies.updateRemoteUri(presenter.getRemoteUri());
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                // The adapter is known to be non-null here, so this runs after every successful
                // event, including when no message was found.
                if (adapter != null) {
                    newMsgIndecatorOrScrollToBottom();
                }
            }
        } else {
            FileLogUtils.d(TAG, " onOGCNotification FAILED! ");
        }
    }

    /**
     * With the indicator enabled, new messages only show the indicator, and the scroll position is
     * kept.
     */
    public void newMsgIndecatorOrScrollToBottom() {
        FileLogUtils.d(TAG, "newMsgIndecatorOrScrollToBottom");
        if (enableMessageIndicator) {
            message_indicator.setVisibility(View.VISIBLE);
        } else {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onleaveChat() {
        FileLogUtils.d(TAG, "disableUI() - onleaveChat ");
        // The closed flag is set before the UI is disabled.
        mIsClosed = true;
        disableUI();
    }

    @Override
    public void onParticipantsUpdated(String participantsList) {
        // Replaces the whole participant list, unlike the single append done for an added
        // participant.
        presenter.setRemoteUri(participantsList);
        loadImages();
        if (groupAttendies != null) {
            groupAttendies.updateRemoteUri(participantsList);
        }
    }
}
