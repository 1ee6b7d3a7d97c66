/*
 * Shows the conversation list for the chosen phone line or lines, loading pages from the local
 * message repository on an io thread and handing them to a MessagesAdapter on the main thread.
 * Paging runs through mPaginator: loadConversationsList subscribes a concatMap chain and emits
 * offset 0, and the scroll listener later emits the last row's timestamp when the user nears the
 * end. The shared flags mRefreshList and mLoading tell loadInitialList whether to replace or
 * append rows and keep page requests from overlapping. Around this list the fragment handles
 * multi-select (mark read, delete), search by typing or voice, line spinner changes,
 * swipe-to-call, broadcasts that trigger reloads, and placing a conversation fragment into the
 * tablet pane, the phone details container or the activity.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.models.MessageModel;
import com.valsaro.digits.messages.messages.presenter.ListFromSplash;
import com.valsaro.digits.messages.messages.presenter.MessageDataHelper;
import com.valsaro.digits.messages.messages.presenter.MessagesPresenter;
import com.valsaro.digits.messages.messages.presenter.MessagesPresenterImpl;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.messages.messages.ui.adapters.MessagesAdapter;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.DialerActivity;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MultipartUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.reactivestreams.Publisher;

/**
 * Acts at once as the presenter's view, the adapter's listener, and the handler for clicks, swipe
 * refresh, the line spinner, search text, the splash preload and permission callbacks, so most
 * public methods here are entry points called by those components rather than by each other.
 */
