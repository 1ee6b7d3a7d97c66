/*
 * Handles each result of a contact update: it refreshes the token when needed and logs the status.
 * On success it clears the view model's held contact and posts 1 to the finish-activity signal; on
 * error it posts 3 and logs the full result.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal class UpdateContactCollector(
    private val viewModel: ContactsViewModel,
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        viewModel.refreshTokenWhenRequired(value)
        AppLog.d("ContactsViewModel", "updateContact() status:, " + value.status)
        // Any status other than SUCCESS or ERROR posts nothing, and the collector waits for the
        // next value.
        if (value.status === Status.SUCCESS) {
            viewModel.mSdkDigitsContact = null
            viewModel._finishActivityWithResult.postValue(
                1
            )
        } else if (value.status === Status.ERROR) {
            viewModel._finishActivityWithResult.postValue(
                3
            )
            AppLog.d("ContactsViewModel", value.toString())
        }
    }
}
