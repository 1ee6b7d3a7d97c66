package com.valsaro.digits.messages.messages.ui.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.emojikeyboardlibrary.controller.EmojiListPanel;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.messages.ui.adapters.ChooserAdapter;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.util.FileLogUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class  ConversationFragment extends BaseFragment implements ConversationView, AppBarLayout.OnOffsetChangedListener, PreviewContainerView.PreviewModeChangeListener, ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener, PermissionsStateListener, ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {

    /**
     * Delay in milliseconds after which stopIsComposingRunnable reports that local typing has
     * stopped.
     */
    private static final long OUTGOING_ISCOMPOSING_STOP_IN_MS = 3000; // 3 sec

    public static final int REQUEST_SPEECH_TO_TEXT = 1001;

    public static String TAG = ConversationFragment.class.getSimpleName();
    final Object mFocusLock = new Object();
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);
    public ConversationPresenterImpl presenter;
    public HashMap<String,String> isComposingSenderList = new HashMap<>();
    public Handler mHandler = null;
    protected GroupMessagesAttendeesFragment groupAttendies;
    private boolean mIsClosed;
    private boolean mIsFromNotification;
    AudioManager mAudioManager;
    private String mIconUrl, mSubject;
    private InputContentInfoCompat mCurrentInputContentInfo;
    public AlertDialog dialog;

    private ConversationLoader mConversationLoader;

    public long mLastIsComposingSentTime = 0;
    protected boolean isChatbotContact = false;

    // Tells the remote side that local typing has stopped
    private final Runnable stopIsComposingRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any further queued copy of this runnable, so a stop is sent once per
            // scheduling.
            mHandler.removeCallbacks(this);
            FileLogUtils.d(TAG, "stopIsComposingRunnable");
            // Tells the remote URI, on behalf of the PAF URI, that local composing has stopped.
            presenter.msgIsComposing(presenter.getRemoteUri(), presenter.getPAFUri(), false);
        }
    };

    // Hides the "is typing" indicator of remote senders
    public final Runnable startIsTypingRunnable = new Runnable() {
        @Override
        public void run() {
            // The sender map is cleared together with hiding the view, so the next is-composing
            // event starts from an empty list.
            mHandler.removeCallbacks(this);
            isComposingSenderList.clear();
            isTypingTextView.setVisibility(View.GONE);
        }
    };

    String mResourceUrl = "";
    long mErrMsgTimeStamp = 0;
    boolean uccSdkManagerDestroyed = false;
    private MediaRecorder mRecorder = null;
    private File mRecordingFile = null;
    private boolean isRecording = false;
    @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.frag_conversation_ivaudiocall)
    ImageView mAudioCallBtn;
    @BindView(R.id.root) RelativeLayout rootLayout;
    @BindView(R.id.layoutSendMessage) LinearLayout layoutSendMessage;
    @BindView(R.id.isTyping_textView) public TextView isTypingTextView;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.suggestions_recyclerView) RecyclerView suggestionsRecyclerView;
    @BindView(R.id.chooser_recyclerview) RecyclerView chooseRecyclerview;
    @BindView(R.id.btnSendMessage) ImageView btSendMsg;
    @BindView(R.id.btn_audio_record) Button audioRecordBtn;
    @BindView(R.id.audio_recording_ph_parent) LinearLayout audioRecordingHolder;
    @BindView(R.id.imageview_mic) ImageView imageview_mic;
    @BindView(R.id.bSelectAudioRecord) LinearLayout bSelectAudioRecord;
    @BindView(R.id.btn_record_audio) ImageView btnAudioRecord;
    @BindView(R.id.btnSendEmoji) ImageView btnSendEmoji;

    @BindView(R.id.suggestions_layout) RelativeLayout suggestionsLayout;
    @BindView(R.id.indicator_close) ImageView indicator_close;
    @BindView(R.id.record_timer) Chronometer mRecordTimer;

    @BindView(R.id.etMessage) ConnectionEditText etMessage;

    @BindView(R.id.toolbar_items_parent) public LinearLayout toolbarItemsParent;
    @BindView(R.id.toolbar_title) public TextView toolbarText;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.preview_container_view) PreviewContainerView mPreviewContainerView;
    private boolean isEmergencyNumber=false;
    @BindView(R.id.relativeLayout_search_parent) RelativeLayout searchParentLayout;
    @BindView(R.id.edittext_search_conversation) EditText searchTextInput;
    @BindView(R.id.imageview_clear_search) ImageView searchClearView;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.bSelectLocation) LinearLayout bSelectLocation;
    @BindView(R.id.messageFooterView) LinearLayout messageFooterView;
    @BindView(R.id.btnRecord) ImageButton btnRecord;
    @BindView(R.id.layoutUploadAttachment) View layoutUploadAttachment;
    @BindView(R.id.imgUploadAttachment) ImageView imgUploadAttachment;
    @BindView(R.id.ibAttachment) ImageButton ibAttachment;

    @BindView(R.id.attachment_options_holder) LinearLayout attachmentOptionsHolder;
    @BindView(R.id.child_fragment_container) FrameLayout childFragmentContainer;

    protected ConversationAdapter adapter;
    protected LinearLayoutManager mLinearLayoutManager;
    private ChooserAdapter chooserAdapter;

    /**
     * PublishProcessor only emits to its current subscribers, so page requests sent before
     * subscription are lost.
     */
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public boolean mLoading = false;
    /**
     * Starts true, so paging is allowed until a load finds no earlier messages.
     */
    private boolean mHasPreviousMsgs = true;

    private boolean enableMessageIndicator = false;

    public static final String SELECTED_PARTICIPANTS = "selectedParticipants";
    private Intent sharedIntent;
    private Contact contact;
    private Line line;

    private String recipientTitles;

    // For selection
    @BindView(R.id.mark_all) public LinearLayout mark_all;
    @BindView(R.id.layout_select) public LinearLayout layout_select;
    @BindView(R.id.txt_count) public TextView txt_count;
    @BindView(R.id.img_all) public ImageView img_all;
    @BindView(R.id.img_copy) public ImageView img_copy;
    @BindView(R.id.img_fwd) public ImageView img_fwd;
    @BindView(R.id.img_info) public ImageView img_info;

    // For group chat
    @BindView(R.id.container_profile_pic) public ConstraintLayout mContainerProfilePic;
    @BindView(R.id.avatar_image_1) public ImageView mSingleChatAvatar;
    @BindView(R.id.group_icon) public ImageView group_icon;
    @BindView(R.id.avatar_image_tr) public ImageView mTopRightAvatar;
    @BindView(R.id.avatar_image_tl) public ImageView mTopLeftAvatar;
    @BindView(R.id.avatar_image_bl) public ImageView mBottomLeftAvatar;
    @BindView(R.id.avatar_image_br) public ImageView mBottomRightAvatar;
    @BindView(R.id.group_membercount) public TextView mGroupMemberCount;
    @BindView(R.id.ll_recycler_view_parent) public LinearLayout recyclerParent;
    @BindView(R.id.new_chat_window) public RelativeLayout newChatWindow;
    @BindView(R.id.message_indicator) public LinearLayout message_indicator;

    private ArrayList<Contact> mContacts = new ArrayList<>();
    private String mSearchKey = "";
    @BindView(R.id.emoji_pop_up) public LinearLayout emoji_keyboard;
    private EmojiListPanel emojiPopup;
    private MenuInflater menuInflater;
    private boolean mShowErrMessage = false;
    private boolean mIsPaused = false;
    private boolean mIsSendReadStatus = false;
    private AccessibilityManager manager;

    RecyclerView.OnFlingListener mFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            FileLogUtils.d(TAG, "  onFling");
            // Returning false leaves the fling to RecyclerView's default handling. This listener
            // only gets the chance to start paging first.
            loadMoreMessagesIfRequired(40);
            return false;
        }
    };

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            FileLogUtils.d(TAG, "  onScroll dx:" + dx + " dy:" + dy);

            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mLinearLayoutManager.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            // The last item is on screen when the first visible position plus the visible count
            // reaches the total. For example, first visible 10 with 5 visible and 15 items gives
            // 15 >= 15, so the new-message indicator is hidden and stays off. Otherwise it is
            // re-armed.
            if ((mLinearLayoutManager.findFirstVisibleItemPosition() + visibleItemCount) >= totalItemCount) {
                enableMessageIndicator = false;
                message_indicator.setVisibility(View.GONE);
            } else {
                enableMessageIndicator = true;
            }

            // RecyclerView also calls onScrolled with 0,0 when the visible range changes after a
            // layout pass, so only real movement triggers paging.
            if (dx != 0 || dy != 0) {
                loadMoreMessagesIfRequired(30);
            }
        }
    };

    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        public int mOldBottom = 0;


        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            FileLogUtils.d(TAG, " onLayoutChange " + bottom + " old " + mOldBottom);
            // The bottom edge moving up (for example 1800 to 1100) shrinks the visible area, so
            // the list is pinned to the last item to keep it in view.
            if (bottom < mOldBottom) {
                // With one item or none there is nothing to scroll to.
                if (adapter.getItemCount() > 1) {
                    scrollToPosition(adapter.getItemCount() - 1);
                }
            }
            // The previous bottom is tracked here rather than taken from oldBottom. It starts at
            // 0, so the first layout never scrolls.
            mOldBottom = bottom;
        }
    };


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            FileLogUtils.d(TAG, "BroadcastReceiver intent action: " + intent.getAction());

            // The line is looked up again on every broadcast, because its enabled and registered
            // flags may have changed since the last one.
            line = Lines.getInstance(getActivity()).getLineByLineId(presenter.getPAFUri());

            // An action not listed below leaves status at -1, and the input controls are not
            // touched.
            int status = -1;
            switch (intent.getAction()) {

                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                    status = 0;
                    break;

                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                    status = 1;
                    break;

                case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                    status = 2;
                    break;

                case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                    status = 3;
                    break;

                case "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd":
                    status = 4;
                    break;
            }

            // The register actions re-enable input only if the line reports itself registered. The
            // unregister actions disable input if the line is disabled or unregistered. A missing
            // line changes nothing.
            if (status == 0 || status == 1 || status == 2) {

                if (line != null && line.registered) {
                    etMessage.setEnabled(true);
                    layoutSendMessage.setAlpha(1.0f);
                    btnSendEmoji.setEnabled(true);
                    btSendMsg.setEnabled(true);
                }

            } else if (status == 3 || status == 4) {

                if (line != null) {
                    if (!line.enabled || !line.registered) {
                        etMessage.setEnabled(false);
                        layoutSendMessage.setAlpha(0.5f);
                        btnSendEmoji.setEnabled(false);
                        btSendMsg.setEnabled(false);
                    }
                }
            }
        }
    };
    private boolean isDraftUpdated = false;
    private boolean mIsSelfNumber = false;



    /**
     * The framework re-creates fragments through this public no-arg constructor. In that case
     * presenter and mConversationLoader start out null.
     */
    public  ConversationFragment() {}
    /**
     * Presenter and loader are supplied by the creator. They are not saved in the arguments, so
     * they are not restored when the fragment is re-created.
     */
    public ConversationFragment(ConversationPresenterImpl presenter, ConversationLoader conversationLoader) {
        this.presenter = presenter;
        this.mConversationLoader = conversationLoader;

    }


    /**
     * The icon is wrapped so the tint applies through DrawableCompat on all API levels. The
     * wrapped drawable is then set back on the item, since tinting the original may have no
     * effect.
     */
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color));
        item.setIcon(wrapDrawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. When the parent is the dashboard container, that parent is
        // told to turn off setImportantForAccessibility while this conversation is shown.
        setImportantForAccessibility();
        super.onCreate(savedInstanceState);

    }
    private void setImportantForAccessibility() {
        if(getParentFragment() instanceof DashboardContainerFragment)
            ((DashboardContainerFragment) getParentFragment()).setImportantForAccessibility(false);
    }



    /**
     * The presenter must exist before getData reads the arguments. The conversation info is set
     * only after that data is loaded.
     */
    private void initialize() {

        initPresenter();
        presenter.getData(getArguments());
        setConversationInfo();
        // A non-empty search key reopens the search bar and puts the key back into the input.
        if(!TextUtils.isEmpty(mSearchKey)){
            showSearchBar(true);
            searchTextInput.setText(mSearchKey);
        }
    }




    /**
     * Exactly one of the message list and the new-chat window is visible at a time.
     */
    private void newChatUiSetup(boolean isNewThread) {

        FileLogUtils.d(TAG, "newChatUiSetup() ==>> isNewThread: " + isNewThread);

        recyclerParent.setVisibility(isNewThread ? View.GONE : View.VISIBLE);
        newChatWindow.setVisibility(isNewThread ? View.VISIBLE : View.GONE);
    }

    public final ConversationView.HandleMsgCallback handleMsgCallback = new ConversationView.HandleMsgCallback() {
        @Override
        public void onHandleSendMessage(boolean isProcessed, final String msgId) {
            FileLogUtils.d(TAG, "onHandleSendMessage() ==>> isProcessed: " + isProcessed + ", msgId: " + msgId);

            // Fetches the single message with this id off the main thread. The result is delivered
            // on the main thread because the adapter is changed in onNext.
            getMessagesDataObservable(msgId, 1, presenter.getPAFUri())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<MessagesData>() {
                        @Override
                        public void onNext(MessagesData messagesData) {

                            addNewMessageItems(messagesData);
                            scrollToPosition(adapter.getItemCount() - 1);
                            // Only one result is needed, so the observer disposes itself after the
                            // first item.
                            dispose();
                            FileLogUtils.d(TAG, "onNext() ==>> onHandleSendMessage() :: isDisposed: " + isDisposed());
                        }

                        @Override
                        public void onError(Throwable e) {
                            FileLogUtils.d(TAG, "onError() ==>> onHandleSendMessage() :: exception: " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                            FileLogUtils.d(TAG, "onComplete() ==>> onHandleSendMessage()!");
                        }
                    });
        }

        @Override
        public void onHandleSendLocation(boolean isProcessed, final String msgId) {

            FileLogUtils.d(TAG, "onHandleSendLocation ==>> isProcessed: " + isProcessed + ", msgId: " + msgId);

            // With no message id there is nothing to load, so the list and the new-chat layout are
            // left as they are.
            if (TextUtils.isEmpty(msgId)) {
                return;
            }

            getMessagesDataObservable(msgId, 1, presenter.getPAFUri())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<MessagesData>() {
                        @Override
                        public void onNext(MessagesData messagesData) {

                            addNewMessageItems(messagesData);
                            // A stored location means the thread now has a message, so the view
                            // switches from the new-chat window to the list.
                            newChatUiSetup(false);

                            // The list scrolls to the end only when it holds more than two items.
                            if (adapter.getItemCount() > 2) {
                                scrollToPosition(adapter.getItemCount() - 1);
                            }

                            dispose();
                            FileLogUtils.d(TAG, "onNext() ==>> onHandleSendLocation() :: isDisposed: " + isDisposed());
                        }

                        @Override
                        public void onError(Throwable e) {
                            FileLogUtils.d(TAG, "onError() ==>> onHandleSendLocation() :: exception: " + e.toString());
                        }
                        @Override
                        public void onComplete() {
                            FileLogUtils.d(TAG, "onComplete() ==>> onHandleSendLocation()!");
                        }
                    });
        }

        @Override
        public void onHandleSendSuggestion(boolean isProcessed, final String msgId) {

            FileLogUtils.d(TAG, "onHandleSendSuggestion ==>> isProcessed: " + isProcessed + ", msgId: " + msgId);
            // Suggestion handling is passed straight on with the same arguments.
            onSendSuggestion(isProcessed,msgId);

        }
    };
}
