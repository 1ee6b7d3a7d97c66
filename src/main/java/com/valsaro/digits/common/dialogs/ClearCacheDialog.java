/*
 * Asks the user whether to clear cached data on sign-out and reports the answer to a listener: Yes
 * calls onClearCache, while No or any close without a button calls onDismissed. The
 * dismissedByButtonPress flag, set by both buttons, stops onDismiss from reporting a close a
 * second time. The listener has to be set through setListener before the user answers, or the
 * answer is dropped.
 */
package com.valsaro.digits.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valsaro.digits.R;
import com.valsaro.digits.deviceconfig.DeviceConfigObject;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;

/**
 * Dialog that displays a message prompting the user whether to clear the cache.
 */
public class ClearCacheDialog extends DialogFragment {
    public final static String TAG = "ClearCacheDialog";
    /**
     * Set by either button before the dialog closes, so onDismiss can tell a button close from any
     * other kind of close.
     */
    private boolean dismissedByButtonPress;

    public interface ClearCacheDialogListener {
        void onClearCache();
        void onDismissed();
    }
    private ClearCacheDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The resource string is used only when there is no DeviceConfigParams instance or no
        // config object; otherwise the text comes from the config's logout pop-up.
        final DeviceConfigObject config = DeviceConfigParams.getInstance() != null ?
                DeviceConfigParams.getInstance().getDeviceConfigObject() : null;
        final String message = config != null ?
                config.getLoginLogout().getLogoutPopUp().getDataRetentionPopUp() :
                getString(R.string.sign_out_clear_cache_dialog_message_digits);
        // Blocks back-press and outside-touch closing, so the user has to choose a button.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sign_out_clear_cache_dialog_title)
                .setMessage(message)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissedByButtonPress = true;
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                }).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissedByButtonPress = true;
                        if (listener != null) {
                            listener.onClearCache();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * Displays the dialog on the given view provider
     * @param manager Helper to display the dialog
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void setListener(ClearCacheDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skipped after a button press because that button's handler has already notified; a close
        // without a button, such as dismissing the fragment from code, reports onDismissed here
        // once.
        if (listener != null && !dismissedByButtonPress) {
            listener.onDismissed();
        }
        super.onDismiss(dialog);
    }
}
