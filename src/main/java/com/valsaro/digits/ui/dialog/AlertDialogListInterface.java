/*
 * Receives clicks on list or plain-item rows shown by AlertDialogFragment.
 */
package com.valsaro.digits.ui.dialog;

import android.content.DialogInterface;

public interface AlertDialogListInterface {
    public void onItemClicked(DialogInterface dialogInterface, int which);
}
