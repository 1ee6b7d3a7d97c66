package com.valsaro.digits.messages.messages.ui.fragments;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.emojikeyboardlibrary.controller.EmojiListPanel;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenter;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.activities.ConversationScreenActivity;
import com.valsaro.digits.messages.messages.ui.activities.ShareActivity;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts one conversation: the message list, composer, previews, emoji panel and full-screen image
 * view. It also registers itself as the global view for its thread.
 */
public class ConversationFragment extends BaseFragment implements ConversationView,
        AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener,
        ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,
        ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener,
        PermissionsStateListener, ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();

    /**
     * Bound to the conversation loader. Once unbound, paging stops.
     */
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);

    public ConversationPresenterImpl presenter;

    @BindView(R.id.btnSendMessage)
    ImageView btSendMsg;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.ll_recycler_view_parent)
    public LinearLayout recyclerParent;
    @BindView(R.id.etMessage)
    ConnectionEditText etMessage;
    @BindView(R.id.preview_container_view)
    PreviewContainerView mPreviewContainerView;
    @BindView(R.id.child_fragment_container)
    FrameLayout childFragmentContainer;

    @BindView(R.id.root)
    RelativeLayout rootLayout;

    public Handler mHandler = null;

    /**
     * The time limit passed when loading error conversations.
     */
    long mErrMsgTimeStamp = 0;

    boolean uccSdkManagerDestroyed = false;

    protected LinearLayoutManager mLinearLayoutManager;
    protected ConversationAdapter adapter;

    // Emoji panel
    private EmojiListPanel emojiPopup;
    private File mRecordingFile = null;

    // a real flag that tell if it is loading more msg
    public boolean mLoading = false;

    // a record if we still have previous msg
    private boolean mHasPreviousMsgs = true;

    private Intent sharedIntent;

    private boolean isDraftUpdated = false;
    // This holds the search key used to filter the messages
    private String mSearchKey = "";
    private boolean mIsPaused = false;
    private boolean mIsSendReadStatus = false;

    private ConversationLoader mConversationLoader;

    private Contact contact;

    public void openImageInFullScreen(int position, String imageViewTransitionName,
                                      String imagePath, long messageId,
                                      String previewURL, String linkUrl, long itemTimestamp) {
        FileLogUtils.d(TAG, " openImageInFullScreen " + position + " name : " + imageViewTransitionName +
                " file : " + imagePath + " id:" + messageId + " storeurl : " + previewURL + " lineinfo " + linkUrl + " activity : " + getActivity());
        // This continues only when an activity exists and the permission check returns true.
        // Request code 3015 marks this path, apart from 3020 used for downloads.
        if (getActivity() != null && PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), 3015, ConversationFragment.this, getChildFragmentManager())) {

            childFragmentContainer.setVisibility(View.VISIBLE);

            if (adapter != null) {
                // Playback is paused before the full-screen view hides the conversation.
                adapter.pauseMediaPlayerAndDismissPopUp();
            }

            // Any visible full-screen fragment is removed first, so only one sits in the
            // container.
            removeFullScreenFragment();

            ImageFullScreenFragment imageFullScreenFragment = ImageFullScreenFragment.newInstance(position, imagePath, messageId, previewURL, linkUrl, itemTimestamp);

            // Add the fragment to the child container
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            FileLogUtils.d(TAG, " FragmentTransaction : " + ft);
            ft.add(R.id.child_fragment_container, imageFullScreenFragment, ImageFullScreenFragment.TAG);
            // Putting it on the back stack lets Back pop the full-screen view.
            ft.addToBackStack(ImageFullScreenFragment.TAG);
            FileLogUtils.d(TAG, " FragmentTransaction : " + ft);
            // commitAllowingStateLoss does not throw when the host state is already saved. The
            // transaction can then be lost if the fragment is later restored.
            int ft_transaction = ft.commitAllowingStateLoss();
            FileLogUtils.d(TAG, " ft transaction : " + ft_transaction + " " + ft.isAddToBackStackAllowed());
            showImageFullScreen(true);
            imageFullScreenFragment.setOnActionSelectedListener(this);
        }
    }

    /**
     * Returns true only when a visible full-screen fragment was found and removed. A hidden or
     * absent one leaves the layout unchanged.
     */
    private boolean removeFullScreenFragment() {
        boolean remove = false;
        if (getActivity() != null) {
            ImageFullScreenFragment fragmentByTag = (ImageFullScreenFragment) getChildFragmentManager().findFragmentByTag(ImageFullScreenFragment.TAG);
            if (fragmentByTag != null && fragmentByTag.isVisible()) {
                remove = true;
                getChildFragmentManager().beginTransaction().remove(fragmentByTag).commit();
                showImageFullScreen(false);
            }
        }
        return remove;
    }

    /**
     * Full-screen mode hides the whole conversation layout. Leaving it resets the orientation
     * before the layout is shown again.
     */
    private void showImageFullScreen(boolean showFullScreen) {
        if (showFullScreen) {
            childFragmentContainer.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
        } else {
            setOrientation(getActivity());
            childFragmentContainer.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    public void downloadMediaFile(String imagePath, String name, String linkUrl, int itemTimestamp) {
        if (presenter != null && PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), 3020, ConversationFragment.this, getChildFragmentManager())) {
            presenter.ftDownloadFileFromMStore(presenter.getPAFUri(), presenter.getPAFUri(), imagePath, name, linkUrl, itemTimestamp);
        }
    }

    public void uploadMediaFile(String messageId, String fileName, String fileUri, String thumbUri) {

        final File file = new File(fileName);
        // The session id is captured now, so the delayed send below uses the id from the time of
        // this call, not from when the runnable runs.
        final String sessionId = presenter.getSessionId();
        FileLogUtils.d(TAG, "uploadMediaFile groupchat sessionId" + sessionId + " mPAFUri" + presenter.getPAFUri());

        // When the chat session is not ready, the send is retried once after 500 ms. The delayed
        // call sends without checking the session again. file.length() is read when the send runs,
        // and a missing file gives 0.
        if (!checkChatSessionState()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileLogUtils.d(TAG, " Call ftSendContentSession. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
                    presenter.ftSendContentSession(presenter.getRemoteUri(), sessionId,
                            messageId, fileName, file.length(), thumbUri, fileUri, FileType.Image, presenter.getPAFUri(), presenter.getThreadType(), true, true);
                }
            }, 500);
        } else {
            presenter.ftSendContentSession(presenter.getRemoteUri(), sessionId,
                    messageId, fileName, file.length(), thumbUri, fileUri, FileType.Image, presenter.getPAFUri(), presenter.getThreadType(), true, true);

        }
    }

    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");

        if (adapter != null) {
            adapter.stopMediaPlayerAndDismissPopUp();
        }

        // The read status is sent first, then the presenter's subscriptions are disposed and the
        // presenter is unbound. This also disposes the draft load added in loadDraftMessage.
        if (null != presenter) {
            presenter.msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
            presenter.getCompositeDisposable().dispose();
            presenter.unbind();
        }

        if (mBinding.isBound()) {
            mBinding.unbind();
        }

        if(null != mConversationLoader)
            mConversationLoader = null;

        // Clear the global "currently showing" state only when this fragment is the view
        // registered for its thread, or when nothing is registered (-1). A newer conversation
        // screen that has already registered itself is left alone when an older one is destroyed.
        if ((null != presenter && MessageRealTimeEventHandler.getCurrentShowingThreadId() == presenter.getThreadId() && MessageRealTimeEventHandler.getCurrentShowingView() == this) || MessageRealTimeEventHandler.getCurrentShowingThreadId() == -1) {
            MessageRealTimeEventHandler.setViewToUpdate(null, -1);
            MessageRealTimeEventHandler.setCurrentShowingThreadId(-1);
            presenter.setCurrentChatSession(null);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is only logged. The field is nulled so the receiver is not
        // unregistered twice.
        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                FileLogUtils.e(TAG,"IllegalArgumentException: "+e.getMessage());
            }
            receiver = null;
        }

        if (null != getActivity()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).removeListener(this);
            } else if (getActivity() instanceof ConversationScreenActivity) {
                ((ConversationScreenActivity) getActivity()).removeCallbackListener();
            }
        }

        // The listener is removed before the panel is destroyed, and the field is nulled so later
        // code sees no panel.
        if (emojiPopup != null) {
            emojiPopup.removeEmojiKeyboardListener(this);
            emojiPopup.destroy();
            emojiPopup = null;
        }

        dismissDialog();

        // super.onDestroy runs last, after all cleanup.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        FileLogUtils.d(TAG, " onPause ");
        // The paused flags are set before the draft save and the recorder stop.
        mIsPaused = true;
        MessageRealTimeEventHandler.setIsPaused(true);

        // The draft is saved only when it has changed. The same 500 ms retry is used when the
        // session is not ready, and the delayed call reads the text and previews at the time it
        // runs.
        if (isDraftUpdated) {
            if (!checkChatSessionState()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileLogUtils.d(TAG, " Call saveDraftMessage. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
                        presenter.saveDraftMessage(etMessage.getText().toString(),
                                mPreviewContainerView.getPreviewFileList());
                    }
                }, 500);
            } else {
                presenter.saveDraftMessage(etMessage.getText().toString(),
                        mPreviewContainerView.getPreviewFileList());
            }
        }

        // The recording file reference is dropped before the recorder is stopped.
        mRecordingFile = null;
        recorderStop();
        if (adapter != null) {
            adapter.pauseMediaPlayerAndDismissPopUp();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        FileLogUtils.d(TAG, " onResume " + uccSdkManagerDestroyed);
        super.onResume();

        mIsPaused = false;
        MessageRealTimeEventHandler.setIsPaused(false);

        refreshContact();

        // Register as the view for this thread so real-time events update it. onDestroy undoes
        // this only while this fragment is still the registered one.
        MessageRealTimeEventHandler.setCurrentShowingThreadId(presenter.getThreadId());
        MessageRealTimeEventHandler.setViewToUpdate(this, presenter.getThreadId());

        // The thread id is cast to int for the notification id, so a value above the int range
        // keeps only its low 32 bits. For example, 4294967297 becomes 1.
        NotificationMngr.getInstance().cancelIMTxtNotificationById((int) presenter.getThreadId());

        if (getActivity() instanceof ShareActivity && !isTablet) {
            ((ShareActivity) getActivity()).getActivityActionBar().hide();
        }

        // After the service was destroyed, the screen is reinitialised. A pending read status is
        // sent only on the normal path, and only once, because the flag is reset first.
        if (uccSdkManagerDestroyed) {
            reinitializeAfterServiceDestroy();
        } else if (mIsSendReadStatus) {
            mIsSendReadStatus = false;
            msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
        }

        PermissionsUtil.getInstance().dismissNeedPermissionDialog();

        // Force a relayout on this OnePlus model
        if (Build.MANUFACTURER.equals("OnePlus") && Build.MODEL.equals("KB2007")) {
            recyclerParent.requestLayout();
        }
    }

    @Override
    public void onStart() {
        // Registered before super.onStart so events that arrive during start already reach this
        // view.
        MessageRealTimeEventHandler.setViewToUpdate(this, presenter.getThreadId());
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public ConversationPresenter getConversationPresenter() {
        return presenter;
    }

    public String getRemoteUri() {
        return presenter.getRemoteUri();
    }

    protected void setupRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ConversationAdapter(this, presenter.getThreadId(), presenter.getThreadType());
        // Stable ids let the list keep item identity across updates. A null item animator turns
        // off change animations.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);

    }

    public void changeAdapter(ConversationAdapter conversationAdapter) {
        this.adapter = conversationAdapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists with fewer than 35 items never page.
     */
    public void loadMoreMessagesIfRequired(int visibleThreshold) {
        if (adapter.getItemCount() < 35) {
            FileLogUtils.d(TAG, " onScroll less items. Ignore loading more");
            return;
        }

        if (!mBinding.isBound()) {
            // unbind already called.
            FileLogUtils.e(TAG, "Conversation screen is being closed. Do not load messages");
            return;
        }
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        FileLogUtils.d(TAG, "loadMoreMessagesIfRequired firstVisibleItemPosition " + firstVisibleItemPosition + " mLoading " + mLoading + " mHasPreviousMsgs " + mHasPreviousMsgs);

        if (!mLoading && firstVisibleItemPosition <= visibleThreshold) {
            if (!mHasPreviousMsgs) {
                return;
            }
            // mLoading is set before the request so repeated scroll callbacks do not start a
            // second page load.
            mLoading = true;
            // The first non-header item is used as the paging anchor. If every item is a header,
            // the offset stays 0.
            int offset = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!adapter.getItem(i).isHeader()) {
                    offset = i;
                    break;
                }
            }
            FileLogUtils.d(TAG, "  offset " + offset);
            if (adapter.getItem(offset) != null) {
                // The timestamp is divided by 1000 with integer division, so 1500123 becomes 1500.
                loadMoreConversations(adapter.getItem(offset).getTimestamp() / 1000);
            }
        }
    }

    private void loadMoreConversations(long lastLoadId) {
        FileLogUtils.d(TAG, "  loadmore ");
        loadConversations(lastLoadId);

        if (adapter != null) {
            // Update adapter if we are loading subsequent set of messages based on search results
            adapter.setSearchKey(mSearchKey);
        }
    }

    protected void loadConversations(long offset) {
        mBinding.getData().loadConversations(offset, mBinding, mSearchKey);
    }

    private void loadErrorConversations(long lastLoadId) {
        FileLogUtils.d(TAG, "  loadErrorConversations ");
        mBinding.getData().loadConversations(lastLoadId, mErrMsgTimeStamp, mBinding);
    }

    /**
     * The initial load is skipped while a page load is in flight, and it starts from offset 0.
     */
    private void loadInitialChatConversation() {
        if (mLoading) {
            FileLogUtils.d(TAG, " isloading ");
            return;
        }
        loadConversations(0);
        if (adapter != null) {
            // Update adapter if we are loading subsequent set of messages based on search results
            adapter.setSearchKey(mSearchKey);
        }
    }

    private void loadSearchConversations(String searchKey) {
        // The key is stored before loading because loadConversations reads mSearchKey. The adapter
        // is cleared so results replace the current list.
        mSearchKey = searchKey;
        if (adapter != null) {
            // Clear the adapter before reloading for the search
            adapter.clearForReload();
        }
        loadConversations(0);
        if (null != adapter)
            adapter.setSearchKey(mSearchKey);
    }

    /**
     * The draft is read on the io scheduler and delivered on the main thread. The observer joins
     * the presenter's composite so onDestroy disposes it.
     */
    private void loadDraftMessage() {
        Observable<ArrayList<MessagesData>> observable =
                Observable.create(emitter -> emitter.onNext(presenter.getLastConversationDraft(presenter
                        .getThreadId(), presenter.getPAFUri())));

        DisposableObserver<ArrayList<MessagesData>> disposableObserver = getLoadDraftObserver();
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver);
        presenter.getCompositeDisposable().add(disposableObserver);
    }

    private DisposableObserver<ArrayList<MessagesData>> getLoadDraftObserver() {

        DisposableObserver<ArrayList<MessagesData>> disposableObserver =
                new DisposableObserver<ArrayList<MessagesData>>() {


                    @Override
                    public void onNext(ArrayList<MessagesData> messagesDataList) {
                        FileLogUtils.d(TAG, "loadDraftMessage:: onNext: messagesDataList:" +
                                (messagesDataList ==
                                        null ? "null" :
                                        messagesDataList.size()));

                        Bundle arg = getArguments();
                        String msgStr = arg.getString("extra_forward_message");
                        if (messagesDataList != null && messagesDataList.size() > 0) {
                            for (MessagesData messagesData :
                                    messagesDataList) {
                                // A forwarded message in the arguments takes priority, so draft
                                // text fills the field only when there is none. Draft entries with
                                // a file URL go to the preview container instead.
                                if (!TextUtils.isEmpty(messagesData.mMessageBody) && TextUtils.isEmpty(msgStr)) {
                                    etMessage.setText(messagesData.mMessageBody);
                                } else if(!TextUtils.isEmpty(messagesData.mFileUrl)){
                                    showPreviewContainerDraft(messagesData);
                                }
                            }
                            // Send is enabled whenever any draft entry exists.
                            btSendMsg.setEnabled(true);
                        }

                        // The draft flag is cleared only when nothing was shared or forwarded.
                        // Shared or forwarded content therefore still counts as an unsaved draft
                        // and is saved in onPause.
                        if (isDraftUpdated &&
                                sharedIntent == null && TextUtils
                                .isEmpty(msgStr)) {
                            isDraftUpdated = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                };
        return disposableObserver;
    }

    /**
     * A forwarded message starts a new conversation. Otherwise the selected addresses are added to
     * the current chat.
     */
    private void getCapability(Intent data, boolean isShare) {
        String email[] = data.getStringArrayExtra("attendees_extra_email_key");

        String messageBody = data.getStringExtra("extra_forward_message");
        if (!TextUtils.isEmpty(messageBody)) {
            launchConversation(data, isShare);
        } else {
            // get new capability

            presenter.handleAddParticipantsToChat(presenter.getRemoteUri(),Utils.getRemoteUriFromArray(email), presenter.getPAFUri());
        }
    }

    public void launchConversation(Intent data, boolean isShare) {
        String[] participantsArray = data.getStringArrayExtra("attendees_extra_name_key");
        String[] emailArray = data.getStringArrayExtra("attendees_extra_email_key");
        String messageBody = data.getStringExtra("extra_forward_message");
        // When sharing, the current chat's party is placed first. Its name falls back to the
        // number, or to the remote URI when there is no contact. For example, two picks become
        // arrays of three, with index 0 for the current party. emailArray must be at least as long
        // as participantsArray.
        if (isShare) {
            String[] newParticipantArr = new String[participantsArray.length + 1];
            String[] newEmailArr = new String[participantsArray.length + 1];
            if (null != contact) {
                newParticipantArr[0] = (contact.getName() == null) ? contact.getNumber() : contact.getName();
                newEmailArr[0] = presenter.getRemoteUri();
            } else {
                newParticipantArr[0] = presenter.getRemoteUri();
                newEmailArr[0] = presenter.getRemoteUri();
            }
            for (int i = 0; i < participantsArray.length; i++) {
                newParticipantArr[i + 1] = participantsArray[i];
                newEmailArr[i + 1] = emailArray[i];
            }

            participantsArray = newParticipantArr;
            emailArray = newEmailArr;
        }

        ArrayList participangsList =Utils.getParticipantList(Utils.getRemoteUriFromArray(emailArray));
        String line = data.getStringExtra("line");
        String remoteUri = Utils.getRemoteUriFromListForeDigits(new ArrayList(participangsList), line);

        boolean hasEmergencyNumberInRecipientList = false;

        // Emergency numbers are checked only with more than one recipient. The receipt flag is 1
        // for groups and 0 for one-to-one chats.
        int recipientCount = emailArray.length;
        if (recipientCount > 1){
            for (int i = 0; i < recipientCount; i++) {
                if (TelephonyUtils.isEmergencyMessagingNumber(emailArray[i])) {
                    hasEmergencyNumberInRecipientList = true;
                    break;
                }
            }
        }

        int reciept=0;
        if (recipientCount > 1) reciept=1;

        if(hasEmergencyNumberInRecipientList) {
            FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");
            // When no config message exists for this key, a fallback is built from string
            // resources.
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDM12");
            if(deviceConfigMessagesModel == null) {
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext("");
                deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.emergency_error_attachment));
                deviceConfigMessagesModel.setCleft("");
                deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdm12_cright));
            }
            Utils.showErrorDialog(deviceConfigMessagesModel, getContext());
        }
        // Emergency numbers are only allowed to be 1:1 chat.
        else if ((recipientCount == 1) && (TelephonyUtils.isEmergencyMessagingNumber(emailArray[0]))){
            // 1:1 chat with emergency number uses the session DID as line.
            launchMessageConversation(remoteUri, remoteUri, 0, PersistenceManager.getInstance().getUCCSessionDID(), messageBody, reciept);
        }
        else {
            // Shared content is cleared only after a non-emergency conversation is launched.
            launchMessageConversation(remoteUri, remoteUri, 0, line, messageBody, reciept);
            if (isShare) {
                clearPreviewAndDraft();
            }
        }
    }
}
