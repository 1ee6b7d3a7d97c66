package com.valsaro.digits.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valsaro.digits.R;
import com.valsaro.digits.deviceconfig.DeviceConfigObject;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;

/**
 * Dialog that displays a simple message with a single dismiss button.
 */
public class SimpleMessageDialog extends DialogFragment {
    /**
     * Params are stored in the fragment arguments rather than in fields, so they survive
     * recreation of the fragment.
     */
    private final static String KEY_PARAMS = "params";
    public final static String TAG = "SimpleMessageDialog";
    private boolean dismissedByButtonPress = false;


    /**
     * Creates a dialog instance based on a set of parameters
     * @param params dialog parameters
     * @return the dialog instance
     */
    public static SimpleMessageDialog newInstance(Params params) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_PARAMS, params);
        SimpleMessageDialog fragment = new SimpleMessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a dialog instance for an error message on sign out
     * @param context The context used to get the string resources.
     * @return the dialog instance
     */
    public static SimpleMessageDialog SignOutErrorDialog(Context context) {
        return newInstance(Params.SignOutErrorParams(context));
    }

    /**
     * Creates a dialog instance for an error message on sign in
     * @param context The context used to get the string resources.
     * @return the dialog instance
     */
    public static SimpleMessageDialog SignInErrorDialog(Context context) {
        return newInstance(Params.SignInErrorParams(context));
    }

    /**
     * The listener is a plain field and is not kept in the arguments, so a recreated instance has
     * none until setListener is called again.
     */
    private ActionDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        // Fails fast when the arguments or the key are missing. A key holding null still builds a
        // dialog, with no title, no message and the platform cancel label.
        if (getArguments() == null || !getArguments().containsKey(KEY_PARAMS)) {
            throw new IllegalArgumentException("Params must be set!");
        }
        final Params params = getArguments().getParcelable(KEY_PARAMS);
        // Default button label, kept when the params give no cancelText.
        String cancel = getString(android.R.string.cancel);
        if (params != null) {
            if (params.titleText != null) {
                builder.setTitle(params.titleText);
            }
            if (params.messageText != null) {
                builder.setMessage(params.messageText);
            }
            if (params.cancelText != null) {
                cancel = params.cancelText;
            }
        }
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Set before notifying so that onDismiss and onCancel skip their own notification
                // for this close.
                dismissedByButtonPress = true;
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        // Unlike ClearCacheDialog, this dialog closes on back press and outside touch; those paths
        // go through onCancel.
        builder.setCancelable(true);
        return builder.create();
    }

    public void setListener(ActionDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && !dismissedByButtonPress) {
            listener.onDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null && !dismissedByButtonPress) {
            listener.onDismissed();
        }
        // onDismiss follows a cancel, so it must not notify again for this close.
        dismissedByButtonPress = true;
    }

    /**
     * Listener notified when the dialog is dismissed; an instance of this interface should be set using
     * {@link #setListener(ActionDialogListener)}.
     */
    public interface ActionDialogListener {
        void onDismissed();
    }

    /**
     * This object defines the properties and behaviour of the dialog that we want to create.
     */
    public static class Params implements Parcelable {
        String titleText;
        String messageText;
        String cancelText;

        public Params() {

        }

        /**
         * Any argument may be null. A null title or message is left off the dialog, and a null
         * cancelText falls back to the platform cancel label.
         */
        public Params(String titleText, String messageText, String cancelText) {
            this.titleText = titleText;
            this.messageText = messageText;
            this.cancelText = cancelText;
        }

        static Params SignOutErrorParams(Context context) {
            final DeviceConfigObject config = DeviceConfigParams.getInstance() != null ?
                    DeviceConfigParams.getInstance().getDeviceConfigObject() : null;
            // Config text is preferred over the bundled message whenever a device config is
            // loaded.
            final String message = config != null ?
                    config.getLoginLogout().getLogoutPopUp().getLogoutErrorPopUp() :
                    context.getString(R.string.sign_out_error_dialog_message);
            final Params params = new Params();
            params.titleText = context.getString(R.string.sign_out_error_dialog_title);
            params.messageText = message;
            params.cancelText = context.getString(R.string.sign_out_error_dialog_button);
            return params;
        }

        static Params SignInErrorParams(Context context) {
            final Params params = new Params();
            params.titleText =  context.getString(R.string.sign_out_error_dialog_title);
            params.messageText =  context.getString(R.string.sign_in_error_dialog_message);
            params.cancelText =  context.getString(R.string.sign_out_error_dialog_button);
            return params;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The strings are written in this order and read back in the same order by
            // Params(Parcel), so the two must change together.
            dest.writeString(this.titleText);
            dest.writeString(this.messageText);
            dest.writeString(this.cancelText);
        }

        protected Params(Parcel in) {
            this.titleText = in.readString();
            this.messageText = in.readString();
            this.cancelText = in.readString();
        }

        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
