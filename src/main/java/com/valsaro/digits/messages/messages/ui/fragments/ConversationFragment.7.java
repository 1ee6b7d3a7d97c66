package com.valsaro.digits.messages.messages.ui.fragments;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.activities.CameraActivity;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.ui.customviews.mediapicker.OpenGallery;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationFragment extends BaseFragment implements ConversationView, AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener, ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,
        ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener, PermissionsStateListener,
        ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();

    protected GroupMessagesAttendeesFragment groupAttendies;

    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);

    protected ConversationAdapter adapter;

    public HashMap<String, String> isComposingSenderList = new HashMap<>();

    public Handler mHandler = null;

    public ConversationPresenterImpl presenter;

    @BindView(R.id.layoutSendMessage)
    LinearLayout layoutSendMessage;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.btnSendMessage)
    ImageView btSendMsg;

    @BindView(R.id.btn_record_audio)
    ImageView btnAudioRecord;

    @BindView(R.id.audio_recording_ph_parent)
    LinearLayout audioRecordingHolder;

    @BindView(R.id.record_timer)
    Chronometer mRecordTimer;

    public AlertDialog dialog;

    // Hides the typing indicator once no composing refresh has arrived in time
    public final Runnable startIsTypingRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startIsTypingRunnable);
            isComposingSenderList.clear();
            isTypingTextView.setVisibility(View.GONE);
        }
    };

    @BindView(R.id.isTyping_textView)
    public TextView isTypingTextView;

    @BindView(R.id.ibAttachment)
    ImageButton ibAttachment;

    @BindView(R.id.preview_container_view)
    PreviewContainerView mPreviewContainerView;

    private AccessibilityManager manager;

    private boolean isDraftUpdated = false;
    private boolean isEmergencyNumber = false;

    @Override
    public void onThreadIdUpdated(long threadId) {
        FileLogUtils.d(TAG, "onThreadIdUpdated presenter.getThreadId()" + presenter.getThreadId() + " threadId:" + threadId);

        // Only a real change resets the presenter, the binding and the attendee list, and reloads
        // the messages. A repeated id does no reload.
        if (presenter.getThreadId() != threadId) {
            presenter.setThreadId(threadId);
            mBinding.getData().setThreadId(presenter.getThreadId());

            if (groupAttendies != null) {
                groupAttendies.updateThreadId(threadId);
            }

            if (adapter != null) {
                adapter.clearForReload();
            }
            loadInitialChatConversation();
        }
        // Runs even when the presenter already had this id, so an adapter that fell behind is
        // brought back in line without a reload.
        if (adapter.getThreadId() != threadId) {
            adapter.updateThreadId(presenter.getThreadId());
            mBinding.getData().setThreadId(presenter.getThreadId());
        }
    }

    @Override
    public void refreshMessageList() {
        // The adapter is cleared even when detached, but reloading needs an attached activity.
        if (adapter != null) {
            adapter.clearForReload();
        }
        FileLogUtils.d(TAG, "refreshMessageList");
        if (getActivity() != null) {
            loadInitialChatConversation();
        }
    }

    @Override
    public void fileTransferInProgress(String sessionId, String txId, int percent, String remoteUri, String path) {
        adapter.updateFileTransferProgress(sessionId, txId, percent, remoteUri, path);
    }

    @Override
    public void onFileUploadComplete(String fileName) {
        FileLogUtils.d(TAG, "onFileUploadComplete: ");
        adapter.updateFileUploadComplete(fileName);
    }

    boolean uccSdkManagerDestroyed = false;

    @Override
    public void handleServiceDestroyed() {
        FileLogUtils.d(TAG, " handleServiceDestroyed");
        // Only records that the service is gone. No UI is changed here.
        uccSdkManagerDestroyed = true;
    }

    @Override
    public void handleOnMessageStatusUpdated(String sessionId, String remoteUri) {
        updateGroupMessage(remoteUri, null, 1, presenter.getPAFUri());
    }


    /**
     * The attendee fragment, when present, is disabled and enabled together with the send bar.
     */
    private void disableUI() {
        FileLogUtils.d(TAG, "disableUI");
        layoutSendMessage.setVisibility(View.GONE);
        if (groupAttendies != null) {
            groupAttendies.disableUI();
        }
    }

    private void enableUI() {
        layoutSendMessage.setVisibility(View.VISIBLE);
        if (groupAttendies != null) {
            groupAttendies.enableUI();
        }
    }

    @Override
    public void launchMessageConversation(String displayName, String participants, long threadId, String pafUri) {
        ArrayList<String> contactList = Utils.getParticipantList(participants);
        String remoteUri1 = Utils.getRemoteUriFromListForeDigits(new ArrayList<>(contactList), pafUri);
        // A comma in the resolved remote URI marks the conversation as a group (1). Otherwise it
        // is 0.
        launchMessageConversation(displayName, remoteUri1, threadId, pafUri, null, remoteUri1.contains(",") ? 1 : 0);
    }


    @Override
    public void HandleIsComposing(String sessionId, String remoteUri, String refresh, boolean active) {
        FileLogUtils.d(TAG, "HandleIsComposing: sessionId: " + sessionId + " \nremoteUri: " + remoteUri + " refreshTime : " + refresh + " isActive : " + active);
        if (isEmergencyNumber) {
            FileLogUtils.d(TAG, "isComposing not supported for Emergency number");
            return;
        }
        if (isAdded()) {
            if (active) {
                // Only senders that match one of the conversation's participants are shown. Events
                // for other conversations are dropped.
                if (remoteUri != null && groupContainsRemoteUri(remoteUri)) {
                    // A composing event from this user's own line is skipped, so the user never
                    // sees themselves as typing.
                    if (presenter.getPAFUri() != null && PhoneNumberUtils.compare(presenter.getPAFUri(), remoteUri)) {
                        FileLogUtils.d(TAG, "isComposing received for same line. Ignore");
                        return;
                    }
                    Contact contact = ContactSearch.getContactFromNumber(remoteUri);
                    String name = (contact != null) ? contact.getName() : remoteUri;
                    createIsComposingText(remoteUri, name, active);
                    // refresh time is given in seconds
                    int threadDebounceDelay = parseRefreshDelay(refresh);
                    mHandler.removeCallbacks(startIsTypingRunnable);
                    mHandler.postDelayed(startIsTypingRunnable, threadDebounceDelay);
                }
            } else {
                createIsComposingText(remoteUri, "", active);
            }
        }
    }


    /**
     * isComposingSenderList maps remote URI to display name. An inactive event removes that
     * sender, and an active event adds or replaces the name, so a repeated sender is never counted
     * twice. Names are joined in HashMap order, which is not stable.
     */
    public void createIsComposingText(String remoteUri, String remoteUserName, boolean isActive) {
        boolean isGroup = Utils.isGroup(presenter.getRemoteUri());
        FileLogUtils.d(TAG, "createIsComposingText :  remoteUri: " + remoteUri + " remoteUserName : " + remoteUserName + " isActive : " + isActive + " isGroup: " + isGroup);
        String senderNames = "";
        if (!isActive) {
            if (isGroup) {
                isComposingSenderList.remove(remoteUri);
                if (isComposingSenderList.size() > 0) {
                    for (Map.Entry<String, String> entry : isComposingSenderList.entrySet()) {
                        String name = entry.getValue();
                        if (!TextUtils.isEmpty(senderNames)) {
                            senderNames += ", ";
                        }
                        senderNames += name;
                    }
                    isTypingTextView.setText(senderNames + " " + getString(R.string.is_Typing));
                    // The layout change listener is detached while the indicator is visible and
                    // reattached when it hides, so only one state holds it at a time.
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.VISIBLE);
                } else {
                    mHandler.removeCallbacks(startIsTypingRunnable);
                    recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.GONE);
                }
            } else {
                // In a one-to-one chat any inactive event hides the indicator at once, because
                // there is no list of other senders to keep.
                mHandler.removeCallbacks(startIsTypingRunnable);
                recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
                isTypingTextView.setVisibility(View.GONE);
            }
        } else {
            if (isGroup) {
                if (isComposingSenderList.isEmpty()) {
                    isTypingTextView.setText(remoteUserName + " " + getString(R.string.is_Typing));
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.VISIBLE);
                    isComposingSenderList.put(remoteUri, remoteUserName);
                } else {
                    isComposingSenderList.put(remoteUri, remoteUserName);
                    for (Map.Entry<String, String> entry : isComposingSenderList.entrySet()) {
                        String name = entry.getValue();
                        if (!TextUtils.isEmpty(senderNames)) {
                            senderNames += ", ";
                        }
                        senderNames += name;
                    }
                    // The plural text is used only when more than one sender is composing.
                    if (isComposingSenderList.size() > 1) {
                        isTypingTextView.setText(senderNames + " " + getString(R.string.are_Typing));
                    } else {
                        isTypingTextView.setText(senderNames + " " + getString(R.string.is_Typing));
                    }
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.VISIBLE);
                }
            } else {
                isTypingTextView.setText(remoteUserName + " " + getString(R.string.is_Typing));
                recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);
                isTypingTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts the composing refresh value, in seconds, into a hide delay in milliseconds, e.g.
     * "3" gives 3000. Empty, non-numeric or negative input falls back to 5000.
     */
    private static int parseRefreshDelay(String refresh) {
        if (TextUtils.isEmpty(refresh)) {
            return 5000;
        }
        try {
            int seconds = Integer.parseInt(refresh);
            // Values above Integer.MAX_VALUE / 1000 (2147483) would overflow int when multiplied
            // by 1000, so they also fall back to 5000.
            if (seconds < 0 || seconds > Integer.MAX_VALUE / 1000) {
                return 5000;
            }
            return seconds * 1000;
        } catch (NumberFormatException e) {
            return 5000;
        }
    }

    private boolean groupContainsRemoteUri(String remoteUri) {
        // The conversation's remote URI is a comma-separated participant list.
        // PhoneNumberUtils.compare matches numbers loosely, so differently formatted forms of the
        // same number still match.
        String[] remoteArray = presenter.getRemoteUri().split(",");
        for (String uri : remoteArray) {
            if (PhoneNumberUtils.compare(uri, remoteUri)) {
                FileLogUtils.d(TAG, " part of group : " + remoteUri);
                return true;
            }
        }
        return false;
    }

    private void onSelectAttachSnapshot() {
        // The same request code goes to the permission request and to startActivityForResult, so
        // both callbacks can resume the same action.
        if (PermissionsUtil.getInstance().checkAndRequestCameraStoragePermission(getActivity(), 3003, this, getChildFragmentManager())) {
            attachSnapShot();
        }
    }

    public void attachSnapShot() {
        startActivityForResult(CameraActivity.createTakePictureIntent(getActivity(), FileUtils.getImageFolder().getAbsolutePath()), 3003);
    }

    public void selectVideo() {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(),
                3004, this, getChildFragmentManager())) {
            // Callers use mode 1 for video and 0 for pictures, with at most 10 items per pick.
            openGallery(1, 10, 3004);
        }
    }

    public void selectPicture() {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(),
                3002, this, getChildFragmentManager())) {
            openGallery(0, 10, 3002);
        }
    }

    public void openGallery(int type, int maxSelection, int requestType) {
        Intent intent = new Intent(getActivity(), OpenGallery.class);
        intent.putExtra("title", "");
        intent.putExtra("mode", type);
        intent.putExtra("maxSelection", maxSelection);
        startActivityForResult(intent, requestType);
    }

    public void selectFile() {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), 3005,
                this, getChildFragmentManager())) {
            openFileManager();
        }
    }

    public void openFileManager() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream. The catch
        // covers devices with no app able to handle the request.
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(chooseFile, 3005);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.install_file_manager), Toast.LENGTH_SHORT).show();
        }
    }

    private void selectContacts() {
        if (PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), 3006, this, getChildFragmentManager())) {
            openContacts();
        }
    }

    private void openContacts() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 3006);
    }

    public void onSelectRecordVideo() {
        if (PermissionsUtil.getInstance().checkAndRequestCameraStoragePermission(getActivity(), 3007, this, getChildFragmentManager())) {
            recordVideo();
        }
    }

    public void recordVideo() {
        startActivityForResult(CameraActivity.createRecordVideoIntent(getActivity(), FileUtils.getImageFolder().getAbsolutePath()), 3007);
    }

    public void selectLocation() {
        if (Utils.hasAllE911Permissions(getContext())) {
            launchPlacePicker();
        } else {
            Utils.launchE911PermissionsActivity(this, 1221, 3023);
        }
    }

    private void parseSharedIntent(Intent intent) {
        Uri data = intent.getData();
        String action = intent.getAction();
        String type = intent.getType();
        FileLogUtils.d(TAG, "action: " + action + ", data: " + data + ", type: " + type);

        // Only ACTION_SEND_MULTIPLE is treated as several files. Every other action goes to the
        // single-file path along with its MIME type.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            setShareMultipleFiles(intent);
        } else {
            setShareFile(intent, type);
        }
    }


    private MediaRecorder mRecorder = null;
    private File mRecordingFile = null;
    private boolean isRecording = false;


    private void recorderStart() {
        FileLogUtils.d(TAG, "recorderStart called");
        File dir = FileUtils.getMediaStorageFile();
        mRecordingFile = new File(dir, System.currentTimeMillis() + "_recorded_digits.m4a");
        // The output file is only set while a new recorder is configured. This relies on
        // recorderStop and the error paths always nulling mRecorder.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder. prepare must come before start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(128);
        }

        try {
            mRecorder.prepare();
            // Set before start so a stop arriving mid-start still sees a recording. Both catch
            // blocks reset it.
            isRecording = true;
            mRecorder.start();
            mRecordTimer.setBase(SystemClock.elapsedRealtime());
            mRecordTimer.start();
            updateRecordingUI();
        } catch (IllegalStateException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
            Toast.makeText(getContext(), getResources().getString(R.string.audio_record_not_avilable_during_call),
                    Toast.LENGTH_SHORT).show();
            isRecording = false;
            // Releasing and nulling on failure leaves nothing half-prepared for the next attempt.
            mRecorder.release();
            mRecorder = null;
            return;
        } catch (IOException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
            Toast.makeText(getContext(), getResources().getString(R.string.audio_record_not_avilable_during_call),
                    Toast.LENGTH_SHORT).show();
            isRecording = false;
            mRecorder.release();
            mRecorder = null;
            return;
        }
        FileLogUtils.d(TAG, "recording started");
    }

    private void recorderStop() {
        FileLogUtils.d(TAG, "recorderStop called");
        // A stop without a running recording is a no-op, so repeated calls are harmless.
        if (mRecorder == null || !isRecording) {
            return;
        }
        isRecording = false;
        try {
            mRecorder.stop();
            mRecorder.reset();
        } catch (RuntimeException stopException) {
            stopException.printStackTrace();
        } finally {
            mRecordTimer.stop();
            mRecorder.release();
            // Nulling the recorder makes the next recorderStart build and configure a new instance
            // with a new output file.
            mRecorder = null;
            updateRecordingUI();
        }
    }

    @Override
    public void showChooseLineDialog(String participant, String intentAction) {
        // The call is a video call only when the action string equals "Video Call" exactly.
        boolean isVideoCall = TextUtils.equals(intentAction, "Video Call");
        Lines lines = Lines.getInstance(getContext());
        List<Line> activeLines = lines.getActiveLines();
        // With no active lines, the configured toast text is used, and the local string is used
        // when the config has none.
        if (activeLines == null || activeLines.size() == 0) {
            String text = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            if (TextUtils.isEmpty(text)) {
                text = getContext().getResources().getString(R.string.error_line_not_registered);
            }
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        // With exactly one active line the call starts directly, without asking.
        if (activeLines.size() == 1) {
            presenter.navigateToCallScreen(participant, activeLines.get(0).lineId, isVideoCall);
            return;
        }
        LineSelectionAdapter chooseLineAdapter = new LineSelectionAdapter(getContext(), R.layout.lines_list_item, activeLines);
        DeviceConfigMessagesModel options = new DeviceConfigMessagesModel();
        options.setHeadertext(getResources().getString(R.string.which_line_call));
        AlertDialogFragment alertFragment = AlertDialogFragment.newInstance(options);
        alertFragment.show(getChildFragmentManager(), "dialog");
        alertFragment.setAdapter(chooseLineAdapter);
        alertFragment.setDialogListClickListener((dialog, index) -> {
            // Index -1 and out-of-range indices are ignored, so a dismissed or stale selection
            // starts no call.
            if (index != -1 && index < activeLines.size()) {
                presenter.navigateToCallScreen(participant, activeLines.get(index).lineId, isVideoCall);
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateRecordingUI() {
        FileLogUtils.d(TAG, "updateRecordingUI()==> isRecording: " + isRecording);
        if (isRecording) {
            audioRecordingHolder.setVisibility(View.VISIBLE);
            btnAudioRecord.setBackgroundTintList(ColorStateList.valueOf(
                    ResourcesCompat.getColor(getResources(), R.color.tm_magenta, null)));
            btnAudioRecord.setImageTintList(ColorStateList.valueOf(
                    ResourcesCompat.getColor(getResources(), R.color.white, null)));
        } else {
            audioRecordingHolder.setVisibility(View.GONE);
            // Null tints restore the button's default look when recording ends.
            btnAudioRecord.setBackgroundTintList(null);
            btnAudioRecord.setImageTintList(null);
        }
    }

    private void checkAndSendAudioNote() {
        if (mRecordingFile != null) {
            // MediaPlayer.create returns null when the file cannot be opened. In that case nothing
            // is sent.
            MediaPlayer mPlayer = MediaPlayer.create(getActivity(), Uri.parse(mRecordingFile.getAbsolutePath()));
            if (mPlayer != null) {
                FileLogUtils.d(TAG, String.valueOf(mPlayer.getDuration()));
                // Recordings shorter than one second are not attached. The file reference is
                // cleared only after a successful attach, so the same note is not attached twice.
                if (mPlayer.getDuration() >= 1000) {
                    presenter.handleMediaAttached(Uri.parse("file://" + mRecordingFile.getAbsolutePath()));
                    btSendMsg.setEnabled(true);
                    mRecordingFile = null;
                }
                mPlayer.release();
            }
        }
    }


    @Override
    public void onPreviewModeClose() {
        mPreviewContainerView.setVisibility(View.GONE);
        btSendMsg.setEnabled(false);
        ibAttachment.setVisibility(View.VISIBLE);
        // Closing the preview disables sending and brings back the attachment button. The draft is
        // marked as changed.
        isDraftUpdated = true;
    }

    @Override
    public void onPreviewContainerAttached(PreviewFileData fileData) {
        FileLogUtils.d(TAG, "onPreviewContainerAttached: ");
        int type = fileData.getPreviewFileType();
        // Types 0, 1 and 4 pass the preview image path, and type 3 passes a single space instead.
        // Any type not listed adds no preview.
        switch (type) {
            case 1:
                showPreviewContainer(type, fileData.getPreviewFilePath(), fileData.getPreviewImagePath());
                break;
            case 0:
                showPreviewContainer(type, fileData.getPreviewFilePath(), fileData.getPreviewImagePath());
                break;
            case 4:
                showPreviewContainer(type, fileData.getPreviewFilePath(), fileData.getPreviewImagePath());
                break;
            case 3:
                showPreviewContainer(type, fileData.getPreviewFilePath(), " ");
                break;
            case 2:
                showPreviewContainerImage(type, fileData.getPreviewFilePath(), "", null);
                break;

        }
    }

    @Override
    public void onPreviewModeVisibilityChange(boolean visible) {
        FileLogUtils.d(TAG, "onPreviewModeVisibilityChange: ");
    }

    @Override
    public void onPreviewMediaRemoved() {
        FileLogUtils.d(TAG, "onPreviewMediaRemoved: ");
        // The removal is only read out when accessibility is enabled.
        if (manager != null && manager.isEnabled()) {
            readOutData(getString(R.string.file_preview_removed));
        }
    }

    public void showPreviewContainer(PreviewFileData fileData) {
        // Does nothing when the view is not bound or there is no data.
        if (mPreviewContainerView == null || fileData == null) {
            return;
        }
        mPreviewContainerView.addPreviewFileData(fileData);
        mPreviewContainerView.setVisibility(View.VISIBLE);
        isDraftUpdated = true;
    }

}
