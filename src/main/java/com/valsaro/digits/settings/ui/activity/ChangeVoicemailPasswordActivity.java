/*
 * Shows the voicemail PIN screen for one line by placing a VoicemailPinFragment, built from the
 * line id in the launching intent, into its container. It locks phones to portrait, applies the
 * user's theme before inflating, and styles the toolbar title. The home button hides the soft
 * keyboard and closes the screen. The screen is hidden from recents while paused and shown again
 * on resume.
 */
package com.valsaro.digits.settings.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.util.KeyboardUtil;
import com.valsaro.digits.settings.ui.fragment.VoicemailPinFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.VoicemailEmailActivity;
import com.valsaro.digits.util.Utils;

public class ChangeVoicemailPasswordActivity extends AppCompatActivity{


  @BindView(R.id.drawer_handle)
  ImageView drawerHandle;

  @BindView(android.R.id.title)
  TextView toolbarTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    if (Utils.isTablet(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Must come before setContentView so the inflated layout uses the user's theme.
    setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));

    setContentView(R.layout.preferences_lines_vvmpin);
    ButterKnife.bind(this);
    Utils.setDeviceStatusBarColor(this);
    drawerHandle.setVisibility(View.GONE);
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
    toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    toolbarTitle.setText(getString(R.string.app_pref_voice_mail_pin_title));
    // Null when the intent lacks the extra; the fragment gets it unchanged.
    String lid = getIntent().getStringExtra(VoicemailEmailActivity.EXTRA_LINE_ID);
    // replace rather than add, so a recreated activity swaps in one fresh fragment instead of
    // stacking a second on the restored one.
    getSupportFragmentManager().beginTransaction().replace(R.id.voice_mail_pin_container, VoicemailPinFragment.newInstance(lid), VoicemailPinFragment.TAG).commit();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.change_voicemail_password, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.action_save:
        return true;
      case android.R.id.home:
        KeyboardUtil.hideSoftKeyboard(this);
        finish();
        return true;

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    // Set before super.onPause and cleared after super.onResume, so the screen is hidden from
    // recents whenever it is paused.
    Utils.hideScreenFromRecents(this, true);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Utils.hideScreenFromRecents(this, false);
  }
}
