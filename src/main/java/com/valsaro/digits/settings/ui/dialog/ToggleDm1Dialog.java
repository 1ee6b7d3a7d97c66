/*
 * Shows a dialog that cannot be cancelled and asks for a phone number in a PIN-style entry field.
 * The number is handed to a ClickListener on OK, and Cancel dismisses the dialog and reports
 * onCancel. Each show() does three things: it replaces the OK button's listener so an empty field
 * keeps the dialog open, prefills the field from the stored MSISDN when one of usable length
 * exists, and moves focus to the field.
 */
package com.valsaro.digits.settings.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.PinEntryEditText;
import com.valsaro.digits.util.PersistenceManager;

public class ToggleDm1Dialog extends AlertDialog {

    ClickListener clickListener;
    PinEntryEditText etPhone1;

    public interface ClickListener {

        void onPositive(String phone1);

        void onCancel();
    }

    /**
     * Neither button handler checks clickListener for null, so a null listener makes both buttons
     * throw when pressed.
     */
    public ToggleDm1Dialog(final Context context, ClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;

        setTitle(R.string.dialog_toggle_dm1_title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The view is inflated without attaching it to a parent because setView places it inside
        // the dialog's own layout.
        customView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_settings_calls_toggle_dm1, null, false);
        etPhone1 = customView.findViewById(R.id.pin_field);
        setView(customView);

        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This handler only matters before show() runs, because show() puts its own
                // listener on the same button.
                if (!TextUtils.isEmpty(getPhoneNumber())) {
                    dialog.dismiss();
                    clickListener.onPositive(getPhoneNumber());
                }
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

    /**
     * Fills the field from PersistenceManager's MSISDN and returns true, or leaves the field as it
     * is and returns false. Only the last ten characters are used: "15551234567" gives
     * "5551234567".
     */
    private boolean readSimNumber(Context context) {
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        // A value shorter than ten characters counts as no number, so show() clears the field
        // instead.
        if (!TextUtils.isEmpty(msisdn) && msisdn.length() >= 10) {
            etPhone1.setText(msisdn.substring(msisdn.length() - 10));
            if(!etPhone1.hasFocus()) {
                etPhone1.requestFocus();
            }
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // AlertDialog closes after any button's handler. The button exists only after show(); its
        // own listener keeps the dialog open while the phone field is empty.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(getPhoneNumber())) {
                    dismiss();
                    clickListener.onPositive(getPhoneNumber());
                }
            }
        });
        // This runs on every show(), so text typed into the field before the dialog was last
        // hidden is always replaced.
        if (!readSimNumber(getContext())) {
            etPhone1.setText("");
            if(!etPhone1.hasFocus()) {
                etPhone1.requestFocus();
            }
        }
    }

    View customView;

    /**
     * Returns the field text as it is, which may be empty. No length or format check happens here.
     */
    public String getPhoneNumber() {
        return etPhone1.getText().toString();
    }
}
