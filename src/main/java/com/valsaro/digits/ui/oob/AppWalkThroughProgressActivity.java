/*
 * Shows a splash screen with a themed logo and an animated progress bar, then after a fixed delay
 * opens the walkthrough info screen and finishes. The handler and the posted runnable are kept in
 * fields so that onDestroy can cancel the pending step if the activity goes away first.
 */
package com.valsaro.digits.ui.oob;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.customviews.HorizontalProgressBar;
import com.valsaro.digits.util.Utils;

/**
 * AppWalkthrough splash screen
 */
public class AppWalkThroughProgressActivity extends FragmentActivity {

    @BindView(R.id.app_walkthrough_progress_wheel)
    HorizontalProgressBar mProgressWheel;

    @BindView(R.id.digit_logo_img)
    ImageView app_logo;

    // splash screen delay time in ms
    private static int SPLASH_TIME_OUT = 3000;

    private Handler mSplashHandler;
    private Runnable mSplashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!Utils.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.activity_app_walkthrough_progress);
        ButterKnife.bind(this);

        String theme = ThemeUtils.getUserSelectedTheme(this);
        if (theme.equals("dark")) {
            app_logo.setImageResource(R.drawable.digits_logo);
        } else {
            app_logo.setImageResource(R.drawable.digits_logo_light);
        }

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        fadeOutAnimation.setFillAfter(true);

        mProgressWheel.startProgressBarAnimation();

        // Created in onCreate on the main thread, so the runnable also runs there and can start
        // activities.
        mSplashHandler = new Handler();
        // The runnable is stored as it is posted, so onDestroy removes this same instance.
        mSplashHandler.postDelayed(mSplashRunnable = new Runnable() {

            @Override
            public void run() {
                // open main intro activity
                Intent i = new Intent(AppWalkThroughProgressActivity.this, AppWalkThroughDigitsInfoActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        if (mSplashHandler != null) {
            // Without this removal, a splash destroyed before three seconds pass would still open
            // the next screen later.
            mSplashHandler.removeCallbacks(mSplashRunnable);
        }
        super.onDestroy();
    }
}
