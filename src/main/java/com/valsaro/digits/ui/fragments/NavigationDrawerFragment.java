/*
 * Builds and maintains the app's navigation drawer: a header with the signed-in user's name,
 * email, number and avatar, and a RecyclerView list with line rows, settings items and account
 * items. The list is rebuilt by clearing objectList and re-running populateDatainNavigationDrawer.
 * Rebuilds are triggered by app broadcasts, line-setup listener callbacks, connectivity changes,
 * drawer opening and swipe-to-refresh. Line data lives in the Lines singleton and is refreshed
 * through getLinesReq, whose getLinesCnf callback continues into fetchUserRole and, for admin
 * roles, into fetchUnUsedVirtualLines before the list is rebuilt. Activating an unused virtual
 * line as an admin first shares the line to the user, then polls getLinesReq until the line
 * appears, and only then requests activation. Listeners added in onCreate and onCreateView are
 * removed in onDestroy and onDestroyView.
 */
package com.valsaro.digits.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.module.messagecenter.UnreadMessagesListener;
import com.bumptech.glide.Glide;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.deviceconfig.DeviceConfigObject;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.messages.ui.activities.ShareActivity;
import com.valsaro.digits.settings.ui.activity.DeviceLines;
import com.valsaro.digits.settings.ui.activity.HelpActivity;
import com.valsaro.digits.settings.ui.activity.LineManagementActivity;
import com.valsaro.digits.settings.ui.activity.NetworkSettingsActivity;
import com.valsaro.digits.settings.ui.activity.NineOneOneWebViewActivity;
import com.valsaro.digits.settings.ui.activity.NotificationsActivity;
import com.valsaro.digits.system.BadgeCountManager;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.adapters.NavigationDrawerAdapter;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.customviews.CircularImageView;
import com.valsaro.digits.ui.customviews.CornerRadiusImageView;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.models.DrawerObject;
import com.valsaro.digits.ui.presenter.DrawerPresenter;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.dsdk.sdk.enums.RoleType;
import com.valsaro.dsdk.sdk.model.UserRole;
import com.valsaro.dsdk.sdk.model.response.Response;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter receives this fragment as its DrawerPresenter in navigationContent, so row taps and
 * activation toggles come back to drawerItemClick and drawerItemToggle. Theme preference changes,
 * connectivity changes and swipe refreshes also arrive here through the implemented interfaces.
 */
