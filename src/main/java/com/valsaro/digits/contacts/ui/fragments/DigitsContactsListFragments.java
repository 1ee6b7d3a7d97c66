/*
 * Drives a contacts screen with three tabs (device contacts, favorites and cloud contacts), each
 * backed by its own RecyclerView and DigitsContactsAdapter, while the adapter field tracks the one
 * on screen. Loads are requested from ContactsLocalDataSource by tab and search text. Its
 * callbacks store the result in the shared contacts list and send a message so the handler hands
 * that list to the current adapter. Cloud download, upload and delete go through PABPresenter,
 * whose progress and result callbacks show popups. In ADD_CALL or CALL_TRANSFER mode, a picked
 * number is returned to the calling activity as a result intent.
 */
package com.valsaro.digits.contacts.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.data.source.ContactsDataSource;
import com.valsaro.digits.contacts.data.source.local.ContactsLocalDataSource;
import com.valsaro.digits.contacts.data.source.remote.ContactsRemoteDataSource;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.model.PhoneItem;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.contacts.presenter.PABPresenter;
import com.valsaro.digits.contacts.presenter.PABPresenterImpl;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.contacts.ui.adapter.DigitsContactsAdapter;
import com.valsaro.digits.contacts.ui.customview.ContactsPopupMenu;
import com.valsaro.digits.contacts.ui.customview.CustomGridLayoutManager;
import com.valsaro.digits.contacts.ui.customview.DockedSearchView;
import com.valsaro.digits.contacts.ui.dialog.ContactsChooseNumberDialog;
import com.valsaro.digits.contacts.util.KeyboardUtil;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.messages.presenter.MessageDataHelper;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.CustomActionModeActivity;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.adapters.NumberSelectionAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.dialog.CallTransferDialog;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.IndexFastScrollRecyclerView;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Implements the adapter, data-source, presenter, search, spinner and permission callback
 * interfaces, so all these results come back to this one instance. Most of the callbacks read or
 * change mSelectedContactView and adapter, and those two fields decide which list a result lands
 * in.
 */
