/*
 * Shows the line-management settings list. onCreate sets orientation and theme, inflates the help
 * layout, turns the toolbar into a white bar with a black title, and puts a
 * DeviceSettingsPreferenceFragment into help_options_pane. On two-pane layouts, tapping the device
 * line item also loads a preference fragment into help_details_pane. onConnectivityChanged moves
 * each change onto the UI thread and ends in showNoConnectionBanner, which drives the banner view.
 * Network callbacks are registered only between onStart and onStop.
 */
package com.valsaro.digits.settings.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.settings.ui.fragment.AboutFragment;
import com.valsaro.digits.settings.ui.fragment.DeviceSettingsPreferenceFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class DeviceSettingsActivity extends BaseActivity {

  private final String TAG = DeviceSettingsActivity.class.getSimpleName();

  @BindView(R.id.drawer_handle)
  ImageView drawerHandle;

  @BindView(android.R.id.title)
  TextView toolbarTitle;

  @BindView(R.id.profile_image)
  ImageView profileImage;

  @BindView(R.id.number)
  TextView number;

  /**
   * Banner view that showNoConnectionBanner hands to Utils whenever connectivity changes.
   */
  @BindView(R.id.no_network_banner)
  TextView tvNoNetworkBanner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!Utils.isTablet(this))
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    else
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

    setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));

    // Reuses the help screen's layout, so help_options_pane and help_details_pane are the
    // containers here too.
    setContentView(R.layout.activity_help);
    ButterKnife.bind(this);

    CustomToolbar toolbar = (CustomToolbar) findViewById(R.id.internal_toolbar);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tm_white));
    Utils.setDeviceStatusBarColor(this);
    // Hides the profile picture, number and drawer handle so that only the title shows in the
    // toolbar.
    profileImage.setVisibility(View.GONE);
    number.setVisibility(View.GONE);
    drawerHandle.setVisibility(View.GONE);
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
    toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    toolbarTitle.setText(getString(R.string.line_management));

    // No saved-state check here: every create, including a recreation, commits a new list fragment
    // that replaces the one the framework restored.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.help_options_pane, new DeviceSettingsPreferenceFragment()
            , "DeviceSettingsPreferenceFragment")
        .commit();
  }

  @Override
  protected void onStart() {
    super.onStart();
    NetworkCallbackManager.getInstance().register(this,true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    NetworkCallbackManager.getInstance().unregister(this);
  }

  /**
   * Sends this screen's banner view to Utils and logs the state, printing connectedness as the
   * inverse of isNotConnected.
   */
  @Override
  public void showNoConnectionBanner(final boolean isNotConnected,
      final boolean isAirplaneMode) {
    Utils.showNoConnectionBanner(isNotConnected, isAirplaneMode, tvNoNetworkBanner, this);
    Log.i(TAG, "isConnected: " + !isNotConnected + " and AirplaneMode: " + isAirplaneMode);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Only the device line item is handled, and only when the detail pane exists; on a single-pane
   * layout the tap does nothing.
   */
  public void onHelpItemListener(View view) {
    if (view.getId() == R.id.textViewDeviceLine) {
      if (findViewById(R.id.help_details_pane) != null) {
        Fragment detailFragment = new DeviceSettingsPreferenceFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.help_details_pane, detailFragment, AboutFragment.TAG)
            .commit();
      }
    }
  }

  /**
   * True only when the inflated layout has the detail pane.
   */
  public boolean isTablet() {
    return this.findViewById(R.id.help_details_pane) != null;
  }

  @Override
  public void onConnectivityChanged(boolean isConnected) {
    super.onConnectivityChanged(isConnected);
    FileLogUtils.d(TAG, "onConnectivityChanged: isConnected: " + isConnected);
    // The base handling runs first on the caller's thread. The banner update touches views, so it
    // is posted to the UI thread, and runOnUiThread runs it at once when already there.
    runOnUiThread(() -> handleOnConnectivityChanged(isConnected));
  }

  private void handleOnConnectivityChanged(boolean isConnected) {
    FileLogUtils.d(TAG, "handleOnConnectivityChanged: isConnected: " + isConnected);
    // Offline reads the airplane-mode flag at handling time to pick the banner state; online
    // passes false for both flags. For example, a disconnect with airplane mode on results in
    // showNoConnectionBanner(true, true).
    if (!isConnected) {
      showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
    } else {
      showNoConnectionBanner(false, false);
    }
  }
}
