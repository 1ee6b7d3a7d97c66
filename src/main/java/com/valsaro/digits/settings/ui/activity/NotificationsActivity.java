/*
 * Hosts NotificationsFragment for the line id taken from the intent, using the same host layout as
 * the other settings screens.
 */
package com.valsaro.digits.settings.ui.activity;

import android.os.Bundle;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.fragment.NotificationsFragment;
import com.valsaro.digits.ui.base.BaseActivity;

/**
 * Shows the notification (do not disturb) settings of the line given in EXTRA_LINE_ID.
 */
public class NotificationsActivity extends BaseActivity {

    public static final String EXTRA_LINE_ID = "EXTRA_LINE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This extends BaseActivity rather than AppCompatPreferenceActivity, so it sets the host
        // layout itself and gets none of that class's toolbar or up button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_host);
        setTitle(R.string.do_not_disturb);
        // A missing line id reaches newInstance as null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_host_container,
                    NotificationsFragment.newInstance(getIntent().getStringExtra(EXTRA_LINE_ID)),
                    "NotificationsFragment").commit();
        }
    }
}