public class MessagesFragment extends BaseFragment implements MessagesView,
    MessagesAdapter.ConversationsAdapterListener, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener,
    SearchView.OnQueryTextListener, TextWatcher, ListFromSplash, PermissionsStateListener {

  /**
   * setupUI and the load methods use the bound views directly with no null checks, so they rely on
   * binding having run before setupUI.
   */
  @BindView(R.id.conversationsRecyclerView)
  public RecyclerView recyclerView;

  public ImageView img_all;
  /**
   * Injected through the second constructor or created in setupUI; bind in setupUI and unbind in
   * onDestroy bracket its use.
   */
  MessagesPresenter mPresenter;
  ImageView txt_cancel;
  public LinearLayout lv_select_all;
  @BindView(R.id.fab_new_message)
  FloatingActionButton fabNewMessage;
  @BindView(R.id.parent_layout)
      LinearLayout llParentLayout;
  private DashboardContainerFragment dashboardContainerFragment;
  ImageView img_read;
  /**
   * Starts true; selects the line-id based paths (tel: line ids, line-aware remote uri,
   * spinner-based participant picking) over the uid based ones in onRefresh, onActivityResult,
   * selectParticipants and onConversationClicked.
   */
  public boolean isDigits = true;
  public static final String TAG = "MessagesFragment";
  /**
   * Read from the extra_user_did argument, else from the stored user profile, else set to an empty
   * string; handed to every conversation this fragment launches.
   */
  public String mUID;
  @BindView(R.id.tv_message_Empty)
  TextView tvMessageEmpty;
  private TextView mLineName;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  private MessageIntentsReceiver mMessageIntentsReceiver;
  private LinesSpinner mLinesSpinner;
        @BindView(R.id.message_initial_sync_progressbar)
      ProgressBar initialSyncProgressBar;
        @BindView(R.id.message_initial_sync_progressbar_parent)
      LinearLayout initialSyncProgressBarParent;
  private ImageView newConversation;
  /* Uid or phone number for the correspondent*/
  public String mModelRemoteUri = null;
  /* Remote Display name for correspondent*/
  public String mModelRemoteDisplayName = null;
  /**
   * Line ids the list is filtered by; empty means no line filter, in which case the repository
   * gets null instead of a list. Background work clones it first so the query reads a fixed
   * snapshot while the main thread may rebuild it.
   */
  public ArrayList<String> mLineIdList = new ArrayList<>();
  /**
   * Active phone lines as of the last setUpLinesData; lineActivationReceiverReceived compares its
   * size with the current active lines to decide whether a rebuild and reload are needed.
   */
  public ArrayList<Line> mActiveLines = new ArrayList<>();
  /**
   * 0 for a conversation composed through the participant picker, otherwise the id of the clicked
   * thread.
   */
  public long mModelRemoteThredId = 0;
  /**
   * Adapter position of the last clicked conversation, -1 when none; resetSelectedConversation
   * bounds-checks it because reloads may have shortened the list since the click.
   */
  public int mCurrentSelectedPosition = -1;
  /**
   * Thread shown in the detail container, -1 when none or after removal. On tablets it keeps the
   * row highlighted across reloads and decides whether a deleted thread's pane must close.
   */
  private long mCurrentLaunchedThreadId = -1;
  private Line mLine = null;
  private Intent mSharedIntent = null;
  /**
   * Spinner position last handled; onItemSelected compares each callback against it to drop one
   * repeat of the same position.
   */
  private int mSavedLineSpinnerPos = 0;
  /**
   * Created with the fragment on the main thread and used for the one-second notification retry
   * and the delayed contact refresh, so those runnables run on the main thread.
   */
  private final Handler mHandler = new Handler();
  /**
   * Cleared when a page comes back empty so the scroll listener stops asking for more; set again
   * whenever a non-empty page arrives.
   */
  private boolean mHasPreviousMsgs = true;
  /**
   * Set on the io thread when a page query starts and cleared on the main thread when its result
   * is handled; while set, scroll paging, refreshMessages and notification opening hold off.
   */
  private boolean mLoading;
  /**
   * Emits timestamp offsets for paging: 0 asks for the newest threads and each later value is the
   * timestamp of the last row loaded, so each page continues past the previous one.
   */
  private final PublishProcessor<Long> mPaginator = PublishProcessor.create();
  /**
   * Holds the one active paging subscription; cleared before each new one is made so only a single
   * chain reacts to mPaginator.
   */
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
  /**
   * When true, the next page replaces the rows instead of appending, and the query excludes no
   * thread ids; loadInitialList resets it after using it.
   */
  private boolean mRefreshList = false;
  private CustomToolbar mToolbar;
  private ImageView mMoreOption;
  public LinearLayoutManager mLayoutManager;
  /**
   * Requests the next page when scrolling stops with the last visible row within VISIBLE_THRESHOLD
   * of the end. Example: 40 rows with the last visible at position 30 gives difference 10, which
   * is at most 15, so the timestamp of row 39 is emitted as the next offset.
   */
  RecyclerView.OnScrollListener mScrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          // Checking only once scrolling settles emits at most one request per gesture instead of
          // one per scroll frame.
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = messagesAdapter.getItemCount();
            // An empty list has no last row to take an offset from; the first page always comes
            // from the 0 emitted in loadConversationsList.
            if (totalItemCount == 0) {
              FileLogUtils.d(TAG, " total count = 0");
              return;
            }
            int difference = totalItemCount - lastVisibleItemPosition;
            FileLogUtils.d(TAG, "total count : " + totalItemCount + " firstVisibleItemPosition "
                + firstVisibleItemPosition + " lastVisibleItemPosition " + lastVisibleItemPosition +
                " difference " + difference);
            // All three must hold: no page is in flight, the end is near, and the last page was
            // not empty.
            if (!mLoading && difference <= VISIBLE_THRESHOLD && mHasPreviousMsgs) {
              FileLogUtils.d(TAG, " load next set");
              // A page requested by scrolling is appended, not used to replace the list.
              mRefreshList = false;
              int positionToLoad = messagesAdapter.getItemCount() - 1;
                // Without a row at the last position there is no timestamp to continue from, so
                // nothing is requested.
                if(messagesAdapter.getItem(positionToLoad) != null) {
                    FileLogUtils.d(TAG, "onScrolled::timeStamp: "
                            + messagesAdapter.getItem(positionToLoad).getTimestamp() + " -> message:" + messagesAdapter.getItem(positionToLoad).getMessage());
                    mPaginator.onNext(messagesAdapter.getItem(positionToLoad).getTimestamp());
                }
            }
          }
        }
      };
  public static final String ATTENDEES_EXTRA_NAME_KEY = "attendees_extra_name_key";
  public static final String ATTENDEES_EXTRA_EMAIL_KEY = "attendees_extra_email_key";
  /**
   * Request code for SelectParticipantActivity; its result carries names and addresses under the
   * two ATTENDEES keys and the chosen line under the line extra.
   */
  public static final int ADD_ATTENDEES = 1000;
  private MessagesAdapter messagesAdapter;
  private SearchView searchView;
  /**
   * True only when more than one active phone line exists; it arms onItemSelected to swallow a
   * single callback that repeats the saved position.
   */
  private boolean spinnerSelected = false;
  /**
   * Current search filter, empty when none; whitespace-only input is turned into an empty string.
   * It is read on the io thread while a page loads.
   */
  private String mSearchKey = "";
  private AlertDialogFragment alertDialog = null;
  /**
   * Each count observer is disposed and replaced on every recount, so an older, slower result
   * cannot land after a newer one; onDestroyView disposes both.
   */
  private DisposableObserver<Integer> mUnreadCountObserver;
  private DisposableObserver<Integer> mErrMsgObserver;
  private LinearLayout layout_select;
  private TextView txt_count;
  private ImageView img_dwd;
  private ImageView img_fwd;
  private TextView txt_delete;
  private RelativeLayout parent;
  private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
  /**
   * Rows from the end at which the next page is requested; larger values start loading earlier.
   */
  public static final int VISIBLE_THRESHOLD = 15;
  /**
   * Request code for speech recognition; its result fills the search box in onActivityResult.
   */
  public static final int REQUEST_SPEECH_TO_TEXT = 1001;
  private String lineId;
  @BindView(R.id.imageview_mic)
  ImageView imageview_mic;
  @BindView(R.id.edittext_search_message)
  EditText searchEditText;
  @BindView(R.id.imageview_clear_search)
  ImageView searchClearView;
  /**
   * Conversation whose swipe asked for a call; kept so a call can still be placed after a
   * permission prompt, and cleared in onRequestPermissionsResult whatever the outcome.
   */
  private MessageModel pendingCallEventItem;

  /**
   * Used by the factories and by the framework when it recreates the fragment; the presenter is
   * then created in setupUI.
   */
  public MessagesFragment() {
    // required empty constructor
  }

  /**
   * Lets a presenter be supplied ahead of setupUI, which keeps it instead of creating its own.
   */
  public MessagesFragment(MessagesPresenterImpl messagesPresenter) {
    this.mPresenter = messagesPresenter;
  }
  /**
   * Sets an empty argument bundle, so setupUI falls back to the stored profile for mUID and no
   * line is preselected.
   */
  public static MessagesFragment newInstance() {
    return newInstance(null, null, null, null);
  }

  /**
   * The value is stored under extra_lineinfo_paf_header, which setupUI reads into lineId;
   * setUpLinesData then makes the matching active line mLine.
   */
  public static MessagesFragment newInstance(String did) {
    return newInstance(null, null, did, null);
  }

  /**
   * Each non-null value goes under its own key and null values are left out; setupUI reads
   * extra_user_did into mUID and extra_lineinfo_paf_header into lineId.
   */
  public static MessagesFragment newInstance(String threadId, String remoteUri,
                                             String pafHeader, String strUCCMode) {
    Bundle arguments = new Bundle();

    if (threadId != null) {
      arguments.putString("extra_user_did", threadId);
    }

    if (remoteUri != null) {
      arguments.putString("extra_remote_uri", remoteUri);
    }
    if (pafHeader != null) {
      arguments.putString("extra_lineinfo_paf_header", pafHeader);
    }
    if (strUCCMode != null) {
      arguments.putString("extra_display_name", strUCCMode);
    }

    MessagesFragment fragment = new MessagesFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  /**
   * Same keys as the four-argument factory plus the shared intent; a shared intent makes setupUI
   * call updateUi and is passed on to the next conversation launched.
   */
  public static MessagesFragment newInstance(String threadId, String remoteUri,
                                             String pafHeader, String strRemoteDisplayname,
                                             Intent shareData) {
    Bundle arguments = getArguments(threadId, remoteUri, pafHeader, strRemoteDisplayname, shareData);

    MessagesFragment fragment = new MessagesFragment();
    fragment.setArguments(arguments);

    return fragment;
  }
  /**
   * Builds the bundle on its own so it can be reused without creating a fragment; absent values
   * leave their keys out, so getString and getParcelable return null for them.
   */
  public static Bundle getArguments(String threadId, String remoteUri,
                                    String pafHeader, String strRemoteDisplayname,
                                    Intent shareData) {
    Bundle arguments = new Bundle();

    if (threadId != null) {
      arguments.putString("extra_user_did", threadId);
    }

    if (remoteUri != null) {
      arguments.putString("extra_remote_uri", remoteUri);
    }
    if (pafHeader != null) {
      arguments.putString("extra_lineinfo_paf_header", pafHeader);
    }
    if (strRemoteDisplayname != null) {
      arguments.putString("extra_display_name", strRemoteDisplayname);
    }
    if (shareData != null) {
      arguments.putParcelable("extra_share_data", shareData);
    }
    return arguments;
  }

  /**
   * color is a color resource id resolved through ContextCompat; the wrapped drawable may be a new
   * object, which is why it is set back on the item after tinting.
   */
  public static void tintMenuIcon(Context context, MenuItem item, int color) {
    Drawable normalDrawable = item.getIcon();
    Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color));

    item.setIcon(wrapDrawable);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    FileLogUtils.d(TAG, " onViewCreated() start ");
    super.onViewCreated(view, savedInstanceState);
    FileLogUtils.d(TAG, " onViewCreated() end ");
  }

  /**
   * Runs the setup once the view is bound: finds host activity views, creates or binds the
   * presenter, builds the adapter, reads arguments, registers the broadcast receiver, loads any
   * splash list and installs accessibility delegates.
   */
  @Override
  protected void setupUI(Bundle savedInstanceState) {

    mSearchKey = "";
    // These views belong to the host activity's layout rather than this fragment's, so they can be
    // null under another host and later uses check for that.
    mLinesSpinner = getActivity().findViewById(R.id.toolbar_lines_spinner);
    mLineName = getActivity().findViewById(R.id.line_name);
    // Phones use the activity's internal toolbar; on tablets mToolbar stays null and the search
    // click does nothing to it.
    if (!isTablet) {
      mToolbar = getActivity().findViewById(R.id.internal_toolbar);
    }
    searchEditText.addTextChangedListener(this);
    searchClearView.setOnClickListener(this);

    // Keeps a presenter given to the constructor; otherwise one is created with this fragment as
    // its view.
    if (mPresenter == null) {
      mPresenter = new MessagesPresenterImpl(this, getActivity());
    }
    mPresenter.bind();
    txt_cancel =  getActivity().findViewById(R.id.txt_cancel);
    // Each selection-bar view may be absent from the host layout, hence the checks before
    // listeners are attached.
    if (txt_cancel != null) {
      txt_cancel.setOnClickListener(this);
    }
    parent = getActivity().findViewById(R.id.parent);
    layout_select =  getActivity().findViewById(R.id.layout_select);
    txt_count =  getActivity().findViewById(R.id.txt_count);
    img_all =  getActivity().findViewById(R.id.img_all);
    txt_delete =  getActivity().findViewById(R.id.txt_delete);
    if (txt_delete != null) {
      txt_delete.setOnClickListener(this);
    }
    lv_select_all =  getActivity().findViewById(R.id.lv_select_all);
    if (txt_delete != null) {
      lv_select_all.setOnClickListener(this);
    }
    img_dwd =  getActivity().findViewById(R.id.img_dwd);
    img_fwd =  getActivity().findViewById(R.id.img_fwd);
    img_read = getActivity().findViewById(R.id.img_read);
    if (img_read != null) {
      img_read.setOnClickListener(this);
    }
    imageview_mic.setOnClickListener(this);

    // The adapter and layout manager exist from here on, before any list can arrive from the
    // splash preload or a reload.
    initMessageRecyclerView();

    // Arguments supply the preselected line id, the user id and an optional shared intent; each
    // may be null.
    if (getArguments() != null) {
      lineId = getArguments().getString("extra_lineinfo_paf_header");
      mUID = getArguments().getString("extra_user_did");
      mSharedIntent = getArguments().getParcelable("extra_share_data");
    }

    // Only a dashboard host with a toolbar gets its action bar shown again.
    if (getActivity() instanceof DashBoardActivity
        && ((DashBoardActivity) getActivity()).getToolbar() != null) {
      ((DashBoardActivity) getActivity()).showActionBar();
    }

    // After this step mUID is non-null: the argument, then the profile's uid, then an empty
    // string.
    if (mUID == null) {
      if (PersistenceManager.getInstance().getUserProfile() != null) {
        mUID = PersistenceManager.getInstance().getUserProfile().mUID;
      } else {
        mUID = "";
      }
    }

    // Registered once per setupUI and unregistered in onDestroy.
    registerReciever();


    newConversation = getActivity().findViewById(R.id.voice_mail_image_view);
    mMoreOption = getActivity().findViewById(R.id.toolbar_more_option);

    TextView tvBadgeCount = (TextView) getActivity().findViewById(R.id.badge_count);
    if (tvBadgeCount != null) {
      tvBadgeCount.setVisibility(View.GONE);
    }

    swipeRefreshLayout.setOnRefreshListener(this);
    // Opening the list clears pending message and file-transfer notifications.
    NotificationMngr.getInstance().cancelIMTxtNotification();
    NotificationMngr.getInstance().cancelFTNotification();

    fabNewMessage.setOnClickListener(this);
    // A shared intent switches the toolbar into its reduced state through updateUi before any list
    // is shown.
    if (mSharedIntent != null) {
      updateUi();
    }

    // A list preloaded during splash is used once: the flag is cleared before loading so a later
    // setupUI does not apply the same list again.
    if (MessageDataHelper.getInstance().getLoadedList().size() > 0
        && MessageDataHelper.getInstance().getFromSplash()) {

      MessageDataHelper.getInstance().setFromSplash(false);
      loadInitialList(MessageDataHelper.getInstance().getLoadedList());
      }

    // Decided before the spinner delivers its first selection so that callback can be recognised.
    updateSpinnerSelected();

      // Records whether contact permission is held now; onResume compares against it to detect a
      // grant made while away.
      MessageDataHelper.getInstance().hasContactPermission = PermissionsUtil.getInstance().hasReadWriteContactPermission();

    // Accessibility action for the compose button.
    ViewCompat.setAccessibilityDelegate(fabNewMessage,
        new AccessibilityDelegateCompat() {
          @Override
          public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            // Gives the compose button a click action labelled with the start-new-message text for
            // screen readers.
            String hint = getActivity().getResources().getString(R.string.start_new_message);
            AccessibilityNodeInfoCompat.AccessibilityActionCompat action = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK, hint);
            info.addAction(action);
          }
        }
    );

    // Make search text accessible.
    searchEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // A digits-only key is spoken digit by digit: the regex adds two spaces after every
        // character except the last, so 555 becomes "5  5  5".
        if (!TextUtils.isEmpty(mSearchKey) && TextUtils.isDigitsOnly(mSearchKey)) {
          info.setText(mSearchKey.replaceAll(".(?!$)", "$0  "));
        } else {
          // Otherwise the key is followed directly by the search label; an empty key gives just
          // the label.
          info.setText(mSearchKey + getContext().getResources().getString(R.string.search));
        }
      }
    });
    // The dashboard container is kept only when it is this fragment's grandparent;
    // handleLineSelected uses it to update call unread counts per line.
    TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment();
    if(tabContainerFragment != null && tabContainerFragment.getParentFragment() instanceof  DashboardContainerFragment) {
        dashboardContainerFragment = ((DashboardContainerFragment) getParentFragment().getParentFragment());
    }
  }

    /**
     * A null list or a single line leaves the flag false, so every spinner callback is handled.
     */
    private void updateSpinnerSelected() {
        List<Line> lineList = Lines.getInstance(getActivity()).getActivePhoneLines();
        spinnerSelected = null != lineList && lineList.size() > 1;
        FileLogUtils.d(TAG, "updateSpinnerSelected() ==>  spinnerSelected: " + spinnerSelected + ", lineList: " + lineList);
    }

  /**
   * Receives each loaded page on the main thread, from the paging chain or from the splash
   * preload, and chooses between clearing, replacing and appending rows based on the page size and
   * mRefreshList.
   */
  private void loadInitialList(List<MessageModel> list) {
    // When no line has been chosen yet, the spinner's current item is taken.
    if (mLine == null && mLinesSpinner != null) {
      mLine = (Line) mLinesSpinner.getSelectedItem();
    }

    FileLogUtils.d(TAG," accept : active phone lines count: " +  Lines.getInstance(getActivity()).getActivePhoneLines().isEmpty() + "message threads size: " +
        list.size() + " mRefresh " + mRefreshList);
    // Cleared first so scrolling may request the next page once this one is handled.
    mLoading = false;
    initialSyncProgressBarParent.setVisibility(View.GONE);
    // Decides between list and empty text before the adapter changes, using the incoming page.
    handleNoDeviceLines(list);

    // An empty page ends paging unless exactly one thread is listed. Example: with 0 or 5 threads
    // listed an empty page marks the list fully loaded; with exactly 1 the else branch refreshes
    // with the empty page.
    if (list.size() == 0 &&
        (messagesAdapter.getThreadIds().size() == 0 || messagesAdapter.getThreadIds().size() > 1)) {
      FileLogUtils.d(TAG, "loadInitialList::ignore refresh: duplicate refresh for list.size()==0");
      mHasPreviousMsgs = false;
      messagesAdapter.totalListLoaded = true;
      // Only a refresh clears the rows and the unread badge; an empty follow-up page leaves
      // existing rows alone.
      if (mRefreshList) {
        messagesAdapter.clearList();
        messagesAdapter.notifyDataSetChanged();
        messagesAdapter.updateUnreadCount(0);
      }
      mRefreshList = false;
    } else {
      // A non-empty page re-enables paging and marks the list as not fully loaded.
      mHasPreviousMsgs = true;
      messagesAdapter.totalListLoaded = false;

      // In select-all mode the selection is re-applied and the count text refreshed before the new
      // rows are merged.
      if (messagesAdapter.selectAllClicked) {
        messagesAdapter.selectAll(true, true);
        updateTxtCountText();
      }

      // The refresh flag goes to the adapter with the page and the search key, then is reset so
      // the following page appends.
      messagesAdapter.refreshConversationList(list, mSearchKey, mRefreshList);
      mRefreshList = false;
      rxUpdateUnreadCount();
      // Removing before adding keeps exactly one copy of the listener attached however many pages
      // arrive.
      recyclerView.removeOnScrollListener(mScrollListener);
      recyclerView.addOnScrollListener(mScrollListener);
    }

  }


  /**
   * Counts error messages for the selected lines on an io thread and shows the result in the
   * dashboard badge on the main thread.
   */
  private void rxUpdateErrMsgCount() {
    Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        FileLogUtils.d(TAG,"rxUpdateErrMsgCount : subscribe: ");

        // Works on a clone so the background count is not affected by line changes made meanwhile.
        int errMsgCount = mPresenter.getErrorMsgCount((ArrayList<String>) mLineIdList.clone());
        FileLogUtils.d(TAG,"rxUpdateErrMsgCount : subscribe , errMsgCount : " + errMsgCount);
        // Emits a single value and never completes; disposal happens on the next recount or in
        // onDestroyView.
        e.onNext(errMsgCount);
      }
    });
    // A previous count still in flight is dropped so only the latest result updates the badge.
    if (mErrMsgObserver != null) {
      mErrMsgObserver.dispose();
    }
    mErrMsgObserver = new DisposableObserver<Integer>() {
      @Override
      public void onNext(Integer count) {
        FileLogUtils.v(TAG, "rxUpdateErrMsgCount " + count);
        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
          ((DashBoardActivity) getActivity()).updateErrMsgCount(count);
          // On tablets all rows are rebound after the badge update.
          if (isTablet) {
            messagesAdapter.notifyDataSetChanged();
          }
        }
      }

      // Errors are ignored; the badge keeps whatever value it had.
      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onComplete() {
      }
    };
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(mErrMsgObserver);
  }

  /**
   * A refresh that found nothing shows the empty text. Otherwise the list is shown only when phone
   * lines exist and rows exist, or the page is null or non-empty. Example: setUpLinesData passes
   * null, which shows the list whenever lines exist.
   */
  private void handleNoDeviceLines(List<MessageModel> list) {
    if (mRefreshList
        && list != null && list.size() == 0) {
      showMessageThreadView(false);
    } else {
      showMessageThreadView(!Lines.getInstance(getActivity()).getActivePhoneLines().isEmpty()
          && (messagesAdapter.getItemCount() != 0 || list == null || list.size() > 0));
    }
  }

  /**
   * true shows the list and hides the empty text; false does the reverse.
   */
  private void showMessageThreadView(boolean noTxtFlag) {
    recyclerView.setVisibility(noTxtFlag ? View.VISIBLE : View.GONE);
    tvMessageEmpty.setVisibility(noTxtFlag ? View.GONE : View.VISIBLE);
    tvMessageEmpty.setText(R.string.messages_empty);
  }



  /**
   * Builds a fresh adapter with the current mUID and the select-all views; called from setupUI
   * before arguments are read.
   */
  public void initMessageRecyclerView() {
    mLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(mLayoutManager);
    messagesAdapter = new MessagesAdapter(getActivity(), mUID, this, lv_select_all, img_all);
    // Stable ids let RecyclerView match rows by id across the frequent full data-set changes.
    messagesAdapter.setHasStableIds(true);
    recyclerView.setAdapter(messagesAdapter);
    // Fixed size tells RecyclerView that adapter changes do not resize it, and the null animator
    // turns off change animations on rebinds.
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(null);
    recyclerView.setItemViewCacheSize(15);
    recyclerView.setDrawingCacheEnabled(true);
  }

  /**
   * Later calls in this class, the scroll listener included, work on the new adapter.
   */
  public void changeAdapter(MessagesAdapter messagesAdapter) {
      this.messagesAdapter = messagesAdapter;
      recyclerView.setAdapter(messagesAdapter);
  }

  /**
   * A rise in unread count first zeroes the error badge and marks error messages seen, then the
   * adapter gets the new count. Example: adapter total 2 and new count 3 triggers the reset; 3 to
   * 2 does not.
   */
  private DisposableObserver<Integer> getUnreadCountObserver() {
    return new DisposableObserver<Integer>() {

      @Override
      public void onNext(Integer integer) {
        Log.d(TAG, "getUnreadCountObserver onNext: unread count : " + integer);
        if (messagesAdapter.getTotalUnreadCount() < integer) {
          resetErrMessageBadge();
        }
        messagesAdapter.updateUnreadCount(integer);
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onComplete() {
      }
    };
  }

    /**
     * Either starts a contact refresh when contact permission was newly granted, or reloads the
     * list; on the contact path the reload comes later from the receiver's delayed
     * refreshMessages.
     */
    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume");
        // Permission granted now but not at setup means contacts must be re-read; the flag is set
        // so this happens once.
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()
                && !MessageDataHelper.getInstance().hasContactPermission) {
            FileLogUtils.v(TAG, "Contact refresh triggered");
            MessageDataHelper.getInstance().hasContactPermission = true;
            Intent resultIntent = new Intent("com.valsaro.digits.android.callback.contactchange");
            getActivity().sendBroadcast(resultIntent);
        } else {
            // An active search reloads as a replacement so rows match the current key.
            if (!TextUtils.isEmpty(mSearchKey)) {
                mRefreshList = true;
            }
            // Reloads as many rows as are shown so the visible range survives; limits under 40 are
            // raised to 40 in loadMessagesList.
            if (Lines.getInstance(getActivity()).getActivePhoneLines().size() > 0) {
                loadConversationsList(messagesAdapter.getItemCount());
      } else {
        // Without phone lines the rows and unread badge are cleared instead.
        messagesAdapter.clearList();
        messagesAdapter.notifyDataSetChanged();
        messagesAdapter.updateUnreadCount(0);
      }
    }
    // The list is hidden when no line is selected, whichever branch ran above.
    recyclerView.setVisibility(Lines.getInstance(getContext()).getSelectedLines().isEmpty() ? View.GONE : View.VISIBLE);

    // Resuming counts as having seen the error messages.
    resetErrMessageBadge();
  }

  /**
   * Zeroes the dashboard error badge and marks every error message as seen in the repository.
   */
  private void resetErrMessageBadge() {
    if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
      ((DashBoardActivity) getActivity()).updateErrMsgCount(0);
    }
    new MessagesRepositoryInterface(UCCMainApp.getInstance()).updateAllErrMsgsSeen();
  }

  /**
   * Restarts paging: the old chain is disposed, a new one maps each offset to a repository query
   * on an io thread, concatMap runs queries one at a time in emission order, results go to
   * loadInitialList on the main thread, and 0 is emitted for the first page.
   */
  private void loadConversationsList(final int count) {
    mCompositeDisposable.clear();
    // Offsets beyond what concatMap has requested are dropped rather than buffered, so bursts of
    // scroll emissions do not pile up.
    Disposable disposable =
        mPaginator
            .onBackpressureDrop()
            .observeOn(Schedulers.io())
            .concatMap(new Function<Long, Publisher<List<MessageModel>>>() {
              @Override
              public Publisher<List<MessageModel>> apply(Long offset) throws Exception {
                // Set on the io thread as each query starts; loadInitialList clears it after the
                // result is handled.
                mLoading = true;
                FileLogUtils.d(TAG," loadPreviousThreads timestampOffset" + offset + " prev count " + count);
                // count is captured once, so every page of this subscription uses the same limit;
                // the search key is read when each query starts.
                return loadPreviousThreads(
                    offset, count, mSearchKey);
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                MessagesFragment.this::loadInitialList,
                throwable ->
                    FileLogUtils.e(TAG, "onError: " + throwable.getMessage(), throwable),
                () -> FileLogUtils.d(TAG, "onComplete"));
    mCompositeDisposable.add(disposable);

    // Offset 0 requests the newest threads.
    mPaginator.onNext(0L);
  }

  /**
   * Defers the query until subscription so it runs on the io thread of the calling chain; the line
   * list is cloned when the map runs.
   */
  private Flowable<List<MessageModel>> loadPreviousThreads(long offset, int count, String mSearchKey) {
    return Flowable.just(true)
        .map(aBoolean -> loadMessagesList(getContext(),
            (ArrayList<String>) mLineIdList.clone(), offset, count, mSearchKey));
  }

  /**
   * Builds the selection, queries one page of conversations for the given lines at the given
   * timestamp offset, passing already listed thread ids unless refreshing, and converts the rows
   * into MessageModel items.
   */
  public List<MessageModel> loadMessagesList(Context context, ArrayList<String> lineIdList, long timeStamp, int limit,
                                             String searchkey) {
    MessagesRepositoryInterface messagesRepository =
        new MessagesRepositoryInterface(context);
    // A second copy so the query works on its own list.
    ArrayList<String> clone = new ArrayList<String>(lineIdList);
    FileLogUtils.i(TAG, "loadMessagesList lineIdList:" + clone.size() + ", timeStamp: " + timeStamp + " searchkey :" + searchkey);

    List<ConversationData> conversationList = new ArrayList<>();
    // Appending passes the adapter's current thread ids to the query; a refresh passes an empty
    // list.
    ArrayList<Long> threadIds = (mRefreshList) ? new ArrayList<>() : messagesAdapter.getThreadIds();
    // Rows with contact type 4 are always filtered out; search conditions are joined to this with
    // AND.
    String selectionStr =  "presence.contact_type != 4";
    // Surrounding whitespace is trimmed before the search condition is built.
    if (!TextUtils.isEmpty(searchkey)) {
        searchkey = searchkey.trim();
    }
    if(!TextUtils.isEmpty(searchkey)) {
        if(!TextUtils.isEmpty(selectionStr)) {
            selectionStr += " AND ";
        }
        selectionStr += MessagesRepository.ConversationsView
                .getSearchSelection(searchkey);
    }

    // With no line filter the repository receives null as the line list instead of an empty list.
    if (clone.size() == 0) {

      // The page size is never below 40: limit 12 queries 40 rows, limit 75 queries 75.
      conversationList.addAll(messagesRepository
			.getListOfConversations(null, timeStamp,
					threadIds,
					(limit > 40) ? limit : 40, selectionStr,
					!TextUtils.isEmpty(searchkey)));
    } else {
      FileLogUtils.d(TAG, "loadMessagesList lineId:" + clone);

      conversationList.addAll(
          messagesRepository.getListOfConversations(clone,
              timeStamp, threadIds,
              (limit > 40) ? limit : 40, selectionStr,
              !TextUtils.isEmpty(searchkey)));
    }

    List<MessageModel> messageModelList = new ArrayList<>();
    // No rows skips conversion and returns an empty list, which loadInitialList treats as the end
    // of paging.
    if (!conversationList.isEmpty()) {
        messageModelList = loadMessagesList(conversationList, context);
    }

    return messageModelList;
  }

  /**
   * Turns each conversation row into a MessageModel: builds the participant number list, picks the
   * preview text, prefixes the sender in non-one-to-one threads, attaches cached or requested
   * contact data, and boosts rows that match the search.
   */
  private List<MessageModel> loadMessagesList(List<ConversationData> conversationList, Context context) {
    FileLogUtils.d(TAG, "loadMessagesList COnversationList size : " + (conversationList != null ? conversationList.size() : "0"));
    List<MessageModel> messageModelList = new ArrayList<>();


    if (conversationList != null && !conversationList.isEmpty()) {


      for (final ConversationData conversation : conversationList) {
        MessageModel messageModel;

        // The stored time is in seconds; it is multiplied by 1000 below when formatted as a date.
        long conversationLastTime = Integer.valueOf(conversation.mLastMessageTime);

        String message = "";
        String correspondentNumber = conversation.correspondentNumber;
        String correspondentNumbertoSearch = "";

        StringBuilder correspondentNameList = new StringBuilder();
        message = conversation.mMessagesData.mMessageBody;

        // Each participant number is formatted and joined with commas; two participants give
        // "A,B". No participants leave the list empty.
        ArrayList<String> participantList = Utils.getParticipantList(correspondentNumber);
        if (participantList != null && participantList.size() > 0) {
          correspondentNameList = new StringBuilder();
          for (int i = 0; i < participantList.size(); i++) {
            String number = participantList.get(i);
            String formattedNumber = Utils.getFormattedUSNumber(number);

            correspondentNameList.append(formattedNumber);
            if (i != participantList.size() - 1) {
              correspondentNameList.append(",");
            }
          }
        }

        // The joined number list doubles as the searchable number text and the fallback name.
        correspondentNumbertoSearch = correspondentNameList.toString();

        // A null body becomes an empty string so the checks below see one case.
        message = (!TextUtils.isEmpty(message)) ? message : "";
        // Preview text is filled in only when the body is empty.
        if (TextUtils.isEmpty(message)) {
          String remoteUri = conversation.correspondentNumber;
          // default message for emails
          if ((conversation.mMessagesData.mMessageType == 2) && remoteUri != null
                  && Utils.Number.isEmailAddress(remoteUri)) {

                      if(conversation.mMessagesData.mFileUrl != null) {
                          String fileUrl = conversation.mMessagesData.mFileUrl;
                          // Only files ending in txt have their text read as the preview; any
                          // other file gives empty text.
                          final String fileType = fileUrl.endsWith("txt")? "plain": "text";
                          if(fileType.equalsIgnoreCase("plain")) {
                              String sb = MultipartUtils.getPartText(fileUrl, 5);


                              if (sb != null) {
                                  message = sb.trim();
                              }
                          }
                          else {
                              message = "";
                          }
                      }
                      else {
                          message = "";
                      }

          }


          // Still empty with a file name present means the generic attachment text is shown.
          if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(conversation.mMessagesData.mFileName)) {
            message = context.getString(R.string.attachment_message);
                  }
                }
                  // Threads of type other than 0 show who sent the last message unless its type is
                  // 1; the name comes from the message, then a contact lookup, then the raw
                  // number. Example: "Ann : hello".
                  if (conversation.threadType != 0 && conversation.mMessagesData.mMessageType != 1) {
                      String name = "";
                      // With neither a name nor a number the prefix is just " : ".
                      if (!TextUtils.isEmpty(conversation.mMessagesData.mCorrespondentName)) {
                          name = conversation.mMessagesData.mCorrespondentName;
                      } else if (!TextUtils.isEmpty(conversation.mMessagesData.mCorrespondentPhoneNumber)) {
                          name = NotificationMngr.getContactNameFromNumber(getActivity(), conversation.mMessagesData.mCorrespondentPhoneNumber);
                          if (TextUtils.isEmpty(name)) {
                              name = conversation.mMessagesData.mCorrespondentPhoneNumber;
                          }
                      }

                      message = name + " : " + message;
                  }

                  // The model keeps the timestamp in seconds and a date formatted from
                  // milliseconds; status 8 sets the model's boolean flag.
                  messageModel = new MessageModel(conversation.threadId,
                          String.valueOf(conversation.lastMessageId), conversation.conversationId,
                          conversation.msgRefereneStr, conversation.lineId,
                          String.valueOf(conversation.threadId),
                          correspondentNumbertoSearch, correspondentNameList.toString(), message,
                          DateUtils.getFormattedDate(getContext(),
                                  conversationLastTime * 1000L), null,
                          conversationLastTime, conversation.unreadMessagesCount,
                          conversation.threadType, (conversation.mMessagesData.mMessageStatus == 8),
                          conversation.errorMsgTimestamp
                  );
                  // The receiver clears these maps under the same lock, so the lookup and the
                  // fetch request happen together.
                  synchronized (MessageDataHelper.getInstance().mContactNumbers) {
                      // A cache hit supplies names, pictures and display name keyed by the thread
                      // id string.
                      if (MessageDataHelper.getInstance().mContactNumbers.containsKey(String.valueOf(conversation.threadId))) {
                          messageModel.setNames(MessageDataHelper.getInstance().mContactNumbers.get(String.valueOf(conversation.threadId)));
                          messageModel.setPics(MessageDataHelper.getInstance().mContactPhotos.get(String.valueOf(conversation.threadId)));
                          messageModel.setName(MessageDataHelper.getInstance().namesList.get(String.valueOf(conversation.threadId)));
                      } else {
                          // On a miss a contact fetch is requested with the adapter, and the row
                          // meanwhile uses the number list as its name and no pictures.
                          MessageDataHelper.getInstance().fetchContactData(messageModel, conversation, correspondentNameList.toString(), messagesAdapter);
                          List<String> nameList = new ArrayList<>();
                          nameList.add(correspondentNameList.toString());
                          messageModel.setNames(nameList);
                          messageModel.setPics(new ArrayList<>());
                          messageModel.setName(correspondentNameList.toString());
                      }
                  }
                  // On tablets the row of the thread open in the detail pane stays highlighted
                  // after reloads.
                  if (isTablet) {
                      messageModel.setSelected(Long.valueOf(messageModel.getThreadId()) == mCurrentLaunchedThreadId);
                  }

                  // Sort time defaults to the message timestamp and is raised below only for
                  // search matches.
                  messageModel.setSearchSortTime(messageModel.getTimestamp());

                  // Non-one-to-one rows store the participants without the originating line;
                  // one-to-one rows store the raw correspondent number.
                  if (conversation.threadType != 0) {
                      messageModel.setUnNormalizedPhoneNum(Utils.getRemoteUriFromList(Utils.getParticipantListWithOutOriginator(conversation.correspondentNumber, conversation.lineId)));
                  } else {
                      messageModel.setUnNormalizedPhoneNum(conversation.correspondentNumber);
                  }


                  // Rows matching the search by name, subject or number get the current time in
                  // milliseconds added to their sort time. Example: timestamp 500 becomes 500 plus
                  // the current millis, larger than any unboosted row's sort time.
                  if (!TextUtils.isEmpty(mSearchKey)){

            boolean searchTally = false;
            // Type 0 matches the display name, type 1 the correspondent name, type 2 the subject
            // or, without one, the correspondent name; all case-insensitive.
            if (conversation.threadType == 0) {
              if (!TextUtils.isEmpty(messageModel.getName()) && messageModel.getName().toLowerCase().contains(mSearchKey.toLowerCase())) {
                searchTally = true;
              }
            } else if (conversation.threadType == 1) {
              if (!TextUtils.isEmpty(conversation.correspondentName) && conversation.correspondentName.toLowerCase().contains(mSearchKey.toLowerCase())) {
                searchTally = true;
              }
            }  else if (conversation.threadType == 2) {
              if (!TextUtils.isEmpty(conversation.subject)? conversation.subject.toLowerCase().contains(mSearchKey.toLowerCase()) :
                      !TextUtils.isEmpty(conversation.correspondentName)== true? conversation.correspondentName.toLowerCase().contains(mSearchKey.toLowerCase()) : false) {
                searchTally = true;
              }
            }

            // Number matching is case-sensitive and applies to every thread type when no name
            // matched.
            if (!searchTally && conversation.correspondentNumber.contains(mSearchKey)) {
              searchTally  = true;
                }

                if(searchTally) {
                    // Boost is by current wall clock, so rows matched in a later load rank above
                    // rows boosted in an earlier one.
                    messageModel.setSearchSortTime(messageModel.getTimestamp() + System.currentTimeMillis());

                }

            }

            // Type 2 threads show their subject as the name when present.
            if(conversation.threadType == 2){
                if(!TextUtils.isEmpty(conversation.subject)){
                    messageModel.setName(conversation.subject);
                }

                // A non-empty icon not starting with http becomes the image; an http icon or none
                // clears it.
                if(!TextUtils.isEmpty(conversation.icon) && !conversation.icon.startsWith("http")){
                    messageModel.setImageUrl(conversation.icon);
                }else{
                    messageModel.setImageUrl(null);
                }
            }


            messageModelList.add(messageModel);
        }
        }
    FileLogUtils.d(TAG, "messageModelList COnversationList size : "+messageModelList.size());
    return messageModelList;
  }


  /**
   * Counts unread messages for the selected lines on an io thread and hands the count to the
   * unread observer on the main thread.
   */
  public void rxUpdateUnreadCount() {
    Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        FileLogUtils.d(TAG,"rxUpdateUnreadCount : subscribe: ");

        // Works on a clone so later line changes do not affect the running count.
        int unreadCount = mPresenter.getUnreadMsgCount((ArrayList<String>) mLineIdList.clone());
        FileLogUtils.d(TAG,"rxUpdateUnreadCount : subscribe , unreadCount : " + unreadCount);
        e.onNext(unreadCount);
      }
    });
    // The previous observer is disposed so a late result from an earlier count is ignored.
    if (mUnreadCountObserver != null) {
      mUnreadCountObserver.dispose();
    }
    mUnreadCountObserver = getUnreadCountObserver();
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(mUnreadCountObserver);

  }

  /**
   * Stops everything that would touch the views: both count observers and the paging chain.
   */
  @Override
  public void onDestroyView() {
    if (null != mUnreadCountObserver) {
      mUnreadCountObserver.dispose();
    }

    if (mErrMsgObserver != null) {
      mErrMsgObserver.dispose();
    }

    mCompositeDisposable.clear();

    // A recreated view starts without a filter.
    mSearchKey = "";

    super.onDestroyView();
  }

  /**
   * Unbinds the presenter and unregisters the receiver from the activity that registered it in
   * setupUI.
   */
  @Override
  public void onDestroy() {
    if (mPresenter != null) {
      mPresenter.unbind();
    }
    if (mMessageIntentsReceiver != null) {
      getActivity().unregisterReceiver(mMessageIntentsReceiver);
    }

    if (messagesAdapter != null) {
      // Lets the adapter release its own subscriptions.
      messagesAdapter.clearDisposables();
    }

    mSearchKey = "";

    super.onDestroy();
  }

  /**
   * Reloads the shown range, replacing rows; ignored while a page loads.
   */
  @Override
  public void refreshMessages() {
    FileLogUtils.d(TAG, " refreshMessages " + mLoading);
    if (!mLoading) {
      int count = messagesAdapter.getItemCount();
      mRefreshList = true;
      // On tablets the thread in the detail pane is recorded first so its row stays highlighted
      // after the reload.
      if (isTablet) {
        long threadId = getConversationThreadId();
        if (threadId != -1) {
          mCurrentLaunchedThreadId = threadId;
        }
      }
      // An empty list reloads 40 rows.
      loadConversationsList((count > 0) ? count : 40);
    }
  }

  /**
   * Returns -1 when there is no parent or the fragment tagged container_details is not a
   * ConversationFragment.
   */
  private long getConversationThreadId() {
    long threadId = -1;
    TabContainerFragment tabContainer = (TabContainerFragment) getParentFragment();
    if (tabContainer != null) {
      Fragment conversationFragment = tabContainer.getChildFragmentManager()
          .findFragmentByTag("container_details");
      if (conversationFragment != null && conversationFragment instanceof ConversationFragment) {
        threadId = ((ConversationFragment) conversationFragment).getThreadId();
      }
    }
    return threadId;
  }

  /**
   * In selection mode a tap toggles the row; otherwise it opens the conversation and returns its
   * fragment, or null when the tablet already shows it or launching fails.
   */
  @Override
  public BaseFragment onConversationClicked(MessageModel messageModel) {
    FileLogUtils.d(TAG, " onConversationClicked " + messageModel);
    BaseFragment fragment = null;
    // Selection mode: tapping adds or removes the row and refreshes the count.
    if (messagesAdapter.longClickEnabled) {
      if (messagesAdapter.longClickEnabled) {
        messagesAdapter.selectOrDeselect(messageModel);
        updateTxtCountText();
      }
    }
    else {
      // Opening a conversation clears the search when a SearchView is present.
      clearSearchResults();
      // On tablets the previous highlight is removed before this row is marked.
      if (isTablet) {
          resetSelectedConversation();
          messageModel.setSelected(true);
      }
      // indexOf is -1 when the model is not in the list.
      mCurrentSelectedPosition = messagesAdapter.getItems().indexOf(messageModel);
      messagesAdapter.notifyItemChanged(mCurrentSelectedPosition);
      FileLogUtils.d(TAG, "Msg: Selected conversation Id: :"
          + messageModel.getThreadId());
      // Phone numbers lose parentheses, dashes and whitespace, so "(555) 123-4567" becomes
      // "5551234567"; email or empty values pass through unchanged.
      if (!TextUtils.isEmpty(messageModel.getPhoneNumber())
          && !Utils.Number.isEmailAddress(messageModel.getPhoneNumber())) {
				/* phone number */
        mModelRemoteUri = messageModel.getPhoneNumber()
            .replaceAll("[()\\-\\s]", "").trim();
      } else {
				/* empty or email */
        mModelRemoteUri = messageModel.getPhoneNumber();
      }
      mModelRemoteDisplayName = messageModel.getName();
      mModelRemoteThredId = Long.valueOf(messageModel.getThreadId());

      // Only in isDigits mode does the conversation get the row's line id; otherwise an empty
      // string.
      String mPafNumber = "";
      if(isDigits) {
          mPafNumber = messageModel.getLineId();
      }

      // On tablets, tapping the thread already on screen does not reload it and returns null.
      if (isTablet
              && Long.valueOf(messageModel.getThreadId()) != -1
              && MessageRealTimeEventHandler.getCurrentShowingThreadId() == Long.valueOf(messageModel.getThreadId())) {
        FileLogUtils.d(TAG, "Conversation already selected. Do not load again " +
                MessageRealTimeEventHandler.getCurrentShowingThreadId());
      } else {
        // Threads are opened with the cleaned remote uri computed above.
        fragment = launchMessageConversation(messageModel.getThreadType(), messageModel.getName(),
            mModelRemoteUri, Long.valueOf(messageModel.getThreadId()), mPafNumber);

        // The search key is handed to the conversation only when the row's preview contains it,
        // case-insensitively.
        if (fragment != null && fragment instanceof ConversationFragment && !TextUtils.isEmpty(messageModel.getMessage())) {
          // For keys with spaces only the first word is checked; "lunch plan" matches a preview
          // containing "lunch".
          if (!TextUtils.isEmpty(mSearchKey) && mSearchKey.trim().contains(" ")) {
            String spaceStr = " ";
            String[] stringArray = mSearchKey.split(spaceStr);
            if (messageModel.getMessage().toLowerCase().contains(stringArray[0].toLowerCase())) {

              ((ConversationFragment) fragment).setSearchKey(mSearchKey);
            }
          } else {

            if (messageModel.getMessage().toLowerCase().contains(mSearchKey.toLowerCase())) {

              ((ConversationFragment) fragment).setSearchKey(mSearchKey);
            }

          }
        }
      }
    }
    return fragment;
  }

    /**
     * Unmarks the previously clicked row if its position is still within the list.
     */
    public void resetSelectedConversation() {
        if( mCurrentSelectedPosition > -1 && mCurrentSelectedPosition < messagesAdapter.getItems().size()) {
            ((MessageModel) messagesAdapter.getItems().get(mCurrentSelectedPosition)).setSelected(false);
            messagesAdapter.notifyItemChanged(mCurrentSelectedPosition);
        }
    }

  /**
   * Enters selection mode: sets the adapter flag, toggles this row, swaps the normal toolbar area
   * for the selection bar, shows mark-read and updates the count.
   */
  @Override
  public void onConversationLongClicked(MessageModel messageModel) {
    messagesAdapter.longClickEnabled = true;


    messagesAdapter.selectOrDeselect(messageModel);

    if (parent != null) {
      parent.setVisibility(View.GONE);
    }

    if (layout_select != null) {

          layout_select.setVisibility(View.VISIBLE);
        }


    if (img_read != null) {
      img_read.setVisibility(View.VISIBLE);
        }

    updateTxtCountText();
  }

  /**
   * Forwards the adapter's unread total to the dashboard badge when hosted there.
   */
  @Override
  public void onUnreadCountChanged(int unreadCount) {
    FileLogUtils.v(TAG, "onUnreadCountChanged " + unreadCount);
    if (getActivity() != null && getActivity() instanceof DashBoardActivity) {

      ((DashBoardActivity) getActivity()).updateMessagesUnreadCount(unreadCount);
        }
  }


  /**
   * Tablet only: closes the detail pane when it shows the deleted thread, then re-evaluates list
   * versus empty text. Failures are logged and ignored.
   */
  @Override
  public void onConversationDeleted(long deletedThreadId) {
    FileLogUtils.d(TAG, "onConversationDeleted " + deletedThreadId + " mCurrentLaunchedThreadId " + mCurrentLaunchedThreadId);
    if (isTablet) {
      try{
        // The thread recorded as launched was deleted, so the pane is removed without further
        // checks.
        if(mCurrentLaunchedThreadId == deletedThreadId) {
          removeConversationFragment(true);
        }
        else if (mCurrentLaunchedThreadId <= 0){

          // With nothing recorded as launched, the pane's own thread id decides whether it belongs
          // to the deleted thread.
          TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment();
          if (tabContainerFragment != null) {
            FragmentManager childFragmentManager = tabContainerFragment.getChildFragmentManager();
            Fragment conversationFragment = childFragmentManager
                .findFragmentByTag("container_details");
            if (conversationFragment != null && conversationFragment instanceof ConversationFragment) {
              long conversationThreadId = ((ConversationFragment) conversationFragment).getThreadId();
              FileLogUtils.d(TAG, "conversationThreadId " + conversationThreadId);
              if (conversationThreadId == deletedThreadId) {
                childFragmentManager.beginTransaction().remove(conversationFragment).commit();
              }
            }
          }
        }
        // An empty list after the delete switches to the empty text.
        showMessageThreadView(messagesAdapter.conversationsList.size() > 0);
      } catch (Exception ex) {
        FileLogUtils.e(TAG, "onConversationDeleted - error while removing fragment " + ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  /**
   * Leaves selection mode after a bulk delete: restores the toolbar area, clears the selection and
   * shows the empty text when nothing remains.
   */
  @Override
  public void onConversationsBulkDeleted(ArrayList<String> selectedThreadIds) {
    if (parent != null) {
      parent.setVisibility(View.VISIBLE);
        }

    if (layout_select != null) {
        layout_select.setVisibility(View.GONE);
    }

    messagesAdapter.longClickEnabled = false;
    messagesAdapter.selectedList.clear();
    messagesAdapter.notifyDataSetChanged();
    if (messagesAdapter.isNoMessageListToShow()) {

      showMessageThreadView(false);
    }
  }

  /**
   * A swipe starts a call only for one-to-one threads: SIM, connectivity, thread type, email
   * address, permission and number validity are checked in that order, each failure showing its
   * own message.
   */
  @Override
  public void onItemSwiped(MessageModel messageModel, boolean isSwipe) {
    if (isSwipe) {
      // Stops here when the SIM is missing in that mode; the dialog explains why.
      if (Utils.isSimNotPresentInCMMode(getContext())) {
        Utils.showSimNotPresentDialog(getContext());
        return;
      }

      if (ConnectivityUtils.isInternetConnectivityAvailable()) {
        // Stored before the permission check so a call can still be placed from
        // onRequestPermissionsResult after a prompt.
        pendingCallEventItem = messageModel;
        // Type 0 is the only type that can be called; others get the group-call message.
        if (pendingCallEventItem.getThreadType() == 0) {
          if (Utils.Number.isEmailAddress(pendingCallEventItem.getPhoneNumber())) {
            // Configured text for the code wins when non-empty; otherwise the built-in string is
            // shown.
            String errorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CD12");
            String message = !TextUtils.isEmpty(errorMsg) ? errorMsg : getActivity().getResources()
                .getString(R.string.error_call_email) ;
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
          } else {
            // Without call permission nothing is dialled here; the request goes through this
            // fragment's permission callbacks and the call is made only from
            // onRequestPermissionsResult.
            if (mPresenter != null
                && PermissionsUtil.getInstance()
                .hasCallPermissions(
                    getActivity(), 3021,
                    this, getChildFragmentManager())) {
              // Number validation happens last, right before the presenter places the call on the
              // row's line.
              if (shouldStartCall(pendingCallEventItem.getPhoneNumber())) {
                FileLogUtils.d(TAG, "call request params: " + pendingCallEventItem.getPhoneNumber()
                    + " : " + pendingCallEventItem.getLineId() + " : " + isSwipe);
                mPresenter.onCallClicked(pendingCallEventItem.getPhoneNumber(),
                    pendingCallEventItem.getLineId());
              }
            }
          }
        } else {
          String errorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC07");
          String message = !TextUtils.isEmpty(errorMsg) ? errorMsg : getActivity().getResources().getString(R.string.error_group_call);
          Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
      } else {
        String errorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
        String message = !TextUtils.isEmpty(errorMsg) ? errorMsg : getActivity().getString(R.string.call_error_connection);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
      }
    }
  }

  /* Validate the number */
  private boolean shouldStartCall(String phNumber) {
    // Rejects addresses containing "@botplatform." and numbers that fail isValidNumber, showing
    // the invalid-number toast; returns true otherwise.
    if ((!TextUtils.isEmpty(phNumber) && phNumber.contains("@botplatform."))
        || !Utils.Number.isValidNumber(phNumber)) {
      Toast.makeText(getActivity(), getActivity().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

  /**
   * Handles two results: participant selection, which opens a new one-to-one or group
   * conversation, and speech recognition, which fills the search box.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only a successful participant selection continues; a cancelled pick leaves everything as it
    // was.
    if (requestCode == ADD_ATTENDEES && resultCode == Activity.RESULT_OK) {
      String names[] = intent.getStringArrayExtra(ATTENDEES_EXTRA_NAME_KEY);
      String emails[] = intent.getStringArrayExtra(ATTENDEES_EXTRA_EMAIL_KEY);
      // The address array is used as the participant list and the name array only for the display
      // name.
      List<String> participantsList= Arrays.asList(emails);
      mModelRemoteDisplayName = Utils.getGroupChatDisplayName(names);


      FileLogUtils.d(TAG, " participantsList " + participantsList);
      // The chosen line from the picker; both isDigits branches read it, only the first uses it to
      // build the remote uri.
      String lineId = intent.getStringExtra("line");
      if (isDigits) {
        lineId = intent.getStringExtra("line");
        mModelRemoteUri = Utils.getRemoteUriFromListForeDigits(new ArrayList<String>(participantsList), lineId);
      } else {
         mModelRemoteUri = Utils.getRemoteUriFromList(new ArrayList<String>(participantsList));

      }
      // Thread id 0 marks a conversation that is not in the list yet.
      mModelRemoteThredId = 0;


      // Emergency numbers are checked only when there are several recipients; a single emergency
      // recipient takes the next branch.
      boolean isEmergencyInGroupChat = false;

      if (emails.length > 1) {
        for (String number : emails) {
          if (TelephonyUtils.isEmergencyMessagingNumber(number)) {
            isEmergencyInGroupChat = true;
            break;
          }
        }
      }

      if (isEmergencyInGroupChat) {
        FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");

                // The configured dialog is used when present; otherwise one is built from built-in
                // strings with an empty header and left button.
                DeviceConfigMessagesModel error = DeviceConfigData.getInstance().getModalMessage("CDM12");
                if(error == null){
                    error = new DeviceConfigMessagesModel();
                    error.setHeadertext("");
                    error.setBodytext(getActivity().getString(R.string.emergency_error_attachment));
                    error.setCleft("");
                    error.setCright(getActivity().getString(R.string.cdm12_cright));
                }

        Utils.showErrorDialog(error, getActivity());
      } else if (emails.length == 1 && TelephonyUtils.isEmergencyMessagingNumber(emails[0])) {
        // Outside isDigits the session DID is required as the line; when it is missing the
        // configured emergency text is shown instead.
        String did = PersistenceManager.getInstance().getUCCSessionDID();
        FileLogUtils.w(TAG, "DID : " + did);
        if(isDigits){
            launchMessageConversation(0,
                    mModelRemoteDisplayName, mModelRemoteUri, mModelRemoteThredId, lineId);
          }
           else {
          if (did != null && !did.isEmpty()) {
            launchMessageConversation(0,
                    mModelRemoteDisplayName, mModelRemoteUri, mModelRemoteThredId, did);
          } else {
            FileLogUtils.w(TAG, "DID not available. DID is required for emergency contact");
            String text = DeviceConfigParams.getInstance().getDeviceConfigObject().getCalling().getEmergencyErrorText();
            if (text != null) {
              Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }
          }
        }
      } else if (Utils.isGroup(mModelRemoteUri)) {

        // A group remote uri opens as thread type 1, everything else as type 0.
        launchMessageConversation(1,
            mModelRemoteDisplayName, mModelRemoteUri, mModelRemoteThredId, lineId);
      } else {
        launchMessageConversation(0, mModelRemoteDisplayName, mModelRemoteUri,
                mModelRemoteThredId, lineId);
      }


    } else if (requestCode == REQUEST_SPEECH_TO_TEXT && intent != null) {
      //get the arrayList with the words
      ArrayList<String> voiceText = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      // Only the first recognition result is used.
      String speechResult = voiceText.get(0);
      // A result that is a valid phone number keeps only its digits: "555-1234" becomes "5551234".
      if(NumberUtils.isValidPhoneNumber(speechResult)) {
          speechResult = speechResult.replaceAll("[^0-9]","");
      }
      // Setting the text fires afterTextChanged, which runs the search.
      searchEditText.setText(speechResult);
      // The cursor goes to the end so further typing appends.
      searchEditText.setSelection(searchEditText.getText().length());
      searchEditText.requestFocus();
      searchClearView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Routes clicks from this fragment's views and the host activity's selection bar, compose button
   * and toolbar.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Mark read: with select-all on and every page loaded, unread threads are queried again for
      // the lines and all except removedLogs are marked; otherwise only the selected rows' threads
      // are marked.
      case R.id.img_read:
              ArrayList<String> selectedThreadList = new ArrayList<String>();
              if (messagesAdapter.selectAllClicked && messagesAdapter.totalListLoaded) {
                messagesAdapter.selectedList.clear();
                loadTotalUnreadList();
              } else {
                // Thread ids are collected from the selected rows in selection order.
                if (messagesAdapter.selectedList != null && messagesAdapter.selectedList.size() > 0) {
                    for (int i = 0; i < messagesAdapter.selectedList.size(); i++) {
                        selectedThreadList.add(messagesAdapter.selectedList.get(i).getThreadId());
                        }
                }
                UpdateUnreadMessageStatus(selectedThreadList);
              }
        break;
      // Search clears the toolbar title and action icon.
      case R.id.search:
        if (mToolbar != null) {
          mToolbar.setActionButtonDrawable(R.color.transparent);
          mToolbar.setTitle("");
        }
        break;
      // Opens the dialer.
      case R.id.fab:
        getActivity().startActivity(new Intent(getActivity(), DialerActivity.class));
        break;
      // Both the compose button and the activity's image view start participant selection.
      case R.id.fab_new_message :
        selectParticipants();
        break;
      case R.id.voice_mail_image_view :
        selectParticipants();
        break;
      // Cancel leaves selection mode and resets select-all.
      case R.id.txt_cancel :
        messagesAdapter.longClickEnabled = false;
        messagesAdapter.selectAll(false, false);
        if (parent != null) {
              parent.setVisibility(View.VISIBLE);
            }

        if (layout_select != null) {
          layout_select.setVisibility(View.GONE);
            }
        setSelectAllActive(false);
        break;
      // Toggles select-all; while on, selectAllClicked also makes loadInitialList select newly
      // loaded rows.
      case R.id.lv_select_all:
        if (messagesAdapter.isSelectAll) {
                    messagesAdapter.isSelectAll = false;
                    messagesAdapter.selectAll(false, false);

                    if (img_all != null) {
                        img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
          img_all.setImageResource(0);
                    }
                    messagesAdapter.selectAllClicked = false;
        } else {
                    // Marks the intent so later pages are included, then selects the loaded rows.
                    messagesAdapter.isSelectAll = true;
                    messagesAdapter.selectAllClicked = true;
                    messagesAdapter.selectAll(true, false);
                    if (img_all != null) {
                        img_all.setImageResource(R.drawable.checkmark_active);
          }
                    }
                    updateTxtCountText();
        break;
      // Delete asks for confirmation only when something is selected; select-all state is reset
      // either way.
      case R.id.txt_delete:
              if (messagesAdapter.selectedList != null && messagesAdapter.selectedList.size() > 0) {
                   showDeleteConversationDialog();
              }
        setSelectAllActive(false);
        messagesAdapter.selectAllClicked = false;
        messagesAdapter.removedLogs.clear();
        break;
      // Clearing the text fires afterTextChanged, which reloads without a filter.
      case R.id.imageview_clear_search:
        searchEditText.setText("");
        searchClearView.setVisibility(View.GONE);
        break;
      // Starts voice input for the search box.
      case R.id.imageview_mic:
        promptSpeechInput();
        break;

      default:
        break;
    }
  }

    /**
     * Marks the given threads read in the repository when there are any, then always leaves
     * selection mode and resets the select-all state.
     */
    private void UpdateUnreadMessageStatus(ArrayList<String> selectedThreadList) {
        if (selectedThreadList.size() > 0) {
            new MessagesRepositoryInterface(getActivity())
                    .markMessagesAsReadForThread(selectedThreadList);

      }
            // Selection mode ends even when the list was empty.
            messagesAdapter.longClickEnabled = false;
            messagesAdapter.selectAll(false, false);
      setSelectAllActive(false);
      if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }
            if (layout_select != null) {
                layout_select.setVisibility(View.GONE);
            }
            if (layout_select != null) {
        img_read.setVisibility(View.GONE);
      }
            messagesAdapter.removedLogs.clear();
            messagesAdapter.selectAllClicked = false;
        }

  /**
   * Builds the delete confirmation from the configured modal or built-in strings, resolves the
   * "this/these" and "conversation/s" tokens by selection size, and shows it in a non-cancelable
   * dialog.
   */
  private void showDeleteConversationDialog() {
    LayoutInflater factory = getActivity().getLayoutInflater();
    final View deleteDialogView = factory.inflate(R.layout.conversation_delete_confirmation, null);
    // Built-in texts are used only when no configured modal exists.
    DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDM13");
    if(deviceConfigMessagesModel==null){
      deviceConfigMessagesModel = new DeviceConfigMessagesModel();
      deviceConfigMessagesModel.setHeadertext(getActivity().getString(R.string.cdm13_header_text));
      deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.cdm13_body_text));
      deviceConfigMessagesModel.setCleft(getActivity().getString(R.string.cdm13_cleft));
      deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdm13_cright));
    }

    TextView tvTitle=  (TextView) deleteDialogView.findViewById(R.id.title);
    TextView tvMessage = (TextView) deleteDialogView.findViewById(R.id.message);

    if (null != messagesAdapter.selectedList && messagesAdapter.selectedList.size() > 0) {

      // Several selected: "Delete this/these conversation/s?" becomes "Delete these
      // conversations?" in the header, while the body turns conversation/s into "conversation's".
      if (messagesAdapter.selectedList.size() > 1) {

        if (deviceConfigMessagesModel.getHeadertext().contains("this/these")) {
          deviceConfigMessagesModel.setHeadertext(
              deviceConfigMessagesModel.getHeadertext().replace("this/these", "these"));
        }

        if (deviceConfigMessagesModel.getHeadertext().contains("conversation/s")) {
          deviceConfigMessagesModel.setHeadertext(
              deviceConfigMessagesModel.getHeadertext().replace("conversation/s",
                  "conversations"));
        }

        if (deviceConfigMessagesModel.getBodytext().contains("this/these")) {
          deviceConfigMessagesModel.setBodytext(
              deviceConfigMessagesModel.getBodytext().replace("this/these", "these"));
        }

        if (deviceConfigMessagesModel.getBodytext().contains("conversation/s")) {
          deviceConfigMessagesModel.setBodytext(
              deviceConfigMessagesModel.getBodytext().replace("conversation/s",
                  "conversation's"));
        }

      } else {
        // One selected: the header gets "this" and "conversation", and the body turns
        // conversation/s into "conversation's".
        if (deviceConfigMessagesModel.getHeadertext().contains("this/these")) {
          deviceConfigMessagesModel.setHeadertext(
              deviceConfigMessagesModel.getHeadertext().replace("this/these", "this"));
        }

        if (deviceConfigMessagesModel.getHeadertext().contains("conversation/s")) {
          deviceConfigMessagesModel.setHeadertext(
              deviceConfigMessagesModel.getHeadertext().replace("conversation/s",
                  "conversation"));
        }
        else if (deviceConfigMessagesModel.getHeadertext().contains("conversation's")) {
          // A header already reading "conversation's" is turned into "conversation" for a single
          // selection.
          deviceConfigMessagesModel.setHeadertext(
                  deviceConfigMessagesModel.getHeadertext().replace("conversation's",
                          "conversation"));
                        }

        if (deviceConfigMessagesModel.getBodytext().contains("conversation/s")) {
          deviceConfigMessagesModel.setBodytext(
              deviceConfigMessagesModel.getBodytext().replace("conversation/s",
                  "conversation's"));
        }
      }
    }

    tvTitle.setText(deviceConfigMessagesModel.getHeadertext());
    tvMessage.setText(deviceConfigMessagesModel.getBodytext());
    Button button_left = (Button) deleteDialogView.findViewById(R.id.btn_cancel);
    button_left.setText(deviceConfigMessagesModel.getCleft());
        // Cancel only closes the dialog; the selection stays.
        button_left.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            alertDialog.dismiss();
          }
        });
    Button button_right = (Button) deleteDialogView.findViewById(R.id.btn_delete);
    button_right.setText(deviceConfigMessagesModel.getCright());
        button_right.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Confirm hands the delete to the adapter, then closes the dialog.
            messagesAdapter.deleteSelectedList();
            alertDialog.dismiss();
          }
        });
    // alertDialog is assigned before any button can be tapped, so the click handlers above find
    // it.
    alertDialog = AlertDialogFragment.newInstance(new DeviceConfigMessagesModel());
    alertDialog.show(getChildFragmentManager(), "dialog");
        alertDialog.setCancelable(false);
        // Shown first, then made non-cancelable and given the custom view.
        alertDialog.setview(deleteDialogView);



  }

  /**
   * A confirmation left open is dismissed when the fragment pauses.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (alertDialog != null && alertDialog.getDialog()!= null && alertDialog.getDialog().isShowing()) {
      alertDialog.dismiss();
    }
  }

  /**
   * Syncs the adapter flag with the select-all icon: a check mark when active, the inactive circle
   * and no image otherwise.
   */
  private void setSelectAllActive(boolean isActive) {
    messagesAdapter.isSelectAll = isActive;
    if (img_all != null) {
            if (isActive) {
                img_all.setImageResource(R.drawable.checkmark_active);
            } else {
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                img_all.setImageResource(0);
      }
            }
  }


  /**
   * Opens the participant picker only when isDigits is set; with no active lines a toast is shown
   * instead.
   */
  public void selectParticipants() {
    if(isDigits) {
        List<Line> list = Lines.getInstance(getActivity()).getActiveLines();
        if(list != null && Lines.getInstance(getActivity()).getActiveLines().size() == 0){
            String errorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDM14");
            String message = !TextUtils.isEmpty(errorMsg) ? errorMsg : getActivity().getResources().getString(R.string.lines_disabled_message_fab) ;
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }

    Intent intent = new Intent(getActivity(), SelectParticipantActivity.class);
      // The spinner has a leading entry when it holds more than one item, so position 0 stays 0
      // and position n becomes n-1: positions 0, 1, 2 map to 0, 0, 1.
      int position = 0;
      if(mLinesSpinner != null){
          position = mLinesSpinner.getSelectedItemPosition();
      }

      if(mLinesSpinner != null && mLinesSpinner.getAdapter() != null
            && mLinesSpinner.getAdapter().getCount() > 1 && position != 0){
          position -= 1;
      }

      // No selection (-1) is clamped to the first line.
      if(position < 0){
          position = 0;
      }

      // The result comes back to onActivityResult under ADD_ATTENDEES.
      intent.putExtra("selectedlineid", position);
      startActivityForResult(intent, ADD_ATTENDEES);
    }
  }


  /**
   * Creates a conversation fragment and places it: on tablets in the tab container's detail pane,
   * on phones in the dashboard's details container with the action bar hidden, and without a tab
   * container directly in the activity. Returns null when the activity is finishing or the
   * transaction throws IllegalStateException.
   */
  public BaseFragment launchMessageConversation(int threadType, String strName,
      String strRemoteUri, long threadId, String PAFNumber) {

    FileLogUtils.d(TAG, "MessagesFragment" + " : launchMessageConversation threadType:" + threadType + " strName: " + strName + " strRemoteUri : " + strRemoteUri +
            " threadId : " + threadId + " PAFNumber : " + PAFNumber );


        BaseFragment conversationUtils = null;

        // Recorded before placing the fragment, so it is set even when the launch fails.
        mCurrentLaunchedThreadId = threadId;

        try{
      // A finishing activity gets no transaction.
      if(getActivity() != null && !getActivity().isFinishing()){
        TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment();
        // The current shared intent is passed along with the user id and line.
        conversationUtils = (ConversationUtils.newInstance(
            threadType,
            "InIMActions.ActionInitiateIM",
            threadId, mUID, PAFNumber,
            strRemoteUri, strName, mSharedIntent));
        if (tabContainerFragment != null) {
                // Tablet transactions allow state loss so a launch after onSaveInstanceState does
                // not throw.
                if(isTablet) {
                    tabContainerFragment.getChildFragmentManager().beginTransaction()
                            .replace(R.id.container_details, conversationUtils,
                                    "container_details").commitAllowingStateLoss();
                    // On tablets the shared intent goes only to the first conversation opened;
                    // phone launches keep it.
                    mSharedIntent = null;
          }
                else {
                    // On phones the grandparent must be the dashboard container, which shows its
                    // details area before the fragment replaces its content.
                    DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) tabContainerFragment.getParentFragment();
                    dashboardContainerFragment.showDetailsContainer(true);
                    ((DashBoardActivity) getActivity()).hideActionBar();
                    dashboardContainerFragment.getChildFragmentManager().beginTransaction()
                            .replace(R.id.container_phone_details,
                                    conversationUtils,
                                    "container_details").commit();
          }
            } else {
                // Without a tab container the fragment replaces activity content: the details pane
                // on tablets, the whole content with a fade on phones.
                if(isTablet) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_details, conversationUtils, "conversation")
                            .commitAllowingStateLoss();
                    mSharedIntent = null;
          }
                else {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, conversationUtils, "conversation")
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .commit();
          }
                }

        } else {
        FileLogUtils.d(TAG, "launchMessageConversation() ==>> Activity is finishing, Do not load the conversation!");
      }
        } catch (IllegalStateException e){
          // A commit after state saving lands here and the method returns null.
          e.printStackTrace();
          conversationUtils = null;
        }

    return conversationUtils;
  }
    /**
     * Opens a new conversation (thread -1, no uid) with the given intent and action in the tab
     * container's detail pane; does nothing without isDigits or a tab container. threadType and
     * threadId are only logged.
     */
    public void launchMessageConversationForTabLoc(int threadType, String strName, String strRemoteUri, long threadId, String PAFNumber, Intent intentObj,
            String EXTRA_INTENT_ACTION) {
        FileLogUtils.d(TAG, "MessagesFragment" + " : launchMessageConversation threadType:" + threadType + " strName: " + strName + " strRemoteUri : " + strRemoteUri +
                " threadId : " + threadId + " PAFNumber : " + PAFNumber);
        if (isDigits) {
            TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment();
            BaseFragment conversationFragment = ConversationUtils.newInstance(0, EXTRA_INTENT_ACTION, -1L, null, PAFNumber, strRemoteUri, strName, intentObj);
            if (tabContainerFragment != null) {
                tabContainerFragment.getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_details, conversationFragment, "container_details").commit();
            }

        }
    }

  /**
   * Listens for list refresh, contact change and error badge broadcasts.
   */
  private void registerReciever() {
    mMessageIntentsReceiver = new MessageIntentsReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.valsaro.digits.android.ActionRefreshMsgsInd");
    intentFilter.addAction("com.valsaro.digits.android.callback.contactchange");
    intentFilter.addAction("com.valsaro.digits.android.UpdateErrMsgBadge");
    // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from within the app.
    ContextCompat.registerReceiver(getActivity(), mMessageIntentsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

  }


  /**
   * Swipe refresh asks the service for messages newer than the stored log cursor of the first line
   * id; the spinner stops right after the request is broadcast.
   */
  @Override
  public void onRefresh() {
    FileLogUtils.d(TAG, "=====On Refresh called=====");



      // Without network a toast is shown and the spinner stopped.
      if (ConnectivityUtils.isInternetConnectivityAvailable()) {


          // Before the initial sync finishes, a refresh only shows the sync-in-progress toast.
          if (UCCMainApp.getInstance().isMessageFullSyncDone()) {
              UserProfile up = PersistenceManager.getInstance().getUserProfile();
              ArrayList<String> lineIdLIst = new ArrayList<>();
              if (isDigits) {
                  List<Line> list = Lines.getInstance(getContext()).getActiveLines();
                  // No active lines shows the no-lines dialog and cancels the refresh.
                  if (list.size() <= 0) {
                      Utils.showNoLinesEnabledDialog(getActivity(), true);
                      FileLogUtils.d(TAG, "No Registered lines. Ignore swipe refresh");
                      swipeRefreshLayout.setRefreshing(false);
                      return;
                  }
                  // A chosen line fetches only that line; otherwise every active line is listed,
                  // each as "tel:+" plus its id, so id 100 gives "tel:+100".
                  if (mLine != null && !TextUtils.isEmpty(mLine.lineId)) {

                      lineIdLIst.add("tel:+" + mLine.lineId);
                  }
                  else {
                      for (Line lineObj : list) {
                          lineIdLIst.add("tel:+" + lineObj.lineId);
                      }
                  }
              } else {
                  // Outside isDigits the user's uid at the tenant realm is the single line.
                  lineIdLIst.add("uid:" + up.mUID + "@" + up.mTenantRealm);

              }
              FileLogUtils.d(TAG, "onRefresh() timestamp : " + (mLineIdList.size() > 0 ? PersistenceManager.getInstance().getUccMessageLogCursor(mLineIdList.get(0)) : ""));

              // Nothing to fetch means no request is sent and the spinner is left as is.
              if (lineIdLIst.size() == 0) {
                  return;
              }

              // The cursor of the first line in the list is used for every line in the request.
              Intent startIntent = UCCServiceIntent.Logs
                      .getDeltaFetchMessagesReqIntent("Messages",
                              PersistenceManager.getInstance().getUccMessageLogCursor(lineIdLIst.get(0)), lineIdLIst, null);
              getActivity().sendBroadcast(startIntent);

              swipeRefreshLayout.setRefreshing(false);

          } else {
              if (swipeRefreshLayout != null) {
                  swipeRefreshLayout.setRefreshing(false);
              }
              Toast.makeText(getContext(), getString(R.string.initial_sync_in_progress), Toast.LENGTH_SHORT).show();
          }
      }
      else {
          Utils.showNoNetworkToast(getActivity());
          if(swipeRefreshLayout != null) {
              swipeRefreshLayout.setRefreshing(false);
          }
      }
  }

  /**
   * Drops one callback repeating the saved position when several lines exist, and any callback
   * before resume; otherwise syncs the activity's spinner position and switches line.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    FileLogUtils.d(TAG, "onItemSelected " + position + " spinnerselected " + spinnerSelected + " " + mSavedLineSpinnerPos + " " + position);
    // The flag is cleared whichever branch runs, so only one callback is ever swallowed per setup.
    if (spinnerSelected && mSavedLineSpinnerPos == position) {
      FileLogUtils.d(TAG, "spinnerSelected");
      spinnerSelected = false;
      return;
    } else {
      spinnerSelected = false;
    }

    // Callbacks while not resumed are ignored.
    if (!isResumed()) {
      FileLogUtils.d(TAG, "onItemSelected " + isResumed());
      return;
    }

    if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
      ((DashBoardActivity) getActivity()).setLinesSpinnerPos(position, false);
    }

    handleLineSelected(position);

  }

  /**
   * Switching line resets the error badge, drops the adapter's pending chat, closes the tablet
   * pane when the line id changes, reloads the list for the new line and updates the dashboard's
   * per-line call count.
   */
  public void handleLineSelected(int position) {
    try{
      resetErrMessageBadge();
      FileLogUtils.d(TAG, "LineSpinner handleLineSelected " + position);
      // Kept to compare line ids once the new line is read from the spinner.
      Line previousLine = mLine;
      if(mLinesSpinner != null) {
          mLine = (Line) mLinesSpinner.getAdapter().getItem(position);
      }

      if(messagesAdapter != null){
          messagesAdapter.deletePendingChat();
      }

      FileLogUtils.d(TAG, " Previous line : " +  previousLine + " mLine : " + mLine);
      // The pane closes when both lines are known and their ids differ, or when the old id was
      // null and the new one is not.
      if (isTablet && previousLine != null && mLine != null && ((previousLine.lineId != null && mLine.lineId != null && !previousLine.lineId.equals(mLine.lineId))
              || (previousLine.lineId == null && mLine.lineId != null))) {
        removeConversationFragment(true);
      }
      // Saved before the reload so onItemSelected can recognise a repeat.
      mSavedLineSpinnerPos = position;
      // A null line or id reloads with no line filter.
      readLineData((mLine != null) ? mLine.lineId : "");

      if(dashboardContainerFragment != null) {
          dashboardContainerFragment.updateCallUnreadCountForLine((mLine != null) ? mLine.lineId : null);
      }
    } catch (Exception ex) {
      // Any failure falls back to a full reload of the shown range.
      FileLogUtils.e(TAG, "handleLineSelected" + ex.getMessage());
      mRefreshList = true;
      if (messagesAdapter != null) {
        loadConversationsList(messagesAdapter.getItemCount());
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * With forceToBeRemoved or no line filter the pane is removed outright; otherwise it is removed
   * only when its line id is missing from mLineIdList, and kept when it has no line id.
   */
  private void removeConversationFragment(boolean forceToBeRemoved) {
    FileLogUtils.d(TAG, " removeConversationFragment ");
    try {
      TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment();
      if (tabContainerFragment != null) {
        FragmentManager childFragmentManager = tabContainerFragment.getChildFragmentManager();
        Fragment conversationFragment = childFragmentManager
            .findFragmentByTag("container_details");
        if (conversationFragment != null && conversationFragment instanceof ConversationFragment) {
          ConversationFragment fragment = ((ConversationFragment) conversationFragment);

          // Forced removal allows state loss; the line-based removal below commits normally.
          if (forceToBeRemoved || mLineIdList.size() == 0) {
            mCurrentLaunchedThreadId = -1;
            childFragmentManager.beginTransaction().remove(conversationFragment).commitAllowingStateLoss();

          } else {
            String lineId = fragment.getLineId();
            if (TextUtils.isEmpty(lineId)) {
              return;
            }
            boolean toBeRemoved = true;
            // The pane stays when any selected line id equals its line.
            for (int i = 0; i < mLineIdList.size(); i++) {
              if (mLineIdList.get(i).equals(lineId)) {
                toBeRemoved = false;
                break;
              }
              }
            if (toBeRemoved) {
              mCurrentLaunchedThreadId = -1;
                        childFragmentManager.beginTransaction().remove(conversationFragment).commit();
              }
          }
        }
        }
    } catch (Exception ex) {
      FileLogUtils.e(TAG, "removeConversationFragment - error while removing fragment " + ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Sets the filter to the single given line id, or no filter when it is empty, and reloads 40
   * rows replacing the list.
   */
  public void readLineData(String uid) {
    FileLogUtils.d(TAG, " readLineData " + uid);
    ArrayList<String> lineIdList = new ArrayList<String>();
    if (!TextUtils.isEmpty(uid)) {
      lineIdList.add(uid);
      }
    mLineIdList.clear();
    if (!TextUtils.isEmpty(uid)) {
      mLineIdList.add(uid);
    }
    // Take care of unread count
    mRefreshList = true;
    loadConversationsList(40);
  }

  /**
   * Rebuilds mActiveLines and mLineIdList from the active phone lines using the spinner position,
   * and makes the line named in the arguments mLine.
   */
  public void setUpLinesData() {
    List<Line> pLinesList = Lines.getInstance(getActivity()).getActivePhoneLines();
    FileLogUtils.d(TAG, " setUpLinesSpinner " + pLinesList);
    mLineIdList.clear();
    mActiveLines.clear();
    // Without a spinner, position 0 means all lines are used.
    int spinnerPos = 0;
    if (!pLinesList.isEmpty()) {
       showMessageThreadView(true);

      if (mLinesSpinner != null) {
        spinnerPos = mLinesSpinner.getSelectedItemPosition();
        FileLogUtils.d(TAG, "setUpLinesData() spinnerPos=" + spinnerPos);
      }

      for (int i = 0; i < pLinesList.size(); i++) {
                if (null != pLinesList.get(i)) {
          // Position 0 means all lines: every line id is added in the loop.
          if(spinnerPos == 0) {
                        mLineIdList.add(pLinesList.get(i).lineId);
            }
                    mActiveLines.add(pLinesList.get(i));


          // The line passed in the arguments becomes mLine.
          if (pLinesList.get(i).lineId.equals(lineId)) {
                        mLine = pLinesList.get(i);
                        FileLogUtils.d(TAG, "linePassed:" + lineId + " lineSelected:" + pLinesList.get(i).lineId);
            }
                }
              }

      // Position -1 (nothing selected) falls back to the first line.
      if(spinnerPos == -1) {
        mLineIdList.add(pLinesList.get(0).lineId);
          }
      else {
        // Position p above 0 selects line p-1; with 3 lines, position 2 selects index 1 and an
        // out-of-range position adds nothing.
        if(spinnerPos != 0) {
          spinnerPos = spinnerPos - 1;
          if(spinnerPos < pLinesList.size()) {
            mLineIdList.add(pLinesList.get(spinnerPos).lineId);
              }
            }
          }
    }
    // Passing null shows the list whenever phone lines exist.
    handleNoDeviceLines(null);

  }

  /**
   * Null or whitespace-only text clears the filter; every change reloads 40 rows replacing the
   * list.
   */
  @Override
  public boolean onQueryTextChange(String newText) {
    FileLogUtils.e(TAG, "onQueryTextChange(): Filter text: " + newText);
    mSearchKey = newText;
    if (TextUtils.isEmpty(newText) || TextUtils.isEmpty(newText.trim())) {
      mSearchKey = "";
    } else {
      mSearchKey = newText;
    }

    loadSearchConversationsList();

    return true;
      }

  /**
   * Returning false leaves submit handling to SearchView's default action.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  /**
   * A search always replaces the list and starts from the newest threads.
   */
  private void loadSearchConversationsList() {
    mRefreshList = true;
    loadConversationsList(40);

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

  /**
   * Every edit of the search box restarts paging with the new key and a replaced list, then shows
   * the clear button.
   */
  @Override
  public void afterTextChanged(Editable s) {
    FileLogUtils.e(TAG, "afterTextChanged(): Filter text: " + s.toString());

    // Whitespace-only text counts as no filter.
    if (s == null || TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim())) {
      mSearchKey = "";
    } else {
      mSearchKey = s.toString();
    }

    loadSearchConversationsList();
    // The clear button is shown after any edit, including one that empties the box.
    if (searchClearView.getVisibility() == View.GONE) {
      searchClearView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_messages;
  }

  /**
   * Ignored before the view exists or for an empty list.
   */
  @Override
  public void initialListFromSplash(List<MessageModel> list) {
    if(recyclerView != null && list != null && list.size()>0) {
      loadInitialList(list);
    }
  }

    /**
     * Back first leaves selection mode, then clears an active search; returns true when it
     * consumed the press.
     */
    public boolean handleBackPressed() {
    if (isInSelectionMode()) {
      clearSelections();
      return true;
    } else if (!TextUtils.isEmpty(mSearchKey)) {
      searchEditText.setText("");
      searchClearView.setVisibility(View.GONE);
      return true;
    }
    return false;
  }

  /**
   * Selection mode is read from the selection bar's visibility, not from the adapter flag.
   */
  public boolean isInSelectionMode() {
    return (layout_select != null &&
        layout_select.getVisibility() == View.VISIBLE);
  }

  /**
   * Leaves selection mode and resets select-all; parent and layout_select must exist when the bar
   * is visible.
   */
  public void clearSelections() {
    if (isInSelectionMode()) {
      messagesAdapter.longClickEnabled = false;
      messagesAdapter.selectAll(false, false);
      messagesAdapter.selectAllClicked = false;
      messagesAdapter.removedLogs.clear();
          parent.setVisibility(View.VISIBLE);
          layout_select.setVisibility(View.GONE);
        }
      }

  /**
   * Opens the conversation a notification refers to, once any page in flight has been handled.
   */
  public void showNotificationConversation(Intent intent) {


    // Without an activity nothing can be launched.
    if (getActivity() == null){
      return;
    }

    // Only intents explicitly marked as from a notification are handled.
    if (intent != null && intent.hasExtra("extra_from_notification") &&
        intent.getBooleanExtra("extra_from_notification", false)) {
      FileLogUtils.d(TAG, " showNotificationConversation intent.hasExtra(EXTRA_FROM_NOTIFICATION):"
          + intent.hasExtra("extra_from_notification"));

      // Retries every second for as long as a page is loading, with no retry limit.
      if (mLoading) {
        FileLogUtils.d(TAG, " List is loading. Try after 1 second.");
        mHandler.postDelayed(() -> showNotificationConversation(intent), 1000);
        return;
      }

      // Without the error flag the thread is resolved from the message id and line; with it the
      // thread id and error timestamp come straight from the intent.
      boolean showErrorMsg = intent.getBooleanExtra(UCCIMServiceIntent.IMIntent.EXTRA_SHOW_ERROR_MESSAGE, false);
        if(!showErrorMsg) {
            String strTextMessageId = intent.getStringExtra("extra_msg_message_id");
            String strLineId = intent.getStringExtra("extra_lineinfo_paf_header");
            getThreadIdAndOpenConversation(strTextMessageId, strLineId);
      } else {
        // A missing thread id gives -1, which openThreadConversation ignores.
        long threadId = intent.getLongExtra("ext_msg_thread_id", -1);
          long errMsgTimestamp = intent.getLongExtra(UCCIMServiceIntent.IMIntent.EXTRA_ERROR_MESSAGE_TIMESTAMP, 0);
          openThreadConversation(threadId, true, errMsgTimestamp);
               }
    }
  }

   /**
    * Looks up the thread id for a stored message id on an io thread, then opens that conversation
    * on the main thread.
    */
   private void getThreadIdAndOpenConversation(String strTextMessageId, String strLineId) {
    FileLogUtils.d(TAG, "getThreadIdAndOpenConversation() ==>> "
        + "strTextMsgId: " + strTextMessageId + ", strLineId: " + strLineId);

    Observable.fromCallable(() -> new MessagesRepositoryInterface(getActivity()).
           getThreadIdForStoreMessageId(strTextMessageId,strLineId) )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<Long>() {

              @Override
              public void onNext(@io.reactivex.annotations.NonNull Long threadId) {

                openThreadConversation(threadId, false, 0);
                // One value is all that is needed, so the observer disposes itself.
                dispose();
                FileLogUtils.d(TAG, "onNext() ==>> getThreadIdAndOpenConversation()"
                +" :: isDisposed: " + isDisposed()
                +", threadId: " + threadId);
      }

      @Override
              public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                FileLogUtils.d(TAG, "onError() ==>> getThreadIdAndOpenConversation()"
                + " :: exception: " + e.toString());
      }

      @Override
              public void onComplete() {
                FileLogUtils.d(TAG, "onComplete() ==>> getThreadIdAndOpenConversation()!");
      }
    });
  }

  /**
   * Opens the thread only if it is among the rows already loaded, by acting as a click on it; a
   * thread not yet loaded or -1 opens nothing.
   */
  private void openThreadConversation(long threadId, boolean showErrMsg, long errTimestamp) {
    FileLogUtils.d(TAG, "openThreadConversation() ==>> threadId: " + threadId +
            ", showErrMsg: " + showErrMsg +", errMsgTime: " + errTimestamp);
    for (final MessageModel messageModel : messagesAdapter.getItems()) {
        FileLogUtils.d(TAG, "openThreadConversation() ==>> messageModel.getId() " + messageModel.getId());
        // Matches on the model id against the thread id.
        if(threadId != -1 && threadId == messageModel.getId()){
            BaseFragment fragment = onConversationClicked(messageModel);
            // The error message is shown only when the launch produced a ConversationFragment.
            if(showErrMsg && fragment instanceof ConversationFragment){
                ((ConversationFragment) fragment).setShowErrorMessage(true, errTimestamp);
            }
            break;
        }
      }
  }

  /**
   * Returns the spinner position last handled, not a line id.
   */
  public int getSelectedLine() {
    FileLogUtils.d(TAG, " getSelectedLine " + mSavedLineSpinnerPos);
    return mSavedLineSpinnerPos;
  }

  /**
   * Clears the filter through onQueryTextChange(null) only when searchView and the activity exist.
   */
  public void clearSearchResults() {
    if (searchView != null && getActivity() != null)
      onQueryTextChange(null);
  }


  /**
   * Reapplies toolbar and selection-bar state: hides the more option, download and forward icons
   * and the new-conversation icon, attaches click listeners, shows the empty text when no phone
   * lines exist, and shows or hides the selection bar from the adapter flag. Exceptions are
   * printed and ignored.
   */
  public void updateUi() {
    try{
      if (mMoreOption != null) {
                mMoreOption.setVisibility(View.GONE);
      }
      if (txt_cancel != null) {
                txt_cancel.setOnClickListener(this);

      }

      if (lv_select_all != null) {
                lv_select_all.setOnClickListener(this);
      }
      if (txt_delete != null) {
                txt_delete.setOnClickListener(this);

      }

            if (img_dwd != null) {
                img_dwd.setVisibility(View.GONE);
                img_fwd.setVisibility(View.GONE);
      }
            FileLogUtils.d(TAG, "updateUi()");

      // No phone lines hides the line name and shows the empty text.
      if (Lines.getInstance(getActivity()).getActivePhoneLines().isEmpty()) {
              if(mLineName != null && mLineName.getVisibility() == View.VISIBLE){
                  mLineName.setVisibility(View.GONE);
              }
        showMessageThreadView(false);
            }

      if (newConversation != null) {
              newConversation.setVisibility(View.GONE);
            }

            // In selection mode the bar, count and mark-read are shown; otherwise the normal
            // toolbar area returns.
            if (messagesAdapter != null && messagesAdapter.longClickEnabled) {

                if (parent != null) {
                    parent.setVisibility(View.GONE);
                }

                if (layout_select != null) {
                    layout_select.setVisibility(View.VISIBLE);
                }
        updateTxtCountText();
                if (img_read != null) {
          img_read.setVisibility(View.VISIBLE);
                }
            } else {

                if (parent != null) {
                    parent.setVisibility(View.VISIBLE);
                }
                if (layout_select != null) {
                    layout_select.setVisibility(View.GONE);
                }
                if (img_read != null) {
          img_read.setVisibility(View.GONE);
                }
      }
      // The toolbar's action button routes to onClick here.
      CustomToolbar toolbar = getActivity().findViewById(R.id.internal_toolbar);
      if(toolbar != null) {
          toolbar.setActionClickListener(this);
      }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the selected count as a number and gives it a plural-aware description for screen
     * readers; 1 and 2 use different plural forms.
     */
    private void updateTxtCountText() {
      if (null == txt_count)  {
          return;
      }

      txt_count.setText("" + messagesAdapter.selectedList.size());
      final String countText = getResources().getQuantityString(R.plurals.messages_list_selection,
          messagesAdapter.selectedList.size(), messagesAdapter.selectedList.size());
      txt_count.setContentDescription(countText);
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission,requestCode);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {

    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);

    }

    @Override
    public void onAllowGoToSettings(int requestCode) {

        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);

    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {

    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {

    }

    /**
     * Marks each permission as already asked, places the pending swipe call if audio permission
     * was granted, then drops the pending item whatever the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for(String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }

        switch (requestCode) {
            case Constants.REQUEST_AUDIO_CALL:
                // Only the first grant result is checked, and the call needs both a presenter and
                // a pending item.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && null != mPresenter
                        && null != pendingCallEventItem) {
                    FileLogUtils.d(TAG, "call request params: " + pendingCallEventItem.getPhoneNumber()
                            + " : " + pendingCallEventItem.getLineId() + " : " + true);
                    mPresenter.onCallClicked(pendingCallEventItem.getPhoneNumber(),
                            pendingCallEventItem.getLineId());
                }
                break;
        }
        // Cleared for every request code so a later grant cannot dial a stale conversation.
        pendingCallEventItem = null;

    }


    /**
     * Asks for free-form speech in the device locale; the result arrives in onActivityResult under
     * REQUEST_SPEECH_TO_TEXT.
     */
    private void promptSpeechInput() {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
          RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

      try {
        // No activity able to recognise speech shows a short toast.
        startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
      } catch (ActivityNotFoundException a) {
        Toast.makeText(getActivity(),
                "not supported",
            Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * Handles the app broadcasts registered in registerReciever; without a handler argument it
     * runs on the main thread.
     */
    private class MessageIntentsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            FileLogUtils.d(TAG, " BroadcastReceiver " + intent.getAction());
            String action = intent.getAction();

            switch (action) {
                case "com.valsaro.digits.android.ActionRefreshMsgsInd":
                    // A missing extra counts as true, which reloads the shown range replacing
                    // rows.
                    boolean isMessagesSyncInProgress = intent.getBooleanExtra("extra_logs_refresh_threads", true);
                    FileLogUtils.d(TAG, "MessagesSyncInProgress false loadMessages : " + isMessagesSyncInProgress);
                    if (isMessagesSyncInProgress) {
                        int count = messagesAdapter.getItemCount();
                        mRefreshList = true;
                        loadConversationsList(count);
                    } else if (isTablet) {
                        // On tablets without the sync flag, rows are rebound once the open thread
                        // has no unread messages left.
                        int unreadCount = new MessagesRepositoryInterface(context).getNumberOfUnreadMessagesForThread(mCurrentLaunchedThreadId);
                        FileLogUtils.d(TAG, "onReceive: isTablet = true, count: " + unreadCount);
                        if (unreadCount == 0) {
                            messagesAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Stops the swipe refresh spinner if it is still running.
                case "com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd":
                    if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                // Recounts error messages for the badge.
                case "com.valsaro.digits.android.UpdateErrMsgBadge":
                    rxUpdateErrMsgCount();
                    break;
                case "com.valsaro.digits.android.callback.contactchange":
                    try {
                        FileLogUtils.d(TAG, "UCC_RECEIVED_CONTACT_CHANGE");
                        // Skipped while a contact sync runs; otherwise the update waits 2 seconds.
                        if (!UCCMainApp.getInstance().contactSyncInProgress) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Contacts are updated in the database before the name caches
                                    // are cleared, so the reload below fetches fresh names.
                                    new MessagesRepositoryInterface(UCCMainApp.getInstance()).updateContactsInDb();
                                    synchronized (MessageDataHelper.getInstance().mContactNumbers) {
                                        MessageDataHelper.getInstance().mContactNumbers.clear();
                                        MessageDataHelper.getInstance().namesList.clear();
                                    }
                                    // Reloads rows, which requests contact data again for every
                                    // thread.
                                    refreshMessages();
                                }
                            }, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the paging subscription with one that maps each emission to the unread-thread query
     * and marks those threads read; list paging resumes only when loadConversationsList runs
     * again.
     */
    private void loadTotalUnreadList() {
        mCompositeDisposable.clear();
        Disposable disposable =
                mPaginator
                        .onBackpressureDrop()
                        .observeOn(Schedulers.io())
                        .concatMap(new Function<Long, Publisher<List<MessageModel>>>() {
                            @Override
                            public Publisher<List<MessageModel>> apply(Long offset) throws Exception {
                                mLoading = true;
                                // Runs on the io thread with a snapshot of the line filter.
                                return loadunreadThreads();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                MessagesFragment.this::unReadsTheads,
                                throwable ->
                                        FileLogUtils.e(TAG, "onError: " + throwable.getMessage(), throwable),
                                () -> FileLogUtils.d(TAG, "onComplete"));
        mCompositeDisposable.add(disposable);
        // Emitting 0 starts the single unread query.
        mPaginator.onNext(0L);
    }

    /**
     * Marks every unread thread read except rows in removedLogs; an empty result leaves selection
     * mode as it is.
     */
    private void unReadsTheads(List<MessageModel> list) {
        mLoading = false;
        ArrayList<String> selectedThreadList = new ArrayList<String>();
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                // Rows the user deselected during select-all are skipped.
                if (!messagesAdapter.removedLogs.contains(list.get(i)))
                    selectedThreadList.add(list.get(i).getThreadId());
            }

            UpdateUnreadMessageStatus(selectedThreadList);
        }

    }

    /**
     * Defers the unread query until subscription so it runs on the io thread.
     */
    private Flowable<List<MessageModel>> loadunreadThreads() {
        return Flowable.just(true)
                .map(aBoolean -> loadUnreadList(getContext(), (ArrayList<String>) mLineIdList.clone()));
    }

    /**
     * Queries unread threads for the lines, excluding contact type 4, and converts them with the
     * same conversion used for the list.
     */
    public List<MessageModel> loadUnreadList(final Context context,
            ArrayList<String> lineIdList) {
        MessagesRepositoryInterface messagesRepository = new MessagesRepositoryInterface(context);
        ArrayList<String> clone = new ArrayList<String>(lineIdList);

            List<ConversationData> conversationList = new ArrayList<>();
            // No line filter passes null as the line list.
            if (clone.size() == 0) {
                conversationList.addAll(messagesRepository.getListOfUnreadThreads(null, "presence.contact_type != 4"));
            } else {

                FileLogUtils.i(TAG, "loadMessagesList lineId:" + clone);
                conversationList.addAll(messagesRepository.getListOfUnreadThreads(clone, "presence.contact_type != 4"));
            }
            List<MessageModel> messageModelList = new ArrayList<>();
            if (!conversationList.isEmpty()) {
                messageModelList = loadMessagesList(conversationList, context);
            }

           return messageModelList;
        }

        /**
         * Returns a copy so callers cannot change the filter.
         */
        public ArrayList<String> getSelectedLines() {
            return (ArrayList<String>) mLineIdList.clone();

        }
  /**
   * Without active phone lines the state is rebuilt at once; otherwise it is rebuilt and reloaded
   * only when the number of active lines changed, and on tablets the pane closes if its line is no
   * longer selected.
   */
  public void lineActivationReceiverReceived() {
      List<Line> pLinesList = Lines.getInstance(getActivity()).getActivePhoneLines();
      if (pLinesList.isEmpty()) {
          setUpLinesData();;
      }
      else {
          FileLogUtils.d(TAG, "PreviouslyActive lines mLineIdList " + mActiveLines + "\n New active lines : "+ pLinesList );
          boolean refresh = false;
          // Only a change in count triggers a reload; swapping one line for another with the same
          // count does not.
          if(mLineIdList != null && pLinesList != null && mActiveLines.size() != pLinesList.size()){
              refresh = true;
          }
          FileLogUtils.d(TAG, " needRefresh " + refresh );
          if(refresh) {
              setUpLinesData();
                int count = messagesAdapter.getItemCount();
                mRefreshList = true;
                loadConversationsList(count);
          }
          // Removal is not forced, so the pane stays when its line is still selected.
          if(isTablet)
          removeConversationFragment(false);
      }
  }

  /**
   * Rebuilds the line state and, on tablets, closes the pane when its line is no longer selected.
   */
  public void lineDeactivationReceiverReceived() {
      setUpLinesData();
      if(isTablet)
      removeConversationFragment(false);
  }
}
