/*
 * Reports the outcome of removing contacts from the address book. After the token check it logs
 * the masked contacts. ERROR posts FAILURE and shows the error dialog, and every other status
 * posts SUCCESS.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.core.ActionStatus
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

internal fun removeContactsFromAddressBookResult(
    viewModel: ContactsViewModel,
    result: Result<List<DigitsContact>>
) {
    viewModel.refreshTokenWhenRequired(result)
    // Contacts are logged through masked labels joined by commas, and null data logs as "null".
    AppLog.d("ContactsViewModel", "removeContactsFromAddressBook ${result.data?.joinToString(",", transform = MaskedContactLabel)}")
    if (result.status == Status.ERROR) {
        viewModel._showErrorDialog.postValue(true)
        viewModel._updateAddressBookStatus.postValue(ActionStatus.FAILURE)
    } else {
        viewModel._updateAddressBookStatus.postValue(ActionStatus.SUCCESS)
    }
}
