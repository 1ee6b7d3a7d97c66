/*
 * Shows the setup screen where the user must tick an acceptance mark before going on to login.
 * Tapping the intro row flips isChecked, swaps the check image and enables or dims the continue
 * button. The continue handler checks the flag again. When the flag is set, it records walkthrough
 * completion in shared preferences, opens the file log and starts LoginActivity, finishing this
 * screen. Two text views open SignUpWebView, one with the privacy extra and one with the terms
 * extra, and the logo follows the user's selected theme.
 */
package com.valsaro.digits.ui.oob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.ui.activity.SignUpWebView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class AppWalkThroughDigitsInfoActivity extends FragmentActivity {

    /**
     * Each key is sent with its matching URL constant as the extra value when SignUpWebView is
     * opened.
     */
    public static final String EXTRA_PRIVACY = "privacy";
    public final static String EXTRA_TERM_CONDITION = "terms";
    public final static String EXTRA_PRIVACY_URL = "https://www.provider.example/privacy-policy";
    public final static String EXTRA_TERM_CONDITION_URL = "https://www.provider.example/terms-of-use";

    /**
     * Acceptance state, false on creation; only the intro row handler changes it, and the continue
     * handler reads it.
     */
    private boolean isChecked = false;

    @BindView(R.id.textViewPrivacy)
    TextView privacyPolicy;

    @BindView(R.id.registration_text)
    TextView registrationtextView;

    @BindView(R.id.walkthrough_info_continue_btn)
    Button continueButton;

    @BindView(R.id.digit_logo_img)
    ImageView app_logo;

    @BindView(R.id.check_mark)
    ImageView checkbox;

    @BindView(R.id.app_intro_holder)
    LinearLayout app_intro_holder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet(this)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        setContentView(R.layout.activity_app_walkthrough_digits_info);

        ButterKnife.bind(this);

        // Any theme value other than "dark" gets the light logo.
        if(ThemeUtils.getUserSelectedTheme(this).equals("dark")){
            app_logo.setImageResource(R.drawable.digits_logo);
        }else{
            app_logo.setImageResource(R.drawable.digits_logo_light);
        }

        InstrumentationCallbacks.setOnClickListenerCalled(continueButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the flag is checked again here, a tap while not accepted only shows the
                // accept_terms toast and stays on this screen.
                if(isChecked) {
                    // Mark the walkthrough as completed
                    SharedPreferences sharedPref = getSharedPreferences("PrefsAppWalkThrough", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("isAppWalkThroughDone", true);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the click is not blocked.
                    editor.apply();

                    // Start login activity
                    startLoginActivity();
                }else{
                    Toast.makeText(AppWalkThroughDigitsInfoActivity.this,  getString(R.string.accept_terms), Toast.LENGTH_SHORT).show();
                }
            }
        });

            Utils.readOutData(getString(R.string.app_setup), this);

        InstrumentationCallbacks.setOnClickListenerCalled(privacyPolicy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppWalkThroughDigitsInfoActivity.this, SignUpWebView.class);
                intent.putExtra(EXTRA_PRIVACY, EXTRA_PRIVACY_URL);
                startActivity(intent);
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(registrationtextView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppWalkThroughDigitsInfoActivity.this, SignUpWebView.class);
                intent.putExtra(EXTRA_TERM_CONDITION, EXTRA_TERM_CONDITION_URL);
                startActivity(intent);
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(app_intro_holder, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentDescription;
                // Toggle the acceptance check mark and the continue button
                if(!isChecked){
                    // Accepting sets the magenta check, full opacity and an enabled button; the
                    // else branch reverses all three.
                    isChecked = true;
                    checkbox.setImageResource(R.drawable.circle_magenta_check);
                    continueButton.setAlpha(1);
                    continueButton.setEnabled(true);
                    contentDescription= getString(R.string.radio_btn_checked);
                }else {
                    isChecked = false;
                    checkbox.setImageResource(R.drawable.uncheck);
                    // Half opacity dims the button while it is disabled.
                    continueButton.setAlpha((float) 0.5);
                    continueButton.setEnabled(false);
                    contentDescription= getString(R.string.radio_btn_unchecked);
                }
                // The new checked or unchecked state is announced to screen readers through the
                // row's content description after each toggle.
                app_intro_holder.setContentDescription(contentDescription);
            }
        });
    }

    /**
     * Opens the file log at LOG_DIRECTORY joined with UCC_ANDROID_LOG_FILENAME at verbose level,
     * then calls initBuffer, before LoginActivity starts; finish() keeps Back on login from
     * returning here.
     */
    private void startLoginActivity() {
        // Initialize logs
        FileLogUtils.open(FileLogUtils.LOG_DIRECTORY + "/" + FileLogUtils.UCC_ANDROID_LOG_FILENAME, Log.VERBOSE);
        FileLogUtils.initBuffer();

        Intent intent = new Intent(AppWalkThroughDigitsInfoActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * super.onBackPressed() finishes this activity first, then the current agent service held by
     * the EUISDKLoginImpl singleton is destroyed. Leaving through continue skips this, because
     * startLoginActivity calls finish() directly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EUISDKLoginImpl.getInstance().destroyCurrentAgentService();
    }
}
