/*
 * Keeps the switches in line with AppLockManager's state rather than with what the user last
 * tapped. onResume writes the current lock state into both switches. A toggle or row click does
 * not change the lock itself; it only starts PasscodeManagePasswordActivity with the requested
 * flow type. The views are bound in onCreateView and unbound in onDestroyView.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valsaro.digits.R;
import com.valsaro.digits.fingerlock.AppLockManager;
import com.valsaro.digits.fingerlock.PasscodeManagePasswordActivity;
import com.valsaro.digits.fingerlock.PasscodePreferenceFragment;

/**
 * The security settings as switches: the passcode lock and fingerprint unlock, and a change
 * passcode row. Each change goes through PasscodeManagePasswordActivity; the switches show the
 * lock's state again when the screen resumes.
 */
public class SecurityPreferenceFragment extends Fragment {

    private Unbinder mUnbinder;
    private View mRoot;
    /**
     * Set only while onResume writes the switches, so those writes are not taken for user toggles.
     */
    private boolean mRefreshing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_security_preference, container, false);
        mUnbinder = ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the flag is true, onToggleChange returns at once, so the setChecked calls below
        // start no passcode flow.
        mRefreshing = true;
        ((CompoundButton) mRoot.findViewById(R.id.pass_code_switch))
                .setChecked(AppLockManager.getInstance().getAppLock().isPasswordLocked());
        ((CompoundButton) mRoot.findViewById(R.id.finger_print_switch))
                .setChecked(AppLockManager.getInstance().getAppLock().isFingerprintEnabled());
        // Cleared so that later toggles by the user are handled.
        mRefreshing = false;
    }

    /**
     * The flow is chosen from the lock's current state, not from isChecked. For example, if the
     * passcode is set, any toggle starts DISABLE_PASSLOCK. Until onResume runs again, the switch
     * keeps whatever position the user left it in.
     */
    public void onToggleChange(CompoundButton button, boolean isChecked) {
        // A toggle that happens during onResume's refresh is dropped.
        if (mRefreshing) {
            return;
        }
        if (button.getId() == R.id.pass_code_switch) {
            // Turning the passcode off needs a set passcode; otherwise the flow enables one.
            startPasscodeActivity(AppLockManager.getInstance().getAppLock().isPasswordLocked()
                    ? PasscodePreferenceFragment.DISABLE_PASSLOCK : PasscodePreferenceFragment.ENABLE_PASSLOCK);
        } else if (button.getId() == R.id.finger_print_switch) {
            startPasscodeActivity(AppLockManager.getInstance().getAppLock().isFingerprintEnabled()
                    ? PasscodePreferenceFragment.DISABLE_FINGER_SCAN : PasscodePreferenceFragment.ENABLE_FINGER_SCAN);
        }
    }

    public void onViewClicks(View view) {
        if (view.getId() == R.id.change_pass_code) {
            if (AppLockManager.getInstance().getAppLock().isPasswordLocked()) {
                startPasscodeActivity(PasscodePreferenceFragment.CHANGE_PASSWORD);
            } else {
                Toast.makeText(getActivity(), getString(R.string.pass_code_is_not_active), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.recovery_widget) {
            // The recovery row toggles the passcode switch.
            CompoundButton passcodeSwitch = mRoot.findViewById(R.id.pass_code_switch);
            // Flipping the switch sends the change to the same handler as a direct tap, as long as
            // the switch's change is routed to onToggleChange.
            passcodeSwitch.toggle();
        }
    }

    private void startPasscodeActivity(int type) {
        Intent intent = new Intent(getActivity(), PasscodeManagePasswordActivity.class);
        intent.putExtra(PasscodeManagePasswordActivity.KEY_TYPE, type);
        // As in PasscodePreferenceFragment: the fingerprint flows (types above 1) carry the extra.
        if (type > 1) {
            intent.putExtra("fingerprint", "fingerprint");
        }
        // The type is also used as the request code. The result is not read here; the switches are
        // brought back in line when onResume runs after the flow returns.
        startActivityForResult(intent, type);
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings made in onCreateView; the null check skips unbinding when no
        // binding was stored.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }
}
