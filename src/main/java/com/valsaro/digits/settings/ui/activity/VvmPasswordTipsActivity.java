/*
 * Adds one padded TextView with the password tips to the settings container.
 */
package com.valsaro.digits.settings.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valsaro.digits.R;

/**
 * Shows the tips for choosing a voicemail password.
 */
public class VvmPasswordTipsActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.vvm_password_tips_title);
        TextView tips = new TextView(this);
        // Converts 16dp to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tips.setPadding(padding, padding, padding, padding);
        tips.setText(R.string.vvm_password_tips);
        ((android.view.ViewGroup) findViewById(R.id.settings_host_container)).addView(tips);
    }
}
