/*
 * Hosts the dialer fragment and turns its dial requests into CallActivity launches,
 * engineering-screen launches or error toasts. The activity passes the line position from its
 * intent to the fragment. While resumed, it shows call status text from CallPresenterImpl in a
 * header view. Between onStart and onStop it receives network callbacks, which drive a
 * no-connection banner and a blocking dialog. Those callbacks are also fanned out to any
 * ConnectionStatusChangeListener registered through addCallbackListener; onDestroy clears that
 * registry and sets it to null, so later add, remove and notify calls do nothing.
 */
package com.valsaro.digits.ui.call;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.common.network.INetworkCallback;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.VersionChecker;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.presenter.call.CallPresenterImpl;
import com.valsaro.digits.settings.ui.fragment.LogsPreferenceActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives dial and dim events from DialerFragment as its DialerListener, and connectivity events
 * through INetworkCallback once registered with NetworkCallbackManager.
 */
public class DialerActivity extends AppCompatActivity
    implements DialerFragment.DialerListener, INetworkCallback {

  DialerFragment dialerFragment;
  /**
   * Stays 0 when the intent has no "line_pos" extra; it is only forwarded to the fragment's
   * arguments.
   */
  int linePos;
  @BindView(R.id.mask_view)
  View mask_view;
  @BindView(R.id.drawer_handle)
  ImageView drawer_handle;
  /**
   * A copy-on-write list lets a listener remove itself while onConnectivityChanged is iterating,
   * without a ConcurrentModificationException.
   */
  private List<ConnectionStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();
  /**
   * Static, so it holds whatever value the most recent onConnectivityChanged call on any instance
   * wrote.
   */
  public static boolean mClientHasConnectivity;
  private static final String TAG = "DialerActivity";
  TextView mNoNetworkBanner;
  private AlertDialogFragment mNoConnectionDialog;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Phones are locked to portrait, while tablets follow the user's rotation preference.
    if (!Utils.isTablet(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
    // The theme is applied before setContentView so the inflated views pick up the user's chosen
    // theme attributes.
    setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
    Utils.setDeviceStatusBarColor(this);
    setContentView(R.layout.activity_dialer);
    // Binding must follow setContentView, because mask_view and drawer_handle are looked up in the
    // inflated layout and ButterKnife fails if either view is missing.
    ButterKnife.bind(this);
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    if (bundle != null && bundle.containsKey("line_pos")) {
      linePos = bundle.getInt("line_pos");
    }
    dialerFragment = DialerFragment.newInstance(true);

    // Adds to any arguments newInstance already set instead of replacing them, so only the
    // "line_pos" key is added or overwritten.
    Bundle args = dialerFragment.getArguments();
    if (args == null) {
      args = new Bundle();
    }
    args.putInt("line_pos", linePos);
    dialerFragment.setArguments(args);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.containerDialer, dialerFragment)
        .commit();
    drawer_handle.setVisibility(View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Called with false here and true in onPause, so the flag changes each time the activity
    // enters or leaves the foreground.
    Utils.hideScreenFromRecents(this, false);
    // The status listener is registered only while the activity is resumed; onPause removes it and
    // hides the header, so updates never reach a paused screen.
    CallPresenterImpl.setCallStatusListener(callStatusListener);
  }

  @Override
  protected void onPause() {
    Utils.hideScreenFromRecents(this, true);
    super.onPause();
    CallPresenterImpl.removeCallStatusListener();
    if(tvCallStatusHeader!=null)  tvCallStatusHeader
        .setVisibility(View.GONE);

  }

  /**
   * Looked up lazily on the first status update instead of being bound in onCreate, and the click
   * handler is attached only at that lookup.
   */
  TextView tvCallStatusHeader;
  private CallStatusListener callStatusListener = new CallStatusListener() {
    @Override
    public void onCallStatusChanged(String callStatusText, String contentDescription) {
      // If the layout has no such view, the update is dropped and the lookup is retried on the
      // next call.
      if (tvCallStatusHeader == null) {
        tvCallStatusHeader = findViewById(R.id.tvCallStatusHeader);
        if (tvCallStatusHeader == null) {
          return;
        } else {
          // Tapping the header sends the pending intent built by
          // CallActivity.showOngoingCallIntent with request code 10102; if that intent was
          // cancelled, the exception is only printed.
          InstrumentationCallbacks.setOnClickListenerCalled(tvCallStatusHeader,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                CallActivity.showOngoingCallIntent(DialerActivity.this,10102).send();
              } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
              }
            }
          });
        }
      }
      if (!TextUtils.isEmpty(callStatusText)) {
        // The text colour is set only on the switch from GONE to VISIBLE, so a header that is
        // already showing keeps its current colour.
        if (tvCallStatusHeader.getVisibility() == View.GONE) {
          tvCallStatusHeader.setVisibility(View.VISIBLE);
          tvCallStatusHeader.setTextColor(
              ThemeUtils.getColorFromTheme(DialerActivity.this, R.attr.textColorInverse));

        }
        tvCallStatusHeader.setText(callStatusText);
        // The double-tap hint is appended only when accessibility is on and a description was
        // given; otherwise the previous content description stays in place.
        if (Utils.isAccessibilitySettingsOn(UCCMainApp.getInstance()) && !TextUtils.isEmpty(
            contentDescription)) {
          tvCallStatusHeader.setContentDescription(
              contentDescription + getString(R.string.accessibility_double_tap));
          tvCallStatusHeader.performAccessibilityAction(
              AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
      } else {
        // Null or empty status text clears and hides the header, so the next non-empty text runs
        // the visibility and colour step again.
        tvCallStatusHeader.setText("");
        tvCallStatusHeader.setContentDescription("");
        tvCallStatusHeader.setVisibility(View.GONE);
      }
    }
  };

  /**
   * onType, setDialerVisible and onResizeFavoriteRecycleView have no effect in this activity.
   */
  @Override
  public void onType(String number, Character charAt) {

  }

  @Override
  public void setDialerVisible(boolean visible) {

  }

  @Override
  public void onResizeFavoriteRecycleView(int height) {

  }

  @Override
  public void onDial(String number, boolean isVideoCall, String pafHeader) {
    // The cases are checked in order: a recognised engineering code, then the "**...##" pattern,
    // then a PAF header, then any active MSISDN, then an emergency number. For example, with no
    // PAF header and no active lines, a call starts only if
    // TelephonyUtils.isEmergencyCallingNumber returns true; otherwise the no_line_registered toast
    // shows.
    if (UCCMainApp.getInstance().isEngineeringCode(number)) {
      Class className;
      try {
        // If the lookup by name fails, the class literal is used instead, so the intent still
        // targets LogsPreferenceActivity.
        className = Class.forName("com.valsaro.digits.settings.ui.fragment.LogsPreferenceActivity");
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
        className = LogsPreferenceActivity.class;
      }
      Intent intent = new Intent(this, className);
      startActivity(intent);
      // Mark the engineering code as validated.
      PersistenceManager.getInstance().setEngineeringCodeValidated(true);
    } else {
      // Reached only after isEngineeringCode rejected the number, so any other input shaped like
      // "**...##" shows a toast and places no call.
      if (number.startsWith("**") && number
          .endsWith("##")) {
        // Unrecognised code in the engineering code pattern.
        Toast.makeText(this, getString(R.string.invalid_code), Toast.LENGTH_SHORT).show();
      } else {
        // A non-empty PAF header starts the call at once, without checking for registered lines.
        if (!TextUtils.isEmpty(pafHeader)) {
          Intent i = new Intent(this, CallActivity.class);
          i.setAction("InCallActions.ActionInitiateCall");
          i.putExtra("extra_remote_uri", number);
          i.putExtra("extra_lineinfo_paf_header", pafHeader);
          i.putExtra("extra_is_video_call", isVideoCall);
          startActivity(i);
          return;
        } else if (!Lines.getInstance(this).getActiveMsisdns().isEmpty()) {
          Intent i = new Intent(this, CallActivity.class);
          i.setAction("InCallActions.ActionInitiateCall");
          i.putExtra("extra_remote_uri", number);
          i.putExtra("extra_lineinfo_paf_header", pafHeader);
          i.putExtra("extra_is_video_call", isVideoCall);
          startActivity(i);
          return;
        } else if (TextUtils.isEmpty(pafHeader) && TelephonyUtils
            .isEmergencyCallingNumber(number)) {
          Intent i = new Intent(this, CallActivity.class);
          i.setAction("InCallActions.ActionInitiateCall");
          i.putExtra("extra_remote_uri", number);
          i.putExtra("extra_is_video_call", isVideoCall);
          startActivity(i);
          return;
        }
          // Reached only when none of the three branches started CallActivity.
          Toast.makeText(this, getString(R.string.no_line_registered), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onDimBackground(boolean dimBackground) {
    if (dimBackground) {
      mask_view.setVisibility(View.VISIBLE);
    } else {
      mask_view.setVisibility(View.GONE);
    }
  }


  /**
   * UI changes are posted with runOnUiThread, but the static flag and the listener notifications
   * run on whichever thread delivered the callback.
   */
  public void onConnectivityChanged(boolean isClientConnected) {
    FileLogUtils.d(TAG, "onConnectivityChanged: " + isClientConnected);
    mClientHasConnectivity = isClientConnected;
    runOnUiThread(() -> {
      if (!isClientConnected) {
        showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
        VersionChecker.VersionProblem serverProblem = VersionChecker.getVersionProblem(this);
        // On disconnect the banner always shows; the blocking dialog shows only if the SIM was
        // removed or the version check reports a problem whose logoutOnUpgrade() is true.
        if (PersistenceManager.getInstance().getIsSIMRemoved()
            || (serverProblem != VersionChecker.VersionProblem.VERSION_OK
            && serverProblem.logoutOnUpgrade()))
          showNoInternetConnectionDialog(true);
      } else {
        showNoConnectionBanner(false, false);
        showNoInternetConnectionDialog(false);
      }
    });
    // The null check covers callbacks that arrive after onDestroy has nulled the list.
    if (mListeners != null) {
      for (ConnectionStatusChangeListener listener : mListeners) {
        listener.onConnectivityStatusChanged(isClientConnected);
      }
    }
  }

  /**
   * Passing false only closes a dialog that is currently showing. Passing true only creates a
   * dialog if none is currently held by this instance.
   */
  public void showNoInternetConnectionDialog(boolean showPopUp) {
    FileLogUtils.d(TAG, "showNoInternetConnectionDialog: show: " + showPopUp);
    if (!showPopUp && (mNoConnectionDialog != null && mNoConnectionDialog.getDialog() != null
        && mNoConnectionDialog.getDialog().isShowing())) {
      mNoConnectionDialog.getDialog().cancel();
      mNoConnectionDialog = null;
      return;
    }
    if (showPopUp && mNoConnectionDialog == null) {
      // Inflated with no parent because the view is handed to the dialog fragment through setview.
      View view = DialerActivity.this.getLayoutInflater()
          .inflate(R.layout.dialog_no_internet_connection, null);
      DeviceConfigMessagesModel model = new DeviceConfigMessagesModel();
      model.setHeadertext(getResources().getString(R.string.no_internet_connection));
      mNoConnectionDialog = AlertDialogFragment.newInstance(model);
      mNoConnectionDialog.show(getSupportFragmentManager(), "dialog");
      // The dialog cannot be dismissed by back or outside touches, so it stays up until
      // showNoInternetConnectionDialog(false) cancels it.
      mNoConnectionDialog.setCancelable(false);
      mNoConnectionDialog.setview(view);
    }
  }

  /**
   * Once onDestroy has run, the list is null and the listener is silently ignored.
   */
  public void addCallbackListener(ConnectionStatusChangeListener listener) {
    if (mListeners == null) {
      return;
    }
    mListeners.add(listener);
    FileLogUtils.d(TAG, "addCallbackListener: " + mListeners.size());
  }

  public void removeListener(ConnectionStatusChangeListener listener) {
    if (mListeners == null) {
      return;
    }
    mListeners.remove(listener);
    FileLogUtils.d(TAG, "removeListener: " + mListeners.size());
  }

  public void showNoConnectionBanner(boolean show, boolean airplaneMode) {
    FileLogUtils
        .d(TAG, "showNoConnectionBanner: show: " + show + ", isAirplaneMode: " + airplaneMode);
    // The banner view is found once and cached for later calls.
    if (mNoNetworkBanner == null) {
      mNoNetworkBanner = findViewById(R.id.no_network_banner);
    }
    Utils.showNoConnectionBanner(show, airplaneMode, mNoNetworkBanner, this);
  }

  /**
   * Only onAvailable and onLost change connectivity state; onLosing and onUnavailable are ignored,
   * and capability and link changes are only logged.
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
  public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
    FileLogUtils.d(TAG, "onCapabilitiesChanged: isMobile? " + capabilities
        .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) + "isWifi: " + capabilities
        .hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
  }

  @Override
  public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
    FileLogUtils.d(TAG, "onLinkPropertiesChanged: " + linkProperties.toString());
  }

  /**
   * Network callbacks are registered between onStart and onStop, so connectivity changes while the
   * activity is stopped reach neither it nor its listeners.
   */
  @Override
  protected void onStart() {
    super.onStart();
    // Register callback for monitoring connectivity.
    NetworkCallbackManager.getInstance().register(this, true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Unregister the callback
    NetworkCallbackManager.getInstance().unregister(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // clear the listeners for avoiding strong references or memory leaks.
    mListeners.clear();
    // After this, addCallbackListener, removeListener and the notify loop in onConnectivityChanged
    // all return early.
    mListeners = null;
  }

}
