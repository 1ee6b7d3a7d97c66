/*
 * Builds the shared PIN screen: onCreate wires the eleven keypad buttons to this activity's
 * onClick, which subclasses supply, and watches the PIN field. Each text change first reaches
 * onPinLockTextChangeListener, then, once the field holds four or more characters,
 * onPinLockInserted(false); subclasses answer with authenticationSucceeded or
 * authenticationFailed.
 */
package com.valsaro.digits.fingerlock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.PinEntryEditText;

/**
 * A screen with a message, a 4-digit PIN field and a number keypad. Once 4 digits are in,
 * onPinLockInserted runs.
 */
public abstract class AbstractPasscodeKeyboardActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView topMessage;
    protected PinEntryEditText mPinCodeField;

    /**
     * Ten digit keys plus backspace; every id here must exist in the passcode_keyboard layout,
     * since findViewById returns null for a missing id and the listener call would then throw.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_backspace};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_keyboard);
        topMessage = (TextView) findViewById(R.id.top_message);
        mPinCodeField = (PinEntryEditText) findViewById(R.id.pin_field);
        // Keeps the system keyboard from opening when the field gets focus, so digits come from
        // the on-screen keypad instead.
        mPinCodeField.setShowSoftInputOnFocus(false);
        for (int key : KEYS) {
            findViewById(key).setOnClickListener(this);
        }
        mPinCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onPinLockTextChangeListener(s, start, before, count);
                // Using >= rather than == means any further change while four or more characters
                // remain fires the check again.
                if (mPinCodeField.length() >= 4) {
                    onPinLockInserted(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPinCodeField.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPinCodeField.requestFocus();
    }

    protected AbstractAppLock getAppLock() {
        return AppLockManager.getInstance().getAppLock();
    }

    /**
     * The change was made: the message is shown and the screen closes with RESULT_OK.
     */
    protected void authenticationSucceeded(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells an activity that started this screen for a result that the change went
        // through.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shakes the keypad, shows the error and clears the field.
     */
    protected void authenticationFailed() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.AppUnlockLinearLayout1).startAnimation(shake);
        showPasswordError();
        // Clearing the field runs onTextChanged again with length zero, so the text hook sees the
        // reset but onPinLockInserted does not fire.
        mPinCodeField.setText(null);
    }

    protected abstract void onPinLockInserted(boolean alreadyVerified);

    protected abstract void onPinLockTextChangeListener(CharSequence s, int start, int before, int count);

    protected abstract void showPasswordError();
}
