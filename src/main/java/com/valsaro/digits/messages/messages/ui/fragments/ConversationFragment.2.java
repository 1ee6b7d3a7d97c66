package com.valsaro.digits.messages.messages.ui.fragments;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.emojikeyboardlibrary.controller.EmojiListPanel;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKIMInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.util.PathUtil;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.io.File;

public class ConversationFragment extends BaseFragment
        implements ConversationView, AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener, ConnectionEditText.Listener,
        AudioManager.OnAudioFocusChangeListener, ImageFullScreenFragment.OnActionSelectedListener,
        ConnectionStatusChangeListener, PermissionsStateListener, ConversationLoader.ConversationDataListener,
        WidgetsCallBack, EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();

    protected ConversationAdapter adapter;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.layoutUploadAttachment)
    View layoutUploadAttachment;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.bSelectAudioRecord)
    LinearLayout bSelectAudioRecord;

    @BindView(R.id.btnSendEmoji)
    ImageView btnSendEmoji;

    @BindView(R.id.etMessage)
    ConnectionEditText etMessage;

    @BindView(R.id.layoutSendMessage)
    LinearLayout layoutSendMessage;

    @BindView(R.id.attachment_options_holder)
    LinearLayout attachmentOptionsHolder;

    @BindView(R.id.btnSendMessage)
    ImageView btSendMsg;

    @BindView(R.id.imageview_mic)
    ImageView imageview_mic;

    @BindView(R.id.edittext_search_conversation)
    EditText searchTextInput;

    @BindView(R.id.imageview_clear_search)
    ImageView searchClearView;

    @BindView(R.id.isTyping_textView)
    public TextView isTypingTextView;

    public Handler mHandler = null;

    // Send <is-composing> at most every 5 seconds.
    public long mLastIsComposingSentTime = 0;

    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);

    boolean uccSdkManagerDestroyed = false;

    @BindView(R.id.preview_container_view)
    PreviewContainerView mPreviewContainerView;

    AudioManager mAudioManager;

    private boolean isRecording = false;

    private boolean mIsSelfNumber = false;

    public ConversationPresenterImpl presenter;

    public boolean mLoading = false;

    private boolean mHasPreviousMsgs = true;

    private boolean isDraftUpdated = false;

    private boolean isEmergencyNumber = false;

    private boolean mIsClosed;

    private boolean mIsFromNotification;

    private Intent sharedIntent;

    private ConversationLoader mConversationLoader;

    @BindView(R.id.indicator_close)
    ImageView indicator_close;
    @BindView(R.id.message_indicator)
    LinearLayout message_indicator;

    private AccessibilityManager manager;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.emoji_pop_up)
    public LinearLayout emoji_keyboard;

    private EmojiListPanel emojiPopup;

    private Line line;

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, " setUpUI");

        // A remote URI that is an emergency messaging number switches off is-composing and caps
        // input at 2000 characters.
        if (getArguments() != null) {
            String phone = getArguments().getString("extra_remote_uri");
            if (phone != null) {
                if (TelephonyUtils.isEmergencyMessagingNumber(phone)) {
                    isEmergencyNumber = true;
                }
            }
        }
        mPreviewContainerView.setPreviewModeChangeListener(this);

        if (isAdded() && getActivity() != null) {

            etMessage.setOnClickListener(v -> {
                if(attachmentOptionsHolder.getVisibility() == View.VISIBLE) {
                    attachmentOptionsHolder.setVisibility(View.GONE);
                }
            });

            searchClearView.setOnClickListener(this::onClick);
            imageview_mic.setOnClickListener(this::onClick);


            searchTextInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both branches reset paging. A blank or whitespace-only query searches with
                    // "", while any other query is passed untrimmed.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        mHasPreviousMsgs = true;
                        loadSearchConversations("");
                    } else {
                        mHasPreviousMsgs = true;
                        loadSearchConversations(s.toString());
                    }
                    // The clear button shows after any edit, including one that empties the field.
                    if (searchClearView.getVisibility() == View.GONE)
                        searchClearView.setVisibility(View.VISIBLE);
                }
            });

            // presenter must already exist here; it is used without a null check. If the line is
            // disabled or unregistered, input, Send and emoji are turned off. A missing line
            // leaves them enabled.
            line = Lines.getInstance(getActivity()).getLineByLineId(presenter.getPAFUri());
            if(line != null) {
                if (!line.enabled || !line.registered) {
                    etMessage.setEnabled(false);
                    btSendMsg.setEnabled(false);
                    layoutSendMessage.setAlpha(0.5f);
                    btnSendEmoji.setEnabled(false);
                }
            }

            // The length warning in onTextChanged uses the state at setup time.
            final boolean emergencyNumber = isEmergencyNumber;
            etMessage.addTextChangedListener(new TextWatcher() {
                private int start = -1, count = -1, previousLen = -1;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // This sees the text from before the edit. onTextChanged then sets the final
                    // state from the new text and the attachment state.
                    if(s.toString().trim().length()==0){
                        btSendMsg.setEnabled(false);
                    } else {
                        btSendMsg.setEnabled(true);
                    }
                    this.start = start;
                    this.count = count;
                    FileLogUtils.d(TAG, "beforeTextChanged  start: " + start + " count : " + count + " after : " + after +" len : "+s.length());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Whitespace-only text still enables Send when a preview file is pending or
                    // the upload layout is showing, so attachments can go out without text.
                    if(s.toString().trim().length()==0 && mPreviewContainerView!=null && mPreviewContainerView.getPreviewFileList().size() ==0 && (layoutUploadAttachment.getVisibility() == View.GONE)){
                        btSendMsg.setEnabled(false);
                    } else {
                        btSendMsg.setEnabled(true);
                    }
                    // Uses the emergency state copied at setup. The warning fires when the text is
                    // exactly 2000 characters, the same cap the LengthFilter applies below.
                    if (emergencyNumber) {
                        if (s.toString().length() == 2000) {
                            showToast(getString(R.string.max_char_warning));
                        }
                    }
                    FileLogUtils.d(TAG, "onTextChanged  start: " + start + " count : " + count + " before : " + before + " len : " + s.length());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isDraftUpdated = true;

                    int len = s.length();
                    FileLogUtils.d(TAG, "afterTextChanged: start: " + start + " count : " + count + " len : " + len);
                    // Warns only when the length first reaches 65535, not on every edit that
                    // leaves it there. previousLen starts at -1, so the very first callback can
                    // still warn.
                    if (previousLen != len && len == 65535) {
                        showToast(getString(R.string.max_char_warning));
                    }
                    previousLen = len;
                    // We check mIsSelfNumber since IsComposing is not allowed when user attempts to chat to own number.
                    if (!TextUtils.isEmpty(s)) {
                        // Uses the current field, not the setup-time copy that the length warning
                        // uses.
                        if (!mIsSelfNumber && !isEmergencyNumber) {
                            long curTime = System.currentTimeMillis();
                            if(presenter.getPAFUri() != null) {
                                if (getActivity() != null) {
                                    Line line = Lines.getInstance(getActivity()).getLineByLineId(presenter.getPAFUri());
                                    if (line != null) {
                                        if (line.registered) {
                                    // Limit the <is-composing> to be sent only every 5 seconds.
                                            if (mLastIsComposingSentTime + 5000 < curTime) {
                                                // The test is strict. If the last send was at 10000
                                                // ms, the next one goes out only once curTime is
                                                // above 15000.
                                                mLastIsComposingSentTime = curTime;
                                                presenter.msgIsComposing(presenter.getRemoteUri(), presenter.getPAFUri(), true);
                                            }
                                        }
                                    }
                                }
                            }
                            // Each edit restarts the 3000 ms stop timer, so it fires 3 s after the
                            // last keystroke. mHandler starts null and must be assigned before the
                            // first edit reaches here.
                            mHandler.removeCallbacks(stopIsComposingRunnable);
                            mHandler.postDelayed(stopIsComposingRunnable, 3000);
                        } else {
                            // For a self or emergency chat, no is-composing is sent. The typing
                            // indicator is hidden instead and the layout listener is added again.
                            isTypingTextView.setVisibility(View.GONE);
                            recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
                        }
                    }
                }
            });

            if (isEmergencyNumber) {
                etMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            }

            bSelectAudioRecord.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The touch listener is installed only when record-audio permission is already
                    // granted; 3012 is the request code. Recording starts after audio focus is
                    // requested.
                    if (PermissionsUtil.getInstance().checkAndRequestRecordAudioPermission(getActivity(), 3012, ConversationFragment.this, getChildFragmentManager())) {
                        focusGranted();
                        recorderStart();

                        bSelectAudioRecord.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                FileLogUtils.d(TAG, "onTouch: " + event);
                                FileLogUtils.d(TAG, " isRecording: " + isRecording + " visibility: " + (mPreviewContainerView.getVisibility() == View.VISIBLE));
                                // Recording ends on UP or CANCEL, and the audio note is then
                                // checked and sent. The listener then removes itself so the next
                                // long press starts fresh.
                                if (isRecording && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                                    recorderStop();
                                    abandonFocus();
                                    checkAndSendAudioNote();
                                    bSelectAudioRecord.setOnTouchListener(null);
                                } else if (!isRecording) {
                                    // Touch events arrive while not recording: drop the touch listener.
                                    FileLogUtils.d(TAG, "isRecording == false and receiving touch events. Force setting :  bSelectAudioRecord.setOnTouchListener(null)");
                                    bSelectAudioRecord.setOnTouchListener(null);
                                }
                                return true;
                            }
                        });
                    }
                    return false;
                }
            });

            appBarLayout.addOnOffsetChangedListener(this);

            manager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!isTablet) {
                Utils.readOutData(getString(R.string.conversation_screen), getActivity());
            }

            message_indicator.setOnClickListener(v -> {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            });

            indicator_close.setOnClickListener(v -> {
                message_indicator.setVisibility(View.GONE);
            });
            // Accessibility focus moves to the toolbar 300 ms after setup. This runs on a new
            // Handler, not mHandler.
            new Handler().postDelayed(() -> {
                toolbar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }, 300);
        }
    }


    private void initPresenter() {
        // The presenter is built and bound only once. Later calls keep the existing instance.
        if (presenter == null) {
            presenter = new ConversationPresenterImpl(this, new UCCSDKIMInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                    getContext()), UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()));
            presenter.bind(this);
        }
    }

    public void enableRecordButton(boolean enable) {
        FileLogUtils.d(TAG, " enableRecordButton " + enable);
        // Only disabling has an effect: it stops the recorder. Enabling does nothing here.
        if (!enable) {
            recorderStop();
        }
    }

    public void processIntentActions(Bundle arguments) {

        String strAction = arguments.getString("action");
        mIsFromNotification = arguments.getBoolean("extra_from_notification", false);

        // Check if the IMSG is being sent to our own number.
        mIsSelfNumber = presenter.getRemoteUri() != null && PhoneNumberUtils.compare(presenter.getRemoteUri(), presenter.getPAFUri());

        sharedIntent =  arguments.getParcelable("extra_share_data");
        if(sharedIntent != null) {
            parseSharedIntent(sharedIntent);
        }

        FileLogUtils.i(TAG, "processIntentActions() mRemoteUri : " + presenter.getRemoteUri() + " mThreadId : " + presenter.getThreadId() + " strSessionId : " + presenter.getSessionId() + " mRemotePartyName : " + presenter.getRemotePartyName() + " mPAFUri : " + presenter.getPAFUri() + " threadType : " + presenter.getThreadType());

        // A closed conversation disables the UI before any action is handled. The action is still
        // processed afterwards.
        if (mIsClosed) {
            FileLogUtils.d(TAG, "disableUI() - misClosed");
            disableUI();
        }

        if (strAction != null) {
            // Either initiate a new IMSG session or share a location.
            if (strAction.equals("InIMActions.ActionInitiateIM")) {

                String mForwardMessage = arguments.getString("extra_forward_message");
                FileLogUtils.d(TAG, " processIntentActions() mForwardMessage " + mForwardMessage);

                if (!TextUtils.isEmpty(mForwardMessage)) {
                    // A forwarded value that is a file path becomes a media attachment with code
                    // 3005. Any other value becomes draft text with the cursor at its end.
                    if (PathUtil.isFile(mForwardMessage)) {
                        if(mPreviewContainerView !=null){
                            mPreviewContainerView.setIsForward(true);
                        }
                        setMediaAttachment(getPreviewIntentData(mForwardMessage), 3005);
                    }else {
                        etMessage.setText(mForwardMessage);
                        etMessage.setSelection(mForwardMessage.length());
                        etMessage.requestFocus();
                        isDraftUpdated = true;
                    }
                }

                FileLogUtils.d(TAG, " processIntentActions() threadId " + presenter.getThreadId());

            } else if (strAction.equals("InIMActions.ActionShareLocation")) {

                // Location fields default to empty.
                String myLatitude = "";
                String myLongitude = "";
                String myAddress = "";

                // Get the location data from the shared intent.
                if (sharedIntent != null) {
                    // getStringExtra returns null for an absent key, replacing the "" defaults.
                    myLatitude =  sharedIntent.getStringExtra("extra_latitude");
                    myLongitude =  sharedIntent.getStringExtra("extra_longitude");
                    myAddress =  sharedIntent.getStringExtra("extra_address");
                }

                // If the line is disabled or unregistered, the location is not sent. The config
                // toast text is used, falling back to the string resource when it is empty. A null
                // PAF URI or a missing line skips this check.
                if(presenter.getPAFUri() != null) {
                    if (getActivity() != null) {
                        Line line = Lines.getInstance(getActivity()).getLineByLineId(presenter.getPAFUri());
                        if (line != null) {
                            if (!line.enabled || !line.registered) {
                                String toastMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
                                if (TextUtils.isEmpty(toastMessage)) {
                                    toastMessage = getActivity().getResources().getString(R.string.error_line_not_registered);
                                }
                                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }

                // The adapter must exist before the location message is sent.
                if (adapter == null) {
                    setupRecyclerView();
                }
                FileLogUtils.d(TAG, "$$$$$$$$$$$$$$$ " + mLoading);

                // Format the location as Google Maps data.
                String myLocation =  Utils.getFormattedGoogleMapData(myLatitude, myLongitude, myAddress);

                onSendGoogleMapContent(myLocation, false);
            }
        }
    }

    private Intent getPreviewIntentData(String file){
        Intent intent = new Intent();
        intent.setData(Uri.parse("file://"+file));
        return intent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (getActivity() instanceof AppCompatActivity) {
            // The emoji panel is created only for an AppCompatActivity host; otherwise emojiPopup
            // stays null.
            emojiPopup = new EmojiListPanel((AppCompatActivity) getActivity(), emoji_keyboard, btnSendEmoji, etMessage, 0, getChildFragmentManager(), getLifecycle());
            emojiPopup.setTabIndicatorColor(ContextCompat.getColor(UCCMainApp.getInstance(), R.color.tm_magenta));
            emojiPopup.setEmojiKeyboardShownListener(this);
        }
        etMessage.setListener(this);
        registerReceivers();
    }

    public void setConversationInfo() {
        // The loader is created once, from the presenter values at the first call. Later calls
        // only bind it if it is unbound.
        if (mConversationLoader == null) {
            mConversationLoader = new ConversationLoader(getActivity(), this, presenter.getThreadId(), presenter.getRemoteUri(), presenter.getPAFUri());
        }
        if (!mBinding.isBound()) {
            mBinding.bind(mConversationLoader);
        }
    }

    public void sendMessage(String messageId, String messageText, boolean retry) {

        // When the session check fails, the send is retried once after 500 ms without checking
        // again.
        if (!checkChatSessionState()) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileLogUtils.d(TAG, " Call send message. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
                    presenter.msgHandleIMSendSession(messageId, messageText, true, retry, null);

                }
            }, 500);

        } else {
            presenter.msgHandleIMSendSession(messageId, messageText, true, retry, null);
        }

    }

    public void displayFile(String fileName, String filePath) {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), 3015, ConversationFragment.this, getChildFragmentManager())) {
            File file = new File(fileName);
            File fileForOurApp = new File(filePath);
            String mimeType = Utils.getMimeTypeByFileName(file.getName());
            // Paths starting with "http" are ignored with no feedback.
            if (!filePath.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    uri = Uri.fromFile(fileForOurApp);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName(), fileForOurApp);
                        FileLogUtils.d(TAG, " displayfile contentUri " + contentUri + " " + filePath + " filename " + fileName + " type " + mimeType);
                        intent.setDataAndType(contentUri, mimeType);
                    } else {
                        intent.setDataAndType(uri, mimeType);
                    }
                    // The layout listener is removed before leaving for the viewer.
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);

                    // SM-N950U devices open the file through a chooser.
                    if (android.os.Build.MODEL.equals("SM-N950U")) {
                        startActivityForResult(Intent.createChooser(intent, ""), 3015);
                    } else startActivityForResult(intent, 3015);

                } catch (ActivityNotFoundException anfe) {
                    showToast(getString(R.string.activity_not_found));
                    FileLogUtils.e(TAG, "ActivityNotFoundException displayFile :" + anfe.getMessage());
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "displayFile :" + e.getMessage());
                }
            }
        }
    }
}
