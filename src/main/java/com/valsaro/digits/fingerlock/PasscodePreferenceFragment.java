/*
 * Builds the security settings screen and turns its switch and click events into lock operations.
 * The preferences are inflated from R.xml.preference_security, looked up by key in
 * setupPreference, wired to this fragment in refreshPreferenceState, and synced in refreshUI from
 * the AppLock held by AppLockManager; onCreate runs these in that order and onResume repeats the
 * last two. A toggle picks an operation code and starts PasscodeManagePasswordActivity with that
 * code as both the type extra and the request code. Because the change listener mostly returns
 * false, the switch positions follow the lock state read on the next refreshUI. The fingerprint
 * rows are removed below API 23 or when the device reports no biometric hardware.
 */
package com.valsaro.digits.fingerlock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.view.CustomSwitchPreference;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.FileLogUtils;

public class PasscodePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, CustomSwitchPreference.PreferenceCallbackHander {
    public static final String TAG = "PasscodePreferenceFragment";
    public static final String KEY_ENABLE_PASSCODE = "key_enable_passcode";
    private boolean isTablet = false;

    /**
     * Operation codes read by PasscodeManagePasswordActivity. Each toggle chooses between an
     * enable code and a disable code based on the current lock state.
     */
    public static final int ENABLE_PASSLOCK = 0;
    public static final int DISABLE_PASSLOCK = 1;
    public static final int CHANGE_PASSWORD = 2;
    public static final int ENABLE_FINGER_SCAN = 3;
    public static final int DISABLE_FINGER_SCAN = 4;
    public static final int ENABLE_SECOND_FACTOR = 5;
    public static final int DISABLE_SECOND_FACTOR = 6;
    private CustomSwitchPreference mKeySwitchPassCode;
    private Preference mKeyManagePassCode;
    private CustomSwitchPreference mKeySwitchFingerprint;
    private Preference mKeyManageFingerPrints;
    private PreferenceScreen mKeySecurityPreferenceScreen;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
        boolean is7inchTablet = getActivity().getResources().getBoolean(R.bool.is_7inch_tablet);
        FileLogUtils.d(TAG," is7inchTablet "+is7inchTablet);

        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                // The title is set on phones and on 7-inch tablets but not on larger tablets.
                if (!isTablet || (isTablet && is7inchTablet)) {
                    actionBar.setTitle(getString(R.string.security));
                }
            }
        }
        // setupPreference needs the inflated screen, and both refresh calls need the fields it
        // fills. refreshUI also removes fingerprint rows from the screen found here.
        addPreferencesFromResource(R.xml.preference_security);
        setupPreference();
        refreshPreferenceState();
        refreshUI();
        // The manage-fingerprints row opens the system security settings, and returning false
        // reports the click as not handled.
        mKeyManageFingerPrints.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                return false;
            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Takes the background from the theme attribute so the list matches the current theme.
        view.setBackgroundColor(ThemeUtils.getColorFromTheme(getContext(), R.attr.themeBackgroundColor));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes the dividers between list rows.
        setDivider(null);
    }

    private void refreshUI() {

        // Skipped when any of these keys is missing from the XML. The manage-passcode row is
        // enabled only while a passcode is set.
        if (mKeySwitchPassCode != null && mKeyManagePassCode != null && mKeySwitchFingerprint != null && mKeyManageFingerPrints != null) {
            boolean isAppLockEnabled = AppLockManager.getInstance().getAppLock().isPasswordLocked();
            boolean isFingerPrintPasscodeLockEnabled = AppLockManager.getInstance().getAppLock().isFingerprintEnabled();
            mKeySwitchPassCode.setChecked(isAppLockEnabled);
            mKeyManagePassCode.setEnabled(isAppLockEnabled);
            mKeySwitchFingerprint.setChecked(isFingerPrintPasscodeLockEnabled);
        }
        int androidVersion = Build.VERSION.SDK_INT;
        // android version more than 6.0
        FileLogUtils.d(TAG, "refreshUI : android version : " + androidVersion);

        // Below API 23 the fingerprint rows are always removed. From API 23 on they are removed
        // only for BIOMETRIC_ERROR_NO_HARDWARE, so a device with hardware but no enrolled finger
        // keeps them and later gets the enrolment dialog.
        if (androidVersion >= Build.VERSION_CODES.M) {
            // handle finger print access enable disable
            BiometricManager biometricManager = BiometricManager.from(getActivity());

            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                // finger print not supported.
                mKeySecurityPreferenceScreen.removePreference(mKeySwitchFingerprint);
                mKeySecurityPreferenceScreen.removePreference(mKeyManageFingerPrints);
            }
        } else {
            // android verison less than 6.0 . so we need to disable finger print setting.
            FileLogUtils.d(TAG, "refreshUI : android version lower than 6.0");
            mKeySecurityPreferenceScreen.removePreference(mKeySwitchFingerprint);
            mKeySecurityPreferenceScreen.removePreference(mKeyManageFingerPrints);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPreferenceState();
        refreshUI();
    }

    /**
     * The casts assume the XML declares these keys with matching preference types. A missing key
     * leaves its field null, which both refresh methods check for before using the switches.
     */
    private void setupPreference() {
        mKeySwitchPassCode = (CustomSwitchPreference) findPreference(KEY_ENABLE_PASSCODE);
        mKeyManagePassCode = (Preference) findPreference("key_manage_passcode");
        mKeySwitchFingerprint = (CustomSwitchPreference) findPreference("key_enable_fingerprint_access");
        mKeyManageFingerPrints = (Preference) findPreference("key_manage_fingerprints");
        mKeySecurityPreferenceScreen = (PreferenceScreen) findPreference("key_sreen_preference");
    }

    /**
     * Registers this fragment as the click listener, the change listener and the
     * CustomSwitchPreference callback handler; onResume runs it again.
     */
    private void refreshPreferenceState() {
        if (null == mKeySwitchPassCode || null == mKeyManagePassCode || null == mKeySwitchFingerprint || null == mKeyManageFingerPrints) {
            return;
        }
        mKeySwitchPassCode.setOnPreferenceChangeListener(this);
        mKeyManagePassCode.setOnPreferenceClickListener(this);
        mKeySwitchFingerprint.setOnPreferenceChangeListener(this);
        mKeySwitchPassCode.setPreferenceCallbackHander(this);
        mKeySwitchFingerprint.setPreferenceCallbackHander(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {


        // A preference without a key maps to "", so the comparisons below never see null.
        String preferenceKey = (preference.getKey() != null) ? preference.getKey() : "";
        FileLogUtils.d(TAG, "onPreferenceClick : preferenceKey : " + preferenceKey);

        if (preferenceKey.equals("key_manage_passcode")) {
            return handleChangePasscodeClick();

        } else if (preferenceKey.equals("key_manage_fingerprints")) {
            return handleChangeFingerPrintClick();

        }
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String preferenceKey = (preference.getKey() != null) ? preference.getKey() : "";

        FileLogUtils.d(TAG, "onPreferenceChange : preferenceKey : " + preferenceKey);

        if (preferenceKey.equals(KEY_ENABLE_PASSCODE)) {
            Boolean newstate = (Boolean) newValue;
            boolean oldState = mKeySwitchPassCode.isChecked();
            // newValue is the requested switch position. If it equals the current one, the change
            // is accepted and nothing is launched.
            if (newstate == oldState) {
                return true;
            }
            // Starts the operation and then returns false below, so the switch keeps its old
            // position. refreshUI on resume then sets it from whether a passcode was actually
            // stored or removed.
            handlePasscodeToggleClick();

        } else if (preferenceKey.equals("key_enable_fingerprint_access")) {
            handleFingerPrintToggleClick();
        } else if (preferenceKey.equals("key_enable_second_factor")) {
            return false;

        }
        return false;
    }


    /**
     * Chooses the operation from the stored fingerprint state, not from the switch position.
     */
    private boolean handleFingerPrintToggleClick() {
        int state;
        if (AppLockManager.getInstance().getAppLock().isFingerprintEnabled()) {
            state = DISABLE_FINGER_SCAN;
        } else {
            state = ENABLE_FINGER_SCAN;
        }
        return navigatePasscodeActivity(state);
    }

    private boolean handlePasscodeToggleClick() {
        int state;
        if (AppLockManager.getInstance().getAppLock().isPasswordLocked()) {
            state = DISABLE_PASSLOCK;
        } else {
            state = ENABLE_PASSLOCK;
        }
        return navigatePasscodeActivity(state);
    }


    private boolean handleChangePasscodeClick() {

        // Changing requires an existing passcode; the activity first checks the old code.
        if (AppLockManager.getInstance().getAppLock().isPasswordLocked()) {
            Intent intent = new Intent(getActivity(), PasscodeManagePasswordActivity.class);
            intent.putExtra(PasscodeManagePasswordActivity.KEY_TYPE, CHANGE_PASSWORD);
            intent.putExtra("message", getString(R.string.passcode_enter_old_passcode));
            // CHANGE_PASSWORD (2) goes out without the "fingerprint" extra, because this intent is
            // built here rather than in navigatePasscodeActivity.
            startActivityForResult(intent, CHANGE_PASSWORD);
        } else {
            Toast.makeText(getActivity(), getString(R.string.pass_code_is_not_active), Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    private boolean navigatePasscodeActivity(int state) {
        // no fingerprint enrolled yet: offer to open the system security settings
        if (state == ENABLE_FINGER_SCAN) {
            BiometricManager biometricManager = BiometricManager.from(getActivity());
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    ShowDialogue();
                    return true;
                default:
                    break;
            }
        }

        Intent intent = new Intent(getActivity(), PasscodeManagePasswordActivity.class);
        intent.putExtra(PasscodeManagePasswordActivity.KEY_TYPE, state);
        // Codes above DISABLE_PASSLOCK get the extra. From the toggles that means
        // ENABLE_FINGER_SCAN (3) and DISABLE_FINGER_SCAN (4). Codes 0 and 1 go without it, so in
        // the activity DISABLE_PASSLOCK removes the code rather than only fingerprint.
        if (state > 1) {
            intent.putExtra("fingerprint", "fingerprint");
        }

        // The operation code doubles as the request code.
        startActivityForResult(intent, state);
        return true;

    }

    /**
     * Non-cancelable dialog with two exits, Cancel and Settings, and both dismiss it.
     */
    private void ShowDialogue() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.custom_passcode_dialog);
        dialog.setTitle(getString(R.string.custom_dialog));
        dialog.setCancelable(false);


        Button close = (Button) dialog.findViewById(R.id.cancel);

        Button settings = (Button) dialog.findViewById(R.id.settings);


        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Puts the switch back off, since no fingerprint unlock was enabled.
                mKeySwitchFingerprint.setChecked(false);
                dialog.dismiss();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                // Opens the system security settings, where a fingerprint can be enrolled.
                startActivity(intent);
                dialog.dismiss();
            }


        });

        dialog.show();

    }

    @Override
    public void onclick(String key) {
        FileLogUtils.i(TAG, "onclick key:" + key);

        if (key.equals(KEY_ENABLE_PASSCODE)) {
            handlePasscodeToggleClick();

        } else if (key.equals("key_enable_fingerprint_access")) {
            handleFingerPrintToggleClick();
        }
    }


    private boolean handleChangeFingerPrintClick() {

        return true;
    }

}
