/*
 * Receives key events from AlertDialogFragment's dialog. The dialog ignores the boolean this
 * returns.
 */
package com.valsaro.digits.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface AlertDialogKeyInterface {
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
}
