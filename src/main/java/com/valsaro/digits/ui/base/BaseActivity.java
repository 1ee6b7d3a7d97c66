/*
 * Base activity that shows connection and call state to the user. Network callbacks (onAvailable,
 * onLost) go through onConnectivityChanged. It records a static flag, updates the no-network
 * banner and blocking dialog on the UI thread, and notifies listeners kept in a static list shared
 * by every instance. A receiver registered in onCreate and unregistered in onDestroy maps
 * registration broadcasts to banner changes. Between onResume and onPause it tracks call status in
 * a tappable header, and startCall gates call intents on a permission and retries after a grant.
 */
package com.valsaro.digits.ui.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.common.network.INetworkCallback;
import com.valsaro.digits.core.presenter.BasePresenter;
import com.valsaro.digits.databinding.ActivityBaseBinding;
import com.valsaro.digits.esflow.VersionChecker;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.presenter.call.CallPresenterImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.call.CallStatusListener;
import com.valsaro.digits.ui.customviews.ActionsToolbar;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseActivity extends AppCompatActivity
        implements PermissionsStateListener, INetworkCallback {
    private static final String TAG = "BaseActivity";
    /**
     * Request code passed to CallActivity.showOngoingCallIntent when the call status header is
     * tapped.
     */
    public static final int ONGOING_CALL_BANNER = 10102;
    /**
     * Static and copy-on-write, so listeners added through any instance receive every change. They
     * can also be added or removed while onConnectivityChanged iterates.
     */
    private static List<ConnectionStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Written by onConnectivityChanged on whichever thread delivers the network callback, before
     * the posted UI update runs.
     */
    public static boolean mClientHasConnectivity;
    public String userPhoneNumber = "";
    public String mMsisdn = "";
    /**
     * Looked up lazily in showNoConnectionBanner and stays null until then; showRegistrationBanner
     * does nothing while it is null.
     */
    TextView mNoNetworkBanner;
    /**
     * Found lazily on the first call status change and hidden again in onPause.
     */
    TextView tvCallStatusHeader;
    public int mUnreadCount = 0;
    /**
     * Filled by BaseActivity_ViewBinding as optional views, so either field may be null.
     */
    @BindView(R.id.internal_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.fab)
    FloatingActionButton mFab;
    private ActivityBaseBinding mBinding;
    private BasePresenter mPresenter;
    private AlertDialogFragment mNoConnectionDialog;
    /**
     * No-op hook run when the call status becomes empty; subclasses can override it to react to
     * the end of a call.
     */
    public void finishStaleContactInstance() {}

    /**
     * Kept so that startCall can be rerun with the same intent once the phone permission is
     * granted.
     */
    private Intent mCallIntent;


    /**
     * Turns each registration broadcast into a status code, then the code into a banner change.
     */
    private BroadcastReceiver mRegStateChangeUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            FileLogUtils.d(TAG, "Native call receiver action::" + action);
            // Stays -1 for a missing or unknown action, which matches no case below and leaves the
            // banner untouched.
            int regStatue = -1;
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                        regStatue = 0;

                        break;
                    case "com.valsaro.digits.android.CallbackReceivedSDKStateChange":
                        regStatue = 1;
                        break;
                    case "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd":
                        regStatue = 2;
                        break;
                    case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                        regStatue = 3;
                        break;
                }
            }
            switch (regStatue) {
                // Successful registration hides the banner.
                case 0:
                    showNoConnectionBanner(false, false);
                    break;
                // An SDK state change or registration error shows the banner only while the force
                // recover flag is set, passing the airplane mode state along.
                case 1:
                case 2:
                    if (PersistenceManager.getInstance().isForceRecover()) {
                        showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                    }
                    break;
                // Deregistration success hides the banner.
                case 3:
                    showNoConnectionBanner(false, ConnectivityUtils.isAirplaneModeOn());
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent and bound with data binding; getToolbar reads the toolbar from
        // this binding.
        View childView = layoutInflater.inflate(R.layout.activity_base, null);
        mBinding = DataBindingUtil.bind(childView);
        // Phones are locked to portrait, while tablets follow the user's rotation setting.
        if (!Utils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        registerRegStateChangeUpdateReceiver();
    }

    /**
     * Duplicates are not filtered: a listener added twice is notified twice and needs two
     * removals.
     */
    public void addCallbackListener(ConnectionStatusChangeListener listener) {
        mListeners.add(listener);
        FileLogUtils.d(TAG, "addCallbackListener: " + mListeners.size());
    }

    public void removeListener(ConnectionStatusChangeListener listener) {
        mListeners.remove(listener);
        FileLogUtils.d(TAG, "removeListener: " + mListeners.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with false here and with true in onPause, so the recents setting flips with the
        // activity's visibility.
        Utils.hideScreenFromRecents(this, false);
        // Only the resumed activity receives call status updates, because onPause removes the
        // listener again.
        CallPresenterImpl.setCallStatusListener(callStatusListener);
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
        CallPresenterImpl.removeCallStatusListener();
        // With the header hidden, a resumed screen shows no call status until the next update
        // arrives.
        if(tvCallStatusHeader != null){
            tvCallStatusHeader.setVisibility(View.GONE);
        }
    }

    private CallStatusListener callStatusListener = new CallStatusListener() {
        @Override
        public void onCallStatusChanged(String status, final String statusDescription) {
            // The header and its click listener are set up once, on the first update. If the
            // layout has no such view, the update is dropped and the lookup is retried on the next
            // one.
            if (tvCallStatusHeader == null) {
                tvCallStatusHeader = findViewById(R.id.tvCallStatusHeader);
                if (tvCallStatusHeader == null){
                    return;
                }
                InstrumentationCallbacks.setOnClickListenerCalled(tvCallStatusHeader, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Builds a pending intent that opens CallActivity for the ongoing
                            // call, tagged with ONGOING_CALL_BANNER, and fires it; a cancelled
                            // pending intent is only logged.
                            PendingIntent intent = CallActivity.showOngoingCallIntent(BaseActivity.this, ONGOING_CALL_BANNER);

                            intent.send();
                        }catch (PendingIntent.CanceledException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            if(!TextUtils.isEmpty(status)){
                // The text color is applied only when the header turns visible, not on every
                // update.
                if (tvCallStatusHeader.getVisibility() == View.GONE) {
                    tvCallStatusHeader.setVisibility(View.VISIBLE);
                    tvCallStatusHeader.setTextColor(ThemeUtils.getColorFromTheme(BaseActivity.this,R.attr.textColorInverse));
                }
                tvCallStatusHeader.setText(status);
                // With accessibility on and a description given, the content description becomes
                // that description followed by the double-tap hint.
                if (Utils.isAccessibilitySettingsOn(UCCMainApp.getInstance()) && !TextUtils.isEmpty(statusDescription)) {
                    tvCallStatusHeader.setContentDescription(statusDescription + getString(R.string.accessibility_double_tap));
                    tvCallStatusHeader.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);

                }
            }else{
                // An empty or null status clears and hides the header, then lets subclasses react
                // through finishStaleContactInstance.
                tvCallStatusHeader.setText("");
                tvCallStatusHeader.setContentDescription("");
                tvCallStatusHeader.setVisibility(View.GONE);
                finishStaleContactInstance();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRegStateChangeUpdateReceiver, called in onCreate.
        if (mRegStateChangeUpdateReceiver != null) {
            unregisterReceiver(mRegStateChangeUpdateReceiver);
        }
    }

    private void registerRegStateChangeUpdateReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedSDKStateChange");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        // Registered as not exported, so broadcasts from other apps do not reach it.
        ContextCompat.registerReceiver(this, mRegStateChangeUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public CustomToolbar getToolbar() {
        // Reads the toolbar from the data-binding object made in onCreate, not from the
        // ButterKnife field mToolbar.
        return mBinding.toolbarLayout.internalToolbar;
    }

    public void hideActionBar() {
        FileLogUtils.v(TAG, "hideActionBar");
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
    }

    public void showActionBar() {
        FileLogUtils.v(TAG, "showActionBar");
        findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
    }

    /**
     * The base activity has no actions toolbar, and BaseFragment.getActionsToolbar passes this
     * null through.
     */
    public ActionsToolbar getActionsToolbar() {
        return null;
    }

    public BasePresenter getPresenter() {
        return mPresenter;
    }

    public void setPresenter(BasePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void showFab(boolean isVisible) {
        if (mFab != null) {
            mFab.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks the banner up once, then lets Utils set its text and visibility from the two flags.
     */
    public void showNoConnectionBanner(boolean isVisible, boolean isAirplaneMode) {

        FileLogUtils.d(TAG, "showNoConnectionBanner: show: " + isVisible + ", isAirplaneMode: " + isAirplaneMode);
        if (mNoNetworkBanner == null) {
            mNoNetworkBanner = findViewById(R.id.no_network_banner);
        }
        Utils.showNoConnectionBanner(isVisible, isAirplaneMode, mNoNetworkBanner, this);


    }

    @SuppressWarnings({"IfCanBeAssertion", "unchecked"})
    public void showNoInternetConnectionDialog(boolean showDialog) {
        FileLogUtils.i(TAG, "showNoInternetConnectionDialog: show: " + showDialog);
        if (!showDialog) {
            if (mNoConnectionDialog != null &&
                    mNoConnectionDialog.getDialog() != null &&
                    mNoConnectionDialog.getDialog().isShowing()) {
                mNoConnectionDialog.getDialog().cancel();
            }
            // Cleared even when the dialog was not showing, so the next true call builds a fresh
            // dialog.
            mNoConnectionDialog = null;

            return;
        }

        if (showDialog && mNoConnectionDialog == null) {
            DeviceConfigMessagesModel dialogData = new DeviceConfigMessagesModel();
            dialogData.setHeadertext(getString(R.string.no_internet_connection));
            dialogData.setBodytext(getString(R.string.no_network_sub_msg));
            AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(dialogData);
            // Not cancelable, so back press and outside taps do not dismiss it;
            // onConnectivityChanged(true) cancels it through
            // showNoInternetConnectionDialog(false).
            dialogFragment.setCancelable(false);
            mNoConnectionDialog = dialogFragment;
            dialogFragment.show(getSupportFragmentManager(), "dialog");
            dialogFragment.setDialogClickListener(new AlertDialogInterface() {
                @Override
                public void onPositiveButtonClicked() {

                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
        }

    }

    /**
     * Reuses the no-network banner view. Showing with isSearching sets the registering text,
     * showing without it sets the failure text, and hiding leaves the text as it was.
     */
    public void showRegistrationBanner(boolean show, boolean isSearching) {
        if (mNoNetworkBanner != null) {
            if (show) {
                if (isSearching) {
                    mNoNetworkBanner.setText(getResources().getText(R.string.registering_banner_text));
                } else
                    mNoNetworkBanner.setText(getResources().getText(R.string.registration_failed_text));
            }
            mNoNetworkBanner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public FloatingActionButton getFab() {
        return mFab;
    }

    public void setFabIcon(int drawableResId) {
        if (mFab != null) {
            mFab.setImageResource(drawableResId);
        }
    }

    public void setFabClickListener(View.OnClickListener onClickListener) {
        if (mFab != null) {
            InstrumentationCallbacks.setOnClickListenerCalled(mFab, onClickListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Call this starting {@link Intent} instead of {@link #startActivity} because it checks permissions first
     * and starts it if possible
     *
     * @param intent
     */
    private void startCall(Intent intent) {
        // Stores the intent before checking, so the permission-result path can restart it. With
        // the CM mode flag off, RECORD_AUDIO is required; with it on, CALL_PHONE is required.
        // Without the permission, a request is made and the intent waits in mCallIntent.
        mCallIntent = intent;

        //ClientCM Call
        if (!PersistenceManager.getInstance().getUccCMModeStatus()) {
            if (PermissionsUtil.getInstance().hasPermission(this, "android.permission.RECORD_AUDIO")) {
                if(intent!=null) {
                    startActivity(intent);
                }
            } else {
                PermissionsUtil.getInstance().checkAndRequestMicrophonePermission(this, Constants.REQUEST_RECORD_AUDIO, this, getSupportFragmentManager());
            }
        }

        //Normal Call on device
        else {
            if (PermissionsUtil.getInstance().hasPermission(this, "android.permission.CALL_PHONE")) {
                if(intent!=null) {
                    startActivity(intent);
                }
            } else
                PermissionsUtil.getInstance().checkAndRequestCallPhonePermission(this, Constants.REQUEST_CALL_PHONE, this, getSupportFragmentManager());
        }
    }
    @Override
    public void shouldRequestPermission(final Activity activity, final String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        // The answer arrives in onRequestPermissionsResult with the same request code.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, final String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + permission);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, final String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, final String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + permission);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission in the result is marked as no longer asked for the first time, whatever
        // the outcome.
        for (String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }
        // An empty result, as delivered when the request is interrupted, skips the retry.
        if (grantResults.length > 0) {
            // Only the phone permission result restarts the stored call, and only the first grant
            // result is checked. startCall then finds the permission held and starts the intent.
            if (requestCode == Constants.REQUEST_CALL_PHONE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCall(mCallIntent);
                } else {
                    FileLogUtils.e(TAG, "Could not start CallActivity");
                }
            }
        }

    }

    /**
     * Network gain and loss both route through onConnectivityChanged, while onLosing and
     * onUnavailable change nothing.
     */
    @Override
    public void onAvailable(Network network) {
        onConnectivityChanged(true);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {

    }

    @Override
    public void onLost(Network network) {
        onConnectivityChanged(false);
    }

    @Override
    public void onUnavailable() {

    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        FileLogUtils.d(TAG, "onCapabilitiesChanged: isMobile? " +
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) + "isWifi: " +
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        FileLogUtils.d(TAG, "onLinkPropertiesChanged: " + linkProperties.toString());
    }

    /**
     * @param connected - false -  Disconnected
     *                  true - Connected
     */
    public void onConnectivityChanged(boolean connected) {
        FileLogUtils.d(TAG, "onConnectivityChanged: " + connected);
        // Set before the UI update is posted, so readers of the flag see the new state even before
        // the banner changes.
        mClientHasConnectivity = connected;
        runOnUiThread(() -> {
            // Losing the network shows the banner. The blocking dialog appears only if the SIM is
            // flagged as removed or a version problem requires logout on upgrade.
            if (!connected) {
                showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                VersionChecker.VersionProblem versionProblem = VersionChecker.getVersionProblem(BaseActivity.this);
                if (PersistenceManager.getInstance().getIsSIMRemoved() || (versionProblem != VersionChecker.VersionProblem.VERSION_OK &&
                        versionProblem.logoutOnUpgrade())) {
                    showNoInternetConnectionDialog(true);
                }
            } else {
                // Reconnecting hides the banner and cancels any tracked dialog.
                showNoConnectionBanner(false, false);
                showNoInternetConnectionDialog(false);
            }
        });

        // Listeners are called right away on the caller's thread, outside the runOnUiThread block,
        // so they may run before the banner updates.
        for (ConnectionStatusChangeListener listener : mListeners) {
            listener.onConnectivityStatusChanged(connected);
        }


    }
}
