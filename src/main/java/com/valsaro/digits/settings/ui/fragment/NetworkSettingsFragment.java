/*
 * Shows two call-mode toggles and keeps them in step with PersistenceManager: one for the stored
 * CM mode status and one for the stored CM fallback flag. It also shows a banner that links to the
 * draw-over-other-apps permission. A tap passes through a chain of checks before anything is sent
 * to CMDMPreferencePresenterImpl: first a veto based on the active lines' dndState, then internet
 * connectivity, then the READ_PHONE_STATE permission. After changes, both switches are re-read
 * from PersistenceManager, and turning CM mode on disables the fallback row. The public show
 * methods host a shared wait dialog, number and code entry dialogs, and error alerts that pass the
 * user's input back to the presenter.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.ESModuleImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.settings.presenter.CMDMPreferencePresenter;
import com.valsaro.digits.settings.presenter.CMDMPreferencePresenterImpl;
import com.valsaro.digits.settings.ui.dialog.ToggleDm1Dialog;
import com.valsaro.digits.settings.ui.dialog.ToggleDm2Dialog;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * The fragment is its own PermissionsStateListener, and it passes itself to PermissionsUtil, so
 * permission prompts are issued through shouldRequestPermission below.
 */
public class NetworkSettingsFragment extends Fragment implements PermissionsStateListener {

    public static final String TAG = NetworkSettingsFragment.class.getSimpleName();
    /**
     * Request code for the overlay-permission settings screen opened from tvSettings;
     * onActivityResult matches it to re-check the banner.
     */
    public static final int REQUEST_CODE = 123;
    /**
     * Created lazily by showDialogWait and then reused; it stays null until the first wait message
     * is shown, so every dismiss path checks for null.
     */
    private ProgressDialog dialogWait;

    /**
     * ButterKnife binds these views in onCreateView; they are null before that, so nothing that
     * touches them may run earlier.
     */
    @BindView(R.id.cmfallback_switch)
    Switch switchCMFallback;
    @BindView(R.id.minutes_data_switch)
    Switch switchCellMode;
    @BindView(R.id.tv_cell_header)
    TextView tvCMHeader;
    @BindView(R.id.tv_cmfallback_header)
    TextView tvCMFallbackHeader;

    @BindView(R.id.overlay_setting)
    LinearLayout overlaySettings;
    @BindView(R.id.tv_settings)
    TextView tvSettings;

    @BindView(R.id.cm_dm_parent)
    LinearLayout cmModeParent;

    @BindView(R.id.cm_fallback_parent)
    LinearLayout cmFallbackParent;
    @BindView(R.id.radio_cm_fallback_item)
    RelativeLayout cmFallbackContainer;
    @BindView(R.id.radio_cellular_item)
    RelativeLayout minutesAndDataContainer;

    /**
     * Built in init with this fragment; the toggle paths and dialog buttons send their requests
     * through it, and onDestroy releases it.
     */
    private CMDMPreferencePresenterImpl presenter;
    /**
     * Held only while a dialog is in use; the cancel and positive listeners null the field so the
     * next show call builds a new dialog.
     */
    private ToggleDm1Dialog toggleDm1Dialog;
    private ToggleDm2Dialog toggleDm2Dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait; tablets follow the user's rotation choice.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        getActivity().setTitle(getString(R.string.app_pref_app_call_modes));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_settings, container, false);
        // Binding must happen before init, because setData reads and wires the bound views.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Creates the presenter before setData, so the click paths wired there have a presenter to
     * call.
     */
    private void init() {
        Log.i(TAG, "init()");
        presenter = new CMDMPreferencePresenterImpl(this);
        setData();

    }

    /**
     * Unchecks the switch before asking the presenter, so the UI shows the target state while the
     * request runs; switchToCMMode uses the same presenter call for the other direction.
     */
    private void switchToDMMode() {
        switchCellMode.setChecked(false);
        presenter.switchCMDM();
    }

