/*
 * Hosts a GreetingsFragment in the shared base layout, handing it any intent extras as its
 * arguments, and stays registered with NetworkCallbackManager only between onStart and onStop.
 */
package com.valsaro.digits.voicemail.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.voicemail.ui.fragment.GreetingsFragment;

/**
 * Represents Greetings screen.
 */
public class GreetingsActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        // The base layout's drawer handle is hidden, so this screen offers no drawer.
        findViewById(R.id.drawer_handle).setVisibility(View.GONE);
        TextView title = findViewById(android.R.id.title);
        title.setVisibility(View.VISIBLE);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());

        title.setText(getResources().getString(R.string.greeting_title));

        GreetingsFragment newFragment = new GreetingsFragment();
        Bundle bundle = getIntent().getExtras();
        // The extras are null when the launching intent carried none, and the fragment is then
        // left without arguments.
        if (bundle != null) {
            newFragment.setArguments(bundle);
        }
        // Nothing checks savedInstanceState, so each onCreate, including after recreation,
        // replaces the content with a new fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, newFragment).commit();
    }

    @Override protected void onStart() {
        super.onStart();
        // This pairs with the unregister in onStop, so the registration lasts only while the
        // activity is started.
        NetworkCallbackManager.getInstance().register(this, true);
    }

    @Override protected void onStop() {
        super.onStop();
        NetworkCallbackManager.getInstance().unregister(this);
    }
}
