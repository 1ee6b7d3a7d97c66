/*
 * Declares the callback invoked when an item in the add-alert dialog is clicked.
 */
package com.valsaro.digits.ui.presenter;

import android.view.View;

import com.valsaro.digits.ui.models.AddAlertDialogObject;

public interface AddAlertDialogPresenter {

    void dialogItemClick(AddAlertDialogObject item, View view, int position);
}
