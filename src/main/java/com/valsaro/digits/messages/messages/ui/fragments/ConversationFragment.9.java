package com.valsaro.digits.messages.messages.ui.fragments;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.emojikeyboardlibrary.controller.EmojiListPanel;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.messages.util.PathUtil;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.dialog.OGChatSubjectUpdateDialog;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.Utils;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ConversationFragment extends BaseFragment implements ConversationView,
        AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener,
        ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener, ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener,
        PermissionsStateListener, ConversationLoader.ConversationDataListener,
        WidgetsCallBack, EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    protected ConversationAdapter adapter;
    @BindView(R.id.etMessage)
    ConnectionEditText etMessage;
    AudioManager mAudioManager;
    @BindView(R.id.toolbar_items_parent)
    public LinearLayout toolbarItemsParent;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    private EmojiListPanel emojiPopup;
    public ConversationPresenterImpl presenter;
    @BindView(R.id.img_copy)
    public ImageView img_copy;
    @BindView(R.id.img_all)
    public ImageView img_all;
    @BindView(R.id.layout_select)
    public LinearLayout layout_select;
    @BindView(R.id.frag_conversation_ivaudiocall)
    ImageView mAudioCallBtn;
    @BindView(R.id.relativeLayout_search_parent)
    RelativeLayout searchParentLayout;
    @BindView(R.id.edittext_search_conversation)
    EditText searchTextInput;
    @BindView(R.id.txt_count)
    public TextView txt_count;
    protected GroupMessagesAttendeesFragment groupAttendies;

    public AlertDialog dialog;
    private InputContentInfoCompat mCurrentInputContentInfo;
    private boolean mIsFromNotification;
    final Object mFocusLock = new Object();
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);
    public Handler mHandler = null;
    String mResourceUrl = "";
    long mErrMsgTimeStamp = 0;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public boolean mLoading = false;
    private boolean mHasPreviousMsgs = true;
    private String mSearchKey = "";

    private String recipientTitles, mSubject, mIconUrl;
    private Contact contact;
    private boolean mIsClosed;

    public void setItemClickListener() {
        Menu menu = toolbar.getMenu();
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_participant:
                        startAddParticipant();
                        break;
                    case R.id.menu_add_to_contact:
                        startAddToContacts();
                        break;
                    case R.id.menu_audio_call:
                        presenter.onCallClicked(presenter.getRemoteUri());
                        break;
                    case R.id.menu_create_contact:
                        startCreateContact();
                        break;
                    case R.id.menu_details:
                        previewContacts();
                        break;
                    case R.id.menu_leave:
                        DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                        deviceConfigMessagesModel.setHeadertext(getString(R.string.menu_leave_chat));
                        deviceConfigMessagesModel.setBodytext(getString(R.string.menu_leave_chat_confirm));
                        deviceConfigMessagesModel.setCright(getString(android.R.string.yes));
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
                        alertDialogFragment.show(getChildFragmentManager(), "dialog");

                        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
                            @Override
                            public void onPositiveButtonClicked() {
                                presenter.handleLeaveFromChatSession();
                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
                        break;
                    case R.id.menu_subject:
                        OGChatSubjectUpdateDialog dialog = new OGChatSubjectUpdateDialog(getContext());
                        dialog.setListener(new OGChatSubjectUpdateDialog.OGChatSubjectUpdateDialogInterface() {
                            @Override
                            public void onUpdateSubject(String subject) {
                                // An empty subject from the dialog is ignored.
                                if (!TextUtils.isEmpty(subject)) {
                                    presenter.updateSubject(subject, presenter.getPAFUri());
                                }
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.menu_video_call:
                        presenter.onVideoCallClicked(presenter.getRemoteUri());
                        break;
                }
                // Every click is consumed, including clicks on item ids not handled above.
                return true;
            }
        };

        // One shared listener serves every menu item. Visibility is recomputed each time this is
        // called.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            setItemVisibility(menuItem);
            menuItem.setOnMenuItemClickListener(listener);
        }
    }

    private void setItemVisibility(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_video_call:
                // Call items are only ever hidden here, never made visible again.
                if (presenter.getThreadType() > 0) {
                    item.setVisible(false);
                }
                break;
            case R.id.menu_audio_call:
                if (presenter.getThreadType() > 0 || Patterns.EMAIL_ADDRESS.matcher(presenter.getRemoteUri()).matches()) {
                    item.setVisible(false);
                }
                tintMenuIcon(getActivity(), item, ThemeUtils.getTintColorResIdFromTheme(getContext()));
                break;
            case R.id.menu_add_to_contact:
            case R.id.menu_create_contact:
                // "Add to contact" and "create contact" appear only for thread types 0 or below
                // when no contact is known. "Details" needs a known contact.
                if (presenter.getThreadType() <= 0 && contact == null) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
                break;
            case R.id.menu_subject:
                // Subject and leave items are shown only for thread type 2.
                if (presenter.getThreadType() == 2) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
                break;
            case R.id.menu_leave:
                if (presenter.getThreadType() == 2) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
                break;
            case R.id.menu_details:
                if (presenter.getThreadType() <= 0 && contact != null) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
                break;
        }
    }


    private void startAddToContacts() {
        Intent addToContactsIntent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + recipientTitles));
        // FORCE_CREATE is false, so the contacts app may show an existing contact for the number
        // rather than always creating one.
        addToContactsIntent.putExtra("com.android.contacts.action.FORCE_CREATE", false);
        try {
            // The request codes 3008, 3009, 3011, 3015 and 3005 must match the ones checked where
            // results are handled. If no contacts app is present, the failure is only logged.
            startActivityForResult(addToContactsIntent, 3008);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + addToContactsIntent);
        }
    }

    private void startCreateContact() {
        Intent createContactIntent = new Intent("android.intent.action.INSERT");
        createContactIntent.setType("vnd.android.cursor.dir/raw_contact");
        createContactIntent.putExtra("phone", recipientTitles);
        try {
            startActivityForResult(createContactIntent, 3009);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + createContactIntent);
        }
    }

    private void startAddParticipant() {
        Intent intent = new Intent(new Intent(getActivity(), SelectParticipantActivity.class));
        intent.putExtra("AddParticipants", true);
        intent.putExtra("selectedParticipants", presenter.getRemoteUri());
        startActivityForResult(intent, 3011);
    }


    public void onBackPressed() {
        // Only when opened from a notification does back start LoginActivity and finish this
        // activity. Otherwise nothing happens here.
        if (mIsFromNotification) {
            startActivity(new Intent(UCCMainApp.getInstance(),
                    LoginActivity.class));
            this.getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // The disposable is disposed before the superclass tears down the view. Anything added to
        // mCompositeDisposable after this is disposed at once.
        mCompositeDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                   int flags, Bundle opts, String[] supportedMimeTypes) {
        // Before handling new content, any permission still held for earlier committed content is
        // released. The reference is cleared in finally, so a failed release still leaves no stale
        // reference behind.
        try {
            if (mCurrentInputContentInfo != null) {
                mCurrentInputContentInfo.releasePermission();
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "InputContentInfoCompat#releasePermission() failed.", e);
        } finally {
            mCurrentInputContentInfo = null;
        }

        boolean supported = false;
        // Content is accepted only if its description has one of the editor's supported MIME
        // types. An empty array means false is returned, and the keyboard receives nothing.
        for (final String mimeType : supportedMimeTypes) {
            if (inputContentInfo.getDescription().hasMimeType(mimeType)) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            return false;
        }

        return onCommitContentInternal(inputContentInfo, flags);
    }

    private boolean onCommitContentInternal(InputContentInfoCompat inputContentInfo,
                                            int flags) {
        // Storage permission is checked, and requested if needed, before anything else. Without it
        // this returns false and the content is not used.
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), 3015, this, getChildFragmentManager())) {

            // A read grant is requested only when the keyboard passed the grant flag. If that
            // request fails, the content is rejected instead of being read without permission.
            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.requestPermission();
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "InputContentInfoCompat#requestPermission() failed.", e);
                    return false;
                }
            }

            // Copy the committed content into a local file and attach it as media
            try {
                FileLogUtils.d(TAG, "inputContentInfo " + inputContentInfo.getContentUri());
                InputStream is = getActivity().getContentResolver().openInputStream(inputContentInfo.getContentUri());

                File path = FileUtils.getImageFilePath(inputContentInfo.getContentUri());
                Utils.copyInputStreamToFile(is, path);
                setMediaAttachment(getPreviewIntentData(path.getAbsolutePath()), 3005);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            return true;
        }


        return false;
    }

    private boolean focusGranted() {
        int result = mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);


        // Only AUDIOFOCUS_GAIN returns true. Every loss code and any other result returns false.
        switch (result) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                synchronized (mFocusLock) {
                }
                return true;
            }

            case AudioManager.AUDIOFOCUS_LOSS: {
                break;
            }

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                break;
            }

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                break;
            }

            default: {
                break;
            }
        }
        return false;
    }

    public void onSelectionActive(boolean active, boolean isDownload) {
        // When selection mode ends while the search bar is hidden but still holds text, the search
        // is reset. Paging is re-enabled, the full conversation is reloaded and the field is
        // cleared.
        if(searchParentLayout.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(searchTextInput.getText()) && !active) {
            mHasPreviousMsgs = true;
            loadSearchConversations("");
            searchTextInput.setText("");
        }
        if (active) {
            showSearchBar(false);
            adapter.isInSelectionMode = true;
            layout_select.setVisibility(View.VISIBLE);
            // In download mode the copy button shows the download icon instead. Leaving selection
            // mode makes the button visible again.
            if (isDownload) {

                img_copy.setVisibility(View.VISIBLE);
                img_copy.setImageResource(R.drawable.download_xml);
            } else {
                img_copy.setImageResource(R.drawable.ic_copy);
            }
            toolbarItemsParent.setVisibility(View.GONE);
        } else {
            adapter.selectAllClicked = false;
            adapter.isInSelectionMode = false;
            img_copy.setVisibility(View.VISIBLE);
            layout_select.setVisibility(View.GONE);
            toolbarItemsParent.setVisibility(View.VISIBLE);

            // The select-all button goes back to its inactive look only if select-all was on.
            if (adapter.isSelectAll) {
                img_all.setImageResource(0);
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                adapter.isSelectAll = false;
            }

            adapter.selectAll(false);


        }
    }


    public void hideKeyboard() {
        // Without a context nothing is hidden, including the emoji panel.
        if (this.getContext() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (etMessage != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
            }
            if (emojiPopup != null) {
                emojiPopup.hideEmojiKeyboard();
            }
        }
    }


    public void setTextShareAttachment(Intent intent) {

        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        FileLogUtils.d(TAG, "setTextShareAttachment processIntentActions() text " + text);
        if (!TextUtils.isEmpty(text)) {
            // Shared text that names a file outside the app's own data directory is attached as
            // media. Any other text goes into the composer.
            if (PathUtil.isFile(text) && !isInAppDataDir(text)) {
                setMediaAttachment(getPreviewIntentData(text), 3005);

            } else {
                FileLogUtils.d(TAG, "setTextShareAttachment processIntentActions() text size: " + text.length());
                etMessage.setText(text);
                // The cursor is placed at the end of the pasted text.
                etMessage.setSelection(etMessage.getText().toString().length());

            }
        }
    }


    /**
     * Returns true when there is no context or a path cannot be resolved. The caller then treats
     * the shared text as plain text and does not attach it as a file.
     */
    private boolean isInAppDataDir(String path) {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        try {
            // Canonical paths resolve ".." and symbolic links first, so a path like
            // "<dataDir>/../other" is judged by where it really points.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            // Comparing against the data directory plus a separator keeps a sibling from passing
            // as inside. A data directory "/data/data/app" must not match "/data/data/app2/x", but
            // "/data/data/app/x" does.
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }


    public void refreshContact() {
        loadParticipantData();
    }


    private void loadParticipantData() {
        mBinding.getData().loadParticipantData(mBinding);
    }

    @Override
    public void onConversationMessagesUpdated(List<MessagesData> data) {
        FileLogUtils.i(TAG, "onConversationMessagesUpdated: " + data.size() + ", mSearchKey: " + mSearchKey);
        mLoading = false;
        boolean isInitialLoad = false;
        // Whether this is the initial load is decided before the new data is added, from the
        // adapter being empty.
        if (adapter.getItemCount() == 0) {
            isInitialLoad = true;
        }

        if (data.size() == 0) {
            mHasPreviousMsgs = false;
            if (isInitialLoad) {
                FileLogUtils.d(TAG, "No msgs present in db for this thread, fetch capability from network.");
                presenter.fetchCapability();
                // An empty first result is shown as a new chat only when no search is active. An
                // empty search result does not turn the screen into a new-chat view.
                newChatUiSetup(TextUtils.isEmpty(mSearchKey));
            }
            return;
        }

        // Messages arrive in pages of 40, the same count passed to loadMoreMessagesIfRequired. A
        // page with fewer than 40 means there are no older messages left to page in.
        if (data.size() < 40) {
            mHasPreviousMsgs = false;
        } else {
            mHasPreviousMsgs = true;
        }

        // The read status is sent only once, on the first non-empty load, not on every later page.
        if (isInitialLoad && data.size() > 0) {
            if (presenter != null)
                presenter.msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
        }

        addDataToAdapter(data, isInitialLoad);


        newChatUiSetup(false);

        // If select-all was on, it is applied again so the newly added messages are selected and
        // included in the count.
        if (adapter.selectAllClicked) {
            adapter.selectAll(true);
            txt_count.setText(adapter.selectedList.size() + "");
        }
    }

    protected void addDataToAdapter(List<MessagesData> data, boolean isInitialLoad) {
        adapter.addMessages(data);
        scrollToLatestMessage(isInitialLoad);
    }

    public void scrollToLatestMessage(boolean isInitialLoad) {
        boolean isErrMsgInserted = checkAndLoadErrorMessage(mErrMsgTimeStamp);
        // When an error message was inserted, no jump to the end is made and the listeners are
        // re-attached at once.
        if (!isErrMsgInserted) {
            if (isInitialLoad && adapter.getItemCount() > 0 && recyclerView.getLayoutManager() != null) {
                FileLogUtils.d(TAG, "onConversationMessagesUpdated: scroll to beginning");
                // The scroll listeners are detached while jumping to the last item, so the jump
                // itself does not start loading older messages. They are re-attached after 1000
                // ms. mHandler must be set before this runs.
                removeScrollListeners();
                recyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
                mHandler.postDelayed(() -> addScrollListeners(), 1000);
            } else {
                addScrollListeners();
            }
        } else {
            addScrollListeners();
        }
    }

    private void addScrollListeners() {
        recyclerView.addOnScrollListener(mScrollListener);
        recyclerView.setOnFlingListener(mFlingListener);
    }

    private void removeScrollListeners() {
        recyclerView.removeOnScrollListener(mScrollListener);
        recyclerView.setOnFlingListener(null);
    }

    RecyclerView.OnFlingListener mFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            FileLogUtils.d(TAG, "  onFling");
            loadMoreMessagesIfRequired(40);
            // Returning false lets RecyclerView carry out the fling normally. The listener only
            // starts a load of up to 40 more messages.
            return false;
        }
    };

    @Override
    public void onConversationMetadataUpdated(ConversationData conversationData) {
        FileLogUtils.i(TAG, " onConversationMetadataUpdated " + conversationData);
        if (conversationData != null) {
            long newThreadId = conversationData.threadId;
            mSubject = conversationData.subject;
            mIconUrl = conversationData.icon;
            mResourceUrl = conversationData.mThreadResourceUrl;
            String sessionId = conversationData.sessionId;
            mIsClosed = conversationData.isClosed;

            // The thread type and session id are stored before the thread id, so later presenter
            // calls in this method see the new values together.
            presenter.setThreadType(conversationData.threadType);
            presenter.setSessionId(sessionId);

            // The old thread id is read before the new one is stored, because it decides below
            // whether the loader must run again.
            long oldThreadid = presenter.getThreadId();
            presenter.setThreadId(newThreadId);
            mBinding.getData().setThreadId(newThreadId);

            if (oldThreadid <= 0 && adapter.getItemCount() == 0) {
                // Initially if empty list is shown, then thread wont be set. Once a msg sent,
                // call loader again
                loadInitialChatConversation();
            } else {
                // Check the error msgs which requires loading
                checkAndLoadErrorMessage(mErrMsgTimeStamp);
            }

            MessageRealTimeEventHandler.setViewToUpdate(this, newThreadId);

            presenter.msgSetSessionInfo(presenter.getRemoteUri(), presenter.getSessionId(), presenter.getPAFUri(), presenter.getUID(), !TextUtils.isEmpty(presenter.getSessionId()), presenter.getThreadType(), presenter.getThreadId(), mResourceUrl);

            if (conversationData.unreadMessagesCount > 0) {
                // If unread msgs are present, send read status.
                presenter.msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
            }

            // Mark the error msgs as seen after sending the read status
            presenter.markErrMsgsAsSeen(newThreadId);

            loadDraftMessage();
        } else {
            mSubject = null;
            mIconUrl = null;
            mResourceUrl = "";
            mIsClosed = false;

            String remoteUri = presenter.getRemoteUri();
            // With no stored conversation, a remote URI containing a comma gets thread type 1, and
            // any other URI gets type 0.
            if (remoteUri != null && remoteUri.contains(",")) {
                presenter.setThreadType(1);
            } else {
                presenter.setThreadType(0);
            }
            // Resetting the error timestamp keeps the error-message check from matching anything
            // for a thread that has no data.
            mErrMsgTimeStamp = 0;
            FileLogUtils.i(TAG, "No msgs present in db for this thread, fetch capability from network.");
            presenter.fetchCapability();
            newChatUiSetup(true);


        }

        groupAttendies = new GroupMessagesAttendeesFragment();
        getChildFragmentManager().beginTransaction().add(R.id.main_fragment, groupAttendies).commit();

        if (adapter == null) {
            adapter = new ConversationAdapter(this, presenter.getThreadId(), presenter.getThreadType());
            // Stable ids are set only when the adapter is first created, before it is attached to
            // the list.
            adapter.setHasStableIds(true);
        } else {
            adapter.setThreadType(presenter.getThreadType());
        }
        // A thread id of -1 is not passed to the adapter or the loader.
        if (presenter.getThreadId() != -1) {
            adapter.updateThreadId(presenter.getThreadId());
            mBinding.getData().setThreadId(presenter.getThreadId());
        }
        if (!TextUtils.isEmpty(mSubject) || !TextUtils.isEmpty(mIconUrl)) {
            loadImages();
        }

        refreshContact();
        // The audio call button is hidden for any thread type above 0 and for a remote URI that is
        // an email address once trimmed.
        if (presenter.getThreadType() > 0 || (presenter.getRemoteUri() != null && Patterns.EMAIL_ADDRESS.matcher(presenter.getRemoteUri().trim()).matches())) {
            mAudioCallBtn.setVisibility(View.GONE);
        } else {
            mAudioCallBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCapabilityDataLoadedFromDB(CapabilityModel capabilityModel) {
        FileLogUtils.d(TAG, "onCapabilityDataLoaded " + capabilityModel);
        presenter.handleCapabilityDataLoaded(capabilityModel);
    }

}
