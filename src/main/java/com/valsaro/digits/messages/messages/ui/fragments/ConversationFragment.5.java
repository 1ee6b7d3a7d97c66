package com.valsaro.digits.messages.messages.ui.fragments;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.conversation.models.DraftMessage;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.conversation.ui.tasks.HandleDraftMessageTask;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ConversationFragment extends BaseFragment implements ConversationView,
		AppBarLayout.OnOffsetChangedListener,
		PreviewContainerView.PreviewModeChangeListener,
		ConnectionEditText.Listener,
		AudioManager.OnAudioFocusChangeListener,
		ImageFullScreenFragment.OnActionSelectedListener,
		ConnectionStatusChangeListener,
		PermissionsStateListener, ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {

	public static String TAG = ConversationFragment.class.getSimpleName();

	@BindView(R.id.preview_container_view)
	PreviewContainerView mPreviewContainerView;

	@BindView(R.id.etMessage)
	ConnectionEditText etMessage;

	@BindView(R.id.recycler_view)
	public RecyclerView recyclerView;

	@BindView(R.id.attachment_options_holder)
	LinearLayout attachmentOptionsHolder;

	@BindView(R.id.layoutSendMessage)
	LinearLayout layoutSendMessage;

	@BindView(R.id.audio_recording_ph_parent)
	LinearLayout audioRecordingHolder;

	@BindView(R.id.btn_audio_record)
	Button audioRecordBtn;

	@BindView(R.id.btnSendMessage)
	ImageView btSendMsg;

	@BindView(R.id.toolbar)
	public Toolbar toolbar;

	@BindView(R.id.toolbar_items_parent)
	public LinearLayout toolbarItemsParent;

	@BindView(R.id.relativeLayout_search_parent)
	RelativeLayout searchParentLayout;

	@BindView(R.id.edittext_search_conversation)
	EditText searchTextInput;

	@BindView(R.id.imageview_clear_search)
	ImageView searchClearView;

	@BindView(R.id.ibAttachment)
	ImageButton ibAttachment;

	@BindView(R.id.suggestions_layout)
	RelativeLayout suggestionsLayout;

	@BindView(R.id.record_timer)
	Chronometer mRecordTimer;

	protected ConversationAdapter adapter;

	private String mIconUrl;

	public ConversationPresenterImpl presenter;

	public Handler mHandler = null;

	boolean uccSdkManagerDestroyed = false;

	protected void onSendBtnClick() {
		FileLogUtils.d(TAG, "onSendBtnClick()");

		//for case: the line associated with this thread is disabled or not registered
		if (presenter.getPAFUri() != null && this.getActivity() != null) {
			Line line = Lines.getInstance(this.getActivity()).getLineByLineId(presenter.getPAFUri());
			// Sending is refused only when the line is known and is disabled or unregistered. An
			// unknown line falls through to the normal send.
			if (line != null && (line.enabled == false || line.registered == false)) {
				// The server-configured toast text is preferred, and the local string is used only
				// when that text is null or empty.
				String errorText = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
				if (TextUtils.isEmpty(errorText))
					errorText = this.getActivity().getResources().getString(R.string.error_line_not_registered);

				Toast.makeText(this.getActivity(), errorText, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (!checkChatSessionState()) {
			// While the chat session is not ready, this re-posts the whole click handler every 500
			// ms until checkChatSessionState() returns true, so the line check above runs again on
			// each attempt.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FileLogUtils.d(TAG, " Call onSendBtnClick. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
					onSendBtnClick();
				}
			}, 500);
		} else {
			newChatUiSetup(false);

			FileLogUtils.d(TAG, "btnSendMessage text length : " + etMessage.getText().toString().length());
			if (suggestionsLayout.getVisibility() == View.VISIBLE) {
				suggestionsLayout.setVisibility(View.GONE);
			}

			if (etMessage.getText().toString().length() > 0) {
				// Any pending stopIsComposingRunnable is removed before the text is sent.
				mHandler.removeCallbacks(stopIsComposingRunnable);
				//Delete the draft upon sending new message.
				presenter.getCompositeDisposable().add(new HandleDraftMessageTask(presenter).execute(new DraftMessage(
						"0"
						, presenter.getThreadId()
						, presenter.getPAFUri()
						, null
						, null
						, null)));

				String message = etMessage.getText().toString().trim();
				// The field is cleared and the button disabled before the async send, so a second
				// tap cannot send the same text again.
				etMessage.setText("");
				btSendMsg.setEnabled(false);
				presenter.msgHandleIMSendSession(null, message, true, false, handleMsgCallback);
			}
			// Attachments are sent in the same click as the text, after it, and each one uploads
			// on its own asynchronously.
			if (mPreviewContainerView != null && mPreviewContainerView.getPreviewFileList() != null && mPreviewContainerView.getPreviewFileList().size() > 0) {
				mPreviewContainerView.setVisibility(View.GONE);
				//Delete the draft upon sending new message.
				presenter.getCompositeDisposable().add(new HandleDraftMessageTask(presenter).execute(new DraftMessage(
						"0"
						, presenter.getThreadId()
						, presenter.getPAFUri()
						, null
						, null
						, null)));
				ibAttachment.setVisibility(View.VISIBLE);
				btSendMsg.setEnabled(false);
				for (PreviewFileData previewData : mPreviewContainerView.getPreviewFileList()) {
					if (previewData != null) {
						// Preview types map as 1 to photo, 0 to video, and 2, 3 or 4 to a generic
						// file. Any other type is skipped but still cleared below.
						if (previewData.getPreviewFileType() == 1) {
							sendPhotoRx(previewData.getPreviewFilePath());
						}
						if (previewData.getPreviewFileType() == 0) {
							sendVideoRx(previewData.getPreviewFilePath());
						}
						if (previewData.getPreviewFileType() == 3
								|| previewData.getPreviewFileType() == 4
								|| previewData.getPreviewFileType() == 2) {
							sendFileRx(previewData.getPreviewFilePath());
						}
						FileLogUtils.d(TAG, "PreviewFilePath : " + mPreviewContainerView.getPreviewFileList().indexOf(previewData) + " - " + previewData.getPreviewFilePath());
					}
				}
				// The list is cleared only after the loop, because clearing it while iterating
				// would break the for-each. Each send has already taken its own path string.
				mPreviewContainerView.getPreviewFileList().clear();
			}
		}
	}

	/**
	 * This drops the preview files and the typed text, and leaves the send button disabled.
	 */
	private void clearPreviewAndDraft() {
		if (mPreviewContainerView != null && mPreviewContainerView.getPreviewFileList() != null) {
			mPreviewContainerView.getPreviewFileList().clear();
			mPreviewContainerView.setVisibility(View.GONE);
		}
		if (etMessage != null) {
			etMessage.setText("");
		}
		btSendMsg.setEnabled(false);
	}

	/**
	 * This only logs and does not change any state.
	 */
	public void onSendSuggestion(boolean srcBusy, String msgId) {
		FileLogUtils.d(TAG, "onSendSuggestion() ==>> isProcessed: " + srcBusy + ", msgId: " + msgId);
	}

	private void showSearchBar(boolean showSearchView) {
		if (showSearchView) {
			searchClearView.setVisibility(View.GONE);
			//show search bar view and hide the toolbar items
			searchParentLayout.setVisibility(View.VISIBLE);
			toolbarItemsParent.setVisibility(View.GONE);
			searchTextInput.requestFocus();

			// The 300 ms delay lets the search bar become visible before accessibility focus is
			// moved onto the input.
			new Handler().postDelayed(() -> {
				searchTextInput.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
				searchTextInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
			}, 300);
		} else {
			searchParentLayout.setVisibility(View.GONE);
			toolbarItemsParent.setVisibility(View.VISIBLE);
		}
	}

	private void showAudioRecordLayout(boolean isRecording) {
		// The recording layout opens only when it is hidden and isRecording is true. Every other
		// call restores the send layout, so passing false always resets it.
		if (audioRecordingHolder.getVisibility() == View.GONE && isRecording) {
			layoutSendMessage.setVisibility(View.GONE);
			audioRecordingHolder.setVisibility(View.VISIBLE);
			audioRecordBtn.setText(getString(R.string.audio_record_title));
			mRecordTimer.setVisibility(View.GONE);
		} else {
			layoutSendMessage.setVisibility(View.VISIBLE);
			audioRecordingHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * This toggles the attachment panel and always leaves the audio recording layout closed.
	 */
	private void onAttachStateChanged() {

		if (attachmentOptionsHolder.getVisibility() == View.GONE) {
			showAttachmentView();
		} else {
			hideAttachmentView();
		}
		showAudioRecordLayout(false);
	}

	private void showAttachmentView() {
		ibAttachment.setColorFilter(ContextCompat.getColor(getContext(), R.color.tm_magenta));
		attachmentOptionsHolder.setVisibility(View.VISIBLE);
		showCustomChooser();
		hideKeyboard();
	}

	private void hideAttachmentView() {
		ibAttachment.setColorFilter(ContextCompat.getColor(getContext(), R.color.attachment_option_title));
		attachmentOptionsHolder.setVisibility(View.GONE);
		attachmentOptionsHolder.setOnTouchListener(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		// The lock flag is reset for every returned result, before any dispatch.
		Utils.lockScreen = false;
		// Requests 1221 and 3015 are handled before the result check, so they also run on a
		// cancelled result or a null intent.
		if (requestCode == 1221) {
			handleLocationPermissionsResult(resultCode, intent);
		} else if (requestCode == 3015) {
			recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
		}

		// All other request codes are acted on only when the result is RESULT_OK and an intent is
		// present.
		if (resultCode == Activity.RESULT_OK && null != intent) {
			switch (requestCode) {
				case 3013:
					CropImage.ActivityResult result = CropImage.getActivityResult(intent);
					updateOGGroupPicture(result);
					break;
				case 1001:
					if (null != intent) {
						ArrayList<String> result0 = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
						// Only the top recognition result is used. If it is a valid phone number,
						// every non-digit is stripped, e.g. "+1 (555) 010-9999" becomes
						// "15550109999".
						String searchSubject = result0.get(0);
						if (NumberUtils.isValidPhoneNumber(searchSubject)) {
							searchSubject = searchSubject.replaceAll("[^0-9]", "");
						}
						searchTextInput.setText(searchSubject);
						searchTextInput.setSelection(searchTextInput.getText().length());
						searchTextInput.requestFocus();
						searchClearView.setVisibility(View.VISIBLE);
					}
					break;
				case 3003:
					FileLogUtils.d(TAG, " Taking picture...");
					setMediaAttachment(intent, 3003);
					onAttachStateChanged();
					break;
				case 3004:
					setMediaAttachment(intent, 3004);
					onAttachStateChanged();
					break;

				case 3007:
					setMediaAttachment(intent, 3007);
					onAttachStateChanged();
					break;

				case 3002:
					setMediaAttachment(intent, 3002);
					onAttachStateChanged();
					break;

				case 3005:
					setMediaAttachment(intent, 3005);
					onAttachStateChanged();
					break;

				case 3006:
					setMediaAttachment(intent, 3006);
					onAttachStateChanged();
					break;

				case 4001:
					parsePlacePickerResponse(intent);
					break;
				case 3010:
					launchConversation(intent, false);
					onAttachStateChanged();
					break;

				case 3008: // fall through
				case 3009:
					loadParticipantData();
					break;

				case 3011:
					// Thread type 2 fetches capabilities first, and other thread types open the
					// conversation directly.
					if (presenter.getThreadType() == 2) {
						getCapability(intent, true);
					} else {
						launchConversation(intent, true);
					}
					break;
				default:
					break;
			}

		} else if (resultCode == 204) {
			// A result code of 204 is only logged along with its extras.
			FileLogUtils.e(TAG, "onActivityResult: " + (intent != null ? intent.getExtras() : null));
		}
	}

	/**
	 * The icon is updated only when the crop result and its URI are both non-null.
	 */
	private void updateOGGroupPicture(CropImage.ActivityResult result) {
		if (result != null) {
			FileLogUtils.d(TAG, "Image uri: " + result.getUri() + " " + result);
			if (result.getUri() != null) {
				mIconUrl = result.getUri().toString();
				presenter.updateIcon(mIconUrl, presenter.getPAFUri());
			}
		}
	}

	/**
	 * The callback is handed on only for group chats. The retry repeats every 500 ms until the
	 * session is ready.
	 */
	protected void onSendGoogleMapContent(String data, boolean isGroupChatEnabled) {
		if (!checkChatSessionState()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FileLogUtils.d(TAG, " Call sendLocation. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
					onSendGoogleMapContent(data, isGroupChatEnabled);
				}
			}, 500);
		} else {
			sendLocation(null, data, false, isGroupChatEnabled ? handleMsgCallback : null);
		}
	}

	/**
	 * A null or empty geoLocation is dropped without any callback. When the session is not ready,
	 * the callback hears success at once and the delayed retry passes a null callback, so it fires
	 * only once.
	 */
	public void sendLocation(String msgId, String geoLocation, boolean isFile, ConversationView.HandleMsgCallback handleMsgCallback) {
		FileLogUtils.d(TAG, "sendLocation: messageId : " + msgId + ", GeoLocation : " + geoLocation);
		if (!TextUtils.isEmpty(geoLocation)) {
			if (checkChatSessionState()) {
				presenter.sendLocationData(msgId, geoLocation, true, isFile, handleMsgCallback);
			} else {
				sendLocationAfterRecovery(msgId, geoLocation, isFile);
				if (handleMsgCallback != null) {
					handleMsgCallback.onHandleSendLocation(true, msgId);
				}
			}
		}
	}

	private void sendLocationAfterRecovery(String msgId, String geoLocation, boolean isFile) {
		FileLogUtils.d(TAG, "sendLocationInDelay()!");
		mHandler.postDelayed(() -> {
			FileLogUtils.d(TAG, " Call sendLocation. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
			sendLocation(msgId, geoLocation, isFile, null);
		}, 500);
	}

	protected void addAttendees(Intent intent) {
		presenter.getThreadType();
		launchConversation(intent, true);
	}

	/**
	 * This writes the contact_shared drawable to a new temp file in the external cache on every
	 * call. It returns null if anything fails, including a drawable that is not a BitmapDrawable.
	 */
	private String getContactThumbnailPath() {
		String path = null;
		try {
			Drawable drawable = getActivity().getDrawable(R.drawable.contact_shared);
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			File file = File.createTempFile("temp-contact-tmb", ".jpg", getActivity().getExternalCacheDir());
			OutputStream stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			path = file.getAbsolutePath();
		} catch (Exception e) {
			FileLogUtils.e("contact_info_fail", "contact_info_fail", e);
		}

		return path;
	}

	private void setMediaAttachment(Intent intent, int requestCode) {

		FileLogUtils.d(TAG, " setMediaAttachment " + intent + " request: " + requestCode);

		if (requestCode == 3004 || requestCode == 3002) {
			ArrayList mSelected;
			mSelected = intent.getParcelableArrayListExtra("seletedmedia_file_path_list");
			presenter.handleMediaAttached(mSelected);
		} else if (requestCode == 3003 || requestCode == 3007) {
			String imgUrl = intent.getStringExtra("imageFilePath");
			presenter.handleMediaAttached(Uri.parse("file://" + imgUrl));

		} else if (requestCode == 3006) {
			presenter.handleMediaAttached(intent.getData());
		} else if (requestCode == 3005) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri == null) {
				uri = intent.getData();
			}
			if (intent.hasExtra("extra_voicemail_storage_type")) {
				String path = "file://"
						+ UCCMainApp.getInstance().getFilesDir()
						+ MingleUtils.getFilePathFromSharedInAppMediaOrFileUri(uri);
				uri = Uri.parse(path);
			}
			// The URI is matched by substring against the multi-vCard path, so several shared
			// contacts go through handleMultipleContacts instead of being treated as one file.
			if (uri != null && uri.toString().contains(ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI.getPath())) {
				presenter.handleMultipleContacts(uri);
			} else {
				presenter.handleMediaAttached(uri);
			}
		} else if (requestCode == 3028) {
			ArrayList<Uri> listUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (listUri != null && listUri.size() > 0)
				for (Uri uri : listUri) {
					presenter.handleMediaAttached(uri);
				}
		}
		btSendMsg.setEnabled(true);
	}

	private void sendPhotoRx(String imageFileLocation) {
		FileLogUtils.d(TAG, "sendPhotoRx() imageFileLocation=" + imageFileLocation);

		// presenter.sendPhoto and the message lookup run on the io scheduler, and the adapter
		// update runs on the main thread. Errors are only logged, so a failed send leaves the list
		// unchanged.
		Observable.fromCallable(() -> presenter.sendPhoto(imageFileLocation)).flatMap(msgId -> getMessagesDataObservable(msgId, 1, presenter.getPAFUri())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<MessagesData>() {
			@Override
			public void onNext(MessagesData messagesData) {
				adapter.updateGroupMessage(messagesData);
				// The scroll here waits 500 ms, while sendFileRx scrolls at once.
				mHandler.postDelayed(() -> scrollToPosition(adapter.getItemCount() - 1), 500);
				// Disposing after the first item means only the first MessagesData reaches the
				// adapter. The log line below always reports isDisposed as true.
				this.dispose();
				FileLogUtils.d(TAG, "onNext() ==>> sendPhotoRx() :: isDisposed: " + this.isDisposed());
			}

			@Override
			public void onError(Throwable e) {
				FileLogUtils.d(TAG, "onError() ==>> sendPhotoRx() :: exception: " + e.toString());
			}

			@Override
			public void onComplete() {
				FileLogUtils.d(TAG, "onComplete() ==>> sendPhotoRx()!");
			}
		});
	}

	private void sendVideoRx(String videoloc) {
		Observable.fromCallable(() -> presenter.sendVideo(videoloc)).flatMap(msgId -> getMessagesDataObservable(msgId, 1, presenter.getPAFUri())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<MessagesData>() {
			@Override
			public void onNext(MessagesData messagesData) {
				adapter.updateGroupMessage(messagesData);
				mPreviewContainerView.setVisibility(View.GONE);
				btSendMsg.setEnabled(false);
				mHandler.postDelayed(() -> scrollToPosition(adapter.getItemCount() - 1), 500);
				this.dispose();
				FileLogUtils.d(TAG, "onNext() ==>> sendVideoRx() :: isDisposed: " + this.isDisposed());
			}

			@Override
			public void onError(Throwable e) {
				FileLogUtils.d(TAG, "onError() ==>> sendVideoRx() :: exception: " + e.toString());
			}

			@Override
			public void onComplete() {
				FileLogUtils.d(TAG, "onComplete() ==>> sendVideoRx()!");
			}
		});
	}

	private void sendFileRx(String filelocation) {
		Observable.fromCallable(() -> presenter.sendFile(filelocation)).flatMap(msgId -> getMessagesDataObservable(msgId, 1, presenter.getPAFUri())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<MessagesData>() {
			@Override
			public void onNext(MessagesData messagesData) {
				adapter.updateGroupMessage(messagesData);
				scrollToPosition(adapter.getItemCount() - 1);
				mPreviewContainerView.setVisibility(View.GONE);
				btSendMsg.setEnabled(false);
				this.dispose();
				FileLogUtils.d(TAG, "onNext() ==>> sendFileRx() :: isDisposed: " + this.isDisposed());
			}

			@Override
			public void onError(Throwable e) {
				FileLogUtils.d(TAG, "onError() ==>> sendFileRx() :: exception: " + e.toString());
			}

			@Override
			public void onComplete() {
				FileLogUtils.d(TAG, "onComplete() ==>> sendFileRx()!");
			}
		});
	}

	/**
	 * An offset of 0 (fully expanded) hides the toolbar, and an offset of -scrollRange (fully
	 * collapsed) shows it. With a range of 200, -100 leaves the visibility as it was.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		int scrollRange = appBarLayout.getTotalScrollRange();
		if (i == 0) {
			toolbar.setVisibility(View.GONE);
		} else if (i == -scrollRange) {
			toolbar.setVisibility((View.VISIBLE));
		}
	}

	@Override
	public void setToolbarTitle(String title) {
		loadImages();
	}
}
