/*
 * Copies the four extras from the launching intent into NineOneOneWebViewFragment.newInstance and
 * places the result under its TAG in the settings container.
 */
package com.valsaro.digits.settings.ui.activity;

import android.os.Bundle;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.fragment.NineOneOneWebViewFragment;

/**
 * Shows a line's emergency (911) address page. The fragment sets the result and finishes.
 */
public class NineOneOneWebViewActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the restored fragment keeps its own arguments, so the extras are read
        // only on first creation.
        if (savedInstanceState == null) {
            // Defaults to false when absent; the string extras become null when absent and are
            // passed on as null.
            boolean termsAndConditions = getIntent().getBooleanExtra(NineOneOneWebViewFragment.EXTRA_TERMS_AND_CONDITIONS_STATUS, false);
            String serverUrl = getIntent().getStringExtra(NineOneOneWebViewFragment.EXTRA_SERVER_URL);
            String serverData = getIntent().getStringExtra(NineOneOneWebViewFragment.EXTRA_SERVER_DATA);
            String lineId = getIntent().getStringExtra(NineOneOneWebViewFragment.E911_LINE_ID);
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_host_container,
                    NineOneOneWebViewFragment.newInstance(termsAndConditions, serverUrl, serverData, lineId),
                    NineOneOneWebViewFragment.TAG).commit();
        }
    }
}
