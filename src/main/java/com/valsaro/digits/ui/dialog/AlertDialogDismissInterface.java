/*
 * Callback that AlertDialogFragment calls after its dialog is dismissed.
 */
package com.valsaro.digits.ui.dialog;

public interface AlertDialogDismissInterface {

    public void onDialogDismissed();
}
