/*
 * Drives a settings screen with two radio buttons, cellular mode and data mode, that are kept so
 * exactly one is checked. The starting choice comes from the flag stored in PersistenceManager.
 * When the user checks a mode, both buttons are made unclickable and
 * CMDMPreferencePresenterImpl.switchCMDM is called. The presenter is built with this fragment and
 * can call back its public methods to show a wait dialog, a number entry dialog, a code entry
 * dialog or error alerts, and to set the buttons again. updateCMDMSwitchResult makes them
 * clickable again.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.preference.PreferenceFragmentCompat;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.ESModuleImpl;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.settings.presenter.CMDMPreferencePresenterImpl;
import com.valsaro.digits.settings.ui.activity.AppCompatPreferenceActivity;
import com.valsaro.digits.settings.ui.dialog.ToggleDm1Dialog;
import com.valsaro.digits.settings.ui.dialog.ToggleDm2Dialog;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

/**
 * Data mode and Cellular mode fragment
 */
public class CMDMPreferenceFragment extends PreferenceFragmentCompat {

    private static final String TAG = CMDMPreferenceFragment.class.getSimpleName();
    /**
     * Null until onCreateView builds it after setData, so setup must not fire a checked-change
     * listener.
     */
    CMDMPreferencePresenterImpl presenter;
    RelativeLayout cellularModeContainer;
    AppCompatRadioButton switchCellMode;
    AppCompatRadioButton switchDataMode;
    ProgressDialog dialogWait;
    ToggleDm1Dialog toggleDm1Dialog;
    ToggleDm2Dialog toggleDm2Dialog;
    View view;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter that onCreateView created.
        presenter.destroy();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // No preference resource is loaded here; the whole screen comes from the layout inflated
        // in onCreateView.
        FileLogUtils.d(TAG, "onCreatePreferences");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the superclass is discarded and replaced by the fragment_cmdm layout
        // returned below.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_cmdm, container, false);
        isTablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
        boolean is7inchTablet = getActivity().getResources().getBoolean(R.bool.is_7inch_tablet);
        FileLogUtils.d("CMDMPreferenceFragment", " is7inchTablet " + is7inchTablet);

