/*
 * Hosts the logs preference screen in an activity that applies the user's chosen theme and shows a
 * localized logs title in the action bar.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.ThemeUtils;

public class LogsPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up the user's theme
        // attributes.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        setContentView(R.layout.activity_logs_preference);
        ActionBar actionBar = getSupportActionBar();
        // There is no action bar when the theme has none, so the title is set only if one exists.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.logs_title));
        }
    }


}
