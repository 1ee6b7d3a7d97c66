/*
 * Creates its presenter in onCreate and destroys it in onDestroy, so the presenter lives exactly
 * as long as the activity. It shows AboutFragment, and that fragment's clicks come back through
 * onHelpItemListener, which starts the matching screen.
 */
package com.valsaro.digits.settings.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.presenter.LineManagementPresenterImpl;
import com.valsaro.digits.settings.ui.fragment.AboutFragment;

/**
 * The advanced options: device lines, network settings and the app's permissions. The line
 * management receiver is registered while the screen exists.
 */
public class LineManagementActivity extends AppCompatPreferenceActivity {

    private LineManagementPresenterImpl mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on every creation, including recreation, so onDestroy always has a presenter to
        // destroy.
        mPresenter = new LineManagementPresenterImpl(this);
        // AboutFragment is added once under its TAG; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_host_container,
                    new AboutFragment(), AboutFragment.TAG).commit();
        }
    }

    /**
     * Opens the screen of the item clicked in AboutFragment.
     */
    public void onHelpItemListener(View view) {
        // Any view id other than the three handled here is ignored.
        int id = view.getId();
        if (id == R.id.textViewDeviceLine) {
            startActivity(new Intent(this, DeviceSettingsActivity.class));
        } else if (id == R.id.textViewNetwork) {
            startActivity(new Intent(this, NetworkSettingsActivity.class));
        } else if (id == R.id.textViewLinePermissions) {
            // Opens the system app-details page for this package, where the user can change its
            // permissions.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the presenter is released while the activity is
        // still valid.
        mPresenter.destroy();
        super.onDestroy();
    }
}