public class NavigationDrawerFragment extends Fragment implements DrawerPresenter, SharedPreferences.OnSharedPreferenceChangeListener, ConnectionStatusChangeListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "NavigationDrawerFragment";
    /**
     * onActivityResult reloads the header when a result with this request code returns RESULT_OK.
     */
    public static final int PROFILE_REQ_CODE = 123;


    @BindView(R.id.drawer_recycler_view)
    RecyclerView drawerRecyclerView;
    @BindView(R.id.drawer_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.header_layout)
    RelativeLayout headerLayout;
    @BindView(R.id.drawer_data_container)
    RelativeLayout drawerDataContainer;
    @BindView(R.id.drawer_image_view)
    CircularImageView navProfileImage;
    @BindView(R.id.drawer_image_view_txt)
    TextView drawerProfileImageTxt;
    @BindView(R.id.drawer_image_text_container)
    FrameLayout drawerImageTextContainer;
    @BindView(R.id.drawer_image_view_txt_container)
    LinearLayout drawerProfileImageTxtContainer;
    @BindView(R.id.name_text_view)
    TextView nameTv;
    @BindView(R.id.email_text_view)
    TextView emailTv;
    @BindView(R.id.number_text_view)
    TextView numberTv;
    @BindView(R.id.profile)
    TextView profile;
    @BindView(R.id.records)
    TextView records;
    @BindView(R.id.theme_container)
    LinearLayout themeContainer;
    @BindView(R.id.image_view_theme_dark)
    CornerRadiusImageView imageViewThemeDark;
    @BindView(R.id.image_view_theme_light)
    CornerRadiusImageView imageViewThemeLight;
    /**
     * onShown also reads this banner's visibility: while it is showing, opening the drawer re-runs
     * connectivity handling instead of a timed line refresh.
     */
    @BindView(R.id.no_network_banner)
    TextView mNoNetworkBanner;
    @BindView(R.id.drop_down_button)
    ImageView dropDownButton;

    /**
     * Created only when Apptentive reports that the message center can be shown, so it may stay
     * null for the fragment's whole life.
     */
    private UnreadMessagesListener listener;
    /**
     * Assigned from the application singleton in initESInteractor. mESListener is registered on it
     * there and unregistered in onDestroyView.
     */
    private ESSetupInteractor mESModule;
    private Lines mLines;
    /**
     * Throttle window of 300000 ms, which is five minutes. A line or role refresh starts only when
     * no sync time is stored (-1) or the stored one is older than this. For example, a sync stored
     * at 1,000,000 ms is skipped at 1,200,000 (difference 200,000) and repeated at 1,400,000
     * (difference 400,000).
     */
    private final long mTimeDelay = 300000;
    private NavigationDrawerAdapter adapter;
    private UserProfile userProfile;
    private DrawerLayout mDrawerLayout;
    private DrawerLayout.DrawerListener mDrawerListener;
    /**
     * This is the same list instance the adapter displays. populateDatainNavigationDrawer only
     * appends to it, so every rebuild path clears it first.
     */
    private List<DrawerObject> objectList = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Set to true once fetchUnUsedVirtualLines delivers a result. While it is true the next
     * rebuild lists every available line, including unused virtual ones. Several refresh paths
     * reset it to false.
     */
    private boolean isFechUnusedLines = false;
    /**
     * Counts the getLinesReq lookups made while waiting for a self-shared line to appear.
     * drawerItemToggle resets it to 0 when a self-share begins.
     */
    private int mRetryCount = 0;
    /**
     * Line id being shared to the user. While it is non-null, getLinesCnf searches the refreshed
     * lines for it instead of continuing the normal role refresh. It is cleared when the line is
     * found, when the share fails, or when retries run out.
     */
    private String mSuccessfulSelfSharedLine = null;

    public NavigationDrawerFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads all its state from singletons.
     */
    public static NavigationDrawerFragment newInstance() {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait, while tablets follow the user's orientation setting.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        getArguments();
        // The profile is read once here. populateAccountInformation shows this snapshot.
        userProfile = PersistenceManager.getInstance().getUserProfile();
        mLines = Lines.getInstance(getContext());
        // The listener is registered before any view exists, which is why callbacks such as
        // getLinesCnf check isAdded first.
        initESInteractor();
        // Any change in the PrefsAppTheme file reaches onSharedPreferenceChanged, which recreates
        // the activity through changeAppTheme. onDestroy unregisters it.
        SharedPreferences themePrefs = getActivity()  .getSharedPreferences("PrefsAppTheme", 0);
        themePrefs.registerOnSharedPreferenceChangeListener(this);
        SharedPreferences preferences = getActivity().getSharedPreferences("PrefsAppTheme", 0);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Registers for connectivity callbacks with whichever host type is present. onDestroy
        // removes the registration with the same type check.
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).addCallbackListener(this);
            } else if (getActivity() instanceof ShareActivity) {
                ((ShareActivity) getActivity()).addCallbackListener(this);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Colours of the pull-to-refresh spinner. The spinner is switched off at the end of each
        // list rebuild.
        swipeRefreshLayout.setColorSchemeResources(R.color.dark_black, android.R.color.black, android.R.color.black, android.R.color.black);

        // find the enclosing DrawerLayout to follow the drawer opening and closing
        if (container != null) {
            // Walks up from the container to the nearest enclosing DrawerLayout and listens to it.
            // If none is found, mDrawerLayout stays null, onShown never runs, and
            // handleOnConnectivityChanged always takes its drawer-closed branch.
            ViewParent parent = container.getParent();
            while (parent != null) {
                if (parent instanceof DrawerLayout) {
                    mDrawerLayout = (DrawerLayout) parent;
                    mDrawerListener = new DrawerLayout.SimpleDrawerListener() {

                        @Override
                        public void onDrawerOpened(View drawerView) {
                            // Opening the drawer may start a throttled line or role refresh
                            // through onShown.
                            NavigationDrawerFragment.this.onShown();
                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {
                            NavigationDrawerFragment.this.onHidden();
                        }
                    };
                    mDrawerLayout.addDrawerListener(mDrawerListener);
                    break;
                }
                parent = parent.getParent();
            }
        }
        // The check answers through a callback, so the unread-message listener is added only after
        // Apptentive confirms the message center is available.
        Apptentive.canShowMessageCenter(canShow -> {
            if (canShow) {
                listener = new UnreadMessagesListener() {
                    public void onUnreadMessageCountChanged(int messageCount) {
                        // The count can change after the fragment is detached; this guard skips
                        // storing, notifying and redrawing in that case.
                        if (getActivity() != null) {
                            FileLogUtils.v(TAG, "Apptentive message count " + messageCount);
                            PersistenceManager.getInstance().storeApptentiveMsgCount(messageCount);
                            if (messageCount > 0) {
                                // A notification is raised only for a positive count; a count of
                                // zero only updates the stored value and the badge.
                                NotificationMngr.getInstance().displayApptentiveNotification();
                            }
                            if (adapter != null) {
                                adapter.apptentiveMessageCount = messageCount;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                };
                Apptentive.addUnreadMessagesListener(listener);
            }
        });
        // The list and adapter must exist before the receivers are registered, because the
        // receiver's refreshView only rebuilds when the adapter is non-null.
        navigationContent();
        // Matched by unregisterReceiver in onDestroyView.
        registerReceivers();
        return view;
    }

    private void removeDashboardContainer() {
    }

    /**
     * Called each time the drawer finishes opening. It chooses one of three paths: re-apply
     * connectivity if the offline banner is up, request lines for admin roles, or fetch the role
     * for everyone else. The last two paths share the five-minute throttle.
     */
    private void onShown() {
        FileLogUtils.d(TAG, "onShown");
        if (mNoNetworkBanner != null && mNoNetworkBanner.getVisibility() == View.VISIBLE) {
            handleOnConnectivityChanged(BaseActivity.mClientHasConnectivity);
        } else if (PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
            /* For Admin */
            long timeDelay = PersistenceManager.getInstance().getUnUsedLinesLastSynchedTime();
            FileLogUtils.d(TAG, "onShown timeDelay: " + (System.currentTimeMillis() - timeDelay));
            if (timeDelay == -1 || (System.currentTimeMillis() - timeDelay) > mTimeDelay) {
                // The time is stored before the request is sent, so opening the drawer again
                // within five minutes skips it even while the first request is still pending.
                PersistenceManager.getInstance().storeUnUsedLinesSynchedTime(System.currentTimeMillis());
                // The admin refresh starts with getLinesReq. Its getLinesCnf callback continues
                // into fetchUserRole and then into fetchUnUsedVirtualLines.
                UCCMainApp.getInstance().getESIntertactor().getLinesReq();
                updateApptentiveMessageCount();
            } else {
                // Within the throttle window the flag is cleared, so the next rebuild chooses its
                // lines by role and stored unused ids rather than by a fresh fetch.
                isFechUnusedLines = false;
            }

        } else {
            /* For Non Admin */
            isFechUnusedLines = false;
           long timeDelay = PersistenceManager.getInstance().getUnUsedLinesLastSynchedTime();
            FileLogUtils.d(TAG, "onShown not admin timeDelay: " + (System.currentTimeMillis() - timeDelay));
            if (timeDelay == -1|| (System.currentTimeMillis() - timeDelay) > mTimeDelay) {
                PersistenceManager.getInstance().storeUnUsedLinesSynchedTime(System.currentTimeMillis());
                // Non-admins skip getLinesReq and go straight to the role lookup. If the role
                // comes back as an admin type, that lookup goes on to fetch unused virtual lines.
                fetchUserRole();
                updateApptentiveMessageCount();
            }
        }
    }

    private void onHidden() {
    }

    /**
     * Reads the unread count synchronously. It stores the count and redraws only when the count
     * differs from what the adapter already shows, so unchanged counts cause no list refresh.
     */
    private void updateApptentiveMessageCount() {
        int count = Apptentive.getUnreadMessageCount();
        FileLogUtils.v(TAG, "updateApptentiveMessageCount " + count);
        if (adapter != null) {
            if (adapter.apptentiveMessageCount != count) {
                PersistenceManager.getInstance().storeApptentiveMsgCount(count);
                adapter.apptentiveMessageCount = count;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills the header and applies the connectivity state cached by BaseActivity right away,
     * instead of waiting for the next change callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onViewCreated");
        populateAccountInformation();
        onConnectivityStatusChanged(BaseActivity.mClientHasConnectivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PROFILE_REQ_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            populateAccountInformation();
        }else if(requestCode == 34 && resultCode == Activity.RESULT_OK && data != null) {
            String lineId = data.getStringExtra("e911_line_id");
            if (!TextUtils.isEmpty(lineId)) {
                List<Line> mLines = Lines.getInstance(getActivity()).getLines();
                if (mLines != null && mLines.size() > 0) {
                    // Only the first line with a matching id is updated. Clearing its status and
                    // setting locationStatus marks the address as present; the line is saved
                    // through updateLine before the list is rebuilt and the confirmation dialog is
                    // shown.
                    for (Line line : mLines) {
                        if (line.lineId.equals(lineId)) {
                            line.lineStatus = "";
                            line.locationStatus = true;
                            Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);
                            refreshView(false);
                            Utils.showE911AddressUpdatedDialog(getActivity());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are gone, so each source that could call back into them is
        // detached below.
        unbinder.unbind();
        mESModule.unregisterListener(mESListener);
        if (mDrawerLayout != null)
            mDrawerLayout.removeDrawerListener(mDrawerListener);
        if (mFetchUserDisposable != null) {
            mFetchUserDisposable.dispose();
        }
        // clear() disposes every subscription still held and leaves the composite usable if a new
        // view is created.
        mDisposables.clear();
        // Pairs with registerReceivers, which runs in onCreateView, so each view lifetime
        // registers and unregisters exactly once.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Listens for ten app actions covering registration results, line name changes, line removal,
     * SDK state changes and call end. All of them lead to a list rebuild in the receiver.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_REMOVED");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedSDKStateChange");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Called from onCreate. The listener stays registered until onDestroyView.
     */
    protected void initESInteractor() {
        mESModule = UCCMainApp.getInstance().getESIntertactor();
        mESModule.registerListener(mESListener);
    }

    private void changeAppTheme() {
        removeDashboardContainer();
        // The Handler is created on the calling thread's looper. Theme changes arrive on the main
        // thread, so the recreate also runs there.
        final Handler handler = new Handler();

        Runnable showView = new Runnable() {
            public void run() {
                // The fragment may be detached during the 500 ms delay, so the recreate is skipped
                // when no activity remains.
                if (getActivity() != null) {
                    getActivity().recreate();
                }
            }
        };
        handler.postDelayed(showView, 500);
    }

    @OnClick({R.id.drop_down_button, R.id.profile, R.id.records, R.id.theme_change})
    public void drawerClicks(View view) {
        switch (view.getId()) {
            // Toggles the stored theme: "dark" becomes "light", and any other value, including an
            // unset one, becomes "dark". The activity is then recreated to apply it.
            case R.id.theme_change:
                SharedPreferences themePrefs = getContext().getSharedPreferences("PrefsAppTheme", 0);
                if (ThemeUtils.getUserSelectedTheme(getContext()).equals("dark")) {
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("PrefsAppTheme", 0).edit();
                    editor.putString("PrefsAppThemeKey", "light");
                    editor.apply();
                    changeAppTheme();
                } else {
                    SharedPreferences.Editor editor = themePrefs.edit();
                    editor.putString("PrefsAppThemeKey", "dark");
                    editor.apply();
                    changeAppTheme();
                }

                break;

        }
    }


    private void navigationContent() {
        // The list is filled before the adapter exists, so this first pass cannot push the
        // progress or empty flags to the adapter; later rebuilds do.
        populateDatainNavigationDrawer();
        // The adapter wraps the very objectList instance, so each later clear, populate and
        // notifyDataSetChanged sequence updates what is displayed.
        adapter = new NavigationDrawerAdapter(objectList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        drawerRecyclerView.setLayoutManager(linearLayoutManager);
        drawerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        drawerRecyclerView.addItemDecoration(new DividerItemDecoration(drawerRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        drawerRecyclerView.setAdapter(adapter);
    }

    /**
     * Appends, in order: a My Lines header, the visible line rows, an optional add or request row,
     * a Settings header with three items, and an Account header with two items. It does nothing
     * when the fragment is not added, because getResources would throw.
     */
    private void populateDatainNavigationDrawer() {

        if (!isAdded()) {
            return;
        }
        // The spinner shows while the list is built; the build is synchronous and the spinner is
        // switched off at the end.
        swipeRefreshLayout.setRefreshing(true);

        /* My Lines  */
        DrawerObject drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.HEADER_ITEM);
        drawerObject.setName(getResources().getString(R.string.name_my_lines));
        objectList.add(drawerObject);
        List<Line> lines;
        // Source of line rows. After a successful unused-line fetch, or for admin roles with
        // stored unused virtual ids, all available lines are listed. Otherwise only getLines is
        // used.
        if (isFechUnusedLines){
            lines = mLines.getAllAvilableLines();
        }else if (PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() ||PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
            Map<String, String> mUnUsedlineIds = PersistenceManager.getInstance().getUnUsedVirtualLines();
            if (mUnUsedlineIds != null && mUnUsedlineIds.size() > 0) {
                lines = mLines.getAllAvilableLines();
            }else {
                lines = mLines.getLines();
            }
        }else {
            lines = mLines.getLines();
        }
        boolean linesListEmpty = true;
        boolean isProgressShown = false;
        for (Line line : lines) {
            // Non-device lines are always listed. The device's own line is listed only when
            // getCheckState accepts it, meaning it is registered or is an enabled fax line.
            if (!line.isDeviceLine() || getCheckState(line)) {
                // If any listed line reports a status containing "in progress", the adapter is
                // told that a registration is in progress.
                if(!TextUtils.isEmpty(line.lineStatus) && line.lineStatus.contains("in progress")){
                    isProgressShown = true;
                }
                drawerObject = new DrawerObject();
                drawerObject.setLine(line);
                drawerObject.setLineId(line.lineId);
                drawerObject.setObjectType(DrawerObject.ObjectType.LINE_ITEM);
                drawerObject.setName(line.name);
                if (line.isDeviceLine()) {
                    // The device's own line gets a "this device" suffix after its formatted
                    // number.
                    drawerObject.setPhoneNumber(Utils.getFormattedUSNumberForHome(line.phone) + " (" + getString(R.string.this_device) + ")");
                } else {
                    drawerObject.setPhoneNumber(Utils.getFormattedUSNumberForHome(line.phone));
                }
                objectList.add(drawerObject);
                // Tracks whether any row was added, not whether the source list was empty. A lone
                // unregistered device line leaves it true.
                linesListEmpty = false;
            }
        }
        // An extra row is added when there are no lines, or only one line and it is the device
        // line. Admins and granted admins get an Add Line row. Other users get a Request Line row
        // unless that single device line is shown. For example, a non-admin with one registered
        // device line gets no extra row; with one unregistered device line they get Request Line.
        if (lines.isEmpty() || (lines.size() == 1 && lines.get(0).isDeviceLine())) {
            if (PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() ||PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal()) {
                drawerObject = new DrawerObject();
                drawerObject.setObjectType(DrawerObject.ObjectType.ADD_REQUEST_LINE_ITEM);
                drawerObject.setName(getResources().getString(R.string.add_line_text));
                drawerObject.setPhoneNumber(getResources().getString(R.string.no_lines_txt));
                objectList.add(drawerObject);
            }else  if (!lines.isEmpty() && getCheckState(lines.get(0))) {
               // NOP
            } else {
                drawerObject = new DrawerObject();
                drawerObject.setObjectType(DrawerObject.ObjectType.ADD_REQUEST_LINE_ITEM);
                drawerObject.setName(getResources().getString(R.string.request_line_text));
                drawerObject.setPhoneNumber(getResources().getString(R.string.no_lines_txt));
                objectList.add(drawerObject);
            }
        } else if(PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() ||PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal()){
            drawerObject = new DrawerObject();
            drawerObject.setObjectType(DrawerObject.ObjectType.ADD_REQUEST_LINE_ITEM);
            drawerObject.setName(getResources().getString(R.string.add_line_text));
            drawerObject.setPhoneNumber("With lines");
            objectList.add(drawerObject);
        }


         /* Settings  */
        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.HEADER_ITEM);
        drawerObject.setName(getResources().getString(R.string.App_drawer_settings));
        objectList.add(drawerObject);
        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.MENU_ITEM);
        drawerObject.setName(getResources().getString(R.string.do_not_disturb));
        drawerObject.setImageResource(R.drawable.notif_silent);
        objectList.add(drawerObject);

        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.MENU_ITEM);
        drawerObject.setName(getResources().getString(R.string.security));
        drawerObject.setImageResource(R.drawable.ic_security);
        objectList.add(drawerObject);

        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.MENU_ITEM);
        drawerObject.setName(getResources().getString(R.string.advance_options));
        drawerObject.setImageResource(R.drawable.ic_setting);
        objectList.add(drawerObject);

        /* Account */

        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.HEADER_ITEM);
        drawerObject.setName(getResources().getString(R.string.drawer_account));
        objectList.add(drawerObject);


        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.MENU_ITEM);
        drawerObject.setName(getResources().getString(R.string.drawer_sign_out));
        drawerObject.setImageResource(R.drawable.ic_sign_out);
        objectList.add(drawerObject);


        drawerObject = new DrawerObject();
        drawerObject.setObjectType(DrawerObject.ObjectType.MENU_ITEM);
        drawerObject.setName(getResources().getString(R.string.drawer_help));
        drawerObject.setImageResource(R.drawable.ic_circled_question_mark);
        objectList.add(drawerObject);
        FileLogUtils.d(TAG, "populateDatainNavigationDrawer() ==>> Is Registration In Progress: " + isProgressShown);
         // The adapter is null only during the first build from navigationContent.
         if (adapter != null) {
            adapter.setProgressCheck(isProgressShown);
            adapter.setLinesListEmpty(linesListEmpty);
        }
         swipeRefreshLayout.setRefreshing(false);
    }




    /**
     * Chooses the avatar source from the stored image string. A value starting with http is loaded
     * with Glide. A data:image value is Base64-decoded after its first comma. Any other value is
     * tried as raw image bytes, and when that fails the device contacts are searched. A null value
     * or the literal text "null" shows the default avatar.
     */
    private void populateAccountInformation() {
        if (userProfile != null) {
            if (userProfile.getmUserImageUrl() != null && !userProfile.getmUserImageUrl().equals("null")) {
                String imagePath = userProfile.getmUserImageUrl();
                if (imagePath.startsWith("http")) {
                    Glide.with(this)
                            .load(imagePath)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .fallback(R.drawable.default_avatar)
                            .into(navProfileImage);
                } else {
                    int startIndexOfKey = 0;
                    if (imagePath.startsWith("data:image")) {
                        startIndexOfKey = imagePath.indexOf(",");
                    }
                    // startIndexOfKey stays 0 for anything that is not a data:image value, since
                    // such a value cannot have its comma at position 0. This branch therefore
                    // handles plain strings.
                    if (startIndexOfKey == 0) {
                        byte[] decodedString = imagePath.toString().getBytes();
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if (decodedByte == null) {
                            // The contact search runs on the io scheduler and its result is
                            // applied on the main thread. The default avatar set just below stays
                            // in place unless a contact photo is found.
                            Single.fromCallable(this::getContact).
                                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Contact>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(Contact contact) {
                                    // The search can finish after the fragment is detached; the
                                    // guard skips updating the image in that case.
                                    if (getActivity() != null) {
                                        updateContactImage(contact);
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    FileLogUtils.d(TAG, e.getMessage());

                                }
                            });
                            navProfileImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.default_avatar));
                        } else {
                            navProfileImage.setImageBitmap(decodedByte);
                        }

                    } else {
                        // For "data:image/png;base64,AAAA" the comma index points just before the
                        // payload, so only the text after the comma is decoded.
                        byte[] decodedString = Base64.decode(imagePath.substring(startIndexOfKey + 1), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        navProfileImage.setImageBitmap(decodedByte);
                    }
                }
            } else {
                navProfileImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.default_avatar));
            }
            nameTv.setText(userProfile.getFullName());
            emailTv.setText(userProfile.getmEmail());
            numberTv.setText(userProfile.getmPhoneNumber());
        }
    }

    /**
     * Loads a contact photo only on API 23 and above. On older versions a contact with a photo
     * leaves the image unchanged, which is the default avatar set before the search.
     */
    private void updateContactImage(Contact contact) {

        if (contact != null && contact.getPhoto() != null && !TextUtils.isEmpty(contact.getPhoto())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Glide.with(this)
                        .load(contact.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(navProfileImage);
            }
        } else {
            navProfileImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.default_avatar));
        }
    }

    /**
     * Returns null unless both contact permissions are granted. It then tries matching by the
     * number of the first active device line with a non-empty phone that finds a contact, then by
     * the profile email, then by the profile full name; the first non-null match wins. It runs on
     * the io scheduler from populateAccountInformation.
     */
    private Contact getContact() {
        if (!Permission.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            FileLogUtils.i(TAG, "getContact no contact permission to read contacts");
            return null;
        }
        if (!Permission.hasPermission(getContext(), Manifest.permission.WRITE_CONTACTS)) {
            FileLogUtils.i(TAG, "getContact no contact permission to write contacts");
            return null;
        }

        Contact contactInfo = null;
        List<Line> lines = Lines.getInstance(getContext()).getActiveLines();
        for (Line line : lines) {
            if (!TextUtils.isEmpty(line.phone)) {
                if (line.isDeviceLine()) {
                    contactInfo = ContactSearch.getContactDataFromNumber(getContext(), line.phone);
                    if (contactInfo != null) {
                        break;
                    }
                }
            }
        }
        if (contactInfo == null) {
            contactInfo = ContactSearch.getContactThumbnailUriFromEmail(getContext(), userProfile.getmEmail());
        }
        if (contactInfo == null) {
            contactInfo = ContactSearch.getContactDataFromName(getContext(), userProfile.getFullName());
        }
        return contactInfo;
    }

    /**
     * Extends the empty listener, so only these three line-setup callbacks affect the drawer.
     */
    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void activateLineCnf(String msisdn, int nErrorCode) {
            FileLogUtils.i(TAG, "activateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
            // On failure the in-progress indicator is cleared before the rebuild. On success the
            // confirmation is announced through readOutData.
            if (nErrorCode != 0) {
                adapter.setProgressCheck(false);
            }

            // updating the drawer view after the response to the line activation request
            objectList.clear();
            populateDatainNavigationDrawer();
            adapter.notifyDataSetChanged();
            if (nErrorCode == 0) {
                Utils.readOutData(getString(R.string.line_activated), getActivity());
            }
        }

        // Rebuilds and announces deactivation; nErrorCode is not consulted here.
        @Override
        public void deactivateLineCnf(String msisdn, int nErrorCode) {

            // updating the drawer view after the response to the line de-activation request
            refreshView(false);

            Utils.readOutData(getString(R.string.line_deactivated), getActivity());
        }

        @Override
        public void getLinesCnf(int nStatusCode) {
            // This callback can arrive before the view exists or after it is gone, since the
            // listener is registered in onCreate.
            if (!isAdded()){
                return;
            }
            FileLogUtils.d(TAG, "getLinesCnf");
            List<Line> lines = Lines.getInstance(getContext()).getLines();
            // Self-share path: runs only while a pending id of at least ten characters is set and
            // lines are present. Otherwise the normal refresh continues with fetchUserRole.
            if(lines != null && lines.size() > 0 && mSuccessfulSelfSharedLine != null && mSuccessfulSelfSharedLine.length() >= 10 ) {
                Map<String,String> mSelfSharedLines = PersistenceManager.getInstance().getUnUsedVirtualLines();
                boolean isFind = false;
                for(Line line  : lines){
                    // The pending id is checked with contains against each line id, so the first
                    // line whose id occurs within it is treated as the shared line.
                    if(mSuccessfulSelfSharedLine.contains(line.lineId)){
                        if(mSelfSharedLines != null && mSelfSharedLines.size() > 0) {
                            // Removing the id from the stored unused map means the line is no
                            // longer offered as a self-share candidate on the next toggle.
                            mSelfSharedLines.remove(line.lineId);
                            PersistenceManager.getInstance().storeUnUsedVirtualLines(mSelfSharedLines);
                        }
                        isFind = true;
                        mSuccessfulSelfSharedLine = null;
                        // The shared line now belongs to the user, so it goes straight to
                        // activation.
                        initiateLinesActivationView(line);
                        break;
                    }
                }
                if(!isFind){
                    // mRetryCount is reset when a self-share starts. On a self-share,
                    // callDeviceOnBoardingTogetSelfSharedLines has already raised it to 1, so one
                    // more lookup runs 5000 ms later before the error dialog is shown.
                    if(mRetryCount < 2){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRetryCount++;
                                UCCMainApp.getInstance().getESIntertactor().getLinesReq();
                            }
                        }, 5000);
                    }else {
                        // Clearing the pending id before the dialog makes later getLinesCnf calls
                        // take the normal fetchUserRole path.
                        mSuccessfulSelfSharedLine = null;
                        showShare2SelfLineErrorDialog(getContext(),nStatusCode);
                    }
                }
            }else {
                fetchUserRole();
            }

            // On the dashboard with a single active line, the title is compared with "Me: " plus
            // that line's name. For example, "Me: Office" against a renamed "Me: Sales" sends
            // ACTION_LINE_NAME_UPDATED, which this fragment's own receiver also handles by
            // rebuilding the list.
            if(getActivity() instanceof  DashBoardActivity){
                List<Line> activeLines = Lines.getInstance(getContext()).getActiveLines();
                if (activeLines != null && activeLines.size() == 1) {
                    String currentLine = ((TextView) getActivity().findViewById(R.id.line_name)).getText().toString();
                    String updatedLine = "Me: " + activeLines.get(0).name;
                    if (!TextUtils.isEmpty(currentLine) && !currentLine.equals(updatedLine)) {
                        Intent intent = new Intent("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        }
    };

    /**
     * Toggle handler for a line row. Deactivation goes straight to the line-setup module.
     * Activation for admin roles checks whether the line id is a key in the stored unused virtual
     * lines: if so the line is first shared to the user, and otherwise it is activated directly.
     * The list is rebuilt right away to show the pending state, and any exception is only printed.
     */
    @Override
    public void drawerItemToggle(DrawerObject drawerObject, boolean isActivation) {
        try {
            Line line = mLines.getLineByLineId(drawerObject.getLineId(), true);
            if (line != null) {
                if (isActivation) {
                    if (mESModule != null) {
                        FileLogUtils.d(TAG, "drawerItemToggle activateLineReq :" + line.lineId);
                        if (PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
                            boolean isSelfShareLine = false;
                            Map<String, String> unUsedVirtualLines = PersistenceManager.getInstance().getUnUsedVirtualLines();
                            if (unUsedVirtualLines != null && unUsedVirtualLines.size() > 0) {
                                for (Map.Entry<String, String> virtuallines : unUsedVirtualLines.entrySet()) {
                                    String key = virtuallines.getKey();
                                    if (line.lineId.equals(key)) {
                                        isSelfShareLine = true;
                                        // The pending id and the reset counter must be in place
                                        // before the share request, because getLinesCnf reads both
                                        // when the refreshed lines arrive.
                                        mSuccessfulSelfSharedLine = line.lineId;
                                        mRetryCount = 0;
                                        shareLine2myself(line.lineId);
                                        break;
                                    }
                                }
                                if (!isSelfShareLine) {
                                    initiateLinesActivationView(line);
                                }
                            } else {
                                initiateLinesActivationView(line);
                            }
                        } else {
                            initiateLinesActivationView(line);
                        }


                    }
                } else {
                    if (mESModule != null) {
                        FileLogUtils.d(TAG, "drawerItemToggle deactivateLineReq :" + line.lineId);
                        mESModule.userInitiatedLineDeactivationReq(line.lineId);
                    }

                }
                objectList.clear();
                populateDatainNavigationDrawer();
                adapter.notifyDataSetChanged();
            } else {
                FileLogUtils.e(TAG, " drawerItemToggle line null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single-line activation request. The outcome arrives in mESListener.activateLineCnf.
     */
    private void initiateLinesActivationView(Line line) {
        List<String> linesToActivate = new ArrayList<>();
        linesToActivate.add(line.lineId);
        mESModule.serviceActivationReq(linesToActivate);
    }

    /**
     * Menu items are matched by their displayed name, and these name checks run before the
     * object-type check. A line row whose name equals one of these labels is therefore handled as
     * that menu item. Other line rows open the line details screen with their id.
     */
    @Override
    public void drawerItemClick(DrawerObject drawerItemData, View view, int position) {
        if (drawerItemData.getName().equals(getResources().getString(R.string.do_not_disturb))) {
            Intent intent = new Intent(getActivity(), NotificationsActivity.class);
            intent.putExtra("extra_display_fragment", "NotificationsFragment");
            startActivity(intent);

        } else if (drawerItemData.getName().equals(getResources().getString(R.string.security))) {
            Intent intent = new Intent(getActivity(), NetworkSettingsActivity.class);
            intent.putExtra("class_type", getActivity().getString(R.string.security));
            startActivity(intent);

        } else if (drawerItemData.getName().equals(getResources().getString(R.string.advance_options))) {
            startActivity(new Intent(getActivity(), LineManagementActivity.class));

        } else if (drawerItemData.getName().equals(getResources().getString(R.string.drawer_sign_out))) {
            showSignOutConfirmationDialog();

        } else if (drawerItemData.getName().equals(getResources().getString(R.string.drawer_help))) {
            try {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            }
        } else if (drawerItemData.getObjectType().equals(DrawerObject.ObjectType.LINE_ITEM)) {
            Intent intent = new Intent(getContext(), DeviceLines.class);
            intent.putExtra("EXTRA_LINE_ID", drawerItemData.getLineId());
            startActivity(intent);
        }
    }


    /**
     * Builds a non-cancelable confirmation dialog. Its disclaimer comes from the device
     * configuration when one is loaded and from a string resource otherwise. The retain-data
     * checkbox starts checked, and its state is passed to signOut.
     */
    private void showSignOutConfirmationDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.sign_out, null);
        final CheckBox mRetainData = view.findViewById(R.id.checkbox_retain_data);
        TextView dataRetentionText = view.findViewById(R.id.message);
        DeviceConfigObject object =   DeviceConfigParams.getInstance() != null ? DeviceConfigParams.getInstance().getDeviceConfigObject(): null;
        String retentionPopUpdisclaimer =  object!= null ? object.getLoginLogout().getLogoutPopUp().getDataRetentionPopUp() : getString(R.string.sign_out_clear_cache_dialog_message_digits);
        mRetainData.setChecked(true);
        mRetainData.setText(retentionPopUpdisclaimer);
        final Button cancelButton = view.findViewById(R.id.btn_cancel);
        final Button signOutButton = view.findViewById(R.id.btn_signout);
        final DeviceConfigMessagesModel args = new DeviceConfigMessagesModel();
        args.setAccessibilityTitle(getActivity().getString(R.string.signout_desc,dataRetentionText.getText().toString()));

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(args);
        dialog.show(getChildFragmentManager(), "dialog");

        dialog.setCancelable(false);
        dialog.setview(view);
        // Because the dialog is non-cancelable, the back key is handled here explicitly to dismiss
        // it.
        dialog.setDialogOnKeyClickListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                return true;
            }
            return false;
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileLogUtils.d(TAG, "signOut onClick");
                signOut(mRetainData.isChecked());
                dialog.dismiss();
            }
        });
    }

    /**
     * Sign-out happens by broadcasting the unregister request intent built by UCCServiceIntent
     * with both flags false.
     */
    private void signOut(boolean clearCache) {
        FileLogUtils.i(TAG, "signOut");
        Intent signOutIntent = UCCServiceIntent.Registration.getUnRegisterReqIntent(false, false);
        getContext().sendBroadcast(signOutIntent);
    }


    /**
     * Rebuilds the list and sets the adapter's progress flag first. A true argument stays true
     * only when registerable phone lines exist. A false argument becomes true while force-recover
     * is set. For example, refreshView(true) with no registerable lines sets the flag to false.
     */
    public void refreshView(boolean disable) {
        if (objectList != null) {
            objectList.clear();
        }
        if (disable) {
            List<Line> registerableMobileLines = Lines.getInstance(getContext()).getRegisterablePhoneLines();
            disable = !registerableMobileLines.isEmpty();
        } else if (PersistenceManager.getInstance().isForceRecover()) {
            disable = true;
        }
        // Without an adapter the list is only cleared, not rebuilt.
        if (adapter != null) {
            adapter.setProgressCheck(disable);
            populateDatainNavigationDrawer();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The Enter Address button opens the emergency-address web view only when the line has both a
     * server URL and server data. The result returns to onActivityResult under request code 34.
     */
    @Override
    public void showE911AddressErrorDialog(Line line) {
        DeviceConfigMessagesModel args = new DeviceConfigMessagesModel();
        args.setBodytext(getResources().getString(R.string.e911_location_missing_desc));
        args.setHeadertext(getResources().getString(R.string.e911_location_missing_title));
        args.setCright(getResources().getString(R.string.enter_address));
        args.setCleft(getResources().getString(R.string.cancel));
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(args);
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setStyle(R.style.AlertDialog_e911);
        dialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
                if (line != null && !TextUtils.isEmpty(line.serverURL) && !TextUtils.isEmpty(line.serverData)) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), NineOneOneWebViewActivity.class);
                    intent.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_data", line.serverData);
                    intent.putExtra("e911_line_id", line.lineId);
                    intent.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_url", line.serverURL);
                    intent.putExtra("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status", line.termsAndConditionsStatus);
                    startActivityForResult(intent, 34);
                }
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "BroadcastReceiver intent action: " + intent.getAction());
            // The five registration actions hide the offline banner and then, with no break,
            // continue into the shared refresh below. Badge counts are updated only for the
            // unregister, de-unregister and dashboard register actions.
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd":
                    showNoConnectionBanner(false, false);
                case "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED":
                case "com.valsaro.digits.android.ACTION_LINE_REMOVED":
                case "com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END":
                    refreshView(false);
                    if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd")||intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd") || intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard")) {
                        BadgeCountManager.getInstance().updateTabBadgeCount();
                    }
                    break;
                case "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd":
                case "com.valsaro.digits.android.CallbackReceivedSDKStateChange":
                    // Registration errors and SDK state changes show the offline banner only while
                    // force-recover is set. They then rebuild with refreshView(true), which shows
                    // the progress flag when registerable lines exist.
                    if (PersistenceManager.getInstance().isForceRecover()) {
                        showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                    }
                    refreshView(true);
                    break;
            }
        }
    };

    /**
     * An error code of -1 comes from shareLine2myself's onError and ends the self-share with an
     * error dialog. Any other code starts polling for the shared line.
     */
    @Override
    public void getUnUsedLineSelfShareCallBack(String mMsisdn, int nErrorCode) {
         if(nErrorCode == -1){
             mSuccessfulSelfSharedLine = null;
             showShare2SelfLineErrorDialog(getContext(), nErrorCode);
        }else {
             callDeviceOnBoardingTogetSelfSharedLines();
        }
     }

    /**
     * Raises the counter to 1 before the first lookup, so getLinesCnf allows one delayed retry
     * before giving up.
     */
    private void callDeviceOnBoardingTogetSelfSharedLines() {
        mRetryCount++;
        UCCMainApp.getInstance().getESIntertactor().getLinesReq();
    }

    /**
     * The error code is not used. A failed fetch rebuilds from whatever unused lines are already
     * stored.
     */
    @Override
    public void getUnUsedLinesCallBack(int nErrorCode) {
        if(adapter != null) {
            refreshView(false);
        }

    }

    /**
     * Shows a fixed default activation error; the errorCode and context arguments do not change
     * the text.
     */
    @Override
    public void showShare2SelfLineErrorDialog(Context context, int errorCode){
         DeviceConfigMessagesModel args = new DeviceConfigMessagesModel();
        args.setHeadertext(getResources().getString(R.string.error_dialog_title));
        args.setBodytext(getResources().getString(R.string.line_activation_error_default));
        args.setCright(getResources().getString(R.string.ok));
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(args);
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setCancelable(false);
        dialog.setStyle(R.style.AlertDialog_e911);
        dialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
             }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the preference registration made in onCreate.
        SharedPreferences themePrefs = getActivity().getSharedPreferences("PrefsAppTheme", 0);
        themePrefs.unregisterOnSharedPreferenceChangeListener(this);
        final SharedPreferences preferences = getActivity().getSharedPreferences("PrefsAppTheme", 0);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        // Removes the connectivity callback using the same host-type check used to add it, then
        // tears down the DMSSDK interactor.
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).removeListener(this);
            } else if (getActivity() instanceof ShareActivity) {
                ((ShareActivity) getActivity()).removeListener(this);
            }
            DMSSDKInteractorImpl.getInstance().destroyDMSSDKInteractorImpl();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change in the theme preferences leads to an activity recreate.
        changeAppTheme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 5 and 11 are handled identically: on a grant the contact search runs
        // again, and on a denial a toast is shown.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact();
            } else {
                Toast.makeText(getActivity(), getString(R.string.permission_reject), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact();
            } else {
                Toast.makeText(getActivity(), getString(R.string.permission_reject), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // A line is shown when it is registered, or when it is an enabled fax line
    private boolean getCheckState(Line line) {
        return line.registered || (line.enabled && line.isFaxLine());
    }

    /**
     * Logs and delegates to Utils, which shows or hides the given banner view.
     */
    public void showNoConnectionBanner(boolean show, boolean isAirplaneMode) {
        FileLogUtils.d(TAG, "showNoConnectionBanner: show: " + show + ", isAirplaneMode:" +isAirplaneMode);
        Utils.showNoConnectionBanner(show, isAirplaneMode, mNoNetworkBanner, getContext());
        FileLogUtils.i(TAG, "isConnected: " + !show + " and AirplaneMode: " + isAirplaneMode);
    }

    /**
     * Shows or hides the banner, then picks a refresh. Offline or force-recover: rebuild with the
     * progress flag. Online with the drawer open: a throttled request like onShown's, or, inside
     * the five-minute window, an immediate rebuild from cached data. Online with the drawer
     * closed: a plain rebuild.
     */
    private void handleOnConnectivityChanged(boolean isConnected) {
        FileLogUtils.d(TAG, "handleOnConnectivityChanged: isConnected: " + isConnected);
        if (!isConnected) {
            showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
        } else {
            showNoConnectionBanner(false, false);
        }
        // Before navigationContent has run there is nothing to rebuild, so only the banner is
        // updated.
        if (adapter != null) {
            if (isConnected && !PersistenceManager.getInstance().isForceRecover()) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    long timeDelay = PersistenceManager.getInstance().getUnUsedLinesLastSynchedTime();
                    if (PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
                        FileLogUtils.d(TAG, "handleOnConnectivityChanged timeDelay: " + (System.currentTimeMillis() - timeDelay));
                        if (timeDelay == -1|| (System.currentTimeMillis() - timeDelay) > mTimeDelay) {
                            PersistenceManager.getInstance().storeUnUsedLinesSynchedTime(System.currentTimeMillis());
                            UCCMainApp.getInstance().getESIntertactor().getLinesReq();

                        }else {
                            isFechUnusedLines = false;
                            refreshView(false);
                        }

                    } else {
                        isFechUnusedLines = false;
                        FileLogUtils.d(TAG, "handleOnConnectivityChanged Non Admin timeDelay: " + (System.currentTimeMillis() - timeDelay));
                        if (timeDelay== -1|| (System.currentTimeMillis() - timeDelay) > mTimeDelay) {
                            PersistenceManager.getInstance().storeUnUsedLinesSynchedTime(System.currentTimeMillis());
                            fetchUserRole();
                         }else {
                            refreshView(false);
                         }
                    }
                } else {
                    isFechUnusedLines = false;
                    refreshView(false);
                }
            } else {
                refreshView(true);
            }
        }
    }

    @Override
    public void onConnectivityStatusChanged(boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectivityStatusChanged: isConnected: " + isConnected);
        if (getActivity() != null) {
            // Connectivity callbacks may come from other threads; the banner and the list must be
            // touched on the UI thread.
            getActivity().runOnUiThread(() -> {
                handleOnConnectivityChanged(isConnected);
            });
        }
    }


    /**
     * The swipe gesture turns the spinner on itself. The line request leads through getLinesCnf to
     * a rebuild, whose last step turns it off.
     */
    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh adapter: " + adapter);
        if(adapter != null){
            FileLogUtils.d(TAG, "onRefresh");
            UCCMainApp.getInstance().getESIntertactor().getLinesReq();
        }
    }

    /**
     * This holds whichever of the three subscriptions below started last. All three are also kept
     * in mDisposables, which onDestroyView clears.
     */
    private Disposable mFetchUserDisposable = null;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The argument is the role ordinal passed on to the SDK. A delivered map is stored, sets the
     * unused-lines flag and triggers a rebuild. An error rebuilds from the previously stored map.
     */
    public void fetchUnUsedVirtualLines(int UserRoleType) {
        DMSSDKInteractorImpl.getInstance().fetchUnusedVirtualLines(UserRoleType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onSubscribe");
                        mFetchUserDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Map<String, String> sharedLinesList) {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onNext size: " + sharedLinesList.size());
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onNext : " + sharedLinesList);
                        PersistenceManager.getInstance().storeUnUsedVirtualLines(sharedLinesList);
                        isFechUnusedLines = true;
                        getUnUsedLinesCallBack(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onError: " + e.getMessage(), e);
                        getUnUsedLinesCallBack(-1);

                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "fetchUnUsedVirtualLines: onComplete");
                    }
                });
    }

    /**
     * Stores the role reported by the SDK, converting it to RoleType by name and substituting ""
     * for any missing BAN, user id or explanation. Admin, granted admin and business admin roles
     * continue to fetchUnUsedVirtualLines. Every other outcome, including errors, ends in a
     * rebuild.
     */
    public void fetchUserRole() {
        DMSSDKInteractorImpl.getInstance().fetchUserRole("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserRole>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "fetchUserRole: onSubscribe");
                        mFetchUserDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Response<UserRole> userRoleResponse) {
                        // A null or unsuccessful response only rebuilds the list.
                        if (userRoleResponse != null && userRoleResponse.isSuccess()) {
                            if (userRoleResponse.getResponseObject() != null && userRoleResponse.getResponseObject().getRoleType() != null) {
                                FileLogUtils.d(TAG, "fetchUserRole: onNext: " + "roleType: " + userRoleResponse.getResponseObject().getRoleType().name());
                                // The role must be stored before the rebuild, because
                                // populateDatainNavigationDrawer chooses its rows from the stored
                                // role type.
                                PersistenceManager.getInstance().storeUserRole(RoleType.valueOf(userRoleResponse.getResponseObject().getRoleType().name()), userRoleResponse.getResponseObject().getBan() != null ? userRoleResponse.getResponseObject().getBan() : "", userRoleResponse.getResponseObject().getUserId() != null ? userRoleResponse.getResponseObject().getUserId() : "", userRoleResponse.getResponseObject().getExplanation() != null ? userRoleResponse.getResponseObject().getExplanation() : "", "");
                               FileLogUtils.d(TAG, " userRoleType: " + PersistenceManager.getInstance().getUserRoleType("") + ", BAN: " + PersistenceManager.getInstance().getBAN() + ", Explanation: " + PersistenceManager.getInstance().getExplanation());
                                if (userRoleResponse.getResponseObject().getRoleType().ordinal() == RoleType.ADMIN.ordinal() || userRoleResponse.getResponseObject().getRoleType().ordinal() == RoleType.GRANTED_ADMIN.ordinal() || userRoleResponse.getResponseObject().getRoleType().ordinal() == RoleType.BUSINESS_ADMIN.ordinal()) {
                                    fetchUnUsedVirtualLines(userRoleResponse.getResponseObject().getRoleType().ordinal());
                                }else {
                                    getUnUsedLinesCallBack(0);
                                }
                            }else {
                                getUnUsedLinesCallBack(0);
                            }
                        } else {
                            getUnUsedLinesCallBack(0);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "fetchUserRole: onError: " + e.getMessage(), e);
                        getUnUsedLinesCallBack(0);
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "fetchUserRole: onComplete");
                    }
                });
    }

    /**
     * Any delivered response, whatever its content, is reported as success and starts polling for
     * the shared line. Only onError reports -1, which ends the self-share.
     */
    public void shareLine2myself(final String msisdnToShare) {
           DMSSDKInteractorImpl.getInstance().shareLineWithSelf(msisdnToShare)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "shareLine2myself: onSubscribe");
                        mFetchUserDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Response<Boolean> booleanResponse) {
                        FileLogUtils.e(TAG, "shareLine2myself: onNext size: " + booleanResponse);
                        getUnUsedLineSelfShareCallBack(msisdnToShare,0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "shareLine2myself: onError: " + e.getMessage(), e);
                        getUnUsedLineSelfShareCallBack(msisdnToShare,-1);
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "shareLine2myself: onComplete");
                    }
                });
    }
}