public class DigitsContactsListFragments extends BaseFragment implements
        DigitsContactsAdapter.ContactsAdapterListener,
        ContactsDataSource.LoadContactsCallback, ContactsDataSource.LoadFavoriteContactsCallback,
        View.OnClickListener, DockedSearchView.OnSearchTextListener, ContactsDataSource.CloudContactsCallback,
        DockedSearchView.OnSearchViewDetachedListener, ContactsPopupMenu.contactPopupMenuListener, PABPresenter.View,
        SearchView.OnQueryTextListener, AdapterView.OnItemSelectedListener,
        ContactsDataSource.GetContactCallback, PermissionsStateListener,NeedPermissionDialogListener {

    public static final String TAG = "DigitsContactsListFragm";
    public ImageView mMoreOption;
    /**
     * Tab codes stored in mSelectedContactView. DEFAULT_SELECTED (-1) means no tab has been
     * recorded yet, and while it holds, spinnerItemSelection only stores the position it is given
     * and returns without loading anything.
     */
    public static int DEFAULT_SELECTED = -1;
    public static int CONTACTS_SELECTED = 0;
    public static int FAVORITE_SELECTED = 1;
    public static int CLOUD_SELECTED = 2;
    /**
     * Private twins of the public tab codes, with the same values 0, 1 and 2. cloudTabClicked and
     * favTabClicked pass these to spinnerItemSelection, so they must stay equal to CLOUD_SELECTED
     * and FAVORITE_SELECTED or a tab click would record the wrong tab.
     */
    private final int LOCAL_CONTACTS = 0;
    private final int FAVORITE_CONTACTS = 1;
    private final int CLOUD_CONTACTS = 2;
    /**
     * Argument key under which newInstance stores the Action and setupUI reads it back; a missing
     * value becomes SHOW_CONTACTS there.
     */
    public static final String ACTION_KEY = "action";
    /**
     * True when action is ADD_CALL or CALL_TRANSFER; set in setupUI. setupListeners then opens the
     * search view at once, and ending the action mode also finishes the host activity.
     */
    boolean mAddCallOrTransfer;
    /**
     * Current tab code. Tab clicks, the spinner and init read it to pick getContacts,
     * getFavoriteContacts or getCloudContacts. onDestroyView sets it back to DEFAULT_SELECTED.
     */
    public int mSelectedContactView = DEFAULT_SELECTED;
    /**
     * Points at whichever of the three tab adapters is on screen. Tab clicks, init and
     * restContactsList reassign it, and the handler writes every load result into it, so a result
     * shows in whatever list is current when the message is handled.
     */
    protected DigitsContactsAdapter adapter;
    protected DigitsContactsAdapter contactsAadapter;
    protected DigitsContactsAdapter favAdapter;
    protected DigitsContactsAdapter cloudAdapter;
    DigitsContactsActivity.Action action;
    private CustomGridLayoutManager linearLayoutManager, favLayoutManager, cloudLayoutManager;
    /**
     * Static, so shared by every instance. It holds NORMAL_MODE (0) or SEARCH_MODE (1), set from
     * the search text. In SEARCH_MODE a swipe refresh only stops the spinner, and onPause resets
     * the list and the search field.
     */
    public static int mode;
    /**
     * Set through setContactsCallback. When non-null it receives contact clicks, deletions and
     * detail-pane removal; each use checks it for null first.
     */
    public TabContainerFragment.ContactCallback mContactsCallback = null;
    /**
     * Latest list from any load callback. The three tabs share it, and each result replaces it
     * rather than merging into it, so the last callback to arrive decides what the handler shows.
     */
    List<Contact> contacts = new ArrayList();
    /**
     * Each of these four flags records a user action that was waiting for the read-contacts
     * permission. onRequestPermissionsResult replays only the first one set, in the order sync,
     * refresh, swipe, add, and clears that one.
     */
    boolean isRequestOnSyncClick = false;
    boolean isRequestOnRefreshClick = false;
    boolean isRequestOnSwipeRefresh = false;
    boolean isRequestAddContactClick = false;

    /**
     * Request code for the speech recognizer started by promptSpeechInput; onActivityResult
     * matches it to fill the search field with the spoken text.
     */
    public static final int REQUEST_SPEECH_TO_TEXT = 1001;
    /**
     * Singleton obtained in onCreate. Most load paths check it for null before use, and a null
     * value makes tab switches and refreshes load nothing.
     */
    ContactsLocalDataSource contactsLocalDataSource;
    /**
     * Callback for the custom action mode that startActionMode opens around the search container;
     * only its destruction does real work.
     */
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the action mode start; false would cancel it before it is shown.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the mode changes on prepare, so false reports that no update was made.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the mode hides the keyboard and reloads device contacts with an empty query.
            // In ADD_CALL or CALL_TRANSFER mode, closing the search also finishes the picking
            // activity.
            closeSearchView();
            if (mAddCallOrTransfer) {
                getActivity().finish();
            }
            // Shows again the overflow button that startActionMode hid.
            mMoreOptionImageView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Progress and completion popups for cloud download, upload and delete. Each field is set by
     * its show method and set to null after dismissal, which the null checks in
     * setABProgressResult and the delayed runnables rely on.
     */
    private PopupWindow downloadPopupWindow = null, syncPopupWindow = null, deletePopupWindow = null;
    /**
     * view is the root returned by onCreateView and is used for accessibility announcements. mView
     * is the first anchor passed to showMoreOptionPopupMenu, and the progress popups are shown
     * only once it is set.
     */
    private View view, mView;
    /**
     * Static flag, true while a progress popup is up. onContactClicked ignores taps while it
     * holds. It is cleared when a popup is dismissed, when a result is handled and in
     * onDestroyView.
     */
    public static boolean isWindowPopUp = false;
    private CustomToolbar mToolbar;
    private TextView mLineName;
    private LinesSpinner mLinesSpinner;
    /**
     * Built once in initMoreOptionPopupMenu. The result callbacks and spinnerItemSelection later
     * update its entries, and getPopupWindow keeps it focusable.
     */
    private ContactsPopupMenu mContactsPopupMenu;
    /**
     * Created in onCreate and bound to this fragment as its view. It carries the cloud sync,
     * download, delete and PCC document calls, and it reports back through setABProgressIndicator,
     * setABProgressResult and setCloudContact.
     */
    private PABPresenter pabPresenter;
    private boolean mIsConsultTransfer = false;
    /**
     * Set to false when the more-options menu opens. The next contact click is then swallowed and
     * sets it back to true.
     */
    private boolean isClickable = true;
    /**
     * Values stored in the static mode field by getSearchedContacts and init.
     */
    private int NORMAL_MODE = 0;
    private int SEARCH_MODE = 1;
    private RelativeLayout parent;
    private LinearLayout layout_select;
    private ImageView newContact;
    /**
     * Copy of the last favorites result, filled by handler message 1 and cleared before favorite
     * reloads so that only the new result ends up in it.
     */
    private List<Contact> favContactsList = new ArrayList<>();
    @BindView(R.id.more_options)
    ImageView mMoreOptionImageView;
    @BindView(R.id.contactsRecyclerView)
    IndexFastScrollRecyclerView mContactsRecyclerView;
    @BindView(R.id.contactsFavRecyclerView)
    IndexFastScrollRecyclerView mContactsFavRecyclerView;
    @BindView(R.id.contactsCloudRecyclerView)
    IndexFastScrollRecyclerView mContactsCloudRecyclerView;
    @BindView(R.id.imageview_clear_search)
    ImageView searchClearView;
    @BindView(R.id.contact_search)
    ImageView mContactSerchImageView;
    @BindView(R.id.edittext_search_contact)
    EditText editTextContactSerach;
    @BindView(R.id.lv_select)
    LinearLayout tv_selectall;
    @BindView(R.id.tv_mark_cancel)
    TextView tv_mark_cancel;
    @BindView(R.id.layout_selectall)
    LinearLayout layout_selectall;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.select_img)
    ImageView select_img;
    @BindView(R.id.top_contact_tab)
    public LinearLayout mContactTab;
    @BindView(R.id.top_fav_tab)
    public LinearLayout mFavoriteTab;
    @BindView(R.id.contact_tab_highlight)
    public View mContactTabHighlight;
    @BindView(R.id.fav_tab_highlight)
    public View mFavoriteTabHighlight;
    @BindView(R.id.top_cloud_tab)
    public LinearLayout mCloudTab;
    @BindView(R.id.cloud_tab_highlight)
    public View mCloudTabHighlight;
    @BindView(R.id.contacts_tab_layout_divider)
    View contacts_tab_layout_divider;
    @BindView(R.id.contacts_tablet_spacer)
    View contacts_tablet_spacer;
    @BindView(R.id.tvEmpty)
    TextView mTvEmpty;
    @BindView(R.id.tv_permission_settings)
    TextView tv_settings;
    @BindView(R.id.contacts_swipeRefreshLayout)
    public SwipeRefreshLayout mContactsSwipeRefreshLayout;
    @BindView(R.id.fab_contact)
    public FloatingActionButton fab_contact;
    @BindView(R.id.lv_no_permission)
    ScrollView lv_no_permission;

    @BindView(R.id.ibCall)
    ImageButton ibCall;
    @BindView(R.id.imageview_mic)
    ImageView imageview_mic;

    @BindView(R.id.contacts_tab_container)
    LinearLayout mContactsTabContainer;

    @BindView(R.id.contacts_parent_layout)
    LinearLayout contactsParentLayout;
    @BindView(R.id.internal_toolbar)
    CustomToolbar tabToolBar;
    @BindView(R.id.mask_view)
    View maskView;

    // Message codes: 0 = contacts loaded, 1 = favorites loaded, 2 = cloud contacts loaded
    Handler handler = new Handler() {
        // The no-argument Handler uses the looper of the thread that creates the fragment. Load
        // results are applied in a later message rather than inside the data-source callback.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case turns off the swipe-refresh spinner and pushes the shared contacts list
            // into the adapter that is current when the message is handled, not when the load was
            // made. Case 1 also snapshots the list into favContactsList.
            switch (msg.what) {
                case 0:
                    mContactsSwipeRefreshLayout.setRefreshing(false);
                    FileLogUtils.d(TAG, "Refresh off");
                    adapter.updateContactList(contacts);
                    break;
                case 1:
                    // clear followed by addAll copies the elements, so favContactsList keeps its
                    // own list even after contacts is reassigned by a later callback.
                    favContactsList.clear();
                    favContactsList.addAll(contacts);
                    mContactsSwipeRefreshLayout.setRefreshing(false);
                    FileLogUtils.d(TAG, "Refresh off");
                    adapter.updateContactList(contacts);
                    break;
                case 2:
                    mContactsSwipeRefreshLayout.setRefreshing(false);
                    FileLogUtils.i(TAG, "Refresh off");
                    adapter.updateContactList(contacts);
                    break;
            }
        }
    };


    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     * Arguments are passed through newInstance instead.
     */
    public DigitsContactsListFragments() {

    }

    /**
     * Packs the action and the consult-transfer flag into the arguments bundle. setupUI reads them
     * back, and sendContactResultToCall echoes the consult flag in its result.
     */
    public static DigitsContactsListFragments newInstance(DigitsContactsActivity.Action action, boolean isConsultTransfer) {
        Bundle args = new Bundle();
        args.putSerializable(ACTION_KEY, action);
        args.putBoolean("is_consult_transfer", isConsultTransfer);
        DigitsContactsListFragments fragment = new DigitsContactsListFragments();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data source and presenter are created before any view exists. bind registers this
        // fragment as the PABPresenter.View that receives progress and result calls.
        contactsLocalDataSource = ContactsLocalDataSource.getInstance(getActivity());
        pabPresenter = new PABPresenterImpl(getActivity(), UCCABContactInteractorImpl.getInstance(getActivity()));
        pabPresenter.bind(this);

        // mSelectedContactView is still DEFAULT_SELECTED here, so this only records the contacts
        // tab and returns. No load is started before the views exist.
        spinnerItemSelection(CONTACTS_SELECTED);

        // Registers this fragment for permission-dialog callbacks. onDestroy unregisters it only
        // if it is still the registered listener.
        PermissionsUtil.getInstance().setNeedPermissionDialogListener(this);
        // The prompt is asked at most once per stored flag, because the flag is cleared before
        // asking. Later launches without permission only set showPermission, so that onResume
        // shows the no-permission panel.
        if (PersistenceManager.getInstance().isShowContactPermission() && !PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            PersistenceManager.getInstance().setShowContactPermission(false);
            PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, DigitsContactsListFragments.this, getChildFragmentManager());
        } else if (!PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            showPermission = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digits_contacts_list_fragments;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, " setupUI() start ");
        // These toolbar views are looked up in the host activity, not in this fragment's layout,
        // so any of them is null when the host lacks that id. Several later uses check for null
        // before touching them.
        mToolbar = getActivity().findViewById(R.id.internal_toolbar);
        mMoreOption = getActivity().findViewById(R.id.toolbar_more_option);
        mLinesSpinner = getActivity().findViewById(R.id.toolbar_lines_spinner);
        mLineName = getActivity().findViewById(R.id.line_name);
        newContact = getActivity().findViewById(R.id.voice_mail_image_view);

        if (getArguments() != null) {
            action = (DigitsContactsActivity.Action) getArguments().getSerializable(ACTION_KEY);
            mIsConsultTransfer = getArguments().getBoolean("is_consult_transfer", false);
        }

        // Missing arguments or a missing action both fall back to showing contacts.
        if (action == null) {
            action = DigitsContactsActivity.Action.SHOW_CONTACTS;
        }
        if (getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).changeToolBarIconClick(DashBoardActivity.TitleIconAction.SHOW_DRAWER);
        }

        // Both pick actions share one flag, which drives opening the search at once and finishing
        // the activity when the action mode ends.
        mAddCallOrTransfer = DigitsContactsActivity.Action.ADD_CALL == action
                || DigitsContactsActivity.Action.CALL_TRANSFER == action;


        // Each of the three lists gets its own layout manager and adapter, built the same way. All
        // three adapters share layout_selectall and select_img, so the selection-mode bar is
        // common to every tab.
        linearLayoutManager = new CustomGridLayoutManager(getContext());
        mContactsRecyclerView.setLayoutManager(linearLayoutManager);
        contactsAadapter = new DigitsContactsAdapter(getActivity(), this, layout_selectall, select_img);
        mContactsRecyclerView.setAdapter(contactsAadapter);
        parent = getActivity().findViewById(R.id.parent);
        layout_select = getActivity().findViewById(R.id.layout_select);

        // Fast-scroll index bar styling. The favorite and cloud lists below repeat the same
        // values, so a style change has to be made in all three blocks.
        mContactsRecyclerView.setIndexTextSize(12);
        mContactsRecyclerView.setIndexBarCornerRadius(getActivity().getResources().getDimensionPixelSize(R.dimen.index_bar_corner_radius));
        mContactsRecyclerView.setIndexBarTransparentValue(0.9f);
        mContactsRecyclerView.setIndexbarMargin(0f);
        mContactsRecyclerView.setIndexbarWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.index_bar_width));
        mContactsRecyclerView.setPreviewPadding(0);
        mContactsRecyclerView.setIndexBarTextColor("#FFFFFF");
        mContactsRecyclerView.setIndexBarColor("#e20074");
        mContactsRecyclerView.setIndexBarVisibility(true);
        mContactsRecyclerView.setIndexbarHighLateTextColor("#33334c");
        mContactsRecyclerView.setIndexBarHighLateTextVisibility(true);

        InstrumentationCallbacks.setOnClickListenerCalled(tv_settings, this);

        // setHasFixedSize tells RecyclerView that item changes do not change the list's own size.
        // The view cache keeps 15 off-screen rows bound for quick reuse.
        mContactsRecyclerView.setHasFixedSize(true);
        mContactsRecyclerView.setItemViewCacheSize(15);

        favLayoutManager = new CustomGridLayoutManager(getContext());
        mContactsFavRecyclerView.setLayoutManager(favLayoutManager);
        favAdapter = new DigitsContactsAdapter(getActivity(), this, layout_selectall, select_img);
        mContactsFavRecyclerView.setAdapter(favAdapter);
        mContactsFavRecyclerView.setIndexTextSize(12);
        mContactsFavRecyclerView.setIndexBarCornerRadius(getActivity().getResources().getDimensionPixelSize(R.dimen.index_bar_corner_radius));
        mContactsFavRecyclerView.setIndexBarTransparentValue(0.9f);
        mContactsFavRecyclerView.setIndexbarMargin(0f);
        mContactsFavRecyclerView.setIndexbarWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.index_bar_width));
        mContactsFavRecyclerView.setPreviewPadding(0);
        mContactsFavRecyclerView.setIndexBarTextColor("#FFFFFF");
        mContactsFavRecyclerView.setIndexBarColor("#e20074");
        mContactsFavRecyclerView.setIndexBarVisibility(true);
        mContactsFavRecyclerView.setIndexbarHighLateTextColor("#33334c");
        mContactsFavRecyclerView.setIndexBarHighLateTextVisibility(true);
        mContactsFavRecyclerView.setHasFixedSize(true);
        mContactsFavRecyclerView.setItemViewCacheSize(15);

        cloudLayoutManager = new CustomGridLayoutManager(getContext());
        mContactsCloudRecyclerView.setLayoutManager(cloudLayoutManager);
        cloudAdapter = new DigitsContactsAdapter(getActivity(), this, layout_selectall, select_img);
        mContactsCloudRecyclerView.setAdapter(cloudAdapter);
        mContactsCloudRecyclerView.setIndexTextSize(12);
        mContactsCloudRecyclerView.setIndexBarCornerRadius(getActivity().getResources().getDimensionPixelSize(R.dimen.index_bar_corner_radius));
        mContactsCloudRecyclerView.setIndexBarTransparentValue(0.9f);
        mContactsCloudRecyclerView.setIndexbarMargin(0f);
        mContactsCloudRecyclerView.setIndexbarWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.index_bar_width));
        mContactsCloudRecyclerView.setPreviewPadding(0);
        mContactsCloudRecyclerView.setIndexBarTextColor("#FFFFFF");
        mContactsCloudRecyclerView.setIndexBarColor("#e20074");
        mContactsCloudRecyclerView.setIndexBarVisibility(true);
        mContactsCloudRecyclerView.setIndexbarHighLateTextColor("#33334c");
        mContactsCloudRecyclerView.setIndexBarHighLateTextVisibility(true);
        mContactsCloudRecyclerView.setHasFixedSize(true);
        mContactsCloudRecyclerView.setItemViewCacheSize(15);

        // SHOW_CONTACTS enables the options menu. ADD_CALL and CALL_TRANSFER share one body: they
        // show the call button for dialing typed digits and hide the toolbar overflow button.
        switch (action) {
            case SHOW_CONTACTS: {
                setHasOptionsMenu(true);
                mMoreOptionImageView.setVisibility(View.GONE);
                break;
            }
            case ADD_CALL:
            case CALL_TRANSFER: {
                ibCall.setVisibility(View.VISIBLE);
                InstrumentationCallbacks.setOnClickListenerCalled(ibCall, this);

                if (mMoreOption != null) {
                    mMoreOption.setVisibility(View.GONE);
                }
            }

            break;

        }
        // This hides mMoreOptionImageView for every action, which also covers the SHOW_CONTACTS
        // case above.
        mMoreOptionImageView.setVisibility(View.GONE);
        // Pick actions still enable the options menu, but they hide the search icon, because the
        // search opens on its own in those modes.
        if (!action.equals(DigitsContactsActivity.Action.SHOW_CONTACTS)) {
            setHasOptionsMenu(true);
            mContactSerchImageView.setVisibility(View.GONE);
        }
        // setupListeners may open the search view straight away in pick mode, so it runs only
        // after action and mAddCallOrTransfer are set.
        setupListeners();
        initMoreOptionPopupMenu();
        mContactsTabContainer.setVisibility(View.VISIBLE);

        // A fresh or recreated view starts on the contacts tab unless another tab was recorded. On
        // tablets the contacts tab is always forced, and the toolbar shows the add icon and the
        // contacts title.
        if (mSelectedContactView == DEFAULT_SELECTED) {
            mSelectedContactView = CONTACTS_SELECTED;
        }
        if (isTablet) {
            mSelectedContactView = CONTACTS_SELECTED;

            if (tabToolBar != null) {
                tabToolBar.setActionButtonDrawable(R.drawable.ic_add_alternative);
                tabToolBar.setTitle(getContext().getString(R.string.contacts));

            }
            contacts_tab_layout_divider.setVisibility(View.GONE);
            contacts_tablet_spacer.setVisibility(View.VISIBLE);
        }

        if (mMoreOption != null) {
            InstrumentationCallbacks.setOnClickListenerCalled(mMoreOption, this);
        }
        // Each adapter is told whether the keyboard is showing and rebinds all its rows. The null
        // checks let the listener fire for adapters that were never built.
        KeyboardUtil.addKeyboardToggleListener(getActivity(), isVisible -> {
            if (contactsAadapter != null) {
                contactsAadapter.isKeyboardOpen = isVisible;
                contactsAadapter.notifyDataSetChanged();
            }
            if (favAdapter != null) {
                favAdapter.isKeyboardOpen = isVisible;
                favAdapter.notifyDataSetChanged();
            }

            if (cloudAdapter != null) {
                cloudAdapter.isKeyboardOpen = isVisible;
                cloudAdapter.notifyDataSetChanged();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(imageview_mic, this);

        // Gives screen readers a spoken form of the search field. A digits-only entry is read as
        // separate digits; anything else is read as the text followed by the search label.
        View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String dialString = editTextContactSerach.getText().toString();
                if (!TextUtils.isEmpty(dialString) && TextUtils.isDigitsOnly(dialString)) {
                    // The pattern matches every character except the last and appends two spaces
                    // after it. For example, 123 becomes "1  2  3", so each digit is spoken on its
                    // own.
                    String firstDigit = dialString.replaceAll(".(?!$)", "$0  ");
                    info.setText(firstDigit);
                } else {
                    // An empty field also lands here, because empty text fails the first test, and
                    // it is read as the search label alone.
                    String add = dialString + getContext().getResources().getString(R.string.search);
                    info.setText(add);
                }


            }
        };

        editTextContactSerach.setAccessibilityDelegate(mAccessibilityDelegate);

    }

    /**
     * Static helper. color is a resource id that ContextCompat resolves, not a color value. The
     * item's existing icon is wrapped with DrawableCompat, tinted, and set back on the item.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable defaultMenuIcon = item.getIcon();
        Drawable wrapped = DrawableCompat.wrap(defaultMenuIcon);
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, color));
        item.setIcon(wrapped);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With permission, init runs on every resume and reloads or re-searches the current tab.
        // The PCC document is requested on each resume until the preference reports it done.
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            init();
            lv_no_permission.setVisibility(View.GONE);
            if (ContactSettingsPreference.getContactIsGetPCCDone(UCCMainApp.getInstance()) == false) {
                pabPresenter.getPCCDoc();
            }
        } else {
            FileLogUtils.i(TAG, "onResume no contact permission to read contacts");
            // Without permission, the panel is shown only when onCreate set showPermission, and
            // the flag is consumed here, so this happens on one resume only.
            if (showPermission) {
                lv_no_permission.setVisibility(View.VISIBLE);
                showPermission = false;
            }
        }

        // Passes isResumed() so the dashboard can switch between dialer and contacts visibility;
        // onPause makes the same call.
        if (getActivity() != null && getActivity() instanceof DashBoardActivity)
            ((DashBoardActivity) getActivity()).setDialerOrContactVisibility(isResumed());
        if(mLineName!=null)
        mLineName.setVisibility(View.GONE);
        if(mLinesSpinner!=null)
        mLinesSpinner.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving during a search reloads the tab unfiltered and clears the search field, so the
        // next visit starts without a filter.
        if (mode == SEARCH_MODE)
            if (contactsLocalDataSource != null)
                restContactsList();

        if (getActivity() != null && getActivity() instanceof DashBoardActivity)
            ((DashBoardActivity) getActivity()).setDialerOrContactVisibility(isResumed());
    }

    /**
     * Starts contact monitoring, then takes one of two paths. Text still in the search field is
     * re-issued as a filtered query for the current tab. Otherwise, unless a load is already
     * running, the data source is reset, rebound to this fragment's loader and the current tab is
     * reloaded in full, with adapter pointed at its list.
     */
    private void init() {
        UCCABContactInteractorImpl.getInstance(getActivity()).startMoniteringContacts();

        if (editTextContactSerach != null) {
            if (!TextUtils.isEmpty(editTextContactSerach.getText().toString())) {
                String s = editTextContactSerach.getText().toString();

                FileLogUtils.d(TAG, "onTextChanged(): Filter text: " + s);
                // Repeats the TextWatcher's work for text that survived a pause: the search key,
                // the mode and a filtered query for the chosen tab.
                adapter.updateSearchKey(s);

                if (TextUtils.isEmpty(s)) {
                    mode = NORMAL_MODE;
                } else {
                    mode = SEARCH_MODE;
                }

                if (contactsLocalDataSource != null) {
                    if (mSelectedContactView == CONTACTS_SELECTED)
                        contactsLocalDataSource.getContacts(this, s);
                    else if (mSelectedContactView == FAVORITE_SELECTED)
                        contactsLocalDataSource.getFavoriteContacts(this, s, false);
                    else if (mSelectedContactView == CLOUD_SELECTED) {
                        // When the device is primary, the cloud tab shows device contacts, so
                        // getContacts is used instead of getCloudContacts. Most cloud load paths
                        // in this class repeat this choice.
                        if (ContactSettingsPreference.getIsDevicePrimary(getActivity()))
                            contactsLocalDataSource.getContacts(this, s);
                        else
                            contactsLocalDataSource.getCloudContacts(this, s);

                    }
                }

                // If the data source is missing or isLoaderManagerSet() returns true, the
                // filtered search issued above stands and the full reload below is skipped.
                // Otherwise the search text is cleared, which fires the TextWatcher with an empty
                // query, and the method goes on to the full reload.
                if (contactsLocalDataSource == null || contactsLocalDataSource.isLoaderManagerSet()) {
                    return;
                }
                editTextContactSerach.setText("");

            }
        }
        // The reset and reload are skipped while loadContactIsProgress is set, so a resume during
        // a load leaves that load running.
        if (contactsLocalDataSource != null && !contactsLocalDataSource.loadContactIsProgress) {
            contactsLocalDataSource.resetData();
            // The LoaderManager is handed to the data source before initContactsLoader runs.
            contactsLocalDataSource.setLoaderManager(LoaderManager.getInstance(this));
            contactsLocalDataSource.initContactsLoader(getActivity());

            // DEFAULT_SELECTED is treated as the contacts tab here.
            if (mSelectedContactView == CONTACTS_SELECTED || mSelectedContactView == DEFAULT_SELECTED) {

                adapter = contactsAadapter;
                // Both branches issue the same unfiltered load; the first pass additionally sets
                // mFirstLoad to false.
                if (!mFirstLoad)
                    contactsLocalDataSource.getContacts(this, "");
                else {
                    contactsLocalDataSource.getContacts(this, "");
                    mFirstLoad = false;
                }
            } else if (mSelectedContactView == FAVORITE_SELECTED) {
                adapter = favAdapter;
                // favContactsList is emptied before the reload, so the handler's copy comes only
                // from the new result.
                favContactsList.clear();
                contactsLocalDataSource.getFavoriteContacts(this, "", false);

            } else if (mSelectedContactView == CLOUD_SELECTED) {
                adapter = cloudAdapter;
                if (ContactSettingsPreference.getIsDevicePrimary(getActivity()))
                    contactsLocalDataSource.getContacts(this, "");
                else
                    contactsLocalDataSource.getCloudContacts(this, "");

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters of all three tabs have their disposables released.
        if (adapter != null) {
            adapter.disposeCompositeDisposable();
        }
        // The checks against adapter keep the active adapter, which is always one of the three,
        // from being disposed a second time.
        if (contactsAadapter != null && contactsAadapter != adapter) {
            contactsAadapter.disposeCompositeDisposable();
        }
        if (favAdapter != null && favAdapter != adapter) {
            favAdapter.disposeCompositeDisposable();
        }
        if (cloudAdapter != null && cloudAdapter != adapter) {
            cloudAdapter.disposeCompositeDisposable();
        }

        if (contactsLocalDataSource != null) {
            contactsLocalDataSource.resetData();
        }
        isWindowPopUp = false;
        contacts.clear();
        // Until setupUI runs again, the reset to DEFAULT_SELECTED makes spinnerItemSelection only
        // record the tab, just as after construction.
        mSelectedContactView = DEFAULT_SELECTED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared listener is cleared only if it still points at this fragment, so a
        // registration made by a newer instance is kept.
        if(PermissionsUtil.getInstance().getNeedPermissionDialogListener()==this){
            PermissionsUtil.getInstance().setNeedPermissionDialogListener(null);
        }
        // The action-mode callback is cleared only while the activity stays alive; a finishing
        // activity is left as it is.
        if(getActivity() != null && !getActivity().isFinishing()) {
            if(getActivity() instanceof CustomActionModeActivity)
            ((CustomActionModeActivity) getActivity()).clearActionModeCallback();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setupListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(searchClearView, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mContactSerchImageView, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mMoreOptionImageView, this);

        // The contacts tab starts selected, matching the tab that setupUI chose by default.
        mContactTab.setSelected(true);
        // In pick mode the search opens at once, with the keyboard on phones.
        if (mAddCallOrTransfer) {
            openSearchView();
        }

        InstrumentationCallbacks.setOnClickListenerCalled(tv_selectall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all on the current adapter and swaps the checkbox image. The
                // unselected image takes the theme's icon tint; the selected image clears the
                // filter so it shows its own colors.
                if (adapter.isSelectAll) {
                    adapter.isSelectAll = false;
                    select_img.setImageResource(R.drawable.magenta_circle_inactive);
                    select_img.setColorFilter(ThemeUtils.getColorFromTheme(getContext(), R.attr.iconTintColor));
                    adapter.selectAll(false);
                } else {
                    adapter.isSelectAll = true;
                    select_img.setImageResource(R.drawable.sent_copy);
                    select_img.setColorFilter(Color.TRANSPARENT);
                    adapter.selectAll(true);
                }
            }
        });


        InstrumentationCallbacks.setOnClickListenerCalled(tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected contact is deleted on the server by id and removed from the
                // adapter's list. Selection mode then ends and the list rebinds. With nothing
                // selected, only the exit from selection mode runs.
                if (adapter.selectedList != null && adapter.selectedList.size() > 0) {
                    for (int i = 0; i < adapter.selectedList.size(); i++) {
                        Contact contact = adapter.selectedList.get(i);
                        ContactsRemoteDataSource.deleteContact(contact.getId());
                        adapter.contactsList.remove(contact);
                    }
                }
                layout_selectall.setVisibility(View.GONE);
                adapter.longClickEnabled = false;
                adapter.selectedList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        InstrumentationCallbacks.setOnClickListenerCalled(tv_mark_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode without deleting anything: hides the bar, turns off
                // long-click selection, unselects every row and rebinds.
                layout_selectall.setVisibility(View.GONE);
                adapter.longClickEnabled = false;
                adapter.selectedList.clear();
                adapter.selectAll(false);
                adapter.notifyDataSetChanged();
            }
        });

        mContactsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without connectivity, the spinner that the gesture started is stopped straight
                // after the toast.
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    refreshContactOnSwipe();
                } else {
                    Utils.showNoNetworkToast(getActivity());
                    if (mContactsSwipeRefreshLayout != null)
                        mContactsSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mContactsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pv, MotionEvent event) {
                // The index preview is shown for any touch and hidden on ACTION_CANCEL. Returning
                // false leaves the event to the list, so scrolling still works; the two listeners
                // below do the same.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mContactsRecyclerView.setPreviewVisibility(false);
                } else {
                    mContactsRecyclerView.setPreviewVisibility(true);
                }

                return false;
            }
        });
        mContactsFavRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pv, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mContactsFavRecyclerView.setPreviewVisibility(false);
                } else {
                    mContactsFavRecyclerView.setPreviewVisibility(true);
                }
                return false;
            }
        });
        mContactsCloudRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pv, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mContactsCloudRecyclerView.setPreviewVisibility(false);
                } else {
                    mContactsCloudRecyclerView.setPreviewVisibility(true);
                }
                return false;
            }
        });

        // The add-contact button works only when showing contacts; pick modes hide it.
        if (DigitsContactsActivity.Action.SHOW_CONTACTS.equals(action)) {
            InstrumentationCallbacks.setOnClickListenerCalled(fab_contact, this);
        } else {
            fab_contact.setVisibility(View.GONE);
        }

        InstrumentationCallbacks.setOnClickListenerCalled(mContactTab, v -> contactTabClicked());
        InstrumentationCallbacks.setOnClickListenerCalled(mFavoriteTab, view -> favTabClicked());
        InstrumentationCallbacks.setOnClickListenerCalled(mCloudTab, view -> cloudTabClicked());


        // Every text change sets the trimmed text as the search key on all three adapters and
        // reruns the query for the chosen tab, so a later tab switch already has the key.
        editTextContactSerach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                FileLogUtils.d(TAG, "onTextChanged(): Filter text: " + s.toString());
                if (contactsAadapter != null)
                    contactsAadapter.updateSearchKey(s.toString().trim());

                if (favAdapter != null)
                    favAdapter.updateSearchKey(s.toString().trim());

                if (cloudAdapter != null)
                    cloudAdapter.updateSearchKey(s.toString().trim());

                getSearchedContacts(s.toString().trim());

                // Any text change while the clear button is hidden, including a change to empty
                // text, shows the clear button and hides the mic.
                if (searchClearView.getVisibility() == View.GONE) {
                    searchClearView.setVisibility(View.VISIBLE);
                    imageview_mic.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Makes the cloud list current. adapter is switched before spinnerItemSelection, so that
     * method's selected-view update and clearSelections act on the cloud adapter. Any search
     * already typed is applied last.
     */
    public void cloudTabClicked() {
        adapter = cloudAdapter;
        mContactsRecyclerView.setVisibility(View.GONE);
        mContactsCloudRecyclerView.setVisibility(View.VISIBLE);
        mContactsFavRecyclerView.setVisibility(View.GONE);
        spinnerItemSelection(CLOUD_CONTACTS);
        mContactTabHighlight.setVisibility(View.GONE);
        mFavoriteTabHighlight.setVisibility(View.GONE);
        mCloudTabHighlight.setVisibility(View.VISIBLE);
        fab_contact.setVisibility(View.VISIBLE);
        mContactTab.setSelected(false);
        mFavoriteTab.setSelected(false);
        mCloudTab.setSelected(true);
        updateContactSearch();
    }

    /**
     * Same sequence as cloudTabClicked for favorites, except that the add-contact button is hidden
     * on this tab.
     */
    public void favTabClicked() {
        adapter = favAdapter;
        mContactsRecyclerView.setVisibility(View.GONE);
        mContactsCloudRecyclerView.setVisibility(View.GONE);
        mContactsFavRecyclerView.setVisibility(View.VISIBLE);
        spinnerItemSelection(FAVORITE_CONTACTS);
        mCloudTabHighlight.setVisibility(View.GONE);
        mContactTabHighlight.setVisibility(View.GONE);
        mFavoriteTabHighlight.setVisibility(View.VISIBLE);
        fab_contact.setVisibility(View.GONE);
        mContactTab.setSelected(false);
        mFavoriteTab.setSelected(true);
        mCloudTab.setSelected(false);
        updateContactSearch();
    }

    public void contactTabClicked() {
        adapter = contactsAadapter;
        mContactsRecyclerView.setVisibility(View.VISIBLE);
        mContactsFavRecyclerView.setVisibility(View.GONE);
        mContactsCloudRecyclerView.setVisibility(View.GONE);
        // 0 is the contacts tab code, the same value as CONTACTS_SELECTED.
        spinnerItemSelection(0);
        mFavoriteTabHighlight.setVisibility(View.GONE);
        mCloudTabHighlight.setVisibility(View.GONE);
        mContactTabHighlight.setVisibility(View.VISIBLE);
        fab_contact.setVisibility(View.VISIBLE);
        mContactTab.setSelected(true);
        mFavoriteTab.setSelected(false);
        mCloudTab.setSelected(false);
        updateContactSearch();
    }

    /**
     * Reloads the current tab unfiltered after a swipe. It does nothing while a load is running,
     * and in SEARCH_MODE it only stops the spinner. Without permission it records the request and
     * asks for permission; the request is replayed once permission is granted.
     */
    protected void refreshContactOnSwipe() {
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            if (contactsLocalDataSource != null && !contactsLocalDataSource.loadContactIsProgress) {
                if (mode == SEARCH_MODE) {
                    FileLogUtils.d(TAG, "onRefresh search mode is on");
                    mContactsSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (mSelectedContactView == CONTACTS_SELECTED) {
                        mContactsSwipeRefreshLayout.setRefreshing(true);
                        contactsLocalDataSource.getContacts(this, "");
                        FileLogUtils.d(TAG, "Refresh on");
                    } else if (mSelectedContactView == CLOUD_SELECTED) {
                        mContactsSwipeRefreshLayout.setRefreshing(true);
                        FileLogUtils.d(TAG, "Refresh on");
                        // A cloud tab on a non-primary device asks the presenter for a server sync
                        // and shows a non-cancelable dialog. setABProgressResult later sees that
                        // dialog, dismisses it and reloads the cloud contacts.
                        if (ContactSettingsPreference.getIsDevicePrimary(getActivity())) {
                            contactsLocalDataSource.getContacts(this, "");
                        } else {
                            // When this check returns true the sync is skipped and only the
                            // spinner is stopped.
                            if (!Utils.isLineNotActiveShowErrorDialog(getContext())) {
                                pabPresenter.clickOnSyncToDevice(false);
                                cloudContactSyncProgressDialog = new ProgressDialog(getActivity(), R.style.AlertDialog);
                                cloudContactSyncProgressDialog.setMessage(getResources().getString(R.string.syncing_cloud_contact));
                                cloudContactSyncProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                cloudContactSyncProgressDialog.setCancelable(false);
                                cloudContactSyncProgressDialog.show();
                            } else {
                                mContactsSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    } else if (mSelectedContactView == FAVORITE_SELECTED) {
                        mContactsSwipeRefreshLayout.setRefreshing(true);
                        FileLogUtils.d(TAG, "Refresh on");
                        contactsLocalDataSource.getFavoriteContacts(this, "", false);
                    }

                }
            }
        } else {
            isRequestOnSwipeRefresh = true;
            PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, DigitsContactsListFragments.this, getChildFragmentManager());
            if (mContactsSwipeRefreshLayout != null)
                mContactsSwipeRefreshLayout.setRefreshing(false);
        }
    }


    public View getSearchView() {
        return editTextContactSerach;
    }

    /**
     * Phones also focus the field and force the soft keyboard; tablets leave focus as it is.
     */
    private void openSearchView() {
        startActionMode();
        if (!this.isTablet) {
            editTextContactSerach.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editTextContactSerach, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * Always reloads device contacts with an empty query, whatever tab is chosen.
     */
    private void closeSearchView() {
        KeyboardUtil.hideSoftKeyboard(getActivity());
        if (contactsLocalDataSource != null)
            contactsLocalDataSource.getContacts(this, "");

    }

    /**
     * Casts the host to CustomActionModeActivity, so this fragment must live in one. The search
     * container slides down in 500 ms on entry and up in 400 ms on exit.
     */
    private void startActionMode() {
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down);
        slideIn.setDuration(500);
        slideIn.setInterpolator(new DecelerateInterpolator());

        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up);
        slideOut.setDuration(400);
        slideOut.setInterpolator(new AccelerateInterpolator());

        CustomActionModeActivity activity = (CustomActionModeActivity) getActivity();
        activity.startCustomActionMode(mActionModeCallback, R.id.contacts_search_view_container, slideIn, slideOut);
        mMoreOptionImageView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Ignored while a progress popup is up, and the first click after the more-options menu opened
     * is swallowed. In selection mode a click toggles the contact; otherwise the action decides
     * what happens.
     */
    @Override
    public void onContactClicked(Contact contact, int adapterPosition, int layoutPosition) {
        if (isWindowPopUp)
            return;
        if (isClickable == false) {
            isClickable = true;
            return;
        }

        if (adapter.longClickEnabled) {
            adapter.selectOrDeselect(contact);
        } else {
            if (action != null) {
                switch (action) {
                    // Marks the contact as clicked in the adapter and rebinds. Only tablets also
                    // forward the click to mContactsCallback.
                    case SHOW_CONTACTS: {
                        if (this.isTablet) {
                            if (mContactsCallback != null)
                                mContactsCallback.onContactClicked(contact.getId(), contact.getLookUpKey(), false, isCloudContact());
                        }
                        FileLogUtils.d(TAG, "onContactClicked() contact=" + contact + ", adapterPosition=" + adapterPosition + ", layoutPosition=" + layoutPosition);
                        adapter.updateContactClick(contact.getId());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Phones open the choose-number dialog with action type -1. The chosen line
                    // either goes through the transfer confirmation for CALL_TRANSFER, using the
                    // caller's name and photo from the activity intent, or goes straight back as
                    // the result.
                    case ADD_CALL:
                    case CALL_TRANSFER:
                        if (this.isTablet) {
                            if (mContactsCallback != null)
                                mContactsCallback.onContactClicked(contact.getId(), contact.getLookUpKey(), false, isCloudContact());
                            adapter.updateContactClick(contact.getId());
                            adapter.notifyDataSetChanged();
                        } else {
                            showContactDetails(contact, -1, new ContactsChooseNumberDialog.Listener() {
                                @Override
                                public void onItemClicked(String line, boolean isVideo) {
                                    if (action.equals(DigitsContactsActivity.Action.CALL_TRANSFER))
                                        showCallTransferDialog(getActivity().getIntent().getStringExtra("name"), getActivity().getIntent().getStringExtra("photo"), contact.getDisplayName(), contact.getPhotoThumbnailUri(), line, isVideo);
                                    else
                                        sendContactResultToCall(contact.getDisplayName(), line, isVideo);
                                }
                            });
                            if (mContactsCallback != null)
                                mContactsCallback.onContactClicked(contact.getId(), contact.getLookUpKey(), false, isCloudContact());
                        }
                        break;
                }
            } else {

                // With no action, clicks behave as in SHOW_CONTACTS.
                if (this.isTablet) {
                    if (mContactsCallback != null)
                        mContactsCallback.onContactClicked(contact.getId(), contact.getLookUpKey(), false, isCloudContact());
                }
                adapter.updateContactClick(contact.getId());
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns the name, the line, the consult flag and the video flag to the caller with
     * RESULT_OK, then finishes the activity, which ends the picking screen.
     */
    private void sendContactResultToCall(String contactName, String line, boolean isVideo) {
        KeyboardUtil.hideSoftKeyboard(getActivity());
        Intent result = new Intent();
        result.putExtra("name", contactName);
        result.putExtra("line", line);
        result.putExtra("is_consult_transfer", mIsConsultTransfer);
        result.putExtra("is_video", isVideo);
        // getBooleanExtra falls back to false when the extra is absent. The catch covers a null
        // activity or intent: it only logs, and the extra is left out.
        try {
            result.putExtra("extra_is_holded_call", getActivity().getIntent().getBooleanExtra("extra_is_holded_call", false));
        } catch (NullPointerException e) {
            FileLogUtils.d(TAG, "cannot set held call extra");
        }
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    @Override
    public void onContactsLoaded(List<Contact> flist) {
        contacts = flist;
        if (flist != null) {
            mTvEmpty.setVisibility(flist.isEmpty() ? View.VISIBLE : View.GONE);
            FileLogUtils.d(TAG, "contacts loaded " + flist.size());
        } else {
            FileLogUtils.e(TAG, "contacts null");
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onFavoriteContactsLoaded(List<Contact> flist) {
        contacts = flist;
        if (flist != null) {
            mTvEmpty.setVisibility(flist.isEmpty() ? View.VISIBLE : View.GONE);
            FileLogUtils.d(TAG, "fav contacts loaded" + flist.size());
        } else
            FileLogUtils.e(TAG, "fav contacts null");
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onCloudContactsLoaded(List<Contact> flist) {
        contacts = flist;
        if (flist != null) {
            mTvEmpty.setVisibility(flist.isEmpty() ? View.VISIBLE : View.GONE);
            FileLogUtils.d(TAG, "cloud contacts loaded" + flist.size());
        } else
            FileLogUtils.e(TAG, "cloud contacts null");
        handler.sendEmptyMessage(2);
    }

    /*
     * Error in fetching contact
     */
    @Override
    public void onDataNotAvailable() {
        FileLogUtils.i(TAG, "datanotavailable");
        // Only the favorites tab reacts: both lists are emptied and the adapter shows an empty
        // list. Other tabs keep their current rows.
        if (mSelectedContactView == FAVORITE_SELECTED) {
            favContactsList.clear();
            contacts.clear();
            adapter.updateContactList(contacts);
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for every view that was given this fragment as its click listener.
        switch (v.getId()) {
            case R.id.contact_search:
                mContactSerchImageView.setVisibility(View.GONE);
                openSearchView();
                break;
            case R.id.fab_contact:
                onAddContactClicked();
                break;
            case R.id.tv_permission_settings:
                // Opens this app's page in system settings. The request code goes to the
                // activity's startActivityForResult, so the result reaches the activity, not this
                // fragment.
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                getActivity().startActivityForResult(intent, DashBoardActivity.REQUEST_APP_SETTINGS);
                break;
            case R.id.imageview_clear_search:
                // setText fires the TextWatcher with empty text, which sets NORMAL_MODE and
                // reloads the tab unfiltered; the mic and clear buttons are swapped after that.
                editTextContactSerach.setText("");
                searchClearView.setVisibility(View.GONE);
                imageview_mic.setVisibility(View.VISIBLE);
                break;
            case R.id.imageview_mic:
                promptSpeechInput();
                break;
            case R.id.ibCall: {
                // Typed text that NumberUtils accepts as a phone number is returned as the line,
                // with an empty name and no video.
                if (NumberUtils.isValidPhoneNumber(editTextContactSerach.getText().toString())) {
                    sendContactResultToCall("", editTextContactSerach.getText().toString(), false);
                } else {
                    showToast(getResources().getString(R.string.enter_valid_no));
                }
                break;
            }
            case R.id.search:
                if(mToolbar!=null){
                    mToolbar.setActionButtonDrawable(R.color.transparent);
                    mToolbar.setTitle("");
                }
                break;
            case R.id.more_options:
                showMoreOptionPopupMenu(v);
                break;
            case R.id.toolbar_more_option:
                showMoreOptionPopupMenu(v);
                break;
        }
    }


    @Override
    public boolean onQueryTextChange(String query) {
        // SearchView path. It sets the key only on the current adapter, unlike the TextWatcher,
        // which updates all three, then queries the chosen tab.
        FileLogUtils.d(TAG, "onQueryTextChange(): Filter text: " + query);
        adapter.updateSearchKey(query);
        getSearchedContacts(query);
        return true;
    }


    @Override
    public boolean onSearchViewDetached() {
        return false;
    }

    @Override
    public boolean onSearchTextChange(final String text) {
        Log.d(TAG, "onSearchTextChange");
        if (contactsLocalDataSource != null) {
            Log.d(TAG, "DataSource.getContacts");
            contactsLocalDataSource.getContacts(DigitsContactsListFragments.this, text);
        }
        return true;
    }


    @Override
    public boolean onSearchViewRequestClosing() {
        // Ends the custom action mode and reloads unfiltered. When the fragment is detached this
        // is skipped, but the method still returns true.
        if (getActivity() != null && isAdded()) {
            ((CustomActionModeActivity) getActivity()).endCustomActionMode();
            closeSearchView();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onSearchAction(String currentQuery) {
        return false;
    }

    /**
     * The first anchor view is kept in mView and reused for all later progress popups. Setting
     * isClickable to false swallows the next contact click.
     */
    public void showMoreOptionPopupMenu(View v) {
        if (mView == null)
            mView = v;
        isClickable = false;
        mContactsPopupMenu.showAsDropDown(v);
    }

    /**
     * The menu is focusable and touchable outside. Any dismissal hides the mask view through the
     * dismiss listener.
     */
    private void initMoreOptionPopupMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.contacts_more_menu, null);
        mContactsPopupMenu = new ContactsPopupMenu(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
        mContactsPopupMenu.setBackgroundDrawable(null);
        mContactsPopupMenu.setOutsideTouchable(true);
        mContactsPopupMenu.setFocusable(true);
        mContactsPopupMenu.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
    }

    @Override
    public void onDownloadContactsClicked() {
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                pabPresenter.clickOnSyncToDevice(true);
            } else {
                isRequestOnRefreshClick = true;
                PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, DigitsContactsListFragments.this, getChildFragmentManager());
            }
        } else {
            String call_connection = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
            if (TextUtils.isEmpty(call_connection))
                call_connection = getActivity().getString(R.string.call_error_connection);
            Toast.makeText(getActivity(), call_connection, Toast.LENGTH_LONG).show();
        }

    }



    @Override
    public void onSyncContactClicked() {
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            syncContacts();
        } else {
            isRequestOnSyncClick = true;
            PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, DigitsContactsListFragments.this, getChildFragmentManager());
        }

    }

    /**
     * When online, uploads device contacts through clickOnSyncFromDevice; progress then arrives
     * through setABProgressIndicator and setABProgressResult.
     */
    private void syncContacts() {
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            pabPresenter.clickOnSyncFromDevice();
        } else {
            String call_connection = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
            if (TextUtils.isEmpty(call_connection))
                call_connection = getActivity().getString(R.string.call_error_connection);
            Toast.makeText(getActivity(), call_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDeleteContactClicked() {
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            pabPresenter.clickOnDeleteCloudContacts();
        } else {
            String call_connection = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
            if (TextUtils.isEmpty(call_connection))
                call_connection = getActivity().getString(R.string.call_error_connection);
            Toast.makeText(getActivity(), call_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAddContactClicked() {
        try {
            if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivity(intent);
            } else {
                isRequestAddContactClick = true;
                PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, DigitsContactsListFragments.this, getChildFragmentManager());
            }
        } catch (ActivityNotFoundException ae) {
            FileLogUtils.e(TAG, "onAddContactClicked : " + ae.getMessage());
        }

    }

    @Override
    public void onDeleteAllFavouritesClicked() {
        if (contactsLocalDataSource != null) {
            contactsLocalDataSource.removeAllContactFromFavorites(getContext());
        }
        refreshContactScreen();

    }

    @Override
    public boolean isFavoriteContactSelected() {
        return mSelectedContactView == FAVORITE_SELECTED;
    }

    /*
     * Refresh contact screen
     * */
    private void refreshContactScreen() {
        // Reloads the current tab unfiltered, with the same device-primary choice for the cloud
        // tab. DEFAULT_SELECTED loads nothing.
        if (mSelectedContactView == CONTACTS_SELECTED) {
            if (contactsLocalDataSource != null)
                contactsLocalDataSource.getContacts(this, "");
        } else if (mSelectedContactView == FAVORITE_SELECTED) {
            if (contactsLocalDataSource != null) {
                favContactsList.clear();
                contactsLocalDataSource.getFavoriteContacts(this, "", false);
            }
        } else if (mSelectedContactView == CLOUD_SELECTED) {
            if (contactsLocalDataSource != null && contactsLocalDataSource != null) {
                if (ContactSettingsPreference.getIsDevicePrimary(getActivity())) {
                    contactsLocalDataSource.getContacts(this, "");
                } else
                    contactsLocalDataSource.getCloudContacts(this, "");
            }
        }
    }

    @Override
    public void setABProgressIndicator(boolean status, String textMessage) {
        // Runs on the main looper whatever thread calls it. status false is ignored. The popup is
        // chosen by comparing textMessage with string resources, and nothing is shown until mView
        // anchors it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                if (status && textMessage.equals(getActivity().getString(R.string.downloading_contacts)) && (mView != null)) {
                    showDownloadContactPopup(mView, R.string.downloading_contacts, R.drawable.icon_download_light_approved);
                } else if (status && textMessage.equals(getActivity().getString(R.string.uploading_contacts)) && (mView != null)) {
                    showSyncContactPopup(mView, R.string.sync_contacts, R.drawable.icon_sync_light_approved);
                } else if (status && textMessage.equals(getActivity().getString(R.string.deleting_contacts)) && (mView != null)) {
                    showDeleteContactPopup(mView, R.string.deleting_contacts, R.drawable.delete_file_option);
                }
            }
        });

    }

    /**
     * True until the first contacts-tab load in init, where the only effect is to set it to false.
     */
    private boolean mFirstLoad = true;

    @Override
    public void setABProgressResult(boolean status, String textMessage) {
        FileLogUtils.d(TAG, "setABProgressResult result:" + status + " text:" + textMessage);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    if (getActivity() == null)
                        return;
                    if (cloudContactSyncProgressDialog != null && cloudContactSyncProgressDialog.isShowing()) {
                        FileLogUtils.d(TAG, "setABProgressResult cloudContactSyncProgressDialog is in progress");
                        mContactsSwipeRefreshLayout.setRefreshing(false);
                        FileLogUtils.d(TAG, "Refresh off");
                        cloudContactSyncProgressDialog.dismiss();
                        cloudContactSyncProgressDialog = null;
                        if (contactsLocalDataSource != null)
                            contactsLocalDataSource.getCloudContacts(DigitsContactsListFragments.this, "");
                        // This return also skips the popup-menu update, the isWindowPopUp reset
                        // and the options-menu rebuild at the end.
                        return;
                    } else if (textMessage.equals(getActivity().getString(R.string.download_complete)) && (mView != null)) {
                        if (downloadPopupWindow != null) {
                            downloadPopupWindow.dismiss();
                            downloadPopupWindow = null;
                        }
                        showDownloadContactPopup(mView, R.string.download_complete, R.drawable.icon_complete_light_approved);
                        // The new Handler runs on the main looper, because this code was posted
                        // there. mSelectedContactView is read when the 5000 ms delay ends, so
                        // switching away from the cloud tab in the meantime skips the refresh.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadPopupWindow != null) {
                                    downloadPopupWindow.dismiss();
                                    downloadPopupWindow = null;
                                }

                                if (mSelectedContactView == CLOUD_SELECTED)
                                    refreshContactScreen();
                            }
                        }, 5000);

                    } else if (textMessage.equals(getActivity().getString(R.string.sync_complete)) && (mView != null)) {
                        if (syncPopupWindow != null) {
                            syncPopupWindow.dismiss();
                            syncPopupWindow = null;
                        }
                        showSyncContactPopup(mView, R.string.sync_complete, R.drawable.icon_complete_light_approved);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (syncPopupWindow != null) {
                                    syncPopupWindow.dismiss();
                                    syncPopupWindow = null;
                                }
                                if (mSelectedContactView == CLOUD_SELECTED)
                                    refreshContactScreen();
                            }
                        }, 5000);
                    } else if (textMessage.equals(getActivity().getString(R.string.delete_complete)) && (mView != null)) {
                        if (deletePopupWindow != null) {
                            deletePopupWindow.dismiss();
                            deletePopupWindow = null;
                        }
                        showDeleteContactPopup(mView, R.string.delete_complete, R.drawable.icon_complete_light_approved);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (deletePopupWindow != null)
                                    deletePopupWindow.dismiss();
                                deletePopupWindow = null;
                                if (mSelectedContactView == CLOUD_SELECTED)
                                    refreshContactScreen();
                            }
                        }, 5000);
                    } else if (textMessage.equals(getActivity().getString(R.string.download_complete)) && (mSelectedContactView == CLOUD_SELECTED)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshContactScreen();
                            }
                        }, 5000);

                    }


                    // The popup menu gets true only when the preferences report the device as both
                    // synched and primary, read after the operation has finished.
                    if (ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance()) && ContactSettingsPreference.getIsDevicePrimary(UCCMainApp.getInstance())) {
                        mContactsPopupMenu.UpdateView(true);
                    } else {
                        mContactsPopupMenu.UpdateView(false);
                    }

                } else {
                    if (cloudContactSyncProgressDialog != null && cloudContactSyncProgressDialog.isShowing()) {
                        mContactsSwipeRefreshLayout.setRefreshing(false);
                        FileLogUtils.d(TAG, "Refresh off");
                        cloudContactSyncProgressDialog.dismiss();
                        cloudContactSyncProgressDialog = null;
                    }
                    if (downloadPopupWindow != null) {
                        downloadPopupWindow.dismiss();
                        downloadPopupWindow = null;
                    }
                    if (syncPopupWindow != null) {
                        syncPopupWindow.dismiss();
                        syncPopupWindow = null;
                    }
                    if (deletePopupWindow != null) {
                        deletePopupWindow.dismiss();
                        deletePopupWindow = null;
                    }
                }
                // Every path that did not return early clears the flag and rebuilds the options
                // menu.
                isWindowPopUp = false;
                if (getActivity() != null)
                    getActivity().invalidateOptionsMenu();
            }
        });

    }

    /**
     * Each wrapper stores the new window in its own field, so that setABProgressResult and the
     * delayed runnables can dismiss it later.
     */
    private void showDownloadContactPopup(View view, int toastResourceId, int imgId) {
        downloadPopupWindow = getPopupWindow(view, toastResourceId, imgId, R.layout.contacts_download_popup, R.id.download_text, R.id.download_image);
    }

    private void showSyncContactPopup(View view, int toastResourceId, int imgId) {
        syncPopupWindow = getPopupWindow(view, toastResourceId, imgId, R.layout.contacts_sync_popup, R.id.sync_text, R.id.sync_image);
    }

    private void showDeleteContactPopup(View view, int toastResourceId, int imgId) {
        deletePopupWindow = getPopupWindow(view, toastResourceId, imgId, R.layout.contacts_delete_popup, R.id.delete_text, R.id.delete_image);
    }

    /**
     * Inflates the given layout, fills its text and image through the ids passed in, sets
     * isWindowPopUp and shows the window below the anchor. The delete_text and delete_image
     * parameters carry the ids for all three popups.
     */
    private PopupWindow getPopupWindow(View view, int toastResourceId, int imgId, int popup, int delete_text, int delete_image) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(popup, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mContactsPopupMenu.setFocusable(true);
        // Dismissal hides the mask, clears the popup flag and rebuilds the options menu, undoing
        // the setup at the end of this method.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
                isWindowPopUp = false;
                if (getActivity() != null)
                    getActivity().invalidateOptionsMenu();
            }
        });

        TextView text = popupView.findViewById(delete_text);
        text.setText(getActivity().getString(toastResourceId));
        ImageView img = popupView.findViewById(delete_image);
        img.setBackground(getActivity().getDrawable(imgId));

        // The flag is set before the window is shown, so contact clicks are ignored from this
        // point on.
        isWindowPopUp = true;
        getActivity().invalidateOptionsMenu();
        popupWindow.showAsDropDown(view);
        return popupWindow;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinnerItemSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The first call only records the position. Later calls inform the current adapter, update the
     * popup's favorites entry, clear any selection, load the tab unfiltered and set the tablet
     * title; tablets also close the detail pane. An unknown position is stored but loads nothing.
     */
    public void spinnerItemSelection(int position) {
        if (mSelectedContactView == DEFAULT_SELECTED) {
            mSelectedContactView = position;
            return;
        }
        mSelectedContactView = position;
        if (adapter != null) {
            adapter.updateSelectedContactView(position);
        }
        if (mContactsPopupMenu != null)
            mContactsPopupMenu.UpdateViewForFavoriteMenu(mSelectedContactView == FAVORITE_SELECTED);
        clearSelections();
        if (mSelectedContactView == CONTACTS_SELECTED) {
            if (contactsLocalDataSource != null) {
                contactsLocalDataSource.getContacts(this, "");
                setContactsListVisible(true);
            }
            if (this.isTablet && tabToolBar != null) {
                tabToolBar.setTitle(getString(R.string.contact_tab));
            }
        } else if (mSelectedContactView == FAVORITE_SELECTED) {
            favContactsList.clear();
            if (contactsLocalDataSource != null) {
                contactsLocalDataSource.getFavoriteContacts(this, "", false);
                setContactsListVisible(true);
            }
            if (this.isTablet && tabToolBar != null) {
                tabToolBar.setTitle(getString(R.string.fav_tab));
            }
        } else if (mSelectedContactView == CLOUD_SELECTED) {
            if (contactsLocalDataSource != null) {
                if (ContactSettingsPreference.getIsDevicePrimary(getActivity()))
                    contactsLocalDataSource.getContacts(this, "");
                else
                    contactsLocalDataSource.getCloudContacts(this, "");
                setContactsListVisible(true);
            }
            if (this.isTablet && tabToolBar != null) {
                tabToolBar.setTitle(getString(R.string.cloud_tab));
            }
        }
        if (this.isTablet) {
            onRemoveContactDetails();
        }
    }

    /**
     * Hiding the list also stops the spinner; showing it leaves the spinner as it is.
     */
    public void setContactsListVisible(boolean arg) {
        if (arg) {
            mContactsSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mContactsSwipeRefreshLayout.setRefreshing(false);
            FileLogUtils.d(TAG, "Refresh off");
            mContactsSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the host toolbar for the contacts screen. It expects setupUI to have found mToolbar,
     * newContact, parent and layout_select in the host activity.
     */
    public void updateUi() {

        mToolbar.setTitle(getResources().getString(R.string.dashboard_contacts));
        mToolbar.showLogo();
        mToolbar.showBadgeCounter(false);

        if (mLineName != null)
            mLineName.setVisibility(View.GONE);
        if (mLinesSpinner != null)
            mLinesSpinner.setVisibility(View.GONE);

        if (mMoreOption != null) {
            mMoreOption.setVisibility(View.VISIBLE);
        }
        if (action != null && action.equals(DigitsContactsActivity.Action.SHOW_CONTACTS)) {
            mMoreOptionImageView.setVisibility(View.GONE);
            mContactSerchImageView.setVisibility(View.GONE);
        }
        newContact.setVisibility(View.GONE);

        parent.setVisibility(View.VISIBLE);
        layout_select.setVisibility(View.GONE);
    }

    /**
     * Selection mode is read from the visibility of the select-all bar rather than from a flag, so
     * any code that hides the bar also ends the mode for this check.
     */
    public boolean isInSelectionMode() {
        return layout_selectall.getVisibility() == View.VISIBLE;
    }

    public void clearSelections() {
        if (isInSelectionMode()) {
            adapter.clearAllSelections();
        }
    }

    /**
     * Reloads the current tab unfiltered and points adapter at it, then empties the search field.
     * That text change fires the TextWatcher, which queries again with empty text and sets
     * NORMAL_MODE. Callers must make sure the data source is set, as onPause does.
     */
    public void restContactsList() {
        if (mSelectedContactView == CONTACTS_SELECTED) {
            adapter = contactsAadapter;
            contactsLocalDataSource.getContacts(this, "");
        } else if (mSelectedContactView == FAVORITE_SELECTED) {
            adapter = favAdapter;
            contactsLocalDataSource.getFavoriteContacts(this, "", false);
        } else if (mSelectedContactView == CLOUD_SELECTED) {
            adapter = cloudAdapter;
            if (ContactSettingsPreference.getIsDevicePrimary(getActivity()))
                contactsLocalDataSource.getContacts(this, "");
            else
                contactsLocalDataSource.getCloudContacts(this, "");
        }
        editTextContactSerach.setText("");
    }

    public void dismissPopupMenu() {
        if (isContactsMenuOpened()) {
            mContactsPopupMenu.dismiss();
        }
    }

    /**
     * Reports only the more-options menu, not the progress popups tracked by isWindowPopUp.
     */
    public boolean isPopupWindowOpened() {
        return isContactsMenuOpened();
    }

    public boolean isContactsMenuOpened() {
        return mContactsPopupMenu != null && mContactsPopupMenu.isShowing();
    }

    public void setContactsCallback(TabContainerFragment.ContactCallback contactsCallback) {
        mContactsCallback = contactsCallback;
    }

    @Override
    public void onContactLoaded(Contact contact) {
        FileLogUtils.d(TAG, "onContactLoaded");
        if (contact != null) {
            List<PhoneItem> numberList = contact.getPhoneNumbers();
            if (numberList != null) {
                if (numberList.size() > 1) {
                    showNumberSelectionDialog(numberList, contact.getDisplayName());
                } else if (numberList.size() == 1) {
                    sendContactResultToCall(contact.getDisplayName(), numberList.get(0).number, false);
                }
            }
        }
    }

    /**
     * The local adapter here shadows the field of the same name. which is checked against -1 and
     * the list size before indexing, so out-of-range choices are dropped.
     */
    private void showNumberSelectionDialog(List<PhoneItem> numberList, String name) {

        NumberSelectionAdapter adapter = new NumberSelectionAdapter(getActivity(), R.layout.lines_list_item, numberList);

        DeviceConfigMessagesModel model = new DeviceConfigMessagesModel();
        model.setHeadertext(getResources().getString(R.string.which_number_call));
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(model);
        dialogFragment.show(getChildFragmentManager(), "dialog");
        dialogFragment.setAdapter(adapter);
        dialogFragment.setDialogListClickListener((dialog, which) -> {
            if (which != -1 && which < numberList.size()) {
                sendContactResultToCall(name, numberList.get(which).number, false);
            }
        });

    }


    @Override
    public void onShowContactDetailsClicked(Contact contact) {
        TabContainerFragment tabContainerFragment = ((TabContainerFragment) getParentFragment());
        if (tabContainerFragment != null) {
            ContactDetailsFragment fragmentContactDetail = ContactDetailsFragment.newInstance(contact.getId(), contact.getLookUpKey(), false, isCloudContact());
            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) tabContainerFragment.getParentFragment();
            ((DashBoardActivity) getActivity()).hideActionBar();
            dashboardContainerFragment.showDetailsContainer(true);

            // Clearing the text fires the TextWatcher, which reloads the tab unfiltered.
            this.editTextContactSerach.setText("");

            dashboardContainerFragment.getChildFragmentManager().
                    beginTransaction().
                    replace(R.id.container_phone_details, fragmentContactDetail, "ContactDetailsFragment")
                    .commit();
            if (KeyboardVisibilityEvent.isKeyboardVisible(getActivity())) {
                Utils.hideKeyBoard(editTextContactSerach);
            }


        }
        adapter.updateContactClick("");
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemSwiped(Contact contact, boolean isCallRequired) {
        if (isCallRequired) {
            onCallContactAudioClicked(contact);
        } else {
            onMessageContactClicked(contact);
        }
    }

    @Override
    public void onContactDeleted(Contact contact, int selectedContactView) {
        if (mSelectedContactView != selectedContactView) {
            if (selectedContactView != FAVORITE_SELECTED && contacts.contains(contact)) {
                contacts.remove(contact);
                adapter.updateContactList(contacts);
            } else if (selectedContactView == FAVORITE_SELECTED && contacts.contains(contact)) {
                int index = contacts.indexOf(contact);
                contact.setIsFavorite(0);
                contacts.set(index, contact);
                adapter.updateContactList(contacts);
            }
        }
        if (mContactsCallback != null) {
            mContactsCallback.onContactDeleted(contact.getId());
        }
        if (this.view != null) {
            this.view.announceForAccessibility(getString(R.string.contact_removed_txt));
        }
    }

    @Override
    public void onRemoveContactDetails() {
        if (mContactsCallback != null) {
            mContactsCallback.onRemoveContactDetails();
            if (adapter != null)
                adapter.updateContactClick("");
        }
    }

    @Override
    public void onCallContactAudioClicked(Contact contact) {

        if (PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_AUDIO_CALL, this, getChildFragmentManager())) {
            showContactDetails(contact, 0, null);
            adapter.updateContactClick("");
            adapter.notifyDataSetChanged();
        }


    }


    @Override
    public void onMessageContactClicked(Contact contact) {
        showContactDetails(contact, 1, null);
        adapter.updateContactClick("");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallContactVideoClicked(Contact contact) {
        if (PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_VIDEO_CALL, this, getChildFragmentManager())) {
            showContactDetails(contact, 2, null);
            adapter.updateContactClick("");
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Opens the choose-number dialog for the contact. listener may be null, as it is on the audio,
     * message and video paths.
     */
    public void showContactDetails(Contact contact, int actionType, ContactsChooseNumberDialog.Listener listener) {
        ContactsChooseNumberDialog contactsChooseNumberDialog = ContactsChooseNumberDialog.newInstance(contact.getId(), contact.getLookUpKey(), false, actionType);
        contactsChooseNumberDialog.setListener(listener);
        contactsChooseNumberDialog.show(getChildFragmentManager(), "ContactsChooseNumberDialog");
    }

    /**
     * Shows both parties. Only confirming the transfer returns the consult contact's number as the
     * activity result.
     */
    public void showCallTransferDialog(String userName, String userPictureUrl, String consultName, String consultPictureUrl, String contactNumber, boolean isVideo) {
        CallTransferDialog callTransferView = CallTransferDialog.newInstance(userName, userPictureUrl, consultName, consultPictureUrl);
        callTransferView.setListener(new CallTransferDialog.Listener() {
            @Override
            public void onTransferClicked() {
                sendContactResultToCall(consultName, contactNumber, isVideo);
            }
        });
        callTransferView.show(this.getChildFragmentManager(), "CallTransferDialog");
    }

    /**
     * Rejects a destination that is neither an email address nor a number that MingleUtils
     * accepts. Both branches expect the parent chain to reach a DashboardContainerFragment, either
     * through a TabContainerFragment or directly.
     */
    public void sendMessage(String destination, String sip, String displayName) {
        FileLogUtils.i(TAG, " sendMessage phoneNumber:" + destination + " lineId:" + sip + " displayName:" + displayName);

        if (!Utils.Number.isEmailAddress(destination) && !MingleUtils.isValidNumber(destination)) {
            FileLogUtils.i(TAG, " Invalid number " + destination);
            Toast.makeText(getActivity(), R.string.invalid_num, Toast.LENGTH_SHORT).show();
            return;
        }

        // On a tablet, switches the dashboard to the CALLS tab and opens the conversation in that
        // tab's details container. Phones open it in the dashboard's phone details container and
        // hide the action bar.
        if (this.isTablet && (getParentFragment() instanceof TabContainerFragment)) {

            TabContainerFragment container = (TabContainerFragment) getParentFragment();
            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) container.getParentFragment();

            if (dashboardContainerFragment != null) {
                dashboardContainerFragment.selectTab(DashboardContainerFragment.TabType.CALLS);
                TabContainerFragment tabContainer = dashboardContainerFragment.getCurrentTabContainerFragment(DashboardContainerFragment.TabType.CALLS);
                BaseFragment imFragment = ConversationUtils.newInstance(0, "InIMActions.ActionOpenIM", -1L, null, sip, destination, displayName, null);

                tabContainer.getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_details, imFragment, "container_details")
                        .commit();
            }

        } else {
            DashboardContainerFragment dashboardContainerFragment;
            if (getParentFragment() instanceof TabContainerFragment) {
                dashboardContainerFragment = (DashboardContainerFragment) getParentFragment().getParentFragment();
            } else {
                dashboardContainerFragment = (DashboardContainerFragment) getParentFragment();
            }

            if (dashboardContainerFragment != null) {
                BaseFragment imFragment = ConversationUtils.newInstance(0, "InIMActions.ActionOpenIM", -1L, null, sip, destination, displayName, null);
                ((DashBoardActivity) getActivity()).hideActionBar();
                dashboardContainerFragment.showDetailsContainer(true);
                dashboardContainerFragment.getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_phone_details, imFragment, "container_details")
                        .commit();
            }
        }
    }


    /**
     * Empty text sets NORMAL_MODE and any other text SEARCH_MODE, then the query goes to the
     * chosen tab. With DEFAULT_SELECTED, or without a data source, only the mode changes.
     */
    private void getSearchedContacts(String string) {
        if (TextUtils.isEmpty(string)) {
            mode = NORMAL_MODE;
        } else {
            mode = SEARCH_MODE;
        }
        if (contactsLocalDataSource != null) {
            if (mSelectedContactView == CONTACTS_SELECTED)
                contactsLocalDataSource.getContacts(this, string);
            else if (mSelectedContactView == FAVORITE_SELECTED)
                contactsLocalDataSource.getFavoriteContacts(this, string, false);
            else if (mSelectedContactView == CLOUD_SELECTED) {
                if (ContactSettingsPreference.getIsDevicePrimary(getActivity()))
                    contactsLocalDataSource.getContacts(this, string);
                else
                    contactsLocalDataSource.getCloudContacts(this, string);
            }
        }
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {
        // This and the following four callbacks only log; the grant handling happens in
        // onRequestPermissionsResult.
        FileLogUtils.i(TAG, "onPermissionGranted: permission: " + permission);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionRequestDisabled: permission: " + permission);
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    /**
     * Set in onCreate when permission is missing and the one-time prompt has already been used.
     * onResume consumes it to show the panel once.
     */
    private boolean showPermission = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGranted = false;
        for (int i = 0, len = permissions.length; i < len; i++) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            String permission = permissions[i];
            if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        }
        if (isGranted) {
            lv_no_permission.setVisibility(View.GONE);
            init();
            if (isRequestOnSyncClick) {
                syncContacts();
                isRequestOnSyncClick = false;
            } else if (isRequestOnRefreshClick) {
                pabPresenter.clickOnSyncToDevice(true);
                isRequestOnRefreshClick = false;
            } else if (isRequestOnSwipeRefresh) {
                refreshContactOnSwipe();
                isRequestOnSwipeRefresh = false;
            } else if (isRequestAddContactClick) {
                onAddContactClicked();
                isRequestAddContactClick = false;
                // After the add-contact replay, the swipe spinner is switched on; it stops when
                // the next load result reaches the handler.
                if (mContactsSwipeRefreshLayout != null)
                    mContactsSwipeRefreshLayout.setRefreshing(true);
            }
            PersistenceManager.getInstance().storeContactPermissionDialogCount(false);
            MessageDataHelper.getInstance().hasContactPermission = true;
            // Broadcasts the contact-change intent once permission is granted.
            Intent intent = new Intent("com.valsaro.digits.android.callback.contactchange");
            getActivity().sendBroadcast(intent);

        } else {
            lv_no_permission.setVisibility(View.VISIBLE);
            MessageDataHelper.getInstance().hasContactPermission = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEECH_TO_TEXT && null != data) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            String dialString = spokenText;

            if(NumberUtils.isValidPhoneNumber(spokenText)){
                dialString = spokenText.replaceAll("[^0-9]", "");
            }
            // setText fires the TextWatcher, which runs the search. The cursor then moves to the
            // end and the clear button replaces the mic.
            editTextContactSerach.setText(dialString);
            editTextContactSerach.setSelection(editTextContactSerach.getText().length());
            editTextContactSerach.requestFocus();
            searchClearView.setVisibility(View.VISIBLE);
            imageview_mic.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for free-form recognition in the device's default language. When no recognizer activity
     * exists, a not-supported toast is shown.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        try {
            startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies typed text to the newly chosen tab. Empty text does nothing here, because
     * spinnerItemSelection has already loaded the tab unfiltered.
     */
    private void updateContactSearch() {
        String query = editTextContactSerach.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            adapter.updateSearchKey(query);
            getSearchedContacts(query);
        }
    }


    /**
     * Always false when the device is primary, since the cloud tab then shows device contacts;
     * otherwise true only on the cloud tab.
     */
    private boolean isCloudContact() {
        boolean isDevicePrimary = ContactSettingsPreference.getIsDevicePrimary(getActivity());
        if (isDevicePrimary)
            return false;

        return mSelectedContactView == CLOUD_SELECTED;
    }

    /**
     * Created only by a swipe refresh on a non-primary cloud tab. While it is showing,
     * setABProgressResult treats any result as the end of that refresh.
     */
    private ProgressDialog cloudContactSyncProgressDialog = null;


    @Override
    public void setCloudContact(boolean isCloudContactEmpty) {
        FileLogUtils.d(TAG, "setCloudContact isEmpty:" + isCloudContactEmpty + " mSelectedContactView :" + mSelectedContactView);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((mSelectedContactView == CLOUD_SELECTED) && isCloudContactEmpty) {
                    contactsLocalDataSource.getCloudContacts(DigitsContactsListFragments.this, "");
                }
            }
        }, 1000);

    }

    @Override
    public void onDenied(int requestCode) {
        FileLogUtils.v(TAG, "onDenied");
        if (requestCode == Constants.REQUEST_READ_CONTACT) {
            lv_no_permission.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onGoToSettings(int requestCode) {
        FileLogUtils.v(TAG, "onGoToSettings");
    }

    @Override
    public void onContinue(String permission, int requestCode) {
        FileLogUtils.v(TAG, "onContinue");
    }

}
