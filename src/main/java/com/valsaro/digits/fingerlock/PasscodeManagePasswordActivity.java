/*
 * Collects a four-digit PIN through the keyboard inherited from AbstractPasscodeKeyboardActivity
 * and applies one lock operation chosen by the int "type" extra: change, enable or disable the
 * passcode, or enable or disable fingerprint unlock. The superclass calls onPinLockInserted with
 * the text in mPinCodeField. Each case checks or stores the code through the AppLock held by
 * AppLockManager and ends in authenticationSucceeded or authenticationFailed. A new code takes two
 * entries, the first held in unverifiedPasscode until the second matches. Changing the passcode
 * verifies the old code and then switches type to the enable flow, so one activity runs both
 * steps.
 */
package com.valsaro.digits.fingerlock;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.digits.R;

public class PasscodeManagePasswordActivity extends AbstractPasscodeKeyboardActivity {


    /**
     * Intent extra key whose int value is one of the operation codes defined in
     * PasscodePreferenceFragment.
     */
    public static final String KEY_TYPE = "type";

    /**
     * Current operation, -1 when the extra is absent; with -1 no switch case matches and a full
     * PIN does nothing. The change flow rewrites it to ENABLE_PASSLOCK once the old code checks
     * out.
     */
    private int type = -1;
    /**
     * First entry of a new code, kept until the confirming entry is compared with it; null means
     * the next entry is the first.
     */
    private String unverifiedPasscode = null;
    /**
     * Set when the intent carries a "fingerprint" extra of any value. It makes ENABLE_PASSLOCK
     * also turn on fingerprint unlock, and it makes DISABLE_PASSLOCK turn off only fingerprint and
     * keep the passcode.
     */
    private boolean isFingerPrint = false;
    private TextView tv_not_match;
    private TextView tv_verified;
    private ImageView img_tick;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // set the type
        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null) {
            type = mExtras.getInt(KEY_TYPE, -1);
            if (mExtras.containsKey("fingerprint")) {
                isFingerPrint = true;
            }

        }
        // Both enable flows start by asking for a new four-digit code; for the other operations
        // topMessage is left unchanged here.
        if (type == PasscodePreferenceFragment.ENABLE_PASSLOCK || type == PasscodePreferenceFragment.ENABLE_FINGER_SCAN) {
            topMessage.setText(R.string.app_pref_four_digit_pass_code);
            topMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        tv_not_match = findViewById(R.id.tv_not_match);
        tv_verified = findViewById(R.id.tv_verified);
        img_tick = findViewById(R.id.img_tick);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onPinLockInserted(boolean alreadyVerified) {
        String passcode = mPinCodeField.getText().toString();
        // Any length other than exactly four falls through to the toast at the end, so for example
        // a three-digit entry never reaches the lock.
        if (passcode != null && passcode.length() == 4) {
            switch (type) {
                case PasscodePreferenceFragment.CHANGE_PASSWORD: {
                    // The old code must match before a new one is accepted. After a match, the
                    // type switch sends the next two entries through the ENABLE_PASSLOCK case
                    // below.
                    if (AppLockManager.getInstance().getAppLock().verifyLockCode(passcode)) {
                        // correct password
                        topMessage.setText(R.string.passcodelock_new_pin);
                        type = PasscodePreferenceFragment.ENABLE_PASSLOCK;
                        topMessage.setContentDescription(getString(R.string.passcodelock_new_pin));
                        topMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    } else {
                        // revert
                        authenticationFailed();
                    }
                    break;
                }
                case PasscodePreferenceFragment.ENABLE_PASSLOCK: {
                    if (unverifiedPasscode == null) {
                        // the user just typed the first time
                        TextView prompt = (TextView) this.findViewById(R.id.passcodelock_prompt);
                        prompt.setText(R.string.passcode_re_enter_passcode);
                        prompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        TextView tv_not_match = this.findViewById(R.id.tv_not_match);
                        // The mismatch text is hidden before the first entry is stored, so an
                        // earlier error does not linger beside the re-enter prompt.
                        tv_not_match.setVisibility(View.GONE);
                        unverifiedPasscode = passcode;
                    } else if (passcode.equals(unverifiedPasscode)) {
                        // When alreadyVerified is true, a match only shows the tick and the
                        // verified label and saves nothing; the code is stored only when the flag
                        // is false.
                        if (alreadyVerified) {
                            tv_verified.setVisibility(View.VISIBLE);
                            img_tick.setVisibility(View.VISIBLE);
                            tv_verified.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            tv_not_match.setVisibility(View.GONE);
                        } else {
                            // Fingerprint is enabled before the code is stored, and both happen
                            // before authenticationSucceeded closes the flow.
                            if (isFingerPrint) {
                                AppLockManager.getInstance().getAppLock().enableFingerprint();
                            }
                            AppLockManager.getInstance().getAppLock().setLockCode(passcode);
                            authenticationSucceeded(getString(R.string.passcode_enabled));
                        }
                    } else {
                        // failed, revert
                        tv_verified.setVisibility(View.GONE);
                        img_tick.setVisibility(View.GONE);
                        // unverifiedPasscode keeps its value here, so the next entry is again
                        // compared with the first code instead of starting over.
                        authenticationFailed();
                        showPasswordError();
                    }
                    break;
                }
                case PasscodePreferenceFragment.ENABLE_FINGER_SCAN: {
                    // If a passcode already exists, the user only proves it. Without one, the same
                    // two-entry setup as above runs, and fingerprint is enabled along with the new
                    // code.
                    if (AppLockManager.getInstance().getAppLock().isPasswordLocked()) {
                        if (getAppLock().verifyLockCode(passcode)) {
                            AppLockManager.getInstance().getAppLock().enableFingerprint();
                            authenticationSucceeded(getString(R.string.fingerprint_enabled));

                        } else {
                            // revert
                            authenticationFailed();
                        }
                    } else {
                        if (unverifiedPasscode == null) {
                            // the user just typed the first time
                            TextView prompt = (TextView) this.findViewById(R.id.passcodelock_prompt);
                            prompt.setText(R.string.passcode_re_enter_passcode);
                            prompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            TextView tv_not_match = this.findViewById(R.id.tv_not_match);
                            tv_not_match.setVisibility(View.GONE);
                            unverifiedPasscode = passcode;
                        } else if (passcode.equals(unverifiedPasscode)) {
                            if (alreadyVerified) {
                                tv_verified.setVisibility(View.VISIBLE);
                                img_tick.setVisibility(View.VISIBLE);
                                tv_not_match.setVisibility(View.GONE);
                                tv_verified.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            } else {
                                AppLockManager.getInstance().getAppLock().enableFingerprint();
                                AppLockManager.getInstance().getAppLock().setLockCode(passcode);
                                authenticationSucceeded(getString(R.string.passcode_fingerprint_enabled));
                            }
                        } else {
                            // failed, revert
                            tv_verified.setVisibility(View.GONE);
                            img_tick.setVisibility(View.GONE);
                            // Unlike the passcode-only flow, a mismatch here discards the first
                            // entry and restores the original prompt, so the user picks a new code
                            // from scratch.
                            unverifiedPasscode = null;
                            topMessage.setText(R.string.passcodelock_pin);
                            tv_not_match.setVisibility(View.VISIBLE);
                            tv_not_match.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            authenticationFailed();
                        }
                    }
                    break;
                }
                case PasscodePreferenceFragment.DISABLE_PASSLOCK: {
                    // Default message, replaced below only when the whole lock is removed while
                    // fingerprint was on.
                    String pinToast = getString(R.string.passcode_disabled);
                    if (AppLockManager.getInstance().getAppLock().verifyLockCode(passcode)) {
                        // remove password
                        if (isFingerPrint) {
                            // Fingerprint-only disable: the stored passcode stays set.
                            AppLockManager.getInstance().getAppLock().disableFingerprint();
                        } else {
                            // Clearing the code removes the passcode lock and fingerprint is
                            // turned off with it. isFingerprintEnabled is read before
                            // disableFingerprint so that the combined message reflects the state
                            // before removal.
                            AppLockManager.getInstance().getAppLock().setLockCode(null);
                            if (AppLockManager.getInstance().getAppLock().isFingerprintEnabled()) {
                                pinToast = getString(R.string.passcode_fingerprint_disabled);
                            }
                            AppLockManager.getInstance().getAppLock().disableFingerprint();

                        }
                        authenticationSucceeded(pinToast);
                    } else {
                        // revert
                        authenticationFailed();
                    }
                    break;
                }
                // Turning fingerprint off requires the current passcode; the passcode itself stays
                // set.
                case PasscodePreferenceFragment.DISABLE_FINGER_SCAN: {
                    // confirm the password
                    if (AppLockManager.getInstance().getAppLock().verifyLockCode(passcode)) {
                        // disable fingerprint
                        AppLockManager.getInstance().getAppLock().disableFingerprint();
                        authenticationSucceeded(getString(R.string.fingerprint_disabled));
                    } else {
                        // revert
                        authenticationFailed();
                    }
                    break;
                }
            }
        } else {
            // No lock state changes here and type is untouched, so the user can retry the same
            // operation.
            Toast.makeText(PasscodeManagePasswordActivity.this, getString(R.string.enter_4_digit_pin), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPinLockTextChangeListener(CharSequence s, int start, int before, int count) {
        // Any edit to the PIN field hides the mismatch message, so the message shows only until
        // the user types again.
        tv_not_match.setVisibility(View.GONE);

    }

    @Override
    protected void showPasswordError() {
        tv_not_match.setVisibility(View.VISIBLE);
        // Announces the mismatch to accessibility services as well as showing it.
        tv_not_match.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    @Override
    public void onClick(View v) {
        // Digit keys are recognised by a tag equal to the number_button string and append their
        // own label text. Any other view matters only if it is the backspace key.
        if (v.getTag() != null &&
                getString(R.string.number_button).equals(v.getTag())) {
            mPinCodeField.append(((TextView) v).getText());
            return;
        }

        if (v.getId() == R.id.key_backspace) {
            Editable text = mPinCodeField.getText();
            int length = text.length();
            // Without this guard, backspace on an empty field would pass a negative start index to
            // delete.
            if (length > 0)
                text.delete(length - 1, length);
        }
    }
}
