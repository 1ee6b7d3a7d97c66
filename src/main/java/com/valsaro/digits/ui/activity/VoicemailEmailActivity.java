/*
 * Hosts the voicemail email settings for a single line, whose id arrives in the launching intent.
 * onCreate applies the user's theme and sets an orientation rule. It then turns the layout's title
 * view into a black 16sp caption and places a VoicemailEmailFragment built for that line. If there
 * is no line id, the activity logs and closes. onResume and onPause call
 * Utils.hideScreenFromRecents, passing false when the screen resumes and true when it pauses.
 */
package com.valsaro.digits.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.fragment.VoicemailEmailFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class VoicemailEmailActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the line id; a missing or empty value makes the activity finish
     * right after setup.
     */
    public static String EXTRA_LINE_ID = "EXTRA_LINE_ID";

    /* The drawer handle is hidden and the existing title text view is reused to show the title. */
    @BindView(R.id.drawer_handle)
    ImageView drawerHandle;
    @BindView(android.R.id.title)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so the views inflated
        // below pick up its attributes.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        // Phones are held in portrait, while tablets follow the user's rotation setting.
        if(!Utils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.email_item);
        // Binding must come after setContentView, because drawerHandle and toolbarTitle are looked
        // up in the inflated layout.
        ButterKnife.bind(this);

        // Setting the status bar color.
        Utils.setDeviceStatusBarColor(this);

        //Title text view
        drawerHandle.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String emailLabel = getString(R.string.app_pref_voice_mail_email_title);
        toolbarTitle.setText(emailLabel);

        String lineId = getIntent().getStringExtra(EXTRA_LINE_ID);
        // With no line id there is nothing to configure, so no fragment is added and the screen
        // closes.
        if(TextUtils.isEmpty(lineId)) {
            FileLogUtils.d("VoiceMailEmailActivity", " lineId is empty");
            finish();
        } else {
            // replace swaps out any fragment already in the container, so a recreated activity
            // still ends up with one fragment for the line.
            getSupportFragmentManager().beginTransaction().replace(R.id.voicemail_email_container,
                    VoicemailEmailFragment.newInstance(lineId), VoicemailEmailFragment.TAG).commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }
}
