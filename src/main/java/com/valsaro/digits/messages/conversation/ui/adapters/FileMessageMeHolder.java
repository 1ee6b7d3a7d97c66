/*
 * Renders a file message sent by the current user and keeps its views in step with the message's
 * delivery and transfer state. The base holder's bind fills the shared content, and this class
 * adds the progress text, status label, pending icon, play button and retry text.
 * updateMessageStatus maps each ConversationStatus to a set of visibilities and records a status
 * string in messageStatus, which getContentDescription later reads for accessibility. Taps on the
 * retry text either re-upload through the fragment or restart a download, and taps on the play
 * button or thumbnails open the file.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.Utils;

/**
 * Holder for file messages sent by the current user.
 */
public class FileMessageMeHolder extends FileMessageHolder implements ProgressAwareView {
    /**
     * Log tag shared by the Log and FileLogUtils calls below, and equal to the simple class name.
     */
    private static final String TAG = FileMessageMeHolder.class.getSimpleName();

    /**
     * Row holding progressValue, shown while an upload or download is running and hidden once a
     * final status is reached.
     */
    @BindView(R.id.progress_holder)
    LinearLayout llProgressHolder;

    @BindView(R.id.progress_text)
    TextView progressValue;

    @BindView(R.id.tv_message_sent_status)
    TextView sentMessageStatus;

    @BindView(R.id.play_button)
    ImageButton playButton;

    @BindView(R.id.voicemail_view)
    RelativeLayout audioMediaView;

    @BindView(R.id.more_option)
    ImageView more_option;

    @BindView(R.id.file_me_parent)
    ConstraintLayout parent;

    @BindView(R.id.iv_pending_status)
    ImageView ivPendingStatus;
    /**
     * Status text last written by updateMessageStatus for the sending, sent, delivered, read and
     * failed states. The receive and download error cases leave it unchanged, and
     * getContentDescription replaces an empty value with the sent string.
     */
    String messageStatus = "";

    public FileMessageMeHolder(View itemView, ConversationFragment conversationFragment, SlideNotifyListener listener) {
        super(itemView, conversationFragment, listener);
    }

    @Override
    public void bind(ConversationModel message,
                     int unreadCount,
                     int lastSeenMessageHash,
                     String receiver,
                     boolean isMessageRead, ConversationModel prevMessage, int position) {
        // Hidden before super.bind so a reused holder starts without the audio view;
        // showAudioMessage is the method here that makes it visible again.
        audioMediaView.setVisibility(View.GONE);
        super.bind(message, unreadCount, lastSeenMessageHash, receiver, isMessageRead,prevMessage, position);

        // A negative percent leaves the previous text in place, while 42 shows as "42%".
        if (message.getProgressPercent() >= 0) {
            progressValue.setText(message.getProgressPercent() + "%");
        }
    }

    // Retries the upload of a failed send, or the download of a failed download.
    @OnClick(R.id.error_message)
    void sendAgain() {
        // A non-null file URL is required by both branches. Send and receive errors re-upload
        // through the fragment, a download error restarts the download, and any other status
        // ignores the tap.
        if (message.getFileUrl() != null && (message.getStatus() == ConversationStatus.STATUS_SENDING_ERROR
                || message.getStatus() == ConversationStatus.STATUS_RECEIVED_ERROR)) {
            // On the last message the retry text stays INVISIBLE so its space remains reserved;
            // elsewhere GONE collapses it.
            if (isLastMessage){
                errorMessage.setVisibility(View.INVISIBLE);
            }else{
                errorMessage.setVisibility(View.GONE);
            }
            llProgressHolder.setVisibility(View.VISIBLE);
            // Shows the percent stored on the message, so a retry starts from the last known value
            // until updateDownloadProgress or a rebind changes it.
            progressValue.setText(message.getProgressPercent()+"%");
            mConversationFragment.uploadMediaFile(message.getMessageId(), message.getFileName(), message.getFileUrl(), message.getFileThumbUrl());
        } else if (message.getFileUrl() != null && (message.getStatus() == ConversationStatus.STATUS_FILE_DOWNLOAD_ERROR)) {
            downloadMediaFile();
        }
    }
    @Override
    protected void showAudioMessage(ConversationModel message) {
        // The audio layout replaces the options icon, play button and portrait thumbnail, and the
        // accessibility text is set before the base class fills the audio view.
        more_option.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        thumbnailImagePortrait.setVisibility(View.GONE);
        audioMediaView.setVisibility(View.VISIBLE);
        setContentDescription(mConversationFragment.getString(R.string.audio_sent));
        super.showAudioMessage(message);
    }