    /**
     * Runs when the mode row or its switch is tapped, and at that point the switch holds its
     * pre-tap state: unchecked means the user wants CM on. The order matters: the dndState check
     * can veto first, then connectivity, then READ_PHONE_STATE.
     */
    private void toggleCMMode() {
        if (handleCMModeCallDND()) {
            return;
        }
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            if (!switchCellMode.isChecked()) {
                // When the permission is missing, the request is started and the method returns;
                // onRequestPermissionsResult with REQUEST_PHONE_STATE completes the switch if the
                // permission is granted.
                if (!PermissionsUtil.getInstance().checkAndRequestReadPhoneStatePermission(getActivity(), Constants.REQUEST_PHONE_STATE, this, this.getChildFragmentManager())) {
                    return;
                }
                switchToCMMode();
            } else {
                switchToDMMode();
            }
        } else {
            // Looks up configured toast text for this code from DeviceConfigData and falls back to
            // the local connection error string when that text is empty or null.
            String errorCode = "CDC06";
            String error = DeviceConfigData.getInstance().getToastMessageBodyText(errorCode);
            if (TextUtils.isEmpty(error))
                error = getActivity().getString(R.string.call_error_connection);
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same gate chain as toggleCMMode, but it acts on the fallback flag and uses its own
     * permission request code.
     */
    private void toggleCMFallback() {
        FileLogUtils.i(TAG, "toggleCMFallback");
        if (handleCMModeCallDND()) {
            return;
        }
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            if (!switchCMFallback.isChecked()) {
                // If the permission is requested here, onRequestPermissionsResult calls
                // toggleCMFallback again once it is granted; the switch is still unchecked then,
                // so the second pass takes the enable branch.
                if (!PermissionsUtil.getInstance().checkAndRequestReadPhoneStatePermission(getActivity(), Constants.REQUEST_PHONE_STATE_CM_FALLBACK, this, this.getChildFragmentManager())) {
                    return;
                }
                presenter.enableCMFallback();
            } else {
                presenter.disableCMFallback();
            }
            // Re-reads the stored flag right after the presenter call, so the switch shows what is
            // stored rather than what was tapped.
            updateCMFallbackSwitchResult();
        } else {
            String errorCode = "CDC06";
            String error = DeviceConfigData.getInstance().getToastMessageBodyText(errorCode);
            if (TextUtils.isEmpty(error))
                error = getActivity().getString(R.string.call_error_connection);
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    private void switchToCMMode() {
        switchCellMode.setChecked(true);
        presenter.switchCMDM();
    }

    private void setData() {
        // On devices that are not phone-capable, both sections are hidden and the method returns
        // before any listener is wired, so those rows never react.
        if (!ESModuleImpl.isPhoneCapable(getActivity())) {
            cmModeParent.setVisibility(View.GONE);
            cmFallbackParent.setVisibility(View.GONE);
            return;
        } else {
            cmModeParent.setVisibility(View.VISIBLE);
            cmFallbackParent.setVisibility(View.VISIBLE);
        }
        // initCMDMMode must run before initCMFallback: it calls enableCMFB, and initCMFallback
        // reads cmFallbackContainer.isEnabled() to decide whether to attach the fallback listener.
        initCMDMMode();
        initCMFallback();
        InstrumentationCallbacks.setOnClickListenerCalled(tvSettings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system screen for this package's draw-over-other-apps permission; the
                // result returns through onActivityResult with REQUEST_CODE.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

    }

    private void initCMDMMode() {
        updateCMDMSwitchResult();
        // The row container is the main tap target; taps on the switch itself are sent to the same
        // toggle logic below.
        switchCellMode.setClickable(false);
        InstrumentationCallbacks.setOnClickListenerCalled(minutesAndDataContainer, switchCellListener);
        InstrumentationCallbacks.setOnClickListenerCalled(switchCellMode, view -> {
            // A Switch flips its own checked state before its click listener runs, so this line
            // reverts it. toggleCMMode then reads the pre-tap state, exactly as when the row is
            // tapped, and the switch only changes once the mode change goes ahead.
            switchCellMode.setChecked(!switchCellMode.isChecked());
            toggleCMMode();
        });

        // Announces the row's click action as "toggle" to accessibility services, because the row,
        // not the switch, carries the action.
        ViewCompat.setAccessibilityDelegate(minutesAndDataContainer, new
                AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        String toggle = getString(R.string.toggle);
                        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, toggle));
                    }
                });
    }

    private void initCMFallback() {
        // updateCMFallbackSwitchResult only sets the checked state and the description; the
        // enabled state tested next comes from enableCMFB.
        updateCMFallbackSwitchResult();
        switchCMFallback.setClickable(false);
        // Example: with CM mode stored as on, enableCMFB(false) has already disabled the
        // container, so no listener is attached and the row ignores taps.
        if (cmFallbackContainer.isEnabled()) {
            InstrumentationCallbacks.setOnClickListenerCalled(cmFallbackContainer, switchCMFallbackListener);
        } else {
            InstrumentationCallbacks.setOnClickListenerCalled(cmFallbackContainer, null);
        }
        InstrumentationCallbacks.setOnClickListenerCalled(switchCMFallback, view -> {
            switchCMFallback.setChecked(!switchCMFallback.isChecked());
            toggleCMFallback();
        });
        ViewCompat.setAccessibilityDelegate(cmFallbackContainer, new
                AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        String toggle = getString(R.string.toggle);
                        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, toggle));
                    }
                });
    }

    /**
     * Field initializers run at construction, before onCreateView, so these listeners exist by the
     * time initCMDMMode and enableCMFB attach them.
     */
    private View.OnClickListener switchCellListener = view -> {
        toggleCMMode();
    };

    private View.OnClickListener switchCMFallbackListener = view -> {
        toggleCMFallback();
    };

    @Override
    public void onResume() {
        super.onResume();
        // If CM mode is stored as on but READ_PHONE_STATE is not held when the fragment resumes,
        // the fragment drops back to DM mode.
        if (PersistenceManager.getInstance().getUccCMModeStatus() &&
                !PermissionsUtil.getInstance().hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            if (presenter.getCMDMRequestState() == CMDMPreferencePresenter.CMDMRequestState.CMSWITCH_INPROGRESS) {
                // A CM switch request is still pending, so make sure the wait dialog is dismissed
                if ((dialogWait != null) && dialogWait.isShowing()) {
                    dialogWait.dismiss();
                }
            }
            switchToDMMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the wait dialog so it does not outlive the fragment; presenter is null-checked
        // because it exists only once onCreateView has run.
        dismissDialogWait();
        if (null != presenter) {
            presenter.destroy();
        }
    }

    /**
     * The stored CM status decides everything here: the switch, the header's spoken description
     * and the fallback row all follow it. Example: a status of true gives a checked switch, an
     * "on" description and a disabled fallback row with no click listener; false re-enables the
     * row.
     */
    public void updateCMDMSwitchResult() {
        FileLogUtils.d(TAG, "updateCMDMSwitchResult()");
        boolean cmModeStatus = PersistenceManager.getInstance().getUccCMModeStatus();
        switchCellMode.setChecked(cmModeStatus);
        tvCMHeader.setContentDescription(getActivity().getString(R.string.cellular_only_mode,
                getString(cmModeStatus ? R.string.on : R.string.off)));
        enableCMFB(!cmModeStatus);
        enableDisableOverlaySettings();
    }

    /**
     * Copies the stored fallback flag into the switch and the header description, then rechecks
     * the overlay banner, which depends on both flags.
     */
    public void updateCMFallbackSwitchResult() {
        FileLogUtils.d(TAG, "updateCMFallbackSwitchResult() " + PersistenceManager.getInstance().getIsSupportCMFallback());
        switchCMFallback.setChecked(PersistenceManager.getInstance().getIsSupportCMFallback());
        tvCMFallbackHeader.setContentDescription(getActivity().getString(R.string.cm_fallback,
                getString(PersistenceManager.getInstance().getIsSupportCMFallback() ? R.string.on : R.string.off)));
        enableDisableOverlaySettings();
    }

    /**
     * Reuses one non-cancelable dialog; calling again while it is showing only replaces the
     * message.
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
        }
    }

    public void dismissDialogWait() {
        if ((dialogWait != null) && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }

    /**
     * Reuses a held dialog if there is one; otherwise builds one whose cancel listener tells the
     * presenter, hides the wait dialog and re-reads the CM switch from storage.
     */
    public void showToggleDm1Dialog() {
        FileLogUtils.d(TAG, "showToggleDm1Dialog ");
        if (null == toggleDm1Dialog) {
            toggleDm1Dialog = new ToggleDm1Dialog(getActivity(), new ToggleDm1Dialog.ClickListener() {
                @Override
                public void onPositive(String msisdn) {
                    presenter.verifyNumber(msisdn);
                    toggleDm1Dialog = null;
                }

                @Override
                public void onCancel() {
                    toggleDm1Dialog = null;
                    presenter.CMModeToggleCancelled();
                    dismissDialogWait();
                    updateCMDMSwitchResult();
                }
            });
        }

        // The wait dialog is hidden before the entry dialog appears, so the two do not stack.
        dismissDialogWait();
        toggleDm1Dialog.show();
        // The positive button exists only after show(), so its handler is replaced here. The
        // replacement keeps the dialog open with a toast when the number is empty, and dismisses
        // only after handing a non-empty number to the presenter.
        InstrumentationCallbacks.setOnClickListenerCalled(toggleDm1Dialog.getButton(Dialog.BUTTON_POSITIVE), v -> {
            if (!TextUtils.isEmpty(toggleDm1Dialog.getPhoneNumber())) {
                presenter.verifyNumber(toggleDm1Dialog.getPhoneNumber());
                toggleDm1Dialog.dismiss();

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.enter_number_toast_text), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Code-entry step for the CM switch; controlNumber is set on every call, even when a held
     * dialog is reused, so the dialog shows the latest value.
     */
    public void showToggleDm2Dialog(String controlNumber) {
        if (null == toggleDm2Dialog) {
            toggleDm2Dialog = new ToggleDm2Dialog(getActivity(), new ToggleDm2Dialog.ClickListener() {
                @Override
                public void onPositive(String msisdn, String verificationCode) {
                    toggleDm2Dialog = null;
                    // An empty code re-reads the switch and prompts for a code instead of calling
                    // the presenter.
                    if (!TextUtils.isEmpty(verificationCode)) {
                        presenter.verifyCode(verificationCode);
                    } else {
                        updateCMDMSwitchResult();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.enter_code_toast_text), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    toggleDm2Dialog = null;
                    presenter.CMModeToggleCancelled();
                    dismissDialogWait();
                    updateCMDMSwitchResult();
                }
            });
        }
        toggleDm2Dialog.setMsisdn(controlNumber);
        dismissDialogWait();
        toggleDm2Dialog.show();
        InstrumentationCallbacks.setOnClickListenerCalled(toggleDm2Dialog.getButton(Dialog.BUTTON_POSITIVE), view -> {
            if (!TextUtils.isEmpty(toggleDm2Dialog.getToken())) {
                presenter.verifyCode(toggleDm2Dialog.getToken());
                toggleDm2Dialog.dismiss();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.enter_code_toast_text), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Re-reads the switch before the alert, so it shows the stored state while the alert is up;
     * the retry button restarts the same switchCMDM request.
     */
    public void showVerifyCodeError() {
        updateCMDMSwitchResult();
        DeviceConfigMessagesModel deviceConfig = new DeviceConfigMessagesModel();
        deviceConfig.setBodytext(getResources().getString(R.string.failed_to_authenticate_your_phone));
        deviceConfig.setCright(getResources().getString(R.string.retry));
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfig);
        // Every alert in this class uses the tag "dialog" on the child fragment manager.
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.setStyle(R.style.SSIncomingDialogTheme);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                presenter.switchCMDM();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * Non-cancelable, so the user has to press OK, and only that press re-reads the switch.
     */
    public void showCMFailedError() {
        DeviceConfigMessagesModel deviceConfig = new DeviceConfigMessagesModel();
        deviceConfig.setBodytext(getResources().getString(R.string.app_wsg_request_fail_401_show_text_to_user));
        deviceConfig.setCright(getResources().getString(R.string.ok));
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfig);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.setStyle(R.style.SSIncomingDialogTheme);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                updateCMDMSwitchResult();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * Changes only the switch's checked state; nothing is stored or sent to the presenter.
     */
    public void enableCellMode() {
        switchCellMode.setChecked(true);
    }

    public void enableDataMode() {
        if (switchCellMode.isChecked()) {
            switchCellMode.setChecked(false);
        }
    }

    /**
     * Returns true to veto a toggle. The check runs only while CM mode is stored as off, so
     * turning CM off is never blocked. Example: active lines with dndState 1 and then 0 stop at
     * the second one, show the dialog and return true; with no active lines it returns false.
     */
    public boolean handleCMModeCallDND() {
        boolean isDND = false;
        boolean isCMBEnabled = PersistenceManager.getInstance().getUccCMModeStatus();
        if (!isCMBEnabled) {
            List<Line> lineList = Lines.getInstance(getContext()).getActiveLines();
            for (Line line : lineList) {
                if (line.dndState == 0) {
                    isDND = true;
                    break;
                }
            }
            if (isDND) {
                showCallDNDInCMModeDialog();
            }
        }
        FileLogUtils.d(TAG, "showCallDNDInCMModeDialog " + isDND);
        return isDND;
    }

    /**
     * Informational alert; both button handlers are empty.
     */
    public void showCallDNDInCMModeDialog() {
        DeviceConfigMessagesModel deviceConfig = new DeviceConfigMessagesModel();
        deviceConfig.setCright(getResources().getString(R.string.ok));
        deviceConfig.setBodytext(getResources().getString(R.string.cm_mode_dnd_dialog_text));
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfig);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.setStyle(R.style.SSIncomingDialogTheme);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        // Uses the fragment's requestPermissions, so the result comes back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {
        // Logs only; the actual mode change on a grant happens in onRequestPermissionsResult.
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + permission);
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FileLogUtils.d(TAG, " onRequestPermissionsResult " + requestCode + " " + permissions + " " + grantResults);
        // An interrupted request can return empty arrays, and the length check skips those, so
        // permissions[0] and grantResults[0] are read only when they exist. Each branch records
        // that the permission has been asked. On a grant it completes the pending action; on a
        // denial it re-reads the switch from storage, so the tap leaves no trace.
        if (requestCode == Constants.REQUEST_PHONE_STATE && permissions.length > 0) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[0], false);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switchToCMMode();
            } else {
                updateCMDMSwitchResult();
            }
        } else if (requestCode == Constants.REQUEST_PHONE_STATE_CM_FALLBACK && permissions.length > 0) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[0], false);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleCMFallback();
            } else {
                updateCMFallbackSwitchResult();
            }
        }
    }

    /**
     * Number-entry step for the fallback flow. It shares toggleDm1Dialog with showToggleDm1Dialog,
     * so a held instance is reused with the listener it was built with. A new one reports a cancel
     * through CMFallbackCancelled and re-reads the fallback switch.
     */
    public void showVerifyNumberDialog() {
        FileLogUtils.i(TAG, "showVerifyNumberDialog");
        if (null == toggleDm1Dialog) {
            toggleDm1Dialog = new ToggleDm1Dialog(getActivity(), new ToggleDm1Dialog.ClickListener() {
                @Override
                public void onPositive(String msisdn) {
                    toggleDm1Dialog = null;
                    presenter.verifyNumber(msisdn);
                }

                @Override
                public void onCancel() {
                    toggleDm1Dialog = null;
                    presenter.CMFallbackCancelled();
                    dismissDialogWait();
                    updateCMFallbackSwitchResult();
                }
            });
        }

        dismissDialogWait();
        toggleDm1Dialog.show();
        InstrumentationCallbacks.setOnClickListenerCalled(toggleDm1Dialog.getButton(Dialog.BUTTON_POSITIVE), v -> {
            if (!TextUtils.isEmpty(toggleDm1Dialog.getPhoneNumber())) {
                presenter.verifyNumber(toggleDm1Dialog.getPhoneNumber());
                toggleDm1Dialog.dismiss();
            } else {
                // Unlike the CM variant, an empty number here also re-reads the fallback switch
                // before the toast.
                updateCMFallbackSwitchResult();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.enter_number_toast_text), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Code-entry step for the fallback flow; it shares toggleDm2Dialog with showToggleDm2Dialog in
     * the same way, and controlNumber is set on each call.
     */
    public void showVerifyCodeDialog(String controlNumber) {
        if (null == toggleDm2Dialog) {
            toggleDm2Dialog = new ToggleDm2Dialog(getActivity(), new ToggleDm2Dialog.ClickListener() {
                @Override
                public void onPositive(String msisdn, String verificationCode) {
                    toggleDm2Dialog = null;
                    if (!TextUtils.isEmpty(verificationCode)) {
                        presenter.verifyCode(verificationCode);
                    } else {
                        updateCMFallbackSwitchResult();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.enter_code_toast_text), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    toggleDm2Dialog = null;
                    presenter.CMFallbackCancelled();
                    dismissDialogWait();
                    updateCMFallbackSwitchResult();
                }
            });
        }
        toggleDm2Dialog.setMsisdn(controlNumber);
        dismissDialogWait();
        toggleDm2Dialog.show();
        InstrumentationCallbacks.setOnClickListenerCalled(toggleDm2Dialog.getButton(Dialog.BUTTON_POSITIVE), v -> {
            if (!TextUtils.isEmpty(toggleDm2Dialog.getToken())) {
                presenter.verifyCode(toggleDm2Dialog.getToken());
                toggleDm2Dialog.dismiss();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.enter_code_toast_text), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Re-reads the fallback switch, then offers a retry that calls enableCMFallback again.
     */
    public void showVerifyCodeErrorCMFallback() {
        updateCMFallbackSwitchResult();
        DeviceConfigMessagesModel deviceConfig = new DeviceConfigMessagesModel();
        deviceConfig.setBodytext(getResources().getString(R.string.failed_to_authenticate_your_phone));
        deviceConfig.setCright(getResources().getString(R.string.retry));
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfig);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.setStyle(R.style.SSIncomingDialogTheme);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                presenter.enableCMFallback();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * Enables or disables the row, switch and header together, and also attaches or detaches the
     * row's listener, so a disabled row has no tap handler.
     */
    private void enableCMFB(boolean isEnabled) {
        cmFallbackContainer.setEnabled(isEnabled);
        switchCMFallback.setEnabled(isEnabled);
        tvCMFallbackHeader.setEnabled(isEnabled);
        if (isEnabled) {
            InstrumentationCallbacks.setOnClickListenerCalled(cmFallbackContainer, switchCMFallbackListener);
        } else {
            InstrumentationCallbacks.setOnClickListenerCalled(cmFallbackContainer, null);
        }
    }

    /**
     * Example: with the overlay permission missing, CM off and fallback on, the banner shows; once
     * Settings.canDrawOverlays is true the banner hides whatever the flags say.
     */
    private void enableDisableOverlaySettings() {
        boolean cmModeEnabled = PersistenceManager.getInstance().getUccCMModeStatus();
        boolean isSupportCMFallbackEnabled = PersistenceManager.getInstance().getIsSupportCMFallback();

        if(!Settings.canDrawOverlays(getActivity()) && (cmModeEnabled || isSupportCMFallbackEnabled)){
            overlaySettings.setVisibility(View.VISIBLE);
        } else {
            overlaySettings.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads Settings.canDrawOverlays through enableDisableOverlaySettings instead of using
        // resultCode, since the banner depends only on that permission and the two stored flags.
        if (requestCode == REQUEST_CODE) {
            enableDisableOverlaySettings();
        }
    }
}
