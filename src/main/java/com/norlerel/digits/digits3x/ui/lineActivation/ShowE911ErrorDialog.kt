/*
 * Builds and shows the E911 error dialog for a line. Header and body text come from the device
 * config's CD21ML modal message, and string resources are used when those texts are missing or
 * blank. The dialog is shown on the child fragment manager, made non-cancelable, and given an
 * E911ErrorDialogListener to handle its buttons.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment

suspend fun LineActivationFragment.showE911ErrorDialog(line: LinesEntity) {
    // A null or blank lineName falls back to msisdn; for example, lineName "  " yields the msisdn.
    val lineName =
        line.lineName?.ifBlank { null } ?: line.msisdn

    // A blank config header and a missing one both end up as the e911_header resource.
    val header =
        deviceConfig
            .getModalMessage("CD21ML")?.headerText
            ?.ifBlank { getString(R.string.e911_header) }
            ?: getString(R.string.e911_header)
    val rightButton = getString(R.string.e911_right_button)
    val cancel = getString(R.string.cancel)
    // The literal text "line name" in the config body is replaced with lineName. A null or blank
    // body uses e911_body formatted with lineName instead.
    val body = deviceConfig
        .getModalMessage("CD21ML")?.bodyText?.ifBlank { null }
        ?.replace("line name", lineName)
        ?: getString(R.string.e911_body, lineName)
    val deviceConfigMessagesModel = DeviceConfigMessagesModel(header, body, cancel, rightButton)
    val e911ErrorDialog = AlertDialogFragment.newInstance(deviceConfigMessagesModel)
    e911ErrorDialog.show(childFragmentManager, "dialog")
    // To avoid dismissal of alert dialog on tapping outside the layout e.g. Popup
    e911ErrorDialog.isCancelable = false
    // The dialog passes itself to the listener so the listener's button handlers can dismiss it.
    e911ErrorDialog.setDialogClickListener(
        E911ErrorDialogListener(
            this,
            line,
            e911ErrorDialog
        )
    )
}
