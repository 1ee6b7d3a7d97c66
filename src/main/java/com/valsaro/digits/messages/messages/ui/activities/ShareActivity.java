/*
 * Hosts a messages screen for content shared into the app. An ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent is tagged and handed to a MessagesFragment placed in the tab container, and a navigation
 * drawer fragment is added after onCreate returns. A toolbar spinner lists the active phone lines.
 * It is filled once after the first layout pass and again whenever a registration or line-name
 * broadcast arrives, and each selection is kept in mSelectedLine and forwarded to the messages
 * fragment. Network callbacks, registered between onStart and onStop, toggle a no-connection
 * banner and pass the connectivity state to listeners that fragments add and remove, while
 * onCreate also makes sure the SDK service is started or asked to register.
 */
package com.valsaro.digits.messages.messages.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.common.network.INetworkCallback;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.VersionChecker;
import com.valsaro.digits.messages.messages.ui.fragments.MessagesFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.adapters.LinesAdapter;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.fragments.NavigationDrawerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own network callback and as the item-selected listener of the lines spinner, so all
 * of those events arrive on this instance.
 */
public class ShareActivity extends AppCompatActivity
        implements INetworkCallback, AdapterView.OnItemSelectedListener {
    private static final String TAG = ShareActivity.class.getSimpleName();
    @BindView(R.id.profile_image)
    ImageView profileImage;

    @BindView(R.id.internal_toolbar)
    CustomToolbar mToolbar;
    /**
     * Created and registered in registerReciever during onCreate. onDestroy unregisters it without
     * a null check, so it has to be registered by then.
     */
    private MessageIntentsReceiver mMessageIntentsReceiver;
    /**
     * Copy-on-write, so onConnectivityChanged can iterate while listeners are added or removed
     * from another thread or from inside a callback. Each loop sees a snapshot of the list.
     */
    private List<ConnectionStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Looked up lazily by the first showNoConnectionBanner call, not bound in onCreate.
     */
    TextView mNoNetworkBanner;
    private LinesSpinner mLinesSpinner;
    private LinesAdapter mLinesAdapter;
    private TextView mLineName;
    /**
     * Last line picked in the spinner. It is null until the first selection, and restoreSelection
     * has no effect while it is null.
     */
    private Line mSelectedLine;
    /**
     * Held in a field so the listener can remove itself after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and tablets to landscape.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
        Utils.setDeviceStatusBarColor(this);
        setContentView(R.layout.layout_share);
        // Binding must happen before profileImage, mToolbar and mDrawerLayout are used below.
        ButterKnife.bind(this);
        mLinesSpinner = findViewById(R.id.toolbar_lines_spinner);
        mLineName = findViewById(R.id.line_name);
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fills the spinner once the view tree has been laid out, with restoreSelection
                // false because nothing has been chosen yet. The listener then detaches, so later
                // layout passes do not rebuild the spinner.
                setUpSpinner(false);
                if (mGlobalLayoutListener != null && mLinesSpinner != null) {
                    mLinesSpinner.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(mGlobalLayoutListener);
                }
            }
        };
        mLinesSpinner.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        // Posting defers adding the drawer fragment until after onCreate returns.
        // commitAllowingStateLoss keeps the commit from throwing if state has already been saved
        // by the time it runs.
        new Handler(getMainLooper()).post(
                () -> {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_navigation_drawer,
                                    NavigationDrawerFragment.newInstance(),
                                    "nativation_drawer")
                            .commitAllowingStateLoss();
                });
        profileImage.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        // Only share intents open the messages fragment here. The user id is null when no profile
        // is stored, and the line, correspondent and thread ids are passed as null.
        if (intent != null && (Intent.ACTION_SEND.equals(intent.getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            String userId = userProfile != null ? userProfile.mUID : null;

            // Marks the intent with a "share" extra before it goes into the fragment arguments.
            intent.putExtra("share", "share");
            showMessagesForShare(userId, null, null, null, intent);
        }

        // Passing true makes the already-running case also check the registration state.
        startDigitsRegistration(true);
        registerReciever();
    }

    private void showMessagesForShare(String userId, String lineId, String correspondentId,
                                      String conversationThreadId, Intent intent) {
        // The call does nothing while a fragment tagged "messages" is already visible.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("messages");
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        BaseFragment baseFragment;
        try {
            // Loads the fragment class by name and uses its no-argument constructor, then sets
            // arguments from MessagesFragment.getArguments. Each of the three reflection failures
            // falls back to MessagesFragment.newInstance with the same values, so baseFragment is
            // assigned on every path.
            Class c = Class.forName("com.valsaro.digits.messages.messages.ui.fragments.MessagesFragment");
            FileLogUtils.d(TAG, " classname Message : " + c);
            baseFragment = (BaseFragment) c.newInstance();
            baseFragment.setArguments(MessagesFragment.getArguments(userId, lineId, correspondentId,
                    conversationThreadId, intent));

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            FileLogUtils.d(TAG, " ClassNotFoundException Message : " + e.getMessage());
            baseFragment = MessagesFragment.newInstance(userId, lineId, correspondentId,
                    conversationThreadId, intent);
        } catch (InstantiationException e) {
            FileLogUtils.d(TAG, " InstantiationException Message : " + e.getMessage());
            e.printStackTrace();
            baseFragment = MessagesFragment.newInstance(userId, lineId, correspondentId,
                    conversationThreadId, intent);
        } catch (IllegalAccessException e) {
            FileLogUtils.d(TAG, " IllegalAccessException Message : " + e.getMessage());
            e.printStackTrace();
            baseFragment = MessagesFragment.newInstance(userId, lineId, correspondentId,
                    conversationThreadId, intent);
        }
        // Replaces whatever is in container_tab. The "messages" tag is what onItemSelected and the
        // visibility check above look up.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_tab,
                baseFragment, "messages").commit();
    }

    /**
     * The receiver is not exported, so other apps' broadcasts are not delivered to it. onReceive
     * has cases for five of the six actions; the de-register action matches none and is only
     * logged.
     */
    private void registerReciever() {
        mMessageIntentsReceiver = new MessageIntentsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        ContextCompat.registerReceiver(this, mMessageIntentsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Start SDK Registeration
     */
    private void startDigitsRegistration(boolean check) {
        // When the service is down, starting it with the register action is the whole step. The
        // check flag only matters when the service is already running.
        if (!UCCMainApp.getInstance().isSDKServiceRunning()) {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service not running");
            UCCMainApp.getInstance().startSDKService(
                    "com.valsaro.digits.android.ActionDIGITSRegisterReq");
        } else if (check) {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service already running");
            if (RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERED) {
                return;
            } else {
                // After 500 ms on the current thread's looper, the state is read again. A register
                // request is broadcast only if the service is active and the SDK is neither
                // registered nor registering, so a registration that began in the meantime is not
                // requested twice.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (UCCSDKManagerImpl.isServiceActive()) {
                            if (RegManager.isUCCSdkRegistered() !=
                                    RegManager.SDKRegState.STATE_REGISTERED &&
                                    RegManager.isUCCSdkRegistered() !=
                                            RegManager.SDKRegState.STATE_REGISTERING) {
                                FileLogUtils.i(TAG, "SDK is going to register");
                                UCCMainApp.getInstance().sendBroadcast(
                                        UCCServiceIntent.Registration.getDigitsRegisterReqIntent(
                                                "", ""));
                            } else {
                                FileLogUtils.i(TAG, "SDK already registered or is registering");
                            }
                        }
                    }
                }, 500);

            }
        }
    }

    public ActionBar getActivityActionBar() {
        return getSupportActionBar();
    }

    /**
     * Layout click handler that acts only on the drawer handle. It closes the start drawer if it
     * is open and opens it otherwise.
     */
    public void drawerClicks(@SuppressWarnings("unused") View view) {
        if (view.getId() == R.id.drawer_handle) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    /**
     * Bound by ButterKnife in onCreate like the fields above, and used only by drawerClicks.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    /**
     * Listeners receive onConnectivityStatusChanged from onConnectivityChanged. Adding the same
     * listener twice stores it twice, and removeListener drops one occurrence.
     */
    public void addCallbackListener(ConnectionStatusChangeListener connectionStatusChangeListener) {
        mListeners.add(connectionStatusChangeListener);
        FileLogUtils.d(TAG, "addCallbackListener: " + mListeners.size());
    }

    public void removeListener(ConnectionStatusChangeListener connectionStatusChangeListener) {
        mListeners.remove(connectionStatusChangeListener);
        FileLogUtils.d(TAG, "removeListener: " + mListeners.size());
    }

    @Override
    public void onAvailable(Network network) {
        // Only onAvailable and onLost change state; the other callbacks just log or do nothing.
        onConnectivityChanged(true);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        // Do NOTHING
    }

    @Override
    public void onLost(Network network) {
        onConnectivityChanged(false);
    }

    @Override
    public void onUnavailable() {
        // Do NOTHING
    }

    @Override
    public void onCapabilitiesChanged(Network network,
                                      NetworkCapabilities networkCapabilities) {
        FileLogUtils.d(TAG, "onCapabilitiesChanged: isMobile? " + networkCapabilities
                .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) + "isWifi: " +
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        FileLogUtils.d(TAG, "onLinkPropertiesChanged: " + linkProperties.toString());
    }

    /**
     * Records the state in the static BaseActivity.mClientHasConnectivity, then updates the banner
     * on the UI thread. Listeners are called on the calling thread, so they may run before the
     * banner changes.
     */
    public void onConnectivityChanged(
            boolean isNetworkConnected) {
        FileLogUtils.d(TAG, "onConnectivityChanged: " + isNetworkConnected);
        BaseActivity.mClientHasConnectivity = isNetworkConnected;
        runOnUiThread(() -> {
            // On loss, the banner is shown with the airplane-mode flag. Unless the SIM is marked
            // removed, any version result other than VERSION_OK also triggers its logoutOnUpgrade.
            if (!isNetworkConnected) {
                showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                VersionChecker.VersionProblem versionCheck = VersionChecker.getVersionProblem(this);
                if (!PersistenceManager.getInstance().getIsSIMRemoved() &&
                        versionCheck != VersionChecker.VersionProblem.VERSION_OK) {
                    versionCheck.logoutOnUpgrade();
                }
            } else {
                showNoConnectionBanner(false, false);
            }
        });
        for (ConnectionStatusChangeListener listener : mListeners) {
            listener.onConnectivityStatusChanged(isNetworkConnected);
        }
    }

    /**
     * The first parameter is true when the banner should show: onConnectivityChanged passes true
     * on loss and false on reconnect.
     */
    public void showNoConnectionBanner(boolean isNetworkConnected, boolean isAirPlaneModeOn) {
        FileLogUtils.d(TAG, "showNoConnectionBanner: show: " + isNetworkConnected
                + ", isAirplaneMode: " + isAirPlaneModeOn);
        if (mNoNetworkBanner == null) {
            mNoNetworkBanner = findViewById(R.id.no_network_banner);
        }
        Utils.showNoConnectionBanner(isNetworkConnected, isAirPlaneModeOn, mNoNetworkBanner, this);
    }

    private class MessageIntentsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, " BroadcastReceiver " + intent.getAction());
            // Every handled action, including the register-error one, rebuilds the spinner with
            // restoreSelection true, so the earlier choice is selected again when possible.
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                case "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED":

                case "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd":
                    setUpSpinner(true);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Network callbacks are live only between onStart and onStop, so the banner and listeners
        // are not updated while the activity is stopped.
        NetworkCallbackManager.getInstance().register(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetworkCallbackManager.getInstance().unregister(this);
    }

    /**
     * Has three outcomes. Active lines go to setUpLines. With none active, a sole device line
     * shows the "no lines Activated" label. Otherwise both spinner and label are hidden; for
     * example, two lines with none active hides both.
     */
    public void setUpSpinner(boolean restoreSelection) {
        List<Line> activePhoneLines = Lines.getInstance(this).getActivePhoneLines();
        FileLogUtils.d(TAG, " setUpLinesSpinner " + activePhoneLines);
        if (!activePhoneLines.isEmpty()) {
            setUpLines(activePhoneLines, restoreSelection);
        } else {
            if (Lines.getInstance(this).getLines().size() == 1 && Lines.getInstance(this)
                    .containsDeviceLine()) {
                if (mLinesSpinner != null) {
                    mLinesSpinner.setVisibility(View.GONE);
                }
                if (mLineName != null) {
                    mLineName.setText("no lines Activated");
                    mLineName.setVisibility(View.VISIBLE);
                }
            } else {
                if (mLinesSpinner != null) {
                    mLinesSpinner.setVisibility(View.GONE);
                }
                if (mLineName != null) {
                    mLineName.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One active line is shown as a label, and more than one uses the spinner. The adapter and
     * item-selected listener are set only the first time; later calls just refresh the data. If
     * setUpSingleLineSpinner declines a one-line list because a view is missing, neither branch
     * runs.
     */
    public void setUpLines(List<Line> activeLines, boolean restoreSelection) {
        if (setUpSingleLineSpinner(activeLines)) {
            return;
        }

        if (activeLines.size() > 1) {
            if (mLinesAdapter == null) {
                mLinesAdapter = new LinesAdapter(this,
                        R.layout.lines_spinner_item_small,
                        R.layout.lines_spinner_item_small_dropdown, getResources().getString
                        (R.string.all_lines), true, false, true, false,
                        getString(R.string.all_lines));
                mLinesSpinner.setAdapter(mLinesAdapter);
                mLinesSpinner.setOnItemSelectedListener(this);
            } else {
                mLinesAdapter.notifyDataSetChanged();
            }
            if (mLinesSpinner != null) {
                setUpMultipleLines(restoreSelection);
            }
        }
    }

    /**
     * Shows the spinner in place of the label. Selection is restored only when requested and a
     * line was chosen before. setSelection with false jumps without animation, and the adapter
     * highlight is keyed by line id, or by the all-lines string when the entry or its id is null.
     */
    private void setUpMultipleLines(boolean restoreSelection) {
        mLinesSpinner.setVisibility(View.VISIBLE);
        mLineName.setVisibility(View.GONE);
        if (restoreSelection && mSelectedLine != null) {
            int linePos = getPreviousLinePos();
            Line line = (Line) mLinesSpinner.getAdapter().getItem(linePos);
            mLinesSpinner.setSelection(linePos, false);
            mLinesAdapter.setSelectedPos(
                    line == null || line.lineId == null ? getString(R.string.all_lines) :
                            line.lineId);
        }
    }

    /**
     * Returns true only when it handled the list: exactly one active line and both views present.
     */
    private boolean setUpSingleLineSpinner(List<Line> activeLines) {
        boolean lineActivatedOrNotDevice = activeLines.size() == 1 && mLinesSpinner != null &&
                mLineName != null;

        if (!lineActivatedOrNotDevice) {
            return false;
        }

        mLinesSpinner.setVisibility(View.GONE);
        FileLogUtils.d(TAG, "setOnItemSelectedListener null if line size is 1");
        Line line = activeLines.get(0);
        // The device line gets a fixed label. Any other line shows its name and is saved as the
        // dialer line id, with a null id saved as an empty string.
        if (line.isDeviceLine()) {
            mLineName.setText(getResources().getText(R.string.device_line));
        } else {
            mLineName.setText(getString(R.string.me_line, line.name));
            PersistenceManager.getInstance().setDialerLineId(this, line.lineId == null ? "" :
                    line.lineId);
        }
        mLineName.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Finds mSelectedLine among the current active lines by id and returns its index plus one. A
     * match at index 2 gives spinner position 3, and no match gives 0. Callers must ensure
     * mSelectedLine is not null.
     */
    private int getPreviousLinePos() {
        List<Line> activeLines = Lines.getInstance(this).getActivePhoneLines();
        int linePos = 0;
        for (int i = 0; i < activeLines.size(); i++) {
            Line line = activeLines.get(i);
            if (line.lineId.equals(mSelectedLine.lineId)) {
                linePos = ++i;
                break;
            }
        }
        return linePos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do NOTHING
    }

    /**
     * Stores the chosen line and updates the adapter highlight the same way setUpMultipleLines
     * does. It passes the line name, or the all-lines string, followed by "selected" to
     * Utils.readOutData, then forwards the same selection to the messages fragment when it is a
     * MessagesFragment.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        Fragment messageFragment = getSupportFragmentManager().findFragmentByTag("messages");
        Line line = (Line) mLinesSpinner.getAdapter().getItem(position);
        mSelectedLine = line;
        if (mLinesAdapter != null) {
            mLinesAdapter.setSelectedPos(mSelectedLine == null || mSelectedLine.lineId == null ?
                    getString(R.string.all_lines) : mSelectedLine.lineId);
            String readOuText =
                    (mSelectedLine != null ? mSelectedLine.name : getString(R.string.all_lines));
            Utils.readOutData(readOuText + "selected",this);;
            FileLogUtils.d(TAG, "handleLineSelected setSelectedPos" + readOuText);
        }

        if (messageFragment instanceof MessagesFragment) {
            ((MessagesFragment) messageFragment).onItemSelected(parent, view, position, id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onCreate.
        unregisterReceiver(mMessageIntentsReceiver);

        if (mLinesSpinner != null) {
            // Detaching drops the spinner's reference to the adapter before the field itself is
            // cleared.
            mLinesSpinner.setAdapter(null);
        }
        mLinesAdapter = null;
    }


    @Override
    protected void onPause() {
        // The screen is hidden from recents before super.onPause runs and shown again after
        // super.onResume.
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);
    }
}
