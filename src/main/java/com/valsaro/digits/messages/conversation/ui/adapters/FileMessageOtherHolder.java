/*
 * Renders a received file message in a conversation list row and reacts to taps on it. bind lets
 * the parent holder fill the row, then decides whether the sender label and the participant avatar
 * appear by comparing this message with the next one, and adjustItemMargin sets the gap above the
 * row from a similar sender and type comparison. updateMessageStatus maps the message status onto
 * the progress bar, play button and error label. playFile and the error label's retry ask the
 * fragment to download http URLs and treat other URLs as local. The message and
 * mConversationFragment fields come from the parent holder and are read by most methods.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.digits.R;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;
import com.valsaro.digits.util.Utils;

/**
 * Implements ProgressAwareView so that download progress for this row can be pushed straight into
 * progressBar through updateDownloadProgress.
 */
public class FileMessageOtherHolder extends FileMessageHolder implements ProgressAwareView {
	private static final String TAG = FileMessageOtherHolder.class.getSimpleName();
	@BindView(R.id.voicemail_view)
    RelativeLayout audioMediaView;
	@BindView(R.id.more_option)
	ImageView more_option;
	@BindView(R.id.imgMessageParticipant)
	protected ImageView imgMessageParticipant;
	@BindView(R.id.txtSender)
	TextView txtSender;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;
	@BindView(R.id.file_other_parent)
	ConstraintLayout parent;
	@BindView(R.id.swipe)
	SwipeLayout swipeLayout;
	@BindView(R.id.lv_no_img)
	LinearLayout lv_no_img;

	/**
	 * True when the next message has the same message type as this one; bind reads it to decide
	 * whether the avatar is hidden.
	 */
	private boolean mShowSameMessage;

	public FileMessageOtherHolder(View itemView, ConversationFragment fileContext, SlideNotifyListener listener) {
		super(itemView, fileContext, listener);
	}

	@Override
	public void bind(ConversationModel message, int position, final int differentPosSender, String messageTime, final boolean isEndOfConversation, ConversationModel nextMessage, int messageType) {
		FileLogUtils.d(TAG," Message "+message.getSender()+" "+message.getMessage()+" "+message.getFileUrl()+" "+message.getId());
		// Hidden before super.bind so that a holder reused from an audio row starts without the
		// audio view; showAudioMessage is what makes it visible again.
		audioMediaView.setVisibility(View.GONE);
		super.bind(message, position, differentPosSender, messageTime, isEndOfConversation,nextMessage,messageType);
		// Stays -1 when there is no next message, so the later comparison with type 2 cannot
		// match.
		int messageType2 = -1;
		if (nextMessage != null) {
			messageType2 = nextMessage.getMessageType();
			mShowSameMessage = messageType2 == message.getMessageType();
		}
		String nextSender = null;
		// The display name wins over the raw sender value, and the next message is resolved the
		// same way so the two names compare like with like.
		String sender = message.getName() != null ? message.getName()
				: message.getSender();
		if (nextMessage != null) {
			nextSender = nextMessage.getName() != null ? nextMessage
					.getName() : nextMessage.getSender();
		}
		// Only threads with a positive thread type label the sender, and only on the last row of a
		// run from one sender; a null nextSender never matches, so the final message is always
		// labelled.
		if (message.getThreadType() > 0
				&& sender.equalsIgnoreCase(nextSender)) {
			txtSender.setVisibility(View.GONE);
		} else if (message.getThreadType() > 0
				&& !sender.equalsIgnoreCase(nextSender)) {
			txtSender.setVisibility(View.VISIBLE);
			txtSender.setText(sender);
			if(NumberUtils.isValidPhoneNumber(sender)) {
				// Space out the digits so TalkBack reads the number digit by digit
				String senderFormated;
				senderFormated = sender.replaceAll("[-]", "");
				// For example "555-1234" loses its hyphen to become "5551234", then every
				// character except the last gets two spaces after it, giving "5  5  5  1  2  3
				// 4".
				senderFormated = senderFormated.replaceAll(".(?!$)", "$0  ");
				txtSender.setContentDescription(senderFormated);
			}else{
				txtSender.setContentDescription(sender);
			}
		} else {
			txtSender.setVisibility(View.GONE);
		}
		// The avatar shows when the next sender differs, or when the next message is neither the
		// same type nor type 2. For example, two same-type rows from one sender hide the avatar on
		// the first and show it on the second.
		boolean show = !sender.equalsIgnoreCase(nextSender) || !(mShowSameMessage || messageType2 == 2);
		loadParticipantAvatar(show);

		FileLogUtils.d("FileMessageOtherHolder","Message Status : " + message.getStatus());
	}

