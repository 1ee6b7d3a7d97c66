/*
 * Receives the positive and negative button clicks from AlertDialogFragment.
 */
package com.valsaro.digits.ui.dialog;

public interface AlertDialogInterface {

    public void onPositiveButtonClicked();

    public void onNegativeButtonClicked();

}
