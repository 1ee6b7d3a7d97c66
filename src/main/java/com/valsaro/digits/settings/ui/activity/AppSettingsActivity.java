/*
 * Hosts the app settings screen and keeps it styled and reacting to server errors and
 * connectivity. onCreate picks the orientation and applies the user's theme before inflating the
 * layout. It then binds and styles the toolbar views and registers a receiver whose 401 and 403
 * broadcasts open a LineErrorFragment. Network callbacks are registered from onStart to onStop,
 * and connectivity changes move to the UI thread to show or hide the no-connection banner. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.valsaro.digits.settings.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.fingerlock.PasscodePreferenceFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.customviews.ActionsToolbar;
import com.valsaro.digits.ui.fragments.LineErrorFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.net.HttpURLConnection;

public class AppSettingsActivity extends BaseActivity {

  private static final String TAG = AppSettingsActivity.class.getSimpleName();
  @BindView(R.id.layout_parent)
  LinearLayout layoutParent;

  @BindView(R.id.drawer_handle)
  ImageView drawerHandle;

  @BindView(android.R.id.title)
  TextView toolbarTitle;


  /**
   * Read from the is_tablet resource, unlike isTablet(), which checks the inflated layout.
   */
  boolean mTablet;

  /**
   * Created and registered in onCreate and unregistered in onDestroy; unregisterReceiver throws
   * for a receiver that was never registered, so the two calls must stay paired.
   */
  private ConnectionStatusChangeReceiver iConnectionReceiver = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Tablets may rotate freely; phones are locked to portrait and also get the settings title.
    if (Utils.isTablet(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setTitle(getString(R.string.App_drawer_settings));
    }

    // Applied before setContentView so the layout and the themeBackgroundColor lookup below
    // resolve against the user's theme.
    setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));

    setContentView(R.layout.activity_app_settings);
    // Must follow setContentView; the bound fields stay null until then.
    ButterKnife.bind(this);
    layoutParent.setBackgroundColor(ThemeUtils.getColorFromTheme(this, R.attr.themeBackgroundColor));
    Utils.setDeviceStatusBarColor(this);
    drawerHandle.setVisibility(View.GONE);
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
    toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    mTablet = getResources().getBoolean(R.bool.is_tablet);
    Toolbar toolbar = (Toolbar) findViewById(R.id.internal_toolbar);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tm_theme_light));
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      ImageView imageView = (ImageView) findViewById(R.id.profile_image);
      imageView.setVisibility(View.GONE);
      TextView title = (TextView) findViewById(android.R.id.title);
      title.setTextColor(ContextCompat.getColor(this, R.color.black));
      title.setVisibility(View.VISIBLE);
    }

    // Hidden when this layout has the actions toolbar; the null check allows layouts without it.
    ActionsToolbar actionsToolbar = (ActionsToolbar) findViewById(R.id.internal_actions_toolbar);
    if (actionsToolbar != null) {
      actionsToolbar.setVisibility(View.GONE);
    }

    iConnectionReceiver = new ConnectionStatusChangeReceiver();
    IntentFilter filter = new IntentFilter();
    // Must match the action string of the sender's broadcast exactly.
    filter.addAction("ACTION_ES_ERROR_401_403");
    // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
    ContextCompat.registerReceiver(this, iConnectionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registering in onStart and unregistering in onStop limits connectivity callbacks to the time
    // the activity is visible.
    NetworkCallbackManager.getInstance().register(this , true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    NetworkCallbackManager.getInstance().unregister(this);
  }

  public void setToolbarTitle(String title){
    toolbarTitle.setText(title);
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(iConnectionReceiver);
    super.onDestroy();
  }

  @Override
  public ActionBar getSupportActionBar() {
    return super.getSupportActionBar();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true with nothing inflated, so this activity adds no menu items.
    return true;
  }

  public void showConnectionBanner(boolean show, boolean isAirplaneModeOn) {

  }


  /**
   * True when the inflated layout has a settings_container, the pane that
   * passwordPreferenceTransaction writes into.
   */
  public boolean isTablet() {
    return this.findViewById(R.id.settings_container) != null;
  }

  private class ConnectionStatusChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context ctx, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }
      switch (action) {
        case "ACTION_ES_ERROR_401_403":
          processEsError(intent);
          break;
      }
    }

    /**
     * Missing extras fall back to 0 for the two numbers and to null for the request code. Example:
     * code 401 or 403 shows the LineErrorFragment, while 500 is only logged.
     */
    private void processEsError(Intent intent) {
      int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", 0);
      int reqId = intent.getIntExtra("EXTRA_REQUEST_ID", 0);
      String reqCode = intent.getStringExtra("EXTRA_REQUEST_CODE");
      FileLogUtils.i(TAG," ACTION_ES_ERROR_401_403 "+errorCode+" reqId "+reqId+" reqCode "+reqCode);
      switch (errorCode) {
        case HttpURLConnection.HTTP_UNAUTHORIZED:
        case HttpURLConnection.HTTP_FORBIDDEN: {
          LineErrorFragment.createAndShow(getSupportFragmentManager(), errorCode, reqId, "", reqCode);
        }
        break;

      }
    }
  }
  /**
   * Replaces whatever fragment is in settings_container; the layout must contain that container,
   * as isTablet() reports, or the commit fails.
   */
  public void passwordPreferenceTransaction() {
    getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new PasscodePreferenceFragment(), "PasscodePreferenceFragment").commit();
  }

  @Override
  public void onConnectivityChanged(boolean isConnected) {
    super.onConnectivityChanged(isConnected);
    FileLogUtils.d(TAG, "onConnectivityChanged: isConnected: " + isConnected);
    // runOnUiThread posts the work when called from another thread and runs it at once on the UI
    // thread, so the banner is always changed from the UI thread.
    runOnUiThread(() -> handleOnConnectivityChanged(isConnected));
  }

  private void handleOnConnectivityChanged(boolean isConnected) {
    FileLogUtils.d(TAG, "handleOnConnectivityChanged: isConnected: " + isConnected);
    // Airplane-mode state is looked up only when offline; when online the banner is hidden with
    // false.
    if (!isConnected) {
      showNoConnectionBanner(true /* show */, ConnectivityUtils.isAirplaneModeOn());
    } else {
      showNoConnectionBanner(false /* show */, false);
    }
  }

}
