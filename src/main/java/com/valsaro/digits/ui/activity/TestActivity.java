/*
 * Minimal CallView implementation that shows a light-themed test layout and keeps the screen on
 * while visible. Every view callback is empty, so calls through the CallView interface change
 * nothing on screen.
 */
package com.valsaro.digits.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.call.CallView;

public class TestActivity extends AppCompatActivity implements CallView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated views
        // pick it up.
        setTheme(R.style.AppTheme_Light);
        setContentView(R.layout.activity_test);
        // Keeps the display awake only while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void showDialogWait(String message) {
    }

    @Override
    public void dismissDialogWait() {

    }

    @Override
    public void dismissToastDialog() {

    }

    @Override
    public void showToastDialog(String message, int gravity) {

    }

    @Override
    public void showToastDialog(String message, int gravity, long millis) {

    }

    @Override
    public void refreshHoldHeader() {

    }

    @Override
    public void updateHoldTime(String time) {

    }

    @Override
    public void showPhoneNumberEmptyMessage() {

    }

    @Override
    public void showAlertDialog(String title, String message) {

    }

    @Override
    public void showMessage(String message) {

    }

}
