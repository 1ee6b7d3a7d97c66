/*
 * Hosts the help menu. onCreate fills help_options_pane with HelpListFragment and styles the
 * toolbar with a black help title. Row clicks come to onHelpItemListener, which on two-pane
 * layouts places content in help_details_pane and on phones opens a topic activity or an external
 * browser. Connectivity changes are posted to the UI thread and shown through
 * showNoConnectionBanner. onBackPressed starts the dashboard when this was the only activity in
 * the current task.
 */
package com.valsaro.digits.settings.ui.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.settings.ui.HelpContent;
import com.valsaro.digits.settings.ui.fragment.AboutFragment;
import com.valsaro.digits.settings.ui.fragment.DeviceSettingsPreferenceFragment;
import com.valsaro.digits.settings.ui.fragment.HelpListFragment;
import com.valsaro.digits.settings.ui.fragment.HelpTopicDetailFragment;
import com.valsaro.digits.settings.ui.fragment.HelpTopicWebLoaderFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.List;

public class HelpActivity extends BaseActivity {

  private final String TAG = HelpActivity.class.getSimpleName();

  /**
   * These bound views all belong to the shared toolbar and banner; onCreate hides the profile
   * picture, number and drawer handle.
   */
  @BindView(R.id.drawer_handle)
  ImageView drawerHandle;

  @BindView(android.R.id.title)
  TextView toolbarTitle;

  @BindView(R.id.profile_image)
  ImageView profileImage;