    @Override
    public void updateMessageStatus() {
        // Each case picks the status label, play button, retry text and progress row for one
        // state. The UPLOADING case may change the status and call this method again.
        Log.d(TAG, "bind: status: "+message.getStatus().name()+" : "+message.getStatus()+" ProgressPercent: "+message.getProgressPercent());
        switch (message.getStatus()) {
            case STATUS_SENDING:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.me_message_status_sending));
                playButton.setVisibility(View.GONE);
                updateRetryStatus(false);
                // The progress row is only forced visible at exactly 100; any other percent leaves
                // its current visibility unchanged.
                if(message.getProgressPercent() == 100) {
                    llProgressHolder.setVisibility(View.VISIBLE);
                }
                messageStatus = mConversationFragment.getContext().getString(
                        R.string.me_message_status_sending);
                break;

            case STATUS_SENT:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.me_message_status_sent));
                updatePlayButtonView(mediaType);
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.GONE);
                messageStatus = mConversationFragment.getContext().getString(
                        R.string.me_message_status_sent);
                break;

            case STATUS_SENT_DELIVERED:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.me_message_status_delivered));
                // Media type 1 shows the play button and every other type hides it, which is the
                // same rule as updatePlayButtonView, called again further down.
                if (mediaType == 1) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.GONE);
                updatePlayButtonView(mediaType);
                messageStatus = mConversationFragment.getContext().getString(
                        R.string.me_message_status_delivered);
                break;

            case STATUS_SENT_READ:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.me_message_status_read));
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.GONE);
                updatePlayButtonView(mediaType);
                messageStatus = mConversationFragment.getContext().getString(
                        R.string.me_message_status_read);
                break;

            // Passing false hides the status label. The retry text then becomes visible with the
            // send-failure text that getErrorMessage picks for this status.
            case STATUS_SENDING_ERROR:
                updateMessageStatusView(message.getStatus(), false, "");
                updatePlayButtonView(mediaType);
                llProgressHolder.setVisibility(View.GONE);
                messageStatus = mConversationFragment.getContext().getString(
                        R.string.me_message_status_failed);
                updateRetryStatus(true);
                break;

            // The status label and play button are hidden, and the retry text shows the
            // download-failure text. messageStatus keeps its earlier value.
            case STATUS_RECEIVED_ERROR:
            case STATUS_FILE_DOWNLOAD_ERROR:
                updateMessageStatusView(message.getStatus(), false, "");
                playButton.setVisibility(View.GONE);
                llProgressHolder.setVisibility(View.GONE);
                updateRetryStatus(true);
                break;

            case STATUS_UPLOAD_SUCCESS:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.me_message_status_uploading_success));
                updateRetryStatus(false);
                playButton.setVisibility(View.GONE);
                llProgressHolder.setVisibility(View.VISIBLE);
                break;

            case STATUS_UPLOADING:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.me_message_status_uploading));
                playButton.setVisibility(View.GONE);
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.VISIBLE);
                // A finished upload moves on to the sending state
                if (message.getProgressPercent() == 100) {
                    // With percent 100 the recursive call takes the STATUS_SENDING branch, which
                    // shows the sending label, keeps the progress row visible because the percent
                    // is still 100, and sets messageStatus to the sending string.
                    message.setStatus(ConversationStatus.STATUS_SENDING);
                    updateMessageStatus();
                }
                break;

            case STATUS_DOWNLOAD_PROGRESS:
                updateMessageStatusView(message.getStatus(), true, mConversationFragment.getContext().getResources().getString(R.string.downloading));
                playButton.setVisibility(View.GONE);
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.VISIBLE);
                break;

            case STATUS_PENDING:
                updateMessageStatusView(message.getStatus(), true, "");
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.GONE);
                updatePlayButtonView(mediaType);
                break;

            default:
                updateMessageStatusView(message.getStatus(), false, "");
                updatePlayButtonView(mediaType);
                updateRetryStatus(false);
                llProgressHolder.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected String getContentDescription(int messageType, String message) {
        FileLogUtils.d(TAG, "getContentDescription() ==>> mediaType: " + messageType + ", ftType: " + message);
        String sender_name = Utils.getTalkBackSenderNameFormat(mConversationFragment.getContext(), "", true);
        // The fallback is stored back into messageStatus, so later calls also report sent until
        // updateMessageStatus writes another value.
        messageStatus = TextUtils.isEmpty(messageStatus) ? mConversationFragment.getContext().getResources().getString(R.string.me_message_status_sent) : messageStatus;
        return Utils.getContentDescriptionForMsg(mConversationFragment.getContext(), sender_name, messageType, "", messageStatus, this.message.getTimestamp(), message);
    }

    /**
     * Only type 1 gets a visible play button.
     */
    private void updatePlayButtonView(int messageType) {
        if (messageType == 1) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * The text is refreshed even when the view is hidden, so a later switch to VISIBLE shows the
     * wording for the current status.
     */
    private void updateRetryStatus(boolean isFailed) {
        errorMessage.setText(getErrorMessage());
        errorMessage.setContentDescription(getErrorMessage());
        errorMessage.setVisibility(isFailed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void adjustItemMargin (ConversationModel prevMessage) {
        // Built fresh on every call, so any earlier margins on parent are replaced completely.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A previous message of type 1, 3 or 7 gives a 5dp top gap. Any other type, or no previous
        // message, gives 10dp.
        if(prevMessage != null) {
            switch (prevMessage.getMessageType()) {
                case 3:
                case 1:
                case 7:
                    params.setMargins(0, Utils.convertDpToPx(5, mConversationFragment.getContext()),0,0);
                    break;
                default:
                    params.setMargins(0, Utils.convertDpToPx(10, mConversationFragment.getContext()),0,0);
                    break;
            }
        }else{
            params.setMargins(0,Utils.convertDpToPx(10, mConversationFragment.getContext()),0,0);
        }
        parent.setLayoutParams(params);
    }

    private String getErrorMessage() {
        FileLogUtils.d(TAG, "getErrorMessage: " + message.getStatus().name());
        // The send-failure text CDM03 is the default. Download and receive errors switch to CDM04,
        // and any other status is logged and keeps CDM03.
        String errorStr = errorModel("CDM03");
        switch (message.getStatus()) {
            case STATUS_SENDING_ERROR:
                errorStr = errorModel("CDM03");
                break;
            case STATUS_FILE_DOWNLOAD_ERROR:
            case STATUS_RECEIVED_ERROR:
                errorStr = errorModel("CDM04");
                break;
            default:
                FileLogUtils.e(TAG, "unknown error status: " + message.getStatus().name());
                break;
        }
        return errorStr;
    }

    // Uses the configured modal message text, falling back to the local strings.
    private String errorModel(String cdm) {
        // Config text for the code comes first. When none exists, a local model is built whose
        // body is the matching local string and whose other fields are empty.
        DeviceConfigMessagesModel modalData = null;
        String bodyText = "";
        if (cdm.equals("CDM03")) {
            modalData = DeviceConfigData.getInstance().getModalMessage("CDM03");
        } else if (cdm.equals("CDM04")) {
            modalData = DeviceConfigData.getInstance().getModalMessage("CDM04");
        }

        if (modalData == null) {
            modalData = new DeviceConfigMessagesModel();
            if (cdm.equals("CDM03")) {
                bodyText = mConversationFragment.getString(R.string.error_file_not_sent);
            } else if (cdm.equals("CDM04")) {
                bodyText = mConversationFragment.getString(R.string.error_file_download_failed);
            }
            modalData.setHeadertext("");
            modalData.setBodytext(bodyText);
            modalData.setCleft("");
            modalData.setCright("");
        }
        return modalData.getBodytext();
    }

    private void updateMessageStatusView(ConversationStatus status, boolean isFileAvailable, String errorMessage) {
        // When true, STATUS_PENDING shows the pending icon instead of the label. Other statuses
        // show the label with the given text only on the last message.
        if (isFileAvailable) {
            if (status.equals(ConversationStatus.STATUS_PENDING)) {
                sentMessageStatus.setVisibility(View.GONE);
                ivPendingStatus.setVisibility(View.VISIBLE);
            } else {
                ivPendingStatus.setVisibility(View.GONE);
                if (isLastMessage) {
                    sentMessageStatus.setVisibility(View.VISIBLE);
                    sentMessageStatus.setText(errorMessage);
                }else{
                    sentMessageStatus.setVisibility(View.GONE);
                }
            }
        } else {
            // When false, only the last message with STATUS_NONE keeps the label's space through
            // INVISIBLE; all other cases collapse it.
            if(isLastMessage && status == ConversationStatus.STATUS_NONE) {
                sentMessageStatus.setVisibility(View.INVISIBLE);
            }else {
                sentMessageStatus.setVisibility(View.GONE);
            }
            ivPendingStatus.setVisibility(View.GONE);
        }
    }

    private void downloadMediaFile() {
        // Returns without any change when the URL is null or empty.
        if(message != null) {
            String fileUrl = message.getFileUrl();
            if (null == fileUrl || fileUrl.isEmpty()) {
                return;
            }
            FileLogUtils.d(TAG, "FileUrl: " + fileUrl);
            String fileName = message.getFileName();
            if (null == fileName || fileName.isEmpty()) {
                // A missing name becomes "file_" plus the current epoch milliseconds, for example
                // file_1700000000000.
                fileName = "file_" + System.currentTimeMillis();
            }

            // The prefix check also accepts https URLs. A URL without it is not downloaded; the
            // status is set to STATUS_SENT_READ without touching any view.
            if (fileUrl.startsWith("http")) {
                llProgressHolder.setVisibility(View.VISIBLE);
                progressValue.setText("0%");
                mConversationFragment.downloadMediaFile(message.getMessageId(), fileName, fileUrl, message.getDBMessageType());
                // The status is set after the fragment call and the retry text is hidden, so a
                // later updateMessageStatus takes the STATUS_DOWNLOAD_PROGRESS branch.
                message.setStatus(ConversationStatus.STATUS_DOWNLOAD_PROGRESS);
                updateRetryStatus(false);
            } else {
                message.setStatus(ConversationStatus.STATUS_SENT_READ);
            }
        }
    }

    /**
     * The same handler serves the play button and all four thumbnail variants.
     */
    @OnClick({R.id.play_button, R.id.thumbnail_image_portrait, R.id.thumbnail_image_landscape,R.id.thumbnail_image_sticker_landscape, R.id.thumbnail_image_sticker_portrait})
    void playFile() {
        FileLogUtils.d("FileMessageMeHolder", "playFile");
        displayFile();
    }

    @Override
    public void updateDownloadProgress(int percent) {
        // Only the text changes; the percent is neither clamped nor stored on the message.
        progressValue.setText(percent+"%");
    }
}
