/*
 * Locks the app behind a four-digit PIN typed on an on-screen keypad, or behind a biometric prompt
 * when the app lock has fingerprint enabled. Key views feed digits into the PIN field, and a text
 * watcher checks the code once four are present. Both paths end in authenticationSucceeded, which
 * marks the lock open, returns RESULT_OK and finishes. A wrong PIN shakes the layout, shows an
 * error and clears the field. The lock is marked closed in onCreate, the prompt is started on
 * every onResume, and back forces the lock on and goes to the home screen instead of unlocking.
 */
package com.valsaro.digits.fingerlock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.os.CancellationSignal;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.PinEntryEditText;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity for performing screen unlocking by verifying the PIN or fingerprint.
 */
public class PasscodeUnlockActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = PasscodeUnlockActivity.class.getSimpleName();

    /**
     * Built in onCreate and reused by every authenticate call in onResume, so it is set before the
     * first resume.
     */
    BiometricPrompt.PromptInfo promptInfo = null;
    private ImageView image_fingerprint;
    private TextView fingerscan, pin;
    protected PinEntryEditText mPinCodeField;
    private TextView tv_not_match;
    private LinearLayout layout_edit;
    private LinearLayout mKeyboardView;
    /**
     * Set in onCreate to a one-character length limit followed by the digits-only onlyNumber
     * filter.
     */
    protected InputFilter[] filters = null;
    /**
     * Replaced by a new signal on each resume with fingerprint enabled and cancelled in onPause;
     * null until the first such resume.
     */
    protected CancellationSignal mCancel;
    /**
     * Single background thread on which the biometric callbacks below run, so they are off the UI
     * thread; it is shut down in onDestroy.
     */
    Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Created as a field initializer, so it exists with the activity as host before onCreate runs.
     */
    final BiometricPrompt biometricPrompt = new BiometricPrompt(PasscodeUnlockActivity.this, (ExecutorService) executor,
            new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationSucceeded(
                        BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // A fixed marker string is passed to verifyLockCode and its result is not
                    // read; the unlock then goes through authenticationSucceeded.
                    getAppLock().verifyLockCode("fingerprint-bypass__");
                    authenticationSucceeded();

                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();


                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are pinned to portrait, while tablets follow the user's rotation setting.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        this.setContentView(R.layout.unlock);

        mKeyboardView = (LinearLayout) this.findViewById(R.id.keyboard_view);
        layout_edit = (LinearLayout) this.findViewById(R.id.layout_edit);
        tv_not_match = (TextView) this.findViewById(R.id.tv_not_match);
        image_fingerprint = (ImageView) this.findViewById(R.id.image_fingerprint);
        fingerscan = (TextView) this.findViewById(R.id.fingerscan);
        pin = (TextView) this.findViewById(R.id.pin);

        filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(1);
        filters[1] = onlyNumber;

        mPinCodeField = (PinEntryEditText) this.findViewById(R.id.pin_field);

        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_0), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_1), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_2), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_3), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_4), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_5), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_6), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_7), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_8), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_9), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_clear), this);
        InstrumentationCallbacks.setOnClickListenerCalled(this.findViewById(R.id.key_backspace), this);
        // Starts in PIN mode, with the keypad, PIN field and PIN label visible and the field
        // focused.
        mKeyboardView.setVisibility(View.VISIBLE);
        layout_edit.setVisibility(View.VISIBLE);
        pin.setVisibility(View.VISIBLE);
        mPinCodeField.requestFocus();

        // The system soft keyboard does not open on focus, so digits come from the key views,
        // whose clicks go to onClick.
        mPinCodeField.setShowSoftInputOnFocus(false);

        InstrumentationCallbacks.setOnClickListenerCalled(fingerscan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to fingerprint mode: the label colours swap so fingerscan is
                // highlighted, the field and keypad hide and the fingerprint image shows.
                pin.setTextColor(Color.parseColor("#E586B3"));
                fingerscan.setTextColor(Color.parseColor("#FFFFFF"));
                layout_edit.setVisibility(View.GONE);
                mKeyboardView.setVisibility(View.GONE);
                image_fingerprint.setVisibility(View.VISIBLE);
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(pin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the fingerprint-mode switch and refocuses the field so keypad input
                // lands there again.
                fingerscan.setTextColor(Color.parseColor("#E586B3"));
                pin.setTextColor(Color.parseColor("#FFFFFF"));
                layout_edit.setVisibility(View.VISIBLE);
                mKeyboardView.setVisibility(View.VISIBLE);
                image_fingerprint.setVisibility(View.GONE);
                mPinCodeField.requestFocus();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(mPinCodeField, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the field hides any soft keyboard that is showing, which keeps input on
                // the keypad.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPinCodeField.getWindowToken(), 0);

            }
        });

        mPinCodeField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // For example, pressing 1, 2, 3, 4 makes the fourth append reach length 4 and
                // triggers verification. Clearing after a failure drops the length to 0, so no
                // check repeats.
                if (mPinCodeField.length() >= 4) {
                    onPinLockInserted();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // The negative button is labelled with use_passcode and dismisses the prompt through
        // onAuthenticationError.
        promptInfo = new BiometricPrompt.PromptInfo
                .Builder()
                .setTitle(getString(R.string.unlock_digits))
                .setDescription(getString(R.string.finger_print_sensor))
                .setNegativeButtonText(getString(R.string.use_passcode))
                .build();

        // Resets the lock to closed on every creation; only authenticationSucceeded sets it back
        // to true.
        getAppLock().setPasscodeUnlocked(false);
    }

    @Override
    public void onPause() {
        // hideScreenFromRecents is called with true here and with false in onResume, bracketing
        // the time the activity is not in front.
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
        // Cancels the signal made in the last onResume; it is still null if fingerprint was not
        // enabled then.
        if (mCancel != null) {
            mCancel.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Shutting the executor after teardown lets its thread end once any queued callback has
        // run.
        super.onDestroy();
        ((ExecutorService) executor).shutdown();
    }

    /**
     * Looked up from the AppLockManager singleton on each call rather than cached in a field.
     */
    protected AbstractAppLock getAppLock() {
        return AppLockManager.getInstance().getAppLock();
    }

    protected void authenticationSucceeded() {
        // The lock is marked unlocked first, then RESULT_OK is set for the caller before the
        // activity finishes.
        getAppLock().setPasscodeUnlocked(true);
        setResult(RESULT_OK);
        finish();
    }

    protected void authenticationFailed() {
        // Posted to the UI thread because it touches views; the Thread object is only used as a
        // Runnable and is never started.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                final Animation shake = AnimationUtils.loadAnimation(PasscodeUnlockActivity.this, R.anim.shake);
                PasscodeUnlockActivity.this.findViewById(R.id.AppUnlockLinearLayout1).startAnimation(shake);
                PasscodeUnlockActivity.this.showPasswordError();

                // Clearing fires the text watcher with length 0, below the four-digit threshold,
                // so no second check runs.
                mPinCodeField.setText(null);
            }
        });
    }

    protected void showPasswordError() {
        tv_not_match.setVisibility(View.VISIBLE);
        // Moves accessibility focus to the error so a screen reader announces it.
        tv_not_match.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);

        // The prompt is shown on every resume while fingerprint is enabled, including on return
        // from the background.
        if (isFingerprintSupportedAndEnabled()) {
            mCancel = new CancellationSignal();
            biometricPrompt.authenticate(promptInfo);

        }
    }

    @Override
    public void onBackPressed() {
        // the user does not want to unlock, so lets just go to HOME screen
        getAppLock().forcePasswordLock();
        // After the lock is forced, an ACTION_MAIN / CATEGORY_HOME intent sends the user to the
        // launcher; if starting it throws, the failure is only logged.
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        try {
            startActivity(startMain);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "Unable to start main activity");
        }

        // Finishes without calling setResult, so the caller does not receive RESULT_OK.
        finish();

    }

    protected void onPinLockInserted() {
        // The whole field text is the code; this runs each time the length reaches four or more.
        String masterKey = mPinCodeField.getText().toString();
        if (getAppLock().verifyLockCode(masterKey)) {
            authenticationSucceeded();
        } else {
            authenticationFailed();
        }
    }

    private boolean isFingerprintSupportedAndEnabled() {
        // Delegates entirely to the app lock's fingerprint setting.
        return getAppLock().isFingerprintEnabled();
    }

    @Override
    public void onClick(View v) {
        // Digit keys are recognised by a tag equal to the number_button string, and their visible
        // text is appended; for example, key "7" appends "7".
        if (v.getTag() != null && getString(R.string.number_button).equals(v.getTag())) {

            mPinCodeField.append(((TextView) v).getText());

        } else if (v.getId() == R.id.key_clear) {

            mPinCodeField.setText(null);

        } else if (v.getId() == R.id.key_backspace) {

            // For example, "123" runs delete(2, 3) and becomes "12"; an empty field is left
            // untouched.
            Editable editable = mPinCodeField.getText();
            int charCount = editable.length();
            if (charCount > 0) {
                editable.delete(charCount - 1, charCount);
            }

        }
    }

    /**
     * Filter to allow only Numbers to be accepted *
     */
    private InputFilter onlyNumber = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // A source longer than one character is dropped by returning "", for example a pasted
            // "12".
            if (source.length() > 1) {
                return "";
            }
            // Returning null for an empty source keeps the change as is, which lets deletions
            // through.
            if (source.length() == 0) {
                return null;
            }

            try {
                // For example, "5" parses to 5 and is returned as "5". "a" or a lone "-" throws
                // NumberFormatException and is dropped.
                int input = Integer.parseInt(source.toString());
                if (input < 0 || input > 9) {
                    return "";
                }
                return String.valueOf(input);

            } catch (NumberFormatException nfe) {
                return "";
            }
        }
    };
}