  @BindView(R.id.number)
  TextView number;
  @BindView(R.id.no_network_banner)
  TextView tvNoNetworkBanner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!Utils.isTablet(this))
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    else
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

    // The theme is set before inflation so that the layout uses the user-selected theme.
    setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
    setContentView(R.layout.activity_help);
    ButterKnife.bind(this);
    CustomToolbar toolbar = (CustomToolbar) findViewById(R.id.internal_toolbar);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tm_white));
    Utils.setDeviceStatusBarColor(this);
    profileImage.setVisibility(View.GONE);
    number.setVisibility(View.GONE);
    drawerHandle.setVisibility(View.GONE);
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
    toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    toolbarTitle.setText(getString(R.string.help));
    // Runs on every create, including a recreation, so any restored list fragment is replaced by a
    // new one.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.help_options_pane, new HelpListFragment(), HelpListFragment.TAG)
        .commit();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with unregister in onStop for the same instance.
    NetworkCallbackManager.getInstance().register(this, true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    NetworkCallbackManager.getInstance().unregister(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Consumes every menu item without acting on it, so no selection reaches the base class
    // handling.
    return true;
  }

  /**
   * Dispatches on the clicked view's id. Each row first checks for help_details_pane: two-pane
   * layouts show the content as a fragment in that pane, and phones open another screen. The links
   * are read from DeviceConfigData at tap time, so they reflect the config loaded at that moment.
   */
  public void onHelpItemListener(View view) {
    switch (view.getId()) {
      case R.id.textViewAboutDigits:
        if (findViewById(R.id.help_details_pane) != null) {
          Bundle arguments = new Bundle();
          // The topic id comes from this activity's own intent and defaults to 0, not from the
          // tapped row; the phone branch instead passes the ABOUT topic's ordinal.
          arguments.putInt("topic_id", getIntent().getIntExtra("topic_id", 0));
          Fragment detailFragment = new HelpTopicDetailFragment();
          detailFragment.setArguments(arguments);

          getSupportFragmentManager().beginTransaction()
              .replace(R.id.help_details_pane, detailFragment, "HelpTopicDetailFragment")
              .commit();
        } else {
          startHelpActivity(HelpContent.HelpTopicIndex.ABOUT.ordinal());
        }
        break;
      case R.id.textViewFAQ:
        if (findViewById(R.id.help_details_pane) != null) {
          // On tablets the link loads in the detail pane; on phones it goes to an external viewer.
          // The same split repeats for the other link rows below.
          fragmentDetailsForTablet(DeviceConfigData.getInstance().getFeedbackFAQLink());
        } else {
          openUrlActivity(DeviceConfigData.getInstance().getFeedbackFAQLink());
        }
        break;
      case R.id.textViewSupport:
        if (findViewById(R.id.help_details_pane) != null) {
          fragmentDetailsForTablet(DeviceConfigData.getInstance().getFeedbackSupportLink());
        } else {
          openUrlActivity(DeviceConfigData.getInstance().getFeedbackSupportLink());
        }
        break;
      case R.id.textViewTermsConditions:
        if (findViewById(R.id.help_details_pane) != null) {
          fragmentDetailsForTablet(DeviceConfigData.getInstance().getFeedbackTermsAndConditionsUrl());
        } else {
          openUrlActivity(DeviceConfigData.getInstance().getFeedbackTermsAndConditionsUrl());
        }
        break;
      case R.id.textViewPrivacy:
        if (findViewById(R.id.help_details_pane) != null) {
          fragmentDetailsForTablet(DeviceConfigData.getInstance().getFeedbackPrivacyUrl());
        } else {
          openUrlActivity(DeviceConfigData.getInstance().getFeedbackPrivacyUrl());
        }
        break;
      case R.id.textViewPrivacyCenter:
        if (findViewById(R.id.help_details_pane) != null) {
          fragmentDetailsForTablet(DeviceConfigData.getInstance().getFeedbackPrivacyCenterUrl());
        } else {
          openUrlActivity(DeviceConfigData.getInstance().getFeedbackPrivacyCenterUrl());
        }
        break;
      case R.id.textViewdoNotSellPersonalInformation:
        if (findViewById(R.id.help_details_pane) != null) {
          fragmentDetailsForTablet(DeviceConfigData.getInstance().getFeedbackDoNotSellPersonalInformationUrl());
        } else {
          openUrlActivity(DeviceConfigData.getInstance().getFeedbackDoNotSellPersonalInformationUrl());
        }
        break;
      // On phones this row has no action, since only the two-pane branch exists.
      case R.id.textViewDeviceLine:
        if (findViewById(R.id.help_details_pane) != null) {
          Fragment detailFragment = new DeviceSettingsPreferenceFragment();
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.help_details_pane, detailFragment, AboutFragment.TAG)
              .commit();
        }
        break;
    }
  }

  /**
   * Opens the topic full screen, using the same "topic_id" extra key that the tablet branch reads.
   */
  private void startHelpActivity(int topicId) {
    Intent intent = new Intent(this, HelpTopicDetailActivity.class);
    intent.putExtra("topic_id", topicId);
    startActivity(intent);
  }

  /**
   * Null or empty URLs are ignored. The intent is started only when some app resolves ACTION_VIEW
   * for it, and the catch logs an ActivityNotFoundException if startActivity still throws one, so
   * the tap does nothing instead of crashing.
   */
  private void openUrlActivity(String url) {
    if (url != null && !url.isEmpty()) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      try {
        if (intent.resolveActivity(getPackageManager()) != null) {
          startActivity(intent);
        }
      } catch (ActivityNotFoundException ex) {
        Log.d(TAG, "Exception: " + ex.getMessage());
      }
    }
  }

  /**
   * Replaces the detail pane's content with a web loader for the URL, without adding to the back
   * stack.
   */
  private void fragmentDetailsForTablet(String url) {
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.help_details_pane, HelpTopicWebLoaderFragment.newInstance(url), HelpTopicWebLoaderFragment.TAG)
        .commit();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onConnectivityChanged(final boolean isConnected) {
    FileLogUtils.d(TAG, "onConnectivityChanged: isConnected: " + isConnected);
    // The banner update changes views, so it is posted to the UI thread.
    runOnUiThread(() -> handleOnConnectivityChanged(isConnected));
  }

  private void handleOnConnectivityChanged(final boolean isConnected) {
    FileLogUtils.d(TAG, "handleOnConnectivityChanged: isConnected: " + isConnected);
    // Offline reads airplane mode at handling time; online passes false for both flags.
    if (!isConnected) {
      showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
    } else {
      showNoConnectionBanner(false, false);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // Index 0 is the most recent of up to 10 running tasks. If that task holds a single activity
    // and it is this HelpActivity, the dashboard is started, so going back from a help screen
    // opened on its own leads to the dashboard.
    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10);
    if (tasks.get(0).numActivities == 1 && tasks.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
      startActivity(new Intent(this, DashBoardActivity.class));
    }
  }

}
