package com.valsaro.digits.messages.messages.ui.fragments;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.AudioMediaPlayer;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.conversation.ui.adapters.FileMessageHolder;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.activities.ImagePickerActivity;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.ui.fragments.MessageInfoActivity;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationFragment extends BaseFragment
        implements ConversationView, AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener, ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,
        ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener, PermissionsStateListener,
        ConversationLoader.ConversationDataListener, WidgetsCallBack,
        EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);
    public Handler mHandler = null;
    @BindView(R.id.txt_count)
    public TextView txt_count;
    @BindView(R.id.preview_container_view)
    PreviewContainerView mPreviewContainerView;
    @BindView(R.id.img_all)
    public ImageView img_all;
    private Line line;
    public ConversationPresenterImpl presenter;
    protected ConversationAdapter adapter;
    private boolean mHasPreviousMsgs = true;
    private String mSearchKey = "";
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ConversationLoader mConversationLoader;
    @BindView(R.id.ibAttachment)
    ImageButton ibAttachment;
    @BindView(R.id.layoutSendMessage)
    LinearLayout layoutSendMessage;
    @BindView(R.id.layoutUploadAttachment)
    View layoutUploadAttachment;
    @BindView(R.id.imgUploadAttachment)
    ImageView imgUploadAttachment;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.layout_select)
    public LinearLayout layout_select;

    @BindView(R.id.imageview_clear_search)
    ImageView searchClearView;

    @BindView(R.id.edittext_search_conversation)
    EditText searchTextInput;

    @OnClick({2131363606, 2131362054, 2131362055, 2131362040, 2131361974, 2131362132, 2131362623, 2131362684,
            2131362540, 2131361997, 2131362007, 2131362006, 2131362004, 2131362001, 2131362003, 2131362005, 2131362541,
            2131362686, 2131363751, 2131362691, 2131362692, 2131362909, 2131362688, 2131362002, 2131362086})
    public void onClick(View v) {
        FileLogUtils.d(TAG, "onClick() view=" + v);
        switch (v.getId()) {
            case R.id.container_profile_pic:
                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                startActivityForResult(intent, 3013);
                break;
            case R.id.btnCancelUpload:
                layoutUploadAttachment.setVisibility(View.GONE);
                mPreviewContainerView.setVisibility(View.GONE);
                ibAttachment.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSendMessage:
                FileLogUtils.d(TAG, "onClick() R.id.btnSendMessage");
                // Messages to an emergency number are sent only when every E911 permission is
                // granted. Otherwise the permissions screen is launched with request codes 1221
                // and 3029, and this click sends nothing.
                if (TelephonyUtils.isEmergencyMessagingNumber(presenter.getRemoteUri())) {
                    if (!Utils.hasAllE911Permissions(getContext())) {
                        Utils.launchE911PermissionsActivity(this, 1221, 3029);
                        break;
                    }
                }
                onSendBtnClick();
                break;

            case R.id.bSelectContacts:
                selectContacts();
                break;

            case R.id.bSelectPicture:
                selectPicture();
                break;

            case R.id.bSelectVideo:
                selectVideo();
                break;

            case R.id.bSelectFile:
                selectFile();
                break;

            case R.id.bSelectLocation:
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    selectLocation();
                }
                break;

            case R.id.ibAttachment:
                // The attachment panel toggles only while the line is known and registered. With a
                // null line the click is ignored.
                if (line != null && line.registered) {

                    onAttachStateChanged();
                    if (layoutUploadAttachment.getVisibility() == View.VISIBLE) {
                        layoutUploadAttachment.setVisibility(View.GONE);
                        imgUploadAttachment.setVisibility(View.GONE);
                    }
                }
                break;


            case R.id.frag_conversation_ivsearch:
                showSearchBar(true);
                break;
            case R.id.imageview_clear_search:
                searchTextInput.setText("");
                searchClearView.setVisibility(View.GONE);
                break;
            case R.id.frag_conversation_ivaudiocall:
                // This return ends the handler just as break would, since nothing follows the
                // switch.
                if (Utils.isSimNotPresentInCMMode((getContext()))) {
                    Utils.showSimNotPresentDialog(getContext());
                    return;
                }
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    if (TelephonyUtils.isEmergencyCallingNumber(presenter.getRemoteUri())) {
                        // Emergency calls need a SIM, a non-tablet device and all E911
                        // permissions. If any is missing, the permissions screen opens instead of
                        // placing the call.
                        if (!TelephonyUtils.isSimCardAvailable(getContext()) || Utils.isTablet(getContext()) ||
                                !Utils.hasAllE911Permissions(getContext())) {
                            Utils.launchE911PermissionsActivity(this, 1221, 3025);
                        } else {
                            presenter.onCallClicked(presenter.getRemoteUri());
                        }
                    } else if (PermissionsUtil.getInstance()
                            .hasCallPermissions(getActivity(), 3021,
                                    this, getChildFragmentManager())) {
                        presenter.onCallClicked(presenter.getRemoteUri());
                    }
                } else {
                    // The device config text is preferred. The string resource is used when it is
                    // null or empty.
                    String toastMessageText =
                            DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                    if (TextUtils.isEmpty(toastMessageText)) {
                        toastMessageText = getActivity().getString(R.string.call_error_connection);
                    }
                    Toast.makeText(getActivity(), toastMessageText, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_info:
                // Only the first selected message is shown, and only when its thread type is above
                // 0 and its read status is not 5.
                if (adapter.selectedList != null && adapter.selectedList.size() > 0
                        && adapter.selectedList.get(0).getThreadType() > 0
                        && adapter.selectedList.get(0).getReadStatus() != 5) {
                    Intent intentInfo = new Intent(getActivity(), MessageInfoActivity.class);
                    intentInfo.putExtra("_id", adapter.selectedList.get(0).getMessageId());
                    startActivity(intentInfo);
                    onSelectionActive(false, false);
                }
                break;
            case R.id.imageview_mic:
                promptSpeechInput();
                break;
            case R.id.bSelectAudioRecord:
            case R.id.btn_record_audio:
                if (PermissionsUtil.getInstance()
                        .checkAndRequestMicrophonePermission(getActivity(), 3012,
                                this, getChildFragmentManager())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.audio_record_message),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bAttachSnapshot:
                onSelectAttachSnapshot();
                break;
            case R.id.bRecordVideo:
                onSelectRecordVideo();
                break;
            case R.id.toolbar:
                if (layout_select.getVisibility() == View.GONE) {
                    if (drawerLayout != null) {
                        drawerLayout.openDrawer(GravityCompat.END);
                    }
                }
                break;

            case R.id.mark_all:
                if (adapter.isSelectAll) {
                    adapter.isSelectAll = false;
                    adapter.selectAll(false);
                    img_all.setImageResource(0);
                    img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                    img_all.setContentDescription(getString(R.string.un_selected));
                    adapter.selectAllClicked = false;
                } else {
                    adapter.isSelectAll = true;
                    img_all.setImageResource(R.drawable.sent_copy);
                    img_all.setColorFilter(Color.TRANSPARENT);
                    adapter.selectAll(true);
                    img_all.setImageResource(R.drawable.checkmark_active);
                    img_all.setContentDescription(getString(R.string.un_selected));
                    adapter.selectAllClicked = true;
                }
                // The count is read after selectAll, so it reflects the list the adapter just
                // rebuilt.
                txt_count.setText("" + adapter.selectedList.size());

                break;

            case R.id.img_fwd: {
                if (adapter.selectedList != null && adapter.selectedList.size() > 0) {
                    // Only the first selected message is forwarded, whatever the selection size.
                    ConversationModel model = adapter.selectedList.get(0);

                    if (model != null) {
                        if (model.isGoogleMapImage()) {
                            // Location messages are forwarded as "GeoLocation||||lat||||lng||||message"
                            StringBuilder sb = new StringBuilder();
                            sb.append("GeoLocation");
                            sb.append("||||");
                            sb.append(model.getLatitude());
                            sb.append("||||");
                            sb.append(model.getLongitude());
                            sb.append("||||");
                            sb.append(model.getMessage());
                            presenter.forwardMessage(sb.toString());
                        } else {
                            forwardMessage(model.getFileUrl(), model.getMessage());
                        }
                        onSelectionActive(false, false);
                    }
                }
            }
            break;
            case R.id.txt_delete:
                FileLogUtils.d(TAG, "onClick() R.id.txt_delete");
                // After "select all" with older messages present, the whole thread is reloaded and
                // deleted, not just the rows on screen.
                if (adapter.selectAllClicked && mHasPreviousMsgs) {
                    deleteSelectedMessages();
                } else if (adapter.selectedList != null && adapter.selectedList.size() > 0) {
                    // Positions are strings, so they are compared as integers. A plain string sort
                    // would give "10","3","7". Integer.valueOf throws if a position is not
                    // numeric.
                    Collections.sort(adapter.selectedPos, (s1, s2) -> Integer.valueOf(s1).compareTo(Integer.valueOf(s2)));
                    // Above the single-delete limit, messages are removed locally and the thread is bulk-deleted
                    boolean isBulk = adapter.selectedList.size() > DeviceConfigData.getInstance().getSingleDeleteLimit();
                    // Descending order removes the highest rows first, so lower positions stay
                    // valid: ["3","7","10"] becomes ["10","7","3"].
                    Collections.reverse(adapter.selectedPos);
                    // -1 means nothing is playing. A player id counts only when above 0, so it
                    // never matches a message by accident.
                    long cuurentPlayingMessageId = -1;
                    AudioMediaPlayer audioPlayer = FileMessageHolder.getAudioMediaPlayer();
                    if (audioPlayer != null && audioPlayer.getId() > 0) {
                        cuurentPlayingMessageId = audioPlayer.getId();
                    }
                    for (int i = 0; i < adapter.selectedList.size(); i++) {
                        ConversationModel msgModel = adapter.selectedList.get(i);
                        if (!isBulk) {
                            presenter.removeMessage(((int) msgModel.getId()),
                                    msgModel.getResourceUrl(), msgModel.getLineInfo(),
                                    msgModel.getFileUrl(), msgModel.getTimestamp());
                        } else {
                            // In bulk mode only files under "DIGITS/.Media" are deleted.
                            // Per-message removal is left to the presenter, and the thread is
                            // bulk-deleted afterwards in deleteRefresh.
                            String fileUrl = msgModel.getFileUrl();
                            if (!TextUtils.isEmpty(msgModel.getFileUrl())) {
                                if(fileUrl.contains("DIGITS/.Media")) {
                                    presenter.deleteFile(fileUrl);
                                }
                            }
                            new MessagesRepositoryInterface(getActivity()).removeMessagesData((int) msgModel.getId(), false);
                        }
                        // A type 3 message still uploading has its upload cancelled so it does not
                        // finish after the row is gone.
                        if (msgModel.getMessageType() == 3 &&
                                msgModel.getStatus() == ConversationStatus.STATUS_UPLOADING) {
                            presenter.cancelUpload(msgModel.getMessageId());
                        }
                        // Deleting the message whose audio is playing stops the player and closes
                        // its popup.
                        if (cuurentPlayingMessageId == msgModel.getId()) {
                            adapter.stopMediaPlayerAndDismissPopUp();
                        }
                        adapter.onDeleteMessageFinished(Integer.parseInt(adapter.selectedPos.get(i)));
                    }
                    deleteRefresh(isBulk);
                }
                break;


            case R.id.img_copy:
                // Copy works only for exactly one selected message. A file is downloaded; text
                // goes to the clipboard. Selection is cleared only on the text path, and only
                // while attached to an activity.
                if (adapter.selectedList.size() == 1) {
                    String msg = adapter.selectedList.get(0).getMessage();
                    String fileUrl = adapter.selectedList.get(0).getFileUrl();
                    FileLogUtils.d(TAG, "onClick: img_copy - " + msg + " " + fileUrl);
                    if (!TextUtils.isEmpty(fileUrl)) {
                        downloadImage(fileUrl);
                    } else {
                        if (getActivity() != null) {
                            ClipboardManager clipboard =
                                    (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                // The clip label is left empty; only the text matters.
                                ClipData clip = ClipData.newPlainText("", msg);
                                clipboard.setPrimaryClip(clip);
                                showToast(getString(R.string.message_copied));
                            }
                            onSelectionActive(false, false);
                        }
                    }
                }
                break;

            case R.id.img_cancel:
                onSelectionActive(false, false);
                break;

            default:
                break;
        }
    }

    /**
     * Takes the deleted count before clearing the selection, then resets selection state and UI.
     * When isBulk is true it also bulk-deletes the current thread.
     */
    private void deleteRefresh(boolean isBulk) {
        int logsSize = adapter.selectedList.size();
        adapter.selectedList.clear();
        adapter.selectedPos.clear();
        txt_count.setText("0");
        adapter.removedLogs.clear();
        onSelectionActive(false, false);
        adapter.notifyDataSetChanged();
        // From 40 deleted rows up, the list is reloaded rather than relying on the per-row adapter
        // removals.
        if (logsSize >= 40) {
            refreshMessageList();
        }
        // On tablets other views are told to refresh this thread's messages.
        if (isTablet && getActivity() != null) {
            getActivity().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(presenter.getThreadId()));
        }
        if (isBulk) {
            List<String> delThreads = new ArrayList<>();
            // The thread id is passed as a one-element list of strings.
            delThreads.add("" + presenter.getThreadId());
            new MessagesRepositoryInterface(getActivity()).bulkDeleteThread(getActivity(), delThreads);
        }
    }

    /**
     * Deletes every message in the thread except those in adapter.removedLogs.
     */
    private void deleteSelectedMessages() {
        FileLogUtils.d(TAG, "deleteSelectedMessages()");
        // Clearing disposes any earlier subscription so two deletions cannot run on the same
        // paginator.
        mCompositeDisposable.clear();
        // onBackpressureDrop discards triggers that arrive while a load is running. concatMap runs
        // loads one at a time on the io scheduler, and results come back on the main thread.
        Disposable disposable = mPaginator
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .concatMap(lastItemTtimestamp -> loadAllMessages())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadMessageList,
                        error -> FileLogUtils.e(TAG, "onError: " + error.getMessage(), error),
                        () -> FileLogUtils.d(TAG, "onComplete"));
        mCompositeDisposable.add(disposable);
        // The emitted value is ignored; it only triggers one load.
        mPaginator.onNext(0L);
    }

    /**
     * An empty list does nothing, not even the refresh.
     */
    private void loadMessageList(List<ConversationModel> conversationList) {
        FileLogUtils.d(TAG, "loadMessageList()");
        if (conversationList.size() > 0) {
            int removedLogsSize = adapter.removedLogs.size();
            long cuurentPlayingMessageId = -1;
            AudioMediaPlayer audioPlayer = FileMessageHolder.getAudioMediaPlayer();
            if (audioPlayer != null && audioPlayer.getId() > 0) {
                cuurentPlayingMessageId = audioPlayer.getId();
            }

            // removedCount stops the contains() lookup once every entry of removedLogs has been
            // matched. Example: with 2 removed logs, after both are skipped the rest are deleted
            // without further lookups.
            for (int i = 0, removedCount = 0; i < conversationList.size(); i++) {
                if (removedCount != removedLogsSize && adapter.removedLogs.contains(conversationList.get(i))) {
                    removedCount++;
                } else {
                    ConversationModel msgModel = conversationList.get(i);
                    if (!TextUtils.isEmpty(msgModel.getFileUrl())) {
                        String fileUrl = msgModel.getFileUrl();
                        // This path deletes files from both "DIGITS/.Media" and "DIGITS/Media".
                        // Anything else is left on disk and only logged.
                        if (fileUrl.contains("DIGITS/.Media") ||
                                fileUrl.contains("DIGITS/Media")) {
                            presenter.deleteFile(fileUrl);
                        } else {
                            FileLogUtils.d(TAG, "loadMessageList() file not in app directory. Not deleting file: " + fileUrl);
                        }
                    }
                    new MessagesRepositoryInterface(getActivity()).removeMessagesData((int) msgModel.getId(), false);
                    if (msgModel.getMessageType() == 3
                            && msgModel.getStatus() == ConversationStatus.STATUS_UPLOADING) {
                        presenter.cancelUpload(msgModel.getMessageId());
                    }
                    if (cuurentPlayingMessageId == msgModel.getId()) {
                        adapter.stopMediaPlayerAndDismissPopUp();
                    }
                    // The adapter is given the index in the loaded list, not a selection position.
                    adapter.onDeleteMessageFinished(i);
                }
            }
            // Always bulk, so deleteRefresh also bulk-deletes the thread.
            deleteRefresh(true);
        }
    }

    /**
     * Rebinds the fragment to another thread. The arguments must be set before initialize() and
     * processIntentActions() read them.
     */
    public void launchMessageConversation(String contactName, String remoteUri, long threadId,
                                          String webPadId, String forwardMessage, int threadType) {
        FileLogUtils.i(TAG, "ConversationFragment : launchMessageConversation strName: " + contactName + " strRemoteUri : " + remoteUri + " threadId : " + threadId + " PAFNumber : " + presenter.getPAFUri() + " groupType : " + threadType);
        Bundle bundle = new Bundle();
        bundle.putString("action", "InIMActions.ActionInitiateIM");
        bundle.putInt("extra_group_type", threadType);
        bundle.putLong("ext_msg_thread_id", threadId);
        bundle.putString("extra_user_did", presenter.getPAFUri());
        bundle.putString("extra_lineinfo_paf_header", webPadId);
        bundle.putString("extra_remote_uri", remoteUri);
        bundle.putString("extra_display_name", contactName);
        bundle.putString("extra_forward_message", forwardMessage);

        // The real-time handler is pointed at this thread before loading, so incoming events for
        // it reach this view.
        MessageRealTimeEventHandler.setCurrentShowingThreadId(threadId);
        MessageRealTimeEventHandler.setViewToUpdate(this, threadId);

        setArguments(bundle);
        // The old loader is dropped and the binding unbound so ensureBound() below binds fresh
        // data for the new thread.
        mConversationLoader = null;
        if (mBinding != null && mBinding.isBound()) {
            mBinding.unbind();
        }
        setHasOptionsMenu(false);
        initialize();
        processIntentActions(getArguments());
        loadCapabilityIfRequired();
        mHandler = new Handler();
        // The recycler view is set up before the binding's data is initialised, and the initial
        // load follows both.
        setupRecyclerView();
        if (mBinding != null) {
            mBinding.ensureBound();
            mBinding.getData().init(mBinding);
        }
        setupUI(bundle);
        // A thread id of 0 or less means no stored conversation yet, so nothing is loaded.
        if (presenter.getThreadId() > 0) {
            loadInitialChatConversation();
        }
        setUpConnectionStatusChangeListener();
        setItemClickListener();
        layoutSendMessage.setVisibility(View.VISIBLE);
    }
    private void loadCapabilityIfRequired() {
        if (presenter.needCapability()) {
            mBinding.getData().loadCapabilityData(mBinding);
        }
    }

    /**
     * Runs the query inside map, so it executes on the subscriber's thread (io, in
     * deleteSelectedMessages). The current time is the upper bound and mSearchKey still filters,
     * so an active search limits which messages are returned.
     */
    private Flowable<List<ConversationModel>> loadAllMessages() {
        return Flowable.just(true)
                .map(mark -> presenter.imGetMessagesInThread(getThreadId(), System.currentTimeMillis(), mSearchKey));
    }

    private void forwardMessage(String fileUrl, String message) {
        FileLogUtils.d(TAG, " forwardMessage " + fileUrl + " message " + message);
        // Files in the app media folder are copied to a new file before forwarding
        if (!TextUtils.isEmpty(fileUrl) && fileUrl.contains("DIGITS/.Media")) {
            File file = new File(fileUrl);
            String fileName = Utils.getFileNameFromPath(fileUrl);
            String newFileName = Utils.checkAndRenameFile(FileUtils.getAppImageMediaDirectory() + File.separator + fileName);
            FileLogUtils.d(TAG, "forwardFile copyFile " + fileUrl + " fileName : " + fileName + " newFile: " + newFileName);
            boolean isCopied = FileUtils.copyFile(file, new File(newFileName));
            if (isCopied) {
                presenter.forwardMessage(newFileName);
            } else {
                // If the copy fails, the message text is forwarded, or the original path when the
                // text is empty.
                presenter.forwardMessage(TextUtils.isEmpty(message) ? fileUrl : message);
            }
        } else {
            FileLogUtils.d(TAG, " forwardMessage fileUrl:" + fileUrl + " message " + message);
            presenter.forwardMessage(TextUtils.isEmpty(message) ? fileUrl : message);
        }
    }

}
