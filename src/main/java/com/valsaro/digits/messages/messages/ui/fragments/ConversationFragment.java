/*
 * Runs one chat thread screen. It loads pages of stored messages into a RecyclerView adapter, and
 * it sends typed text, previewed attachments, voice notes and locations through a
 * ConversationPresenterImpl. Messaging events reach it through the ConversationView callbacks: new
 * messages, status changes, file transfers, typing notices and group changes. Each event is looked
 * up again by store id on the io scheduler and merged into the adapter on the main thread, then
 * followed by a scroll to the bottom or by the new-message indicator. State is shared in several
 * places: the presenter holds the thread id, remote URI, line URI, session id and thread type; the
 * adapter holds the selection lists; and the fields mLoading, mHasPreviousMsgs and
 * enableMessageIndicator are read by the scroll listeners and the loader callback. onCreateView,
 * and launchMessageConversation when it switches threads in place, must run initialize first,
 * because the presenter and loader it creates are used by every later step.
 */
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
import com.valsaro.digits.Permission.LocationPermissionActivity;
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
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKIMInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.util.PathUtil;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import androidx.fragment.app.FragmentTransaction;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenter;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.activities.ConversationScreenActivity;
import com.valsaro.digits.messages.messages.ui.activities.ShareActivity;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.util.PersistenceManager;
import io.reactivex.Observable;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import androidx.core.view.GravityCompat;
import butterknife.OnClick;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.conversation.ui.adapters.AudioMediaPlayer;
import com.valsaro.digits.messages.conversation.ui.adapters.FileMessageHolder;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.ui.activities.ImagePickerActivity;
import com.valsaro.digits.ui.fragments.MessageInfoActivity;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import java.util.Collections;
import java.util.List;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import com.theartofdev.edmodo.cropper.CropImage;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.messages.conversation.models.DraftMessage;
import com.valsaro.digits.messages.conversation.ui.tasks.HandleDraftMessageTask;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.NumberUtils;
import java.io.FileOutputStream;
import java.io.OutputStream;
import android.view.Menu;
import com.apptentive.android.sdk.Apptentive;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.SystemClock;
import androidx.core.content.res.ResourcesCompat;
import com.valsaro.digits.common.activities.CameraActivity;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.customviews.mediapicker.OpenGallery;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import java.io.IOException;
import java.util.Map;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.util.LetterTileProvider;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import androidx.core.view.inputmethod.InputConnectionCompat;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.dialog.OGChatSubjectUpdateDialog;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.Gravity;
import com.valsaro.digits.messages.conversation.datamodel.ParticipantData;
import android.content.pm.PackageManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.valsaro.digits.messages.util.urlpreview.HtmlContent;
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Hosts one conversation: the message list, composer, previews, emoji panel and full-screen image
 * view. It also registers itself as the global view for its thread.
 * <p>
 * Shows one conversation and applies messaging events to it. Store lookups run on the io
 * scheduler, and their results are applied to the adapter on the main thread.
 * <p>
 * Conversation screen fragment: lists messages, handles back presses for its overlays, reads
 * message events aloud when accessibility is on, and enables input based on connectivity and line
 * state.
 */
public class  ConversationFragment extends BaseFragment implements ConversationView, AppBarLayout.OnOffsetChangedListener, PreviewContainerView.PreviewModeChangeListener, ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener, PermissionsStateListener, ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {

    /**
     * Delay after the latest keystroke before stopIsComposingRunnable reports that typing has
     * stopped. Each text change removes and reposts the runnable, so the stop notice goes out 3000
     * ms after the final edit rather than after the first one.
     */
    private static final long OUTGOING_ISCOMPOSING_STOP_IN_MS = 3000; // 3 sec

    /**
     * Request code for the speech recognizer started by promptSpeechInput. onActivityResult puts
     * the first recognized phrase into the search field, not into the message composer, so this
     * code belongs to message search.
     */
    public static final int REQUEST_SPEECH_TO_TEXT = 1001;

    public static String TAG = ConversationFragment.class.getSimpleName();
    final Object mFocusLock = new Object();

