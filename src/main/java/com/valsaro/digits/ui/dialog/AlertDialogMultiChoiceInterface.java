/*
 * Receives check changes on AlertDialogFragment's multi-choice rows.
 */
package com.valsaro.digits.ui.dialog;

import android.content.DialogInterface;

public interface AlertDialogMultiChoiceInterface {
    public void onClick(DialogInterface dialog, int which, boolean isChecked);
}
