/*
 * Hosts the settings screen for a single line. onCreate picks the orientation and theme before
 * inflating, binds the views, and on a fresh create puts a DeviceLinesFragment for the intent's
 * line id into the list container. Fragments then call the public methods to restyle the toolbar,
 * show or hide the action-bar placeholder, and swap detail fragments into device_details_pane.
 * isTablet reports whether that pane exists, and the detail transactions depend on it, since the
 * fragment manager fails when a container id is not in the layout. Network callbacks are held only
 * while the activity is started.
 */
package com.valsaro.digits.settings.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.settings.ui.fragment.DeviceLinesFragment;
import com.valsaro.digits.settings.ui.fragment.NineOneOneWebViewFragment;
import com.valsaro.digits.settings.ui.fragment.NotificationsFragment;
import com.valsaro.digits.settings.ui.fragment.VoicemailEmailFragment;
import com.valsaro.digits.settings.ui.fragment.VoicemailPinFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.ui.fragment.GreetingsFragment;

public class DeviceLines extends BaseActivity {

    /**
     * Public and static, so other classes can log under the same tag.
     */
    public static final String TAG = DeviceLines.class.getSimpleName();
    @BindView(R.id.no_network_banner)
    TextView tvNoNetworkBanner;

    @BindView(R.id.drawer_handle)
    ImageView drawerHandle;
    @BindView(android.R.id.title)
    TextView toolbarTitle;
    @BindView(android.R.id.summary)
    TextView toolbarSummary;

    /**
     * Placeholder row standing in for the action bar; setToolbarVisibility switches it between
     * VISIBLE and GONE, so hiding it also frees its space in the layout.
     */
    @BindView(R.id.actionbar_dummy_view)
    LinearLayout mActionbarDummyView;

    /**
     * Label outside the toolbar that setToolbarTitle fills with the same line name as the toolbar
     * title.
     */
    @BindView(R.id.tv_activate_lines)
    TextView tvLineName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate: ");
        // Phones are locked to portrait, while tablets follow the user's rotation setting.
        if (!Utils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // The theme must be set before setContentView so that the inflated views resolve the
        // user-selected theme's attributes.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));

        setContentView(R.layout.device_lines);
        // Binding has to follow setContentView because it looks the fields up in the inflated
        // tree; every bound id is required, so a layout missing one of them fails here.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.internal_toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tm_theme_light));
        Utils.setDeviceStatusBarColor(this);
        // Hides the profile picture and number that the shared toolbar layout carries, leaving the
        // space for the line title.
        if (toolbar != null) {
            ImageView profileImage = (ImageView) findViewById(R.id.profile_image);
            TextView number = (TextView) findViewById(R.id.number);
            profileImage.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
        }

        // Runs only on a fresh create; after a rotation the restored list fragment is kept.
        // The new one is built from the EXTRA_LINE_ID intent extra.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.device_lines_container, DeviceLinesFragment.newInstance(
                            getIntent().getStringExtra("EXTRA_LINE_ID")), DeviceLinesFragment.TAG)
                    .commit();
        }
    }

    /**
     * Hides the drawer handle and shows the name and phone as black 16sp text: the title on one
     * line, with the summary below it. The name is also copied into tvLineName. A null argument
     * just shows empty text.
     */
    public void setToolbarTitle(String name, String mPhone) {
        drawerHandle.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        toolbarTitle.setSingleLine();
        toolbarTitle.setText(name);
        tvLineName.setText(name);
        toolbarSummary.setVisibility(View.VISIBLE);
        toolbarSummary.setTextColor(ContextCompat.getColor(this, R.color.black));
        toolbarSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        toolbarSummary.setText(mPhone);
    }

    /**
     * Showing the placeholder also reapplies the status-bar color; hiding it leaves the status bar
     * as it is.
     */
    public void setToolbarVisibility(boolean isVisible) {
        if (isVisible) {
            Utils.setDeviceStatusBarColor(this);
            mActionbarDummyView.setVisibility(View.VISIBLE);
        } else {
            mActionbarDummyView.setVisibility(View.GONE);
        }
    }


    /**
     * Registers with the shared callback manager; onStop unregisters this same instance, so the
     * two calls must stay paired to avoid keeping this activity registered after it stops.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Answers from the inflated layout rather than Utils.isTablet: true only when the two-pane
     * layout containing device_details_pane was loaded.
     */
    public boolean isTablet() {
        return this.findViewById(R.id.device_details_pane) != null;
    }

    /**
     * Reads the line's terms status, server URL and server data directly, so line must not be
     * null; the fourth argument is an empty string.
     */
    public void nineOneOneFragmentTransaction(Line line) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_details_pane, NineOneOneWebViewFragment.newInstance(line.termsAndConditionsStatus, line.serverURL, line.serverData, ""), NineOneOneWebViewFragment.TAG)
                .commit();
    }

    /**
     * Like the other detail transactions, this replaces whatever is in the detail pane without
     * adding to the back stack, so Back leaves the activity instead of restoring the previous
     * detail.
     */
    public void voicemailPinFragmentTransaction(String lineId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_details_pane, VoicemailPinFragment.newInstance(lineId), VoicemailPinFragment.TAG)
                .commit();
    }

    public void notificationsFragmentTransaction(String lineId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_details_pane, NotificationsFragment.newInstance(lineId), "NotificationsFragment")
                .commit();
    }

    /**
     * Builds GreetingsFragment directly and passes the line id under the same EXTRA_LINE_ID key
     * that onCreate reads from the intent.
     */
    public void greetingsFragmentTransaction(String lineId) {
        Fragment greetingFragment = new GreetingsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_LINE_ID", lineId);
        greetingFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_details_pane, greetingFragment, "GreetingsFragment")
                .commit();
    }

    public void voicemailEmailFragmentTransaction(String lineId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_details_pane, VoicemailEmailFragment.newInstance(lineId), VoicemailEmailFragment.TAG)
                .commit();
    }

}