	@Override
    public void updateMessageStatus() {
	    // Each branch hides the progress bar. The play button is shown only for mediaType 1 on
	    // non-error received or unknown statuses, and the error label only on
	    // STATUS_RECEIVED_ERROR.
	    switch (message.getStatus()) {
            case STATUS_NONE:
                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
				errorMessage.setVisibility(View.GONE);
                break;

            case STATUS_RECIVED_UNREAD:
                progressBar.setVisibility(View.GONE);
				if (mediaType == 1) {
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.GONE);
				}
				errorMessage.setVisibility(View.GONE);
                break;

            case STATUS_RECEIVED_AND_READ:
                progressBar.setVisibility(View.GONE);
				if (mediaType == 1) {
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.GONE);
				}
				errorMessage.setVisibility(View.GONE);
                break;

            // The error label is the retry target, bound to retryFileDownload.
            case STATUS_RECEIVED_ERROR:
                progressBar.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                break;

            // Covers every status not listed, including STATUS_DOWNLOAD_PROGRESS, so refreshing
            // during a download also hides the progress bar.
            default:
                progressBar.setVisibility(View.GONE);
				if (mediaType == 1) {
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.GONE);
				}
				errorMessage.setVisibility(View.GONE);
                break;
        }
    }

	@Override
	public void updateDownloadProgress(int progress) {
		// Only sets the value; the bar is made visible by playFile or downloadMediaFile, and
		// updateMessageStatus hides it again.
		progressBar.setProgress(progress);
	}

	@Override
	protected String getContentDescription(int mediaType, String messageType){
		String contentDescription = "";
		FileLogUtils.d(TAG,"getContentDescription() ==>> mediaType: "+mediaType+", ftType: "+messageType);
		// Prefers the display name, as bind does, before Utils turns it into the TalkBack form of
		// the sender name.
		String sender = message.getName() != null? message.getName() : message.getSender();
		FileLogUtils.d(TAG,"getContentDescription() ==>> Sender: "+sender);
		sender = Utils.getTalkBackSenderNameFormat(mConversationFragment.getContext(),sender,false);
		contentDescription = Utils.getContentDescriptionForMsg(mConversationFragment.getContext(),sender, mediaType, "", "", message.getTimestamp(),messageType);
		return  contentDescription;
	}

	@Override
	protected void showAudioMessage(ConversationModel message) {
		// The overflow option, play button and portrait thumbnail are hidden because an audio
		// message shows only the audio view.
		more_option.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		thumbnailImagePortrait.setVisibility(View.GONE);
		audioMediaView.setVisibility(View.VISIBLE);
		// Set before super.showAudioMessage runs, so any description the parent sets afterwards
		// replaces this one.
		setContentDescription(mConversationFragment.getString(R.string.audio_received));
		super.showAudioMessage(message);
	}

	protected void loadParticipantAvatar(boolean show) {
		Object image;
		// A non-empty photo string is loaded as a Uri; otherwise the bundled default avatar is
		// loaded, which is also the placeholder while the photo loads.
		if (!TextUtils.isEmpty(message.getPhoto())) {
			image = Uri.parse(message.getPhoto());
		} else {
			image = R.drawable.default_avatar;
		}
		Glide.with(mConversationFragment)
				.load(image)
				.apply(new RequestOptions()
						.centerCrop()
						.circleCrop()
						.placeholder(R.drawable.default_avatar)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
				.into(imgMessageParticipant);
		// A hidden avatar is INVISIBLE, so it still keeps its space and the bubbles stay
		// aligned.
		int vPart = View.INVISIBLE;
		if (show) {
			vPart = View.VISIBLE;
		}
		imgMessageParticipant.setVisibility(vPart);
	}

	@Override
	public void adjustItemMargin(ConversationModel message){
		LinearLayout.LayoutParams constraintparam = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		if(message != null) {
			int nextMessageType = message.getMessageType();
			String senderName = this.message.getName() != null? this.message.getName() :this. message.getSender();
			String sender = message.getName() != null? message.getName() :message. getSender();
			// Same sender with the neighbour of type 4, 2 or 6 gets the tighter layout_5 gap; any
			// other case, including an empty sender name, gets layout_10. getDimension returns
			// pixels, truncated by the int cast.
			if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(senderName)) {
				if (nextMessageType == 4 || nextMessageType == 2 || nextMessageType == 6) {
					int topMargin = (int) mConversationFragment.getResources().getDimension(R.dimen.layout_5);
					constraintparam.setMargins(0, topMargin, 0, 0);
				} else {
					int topMargin = (int) mConversationFragment.getResources().getDimension(R.dimen.layout_10);
					constraintparam.setMargins(0, topMargin,0,0);
				}
			}else{
				int topMargin  = (int)mConversationFragment.getResources().getDimension(R.dimen.layout_10);
				constraintparam.setMargins(0,topMargin,0,0);
			}
		}else{
			// With no neighbour, 10dp is converted to pixels for the current display density.
			constraintparam.setMargins(0,Utils.convertDpToPx(10,mConversationFragment.getContext()),0,0);
		}
		parent.setLayoutParams(constraintparam);
	}

    @OnClick(R.id.error_message)
    void retryFileDownload() {
		Log.d(TAG,"retryFileDownload: ");
		downloadMediaFile();
    }

	/**
	 * Does nothing when the URL is null or empty.
	 */
	private void downloadMediaFile() {
		String fileUrl = message.getFileUrl();
		if (fileUrl != null && !fileUrl.isEmpty()) {
			FileLogUtils.d(TAG, "FileUrl: " + fileUrl);
			Log.d(TAG,"downloadMediaFile: fileUrl :"+ message.getFileUrl()+"\n" + "filename: " + message.getFileName()+"\n"+"fileThumbnailUrl"+ message.getFileThumbUrl() + "\n"+ "Resourceurl: "+message.getResourceUrl());
			String fileName = message.getFileName();
			if (fileName == null || fileName.isEmpty()) {
				// A missing file name falls back to "file_" followed by the current millisecond
				// time, so repeated fallbacks rarely collide.
				fileName = "file_" + System.currentTimeMillis();
			}

			// The prefix check also accepts https. Remote files are handed to the fragment to
			// download and the status is marked in progress.
			if (fileUrl.startsWith("http")) {
				progressBar.setVisibility(View.VISIBLE);
				mConversationFragment.downloadMediaFile(message.getMessageId(), fileName, fileUrl, message.getDBMessageType());
				message.setStatus(ConversationStatus.STATUS_DOWNLOAD_PROGRESS);
			}else{
				// A non-http URL is treated as already local, so the message is marked received
				// and read without downloading.
				message.setStatus(ConversationStatus.STATUS_RECEIVED_AND_READ);
			}
		}
	}

	@OnClick({R.id.play_button, R.id.thumbnail_image_sticker_landscape, R.id.thumbnail_image_sticker_portrait, R.id.thumbnail_image_portrait, R.id.thumbnail_image_landscape})
    void playFile() {
		FileLogUtils.d("FileMessageOtherHolder","playFile");
		hideKeyboard();
        // A message with a preview URL is a link, so the website URL opens in an external viewer
        // and no file handling follows.
        if (!TextUtils.isEmpty(message.getPreviewURL())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.geWebsiteURL()));
			this.mConversationFragment.startActivity(intent);
            return;
		}
		String fileUrl = message.getFileUrl();
		if (fileUrl != null && !fileUrl.isEmpty()) {
			// A non-http URL is shown directly through displayFile; unlike downloadMediaFile, the
			// http path below starts a download without changing the message status.
			if (!fileUrl.startsWith("http")) {
				displayFile();
			}else{
				progressBar.setVisibility(View.VISIBLE);
				FileLogUtils.d(TAG, "FileUrl: " + fileUrl);
				String fileName = message.getFileName();
				if (fileName == null || fileName.isEmpty()) {
					fileName = "file_" + System.currentTimeMillis();
				}
				mConversationFragment.downloadMediaFile(message.getMessageId(), fileName, fileUrl, message.getDBMessageType());
			}

		}
    }

}
