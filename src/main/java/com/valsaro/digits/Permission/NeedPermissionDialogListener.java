/*
 * Callbacks for the user's choice in a permission dialog, keyed by request code.
 */
package com.valsaro.digits.Permission;

public interface NeedPermissionDialogListener
{
    void onContinue(String permission, int requestCode);

    void onGoToSettings(int requestCode);

    void onDenied(int requestCode);
}
