/*
 * Shows a non-cancelable upgrade prompt whose message and second button depend on the version
 * problem that VersionChecker reports. onCreate reads the problem, the message and a stored store
 * link. onCreateDialog builds the buttons with null listeners, and onStart attaches the real
 * handlers to them. Below the recommended version, the second button is Later, and tapping it
 * records when the dialog was shown. For any other problem it is Sign out, with a retain-data
 * checkbox added when the host is DashBoardActivity. Sign-out goes through AppUpgradeListener,
 * which must be set before a button that signs out is tapped.
 */
package com.valsaro.digits.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.esflow.VersionChecker;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.activity.LoginActivity;

public class AppUpgradeDialog extends DialogFragment {

    public static final String TAG = "AppUpgradeDialog";

    private VersionChecker.VersionProblem versionProblem;
    private String message;
    private String url;
    /**
     * Starts from the version problem and is forced to true in onActivityCreated for
     * BELOW_MIN_VERSION on the dashboard.
     */
    private boolean logoutOnUpgrade;
    /**
     * True when the host is LoginActivity. In that case the Upgrade button does not open the store
     * link.
     */
    private boolean isBootup;
    private CheckBox chkBoxRetainData;
    private AppUpgradeListener appUpgradeListener;

    public static AppUpgradeDialog newInstance() {
        AppUpgradeDialog dialog = new AppUpgradeDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        versionProblem = VersionChecker.getVersionProblem(getActivity());
        message = VersionChecker.getMessage(getActivity(), versionProblem);
        // Store link read from the "appLink" preference; it may be null or empty.
        url = MingleUtils.getPreferenceString(getActivity(), "appLink");
        logoutOnUpgrade = versionProblem.logoutOnUpgrade();
        Log.d(TAG, "onCreate - " + versionProblem + "; Msg: " + message + "; Logout: " + logoutOnUpgrade);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder
                .setMessage(message)
                .setPositiveButton(R.string.upgrade, null);


        // Only BELOW_RECOMMENDED_VERSION gets a Later button; every other problem gets Sign out.
        if (versionProblem == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION) {
            dialogBuilder.setNegativeButton(R.string.later, null);
        } else {

            // The retain-data checkbox is added only on DashBoardActivity; under any other host
            // chkBoxRetainData stays null.
            if (getActivity() instanceof DashBoardActivity) {
                View view = View.inflate(getActivity(), R.layout.dialog_app_upgrade, null);
                chkBoxRetainData = view.findViewById(R.id.checkbox_retain_data);
                chkBoxRetainData.setText(getString(R.string.sign_out_clear_cache_dialog_message_digits));
                dialogBuilder.setView(view);
            }

            dialogBuilder.setNegativeButton(com.valsaro.digits.R.string.setts_sign_out, null);
        }

        isBootup = getActivity() instanceof LoginActivity;
        // Both the builder and the fragment are made non-cancelable, so pressing back does not
        // close the prompt.
        dialogBuilder.setCancelable(false);
        setCancelable(false);
        return dialogBuilder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (versionProblem == VersionChecker.VersionProblem.BELOW_MIN_VERSION) {
            if (getActivity() instanceof DashBoardActivity) {
                logoutOnUpgrade = true;
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Touches outside the dialog are also blocked from closing it.
        getDialog().setCanceledOnTouchOutside(false);
        AlertDialog dialog = (AlertDialog) getDialog();
        Button btnUpgrade = dialog.getButton(Dialog.BUTTON_POSITIVE);

        // The Upgrade handler first signs out if logoutOnUpgrade is set, then opens the link
        // unless this is bootup or the link is empty, and finally dismisses the dialog.
        InstrumentationCallbacks.setOnClickListenerCalled(btnUpgrade, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoutOnUpgrade) {
                    onLogout();
                }

                if (!isBootup && url != null && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                }

                dismiss();
            }
        });

        // The Later/Sign out handler dismisses first. For BELOW_RECOMMENDED_VERSION it stores the
        // current time under "dialogShownTimeStamp"; for any other problem it signs out.
        Button btnSignOut = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        InstrumentationCallbacks.setOnClickListenerCalled(btnSignOut, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (versionProblem == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION) {
                    MingleUtils.setPreferenceLong(getActivity(), "dialogShownTimeStamp", System.currentTimeMillis());
                } else {
                    onLogout();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The listener is cleared when the view is destroyed, so it has to be set again if the
        // dialog view is recreated.
        appUpgradeListener = null;
        super.onDestroyView();
    }

    /**
     * Passes true only when the checkbox exists and is checked.
     */
    private void onLogout() {
        // The checkbox only exists when shown from the dashboard
        appUpgradeListener.onSignOutClick(chkBoxRetainData != null && chkBoxRetainData.isChecked());

    }

    public void setAppUpgradeListener(AppUpgradeListener appUpgradeListener) {
        this.appUpgradeListener = appUpgradeListener;
    }

    /**
     * Uses TAG as the fragment tag, so the dialog can be found by that tag later.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    public void show(FragmentTransaction fragmentTransaction) {
        show(fragmentTransaction, TAG);
    }

    /**
     * onSignOutClick receives the checkbox state. performSignOut is not called in this class.
     */
    public interface AppUpgradeListener {
        public void onSignOutClick(boolean isDataDeleted);

        public void performSignOut();
    }
}
