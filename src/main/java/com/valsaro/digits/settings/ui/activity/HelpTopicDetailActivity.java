/*
 * Opens one help topic by passing the topic id from the launching intent to a new
 * HelpTopicDetailFragment, which is placed in the shared settings container.
 */
package com.valsaro.digits.settings.ui.activity;

import android.os.Bundle;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.fragment.HelpTopicDetailFragment;

/**
 * Shows one help topic; the topic id comes in the "topic_id" extra.
 */
public class HelpTopicDetailActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.drawer_help);
        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // a new one is added only on first creation.
        if (savedInstanceState == null) {
            HelpTopicDetailFragment fragment = new HelpTopicDetailFragment();
            Bundle args = new Bundle();
            // A missing extra becomes topic id 0.
            args.putInt(HelpTopicDetailFragment.ARG_TOPIC_ID, getIntent().getIntExtra(HelpTopicDetailFragment.ARG_TOPIC_ID, 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_host_container, fragment).commit();
        }
    }
}
