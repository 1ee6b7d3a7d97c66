/*
 * Shows a dialog that cannot be cancelled and asks for a token in a PIN-style entry field. OK
 * hands the caller-supplied msisdn and the typed token to the ClickListener, and Cancel dismisses
 * the dialog and calls onCancel. setMsisdn has to be called before OK is pressed, otherwise
 * onPositive receives null as its first argument.
 */
package com.valsaro.digits.settings.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.PinEntryEditText;

public class ToggleDm2Dialog extends AlertDialog {

    ClickListener clickListener;
    PinEntryEditText etPin0;

    public interface ClickListener {
        void onPositive(String pin0, String pin1);

        void onCancel();
    }

    public ToggleDm2Dialog(Context context, ClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;

        setTitle(R.string.dialog_toggle_dm2_title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        customView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_settings_calls_toggle_dm2, null, false);
        etPin0 = customView.findViewById(R.id.pin_field);
        setView(customView);

        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // There is no empty check here, unlike the phone dialog, so an empty token is
                // passed straight to onPositive.
                clickListener.onPositive(msisdn, getToken());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getResources().getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clickListener.onCancel();
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        // The field is cleared on every show(), so a dialog instance that is reused never offers
        // the previous token.
        etPin0.setText("");
        if(!etPin0.hasFocus()){
            etPin0.requestFocus();
        }
    }

    View customView; String msisdn;

    public String getToken() {
        return etPin0.getText().toString();
    }

    /**
     * Only stores the value. It is read at the moment OK is pressed, not when the dialog is shown.
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
