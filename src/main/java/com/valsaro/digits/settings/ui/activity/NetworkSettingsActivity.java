/*
 * One screen serves two settings pages: the intent's class_type extra picks the passcode fragment
 * or the network fragment and the matching title.
 */
package com.valsaro.digits.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valsaro.digits.R;
import com.valsaro.digits.fingerlock.PasscodePreferenceFragment;
import com.valsaro.digits.settings.ui.fragment.NetworkSettingsFragment;

/**
 * Shows the network settings, or the security (passcode) settings when "class_type" is the
 * security title.
 */
public class NetworkSettingsActivity extends AppCompatPreferenceActivity {

    public static final String EXTRA_CLASS_TYPE = "class_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The extra is compared with the localized security string, so the caller must pass
            // that same resource text. A null or any other value gives the network page.
            boolean security = getString(R.string.security).equals(getIntent().getStringExtra(EXTRA_CLASS_TYPE));
            Fragment fragment = security ? new PasscodePreferenceFragment() : new NetworkSettingsFragment();
            // The title is set only on first creation, inside this branch.
            setTitle(security ? R.string.security : R.string.accessibility_go_network_settings);
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_host_container, fragment).commit();
        }
    }
}
