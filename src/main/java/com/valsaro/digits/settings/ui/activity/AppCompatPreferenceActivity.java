package com.valsaro.digits.settings.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.ThemeUtils;

/**
 * Base of the settings screens: the user's theme, a toolbar as action bar with an up button, and
 * one container (R.id.settings_host_container) for the screen's fragment.
 */
public abstract class AppCompatPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_host);
        Toolbar toolbar = findViewById(R.id.settings_host_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