    /**
     * Connects this fragment to the ConversationLoader. Loader results come back through the
     * listener methods of this class. loadMoreMessagesIfRequired stops paging once the binding is
     * unbound. It is bound in setConversationInfo and unbound in onDestroy, resetOldInfo and
     * launchMessageConversation; ensureBound is called again before init.
     */
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);
    /**
     * Holds the conversation state that most methods read: thread id, remote URI, line (PAF) URI,
     * session id and thread type. It is set by the two-argument constructor, or created lazily in
     * initPresenter when the no-argument constructor was used.
     */
    public ConversationPresenterImpl presenter;
    /**
     * Maps each typing group member's remote URI to a display name. createIsComposingText joins
     * the values into the typing banner, and startIsTypingRunnable clears the whole map when the
     * refresh period runs out. A repeated notice from the same URI overwrites its entry instead of
     * adding a second name.
     */
    public HashMap<String,String> isComposingSenderList = new HashMap<>();
    /**
     * Main-thread handler, created in onCreateView and again in launchMessageConversation. The
     * typing runnables, the 500 ms retries after a service restart, and the delayed accessibility
     * announcements all post through it, so none of those paths may run before it is assigned.
     */
    public Handler mHandler = null;
    /**
     * Side panel fragment. onConversationMetadataUpdated creates a new one and adds it every time
     * metadata arrives. Changes to the group subject, thread id, participants, group type and
     * enabled state are forwarded to it, but only when it is non-null.
     */
    protected GroupMessagesAttendeesFragment groupAttendies;
    /**
     * True when the stored conversation is closed or the user has left. processIntentActions hides
     * the composer through disableUI when it is set, and resetOldInfo clears it before the screen
     * is reused.
     */
    private boolean mIsClosed;
    /**
     * Read from the launch arguments. When set, onBackPressed starts the login activity and
     * finishes the host, instead of returning to a previous screen.
     */
    private boolean mIsFromNotification;
    /**
     * Obtained in onActivityCreated. focusGranted and abandonFocus use it around push-to-talk
     * recording, so recording must not start before the activity is created.
     */
    AudioManager mAudioManager;
    /**
     * Group subject and icon. They come from conversation metadata, from group change
     * notifications or from a cropped picture. A non-empty subject replaces participant names in
     * the title, and a non-empty icon URL replaces the composite avatar tiles.
     */
    private String mIconUrl, mSubject;
    private InputContentInfoCompat mCurrentInputContentInfo;
    /**
     * Dialog that onDestroy dismisses through dismissDialog if it is still showing.
     */
    public AlertDialog dialog;

    /**
     * Loader supplied through the constructor or built in setConversationInfo from the current
     * thread id and URIs. launchMessageConversation and resetOldInfo null it so that the next
     * setConversationInfo builds a loader for the new thread.
     */
    private ConversationLoader mConversationLoader;

    // Send <is-composing> at most every 5 seconds.
    public long mLastIsComposingSentTime = 0;
    protected boolean isChatbotContact = false;

    // Tells the remote side that local typing has stopped
    private final Runnable stopIsComposingRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any still-queued copy of this runnable, so each idle period sends a single
            // stop notice.
            mHandler.removeCallbacks(this);
            FileLogUtils.d(TAG, "stopIsComposingRunnable");
            // false reports the idle composing state to the remote URI, sent from this thread's
            // line.
            presenter.msgIsComposing(presenter.getRemoteUri(), presenter.getPAFUri(), false);
        }
    };

    // Hides the "is typing" indicator of remote senders
    public final Runnable startIsTypingRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            // Emptying the map means the next active notice starts the banner again with a single
            // name.
            isComposingSenderList.clear();
            // Hiding the banner here does not re-add the layout listener; createIsComposingText
            // does that when a sender goes idle.
            isTypingTextView.setVisibility(View.GONE);
        }
    };

    /**
     * Thread resource URL taken from metadata and passed to msgSetSessionInfo on every session
     * refresh. It is reset to empty when the thread has no stored metadata.
     */
    String mResourceUrl = "";

    /**
     * Timestamp of a failed message that the list should scroll to. It is in the same unit as item
     * timestamps divided by 1000, and is set through setShowErrorMessage. A value of 0 turns off
     * the error-message search in checkAndLoadErrorMessage.
     */
    long mErrMsgTimeStamp = 0;
    /**
     * Set by handleServiceDestroyed. checkChatSessionState and onResume then call
     * reinitializeAfterServiceDestroy, which rebinds the presenter and clears the flag again.
     */
    boolean uccSdkManagerDestroyed = false;
    /**
     * Created for each recording in recorderStart. It is released and nulled in recorderStop, or
     * right away when prepare or start fails, so a non-null value means a recorder that may still
     * hold the microphone.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Output file of the latest voice note. checkAndSendAudioNote attaches it and then clears it.
     * onPause clears it before stopping, so a recording cut off by pausing is not attached.
     */
    private File mRecordingFile = null;
    /**
     * True between a successful prepare and recorderStop. Both the touch listener and recorderStop
     * check it, so stopping happens once per recording.
     */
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

    /**
     * Composer field. onActivityCreated makes this fragment its listener so keyboard-committed
     * content arrives in onCommitContent.
     */
    @BindView(R.id.etMessage) ConnectionEditText etMessage;

    @BindView(R.id.toolbar_items_parent) public LinearLayout toolbarItemsParent;
    @BindView(R.id.toolbar_title) public TextView toolbarText;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    /**
     * Holds pending attachments. Its file list is what onSendBtnClick sends and what onPause saves
     * with the draft text. While that list is non-empty, blank text does not disable the send
     * button.
     */
    @BindView(R.id.preview_container_view) PreviewContainerView mPreviewContainerView;
    /**
     * Set in setupUI from the extra_remote_uri argument. When true, the composer is capped at 2000
     * characters, outgoing and incoming typing notices are skipped, and incoming messages can
     * still post a local notification while this screen is paused.
     */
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

    /**
     * Created by setupRecyclerView, or by onConversationMetadataUpdated when no list exists yet.
     * Many event callbacks use it without a null check, so the list must be set up before
     * messaging events arrive.
     */
    protected ConversationAdapter adapter;
    /**
     * Layout manager that the scroll listener queries for the first visible position and the
     * visible child count.
     */
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Built once, on the first showCustomChooser call. Later openings of the attachment tray reuse
     * it and do not query the package manager again.
     */
    private ChooserAdapter chooserAdapter;

    /**
     * Each value emitted here starts one run of the delete-everything pipeline built in
     * deleteSelectedMessages. onBackpressureDrop discards values that arrive while a load is still
     * being processed.
     */
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();
    /**
     * Holds only the delete-everything subscription. It is cleared before each new one is added
     * and in onDestroyView.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // a real flag that tell if it is loading more msg
    public boolean mLoading = false;
    /**
     * Becomes false once a load returns fewer than 40 rows or none at all.
     * loadMoreMessagesIfRequired then stops requesting older pages until a search change sets it
     * back to true.
     */
    private boolean mHasPreviousMsgs = true;

    /**
     * True while the user is scrolled away from the bottom. New messages then show
     * message_indicator instead of scrolling the list, so reading older messages is not
     * interrupted.
     */
    private boolean enableMessageIndicator = false;

    public static final String SELECTED_PARTICIPANTS = "selectedParticipants";
    /**
     * Share intent from the arguments. When present, the draft observer does not reset
     * isDraftUpdated, and the share-location action reads its coordinates and address from it.
     */
    private Intent sharedIntent;
    /**
     * Set only when participant data yields exactly one contact in a thread of type 0. The toolbar
     * menu uses it to choose between showing details and offering add or create contact, and
     * launchConversation uses its name when sharing.
     */
    private Contact contact;
    /**
     * Line record for the presenter's line URI. setupUI and every registration broadcast refresh
     * it. It decides whether the attachment button works and which way connectivity changes toggle
     * the composer.
     */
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

    /**
     * Participants delivered by the loader. getContactData searches it with loose phone-number
     * comparison, and updateTitle draws the title and avatars from it.
     */
    private ArrayList<Contact> mContacts = new ArrayList<>();
    // This holds the search key used to filter the messages
    private String mSearchKey = "";
    @BindView(R.id.emoji_pop_up) public LinearLayout emoji_keyboard;

    // Emoji panel
    private EmojiListPanel emojiPopup;
    /**
     * Saved in onCreateOptionsMenu. onConversationParticipantDataLoaded rebuilds the toolbar menu
     * only when it is set, because inflation needs it.
     */
    private MenuInflater menuInflater;
    /**
     * Set together with mErrMsgTimeStamp and cleared once the error message is found above
     * position 0. Until then, each page load keeps searching for it.
     */
    private boolean mShowErrMessage = false;
    /**
     * Mirrors onPause and onResume. While it is true, msgSendChatReadStatus defers the read status
     * through mIsSendReadStatus instead of sending it.
     */
    private boolean mIsPaused = false;
    /**
     * Marks a read status that was skipped while paused or in the background. onResume sends it
     * once and clears the flag, unless a service rebuild runs instead.
     */
    private boolean mIsSendReadStatus = false;
    /**
     * Accessibility manager obtained in setupUI. readOutData announces text only when it is set,
     * and onPreviewMediaRemoved also requires accessibility to be enabled.
     */
    private AccessibilityManager manager;

    /**
     * Asks for older messages as soon as a fling starts, using a wider threshold of 40 positions
     * than the 30 used by ordinary scrolling. Returning false lets the RecyclerView carry out the
     * fling itself.
     */
    RecyclerView.OnFlingListener mFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            FileLogUtils.d(TAG, "  onFling");
            loadMoreMessagesIfRequired(40);
            return false;
        }
    };

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            FileLogUtils.d(TAG, "  onScroll dx:" + dx + " dy:" + dy);

            super.onScrolled(recyclerView, dx, dy);
            // The bottom counts as reached when the first visible position plus the visible child
            // count covers the item count. For example, first 30 with 10 visible out of 40 items
            // hides the indicator and lets new messages scroll; first 20 with 10 visible keeps the
            // indicator armed.
            int visibleItemCount = mLinearLayoutManager.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            if ((mLinearLayoutManager.findFirstVisibleItemPosition() + visibleItemCount) >= totalItemCount) {
                enableMessageIndicator = false;
                message_indicator.setVisibility(View.GONE);
            } else {
                enableMessageIndicator = true;
            }

            // onScrolled also fires with zero deltas after layout passes; paging is requested only
            // for real movement.
            if (dx != 0 || dy != 0) {
                loadMoreMessagesIfRequired(30);
            }
        }
    };

    /**
     * Keeps the latest message in view when the list's bottom edge moves up, for example when the
     * keyboard opens. It is removed while the typing banner shows and while an external file
     * viewer is open, and added back afterwards.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        // Bottom edge from the previous layout. It starts at 0, so the first layout never triggers
        // a scroll.
        public int mOldBottom = 0;


        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            FileLogUtils.d(TAG, " onLayoutChange " + bottom + " old " + mOldBottom);
            // Only a shrinking bottom edge scrolls. For example, bottom 1800 after 2000 scrolls to
            // the last item, while a growing edge just records the new value.
            if (bottom < mOldBottom) {
                // More than one item is required; scrollToPosition also ignores position 0.
                if (adapter.getItemCount() > 1) {
                    scrollToPosition(adapter.getItemCount() - 1);
                }
            }
            mOldBottom = bottom;
        }
    };


    /**
     * Reacts to the line registration broadcasts registered in registerReceivers. It re-reads the
     * line record first, so the checks below use the line's current enabled and registered flags.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            FileLogUtils.d(TAG, "BroadcastReceiver intent action: " + intent.getAction());

            line = Lines.getInstance(getActivity()).getLineByLineId(presenter.getPAFUri());

            // Each action is mapped to a local code; any other action keeps -1 so neither branch
            // below runs.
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

            // Success actions enable the composer only when the line reports registered.
            // Unregister actions disable it only when the line is disabled or unregistered, so a
            // line that is still registered keeps its current state.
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
    /**
     * Set by edits, previews, preview removal and forwarded text. onPause saves a draft only when
     * it is true. The draft observer resets it after restoring a stored draft.
     */
    private boolean isDraftUpdated = false;
    /**
     * Computed in processIntentActions by comparing the remote and line numbers. When true, typing
     * notices are not sent, because a chat with one's own number does not support them.
     */
    private boolean mIsSelfNumber = false;



    /**
     * Used when the fragment is created without injected collaborators; initPresenter and
     * setConversationInfo then build the presenter and loader.
     */
    public  ConversationFragment() {}
    /**
     * Injects the presenter and loader. initPresenter and setConversationInfo keep injected
     * instances instead of replacing them.
     */
    public ConversationFragment(ConversationPresenterImpl presenter, ConversationLoader conversationLoader) {
        this.presenter = presenter;
        this.mConversationLoader = conversationLoader;

    }


    /**
     * Wraps the menu icon with DrawableCompat, so the tint applies on every API level, then puts
     * the wrapped drawable back on the item.
     */
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color));
        item.setIcon(wrapDrawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the superclass onCreate so that the parent dashboard's views are hidden from
        // screen readers while this conversation is shown.
        setImportantForAccessibility();
        super.onCreate(savedInstanceState);

    }
    private void setImportantForAccessibility() {
        if(getParentFragment() instanceof DashboardContainerFragment)
            ((DashboardContainerFragment) getParentFragment()).setImportantForAccessibility(false);
    }



    /**
     * The order matters: the presenter must exist before getData reads the arguments into it, and
     * setConversationInfo then builds the loader from the thread id and URIs that getData stored.
     * A search key set earlier through setSearchKey reopens the search bar with that text.
     */
    private void initialize() {

        initPresenter();
        presenter.getData(getArguments());
        setConversationInfo();
        if(!TextUtils.isEmpty(mSearchKey)){
            showSearchBar(true);
            searchTextInput.setText(mSearchKey);
        }
    }




    /**
     * Swaps the message list for the empty new-chat placeholder. Callers pass true when the
     * adapter has no messages or when no stored thread exists.
     */
    private void newChatUiSetup(boolean isNewThread) {

        FileLogUtils.d(TAG, "newChatUiSetup() ==>> isNewThread: " + isNewThread);

        recyclerParent.setVisibility(isNewThread ? View.GONE : View.VISIBLE);
        newChatWindow.setVisibility(isNewThread ? View.VISIBLE : View.GONE);
    }

    /**
     * Passed to presenter send calls. Each handler reloads the just-sent message by id off the
     * main thread and appends it, then disposes after the single result because one record is
     * expected.
     */
    public final ConversationView.HandleMsgCallback handleMsgCallback = new ConversationView.HandleMsgCallback() {
        @Override
        public void onHandleSendMessage(boolean isProcessed, final String msgId) {
            FileLogUtils.d(TAG, "onHandleSendMessage() ==>> isProcessed: " + isProcessed + ", msgId: " + msgId);

            // Type 1 asks for the outgoing record, the same value used for outgoing messages in
            // HandleRealtimeNotification.
            getMessagesDataObservable(msgId, 1, presenter.getPAFUri())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<MessagesData>() {
                        @Override
                        public void onNext(MessagesData messagesData) {

                            addNewMessageItems(messagesData);
                            scrollToPosition(adapter.getItemCount() - 1);
                            // Disposing in onNext ends the subscription once the single record has
                            // been handled.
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

            // A location send that produced no id has nothing to look up, so no item is added.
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
                            // Hides the new-chat placeholder, because the thread now contains a
                            // message.
                            newChatUiSetup(false);

                            // Needs more than two items before scrolling, while the text path
                            // scrolls at any count that scrollToPosition accepts.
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
            // Delegates to onSendSuggestion, which only logs the result.
            onSendSuggestion(isProcessed,msgId);

        }
    };

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, " setUpUI");

        // The emergency decision is made first because the composer watcher below copies the flag
        // when it is created.
        if (getArguments() != null) {
            // Same key that launchMessageConversation writes, so the flag is re-evaluated when the
            // fragment switches threads.
            String phone = getArguments().getString("extra_remote_uri");
            if (phone != null) {
                if (TelephonyUtils.isEmergencyMessagingNumber(phone)) {
                    isEmergencyNumber = true;
                }
            }
        }
        mPreviewContainerView.setPreviewModeChangeListener(this);

        if (isAdded() && getActivity() != null) {

            // Tapping the message field collapses an open attachment tray.
            etMessage.setOnClickListener(v -> {
                if(attachmentOptionsHolder.getVisibility() == View.VISIBLE) {
                    attachmentOptionsHolder.setVisibility(View.GONE);
                }
            });

            // Both views use the shared onClick switch.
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
                    // Every edit resets paging and reloads page zero with the key. A blank or
                    // whitespace-only query reloads without a filter using an empty key, not the
                    // raw spaces.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        mHasPreviousMsgs = true;
                        loadSearchConversations("");
                    } else {
                        mHasPreviousMsgs = true;
                        loadSearchConversations(s.toString());
                    }
                    // The clear button appears once anything has been typed and stays visible
                    // until it is tapped.
                    if (searchClearView.getVisibility() == View.GONE)
                        searchClearView.setVisibility(View.VISIBLE);
                }
            });

            // Disables sending up front when the line is disabled or unregistered. The
            // registration receiver and connectivity changes can enable it again later.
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
                // start and count keep beforeTextChanged values only for logging. previousLen
                // makes the 65535-length warning fire once, when the length first reaches that
                // value, and not again on later edits that keep it there.
                private int start = -1, count = -1, previousLen = -1;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Works on the text before the edit, so onTextChanged below corrects the
                    // button using the new text.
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

                    // Blank text disables sending only when there are no previews and the upload
                    // panel is hidden. A null preview view counts as having content, so the button
                    // stays enabled then.
                    if(s.toString().trim().length()==0 && mPreviewContainerView!=null && mPreviewContainerView.getPreviewFileList().size() ==0 && (layoutUploadAttachment.getVisibility() == View.GONE)){
                        btSendMsg.setEnabled(false);
                    } else {
                        btSendMsg.setEnabled(true);
                    }
                    // 2000 matches the LengthFilter installed below for emergency numbers, so the
                    // warning appears when the cap is reached.
                    if (emergencyNumber) {
                        if (s.toString().length() == 2000) {
                            showToast(getString(R.string.max_char_warning));
                        }
                    }
                    FileLogUtils.d(TAG, "onTextChanged  start: " + start + " count : " + count + " before : " + before + " len : " + s.length());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit, including clearing the field, marks the draft for saving in
                    // onPause.
                    isDraftUpdated = true;

                    int len = s.length();
                    FileLogUtils.d(TAG, "afterTextChanged: start: " + start + " count : " + count + " len : " + len);
                    // 65535 is the other length warning, used for all numbers; the previousLen
                    // check keeps it to one toast.
                    if (previousLen != len && len == 65535) {
                        showToast(getString(R.string.max_char_warning));
                    }
                    previousLen = len;
                    // We check mIsSelfNumber since IsComposing is not allowed when user attempts to chat to own number.
                    if (!TextUtils.isEmpty(s)) {
                        // Typing notices go out only for numbers that are neither the user's own
                        // nor an emergency number, and only when the line is registered.
                        if (!mIsSelfNumber && !isEmergencyNumber) {
                            long curTime = System.currentTimeMillis();
                            if(presenter.getPAFUri() != null) {
                                if (getActivity() != null) {
                                    Line line = Lines.getInstance(getActivity()).getLineByLineId(presenter.getPAFUri());
                                    if (line != null) {
                                        if (line.registered) {
                                    // Limit the <is-composing> to be sent only every 5 seconds.
                                            if (mLastIsComposingSentTime + 5000 < curTime) {
                                                // At most one active notice per 5000 ms. For
                                                // example, keystrokes at 0, 3000 and 6000 ms send
                                                // notices at 0 and 6000 only, because 3000 is not
                                                // more than 5000 after 0.
                                                mLastIsComposingSentTime = curTime;
                                                presenter.msgIsComposing(presenter.getRemoteUri(), presenter.getPAFUri(), true);
                                            }
                                        }
                                    }
                                }
                            }
                            // Each keystroke pushes the stop notice back to 3 s after the latest
                            // edit.
                            mHandler.removeCallbacks(stopIsComposingRunnable);
                            mHandler.postDelayed(stopIsComposingRunnable, OUTGOING_ISCOMPOSING_STOP_IN_MS);
                        } else {
                            // For own or emergency numbers, the typing banner is hidden and the
                            // layout listener restored instead of sending anything.
                            isTypingTextView.setVisibility(View.GONE);
                            recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
                        }
                    }
                }
            });

            if (isEmergencyNumber) {
                // A hard limit that matches the 2000-character warning in onTextChanged.
                etMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            }

            // Push-to-talk. A long press starts recording only when audio permission is already
            // granted, then installs a touch listener. Lifting or cancelling the touch stops the
            // recorder, releases audio focus, attaches the note, and removes that listener.
            bSelectAudioRecord.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (PermissionsUtil.getInstance().checkAndRequestRecordAudioPermission(getActivity(), Constants.REQUEST_RECORD_AUDIO, ConversationFragment.this, getChildFragmentManager())) {
                        // Audio focus is requested before recording; the recorder starts whatever
                        // the request returns.
                        focusGranted();
                        recorderStart();

                        bSelectAudioRecord.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                FileLogUtils.d(TAG, "onTouch: " + event);
                                FileLogUtils.d(TAG, " isRecording: " + isRecording + " visibility: " + (mPreviewContainerView.getVisibility() == View.VISIBLE));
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
                                // Consuming every touch while the listener is installed keeps the
                                // button from receiving other clicks during a recording.
                                return true;
                            }
                        });
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

            // Lets onOffsetChanged show the toolbar only when the app bar is fully collapsed.
            appBarLayout.addOnOffsetChangedListener(this);

            manager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Phones announce the screen name for accessibility; tablets skip the announcement.
            if (!isTablet) {
                Utils.readOutData(getString(R.string.conversation_screen), getActivity());
            }

            message_indicator.setOnClickListener(v -> {
                // Jumps straight to the last item without animation, unlike scrollToPosition.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            });

            indicator_close.setOnClickListener(v -> {
                message_indicator.setVisibility(View.GONE);
            });
            // After 300 ms, moves accessibility focus to the toolbar and reports it as selected,
            // so a screen reader starts there.
            new Handler().postDelayed(() -> {
                toolbar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }, 300);
        }
    }


    private void initPresenter() {
        // Builds a presenter only when none was injected, wiring the IM and messaging interactors,
        // and binds this fragment as its view so callbacks reach it.
        if (presenter == null) {
            presenter = new ConversationPresenterImpl(this, new UCCSDKIMInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                    getContext()), UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()));
            presenter.bind(this);
        }
    }

    public void enableRecordButton(boolean enable) {
        FileLogUtils.d(TAG, " enableRecordButton " + enable);
        // Only the disable case acts, by stopping a running recording; enabling changes nothing
        // here.
        if (!enable) {
            recorderStop();
        }
    }

    /**
     * Reads the launch arguments after getData has filled the presenter: notification origin, the
     * self-chat check, shared content and the requested action. The initiate action seeds the
     * composer or preview with forwarded content. The share-location action sends coordinates
     * immediately if the line can send.
     */
    public void processIntentActions(Bundle arguments) {

        String strAction = arguments.getString("action");
        mIsFromNotification = arguments.getBoolean("extra_from_notification", false);

        // Check if the IMSG is being sent to our own number.
        mIsSelfNumber = presenter.getRemoteUri() != null && PhoneNumberUtils.compare(presenter.getRemoteUri(), presenter.getPAFUri());

        // A share intent is turned into a preview or composer text before the action is handled.
        sharedIntent =  arguments.getParcelable("extra_share_data");
        if(sharedIntent != null) {
            parseSharedIntent(sharedIntent);
        }

        FileLogUtils.i(TAG, "processIntentActions() mRemoteUri : " + presenter.getRemoteUri() + " mThreadId : " + presenter.getThreadId() + " strSessionId : " + presenter.getSessionId() + " mRemotePartyName : " + presenter.getRemotePartyName() + " mPAFUri : " + presenter.getPAFUri() + " threadType : " + presenter.getThreadType());

        // A closed conversation hides the composer before any forwarded content is placed into it.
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
                    // A forwarded string that names a file becomes a preview attachment with the
                    // forward flag set. Anything else becomes editable text with the cursor at the
                    // end and focus in the field.
                    if (PathUtil.isFile(mForwardMessage)) {
                        if(mPreviewContainerView !=null){
                            mPreviewContainerView.setIsForward(true);
                        }
                        setMediaAttachment(getPreviewIntentData(mForwardMessage), Constants.REQUEST_MISC_FILE);
                    }else {
                        etMessage.setText(mForwardMessage);
                        etMessage.setSelection(mForwardMessage.length());
                        etMessage.requestFocus();
                        // Marks forwarded text as a draft change, so pausing saves it.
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
                    // getStringExtra returns null for a missing key, so these can become null
                    // rather than staying empty.
                    myLatitude =  sharedIntent.getStringExtra("extra_latitude");
                    myLongitude =  sharedIntent.getStringExtra("extra_longitude");
                    myAddress =  sharedIntent.getStringExtra("extra_address");
                }

                // Refuses to send when the line is disabled or unregistered. The configured toast
                // text is used when present, otherwise the built-in string.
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

                // Makes sure the message list exists before the location is sent.
                if (adapter == null) {
                    setupRecyclerView();
                }
                FileLogUtils.d(TAG, "$$$$$$$$$$$$$$$ " + mLoading);

                // Format the location as Google Maps data.
                String myLocation =  Utils.getFormattedGoogleMapData(myLatitude, myLongitude, myAddress);

                // false means no HandleMsgCallback is passed, so this path does not append the
                // sent location itself.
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
        // Runs once the activity exists, so the emoji panel can attach to the composer and emoji
        // button. The panel is only created for AppCompatActivity hosts, and other code checks
        // emojiPopup for null.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (getActivity() instanceof AppCompatActivity) {
            emojiPopup = new EmojiListPanel((AppCompatActivity) getActivity(), emoji_keyboard, btnSendEmoji, etMessage, 0, getChildFragmentManager(), getLifecycle());
            emojiPopup.setTabIndicatorColor(ContextCompat.getColor(UCCMainApp.getInstance(), R.color.tm_magenta));
            emojiPopup.setEmojiKeyboardShownListener(this);
        }
        etMessage.setListener(this);
        // The receiver registered here is unregistered in onDestroy.
        registerReceivers();
    }

    public void setConversationInfo() {
        // Builds the loader at most once per thread and binds it; calling again while already
        // bound changes nothing.
        if (mConversationLoader == null) {
            mConversationLoader = new ConversationLoader(getActivity(), this, presenter.getThreadId(), presenter.getRemoteUri(), presenter.getPAFUri());
        }
        if (!mBinding.isBound()) {
            mBinding.bind(mConversationLoader);
        }
    }

    /**
     * Used for retries. When the session check fails, it sends again after 500 ms.
     * reinitializeAfterServiceDestroy queued its rebind with the same delay just before, so the
     * handler runs the rebind first.
     */
    public void sendMessage(String messageId, String messageText, boolean retry) {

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

    /**
     * Opens a local file in an external viewer once storage permission is held; paths starting
     * with http are ignored. From Android N, a FileProvider content URI with a read grant is used,
     * because file URIs cannot be handed to other apps there.
     */
    public void displayFile(String fileName, String filePath) {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), Constants.REQUEST_PLAY_FILE, ConversationFragment.this, getChildFragmentManager())) {
            File file = new File(fileName);
            File fileForOurApp = new File(filePath);
            String mimeType = Utils.getMimeTypeByFileName(file.getName());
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
                    // The layout listener is removed while the viewer is open and re-added in
                    // onActivityResult for REQUEST_PLAY_FILE.
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);

                    // SM-N950U devices open the file through a chooser.
                    if (android.os.Build.MODEL.equals("SM-N950U")) {
                        startActivityForResult(Intent.createChooser(intent, ""), Constants.REQUEST_PLAY_FILE);
                    } else startActivityForResult(intent, Constants.REQUEST_PLAY_FILE);

                } catch (ActivityNotFoundException anfe) {
                    showToast(getString(R.string.activity_not_found));
                    FileLogUtils.e(TAG, "ActivityNotFoundException displayFile :" + anfe.getMessage());
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "displayFile :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Pauses playback, removes any visible full-screen fragment, adds a new one on the back stack
     * in the child container, and hides the conversation root until it closes.
     */
    public void openImageInFullScreen(int position, String imageViewTransitionName,
                                      String imagePath, long messageId,
                                      String previewURL, String linkUrl, long itemTimestamp) {
        FileLogUtils.d(TAG, " openImageInFullScreen " + position + " name : " + imageViewTransitionName +
                " file : " + imagePath + " id:" + messageId + " storeurl : " + previewURL + " lineinfo " + linkUrl + " activity : " + getActivity());
        if (getActivity() != null && PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), Constants.REQUEST_PLAY_FILE, ConversationFragment.this, getChildFragmentManager())) {

            childFragmentContainer.setVisibility(View.VISIBLE);

            if (adapter != null) {
                adapter.pauseMediaPlayerAndDismissPopUp();
            }

            removeFullScreenFragment();

            ImageFullScreenFragment imageFullScreenFragment = ImageFullScreenFragment.newInstance(position, imagePath, messageId, previewURL, linkUrl, itemTimestamp);

            // Add the fragment to the child container
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            FileLogUtils.d(TAG, " FragmentTransaction : " + ft);
            ft.add(R.id.child_fragment_container, imageFullScreenFragment, ImageFullScreenFragment.TAG);
            ft.addToBackStack(ImageFullScreenFragment.TAG);
            FileLogUtils.d(TAG, " FragmentTransaction : " + ft);
            // commitAllowingStateLoss lets the transaction go through even after state was saved,
            // at the cost of losing it on restore.
            int ft_transaction = ft.commitAllowingStateLoss();
            FileLogUtils.d(TAG, " ft transaction : " + ft_transaction + " " + ft.isAddToBackStackAllowed());
            showImageFullScreen(true);
            // The listener is set after commit; forward, delete, download and back actions come
            // back to this fragment.
            imageFullScreenFragment.setOnActionSelectedListener(this);
        }
    }

    /**
     * Returns true only when a visible full-screen fragment was removed, which lets
     * handleBackPressed consume the press.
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
     * Toggles between the image container and the conversation root. Closing also resets the
     * orientation through setOrientation.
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
        if (presenter != null && PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), Constants.REQUEST_WRITE_STORAGE, ConversationFragment.this, getChildFragmentManager())) {
            // The line URI is passed for both of the first two arguments.
            presenter.ftDownloadFileFromMStore(presenter.getPAFUri(), presenter.getPAFUri(), imagePath, name, linkUrl, itemTimestamp);
        }
    }

    /**
     * Sends a stored file as an image content session. The session id is captured before any
     * delayed retry, so a retry uses the id current at call time, while file size and URIs are
     * read again when it runs.
     */
    public void uploadMediaFile(String messageId, String fileName, String fileUri, String thumbUri) {

        final File file = new File(fileName);
        final String sessionId = presenter.getSessionId();
        FileLogUtils.d(TAG, "uploadMediaFile groupchat sessionId" + sessionId + " mPAFUri" + presenter.getPAFUri());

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

    /**
     * Teardown order: stop media, send a final read status and release the presenter, then unbind
     * the loader. The global view registration is cleared only when it still points at this
     * fragment's thread, or at none, so a newer screen's registration is kept.
     */
    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");

        if (adapter != null) {
            adapter.stopMediaPlayerAndDismissPopUp();
        }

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

        // A current thread id of -1 means no screen is registered, so it is cleared here as well.
        if ((null != presenter && MessageRealTimeEventHandler.getCurrentShowingThreadId() == presenter.getThreadId() && MessageRealTimeEventHandler.getCurrentShowingView() == this) || MessageRealTimeEventHandler.getCurrentShowingThreadId() == -1) {
            MessageRealTimeEventHandler.setViewToUpdate(null, -1);
            MessageRealTimeEventHandler.setCurrentShowingThreadId(-1);
            presenter.setCurrentChatSession(null);
        }

        if (receiver != null) {
            // Unregistering throws when the receiver was never registered. The receiver is nulled
            // afterwards so a second onDestroy does not try again.
            try {
                getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                FileLogUtils.e(TAG,"IllegalArgumentException: "+e.getMessage());
            }
            receiver = null;
        }

        if (null != getActivity()) {
            // Removes the connectivity listener from whichever host type added it in
            // setUpConnectionStatusChangeListener.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).removeListener(this);
            } else if (getActivity() instanceof ConversationScreenActivity) {
                ((ConversationScreenActivity) getActivity()).removeCallbackListener();
            }
        }

        // Detaches the emoji listener before destroying the panel, so no callback reaches this
        // fragment afterwards.
        if (emojiPopup != null) {
            emojiPopup.removeEmojiKeyboardListener(this);
            emojiPopup.destroy();
            emojiPopup = null;
        }

        dismissDialog();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        FileLogUtils.d(TAG, " onPause ");
        // Marks the screen paused globally, so incoming events are handled as if in the background
        // and read statuses are deferred.
        mIsPaused = true;
        MessageRealTimeEventHandler.setIsPaused(true);

        // Saves a changed draft of text and previews. If the session needs rebuilding, the save
        // runs after 500 ms and reads the field at that time.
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

        // The file is cleared before stopping, so a recording interrupted by pausing is never
        // attached.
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

        // Registers this fragment again as the view for its thread, so realtime events are
        // delivered here while it is visible.
        MessageRealTimeEventHandler.setCurrentShowingThreadId(presenter.getThreadId());
        MessageRealTimeEventHandler.setViewToUpdate(this, presenter.getThreadId());

        // The thread id, cast to int, is the notification id cancelled here.
        NotificationMngr.getInstance().cancelIMTxtNotificationById((int) presenter.getThreadId());

        if (getActivity() instanceof ShareActivity && !isTablet) {
            ((ShareActivity) getActivity()).getActivityActionBar().hide();
        }

        // A service rebuild takes priority; it sends a read status itself. Otherwise a read status
        // deferred while paused is sent once.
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
        // Registers for events before the view becomes visible; onResume repeats this together
        // with the thread id.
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
        // Creates a fresh adapter on every call, discarding the old one and its selection state.
        // Stable ids keep item identity across updates, and removing the item animator makes
        // updates appear without animation.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ConversationAdapter(this, presenter.getThreadId(), presenter.getThreadType());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);

    }

    /**
     * Replaces the adapter field and the list's adapter together, so both always refer to the same
     * instance.
     */
    public void changeAdapter(ConversationAdapter conversationAdapter) {
        this.adapter = conversationAdapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the next older page when the top of the list is within visibleThreshold positions.
     * Lists under 35 items do not page. mLoading blocks a second request until
     * onConversationMessagesUpdated clears it.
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
            mLoading = true;
            // Uses the first non-header item as the cursor; for example, a header at 0 and a
            // message at 1 give offset 1. If every item is a header, offset stays 0 and item 0 is
            // used.
            int offset = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!adapter.getItem(i).isHeader()) {
                    offset = i;
                    break;
                }
            }
            FileLogUtils.d(TAG, "  offset " + offset);
            if (adapter.getItem(offset) != null) {
                // Dividing by 1000 gives the same unit used for the error-message timestamps
                // compared elsewhere.
                loadMoreConversations(adapter.getItem(offset).getTimestamp() / 1000);
            }
        }
    }

    private void loadMoreConversations(long lastLoadId) {
        FileLogUtils.d(TAG, "  loadmore ");
        // The search key is passed along, so older pages keep the active filter and the adapter
        // highlights it.
        loadConversations(lastLoadId);

        if (adapter != null) {
            // Update adapter if we are loading subsequent set of messages based on search results
            adapter.setSearchKey(mSearchKey);
        }
    }

    protected void loadConversations(long offset) {
        // Sends the offset and the current search key to the bound loader; results arrive in
        // onConversationMessagesUpdated.
        mBinding.getData().loadConversations(offset, mBinding, mSearchKey);
    }

    private void loadErrorConversations(long lastLoadId) {
        FileLogUtils.d(TAG, "  loadErrorConversations ");
        // Loads from lastLoadId with the error timestamp as the second bound; used while searching
        // back for an error message.
        mBinding.getData().loadConversations(lastLoadId, mErrMsgTimeStamp, mBinding);
    }

    private void loadInitialChatConversation() {
        // Skipped while a page load is still pending, to avoid a second overlapping request.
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
        // The list is cleared first, so the filtered results replace the old items instead of
        // merging with them.
        mSearchKey = searchKey;
        if (adapter != null) {
            // Clear the adapter before reloading for the search
            adapter.clearForReload();
        }
        loadConversations(0);
        if (null != adapter)
            adapter.setSearchKey(mSearchKey);
    }

    private void loadDraftMessage() {
        // Reads the stored draft on the io scheduler. The observer is added to the presenter's
        // disposables, which onDestroy disposes.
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

                        // A forwarded message in the arguments takes priority over draft text;
                        // draft attachments still become previews.
                        Bundle arg = getArguments();
                        String msgStr = arg.getString("extra_forward_message");
                        if (messagesDataList != null && messagesDataList.size() > 0) {
                            for (MessagesData messagesData :
                                    messagesDataList) {
                                // A draft body fills the composer only when there is no forwarded
                                // text. Otherwise, or when the body is empty, a draft file is
                                // restored as a preview.
                                if (!TextUtils.isEmpty(messagesData.mMessageBody) && TextUtils.isEmpty(msgStr)) {
                                    etMessage.setText(messagesData.mMessageBody);
                                } else if(!TextUtils.isEmpty(messagesData.mFileUrl)){
                                    showPreviewContainerDraft(messagesData);
                                }
                            }
                            btSendMsg.setEnabled(true);
                        }

                        // Restoring a stored draft is not a user edit, so the flag is reset,
                        // unless shared or forwarded content filled the composer.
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

    private void getCapability(Intent data, boolean isShare) {
        // For group threads: a forwarded body starts a new conversation, otherwise the picked
        // addresses are added to the current chat.
        String email[] = data.getStringArrayExtra("attendees_extra_email_key");

        String messageBody = data.getStringExtra("extra_forward_message");
        if (!TextUtils.isEmpty(messageBody)) {
            launchConversation(data, isShare);
        } else {
            // get new capability

            presenter.handleAddParticipantsToChat(presenter.getRemoteUri(),Utils.getRemoteUriFromArray(email), presenter.getPAFUri());
        }
    }

    /**
     * Builds the recipient list from the picker result, putting the current remote party first
     * when isShare is set, then opens a conversation. An emergency number in a multi-recipient
     * list shows the configured error dialog instead.
     */
    public void launchConversation(Intent data, boolean isShare) {
        String[] participantsArray = data.getStringArrayExtra("attendees_extra_name_key");
        String[] emailArray = data.getStringArrayExtra("attendees_extra_email_key");
        String messageBody = data.getStringExtra("extra_forward_message");
        if (isShare) {
            // For example, two picked participants give arrays of three, with the current party at
            // index 0 and the picks shifted to 1 and 2.
            String[] newParticipantArr = new String[participantsArray.length + 1];
            String[] newEmailArr = new String[participantsArray.length + 1];
            if (null != contact) {
                // Falls back to the number when the contact has no name.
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
        // The line extra from the picker is passed with the participant list to build the remote
        // URI.
        String remoteUri = Utils.getRemoteUriFromListForeDigits(new ArrayList(participangsList), line);

        boolean hasEmergencyNumberInRecipientList = false;

        int recipientCount = emailArray.length;
        // The emergency scan runs only for multi-recipient lists; a single emergency recipient is
        // allowed below.
        if (recipientCount > 1){
            for (int i = 0; i < recipientCount; i++) {
                if (TelephonyUtils.isEmergencyMessagingNumber(emailArray[i])) {
                    hasEmergencyNumberInRecipientList = true;
                    break;
                }
            }
        }

        int reciept=0;
        // Used as the thread type: 1 for more than one recipient, otherwise 0.
        if (recipientCount > 1) reciept=1;

        if(hasEmergencyNumberInRecipientList) {
            FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDM12");
            // The configured dialog text is used when present; otherwise a dialog is built from
            // local strings.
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
            launchMessageConversation(remoteUri, remoteUri, 0, line, messageBody, reciept);
            // Clears the composer and previews after a share, so the content is not sent again
            // from this thread.
            if (isShare) {
                clearPreviewAndDraft();
            }
        }
    }

    @OnClick({2131363606, 2131362054, 2131362055, 2131362040, 2131361974, 2131362132, 2131362623, 2131362684,
            2131362540, 2131361997, 2131362007, 2131362006, 2131362004, 2131362001, 2131362003, 2131362005, 2131362541,
            2131362686, 2131363751, 2131362691, 2131362692, 2131362909, 2131362688, 2131362002, 2131362086})
    public void onClick(View v) {
        // One click handler for the listed views; setupUI also routes the search-clear and mic
        // buttons here.
        FileLogUtils.d(TAG, "onClick() view=" + v);
        switch (v.getId()) {
            case R.id.container_profile_pic:
                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                startActivityForResult(intent, Constants.REQUEST_IMAGE_PICKER);
                break;
            case R.id.btnCancelUpload:
                // Cancelling hides both the upload panel and the previews and brings the
                // attachment button back.
                layoutUploadAttachment.setVisibility(View.GONE);
                mPreviewContainerView.setVisibility(View.GONE);
                ibAttachment.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSendMessage:
                FileLogUtils.d(TAG, "onClick() R.id.btnSendMessage");
                // An emergency send first needs every E911 permission. Without them, the
                // permission activity opens, and handleLocationPermissionsResult resumes the send
                // when it returns.
                if (TelephonyUtils.isEmergencyMessagingNumber(presenter.getRemoteUri())) {
                    if (!Utils.hasAllE911Permissions(getContext())) {
                        Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_MESSAGE);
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
                // Location picking needs connectivity; without it the tap does nothing.
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    selectLocation();
                }
                break;

            case R.id.ibAttachment:
                // The attachment tray opens only on a registered line. Toggling it also hides a
                // visible upload panel.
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
                // With no SIM in this mode, a dialog is shown and no call starts.
                if (Utils.isSimNotPresentInCMMode((getContext()))) {
                    Utils.showSimNotPresentDialog(getContext());
                    return;
                }
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    // An emergency call needs a SIM, a phone rather than a tablet, and the E911
                    // permissions; otherwise the permission activity decides what happens next.
                    if (TelephonyUtils.isEmergencyCallingNumber(presenter.getRemoteUri())) {
                        if (!TelephonyUtils.isSimCardAvailable(getContext()) || Utils.isTablet(getContext()) ||
                                !Utils.hasAllE911Permissions(getContext())) {
                            Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
                        } else {
                            presenter.onCallClicked(presenter.getRemoteUri());
                        }
                    } else if (PermissionsUtil.getInstance()
                            .hasCallPermissions(getActivity(), Constants.REQUEST_AUDIO_CALL,
                                    this, getChildFragmentManager())) {
                        // Non-emergency calls need call permissions; when they are requested,
                        // onRequestPermissionsResult replays the call.
                        presenter.onCallClicked(presenter.getRemoteUri());
                    }
                } else {
                    // Without connectivity, the configured toast text is used when present,
                    // otherwise the built-in string.
                    String toastMessageText =
                            DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                    if (TextUtils.isEmpty(toastMessageText)) {
                        toastMessageText = getActivity().getString(R.string.call_error_connection);
                    }
                    Toast.makeText(getActivity(), toastMessageText, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_info:
                // Info opens only when the first selected item has a thread type above 0 and a
                // read status other than 5. It then leaves selection mode.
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
                // With microphone permission held, a tap only shows a hint toast; recording itself
                // starts with a long press.
                if (PermissionsUtil.getInstance()
                        .checkAndRequestMicrophonePermission(getActivity(), Constants.REQUEST_RECORD_AUDIO,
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
                // The details drawer opens only outside selection mode.
                if (layout_select.getVisibility() == View.GONE) {
                    if (drawerLayout != null) {
                        drawerLayout.openDrawer(GravityCompat.END);
                    }
                }
                break;

            case R.id.mark_all:
                // Toggles select-all: the adapter flags, the check icon and selectAllClicked
                // change together. selectAllClicked tells the delete case to remove every message.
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
                // Shows the selection count after toggling.
                txt_count.setText("" + adapter.selectedList.size());

                break;

            case R.id.img_fwd: {
                if (adapter.selectedList != null && adapter.selectedList.size() > 0) {
                    // Only the first selected message is forwarded.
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
                            // Map messages are forwarded as a joined string, not as a file.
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
                // With select-all active and older pages still unloaded, the visible selection is
                // incomplete, so every message is reloaded and deleted through
                // deleteSelectedMessages.
                if (adapter.selectAllClicked && mHasPreviousMsgs) {
                    deleteSelectedMessages();
                } else if (adapter.selectedList != null && adapter.selectedList.size() > 0) {
                    // Positions are stored as strings. They are sorted numerically and then
                    // reversed so adapter removals run from the bottom up and earlier indexes stay
                    // valid. For example, "10", "2", "7" sort to 2, 7, 10 and reverse to 10, 7, 2.
                    Collections.sort(adapter.selectedPos, (s1, s2) -> Integer.valueOf(s1).compareTo(Integer.valueOf(s2)));
                    // Above the single-delete limit, messages are removed locally and the thread is bulk-deleted
                    boolean isBulk = adapter.selectedList.size() > DeviceConfigData.getInstance().getSingleDeleteLimit();
                    Collections.reverse(adapter.selectedPos);
                    long cuurentPlayingMessageId = -1;
                    // Remembers which message is playing, so its player can be stopped if that
                    // message is deleted.
                    AudioMediaPlayer audioPlayer = FileMessageHolder.getAudioMediaPlayer();
                    if (audioPlayer != null && audioPlayer.getId() > 0) {
                        cuurentPlayingMessageId = audioPlayer.getId();
                    }
                    for (int i = 0; i < adapter.selectedList.size(); i++) {
                        ConversationModel msgModel = adapter.selectedList.get(i);
                        // Small selections go through the presenter one by one. Larger ones delete
                        // app media files and database rows directly, and deleteRefresh then
                        // bulk-deletes the thread.
                        if (!isBulk) {
                            presenter.removeMessage(((int) msgModel.getId()),
                                    msgModel.getResourceUrl(), msgModel.getLineInfo(),
                                    msgModel.getFileUrl(), msgModel.getTimestamp());
                        } else {
                            String fileUrl = msgModel.getFileUrl();
                            if (!TextUtils.isEmpty(msgModel.getFileUrl())) {
                                // In bulk mode, only files inside the app's hidden media folder
                                // are deleted.
                                if(fileUrl.contains("DIGITS/.Media")) {
                                    presenter.deleteFile(fileUrl);
                                }
                            }
                            new MessagesRepositoryInterface(getActivity()).removeMessagesData((int) msgModel.getId(), false);
                        }
                        // Type 3 messages that are still uploading also have their transfer
                        // cancelled.
                        if (msgModel.getMessageType() == 3 &&
                                msgModel.getStatus() == ConversationStatus.STATUS_UPLOADING) {
                            presenter.cancelUpload(msgModel.getMessageId());
                        }
                        if (cuurentPlayingMessageId == msgModel.getId()) {
                            adapter.stopMediaPlayerAndDismissPopUp();
                        }
                        // Removes the adapter row at the stored position that shares the loop
                        // index.
                        adapter.onDeleteMessageFinished(Integer.parseInt(adapter.selectedPos.get(i)));
                    }
                    deleteRefresh(isBulk);
                }
                break;


            case R.id.img_copy:
                // Copy acts on exactly one selected item: a file is saved through downloadImage,
                // and text goes to the clipboard with a toast.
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

    private void deleteRefresh(boolean isBulk) {
        // Resets the selection state after deletion. Removing 40 or more items, the page size used
        // by onConversationMessagesUpdated, triggers a full reload.
        int logsSize = adapter.selectedList.size();
        adapter.selectedList.clear();
        adapter.selectedPos.clear();
        txt_count.setText("0");
        adapter.removedLogs.clear();
        onSelectionActive(false, false);
        adapter.notifyDataSetChanged();
        if (logsSize >= 40) {
            refreshMessageList();
        }
        // Tablets broadcast a refresh for the thread; the broadcast goes to other screens and this
        // view does not handle it.
        if (isTablet && getActivity() != null) {
            getActivity().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(presenter.getThreadId()));
        }
        // Bulk deletions also hand the thread id to bulkDeleteThread.
        if (isBulk) {
            List<String> delThreads = new ArrayList<>();
            delThreads.add("" + presenter.getThreadId());
            new MessagesRepositoryInterface(getActivity()).bulkDeleteThread(getActivity(), delThreads);
        }
    }

    /**
     * Builds a one-shot pipeline: the paginator emits 0, loadAllMessages fetches every message of
     * the thread on io, and loadMessageList deletes them on the main thread.
     */
    private void deleteSelectedMessages() {
        FileLogUtils.d(TAG, "deleteSelectedMessages()");
        mCompositeDisposable.clear();
        Disposable disposable = mPaginator
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .concatMap(lastItemTtimestamp -> loadAllMessages())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadMessageList,
                        error -> FileLogUtils.e(TAG, "onError: " + error.getMessage(), error),
                        () -> FileLogUtils.d(TAG, "onComplete"));
        mCompositeDisposable.add(disposable);
        // Emitted after subscribing, because a PublishProcessor does not replay earlier values.
        mPaginator.onNext(0L);
    }

    /**
     * Deletes every loaded message except those already in removedLogs. removedCount stops the
     * contains check once all removed items are matched; for example, with two removed logs, later
     * rows skip the lookup after both are found.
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

            for (int i = 0, removedCount = 0; i < conversationList.size(); i++) {
                if (removedCount != removedLogsSize && adapter.removedLogs.contains(conversationList.get(i))) {
                    removedCount++;
                } else {
                    ConversationModel msgModel = conversationList.get(i);
                    if (!TextUtils.isEmpty(msgModel.getFileUrl())) {
                        String fileUrl = msgModel.getFileUrl();
                        // Only files in the app's media folders are deleted; other paths belong to
                        // the user and are kept.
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
                    // The list index i is passed as the adapter position.
                    adapter.onDeleteMessageFinished(i);
                }
            }
            // Always finishes as a bulk delete, so the thread is bulk-deleted too.
            deleteRefresh(true);
        }
    }

    /**
     * Switches this fragment to another thread in place. It writes new arguments, registers
     * globally for the new thread id, drops the old loader binding, and then repeats the
     * onCreateView sequence. Messages load only when the thread id is known.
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

        MessageRealTimeEventHandler.setCurrentShowingThreadId(threadId);
        MessageRealTimeEventHandler.setViewToUpdate(this, threadId);

        setArguments(bundle);
        // Nulling the loader makes setConversationInfo create one for the new thread.
        mConversationLoader = null;
        if (mBinding != null && mBinding.isBound()) {
            mBinding.unbind();
        }
        setHasOptionsMenu(false);
        initialize();
        processIntentActions(getArguments());
        loadCapabilityIfRequired();
        // A fresh handler, so runnables posted earlier on the old one do not delay the new
        // thread's ones.
        mHandler = new Handler();
        setupRecyclerView();
        if (mBinding != null) {
            // ensureBound is called again because the unbind above left the binding detached.
            mBinding.ensureBound();
            mBinding.getData().init(mBinding);
        }
        setupUI(bundle);
        // A thread id of 0 or less means no stored thread exists yet, so there is nothing to load.
        if (presenter.getThreadId() > 0) {
            loadInitialChatConversation();
        }
        setUpConnectionStatusChangeListener();
        setItemClickListener();
        layoutSendMessage.setVisibility(View.VISIBLE);
    }
    private void loadCapabilityIfRequired() {
        // Capability data is requested from the loader only when the presenter reports it is
        // needed.
        if (presenter.needCapability()) {
            mBinding.getData().loadCapabilityData(mBinding);
        }
    }

    private Flowable<List<ConversationModel>> loadAllMessages() {
        // Fetches every message up to now with the current search key. It runs on the scheduler
        // set by the caller's chain, which is io in deleteSelectedMessages.
        return Flowable.just(true)
                .map(mark -> presenter.imGetMessagesInThread(getThreadId(), System.currentTimeMillis(), mSearchKey));
    }

    /**
     * Chooses what to forward: the copied file path, or else the message text, falling back to the
     * file URL when the text is empty.
     */
    private void forwardMessage(String fileUrl, String message) {
        FileLogUtils.d(TAG, " forwardMessage " + fileUrl + " message " + message);
        // Files in the app media folder are copied to a new file before forwarding
        if (!TextUtils.isEmpty(fileUrl) && fileUrl.contains("DIGITS/.Media")) {
            File file = new File(fileUrl);
            String fileName = Utils.getFileNameFromPath(fileUrl);
            // The copy goes into the image media directory under the name returned by
            // checkAndRenameFile.
            String newFileName = Utils.checkAndRenameFile(FileUtils.getAppImageMediaDirectory() + File.separator + fileName);
            FileLogUtils.d(TAG, "forwardFile copyFile " + fileUrl + " fileName : " + fileName + " newFile: " + newFileName);
            boolean isCopied = FileUtils.copyFile(file, new File(newFileName));
            if (isCopied) {
                presenter.forwardMessage(newFileName);
            } else {
                presenter.forwardMessage(TextUtils.isEmpty(message) ? fileUrl : message);
            }
        } else {
            FileLogUtils.d(TAG, " forwardMessage fileUrl:" + fileUrl + " message " + message);
            presenter.forwardMessage(TextUtils.isEmpty(message) ? fileUrl : message);
        }
    }

	/**
	 * Sends text and every preview attachment. A blocked line shows a toast and stops. A failed
	 * session check reruns the whole method after 500 ms. Each part sent deletes the stored draft
	 * with a DraftMessage whose content fields are empty.
	 */
	protected void onSendBtnClick() {
		FileLogUtils.d(TAG, "onSendBtnClick()");

		//for case: the line associated with this thread is disabled or not registered
		if (presenter.getPAFUri() != null && this.getActivity() != null) {
			Line line = Lines.getInstance(this.getActivity()).getLineByLineId(presenter.getPAFUri());
			if (line != null && (line.enabled == false || line.registered == false)) {
				String errorText = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
				if (TextUtils.isEmpty(errorText))
					errorText = this.getActivity().getResources().getString(R.string.error_line_not_registered);

				Toast.makeText(this.getActivity(), errorText, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (!checkChatSessionState()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FileLogUtils.d(TAG, " Call onSendBtnClick. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
					onSendBtnClick();
				}
			}, 500);
		} else {
			// Hides the new-chat placeholder before sending.
			newChatUiSetup(false);

			FileLogUtils.d(TAG, "btnSendMessage text length : " + etMessage.getText().toString().length());
			if (suggestionsLayout.getVisibility() == View.VISIBLE) {
				suggestionsLayout.setVisibility(View.GONE);
			}

			if (etMessage.getText().toString().length() > 0) {
				// Cancels the pending stop notice, since the message is going out.
				mHandler.removeCallbacks(stopIsComposingRunnable);
				//Delete the draft upon sending new message.
				presenter.getCompositeDisposable().add(new HandleDraftMessageTask(presenter).execute(new DraftMessage(
						"0"
						, presenter.getThreadId()
						, presenter.getPAFUri()
						, null
						, null
						, null)));

				// The text is trimmed before sending. The field is cleared and the button disabled
				// until new input arrives.
				String message = etMessage.getText().toString().trim();
				etMessage.setText("");
				btSendMsg.setEnabled(false);
				presenter.msgHandleIMSendSession(null, message, true, false, handleMsgCallback);
			}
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
				// Preview type codes choose the sender: 1 photos, 0 videos, and 2, 3 or 4 go as
				// generic files.
				for (PreviewFileData previewData : mPreviewContainerView.getPreviewFileList()) {
					if (previewData != null) {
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
				// Clearing the list after the loop stops the same files from being sent again on
				// the next tap.
				mPreviewContainerView.getPreviewFileList().clear();
			}
		}
	}

	/**
	 * Drops previews and text without deleting the stored draft.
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

	public void onSendSuggestion(boolean srcBusy, String msgId) {
		FileLogUtils.d(TAG, "onSendSuggestion() ==>> isProcessed: " + srcBusy + ", msgId: " + msgId);
	}

	private void showSearchBar(boolean showSearchView) {
		// Opening hides the clear button and toolbar items and focuses the field. Accessibility
		// focus moves to it after 300 ms.
		if (showSearchView) {
			searchClearView.setVisibility(View.GONE);
			//show search bar view and hide the toolbar items
			searchParentLayout.setVisibility(View.VISIBLE);
			toolbarItemsParent.setVisibility(View.GONE);
			searchTextInput.requestFocus();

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
		// Shows the recording bar only when it is hidden and isRecording is true; any other call
		// hides it and restores the composer.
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

	private void onAttachStateChanged() {

		// Toggles the tray and always hides the recording bar.
		if (attachmentOptionsHolder.getVisibility() == View.GONE) {
			showAttachmentView();
		} else {
			hideAttachmentView();
		}
		showAudioRecordLayout(false);
	}

	private void showAttachmentView() {
		// Tints the attachment button as active, fills the app chooser, and hides the keyboard and
		// emoji panel so the tray has room.
		ibAttachment.setColorFilter(ContextCompat.getColor(getContext(), R.color.tm_magenta));
		attachmentOptionsHolder.setVisibility(View.VISIBLE);
		showCustomChooser();
		hideKeyboard();
	}

	private void hideAttachmentView() {
		ibAttachment.setColorFilter(ContextCompat.getColor(getContext(), R.color.attachment_option_title));
		attachmentOptionsHolder.setVisibility(View.GONE);
		// Also clears any touch listener left on the tray.
		attachmentOptionsHolder.setOnTouchListener(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		// Clears the screen lock flag. The E911 result and the layout listener after file viewing
		// are handled whatever the result code.
		Utils.lockScreen = false;
		if (requestCode == LocationPermissionActivity.REQUEST_E911_ACTIVITY) {
			handleLocationPermissionsResult(resultCode, intent);
		} else if (requestCode == Constants.REQUEST_PLAY_FILE) {
			recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
		}

		// Only successful results with data are dispatched. Media results become preview
		// attachments and close the tray.
		if (resultCode == Activity.RESULT_OK && null != intent) {
			switch (requestCode) {
				case Constants.REQUEST_IMAGE_PICKER:
					CropImage.ActivityResult result = CropImage.getActivityResult(intent);
					updateOGGroupPicture(result);
					break;
				case REQUEST_SPEECH_TO_TEXT:
					if (null != intent) {
						ArrayList<String> result0 = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
						// Takes the best match. When it parses as a phone number, only the digits
						// are kept, so a spoken number with spaces or dashes becomes digits only.
						String searchSubject = result0.get(0);
						if (NumberUtils.isValidPhoneNumber(searchSubject)) {
							searchSubject = searchSubject.replaceAll("[^0-9]", "");
						}
						// Setting the text triggers the search watcher, which reloads filtered
						// results.
						searchTextInput.setText(searchSubject);
						searchTextInput.setSelection(searchTextInput.getText().length());
						searchTextInput.requestFocus();
						searchClearView.setVisibility(View.VISIBLE);
					}
					break;
				case Constants.REQUEST_TAKE_PICTURE:
					FileLogUtils.d(TAG, " Taking picture...");
					setMediaAttachment(intent, Constants.REQUEST_TAKE_PICTURE);
					onAttachStateChanged();
					break;
				case Constants.REQUEST_VIDEO_FROM_GALLERY:
					setMediaAttachment(intent, Constants.REQUEST_VIDEO_FROM_GALLERY);
					onAttachStateChanged();
					break;

				case Constants.REQUEST_VIDEO_CAPTURE:
					setMediaAttachment(intent, Constants.REQUEST_VIDEO_CAPTURE);
					onAttachStateChanged();
					break;

				case Constants.REQUEST_IMAGE_FROM_GALLERY:
					setMediaAttachment(intent, Constants.REQUEST_IMAGE_FROM_GALLERY);
					onAttachStateChanged();
					break;

				case Constants.REQUEST_MISC_FILE:
					setMediaAttachment(intent, Constants.REQUEST_MISC_FILE);
					onAttachStateChanged();
					break;

				case Constants.REQUEST_CODE_PICK_CONTACTS:
					setMediaAttachment(intent, Constants.REQUEST_CODE_PICK_CONTACTS);
					onAttachStateChanged();
					break;

				case Constants.PLACE_PICKER_REQUEST:
					// Place picker results go through parsePlacePickerResponse, which sends the
					// location at once.
					parsePlacePickerResponse(intent);
					break;
				case Constants.REQUEST_FORWARD_MESSAGE:
					// Forward picks open a new conversation without including the current party.
					launchConversation(intent, false);
					onAttachStateChanged();
					break;

				case Constants.ADD_TO_CONTACTS: // fall through
				case Constants.CREATE_CONTACT:
					// After adding or creating a contact, participants are reloaded so the title
					// and menu reflect the new contact.
					loadParticipantData();
					break;

				case Constants.ADD_ATTENDEES:
					// Type 2 adds the picked participants to the existing chat; other types start
					// a new conversation that includes the current party.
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
			// Result code 204 is only logged.
			FileLogUtils.e(TAG, "onActivityResult: " + (intent != null ? intent.getExtras() : null));
		}
	}

	private void updateOGGroupPicture(CropImage.ActivityResult result) {
		// Only a crop result with a URI updates the icon; a cancelled crop changes nothing.
		if (result != null) {
			FileLogUtils.d(TAG, "Image uri: " + result.getUri() + " " + result);
			if (result.getUri() != null) {
				mIconUrl = result.getUri().toString();
				presenter.updateIcon(mIconUrl, presenter.getPAFUri());
			}
		}
	}

	protected void onSendGoogleMapContent(String data, boolean isGroupChatEnabled) {
		// Retries after 500 ms when the session check fails. That check clears the destroyed flag,
		// so the retry normally goes through. isGroupChatEnabled decides whether the sent location
		// is appended through handleMsgCallback.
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

	public void sendLocation(String msgId, String geoLocation, boolean isFile, ConversationView.HandleMsgCallback handleMsgCallback) {
		FileLogUtils.d(TAG, "sendLocation: messageId : " + msgId + ", GeoLocation : " + geoLocation);
		// Empty locations are dropped. When the session check fails, a retry is queued without a
		// callback and the callback is notified immediately with the given id.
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
		// The retry passes a null callback, so the caller is not notified a second time.
		mHandler.postDelayed(() -> {
			FileLogUtils.d(TAG, " Call sendLocation. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
			sendLocation(msgId, geoLocation, isFile, null);
		}, 500);
	}

	protected void addAttendees(Intent intent) {
		// Starts a conversation that includes the current party and the picked attendees.
		presenter.getThreadType();
		launchConversation(intent, true);
	}

	/**
	 * Writes the shared-contact drawable to a temp file in the external cache and returns its
	 * path. Any failure returns null.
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

	/**
	 * Turns each source's result into URIs for presenter.handleMediaAttached, which produces the
	 * previews. The send button is enabled afterwards whatever the source.
	 */
	private void setMediaAttachment(Intent intent, int requestCode) {

		FileLogUtils.d(TAG, " setMediaAttachment " + intent + " request: " + requestCode);

		if (requestCode == Constants.REQUEST_VIDEO_FROM_GALLERY || requestCode == Constants.REQUEST_IMAGE_FROM_GALLERY) {
			ArrayList mSelected;
			// Gallery results carry a list of the selected media under the extra key shown.
			mSelected = intent.getParcelableArrayListExtra("seletedmedia_file_path_list");
			presenter.handleMediaAttached(mSelected);
		} else if (requestCode == Constants.REQUEST_TAKE_PICTURE || requestCode == Constants.REQUEST_VIDEO_CAPTURE) {
			String imgUrl = intent.getStringExtra("imageFilePath");
			presenter.handleMediaAttached(Uri.parse("file://" + imgUrl));

		} else if (requestCode == Constants.REQUEST_CODE_PICK_CONTACTS) {
			presenter.handleMediaAttached(intent.getData());
		} else if (requestCode == Constants.REQUEST_MISC_FILE) {
			// Shares put the URI in EXTRA_STREAM, while pickers and getPreviewIntentData use the
			// data field, so both are tried.
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri == null) {
				uri = intent.getData();
			}
			// Voicemail shares give a path that is appended to the app files directory to form the
			// file URI.
			if (intent.hasExtra("extra_voicemail_storage_type")) {
				String path = "file://"
						+ UCCMainApp.getInstance().getFilesDir()
						+ MingleUtils.getFilePathFromSharedInAppMediaOrFileUri(uri);
				uri = Uri.parse(path);
			}
			// A multi-vCard contacts URI goes to handleMultipleContacts instead of being attached
			// as a file.
			if (uri != null && uri.toString().contains(ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI.getPath())) {
				presenter.handleMultipleContacts(uri);
			} else {
				presenter.handleMediaAttached(uri);
			}
		} else if (requestCode == Constants.REQUEST_SHARE_MULTIPLE_FILES) {
			ArrayList<Uri> listUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// Multiple-file shares attach each URI in turn; an empty or missing list attaches
			// nothing.
			if (listUri != null && listUri.size() > 0)
				for (Uri uri : listUri) {
					presenter.handleMediaAttached(uri);
				}
		}
		btSendMsg.setEnabled(true);
	}

	private void sendPhotoRx(String imageFileLocation) {
		FileLogUtils.d(TAG, "sendPhotoRx() imageFileLocation=" + imageFileLocation);

		// Calls sendPhoto on io to get the new message id, then loads that message and merges it
		// into the adapter. The scroll to the end waits 500 ms.
		Observable.fromCallable(() -> presenter.sendPhoto(imageFileLocation)).flatMap(msgId -> getMessagesDataObservable(msgId, 1, presenter.getPAFUri())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<MessagesData>() {
			@Override
			public void onNext(MessagesData messagesData) {
				adapter.updateGroupMessage(messagesData);
				mHandler.postDelayed(() -> scrollToPosition(adapter.getItemCount() - 1), 500);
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
		// Same flow as sendPhotoRx; it also hides the previews and disables sending once the
		// stored message is merged.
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
		// Same flow for files, but it scrolls immediately instead of after 500 ms.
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

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		// Offset 0 is a fully expanded app bar and minus the scroll range is fully collapsed. The
		// toolbar shows only when collapsed, and offsets in between keep the last state. For
		// example, with range 200, -200 shows it and -100 changes nothing.
		int scrollRange = appBarLayout.getTotalScrollRange();
		if (i == 0) {
			toolbar.setVisibility(View.GONE);
		} else if (i == -scrollRange) {
			toolbar.setVisibility((View.VISIBLE));
		}
	}

	@Override
	public void setToolbarTitle(String title) {
		// The title argument is ignored; the subject and icon fields are reapplied instead.
		loadImages();
	}

    @Override
    public void setMessages(List<ConversationModel> newLines) {
        // Jumps to the bottom without animation only when the list was empty before and now holds
        // more than one item.
        boolean empty = adapter.getItemCount() == 0;

        adapter.updateMessages(newLines);
        newChatUiSetup(!adapter.hasMessages());
        if (empty && adapter.getItemCount() > 1) {
            //if previously list was empty, jump to the last message
            recyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
        }

    }

    @Override
    public void HandleStartOpenGroupChatStatus(String strSessionId, String strInviterId, String strStatus) {

        // On OK, a non-group thread switches to type 2 and shows the subject and leave menu items.
        // Other statuses are only logged.
        if (strStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)) {
            if (presenter.getThreadType() != 2) {
                presenter.setThreadType(2);
                if (groupAttendies != null) {
                    groupAttendies.updateGroupType();
                }
                //show group specific menu icons
                Menu menu = toolbar.getMenu();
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

        // A failed status reloads the outgoing message so its error state is drawn.
        if (!status) {
            updateGroupMessage(msgId, null, 1, presenter.getPAFUri());
        }
    }

    @Override
    public void HandleSendChatNotification(String sessionId, String messageId, String msgType, String strToURI) {
        FileLogUtils.d("ConversationFragment", "HandleSendChatNotification sessionid:" + sessionId + " messageid:" + messageId);

        // Reloads the notified message by id and type on io, merges it, and reads out its new
        // status. It logs a successful-message Apptentive event when foregrounded and the party is
        // not an emergency number, and scrolls only when the user is at the bottom.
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

                        // The fragment may have been detached while the lookup ran.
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

                        // While the user is scrolled up, the status change is applied without
                        // scrolling.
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
        // Only for the current remote party. The subject argument is used as the store message id
        // and looked up as an incoming (2) message.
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
        // Loads the incoming message, adopts its thread id when this screen has none yet and the
        // sender matches, and ignores messages from other threads.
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

                        // A new chat learns its thread id from the first message its party sends.
                        if (presenter.getThreadId() <= 0) {
                            if (strUri.equals(presenter.getRemoteUri())) {
                                presenter.setThreadId(messageData.mThreadId);
                            }
                        }


                        // Messages for any other thread are dropped here.
                        if (presenter.getThreadId() != messageData.mThreadId) {
                            return;
                        }

                        // Name shown in the notification: the PAF uri, or the user's e-mail if there is none
                        String strDispName = presenter.getPAFUri();
                        if (presenter.getPAFUri() == null) {
                            strDispName = PersistenceManager.getInstance().getUserProfile().mEmail;
                        }

                        // For emergency threads, a local notification is posted even though this
                        // thread is shown, when the app is in the background or the screen is
                        // paused.
                        if (messageData.mThreadId == MessageRealTimeEventHandler.getCurrentShowingThreadId() && (UCCMainApp.getInstance().isAppInBackground() || mIsPaused)) {
                            if (isEmergencyNumber) {
                                NotificationMngr.getInstance().notifyIncomingIMTxtMsg(strFromUri, strUri, sessionid, strMessage, strMessageid, isGroup, strDispName);
                            }
                        }

                        messageUpdateStatus = adapter.updateGroupMessage(messageData);

                        FileLogUtils.d(TAG, "HandleRecvChatDataNotification messageUpdateStatus : " + messageUpdateStatus);

                        // Only newly added messages are read out and acknowledged; updates to
                        // existing ones are not.
                        if (messageUpdateStatus == ConversationAdapter.MessageUpdateStatus.Added) {
                            readOutIncomingMessage(messageData);
                            msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
                        }

                        newMsgIndecatorOrScrollToBottom();
                        newChatUiSetup(!adapter.hasMessages());
                        // The sender's typing entry is cleared, because a message has arrived from
                        // them.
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

        // A null URI means the message was removed, so its pending changes are dropped from the
        // adapter on the UI thread.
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
        if (direction != null) {
            // An explicit direction wins. Without one, a URI equal to the line means the message
            // came from this line and is outgoing; for example, strUri "x" and strLineInfo "x"
            // give 1.
            finalmsgType = direction.equalsIgnoreCase("Out") ? 1 : 2;
        } else {
            if (strUri.equalsIgnoreCase(strLineInfo)) {
                finalmsgType = 1;
            }
        }

        // Copied into an effectively final local so the lambda can capture it.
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

                        for (MessagesData messageData : messagesDataList) {

                            // A single item from another thread ends the whole batch, skipping
                            // later items and the read status.
                            if (messageData.mThreadId != presenter.getThreadId()) {
                                // the message does not belong to the current thread
                                return;
                            }

                            messageUpdateStatus = adapter.updateGroupMessage(messageData);

                            FileLogUtils.d(TAG, "RealTimeNotification messageUpdateStatus : " + messageUpdateStatus + " " + adapter.getItemCount());

                            // Incoming additions are announced as new messages, outgoing updates
                            // as status changes.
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

                        // Only an addition sends a read status and scrolls or shows the indicator;
                        // status is taken from the last item in the batch.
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

    /**
     * The overloads differ in the type argument: a String type returns one record, an int type
     * returns every matching record copied into a new ArrayList.
     */
    private MessagesData getMessageData(String storeMessageId, String msgType, String strLineInfo) {
        return presenter.getMessageData(storeMessageId, msgType, strLineInfo);
    }

    private ArrayList<MessagesData> getMessageData(String storeMessageId, int msgType, String strLineInfo) {

        List<MessagesData> messageData = presenter.imGetMessagesDataListByMessageId(storeMessageId, msgType, strLineInfo);

        return new ArrayList<MessagesData>(messageData);
    }


    @Override
    public void HandleFTSendNotification(String session, String store, String msgId, String status) {
        FileLogUtils.d(TAG, "HandleFTSendNotification => sessionid:" + session + " ftid :" + store + " status : " + status);

        // If the file was delivered, update the message after a delay of 1 sec.
        if (status.equalsIgnoreCase("delivered")) {

            // Created on the calling thread, which must therefore have a Looper.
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
        Long threadId = conversationsManager.getThreadIdByStoreMessageId(ftid, msgType, presenter.getPAFUri());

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

                            // Incoming additions are announced and acknowledged; outgoing updates
                            // are announced as status changes.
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
        // Reloads the outgoing record, so the downloaded file is shown.
        updateGroupMessage(msgId, null, 1, presenter.getPAFUri());
    }

    @Override
    public void onOGCNotification(int ogcType, String messageId, String members, boolean result) {
        if (result) {
            FileLogUtils.d(TAG, " onOGCNotification SUCCESS! ");
            if (adapter != null) {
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
                            // Appends the new member to the comma-separated remote URI; for
                            // example, "a,b" plus "c" gives "a,b,c".
                            presenter.setRemoteUri(originalUri + "," + messagesData.mMessageBody);

                            loadImages();

                            // Re-enables the composer, since the thread has members again.
                            enableUI();

                            break;
                        }

                        case 28: {
                            // a participant was removed; the UI is disabled when it was this line
                            ConversationData conversationData = new MessagesRepositoryInterface(getActivity())
                                    .getConversationData(presenter.getThreadId());
                            if (conversationData != null) {
                                // Reloads the member list from the stored conversation instead of
                                // editing the URI string.
                                presenter.setRemoteUri(conversationData.correspondentNumber);
                            }

                            // Compares loosely as phone numbers, so formatting differences between
                            // the line id and the removed member still match.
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
                if (adapter != null) {
                    newMsgIndecatorOrScrollToBottom();
                }
            }
        } else {
            FileLogUtils.d(TAG, " onOGCNotification FAILED! ");
        }
    }

    public void newMsgIndecatorOrScrollToBottom() {
        FileLogUtils.d(TAG, "newMsgIndecatorOrScrollToBottom");
        // While the user is scrolled up, shows the indicator; otherwise scrolls to the last item.
        if (enableMessageIndicator) {
            message_indicator.setVisibility(View.VISIBLE);
        } else {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onleaveChat() {
        FileLogUtils.d(TAG, "disableUI() - onleaveChat ");
        // Marks the chat closed before hiding the composer, so a later processIntentActions keeps
        // it hidden.
        mIsClosed = true;
        disableUI();
    }

    @Override
    public void onParticipantsUpdated(String participantsList) {
        // Replaces the remote URI with the new comma-separated list, then redraws avatars and
        // updates the side panel.
        presenter.setRemoteUri(participantsList);
        loadImages();
        if (groupAttendies != null) {
            groupAttendies.updateRemoteUri(participantsList);
        }
    }

    @Override
    public void onThreadIdUpdated(long threadId) {
        FileLogUtils.d(TAG, "onThreadIdUpdated presenter.getThreadId()" + presenter.getThreadId() + " threadId:" + threadId);

        // On a change, passes the id to the loader, side panel and adapter and reloads from page
        // zero.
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
        // Also syncs the adapter when only it lags behind the presenter.
        if (adapter.getThreadId() != threadId) {
            adapter.updateThreadId(presenter.getThreadId());
            mBinding.getData().setThreadId(presenter.getThreadId());
        }
    }

    @Override
    public void refreshMessageList() {
        // Clears the list before reloading the first page, so stale items do not remain.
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
        // Forwards transfer progress to the adapter, which updates the matching file item.
        adapter.updateFileTransferProgress(sessionId, txId, percent, remoteUri, path);
    }

    @Override
    public void onFileUploadComplete(String fileName) {
        FileLogUtils.d(TAG, "onFileUploadComplete: ");
        adapter.updateFileUploadComplete(fileName);
    }

    @Override
    public void handleServiceDestroyed() {
        FileLogUtils.d(TAG, " handleServiceDestroyed");
        // Only records the event; the rebuild happens on the next send or on resume.
        uccSdkManagerDestroyed = true;
    }

    @Override
    public void handleOnMessageStatusUpdated(String sessionId, String remoteUri) {
        // Uses the second argument as the message id and reloads it as an outgoing (1) record.
        updateGroupMessage(remoteUri, null, 1, presenter.getPAFUri());
    }


    private void disableUI() {
        FileLogUtils.d(TAG, "disableUI");
        // Hides the composer and tells the side panel to disable its own controls.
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
        // Normalizes the participants into a remote URI for the line and derives the thread type:
        // a comma means several recipients (1), otherwise 0.
        ArrayList<String> contactList = Utils.getParticipantList(participants);
        String remoteUri1 = Utils.getRemoteUriFromListForeDigits(new ArrayList<>(contactList), pafUri);
        launchMessageConversation(displayName, remoteUri1, threadId, pafUri, null, remoteUri1.contains(",") ? 1 : 0);
    }


    @Override
    public void HandleIsComposing(String sessionId, String remoteUri, String refresh, boolean active) {
        FileLogUtils.d(TAG, "HandleIsComposing: sessionId: " + sessionId + " \nremoteUri: " + remoteUri + " refreshTime : " + refresh + " isActive : " + active);
        // Ignored for emergency threads, and when the fragment is detached.
        if (isEmergencyNumber) {
            FileLogUtils.d(TAG, "isComposing not supported for Emergency number");
            return;
        }
        if (isAdded()) {
            if (active) {
                // Only senders in the current remote list are shown; a notice echoing this line's
                // own number is ignored.
                if (remoteUri != null && groupContainsRemoteUri(remoteUri)) {
                    if (presenter.getPAFUri() != null && PhoneNumberUtils.compare(presenter.getPAFUri(), remoteUri)) {
                        FileLogUtils.d(TAG, "isComposing received for same line. Ignore");
                        return;
                    }
                    Contact contact = ContactSearch.getContactFromNumber(remoteUri);
                    // Falls back to the raw URI when no contact matches.
                    String name = (contact != null) ? contact.getName() : remoteUri;
                    createIsComposingText(remoteUri, name, active);
                    // refresh time is given in seconds
                    int threadDebounceDelay = parseRefreshDelay(refresh);
                    // Each active notice pushes back the hiding of the banner by the refresh
                    // period.
                    mHandler.removeCallbacks(startIsTypingRunnable);
                    mHandler.postDelayed(startIsTypingRunnable, threadDebounceDelay);
                }
            } else {
                createIsComposingText(remoteUri, "", active);
            }
        }
    }


    public void createIsComposingText(String remoteUri, String remoteUserName, boolean isActive) {
        // In groups, the banner lists every typing sender from isComposingSenderList, using the
        // plural text when there is more than one; one-to-one chats show a single name. The layout
        // listener is removed while the banner shows and re-added when it hides.
        boolean isGroup = Utils.isGroup(presenter.getRemoteUri());
        FileLogUtils.d(TAG, "createIsComposingText :  remoteUri: " + remoteUri + " remoteUserName : " + remoteUserName + " isActive : " + isActive + " isGroup: " + isGroup);
        String senderNames = "";
        if (!isActive) {
            if (isGroup) {
                // Removes the idle sender and rebuilds the banner from whoever is still typing; an
                // empty map hides it.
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
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.VISIBLE);
                } else {
                    mHandler.removeCallbacks(startIsTypingRunnable);
                    recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.GONE);
                }
            } else {
                mHandler.removeCallbacks(startIsTypingRunnable);
                recyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
                isTypingTextView.setVisibility(View.GONE);
            }
        } else {
            if (isGroup) {
                if (isComposingSenderList.isEmpty()) {
                    // The first typer in an empty map is shown directly with the singular text.
                    isTypingTextView.setText(remoteUserName + " " + getString(R.string.is_Typing));
                    recyclerView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    isTypingTextView.setVisibility(View.VISIBLE);
                    isComposingSenderList.put(remoteUri, remoteUserName);
                } else {
                    // put overwrites an existing entry, so a repeated notice does not duplicate
                    // the name.
                    isComposingSenderList.put(remoteUri, remoteUserName);
                    for (Map.Entry<String, String> entry : isComposingSenderList.entrySet()) {
                        String name = entry.getValue();
                        if (!TextUtils.isEmpty(senderNames)) {
                            senderNames += ", ";
                        }
                        senderNames += name;
                    }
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

    private static int parseRefreshDelay(String refresh) {
        // Converts refresh seconds to milliseconds, falling back to 5000 for empty, unparsable or
        // negative values. Values above Integer.MAX_VALUE / 1000 (2147483) also give 5000, since
        // multiplying them would overflow. For example, "3" gives 3000 and "-1" gives 5000.
        if (TextUtils.isEmpty(refresh)) {
            return 5000;
        }
        try {
            int seconds = Integer.parseInt(refresh);
            if (seconds < 0 || seconds > Integer.MAX_VALUE / 1000) {
                return 5000;
            }
            return seconds * 1000;
        } catch (NumberFormatException e) {
            return 5000;
        }
    }

    private boolean groupContainsRemoteUri(String remoteUri) {
        // Splits the comma-separated remote URI and compares each entry loosely as a phone number,
        // so formatting differences still match.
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
        // The camera opens right away when permissions are held; otherwise onPermissionGranted
        // replays it.
        if (PermissionsUtil.getInstance().checkAndRequestCameraStoragePermission(getActivity(), Constants.REQUEST_TAKE_PICTURE, this, getChildFragmentManager())) {
            attachSnapShot();
        }
    }

    public void attachSnapShot() {
        startActivityForResult(CameraActivity.createTakePictureIntent(getActivity(), FileUtils.getImageFolder().getAbsolutePath()), Constants.REQUEST_TAKE_PICTURE);
    }

    public void selectVideo() {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(),
                Constants.REQUEST_VIDEO_FROM_GALLERY, this, getChildFragmentManager())) {
            // Mode 1 opens the picker for videos, with at most 10 selections.
            openGallery(1, 10, Constants.REQUEST_VIDEO_FROM_GALLERY);
        }
    }

    public void selectPicture() {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(),
                Constants.REQUEST_IMAGE_FROM_GALLERY, this, getChildFragmentManager())) {
            // Mode 0 opens the picker for images, with at most 10 selections.
            openGallery(0, 10, Constants.REQUEST_IMAGE_FROM_GALLERY);
        }
    }

    public void openGallery(int type, int maxSelection, int requestType) {
        // The picker result returns under requestType and is handled in onActivityResult.
        Intent intent = new Intent(getActivity(), OpenGallery.class);
        intent.putExtra("title", "");
        intent.putExtra("mode", type);
        intent.putExtra("maxSelection", maxSelection);
        startActivityForResult(intent, requestType);
    }

    public void selectFile() {
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), Constants.REQUEST_MISC_FILE,
                this, getChildFragmentManager())) {
            openFileManager();
        }
    }

    public void openFileManager() {
        // Accepts any openable type. Without a file manager a toast is shown instead of crashing.
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(chooseFile, Constants.REQUEST_MISC_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.install_file_manager), Toast.LENGTH_SHORT).show();
        }
    }

    private void selectContacts() {
        if (PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_CODE_PICK_CONTACTS, this, getChildFragmentManager())) {
            openContacts();
        }
    }

    private void openContacts() {
        // A picked contact returns as a data URI, attached through setMediaAttachment.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), Constants.REQUEST_CODE_PICK_CONTACTS);
    }

    public void onSelectRecordVideo() {
        if (PermissionsUtil.getInstance().checkAndRequestCameraStoragePermission(getActivity(), Constants.REQUEST_VIDEO_CAPTURE, this, getChildFragmentManager())) {
            recordVideo();
        }
    }

    public void recordVideo() {
        startActivityForResult(CameraActivity.createRecordVideoIntent(getActivity(), FileUtils.getImageFolder().getAbsolutePath()), Constants.REQUEST_VIDEO_CAPTURE);
    }

    public void selectLocation() {
        // Without every E911 permission, the permission activity opens first;
        // handleLocationPermissionsResult then launches the picker.
        if (Utils.hasAllE911Permissions(getContext())) {
            launchPlacePicker();
        } else {
            Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_SHARE_LOCATION);
        }
    }

    private void parseSharedIntent(Intent intent) {
        Uri data = intent.getData();
        String action = intent.getAction();
        String type = intent.getType();
        FileLogUtils.d(TAG, "action: " + action + ", data: " + data + ", type: " + type);

        // Multiple-file shares are handled separately; all other actions go to setShareFile.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            setShareMultipleFiles(intent);
        } else {
            setShareFile(intent, type);
        }
    }


    private void recorderStart() {
        FileLogUtils.d(TAG, "recorderStart called");
        // Creates a fresh recorder writing AAC in MPEG-4 at 44.1 kHz and 128 kbps to a
        // timestamp-named .m4a in media storage.
        File dir = FileUtils.getMediaStorageFile();
        mRecordingFile = new File(dir, System.currentTimeMillis() + "_recorded_digits.m4a");
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(128000);
        }

        try {
            mRecorder.prepare();
            // isRecording is set before start. A start failure resets it, and releases and nulls
            // the recorder.
            isRecording = true;
            mRecorder.start();
            // The chronometer counts from the moment recording starts.
            mRecordTimer.setBase(SystemClock.elapsedRealtime());
            mRecordTimer.start();
            updateRecordingUI();
        } catch (IllegalStateException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
            Toast.makeText(getContext(), getResources().getString(R.string.audio_record_not_avilable_during_call),
                    Toast.LENGTH_SHORT).show();
            isRecording = false;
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
        // Does nothing unless recording is in progress.
        if (mRecorder == null || !isRecording) {
            return;
        }
        isRecording = false;
        try {
            // stop can throw when too little data was captured. The exception is logged, and the
            // finally block still releases the recorder and resets the UI.
            mRecorder.stop();
            mRecorder.reset();
        } catch (RuntimeException stopException) {
            stopException.printStackTrace();
        } finally {
            mRecordTimer.stop();
            mRecorder.release();
            mRecorder = null;
            updateRecordingUI();
        }
    }

    @Override
    public void showChooseLineDialog(String participant, String intentAction) {
        // No active lines shows a toast. One active line calls directly. Several open a list
        // dialog where the chosen index picks the line; -1 or out-of-range indexes do nothing.
        boolean isVideoCall = TextUtils.equals(intentAction, "Video Call");
        Lines lines = Lines.getInstance(getContext());
        List<Line> activeLines = lines.getActiveLines();
        if (activeLines == null || activeLines.size() == 0) {
            String text = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            if (TextUtils.isEmpty(text)) {
                text = getContext().getResources().getString(R.string.error_line_not_registered);
            }
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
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
        // While recording, shows the bar and tints the record button; otherwise hides the bar and
        // removes the tints.
        FileLogUtils.d(TAG, "updateRecordingUI()==> isRecording: " + isRecording);
        if (isRecording) {
            audioRecordingHolder.setVisibility(View.VISIBLE);
            btnAudioRecord.setBackgroundTintList(ColorStateList.valueOf(
                    ResourcesCompat.getColor(getResources(), R.color.tm_magenta, null)));
            btnAudioRecord.setImageTintList(ColorStateList.valueOf(
                    ResourcesCompat.getColor(getResources(), R.color.white, null)));
        } else {
            audioRecordingHolder.setVisibility(View.GONE);
            btnAudioRecord.setBackgroundTintList(null);
            btnAudioRecord.setImageTintList(null);
        }
    }

    private void checkAndSendAudioNote() {
        // Attaches the note only when MediaPlayer can open it and it lasts at least 1000 ms. A
        // shorter note is not attached and the file reference is kept.
        if (mRecordingFile != null) {
            MediaPlayer mPlayer = MediaPlayer.create(getActivity(), Uri.parse(mRecordingFile.getAbsolutePath()));
            if (mPlayer != null) {
                FileLogUtils.d(TAG, String.valueOf(mPlayer.getDuration()));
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
        // Closing the preview disables sending, restores the attachment button, and marks the
        // draft changed so the removal is saved.
        mPreviewContainerView.setVisibility(View.GONE);
        btSendMsg.setEnabled(false);
        ibAttachment.setVisibility(View.VISIBLE);
        isDraftUpdated = true;
    }

    @Override
    public void onPreviewContainerAttached(PreviewFileData fileData) {
        FileLogUtils.d(TAG, "onPreviewContainerAttached: ");
        // Type 3 passes a single space as the thumbnail path, and type 2 goes through the image
        // variant with an empty thumbnail. Unlisted types are ignored.
        int type = fileData.getPreviewFileType();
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
        // The removal is announced only when accessibility is enabled.
        if (manager != null && manager.isEnabled()) {
            readOutData(getString(R.string.file_preview_removed));
        }
    }

    public void showPreviewContainer(PreviewFileData fileData) {
        // Ignores null input. Adding a preview marks the draft changed.
        if (mPreviewContainerView == null || fileData == null) {
            return;
        }
        mPreviewContainerView.addPreviewFileData(fileData);
        mPreviewContainerView.setVisibility(View.VISIBLE);
        isDraftUpdated = true;
    }

    @Override
    public void showMediaPreview(ArrayList<PreviewFileData> previewFileData) {
        // Adds each preview in turn through the single-item method.
        for (PreviewFileData tempFile : previewFileData) {
            showPreviewContainer(tempFile);
        }
    }

    public void showPreviewContainer(int type, String fileUrl, String defaultImgFileUrl) {
        PreviewFileData previewFileData = new PreviewFileData(type, fileUrl, defaultImgFileUrl);
        showPreviewContainer(previewFileData);
    }


    /**
     * Maps the draft content type to a preview type; unknown types get 3005 with a null thumbnail.
     * Unlike showPreviewContainer, it flags the data as shared and does not mark the draft
     * changed.
     */
    public void showPreviewContainerDraft(MessagesData messagesData) {
        //Show the preview for a pending or draft message according to its content type
        int contentType = messagesData.mContentType;
        String mFileUrl = messagesData.mFileUrl;
        int previewFileType = 0;
        String dimFileUrl = "";
        if (Utils.isImage(contentType) || Utils.isSticker(contentType)) {
            previewFileType = 1;
            dimFileUrl = mFileUrl;
        } else if (Utils.isVideo(contentType)) {
            previewFileType = 0;
            dimFileUrl = mFileUrl;
        } else if (Utils.isAudio(contentType)) {
            previewFileType = 2;

        } else if (Utils.isContact(contentType)) {
            previewFileType = 3;

        } else {
            previewFileType = 3005;
            dimFileUrl = null;
        }
        PreviewFileData previewFileData = new PreviewFileData(previewFileType, mFileUrl, dimFileUrl);
        mPreviewContainerView.addPreviewFileData(previewFileData);
        if (mPreviewContainerView != null) {
            mPreviewContainerView.setIsSharedData(true);
        }
        mPreviewContainerView.setVisibility(View.VISIBLE);

    }

    /**
     * Adds an image preview and marks the draft as updated.
     */
    public void showPreviewContainerImage(int type, String fileUrl,
                                          String defaultImgFileUrl, Bitmap bmp) {
        PreviewFileData previewFileData = new PreviewFileData(type, fileUrl, defaultImgFileUrl);
        mPreviewContainerView.addPreviewFileData(previewFileData);
        mPreviewContainerView.setVisibility(View.VISIBLE);
        isDraftUpdated = true;
    }


    private void previewContacts() {
        // Shows the existing contact for the remote number, or offers to create one.
        // EXTRA_FORCE_CREATE false avoids forcing the create screen.
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + presenter.getRemoteUri()));
        intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + intent);
        }
    }


    public void loadImages() {

        // Applies a non-empty subject as the title. With an icon URL, it hides the composite
        // avatars and loads the circular icon. The time-based signature makes Glide skip its
        // cache, so a changed icon at the same URL reloads.
        if (getActivity() == null) {
            FileLogUtils.e(TAG, " getActivity() is null.");
            return;
        }
        if (!TextUtils.isEmpty(mSubject)) {
            String name = this.mSubject;
            toolbarText.setText(mSubject);
            toolbarText.setContentDescription("" + name);
        }

        if (!TextUtils.isEmpty(mIconUrl)) {
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl)");
            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
            group_icon.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(mIconUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(R.drawable.avatar_default_they)
                    .error(R.drawable.avatar_default_they)
                    .fallback(R.drawable.avatar_default_they)
                    .into(group_icon);
        }

    }

    /**
     * Without a subject, builds the title from up to five participants, skipping the user's own
     * line in multi-party lists. Names are used as they are, and numbers are formatted.
     */
    protected void updateTitle(ArrayList<Contact> participants) {
        FileLogUtils.d(TAG, " updateTitle " + participants);
        StringBuilder charSequence = new StringBuilder();
        List<String> nameList = new ArrayList<>();
        List<String> pics = new ArrayList<>();
        if (TextUtils.isEmpty(this.mSubject)) {
            for (int i = 0; i < participants.size(); i++) {
                Contact tempContact = participants.get(i);
                // Stops after indexes 0 to 4, so at most five participants are considered.
                if (i > 4) {
                    break;
                } else if (participants.size() > 1 && PhoneNumberUtils.compare(tempContact.getNumber(), presenter.getPAFUri())) {
                    FileLogUtils.d(TAG, "Remove own lineId");
                } else if (tempContact != null && !TextUtils.isEmpty(tempContact.getName())) {
                    nameList.add(tempContact.getName());
                    charSequence.append(tempContact.getName() + " ");
                    pics.add(tempContact.getPhoto());
                } else {
                    String normal = participants.get(i).getNumber();
                    nameList.add(normal);
                    charSequence.append(normal
                            .replaceAll("[-]", "")
                            // Space out every character except the last one
                            .replaceAll(".(?!$)", "$0  ") + " ");
                    pics.add("");
                }
            }
            StringBuilder sb = new StringBuilder();
            Log.d(TAG, "loadImages: names.size() " + nameList.size() + ", pics.size() : " + pics.size());
            // No names gives a placeholder; otherwise up to five formatted names joined by commas.
            switch (nameList.size()) {
                case 0:
                    sb.append(getString(R.string.no_participant));
                    break;
                case 1:
                    sb.append(Utils.getFormattedUSNumber(nameList.get(0)));
                    break;
                default:
                    sb.append(Utils.getFormattedUSNumber(nameList.get(0)));
                    int max = nameList.size() < 5 ? nameList.size() : 5;
                    for (int i = 1; i < max; i++) {
                        sb.append(", ");
                        sb.append(Utils.getFormattedUSNumber(nameList.get(i)));
                    }
                    break;
            }
            toolbarText.setText(sb.toString());

        } else {
            charSequence.append(mSubject);
            toolbarText.setText(mSubject);
        }
        // The content description uses the spaced-out form, not the visible title.
        toolbarText.setContentDescription(charSequence.toString());

        // Avatars use the same names and pictures as the title.
        loadConversationAvatars(nameList, pics, participants);
    }


    public void loadConversationAvatars(List<String> nameList, List<String> pics, ArrayList<Contact> participants) {

        // Thread type 0 is a one-to-one conversation
        if (presenter.getThreadType() == 0) {
            FileLogUtils.d(TAG, "loadConversationAvatars: THREAD_TYPE_ONE_TO_ONE");

            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            group_icon.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            mSingleChatAvatar.setVisibility(View.VISIBLE);


            String contactImagePath = pics.size() > 0 ? pics.get(0) : "";
            String contactName = nameList.size() > 0 ? nameList.get(0) : "";
            renderAvatar(mSingleChatAvatar, contactImagePath, contactName);

        } else if (!TextUtils.isEmpty(mIconUrl)) {
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl)");

            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
            group_icon.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(mIconUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(R.drawable.avatar_default_they)
                    .error(R.drawable.avatar_default_they)
                    .fallback(R.drawable.avatar_default_they)
                    .into(group_icon);
        } else {
            group_icon.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl) = false");

            // The participant and name counts are checked here; the indices read below come from
            // nameList and pics, which hold at most five entries.
            if (participants.size() > 5 || nameList.size() > 4) {
                FileLogUtils.d(TAG, "loadConversationAvatars: nameList.size() > 4)");
                mTopLeftAvatar.setVisibility(View.VISIBLE);
                mTopRightAvatar.setVisibility(View.VISIBLE);
                mBottomLeftAvatar.setVisibility(View.VISIBLE);
                mBottomRightAvatar.setVisibility(View.GONE);
                mGroupMemberCount.setVisibility(View.VISIBLE);

                //Render an avatar for each of the first three participants
                String contactName = nameList.get(0);
                String contactImagePath = pics.get(0);
                renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                contactName = nameList.get(1);
                contactImagePath = pics.get(1);
                renderAvatar(mTopRightAvatar, contactImagePath, contactName);


                contactName = nameList.get(2);
                contactImagePath = pics.get(2);
                renderAvatar(mBottomLeftAvatar, contactImagePath, contactName);

                String memberCount = "+";
                // The count shown is the total minus four, e.g. 8 participants gives "+4",
                // although only three avatars are drawn. Five names from five participants give
                // "+2".
                memberCount = memberCount + String.valueOf(participants.size() > 5 ? participants.size() - 4 : nameList.size() - 3);
                mGroupMemberCount.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_light_item_title_text));
                mGroupMemberCount.setText(memberCount);

            } else {
                FileLogUtils.d(TAG, "loadConversationAvatars: number of participants : " + nameList.size());
                // Only sizes 0 to 4 reach this switch; five names take the branch above.
                switch (nameList.size()) {
                    case 0:
                        mTopLeftAvatar.setVisibility(View.GONE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);
                        group_icon.setVisibility(View.GONE);
                        mContainerProfilePic.setVisibility(View.VISIBLE);
                        mSingleChatAvatar.setVisibility(View.VISIBLE);
                        renderAvatar(mSingleChatAvatar, "", "");
                        break;
                    case 1:
                        mTopLeftAvatar.setVisibility(View.GONE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);
                        group_icon.setVisibility(View.GONE);
                        mContainerProfilePic.setVisibility(View.VISIBLE);
                        mSingleChatAvatar.setVisibility(View.VISIBLE);

                        String contactImagePath = pics.size() > 0 ? pics.get(0) : "";
                        String contactName = nameList.size() > 0 ? nameList.get(0) : "";

                        renderAvatar(mSingleChatAvatar, contactImagePath, contactName);
                        break;
                    case 2:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        contactName = nameList.get(0);
                        contactImagePath = pics.get(0);
                        renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                        contactName = nameList.get(1);
                        contactImagePath = pics.get(1);
                        renderAvatar(mBottomRightAvatar, contactImagePath, contactName);
                        break;
                    case 3:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        //Render an avatar for each participant
                        contactName = nameList.get(0);
                        contactImagePath = pics.get(0);
                        renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                        contactName = nameList.get(1);
                        contactImagePath = pics.get(1);
                        renderAvatar(mTopRightAvatar, contactImagePath, contactName);


                        contactName = nameList.get(2);
                        contactImagePath = pics.get(2);
                        renderAvatar(mBottomLeftAvatar, contactImagePath, contactName);

                        break;

                    case 4:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        //Render an avatar for each participant
                        contactName = nameList.get(0);
                        contactImagePath = pics.get(0);
                        renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                        contactName = nameList.get(1);
                        contactImagePath = pics.get(1);
                        renderAvatar(mTopRightAvatar, contactImagePath, contactName);


                        contactName = nameList.get(2);
                        contactImagePath = pics.get(2);
                        renderAvatar(mBottomLeftAvatar, contactImagePath, contactName);


                        contactName = nameList.get(3);
                        contactImagePath = pics.get(3);
                        renderAvatar(mBottomRightAvatar, contactImagePath, contactName);
                        break;
                }

            }
        }
    }

    private void renderAvatar(ImageView avatar, String contactImagePath, String contactName) {

        // Uses the photo when present, and a default avatar when the name is empty or is a phone
        // number; any other name gets a circular letter tile.
        if ((!TextUtils.isEmpty(contactImagePath)) || (TextUtils.isEmpty(contactName)) || Utils.isPhoneNumber(contactName)) {
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(contactImagePath) ? R.drawable.default_avatar : Uri.parse(contactImagePath))
                    .apply(new RequestOptions().centerCrop().circleCrop())
                    .into(avatar);
        } else {

            try {
                //Show a letter tile when there is no picture and the name is not a phone number
                Glide.with(getContext())
                        .asBitmap()
                        .load(LetterTileProvider.getInstance(getContext()).getCircularLetterTile(contactName))
                        .apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_default_avatar_new)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(avatar);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "renderAvatar:: exception: " + e.getMessage(), e);
            }
        }
    }

    private void setShareFile(Intent intent, String fileType) {
        // Text-only sends fill the composer, and sms or smsto data URIs are ignored. Anything else
        // is treated as a single shared file.
        if (Intent.ACTION_SEND.equals(intent.getAction())
                && !TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))) {
            //text only share data
            setTextShareAttachment(intent);

        } else {
            Uri sharedFileUri = intent.getData();
            if (sharedFileUri != null && ("smsto".equals(sharedFileUri.getScheme()) || "sms".equals(sharedFileUri.getScheme()))) {
                return;

            } else { //Media file share (ACTION_SEND)
                setMediaAttachment(intent, Constants.REQUEST_MISC_FILE);

            }

        }

    }

    private void setShareMultipleFiles(Intent intent) {  //ACTION_SEND_MULTIPLE intent
        // The share intent is passed on to the multiple-files branch of setMediaAttachment.
        setMediaAttachment(intent, Constants.REQUEST_SHARE_MULTIPLE_FILES);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order: presenter and loader through initialize, bind and init the loader,
        // capability, handler, list, the first page when the thread id is known, and the
        // connectivity listener. Intent actions run last, since they may send a shared location
        // using the list and handler created here.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(false);
        initialize();
        try {
            // Binding failures are logged so the view is still returned.
            mBinding.ensureBound();
            mBinding.getData().init(mBinding);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onCreateView()  " + e);
        }
        loadCapabilityIfRequired();
        mHandler = new Handler();
        setupRecyclerView();
        if (presenter.getThreadId() > 0) {
            loadInitialChatConversation();
        }

        setUpConnectionStatusChangeListener();
        processIntentActions(getArguments());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Keeps the inflater so later participant updates can rebuild the menu.
        this.menuInflater = menuInflater;
        setupToolbarOptions();
    }

    private void setupToolbarOptions() {
        // Rebuilds from the single-chat menu each time, so visibility follows the current thread
        // type and contact.
        Menu toolBarOptions = toolbar.getMenu();
        toolBarOptions.clear();
        menuInflater.inflate(R.menu.conversation_single_chat_submenu, toolBarOptions);
        setItemClickListener();
    }

    public void resetOldInfo() {
        // Clears the closed flag and the loader binding so the screen can be reused for another
        // thread.
        mIsClosed = false;
        if (mBinding.isBound()) {
            mBinding.unbind();
        }
        mConversationLoader = null;
    }

    public void setItemClickListener() {
        Menu menu = toolbar.getMenu();
        // One listener serves every menu item and returns true, so each click is consumed here.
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
                        // Leaving happens only after the user confirms in the dialog.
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
                                // An empty subject is not sent.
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
                return true;
            }
        };

        // Applies visibility before attaching the listener to each item.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            setItemVisibility(menuItem);
            menuItem.setOnMenuItemClickListener(listener);
        }
    }

    private void setItemVisibility(MenuItem item) {
        // Video calls are hidden for group types, and audio calls for groups or email addresses.
        // Add or create contact appear only for an unknown one-to-one party, subject and leave
        // only for type 2, and details only for a known one-to-one contact.
        switch (item.getItemId()) {
            case R.id.menu_video_call:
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
                if (presenter.getThreadType() <= 0 && contact == null) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
                break;
            case R.id.menu_subject:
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
        // Uses the show-or-create contacts action for the recipient number, without forcing the
        // create screen.
        Intent addToContactsIntent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + recipientTitles));
        addToContactsIntent.putExtra("com.android.contacts.action.FORCE_CREATE", false);
        try {
            startActivityForResult(addToContactsIntent, Constants.ADD_TO_CONTACTS);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + addToContactsIntent);
        }
    }

    private void startCreateContact() {
        // Opens the system raw-contact insert screen, prefilled with the recipient number.
        Intent createContactIntent = new Intent("android.intent.action.INSERT");
        createContactIntent.setType("vnd.android.cursor.dir/raw_contact");
        createContactIntent.putExtra("phone", recipientTitles);
        try {
            startActivityForResult(createContactIntent, Constants.CREATE_CONTACT);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + createContactIntent);
        }
    }

    private void startAddParticipant() {
        Intent intent = new Intent(new Intent(getActivity(), SelectParticipantActivity.class));
        intent.putExtra("AddParticipants", true);
        // Passes the current members so the picker can mark them; the result comes back as
        // ADD_ATTENDEES.
        intent.putExtra("selectedParticipants", presenter.getRemoteUri());
        startActivityForResult(intent, Constants.ADD_ATTENDEES);
    }


    public void onBackPressed() {
        // When opened from a notification, goes to the login activity and finishes the host.
        if (mIsFromNotification) {
            startActivity(new Intent(UCCMainApp.getInstance(),
                    LoginActivity.class));
            this.getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // The subscriptions are cleared before the superclass tears down the view. The container
        // stays usable for subscriptions added after the view is re-created.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                   int flags, Bundle opts, String[] supportedMimeTypes) {
        try {
            // Releases the permission of any previous content before handling the new one.
            if (mCurrentInputContentInfo != null) {
                mCurrentInputContentInfo.releasePermission();
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "InputContentInfoCompat#releasePermission() failed.", e);
        } finally {
            mCurrentInputContentInfo = null;
        }

        boolean supported = false;
        // Accepts the content only when its description matches one of the editor's supported MIME
        // types.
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
        // Requests the temporary read grant when the keyboard flags one, copies the stream to a
        // local image path, and attaches it as a misc file. Returns false without storage
        // permission or when the grant fails.
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), Constants.REQUEST_PLAY_FILE, this, getChildFragmentManager())) {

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
                setMediaAttachment(getPreviewIntentData(path.getAbsolutePath()), Constants.REQUEST_MISC_FILE);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            return true;
        }


        return false;
    }

    private boolean focusGranted() {
        // Requests permanent focus on the music stream. AUDIOFOCUS_REQUEST_GRANTED has the same
        // value as AUDIOFOCUS_GAIN, so a granted request returns true; any other result returns
        // false.
        int result = mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);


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
        // Leaving selection while search text remains but the search bar is hidden reloads
        // unfiltered results and clears the text.
        if(searchParentLayout.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(searchTextInput.getText()) && !active) {
            mHasPreviousMsgs = true;
            loadSearchConversations("");
            searchTextInput.setText("");
        }
        // Entering selection hides search and shows the action bar, with a download icon for file
        // selections.
        if (active) {
            showSearchBar(false);
            adapter.isInSelectionMode = true;
            layout_select.setVisibility(View.VISIBLE);
            if (isDownload) {

                img_copy.setVisibility(View.VISIBLE);
                img_copy.setImageResource(R.drawable.download_xml);
            } else {
                img_copy.setImageResource(R.drawable.ic_copy);
            }
            toolbarItemsParent.setVisibility(View.GONE);
        } else {
            // Leaving selection clears select-all, deselects every item, and resets the check
            // icon.
            adapter.selectAllClicked = false;
            adapter.isInSelectionMode = false;
            img_copy.setVisibility(View.VISIBLE);
            layout_select.setVisibility(View.GONE);
            toolbarItemsParent.setVisibility(View.VISIBLE);

            if (adapter.isSelectAll) {
                img_all.setImageResource(0);
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                adapter.isSelectAll = false;
            }

            adapter.selectAll(false);


        }
    }


    public void hideKeyboard() {
        // Hides both the soft keyboard and the emoji panel.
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

        // Shared text naming an existing file outside the app's data directory becomes an
        // attachment; anything else, including in-app paths, goes into the composer.
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        FileLogUtils.d(TAG, "setTextShareAttachment processIntentActions() text " + text);
        if (!TextUtils.isEmpty(text)) {
            if (PathUtil.isFile(text) && !isInAppDataDir(text)) {
                setMediaAttachment(getPreviewIntentData(text), Constants.REQUEST_MISC_FILE);

            } else {
                FileLogUtils.d(TAG, "setTextShareAttachment processIntentActions() text size: " + text.length());
                etMessage.setText(text);
                etMessage.setSelection(etMessage.getText().toString().length());

            }
        }
    }


    private boolean isInAppDataDir(String path) {
        // Compares canonical paths so ".." segments and links are resolved first. Appending the
        // separator keeps a sibling such as /data/xy from matching /data/x. A missing context or
        // an IOException counts as inside, which sends the text to the composer.
        Context context = getContext();
        if (context == null) {
            return true;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }


    public void refreshContact() {
        // Reloads participants through the loader; the result arrives in
        // onConversationParticipantDataLoaded.
        loadParticipantData();
    }


    private void loadParticipantData() {
        mBinding.getData().loadParticipantData(mBinding);
    }

    @Override
    public void onConversationMessagesUpdated(List<MessagesData> data) {
        FileLogUtils.i(TAG, "onConversationMessagesUpdated: " + data.size() + ", mSearchKey: " + mSearchKey);
        // Clears the loading flag first, so paging can continue once this page is handled.
        mLoading = false;
        boolean isInitialLoad = false;
        if (adapter.getItemCount() == 0) {
            isInitialLoad = true;
        }

        // An empty result ends paging. For an empty list, it fetches capability and shows the
        // placeholder unless a search is active.
        if (data.size() == 0) {
            mHasPreviousMsgs = false;
            if (isInitialLoad) {
                FileLogUtils.d(TAG, "No msgs present in db for this thread, fetch capability from network.");
                presenter.fetchCapability();
                newChatUiSetup(TextUtils.isEmpty(mSearchKey));
            }
            return;
        }

        // Fewer than 40 rows means no older page remains.
        if (data.size() < 40) {
            mHasPreviousMsgs = false;
        } else {
            mHasPreviousMsgs = true;
        }

        // The first page of a thread sends a read status.
        if (isInitialLoad && data.size() > 0) {
            if (presenter != null)
                presenter.msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
        }

        addDataToAdapter(data, isInitialLoad);


        newChatUiSetup(false);

        // Re-applies select-all to the newly loaded rows and updates the count.
        if (adapter.selectAllClicked) {
            adapter.selectAll(true);
            txt_count.setText(adapter.selectedList.size() + "");
        }
    }

    protected void addDataToAdapter(List<MessagesData> data, boolean isInitialLoad) {
        // Adds the page, then scrolls to the latest message or to a pending error message.
        adapter.addMessages(data);
        scrollToLatestMessage(isInitialLoad);
    }

    public void scrollToLatestMessage(boolean isInitialLoad) {
        // Scroll listeners are detached during the jump to the bottom and re-attached 1000 ms
        // later, so the jump does not trigger paging. A pending error-message jump takes priority.
        boolean isErrMsgInserted = checkAndLoadErrorMessage(mErrMsgTimeStamp);
        if (!isErrMsgInserted) {
            if (isInitialLoad && adapter.getItemCount() > 0 && recyclerView.getLayoutManager() != null) {
                FileLogUtils.d(TAG, "onConversationMessagesUpdated: scroll to beginning");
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
        // Adding twice is harmless for the fling listener, which is a single slot; scroll
        // listeners are kept in a list.
        recyclerView.addOnScrollListener(mScrollListener);
        recyclerView.setOnFlingListener(mFlingListener);
    }

    private void removeScrollListeners() {
        recyclerView.removeOnScrollListener(mScrollListener);
        recyclerView.setOnFlingListener(null);
    }

    @Override
    public void onConversationMetadataUpdated(ConversationData conversationData) {
        FileLogUtils.i(TAG, " onConversationMetadataUpdated " + conversationData);
        // With metadata, copies subject, icon, session and thread into the presenter and loader,
        // loads or searches for an error message, refreshes session info and read state, and
        // restores the draft.
        if (conversationData != null) {
            long newThreadId = conversationData.threadId;
            mSubject = conversationData.subject;
            mIconUrl = conversationData.icon;
            mResourceUrl = conversationData.mThreadResourceUrl;
            String sessionId = conversationData.sessionId;
            mIsClosed = conversationData.isClosed;

            presenter.setThreadType(conversationData.threadType);
            presenter.setSessionId(sessionId);

            long oldThreadid = presenter.getThreadId();
            presenter.setThreadId(newThreadId);
            mBinding.getData().setThreadId(newThreadId);

            // An empty list with no earlier thread id means the thread was just created, so the
            // first page is loaded now.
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
            // Without metadata, resets to a new chat whose type depends on whether the remote URI
            // contains a comma.
            mSubject = null;
            mIconUrl = null;
            mResourceUrl = "";
            mIsClosed = false;

            String remoteUri = presenter.getRemoteUri();
            if (remoteUri != null && remoteUri.contains(",")) {
                presenter.setThreadType(1);
            } else {
                presenter.setThreadType(0);
            }
            mErrMsgTimeStamp = 0;
            FileLogUtils.i(TAG, "No msgs present in db for this thread, fetch capability from network.");
            presenter.fetchCapability();
            newChatUiSetup(true);


        }

        // A new side panel is created and added on every metadata update.
        groupAttendies = new GroupMessagesAttendeesFragment();
        getChildFragmentManager().beginTransaction().add(R.id.main_fragment, groupAttendies).commit();

        // Prepares the adapter if the list was not set up yet; otherwise updates its thread type.
        if (adapter == null) {
            adapter = new ConversationAdapter(this, presenter.getThreadId(), presenter.getThreadType());
            adapter.setHasStableIds(true);
        } else {
            adapter.setThreadType(presenter.getThreadType());
        }
        if (presenter.getThreadId() != -1) {
            adapter.updateThreadId(presenter.getThreadId());
            mBinding.getData().setThreadId(presenter.getThreadId());
        }
        // The title and icon are redrawn only when either one is set.
        if (!TextUtils.isEmpty(mSubject) || !TextUtils.isEmpty(mIconUrl)) {
            loadImages();
        }

        refreshContact();
        // Calling is hidden for group threads and for email addresses.
        if (presenter.getThreadType() > 0 || (presenter.getRemoteUri() != null && Patterns.EMAIL_ADDRESS.matcher(presenter.getRemoteUri().trim()).matches())) {
            mAudioCallBtn.setVisibility(View.GONE);
        } else {
            mAudioCallBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCapabilityDataLoadedFromDB(CapabilityModel capabilityModel) {
        FileLogUtils.d(TAG, "onCapabilityDataLoaded " + capabilityModel);
        // Passes capability data from the database to the presenter.
        presenter.handleCapabilityDataLoaded(capabilityModel);
    }

    /**
     * Acts only when an error timestamp is set and showing is requested. With 40 or more items, it
     * loads another page while the oldest message is newer than the error, and otherwise scrolls
     * to it. Smaller lists already hold the message. For example, error 1000 with oldest 1500
     * loads older items, and oldest 900 scrolls.
     */
    private boolean checkAndLoadErrorMessage(long messageTimeStamp){

        FileLogUtils.d(TAG, "checkAndLoadErrorMessage " + messageTimeStamp + " mShowErrMessage " + mShowErrMessage + " count : " + adapter.getItemCount());
        boolean returnVal = false;

        if ((messageTimeStamp ==0) || !mShowErrMessage){
            return returnVal;
        }

         /* stop fetching of messages once reached the error message. */
        // Conversation Size >= page size
        if(adapter.getItemCount() >= 40 ) {
            int firstVisiblePos = -1;
            long firstVisibleTimestamp = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if(adapter.getItem(i).isHeader()) {
                    continue;
                }else {
                    firstVisiblePos = i;
                    break;
                }
            }

            if((firstVisiblePos > -1) &&(adapter.getItem(firstVisiblePos)!=null)) {
                firstVisibleTimestamp = adapter.getItem(firstVisiblePos).getTimestamp() / 1000;
            }

            FileLogUtils.d(TAG, " firstVisibleTimestamp " + firstVisibleTimestamp);
            if ((firstVisibleTimestamp > messageTimeStamp)) {

                // load one page messages, then do the errmessage check and load messages if required.
                loadErrorConversations(firstVisibleTimestamp);
            }else if (firstVisibleTimestamp <= messageTimeStamp) {

                returnVal = scrollToErrorMessagePosition(messageTimeStamp);
            }

            // Conversation Size < page size
        } else if( adapter.getItemCount() > 0) {

            //For small data sets, we do have the error message already.
            returnVal = scrollToErrorMessagePosition(messageTimeStamp);
        }

        return returnVal;
    }

    /**
     * Finds the first non-header item whose timestamp in seconds equals the target; position 0
     * counts as not found. The flag is cleared once found, and the list scrolls only when the item
     * is not fully visible.
     */
    private boolean scrollToErrorMessagePosition(long messageTimeStamp) {
        int errPos = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if(adapter.getItem(i).isHeader()) {
                continue;
            }else {
                long itemTimestamp = adapter.getItem(i).getTimestamp() / 1000;
                if (itemTimestamp == messageTimeStamp) {
                    errPos = i;
                    break;
                }
            }
        }

        FileLogUtils.d(TAG, " checkAndLoadErrorMessage " + messageTimeStamp + " scrollToErrorMessagePosition" + errPos);
        if(errPos > 0) {
            mShowErrMessage = false;
        }

        if((errPos > 0) && !isVisible(errPos) ) {
            removeScrollListeners();
            recyclerView.getLayoutManager().scrollToPosition(errPos);
            mHandler.postDelayed(() -> {
                addScrollListeners();
            }, 1000);
            return true;
        }

        return false;
    }

    private boolean isVisible(int i) {
        // Uses the completely visible range, so a partly visible item still counts as hidden.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = llm.findFirstCompletelyVisibleItemPosition();
        int last =  llm.findLastCompletelyVisibleItemPosition();

        FileLogUtils.d(TAG, " isVisible " + i + "? first : " + first + " last:" + last);

        if(first<= i && i<= last) {
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void onConversationParticipantDataLoaded(ParticipantData participantData) {
        FileLogUtils.d(TAG, " onConversationParticipantDataLoaded " + participantData);
        // A single contact in a one-to-one thread becomes the known contact for menu and share
        // decisions.
        mContacts = participantData.getParticipantsData();
        if(mContacts.size() == 1 && presenter.getThreadType() == 0) {
            contact = mContacts.get(0);
        }

        updateTitle(mContacts);
        // The menu is rebuilt only after onCreateOptionsMenu has supplied an inflater.
        if(menuInflater != null) {
            setupToolbarOptions();
        }
    }

    public Contact getContactData(String number){
        // Returns the first participant whose number compares loosely equal, or null.
        for ( Contact contact : mContacts ) {
            if(PhoneNumberUtils.compare(number, contact.getNumber())){
                return contact;
            }
        }
        return null;
    }

    @Override
    public void startActivityFromConversation(ResolveInfo resolvedInfo) {
        ActivityInfo activity=resolvedInfo.activityInfo;

        ComponentName name=new ComponentName(activity.applicationInfo.packageName,
                activity.name);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");
        intent.setComponent(name);
        try {
            startActivityForResult(intent, Constants.REQUEST_MISC_FILE);

        }catch(Exception e) {
            FileLogUtils.d(TAG, "startActivityFromConversation() ==> Exception: " + e.toString());
            Toast.makeText(getContext(), "Permission denied, can not process the request!", Toast.LENGTH_SHORT).show();
        }
        return;
    }

    public void setShowErrorMessage(boolean show, long time) {
        FileLogUtils.d(TAG, " setShowErrorMessage " + show + " time " + time);

        // Both values are read by checkAndLoadErrorMessage on the next page load or metadata
        // update.
        mShowErrMessage = show;
        mErrMsgTimeStamp = time;
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }
    public long getThreadId() {
        // Returns 0 when no presenter exists.
        if(presenter!=null) {
            return presenter.getThreadId();
        }
        return 0;
    }

    @Override
    public void onEmojiKeyboardShown() {
        // Opening the emoji panel closes the attachment tray.
        hideAttachmentView();
    }

    private void abandonFocus() {
        mAudioManager.abandonAudioFocus(this);
    }


    @Override
    public void onForward(String path) {
        // Forwards with empty text, then closes the full-screen view.
        forwardMessage(path, "");
        removeFullScreenFragment();
    }

    @Override
    public void onDelete(int bitmask, int objectId, String msg, String path, String fileUrl, long timeMillis) {
        // Closes the viewer, deletes through the presenter, and removes the adapter row at the
        // position given by bitmask.
        showImageFullScreen(false);
        presenter.removeMessage(objectId, msg, presenter.getPAFUri(), fileUrl, timeMillis);
        adapter.onDeleteMessageFinished(bitmask);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onIFFBackPressed() {
        removeFullScreenFragment();
    }

    @Override
    public void onDownloadImage(String path) {
        downloadImage(path);
    }

    private void downloadImage(String path) {
        // Before Android Q, saves to the app's download folder; from Q on, to a subfolder named
        // under Environment.DIRECTORY_DOWNLOADS. Both paths go through checkAndRenameFile.
        String fileName = Utils.getFileNameFromPath(path);
        FileLogUtils.d(TAG, " downloadImage "+ path + " fileName : " + fileName);

        String destinationPath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            destinationPath = Utils.checkAndRenameFile(FileUtils.DOWNLOADED_DESTINATION_FOLDER + File.separator + fileName);
        } else {
            destinationPath = Utils.checkAndRenameFile(Environment.DIRECTORY_DOWNLOADS + File.separator + "DIGITS" + File.separator + fileName);
        }
        presenter.downloadImage(path, destinationPath);

    }

    /**
     * Consumes the press for the first open overlay in this order: emoji panel, search bar
     * (clearing any search), right drawer, compose fragment, full-screen image. Returns false so
     * the host handles it when none is open.
     */
    public boolean handleBackPressed() {
        if(emojiPopup!=null) {
            final boolean isToHandle = emojiPopup.handleBackPress();
            if(isToHandle) {
                return true;
            }
        }

        if (searchParentLayout != null && searchParentLayout.getVisibility()== View.VISIBLE) {
            if(!TextUtils.isEmpty(mSearchKey)) {
                loadSearchConversations("");
                searchTextInput.setText("");
            }
            showSearchBar(false);
            return true;
        }

        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            removeDetailsFragment();
            return true;
        }

        boolean isTodo = removeComposeMessageFragment();
        if (isTodo)
            return true;

        isTodo = removeFullScreenFragment();
        return isTodo;
    }

    private boolean removeComposeMessageFragment() {
        // Removes the compose fragment from the parent's child manager, if present.
        boolean isTodo = false;
        if (getActivity() == null || getParentFragment() == null || getParentFragment().getChildFragmentManager() == null )
            return isTodo;
        ComposeMessageFragment previousComposeMeesageFragment = (ComposeMessageFragment) getParentFragment().getChildFragmentManager().findFragmentByTag("compose_message");
        if (previousComposeMeesageFragment != null) {
            getParentFragment().getChildFragmentManager().beginTransaction().remove(previousComposeMeesageFragment).commit();
            isTodo = true;
        }
        return isTodo;
    }

    private boolean removeDetailsFragment() {
        // Pops the parent's back stack only when a details fragment is found.
        if (getActivity() == null || getParentFragment() == null || getParentFragment().getChildFragmentManager() == null || getParentFragment().getChildFragmentManager().findFragmentByTag("ContactDetailsFragment") == null)
            return false;

        getParentFragment().getChildFragmentManager().popBackStack();

        return true;
    }

    public void registerReceivers() {
        IntentFilter _actionsReceived = new IntentFilter();
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(getContext(), receiver, _actionsReceived, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    public void initiateNewMessage(String phoneNumber, String messageBody ){

        boolean isPhoneNumber = Utils.isPhoneNumber(phoneNumber);

        FileLogUtils.d(TAG, "isPhoneNumber : " + isPhoneNumber);

        // Phone numbers are converted to E.164 for region US without the plus sign; for example, a
        // ten-digit US number becomes 1 followed by those ten digits.
        if(isPhoneNumber) {

            String e164Number = PhoneNumberUtils.formatNumberToE164(phoneNumber, "US");
            FileLogUtils.d(TAG, "e164Number : " + e164Number);
            if(e164Number!=null)
                phoneNumber = e164Number.replace("+", "");
        }

        final String mTelephonyNumber = phoneNumber;

        // Launch the conversation
        launchMessageConversation("", mTelephonyNumber, presenter.getThreadIdForConversation(mTelephonyNumber, messageBody, messageBody), messageBody);

    }

    private void updateFTGroupMessage(String messageId, String imdnMsgId) {
        // Tries the IMDN id first, then the store id, both as outgoing records. A status update is
        // read out, and the list scrolls only when the user is at the bottom.
        Observable<MessagesData> updateObservable = Observable.fromCallable(() -> {
            MessagesData result = null;
            if (imdnMsgId != null)
                result = presenter.imGetMessagesDataByMessageId(imdnMsgId, 1, presenter.getPAFUri());

            if (result == null && messageId != null)
                result = presenter.imGetMessagesDataByMessageId(messageId, 1, presenter.getPAFUri());
            return result;
        });

        updateObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MessagesData>() {
                    @Override
                    public void onNext(MessagesData messagesData) {
                        ConversationAdapter.MessageUpdateStatus status = adapter.updateGroupMessage(messagesData);
                        if(status == ConversationAdapter.MessageUpdateStatus.Updated) {
                            readOutMessageStatus(messagesData);
                        }
                        if(!enableMessageIndicator && status == ConversationAdapter.MessageUpdateStatus.Updated) {
                            scrollToPosition(adapter.getItemCount() - 1);
                        }
                        dispose();
                        FileLogUtils.d(TAG, "onNext() ==>> updateFTGroupMessage() :: isDisposed: " + isDisposed());
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.d(TAG, "onError() ==>> updateFTGroupMessage() :: exception: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "onComplete() ==>> updateFTGroupMessage()!");
                    }
                });
    }

    private void readOutIncomingMessage(MessagesData messagesData) {
        // Does nothing when accessibility is off. Otherwise it announces after 2000 ms, naming the
        // contact or the spaced-out number as sender. Files announce their kind without the body.
        if(!Utils.isAccessibilitySettingsOn(getActivity())) {
            FileLogUtils.d(TAG, "Accessibility is off");
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String msgBody = messagesData.mMessageBody;
                String fileUrl = messagesData.mFileUrl;
                String number = messagesData.mCorrespondentPhoneNumber;

                Contact contact = ContactSearch.getContactFromNumber(messagesData.mCorrespondentPhoneNumber);
                String sender = contact != null? contact.getName():
                        number.replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ");
                FileLogUtils.d(TAG, " read out notif body : " + msgBody + " file " + fileUrl + " sender " + sender);

                if(manager!= null && manager.isEnabled() ) {
                    if(!TextUtils.isEmpty(fileUrl)) {
                        readOutData(String.format(getString(R.string.incoming_message_desc), getString(R.string.file), sender, ""));
                    } else {
                        readOutData(String.format(getString(R.string.incoming_message_desc), getString(R.string.message), sender, msgBody));
                    }
                }
            }
        }, 2000);

    }

    private void readOutMessageStatus(MessagesData messagesData) {
        // Announces sent, delivered, read or sending error after 2000 ms; other statuses leave the
        // text empty and nothing is said.
        if(!Utils.isAccessibilitySettingsOn(getActivity())) {
            FileLogUtils.d(TAG, "Accessibility is off");
            return;
        }

        if(messagesData == null) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileLogUtils.d(TAG, " read out status ");
                if(messagesData!=null && getActivity() != null && !getActivity().isFinishing() ) {
                    String fileUrl = messagesData.mFileUrl;
                    ConversationStatus msgStatus = ConversationStatus.get(messagesData.mMessageStatus);
                    String status = "";
                    switch (msgStatus) {
                        case STATUS_SENT:
                            status = getString(R.string.me_message_status_sent);
                            break;
                        case STATUS_SENT_DELIVERED:
                            status = getString(R.string.me_message_status_delivered);
                            break;
                        case STATUS_SENT_READ:
                            status = getString(R.string.me_message_status_read);
                            break;
                        case STATUS_SENDING_ERROR:
                            // The configured error text is used when present, otherwise the
                            // built-in string.
                            DeviceConfigMessagesModel notifMsg = DeviceConfigData.getInstance().getModalMessage("CDM02");
                            if(notifMsg == null) {
                                notifMsg = new DeviceConfigMessagesModel();
                                notifMsg.setHeadertext("");
                                notifMsg.setBodytext(getString(R.string.error_message_not_sent));
                                notifMsg.setCleft("");
                                notifMsg.setCright("");
                            }

                            status = notifMsg.getBodytext();
                            break;
                    }

                    if(!TextUtils.isEmpty(status)) {
                        if(!TextUtils.isEmpty(fileUrl)) {
                            readOutData(String.format(getString(R.string.status_message_desc), getString(R.string.file), status));
                        } else {
                            readOutData(String.format(getString(R.string.status_message_desc), getString(R.string.message), status));
                        }
                    }
                }
            }
        }, 2000);

    }

    private void setUpConnectionStatusChangeListener() {
        // Sets the initial alpha of the location button from the host's connectivity flag, then
        // subscribes to connectivity changes.
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                if (BaseActivity.mClientHasConnectivity)
                    bSelectLocation.setAlpha(1f);
                else
                    bSelectLocation.setAlpha(0.4f);
                ((BaseActivity)getActivity()).addCallbackListener(this);
            } else if (getActivity() instanceof ConversationScreenActivity) {
                ((ConversationScreenActivity)getActivity()).addCallbackListener(this);
            }
        }
    }

    private void onConnectionStateChange(boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectionStateChange: isConnected: " + isConnected );
        if (getActivity() != null) {
            // Posted to the UI thread because views are changed.
            getActivity().runOnUiThread(() -> {
                bSelectLocation.setAlpha(isConnected ? 1f:.4f);
                // Disconnected with a disabled or unregistered line disables the composer.
                // Connected with an enabled line enables it. Other combinations leave it as it is.
                if (!isConnected && line != null && !(line.enabled && line.registered)) {
                    etMessage.setEnabled(false);
                    layoutSendMessage.setAlpha(0.5f);
                    btnSendEmoji.setEnabled(false);
                    btSendMsg.setEnabled(false);
                }  else if (isConnected && line!=null && line.enabled){
                    etMessage.setEnabled(true);
                    layoutSendMessage.setAlpha(1f);
                    btnSendEmoji.setEnabled(true);
                    btSendMsg.setEnabled(true);
                }
            });
        }
     }

    @Override
    public void onConnectivityStatusChanged(boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectivityStatusChanged: " + isConnected);
        onConnectionStateChange(isConnected);
    }

    private void updateGroupMessage(String messageId, String imdnMsgId, int type, String filePath) {

        FileLogUtils.d(TAG, "updateGroupMessage() ==>> messageId: " + messageId + ", imdnMsgId: " + imdnMsgId);
        // Tries the IMDN id first, then the message id, and merges the result without scrolling or
        // reading out.
        Observable<MessagesData> updateObservable = Observable.fromCallable(() -> {
            MessagesData result = null;
            if (imdnMsgId != null)
                result = presenter.imGetMessagesDataByMessageId(imdnMsgId, type, filePath);

            if (result == null && messageId != null)
                result = presenter.imGetMessagesDataByMessageId(messageId, type, filePath);
            return result;
        });

        updateObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MessagesData>() {
                    @Override
                    public void onNext(MessagesData messagesData) {
                        adapter.updateGroupMessage(messagesData);
                        dispose();
                        FileLogUtils.d(TAG, "onNext() ==>> updateGroupMessage() :: isDisposed: " + isDisposed());
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.d(TAG, "onError() ==>> updateGroupMessage() :: exception: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "onComplete() ==>> updateGroupMessage()!");
                    }
                });
    }

    /**
     * Fetches the MessagesData for the given message id.
     */
    public Observable<MessagesData> getMessagesDataObservable(String messageId, int threadId, String uri) {
        FileLogUtils.d(TAG, "getMessagesDataByMsgId()!");
        // fromCallable defers the lookup so it runs on the scheduler chosen by subscribeOn. The
        // second argument is passed on as the lookup type.
        return Observable.fromCallable(() -> presenter.imGetMessagesDataByMessageId(messageId, threadId, uri));

    }

    public void addNewMessages(MessagesData messagesData) {
        FileLogUtils.d(TAG, "addNewMessageItem()!");
        // Adopts the message's thread id when the adapter has none, then appends the message.
        if (messagesData != null) {
            if (adapter.getThreadId() <= 0L) {
                adapter.updateThreadId(messagesData.mThreadId);
                mBinding.getData().setThreadId(messagesData.mThreadId);
            }
            adapter.addNewMessageItems(messagesData);
        }
        // Incoming (type 2) messages for the shown thread get a read status while the app is in
        // the foreground.
        if (messagesData != null
            && messagesData.mMessageType == 2
            && messagesData.mThreadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()
            && !UCCMainApp.getInstance().isAppInBackground()) {
            presenter.msgSendChatReadStatus(messagesData.mThreadId, messagesData.mLineId);
        }
    }

    private void addNewMessageItems(MessagesData messagesData) {
        FileLogUtils.d(TAG, "addNewMessageItems()!");
        if (messagesData != null) {
            if (adapter.getThreadId() <= 0L) {
                adapter.updateThreadId(messagesData.mThreadId);
                mBinding.getData().setThreadId(messagesData.mThreadId);
            }
            // Unlike addNewMessages, this also updates the presenter's thread id to match the
            // message.
            if(messagesData.mThreadId != presenter.getThreadId()) {
                presenter.setThreadId(messagesData.mThreadId);
            }
            adapter.addNewMessageItems(messagesData);
        }
    }

    public void msgSendChatReadStatus(long threadId, String uri) {
        // In the background or while paused, the read status is deferred and onResume sends it.
        if ((!UCCMainApp.getInstance().isAppInBackground()) && (!mIsPaused)) {
            presenter.msgSendChatReadStatus(threadId, uri);
        } else {
            FileLogUtils.i(TAG, "msgSendChatReadStatus app is in background don't send read status");
            mIsSendReadStatus = true;
        }
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        // Requests through the fragment so the result returns to onRequestPermissionsResult here.
        requestPermissions(permission, permissionRequestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onDeniedGoToSettings(int permissionRequestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + permissionRequestCode);
    }

    @Override
    public void onAllowGoToSettings(int permissionRequestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays and counts as not granted
        boolean granted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            // Every permission asked for is marked as no longer first-time, whatever the result.
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            granted = granted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        if (granted) {
            onPermissionGranted(requestCode);
        }

        // This switch runs after the all-granted dispatch; its call cases act only when that
        // dispatch did not. 3025 reaches onCallClicked even when denied, while 3021 requires only
        // the first result to be granted.
        switch (requestCode) {
            case Constants.REQUEST_AUDIO_CALL:
                if (!granted && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && presenter != null) {
                    presenter.onCallClicked(presenter.getRemoteUri());
                }
                break;

            case Constants.REQUEST_E911_CALL:
                if (!granted && presenter != null)
                    presenter.onCallClicked(presenter.getRemoteUri());

                break;

            default: {
                FileLogUtils.e(TAG, "unknown onRequestPermission requestCode: " + requestCode);
            }
        }
    }

    private void onPermissionGranted(int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: requestCode: " + requestCode);
        // Replays the action that asked for the permission.
        switch (requestCode) {
            case Constants.REQUEST_RECORD_AUDIO: {
                // audio recording
                Toast.makeText(getContext(), getResources().getString(R.string.audio_record_message), Toast.LENGTH_SHORT).show();
                break;
            }
            case Constants.REQUEST_PLAY_FILE: {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case Constants.REQUEST_SHARE_LOCATION: {
                // check for internet
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    selectLocation();
                }
                break;
            }
            case Constants.REQUEST_E911_CALL: {
                if (presenter != null)
                    presenter.onCallClicked(presenter.getRemoteUri());
                break;
            }
            case Constants.REQUEST_WRITE_STORAGE: {
                FileLogUtils.e(TAG, "onPermissionGranted: REQUEST_WRITE_STORAGE");
                break;
            }
            case Constants.REQUEST_AUDIO_CALL: {
                if (presenter != null)
                    presenter.onCallClicked(presenter.getRemoteUri());
                break;
            }
            case Constants.REQUEST_IMAGE_FROM_GALLERY: {
                openGallery(0, 10, Constants.REQUEST_IMAGE_FROM_GALLERY);
                break;
            }
            case Constants.REQUEST_TAKE_PICTURE: {
                attachSnapShot();
                break;
            }
            case Constants.REQUEST_VIDEO_FROM_GALLERY: {
                openGallery(1, 10, Constants.REQUEST_VIDEO_FROM_GALLERY);
                break;
            }
            case Constants.REQUEST_MISC_FILE:
                openFileManager();
                break;
            case Constants.REQUEST_CODE_PICK_CONTACTS:
                openContacts();
                break;
            case Constants.REQUEST_VIDEO_CAPTURE: {
                recordVideo();
                break;
            }
            default: {
                FileLogUtils.e(TAG, "onPermissionGranted: unknown request code: " + requestCode);
            }
        }
    }

    private void readOutData(String text) {
        // Sends an announcement event through the accessibility manager; without a manager it only
        // logs.
        if (manager != null) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
            accessibilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accessibilityEvent.getText().add(text);
            manager.sendAccessibilityEvent(accessibilityEvent);
        }else{
            FileLogUtils.v(TAG,"Accessability manager null");
        }
    }

    public void scrollToPosition(int scrollPos) {
        FileLogUtils.d(TAG, "scrollToPosition: position: " + scrollPos);
        // Accepts positions from 1 to the item count; 0, negatives and larger values are ignored.
        // For example, with 10 items both 9 and 10 are accepted. The scroll is posted so it runs
        // after pending layout.
        if ((adapter != null) && scrollPos > 0 && adapter.getItemCount() > 0
                && scrollPos <= adapter.getItemCount()) {
            recyclerView.post(() -> {
                try {
                    recyclerView.smoothScrollToPosition(scrollPos);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "scrollToPosition: failed error: " + e.getMessage(), e);
                }
            });
        }
    }

    private void launchPlacePicker() {
        try {
            if (getActivity() != null) {
                // The picker uses the configured map key and the user's selected theme; the result
                // returns as PLACE_PICKER_REQUEST.
                final Intent placeIntent = CustomPlacePicker.build(getActivity(), Utils.getMapKey());
                placeIntent.putExtra("extra_theme", ThemeUtils.getUserSelectedThemeResourceId(getActivity()));
                startActivityForResult(placeIntent, Constants.PLACE_PICKER_REQUEST);
            }
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + e.getMessage(), e);
            Toast.makeText(getActivity(), "Google PlayServices not available: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + t.getMessage(), t);
            Toast.makeText(getActivity(), "Google PlayServices not available: " + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void parsePlacePickerResponse(Intent intent) {
        Place place = Autocomplete.getPlaceFromIntent(intent);
        // Sends only when the place has coordinates, with the map callback enabled.
        if (place != null && place.getLatLng() != null) {
            FileLogUtils.d(TAG, "parsePlacePickerResponse: " + place.toString() + (place.getLatLng() == null ? "latLng is null!" : " lat: " + place.getLatLng().latitude + " lng: " + place.getLatLng().longitude));
            onSendGoogleMapContent(Utils.getFormattedGoogleMapData(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude), place.getAddress()), true);
        }
    }

    private boolean checkChatSessionState() {
        // Returns false after a service destroy, having queued a rebind; callers then retry after
        // 500 ms. Otherwise it refreshes session info when the presenter's session is not current,
        // and returns true.
        FileLogUtils.d(TAG, " checkChatSessionState uccSdkManagerDestroyed? " + uccSdkManagerDestroyed);
        if (uccSdkManagerDestroyed) {
            reinitializeAfterServiceDestroy();
            return false;
        }
        if (!presenter.isCurrentSession(presenter.getSessionId())) {
            presenter.msgSetSessionInfo(presenter.getRemoteUri(),
                    presenter.getSessionId(), presenter.getPAFUri(),
                    presenter.getUID(), !TextUtils.isEmpty(presenter.getSessionId()),
                    presenter.getThreadType(),
                    presenter.getThreadId(),mResourceUrl);
        }

        return true;
    }

    /**
     * Clears the flag immediately but rebinds after 500 ms. Retries that callers queue with the
     * same delay run after this rebind, because they are posted later.
     */
    private void reinitializeAfterServiceDestroy(){
        FileLogUtils.d(TAG, " reinitializeAfterServiceDestroy. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.unbind();
                    presenter.bind(ConversationFragment.this);
                    presenter.msgSetSessionInfo(presenter.getRemoteUri(),
                            presenter.getSessionId(), presenter.getPAFUri(),
                            presenter.getUID(), !TextUtils.isEmpty(presenter.getSessionId()),
                            presenter.getThreadType(),
                            presenter.getThreadId(),mResourceUrl);
                    presenter.msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
                }
            }
        }, 500);
        uccSdkManagerDestroyed = false;
        FileLogUtils.d(TAG, " reinitializeAfterServiceDestroy. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
    }

    /**
     * Lists the apps that can provide content as a horizontal chooser,
     * keeping only the first app labelled "Gallery".
     */
    private void showCustomChooser() {
        if (chooserAdapter == null) {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            PackageManager pm = getActivity().getPackageManager();
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            List<ResolveInfo> resInfos = new ArrayList<>();
            // Sorted by display name, so the chooser lists apps alphabetically.
            Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));
            boolean isGalleryAlreadyAdded = false;
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            chooseRecyclerview.setLayoutManager(mLayoutManager);
            if (activities.size() > 0) {
                for (int i = 0; i < activities.size(); i++) {
                    // Keeps only the first app labelled "Gallery" and every app with another
                    // label.
                    if ((activities.get(i).loadLabel(pm).toString()).equals(String.valueOf("Gallery")) && (!isGalleryAlreadyAdded)) {
                        resInfos.add(activities.get(i));
                        isGalleryAlreadyAdded = true;
                    } else if (!(activities.get(i).loadLabel(pm).toString()).equals(String.valueOf("Gallery"))) {
                        resInfos.add(activities.get(i));
                    }
                }
            }
            chooserAdapter = new ChooserAdapter(pm, resInfos, this);
            chooseRecyclerview.setAdapter(chooserAdapter);
        }
    }

    private void handleLocationPermissionsResult(int resultCode, Intent data) {
        // A null data or a missing extra yields -1, which matches no branch.
        final int requestCode = data == null ? -1 : data.getIntExtra("key_permission_request_code", -1);
        // Calls and messages resume whatever the result code; the location picker also needs
        // RESULT_OK.
        if (requestCode == Constants.REQUEST_E911_CALL) {
            presenter.onCallClicked(presenter.getRemoteUri());
        } else if (requestCode == Constants.REQUEST_E911_MESSAGE) {
            onSendBtnClick();
        } else if (requestCode == Constants.REQUEST_SHARE_LOCATION && resultCode == Activity.RESULT_OK) {
            launchPlacePicker();
        }
    }

    public void getHTMLLinkPreview(long threadId,String conversationId){
        // Asks the presenter for the preview; the result arrives in onHTMLContentRetrieved.
        presenter.getHTMLLinkPreview(threadId,conversationId);
    }

    @Override
    public void onHTMLContentRetrieved(int messageId, HtmlContent content) {
        FileLogUtils.d(TAG, " onHTMLContentRetrieved " +messageId +" " +content);
        // Only previews with an image are stored.
        if(!TextUtils.isEmpty(content.getImage())) {
            updateURLDataInDb(messageId, content);
        }
    }

    /**
     * Updates the UI only after the database operation completes,
     * so that the data bound to the UI is correct.
     */

    private void updateURLDataInDb(int uniqueId, HtmlContent htmlContent){
        if(getActivity() != null) {
            // Writes the preview on io, and reloads the row by database id when the update touched
            // at least one row.
            Single.fromCallable(new Callable<MessagesData>() {
                @Override
                public MessagesData call() throws Exception {
                    MessagesRepositoryInterface mri = new MessagesRepositoryInterface(getActivity());
                    if(mri.updatePreviewData(uniqueId,htmlContent)>0){
                        return mri.getMessageDataByDatabaseId(uniqueId);
                    }
                    return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MessagesData>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(MessagesData messagesData) {
                    // Will trigger scroll to bottom
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Taken before the update, so a list that was showing the last item can be
                    // scrolled back to it after the preview enlarges the item.
                    int lastvisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    ConversationAdapter.MessageUpdateStatus status = adapter.updateGroupMessage(messagesData);
                    FileLogUtils.d(TAG, " onSuccess pos :  lastvisibleItem: " + lastvisibleItem + " messagesData:" + messagesData);
                    if (status == ConversationAdapter.MessageUpdateStatus.Updated) {
                        if (lastvisibleItem == (adapter.getItemCount() - 1)) {
                            mHandler.postDelayed(() -> {
                                scrollToPosition(lastvisibleItem);
                            }, 200);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }

    }

    private void promptSpeechInput() {
        // Free-form recognition in the device's default language.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        try {
            startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    public String getLineId() {
        // Returns an empty string when there is no line or line id.
        return (line != null && line.lineId != null) ? line.lineId : "";
    }

    public ConversationAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onEmojiKeyboardDismissed() {

    }

    @Override
    public void closeConversation(String uri) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }
}