        //Set Actionbar title
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar supportActionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true);
                // The title is set on phones and 7-inch tablets only; a larger tablet (is_tablet
                // true, is_7inch_tablet false) keeps whatever title the activity already shows.
                if (!isTablet || is7inchTablet) {
                    supportActionBar.setTitle(R.string.app_pref_app_call_modes);
                }
            }
        }

        // setData runs before the presenter exists, which is fine only because its initial checks
        // are made with the listeners detached.
        setData();
        presenter = new CMDMPreferencePresenterImpl(this);

        return view;
    }

    /**
     * Written only in onCreateView from the is_tablet resource; read there to decide whether to
     * set the title.
     */
    private boolean isTablet = false;

    /**
     * Looks up the two buttons and their container, syncs their checks with the stored flag,
     * attaches the listeners, and shows the cellular row only on phone-capable devices.
     */
    private void setData() {
        cellularModeContainer = view.findViewById(R.id.radio_cellular_item);
        switchCellMode = view.findViewById(R.id.cellular_switch);
        switchDataMode = view.findViewById(R.id.data_switch);
        /**Update data mode and cellular mode swicth.*/
        updateCMDMSwitchResult(true);
        switchCellMode.setOnCheckedChangeListener(switchCellModeListener);
        switchDataMode.setOnCheckedChangeListener(switchDataModeListener);

        // On a device that is not phone capable the cellular row is hidden, leaving only the data
        // mode button visible.
        if (ESModuleImpl.isPhoneCapable(getActivity()) == false) {
            cellularModeContainer.setVisibility(View.GONE);
        }
        else {
            cellularModeContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checking the cellular button unchecks data. That fires the data listener with false, which
     * calls switchCellMode.setChecked(true); the button is already checked, so CompoundButton
     * raises no further event and the calls do not loop. Both buttons are then locked and the
     * presenter starts the switch.
     */
    CompoundButton.OnCheckedChangeListener switchCellModeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                switchDataMode.setChecked(false);
                disableCMDMSwitch();
                presenter.switchCMDM();
            }
            else {
                // Reached when the cellular button is unchecked from code, so data mode is checked
                // and one mode always stays selected.
                switchDataMode.setChecked(true);
            }
        }
    };

    /**
     * Mirrors the cellular listener: checking data unchecks cellular, locks both buttons and calls
     * switchCMDM; unchecking data checks cellular again.
     */
    CompoundButton.OnCheckedChangeListener switchDataModeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                switchCellMode.setChecked(false);
                disableCMDMSwitch();
                presenter.switchCMDM();
            }
            else {
                switchCellMode.setChecked(true);
            }
        }
    };

    /**
     * Update data mode and cellular mode switch.
     *
     * @param setswitch True  Sets switch value based on UCC_CellularMode flag.
     *                  False Doesn't sets switch value.
     */
    public void updateCMDMSwitchResult(boolean setswitch) {
        enableCMDMSwitch();
        switchCellMode.setOnCheckedChangeListener(null);
        switchDataMode.setOnCheckedChangeListener(null);
        if (setswitch) {
            // Based on UCC_CellularMode switch value set.
            if (PersistenceManager.getInstance().getUccCMModeStatus() == false) {//DM
                switchDataMode.setChecked(true);
                switchCellMode.setChecked(false);
            }
            else {//CM
                switchDataMode.setChecked(false);
                switchCellMode.setChecked(true);
            }
        }
        switchCellMode.setOnCheckedChangeListener(switchCellModeListener);
        switchDataMode.setOnCheckedChangeListener(switchDataModeListener);
    }

    /**
     * Show progress loading dialog
     */
    public void showDialogWait(String message) {
        if (dialogWait == null) {
            dialogWait = new ProgressDialog(getActivity());
            dialogWait.setCancelable(false);
            dialogWait.setCanceledOnTouchOutside(false);
        }
        dialogWait.setMessage(message);
        if (!dialogWait.isShowing()) {
            dialogWait.show();
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(
                    ThemeUtils.getColorFromTheme(getContext(), R.attr.popupBackgroundColor)));
        }
    }

    /**
     * Dismiss progress loading dialog
     */
    public void dismissDialogWait() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }

    /**
     * The dialog is built once and reused. Its positive action sends the entered number to
     * presenter.verifyNumber, and cancelling closes the wait dialog. The wait dialog is also
     * closed before this one is shown.
     */
    public void showToggleDm1Dialog() {
        if (toggleDm1Dialog == null) {
            toggleDm1Dialog = new ToggleDm1Dialog(getActivity(), new ToggleDm1Dialog.ClickListener() {
                @Override
                public void onPositive(String number) {
                    presenter.verifyNumber(number);
                }

                @Override
                public void onCancel() {
                    dismissDialogWait();
                }
            });
        }

        dismissDialogWait();
        toggleDm1Dialog.show();
        toggleDm1Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                ThemeUtils.getColorFromTheme(getContext(), R.attr.popupBackgroundColor)));
    }

    /**
     * The reused dialog gets the msisdn passed in on every call. On the positive action only the
     * entered code goes to presenter.verifyCode.
     */
    public void showToggleDm2Dialog(String msisdn) {
        if (toggleDm2Dialog == null) {
            toggleDm2Dialog = new ToggleDm2Dialog(getActivity(), new ToggleDm2Dialog.ClickListener() {
                @Override
                public void onPositive(String number, String code) {
                    presenter.verifyCode(code);
                }

                @Override
                public void onCancel() {
                    dismissDialogWait();
                }
            });
        }
        toggleDm2Dialog.setMsisdn(msisdn);

        dismissDialogWait();
        toggleDm2Dialog.show();
        toggleDm2Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                ThemeUtils.getColorFromTheme(getContext(), R.attr.popupBackgroundColor)));
    }

    /**
     * Show Failed to authenticate your phone error.
     */
    public void showVerifyCodeError() {
        DeviceConfigMessagesModel msg = new DeviceConfigMessagesModel();
        msg.setBodytext(getResources().getString(R.string.failed_to_authenticate_your_phone));
        msg.setCright(getResources().getString(R.string.retry));

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(msg);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.setStyle(R.style.SSIncomingDialogTheme);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
                presenter.switchCMDM();
            }
        });
    }

    /*
     * CM/DM failed error.
     */
    public void showCMFailedError() {
        DeviceConfigMessagesModel messageObj = new DeviceConfigMessagesModel();
        messageObj.setBodytext(getResources().getString(R.string.app_wsg_request_fail_401_show_text_to_user));
        messageObj.setCright(getResources().getString(R.string.ok));

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messageObj);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.setStyle(R.style.SSIncomingDialogTheme);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
            }
        });
    }

    /**
     * Checks cellular mode.
     */
    public void enableCellMode() {
        switchCellMode.setChecked(true);
        if (switchDataMode.isChecked()) {
            switchDataMode.setChecked(false);
        }
    }

    /**
     * Checks data mode.
     */
    public void enableDataMode() {
        switchDataMode.setChecked(true);
        if (switchCellMode.isChecked()) {
            switchCellMode.setChecked(false);
        }
    }

    /**
     * Disables data mode and cellular mode switch.
     */
    private void disableCMDMSwitch() {
        switchDataMode.setClickable(false);
        switchCellMode.setClickable(false);
    }

    /**
     * Enables data mode and cellular mode switch.
     */
    private void enableCMDMSwitch() {
        switchDataMode.setClickable(true);
        switchCellMode.setClickable(true);
    }
}
